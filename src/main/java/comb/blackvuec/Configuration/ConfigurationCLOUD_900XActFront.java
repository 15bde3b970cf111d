/*
 * Shows the front page of a dash camera's settings, with a disabled line for the current firmware
 * version and an entry that opens the firmware settings screen. The launching Intent provides
 * either Wi-Fi connection details or a storage path, plus firmware names. For Wi-Fi and the five
 * listed model names, it drives the shared CommuManager: it enters file view on first creation,
 * enters setting mode before opening the next screen, leaves setting mode when that screen
 * returns, and re-enters file view on finish. Stream errors and failed reconnects arrive through
 * uiHandler, which closes the page with result 8012.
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

public class ConfigurationCLOUD_900XActFront extends AppCompatActivity implements
        CommuDataExternalChangeListener, GlobalDefine {
    private static final String TAG = ConfigurationCLOUD_900XActFront.class.getSimpleName();

    private CommuManager mCommuManager;
    /**
     * Holds the most recently started reconnect task. Each new start replaces the reference.
     */
    private CommuReConnectAsyncTask mCommuReConnectAsyncTask = null;
    /**
     * The Wi-Fi connection fields below are filled only when the storage type is 2. They are
     * forwarded unchanged to the settings screen, and the IP and port also go to the firmware
     * upgrader.
     */
    private String mWifiIpStr;
    private String mWifiMacStr;
    private String mIdStr, mPasswordStr;
    private int mWifiPortVal;
    /**
     * mDefaultExternalRootPath is filled only when the storage type is not 2. The firmware names
     * come from the Intent in every case, and mFWModelName must be non-null because it is compared
     * with equals in several places.
     */
    private String mFWModelName, mFWVersionName, mConfVersionName, mDefaultExternalRootPath,mFWLangName;
    private String mFWLastUpdated = null;

    /**
     * Set when the page closes because of a stream error or a forwarded 8011 or 8012 result, so
     * that finish() skips the enterFileView call.
     */
    private boolean doGlobalCancel = false;
    /**
     * A value of 2 selects the Wi-Fi branch, where the camera is reached through CommuManager. Any
     * other value uses a path read from the Intent.
     */
    private int mStorageType;
    /**
     * Guards against opening a second child screen from repeated clicks. It is set after
     * startActivityForResult and cleared in onActivityResult.
     */
    private boolean mIsShowMainActivity=false;

    /**
     * APP_CONF is compared with a clicked list position, while CONF_RECONNECT, which has the same
     * value 100, is compared with a returned result code.
     */
    public static final int APP_CONF = 100;
    public static final int CONF_RECONNECT = 100;
    /**
     * FW_CONF equals 1, which is the index of the firmware settings row built in onCreate.
     */
    public static final int FW_CONF = 1;
    public static final int UPGRADE_CONF = 2;
    public static final int SIM_CARD = 3;

    /**
     * The five exact model names for which the CommuManager steps (file view, setting mode) are
     * performed. The same five-way check appears in onCreate, showFirmwareSetting, finish and
     * onActivityResult.
     */
    private final String mModel_2CH = "900X2";
    private final String mModel_1CH = "900X1";
    private final String mModel_900X_Plus = "DR900X Plus";
    private final String mModel_BlackVue_9 = "BlackVue 9";
    private final String mModel_BlackVue_9_LTE = "BlackVue 9 LTE";

    private PTA_Application mGlobApplication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PTA_Application.setStatusBarColor(this );        
        setContentView(R.layout.activity_setting_front);
        WifiCameraListActivity.mSettingActivity = this;
        mGlobApplication = (PTA_Application) getApplicationContext();
        // An isAutoRotation value of 2 forces portrait, 1 forces landscape, and any other value
        // leaves orientation unspecified. onActivityResult applies the same mapping again.
        int landMode = mGlobApplication.isAutoRotation();
        if(landMode== 2)
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        else if(landMode==1)
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
        else
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED );
        // Assumes the Intent carries extras, since getExtras() is dereferenced directly on each
        // read.
        mStorageType = this.getIntent().getExtras().getInt("storage");
        if(mStorageType == 2){
            mWifiIpStr  = this.getIntent().getExtras().getString("ip");
            mWifiPortVal  = this.getIntent().getExtras().getInt("port");
            mWifiMacStr  = this.getIntent().getExtras().getString("mac");
            mIdStr = this.getIntent().getExtras().getString("auth_id");
            mPasswordStr = this.getIntent().getExtras().getString("auth_password");
        }
        else
            mDefaultExternalRootPath = this.getIntent().getExtras().getString("path");

        mFWModelName = this.getIntent().getExtras().getString("fw_model_name");
        mFWLangName = this.getIntent().getExtras().getString("fw_lang_name");
        mFWVersionName = this.getIntent().getExtras().getString("fw_ver_name");
        mConfVersionName = this.getIntent().getExtras().getString("fw_conf_name");        
        mFWLastUpdated = this.getIntent().getExtras().getString("fw_last_update_time");

        // Only Wi-Fi sessions for one of the five model names register for external data changes
        // and switch the camera into file view.
        if(mStorageType == 2 && ( mFWModelName.equals(mModel_1CH) || mFWModelName.equals(mModel_2CH) ||
                mFWModelName.equals(mModel_900X_Plus)||mFWModelName.equals(mModel_BlackVue_9)||mFWModelName.equals(mModel_BlackVue_9_LTE)))
        {
            mCommuManager = PTA_Application.getAmbaManager();
            if(mCommuManager != null)
                mCommuManager.setOnExternalDataChangeListener(this);
            // This runs only on first creation. A recreated activity does not re-enter file view.
            if(mCommuManager != null && savedInstanceState == null)
            {
                int retN = 0;
                try{
                    // The false argument is passed on the first entry here, while finish() passes
                    // true. A timeout or protocol error closes the page immediately through
                    // super.finish(), which skips the overridden finish() steps.
                    retN = mCommuManager.enterFileView(false);
                }
                catch (CommuTimeoutException e){
                    Log.e("WifiCameraListActivity","CommuTimeoutException   "+e.toString());
                    e.printStackTrace();
                    super.finish();
                    return;
                } catch (CommuInvalidProtocolException e) {
                    Log.e("WifiCameraListActivity", "CommuInvalidProtocolException   " + e.toString());
                    e.printStackTrace();
                    super.finish();
                    return;
                }

                // A negative result restarts the connection in the background, with a progress
                // dialog shown while the reconnect task runs.
                if(retN <0)
                {
                    Log.e("WifiCameraListActivity","ret_n "+retN);
                    // The manager is read again before the task starts because doInBackground uses
                    // this field directly and needs it to be non-null.
                    mCommuManager = PTA_Application.getAmbaManager();
                    CommuReConnectAsyncTask tmpCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
                    mCommuReConnectAsyncTask = tmpCommuReConnectAsyncTask;
                    mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
                    mCommuReConnectAsyncTask.execute();
                }
            }
        }
        ArrayList<SettingMenuRow> rows = new ArrayList<SettingMenuRow>();


        // With no manager over Wi-Fi the list stays empty. Otherwise, or from a storage path, row 0
        // is the disabled version line and row 1 is firmware settings, which matches FW_CONF.
        if(mCommuManager != null || mStorageType != 2)
        {
            // The version row gets icon -1, but SettingMenu never reads the icon for position 0,
            // so no image is set.
            rows.add(new SettingMenuRow(getString(R.string.current_version) +": v"+mFWVersionName,-1));
            rows.add(new SettingMenuRow(getString(R.string.FW_SETTING_TITLE),R.drawable.img_firmware_settings));
        }

        ListView listView1 = (ListView)findViewById(R.id.lsit_setting_front);
        SettingMenu adapter = new SettingMenu(this,
                rows);

        // Each click goes to clickListener, which acts according to the clicked position.
        listView1.setAdapter( adapter );
        listView1.setTextFilterEnabled(true);
        listView1.setOnItemClickListener(clickListener);
    }


    /**
     * Opens the firmware settings screen; b is passed through as the goto_filelist_back extra, and
     * the list click passes false. For Wi-Fi sessions of the five models, the camera must first
     * accept enterSetting(true). If the device is already saving or already in setting mode, or if
     * the call fails or returns a negative value, a dialog is shown and nothing is started.
     */
    private void showFirmwareSetting(boolean b){
        if(mStorageType == 2 && (mFWModelName.equals(mModel_1CH) || mFWModelName.equals(mModel_2CH) ||
        mFWModelName.equals(mModel_900X_Plus)||mFWModelName.equals(mModel_BlackVue_9)||mFWModelName.equals(mModel_BlackVue_9_LTE)))
        {
            if(mCommuManager != null)
            {
                // A busy device is rejected before enterSetting is attempted, so a second setting
                // session is not requested while one is active.
                if (mCommuManager.isDeviceInSaving() == true
                        || mCommuManager.isDeviceInSetting() == true) {
                    String message = "";
                    message = getString(R.string.setting_mode_fail);
                    CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_900XActFront.this, R.drawable.dinfo,
                            "", message, true, false);
                    dialog.show();

                    return;
                }

                int ret_n = -1;
                try {
                    // A timeout or protocol error here shows the failure dialog below and does not
                    // start the next screen.
                    ret_n = mCommuManager.enterSetting(true);
                } catch (CommuTimeoutException e) {
                    e.printStackTrace();
                    ret_n = -1;
                } catch (CommuInvalidProtocolException e) {
                    e.printStackTrace();
                    ret_n = -1;
                }
                if (ret_n < 0) {
                    String message = getString(R.string.setting_mode_fail);
                    CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_900XActFront.this, R.drawable.dinfo,
                            "", message, true, false);
                    dialog.show();

                    return;
                }
            }
        }
        // Builds the child Intent from the same extras this page received: either the connection
        // details or the path, depending on the storage type.
        Intent intent = new Intent(ConfigurationCLOUD_900XActFront.this, ConfigurationCLOUD_900XActMain.class);
        if(mStorageType == 2)
        {
            intent.putExtra("ip",mWifiIpStr);
            intent.putExtra("port",mWifiPortVal);
            intent.putExtra("auth_id",mIdStr);
            intent.putExtra("auth_password",mPasswordStr);
            intent.putExtra("mac",mWifiMacStr);
        }
        else
        {
            intent.putExtra("path",mDefaultExternalRootPath);
        }
        // The settings screen receives mode 6 here, while the APP_CONF click sends mode 2.
        intent.putExtra("mode",6);
        intent.putExtra("fw_model_name", mFWModelName);
        intent.putExtra("fw_ver_name", mFWVersionName );
        intent.putExtra("fw_conf_name", mConfVersionName );
        intent.putExtra("storage", mStorageType);
        intent.putExtra("goto_filelist_back",b);
        intent.putExtra("fw_last_update_time", mFWLastUpdated);
        this.startActivityForResult(intent, 0 );
        // The flag is set only after a successful launch, so any early return above leaves further
        // clicks possible.
        mIsShowMainActivity = true;
    }


    /**
     * Returns the zero-based line a of downloaded_info.txt in the app's data directory, for a
     * equal to 0, 1 or 2; any other value reads nothing and returns null. For example, a equal to
     * 1 skips one line and returns the second. A missing file or a read error is logged and also
     * gives null, and a file shorter than the requested line gives null through readLine.
     */
    private String get_downloaded_info(int a) {
        String res_str = null;
        FileInputStream fis = null;
        try {
            // The path is built by hand from the package name rather than from a Context directory
            // call.
            String root = "/data/data/" + this.getPackageName() + "/files/";
            String filepath = root + "downloaded_info.txt";

            fis = new FileInputStream(filepath);
            InputStreamReader fis_reader = new InputStreamReader(fis);
            BufferedReader rd = new BufferedReader(fis_reader);
            if (a == 0)
                res_str = rd.readLine();
            else if (a == 1) {
                rd.readLine();
                res_str = rd.readLine();
            } else if (a == 2) {
                rd.readLine();
                rd.readLine();
                res_str = rd.readLine();
            }

            try {
                rd.close();
                fis_reader.close();
            } catch (IOException e) {
                // close failures are ignored
            }
        } catch (FileNotFoundException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                // close failures are ignored
            }
        }
        return res_str;
    }

    /**
     * Adapter with two kinds of row: position 0 is a non-clickable firmware information line, and
     * every later position is a menu entry with a title and an icon.
     */
    public class SettingMenu extends ArrayAdapter<SettingMenuRow> {
        Context context;
        ArrayList<SettingMenuRow> settingMenuArrayList;

        public SettingMenu(Context context,
                                     ArrayList<SettingMenuRow> settingMenuArrayList) {
            super(context, R.layout.row_drawer_menu, settingMenuArrayList);
            this.context = context;
            this.settingMenuArrayList = settingMenuArrayList;
        }

        @Override
        public int getCount() {
            // The count comes from the list passed in, which onCreate fills with either zero or
            // two rows.
            return settingMenuArrayList.size();
        }

        /**
         * Inflates a new row for each position without reusing convertView. The layout depends
         * only on whether the position is 0.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View row;

            if( position == 0 ) {
                row = inflater.inflate(R.layout.device_setting_menu_firmware_info, null);
                TextView title = (TextView) row.findViewById(R.id.setting_menu_fw_info);
                title.setText(settingMenuArrayList.get(position).title);
                // Disabling the version row keeps it from looking pressable. Clicks still reach
                // clickListener, but position 0 matches no branch there and does nothing.
                row.setEnabled( false );

            }
            else {
                row = inflater.inflate(R.layout.device_setting_menu, null);
                TextView title = (TextView) row.findViewById(R.id.setting_menu_title);
                title.setText(settingMenuArrayList.get(position).title);
                ((ImageView) row.findViewById(R.id.setting_menu_image)).setBackgroundResource(settingMenuArrayList.get(position).iconImageResId);
            }

            return row;
        }

        /**
         * These types match the two layouts chosen in getView, and getViewTypeCount reports 2 to
         * match.
         */
        @Override
        public int getItemViewType(int position) {
            if( position == 0 )
                return 0;
            else
                return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }

    /**
     * One list entry: the text to display and a drawable resource id used as the row icon's
     * background.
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
     * For Wi-Fi sessions of the five models that have a manager, the camera is returned to file
     * view with enterFileView(true) before the page closes. This is skipped when doGlobalCancel is
     * set. Every path, including exceptions and negative results, ends in super.finish(), so the
     * page always closes.
     */
    @Override
    public void finish() {
        if(mStorageType == 2){

            if(doGlobalCancel){
                super.finish();
                return;
            }

            if(mFWModelName.equals(mModel_1CH) || mFWModelName.equals(mModel_2CH) ||
                    mFWModelName.equals(mModel_900X_Plus)||mFWModelName.equals(mModel_BlackVue_9)||mFWModelName.equals(mModel_BlackVue_9_LTE))
            {
                if(mCommuManager != null)
                {
                    int ret_n = -1;
                    try
                    {
                        ret_n = mCommuManager.enterFileView(true);
                    }
                    catch (CommuTimeoutException e){
                        e.printStackTrace();
                        super.finish();
                        return;
                    } catch (CommuInvalidProtocolException e) {
                        e.printStackTrace();
                        super.finish();
                        return;
                    }
                    if(ret_n < 0)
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
    public void onBackPressed() {
        // The result 1500 is set before super.onBackPressed(), which finishes the page, so the
        // caller receives it.
        this.setResult(1500,new Intent());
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
     * Runs when any child screen returns. The orientation is reapplied, and the listener is
     * registered again on the current manager unless the result is 200000, 8011 or 8012, which
     * close this page anyway. The result code then decides the next step: close, pass the result
     * up, reconnect, or leave setting mode on the camera.
     */
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clearing the guard here lets the list open a child screen again.
        mIsShowMainActivity = false;
        int landMode = mGlobApplication.isAutoRotation();
        if(landMode== 2)
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        else if(landMode==1)
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
        else
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED );
        if(resultCode != 200000 && resultCode!= 8011 && resultCode != 8012){
            mCommuManager = PTA_Application.getAmbaManager();
            if (mCommuManager != null)
                mCommuManager.setOnExternalDataChangeListener(this);
        }
        // 200000 closes this page through the overridden finish(), so file view is re-entered for
        // Wi-Fi sessions of the five models.
        if(resultCode == 200000){
            this.finish();
        }else if(resultCode == 8011){
            this.setResult(8011,new Intent());
            // For 8011 and 8012 the same code is passed to the caller, and doGlobalCancel makes
            // finish() close without contacting the camera.
            doGlobalCancel = true;
            this.finish();
        }else if(resultCode == 8012){
            this.setResult(8012,new Intent());
            doGlobalCancel = true;
            this.finish();
        }else if(resultCode == CONF_RECONNECT){
            mCommuManager = PTA_Application.getAmbaManager();
            CommuReConnectAsyncTask tmpCommuReConnectAsyncTask = new CommuReConnectAsyncTask();;
            mCommuReConnectAsyncTask = tmpCommuReConnectAsyncTask;
            mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
            mCommuReConnectAsyncTask.execute();
        }else if(mStorageType == 2 &&( mFWModelName.equals(mModel_1CH) || mFWModelName.equals(mModel_2CH)||
                mFWModelName.equals(mModel_900X_Plus)||mFWModelName.equals(mModel_BlackVue_9)||mFWModelName.equals(mModel_BlackVue_9_LTE)))
        {
            if(mCommuManager != null)
            {
                int ret_n = -1;
                try {
                    // Any other result means the settings screen closed normally, so
                    // enterSetting(false) takes the camera out of setting mode. Timeouts and
                    // protocol errors are only logged, and the method ends either way.
                    ret_n = mCommuManager.enterSetting(false);
                }
                catch (CommuTimeoutException e){
                    e.printStackTrace();
                }
                catch (CommuInvalidProtocolException e) {
                    e.printStackTrace();
                    return;
                }
                if( ret_n < 0) {
                    return;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onExternalDataChanged(int mode, int value, int value1) {
        if (mode == 1000
                || mode == 1001
                || mode == 1002
                || mode == 1003
                || mode == 1004
                || mode == 1005) {
            Message message = uiHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("type", "CommuStateChanged");
            bundle.putInt("mode", mode);
            message.setData(bundle);
            uiHandler.sendMessage(message);
        } else if (mode == 2
                || mode == 3
                || mode == 10
                || mode == 4
                || mode == 5
                || mode == 10) {
            Message message = uiHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("type", "CommuStreamError");
            bundle.putInt("mode", mode);
            message.setData(bundle);
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Receives messages from onExternalDataChanged and from the reconnect task's background
     * thread. Only the type key causes any action, and only CommuStreamError closes the page.
     */
    final Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String type = null;
            type = msg.getData().getString("wifi_message_type");
            if (type != null && type.compareTo("weak_signal") == 0) {
            } else if (type != null
                    && type.compareTo("no_signal_end") == 0) {
            }
            type = null;
            type = msg.getData().getString("type");
            if (type != null && type.compareTo("CommuStateChanged") == 0) {

            }
            else if (type != null && type.compareTo("CommuStreamError") == 0) {
                // A stream error returns 8012 to the caller and sets doGlobalCancel, so finish()
                // does not call the camera over a broken stream.
                Intent intent = new Intent();
                setResult(8012, intent);
                doGlobalCancel = true;
                finish();
            }
        }
    };

    /**
     * Acts on the clicked list position, which is compared with the FW_CONF, UPGRADE_CONF,
     * APP_CONF and SIM_CARD constants. Of the two rows that onCreate builds, only row 1 (FW_CONF)
     * matches a branch.
     */
    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            if(position==UPGRADE_CONF){
                // UPGRADE_CONF opens the firmware upgrader with the model, language, config
                // version and target address. It is guarded by mIsShowMainActivity like the
                // settings launch.
                if(mIsShowMainActivity)
                    return;
                Intent intent = new Intent(ConfigurationCLOUD_900XActFront.this, FirmwareUpgrader.class);
                intent.putExtra("upgrade_model", mFWModelName);
                intent.putExtra("upgrade_language", mFWLangName);
                intent.putExtra("config_version", mConfVersionName);
                intent.putExtra("target_ip",mWifiIpStr);
                intent.putExtra("target_port",mWifiPortVal );
                ConfigurationCLOUD_900XActFront.this.startActivityForResult(intent, 0);
                mIsShowMainActivity = true;

            }else if(position==APP_CONF) {
                // The APP_CONF launch sends only mode 2, without connection extras, and does not
                // set the guard flag.
                Intent intent = new Intent(ConfigurationCLOUD_900XActFront.this, ConfigurationCLOUD_900XActMain.class);
                intent.putExtra("mode", 2);
                ConfigurationCLOUD_900XActFront.this.startActivityForResult(intent, 0 );

            }
            else if(position==FW_CONF){
                // The guard stops a second tap from entering setting mode again while the settings
                // screen is still opening.
                if(mIsShowMainActivity)
                    return;
                showFirmwareSetting(false);
            }else if(position==SIM_CARD){
                String Sim_Status = "";
                try {
                    // The SIM status is read from the camera before SIMActivationActivity starts.
                    // A timeout or protocol error silently cancels the click.
                    Sim_Status = mCommuManager.getSIMCardStatus();
                } catch (CommuTimeoutException e) {
                    return;
                } catch (CommuInvalidProtocolException e) {
                    return;
                }
                Intent intent = new Intent(ConfigurationCLOUD_900XActFront.this, SIMActivationActivity.class);
                intent.putExtra("SIM_STATUS", Sim_Status);
                ConfigurationCLOUD_900XActFront.this.startActivityForResult(intent, 0 );
            }
        }
    };

    /**
     * Reconnects CommuManager in the background while a progress dialog is shown. It waits 3
     * seconds, then repeatedly closes and reopens the connection at the given IP, and finally
     * enters file view. If this fails, it posts a CommuStreamError with mode 5 to uiHandler, which
     * closes the page with result 8012. It uses the activity's mCommuManager field, which must be
     * non-null.
     */
    public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void> {

        private ProgressDialog dialog;

        /**
         * This field hides the activity field of the same name. setIPStr must be called before
         * execute(), and both callers pass AP_STATIC_IP.
         */
        private String mWifiIpStr;
        private MutableBoolean cancel_oper = new MutableBoolean(false);

        //Connection info
        public void setIPStr(String wifiIpStr) {
            mWifiIpStr = wifiIpStr;
        }

        /**
         * Removes the progress dialog on cancellation as well, because onPostExecute does not run
         * for a cancelled task.
         */
        protected void onCancelled() {
            cancel_oper.setBoolean( true );
            PTA_Application.destroyCustomProgress();
        }


        @Override
        protected void onPostExecute(Void unused) {
            PTA_Application.destroyCustomProgress();
            super.onPostExecute(unused);
        }


        protected void onPreExecute() {
            // The progress dialog is created on the UI thread before doInBackground starts and is
            // removed in onPostExecute or onCancelled.
            PTA_Application.createCustomProgress(ConfigurationCLOUD_900XActFront.this, "", getString(R.string.please_wait));
            super.onPreExecute();
        }

        /**
         * The loop runs i from 0 through 3, so open is attempted up to four times. A timeout
         * sleeps 1 second and retries, and on the pass with i equal to 3 it posts the error and
         * ends the task. After each open, the callback log is polled once, then up to 30 more
         * times at 1-second intervals.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            int ret_n = 0;

            Log.e(TAG, "Reconnect");
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            for (int i = 0; i <= 3; i++) {		// retry max 3 times
                // The event log is cleared before each open, so the later polling sees only
                // callbacks caused by this attempt.
                mCommuManager.clearCallbackEventLog();
                try {

                    // The connection is closed before open so that each attempt starts from a
                    // closed state.
                    mCommuManager.close();
                    ret_n = mCommuManager.open(mWifiIpStr, null);
                }
                catch (CommuTimeoutException e){
                    if(i+1 > 3 ) {
                        Message message = uiHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "CommuStreamError");
                        bundle.putInt("mode", 5);
                        message.setData(bundle);
                        uiHandler.sendMessage(message);
                        return null;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ei) {
                        ei.printStackTrace();
                    }
                    continue;
                }
                // wait up to 30 seconds for the connection callback
                boolean event_check = mCommuManager.getCallbackEventLog();
                // The polling stops when a callback is logged or after 30 polls. The loop then
                // continues whether or not a callback arrived, so only the open result decides
                // whether another attempt is made.
                int event_count = 0;
                while(event_check == false && event_count < 30){
                    event_check = mCommuManager.getCallbackEventLog();
                    event_count++;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // A negative open result tries again. If the last pass also fails, the loop ends
                // with ret_n still negative.
                if(ret_n < 0)
                    continue;

                break;
            }
            // File view is entered only after a non-negative open. Exceptions there are logged and
            // the task still ends normally. A last negative open posts a stream error like a timeout.
            if(ret_n <0){
                Message message = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                message.setData(bundle);
                uiHandler.sendMessage(message);
                return null;
            }else{
                try {
                    mCommuManager.enterFileView(false);
                }
                catch (CommuTimeoutException e){
                    e.printStackTrace();
                } catch (CommuInvalidProtocolException e) {
                    e.printStackTrace();
                }
            }


            return null;
        }
    }
}
