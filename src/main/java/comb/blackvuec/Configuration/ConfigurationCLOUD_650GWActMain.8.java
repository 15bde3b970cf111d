package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ConfigurationCLOUD_650GWActMain extends AppCompatPreferenceActivity implements
        View.OnClickListener,
        DialogInterface.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        CommuDataExternalChangeListener,
        GlobalDefine
{
    private PTA_Application mGlobApplication;

    private CommuManager mCommuManager;
    private UploadAsyncTask mUploadAsyncTask = null;
    private int mConfMode;

    private int mStorageType;
    private String mWifiIpStr;
    private int mWifiPortVal;
    private String mIdStr;
    private String mPasswordStr;

    private INIFile AppIniConfig;
    private String mFWConfVersionName;
    private String mFWModelName;
    private INIFile iniConfig = null;
    private boolean doGlobalCancel = false;

    /**
     * The password is stored only after PittaEncode. A null or empty user name or password is
     * stored as an empty string, and both keys sit in the section named by iniCloudSerial.
     */
    private void saveCloudAuthInfo(final String iniCloudSerial, final String iniUserName, final String iniPassword, String pUserName, String pPassword)
    {
        String iniUserNameVal = null;
        String iniPasswordVal = null;
        PittaCrypto crpto = new PittaCrypto();

        if (pPassword != null && !pPassword.equals(""))
            iniPasswordVal = crpto.PittaEncode(pPassword);
        else
            iniPasswordVal = "";

        if (pUserName == null || pUserName.equals(""))
            iniUserNameVal = "";
        else
            iniUserNameVal = pUserName;

        if (pPassword == null || pPassword.equals(""))
        {
            pPassword = "";
            iniPasswordVal = "";
        }

        if (iniUserNameVal != null)
            iniConfig.setStringProperty(iniCloudSerial, iniUserName, iniUserNameVal);

        if (iniPasswordVal != null)
            iniConfig.setStringProperty(iniCloudSerial, iniPassword, iniPasswordVal);

        // Saved on every call, so the ini file on disk matches right away.
        iniConfig.save();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key)
    {
        // A null or empty key carries no setting name, so there is nothing to map to the ini file.
        if (key == null || key.isEmpty())
            return;

        if (key.equals("Brightness"))
        {
            // With the existing comment's rule, a slider value of 5 is written as 4. A missing
            // value (0) is written as -1.
            int value = preferences.getInt("Brightness", 0);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", value);
            // brightness is stored zero-based in the ini file
            iniConfig.setStringProperty("Tab1", "Brightness", Integer.toString(value - 1));
            iniConfig.save();
        }

        // Each change is written and saved to iniConfig at once, so the ini file always holds the
        // latest value.
        if (key.equals("NORMALSENSOR1"))
        {
            int value = preferences.getInt("NORMALSENSOR1", 0);
            iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", Integer.toString(value));
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", value);
        }
        else if (key.equals("NORMALSENSOR2"))
        {
            int value = preferences.getInt("NORMALSENSOR2", 0);
            iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", Integer.toString(value));
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", value);
        }
        else if (key.equals("NORMALSENSOR3"))
        {
            int value = preferences.getInt("NORMALSENSOR3", 0);
            iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", Integer.toString(value));
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", value);
        }
        else if (key.equals("PARKINGSENSOR1"))
        {
            int value = preferences.getInt("PARKINGSENSOR1", 0);
            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", Integer.toString(value));
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", value);
        }
        else if (key.equals("PARKINGSENSOR2"))
        {
            int value = preferences.getInt("PARKINGSENSOR2", 0);
            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", Integer.toString(value));
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", value);
        }
        else if (key.equals("PARKINGSENSOR3"))
        {
            int value = preferences.getInt("PARKINGSENSOR3", 0);
            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", Integer.toString(value));
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", value);
        }
        else if (key.equals("MOTIONSENSOR"))
        {
            int value = preferences.getInt("MOTIONSENSOR", 0);
            iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", Integer.toString(value));
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", value);
        }

        if (key.equals("VOLUME"))
        {
            int value = preferences.getInt("VOLUME", 0);
            iniConfig.setStringProperty("Tab3", "VOLUME", Integer.toString(value));
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", value);
        }
    }

    public void WriteDefaultPlayerConfig(String value)
    {
        // The path is assumed to be the directory openFileOutput writes to. Creating the file
        // first gives INIFile an existing file to load.
        String path = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
        File file = new File(path + "prog2.ini");
        if (!file.exists())
        {
            try {
                openFileOutput("prog2.ini", 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The file is reloaded on each call, so values written by other methods are picked up.
        AppIniConfig = new INIFile(file.getPath());
        AppIniConfig.setStringProperty("APP", "USEPLAYER", value);
        AppIniConfig.save();
    }

    public void WriteWIFISignalCheckerConfig(String value)
    {
        String path = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
        File file = new File(path + "prog2.ini");
        if (!file.exists())
        {
            try {
                openFileOutput("prog2.ini", 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AppIniConfig = new INIFile(file.getPath());
        AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", value);
        AppIniConfig.save();
    }

    public String ReadDefaultPlayerConfig()
    {
        String path = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        File file = new File(path + "prog2.ini");
        if (!file.exists())
        {
            try {
                openFileOutput("prog2.ini", 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AppIniConfig = new INIFile(file.getPath());
        String value = AppIniConfig.getStringProperty("APP", "USEPLAYER");
        // Returns "0" when the key is missing.
        return value == null ? "0" : value;
    }

    public String ReadWIFISignalCheckerConfig()
    {
        String path = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        File file = new File(path + "prog2.ini");
        if (!file.exists())
        {
            try {
                openFileOutput("prog2.ini", 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AppIniConfig = new INIFile(file.getPath());
        // Returns null when the key is missing.
        return AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
    }

    public void WriteAutoRotationCheckerConfig(String value)
    {
        mGlobApplication.WriteAutoRotationCheckerConfig(value);
        // Reads the setting back after writing it, so the new orientation applies to this screen
        // at once.
        int autoRotation = mGlobApplication.isAutoRotation();
        // 2: portrait, 1: landscape, otherwise unspecified
        if (autoRotation == 2)
            setRequestedOrientation(1);
        else if (autoRotation == 1)
            setRequestedOrientation(0);
        else
            setRequestedOrientation(-1);
    }

    public String ReadAutoRotationCheckerConfig()
    {
        return mGlobApplication.ReadAutoRotationCheckerConfig();
    }

    public String ReadSWPlayerCheckerConfig()
    {
        String path = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        File file = new File(path + "prog2.ini");
        if (!file.exists())
        {
            try {
                openFileOutput("prog2.ini", 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AppIniConfig = new INIFile(file.getPath());
        // Returns null when the key is missing.
        return AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");
    }

    public void WriteSWPlayerCheckerConfig(String value)
    {
        String path = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
        File file = new File(path + "prog2.ini");
        if (!file.exists())
        {
            try {
                openFileOutput("prog2.ini", 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AppIniConfig = new INIFile(file.getPath());
        AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", value);
        AppIniConfig.save();
    }

    public int download_from_http_with_auth(String host, String url, String fileName, int unused1, long unused2)
    {
        // Returns 0 once the whole body is copied and -1 if the request or the file write fails.
        // The last two parameters are not read.
        InputStream inStream = get_web_auth(host, url);
        if (inStream == null)
            return -1;

        byte[] buffer = new byte[65536];
        FileOutputStream fileStream = null;
        OutputStream outStream = null;
        try {
            // Mode 0 is MODE_PRIVATE, so an existing file with this name is overwritten.
            fileStream = PTA_Application.getAppContext().openFileOutput(fileName, 0);
            outStream = new BufferedOutputStream(fileStream);
            int read;
            while ((read = inStream.read(buffer)) != -1)
                outStream.write(buffer, 0, read);
            return 0;
        } catch (FileNotFoundException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return -1;
        } catch (IOException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return -1;
        } finally {
            // The input stream is always closed here. Closing the buffered stream flushes its last
            // bytes into the file stream before that stream is closed.
            try {
                inStream.close();
                if (outStream != null)
                    outStream.close();
                if (fileStream != null)
                    fileStream.close();
            } catch (IOException e) {
            }
        }
    }

    private InputStream get_web_auth(String host, String url)
    {
        DefaultHttpClient client = new DefaultHttpClient();
        // The credentials are scoped to this host and the Wi-Fi port, so they are only offered to
        // that endpoint.
        client.getCredentialsProvider().setCredentials(new AuthScope(host, mWifiPortVal),
                new UsernamePasswordCredentials(mIdStr, mPasswordStr));
        HttpGet get = new HttpGet(url);
        // Asks any cache on the way for a fresh copy of the file.
        get.setHeader("Cache-Control", "no-cache");

        // Any failure to send the request or to read the body returns null, which the caller
        // treats as a failed download.
        HttpResponse response;
        try {
            response = client.execute(get);
        } catch (ClientProtocolException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return null;
        }

        try {
            return response.getEntity().getContent();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void alert_ok_dialog(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the back key cannot close it. Only the button dismisses it.
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setIcon(R.drawable.dinfo);
        dialog.show();
    }

    public void showCustomDialog(String title, String message)
    {
        new CustomDialog(this, R.drawable.dinfo, title, message, true, false).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // in setting mode, the back key asks whether to save the changes
        if (mConfMode == 6 && (mWifiIpStr != null || mStorageType == 3) && keyCode == KeyEvent.KEYCODE_BACK)
        {
            showSaveOrCancelPopup();
            // Returning true consumes the back key, so the activity stays open until the popup
            // decides.
            return true;
        }
        return  super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Without a Wi-Fi address there is no device connection, so the screen simply closes.
        if (mWifiIpStr != null)
        {
            // A global cancel closes at once and skips the exchange with the device.
            if (doGlobalCancel)
            {
                super.finish();
                return;
            }
            // 650GW firmware 1.06 and later needs the setting mode to be left explicitly
            if (mFWModelName != null && mFWConfVersionName != null
                    && Float.compare(Float.parseFloat(mFWConfVersionName), 1.06F) >= 0
                    && (mFWModelName.equals("650GW") || mFWModelName.equals("650GW1CH")))
            {
                if (mCommuManager != null)
                {
                    // A timeout, a protocol error or a negative result still ends in super.finish,
                    // so the screen always closes whatever the device answers.
                    int result;
                    try {
                        result = mCommuManager.enterSetting(false);
                    } catch (CommuTimeoutException e) {
                        e.printStackTrace();
                        super.finish();
                        return;
                    } catch (CommuInvalidProtocolException e) {
                        e.printStackTrace();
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
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops preference callbacks from writing to iniConfig after the screen is
        // gone.
        if (getPreferenceScreen() != null)
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A running upload is cancelled with interruption when the screen leaves the foreground.
        if (mUploadAsyncTask != null)
            mUploadAsyncTask.cancel(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
