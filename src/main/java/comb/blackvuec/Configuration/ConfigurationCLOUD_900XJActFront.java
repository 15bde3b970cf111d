/*
 * Runs the front menu of the device settings for a camera, reached either over Wi-Fi or through a
 * storage path. onCreate reads connection or path data and firmware names from the launching
 * intent. For Wi-Fi with one of the two listed model names, it switches the camera to file view
 * through the shared CommuManager and starts a reconnect task if that fails. Opening firmware
 * settings first asks the camera to enter setting mode. Returning from a child screen leaves
 * setting mode, and finish() switches back to file view. Manager events are relayed through
 * uiHandler, where a stream error closes the screen with result 8012.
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
import java.util.List;

public class ConfigurationCLOUD_900XJActFront extends AppCompatActivity implements CommuDataExternalChangeListener, GlobalDefine {
    private static final String TAG = ConfigurationCLOUD_900XJActFront.class.getSimpleName();
    /**
     * These codes are compared against list positions in clickListener, except CONF_RECONNECT.
     * CONF_RECONNECT is a child result code and shares the value 100 with APP_CONF.
     */
    public static final int FW_CONF = 1;
    public static final int UPGRADE_CONF = 2;
    public static final int APP_CONF = 100;
    public static final int SIM_CARD = 3;
    public static final int CONF_RECONNECT = 100;
    private String mFWModelName;
    private String mFWLangName;
    private String mFWVersionName;
    private String mConfVersionName;
    private String mWifiIpStr;
    private int mWifiPortVal;
    private String mWifiMacStr;
    private String mIdStr;
    private String mPasswordStr;
    private int mStorageType; // 2: Wi-Fi
    private String mDefaultExternalRootPath;
    /**
     * Set when the screen closes because of a stream error or a child's 8011/8012 result, so
     * finish() skips the file-view request to the camera.
     */
    private boolean doGlobalCancel	= false;
    /**
     * True from the moment a child screen is started from the menu until onActivityResult clears
     * it; while set, the firmware and upgrade rows ignore clicks.
     */
    private boolean mIsShowMainActivity = false;
    /**
     * Camera commands are sent only when mFWModelName equals one of these two names and the
     * storage type is 2.
     */
    private final String mModel_2CH = "900XJ2";
    private final String mModel_1CH = "900XJ1";
    private CommuManager	mCommuManager;
    private PTA_Application		mGlobApplication;
    private CommuReConnectAsyncTask mCommuReConnectAsyncTask;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity. Messages posted from the reconnect task's background thread are
     * handled there.
     */
    final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Update messages
            String type = msg.getData().getString("wifi_message_type");
            // Both Wi-Fi message types are accepted but no action is taken for them.
            if (type != null && 0 == type.compareTo("weak_signal")) {
            } else if (type != null && 0 == type.compareTo("no_signal_end")) {
                // Do nothing.
            }
            type = msg.getData().getString("type");
            // State changes are ignored here; only a stream error ends the screen.
            if (type != null && 0 == type.compareTo("CommuStateChanged")) {
            } else if (type != null && 0 == type.compareTo("CommuStreamError")) {
                Intent intent = new Intent();
                // Returns 8012 to the caller, the same code forwarded from children in
                // onActivityResult. doGlobalCancel is set before finish() so the override closes
                // at once without talking to the camera.
                setResult(8012, intent);
                doGlobalCancel = true;
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PTA_Application.setStatusBarColor(this);
        setContentView(R.layout.activity_setting_front);
        this.mGlobApplication = (PTA_Application) getApplicationContext();
        // Preference 2 maps to portrait, 1 to landscape and any other value to unspecified;
        // onActivityResult repeats this mapping.
        int isAutoRotation = this.mGlobApplication.isAutoRotation();
        if (isAutoRotation == 2) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (isAutoRotation == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // The intent must carry extras with "storage". Storage 2 takes the network address and
        // credentials, and any other value takes only the root path.
        mStorageType = this.getIntent().getExtras().getInt("storage");
        if (mStorageType == 2) { // Wi-Fi
            mWifiIpStr 		= getIntent().getExtras().getString("ip");
            mWifiPortVal 	= getIntent().getExtras().getInt("port");
            mWifiMacStr 	= getIntent().getExtras().getString("mac");
            mIdStr 			= getIntent().getExtras().getString("auth_id");
            mPasswordStr 	= getIntent().getExtras().getString("auth_password");
        } else {
            mDefaultExternalRootPath =  this.getIntent().getExtras().getString("path");
        }
        // Read for every storage type. With storage 2, mFWModelName is compared with equals, so it
        // must be present.
        mFWModelName       = getIntent().getExtras().getString("fw_model_name");
        mFWLangName        = getIntent().getExtras().getString("fw_lang_name");
        mFWVersionName     = getIntent().getExtras().getString("fw_ver_name");
        mConfVersionName   = getIntent().getExtras().getString("fw_conf_name");

        if(mStorageType == 2 && (mFWModelName.equals(mModel_1CH) || mFWModelName.equals(mModel_2CH))) {
            mCommuManager = PTA_Application.getAmbaManager();
            if(null != mCommuManager) {
                // Set the external data change listener.
                mCommuManager.setOnExternalDataChangeListener(this);
                // Only on first creation, not when the activity is recreated from saved state, is
                // the camera asked to enter file view.
                if(null == savedInstanceState) {

                    int ret_n = 0;
                    try {
                        // Timeouts and protocol errors close through super.finish(), which
                        // bypasses this class's finish() and its extra camera request.
                        ret_n = mCommuManager.enterFileView(false);
                    } catch (CommuTimeoutException e) {
                        Log.e( "WifiCameraListActivity", "CommuTimeoutException   " + e.toString());
                        e.printStackTrace();
                        super.finish();
                        return;
                    } catch (CommuInvalidProtocolException e) {
                        Log.e( "WifiCameraListActivity", "CommuInvalidProtocolException   " + e.toString());
                        e.printStackTrace();
                        super.finish();
                        return;
                    }
                    // A negative reply starts the reconnect task, which targets the static
                    // access-point address instead of mWifiIpStr.
                    if(ret_n < 0) {
                        Log.e( "WifiCameraListActivity", "ret_n " + ret_n);
                        mCommuManager = PTA_Application.getAmbaManager();

                        mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
                        mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
                        mCommuReConnectAsyncTask.execute();
                    }
                }
            }
        }
        List<SettingMenuRow> settingMenuList = new ArrayList<SettingMenuRow>();
        // Without a device manager over Wi-Fi the list stays empty. Otherwise, or from a storage
        // path, row 0 is the version line (icon -1, never clicked) and row 1 is firmware settings,
        // matching FW_CONF = 1.
        if(mCommuManager != null || mStorageType != 2) {
            settingMenuList.add(new SettingMenuRow(getString(R.string.current_version) + ": v" + mFWVersionName, -1));
            settingMenuList.add(new SettingMenuRow(getString(R.string.FW_SETTING_TITLE), R.drawable.img_firmware_settings));
        }

        // The adapter receives the same list built above; getView reads rows by position from it.
        ListView lsit_firmware_setting = (ListView)this.findViewById(R.id.lsit_setting_front);
        lsit_firmware_setting.setAdapter(new SettingMenu(this, (ArrayList<SettingMenuRow>) settingMenuList));
        lsit_firmware_setting.setTextFilterEnabled(true);
        lsit_firmware_setting.setOnItemClickListener(clickListener);
    }

    /**
     * An instance field initializer, so it already exists when onCreate attaches it to the list.
     */
    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            if(pos == FW_CONF){
                // Ignores the tap while a previously started child screen has not returned.
                if(mIsShowMainActivity) return;

                // Passing false sends "goto_filelist_back" as false to the settings screen.
                showFirmwareSetting(false);
            }else if(pos == UPGRADE_CONF){
                if(mIsShowMainActivity) return;

                // Only the address and port are passed for the connection. Both are unset (null
                // and 0) when storage is not 2.
                Intent intent = new Intent(ConfigurationCLOUD_900XJActFront.this, FirmwareUpgrader.class);
                intent.putExtra("upgrade_model", mFWModelName);
                intent.putExtra("upgrade_language", mFWLangName);
                intent.putExtra("config_version", mConfVersionName);
                //Connection
                intent.putExtra("target_ip", mWifiIpStr);
                intent.putExtra("target_port", mWifiPortVal);

                startActivityForResult(intent, 0);
                mIsShowMainActivity = true;
            } else if(pos == APP_CONF) {
                // Opens the settings screen in mode 2 with no connection extras.
                Intent intent = new Intent(ConfigurationCLOUD_900XJActFront.this, ConfigurationCLOUD_900XJActMain.class);
                intent.putExtra("mode",  2);
                startActivityForResult(intent, 0);
            } else if(pos == SIM_CARD) {
                String SIM_STATUS = null;
                try {
                    // If the status query times out or fails the protocol, the tap is dropped
                    // without opening the SIM screen.
                    SIM_STATUS = mCommuManager.getSIMCardStatus();
                } catch (CommuTimeoutException e) {
                    return;
                } catch (CommuInvalidProtocolException e) {
                    return;
                }
                Intent intent = new Intent(ConfigurationCLOUD_900XJActFront.this, SIMActivationActivity.class);
                intent.putExtra("SIM_STATUS", SIM_STATUS);
                startActivityForResult(intent, 0);
            }
        }
    };

    /**
     * Opens the firmware settings screen. For Wi-Fi cameras of the two models, it first switches
     * the camera into setting mode and stops with a dialog if that is not possible.
     */
    private void showFirmwareSetting(boolean fromFiles){
        if(mStorageType == 2 && (mFWModelName.equals(mModel_1CH) || mFWModelName.equals(mModel_2CH))) {
            if(mCommuManager != null) {
                // A camera that is saving, or already in setting mode, is refused before any
                // command is sent.
                if( true == mCommuManager.isDeviceInSaving() ||
                        true == mCommuManager.isDeviceInSetting()){
                    String msg_name = getString(R.string.setting_mode_fail);
                    CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo, "", msg_name, true, false);
                    dialog.show();
                    return;
                }
                int ret_n = 0;
                try {
                    // The argument true requests entering setting mode; onActivityResult later
                    // sends false to leave it.
                    ret_n = mCommuManager.enterSetting(true);
                } catch (CommuTimeoutException e) {
                    e.printStackTrace();
                    ret_n = -1;
                } catch (CommuInvalidProtocolException e) {
                    e.printStackTrace();
                    ret_n = -1;
                }
                // The settings screen opens only after the camera confirms setting mode; a
                // timeout or protocol error gets the same message as a refusal.
                if(ret_n < 0) {
                    String msg_name = getString(R.string.setting_mode_fail);
                    CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo, "", msg_name, true, false);
                    dialog.show();
                    return;
                }
            }
        }

        // Show the setting list
        Intent intent = new Intent(ConfigurationCLOUD_900XJActFront.this, ConfigurationCLOUD_900XJActMain.class);

        // The extras mirror what onCreate read, so the settings screen gets the same connection or
        // path data.
        if(mStorageType == 2) {
            intent.putExtra("ip", mWifiIpStr);
            intent.putExtra("port", mWifiPortVal);
            intent.putExtra("auth_id", mIdStr);
            intent.putExtra("auth_password", mPasswordStr);
            intent.putExtra("mac", mWifiMacStr);
        } else {
            intent.putExtra("path", mDefaultExternalRootPath);
        }
        // Mode 6 selects the firmware settings view, as opposed to mode 2 used for the application
        // settings row.
        intent.putExtra("mode",  6);
        intent.putExtra("fw_model_name", mFWModelName);
        intent.putExtra("fw_ver_name", mFWVersionName);
        intent.putExtra("fw_conf_name", mConfVersionName);
        intent.putExtra("storage", mStorageType);
        intent.putExtra("goto_filelist_back", fromFiles);

        startActivityForResult(intent, 0);
        // Set after launching so that later taps are ignored until the result arrives.
        mIsShowMainActivity = true;
    }

    /**
     * One menu row. The icon of the version row is -1 and is never used, because getView ignores
     * icons at position 0.
     */
    private class SettingMenuRow {
        public SettingMenuRow(String title, int iconImageResId) {
            this.title = title;
            this.iconImageResId = iconImageResId;
        }

        public String title;
        public int iconImageResId;
    }
    /**
     * Lays out row 0 as a firmware info line and every later row as a title with an icon. A new
     * view is inflated on each call, so convertView is not reused.
     */
    public class SettingMenu extends ArrayAdapter<SettingMenuRow> {

        Context context;
        ArrayList<SettingMenuRow> settingMenuArrayList;

        public SettingMenu(Context context,ArrayList<SettingMenuRow> objects) {
            super(context, R.layout.row_drawer_menu, objects);
            this.context = context;
            this.settingMenuArrayList = objects;
        }

        /**
         * Must be greater than every value getItemViewType returns; the types used are 0 and 1.
         */
        @Override
        public int getViewTypeCount() {
            // menu type count
            return 2;
        }

        /**
         * Position 0 gets type 0 (info layout) and every other position gets type 1, matching the
         * branch in getView.
         */
        @Override
        public int getItemViewType(int position) {
            // current menu type
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getCount() {
            return settingMenuArrayList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast holds because the adapter is built with this activity as its context.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            View view = null;
            if(position == 0){
                view = inflater.inflate(R.layout.device_setting_menu_firmware_info, null);
                TextView txt_title = (TextView) view.findViewById(R.id.setting_menu_fw_info);
                txt_title.setText(settingMenuArrayList.get(position).title);
                // The version row is shown disabled, unlike the icon rows.
                view.setEnabled(false);
            }else{
                view = inflater.inflate(R.layout.device_setting_menu, null);
                TextView txt_title = (TextView) view.findViewById(R.id.setting_menu_title);
                txt_title.setText(settingMenuArrayList.get(position).title);

                ImageView imgIcon = (ImageView) view.findViewById(R.id.setting_menu_image);
                // The row's stored resource id becomes the icon background, for example
                // img_firmware_settings for row 1.
                imgIcon.setBackgroundResource(settingMenuArrayList.get(position).iconImageResId);
            }

            return view;
        }
    }

    private String get_downloaded_info(int DOWNLOAD_INFO) {
        String downloadedInfo = null;
        // The path is built by hand from the package name under /data/data.
        String rootPath = "/data/data/" + getPackageName() + "/files/";
        FileInputStream fstream = null;
        InputStreamReader in = null;
        BufferedReader br = null;
        try {
            String filename = rootPath + "downloaded_info.txt";
            fstream = new FileInputStream(filename);
            in = new InputStreamReader(fstream);
            br = new BufferedReader(in);
            if(DOWNLOAD_INFO == 0 ) {
                downloadedInfo = br.readLine();
            } else if(DOWNLOAD_INFO == 1) {
                br.readLine();
                downloadedInfo = br.readLine();
            } else if(DOWNLOAD_INFO == 2) {
                br.readLine();
                br.readLine();
                downloadedInfo = br.readLine();
            }
        } catch (FileNotFoundException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
        }
        finally {
            // Each stream is closed in its own try so that a failure closing one does not skip the
            // others.
            try {
                if (br != null) br.close();
            } catch (IOException e) {
            }
            try {
                if (in != null) in.close();
            } catch (IOException e) {
            }
            try {
                if (fstream != null) fstream.close();
            } catch (IOException e) {
            }
        }
        return  downloadedInfo;
    }

    /**
     * Before closing a Wi-Fi screen for the two models, asks the camera to go back to file view.
     * The screen closes whether that succeeds, fails or throws. The request is skipped when
     * doGlobalCancel is set.
     */
    @Override
    public void finish() {

        if(mStorageType == 2) { // Wi-Fi
            if(doGlobalCancel) {
                super.finish();
                return;
            }

            if(mFWModelName.equals(mModel_1CH) || mFWModelName.equals(mModel_2CH)) {
                if(mCommuManager != null) {
                    int ret_n = 0;
                    try {
                        // The argument true here differs from the false sent in onCreate and after
                        // reconnecting.
                        ret_n = mCommuManager.enterFileView( true );
                    } catch (CommuTimeoutException e) {
                        e.printStackTrace();
                        super.finish();
                        return;
                    } catch (CommuInvalidProtocolException e) {
                        e.printStackTrace();
                        super.finish();
                        return;
                    }
                    if(ret_n < 0) {
                        super.finish();
                        return;
                    }
                }
            }
        }
        super.finish();
    }

    /**
     * The result 1500 must be set before super.onBackPressed(), which ends the activity and
     * delivers whatever result is set at that moment.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(1500, intent);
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
     * Handles every child result. It clears the click guard, reapplies orientation and
     * re-registers this screen as the manager's listener, then acts on the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mIsShowMainActivity = false;
        int isAutoRotation = this.mGlobApplication.isAutoRotation();
        if (isAutoRotation == 2) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (isAutoRotation == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // Reinitialize AMBA manager, especially its listener.
        this.mCommuManager = PTA_Application.getAmbaManager();
        // The manager may be null here, for example when storage is not Wi-Fi, so the listener is
        // set only when one exists.
        if(null != this.mCommuManager) {
            this.mCommuManager.setOnExternalDataChangeListener(this);
        }
        // 200000 closes this screen without setting a result of its own.
        if ( resultCode == 200000 ) {
            // Close this activity.
            this.finish();
        } else if ( resultCode == 8011 ) {
            // 8011 and 8012 are passed up unchanged, and doGlobalCancel makes finish() skip the
            // camera request.
            setResult(8011, new Intent());
            doGlobalCancel	= true;
            finish();
        } else if ( resultCode == 8012 ) {
            setResult(8012, new Intent());
            doGlobalCancel	= true;
            finish();
        } else if ( resultCode == CONF_RECONNECT ) {
            this.mCommuManager = PTA_Application.getAmbaManager();
            mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
            mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
            mCommuReConnectAsyncTask.execute();
        } else {
            // Any other code, including 1500 from a child's back press, asks the camera to leave
            // setting mode. Errors and negative replies are dropped silently.
            if(mStorageType == 2 && (mFWModelName.equals(mModel_1CH) || mFWModelName.equals(mModel_2CH))) {
                if(mCommuManager != null) {
                    int ret_n = 0;
                    try {
                        ret_n = mCommuManager.enterSetting( false );
                    } catch (CommuTimeoutException e) {
                        e.printStackTrace();
                        return;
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


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called by the manager when its data changes. Event codes are turned into handler messages so
     * the work runs on the handler's thread.
     */
    @Override
    public void onExternalDataChanged(int eventType, int paramInt1, int paramInt2) {
        switch (eventType) {
            // Camera state changes
            case 1000:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
                Message msg1 = uiHandler.obtainMessage();
                Bundle bundle1 = new Bundle();
                bundle1.putString("type", "CommuStateChanged");
                bundle1.putInt("mode", eventType);
                msg1.setData(bundle1);
                uiHandler.sendMessage(msg1);
                break;
            // Errors
            case 2:
            case 3:
            case 4:
            case 5:
            case 10:
                Message msg2 = uiHandler.obtainMessage();
                Bundle bundle2 = new Bundle();
                bundle2.putString("type", "CommuStreamError");
                bundle2.putInt("mode", eventType);
                msg2.setData(bundle2);
                uiHandler.sendMessage(msg2);
                break;
            // Any other event code is ignored.
            default:
                break;
        }
    }
    /**
     * Closes and reopens the camera link in the background and then requests file view, with a
     * progress dialog shown during the work.
     */
    public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void> {
        /**
         * Separate from the activity's field of the same name; setIPStr must be called before
         * execute().
         */
        private String mWifiIpStr;
        private ProgressDialog dialog;
        public void setIPStr(String ipStr) {
            mWifiIpStr = ipStr;
        }

        /**
         * Set to true when the task is cancelled.
         */
        private MutableBoolean  cancel_oper = new MutableBoolean(false);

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
            // Runs on the UI thread before doInBackground. onPostExecute or onCancelled removes
            // the dialog again.
            PTA_Application.createCustomProgress(ConfigurationCLOUD_900XJActFront.this, "", getString(R.string.please_wait));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            boolean ret_b = false;
            int ret_n = 0;
            int retry_count = 0;
            Log.e(TAG ,"Reconnect" );
            // Waits 3 seconds before the first attempt.
            try { Thread.sleep( 3000 ); } catch(InterruptedException e) { e.printStackTrace(); }
            // Each round closes and reopens the link, and timeouts and failed opens count toward the limit.
            // The fourth timeout posts a "CommuStreamError" with mode 5, which closes this screen
            // with result 8012. The earlier timeouts each wait 1000 ms before the next attempt.
            while(true) { // Try to wait the event log of TCP/IP connection.
                // Ends the loop once the retry count passes 3. This is how the loop ends after a
                // fourth failed open.
                if(retry_count > 3) {
                    break;
                }
                // The event log is cleared before reopening so that the flag polled below reflects
                // this attempt only.
                mCommuManager.clearCallbackEventLog();
                try {
                    mCommuManager.close();
                    ret_n = mCommuManager.open(mWifiIpStr, null);
                } catch (CommuTimeoutException e) {
                    if(++retry_count > 3) { // WiFi connection issue
                        Message msg2 = uiHandler.obtainMessage();
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("type", "CommuStreamError");
                        bundle2.putInt("mode", 5);
                        msg2.setData(bundle2);
                        uiHandler.sendMessage(msg2);
                        break;
                    }
                    try { Thread.sleep( 1000 ); } catch(InterruptedException e2) { e2.printStackTrace(); }
                    continue;
                }
                ret_b = mCommuManager.getCallbackEventLog();

                int waitCnt = 0;
                // Polls up to 30 more times, 1 second apart, so each attempt waits at most about
                // 30 seconds. The loop goes on even if the flag never turns true.
                while(false == ret_b && waitCnt < 30) {
                    ret_b = mCommuManager.getCallbackEventLog();
                    ++waitCnt;
                    try { Thread.sleep( 1000 ); } catch(InterruptedException e) { e.printStackTrace(); }
                }
                // A negative open result counts as a retry. On the fourth failure the error
                // message is posted, and continue then reaches the exit check at the top. The
                // count runs 1, 2 and 3, each followed by a retry, and 4 leads to the error and
                // the exit.
                if(ret_n < 0) {
                    if(++retry_count > 3) {
                        Message msg2 = uiHandler.obtainMessage();
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("type", "CommuStreamError");
                        bundle2.putInt("mode", 5);
                        msg2.setData(bundle2);
                        uiHandler.sendMessage(msg2);
                    }
                    continue;
                }
                try {
                    // After a successful open, file view is requested. Errors are only logged, and
                    // the loop ends either way.
                    ret_n = mCommuManager.enterFileView( false );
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
}
