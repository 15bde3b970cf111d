/*
 * Shows a small settings menu for a connected camera: a disabled row with the firmware version and
 * a row that opens the firmware settings screen. The camera is reached over the network when
 * storage type is 2 and through a local path otherwise. For model "650GW1CH" with config version
 * 1.06 or higher on a network connection, the shared CommuManager's modes are changed in pairs:
 * enterFileView(false) when the screen is created and enterFileView(true) in finish, and
 * enterSetting(true) before the settings screen opens and enterSetting(false) when it returns.
 * Results from child screens and connection events received as listener callbacks decide whether
 * this screen closes, passes a result code to its caller, or reconnects through
 * CommuReConnectAsyncTask. The doGlobalCancel flag lets error exits close the screen without
 * sending further device commands.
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

/**
 * Registered as the CommuManager's external-change listener in onCreate and onActivityResult, so
 * device events arrive at onExternalDataChanged.
 */
public class ConfigurationWIFI_650GW_1CHActFront extends AppCompatActivity implements CommuDataExternalChangeListener, GlobalDefine
{
    /**
     * Intent extra keys, read in onCreate and passed on unchanged to
     * ConfigurationWIFI_650GW_1CHActMain.
     */
    public static final String PREF_OPER_TYPE = "oper";
    public static final String PREF_STORAGE_MODE = "storage";
    public static final String PREF_CONF_MODE = "mode";
    public static final String PREF_OPER_PATH = "path";
    public static final String PREF_DEVICE_IP = "ip";
    public static final String PREF_DEVICE_PORT = "port";
    public static final String PREF_DEVICE_MAC = "mac";
    public static final String AUTH_ID = "auth_id";
    public static final String AUTH_PASSWORD = "auth_password";

    /**
     * FW_CONF, UPGRADE_CONF and APP_CONF are compared with the tapped row position in
     * clickListener, while CONF_RECONNECT is a child result code handled in onActivityResult.
     */
    public static final int UPGRADE_CONF = 2;
    public static final int FW_CONF = 1;
    public static final int APP_CONF = 10;
    public static final int CONF_RECONNECT = 100;

    private static final String TAG = ConfigurationWIFI_650GW_1CHActFront.class.getSimpleName();

    /**
     * Set before finish() on the 8011 and 8012 paths, so finish() closes the screen directly
     * without calling enterFileView(true).
     */
    private boolean doGlobalCancel = false;

    /**
     * App-wide manager from PTA_Application.getAmbaManager(), fetched again in onActivityResult;
     * when it is null, the mode changes in onCreate, showFirmwareSetting, finish and
     * onActivityResult are skipped.
     */
    private CommuManager mCommuManager;
    private CommuReConnectAsyncTask mCommuReConnectAsyncTask = null;

    /**
     * Port, IP, MAC, ID and password are filled only when mStorageType is 2.
     */
    private int mWifiPortVal;
    private int mStorageType;

    private String mFWLangName;
    private String mFWModelName;
    private String mFWVersionName;
    /**
     * Parsed with Float.valueOf for the version check whenever storage type is 2, so it must then
     * hold a numeric string, or a NumberFormatException is thrown.
     */
    private String mConfVersionName;

    private String mParamStr;

    private String mWifiIpStr;
    private String mWifiMacStr;
    private String mIdStr;
    private String mPasswordStr;
    /**
     * Filled only when mStorageType is not 2.
     */
    private String mDefaultExternalRootPath;

    private PTA_Application mGlobApplication;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        PTA_Application.setStatusBarColor(this);

        setContentView(R.layout.activity_setting_front);
        mGlobApplication = (PTA_Application) getApplicationContext();

        // Rotation setting 2 locks portrait, 1 locks landscape, and any other value lets the
        // system choose; onActivityResult applies the same mapping again.
        int set_rotation = mGlobApplication.isAutoRotation();
        if(set_rotation == 2)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if(set_rotation == 1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // The launching intent must carry extras, because getExtras() is dereferenced directly.
        Bundle extras = getIntent().getExtras();
        mStorageType = extras.getInt(ConfigurationWIFI_650GW_1CHActFront.PREF_STORAGE_MODE);

        if(mStorageType == 2)
        {
            mWifiIpStr = getIntent().getExtras().getString(ConfigurationWIFI_650GW_1CHActFront.PREF_DEVICE_IP);
            mWifiPortVal = getIntent().getExtras().getInt(ConfigurationWIFI_650GW_1CHActFront.PREF_DEVICE_PORT);
            mWifiMacStr = getIntent().getExtras().getString(ConfigurationWIFI_650GW_1CHActFront.PREF_DEVICE_MAC);
            mIdStr = getIntent().getExtras().getString(ConfigurationWIFI_650GW_1CHActFront.AUTH_ID);
            mPasswordStr = getIntent().getExtras().getString(ConfigurationWIFI_650GW_1CHActFront.AUTH_PASSWORD);
        }
        else
            mDefaultExternalRootPath = getIntent().getExtras().getString(ConfigurationWIFI_650GW_1CHActFront.PREF_OPER_PATH);

        mFWModelName = getIntent().getExtras().getString("fw_model_name");
        mFWLangName = getIntent().getExtras().getString("fw_lang_name");
        mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
        mConfVersionName = getIntent().getExtras().getString("fw_conf_name");

        if(mStorageType == 2)
        {
            // Float.compare returns zero or more from 1.06 upward, so "1.06" or "1.10" pass and
            // "1.05" does not.
            float pVer = Float.valueOf(mConfVersionName).floatValue();
            int pVerFW = Float.compare(pVer, 1.06F);

            if(pVerFW >= 0 && mFWModelName.equals("650GW1CH"))
            {
                // The listener is registered before enterFileView so that events raised while
                // entering file view reach this activity.
                mCommuManager = PTA_Application.getAmbaManager();
                if(mCommuManager != null)
                {
                    mCommuManager.setOnExternalDataChangeListener(this);

                    // Runs only on first creation, so a recreated activity (for example after
                    // rotation) does not enter file view a second time.
                    if(savedInstanceState == null)
                    {

                        int ret = 0;
                        try
                        {
                            // On a timeout, a protocol error or a negative result, the screen
                            // closes through super.finish(), which skips the overridden finish and
                            // so sends no enterFileView(true).
                            ret = mCommuManager.enterFileView(false);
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

                        if(ret < 0)
                        {
                            super.finish();
                            return;
                        }
                    }
                }
            }
        }

        // Row 0 is the version label with icon -1, which is never drawn because SettingMenu gives
        // position 0 a layout without an icon; row 1 is the firmware settings entry.
        ArrayList<SettingMenuRow> list = new ArrayList<SettingMenuRow>();

        list.add(new SettingMenuRow(getString(R.string.current_version) + ": v" + mFWVersionName, -1));
        list.add(new SettingMenuRow(getString(R.string.FW_SETTING_TITLE), R.drawable.img_firmware_settings));

        ListView listSetting = (ListView) findViewById(R.id.lsit_setting_front);

        listSetting.setAdapter(new SettingMenu(this, list));
        listSetting.setTextFilterEnabled(true);
        // clickListener is a field initializer, so it already exists when onCreate runs.
        listSetting.setOnItemClickListener(clickListener);
    }

    /**
     * Opens ConfigurationWIFI_650GW_1CHActMain. For the gated model on a network connection it
     * first checks that the device is idle and switches it into setting mode; on any refusal it
     * shows an error dialog and opens nothing. The flag is forwarded as the "goto_filelist_back"
     * extra.
     */
    private void showFirmwareSetting(boolean is_goto_filelist_back)
    {
        if(mStorageType == 2)
        {
            float pVer = Float.valueOf(mConfVersionName).floatValue();
            // The same version gate written as an integer: "1.06" gives 1060 and passes, "1.1"
            // gives 1100.
            int pVerFW = (int)(pVer * 1000);

            if(pVerFW >= 1060 && mFWModelName.equals("650GW1CH"))
            {
                if(mCommuManager != null)
                {
                    // A device that is saving or already in setting mode is refused before any
                    // command is sent, so enterSetting(true) is never issued in that state.
                    if (true == mCommuManager.isDeviceInSaving()
                            || true == mCommuManager.isDeviceInSetting())
                    {
                        String strText = getString(R.string.setting_mode_fail);
                        CustomDialog errorDlg = new CustomDialog(this, R.drawable.dinfo, "", strText, true, false);
                        errorDlg.show();
                        return;
                    }

                    int ret = 0;
                    try
                    {
                        // Setting mode is entered before ConfigurationWIFI_650GW_1CHActMain opens.
                        // For ordinary results, onActivityResult leaves it again with
                        // enterSetting(false). A timeout or protocol error gets the same error
                        // dialog.
                        ret = mCommuManager.enterSetting(true);
                    }
                    catch (CommuTimeoutException e)
                    {
                        e.printStackTrace();
                        ret = -1;
                    }
                    catch (CommuInvalidProtocolException e)
                    {
                        e.printStackTrace();
                        ret = -1;
                    }

                    if(ret < 0)
                    {
                        String strText = getString(R.string.setting_mode_fail);
                        CustomDialog errorDlg = new CustomDialog(this, R.drawable.dinfo, "", strText, true, false);
                        errorDlg.show();
                        return;
                    }
                }
            }
        }

        // The settings screen gets the same connection extras this screen received, IP, port,
        // credentials and MAC or else the local path, plus the model, firmware and config version
        // strings.
        Intent intent = new Intent(this, ConfigurationWIFI_650GW_1CHActMain.class);

        if(mStorageType == 2)
        {
            intent.putExtra(PREF_DEVICE_IP, mWifiIpStr);
            intent.putExtra(PREF_DEVICE_PORT, mWifiPortVal);
            intent.putExtra(AUTH_ID, mIdStr);
            intent.putExtra(AUTH_PASSWORD, mPasswordStr);
            intent.putExtra(PREF_DEVICE_MAC, mWifiMacStr);
        }
        else
            intent.putExtra(PREF_OPER_PATH, mDefaultExternalRootPath);

        intent.putExtra(PREF_CONF_MODE, 6);

        intent.putExtra("fw_model_name", mFWModelName);
        intent.putExtra("fw_ver_name", mFWVersionName);
        intent.putExtra("fw_conf_name", mConfVersionName);

        intent.putExtra("goto_filelist_back", is_goto_filelist_back);

        // Request code 0; whatever result comes back is handled in onActivityResult, which for
        // ordinary codes leaves setting mode again.
        startActivityForResult(intent, 0);
    };

    /**
     * arg2 is the tapped row position. With the two rows built in onCreate only position 1 matches
     * a branch (FW_CONF), and tapping position 0 matches none and does nothing.
     */
    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3)
        {
            if (arg2 == UPGRADE_CONF)
            {
                // The upgrader gets the target address as "target_ip" and "target_port", which are
                // null and 0 when storage type is not 2.
                Intent intent = new Intent(ConfigurationWIFI_650GW_1CHActFront.this, FirmwareUpgrader.class);
                intent.putExtra("upgrade_model", mFWModelName);
                intent.putExtra("upgrade_language", mFWLangName);
                intent.putExtra("config_version", mConfVersionName);
                intent.putExtra("target_ip", mWifiIpStr);
                intent.putExtra("target_port", mWifiPortVal);

                startActivityForResult(intent, 0);
            }
            else if(arg2 == APP_CONF)
            {
                Intent intent = new Intent(ConfigurationWIFI_650GW_1CHActFront.this, ConfigurationWIFI_650GW_1CHActMain.class);
                intent.putExtra(PREF_CONF_MODE, 2);
                startActivityForResult(intent, 0);
            }
            else if(arg2 == FW_CONF)
            {
                showFirmwareSetting(false);
            }
        }
    };

    private String get_downloaded_info(int number)
    {
        String downloaded_info = null;
        String filename = "downloaded_info.txt";

        BufferedReader versionReader = null;
        InputStreamReader versionStream = null;
        FileInputStream versionFstream = null;

        try
        {
            String path = "/data/data/" + getPackageName() + "/files/";
            String retInfo = path + filename;

            versionFstream = new FileInputStream(retInfo);
            versionStream = new InputStreamReader(versionFstream);
            versionReader = new BufferedReader(versionStream);

            if(number == 0)
                downloaded_info = versionReader.readLine();
            else if(number == 1)
            {
                versionReader.readLine();
                downloaded_info = versionReader.readLine();
            }
            else if(number == 2)
            {
                versionReader.readLine();
                versionReader.readLine();
                downloaded_info = versionReader.readLine();
            }
        }
        catch (FileNotFoundException e)
        {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
        }
        catch (IOException e)
        {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
        }
        finally
        {
            // The reader, stream and file are closed from outermost to innermost, and errors while
            // closing are ignored so that each close is attempted.
            if (versionReader != null)
            {
                try
                {
                    versionReader.close();
                    versionReader = null;
                }
                catch (IOException e)
                {
                }
            }

            if (versionStream != null)
            {
                try
                {
                    versionStream.close();
                    versionStream = null;
                }
                catch (IOException e)
                {
                }
            }

            if (versionFstream != null)
            {
                try
                {
                    versionFstream.close();
                    versionFstream = null;
                }
                catch (IOException e)
                {
                }
            }
        }

        return downloaded_info;
    }

    /**
     * Adapter with two view types: position 0 shows the firmware info text and every later
     * position shows a title with an icon.
     */
    public class SettingMenu extends ArrayAdapter<SettingMenuRow>
    {
        Context context;

        ArrayList<SettingMenuRow> settingMenuArrayList;

        public SettingMenu(Context context, ArrayList<SettingMenuRow> list)
        {
            super(context, R.layout.row_drawer_menu, list);

            this.context = context;
            this.settingMenuArrayList = list;
        }

        @Override
        public int getCount()
        {
            return settingMenuArrayList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The context must be an Activity, because its LayoutInflater is taken through a cast.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View rowView = null;

            if (position == 0)
            {
                rowView = inflater.inflate(R.layout.device_setting_menu_firmware_info, null);

                TextView firmware_info = (TextView) rowView.findViewById(R.id.setting_menu_fw_info);
                firmware_info.setText(settingMenuArrayList.get(position).title);

                // Marks the version label as disabled so it looks like information rather than an
                // entry.
                rowView.setEnabled(false);
            }
            else
            {
                rowView = inflater.inflate(R.layout.device_setting_menu, null);

                TextView header = (TextView) rowView.findViewById(R.id.setting_menu_title);
                header.setText(settingMenuArrayList.get(position).title);

                ImageView imageIcon = (ImageView) rowView.findViewById(R.id.setting_menu_image);
                // Used as the icon background; the -1 of the version row never reaches this line
                // because that row takes the other branch.
                imageIcon.setBackgroundResource(settingMenuArrayList.get(position).iconImageResId);
            }

            return rowView;
        }

        @Override
        public int getItemViewType(int position)
        {
            // These values must stay within 0 to getViewTypeCount() minus one, here 0 or 1, as the
            // ListView requires.
            if (position == 0)
                return 0;

            return 1;
        }

        @Override
        public int getViewTypeCount()
        {
            return 2;
        }
    }

    /**
     * One menu row: the text shown and the drawable used as its icon, -1 when the row has none.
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
     * Before closing, returns the gated device to file view with enterFileView(true), undoing
     * enterFileView(false) from onCreate. A timeout, protocol error or negative result still
     * closes the screen, and when doGlobalCancel is set no command is sent at all.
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

            // The same integer version gate as in showFirmwareSetting, so the close-time command
            // is sent only to devices that received enterFileView(false) in onCreate.
            float pVer = Float.valueOf(mConfVersionName).floatValue();
            int pVerFW = (int)(pVer * 1000);

            if(pVerFW >= 1060 && mFWModelName.equals("650GW1CH"))
            {
                if(mCommuManager != null)
                {
                    int ret = 0;
                    try
                    {
                        ret = mCommuManager.enterFileView(true);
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

                    if(ret < 0)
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
        Intent intent = new Intent();
        // Result 1500 is set before the default back handling, which closes the activity through
        // finish(), so enterFileView(true) is still sent.
        setResult(1500, intent);
        super.onBackPressed();
    };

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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Orientation is applied again with the same mapping as in onCreate.
        int set_rotation = mGlobApplication.isAutoRotation();
        if(set_rotation == 2)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if(set_rotation == 1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // The manager is fetched again and this activity registered again as its listener before
        // any result branch uses it.
        mCommuManager = PTA_Application.getAmbaManager();
        if(mCommuManager != null)
            mCommuManager.setOnExternalDataChangeListener(this);

        // Result 200000 closes this screen through the normal finish path, including
        // enterFileView(true).
        if(resultCode == 200000)
        {
            finish();
        }
        else if(resultCode == 8011)
        {
            // Results 8011 and 8012 are passed on unchanged to this screen's caller, and
            // doGlobalCancel makes finish() close without device commands.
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
            // Reconnects to PTA_Application.AP_STATIC_IP instead of the IP held in mWifiIpStr.
            mCommuManager = PTA_Application.getAmbaManager();
            mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
            mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
            mCommuReConnectAsyncTask.execute(new Void[0]);
        }
        else
        {
            // Any other result means the settings screen closed normally, so the gated device
            // leaves setting mode with enterSetting(false), pairing the enterSetting(true) in
            // showFirmwareSetting. Failures are only logged or cause an early return, and the
            // screen stays open.
            if(mStorageType == 2)
            {
                float pVer = Float.valueOf(mConfVersionName).floatValue();
                int pVerFW = (int)(pVer * 1000);

                if(pVerFW >= 1060 && mFWModelName.equals("650GW1CH"))
                {
                    if(mCommuManager != null)
                    {
                        try
                        {
                            if(mCommuManager.enterSetting(false) < 0)
                                return;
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
     * Reconnects in the background behind a progress dialog that is removed in onPostExecute or
     * onCancelled. After a three-second pause it tries close and open repeatedly; on success it
     * re-enters file view, and after the fourth failure it posts CommuStreamError, which ends this
     * activity with result 8012.
     */
    public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void>
    {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);

        /**
         * Hides the outer activity's mWifiIpStr; it must be set through setIPStr before execute(),
         * since open() uses it.
         */
        private String mWifiIpStr;

        public void setIPStr(String ip_str)
        {
            mWifiIpStr = ip_str;
        }

        public CommuReConnectAsyncTask()
        {
        }

        @Override
        protected void onCancelled()
        {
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
            PTA_Application.createCustomProgress(ConfigurationWIFI_650GW_1CHActFront.this, "", getString(R.string.please_wait));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            int ret = 0;
            int failed_cnt = 0;

            Log.e(TAG, "Reconnect");

            try
            {
                Thread.sleep(3 * 1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            while(true)
            {
                if(failed_cnt <= 3)
                {
                    // The event log is cleared before each open so that getCallbackEventLog()
                    // reports only the callback from this attempt.
                    mCommuManager.clearCallbackEventLog();
                    try
                    {
                        mCommuManager.close();
                        ret = mCommuManager.open(mWifiIpStr, null);
                    }
                    catch (CommuTimeoutException e)
                    {
                        // A timeout counts as a failure: the counter reaches 4 on the fourth one,
                        // which posts the error and ends the task; earlier timeouts wait one
                        // second and retry.
                        ++failed_cnt;
                        if (failed_cnt > 3)
                        {
                            Message msg = uiHandler.obtainMessage();
                            Bundle bd = new Bundle();
                            bd.putString("type", "CommuStreamError");
                            // Mode 5 matches one of the stream-error modes that
                            // onExternalDataChanged forwards, and uiHandler handles both the same
                            // way.
                            bd.putInt("mode", 5);
                            msg.setData(bd);
                            uiHandler.sendMessage(msg);
                            return null;
                        }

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

                    // wait up to 30 seconds for the connection callback
                    boolean callbackEventCompleted = mCommuManager.getCallbackEventLog();
                    // The log is polled about once per second for up to 30 checks. This wait
                    // happens before ret is examined, so a failed open also waits for the
                    // callback.
                    int second = 0;
                    while (!callbackEventCompleted && second < 30)
                    {
                        callbackEventCompleted = mCommuManager.getCallbackEventLog();
                        ++second;
                        try
                        {
                            Thread.sleep(1000);
                        }
                        catch (InterruptedException e1)
                        {
                            e1.printStackTrace();
                        }
                    }

                    // A negative open result counts as a failure. On the fourth one the error is
                    // posted and the next loop pass takes the failed_cnt > 3 branch and exits.
                    if (ret < 0)
                    {
                        ++failed_cnt;
                        if (failed_cnt > 3)
                        {
                            Message msg = uiHandler.obtainMessage();
                            Bundle bd = new Bundle();
                            bd.putString("type", "CommuStreamError");
                            bd.putInt("mode", 5);
                            msg.setData(bd);
                            uiHandler.sendMessage(msg);
                        }
                        continue;
                    }

                    try
                    {
                        // Once connected, the device is put back into file view; errors are only
                        // logged and the loop ends either way.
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
                else if(failed_cnt > 3)
                {
                    break;
                }
            }
            return null;
        }
    }

    @Override
    public void onExternalDataChanged(int changeMode, int changeValue1, int changeValue2)
    {
        if(changeMode == 1000 ||
                changeMode == 1001 ||
                changeMode == 1002 ||
                changeMode == 1003 ||
                changeMode == 1004 ||
                changeMode == 1005)
        {
            Message msg = uiHandler.obtainMessage();
            Bundle bd = new Bundle();
            bd.putString("type", "CommuStateChanged");
            bd.putInt("mode", changeMode);
            msg.setData(bd);
            uiHandler.sendMessage(msg);
        }
        else if(changeMode == 2 ||
                changeMode == 3 ||
                changeMode == 10 ||
                changeMode == 4 ||
                changeMode == 5 ||
                changeMode == 10)
        {
            Message msg = uiHandler.obtainMessage();
            Bundle bd = new Bundle();
            bd.putString("type", "CommuStreamError");
            bd.putInt("mode", changeMode);
            msg.setData(bd);
            uiHandler.sendMessage(msg);
        }
    };

    /**
     * Built with the no-argument Handler constructor while the activity is created, so it uses
     * that thread's Looper and handleMessage runs there; the background task and the listener
     * callback both reach the UI only through it.
     */
    final Handler uiHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            String strTmp = null;

            strTmp = msg.getData().getString("wifi_message_type");
            if(strTmp != null && strTmp.compareTo("weak_signal") == 0)
            {
            }
            else if(strTmp != null && strTmp.compareTo("no_signal_end") == 0)
            {
            }

            // "CommuStateChanged" and the "wifi_message_type" values lead to no action; only
            // "CommuStreamError" closes the screen.
            strTmp = msg.getData().getString("type");
            if(strTmp != null && strTmp.compareTo("CommuStateChanged") == 0)
            {

            }
            else if(strTmp != null && strTmp.compareTo("CommuStreamError") == 0)
            {
                Intent intent = new Intent();
                // A stream error ends the screen with result 8012, the same code forwarded in
                // onActivityResult, and doGlobalCancel keeps finish() from sending
                // enterFileView(true).
                setResult(8012, intent);
                doGlobalCancel = true;
                finish();
            }
        }
    };
}
