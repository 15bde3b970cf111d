/*
 * Shows a one- or two-entry list for a dashcam's settings: a firmware-settings entry tagged with
 * the current version and, when a downloaded package qualifies, a firmware-upgrade entry. When the
 * storage type is 2 and the model is "750LS", the shared CommuManager moves the device between
 * file-view and setting modes. enterFileView(false) runs on start, enterSetting(true) runs before
 * the settings screen opens, enterSetting(false) runs when that screen returns, and
 * enterFileView(true) runs on finish. Device events arrive through onExternalDataChanged and are
 * posted to uiHandler, which ends the activity with result 8012 on stream errors. A child result
 * of 100 starts CommuReConnectAsyncTask to reopen the connection.
 */
package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import comb.android.common.MutableBoolean;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.blackvuec.firmware.FirmwareUpgrader;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class ConfigurationCLOUD_750LSActFront extends ListActivity implements GlobalDefine, CommuDataExternalChangeListener {
    private static final String TAG = ConfigurationCLOUD_750LSActFront.class.getSimpleName();
    /**
     * When true, finish() skips sending the device back to file view; it is set whenever the
     * activity closes because of a stream error or a propagated 8011/8012 result.
     */
    private boolean doGlobalCancel = false;
    private PTA_Application mGlobApplication;
    private String mFWModelName;
    private String mFWVersionName;
    private String mFWLangName;
    private String mConfVersionName;
    private String mDefaultExternalRootPath;
    /**
     * The value 2 selects the network branch, which reads ip, port, mac and credentials from the
     * intent; any other value reads a local "path" instead.
     */
    private int mStorageType;
    private String mWifiIpStr;
    private int mWifiPortVal;
    private String mWifiMacStr;
    private String mIdStr;
    private String mPasswordStr;
    private CommuManager mCommuManager;
    /**
     * Holds the reconnect task started from onActivityResult on result code 100.
     */
    private CommuReConnectAsyncTask mCommuReConnectAsyncTask;

    /**
     * Only this model name turns on the CommuManager mode switching below; other models skip it.
     */
    private final String mModel_2CH = "750LS";

    /**
     * Reopens the device connection in the background while a non-cancelable progress dialog
     * blocks the screen. It waits 3 s, then makes up to four open attempts. On final failure it
     * posts a CommuStreamError message, which makes uiHandler finish the activity with result
     * 8012.
     */
    public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void> {
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private ProgressDialog dialog;
        /**
         * This shadows the activity's field of the same name, so open() uses only the address
         * passed to setIPStr, not the one read from the intent.
         */
        private String mWifiIpStr;

        /**
         * Also dismisses the dialog so a cancelled task does not leave the screen blocked.
         */
        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            try {
                if (null != dialog) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
            }
        }

        /**
         * Must be called before execute(), because doInBackground reads this field for open().
         */
        public void setIPStr(String ip) {
            mWifiIpStr = ip;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (null != dialog) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
            }
            super.onPostExecute(result);
        }

        /**
         * Because the dialog is not cancelable, the user cannot close it; it goes away only in
         * doInBackground, onPostExecute or onCancelled.
         */
        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ConfigurationCLOUD_750LSActFront.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        /**
         * 배경작업 - UI 작업 불가능
         */
        @Override
        protected Void doInBackground(Void... args) {
            // Records whether CommuManager has logged any callback event since the log was last
            // cleared.
            boolean watchdog = false; // the watchdog with the timeout
            int ret = -1;

            Log.e(TAG, "Reconnect");
            try {
                // A fixed 3 s pause comes before the first attempt, so even a quick success takes
                // at least this long.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // the retry counter advances after every attempt that does not connect
            for (int idx_retry = 0; idx_retry <= 3; idx_retry++) {
                // Clearing the log first means the watchdog poll below sees only callbacks caused
                // by this attempt.
                mCommuManager.clearCallbackEventLog();

                /**
                 * 해당 IP 하나에 대해 연결시도
                 */
                try {

                    /**
                     * remote socket listen
                     */
                    ret = mCommuManager.open(mWifiIpStr,
                            null);

                    // Polls at most 30 times, 1 s apart, so a silent device adds about 30 s per
                    // attempt. Success is still judged by ret from open(), not by watchdog.
                    watchdog = mCommuManager.getCallbackEventLog();
                    for (int idx_watchdog = 0; (watchdog == false)
                            && (idx_watchdog < 30); idx_watchdog++) {
                        watchdog = mCommuManager.getCallbackEventLog();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    /**
                     * 정상적으로 연결되었다면
                     */
                    if (ret >= 0) {

                        // On a successful open, the device is switched to file view. Exceptions
                        // here are only logged, and the loop breaks either way.
                        try {
                            ret = mCommuManager.enterFileView(false);
                        } catch (CommuTimeoutException e) {
                            e.printStackTrace();
                        } catch (CommuInvalidProtocolException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    // A negative ret with no exception retries at once, with no 1 s pause. Only
                    // the fourth such failure posts the stream error, and then the loop ends by
                    // its own bound.
                    if (idx_retry >= 3) {
                        Message uMsg = uiHandler.obtainMessage();
                        Bundle uBundle = new Bundle();
                        uBundle.putString("type", "CommuStreamError");
                        uBundle.putInt("mode", 5);
                        uMsg.setData(uBundle);
                        uiHandler.sendMessage(uMsg);
                    }
                } catch (CommuTimeoutException e) {
                    /**
                     * 사전에 정의된 maximum retry 횟수만큼 시도했는데도 성공이 안됐다면
                     */

                    if (idx_retry >= 3) {
                        // A timeout on the fourth attempt posts the same stream error and closes
                        // the dialog here, because the return skips the shared dismissal at the
                        // end.
                        Message uMsg = uiHandler.obtainMessage();
                        Bundle uBundle = new Bundle();
                        uBundle.putString("type", "CommuStreamError");
                        uBundle.putInt("mode",
                                5);
                        uMsg.setData(uBundle);
                        uiHandler.sendMessage(uMsg);
                        try {
                            if (null != dialog) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        } catch (Exception e2) {
                        }
                        return null;
                    }
                    /**
                     * 그렇지 않다면 1 초 쉬었다가 재시도
                     */
                    try {
                        // A timeout on attempts one to three waits 1 s before the next try.
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    continue;
                }

            }
            // Reached after a success or after all four attempts return negative values; either
            // way the dialog is closed.
            try {
                if (null != dialog) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
            }

            return null;
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGlobApplication = (PTA_Application) getApplicationContext();

        // The stored preference maps 2 to portrait and 1 to landscape; any other value leaves
        // orientation to the system. onActivityResult applies the same rule again.
        int autoRotation = mGlobApplication.isAutoRotation();
        if (autoRotation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (autoRotation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // Reads the extras without null checks, so the starting intent must carry "storage", the
        // model, language and version names, and the fields of the chosen branch.
        mStorageType = getIntent().getExtras().getInt("storage");
        if (mStorageType == 2) {
            mWifiIpStr = getIntent().getExtras().getString("ip");
            mWifiPortVal = getIntent().getExtras().getInt("port");
            mWifiMacStr = getIntent().getExtras().getString("mac");
            mIdStr = getIntent().getExtras().getString("auth_id");
            mPasswordStr = getIntent().getExtras().getString(
                    "auth_password");
        } else {
            mDefaultExternalRootPath = getIntent().getExtras().getString(
                    "path");
        }
        mFWModelName = getIntent().getExtras().getString("fw_model_name");
        mFWLangName = getIntent().getExtras().getString("fw_lang_name");
        mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
        mConfVersionName = getIntent().getExtras()
                .getString("fw_conf_name");

        // mCommuManager stays null unless both conditions hold and the application supplies a
        // manager. Later code uses that null both to skip device calls and to force a single list
        // entry.
        if (mStorageType == 2 && mFWModelName.equals(mModel_2CH)) {
            mCommuManager = PTA_Application.getAmbaManager();
            if (null != mCommuManager) {
                mCommuManager.setOnExternalDataChangeListener(this);
                // The file-view entry runs only on a fresh start, not when the activity is
                // recreated from saved state.
                if (null == savedInstanceState) {
                    // Any failure to enter file view closes the activity through super.finish().
                    // This bypasses the overridden finish() below, so it does not try to send the
                    // device to file view a second time.
                    int ret_n = -1;
                    try {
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
                    if ( ret_n < 0) {
                        Log.e("WifiCameraListActivity", "ret_n " + ret_n);
                        super.finish();
                        return;
                    }
                }
            }
        }

        // Decides the list length: 2 adds the upgrade entry, 1 shows the settings entry only.
        String[] items = null;
        if (null != mCommuManager) {
            String dlModelStr = get_downloaded_info(0);
            String dlLangStr = get_downloaded_info(1);
            String dlVerStr = get_downloaded_info(2);

            // The downloaded package is expected as tmp.zip in the app's private files directory.
            // The same directory also holds the downloaded_info.txt read by get_downloaded_info.
            String packageFilePath = "/data/data/" + this.getPackageName()
                    + "/files/";
            String fw_zipfile_name = "tmp.zip";

            File dlFile = new File(packageFilePath + fw_zipfile_name);
            boolean dl_enabled = dlFile.exists();
            // Upgrade is offered only when four things hold: the downloaded model equals the
            // current model, the languages match, the downloaded version is not lower, and tmp.zip
            // exists. "Russian" and "RussianPublix" count as the same language. Versions are
            // compared as floats: current "1.004" and downloaded "1.010" give 1.01 >= 1.004, so
            // two entries. Equal versions also pass.
            if (((mFWModelName != null) && (dlModelStr != null))
                    && (mFWModelName.equals(dlModelStr) == true)) {
                if (mFWLangName.equals("Russian")
                        || mFWLangName.equals("RussianPublix")) {
                    /**
                     * Russian Case
                     */
                    if ((dlLangStr.equals("Russian") || dlLangStr
                            .equals("RussianPublix")) == true) {

                        if ((mFWVersionName != null) && (dlVerStr != null)) {
                            float val2 = Float.valueOf(mFWVersionName)
                                    .floatValue();
                            float val3 = Float.valueOf(dlVerStr)
                                    .floatValue();
                            if ((val3 >= val2) && (dl_enabled == true)) {
                                items = new String[2];
                            } else {
                                items = new String[1];
                            }
                        } else {
                            items = new String[1];
                        }
                    } else {
                        items = new String[1];
                    }
                } else if (mFWLangName.equals(dlLangStr) == true) {

                    if ((mFWVersionName != null) && (dlVerStr != null)) {
                        float val2 = Float.valueOf(mFWVersionName)
                                .floatValue();
                        float val3 = Float.valueOf(dlVerStr)
                                .floatValue();
                        if ((val3 >= val2) && (dl_enabled == true)) {
                            items = new String[2];
                        } else {
                            items = new String[1];
                        }
                    } else {
                        items = new String[1];
                    }
                } else {
                    items = new String[1];
                }
            } else {
                items = new String[1];
            }
        } else {
            items = new String[1];
        }
        // Entry 0 always shows the current version, for example "v1.004" inside parentheses after
        // the title.
        items[0] = this.getString(R.string.FW_SETTING_TITLE) + "   ( "
                + "v" + mFWVersionName + " )";
        // With a manager present but no upgrade entry, a fresh start skips the list and opens
        // settings directly, passing isRefresh true. A recreated activity does not reopen it.
        if (null != mCommuManager) {
            if (items.length >= 2) {
                items[1] = this.getString(R.string.firmware_upgrade);
            } else {
                if (null == savedInstanceState) showFirmwareSetting(true);
            }
        }
        // The list always holds one or two strings, so only positions 0 and 1 can reach
        // onListItemClick.
        setListAdapter(new ArrayAdapter<String>(this,
                R.layout.custom_preference_screen_front, items));
        ListView lv = getListView();
        lv.setTextFilterEnabled(true);

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        switch (position) {
            // Passes model, language, config version and the network target to the upgrader; port
            // is 0 when the storage type is not 2.
            case 1:
                // firmware upgrade
                Intent fwupgrd_intent = new Intent(ConfigurationCLOUD_750LSActFront.this, FirmwareUpgrader.class);
                fwupgrd_intent.putExtra("upgrade_model", mFWModelName);
                fwupgrd_intent.putExtra("upgrade_language", mFWLangName);
                fwupgrd_intent.putExtra("config_version", mConfVersionName);
                fwupgrd_intent.putExtra("target_ip", mWifiIpStr);
                fwupgrd_intent.putExtra("target_port", mWifiPortVal);

                startActivityForResult(fwupgrd_intent, 0);
                break;
            case 100:
                Intent mIntent = new Intent(ConfigurationCLOUD_750LSActFront.this, ConfigurationCLOUD_750SActMain.class);
                mIntent.putExtra("mode", 2);
                startActivityForResult(mIntent, 0);
                break;
            case 0:
                showFirmwareSetting(false);
                break;
        }
    }

    /**
     * Opens the settings screen with mode 6. For the 750LS over storage type 2 with a manager, it
     * first asks the device to enter setting mode. It stops with an info dialog if the device is
     * already saving or in setting mode, or if the request fails.
     */
    private void showFirmwareSetting(boolean isRefresh) {
        /**
         *  show settings view.
         */
        if (mStorageType == 2 && mFWModelName.equals(mModel_2CH)) {
            if (null != mCommuManager) {

                // This check runs before enterSetting, so a busy device is never sent a mode
                // change.
                if ((true == mCommuManager.isDeviceInSaving())
                        || (true == mCommuManager.isDeviceInSetting())) {
                    String msg = getString(R.string.setting_mode_fail);

                    new AlertDialog.Builder(ConfigurationCLOUD_750LSActFront.this)
                            .setIcon(R.drawable.dinfo)
                            .setMessage(msg)
                            .setPositiveButton(
                                    getString(R.string.str_yes),
                                    new AlertDialog.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        } // onClick
                                    }).show();
                    return;
                }

                // Stays -1 on exceptions, so timeouts and protocol errors fall into the same
                // refusal dialog as a negative reply.
                int enter_setting = -1;

                try {
                    // Setting mode must be entered before the settings screen starts; a timeout or
                    // protocol error shows the same dialog as a refusal.
                    enter_setting = mCommuManager.enterSetting(true);
                } catch (CommuTimeoutException e) {
                    e.printStackTrace();
                    enter_setting = -1;
                } catch (CommuInvalidProtocolException e) {
                    e.printStackTrace();
                    enter_setting = -1;
                }

                if (enter_setting < 0) {
                    String msg = getString(R.string.setting_mode_fail);

                    new AlertDialog.Builder(ConfigurationCLOUD_750LSActFront.this)
                            .setIcon(R.drawable.dinfo)
                            .setMessage(msg)
                            .setPositiveButton(
                                    getString(R.string.str_yes),
                                    new AlertDialog.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        } // onClick
                                    }).show();
                    return;
                }
            }
        }
        // Forwards the same connection or path fields this activity received, so the settings
        // screen sees the same device.
        Intent mIntent = new Intent(ConfigurationCLOUD_750LSActFront.this, ConfigurationCLOUD_750SActMain.class);
        if (mStorageType == 2) {
            mIntent.putExtra("ip", mWifiIpStr);
            mIntent.putExtra("port", mWifiPortVal);
            mIntent.putExtra("auth_id", mIdStr);
            mIntent.putExtra("auth_password", mPasswordStr);
            mIntent.putExtra("mac", mWifiMacStr);
        } else {
            mIntent.putExtra("path", mDefaultExternalRootPath);
        }
        mIntent.putExtra("mode", 6);
        mIntent.putExtra("fw_model_name", mFWModelName);
        mIntent.putExtra("fw_ver_name", mFWVersionName);
        mIntent.putExtra("fw_conf_name", mConfVersionName);
        mIntent.putExtra("storage", mStorageType);
        // The value is true when settings open automatically from onCreate and false when the user
        // taps entry 0.
        mIntent.putExtra("goto_filelist_back", isRefresh);
        startActivityForResult(mIntent, 0);
    }

    /**
     * Built during construction with the no-argument constructor, it is bound to the main thread's
     * looper. Messages posted from the reconnect task or the listener callback are therefore
     * handled on the UI thread.
     */
    final Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String wifi_message = msg.getData().getString("wifi_message_type");
            if (null != wifi_message && wifi_message.compareTo("weak_signal") == 0) {
            } else if (null != wifi_message && wifi_message.compareTo("no_signal_end") == 0) {
            }
            // "CommuStateChanged" needs no action here. A "CommuStreamError" ends the activity.
            String msgdata = msg.getData().getString("type");
            if (null != msgdata && msgdata.compareTo("CommuStateChanged") == 0) {
            } else if (null != msgdata && msgdata.compareTo("CommuStreamError") == 0) {
                // The result is set before finish(), and doGlobalCancel stops finish() from
                // talking to a device whose stream has just failed.
                Intent mIntent = new Intent();
                setResult(8012, mIntent);
                doGlobalCancel = true;
                finish();
            }
        }
    };
    /**
     * Returns the line of downloaded_info.txt chosen by index: 0 is the model, 1 the language, 2
     * the version, matching the calls in onCreate. It returns null when the file is missing, when
     * the index is anything else, or when the file ends first, since readLine gives null at end of
     * stream.
     */
    private String get_downloaded_info(int index) {
        FileInputStream fIn = null;
        InputStreamReader isr = null;
        BufferedReader inReader = null;
        try {

            String packageFilePath = "/data/data/" + this.getPackageName()
                    + "/files/";
            String fw_infofile_name = "downloaded_info.txt";

            String full_filepath = packageFilePath + fw_infofile_name;
            fIn = new FileInputStream(full_filepath);
            isr = new InputStreamReader(fIn);
            inReader = new BufferedReader(isr);
            if (index == 0) {
                String currentline = inReader.readLine();
                return currentline;
            } else if (index == 1) {
                inReader.readLine();
                String currentline = inReader.readLine();
                return currentline;
            } else if (index == 2) {
                inReader.readLine();
                inReader.readLine();
                String currentline = inReader.readLine();
                return currentline;
            }
        } catch (FileNotFoundException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
        } finally {
            // All three readers are closed one by one and close errors are ignored, so a failure
            // on one does not stop the others.
            if (inReader != null) {
                try {
                    inReader.close();
                } catch (IOException e) {
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                }
            }

            if (fIn != null)
                try {
                    fIn.close();
                } catch (IOException e) {
                }
        }
        return null;
    }

    /**
     * For the 750LS over storage type 2, it returns the device to file view before closing unless
     * a global cancel was recorded. If that request fails or returns negative, the activity still
     * closes.
     */
    @Override
    public void finish() {
        if (mStorageType == 2) {
            if (doGlobalCancel == false) {
                if (mFWModelName.equals(mModel_2CH) && (null != mCommuManager)) {
                    int ret = -1;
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

    /**
     * The result must be set before super.onBackPressed(), which calls finish() and delivers the
     * result.
     */
    @Override
    public void onBackPressed() {
        Intent mIntent = new Intent();
        setResult(1500, mIntent);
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
        // Orientation is reapplied after every child returns, using the same preference mapping as
        // onCreate.
        int autoRotation = mGlobApplication.isAutoRotation();
        if (autoRotation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (autoRotation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // Re-fetches the shared manager and registers this activity as its listener again, so
        // device events are routed here rather than to the child.
        mCommuManager = PTA_Application.getAmbaManager();
        if (null != mCommuManager) {
            mCommuManager.setOnExternalDataChangeListener(this);
        }

        // Result 200000 closes normally, still switching the device to file view. Results 8011 and
        // 8012 are passed up unchanged and set doGlobalCancel. Result 100 starts a reconnect.
        if (resultCode == 200000) {
            finish();
        } else if (resultCode == 8011) {
            Intent mIntent = new Intent();
            setResult(8011, mIntent);
            doGlobalCancel = true;
            finish();
        } else if (resultCode == 8012) {
            Intent mIntent = new Intent();
            setResult(8012, mIntent);
            doGlobalCancel = true;
            finish();
        } else if (resultCode == 100) {
            mCommuManager = PTA_Application.getAmbaManager();

            // A new task is created each time, since an AsyncTask can execute only once. It
            // connects to the application's fixed access-point address, not the intent's ip.
            mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
            mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
            mCommuReConnectAsyncTask.execute(new Void[0]);

        } else if (mStorageType == 2 && mFWModelName.equals(mModel_2CH)) {
            if (null != mCommuManager) {
                int enter_setting = -1;

                try {
                    enter_setting = mCommuManager.enterSetting(false);
                } catch (CommuTimeoutException e) {
                    e.printStackTrace();
                    return;
                } catch (CommuInvalidProtocolException e) {
                    e.printStackTrace();
                    return;
                }

                if (enter_setting < 0) {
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
     * The manager may call this from any thread, so events go through uiHandler instead of
     * touching the UI directly. Codes 1000–1005 become CommuStateChanged and codes 2–5 and 10
     * become CommuStreamError; any other code is dropped.
     */
    @Override
    public void onExternalDataChanged(int eventCode, int arg1, int arg2) {
        switch (eventCode) {
            case 1000:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005: {

                Message msg = uiHandler.obtainMessage();
                Bundle bun = new Bundle();
                bun.putString("type", "CommuStateChanged");
                bun.putInt("mode", eventCode);
                msg.setData(bun);
                uiHandler.sendMessage(msg);
            }
            break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 10: {
                Message msg = uiHandler.obtainMessage();
                Bundle bun = new Bundle();
                bun.putString("type", "CommuStreamError");
                bun.putInt("mode", eventCode);
                msg.setData(bun);
                uiHandler.sendMessage(msg);
            }
            break;
        }
    }
}
