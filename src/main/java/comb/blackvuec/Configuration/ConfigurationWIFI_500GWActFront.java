/*
 * Shows a small firmware menu for a device that is reached either through network extras (storage
 * type 2) or through a local path, and opens the firmware settings and upgrade screens from it.
 * Under the storage-2, version-and-model condition, the screen drives the shared CommuManager in
 * pairs. It calls enterFileView(false) on first creation and enterFileView(true) in finish, unless
 * a global cancel was flagged. It calls enterSetting(true) before opening settings and
 * enterSetting(false) when a child screen returns an ordinary result. Device events reach
 * onExternalDataChanged and are forwarded through uiHandler, where stream errors end the screen
 * with result 8012. A CONF_RECONNECT result starts CommuReConnectAsyncTask, which reopens the
 * connection with a bounded number of retries.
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
 * 펌웨어 설정 및 업데이트 화면을 관리한다.
 */
public class ConfigurationWIFI_500GWActFront extends AppCompatActivity
                                    implements CommuDataExternalChangeListener, GlobalDefine{

    //[Member]
    private static final String TAG = ConfigurationWIFI_500GWActFront.class.getSimpleName();

    //선언된 전역변수 정의
    public static final String PREF_CONF_MODE = "mode";
    /**
     * Intent extra keys read in onCreate. showFirmwareSetting writes the same keys when it
     * launches the main configuration screen, so renaming one breaks both directions.
     */
    public static final String PREF_DEVICE_IP = "ip";
    public static final String PREF_DEVICE_MAC = "mac";
    public static final String PREF_DEVICE_PORT = "port";
    public static final String PREF_OPER_PATH = "path";
    public static final String PREF_OPER_TYPE = "oper";
    public static final String PREF_STORAGE_MODE = "storage";
    public static final String AUTH_ID = "auth_id";
    public static final String AUTH_PASSWORD = "auth_password";

    // Firmware Upgrade 화면 Index
    public static final int FW_CONF = 1;
    /**
     * Compared against the clicked list position in clickListener. The list built in onCreate has
     * rows only at positions 0 and 1, so FW_CONF matches the second row.
     */
    public static final int UPGRADE_CONF = 2;
    public static final int APP_CONF = 10;

    /**
     * Result code from a child screen that makes onActivityResult start a reconnect task instead
     * of leaving setting mode.
     */
    public static final int CONF_RECONNECT = 100;

    //[Members]
    private String mDefaultExternalRootPath = null;
    /**
     * Value 2 selects the network branch (IP, port, MAC and credentials from the intent). Any
     * other value reads only the operation path, and the device commands are skipped because every
     * gate tests for 2 first.
     */
    private int mStorageType;
    private String mWifiIpStr = null;
    private String mWifiMacStr = null;
    private int mWifiPortVal = 0;

    private String mIdStr = null;
    private String mPasswordStr = null;
    private PTA_Application mGlobApplication = null;
    private String mFWModelName = null;
    private String mFWLangName = null;
    private String mFWVersionName = null;
    private String mConfVersionName = null;
    /**
     * Set before finish on the 8011, 8012 and stream-error paths, so that finish skips the
     * enterFileView(true) call and closes at once.
     */
    private boolean doGlobalCancel = false;
    private CommuManager mCommuManager = null;
    /**
     * Holds the reconnect task started for a CONF_RECONNECT result. A new task is created for each
     * such result.
     */
    private CommuReConnectAsyncTask mCommuReConnectAsyncTask = null;
    private String mParamStr = null;

    //클래스 멤버 차일드 클래스(내부클래스) 모음 정의
    private class SettingMenuRow
    {
        /**
         * Pairs a display string with a drawable id. The first row uses -1, because getView never
         * reads the icon for position 0.
         */
        public SettingMenuRow(String title, int iconImageResId)
        {
            this.title = title;
            this.iconImageResId = iconImageResId;
        }
        public String title;
        public int iconImageResId;
    }



    /**
     * Adapter that renders the first row as a disabled firmware-version line and every other row
     * as an icon-and-title menu entry.
     */
    public class SettingMenu extends ArrayAdapter<SettingMenuRow> {
        Context context;
        ArrayList<SettingMenuRow> settingMenuArrayList;

        public SettingMenu(Context context, ArrayList<SettingMenuRow> settingMenuList) {
            super(context, R.layout.row_drawer_menu, settingMenuList);
            this.context = context;
            this.settingMenuArrayList = settingMenuList;
        }

        @Override
        public int getCount() {
            // The count comes from the list passed in, which is the same list the superclass was
            // given.
            return settingMenuArrayList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View rowView;

            // Position 0 is the version information row. It gets its own layout and is disabled,
            // so only the menu rows below it react as entries.
            if (position == 0) {
                rowView = inflater.inflate(R.layout.device_setting_menu_firmware_info, null);
                TextView currentVersion = (TextView) rowView.findViewById(R.id.setting_menu_fw_info);
                currentVersion.setText(settingMenuArrayList.get(position).title);
                rowView.setEnabled(false);
            } else {
                rowView = inflater.inflate(R.layout.device_setting_menu, null);
                TextView title = (TextView) rowView.findViewById(R.id.setting_menu_title);
                title.setText(settingMenuArrayList.get(position).title);
                ImageView image = (ImageView) rowView.findViewById(R.id.setting_menu_image);
                image.setBackgroundResource(settingMenuArrayList.get(position).iconImageResId);
            }

            return rowView;
        }

        @Override
        public int getItemViewType(int position) {
            // Keeps the two layouts in separate view types so the list never offers a version-row
            // view to a menu row, or the reverse.
            return (position == 0) ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

    }

    //[Implementaion Area]
    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row positions double as screen indexes. Clicking position 0 matches no branch, so
            // the version row does nothing.
            if (position == UPGRADE_CONF) // Firmware Update Menu.
            {
                Intent intent = new Intent(ConfigurationWIFI_500GWActFront.this, FirmwareUpgrader.class);
                intent.putExtra("upgrade_model", mFWModelName);
                intent.putExtra("upgrade_language", mFWLangName);
                intent.putExtra("config_version", mConfVersionName);
                intent.putExtra("target_ip", mWifiIpStr);
                intent.putExtra("target_port", mWifiPortVal);
                startActivityForResult(intent, 0);
            }
            else if (position == APP_CONF)
            {
                Intent intent = new Intent(ConfigurationWIFI_500GWActFront.this, ConfigurationWIFI_500GWActMain.class);
                intent.putExtra(PREF_CONF_MODE, UPGRADE_CONF);
                startActivityForResult(intent, 0);
            }
            else if (position == FW_CONF)
            {
                // false is forwarded as goto_filelist_back to the settings screen.
                showFirmwareSetting(false);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Rotation preference: 2 forces portrait, 1 forces landscape, and any other value leaves
        // orientation to the system. The same mapping is reapplied in onActivityResult.
        PTA_Application.setStatusBarColor(this);
        setContentView(R.layout.activity_setting_front);

        mGlobApplication = (PTA_Application)getApplicationContext();
        int user_rotation = mGlobApplication.isAutoRotation();
        if (user_rotation == 2)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (user_rotation == 1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        //저장소 종류에 따라 연결 정보를 읽음
        mStorageType = this.getIntent().getExtras().getInt(PREF_STORAGE_MODE);

        if (mStorageType == 2)
        {
            mWifiIpStr = getIntent().getExtras().getString(PREF_DEVICE_IP);
            mWifiPortVal = getIntent().getExtras().getInt(PREF_DEVICE_PORT);
            mWifiMacStr = getIntent().getExtras().getString(PREF_DEVICE_MAC);

            mIdStr = getIntent().getExtras().getString(AUTH_ID);
            mPasswordStr = getIntent().getExtras().getString(AUTH_PASSWORD);
        }
        else
        {
            mDefaultExternalRootPath = getIntent().getExtras().getString(PREF_OPER_PATH);
        }

        mFWModelName = getIntent().getExtras().getString("fw_model_name");
        mFWLangName = getIntent().getExtras().getString("fw_lang_name");
        mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
        mConfVersionName = getIntent().getExtras().getString("fw_conf_name");

        // The && chain short-circuits, so the version string is parsed only for storage type 2.
        // Example: fw_conf_name "1.10" parses to 1.10, and Float.compare(1.10, 1.06) is positive,
        // so the branch runs. With "1.05" the result is negative and the device is not touched.
        // The same test is repeated in showFirmwareSetting, finish and onActivityResult.
        if (mStorageType == 2 && Float.compare(Float.parseFloat(mConfVersionName), (float)1.06) >= 0 && mFWModelName.equals("500GW"))
        {
            mCommuManager = PTA_Application.getAmbaManager();
            if (mCommuManager != null)
            {
                // Registers this screen for device events before any command is sent, so responses
                // to enterFileView can already be delivered here.
                mCommuManager.setOnExternalDataChangeListener(this);
            }
            // The file-view command is sent only on first creation. A recreated activity
            // (savedInstanceState not null) skips it.
            if (mCommuManager != null && savedInstanceState == null)
            {
                int result;

                try
                {
                    result = mCommuManager.enterFileView(false);
                }
                catch (CommuTimeoutException e1)
                {
                    e1.printStackTrace();
                    super.finish();
                    return;
                }
                catch (CommuInvalidProtocolException e2)
                {
                    e2.printStackTrace();
                    super.finish();
                    return;
                }

                // A negative status, or either exception above, closes the screen through
                // super.finish(). This bypasses the overridden finish, so no enterFileView(true)
                // is sent for a switch that never succeeded.
                if (result < 0)
                {
                    super.finish();
                    return;
                }
            }
        }
        ArrayList<SettingMenuRow> settingMenuArrayList = new ArrayList<SettingMenuRow>();

        // The header row text is the localized label plus ": v" and the version extra. For
        // example, fw_ver_name "1.005" appears after "v" as "v1.005".
        settingMenuArrayList.add(new SettingMenuRow(getString(R.string.current_version) + ": v" + mFWVersionName, -1));
        settingMenuArrayList.add(new SettingMenuRow(getString(R.string.FW_SETTING_TITLE), R.drawable.img_firmware_settings));


        ListView list_of_settings = (ListView) findViewById(R.id.lsit_setting_front);
        list_of_settings.setAdapter(new SettingMenu(this, settingMenuArrayList));
        // Registers the click handler last, after the adapter is set, so every click position maps
        // onto the two-row list built above.
        list_of_settings.setTextFilterEnabled(true);
        list_of_settings.setOnItemClickListener(clickListener);
    }


    /**
     * 펌웨어 설정 화면을 실행함
     */
    private void showFirmwareSetting(boolean goto_filelist_back)
    {
        // Only under the same storage, version and model gate does the device have to be switched
        // into setting mode before the child screen opens. Otherwise the intent is built directly.
        if (mStorageType == 2 && Float.compare(Float.parseFloat(mConfVersionName), (float)1.06) >= 0 && mFWModelName.equals("500GW"))
        {
            if (mCommuManager != null)
            {
                // A device that is saving or already in setting mode is refused up front. The user
                // sees the same failure dialog as for a failed enterSetting call, and no screen is
                // opened.
                if(true == mCommuManager.isDeviceInSaving() || true == mCommuManager.isDeviceInSetting())
                {
                    // 설정 모드로 진입할 수 없는 경우 경고 메시지 PopUp를 보여줌
                    String msg_str = "";
                    msg_str = getString(R.string.setting_mode_fail);
                    CustomDialog picDialog = new CustomDialog(this, R.drawable.dinfo, "", msg_str, true,false);
                    picDialog.show();
                    return;
                }

                int result;
                try
                {
                    // enterSetting(true) here pairs with enterSetting(false) in onActivityResult
                    // once the child screen returns. A timeout or protocol error shows the same
                    // dialog as a refusal, and no child screen.
                    result = mCommuManager.enterSetting(true);
                }
                catch (CommuTimeoutException e1)
                {
                    e1.printStackTrace();
                    result = -1;
                }
                catch (CommuInvalidProtocolException e2)
                {
                    e2.printStackTrace();
                    result = -1;
                }

                // Exceptions were folded into -1 above, so this single check covers a refusal, a
                // timeout and a protocol error alike.
                if (result < 0)
                {
                    String msg_str = "";
                    msg_str = getString(R.string.setting_mode_fail);
                    CustomDialog picDialog = new CustomDialog(this, R.drawable.dinfo, "", msg_str, true,false);
                    picDialog.show();
                    return;
                }
            }
        }

        Intent intent =  new Intent(this, ConfigurationWIFI_500GWActMain.class);

        // Passes on the same connection data this screen received: network fields for storage type
        // 2, or only the operation path otherwise.
        if(mStorageType == 2)
        {
            intent.putExtra(PREF_DEVICE_IP, mWifiIpStr);
            intent.putExtra(PREF_DEVICE_PORT, mWifiPortVal);

            intent.putExtra(AUTH_ID, mIdStr);
            intent.putExtra(AUTH_PASSWORD, mPasswordStr);
            intent.putExtra(PREF_DEVICE_MAC, mWifiMacStr);
        }
        else
        {
            intent.putExtra(PREF_OPER_PATH, mDefaultExternalRootPath);
        }

        intent.putExtra(PREF_CONF_MODE, 6);
        intent.putExtra("fw_model_name", mFWModelName);
        intent.putExtra("fw_ver_name", mFWVersionName);
        intent.putExtra("fw_conf_name", mConfVersionName);

        // Lets the settings screen know whether going back should return to a file list. The only
        // caller shown passes false.
        intent.putExtra("goto_filelist_back", goto_filelist_back);

        startActivityForResult(intent, 0);
    }

    //파일 내용 추출하기(Download 된 파일)
    private String get_downloaded_info(int line_num)
    {
        String path;
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        String str = null;

        try
        {
            // Builds the app's private files directory from the package name. The file
            // downloaded_info.txt is expected there, one value per line.
            path = "/data/data/" + getPackageName() + "/files/";

            String targetFilepath = path + "downloaded_info.txt";
            fis = new FileInputStream(targetFilepath);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);

            // Lines are counted from 0 and reached by discarding earlier lines. Example: line_num
            // 2 reads and drops two lines and returns the third. Any other line_num returns null,
            // as does a file shorter than the requested line.
            if (line_num == 0)
            {
                str = br.readLine();
            }
            else if (line_num == 1)
            {
                br.readLine();
                str = br.readLine();
            }
            else if (line_num == 2)
            {
                br.readLine();
                br.readLine();
                str = br.readLine();
            }

        }
        catch (FileNotFoundException fnfe)
        {
            // A missing file is only logged, and the method then returns null.
            Log.e("BlackVue", " " + (fnfe.getMessage()));
            fnfe.printStackTrace();
        }
        catch (IOException ioe)
        {
            Log.e("BlackVue", " " + (ioe.getMessage()));
            ioe.printStackTrace();
        }
        finally
        {
            // Each stream is closed in its own try block, newest first, so a failure closing one
            // does not stop the others from being closed. Close errors are dropped.
            try
            {
                if (br != null)
                {
                    br.close();
                }
            }
            catch (IOException ioe2)
            {
            }
            try
            {
                if (isr != null)
                {
                    isr.close();
                }
            }
            catch (IOException ioe2)
            {
            }
            try
            {
                if (fis != null)
                {
                    fis.close();
                }
            }
            catch (IOException ioe2)
            {
            }
        }

        return str;
    }


    @Override
    public void finish()
    {
        // Only storage type 2 can require a device command. Every other storage type falls through
        // to the plain super.finish() at the end.
        if (mStorageType == 2)
        {
            // When a global cancel is flagged, the device is not switched back and the screen
            // closes at once.
            if (doGlobalCancel == false)
            {
                if (Float.compare(Float.parseFloat(mConfVersionName), (float)1.06) >= 0 && mFWModelName.equals("500GW"))
                {
                    if (mCommuManager != null)
                    {
                        int result;

                        try
                        {
                            // Counterpart of enterFileView(false) in onCreate. Whether it
                            // succeeds, fails or throws, the screen still closes, because every
                            // path ends in super.finish().
                            result = mCommuManager.enterFileView(true);
                        }
                        catch (CommuTimeoutException e1)
                        {
                            e1.printStackTrace();
                            super.finish();
                            return;
                        }
                        catch (CommuInvalidProtocolException e2)
                        {
                            e2.printStackTrace();
                            super.finish();
                            return;
                        }

                        if (result < 0)
                        {
                            super.finish();
                            return;
                        }
                    }
                }
            }
            else
            {
                super.finish();
                return;
            }
        }

        super.finish();
    }


    @Override
    public void onBackPressed()
    {
        // Result 1500 is recorded before the default back handling, which finishes the activity.
        // The overridden finish therefore still sends its device command.
        Intent intent_local = new Intent();
        setResult(1500, intent_local);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The child screen may leave orientation changed, so the preference is applied again on
        // return.
        int user_rotation = mGlobApplication.isAutoRotation();
        if (user_rotation == 2)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (user_rotation == 1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // Fetches the shared manager from the application again and re-registers this screen as
        // listener on every return, whatever the result code.
        mCommuManager = PTA_Application.getAmbaManager();
        if (mCommuManager != null)
            mCommuManager.setOnExternalDataChangeListener(this);

        // 200000 closes through finish, so enterFileView(true) is still sent. 8011 and 8012 are
        // forwarded to this screen's caller, and doGlobalCancel suppresses the device command.
        if (resultCode == 200000)
        {
            finish();
        }
        else if (resultCode == 8011)
        {
            setResult(8011, new Intent());
            doGlobalCancel = true;
            finish();
        }
        else if (resultCode == 8012)
        {
            setResult(8012, new Intent());
            doGlobalCancel = true;
            finish();
        }
        else if (resultCode == CONF_RECONNECT)
        {
            // The reconnect always targets the application's fixed access-point IP, not the IP
            // received in the intent.
            mCommuManager = PTA_Application.getAmbaManager();

            mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
            mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
            mCommuReConnectAsyncTask.execute();
        }
        else
        {
            // Any other result code means a child screen closed normally, so setting mode entered
            // in showFirmwareSetting is left with enterSetting(false). Failures are only logged,
            // and the screen stays open.
            if (mStorageType == 2)
            {
                if (Float.compare(Float.parseFloat(mConfVersionName), (float)1.06) >= 0 && mFWModelName.equals("500GW"))
                {
                    if (mCommuManager != null)
                    {
                        int result;

                        try
                        {
                            result = mCommuManager.enterSetting(false);
                        }
                        catch (CommuTimeoutException e1)
                        {
                            e1.printStackTrace();
                            return;
                        }
                        catch (CommuInvalidProtocolException e2)
                        {
                            e2.printStackTrace();
                            return;
                        }

                        if (result < 0)
                            return;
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

    @Override
    public void onExternalDataChanged(int paramType, int paramVal, int reserved)
    {
        // Codes 1000 to 1005 are forwarded as state changes, and 2, 3, 4, 5 and 10 as stream
        // errors. Any other code is ignored.
        if (paramType == 1000 || paramType == 1001 || paramType == 1002 ||
                paramType == 1003 || paramType == 1004|| paramType == 1005)
        {
            // The callback posts to uiHandler instead of acting directly, so setResult and finish
            // run on the handler's thread.
            Message msg = uiHandler.obtainMessage();
            Bundle bd = new Bundle();

            bd.putString("type", "CommuStateChanged");
            bd.putInt("mode", paramType);
            msg.setData(bd);
            uiHandler.sendMessage(msg);
        }
        else if (paramType == 2 || paramType == 3 || paramType == 10 || paramType == 4 || paramType == 5 || paramType == 10)
        {
            Message msg = uiHandler.obtainMessage();
            Bundle bd = new Bundle();

            bd.putString("type", "CommuStreamError");
            bd.putInt("mode", paramType);
            msg.setData(bd);
            uiHandler.sendMessage(msg);
        }
    }

    //UI thread handler
    final Handler uiHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            String message_type = msg.getData().getString("wifi_message_type");
            String type;

            if (message_type != null && message_type.compareTo("weak_signal") == 0)
            {
            }
            else if (message_type != null && message_type.compareTo("no_signal_end") == 0)
            {
            }

            // Only the type key decides the action. A state change has no handler body, while a
            // stream error, including one posted by the reconnect task after its last failure,
            // closes the screen with result 8012.
            type = msg.getData().getString("type");
            if (type != null && type.compareTo("CommuStateChanged") == 0)
            {
            }
            else if (type != null && type.compareTo("CommuStreamError") == 0)
            {
                Intent intent_local = new Intent();
                setResult(8012, intent_local);
                // Set before finish so that finish skips enterFileView(true) on a connection
                // already reported broken.
                doGlobalCancel = true;
                finish();
            }
        }
    };

    //[Inner Class]
    public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void>
    {
        /**
         * Separate from the activity's IP field of the same name. It must be set through setIPStr
         * before execute, or open receives null.
         */
        private String mWifiIpStr = null;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private ProgressDialog dialog;


        public void setIPStr(String ipstr)
        {
            mWifiIpStr = ipstr;
        }


        @Override
        protected void onCancelled()
        {
            // Cancelling raises the flag and removes the progress dialog, which onPostExecute
            // would otherwise remove.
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
            // Shows the shared progress dialog on the activity before the background work starts.
            // onPostExecute or onCancelled removes it.
            PTA_Application.createCustomProgress(ConfigurationWIFI_500GWActFront.this, "", getString(R.string.please_wait));
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... arg0)
        {
            boolean cbEventLoop = false;
            int retry_count = 0;

            Log.e(TAG, "Reconnect");

            try
            {
                // Waits three seconds before the first attempt. An interrupt only logs and then
                // goes straight on to connecting.
                Thread.sleep(3000);
            }
            catch (InterruptedException ie)
            {
                ie.printStackTrace();
            }

            // 타임아웃이나 연결 실패가 발생한 경우 재시도 횟수를 증가시킴
            while (retry_count <= 3)
            {
                int result = 0;
                // The callback log is cleared before each reopen, so the poll below only sees
                // events from this attempt.
                mCommuManager.clearCallbackEventLog();

                try
                {
                    // The old connection is closed before each open, so every retry starts from a
                    // fresh connection.
                    mCommuManager.close();
                    result = mCommuManager.open(mWifiIpStr, null);
                }
                catch (CommuTimeoutException e)
                {
                    retry_count = retry_count + 1;
                    if (retry_count > 3)
                    {
                        Message msg = uiHandler.obtainMessage();
                        Bundle bd = new Bundle();

                        bd.putString("type", "CommuStreamError");
                        bd.putInt("mode", 5);
                        msg.setData(bd);
                        uiHandler.sendMessage(msg);
                        return null;
                    }
                    else
                    {
                        try
                        {
                            Thread.sleep(1000);
                        }
                        catch (InterruptedException e1)
                        {
                            e1.printStackTrace();
                        }
                        continue;
                    }
                }

                // Polls the callback log once a second, at most 30 times, so each attempt waits up
                // to about thirty seconds. The wait runs even when open returned a negative
                // status.
                cbEventLoop = mCommuManager.getCallbackEventLog();
                int wait_count = 0;
                while(cbEventLoop == false && wait_count < 30)
                {
                    cbEventLoop = mCommuManager.getCallbackEventLog();

                    wait_count++;
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

                // A negative open status counts as a retry like a timeout. After the fourth
                // failure the error is posted, and the loop condition then ends the task.
                if(result < 0)
                {
                    retry_count = retry_count + 1;
                    if (retry_count > 3)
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
                else
                {
                    try
                    {
                        // On success the device is put back into file view with the same argument
                        // used in onCreate. Failures here are only logged, and the loop still
                        // ends.
                        mCommuManager.enterFileView(false);
                    }
                    catch (CommuTimeoutException e)
                    {
                        e.printStackTrace();
                    }
                    catch (CommuInvalidProtocolException e2)
                    {
                        e2.printStackTrace();
                    }
                    break;
                }
            }
            return null;
        }

    }

}
