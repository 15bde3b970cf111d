package comb.blackvuec.Configuration;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import comb.android.etc.INIFile;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CustomListPreference;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ConfigurationWIFI_600GWActMain extends AppCompatPreferenceActivity implements View.OnClickListener,
        DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener,
        GlobalDefine {

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Initial Values
    private PTA_Application mGlobApplication;
    //////////////////////////////////////////////////////////////////////////////////////////////

    private int mConfMode;							// Configuration Activity mode.
    private String mWifiIpStr;
    private int	mWifiPortVal;

    private String mIdStr;
    private String mPasswordStr;
    private String mNetConfigIniPath;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Cached label strings

    private String insensitive_str = null;
    private String sensitive_str = null;

    private String bright_str = null;
    private String normal_str = null;

    private String quieter_str = null;
    private String louder_str = null;

    private UploadAsyncTask mUploadAsyncTask = null;

    private boolean mGotoFileListBack = false;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Application settings

    private CheckBoxPreference DefaultPlayerCheckBox = null;
    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
    private CustomListPreference AutoRotationModeList = null;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Configuration & Version INI File

    private INIFile iniConfig = null;
    private INIFile iniVersion = null;
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //																												//
    // Configuration Mode																							//
    //																												//
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void initMainConfiguration(int conf_ini) {

        if (conf_ini < 0) {
            Toast.makeText(
                    ConfigurationWIFI_600GWActMain.this,
                    getString(R.string.conf_file_error),
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        insensitive_str = getString(R.string.configuration_insensitive);
        sensitive_str = getString(R.string.configuration_sensitive);

        bright_str = getString(R.string.configuration_bright);
        normal_str = getString(R.string.normal);

        quieter_str = getString(R.string.configuration_quieter);
        louder_str = getString(R.string.configuration_louder);

        //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Shared Preference Clear

        SharedPreferences customSharedPreference = PreferenceManager.getDefaultSharedPreferences(ConfigurationWIFI_600GWActMain.this);
        SharedPreferences.Editor editor = customSharedPreference.edit();
        editor.clear();
        editor.commit();

        //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Static Preference

        if (mConfMode == 2) {

            PreferenceScreen app_pref_hier = createAppPreferenceHierarchy();
            setPreferenceScreen(app_pref_hier);

        }  else if (mConfMode == 6) {

            PreferenceScreen fw_pref_hier = createFWPreferenceHierarchy();
            setPreferenceScreen(fw_pref_hier);

            if(mWifiIpStr != null) {
                add_button_preference();
            }
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Dynamic Preference & Event Initialize

        RemovePreviousPreference();

        if (InitDynamicPreference() < 0) {
            Toast.makeText(
                    ConfigurationWIFI_600GWActMain.this,
                    getString(R.string.conf_file_error),
                    Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
            return;
        }

        InitPreferenceEvent();

    }

    public boolean _IsValidConfigVersion(String strFilePath, String strTargetSection, String strTargetKey) {

        switch (mGlobApplication.ToModelType(strFilePath, strTargetSection, strTargetKey)) {
            case EnDeviceModelType600GW:
                if("1.040".compareTo(strTargetSection)==0)
                    return true;
                else
                    return false;
            case EnDeviceModelType600GW_1_060:
                if("1.060".compareTo(strTargetSection)==0)
                    return true;
                else
                    return false;
            case EnDeviceModelType600GW_1_061:
                if("1.061".compareTo(strTargetSection)==0)
                    return true;
                else
                    return false;
            default:
                return false;
        }
    }

    public void add_button_preference() {

        FrameLayout content_layout = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        LinearLayout wrapLayout = new LinearLayout(this);
        wrapLayout.setOrientation(LinearLayout.VERTICAL);
        wrapLayout.setGravity(Gravity.BOTTOM);
        View convertButtonView = null;
        LayoutInflater applicationInitInflater = LayoutInflater.from(this);
        convertButtonView = applicationInitInflater.inflate(R.layout.config_save_cancel_layout, wrapLayout);

        //	Save Button
        (convertButtonView.findViewById(R.id.alarm_save)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //	send config.ini to blackvue
                        if(mWifiIpStr != null) {
                            mUploadAsyncTask = new UploadAsyncTask();
                            mUploadAsyncTask.execute();
                        } else {
                            iniConfig.save();
                            ConfigurationWIFI_600GWActMain.this.finish();
                        }
                    }
                }
        );

        //	Cancel Button
        (convertButtonView.findViewById(R.id.alarm_cancel)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(mGotoFileListBack == true) {
                            Intent intent = new Intent();
                            setResult(200000, intent);
                        }

                        ConfigurationWIFI_600GWActMain.this.finish();

                    }
                }
        );

        content_layout.addView(convertButtonView);

    }

    public int upload_blackvue_config() {
        int retValue = 0;

        String strUrlAddress = null;

        if(PTA_Application.mIsAuthRequired) {
            strUrlAddress = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        } else {
            strUrlAddress = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        }

        String configurationFileName = mNetConfigIniPath;
        URL connectUrl = null;
        HttpURLConnection conn = null;

        try {
            Log.e("BlackVue", "Inside second Method");
            FileInputStream mFileInputStream = new FileInputStream(new File(configurationFileName));
            connectUrl = new URL(strUrlAddress);
            // open connection
            conn = (HttpURLConnection) connectUrl.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");
            // write data
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            Log.d("BlackVue", "-----" + "*****" + "\r\n");
            dos.writeBytes("-----" + "*****" + "\r\n");
            String connectionString = "Content-Disposition: form-data; name=\"FileType\"" + "\r\n";
            Log.d("BlackVue", connectionString);
            dos.writeBytes(connectionString);
            Log.d("BlackVue", "\r\n");
            dos.writeBytes("\r\n");
            Log.d("BlackVue","config" );
            dos.writeBytes("config");
            String twoHyphens = "-----" + "*****" + "\r\n";
            Log.d("BlackVue",twoHyphens);
            dos.writeBytes(twoHyphens);
            String content = "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\""  + "\r\n";
            Log.d("BlackVue",content);
            dos.writeBytes(content);
            String contentType = "Content-Type: application/octet-stream"  + "\r\n";
            Log.d("BlackVue",contentType);
            dos.writeBytes(contentType);
            Log.d("BlackVue", "\r\n");
            dos.writeBytes("\r\n");
            int bufferSize = Math.min(mFileInputStream.available(), 1048576);
            byte[] buffer = new byte[bufferSize];

            // read file and write it into form...
            int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);

            while (bytesRead > 0) {
                dos.write(buffer, 0, bufferSize);
                bufferSize = Math.min(mFileInputStream.available(), 1048576);
                bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
            }

            // send multipart form data necesssary after file data...
            Log.d("BlackVue", "\r\n");
            dos.writeBytes("\r\n");

            // closing boundary, only for firmware 9.000 and later
            String lastVersion = "-----" + "*****" + "-----" + "\r\n";
            String version = iniVersion.getStringProperty("firmware", "version");
            if(version != null) {
                if (Float.valueOf(version) >= Float.valueOf("9.000")) {
                    Log.d("BlackVue", lastVersion);
                    dos.writeBytes(lastVersion);
                }
            }

            // close streams
            mFileInputStream.close();
            dos.flush();
            dos.close();
        } catch (MalformedURLException ex) {
            Log.e("BlackVue", "error: " + ex.getMessage(), ex);
            return -1;
        } catch (IOException ioe) {
            Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
            return -1;
        }
        try
        {
            DataInputStream inStream = new DataInputStream (conn.getInputStream());

            String str;

            while ((str = inStream.readLine()) != null)
            {
                Log.e("BlackVue", "Server Response" + str);
            }

            inStream.close();

        }
        catch (IOException ioex){
            Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
        }
        return  retValue;

    }


    public PreferenceScreen createAppPreferenceHierarchy() {

        PreferenceManager prefManager = getPreferenceManager();

        PreferenceScreen root = prefManager.createPreferenceScreen(this);

        if (mConfMode == 2) {

            PreferenceScreen settingPref = prefManager.createPreferenceScreen(this);
            settingPref.setTitle(getString(R.string.setting));
            settingPref.setSummary(getString(R.string.setting));

            //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
            // blackvue player check box

            DefaultPlayerCheckBox = new BBCheckBoxPreference(this, null);
            DefaultPlayerCheckBox.setLayoutResource(R.layout.custom_preference);

            String DefaultPlayerCheckBoxKey = "BlackVuePlayer";
            DefaultPlayerCheckBox.setKey(DefaultPlayerCheckBoxKey);

            String DefaultPlayertitle = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
            DefaultPlayerCheckBox.setTitle(DefaultPlayertitle);
            String DefaultPlayerSummary = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
            DefaultPlayerCheckBox.setSummary(DefaultPlayerSummary);
            root.addPreference(DefaultPlayerCheckBox);

            //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
            // wifi signal checker check box

            WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
            WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);

            String WifiSignalCheckerOffCheckBoxKey = "WIFISignalChecker";
            WifiSignalCheckerOffCheckBox.setKey(WifiSignalCheckerOffCheckBoxKey);

            String WifiSignalCheckerOfftitle = getString(R.string.WIFISIGNALCHECKER);
            WifiSignalCheckerOffCheckBox.setTitle(WifiSignalCheckerOfftitle);
            String WifiSignalCheckerOffSummary = getString(R.string.WIFISIGNALCHECKER);
            WifiSignalCheckerOffCheckBox.setSummary(WifiSignalCheckerOffSummary);
            root.addPreference(WifiSignalCheckerOffCheckBox);

            //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
            // Auto Rotation Mode List

            AutoRotationModeList = new CustomListPreference(this);

            AutoRotationModeList.setLayoutResource(R.layout.custom_preference);

            String TZmode_key = "AutoRotationList";
            AutoRotationModeList.setKey(TZmode_key);

            String TZModetitle = getString(R.string.APP_AUTO_ROTATION);
            AutoRotationModeList.setTitle(TZModetitle);

            String TZModeSummary = getString(R.string.APP_AUTO_ROTATION);
            AutoRotationModeList.setSummary(TZModeSummary);

            String[] entries = getResources().getStringArray(R.array.auto_rotation_list);
            AutoRotationModeList.setEntries(entries);

            String[] entries_value = getResources().getStringArray(R.array.auto_rotation_index);
            AutoRotationModeList.setEntryValues(entries_value);

            String TZModeDialogTitle = getString(R.string.APP_AUTO_ROTATION);
            AutoRotationModeList.setDialogTitle(TZModeDialogTitle);
            root.addPreference(AutoRotationModeList);

        }

        return root;

    }

}
