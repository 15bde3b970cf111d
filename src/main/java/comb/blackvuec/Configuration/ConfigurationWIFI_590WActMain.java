/*
 * Holds the state of a settings screen for a camera reached over a network connection, with model
 * names "590W2" and "590W1". It keeps the connection details, the INI file paths and objects, and
 * one field for each preference widget. Two Handlers take Bundle messages from background work and
 * turn them into dialogs. Most of those paths end the activity with result code 8011, 8012 or 100,
 * and set doGlobalCancel first. The date and time picker listeners fill mSetDateStr and
 * mSetTimeStr for manual time setting, and each one fills in the other value from the phone clock
 * if it has not been set yet.
 */
package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;
import comb.android.common.MutableBoolean;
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
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.CustomPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implements several listener interfaces so it can be registered as their callback target. The two
 * Handler fields below run on the thread whose Looper was current when the activity was
 * constructed.
 */
public class ConfigurationWIFI_590WActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {
    private static final String TAG = ConfigurationWIFI_590WActMain.class.getSimpleName();

    /**
     * Public, static and not final, so any code can reassign it. Its default equals mModel_2CH.
     */
    /**
     * Starts as "590W2" but is overwritten from the fw_model_name extra on the Wi-Fi path and on
     * the storage-type-3 path. It becomes null when that extra is absent. It is the first argument
     * passed to checkVersion.
     */
	/**
	 * Public and not final, so other code can reassign it. It is handed to
	 * PTA_Application.getApplicationFullModelName each time the hierarchy is built.
	 */
    public static String MODEL_NAME = "590W2";

    /**
     * These feature switches are static fields, so a change made through one instance applies to
     * every instance of this class in the process until it is changed again.
     */
    /************** 아래는 모델별 기능을 정의한다. **********/
    /// 과속알람 기능을 제공한다.
	/**
	 * These switches are public, static and not final, so one assignment affects every instance.
	 * createFWPreferenceHierarchy reads them while it builds the tree. A change therefore only
	 * shows up in a tree built after the change, never in one already on screen.
	 */
    //Speed Alerts
	/**
	 * Feature switch read by InitDynamicPreference. When false, both the speed alert voice
	 * checkbox and the speed alert dialog restore are skipped.
	 */
    /**
     * 속도경고 지원 여부
     */
    public static boolean ENABLE_SPEED_ALERT_FEATURE = true;
    /// USER 정보 입력기능을 제공한다.
    //Registration Information
	/**
	 * When false, userString from Tab3 is never passed to the user info dialog or its summary.
	 */
    /**
     * 사용자 정보 지원 여부
     */
    public static boolean ENABLE_USER_INFO_FEATURE = true;
    /**
     * The two model strings differ only in the last character, which presumably tells the
     * two-channel and one-channel variants apart.
     */
    private final String mModel_2CH = "590W2";
    private final String mModel_1CH = "590W1";


    /**
     * Turned on for every valid version, then forced off again when the storage type is 3.
     */
    public static boolean ENABLE_TIMESYNC = false;

    /**
     * True unless the version file's language is "Korea" or "Russian". It is evaluated only for
     * 590W1 or 590W2, so other models keep the previous value.
     */
    //Language setting
	/**
	 * Off as declared, so the language block, which reads from iniVersion and the old language
	 * array, does not run.
	 */
    /**
     * Language 기능 지원 여부
     */
    public static boolean ENABLE_LANGUAGE = false;

    public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;

	/// 녹화 화질을 변경 기능을 제공한다.
	//Video Quality
	/**
	 * Public, static and mutable, so it is shared by all instances; when false, the E_VideoQuality
	 * case leaves the summary untouched.
	 */
	/**
	 * Gates the VideoQuality restore. When off, the video quality list keeps whatever value it
	 * already held.
	 */
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;

    /// 녹화 분할의 단위 변경기능을 제공한다.
    public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE = true;

    /**
     * Enabled only for 590W1 or 590W2 when the firmware version string parses to at least 1.001.
     * For example, "1.002" enables it and "1.000" disables it.
     */
    //Front Camera Rotation(key = 'FrontRotate')
	/**
	 * Gates the FrontRotate checkbox. The ini value is still read and defaulted to "0" either way.
	 */
    /**
     * 전방카메라 화면 회전 지원 여부
     */
    public static boolean ENABLE_FRONT_CAMERA_ROTATION = false;

    /**
     * True only when the version file resolves to the 590W2 model type, and false for 590W1.
     */
	/**
	 * When true, the build adds a RearBrightness seek bar, a RearRec checkbox and a rear LED
	 * checkbox, and it gives the front brightness and the two LED checkboxes their front-specific
	 * titles.
	 */
    //Rear Camera Rotation, Rear Camera Brightness and Rear LED Setting
	/**
	 * Gates rear brightness, rear rotate and rear LED together. While false, those ini values are
	 * read but never parsed or compared, so missing keys cause no failure.
	 */
    /**
     * 후방카메라 적용여부
     */
    public static boolean ENABLE_REAR_CAMERA_FEATURE = false;

    /**
     * Follows the same rule as ENABLE_FORMAT_MESSAGE_SHOW: on the Wi-Fi path it is set for 590W
     * models only, and on the storage path for any valid version.
     */
    public static boolean ENABLE_RECORDTIME_INTEGRATED = false;

    /**
     * The ENABLE_* fields are static, so a value set by one onCreate stays in effect for the whole
     * process until another onCreate overwrites it. Each path reassigns only some of them, and the
     * rest keep whatever an earlier launch left. This one is set true on the Wi-Fi path only for
     * 590W1 or 590W2, but on the storage path for every valid version.
     */
	/**
	 * When true, the image setting, video quality and segment length lists each get a click
	 * listener that pops the SD card warning dialog. The default false attaches no such listener.
	 */
    //if changes only need memory format, show a warning dialog
    public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;

    /**
     * Only ever assigned true, and only on the 590W1 or 590W2 branches.
     */
	/**
	 * When true, a PARKINGEVENTVOICE checkbox is added to the speaker screen.
	 */
    //Parking Event Voice
	/**
	 * Gates the parking event voice checkbox restore.
	 */
    /**
     * 파킹 이벤트 알림
     */
    public static boolean ENABLE_PARKING_VOICE_EVENT = true;




	/**
	 * Application object used by the auto-rotation helpers, which read and write that setting
	 * through it.
	 */
    private PTA_Application mGlobApplication;
	/**
	 * Points at whichever prog2.ini file the most recent helper call opened; every helper replaces
	 * it.
	 */
    private INIFile AppIniConfig;

	/**
	 * Scratch array reused by several cases; it holds whichever string list was loaded last.
	 */
    private String[] PreferenceTextArray = null;
    /// set roi의 문자열을 설정한다.
	/**
	 * The six label strings are passed into the SeekBarPreference constructors at build time.
	 * Assigning new values to these fields afterwards does not reach seek bars that were already
	 * created.
	 */
    private String insensitive_str = null, sensitive_str = null;
    /// back light의 문자열을 설정한다.
    private String bright_str = null, normal_str = null;
    /// 음량의 문자열을 설정한다.
    private String quieter_str = null, louder_str = null;

    /**
     * Connection parameters for the camera: port, IP, credentials and MAC, held as plain fields
     * for the life of the activity.
     */
	/**
	 * Port used with the host in get_web_auth's AuthScope, so the credentials apply only to that
	 * host and port.
	 */
    private int mWifiPortVal;
    /**
     * A non-null value selects the Wi-Fi path for the whole onCreate, and null selects the storage
     * path. It is also the host part of the download URL.
     */
	/**
	 * Non-null means the screen works over Wi-Fi. This picks the network ini path and allows the
	 * current-SSID lookup for the access point settings.
	 */
    /**
     * Only tested for null. A non-null value makes the access point listener derive a default
     * SSID, while null makes it store the entered SSID as it is.
     */
	/**
	 * A non-null value is treated as being connected over Wi-Fi: it changes how the back key and
	 * finish() behave.
	 */
    /**
     * Host passed to download_from_http_with_auth by httpGetAsyncTask.
     */
    private String mWifiIpStr;
    /**
     * Like mPasswordStr and mMacStr, it is filled only on the Wi-Fi path.
     */
    private String mIdStr;
    private String mPasswordStr;
	/**
	 * Must be non-empty, together with the firmware model, before the current SSID is looked up.
	 */
    /**
     * Its colons are stripped, and the characters from index 6 on, upper-cased, form the suffix of
     * the default access point SSID. It needs at least six characters left after removing colons,
     * or substring throws.
     */
    private String mMacStr;
    /**
     * Set only on the storage path, and only when the "path" extra is non-empty.
     */
    private String mDefaultExternalRootPath;
    /**
     * Parsed as a float to compare against the 1.001 threshold for front-camera rotation.
     */
    /// 1.001 등
    private String mFWVersionName;
    /// 590W1, 590W2 등
	/**
	 * Compared with "590W2" to choose the resolution arrays. It must be non-null before the
	 * hierarchy is built, because equals is called on it and a null value would throw
	 * NullPointerException.
	 */
	/**
	 * Read only by the E_ImageSetting case, which calls equals on it, so it must be non-null
	 * before that category arrives.
	 */
	/**
	 * Compared with "590W2"; for that model the sports mode UI update is skipped.
	 */
    /**
     * Compared against "590W2" in the image setting listener. It must be non-null before an image
     * setting change, or equals throws NullPointerException inside the handler.
     */
    private String mFWModelName;
    /**
     * Read from the local/option key of the version file on both paths.
     */
    private String mFWOptionName;
    private String mFWConfVersionName;
    /**
     * Comes from the "storage" extra. A value of 3 selects net_config.ini and net_version.bin
     * directly under the given root path, disables time sync and adds the button preference in FW
     * mode. Any other value uses Config/version.bin and Config/config.ini under the root.
     */
    private int mStorageType;
    /**
     * Obtained from PTA_Application.getAmbaManager only for 590W1 or 590W2 with a non-null
     * configuration version name. It stays null otherwise.
     */
    /**
     * Shared by the time, language and upload tasks. After a successful command the time and
     * language tasks close it and set it to null. A later time or language task then gets -1 and
     * posts its Fail message, and the upload task skips saveSetting.
     */
    private CommuManager mCommuManager;
    /// 2: APP, 6: FW
	/**
	 * Only the value 6 makes createFWPreferenceHierarchy add any controls. Any other value yields
	 * an empty root.
	 */
	/**
	 * Selects which part of InitDynamicPreference runs. Only 2 and 6 load anything; any other
	 * value returns 0 with no widget changed.
	 */
    /**
     * Selects which listeners InitPreferenceEvent installs: 2 for the Wi-Fi signal checker only,
     * and 6 for the full settings set. Any other value installs only the shared-preference
     * listener.
     */
	/**
	 * Only the values 2 and 6 change behaviour here, in onKeyDown.
	 */
    private int mConfMode;
    /**
     * Paths for the config and version INI files, with separate network and SD copies of each.
     * iniConfig and iniVersion hold the parsed objects.
     */
    /**
     * Both net paths point into the app's own files directory. The version file must already exist
     * there, or the activity shows an error and closes.
     */
	/**
	 * Path of the ini opened when mWifiIpStr is set.
	 */
    private String mNetConfigIniPath;
	/**
	 * Path of the ini opened when mWifiIpStr is null.
	 */
    private String mSDConfigIniPath;
    private String mNetVersionIniPath;
    private String mSDVersionIniPath;

	/**
	 * Upload task, if any; onPause cancels it so it does not keep running after the screen is
	 * left.
	 */
    private UploadAsyncTask mUploadAsyncTask	= null;
    /// FileList 에서 Configration 으로 왔어요.
    private boolean mGotoFileListBack = false;

    private CustomListPreference TimeZoneList = null;

    /**
     * Starts at -1, which is not a valid list index, so it can be told apart from any real
     * selection.
     */
	/**
	 * Index of the restored time zone entry. It stays -1 until a mode 6 load sets it.
	 */
    // Time zone support
    private int mSelectedTimeZone = -1;
	/**
	 * Raw GpsSync string from Tab1, kept after loading alongside the two time setting checkboxes.
	 */
    /**
     * GpsSync value as last read, compared in saveSetTimeInfo with "1" in the manual branch and
     * with "0" in the GMT branch to detect a switch between the two time modes.
     */
    private String mGpsSync = "";
	/**
	 * Daylight state as loaded, kept alongside the checkbox.
	 */
    /**
     * Daylight state as last read; saveSetTimeInfo writes Daylight and TimeSet only when the
     * checkbox differs from this.
     */
    private boolean mDaylightChecked = false;


    private CheckBoxPreference ProfileTypeCheckBox = null;

	// AdvancedSettings
    /**
     * The mapping is inverted: ticked shows enabled in the summary but writes "0", and unticked
     * writes "1".
     */
    // BlackVue WiFi Signal Checker를 OFF 시키기 위한 체크박스
    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;

	//Time Setting
	// Basic Settings
    /**
     * These two checkboxes pick the branch in saveSetTimeInfo. Manual is tested first, so it wins
     * if both are checked, and neither checked writes TimeSet 0.
     */
    private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
	/**
	 * Opens the date picker. It starts disabled, and its summary shows the yyyy-MM-dd pattern
	 * until something else replaces it.
	 */
    private CustomPreference mDateSettingPreferene = null;
    private CustomPreference mTimeSettingPreferene = null;

	/**
	 * The GPS time sync toggle. The time screen's click listener can force it on when manual time
	 * is checked but no date or time was picked.
	 */
    private CheckBoxPreference mGMTSettingEnableCheckBox = null;
	/**
	 * Its entry values are matched against the TimeZone string from the ini to find the index to
	 * select.
	 */
    /**
     * Its handler only refreshes the summary from the chosen entry's index and never writes
     * iniConfig.
     */
    // 타임존 선택 리스트 박스
    /**
     * saveSetTimeInfo compares this list's selected index with mSelectedTimeZone, which starts at
     * -1, to decide whether TimeZone must be written.
     */
    private CustomListPreference TimeZoneOffsetList = null;
    /**
     * Its handler accepts the change without writing iniConfig, so the value ends up only in the
     * shared preferences.
     */
    // Dayligth 사용 체크박스
    private CheckBoxPreference DaylightCheckBox = null;

	//Image Setting
	// Camera Settings
    // 이미지 크기 선택 리스트 박스
    private CustomListPreference ImageSettingList = null;

    // 영상 화질 선택 리스트 박스
    /**
     * Both lists are disabled in sports mode and shown with fixed summaries instead of their
     * stored values.
     */
    private CustomListPreference VideoQualityList = null;

    // 야간 화질 개선 체크박스
    private CheckBoxPreference NightVisionCheckBox = null;
	/**
	 * The seek position it receives is the stored front brightness plus one.
	 */
    /**
     * Shows a value one above what is stored: bar position 5 is saved as FrontBrightness "4",
     * while the summary receives 5.
     */
    // SeekBar 폼을 가진 Preference
    private SeekBarPreference BrightnessSeekBar = null;
    /**
     * Uses the same minus-one shift, saved as RearBrightness, and is hooked only when
     * ENABLE_REAR_CAMERA_FEATURE is true.
     */
    // SeekBar 폼을 가진 Preference - 후방용
    private SeekBarPreference BrightnessSeekBar_Rear = null;

	// Record Settings
    // 연속녹화 체크박스
    private CheckBoxPreference NormalRecordCheckBox = null;
    // 자동주차모드 체크박스
    private CheckBoxPreference AutoParkingCheckBox = null;
    // 음성녹음 사용
    private CheckBoxPreference VoiceRecordCheckBox = null;
    // 날짜 표기 설정 체크박스
    private CheckBoxPreference DateDisplayCheckBox = null;
    // Speed/Alert 단위 설정
    private CustomListPreference SpeedUnitList = null;

    /**
     * Entry values are stored unchanged as RecordTime, but the summary index is one less, so value
     * "3" shows entry index 2.
     */
    // 일반 녹화 시간 설정
    private CustomListPreference NormalRecordTimeList = null;
    // 전방카메라 영상회전 설정
    private CheckBoxPreference FrontCameraRotateRecordCheckBox = null;
    // 후방카메라 영상회전 설정
    private CheckBoxPreference RearCameraRotateRecordCheckBox = null;

    // 일반모드 컬러 설정
    private CheckBoxPreference LEDNormalModeColorCheckBox = null;
    // 파킹모드 컬러 설정
    private CheckBoxPreference LEDParkingModeColorCheckBox = null;

    // 후방녹화 상태 설정
    private CheckBoxPreference LEDRearCheckBox = null;


	//GSENSOR
	// Recorder Settings
    private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
    private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
    private SeekBarPreference NormalGSensorFrontBackSeekBar = null;

    private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
    private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
    private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;

    private SeekBarPreference MotionDetectionSeekBar = null;

	//Other
	// LED Settings
    // 녹화 상태 설정
    private CheckBoxPreference LEDRecordStateCheckBox = null;


	// Speaker Settings
    // 시작 안내 설정
    private CheckBoxPreference StartGuideCheckBox = null;
    // 일반 녹화 시작 설정
    private CheckBoxPreference NormalRecordStartCheckBox = null;
    // 이벤트 녹화 시작 설정
    private CheckBoxPreference EventRecordStartCheckBox = null;
    // 녹화모드변경 설정
    private CheckBoxPreference RecordModeChangeCheckBox = null;

    // 종료 안내 설정
    private CheckBoxPreference FinishGuideCheckBox = null;

    // 속도경고 음성 설정
    private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
    // 파킹 이벤트 음성 설정
    private CheckBoxPreference ParkingEventVoiceCheckBox = null;

    private SeekBarPreference VolumeSeekBar = null;

    // 자동 리부팅 사용 설정
    private CheckBoxPreference mScheduleRebootCheckBox = null;
    /**
     * Stored unchanged as ScheduledRebootTime, with the summary index set to the value minus one,
     * like the record time list.
     */
    // 자동 리부팅 시간 설정
    private CustomListPreference mScheduleRebootTimeList = null;

	// Additional Settings
    /**
     * Delivers its value as one string "mode####km####mile". The listener splits it, stores
     * kmLimit, mileLimit and SpeedAlert in Tab3, and pushes the parts back into the dialog.
     */
    // 속도경고 다이얼로그
    private SpeedAlertPreference SpeedAlertDialog = null;
    /**
     * Its new value is stored whole as userString in section Tab3 and then pushed back into the
     * dialog and the summary.
     */
    // 내 정보 다이얼로그
    private UserInfoDialog mUserInfoDialog = null;

	//AP
    /**
     * Delivers "ssid####password". The password is stored encoded with PittaCrypto, and the SSID
     * is stored as typed, in section Wifi.
     */
    private AuthConfigurationPreference mAPAuthConfiguration = null;

	//Wifi Power Saving Enable
    /**
     * Mapped to WifiSleepMode in section Wifi, with "1" when ticked and "0" otherwise.
     */
    private CheckBoxPreference OnWifiSleepModeCheckBox = null;

	/**
	 * Read by the time screen's click listener (section Tab1, key GpsSync). It must be loaded
	 * before the user opens that screen, or the lookup runs on a null reference.
	 */
	/**
	 * Reopened on every InitDynamicPreference call, replacing any earlier instance.
	 */
    /**
     * Main configuration held in memory. Listeners write keys into sections Tab1 (recording and
     * image), Tab3 (LED, voice, speed alert, user string, reboot) and Wifi, and each writing
     * handler calls save at once, so edits do not wait for the screen to close.
     */
	/**
	 * Target for preference changes, stored under sections "Tab1" (brightness), "Tab2" (sensors)
	 * and "Tab3" (volume); it is saved after every single change.
	 */
    /**
     * Dereferenced without a null check by saveSetTimeInfo and sportsModeUIUpdate, so it must be
     * loaded before either runs.
     */
    private INIFile iniConfig = null;
    /**
     * Holds the parsed version file. It is read for firmware/model, config/version,
     * firmware/language and local/option.
     */
	/**
	 * Source of the firmware model and language strings. It is read only in the language block and
	 * in the Wi-Fi SSID lookup.
	 */
    /**
     * Read for the firmware model when deriving the default SSID, and written with the chosen
     * language. It is never saved in this class; mIsChangeVersionFile only records that it
     * changed.
     */
    private INIFile iniVersion = null;

    /**
     * Set to true on every handler path below that finishes the activity, just before finish() is
     * called.
     */
    private boolean doGlobalCancel = false;
	// GUI LANGUAGE ///////////////////////////////////////////////////////////////
    /**
     * Null-checked before use, so the screen may lack a language list even when ENABLE_LANGUAGE is
     * true.
     */
    // 언어 설정
    private CustomListPreference LanguageList = null;
    /**
     * Set to true once the language listener changes iniVersion in memory. Nothing here resets it
     * or writes the version file.
     */
    /**
     * When true, UploadAsyncTask uploads the version file before the config file.
     */
    private boolean mIsChangeVersionFile = false;


    /**
     * mSetDateStr holds eight digits "yyyyMMdd" and mSetTimeStr holds four digits "HHmm". The two
     * flags record whether each has been filled, so whichever picker is used first also fills the
     * other from the current clock.
     */
    /**
     * Picked date and time pieces. saveSetTimeInfo joins them with current-clock pieces, so they
     * must be 8 and 4 digits to keep the 12-digit yyyyMMddHHmm SetTime layout.
     */
    private String mSetDateStr = "";
    private String mSetTimeStr = "";
	/**
	 * Both flags are read only by the time screen's listener, and this method never sets them.
	 * While both are false, that listener may switch manual time off and GPS sync on.
	 */
    private boolean mIsSetTime = false;
    private boolean mIsSetDate = false;

    // Handles the result of uploading the configuration to the device.
    /**
     * UploadAsyncTask posts to uiHander, while the time and language tasks post to uiHandler.
     */
    final Handler uiHander = new Handler() {
        // Reads the "type" string from the message Bundle and handles only "UploadSuccess" and
        // "UploadFail". Any other value falls through with no effect.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle b = msg.getData();
            String type = b.getString("type");
            if (type.compareTo("UploadSuccess") == 0) {
                if (mCommuManager != null) {
                    // The listener is detached before the manager is closed, so the closing
                    // connection no longer reports data changes to this activity.
                    mCommuManager.setOnExternalDataChangeListener(null);
                    try {
                        // Blocks the thread running this handler for one second before close() is
                        // called. An interrupt only prints the trace and carries on to close.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        mCommuManager.close();
                        // Reached only when close() returns normally. On CommuTimeoutException the
                        // field keeps its old reference.
                        mCommuManager = null;
                    } catch (CommuTimeoutException e) {
                        e.printStackTrace();
                    }
                }
                View.OnClickListener li = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent resultIntent = new Intent();
                        // Result 8011 is shared with the upload-failure and auto-sync paths, so
                        // the caller gets the same code whether the upload succeeded or failed.
                        setResult(8011, resultIntent);
                        doGlobalCancel = true;
                        finish();
                    }

                };

                String msg_str = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
                CustomDialog info = new CustomDialog(ConfigurationWIFI_590WActMain.this, R.drawable.dinfo, "", msg_str, li, false);
                info.show();
            } else if (type.compareTo("UploadFail") == 0) {
                String msg_str = getString(R.string.wifi_fw_error);
                View.OnClickListener li;
                li = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent resultIntent = new Intent();
                        setResult(8011, resultIntent);
                        doGlobalCancel = true;
                        finish();
                    }
                };
                CustomDialog info = new CustomDialog(ConfigurationWIFI_590WActMain.this, R.drawable.dinfo, "", msg_str, li, false);
                // With cancel disabled, the button is the only way to close this dialog, so the
                // activity always finishes through li.
                info.setCancelable(false);
                info.show();
            }

        }
    };


    /**
     * Checks two independent keys. "wifi_message_type" is checked first and "type" second, and a
     * message may carry either or both, each read after a null check.
     */
    final Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle b = msg.getData();

            String wifi_message_type = b.getString("wifi_message_type");
            if (wifi_message_type != null) {
                if (wifi_message_type.compareTo("no_signal_end") == 0) {

                }
            }

            String type = b.getString("type");
            if (type != null) {
                // "CommuStateChanged" is accepted but changes nothing here.
                if (type.compareTo("CommuStateChanged") == 0) {

                } else if (type.compareTo("CommuStreamError") == 0) {
                    // A stream error ends the activity right away with result 8012 and shows no
                    // dialog.
                    Intent resultIntent = new Intent();
                    setResult(8012, resultIntent);
                    doGlobalCancel = true;
                    finish();
                } else if (type.compareTo("AutoSyncSuccess") == 0) {
                    // Unlike the upload-success path, this only detaches the listener. It does not
                    // sleep, close the manager or clear the field.
                    if (mCommuManager != null) {
                        mCommuManager.setOnExternalDataChangeListener(null);
                    }
                    String msg_str = getString(R.string.success_of_auto_sync);
                    View.OnClickListener li;
                    li = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Two dialogs in sequence. Dismissing the success notice opens the
                            // reboot notice, and only that second button sets 8011 and finishes.
                            View.OnClickListener li = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent resultIntent = new Intent();
                                    setResult(8011, resultIntent);
                                    doGlobalCancel = true;
                                    finish();
                                }

                            };

                            String msg_str = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
                            CustomDialog info = new CustomDialog(ConfigurationWIFI_590WActMain.this, R.drawable.dinfo, "", msg_str, li, false);
                            info.show();
                        }
                    };
                    CustomDialog info = new CustomDialog(ConfigurationWIFI_590WActMain.this, R.drawable.dinfo, "", msg_str, li, false);
                    info.setCancelable(false);
                    info.show();
                } else if (type.compareTo("AutoSyncFail") == 0) {
                    // This constructor overload takes true and false instead of a listener. The
                    // activity stays open, so the user can try again.
                    String msg_str = getString(R.string.failed_to_auto_sync);
                    CustomDialog error = new CustomDialog(ConfigurationWIFI_590WActMain.this, R.drawable.dinfo, "", msg_str, true, false);
                    error.show();
                } else if (type.compareTo("LanguageChangeSuccess") == 0) {
                    // The listener is detached here too. The positive button then returns result
                    // 100 instead of 8011.
                    if (mCommuManager != null) {
                        mCommuManager.setOnExternalDataChangeListener(null);
                    }
                    String msg_str = getString(R.string.success_of_language_change);
                    new AlertDialog.Builder(ConfigurationWIFI_590WActMain.this).setCancelable(false).setIcon(R.drawable.dinfo).setMessage(msg_str)
                    .setPositiveButton(getString(R.string.str_yes), new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dlgInterface, int which) {
                            dlgInterface.dismiss();
                            Intent resultIntent = new Intent();
                            setResult(100, resultIntent);
                            ConfigurationWIFI_590WActMain.this.finish();
                        }
                    })
                    .show();
                } else if (type.compareTo("LanguageChangeFail") == 0) {
                    // On failure the builder is left cancelable by default and the button only
                    // dismisses, so the activity and its connection stay as they were.
                    String msg_str = getString(R.string.failed_to_language_change);
                    new AlertDialog.Builder(ConfigurationWIFI_590WActMain.this).setIcon(R.drawable.dinfo).setMessage(msg_str)
                    .setPositiveButton(getString(R.string.str_yes), new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dlgInterface, int which) {
                            dlgInterface.dismiss();
                        }
                    })
                    .show();
                }
            }
        }
    };

	/**
	 * Both listeners are passed to the picker dialogs at the moment the dialogs are created, so
	 * they must be assigned before the user taps Set date or Set time.
	 */
    private DatePickerDialog.OnDateSetListener dateSetlistener = new DatePickerDialog.OnDateSetListener() {
        // Stores the chosen date and shows it in the summary. monthOfYear is zero-based, so
        // monthOfYear 0 with dayOfMonth 7 gives "0107" as the last four digits of mSetDateStr and
        // "-01-07" at the end of the summary.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mIsSetDate = true;
            mSetDateStr  = String.format("%04d%02d%02d", year, (monthOfYear + 1), dayOfMonth);
            mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth));
        // Fill in the current time if none was chosen yet
        if (mIsSetTime == false) {
            // Calendar.getInstance() reads the phone's clock in its default time zone, so the time
            // filled in here is the phone's local time.
            Calendar cal = Calendar.getInstance();
            int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            mIsSetTime = true;
            // %02d pads to two digits, so hour 9 and minute 5 become "0905" in storage and "09:05"
            // in the summary.
            mSetTimeStr = String.format("%02d%02d", hourOfDay, minute);
            mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hourOfDay, minute));
        }
        }
    };

    private TimePickerDialog.OnTimeSetListener timeSetlistener = new TimePickerDialog.OnTimeSetListener() {
        // Mirror of dateSetlistener. It stores the chosen time and, if no date was picked yet,
        // fills the date from the phone clock.
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mIsSetTime = true;
            mSetTimeStr = String.format("%02d%02d", hourOfDay, minute);
            mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hourOfDay, minute));
        // Fill in the current date if none was chosen yet
        if (mIsSetDate == false) {
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
            mIsSetDate = true;
            // Calendar.MONTH is also zero-based, hence the +1. The result matches the eight-digit
            // format written by dateSetlistener.
            mSetDateStr  = String.format("%04d%02d%02d", year, (month + 1), dayOfMonth);
            mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, (month + 1), dayOfMonth));
        }
    }
    };

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        // Does not call super. It applies resid with force set to true, so the style's attributes
        // overwrite any the theme already holds.
        theme.applyStyle(resid, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PTA_Application.setStatusBarColor(this);
        this.mGlobApplication = (PTA_Application) this.getApplicationContext();

        // A value of 2 forces portrait, 1 forces landscape, and any other value lets the system
        // choose.
        int accept_rotation = mGlobApplication.isAutoRotation();

        if(accept_rotation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if(accept_rotation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // getExtras() is dereferenced directly, so the launching intent must carry extras.
        this.mStorageType = this.getIntent().getExtras().getInt("storage");

        // Bundle.getInt returns 0 for a missing key. A missing "mode" therefore leaves mConfMode
        // at 0, and no preference screen is set later.
        this.mConfMode = 0;
        this.mConfMode = this.getIntent().getExtras().getInt("mode"); /// 2: APP, 6: FW
        this.mWifiIpStr = this.getIntent().getExtras().getString("ip");
        // Wi-Fi path. The device's own model, firmware and configuration version names arrive as
        // extras, and the version file is read from app storage.
        if(this.mWifiIpStr != null) {
            this.mWifiPortVal = this.getIntent().getExtras().getInt("port");
            this.mIdStr = this.getIntent().getExtras().getString("auth_id");
            this.mPasswordStr = this.getIntent().getExtras().getString("auth_password");
            this.mMacStr = this.getIntent().getExtras().getString("mac");
            this.mGotoFileListBack = this.getIntent().getExtras().getBoolean("goto_filelist_back");
            String package_name = this.getPackageName();
            this.mNetConfigIniPath = "/data/data/" + package_name + "/files/net_config.ini";
            this.mNetVersionIniPath = "/data/data/" + package_name + "/files/net_version.bin";
            this.mFWModelName = this.getIntent().getExtras().getString("fw_model_name"); /// device 모델명
            MODEL_NAME = mFWModelName;
            this.mFWVersionName = this.getIntent().getExtras().getString("fw_ver_name"); /// device 펌웨어 버전명
            this.mFWConfVersionName = this.getIntent().getExtras().getString("fw_conf_name"); /// configuration 펌웨어 버전명

            // The listener is attached only when both the model name and the configuration version
            // name are present and the model is 590W1 or 590W2.
            if(this.mFWModelName != null && mFWConfVersionName != null) {
                if(this.mFWModelName.equals("590W1") || this.mFWModelName.equals("590W2") ) {
                    this.mCommuManager = PTA_Application.getAmbaManager();
                    if(mCommuManager != null) {
                        this.mCommuManager.setOnExternalDataChangeListener(this);
                    }
                }
            }

            // Without the version file nothing below can be decided. The method shows the error,
            // finishes, and returns so that no setup runs on a closing activity.
            if(!(new File(this.mNetVersionIniPath)).exists()) {
                Toast toast = Toast.makeText(this, this.getString(R.string.conf_file_error), Toast.LENGTH_LONG);
                toast.show();
                this.finish();
                return;
            }

            this.iniVersion = new INIFile(this.mNetVersionIniPath, true);

            String model_name = iniVersion.getStringProperty("firmware", "model");
            String scenario_name = iniVersion.getStringProperty("config", "version");
            String language_name = iniVersion.getStringProperty("firmware", "language");
            this.mFWOptionName = iniVersion.getStringProperty("local", "option");

            // A valid version drives the feature flags. Otherwise checkVersion classifies the
            // mismatch, and known codes stop setup behind a dialog.
            if(this._IsValidConfigVersion(model_name, scenario_name, language_name)) {
                GlobalDefine.EnDeviceModelType nDeviceModelType = mGlobApplication.ToModelType(model_name, scenario_name, language_name);
                // Models other than 590W1 and 590W2 get only these three flags. Every other
                // ENABLE_* flag keeps its previous static value.
                if(nDeviceModelType != GlobalDefine.EnDeviceModelType.EnDeviceModelType590W1 &&
                        nDeviceModelType != GlobalDefine.EnDeviceModelType.EnDeviceModelType590W2) {
                    ENABLE_SPEED_ALERT_FEATURE = true;
                    ENABLE_USER_INFO_FEATURE = true;
                    ENABLE_TIMESYNC = true;
                } else {
                    ENABLE_SPEED_ALERT_FEATURE = true;
                    ENABLE_USER_INFO_FEATURE = true;
                    ENABLE_TIMESYNC = true;
                    // language_name comes from firmware/language in the version file. For example,
                    // "English" enables the language option and "Korea" disables it.
                    if(language_name.equals("Korea") || language_name.equals("Russian")) {
                        ENABLE_LANGUAGE = false;
                    } else {
                        ENABLE_LANGUAGE = true;
                    }
                    ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
                    ENABLE_RECORD_UNIT_TIME_FEATURE = true;
                    if(nDeviceModelType == GlobalDefine.EnDeviceModelType.EnDeviceModelType590W2) {
                        ENABLE_REAR_CAMERA_FEATURE = true;
                    } else {
                        ENABLE_REAR_CAMERA_FEATURE = false;
                    }
                    ENABLE_RECORDTIME_INTEGRATED = true;
                    ENABLE_FORMAT_MESSAGE_SHOW = true;
                    ENABLE_PARKING_VOICE_EVENT = true;

                    // The comparison is numeric after float parsing. For example, "1.01" gives
                    // 1.01, which is at least 1.001, so rotation is enabled.
                    if(Float.compare(Float.parseFloat(this.mFWVersionName), 1.001f) >= 0) {
                        ENABLE_FRONT_CAMERA_ROTATION = true;
                    } else {
                        ENABLE_FRONT_CAMERA_ROTATION = false;
                    }
                }
            } else {
                // Return codes map to messages as follows: 1 shows the app-too-old message, 2 and
                // -1 show the low-disk-version message, and -3 and -2 show the configuration-file
                // error. A result of 0 or any other code falls through and setup continues.
                int nRetVal = mGlobApplication.checkVersion(MODEL_NAME, model_name, scenario_name, language_name);
                if(nRetVal != 0) {
                    if(nRetVal == 1) {
                        String msg = this.getString(R.string.low_app_version_error);
                        // The dialog is not cancelable, so back does not close it. Only the Yes
                        // button leaves, and it finishes the activity. The return after show()
                        // keeps onCreate from building preferences behind the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(msg).setCancelable(false)
                                .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ConfigurationWIFI_590WActMain.this.finish();
                                        return;
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                        return;
                                    }
                                });
                        AlertDialog ad = builder.create();
                        ad.setIcon(R.drawable.dinfo);
                        ad.show();
                        return;
                    } else if(nRetVal == 2) {
                        String msg = this.getString(R.string.low_disk_version_error);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(msg).setCancelable(false)
                                .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ConfigurationWIFI_590WActMain.this.finish();
                                        return;
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                        return;
                                    }
                                });

                        AlertDialog ad = builder.create();
                        ad.setIcon(R.drawable.dinfo);
                        ad.show();
                        return;
                    } else if(nRetVal == -1) {
                        String msg = this.getString(R.string.low_disk_version_error);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(msg).setCancelable(false)
                                .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ConfigurationWIFI_590WActMain.this.finish();
                                        return;
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                        return;
                                    }
                                });
                        AlertDialog ad = builder.create();
                        ad.setIcon(R.drawable.dinfo);
                        ad.show();
                        return;
                    } else if(nRetVal == -3) {
                        String msg = this.getString(R.string.conf_file_error);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(msg).setCancelable(false)
                                .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ConfigurationWIFI_590WActMain.this.finish();
                                        return;
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                        return;
                                    }
                                });
                        AlertDialog ad = builder.create();
                        ad.setIcon(R.drawable.dinfo);
                        ad.show();
                        return;
                    } else if(nRetVal == -2) {
                        String msg = this.getString(R.string.conf_file_error);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(msg).setCancelable(false)
                                .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ConfigurationWIFI_590WActMain.this.finish();
                                        return;
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                        return;
                                    }
                                });
                        AlertDialog ad = builder.create();
                        ad.setIcon(R.drawable.dinfo);
                        ad.show();
                        return;
                    }
                }
            }
            String downUrlStr = null;
            if(PTA_Application.mIsAuthRequired) {
                downUrlStr = "http://" + this.mWifiIpStr + ":" + String.valueOf(this.mWifiPortVal) + "/Config/config.ini";
            } else {
                downUrlStr = "http://" + this.mWifiIpStr + ":" + String.valueOf(this.mWifiPortVal) + "/Config/config.ini";
            }

            // execute() returns at once, so onCreate returns here and the preference screen is
            // built once the download ends, through initMainConfiguration.
            httpGetAsyncTask httpTask = new httpGetAsyncTask();
            httpTask.setUrl(downUrlStr);
            httpTask.execute();
            return;
        } else {
            // Storage path. A null or empty "path" skips the version file, the flags and the
            // dialogs, and goes straight to preference building with the storage paths left null.
            String strDefaultExternalRootPath = this.getIntent().getExtras().getString("path");
            if (strDefaultExternalRootPath != null && strDefaultExternalRootPath.compareTo("") != 0) {
                // Storage type 3 uses the net_* file names directly under the root and takes the
                // firmware names from the extras. The other branch leaves them unset.
                if (this.mStorageType == 3) {
                    this.mSDConfigIniPath = strDefaultExternalRootPath + "net_config.ini";
                    this.mSDVersionIniPath = strDefaultExternalRootPath + "net_version.bin";
                    this.mDefaultExternalRootPath = strDefaultExternalRootPath;
                    this.mFWModelName = this.getIntent().getExtras().getString("fw_model_name"); /// device 모델명
                    MODEL_NAME = mFWModelName;
                    this.mFWVersionName = this.getIntent().getExtras().getString("fw_ver_name"); /// device 펌웨어 버전명
                    this.mFWConfVersionName = this.getIntent().getExtras().getString("fw_conf_name"); /// configuration 펌웨어 버전명
                } else {
                    // Other storage types expect a Config folder under the root, for example
                    // "<root>/Config/version.bin".
                    this.mSDVersionIniPath = strDefaultExternalRootPath + "/Config/version.bin";
                    this.mSDConfigIniPath = strDefaultExternalRootPath + "/Config/config.ini";
                    this.mDefaultExternalRootPath = strDefaultExternalRootPath;
                }

                this.iniVersion = new INIFile(this.mSDVersionIniPath, true);

                String model_name = iniVersion.getStringProperty("firmware", "model");
                String scenario_name = iniVersion.getStringProperty("config", "version");
                String language_name = iniVersion.getStringProperty("firmware", "language");
                this.mFWOptionName = iniVersion.getStringProperty("local", "option");

                // Same flag rules as the Wi-Fi path, except for the adjustments made after the
                // model branches below.
                if(this._IsValidConfigVersion(model_name, scenario_name, language_name)) {
                    GlobalDefine.EnDeviceModelType nDeviceModelType = mGlobApplication.ToModelType(model_name, scenario_name, language_name);
                    if(nDeviceModelType != GlobalDefine.EnDeviceModelType.EnDeviceModelType590W1 &&
                            nDeviceModelType != GlobalDefine.EnDeviceModelType.EnDeviceModelType590W2) {
                        ENABLE_SPEED_ALERT_FEATURE = true;
                        ENABLE_USER_INFO_FEATURE = true;
                        ENABLE_TIMESYNC = true;
                    } else {
                        ENABLE_SPEED_ALERT_FEATURE = true;
                        ENABLE_USER_INFO_FEATURE = true;
                        ENABLE_TIMESYNC = true;
                        if(language_name.equals("Korea") || language_name.equals("Russian")) {
                            ENABLE_LANGUAGE = false;
                        } else {
                            ENABLE_LANGUAGE = true;
                        }
                        ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
                        ENABLE_RECORD_UNIT_TIME_FEATURE = true;
                        if(nDeviceModelType == GlobalDefine.EnDeviceModelType.EnDeviceModelType590W2) {
                            ENABLE_REAR_CAMERA_FEATURE = true;
                        } else {
                            ENABLE_REAR_CAMERA_FEATURE = false;
                        }
                        ENABLE_PARKING_VOICE_EVENT = true;

                        if(this.mFWVersionName != null && Float.compare(Float.parseFloat(this.mFWVersionName), 1.001f) >= 0) {
                            ENABLE_FRONT_CAMERA_ROTATION = true;
                        } else {
                            ENABLE_FRONT_CAMERA_ROTATION = false;
                        }
                    }

                    // Storage type 3 overrides the time-sync setting chosen above. It runs after
                    // the model branches, so it applies to every model.
                    if(this.mStorageType == 3) {
                        ENABLE_TIMESYNC = false;
                    }

                    // Unlike the Wi-Fi path, these two are enabled for every valid version, not
                    // only for 590W models.
                    ENABLE_RECORDTIME_INTEGRATED = true;
                    ENABLE_FORMAT_MESSAGE_SHOW = true;
                } else {
                    // Uses the same code-to-message mapping and the same blocking dialogs as the
                    // Wi-Fi path.
                    int nRetVal = mGlobApplication.checkVersion(MODEL_NAME, model_name, scenario_name, language_name);
                    if(nRetVal != 0) {
                        if(nRetVal == 1) {
                            String msg = this.getString(R.string.low_app_version_error);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(msg).setCancelable(false)
                                    .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            ConfigurationWIFI_590WActMain.this.finish();
                                            return;
                                        }
                                    })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                            return;
                                        }
                                    });
                            AlertDialog ad = builder.create();
                            ad.setIcon(R.drawable.dinfo);
                            ad.show();
                            return;
                        } else if(nRetVal == 2) {
                            String msg = this.getString(R.string.low_disk_version_error);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(msg).setCancelable(false)
                                    .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            ConfigurationWIFI_590WActMain.this.finish();
                                            return;
                                        }
                                    })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                            return;
                                        }
                                    });

                            AlertDialog ad = builder.create();
                            ad.setIcon(R.drawable.dinfo);
                            ad.show();
                            return;
                        } else if(nRetVal == -1) {
                            String msg = this.getString(R.string.low_disk_version_error);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(msg).setCancelable(false)
                                    .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            ConfigurationWIFI_590WActMain.this.finish();
                                            return;
                                        }
                                    })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                            return;
                                        }
                                    });
                            AlertDialog ad = builder.create();
                            ad.setIcon(R.drawable.dinfo);
                            ad.show();
                            return;
                        } else if(nRetVal == -3) {
                            String msg = this.getString(R.string.conf_file_error);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(msg).setCancelable(false)
                                    .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            ConfigurationWIFI_590WActMain.this.finish();
                                            return;
                                        }
                                    })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                            return;
                                        }
                                    });
                            AlertDialog ad = builder.create();
                            ad.setIcon(R.drawable.dinfo);
                            ad.show();
                            return;
                        } else if(nRetVal == -2) {
                            String msg = this.getString(R.string.conf_file_error);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(msg).setCancelable(false)
                                    .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            ConfigurationWIFI_590WActMain.this.finish();
                                            return;
                                        }
                                    })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                            return;
                                        }
                                    });
                            AlertDialog ad = builder.create();
                            ad.setIcon(R.drawable.dinfo);
                            ad.show();
                            return;
                        }
                    }
                }
            }
        }

        /// make the string
        this.insensitive_str = this.getString(R.string.configuration_insensitive);
        this.sensitive_str = this.getString(R.string.configuration_sensitive);
        this.bright_str = this.getString(R.string.configuration_bright);
        this.normal_str = this.getString(R.string.normal);
        this.quieter_str = this.getString(R.string.configuration_quieter);
        this.louder_str = this.getString(R.string.configuration_louder);

        // commit() writes synchronously, so the default preferences are empty before the hierarchy
        // is built. Values stored from an earlier session therefore never appear on the new
        // screen.
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
        // Mode 2 builds the app settings and mode 6 builds the firmware settings. Any other mode
        // sets no screen, but the steps below still run.
        if(this.mConfMode == 2) {
            setPreferenceScreen(createAppPreferenceHierarchy());
        } else if(this.mConfMode == 6) {
            setPreferenceScreen(createFWPreferenceHierarchy());
            // The extra button preference is added only in FW mode, and only over Wi-Fi or with
            // storage type 3.
            if(mWifiIpStr != null) {
                add_button_preference();
            } else if(this.mStorageType == 3) {
                add_button_preference();
            }
        }

        // Previous entries are removed before the dynamic ones are initialised, and events are
        // wired only after both steps succeed.
        this.RemovePreviousPreference();
        // A negative result is treated as an unreadable configuration. The method shows the error,
        // finishes with the slide-out animation, and returns so that InitPreferenceEvent never
        // runs.
        if(this.InitDynamicPreference() < 0 ) {
            Toast toast = Toast.makeText(this, this.getString(R.string.conf_file_error), Toast.LENGTH_LONG);
            toast.show();
            this.finish();
            // Called right after finish(), so leftin and leftout animate the closing of this
            // activity.
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
            return;
        }

        // Runs last, so it operates on the fully built and initialised preference screen.
        this.InitPreferenceEvent();
    }

    /**
     * Downloads the device's config.ini off the UI thread. It stores the integer result in
     * httpResult and hands it to initMainConfiguration when the download completes.
     */
    private class httpGetAsyncTask extends AsyncTask<Void, String, Void> {
        /**
         * Set to true only by onCancelled.
         */
        private MutableBoolean cancel_oper;
        private String strUrl;
        /**
         * Starts at -1, so it stays -1 if doInBackground never assigns a result.
         */
        private int httpResult;
        private ProgressDialog dialog;

        httpGetAsyncTask() {
            this.cancel_oper = new MutableBoolean(false);
            this.strUrl = "";
            this.httpResult = -1;
        }

        /**
         * Must be called before execute(), because doInBackground reads strUrl. The default is an
         * empty string.
         */
        public void setUrl(String url) {
            this.strUrl = url;
        }

        @Override
        protected void onCancelled() {
            this.cancel_oper.setBoolean(true);
            return;
        }

        @Override
        protected void onPostExecute(Void result) {
            initMainConfiguration(this.httpResult);
            super.onPostExecute(result);
            return;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            this.httpResult = download_from_http_with_auth(mWifiIpStr, this.strUrl, "net_config.ini", 0, -1L);
            return null;
        }
    }

	private void initMainConfiguration(int result)
	{
		if(result < 0)
		{
			Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);
		bright_str = getString(R.string.configuration_bright);
		normal_str = getString(R.string.normal);
		quieter_str = getString(R.string.configuration_quieter);
		louder_str = getString(R.string.configuration_louder);

		PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();

		if(mConfMode == 2)
		{
			setPreferenceScreen(createAppPreferenceHierarchy());
		}
		else if(mConfMode == 6)
		{
			setPreferenceScreen(createFWPreferenceHierarchy());
			if(mWifiIpStr != null)
				add_button_preference();
			else if(mStorageType == 3)
				add_button_preference();
		}

		RemovePreviousPreference();

		if(InitDynamicPreference() < 0)
		{
			Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		}

		InitPreferenceEvent();
	}

	public boolean _IsValidConfigVersion(String model, String version, String language)
	{
		ArrayList<String> list = new ArrayList<>();
		switch(mGlobApplication.ToModelType(model, version, language))
		{
			case EnDeviceModelType590W1:
				list.add("1.070");
				break;
			case EnDeviceModelType590W2:
				list.add("1.070");
				break;
			default:
				return false;
		}
		return true;
	}

	public void add_button_preference()
	{
		FrameLayout contentLayout = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
		LinearLayout buttonLayout = new LinearLayout(this);
		buttonLayout.setOrientation(LinearLayout.VERTICAL);
		buttonLayout.setGravity(Gravity.BOTTOM);
		View buttonView = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, buttonLayout);

		// 하단 버튼 영역만큼 리스트 아래 여백을 둔다
		((ViewGroup) getListView().getParent()).setPadding(0, 0, 0, PTA_Application.dpTopx(75));

		buttonView.findViewById(R.id.alarm_save).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				saveSetTimeInfo();
				if(mWifiIpStr != null)
				{
					iniVersion.save();
					mUploadAsyncTask = new UploadAsyncTask();
					mUploadAsyncTask.execute();
				}
				else if(mStorageType == 3)
				{
					iniVersion.save();
					Intent intent = new Intent();
					intent.putExtra("CHANGE_VERSION_FILE", mIsChangeVersionFile);
					setResult(3004, intent);
					finish();
				}
				else
				{
					iniConfig.save();
					finish();
				}
			}
		});

		((Button) buttonView.findViewById(R.id.alarm_cancel)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mGotoFileListBack)
				{
					Intent intent = new Intent();
					setResult(200000, intent);
				}
				finish();
			}
		});

		contentLayout.addView(buttonView);
	}

	public int upload_blackvue_version() {
		String boundary = "*****"; // 경계

		int bytesRead, bytesAvailable, bufferSize;
		byte[] buffer;
		int maxBufferSize = 1024 * 1024;

		/** upload.cgi 에 POST 방식의 multipart/form-data 로 version.bin 을 전송한다
		 *   FileType 파트에는 "version" 을, FileData 파트에는 파일 내용을 담는다
		 * */
		String u = null;
		if (PTA_Application.mIsAuthRequired) {
			u = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		} else {
			u = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		}
		HttpURLConnection connection = null;
		FileInputStream mFileInputStream = null;
		try {
			Log.e("BlackVue", "Inside second Method");
			mFileInputStream = new FileInputStream(new File(this.mNetVersionIniPath)); // 파일을 읽는 작업
			URL url = new URL(u);
			connection = (HttpURLConnection) url.openConnection(); // URL 접속하기위한 객체 생성
			connection.setDoInput(true); // 읽을 수 있도록 setting
			connection.setDoOutput(true); // 쓸수 있도록 setting
			connection.setUseCaches(false); // 캐싱에 관련한 값을 셋팅한다
			connection.setRequestMethod("POST"); // requestMethod 를 "POST"로 한다
			connection.setRequestProperty("Connection", "Keep-Alive"); // RequestProperty 를 "Keep-Alive"로 셋한다
			connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary); // MultipartRequest의 포맷.
			if (PTA_Application.mIsAuthRequired)
				connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));
			DataOutputStream dos = new DataOutputStream(connection.getOutputStream()); // 파일을 보내주는 곳에, outputStream 을 한다
			Log.d("BlackVue", "-----" + boundary + "\r\n"); // 테스트 시 로그를 만들기 위한 내용 입력
			dos.writeBytes("-----" + boundary + "\r\n");
			String content = "Content-Disposition: form-data; name=\"FileType\"" + "\r\n";
			Log.d("BlackVue", content); // 테스트 시 로그를 만들기 위한 내용 입력
			dos.writeBytes(content); // content 를 입력한다
			Log.d("BlackVue", "\r\n");
			dos.writeBytes("\r\n");
			String strType = "version";
			Log.d("BlackVue", strType);
			dos.writeBytes(strType); // 파일을 어떤 방식으로 올려야 하는지 설정한다.
			content = "-----" + boundary + "\r\n";
			Log.d("BlackVue", content);
			dos.writeBytes(content);
			// file 을 데이터 스트림에 씀
			content = "Content-Disposition: form-data; name=\"FileData\"; filename=\"" + "version" + ".bin\"" + "\r\n"; // file name 을  입력한다
			Log.d("BlackVue", content);
			dos.writeBytes(content);
			content = "Content-Type: application/octet-stream" + "\r\n";
			Log.d("BlackVue", content);
			dos.writeBytes(content);
			Log.d("BlackVue", "\r\n");
			dos.writeBytes("\r\n");
			bytesAvailable = mFileInputStream.available(); // 읽을 수 있는 바이트 수
			bufferSize = Math.min(bytesAvailable, maxBufferSize); // bytesAvailable 에서 1024 * 1024 중 작은 값을 bufferSize 에 셋한다.
			buffer = new byte[bufferSize]; // buffer 를 최소 값으로 세팅한다.
			bytesRead = mFileInputStream.read(buffer, 0, bufferSize); // file을 버퍼 0부터 bufferSize 에 읽어들인다.
			while (bytesRead > 0) {
				dos.write(buffer, 0, bytesRead); // DataOutputStream 에 쓴다.
				bytesAvailable = mFileInputStream.available(); // 남아 있는 바이트 수를 구한다.
				bufferSize = Math.min(bytesAvailable, maxBufferSize); // 최소값으로 저장한다.
				bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
			}
			Log.d("BlackVue", "\r\n");
			dos.writeBytes("\r\n");
			String ver = iniVersion.getStringProperty("firmware", "version");
			if(ver != null) {
				if(Float.valueOf(ver) >= Float.valueOf("9.000") ) {
					content = "-----" + boundary + "-----" + "\r\n";
					Log.d("BlackVue", content);
					dos.writeBytes(content);
				}
			}
			mFileInputStream.close();
			dos.flush();
			dos.close();
		} catch (MalformedURLException ex) {
			Log.e("BlackVue", "error: " + ex.getMessage(), ex);
			return -1;
		} catch (IOException ioe) {
			Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
			closeUpload(connection, mFileInputStream);
			return -1;
		}
		//read result
		DataInputStream inStream = null;
		try {
			inStream = new DataInputStream(connection.getInputStream());
			String str;
			while ((str = inStream.readLine()) != null) {
				Log.e("BlackVue", "Server Response" + str);
			}
			inStream.close();
			return 0;
		} catch (IOException ioex) {
			Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
		}
		return -1;
	}

	public int upload_blackvue_config() {
		String boundary = "*****"; // 경계

		int bytesRead, bytesAvailable, bufferSize;
		byte[] buffer;
		int maxBufferSize = 1024 * 1024;

		String u = null;
		if (PTA_Application.mIsAuthRequired) {
			u = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":"+ String.valueOf(mWifiPortVal) + "/upload.cgi";
		} else {
			u = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		}
		HttpURLConnection connection = null;
		FileInputStream mFileInputStream = null;
		try {
			Log.e("BlackVue", "Inside second Method");
			mFileInputStream = new FileInputStream(new File(this.mNetConfigIniPath)); // 파일을 읽는 작업
			URL url = new URL(u);
			connection = (HttpURLConnection) url.openConnection(); // URL 접속하기위한 객체 생성
			connection.setDoInput(true); // 읽을 수 있도록 setting
			connection.setDoOutput(true); // 쓸수 있도록 setting
			connection.setUseCaches(false); // 캐싱에 관련한 값을 셋팅한다
			connection.setRequestMethod("POST"); // requestMethod 를 "POST"로 한다
			connection.setRequestProperty("Connection", "Keep-Alive"); // RequestProperty 를 "Keep-Alive"로 셋한다
			connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary); // MultipartRequest의 포맷.
			if (PTA_Application.mIsAuthRequired)
				connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));
			DataOutputStream dos = new DataOutputStream(connection.getOutputStream()); // 파일을 보내주는 곳에, outputStream 을 한다
			Log.d("BlackVue", "-----" + boundary + "\r\n"); // 테스트 시 로그를 만들기 위한 내용 입력
			dos.writeBytes("-----" + boundary + "\r\n");
			String content = "Content-Disposition: form-data; name=\"FileType\"" + "\r\n";
			Log.d("BlackVue", content); // 테스트 시 로그를 만들기 위한 내용 입력
			dos.writeBytes(content); // content 를 입력한다
			Log.d("BlackVue", "\r\n");
			dos.writeBytes("\r\n");
			String strType = "config";
			Log.d("BlackVue", strType);
			dos.writeBytes(strType); // 파일을 어떤 방식으로 올려야 하는지 설정한다.
			content = "-----" + boundary + "\r\n";
			Log.d("BlackVue", content);
			dos.writeBytes(content);
			// file 을 데이터 스트림에 씀
			content = "Content-Disposition: form-data; name=\"FileData\"; filename=\"" + "config" + ".ini\"" + "\r\n"; // file name 을  입력한다
			Log.d("BlackVue", content);
			dos.writeBytes(content);
			content = "Content-Type: application/octet-stream" + "\r\n";
			Log.d("BlackVue", content);
			dos.writeBytes(content);
			Log.d("BlackVue", "\r\n");
			dos.writeBytes("\r\n");
			bytesAvailable = mFileInputStream.available(); // 읽을 수 있는 바이트 수
			bufferSize = Math.min(bytesAvailable, maxBufferSize); // bytesAvailable 에서 1024 * 1024 중 작은 값을 bufferSize 에 셋한다.
			buffer = new byte[bufferSize]; // buffer 를 최소 값으로 세팅한다.
			bytesRead = mFileInputStream.read(buffer, 0, bufferSize); // file을 버퍼 0부터 bufferSize 에 읽어들인다.
			while (bytesRead > 0) {
				dos.write(buffer, 0, bytesRead); // DataOutputStream 에 쓴다.
				bytesAvailable = mFileInputStream.available(); // 남아 있는 바이트 수를 구한다.
				bufferSize = Math.min(bytesAvailable, maxBufferSize); // 최소값으로 저장한다.
				bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
			}
			Log.d("BlackVue", "\r\n");
			dos.writeBytes("\r\n");
			String ver = iniVersion.getStringProperty("firmware", "version");
			if(ver != null) {
				if(Float.valueOf(ver) >= Float.valueOf("9.000") ) {
					content = "-----" + boundary + "-----" + "\r\n";
					Log.d("BlackVue", content);
					dos.writeBytes(content);
				}
			}
			mFileInputStream.close();
			dos.flush();
			dos.close();
		} catch (MalformedURLException ex) {
			Log.e("BlackVue", "error: " + ex.getMessage(), ex);
			return -1;
		} catch (IOException ioe) {
			Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
			closeUpload(connection, mFileInputStream);
			return -1;
		}
		//read result
		DataInputStream inStream = null;
		try {
			inStream = new DataInputStream(connection.getInputStream());
			String str;
			while ((str = inStream.readLine()) != null) {
				Log.e("BlackVue", "Server Response" + str);
			}
			inStream.close();
			return 0;
		} catch (IOException ioex) {
			Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
		}
		return -1;
	}

	public PreferenceScreen createAppPreferenceHierarchy()
	{
		PreferenceManager pm = getPreferenceManager();
		PreferenceScreen root = pm.createPreferenceScreen(this);
		if(mConfMode == 2)
		{
			PreferenceScreen appSettingScreen = pm.createPreferenceScreen(this);

			appSettingScreen.setTitle(getString(R.string.setting));
			appSettingScreen.setSummary(getString(R.string.setting));

			WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
			WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
			WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
			String title = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setTitle(title);
			title = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setSummary(title);
			root.addPreference( WifiSignalCheckerOffCheckBox );
		}
		return root;
	}




	private void subTimeSettingUIUpdate(boolean isManualChanged, boolean isGmtChanged)
	{
		if(isManualChanged)
		{
			if(mManualTimeSettingEnableCheckBox.isChecked())
			{
				manualTimeSettingEnable(true);
				mGMTSettingEnableCheckBox.setChecked(false);
				gmtTimeSettingEnable(false);
			}
			else
			{
				manualTimeSettingEnable(false);
				mGMTSettingEnableCheckBox.setChecked(true);
				gmtTimeSettingEnable(true);
			}
		}
		else if(isGmtChanged)
		{
			if(mGMTSettingEnableCheckBox.isChecked())
			{
				mManualTimeSettingEnableCheckBox.setChecked(false);
				manualTimeSettingEnable(false);
				gmtTimeSettingEnable(true);
			}
			else
			{
				mManualTimeSettingEnableCheckBox.setChecked(true);
				manualTimeSettingEnable(true);
				gmtTimeSettingEnable(false);
			}
		}

	}


	private void manualTimeSettingEnable(boolean status)
	{
		mDateSettingPreferene.setEnabled(status);
		mTimeSettingPreferene.setEnabled(status);

		if(status == false)
		{
			mIsSetDate = false;
			mIsSetTime = false;
			mSetDateStr="";
			mSetTimeStr="";
			mDateSettingPreferene.setSummary("yyyy-MM-dd");
			mTimeSettingPreferene.setSummary("HH:mm");
		}
	}
	private void gmtTimeSettingEnable(boolean status)
	{
		TimeZoneOffsetList.setEnabled(status);
		DaylightCheckBox.setEnabled(status);

		if(status == false)
		{
			TimeZoneOffsetList.setValueIndex(mSelectedTimeZone);
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", mSelectedTimeZone);
			DaylightCheckBox.setChecked(mDaylightChecked);
		}

	}

	/**
	 * Creates the root screen from the activity's PreferenceManager and then, for mode 6 only,
	 * builds each section in order. For each section it creates a sub-screen, adds keyed controls
	 * to it and attaches it to its parent. It returns the root in every case. Listeners that point
	 * to controls created further down still work, because they only run on a user click after
	 * this method has returned.
	 */
	public PreferenceScreen createFWPreferenceHierarchy()
	{
		PreferenceManager prefMgr = getPreferenceManager();
		PreferenceScreen root = prefMgr.createPreferenceScreen(this);
		PTA_Application.getApplicationFullModelName(MODEL_NAME);

		root.setTitle(getString(R.string.firmware));

		// Every control below depends on this check. For any other mode the caller gets a root
		// with only the firmware title.
		if(mConfMode == 6)
		{
			//1. Basic
			//1.1 time
			PreferenceScreen basic_preference_screen = prefMgr.createPreferenceScreen(this);
			basic_preference_screen.setLayoutResource(R.layout.custom_preference_screen_main);
			basic_preference_screen.setTitle(getString(R.string.basic));
			basic_preference_screen.setSummary(getString(R.string.time_video_recording));
			basic_preference_screen.setIcon(R.drawable.img_setting_basic);
			
			PreferenceScreen time_preference_screen = prefMgr.createPreferenceScreen(this);
			time_preference_screen.setLayoutResource(R.layout.custom_preference_screen);
			time_preference_screen.setTitle(getString(R.string.time));
			time_preference_screen.setSummary(getString(R.string.date_time_time_zone));	
			// Each time the time screen is opened, this listener shows the SD card warning. If
			// manual time is on, GpsSync in the INI file is exactly "1", and the user has picked
			// neither a date nor a time, it then reverts to GPS-synced time.
			time_preference_screen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference arg0)
				{
					//sdcard Upgrade Warning							
					String sdcard_upgrade_warning = getString(R.string.sdcard_reset_warning);							
					// The warning is shown every time, before any of the checks below, whatever
					// they decide.
					new CustomDialog(ConfigurationWIFI_590WActMain.this, 0, "", sdcard_upgrade_warning, true, false).show();
						
					// This checkbox field is assigned further down in this method. That is fine
					// here because the listener only runs on a later click.
					if(mManualTimeSettingEnableCheckBox.isChecked() == true)
					{
						// compareTo returning 0 means the stored value equals "1" exactly. Values
						// such as "01" or " 1" do not trigger the reset.
						if(iniConfig.getStringProperty("Tab1", "GpsSync").compareTo("1") == 0)
						{
							if(mIsSetDate == false && mIsSetTime == false)
							{
								//Force Enable Time Sync From GPS								
								mManualTimeSettingEnableCheckBox.setChecked(false);
								mGMTSettingEnableCheckBox.setChecked(true);							
								manualTimeSettingEnable(false);
								gmtTimeSettingEnable(true);							
							}
						}
					}
					
					return true;
				}
			});
			
			
			// Manual clock toggle. Its listener and the GPS listener call subTimeSettingUIUpdate
			// with the same two booleans swapped, (true, false) here and (false, true) there; that
			// swap is the only difference between the two calls.
			mManualTimeSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
			mManualTimeSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
			mManualTimeSettingEnableCheckBox.setKey("ManualTimeSetting");
			mManualTimeSettingEnableCheckBox.setTitle(getString(R.string.manual_time));
			mManualTimeSettingEnableCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference arg0)
				{
					subTimeSettingUIUpdate(true, false);
					
					return true;
				}
			});
			time_preference_screen.addPreference(mManualTimeSettingEnableCheckBox);
			
			// The date row starts disabled below. Tapping it once enabled opens a DatePickerDialog
			// limited to a fixed range.
			mDateSettingPreferene = new CustomPreference(this, true);
			mDateSettingPreferene.setTitle(getString(R.string.set_date));
			mDateSettingPreferene.setSummary("yyyy-MM-dd");
			mDateSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
			mDateSettingPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference arg0)
				{
					 // The picker opens on the device's current date. Calendar.MONTH is
					 // zero-based, which is the same convention DatePickerDialog expects, so the
					 // value is passed on unchanged.
					 Calendar c = Calendar.getInstance();
					 int nYear = c.get(Calendar.YEAR);
					 int nMonth = c.get(Calendar.MONTH);
					 int nDay = c.get(Calendar.DAY_OF_MONTH);
					 // These limit strings have to match the dd.MM.yyyy, HH:mm pattern below, or
					 // parsing throws and the fallback values are used instead.
					 String maxdateinput = "31.12.2100, 00:00";
					 String mindateinput = "01.01.2017, 00:00";
					 long maxTime = 0;
					 long minTime = 0;
					 // The formatter uses the device's default time zone, so the millisecond
					 // limits it produces shift with the zone the device is set to.
					 SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
					 
					 // With leniency off, fields outside their range throw ParseException instead
					 // of rolling over into the next month or year. Both literals are valid, so
					 // parsing normally succeeds.
					 dateFormatter.setLenient(false);
					 try 
					 {
						 maxTime = dateFormatter.parse(maxdateinput).getTime();
						 minTime = dateFormatter.parse(mindateinput).getTime();
					 } 
					 catch (ParseException e) 
					 {
						 // These fixed epoch-millisecond limits are used only if either parse
						 // throws. Unlike the parsed limits, they do not depend on the device time
						 // zone.
						 maxTime = Long.valueOf("4133862000000");
						 minTime = Long.valueOf("1483196400000");
					 }
					 
					 // The picker uses the application's picker theme and reports the chosen date
					 // to dateSetlistener. Its initial year, month and day are the ones read
					 // above.
					 DatePickerDialog dateDialog = new DatePickerDialog(ConfigurationWIFI_590WActMain.this, PTA_Application.getDateTimePickerTheme(), dateSetlistener, nYear, nMonth, nDay);
					 dateDialog.setTitle(getString(R.string.set_date));
					 // The minimum is set before the maximum, which bounds the dates the picker
					 // lets the user scroll to.
					 dateDialog.getDatePicker().setMinDate(minTime);
					 dateDialog.getDatePicker().setMaxDate(maxTime);
					 dateDialog.show();

 					return true;
				}
			});
			// Disabled at build time, so the date cannot be picked until the manual-time path
			// enables the row.
			mDateSettingPreferene.setEnabled(false);
			time_preference_screen.addPreference(mDateSettingPreferene);
			
			// The time row is built the same way as the date row. It opens a TimePickerDialog that
			// starts at the current hour and minute.
			mTimeSettingPreferene = new CustomPreference(this, true);
			mTimeSettingPreferene.setTitle(getString(R.string.set_time));
			mTimeSettingPreferene.setSummary("HH:mm");
			mTimeSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
			mTimeSettingPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference arg0)
				{
					Calendar c = Calendar.getInstance();
					int nHourOfDay = c.get(Calendar.HOUR_OF_DAY);
					int nMinute = c.get(Calendar.MINUTE);

					// The final true selects 24-hour mode, which matches the HH:mm summary shown
					// on the row.
					TimePickerDialog dialogTime = new TimePickerDialog(ConfigurationWIFI_590WActMain.this, PTA_Application.getDateTimePickerTheme(), timeSetlistener, nHourOfDay, nMinute, true);
					 dialogTime.setTitle(getString(R.string.set_time));
					 dialogTime.show();

					return true;
				}
			});
			// Like the date row, it starts disabled and waits for manual time to be turned on.
			mTimeSettingPreferene.setEnabled(false);
			time_preference_screen.addPreference(mTimeSettingPreferene);
			
			mGMTSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
			mGMTSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
			mGMTSettingEnableCheckBox.setKey("Daylight");
			mGMTSettingEnableCheckBox.setTitle(getString(R.string.sync_with_gps_time));
			mGMTSettingEnableCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference arg0)
				{
					subTimeSettingUIUpdate(false, true);
					
					return true;
				}
			});
			time_preference_screen.addPreference(mGMTSettingEnableCheckBox);
			
			// Time zone offset list. Picking entry i stores element i of the index array, so the
			// two string arrays must stay the same length and in the same order. Every list in
			// this method follows the same rule.
			TimeZoneOffsetList = new CustomListPreference(this);
			TimeZoneOffsetList.setLayoutResource(R.layout.custom_preference_sub);
			TimeZoneOffsetList.setKey("TimeZoneOffset");
			TimeZoneOffsetList.setTitle(getString(R.string.gmt_timezone));
			TimeZoneOffsetList.setSummary(getString(R.string.gmt));
			String[] TimeZone_Offset_750S_entries = getResources().getStringArray(R.array.time_zone_offset_list_750S);
			TimeZoneOffsetList.setEntries(TimeZone_Offset_750S_entries);
			String[] TimeZone_Offset_750S_entriesValue = getResources().getStringArray(R.array.time_zone_offset_index_750S);
			TimeZoneOffsetList.setEntryValues(TimeZone_Offset_750S_entriesValue);
			TimeZoneOffsetList.setDialogTitle(getString(R.string.gmt_timezone));
			time_preference_screen.addPreference(TimeZoneOffsetList);
			
			// Daylight saving checkbox, shown with the indented sub layout under the zone list.
			DaylightCheckBox = new BBCheckBoxPreference(this);
			DaylightCheckBox.setLayoutResource(R.layout.custom_preference_sub);
			DaylightCheckBox.setKey("Daylight");
			DaylightCheckBox.setTitle(getString(R.string.dst_set));
			time_preference_screen.addPreference(DaylightCheckBox);
			// The finished time screen becomes the first child of the Basic screen.
			basic_preference_screen.addPreference(time_preference_screen);
			
			//1.2 Video
			PreferenceScreen video_preference_screen = prefMgr.createPreferenceScreen(this);
			video_preference_screen.setLayoutResource(R.layout.custom_preference_screen);
			video_preference_screen.setTitle(getString(R.string.video));
			video_preference_screen.setSummary(getString(R.string.resolution_imagequality_nightvision_brightness));
			// One string serves as the title, summary and dialog title of the resolution list.
			String image_setting_title = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
			ImageSettingList = new CustomListPreference(this);
			ImageSettingList.setLayoutResource(R.layout.custom_preference);
			ImageSettingList.setKey("ImageSetting");
			ImageSettingList.setTitle(image_setting_title);
			ImageSettingList.setSummary(image_setting_title);
			
			// Chooses the resolution arrays. A model name of exactly "590W2" uses the 750LW arrays
			// unchanged; any other name uses the 590W_1ch arrays, whose first label gets a suffix.
			if("590W2".equals(mFWModelName))
			{
				String[] video_resolution_750S_2ch_entries = getResources().getStringArray(R.array.video_resolution_750LW_list);
				ImageSettingList.setEntries(video_resolution_750S_2ch_entries);
				String[] video_resolution_750S_2ch_entriesValue = getResources().getStringArray(R.array.video_resolution_750LW_index);
				ImageSettingList.setEntryValues(video_resolution_750S_2ch_entriesValue);
			}
			else
			{
				String[] video_resolution_entries = getResources().getStringArray(R.array.video_resolution_590W_1ch_list);
		        // Only the displayed label changes, not the stored value. Example: a first entry
		        // "A" with the extreme string "B" is shown as "A (B)", while index 0 of the values
		        // array stays the same.
		        video_resolution_entries[0] = video_resolution_entries[0] + " " + "(" + getString(R.string.extreme) + ")";
				ImageSettingList.setEntries(video_resolution_entries);
				
				String[] video_resolution_entriesValue = getResources().getStringArray(R.array.video_resolution_590W_1ch_index);
				ImageSettingList.setEntryValues(video_resolution_entriesValue);
			}

			ImageSettingList.setDialogTitle(image_setting_title);

			/* changing the video resolution needs a memory format, so show a warning dialog */
			if(ENABLE_FORMAT_MESSAGE_SHOW)
			{
				ImageSettingList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
				{
					@Override
					public boolean onPreferenceClick(Preference arg0) 
					{
						//sdcard Upgrade Warning							
						String sdcard_upgrade_warning = getString(R.string.sdcard_reset_warning);							
						new CustomDialog(ConfigurationWIFI_590WActMain.this, 0, "", sdcard_upgrade_warning, true, false).show();
						return true;
					}
				});
			}
			video_preference_screen.addPreference(ImageSettingList);
			
			// The video quality list uses the 650GW profile arrays and is added only while the
			// feature flag is true.
			if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE == true)
			{
				VideoQualityList = new CustomListPreference(this);
				VideoQualityList.setLayoutResource(R.layout.custom_preference);
				VideoQualityList.setKey("VideoQuality");
				String video_quality_title = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
				VideoQualityList.setTitle(video_quality_title);
				VideoQualityList.setSummary(getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE));
				
				String[] videoProfileQuality_entries = getResources().getStringArray(R.array.videoprofilequality_650GW_list);
				String[] videoProfileQuality_entriesValue = getResources().getStringArray(R.array.videoprofilequality_650GW_index);
				
				VideoQualityList.setEntries(videoProfileQuality_entries);
				VideoQualityList.setEntryValues(videoProfileQuality_entriesValue);
				VideoQualityList.setDialogTitle(getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE));

				if(ENABLE_FORMAT_MESSAGE_SHOW)
				{
					VideoQualityList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
					{
						@Override
						public boolean onPreferenceClick(Preference arg0) 
						{
							//sdcard Upgrade Warning							
							String sdcard_upgrade_warning = getString(R.string.sdcard_reset_warning);							
							new CustomDialog(ConfigurationWIFI_590WActMain.this, 0, "", sdcard_upgrade_warning, true, false).show();
							return true;
						}
					});
				}
				video_preference_screen.addPreference(VideoQualityList);				
			}
			
			NightVisionCheckBox = new BBCheckBoxPreference(this);
			NightVisionCheckBox.setLayoutResource(R.layout.custom_preference);
			NightVisionCheckBox.setKey("NightVision");
			NightVisionCheckBox.setTitle(getString(R.string.night_vision));
			video_preference_screen.addPreference(NightVisionCheckBox);
			
			// The three numbers and the normal_str and bright_str labels are handed to
			// SeekBarPreference as they are. The rear bar below is built with the same values.
			BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
			BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
			BrightnessSeekBar.setKey("FrontBrightness");

			String tmpString;

			// When a rear camera is enabled, the front control is titled as front-specific;
			// otherwise it uses the generic brightness title.
			if(ENABLE_REAR_CAMERA_FEATURE)
			{
				tmpString = getString(R.string.brightness_front);
			}
			else
			{
				tmpString = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
			}
			BrightnessSeekBar.setTitle(tmpString);
			BrightnessSeekBar.setSummary(tmpString);
			BrightnessSeekBar.setDialogTitle(tmpString);
			// Persistent with the key FrontBrightness, so the chosen value is stored in
			// SharedPreferences under that key.
			BrightnessSeekBar.setPersistent(true);
			video_preference_screen.addPreference(BrightnessSeekBar);

			if(ENABLE_REAR_CAMERA_FEATURE)
			{
				// Added only with the rear feature. It mirrors the front bar's values and labels
				// but uses the key RearBrightness and the rear titles.
				BrightnessSeekBar_Rear = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
				BrightnessSeekBar_Rear.setLayoutResource(R.layout.custom_preference);
				BrightnessSeekBar_Rear.setKey("RearBrightness");
				BrightnessSeekBar_Rear.setTitle(getString(R.string.brightness_rear));
				BrightnessSeekBar_Rear.setSummary(getString(R.string.brightness_rear));
				BrightnessSeekBar_Rear.setDialogTitle(getString(R.string.brightness_rear));
				BrightnessSeekBar_Rear.setPersistent(true);
				video_preference_screen.addPreference(BrightnessSeekBar_Rear);
			}
			
			// The video screen is attached after all of its optional children have been decided.
			basic_preference_screen.addPreference(video_preference_screen);
			
			//1.3 Recording
			PreferenceScreen recording_preference_screen = prefMgr.createPreferenceScreen(this);
			recording_preference_screen.setLayoutResource(R.layout.custom_preference_screen);
			recording_preference_screen.setTitle(getString(R.string.recording));
			recording_preference_screen.setSummary(getString(R.string.adjust_options));
			
			// The recording options are plain keyed checkboxes. Their state is stored under
			// NormalRecord, AutoParking, VoiceRecord and DateDisplay.
			NormalRecordCheckBox = new BBCheckBoxPreference(this);
			NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
			NormalRecordCheckBox.setKey("NormalRecord");
			NormalRecordCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_NORMALRECORD));
			recording_preference_screen.addPreference(NormalRecordCheckBox);

			AutoParkingCheckBox = new BBCheckBoxPreference(this);
			AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
			AutoParkingCheckBox.setKey("AutoParking");
			AutoParkingCheckBox.setTitle(getString(R.string.auto_parking_mode));
			recording_preference_screen.addPreference(AutoParkingCheckBox);
			
			VoiceRecordCheckBox = new BBCheckBoxPreference(this);
			VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
			VoiceRecordCheckBox.setKey("VoiceRecord");
			VoiceRecordCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_VOICERECORD));
			recording_preference_screen.addPreference(VoiceRecordCheckBox);

			DateDisplayCheckBox = new BBCheckBoxPreference(this);
			DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
			DateDisplayCheckBox.setKey("DateDisplay");
			DateDisplayCheckBox.setTitle(getString(R.string.date_time_display));
			recording_preference_screen.addPreference(DateDisplayCheckBox);
			
			// Speed unit list. Its entries and values come from the speedunit arrays, under the
			// key SpeedUnit.
			SpeedUnitList = new CustomListPreference(this);
			SpeedUnitList.setLayoutResource(R.layout.custom_preference);
			SpeedUnitList.setKey("SpeedUnit");
			SpeedUnitList.setTitle(getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT));
			SpeedUnitList.setSummary(getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT));
			String[] Speedunit_entries = getResources().getStringArray(R.array.speedunit_list);
			SpeedUnitList.setEntries(Speedunit_entries);
			String[] Speedunit_entriesValue = getResources().getStringArray(R.array.speedunit_index);
			SpeedUnitList.setEntryValues(Speedunit_entriesValue);
			SpeedUnitList.setDialogTitle(getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT));
			recording_preference_screen.addPreference(SpeedUnitList);

			// The segment length list uses the recorddurationalways arrays and can carry the same
			// optional format warning as the resolution list.
			NormalRecordTimeList = new CustomListPreference(this);
			NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
			NormalRecordTimeList.setKey("NormalRecordTime");
			NormalRecordTimeList.setTitle(getString(R.string.video_segment_length));
			NormalRecordTimeList.setSummary(getString(R.string.video_segment_length));
			String[] RecordDuration_always_entries = getResources().getStringArray(R.array.recorddurationalways_list);
			NormalRecordTimeList.setEntries(RecordDuration_always_entries);
			String[] RecordDuration_always_entriesValue = getResources().getStringArray(R.array.recorddurationalways_index);
			NormalRecordTimeList.setEntryValues(RecordDuration_always_entriesValue);
			NormalRecordTimeList.setDialogTitle(getString(R.string.video_segment_length));

			/* changing the video segment length needs a memory format, so show a warning dialog */
			if(ENABLE_FORMAT_MESSAGE_SHOW)
			{
				NormalRecordTimeList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
				{
					@Override
					public boolean onPreferenceClick(Preference arg0) 
					{
						//sdcard Upgrade Warning							
						String sdcard_upgrade_warning = getString(R.string.sdcard_reset_warning);							
						new CustomDialog(ConfigurationWIFI_590WActMain.this, 0, "", sdcard_upgrade_warning, true, false).show();
						return true;
					}
				});
			}

			recording_preference_screen.addPreference(NormalRecordTimeList);
			
			// Both rotation checkboxes are optional. The front one uses the key FrontRotate; the
			// rear one exists only with the rear camera feature and uses the key RearRec.
			if(ENABLE_FRONT_CAMERA_ROTATION)
			{
				FrontCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
				FrontCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
				FrontCameraRotateRecordCheckBox.setKey("FrontRotate");
				FrontCameraRotateRecordCheckBox.setTitle(getString(R.string.front_camera_rotation));
				recording_preference_screen.addPreference(FrontCameraRotateRecordCheckBox);
			}			
			
			if(ENABLE_REAR_CAMERA_FEATURE)
			{
				RearCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
				RearCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
				RearCameraRotateRecordCheckBox.setKey("RearRec");
				RearCameraRotateRecordCheckBox.setTitle(getString(R.string.rear_camera_rotation));
				recording_preference_screen.addPreference(RearCameraRotateRecordCheckBox);
			}
			
			basic_preference_screen.addPreference(recording_preference_screen);
			// The Basic section is complete; it is added to root as the first top-level entry.
			root.addPreference(basic_preference_screen);
			
			//2. Sensitivity
			PreferenceScreen sensitivity_preference_screen = prefMgr.createPreferenceScreen(this);
			sensitivity_preference_screen.setLayoutResource(R.layout.custom_preference_screen_main);
			sensitivity_preference_screen.setTitle(getString(R.string.sensitivity));
			sensitivity_preference_screen.setSummary(getString(R.string.gsensor_motion_detection));
			sensitivity_preference_screen.setIcon(R.drawable.img_setting_sensitivity);
			
			//2.1 Normal G-sensor
			PreferenceScreen normalgsensor_preference_screen = prefMgr.createPreferenceScreen(this);
			normalgsensor_preference_screen.setLayoutResource(R.layout.custom_preference_screen);
			normalgsensor_preference_screen.setTitle(getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));
			
			// Each normal-mode axis bar gets the same numbers (0, 10, 0) and the
			// insensitive/sensitive labels. Only the keys NORMALSENSOR1 to NORMALSENSOR3 and the
			// titles set them apart.
			NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
			NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
			NormalGSensorTopBottomSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
			NormalGSensorTopBottomSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
			NormalGSensorTopBottomSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
			NormalGSensorTopBottomSeekBar.setPersistent(true);
			normalgsensor_preference_screen.addPreference(NormalGSensorTopBottomSeekBar);

			NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
			NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
			NormalGSensorLeftRightSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
			NormalGSensorLeftRightSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
			NormalGSensorLeftRightSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
			NormalGSensorLeftRightSeekBar.setPersistent(true);
			normalgsensor_preference_screen.addPreference(NormalGSensorLeftRightSeekBar);
			
			NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
			NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
			NormalGSensorFrontBackSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
			NormalGSensorFrontBackSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
			NormalGSensorFrontBackSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
			NormalGSensorFrontBackSeekBar.setPersistent(true);
			normalgsensor_preference_screen.addPreference(NormalGSensorFrontBackSeekBar);
			sensitivity_preference_screen.addPreference(normalgsensor_preference_screen);
			
			//2.2 Parking G-sensor
			PreferenceScreen parkinggsensor_preference_screen = prefMgr.createPreferenceScreen(this);
			parkinggsensor_preference_screen.setLayoutResource(R.layout.custom_preference_screen);
			parkinggsensor_preference_screen.setTitle(getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR));
			
			// The parking bars copy the normal bars' numbers and reuse the normal TB/LR/FB title
			// strings. Only their keys PARKINGSENSOR1 to PARKINGSENSOR3 differ.
			ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
			ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
			ParkingGSensorTopBottomSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
			ParkingGSensorTopBottomSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
			ParkingGSensorTopBottomSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
			ParkingGSensorTopBottomSeekBar.setPersistent(true);
			parkinggsensor_preference_screen.addPreference(ParkingGSensorTopBottomSeekBar);

			ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
			ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
			ParkingGSensorLeftRightSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
			ParkingGSensorLeftRightSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
			ParkingGSensorLeftRightSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
			ParkingGSensorLeftRightSeekBar.setPersistent(true);
			parkinggsensor_preference_screen.addPreference(ParkingGSensorLeftRightSeekBar);
			
			ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
			ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
			ParkingGSensorFrontBackSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
			ParkingGSensorFrontBackSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
			ParkingGSensorFrontBackSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
			ParkingGSensorFrontBackSeekBar.setPersistent(true);
			parkinggsensor_preference_screen.addPreference(ParkingGSensorFrontBackSeekBar);
			sensitivity_preference_screen.addPreference(parkinggsensor_preference_screen);
			
			//2.3 Motion Detection
			PreferenceScreen motiondetection_preference_screen = prefMgr.createPreferenceScreen(this);
			motiondetection_preference_screen.setLayoutResource(R.layout.custom_preference_screen);
			motiondetection_preference_screen.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));
			
			// The motion bar passes different numbers (0, 5, 2) than the g-sensor bars, with the
			// same labels, under the key MOTIONSENSOR.
			MotionDetectionSeekBar = new SeekBarPreference(this, 0, 5, 2, insensitive_str, sensitive_str);
			MotionDetectionSeekBar.setKey("MOTIONSENSOR");
			MotionDetectionSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));
			MotionDetectionSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
			MotionDetectionSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION));
			MotionDetectionSeekBar.setPersistent(true);
			motiondetection_preference_screen.addPreference(MotionDetectionSeekBar);
			
			sensitivity_preference_screen.addPreference(motiondetection_preference_screen);
			root.addPreference(sensitivity_preference_screen);
			
			//3. System
			PreferenceScreen system_preference_screen = prefMgr.createPreferenceScreen(this);
			// System section. It holds the LED and speaker sub-screens, plus volume, scheduled
			// reboot, speed alert and user info attached directly to it.
			system_preference_screen.setLayoutResource(R.layout.custom_preference_screen_main);
			system_preference_screen.setTitle(getString(R.string.system));
			system_preference_screen.setSummary(getString(R.string.led_voice_textoverlay_speedalert));
			system_preference_screen.setIcon(R.drawable.img_setting_others);
			
			//3.1 LED
			PreferenceScreen led_preference_screen = prefMgr.createPreferenceScreen(this);
			led_preference_screen.setLayoutResource(R.layout.custom_preference_screen);
			led_preference_screen.setTitle(getString(R.string.led));
			led_preference_screen.setSummary(getString(R.string.led));
			
			// Unlike most controls here, the LED checkboxes set no layout resource. Only this
			// first one is given a key.
			LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
			LEDRecordStateCheckBox.setKey("RECLED");
			LEDRecordStateCheckBox.setTitle(getString(R.string.led_rec_status));
			led_preference_screen.addPreference(LEDRecordStateCheckBox);


			LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);

			// Both LED colour titles depend on the rear flag: front-specific with a rear camera,
			// security-themed without one.
			if(ENABLE_REAR_CAMERA_FEATURE)
			{
				LEDNormalModeColorCheckBox.setTitle(getString(R.string.led_front_normal));
			}
			else
			{
				LEDNormalModeColorCheckBox.setTitle(getString(R.string.led_security_noraml));
			}

			led_preference_screen.addPreference(LEDNormalModeColorCheckBox);

			LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);

			if(ENABLE_REAR_CAMERA_FEATURE)
			{
				LEDParkingModeColorCheckBox.setTitle(getString(R.string.led_front_park));
			}
			else
			{
				LEDParkingModeColorCheckBox.setTitle(getString(R.string.led_security_park));
			}

			led_preference_screen.addPreference(LEDParkingModeColorCheckBox);

			// A third LED checkbox, added only when the rear camera feature is on.
			if(ENABLE_REAR_CAMERA_FEATURE)
			{
				LEDRearCheckBox = new BBCheckBoxPreference(this);
				LEDRearCheckBox.setTitle(getString(R.string.led_rear_security));
				led_preference_screen.addPreference(LEDRearCheckBox);
			}


			system_preference_screen.addPreference(led_preference_screen);

			//3.2 Speaker
			PreferenceScreen voice_preference_screen = prefMgr.createPreferenceScreen(this);
			voice_preference_screen.setLayoutResource(R.layout.custom_preference_screen);
			voice_preference_screen.setTitle(getString(R.string.ETCETERA_SETTING_SPEAKER));
			voice_preference_screen.setSummary(getString(R.string.adjust_selections));
			
			// The voice guide checkboxes are stored under STARTVOICE, NORMALSTARTVOICE,
			// EVENTSTARTVOICE, CHANGERECORDMODEVOICE and ENDVOICE.
			StartGuideCheckBox = new BBCheckBoxPreference(this);
			StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
			StartGuideCheckBox.setKey("STARTVOICE");
			StartGuideCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART));
			voice_preference_screen.addPreference(StartGuideCheckBox);

			NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
			NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
			NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
			NormalRecordStartCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART));
			voice_preference_screen.addPreference(NormalRecordStartCheckBox);
			
			EventRecordStartCheckBox = new BBCheckBoxPreference(this);
			EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
			EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
			EventRecordStartCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART));
			voice_preference_screen.addPreference(EventRecordStartCheckBox);
			
			RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
			RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
			RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
			RecordModeChangeCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE));
			voice_preference_screen.addPreference(RecordModeChangeCheckBox);
			
			FinishGuideCheckBox = new BBCheckBoxPreference(this);
			FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
			FinishGuideCheckBox.setKey("ENDVOICE");
			FinishGuideCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND));
			voice_preference_screen.addPreference(FinishGuideCheckBox);
			
			// The speed alert voice toggle exists only when speed alerts are enabled. This is the
			// same flag that later adds the speed alert dialog.
			if(ENABLE_SPEED_ALERT_FEATURE == true)
			{
				SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
				SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
				SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
				SpeedAlertVoiceCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE));
				voice_preference_screen.addPreference(SpeedAlertVoiceCheckBox);
			}
			if(ENABLE_PARKING_VOICE_EVENT == true)
			{
				ParkingEventVoiceCheckBox = new BBCheckBoxPreference(this);
				ParkingEventVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
				ParkingEventVoiceCheckBox.setKey("PARKINGEVENTVOICE");
				ParkingEventVoiceCheckBox.setTitle(getString(R.string.impact_detected_in_parking_mode));



				voice_preference_screen.addPreference(ParkingEventVoiceCheckBox);
			}
			
			system_preference_screen.addPreference(voice_preference_screen);
			
			// Volume sits directly on the System screen, not inside the speaker screen, and passes
			// the numbers 0, 5, 0 with the quieter/louder labels.
			VolumeSeekBar = new SeekBarPreference(this, 0, 5, 0, quieter_str, louder_str);
			VolumeSeekBar.setKey("VOLUME");
			VolumeSeekBar.setTitle(getString(R.string.ETCETERA_SETTING_VOLUME));
			VolumeSeekBar.setSummary(getString(R.string.ETCETERA_SETTING_VOLUME));
			VolumeSeekBar.setDialogTitle(getString(R.string.ETCETERA_SETTING_VOLUME));
			VolumeSeekBar.setPersistent(true);
			system_preference_screen.addPreference(VolumeSeekBar);

			// Its click listener enables the reboot time list when the box reads checked and
			// disables it otherwise. Nothing at build time sets the list's initial enabled state.
			mScheduleRebootCheckBox = new BBCheckBoxPreference(this);
			mScheduleRebootCheckBox.setLayoutResource(R.layout.custom_preference);
			mScheduleRebootCheckBox.setKey("ScheduledReboot");
			mScheduleRebootCheckBox.setTitle(getString(R.string.scheduled_reboot));
			mScheduleRebootCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference arg0)
				{
					// mScheduleRebootTimeList is created after this listener is registered. That
					// works because the listener runs only on a user click.
					if(mScheduleRebootCheckBox.isChecked() == true)
					{
						mScheduleRebootTimeList.setEnabled(true);
					}
					else
					{
						mScheduleRebootTimeList.setEnabled(false);
					}
					
					return true;
				}
			});
			system_preference_screen.addPreference(mScheduleRebootCheckBox);
			
			// The reboot time choices come from the rebook_time arrays and are stored under
			// ScheduledRebootTime.
			mScheduleRebootTimeList = new CustomListPreference(this);
			mScheduleRebootTimeList.setLayoutResource(R.layout.custom_preference_sub);
			mScheduleRebootTimeList.setKey("ScheduledRebootTime");
			mScheduleRebootTimeList.setTitle(getString(R.string.set_time));
			mScheduleRebootTimeList.setSummary(getString(R.string.set_time));
			String[] entries = getResources().getStringArray(R.array.rebook_time_list);
			mScheduleRebootTimeList.setEntries(entries);
			String[] entriesValue = getResources().getStringArray(R.array.rebook_time_value);
			mScheduleRebootTimeList.setEntryValues(entriesValue);
			mScheduleRebootTimeList.setDialogTitle(getString(R.string.set_time));
			system_preference_screen.addPreference(mScheduleRebootTimeList);
			
			//3.3 Other
			if(ENABLE_SPEED_ALERT_FEATURE == true)
			{
				// Built only with speed alerts enabled. It starts from the arguments "0", "0" and
				// 0 and persists under SENS_SPEEDALERT.
				SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
				SpeedAlertDialog.setKey("SENS_SPEEDALERT");
				SpeedAlertDialog.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT));
				SpeedAlertDialog.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT));
				SpeedAlertDialog.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT));
				SpeedAlertDialog.setPersistent(true);
				system_preference_screen.addPreference(SpeedAlertDialog);
			}

			if(ENABLE_USER_INFO_FEATURE == true)
			{
				// Registration text preference that starts from an empty string, persists under
				// USER_INFO_TEXT and is allowed lower-case input.
				mUserInfoDialog = new UserInfoDialog(this, "");
				mUserInfoDialog.setKey("USER_INFO_TEXT");
				mUserInfoDialog.setTitle(getString(R.string.ETCETERA_SETTING_USER_INFO_REG));
				mUserInfoDialog.setSummary(getString(R.string.ETCETERA_SETTING_USER_INFO_REG));
				mUserInfoDialog.setDialogTitle(getString(R.string.ETCETERA_SETTING_USER_INFO_REG));
				mUserInfoDialog.setPersistent(true);
				mUserInfoDialog.setEnableSmallLetter(true);
				system_preference_screen.addPreference(mUserInfoDialog);
			}
			
			root.addPreference(system_preference_screen);
			
			//4. Wifi
			PreferenceScreen wifi_preference_screen = prefMgr.createPreferenceScreen(this);
			// Wi-Fi section. It holds the access point login preference and the sleep mode toggle.
			wifi_preference_screen.setLayoutResource(R.layout.custom_preference_screen_main);
			wifi_preference_screen.setTitle(getString(R.string.wifi));
			wifi_preference_screen.setSummary(getString(R.string.AUTH_SETTING_DESCRIPTION));
			wifi_preference_screen.setIcon(R.drawable.img_setting_wifiud);

			// Access point login editor in auth mode 1. It limits the SSID to 5 to 32 and the
			// password to 8 to 32, passes a further true to the password limit, and allows
			// multi-language SSIDs.
			mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
			mAPAuthConfiguration.setAuthMode(1);
			mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
			mAPAuthConfiguration.setWifiSSIDLimit(5, 32);
			mAPAuthConfiguration.setWifiPasswordLimit(8, 32, true);
			mAPAuthConfiguration.setWifiSSIDMultiLanguage(true);
			mAPAuthConfiguration.setTitle(getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN));
			mAPAuthConfiguration.setDialogTitle(getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN), true);
			mAPAuthConfiguration.setSummary(getString(R.string.AP_AUTH_SETTING_DESC_LOGIN));
			wifi_preference_screen.addPreference(mAPAuthConfiguration);

			// Wi-Fi sleep mode toggle, stored under the key WifiSleepMode.
			OnWifiSleepModeCheckBox = new BBCheckBoxPreference(this);
			OnWifiSleepModeCheckBox.setLayoutResource(R.layout.custom_preference);
			OnWifiSleepModeCheckBox.setKey("WifiSleepMode");
			OnWifiSleepModeCheckBox.setTitle(getString(R.string.WIFI_SETTING_CONF_SLEEPMODE));
			OnWifiSleepModeCheckBox.setSummary(getString(R.string.WIFI_SETTING_CONF_SLEEPMODE_SUMMARY));			
			wifi_preference_screen.addPreference(OnWifiSleepModeCheckBox);			
			root.addPreference(wifi_preference_screen);	
			
			// Off by default. When on, the language list is added straight to root with the
			// main-screen layout and icon, as a top-level entry beside the four sections.
			if(ENABLE_LANGUAGE == true)
			{
				LanguageList =  new CustomListPreference(this, false, false);
				LanguageList.setLayoutResource(R.layout.custom_preference_screen_main);
				LanguageList.setTitle(getString(R.string.fw_language));
				LanguageList.setSummary(getString(R.string.wifi_auto_sync_summary));
				LanguageList.setIcon(R.drawable.img_setting_language);

				String[] languageEntries = getResources().getStringArray(R.array.language_list_old_750S);
				String[] languageEntriesValue = getResources().getStringArray(R.array.language_index_old_750S);
				LanguageList.setEntries(languageEntries);
				LanguageList.setEntryValues(languageEntriesValue);
				LanguageList.setDialogTitle(getString(R.string.fw_language));
				root.addPreference(LanguageList);
			}			
		}
		
		// Returned in every mode. When mConfMode is not 6 it holds only the title set above.
		return root;
	}

	/**
	 * Clears every key in the preference screen's SharedPreferences; commit writes synchronously,
	 * so the values are gone when this returns.
	 */
	public void RemovePreviousPreference() {
		SharedPreferences.Editor editor = getPreferenceScreen().getSharedPreferences().edit();
		editor.clear();
		editor.commit();		
	}

	/**
	 * List-style categories use value as an index into a string-array resource, so a value outside
	 * that array throws ArrayIndexOutOfBoundsException. Seek-bar categories show value as a
	 * number. Check-box and dialog categories show appendix and ignore value. Any other category
	 * does nothing.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY PreferenceCategory, String appendix, int value) {
		switch (PreferenceCategory) {
		case E_BlackVueWiFiSignal:
			WifiSignalCheckerOffCheckBox.setSummary(appendix);
			break;

		case E_TimeZoneOffset:
			PreferenceTextArray = getResources().getStringArray(R.array.time_zone_offset_list_750S);
			// For example, value 3 shows the fourth entry of the time zone list.
			String timeOffsetSummaryText = PreferenceTextArray[value];
			TimeZoneOffsetList.setSummary(timeOffsetSummaryText);
			break;

		case E_ImageSetting:
			// Exactly "590W2" selects the resolution list used here for that model; every other
			// name falls to the one-channel list.
			if ("590W2".equals(mFWModelName)) {
				PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_750LW_list);
			} else {  /* 590W (1ch cam) */
				PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_590W_1ch_list);
				// The suffix is added before the lookup, so only value 0 shows it.
				PreferenceTextArray[0] = PreferenceTextArray[0] + " (" + getString(R.string.extreme) +")";  // update summary with "Extreme" string format
			}
			String ImageResSummaryText = PreferenceTextArray[value];
			ImageSettingList.setSummary(ImageResSummaryText);
			break;

		case E_PROFILETYPE:
			ProfileTypeCheckBox.setSummary(appendix);
			break;

		case E_VideoQuality:
            // The flag is checked on every call, so changing it at runtime takes effect on the
            // next update.
            if (ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
                PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_650GW_list);
                String VideoQualitySummaryText = PreferenceTextArray[value];
                VideoQualityList.setSummary(VideoQualitySummaryText);
            }
			break;

		case E_Brightness:
			// Shows the raw number, e.g. value 7 gives the summary "7".
			BrightnessSeekBar.setSummary(String.valueOf(value));
			break;

		case E_Brightness_Rear:
			BrightnessSeekBar_Rear.setSummary(String.valueOf(value));
			break;
			
		case E_SpeedUnit:
			PreferenceTextArray = getResources().getStringArray(R.array.speedunit_list);
			// For example, value 1 shows the second entry of speedunit_list.
			String speedUnitSummaryText = PreferenceTextArray[value];
			SpeedUnitList.setSummary(speedUnitSummaryText);
			break;

		case E_NormalRecordTime:
			PreferenceTextArray = getResources().getStringArray(R.array.recorddurationalways_list);
			String normalRecordTimeSummaryText = PreferenceTextArray[value];
			NormalRecordTimeList.setSummary(normalRecordTimeSummaryText);
			break;

		case E_NORMALSENSOR1:
			NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(value));
			break;

		case E_NORMALSENSOR2:
			NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(value));
			break;

		case E_NORMALSENSOR3:
			NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(value));
			break;

		case E_PARKINGSENSOR1:
			ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(value));
			break;

		case E_PARKINGSENSOR2:
			ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(value));
			break;

		case E_PARKINGSENSOR3:
			ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(value));
			break;

		case E_MOTIONSENSOR:
			MotionDetectionSeekBar.setSummary(String.valueOf(value));
			break;

		case E_SPEEDALERT:
			// Like the check boxes, this takes its summary from appendix, not from value.
			SpeedAlertDialog.setSummary(appendix);
			break;

		case E_VOLUME:
			VolumeSeekBar.setSummary(String.valueOf(value));
			break;

		case E_SCHEDULE_REBOOT_TIME:
			PreferenceTextArray = getResources().getStringArray(R.array.rebook_time_list);
			// value indexes rebook_time_list directly.
			String ScheduleRebootTimeSummaryText = PreferenceTextArray[value];
			mScheduleRebootTimeList.setSummary(ScheduleRebootTimeSummaryText);
			break;

		case E_USERINFO:
		    mUserInfoDialog.setSummary(appendix);
			break;

		case E_LanguageSelect:
			// Loaded into a local array, so PreferenceTextArray keeps its previous contents.
			String[] language_list = getResources().getStringArray(R.array.language_list_old_750S);
			LanguageList.setSummary(language_list[value]);
			break;

		// Categories with no case here fall through without changing any summary.
		default:
			break;
		}
	}

	///////////////////////////////////////////////////////////////////////////////
public int InitDynamicPreference()
{
	// Reused for the daylight checkbox. The initial true is always overwritten before it is read.
	boolean 		 checked   = true;
	// Read the ini from the network copy when connected over Wi-Fi, otherwise from the SD card
	if ( mWifiIpStr != null )
	{
		// The File is built here only to supply the path the INIFile is opened from.
		File            iniFile = new File( mNetConfigIniPath );

		if ( iniFile.exists() == true )
		{}

		iniConfig = new INIFile( (iniFile.getPath()) );
	}
	else
		iniConfig = new INIFile( mSDConfigIniPath );

	// Marks the loaded configuration to be written back as UTF-8 when it is saved.
	iniConfig.setSaveUTF8(true);

	// In mode 2 only the signal checker preference is touched. After that, the method falls
	// through to return 0.
	if(mConfMode == 2) {
		String recvWifiStatus = ReadWIFISignalCheckerConfig();
		WifiSignalCheckerOffCheckBox = (CheckBoxPreference) this.getPreferenceScreen().findPreference("WIFISignalChecker");

		// A stored "1" unchecks the box and shows the disabled summary. Null or any other value
		// checks it and shows enabled.
		if (recvWifiStatus != null && recvWifiStatus.compareTo("1") == 0) {
			WifiSignalCheckerOffCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
		} else {
			WifiSignalCheckerOffCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
		}
	}

	// Mode 6 restores the full configuration. Each Tab1 key is read up front, then checked and
	// applied field by field below.
	if(mConfMode == 6)
	{
		String gpsSync            = iniConfig.getStringProperty("Tab1", "GpsSync");
		String timeZone           = iniConfig.getStringProperty("Tab1", "TimeZone");
		String daylight           = iniConfig.getStringProperty("Tab1", "Daylight");
		String imageSetting       = iniConfig.getStringProperty("Tab1", "ImageSetting");
		String videoQuality       = iniConfig.getStringProperty("Tab1", "VideoQuality");
		String nightVision        = iniConfig.getStringProperty("Tab1", "NightVision");
		String frontBrightness    = iniConfig.getStringProperty("Tab1", "FrontBrightness");
		String rearBrightness 	  = iniConfig.getStringProperty("Tab1", "RearBrightness");
		String normalRecord       = iniConfig.getStringProperty("Tab1", "NormalRecord");
		String autoParking        = iniConfig.getStringProperty("Tab1", "AutoParking");
		String voiceRecord        = iniConfig.getStringProperty("Tab1", "VoiceRecord");
		String dateDisplay        = iniConfig.getStringProperty("Tab1", "DateDisplay");
		String speedUnit          = iniConfig.getStringProperty("Tab1", "SpeedUnit");
		String recordTime         = iniConfig.getStringProperty("Tab1", "RecordTime");
		String eventProtect       = iniConfig.getStringProperty("Tab1", "LockEvent");
		String overwriteLock      = iniConfig.getStringProperty("Tab1", "OverwriteLock");
		String frontRotate		  = iniConfig.getStringProperty("Tab1", "FrontRotate");

		// A missing or empty FrontRotate key counts as "0", so the later compare has a value to
		// work with.
		if(frontRotate == null || frontRotate.isEmpty())
			frontRotate = "0";

		String rearRotate		  = iniConfig.getStringProperty("Tab1", "RearRotate");

		// TimeZone restore
		int	   savedItem          = TimeZoneOffsetList.findIndexOfValue(timeZone);

		// An unknown or missing time zone value falls back to the first list entry. For example, a
		// value not among the entries gives -1 and then index 0.
		if( savedItem == -1 ) savedItem = 0;

		// Sets the list and the saved index together so the summary below describes the same
		// entry.
		TimeZoneOffsetList.setValueIndex(savedItem); mSelectedTimeZone = savedItem;

		UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", savedItem);

		//////////////////////////////////////////////////
		mGpsSync = gpsSync;

		// "0" means manual time: the manual checkbox and its controls are enabled and GMT is
		// disabled. Any other value selects the GMT side. The two groups are always set as
		// opposites.
		if ( gpsSync.compareTo("0") == 0 )
		{
			mManualTimeSettingEnableCheckBox.setChecked(true );
			mGMTSettingEnableCheckBox.setChecked(false );
			manualTimeSettingEnable(true );	gmtTimeSettingEnable(false );
		}
		else
		{
			mManualTimeSettingEnableCheckBox.setChecked(false);
			mGMTSettingEnableCheckBox.setChecked(true );
			manualTimeSettingEnable(false); gmtTimeSettingEnable(true );
		}

		int daylightChecked = 0;

		// A missing or non-numeric Daylight value leaves 0, so the box ends up unchecked instead
		// of the method throwing.
		try { daylightChecked = Integer.parseInt(daylight); } catch (NumberFormatException e) {}

		if ( daylightChecked != 0 ) checked = true; else checked = false;

		mDaylightChecked = checked;

		DaylightCheckBox.setChecked(checked);

		//// GUI LANGUAGE ////////////////////////////////////////////////////////////////
		if ( ENABLE_LANGUAGE ) {
			int selected_language = 0;
			boolean found = false;
			String lang_value = iniVersion.getStringProperty("firmware", "language");
			String languageOldStrings[] = getResources().getStringArray(R.array.language_string_old_750S);
			// The position in the old language array is used as the list index, so the array order
			// must follow the list entries. With entries A, B, C and "B" stored, index 1 is
			// selected.
			for ( String str : languageOldStrings ){
				if( lang_value.equals(str) ) {
					LanguageList.setValueIndex(selected_language);
					found = true;
					break;
				}
				selected_language++;
			}
			// Unknown language falls back to the first entry
			if ( !found ) selected_language = 0;
			// When nothing matched, the summary is built for index 0, but the list value itself is
			// not set.
			UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", selected_language);
		}
		//////////////////////////////////////////////////////////////////////////////////

		int imageSettingval = Integer.parseInt(imageSetting);
		// ImageSetting must lie in 0..3 and is used directly as the list index. Unlike Daylight, a
		// missing or non-numeric value makes parseInt throw NumberFormatException out of the
		// method.
		if(imageSettingval >= 0 && imageSettingval <= 3)
		{
			ImageSettingList.setValueIndex(imageSettingval);
			UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", imageSettingval);
		}
		else
			return -2;

		if( ENABLE_VIDEO_QUALITY_CHANGE_FEATURE ) {
			// A missing VideoQuality key keeps index 2. A present value outside 0..2 ends the load
			// with -2.
			int VideoQualityval = 2;
			if (videoQuality != null) {
				VideoQualityval = Integer.parseInt(videoQuality);
				if (VideoQualityval < 0 || VideoQualityval > 2) {
					return -2;
				}
			}

			VideoQualityList.setValueIndex(VideoQualityval);
			UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", VideoQualityval);
		}

		if(nightVision.compareTo("1") == 0)
			NightVisionCheckBox.setChecked( true );
		else
			NightVisionCheckBox.setChecked( false );

		int frontBrightnessval = Integer.parseInt(frontBrightness);

		// Stored brightness 0..4 maps to seek positions 1..5; for example, a stored 2 becomes
		// position 3. The summary also gets the shifted value.
		if(frontBrightnessval >= 0 && frontBrightnessval <= 4)
		{
			frontBrightnessval       = frontBrightnessval+1;
			BrightnessSeekBar.setPos(frontBrightnessval );
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", frontBrightnessval);
		}
		else
			return -2;

		if( ENABLE_REAR_CAMERA_FEATURE ) {
			// Same mapping as front brightness, stored 0..4 to position 1..5, checked only when
			// the rear feature flag is on.
			int rearBrightnessVal = Integer.parseInt(rearBrightness);
			if (rearBrightnessVal >= 0 && rearBrightnessVal <= 4) {
				rearBrightnessVal = rearBrightnessVal + 1;
				BrightnessSeekBar_Rear.setPos(rearBrightnessVal);
				UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", rearBrightnessVal);
			} else
				return -2;
		}

		// Checkbox values count as on only when the text is exactly "1"; "0", "true" or anything
		// else leaves the box off.
		if(normalRecord.compareTo("1") == 0)
			NormalRecordCheckBox.setChecked( true );
		else
			NormalRecordCheckBox.setChecked( false );

		if(autoParking.compareTo("1") == 0)
			AutoParkingCheckBox.setChecked(true );
		else
			AutoParkingCheckBox.setChecked(false );

		if(voiceRecord.compareTo("1") == 0)
			VoiceRecordCheckBox.setChecked( true );
		else
			VoiceRecordCheckBox.setChecked( false );

		if(dateDisplay.compareTo("1") == 0)
			DateDisplayCheckBox.setChecked( true );
		else
			DateDisplayCheckBox.setChecked(false );

		// SpeedUnit 0..2 maps straight to the list index and summary index.
		int speedUnitval = Integer.parseInt(speedUnit);
		if(speedUnitval >= 0 && speedUnitval <= 2) {
			SpeedUnitList.setValueIndex(speedUnitval);
			UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", speedUnitval );
		}
		else
			return -2;

		int rectime = Integer.parseInt(recordTime);

		// RecordTime must be 1..3. The list is set by its value string, while the summary gets the
		// zero-based index, so "2" selects value "2" and summary index 1.
		if(rectime >= 1 && rectime <= 3) {
			NormalRecordTimeList.setValue(recordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, recordTime, rectime-1 );
		}
		else
			return -2;

		if( ENABLE_FRONT_CAMERA_ROTATION ) {
			if (frontRotate.compareTo("1") == 0) {
				FrontCameraRotateRecordCheckBox.setChecked(true);
			} else {
				FrontCameraRotateRecordCheckBox.setChecked(false);
			}
		}

		if( ENABLE_REAR_CAMERA_FEATURE ) {
			if (rearRotate.compareTo("1") == 0)
				RearCameraRotateRecordCheckBox.setChecked(true);
			else
				RearCameraRotateRecordCheckBox.setChecked(false);
		}

		// Parses the same ImageSetting string again: 0 turns the sports mode UI on, and any other
		// accepted value 1..3 turns it off.
		int ImageModeval = Integer.parseInt(imageSetting);

		if( !"590W2".equals(mFWModelName) ) {
			if( ImageModeval == 0 ) {
				sportsModeUIUpdate(true);
			} else {
				sportsModeUIUpdate(false);
			}
		}

		////////////////////////////////////////////////////////

		String normalSensor1         = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
		String normalSensor2         = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
		String normalSensor3         = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
		String parkingSensor1        = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
		String parkingSensor2        = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
		String parkingSensor3        = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
		String motionSensor          = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");

		// Each normal, parking and motion sensor value must be 0..10 and becomes the seek position
		// unchanged. The first out-of-range value returns -2, so sensors after it keep their old
		// positions.
		int sensor1val = Integer.parseInt(normalSensor1);

		if(sensor1val < 0 || sensor1val > 10)
			return -2;

		else {
			NormalGSensorTopBottomSeekBar.setPos(sensor1val);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", sensor1val);
		}

		int sensor2val = Integer.parseInt(normalSensor2);

		if(sensor2val < 0 || sensor2val > 10)
			return -2;

		else {
			NormalGSensorLeftRightSeekBar.setPos(sensor2val);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", sensor2val);
		}

		int sensor3val = Integer.parseInt(normalSensor3);

		if(sensor3val < 0 || sensor3val > 10)
			return -2;

		else {
			NormalGSensorFrontBackSeekBar.setPos(sensor3val);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", sensor3val);
		}

		int pSensor1val = Integer.parseInt(parkingSensor1);

		if(pSensor1val < 0 || pSensor1val > 10)
			return -2;

		else {
			ParkingGSensorTopBottomSeekBar.setPos(pSensor1val);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", pSensor1val);
		}

		int pSensor2val = Integer.parseInt(parkingSensor2);

		if(pSensor2val < 0 || pSensor2val > 10)
			return -2;

		else {
			ParkingGSensorLeftRightSeekBar.setPos(pSensor2val);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", pSensor2val);
		}

		int pSensor3val = Integer.parseInt(parkingSensor3);

		if(pSensor3val < 0 || pSensor3val > 10)
			return -2;

		else {
			ParkingGSensorFrontBackSeekBar.setPos(pSensor3val);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", pSensor3val);
		}

		int motionSensorval = Integer.parseInt(motionSensor);

		if(motionSensorval < 0 ||  motionSensorval > 10)
			return -2;

		else {
			MotionDetectionSeekBar.setPos(motionSensorval);
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", motionSensorval);
		}

		String ledRecord             = iniConfig.getStringProperty("Tab3", "RECLED");
		String normalLed             = iniConfig.getStringProperty("Tab3", "NORMALLED");
		String parkingLed            = iniConfig.getStringProperty("Tab3", "PARKINGLED");
		String rearLed				 = iniConfig.getStringProperty("Tab3", "RearLED");
		String wifiLed               = iniConfig.getStringProperty("Tab3", "WifiLED");
		String psensor				 = iniConfig.getStringProperty("Tab3", "PSENSOR");
		String startVoice            = iniConfig.getStringProperty("Tab3", "STARTVOICE");
		String normalStartVoice      = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
		String eventStartVoice       = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
		String changeRecordModeVoice = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
		String endVoice              = iniConfig.getStringProperty("Tab3", "ENDVOICE");
		String speedAlertVoice       = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
		String cloudVoice            = iniConfig.getStringProperty("Tab3", "CLOUDVOICE");
		String parkingEventVoice     = iniConfig.getStringProperty("Tab3", "PARKINGEVENTVOICE");
		String volume                = iniConfig.getStringProperty("Tab3", "VOLUME");
		String scheduledReboot       = iniConfig.getStringProperty("Tab3", "ScheduledReboot");
		String scheduledRebootTime   = iniConfig.getStringProperty("Tab3", "ScheduledRebootTime");
		String speedAlert            = iniConfig.getStringProperty("Tab3", "SpeedAlert");
		String kmLimit               = iniConfig.getStringProperty("Tab3", "kmLimit");
		String mileLimit             = iniConfig.getStringProperty("Tab3", "mileLimit");
		String userString            = iniConfig.getStringProperty("Tab3", "userString");

		// Like Tab1, each LED and voice checkbox is on only for an exact "1".
		if(ledRecord.compareTo("1") == 0)
			LEDRecordStateCheckBox.setChecked(true);
		else
			LEDRecordStateCheckBox.setChecked(false);

		if(normalLed.compareTo("1") == 0)
			LEDNormalModeColorCheckBox.setChecked(true);
		else
			LEDNormalModeColorCheckBox.setChecked(false);

		if(parkingLed.compareTo("1") == 0)
			LEDParkingModeColorCheckBox.setChecked(true);
		else
			LEDParkingModeColorCheckBox.setChecked(false);

		if( ENABLE_REAR_CAMERA_FEATURE ) {
			if (rearLed.compareTo("1") == 0)
				LEDRearCheckBox.setChecked(true);
			else
				LEDRearCheckBox.setChecked(false);
		}

		if(startVoice.compareTo("1") == 0)
			StartGuideCheckBox.setChecked(true);
		else
			StartGuideCheckBox.setChecked(false);

		if(normalStartVoice.compareTo("1") == 0)
			NormalRecordStartCheckBox.setChecked(true);
		else
			NormalRecordStartCheckBox.setChecked(false);

		if(eventStartVoice.compareTo("1") == 0)
			EventRecordStartCheckBox.setChecked(true);
		else
			EventRecordStartCheckBox.setChecked(false);

		if(changeRecordModeVoice.compareTo("1") == 0)
			RecordModeChangeCheckBox.setChecked(true);
		else
			RecordModeChangeCheckBox.setChecked(false);

		if(endVoice.compareTo("1") == 0)
			FinishGuideCheckBox.setChecked(true);
		else
			FinishGuideCheckBox.setChecked(false);

		if( ENABLE_SPEED_ALERT_FEATURE ) {
			// A missing SPEEDALERTVOICE key is treated as "0", so the box is unchecked rather than
			// compared against null.
			if (speedAlertVoice == null) speedAlertVoice = "0";
			if (speedAlertVoice.compareTo("1") == 0)
				SpeedAlertVoiceCheckBox.setChecked(true);
			else
				SpeedAlertVoiceCheckBox.setChecked(false);
		}

		if( ENABLE_PARKING_VOICE_EVENT ) {
			// A missing PARKINGEVENTVOICE key is treated as "0" in the same way.
			if (parkingEventVoice == null) parkingEventVoice = "0";
			if (parkingEventVoice.compareTo("1") == 0)
				ParkingEventVoiceCheckBox.setChecked(true);
			else
				ParkingEventVoiceCheckBox.setChecked(false);
		}

		int volumeSeekBar = Integer.parseInt(volume);

		// Volume must be 0..5 and is used as the seek position without any offset.
		if(volumeSeekBar >= 0 &&  volumeSeekBar <= 5)
		{
			VolumeSeekBar.setPos(volumeSeekBar);
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", volumeSeekBar);
		}
		else
			return -2;

		if(scheduledReboot.compareTo("1") == 0)
			mScheduleRebootCheckBox.setChecked( true );
		else
			mScheduleRebootCheckBox.setChecked( false );

		int scheduledRebootTimeSet = Integer.parseInt(scheduledRebootTime);

		// ScheduledRebootTime 1..24 becomes list index 0..23; for example, 24 selects index 23,
		// and the summary gets the same index.
		if(scheduledRebootTimeSet >= 1 &&  scheduledRebootTimeSet <= 24)
		{
			mScheduleRebootTimeList.setValueIndex(scheduledRebootTimeSet-1);
			UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", scheduledRebootTimeSet-1);
		}
		else
			return -2;

		if( ENABLE_SPEED_ALERT_FEATURE ) {
			// Missing keys default to mode "2" and zero limits, so an absent speed alert
			// configuration shows as off.
			if (speedAlert == null) speedAlert = "2";
			if (kmLimit == null) kmLimit = "0";
			if (mileLimit == null) mileLimit = "0";
			// The mode string is parsed twice: Integer.valueOf feeds the dialog, and parseInt
			// feeds the range check that follows.
			SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(speedAlert));
			SpeedAlertDialog.setSpeedAlertValInfo(kmLimit, mileLimit);
			int speedmodeval = Integer.parseInt(speedAlert);

			if (speedmodeval < 0 || speedmodeval > 3)
				return -2;

			else {
				// Mode 0 shows the km limit followed by the kilometer label, for example "80" and
				// that label. Mode 1 shows the mile limit with the miles label. Modes 2 and 3 show
				// off.
				if (speedmodeval == 0)
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, kmLimit + " " + getString(R.string.kilometer), -1);
				else if (speedmodeval == 1)
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mileLimit + " " + getString(R.string.miles), -1);
				else
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
			}
		}

		if ( ENABLE_USER_INFO_FEATURE )
		{
			// A missing userString leaves both the dialog and its summary untouched.
			if (userString != null)
			{
				mUserInfoDialog.setUsertInfo(userString);
				UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, userString, -1);
			}
		}

		/////////////////////////////////////////////////////////////////////////

		PittaCrypto crypto = new PittaCrypto();

		String apSSID = iniConfig.getStringProperty("Wifi", "ap_ssid");
		String apPW = iniConfig.getStringProperty("Wifi", "ap_pw");
		String wifiSleepMode = iniConfig.getStringProperty("Wifi", "WifiSleepMode");

		// The access point settings are applied only when both ap_ssid and ap_pw are present. The
		// password is decoded with PittaCrypto and trimmed before use.
		if(apSSID != null && apPW != null)
		{
			String apDecryptPW = crypto.PittaDecode(apPW).trim();

			if ( mWifiIpStr !=null ) // Local Setting, Search SSID
			{
				String model = iniVersion.getStringProperty("firmware", "model");
				// The current SSID is used only when the firmware model and MAC string are both
				// non-empty and the stored ap_ssid is empty. In every other case the stored
				// ap_ssid is passed on.
				if( model != null && model.compareTo("") != 0 && mMacStr != null && mMacStr.compareTo("") != 0) {
					if (apSSID.compareTo("") == 0) {
						model = model + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();
						WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
						// WifiManager reports the connected SSID wrapped in double quotes, which
						// are removed before it is handed to the preference.
						String curSSID = wm.getConnectionInfo().getSSID().replace("\"", "");
						mAPAuthConfiguration.setAuthInfo(curSSID, apDecryptPW);
					}
					else
						mAPAuthConfiguration.setAuthInfo(apSSID, apDecryptPW);
				} else
					mAPAuthConfiguration.setAuthInfo(apSSID, apDecryptPW);
			}
			else
				mAPAuthConfiguration.setAuthInfo(apSSID, apDecryptPW);
		}

		// A missing WifiSleepMode key unchecks the box, the same as "0".
		if(wifiSleepMode != null) {
			if (wifiSleepMode.compareTo("1") == 0)
				OnWifiSleepModeCheckBox.setChecked( true );
			else
				OnWifiSleepModeCheckBox.setChecked( false );
		}
		else
			OnWifiSleepModeCheckBox.setChecked( false );
	}
	// 0 means the load ran to the end, or that mConfMode selected nothing to load. -2 is returned
	// earlier on the first value out of range.
	return 0;
}

    /**
     *     PreferenceEvent 리스너를 등록한다.
     */
    @SuppressWarnings("deprecation")
	public void InitPreferenceEvent()
    {
        // Runs for every mode, including values other than 2 and 6. setOnPreferenceChangeListener
        // replaces any earlier listener, so calling this method again swaps each per-preference
        // listener for a fresh one. In mode 6 every non-optional preference field must already be
        // assigned, or the first null one throws NullPointerException partway through
        // registration.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // WiFi 시그널 체커를 켜고/끄는 기능
        if (mConfMode == 2)
        {
            // BlackVue WiFi Signal Checker 설정 변경 이벤트
            WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                // newValue is the box's Boolean state passed as Object. Comparing its text with
                // "true" avoids a cast, so any other text counts as unticked.
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String wifiSettingValue = null;
                    // The written value is the inverse of the box state: ticked gives summary
                    // enabled and value "0", unticked gives disabled and "1".
                    if (newValue.toString().compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, ConfigurationWIFI_590WActMain.this.getString(R.string.enabled), 0);
                        wifiSettingValue = "0";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, ConfigurationWIFI_590WActMain.this.getString(R.string.disabled), 0);
                        wifiSettingValue = "1";
                    }

                    // Unlike the mode 6 handlers, this one persists through
                    // WriteWIFISignalCheckerConfig instead of writing iniConfig directly.
                    WriteWIFISignalCheckerConfig(wifiSettingValue);
                    return true;
                }
            });
        }

        // 설정 데이터 갱신 이벤트를 처리한다.
        if (mConfMode == 6)
        {
        	
            // timezone 선택 이벤트
            TimeZoneOffsetList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String value = newValue.toString(); 								// 리스트 배열 인텍스를 value 값으로 가져와서

                    // The summary is driven by the position of the value among the list's entry
                    // values, not by the value itself. No INI key is written for the time zone.
                    int index = TimeZoneOffsetList.findIndexOfValue(value); 				// value값으로 저장된 리스트의 인덱스를 파악하고

                    UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", index); 					// 요약란에 출력될 내용을 전달한다.

                    return true;
                }
            });

            // 썸머타임 적용 이벤트
            DaylightCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                // Returning true lets the box change and persist into shared preferences, which is
                // the only place this value goes from here.
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    // 여기서는 값을 저장하지 않는다.
                    return true;
                }
            });

            // 해상도를 결정하는 이벤트 리스너
            ImageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String value = newValue.toString();

                    // Write then save on every change, so each edit reaches the file at once. The
                    // summary update runs only after the save.
                    iniConfig.setStringProperty("Tab1", "ImageSetting", value);
            		iniConfig.save();
                    
            		// The list value doubles as the summary index, so "1" selects entry 1. A
            		// non-numeric value throws NumberFormatException after it has already been
            		// saved.
            		int index = Integer.parseInt(value);
                    UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", index);

                  // For every model except "590W2", value 0 turns the sports mode UI on and any
                  // other value turns it off. Model "590W2" leaves that UI untouched.
                  if (!"590W2".equals(mFWModelName))
                  {
                	  int position = Integer.parseInt(value);
                	  if (position == 0) sportsModeUIUpdate(true);
                	  else sportsModeUIUpdate(false);
                  }

                    return true;
                }
            });

            VideoQualityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String value = newValue.toString();

                    iniConfig.setStringProperty("Tab1", "VideoQuality", value);
            		iniConfig.save();
                    
            		// Follows the same pattern as the image setting: the stored entry value is
            		// also the summary index.
            		int index = Integer.parseInt(value);
                    UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", index);

                    return true;
                }
            });

            // 야간 화질 개선 변경 이벤트
            NightVisionCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String value = newValue.toString();

                    // Boolean boxes store "1" when ticked and "0" otherwise; any text other than
                    // exactly "true" counts as off. Night vision shares section Tab1 with the
                    // recording options.
                    String NightVisionValue;
                    // value에 저장된 값에 따라 ON/OFF 여부를 결정한다.
                    if (value.compareTo("true") == 0) {
                        NightVisionValue = "1";
                    }
                    else {
                        NightVisionValue = "0";
                    }
                    
                    iniConfig.setStringProperty("Tab1", "NightVision", NightVisionValue);
            		iniConfig.save();

                    return true;
                }
            });

            // 밝기 변경 이벤트
            BrightnessSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String value = newValue.toString();

                    // The seek-bar value arrives as text and is parsed back to int. The summary
                    // gets this unshifted number.
                    int temp = Integer.parseInt(value);
                    UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", temp);

                    // Stored one lower than shown, so position 1 is written as "0" and position 5
                    // as "4".
                    String strValue = Integer.toString(temp - 1);
                    
                    iniConfig.setStringProperty("Tab1", "FrontBrightness", strValue);
            		iniConfig.save();

                    return true;
                }
            });

            // 밝기 변경 이벤트 - 후방카메라
            if (ENABLE_REAR_CAMERA_FEATURE)
            {
                // Registered only while ENABLE_REAR_CAMERA_FEATURE is true at the moment of this
                // call. Otherwise BrightnessSeekBar_Rear is not dereferenced and may stay null.
                BrightnessSeekBar_Rear.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
                {
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        String value = newValue.toString();

                        int temp = Integer.parseInt(value);
                        UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", temp);

                        // Applies the same minus-one shift as the front bar, but under key
                        // RearBrightness.
                        String strValue = Integer.toString(temp - 1);
                        
                        iniConfig.setStringProperty("Tab1", "RearBrightness", strValue);
                		iniConfig.save();

                        return true;
                    }
                });
            }

            // 연속 녹화 설정 변경 이벤트
            NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String value = newValue.toString();

                    String NormalRecordCheckBoxValue;
                    // value에 저장된 값에 따라 ON/OFF 여부를 결정한다.
                    if (value.compareTo("true") == 0) {
                    	NormalRecordCheckBoxValue = "1";
                    }
                    else {
                    	NormalRecordCheckBoxValue = "0";
                    }

                    // Continuous recording flag, stored under key NormalRecord in Tab1.
                    iniConfig.setStringProperty("Tab1", "NormalRecord", NormalRecordCheckBoxValue);
            		iniConfig.save();

                    return true;
                }
            });

            // 자동 파킹 설정 변경 이벤트
            AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String value = newValue.toString();

                    String AutoParkingCheckBoxValue;
                    // value에 저장된 값에 따라 ON/OFF 여부를 결정한다.
                    if (value.compareTo("true") == 0) {
                    	AutoParkingCheckBoxValue = "1";
                    }
                    else {
                    	AutoParkingCheckBoxValue = "0";
                    }

                    // Stored under key AutoParking in Tab1, as "1" when ticked.
                    iniConfig.setStringProperty("Tab1", "AutoParking", AutoParkingCheckBoxValue);
            		iniConfig.save();

                    return true;
                }
            });

            // 음성녹음 설정 변경 이벤트
            VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String value = newValue.toString();

                    String VoiceRecordCheckBoxValue;
                    if (value.compareTo("true") == 0) {
                        VoiceRecordCheckBoxValue = "1";
                    }
                    else{
                        VoiceRecordCheckBoxValue = "0";
                    }

                    // Stored under key VoiceRecord in Tab1 with the usual "1"/"0" mapping.
                    iniConfig.setStringProperty("Tab1", "VoiceRecord", VoiceRecordCheckBoxValue);
            		iniConfig.save();

                    return true;
                }
            });

            // 날짜표기 설정 변경 이벤트
            DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String value = newValue.toString();

                    String DateDisplayCheckBoxValue;
                    // value에 저장된 값에 따라 ON/OFF 여부를 결정한다.
                    if (value.compareTo("true") == 0) {
                    	DateDisplayCheckBoxValue = "1";
                    }
                    else {
                    	DateDisplayCheckBoxValue = "0";
                    }

                    // Stored under key DateDisplay in Tab1 with the usual "1"/"0" mapping.
                    iniConfig.setStringProperty("Tab1", "DateDisplay", DateDisplayCheckBoxValue);
            		iniConfig.save();

                    return true;
                }
            });

            // 속도단위 설정 이벤트를 처리한다.
            SpeedUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String value = newValue.toString();

                    iniConfig.setStringProperty("Tab1", "SpeedUnit", value);
            		iniConfig.save();

                    // The speed unit entry value is both the stored string and the summary index,
                    // so "0" shows entry 0.
                    int index = Integer.parseInt(value);
                    UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", index);

                    return true;
                }
            });

            // 일반 녹화 시간 설정을 변경이벤트를 처리한다.
            NormalRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String value = newValue.toString(); // 리스트 배열 인덱스를 value 값으로 가져와서
                	
                	// The raw value is saved before it is parsed, so a non-numeric value would be
                	// stored first and then throw.
                	iniConfig.setStringProperty("Tab1", "RecordTime", value);
            		iniConfig.save();
            		
                    int setIndex = Integer.parseInt(value);
                    // Entry values are one-based and summary indexes zero-based: value "1" shows
                    // entry 0, and "3" shows entry 2. The raw value is also passed along as the
                    // summary text.
                    setIndex--;

                    UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, value, setIndex); // 요약란에 출력될 내용을 전달한다.
                    return true;
                }
            });

            // 전방카메라 영상회전 설정 변경이벤트
            if (ENABLE_FRONT_CAMERA_ROTATION)
            {
                // Registered only when ENABLE_FRONT_CAMERA_ROTATION is true, which it is not
                // initially. Otherwise FrontCameraRotateRecordCheckBox is never touched here.
                FrontCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String valueBool = newValue.toString();

                        String sFrontCameraRotateRecordCheckBoxValue;
                        if (valueBool.compareTo("true") == 0) {
                        	sFrontCameraRotateRecordCheckBoxValue = "1";
                        } else {
                        	sFrontCameraRotateRecordCheckBoxValue = "0";
                        }

                        iniConfig.setStringProperty("Tab1", "FrontRotate", sFrontCameraRotateRecordCheckBoxValue);
                		iniConfig.save();

                        return true;
                    }
                });
            }

            // 후방카메라 영상회전 설정 변경이벤트
            if (ENABLE_REAR_CAMERA_FEATURE)
            {
                // Gated by the same rear-camera flag as the rear brightness bar and stored as
                // RearRotate in Tab1.
                RearCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String valueBool = newValue.toString();

                        String sRearCameraRotateRecordCheckBoxValue;
                        if (valueBool.compareTo("true") == 0) {
                        	sRearCameraRotateRecordCheckBoxValue = "1";
                        }
                        else{
                        	sRearCameraRotateRecordCheckBoxValue = "0";
                        }

                        iniConfig.setStringProperty("Tab1", "RearRotate", sRearCameraRotateRecordCheckBoxValue);
                		iniConfig.save();

                        return true;
                    }
                });
            }

            // 녹화 상태 LED 상태 변경 이벤트
            LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String valueBool = newValue.toString();

                    String sLEDRecordStateCheckBoxValue;
                    if (valueBool.compareTo("true") == 0) {
                        sLEDRecordStateCheckBoxValue = "1";
                    }
                    else{
                        sLEDRecordStateCheckBoxValue = "0";
                    }

                    // LED and voice options move to section Tab3 with upper-case keys, starting
                    // with RECLED for the record state LED.
                    iniConfig.setStringProperty("Tab3", "RECLED", sLEDRecordStateCheckBoxValue);
            		iniConfig.save();
            		
                    return true;
                }
            });

            //일반모드 컬러 설정 변경 이벤트
            LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String valueBool = newValue.toString();

                    String sLEDNormalModeColorCheckBoxValue;
                    if (valueBool.compareTo("true") == 0) {
                    	sLEDNormalModeColorCheckBoxValue = "1";
                    }
                    else {
                    	sLEDNormalModeColorCheckBoxValue = "0";
                    }
                    
                    // Normal mode LED colour flag, stored under key NORMALLED in Tab3.
                    iniConfig.setStringProperty("Tab3", "NORMALLED", sLEDNormalModeColorCheckBoxValue);
            		iniConfig.save();

                    return true;
                }
            });

            //파킹모드 컬러 설정 변경 이벤트
            LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String valueBool = newValue.toString();

                    String sLEDParkingModeColorCheckBoxValue;
                    // value에 저장된 값에 따라 ON/OFF 여부를 결정한다.
                    if (valueBool.compareTo("true") == 0) {
                    	sLEDParkingModeColorCheckBoxValue = "1";
                    }
                    else {
                    	sLEDParkingModeColorCheckBoxValue = "0";
                    }

                    // Parking mode LED colour flag, stored under key PARKINGLED in Tab3.
                    iniConfig.setStringProperty("Tab3", "PARKINGLED", sLEDParkingModeColorCheckBoxValue);
            		iniConfig.save();

                    return true;
                }
            });

            // 후방 카메라 녹화 LED 상태 변경 이벤트
            if (ENABLE_REAR_CAMERA_FEATURE)
            {
                // Registered only with the rear-camera flag on, and stored as RearLED. Note the
                // mixed-case key, unlike the other LED keys.
                LEDRearCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String valueBool = newValue.toString();

                        String sLEDRearCheckBoxValue;
                        if (valueBool.compareTo("true") == 0) {
                            sLEDRearCheckBoxValue = "1";
                        }
                        else{
                            sLEDRearCheckBoxValue = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "RearLED", sLEDRearCheckBoxValue);
                		iniConfig.save();
                		
                        return true;
                    }
                });
            }

            // 시작 안내 음성 변경 이벤트
            StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String valueBool = newValue.toString();

                    String sStartGuideCheckBoxValue;
                    if (valueBool.compareTo("true") == 0) {
                        sStartGuideCheckBoxValue = "1";
                    }
                    else{
                        sStartGuideCheckBoxValue = "0";
                    }

                    // Start guide voice, stored under key STARTVOICE.
                    iniConfig.setStringProperty("Tab3", "STARTVOICE", sStartGuideCheckBoxValue);
            		iniConfig.save();

                    return true;
                }
            });

            // 일반 녹화 시작 안내 음성 변경 이벤트
            NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String valueBool = newValue.toString();

                    String sNormalRecordStartCheckBoxValue;
                    if (valueBool.compareTo("true") == 0) {
                        sNormalRecordStartCheckBoxValue = "1";
                    }
                    else{
                        sNormalRecordStartCheckBoxValue = "0";
                    }

                    // Normal record start voice, stored under key NORMALSTARTVOICE.
                    iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", sNormalRecordStartCheckBoxValue);
            		iniConfig.save();

                    return true;
                }
            });

            // 이벤트 녹화 시작 안내 음성 변경 이벤트
            EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String valueBool = newValue.toString();

                    String sEventRecordStartCheckBoxValue;
                    if (valueBool.compareTo("true") == 0) {
                        sEventRecordStartCheckBoxValue = "1";
                    }
                    else{
                        sEventRecordStartCheckBoxValue = "0";
                    }

                    // Event record start voice, stored under key EVENTSTARTVOICE.
                    iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", sEventRecordStartCheckBoxValue);
            		iniConfig.save();

                    return true;
                }
            });

            // 녹화 모드 변경 안내 음성 변경 이벤트
            RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String valueBool = newValue.toString();

                    String sRecordModeChangeCheckBoxValue;
                    if (valueBool.compareTo("true") == 0) {
                        sRecordModeChangeCheckBoxValue = "1";
                    }
                    else{
                        sRecordModeChangeCheckBoxValue = "0";
                    }

                    // Record mode change voice, stored under key CHANGERECORDMODEVOICE.
                    iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", sRecordModeChangeCheckBoxValue);
            		iniConfig.save();

                    return true;
                }
            });

            // 종료 안내 음성 변경 이벤트
            FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String valueBool = newValue.toString();

                    String sFinishGuideCheckBoxValue;
                    if (valueBool.compareTo("true") == 0) {
                        sFinishGuideCheckBoxValue = "1";
                    }
                    else{
                        sFinishGuideCheckBoxValue = "0";
                    }

                    // End guide voice, stored under key ENDVOICE.
                    iniConfig.setStringProperty("Tab3", "ENDVOICE", sFinishGuideCheckBoxValue);
            		iniConfig.save();
            		
                    return true;
                }
            });

            // 속도경고 음성 변경 이벤트
            if (ENABLE_SPEED_ALERT_FEATURE)
            {
                // Uses the same flag as the speed alert dialog below, so the voice box and the
                // dialog are hooked together or not at all.
                SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String valueBool = newValue.toString();

                        String sSpeedAlertVoiceCheckBoxValue;
                        if (valueBool.compareTo("true") == 0) {
                            sSpeedAlertVoiceCheckBoxValue = "1";
                        }
                        else{
                        	sSpeedAlertVoiceCheckBoxValue = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", sSpeedAlertVoiceCheckBoxValue);
                		iniConfig.save();
                		
                        return true;
                    }
                });
            }

            // 파킹 이벤트 음성 변경 이벤트
            if (ENABLE_PARKING_VOICE_EVENT)
            {
                // Registered only while ENABLE_PARKING_VOICE_EVENT is true, and stored as
                // PARKINGEVENTVOICE.
                ParkingEventVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String valueBool = newValue.toString();

                        String sEventVoiceCheckBoxValue;
                        if (valueBool.compareTo("true") == 0) {
                        	sEventVoiceCheckBoxValue = "1";
                        }
                        else{
                        	sEventVoiceCheckBoxValue = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "PARKINGEVENTVOICE", sEventVoiceCheckBoxValue);
                		iniConfig.save();
                		
                        return true;
                    }
                });
            }

            // 자동 리부팅 사용 체크
            mScheduleRebootCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    // The local is named sEventVoiceCheckBoxValue but carries the scheduled reboot
                    // flag, saved as ScheduledReboot in Tab3.
                    String valueBool = newValue.toString();
                    String sEventVoiceCheckBoxValue;
                    if (valueBool.compareTo("true") == 0) {
                        sEventVoiceCheckBoxValue = "1";
                    }
                    else {
                        sEventVoiceCheckBoxValue = "0";
                    }
                    iniConfig.setStringProperty("Tab3", "ScheduledReboot", sEventVoiceCheckBoxValue);
            		iniConfig.save();
                    return true;
                }
            });

            // 자동 리부팅 설정 시간 설정
            mScheduleRebootTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String value = newValue.toString(); // 리스트 배열 인덱스를 value 값으로 가져와서
                    iniConfig.setStringProperty("Tab3", "ScheduledRebootTime", value);
            		iniConfig.save();
            		
                    int index = Integer.parseInt(value);
                    // Like the record time list, the summary index is the value minus one, so "2"
                    // shows entry 1, while the raw value is what gets saved.
                    UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", index - 1); // 요약란에 출력될 내용을 전달한다.
                    return true;
                }
            });
            
            // 속도경고 설정 변경 이벤트 - 다이얼로그에서 받은 값을 저장한다.
            if (ENABLE_SPEED_ALERT_FEATURE)
            {
                // Registered only when ENABLE_SPEED_ALERT_FEATURE is true.
                SpeedAlertDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
                {
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        String valueBool = newValue.toString();
                        // The expected form is "mode####km####mile", for example "0####80####50".
                        String data[] = valueBool.split("####");

                        // Exactly three pieces are required. Any other count leaves the INI, the
                        // dialog and the summary unchanged, yet the change is still accepted.
                        if (data.length == 3 && data[1] != null)
                        {
                            // Empty pieces get defaults: km and mile become "0", and mode becomes
                            // "2". For example, "####80####50" splits into "", "80", "50" and is
                            // stored with mode 2.
                            String mDialogSpeedAlertMode = data[0];
                            String mKmSpeed = data[1];
                            String mMileSpeed = data[2];

                            // 받은 정보를 INI를 통해서 저장한다.
                            if (mKmSpeed == null || mKmSpeed.equals("")) {
                                mKmSpeed = "0";
                            }
                            if (mMileSpeed == null || mMileSpeed.equals("")) {
                                mMileSpeed = "0";
                            }
                            if (mDialogSpeedAlertMode == null || mDialogSpeedAlertMode.equals("")) {
                                mDialogSpeedAlertMode = "2";
                            }

                            // Throws NumberFormatException for a non-numeric mode, before anything
                            // is written. Below, mode 0 shows the km limit with the kilometer
                            // label and mode 1 the mile limit with the miles label; any other mode
                            // shows off. So "0####80####50" shows 80 with the kilometer label.
                            int mSpeedAlertMode = Integer.valueOf(mDialogSpeedAlertMode);

                            // All three keys are written before a single save, so they reach the
                            // file together.
                            iniConfig.setStringProperty("Tab3", "kmLimit", mKmSpeed);
                            iniConfig.setStringProperty("Tab3", "mileLimit", mMileSpeed);
                            iniConfig.setStringProperty("Tab3", "SpeedAlert", mDialogSpeedAlertMode);
                    		iniConfig.save();
                    		
                            // 받은 정보를 다이얼로그로 전송한다.
                            SpeedAlertDialog.setSpeedAlertMode(mSpeedAlertMode);
                            // Feeding the stored values back keeps the dialog's own state matched
                            // to what was just saved, including any defaults applied above.
                            SpeedAlertDialog.setSpeedAlertValInfo(mKmSpeed, mMileSpeed);

                            // 받은 정보로 UI를 갱신해준다.
                            if (mSpeedAlertMode == 0)
                                UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mKmSpeed + " " + ConfigurationWIFI_590WActMain.this.getString(R.string.kilometer), -1);
                            else if (mSpeedAlertMode == 1)
                                UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mMileSpeed + " " + ConfigurationWIFI_590WActMain.this.getString(R.string.miles), -1);
                            else
                                UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, ConfigurationWIFI_590WActMain.this.getString(R.string.off), -1);
                        }

                        // Returns true even when the split fails, so the preference still persists
                        // the raw combined string.
                        return true;
                    }
                });
            }

            // 사용자 설정 변경 이벤트 - 다이얼로그에서 받은 값을 저장한다.
            if (ENABLE_USER_INFO_FEATURE)
            {
                mUserInfoDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
                {
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        // The string passes through unchanged to the INI, to the dialog and to the
                        // summary, which receives it as text with index -1.
                        String mTimeFormat = newValue.toString();
                        if (mTimeFormat != null)
                        {
                            iniConfig.setStringProperty("Tab3", "userString", mTimeFormat);
                    		iniConfig.save();
                    		
                            mUserInfoDialog.setUsertInfo(mTimeFormat);

                            UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, mTimeFormat, -1);
                        }

                        return true;
                    }
                });
            }

            // 내 AP 정보 변경
            mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String valueString = newValue.toString();
                    String strENC_AP_SSID = null;
                    String strENC_AP_PW = null;
                    String data[] = new String[2];
                    // A value of only "####" yields no pieces, so both parts are empty. "name"
                    // yields one piece and an empty password, and "name####pw" yields two.
                    String splitData[] = valueString.split("####");
                    // 구분자가 2개를 넘으면 data[1]이 null로 남아 아무것도 저장하지 않는다.
                    if (splitData.length == 0) {
                        data[0] = "";
                        data[1] = "";
                    } else if (splitData.length == 1) {
                        data[0] = splitData[0];
                        data[1] = "";
                    } else if (splitData.length == 2) {
                        data[0] = splitData[0];
                        data[1] = splitData[1];
                    }
                    if (data[1] != null)
                    {
                        String mchangedSSID = data[0];
                        String mchangedPW = data[1];

                        // An empty password is stored as an empty string instead of being encoded.
                        // setAuthInfo always receives the plain password, never the encoded one.
                        PittaCrypto mCrypto = new PittaCrypto();
                        if (!mchangedPW.isEmpty()) {
                            strENC_AP_PW = mCrypto.PittaEncode(mchangedPW);
                        }
                        else
                        {
                            strENC_AP_PW = "";
                        }

                        String mDefaultSSID;
                        // A non-null mWifiIpStr with a MAC selects the branch that knows a default SSID. The
                        // default is derived even when a custom SSID is given, and then goes
                        // unused.
                        if (mWifiIpStr != null && mMacStr != null)
                        {
                            String mFW_Name = iniVersion.getStringProperty("firmware", "model");
                            // Example: model "X" and MAC "00:11:22:aa:bb:cc" give "001122aabbcc",
                            // then substring(6) gives "aabbcc", so the default SSID is "X-AABBCC".
                            mDefaultSSID = mFW_Name + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();
                            // A non-empty SSID is stored as typed, in plain text unlike the
                            // password, and shown as typed.
                            if(mchangedSSID != null && mchangedSSID.compareTo("") != 0)
                            {
                                strENC_AP_SSID = mchangedSSID;
                                iniConfig.setStringProperty("Wifi", "ap_ssid", strENC_AP_SSID);
                                iniConfig.setStringProperty("Wifi", "ap_pw", strENC_AP_PW);
                        		iniConfig.save();
                        		
                                mAPAuthConfiguration.setAuthInfo(mchangedSSID, mchangedPW);
                            }
                            else
                            {
                                // An empty SSID is stored empty, while the preference displays the
                                // derived default SSID instead.
                                strENC_AP_SSID = "";
                                iniConfig.setStringProperty("Wifi", "ap_ssid", strENC_AP_SSID);
                                iniConfig.setStringProperty("Wifi", "ap_pw", strENC_AP_PW);
                        		iniConfig.save();
                        		
                                mAPAuthConfiguration.setAuthInfo(mDefaultSSID, mchangedPW);
                            }
                        }
                        else
                        {
                            // With no mWifiIpStr there is no default, so even an empty SSID is
                            // stored and shown exactly as given.
                            strENC_AP_SSID = mchangedSSID;
                            iniConfig.setStringProperty("Wifi", "ap_ssid", strENC_AP_SSID);
                            iniConfig.setStringProperty("Wifi", "ap_pw", strENC_AP_PW);
                    		iniConfig.save();
                            mAPAuthConfiguration.setAuthInfo(mchangedSSID, mchangedPW);
                        }
                    }
                    return true;
                }
            });

            // Sleep mode is written to section Wifi, next to the access point keys, rather than to
            // Tab3.
            OnWifiSleepModeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String valueBool = newValue.toString();

                    String sOnWifiSleepModeCheckBoxCheckBoxValue;
                    if (valueBool.compareTo("true") == 0) {
                    	sOnWifiSleepModeCheckBoxCheckBoxValue = "1";
                    }
                    else{
                    	sOnWifiSleepModeCheckBoxCheckBoxValue = "0";
                    }
                    iniConfig.setStringProperty("Wifi", "WifiSleepMode", sOnWifiSleepModeCheckBoxCheckBoxValue);
            		iniConfig.save();

                    return true;
                }
            });

            // Initially false, so the language listener is registered only if ENABLE_LANGUAGE was
            // set true before this call.
            if (ENABLE_LANGUAGE)
            {
                if(null != LanguageList) {
                    LanguageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String valueUi = newValue.toString();
                            // position indexes R.array.language_string_old_750S. A non-numeric
                            // value or a position outside that array throws.
                            int position = Integer.valueOf(valueUi);

                            Resources res = getResources();
                            String valueLanguage = res.getStringArray(R.array.language_string_old_750S)[position];

                            // Written to iniVersion rather than iniConfig, and unlike the other
                            // handlers, without a save.
                            iniVersion.setStringProperty("firmware", "language", valueLanguage);

                            // Marks that iniVersion now differs from its file, since no save
                            // happened above.
                            mIsChangeVersionFile = true;

                            // The same position also serves as the summary index.
                            UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", position);

                            return true;
                        }
                    });
                }
            }
        }
    }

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
                openFileOutput(DirectoryFileName, Context.MODE_PRIVATE).close();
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
                openFileOutput(DirectoryFileName, Context.MODE_PRIVATE).close();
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
                openFileOutput(DirectoryFileName, Context.MODE_PRIVATE).close();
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
                openFileOutput(DirectoryFileName, Context.MODE_PRIVATE).close();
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
                openFileOutput(DirectoryFileName, Context.MODE_PRIVATE).close();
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
                openFileOutput(DirectoryFileName, Context.MODE_PRIVATE).close();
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

        if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK)
            return null;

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

    /**
     * Builds the Tab1 time keys from the checkbox state and always finishes by saving the INI,
     * even when no key changed.
     */
    private void saveSetTimeInfo()
    {

        if(mManualTimeSettingEnableCheckBox.isChecked())
        {
            // 수동으로 타임셋 설정한 경우
            boolean isGpsSync = false;

            if(mGpsSync.compareTo("1") == 0)
                isGpsSync = true;

            String setTimeToSend = "";
            // Calendar.MONTH is zero-based, hence the +1 below: a month field of 2 is written as
            // "03".
            Calendar calendar = Calendar.getInstance();
            int nowYear = calendar.get(Calendar.YEAR);
            int nowMonth = calendar.get(Calendar.MONTH);
            int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
            int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
            int nowMinute = calendar.get(Calendar.MINUTE);

            // With nothing picked, the current phone time is used, but it is only written when the
            // loaded GpsSync was "1" (see the check below).
            if((mIsSetDate == false) && (mIsSetTime == false)) // 둘다 바뀌지 않았을 경우
                setTimeToSend = String.format("%04d%02d%02d%02d%02d", nowYear, nowMonth + 1, nowDay, nowHour, nowMinute);

            else if(mIsSetDate == true && (mIsSetTime == false)){ // Date 만 바뀌었을 경우
                // Only the date was picked, so the current hour and minute are appended to it,
                // e.g. picked date plus "1407".
                String setTimeString= String.format("%02d%02d", nowHour, nowMinute);
                setTimeToSend = mSetDateStr;
                setTimeToSend += setTimeString;
            }
            else if(mIsSetDate == false && (mIsSetTime == true)){
                // Only the time was picked, so today's yyyyMMdd is prefixed to it.
                String setDateString= String.format("%04d%02d%02d", nowYear, nowMonth + 1, nowDay);
                setTimeToSend = setDateString;
                setTimeToSend += mSetTimeStr;
            }
            else if(mIsSetDate == true && (mIsSetTime == true)){
                setTimeToSend = mSetDateStr;
                setTimeToSend += mSetTimeStr;
            }

            // A pick, or a switch from GPS-sync mode, forces TimeSet 1 with the new SetTime.
            // GpsSync is set to "0" to mark manual mode. Otherwise nothing is written in this
            // branch.
            if(mIsSetDate || mIsSetTime || isGpsSync == true)
            {
                iniConfig.setStringProperty("Tab1", "TimeSet", "1");
                iniConfig.setStringProperty("Tab1", "SetTime", setTimeToSend);
                iniConfig.setStringProperty("Tab1", "GpsSync", "0");
            }
        }
        else if(mGMTSettingEnableCheckBox.isChecked()) {


            boolean isGpsSynch = false;

            // A loaded value of "0" means the previous mode was manual, so switching forces
            // TimeZone and TimeSet even when the index is unchanged.
            if(mGpsSync.compareTo("0") == 0) {
                isGpsSynch = true;
            }

            // Written in this branch whether or not anything else changed.
            iniConfig.setStringProperty("Tab1", "GpsSync", "1");

            String selectedValue = TimeZoneOffsetList.getValue();
            int selectedIndex = TimeZoneOffsetList.findIndexOfValue(selectedValue);

            // Example: loaded index 3 with the list now at 5 writes TimeZone and TimeSet 1. If the
            // index is unchanged and the mode did not switch, TimeZone is left as it was.
            if (mSelectedTimeZone != selectedIndex || isGpsSynch == true) {
                iniConfig.setStringProperty("Tab1", "TimeZone", selectedValue);
                iniConfig.setStringProperty("Tab1", "TimeSet", "1");
            }

            // 서머타임 설정이 바뀐 경우 저장 한다.
            boolean isDaylightChecked = DaylightCheckBox.isChecked();

            if(isDaylightChecked != mDaylightChecked) {

                String daylightSet = "0";
                if (isDaylightChecked) {
                    daylightSet = "1";
                }

                iniConfig.setStringProperty("Tab1", "Daylight", daylightSet);
                iniConfig.setStringProperty("Tab1", "TimeSet", "1");
            }
        }else {
            // Neither mode is checked, so TimeSet is overwritten with "0" and any earlier "1" is
            // cleared.
            iniConfig.setStringProperty("Tab1", "TimeSet", "0");
        }
        iniConfig.save();
    }

    /**
     * Sports mode disables both lists and shows fixed summaries. Otherwise the lists and their
     * summaries are restored from Tab1.
     */
    private void sportsModeUIUpdate(boolean isSportsMode) {
        VideoQualityList.setEnabled(!isSportsMode);
        NormalRecordTimeList.setEnabled(!isSportsMode);

        if(isSportsMode) {
            VideoQualityList.setSummary(getString(R.string.highest) + " (" + getString(R.string.extreme) + ")");
            NormalRecordTimeList.setSummary(getString(R.string.min_1) + " (" + getString(R.string.extreme) + ")");
        }
        else {
            String videoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
            // Integer.parseInt throws NumberFormatException if the key is absent or not numeric.
            int videoQualityValue = Integer.parseInt(videoQuality);
            // The stored VideoQuality value is used directly as the list index, so "0" selects the
            // first entry.
            VideoQualityList.setValueIndex(videoQualityValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", videoQualityValue);

            //NormalRecordTimeList 설정하기
            String NormalRecordTimeString = iniConfig.getStringProperty("Tab1", "RecordTime");
            // RecordTime is selected by value, but the summary index is one less: a stored "1"
            // maps to summary index 0.
            int NormalRecordTimeIndex = Integer.parseInt(NormalRecordTimeString);
            NormalRecordTimeList.setValue(NormalRecordTimeString);
            UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, NormalRecordTimeString, NormalRecordTimeIndex-1);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    public void onClick(View view) {
    }

    // Time sync with the device
    private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> {
        /**
         * Set to true by onCancelled so the cancel is recorded.
         */
        private MutableBoolean cancel_oper = new MutableBoolean(false);

        /**
         * Non-cancelable progress dialog created in onPreExecute. Each dismiss path nulls it after
         * dismissing, so whichever path runs later skips it through the null check.
         */
        private ProgressDialog dialog;

        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {

            }
        }

        protected void onPostExecute(Void result) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {

            }
            super.onPostExecute(result);
        }

        protected void onPreExecute() {

            dialog = new ProgressDialog(ConfigurationWIFI_590WActMain.this);
            dialog.setTitle(getString(R.string.in_processing));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            int result = -1;

            try {
                // A null manager counts as failure (-1). A non-negative result is success and ends
                // the connection.
                result = mCommuManager != null ? mCommuManager.setTime() : -1;

                if (result >= 0) {
                    if (mCommuManager != null) {
                        // A timeout while closing is only printed; the success message is still
                        // posted.
                        try {
                            mCommuManager.close();
                            mCommuManager = null;
                        } catch (CommuTimeoutException e) {
                            e.printStackTrace();
                        }
                    }
                    Message message = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "AutoSyncSuccess");
                    message.setData(bundle);
                    uiHandler.sendMessage(message);
                } else {
                    Message message = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "AutoSyncFail");
                    message.setData(bundle);
                    uiHandler.sendMessage(message);
                }
            } catch (CommuTimeoutException e) {

                e.printStackTrace();

                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception e1) {

                }

                Message message = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                message.setData(bundle);
                uiHandler.sendMessage(message);

                return null;
            } catch (CommuInvalidProtocolException e) {
                e.printStackTrace();

                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception e1) {

                }

                Message message = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                message.setData(bundle);
                uiHandler.sendMessage(message);
            }

            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {

            }

            return null;
        }
    }

    /**
     * Same flow as the time task, but it sends strLanguage. setLanguage must be called before
     * execute, or the field keeps its initial value.
     */
    private class LanguageAsyncTask extends AsyncTask<Void, String, Void> {
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String strLanguage = "";
        private ProgressDialog dialog;

        public void setLanguage(String language) {
            strLanguage = language;
        }

        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {

            }
        }

        protected void onPostExecute(Void result) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {

            }
            super.onPostExecute(result);
        }

        protected void onPreExecute() {

            dialog = new ProgressDialog(ConfigurationWIFI_590WActMain.this);
            dialog.setTitle(getString(R.string.in_processing));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            int result = -1;

            try {
                result = mCommuManager != null ? mCommuManager.setLanguage(strLanguage) : -1;

                // On success the connection is closed and nulled before LanguageChangeSuccess is
                // posted, so a later task finds no manager.
                if (result >= 0) {
                    if (mCommuManager != null) {
                        try {
                            mCommuManager.close();
                            mCommuManager = null;
                        } catch (CommuTimeoutException e) {
                            e.printStackTrace();
                        }
                    }
                    Message message = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "LanguageChangeSuccess");
                    message.setData(bundle);
                    uiHandler.sendMessage(message);
                } else {
                    Message message = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "LanguageChangeFail");
                    message.setData(bundle);
                    uiHandler.sendMessage(message);
                }
            } catch (CommuTimeoutException e) {

                e.printStackTrace();

                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception e1) {

                }

                Message message = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                message.setData(bundle);
                uiHandler.sendMessage(message);

                return null;
            } catch (CommuInvalidProtocolException e) {
                e.printStackTrace();

                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception e1) {

                }

                Message message = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                message.setData(bundle);
                uiHandler.sendMessage(message);
            }

            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {

            }

            return null;
        }
    }

    /**
     * Uses the application-wide custom progress from PTA_Application rather than its own dialog,
     * and reports through uiHander.
     */
    private class UploadAsyncTask extends AsyncTask<Void, String, Void> {
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private ProgressDialog dialog;

        private boolean mIsLoginRequired = false;

        private boolean mFileListSuccess = false;

        public boolean isFileListFinished() {
            return mFileListSuccess;
        }

        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            PTA_Application.destroyCustomProgress();
        }

        protected void onPostExecute(Void result) {

            PTA_Application.destroyCustomProgress();
            super.onPostExecute(result);
        }

        protected void onPreExecute() {
            PTA_Application.createCustomProgress(ConfigurationWIFI_590WActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Starts at 0 so that when no version upload is needed, the config upload still runs.
            int result = 0;

            if (mIsChangeVersionFile == true)
                result = upload_blackvue_version();

            // The config is uploaded only if the version step did not return a negative value. Any
            // negative result ends in UploadFail.
            if (result >= 0) {
                result = upload_blackvue_config();
            }


            // Cancellation is checked only after both uploads, and it suppresses both the fail and
            // success messages.
            if (cancel_oper.getBoolean() == true) {
                return null;
            }

            if (result < 0) {
                Message message = uiHander.obtainMessage();
                Bundle bundle = new Bundle();

                bundle.putString("type", "UploadFail");
                message.setData(bundle);

                uiHander.sendMessage(message);
            } else {

                // After a one-second pause, saveSetting is requested. Its exceptions are only
                // printed and UploadSuccess is still posted, and with no manager the request is
                // skipped entirely.
                if (mCommuManager != null) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    try {
                        mCommuManager.saveSetting();
                    } catch (CommuTimeoutException e) {
                        e.printStackTrace();
                    } catch (CommuInvalidProtocolException e) {
                        e.printStackTrace();
                    }
                }

                Message message = uiHander.obtainMessage();
                Bundle bundle = new Bundle();

                bundle.putString("type", "UploadSuccess");
                message.setData(bundle);

                uiHander.sendMessage(message);
            }

            return null;
        }
    }

    /**
     * Category keys passed to UpdateSummary to choose which preference summary to refresh;
     * sportsModeUIUpdate uses E_VideoQuality and E_NormalRecordTime.
     */
    enum ENUM_INI_CATEGORY
    {
        E_BlackVuePlayer,
        E_BlackVueWiFiSignal,
        E_AppAutoRotation,
        E_SWPlayer,
        E_PROFILETYPE,
        E_TimeZoneOffset,
        E_ImageSetting,
        E_VideoQuality,
        E_NightVision,
        E_Brightness,
        E_Brightness_Rear,
        E_NormalRecord,
        E_VoiceRecord,
        E_RearCameraRotateRecord,
        E_DateDisplay,
        E_SpeedUnit,
        E_NormalRecordTime,
        E_EventRecordTime,
        E_StorageSetting,
        E_StorageRate,
        E_AutoParking,
        E_FileFormat,
        E_NORMALSENSOR1,
        E_NORMALSENSOR2,
        E_NORMALSENSOR3,
        E_PARKINGSENSOR1,
        E_PARKINGSENSOR2,
        E_PARKINGSENSOR3,
        E_MOTIONSENSOR,
        E_SPEEDALERT,
        E_LED2,
        E_NORMALCOLOR,
        E_PARKINGCOLOR,
        E_REARLED,
        E_STARTVOICE,
        E_NORMALSTARTVOICE,
        E_EVENTSTARTVOICE,
        E_CHANGERECORDMODEVOICE,
        E_PARKINGMODEVOICE,
        E_ENDVOICE,
        E_SPEEDALERTVOICE,
        E_CLOUDVOICE,
        E_SCHEDULE_REBOOT,
        E_SCHEDULE_REBOOT_TIME,
        E_VOLUME,
        E_AVOUT,
        E_USERINFO,
        E_AUTH_LOGIN_INFO,
        E_AUTORUN,
        E_WIFI_SLEEP_MODE,
        E_CLOUD_SERVICE_USE,
        E_CLOUD_AUTH_INFO,
        E_CLOUD_ALARM_MANUAL,
        E_CLOUD_ALARM_PARKING,
        E_CLOUD_ALARM_PARKEVENT,
        E_CLOUD_ALARM_EVENT,
        E_CLOUD_ALARM_SPEED,
        E_CLOUD_ALARM_PARK_IN_OUT,
        E_LanguageSelect,
        E_PSensor_Setting
    }
}
