/*
 * Front settings screen for a dashcam, reached either over Wi-Fi (storage 2, with ip, port, mac
 * and auth extras) or through a storage path. For Wi-Fi cameras whose model is 750S1 or 750S2, it
 * takes the shared CommuManager, registers itself for connection events and asks the camera for
 * file view. It lists a version row and a firmware-settings row; tapping the latter puts the
 * camera into setting mode and opens ConfigurationCLOUD_750SActMain with the same extras. When the
 * child returns, its result code decides whether this screen passes a result up and closes,
 * reconnects in the background, or takes the camera out of setting mode. Stream errors reported by
 * the manager go through uiHandler and close the screen with result 8012, and mIsShowMainActivity
 * stops a second launch while a child screen is open.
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

public class ConfigurationCLOUD_750SActFront extends AppCompatActivity implements CommuDataExternalChangeListener,
                                                                                  GlobalDefine {

    /**
     * List positions that clickListener compares against; position 0 is the version row and
     * matches none of them.
     */
    public static final int APP_CONF = 100;
    public static final int FW_CONF = 1;
    public static final int UPGRADE_CONF = 2;
    private static final String TAG = ConfigurationCLOUD_750SActFront.class.getSimpleName();

    private PTA_Application mGlobApplication;
    private String		  mFWModelName;
    private String		  mFWLangName;
    private String		  mFWVersionName;
    private String		  mConfVersionName;
    private String		  mWifiIpStr;
    private String		  mWifiMacStr;
    private String		  mIdStr;
    private String		  mPasswordStr;
    private int			  mWifiPortVal;
    private String		  mDefaultExternalRootPath;
    /**
     * Value 2 means the Wi-Fi connection extras were read; any other value means
     * mDefaultExternalRootPath was read instead, and the connection fields stay null or zero.
     */
    private int			  mStorageType;
    /**
     * Result code a child screen returns to ask for the background reconnect in onActivityResult.
     */
    public static final int CONF_RECONNECT 	  = 100;
    private CommuManager mCommuManager = null;
    /**
     * Once true, finish() closes the screen without sending enterFileView(true) to the camera; it
     * is set on results 8011 and 8012 and on stream errors, where the link is gone or already
     * handled.
     */
    private boolean doGlobalCancel = false;
    private String    mFWLastUpdated = null;

    private final String  	mModel_2CH = "750S2";
    private final String  	mModel_1CH = "750S1";


    /**
     * True from launching a child screen until onActivityResult runs, so repeated taps cannot
     * stack two children; a 999 result finishes this screen without clearing it.
     */
    private boolean mIsShowMainActivity = false;
    private CommuReConnectAsyncTask mCommuReConnectAsyncTask;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PTA_Application.setStatusBarColor(this);
        setContentView(R.layout.activity_setting_front);

        // Publishes this instance through a static field of WifiCameraListActivity, so that class
        // can reach the open settings screen.
        WifiCameraListActivity.mSettingActivity = this;

        mGlobApplication = (PTA_Application)getApplicationContext();
        // The same mapping is applied again in onActivityResult: 2 locks portrait, 1 locks
        // landscape, any other value lets the sensor decide.
        int orientation = mGlobApplication.isAutoRotation();
        if(orientation == 2){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else if(orientation == 1){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // Requires the intent to carry extras; a missing "storage" key reads as 0 and takes the
        // path branch.
        mStorageType = getIntent().getExtras().getInt("storage");
        if (mStorageType == 2) {
            mWifiIpStr   = getIntent().getExtras().getString("ip");
            mWifiPortVal= getIntent().getExtras().getInt("port");
            mWifiMacStr	= getIntent().getExtras().getString("mac");
            mIdStr 		= getIntent().getExtras().getString("auth_id");
            mPasswordStr= getIntent().getExtras().getString("auth_password");
        } else {
            mDefaultExternalRootPath = getIntent().getExtras().getString("path");
        }
        mFWModelName = getIntent().getExtras().getString("fw_model_name");
        mFWLangName = getIntent().getExtras().getString("fw_lang_name");
        mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
        mConfVersionName = getIntent().getExtras().getString("fw_conf_name");
        mFWLastUpdated = getIntent().getExtras().getString("fw_last_update_time");

        if (mStorageType == 2) {
            // For storage 2 the model extra must be non-null, or equals() throws here; other
            // models skip the manager entirely.
            if (mFWModelName.equals("750S1") || mFWModelName.equals("750S2"))
            {
                mCommuManager = PTA_Application.getAmbaManager();
                if(mCommuManager != null) {
                    mCommuManager.setOnExternalDataChangeListener(this);
                }
                // Entering file view only when savedInstanceState is null avoids resending the
                // command when the activity is recreated, for example after rotation. On failure,
                // super.finish() skips this class's finish override, so no enterFileView(true) is
                // sent over a link that just failed.
                if(mCommuManager != null && savedInstanceState == null){
                    try {
                        int ret_n = mCommuManager.enterFileView(false);
                        if (ret_n < 0){
                            Log.e("WifiCameraListActivity", "ret_n " + ret_n);
                            ConfigurationCLOUD_750SActFront.super.finish();
                            return;
                        }
                    } catch (CommuTimeoutException e) {
                        Log.e("WifiCameraListActivity", "CommuTimeoutException   " + e.toString());
                        e.printStackTrace();
                        ConfigurationCLOUD_750SActFront.super.finish();
                        return;
                    } catch (CommuInvalidProtocolException e) {
                        Log.e("WifiCameraListActivity", "CommuInvalidProtocolException   " + e.toString());
                        e.printStackTrace();
                        ConfigurationCLOUD_750SActFront.super.finish();
                        return;
                    }
                }
            }
        }




        ArrayList<SettingMenuRow> settingmenuArrayList = new ArrayList<SettingMenuRow>();
        // Both rows are added when a camera manager exists or the screen reads a storage path, so
        // the list is empty for any other Wi-Fi model. Row 1 matches FW_CONF.
        if(mCommuManager != null || mStorageType != 2) {
            settingmenuArrayList.add(new SettingMenuRow(this.getString(R.string.current_version) + ": v" + mFWVersionName, -1));
            settingmenuArrayList.add(new SettingMenuRow(this.getString(R.string.FW_SETTING_TITLE), R.drawable.img_firmware_settings));
        }

        ListView listView = (ListView) findViewById(R.id.lsit_setting_front);

        // The adapter keeps the same list, so getCount reports its size; an empty list shows no
        // rows.
        SettingMenu adapter = new SettingMenu(this,settingmenuArrayList);
        listView.setAdapter(adapter);
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(clickListener);

    }

    private void showFirmwareSetting(boolean goto_filelist_back) {
        // The firmware setting screen is opened only when the camera is neither recording nor
        // already in setting mode and accepts enterSetting(true). A timeout or protocol error
        // shows the same dialog.
        if (mStorageType == 2 && (mFWModelName.equals("750S1") || mFWModelName.equals("750S2"))) {
            // A null manager skips every camera check and launches the setting screen directly.
            if (mCommuManager != null) {
                boolean status_recoding = mCommuManager.isDeviceInSaving();
                if (status_recoding || mCommuManager.isDeviceInSetting()) {
                    String msg = this.getString(R.string.setting_mode_fail);
                    CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_750SActFront.this, R.drawable.dinfo, "", msg, true, false);
                    dlg.show();
                    return;
                }
                try {
                    int ret_n = mCommuManager.enterSetting(true);
                    if (ret_n < 0){
                        String msg = this.getString(R.string.setting_mode_fail);
                        CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_750SActFront.this, R.drawable.dinfo, "", msg, true, false);
                        dlg.show();
                        return;
                    }
                } catch (CommuTimeoutException e) {
                    e.printStackTrace();
                    new CustomDialog(ConfigurationCLOUD_750SActFront.this, R.drawable.dinfo, "", this.getString(R.string.setting_mode_fail), true, false).show();
                    return;
                } catch (CommuInvalidProtocolException e) {
                    e.printStackTrace();
                    new CustomDialog(ConfigurationCLOUD_750SActFront.this, R.drawable.dinfo, "", this.getString(R.string.setting_mode_fail), true, false).show();
                    return;
                }
            }
        }

        // Reached when setting mode was entered, or for non-750S models, non-Wi-Fi storage or a
        // null manager.
        Intent intent = new Intent(ConfigurationCLOUD_750SActFront.this, ConfigurationCLOUD_750SActMain.class);
        if (mStorageType == 2) {
            intent.putExtra("ip"  	  , mWifiIpStr);
            intent.putExtra("port"	  , mWifiPortVal);
            intent.putExtra("auth_id"	  , mIdStr);
            intent.putExtra("auth_password", mPasswordStr);
            intent.putExtra("mac"		  , mWifiMacStr);
        } else {
            intent.putExtra("path"	  , mDefaultExternalRootPath);
        }
        // goto_filelist_back is passed through unchanged as an extra; this screen itself calls the
        // method only with false.
        intent.putExtra("mode", 6);
        intent.putExtra("fw_model_name" , mFWModelName);
        intent.putExtra("fw_ver_name" , mFWVersionName);
        intent.putExtra("fw_conf_name" , mConfVersionName);
        intent.putExtra("storage",mStorageType);
        intent.putExtra("goto_filelist_back", goto_filelist_back);
        intent.putExtra("fw_last_update_time",mFWLastUpdated);
        // Set before starting the child so clickListener ignores taps until onActivityResult
        // clears it.
        mIsShowMainActivity = true;
        startActivityForResult(intent, 0);
    }



    /**
     * Holds one list row; the version row uses -1 as its icon id, which getView never reads at
     * position 0.
     */
    private class SettingMenuRow{
        public String title;
        public int iconImageResId;
        public SettingMenuRow(String title, int iconImageResId) {
            super();
            this.title = title;
            this.iconImageResId = iconImageResId;
        }
    }
    /**
     * Reopens the camera link after a child screen returns CONF_RECONNECT, showing a progress
     * dialog meanwhile. It waits 3 s, then attempts close and open up to four times: timeout_count
     * must exceed 3, so failures one to three retry and the fourth posts a stream error. Once an
     * open succeeds, it sends enterFileView(false).
     */
    public class CommuReConnectAsyncTask extends AsyncTask<Void	, String, Void > {
        private String mWifiIpStr;
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);

        /**
         * Shadows the activity's own mWifiIpStr; onActivityResult sets it to
         * PTA_Application.AP_STATIC_IP before execute(), and open() reads it.
         */
        public void setIPStr(String ipStr){
            mWifiIpStr = ipStr;
        }
        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            PTA_Application.destroyCustomProgress();
        }

        @Override
        protected void onPostExecute(Void Param) {
            super.onPostExecute(Param);
            PTA_Application.destroyCustomProgress();
        }

        @Override
        protected void onPreExecute() {
            PTA_Application.createCustomProgress(ConfigurationCLOUD_750SActFront.this,
                    getString(R.string.data_uploading),
                    getString(R.string.please_wait));

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            Log.e(TAG,"Reconnect");

            int open = -1;
            int timeout_count = 0;
            final int RETRY_CNT_TIMEOUT = 3;
            try {
                // Gives the camera 3 s before the first attempt; an interrupt only logs and goes
                // on.
                Thread.sleep(3 * 1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            while (timeout_count <= RETRY_CNT_TIMEOUT) {

                // Clears the event log so the callback check below sees only events raised by this
                // attempt's open.
                mCommuManager.clearCallbackEventLog();
                try {

                    // Closing first makes each attempt start from a closed connection, including
                    // the first one.
                    mCommuManager.close();
                    open = mCommuManager.open(mWifiIpStr, null);
                } catch (CommuTimeoutException toe) {
                    timeout_count++;
                    if (timeout_count > RETRY_CNT_TIMEOUT) {

                        // doInBackground runs off the UI thread, so the error goes to uiHandler,
                        // which sets result 8012 and finishes the activity. Mode 5 is sent, but
                        // the handler does not read it.
                        Message msg 	= uiHandler.obtainMessage();
                        Bundle b 		= new Bundle();
                        b.putString("type", "CommuStreamError");
                        b.putInt("mode", 5);
                        msg.setData(b);
                        uiHandler.sendMessage(msg);


                        return null;
                    }
                    try {
                        // A timed-out attempt waits 1 s before retrying; a negative open result
                        // below retries at once after the callback wait.
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    continue;
                }
                // wait up to 30 seconds for the connection callback
                boolean connect_flag = mCommuManager.getCallbackEventLog();
                int conn_timeout = 0;
                while (!connect_flag && conn_timeout < 30) {
                    connect_flag = mCommuManager.getCallbackEventLog();
                    conn_timeout++;
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
                // A negative open result counts toward the same limit as a timeout.
                if (open < 0) {
                    timeout_count++;
                    if (timeout_count > RETRY_CNT_TIMEOUT) {
                        Message msg 	= uiHandler.obtainMessage();
                        Bundle b 		= new Bundle();
                        b.putString("type", "CommuStreamError");
                        b.putInt("mode", 5);
                        msg.setData(b);
                        uiHandler.sendMessage(msg);
                        return null;
                    }
                    continue;
                }
                break;
            }
            try {

                // Errors here are only logged; onPostExecute still removes the progress dialog,
                // and the screen stays open.
                mCommuManager.enterFileView(false);

            } catch (CommuTimeoutException e) {
                e.printStackTrace();
            } catch (CommuInvalidProtocolException e) {
                e.printStackTrace();
            }


            return null;
        }
    }

    /**
     * Builds the rows for the list: position 0 uses the firmware-info layout with only its title,
     * and every other position uses the menu layout with title and icon. Each call inflates a new
     * view and ignores convertView.
     */
    public class SettingMenu extends ArrayAdapter<SettingMenuRow> {

        ArrayList<SettingMenuRow> settingMenuArrayList;
        Context context;
        public SettingMenu(Context context,ArrayList<SettingMenuRow> settingMenuRowItems) {
            super(context, R.layout.row_drawer_menu, settingMenuRowItems);
            this.context = context;
            this.settingMenuArrayList = settingMenuRowItems;
        }

        @Override
        public int getCount() {
            return settingMenuArrayList.size();
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = null;
            // The context must be an Activity, or this cast throws; the constructor receives the
            // activity itself.
            LayoutInflater inflater = ((Activity)this.context).getLayoutInflater();

            if (position == 0) {

                rowView = inflater.inflate(R.layout.device_setting_menu_firmware_info, null);
                TextView titleTxt = (TextView) rowView.findViewById(R.id.setting_menu_fw_info);
                titleTxt.setText(settingMenuArrayList.get(position).title);
                // Tapping this row does nothing because position 0 matches no constant in
                // clickListener.
                rowView.setEnabled(false);
            } else {


                rowView = inflater.inflate(R.layout.device_setting_menu, null);
                TextView titleTxt = (TextView) rowView.findViewById(R.id.setting_menu_title);
                titleTxt.setText(settingMenuArrayList.get(position).title);
                ImageView imageview = (ImageView) rowView.findViewById(R.id.setting_menu_image);
                imageview.setBackgroundResource(settingMenuArrayList.get(position).iconImageResId);
            }

            return rowView;
        }

        @Override
        public int getItemViewType(int position) {
            // The two types match the two layouts (0 for the info row, 1 for menu rows), so the
            // ListView keeps their recycled views apart.
            return (position == 0) ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }
    /**
     * Maps a tapped position to a child screen. The firmware and upgrade branches return early
     * while mIsShowMainActivity is true.
     */
    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adaptee, View view, int position, long arg3) {
            if (position == APP_CONF) {
                Intent app_conf_intent = new Intent(ConfigurationCLOUD_750SActFront.this, ConfigurationCLOUD_750SActMain.class);
                app_conf_intent.putExtra("mode", 2);
                startActivityForResult(app_conf_intent, 0);
            }

            else if (position == FW_CONF) {
                if (mIsShowMainActivity == true)	{
                    return;
                }

                showFirmwareSetting(false);
            }
            else if (position == UPGRADE_CONF) {


                if (mIsShowMainActivity == true)	{
                    return;
                }

                // Forwards model, language, config version and the Wi-Fi target; for non-Wi-Fi
                // storage the ip is null and the port is 0.
                Intent upgrade_intent = new Intent(ConfigurationCLOUD_750SActFront.this, FirmwareUpgrader.class);
                upgrade_intent.putExtra("upgrade_model"		, mFWModelName);
                upgrade_intent.putExtra("upgrade_language"	, mFWLangName);
                upgrade_intent.putExtra("config_version"	, mConfVersionName);
                upgrade_intent.putExtra("target_ip"		, mWifiIpStr);
                upgrade_intent.putExtra("target_port"		, mWifiPortVal);

                startActivityForResult(upgrade_intent, 0);

                // Set after starting, unlike showFirmwareSetting; both paths are cleared in
                // onActivityResult.
                mIsShowMainActivity = true;
            }



        }
    };


    /**
     * Returns line kind_n (0, 1 or 2, counted from zero) of downloaded_info.txt in the app's files
     * directory. It gives null when the file is missing, a read fails, the file has fewer lines,
     * or kind_n is outside 0 to 2. The finally block closes each reader in the chain that was
     * opened and ignores close errors.
     */
    private String getDownloadedInfo(int kind_n)
    {
        String data = null;
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            String fileName = "downloaded_info.txt";
            String path = "/data/data/"+getPackageName()+"/files/";

            String fullName = path+fileName;

            fis = new FileInputStream(fullName);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            if (kind_n == 0)	data = br.readLine();
            else if (kind_n == 1)	{	br.readLine();	data = br.readLine();	}
            else if (kind_n == 2)	{	br.readLine();	br.readLine();	data = br.readLine();	}
        } catch (FileNotFoundException e) {
            Log.e("BlackVue"," "+e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("BlackVue"," "+e.getMessage());
            e.printStackTrace();
        } finally	{
            try {
                if (br!=null)	br.close();
            } catch (IOException e1) {
            }
            try {
                if (isr!=null)	isr.close();
            } catch (IOException e1) {
            }
            try {
                if (fis!=null)	fis.close();
            } catch (IOException e1) {
            }
        }
        return data;
    }

    /**
     * Every path ends in super.finish(). For Wi-Fi 750S models without doGlobalCancel, it first
     * asks the camera to return to file view; a negative result or an exception only closes the
     * screen sooner.
     */
    @Override
    public void finish() {
        if (mStorageType == 2) {
            if (doGlobalCancel) {
                super.finish();
                return;
            }

            else if (mFWModelName.equals("750S1") || mFWModelName.equals("750S2")) {
                if (mCommuManager != null) {
                    try {
                        int ret_n = mCommuManager.enterFileView(true);
                        if (ret_n < 0){
                            super.finish();
                            return;
                        }
                    } catch (CommuTimeoutException e) {
                        e.printStackTrace();
                        super.finish();
                        return;
                    } catch (CommuInvalidProtocolException e) {
                        e.printStackTrace();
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
        Intent i = new Intent();
        // Result 1500 is set before the default back handling, which then calls finish().
        setResult(1500, i);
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
        if( 999 == resultCode ){
            Intent resultIntent = new Intent();
            resultIntent.putExtra("GOTO", 701);
            this.setResult(999, resultIntent);
            this.finish();
            return;
        }

        // Cleared only after the 999 check; that path is closing this screen anyway.
        mIsShowMainActivity = false;

        int orientation = mGlobApplication.isAutoRotation();
        if(orientation == 2){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else if(orientation == 1){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // The manager is refreshed and this screen re-registered as listener for every code except
        // those that close this screen, since a child may have replaced or re-bound it.
        if(resultCode != 200000 && resultCode != 8011 && resultCode != 8012)
        {
            mCommuManager = PTA_Application.getAmbaManager();
            if(mCommuManager != null) {
                mCommuManager.setOnExternalDataChangeListener(this);
            }
        }

        if(resultCode == 200000){
            finish();
        }else if(resultCode == 8011){
            Intent resintent = new Intent();
            setResult(8011, resintent);
            // Must be set before finish(), so the check there skips enterFileView(true).
            doGlobalCancel = true;
            finish();
        }else if(resultCode == 8012){
            Intent resintent = new Intent();
            setResult(8012, resintent);
            doGlobalCancel = true;
            finish();
        }
        else if( resultCode == CONF_RECONNECT ){

            // Already fetched above for this code, because 100 is not among the excluded codes;
            // the task reads the outer mCommuManager when it runs.
            mCommuManager = PTA_Application.getAmbaManager();
            mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
            mCommuReConnectAsyncTask.setIPStr( PTA_Application.AP_STATIC_IP );
            mCommuReConnectAsyncTask.execute();

        }
        else if (mStorageType == 2) {
            if (mFWModelName.equals("750S1") || mFWModelName.equals("750S2")){
                if (mCommuManager != null){
                    try {
                        // Leaves the setting mode that showFirmwareSetting entered with
                        // enterSetting(true); failures are only logged or end the method, and the
                        // screen stays open either way.
                        int ret_n = mCommuManager.enterSetting(false);
                        if (ret_n < 0) {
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
    public void onExternalDataChanged(int what, int arg1, int arg2) {
        switch (what) {
            case 1000:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005: {
                Message msg 	= uiHandler.obtainMessage();
                Bundle b 		= new Bundle();
                b.putString("type", "CommuStateChanged");
                b.putInt("mode", what);
                msg.setData(b);
                uiHandler.sendMessage(msg);
            }
            break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 10: {
                Message msg 	= uiHandler.obtainMessage();
                Bundle b 		= new Bundle();
                b.putString("type", "CommuStreamError");
                b.putInt("mode", what);
                msg.setData(b);
                uiHandler.sendMessage(msg);
            }
            break;
            default:
                break;
        }


    }
    /**
     * Created with the no-argument Handler constructor while the activity is constructed, so it
     * runs on the main thread. On CommuStreamError it sets result 8012 and doGlobalCancel before
     * finish(), so finish sends no command over the broken link.
     */
    final Handler uiHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String message_type = msg.getData().getString("type");
            if (message_type != null && message_type.compareTo("CommuStreamError") == 0) {
                Intent intent = new Intent();
                setResult(8012, intent);
                doGlobalCancel = true;
                ConfigurationCLOUD_750SActFront.this.finish();
            }
        }
    };




}
