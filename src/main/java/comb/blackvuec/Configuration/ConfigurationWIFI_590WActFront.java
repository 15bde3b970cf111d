/*
 * Shows the front settings menu for a dashcam reached either over Wi-Fi (storage type 2) or
 * through a file path, with a firmware-version row and a firmware-settings row. For the two 590W
 * model names over Wi-Fi, it uses the shared CommuManager: it calls enterFileView(false) on
 * creation, calls enterSetting(true) before opening ConfigurationWIFI_590WActMain, and calls
 * enterFileView(true) when the screen finishes. The child screen's result code decides what
 * happens next: finish, pass a cancel code up, reconnect through CommuReConnectAsyncTask, or call
 * enterSetting again. Connection events arrive through onExternalDataChanged and are reposted to
 * uiHandler, where a stream error sets result 8012 and finishes. doGlobalCancel marks those forced
 * exits so finish() skips the file-view call.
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

public class ConfigurationWIFI_590WActFront extends AppCompatActivity implements CommuDataExternalChangeListener, GlobalDefine
{
    private static final String TAG = ConfigurationWIFI_590WActFront.class.getSimpleName();

    /**
     * Connection extras are read only when mStorageType is 2. They are passed on to the settings
     * screen, and ip and port also go to the upgrader.
     */
    private String mWifiIpStr;
    private int mWifiPortVal;
    private String mWifiMacStr;
    private String mIdStr;
    private String mPasswordStr;
    private int mStorageType;
    /**
     * Read only when the storage type is anything other than 2.
     */
    private String mDefaultExternalRootPath;
    /**
     * Only these two model names enable the CommuManager calls. Any other model skips them, and
     * the screen works from the intent extras alone.
     */
    private final String mModel_2CH = "590W2";
    private final String mModel_1CH = "590W1";

    private String mFWModelName;
    private String mFWVersionName;
    private String mConfVersionName;
    private String mFWLangName;

    private PTA_Application mGlobApplication = null;

    private CommuReConnectAsyncTask mCommuReConnectAsyncTask = null;
    private CommuManager mCommuManager  = null;

    /**
     * APP_CONF and CONF_RECONNECT share the value 100 but are compared against different things.
     * APP_CONF is compared with list positions in clickListener, and CONF_RECONNECT with the child
     * screen's result code in onActivityResult.
     */
    public static final int APP_CONF    = 100;
    public static final int CONF_RECONNECT    = 100;
    public static final int FW_CONF    = 0x01;
    public static final int UPGRADE_CONF   = 0x02;

    /**
     * Set when the screen closes because of a forwarded 8011 or 8012 code or a stream error.
     * finish() then calls super.finish() straight away, without any CommuManager call.
     */
    private boolean doGlobalCancel     = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        PTA_Application.setStatusBarColor(this);

        setContentView(R.layout.activity_setting_front);


        mGlobApplication = (PTA_Application)getApplicationContext();
        // A value of 2 forces portrait, 1 forces landscape, and any other value leaves orientation
        // to the system. The same mapping is reapplied in onActivityResult when a child screen
        // returns.
        int orient_mode = mGlobApplication.isAutoRotation();
        if(orient_mode == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if(orient_mode == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }


        // The launching intent must carry extras, because getExtras() is used without a check.
        // Storage 2 means a Wi-Fi connection described by ip, port, mac and credentials; any other
        // value means a path.
        mStorageType	= getIntent().getExtras().getInt("storage");

        if(mStorageType == 2) {
            mWifiIpStr = getIntent().getExtras().getString("ip");
            mWifiPortVal = getIntent().getExtras().getInt("port");
            mWifiMacStr = getIntent().getExtras().getString("mac");
            mIdStr=getIntent().getExtras().getString("auth_id");
            mPasswordStr=getIntent().getExtras().getString("auth_password");
        }
        else {
            mDefaultExternalRootPath = getIntent().getExtras().getString("path");
        }

        // Read for both storage types. For storage 2 it must be non-null, since equals is called
        // on it below and again in finish() and showFirmwareSetting.
        mFWModelName = getIntent().getExtras().getString("fw_model_name");
        mFWLangName = getIntent().getExtras().getString("fw_lang_name");
        mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
        mConfVersionName = getIntent().getExtras().getString("fw_conf_name");

        // --- check setting mode for supported model (590W)
        if(mStorageType == 2) {
            if(mFWModelName.equals(mModel_2CH) || mFWModelName.equals(mModel_1CH)) {

                // The manager is the shared instance held by PTA_Application. Registering this
                // activity as its listener routes connection events into onExternalDataChanged.
                mCommuManager = PTA_Application.getAmbaManager();
                if( null != mCommuManager ) {
                    mCommuManager.setOnExternalDataChangeListener(this);

                    // enterFileView runs only on a fresh start. When the activity is recreated,
                    // the saved state is non-null and the call is skipped.
                    if(null == savedInstanceState) {
                        int ret_n=0;
                        try {
                            ret_n = mCommuManager.enterFileView(false);
                        } catch (CommuTimeoutException e) {
                            Log.e("WifiCameraListActivity", "CommuTimeoutException   " + e.toString());
                            e.printStackTrace();
                            // super.finish() is used here instead of finish(), so the
                            // enterFileView(true) call in the overridden finish() is not made
                            // after this failure.
                            super.finish();
                            return;
                        } catch (CommuInvalidProtocolException e) {
                            Log.e("WifiCameraListActivity", "CommuInvalidProtocolException   " + e.toString());
                            e.printStackTrace();
                            super.finish();
                            return;
                        }

                        // A negative return is handled like the exceptions: the screen closes
                        // without building the menu.
                        if( 0>ret_n ) {
                            Log.e("WifiCameraListActivity", "ret_n "+ret_n);
                            super.finish();
                            return;
                        }
                    }
                }
            }
        }

        ArrayList<SettingMenuRow> mMenu = new ArrayList<SettingMenuRow>();

        if( null != mCommuManager || mStorageType != 2 ) {
            // The version row gets -1 as its icon because SettingMenu.getView never reads the icon
            // for position 0.
            mMenu.add(new SettingMenuRow(getString(R.string.current_version) + ": v" + mFWVersionName, -1));
            mMenu.add(new SettingMenuRow(getString(R.string.FW_SETTING_TITLE), R.drawable.img_firmware_settings));
        }

        ListView mMainMenuListView = (ListView) findViewById(R.id.lsit_setting_front);
        SettingMenu mMainMenu = new SettingMenu(ConfigurationWIFI_590WActFront.this, mMenu);
        mMainMenuListView.setAdapter(mMainMenu);
        mMainMenuListView.setTextFilterEnabled(true);
        mMainMenuListView.setOnItemClickListener(clickListener);
    }

    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id)
        {
            // Positions map to rows: 0 is the disabled version row and 1 (FW_CONF) is the
            // firmware-settings row. Both rows are added when a CommuManager exists or the screen
            // reads a storage path, so with no manager over Wi-Fi the list is empty.
            if(position == UPGRADE_CONF)
            {
                Intent intent = new Intent(ConfigurationWIFI_590WActFront.this, FirmwareUpgrader.class);
                intent.putExtra("upgrade_model", mFWModelName);
                intent.putExtra("upgrade_language", mFWLangName);
                intent.putExtra("config_version", mConfVersionName);

                intent.putExtra("target_ip", mWifiIpStr);
                intent.putExtra("target_port", mWifiPortVal);

                startActivityForResult(intent, 0);
            }
            else if(position == APP_CONF)
            {
                Intent intent = new Intent(ConfigurationWIFI_590WActFront.this, ConfigurationWIFI_590WActMain.class);
                intent.putExtra("mode", 2);

                startActivityForResult(intent, 0);
            }
            else if(position == FW_CONF)
            {
                // This row always passes false, so the settings screen receives goto_filelist_back
                // as false from here.
                showFirmwareSetting(false);
            }
        }
    };

    /**
     * For a 590W over Wi-Fi with a manager, this refuses with a setting_mode_fail dialog when the
     * device reports saving or setting. Otherwise it calls enterSetting(true) and stops if that
     * fails. In every other case it goes straight to launching ConfigurationWIFI_590WActMain in
     * mode 6, whose result code is handled in onActivityResult.
     */
    private void showFirmwareSetting(boolean goto_filelist_back)
    {
        if(mStorageType == 2) {
            if(mFWModelName.equals(mModel_2CH) || mFWModelName.equals(mModel_1CH)) {
                if(null != mCommuManager) {
                    String strTitle = "";
                    String strMsg = "";
                    // Both busy flags are checked before any enterSetting call, so a device
                    // reporting either state gets no command from this screen.
                    if ( true == mCommuManager.isDeviceInSaving()
                            || true == mCommuManager.isDeviceInSetting() ) {

                        strMsg = getString(R.string.setting_mode_fail);
                        CustomDialog mDialog = new CustomDialog(this,
                                R.drawable.dinfo, strTitle, strMsg, true, false);
                        mDialog.show();
                        return;
                    }

                    int ret;
                    try {
                        // On a timeout or protocol error the settings screen is not opened and
                        // setting_mode_fail is shown.
                        ret = mCommuManager.enterSetting(true);
                    } catch (CommuTimeoutException e) {
                        e.printStackTrace();
                        ret = -1;
                    } catch (CommuInvalidProtocolException e) {
                        e.printStackTrace();
                        ret = -1;
                    }
                    if (ret < 0) {
                        strMsg = getString(R.string.setting_mode_fail);
                        CustomDialog mDialog = new CustomDialog(this,
                                R.drawable.dinfo, strTitle, strMsg, true, false);
                        mDialog.show();
                        return;
                    }

                }
            }
        }
        Intent intent = new Intent(ConfigurationWIFI_590WActFront.this, ConfigurationWIFI_590WActMain.class);

        // Same split as in onCreate: connection extras for storage 2 and the path otherwise, so
        // the settings screen receives what this screen was given.
        if(mStorageType == 2) {
            intent.putExtra("ip", mWifiIpStr);
            intent.putExtra("port", mWifiPortVal);
            intent.putExtra("auth_id", mIdStr);
            intent.putExtra("auth_password", mPasswordStr);
            intent.putExtra("mac", mWifiMacStr);
        }
        else {
            intent.putExtra("path", mDefaultExternalRootPath);
        }

        intent.putExtra("mode", 6);
        intent.putExtra("fw_model_name", mFWModelName);
        intent.putExtra("fw_ver_name", mFWVersionName);
        intent.putExtra("fw_conf_name", mConfVersionName);      // config
        intent.putExtra("storage", mStorageType);
        intent.putExtra("goto_filelist_back", goto_filelist_back);
        startActivityForResult(intent, 0);
    }

    /**
     * Reads downloaded_info.txt from the app's files directory and returns line buffer_index (0, 1
     * or 2), reading and discarding the earlier lines. It returns null when the file is missing,
     * on a read error, when the index is outside 0..2, or when the file has too few lines, since
     * readLine returns null at the end of the stream.
     */
    private String get_downloaded_info(int buffer_index)
    {
        String str = null;
        final String directory_path = "/data/data/" + getPackageName() + "/files/";

        InputStreamReader iReader = null;
        BufferedReader br = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(directory_path + "downloaded_info.txt");
            iReader = new InputStreamReader(fis);
            br = new BufferedReader(iReader);

            // returns the line selected by buffer_index (0..2)
            if(buffer_index == 0) {

                str = br.readLine();
            }else if(buffer_index == 1) {

                br.readLine();
                str = br.readLine();
            }else if(buffer_index == 2) {

                br.readLine();
                br.readLine();
                str = br.readLine();
            }
        } catch (FileNotFoundException e) {
            Log.e( "BlackVue", " " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e( "BlackVue", " " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Each reader is closed in its own try and close failures are ignored, so a failure on
            // one does not stop the others from being closed.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
            if (iReader != null) {
                try {
                    iReader.close();
                } catch (IOException e) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return str;
    }


    @Override
    public void finish()
    {
        if(mStorageType == 2) {
            if(doGlobalCancel) {
                super.finish();
                return;
            }

            if(mFWModelName.equals(mModel_2CH) || mFWModelName.equals(mModel_1CH)) {
                if( null != mCommuManager ) {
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

                    if( 0>ret ) {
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
        Intent intent = new Intent();
        // Result 1500 is set before the default back handling, so it is the result the caller
        // receives on a back press.
        setResult(1500, intent);

        super.onBackPressed();
   }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        int orient_mode = mGlobApplication.isAutoRotation();
        if(orient_mode == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if(orient_mode == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        mCommuManager = PTA_Application.getAmbaManager();
        if( null != mCommuManager )
        {
            mCommuManager.setOnExternalDataChangeListener(this);
        }

        if(resultCode == 200000)   finish();
        else if(resultCode == 8011)
        {
            // The same code is set as this screen's own result so that its caller receives it too.
            setResult(8011, new Intent());
            doGlobalCancel = true;
            finish();
        }

        else if( resultCode == 8012 ){
            setResult(8012,new Intent());
            doGlobalCancel = true;
            finish();
        }
        else
        {
            if(resultCode == CONF_RECONNECT)
            {
                // The manager is fetched again before the task runs because doInBackground uses it
                // through this field. The target address is always PTA_Application.AP_STATIC_IP,
                // not mWifiIpStr.
                mCommuManager = PTA_Application.getAmbaManager();
                mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
                mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
                mCommuReConnectAsyncTask.execute();
            }
            else
            {
                if(mStorageType == 2) {

                    if(mFWModelName.equals(mModel_2CH) || mFWModelName.equals(mModel_1CH)) {
                        if(null != mCommuManager) {
                            int ret = 0;
                            try {
                                // This passes false, where showFirmwareSetting passes true. The
                                // return value and exceptions only decide an early return; the
                                // method ends right after in either case.
                                ret = mCommuManager.enterSetting(false);
                            } catch (CommuTimeoutException e) {
                                e.printStackTrace();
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
        }


    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Created with the no-argument Handler constructor while the activity is being constructed, so
     * it is bound to the main looper and handleMessage runs on the UI thread. Work on other
     * threads, such as CommuReConnectAsyncTask.doInBackground, posts here so that setResult and
     * finish() run on that thread.
     */
    final Handler uiHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);


            // Messages are matched on two keys. Only a type of CommuStreamError leads to any
            // action.
            String messageType = msg.getData().getString("wifi_message_type");
            if(messageType != null)
            {
                if(messageType.compareTo("weak_signal") == 0)
                {
                }
                else if(messageType.compareTo("no_signal_end") == 0)
                {
                }
            }

            messageType = msg.getData().getString("type");
            if(messageType != null)
            {
                if(messageType.compareTo("CommuStateChanged") == 0)
                {

                }
                else if(messageType.compareTo("CommuStreamError") == 0)
                {

                    // 연결 끊어짐
                    // Network error
                    {
                        // 8012 is also the code forwarded from a child in onActivityResult, so
                        // callers see a connection lost here the same way as one reported by a
                        // child.
                        Intent intent = new Intent();
                        setResult(8012, intent);
                        doGlobalCancel = true;

                        finish();
                    }
                }
            }

        }
    };

    @Override
    public void onExternalDataChanged(int state, int param_1, int param_2)
    {
        // Sorts manager states into two message types: 1000 to 1005 become CommuStateChanged, and
        // 2, 3, 4, 5 and 10 become CommuStreamError. Each message carries the raw state under
        // mode, which the handler does not read. Any other state is dropped.
        if( state == 1000 ||
                state == 1001 ||
                state == 1002 ||
                state == 1003 ||
                state == 1004 ||
                state == 1005 ) {
            Message msg = uiHandler.obtainMessage();
            Bundle  bundle = new Bundle();
            bundle.putString("type", "CommuStateChanged");
            bundle.putInt("mode", state);
            msg.setData(bundle);
            uiHandler.sendMessage(msg);
        }
        else if( state == 2 ||
                state == 3 ||
                state == 10 ||
                state == 4 ||
                state == 5 ||
                state == 10) {
            Message msg = uiHandler.obtainMessage();
            Bundle  bundle = new Bundle();
            bundle.putString("type", "CommuStreamError");
            bundle.putInt("mode", state);
            msg.setData(bundle);
            uiHandler.sendMessage(msg);
        }
    }


    /**
     * One list row: its title text and a drawable resource id for its icon.
     */
    private class SettingMenuRow
    {
        public SettingMenuRow(String title, int imgRes)
        {
            this.title = title;
            this.iconImageResId = imgRes;
        }

        public String title;
        public int iconImageResId;
    }


    /**
     * Renders row 0 as the firmware-info line and every other row with the icon layout.
     * getItemViewType and getViewTypeCount declare these as two view kinds to the ListView.
     */
    public class SettingMenu extends ArrayAdapter<SettingMenuRow>
    {
        ArrayList<SettingMenuRow> settingMenuArrayList;
        Context context;

        public SettingMenu(Context context, ArrayList<SettingMenuRow> menu_array)
        {
            super(context, R.layout.row_drawer_menu, menu_array);
            this.context = context;
            this.settingMenuArrayList = menu_array;
        }

        @Override
        public int getCount()
        {
            return settingMenuArrayList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();

            if(position == 0)
            {
                convertView = inflater.inflate(R.layout.device_setting_menu_firmware_info, null);

                TextView titleTxt = (TextView) convertView.findViewById(R.id.setting_menu_fw_info);
                titleTxt.setText(settingMenuArrayList.get(position).title);

                // Position 0 also matches no branch in clickListener, so selecting the version row
                // opens nothing.
                convertView.setEnabled(false);
            }
            else
            {
                convertView = inflater.inflate(R.layout.device_setting_menu, null);

                TextView titleTxt = (TextView) convertView.findViewById(R.id.setting_menu_title);
                titleTxt.setText(settingMenuArrayList.get(position).title);

                ImageView icon_img = (ImageView) convertView.findViewById( R.id.setting_menu_image);
                icon_img.setBackgroundResource(settingMenuArrayList.get(position).iconImageResId);
            }

            return convertView;
        }

        @Override
        public int getItemViewType(int position)
        {
            return (position==0) ? 0 : 1;
        }

        @Override
        public int getViewTypeCount()
        {
            return 2;
        }
    }


    /**
     * Reopens the connection to the camera after a child screen returns CONF_RECONNECT. A progress
     * dialog is shown from onPreExecute until onPostExecute or onCancelled removes it. It uses the
     * activity's mCommuManager and reports final failure through uiHandler as a CommuStreamError,
     * which closes the screen with result 8012.
     */
    public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void>
    {
        /**
         * Shadows the activity field of the same name and must be set through setIPStr before
         * execute().
         */
        private String mWifiIpStr;
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);

        public CommuReConnectAsyncTask()
        {
        }
        public void setIPStr(String str)
        {
            mWifiIpStr = str;
        }

        @Override
        protected void onCancelled()
        {
            cancel_oper.setBoolean(true);

            PTA_Application.destroyCustomProgress();
        }

        @Override
        protected void onPostExecute(Void progress)
        {
            PTA_Application.destroyCustomProgress();
            super.onPostExecute(progress);
        }

        @Override
        protected void onPreExecute()
        {
            PTA_Application.createCustomProgress(ConfigurationWIFI_590WActFront.this, "", getString(R.string.please_wait));

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            int oper_count = 3;
            int ret_num = -1;
            Log.e(TAG, "Reconnect");
            try
            {
                // A fixed three-second pause comes before the first attempt; an interrupt only
                // cuts it short.
                Thread.sleep((long)(3000));
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            // the retry counter advances on a timeout or a negative open result
            int i = 0;
            // The counter advances on a timeout or a negative open result, so with oper_count 3
            // the fourth failure (i becomes 4) ends the task with a stream error of mode 5; up to
            // three one-second pauses come before that.
            while(i <= oper_count) {
                ret_num = 0;
                // The event log is cleared before each open, so the poll below waits for a
                // callback logged after this attempt.
                mCommuManager.clearCallbackEventLog();

                try {
                    mCommuManager.close();
                    ret_num = mCommuManager.open(mWifiIpStr, null);
                } catch (CommuTimeoutException e) {
                    if(++i > oper_count) {
                        Message msg = uiHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "CommuStreamError");
                        bundle.putInt("mode", 5);
                        msg.setData(bundle);
                        uiHandler.sendMessage(msg);
                        return null;
                    }
                    try {
                        Thread.sleep((long)(1000));
                    } catch (InterruptedException f) {
                        f.printStackTrace();
                    }
                    continue;
                }

                boolean callbackEventLog = mCommuManager.getCallbackEventLog();

                // Polls once a second: idx_wait_time goes from 0 to 29 with a sleep after each
                // check, and the 31st check breaks, so the wait lasts about 30 s at most. It ends
                // early once a callback is logged. A callback that is still missing after the wait
                // does not count as a failure.
                int max_wait_time = 30;
                int idx_wait_time = 0;
                while(!callbackEventLog) {
                    if ( idx_wait_time++ >= max_wait_time )
                        break;
                    callbackEventLog = mCommuManager.getCallbackEventLog();
                    try {
                        Thread.sleep((long)(1000));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // A negative open result counts toward the retry limit like a timeout, but the
                // next attempt starts without the one-second pause.
                if (ret_num < 0) {
                    if(++i > oper_count) {
                        Message msg = uiHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "CommuStreamError");
                        bundle.putInt("mode", 5);
                        msg.setData(bundle);
                        uiHandler.sendMessage(msg);
                        return null;
                    }
                    continue;
                }

                try {
                    // After a successful open, enterFileView(false) is called as in onCreate. Its
                    // exceptions are only logged and the loop ends either way, so the task
                    // finishes without sending an error message.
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

}
