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

@SuppressWarnings("deprecation")
public class ConfigurationCLOUD_900SActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	private INIFile iniVersion = null;

	private String mIdStr;
	private String mPasswordStr;
	private int mConfMode;

	private String mWifiIpStr;
	private int mWifiPortVal;

	private boolean mGotoFileListBack = false;

	private String mNetVersionIniPath;
	private String mNetConfigIniPath;
	
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;

    public void add_button_preference(){
        FrameLayout vg = (FrameLayout) (getWindow().getDecorView().findViewById(android.R.id.content));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.BOTTOM);
        View view = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, layout);

        ViewGroup listBody = (ViewGroup)(getListView().getParent());
        listBody.setPadding(0, 0, 0, PTA_Application.dpTopx(75));

        View save = view.findViewById(R.id.alarm_save);
        save.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showSaveConfirmPopup(true);
            }
        });

        Button cancel = (Button)view.findViewById(R.id.alarm_cancel);
        cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(mGotoFileListBack == true){
                    Intent intent = new Intent();
                    setResult(200000, intent);
                }
                finish();
            }
        });
        vg.addView(view);
    }

	public int upload_blackvue_version(){

        String http_url = "";
        boolean isAuth = (PTA_Application.mIsAuthRequired);
        if(isAuth) http_url = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        else http_url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";

        String fileName = mNetVersionIniPath;
        String hyphens = "-----";
        String boundary = "*****";
        HttpURLConnection connection = null;
        try  {
            Log.e("BlackVue", "Inside second Method");

            FileInputStream fileInputStream = new FileInputStream(new File(fileName));
            URL url = new URL(http_url);
            connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");

            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            Log.d("BlackVue", hyphens + boundary + "\r\n");
            outputStream.writeBytes(hyphens + boundary + "\r\n");

            String header = "Content-Disposition: form-data; name=\"FileType\""+ "\r\n";
            Log.d("BlackVue", header);
            outputStream.writeBytes(header); // Inside the Post File

            Log.d("BlackVue", "\r\n");
            outputStream.writeBytes("\r\n"); // Inside the Post File

            Log.d("BlackVue", "version");
            outputStream.writeBytes("version");  // Inside the Post File

            String header2 = hyphens + boundary + "\r\n";
            Log.d("BlackVue", header2);
            outputStream.writeBytes(header2);    // Inside the Post File

            String header3 = "Content-Disposition: form-data; name=\"FileData\"; filename=\"version.bin\""+ "\r\n";
            Log.d("BlackVue", header3);
            outputStream.writeBytes(header3); // Inside the Post File

            String header4 = "Content-Type: application/octet-stream" + "\r\n";
            Log.d("BlackVue", header4);
            outputStream.writeBytes(header4); // Inside the Post File

            Log.d("BlackVue", "\r\n");
            outputStream.writeBytes("\r\n"); // Inside the Post File

            int bytesAvailable = fileInputStream.available();
            int maxBufferSize = 1024 * 1024;
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];

            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bufferSize);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }

            Log.d("BlackVue", "\r\n");
            outputStream.writeBytes("\r\n"); // Inside the Post File
            // The closing boundary is only sent to firmware 9.000 and later
            String firmwareVersion = iniVersion.getStringProperty("firmware", "version");
            if(firmwareVersion != null && Float.valueOf(firmwareVersion) >= Float.valueOf("9.000")) {
                String endString = hyphens + boundary + hyphens + "\r\n";
                Log.d("BlackVue", endString);
                outputStream.writeBytes(endString); // Inside the Post File
            }

            fileInputStream.close();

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

    public int upload_blackvue_config(){

        String http_url = "";
        boolean isAuth = (PTA_Application.mIsAuthRequired);
        if(isAuth) http_url = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        else http_url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";

        String fileName = mNetConfigIniPath;
        String hyphens = "-----";
        String boundary = "*****";
        HttpURLConnection connection = null;

        try  {
            Log.e("BlackVue", "Inside second Method");

            FileInputStream fileInputStream = new FileInputStream(new File(fileName));
            URL url = new URL(http_url);
            connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");

            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            Log.d("BlackVue", hyphens + boundary + "\r\n");
            outputStream.writeBytes(hyphens + boundary + "\r\n");

            String header = "Content-Disposition: form-data; name=\"FileType\""+ "\r\n";
            Log.d("BlackVue", header);
            outputStream.writeBytes(header); // Inside the Post File

            Log.d("BlackVue", "\r\n");
            outputStream.writeBytes("\r\n"); // Inside the Post File

            Log.d("BlackVue", "config");
            outputStream.writeBytes("config");  // Inside the Post File

            String header2 = hyphens + boundary + "\r\n";
            Log.d("BlackVue", header2);
            outputStream.writeBytes(header2);    // Inside the Post File

            String header3 = "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\""+ "\r\n";
            Log.d("BlackVue", header3);
            outputStream.writeBytes(header3); // Inside the Post File

            String header4 = "Content-Type: application/octet-stream" + "\r\n";
            Log.d("BlackVue", header4);
            outputStream.writeBytes(header4); // Inside the Post File

            Log.d("BlackVue", "\r\n");
            outputStream.writeBytes("\r\n"); // Inside the Post File

            int bytesAvailable = fileInputStream.available();
            int maxBufferSize = 1024 * 1024;
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];

            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bufferSize);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }

            Log.d("BlackVue", "\r\n");
            outputStream.writeBytes("\r\n"); // Inside the Post File

            // The closing boundary is only sent to firmware 9.000 and later
            String firmwareVersion = iniVersion.getStringProperty("firmware", "version");
            if(firmwareVersion != null && Float.valueOf(firmwareVersion) >= Float.valueOf("9.000")) {
                String endString = hyphens + boundary + hyphens + "\r\n";
                Log.d("BlackVue", endString);
                outputStream.writeBytes(endString); // Inside the Post File
            }

            fileInputStream.close();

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

	public PreferenceScreen createAppPreferenceHierarchy()
	{
		PreferenceManager preferenceManager = getPreferenceManager();

		// Root
		PreferenceScreen root = preferenceManager.createPreferenceScreen(this);

        // Wi-Fi Setting
		if( mConfMode == 2 ) {

			PreferenceScreen WiFiPrefScreen = preferenceManager.createPreferenceScreen(this);
            WiFiPrefScreen.setTitle(getString(R.string.setting));
			WiFiPrefScreen.setSummary(getString(R.string.setting));

            WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
            WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
            WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
            String str = getString(R.string.WIFISIGNALCHECKER);
            WifiSignalCheckerOffCheckBox.setTitle(str);
            str = getString(R.string.WIFISIGNALCHECKER);
            WifiSignalCheckerOffCheckBox.setSummary(str);
            root.addPreference(WifiSignalCheckerOffCheckBox);
        }
		return root;
	}

    // Manual time setting and GMT time setting exclude each other
    private void subTimeSettingUIUpdate(boolean isManualSetting, boolean isGMTSetting){

        if(isManualSetting){
            if(mManualTimeSettingEnableCheckBox.isChecked()){
                manualTimeSettingEnable(true);
                mGMTSettingEnableCheckBox.setChecked(false);
                gmtTimeSettingEnable(false);
            }
            else {
                manualTimeSettingEnable(false);
                mGMTSettingEnableCheckBox.setChecked(true);
                gmtTimeSettingEnable(true);
            }
        }
        else if(isGMTSetting){
            if(mGMTSettingEnableCheckBox.isChecked()){
                mManualTimeSettingEnableCheckBox.setChecked(false);
                manualTimeSettingEnable(false);
                gmtTimeSettingEnable(true);
            }
            else {
                mManualTimeSettingEnableCheckBox.setChecked(true);
                manualTimeSettingEnable(true);
                gmtTimeSettingEnable(false);
            }
        }

    }

    private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
    private CustomPreference mDateSettingPreferene = null;
    private CustomPreference mTimeSettingPreferene = null;
    private void manualTimeSettingEnable(boolean enable){

        mDateSettingPreferene.setEnabled(enable);
        mTimeSettingPreferene.setEnabled(enable);

        if(enable == false){
            mIsSetDate = mIsSetTime = false;
            mSetDateStr = mSetTimeStr = "";

            mDateSettingPreferene.setSummary("yyyy-MM-dd");
            mTimeSettingPreferene.setSummary("HH:mm");
        }
    }

    private CheckBoxPreference mGMTSettingEnableCheckBox = null;
    private CustomListPreference TimeZoneOffsetList = null;
    private CheckBoxPreference DaylightCheckBox = null;
    private int mSelectedTimeZone = -1;
    private boolean mDaylightChecked = false;

    private void gmtTimeSettingEnable(boolean enable){
        TimeZoneOffsetList.setEnabled(enable);
        DaylightCheckBox.setEnabled(enable);

        if(enable == false){

            TimeZoneOffsetList.setValueIndex(mSelectedTimeZone);
            UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", mSelectedTimeZone);

            DaylightCheckBox.setChecked(mDaylightChecked);
        }
    }

    private boolean mIsSetTime = false, mIsSetDate = false;
    private String mSetDateStr = "", mSetTimeStr = "";

}
