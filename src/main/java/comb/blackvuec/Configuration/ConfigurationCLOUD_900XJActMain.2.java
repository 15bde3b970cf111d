package comb.blackvuec.Configuration;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import comb.android.etc.INIFile;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressWarnings("deprecation")
public class ConfigurationCLOUD_900XJActMain extends AppCompatPreferenceActivity implements
        View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {

    public static String MODEL_NAME = "900XJ2";
    public  static boolean ENABLE_SPEED_ALERT_FEATURE = true;
    public  static boolean ENABLE_USER_INFO_FEATURE = true;
    public  static boolean ENABLE_TIMESYNC = false;
    public  static boolean ENABLE_LANGUAGE = false;
    public  static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
    public  static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
    public  static boolean ENABLE_RECORD_UNIT_TIME_FEATURE = true;
    public  static int ENABLE_REAR_CAMERA_FEATURE = 0;
    public  static boolean ENABLE_PSENSOR_FEATURE = true;
    public  static boolean ENABLE_RECORDTIME_INTEGRATED = false;
    public  static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;
    public static boolean ENABLE_PARKING_VOICE_EVENT = true;

    private int mStorageType;
    private String mIdStr;
    private String mDefaultExternalRootPath;
    private int mConfMode;
    private String mWifiIpStr;
    private int mWifiPortVal;
    private String mPasswordStr;
    private String mMacStr;
    private String mFWModelName;
    private String mFWVersionName;
    private String mFWConfVersionName;
    private String mFWOptionName;
    private PTA_Application mGlobApplication;

    private String insensitive_str = null;
    private String sensitive_str = null;
    private String bright_str = null;
    private String normal_str = null;
    private String quieter_str = null;
    private String louder_str = null;

    private UploadAsyncTask mUploadAsyncTask = null;
    private boolean mGotoFileListBack = false;

    private CommuManager mCommuManager;
    private String mNetConfigIniPath;
    private String mNetVersionIniPath;
    private String mSDConfigIniPath;
    private String mSDVersionIniPath;
    private INIFile iniConfig = null;
    private INIFile iniVersion = null;

    private boolean ENABLE_HIGH_TEMPERATURE_ALARM = false;
    private boolean ENABLE_EVENT_AUTO_UPLOAD = false;
    private boolean ENABLE_WIFI_BAND_SELECT = false;
    private boolean ENABLE_PARKING_TIME_LAPSE = false;
    private boolean ENABLE_MOTION_DETECTION_REGION = false;
    private boolean ENABLE_REAR_CAMERA_PARKING_MODE = false;
    private boolean ENABLE_LANGUAGE_ADDED = false;

    private boolean mIsChangeVersionFile = false;
    private boolean mIsOnline;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PTA_Application.setStatusBarColor(this);

        mGlobApplication = (PTA_Application) getApplicationContext();
        int nAutoRotation = mGlobApplication.isAutoRotation();
        if (nAutoRotation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (nAutoRotation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        mStorageType = getIntent().getExtras().getInt("storage");
        mConfMode = 0;
        mConfMode = getIntent().getExtras().getInt("mode");

        mWifiIpStr = getIntent().getExtras().getString("ip");
        mIsOnline = getIntent().getExtras().getBoolean("IS_CAMERA_ONLINE", true);
        if (mWifiIpStr != null) {
            mWifiPortVal = getIntent().getExtras().getInt("port");
            mIdStr = getIntent().getExtras().getString("auth_id");
            mPasswordStr = getIntent().getExtras().getString("auth_password");
            mMacStr = getIntent().getExtras().getString("mac");
            mGotoFileListBack = getIntent().getExtras().getBoolean("goto_filelist_back");
            String strAppPackage = getPackageName();
            mNetConfigIniPath = "/data/data/" + strAppPackage + "/files/net_config.ini";
            mNetVersionIniPath = "/data/data/" + strAppPackage + "/files/net_version.bin";
            mFWModelName = getIntent().getExtras().getString("fw_model_name");
            MODEL_NAME = mFWModelName;
            mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
            mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");

            if (mFWModelName != null && mFWConfVersionName != null) {
                if (mFWModelName.equals("900XJ1") || mFWModelName.equals("900XJ2")) {
                    mCommuManager = PTA_Application.getAmbaManager();
                    if (mCommuManager != null) {
                        mCommuManager.setOnExternalDataChangeListener(this);
                    }
                }
            }

            if (false == new File(mNetVersionIniPath).exists()) {
                Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
                finish();
                return;
            } else {
                iniVersion = new INIFile(mNetVersionIniPath, true);

                String bufVersionName = iniVersion.getStringProperty("firmware", "model");
                String bufConfigName = iniVersion.getStringProperty("config", "version");
                String bufLanguageName = iniVersion.getStringProperty("firmware", "language");
                mFWOptionName = iniVersion.getStringProperty("local", "option");
                GlobalDefine.EnDeviceModelType enModelType = mGlobApplication.ToModelType(bufVersionName, bufConfigName, bufLanguageName);
                if (enModelType == GlobalDefine.EnDeviceModelType.EnDeviceModelType900XJ1 || enModelType == GlobalDefine.EnDeviceModelType.EnDeviceModelType900XJ2) {
                    ENABLE_SPEED_ALERT_FEATURE = true;
                    ENABLE_USER_INFO_FEATURE = true;
                    ENABLE_TIMESYNC = true;
                    ENABLE_LANGUAGE = false;
                    ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
                    ENABLE_RECORD_UNIT_TIME_FEATURE = true;
                    ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
                    if (enModelType == GlobalDefine.EnDeviceModelType.EnDeviceModelType900XJ2) {
                        ENABLE_REAR_CAMERA_FEATURE = 0x02;
                    } else {
                        ENABLE_REAR_CAMERA_FEATURE = 0;
                    }
                    ENABLE_PSENSOR_FEATURE = true;
                    ENABLE_RECORDTIME_INTEGRATED = true;
                    ENABLE_FORMAT_MESSAGE_SHOW = true;
                    ENABLE_PARKING_VOICE_EVENT = true;
                    ENABLE_HIGH_TEMPERATURE_ALARM = false;
                    ENABLE_EVENT_AUTO_UPLOAD = false;
                    ENABLE_WIFI_BAND_SELECT = true;
                    ENABLE_PARKING_TIME_LAPSE = true;
                    ENABLE_MOTION_DETECTION_REGION = true;
                    ENABLE_REAR_CAMERA_PARKING_MODE = true;
                    ENABLE_LANGUAGE_ADDED = true;
                } else {
                    ENABLE_SPEED_ALERT_FEATURE = true;
                    ENABLE_USER_INFO_FEATURE = true;
                    ENABLE_TIMESYNC = true;
                    ENABLE_PSENSOR_FEATURE = false;
                }

                String strUrl;
                if (PTA_Application.mIsAuthRequired) {
                    strUrl = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
                } else {
                    strUrl = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
                }

                httpGetAsyncTask httpTask = new httpGetAsyncTask();
                httpTask.setUrl(strUrl);
                httpTask.execute();
            }
        } else {
            String rootPath = getIntent().getExtras().getString("path");
            if (rootPath != null && rootPath.compareTo("") != 0) {
                if (mStorageType == 3) {
                    mSDConfigIniPath = rootPath + "net_config.ini";
                    mSDVersionIniPath = rootPath + "net_version.bin";
                    mDefaultExternalRootPath = rootPath;
                    mFWModelName = getIntent().getExtras().getString("fw_model_name");
                    MODEL_NAME = mFWModelName;
                    mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
                    mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");
                } else {
                    mSDVersionIniPath = rootPath + "/Config/version.bin";
                    mSDConfigIniPath = rootPath + "/Config/config.ini";
                    mDefaultExternalRootPath = rootPath;
                }

                iniVersion = new INIFile(mSDVersionIniPath, true);

                String bufVersionName = iniVersion.getStringProperty("firmware", "model");
                String bufConfigName = iniVersion.getStringProperty("config", "version");
                String bufLanguageName = iniVersion.getStringProperty("firmware", "language");
                mFWOptionName = iniVersion.getStringProperty("local", "option");
                GlobalDefine.EnDeviceModelType enModelType = mGlobApplication.ToModelType(bufVersionName, bufConfigName, bufLanguageName);
                if (enModelType == GlobalDefine.EnDeviceModelType.EnDeviceModelType900XJ1 || enModelType == GlobalDefine.EnDeviceModelType.EnDeviceModelType900XJ2) {
                    ENABLE_SPEED_ALERT_FEATURE = true;
                    ENABLE_USER_INFO_FEATURE = true;
                    ENABLE_TIMESYNC = true;
                    ENABLE_LANGUAGE = false;
                    ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
                    ENABLE_RECORD_UNIT_TIME_FEATURE = true;
                    ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
                    if (enModelType == GlobalDefine.EnDeviceModelType.EnDeviceModelType900XJ2) {
                        ENABLE_REAR_CAMERA_FEATURE = 0x02;
                    } else {
                        ENABLE_REAR_CAMERA_FEATURE = 0;
                    }
                    ENABLE_PSENSOR_FEATURE = true;
                    ENABLE_PARKING_VOICE_EVENT = true;
                    ENABLE_HIGH_TEMPERATURE_ALARM = false;
                    ENABLE_EVENT_AUTO_UPLOAD = false;
                    ENABLE_WIFI_BAND_SELECT = true;
                    ENABLE_PARKING_TIME_LAPSE = true;
                    ENABLE_MOTION_DETECTION_REGION = true;
                    ENABLE_REAR_CAMERA_PARKING_MODE = true;
                    ENABLE_LANGUAGE_ADDED = true;
                } else {
                    ENABLE_SPEED_ALERT_FEATURE = true;
                    ENABLE_USER_INFO_FEATURE = true;
                    ENABLE_TIMESYNC = true;
                    ENABLE_PSENSOR_FEATURE = false;
                }

                // time sync is not offered when editing the SD card copy
                if (mStorageType == 3) {
                    ENABLE_TIMESYNC = false;
                }
                ENABLE_RECORDTIME_INTEGRATED = true;
                ENABLE_FORMAT_MESSAGE_SHOW = true;
            }
        }

        insensitive_str = getString(R.string.configuration_insensitive);
        sensitive_str = getString(R.string.configuration_sensitive);
        bright_str = getString(R.string.configuration_bright);
        normal_str = getString(R.string.normal);
        quieter_str = getString(R.string.configuration_quieter);
        louder_str = getString(R.string.configuration_louder);


        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
        if (mConfMode == 2) {
            setPreferenceScreen(createAppPreferenceHierarchy());
        } else if (mConfMode == 6) {
            setPreferenceScreen(createFWPreferenceHierarchy());
        }
        RemovePreviousPreference();

        if (InitDynamicPreference() < 0) {
            Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
        } else {
            InitPreferenceEvent();
        }
    }

    @SuppressWarnings("deprecation")
    private void initMainConfiguration(int err) {
        if(err < 0) {
            Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
        }
        insensitive_str = getString(R.string.configuration_insensitive);
        sensitive_str = getString(R.string.configuration_sensitive);
        bright_str = getString(R.string.configuration_bright);
        normal_str = getString(R.string.normal);
        quieter_str = getString(R.string.configuration_quieter);
        louder_str = getString(R.string.configuration_louder);


        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
        if (mConfMode == 2) {
            setPreferenceScreen(createAppPreferenceHierarchy());
        } else if (mConfMode == 6) {
            setPreferenceScreen(createFWPreferenceHierarchy());
        }
        RemovePreviousPreference();

        if (InitDynamicPreference() < 0) {
            Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
        } else {
            InitPreferenceEvent();
        }
    }

    public void add_button_preference() {
        FrameLayout grandFather = (FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content);
        LinearLayout main_control = new LinearLayout(this);
        main_control.setOrientation(LinearLayout.VERTICAL);
        main_control.setGravity(Gravity.BOTTOM);

        View buttonView = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, main_control);
        ViewGroup contentFrame = (ViewGroup)getListView().getParent();
        contentFrame.setPadding(0, 0, 0, PTA_Application.dpTopx(75));

        buttonView.findViewById(R.id.alarm_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSetTimeInfo();
                if (mWifiIpStr != null) {
                    iniVersion.save(); //for ui changed information
                    mUploadAsyncTask = new UploadAsyncTask();
                    mUploadAsyncTask.execute();
                } else {
                    if (mStorageType == 3) {
                        iniVersion.save(); //for ui changed information
                        Intent intent = new Intent();
                        intent.putExtra("CHANGE_VERSION_FILE", mIsChangeVersionFile);
                        setResult(3004, intent);
                        finish();
                    } else {
                        iniConfig.save();
                        finish();
                    }
                }
            }
        });

        Button cancel = (Button)buttonView.findViewById(R.id.alarm_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGotoFileListBack == true)
                {
                    Intent intent = new Intent();
                    setResult(200000, intent);
                }
                finish();
            }
        });

        grandFather.addView(buttonView);
    }

    public int upload_blackvue_version() {
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        DataInputStream dis = null;
        String version_ver = null;
        String lineEnd = "\r\n";
        String hyphens = "-----";
        String boundary = "*****";
        int bytesAvailable, bufferSize;
        byte[] buffer;
        int maxBufferSize = 1 * 1024 * 1024;
        String urlString;

        if (PTA_Application.mIsAuthRequired) {
            urlString = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr +":" + String.valueOf(mWifiPortVal) + "/upload.cgi" ;
        } else {
            urlString = "http://" + mWifiIpStr +":" + String.valueOf(mWifiPortVal) + "/upload.cgi" ;
        }
        try{
            Log.e("BlackVue","Inside second Method");
            String trackingPath = mNetVersionIniPath;

            FileInputStream fileInputStream = new FileInputStream(new File(trackingPath));

            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);

            dos = new DataOutputStream(conn.getOutputStream());

            Log.d("BlackVue", hyphens + boundary + lineEnd);
            dos.writeBytes(hyphens + boundary + lineEnd);
            String Value = "Content-Disposition: form-data; name=\"FileType\"" + lineEnd;
            Log.d("BlackVue", Value);
            dos.writeBytes(Value);
            Log.d("BlackVue", lineEnd);
            dos.writeBytes(lineEnd);
            String version_type = "version";
            Log.d("BlackVue", version_type);
            dos.writeBytes(version_type);

            Value = hyphens + boundary + lineEnd;
            Log.d("BlackVue", Value);
            dos.writeBytes(Value);
            Value = "Content-Disposition: form-data; name=\"FileData\"; filename=\""
                    + "version.bin" + "\"" + lineEnd;
            Log.d("BlackVue", Value);
            dos.writeBytes(Value);
            Value = "Content-Type: application/octet-stream" + lineEnd;
            Log.d("BlackVue", Value);
            dos.writeBytes(Value);
            Log.d("BlackVue", lineEnd);
            dos.writeBytes(lineEnd);

            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];

            // read file and write it into form...
            int size = fileInputStream.read(buffer, 0, bufferSize);

            while (0 < size) {
                dos.write(buffer, 0, bufferSize);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                size = fileInputStream.read(buffer, 0, bufferSize);
            }
            Log.d("BlackVue", lineEnd);
            dos.writeBytes(lineEnd);

            version_ver = iniVersion.getStringProperty("firmware", "version");
            if (version_ver != null)
            {
                // newer firmware expects a closing boundary
                if (Float.valueOf(version_ver) >= Float.valueOf("9.000"))
                {
                    Value = hyphens + boundary + hyphens + lineEnd;
                    Log.d("BlackVue", Value);
                    dos.writeBytes(Value);
                }
            }

            fileInputStream.close();

            dos.flush();
            dos.close();
        }
        catch (MalformedURLException ex){
            Log.e("BlackVue", "error: " + ex.getMessage(), ex);
            return -1;
        }
        catch (IOException ioe){
            Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
            return -1;
        }
        try  {
            dis = new DataInputStream(conn.getInputStream());
            String line;
            while ((line = dis.readLine()) != null) {
                Log.e("BlackVue", "Server Response" + line);
            }
            dis.close();
        } catch (IOException ioex){
            Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
        }

        return 0;
    }
}
