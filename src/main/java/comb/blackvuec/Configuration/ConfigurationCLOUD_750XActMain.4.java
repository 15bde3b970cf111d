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
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.CustomPreference;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ConfigurationCLOUD_750XActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {

    private CheckBoxPreference WifiSignalCheckerOffCheckBox;
    private int mConfMode;

    private String mIdStr;
    private String mPasswordStr;

    private String mWifiIpStr;
    private int mWifiPortVal;

    private String mNetVersionIniPath;
    private String mNetConfigIniPath;

    private INIFile iniVersion;

    private boolean mGotoFileListBack = false;

    private CheckBoxPreference mManualTimeSettingEnableCheckBox;
    private CustomPreference mDateSettingPreferene;
    private CustomPreference mTimeSettingPreferene;
    private CheckBoxPreference mGMTSettingEnableCheckBox;
    private CustomListPreference TimeZoneOffsetList;
    private CheckBoxPreference DaylightCheckBox;


    private int mSelectedTimeZone;
    private boolean mDaylightChecked;

    private boolean mIsSetDate;
    private boolean mIsSetTime;

    private String mSetDateStr;
    private String mSetTimeStr;

    public void add_button_preference() {

        FrameLayout Fl = (FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.BOTTOM);
        View v = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, ll);
        ll.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {

            }
        });
        ViewGroup content = (ViewGroup)getListView().getParent();
        content.setPadding(0,0,0,PTA_Application.dpTopx(75));
        v.findViewById(R.id.alarm_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveConfirmPopup(true);
            }
        });

        Button cancelBtn = (Button)v.findViewById(R.id.alarm_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mGotoFileListBack) {
                    Intent intent = new Intent();
                    setResult(200000, intent);
                }
                finish();
            }
        });

        Fl.addView(v);
    }

    public int upload_blackvue_version() {
        final int MAX_BUFF_SIZE = 1024 * 1024;
        HttpURLConnection con = null;
        String urlString = null;

        final String twoHyphens = "-----";
        final String boundary = "*****";
        final String enter = "\r\n";

        if(PTA_Application.mIsAuthRequired) {
            urlString = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        } else {
            urlString = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        }

        String sFileName = mNetVersionIniPath;

        try {
            Log.e("BlackVue", "Inside second Method");

            FileInputStream mFileInputStream = new FileInputStream(new File(sFileName));

            URL connectUrl = new URL(urlString);

            // open connection
            con = (HttpURLConnection) connectUrl.openConnection();

            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);

            DataOutputStream dos = new DataOutputStream(con.getOutputStream());
            // 파라미터를 형식화 하는 부분.

            Log.d("BlackVue", twoHyphens + boundary + enter);
            dos.writeBytes(twoHyphens + boundary + enter);
            Log.d("BlackVue", "Content-Disposition: form-data; name=\"FileType\"" + enter);
            dos.writeBytes("Content-Disposition: form-data; name=\"FileType\"" + enter);
            Log.d("BlackVue", "\r\n");
            dos.writeBytes(enter);
            Log.d("BlackVue", "version");
            dos.writeBytes("version");
            Log.d("BlackVue", twoHyphens + boundary + enter);
            dos.writeBytes(twoHyphens + boundary + enter);

            Log.d("BlackVue", "Content-Disposition: form-data; name=\"FileData\"; filename=\"version.bin\"" + enter);
            dos.writeBytes("Content-Disposition: form-data; name=\"FileData\"; filename=\"version.bin\"" + enter);
            Log.d("BlackVue", "Content-Type: application/octet-stream" + enter);
            dos.writeBytes("Content-Type: application/octet-stream" + enter);

            Log.d("BlackVue", enter);
            dos.writeBytes(enter);

            // 형식화 완료
            // set file stream to transfer
            int bytesAvailable = mFileInputStream.available();
            int maxBufferSize = Math.min(bytesAvailable, MAX_BUFF_SIZE);
            byte[] buffer = new byte[maxBufferSize];
            int bytesRead = mFileInputStream.read(buffer, 0, maxBufferSize);

            // read file and write it into form...
            while (bytesRead > 0) {
                dos.write(buffer, 0, maxBufferSize);
                // read the rest of the file
                bytesAvailable = mFileInputStream.available();
                maxBufferSize = Math.min(bytesAvailable, MAX_BUFF_SIZE);
                bytesRead = mFileInputStream.read(buffer, 0,
                        maxBufferSize);
            }
            Log.d("BlackVue", enter);
            dos.writeBytes(enter);

            // closing boundary only for firmware 9.000 and later
            if (iniVersion.getStringProperty("firmware", "version") == null) {
            } else if (Float.valueOf(iniVersion.getStringProperty("firmware", "version")) < Float.valueOf("9.000")) {
            } else {
                Log.d("BlackVue", twoHyphens + boundary + twoHyphens + enter);
                dos.writeBytes(twoHyphens + boundary + twoHyphens + enter);
            }

            mFileInputStream.close();
            dos.flush();
            dos.close();
        } catch (MalformedURLException e) {
            Log.e("BlackVue", "error: " + e.getMessage(), e);
            return -1;
        } catch (IOException e) {
            Log.e("BlackVue", "error: " + e.getMessage(), e);
            return -1;
        }
        // Read the server response

        try {
            DataInputStream inStream = new DataInputStream(con.getInputStream());
            String str;
            while (( str = inStream.readLine()) != null) {
                Log.e("BlackVue", "Server Response" + str);
            }
            inStream.close();
            return 0;
        } catch (IOException ioex) {
            Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
        }
        return  0;
    }

    public int  upload_blackvue_config()
    {
        final int MAX_BUFF_SIZE = 1024 * 1024;
        HttpURLConnection con = null;
        String urlString = null;

        final String twoHyphens = "-----";
        final String boundary = "*****";
        final String enter = "\r\n";

        if(PTA_Application.mIsAuthRequired) {
            urlString = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        } else {
            urlString = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        }

        String sFileName = mNetConfigIniPath;

        try {
            Log.e("BlackVue", "Inside second Method");

            FileInputStream mFileInputStream = new FileInputStream(new File(sFileName));

            URL connectUrl = new URL(urlString);

            // open connection
            con = (HttpURLConnection) connectUrl.openConnection();

            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);

            DataOutputStream dos = new DataOutputStream(con.getOutputStream());
            // 파라미터를 형식화 하는 부분.

            Log.d("BlackVue", twoHyphens + boundary + enter);
            dos.writeBytes(twoHyphens + boundary + enter);
            Log.d("BlackVue", "Content-Disposition: form-data; name=\"FileType\"" + enter);
            dos.writeBytes("Content-Disposition: form-data; name=\"FileType\"" + enter);
            Log.d("BlackVue", "\r\n");
            dos.writeBytes(enter);// 형식화를 위해 개행 한번 해줌.
            Log.d("BlackVue", "config");
            dos.writeBytes("config");
            Log.d("BlackVue", twoHyphens + boundary + enter);
            dos.writeBytes(twoHyphens + boundary + enter);
            Log.d("BlackVue", "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + enter);
            dos.writeBytes("Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + enter);
            Log.d("BlackVue", "Content-Type: application/octet-stream" + enter);
            dos.writeBytes("Content-Type: application/octet-stream" + enter);

            Log.d("BlackVue", enter);
            dos.writeBytes(enter);

            // 형식화 완료
            // set file stream to transfer
            int bytesAvailable = mFileInputStream.available();
            int maxBufferSize = Math.min(bytesAvailable, MAX_BUFF_SIZE);
            byte[] buffer = new byte[maxBufferSize];
            int bytesRead = mFileInputStream.read(buffer, 0, maxBufferSize);

            // read file and write it into form...
            while (bytesRead > 0) {
                dos.write(buffer, 0, maxBufferSize);
                // read the rest of the file
                bytesAvailable = mFileInputStream.available();
                maxBufferSize = Math.min(bytesAvailable, MAX_BUFF_SIZE);
                bytesRead = mFileInputStream.read(buffer, 0,
                        maxBufferSize);
            }
            Log.d("BlackVue", enter);
            dos.writeBytes(enter);

            // closing boundary only for firmware 9.000 and later
            if (iniVersion.getStringProperty("firmware", "version") == null) {
            } else if (Float.valueOf(iniVersion.getStringProperty("firmware", "version")) < Float.valueOf("9.000")) {
            } else {
                // 마무리 한번 해줌.
                Log.d("BlackVue", twoHyphens + boundary + twoHyphens + enter);
                dos.writeBytes(twoHyphens + boundary + twoHyphens + enter);
            }

            mFileInputStream.close();
            dos.flush();
            dos.close();
        } catch (MalformedURLException e) {
            Log.e("BlackVue", "error: " + e.getMessage(), e);
            return -1;
        } catch (IOException e) {
            Log.e("BlackVue", "error: " + e.getMessage(), e);
            return -1;
        }
        // Read the server response

        try {
            DataInputStream inStream = new DataInputStream(con.getInputStream());
            String str;
            while (( str = inStream.readLine()) != null) {
                Log.e("BlackVue", "Server Response" + str);
            }
            inStream.close();
            return 0;
        } catch (IOException ioex) {
            Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
        }
        return  0;
    }

    public PreferenceScreen createAppPreferenceHierarchy() {
        PreferenceManager prefMgr = getPreferenceManager();
        PreferenceScreen screen = prefMgr.createPreferenceScreen(this);

        PreferenceScreen screen2;
        if(mConfMode == 2) {
            screen2 = prefMgr.createPreferenceScreen(this);
            screen2.setTitle(getString(R.string.setting));
            screen2.setSummary(getString(R.string.setting));
            WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(ConfigurationCLOUD_750XActMain.this, null);
            WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);

            WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
            String title = getString(R.string.WIFISIGNALCHECKER);
            WifiSignalCheckerOffCheckBox.setTitle(title);
            String toptitle = getString(R.string.WIFISIGNALCHECKER);
            WifiSignalCheckerOffCheckBox.setSummary(toptitle);
            screen.addPreference(WifiSignalCheckerOffCheckBox);
        }

        return screen;
    }

    private void subTimeSettingUIUpdate(boolean isMannual, boolean isGMT) {
        if(isMannual) {
            if(mManualTimeSettingEnableCheckBox.isChecked()) {
                manualTimeSettingEnable(true);
                // gmt preference disable.
                mGMTSettingEnableCheckBox.setChecked(false);
                gmtTimeSettingEnable(false);
            } else {
                manualTimeSettingEnable(false);
                // gmt preference enable
                mGMTSettingEnableCheckBox.setChecked(true);
                gmtTimeSettingEnable(true);
            }
        } else {
            if(isGMT) {
                if (mGMTSettingEnableCheckBox.isChecked()) {
                    // manual preference disable.
                    mManualTimeSettingEnableCheckBox.setChecked(false);
                    manualTimeSettingEnable(false);
                    // gmt preference enable.
                    gmtTimeSettingEnable(true);
                } else {
                    mManualTimeSettingEnableCheckBox.setChecked(true);
                    manualTimeSettingEnable(true);
                    // gmt preference disable
                    gmtTimeSettingEnable(false);
                }
            }
        }
    }

    private void manualTimeSettingEnable(boolean enable) {
        mDateSettingPreferene.setEnabled(enable);
        mTimeSettingPreferene.setEnabled(enable);
        if(!enable) {
            mIsSetDate = false;
            mIsSetTime = false;
            mSetDateStr = "";
            mSetTimeStr = "";
            mDateSettingPreferene.setSummary("yyyy-MM-dd");
            mTimeSettingPreferene.setSummary("HH:mm");
        }
    }

    private void gmtTimeSettingEnable(boolean enable) {
        TimeZoneOffsetList.setEnabled(enable);
        DaylightCheckBox.setEnabled(enable);

        if(!enable) {
            TimeZoneOffsetList.setValueIndex(mSelectedTimeZone);
            UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", mSelectedTimeZone);
            DaylightCheckBox.setChecked(mDaylightChecked);
        }
    }
}
