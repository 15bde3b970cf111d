/*
 * Shows a short settings menu for a connected recorder and opens ConfigurationCLOUD_900XActMain
 * for firmware settings, passing on the connection or path details that came in its own intent.
 * When storage is 2 and the firmware model is one of four listed names, it switches the device's
 * mode through the shared CommuManager: enterFileView(false) on creation, enterSetting(true)
 * before firmware settings open, enterSetting(false) when a child returns an ordinary result, and
 * enterFileView(true) in finish. Device events reach onExternalDataChanged and are posted to
 * uiHandler; a stream error closes the screen with result 8012 and sets doGlobalCancel so finish
 * skips the device call. A failed switch on creation, or a child result of CONF_RECONNECT, starts
 * CommuReConnectAsyncTask to reopen the connection with retries.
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
import comb.blackvuec.SIMActivationActivity;
import comb.blackvuec.WifiCameraListActivity;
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
 * This class provides functions for setting a car DVR device.
 *
 *
 */
public class ConfigurationCLOUD_750GProActFront extends AppCompatActivity implements GlobalDefine, CommuDataExternalChangeListener {

	private static final String TAG = ConfigurationCLOUD_750GProActFront.class.getSimpleName();
	/**
	 * When true, finish closes at once without sending enterFileView to the device; it is set
	 * together with result 8011 or 8012.
	 */
	private boolean doGlobalCancel = false;
	/**
	 * A value of 2 selects the network extras (ip, port, mac, credentials) and the device mode
	 * calls; any other value reads only a root path.
	 */
	private int mStorageType;
	/**
	 * Fetched only for storage 2 with a listed model, so it stays null otherwise; most device
	 * calls below check it for null first.
	 */
	private CommuManager mCommuManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PTA_Application.setStatusBarColor(this);
		setContentView(R.layout.activity_setting_front);

		WifiCameraListActivity.mSettingActivity = this;
		mGlobApplication = (PTA_Application) getApplicationContext();
		// isAutoRotation maps 2 to portrait, 1 to landscape and anything else to a system-chosen
		// orientation; onActivityResult applies the same mapping again.
		int autoRotation = mGlobApplication.isAutoRotation();
		if (autoRotation == 2)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (autoRotation == 1)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);


		// The launching intent must carry extras, because getExtras() is dereferenced directly for
		// every read.
		mStorageType = getIntent().getExtras().getInt("storage");
		if(mStorageType==2){
			mWifiIpStr = getIntent().getExtras().getString("ip");
			mWifiPortVal = getIntent().getExtras().getInt("port");
			mWifiMacStr = getIntent().getExtras().getString("mac");
			mIdStr = getIntent().getExtras().getString("auth_id");
			mPasswordStr = getIntent().getExtras().getString("auth_password");
		}
		else{
			mDefaultExternalRootPath = getIntent().getExtras().getString("path");
		}

		// These values are passed unchanged to child screens; mFWModelName must be non-null when
		// storage is 2, since equals is called on it.
		mFWModelName = getIntent().getExtras().getString("fw_model_name");
		mFWLangName = getIntent().getExtras().getString("fw_lang_name");
		mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
		mConfVersionName = getIntent().getExtras().getString("fw_conf_name");
		mFWLastUpdated = getIntent().getExtras().getString("fw_last_update_time");

		if (mStorageType==2 && (mFWModelName.equals(mModel_2CH) ||
				mFWModelName.equals(mModel_1CH) ||
				mFWModelName.equals(mModel_750G_Pro_Plus) ||
				mFWModelName.equals(mModel_BlackVue_7G_Pro))) {

			mCommuManager = PTA_Application.getAmbaManager();
			if (mCommuManager != null) {
				// Device events now arrive through onExternalDataChanged until another screen
				// registers itself.
				mCommuManager.setOnExternalDataChangeListener(this);
			}
			// Runs only on first creation, not when the activity is recreated from saved state, so
			// the device is not sent enterFileView again.
			if (mCommuManager != null && savedInstanceState == null) {
				int ret_n = 0;
				try {
					// Either exception closes the screen through super.finish, which bypasses this
					// class's finish override and its enterFileView(true) call.
					ret_n = mCommuManager.enterFileView(false);
				} catch (CommuTimeoutException e) {
					Log.e("WifiCameraListActivity", "CommuTimeoutException   " + e.toString());
					e.printStackTrace();
					super.finish();
					return;
				} catch (CommuInvalidProtocolException e) {
					Log.e("WifiCameraListActivity", "CommuInvalidProtocolException   " + e.toString());
					e.printStackTrace();
					super.finish();
					return;
				}
				// A negative result leads to a fresh manager fetch and a background reconnect to
				// PTA_Application.AP_STATIC_IP.
				if (ret_n < 0) {
					Log.e("WifiCameraListActivity", "ret_n " + ret_n);
					mCommuManager = PTA_Application.getAmbaManager();
					mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
					mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
					mCommuReConnectAsyncTask.execute();
				}
			}
		}

		// Rows exist when a manager was obtained or the screen reads a storage path. Row 0 is a
		// disabled version label with no icon (-1), and row 1 opens firmware settings. The click
		// positions follow this order.
		ArrayList<SettingMenuRow> list = new ArrayList<>();
		if(mCommuManager != null || mStorageType != 2) {
			list.add(new SettingMenuRow(getString(R.string.current_version) + ": v" + mFWVersionName, -1));
			list.add(new SettingMenuRow(getString(R.string.FW_SETTING_TITLE), R.drawable.img_firmware_settings));
		}
		ListView lv = (ListView) findViewById(R.id.lsit_setting_front);
		SettingMenu adapter = new SettingMenu(this, list);
		lv.setAdapter(adapter);

		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(clickListener);

	}
	/**
	 * Positions are compared with the class constants; with the two rows built in onCreate,
	 * position 1 equals FW_CONF and the version label at 0 matches no branch.
	 */
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent;
			if (position == UPGRADE_CONF) {
				if (mIsShowMainActivity == true) {
					return;
				}
				// Passes model, language, config version, address and port, then sets the launch
				// guard so further taps are ignored until the child returns.
				intent = new Intent(ConfigurationCLOUD_750GProActFront.this, FirmwareUpgrader.class);
				intent.putExtra("upgrade_model", mFWModelName);
				intent.putExtra("upgrade_language", mFWLangName);
				intent.putExtra("config_version", mConfVersionName);
				intent.putExtra("target_ip", mWifiIpStr);
				intent.putExtra("target_port", mWifiPortVal);
				startActivityForResult(intent, 0);
				mIsShowMainActivity = true;
			}
			else if (position == APP_CONF) {
				// Opens the main configuration screen in mode 2 with no launch guard and no other
				// extras.
				intent = new Intent(ConfigurationCLOUD_750GProActFront.this,
						ConfigurationCLOUD_900XActMain.class);
				intent.putExtra("mode", 2);
				startActivityForResult(intent, 0);
			}
			else if (position == FW_CONF) {
				if (mIsShowMainActivity == true) {
					return;
				}
				showFirmwareSetting(false);
			}
			else if (position == SIM_CARD) {
				String simCardStatus;
				try {
					// The SIM status is read synchronously from the device; a timeout or protocol
					// error simply drops the tap without a message.
					simCardStatus = mCommuManager.getSIMCardStatus();
				} catch (CommuTimeoutException e) {
					return;
				} catch (CommuInvalidProtocolException e) {
					return;
				}
				intent = new Intent(ConfigurationCLOUD_750GProActFront.this, SIMActivationActivity.class);
				intent.putExtra("SIM_STATUS", simCardStatus);
				startActivityForResult(intent, 0);
			}
		}
	};

	/**
	 * For the listed Wi-Fi models, this refuses to open while the device is saving or already in
	 * setting mode. A negative enterSetting result or an exception shows the same failure
	 * dialog.
	 */
	private void showFirmwareSetting(boolean goto_filelist_back){

		if (mStorageType == 2 && (mFWModelName.equals(mModel_2CH)
				|| mFWModelName.equals(mModel_1CH)
				|| mFWModelName.equals(mModel_750G_Pro_Plus)
				|| mFWModelName.equals(mModel_BlackVue_7G_Pro))) {
			if (mCommuManager != null) {
				if (mCommuManager.isDeviceInSaving() || mCommuManager.isDeviceInSetting()) {
					String message = getString(R.string.setting_mode_fail);
					CustomDialog sts = new CustomDialog(ConfigurationCLOUD_750GProActFront.this, R.drawable.dinfo, "", message, true, false);
					sts.show();
					return;
				} else {
					int ret = 0;
					try {
						// Setting mode is requested before the child opens; onActivityResult sends
						// enterSetting(false) when the child returns an ordinary result.
						ret = mCommuManager.enterSetting(true);
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
						ret = -1;
					} catch (CommuInvalidProtocolException e) {
						e.printStackTrace();
						ret = -1;
					}
					if (ret < 0) {
						String message = getString(R.string.setting_mode_fail);
						CustomDialog sts = new CustomDialog(ConfigurationCLOUD_750GProActFront.this, R.drawable.dinfo, "", message, true, false);
						sts.show();
						return;
					}
				}
			}
		}

		// Reached for unlisted models, for storage other than 2, when mCommuManager is null, or
		// after enterSetting succeeded.
		Intent intent = new Intent(ConfigurationCLOUD_750GProActFront.this,ConfigurationCLOUD_900XActMain.class);
		if(mStorageType==2){
			intent.putExtra("ip", mWifiIpStr);
			intent.putExtra("port", mWifiPortVal);
			intent.putExtra("auth_id", mIdStr);
			intent.putExtra("auth_password", mPasswordStr);
			intent.putExtra("mac", mWifiMacStr);
		}
		else{
			intent.putExtra("path", mDefaultExternalRootPath);
		}
		intent.putExtra("mode", 6); // 펌웨어 설정

		intent.putExtra("fw_model_name", mFWModelName);
		intent.putExtra("fw_ver_name", mFWVersionName);
		intent.putExtra("fw_conf_name", mConfVersionName);
		intent.putExtra("storage", mStorageType);
		// The only caller passes false.
		intent.putExtra("goto_filelist_back", goto_filelist_back);
		intent.putExtra("fw_last_update_time", mFWLastUpdated);
		startActivityForResult(intent, 0);
		mIsShowMainActivity = true;
	}

	private String mDefaultExternalRootPath;
	private String mWifiIpStr;
	private String mWifiMacStr;
	private String mIdStr;
	private String mPasswordStr;
	private int mWifiPortVal;
	/**
	 * Compared by exact equals against mFWModelName in onCreate, showFirmwareSetting, finish and
	 * onActivityResult; any other spelling skips the device mode switching.
	 */
	private final String mModel_2CH = "750GPRO2";
	private final String mModel_1CH = "750GPRO1";
	private final String mModel_750G_Pro_Plus = "DR750G Pro";
	private final String mModel_BlackVue_7G_Pro = "BlackVue 7G Pro";
	private PTA_Application mGlobApplication = null;

	/**
	 * True while a firmware child started here is open; FW_CONF and UPGRADE_CONF taps return early
	 * until onActivityResult clears it, so a second child is not stacked.
	 */
	private boolean mIsShowMainActivity = false;

	private String mFWModelName;
	private String mFWLangName;
	private String mFWVersionName;
	private String mConfVersionName;
	private String mFWLastUpdated;

	private CommuReConnectAsyncTask mCommuReConnectAsyncTask;

	/**
	 * Used as click positions in clickListener; APP_CONF and CONF_RECONNECT share 100, but
	 * CONF_RECONNECT is matched against result codes in onActivityResult, not positions.
	 */
	public static final int FW_CONF 	= 1;
	public static final int UPGRADE_CONF 	= 2;
	public static final int SIM_CARD 	= 3;
	public static final int APP_CONF 	= 100;
	public static final int CONF_RECONNECT 	= 100;

	/**
	 * Reopens the shared manager's connection after the link fails, showing the application's
	 * progress dialog from onPreExecute until the task finishes or is cancelled.
	 */
	public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void> {

		/**
		 * Set by setIPStr before execute and hides the outer mWifiIpStr; both callers pass
		 * PTA_Application.AP_STATIC_IP.
		 */
		private String mWifiIpStr;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private ProgressDialog dialog;

		public void setIPStr(String ipstr) { this.mWifiIpStr = ipstr; }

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

			PTA_Application.createCustomProgress(ConfigurationCLOUD_750GProActFront.this, "", getString(R.string.please_wait));

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			boolean callback_flag = false;

			Log.e(TAG, "Reconnect");

			try {
				// Waits 3 s before the first attempt.
				Thread.sleep(3000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			// Four attempts are made, i = 0 to 3. A failure on the last one (i + 1 > 3) posts
			// CommuStreamError, which closes this screen with result 8012. Earlier timeouts wait 1
			// s and retry.
			for (int i = 0; i <= 3; i++) {

				// Cleared before each open so the poll after it sees only callbacks from this
				// attempt.
				mCommuManager.clearCallbackEventLog();

				int ret_n = 0;
				try {
					// Closing first makes each attempt start from a closed connection.
					mCommuManager.close();
					ret_n = mCommuManager.open(mWifiIpStr, null);
				} catch (CommuTimeoutException e) {
					if(i+1 > 3) {
						Message msg = uiHandler.obtainMessage();
						Bundle b1 = new Bundle();
						b1.putString( "type", "CommuStreamError");
						b1.putInt( "mode" , 5);
						msg.setData( b1 );
						uiHandler.sendMessage( msg );
						return null;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					continue;
				}


				// Polls up to 30 more times with a 1 s pause each, even when open returned
				// negative; four negative opens therefore take roughly 3 + 4 × 30 = 123 s before
				// the error is posted.
				callback_flag = mCommuManager.getCallbackEventLog();

				for(int j=0;!callback_flag && j<30;j++)
				{
					callback_flag = mCommuManager.getCallbackEventLog();
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}

				// A negative open result is retried; on the last attempt it posts CommuStreamError
				// like a timeout.
				if (ret_n < 0) {
					if(i+1 > 3) {
						Message msg = uiHandler.obtainMessage();
						Bundle b1 = new Bundle();
						b1.putString( "type", "CommuStreamError");
						b1.putInt( "mode" , 5);
						msg.setData( b1 );
						uiHandler.sendMessage( msg );
					}
					continue;
				}

				try {
					// On success the device is put back in file view; its result and any exception
					// are ignored and the loop ends.
					ret_n = mCommuManager.enterFileView(false);
				} catch (CommuTimeoutException e) {
					e.printStackTrace();
				} catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
				}
				break;
			}
			// Every path returns null, so onPostExecute always removes the progress dialog; errors
			// reach the screen only through uiHandler.
			return null;
		}
	}

	/**
	 * For listed models with storage 2, sends enterFileView(true) before closing; success, a
	 * negative result or an exception all still close the activity.
	 */
	@Override
	public void finish() {
		if (mStorageType == 2) {
			if (doGlobalCancel) {
				super.finish();
				return;
			}
			if (mFWModelName.equals(mModel_2CH)
					|| mFWModelName.equals(mModel_1CH)
					|| mFWModelName.equals(mModel_750G_Pro_Plus)
					|| mFWModelName.equals(mModel_BlackVue_7G_Pro)) {
				if (mCommuManager != null) {
					int ret = 0;
					try {
						ret = mCommuManager.enterFileView(true);
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
						super.finish();
						return;
					} catch (CommuInvalidProtocolException e) {
						e.printStackTrace();
						super.finish();
						return;
					}
					if (ret < 0) {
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
		// Result 1500 goes to the caller; super.onBackPressed normally ends in finish, so the
		// enterFileView step still runs.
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

	/**
	 * Runs when any child started here returns: it clears the launch guard, reapplies the
	 * orientation, then acts on resultCode.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		mIsShowMainActivity = false;
		int autoRotation = mGlobApplication.isAutoRotation();
		if (autoRotation == 2)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (autoRotation == 1)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		// The three closing results leave the manager alone; every other result re-fetches it and
		// registers this activity again as its event listener.
		if (!(resultCode == 200000 || resultCode == 8011 || resultCode == 8012)) {
			mCommuManager = PTA_Application.getAmbaManager();
			if (mCommuManager != null)
				mCommuManager.setOnExternalDataChangeListener(this);
		}

		// 200000 closes through finish with its device call; 8011 and 8012 are passed up to the
		// caller and close without it.
		if(resultCode == 200000){
			finish();
		}
		else if (resultCode == 8011){
			setResult(8011, new Intent());
			doGlobalCancel = true;
			finish();
		}
		else if (resultCode == 8012){
			setResult(8012, new Intent());
			doGlobalCancel = true;
			finish();
		}
		else if (resultCode == CONF_RECONNECT){
			mCommuManager = PTA_Application.getAmbaManager();
			mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
			mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
			mCommuReConnectAsyncTask.execute();
		}
		else {
			// Any other result takes the device out of setting mode for the listed models; a
			// negative result or an exception just returns.
			if (mStorageType == 2 && (mFWModelName.equals(mModel_2CH)
					|| mFWModelName.equals(mModel_1CH)
					|| mFWModelName.equals(mModel_750G_Pro_Plus)
					|| mFWModelName.equals(mModel_BlackVue_7G_Pro))) {
				if (mCommuManager != null) {
					int ret = 0;
					try {
						ret = mCommuManager.enterSetting(false);
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
						return;
					} catch (CommuInvalidProtocolException e) {
						e.printStackTrace();
						return;
					}
					if (ret < 0) {
						return;
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();


	}
	/**
	 * Returns line idx of downloaded_info.txt in the app's private files directory by reading
	 * lines in order; for idx 2 it reads three lines and returns the third. Null when the file is
	 * missing or unreadable, idx is outside 0 to 2, or the file has fewer lines.
	 */
	private String get_downloaded_info(int idx) {

		String pString = "/data/data/" + getPackageName() + "/files/";
		String fName = "downloaded_info.txt";
		String val_str = null;
		// -------------------------------------------------------------------
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;

		fName = pString + fName;
		try {
			fis = new FileInputStream(fName);
			isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);

			if (idx == 0) {
				val_str = br.readLine();
			}
			else if (idx == 1) {
				val_str = br.readLine();
				val_str = br.readLine();
			}
			else if (idx == 2) {
				val_str = br.readLine();
				val_str = br.readLine();
				val_str = br.readLine();
			}

		} catch (FileNotFoundException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
		}
		catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
		}
		finally {
			// Closed from the outermost reader inward; each close error is swallowed so the
			// remaining closes still run.
			if(br != null) {
				try{ br.close(); }catch(IOException e){}
			}
			if(isr != null) {
				try{ isr.close(); }catch(IOException e){}
			}
			if(fis != null) {
				try{ fis.close(); }catch(IOException e){}
			}
		}
		// -------------------------------------------------------------------

		return val_str;

	}

	/**
	 * Created during activity construction on the main thread, so messages posted from
	 * onExternalDataChanged and from the reconnect task's background thread are handled there,
	 * where finish can be called.
	 */
	Handler uiHandler = new Handler() {

		public void handleMessage (Message msg) {
			super.handleMessage(msg);
			// wifi_message_type values are compared but lead to no action, as does
			// CommuStateChanged below.
			String state = msg.getData().getString("wifi_message_type");
			if(state != null && state.compareTo("weak_signal") == 0 ) {
			}
			else if(state != null && state.compareTo("no_signal_end") == 0 ) {
			}

			String msg_type = msg.getData().getString("type");
			if (msg_type == null) {
				;
			} else if (msg_type.compareTo("CommuStateChanged") == 0) {
			} else if (msg_type.compareTo("CommuStreamError") == 0) {
				Intent intent = new Intent();

				// Closes with 8012 and sets doGlobalCancel, so finish does not send enterFileView
				// over the failed link.
				setResult(8012, intent);
				doGlobalCancel = true;
				finish();
			}
		}
	};

	@Override
	public void onExternalDataChanged(int mode, int aux, int event) {
		if(mode == 1000 || mode == 1001 || mode == 1002 || mode == 1003 || mode == 1004 || mode == 1005) {
			Message msg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString( "type", "CommuStateChanged");
			b.putInt( "mode" , mode);
			msg.setData( b );
			uiHandler.sendMessage( msg );
		} else if (mode == 2 || mode == 3 || mode == 10 || mode == 4 || mode == 5)
		{
			Message msg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString( "type", "CommuStreamError");
			b.putInt( "mode" , mode);
			msg.setData( b );
			uiHandler.sendMessage( msg );
		}
	}

	/**
	 * Two row kinds: position 0 is the disabled firmware-info row with text only, every later
	 * position a title plus icon; getItemViewType follows the same split.
	 */
	public class SettingMenu extends ArrayAdapter<SettingMenuRow> {
		Context context;
		ArrayList<SettingMenuRow> settingMenuArrayList;

		public SettingMenu(Context context, ArrayList<SettingMenuRow> settingMenuMrrayList) {

			super(context, R.layout.row_drawer_menu, settingMenuMrrayList);

			this.context = context;
			this.settingMenuArrayList = settingMenuMrrayList;
		}

		public int getCount ()
		{
			return settingMenuArrayList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Activity activity = (Activity) context;
			LayoutInflater inflater = activity.getLayoutInflater();

			View rowView;

			// Row 0's icon id of -1 is never read, because this layout sets no image.
			if(position == 0){
				rowView = inflater.inflate(R.layout.device_setting_menu_firmware_info, null);

				TextView firmwareTitle = (TextView) rowView.findViewById(R.id.setting_menu_fw_info);
				firmwareTitle.setText(settingMenuArrayList.get(position).title);
				rowView.setEnabled(false);
			}else{
				rowView = inflater.inflate(R.layout.device_setting_menu, null);

				TextView titleView = (TextView) rowView.findViewById(R.id.setting_menu_title);
				titleView.setText(settingMenuArrayList.get(position).title);

				ImageView imageMenu = (ImageView) rowView.findViewById(R.id.setting_menu_image);
				imageMenu.setBackgroundResource(settingMenuArrayList.get(position).iconImageResId);

			}
			return rowView;
		}

		@Override

		public int getViewTypeCount(){
			// Must stay equal to the number of distinct values getItemViewType returns, here 0 and
			// 1.
			return 2;
		}

		@Override

		public int getItemViewType(int position) {

			if (position == 0) {
				return 0;
			}
			else
				return 1;
		}
	}

	private class SettingMenuRow {
		public String title; 	// the text for the menu item
		public int iconImageResId;	// the resource for the icon image

		public SettingMenuRow(String title, int iconImageResId) {
			this.title = title;
			this.iconImageResId = iconImageResId;
		}
	}
}
