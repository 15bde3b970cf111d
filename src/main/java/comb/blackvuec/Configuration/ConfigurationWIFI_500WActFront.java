/*
 * Shows a two-row front menu for device firmware settings and opens the settings screen
 * `ConfigurationWIFI_500WActMain` with either network connection extras or a storage path. For
 * storage type 2 with config version at least 1.06 and model "500W", it also switches the
 * recorder's modes through the shared `CommuManager`. It calls `enterFileView(false)` on first
 * creation, `enterSetting(true)` before opening settings, `enterSetting(false)` when a child
 * returns, and `enterFileView(true)` when closing. Child result codes decide whether to finish,
 * forward 8011 or 8012, or reconnect. Stream errors from the manager or the reconnect task go
 * through `uiHandler`, which ends the activity with result 8012.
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
 * Registered with the manager as its external-data listener in `onCreate` and again in
 * `onActivityResult`, so `onExternalDataChanged` receives this activity's connection events.
 */
public class ConfigurationWIFI_500WActFront extends AppCompatActivity implements GlobalDefine, CommuDataExternalChangeListener {
	private static final String TAG = ConfigurationWIFI_500WActFront.class.getSimpleName();

	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";

	public static final String PREF_OPER_TYPE = "oper";
	public static final String PREF_OPER_PATH = "path";
	public static final String PREF_STORAGE_MODE = "storage";

	public static final String PREF_CONF_MODE = "mode";
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String PREF_DEVICE_MAC = "mac";

	/**
	 * `clickListener` compares these three values with the clicked list position; `UPGRADE_CONF`
	 * is also sent as the mode extra when the app settings screen is opened.
	 */
	public static final int FW_CONF = 1;
	public static final int UPGRADE_CONF = 2;
	/**
	 * A child activity returns this result code to ask for a reconnect through
	 * `CommuReConnectAsyncTask`.
	 */
	public static final int CONF_RECONNECT = 100;
	public static final int APP_CONF = 10;
	/**
	 * Set just before `finish()` on the 8011/8012 paths, so the overridden `finish()` closes at
	 * once without sending `enterFileView(true)`.
	 */
	private boolean doGlobalCancel = false;

	private PTA_Application mGlobApplication;

	private String mDefaultExternalRootPath;
	private String mWifiIpStr,mWifiMacStr,mIdStr,mPasswordStr;
	private int mWifiPortVal;

	private int mStorageType;

	private String mFWModelName;
	private String mFWLangName;
	private String mFWVersionName,mConfVersionName;

	private String mParamStr;
	private CommuReConnectAsyncTask         mCommuReConnectAsyncTask;
	private CommuManager                    mCommuManager;

	/**
	 * A title plus a drawable id; the header row passes -1, which `getView` never reads because
	 * the header layout has no image.
	 */
	private class SettingMenuRow {
		public SettingMenuRow(String menuTitle, int menuImageResId) {
			title = menuTitle;
			iconImageResId = menuImageResId;
		}

		public String title;
		public int iconImageResId;
	}

	public class SettingMenu extends ArrayAdapter<SettingMenuRow> {
		Context context;

		ArrayList<SettingMenuRow> settingMenuArrayList;

		public SettingMenu(Context context, ArrayList<SettingMenuRow> data) {
			super(context, R.layout.row_drawer_menu, data);
			this.context = context;
			this.settingMenuArrayList = data;
		}

		@Override public int getCount() {
			return settingMenuArrayList.size();
		}

		/**
		 * Two view types match `getView`: position 0 is the firmware-version header and every
		 * other position is a menu row. `getView` ignores `convertView` and inflates a new row on
		 * every call.
		 */
		@Override public int getViewTypeCount() {
			return 2;
		}

		@Override public int getItemViewType(int position) {
			if (position == 0) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = null;

			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			if (position == 0) {
				row = inflater.inflate(R.layout.device_setting_menu_firmware_info,	null);

				TextView title = (TextView) row.findViewById(R.id.setting_menu_fw_info);
				title.setText(settingMenuArrayList.get(position).title);

				// Only the header view is disabled; menu rows keep their default state.
				row.setEnabled(false);
			} else {
				row = inflater.inflate(R.layout.device_setting_menu, null);

				TextView title = (TextView) row.findViewById(R.id.setting_menu_title);
				title.setText(settingMenuArrayList.get(position).title);

				ImageView menu_image = (ImageView) row.findViewById(R.id.setting_menu_image);
				// The icon is applied as the ImageView background, not as its source drawable.
				menu_image.setBackgroundResource(settingMenuArrayList.get(position).iconImageResId);
			}
			return row;

		}
	}

	/**
	 * Matches the clicked position against the constants. The list built in `onCreate` has the
	 * header at 0 and the firmware-settings row at 1, which equals `FW_CONF` and opens settings.
	 */
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

			if (position == UPGRADE_CONF) {
				Intent intent = new Intent(ConfigurationWIFI_500WActFront.this, FirmwareUpgrader.class);
				intent.putExtra("upgrade_model", mFWModelName);
				intent.putExtra("upgrade_language", mFWLangName);
				intent.putExtra("config_version", mConfVersionName);
				intent.putExtra("target_ip", mWifiIpStr);
				intent.putExtra("target_port", mWifiPortVal);
				// Request code 0 is used for every child; `onActivityResult` branches only on the
				// result code.
				startActivityForResult(intent, 0);
			} else if (position == APP_CONF) {
				Intent intent = new Intent(ConfigurationWIFI_500WActFront.this, ConfigurationWIFI_500WActMain.class);

				intent.putExtra(PREF_CONF_MODE, UPGRADE_CONF);

				startActivityForResult(intent, 0);

			} else if (position == FW_CONF) {
				showFirmwareSetting(false);
			}
		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		PTA_Application.setStatusBarColor(this);

		setContentView(R.layout.activity_setting_front);

		mGlobApplication = (PTA_Application)getApplicationContext();

		// 2 gives portrait, 1 gives landscape and any other value leaves orientation unspecified;
		// `onActivityResult` repeats the same mapping.
		int auto_rotation = mGlobApplication.isAutoRotation();
		if (auto_rotation == 2)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (auto_rotation == 1)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);


		// The launching intent must carry extras, or `getExtras()` returns null and this line
		// throws. Storage type 2 reads the network fields; any other value reads only the path.
		mStorageType = getIntent().getExtras().getInt("storage");

		if (mStorageType == 2) {
			mWifiIpStr = getIntent().getExtras().getString("ip");
			mWifiPortVal = getIntent().getExtras().getInt("port");
			mWifiMacStr = getIntent().getExtras().getString("mac");
			mIdStr = getIntent().getExtras().getString("auth_id");
			mPasswordStr = getIntent().getExtras().getString("auth_password");
		} else {
			mDefaultExternalRootPath = getIntent().getExtras().getString("path");
		}
		mFWModelName = getIntent().getExtras().getString("fw_model_name");
		mFWLangName = getIntent().getExtras().getString("fw_lang_name");
		mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
		mConfVersionName = getIntent().getExtras().getString("fw_conf_name");

		// The `&&` chain evaluates left to right, so the version string is parsed only for storage
		// type 2. For example, "1.10" parses to 1.1 and passes, while "1.05" fails. A null or
		// non-numeric version throws from `Float.parseFloat`.
		if (mStorageType == 2 && Float.compare(Float.parseFloat(mConfVersionName), 1.06f) >= 0 && mFWModelName.equals("500W")) {

			mCommuManager = PTA_Application.getAmbaManager();
			if (mCommuManager != null) {
				mCommuManager.setOnExternalDataChangeListener(this);
				// The file-view call happens only on a fresh start, not on recreation. On a
				// negative reply or an exception, `super.finish()` bypasses the overridden
				// `finish()`, so no `enterFileView(true)` is sent.
				if(savedInstanceState == null) {
					try {
						if(mCommuManager.enterFileView(false) < 0)
						{
							super.finish();
							return;
						}
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
						super.finish();
						return;
					} catch (CommuInvalidProtocolException e) {
						e.printStackTrace();
						super.finish();
						return;
					}
				}
			}
		}

		ArrayList<SettingMenuRow> settingMenuArrayList = new ArrayList<SettingMenuRow>();

		// Header text is the label plus "v" and the version; for example, version "1.000" ends in
		// ": v1.000".
		settingMenuArrayList.add(new SettingMenuRow(getString(R.string.current_version) + ": v" + mFWVersionName, -1));
		settingMenuArrayList.add(new SettingMenuRow(getString(R.string.FW_SETTING_TITLE), R.drawable.img_firmware_settings));

		ListView menu_list = (ListView) findViewById(R.id.lsit_setting_front);

		SettingMenu adapter = new SettingMenu(this, settingMenuArrayList);
		menu_list.setAdapter(adapter);
		menu_list.setTextFilterEnabled(true);
		menu_list.setOnItemClickListener(clickListener);
	}

	private void showFirmwareSetting(boolean goto_filelist_back) {

		// Same gate as `onCreate`. When it fails, or the manager is null, the mode checks are
		// skipped and the settings screen opens directly.
		if(mStorageType == 2 && Float.compare(Float.parseFloat(mConfVersionName), 1.06f) >= 0 && mFWModelName.equals("500W")) {
			if(mCommuManager != null) {
				// Pre check the status of recorder
				if(true == mCommuManager.isDeviceInSaving()) {
					String msg = getString(R.string.setting_mode_fail);

					CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo, "", msg, true, false);
					dialog.show();
					return ;
				}

				// Pre-check the status of setting mode
				if(true == mCommuManager.isDeviceInSetting()) {
					String msg = getString(R.string.setting_mode_fail);

					CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo, "", msg, true, false);
					dialog.show();
					return ;
				}

				try {
					// Setting mode must be entered before the settings screen opens. A negative
					// reply or an exception shows the failure dialog and no screen.
					if(mCommuManager.enterSetting(true) < 0)
					{
						String msg = getString(R.string.setting_mode_fail);

						CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo, "", msg, true, false);
						dialog.show();
						return ;
					}
				} catch (CommuTimeoutException e) {
					e.printStackTrace();
					new CustomDialog(this, R.drawable.dinfo, "", getString(R.string.setting_mode_fail), true, false).show();
					return ;
				} catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
					new CustomDialog(this, R.drawable.dinfo, "", getString(R.string.setting_mode_fail), true, false).show();
					return ;
				}
			}
		}

		// Storage type 2 forwards address, port, credentials and MAC; otherwise only the path is
		// forwarded. Mode 6 and the version strings are added in both cases.
		Intent intent = new Intent(ConfigurationWIFI_500WActFront.this, ConfigurationWIFI_500WActMain.class);

		if(mStorageType == 2) {
			intent.putExtra("ip", mWifiIpStr);
			intent.putExtra("port", mWifiPortVal);
			intent.putExtra(AUTH_ID, mIdStr);
			intent.putExtra(AUTH_PASSWORD, mPasswordStr);
			intent.putExtra("mac", mWifiMacStr);
		} else {
			intent.putExtra("path", mDefaultExternalRootPath);
		}

		intent.putExtra("mode", 6);
		intent.putExtra("fw_model_name", mFWModelName);
		intent.putExtra("fw_ver_name", mFWVersionName);
		intent.putExtra("fw_conf_name", mConfVersionName);
		intent.putExtra("goto_filelist_back", goto_filelist_back);

		startActivityForResult(intent, 0);

	}

	/**
	 * Returns line `index+1` of `downloaded_info.txt` in the app's files directory; for example,
	 * index 2 reads three lines and returns the third. It returns null when the file is missing, a
	 * read fails, the file is shorter, or `index` is outside 0–2.
	 */
	private String get_downloaded_info(int index)
	{
		String ver = null;

		String PATH = "/data/data/"+getPackageName()+"/files/";
		String file = PATH+"downloaded_info.txt";

		FileInputStream fIn = null;
		InputStreamReader isr = null;

		BufferedReader bReader = null;

		try {
			fIn = new FileInputStream(file);
			isr = new InputStreamReader(fIn);

			bReader = new BufferedReader(isr);

			if(index == 0) {
				ver = bReader.readLine();
			}else if(index == 1)
			{
				ver = bReader.readLine();
				ver = bReader.readLine();
			}else if(index == 2){
				ver = bReader.readLine();
				ver = bReader.readLine();
				ver = bReader.readLine();
			}


		} catch (FileNotFoundException e) {
			Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
		}finally{
			// Each stream in the reader chain is closed separately, and close errors are ignored,
			// so a failure on one does not stop the others.
			if(bReader != null) {
				try {
					bReader.close();
				} catch (IOException e) {
				}
			}
			if(isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
				}
			}
			if(fIn!= null) try { fIn.close();} catch (IOException e) {}
		}

		return ver;
	}

	/**
	 * Every path ends in `super.finish()`. When storage is 2, `doGlobalCancel` is false and the
	 * version and model gate passes, `enterFileView(true)` is sent first. A negative reply or an
	 * exception still closes the activity.
	 */
	@Override
	public void finish()
	{
		if(mStorageType == 2 )
		{
			if(doGlobalCancel == true)
			{
				super.finish();
				return ;
			}

			if(Float.compare(Float.parseFloat(mConfVersionName), 1.06f) >= 0 && mFWModelName.equals("500W")) {
				if (mCommuManager != null) {

					try {
						if (mCommuManager.enterFileView(true) < 0) {
							super.finish();
							return;
						}
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
						super.finish();
						return;
					} catch (CommuInvalidProtocolException e) {
						e.printStackTrace();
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
		// Result 1500 is set before the default back handling so the caller receives it.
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

		int auto_rotation = mGlobApplication.isAutoRotation();
		if (auto_rotation == 2)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (auto_rotation == 1)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		// Fetches the manager again and re-registers this activity as its listener, so later
		// events reach this `uiHandler` after the child closes.
		mCommuManager = PTA_Application.getAmbaManager();
		if (mCommuManager != null) {
			mCommuManager.setOnExternalDataChangeListener(this);
		}

		// 200000 runs the overridden `finish()`, including `enterFileView(true)` when the gate
		// passes. For 8011 and 8012, the code is forwarded to the caller and `doGlobalCancel` is
		// set before `finish()`, so the mode call is skipped.
		if (resultCode == 200000) {
			finish();
		}else if(resultCode == 8011)
		{
			setResult(8011, new Intent());
			doGlobalCancel = true;
			finish();
		}else if(resultCode == 8012)
		{
			setResult(8012, new Intent());
			doGlobalCancel = true;
			finish();
		}else if(resultCode == CONF_RECONNECT) {
			// The reconnect targets `PTA_Application.AP_STATIC_IP`, not the address received in
			// the intent extras.
			mCommuManager = PTA_Application.getAmbaManager();
			mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();

			mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
			mCommuReConnectAsyncTask.execute(new Void[0]);

		}else if(mStorageType == 2 && Float.compare(Float.parseFloat(mConfVersionName), 1.06f) >= 0 && mFWModelName.equals("500W")) {
			if (mCommuManager != null) {
				try {
					if(mCommuManager.enterSetting(false) < 0)
					{
						return ;
					}
				} catch (CommuTimeoutException e) {
					e.printStackTrace();
				} catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
					return ;
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Runs the reconnect off the UI thread while a progress dialog is shown from `onPreExecute`
	 * until `onPostExecute` or `onCancelled`.
	 */
	public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void> {

		/**
		 * Shadows the outer field of the same name; `setIPStr` must be called before `execute`.
		 */
		private String       mWifiIpStr;
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);

		public CommuReConnectAsyncTask() {
		}

		public void setIPStr(String ip) {
			mWifiIpStr = ip;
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
			PTA_Application.createCustomProgress(ConfigurationWIFI_500WActFront.this, "", getString(R.string.please_wait));

			super.onPreExecute();
		}

		/**
		 * Waits 3 s, then loops: close, open and poll the event flag. Timeouts retry after 1 s,
		 * and the fourth posts a stream error and returns. A negative open result also counts
		 * toward the limit. A successful open ends with `enterFileView(false)`, whose exceptions
		 * are only logged.
		 */
		@Override
		protected Void doInBackground(Void... junk) {
			int result = -1;
			int retryingCount = 0;


			Log.e(TAG, "Reconnect");

			try {
				Thread.sleep(3000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			// Timeouts and failed opens count toward the limit. Counts 0 through 3 allow four
			// attempts, and the fourth timeout reports a stream error.
			while (retryingCount <= 3) {
				// Clearing before each attempt means the polling below sees only events raised
				// after this open.
				mCommuManager.clearCallbackEventLog();

				try {
					mCommuManager.close();
					result = mCommuManager.open(mWifiIpStr, null);
				} catch (CommuTimeoutException e0) {
					retryingCount++;
					if (retryingCount > 3) {
						Message message = uiHandler.obtainMessage();

						Bundle data_value = new Bundle();

						data_value.putString("type", "CommuStreamError");
						data_value.putInt("mode", 5);

						message.setData(data_value);
						uiHandler.sendMessage(message);

						return null;
					} else {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						continue;
					}
				}


				// Polls up to 30 times, 1 s apart, so the wait is at most about 30 s. It stops
				// early once the flag is set. The open result is checked whether or not the flag
				// was ever seen.
				boolean event_log = mCommuManager.getCallbackEventLog();

				int count = 0;
				while (event_log == false && count < 30) {
					event_log = mCommuManager.getCallbackEventLog();

					count++;

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				// A negative open result raises retryingCount and tries again.
				if(result  < 0) {      // fail
					retryingCount++;
					if (retryingCount > 3) {
						Message message = uiHandler.obtainMessage();

						Bundle data_value = new Bundle();

						data_value.putString("type", "CommuStreamError");
						data_value.putInt("mode", 5);

						message.setData(data_value);
						uiHandler.sendMessage(message);
					}
					// After the fourth failure `retryingCount` is 4, so this `continue` leaves the
					// loop and the task returns with the error already posted.
					continue;
				}

				try {
					mCommuManager.enterFileView(false);
				} catch (CommuTimeoutException e0) {
					e0.printStackTrace();
				} catch (CommuInvalidProtocolException e0) {
					e0.printStackTrace();
				}

				break;
			}
			return null;
		}

	}

	/**
	 * Modes 1000–1005 are posted as `CommuStateChanged`, and modes 2, 3, 4, 5 and 10 as
	 * `CommuStreamError`; any other mode is dropped. Posting through `uiHandler` moves the
	 * handling onto the handler's looper.
	 */
	@Override
	public void onExternalDataChanged(int mode, int param, int extradata) {
		if ((mode == 1000) || (mode == 1001) || (mode == 1002) || (mode == 1003) || (mode == 1004) || (mode == 1005)) {

			Message message = uiHandler.obtainMessage();

			Bundle data_value = new Bundle();

			data_value.putString("type", "CommuStateChanged");
			data_value.putInt("mode", mode);

			message.setData(data_value);
			uiHandler.sendMessage(message);
		} else if ((mode == 2) || (mode == 3) || (mode == 4) || (mode == 5) || (mode == 10)) {

			Message message = uiHandler.obtainMessage();

			Bundle data_value = new Bundle();

			data_value.putString("type", "CommuStreamError");
			data_value.putInt("mode", mode);

			message.setData(data_value);
			uiHandler.sendMessage(message);
		} else {
		}
	}

	/**
	 * The no-argument `Handler` binds to the looper of the thread that constructs this activity.
	 */
	final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String type = msg.getData().getString("wifi_message_type");

			if (type != null && type.compareTo("weak_signal") == 0) {
			} else if (type != null && type.compareTo("no_signal_end") == 0) {
			}

			type = msg.getData().getString("type");

			// State changes need no action here. A stream error forwards result 8012 and sets
			// `doGlobalCancel` before `finish()`, so the activity closes without sending
			// `enterFileView(true)`.
			if (type != null && type.compareTo("CommuStateChanged") == 0) {
			} else if (type != null && type.compareTo("CommuStreamError") == 0) {
				Intent intent = new Intent();
				setResult(8012, intent);
				doGlobalCancel = true;
				finish();
			}

		}
	};
}
