package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import comb.android.etc.INIFile;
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

/**
 * Settings screen that copies each preference change into the device configuration INI (Brightness
 * in Tab1, sensor levels in Tab2, VOLUME in Tab3). It keeps app options in prog2.ini. When it
 * closes, it calls enterSetting(false) only for firmware model 550GW1CH with configuration version
 * 1.06 or later.
 */
public class ConfigurationWIFI_550GW_1CHActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {

    private PTA_Application mGlobApplication = null;
    private CommuManager mCommuManager;
    private INIFile AppIniConfig;

    private String mWifiIpStr;
    private int mWifiPortVal;
    private String mIdStr;
    private String mPasswordStr;
    private int mConfMode;
    private String mFWModelName;
    private String mFWConfVersionName;
    private INIFile iniConfig = null;
    private boolean doGlobalCancel = false;

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // A null or empty key names no setting, so nothing is written.
        if (key == null || key.isEmpty())
            return;

        // Brightness is stored one lower than the preference value, while the summary shows the
        // preference value itself: preference 3 saves "2". A missing preference reads as 0 and
        // saves "-1".
        if (key.equals("Brightness")) {
            int mode = prefs.getInt("Brightness", 0);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", mode);
            String val = Integer.toString(mode - 1);
            iniConfig.setStringProperty("Tab1", "Brightness", val);
            iniConfig.save();
        }

        // Each change saves the whole INI straight away, so the file always holds the latest
        // edited value.
        if (key.equals("NORMALSENSOR1")) {
            int level = prefs.getInt("NORMALSENSOR1", 0);
            String val = Integer.toString(level);
            iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", val);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", level);
        } else if (key.equals("NORMALSENSOR2")) {
            int level = prefs.getInt("NORMALSENSOR2", 0);
            String val = Integer.toString(level);
            iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", val);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", level);
        } else if (key.equals("NORMALSENSOR3")) {
            int level = prefs.getInt("NORMALSENSOR3", 0);
            String val = Integer.toString(level);
            iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", val);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", level);
        } else if (key.equals("PARKINGSENSOR1")) {
            int level = prefs.getInt("PARKINGSENSOR1", 0);
            String val = Integer.toString(level);
            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", val);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", level);
        } else if (key.equals("PARKINGSENSOR2")) {
            int level = prefs.getInt("PARKINGSENSOR2", 0);
            String val = Integer.toString(level);
            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", val);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", level);
        } else if (key.equals("PARKINGSENSOR3")) {
            int level = prefs.getInt("PARKINGSENSOR3", 0);
            String val = Integer.toString(level);
            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", val);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", level);
        } else if (key.equals("MOTIONSENSOR")) {
            int level = prefs.getInt("MOTIONSENSOR", 0);
            String val = Integer.toString(level);
            iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", val);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", level);
        }

        if (key.equals("VOLUME")) {
            int level = prefs.getInt("VOLUME", 0);
            String val = Integer.toString(level);
            iniConfig.setStringProperty("Tab3", "VOLUME", val);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", level);
        }
    }

    public void WriteDefaultPlayerConfig(String Config) {

        // This is the same files directory that openFileOutput writes to, so both name one
        // prog2.ini.
        String m_sStoragePath = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
        String filename = m_sStoragePath + "prog2.ini";

        File confile = new File(filename);

        // openFileOutput creates an empty prog2.ini here, so the file exists before INIFile opens
        // it.
        if (!confile.exists()) {

            try {
                openFileOutput("prog2.ini", MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The file is reloaded on every call, so values saved by the other prog2.ini methods are
        // picked up.
        AppIniConfig = new INIFile(confile.getPath());
        AppIniConfig.setStringProperty("APP", "USEPLAYER", Config);
        AppIniConfig.save();
    }

    public void WriteWIFISignalCheckerConfig(String Config) {
        String m_sStoragePath = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
        String filename = m_sStoragePath + "prog2.ini";

        File confile = new File(filename);

        if (!confile.exists()) {
            try {
                openFileOutput("prog2.ini", MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(confile.getPath());
        AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", Config);
        AppIniConfig.save();
    }

    public String ReadDefaultPlayerConfig() {
        String m_sStoragePath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        String filename = m_sStoragePath + "prog2.ini";
        String Config = null;

        File confile = new File(filename);
        if (!confile.exists()) {
            try {
                openFileOutput("prog2.ini", MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(confile.getPath());

        // Unlike the other readers, an unset player option reads as "0" rather than null.
        Config = AppIniConfig.getStringProperty("APP", "USEPLAYER");
        if (Config == null)
            Config = "0";

        return Config;
    }

    public String ReadWIFISignalCheckerConfig() {
        String m_sStoragePath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        String filename = m_sStoragePath + "prog2.ini";
        String Config = null;

        File confile = new File(filename);
        if (!confile.exists()) {
            try {
                openFileOutput("prog2.ini", MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(confile.getPath());

        // Returns null when the option has never been written.
        Config = AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");

        return Config;
    }

    public void WriteAutoRotationCheckerConfig(String Config) {
        mGlobApplication.WriteAutoRotationCheckerConfig(Config);
        // 2 locks portrait and 1 locks landscape. Any other value lets the system choose, and the
        // new setting applies at once.
        int mRotationFlag = mGlobApplication.isAutoRotation();
        if (mRotationFlag == 2)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (mRotationFlag == 1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public String ReadAutoRotationCheckerConfig() {
        return mGlobApplication.ReadAutoRotationCheckerConfig();
    }
    public String ReadSWPlayerCheckerConfig() {
        String m_sStoragePath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        String filename = m_sStoragePath + "prog2.ini";
        String Config = null;

        File confile = new File(filename);
        if (!confile.exists()) {
            try {
                openFileOutput("prog2.ini", MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(confile.getPath());

        // Returns null when the option has never been written.
        Config = AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");

        return Config;
    }
    public void WriteSWPlayerCheckerConfig(String Config) {
        String m_sStoragePath = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
        String filename = m_sStoragePath + "prog2.ini";

        File confile = new File(filename);

        if (!confile.exists()) {
            try {
                openFileOutput("prog2.ini", MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(confile.getPath());
        AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", Config);
        AppIniConfig.save();
    }

    /**
     * Returns 0 on success and -1 on any failure. dest is written in MODE_PRIVATE, which replaces
     * an existing file, and a transfer that fails midway leaves a partial file.
     */
    public int download_from_http_with_auth(String ip, String addr, String dest, int port, long offset) {

        InputStream input = null;
        FileOutputStream fos = null;
        OutputStream output = null;
        // Copies in 64 KiB chunks.
        byte data[] = new byte[65536];
        int count;

        if ((input = get_web_auth(ip, addr)) == null) {
            return -1;
        }

        try {
            fos = PTA_Application.getAppContext().openFileOutput(dest, MODE_PRIVATE);
            output = new BufferedOutputStream(fos);

            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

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
            try {
                if (input != null) input.close();
                // The buffered stream is closed before fos so its remaining bytes are flushed into
                // a still-open file.
                if (output != null) output.close();
                if (fos != null) fos.close();
            } catch (IOException ioe) {
            }
        }
    }

    /**
     * Returns the response body stream, or null if the request or the entity fails. The caller
     * must close the stream.
     */
    private InputStream get_web_auth(String ip, String addr) {

        DefaultHttpClient dfhc = new DefaultHttpClient();
        InputStream is = null;
        // Credentials are scoped to this host and mWifiPortVal, so they are offered only when addr
        // points at that same host and port.
        dfhc.getCredentialsProvider().setCredentials(new AuthScope(ip, mWifiPortVal), new UsernamePasswordCredentials(mIdStr, mPasswordStr));

        HttpGet hr = new HttpGet(addr);
        // Asks intermediaries not to serve a cached copy, so the file read reflects the device's
        // current state.
        hr.setHeader("Cache-Control", "no-cache");
        HttpResponse hres;
        try {
            hres = dfhc.execute(hr);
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
            if ((is = hres.getEntity().getContent()) == null) {
                return null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return is;
    }

    public void alert_ok_dialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);
        // Not cancelable, so back does not dismiss it. Only the yes button closes the dialog.
        builder.setMessage(msg).setCancelable(false)
                .setPositiveButton(getString(R.string.str_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.setIcon(R.drawable.dinfo);
        alert.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the Wi-Fi configuration mode handles the back key itself
        if (mConfMode == 2 || mConfMode != 6 || mWifiIpStr == null)
            return super.onKeyDown(keyCode, event);

        // Going through finish() lets the override below run the settings exit call before
        // closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    public void showCustomDialog(String title, String msg) {
        new CustomDialog(this, R.drawable.dinfo, title, msg, true, false).show();
    }

    /**
     * Every path ends in super.finish(), so a timeout, protocol error or negative result from the
     * device never keeps the screen open.
     */
    @Override
    public void finish() {
        // Without a device address there is no connection to leave settings on.
        if (mWifiIpStr == null) {
            super.finish();
            return;
        }

        if(doGlobalCancel){
            super.finish();
            return;
        }

        if (mFWModelName == null || mFWConfVersionName == null) {
            super.finish();
            return;
        }

        Float.valueOf(mFWConfVersionName);
        // The version is compared as a number, so "1.1" passes and "1.05" does not. A non-numeric
        // version string makes parseFloat throw NumberFormatException out of finish().
        if (Float.compare(Float.parseFloat(mFWConfVersionName), 1.06f) < 0 || !mFWModelName.equals("550GW1CH")) {
            super.finish();
            return;
        }

        if (mCommuManager != null) {
            int ret = 0;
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

            // A negative reply only skips further handling. The screen still closes.
            if (ret < 0) {
                super.finish();
                return;
            }
        }

        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops preference callbacks from writing to the INI after the activity is
        // gone.
        if (getPreferenceScreen() != null)
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }
}
