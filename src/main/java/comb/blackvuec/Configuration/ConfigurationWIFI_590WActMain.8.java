/*
 * A settings screen that writes each slider preference change into an INI configuration
 * (iniConfig) and keeps app-level flags in a separate prog2.ini file in the app's private files
 * folder. It can fetch a file over HTTP with username and password credentials and save it to
 * private storage. Events from the communication layer arrive through onExternalDataChanged and
 * are passed to uiHandler as messages. When the screen finishes while a Wi-Fi address, model name,
 * config version and mCommuManager are all set, it first calls enterSetting(false) and then always
 * closes.
 */
package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class ConfigurationWIFI_590WActMain extends AppCompatPreferenceActivity implements View.OnClickListener,
		DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
		CommuDataExternalChangeListener, GlobalDefine {

	/**
	 * Application object used by the auto-rotation helpers, which read and write that setting
	 * through it.
	 */
	private PTA_Application						mGlobApplication;
	/**
	 * Upload task, if any; onPause cancels it so it does not keep running after the screen is
	 * left.
	 */
	private UploadAsyncTask						mUploadAsyncTask = null;

	private CommuManager						mCommuManager;
	/**
	 * A non-null value is treated as being connected over Wi-Fi: it changes how the back key and
	 * finish() behave.
	 */
	private String                              mWifiIpStr;
	/**
	 * Port used with the host in get_web_auth's AuthScope, so the credentials apply only to that
	 * host and port.
	 */
	private int                                 mWifiPortVal;
	private String                              mIdStr;
	private String                              mPasswordStr;
	private String								mFWModelName;
	private String								mFWConfVersionName;

	/**
	 * Only the values 2 and 6 change behaviour here, in onKeyDown.
	 */
	private int                                 mConfMode;

	private int                                 mStorageType;

	/**
	 * Points at whichever prog2.ini file the most recent helper call opened; every helper replaces
	 * it.
	 */
	private INIFile                             AppIniConfig;
	/**
	 * Target for preference changes, stored under sections "Tab1" (brightness), "Tab2" (sensors)
	 * and "Tab3" (volume); it is saved after every single change.
	 */
	private INIFile                             iniConfig = null;

	final Handler uiHandler;

    /**
     * Stores an ID and an encoded password under the given section and key names, then saves. The
     * password is encoded with PittaEncode only when it is non-empty, otherwise an empty string is
     * stored. Both branches write the same keys, so the value of mWifiIpStr does not change the
     * stored result.
     */
    private void saveCloudAuthInfo(String category, String authID, String authCategory, String Id, String Password) {

        PittaCrypto pittaCrypto = new PittaCrypto();
        String encpass = "";
        if(Password != null && !Password.isEmpty()) {
            encpass = pittaCrypto.PittaEncode(Password);
        }

        // By this point Id and Password have been made non-null, so both keys are always written
        // on this path.
        if (this.mWifiIpStr != null) {
            if (Id == null || Id.compareTo("") == 0) {
                Id = "";
            }
            if (Password == null || Password.compareTo("") == 0) {
                Password = "";
            }
            if (Id != null)
                iniConfig.setStringProperty(category, authID, Id);
            if (Password != null)
                iniConfig.setStringProperty(category, authCategory, encpass);

            iniConfig.save();
        } else {
            if (Id != null) {
                iniConfig.setStringProperty(category, authID, Id);
            }

            if (Password != null) {
                iniConfig.setStringProperty(category, authCategory, encpass);
            }

            iniConfig.save();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// A null or empty key returns early, which keeps the equals() calls below from failing.
		if (key == null || key.isEmpty())
			return;

        if (key.equals("FrontBrightness")) {

            int ftempBrightness = sharedPreferences.getInt("FrontBrightness", 0);
            String temp = "";

            // The summary is given the raw preference value, before it is lowered by one for
            // storage.
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, temp, ftempBrightness);
            // The stored value is one lower than the preference: a slider value of 5 is saved as
            // "4", and the default of 0 is saved as "-1".
            ftempBrightness--;
            String strftempBrightness = Integer.toString(ftempBrightness);

            iniConfig.setStringProperty("Tab1", "FrontBrightness", strftempBrightness);
            iniConfig.save();
        }
		else if(key.equals("RearBrightness")){
			int rtempBrightness = sharedPreferences.getInt("RearBrightness", 0);

			String temp = "";
			// The rear brightness follows the same rule as the front: the summary shows the raw
			// value, and the value stored in "Tab1" is lowered by one.
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, temp, rtempBrightness);
			rtempBrightness--;
			String strrtempBrightness = Integer.toString(rtempBrightness);

			iniConfig.setStringProperty("Tab1", "RearBrightness", strrtempBrightness);
			iniConfig.save();
        }
		// Sensitivity -> Normal[1,2,3]
		if (key.equals("NORMALSENSOR1")) {
			int normalsensitivity1 = sharedPreferences.getInt("NORMALSENSOR1",0);
			String strnormalsensitivity1 = Integer.toString(normalsensitivity1);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", strnormalsensitivity1);
			iniConfig.save();
			// For sensor keys the value is saved first and the summary updated afterwards, which
			// is the reverse of the brightness order.
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", normalsensitivity1);
		} else if (key.equals("NORMALSENSOR2")) {
			int normalsensitivity2 = sharedPreferences.getInt("NORMALSENSOR2", 0);
			String strnormalsensitivity2 = Integer.toString(normalsensitivity2);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", strnormalsensitivity2);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", normalsensitivity2);
		} else if(key.equals("NORMALSENSOR3")){
			int normalsensitivity3 = sharedPreferences.getInt("NORMALSENSOR3", 0);
			String strnormalsensitivity3 = Integer.toString(normalsensitivity3);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", strnormalsensitivity3);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", normalsensitivity3);
		}

		// Sensitivity -> Parking[1,2,3]
		if (key.equals("PARKINGSENSOR1")) {
			// Parking sensor levels are stored in "Tab2" next to the normal levels, with the same
			// key names as the preferences.
			int parkingsensitivity1 = sharedPreferences.getInt("PARKINGSENSOR1", 0);
			String strparkingsensitivity1 = Integer.toString(parkingsensitivity1);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", strparkingsensitivity1);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", parkingsensitivity1);
		} else if(key.equals("PARKINGSENSOR2")) {
			int parkingsensitivity2 = sharedPreferences.getInt("PARKINGSENSOR2", 0);
			String strparkingsensitivity2 = Integer.toString(parkingsensitivity2);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", strparkingsensitivity2);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", parkingsensitivity2);
		}else if(key.equals("PARKINGSENSOR3")) {
			int parkingsensitivity3 = sharedPreferences.getInt("PARKINGSENSOR3", 0);
			String strparkingsensitivity3 = Integer.toString(parkingsensitivity3);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", strparkingsensitivity3);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", parkingsensitivity3);
		}

		// Motion Sensitivity
		if(key.equals("MOTIONSENSOR")) {
			int motionsensitivity = sharedPreferences.getInt("MOTIONSENSOR", 0);
			String strmotionsensitivity = Integer.toString(motionsensitivity);
			iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", strmotionsensitivity);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", motionsensitivity);
		}

		// Volume
		if(key.equals("VOLUME")){
			// The volume goes in its own "Tab3" section without any offset.
			int voice = sharedPreferences.getInt("VOLUME",0);
			String strvoice = Integer.toString(voice);
			iniConfig.setStringProperty("Tab3","VOLUME",strvoice);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME,"",voice);
		}
	}

    /**
     * Stores the player choice under APP/USEPLAYER in prog2.ini. If the file is missing,
     * openFileOutput creates it empty first, so the INIFile has something to open.
     */
    public void WriteDefaultPlayerConfig(String value) {
        String strPropertyName = getApplicationContext().getPackageName();
        // The path is built by hand from the package name. openFileOutput writes to the app's
        // files folder, and this path has to point at that same folder for the existence check to
        // match.
        String DirectoryPath = "/data/data/" + strPropertyName + "/files/";
        String DirectoryFileName = "prog2.ini";
        String path = DirectoryPath + DirectoryFileName;
        File ReadFile = new File(path);
        if (!ReadFile.exists()) {
            try {
                openFileOutput(DirectoryFileName, Context.MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        INIFile AppFile = new INIFile(ReadFile.getPath());
        AppIniConfig = AppFile;

        AppIniConfig.setStringProperty("APP", "USEPLAYER", value);
        AppIniConfig.save();
    }

    /**
     * Works like WriteDefaultPlayerConfig, but for the APP/WIFISIGNALCHECKER flag.
     */
    public void WriteWIFISignalCheckerConfig(String value) {
        String strPropertyName = getApplicationContext().getPackageName();
        String DirectoryPath = "/data/data/" + strPropertyName + "/files/";
        String DirectoryFileName = "prog2.ini";
        String path = DirectoryPath + DirectoryFileName;
        File ReadFile = new File(path);
        if (!ReadFile.exists()) {
            try {
                openFileOutput(DirectoryFileName, Context.MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        INIFile AppFile = new INIFile(ReadFile.getPath());
        AppIniConfig = AppFile;

        AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", value);
        AppIniConfig.save();
    }

    /**
     * Reads APP/USEPLAYER and returns "0" when the key is absent, so callers always get a non-null
     * string.
     */
    public String ReadDefaultPlayerConfig() {
        String ret;
        String strPropertyName = PTA_Application.getAppContext().getPackageName();
        String DirectoryPath = "/data/data/" + strPropertyName + "/files/";
        String DirectoryFileName = "prog2.ini";
        String path = DirectoryPath + DirectoryFileName;
        File ReadFile = new File(path);
        if (!ReadFile.exists()) {
            try {
                openFileOutput(DirectoryFileName, Context.MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        INIFile AppFile = new INIFile(ReadFile.getPath());
        AppIniConfig = AppFile;

        String value = AppIniConfig.getStringProperty("APP", "USEPLAYER");
        if (value == null)
            ret = "0";
        else
            ret = value;

        return ret;
    }

    /**
     * Returns whatever getStringProperty gives for APP/WIFISIGNALCHECKER, without the "0" default
     * that ReadDefaultPlayerConfig applies.
     */
    public String ReadWIFISignalCheckerConfig() {
        String strPropertyName = PTA_Application.getAppContext().getPackageName();
        String DirectoryPath = "/data/data/" + strPropertyName + "/files/";
        String DirectoryFileName = "prog2.ini";
        String path = DirectoryPath + DirectoryFileName;
        File ReadFile = new File(path);
        if (!ReadFile.exists()) {
            try {
                openFileOutput(DirectoryFileName, Context.MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        INIFile AppFile = new INIFile(ReadFile.getPath());
        AppIniConfig =  AppFile;

        return  AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
    }

    /**
     * Saves the value through the application object, reads the result back with isAutoRotation,
     * and applies it at once. A result of 2 locks the screen to portrait, 1 to landscape, and
     * anything else leaves the orientation unspecified.
     */
    public void WriteAutoRotationCheckerConfig(String value) {
        mGlobApplication.WriteAutoRotationCheckerConfig(value);
        int changedAutoRotation = mGlobApplication.isAutoRotation();
        if (changedAutoRotation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (changedAutoRotation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    public String ReadAutoRotationCheckerConfig() {
        return mGlobApplication.ReadAutoRotationCheckerConfig();
    }

    /**
     * Reads APP/SWPLAYERCHECKER from prog2.ini, creating an empty file first if there is none. No
     * default is applied to the result.
     */
    public String ReadSWPlayerCheckerConfig() {
        String strPropertyName = PTA_Application.getAppContext().getPackageName();
        String DirectoryPath = "/data/data/" + strPropertyName + "/files/";
        String DirectoryFileName = "prog2.ini";
        String path = DirectoryPath + DirectoryFileName;
        File ReadFile = new File(path);
        if (!ReadFile.exists()) {
            try {
                openFileOutput(DirectoryFileName, Context.MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        INIFile AppFile = new INIFile(ReadFile.getPath());
        AppIniConfig = AppFile;

        return AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");
    }

    /**
     * Writes the APP/SWPLAYERCHECKER flag, using the same open-or-create steps as the other
     * prog2.ini writers.
     */
    public void WriteSWPlayerCheckerConfig(String value) {
        String strPropertyName = getApplicationContext().getPackageName();
        String DirectoryPath = "/data/data/" + strPropertyName + "/files/";
        String DirectoryFileName = "prog2.ini";
        String path = DirectoryPath + DirectoryFileName;
        File ReadFile = new File(path);
        if (!ReadFile.exists()) {
            try {
                openFileOutput(DirectoryFileName, Context.MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        INIFile AppFile = new INIFile(ReadFile.getPath());
        AppIniConfig = AppFile;

        AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", value);
        AppIniConfig.save();
    }

    /**
     * Downloads url through get_web_auth and copies the body in 64 KiB chunks into filepath, a
     * file name in the app's private files folder that is overwritten each time. Returns 0 on
     * success and -1 if no response stream was obtained or opening or writing the file failed.
     */
    public int download_from_http_with_auth(String host, String url,
                                            String filepath, int sdcard, long downloding_file_total_bytes) {
        FileOutputStream local_file;
        InputStream input_stream;

        // With no stream, the method returns before any local file is opened, so an existing file
        // is left as it was.
        if ((input_stream = get_web_auth(host, url)) == null)
            return -1;

        boolean downLoad_success = true;

        final int read_buffer_size = 64 * 1024;

        byte data[] = new byte[read_buffer_size];
        int read_len;

        int ret;

        OutputStream buff_file = null;
        FileOutputStream file = null;
        try {
            file = PTA_Application.getAppContext().openFileOutput(filepath, Context.MODE_PRIVATE);

            buff_file = new BufferedOutputStream(file);
            // read returns -1 at the end of the stream, and only the bytes actually read in each
            // pass are written.
            while ((read_len = input_stream.read(data)) != -1) {
                buff_file.write(data, 0, read_len);
            }
        } catch (FileNotFoundException e) {
            downLoad_success = false;
            Log.e("BlackVue"," " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            downLoad_success = false;
            Log.e("BlackVue"," " + e.getMessage());
            e.printStackTrace();
        } finally {

            // Streams are closed in order: the input first, then the buffered wrapper, which
            // flushes any pending bytes, then the file. Exceptions thrown while closing are
            // swallowed and do not change the result.
            try {
                if (input_stream != null)
                    input_stream.close();

                if (buff_file != null)
                    buff_file.close();

                if (file != null) {
                    file.close();
                }
            } catch (IOException e) {
            }
        }

        if (downLoad_success == false)
            ret = -1;
        else {
            ret = 0;
        }

        return ret;
    }

    /**
     * Makes a GET request with mIdStr and mPasswordStr registered for host and mWifiPortVal, and
     * returns the response body as a stream. Protocol or I/O failures, or trouble reading the
     * body, make it return null, which download_from_http_with_auth treats as failure.
     */
    private InputStream get_web_auth(String host, String url) {
        DefaultHttpClient client = new DefaultHttpClient();

        client.getCredentialsProvider().setCredentials(
                new AuthScope(host, mWifiPortVal),
                new UsernamePasswordCredentials(mIdStr, mPasswordStr));

        HttpGet get = new HttpGet(url);

        // The no-cache header asks that the reply not come from a cache.
        get.setHeader("Cache-Control", "no-cache");

        HttpResponse response;
        try {
            response = client.execute(get);
        } catch (ClientProtocolException e) {
            Log.e("BlackVue"," " + e.getMessage());
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            Log.e("BlackVue"," " + e.getMessage());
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

    /**
     * Shows a message dialog with a single button. Clicking it closes the dialog, which is the
     * default for AlertDialog buttons, so the empty listener only has to provide the label.
     */
    public void alert_ok_dialog(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setMessage(msg).setCancelable(false)

                .setPositiveButton(getString(R.string.str_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = alertDialog.create();
        alert.setIcon(R.drawable.dinfo);

        alert.show();
    }

    public void showCustomDialog(String title, String msg) {
        CustomDialog dlg = new CustomDialog(this, R.drawable.dinfo, title, msg, true, false);
        dlg.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mode 2 always uses the default key handling.
        if (mConfMode == 2) {
            return super.onKeyDown(keyCode, event);
        } else if (mConfMode == 6) {
            // Back key closes the screen when connected over Wi-Fi or using storage type 3
            if ((mWifiIpStr != null || mStorageType == 3) && keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Only when connected over Wi-Fi with a model name and config version known is
        // enterSetting(false) sent before closing. Timeouts, protocol errors and negative results
        // all still end in super.finish(), so the screen always closes.
        if (mWifiIpStr != null && mFWModelName != null && mFWConfVersionName != null && mCommuManager != null) {
            int commuRet = -1;

            try {
                commuRet = mCommuManager.enterSetting(false);
            } catch (CommuTimeoutException e) {
                e.printStackTrace();
                super.finish();
                return;
            } catch (CommuInvalidProtocolException e) {
                e.printStackTrace();
                super.finish();
                return;
            }

            if (commuRet < 0) {
                super.finish();
                return;
            }
        }

        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Removes this activity as a preference listener so that later preference changes do not
        // reach a destroyed activity.
        if (getPreferenceScreen() != null) {
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // cancel(true) also interrupts the task's thread if it is running.
        AsyncTask task = mUploadAsyncTask;
        if (task != null)
            task.cancel(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onExternalDataChanged(int mode, int arg1, int arg2) {
        // 1000..1005: communication state changes; 2, 3, 4, 5, 10: stream errors
        if (mode == 1000 || mode == 1001 || mode == 1002 || mode == 1003 || mode == 1004 || mode == 1005) {
            // Each event is posted to uiHandler as a Bundle with a "type" string and the original
            // mode, so it is handled on that handler's looper rather than on the caller's thread.
            Message msg = uiHandler.obtainMessage();
            Bundle bundle = new Bundle();

            bundle.putString("type", "CommuStateChanged");
            bundle.putInt("mode", mode);
            msg.setData(bundle);
            uiHandler.sendMessage(msg);
        } else if (mode == 2 || mode == 3 || mode == 10 || mode == 4 || mode == 5) {
            Message msg = uiHandler.obtainMessage();
            Bundle bundle = new Bundle();

            bundle.putString("type", "CommuStreamError");
            bundle.putInt("mode", mode);
            msg.setData(bundle);
            uiHandler.sendMessage(msg);
        }
    }
}
