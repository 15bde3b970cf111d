package comb.blackvuec.Configuration;
import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import comb.android.etc.INIFile;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.preference.BBCheckBoxPreference;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ConfigurationCLOUD_650GWActMain extends AppCompatPreferenceActivity implements View.OnClickListener,
        DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
        CommuDataExternalChangeListener, GlobalDefine {

    private String mIdStr;
    private String mPasswordStr;
    private String mWifiIpStr;
    private int mWifiPortVal;
    private int mConfMode;
    private int mStorageType;

    private String mNetConfigIniPath;
    private boolean mGotoFileListBack = false;
    private PTA_Application mGlobApplication;

    private UploadAsyncTask mUploadAsyncTask = null;


    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;

    private INIFile iniConfig = null;
    private INIFile iniVersion = null;

    public boolean _IsValidConfigVersion(String devProductName, String devVersion, String devSerialStr) {
        String model_ver_str = "1.060";
        EnDeviceModelType model_type;
        boolean ret = false;
        model_type = mGlobApplication.ToModelType(devProductName, devVersion, devSerialStr);
        switch (model_type) {
            case EnDeviceModelType650GW:
            case EnDeviceModelType650GW_1_060:
            case EnDeviceModelType650GW_1CH_1_060:
                model_ver_str = "1.060";
                break;
            case EnDeviceModelType650GW_1_061:
            case EnDeviceModelType650GW_1CH_1_061:
                model_ver_str = "1.061";
                break;
            case EnDeviceModelType650GW_1_062:
            case EnDeviceModelType650GW_1CH_1_062:
                model_ver_str = "1.062";
                break;
            default:
                return false;
        }
        if (model_ver_str.compareTo(devVersion) == 0) ret = true;
        else ret = false;
        return ret;
    }

    public void add_button_preference() {

        final Activity activity = this;
        FrameLayout rootView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.BOTTOM);

        //panel zone
        View inputPanel = LayoutInflater.from(activity).inflate(R.layout.config_save_cancel_layout, panel);

        ViewGroup root = (ViewGroup) getListView().getParent();
        root.setPadding(0, 0, 0, PTA_Application.dpTopx(75));

        //button save setting
        inputPanel.findViewById(R.id.alarm_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mWifiIpStr != null) {
                    mUploadAsyncTask = new UploadAsyncTask();
                    mUploadAsyncTask.execute();
                } else {
                    if (mStorageType == 3) {
                        ConfigurationCLOUD_650GWActMain.this.setResult(3004, null);
                        ConfigurationCLOUD_650GWActMain.this.finish();
                    } else {
                        iniConfig.save();
                        ConfigurationCLOUD_650GWActMain.this.finish();
                    }
                }

            }
        });
        //button cancel setting
        Button cancel = (Button) inputPanel.findViewById(R.id.alarm_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGotoFileListBack) {
                    Intent intent = new Intent();
                    ConfigurationCLOUD_650GWActMain.this.setResult(200000, intent);
                }
                ConfigurationCLOUD_650GWActMain.this.finish();
            }
        });

        rootView.addView(inputPanel);
    }

    // Posts the local config.ini to the camera's upload.cgi as multipart form data.
    public int upload_blackvue_config() {
        String uploadUrl = PTA_Application.mIsAuthRequired
                ? "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal)
                + "/upload.cgi" : "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        String configPath = this.mNetConfigIniPath;
        HttpURLConnection conn;
        try {
            Log.e("BlackVue", "Inside second Method");
            FileInputStream fileIn = new FileInputStream(new File(configPath));
            conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());

            //file type part
            String partStart = "-----" + "*****" + "\r\n";
            Log.d("BlackVue", partStart);
            out.writeBytes(partStart);
            String typeHeader = "Content-Disposition: form-data; name=\"FileType\"" + "\r\n";
            Log.d("BlackVue", typeHeader);
            out.writeBytes(typeHeader);
            Log.d("BlackVue", "\r\n");
            out.writeBytes("\r\n");
            Log.d("BlackVue", "config");
            out.writeBytes("config");

            //file data part
            String dataStart = "-----" + "*****" + "\r\n";
            Log.d("BlackVue", dataStart);
            out.writeBytes(dataStart);
            String dataHeader = "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + "\r\n";
            Log.d("BlackVue", dataHeader);
            out.writeBytes(dataHeader);
            String contentType = "Content-Type: application/octet-stream" + "\r\n";
            Log.d("BlackVue", contentType);
            out.writeBytes(contentType);
            Log.d("BlackVue", "\r\n");
            out.writeBytes("\r\n");

            int bufferSize = Math.min(fileIn.available(), 1048576);
            byte[] buffer = new byte[bufferSize];
            for (int read = fileIn.read(buffer, 0, bufferSize); read > 0; read = fileIn.read(buffer, 0, bufferSize)) {
                out.write(buffer, 0, bufferSize);
                bufferSize = Math.min(fileIn.available(), 1048576);
            }
            Log.d("BlackVue", "\r\n");
            out.writeBytes("\r\n");

            //closing boundary only for firmware 9.000 and later
            String fwVersion = iniVersion.getStringProperty("firmware", "version");
            if (fwVersion != null && Float.valueOf(fwVersion) >= Float.valueOf("9.000")) {
                String partEnd = "-----" + "*****" + "-----" + "\r\n";
                Log.d("BlackVue", partEnd);
                out.writeBytes(partEnd);
            }
            fileIn.close();
            out.flush();
            out.close();
        } catch (MalformedURLException e) {
            Log.e("BlackVue", "error: " + e.getMessage(), e);
            return -1;
        } catch (IOException e) {
            Log.e("BlackVue", "error: " + e.getMessage(), e);
            return -1;
        }

        try {
            DataInputStream in = new DataInputStream(conn.getInputStream());
            while (true) {
                String line = in.readLine();
                if (line == null) {
                    break;
                }
                Log.e("BlackVue", "Server Response" + line);
            }
            in.close();
            return 0;
        } catch (IOException e) {
            Log.e("BlackVue", "error: " + e.getMessage(), e);
        }
        return 0;
    }


    public PreferenceScreen createAppPreferenceHierarchy() {

        PreferenceManager prefManager = getPreferenceManager();
        PreferenceScreen rootScreen = prefManager.createPreferenceScreen(this);

        PreferenceScreen SettingScreen = null;
        if (mConfMode == 2) {
            SettingScreen = prefManager.createPreferenceScreen(this);
            SettingScreen.setTitle(getString(R.string.setting));
            SettingScreen.setSummary(getString(R.string.setting));

            //wifi signal checker checkbox preference
            WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
            WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
            WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
            String WIFISIGNALCHECKER_Setting = getString(R.string.WIFISIGNALCHECKER);
            WifiSignalCheckerOffCheckBox.setTitle(WIFISIGNALCHECKER_Setting);
            WIFISIGNALCHECKER_Setting = getString(R.string.WIFISIGNALCHECKER);
            WifiSignalCheckerOffCheckBox.setSummary(WIFISIGNALCHECKER_Setting);
            rootScreen.addPreference(WifiSignalCheckerOffCheckBox);
        }


        return rootScreen;
    }

}
