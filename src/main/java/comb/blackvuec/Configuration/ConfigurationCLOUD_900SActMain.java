/*
 * Runs a settings screen for a camera device's configuration INI file. The file is either fetched
 * over HTTP from the device address passed in the launching intent or read from a storage path.
 * onCreate reads the intent extras and the version INI, then sets static and instance feature
 * flags from the model type and a firmware version read as a decimal number. Next,
 * createFWPreferenceHierarchy (or createAppPreferenceHierarchy) builds preferences that match
 * those flags, InitDynamicPreference fills them from the INI, and InitPreferenceEvent attaches
 * listeners that write each edit into iniConfig and save the file at once. The untouched copies
 * iniConfigOrg and iniVersionOrg let showSaveConfirmPopup measure how much changed before
 * settingSave either uploads both files by multipart POST and asks the communication link to apply
 * them, or returns to the caller. Background tasks report back through two Handlers, which show
 * dialogs and finish with a result code.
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
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import comb.ctrl.CompareINIFile;
import comb.gui.CustomDialog;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CodecTypeSelectPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.CustomPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
import comb.gui.preference.RearCameraParkingModePreference;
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
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Both click interfaces are implemented with empty bodies at the end of the class. The
 * SharedPreferences listener is registered in InitPreferenceEvent and removed in onDestroy. The
 * external data listener is handed to the communication manager in onCreate, so link events arrive
 * in onExternalDataChanged.
 */
public class ConfigurationCLOUD_900SActMain extends AppCompatPreferenceActivity implements
        View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
        CommuDataExternalChangeListener, GlobalDefine {
    private static final String TAG = ConfigurationCLOUD_900SActMain.class.getSimpleName();

    /**
     * The default equals mModel_2CH. It is public static and non-final, so any reassignment lasts
     * for the whole process and is seen by every instance of this activity. The same holds for the
     * feature flags below.
     */
	// Model Name : 기본 900S2
    public static String MODEL_NAME = "900S2";    // 기본 모델명 세팅

    /* Feature List **/
	/**
	 * These flags are static, so they outlive this activity and are shared with any other
	 * instance. onCreate rewrites them on every launch, depending on model and version.
	 */
    // 속도알림 기본값 사용.
    public static boolean ENABLE_SPEED_ALERT_FEATURE = true;    // 과속 단속 구간 알림 사용

    // 사용자정보 기능 기본값 사용.
    public static boolean ENABLE_USER_INFO_FEATURE = true;        // 사용자 정보 설정

    /**
     * onCreate turns this on for every launch that reads a version file, then turns it off again
     * when mStorageType is 3.
     */
    public static boolean ENABLE_TIMESYNC = false;                // 일시/시간 동기화 사용

    // 언어설정 사용.
    public static boolean ENABLE_LANGUAGE = false;                // 언어 설정 사용

    public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;    // 전송 화질 설정 사용

    /**
     * Static and public, so one switch covers every instance; when false, video-quality updates
     * leave the summary untouched.
     */
    // 영상 화질 변경 기능 기본값 사용.
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true; // 전송 화질 설정 사용

    // 클라우드 음성 기능 사용.
    public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;    // 클라우드 음성 알람 사용

    public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE = true;    // 리코딩 시간 설정 사용

    /**
     * Unlike the other flags this one is an int, so callers test it by value rather than as true
     * or false.
     */
	// 전진 카메라 후진 카메라 옵션 세팅
    /**
     * A non-zero value enables the rear brightness, rear LED, rear motion region and rear parking
     * mode settings. The values 1 and 2 choose a checkbox or a list for rear rotation.
     */
    // 0 : Hide Rear Camera,  1: Rear Camera Activate, 2: 드롭다운 박스 형태.
    public static int ENABLE_REAR_CAMERA_FEATURE = 0;                // 후방카메라 설정 사용

	// Parking mode 관련
    // P-Sensor 기능 기본값 사용.
    public static boolean ENABLE_PSENSOR_FEATURE = true;            // 후방카메라 주차 감지 사용

	// 단일 녹화 구간 통합
    public static boolean ENABLE_RECORDTIME_INTEGRATED = false;        // 녹화시간 - 통합 사용

    //sdcard 포맷 경고 메시지를 띄울지 정하는 feature
    public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;        // 포멧 메세지 사용
	// PARKING_VOICE event enable(conf params)
    // 주차이벤트 음성 사용.
    //주차 이벤트 음성 안내 유/무
    public static boolean ENABLE_PARKING_VOICE_EVENT = true;        // 파킹이벤트 음성 알람 사용 ( 900S = true )
    /* Feature List **/

    /* 콤퍼넌트 Ini */
    private INIFile AppIniConfig;

    /* String */
    private String mWifiIpStr;        // 디바이스의 Wifi Ip
    /**
     * Read from the port extra only in network mode. The upload URLs include it, and get_web_auth
     * scopes its credentials to this port.
     */
    private int mWifiPortVal;        // 디바이스의 Wifi Port
    /**
     * The value 3 has four effects: it selects the flat net_config.ini and net_version.bin layout
     * directly under the given path, switches time sync off, adds the save and cancel bar, and
     * makes settingSave return result 3004 instead of uploading.
     */
    private int mStorageType;        // 디바이스의 저장소 위치
    private String mDefaultExternalRootPath;    // App의 디렉토리 경로 룰
    private PTA_Application mGlobApplication;

    /* Firmware version */
    private String mFWVersionName;
    // Firmware Config Version Name.
    private String mFWConfVersionName;
    /**
     * Only the two model names checked in onCreate obtain a communication link. Equality with the
     * two-channel name chooses the two-channel resolution labels, both in the hierarchy and in
     * UpdateSummary; any other value gets the one-channel labels.
     */
    private String mFWModelName;
    private String mFWOptionName;

    /* 각종 경로 String */
    // Network configuration file path.
    private String mNetConfigIniPath;    // Device Configuartion(.ini) 경로
    /**
     * In network mode this is net_version.bin in the app's files directory. onCreate finishes at
     * once if the file is absent, and upload_blackvue_version posts it under the name version.bin.
     */
    private String mNetVersionIniPath;    // Firmware Version(.ini) 경로
    // SD Card configuration file path.
    private String mSDConfigIniPath;    // App config(.ini)경로
    /**
     * For storage type 3 this is path plus net_version.bin, otherwise path plus
     * /Config/version.bin. The config path above follows the same choice.
     */
    private String mSDVersionIniPath;    // App version(.ini)경로


    /**
     * These six labels are filled in onCreate and initMainConfiguration before any hierarchy is
     * built, because the SeekBarPreference constructors take them as the end labels of each bar.
     * Building the hierarchy first would hand those constructors nulls.
     */
    private String insensitive_str = null;
    private String sensitive_str = null;

    private String bright_str = null;

    private String normal_str = null;

    private String quieter_str = null;
    private String louder_str = null;

    /**
     * settingSave creates a new task for each network save, and onPause cancels whichever one is
     * current.
     */
    private UploadAsyncTask mUploadAsyncTask = null;            // Version, ini를 복사하여 데이터를 할당 Task
    /**
     * When true, every way of leaving without an upload sets result 200000 before finishing: the
     * cancel button, a declined prompt, or a prompt that finds no changes.
     */
    private boolean mGotoFileListBack = false;

    /* 타임 존 설정 */
    private CommuManager mCommuManager;
    private CustomListPreference TimeZoneList = null;
    //시간설정 미사용 체크 TAB 1(Time), 2(Gps)
    private int mSelectedTimeZone = -1;
    /**
     * Holds Tab1/GpsSync as loaded, where "0" means manual time and anything else means GPS sync.
     * saveSetTimeInfo compares it with the checked box to tell whether the user switched modes.
     * mSelectedTimeZone above keeps the loaded time zone list index the same way and stays -1
     * until InitDynamicPreference sets it.
     */
    private String mGpsSync = "";
    /**
     * The daylight flag as loaded. gmtTimeSettingEnable(false) restores the checkbox to it, and
     * saveSetTimeInfo writes Tab1/Daylight only when the checkbox differs from it.
     */
    private boolean mDaylightChecked = false;

    private CheckBoxPreference ProfileTypeCheckBox = null;

    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;

    /* 시간 수동 설정 */
    private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
    /**
     * Its summary shows the picked date, or the placeholder when nothing is picked. It stays
     * disabled unless manual time is on, and the time preference below behaves the same way.
     */
    private CustomPreference mDateSettingPreferene = null;
    private CustomPreference mTimeSettingPreferene = null;
    private CheckBoxPreference mGMTSettingEnableCheckBox = null;
    private CustomListPreference TimeZoneOffsetList = null;
    private CheckBoxPreference DaylightCheckBox = null;

    /* 이미지 설정 */
    //영상설정 TAB 1(VideoSetting)
    private CustomListPreference ImageSettingList = null;
    private CodecTypeSelectPreference CodecTypeSelectDialog = null;
    private CustomListPreference VideoQualityList = null;
    private CustomListPreference EnhancedNightVisionList = null;
    private CheckBoxPreference HDRCheckBox = null;
    /**
     * Seek positions run 1 to 5 while the INI stores 0 to 4. Loading therefore adds one and saving
     * subtracts one; the rear bar below follows the same rule.
     */
    private SeekBarPreference BrightnessSeekBar = null;                // 전방 카메라 노출 조절
    private SeekBarPreference BrightnessSeekBar_Rear = null;        // 후방 카메라 노출 조절

    /* 녹화설정 */
    //녹화설정 TAB 1(RecordSetting)
    private CheckBoxPreference NormalRecordCheckBox = null;
    private CheckBoxPreference AutoParkingCheckBox = null;
    private CustomListPreference ParkingModeRecordingList = null;
    private RearCameraParkingModePreference RearCameraParkingModeSelectDialog = null;
    private CheckBoxPreference VoiceRecordCheckBox = null;
    private CheckBoxPreference DateDisplayCheckBox = null;
    private CustomListPreference SpeedUnitList = null;
    private CustomListPreference NormalRecordTimeList = null;
    private CheckBoxPreference LockEventFilesCheckBox = null;
    private CheckBoxPreference OverwriteLockedEventFilesCheckBox = null;
    private CheckBoxPreference FrontCameraRotateRecordCheckBox = null;
    private CheckBoxPreference RearCameraRotateRecordCheckBox = null;
    private CustomListPreference RearCameraRotateRecordList = null;
    /**
     * Created only when ENABLE_GPS_RECORDING_SETTING is on; it maps to Tab1/UseGpsInfo.
     */
    private BBCheckBoxPreference GPSRecordingCheckBox = null;

    // 충격 감지 센서 설정
    private SeekBarPreference NormalGSensorTopBottomSeekBar = null;        // 일반 모드 상하 충격 민감도 설정
    /**
     * All six G-sensor bars use positions 0 to 10 and store them unchanged under Tab2 keys that
     * match their preference keys, for example NORMALSENSOR2.
     */
    private SeekBarPreference NormalGSensorLeftRightSeekBar = null;        // 일반 모드 좌우 충격 민감도 설정
    private SeekBarPreference NormalGSensorFrontBackSeekBar = null;        // 일반 모드 전후 충격 민감도 설정

    private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;    // 주차 모드 상하 충격 민감도 설정
    private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;    // 주차 모드 좌우 충격 민감도 설정
    private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;    // 주차 모드 전후 충격 민감도 설정

    // 모션 감지 설정
    private SeekBarPreference MotionDetectionSeekBar = null;
    /**
     * Created only when ENABLE_MOTION_DETECTION_REGION is on. Its change listener writes Tab2
     * FrontMotionRegion and, when a rear camera is present, RearMotionRegion.
     */
    private MotionDetectionRegionPreference MotionRegionPreference = null;

    // LED 설정
    private CheckBoxPreference LEDRecordStateCheckBox = null;
    private CustomListPreference PSensorSettingList = null;
    private CheckBoxPreference LEDNormalModeColorCheckBox = null;
    private CheckBoxPreference LEDParkingModeColorCheckBox = null;
    /**
     * Exists only when ENABLE_REAR_CAMERA_FEATURE is non-zero. setJapanMode, InitDynamicPreference
     * and InitPreferenceEvent all test that flag before touching it.
     */
    private CheckBoxPreference LEDRearCheckBox = null;                        // 후방카메라 LED 설정
    private CheckBoxPreference LEDWifiCheckBox = null;

    // 비프 설정
    private CheckBoxPreference StartGuideCheckBox = null;                    // 시작 가이드
    private CheckBoxPreference NormalRecordStartCheckBox = null;            // 녹화 시작
    private CheckBoxPreference EventRecordStartCheckBox = null;                // 이벤트 녹화 시작
    private CheckBoxPreference RecordModeChangeCheckBox = null;                // 녹화 모드 변경
    private CheckBoxPreference SettingsChangedCheckBox = null;                // 설정 변경 비프
    private CheckBoxPreference FinishGuideCheckBox = null;                    // 종료 가이드

    // 알람 설정 - 속도알림
    private CheckBoxPreference SpeedAlertVoiceCheckBox = null;

    // 알람 설정 - Hard 알림
    private CheckBoxPreference HarshBrakingAlertCheckBox = null;            // Hard Braking
    /**
     * These three alert beep checkboxes, like SettingsChangedCheckBox, are created only when
     * ENABLE_SECOND_RENEWAL_FUNCTION is on. Their values are loaded and their listeners attached
     * under the same condition.
     */
    private CheckBoxPreference AccelerationAlertAlertCheckBox = null;        // Hard Acceleration
    private CheckBoxPreference SharpTurnAlertCheckBox = null;                // Sharp Turn
    private CheckBoxPreference ParkingEventVoiceCheckBox = null;            // 파킹 이벤트 음성 알림 ON/OFF

    //시스템설정 TAB 1(System)
    private CheckBoxPreference CloudVoiceCheckBox = null;

    // BlackVue Cloud Parameters
    private CheckBoxPreference AlarmManualCheckBox = null;        // 수동 알림 ON/OFF
    /**
     * The cloud alarm checkboxes are built, loaded and listened to only when
     * ENABLE_SECOND_RENEWAL_FUNCTION is off. The high temperature checkbox also needs
     * ENABLE_HIGH_TEMPERATURE_ALARM.
     */
    private CheckBoxPreference AlarmParkingCheckBox = null;        // 파킹 알림 ON/OFF
    private CheckBoxPreference AlarmParkEventCheckBox = null;    // 파킹 이벤트 알림 ON/OFF
    private CheckBoxPreference AlarmEventCheckBox = null;        // 이벤트 알림 ON/OFF
    private CheckBoxPreference AlarmSpeedCheckBox = null;        // 속도 알림 ON/OFF
    private CheckBoxPreference AlarmParkInOutCheckBox = null;    // 파킹 IN/OUT 알림 ON/OFF
    private CheckBoxPreference AlarmHighTemperatrueCheckBox = null; // 고온 상태 알림 ON/OFF
    /**
     * Positions 0 to 5 are stored unchanged as Tab3/VOLUME, through onSharedPreferenceChanged.
     */
    private SeekBarPreference VolumeSeekBar = null;                            // 볼륨 설정 SeekBar

    // 스케줄 재부팅
    private CheckBoxPreference mScheduleRebootCheckBox = null;                // 스케줄 재부팅 사용
    /**
     * List values run 1 to 24 and sit at list index value minus one. A click on the scheduled
     * reboot checkbox enables or disables this list to match the checkbox's new state.
     */
    private CustomListPreference mScheduleRebootTimeList = null;            // 스케줄 재부팅 시간

    //주차설정 TAB 1(Alert Setting)
    private SpeedAlertPreference SpeedAlertDialog = null;

    /**
     * The three hard driving checkboxes exist only when ENABLE_HARD_ACCELERATION_SETTINE is on.
     * They map to Tab3 AccelEvent, HarshEvent and SharpEvent.
     */
    private CheckBoxPreference mHardAccererationCheckBox = null;            // Hard Acceleration
    private CheckBoxPreference mHardBrakingCheckBox = null;                    // Hard Braking
    private CheckBoxPreference mHardCorneringCheckBox = null;                // Hard Cornering

    /* 사용자 정보 설정 */
    // User 정보 추가된 다이얼로그
    private UserInfoDialog mUserInfoDialog = null;

    /*AP 설정*/
    private AuthConfigurationPreference mAPAuthConfiguration = null;
    /**
     * While the cloud service checkbox is checked, this checkbox and the Wi-Fi sleep checkbox are
     * disabled. Both the loading code and the cloud listener apply that coupling.
     */
    private CheckBoxPreference OnStartCheckBox = null;
    private CheckBoxPreference OnWifiSleepModeCheckBox = null;
    private CustomListPreference WifiBandSelectList = null;
    private CheckBoxPreference OnCloudServiceCheckBox = null;                // 클라우드 서비스 사용
    /**
     * Edits Cloud sta_ssid and sta_pw and, from mMultiHotSpotSupportVersion on, the second and
     * third pairs. Passwords stay encoded in the INI and are decoded only for display.
     */
    private CloudAPAuthConfigurationPreference mCloudAPAuthConfiguration = null;    // 클라우드 서비스 AP 설정

    /**
     * Shown as a disabled text row at the top of the firmware screen, but only with the
     * second-renewal feature and a non-empty value.
     */
    private String mFWLastUpdatedTime = "";
    /**
     * In network mode, the default access point name ends with the part of this address left after
     * removing its colons and its first six hex digits.
     */
    private String mMacStr;
    /**
     * Together with mPasswordStr this supplies the HTTP basic credentials for the config download
     * and for both uploads.
     */
    private String mIdStr;
    private String mPasswordStr;

    /**
     * 2 builds the app settings screen and 6 the firmware settings screen. onKeyDown and
     * InitPreferenceEvent branch on the same two values.
     */
    private int mConfMode;    // 앱 설정의 Mode값

    /**
     * iniConfig receives every edit, and each listener saves it to disk immediately. iniConfigOrg
     * is loaded from the same file and never written, so it keeps the pre-session values for
     * CompareINIFile. The version pair below works the same way, except that only settingSave
     * saves iniVersion.
     */
    private INIFile iniConfig = null;
    private INIFile iniConfigOrg = null;
    private INIFile iniVersion = null;
    private INIFile iniVersionOrg = null;

    private boolean doGlobalCancel = false;

    private CustomListPreference LanguageList = null;
    /**
     * Scratch array that UpdateSummary reloads from resources for each category before indexing
     * into it.
     */
    private String[] PreferenceTextArray;

    /* Feature List **/
    private boolean ENABLE_HIGH_TEMPERATURE_ALARM = false;    // 고온 알림 사용

    /**
     * Gates the docking hotspot (garage) flags that the cloud login loads and saves.
     */
    private boolean ENABLE_EVENT_AUTO_UPLOAD = false;        // 모바일 자동 업로드 사용
    /**
     * Gates the Wi-Fi band list and the Wifi/WiFiBand read and write.
     */
    private boolean ENABLE_WIFI_BAND_SELECT = false;        // Wifi 주파수 설정 사용
    /**
     * Off keeps AutoParking as a checkbox storing 0 or 1. On replaces it with a list whose values
     * 0 to 2 go to the same Tab1/AutoParking key.
     */
    private boolean ENABLE_PARKING_TIME_LAPSE = false;        // 파킹 녹화 타임랩스 사용
    /**
     * Gates the motion region editor and its two Tab2 region keys.
     */
    private boolean ENABLE_MOTION_DETECTION_REGION = false;    // 모션감지 세부영역 설정 사용


    /**
     * Together with a non-zero ENABLE_REAR_CAMERA_FEATURE it adds the rear parking recording
     * dialog.
     */
    private boolean ENABLE_REAR_CAMERA_PARKING_MODE = false;        // 후방카메라 주차모드 설정 사용
    /**
     * Chooses the newer language arrays over the _old_ ones. The hierarchy, the loading code,
     * UpdateSummary and the language listener all choose by this flag, so the list, index and name
     * arrays must stay aligned index for index.
     */
    private boolean ENABLE_LANGUAGE_ADDED = false;                    // 디바이스가 지원하는 언어 설정 추가

    /**
     * Switches the proximity sensor list to arrays with a third option. Without it, a stored value
     * of 2 is shown as 0.
     */
    public boolean ENABLE_PSENSOR_FEATURE_OFF = false;            // 후방카메라 주차 감지 OFF 기능

    /**
     * Gates the GPS location recording checkbox and its Tab1/UseGpsInfo handling.
     */
    private boolean ENABLE_GPS_RECORDING_SETTING = false;           // GPS 영상 녹화 설정
    /**
     * Gates the last-updated row, the settings-changed and driving beep checkboxes, and the second
     * cloud summary. It also decides that the cloud alarm screen is left out and that saving goes
     * through the CompareINIFile-based prompt.
     */
    private boolean ENABLE_SECOND_RENEWAL_FUNCTION = false;            // 펌웨어 2차 개선 사항
    /**
     * Gates the three hard driving checkboxes in the System screen.
     */
    private boolean ENABLE_HARD_ACCELERATION_SETTINE = false;        // Hard Acceleration 설정
    /* Feature List **/

    /* boolean */
    private boolean mIsChangeVersionFile = false;

    /* String */
    private String mSetDateStr = "";
    /**
     * Picks are kept as digit strings, "yyyyMMdd" in mSetDateStr and "HHmm" here, so
     * saveSetTimeInfo can join them into twelve digits.
     */
    private String mSetTimeStr = "";

    /* boolean */
    private boolean mIsSetTime = false;
    /**
     * Set by either picker. manualTimeSettingEnable(false) clears both flags together with the
     * strings.
     */
    private boolean mIsSetDate = false;

    private final String mModel_2CH = "900S2";
    private final String mModel_1CH = "900S1";

    private boolean mIsUHDMode = false; // 카메라 모드
    private boolean mIsH264CodecMode = false; // 코덱 모드
    /**
     * Set from the loaded ImageSetting and true for value 0. While it is true,
     * InitDynamicPreference leaves the quality and segment summaries to extremeModeUIUpdate.
     */
    private boolean mIsExtremeMode = false; // 극한 상황 모드(HDR extereme)
    /**
     * Read from IS_CAMERA_ONLINE, defaulting to true.
     */
    private boolean mIsOnline = true;    // WiFi 연결 여부


    /* Handler **/
    // 설정 업로드 결과 처리
	// assigned in the constructor
    final Handler uiHander = new Handler() {
        // Created while the activity is constructed on the main thread, so messages are handled on
        // the main looper. UploadAsyncTask posts UploadSuccess or UploadFail here from its worker
        // thread. mConfigChangeCheck, recorded by settingSave, decides how a success ends.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // UploadAsyncTask sets "type" on every message it posts here, so the value is not
            // checked for null.
            String type = msg.getData().getString("type");    // 타입 체크

            if (type.compareTo("UploadSuccess") == 0) {

                // Levels -1, 3 and 4 end the session with the device. The listener is removed, the
                // handler's thread waits one second, and the link is closed and cleared so that
                // finish() does not call enterSetting on it.
                if ((mConfigChangeCheck == -1 || mConfigChangeCheck == 4 || mConfigChangeCheck == 3)
                        && mCommuManager != null) {

                    // Detaching first keeps events raised while the link closes from reaching
                    // onExternalDataChanged, which could finish the screen with 8012.
                    mCommuManager.setOnExternalDataChangeListener(null);

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                    }
                    // A timeout while closing is ignored. In that case the assignment is skipped,
                    // so the field keeps the link.
                    try {
                        mCommuManager.close();
                        mCommuManager = null;
                    } catch (CommuTimeoutException e) {
                    }
                }

                // -1 comes from saves that skip CompareINIFile, which happens when the
                // second-renewal feature is off. The dialog says Wi-Fi will be disconnected, and
                // its button finishes with result 8011.
                if (mConfigChangeCheck == -1)    // 재부팅 시 재접속 필요 안내 다이얼로그 출력
                {
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            setResult(8011, intent);
                            doGlobalCancel = true;
                            finish();
                        }

                    };
                    String str = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
                    final CustomDialog customDialog =
                            new CustomDialog(ConfigurationCLOUD_900SActMain.this, R.drawable.dinfo, "", str, listener, false);
                    customDialog.show();
                } else if (mConfigChangeCheck == 4 || mConfigChangeCheck == 3) {
                    PTA_Application.showCustomToast(ConfigurationCLOUD_900SActMain.this,
                            ConfigurationCLOUD_900SActMain.this.getString(R.string.camera_setting_info_save_success));
                    Intent intent = new Intent();
                    setResult(8011, intent);
                    doGlobalCancel = true;
                    finish();
                } else {
                    // Any other level, such as 1 or 2, keeps the link open and returns 200000.
                    // finish() then sends enterSetting(false) over that link.
                    PTA_Application.showCustomToast(ConfigurationCLOUD_900SActMain.this,
                            ConfigurationCLOUD_900SActMain.this.getString(R.string.camera_setting_info_save_success));
                    Intent intent = new Intent();
                    setResult(200000, intent);
                    finish();
                }


            } else if (type.compareTo("UploadFail") == 0) {
                // Every failure in UploadAsyncTask lands here, including a session without a link.
                // Back and outside taps cannot dismiss this dialog, so the user must press its
                // button, which finishes with 8011.
                String str = getString(R.string.wifi_fw_error);

                View.OnClickListener onClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        setResult(8011, intent);
                        doGlobalCancel = true;
                        finish();
                    }
                };
                final CustomDialog customDialog =
                        new CustomDialog(ConfigurationCLOUD_900SActMain.this, R.drawable.dinfo, "", str, onClickListener, false);
                customDialog.setCancelable(false);
                customDialog.show();
            }
        }
    };

    /**
     * This handler receives communication events. Unlike uiHander, it tolerates a missing "type"
     * and ignores types it does not list. "CommuStateChanged" and both signal messages also take
     * no action.
     */
	// assigned in the constructor
    final Handler uiHandler = new Handler() {
        // Messages come from onExternalDataChanged on the link side and from the worker threads of
        // the language and time sync tasks.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 신호 상태 메시지는 별도로 처리하지 않음
            String wifi_message_type = msg.getData().getString("wifi_message_type");
            if (wifi_message_type != null && wifi_message_type.compareTo("weak_signal") == 0) {
            } else if (wifi_message_type != null && wifi_message_type.compareTo("no_signal_end") == 0) {
            }

            String type = msg.getData().getString("type");
            if (type != null && type.compareTo("CommuStateChanged") == 0)    // State 변경됐을 때
            {

            } else if (type != null && type.compareTo("CommuStreamError") == 0) {
                // A stream error from the link or from either worker task finishes with result
                // 8012. finish() may still attempt enterSetting(false) if the link field is set.
                Intent intent = new Intent();
                setResult(8012, intent);
                doGlobalCancel = true;
                finish();
            } else if (type != null && type.compareTo("AutoSyncSuccess") == 0)    // 시간, 날짜 동기화 성공
            {
                // AutoSyncDateTimeAsyncTask closes and clears the link before it posts success, so
                // this guard normally finds the field null.
                if (mCommuManager != null) {
                    mCommuManager.setOnExternalDataChangeListener(null);
                }

                String str = getString(R.string.success_of_auto_sync);

                // The button of the success dialog opens a second dialog about the Wi-Fi
                // disconnect. Only that second button finishes, with 8011.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                setResult(8011, intent);
                                doGlobalCancel = true;
                                finish();
                            }

                        };
                        String str = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
                        final CustomDialog customDialog =
                                new CustomDialog(ConfigurationCLOUD_900SActMain.this, R.drawable.dinfo, "", str, onClickListener, false);
                        customDialog.show();
                    }
                };
                final CustomDialog customDialog = new CustomDialog(ConfigurationCLOUD_900SActMain.this, R.drawable.dinfo, "", str, onClickListener, false);
                customDialog.setCancelable(false);
                customDialog.show();
            } else if (type != null && type.compareTo("AutoSyncFail") == 0)    // 시간, 날짜 동기화 실패
            {
                String str = getString(R.string.failed_to_auto_sync);
                final CustomDialog customDialog = new CustomDialog(ConfigurationCLOUD_900SActMain.this, R.drawable.dinfo, "", str, true, false);
                customDialog.show();
            } else if (type != null && type.compareTo("LanguageChangeSuccess") == 0)    // 언어 설정 성공
            {
                // The language task has already closed and cleared the link. A success asks for
                // confirmation and then finishes with result 100.
                if (mCommuManager != null) {
                    mCommuManager.setOnExternalDataChangeListener(null);
                }

                String str = getString(R.string.success_of_language_change);

                AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationCLOUD_900SActMain.this).setCancelable(false)
                        .setIcon(R.drawable.dinfo).setMessage(str).setPositiveButton(getString(R.string.str_yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent();
                                        setResult(100, intent);
                                        finish();
                                    }
                                });
                builder.show();

            } else if (type != null && type.compareTo("LanguageChangeFail") == 0)    // 언어 설정 실패
            {
                // On failure the dialog's button only dismisses it, and the screen stays open for
                // another try.
                String str = getString(R.string.failed_to_language_change);

                AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationCLOUD_900SActMain.this).setIcon(R.drawable.dinfo).setMessage(str)
                        .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        }

    };

    /**
     * Runs on the main thread when the user confirms the date picker opened from the date
     * preference.
     */
    private DatePickerDialog.OnDateSetListener dateSetlistener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mIsSetDate = true;

            // DatePicker months are zero-based, hence the +1: the third month arrives as 2 and is
            // written as "03".
            mSetDateStr = String.format("%04d%02d%02d", year, (monthOfYear + 1), dayOfMonth);

            mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth));

            // If no time was picked yet, the current hour and minute are filled in. After any date
            // pick, both halves are therefore marked as set.
            if (mIsSetTime == false) {
                Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minutes = c.get(Calendar.MINUTE);

                mIsSetTime = true;

                mSetTimeStr = String.format("%02d%02d", hour, minutes);

                mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hour, minutes));
            }
        }
    };

    /**
     * Stores the 24-hour pick as four digits: 9:05 becomes "0905", with the summary "09:05".
     */
    private TimePickerDialog.OnTimeSetListener timeSetlistener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mIsSetTime = true;

            mSetTimeStr = String.format("%02d%02d", hourOfDay, minute);

            mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hourOfDay, minute));

            // Mirrors the date listener: a time pick without a date fills in the current date, so
            // both flags end up true.
            if (mIsSetDate == false) {
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                mIsSetDate = true;

                mSetDateStr = String.format("%04d%02d%02d", year, (month + 1), day);

                mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, (month + 1), day));
            }
        }
    };

    /* 설정 값을 기기에 반영 요청하는 시점 체크 */
    private int mConfigChangeCheck = -1;

	/**
	 * Applies the requested style with force set to true and without calling super, so the style's
	 * attributes override any already in the theme.
	 */
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first)
	{
		theme.applyStyle(resid, true);
	}
	
	/**
	 * Reads the launch extras, chooses network mode (ip extra present) or storage mode, and
	 * derives the feature flags from the version INI. Only then does it build the screen, because
	 * hierarchy building, loading and listener setup all read those flags. In network mode it also
	 * starts a download of the device config; when that finishes, initMainConfiguration rebuilds
	 * the screen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 상태바 색상 설정
        PTA_Application.setStatusBarColor(this);

		// The cast requires the application class declared in the manifest to be PTA_Application.
		mGlobApplication = (PTA_Application)getApplicationContext();

		// 전역 변수(Application)에 설정해놓은 화면 방향으로 설정
		int screenOrientationPref = mGlobApplication.isAutoRotation();
		// 2 requests portrait, 1 landscape, and anything else lets the system decide.
		// WriteAutoRotationCheckerConfig applies the same mapping.
		if( screenOrientationPref == 2  ) // 세로방향
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		else if( screenOrientationPref == 1 ) // 가로방향
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
		else
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED );

		// getExtras() returns null when the intent carries no extras, which would throw here.
		// Absent int extras read as 0.
		mStorageType = getIntent().getExtras().getInt("storage");

		mConfMode = 0;
		// Without a "mode" extra this stays 0, and neither hierarchy is built.
		mConfMode  = getIntent().getExtras().getInt("mode");
		mWifiIpStr = getIntent().getExtras().getString("ip");
		mFWLastUpdatedTime = getIntent().getExtras().getString("fw_last_update_time");
		mIsOnline = getIntent().getExtras().getBoolean("IS_CAMERA_ONLINE", true);
		
		// A non-null ip is the switch between network mode and storage mode.
		// InitDynamicPreference, saveCloudAuthInfo, settingSave and finish() all test mWifiIpStr
		// the same way.
		if (mWifiIpStr != null)
		{
			mWifiPortVal				 = getIntent().getExtras().getInt("port");
			mIdStr					     = getIntent().getExtras().getString("auth_id");
			mPasswordStr				 = getIntent().getExtras().getString("auth_password");
			mMacStr					     = getIntent().getExtras().getString("mac");
			mGotoFileListBack    	     = getIntent().getExtras().getBoolean("goto_filelist_back");
			String packageName			 = getPackageName();
			
			// Both network-mode files live in the app's private files directory, where
			// openFileOutput also writes the downloaded config.
			mNetConfigIniPath			 = "/data/data/" + packageName + "/files/net_config.ini";
			mNetVersionIniPath			 = "/data/data/" + packageName + "/files/net_version.bin";
			mFWModelName			     = getIntent().getExtras().getString("fw_model_name");

			// MODEL_NAME is static, so this reassignment is visible to every instance for the rest
			// of the process.
			MODEL_NAME = mFWModelName;

			mFWVersionName			     = getIntent().getExtras().getString("fw_ver_name");
			mFWConfVersionName		     = getIntent().getExtras().getString("fw_conf_name");

			// Only recognised model names that come with a config version get the shared link.
			// Registering this activity routes link events to onExternalDataChanged until a
			// handler removes the listener.
			if (mFWModelName != null && mFWConfVersionName != null)
			{
				if( mFWModelName.equals("900S1") || mFWModelName.equals("900S2")) {
					mCommuManager = PTA_Application.getAmbaManager();
					if (mCommuManager != null) {
						mCommuManager.setOnExternalDataChangeListener(this);
					}
				}
			}
			
			// Config version 파일 존재 확인
			File f = new File(mNetVersionIniPath);
			// Without the version file there is nothing to derive flags from. The activity shows a
			// toast and finishes before any screen exists.
			if (f.exists() == false)
			{
				Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
				finish();
				return;
			}
				
			// Config INI file load
			iniVersion    = new INIFile(mNetVersionIniPath, true);
			// Two independent loads of the same file: iniVersion takes edits, and iniVersionOrg
			// stays as the baseline that showSaveConfirmPopup compares against.
			iniVersionOrg = new INIFile(mNetVersionIniPath, true);
			// Model, config version and language together decide the model type below. languageStr
			// is also compared directly for the language selector.
			String modelStr    = iniVersion.getStringProperty("firmware", "model");
			String versionStr  = iniVersion.getStringProperty("config", "version");
			String languageStr = iniVersion.getStringProperty("firmware", "language");
			
			mFWOptionName		  	     = iniVersion.getStringProperty("local", "option");
			
			// Model type identifying
			EnDeviceModelType modelType = mGlobApplication.ToModelType(modelStr, versionStr, languageStr);
			// Each version gate below parses mFWVersionName as a decimal number, so versions
			// compare numerically rather than part by part. "1.010" equals 1.01 and passes a 1.004
			// gate, while "1.1" would count as later than "1.014". A non-numeric version string
			// makes parseFloat throw.
			if (modelType == EnDeviceModelType.EnDeviceModelType900S1 || modelType == EnDeviceModelType.EnDeviceModelType900S2)
			{
				// Speed alert gates the alert voice checkbox and the speed alert dialog, and user
				// info gates the user info dialog. Time sync is on here, but storage type 3 turns
				// it off later.
				ENABLE_SPEED_ALERT_FEATURE		    = true;
				
				ENABLE_USER_INFO_FEATURE			= true;
				ENABLE_TIMESYNC                     = true;
				
				// Firmware whose language key is "Korea" or "Russian" gets no language selector;
				// every other language gets one.
				if(languageStr.equals("Korea") || languageStr.equals("Russian"))
					ENABLE_LANGUAGE                 = false;
				else
					ENABLE_LANGUAGE                 = true;
		
				// Video quality gates the quality list, and cloud voice below gates the cloud
				// voice guide checkbox.
				ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
				ENABLE_RECORD_UNIT_TIME_FEATURE     = true;
				ENABLE_CLOUD_VOICE_ALARM_FEATURE    = true;

				// 900S2 두 종류에 대한 후진 카메라 지원 유무
				if(modelType == EnDeviceModelType.EnDeviceModelType900S2)
				{
					// The two-channel model type gets list-style rear rotation (2) from firmware
					// 1.004 and checkbox-style rear rotation (1) below that. For example "1.003"
					// yields 1 and "1.010" yields 2.
					if( Float.compare( Float.parseFloat( mFWVersionName ), 1.004f ) >= 0 )
						ENABLE_REAR_CAMERA_FEATURE = 2;
					else
						ENABLE_REAR_CAMERA_FEATURE = 1;
				}
				else
				{
					// The one-channel model type hides every rear camera setting.
					ENABLE_REAR_CAMERA_FEATURE = 0;
				}

				// Parking mode 관련
				ENABLE_PSENSOR_FEATURE = true;

				ENABLE_RECORDTIME_INTEGRATED = true;
				
				// Gates the parking impact voice checkbox and Tab3/PARKINGEVENTVOICE.
				ENABLE_PARKING_VOICE_EVENT = true;

				// 펌웨어 버전이 1.001 이상 인 경우 HIGH TEMP ALARM 기능 넣어줌
				ENABLE_HIGH_TEMPERATURE_ALARM = false;

				// The high temperature cloud alarm starts at firmware 1.001. The flag is reset
				// first, so this single check decides it on every launch.
				if( Float.compare( Float.parseFloat( mFWVersionName ), 1.001f ) >= 0 )
				{
					ENABLE_HIGH_TEMPERATURE_ALARM = true;
				}

				// This is the only gate here with an upper bound: "1.012" turns auto upload on and
				// "1.013" turns it off again.
				if( Float.compare( Float.parseFloat( mFWVersionName ), 1.003f ) >= 0 && Float.compare( Float.parseFloat( mFWVersionName ), 1.013f ) < 0)
				{
					// cloud 자동 업로드 기능
					ENABLE_EVENT_AUTO_UPLOAD = true;
				}
				else
				{
					ENABLE_EVENT_AUTO_UPLOAD = false;
				}
				
				// The Wi-Fi band list starts at firmware 1.003.
				if( Float.compare( Float.parseFloat( mFWVersionName ), 1.003f ) >= 0 )
				{
					ENABLE_WIFI_BAND_SELECT = true;
				}
				else
				{
					ENABLE_WIFI_BAND_SELECT = false;
				}
				
				// Parking time lapse and the motion region editor both start at firmware 1.004.
				if( Float.compare( Float.parseFloat( mFWVersionName ), 1.004f ) >= 0 )
				{
					ENABLE_PARKING_TIME_LAPSE = true;
					ENABLE_MOTION_DETECTION_REGION = true;
				}
				else
				{
					ENABLE_PARKING_TIME_LAPSE = false;
					ENABLE_MOTION_DETECTION_REGION = false;
				}
				
				// Rear camera parking mode starts at firmware 1.006.
				if( Float.compare( Float.parseFloat( mFWVersionName ), 1.006f ) >= 0 )
				{
					ENABLE_REAR_CAMERA_PARKING_MODE = true;
				}
				else
				{
					ENABLE_REAR_CAMERA_PARKING_MODE = false;
				}
				
				// The newer language arrays start at 1.01, which as a decimal equals "1.010", so
				// that version already passes.
				if( Float.compare( Float.parseFloat( mFWVersionName ), 1.01f ) >= 0 )
				{
					ENABLE_LANGUAGE_ADDED = true;
				}
				else
				{
					ENABLE_LANGUAGE_ADDED = false;
				}
				
				// The third proximity sensor option starts at firmware 1.011.
				if( Float.compare( Float.parseFloat( mFWVersionName ), 1.011f ) >= 0 )
				{
					ENABLE_PSENSOR_FEATURE_OFF = true;
				}
				else
				{
					ENABLE_PSENSOR_FEATURE_OFF = false;
				}
				
				// One check decides three flags, and ENABLE_FORMAT_MESSAGE_SHOW takes the opposite
				// value of the other two.
				if(PTA_Application.isSupportSecondRenewal(mFWModelName, mFWVersionName))
				{
					ENABLE_GPS_RECORDING_SETTING = true;
					ENABLE_SECOND_RENEWAL_FUNCTION = true;
					ENABLE_FORMAT_MESSAGE_SHOW = false;
				}
				else
				{
					ENABLE_GPS_RECORDING_SETTING = false;
					ENABLE_SECOND_RENEWAL_FUNCTION = false;
					ENABLE_FORMAT_MESSAGE_SHOW = true;
				}

				// Float.compareTo gives the same ordering as the Float.compare calls above; hard
				// driving settings start at 1.014.
				if(Float.valueOf(mFWVersionName).compareTo(Float.valueOf(1.014f)) >= 0)
				{
					ENABLE_HARD_ACCELERATION_SETTINE = true;
				}
				else
				{
					ENABLE_HARD_ACCELERATION_SETTINE = false;
				}
			}
			else
			{
				// For model types other than the two recognised ones, only these four flags are
				// set. The instance flags keep their false defaults, and the static ones keep
				// whatever an earlier launch left.
				ENABLE_SPEED_ALERT_FEATURE = true;
				ENABLE_USER_INFO_FEATURE   = true;
				ENABLE_TIMESYNC            = true;
				ENABLE_PSENSOR_FEATURE     = false;
			}
			
			// Both branches build the same plain URL. When authentication is needed, get_web_auth
			// supplies mIdStr and mPasswordStr through the client's credentials provider.
			String url;
			if (PTA_Application.mIsAuthRequired)
				url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
			else
				url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
			// The download runs off the main thread while the rest of onCreate builds the screen
			// from whatever net_config.ini already exists. When the download finishes,
			// initMainConfiguration rebuilds the screen from the fresh file.
			httpGetAsyncTask task = new httpGetAsyncTask();
			task.setUrl(url);
			task.execute();
		}
		else
		{	
			String path = getIntent().getExtras().getString("path");
			// Storage mode. A null or empty path leaves both SD paths unset and skips all flag
			// derivation.
			if (path != null && path.compareTo("") != 0)
			{
				// Storage type 3 expects the files directly under path, so the path must end with
				// a separator. Other storage types use the Config subfolder.
				if (mStorageType == 3) // OTG
				{
					mSDConfigIniPath             = path + "net_config.ini";
					mSDVersionIniPath			 = path + "net_version.bin";
					mDefaultExternalRootPath     = path;
					
					mFWModelName			     = getIntent().getExtras().getString("fw_model_name");
					
					MODEL_NAME = mFWModelName;

					mFWVersionName			     = getIntent().getExtras().getString("fw_ver_name");
					mFWConfVersionName		     = getIntent().getExtras().getString("fw_conf_name");
				}
				else
				{
					mSDVersionIniPath			= path + "/Config/version.bin";
					mSDConfigIniPath		    = path + "/Config/config.ini";
					mDefaultExternalRootPath    = path;
					mFWModelName			    = getIntent().getExtras().getString("fw_model_name");
					MODEL_NAME = mFWModelName;
					mFWVersionName			    = getIntent().getExtras().getString("fw_ver_name");
					mFWConfVersionName		    = getIntent().getExtras().getString("fw_conf_name");
				}
										
				// From here the flags follow the network-mode rules. Time sync and the integrated
				// record time are settled after the model branch.
				iniVersion = new INIFile(mSDVersionIniPath, true);
				iniVersionOrg = new INIFile(mSDVersionIniPath, true);
				String modelStr     = iniVersion.getStringProperty("firmware", "model");
				String versionStr   = iniVersion.getStringProperty("config", "version");
				String languageStr  = iniVersion.getStringProperty("firmware", "language");
				
				mFWOptionName		 = iniVersion.getStringProperty("local", "option");
				
				// Model type identifying
				EnDeviceModelType modelType = mGlobApplication.ToModelType(modelStr, versionStr, languageStr);
				if (modelType == EnDeviceModelType.EnDeviceModelType900S1 || modelType == EnDeviceModelType.EnDeviceModelType900S2)
				{
					ENABLE_SPEED_ALERT_FEATURE		    = true;
					
					ENABLE_USER_INFO_FEATURE			= true;
					ENABLE_TIMESYNC                     = true;

					if(languageStr.equals("Korea") || languageStr.equals("Russian"))
						ENABLE_LANGUAGE                 = false;
					else
						ENABLE_LANGUAGE                 = true;

					ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
					ENABLE_RECORD_UNIT_TIME_FEATURE     = true;
					ENABLE_CLOUD_VOICE_ALARM_FEATURE    = true;

					// 900S2 두 종류에 대한 후진 카메라 지원 유무
					if(modelType == EnDeviceModelType.EnDeviceModelType900S2)
					{
						if( Float.compare( Float.parseFloat( mFWVersionName ), 1.004f ) >= 0 )
							ENABLE_REAR_CAMERA_FEATURE = 2;
						else
							ENABLE_REAR_CAMERA_FEATURE = 1;
					}
					else
					{
						ENABLE_REAR_CAMERA_FEATURE = 0;
					}

					// Parking mode 관련
					ENABLE_PSENSOR_FEATURE = true;

					ENABLE_PARKING_VOICE_EVENT = true;

					// 펌웨어 버전이 1.001 이상 인 경우 HIGH TEMP ALARM 기능 넣어줌
					ENABLE_HIGH_TEMPERATURE_ALARM = false;

					if( Float.compare( Float.parseFloat( mFWVersionName ), 1.001f ) >= 0 )
					{
						ENABLE_HIGH_TEMPERATURE_ALARM = true;
					}

					if( Float.compare( Float.parseFloat( mFWVersionName ), 1.003f ) >= 0 && Float.compare( Float.parseFloat( mFWVersionName ), 1.013f ) < 0)
					{
						// cloud 자동 업로드 기능
						ENABLE_EVENT_AUTO_UPLOAD = true;
					}
					else
					{
						ENABLE_EVENT_AUTO_UPLOAD = false;
					}
					
					if( Float.compare( Float.parseFloat( mFWVersionName ), 1.003f ) >= 0 )
					{
						ENABLE_WIFI_BAND_SELECT = true;
					}
					else
					{
						ENABLE_WIFI_BAND_SELECT = false;
					}
					
					if( Float.compare( Float.parseFloat( mFWVersionName ), 1.004f ) >= 0 )
					{
						ENABLE_PARKING_TIME_LAPSE = true;
						ENABLE_MOTION_DETECTION_REGION = true;
					}
					else
					{
						ENABLE_PARKING_TIME_LAPSE = false;
						ENABLE_MOTION_DETECTION_REGION = false;
					}
					
					if( Float.compare( Float.parseFloat( mFWVersionName ), 1.006f ) >= 0 )
					{
						ENABLE_REAR_CAMERA_PARKING_MODE = true;
					}
					else
					{
						ENABLE_REAR_CAMERA_PARKING_MODE = false;
					}
					
					if( Float.compare( Float.parseFloat( mFWVersionName ), 1.01f ) >= 0 )
					{
						ENABLE_LANGUAGE_ADDED = true;
					}
					else
					{
						ENABLE_LANGUAGE_ADDED = false;
					}
					
					if( Float.compare( Float.parseFloat( mFWVersionName ), 1.011f ) >= 0 )
					{
						ENABLE_PSENSOR_FEATURE_OFF = true;
					}
					else
					{
						ENABLE_PSENSOR_FEATURE_OFF = false;
					}
					
					if(PTA_Application.isSupportSecondRenewal(mFWModelName, mFWVersionName))
					{
						ENABLE_GPS_RECORDING_SETTING = true;
						ENABLE_SECOND_RENEWAL_FUNCTION = true;
						ENABLE_FORMAT_MESSAGE_SHOW = false;
					}
					else
					{
						ENABLE_GPS_RECORDING_SETTING = false;
						ENABLE_SECOND_RENEWAL_FUNCTION = false;
						ENABLE_FORMAT_MESSAGE_SHOW = true;
					}

					if(Float.valueOf(mFWVersionName).compareTo(Float.valueOf(1.014f)) >= 0)
					{
						ENABLE_HARD_ACCELERATION_SETTINE = true;
					}
					else
					{
						ENABLE_HARD_ACCELERATION_SETTINE = false;
					}
				}
				else
				{
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE   = true;
					ENABLE_TIMESYNC            = true;
					ENABLE_PSENSOR_FEATURE     = false;
				}
				
				if (mStorageType == 3)
				{
					// OTG 인 경우 시간 동기화 기능을 제외 시킨다.
					ENABLE_TIMESYNC = false;
				}
			
				ENABLE_RECORDTIME_INTEGRATED = true;
			}
		}

		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str   = getString(R.string.configuration_sensitive);
		bright_str		= getString(R.string.configuration_bright);
		normal_str		= getString(R.string.normal);
		quieter_str		= getString(R.string.configuration_quieter);
		louder_str		= getString(R.string.configuration_louder);

	      // 이전 설정 값이 남지 않도록 Shared-Preference 값을 모두 지움
	      PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();

	      // Mode 2 gets the app settings tree and mode 6 the firmware tree.
	      if (mConfMode == 2) //APP modes
	      {
	        setPreferenceScreen( createAppPreferenceHierarchy() );
	      }
	      else if( mConfMode == 6 ) //FW modes
	      {
	    	  setPreferenceScreen( createFWPreferenceHierarchy() );
	    	  
	    	  // The save and cancel bar exists only in network mode or for storage type 3.
	    	  // onKeyDown uses the same condition to intercept the back key.
	    	  if (mWifiIpStr != null)
	    		  add_button_preference();
	    	  else if (mStorageType == 3)
			    add_button_preference();
	      }
	      
	      // Clears the preference store again, now through the attached screen's own
	      // SharedPreferences, after the clear above. Values persisted in an earlier session
	      // therefore cannot seed the new widgets.
	      RemovePreviousPreference();

		// A negative result means some INI value was outside its allowed range. The user sees the
		// config error, and the screen closes with a slide animation.
		if( InitDynamicPreference() < 0) {
			Toast.makeText( this, getString(R.string.conf_file_error), Toast.LENGTH_LONG ).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		}

		// Listeners are attached only after loading, so values pushed into the widgets while
		// loading are not echoed back through onSharedPreferenceChanged as user edits.
		InitPreferenceEvent();
	}

	/**
	 * Downloads the device's /Config/config.ini into net_config.ini off the main thread. It then
	 * hands the status to initMainConfiguration on the main thread.
	 */
	private class httpGetAsyncTask extends AsyncTask <Void, String, Void> {
		private ProgressDialog dialog;

		private MutableBoolean cancel_oper = new MutableBoolean(false);

		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
		}

		@Override
		protected void onPostExecute(Void result) {
			// httpResult is written in doInBackground and read here, and AsyncTask makes that
			// write visible to the main thread. A value of -1 leads to a toast and finish.
			initMainConfiguration(httpResult);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Returns 0 once the whole body is stored, or -1 on any request or write failure. The
			// file name matches the one mNetConfigIniPath points to.
			int result = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1);
			httpResult = result;
			return null;
		}

		private String strUrl = "";

		public void setUrl(String url) {
			this.strUrl = url;
		}

		/**
		 * Stays -1 until doInBackground stores the real status.
		 */
		private int httpResult = -1;
	}

	/**
	 * Repeats the screen-building tail of onCreate once the download has landed. The save and
	 * cancel bar added in onCreate sits outside the preference list and stays in place, so it is
	 * not added again.
	 */
	private void initMainConfiguration(int result)
	{
		if (result < 0)
		{
			Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str   = getString(R.string.configuration_sensitive);
		bright_str		= getString(R.string.configuration_bright);
		normal_str		= getString(R.string.normal);
		quieter_str		= getString(R.string.configuration_quieter);
		louder_str		= getString(R.string.configuration_louder);

		// 이전 설정 값이 남지 않도록 Shared-Preference 값을 모두 지움
		PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();

		if (mConfMode == 2) //APP modes
		{
			setPreferenceScreen(createAppPreferenceHierarchy());
		}
		else if (mConfMode == 6) //FW modes
		{
			setPreferenceScreen(createFWPreferenceHierarchy());
		}

		RemovePreviousPreference();

		if (InitDynamicPreference() < 0)
		{
			Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		}

		InitPreferenceEvent();
	}

	/**
	 * Accepts a config version only when the model maps to one of the two recognised types and the
	 * string equals "1.070" or "1.071" exactly. "1.07" fails, and every other model type returns
	 * false at once.
	 */
	public boolean _IsValidConfigVersion(String strModel, String strVersion, String strLanguage)
	{
   		List<String>    verList    = new ArrayList<String>();
   		EnDeviceModelType      modelType  = mGlobApplication.ToModelType(strModel, strVersion, strLanguage);
   		
   		switch (modelType)
        {
            case EnDeviceModelType900S1:
	        	verList.add("1.070");
        		verList.add("1.071");
        		break;
            case EnDeviceModelType900S2:
	        	verList.add("1.070");
        		verList.add("1.071");
        		break;
        	default:
        		return false;
        }
    	
    	for (int  i = 0; i < verList.size(); i++)
    	{
    		if (strVersion.compareTo(verList.get(i)) == 0)
    			return true;
    	}
    	
    	return false;
	}

    /**
     * Overlays a bottom-aligned save and cancel bar on the activity content. The list gets 75 dp
     * of bottom padding so its last rows are not hidden under the bar.
     */
    public void add_button_preference(){
        FrameLayout vg = (FrameLayout) (getWindow().getDecorView().findViewById(android.R.id.content));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.BOTTOM);
        // Inflating with layout as the root attaches the bar to layout and returns layout itself,
        // so view is the container added to the content frame.
        View view = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, layout);

        ViewGroup listBody = (ViewGroup)(getListView().getParent());
        listBody.setPadding(0, 0, 0, PTA_Application.dpTopx(75));

        View save = view.findViewById(R.id.alarm_save);
        save.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // true tells showSaveConfirmPopup that the save button was used, so ordinary
                // changes are saved without a prompt.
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

	/**
	 * POSTs net_version.bin to the device's /upload.cgi as a hand-built multipart body with two
	 * parts: a FileType field containing "version", and a FileData part named version.bin carrying
	 * the file bytes. Returns 0 once the response has been read, or -1 if opening, sending or
	 * reading fails.
	 */
	public int upload_blackvue_version(){

        String http_url = "";
        boolean isAuth = (PTA_Application.mIsAuthRequired);
        // With authentication, the credentials appear both in the URL and in a Basic Authorization
        // header. The header value is Base64 of id, colon, password, so id a with password b
        // encodes the text "a:b".
        if(isAuth) http_url = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        else http_url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";

        String fileName = mNetVersionIniPath;
        String hyphens = "-----";
        // The Content-Type header announces this boundary, and each part below starts with the
        // hyphen prefix followed by it.
        String boundary = "*****";
        HttpURLConnection connection = null;
        FileInputStream fileInputStream = null;
        try  {
            Log.e("BlackVue", "Inside second Method");

            fileInputStream = new FileInputStream(new File(fileName));
            URL url = new URL(http_url);
            connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");

            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
            if(isAuth) connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));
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

            // Copies the file in chunks of at most 1 MiB, sized by available(). A 3000-byte file
            // gives one 3000-byte read; available() is then 0, the next read asks for zero bytes
            // and returns 0, and the loop ends. An empty file writes nothing.
            int bytesAvailable = fileInputStream.available();
            int maxBufferSize = 1024 * 1024;
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];

            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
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

            // The file is closed first, then the output is flushed and closed, which completes the
            // request body.
            fileInputStream.close();

            outputStream.flush();
            outputStream.close();

        } catch (MalformedURLException ex) {
            Log.e("BlackVue", "error: " + ex.getMessage(), ex);
            return -1;
        } catch (IOException ioe) {
            Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
            closeUpload(connection, fileInputStream);
            return -1;
        }

        // Reading the response completes the exchange. HttpURLConnection throws from
        // getInputStream for an error status, and this method then returns -1. The response lines
        // are only logged.
        try {
            DataInputStream inStream = new DataInputStream(connection.getInputStream());
            String str;

            while ((str = inStream.readLine()) != null) {
                Log.e("BlackVue", "Server Response" + str);
            }
            inStream.close();

        } catch (IOException ioex) {
            Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
            return -1;
        }

        return 0;
    }

    /**
     * Same exchange as upload_blackvue_version, but the FileType text is "config" and the file is
     * net_config.ini, sent under the name config.ini. UploadAsyncTask calls it only after the
     * version step has not failed.
     */
    public int upload_blackvue_config(){

        String http_url = "";
        boolean isAuth = (PTA_Application.mIsAuthRequired);
        if(isAuth) http_url = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        else http_url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";

        String fileName = mNetConfigIniPath;
        String hyphens = "-----";
        String boundary = "*****";
        HttpURLConnection connection = null;
        FileInputStream fileInputStream = null;

        try  {
            Log.e("BlackVue", "Inside second Method");

            fileInputStream = new FileInputStream(new File(fileName));
            URL url = new URL(http_url);
            connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");

            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
            if(isAuth) connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));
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
                outputStream.write(buffer, 0, bytesRead);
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
            closeUpload(connection, fileInputStream);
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
            return -1;
        }

        return 0;
    }

	/**
	 * Mode 2 gets a root that holds only the Wi-Fi signal checker checkbox. Its key lets
	 * InitDynamicPreference find it again through findPreference.
	 */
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

        // Runs from the click listeners after the clicked box has already toggled. Whatever state
        // the clicked box ends in, the other box is set to the opposite, so unchecking manual time
        // turns GPS sync on and exactly one mode stays checked.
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

    /**
     * Disabling also discards any picked date and time and restores the placeholders.
     * saveSetTimeInfo therefore cannot send a pick made before the user switched to GPS time.
     */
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

    /**
     * Disabling snaps the time zone list and the daylight checkbox back to the loaded values. This
     * needs mSelectedTimeZone to be a valid index, which InitDynamicPreference sets before its
     * first call here.
     */
    private void gmtTimeSettingEnable(boolean enable){
        TimeZoneOffsetList.setEnabled(enable);
        DaylightCheckBox.setEnabled(enable);

        if(enable == false){

            TimeZoneOffsetList.setValueIndex(mSelectedTimeZone);
            UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", mSelectedTimeZone);

            DaylightCheckBox.setChecked(mDaylightChecked);
        }
    }

	/**
	 * Builds the mode 6 tree: an optional last-updated row, then the Basic, Sensitivity, System,
	 * Wi-Fi and Cloud screens, then an optional language list at the root. Which preferences exist
	 * depends on the feature flags. InitDynamicPreference and InitPreferenceEvent dereference the
	 * same fields under the same flag tests, so all three must change together.
	 */
	public PreferenceScreen createFWPreferenceHierarchy()
	{
		// Root
		PreferenceManager manager = getPreferenceManager();
		PreferenceScreen root = manager.createPreferenceScreen(this);
		PreferenceScreen preferenceScreen;
		PreferenceScreen nextPreferenceScreen;
		PTA_Application.getApplicationFullModelName(MODEL_NAME);
		root.setTitle(this.getString(R.string.firmware));
		
		if (mConfMode == 6)
		{
			// Firmware Last Updated Time
			if (ENABLE_SECOND_RENEWAL_FUNCTION)
			{
				if (mFWLastUpdatedTime != null && !mFWLastUpdatedTime.isEmpty())
				{
					preferenceScreen = manager.createPreferenceScreen(this);
					preferenceScreen.setLayoutResource(R.layout.custom_preference_text);
					preferenceScreen.setTitle(this.getString(R.string.last_updated) + " " + mFWLastUpdatedTime);
					// Disabled so it reads as plain text and does nothing on tap.
					preferenceScreen.setEnabled(false);
					root.addPreference(preferenceScreen);
				}
			}
			// Basic
			preferenceScreen = manager.createPreferenceScreen(this);
			// The Basic screen groups three sub-screens: time, video and recording.
			preferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
			preferenceScreen.setTitle(this.getString(R.string.basic));
			preferenceScreen.setSummary(this.getString(R.string.time_video_recording));
			preferenceScreen.setIcon(R.drawable.img_setting_basic);
			{
				// Time
				nextPreferenceScreen = manager.createPreferenceScreen(this);
				nextPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
				nextPreferenceScreen.setTitle(this.getString(R.string.time));
				nextPreferenceScreen.setSummary(this.getString(R.string.date_time_time_zone));
				// The Time sub-screen still opens on click; this listener only adds a warning and
				// a correction. If manual time is checked while the INI still says GPS sync and
				// nothing has been picked, the boxes revert to GPS. This undoes a switch the user
				// left unfinished on an earlier visit.
				nextPreferenceScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
				{
					@Override
					public boolean onPreferenceClick(Preference preference) 
					{
						if (ENABLE_FORMAT_MESSAGE_SHOW)
						{
							String title = "";
							String message = getString(R.string.sdcard_reset_warning);
		    	    		new CustomDialog(ConfigurationCLOUD_900SActMain.this, 0, title, message, true, false).show();
						}
						if (mManualTimeSettingEnableCheckBox.isChecked() && iniConfig.getStringProperty("Tab1", "GpsSync").compareTo("1") == 0)
						{
							if (!mIsSetDate && !mIsSetTime)
							{
								mManualTimeSettingEnableCheckBox.setChecked(false);
								mGMTSettingEnableCheckBox.setChecked(true);
								manualTimeSettingEnable(false);
								gmtTimeSettingEnable(true);
							}
						}
						return true;
					}
				});
				{
					// The manual and GPS checkboxes share one handler, subTimeSettingUIUpdate,
					// which keeps them exclusive.
					mManualTimeSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
					mManualTimeSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
					mManualTimeSettingEnableCheckBox.setKey("ManualTimeSetting");
					// Title
					String title = getString(R.string.manual_time);
					mManualTimeSettingEnableCheckBox.setTitle(title);
					// On Click
					OnPreferenceClickListener listener = new OnPreferenceClickListener()
					{
						@Override
						public boolean onPreferenceClick(Preference preference) 
						{
							subTimeSettingUIUpdate(true, false);
							return true;
						}
					};
					mManualTimeSettingEnableCheckBox.setOnPreferenceClickListener(listener);
					// Add
					nextPreferenceScreen.addPreference(mManualTimeSettingEnableCheckBox);
				}
				{
					// Starts disabled. InitDynamicPreference enables it through
					// manualTimeSettingEnable when the stored GpsSync is "0".
					mDateSettingPreferene = new CustomPreference(this, true);
					// Title
					mDateSettingPreferene.setTitle(getString(R.string.set_date));
					mDateSettingPreferene.setSummary("yyyy-MM-dd");
					mDateSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
					OnPreferenceClickListener listener = new OnPreferenceClickListener()
					{
						@Override
						public boolean onPreferenceClick(Preference preference) 
						{
							Calendar c = Calendar.getInstance();
							int year = c.get(Calendar.YEAR);
							int month = c.get(Calendar.MONTH);
							int day = c.get(Calendar.DAY_OF_MONTH);
							
							// Strict parsing of the two literal bounds sets the picker's allowed
							// range. If parsing throws, the fixed millisecond values in the catch
							// are used instead. The bounds are parsed in the device's default time
							// zone.
							SimpleDateFormat sdf_tag = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
							sdf_tag.setLenient(false);
							long MaxTime;
							long MinTime;
							try {
								MaxTime = sdf_tag.parse("31.12.2100, 00:00").getTime();
								MinTime = sdf_tag.parse("01.01.2017, 00:00").getTime();
							} catch (ParseException e) {
								MaxTime = Long.valueOf("4133862000000");
								MinTime = Long.valueOf("1483196400000");
							}
							
							// The picker opens on the current date and reports through
							// dateSetlistener.
							DatePickerDialog dp = new DatePickerDialog(ConfigurationCLOUD_900SActMain.this, PTA_Application.getDateTimePickerTheme(), dateSetlistener, year, month, day);
							dp.setTitle(getString(R.string.set_date));
							dp.getDatePicker().setMinDate(MinTime);
							dp.getDatePicker().setMaxDate(MaxTime);
							dp.show();
							return true;
						}
					};
					mDateSettingPreferene.setOnPreferenceClickListener(listener);
					mDateSettingPreferene.setEnabled(false);
					// Add
					nextPreferenceScreen.addPreference(mDateSettingPreferene);
				}
				{
					mTimeSettingPreferene = new CustomPreference(this, true);
					// Title
					mTimeSettingPreferene.setTitle(getString(R.string.set_time));
					mTimeSettingPreferene.setSummary("HH:mm");
					mTimeSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
					OnPreferenceClickListener listener = new OnPreferenceClickListener()
					{
						@Override
						public boolean onPreferenceClick(Preference preference) 
						{
							Calendar c = Calendar.getInstance();
							int hour = c.get(Calendar.HOUR_OF_DAY);
							int minute = c.get(Calendar.MINUTE);
							// The final true selects a 24-hour picker, which matches the HHmm
							// value that the listener stores.
							TimePickerDialog tp = new TimePickerDialog(ConfigurationCLOUD_900SActMain.this, PTA_Application.getDateTimePickerTheme(), timeSetlistener, hour, minute, true);
							tp.setTitle(getString(R.string.set_time));
							tp.show();
							return true;
						}
					};
					mTimeSettingPreferene.setOnPreferenceClickListener(listener);
					mTimeSettingPreferene.setEnabled(false);
					// Add
					nextPreferenceScreen.addPreference(mTimeSettingPreferene);
				}
				{
					mGMTSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
					mGMTSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
					mGMTSettingEnableCheckBox.setKey("GpsSync");
					// Title
					String title = getString(R.string.sync_with_gps_time);
					mGMTSettingEnableCheckBox.setTitle(title);
					// On Click
					OnPreferenceClickListener listener = new OnPreferenceClickListener()
					{
						@Override
						public boolean onPreferenceClick(Preference preference) 
						{
							subTimeSettingUIUpdate(false, true);
							return true;
						}
					};
					mGMTSettingEnableCheckBox.setOnPreferenceClickListener(listener);
					// Add
					nextPreferenceScreen.addPreference(mGMTSettingEnableCheckBox);
				}
				{
					// Entry values are the strings stored as Tab1/TimeZone. findIndexOfValue maps
					// a stored value back to its position, both when loading and after a change.
					TimeZoneOffsetList = new CustomListPreference(this);
					TimeZoneOffsetList.setLayoutResource(R.layout.custom_preference_sub);
					TimeZoneOffsetList.setKey("TimeZoneOffset");
					// Title
					TimeZoneOffsetList.setTitle(getString(R.string.gmt_timezone));
					TimeZoneOffsetList.setSummary(getString(R.string.gmt_timezone));
					// Entries
					String[] timeZoneList = getResources().getStringArray(R.array.time_zone_offset_list_750S);
					TimeZoneOffsetList.setEntries(timeZoneList);
					// Entry Values
					String[] timeZoneIndex = getResources().getStringArray(R.array.time_zone_offset_index_750S);
					TimeZoneOffsetList.setEntryValues(timeZoneIndex);
					// Dialog Title
					String title = getString(R.string.gmt_timezone);
					TimeZoneOffsetList.setDialogTitle(title);
					// Add
					nextPreferenceScreen.addPreference(TimeZoneOffsetList);
				}
				{
					DaylightCheckBox = new BBCheckBoxPreference(this);
					DaylightCheckBox.setLayoutResource(R.layout.custom_preference_sub);
					DaylightCheckBox.setKey("Daylight");
					// Title
					String title = getString(R.string.dst_set);
					DaylightCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(DaylightCheckBox);
				}
				// Add
				preferenceScreen.addPreference(nextPreferenceScreen);
			}
			{
				// Video
				nextPreferenceScreen = manager.createPreferenceScreen(this);
				nextPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
				nextPreferenceScreen.setTitle(this.getString(R.string.video));
				// Firmware 1.012 and later get the second summary string. The same threshold
				// renames the night vision title below.
				nextPreferenceScreen.setSummary(Float.compare(Float.parseFloat(mFWVersionName), 1.012f) >= 0 ? this.getString(R.string.video_setting_subtitle2) : this.getString(R.string.video_setting_subtitle_900s));
				{
					// Image Quality
					String title = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
					ImageSettingList = new CustomListPreference(this);
					ImageSettingList.setLayoutResource(R.layout.custom_preference);
					ImageSettingList.setKey("ImageSetting");
					// Title
					ImageSettingList.setTitle(title);
					// Summary
					ImageSettingList.setSummary(title);
					// Entry
					if (mFWModelName.equals("900S2"))
					{
						// Both label lists share one value array. String.format fills the first
						// label with the extreme text, and UpdateSummary repeats that step so
						// summaries match these entries.
						String[] resList = getResources().getStringArray(R.array.video_resolution_list_900S_2ch);
						resList[0] = String.format(resList[0], getString(R.string.extreme));
						ImageSettingList.setEntries(resList);
						// Entry Values
						String[] resIndex = getResources().getStringArray(R.array.video_resolution_index_900S);
						ImageSettingList.setEntryValues(resIndex);
					}
					else
					{
						String[] resList = getResources().getStringArray(R.array.video_resolution_list_900S_1ch);
						resList[0] = String.format(resList[0], getString(R.string.extreme));
						ImageSettingList.setEntries(resList);
						// Entry Values
						String[] resIndex = getResources().getStringArray(R.array.video_resolution_index_900S);
						ImageSettingList.setEntryValues(resIndex);
					}
					// Dialog Title
					ImageSettingList.setDialogTitle(title);
					// The warning shows in addition to the list dialog, which still opens.
					if (ENABLE_FORMAT_MESSAGE_SHOW)
					{
						ImageSettingList.setOnPreferenceClickListener(new OnPreferenceClickListener(){
							@Override
	                        public boolean onPreferenceClick(Preference preference)
	                        {
	                            String title = "";
	                            String message = getString(R.string.sdcard_reset_warning);
	                            CustomDialog mFormatDialog = new CustomDialog(ConfigurationCLOUD_900SActMain.this, 0, title, message, true, false);
	                            mFormatDialog.show();
	                            return true;
	                        }
	                    });
					}
					// Add
					nextPreferenceScreen.addPreference(ImageSettingList);
				}
				{
					// CODEC TYPE
					CodecTypeSelectDialog = new CodecTypeSelectPreference(this, 0);
					CodecTypeSelectDialog.setLayoutResource(R.layout.custom_preference);
					CodecTypeSelectDialog.setKey("CODEC_TYPE");
					// Title
					String title = getString(R.string.video_codec);
					CodecTypeSelectDialog.setTitle(title);
					CodecTypeSelectDialog.setSummary(title);
					CodecTypeSelectDialog.setDialogTitle(title);
					CodecTypeSelectDialog.setPersistent(true);
					if (ENABLE_FORMAT_MESSAGE_SHOW)
					{
						CodecTypeSelectDialog.setOnPreferenceClickListener(new OnPreferenceClickListener()
	                    {
	                        @Override
	                        public boolean onPreferenceClick(Preference preference) 
	                        {
	                            String title = "";
	                            String message = getString(R.string.sdcard_reset_warning);
	                            CustomDialog mFormatDialog = new CustomDialog(ConfigurationCLOUD_900SActMain.this, 0, title, message, true, false);
	                            mFormatDialog.show();
	                            return true;
	                        }
	                    });
					}
					// Add
					nextPreferenceScreen.addPreference(CodecTypeSelectDialog);
				}
				{
					// Without this flag the list is never created.
					if (ENABLE_VIDEO_QUALITY_CHANGE_FEATURE)
					{
						// Video Quality
						VideoQualityList = new CustomListPreference(this);
						VideoQualityList.setLayoutResource(R.layout.custom_preference);
						VideoQualityList.setKey("VideoQuality");
						// Title
						String title = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
						VideoQualityList.setTitle(title);
						VideoQualityList.setSummary(title);
						// Entry
						String[] videoQualityList = getResources().getStringArray(R.array.videoprofilequality_650GW_list);
						String[] videoQualityIndex = getResources().getStringArray(R.array.videoprofilequality_650GW_index);
						VideoQualityList.setEntries(videoQualityList);
						VideoQualityList.setEntryValues(videoQualityIndex);
						// Dialog Title
						title = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
						VideoQualityList.setDialogTitle(title);
						if (ENABLE_FORMAT_MESSAGE_SHOW)
						{
							VideoQualityList.setOnPreferenceClickListener(new OnPreferenceClickListener(){
								@Override
		                        public boolean onPreferenceClick(Preference preference)
		                        {
		                            String title = "";
		                            String message = getString(R.string.sdcard_reset_warning);
		                            CustomDialog mFormatDialog = new CustomDialog(ConfigurationCLOUD_900SActMain.this, 0, title, message, true, false);
		                            mFormatDialog.show();
		                            return true;
		                        }
		                    });
						}
						// Add
						nextPreferenceScreen.addPreference(VideoQualityList);
					}
				}
				{
					// Enhanced Night Vision
					EnhancedNightVisionList = new CustomListPreference(this);
					EnhancedNightVisionList.setLayoutResource(R.layout.custom_preference);
					EnhancedNightVisionList.setKey("EnhancedNightVision");
					String title;
					if (Float.compare(Float.parseFloat(mFWVersionName), 1.012f) >= 0)
					{
						title = getString(R.string.hdr_vision);
					}
					else
					{
						title = getString(R.string.enhanced_night_vision);
					}
					// Title
					EnhancedNightVisionList.setTitle(title);
					// Summary
					String summary = getString(R.string.enhanced_night_vision);
					EnhancedNightVisionList.setSummary(summary);
					// Entry
					String[] nightViewList = getResources().getStringArray(R.array.enhanced_night_vision_list);
					// The first two labels are rebuilt as the on label followed by the always or
					// parking-only label in parentheses. Positions map to stored values as
					// follows: stored 1 at position 0, stored 2 at position 1, stored 0 at
					// position 2. The listener converts a chosen value back the same way.
					nightViewList[0] = getString(R.string.on) + "(" + getString(R.string.always) + ")";
					nightViewList[1] = getString(R.string.on) + "(" + getString(R.string.parking_mode_only) + ")";
					String[] nightViewIndex = getResources().getStringArray(R.array.enhanced_night_vision_index);
					EnhancedNightVisionList.setEntries(nightViewList);
					EnhancedNightVisionList.setEntryValues(nightViewIndex);
					// Dialog Title
					EnhancedNightVisionList.setDialogTitle(title);
					// Add
					nextPreferenceScreen.addPreference(EnhancedNightVisionList);
				}
				{
					// Front Camera Brightness
					BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
					BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
					BrightnessSeekBar.setKey("FrontBrightness");
					// Title
					String title;
					// With a rear camera the front and rear bars get distinct titles; otherwise
					// there is a single plain brightness title.
					if (ENABLE_REAR_CAMERA_FEATURE != 0)
						title = getString(R.string.brightness_front);
					else
						title = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
					BrightnessSeekBar.setTitle(title);
					BrightnessSeekBar.setSummary(title);
					BrightnessSeekBar.setDialogTitle(title);
					BrightnessSeekBar.setPersistent(true);
					// Add
					nextPreferenceScreen.addPreference(BrightnessSeekBar);
				}
				if (ENABLE_REAR_CAMERA_FEATURE != 0)
				{
					// Rear Camera Brightness
					BrightnessSeekBar_Rear = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
					BrightnessSeekBar_Rear.setLayoutResource(R.layout.custom_preference);
					BrightnessSeekBar_Rear.setKey("RearBrightness");
					// Title
					String title = getString(R.string.brightness_rear);
					BrightnessSeekBar_Rear.setTitle(title);
					BrightnessSeekBar_Rear.setSummary(title);
					BrightnessSeekBar_Rear.setDialogTitle(title);
					BrightnessSeekBar_Rear.setPersistent(true);
					// Add
					nextPreferenceScreen.addPreference(BrightnessSeekBar_Rear);
				}
				// Add
				preferenceScreen.addPreference(nextPreferenceScreen);
			}
			{
				// Recording
				nextPreferenceScreen = manager.createPreferenceScreen(this);
				nextPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
				nextPreferenceScreen.setTitle(this.getString(R.string.recording));
				nextPreferenceScreen.setSummary(this.getString(R.string.adjust_options));
				{
					NormalRecordCheckBox = new BBCheckBoxPreference(this);
					NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					NormalRecordCheckBox.setKey("NormalRecord");
					// Title
					String title = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
					NormalRecordCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(NormalRecordCheckBox);
				}
				// Both forms use the key AutoParking, and both write Tab1/AutoParking.
				if (!ENABLE_PARKING_TIME_LAPSE)
				{
					// Auto Parking
					AutoParkingCheckBox = new BBCheckBoxPreference(this);
					AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
					AutoParkingCheckBox.setKey("AutoParking");
					// Title
					String title = getString(R.string.auto_parking_mode);
					AutoParkingCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(AutoParkingCheckBox);
				}
				else
				{
					ParkingModeRecordingList = new CustomListPreference(this);
					ParkingModeRecordingList.setLayoutResource(R.layout.custom_preference);
					ParkingModeRecordingList.setKey("AutoParking");
					// Title
					String title = getString(R.string.parking_mode_recording);
					ParkingModeRecordingList.setTitle(title);
					String summary = getString(R.string.default_str);
					ParkingModeRecordingList.setSummary(summary);
					// Entry
					String[] gs_sensitive_list = getResources().getStringArray(R.array.parking_mode_recording);
					ParkingModeRecordingList.setEntries(gs_sensitive_list);
					// Entry Value
					String[]  gs_sensitive_index = getResources().getStringArray(R.array.parking_mode_recording_value);
					ParkingModeRecordingList.setEntryValues(gs_sensitive_index);
					// Dialog Title
					title = getString(R.string.parking_mode_recording);
					ParkingModeRecordingList.setDialogTitle(title);
					// Add
					nextPreferenceScreen.addPreference(ParkingModeRecordingList);
				}
				// Both the rear parking flag and a rear camera are required. InitDynamicPreference
				// and InitPreferenceEvent test the same pair.
				if (ENABLE_REAR_CAMERA_PARKING_MODE)
				{
					if (ENABLE_REAR_CAMERA_FEATURE != 0)
					{
						RearCameraParkingModeSelectDialog = new RearCameraParkingModePreference(this, 0);
						RearCameraParkingModeSelectDialog.setLayoutResource(R.layout.custom_preference);
						RearCameraParkingModeSelectDialog.setKey("REAR_CAMERA_PARKING");
						// Title
						String title = getString(R.string.rear_camera_recording_parking_mode);
						RearCameraParkingModeSelectDialog.setTitle(title);
						// Summary
						String summary = getString(R.string.rear_camera_recording_desc1);
						RearCameraParkingModeSelectDialog.setSummary(summary);
						// Dialog title
						title = getString(R.string.rear_camera_recording_parking_mode);
						RearCameraParkingModeSelectDialog.setDialogTitle(title);
						RearCameraParkingModeSelectDialog.setPersistent(true);
						// Add
						nextPreferenceScreen.addPreference(RearCameraParkingModeSelectDialog);
					}
				}
				{
					// Voice Record
					VoiceRecordCheckBox = new BBCheckBoxPreference(this);
					VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					VoiceRecordCheckBox.setKey("VoiceRecord");
					// Title
					String title = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
					VoiceRecordCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(VoiceRecordCheckBox);
				}
				if (ENABLE_GPS_RECORDING_SETTING)
				{
					// On finger-up the description dialog opens. Returning false leaves the touch
					// unconsumed, so the checkbox still handles it normally.
					View.OnTouchListener onEdit = new View.OnTouchListener() 
					{
						@Override
						public boolean onTouch(View view, MotionEvent event) 
						{
							if(event.getAction() == MotionEvent.ACTION_UP)
							{
								showCustomDialog("", getString(R.string.gps_location_d1));
							}
							return false;
						}
					};
					GPSRecordingCheckBox = new BBCheckBoxPreference(this, 0, true, onEdit);
					GPSRecordingCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
					GPSRecordingCheckBox.setKey("GPSRecord");
					String title = getString(R.string.gps_location_recording);
					GPSRecordingCheckBox.setTitle(title);
					GPSRecordingCheckBox.setSummary(getString(R.string.gps_location_d1));
					nextPreferenceScreen.addPreference(GPSRecordingCheckBox);
				}
				{
					// Date Display
					DateDisplayCheckBox = new BBCheckBoxPreference(this);
					DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
					DateDisplayCheckBox.setKey("DateDisplay");
					// Title
					String title = getString(R.string.date_time_display);
					DateDisplayCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(DateDisplayCheckBox);
				}
				{
					// Speed Unit
					SpeedUnitList = new CustomListPreference(this);
					SpeedUnitList.setLayoutResource(R.layout.custom_preference);
					SpeedUnitList.setKey("SpeedUnit");
					// Title
					String title = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
					SpeedUnitList.setTitle(title);
					SpeedUnitList.setSummary(title);
					// Entries
					String[] speedUnitList = getResources().getStringArray(R.array.speedunit_list);
					SpeedUnitList.setEntries(speedUnitList);
					// Entry Values
					String[] speedUnitIndex = getResources().getStringArray(R.array.speedunit_index);
					SpeedUnitList.setEntryValues(speedUnitIndex);
					// Dialog Title
					title = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
					SpeedUnitList.setDialogTitle(title);
					// Add
					nextPreferenceScreen.addPreference(SpeedUnitList);
				}
				{
					// Video Segment Length
					NormalRecordTimeList = new CustomListPreference(this);
					NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
					NormalRecordTimeList.setKey("NormalRecordTime");
					// Title
					String title = getString(R.string.video_segment_length);
					NormalRecordTimeList.setTitle(title);
					NormalRecordTimeList.setSummary(title);
					// Entries
					String[] recordDurationList = getResources().getStringArray(R.array.recorddurationalways_list);
					NormalRecordTimeList.setEntries(recordDurationList);
					// Entry Values
					String[] recordDurationIndex = getResources().getStringArray(R.array.recorddurationalways_index);
					NormalRecordTimeList.setEntryValues(recordDurationIndex);
					// Dialog Title
					title = getString(R.string.video_segment_length);
					NormalRecordTimeList.setDialogTitle(title);
					if (ENABLE_FORMAT_MESSAGE_SHOW)
					{
						NormalRecordTimeList.setOnPreferenceClickListener(new OnPreferenceClickListener()
						{
							@Override
							public boolean onPreferenceClick(Preference preference) 
							{
								String title = ""; 
								String message = getString(R.string.sdcard_reset_warning);
								CustomDialog mFormatDialog = new CustomDialog(ConfigurationCLOUD_900SActMain.this, 0, title, message, true, false);
								mFormatDialog.show();
								return true;
							}
						});
					}
					// Add
					nextPreferenceScreen.addPreference(NormalRecordTimeList);
				}
				{
					// Lock Event Files
					View.OnTouchListener onEdit = new View.OnTouchListener() 
					{
						@Override
						public boolean onTouch(View view, MotionEvent event) 
						{
							if(event.getAction() == MotionEvent.ACTION_UP)
							{
								showCustomDialog("", getString(R.string.lock_event_files_desc1));
							}
							return false;
						}
					};
					// The overwrite checkbox below depends on this one: it is enabled only while
					// locking is on, both at load time and after a change.
					LockEventFilesCheckBox = new BBCheckBoxPreference(this, 0, true, onEdit);
					LockEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
					LockEventFilesCheckBox.setKey("LockEventFile");
					// Title
					String title = getString(R.string.lock_event_files);
					LockEventFilesCheckBox.setTitle(title);
					String summary = getString(R.string.lock_event_files_desc1);
					LockEventFilesCheckBox.setSummary(summary);
					// Add
					nextPreferenceScreen.addPreference(LockEventFilesCheckBox);
				}
				{
					// Overwrite Locked Event Files
					OverwriteLockedEventFilesCheckBox = new BBCheckBoxPreference(this);
					OverwriteLockedEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_sub);
					OverwriteLockedEventFilesCheckBox.setKey("OverwriteLockedEventFile");
					// Title
					String title = getString(R.string.overwrite_new_event_files);
					OverwriteLockedEventFilesCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(OverwriteLockedEventFilesCheckBox);
				}
				{
					// Front Camera Rotate Record
					FrontCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
					FrontCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					FrontCameraRotateRecordCheckBox.setKey("FrontRotate");
					// Title
					String title = getString(R.string.front_camera_rotation);
					FrontCameraRotateRecordCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(FrontCameraRotateRecordCheckBox);
				}
				// Rear rotation is a checkbox when the feature value is 1 and a three-way list
				// when it is 2. Both use the key RearRec and write Tab1/RearRotate.
				if (ENABLE_REAR_CAMERA_FEATURE == 1)
				{
					// Rear Camera Rotate Record
					RearCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
					RearCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					RearCameraRotateRecordCheckBox.setKey("RearRec");
					// Title
					String title = getString(R.string.rear_camera_rotation);
					RearCameraRotateRecordCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(RearCameraRotateRecordCheckBox);
				}
				else if (ENABLE_REAR_CAMERA_FEATURE == 2)
				{
					// Rear Camera Orientation
					RearCameraRotateRecordList = new CustomListPreference(this);
					RearCameraRotateRecordList.setLayoutResource(R.layout.custom_preference);
					RearCameraRotateRecordList.setKey("RearRec");
					// Title
					String title = getString(R.string.rear_camera_orientation);
					RearCameraRotateRecordList.setTitle(title);
					String summary = getString(R.string.default_str);
					RearCameraRotateRecordList.setSummary(summary);
					// Entry
					String[] gs_sensitive_list = getResources().getStringArray(R.array.rear_camera_orientation);
					RearCameraRotateRecordList.setEntries(gs_sensitive_list);
					// Entry Value
					String[]  gs_sensitive_index = getResources().getStringArray(R.array.rear_camera_orientation_value);
					RearCameraRotateRecordList.setEntryValues(gs_sensitive_index);
					// Dialog Title
					title = getString(R.string.rear_camera_orientation);
					RearCameraRotateRecordList.setDialogTitle(title);
					// Add
					nextPreferenceScreen.addPreference(RearCameraRotateRecordList);
				}
				// Add
				preferenceScreen.addPreference(nextPreferenceScreen);
			}
			// Add
			root.addPreference(preferenceScreen);
			
			// Sensitivity
			preferenceScreen = manager.createPreferenceScreen(this);
			// The Sensitivity screen holds three sub-screens: normal-mode G-sensor, parking-mode
			// G-sensor, and motion detection.
			preferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
			preferenceScreen.setTitle(this.getString(R.string.sensitivity));
			preferenceScreen.setSummary(this.getString(R.string.gsensor_motion_detection));
			preferenceScreen.setIcon(R.drawable.img_setting_sensitivity);
			{
				//G-Sensor for General Mode
				nextPreferenceScreen = manager.createPreferenceScreen(this);
				nextPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
				nextPreferenceScreen.setTitle(this.getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));
				{
					// Top / Bottom
					NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					NormalGSensorTopBottomSeekBar.setLayoutResource(R.layout.custom_preference);
					NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
					// Title
					String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					NormalGSensorTopBottomSeekBar.setTitle(title);
					NormalGSensorTopBottomSeekBar.setSummary(title);
					NormalGSensorTopBottomSeekBar.setDialogTitle(title);
					NormalGSensorTopBottomSeekBar.setPersistent(true);
					// Add
					nextPreferenceScreen.addPreference(NormalGSensorTopBottomSeekBar);
				}
				{
					// LR
					NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					NormalGSensorLeftRightSeekBar.setLayoutResource(R.layout.custom_preference);
					NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
					// Title
					String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
					NormalGSensorLeftRightSeekBar.setTitle(title);
					NormalGSensorLeftRightSeekBar.setSummary(title);
					NormalGSensorLeftRightSeekBar.setDialogTitle(title);
					NormalGSensorLeftRightSeekBar.setPersistent(true);
					// Add
					nextPreferenceScreen.addPreference(NormalGSensorLeftRightSeekBar);
				}
				{
					// FB
					NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					NormalGSensorFrontBackSeekBar.setLayoutResource(R.layout.custom_preference);
					NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
					// Title
					String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
					NormalGSensorFrontBackSeekBar.setTitle(title);
					NormalGSensorFrontBackSeekBar.setSummary(title);
					NormalGSensorFrontBackSeekBar.setDialogTitle(title);
					NormalGSensorFrontBackSeekBar.setPersistent(true);
					// Add
					nextPreferenceScreen.addPreference(NormalGSensorFrontBackSeekBar);
				}
				// Add
				preferenceScreen.addPreference(nextPreferenceScreen);
			}
			{
				//G-Sensor for Parking Mode
				nextPreferenceScreen = manager.createPreferenceScreen(this);
				nextPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
				nextPreferenceScreen.setTitle(this.getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR));
				{
					// Top / Bottom
					ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					ParkingGSensorTopBottomSeekBar.setLayoutResource(R.layout.custom_preference);
					ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
					// Title
					String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					ParkingGSensorTopBottomSeekBar.setTitle(title);
					ParkingGSensorTopBottomSeekBar.setSummary(title);
					ParkingGSensorTopBottomSeekBar.setDialogTitle(title);
					ParkingGSensorTopBottomSeekBar.setPersistent(true);
					// Add
					nextPreferenceScreen.addPreference(ParkingGSensorTopBottomSeekBar);
				}
				{
					// LR
					ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					ParkingGSensorLeftRightSeekBar.setLayoutResource(R.layout.custom_preference);
					ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
					// Title
					String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
					ParkingGSensorLeftRightSeekBar.setTitle(title);
					ParkingGSensorLeftRightSeekBar.setSummary(title);
					ParkingGSensorLeftRightSeekBar.setDialogTitle(title);
					ParkingGSensorLeftRightSeekBar.setPersistent(true);
					// Add
					nextPreferenceScreen.addPreference(ParkingGSensorLeftRightSeekBar);
				}
				{
					// FB
					ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					ParkingGSensorFrontBackSeekBar.setLayoutResource(R.layout.custom_preference);
					ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
					// Title
					String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
					ParkingGSensorFrontBackSeekBar.setTitle(title);
					ParkingGSensorFrontBackSeekBar.setSummary(title);
					ParkingGSensorFrontBackSeekBar.setDialogTitle(title);
					ParkingGSensorFrontBackSeekBar.setPersistent(true);
					// Add
					nextPreferenceScreen.addPreference(ParkingGSensorFrontBackSeekBar);
				}
				// Add
				preferenceScreen.addPreference(nextPreferenceScreen);
			}
			{
				// Motion Detection
				nextPreferenceScreen = manager.createPreferenceScreen(this);
				nextPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
				nextPreferenceScreen.setTitle(this.getString(R.string.SENSITIVITY_SETTING_MOD));
				{
					// Defaults to position 2 on a 0 to 5 scale. InitDynamicPreference then moves
					// it to the loaded Tab2/MOTIONSENSOR value.
					MotionDetectionSeekBar = new SeekBarPreference(this, 0, 5, 2, insensitive_str, sensitive_str);
					MotionDetectionSeekBar.setLayoutResource(R.layout.custom_preference);
					MotionDetectionSeekBar.setKey("MOTIONSENSOR");
					// Title
					String title = getString(R.string.SENSITIVITY_SETTING_MOD);
					MotionDetectionSeekBar.setTitle(title);
					String summary = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					MotionDetectionSeekBar.setSummary(summary);
					title = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
					MotionDetectionSeekBar.setDialogTitle(title);
					MotionDetectionSeekBar.setPersistent(true);
					// Add
					nextPreferenceScreen.addPreference(MotionDetectionSeekBar);
				}
				if (ENABLE_MOTION_DETECTION_REGION)
				{
					MotionRegionPreference = new MotionDetectionRegionPreference(this);
					MotionRegionPreference.setLayoutResource(R.layout.custom_preference);
					// Wifi Ip/Port
					MotionRegionPreference.setWifiIpStr(mWifiIpStr, mWifiPortVal);
					// Rear Camera Feature Enable
					MotionRegionPreference.setRearCameraFeature(ENABLE_REAR_CAMERA_FEATURE != 0);
					// Title
					String title = getString(R.string.select_detection_region);
					MotionRegionPreference.setTitle(title);
					MotionRegionPreference.setDialogTitle(title, true);
					MotionRegionPreference.setSummary("");
					// Add
					nextPreferenceScreen.addPreference(MotionRegionPreference);
				}
				// Add
				preferenceScreen.addPreference(nextPreferenceScreen);
			}
			// Add
			root.addPreference(preferenceScreen);
		
			// System
			preferenceScreen = manager.createPreferenceScreen(this);
			// The System screen holds the LED sub-screen, the proximity list, the voice
			// sub-screen, volume, scheduled reboot, speed alert, the hard driving checkboxes and
			// user info, each only when its flag allows.
			preferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
			preferenceScreen.setTitle(this.getString(R.string.system));
			preferenceScreen.setSummary(this.getString(R.string.system_setting_subtitle_900s));
			preferenceScreen.setIcon(R.drawable.img_setting_others);
			{
				// LED
				nextPreferenceScreen = manager.createPreferenceScreen(this);
				nextPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
				nextPreferenceScreen.setTitle(this.getString(R.string.led));
				nextPreferenceScreen.setSummary(this.getString(R.string.led));
				{
					LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
					LEDRecordStateCheckBox.setLayoutResource(R.layout.custom_preference);
					LEDRecordStateCheckBox.setKey("RECLED");
					// Title
					String title = getString(R.string.led_rec_status);
					LEDRecordStateCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(LEDRecordStateCheckBox);
				}
				{
					// The normal, parking, rear and Wi-Fi LED checkboxes get only titles here.
					// InitDynamicPreference sets their state from Tab3, and setJapanMode can lock
					// them.
					LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
					// Title
					String title = ENABLE_REAR_CAMERA_FEATURE != 0 ? getString(R.string.led_front_normal) : getString(R.string.led_security_noraml);
					LEDNormalModeColorCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(LEDNormalModeColorCheckBox);
                }
                {
                	LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
                	// Title
                	String title = ENABLE_REAR_CAMERA_FEATURE != 0 ? getString(R.string.led_front_park) : getString(R.string.led_security_park);
                	LEDParkingModeColorCheckBox.setTitle(title);
                	// Add
                	nextPreferenceScreen.addPreference(LEDParkingModeColorCheckBox);
                }
                if (ENABLE_REAR_CAMERA_FEATURE != 0)
                {
                	LEDRearCheckBox = new BBCheckBoxPreference(this);
                	// Title
                	String title = getString(R.string.led_rear_security);
                	LEDRearCheckBox.setTitle(title);
                	// Add
                	nextPreferenceScreen.addPreference(LEDRearCheckBox);
                }
                {
                	LEDWifiCheckBox = new BBCheckBoxPreference(this);
                	// Title
                	String title = getString(R.string.led_wifi_park);
                	LEDWifiCheckBox.setTitle(title);
                	// Add
                	nextPreferenceScreen.addPreference(LEDWifiCheckBox);
                }
                preferenceScreen.addPreference(nextPreferenceScreen);
			}
			{
				// The proximity sensor list is added directly to the System screen rather than
				// into a sub-screen.
				if (ENABLE_PSENSOR_FEATURE)
				{
					// P-Sensor Setting
					PSensorSettingList = new CustomListPreference(this);
					PSensorSettingList.setLayoutResource(R.layout.custom_preference);
					PSensorSettingList.setKey("PSENSOR");
					// Title
					String title = getString(R.string.proximity_sensor);
					PSensorSettingList.setTitle(title);
					PSensorSettingList.setSummary(title);
					String[] psensor_list = null;
					String[] psensor_Index = null;
					// With the off feature the arrays include a third option. UpdateSummary picks
					// between the same two arrays by the same flag.
					if (ENABLE_PSENSOR_FEATURE_OFF)
					{
						// Entry
						psensor_list = getResources().getStringArray(R.array.psensor_feature_off_list);
						// Entry Values
						psensor_Index = getResources().getStringArray(R.array.psensor_feature_off_index);
					}
					else
					{
						// Entry
						psensor_list = getResources().getStringArray(R.array.psensor_feature_list);
						// Entry Values
						psensor_Index = getResources().getStringArray(R.array.psensor_feature_index);
					}
					PSensorSettingList.setEntries(psensor_list);
					PSensorSettingList.setEntryValues(psensor_Index);
					// Dialog Title
					title = getString(R.string.proximity_sensor);
					PSensorSettingList.setDialogTitle(title);
					// Add
					preferenceScreen.addPreference(PSensorSettingList);
				}
			}
			{
				// Voice Setting
				nextPreferenceScreen = manager.createPreferenceScreen(this);
				nextPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
				nextPreferenceScreen.setTitle(this.getString(R.string.ETCETERA_SETTING_SPEAKER));
				nextPreferenceScreen.setSummary(this.getString(R.string.adjust_selections));
				{
					// Start Guide
					StartGuideCheckBox = new BBCheckBoxPreference(this);
					StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
					StartGuideCheckBox.setKey("STARTVOICE");
					// Title
					String title = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
					StartGuideCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(StartGuideCheckBox);
				}
				{
					// Normal Record Start
					NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
					NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
					NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
					// Title
					String title = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
					NormalRecordStartCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(NormalRecordStartCheckBox);
				}
				{
					// Event Record Start
					EventRecordStartCheckBox = new BBCheckBoxPreference(this);
					EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
					EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
					// Title
					String title = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
					EventRecordStartCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(EventRecordStartCheckBox);
				}
				{
					// Recording Mode Changed
					RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
					RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
					RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
					// Title
					String title = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
					RecordModeChangeCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(RecordModeChangeCheckBox);
				}
				if (ENABLE_SECOND_RENEWAL_FUNCTION)
				{
					{
						// Settings Changed
						SettingsChangedCheckBox = new BBCheckBoxPreference(this);
						SettingsChangedCheckBox.setLayoutResource(R.layout.custom_preference);
						SettingsChangedCheckBox.setKey("CHANGECONFIGVOICE");
						// Title
						String title = getString(R.string.settings_have_been_changed);
						SettingsChangedCheckBox.setTitle(title);
						// Add
						nextPreferenceScreen.addPreference(SettingsChangedCheckBox);
					}
				}
				{
					// Finish Guide
					FinishGuideCheckBox = new BBCheckBoxPreference(this);
					FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
					FinishGuideCheckBox.setKey("ENDVOICE");
					// Title
					String title = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
					FinishGuideCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(FinishGuideCheckBox);
				}
				if (ENABLE_SPEED_ALERT_FEATURE)
				{
					// Speed Alert Voice
					SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
					SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
					SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
					// Title
					String title = getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE);
					SpeedAlertVoiceCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(SpeedAlertVoiceCheckBox);
				}
				if (ENABLE_SECOND_RENEWAL_FUNCTION)
				{
					{
						// Acceleration Alert Beep
						AccelerationAlertAlertCheckBox = new BBCheckBoxPreference(this);
						AccelerationAlertAlertCheckBox.setLayoutResource(R.layout.custom_preference);
						AccelerationAlertAlertCheckBox.setKey("ACCELERATIONVOICE");
						// Title
						String title = getString(R.string.acceleration_alert_beep);
						AccelerationAlertAlertCheckBox.setTitle(title);
						// Add
						nextPreferenceScreen.addPreference(AccelerationAlertAlertCheckBox);
					}
					{
						// Harsh Braking Alert Beep
						HarshBrakingAlertCheckBox = new BBCheckBoxPreference(this);
						HarshBrakingAlertCheckBox.setLayoutResource(R.layout.custom_preference);
						HarshBrakingAlertCheckBox.setKey("HARSHBRAKINGVOICE");
						// Title
						String title = getString(R.string.harsh_braking_alert_beep);
						HarshBrakingAlertCheckBox.setTitle(title);
						// Add
						nextPreferenceScreen.addPreference(HarshBrakingAlertCheckBox);
					}
					{
						// Sharp Turn Alert Beep
						SharpTurnAlertCheckBox = new BBCheckBoxPreference(this);
						SharpTurnAlertCheckBox.setLayoutResource(R.layout.custom_preference);
						SharpTurnAlertCheckBox.setKey("SHARPTURNVOICE");
						// Title
						String title = getString(R.string.sharp_turn_alert_beep);
						SharpTurnAlertCheckBox.setTitle(title);
						// Add
						nextPreferenceScreen.addPreference(SharpTurnAlertCheckBox);
					}
				}
				if (ENABLE_PARKING_VOICE_EVENT)
				{
					// Parking Voice Event
					ParkingEventVoiceCheckBox = new BBCheckBoxPreference(this);
					ParkingEventVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
					ParkingEventVoiceCheckBox.setKey("PARKINGEVENTVOICE");
					// Title
					String title = getString(R.string.impact_detected_in_parking_mode);
					ParkingEventVoiceCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(ParkingEventVoiceCheckBox);
				}
				if (ENABLE_CLOUD_VOICE_ALARM_FEATURE)
				{
					// Cloud Voice Guide
					CloudVoiceCheckBox = new BBCheckBoxPreference(this);
					CloudVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
					CloudVoiceCheckBox.setKey("CLOUDVOICE");
					// Title
					String title = getString(R.string.ETCETERA_SETTING_CONF_CLOUDVOICE);
					CloudVoiceCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(CloudVoiceCheckBox);
				}
				preferenceScreen.addPreference(nextPreferenceScreen);
			}
			{
				// Volume
				VolumeSeekBar = new SeekBarPreference(this, 0, 5, 0, quieter_str, louder_str);
				VolumeSeekBar.setLayoutResource(R.layout.custom_preference);
				VolumeSeekBar.setKey("VOLUME");
				// Title
				String title = getString(R.string.ETCETERA_SETTING_VOLUME);
				VolumeSeekBar.setTitle(title);
				String summary = getString(R.string.ETCETERA_SETTING_VOLUME);
				VolumeSeekBar.setSummary(summary);
				title = getString(R.string.ETCETERA_SETTING_VOLUME);
				VolumeSeekBar.setDialogTitle(title);
				VolumeSeekBar.setPersistent(true);
				// Add
				preferenceScreen.addPreference(VolumeSeekBar);
			}
			{
				// Scheduled Reboot
				mScheduleRebootCheckBox = new BBCheckBoxPreference(this);
				mScheduleRebootCheckBox.setLayoutResource(R.layout.custom_preference);
				mScheduleRebootCheckBox.setKey("ScheduledReboot");
				// Title
				String title = getString(R.string.scheduled_reboot);
				mScheduleRebootCheckBox.setTitle(title);
				// On Click
				OnPreferenceClickListener listener = new OnPreferenceClickListener()
				{
					@Override
					public boolean onPreferenceClick(Preference preference) 
					{
						// Runs after the toggle, so the reboot time list follows the new checked
						// state.
						if (mScheduleRebootCheckBox.isChecked())
							mScheduleRebootTimeList.setEnabled(true);
						else
							mScheduleRebootTimeList.setEnabled(false);
						
						return true;
					}
				};
				mScheduleRebootCheckBox.setOnPreferenceClickListener(listener);
				// Add
				preferenceScreen.addPreference(mScheduleRebootCheckBox);
			}
			{
				// Scheduled Reboot Time List
				mScheduleRebootTimeList = new CustomListPreference(this);
				mScheduleRebootTimeList.setLayoutResource(R.layout.custom_preference_sub);
				mScheduleRebootTimeList.setKey("ScheduledRebootTime");
				// Title
				String title = getString(R.string.set_time);
				mScheduleRebootTimeList.setTitle(title);
				mScheduleRebootTimeList.setSummary(title);
				// Entries
				String[] rebootTimeList = getResources().getStringArray(R.array.rebook_time_list);
				mScheduleRebootTimeList.setEntries(rebootTimeList);
				// Entry Values
				String[] rebootTimeIndex = getResources().getStringArray(R.array.rebook_time_value);
				mScheduleRebootTimeList.setEntryValues(rebootTimeIndex);
				// Dialog Title
				title = getString(R.string.set_time);
				mScheduleRebootTimeList.setDialogTitle(title);
				
				// Add
				preferenceScreen.addPreference(mScheduleRebootTimeList);
			}
			if (ENABLE_SPEED_ALERT_FEATURE)
			{
				// Starts with zero limits and mode 0. InitDynamicPreference then applies the
				// stored mode and limits.
				SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
				SpeedAlertDialog.setLayoutResource(R.layout.custom_preference);
				SpeedAlertDialog.setKey("SENS_SPEEDALERT");
				// Title
				String title = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
				SpeedAlertDialog.setTitle(title);
				SpeedAlertDialog.setSummary(title);
				SpeedAlertDialog.setDialogTitle(title);
				SpeedAlertDialog.setPersistent(true);
				
				// Add
				preferenceScreen.addPreference(SpeedAlertDialog);
			}
			if (ENABLE_HARD_ACCELERATION_SETTINE)
			{
				// Acceleration
				mHardAccererationCheckBox = new BBCheckBoxPreference(this, true);
				mHardAccererationCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
				mHardAccererationCheckBox.setKey("HardAcceleration");
				String title = getString(R.string.acceleration);
				mHardAccererationCheckBox.setTitle(title);
				title = getString(R.string.s_hard_acceleration_set_msg);
				mHardAccererationCheckBox.setSummary(title);
				// Add
				preferenceScreen.addPreference(mHardAccererationCheckBox);
			}
			if (ENABLE_HARD_ACCELERATION_SETTINE)
			{
				// Harsh Braking
				mHardBrakingCheckBox = new BBCheckBoxPreference(this, true);
				mHardBrakingCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
				mHardBrakingCheckBox.setKey("HardBraking");
				String title = getString(R.string.harsh_braking);
				mHardBrakingCheckBox.setTitle(title);
				title = getString(R.string.s_hard_braking_set_msg);
				mHardBrakingCheckBox.setSummary(title);
				// Add
				preferenceScreen.addPreference(mHardBrakingCheckBox);
			}
			if (ENABLE_HARD_ACCELERATION_SETTINE)
			{
				// Sharp Turn
				mHardCorneringCheckBox = new BBCheckBoxPreference(this, true);
				mHardCorneringCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
				mHardCorneringCheckBox.setKey("HardCornering");
				String title = getString(R.string.sharp_turn);
				mHardCorneringCheckBox.setTitle(title);
				title = getString(R.string.s_hard_cornering_set_msg);
				mHardCorneringCheckBox.setSummary(title);
				// Add
				preferenceScreen.addPreference(mHardCorneringCheckBox);
			}
			{
				if (ENABLE_USER_INFO_FEATURE)
				{
					mUserInfoDialog = new UserInfoDialog(this, "");
					mUserInfoDialog.setLayoutResource(R.layout.custom_preference);
					mUserInfoDialog.setKey("USER_INFO_TEXT");
					// Title
					String title = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
					mUserInfoDialog.setTitle(title);
					// Summary
					title = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
					mUserInfoDialog.setSummary(title);
					// Dialog Title
					title = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
					mUserInfoDialog.setDialogTitle(title);
					mUserInfoDialog.setPersistent(true);
					mUserInfoDialog.setEnableSmallLetter(true);
					// Add
					preferenceScreen.addPreference(mUserInfoDialog);
				}
			}
			// Add
			root.addPreference(preferenceScreen);
		
			// WI-FI Setting
			preferenceScreen = manager.createPreferenceScreen(this);
			// The Wi-Fi screen holds the access point login, the optional band list, and the start
			// and sleep checkboxes.
			preferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
			preferenceScreen.setTitle(this.getString(R.string.wifi));
			preferenceScreen.setSummary(this.getString(R.string.AUTH_SETTING_DESCRIPTION));
			preferenceScreen.setIcon(R.drawable.img_setting_wifiud);
			{
				// WI-Fi Login
				mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
				mAPAuthConfiguration.setAuthMode(1);
				mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
				// The access point name is limited to 5 to 32 characters and the password to 8 to
				// 32, and names may use any language.
				mAPAuthConfiguration.setWifiSSIDLimit(5, 32);
				mAPAuthConfiguration.setWifiPasswordLimit(8, 32, true);
				mAPAuthConfiguration.setWifiSSIDMultiLanguage(true);
				// Title
				String title = getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
				mAPAuthConfiguration.setTitle(title);
				mAPAuthConfiguration.setDialogTitle(title, true);
				String summary = getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
				mAPAuthConfiguration.setSummary(summary);
				// Add
				preferenceScreen.addPreference(mAPAuthConfiguration);
			}
			if (ENABLE_WIFI_BAND_SELECT)
			{
				// Wifi Band
				WifiBandSelectList = new CustomListPreference(this);
				WifiBandSelectList.setLayoutResource(R.layout.custom_preference);
				WifiBandSelectList.setKey("WiFiBand");
				// Title
				String title = getString(R.string.wifi_band);
				WifiBandSelectList.setTitle(title);
				WifiBandSelectList.setSummary(title);
				// Entries
				String[] wifi_channel_list = getResources().getStringArray(R.array.wifi_band_select);
				// Entry Values
				String[] wifi_channel_Index = getResources().getStringArray(R.array.wifi_band_select_value);
				WifiBandSelectList.setEntries(wifi_channel_list);
				WifiBandSelectList.setEntryValues(wifi_channel_Index);
				// Dialog Title
				title = getString(R.string.wifi_band);
				WifiBandSelectList.setDialogTitle(title);
				// Add
				preferenceScreen.addPreference(WifiBandSelectList);
			}
			{
				// On Start
				OnStartCheckBox = new BBCheckBoxPreference(this);
				OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
				OnStartCheckBox.setKey("onstart");
				// Title
				String title = getString(R.string.WIFI_SETTING_CONF_ONSTART);
				OnStartCheckBox.setTitle(title);
				String summary = getString(R.string.WIFI_SETTING_CONF_ONSTART_SUMMARY);
				OnStartCheckBox.setSummary(summary);
				// Add
				preferenceScreen.addPreference(OnStartCheckBox);
			}
			{
				// Wifi Sleep Mode
				OnWifiSleepModeCheckBox = new BBCheckBoxPreference(this);
				OnWifiSleepModeCheckBox.setLayoutResource(R.layout.custom_preference);
				OnWifiSleepModeCheckBox.setKey("WifiSleepMode");
				// Title
				String title = getString(R.string.WIFI_SETTING_CONF_SLEEPMODE);
				OnWifiSleepModeCheckBox.setTitle(title);
				String summary = getString(R.string.WIFI_SETTING_CONF_SLEEPMODE_SUMMARY);
				OnWifiSleepModeCheckBox.setSummary(summary);
				// Add
				preferenceScreen.addPreference(OnWifiSleepModeCheckBox);
			}
			// Add
			root.addPreference(preferenceScreen);
		
			// Cloud
			preferenceScreen = manager.createPreferenceScreen(this);
			preferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
			preferenceScreen.setTitle(this.getString(R.string.cloud));
			// status is true when second-renewal is off. It chooses the screen summary and whether
			// the cloud alarm sub-screen is built.
			boolean status = !ENABLE_SECOND_RENEWAL_FUNCTION;
			preferenceScreen.setSummary(status ? this.getString(R.string.CLOUD_SETTING_DESCRIPTION) : this.getString(R.string.cloud_on_off_network_settings));
			preferenceScreen.setIcon(R.drawable.img_setting_cloud);
			{
				// Cloud Service
				OnCloudServiceCheckBox = new BBCheckBoxPreference(this);
				OnCloudServiceCheckBox.setLayoutResource(R.layout.custom_preference);
				OnCloudServiceCheckBox.setKey("CloudService");
				// Title
				String title = getString(R.string.CLOUD_SETTING_CONF_USE_SERVICE);
				OnCloudServiceCheckBox.setTitle(title);
				// Add
				preferenceScreen.addPreference(OnCloudServiceCheckBox);
			}
			{
				// Cloud Login
				mCloudAPAuthConfiguration = new CloudAPAuthConfigurationPreference(this, null, mCommuManager);
				mCloudAPAuthConfiguration.setLayoutResource(R.layout.custom_preference_screen);
				mCloudAPAuthConfiguration.setAuthMode(2);
				// Title
				String title = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_TITLE_LOGIN);
				mCloudAPAuthConfiguration.setTitle(title);
				mCloudAPAuthConfiguration.setDialogTitle(title, true);
				String summary = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_DESC_LOGIN);
				mCloudAPAuthConfiguration.setSummary(summary);
				// In storage mode the link handed to the constructor above is null. Both version
				// strings must parse as floats here, or the build throws.
				mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));
				mCloudAPAuthConfiguration.setFirmwareVersion(Float.parseFloat(mFWVersionName));
				mCloudAPAuthConfiguration.setModelName(mFWModelName);
				mCloudAPAuthConfiguration.setCloudSSIDLimit(0, 32);
				mCloudAPAuthConfiguration.setCloudPasswordLimit(0, 32);
				mCloudAPAuthConfiguration.setCloudSSIDMultiLanguage(true);
				// Add
				preferenceScreen.addPreference(mCloudAPAuthConfiguration);
			}
			if (status)
			{
				nextPreferenceScreen = manager.createPreferenceScreen(this);
				nextPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
	            nextPreferenceScreen.setTitle(this.getString(R.string.CLOUD_SETTING_ALARM));
	            nextPreferenceScreen.setSummary(this.getString(R.string.CLOUD_SETTING_ALARM_INFO));
	            {
	            	// ManualAlarm
	            	AlarmManualCheckBox = new BBCheckBoxPreference(this);
	            	AlarmManualCheckBox.setLayoutResource(R.layout.custom_preference);
	            	AlarmManualCheckBox.setKey("AlarmManual");
	            	// Title
		            String title = getString(R.string.CLOUD_SETTING_ALARM_MANUAL);
		            AlarmManualCheckBox.setTitle(title);
	            	// Add
		            nextPreferenceScreen.addPreference(AlarmManualCheckBox);
	            }
	            {
	            	// Parking Mode
	            	AlarmParkingCheckBox = new BBCheckBoxPreference(this);
	            	AlarmParkingCheckBox.setLayoutResource(R.layout.custom_preference);
	            	AlarmParkingCheckBox.setKey("AlarmParking");
	            	// Title
		            String title = getString(R.string.SENSITIVITY_SETTING_MOD);
		            AlarmParkingCheckBox.setTitle(title);
	            	// Add
		            nextPreferenceScreen.addPreference(AlarmParkingCheckBox);
	            }
	            {
	            	// Parking Event
	            	AlarmParkEventCheckBox = new BBCheckBoxPreference(this);
	            	AlarmParkEventCheckBox.setLayoutResource(R.layout.custom_preference);
	            	AlarmParkEventCheckBox.setKey("AlarmParkEvent");
	            	// Title
		            String title = getString(R.string.CLOUD_SETTING_ALARM_PARKEVENT);
		            AlarmParkEventCheckBox.setTitle(title);
	            	// Add
		            nextPreferenceScreen.addPreference(AlarmParkEventCheckBox);
	            }
	            {
	            	// Event Occur
	            	AlarmEventCheckBox = new BBCheckBoxPreference(this);
	            	AlarmEventCheckBox.setLayoutResource(R.layout.custom_preference);
	            	AlarmEventCheckBox.setKey("AlarmEvent");
	            	// Title
		            String title = getString(R.string.CLOUD_SETTING_ALARM_EVENT);
		            AlarmEventCheckBox.setTitle(title);
	            	// Add
		            nextPreferenceScreen.addPreference(AlarmEventCheckBox);
	            }
	            {
	            	// Speed
	            	AlarmSpeedCheckBox = new BBCheckBoxPreference(this);
	            	AlarmSpeedCheckBox.setLayoutResource(R.layout.custom_preference);
	            	AlarmSpeedCheckBox.setKey("AlarmSpeed");
				    // Title
				    String title = getString(R.string.CLOUD_SETTING_ALARM_SPEED);
				    AlarmSpeedCheckBox.setTitle(title);
		        	// Add
				    nextPreferenceScreen.addPreference(AlarmSpeedCheckBox);
	            }
	            {
	            	// Enter Exit Parking Mode
	            	AlarmParkInOutCheckBox = new BBCheckBoxPreference(this);
	            	AlarmParkInOutCheckBox.setLayoutResource(R.layout.custom_preference);
	            	AlarmParkInOutCheckBox.setKey("AlarmParkInOut");
	            	// Title
		            String title = getString(R.string.enter_exit_parking_mode);
		            AlarmParkInOutCheckBox.setTitle(title);
	            	// Add
		            nextPreferenceScreen.addPreference(AlarmParkInOutCheckBox);
	            }
	            if (ENABLE_HIGH_TEMPERATURE_ALARM)
	            {
	            	AlarmHighTemperatrueCheckBox = new BBCheckBoxPreference(this);
	            	AlarmHighTemperatrueCheckBox.setLayoutResource(R.layout.custom_preference);
	            	AlarmHighTemperatrueCheckBox.setKey("AlarmHighTemperature");
				    // Title
				    String title = getString(R.string.high_temperature_warning);
				    AlarmHighTemperatrueCheckBox.setTitle(title);
		        	// Add
				    nextPreferenceScreen.addPreference(AlarmHighTemperatrueCheckBox);
	            }
	            // Add
	            preferenceScreen.addPreference(nextPreferenceScreen);
			}
            // Add
			root.addPreference(preferenceScreen);
			
			if (ENABLE_LANGUAGE)
			{
				// Language Dialog	
				LanguageList = new CustomListPreference(this, false, false);
				// The language list sits directly at the root with its own colours, and its
				// entries come from the newer or older arrays according to ENABLE_LANGUAGE_ADDED.
				LanguageList.setLayoutResource(R.layout.custom_preference_screen_main);
				// Title
				String title = getString(R.string.fw_language);
				LanguageList.setTitle(title);
				String summary = getString(R.string.wifi_auto_sync_summary);
				LanguageList.setSummary(summary);
				LanguageList.setIcon(R.drawable.img_setting_language);
				LanguageList.setTextColor(Color.WHITE, 0xff2ea8e5);
				String[] languageList;
				String[] languageIndex;
				if (ENABLE_LANGUAGE_ADDED)
				{
					languageList = getResources().getStringArray(R.array.language_list_750S);
					languageIndex = getResources().getStringArray(R.array.language_index_750S);
				}
				else
				{
					languageList = getResources().getStringArray(R.array.language_list_old_750S);
					languageIndex = getResources().getStringArray(R.array.language_index_old_750S);
				}
				LanguageList.setEntries(languageList);
				LanguageList.setEntryValues(languageIndex);
				title = getString(R.string.fw_language);
				LanguageList.setDialogTitle(title);
				// Add
				root.addPreference(LanguageList);
			}
		}
		return root;
	}

    /**
     * Clears the SharedPreferences behind the attached screen, so setPreferenceScreen must have
     * run first.
     */
    public void RemovePreviousPreference() {
        SharedPreferences.Editor editor = getPreferenceScreen().getSharedPreferences().edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Sets one preference's summary for a category. Index-based categories look
     * NewSelectedPosition up in the same resource array that feeds the list entries, so it must be
     * a valid index. Categories that carry text use newValue, and their callers pass -1 as the
     * index. A category without a case here changes nothing.
     */
    public void UpdateSummary(ENUM_INI_CATEGORY category, String newValue, int NewSelectedPosition) {
        switch(category){
            case E_BlackVueWiFiSignal :
                WifiSignalCheckerOffCheckBox.setSummary(newValue);
                break;
            case E_TimeZoneOffset :
                PreferenceTextArray = getResources().getStringArray(R.array.time_zone_offset_list_750S);
                String summary = PreferenceTextArray[NewSelectedPosition];
                TimeZoneOffsetList.setSummary(summary);
                break;
            case E_ImageSetting :
                if(mFWModelName.equals("900S2")) {
                    PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_list_900S_2ch);
                }else{
                    PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_list_900S_1ch);
                }
                // The first resolution label holds a format placeholder, filled the same way as in
                // the hierarchy.
                PreferenceTextArray[0] = String.format(PreferenceTextArray[0], getString(R.string.extreme   ));
                summary = PreferenceTextArray[NewSelectedPosition];
                ImageSettingList.setSummary(summary);
                break;
            case E_VideoCodec :
                PreferenceTextArray = getResources().getStringArray(R.array.video_codec_list);
                summary = PreferenceTextArray[NewSelectedPosition];
                CodecTypeSelectDialog.setSummary(summary);
                break;
            case E_PROFILETYPE :
                ProfileTypeCheckBox.setSummary(newValue);
                break;
            case E_VideoQuality :
                if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE){
                    PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_650GW_list);
                    summary = PreferenceTextArray[NewSelectedPosition];
                    VideoQualityList.setSummary(summary);
                }
                break;
            case E_NightVision :
                PreferenceTextArray = getResources().getStringArray(R.array.enhanced_night_vision_list);
                // Positions 0 and 1 get the on label with the raw entry in parentheses, matching
                // the rebuilt entries. Position 2 uses its entry as is.
                if(NewSelectedPosition == 0 || NewSelectedPosition == 1)
                    summary = getString(R.string.on) + "("+PreferenceTextArray[NewSelectedPosition] + ")";
                else summary = PreferenceTextArray[NewSelectedPosition];
                EnhancedNightVisionList.setSummary(summary);
                break;
            case E_Brightness :
                // Seek bar summaries show the position number itself, for example 3 for the middle
                // brightness.
                BrightnessSeekBar.setSummary(String.valueOf(NewSelectedPosition));
                break;
            case E_Brightness_Rear :
                BrightnessSeekBar_Rear.setSummary(String.valueOf(NewSelectedPosition));
                break;
            case E_ParkingModeRecording :
                PreferenceTextArray = getResources().getStringArray(R.array.parking_mode_recording);
                summary = PreferenceTextArray[NewSelectedPosition];
                ParkingModeRecordingList.setSummary(summary);
                break;
            case E_RearCameraParkingMode :
                PreferenceTextArray = getResources().getStringArray(R.array.rear_camera_parking_mode_list);
                // Position 1 means On and anything else means Off. The inversion relative to the
                // stored value happens in InitDynamicPreference and in the listener.
                summary = NewSelectedPosition == 1 ? getString(R.string.on):getString(R.string.off);
                RearCameraParkingModeSelectDialog.setSummary(summary);
                break;
            case E_SpeedUnit :
                PreferenceTextArray = getResources().getStringArray(R.array.speedunit_list);
                summary = PreferenceTextArray[NewSelectedPosition];
                SpeedUnitList.setSummary(summary);
                break;
            case E_NormalRecordTime :
                PreferenceTextArray = getResources().getStringArray(R.array.recorddurationalways_list);
                summary = PreferenceTextArray[NewSelectedPosition];
                NormalRecordTimeList.setSummary(summary);
                break;
            case E_RearCameraRotateRecord :
                PreferenceTextArray = getResources().getStringArray(R.array.rear_camera_orientation);
                summary = PreferenceTextArray[NewSelectedPosition];
                RearCameraRotateRecordList.setSummary(summary);
                break;
            case E_NORMALSENSOR1:
                NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(NewSelectedPosition));
                break;
            case E_NORMALSENSOR2:
                NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(NewSelectedPosition));
                break;
            case E_NORMALSENSOR3:
                NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(NewSelectedPosition));
                break;
            case E_PARKINGSENSOR1:
                ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(NewSelectedPosition));
                break;
            case E_PARKINGSENSOR2:
                ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(NewSelectedPosition));
                break;
            case E_PARKINGSENSOR3:
                ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(NewSelectedPosition));
                break;
            case E_MOTIONSENSOR :
                MotionDetectionSeekBar.setSummary(String.valueOf(NewSelectedPosition));
                break;
            case E_SPEEDALERT :
                SpeedAlertDialog.setSummary(newValue);
                break;
            case E_VOLUME :
                VolumeSeekBar.setSummary(String.valueOf(NewSelectedPosition));
                break;
            case E_SCHEDULE_REBOOT_TIME :
                PreferenceTextArray = getResources().getStringArray(R.array.rebook_time_list);
                summary = PreferenceTextArray[NewSelectedPosition];
                mScheduleRebootTimeList.setSummary(summary);
                break;
            case E_USERINFO:
                mUserInfoDialog.setSummary(newValue);
                break;
            case E_PSensor_Setting:
                if(ENABLE_PSENSOR_FEATURE_OFF){
                    PreferenceTextArray = getResources().getStringArray(R.array.psensor_feature_off_list);
                }else{
                    PreferenceTextArray = getResources().getStringArray(R.array.psensor_feature_list);
                }
                summary = PreferenceTextArray[NewSelectedPosition];
                PSensorSettingList.setSummary(summary);
                break;
            case E_LanguageSelect:
                String[] LanguageArray;
                if(ENABLE_LANGUAGE_ADDED) {
                    LanguageArray = getResources().getStringArray(R.array.language_list_750S);
                }else{
                    LanguageArray = getResources().getStringArray(R.array.language_list_old_750S);
                }
                summary = LanguageArray[NewSelectedPosition];
                LanguageList.setSummary(summary);
                break;
            case E_WIFI_BAND_SELECT :
                PreferenceTextArray = getResources().getStringArray(R.array.wifi_band_select);
                summary = PreferenceTextArray[NewSelectedPosition];
                WifiBandSelectList.setSummary(summary);
                break;
        }
    }

    /**
     * Loads the attached preferences from the config INI and returns 0, or -2 as soon as a checked
     * value is out of range. Keys read with Integer.parseInt must exist and be numeric; a missing
     * or non-numeric one throws NumberFormatException rather than returning -2. After an early
     * return, later preferences keep their defaults and onCreate finishes without attaching
     * listeners.
     */
    public int InitDynamicPreference()
    {
        File Ini_Exfile = null;
        if (mWifiIpStr != null) {
            Ini_Exfile = new File(mNetConfigIniPath);
            Ini_Exfile.exists();
            // Network mode reads the downloaded copy and storage mode reads the config on the
            // chosen path. Each mode makes two loads, giving the edited copy and the baseline.
            iniConfig = new INIFile(Ini_Exfile.getPath());
            iniConfigOrg = new INIFile(Ini_Exfile.getPath());
        } else {
            iniConfig = new INIFile(mSDConfigIniPath);
            iniConfigOrg = new INIFile(mSDConfigIniPath);
        }

        // Only the edited copy is switched to UTF-8 saving; the baseline is never saved.
        iniConfig.setSaveUTF8(true);

        // Wifi Signal Checker Config 값을 읽어들인다.
        String WifiSignalCheckerConfig = null;
        if (mConfMode == 2) {
            WifiSignalCheckerConfig = ReadWIFISignalCheckerConfig();
            WifiSignalCheckerOffCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference("WIFISignalChecker");
            // A stored "1" means the checker is off, so the checkbox is unchecked. Any other
            // value, including a missing one, leaves it checked. The listener writes the inverse
            // mapping.
            if (WifiSignalCheckerConfig != null && WifiSignalCheckerConfig.compareTo("1") == 0) {
                WifiSignalCheckerOffCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
            } else {
                WifiSignalCheckerOffCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
            }
        }

        if (mConfMode == 6) {
            String GpsSync = iniConfig.getStringProperty("Tab1", "GpsSync");
            String TimeZoneOffset = iniConfig.getStringProperty("Tab1", "TimeZone");
            String Daylight = iniConfig.getStringProperty("Tab1", "Daylight");
            String ImageSetting = iniConfig.getStringProperty("Tab1", "ImageSetting");
            String VideoCodecType = iniConfig.getStringProperty("Tab1", "VCodecType");
            String VideoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
            String EnhancedNightVision = iniConfig.getStringProperty("Tab1", "NightVision");
            String BrightnessValue = iniConfig.getStringProperty("Tab1", "FrontBrightness");
            String BrightnessValue_Rear = iniConfig.getStringProperty("Tab1", "RearBrightness");
            String NormalRecordMode = iniConfig.getStringProperty("Tab1", "NormalRecord");
            String ParkingMode = iniConfig.getStringProperty("Tab1", "AutoParking");
            String RearParkingMode = iniConfig.getStringProperty("Tab1", "RearParkingMode");
            // A missing or empty RearParkingMode reads as "0"; FrontRotate and UseGpsInfo below
            // get the same treatment.
            if (RearParkingMode == null || RearParkingMode.isEmpty()) RearParkingMode = "0";
            String VoiceRecord = iniConfig.getStringProperty("Tab1", "VoiceRecord");
            String DateDisplay = iniConfig.getStringProperty("Tab1", "DateDisplay");
            String SpeedUnit = iniConfig.getStringProperty("Tab1", "SpeedUnit");
            String NormalRecordTime = iniConfig.getStringProperty("Tab1", "RecordTime");
            String LockEventFiles = iniConfig.getStringProperty("Tab1", "LockEvent");
            String OverwriteLockedEventFiles = iniConfig.getStringProperty("Tab1", "OverwriteLock");
            String FrontCameraRotateRecord = iniConfig.getStringProperty("Tab1", "FrontRotate");
            if (FrontCameraRotateRecord == null || FrontCameraRotateRecord.isEmpty()) FrontCameraRotateRecord = "0";
            String RearCameraRotateRecord = iniConfig.getStringProperty("Tab1", "RearRotate");
            String UseGpsInfo = iniConfig.getStringProperty("Tab1", "UseGpsInfo");
            if (UseGpsInfo == null || UseGpsInfo.isEmpty()) UseGpsInfo = "0";

            // An unknown stored zone falls back to index 0. That index also becomes the baseline
            // for gmtTimeSettingEnable and saveSetTimeInfo.
            int TimeZoneOffset_index = TimeZoneOffsetList.findIndexOfValue(TimeZoneOffset);
            if (TimeZoneOffset_index == -1) TimeZoneOffset_index = 0;
            TimeZoneOffsetList.setValueIndex(TimeZoneOffset_index);
            mSelectedTimeZone = TimeZoneOffset_index;
            UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", TimeZoneOffset_index);

            //시간설정 미사용 체크 TAB 1(Time), 2(Gps)
            mGpsSync = GpsSync;
            // Only "0" selects manual time; any other value, such as "1", selects GPS sync.
            if (GpsSync.compareTo("0") == 0) {
                mManualTimeSettingEnableCheckBox.setChecked(true);
                mGMTSettingEnableCheckBox.setChecked(false);
                manualTimeSettingEnable(true);
                gmtTimeSettingEnable(false);
            } else {
                mManualTimeSettingEnableCheckBox.setChecked(false);
                mGMTSettingEnableCheckBox.setChecked(true);
                manualTimeSettingEnable(false);
                gmtTimeSettingEnable(true);
            }

            // Daylight Saving Time. (0: disable Daylight, 1: enable Daylight)
            int daylight = 0;
            try {
                // A missing or malformed Daylight value counts as 0, which leaves the box
                // unchecked.
                daylight = Integer.parseInt(Daylight);
            } catch (NumberFormatException e) {
            }
            mDaylightChecked = (daylight != 0);
            DaylightCheckBox.setChecked(mDaylightChecked);

            // 언어 설정 적용
            if (ENABLE_LANGUAGE) {
                String currentLanguage = iniVersion.getStringProperty("firmware", "language");
                String[] language_string = null;
                if (ENABLE_LANGUAGE_ADDED) {
                    language_string = getResources().getStringArray(R.array.language_string_750S);
                } else {
                    language_string = getResources().getStringArray(R.array.language_string_old_750S);
                }
                // Finds the firmware language in the language name array and selects that list
                // entry.
                int index = 0;
                for (index = 0; index < language_string.length; index++) {
                    if (currentLanguage.equals(language_string[index])) {
                        LanguageList.setValueIndex(index);
                        break;
                    }
                }
                // With no match the loop leaves index at the array length. It is reset to 0, so
                // the summary shows the first entry while the list keeps no selection.
                if (index >= language_string.length) index = 0;

                // For Japanese, setJapanMode(true) then forces the LED values and saves them
                // during loading, so such a session starts with those LED edits already in the
                // file.
                UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", index);

                //일본 언어선택시 특정 메뉴 비활성화
                if (language_string[index].compareTo("Japan") == 0)
                    setJapanMode(true);
                else
                    setJapanMode(false);
            }

            // Image Setting
            int ImageSetting_val = Integer.parseInt(ImageSetting);
            // Values 0 to 3 are accepted, and the value is used directly as the list index. Value
            // 0 is extreme mode, which locks quality and segment length through
            // extremeModeUIUpdate.
            if (ImageSetting_val >= 0 && ImageSetting_val <= 3) {
                ImageSettingList.setValueIndex(ImageSetting_val);
                UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", ImageSetting_val);
                if (ImageSetting_val == 0) //Extreme Mode
                {
                    extremeModeUIUpdate(true);
                    mIsExtremeMode = true;
                } else {
                    extremeModeUIUpdate(false);
                    mIsExtremeMode = false;
                }
            } else
                return -2;

            // Video Codec
            int VideoCodecType_val = Integer.parseInt(VideoCodecType);
            // The codec accepts 0 or 1 and goes through setCodecType rather than a list index.
            if (VideoCodecType_val >= 0 && VideoCodecType_val <= 1) {
                CodecTypeSelectDialog.setCodecType(VideoCodecType_val);
                UpdateSummary(ENUM_INI_CATEGORY.E_VideoCodec, "", VideoCodecType_val);
            } else
                return -2;

            // 영상 화질 선택
            if (ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
                // A missing VideoQuality defaults to position 2; a value that is present must be 0
                // to 2.
                int heightIndex = 2;
                if (VideoQuality != null) {
                    heightIndex = Integer.parseInt(VideoQuality);
                    if (heightIndex < 0 || heightIndex > 2) {
                        return -2;
                    }
                }

                VideoQualityList.setValueIndex(heightIndex);

                // 특수 모드에서는 설정을 변경할 수 없다.
                if (!mIsExtremeMode)
                    UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", heightIndex);
            }

            // Enhanced night vision
            int EnhancedNightVision_index = 2; // default
            if (EnhancedNightVision != null) {
                EnhancedNightVision_index = Integer.parseInt(EnhancedNightVision);
                if (EnhancedNightVision_index < 0 || EnhancedNightVision_index > 2)
                    return -2;
            }

            // Stored night vision values shift to list positions: 0 becomes 2, 1 becomes 0, and 2
            // becomes 1.
            if (EnhancedNightVision_index == 0)
                EnhancedNightVision_index = 2;
            else
                EnhancedNightVision_index--;

            EnhancedNightVisionList.setValueIndex(EnhancedNightVision_index);
            UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "", EnhancedNightVision_index);

            // Brightness
            int BrightnessValue_val = Integer.parseInt(BrightnessValue);
            // Stored 0 to 4 becomes position 1 to 5, so a stored 2 shows as 3.
            if (BrightnessValue_val >= 0 && BrightnessValue_val <= 4) {
                BrightnessSeekBar.setPos(BrightnessValue_val + 1);
                UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", BrightnessValue_val + 1);
            } else {
                return -2;
            }

            // Brightness_Rear
            if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                int BrightnessValue_val_Rear = Integer.parseInt(BrightnessValue_Rear);
                if (BrightnessValue_val_Rear >= 0 && BrightnessValue_val_Rear <= 4) {
                    BrightnessSeekBar_Rear.setPos(BrightnessValue_val_Rear + 1);
                    UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", BrightnessValue_val_Rear + 1);
                } else {
                    return -2;
                }
            }

            // Normal Record Mode
            if (NormalRecordMode.compareTo("1") == 0) {
                NormalRecordCheckBox.setChecked(true);
            } else {
                NormalRecordCheckBox.setChecked(false);
            }

            // Parking Mode Recording
            if (!ENABLE_PARKING_TIME_LAPSE) {
                // Without time lapse, only "1" checks the box. With it, the value must be 0 to 2
                // and becomes the list index directly.
                if (ParkingMode.compareTo("1") == 0) {
                    AutoParkingCheckBox.setChecked(true);
                } else {
                    AutoParkingCheckBox.setChecked(false);
                }
            } else {
                int ParkingMode_val = Integer.parseInt(ParkingMode);
                if (ParkingMode_val >= 0 && ParkingMode_val <= 2) {
                    ParkingModeRecordingList.setValueIndex(ParkingMode_val);
                    UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "", ParkingMode_val);
                } else
                    return -2;
            }

            // Rear Camera Parking Mode
            if (ENABLE_REAR_CAMERA_PARKING_MODE && ENABLE_REAR_CAMERA_FEATURE != 0) {
                int RearParkingMode_val = Integer.parseInt(RearParkingMode);
                // The preference shows the inverse of the stored value: stored 0 becomes 1 (On)
                // and stored 1 becomes 0. The listener inverts again when saving.
                if (RearParkingMode_val >= 0 && RearParkingMode_val <= 1) {
                    // 설정값을 반전한다.
                    if (RearParkingMode_val == 0) {
                        RearParkingMode_val = 1;
                    } else {
                        RearParkingMode_val = 0;
                    }
                    RearCameraParkingModeSelectDialog.setRearCameraParkingMode(RearParkingMode_val);
                    UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraParkingMode, "", RearParkingMode_val);
                } else
                    return -2;
            }

            // Voice record
            if (VoiceRecord.compareTo("1") == 0) {
                VoiceRecordCheckBox.setChecked(true);
            } else {
                VoiceRecordCheckBox.setChecked(false);
            }

            if(ENABLE_GPS_RECORDING_SETTING) {
                if (UseGpsInfo.compareTo("1") == 0) {
                    GPSRecordingCheckBox.setChecked(true);
                } else {
                    GPSRecordingCheckBox.setChecked(false);
                }
            }

            // Date display
            if (DateDisplay.compareTo("1") == 0) {
                DateDisplayCheckBox.setChecked(true);
            } else {
                DateDisplayCheckBox.setChecked(false);
            }

            // Speed unit
            int SpeedUnit_val = Integer.parseInt(SpeedUnit);
            if (SpeedUnit_val >= 0 && SpeedUnit_val <= 2) {
                SpeedUnitList.setValueIndex(SpeedUnit_val);
                UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", SpeedUnit_val);
            } else {
                return -2;
            }

            // Normal record time.
            int NormalRecordTime_val = Integer.parseInt(NormalRecordTime);
            if (NormalRecordTime_val >= 1 && NormalRecordTime_val <= 3) {
                // The value string itself selects the entry, and its summary index is the value
                // minus one, so "3" shows the third label. In extreme mode, the summary already
                // set by extremeModeUIUpdate stays.
                NormalRecordTimeList.setValue(NormalRecordTime);
                // 특수 모드에서는 녹화 설정을 변경할 수 없다.
                if (!mIsExtremeMode)
                    UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, NormalRecordTime, NormalRecordTime_val - 1);
            } else {
                return -2;
            }

            // Lock event files
            if (LockEventFiles != null && LockEventFiles.compareTo("1") == 0) {
                // A missing LockEvent counts as off and disables the overwrite checkbox.
                LockEventFilesCheckBox.setChecked(true);
                OverwriteLockedEventFilesCheckBox.setEnabled(true);
            } else {
                LockEventFilesCheckBox.setChecked(false);
                OverwriteLockedEventFilesCheckBox.setEnabled(false);
            }

            // Overwrite locked event files
            if (OverwriteLockedEventFiles != null && OverwriteLockedEventFiles.compareTo("1") == 0) {
                OverwriteLockedEventFilesCheckBox.setChecked(true);
            } else {
                OverwriteLockedEventFilesCheckBox.setChecked(false);
            }

            // Front Camera Rotate Recoding
            if (FrontCameraRotateRecord.compareTo("1") == 0) {
                FrontCameraRotateRecordCheckBox.setChecked(true);
            } else {
                FrontCameraRotateRecordCheckBox.setChecked(false);
            }

            // Rear Camera Rotate Recoding
            if (ENABLE_REAR_CAMERA_FEATURE == 1) {
                if (RearCameraRotateRecord.compareTo("1") == 0) {
                    RearCameraRotateRecordCheckBox.setChecked(true);
                } else {
                    RearCameraRotateRecordCheckBox.setChecked(false);
                }
            } else if (ENABLE_REAR_CAMERA_FEATURE == 2) {
                // The list form of rear rotation accepts 0 to 2 as a direct index.
                int RearCameraRotate_val = Integer.parseInt(RearCameraRotateRecord);
                if (RearCameraRotate_val >= 0 && RearCameraRotate_val <= 2) {
                    RearCameraRotateRecordList.setValueIndex(RearCameraRotate_val);
                    UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "", RearCameraRotate_val);
                } else {
                    return -2;
                }
            }

            // GSensor Setting
            String GS_NORMAL_SENSITIVITY_VALUE1 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
            String GS_NORMAL_SENSITIVITY_VALUE2 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
            String GS_NORMAL_SENSITIVITY_VALUE3 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
            String GS_PARKING_SENSITIVITY_VALUE1 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
            String GS_PARKING_SENSITIVITY_VALUE2 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
            String GS_PARKING_SENSITIVITY_VALUE3 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
            String MotionDetectionSensitivity = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");

            String FrontMotionRegion  = "";
            String RearMotionRegion   = "";
            // Region strings are read only when the region editor exists; otherwise they stay
            // empty.
            if (ENABLE_MOTION_DETECTION_REGION)
            {
                FrontMotionRegion = iniConfig.getStringProperty("Tab2", "FrontMotionRegion");
                RearMotionRegion = iniConfig.getStringProperty("Tab2", "RearMotionRegion");
            }

            // Sensitivity(G Sensor) // Normal Sensor Up Down 감도
            int GS_NORMAL_SENSITIVITY_VALUE1_val = Integer.parseInt(GS_NORMAL_SENSITIVITY_VALUE1);
            // Each G-sensor value must be 0 to 10 and becomes the seek position unchanged; the
            // five checks below work the same way.
            if (GS_NORMAL_SENSITIVITY_VALUE1_val < 0 || GS_NORMAL_SENSITIVITY_VALUE1_val > 10) {
                return -2;
            } else {
                NormalGSensorTopBottomSeekBar.setPos(GS_NORMAL_SENSITIVITY_VALUE1_val);
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", GS_NORMAL_SENSITIVITY_VALUE1_val);
            }
            // Sensitivity(G Sensor) // Normal Sensor Left Right 감도
            int GS_NORMAL_SENSITIVITY_VALUE2_val = Integer.parseInt(GS_NORMAL_SENSITIVITY_VALUE2);
            if (GS_NORMAL_SENSITIVITY_VALUE2_val < 0 || GS_NORMAL_SENSITIVITY_VALUE2_val > 10) {
                return -2;
            } else {
                NormalGSensorLeftRightSeekBar.setPos(GS_NORMAL_SENSITIVITY_VALUE2_val);
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", GS_NORMAL_SENSITIVITY_VALUE2_val);
            }

            // Sensitivity(G Sensor) // Normal Sensor Front Back 감도
            int GS_NORMAL_SENSITIVITY_VALUE3_val = Integer.parseInt(GS_NORMAL_SENSITIVITY_VALUE3);
            if (GS_NORMAL_SENSITIVITY_VALUE3_val < 0 || GS_NORMAL_SENSITIVITY_VALUE3_val > 10) {
                return -2;
            } else {
                NormalGSensorFrontBackSeekBar.setPos(GS_NORMAL_SENSITIVITY_VALUE3_val);
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", GS_NORMAL_SENSITIVITY_VALUE3_val);
            }

            // Sensitivity(G Sensor) // Parking Sensor Up Down 감도
            int GS_PARKING_SENSITIVITY_VALUE1_val = Integer.parseInt(GS_PARKING_SENSITIVITY_VALUE1);
            if (GS_PARKING_SENSITIVITY_VALUE1_val < 0 || GS_PARKING_SENSITIVITY_VALUE1_val > 10) {
                return -2;
            } else {
                ParkingGSensorTopBottomSeekBar.setPos(GS_PARKING_SENSITIVITY_VALUE1_val);
                UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", GS_PARKING_SENSITIVITY_VALUE1_val);
            }

            // Sensitivity(G Sensor) // Parking Sensor Left Right 감도
            int GS_PARKING_SENSITIVITY_VALUE2_val = Integer.parseInt(GS_PARKING_SENSITIVITY_VALUE2);
            if (GS_PARKING_SENSITIVITY_VALUE2_val < 0 || GS_PARKING_SENSITIVITY_VALUE2_val > 10) {
                return -2;
            } else {
                ParkingGSensorLeftRightSeekBar.setPos(GS_PARKING_SENSITIVITY_VALUE2_val);
                UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", GS_PARKING_SENSITIVITY_VALUE2_val);
            }

            // Sensitivity(G Sensor) // Parking Sensor Front Back 감도
            int GS_PARKING_SENSITIVITY_VALUE3_val = Integer.parseInt(GS_PARKING_SENSITIVITY_VALUE3);
            if (GS_PARKING_SENSITIVITY_VALUE3_val < 0 || GS_PARKING_SENSITIVITY_VALUE3_val > 10) {
                return -2;
            } else {
                ParkingGSensorFrontBackSeekBar.setPos(GS_PARKING_SENSITIVITY_VALUE3_val);
                UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", GS_PARKING_SENSITIVITY_VALUE3_val);
            }

            // Sensitivity(G Sensor) //Motion Detection
            int GS_MOTIONSENSOR_VALUE_val = Integer.parseInt(MotionDetectionSensitivity);
            // Motion sensitivity is checked against 0 to 10 here before it sets the seek position.
            if (GS_MOTIONSENSOR_VALUE_val < 0 || GS_MOTIONSENSOR_VALUE_val > 10) {
                return -2;
            } else {
                MotionDetectionSeekBar.setPos(GS_MOTIONSENSOR_VALUE_val);
                UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", GS_MOTIONSENSOR_VALUE_val);
            }

            if (ENABLE_MOTION_DETECTION_REGION)
            {
                MotionRegionPreference.setMotionRegionConfig(ENABLE_REAR_CAMERA_FEATURE != 0, FrontMotionRegion, RearMotionRegion);
            }

            // Other Setting
            String RECLED = iniConfig.getStringProperty("Tab3", "RECLED");
            String NORMALLED = iniConfig.getStringProperty("Tab3", "NORMALLED");
            String PARKINGLED = iniConfig.getStringProperty("Tab3", "PARKINGLED");
            String RearLED = iniConfig.getStringProperty("Tab3", "RearLED");
            String WifiLED = iniConfig.getStringProperty("Tab3", "WifiLED");
            String PSENSOR = iniConfig.getStringProperty("Tab3", "PSENSOR");
            String STARTVOICE = iniConfig.getStringProperty("Tab3", "STARTVOICE");
            String NORMALSTARTVOICE = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
            String EVENTSTARTVOICE = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
            String CHANGERECORDMODEVOICE = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
            String ENDVOICE = iniConfig.getStringProperty("Tab3", "ENDVOICE");
            String SPEEDALERTVOICE = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
            String CLOUDVOICE = iniConfig.getStringProperty("Tab3", "CLOUDVOICE");
            String PARKINGEVENTVOICE = iniConfig.getStringProperty("Tab3", "PARKINGEVENTVOICE");
            String VOLUME = iniConfig.getStringProperty("Tab3", "VOLUME");
            String mScheduleReboot = iniConfig.getStringProperty("Tab3", "ScheduledReboot");
            String mScheduleRebootTime = iniConfig.getStringProperty("Tab3", "ScheduledRebootTime");
            String mSpeedAlert = iniConfig.getStringProperty("Tab3", "SpeedAlert");
            String mSpeedAlert_km = iniConfig.getStringProperty("Tab3", "kmLimit");
            String mSpeedAlert_mi = iniConfig.getStringProperty("Tab3", "mileLimit");
            String mAccelerationEvent = iniConfig.getStringProperty("Tab3", "AccelEvent");
            // These three keys default to "0" when absent, which leaves the hard driving
            // checkboxes unchecked.
            if (mAccelerationEvent == null) mAccelerationEvent = "0";
            String mHarshBrakingEvent = iniConfig.getStringProperty("Tab3", "HarshEvent");
            if (mHarshBrakingEvent == null) mHarshBrakingEvent = "0";
            String mImpactEvent = iniConfig.getStringProperty("Tab3", "SharpEvent");
            if (mImpactEvent == null) mImpactEvent = "0";
            String mUserString = iniConfig.getStringProperty("Tab3", "userString");

            // Second Renewal 음성 알림 설정
            String mSettingsChangedAlert = iniConfig.getStringProperty("Tab3", "CHANGECONFIGVOICE");
            String mHarshBrakingAlert = iniConfig.getStringProperty("Tab3", "HARSHBRAKINGVOICE");
            String mAccelerationAlert = iniConfig.getStringProperty("Tab3", "ACCELERATIONVOICE");
            String mSharpTurnAlert = iniConfig.getStringProperty("Tab3", "SHARPTURNVOICE");

            // The LED, guide voice, volume and reboot keys are compared without a null check, so
            // they must be present. The optional voice keys further down are defaulted to "0"
            // first.
            if (RECLED.compareTo("1") == 0) {
                LEDRecordStateCheckBox.setChecked(true);
            } else {
                LEDRecordStateCheckBox.setChecked(false);
            }

            if (NORMALLED.compareTo("1") == 0) {
                LEDNormalModeColorCheckBox.setChecked(true);
            } else {
                LEDNormalModeColorCheckBox.setChecked(false);
            }

            if (PARKINGLED.compareTo("1") == 0) {
                LEDParkingModeColorCheckBox.setChecked(true);
            } else {
                LEDParkingModeColorCheckBox.setChecked(false);
            }

            if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                if (RearLED.compareTo("1") == 0) {
                    LEDRearCheckBox.setChecked(true);
                } else {
                    LEDRearCheckBox.setChecked(false);
                }
            }

            if (WifiLED.compareTo("1") == 0) {
                LEDWifiCheckBox.setChecked(true);
            } else {
                LEDWifiCheckBox.setChecked(false);
            }

            if (ENABLE_PSENSOR_FEATURE) {
                int psensor_val = 0;
                if (PSENSOR == null)
                    PSENSOR = "0";

                try {
                    psensor_val = Integer.parseInt(PSENSOR);
                } catch (NumberFormatException e) {
                    // Nothing to do
                }

                // Without the off option, a stored 2 is shown as 0, and an unparsable value also
                // reads as 0. For example, stored "2" on firmware below 1.011 appears as the first
                // entry.
                if (!ENABLE_PSENSOR_FEATURE_OFF && psensor_val == 2)
                    psensor_val = 0;

                if (psensor_val >= 0 && psensor_val <= 2) {
                    PSensorSettingList.setValueIndex(psensor_val);
                    UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", psensor_val);
                } else {
                    return -2;
                }
            }

            if (STARTVOICE.compareTo("1") == 0) {
                StartGuideCheckBox.setChecked(true);
            } else {
                StartGuideCheckBox.setChecked(false);
            }

            if (NORMALSTARTVOICE.compareTo("1") == 0) {
                NormalRecordStartCheckBox.setChecked(true);
            } else {
                NormalRecordStartCheckBox.setChecked(false);
            }

            if (EVENTSTARTVOICE.compareTo("1") == 0) {
                EventRecordStartCheckBox.setChecked(true);
            } else {
                EventRecordStartCheckBox.setChecked(false);
            }

            if (CHANGERECORDMODEVOICE.compareTo("1") == 0) {
                RecordModeChangeCheckBox.setChecked(true);
            } else {
                RecordModeChangeCheckBox.setChecked(false);
            }

            if (ENDVOICE.compareTo("1") == 0) {
                FinishGuideCheckBox.setChecked(true);
            } else {
                FinishGuideCheckBox.setChecked(false);
            }

            if (ENABLE_SPEED_ALERT_FEATURE) {
                if (SPEEDALERTVOICE == null)
                    SPEEDALERTVOICE = "0";
                if (SPEEDALERTVOICE.compareTo("1") == 0) {
                    SpeedAlertVoiceCheckBox.setChecked(true);
                } else {
                    SpeedAlertVoiceCheckBox.setChecked(false);
                }
            }

            if (ENABLE_CLOUD_VOICE_ALARM_FEATURE) {
                if (CLOUDVOICE == null)
                    CLOUDVOICE = "0";
                if (CLOUDVOICE.compareTo("1") == 0) {
                    CloudVoiceCheckBox.setChecked(true);
                } else {
                    CloudVoiceCheckBox.setChecked(false);
                }
            }

            if (ENABLE_PARKING_VOICE_EVENT) {
                if (PARKINGEVENTVOICE == null)
                    PARKINGEVENTVOICE = "0";
                if (PARKINGEVENTVOICE.compareTo("1") == 0) {
                    ParkingEventVoiceCheckBox.setChecked(true);
                } else {
                    ParkingEventVoiceCheckBox.setChecked(false);
                }
            }

            // Second renewal
            if (ENABLE_SECOND_RENEWAL_FUNCTION) {
                if (mSettingsChangedAlert == null)
                    mSettingsChangedAlert = "0";
                if (mSettingsChangedAlert.compareTo("1") == 0) {
                    SettingsChangedCheckBox.setChecked(true);
                } else {
                    SettingsChangedCheckBox.setChecked(false);
                }

                if (mHarshBrakingAlert == null)
                    mHarshBrakingAlert = "0";
                if (mHarshBrakingAlert.compareTo("1") == 0) {
                    HarshBrakingAlertCheckBox.setChecked(true);
                } else {
                    HarshBrakingAlertCheckBox.setChecked(false);
                }

                if (mAccelerationAlert == null)
                    mAccelerationAlert = "0";
                if (mAccelerationAlert.compareTo("1") == 0) {
                    AccelerationAlertAlertCheckBox.setChecked(true);
                } else {
                    AccelerationAlertAlertCheckBox.setChecked(false);
                }

                if (mSharpTurnAlert == null)
                    mSharpTurnAlert = "0";
                if (mSharpTurnAlert.compareTo("1") == 0) {
                    SharpTurnAlertCheckBox.setChecked(true);
                } else {
                    SharpTurnAlertCheckBox.setChecked(false);
                }
            }

            // VOLUME.
            int VOLUME_val = Integer.parseInt(VOLUME);
            // Volume must be 0 to 5.
            if (VOLUME_val < 0 || VOLUME_val > 5) {
                return -2;
            } else {
                VolumeSeekBar.setPos(VOLUME_val);
                UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", VOLUME_val);
            }

            if (mScheduleReboot.compareTo("1") == 0)
                mScheduleRebootCheckBox.setChecked(true);
            else
                mScheduleRebootCheckBox.setChecked(false);

            int ScheduleRebootTime_val = Integer.parseInt(mScheduleRebootTime);
            // Reboot hour 1 to 24 maps to index value minus one, so "24" selects index 23.
            if (ScheduleRebootTime_val < 1 || ScheduleRebootTime_val > 24) {
                return -2;
            } else {
                mScheduleRebootTimeList.setValueIndex(ScheduleRebootTime_val - 1);
                UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", ScheduleRebootTime_val - 1);
            }

            // Speed alert.
            if (ENABLE_SPEED_ALERT_FEATURE) {
                // Missing speed alert keys default to mode 2, shown as off, with zero limits.
                if (mSpeedAlert == null) mSpeedAlert = "2";
                if (mSpeedAlert_km == null) mSpeedAlert_km = "0";
                if (mSpeedAlert_mi == null) mSpeedAlert_mi = "0";

                SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(mSpeedAlert));
                SpeedAlertDialog.setSpeedAlertValInfo(mSpeedAlert_km, mSpeedAlert_mi);

                // Mode 0 shows the km limit, mode 1 the mile limit, and modes 2 and 3 show off.
                // Anything outside 0 to 3 fails the load, although the dialog has already received
                // the mode above.
                int mSpeedAlert_val = Integer.parseInt(mSpeedAlert);
                if (mSpeedAlert_val < 0 || mSpeedAlert_val > 3) {
                    return -2;
                } else {
                    if (mSpeedAlert_val == 0) {
                        UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mSpeedAlert_km + " " + getString(R.string.kilometer), -1);
                    } else if (mSpeedAlert_val == 1) {
                        UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mSpeedAlert_mi + " " + getString(R.string.miles), -1);
                    } else {
                        UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
                    }
                }
            }

            // Hard Acceleration Setting
            if (ENABLE_HARD_ACCELERATION_SETTINE)
            {
                if (mAccelerationEvent.compareTo("1") == 0)
                    mHardAccererationCheckBox.setChecked(true);
                else
                    mHardAccererationCheckBox.setChecked(false);

                if (mHarshBrakingEvent.compareTo("1") == 0)
                    mHardBrakingCheckBox.setChecked(true);
                else
                    mHardBrakingCheckBox.setChecked(false);

                if (mImpactEvent.compareTo("1") == 0)
                    mHardCorneringCheckBox.setChecked(true);
                else
                    mHardCorneringCheckBox.setChecked(false);
            }

            // 사용자정보 추가 부분
            if (ENABLE_USER_INFO_FEATURE) {
                if (mUserString != null) {
                    // A missing userString leaves the dialog and its summary at their defaults.
                    mUserInfoDialog.setUsertInfo(mUserString);
                    UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, "" + mUserString, -1);
                }
            }

            PittaCrypto Crypto = new PittaCrypto();

            String ap_ssid = iniConfig.getStringProperty("Wifi", "ap_ssid");
            String ap_pw = iniConfig.getStringProperty("Wifi", "ap_pw");
            String onstart = iniConfig.getStringProperty("Wifi", "onstart");
            String WifiSleepMode = iniConfig.getStringProperty("Wifi", "WifiSleepMode");
            String WifiBandString = iniConfig.getStringProperty("Wifi", "WiFiBand");
            if (WifiBandString == null || WifiBandString.isEmpty()) WifiBandString = "0";

            // The access point login is filled only when both keys exist. The stored password is
            // decoded and trimmed for display.
            if ( (ap_ssid != null) && (ap_pw != null) )
            {
                String de_ap_pw = Crypto.PittaDecode(ap_pw).trim();
                if (mWifiIpStr != null) {
                    String model = iniVersion.getStringProperty("firmware", "model");
                    if (model != null && model.compareTo("") != 0 &&
                            mMacStr != null && mMacStr.compareTo("") != 0) {
                        if ( ap_ssid.compareTo("") == 0 )
                        {
                            // SSID가 비어 있으면 현재 연결된 SSID를 사용한다.
                            String ap_ssid_new = model + "-"  + mMacStr.replace(":", "").substring(6).toUpperCase();
                            // An empty stored name is shown as the name of the network the phone
                            // is connected to. getSSID returns that name in quotes, which are
                            // removed.
                            WifiManager Manager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            WifiInfo Info = Manager.getConnectionInfo();
                            String parsedConSSID = Info.getSSID().replace("\"",  "");
                            mAPAuthConfiguration.setAuthInfo(parsedConSSID, de_ap_pw);
                        }
                        else
                        {
                            mAPAuthConfiguration.setAuthInfo(ap_ssid, de_ap_pw);
                        }
                    } else {
                        mAPAuthConfiguration.setAuthInfo(ap_ssid, de_ap_pw);
                    }
                } else {
                    mAPAuthConfiguration.setAuthInfo(ap_ssid, de_ap_pw);
                }
            }
            if ( (onstart != null) && (onstart.compareTo("1") == 0)  )
                OnStartCheckBox.setChecked(true);
            else
                OnStartCheckBox.setChecked(false);

            if ( (WifiSleepMode != null) && (WifiSleepMode.compareTo("1") == 0)  )
                OnWifiSleepModeCheckBox.setChecked(true);
            else
                OnWifiSleepModeCheckBox.setChecked(false);

            if (ENABLE_WIFI_BAND_SELECT)
            {
                // Only "1" selects the second band entry; anything else selects the first.
                if ( (WifiBandString != null) && (WifiBandString.compareTo("1") == 0) )
                    WifiBandSelectList.setValueIndex(1);
                else
                    WifiBandSelectList.setValueIndex(0);

                UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_BAND_SELECT, "", Integer.valueOf(WifiBandString));
            }

            String on_service = iniConfig.getStringProperty("Cloud", "CloudService");
            String alarm_manual = iniConfig.getStringProperty("Cloud", "AlarmManual");
            String alarm_parking = iniConfig.getStringProperty("Cloud", "AlarmParking");
            String alarm_parkingevent = iniConfig.getStringProperty("Cloud", "AlarmParkEvent");
            String alarm_event = iniConfig.getStringProperty("Cloud", "AlarmEvent");
            String alarm_speed = iniConfig.getStringProperty("Cloud", "AlarmSpeed");
            String alarm_parking_inout = iniConfig.getStringProperty("Cloud", "AlarmParkInOut");
            String alarm_hot_temperature = iniConfig.getStringProperty("Cloud", "AlarmHighTemperature");
            if (alarm_hot_temperature == null || alarm_hot_temperature.isEmpty()) alarm_hot_temperature = "0";

            // With cloud service on, the start and sleep Wi-Fi checkboxes are disabled; the cloud
            // listener keeps the same coupling.
            if ( (on_service != null) && (on_service.compareTo("1") == 0)  )
            {
                OnCloudServiceCheckBox.setChecked(true);
                OnStartCheckBox.setEnabled(false);
                OnWifiSleepModeCheckBox.setEnabled(false);
            }
            else
            {
                OnCloudServiceCheckBox.setChecked(false);
                OnStartCheckBox.setEnabled(true);
                OnWifiSleepModeCheckBox.setEnabled(true);
            }

            CloudAPAuthConfigurationPreference.cloudAuthInfo cloudInfo = new CloudAPAuthConfigurationPreference.cloudAuthInfo();

            String std_ssid_1 = iniConfig.getStringProperty("Cloud", "sta_ssid");
            String std_pw_1 = iniConfig.getStringProperty("Cloud", "sta_pw");
            cloudInfo.std_ssid_1 = std_ssid_1;
            // Empty or missing passwords stay empty and are not passed to the decoder.
            cloudInfo.std_pw_1 = (std_pw_1 == null || std_pw_1.isEmpty()) ? "" : Crypto.PittaDecode(std_pw_1).trim();

            String std_ssid_2 = iniConfig.getStringProperty("Cloud", "sta2_ssid");
            String std_pw_2 = iniConfig.getStringProperty("Cloud", "sta2_pw");
            cloudInfo.std_ssid_2 = std_ssid_2;
            cloudInfo.std_pw_2 = (std_pw_2 == null || std_pw_2.isEmpty()) ? "" : Crypto.PittaDecode(std_pw_2).trim();

            String std_ssid_3 = iniConfig.getStringProperty("Cloud", "sta3_ssid");
            String std_pw_3 = iniConfig.getStringProperty("Cloud", "sta3_pw");
            cloudInfo.std_ssid_3 = std_ssid_3;
            cloudInfo.std_pw_3 = (std_pw_3 == null || std_pw_3.isEmpty()) ? "" : Crypto.PittaDecode(std_pw_3).trim();

            // Docking hotspot flags are read only inside the auto upload firmware window, and only
            // "1" turns one on.
            if (ENABLE_EVENT_AUTO_UPLOAD)
            {
                String hotspot_1 = iniConfig.getStringProperty("Cloud", "sta_garage");
                if (hotspot_1 == null) hotspot_1 = "";
                cloudInfo.dockingHotspot_1 = (hotspot_1.compareTo("1") == 0) ? true : false;

                String hotspot_2 = iniConfig.getStringProperty("Cloud", "sta2_garage");
                if (hotspot_2 == null) hotspot_2 = "";
                cloudInfo.dockingHotspot_2 = (hotspot_2.compareTo("1") == 0) ? true : false;

                String hotspot_3 = iniConfig.getStringProperty("Cloud", "sta3_garage");
                if (hotspot_3 == null) hotspot_3 = "";
                cloudInfo.dockingHotspot_3 = (hotspot_3.compareTo("1") == 0) ? true : false;
            }

            mCloudAPAuthConfiguration.setAuthInfo(cloudInfo);
            mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));

            // These alarms exist only without the second-renewal feature, which matches the
            // hierarchy.
            if (!ENABLE_SECOND_RENEWAL_FUNCTION) {
                if ((alarm_manual != null) && (alarm_manual.compareTo("1") == 0))
                    AlarmManualCheckBox.setChecked(true);
                else
                    AlarmManualCheckBox.setChecked(false);

                if ((alarm_parking != null) && (alarm_parking.compareTo("1") == 0))
                    AlarmParkingCheckBox.setChecked(true);
                else
                    AlarmParkingCheckBox.setChecked(false);

                if ((alarm_parkingevent != null) && (alarm_parkingevent.compareTo("1") == 0))
                    AlarmParkEventCheckBox.setChecked(true);
                else
                    AlarmParkEventCheckBox.setChecked(false);

                if ((alarm_event != null) && (alarm_event.compareTo("1") == 0))
                    AlarmEventCheckBox.setChecked(true);
                else
                    AlarmEventCheckBox.setChecked(false);

                if ((alarm_speed != null) && (alarm_speed.compareTo("1") == 0))
                    AlarmSpeedCheckBox.setChecked(true);
                else
                    AlarmSpeedCheckBox.setChecked(false);

                if ((alarm_parking_inout != null) && (alarm_parking_inout.compareTo("1") == 0))
                    AlarmParkInOutCheckBox.setChecked(true);
                else
                    AlarmParkInOutCheckBox.setChecked(false);

                if (ENABLE_HIGH_TEMPERATURE_ALARM) {
                    if ((alarm_hot_temperature != null) && (alarm_hot_temperature.compareTo("1") == 0))
                        AlarmHighTemperatrueCheckBox.setChecked(true);
                    else
                        AlarmHighTemperatrueCheckBox.setChecked(false);
                }
            }
        }

        return 0;
    }

    /**
     * Attaches the listeners that turn UI changes into INI writes. Every listener returns true, so
     * the preference keeps the new value. Most listeners write and save iniConfig right away; the
     * time zone and daylight listeners only accept the change and leave those keys to
     * saveSetTimeInfo.
     */
    public void InitPreferenceEvent() {
        // The activity-wide listener handles the seek bar keys in onSharedPreferenceChanged.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        if(mConfMode == 2) {
            WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    // A checkbox delivers a Boolean whose text is "true" or "false". Checked means
                    // the checker is on and is stored as "0"; unchecked stores "1".
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
                    } else {
                        value = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
                    }

                    // App-mode settings go to the app's own prog2.ini, not to the device config.
                    WriteWIFISignalCheckerConfig(value);
                    return true;
                }
            });
        }

        if(mConfMode == 6) {
            TimeZoneOffsetList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = newValue.toString();
                    // Only the summary changes here. saveSetTimeInfo compares the list's value
                    // with the loaded one when saving.
                    int index = TimeZoneOffsetList.findIndexOfValue(value);

                    UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", index);

                    return true;
                }
            });

            DaylightCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    return true;
                }
            });

            ImageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = newValue.toString();

                    // The list value is the stored ImageSetting and also the summary index.
                    // Choosing 0 locks quality and segment length.
                    iniConfig.setStringProperty("Tab1", "ImageSetting", value);
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Integer.parseInt(value));

                    if (value.compareTo("0") == 0) {
                        extremeModeUIUpdate(true);
                    } else {
                        extremeModeUIUpdate(false);
                    }

                    return true;
                }
            });

            CodecTypeSelectDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = newValue.toString();

                    iniConfig.setStringProperty("Tab1", "VCodecType", value); // Video CodecType
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_VideoCodec, "", Integer.parseInt(value));

                    return true;
                }

            });

            VideoQualityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = newValue.toString();

                    iniConfig.setStringProperty("Tab1", "VideoQuality", value);
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(value));

                    return true;
                }
            });

            EnhancedNightVisionList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    int index = 0;
                    String value = newValue.toString();

                    iniConfig.setStringProperty("Tab1", "NightVision", value);
                    iniConfig.save();

                    // Converts the stored value to a list position with the same shift used when
                    // loading: 0 goes to 2, and other values move down by one.
                    index = Integer.parseInt(value);
                    if (index == 0)
                        index = 2;
                    else
                        index--;

                    UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "", index);

                    return true;
                }
            });

            BrightnessSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = newValue.toString();

                    // The seek position goes to the summary unchanged and to the INI minus one, so
                    // position 5 stores "4".
                    UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(value));
                    String saveValue = Integer.toString(Integer.parseInt(value) - 1);

                    iniConfig.setStringProperty("Tab1", "FrontBrightness", saveValue);
                    iniConfig.save();

                    return true;
                }
            });

            if(ENABLE_REAR_CAMERA_FEATURE != 0) {
                BrightnessSeekBar_Rear.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = newValue.toString();

                        UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", Integer.parseInt(value));
                        String saveValue = Integer.toString(Integer.parseInt(value) - 1);

                        iniConfig.setStringProperty("Tab1", "RearBrightness", saveValue);
                        iniConfig.save();

                        return true;
                    }
                });
            }

            NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab1", "NormalRecord", value);
                    iniConfig.save();

                    return true;
                }
            });

            if(ENABLE_PARKING_TIME_LAPSE == false) {
                AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab1", "AutoParking", value);
                        iniConfig.save();

                        return true;
                    }
                });
            } else {
                ParkingModeRecordingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = newValue.toString();

                        iniConfig.setStringProperty("Tab1", "AutoParking", value);
                        iniConfig.save();

                        UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "", Integer.parseInt(value));

                        return true;
                    }
                });
            }

            if((ENABLE_REAR_CAMERA_PARKING_MODE) && (ENABLE_REAR_CAMERA_FEATURE != 0)) {
                RearCameraParkingModeSelectDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = newValue.toString();

                        // The summary takes the chosen value while the INI gets its inverse, so
                        // choosing 1 stores "0".
                        UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraParkingMode, "", Integer.parseInt(value));

                        String saveValue = "";
                        if(value.compareTo("1") == 0) {
                            saveValue = "0";
                        } else {
                            saveValue = "1";
                        }

                        iniConfig.setStringProperty("Tab1", "RearParkingMode", saveValue); // On, Off
                        iniConfig.save();

                        return true;
                    }
                });
            }

            VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab1", "VoiceRecord", value);
                    iniConfig.save();

                    return true;
                }
            });

            if ((ENABLE_GPS_RECORDING_SETTING)) {
                GPSRecordingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab1", "UseGpsInfo", value);
                        iniConfig.save();

                        return true;
                    }
                });
            }

            DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab1", "DateDisplay", value);
                    iniConfig.save();

                    return true;
                }
            });

            SpeedUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = newValue.toString();

                    iniConfig.setStringProperty("Tab1", "SpeedUnit", value);
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(value));

                    return true;
                }
            });

            NormalRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = newValue.toString();

                    iniConfig.setStringProperty("Tab1", "RecordTime", value);
                    iniConfig.save();

                    // Record time values 1 to 3 sit at summary positions 0 to 2.
                    int index = Integer.parseInt(value) - 1;

                    UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, value, index);

                    return true;
                }
            });

            LockEventFilesCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                        // The overwrite option can be changed only while locking is on.
                        OverwriteLockedEventFilesCheckBox.setEnabled(true);
                    } else {
                        value = "0";
                        OverwriteLockedEventFilesCheckBox.setEnabled(false);
                    }

                    iniConfig.setStringProperty("Tab1", "LockEvent", value);
                    iniConfig.save();

                    return true;
                }
            });

            OverwriteLockedEventFilesCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab1", "OverwriteLock", value);
                    iniConfig.save();

                    return true;
                }
            });

            FrontCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab1", "FrontRotate", value);
                    iniConfig.save();

                    return true;
                }
            });

            if (ENABLE_REAR_CAMERA_FEATURE == 1) {
                RearCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab1", "RearRotate", value);
                        iniConfig.save();

                        return true;
                    }
                });
            } else if ((ENABLE_REAR_CAMERA_FEATURE == 2)) {
                RearCameraRotateRecordList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = newValue.toString();

                        iniConfig.setStringProperty("Tab1", "RearRotate", value);
                        iniConfig.save();

                        UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "", Integer.parseInt(value));

                        return true;
                    }
                });
            }

            if ((ENABLE_MOTION_DETECTION_REGION)) {
                MotionRegionPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // The region editor hands back both regions at once. The rear region is
                        // written only with a rear camera and a non-empty value, so an empty rear
                        // region keeps the stored one.
                        MotionDetectionRegionPreference.MotionRegionConfig config = (MotionDetectionRegionPreference.MotionRegionConfig) newValue;

                        String value = config.frontMotionRegion;
                        iniConfig.setStringProperty("Tab2", "FrontMotionRegion", value);

                        if ((ConfigurationCLOUD_900SActMain.ENABLE_REAR_CAMERA_FEATURE != 0) && (config.rearMotionRegion.isEmpty() == false)) {
                            value = config.rearMotionRegion;
                            iniConfig.setStringProperty("Tab2", "RearMotionRegion", value);
                        }

                        iniConfig.save();

                        return true;
                    }
                });
            }

            LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "RECLED", value);
                    iniConfig.save();

                    return true;
                }
            });
            LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "NORMALLED", value);
                    iniConfig.save();

                    return true;
                }
            });
            LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "PARKINGLED", value);
                    iniConfig.save();

                    return true;
                }
            });

            if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                LEDRearCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "RearLED", value);
                        iniConfig.save();

                        return true;
                    }
                });
            }

            LEDWifiCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "WifiLED", value);
                    iniConfig.save();

                    return true;
                }
            });

            if (ENABLE_PSENSOR_FEATURE) {
                PSensorSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = newValue.toString();

                        iniConfig.setStringProperty("Tab3", "PSENSOR", value);
                        iniConfig.save();

                        UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", Integer.parseInt(value));

                        return true;
                    }
                });
            }

            StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "STARTVOICE", value);
                    iniConfig.save();

                    return true;
                }
            });
            NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", value);
                    iniConfig.save();

                    return true;
                }
            });
            EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", value);
                    iniConfig.save();

                    return true;
                }
            });
            RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", value);
                    iniConfig.save();

                    return true;
                }
            });

            FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "ENDVOICE", value);
                    iniConfig.save();

                    return true;
                }
            });
            if (ENABLE_SPEED_ALERT_FEATURE) {
                SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", value);
                        iniConfig.save();

                        return true;
                    }
                });
            }

            if (ENABLE_CLOUD_VOICE_ALARM_FEATURE) {
                CloudVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "CLOUDVOICE", value);
                        iniConfig.save();

                        return true;
                    }
                });
            }

            if (ENABLE_PARKING_VOICE_EVENT) {
                ParkingEventVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "PARKINGEVENTVOICE", value);
                        iniConfig.save();

                        return true;
                    }
                });
            }

            if(ENABLE_SECOND_RENEWAL_FUNCTION) {
                SettingsChangedCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "CHANGECONFIGVOICE", value);
                        iniConfig.save();

                        return true;
                    }
                });
                HarshBrakingAlertCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "HARSHBRAKINGVOICE", value);
                        iniConfig.save();

                        return true;
                    }
                });
                AccelerationAlertAlertCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "ACCELERATIONVOICE", value);
                        iniConfig.save();

                        return true;
                    }
                });
                SharpTurnAlertCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "SHARPTURNVOICE", value);
                        iniConfig.save();

                        return true;
                    }
                });
            }

            mScheduleRebootCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "ScheduledReboot", value);
                    iniConfig.save();

                    return true;
                }
            });

            mScheduleRebootTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = newValue.toString();

                    iniConfig.setStringProperty("Tab3", "ScheduledRebootTime", value);
                    iniConfig.save();

                    int index = Integer.parseInt(value) - 1;

                    UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", index);

                    return true;
                }
            });

            if (ENABLE_SPEED_ALERT_FEATURE) {
                SpeedAlertDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // The dialog reports "mode####km####mile". String.split drops trailing
                        // empty strings, so "0####80####" yields two parts, and that change is
                        // accepted without being stored. Empty parts in the middle become the
                        // defaults below.
                        String data[] = newValue.toString().split("####");
                        String kmLimit;
                        String milelimit;
                        String alertMode;

                        if (data.length == 3) {

                            if (data[1] != null) {
                                alertMode = data[0];
                                kmLimit = data[1];
                                milelimit = data[2];

                                if (kmLimit == null || kmLimit.equals(""))
                                    kmLimit = "0";
                                if (milelimit == null || milelimit.equals(""))
                                    milelimit = "0";
                                if (alertMode == null || alertMode.equals(""))
                                    alertMode = "2";

                                int mode = Integer.valueOf(alertMode);

                                iniConfig.setStringProperty("Tab3", "kmLimit", kmLimit);
                                iniConfig.setStringProperty("Tab3", "mileLimit", milelimit);
                                iniConfig.setStringProperty("Tab3", "SpeedAlert", alertMode);
                                iniConfig.save();

                                SpeedAlertDialog.setSpeedAlertMode(mode);
                                SpeedAlertDialog.setSpeedAlertValInfo(kmLimit, milelimit);

                                // The summary follows the mode just stored: 0 shows km, 1 shows
                                // miles, anything else shows off.
                                if (mode == 0) // Km/H
                                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, kmLimit + " " + getString(R.string.kilometer), -1);
                                else if (mode == 1) // mph
                                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, milelimit + " " + getString(R.string.miles), -1);
                                else // off
                                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
                            }
                        }
                        return true;
                    }
                });// Alert setup
            }

            if (ENABLE_HARD_ACCELERATION_SETTINE) {
                mHardAccererationCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "AccelEvent", value);
                        iniConfig.save();

                        return true;
                    }
                });
                mHardBrakingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "HarshEvent", value);
                        iniConfig.save();

                        return true;
                    }
                });
                mHardCorneringCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "SharpEvent", value);
                        iniConfig.save();

                        return true;
                    }
                });
            }

            if (ENABLE_USER_INFO_FEATURE) {
                mUserInfoDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String userInfo = newValue.toString();

                        if (userInfo != null) {
                            iniConfig.setStringProperty("Tab3", "userString", userInfo);
                            iniConfig.save();
                            mUserInfoDialog.setUsertInfo(userInfo);
                            UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, userInfo, -1);
                        }

                        return true;
                    }
                });// UserInfo setup
            }

            mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String authInfo = newValue.toString();
                    String[] strAuthInfo = new String[2];

                    // The dialog reports "name####password". Because split drops trailing empty
                    // strings, "abc####" gives one part and an empty password, and "####" gives
                    // none, so both name and password are empty. More than two parts leave both
                    // slots null, and nothing is saved.
                    String[] arrData = authInfo.split("####");
                    if (arrData.length == 0) {
                        strAuthInfo[0] = "";
                        strAuthInfo[1] = "";
                    } else if (arrData.length == 1) {
                        strAuthInfo[0] = arrData[0];
                        strAuthInfo[1] = "";
                    } else if (arrData.length == 2) {
                        strAuthInfo[0] = arrData[0];
                        strAuthInfo[1] = arrData[1];
                    }

                    if (strAuthInfo[1] != null) {

                        String strSSID = strAuthInfo[0];
                        String strPW = strAuthInfo[1];
                        PittaCrypto encoder = new PittaCrypto();
                        // An empty password is stored as empty rather than encoded.
                        String encodePW = (strPW.isEmpty() == true) ? "" : encoder.PittaEncode(strPW);

                        // When mWifiIpStr or mMacStr is null, the SSID is stored and shown exactly
                        // as given, even if empty, with no generated default name.
                        if (mWifiIpStr != null && mMacStr != null) {
                            // In network mode with a MAC, an empty name is stored empty while the
                            // dialog shows the default name. That name is a fixed prefix, the
                            // model from the version file, a hyphen, and the MAC tail built below.
                            String sampleSSID = "BlackVue";
                            String modelName = iniVersion.getStringProperty("firmware", "model");

                            sampleSSID += modelName;
                            sampleSSID += "-";

                            String strResult = mMacStr.replace(":", "");
                            // Keeps everything after the first six hex digits of the MAC once its
                            // colons are removed. For example, 00:11:22:aa:bb:cc becomes
                            // "001122aabbcc", then "aabbcc", and then "AABBCC" after upper-casing
                            // below. mMacStr must have at least six characters left after the
                            // colons are stripped, or this line throws.
                            strResult = strResult.substring(6);

                            strResult = strResult.toUpperCase();
                            sampleSSID += strResult;

                            if (strSSID == null || strSSID.compareTo("") == 0) {    // SSID is set by Product name in firmware.ini + device MAC information(last 6 digits of MAC))
                                iniConfig.setStringProperty("Wifi", "ap_ssid", "");
                                iniConfig.setStringProperty("Wifi", "ap_pw", encodePW);
                                iniConfig.save();

                                mAPAuthConfiguration.setAuthInfo(sampleSSID, strPW);
                            } else {
                                iniConfig.setStringProperty("Wifi", "ap_ssid", strSSID);
                                iniConfig.setStringProperty("Wifi", "ap_pw", encodePW);
                                iniConfig.save();

                                mAPAuthConfiguration.setAuthInfo(strSSID, strPW);
                            }
                        } else {
                            iniConfig.setStringProperty("Wifi", "ap_ssid", strSSID);
                            iniConfig.setStringProperty("Wifi", "ap_pw", encodePW);
                            iniConfig.save();

                            mAPAuthConfiguration.setAuthInfo(strSSID, strPW);
                        }
                    }

                    return true;
                }
            });

            OnStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Wifi", "onstart", value);
                    iniConfig.save();

                    return true;
                }
            });

            OnWifiSleepModeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Wifi", "WifiSleepMode", value);
                    iniConfig.save();

                    return true;
                }
            });

            if (ENABLE_WIFI_BAND_SELECT) {
                WifiBandSelectList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = newValue.toString();

                        iniConfig.setStringProperty("Wifi", "WiFiBand", value);
                        iniConfig.save();

                        UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_BAND_SELECT, "", Integer.valueOf(value));

                        return true;
                    }
                });
            }

            OnCloudServiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                        OnStartCheckBox.setEnabled(false);
                        OnWifiSleepModeCheckBox.setEnabled(false);
                    } else {
                        value = "0";
                        OnStartCheckBox.setEnabled(true);
                        OnWifiSleepModeCheckBox.setEnabled(true);
                    }

                    iniConfig.setStringProperty("Cloud", "CloudService", value);
                    iniConfig.save();

                    return true;
                }
            });

            // A non-null value saves the first network every time, and the second and third only
            // when the config version reaches mMultiHotSpotSupportVersion. A null value instead
            // reloads all three networks from the INI and pushes them back into the preference.
            mCloudAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    if(newValue != null) {
                        CloudAPAuthConfigurationPreference.cloudAuthInfo cloudInfo = (CloudAPAuthConfigurationPreference.cloudAuthInfo) newValue;

                        String strSSID = cloudInfo.std_ssid_1;
                        String strPW   = cloudInfo.std_pw_1;

                        // STA1
                        saveCloudAuthInfo("Cloud", "sta_ssid", "sta_pw", strSSID, strPW);

                        // The config version string is compared as a float against the
                        // preference's threshold.
                        if(Float.compare(Float.parseFloat(mFWConfVersionName), CloudAPAuthConfigurationPreference.mMultiHotSpotSupportVersion) >= 0) {
                            // STA2
                            strSSID = cloudInfo.std_ssid_2;
                            strPW   = cloudInfo.std_pw_2;
                            saveCloudAuthInfo("Cloud", "sta2_ssid", "sta2_pw", strSSID, strPW);

                            // STA3
                            strSSID = cloudInfo.std_ssid_3;
                            strPW   = cloudInfo.std_pw_3;
                            saveCloudAuthInfo("Cloud", "sta3_ssid", "sta3_pw", strSSID, strPW);
                        }

                        if(ENABLE_EVENT_AUTO_UPLOAD) {
                            // The three garage flags become "1" or "0" in iniConfig.
                            iniConfig.setStringProperty("Cloud", "sta_garage", (cloudInfo.dockingHotspot_1 == true) ? "1" : "0");
                            iniConfig.setStringProperty("Cloud", "sta2_garage", (cloudInfo.dockingHotspot_2 == true) ? "1" : "0");
                            iniConfig.setStringProperty("Cloud", "sta3_garage", (cloudInfo.dockingHotspot_3 == true) ? "1" : "0");
                        }

                    } else {

                        String strSSID1 = "";
                        String strPW1   = "";
                        String strSSID2 = "";
                        String strPW2   = "";
                        String strSSID3 = "";
                        String strPW3   = "";
                        CloudAPAuthConfigurationPreference.cloudAuthInfo cloudInfo = new CloudAPAuthConfigurationPreference.cloudAuthInfo();
                        PittaCrypto mDecoder = new PittaCrypto();

                        // STA1
                        strSSID1 = iniConfig.getStringProperty("Cloud", "sta_ssid");
                        strPW1   = iniConfig.getStringProperty("Cloud", "sta_pw");
                        cloudInfo.std_ssid_1 = strSSID1;
                        // Stored passwords are decoded only when present and non-empty.
                        strPW1 = (strPW1 != null && !strPW1.isEmpty()) ? mDecoder.PittaDecode(strPW1).trim() : "";
                        cloudInfo.std_pw_1 = strPW1;

                        // STA2
                        strSSID2 = iniConfig.getStringProperty("Cloud", "sta2_ssid");
                        strPW2   = iniConfig.getStringProperty("Cloud", "sta2_pw");
                        cloudInfo.std_ssid_2 = strSSID2;
                        strPW2 = (strPW2 != null && !strPW2.isEmpty()) ? mDecoder.PittaDecode(strPW2).trim() : "";
                        cloudInfo.std_pw_2 = strPW2;

                        // STA3
                        strSSID3 = iniConfig.getStringProperty("Cloud", "sta3_ssid");
                        strPW3   = iniConfig.getStringProperty("Cloud", "sta3_pw");
                        cloudInfo.std_ssid_3 = strSSID3;
                        strPW3 = (strPW3 != null && !strPW3.isEmpty()) ? mDecoder.PittaDecode(strPW3).trim() : "";
                        cloudInfo.std_pw_3 = strPW3;

                        if(ENABLE_EVENT_AUTO_UPLOAD) {
                            boolean sta_garage = false;
                            boolean sta2_garage = false;
                            boolean sta3_garage = false;

                            String value = iniConfig.getStringProperty("Cloud", "sta_garage");
                            value = (value == null) ? "" : value;
                            sta_garage = (value.compareTo("1") == 0) ? true : false;

                            String value2 = iniConfig.getStringProperty("Cloud", "sta2_garage");
                            value2 = (value2 == null) ? "" : value2;
                            sta2_garage = (value2.compareTo("1") == 0) ? true : false;

                            String value3 = iniConfig.getStringProperty("Cloud", "sta3_garage");
                            value3 = (value3 == null) ? "" : value3;
                            sta3_garage = (value3.compareTo("1") == 0) ? true : false;

                            cloudInfo.dockingHotspot_1 = sta_garage;
                            cloudInfo.dockingHotspot_2 = sta2_garage;
                            cloudInfo.dockingHotspot_3 = sta3_garage;
                        }

                        mCloudAPAuthConfiguration.setAuthInfo(cloudInfo);
                    }

                    return true;
                }
            });

            if(ENABLE_SECOND_RENEWAL_FUNCTION == false) {
                AlarmManualCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Cloud", "AlarmManual", value);
                        iniConfig.save();

                        return true;
                    }
                });
                AlarmParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Cloud", "AlarmParking", value);
                        iniConfig.save();

                        return true;
                    }
                });
                AlarmParkEventCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Cloud", "AlarmParkEvent", value);
                        iniConfig.save();

                        return true;
                    }
                });
                AlarmEventCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Cloud", "AlarmEvent", value);
                        iniConfig.save();

                        return true;
                    }
                });
                AlarmSpeedCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Cloud", "AlarmSpeed", value);
                        iniConfig.save();

                        return true;
                    }
                });
                AlarmParkInOutCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Cloud", "AlarmParkInOut", value);
                        iniConfig.save();

                        return true;
                    }
                });

                if (ENABLE_HIGH_TEMPERATURE_ALARM) {
                    AlarmHighTemperatrueCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String value = "";
                            if (newValue.toString().compareTo("true") == 0) {
                                value = "1";
                            } else {
                                value = "0";
                            }

                            iniConfig.setStringProperty("Cloud", "AlarmHighTemperature", value);
                            iniConfig.save();

                            return true;
                        }
                    });
                }
            }// if(ENABLE_SECOND_RENEWAL_FUNCTION == false)

            if(ENABLE_LANGUAGE) {
                if(LanguageList == null) return;

                LanguageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {

                        // The chosen value is an index into the language name array picked by
                        // ENABLE_LANGUAGE_ADDED. The name goes into iniVersion in memory, and
                        // settingSave writes the file later. mIsChangeVersionFile makes the upload
                        // include that file.
                        int index = Integer.valueOf(newValue.toString());
                        String items[] = (ENABLE_LANGUAGE_ADDED == true) ? getResources().getStringArray(R.array.language_string_750S) : getResources().getStringArray(R.array.language_string_old_750S);
                        String languageName = items[index];

                        iniVersion.setStringProperty("firmware", "language", languageName);
                        mIsChangeVersionFile = true;
                        UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", index);

                        // Japanese forces GPS time with the zone value "900", sets TimeSet to "1",
                        // saves the config, and then locks the LED options. Any other language
                        // only unlocks them.
                        if(languageName.compareTo("Japan") == 0) {
                            // GMT setting enable
                            mGMTSettingEnableCheckBox.setChecked(true);

                            // Manual time setting disable
                            mManualTimeSettingEnableCheckBox.setChecked(false);
                            manualTimeSettingEnable(false);

                            gmtTimeSettingEnable(true);
                            int tzIndex = TimeZoneOffsetList.findIndexOfValue("900");
                            UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", tzIndex);

                            iniConfig.getStringProperty("Tab1", "GpsSync");
                            TimeZoneOffsetList.setValueIndex(tzIndex);

                            iniConfig.setStringProperty("Tab1", "GpsSync", "1");
                            iniConfig.setStringProperty("Tab1", "TimeZone", "900");
                            iniConfig.setStringProperty("Tab1", "TimeSet", "1");
                            iniConfig.save();

                            if(ENABLE_FORMAT_MESSAGE_SHOW == true) {
                                String warning = getString(R.string.sdcard_reset_warning);
                                CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_900SActMain.this, 0, "", warning, true, false);
                                dlg.show();
                            }
                            setJapanMode(true);
                        } else {
                            setJapanMode(false);
                        }

                        return true;
                    }
                });
            }// if(ENABLE_LANGUAGE) {

        }
    }

	/**
	 * In mode 6 with the save bar present, back opens the save prompt with false, so even ordinary
	 * changes are confirmed. Every other case keeps the default back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(mConfMode == 2)
			return super.onKeyDown(keyCode, event);

		if (mConfMode == 6 && (mWifiIpStr != null || mStorageType == 3))
		{
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				showSaveConfirmPopup(false);
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * In network mode with a live link, the device is told to leave setting mode before the screen
	 * closes. A negative reply, a timeout or a protocol error still closes the screen, and each
	 * path calls super.finish() exactly once.
	 */
	@Override
	public void finish() {
		if(mWifiIpStr != null && mFWModelName != null && mFWConfVersionName != null && mCommuManager != null) {
			try {
				if(mCommuManager.enterSetting(false) < 0) {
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
		super.finish();
	}

	/**
	 * Handles the seek bar keys, which report through SharedPreferences. Null or empty keys are
	 * ignored.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key == null || key.isEmpty()) return;

		if (key.equals("FrontBrightness"))
		{
			// get current value
			int value = sharedPreferences.getInt("FrontBrightness",0);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", value);
            // Brightness positions are stored minus one, so position 3 stores "2". A key missing
            // from the store reads as 0 and would store "-1".
            String sendValue = Integer.toString(value-1);
            iniConfig.setStringProperty("Tab1", "FrontBrightness", sendValue);
            iniConfig.save();
		}
		else if (key.equals("RearBrightness"))
		{
			// get current value
			int value = sharedPreferences.getInt("RearBrightness",0);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", value);
            String sendValue = Integer.toString(value-1);
            iniConfig.setStringProperty("Tab1","RearBrightness",sendValue);
            iniConfig.save();
		}

		// This starts a new if chain, so a brightness key is also tested against the sensor keys,
		// which do not match it.
		if (key.equals("NORMALSENSOR1"))
		{
			int value = sharedPreferences.getInt("NORMALSENSOR1",0);
			String sendValue = Integer.toString(value);
			iniConfig.setStringProperty("Tab2","NORMALSENSOR1",sendValue);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", value);
		}
		else if (key.equals("NORMALSENSOR2"))
		{
			int value = sharedPreferences.getInt("NORMALSENSOR2",0);
			String sendValue = Integer.toString(value);
			iniConfig.setStringProperty("Tab2","NORMALSENSOR2",sendValue);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", value);
		}
		else if (key.equals("NORMALSENSOR3"))
		{
			int value = sharedPreferences.getInt("NORMALSENSOR3",0);
			String sendValue = Integer.toString(value);
			iniConfig.setStringProperty("Tab2","NORMALSENSOR3",sendValue);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", value);
		}
		else if (key.equals("PARKINGSENSOR1"))
		{
            int value = sharedPreferences.getInt("PARKINGSENSOR1",0);
            String sendValue = Integer.toString(value);
            iniConfig.setStringProperty("Tab2","PARKINGSENSOR1",sendValue);
            iniConfig.save();

            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", value);
		}
		else if (key.equals("PARKINGSENSOR2"))
		{
            int value = sharedPreferences.getInt("PARKINGSENSOR2",0);
            String sendValue = Integer.toString(value);
            iniConfig.setStringProperty("Tab2","PARKINGSENSOR2",sendValue);
            iniConfig.save();

            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", value);
		}
		else if (key.equals("PARKINGSENSOR3"))
		{
            int value = sharedPreferences.getInt("PARKINGSENSOR3",0);
            String sendValue = Integer.toString(value);
            iniConfig.setStringProperty("Tab2","PARKINGSENSOR3",sendValue);
            iniConfig.save();

            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", value);
		}
		else if (key.equals("MOTIONSENSOR"))
		{
            int value = sharedPreferences.getInt("MOTIONSENSOR",0);
            String sendValue = Integer.toString(value);
            iniConfig.setStringProperty("Tab2","MOTIONSENSOR",sendValue);
            iniConfig.save();

            UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", value);
		}

		if (key.equals("VOLUME"))
		{
			int value = sharedPreferences.getInt("VOLUME",0);
			String sendValue = Integer.toString(value);
			iniConfig.setStringProperty("Tab3","VOLUME",sendValue);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", value);
		}
	}

	/**
	 * Encodes a non-empty password, writes the name and the encoded password under the given keys,
	 * then saves. In network mode, null or empty values become empty strings and are always
	 * written. In storage mode, a null name or password leaves that key untouched; for example, a
	 * null password keeps the stored one.
	 */
	private void saveCloudAuthInfo(String secname, String idKey, String passwdKey, String id, String passwd) {
		PittaCrypto enc = new PittaCrypto();
		String strEnc = null;
		if (passwd != null && !passwd.isEmpty()) {
			strEnc = enc.PittaEncode(passwd);
		} else {
			strEnc = "";
		}

		if (mWifiIpStr != null) {
			if (id == null || id.compareTo("") == 0)
				id = "";
			if (passwd == null || passwd.compareTo("") == 0)
				passwd = "";

			if (id != null)
				iniConfig.setStringProperty(secname, idKey, id);	// save ID
			if (passwd != null)
				iniConfig.setStringProperty(secname, passwdKey, strEnc);		// save password
			iniConfig.save();
		} else {
			if (id != null)
				iniConfig.setStringProperty(secname, idKey, id);    // save ID
			if (passwd != null)
				iniConfig.setStringProperty(secname, passwdKey, strEnc);        // save password
			iniConfig.save();
		}
	}

	/**
	 * prog2.ini holds app-level options in its APP section. A missing file is first created empty
	 * with openFileOutput, then opened with INIFile. The other prog2.ini helpers below take the
	 * same steps with different keys.
	 */
	public void WriteDefaultPlayerConfig(String sel) {
		String packageName = getApplicationContext().getPackageName();
		String FileName = "/data/data/" + packageName + "/files/";
		String ConfigName = FileName + "prog2.ini";
		File file = new File(ConfigName);
		if (!file.exists())
		{
			try
			{
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(file.getPath());

		AppIniConfig.setStringProperty("APP", "USEPLAYER", sel);
		AppIniConfig.save();
	}

	public void WriteWIFISignalCheckerConfig(String sel) {
		String packageName = getApplicationContext().getPackageName();
		String FileName = "/data/data/" + packageName + "/files/";
		String ConfigName = FileName + "prog2.ini";
		File file = new File(ConfigName);
		if (!file.exists())
		{
			try
			{
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(file.getPath());

		AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", sel);
		AppIniConfig.save();
	}

	/**
	 * A missing USEPLAYER key reads as "0".
	 */
	public String ReadDefaultPlayerConfig() {
		String packageName = PTA_Application.getAppContext().getPackageName();
		String FileName = "/data/data/" + packageName + "/files/";
		String ConfigName = FileName + "prog2.ini";
		File file = new File(ConfigName);
		if (!file.exists())
		{
			try
			{
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(file.getPath());

		String player = AppIniConfig.getStringProperty("APP", "USEPLAYER");
		if(player == null)
			return "0";

		return  player;
	}

	/**
	 * Returns null when the key is absent, which InitDynamicPreference treats as the checker being
	 * on.
	 */
	public String ReadWIFISignalCheckerConfig() {
		String packageName = PTA_Application.getAppContext().getPackageName();
		String FileName = "/data/data/" + packageName + "/files/";
		String ConfigName = FileName + "prog2.ini";
		File file = new File(ConfigName);
		if (!file.exists())
		{
			try
			{
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(file.getPath());

		return AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
	}

	/**
	 * Stores the choice through the application object, then immediately re-applies the resulting
	 * orientation with the same mapping as onCreate.
	 */
	public void WriteAutoRotationCheckerConfig(String sel) {
		mGlobApplication.WriteAutoRotationCheckerConfig(sel);
		int orien = mGlobApplication.isAutoRotation();
		if(orien == 2){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if(orien == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	public String ReadAutoRotationCheckerConfig() {
		return mGlobApplication.ReadAutoRotationCheckerConfig();
	}

	public String ReadSWPlayerCheckerConfig() {
		String packageName = PTA_Application.getAppContext().getPackageName();
		String FileName = "/data/data/" + packageName + "/files/";
		String ConfigName = FileName + "prog2.ini";
		File file = new File(ConfigName);
		if (!file.exists())
		{
			try
			{
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(file.getPath());

		return AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");
	}
	
	public void WriteSWPlayerCheckerConfig(String sel) {
		String packageName = getApplicationContext().getPackageName();
		String FileName = "/data/data/" + packageName + "/files/";
		String ConfigName = FileName + "prog2.ini";
		File file = new File(ConfigName);
		if (!file.exists())
		{
			try
			{
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(file.getPath());

		AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", sel);
		AppIniConfig.save();
	}

	/**
	 * Streams the response body for url into an app-private file named filename, replacing any
	 * earlier content. Returns 0 when the stream ends, or -1 when the request or a write fails.
	 */
	public int download_from_http_with_auth(String ipaddr, String url, String filename, int port, long filesize)
	{
		InputStream is = this.get_web_auth(ipaddr, url);

		if (is == null) return -1;

		int nLen;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		// Copies in 64 KiB reads until read returns -1.
		byte[] BUFFER_TEMP = new byte[65536];

		try
		{
			fos = PTA_Application.getAppContext().openFileOutput(filename, Context.MODE_PRIVATE);
			bos = new BufferedOutputStream(fos);

			while ((nLen = is.read(BUFFER_TEMP)) != -1) {
				bos.write(BUFFER_TEMP, 0, nLen);
			}
			return 0;
		}
		catch (FileNotFoundException e)
		{
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return -1;
		}
		catch (IOException e)
		{
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return -1;
		}
		finally
		{
			// Closing the buffered stream before the file stream pushes its remaining bytes into
			// the file first. Errors while closing are swallowed and do not change the returned
			// value.
			try
			{
				if (is != null)
				{
					is.close();
					is = null;
				}
				if (bos != null)
				{
					bos.close();
					bos = null;
				}
				if (fos != null)
				{
					fos.close();
					fos = null;
				}
			}
			catch (IOException e)
			{

			}

		}
	}

	/**
	 * Sends a GET with credentials scoped to ipaddr and the device port, and returns the response
	 * body stream, left open for the caller. Network or protocol errors, and any status of 400 or
	 * above, return null.
	 */
	private InputStream get_web_auth(String ipaddr, String url)
	{
		DefaultHttpClient client = new DefaultHttpClient();
		client.getCredentialsProvider().setCredentials(new AuthScope(ipaddr, mWifiPortVal), new UsernamePasswordCredentials(mIdStr, mPasswordStr));

		HttpGet get = new HttpGet(url);
		// no-cache asks any intermediary not to answer from a stored copy.
		get.setHeader("Cache-Control", "no-cache");
		HttpResponse response = null;
		try
		{
			response = client.execute(get);
		}
		catch (ClientProtocolException e1)
		{
			Log.e("BlackVue", " " + e1.getMessage());
			e1.printStackTrace();
			return null;
		}
		catch (IOException e1)
		{
			Log.e("BlackVue", " " + e1.getMessage());
			e1.printStackTrace();
			return null;
		}
		try
		{
			if (response.getStatusLine().getStatusCode() >= 400)
				return null;
			InputStream inputstream = response.getEntity().getContent();
			return inputstream;
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The dialog cannot be cancelled, so only its button closes it; an AlertDialog button
	 * dismisses the dialog by itself.
	 */
	public void alert_ok_dialog(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		AlertDialog adDialog = builder.create();
		adDialog.setIcon(R.drawable.dinfo);
		adDialog.show();
	}
	
	/**
	 * Shows a CustomDialog with the info icon, using str0 as the title and str1 as the message.
	 */
	public void showCustomDialog(String str0, String str1)
	{        
		CustomDialog mCustomDialog = new CustomDialog(ConfigurationCLOUD_900SActMain.this,
				R.drawable.dinfo, str0, str1, true, false);
		mCustomDialog.show();
	}

	@Override
	protected void onDestroy()
	{
		// The screen may be absent if onCreate finished early, hence the check.
		if (getPreferenceScreen() != null) {
			getPreferenceScreen().getSharedPreferences()
					.unregisterOnSharedPreferenceChangeListener(this);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// cancel(true) interrupts the worker, and onCancelled then runs in place of onPostExecute
		// and removes the progress overlay.
		if(mUploadAsyncTask != null) mUploadAsyncTask.cancel(true);
	}

	@Override
	protected void onResume()
	{		
	    super.onResume();
	}
	
	@Override
	public void onExternalDataChanged(int dataType, int value1, int value2) {
        // hand the state change over to the UI thread
        switch(dataType) {
            // Codes 1000 to 1005 become CommuStateChanged, which uiHandler ignores. Codes 2, 3, 4,
            // 5 and 10 become CommuStreamError, which finishes the screen with 8012. Other codes
            // are dropped.
            case 1000:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
                Message m = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type", "CommuStateChanged");
                b.putInt("mode", dataType);
                m.setData(b);
                uiHandler.sendMessage(m);
                break;

            case 2:
            case 3:
            case 4:
            case 5:
            case 10:
                Message me = uiHandler.obtainMessage();
                Bundle be = new Bundle();
                be.putString("type", "CommuStreamError");
                be.putInt("mode", dataType);
                me.setData(be);
                uiHandler.sendMessage(me);
                break;

            default:
                break;
        }
	}

	/**
	 * Writes the Tab1 time keys for the mode checked on screen, then saves the config. Manual mode
	 * writes TimeSet, SetTime and GpsSync only when a date or time was picked or the mode changed
	 * from GPS. GPS mode writes GpsSync "1" every time, adds TimeZone and TimeSet when the zone or
	 * mode changed, and adds Daylight and TimeSet when daylight changed. With neither box checked,
	 * TimeSet becomes "0".
	 */
	private void saveSetTimeInfo()
	{
		boolean isChanged=false;
		if(mManualTimeSettingEnableCheckBox.isChecked())
		{
			isChanged = (mGpsSync.compareTo("1")==0);
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			int hr = cal.get(Calendar.HOUR_OF_DAY);
			int min = cal.get(Calendar.MINUTE);

			String str = "";
			// SetTime is twelve digits, yyyyMMddHHmm, and missing halves come from the current
			// clock. With only a date picked, a current time of 14:07 is appended as "1407".
			if(mIsSetDate==false && mIsSetTime==false)
				str = String.format("%04d%02d%02d%02d%02d", year, month+1, day, hr, min);
			else if(mIsSetDate==true && mIsSetTime==false)
				str = mSetDateStr + String.format("%02d%02d", hr, min);
			else if(mIsSetDate==false && mIsSetTime==true)
				str = String.format("%04d%02d%02d", year, month+1, day) + mSetTimeStr;
			else if(mIsSetDate==true && mIsSetTime==true)
				str = mSetDateStr + mSetTimeStr;

			if((mIsSetDate == true)||(mIsSetTime == true) || isChanged)
			{
				iniConfig.setStringProperty("Tab1", "TimeSet", "1");
				iniConfig.setStringProperty("Tab1", "SetTime", str);	// Set Time
				iniConfig.setStringProperty("Tab1", "GpsSync", "0");	// save  GPS sync
			}
		}
		else if(mGMTSettingEnableCheckBox.isChecked())
		{
			isChanged = (mGpsSync.compareTo("0")==0);
			iniConfig.setStringProperty("Tab1", "GpsSync", "1");

			String tzOffStr = TimeZoneOffsetList.getValue();
			int select = TimeZoneOffsetList.findIndexOfValue(tzOffStr);
			// select and mSelectedTimeZone are both list positions, so a different zone, or a
			// switch from manual, writes the new value.
			if(mSelectedTimeZone != select || isChanged)
			{
				iniConfig.setStringProperty("Tab1", "TimeZone", tzOffStr);	// Set Time Zone
				iniConfig.setStringProperty("Tab1", "TimeSet", "1");
			}
			
			boolean isDaylightSavingSelected = DaylightCheckBox.isChecked();
			if(isDaylightSavingSelected != mDaylightChecked)
			{
				String dlflag = isDaylightSavingSelected?"1":"0";
				iniConfig.setStringProperty("Tab1", "Daylight", dlflag);
				iniConfig.setStringProperty("Tab1", "TimeSet", "1");
			}
		}
		else
		{
			iniConfig.setStringProperty("Tab1", "TimeSet", "0");
		}

		iniConfig.save();
	}

	/**
	 * Extreme mode locks video quality and segment length and shows fixed labels. Leaving it
	 * reloads both from the config and restores their summaries, so the INI must hold numeric
	 * VideoQuality and RecordTime at that point.
	 */
	private void extremeModeUIUpdate(boolean enabled) {
		VideoQualityList.setEnabled(!enabled);
		NormalRecordTimeList.setEnabled(!enabled);

		if(enabled == true) {
			VideoQualityList.setSummary(getString(R.string.highest) + " (" + getString(R.string.extreme) + ")");
			NormalRecordTimeList.setSummary(getString(R.string.min_1) + " (" + getString(R.string.extreme) + ")");
		} else {
			String videoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
			int iValue = Integer.parseInt(videoQuality);
			VideoQualityList.setValueIndex(iValue);
			UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", iValue);

			String recordTime = iniConfig.getStringProperty("Tab1", "RecordTime");
			iValue = Integer.parseInt(recordTime);
			NormalRecordTimeList.setValue(recordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, recordTime, iValue-1);
		}
	}

	/**
	 * Categories passed to UpdateSummary. A category without a case there changes no summary.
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
		E_VideoCodec,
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
		E_ParkingModeRecording,
		E_RearCameraParkingMode,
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
		E_WIFI_BAND_SELECT,
		E_CLOUD_SERVICE_USE,
		E_CLOUD_AUTH_INFO,
		E_CLOUD_ALARM_MANUAL,
		E_CLOUD_ALARM_PARKING,
		E_CLOUD_ALARM_PARKEVENT,
		E_CLOUD_ALARM_EVENT,
		E_CLOUD_ALARM_SPEED,
		E_CLOUD_ALARM_PARK_IN_OUT,
		E_LanguageSelect,
		E_PSensor_Setting,
	}

	/**
	 * Japanese mode turns the record LED on and the normal, parking, rear and Wi-Fi LEDs off,
	 * disables those checkboxes, and saves the values to the config. Leaving Japanese mode only
	 * re-enables the checkboxes and leaves their values as they are.
	 */
	private void setJapanMode(boolean isJapan) {
		if(isJapan) {
			LEDRecordStateCheckBox.setChecked(true);
			LEDNormalModeColorCheckBox.setChecked(false);
			LEDParkingModeColorCheckBox.setChecked(false);
			if (ENABLE_REAR_CAMERA_FEATURE != 0) {
				LEDRearCheckBox.setChecked(false);
			}
			LEDWifiCheckBox.setChecked(false);
			LEDNormalModeColorCheckBox.setEnabled(false);
			LEDParkingModeColorCheckBox.setEnabled(false);
			if (ENABLE_REAR_CAMERA_FEATURE != 0) {
				LEDRearCheckBox.setEnabled(false);
			}
			LEDWifiCheckBox.setEnabled(false);

			iniConfig.setStringProperty("Tab3", "RECLED", "1");
			iniConfig.setStringProperty("Tab3", "NORMALLED", "0");
			iniConfig.setStringProperty("Tab3", "PARKINGLED", "0");
			if (ENABLE_REAR_CAMERA_FEATURE != 0) {
				iniConfig.setStringProperty("Tab3", "RearLED", "0");
			}
			iniConfig.setStringProperty("Tab3", "WifiLED", "0");
			iniConfig.save();

		}else{
			LEDNormalModeColorCheckBox.setEnabled(true);
			LEDParkingModeColorCheckBox.setEnabled(true);
			if (ENABLE_REAR_CAMERA_FEATURE != 0) {
				LEDRearCheckBox.setEnabled(true);
			}
			LEDWifiCheckBox.setEnabled(true);
		}
	}

	/**
	 * Uploads the edited files and asks the device to apply them, behind a progress overlay. The
	 * steps run in order, each only if the one before it succeeded: wait one second, reconnect,
	 * upload the version file if the language changed, upload the config, call saveSetting. The
	 * outcome goes to uiHander as UploadSuccess or UploadFail.
	 */
	private class UploadAsyncTask extends AsyncTask<Void, String, Void>
	{
		private MutableBoolean cancel_oper = new MutableBoolean(false);		
		private ProgressDialog dialog;
		private boolean mIsLoginRequired = false;
		private boolean mFileListSuccess = false;
		
		public boolean isFileListFinished()
		{
			return mFileListSuccess;
		}
		
		@Override
		protected void onCancelled()
		{
			cancel_oper.setBoolean(true);
			PTA_Application.destroyCustomProgress();
		}
		
		@Override
		protected void onPostExecute(Void result)
		{		
			PTA_Application.destroyCustomProgress();
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute()
		{
			PTA_Application.createCustomProgress(ConfigurationCLOUD_900SActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));
			
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			// Cancellation is checked only here, before any work starts.
			if (cancel_oper.getBoolean())
				return null;

			int res_version = 0;		// returned value from upload_blackvue_version()
			int res_configuration = 0;	// returned value from upload_blackvue_config()
			int res_save = 0;			// returned value from saveSetting()
			int res = 0;				// 0 = fail, 1 = success

			// Without a link res stays 0, so a network session whose model got no link reports
			// UploadFail.
			if (mCommuManager != null)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}
				
				try
				{
					if(PTA_Application.reconnect(mCommuManager, mWifiIpStr))
					{
						if (mIsChangeVersionFile) {
							//set version file
							res_version = upload_blackvue_version();
						}

						// res_version is 0 when the version step is skipped, so the config upload
						// still runs.
						if(res_version >= 0){
							res_configuration = upload_blackvue_config();   // upload blackvue config file
						}
						else {
							res_configuration = res_version;
						}

						if( res_configuration >= 0)
							res_save = mCommuManager.saveSetting();
						else {
							res_save = -1;
						}

						// Only a non-negative saveSetting reply counts as success. Timeouts and
						// protocol errors in any step count as failure.
						if(res_save < 0)	res = 0;
						else	res = 1;
					}
					else
						res = 0;
				}
				catch (CommuTimeoutException e)
				{
					res = 0;
				}
				catch (CommuInvalidProtocolException e)
				{
					res = 0;
				}
			}
			
			if(res != 0)
			{
				Message message = uiHander.obtainMessage();
				Bundle bundle = new Bundle();			
				bundle.putString("type", "UploadSuccess");
				message.setData(bundle);
				uiHander.sendMessage(message);
			}
			else
			{
				Message message = uiHander.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "UploadFail");
				message.setData(bundle);
				uiHander.sendMessage(message);			
			}
			
			return null;
		}	
	}

	/**
	 * Finishes a save for the current mode. Network mode stamps Cloud/CloudSettingVersion with the
	 * current UTC time as "yyyy-MM-dd HH:mm:ss", saves both files and starts the upload. Storage
	 * type 3 saves the version file and returns 3004 with the CHANGE_VERSION_FILE extra. Other
	 * storage saves the config and finishes without setting a result.
	 */
	private void settingSave(int result)
	{
		// uiHander reads this level after the upload; -1 is the level used by saves that skip
		// CompareINIFile.
		mConfigChangeCheck = result;
		saveSetTimeInfo();
		if(mWifiIpStr != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			String formatDate = sdf.format( new Date());

			iniConfig.setStringProperty("Cloud", "CloudSettingVersion", formatDate);
			iniConfig.save();
			iniVersion.save();

			mUploadAsyncTask = new UploadAsyncTask();
			mUploadAsyncTask.execute();
		} else {
			if(mStorageType == 3)
			{
				iniVersion.save();

				Intent intent = new Intent();
				intent.putExtra("CHANGE_VERSION_FILE", mIsChangeVersionFile);
				setResult(3004, intent);
				finish();
			}
			else {
				iniConfig.save();
				finish();
			}
		}
	}
	
	/**
	 * Used when second-renewal is off and the user pressed back. Saving passes -1 to settingSave,
	 * and declining leaves without an upload.
	 */
	private void showSaveOrCancelPopup()
	{		
		View.OnClickListener saveListener = new View.OnClickListener()
		{			
			public void onClick(View v)
			{		
				settingSave(-1);
			}			
		};

		View.OnClickListener cancelListener = new View.OnClickListener()
		{			
			public void onClick(View v)
			{
				if(mGotoFileListBack)
				{
					Intent intent = new Intent();
					setResult(200000, intent);
				}
				finish();
			}			
		};
		
		String message = getString(R.string.save_changes);
		CustomDialog mCustomDialog = new CustomDialog( this, 0, "", message, saveListener, cancelListener);
		mCustomDialog.setButtonText(getString(R.string.save_settings), getString(R.string.str_no));
		mCustomDialog.setCancelable(true);
		mCustomDialog.show();
	}



	@Override
	public void setPreferenceScreen(PreferenceScreen preferenceScreen)
	{
		super.setPreferenceScreen(preferenceScreen);
		// setIconSpaceReserved exists from API 26. From that level on, the direct children of the
		// root stop reserving space for an icon; nested preferences are left as they are.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && preferenceScreen != null)
		{ // API Level 26 이상(Android 8.0 이상)
			// item 아이콘을 사용하지 않도록 할 경우, true
			boolean doNotUseIcon = true;
			int pCount = preferenceScreen.getPreferenceCount();
			for (int i = 0; i < pCount; i++)
			{
				Preference p = preferenceScreen.getPreference(i);
				p.setIconSpaceReserved(!doNotUseIcon);
			}
		}
	}
	
	/**
	 * Decides how to leave the mode 6 screen. Without second-renewal, the save button saves with
	 * -1 and back asks first. Otherwise the time keys are written and both INI pairs are compared,
	 * and the larger result picks the path. 0 leaves, 1 saves at once from the save button or asks
	 * after back, and 2, 3 or 4 always ask with a message matched to the level.
	 */
	private void showSaveConfirmPopup(boolean isFwVersionCompatibilityPass) {
		int result = 0;

		if (!ENABLE_SECOND_RENEWAL_FUNCTION) {
			if (isFwVersionCompatibilityPass)
					settingSave(-1);
			else
				showSaveOrCancelPopup();

			return;
		}

		saveSetTimeInfo();

		// the larger of the config and version comparison results decides the prompt
		CompareINIFile compIniConfig = new CompareINIFile(mFWModelName, iniConfigOrg, iniConfig);
		CompareINIFile compIniVersion = new CompareINIFile(mFWModelName, iniVersionOrg, iniVersion);

		result = compIniConfig.compare();
		int versionResult = compIniVersion.compare();
		// For example, a config result of 1 and a version result of 3 give 3, which shows the
		// wifi_auto_sync_summary text.
		result = versionResult > result ? versionResult : result;

		if(result == 0){
			if (mGotoFileListBack)
			{
				Intent intent = new Intent();
				setResult(200000, intent);
			}
			finish();
			return;
		}

		String settingChangeDialogMessage = "";

		if(result == 1){
			if(isFwVersionCompatibilityPass)
			{
				settingSave(result);
				return;
			}
			else {
				settingChangeDialogMessage = getString(R.string.save_changes);
			}
		}
		else if (result == 2) {
			settingChangeDialogMessage = getString(R.string.please_note_Video_recording_will_be_paused);
		}
		else if (result == 4) {
			settingChangeDialogMessage = getString(R.string.sdcard_reset_warning);
		}
		else if (result == 3) {
			settingChangeDialogMessage = getString(R.string.wifi_auto_sync_summary);
		}

		// The chosen level travels into settingSave and later decides how uiHander ends the
		// upload.
		final int resultFinal = result;

		View.OnClickListener saveListener = new View.OnClickListener()
		{
			public void onClick(View v) {
				settingSave(resultFinal);
			}
		};

		View.OnClickListener cancelListener = new View.OnClickListener()
		{			
			public void onClick(View v)
			{
				if (mGotoFileListBack)
				{
					Intent intent = new Intent();
					setResult(200000, intent);
				}
				finish();
			}			
		};
		
		CustomDialog mCustomDialog = new CustomDialog( this, 0, "", settingChangeDialogMessage, saveListener, cancelListener);
		mCustomDialog.setButtonText(getString(R.string.save_settings), getString(R.string.str_no));
		mCustomDialog.setCancelable(true);
		mCustomDialog.show();
	}

	/**
	 * Sends strLanguage over the link in the background behind a progress dialog. On success the
	 * link is closed and cleared before LanguageChangeSuccess is posted, and a negative reply
	 * posts LanguageChangeFail. A timeout or protocol error posts CommuStreamError with mode 5,
	 * and the progress dialog is dismissed on every path.
	 */
	private class LanguageAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);		

		private String strLanguage = "";
		
		public void setLanguage(String lang)
		{
			strLanguage = lang;
		}

		@Override
		protected void onCancelled()
		{
			cancel_oper.setBoolean(true);
			try
			{
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			}catch (Exception e){}
		}

		@Override
		protected void onPostExecute(Void result) {
			try
			{
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e)
			{
				
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			
			dialog = new ProgressDialog(ConfigurationCLOUD_900SActMain.this);
			dialog.setTitle(getString(R.string.in_processing));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();


			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			int res = -1;

			try
			{
				// A missing link counts as a failed reply of -1.
				res = (mCommuManager != null) ? mCommuManager.setLanguage(strLanguage) : -1;
				if(res >= 0)
				{
					if(mCommuManager != null)
					{
						try
						{
							mCommuManager.close();
							mCommuManager = null;
						}
						catch (CommuTimeoutException e)
						{
							e.printStackTrace();
						}
					}

					Message message = uiHandler.obtainMessage();
					Bundle bundle = new Bundle();			
					bundle.putString("type", "LanguageChangeSuccess");
					message.setData(bundle);
					uiHandler.sendMessage(message);
				}			
				else
				{
					Message message = uiHandler.obtainMessage();
					Bundle bundle = new Bundle();			
					bundle.putString("type", "LanguageChangeFail");
					message.setData(bundle);
					uiHandler.sendMessage(message);
				}
			}
			catch (CommuTimeoutException e)
			{
				e.printStackTrace();
				try
				{
					if(dialog != null)
					{
						dialog.dismiss();
						dialog = null;
					}
				}
				catch (Exception ex)
				{

				}
				Message message = uiHandler.obtainMessage();
				Bundle bundle = new Bundle();			
				bundle.putString("type", "CommuStreamError");
				bundle.putInt("mode", 5);
				message.setData(bundle);
				uiHandler.sendMessage(message);
				return null;
			}
			catch (CommuInvalidProtocolException e)
			{
				e.printStackTrace();
				try
				{
					if(dialog != null)
					{
						dialog.dismiss();
						dialog = null;
					}
				}
				catch (Exception ex)
				{
					
				}
				Message message = uiHandler.obtainMessage();
				Bundle bundle = new Bundle();			
				bundle.putString("type", "CommuStreamError");
				bundle.putInt("mode", 5);
				message.setData(bundle);
				uiHandler.sendMessage(message);
			}
			
			try
			{
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e)
			{

			}
			return null;
		}	
	}
	
	/**
	 * Same flow as LanguageAsyncTask, but it asks the link to set the device time and posts
	 * AutoSyncSuccess or AutoSyncFail.
	 */
	private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);		

		@Override
		protected void onCancelled()
		{
			cancel_oper.setBoolean(true);
			try
			{
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e){}
		}

		@Override
		protected void onPostExecute(Void result) {
			try
			{
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e)
			{
				
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			
			dialog = new ProgressDialog(ConfigurationCLOUD_900SActMain.this);
			dialog.setTitle(getString(R.string.in_processing));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();


			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			int res = -1;

			try
			{
				// A missing link counts as a failed reply of -1, which posts AutoSyncFail.
				res = (mCommuManager != null) ? mCommuManager.setTime() : -1;
				if(res >= 0)
				{
					if(mCommuManager != null)
					{
						try
						{
							mCommuManager.close();
							mCommuManager = null;
						}
						catch (CommuTimeoutException e)
						{
							e.printStackTrace();
						}
					}

					Message message = uiHandler.obtainMessage();
					Bundle bundle = new Bundle();			
					bundle.putString("type", "AutoSyncSuccess");
					message.setData(bundle);
					uiHandler.sendMessage(message);
				}			
				else
				{
					Message message = uiHandler.obtainMessage();
					Bundle bundle = new Bundle();			
					bundle.putString("type", "AutoSyncFail");
					message.setData(bundle);
					uiHandler.sendMessage(message);
				}
			}
			catch (CommuTimeoutException e)
			{
				e.printStackTrace();
				try
				{
					if(dialog != null)
					{
						dialog.dismiss();
						dialog = null;
					}
				}
				catch (Exception ex)
				{

				}
				Message message = uiHandler.obtainMessage();
				Bundle bundle = new Bundle();			
				bundle.putString("type", "CommuStreamError");
				bundle.putInt("mode", 5);
				message.setData(bundle);
				uiHandler.sendMessage(message);
				return null;
			}
			catch (CommuInvalidProtocolException e)
			{
				e.printStackTrace();
				try
				{
					if(dialog != null)
					{
						dialog.dismiss();
						dialog = null;
					}
				}
				catch (Exception ex)
				{
					
				}
				Message message = uiHandler.obtainMessage();
				Bundle bundle = new Bundle();			
				bundle.putString("type", "CommuStreamError");
				bundle.putInt("mode", 5);
				message.setData(bundle);
				uiHandler.sendMessage(message);
			}
			
			try
			{
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e)
			{

			}
			return null;
		}	
	}
	

	/**
	 * Required by View.OnClickListener; the buttons in this class are wired to their own listeners
	 * instead.
	 */
	@Override
	public void onClick(View arg0){
	}


	/**
	 * Required by DialogInterface.OnClickListener; the dialogs in this class are wired to their
	 * own listeners instead.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
