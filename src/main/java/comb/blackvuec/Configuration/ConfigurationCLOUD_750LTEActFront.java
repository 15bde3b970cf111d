/*
 * Shows a small settings menu for a connected device and opens the firmware settings screen from
 * it. The device is reached over Wi-Fi when the storage extra is 2, and through a path extra
 * otherwise. onCreate reads the intent extras. For listed models over Wi-Fi it asks the shared
 * CommuManager for file-view mode, starting CommuReConnectAsyncTask if that fails. Tapping the
 * firmware row runs showFirmwareSetting, which enters setting mode and launches the main settings
 * activity. onActivityResult interprets the child's result code, and the overridden finish
 * switches the device back to file view. Stream errors from the manager's listener and from the
 * reconnect task reach uiHandler, which closes the activity with result 8012.
 */
package comb.blackvuec.Configuration;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class ConfigurationCLOUD_750LTEActFront extends AppCompatActivity implements CommuDataExternalChangeListener, GlobalDefine
{
	private static final String TAG = ConfigurationCLOUD_750LTEActFront.class.getSimpleName();
	private CommuManager		mCommuManager;
	private CommuReConnectAsyncTask mCommuReConnectAsyncTask;

	// / APP
	private PTA_Application	mGlobApplication;
	/**
	 * Result code from a child activity that starts a reconnect in onActivityResult. It shares the
	 * value 100 with APP_CONF, which is compared against list positions instead.
	 */
	public  final static int CONF_RECONNECT = 100;
	/**
	 * Compared against the tapped list position in clickListener. The list built in onCreate holds
	 * two rows, so position 1 is the firmware settings row.
	 */
	public final static int FW_CONF =   1;
	public final static int UPGRADE_CONF =   2;
	public final static int SIM_CARD = 3;
	public final static int APP_CONF = 100;

	/**
	 * Set just before closing after a stream error or result 8011/8012, so that the overridden
	 * finish skips the enterFileView call.
	 */
	private boolean		    doGlobalCancel = false;

	/**
	 * A value of 2 means the device is reached over Wi-Fi, using the ip, port, mac and credential
	 * extras. Any other value uses the path extra instead.
	 */
	private int		    mStorageType;
	private String mDefaultExternalRootPath;
	// WIFI
	private String		    mWifiIpStr;
	private int			    mWifiPortVal;
	private String		    mWifiMacStr;
	private String mIdStr;
	private String mPasswordStr;

	private String		mFWModelName;
	private String		mFWLangName;
	private String		mFWVersionName;
	private String		mConfVersionName;

	private String		mFWLastUpdated;

	/**
	 * Set when a child activity is launched and cleared in onActivityResult for any result except
	 * 999, so repeated taps cannot stack a second launch.
	 */
	private boolean	mIsShowMainActivity 	= false;
	/**
	 * These model strings are compared with mFWModelName to decide whether the file-view and
	 * setting-mode switches are sent to the device.
	 */
	final private String mModel_1CH	= "750LTE1";
	final private String mModel_2CH	= "750LTE2";
	final private String mModel_750_LTE_Plus	= "DR750X LTE Plus";
	final private String mModel_750K_LTE	= "DR750K LTE";
	/**
	 * Created on the thread that builds the activity, so device callbacks and the reconnect task
	 * hand their events to that thread through messages. Only a "CommuStreamError" type has an
	 * effect; the other branches do nothing.
	 */
	final Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// The two keys are read independently; messages posted in this class only carry
			// "type".
			String type = msg.getData().getString("wifi_message_type");
			if(type != null)
			{
				if(type.compareTo("weak_signal") == 0)
				{
					
				}
				else if(type.compareTo("no_signal_end") == 0)
				{
					
				}
			}
			type = msg.getData().getString("type");

			if(type != null)
			{
				if(type.compareTo("CommuStateChanged") == 0)
				{
				}
				else if(type.compareTo("CommuStreamError") == 0)
				{
					// The result is set before finish so the caller receives 8012. doGlobalCancel
					// keeps finish from trying to talk over the broken stream.
					Intent i = new Intent();
					setResult(8012, i);
					doGlobalCancel = true;
					finish();
				}
			}
		}
	};
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PTA_Application.setStatusBarColor(this);
		setContentView(R.layout.activity_setting_front);
		// Stores this activity in a static field of WifiCameraListActivity.
		WifiCameraListActivity.mSettingActivity = this;

		mGlobApplication = (PTA_Application) this.getApplicationContext();
		
		// Returned value 2 selects portrait and 1 selects landscape; anything else leaves the
		// orientation to the system. onActivityResult repeats the same mapping.
		int auto_rotate = mGlobApplication.isAutoRotation();
		if(auto_rotate == 2)
		{
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(auto_rotate == 1)
		{
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		// Requires the intent to carry extras. A missing "storage" int reads as 0, which takes the
		// path branch.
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
		mFWModelName = getIntent().getExtras().getString("fw_model_name");
		mFWLangName = getIntent().getExtras().getString("fw_lang_name");
		mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
		mConfVersionName = getIntent().getExtras().getString("fw_conf_name");


		mFWLastUpdated = getIntent().getExtras().getString("fw_last_update_time");
		
		// Four model strings qualify here, while the setting-mode checks in showFirmwareSetting,
		// finish and onActivityResult test three of them. fw_model_name must be present when
		// storage is 2.
		if(mStorageType==2 && (mFWModelName.equals(mModel_1CH) || mFWModelName.equals(mModel_2CH) || mFWModelName.equals(mModel_750_LTE_Plus) || mFWModelName.equals(mModel_750K_LTE))){
			mCommuManager = PTA_Application.getAmbaManager();
			if(mCommuManager != null)
			{
				mCommuManager.setOnExternalDataChangeListener(this);

				// File-view mode is requested only on first creation, not when the activity is
				// recreated from saved state.
				if(savedInstanceState == null)
				{
					int ret_n = 0;
					try
					{
						// A timeout or protocol error closes the activity at once. A negative
						// return instead keeps the screen open and starts a background reconnect.
						ret_n = mCommuManager.enterFileView(false);
					}
					catch(CommuTimeoutException e)
					{
						Log.e("WifiCameraListActivity", "CommuTimeoutException   " + e.toString());
						e.printStackTrace();
						super.finish();
						return;
					}
					catch(CommuInvalidProtocolException ee)
					{
						Log.e("WifiCameraListActivity", "CommuInvalidProtocolException   " + ee.toString());
						ee.printStackTrace();
						super.finish();
						return;
					}
					if(ret_n < 0)
					{
						Log.e("WifiCameraListActivity", "ret_n " + ret_n);
						mCommuManager = PTA_Application.getAmbaManager();
						// The reconnect targets PTA_Application.AP_STATIC_IP, not the ip extra
						// read above.
						mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
						mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
						mCommuReConnectAsyncTask.execute();
					}
				}
			}
		}
		//////////////////////////////////////////////////////////
		// List View Menu
		ArrayList<SettingMenuRow> settingMenuArrayList = new ArrayList<SettingMenuRow>();
		// Without a manager over Wi-Fi the list stays empty, so no row can be tapped.
		if(mCommuManager != null || mStorageType != 2)	{
			// Row 0 is the version line. Its icon id -1 is never read, because getView gives
			// position 0 a text-only layout.
			settingMenuArrayList.add(new SettingMenuRow(getString(R.string.current_version) + ": v" + mFWVersionName, -1));
			settingMenuArrayList.add(new SettingMenuRow(getString(R.string.FW_SETTING_TITLE), R.drawable.img_firmware_settings));
		}
		ListView listview = (ListView) findViewById(R.id.lsit_setting_front);
		SettingMenu settingMenu = new SettingMenu(this, settingMenuArrayList);
		listview.setAdapter(settingMenu);
		listview.setTextFilterEnabled(true);
		listview.setOnItemClickListener(clickListener);
		//////////////////////////////////////////////////////////
	}
	/**
	 * One menu entry: the text shown and a drawable id for the icon, with -1 used for the
	 * text-only version row.
	 */
	private class SettingMenuRow
	{
		public String title;
		public int iconImageResId;

		public SettingMenuRow(String title, int iconImageResId)
		{
			this.title = title;
			this.iconImageResId = iconImageResId;
		}
	}

	/**
	 * Adapter with two row kinds. Position 0 uses the firmware-info layout and is shown disabled;
	 * every other position shows a title and icon. getView inflates a fresh row on each call
	 * rather than reusing convertView.
	 */
	public class SettingMenu extends ArrayAdapter<SettingMenuRow>
	{
		Context											context;
		ArrayList<ConfigurationCLOUD_750LTEActFront.SettingMenuRow> settingMenuArrayList;

		public SettingMenu(Context context, ArrayList<ConfigurationCLOUD_750LTEActFront.SettingMenuRow> settingMenuArrayList)
		{
			super(context, R.layout.row_drawer_menu, settingMenuArrayList);
			this.context = context;
			this.settingMenuArrayList = settingMenuArrayList;
		}

		@Override
		public int getCount()
		{
			return this.settingMenuArrayList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
			
			View rowView = null;
			if(position == 0)
			{
				rowView = layoutInflater.inflate(R.layout.device_setting_menu_firmware_info, null);
				TextView appFWInfo = (TextView) rowView.findViewById(R.id.setting_menu_fw_info);
				appFWInfo.setText(this.settingMenuArrayList.get(position).title);
				// Only the row view is disabled. A tap on position 0 still reaches clickListener,
				// where it matches no branch.
				rowView.setEnabled(false);
			}
			else
			{
				rowView = layoutInflater.inflate(R.layout.device_setting_menu, null);
				TextView titleTextView = (TextView) rowView.findViewById(R.id.setting_menu_title);
				titleTextView.setText(this.settingMenuArrayList.get(position).title);
				ImageView iconImageView = (ImageView) rowView.findViewById(R.id.setting_menu_image);
				iconImageView.setBackgroundResource(this.settingMenuArrayList.get(position).iconImageResId);
			}

			return rowView;
		}

		@Override
		public int getItemViewType(int position)
		{
			// Must agree with the layout choice in getView and with getViewTypeCount returning 2.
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

	/**
	 * Dispatches on the tapped position. FW_CONF and UPGRADE_CONF are guarded by
	 * mIsShowMainActivity; the SIM branch and the APP_CONF branch are not.
	 */
	AdapterView.OnItemClickListener				clickListener				= new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if(position == UPGRADE_CONF)
			{
				if(mIsShowMainActivity != true)
				{	
					Intent i = new Intent(ConfigurationCLOUD_750LTEActFront.this, FirmwareUpgrader.class);
					i.putExtra("upgrade_model", mFWModelName);
					i.putExtra("upgrade_language", mFWLangName);
					i.putExtra("config_version", mConfVersionName);
					i.putExtra("target_ip", mWifiIpStr);
					i.putExtra("target_port", mWifiPortVal);
					// Request code 0; the child's result code is handled in onActivityResult.
					startActivityForResult(i, 0);
					mIsShowMainActivity = true;
				}
			}
			else if(position == APP_CONF)  {
				Intent i = new Intent(ConfigurationCLOUD_750LTEActFront.this, ConfigurationCLOUD_750XActMain.class);
				i.putExtra("mode", 2);
				startActivityForResult(i, 0);
			}
			else if(position == FW_CONF)
			{
				if(mIsShowMainActivity != true)
				{
					showFirmwareSetting(false);
				}
			}
			else if(position == SIM_CARD) {
				String simStatus;
				try {
					// If the status query times out or hits a protocol error, the tap is dropped
					// without any message.
					simStatus = mCommuManager.getSIMCardStatus();
				} catch (CommuTimeoutException e) {
					return;
				} catch (CommuInvalidProtocolException e) {
					return;
				}

				Intent i = new Intent(ConfigurationCLOUD_750LTEActFront.this, SIMActivationActivity.class);

				i.putExtra("SIM_STATUS", simStatus);
				startActivityForResult(i, 0);
			}
		}
	};

	/**
	 * Over Wi-Fi with one of three models, it refuses while the device reports saving or setting.
	 * Otherwise it requests setting mode, and any failure shows a dialog and returns before the
	 * launch. For other models or storage it launches directly. clickListener passes false for
	 * gotoFilelistBack.
	 */
	private void showFirmwareSetting(boolean gotoFilelistBack)
	{
		if(mStorageType == 2 && (mFWModelName.equals(mModel_1CH) || mFWModelName.equals(mModel_2CH) || mFWModelName.equals(mModel_750_LTE_Plus)))
		{
			if(null != mCommuManager)
			{
				int ret_n = 0;

				// Checked before any mode switch, so a busy device gets only the alert and no
				// enterSetting call.
				if(true == mCommuManager.isDeviceInSaving() || true == mCommuManager.isDeviceInSetting())
				{
					String message = getString(R.string.setting_mode_fail);
					new AlertDialog.Builder(ConfigurationCLOUD_750LTEActFront.this).setIcon(R.drawable.dinfo).setMessage(message).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();

						}
					}).show();
					return;
				}
				try {
					// Both exceptions are turned into -1 so every failure takes the same dialog
					// path below.
					ret_n = mCommuManager.enterSetting(true);
				} catch (CommuTimeoutException e) {
					e.printStackTrace();
					ret_n = -1;
				} catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
					ret_n = -1;
				}

				if(ret_n < 0)
				{
					String message = getString(R.string.setting_mode_fail);
					CustomDialog alert = new CustomDialog(ConfigurationCLOUD_750LTEActFront.this, R.drawable.dinfo, "", message, true, false);
					alert.show();
					return;
				}
			}
		}

		// Forwards the connection extras received in onCreate, or the path extra, plus mode 6 and
		// the firmware names. fw_lang_name is not forwarded here.
		Intent i = new Intent(this, ConfigurationCLOUD_750LTEActMain.class);

		if(mStorageType == 2)
		{
			i.putExtra("ip", mWifiIpStr);
			i.putExtra("port", mWifiPortVal);
			i.putExtra("auth_id", mIdStr);
			i.putExtra("auth_password", mPasswordStr);
			i.putExtra("mac", mWifiMacStr);

		}
		else
		{
			i.putExtra("path", mDefaultExternalRootPath);
		}
		
		i.putExtra("mode", 6);
		i.putExtra("fw_model_name", mFWModelName);
		i.putExtra("fw_ver_name", mFWVersionName);
		i.putExtra("fw_conf_name", mConfVersionName);
		i.putExtra("storage", mStorageType);
		i.putExtra("goto_filelist_back", gotoFilelistBack);
		
		i.putExtra("fw_last_update_time", mFWLastUpdated);
		startActivityForResult(i, 0);
		// Set after starting, so taps before onActivityResult clears it do nothing.
		mIsShowMainActivity = true;
	}

	/**
	 * Returns line pos (0, 1 or 2) of downloaded_info.txt in the app's files directory by skipping
	 * the earlier lines. For example, pos 2 reads and drops two lines and returns the third. Any
	 * other pos, a missing file, a read error, or a file with fewer lines than needed yields null.
	 */
	private String get_downloaded_info(int pos)
	{
		String temp_str = null;

		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;

		String temp = "/data/data/" + getPackageName() + "/files" + "/";
		String mFtpConfFilePath = temp + "downloaded_info.txt";

		try
		{
			fis = new FileInputStream(mFtpConfFilePath);
			isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);

			if(pos == 0)
			{
				temp_str = br.readLine();
			}
			else if(pos == 1)
			{
				br.readLine();
				temp_str = br.readLine();
			}
			else if(pos == 2)
			{
				br.readLine();
				br.readLine();
				temp_str = br.readLine();
			}
		}
		catch(FileNotFoundException e)
		{
			Log.e("BlackVue", " " + e.getMessage());

			e.printStackTrace();
		}
		catch(IOException e)
		{
			Log.e("BlackVue", " " + e.getMessage());

			e.printStackTrace();
		}
		finally
		{
			// Readers are closed from the outermost inward, and close failures are ignored.
			if(br != null)
			{
				try
				{
					br.close();
				}
				catch(IOException e)
				{
				}
			}
			if(isr != null)
			{
				try
				{
					isr.close();
				}
				catch(IOException e)
				{
				}
			}
			if(fis != null)
			{
				try
				{
					fis.close();
				}
				catch(IOException e)
				{
				}
			}
		}
		return temp_str;
	}

	/**
	 * For Wi-Fi storage with one of three models, it switches the device back to file view before
	 * closing. Every outcome, including exceptions and negative returns, still reaches
	 * super.finish, so the activity always closes.
	 */
	public void finish()
	{
		if(mStorageType == 2)
		{
			if(doGlobalCancel)
			{
				super.finish();
				return;
			}

			if(mFWModelName.equals(mModel_1CH) || mFWModelName.equals(mModel_2CH) || mFWModelName.equals(mModel_750_LTE_Plus))
			{
				if(null != mCommuManager)
				{
					int ret_n = 0;
					try {
						ret_n = mCommuManager.enterFileView(true);
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
						super.finish();
						return;
					} catch (CommuInvalidProtocolException e) {
						e.printStackTrace();
						super.finish();
						return;
					}
					if(ret_n < 0)
					{
						super.finish();
						return;
					}
				}
			}
		}
		super.finish();
	}

	@Override
	public void onBackPressed()
	{
		Intent i = new Intent();
		// The result is set before the back handling so the caller sees 1500.
		setResult(1500, i);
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

	/**
	 * Result 999 is passed up with GOTO 701 and the activity closes. Any other result clears the
	 * launch guard, reapplies orientation, and then acts on the code. 200000 closes through
	 * finish, so file view is re-entered. 8011 and 8012 pass the code up and skip re-entry.
	 * CONF_RECONNECT reconnects, and anything else leaves setting mode.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		if(resultCode == 999) {
			Intent i = new Intent();
			i.putExtra("GOTO", 701);
			setResult(999,i);
			finish();
		} else {
			mIsShowMainActivity = false;
			int auto_rotate = mGlobApplication.isAutoRotation();
			if(auto_rotate == 2) {
				super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if(auto_rotate == 1){
				super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
			
			// Except for the three codes that close this activity, the shared manager is fetched
			// again and this activity is registered as its listener before further device calls.
			if(resultCode!= 200000 && resultCode!= 8011 && resultCode!= 8012) {
				mCommuManager = PTA_Application.getAmbaManager();
				if(mCommuManager != null){
					mCommuManager.setOnExternalDataChangeListener(this);
				}
			}
			if(resultCode == 200000) {
				finish();
			} else if(resultCode == 8011) {
				Intent i = new Intent();
				setResult(8011,i);
				doGlobalCancel = true;
				finish();
			} else if(resultCode == 8012) {
				Intent i = new Intent();
				setResult(8012,i);
				doGlobalCancel = true;
				finish();
			} else if(resultCode == CONF_RECONNECT) {
				mCommuManager = PTA_Application.getAmbaManager();
				mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
				mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
				mCommuReConnectAsyncTask.execute();
			} else {
				// Ends setting mode with enterSetting(false) after returning from the settings
				// screen. A failure only ends the method.
				if(mStorageType == 2 && (mFWModelName.equals(mModel_1CH) || mFWModelName.equals(mModel_2CH) || mFWModelName.equals(mModel_750_LTE_Plus))) {
					if(mCommuManager != null) {
						int ret_n = 0;
						try {
							ret_n = mCommuManager.enterSetting(false);
						} catch (CommuTimeoutException e) {
							e.printStackTrace();
						} catch (CommuInvalidProtocolException e) {
							e.printStackTrace();
							return;
						}
						if(ret_n < 0) {
							return;
						}
					}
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
	 * Modes 1000–1005 become a "CommuStateChanged" message, which uiHandler ignores. Modes 2, 3,
	 * 4, 5 and 10 become "CommuStreamError", which closes the activity with 8012. Other modes are
	 * dropped, and a and b are not forwarded.
	 */
	@Override
	public void onExternalDataChanged(int mode, int a, int b)
	{
		switch(mode) {
			case 1000:
			case 1001:
			case 1002:
			case 1003:
			case 1004:
			case 1005:
				onCommuStateChanged(mode, a, b);
				break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 10:
				onCommuReconnectFailed(mode, a, b);
				break;
			default:
				break;
		}
	}

	/**
	 * Posting to uiHandler moves the handling onto the handler's thread, whatever thread the
	 * manager calls from.
	 */
	private void onCommuStateChanged(int mode, int a, int b)
	{
		// Send to UI handler
		final int fmode = mode;
		Message msg = uiHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("type", "CommuStateChanged");
		bundle.putInt("mode", fmode);
		msg.setData(bundle);
		uiHandler.sendMessage(msg);
	}

	private void onCommuReconnectFailed(int mode, int a, int b)
	{
		// Send to UI handler
		final int fmode = mode;
		Message msg = uiHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("type", "CommuStreamError");
		bundle.putInt("mode", fmode);
		msg.setData(bundle);
		uiHandler.sendMessage(msg);
	}

	/**
	 * Shows a progress overlay, waits 3 s, then closes and reopens the shared mCommuManager
	 * connection at the given address. On the first non-negative open it re-enters file view and
	 * stops. The overlay is removed in onPostExecute or onCancelled.
	 */
	public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void>
	{
		private String						mWifiIpStr;
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);

		public void setIPStr(String ip)
		{
			mWifiIpStr = ip;
		}
		
		/**
		 * Clears the progress overlay when the task is cancelled, since onPostExecute does not run
		 * in that case.
		 */
		protected void onCancelled()
		{
			cancel_oper.setBoolean(true);
			PTA_Application.destroyCustomProgress();
		}

		protected void onPostExecute(Void result)
		{
		
			PTA_Application.destroyCustomProgress();
			super.onPostExecute(result);
		}

		protected void onPreExecute()
		{
			
			Activity activity = ConfigurationCLOUD_750LTEActFront.this;
			PTA_Application.createCustomProgress(activity, "", activity.getString(R.string.please_wait));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void ... params)
		{
			Log.e(TAG, "Reconnect");
			try {
				// Pause before the first attempt; an interrupt only logs and goes on.
				Thread.sleep(3000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// Open timeouts and negative open results count as failed attempts
			int i = 0;
			// Up to four opens may fail; the fourth sets i to 4, posts CommuStreamError with
			// mode 5 and ends the task. A timeout is followed by a 1 s pause before the next try.
			while(i <= 3) {
				// Stays -1 when open throws, so only a returned non-negative value counts as
				// success.
				int connect_n = -1;
				// The callback log is cleared before each close/open pair so the polling below
				// reflects only this attempt.
				mCommuManager.clearCallbackEventLog();
				try {
					mCommuManager.close();
					connect_n = mCommuManager.open(mWifiIpStr, null);
				} catch (CommuTimeoutException e) {
					i++;
					if(i>3) {
						Message msg = uiHandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("type", "CommuStreamError");
						bundle.putInt("mode", 5);
						msg.setData(bundle);
						uiHandler.sendMessage(msg);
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
				// Polls the callback log up to 30 times, one second apart, leaving the loop once
				// it reports true. If it is true at the first read, there is no wait; otherwise an
				// attempt can spend about 30 s here. Success is then decided by connect_n alone.
				boolean res = mCommuManager.getCallbackEventLog();
				for(int j=0;j<30;j++) {
					if(res) break;
					res = mCommuManager.getCallbackEventLog();
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				// Errors from enterFileView are only printed; the loop still ends as a successful
				// reconnect.
				if(connect_n >= 0) {
					try {
						mCommuManager.enterFileView(false);
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
					} catch (CommuInvalidProtocolException e) {
						e.printStackTrace();
					}
					break;
				}
				// A negative open counts as one failure. At the fourth failure, i becomes 4, mode
				// 5 is posted, and the while condition ends the loop.
				i++;
				if(i>3) {
					Message msg = uiHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("type", "CommuStreamError");
					bundle.putInt("mode", 5);
					msg.setData(bundle);
					uiHandler.sendMessage(msg);
				}
			}
			return null;
		}
	}
}
