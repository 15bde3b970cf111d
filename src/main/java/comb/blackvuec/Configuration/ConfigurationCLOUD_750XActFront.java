/*
 * Shows a settings front screen for a dash camera reached either over Wi-Fi (storage type 2) or
 * through a storage path, listing the firmware version and a firmware-settings entry. onCreate
 * reads the launching extras. For storage 2 with one of the eight listed model names, it takes the
 * shared CommuManager, registers this activity for its external-data callbacks and asks the camera
 * to enter file view, starting a reconnect task if that returns a negative value. Tapping the
 * settings row makes showFirmwareSetting put the camera into setting mode before opening the main
 * configuration screen; onActivityResult then restores orientation and the listener and acts on
 * the returned code. Manager callbacks and reconnect failures reach uiHandler, where a stream
 * error sets result 8012 and finishes, and finish returns the camera to file view unless a global
 * cancel was flagged.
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

public class ConfigurationCLOUD_750XActFront extends AppCompatActivity implements
        CommuDataExternalChangeListener,
        GlobalDefine
{
    /**
     * Tag used for the reconnect log line in CommuReConnectAsyncTask.
     */
    private static final String TAG = ConfigurationCLOUD_750XActFront.class.getSimpleName();
    /**
     * Compared both against a clicked list position and against a child screen's result code; a
     * result of 100 in onActivityResult starts the reconnect task.
     */
    public static final int CONF_RECONNECT = 100;
    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// constant
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static final int FW_CONF = 1;
    public static final int APP_CONF = 100;

    /**
     * List positions that clickListener maps to the firmware upgrader and to the SIM activation
     * screen.
     */
    public static final int UPGRADE_CONF = 2;
    public static final int SIM_CARD = 3;
    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// member variable
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private int mStorageType;
    private int mWifiPortVal;
    private String mWifiIpStr;
    private String mDefaultExternalRootPath;

    /**
     * Shared manager from PTA_Application.getAmbaManager(); onCreate assigns it only for storage 2
     * with a listed model, while onActivityResult and the reconnect paths fetch it again.
     */
    private CommuManager mCommuManager;

    private String mWifiMacStr;
    private String mIdStr;
    private String mPasswordStr;

    /**
     * Copied from the launching extras and forwarded to child screens. For storage 2 every model
     * check calls equals on mFWModelName, so the fw_model_name extra must be present.
     */
    private String mFWModelName;
    private String mFWLangName;
    private String mFWVersionName;
    private String mConfVersionName;
    private String mFWLastUpdated;

    private CommuReConnectAsyncTask mCommuReConnectAsyncTask;

    private PTA_Application mGlobApplication;
    /**
     * Set just before finishing on result 8011 or 8012 or on a stream error, so the overridden
     * finish closes at once without asking the camera to enter file view.
     */
    private boolean  doGlobalCancel = false;

    /**
     * True while a screen opened from the upgrade or firmware-settings row is showing; it makes
     * repeated taps on those rows return early and is cleared in onActivityResult.
     */
    private boolean mIsShowMainActivity = false;

    /**
     * One list entry; the version row passes -1 as its icon because its layout has no image.
     */
    private class SettingMenuRow {
        public String title;
        public int iconImageResId;
        public SettingMenuRow(String t, int iconImageResId) {
            this.title = t;
            this.iconImageResId = iconImageResId;
        }
    }

    /**
     * Builds two row layouts: position 0 uses the firmware-info layout showing only the title and
     * is disabled, and every other position uses the menu layout with a title and an icon.
     * getViewTypeCount and getItemViewType report the same split, so ListView only hands back rows
     * of the matching layout.
     */
    public class SettingMenu extends ArrayAdapter<SettingMenuRow>
    {
        Context context;
        ArrayList<SettingMenuRow> settingMenuArrayList;

        public SettingMenu(Context context, ArrayList<SettingMenuRow> settingMenuArrayList) {
            super(context, R.layout.row_drawer_menu, settingMenuArrayList);
            this.context = context;
            this.settingMenuArrayList = settingMenuArrayList;
        }

        @Override
        public int getCount() {
            return settingMenuArrayList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The context passed to the constructor must be an Activity, because the inflater is
            // taken from it through this cast.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View row = null;

            if (position == 0) {
                row = inflater.inflate(R.layout.device_setting_menu_firmware_info, null);
                TextView Appversion = (TextView) row.findViewById(R.id.setting_menu_fw_info);
                Appversion.setText(settingMenuArrayList.get(position).title);
                // Disables the version row's view.
                row.setEnabled(false);
            }
            else {
                row = inflater.inflate(R.layout.device_setting_menu, null);
                TextView menuTitle = (TextView) row.findViewById(R.id.setting_menu_title);
                menuTitle.setText(settingMenuArrayList.get(position).title);
                ImageView menuImageView = (ImageView) row.findViewById(R.id.setting_menu_image);
                menuImageView.setBackgroundResource(settingMenuArrayList.get(position).iconImageResId);
            }
            return row;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 gives type 0 and every other position gives type 1, matching the two
            // layouts chosen in getView.
            int result = 1;

            if (position == 0) {
                result = 0;
            }
            else {
                result = 1;
            }

            return result;
        }
    }


    /**
     * Model names accepted by the eight-way equals check repeated in onCreate,
     * showFirmwareSetting, finish and onActivityResult; only these models get file-view and
     * setting-mode requests.
     */
    private final String mModel_2CH = "750X2";
    private final String mModel_1CH = "750X1";
    private final String mModel_3CH = "750X3";

    private final String mModel_750X_plus      = "DR750X Plus";
    private final String mModel_750X_3ch_plus  = "DR750X-3CH Plus";

    private final String mModel_BlackVue_7     = "BlackVue 7";

    private final String mModel_BlackVue_7_LTE    = "BlackVue 7 LTE";
    private final String mModel_BlackVue_7_BOX    = "BlackVue 7 Box";

    /**
     * Dispatches on the clicked position. The upgrade and firmware-settings branches are blocked
     * while mIsShowMainActivity is true.
     */
    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            if( position == UPGRADE_CONF )
            {
                if( mIsShowMainActivity )
                {
                    return;
                }
                // Gives the upgrader the model, language and config version from the extras plus
                // the camera's Wi-Fi address and port.
                Intent intent = new Intent( ConfigurationCLOUD_750XActFront.this, FirmwareUpgrader.class);
                intent.putExtra("upgrade_model", mFWModelName);
                intent.putExtra("upgrade_language", mFWLangName);
                intent.putExtra("config_version", mConfVersionName);
                intent.putExtra("target_ip", mWifiIpStr);
                intent.putExtra("target_port", mWifiPortVal);
                startActivityForResult(intent, 0);
                mIsShowMainActivity = true;
            }
            else if( position == CONF_RECONNECT )
            {
                // Opens the main configuration screen in mode 2 with no connection extras, unlike
                // the mode 6 launch in showFirmwareSetting.
                Intent intent = new Intent( ConfigurationCLOUD_750XActFront.this, ConfigurationCLOUD_750XActMain.class);
                intent.putExtra("mode", 2);
                startActivityForResult(intent, 0);
            }
            else if( position == FW_CONF)
            {
                if( mIsShowMainActivity )
                {
                    return;
                }
                // The false argument becomes the goto_filelist_back extra of the launched screen.
                showFirmwareSetting(false);
            }
            else if( position == SIM_CARD )
            {
                // Reads the SIM status from the camera at tap time; a timeout or protocol error
                // drops the tap without opening any screen.
                String simStatusString;
                try {
                    simStatusString = mCommuManager.getSIMCardStatus();
                } catch (CommuTimeoutException e) {
                    return;
                } catch (CommuInvalidProtocolException e) {
                    return;
                }

                Intent intent = new Intent( ConfigurationCLOUD_750XActFront.this, SIMActivationActivity.class);
                intent.putExtra("SIM_STATUS", simStatusString);
                startActivityForResult(intent, 0);
            }
        }
    };


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PTA_Application.setStatusBarColor(this);
        setContentView(R.layout.activity_setting_front);

        // Stores this activity in a static field of WifiCameraListActivity so that screen can
        // reach the open settings screen.
        WifiCameraListActivity.mSettingActivity = ConfigurationCLOUD_750XActFront.this;

        mGlobApplication = (PTA_Application) (getApplicationContext());

        // isAutoRotation 2 locks portrait, 1 locks landscape and any other value leaves
        // orientation unspecified; onActivityResult applies the same mapping again after a child
        // screen closes.
        int isAutoRotationModel = 0;
        isAutoRotationModel = mGlobApplication.isAutoRotation();
	    if( isAutoRotationModel == 2 )
	    {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
	    else if( isAutoRotationModel == 1 )
		{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // getExtras() must return a bundle here. A missing "storage" key gives 0, which takes the
        // path branch.
        mStorageType    = getIntent().getExtras().getInt("storage");
        if( mStorageType == 2 )
        {
            mWifiIpStr      = getIntent().getExtras().getString("ip");
            mWifiPortVal    = getIntent().getExtras().getInt("port");
            mWifiMacStr     = getIntent().getExtras().getString("mac");
            mIdStr          = getIntent().getExtras().getString("auth_id");
            mPasswordStr    = getIntent().getExtras().getString("auth_password");
        }
        else
        {
            mDefaultExternalRootPath   = getIntent().getExtras().getString("path");
        }

        // Firmware extras are read for both storage types, since the version row and the child
        // screens use them either way.
        mFWModelName = getIntent().getExtras().getString("fw_model_name");
        mFWLangName = getIntent().getExtras().getString("fw_lang_name");
        mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
        mConfVersionName = getIntent().getExtras().getString("fw_conf_name");
        mFWLastUpdated = getIntent().getExtras().getString("fw_last_update_time");

        if( mStorageType == 2) {

            if( mFWModelName.equals(mModel_1CH) || mFWModelName.equals(mModel_2CH) || mFWModelName.equals(mModel_3CH) || mFWModelName.equals(mModel_750X_plus) || mFWModelName.equals(mModel_750X_3ch_plus) || mFWModelName.equals(mModel_BlackVue_7) || mFWModelName.equals(mModel_BlackVue_7_LTE) || mFWModelName.equals(mModel_BlackVue_7_BOX) )
            {
                int ret_n = 0;
                mCommuManager = PTA_Application.getAmbaManager();
                if (mCommuManager != null) {
                    // Registers this activity so the manager's callbacks arrive in
                    // onExternalDataChanged.
                    mCommuManager.setOnExternalDataChangeListener(this);

                    // The file-view request happens only on a fresh start. After a recreate this
                    // screen does not enter file view until onActivityResult runs.
                    if (savedInstanceState == null) {

                        try {
                            // On a timeout or protocol error the screen closes through
                            // super.finish, which bypasses the overridden finish and its second
                            // file-view request.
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
                        // A negative return starts the reconnect task against
                        // PTA_Application.AP_STATIC_IP, not the ip extra, after fetching the
                        // manager again.
                        if (ret_n < 0) {
                            Log.e("WifiCameraListActivity", "ret_n " + ret_n);

                            mCommuManager = PTA_Application.getAmbaManager();
                            mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
                            mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
                            mCommuReConnectAsyncTask.execute();

                        }
                    }
                }
            }
        }


        // For storage 2 the list stays empty unless a manager was obtained above; the rows' order
        // must match FW_CONF, since clicks are dispatched by position.
        ArrayList<SettingMenuRow> settingMenu = new ArrayList<SettingMenuRow>();

        // The version row and the firmware-settings row exist when a manager was obtained above,
        // which needs storage 2 and a listed model, or when the screen reads a storage path. In
        // any other case the list is empty.
        if( mCommuManager != null || mStorageType != 2 ) {

            // The version text is the current_version string plus ": v" and the firmware version,
            // so version 1.2 shows as "...: v1.2".
            SettingMenuRow appInfoRow = new SettingMenuRow(getString(R.string.current_version) +": v" +mFWVersionName, -1);
            settingMenu.add(appInfoRow);

            //firmware setting menu
            SettingMenuRow firmwareRow = new SettingMenuRow(getString(R.string.FW_SETTING_TITLE), R.drawable.img_firmware_settings);
            settingMenu.add(firmwareRow);
        }

        ListView lv = (ListView) findViewById(R.id.lsit_setting_front);
        lv.setAdapter(new SettingMenu(this, settingMenu));
        lv.setTextFilterEnabled(true);
        // Clicks are handled by clickListener, which dispatches on the row position.
        lv.setOnItemClickListener(clickListener);

    }

    /**
     * For storage 2 with a listed model and a manager, refuses while the camera reports saving or
     * setting state and otherwise asks it to enter setting mode; any refusal or failure shows the
     * setting_mode_fail dialog and returns without launching. In every other case it goes straight
     * to starting the main configuration screen in mode 6.
     */
    private void showFirmwareSetting(boolean back)
    {
        if( mStorageType == 2 ) {
            if( mFWModelName.equals(mModel_1CH) || mFWModelName.equals(mModel_2CH) || mFWModelName.equals(mModel_3CH) || mFWModelName.equals(mModel_750X_plus) || mFWModelName.equals(mModel_750X_3ch_plus) || mFWModelName.equals(mModel_BlackVue_7) || mFWModelName.equals(mModel_BlackVue_7_LTE) || mFWModelName.equals(mModel_BlackVue_7_BOX) ) {
                if (mCommuManager != null) {
                    if (true == mCommuManager.isDeviceInSaving() || true == mCommuManager.isDeviceInSetting() ) {
                        String str_info = getString(R.string.setting_mode_fail);
                        CustomDialog infoDlg = new CustomDialog(ConfigurationCLOUD_750XActFront.this, R.drawable.dinfo, "", str_info, true, false);
                        infoDlg.show();
                        return;
                    }
                    int ret_n = 0;
                    try {
                        // Both exceptions are mapped to -1 so they share the negative-result
                        // failure path below.
                        ret_n = mCommuManager.enterSetting(true);

                    } catch (CommuTimeoutException e) {
                        e.printStackTrace();
                        ret_n = -1;
                    } catch (CommuInvalidProtocolException e) {
                        e.printStackTrace();
                        ret_n = -1;
                    }
                    if (ret_n < 0) {
                        String str_info = getString(R.string.setting_mode_fail);
                        CustomDialog infoDlg = new CustomDialog(ConfigurationCLOUD_750XActFront.this, R.drawable.dinfo, "", str_info, true, false);
                        infoDlg.show();
                        return;
                    }
                }

            }
        }


        Intent intent = new Intent( this, ConfigurationCLOUD_750XActMain.class);

        // Wi-Fi connections pass the address, port, credentials and mac; path-based ones pass only
        // the path.
        if( mStorageType == 2 )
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

        // Mode 6 plus the firmware fields and storage type; goto_filelist_back carries the back
        // argument.
        intent.putExtra("mode", 6);
        intent.putExtra("fw_model_name", mFWModelName);
        intent.putExtra("fw_ver_name", mFWVersionName);
        intent.putExtra("fw_conf_name", mConfVersionName);
        intent.putExtra("storage", mStorageType);
        intent.putExtra("goto_filelist_back", back);
        intent.putExtra("fw_last_update_time", mFWLastUpdated);
        startActivityForResult(intent, 0);
        // Set after the launch so further taps on the upgrade and firmware rows are ignored until
        // onActivityResult.
        mIsShowMainActivity = true;

    }

    /**
     * Shows a progress dialog on the UI thread, waits 3 s, then repeatedly closes and reopens the
     * shared manager against the address set with setIPStr. A successful open is followed by a
     * file-view request; after the fourth failed attempt it posts a CommuStreamError message to
     * uiHandler, which closes the activity with result 8012.
     */
    public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void>
    {

        /**
         * Set to true in onCancelled.
         */
        private MutableBoolean cancel_oper;
        /**
         * Shadows the activity's mWifiIpStr; setIPStr must be called before execute or open
         * receives null.
         */
        private String mWifiIpStr;

        private ProgressDialog dialog;

        public CommuReConnectAsyncTask ()
        {
            super();
            this.cancel_oper = new MutableBoolean(false);
        }

        public void setIPStr (String ip)
        {
            mWifiIpStr = ip;
        }

        @Override
        protected void onCancelled ()
        {
            // Cancellation and normal completion both dismiss the shared progress dialog created
            // in onPreExecute.
            cancel_oper.setBoolean(true);
            PTA_Application.destroyCustomProgress();
        }

        @Override
        protected void onPostExecute (Void v)
        {
            PTA_Application.destroyCustomProgress();
            super.onPostExecute(v);
        }

        protected void onPreExecute () {
            // Runs on the UI thread before doInBackground, so the wait dialog is up during the 3 s
            // pause and the retries.
            PTA_Application.createCustomProgress(ConfigurationCLOUD_750XActFront.this,"",ConfigurationCLOUD_750XActFront.this.getString(R.string.please_wait));
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground (Void...arg0)
        {
            int ret = 0;
            boolean bConnected = false;
            int count = 0;
            Log.e(TAG, "Reconnect");
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // count holds failed attempts and the loop ends once it exceeds 3. For repeated
            // timeouts, count goes 1, 2 and 3 with a 1 s pause each time, then reaches 4 on the
            // fourth failure, which posts the error and breaks.
            while (true) {
                if(count > 3)
                    break;
                // The event log is cleared before reopening, so the polling below only sees events
                // from this attempt.
                ConfigurationCLOUD_750XActFront.this.mCommuManager.clearCallbackEventLog();
                try {
                    ConfigurationCLOUD_750XActFront.this.mCommuManager.close();
                    ret = ConfigurationCLOUD_750XActFront.this.mCommuManager.open(mWifiIpStr, null);
                } catch (CommuTimeoutException e) {
                    count++;
                    if (count > 3) {
                        // Posted as CommuStreamError, which uiHandler turns into result 8012 and a
                        // global-cancel finish.
                        Message msg = ConfigurationCLOUD_750XActFront.this.uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "CommuStreamError");
                        b.putInt("mode", 5);
                        msg.setData(b);
                        ConfigurationCLOUD_750XActFront.this.uiHandler.sendMessage(msg);
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    continue;
                }
                // Polls the event log once a second, up to 30 times (about 30 s), before the open
                // result is checked, whatever that result was.
                bConnected = mCommuManager.getCallbackEventLog();
                int waitCount = 0;
                while (bConnected == false && waitCount < 30) {
                    bConnected = ConfigurationCLOUD_750XActFront.this.mCommuManager.getCallbackEventLog();
                    waitCount++;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
                // A negative open result counts as a failed attempt; on the fourth one the error
                // is posted and the loop then ends at the count check at its top.
                if (ret < 0) {
                    count++;
                    if (count > 3) {
                        Message msg = ConfigurationCLOUD_750XActFront.this.uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "CommuStreamError");
                        b.putInt("mode", 5);
                        msg.setData(b);
                        ConfigurationCLOUD_750XActFront.this.uiHandler.sendMessage(msg);
                    }
                }
                // On success the camera is asked to enter file view; errors there are only printed
                // and the loop ends either way.
                if (ret >= 0) {
                    try {
                        ConfigurationCLOUD_750XActFront.this.mCommuManager.enterFileView(false);
                    } catch (CommuTimeoutException e) {
                        e.printStackTrace();
                    } catch (CommuInvalidProtocolException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            return null;
        }
    }

    /**
     * Returns one line of downloaded_info.txt in the app's files directory: type 0 gives the first
     * line, 1 the second and 2 the third. Any other type, a missing or unreadable file, or a file
     * with too few lines gives null.
     */
    private String get_downloaded_info(int firmware_type)
    {
        // The path is built from the package name, so it points at this app's own files directory.
        String app_path = "/data/data/"+this.getPackageName()+"/files/";
        String file_name = "";
        FileInputStream fis = null;
        InputStreamReader ri = null;
        BufferedReader br = null;
        String strLine = null;
        String result_str = null;
        if (	firmware_type == 0 ) {
            file_name = app_path + "downloaded_info.txt";

            try
            {
                fis = new FileInputStream(file_name);
                ri = new InputStreamReader(fis);
                br = new BufferedReader(ri);
                strLine = br.readLine();
                result_str = strLine;
            }
            catch (FileNotFoundException e)
            {
                Log.e("BlackVue"," "+e.getMessage());
                e.printStackTrace();

            }
            catch (IOException e)
            {
                Log.e("BlackVue"," "+e.getMessage());
                e.printStackTrace();
            }
            finally
            {
                // The reader chain and then the file stream are closed; errors from closing are
                // ignored.
                try
                {
                    if(br != null)
                        br.close();
                    if(ri != null)
                        ri.close();

                }
                catch (IOException ex)
                {

                }

                try
                {
                    if(fis != null)
                        fis.close();
                }
                catch(IOException ex)
                {

                }
            }

        }

        else if( firmware_type == 1 )
        {
            file_name = app_path + "downloaded_info.txt";
            try
            {
                fis = new FileInputStream(file_name);
                ri = new InputStreamReader(fis);
                br = new BufferedReader(ri);
                strLine = br.readLine();
                strLine = br.readLine();
                result_str = strLine;
            }
            catch (FileNotFoundException e)
            {
                Log.e("BlackVue"," "+e.getMessage());
                e.printStackTrace();

            }
            catch (IOException e)
            {
                Log.e("BlackVue"," "+e.getMessage());
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    if(br != null)
                        br.close();
                    if(ri != null)
                        ri.close();

                }
                catch (IOException ex)
                {

                }

                try
                {
                    if(fis != null)
                        fis.close();
                }
                catch(IOException ex)
                {

                }
            }

        }
        else if( firmware_type ==2 )
        {
            file_name = app_path + "downloaded_info.txt";
            try
            {
                fis = new FileInputStream(file_name);
                ri = new InputStreamReader(fis);
                br = new BufferedReader(ri);
                strLine = br.readLine();
                strLine = br.readLine();
                strLine = br.readLine();
                result_str = strLine;
            }
            catch (FileNotFoundException e)
            {
                Log.e("BlackVue"," "+e.getMessage());
                e.printStackTrace();

            }
            catch (IOException e)
            {
                Log.e("BlackVue"," "+e.getMessage());
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    if(br != null)
                        br.close();
                    if(ri != null)
                        ri.close();

                }
                catch (IOException ex)
                {

                }

                try
                {
                    if(fis != null)
                        fis.close();
                }
                catch(IOException ex)
                {

                }
            }

        }
        return result_str;
    }

    /**
     * For storage 2 with a listed model and a manager, asks the camera to leave setting mode for
     * file view before closing. Every outcome, including a negative result or an exception, still
     * ends in super.finish, and a set doGlobalCancel skips the request.
     */
    public void finish ()
    {
        if( mStorageType == 2 ) {
            if (doGlobalCancel) {
                super.finish ();
                return;
            }
            if( mFWModelName.equals(mModel_1CH) || mFWModelName.equals(mModel_2CH) || mFWModelName.equals(mModel_3CH) || mFWModelName.equals(mModel_750X_plus) || mFWModelName.equals(mModel_750X_3ch_plus) || mFWModelName.equals(mModel_BlackVue_7) || mFWModelName.equals(mModel_BlackVue_7_LTE) || mFWModelName.equals(mModel_BlackVue_7_BOX) ) {

                if (mCommuManager != null) {
                    try
                    {
                        int ret_n = mCommuManager.enterFileView( true );
                        if (ret_n < 0) {
                            super.finish ();
                            return;
                        }
                    }
                    catch ( CommuTimeoutException e)
                    {
                        e.printStackTrace();
                        super.finish ();
                        return;
                    }
                    catch ( CommuInvalidProtocolException e)
                    {
                        e.printStackTrace();
                        super.finish ();
                        return;
                    }


                }
            }
        }
        super.finish ();
    }

    public void onBackPressed() {
        Intent intent = new Intent();
        // Result 1500 is set before the default back handling, which closes through the overridden
        // finish.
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
     * Runs when any child screen started here closes, re-applies the orientation rule and then
     * branches on resultCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared so the upgrade and firmware-settings rows can be tapped again.
        mIsShowMainActivity = false;
        int isAutoRotationModel = 0;
        isAutoRotationModel = mGlobApplication.isAutoRotation();
	    if( isAutoRotationModel == 2 )
	    {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
	    else if( isAutoRotationModel == 1 )
		{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // For codes other than 200000, 8011 and 8012 the manager is fetched again and this
        // activity is registered as its listener again, so onExternalDataChanged reaches this
        // screen once more.
        if (resultCode != 200000 && resultCode != 8011 && resultCode != 8012) {
            mCommuManager = PTA_Application.getAmbaManager();
            if( mCommuManager != null ) {
                mCommuManager.setOnExternalDataChangeListener( this );
            }
        }

	    // 200000 closes through finish with its file-view request; 8011 and 8012 are passed up to
	    // the caller with doGlobalCancel set, so the request is skipped.
	    if( resultCode == 200000 )
        {
            finish ();
        }
        else if( resultCode == 8011 )
        {
            setResult(8011, new Intent());
            doGlobalCancel = true;
            finish ();
        }
        else if( resultCode == 8012 )
        {
            setResult(8012, new Intent());
            doGlobalCancel = true;
            finish ();
        }
        else if( resultCode == CONF_RECONNECT )
        {
            mCommuManager = PTA_Application.getAmbaManager();
            mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
            mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
            mCommuReConnectAsyncTask.execute();
        }
        else
        {
            // Any other code re-issues enterSetting(false) for storage 2 with a listed model; a
            // negative result or protocol error returns early and a timeout is only printed.
            if (mStorageType == 2) {
                if( mFWModelName.equals(mModel_1CH) || mFWModelName.equals(mModel_2CH) || mFWModelName.equals(mModel_3CH) || mFWModelName.equals(mModel_750X_plus) || mFWModelName.equals(mModel_750X_3ch_plus) || mFWModelName.equals(mModel_BlackVue_7) || mFWModelName.equals(mModel_BlackVue_7_LTE) || mFWModelName.equals(mModel_BlackVue_7_BOX) ) {

                    if( mCommuManager != null ) {
                        int ret_n = 0;
                        try {
                            ret_n = mCommuManager.enterSetting(false);
                            if (ret_n < 0)
                                return;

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
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Created during activity construction without a looper argument, so it binds to the creating
     * thread's looper and messages from the manager callback and the reconnect task are handled
     * there.
     */
    final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String wifi_message_type = msg.getData().getString("wifi_message_type");
            if (wifi_message_type != null && wifi_message_type.compareTo("weak_signal") == 0) {
            } else if (wifi_message_type != null && wifi_message_type.compareTo("no_signal_end") == 0) {
            }
            String type = msg.getData().getString("type");
            if (type != null && type.compareTo("CommuStateChanged") == 0) {
            } else if (type != null && type.compareTo("CommuStreamError") == 0) {

                Intent intent = new Intent();
                setResult(8012, intent);
            	doGlobalCancel = true;
                finish ();
            }

        }
    };

    /**
     * Called by the manager for external events. Types 1000 to 1005 are posted to uiHandler as
     * CommuStateChanged and types 2, 3, 4, 5 and 10 as CommuStreamError, each carrying the type as
     * "mode". Any other type is dropped.
     */
    public void onExternalDataChanged(int type, int arg2, int dataSize){
        switch (type) {
            case 1000:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:

                Message msg_commuStateChanged = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type", "CommuStateChanged");
                b.putInt("mode", type);
                msg_commuStateChanged.setData(b);
                uiHandler.sendMessage(msg_commuStateChanged);

                break;

            case 2:
            case 3:
            case 10:
            case 4:
            case 5:

                Message msg_commuStreamError = uiHandler.obtainMessage();
                Bundle d = new Bundle();
                d.putString("type", "CommuStreamError");
                d.putInt("mode", type);
                msg_commuStreamError.setData(d);
                uiHandler.sendMessage(msg_commuStreamError);
        }
    }

}
