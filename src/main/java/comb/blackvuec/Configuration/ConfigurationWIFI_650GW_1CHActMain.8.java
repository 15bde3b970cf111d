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

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Preference screen for the 650GW1CH Wi-Fi configuration. Each change to a watched preference is
 * copied into iniConfig and written to disk at once, and the item's summary is refreshed.
 */
public class ConfigurationWIFI_650GW_1CHActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {
    private CommuManager mCommuManager;
    private PTA_Application mGlobApplication;


    private boolean doGlobalCancel = false;


    private INIFile iniConfig = null;
    private INIFile AppIniConfig;

    /**
     * Null or empty keys are ignored. A key missing from preferences reads as 0. Brightness and
     * VOLUME are checked separately from the sensor chain, so any key runs at most one branch and
     * unknown keys change nothing.
     */
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if ((key != null)) {
            boolean isEmpty = key.equals("");
            if (isEmpty != true) {
                boolean value;
                value = key.equals("Brightness");

                if (value == true) {
                    int level = preferences.getInt("Brightness",0);

                    UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", level);
                    int pos_res = level;
                    // the ini file stores the brightness one lower than the preference
                    String levelStr = Integer.toString(pos_res - 1);
                    // Brightness values go to section Tab1, the sensors to Tab2 and VOLUME to
                    // Tab3. Each branch saves the whole file right after setting its one value.
                    this.iniConfig.setStringProperty("Tab1", "Brightness", levelStr);
                    this.iniConfig.save();
                }


                value = key.equals("NORMALSENSOR1");
                if (value == true) {
                    int level = preferences.getInt("NORMALSENSOR1",0);
                    String levelStr = Integer.toString(level);
                    this.iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", levelStr);
                    this.iniConfig.save();
                    UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", level);
                } else {
                    value = key.equals("NORMALSENSOR2");
                    if (value == true) {
                        int level = preferences.getInt("NORMALSENSOR2",0);
                        String levelStr = Integer.toString(level);
                        this.iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", levelStr);
                        this.iniConfig.save();
                        UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", level);
                    } else {
                        value = key.equals("NORMALSENSOR3");
                        if (value == true) {
                            int level = preferences.getInt("NORMALSENSOR3",0);
                            String levelStr = Integer.toString(level);
                            this.iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", levelStr);
                            this.iniConfig.save();
                            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", level);
                        } else {
                            value = key.equals("PARKINGSENSOR1");
                            if (value == true) {
                                int level = preferences.getInt("PARKINGSENSOR1",0);
                                String levelStr = Integer.toString(level);
                                this.iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", levelStr);
                                this.iniConfig.save();
                                UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", level);
                            } else {
                                value = key.equals("PARKINGSENSOR2");
                                if (value == true) {
                                    int level = preferences.getInt("PARKINGSENSOR2",0);
                                    String levelStr = Integer.toString(level);
                                    this.iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", levelStr);
                                    this.iniConfig.save();
                                    UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", level);
                                } else {
                                    value = key.equals("PARKINGSENSOR3");
                                    if (value == true) {
                                        int level = preferences.getInt("PARKINGSENSOR3",0);
                                        String levelStr = Integer.toString(level);
                                        this.iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", levelStr);
                                        this.iniConfig.save();
                                        UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", level);
                                    } else {
                                        value = key.equals("MOTIONSENSOR");
                                        if (value == true) {
                                            int level = preferences.getInt("MOTIONSENSOR",0);
                                            String levelStr = Integer.toString(level);
                                            this.iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", levelStr);
                                            this.iniConfig.save();
                                            UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", level);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                value = key.equals("VOLUME");
                if (value == true) {
                    int level = preferences.getInt("VOLUME",0);
                    String levelStr = Integer.toString(level);
                    this.iniConfig.setStringProperty("Tab3", "VOLUME", levelStr);
                    this.iniConfig.save();
                    UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", level);
                }
            }
        }
    }


    public void WriteDefaultPlayerConfig(String usePlayer) {
        File iniFile;

        // prog2.ini lives in the app's private files directory. The same path is rebuilt in every
        // Read and Write method below.
        String filesDir = "/data/data/" + this.getApplicationContext().getPackageName() + "/files/";
        String iniPath = filesDir + "prog2.ini";
        iniFile = new File(iniPath);

        if (!iniFile.exists()) {
            try {
                // Opening with MODE_PRIVATE creates an empty prog2.ini, so INIFile is given a file
                // that exists.
                openFileOutput("prog2.ini", MODE_PRIVATE);
            } catch (IOException e1) {
                e1.printStackTrace();		//create ini file
            }
        }

        // AppIniConfig is reloaded from disk on every call, so values written elsewhere since the
        // last call are kept when this one saves.
        this.AppIniConfig = new INIFile(iniFile.getPath());
        this.AppIniConfig.setStringProperty("APP", "USEPLAYER", usePlayer);

        this.AppIniConfig.save();
    }

    public void WriteWIFISignalCheckerConfig(String signalChecker) {
        File iniFile;

        String filesDir = "/data/data/" + this.getApplicationContext().getPackageName() + "/files/";
        String iniPath = filesDir + "prog2.ini";
        iniFile = new File(iniPath);

        if (!iniFile.exists()) {
            try {
                openFileOutput("prog2.ini", MODE_PRIVATE);
            } catch (IOException e1) {
                e1.printStackTrace();		//create ini file
            }
        }

        this.AppIniConfig = new INIFile(iniFile.getPath());
        this.AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", signalChecker);

        this.AppIniConfig.save();
    }


    public String ReadDefaultPlayerConfig() {
        File iniFile;
        String filesDir = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        String iniPath = filesDir + "prog2.ini";
        iniFile = new File(iniPath);

        if (!iniFile.exists()) {
            try {
                openFileOutput("prog2.ini", MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();        //create ini file
            }
        }
        this.AppIniConfig = new INIFile(iniFile.getPath());

        String usePlayer = this.AppIniConfig.getStringProperty("APP", "USEPLAYER");
        // When USEPLAYER has no value, "0" is returned.
        if (usePlayer == null) {
            usePlayer = "0";
        }
        return usePlayer;
    }

    public String ReadWIFISignalCheckerConfig() {
        File iniFile;
        String filesDir = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        String iniPath = filesDir + "prog2.ini";

        iniFile = new File(iniPath);

        if (!iniFile.exists()) {
            try {
                openFileOutput("prog2.ini", MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();        //create ini file
            }
        }

        this.AppIniConfig = new INIFile(iniFile.getPath());
        // No default is put in here: a missing WIFISIGNALCHECKER comes back as whatever
        // getStringProperty gives, and callers must handle that.
        String signalChecker = this.AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
        return signalChecker;
    }

    public void WriteAutoRotationCheckerConfig(String autoRotation) {
        // The setting is stored first and then read back, so the requested orientation always
        // matches what was saved.
        mGlobApplication.WriteAutoRotationCheckerConfig(autoRotation);

        int rot = 0;
        rot = mGlobApplication.isAutoRotation();

        // 2 gives portrait, 1 gives landscape and any other value lets the system choose.
        if (rot == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if (rot == 1){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    public String ReadAutoRotationCheckerConfig() {
        String autoRotation;

        autoRotation = mGlobApplication.ReadAutoRotationCheckerConfig();
        return autoRotation;
    }

    public String ReadSWPlayerCheckerConfig() {
        File iniFile;
        String filesDir = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        String iniPath = filesDir + "prog2.ini";
        iniFile = new File(iniPath);

        if (!iniFile.exists()) {
            try {
                openFileOutput("prog2.ini", MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();        //create ini file
            }
        }

        this.AppIniConfig = new INIFile(iniFile.getPath());
        // As with the signal checker, a missing SWPLAYERCHECKER is returned without a default.
        String swPlayerChecker = this.AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");
        return swPlayerChecker;
    }

    public void WriteSWPlayerCheckerConfig(String swPlayerChecker) {
        File iniFile;
        String filesDir = "/data/data/" + this.getApplicationContext().getPackageName() + "/files/";
        String iniPath = filesDir + "prog2.ini";
        iniFile = new File(iniPath);

        if (!iniFile.exists()){
            try {
                openFileOutput("prog2.ini", MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();		//create ini file
            }
        }

        this.AppIniConfig = new INIFile(iniFile.getPath());
        this.AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", swPlayerChecker);
        this.AppIniConfig.save();

  }

    private String mIdStr;
    private String mPasswordStr;
    private String mWifiIpStr;
    private int mWifiPortVal;
    private int mConfMode;
    private String mFWModelName;
    private String mFWConfVersionName;


    /**
     * Download a single file from the device to Phone&&Pad
     *
     * @param serverAddress host used for the authentication scope
     * @param src source url
     * @param target name of the file written in the app's files directory
     * @param connTimeoutSec unused
     * @param downSize unused
     * @return 0 on success, -1 on failure
     */
    public int download_from_http_with_auth(String serverAddress, String src, String target, int connTimeoutSec, long downSize) {
        // A null stream means the request or its entity failed; nothing is written in that case.
        InputStream in = get_web_auth(serverAddress, src);
        if (in == null) {
            return -1;
        }

        byte[] buffer = new byte[64 * 1024];
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            // The target is opened in the app's private files directory, and any earlier file with
            // that name is replaced.
            fos = PTA_Application.getAppContext().openFileOutput(target, MODE_PRIVATE);
            bos = new BufferedOutputStream(fos);
            int bytesRead;
            // Copies in 64 KiB chunks until end of stream. 0 is returned only after the whole body
            // has been passed to the buffer.
            while ((bytesRead = in.read(buffer)) != -1)
                bos.write(buffer, 0, bytesRead);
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
                if (in != null)
                    in.close();
                // bos is closed before fos so its buffered bytes are flushed into the file first.
                // Errors while closing are swallowed and do not change the value already returned.
                if (bos != null)
                    bos.close();
                if (fos != null)
                    fos.close();
            } catch (IOException ioe) {
            }
        }
    }

    /**
     * Download specific url as an input stream.
     *
     * @param serverAddress host used for the authentication scope
     * @param src source url
     * @return input stream
     */
    private InputStream get_web_auth(String serverAddress, String src) {
        DefaultHttpClient client = new DefaultHttpClient();
        // The credentials apply only to the scope serverAddress and mWifiPortVal. A src on another
        // host or port gets no credentials.
        client.getCredentialsProvider().setCredentials(new AuthScope(serverAddress, mWifiPortVal), new UsernamePasswordCredentials(mIdStr, mPasswordStr));
        HttpGet get = new HttpGet(src);
        // Asks that the device's current content be fetched rather than a cached copy.
        get.setHeader("Cache-Control", "no-cache");
        HttpResponse res;

        try {
            res = client.execute(get);
        } catch (ClientProtocolException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return null;
        }

        InputStream in;
        try {
            in = res.getEntity().getContent();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // The caller owns the returned stream and must close it. Any failure above gives null
        // instead.
        return in;
    }


  public void alert_ok_dialog(String msg)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // The dialog cannot be cancelled with Back. The yes button only closes it.
    builder.setMessage(msg)
      .setCancelable(false)
      .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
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

    public void showCustomDialog(String Title, String Message) {
        CustomDialog customdialog = null;
        customdialog = new CustomDialog(this, R.drawable.dinfo, Title, Message, true, false);
        customdialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (mConfMode == 2) {
            ret = super.onKeyDown(keyCode, event);
        } else if (mConfMode == 6) {
            // In mode 6, Back goes through finish() when a Wi-Fi address is set, so the
            // leave-setting step there runs. Mode 2 and all other modes use the default handling.
            if ((mWifiIpStr != null) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                finish();
                ret = true;
            } else
                ret = super.onKeyDown(keyCode, event);
        } else
            ret = super.onKeyDown(keyCode, event);
        return ret;
    }

    @Override
    public void finish() {
        // The device is only told anything when the screen was opened over Wi-Fi and no global
        // cancel is set.
        if (mWifiIpStr != null) {
            if (!doGlobalCancel) {
                // firmware 1.06 and later on the 650GW1CH is told to leave setting mode first
                if ((mFWModelName != null) && (mFWConfVersionName != null) && (Float.compare(Float.parseFloat(mFWConfVersionName), 1.06F) >= 0)) {
                    int retval;
                    if (mFWModelName.equals("650GW1CH")) {
                        if (mCommuManager != null) {
                            try {
                                // enterSetting(false) is sent before the activity closes. A
                                // negative result or a communication exception still closes the
                                // screen, so finishing never depends on the device answering.
                                retval = mCommuManager.enterSetting(false);
                                if (retval < 0) {
                                    super.finish();
                                    return;
                                }
                            } catch (CommuTimeoutException e) {
                                e.printStackTrace();
                                super.finish();
                                return;
                            } catch (CommuInvalidProtocolException e) {
                                e.printStackTrace();
                                super.finish();
                                return;
                            }
                        }
                    }
                }
                super.finish();
            } else {
                super.finish();
            }

        } else {
            super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes this activity as a listener so no preference change reaches it once it is
        // destroyed.
        if (getPreferenceScreen() != null)
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }


}
