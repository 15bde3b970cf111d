/*
 * Shows a settings menu for a 590X1 or 590X2 dashcam, reached either over Wi-Fi (storage type 2)
 * or from a storage path, and opens the firmware settings screen from it. For a Wi-Fi 590X device
 * the activity uses the CommuManager held by PTA_Application and calls its mode switches in order:
 * onCreate calls enterFileView(false), showFirmwareSetting calls enterSetting(true) before
 * launching the child screen, onActivityResult calls enterSetting(false) when the child returns,
 * and finish calls enterFileView(true). Stream errors from the manager's listener callback, or a
 * reconnect that gives up, are posted to uiHandler, which sets result 8012 and closes the screen.
 * A reconnect AsyncTask reopens the connection when the first file-view switch returns a negative
 * value or a child returns CONF_RECONNECT.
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
 * Implements CommuDataExternalChangeListener so that, once registered with the manager, device
 * events arrive in onExternalDataChanged.
 */
public class ConfigurationCLOUD_590XActFront extends AppCompatActivity implements CommuDataExternalChangeListener, GlobalDefine
{
	/**
	 * Result code a child activity returns to ask for a reconnect; it shares the value 100 with
	 * APP_CONF, but this one is compared with result codes and APP_CONF with list positions.
	 */
	public final static int CONF_RECONNECT				= 100;
	/**
	 * List positions tested in clickListener; onCreate builds either no rows or two rows, so
	 * position 1 (FW_CONF) is the only branch the built menu reaches.
	 */
	public final static int FW_CONF						= 1;
	public final static int UPGRADE_CONF				= 2;
	public final static int APP_CONF					= 100;
	public final static int SIM_CARD					= 3;
	private static final String TAG						= ConfigurationCLOUD_590XActFront.class.getSimpleName();

	/**
	 * Set only when the storage type is not 2, and passed on to the child screen as the path
	 * extra.
	 */
	private String										mDefaultExternalRootPath;				// used external storage
	private PTA_Application								mGlobApplication;
	/**
	 * Wi-Fi connection details, set only when the storage type is 2 and forwarded to child
	 * screens.
	 */
	private String										mWifiIpStr;
	/**
	 * 2 means a Wi-Fi connected device; any other value means the storage path is used.
	 */
	private int											mStorageType;
	private int											mWifiPortVal;
	private String										mWifiMacStr;
	private String										mIdStr;
	private String										mPasswordStr;
	/**
	 * Set before closing on result 8011, 8012 or a stream error, so finish skips the
	 * enterFileView(true) call to the device.
	 */
	private boolean										doGlobalCancel					= false;
	private CommuReConnectAsyncTask						mCommuReConnectAsyncTask;
	/**
	 * Null at start unless the storage type is 2 and the model is 590X1 or 590X2; onActivityResult
	 * fetches it from PTA_Application again whatever the storage type.
	 */
	private CommuManager								mCommuManager;
	private String										mFWModelName;			// fw model
	private String										mFWLangName;			// language
	private String										mFWVersionName;			// fw version
	private String										mConfVersionName;		// conf version
	/**
	 * Assigns the final model names that every 590X check compares mFWModelName against.
	 */
	public ConfigurationCLOUD_590XActFront				()
	{
		mModel_2CH									= "590X2";
		mModel_1CH									= "590X1";
		mIsShowMainActivity							= false;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PTA_Application.setStatusBarColor(this);

        setContentView(R.layout.activity_setting_front);

        WifiCameraListActivity.mSettingActivity = this;
        mGlobApplication = (PTA_Application) getApplicationContext();
		// 2: locked to portrait, 1: locked to landscape, otherwise free rotation
		int lock_orient = mGlobApplication.isAutoRotation();
		if (lock_orient == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (lock_orient == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		// storage 2 is the Wi-Fi connected device
		mStorageType				= getIntent().getExtras().getInt("storage");
		if (mStorageType == 2) {
			mWifiIpStr					= getIntent().getExtras().getString("ip");
			mWifiPortVal				= getIntent().getExtras().getInt("port");
			mWifiMacStr					= getIntent().getExtras().getString("mac");
			mIdStr						= getIntent().getExtras().getString("auth_id");
			mPasswordStr				= getIntent().getExtras().getString("auth_password");
		} else {
			mDefaultExternalRootPath	= getIntent().getExtras().getString("path");
		}
		// fw_model_name must be present when the storage type is 2, because equals is called on it
		// below; for other storage types the && short-circuits before it is used.
		mFWModelName				= getIntent().getExtras().getString("fw_model_name");
		mFWLangName					= getIntent().getExtras().getString("fw_lang_name");
		mFWVersionName				= getIntent().getExtras().getString("fw_ver_name");
		mConfVersionName			= getIntent().getExtras().getString("fw_conf_name");
        // The device calls below apply only to a Wi-Fi 590X1 or 590X2 device; every other case
        // goes straight to building the menu.
        if ((mStorageType == 2) && ((mFWModelName.equals(mModel_1CH)) || (mFWModelName.equals(mModel_2CH)))) {
			mCommuManager = PTA_Application.getAmbaManager();
            if(null != mCommuManager)
                mCommuManager.setOnExternalDataChangeListener(this);
            // Skips the mode switch when the activity is being recreated from saved state.
            if((null != mCommuManager) && (savedInstanceState == null))
            {
                int ret_n = 0;
                try
                {
                    // A timeout or protocol error closes the screen through super.finish,
                    // bypassing the overridden finish that would call the device again.
                    ret_n = mCommuManager.enterFileView(false);
                }
                catch (CommuTimeoutException e)
                {
                    Log.e("WifiCameraListActivity", "CommuTimeoutException   "+ e.toString());
                    e.printStackTrace();
                    super.finish();
                    return;
                }
                catch (CommuInvalidProtocolException e)
                {
                    Log.e("WifiCameraListActivity", "CommuInvalidProtocolException   "+ e.toString());
                    e.printStackTrace();
                    super.finish();
                    return;
                }
                // A negative result starts a reconnect to the fixed AP_STATIC_IP rather than to
                // the ip extra.
                if(ret_n < 0)
                {
                    Log.e("WifiCameraListActivity", "ret_n "+ ret_n);

                    mCommuManager = PTA_Application.getAmbaManager();

                    mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
                    mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
                    mCommuReConnectAsyncTask.execute();
                }
            }
        }

        ArrayList<SettingMenuRow> mSettingMenuArrayList = new ArrayList<SettingMenuRow>();
        // Rows are added only when there is a manager or the screen works from a path; a Wi-Fi
        // device that is not a 590X, or a missing manager, leaves the list empty.
        if(mCommuManager != null || mStorageType != 2)
        {
            // Row 0 is the version label with icon -1; the adapter never reads that icon, because
            // position 0 uses the info layout.
            mSettingMenuArrayList.add(new SettingMenuRow(getString(R.string.current_version) + ": v" + mFWVersionName, -1));
            mSettingMenuArrayList.add(new SettingMenuRow(getString(R.string.FW_SETTING_TITLE), R.drawable.img_firmware_settings));
        }

        ListView listView = (ListView) findViewById(R.id.lsit_setting_front);
        SettingMenu adapter = new SettingMenu(ConfigurationCLOUD_590XActFront.this, mSettingMenuArrayList);
        listView.setAdapter(adapter);
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(clickListener);
    }

    /**
     * One menu entry: its text and its drawable id, with -1 for the version row.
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
	 * Adapter that draws row 0 as a disabled firmware version label and every later row as an icon
	 * plus a title; getItemViewType and getViewTypeCount tell the ListView about these two
	 * layouts.
	 */
	public class SettingMenu extends ArrayAdapter<SettingMenuRow>
	{
		Context									context;
		ArrayList<SettingMenuRow>				settingMenuArrayList;

		public SettingMenu(Context context, ArrayList<SettingMenuRow> settingMenuArrayList)
		{
			super(context, R.layout.row_drawer_menu, settingMenuArrayList);

			this.context = context;
			this.settingMenuArrayList = settingMenuArrayList;
		}

		@Override
		public int getCount()
		{
			return settingMenuArrayList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// The context is cast to Activity for its inflater, so the adapter must be built with
			// an Activity; a new view is inflated on each call and convertView is not reused.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			View view;
			if(position == 0)
			{
				view = inflater.inflate(R.layout.device_setting_menu_firmware_info, null);
				TextView tvFirmwareVersion = (TextView) view.findViewById(R.id.setting_menu_fw_info);
				tvFirmwareVersion.setText(settingMenuArrayList.get(position).title);
				view.setEnabled(false);
			}
			else
			{
				view = inflater.inflate(R.layout.device_setting_menu, null);

				TextView tvTitle = (TextView) view.findViewById(R.id.setting_menu_title);
				tvTitle.setText(settingMenuArrayList.get(position).title);

				ImageView imageView = (ImageView) view.findViewById(R.id.setting_menu_image);
				imageView.setBackgroundResource(settingMenuArrayList.get(position).iconImageResId);
			}
			return view;
		}

		@Override
		public int getItemViewType(int position)
		{
			// Must agree with the layout choice in getView: type 0 is the info layout, type 1 the
			// icon row.
			if(position == 0)
			{
				return 0;
			}
			else
			{
				return 1;
			}
		}

		@Override
		public int getViewTypeCount()
		{
			return 2;
		}
	}

	/**
	 * Dispatches by list position against the class constants; UPGRADE_CONF and FW_CONF do nothing
	 * while mIsShowMainActivity is set, which stops a second tap from launching another child
	 * before onActivityResult clears the flag.
	 */
	AdapterView.OnItemClickListener clickListener	= new AdapterView.OnItemClickListener()
													{
														@Override
														public void onItemClick(AdapterView<?> adapterView, View v, int position, long id)
														{
															if(position == UPGRADE_CONF)
                                                            {
                                                                if(mIsShowMainActivity == true)
                                                                    return;

                                                                Intent intent = new Intent(ConfigurationCLOUD_590XActFront.this, FirmwareUpgrader.class);
                                                            	// target_ip and target_port hold their unset values
                                                            	// when the storage type is not 2.
                                                            	intent.putExtra("upgrade_model", mFWModelName);
                                                            	intent.putExtra("upgrade_language", mFWLangName);
                                                            	intent.putExtra("config_version", mConfVersionName);
                                                            	intent.putExtra("target_ip", mWifiIpStr);
                                                            	intent.putExtra("target_port", mWifiPortVal);
                                                            	startActivityForResult(intent, 0);

                                                                mIsShowMainActivity = true;
                                                            }
                                                            else if(position == APP_CONF)
                                                            {
                                                                Intent intent = new Intent(ConfigurationCLOUD_590XActFront.this, ConfigurationCLOUD_750XActMain.class);
                                                                intent.putExtra("mode", 2);
                                                                startActivityForResult(intent, 0);
                                                            }
                                                            else if(position == FW_CONF)
                                                            {
                                                                if(mIsShowMainActivity == true)
                                                                    return;
                                                                showFirmwareSetting(false);
                                                            }
                                                            else if(position == SIM_CARD)
                                                            {
                                                                // Reads the SIM status from the device first; on a
                                                                // timeout or protocol error nothing opens.
                                                                String sim_status_buf = "";
                                                                try
                                                                {
                                                                    sim_status_buf = mCommuManager.getSIMCardStatus();
                                                                }
                                                                catch (CommuTimeoutException e)
                                                                {
                                                                    return;
                                                                }
                                                                catch (CommuInvalidProtocolException e)
                                                                {
                                                                    return;
                                                                }
                                                                Intent intent = new Intent(ConfigurationCLOUD_590XActFront.this, SIMActivationActivity.class);
                                                                intent.putExtra("SIM_STATUS", sim_status_buf);
                                                                startActivityForResult(intent, 0);
                                                            }
														}
													};

	/**
	 * Opens the firmware settings screen in mode 6. For a Wi-Fi 590X device with a manager it
	 * first refuses, with a setting_mode_fail dialog, when the device is saving or already in
	 * setting mode, then calls enterSetting(true) and shows the same dialog if that throws or
	 * returns a negative value. With no manager, or for other storage, it launches directly. The
	 * child gets either the Wi-Fi details or the path, plus model, versions, storage and
	 * gotoFilelistBack, and mIsShowMainActivity stays set until the result arrives.
	 */
	private void showFirmwareSetting(boolean gotoFilelistBack)
	{
        if((mStorageType == 2) && ((mFWModelName.equals(mModel_1CH)) || (mFWModelName.equals(mModel_2CH))))
        {
            if(mCommuManager != null)
            {
                int ret_n = 0;
                if((true == mCommuManager.isDeviceInSaving()) || (true == mCommuManager.isDeviceInSetting()))
                {
                    String msg = getString(R.string.setting_mode_fail);
                    CustomDialog customDialog = new CustomDialog(this, R.drawable.dinfo, "", msg, true, false);
                    customDialog.show();

                    return;
                }
                try
                {
                    ret_n = mCommuManager.enterSetting(true);
                }
                catch (CommuTimeoutException e)
                {
                    e.printStackTrace();
                    // Both exceptions are folded into -1 so they share the failure dialog below.
                    ret_n = -1;
                }
                catch (CommuInvalidProtocolException e)
                {
                    e.printStackTrace();
                    ret_n = -1;
                }
                if(ret_n < 0)
                {
                    String msg = getString(R.string.setting_mode_fail);
                    CustomDialog customDialog = new CustomDialog(this, R.drawable.dinfo, "", msg, true, false);
                    customDialog.show();

                    return;
                }
            }
        }

        Intent intent = new Intent(this, ConfigurationCLOUD_900XJActMain.class);
        if(mStorageType == 2)
        {
            intent.putExtra("ip", mWifiIpStr);
            intent.putExtra("port", mWifiPortVal);
            intent.putExtra("auth_id", mIdStr);
            intent.putExtra("auth_password", mPasswordStr);
            intent.putExtra("mac", mWifiMacStr);
        }
        else
        {
            intent.putExtra("path", mDefaultExternalRootPath);
        }
        intent.putExtra("mode", 6);
        intent.putExtra("fw_model_name", mFWModelName);
		intent.putExtra("fw_ver_name", mFWVersionName);
		intent.putExtra("fw_conf_name", mConfVersionName);
        intent.putExtra("storage", mStorageType);
        intent.putExtra("goto_filelist_back", gotoFilelistBack);
        startActivityForResult(intent, 0);
        mIsShowMainActivity = true;
	}

	private String get_downloaded_info(int index)
	{
		String path = "/data/data/" + getPackageName() + "/files/";
		String info = null;

		String fileFullPath = path + "downloaded_info.txt";
		FileInputStream fin = null;
		InputStreamReader inStreamReader = null;
		BufferedReader bufReader = null;

		try
		{
			fin = new FileInputStream(fileFullPath);

			inStreamReader = new InputStreamReader(fin);
			bufReader = new BufferedReader(inStreamReader);

			if(index == 0)
				info = bufReader.readLine();
			else if(index == 1)
			{
				bufReader.readLine();
				info = bufReader.readLine();
			}
			else if(index == 2)
			{
				bufReader.readLine();
				bufReader.readLine();
				info = bufReader.readLine();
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
			try
			{
				if(bufReader != null)
					bufReader.close();
				if(inStreamReader != null)
					inStreamReader.close();
			}
			catch(IOException e)
			{
			}

			try
			{
				if(fin != null) fin.close();
			}
			catch(IOException e)
			{
			}
		}

		return info;
	}

	/**
	 * Every path ends in super.finish. For a Wi-Fi 590X device with a manager it first calls
	 * enterFileView(true) and closes anyway if that throws or returns a negative value;
	 * doGlobalCancel skips that call. Without a manager, or for other storage, it closes without
	 * contacting the device.
	 */
	@Override
	public void finish()
	{
		if(mStorageType == 2)
		{
			if(doGlobalCancel)
			{
				super.finish();

				return;
			}
			if ((mFWModelName.equals(mModel_1CH)) || (mFWModelName.equals(mModel_2CH)))
			{
				int ret_n = 0;
				if(mCommuManager != null)
				{
					try
					{
						ret_n = mCommuManager.enterFileView(true);
					}
					catch (CommuTimeoutException e)
					{
						e.printStackTrace();
						super.finish();

						return;
					}
					catch (CommuInvalidProtocolException e)
					{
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

	/**
	 * Sets result 1500 before super.onBackPressed, which ends in the overridden finish and its
	 * device call.
	 */
	@Override
	public void onBackPressed()
	{
        Intent intent = new Intent();
        setResult(1500, intent);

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
     * Set when a settings or upgrade child is launched and cleared in onActivityResult; guards the
     * menu against launching a second child.
     */
    private boolean mIsShowMainActivity 			= false;
    /**
     * Assigned in the constructor; compared with mFWModelName to choose the 590X device path.
     */
    private final String	mModel_2CH;
    private final String	mModel_1CH;

	/**
	 * Runs whenever a child returns: it clears the launch guard, applies the orientation lock
	 * again, and fetches the manager from PTA_Application, registering this screen as its
	 * listener. Result 200000 closes normally; 8011 and 8012 are passed up unchanged with
	 * doGlobalCancel set, so finish skips the device call; CONF_RECONNECT starts a reconnect to
	 * AP_STATIC_IP. Any other code, for a Wi-Fi 590X device with a manager, calls
	 * enterSetting(false).
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		mIsShowMainActivity = false;
        int lock_orient = mGlobApplication.isAutoRotation();
        if (lock_orient == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (lock_orient == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // Registering again makes this screen the listener of whatever manager PTA_Application
        // holds now.
        mCommuManager = PTA_Application.getAmbaManager();
		if(mCommuManager != null)
		{
			mCommuManager.setOnExternalDataChangeListener(this);
		}

		if(resultCode == 200000)
        {
            finish();
        }
        else if(resultCode == 8011)
        {
            Intent intent = new Intent();
            setResult(8011, intent);
            doGlobalCancel = true;

            finish();
        }
		else if(resultCode == 8012)
		{
			Intent intent = new Intent();
			setResult(8012, intent);
			doGlobalCancel = true;

			finish();
		}
		else if(resultCode == CONF_RECONNECT)
		{
			mCommuManager = PTA_Application.getAmbaManager();

			mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
			mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
			mCommuReConnectAsyncTask.execute();
		}
		else
		{
			if((mStorageType == 2) && ((mFWModelName.equals(mModel_1CH)) || (mFWModelName.equals(mModel_2CH))))
			{
				if(mCommuManager != null)
				{
					int ret_n = 0;

					try
					{
						// A timeout here is only logged and ret_n stays 0, so the method falls
						// through; a protocol error or a negative result returns early.
						ret_n = mCommuManager.enterSetting(false);
					}
					catch (CommuTimeoutException e)
					{
						e.printStackTrace();
					}
					catch (CommuInvalidProtocolException e)
					{
						e.printStackTrace();
						return;
					}
					if(ret_n < 0)
						return;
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
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds the activity; the listener and the reconnect task post here instead of closing
	 * the screen themselves. Only a type of CommuStreamError acts: it sets result 8012, sets
	 * doGlobalCancel and finishes.
	 */
	Handler										uiHandler	= new Handler()
															{
																@Override
																public void handleMessage(Message msg)
																{
																	super.handleMessage(msg);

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
																		else if(type != null)
																		{
																			if(type.compareTo("CommuStreamError") == 0)
																			{
                                                                                Intent intent = new Intent();
                                                                                setResult(8012, intent);
                                                                                doGlobalCancel = true;

                                                                                finish();
																			}
																		}
																	}
																}
															};

	/**
	 * Turns manager events into handler messages: codes 1000 to 1005 become CommuStateChanged, on
	 * which the handler takes no action, and codes 2, 3, 4, 5 and 10 become CommuStreamError,
	 * which closes the screen with result 8012. The code travels along as mode and any other code
	 * is dropped; for example, param0 4 posts CommuStreamError with mode 4.
	 */
	@Override
	public void onExternalDataChanged(int param0, int param1, int param2)
	{
		if((param0 == 1000) || (param0 == 1001) || (param0 == 1002) || (param0 == 1003) || (param0 == 1004) || (param0 == 1005))
		{
			Message msg 	= uiHandler.obtainMessage();
			Bundle bd 		= new Bundle();
			bd.putString("type", "CommuStateChanged");
			bd.putInt("mode", param0);
			msg.setData(bd);

			uiHandler.sendMessage(msg);
		}
		else if((param0 == 2) || (param0 == 3) || (param0 == 10) || (param0 == 4) || (param0 == 5) || (param0 == 10))
		{
			Message msg 	= uiHandler.obtainMessage();
			Bundle bd 		= new Bundle();
			bd.putString("type", "CommuStreamError");
			bd.putInt("mode", param0);
			msg.setData(bd);

			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * Reopens the manager on a background thread behind a please-wait progress dialog, then calls
	 * enterFileView(false). The caller sets the target with setIPStr before execute, and the task
	 * reads the outer mCommuManager, so that must be assigned first. After four failed attempts it
	 * posts a mode-5 CommuStreamError to uiHandler, which closes the screen.
	 */
	public class CommuReConnectAsyncTask  extends AsyncTask<Void, String, Void>
	{
		/**
		 * Separate from the outer mWifiIpStr; set only through setIPStr.
		 */
		private String mWifiIpStr;
		private MutableBoolean cancel_oper		= new MutableBoolean(false);
		private ProgressDialog							dialog;

		public void setIPStr(String str)
		{
			mWifiIpStr = str;
		}

		@Override
		protected void onCancelled()
		{
			// Flags the cancellation and removes the progress shown in onPreExecute.
			cancel_oper.setBoolean(true);

			PTA_Application.destroyCustomProgress();
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// Removes the progress whether the reconnect succeeded or gave up.
			PTA_Application.destroyCustomProgress();

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			PTA_Application.createCustomProgress(ConfigurationCLOUD_590XActFront.this, "", getString(R.string.please_wait));

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			int try_count 	= 0;
			int ret_n 		= 0;

			Log.e(TAG, "Reconnect");
			try
			{
				// A 3-second pause before the first attempt.
				Thread.sleep(3000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			while (true)
			{
				// Cleared before each open, so the callback poll below reflects only this attempt.
				mCommuManager.clearCallbackEventLog();
				try
				{
					mCommuManager.close();
					ret_n = mCommuManager.open(mWifiIpStr, null);
				}
				catch (CommuTimeoutException e)
				{
					// Each open timeout is followed by a 1-second pause and a retry. The fourth
					// failed attempt (try_count 4 > 3) gives up and reports a stream error with
					// mode 5, which closes the screen.
					try_count++;

					if (try_count > 3)
					{
						Message msg = uiHandler.obtainMessage();
						Bundle bd 	= new Bundle();
						bd.putString("type", "CommuStreamError");
						bd.putInt("mode", 5);
						msg.setData(bd);

						uiHandler.sendMessage(msg);
						break;
					}
					else
					{
						try
						{
							Thread.sleep(1000);
						}
						catch (InterruptedException ee)
						{
							ee.printStackTrace();
						}

						continue;
					}
				}
				// wait up to 30 seconds for the device to answer with a callback event
				boolean is_callback = mCommuManager.getCallbackEventLog();
				int wait_counter_noresp_down = 0;
				while ((is_callback == false) && (wait_counter_noresp_down < 30))
				{
					is_callback = mCommuManager.getCallbackEventLog();

					wait_counter_noresp_down++;
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}

				// A negative open result raises try_count like a timeout and starts another attempt
				// until the limit is reached.
				if (ret_n < 0)
				{
					// With no callback, four negative results take about 3 + 4 × 30 = 123 seconds
					// before the error below; this continue skips the 1-second pause used after a
					// timeout.
					try_count++;
					if (try_count > 3)
					{
						Message msg = uiHandler.obtainMessage();
						Bundle bd 	= new Bundle();
						bd.putString("type", "CommuStreamError");
						bd.putInt("mode", 5);
						msg.setData(bd);

						uiHandler.sendMessage(msg);
						break;
					}
					continue;
				}
				try
				{
					// Errors from the last file-view switch are only logged; the task ends either
					// way and onPostExecute removes the progress.
					mCommuManager.enterFileView(false);
				}
				catch (CommuTimeoutException e)
				{
					e.printStackTrace();
				}
				catch (CommuInvalidProtocolException e)
				{
					e.printStackTrace();
				}
				break;
			}

			return null;
		}
	}
}
