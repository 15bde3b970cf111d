/*
 * Shows a two-row settings menu for a camera and passes the connection and firmware details it was
 * started with on to child settings screens. A "storage" extra of 2 means a Wi-Fi camera reached
 * by IP, port, MAC and credentials. Any other value means a storage path. For the 750G1 and 750G2
 * models over Wi-Fi, the shared CommuManager is moved between modes: file view on creation,
 * setting mode before the firmware settings screen opens, and file view again in finish. Result
 * codes from child screens decide whether this screen stays, closes, passes the code up or
 * reconnects. Stream errors from the manager arrive through the listener and uiHandler and close
 * the screen with result 8012.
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

public class ConfigurationCLOUD_750GActFront extends AppCompatActivity implements CommuDataExternalChangeListener, GlobalDefine {
    private static final String TAG = ConfigurationCLOUD_750GActFront.class.getSimpleName();
    /**
     * Adapter with two view types: position 0 is the disabled version line, and every other
     * position is a titled row with an icon.
     */
    public class SettingMenu extends ArrayAdapter<SettingMenuRow> {
        Context context = null;
        ArrayList<SettingMenuRow> settingMenuArrayList;

        public SettingMenu(Context context, ArrayList<SettingMenuRow> settingMenuArrayList) {
            super(context, R.layout.row_drawer_menu, settingMenuArrayList);
            this.context = context;
            this.settingMenuArrayList = settingMenuArrayList;
        }

        @Override
        public int getCount() {
            return this.settingMenuArrayList.size();
        }

        @Override
        public int getViewTypeCount() {
            // Must match the two values getItemViewType returns, 0 and 1, or the list could hand
            // getView a recycled view of the wrong layout.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if ( position == 0 )
                return 0;
            else
                return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh view on every call rather than reusing convertView, so the row
            // layout is always the one chosen by position.
            View itemView = null;
            // The cast requires the adapter's context to be an Activity; onCreate passes the
            // activity itself.
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            TextView title = null;
            ImageView icon = null;

            if ( position == 0 ) {
                itemView = inflater.inflate(R.layout.device_setting_menu_firmware_info, null);
                title = (TextView) itemView.findViewById(R.id.setting_menu_fw_info);
                title.setText(this.settingMenuArrayList.get(position).title);
                // Disables the version row's view, so that row reads as a label rather than a menu
                // entry.
                itemView.setEnabled(false);
            }
            else {
                itemView = inflater.inflate(R.layout.device_setting_menu, null);
                title = (TextView) itemView.findViewById(R.id.setting_menu_title);
                title.setText(this.settingMenuArrayList.get(position).title);

                icon = (ImageView) itemView.findViewById(R.id.setting_menu_image);
                // Only non-zero positions reach this line, so the -1 icon given to the version row
                // is never used as a resource id.
                icon.setBackgroundResource(this.settingMenuArrayList.get(position).iconImageResId);
            }

            return itemView;
        }
    }
    /**
     * Title and icon resource pair for one menu row; -1 marks a row with no icon.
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
     * APP_CONF, FW_CONF and UPGRADE_CONF are compared with list positions in clickListener, while
     * CONF_RECONNECT is compared with result codes in onActivityResult. APP_CONF and
     * CONF_RECONNECT share the value 100.
     */
    public static final int APP_CONF	= 100;
    public static final int CONF_RECONNECT	= 100;
    public static final int FW_CONF	= 1;
    public static final int UPGRADE_CONF	= 2;

    private CommuManager mCommuManager;
    private PTA_Application mGlobApplication;
    /**
     * Set just before closing on result 8011, 8012 or a stream error, so finish closes at once
     * without calling enterFileView(true).
     */
    private boolean doGlobalCancel = false;
    private CommuReConnectAsyncTask mCommuReConnectAsyncTask;

    /**
     * The value 2 selects the Wi-Fi fields below; any other value selects
     * mDefaultExternalRootPath.
     */
    private int mStorageType;
    private String mDefaultExternalRootPath;

    private String mWifiIpStr;
    private int mWifiPortVal;
    private String mWifiMacStr;
    private String mIdStr;
    private String mPasswordStr;

    private String mFWModelName;
    private String mFWLangName;
    private String mFWVersionName;
    private String mConfVersionName;
    /**
     * True from the moment a firmware or upgrade screen is launched until onActivityResult runs,
     * so a second tap cannot start a second child screen.
     */
    private boolean mIsShowMainActivity = false;
    private String  mFWLastUpdated;

    /**
     * mFWModelName is matched exactly against these two names; only these models make this screen
     * drive the manager's modes.
     */
    private final String mModel_2CH = "750G2";
    private final String mModel_1CH = "750G1";

    /**
     * Reconnects to the camera after a child screen returns result 100. It waits 3 s, then retries
     * open until one attempt reaches enterFileView, or until the fourth timeout or failed open posts
     * CommuStreamError (mode 5), which closes this screen with result 8012.
     */
    public class CommuReConnectAsyncTask extends AsyncTask<Void, String , Void> {
        MutableBoolean cancel_oper = new MutableBoolean( false );
        private ProgressDialog dialog;
        /**
         * Separate from the outer field of the same name; it must be set with setIPStr before
         * execute, and onActivityResult passes PTA_Application.AP_STATIC_IP.
         */
        private String mWifiIpStr;

        public void setIPStr(String ipStr) {
            mWifiIpStr = ipStr;
        }

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            PTA_Application.destroyCustomProgress();
        }

        @Override
        protected void onPostExecute( Void result ) {
            PTA_Application.destroyCustomProgress();
            super.onPostExecute( result );
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground; onPostExecute or onCancelled removes
            // the progress again.
            PTA_Application.createCustomProgress(ConfigurationCLOUD_750GActFront.this, "", getString(R.string.please_wait));

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            Log.e( TAG, "Reconnect");
            int conn_count = 0, conn_count2 = 0;
            try {
                Thread.sleep( 3000 );
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            while ( conn_count <= 3 ) {

                // Clears the event log before each open, so the polling below sees only events
                // from this attempt.
                mCommuManager.clearCallbackEventLog();
                int open_ret;
                try {
                    // Closes any existing session first, so every attempt opens a fresh
                    // connection.
                    mCommuManager.close();	// Disconnect
                    open_ret = mCommuManager.open(mWifiIpStr, null); // IP Address
                } catch (CommuTimeoutException e1) {
                    // Timeouts and failed opens are counted. Timeouts 1 to 3 sleep 1 s and retry,
                    // and the fourth failure ends the loop.
                    conn_count++;
                    if ( conn_count > 3 ) {
                        Message msg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "CommuStreamError");
                        b.putInt( "mode", 5 );
                        msg.setData(b);
                        uiHandler.sendMessage(msg);
                        break;
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    continue;
                }

                // Polls the event log once a second, at most 30 times (about 30 s). The loop goes
                // on to check open_ret whether or not an event was seen.
                boolean is_completed = mCommuManager.getCallbackEventLog();
                conn_count2 = 0;

                while (is_completed != true && conn_count2 < 30) {
                    is_completed = mCommuManager.getCallbackEventLog();
                    conn_count2++;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }

                // Failed opens share conn_count with timeouts. After three failures conn_count is
                // 3 and the loop tries again. The fourth makes it 4, posts the error, and the loop
                // condition then ends the task.
                if (open_ret < 0) { // open failed, try again
                    conn_count++;
                    if ( conn_count > 3 ) {
                        Message msg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "CommuStreamError");
                        b.putInt( "mode", 5 );
                        msg.setData(b);
                        uiHandler.sendMessage(msg);
                    }
                    continue;
                } else {
                    try {
                        // A successful open switches the camera to file view; whether this
                        // succeeds or throws, the loop ends after one call.
                        mCommuManager.enterFileView( false );
                    } catch (CommuTimeoutException e) {
                        e.printStackTrace();
                        break;
                    } catch (CommuInvalidProtocolException e) {
                        e.printStackTrace();
                        break;
                    }
                    break;
                }
            }
            // Returning lets onPostExecute remove the progress whether the reconnect worked or
            // not.
            return null;
        }
    }

    /**
     * Position 1 opens firmware settings, position 2 opens FirmwareUpgrader with model, language,
     * config version, IP and port, and position 100 opens the main settings screen in mode 2.
     */
    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
            if ( position == FW_CONF ) {
                if ( mIsShowMainActivity == true )
                    return;

                showFirmwareSetting(false);
            }
            else if ( position == UPGRADE_CONF ) {
                if ( mIsShowMainActivity == true )
                    return;

                Intent intentSetting = new Intent(ConfigurationCLOUD_750GActFront.this, FirmwareUpgrader.class);
                intentSetting.putExtra("upgrade_model", mFWModelName);
                intentSetting.putExtra("upgrade_language", mFWLangName);
                intentSetting.putExtra("config_version", mConfVersionName);
                intentSetting.putExtra("target_ip", mWifiIpStr);
                intentSetting.putExtra("target_port", mWifiPortVal);
                startActivityForResult(intentSetting, 0);
                // Set after launching so the guard holds until onActivityResult clears it.
                mIsShowMainActivity = true;
            }
            else if ( position == APP_CONF ) {
                Intent intentSetting = new Intent(ConfigurationCLOUD_750GActFront.this, ConfigurationCLOUD_750GActMain.class);
                intentSetting.putExtra("mode", 2 );
                startActivityForResult(intentSetting, 0);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PTA_Application.setStatusBarColor(this);
        setContentView(R.layout.activity_setting_front);

        // Stores this activity in a static field of WifiCameraListActivity.
        WifiCameraListActivity.mSettingActivity = this;

        mGlobApplication = (PTA_Application)this.getApplicationContext();

        // Maps 2 to portrait, 1 to landscape and anything else to unspecified; onActivityResult
        // repeats this mapping after a child screen returns.
        int auto_rotate = mGlobApplication.isAutoRotation();
        if ( auto_rotate == 2 )
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if ( auto_rotate == 1 )
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);			// default

        // Assumes the intent carries extras; a missing "storage" key reads as 0 and so selects the
        // path branch.
        mStorageType = this.getIntent().getExtras().getInt( "storage" );

        if ( mStorageType == 2 ) {
            mWifiIpStr = this.getIntent().getExtras().getString("ip");
            mWifiPortVal = this.getIntent().getExtras().getInt("port");
            mWifiMacStr = this.getIntent().getExtras().getString("mac");
            mIdStr  = this.getIntent().getExtras().getString("auth_id");
            mPasswordStr = this.getIntent().getExtras().getString("auth_password");
        }
        else {
            mDefaultExternalRootPath = this.getIntent().getExtras().getString("path");
        }

        // When storage is 2, the model name must be non-null, because equals and compareTo are
        // called on it here and in finish.
        mFWModelName = this.getIntent().getExtras().getString("fw_model_name");
        mFWLangName  = this.getIntent().getExtras().getString("fw_lang_name");
        mFWVersionName = this.getIntent().getExtras().getString("fw_ver_name");
        mConfVersionName = this.getIntent().getExtras().getString("fw_conf_name");
        mFWLastUpdated = this.getIntent().getExtras().getString("fw_last_update_time");

        if (mStorageType == 2 )
        {
            if( mFWModelName.equals(mModel_1CH) == true || mFWModelName.compareTo(mModel_2CH) == 0) {
                mCommuManager = PTA_Application.getAmbaManager();
                if (mCommuManager != null) {
                    // Registers for manager events so onExternalDataChanged can turn connection
                    // errors into closing this screen.
                    mCommuManager.setOnExternalDataChangeListener(ConfigurationCLOUD_750GActFront.this);
                }
                // Runs only on first creation. On recreation the camera is not switched to file
                // view again.
                if (mCommuManager != null && savedInstanceState == null) {
                    int ret_n = 0;
                    try {
                        ret_n = mCommuManager.enterFileView( false );
                    } catch (CommuTimeoutException e) {
                        Log.e("WifiCameraListActivity", "CommuTimeoutException   " + e.toString());
                        e.printStackTrace();
                        // Calls super.finish() directly so the overridden finish does not try
                        // enterFileView(true) on a camera that just failed.
                        super.finish();
                        return;
                    } catch (CommuInvalidProtocolException e) {
                        Log.e("WifiCameraListActivity", "CommuInvalidProtocolException   " + e.toString());
                        e.printStackTrace();
                        super.finish();
                        return;
                    }

                    // A negative return counts as failure just like an exception, and the screen
                    // closes.
                    if( ret_n < 0 )
                    {
                        Log.e("WifiCameraListActivity", "ret_n " + ret_n);

                        super.finish();

                        return;
                    }
                }
            }
        }

        // Setting Menu1
        ArrayList<SettingMenuRow> list = new ArrayList<SettingMenuRow>();
        String intent_status_message = null;
        // Rows are added when a manager was obtained or the screen reads a storage path. For other
        // Wi-Fi models the list stays empty. Row 0 is the version line and row 1 opens firmware
        // settings.
        if( mCommuManager != null || mStorageType != 2) {
            // Builds the version line from a resource label, ": v" and the version; for example,
            // version 1.0 gives "<label>: v1.0".
            intent_status_message = getString(R.string.current_version) + ": v" + mFWVersionName;
            list.add(new SettingMenuRow(intent_status_message, -1));
            list.add(new SettingMenuRow(getString(R.string.FW_SETTING_TITLE), R.drawable.img_firmware_settings));
        }
        ListView lvDrawerMenu = (ListView) findViewById(R.id.lsit_setting_front);

        SettingMenu adapter = new SettingMenu(this, list);
        lvDrawerMenu.setAdapter(adapter);
        lvDrawerMenu.setTextFilterEnabled(true);
        lvDrawerMenu.setOnItemClickListener(clickListener);
    }

    /**
     * For Wi-Fi 750G models with a manager, refuses with a dialog when the device is saving or
     * already in setting mode. Otherwise it calls enterSetting(true) and launches the main
     * settings screen in mode 6 only if that succeeds. Other storage types and models launch
     * directly. goto_filelist_back is passed through unchanged.
     */
    private void showFirmwareSetting(boolean goto_filelist_back)
    {
        if (mStorageType == 2 )
        {
            if( mFWModelName.compareTo(mModel_1CH) == 0 || mFWModelName.compareTo(mModel_2CH) == 0) {
                if (mCommuManager != null) {
                    if( true==mCommuManager.isDeviceInSaving() || true==mCommuManager.isDeviceInSetting() ) {
                        String message_body = getString(R.string.setting_mode_fail);
                        CustomDialog mCustomDialog = new CustomDialog(ConfigurationCLOUD_750GActFront.this, R.drawable.dinfo, "", message_body, true, false);
                        mCustomDialog.show();
                        return ;
                    }

                    int ret_1 = 0;
                    try {
                        ret_1 = mCommuManager.enterSetting(true);
                    } catch (CommuTimeoutException e) {
                        e.printStackTrace();
                        // Both exceptions become -1, so the single check below handles every
                        // failure the same way.
                        ret_1 = -1;
                    } catch (CommuInvalidProtocolException e) {
                        e.printStackTrace();
                        ret_1 = -1;
                    }

                    if( ret_1 < 0 )
                    {
                        String message_body = getString(R.string.setting_mode_fail);
                        CustomDialog mCustomDialog = new CustomDialog(ConfigurationCLOUD_750GActFront.this, R.drawable.dinfo, "", message_body, true, false);
                        mCustomDialog.show();
                        return ;
                    }
                }
            }
        }

        Intent intentSetting = new Intent(ConfigurationCLOUD_750GActFront.this, ConfigurationCLOUD_750GActMain.class);
        // Passes the same connection fields the intent brought in: Wi-Fi details for storage 2,
        // the path otherwise.
        if (mStorageType == 2 ) {
            intentSetting.putExtra("ip", mWifiIpStr);
            intentSetting.putExtra("port", mWifiPortVal);
            intentSetting.putExtra("auth_id", mIdStr);
            intentSetting.putExtra("auth_password", mPasswordStr);
            intentSetting.putExtra("mac", mWifiMacStr);
        }
        else {
            intentSetting.putExtra("path", mDefaultExternalRootPath);
        }
        intentSetting.putExtra("mode", 6);
        intentSetting.putExtra("fw_model_name", mFWModelName);
        intentSetting.putExtra("fw_ver_name", mFWVersionName);
        intentSetting.putExtra("fw_conf_name", mConfVersionName);
        intentSetting.putExtra("storage", mStorageType);
        intentSetting.putExtra("goto_filelist_back", goto_filelist_back);
        intentSetting.putExtra("fw_last_update_time", mFWLastUpdated);
        startActivityForResult(intentSetting, 0);
        mIsShowMainActivity = true;
    }



    /**
     * Created as a field on the thread that builds the activity, so messages from the reconnect
     * task and from manager callbacks are handled there. Only "CommuStreamError" acts; the other
     * message types are received and ignored.
     */
    final Handler uiHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            String wifi_status = msg.getData().getString("wifi_message_type");
            if( wifi_status == null )
                ;
            else if( wifi_status.compareTo("weak_signal") == 0 ) {
            }
            else if( wifi_status.compareTo("no_signal_end") == 0 )
                ;

            String ConnectMessage = msg.getData().getString("type");
            if(ConnectMessage == null)
                ;
            else if ( ConnectMessage.compareTo("CommuStateChanged") == 0 ) {

            }
            else if ( ConnectMessage.compareTo("CommuStreamError") == 0 ) {
                Intent intent = new Intent();
                // Result 8012 goes to the caller, and doGlobalCancel makes finish close without
                // the file-view call.
                ConfigurationCLOUD_750GActFront.this.setResult(8012, intent);
                doGlobalCancel = true;
                ConfigurationCLOUD_750GActFront.this.finish();
            }
        }
    };

    private String get_downloaded_info(int mode)
    {
        String downloaded_str = null;

        String path = "/data/data/"+getPackageName()+"/files/";
        String filename = "downloaded_info.txt";

        String pathAndName = path + filename;

        FileInputStream is = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            try {
                is = new FileInputStream(pathAndName);
                isr = new InputStreamReader(is);
                reader = new BufferedReader(isr);

                if( mode == 0 )
                {
                    downloaded_str = reader.readLine();
                }
                else if( mode == 1 )
                {
                    String temp1, temp2;

                    temp1 = reader.readLine();
                    temp2 = reader.readLine();

                    downloaded_str = temp2;
                }
                else if( mode == 2 )
                {
                    String temp1, temp2, temp3;

                    temp1 = reader.readLine();
                    temp2 = reader.readLine();
                    temp3 = reader.readLine();

                    downloaded_str = temp3;
                }
            } catch (FileNotFoundException e) {
                Log.e("BlackVue", " " + e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("BlackVue", " " + e.getMessage());
                e.printStackTrace();
            }
        }
        finally {
            // Closes the reader, then the stream reader, then the file stream, each guarded on
            // null and ignoring close errors, so a partly built chain is still released.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                }
            }
            if( is != null )
            {
                try { is.close(); } catch (IOException e) {}
            }
        }
        return downloaded_str;
    }

    /**
     * For Wi-Fi 750G models with a manager, returns the camera to file view with
     * enterFileView(true) before closing. A failure still closes the screen. doGlobalCancel skips
     * this step.
     */
    @Override
    public void finish() {
        if( mStorageType == 2 )
        {
            if( doGlobalCancel == true ) {
                super.finish();
                return;
            }

            if( mFWModelName.equals(mModel_1CH) == true || mFWModelName.compareTo(mModel_2CH) == 0) {
                if (mCommuManager != null) {
                    int ret_1 = 0;
                    try {
                        ret_1 = mCommuManager.enterFileView(true);
                    } catch (CommuTimeoutException e) {
                        e.printStackTrace();

                        super.finish();
                        return;
                    } catch (CommuInvalidProtocolException e) {
                        e.printStackTrace();

                        super.finish();
                        return;
                    }

                    if( ret_1 < 0 )
                    {
                        super.finish();

                        return;
                    }
                }
            }
        }
        // Also reached when there is no manager, for other models, or for non-Wi-Fi storage.
        super.finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The result is set before the default back handling finishes the activity, so the caller
        // receives 1500.
        ConfigurationCLOUD_750GActFront.this.setResult(1500, intent);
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
        // Re-enables the menu rows guarded by mIsShowMainActivity.
        mIsShowMainActivity = false;

        int auto_rotate = mGlobApplication.isAutoRotation();
        if ( auto_rotate == 2 )
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if ( auto_rotate == 1 )
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);			// default

        // For every result except the three closing codes, fetches the current manager and
        // registers this screen as its listener again, so its events reach this screen after the
        // child screen returns.
        if( resultCode != 200000 && resultCode != 8011 && resultCode != 8012 )
        {
            mCommuManager = PTA_Application.getAmbaManager();
            if (mCommuManager != null)
                mCommuManager.setOnExternalDataChangeListener(ConfigurationCLOUD_750GActFront.this);
        }

        // 200000 closes through the overridden finish, so the camera is put back in file view.
        if( resultCode == 200000 ) {
            ConfigurationCLOUD_750GActFront.this.finish();
            return;
        }
        else if( resultCode == 8011 ) {
            // 8011 and 8012 are passed up to the caller, and doGlobalCancel skips the file-view
            // call on the way out.
            Intent intent = new Intent();
            ConfigurationCLOUD_750GActFront.this.setResult(8011, intent);
            doGlobalCancel = true;
            ConfigurationCLOUD_750GActFront.this.finish();
            return;
        }
        else if( resultCode == 8012 ) {
            Intent intent = new Intent();
            ConfigurationCLOUD_750GActFront.this.setResult(8012, intent);
            doGlobalCancel = true;
            ConfigurationCLOUD_750GActFront.this.finish();
            return;
        }
        else if( resultCode == CONF_RECONNECT ) {
            // CONF_RECONNECT (100) runs the reconnect task against the fixed AP address and skips
            // the setting-mode step below.
            mCommuManager = PTA_Application.getAmbaManager();
            mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
            mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
            mCommuReConnectAsyncTask.execute(new Void[]{});
            return;
        }

        if( mStorageType == 2 )	// Wifi
        {
            if( mFWModelName.compareTo(mModel_1CH) == 0 || mFWModelName.compareTo(mModel_2CH) == 0) {
                if (mCommuManager != null) {
                    int ret_1 = 0;
                    try {
                        // Calls enterSetting(false) on the return from a child screen. A timeout
                        // is only logged and ret_1 stays 0, while a protocol error returns at
                        // once; either way the method ends with no further action.
                        ret_1 = mCommuManager.enterSetting(false);
                    } catch (CommuTimeoutException e) {
                        e.printStackTrace();
                    } catch (CommuInvalidProtocolException e) {
                        e.printStackTrace();
                        return;
                    }

                    if( ret_1 < 0 )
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
     * States 1000 to 1005 post "CommuStateChanged", which uiHandler ignores. States 2, 3, 4, 5 and
     * 10 post "CommuStreamError", which closes the screen with 8012. Any other state is dropped.
     * Posting through uiHandler runs the closing on the handler's thread rather than the caller's.
     */
    @Override
    public void onExternalDataChanged(int state, int arga, int argb) {
        if( state == 1000 || state == 1001 || state == 1002 || state == 1003 || state == 1004 || state == 1005 ) {
            Message msg = uiHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("type", "CommuStateChanged");
            b.putInt("mode", state);
            msg.setData(b);
            uiHandler.sendMessage(msg);
        }
        else if( state == 2 || state == 3 || state == 10 || state == 4 || state == 5 ) {
            Message msg = uiHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("type", "CommuStreamError");
            b.putInt("mode", state );
            msg.setData(b);
            uiHandler.sendMessage(msg);
        }
    }
}
