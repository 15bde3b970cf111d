/*
 * Shows a device settings front menu for a camera, reached either over a network connection or
 * from a storage path, and forwards the user into the firmware settings screen. onCreate reads the
 * launch extras. For storage type 2 with model 750F1 or 750F2 it registers with the shared
 * CommuManager and switches the device to file view, then builds a version row and a
 * firmware-settings row. Choosing the firmware row puts the device into setting mode and starts
 * ConfigurationCLOUD_900XJActMain for a result; onActivityResult then calls enterSetting(false),
 * reconnects, or closes this screen depending on the result code. Device events and reconnect
 * failures reach uiHandler, which finishes with result 8012; finish itself sends
 * enterFileView(true) unless doGlobalCancel is set.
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

public class ConfigurationCLOUD_750FActFront extends AppCompatActivity implements CommuDataExternalChangeListener, GlobalDefine
{


	/**
	 * Compared against the clicked list position in clickListener; position 1 is the
	 * firmware-settings row built in onCreate.
	 */
	public static final int FW_CONF = 1;
	public static final int UPGRADE_CONF = 2;
	public static final int APP_CONF = 100;
	/**
	 * Also compared as an activity result code in onActivityResult, where it starts the reconnect
	 * task.
	 */
	public static final int CONF_RECONNECT = 100;
	/**
	 * Value 2 means the screen was launched with connection extras (ip, port, mac, credentials);
	 * any other value means it was given a path. The value is also forwarded to the settings
	 * screen.
	 */
	private int mStorageType;

	private PTA_Application mGlobApplication;
	private CommuManager mCommuManager;

	private String mIdStr;
	private String mPasswordStr;
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mWifiMacStr;

	private String mDefaultExternalRootPath;
	/**
	 * Set once the child screen or a device event reports the link lost (results 8011/8012);
	 * finish then skips sending enterFileView.
	 */
	private boolean doGlobalCancel = false;

	private CommuReConnectAsyncTask mCommuReConnectAsyncTask;

	/**
	 * True while a child screen started from the list is open, so repeated taps return early until
	 * onActivityResult clears it.
	 */
	private boolean mIsShowMainActivity = false;

	private static final String TAG = ConfigurationCLOUD_750FActFront.class.getSimpleName();
	/**
	 * Only these two model names get the device mode commands (enterFileView, enterSetting); other
	 * models skip them.
	 */
	private final String mModel_2CH = "750F2";
	private final String mModel_1CH = "750F1";

	private String mFWVersionName;
	private String mConfVersionName;
	private String mFWModelName;
	private String mFWLangName;

	/**
	 * One list entry; iconImageResId is -1 for the version row, and getView never uses it as an
	 * icon at position 0.
	 */
	private class SettingMenuRow
	{
		public String title;
		public int iconImageResId;

		public SettingMenuRow(String t, int d) {
			title = t;
			iconImageResId = d;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		PTA_Application.setStatusBarColor(this);
		setContentView(R.layout.activity_setting_front);

		mGlobApplication = (PTA_Application)getApplicationContext();
		// 1 forces landscape, 2 portrait, anything else lets the system decide; onActivityResult
		// repeats this mapping after each child screen returns.
		int auto_rotation = mGlobApplication.isAutoRotation();
		if(auto_rotation == 2)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(auto_rotation == 1)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		// getExtras() must be non-null and carry these keys; with storage 2 the path stays null,
		// otherwise the connection fields stay null.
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

		// The caller must supply fw_model_name when storage is 2, since it is compared with equals
		// here, in showFirmwareSetting, finish and onActivityResult.
		mFWModelName = getIntent().getExtras().getString("fw_model_name");
		mFWLangName = getIntent().getExtras().getString("fw_lang_name");
		mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
		mConfVersionName = getIntent().getExtras().getString("fw_conf_name");

		if(mStorageType == 2 && (mFWModelName.equals(mModel_1CH) || mFWModelName.equals(mModel_2CH)) )
		{
			// The manager is shared through the application and may be null, in which case no
			// device commands are sent and the list below stays empty.
			mCommuManager = PTA_Application.getAmbaManager();

			if(mCommuManager != null)
			{
				mCommuManager.setOnExternalDataChangeListener(this);

				// The switch to file view runs only on first creation, not when the activity is
				// recreated.
				if(savedInstanceState == null)
				{
					int ret_n;

					try {
						// Any thrown error or negative result closes the screen before the list is
						// built.
						ret_n = mCommuManager.enterFileView(false);
					} catch(CommuTimeoutException e) {
						Log.e("WifiCameraListActivity", "CommuTimeoutException   " + e.toString());
						e.printStackTrace();
						super.finish();
						return;
					} catch(CommuInvalidProtocolException e) {
						Log.e("WifiCameraListActivity", "CommuInvalidProtocolException   " + e.toString());
						e.printStackTrace();
						super.finish();
						return;
					}

					if(ret_n < 0)
					{
						Log.e("WifiCameraListActivity", "ret_n " + ret_n);

						super.finish();
						return;
					}
				}
			}
		}

		ArrayList<SettingMenuRow> settingMenuArrayList = new ArrayList<SettingMenuRow>();

		// Without a manager over Wi-Fi the list stays empty; with one, or from a storage path,
		// row 0 is the version text and row 1 opens firmware settings.
		if(mCommuManager != null || mStorageType != 2)
		{
			settingMenuArrayList.add(new SettingMenuRow(getString(R.string.current_version) + ": v" + mFWVersionName, -1));
			settingMenuArrayList.add(new SettingMenuRow(getString(R.string.FW_SETTING_TITLE), R.drawable.img_firmware_settings));
		}

		ListView mListView = (ListView)findViewById(R.id.lsit_setting_front);

		// The adapter keeps this same list; row order matters because getView and clickListener
		// both work by position.
		SettingMenu adapter = new SettingMenu(this, settingMenuArrayList);
		mListView.setAdapter(adapter);
		mListView.setTextFilterEnabled(true);

		// ListView Item Click Listener
		mListView.setOnItemClickListener(clickListener);
	}

	/**
	 * Two row layouts: position 0 shows only text in the firmware-info layout and is disabled,
	 * every other position shows a title with an icon from iconImageResId.
	 */
	public class SettingMenu extends ArrayAdapter<SettingMenuRow>
	{
		Context context;

		ArrayList<SettingMenuRow> settingMenuArrayList;

		public SettingMenu(Context context ,ArrayList<SettingMenuRow> settingMenuArrayList)
		{
			super(context, R.layout.row_drawer_menu, settingMenuArrayList);
			this.context = context;
			this.settingMenuArrayList = settingMenuArrayList;
		}

		@Override
		public int getViewTypeCount()
		{
			return 2; //return the (max+1). We have 2 items in our adapter.
		}

		@Override
		public int getItemViewType(int position)
		{
			// the first row is the firmware info row
			if(position == 0)
			{
				return 0;
			}

			return 1;
		}

		@Override
		public int getCount()
		{
			return settingMenuArrayList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View rowView;
			// context must be an Activity for this cast; here the adapter is created with this
			// activity.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();

			if(position == 0)
			{
				rowView = inflater.inflate(R.layout.device_setting_menu_firmware_info, null);
				TextView entitle = (TextView)rowView.findViewById(R.id.setting_menu_fw_info);
				entitle.setText(settingMenuArrayList.get(position).title);
				rowView.setEnabled(false);
			}
			else
			{
				rowView = inflater.inflate(R.layout.device_setting_menu, null);
				TextView entitle = (TextView)rowView.findViewById(R.id.setting_menu_title);
				entitle.setText(settingMenuArrayList.get(position).title);
				ImageView entimg = (ImageView)rowView.findViewById(R.id.setting_menu_image);
				entimg.setBackgroundResource(settingMenuArrayList.get(position).iconImageResId);
			}

			return rowView;
		}
	}

	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
		{
			// pos is the list position; position 0, the version row, matches no branch and does
			// nothing.
			if(pos == UPGRADE_CONF)
			{
				if(mIsShowMainActivity)
				{
					return;
				}

				Intent intnet_file = new Intent(ConfigurationCLOUD_750FActFront.this, comb.blackvuec.firmware.FirmwareUpgrader.class);
				intnet_file.putExtra("upgrade_model", mFWModelName);
				intnet_file.putExtra("upgrade_language", mFWLangName);
				intnet_file.putExtra("config_version", mConfVersionName);
				intnet_file.putExtra("target_ip", mWifiIpStr);
				intnet_file.putExtra("target_port", mWifiPortVal);

				startActivityForResult(intnet_file, 0);
				mIsShowMainActivity = true;
			}
			else if(pos == CONF_RECONNECT)
			{
				Intent intnet_file = new Intent(ConfigurationCLOUD_750FActFront.this, ConfigurationCLOUD_900XJActMain.class);
				intnet_file.putExtra("mode", 2);
				startActivityForResult(intnet_file, 0);
			}
			else if(pos == FW_CONF)
			{
				if(mIsShowMainActivity)
				{
					return;
				}

				showFirmwareSetting(false);
			}
		}
	};

	/**
	 * gotoFilelistBack is only forwarded as the goto_filelist_back extra.
	 */
	private void showFirmwareSetting(boolean gotoFilelistBack)
	{
		if(mStorageType == 2 && (mFWModelName.equals(mModel_1CH) || mFWModelName.equals(mModel_2CH)) )
		{
			if(mCommuManager != null)
			{
				// the device must not already be saving or in setting mode
				if(true == mCommuManager.isDeviceInSaving() || true == mCommuManager.isDeviceInSetting())
				{
					String msg = getString(R.string.setting_mode_fail);
					CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo, "", msg, true, false);
					dialog.show();
					return;
				}

				int ret_n;

				try {
					// On a thrown error the failure dialog below is shown and the screen is not
					// opened.
					ret_n = mCommuManager.enterSetting(true);
				} catch(CommuTimeoutException e) {
					e.printStackTrace();
					ret_n = -1;
				} catch(CommuInvalidProtocolException e) {
					e.printStackTrace();
					ret_n = -1;
				}

				// A negative return from enterSetting, or the -1 set by the catches, shows the
				// same failure dialog and stops before the intent is built.
				if(ret_n < 0)
				{
					String msg = getString(R.string.setting_mode_fail);
					CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo, "", msg, true, false);
					dialog.show();
					return;
				}
			}
		}

		// Reached directly for other storage types or models, or when the manager is null; the
		// settings screen opens with mode 6 and the extras that match the storage type.
		Intent intnet_file = new Intent(ConfigurationCLOUD_750FActFront.this, ConfigurationCLOUD_900XJActMain.class);

		if(mStorageType == 2)
		{
			intnet_file.putExtra("ip", mWifiIpStr);
			intnet_file.putExtra("port", mWifiPortVal);
			intnet_file.putExtra("auth_id", mIdStr);
			intnet_file.putExtra("auth_password", mPasswordStr);
			intnet_file.putExtra("mac", mWifiMacStr);
		}
		else
		{
			intnet_file.putExtra("path", mDefaultExternalRootPath);
		}

		intnet_file.putExtra("mode", 6);
		intnet_file.putExtra("fw_model_name", mFWModelName);
		intnet_file.putExtra("fw_ver_name", mFWVersionName);
		intnet_file.putExtra("fw_conf_name", mConfVersionName);
		intnet_file.putExtra("storage", mStorageType);
		intnet_file.putExtra("goto_filelist_back", gotoFilelistBack);

		startActivityForResult(intnet_file, 0);
		// Set after launch so further clicks return early until onActivityResult.
		mIsShowMainActivity = true;
	}

	// reads the line at the given index (0..2) of downloaded_info.txt
	private String get_downloaded_info(int index)
	{
		String pathStr = "/data/data/" + this.getPackageName() + "/files/";
		String downFileFullPath = pathStr + "downloaded_info.txt";
		// Stays null when the file cannot be opened, when index is outside 0..2, or when the file
		// has fewer lines than needed, since readLine returns null at end of stream.
		String Date = null;
        BufferedReader br = null;
        InputStreamReader isr = null;
        FileInputStream fis = null;

        try
		{
			fis = new FileInputStream(downFileFullPath);
			isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);

			if(index == 0)
			{
				Date = br.readLine();
			}
			else if(index == 1)
			{
				String trash = br.readLine();
				Date = br.readLine();
			}
			else if(index == 2)
			{
				String trash = br.readLine();
				trash = br.readLine();
				Date = br.readLine();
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
            // Each stream is closed on its own and close errors are swallowed, so a failed close
            // never replaces the line already read.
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

		return Date;
	}

	/**
	 * For storage type 2, models 750F1/750F2 and a present manager, the device is sent back to
	 * file view before the screen closes; a throw or negative result still closes it, so every
	 * path ends in super.finish.
	 */
	@Override
	public void finish()
	{
		if(mStorageType == 2)
		{
			if(doGlobalCancel == true)  //장치가 이미 통신을 끊었음.
			{
				super.finish();
				return;
			}

			if(mFWModelName.equals(mModel_1CH) || mFWModelName.equals(mModel_2CH))
			{
				if(mCommuManager != null)
				{
					int ret_n;

					try {
						ret_n = mCommuManager.enterFileView(true);
					} catch(CommuTimeoutException e) {
						e.printStackTrace();
						super.finish();
						return;
					} catch(CommuInvalidProtocolException e) {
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
		// The result is set before super.onBackPressed, which goes through the overridden finish,
		// so the caller receives 1500.
		setResult(1500, new Intent());
		super.onBackPressed();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);

		// Cleared first so the firmware-settings row can be opened again whatever the result code.
		mIsShowMainActivity = false;

		int auto_rotation = mGlobApplication.isAutoRotation();
		if(auto_rotation == 2)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(auto_rotation == 1)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		// The manager is taken from the application again and this activity re-registered as its
		// external-data listener before the result is handled, so later device events and the
		// reconnect task use the current manager.
		mCommuManager = PTA_Application.getAmbaManager();

		if(mCommuManager != null)
		{
			mCommuManager.setOnExternalDataChangeListener(this);
		}

		int ret_n;

		// 200000 closes this screen through finish, which still sends enterFileView; 8011 and 8012
		// are passed up unchanged and set doGlobalCancel so finish skips the device command.
		if(resultCode == 200000)
		{
			this.finish();
		}
		else if(resultCode == 8011)
		{
			setResult(8011, new Intent());
			doGlobalCancel = true; //장치가 이미 통신을 끊었음.
			this.finish();
		}
		else if(resultCode == 8012)
		{
			setResult(8012, new Intent());
			doGlobalCancel = true;
			this.finish();
		}
		else if(resultCode == CONF_RECONNECT)
		{
			// Result 100 (CONF_RECONNECT) runs the reconnect task against
			// PTA_Application.AP_STATIC_IP, not the stored mWifiIpStr.
			mCommuManager = PTA_Application.getAmbaManager();
			mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
			mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
			mCommuReConnectAsyncTask.execute();
		}
		else
		{
			// Any other result code, for the two models, sends enterSetting(false); errors and
			// negative results are dropped without a dialog.
			if(mStorageType == 2 && (mFWModelName.equals(mModel_1CH) || mFWModelName.equals(mModel_2CH)) )
			{
				if(mCommuManager != null)
				{
					try {
						ret_n = mCommuManager.enterSetting(false);
					} catch(CommuTimeoutException e) {
						e.printStackTrace();
						return;
					} catch(CommuInvalidProtocolException e) {
						e.printStackTrace();
						return;
					}

					if(ret_n < 0)
					{
						return;
					}
				}
			}
		}
	}

	/**
	 * Reconnects the shared manager off the main thread while a progress dialog is shown. It works
	 * on the outer mCommuManager, so that must be non-null when execute is called; its own
	 * mWifiIpStr, set by setIPStr, hides the activity field of the same name.
	 */
	public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void>
	{
		private String mWifiIpStr;
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);

		public void setIPStr(String ip)
		{
			mWifiIpStr = ip;
		}

		@Override
		protected void onCancelled()
		{
			// Sets the cancel flag and closes the shared progress dialog, which onPostExecute
			// would otherwise close.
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
			PTA_Application.createCustomProgress(ConfigurationCLOUD_750FActFront.this, "", getString(R.string.please_wait));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			int count = 0;

			boolean connected = false;

			Log.e(TAG, "Reconnect");

			// wait before reconnecting
			try
			{
				Thread.sleep(3000);
			}
			catch(InterruptedException e1)
			{
				e1.printStackTrace();
			}

			// count starts at 0 and grows only on failure; the fourth failure makes count 4, which
			// exceeds 3, so the connection error is posted and the loop breaks.
			while(count <= 3)
			{
				mCommuManager.clearCallbackEventLog();

				try
				{
					// The old connection is closed before open so each attempt starts fresh, and
					// the event log was cleared just before so only callbacks from this open
					// count.
					mCommuManager.close();
					int ret_n = mCommuManager.open(mWifiIpStr, null);

					connected = mCommuManager.getCallbackEventLog();

					int i_count = 0;
					// Polls up to 30 times with a 1 s sleep after each read, so one attempt waits
					// about 30 s at most; the sleep runs even after the read that turns connected
					// true.
					while((connected == false) && (i_count < 30))
					{
						connected = mCommuManager.getCallbackEventLog();
						i_count++;

						try
						{
							Thread.sleep(1000);
						}
						catch(InterruptedException e1)
						{
							e1.printStackTrace();
						}
					}

					// A negative open result, or a device that never reports in, retries at once
					// with no pause; the fourth such failure posts a connection error.
					if(ret_n < 0 || connected == false)
					{
						if(++count > 3)
						{
							// Mode 5 is also one of the codes onExternalDataChanged sends as a
							// connection error; uiHandler then sets result 8012 and finishes.
							Message msg = uiHandler.obtainMessage();
							Bundle bd = new Bundle();
							bd.putString("type", ConfigurationCLOUD_750FActFront.COMMU_EVENT_CONNECTION_ERROR);
							bd.putInt("mode", 5);
							msg.setData(bd);
							uiHandler.sendMessage(msg);

							break;
						}
						continue;
					}
				}
				catch(CommuTimeoutException e)
				{
					// Timeouts count the same as failed opens but pause 1 s before the next try;
					// four timeouts in a row give three pauses before the error is posted.
					if(++count > 3)
					{
						Message msg = uiHandler.obtainMessage();
						Bundle bd = new Bundle();
						bd.putString("type", ConfigurationCLOUD_750FActFront.COMMU_EVENT_CONNECTION_ERROR);
						bd.putInt("mode", 5);
						msg.setData(bd);
						uiHandler.sendMessage(msg);

						break;
					}
					try
					{
						Thread.sleep(1000);
					}
					catch(InterruptedException e1)
					{
						e1.printStackTrace();
					}
					continue;
				}

				// Reached only when open did not throw, returned >= 0 and the device reported in;
				// failures here are logged and the loop still stops.
				try {
					mCommuManager.enterFileView(false);
				} catch(CommuTimeoutException e) {
					e.printStackTrace();
				} catch(CommuInvalidProtocolException e) {
					e.printStackTrace();
				}

				break;
			}

			return null;
		}
	}

	/**
	 * Device events are only packed into messages here; uiHandler handles them on the thread that
	 * created it, which for this field is the activity's main thread.
	 */
	@Override
	public void onExternalDataChanged(int mode, int item, int ivalue)
	{
		switch(mode)
		{
			// Codes 1000 to 1005 become state-change messages carrying the mode; any code not
			// listed in this switch is dropped.
			case 1000:
			case 1001:
			case 1002:
			case 1003:
			case 1004:
			case 1005:
			{
				Message msg = uiHandler.obtainMessage();
				Bundle bd = new Bundle();

				bd.putString("type", ConfigurationCLOUD_750FActFront.COMMU_EVENT_STCAHNGE);
				bd.putInt("mode", mode);

				msg.setData(bd);
				uiHandler.sendMessage(msg);
			}
			break;

			// Codes 2, 3, 4, 5 and 10 become connection-error messages; the reconnect task posts
			// the same type with mode 5.
			case 2:
			case 3:
			case 4:
			case 5:
			case 10:
			{
				Message msg = uiHandler.obtainMessage();
				Bundle bd = new Bundle();

				bd.putString("type", ConfigurationCLOUD_750FActFront.COMMU_EVENT_CONNECTION_ERROR);
				bd.putInt("mode", mode);

				msg.setData(bd);
				uiHandler.sendMessage(msg);
			}
			break;

			default:
				break;
		}
	}

	/**
	 * Message type values written by onExternalDataChanged and the reconnect task; uiHandler tells
	 * the two kinds apart only by these strings.
	 */
	final static String COMMU_EVENT_STCAHNGE = "CommuStateChanged";
	final static String COMMU_EVENT_CONNECTION_ERROR = "CommuStreamError";

	final Handler uiHandler = new Handler()
	{
		
		@Override
		public void  handleMessage(Message msg) 
		{
			super.handleMessage(msg);

			String wifi_message_type = msg.getData().getString("wifi_message_type");
			if(wifi_message_type != null && wifi_message_type.compareTo("weak_signal") == 0)
			{

			}
			else if(wifi_message_type != null && wifi_message_type.compareTo("no_signal_end") == 0)
			{

			}

			String type = msg.getData().getString("type");
			if(type != null && type.compareTo(COMMU_EVENT_STCAHNGE) == 0)
			{
			}
			else if(type != null && type.compareTo(COMMU_EVENT_CONNECTION_ERROR) == 0)
			{
				// The link is treated as lost: result 8012 goes to the caller, and doGlobalCancel
				// keeps finish from sending enterFileView to the device.
				Intent intent = new Intent();
				setResult(8012, intent);
				doGlobalCancel = true;
				ConfigurationCLOUD_750FActFront.this.finish();
			}
		}
	};
}
