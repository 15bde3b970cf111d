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
 * Preference screen for the 600GW Wi-Fi camera settings. It mirrors each edited preference into
 * iniConfig and keeps app-level options in prog2.ini.
 */
public class ConfigurationWIFI_600GWActMain extends AppCompatPreferenceActivity
        implements View.OnClickListener,
        DialogInterface.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        CommuDataExternalChangeListener, GlobalDefine {

    /**
     * This is replaced with a fresh INIFile on every prog2.ini read or write.
     */
    private INIFile AppIniConfig = null;
    /**
     * This holds the camera settings file. Preference changes are written into its Tab1, Tab2 and
     * Tab3 sections.
     */
    private INIFile iniConfig = null;

    private PTA_Application mGlobApplication;

    private String mWifiIpStr;
    private int mWifiPortVal;
    private String mIdStr;
    private String mPasswordStr;
    private String mFWConfVersionName;
    private String mFWModelName;
    private CommuManager mCommuManager;
    private int mConfMode;
    private boolean doGlobalCancel = false;

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // Without this check, a null or empty key would reach the equals calls below.
        if (key == null || key.isEmpty()) { return; }

        if (key.equals("Brightness")) {

            int Brightness = sharedPreferences.getInt("Brightness", 0);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Brightness);
            // The INI stores brightness one lower than the preference, so a preference of 3 is
            // written as "2". The other values are written unchanged.
            String ieText = Integer.toString(Brightness -1);
            // Every change is saved at once, so iniConfig on disk always matches the last
            // preference edited.
            iniConfig.setStringProperty("Tab1", "Brightness", ieText);
            iniConfig.save();
        }

        if (key.equals("NORMALSENSOR1")) {
            int NormalSensor1 = sharedPreferences.getInt("NORMALSENSOR1", 0);
            String ieText = Integer.toString(NormalSensor1);
            iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", ieText);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", NormalSensor1);
        } else if (key.equals("NORMALSENSOR2")) {

            int NormalSensor2 = sharedPreferences.getInt("NORMALSENSOR2", 0);
            String ieText = Integer.toString(NormalSensor2);
            iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", ieText);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", NormalSensor2);

        } else if (key.equals("NORMALSENSOR3")) {

            int NormalSensor3 = sharedPreferences.getInt("NORMALSENSOR3", 0);
            String ieText = Integer.toString(NormalSensor3);
            iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", ieText);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", NormalSensor3);

        } else if (key.equals("PARKINGSENSOR1")) {

            int ParkingSensor1 = sharedPreferences.getInt("PARKINGSENSOR1", 0);
            String ieText = Integer.toString(ParkingSensor1);
            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", ieText);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", ParkingSensor1);

        } else if (key.equals("PARKINGSENSOR2")) {

            int ParkingSensor2 = sharedPreferences.getInt("PARKINGSENSOR2", 0);
            String ieText = Integer.toString(ParkingSensor2);
            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", ieText);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", ParkingSensor2);

        } else if (key.equals("PARKINGSENSOR3")) {

            int ParkingSensor3 = sharedPreferences.getInt("PARKINGSENSOR3", 0);
            String ieText = Integer.toString(ParkingSensor3);
            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", ieText);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", ParkingSensor3);

        } else if (key.equals("MOTIONSENSOR")) {

            int MotionSensor = sharedPreferences.getInt("MOTIONSENSOR", 0);
            String ieText = Integer.toString(MotionSensor);
            iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", ieText);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", MotionSensor);
        }

        // This is a separate if, not part of the sensor chain. Each key matches at most one
        // branch, so only one section is written per change.
        if (key.equals("VOLUME")) {

            int Volume = sharedPreferences.getInt("VOLUME", 0);
            String ieText = Integer.toString(Volume);
            iniConfig.setStringProperty("Tab3", "VOLUME", ieText);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", Volume);

        }

    }

    public void WriteDefaultPlayerConfig(String PlayerName) {
        // This path must name the same file that openFileOutput("prog2.ini") creates.
        String filepath = "/data/data/" + this.getApplicationContext().getPackageName() + "/files/";
        String filepath_file = filepath	+ "prog2.ini";

        File local_config_file = new File(filepath_file);

        if (!local_config_file.exists()) {
            try {
                // This creates an empty prog2.ini in the app's private files directory, so INIFile
                // below always opens an existing file.
                openFileOutput("prog2.ini", 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A new INIFile is loaded on every call, so values saved by the other prog2.ini methods
        // are read back from disk.
        AppIniConfig = new INIFile(local_config_file.getPath());

        AppIniConfig.setStringProperty("APP","USEPLAYER", PlayerName);
        AppIniConfig.save();
    }


    public void WriteWIFISignalCheckerConfig(String level) {
        String filepath = "/data/data/" + this.getApplicationContext().getPackageName() + "/files/";
        String filepath_file = filepath	+ "prog2.ini";

        File local_config_file = new File(filepath_file);

        if (!local_config_file.exists()) {
            try {
                openFileOutput("prog2.ini", 0);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(local_config_file.getPath());

        AppIniConfig.setStringProperty("APP","WIFISIGNALCHECKER", level);
        AppIniConfig.save();
    }

    public String ReadDefaultPlayerConfig() {
        String filepath = "/data/data/" +
                PTA_Application.getAppContext().getPackageName() +
                "/files/";

        String filepath_file = filepath	+ "prog2.ini";

        File local_config_file = new File(filepath_file);

        if (! local_config_file.exists()) {
            try {
                openFileOutput("prog2.ini", 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(local_config_file.getPath());

        String Player = AppIniConfig.getStringProperty("APP","USEPLAYER");

        // If USEPLAYER is missing, the player falls back to "0".
        if (Player == null) {Player = "0";}

        return Player;

    }

    public String ReadWIFISignalCheckerConfig() {
        String filepath = "/data/data/" +
                PTA_Application.getAppContext().getPackageName() +
                "/files/";

        String filepath_file = filepath	+ "prog2.ini";

        File local_config_file = new File(filepath_file);

        if (! local_config_file.exists()) {
            try {
                openFileOutput("prog2.ini", 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(local_config_file.getPath());

        String level = AppIniConfig.getStringProperty("APP","WIFISIGNALCHECKER");

        // Returns null when WIFISIGNALCHECKER has never been written.
        return level;

    }

    public void WriteAutoRotationCheckerConfig(String PlayerName) {

        mGlobApplication.WriteAutoRotationCheckerConfig(PlayerName);

        int autoRotation = mGlobApplication.isAutoRotation();

        // The saved value is applied to this screen immediately: 2 forces portrait, 1 forces
        // landscape, and anything else leaves the orientation unspecified.
        if(autoRotation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if(autoRotation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    public String ReadAutoRotationCheckerConfig() {

        return mGlobApplication.ReadAutoRotationCheckerConfig();

    }

    public String ReadSWPlayerCheckerConfig() {
        String filepath = "/data/data/" +
                PTA_Application.getAppContext().getPackageName() +
                "/files/";

        String filepath_file = filepath	+ "prog2.ini";

        File local_config_file = new File(filepath_file);

        if (! local_config_file.exists()) {
            try {
                openFileOutput("prog2.ini", 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(local_config_file.getPath());

        // Returns null when SWPLAYERCHECKER has never been written.
        String level = AppIniConfig.getStringProperty("APP","SWPLAYERCHECKER");

        return level;

    }


    public void WriteSWPlayerCheckerConfig(String level) {
        String filepath = "/data/data/" + this.getApplicationContext().getPackageName() + "/files/";
        String filepath_file = filepath	+ "prog2.ini";

        File local_config_file = new File(filepath_file);

        if (!local_config_file.exists()) {
            try {
                openFileOutput("prog2.ini", 0);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(local_config_file.getPath());

        AppIniConfig.setStringProperty("APP","SWPLAYERCHECKER", level);
        AppIniConfig.save();
    }

    // Authentication
    public int download_from_http_with_auth(String ip, String furl, String filename, int chNo, long startTime) {

        InputStream inputstream = get_web_auth(ip, furl);

        // When the request fails, -1 is returned before any local file is opened, so no output
        // file is created.
        if (inputstream == null) {
            return -1;
        }

        FileOutputStream fileoutputstream = null;
        OutputStream bufferoutputstream = null;

        try {
            fileoutputstream = PTA_Application.getAppContext().openFileOutput(filename, 0);
            bufferoutputstream = new BufferedOutputStream(fileoutputstream);
            // The copy uses a 64 KiB buffer. Each write uses only the readlength bytes that were
            // filled.
            byte[] buf = new byte[65536];
            int readlength = 0;

            while ((readlength = inputstream.read(buf)) != -1) {
                bufferoutputstream.write(buf, 0, readlength);
            }
        }
        // FileNotFoundException
        catch (FileNotFoundException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return -1;
        }
        // IOException
        catch (IOException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return -1;
        } finally { // 무조건 실행
            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (IOException ee) {
                }
            }

            if (bufferoutputstream != null) {
                try {
                    bufferoutputstream.close();
                } catch (IOException ee) {
                }
            }

            if (fileoutputstream != null) {
                try {
                    fileoutputstream.close();
                } catch (IOException ee) {
                }
            }
        }

        return 0;
    }

    private InputStream get_web_auth(String ipaddr, String url) {
        InputStream inputstream = null;

        // Create a new HttpClient with the camera's credentials
        DefaultHttpClient httpclient = new DefaultHttpClient();
        // Credentials only apply to requests whose host and port match ipaddr and mWifiPortVal. A
        // URL pointing elsewhere is sent without them.
        httpclient.getCredentialsProvider().setCredentials(
                new AuthScope(ipaddr, mWifiPortVal),
                new UsernamePasswordCredentials(mIdStr, mPasswordStr));

        HttpGet httpget = new HttpGet(url);

        // no-cache asks that the camera's current file be fetched, not a stored copy.
        httpget.setHeader("Cache-Control", "no-cache");

        HttpResponse response = null;
        try { // html 데이터를 가져오기 위한
            response = httpclient.execute(httpget);
        } catch (ClientProtocolException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return null;
        }

        // Any failure here returns null, and the caller turns null into -1.
        try {
            inputstream = response.getEntity().getContent();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            inputstream = null;
        } catch (IOException e) {
            e.printStackTrace();
            inputstream = null;
        }

        return inputstream;
    }

    public void alert_ok_dialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Back and outside touches cannot close this dialog, so the button is the only way out.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.str_yes),
                        new DialogInterface.OnClickListener() {
                            // The button needs no action because the platform dismisses the dialog
                            // after a click.
                            public void onClick(
                                    final DialogInterface dialog,
                                    final int id) {
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {

                        dialog.dismiss();
                    }
                });

        final AlertDialog MsgAlert = builder.create();
        MsgAlert.setIcon(R.drawable.dinfo);
        MsgAlert.show();

    }

    public void showCustomDialog(String title, String msg) {
        CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo, title, msg, true, false);

        dialog.show();
    }

    @Override
    public boolean	onKeyDown(int keyCode, KeyEvent event)
    {
        // configuration modes 2 and 6 as set up by the launching screen
        if(mConfMode == 2) {
            return super.onKeyDown(keyCode, event);
        } else if(mConfMode == 6) {
            // In mode 6 with a known camera address, Back goes straight to finish(), which runs
            // the leave-setting step. Every other mode and key uses the default handling.
            if(mWifiIpStr != null) {
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Before the screen closes, a 600GW whose config version is at least 1.06 is told to leave
     * setting mode with enterSetting(false). The screen still closes on a timeout, a protocol
     * error or a negative result.
     */
    public void finish() {
        if(mWifiIpStr != null) {

            // When doGlobalCancel is set, the camera is not told to leave setting mode.
            if (doGlobalCancel != true) {
                if ((mFWModelName != null) && (mFWConfVersionName != null)) {

                    // mFWConfVersionName must parse as a float. For example, "1.1" passes (1.1 >=
                    // 1.06) and "1.05" skips leaving setting mode.
                    if ((Float.compare(Float.parseFloat(mFWConfVersionName), (float) 1.06) >= 0) &&
                            (mFWModelName.equals("600GW"))) {

                        if (mCommuManager != null) {
                            int error = 0;

                            try {
                                error = mCommuManager.enterSetting(false);
                            } catch (CommuTimeoutException e) {
                                e.printStackTrace();
                                super.finish();
                                return;
                            } catch (CommuInvalidProtocolException e) {
                                e.printStackTrace();
                                super.finish();
                                return;
                            }

                            if (error < 0) {
                                super.finish();
                                return;
                            }
                        }
                    }
                }
            }
        }

        super.finish();
    }
}
