/*
 * Shows a small settings front screen for a camera and forwards the user to the main configuration
 * activity. The camera is reached either over Wi-Fi (storage type 2) or through a storage path.
 * onCreate reads the launch extras into fields; over Wi-Fi with one of the two listed model names
 * it takes the shared communication manager, registers as its listener and switches the device to
 * file view, then builds a two-row list shown by SettingMenu. Choosing the firmware row calls
 * showFirmwareSetting, which puts the device into setting mode and starts the main activity for a
 * result; onActivityResult and finish move the device back and pass result codes to the caller.
 * Errors from onExternalDataChanged and the reconnect task's final failure travel as Bundle
 * messages through uiHandler, which closes the screen with result 8012.
 */
package comb.blackvuec.Configuration;

import android.app.Activity;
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

public class ConfigurationCLOUD_900SActFront extends AppCompatActivity implements
        CommuDataExternalChangeListener,
        GlobalDefine {

    private static final String TAG = ConfigurationCLOUD_900SActFront.class.getSimpleName();

    /**
     * FW_CONF, UPGRADE_CONF and APP_CONF are compared with the clicked row index in clickListener;
     * row 1 is the firmware settings row.
     */
    public static final int FW_CONF = 1;
    public static final int UPGRADE_CONF = 2;
    public static final int APP_CONF = 100;
    /**
     * Result code from a child activity that makes onActivityResult start the reconnect task.
     */
    public static final int CONF_RECONNECT = 100;

    private PTA_Application mGlobApplication;
    private CommuManager mCommuManager;
    /**
     * When true, finish closes at once without sending enterFileView(true). It is set just before
     * finishing on results 8011 and 8012 and on a CommuStreamError message.
     */
    private boolean doGlobalCancel = false;
    /**
     * The value 2 selects the Wi-Fi fields (ip, port, mac, credentials); any other value selects
     * mDefaultExternalRootPath.
     */
    private int mStorageType;
    private String mWifiIpStr;
    private int mWifiPortVal;
    private String mWifiMacStr;
    private String mIdStr;
    private String mPasswordStr;
    private String mDefaultExternalRootPath;
    private String mFWModelName;
    private String mFWLangName;
    private String mFWVersionName;
    private String mConfVersionName;
    private String mFWLastUpdated;
    /**
     * Set right after a child activity is started and cleared in onActivityResult, except on
     * result 999. While it is set, taps on the firmware and upgrade rows return early.
     */
    private boolean mIsShowMainActivity = false;

    private CommuReConnectAsyncTask mCommuReConnectAsyncTask;

    /**
     * Only these two model names get the device mode switches through the manager.
     */
    private final String mModel_2CH = "900S2";
    private final String mModel_1CH = "900S1";

    public ConfigurationCLOUD_900SActFront() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Colored Status Bar
        PTA_Application.setStatusBarColor(ConfigurationCLOUD_900SActFront.this);

        setContentView(R.layout.activity_setting_front);


        // Publishes this instance through a static field of WifiCameraListActivity.
        WifiCameraListActivity.mSettingActivity = this;

        mGlobApplication = (PTA_Application) getApplicationContext();
        int rotation = mGlobApplication.isAutoRotation();
        if (rotation == 2) {// Portrait
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (rotation == 1) {// Landspace
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else { // Auto (Sensor)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // getExtras() returns null for an intent with no extras, so the launch intent must carry
        // at least "storage" or this line throws.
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
        mFWLastUpdated = getIntent().getExtras().getString("fw_last_update_time");

        if (mStorageType == 2) {
            // When storage is 2, fw_model_name must be present, since equals is called on it.
            if (mFWModelName.equals(mModel_1CH) || mFWModelName.equals(mModel_2CH)) {
                mCommuManager = PTA_Application.getAmbaManager();
                if (mCommuManager != null) {
                    mCommuManager.setOnExternalDataChangeListener(this);
                    // enterFileView runs only on a fresh start. After recreation the manager is
                    // still fetched, so the menu is still built.
                    if (savedInstanceState == null) {
                        int ret_n = 0;
                        try {
                            // A timeout, protocol error or negative result closes the screen
                            // before any list is built. super.finish is used so the overridden
                            // finish does not send enterFileView(true) to a device that never
                            // entered file view.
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
                        if (ret_n < 0) {
                            Log.e("WifiCameraListActivity", "ret_n " + ret_n);
                            super.finish();
                            return;
                        }
                    }
                }
            }
        }

        ArrayList<SettingMenuRow> menuList = new ArrayList<SettingMenuRow>();

        // Rows exist when a manager was obtained or the screen reads a storage path. Otherwise the
        // list is empty. Row 0 is the version line and row 1 is firmware settings, matching
        // FW_CONF = 1.
        if (mCommuManager != null || mStorageType != 2) {
            // The version row gets icon -1; SettingMenu.getView never reads the icon for position
            // 0, so the value is not used as a resource.
            menuList.add(new SettingMenuRow(getString(R.string.current_version) + ": v" + mFWVersionName, -1));
            menuList.add(new SettingMenuRow(getString(R.string.FW_SETTING_TITLE), R.drawable.img_firmware_settings));
        }

        SettingMenu adaptor = new SettingMenu(ConfigurationCLOUD_900SActFront.this, menuList);
        ListView list = (ListView) findViewById(R.id.lsit_setting_front);
        list.setAdapter(adaptor);
        list.setTextFilterEnabled(true);
        list.setOnItemClickListener(clickListener);

    }

    /**
     * Dispatches on the clicked row index. Tapping the firmware row while a child is open does
     * nothing, because the flag stays set until onActivityResult runs.
     */
    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {

            if (position == UPGRADE_CONF) { // Firmware upgrade
                // Stops a second tap from starting another upgrader before the first one returns a
                // result.
                if (mIsShowMainActivity) {
                    return;
                }

                Intent intent = new Intent(ConfigurationCLOUD_900SActFront.this, FirmwareUpgrader.class);
                // The upgrader gets the model, language, config version and the Wi-Fi address and
                // port. When storage is not 2, the address is null and the port is 0.
                intent.putExtra("upgrade_model", mFWModelName);
                intent.putExtra("upgrade_language", mFWLangName);
                intent.putExtra("config_version", mConfVersionName);
                intent.putExtra("target_ip", mWifiIpStr);
                intent.putExtra("target_port", mWifiPortVal);


                startActivityForResult(intent, 0);
                mIsShowMainActivity = true;
            } else if (position == APP_CONF) {
                Intent intent = new Intent(ConfigurationCLOUD_900SActFront.this, ConfigurationCLOUD_900SActMain.class);
                intent.putExtra("mode", 2);
                startActivityForResult(intent, 0);
            } else if (position == FW_CONF) { // Firmware Setting

                if (mIsShowMainActivity) {
                    return;
                }

                showFirmwareSetting(false);
            }

        }

    };

    /**
     * Over Wi-Fi with a listed model and a manager, the method refuses while the device is saving
     * or already in setting mode, then calls enterSetting(true). Exceptions become ret -1, and any
     * negative result shows the same failure dialog and returns without starting the child.
     * goto_filelist_back is only forwarded as an extra.
     */
    private void showFirmwareSetting(boolean goto_filelist_back) {
        // 메뉴에서 해당 제조사 로 분류된 부분을 선택하면 진입하는 부분
        if (mStorageType == 2) {
            if (mFWModelName.equals(mModel_1CH) || mFWModelName.equals(mModel_2CH)) {
                if (mCommuManager != null) {
                    if (mCommuManager.isDeviceInSaving() || mCommuManager.isDeviceInSetting()) {
                        String msg = getString(R.string.setting_mode_fail);
                        new CustomDialog(ConfigurationCLOUD_900SActFront.this, R.drawable.dinfo, "", msg, true, false).show();
                        return;
                    }
                    int ret = 0;
                    try {
                        ret = mCommuManager.enterSetting(true);
                    } catch (CommuTimeoutException e) {
                        e.printStackTrace();
                        ret = -1;
                    } catch (CommuInvalidProtocolException e) {
                        e.printStackTrace();
                        ret = -1;
                    }
                    if (ret < 0) {
                        String msg = getString(R.string.setting_mode_fail);
                                new CustomDialog(ConfigurationCLOUD_900SActFront.this, R.drawable.dinfo, "", msg, true, false).show();
                        return;
                    }
                }
            }
        }

        // The intent carries either the Wi-Fi connection and credentials or the storage path, then
        // mode 6, the firmware details and the storage type. The child can then work in either
        // storage mode.
        Intent intent = new Intent(ConfigurationCLOUD_900SActFront.this, ConfigurationCLOUD_900SActMain.class);
        if (mStorageType == 2) {
            intent.putExtra("ip", mWifiIpStr);
            intent.putExtra("port", mWifiPortVal);
            intent.putExtra("auth_id", mIdStr);
            intent.putExtra("auth_password", mPasswordStr);
            intent.putExtra("mac", mWifiMacStr);
        } else {
            intent.putExtra("path", mDefaultExternalRootPath);
        }
        intent.putExtra("mode", 6);
        intent.putExtra("fw_model_name", mFWModelName);
        intent.putExtra("fw_ver_name", mFWVersionName);
        intent.putExtra("fw_conf_name", mConfVersionName);
        intent.putExtra("storage", mStorageType);
        intent.putExtra("goto_filelist_back", goto_filelist_back);
        intent.putExtra("fw_last_update_time", mFWLastUpdated);
        startActivityForResult(intent, 0);
        // Cleared again in onActivityResult. Until then, repeat clicks on the firmware row are
        // ignored.
        mIsShowMainActivity = true;
    }

    /**
     * One list row: its text and the drawable resource for its icon.
     */
    private class SettingMenuRow {
        public String title;
        public int iconImageResId;

        public SettingMenuRow(String title, int drawableId) {
            this.title = title;
            iconImageResId = drawableId;
        }
    }

    /**
     * Shows a "please wait" progress dialog in onPreExecute and retries the connection in
     * doInBackground. The dialog is removed in onPostExecute or onCancelled. Its own mWifiIpStr,
     * set by setIPStr before execute, hides the activity's field of the same name.
     */
    public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void> {
        private String mWifiIpStr;
        /**
         * Set to true in onCancelled.
         */
        private MutableBoolean cancel_oper = new MutableBoolean(false);

        public void setIPStr(String ipstr) {
            mWifiIpStr = ipstr;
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
            return;
        }

        @Override
        protected void onPreExecute() {
            PTA_Application.createCustomProgress(ConfigurationCLOUD_900SActFront.this, "", getString(R.string.please_wait));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.e(TAG, "Reconnect");

            try {
                // The first attempt starts only after a fixed three-second wait.
                Thread.sleep(3000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            // open timeouts and negative open results count as retries
            int i = 0;
            // Retry loop. open() timeouts and negative results advance i, so the fourth failure
            // (i becomes 4) posts CommuStreamError with mode 5 and ends the task. Before that, each timeout
            // sleeps one second and tries again.
            while (i <= 3) {


                // Clears the event log before close and open, so the polling below starts from an
                // empty log for this attempt.
                mCommuManager.clearCallbackEventLog();

                int ret_n = 0;

                try {
                    mCommuManager.close();
                    // Closing first means each attempt opens from a closed connection, including
                    // the first one.
                    ret_n = mCommuManager.open(mWifiIpStr, null);
                } catch (CommuTimeoutException e) {
                    if (++i > 3) {
                        Message fmsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "CommuStreamError");
                        b.putInt("mode", 5);
                        fmsg.setData(b);
                        uiHandler.sendMessage(fmsg);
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

                // Polls the event log once, then up to 30 more times with a one-second sleep after
                // each check, so the wait lasts about 30 seconds at most. If no event arrives, the
                // code goes on anyway. This wait runs before ret_n is checked, so a negative open
                // also waits here before it is counted.
                boolean rt = mCommuManager.getCallbackEventLog();
                int cnt = 0;

                while (rt == false) {
                    if (cnt >= 30) {
                        break;
                    }

                    rt = mCommuManager.getCallbackEventLog();

                    cnt++;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // A negative open result advances i and goes round again, counting toward the
                // limit like a timeout.
                if (ret_n < 0) {
                    if (++i > 3) {
                        Message fmsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "CommuStreamError");
                        b.putInt("mode", 5);
                        fmsg.setData(b);
                        uiHandler.sendMessage(fmsg);
                        return null;
                    }
                    // Unlike a timeout, a negative result gets no extra one-second sleep before
                    // the next attempt.
                    continue;
                }

                try {
                    // Errors from enterFileView are only logged. The loop ends after the first
                    // open that is not negative, whatever this call does.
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

    /**
     * Created as a field with the no-argument Handler constructor, so it uses the looper of the
     * thread that builds the activity. Messages from the background task and the listener are
     * handled there. Only a "CommuStreamError" type has an effect: it returns result 8012, sets
     * doGlobalCancel so finish skips the device call, and closes the screen.
     */
    final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            String wifiMessageType = msg.getData().getString("wifi_message_type");
            if (wifiMessageType != null) {
                if (wifiMessageType
                        .compareTo("weak_signal") == 0) {
                } else if (wifiMessageType
                        .compareTo("no_signal_end") == 0) {
                }
            }

            String type = msg.getData().getString("type");
            if (type != null) {
                if (type.compareTo("CommuStateChanged") == 0) {
                } else if (type.compareTo("CommuStreamError") == 0) {
                    Intent main_intent = new Intent();
                    setResult(8012, main_intent);
                    doGlobalCancel = true;
                    finish();
                }
            }

        }
    };

    /**
     * Returns one line of downloaded_info.txt in the app's files directory: index 0 gives the
     * first line, 1 the second, 2 the third. It returns null if the file is missing, a read fails,
     * the index is outside 0 to 2, or the file is shorter than that line, because readLine returns
     * null at end of stream. Example: a file with two lines and index 2 yields null.
     */
    private String get_downloaded_info(int index) {
        String filepath = null;
        FileInputStream strm = null;
        InputStreamReader reader = null;
        BufferedReader br = null;

        String root = "/data/data/" + getPackageName() + "/files/";

        filepath = root + "downloaded_info.txt";
        String strLine = null;
        try {

            strm = new FileInputStream(filepath);
            reader = new InputStreamReader(strm);
            br = new BufferedReader(reader);

            if (index == 0) {
                strLine = br.readLine();

            } else if (index == 1) {

                strLine = br.readLine();
                strLine = br.readLine();

            } else if (index == 2) {

                strLine = br.readLine();
                strLine = br.readLine();

                strLine = br.readLine();
            }

        } catch (FileNotFoundException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();

        } catch (IOException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
        } finally {
            // The readers and stream are closed in reverse order of opening, and close errors are
            // ignored so each one gets its close call.
            try {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                    }
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }

            if (strm != null) {
                try {
                    strm.close();
                } catch (IOException e) {
                }
            }
        }

        return strLine;

    }

    /**
     * Over Wi-Fi, unless doGlobalCancel is set, the device is sent back to file view with
     * enterFileView(true) before the screen closes. A timeout, protocol error or negative result
     * still closes the screen. Calls come from uiHandler, onActivityResult and the back key path.
     */
    @Override
    public void finish() {
        if (mStorageType == 2) {
            if (doGlobalCancel) {
                super.finish();
                return;
            }
            // Needs a non-null mFWModelName, just as onCreate does.
            if (mFWModelName.equals(mModel_1CH) || mFWModelName.equals(mModel_2CH)) {
                if (mCommuManager != null) {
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
                    if (ret_n < 0) {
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
        // 뒤로 가기 눌렀을 때
        Intent main_intent = new Intent();
        // Result 1500 is set before the default back handling closes the screen, so the caller
        // receives that code.
        setResult(1500, main_intent);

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
     * Result 999 is passed up with GOTO 701 and closes the screen at once; mIsShowMainActivity is
     * left set. For every other code the flag is cleared and the orientation is reapplied from the
     * current setting before the code is handled.
     */
    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);

        if (resCode == 999) {
            Intent main_intent = new Intent();
            main_intent.putExtra("GOTO", 701);
            setResult(999, main_intent);
            finish();
            return;
        }

        mIsShowMainActivity = false;

        int rotation = mGlobApplication.isAutoRotation();
        if (rotation == 2) {// Portrait
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (rotation == 1) {// Landspace
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else { // Auto (Sensor)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }


        // For every code except the three that close this screen, the manager is fetched again and
        // this activity is re-registered as its listener.
        if (resCode != 200000
                && resCode != 8011
                && resCode != 8012) {
            mCommuManager = PTA_Application.getAmbaManager();
            if (mCommuManager != null) {
                mCommuManager.setOnExternalDataChangeListener(this);
            }
        }

        // 200000 closes through the normal finish, so enterFileView(true) is still sent. 8011 and
        // 8012 are passed to the caller with doGlobalCancel set, so finish skips the device call.
        if (resCode == 200000) {
            finish();
        } else if (resCode == 8011) {
            Intent main_intent = new Intent();
            setResult(8011, main_intent);
            doGlobalCancel = true;
            finish();
        } else if (resCode == 8012) {
            Intent main_intent = new Intent();
            setResult(8012, main_intent);
            doGlobalCancel = true;
            finish();
        } else if (resCode == CONF_RECONNECT) { // 접속 끊기
            // The reconnect task reads mCommuManager, so it is refreshed here before the task
            // starts, against the static access point address.
            mCommuManager = PTA_Application.getAmbaManager();

            mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
            mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
            mCommuReConnectAsyncTask.execute();

        } else if (mStorageType == 2) {
            if (mFWModelName.equals(mModel_1CH) || mFWModelName.equals(mModel_2CH)) {
                if (mCommuManager != null) {
                    try {
                        int ret = mCommuManager.enterSetting(false);
                        if (ret < 0) {
                            return;
                        }
                    } catch (CommuTimeoutException e) {
                        e.printStackTrace();
                    } catch (CommuInvalidProtocolException e) {
                        e.printStackTrace();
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

    @Override
    public void onExternalDataChanged(int mode, int p1, int p2) {

        switch (mode) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 10: {
                Message msg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type", "CommuStreamError");
                b.putInt("mode", mode);
                msg.setData(b);
                uiHandler.sendMessage(msg);
                break;
            }
            case 1000:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
                Message msg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type", "CommuStateChanged");
                b.putInt("mode", mode);
                msg.setData(b);
                uiHandler.sendMessage(msg);
                break;
        }
    }

    /**
     * Row 0 uses the firmware info layout with only a title and is disabled. Every other row uses
     * the menu layout with a title and an icon background. row_drawer_menu is only passed to the
     * superclass, because getView inflates its own layouts.
     */
    public class SettingMenu extends ArrayAdapter<SettingMenuRow> {
        Context context;
        ArrayList<SettingMenuRow> settingMenuArrayList;

        public SettingMenu(Context context, ArrayList<SettingMenuRow> settingMenuArrayList) {
            super(context, R.layout.row_drawer_menu, settingMenuArrayList);
            this.context = context;
            this.settingMenuArrayList = settingMenuArrayList;
        }

        @Override
        public int getCount() {
            // The count comes from the list passed in, so an empty menuList shows no rows.
            return settingMenuArrayList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View rowView;

            //-- Current Version Text View
            if (position == 0) {
                rowView = inflater.inflate(R.layout.device_setting_menu_firmware_info, null);
                TextView titleTitle = (TextView) rowView.findViewById(R.id.setting_menu_fw_info);
                titleTitle.setText(settingMenuArrayList.get(position).title);
                rowView.setEnabled(false);
            } else {
                rowView = inflater.inflate(R.layout.device_setting_menu, null);
                TextView titleTitle = (TextView) rowView.findViewById(R.id.setting_menu_title);
                titleTitle.setText(settingMenuArrayList.get(position).title);

                ImageView titleImage = (ImageView) rowView.findViewById(R.id.setting_menu_image);
                titleImage.setBackgroundResource(settingMenuArrayList.get(position).iconImageResId);
            }

            return rowView;
        }

        /**
         * Two view types, matching the two layouts in getView, so the list keeps a recycled row-0
         * view apart from the other rows.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

    }

}
