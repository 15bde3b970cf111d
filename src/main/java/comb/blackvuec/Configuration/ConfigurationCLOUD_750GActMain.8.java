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
import java.io.OutputStream;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ConfigurationCLOUD_750GActMain extends AppCompatPreferenceActivity
        implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {
    private INIFile AppIniConfig;

    private CommuManager mCommuManager;
    private int mConfMode;
    private String mWifiIpStr;
    private int mWifiPortVal;
    private String mFWModelName;
    private String mFWConfVersionName;
    private String mIdStr;
    private String mPasswordStr;
    private int mStorageType;

    private UploadAsyncTask mUploadAsyncTask = null;

    private PTA_Application mGlobApplication;

    /**
     * -1 until a loaded index is stored, and saveSetTimeInfo compares the chosen index against it.
     */
    private int mSelectedTimeZone = -1;
    /**
     * Holds the stored GpsSync text; "" matches neither "0" nor "1", so no switch between manual
     * and GMT time is assumed.
     */
    private String mGpsSync = "";
    private boolean mDaylightChecked = false;

    private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
    private CheckBoxPreference mGMTSettingEnableCheckBox = null;
    private CustomListPreference TimeZoneOffsetList = null;
    private CheckBoxPreference DaylightCheckBox = null;

    private CustomListPreference VideoQualityList = null;
    private CustomListPreference NormalRecordTimeList = null;

    private INIFile iniConfig = null;
    private String mSetDateStr = "";
    private String mSetTimeStr = "";
    private boolean mIsSetTime = false;
    private boolean mIsSetDate = false;

    final Handler uiHandler;

    private void saveCloudAuthInfo(String ActiveTabName, String HKEY_CLOUD_ID, String HKEY_CLOUD_PASSWORD,  String idText, String passwordText)
    {
        PittaCrypto PCrypto = new PittaCrypto();

        String passwordText_encoded;

        // Only a non-empty password is encoded; null and "" both end up stored as "".
        if((passwordText != null) && (!passwordText.isEmpty()))
        {
            passwordText_encoded = PCrypto.PittaEncode(passwordText);
        }
        else
        {
            passwordText_encoded = "";
        }

        // With a connection, null id or password is turned into "" and written, clearing the
        // entry; without one, a null leaves the stored entry as it was while "" still overwrites
        // it.
        if(mWifiIpStr != null)
        {
            if((idText == null) || (idText.compareTo("") == 0))
                idText = "";

            if((passwordText == null) || (passwordText.compareTo("") == 0))
                passwordText = "";

            if(idText != null)
                iniConfig.setStringProperty(ActiveTabName, HKEY_CLOUD_ID, idText);

            if(passwordText != null)
                iniConfig.setStringProperty(ActiveTabName, HKEY_CLOUD_PASSWORD, passwordText_encoded);

            iniConfig.save();
        }
        else
        {
            if(idText != null)
                iniConfig.setStringProperty(ActiveTabName, HKEY_CLOUD_ID, idText);

            if(passwordText != null)
                iniConfig.setStringProperty(ActiveTabName, HKEY_CLOUD_PASSWORD, passwordText_encoded);

            iniConfig.save();
        }
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        String ActiveTabName = "";
        int   EditValue = 0;

        if(key == null || key.isEmpty())
            return;

	/* video */
        ActiveTabName = "Tab1";

        if(key.equals("FrontBrightness"))
        {
            EditValue = sharedPreferences.getInt("FrontBrightness", 0);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", EditValue);

            // The stored brightness is one below the slider value, so a slider at 1 is written as
            // "0"; the summary still shows the raw slider value.
            String BrightValue = Integer.toString(EditValue-1);
            iniConfig.setStringProperty(ActiveTabName, "FrontBrightness",  BrightValue);
            iniConfig.save();
        }
        else if(key.equals("RearBrightness"))
        {
            EditValue = sharedPreferences.getInt("RearBrightness", 0);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", EditValue);

            String BrightValue = Integer.toString(EditValue-1);
            iniConfig.setStringProperty(ActiveTabName, "RearBrightness",  BrightValue);
            iniConfig.save();
        }


        /* sensors */
        ActiveTabName = "Tab2";

        if(key.equals("NORMALSENSOR1"))
        {
            EditValue = sharedPreferences.getInt("NORMALSENSOR1", 0);
            String RecordTime = Integer.toString(EditValue);
            iniConfig.setStringProperty(ActiveTabName, "NORMALSENSOR1",  RecordTime);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", EditValue);
        }
        else if(key.equals("NORMALSENSOR2"))
        {
            EditValue = sharedPreferences.getInt("NORMALSENSOR2", 0);
            String RecordTime = Integer.toString(EditValue);
            iniConfig.setStringProperty(ActiveTabName, "NORMALSENSOR2",  RecordTime);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", EditValue);
        }
        else if(key.equals("NORMALSENSOR3"))
        {
            EditValue = sharedPreferences.getInt("NORMALSENSOR3", 0);
            String RecordTime = Integer.toString(EditValue);
            iniConfig.setStringProperty(ActiveTabName, "NORMALSENSOR3",  RecordTime);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", EditValue);
        }
        else if(key.equals("PARKINGSENSOR1"))
        {
            EditValue = sharedPreferences.getInt("PARKINGSENSOR1", 0);
            String RecordTime = Integer.toString(EditValue);
            iniConfig.setStringProperty(ActiveTabName, "PARKINGSENSOR1",  RecordTime);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", EditValue);
        }
        else if(key.equals("PARKINGSENSOR2"))
        {
            EditValue = sharedPreferences.getInt("PARKINGSENSOR2", 0);
            String RecordTime = Integer.toString(EditValue);
            iniConfig.setStringProperty(ActiveTabName, "PARKINGSENSOR2",  RecordTime);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", EditValue);
        }
        else if(key.equals("PARKINGSENSOR3"))
        {
            EditValue = sharedPreferences.getInt("PARKINGSENSOR3", 0);
            String RecordTime = Integer.toString(EditValue);
            iniConfig.setStringProperty(ActiveTabName, "PARKINGSENSOR3",  RecordTime);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", EditValue);
        }
        else if(key.equals("MOTIONSENSOR"))
        {
            EditValue = sharedPreferences.getInt("MOTIONSENSOR", 0);
            String RecordTime = Integer.toString(EditValue);
            iniConfig.setStringProperty(ActiveTabName, "MOTIONSENSOR",  RecordTime);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", EditValue);
        }

        /* etc */
        ActiveTabName = "Tab3";

        if(key.equals("VOLUME"))
        {
            EditValue = sharedPreferences.getInt("VOLUME", 0);
            String RecordTime = Integer.toString(EditValue);
            iniConfig.setStringProperty(ActiveTabName, "VOLUME",  RecordTime);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", EditValue);
        }
    }

    public void WriteDefaultPlayerConfig(String szMode){
        // Every prog2.ini accessor builds this path and re-reads the file into AppIniConfig, so a
        // value written by one call is seen by the next.
        String filePath = "/data/data/" + getApplicationContext().getPackageName() + "/files/" + "prog2.ini";
        File mFile = new File(filePath);

        if(mFile.exists() == false) {
            try {
                // Creates an empty prog2.ini in the app's private files directory so INIFile has a
                // file to open.
                openFileOutput("prog2.ini", Context.MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(mFile.getPath());

        AppIniConfig.setStringProperty("APP", "USEPLAYER", szMode);
        AppIniConfig.save();
    }

    public void WriteWIFISignalCheckerConfig(String szMode){
        String filePath = "/data/data/" + getApplicationContext().getPackageName() + "/files/" + "prog2.ini";
        File mFile = new File(filePath);

        if(mFile.exists() == false) {
            try {
                openFileOutput("prog2.ini", Context.MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(mFile.getPath());

        AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", szMode);
        AppIniConfig.save();
    }

    public String ReadDefaultPlayerConfig(){
        String filePath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/" + "prog2.ini";
        File mFile = new File(filePath);

        if(mFile.exists() == false) {
            try {
                openFileOutput("prog2.ini", Context.MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(mFile.getPath());

        String  szDefaultPlayer = AppIniConfig.getStringProperty("APP", "USEPLAYER");
        // A missing USEPLAYER entry reads as "0"; the other readers here return null for a missing
        // key instead.
        if(szDefaultPlayer == null)
            return "0";
        else
            return szDefaultPlayer;

    }

    public String ReadWIFISignalCheckerConfig(){
        String filePath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/" + "prog2.ini";
        File mFile = new File(filePath);

        if(mFile.exists() == false) {
            try {
                openFileOutput("prog2.ini", Context.MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(mFile.getPath());

        String  szWIFISignalChecker = AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
        return szWIFISignalChecker;
    }


    public void WriteAutoRotationCheckerConfig(String szWriteValue){
        mGlobApplication.WriteAutoRotationCheckerConfig(szWriteValue);
        int mAutoMode = mGlobApplication.isAutoRotation();

        // Mode 2 locks portrait (1) and mode 1 landscape (0); any other value lets the system
        // choose.
        if(mAutoMode == 2)
            setRequestedOrientation(1);
        else if(mAutoMode == 1)
            setRequestedOrientation(0);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public String ReadAutoRotationCheckerConfig(){
        String szAutoRotationCheckerConfig = mGlobApplication.ReadAutoRotationCheckerConfig();
        return szAutoRotationCheckerConfig;
    }

    public String ReadSWPlayerCheckerConfig(){
        String filePath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/" + "prog2.ini";
        File mFile = new File(filePath);

        if(mFile.exists() == false) {
            try {
                openFileOutput("prog2.ini", Context.MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(mFile.getPath());

        String  szSWPlayerChecker = AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");
        return szSWPlayerChecker;
    }

    public void WriteSWPlayerCheckerConfig(String szMode){
        String filePath = "/data/data/" + getApplicationContext().getPackageName() + "/files/" + "prog2.ini";
        File mFile = new File(filePath);

        if(mFile.exists() == false) {
            try {
                openFileOutput("prog2.ini", Context.MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(mFile.getPath());

        AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", szMode);
        AppIniConfig.save();
    }

    /**
     * Returns 0 once the body is fully written and -1 when no stream could be opened or a read or
     * write failed; a failure midway leaves the partly written file in place.
     */
    public int download_from_http_with_auth(String serverIP, String fileUrl, String screenshotFileName, int nTest, long HTTP_FILE_LEN_TH)
    {
        int nTotalRead = 0;

        InputStream is = get_web_auth(serverIP, fileUrl);
        if(is == null)
        {
            return -1;
        }

        byte[]		data = null;

        FileOutputStream fos = null;
        OutputStream os = null;
        try {
            fos = PTA_Application.getAppContext().openFileOutput(screenshotFileName, Context.MODE_PRIVATE);
            int block_size = 64 * 1024;
            data = new byte[block_size];

            os = new BufferedOutputStream(fos);

            while (true){
                // Despite its name, this holds only the byte count of the latest read, -1 at end
                // of stream.
                nTotalRead = is.read(data);
                if(nTotalRead == -1){
                    break;
                }else{
                    os.write(data, 0, nTotalRead);
                }
            }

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
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    // Closing the buffered stream flushes its last bytes into fos before fos is
                    // closed.
                    os.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                // close failures are ignored
            }
        } // finally

        return 0;
    }

    private InputStream get_web_auth(String serverIP, String fileUrl)
    {
        DefaultHttpClient 		httpClient;
        httpClient = new DefaultHttpClient();

        InputStream is = null;

        // The credentials apply only to serverIP on mWifiPortVal, so a fileUrl on another host or
        // port is requested without them.
        httpClient.getCredentialsProvider().setCredentials(
                new AuthScope(serverIP, mWifiPortVal),
                new UsernamePasswordCredentials(mIdStr, mPasswordStr));

        HttpGet httpGet = new HttpGet(fileUrl);
        httpGet.setHeader("Cache-Control", "no-cache");
        HttpResponse    response = null;

        try {
            // The response status is not inspected, so an error page is returned as a stream like
            // any other body.
            response = httpClient.execute(httpGet);
        }
        catch (ClientProtocolException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return is;
        }
        catch (IOException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return is;
        }

        // Returns null when the request fails or the entity content cannot be obtained.
        try {
            is = response.getEntity().getContent();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return is;
    }


    public void alert_ok_dialog( String message )
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setMessage(message).setCancelable(false)
                .setPositiveButton(getString(R.string.str_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alert = dialog.create();
        alert.setIcon(R.drawable.dinfo);
        alert.show();
    }

    public void showCustomDialog(String Title, String mRetStr){
        CustomDialog mCustomDlg = null;

        mCustomDlg = new CustomDialog(this, R.drawable.dinfo, Title, mRetStr, true, false);
        mCustomDlg.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    /* the back key asks for saving only in mode 6 with a connection or storage type 3 */
        if (mConfMode == 2)
            return super.onKeyDown(keyCode, event);
        else if (mConfMode != 6)
            return super.onKeyDown(keyCode, event);
        else if (mWifiIpStr == null && mStorageType != 3)
            return super.onKeyDown(keyCode, event);

        // Reached only in mode 6 with a connection or storage type 3; there the back key opens the
        // save prompt and is consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showSaveConfirmPopup(false);
                return true;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // The device is told to leave setting mode only when connected and its model and config
        // version are known.
        if ((mWifiIpStr != null)
                && (mFWModelName != null)
                && (mFWConfVersionName != null)) {
            if (mCommuManager != null) {
                int ret;
                try {
                    // A timeout, protocol error or negative result still finishes the activity, so
                    // closing never waits on the device.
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
                if (0 > ret) {
                    super.finish();
                    return;
                }
            }
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (getPreferenceScreen() != null) {
            // Unregistering stops preference changes after destroy from writing into iniConfig.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mUploadAsyncTask != null) {
            // Cancelling with interrupt ends an upload when the screen leaves the foreground.
            mUploadAsyncTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onExternalDataChanged(int mode, int intArg1, int intArg2) {
        // Events are forwarded through uiHandler with a "type" and the raw mode, so handling runs
        // on the handler's thread; unlisted modes are dropped.
        switch (mode) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 10:
                Message msg = uiHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("type", "CommuStreamError");
                data.putInt("mode", mode);
                msg.setData(data);
                uiHandler.sendMessage(msg);
                break;
            case 1000:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
                msg = uiHandler.obtainMessage();
                data = new Bundle();
                data.putString("type", "CommuStateChanged");
                data.putInt("mode", mode);
                msg.setData(data);
                uiHandler.sendMessage(msg);
                break;
            default:
                break;
        }
    }

    private void saveSetTimeInfo() {
        if(mManualTimeSettingEnableCheckBox.isChecked() == true) {
            int curYear     = 0;
            int curMonth    = 0;
            int curDay      = 0;
            int curHour     = 0;
            int curMinute   = 0;

            int gpssync   = 0;

            if(mGpsSync.compareTo("1") == 0){
                gpssync =1;
            }

            Calendar calendar = Calendar.getInstance();

            curYear = calendar.get(Calendar.YEAR);
            curMonth = calendar.get(Calendar.MONTH);
            curDay = calendar.get(Calendar.DAY_OF_MONTH);
            curHour = calendar.get(Calendar.HOUR_OF_DAY);
            curMinute = calendar.get(Calendar.MINUTE);

            String SetTime = "";
            if(!mIsSetDate && !mIsSetTime)
                SetTime = String.format("%04d%02d%02d%02d%02d",curYear,curMonth+1,curDay,curHour,curMinute);
            else if(mIsSetDate && !mIsSetTime)
                SetTime = mSetDateStr + String.format("%02d%02d",curHour,curMinute);
            else if(!mIsSetDate && mIsSetTime)
                SetTime = String.format("%04d%02d%02d",curYear,curMonth+1,curDay) + mSetTimeStr;
            else if(mIsSetDate && mIsSetTime)
                SetTime = mSetDateStr + mSetTimeStr;


            // The block is written only when the date or the time was picked, or when the stored
            // GpsSync was "1", so switching from GPS time to manual always sends a time even if
            // nothing was picked.
            if((mIsSetDate) || ((gpssync | (mIsSetTime ? 1 : 0)) == 1)){
                iniConfig.setStringProperty("Tab1", "TimeSet", "1");
                iniConfig.setStringProperty("Tab1", "SetTime", SetTime);
                iniConfig.setStringProperty("Tab1", "GpsSync", "0");								// 0: time set manually
            }
        }
        else if(mGMTSettingEnableCheckBox.isChecked() == true){
            int gpssync   = 0;

            // A stored GpsSync of "0" means the device was on manual time, so the switch to GMT
            // counts as a change and forces TimeZone and TimeSet below.
            if(mGpsSync.compareTo("0") == 0)
                gpssync = 1;

            iniConfig.setStringProperty("Tab1", "GpsSync", "1");
            String str = TimeZoneOffsetList.getValue();
            int index = TimeZoneOffsetList.findIndexOfValue(str);
            // The time zone is resent only when its list index differs from the one seen at load
            // or on a switch from manual time; a starting value of -1 makes any valid index count
            // as different.
            if((mSelectedTimeZone != index) || (gpssync != 0)) {
                iniConfig.setStringProperty("Tab1", "TimeZone", str);
                iniConfig.setStringProperty("Tab1", "TimeSet", "1");
            }

            boolean DaylightByUser= false;
            DaylightByUser = DaylightCheckBox.isChecked();

            // Daylight is written only when the box differs from the loaded state, and each change
            // also raises TimeSet.
            if(DaylightByUser != mDaylightChecked){
                String Daylight;

                if(DaylightByUser) Daylight = "1";
                else				Daylight = "0";
                iniConfig.setStringProperty("Tab1", "Daylight", Daylight);
                iniConfig.setStringProperty("Tab1", "TimeSet", "1");
            }
        }
        else {
            // With neither manual nor GMT time chosen, TimeSet "0" tells the device to keep its
            // clock; the file is saved on every path.
            iniConfig.setStringProperty("Tab1", "TimeSet", "0");
        }
        iniConfig.save();
    }

    private void specialModeUIUpdate(int mode, boolean isSpecialMode) {
        // In a special mode both lists are locked and only a fixed summary is shown; a mode other
        // than 0 or 1 leaves the summaries unchanged.
        VideoQualityList.setEnabled(!isSpecialMode);
        NormalRecordTimeList.setEnabled(!isSpecialMode);

        if (isSpecialMode) {
            switch (mode) {
                case 0:
                    VideoQualityList.setSummary(getString(R.string.highest) + " (" + getString(R.string.sports_mode) + ")");		//Highest
                    NormalRecordTimeList.setSummary(getString(R.string.min_1) + " (" + getString(R.string.sports_mode) + ")");		//1 Minute
                    break;
                case 1:
                    VideoQualityList.setSummary(getString(R.string.highest) + " (" + getString(R.string.extreme) + ")");		//Highest
                    NormalRecordTimeList.setSummary(getString(R.string.min_1) + " (" + getString(R.string.extreme) + ")");				//1 Minute
                    break;
            }

        } else {
            // Integer.parseInt throws NumberFormatException when VideoQuality or RecordTime is
            // missing or not numeric.
            int iSelectedValue = Integer.parseInt(iniConfig.getStringProperty("Tab1", "VideoQuality"));
            VideoQualityList.setValueIndex(iSelectedValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", iSelectedValue);

            String uRecordTime = iniConfig.getStringProperty("Tab1", "RecordTime");
            int iRecordTIme = Integer.parseInt(uRecordTime);
            NormalRecordTimeList.setValue(uRecordTime);
            // The summary index is one below the stored record time, so "1" maps to index 0.
            UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, uRecordTime , iRecordTIme-1);
        }
    }
}
