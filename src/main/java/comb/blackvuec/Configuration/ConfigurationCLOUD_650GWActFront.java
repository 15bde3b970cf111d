/*
 * Shows a two-row front settings menu for a dash camera, reached either over Wi-Fi (storage type
 * 2) or through a local path. The connection details, firmware model, version and configuration
 * version come from intent extras in onCreate. For the 650GW and 650GW1CH models with a
 * configuration version of at least 1.06, the activity registers itself as listener on the shared
 * CommuManager and switches the device into file view. Tapping the settings row calls
 * FirmwareSettingView, which puts the device into setting mode and starts
 * ConfigurationCLOUD_650GWActMain. When that screen returns, onActivityResult either closes this
 * screen, forwards the child's result, starts a reconnect, or takes the device out of setting
 * mode. Stream errors reported through onExternalDataChanged reach uiHandler, which ends the
 * activity with result 8012.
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

public class ConfigurationCLOUD_650GWActFront extends AppCompatActivity implements CommuDataExternalChangeListener, GlobalDefine{

	/**
	 * Tag used for the reconnect task's log output.
	 */
	private static final String TAG = ConfigurationCLOUD_650GWActFront.class.getSimpleName();

	/**
	 * The Wi-Fi address, port and MAC are filled only when the storage type is 2, and
	 * FirmwareSettingView forwards them to the main settings screen.
	 */
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mWifiMacStr;

	private CommuReConnectAsyncTask mCommuReConnectAsyncTask;
	private PTA_Application mGlobApplication;

	private CommuManager mCommuManager;

	/**
	 * Intent extra keys shared between this screen and the settings screens it starts.
	 */
	public static final String PREF_CONF_MODE = "mode";
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String PREF_DEVICE_MAC = "mac";
	public static final String PREF_STORAGE_MODE = "storage";
	public static final String PREF_OPER_TYPE = "oper";
	public static final String PREF_OPER_PATH = "path";
	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";

	/**
	 * Extra key for the boolean that FirmwareSettingView passes on from its isFileList argument.
	 */
	public static final String GOTO_FILELIST_BACK = "goto_filelist_back";

	/**
	 * APP_CONF, FW_CONF and UPGRADE_CONF are compared against list positions in clickListener.
	 * GOTO_FILELIST_BACK_RESULT is compared against result codes in onActivityResult.
	 */
	public static final int APP_CONF = 100;
	public static final int FW_CONF = 1;
	public static final int UPGRADE_CONF = 2;
	public static final int GOTO_FILELIST_BACK_RESULT = 200000;

	private String mFWModelName;
	private String mFWLangName;
	private String mFWVersionName;

	/**
	 * Configuration version string, parsed with Float.parseFloat and compared against 1.06. For
	 * example "1.10" gives 1.1, which is at least 1.06 and enables the file-view switching. A null
	 * or non-numeric value makes parseFloat throw.
	 */
	private String mConfVersionName;


	private String mIdStr;
	private String mPasswordStr;

	/**
	 * When true, finish() closes directly without asking the device to enter file view. It is set
	 * when a child returns 8011 or 8012, or when a stream error arrives.
	 */
	private boolean doGlobalCancel = false;

	/**
	 * Set once a child screen has been started and cleared in onActivityResult, so repeated taps
	 * start at most one child at a time.
	 */
	private boolean mIsShowMainActivity = false;

	/**
	 * Result code that starts the reconnect task. It has the same value as APP_CONF, but the two
	 * are compared in different places: this one against result codes, APP_CONF against list
	 * positions.
	 */
	public static final int CONF_RECONNECT = 100;
	private String mDefaultExternalRootPath;

	/**
	 * The value 2 selects the Wi-Fi device path; any other value selects the path-based mode that
	 * uses mDefaultExternalRootPath.
	 */
	private int mStorageType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PTA_Application.setStatusBarColor(this);

		setContentView(R.layout.activity_setting_front);

		mGlobApplication = (PTA_Application) getApplicationContext();

		// Orientation setting mapping: 2 locks portrait, 1 locks landscape, any other value leaves
		// orientation unspecified. onActivityResult applies the same mapping again.
		int nof_setting = mGlobApplication.isAutoRotation();
	    if (nof_setting == 2) {
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    } else if (nof_setting == 1) {
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    } else {
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	    }

		// getExtras() is dereferenced directly, so the starting intent must carry extras,
		// including the storage mode.
		mStorageType = getIntent().getExtras().getInt(PREF_STORAGE_MODE);

		if(mStorageType == 2) {
			mWifiIpStr = getIntent().getExtras().getString(PREF_DEVICE_IP);
			mWifiPortVal = getIntent().getExtras().getInt(PREF_DEVICE_PORT);
			mWifiMacStr = getIntent().getExtras().getString(PREF_DEVICE_MAC);
			mIdStr = getIntent().getExtras().getString(AUTH_ID);
			mPasswordStr = getIntent().getExtras().getString(AUTH_PASSWORD);
		} else {
			mDefaultExternalRootPath = getIntent().getExtras().getString(PREF_OPER_PATH);
		}

		Log.e("WifiCameraListActivity", "onCreate");

		mFWModelName = getIntent().getExtras().getString("fw_model_name");
		mFWLangName = getIntent().getExtras().getString("fw_lang_name");
		mFWVersionName = getIntent().getExtras().getString("fw_ver_name");

		mConfVersionName = getIntent().getExtras().getString("fw_conf_name");

		if(mStorageType == 2) {
			// mFWModelName must be non-null here for storage type 2. Because the version check
			// uses >= 0, a version of exactly "1.06" qualifies.
			if((mFWModelName.equals("650GW") ||  mFWModelName.equals("650GW1CH")) && Float.compare(Float.parseFloat(mConfVersionName), (float) 1.06) >= 0) {
				mCommuManager = PTA_Application.getAmbaManager();
				if(mCommuManager != null) {

					// Registering as listener routes the manager's state and error callbacks into
					// onExternalDataChanged.
					mCommuManager.setOnExternalDataChangeListener(this);

					// Only on first creation, so a recreated activity (for example after rotation)
					// does not call enterFileView again.
					if(savedInstanceState == null) {
						int ret_n = 0;
						try {
							Log.e("WifiCameraListActivity", "enterFileView start");
							// Switches the device to file view with the flag false. The overridden
							// finish() later calls the same method with true.
							ret_n = mCommuManager.enterFileView(false);
							Log.e("WifiCameraListActivity", "enterFileView end");
						} catch (CommuTimeoutException e) {
							Log.e("WifiCameraListActivity", "CommuTimeoutException   " + e.toString() );
							e.printStackTrace();
							// super.finish() is used instead of the overridden finish(), so the
							// failed connection is not asked to enter file view again on the way
							// out.
							super.finish();
							return;
						} catch (CommuInvalidProtocolException e) {
							Log.e("WifiCameraListActivity", "CommuInvalidProtocolException   " + e.toString() );
							e.printStackTrace();
							super.finish();
							return;
						}

						// A negative return means the device did not accept the request, so the
						// screen closes without building the menu.
						if(ret_n < 0) {
							Log.e("WifiCameraListActivity", "ret_n " + ret_n);
							super.finish();
							return;
						}
					}
				}
			}
		}


		// Only two rows exist: position 0 is the version label, and position 1 matches FW_CONF.
		// The label's -1 icon is never used because getView sets no image for position 0.
		ArrayList<SettingMenuRow> rows = new ArrayList<SettingMenuRow>();
		rows.add(new SettingMenuRow(getString(R.string.current_version)+": v" +mFWVersionName, -1));
		rows.add(new SettingMenuRow(getString(R.string.FW_SETTING_TITLE), R.drawable.img_firmware_settings));

		ListView _listView = (ListView) findViewById(R.id.lsit_setting_front);
		_listView.setAdapter(new SettingMenu(this, rows));
		_listView.setTextFilterEnabled(true);

		_listView.setOnItemClickListener(clickListener);

	}

	/**
	 * Plain holder of a row title and a drawable resource id for the menu adapter.
	 */
	private class SettingMenuRow {
		//Item row to hold an icon and a title as a navigation list item
		public String title;
		public int iconImageResId;

		public SettingMenuRow(String title, int iconId) {
			this.title = title;
			this.iconImageResId = iconId;
		}
	}


	/**
	 * Adapter that picks between two layouts by position. getView inflates a fresh view on each
	 * call and does not use convertView.
	 */
	public class SettingMenu extends ArrayAdapter<SettingMenuRow> {
		//Custom array adapter to show navigation containing title and icon
	    Context context;
	    ArrayList<SettingMenuRow> rows;

	    public SettingMenu(Context context, ArrayList<SettingMenuRow> items) {
	        super(context, R.layout.row_drawer_menu, items);
	        this.context = context;
	        this.rows = items;
	    }

	    @Override
	    public int getCount() {
	    	return rows.size();
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	LayoutInflater inflater = ((Activity) context).getLayoutInflater();
	        View view;

            // Row 0 uses the firmware info layout and is disabled, so it shows the version text
            // and is not meant to act as a menu entry.
            if (position == 0) {
                view = inflater.inflate(R.layout.device_setting_menu_firmware_info, null);
                TextView title = (TextView) view.findViewById(R.id.setting_menu_fw_info);
                title.setText(rows.get(position).title);
                view.setEnabled(false);
            } else {
                view = inflater.inflate(R.layout.device_setting_menu, null);
                TextView title = (TextView) view.findViewById(R.id.setting_menu_title);
                title.setText(rows.get(position).title);
                ImageView image = (ImageView) view.findViewById(R.id.setting_menu_image);
                image.setBackgroundResource(rows.get(position).iconImageResId);
            }

	        return view;
	    }

        @Override
        public int getItemViewType(int position) {
            // Two view types, matching the two layouts chosen in getView.
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }

	/**
	 * Dispatches on the tapped position by comparing it with the APP_CONF, FW_CONF and
	 * UPGRADE_CONF constants.
	 */
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView av, View v, int position, long id) {
            if (position == UPGRADE_CONF) {
                //FW
                if(mIsShowMainActivity) {
                    return;
                }
                Intent i = new Intent(ConfigurationCLOUD_650GWActFront.this, FirmwareUpgrader.class);

                // The upgrader receives the model, language, configuration version and the Wi-Fi
                // target address and port.
                i.putExtra("upgrade_model", mFWModelName);
                i.putExtra("upgrade_language", mFWLangName);
                i.putExtra("config_version", (mConfVersionName));

                i.putExtra("target_ip", mWifiIpStr);
                i.putExtra("target_port", mWifiPortVal);
                startActivityForResult(i, 0);
                // Set after starting the child so that further taps are ignored until
                // onActivityResult clears the flag.
                mIsShowMainActivity = true;
            } else if (position == APP_CONF) {
                Intent i = new Intent(ConfigurationCLOUD_650GWActFront.this, ConfigurationCLOUD_650GWActMain.class);
                i.putExtra(PREF_CONF_MODE, 2);
                startActivityForResult(i, 0);
            } else if (position == FW_CONF) {
                //SETTING VIEW
                if(mIsShowMainActivity) {
                    return;
                }
                // Opens the settings screen with the file-list flag false.
                FirmwareSettingView(false);

            }
        }
	};

	/**
	 * For a Wi-Fi 650GW with a live manager, refuses to continue and shows a dialog if the device
	 * is saving or already in setting mode. Otherwise it asks the device to enter setting mode.
	 * Other models, including 650GW1CH, and path-based storage go straight to building the intent.
	 */
	private void FirmwareSettingView(boolean isFileList) {
		if(mStorageType == 2) {
			if(mFWModelName.equals("650GW")) {
				if(mCommuManager != null) {
					if(true == mCommuManager.isDeviceInSaving() || true == mCommuManager.isDeviceInSetting()) {
						String msg = getString(R.string.setting_mode_fail);
						CustomDialog dig = new CustomDialog(ConfigurationCLOUD_650GWActFront.this, R.drawable.dinfo, "", msg, true, false);
						dig.show();
						return;
					} else {
						int ret = 0;
						try {
							// A timeout or protocol error is turned into -1, so every failure path
							// ends in the same failure dialog.
							ret = mCommuManager.enterSetting(true);
						} catch (CommuTimeoutException e) {
							// On an exception the settings screen is not opened and the failure
							// dialog below is shown.
							e.printStackTrace();
							ret = -1;
						} catch (CommuInvalidProtocolException e) {
							e.printStackTrace();
							ret = -1;
						}

						if(ret < 0) {
							String msg = getString(R.string.setting_mode_fail);
							CustomDialog dig = new CustomDialog(ConfigurationCLOUD_650GWActFront.this, R.drawable.dinfo, "", msg, true, false);
							dig.show();
							return;
						}
					}
				}
			}
		}

		// The extras mirror the storage type: Wi-Fi connection and credentials for type 2, the
		// root path otherwise.
		Intent i = new Intent(ConfigurationCLOUD_650GWActFront.this, ConfigurationCLOUD_650GWActMain.class);

		if(mStorageType == 2) {
			i.putExtra(PREF_DEVICE_IP, mWifiIpStr);
			i.putExtra(PREF_DEVICE_PORT, mWifiPortVal);
			i.putExtra(AUTH_ID, mIdStr);
			i.putExtra(AUTH_PASSWORD, mPasswordStr);
			i.putExtra(PREF_DEVICE_MAC, mWifiMacStr);
		} else {
			i.putExtra(PREF_OPER_PATH, mDefaultExternalRootPath);
		}

		// Configuration mode 6 is passed to the main settings screen, along with the firmware
		// names and storage type.
		i.putExtra(PREF_CONF_MODE, 6);
		i.putExtra("fw_model_name", mFWModelName);
		i.putExtra("fw_ver_name", mFWVersionName);
		i.putExtra("fw_conf_name", mConfVersionName);

		i.putExtra("storage", mStorageType);

		i.putExtra(GOTO_FILELIST_BACK, isFileList);

		startActivityForResult(i, 0);
		mIsShowMainActivity = true;
	}

	private String get_downloaded_info(int waitTime) {
		String info_str = null;
    	String file_path = "/data/data/" + this.getPackageName()+"/files/";
    	String addFileList = file_path + "downloaded_info.txt";

    	FileInputStream input_file = null;
    	
    	InputStreamReader fileReadd = null;
    	BufferedReader bufrdd = null;

    	try {
			input_file = new FileInputStream(addFileList);
			fileReadd = new InputStreamReader(input_file);
			bufrdd = new BufferedReader(fileReadd);
	        
	        if(waitTime == 0) {
	        	info_str = bufrdd.readLine();
	        } else if(waitTime == 1) {
		        bufrdd.readLine();
	        	info_str = bufrdd.readLine();
	        } else if(waitTime == 2) {
		        bufrdd.readLine();
		        bufrdd.readLine();
	        	info_str = bufrdd.readLine();
	        }
    	} catch (FileNotFoundException FNFE) {
            Log.e("BlackVue", " " + FNFE.getMessage());
            FNFE.printStackTrace();
		} catch (IOException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
		} finally  {
		    try
		    {
		    	if (bufrdd != null) bufrdd.close();
		    }
		    catch (IOException e) { }

		    
		    try
		    {
		    	if (fileReadd != null) fileReadd.close();
		    }
		    catch (IOException e) { }
		    
		    try
		    {
		    	if (null != input_file) input_file.close();
		    }
		    catch (IOException e) { }
		}
    	    	
    	return info_str;
    }

    /**
     * Reopens the device connection in the background behind a progress dialog, then returns the
     * device to file view. If the retries run out, it reports a stream error to uiHandler.
     */
    public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private String mWifiIpStr;

        private MutableBoolean cancel_oper = new MutableBoolean(false);

        public void setIPStr(String ip_str) {
            mWifiIpStr = ip_str;
        }

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);

            // The progress dialog is removed on cancellation as well as on normal completion.
            PTA_Application.destroyCustomProgress();
        }

        @Override
        protected void onPostExecute(Void result) {
            PTA_Application.destroyCustomProgress();
            super.onPostExecute(result);
        }

		@Override
        protected void onPreExecute() {
            String msg_wait = getString(R.string.please_wait);
            PTA_Application.createCustomProgress(ConfigurationCLOUD_650GWActFront.this, "", msg_wait);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            int iret = 0;
            int count_retry = 0;

            Log.e( TAG, "Reconnect" );

            // Waits three seconds before the first attempt to reconnect.
            try { Thread.sleep(3000);	} catch (InterruptedException e1) { e1.printStackTrace(); }

            // Allows up to four open attempts. Each timeout raises count_retry, so timeouts on
            // four attempts give counts 1, 2, 3, 4; at 4 the error is posted and the task ends. A
            // one-second pause separates retries after timeouts.
            while(count_retry <= 3) {
                // The event log is cleared before each open, so only callbacks from this attempt
                // satisfy the wait below.
                mCommuManager.clearCallbackEventLog();
                try {
                    mCommuManager.close();

                    iret = mCommuManager.open(mWifiIpStr, null);
                } catch (CommuTimeoutException ctoe) {
                    count_retry++;
                    if(count_retry > 3 ) {
                        Message msg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type" , "CommuStreamError");
                        b.putInt("mode", 5);
                        msg.setData(b);
                        uiHandler.sendMessage(msg);

                        return null;
                    } else {

                        try { Thread.sleep(1000); } catch (InterruptedException e) { e.printStackTrace(); }
                        continue;
                    }
                }

                // Polls the callback event log up to 30 times, one second apart, so an attempt can
                // wait about 30 seconds before its result is checked.
                boolean event_state = mCommuManager.getCallbackEventLog();

                // wait up to 30 seconds for the device callback event
                int event_while_count = 0;
                while(!event_state && event_while_count < 30) {
                    event_state = mCommuManager.getCallbackEventLog();
                    event_while_count++;
                    try { Thread.sleep(1000); } catch (InterruptedException e1) { e1.printStackTrace(); }
                }

                // A negative open result counts as a failed attempt and retries without the
                // one-second pause. On the fourth failure the error is posted, and the loop then
                // ends because the count exceeds 3.
                if(iret < 0) {
                    count_retry++;
                    if(count_retry > 3 ) {
                        Message msg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type" , "CommuStreamError");
                        b.putInt("mode", 5);
                        msg.setData(b);
                        uiHandler.sendMessage(msg);
                    }
                    continue;
                } else {
                    try {
                        // On a successful open, the device is put back into file view. Exceptions
                        // here are only logged, and the loop exits through the break below.
                        mCommuManager.enterFileView(false);
                    } catch (CommuTimeoutException e) {
                        e.printStackTrace();
                    } catch (CommuInvalidProtocolException e) {
                        e.printStackTrace();
                    }
                }

                break;
            }

            return null;
        }
    }

	/**
	 * For Wi-Fi 650GW or 650GW1CH devices with configuration version at least 1.06 and a live
	 * manager, asks the device to enter file view before closing. Every branch, success or
	 * failure, ends in super.finish().
	 */
	@Override
	public void finish() {

		if(mStorageType == 2) {
			// After a global cancel, the device is not contacted and the screen closes
			// immediately.
			if(doGlobalCancel) {
				super.finish();
				return;
			}

			float last_ver = Float.parseFloat(mConfVersionName);
			if(Float.compare(last_ver, (float)1.06) >= 0) {
				int ret;
				if(mFWModelName.equals("650GW") || mFWModelName.equals("650GW1CH")) {

					if(mCommuManager != null) {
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

						if(ret < 0) {
							super.finish();
							return;
						}
					}
				}
			}
		}


		super.finish();
	}

    @Override
    public void onBackPressed() {
        // Returns result 1500 to the caller when the user leaves with the back key.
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

        // Clears the guard so the menu accepts taps again after any child screen returns.
        mIsShowMainActivity = false;

    	int nof_setting = mGlobApplication.isAutoRotation();
        if (nof_setting == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (nof_setting == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // The manager is fetched again from the application and this activity is registered as its
        // listener again, so callbacks come back to this screen after the child.
        mCommuManager = PTA_Application.getAmbaManager();
        if(mCommuManager != null) {
        	mCommuManager.setOnExternalDataChangeListener(this);
        }

        // GOTO_FILELIST_BACK_RESULT closes this screen through the normal finish(). 8011 and 8012
        // are forwarded unchanged to the caller, with doGlobalCancel set first so that finish()
        // skips the device call.
        if(resultCode == GOTO_FILELIST_BACK_RESULT) {
        	finish();
        	return;
        } else if(resultCode == 8011) {
        	setResult(8011, new Intent());
        	doGlobalCancel = true;
			finish();
			return;
        } else if(resultCode == 8012) {
        	setResult(8012, new Intent());
        	doGlobalCancel = true;
			finish();
			return;
        } else if(resultCode == CONF_RECONNECT) {

        	mCommuManager = PTA_Application.getAmbaManager();

    		// The reconnect targets the application's fixed access-point address. The return skips
    		// the setting-mode exit below.
    		mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
    		mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
			mCommuReConnectAsyncTask.execute();

			return;
        }

        // For the same qualifying models and versions, takes the device out of setting mode after
        // the child closes. A negative result or a protocol error just returns. A timeout is
        // logged and the method then ends.
        if(mStorageType == 2) {
	        float last_ver = Float.parseFloat(mConfVersionName);
	        if (Float.compare(last_ver, (float)1.06) >= 0) {

	            if(mFWModelName.equals("650GW") || mFWModelName.equals("650GW1CH")) {
	                if(mCommuManager != null) {
	                    try {
	                        if(mCommuManager.enterSetting(false) < 0) {
	                            return;
	                        }
	                    } catch (CommuTimeoutException e1) {
	                        e1.printStackTrace();
	                    } catch (CommuInvalidProtocolException e2) {
	                        e2.printStackTrace();
	                        return;
	                    }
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
     * Modes 1000 to 1005 are posted as CommuStateChanged; modes 2, 3, 4, 5 and 10 are posted as
     * CommuStreamError; any other mode is ignored. Posting through uiHandler moves handling onto
     * the thread of its looper.
     */
    @Override
	public void onExternalDataChanged(int mode, int arg1, int arg2) {
		switch(mode){
			case 1000:
			case 1001:
			case 1002:
			case 1003:
			case 1004:
			case 1005:
			{
				Message msg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type" , "CommuStateChanged");
				b.putInt("mode", mode);
                msg.setData(b);
                uiHandler.sendMessage(msg);
				return;
			}
			case 2:
			case 3:
			case 4:
			case 5:
			case 10:
			{
				Message msg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type" , "CommuStreamError");
				b.putInt("mode", mode);
                msg.setData(b);
                uiHandler.sendMessage(msg);
				return;
			}
		}
	}

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the activity. The Wi-Fi signal types and CommuStateChanged cause no action.
     * CommuStreamError returns 8012 and closes the screen without contacting the device.
     */
    final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle msgb = msg.getData();
            String strStatus = msgb.getString("wifi_message_type");
            if(strStatus != null && strStatus.compareTo("weak_signal") == 0) {
            } else if(strStatus != null && strStatus.compareTo("no_signal_end") == 0) {
            }

            String strMessageType = msgb.getString("type");
            if(strMessageType != null && strMessageType.compareTo("CommuStateChanged") == 0) {

            } else if(strMessageType != null && strMessageType.compareTo("CommuStreamError") == 0) {
            	Intent i = new Intent();
				setResult(8012, i);
                doGlobalCancel = true;
				finish();
            }
        }
    };

}
