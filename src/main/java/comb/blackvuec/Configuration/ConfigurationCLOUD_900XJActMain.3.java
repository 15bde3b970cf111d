package comb.blackvuec.Configuration;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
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

public class ConfigurationCLOUD_900XJActMain extends AppCompatPreferenceActivity implements
          View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener
, GlobalDefine
{

    private int mConfMode;
    private int mSelectedTimeZone = -1;
    private boolean mDaylightChecked = false;

    private String mNetConfigIniPath;


    private String mWifiIpStr;

    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;


    private int mWifiPortVal;
    private String mIdStr, mPasswordStr;

    // Manual time setting
    private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
    private CustomPreference mDateSettingPreferene = null;
    private CustomPreference mTimeSettingPreferene = null;
    private CheckBoxPreference mGMTSettingEnableCheckBox = null;
    private CustomListPreference TimeZoneOffsetList = null;
    private CheckBoxPreference DaylightCheckBox = null;

    private INIFile iniVersion = null;
    private String mSetDateStr = "";
    private String mSetTimeStr = "";
    private boolean mIsSetTime = false;
    private boolean mIsSetDate = false;


    public int upload_blackvue_config() {

        String urlString;

        urlString = (PTA_Application.mIsAuthRequired) ? "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi" : "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";

        String lastFilePath = mNetConfigIniPath;
        HttpURLConnection connection;

        try {

            Log.e("BlackVue", "Inside second Method");
            FileInputStream inputStream = new FileInputStream(new File(lastFilePath));
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);

            connection.setUseCaches(false);

            connection.setRequestMethod("POST");

            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");

            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            String str = "-----" + "*****" + "\r\n";
            Log.d("BlackVue", str);
            outputStream.writeBytes(str);

            //File Type Add
            str = "Content-Disposition: form-data; name=\"FileType\"" + "\r\n";
            Log.d("BlackVue", str);
            outputStream.writeBytes(str);
            Log.d("BlackVue", "\r\n");
            outputStream.writeBytes("\r\n");
            Log.d("BlackVue", "config");
            outputStream.writeBytes("config");

            str = "-----" + "*****" + "\r\n";
            Log.d("BlackVue", str);
            outputStream.writeBytes(str);

            String extension = ".ini";
            str = "Content-Disposition: form-data; name=\"FileData\"; filename=\"" + "config" + extension + "\"" + "\r\n";
            Log.d("BlackVue", str);
            outputStream.writeBytes(str);
            str = "Content-Type: application/octet-stream" + "\r\n";
            Log.d("BlackVue", str);
            outputStream.writeBytes(str);
            Log.d("BlackVue", "\r\n");
            outputStream.writeBytes("\r\n");

            int byteRead, byteAvailable, bufferSize;
            int maxBufferSize = 1024 * 1024;
            byte[] buffer;
            byteAvailable = inputStream.available();
            bufferSize = Math.min(byteAvailable, maxBufferSize);
            buffer = new byte[bufferSize];

            byteRead = inputStream.read(buffer, 0, bufferSize);
            while (byteRead > 0) {
                outputStream.write(buffer, 0, bufferSize);
                byteAvailable = inputStream.available();
                bufferSize = Math.min(byteAvailable, maxBufferSize);
                byteRead = inputStream.read(buffer, 0, bufferSize);
            }
            Log.d("BlackVue", "\r\n");
            outputStream.writeBytes("\r\n");
            String firm = iniVersion.getStringProperty("firmware", "version");

            if ((firm != null) && (Float.valueOf(firm) >= Float.valueOf("9.000"))) {
                str = "-----" + "*****" + "-----" + "\r\n";
                Log.d("BlackVue", str);
                outputStream.writeBytes(str);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();

        } catch (MalformedURLException ex) {
            Log.e("BlackVue", "error: " + ex.getMessage(), ex);
            return -1;
        } catch (IOException ioe) {
            Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
            return -1;
        }

        try {
            DataInputStream inStream = new DataInputStream(connection.getInputStream());
            String str;

            while ((str = inStream.readLine()) != null) {
                Log.e("BlackVue", "Server Response" + str);
            }
            inStream.close();

        } catch (IOException ioex) {
            Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
        }

        return 0;
    }

    public PreferenceScreen createAppPreferenceHierarchy() {
        // Root

        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

        if (mConfMode == 2)
        {
            PreferenceScreen CameraConfSettings = getPreferenceManager().createPreferenceScreen(this);
            CameraConfSettings.setTitle(getString(R.string.setting));
            CameraConfSettings.setSummary(getString(R.string.setting));

            WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
            WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
            WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
            String title = getString(R.string.WIFISIGNALCHECKER);
            WifiSignalCheckerOffCheckBox.setTitle(title);

            String summary = getString(R.string.WIFISIGNALCHECKER);
            WifiSignalCheckerOffCheckBox.setSummary(summary);
            root.addPreference(WifiSignalCheckerOffCheckBox);
        }
        return root;
    }


    private void subTimeSettingUIUpdate(boolean isManualTimeSelected, boolean isGMTTimeSelected) {
        if (isManualTimeSelected) {
            if (mManualTimeSettingEnableCheckBox.isChecked()) {
                manualTimeSettingEnable(true);
                mGMTSettingEnableCheckBox.setChecked(false);

                gmtTimeSettingEnable(false);

            } else {
                manualTimeSettingEnable(false);
                mGMTSettingEnableCheckBox.setChecked(true);

                gmtTimeSettingEnable(true);
            }

        } else if (isGMTTimeSelected) {
            if (mGMTSettingEnableCheckBox.isChecked()) {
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

    private void manualTimeSettingEnable(boolean isChecked) {
        mDateSettingPreferene.setEnabled(isChecked);
        mTimeSettingPreferene.setEnabled(isChecked);

        if (isChecked == false) {
            mIsSetDate = false;
            mIsSetTime = false;

            // to enable the default summary value
            mSetDateStr = "";
            mSetTimeStr = "";
            mDateSettingPreferene.setSummary("yyyy-MM-dd");
            mTimeSettingPreferene.setSummary("HH:mm");
        }

    }

    private void gmtTimeSettingEnable(boolean isChecked) {
        TimeZoneOffsetList.setEnabled(isChecked);
        DaylightCheckBox.setEnabled(isChecked);

        if (isChecked == false) {
            TimeZoneOffsetList.setValueIndex(mSelectedTimeZone);
            UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", mSelectedTimeZone);
            DaylightCheckBox.setChecked(mDaylightChecked);
        }
    }
}
