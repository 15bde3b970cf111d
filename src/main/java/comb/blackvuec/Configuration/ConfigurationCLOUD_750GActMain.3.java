package comb.blackvuec.Configuration;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.View;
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

public class ConfigurationCLOUD_750GActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {

    private int mConfMode;

    private String mIdStr, mPasswordStr;
    private String mWifiIpStr;
    private int mWifiPortVal;

    private String mNetVersionIniPath;
    private String mNetConfigIniPath;

    private int mSelectedTimeZone = -1;
    private boolean mDaylightChecked = false;

    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;

    private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
    private CustomPreference mDateSettingPreferene = null, mTimeSettingPreferene = null;
    private CheckBoxPreference mGMTSettingEnableCheckBox = null;
    private CustomListPreference TimeZoneOffsetList = null;
    private CheckBoxPreference DaylightCheckBox = null;

    private INIFile iniVersion = null;

    private String mSetDateStr = "";
    private String mSetTimeStr = "";
    private boolean mIsSetTime = false;
    private boolean mIsSetDate = false;

    public int upload_blackvue_version() {
        String server_url = null;
        if (PTA_Application.mIsAuthRequired == true) {
            // wifi 인증 설정 시.
            server_url = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        } else {
            // wifi 인증 설정이 안되있을 때.
            server_url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        }

        String file_path = mNetVersionIniPath;

        final String boundary = "*****";
        final String twoHyphens = "-----";
        final String lineEnd = "\r\n";
        final int bufferSize = 1024 * 1024;

        HttpURLConnection uploadFile;
        String ver;
        try {
            Log.e("BlackVue", "Inside second Method");

            FileInputStream fileInputStream = new FileInputStream(new File(file_path));
            URL url = new URL(server_url);
            uploadFile = (HttpURLConnection) url.openConnection();
            uploadFile.setDoInput(true);
            uploadFile.setDoOutput(true);
            uploadFile.setUseCaches(false);
            uploadFile.setRequestMethod("POST");
            uploadFile.setRequestProperty("Connection", "Keep-Alive");
            uploadFile.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            DataOutputStream ds = new DataOutputStream(uploadFile.getOutputStream());

            Log.d("BlackVue", twoHyphens + boundary + lineEnd);
            ds.writeBytes(twoHyphens + boundary + lineEnd);
            String _ContentDisposition = "Content-Disposition: form-data; name=\"FileType\"" + lineEnd;
            Log.d("BlackVue", _ContentDisposition);
            ds.writeBytes(_ContentDisposition);

            Log.d("BlackVue", lineEnd);
            ds.writeBytes(lineEnd);

            ver = "version";
            Log.d("BlackVue", ver);
            ds.writeBytes(ver);

            ver = twoHyphens + boundary + lineEnd;
            Log.d("BlackVue", ver);
            ds.writeBytes(ver);

            _ContentDisposition = "Content-Disposition: form-data; name=\"FileData\"; filename=\"version.bin\"" + lineEnd;
            Log.d("BlackVue", _ContentDisposition);
            ds.writeBytes(_ContentDisposition);

            _ContentDisposition = "Content-Type: application/octet-stream" + lineEnd;
            Log.d("BlackVue", _ContentDisposition);
            ds.writeBytes(_ContentDisposition);
            Log.d("BlackVue", lineEnd);
            ds.writeBytes(lineEnd);

            int bytesAvailable = fileInputStream.available();
            int bufferSize_version = Math.min(bytesAvailable, bufferSize);
            byte[] buffer = new byte[bufferSize_version];
            int bytesRead = fileInputStream.read(buffer, 0, bufferSize_version);

            while (bytesRead > 0) {
                ds.write(buffer, 0, bufferSize_version);
                bytesAvailable = fileInputStream.available();
                bufferSize_version = Math.min(bytesAvailable, bufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize_version);
            }

            Log.d("BlackVue", lineEnd);
            ds.writeBytes(lineEnd);

            String version = iniVersion.getStringProperty("firmware", "version");
            if (version != null) {
                if (java.lang.Float.valueOf(version) >= java.lang.Float.valueOf("9.000")) {
                    ver = twoHyphens + boundary + twoHyphens + lineEnd;
                    Log.d("BlackVue", ver);
                    ds.writeBytes(ver);
                }
            }

            fileInputStream.close();
            ds.flush();
            ds.close();
        } catch (MalformedURLException ex) {
            Log.e("BlackVue", "error: " + ex.getMessage(), ex);
            return -1;
        } catch (IOException ioe) {
            Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
            return -1;
        }

        try {
            DataInputStream inStream = new DataInputStream(uploadFile.getInputStream());
            String str;
            while ((str = inStream.readLine()) != null) {
                Log.e("BlackVue", "Server Response" + str);
            }
            inStream.close();
            return 0;
        } catch (IOException ioex) {
            Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
        }

        return 0;
    }

    public int upload_blackvue_config() {
        String server_url = null;
        if (PTA_Application.mIsAuthRequired == true) {
            // wifi 인증 설정 시.
            server_url = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        } else {
            // wifi 인증 설정이 안되있을 때.
            server_url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        }

        String file_path = mNetConfigIniPath;

        final String boundary = "*****";
        final String twoHyphens = "-----";
        final String lineEnd = "\r\n";
        final int bufferSize = 1024 * 1024;

        HttpURLConnection uploadFile;
        String ver;
        try {
            Log.e("BlackVue", "Inside second Method");

            FileInputStream fileInputStream = new FileInputStream(new File(file_path));
            URL url = new URL(server_url);
            uploadFile = (HttpURLConnection) url.openConnection();
            uploadFile.setDoInput(true);
            uploadFile.setDoOutput(true);
            uploadFile.setUseCaches(false);
            uploadFile.setRequestMethod("POST");
            uploadFile.setRequestProperty("Connection", "Keep-Alive");
            uploadFile.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            DataOutputStream ds = new DataOutputStream(uploadFile.getOutputStream());

            Log.d("BlackVue", twoHyphens + boundary + lineEnd);
            ds.writeBytes(twoHyphens + boundary + lineEnd);

            String _ContentDisposition = "Content-Disposition: form-data; name=\"FileType\"" + lineEnd;
            Log.d("BlackVue", _ContentDisposition);
            ds.writeBytes(_ContentDisposition);

            Log.d("BlackVue", lineEnd);
            ds.writeBytes(lineEnd);

            ver = "config";
            Log.d("BlackVue", ver);
            ds.writeBytes(ver);

            ver = twoHyphens + boundary + lineEnd;
            Log.d("BlackVue", ver);
            ds.writeBytes(ver);

            _ContentDisposition = "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + lineEnd;
            Log.d("BlackVue", _ContentDisposition);
            ds.writeBytes(_ContentDisposition);

            _ContentDisposition = "Content-Type: application/octet-stream" + lineEnd;
            Log.d("BlackVue", _ContentDisposition);
            ds.writeBytes(_ContentDisposition);
            Log.d("BlackVue", lineEnd);
            ds.writeBytes(lineEnd);

            int bytesAvailable = fileInputStream.available();
            int bufferSize_version = Math.min(bytesAvailable, bufferSize);
            byte[] buffer = new byte[bufferSize_version];
            int bytesRead = fileInputStream.read(buffer, 0, bufferSize_version);

            while (bytesRead > 0) {
                ds.write(buffer, 0, bufferSize_version);
                bytesAvailable = fileInputStream.available();
                bufferSize_version = Math.min(bytesAvailable, bufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize_version);
            }

            Log.d("BlackVue", lineEnd);
            ds.writeBytes(lineEnd);

            String version = iniVersion.getStringProperty("firmware", "version");
            if (version != null) {
                if (java.lang.Float.valueOf(version) >= java.lang.Float.valueOf("9.000")) {
                    ver = twoHyphens + boundary + twoHyphens + lineEnd;
                    Log.d("BlackVue", ver);
                    ds.writeBytes(ver);
                }
            }

            fileInputStream.close();
            ds.flush();
            ds.close();
        } catch (MalformedURLException ex) {
            Log.e("BlackVue", "error: " + ex.getMessage(), ex);
            return -1;
        } catch (IOException ioe) {
            Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
            return -1;
        }
        try {
            DataInputStream inStream = new DataInputStream(uploadFile.getInputStream());
            String str;
            while ((str = inStream.readLine()) != null) {
                Log.e("BlackVue", "Server Response" + str);
            }
            inStream.close();
            return 0;
        } catch (IOException ioex) {
            Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
        }

        return 0;

    }


    public PreferenceScreen createAppPreferenceHierarchy() {
        PreferenceManager prefMgr = getPreferenceManager();
        PreferenceScreen root = prefMgr.createPreferenceScreen(this);

        if (mConfMode == 2) {
            PreferenceScreen sig_offsetting = prefMgr.createPreferenceScreen(this);
            sig_offsetting.setTitle(getString(R.string.setting));
            sig_offsetting.setSummary(getString(R.string.setting));

            //Deal with WifiCheck CheckBox
            WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
            WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
            WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
            String strMenu = getString(R.string.WIFISIGNALCHECKER);
            WifiSignalCheckerOffCheckBox.setTitle(strMenu);
            strMenu = getString(R.string.WIFISIGNALCHECKER);
            WifiSignalCheckerOffCheckBox.setSummary(strMenu);
            root.addPreference(WifiSignalCheckerOffCheckBox);
        }

        return root;
    }


    private void subTimeSettingUIUpdate(boolean fromManual, boolean fromGmt) {
        if (fromManual == true) {
            if (mManualTimeSettingEnableCheckBox.isChecked() == true) {
                manualTimeSettingEnable(true);
                mGMTSettingEnableCheckBox.setChecked(false);
                gmtTimeSettingEnable(false);
            } else {
                manualTimeSettingEnable(false);
                mGMTSettingEnableCheckBox.setChecked(true);
                gmtTimeSettingEnable(true);
            }
        } else if (fromGmt == true) {
            if (mGMTSettingEnableCheckBox.isChecked() == true) {
                mManualTimeSettingEnableCheckBox.setChecked(false);
                manualTimeSettingEnable(false);
                gmtTimeSettingEnable(true);
            } else {
                mManualTimeSettingEnableCheckBox.setChecked(true);
                manualTimeSettingEnable(true);
                gmtTimeSettingEnable(false);
            }
        }
    }

    private void manualTimeSettingEnable(boolean isEnable) {
        mDateSettingPreferene.setEnabled(isEnable);
        mTimeSettingPreferene.setEnabled(isEnable);

        if (isEnable == false) {
            mIsSetDate = false;
            mIsSetTime = false;
            mSetDateStr = "";
            mSetTimeStr = "";
            mDateSettingPreferene.setSummary("yyyy-MM-dd");
            mTimeSettingPreferene.setSummary("HH:mm");
        }
    }

    private void gmtTimeSettingEnable(boolean isEnable) {
        TimeZoneOffsetList.setEnabled(isEnable);
        DaylightCheckBox.setEnabled(isEnable);

        if (isEnable == false) {
            TimeZoneOffsetList.setValueIndex(mSelectedTimeZone);
            UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", mSelectedTimeZone);
            DaylightCheckBox.setChecked(mDaylightChecked);
        }
    }
}
