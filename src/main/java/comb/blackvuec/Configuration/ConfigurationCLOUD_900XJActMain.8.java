package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import comb.android.etc.INIFile;
import comb.android.etc.PittaCrypto;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.gui.CustomDialog;
import comb.gui.preference.CustomListPreference;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Preference screen that edits the camera configuration held in iniConfig and the app-wide options
 * kept in prog2.ini. Each change is written to its INI file as soon as it happens, not when the
 * screen closes.
 */
public class ConfigurationCLOUD_900XJActMain extends AppCompatPreferenceActivity implements
        View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
        CommuDataExternalChangeListener, GlobalDefine {

    private INIFile AppIniConfig;
    private CommuManager mCommuManager;
    private int mConfMode;
    private String mFWConfVersionName;
    private String mFWModelName;
    private PTA_Application mGlobApplication;
    private String mIdStr;
    private String mPasswordStr;
    private int mStorageType;
    private String mWifiIpStr;
    private int mWifiPortVal;
    private UploadAsyncTask mUploadAsyncTask = null;
    private int mSelectedTimeZone = -1;
    private String mGpsSync = "";
    private boolean mDaylightChecked = false;
    private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
    private CheckBoxPreference mGMTSettingEnableCheckBox = null;
    private CustomListPreference TimeZoneOffsetList = null;
    private CheckBoxPreference DaylightCheckBox = null;
    private INIFile iniConfig = null;
    private String mSetDateStr = "";
    private String mSetTimeStr = "";
    private boolean mIsSetTime = false;
    private boolean mIsSetDate = false;
    final Handler uiHandler;


    /**
     * The password is stored only in its PittaEncode form. A null or empty password gives an
     * encoded value of "".
     */
    private void saveCloudAuthInfo(String settupStr, String idKey, String pwKey,
                                   String idValStr, String pwValStr) {
        PittaCrypto pittaCrypto = new PittaCrypto();
        String encPW = "";
        if(pwValStr!=null && pwValStr.isEmpty()==false) {
            encPW = pittaCrypto.PittaEncode(pwValStr);
        }

        if (mWifiIpStr != null) {
            String id = "";
            String pw = "";
            if(idValStr != null && idValStr.compareTo("") != 0)
                id = idValStr;
            if(pwValStr != null && pwValStr.compareTo("") != 0)
                pw = pwValStr;

            // On this branch id and pw were set to non-null strings above, so both keys are always
            // written. Empty input stores "" for either key.
            if (id != null) {
                iniConfig.setStringProperty(settupStr, idKey, id);
            }

            if (pw != null) {
                iniConfig.setStringProperty(settupStr, pwKey, encPW);
            }

            iniConfig.save();
        } else {

            // Without a Wi-Fi address, a null value leaves its key as it was. An empty value is
            // still written.
            if (idValStr != null) {
                iniConfig.setStringProperty(settupStr, idKey, idValStr);
            }

            if (pwValStr != null) {
                iniConfig.setStringProperty(settupStr, pwKey, encPW);
            }

            iniConfig.save();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // A null or empty key can come with a bulk change; there is nothing to match, so it is
        // ignored.
        if (key == null || key.isEmpty())
            return;

        if (key.equals("FrontBrightness")) {
            int refresh = sharedPreferences.getInt("FrontBrightness", 0);

            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", refresh);
            // The INI holds brightness one below the slider value. For example, slider 3 is stored
            // as "2", and the default 0 is stored as "-1". The summary shows the raw slider value.
            String BrightnessConfig = Integer.toString(refresh - 1);

            iniConfig.setStringProperty("Tab1", "FrontBrightness", BrightnessConfig);
            iniConfig.save();
        } else if (key.equals("RearBrightness")) {
            int refresh = sharedPreferences.getInt("RearBrightness", 0);

            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", refresh);
            String BrightnessConfig = Integer.toString(refresh - 1);

            iniConfig.setStringProperty("Tab1", "RearBrightness", BrightnessConfig);
            iniConfig.save();
        }

        if (key.equals("NORMALSENSOR1")) {
            ENUM_INI_CATEGORY G_SENSOR = ENUM_INI_CATEGORY.E_NORMALSENSOR1;
            int refresh = sharedPreferences.getInt("NORMALSENSOR1", 0);

            // Sensor levels are stored exactly as the preference holds them, with no offset.
            String Normal_Sensor1 = Integer.toString(refresh);

            iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", Normal_Sensor1);

            iniConfig.save();
            UpdateSummary(G_SENSOR, "", refresh);

        } else if (key.equals("NORMALSENSOR2")) {
            ENUM_INI_CATEGORY G_SENSOR = ENUM_INI_CATEGORY.E_NORMALSENSOR2;
            int refresh = sharedPreferences.getInt("NORMALSENSOR2", 0);

            String Normal_Sensor2 = Integer.toString(refresh);

            iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", Normal_Sensor2);

            iniConfig.save();
            UpdateSummary(G_SENSOR, "", refresh);

        } else if (key.equals("NORMALSENSOR3")) {
            ENUM_INI_CATEGORY G_SENSOR = ENUM_INI_CATEGORY.E_NORMALSENSOR3;
            int refresh = sharedPreferences.getInt("NORMALSENSOR3", 0);
            String Normal_Sensor3 = Integer.toString(refresh);    //실제값을 string으로 컨버팅

            iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", Normal_Sensor3);
            iniConfig.save();
            UpdateSummary(G_SENSOR, "", refresh);

        } else if (key.equals("PARKINGSENSOR1")) {
            ENUM_INI_CATEGORY G_SENSOR = ENUM_INI_CATEGORY.E_PARKINGSENSOR1;
            int refresh = sharedPreferences.getInt("PARKINGSENSOR1", 0);
            String Parking_Sensor1 = Integer.toString(refresh);

            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", Parking_Sensor1);
            iniConfig.save();

            UpdateSummary(G_SENSOR, "", refresh);

        } else if (key.equals("PARKINGSENSOR2")) {
            ENUM_INI_CATEGORY G_SENSOR = ENUM_INI_CATEGORY.E_PARKINGSENSOR2;
            int refresh = sharedPreferences.getInt("PARKINGSENSOR2", 0);
            String Parking_Sensor2 = Integer.toString(refresh);

            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", Parking_Sensor2);
            iniConfig.save();
            UpdateSummary(G_SENSOR, "", refresh);

        } else if (key.equals("PARKINGSENSOR3")) {
            ENUM_INI_CATEGORY G_SENSOR = ENUM_INI_CATEGORY.E_PARKINGSENSOR3;
            int refresh = sharedPreferences.getInt("PARKINGSENSOR3", 0);
            String Parking_Sensor3 = Integer.toString(refresh);

            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", Parking_Sensor3);
            iniConfig.save();
            UpdateSummary(G_SENSOR, "", refresh);

        } else if (key.equals("MOTIONSENSOR")) {
            ENUM_INI_CATEGORY G_SENSOR = ENUM_INI_CATEGORY.E_MOTIONSENSOR;
            int refresh = sharedPreferences.getInt("MOTIONSENSOR", 0);
            String Motion_Sensor = Integer.toString(refresh);

            iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", Motion_Sensor);
            iniConfig.save();
            UpdateSummary(G_SENSOR, "", refresh);

        }

		/* Tab3 */
        if (key.equals("VOLUME")) {
            ENUM_INI_CATEGORY VOLUME = ENUM_INI_CATEGORY.E_VOLUME;
            int refresh = sharedPreferences.getInt("VOLUME", 0);
            String RingtoneVolum = Integer.toString(refresh);    //실제값을 string으로 컨버팅

            iniConfig.setStringProperty("Tab3", "VOLUME", RingtoneVolum);
            iniConfig.save();
            UpdateSummary(VOLUME, "", refresh);

        }

    }

    /**
     * Stores the default player setting in prog2.ini.
     */
    public void WriteDefaultPlayerConfig(String data) {
        // prog2.ini sits in the app's private files directory. When the file is missing,
        // openFileOutput creates it empty so INIFile has a file to open. A new INIFile is built on
        // every call, so each read or write sees the current file contents.
        String path = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
        String filename = "prog2.ini";
        String inifile = path + filename;

        File file = new File(inifile);

        if (!file.exists()) {
            try {
                openFileOutput(filename, Context.MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(file.getPath());

        AppIniConfig.setStringProperty("APP", "USEPLAYER", data);
        AppIniConfig.save();
    }

    /**
     * Stores the Wi-Fi signal checker setting in prog2.ini.
     */
    public void WriteWIFISignalCheckerConfig(String data) {
        String path = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
        String filename = "prog2.ini";
        String inifile = path + filename;

        File file = new File(inifile);

        if (!file.exists()) {
            try {
                openFileOutput(filename, Context.MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(file.getPath());

        AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", data);
        AppIniConfig.save();
    }

    public String ReadDefaultPlayerConfig() {
        String path = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        String filename = "prog2.ini";
        String inifile = path + filename;

        File file = new File(inifile);

        if (!file.exists()) {
            try {
                openFileOutput(filename, Context.MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(file.getPath());
        String str = AppIniConfig.getStringProperty("APP", "USEPLAYER");

        // 초기에 설정이 안되어있으면 0으로 바꿔준다
        if (str == null)
            str = "0";
        return str;
    }

    public String ReadWIFISignalCheckerConfig() {
        String path = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        String filename = "prog2.ini";
        String inifile = path + filename;

        File file = new File(inifile);

        if (!file.exists()) {
            try {
                openFileOutput(filename, Context.MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(file.getPath());
        // Returns null when the key has never been written.
        return AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
    }

    public void WriteAutoRotationCheckerConfig(String data) {
        mGlobApplication.WriteAutoRotationCheckerConfig(data);

        // The orientation is read back from the application rather than taken from data. That way
        // the screen follows the value the application actually stored: 2 is portrait, 1 is
        // landscape, and anything else lets the system choose.
        int val = mGlobApplication.isAutoRotation();
        if (val == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (val == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    public String ReadAutoRotationCheckerConfig() {
        return mGlobApplication.ReadAutoRotationCheckerConfig();
    }

    public String ReadSWPlayerCheckerConfig() {
        String path = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        String filename = "prog2.ini";
        String inifile = path + filename;

        File file = new File(inifile);

        if (!file.exists()) {
            try {
                openFileOutput(filename, Context.MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(file.getPath());
        // Returns null when the key has never been written.
        String str = AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");

        return str;
    }

    public void WriteSWPlayerCheckerConfig(String data) {
        String path = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
        String filename = "prog2.ini";
        String inifile = path + filename;

        File file = new File(inifile);

        if (!file.exists()) {
            try {
                openFileOutput(filename, Context.MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(file.getPath());

        AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", data);
        AppIniConfig.save();
    }

    /**
     * Returns 0 on success and -1 on any failure. The output file is replaced, not appended to. A
     * read error partway through leaves the bytes written so far in place.
     */
    public int download_from_http_with_auth(String host, String fileUrl, String outputFile, int timeout,
                                            long startPos) {
        InputStream inputStream = get_web_auth(host, fileUrl);

        if (null == inputStream) {
            return -1;
        }

        byte[] buffer = new byte[65536]; // 64k
        FileOutputStream outputStream = null;
        BufferedOutputStream bos = null;
        try {
            outputStream = PTA_Application.getAppContext().openFileOutput(outputFile, MODE_PRIVATE);
            bos = new BufferedOutputStream(outputStream);
            int length;

            while ((length = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
        } catch (FileNotFoundException e) {
            Log.e("BlackVue", ' ' + e.getMessage());
            e.printStackTrace();
            return -1;
        } catch (IOException e) {
            Log.e("BlackVue", ' ' + e.getMessage());
            e.printStackTrace();
            return -1;
        } finally {
            try {
                if (null != inputStream)
                    inputStream.close();
                // bos is closed before outputStream so buffered bytes are flushed into the file
                // first. Errors from closing do not change the result.
                if (null != bos)
                    bos.close();
                if (null != outputStream)
                    outputStream.close();
            } catch (IOException e) {
                // errors while closing are ignored
            }
        }

        return 0;
    }

    /**
     * Credentials apply only to host at mWifiPortVal. Returns null on any request or body error.
     * On success, the caller owns the stream and must close it.
     */
    private InputStream get_web_auth(String host, String rurl) {
        InputStream inputStream = null;

        DefaultHttpClient httpclient = new DefaultHttpClient();
        httpclient.getCredentialsProvider().setCredentials(new AuthScope(host, mWifiPortVal),
                new UsernamePasswordCredentials(mIdStr, mPasswordStr));

        HttpResponse response = null;
        HttpGet httpget = new HttpGet(rurl);

        // no-cache asks that the response not be served from a cache, so the download reflects the
        // device's current content.
        httpget.setHeader("Cache-Control", "no-cache");

        try {
            response = httpclient.execute(httpget);
        } catch (ClientProtocolException e) {
            Log.e("BlackVue", ' ' + e.getMessage());
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            Log.e("BlackVue", ' ' + e.getMessage());
            e.printStackTrace();
            return null;
        }

        try {
            inputStream = response.getEntity().getContent();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return inputStream;
    }

    public void alert_ok_dialog(String str) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled by the back key or an outside tap, so the only way to
        // close it is the button.
        builder.setMessage(str).setCancelable(false)
                .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.setIcon(R.drawable.dinfo);
        alert.show();
    }

    public void showCustomDialog(String strMessage, String strButton) {
        CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo,
                strMessage, strButton, true, false);
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the save-or-cancel popup only in mode 6, and only when connected
        // over Wi-Fi or when mStorageType is 3. Every other case falls through to the default
        // handling.
        if (mConfMode == 2) {
            return super.onKeyDown(keyCode, event);
        } else if (mConfMode == 6) {
            if (((mWifiIpStr == null)) && (mStorageType != 3)) {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showSaveOrCancelPopup();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void finish() {
        // When a device connection with a known model and config version exists,
        // enterSetting(false) runs before the screen closes. The activity finishes whether that
        // call succeeds, times out, fails the protocol, or returns a negative result.
        if (mWifiIpStr != null && (mFWModelName != null) && (mFWConfVersionName != null)) {

            if (mCommuManager != null) {
                int ret = -1;
                try {
                    ret = mCommuManager.enterSetting(false);
                } catch (CommuTimeoutException e) {
                    e.printStackTrace();

                    super.finish();
                    return;
                } catch (CommuInvalidProtocolException e) {
                    e.printStackTrace();

                    super.finish();
                    return;
                }

                if (ret < 0) {
                    super.finish();
                    return;
                }
            }

        }

        super.finish();
    }

    @Override
    protected void onDestroy() {

        // Unregistering stops preference changes made after destruction from being written to
        // iniConfig.
        if (getPreferenceScreen() != null)
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // cancel(true) interrupts an upload that is still running, so it does not continue after
        // the screen leaves the foreground.
        if (mUploadAsyncTask != null)
            mUploadAsyncTask.cancel(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onExternalDataChanged(int type, int param1, int param2) {

        // the event is passed to the UI thread through uiHandler
        switch (type) {
            // Codes 1000 to 1005 are forwarded as "CommuStateChanged". Codes 2 to 5 and 10 are
            // forwarded as "CommuStreamError". All other codes are dropped. The bundle keys "type"
            // and "mode" must match what uiHandler reads.
            case 1000:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005: {
                Message msg = uiHandler.obtainMessage();

                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStateChanged");
                bundle.putInt("mode", type);
                msg.setData(bundle);

                uiHandler.sendMessage(msg);
                break;
            }
            case 2:
            case 3:
            case 4:
            case 5:
            case 10: {
                Message msg = uiHandler.obtainMessage();

                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", type);
                msg.setData(bundle);

                uiHandler.sendMessage(msg);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The time settings are written in one of three ways. Manual time writes SetTime. GMT mode
     * writes TimeZone and Daylight. With neither checked, only TimeSet is written, as "0".
     * mManualTimeSettingEnableCheckBox, mGMTSettingEnableCheckBox, TimeZoneOffsetList and
     * DaylightCheckBox must be set before this runs.
     */
    private void saveSetTimeInfo() {
        String setTime = "";

        if (mManualTimeSettingEnableCheckBox.isChecked() == true) {
            boolean gpsdata_supported = false;
            gpsdata_supported = (mGpsSync.compareTo("1") == 0) ? true
                    : false;

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int mon = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);

            if ((mIsSetDate == false) && (mIsSetTime == false)) // 세팅된 시간이 없는 경우
            {
                // SetTime is twelve digits in the order yyyyMMddHHmm. Calendar.MONTH counts from
                // 0, so January becomes "01" only after the +1.
                setTime = String.format("%04d%02d%02d%02d%02d", year, mon + 1,
                        day, hour, min);
            } else if ((mIsSetDate == true) && (mIsSetTime == false)) // 날짜설정 체크인 경우
            {
                // Keeping the twelve-digit layout depends on mSetDateStr supplying exactly the
                // yyyyMMdd part and mSetTimeStr exactly the HHmm part.
                setTime += mSetDateStr;
                setTime += String.format("%02d%02d", hour, min);
            } else if ((mIsSetDate == false) && (mIsSetTime == true)) // 시간설정 체크인경우
            {
                setTime += String.format("%04d%02d%02d", year, mon + 1, day);
                setTime += mSetTimeStr;
            } else if ((mIsSetDate == true) && (mIsSetTime == true)) // 둘다 설정되어있는 경우
            {
                setTime += mSetDateStr;
                setTime += mSetTimeStr;
            }

            // The manual time is written only when a date or time was picked, or when the device
            // was loaded in GPS-sync mode ("1"). Either way GpsSync is forced to "0" so the manual
            // value takes effect.
            if ((mIsSetDate == true) || (mIsSetTime == true)
                    || (gpsdata_supported == true)) {
                // 설정 변경 사항이 있으면 필수로 갖게 되는 정보들
                iniConfig.setStringProperty("Tab1", "TimeSet", "1");
                iniConfig.setStringProperty("Tab1", "SetTime", setTime);
                iniConfig.setStringProperty("Tab1", "GpsSync", "0");
            }

        } else {
            if (mGMTSettingEnableCheckBox.isChecked() == true) {
                boolean gpsdata_supported = false;
                // Here gpsdata_supported means the device was loaded in manual mode ("0").
                // Switching to GMT then rewrites TimeZone and Daylight even if they are unchanged.
                // mGpsSync starts as "", which matches neither "0" nor "1", so only real edits
                // trigger those writes.
                gpsdata_supported = (mGpsSync.compareTo("0") == 0) ? true
                        : false;

                iniConfig.setStringProperty("Tab1", "GpsSync", "1");

                String Str = TimeZoneOffsetList.getValue();
                int TimeZoneSelect = TimeZoneOffsetList.findIndexOfValue(Str);

                // mSelectedTimeZone and mDaylightChecked hold the values as first loaded.
                // Comparing against them skips writes that change nothing. mSelectedTimeZone
                // starts at -1, so if no zone was loaded, any selected index counts as a change.
                if ((mSelectedTimeZone != TimeZoneSelect)
                        || (gpsdata_supported == true)) {
                    iniConfig.setStringProperty("Tab1", "TimeZone", Str);
                    iniConfig.setStringProperty("Tab1", "TimeSet", "1");
                }

                boolean DaylightValue = DaylightCheckBox.isChecked();

                if ((DaylightValue != mDaylightChecked)
                        || (gpsdata_supported == true)) {
                    String DaylightSavingValue = DaylightValue ? "1" : "0";
                    iniConfig.setStringProperty("Tab1", "Daylight", DaylightSavingValue);
                    iniConfig.setStringProperty("Tab1", "TimeSet", "1");
                }
            } else {
                iniConfig.setStringProperty("Tab1", "TimeSet", "0");
            }
        }
        // The file is saved even when nothing above was written.
        iniConfig.save();
    }
}
