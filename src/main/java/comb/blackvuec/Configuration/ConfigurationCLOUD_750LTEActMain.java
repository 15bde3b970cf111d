/*
 * Shows and edits a camera's settings as a preference screen backed by two INI files, a version
 * file and a config file, found under a path passed in the Intent. onCreate derives feature flags
 * from the model, firmware version and language, then builds the preference tree and clears shared
 * preferences. It fills the controls from the config in InitDynamicPreference and only after that
 * attaches listeners in InitPreferenceEvent; most listeners write one key into iniConfig and save
 * it at once. Saving may first compare the edited INIs with untouched copies. For a networked
 * camera it uploads both files on UploadAsyncTask, and uiHander then finishes with a result code.
 */
package comb.blackvuec.Configuration;
import static comb.ctrl.FileManager.closeQuietly;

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
import android.net.wifi.WifiInfo;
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
import comb.gui.CustomLoadingDialog;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.CustomPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
import comb.gui.preference.RearCameraParkingModePreference;
import comb.gui.preference.RecklessDrivingSetPreference;
import comb.gui.preference.RecklessDrivingSpeedAlertPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpacePreference;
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
import java.util.Date;
import java.util.TimeZone;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 *
 * <pre>
 * 클래스 설명
 *    - 카메라 설정 클래스
 * </pre>
 */
public class ConfigurationCLOUD_750LTEActMain extends AppCompatPreferenceActivity implements View.OnClickListener,
        DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
        CommuDataExternalChangeListener, GlobalDefine {
    /**
     * Static, so it outlives one activity instance. onCreate overwrites it with the fw_model_name
     * extra in the network case and for storage type 3; other storage types leave whatever an
     * earlier run stored. createFWPreferenceHierarchy passes it to getApplicationFullModelName.
     */
    public static String MODEL_NAME = "750LTE2";
    /**
     * The public static feature flags are reassigned in onCreate for each recognised model. For an
     * unrecognised model only the speed-alert, user-info and proximity-sensor flags are set, so
     * the rest keep their initial values or those from an earlier instance. The builder, loader
     * and listener methods test the same flags to decide whether a control exists, so a control's
     * field is null whenever its flag is off.
     */
    public static boolean ENABLE_SPEED_ALERT_FEATURE = true;
    public static boolean ENABLE_USER_INFO_FEATURE = true;
    public static boolean ENABLE_LANGUAGE = false;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
    public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
    public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE = true;
    /**
     * Rear camera mode. 0 means no rear controls, 1 shows rear rotation as a checkbox, and 2 shows
     * it as a list of three positions. onCreate only ever assigns 0 (the one-channel type) or 2,
     * but the builder, loader and listeners all keep a branch for 1.
     */
    public static int ENABLE_REAR_CAMERA_FEATURE = 0;
    public static boolean ENABLE_PSENSOR_FEATURE = true;
    public static boolean ENABLE_RECORDTIME_INTEGRATED = false;
    public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;
    public static boolean ENABLE_PARKING_VOICE_EVENT = true;
    private static final String TAG = ConfigurationCLOUD_750LTEActMain.class.getSimpleName();
    private PTA_Application mGlobApplication;
    private CommuManager mCommuManager;

    private String mFWModelName;
    private String mFWVersionName;
    private String mFWConfVersionName;
    private String mFWOptionName;
    private String mDefaultExternalRootPath;
    private String mWifiIpStr;
    private int mWifiPortVal;
    /**
     * Screen mode from the mode extra. 2 builds the app-level screen with the Wi-Fi signal checker
     * and 6 builds the full camera settings tree; loading and listener setup act only on these two
     * values.
     */
    private int mConfMode;
    /**
     * Storage type extra, used when no IP is passed. With 3 the path holds net_config.ini and
     * net_version.bin as in the network case; any other value means the files sit in a Config
     * subfolder. Type 3 also turns on the save bar and the save prompt on back.
     */
    private int mStorageType;

    /**
     * Reopened from prog2.ini by each app-level read or write helper, so it reflects the file as
     * it is at that call.
     */
    private INIFile AppIniConfig;
    /**
     * Scratch array that UpdateSummary reuses to hold the entries of the list being summarised.
     */
    private String[] PreferenceTextArray;
    /**
     * Config and version paths for the storage case; the mNet paths serve the network case. Only
     * one pair is filled, chosen by whether an IP extra was passed.
     */
    private String mSDConfigIniPath;
    private String mSDVersionIniPath;
    private String mNetConfigIniPath;
    private String mNetVersionIniPath;

    /**
     * Login name, password and MAC from the Intent, read only when an IP is present. The
     * credentials go into the upload URL, the Basic header and the HTTP client. The last six hex
     * digits of the MAC form part of the default SSIDs.
     */
    private String mIdStr;
    private String mPasswordStr;
    private String mMacStr;

    /**
     * End labels for the seek bars. onCreate loads them before building the tree because the
     * SeekBarPreference constructors receive them.
     */
    private String insensitive_str = null;
    private String sensitive_str = null;
    private String bright_str = null;
    private String normal_str = null;
    private String quieter_str = null;
    private String louder_str = null;

    /**
     * Created by settingSave in the network case and cancelled in onPause.
     */
    private UploadAsyncTask mUploadAsyncTask = null;
    /**
     * When true, leaving without saving sets result 200000 before finish.
     */
    private boolean mGotoFileListBack = false;

    /* TimeZone */
    private CustomListPreference TimeZoneList = null;
    /**
     * List index of the time zone loaded from the INI. saveSetTimeInfo compares against it to
     * detect a change, and gmtTimeSettingEnable restores it when GPS mode is turned off. It stays
     * -1 until InitDynamicPreference runs.
     */
    private int mSelectedTimeZone = -1;
    /**
     * Raw GpsSync value at load time. saveSetTimeInfo uses it to tell whether the clock source
     * changed.
     */
    private String mGpsSync = "";
    /**
     * Daylight state at load time, the baseline that saveSetTimeInfo compares with the checkbox.
     */
    private boolean mDaylightChecked = false;
    private CheckBoxPreference ProfileTypeCheckBox = null;
    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
    /* 통합모델 additional function */
	// Tab1
    //수동 메뉴선택 Flag
    private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
    /**
     * Date and time rows of manual mode, enabled only while manual mode is checked.
     */
    private CustomPreference mDateSettingPreferene = null;
    private CustomPreference mTimeSettingPreferene = null;

    // GPS 사용
    private CheckBoxPreference mGMTSettingEnableCheckBox = null;
    private CustomListPreference TimeZoneOffsetList = null;
    // 서머타임 사용
    private CheckBoxPreference DaylightCheckBox = null;

    /* image setting */
    private CustomListPreference ImageSettingList = null;
    private CustomListPreference VideoQualityList = null;
    private CustomListPreference EnhancedNightVisionList = null;
    private CheckBoxPreference HDRCheckBox = null;
    private SeekBarPreference BrightnessSeekBar = null;
    private SeekBarPreference BrightnessSeekBar_Rear = null;
    /**
     * Instance flags set in onCreate. The two later model types turn both off and show a Bluetooth
     * LED row instead.
     */
    private boolean ENABLE_NIGHT_VISION = true;
    private boolean ENABLE_BRIGHTNESS = true;

    /* record setting */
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
    private BBCheckBoxPreference GPSRecordingCheckBox = null;
    private boolean ENABLE_REAR_CAMERA_PARKING_MODE = false;
    private boolean ENABLE_GPS_RECORDING_SETTING = false;

    /* sensor setting */
    private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
    private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
    private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
    private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
    private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
    private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
    private SeekBarPreference MotionDetectionSeekBar = null;

    private MotionDetectionRegionPreference MotionRegionPreference = null;
    private boolean ENABLE_MOTION_DETECTION_REGION = false;

    /* etc setting */
    private CheckBoxPreference LEDRecordStateCheckBox = null;
    private CheckBoxPreference LEDBluetoothCheckBox;
    private CheckBoxPreference LEDLTECheckBox;
    private CheckBoxPreference LEDNormalModeColorCheckBox;
    private CheckBoxPreference LEDParkingModeColorCheckBox;
    private CheckBoxPreference LEDRearCheckBox;
    private CheckBoxPreference LEDWifiCheckBox;
    private CustomListPreference PSensorSettingList = null;
    private CheckBoxPreference StartGuideCheckBox = null;
    private CheckBoxPreference NormalRecordStartCheckBox = null;
    private CheckBoxPreference EventRecordStartCheckBox = null;
    private CheckBoxPreference RecordModeChangeCheckBox = null;
    private CheckBoxPreference SettingsChangedCheckBox = null;
    private CheckBoxPreference FinishGuideCheckBox = null;
    private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
    private CheckBoxPreference HarshBrakingAlertCheckBox = null;
    private CheckBoxPreference AccelerationAlertAlertCheckBox = null;
    private CheckBoxPreference SharpTurnAlertCheckBox = null;
    private CheckBoxPreference CloudVoiceCheckBox = null;
    private CheckBoxPreference ParkingEventVoiceCheckBox = null;
    private SeekBarPreference VolumeSeekBar = null;
    private CheckBoxPreference mScheduleRebootCheckBox = null;
    private CustomListPreference mScheduleRebootTimeList = null;

    /* Over-Speeding Alert */
    private SpeedAlertPreference SpeedAlertDialog = null;

    private CheckBoxPreference mHardAccererationCheckBox = null;
    private CheckBoxPreference mHardBrakingCheckBox = null;
    private CheckBoxPreference mHardCorneringCheckBox = null;
    private CustomListPreference mRecklessDrivingUnitList = null;
    private RecklessDrivingSpeedAlertPreference mRecklessDrivingSpeedAlertDialog = null;
    private RecklessDrivingSetPreference mHardAccererationPopupPreference = null;
    private RecklessDrivingSetPreference mHardBrakingPopupPreference = null;
    private RecklessDrivingSetPreference mHardCorneringPopupPreference = null;
    /**
     * Speed unit index, 0 or 1, from the EventSpeedUnit key. It is passed to
     * Configuration.getSpeedStringByUnit for every reckless-driving summary and to each popup's
     * setDrivingUnit.
     */
    private int RECKLESS_DRIVING_UNIT;

    /* Driver change detection */
    private CheckBoxPreference DMSDriverDetectionBoxCheckBox = null;
    private CheckBoxPreference DMSCameraParkingModeCheckBox = null;
    private CheckBoxPreference DMSLedCheckBox = null;
    private CustomListPreference DMSSensitivityList = null;
    private CustomListPreference DMSSensitivityDrowsyList = null;
    private CustomListPreference DMSSensitivityDistractedList = null;
    private SeekBarPreference DMSVolumeSeekBar = null;
    private CheckBoxPreference DMSDetectionDetectedCheckBox = null;
	// DMS200 detection
    private CheckBoxPreference DMSDetectionDrowsinessCheckBox = null;
    private CheckBoxPreference DMSDetectionDistractedCheckBox = null;
    private CheckBoxPreference DMSDetectionUndetectedCheckBox = null;
    private CheckBoxPreference DMSDetectionHandDistractionCheckBox = null;
    private CheckBoxPreference DMSDetectionMaskCheckBox = null;

    /* user change */
    private UserInfoDialog mUserInfoDialog = null;
    /* SDCardFormat */
    private CustomPreference mSDCardFormatPreferene = null;
    /* BT Pair Enable added*/
    private BBCheckBoxPreference BTPairEnableCheckBox = null;
    /* ap auth properties */
    private AuthConfigurationPreference mAPAuthConfiguration = null;
    /* wifi window close */
    private CheckBoxPreference OnWifiSleepModeCheckBox = null;
    /* lte on/off */
    private CheckBoxPreference OnLTEActivationCheckBox = null;
    /* wifi band select */
    private CustomListPreference WifiBandSelectList = null;

    /* cloud service on/off */
    private CheckBoxPreference OnCloudServiceCheckBox = null;
    /* cloud ap auth properties */
    private CloudAPAuthConfigurationPreference mCloudAPAuthConfiguration = null;
    /* cloud Alram settings */
    private CheckBoxPreference AlarmManualCheckBox = null;
    private CheckBoxPreference AlarmParkingCheckBox = null;
    private CheckBoxPreference AlarmParkEventCheckBox = null;
    private CheckBoxPreference AlarmEventCheckBox = null;
    private CheckBoxPreference AlarmSpeedCheckBox = null;
    private CheckBoxPreference AlarmParkInOutCheckBox = null;
    private CheckBoxPreference AlarmHighTemperatrueCheckBox = null;
    private boolean ENABLE_HIGH_TEMPERATURE_ALARM = false;


    private String mFWLastUpdatedTime = "";
    /**
     * iniConfig is the copy that listeners edit and save. iniConfigOrg is loaded from the same
     * path and never edited, so CompareINIFile can measure what changed. iniVersion and
     * iniVersionOrg pair up the same way for the version file.
     */
    private INIFile iniConfig = null;
    private INIFile iniConfigOrg = null;
    private INIFile iniVersion = null;
    private INIFile iniVersionOrg = null;

    /**
     * Set to true on the paths that finish after the link was closed or reported an error.
     */
    private boolean doGlobalCancel = false;


	/* add new options */
    private CustomListPreference LanguageList = null;
    private boolean ENABLE_EVENT_AUTO_UPLOAD = false;
    private boolean ENABLE_WIFI_BAND_SELECT = false;
    private boolean ENABLE_PARKING_TIME_LAPSE = false;
    private boolean ENABLE_LANGUAGE_ADDED = false;
    private boolean ENABLE_LANGUAGE_ADDED_ARABIC = false;
    private boolean ENABLE_LANGUAGE_ADDED_KOREA = false;
    private boolean ENABLE_CLOUD_AP_AUTH_CONFIGURATION = false;
    private boolean ENABLE_LED_LTE_CHECK = false;
    private boolean ENABLE_SECOND_RENEWAL_FUNCTION = false;
    private boolean ENABLE_DMS_SETTING = false;
    private boolean ENABLE_DMS_SETTING_ADVANCEMENT = false;
    private boolean ENABLE_LED_BLUETOOTH = false;
    private boolean ENABLE_SD_CARD_FORMAT = false;   // SD card format
    //hard acceleration setting
    private boolean ENABLE_HARD_ACCELERATION_SETTINE = false;   // harsh acceleration settings
    private boolean ENABLE_BT_PAIR_SETTINE = false;  //BT pairing
    
    /**
     * Set once the language list changes iniVersion. UploadAsyncTask then uploads the version file
     * before the config, and a storage type 3 save returns this flag as the CHANGE_VERSION_FILE
     * extra.
     */
    private boolean mIsChangeVersionFile = false;

	/* TIME manual setting */
    private String mSetDateStr = "";
    private String mSetTimeStr = "";
    /**
     * Whether the user picked a time or a date in this session. manualTimeSettingEnable(false)
     * clears both flags and both strings.
     */
    private boolean mIsSetTime = false;
    private boolean mIsSetDate = false;

    
    private final String mModel_2CH = "750LTE2";
    private final String mModel_1CH = "750LTE1";
    private final String mModel_750_LTE_Plus = "DR750X LTE Plus";
    private final String mModel_750K_LTE = "DR750K LTE";

    private boolean mIsUHDMode;
    private boolean mIsH264CodecMode;
    private boolean mIsSpecialMode;
    /**
     * DMS support type from PTA_Application.getDMSType; any non-zero value turns on the DMS
     * section.
     */
    private int mDMS_TYPE = PTA_Application.DMS_NOT_SUPPORT;
    /**
     * Read from the IS_CAMERA_ONLINE extra, defaulting to true.
     */
    private boolean mIsOnline = true;

    /** 다이얼로그 기반 로딩 화면 */
    private CustomLoadingDialog mProgressDialog;

    /**
     * Receives the upload result from UploadAsyncTask and, through postDelayed, the SD format
     * outcome. The handler is created while the activity is constructed, so it runs on that
     * thread's looper. Every message sent to it must carry a type string, because compareTo is
     * called on that string directly.
     */
    final Handler uiHander = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String messageType = msg.getData().getString("type");
            if (messageType.compareTo("UploadSuccess") == 0) {
                // the camera reboots or drops the connection after these changes, so close the link first
                if (mConfigChangeCheck == -1) {
                    // For results -1, 3 and 4 the listener is detached first, so no link event
                    // arrives during the one-second pause. The link is then closed and cleared.
                    // With mCommuManager null, finish later skips enterSetting(false).
                    if (mCommuManager != null) {
                        mCommuManager.setOnExternalDataChangeListener(null);

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ignored) {
                        }

                        try {
                            mCommuManager.close();
                            mCommuManager = null;
                        } catch (CommuTimeoutException ignored) {
                        }
                    }
                } else if (mConfigChangeCheck == 4 || mConfigChangeCheck == 3) {
                    if (mCommuManager != null) {
                        mCommuManager.setOnExternalDataChangeListener(null);

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ignored) {
                        }

                        try {
                            mCommuManager.close();
                            mCommuManager = null;
                        } catch (CommuTimeoutException ignored) {
                        }
                    }
                }

                // Result -1 comes from saves made without a comparison. The user must acknowledge
                // a reboot notice before the screen finishes with result 8011.
                if (mConfigChangeCheck == -1) {
                    View.OnClickListener ol = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent result = new Intent();
                            setResult(8011, result);
                            doGlobalCancel = true;
                            finish();
                        }
                    };

                    String message = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
                    CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_750LTEActMain.this, R.drawable.dinfo, "", message, ol, false);
                    dlg.show();
                } else {
                    // Results 3 and 4 finish with 8011 after the link was closed above. Results 1,
                    // 2 and any other value keep the link open and finish with 200000, so finish
                    // then calls enterSetting(false) on it.
                    if (mConfigChangeCheck == 4 || mConfigChangeCheck == 3) {
                        PTA_Application.showCustomToast(ConfigurationCLOUD_750LTEActMain.this, getString(R.string.camera_setting_info_save_success));
                        Intent result = new Intent();
                        setResult(8011, result);
                        doGlobalCancel = true;
                        finish();
                    } else {
                        PTA_Application.showCustomToast(ConfigurationCLOUD_750LTEActMain.this, getString(R.string.camera_setting_info_save_success));
                        Intent result = new Intent();
                        setResult(200000, result);
                        finish();
                    }
                }
            } else if (messageType.compareTo("UploadFail") == 0) {
                // Upload or save failed. The dialog cannot be cancelled, so the user must press
                // its button, which finishes with 8011.
                String message = getString(R.string.wifi_fw_error);

                View.OnClickListener ol = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent result = new Intent();
                        setResult(8011, result);
                        doGlobalCancel = true;
                        finish();
                    }
                };

                CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_750LTEActMain.this, R.drawable.dinfo, "", message, ol, false);
                dlg.setCancelable(false);
                dlg.show();
            }
        }
    };
    /**
     * Handles link events from onExternalDataChanged and the results of the language and time-sync
     * tasks. Both bundle keys are optional here: a missing wifi_message_type or type is skipped.
     */
    final Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String wifiMessageType = msg.getData().getString("wifi_message_type");

            if (wifiMessageType != null) {
                if (wifiMessageType.compareTo("weak_signal") == 0) {

                } else if (wifiMessageType.compareTo("no_signal_end") == 0) {
                }
            }

            String type = msg.getData().getString("type");
            if (type != null) {
                if (type.compareTo("CommuStateChanged") == 0) {
                } else if (type.compareTo("CommuStreamError") == 0) {
                    // Stream errors, which the tasks also send on timeouts, end the screen at once
                    // with result 8012.
                    Intent result = new Intent();
                    setResult(8012, result);
                    doGlobalCancel = true;
                    finish();
                } else if (type.compareTo("AutoSyncSuccess") == 0) {
                    // Auto time sync succeeded and the task already closed the link; detaching the
                    // listener stops further events. The first dialog's button opens the reboot
                    // notice, and that notice's button finishes with 8011.
                    if (mCommuManager != null) {
                        mCommuManager.setOnExternalDataChangeListener(null);
                    }

                    String message = getString(R.string.success_of_auto_sync);

                    View.OnClickListener ol = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            View.OnClickListener ol = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent result = new Intent();
                                    setResult(8011, result);
                                    doGlobalCancel = true;
                                    finish();
                                }
                            };

                            String message = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
                            CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_750LTEActMain.this, R.drawable.dinfo, "", message, ol, false);
                            dlg.show();
                        }
                    };

                    CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_750LTEActMain.this, R.drawable.dinfo, "", message, ol, false);
                    dlg.setCancelable(false);
                    dlg.show();
                } else if (type.compareTo("AutoSyncFail") == 0) {
                    // Failure only informs the user; the screen stays open.
                    String message = getString(R.string.failed_to_auto_sync);
                    CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_750LTEActMain.this, R.drawable.dinfo, "", message, true, false);
                    dlg.show();
                } else if (type.compareTo("LanguageChangeSuccess") == 0) {
                    // After a language change the task has closed the link. The dialog cannot be
                    // cancelled, and its only button finishes with result 100.
                    if (mCommuManager != null) {
                        mCommuManager.setOnExternalDataChangeListener(null);
                    }

                    String message = getString(R.string.success_of_language_change);
                    AlertDialog.Builder adb = new AlertDialog.Builder(ConfigurationCLOUD_750LTEActMain.this);
                    DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent result = new Intent();
                            setResult(100, result);
                            finish();
                        }
                    };
                    adb.setCancelable(false).setIcon(R.drawable.dinfo).setMessage(message)
                            .setPositiveButton(getString(R.string.str_yes), ocl).show();
                } else if (type.compareTo("LanguageChangeFail") == 0) {
                    // Failure only informs the user; this dialog can be cancelled and the screen
                    // stays open.
                    String message = getString(R.string.failed_to_language_change);
                    AlertDialog.Builder adb = new AlertDialog.Builder(ConfigurationCLOUD_750LTEActMain.this);
                    DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    adb.setIcon(R.drawable.dinfo).setMessage(message).setPositiveButton(getString(R.string.str_yes), ocl).show();
                }
            }
        }
    };
    /**
     * Stores the picked date for saveSetTimeInfo. DatePicker months count from 0, so monthOfYear 0
     * becomes 01. If no time was picked yet, the current hour and minute are stored too, so both
     * halves are set after the first pick.
     */
    private DatePickerDialog.OnDateSetListener dateSetlistener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            mIsSetDate = true;
            mSetDateStr = String.format("%04d%02d%02d", year, monthOfYear + 1, dayOfMonth);
            mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));

            if (mIsSetTime == false) {
                Calendar cal = Calendar.getInstance();
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int minute = cal.get(Calendar.MINUTE);

                mIsSetTime = true;
                mSetTimeStr = String.format("%02d%02d", hour, minute);
                mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hour, minute));
            }
        }
    };
    /**
     * Mirror of the date listener: it stores HHmm and, if no date was picked yet, stores today's
     * date, so saveSetTimeInfo sees both halves set.
     */
    private TimePickerDialog.OnTimeSetListener timeSetlistener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
            mIsSetTime = true;
            mSetTimeStr = String.format("%02d%02d", hourOfDay, minute);
            mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hourOfDay, minute));

            if (mIsSetDate == false) {
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                mIsSetDate = true;
                mSetDateStr = String.format("%04d%02d%02d", year, month + 1, day);
                mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, month + 1, day));
            }
        }
    };

	/****************************************************************
	 ************************ Util Function ************************
	 ****************************************************************/
    private int mConfigChangeCheck = -1;

    /**
     * Applies the style with force set to true, so its attributes override ones the theme already
     * holds.
     */
    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid,
            boolean first) {
        theme.applyStyle(resid, true);
    }

    /**
     * Reads the Intent, chooses file paths, derives the feature flags from the version file, then
     * builds and loads the screen. A missing version file or a load error shows conf_file_error
     * and finishes. The extras bundle must exist, since getExtras() is dereferenced directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PTA_Application.setStatusBarColor(this);

        mGlobApplication = (PTA_Application)getApplicationContext();
        // Orientation setting: 2 locks portrait, 1 locks landscape, and anything else lets the
        // system decide. WriteAutoRotationCheckerConfig repeats the same mapping.
        int nOrientation = mGlobApplication.isAutoRotation();
        if (nOrientation == 2)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (nOrientation == 1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        mStorageType = getIntent().getExtras().getInt("storage");

        mConfMode = 0;
        mConfMode = getIntent().getExtras().getInt("mode");

        mWifiIpStr = getIntent().getExtras().getString("ip");
        mFWLastUpdatedTime = getIntent().getExtras().getString("fw_last_update_time");
        // Defaults to online when the extra is absent.
        mIsOnline = getIntent().getExtras().getBoolean("IS_CAMERA_ONLINE", true);

        String downloadPath = getIntent().getExtras().getString("path");


        // Without a path extra, files are looked up in the app's private files directory. The
        // trailing slash matters because file names are appended directly.
        if (downloadPath == null)
        {
            downloadPath = getFilesDir().getPath() + "/";
        }

        // An IP extra selects the network case. Port, credentials, MAC and the back-navigation
        // flag come from the Intent, and the INIs are named net_config.ini and net_version.bin
        // under the path.
        if(mWifiIpStr != null) {
            mWifiPortVal = getIntent().getExtras().getInt("port");
            mIdStr = getIntent().getExtras().getString("auth_id");
            mPasswordStr = getIntent().getExtras().getString("auth_password");
            mMacStr = getIntent().getExtras().getString("mac");
            mGotoFileListBack = getIntent().getExtras().getBoolean("goto_filelist_back");

            getPackageName();

            mNetConfigIniPath = downloadPath + "net_config.ini";
            mNetVersionIniPath = downloadPath + "net_version.bin";

            mFWModelName = getIntent().getExtras().getString("fw_model_name");
            MODEL_NAME = mFWModelName;
            mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
            mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");

            // The shared link is taken only for the four recognised model names and only with a
            // known config version. Registering this activity routes link events to
            // onExternalDataChanged. Other models leave mCommuManager null, which makes the upload
            // report failure.
            if(mFWModelName != null && mFWConfVersionName != null && 
               (mFWModelName.equals("750LTE1") || mFWModelName.equals("750LTE2") || 
                mFWModelName.equals("DR750X LTE Plus") || mFWModelName.equals("DR750K LTE"))){
                mCommuManager = PTA_Application.getAmbaManager();

                if (mCommuManager != null)
                    mCommuManager.setOnExternalDataChangeListener(this);
            }

            // In the network case the version file must already exist. Returning right after
            // finish stops the rest of onCreate from reading a missing file.
            File file = new File(mNetVersionIniPath);
            if(file.exists() == false){
                Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            // Two objects from one file: the first is edited, and the second stays as the
            // comparison baseline.
            iniVersion = new INIFile(mNetVersionIniPath, true);
            iniVersionOrg = new INIFile(mNetVersionIniPath, true);
        }else if (downloadPath != null && downloadPath.compareTo("") != 0) {
            // Storage type 3 uses the network file names directly under the path and updates
            // MODEL_NAME. Other types read Config/config.ini and Config/version.bin and leave
            // MODEL_NAME unchanged.
            if (mStorageType == 3) {
                mSDConfigIniPath = downloadPath + "net_config.ini";
                mSDVersionIniPath = downloadPath + "net_version.bin";
    
                mDefaultExternalRootPath = downloadPath;

                mFWModelName = getIntent().getExtras().getString("fw_model_name");
                MODEL_NAME = mFWModelName;
                mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
                mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");
            } else {
                mSDVersionIniPath = downloadPath + "/Config/version.bin";
                mSDConfigIniPath = downloadPath + "/Config/config.ini";
                mDefaultExternalRootPath = downloadPath;
                mFWModelName = getIntent().getExtras().getString("fw_model_name");
                mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
                mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");
            }


            iniVersion = new INIFile(mSDVersionIniPath, true);
            iniVersionOrg = new INIFile(mSDVersionIniPath, true);
        }

        // Model, config version, language and local option from the version file decide the model
        // type and every flag below.
        String strModel = iniVersion.getStringProperty("firmware", "model");
        String strVersion = iniVersion.getStringProperty("config", "version");
        String strLang = iniVersion.getStringProperty("firmware", "language");
        mFWOptionName = iniVersion.getStringProperty("local","option");

        GlobalDefine.EnDeviceModelType enModelType;

        enModelType = mGlobApplication.ToModelType(strModel,strVersion,strLang);

        // The flags below apply only to the four recognised model types; anything else falls to
        // the final else.
        if(enModelType == EnDeviceModelType.EnDeviceModelType750LTE1 || 
           enModelType == EnDeviceModelType.EnDeviceModelType750LTE2 || 
           enModelType == EnDeviceModelType.EnDeviceModelType750XLTEPlus || 
           enModelType == EnDeviceModelType.EnDeviceModelType750KLTE){

            ENABLE_SPEED_ALERT_FEATURE = true;
            ENABLE_USER_INFO_FEATURE   = true;

            // Language menu visibility. On one later type it is hidden only for Russian. On the
            // other types it is hidden for Korea or Russian, and the K type always hides it.
            // Example: strLang Korea on the two-channel type gives false.
            if(enModelType == EnDeviceModelType.EnDeviceModelType750XLTEPlus){
                if(strLang.equals("Russian")) ENABLE_LANGUAGE = false;
                else ENABLE_LANGUAGE = true;
            }
            else if( strLang.equals("Korea") || strLang.equals("Russian") )
                ENABLE_LANGUAGE = false;
            else
                ENABLE_LANGUAGE = true;
            if(enModelType == EnDeviceModelType.EnDeviceModelType750KLTE)
            {
                ENABLE_LANGUAGE = false;
            }


            ENABLE_VIDEO_QUALITY_CHANGE_FEATURE  = true;
            ENABLE_RECORD_UNIT_TIME_FEATURE = true;

            ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;

            // Every recognised type except the one-channel type gets list-style rear controls (2).
            if(enModelType == EnDeviceModelType.EnDeviceModelType750LTE2 || 
               enModelType == EnDeviceModelType.EnDeviceModelType750XLTEPlus || 
               enModelType == EnDeviceModelType.EnDeviceModelType750KLTE)
                ENABLE_REAR_CAMERA_FEATURE = 2;
            else
                ENABLE_REAR_CAMERA_FEATURE = 0;

            ENABLE_PSENSOR_FEATURE  = true;

            ENABLE_RECORDTIME_INTEGRATED = true;

            ENABLE_PARKING_VOICE_EVENT = true;

            ENABLE_HIGH_TEMPERATURE_ALARM = false;

            // Event auto upload is offered only below firmware 1.006, and never on one of the
            // later types. Example: 1.005 turns it on, 1.006 does not.
            if(Float.compare(Float.parseFloat(mFWVersionName), 1.006f) < 0 && enModelType != EnDeviceModelType.EnDeviceModelType750XLTEPlus){
                ENABLE_EVENT_AUTO_UPLOAD = true;
            }
            ENABLE_WIFI_BAND_SELECT = false;
            ENABLE_PARKING_TIME_LAPSE = true;
            ENABLE_MOTION_DETECTION_REGION = true;
            ENABLE_REAR_CAMERA_PARKING_MODE = true;
            ENABLE_LANGUAGE_ADDED = true;
   

            // For the two original types, the firmware version gates features and is compared as a
            // float. Version 1.001 or later adds the cloud AP settings and LTE LED; 1.002 or later
            // adds the Arabic language list. Float parsing makes 1.010 and 1.01 equal. The two
            // later types get the cloud AP settings and LTE LED without a version check, and use
            // the Korean language list.
            if(enModelType != EnDeviceModelType.EnDeviceModelType750XLTEPlus &&
               enModelType != EnDeviceModelType.EnDeviceModelType750KLTE)
            {
                if(Float.valueOf(mFWVersionName).compareTo(Float.valueOf("1.001")) >= 0) {
                    ENABLE_CLOUD_AP_AUTH_CONFIGURATION = true;
                    ENABLE_LED_LTE_CHECK = true;
                }
                else
                {
                    ENABLE_CLOUD_AP_AUTH_CONFIGURATION = false;
                    ENABLE_LED_LTE_CHECK = false;
                }

                if(Float.valueOf(mFWVersionName).compareTo(Float.valueOf("1.002")) >=0)
                {
                    ENABLE_LANGUAGE_ADDED_ARABIC = true;
                }
                else
                {
                    ENABLE_LANGUAGE_ADDED_ARABIC = false;
                }
            }
            else
            {
                ENABLE_CLOUD_AP_AUTH_CONFIGURATION = true;
                ENABLE_LED_LTE_CHECK = true;
                ENABLE_LANGUAGE_ADDED_KOREA = true;
            }

            // Second-renewal firmware adds GPS recording, the settings-changed voice, the beep
            // alerts and comparison-based saving, and drops the SD reset warnings. Older firmware
            // shows those warnings.
            if(PTA_Application.isSupportSecondRenewal(mFWModelName, mFWVersionName)) {
                ENABLE_GPS_RECORDING_SETTING = true;
                ENABLE_SECOND_RENEWAL_FUNCTION = true;
                ENABLE_FORMAT_MESSAGE_SHOW = false;
            } else {
                ENABLE_GPS_RECORDING_SETTING = false;
                ENABLE_SECOND_RENEWAL_FUNCTION = false;
                ENABLE_FORMAT_MESSAGE_SHOW = true;
            }

            // Any non-zero DMS type builds the DMS section. The advancement check separately
            // replaces the legacy speed alert with the reckless-driving controls.
            mDMS_TYPE = PTA_Application.getDMSType(mFWModelName, mFWVersionName);
            if(mDMS_TYPE != 0)
                ENABLE_DMS_SETTING = true;
            else {
                ENABLE_DMS_SETTING = false;
            }

            ENABLE_DMS_SETTING_ADVANCEMENT = PTA_Application.checkDMSAdvancement(mFWModelName, mFWVersionName);

            // The two later model types lose night vision and brightness and gain the Bluetooth
            // LED row.
            if(enModelType == EnDeviceModelType.EnDeviceModelType750XLTEPlus ||
               enModelType == EnDeviceModelType.EnDeviceModelType750KLTE) {
                ENABLE_NIGHT_VISION = false;
                ENABLE_BRIGHTNESS = false;

                ENABLE_LED_BLUETOOTH =  true;

                if(mWifiIpStr != null)
                    ENABLE_SD_CARD_FORMAT = false;
                else
                    ENABLE_SD_CARD_FORMAT = false;
            }
            else
            {
                ENABLE_NIGHT_VISION = true;
                ENABLE_BRIGHTNESS = true;

                ENABLE_LED_BLUETOOTH = false;

            }


            // Hard acceleration checkboxes need firmware 1.008 or later on the original two types;
            // the later two always get them. Example: 1.010 parses to 1.01, which passes.
            if (enModelType == EnDeviceModelType.EnDeviceModelType750LTE1||
                enModelType == EnDeviceModelType.EnDeviceModelType750LTE2)
            {
                if(Float.valueOf(mFWVersionName).compareTo(Float.valueOf("1.008")) >= 0)
                    ENABLE_HARD_ACCELERATION_SETTINE  = true;
                else
                    ENABLE_HARD_ACCELERATION_SETTINE  = false;
            }
            else if (enModelType == EnDeviceModelType.EnDeviceModelType750XLTEPlus ||
                     enModelType == EnDeviceModelType.EnDeviceModelType750KLTE) {
                ENABLE_HARD_ACCELERATION_SETTINE  = true;
            }
            else
            {
                ENABLE_HARD_ACCELERATION_SETTINE  = false;
            }

            // Seamless pairing needs firmware 1.003 or later on one later type, or 1.01 or later
            // on the two-channel type. The remaining types never show it.
            if((enModelType == EnDeviceModelType.EnDeviceModelType750XLTEPlus &&
               Float.valueOf(mFWVersionName).compareTo(Float.valueOf("1.003")) >= 0 ) ||
              (enModelType == EnDeviceModelType.EnDeviceModelType750LTE2 &&
               Float.valueOf(mFWVersionName).compareTo(Float.valueOf("1.01")) >= 0 ))
            {
                ENABLE_BT_PAIR_SETTINE = true;
            }
            else
            {
                ENABLE_BT_PAIR_SETTINE = false;
            }
        }
        else
        {

            // Unrecognised model: only these three flags are set, and every other static flag
            // keeps its earlier value.
            ENABLE_SPEED_ALERT_FEATURE = true;
            ENABLE_USER_INFO_FEATURE   = true;

            ENABLE_PSENSOR_FEATURE  = false;
        }

        // The seek bar labels must be loaded before the tree is built, because the constructors
        // take them.
        insensitive_str = getString(R.string.configuration_insensitive);
        sensitive_str = getString(R.string.configuration_sensitive);

        bright_str = getString(R.string.configuration_bright);
        normal_str = getString(R.string.normal);
        quieter_str = getString(R.string.configuration_quieter);
        louder_str = getString(R.string.configuration_louder);

        // Clears the default shared preferences, so values persisted by an earlier session cannot
        // show before the INI values are applied. Keyed preferences read and write this store.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear().commit();

        if (mConfMode == 2) {
            setPreferenceScreen(createAppPreferenceHierarchy());
        } else if (mConfMode == 6) {

            setPreferenceScreen(createFWPreferenceHierarchy());

            // The save and cancel bar appears only when there is somewhere to save to: a camera IP
            // or storage type 3.
            if (mWifiIpStr != null) {
                //Setting add ft button.
                add_button_preference();
            } else if (mStorageType == 3) {
                //Setting add ft button.
                add_button_preference();
            }
        }

        // Clears the store again, this time through the screen's own SharedPreferences, now that
        // the tree exists.
        RemovePreviousPreference();

        // A negative result means an INI value was missing or out of range, so the screen closes
        // with conf_file_error.
        int ret = InitDynamicPreference();

        if(ret < 0){
            Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
            return;
        }

        // Listeners are attached only after loading, so the setChecked and setValueIndex calls
        // during the load do not write back into the INI.
        InitPreferenceEvent();
    }

    /**
     * Rebuilds the screen from a freshly downloaded config. It repeats the end of onCreate without
     * the save bar and is driven by httpGetAsyncTask's download result; a negative ret closes the
     * screen.
     */
    private void initMainConfiguration(int ret){
        if(ret < 0){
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

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear().commit();

        if (mConfMode == 2) {
            setPreferenceScreen(createAppPreferenceHierarchy());
        } else if (mConfMode == 6) {
            setPreferenceScreen(createFWPreferenceHierarchy());
        }

        RemovePreviousPreference();

        ret = InitDynamicPreference();

        if(ret < 0){
            Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
            return;
        }

        InitPreferenceEvent();
    }

    /**
     * Accepts only the two original model types, and only the exact strings 1.070 and 1.071. The
     * comparison is on strings, so 1.07 does not match.
     */
    public boolean _IsValidConfigVersion(String modelName, String fwVersion, String language) {
        ArrayList<String> stList = new ArrayList<String>();

        int i;
        EnDeviceModelType ModelType = mGlobApplication.ToModelType(modelName, fwVersion, language);

        switch(ModelType)
        {
            case EnDeviceModelType750LTE1:
                stList.add("1.070");
                stList.add("1.071");
                break;

            case EnDeviceModelType750LTE2:
                stList.add("1.070");
                stList.add("1.071");
                break;

            default:
                return false;
        }

        int cnt = stList.size();

        for(i = 0; i < cnt; ++i) {
            if (fwVersion.compareTo(stList.get(i)) == 0)
                return true;
        }

        return false;
    }

	/**
	 * Overlays a save and cancel bar at the bottom of the content frame. Save runs
	 * showSaveConfirmPopup(true). Cancel finishes without comparing, setting result 200000 first
	 * when mGotoFileListBack is set.
	 */
	public void add_button_preference()
	{
		FrameLayout mParent = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.VERTICAL);
		buttons.setGravity(Gravity.BOTTOM);

		// Given a root, inflate attaches the layout to the LinearLayout and returns that
		// LinearLayout, which is then added to the content frame. The list's parent gets 75 dp of
		// bottom padding so its last rows are not hidden under the bar.
		View view = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, buttons);

		((ViewGroup) getListView().getParent()).setPadding(0, 0, 0, PTA_Application.dpTopx(75));

		view.findViewById(R.id.alarm_save).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showSaveConfirmPopup(true);
			}
		});

		((Button) view.findViewById(R.id.alarm_cancel)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mGotoFileListBack)
				{
					Intent mIntentSend = new Intent();
					ConfigurationCLOUD_750LTEActMain.this.setResult(200000, mIntentSend);
				}
				finish();
			}
		});

		mParent.addView(view);
	}

	/**
	 * Posts the version file to the camera's upload.cgi as multipart form data, with a FileType
	 * field set to version and a file part named FileData. Returns 0 once the response has been
	 * read. Returns -1 on any URL or I/O failure, after closing both streams.
	 */
	public int upload_blackvue_version()
	{
		String Url = null;

		// When authentication is required, the credentials travel both in the URL's user-info part
		// and in the Basic Authorization header set below.
		if(PTA_Application.mIsAuthRequired == true)
			Url = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		else
			Url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";

		String path = mNetVersionIniPath;

		String attachmentName = "FileData";
		String attachmentFileName = "version.bin";
		String crlf = "\r\n";
		String twoHyphens = "-----";
		String boundary = "*****";

		int bytesRead, bytesAvailable, bufferSize;

		byte[] buffer;

		// File chunks are capped at 1 MiB.
		int maxBufferSize = 1024*1024;

		HttpURLConnection urlConnection = null;
		FileInputStream fileInputStream = null;
		DataOutputStream outputStream = null;

		try
		{
			Log.e("BlackVue", "Inside second Method");

			fileInputStream = new FileInputStream(new File(path));

			URL myurl = new URL(Url);

			urlConnection = (HttpURLConnection) myurl.openConnection();

			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestMethod("POST");

			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			// NO_WRAP keeps the Base64 text on one line, so no newline ends up inside the header
			// value.
			if(PTA_Application.mIsAuthRequired == true)
				urlConnection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));

			outputStream = new DataOutputStream(urlConnection.getOutputStream());

			Log.d("BlackVue", twoHyphens + boundary + crlf);
			outputStream.writeBytes(twoHyphens + boundary + crlf);

			String FileTypeHeaderStr = "Content-Disposition: form-data; name=\"FileType\"" + crlf;
			Log.d("BlackVue", FileTypeHeaderStr);
			outputStream.writeBytes(FileTypeHeaderStr);

			Log.d("BlackVue", crlf);
			outputStream.writeBytes(crlf);

            Log.d("BlackVue", "version");
            outputStream.writeBytes("version");

			String twoHyphensBoundaryStr = twoHyphens + boundary + crlf;
			Log.d("BlackVue", twoHyphensBoundaryStr);
			outputStream.writeBytes(twoHyphensBoundaryStr);

			String headerFirstLineStr = "Content-Disposition: form-data; " +
					"name=\"" + attachmentName + "\"; filename=\"" + attachmentFileName + "\"" + crlf;
			Log.d("BlackVue", headerFirstLineStr);
			outputStream.writeBytes(headerFirstLineStr);

			String headerSecondLineStr = "Content-Type: application/octet-stream" + crlf;
			Log.d("BlackVue", headerSecondLineStr);
			outputStream.writeBytes(headerSecondLineStr);

			Log.d("BlackVue", crlf);
			outputStream.writeBytes(crlf);

			// The buffer size follows available(). Example: a 3,000-byte file is read in one
			// 3,000-byte chunk. available() then returns 0, the next read asks for 0 bytes and
			// returns 0, and the loop stops.
			bytesAvailable = fileInputStream.available();

			bufferSize = Math.min(bytesAvailable, maxBufferSize);
			buffer = new byte[bufferSize];

			// Read file
			bytesRead = fileInputStream.read(buffer, 0, bufferSize);


			while (bytesRead > 0)
			{
				outputStream.write(buffer, 0, bytesRead);
				bytesAvailable = fileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			}

			Log.d("BlackVue", crlf);
			outputStream.writeBytes(crlf);

			// The closing boundary line is written only when the version file's firmware version
			// parses to 9.000 or more; otherwise the body ends after the file's CRLF.
			String ver_str = iniVersion.getStringProperty("firmware", "version");

			if(ver_str != null)
			{
				if (Float.valueOf(ver_str) >= Float.valueOf("9.000"))
				{
					String twoHyphensFooterStr = twoHyphens + boundary + twoHyphens + crlf;
					Log.d("BlackVue", twoHyphensFooterStr);
					outputStream.writeBytes(twoHyphensFooterStr);

				}
			}

			// Closing the output stream ends the request body; the response is read below.
			fileInputStream.close();
			outputStream.flush();
			outputStream.close();
		}
		catch (MalformedURLException ex)
		{
			Log.e("BlackVue", "error: " + ex.getMessage(), ex);
			closeQuietly(fileInputStream);
			closeQuietly(outputStream);
			return -1;
		}
		catch (IOException ioe)
		{
			Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
			closeQuietly(fileInputStream);
			closeQuietly(outputStream);
			return -1;
		} // try-catch

		try
		{
			// Reading the response completes the exchange. HttpURLConnection throws an IOException
			// here for error statuses, which returns -1. Each response line is only logged.
			DataInputStream inputStream = new DataInputStream(urlConnection.getInputStream());

			String str;

			while ((str = inputStream.readLine()) != null)
				Log.e("BlackVue", "Server Response" + str);

			inputStream.close();
		}
		catch (IOException ioex)
		{
			Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
			return -1;
		}

		return 0;
	}

	/**
	 * Same upload as upload_blackvue_version but for the config file, with FileType config and
	 * file name config.ini. UploadAsyncTask calls it after the version upload, or alone when the
	 * version file is unchanged.
	 */
	public int upload_blackvue_config()
	{
		String Url = null;

		if(PTA_Application.mIsAuthRequired == true)
			Url = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		else
			Url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";

		String path = mNetConfigIniPath;

		String attachmentName = "FileData";
		String attachmentFileName = "config.ini";
		String crlf = "\r\n";
		String twoHyphens = "-----";
		String boundary =  "*****";

		int bytesRead, bytesAvailable, bufferSize;

		byte[] buffer;

		int maxBufferSize = 1024*1024;

		HttpURLConnection urlConnection = null;
		FileInputStream fileInputStream = null;
		DataOutputStream outputStream = null;

		try
		{
			Log.e("BlackVue", "Inside second Method");

			fileInputStream = new FileInputStream(new File(path));

			URL myurl = new URL(Url);

			urlConnection = (HttpURLConnection) myurl.openConnection();

			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestMethod("POST");

			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			if(PTA_Application.mIsAuthRequired == true)
				urlConnection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));

			outputStream = new DataOutputStream(urlConnection.getOutputStream());

			Log.d("BlackVue", twoHyphens + boundary + crlf);
			outputStream.writeBytes(twoHyphens + boundary + crlf);

			String FileTypeHeaderStr = "Content-Disposition: form-data; name=\"FileType\"" + crlf;
			Log.d("BlackVue", FileTypeHeaderStr);
			outputStream.writeBytes(FileTypeHeaderStr);

			Log.d("BlackVue", crlf);
			outputStream.writeBytes(crlf);

			Log.d("BlackVue", "config");
			outputStream.writeBytes("config");

			String twoHyphensBoundaryStr = twoHyphens + boundary + crlf;
			Log.d("BlackVue", twoHyphensBoundaryStr);
			outputStream.writeBytes(twoHyphensBoundaryStr);

			String headerFirstLineStr = "Content-Disposition: form-data; " +
					"name=\"" + attachmentName + "\"; filename=\"" + attachmentFileName + "\"" + crlf;
			Log.d("BlackVue", headerFirstLineStr);
			outputStream.writeBytes(headerFirstLineStr);

			String headerSecondLineStr = "Content-Type: application/octet-stream" + crlf;
			Log.d("BlackVue", headerSecondLineStr);
			outputStream.writeBytes(headerSecondLineStr);

			Log.d("BlackVue", crlf);
			outputStream.writeBytes(crlf);

			bytesAvailable = fileInputStream.available();

			bufferSize = Math.min(bytesAvailable, maxBufferSize);
			buffer = new byte[bufferSize];

			// Read file
			bytesRead = fileInputStream.read(buffer, 0, bufferSize);


			while (bytesRead > 0)
			{
				outputStream.write(buffer, 0, bytesRead);
				bytesAvailable = fileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			}

			Log.d("BlackVue", crlf);
			outputStream.writeBytes(crlf);

			String ver_str = iniVersion.getStringProperty("firmware", "version");

			if(ver_str != null)
			{
				if (Float.valueOf(ver_str) >= Float.valueOf("9.000"))
				{
					String twoHyphensFooterStr = twoHyphens + boundary + twoHyphens + crlf;
					Log.d("BlackVue", twoHyphensFooterStr);
					outputStream.writeBytes(twoHyphensFooterStr);

				}
			}

			fileInputStream.close();
			outputStream.flush();
			outputStream.close();
		}
		catch (MalformedURLException ex)
		{
			Log.e("BlackVue", "error: " + ex.getMessage(), ex);
			closeQuietly(fileInputStream);
			closeQuietly(outputStream);
			return -1;
		}
		catch (IOException ioe)
		{
			Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
			closeQuietly(fileInputStream);
			closeQuietly(outputStream);
			return -1;
		} // try-catch

		try
		{
			DataInputStream inputStream = new DataInputStream(urlConnection.getInputStream());

			String str;

			while ((str = inputStream.readLine()) != null)
				Log.e("BlackVue", "Server Response" + str);

			inputStream.close();
		}
		catch (IOException ioex)
		{
			Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
			return -1;
		}

		return 0;
	}

	/**
	 * Mode 2 screen: a root holding only the Wi-Fi signal checker. InitDynamicPreference sets its
	 * check state from prog2.ini.
	 */
	public PreferenceScreen createAppPreferenceHierarchy()
	{
		// Root
		PreferenceScreen root;
		PreferenceManager	mPrefMgr = getPreferenceManager();
		root = mPrefMgr.createPreferenceScreen(this);

		if(mConfMode == 2)
		{
			PreferenceScreen Reset = mPrefMgr.createPreferenceScreen(this);
			Reset.setTitle(getString(R.string.setting));
			Reset.setSummary(getString(R.string.setting));
			WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
			WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
			WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
			String signalCheckOff = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setTitle(signalCheckOff);
			String signalCheckOffSummary = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setSummary(signalCheckOffSummary);
			root.addPreference(WifiSignalCheckerOffCheckBox);

		}
		return root;
	}

	/* Manual Time Settings Checked : TRUE ----> GMT Time Setting Checked : FALSE 		 			 								*/
	/* Manual Time Settings Checked : FALSE ----> GMT Time Setting Checked : TRUE 		   									*/
	/* GMT Time Setting Checked : TRUE  ----> Manual Time Settings Checked : FALSE, GMT Time Setting Checked : TRUE		*/
	/* GMT Time Setting Checked : FALSE ----> Manual Time Settings Checked : TRUE, GMT Time Setting Checked : FALSE		*/
	private void subTimeSettingUIUpdate(boolean isChangeManualTimeSetting, boolean isChangeGMTTimeSetting)
	{
		// Keeps manual time and GPS sync mutually exclusive. Each checkbox's click listener calls
		// this after its box has toggled, and the flags say which box was clicked. The other box
		// is set to the opposite state, and both groups of rows are enabled or disabled to match.
		if(isChangeManualTimeSetting)
		{
			if (mManualTimeSettingEnableCheckBox.isChecked())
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
		else
		{
			if(isChangeGMTTimeSetting)
			{
				if (mGMTSettingEnableCheckBox.isChecked())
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
	}

	/**
	 * Enables or disables the date and time rows. Disabling also drops any picked values and shows
	 * the placeholders again, so saveSetTimeInfo cannot use a stale pick.
	 */
	private void manualTimeSettingEnable(boolean enable)
	{
		mDateSettingPreferene.setEnabled(enable);
		mTimeSettingPreferene.setEnabled(enable);
		if(!enable)
		{
			mIsSetDate = false;
			mIsSetTime = false;
			mSetDateStr = "";
			mSetTimeStr = "";
			mDateSettingPreferene.setSummary("yyyy-MM-dd");
			mTimeSettingPreferene.setSummary("HH:mm");
		}
	}

	/**
	 * Enables or disables the time zone list and the daylight box. Disabling restores the values
	 * loaded from the INI, so leaving GPS mode discards unsaved edits to them. mSelectedTimeZone
	 * must already be set.
	 */
	private void gmtTimeSettingEnable(boolean enable)
	{
		TimeZoneOffsetList.setEnabled(enable);
		DaylightCheckBox.setEnabled(enable);
		if(!enable)
		{
			TimeZoneOffsetList.setValueIndex(mSelectedTimeZone);
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", mSelectedTimeZone);
			DaylightCheckBox.setChecked(mDaylightChecked);
		}
	}

    /**
     * Builds the mode 6 tree: Basic (time, video, recording), Sensitivity, System, LTE/Wi-Fi,
     * Cloud, an optional DMS section and an optional language entry. Each optional control is
     * created only under its flag. InitDynamicPreference and InitPreferenceEvent test the same
     * flags before touching the field, so a flag change must be made in all three.
     */
    public PreferenceScreen createFWPreferenceHierarchy() {
        PreferenceManager preferenceManager = this.getPreferenceManager();
        PreferenceScreen fw_root = preferenceManager.createPreferenceScreen(this);
        PreferenceScreen fw_sub;
        PreferenceScreen fw_sub2;

        PTA_Application.getApplicationFullModelName(MODEL_NAME);
        fw_root.setTitle(getString(R.string.firmware));

        if(mConfMode != 6) {
        } else {
            // A disabled last-updated row appears only on second-renewal firmware with a known
            // update time.
            if(!ENABLE_SECOND_RENEWAL_FUNCTION || (mFWLastUpdatedTime == null || mFWLastUpdatedTime.isEmpty())) {
            } else {
                fw_sub = preferenceManager.createPreferenceScreen(this);
                fw_sub.setLayoutResource(R.layout.custom_preference_text);
                fw_sub.setTitle(getString(R.string.last_updated) + " " + mFWLastUpdatedTime);
                fw_sub.setEnabled(false);
                fw_root.addPreference(fw_sub);
            }

            //설정
            fw_sub = preferenceManager.createPreferenceScreen(this);
            fw_sub.setLayoutResource(R.layout.custom_preference_screen_main);
            fw_sub.setTitle(getString(R.string.basic));
            fw_sub.setSummary(getString(R.string.time_video_recording));
            fw_sub.setIcon(R.drawable.img_setting_basic);
            {
                fw_sub2 = preferenceManager.createPreferenceScreen(this);
                fw_sub2.setLayoutResource(R.layout.custom_preference_screen);
                fw_sub2.setTitle(getString(R.string.time));
                fw_sub2.setSummary(getString(R.string.date_time_time_zone));

                // Opening the Time screen shows the SD reset warning on older firmware. If manual
                // mode is checked while the INI still says GPS sync and nothing was picked, the
                // screen switches back to GPS mode. So an unused manual toggle does not survive
                // reopening; the load already made sure GpsSync exists.
                fw_sub2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        if(ENABLE_FORMAT_MESSAGE_SHOW) {
                            String title = getString(R.string.sdcard_reset_warning);
                            CustomDialog noticeDialog = new CustomDialog(ConfigurationCLOUD_750LTEActMain.this, 0, "", title, true, false);
                            noticeDialog.show();
                        }

                        if (mManualTimeSettingEnableCheckBox.isChecked()
                                && iniConfig.getStringProperty("Tab1", "GpsSync").compareTo("1") == 0
                                && mIsSetDate == false
                                && mIsSetTime == false){
                            mManualTimeSettingEnableCheckBox.setChecked(false);
                            mGMTSettingEnableCheckBox.setChecked(true);
                            manualTimeSettingEnable(false);
                            gmtTimeSettingEnable(true);
                        }
                        return true;
                    }
                });

                {
                    mManualTimeSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
                    mManualTimeSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
                    mManualTimeSettingEnableCheckBox.setKey("ManualTimeSetting");
                    String title = getString(R.string.manual_time);
                    mManualTimeSettingEnableCheckBox.setTitle(title);
                    mManualTimeSettingEnableCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            subTimeSettingUIUpdate(true, false);
                            return true;
                        }
                    });
                    fw_sub2.addPreference(mManualTimeSettingEnableCheckBox);

                    mDateSettingPreferene = new CustomPreference(this, true);
                    mDateSettingPreferene.setTitle(getString(R.string.set_date));
                    mDateSettingPreferene.setSummary("yyyy-MM-dd");
                    mDateSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
                    mDateSettingPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // Limits the picker to the range between MINDATE and MAXDATE, parsed
                            // with a strict format in the default time zone. If parsing fails,
                            // fixed millisecond values are used instead.
                            final Calendar c = Calendar.getInstance();
                            int year = c.get(Calendar.YEAR);
                            int month = c.get(Calendar.MONTH);
                            int day = c.get(Calendar.DAY_OF_MONTH);

                            long maxValue;
                            long minvalue;
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
                            dateFormat.setLenient(false);
                            try {
                                String MAXDATE = "31.12.2100, 00:00";
                                maxValue = (dateFormat.parse(MAXDATE)).getTime();
                                String MINDATE = "01.01.2017, 00:00";    // 2017 jan 1
                                minvalue = (dateFormat.parse(MINDATE)).getTime();
                            } catch (ParseException e) {
                                maxValue = Long.valueOf("4133862000000");
                                minvalue = Long.valueOf("1483196400000");    // 2017 jan 1
                            }

                            // The listener only stores the pick; nothing reaches the INI until
                            // saveSetTimeInfo runs.
                            DatePickerDialog dpd = new DatePickerDialog(ConfigurationCLOUD_750LTEActMain.this, PTA_Application.getDateTimePickerTheme(), dateSetlistener, year, month, day);
                            dpd.setTitle(getString(R.string.set_date));
                            dpd.getDatePicker().setMinDate(minvalue);
                            dpd.getDatePicker().setMaxDate(maxValue);
                            dpd.show();

                            return true;
                        }
                    });
                    // Starts disabled; manualTimeSettingEnable turns it on together with manual
                    // mode.
                    mDateSettingPreferene.setEnabled(false);
                    fw_sub2.addPreference(mDateSettingPreferene);

                    mTimeSettingPreferene = new CustomPreference(this, true);
                    mTimeSettingPreferene.setTitle(getString(R.string.set_time));
                    mTimeSettingPreferene.setSummary("HH:mm");
                    mTimeSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
                    mTimeSettingPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            final Calendar c = Calendar.getInstance();
                            int hour = c.get(Calendar.HOUR_OF_DAY);
                            int minute = c.get(Calendar.MINUTE);
                            // Opens at the current time in 24-hour format.
                            TimePickerDialog tpd = new TimePickerDialog(ConfigurationCLOUD_750LTEActMain.this, PTA_Application.getDateTimePickerTheme(), timeSetlistener, hour, minute, true);
                            tpd.setTitle(getString(R.string.set_time));
                            tpd.show();
                            return true;
                        }
                    });
                    mTimeSettingPreferene.setEnabled(false);
                    fw_sub2.addPreference(mTimeSettingPreferene);

                    mGMTSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
                    mGMTSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
                    mGMTSettingEnableCheckBox.setKey("GpsSync");
                    title = getString(R.string.sync_with_gps_time);
                    mGMTSettingEnableCheckBox.setTitle(title);
                    mGMTSettingEnableCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            subTimeSettingUIUpdate(false, true);
                            return true;
                        }
                    });
                    fw_sub2.addPreference(mGMTSettingEnableCheckBox);

                    // Entry values are the strings written to Tab1 TimeZone. Loading and saving
                    // look them up with findIndexOfValue.
                    TimeZoneOffsetList = new CustomListPreference(this);
                    TimeZoneOffsetList.setLayoutResource(R.layout.custom_preference_sub);
                    TimeZoneOffsetList.setKey("TimeZoneOffset");
                    title = "GMT(" + getString(R.string.BASIC_SETTING_TITLE_TIMEZONE) + ")";
                    TimeZoneOffsetList.setTitle(title);
                    title = getString(R.string.gmt);
                    TimeZoneOffsetList.setSummary(title);
                    String list[] = getResources().getStringArray(R.array.time_zone_offset_list_750S);
                    TimeZoneOffsetList.setEntries(list);
                    String val[] = getResources().getStringArray(R.array.time_zone_offset_index_750S);
                    TimeZoneOffsetList.setEntryValues(val);
                    title = "GMT(" + getString(R.string.BASIC_SETTING_TITLE_TIMEZONE) + ")";
                    TimeZoneOffsetList.setDialogTitle(title);
                    fw_sub2.addPreference(TimeZoneOffsetList);

                    DaylightCheckBox = new BBCheckBoxPreference(this);
                    DaylightCheckBox.setLayoutResource(R.layout.custom_preference_sub);
                    DaylightCheckBox.setKey("Daylight");
                    title = getString(R.string.dst_set);
                    DaylightCheckBox.setTitle(title);
                    fw_sub2.addPreference(DaylightCheckBox);
                    fw_sub.addPreference(fw_sub2);
                }
                {
                    fw_sub2 = preferenceManager.createPreferenceScreen(this);
                    fw_sub2.setLayoutResource(R.layout.custom_preference_screen);
                    fw_sub2.setTitle(getString(R.string.video));
                    if (ENABLE_NIGHT_VISION || ENABLE_BRIGHTNESS)
                        fw_sub2.setSummary(getString(R.string.imagequality_nightvision_brightness));
                    else
                        fw_sub2.setSummary(getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE));

                    {
                        ImageSettingList = new CustomListPreference(this);
                        ImageSettingList.setLayoutResource(R.layout.custom_preference);
                        ImageSettingList.setKey("ImageSetting");
                        String title = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
                        ImageSettingList.setTitle(title);
                        // Display-only row with a fixed resolution summary.
                        String resolution = "FHD@60 + FHD@30";
                        ImageSettingList.setSummary(resolution);
                        ImageSettingList.setEnabled(false);
                        fw_sub2.addPreference(ImageSettingList);
                    }

                    if (ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
                        VideoQualityList = new CustomListPreference(this);
                        VideoQualityList.setLayoutResource(R.layout.custom_preference);
                        VideoQualityList.setKey("VideoQuality");
                        String title = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                        VideoQualityList.setTitle(title);
                        title = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                        VideoQualityList.setSummary(title);
                        String list[] = getResources().getStringArray(R.array.videoprofilequality_750_lte_list);
                        String val[] = getResources().getStringArray(R.array.videoprofilequality_750_lte_index);
                        // The first entry gets the extreme suffix. UpdateSummary adds the same
                        // suffix, so the summary matches the entry text.
                        list[0] = list[0] + " (" + getString(R.string.extreme) + ")";
                        VideoQualityList.setEntries(list);
                        VideoQualityList.setEntryValues(val);
                        title = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                        VideoQualityList.setDialogTitle(title);
                        // On older firmware each tap also shows the SD reset warning.
                        if (ENABLE_FORMAT_MESSAGE_SHOW) {
                            VideoQualityList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                @Override
                                public boolean onPreferenceClick(Preference preference) {
                                    String title = getString(R.string.sdcard_reset_warning);
                                    CustomDialog noticeDialog = new CustomDialog(ConfigurationCLOUD_750LTEActMain.this, 0, "", title, true, false);
                                    noticeDialog.show();
                                    return true;
                                }
                            });
                        }
                        fw_sub2.addPreference(VideoQualityList);
                    }
                    if (ENABLE_NIGHT_VISION) {
                        EnhancedNightVisionList = new CustomListPreference(this);
                        EnhancedNightVisionList.setLayoutResource(R.layout.custom_preference);
                        EnhancedNightVisionList.setKey("EnhancedNightVision");
                        String title = getString(R.string.enhanced_night_vision);
                        EnhancedNightVisionList.setTitle(title);
                        title = getString(R.string.enhanced_night_vision);
                        EnhancedNightVisionList.setSummary(title);
                        String list[] = getResources().getStringArray(R.array.enhanced_night_vision_list);
                        // The first two entries are relabelled from string resources as on
                        // (always) and on (parking mode only).
                        list[0] = getString(R.string.on) + "(" + getString(R.string.always) + ")";
                        list[1] = getString(R.string.on) + "(" + getString(R.string.parking_mode_only) + ")";
                        String val[] = getResources().getStringArray(R.array.enhanced_night_vision_index);
                        EnhancedNightVisionList.setEntries(list);
                        EnhancedNightVisionList.setEntryValues(val);
                        title = getString(R.string.enhanced_night_vision);
                        EnhancedNightVisionList.setDialogTitle(title);
                        fw_sub2.addPreference(EnhancedNightVisionList);
                    }
                    if (ENABLE_BRIGHTNESS) {
                        // Range 1 to 5 with default 3. The INI stores 0 to 4, so loading adds one
                        // and saving subtracts one.
                        BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
                        BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
                        BrightnessSeekBar.setKey("FrontBrightness");
                        String title;
                        if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                            title = getString(R.string.brightness_front);
                        } else {
                            title = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
                        }
                        BrightnessSeekBar.setTitle(title);
                        BrightnessSeekBar.setSummary(title);
                        BrightnessSeekBar.setDialogTitle(title);
                        BrightnessSeekBar.setPersistent(true);
                        fw_sub2.addPreference(BrightnessSeekBar);

                        if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                            BrightnessSeekBar_Rear = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
                            BrightnessSeekBar_Rear.setLayoutResource(R.layout.custom_preference);
                            BrightnessSeekBar_Rear.setKey("RearBrightness");
                            title = getString(R.string.brightness_rear);
                            BrightnessSeekBar_Rear.setTitle(title);
                            title = getString(R.string.brightness_rear);
                            BrightnessSeekBar_Rear.setSummary(title);
                            title = getString(R.string.brightness_rear);
                            BrightnessSeekBar_Rear.setDialogTitle(title);
                            BrightnessSeekBar_Rear.setPersistent(true);
                            fw_sub2.addPreference(BrightnessSeekBar_Rear);
                        }
                    }
                    fw_sub.addPreference(fw_sub2);
                }
                {
                    fw_sub2 = preferenceManager.createPreferenceScreen(this);
                    fw_sub2.setLayoutResource(R.layout.custom_preference_screen);
                    fw_sub2.setTitle(getString(R.string.recording));
                    fw_sub2.setSummary(getString(R.string.adjust_options));
                    {
                        NormalRecordCheckBox = new BBCheckBoxPreference(this);
                        NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                        NormalRecordCheckBox.setKey("NormalRecord");
                        String title = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
                        NormalRecordCheckBox.setTitle(title);
                        fw_sub2.addPreference(NormalRecordCheckBox);

                        // Either a plain checkbox or a three-position list, both under the
                        // AutoParking key. Recognised models set ENABLE_PARKING_TIME_LAPSE, so
                        // they get the list.
                        if (!ENABLE_PARKING_TIME_LAPSE) {
                            AutoParkingCheckBox = new BBCheckBoxPreference(this);
                            AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
                            AutoParkingCheckBox.setKey("AutoParking");
                            String title_auto_parking = getString(R.string.auto_parking_mode);
                            AutoParkingCheckBox.setTitle(title_auto_parking);
                            fw_sub2.addPreference(AutoParkingCheckBox);
                        } else {
                            ParkingModeRecordingList = new CustomListPreference(this);
                            ParkingModeRecordingList.setLayoutResource(R.layout.custom_preference);
                            ParkingModeRecordingList.setKey("AutoParking");

                            title = getString(R.string.parking_mode_recording);
                            ParkingModeRecordingList.setTitle(title);
                            title = getString(R.string.default_str);
                            ParkingModeRecordingList.setSummary(title);
                            String list[] = getResources().getStringArray(R.array.parking_mode_recording);
                            ParkingModeRecordingList.setEntries(list);
                            String vals[] = getResources().getStringArray(R.array.parking_mode_recording_value);
                            ParkingModeRecordingList.setEntryValues(vals);
                            title = getString(R.string.parking_mode_recording);
                            ParkingModeRecordingList.setDialogTitle(title);
                            fw_sub2.addPreference(ParkingModeRecordingList);
                        }

                        if (ENABLE_REAR_CAMERA_PARKING_MODE && ENABLE_REAR_CAMERA_FEATURE != 0){
                            RearCameraParkingModeSelectDialog = new RearCameraParkingModePreference(this, 0);
                            RearCameraParkingModeSelectDialog.setLayoutResource(R.layout.custom_preference);
                            RearCameraParkingModeSelectDialog.setKey("REAR_CAMERA_PARKING");
                            String title_rear_camera_parking_mode = getString(R.string.rear_camera_recording_parking_mode);
                            RearCameraParkingModeSelectDialog.setTitle(title_rear_camera_parking_mode);
                            String description_rear_camera_parking_mode = getString(R.string.rear_camera_recording_desc1);
                            RearCameraParkingModeSelectDialog.setSummary(description_rear_camera_parking_mode);
                            title_rear_camera_parking_mode = getString(R.string.rear_camera_recording_parking_mode);
                            RearCameraParkingModeSelectDialog.setDialogTitle(title_rear_camera_parking_mode);
                            RearCameraParkingModeSelectDialog.setPersistent(true);
                            fw_sub2.addPreference(RearCameraParkingModeSelectDialog);
                        }

                        if (ENABLE_GPS_RECORDING_SETTING) {
                            // Shows the description when the finger lifts and returns false, so
                            // the touch still reaches the normal checkbox handling.
                            View.OnTouchListener gpsOnTouchListener = new View.OnTouchListener() {
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (event.getAction() != MotionEvent.ACTION_UP)
                                        return false;

                                    String msg = getString(R.string.gps_location_d1);
                                    showCustomDialog("", msg);
                                    return false;
                                }
                            };
                            GPSRecordingCheckBox = new BBCheckBoxPreference(this, 0, true, gpsOnTouchListener);
                            GPSRecordingCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
                            GPSRecordingCheckBox.setKey("GPSRecord");
                            title = getString(R.string.gps_location_recording);
                            GPSRecordingCheckBox.setTitle(title);
                            String description = getString(R.string.gps_location_d1);
                            GPSRecordingCheckBox.setSummary(description);
                            fw_sub2.addPreference(GPSRecordingCheckBox);
                        }

                        VoiceRecordCheckBox = new BBCheckBoxPreference(this);
                        VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                        VoiceRecordCheckBox.setKey("VoiceRecord");
                        String title3 = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
                        VoiceRecordCheckBox.setTitle(title3);
                        fw_sub2.addPreference(VoiceRecordCheckBox);

                        DateDisplayCheckBox = new BBCheckBoxPreference(this);
                        DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
                        DateDisplayCheckBox.setKey("DateDisplay");
                        String title4 = getString(R.string.date_time_display);
                        DateDisplayCheckBox.setTitle(title4);
                        fw_sub2.addPreference(DateDisplayCheckBox);

                        SpeedUnitList = new CustomListPreference(this);
                        SpeedUnitList.setLayoutResource(R.layout.custom_preference);
                        SpeedUnitList.setKey("SpeedUnit");
                        String title5 = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
                        SpeedUnitList.setTitle(title5);
                        title5 = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
                        SpeedUnitList.setSummary(title5);
                        String list5[] = getResources().getStringArray(R.array.speedunit_list);
                        SpeedUnitList.setEntries(list5);
                        String val5[] = getResources().getStringArray(R.array.speedunit_index);
                        SpeedUnitList.setEntryValues(val5);
                        title5 = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
                        SpeedUnitList.setDialogTitle(title5);
                        fw_sub2.addPreference(SpeedUnitList);

                        // Shown disabled, with a fixed one-minute label and no entries.
                        NormalRecordTimeList = new CustomListPreference(this);
                        NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
                        NormalRecordTimeList.setKey("NormalRecordTime");
                        String title2 = getString(R.string.video_segment_length);
                        NormalRecordTimeList.setTitle(title2);
                        title2 = getString(R.string.min_1);
                        NormalRecordTimeList.setSummary(title2);
                        NormalRecordTimeList.setEnabled(false);
                        fw_sub2.addPreference(NormalRecordTimeList);

                        View.OnTouchListener eventOnTouchListener = new View.OnTouchListener() {
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() != MotionEvent.ACTION_UP)
                                    return false;

                                String msg = getString(R.string.lock_event_files_desc1);
                                showCustomDialog("", msg);
                                return false;
                            }
                        };
                        // Same description-on-lift touch handling as the GPS row.
                        LockEventFilesCheckBox = new BBCheckBoxPreference(this, 0, true, eventOnTouchListener);
                        LockEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
                        LockEventFilesCheckBox.setKey("LockEventFile");
                        String title6 = getString(R.string.lock_event_files);
                        LockEventFilesCheckBox.setTitle(title6);
                        title6 = getString(R.string.lock_event_files_desc1);
                        LockEventFilesCheckBox.setSummary(title6);
                        fw_sub2.addPreference(LockEventFilesCheckBox);

                        // Only meaningful with locking on; the loader and the lock listener keep
                        // its enabled state in step.
                        OverwriteLockedEventFilesCheckBox = new BBCheckBoxPreference(this);
                        OverwriteLockedEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_sub);
                        OverwriteLockedEventFilesCheckBox.setKey("OverwriteLockedEventFile");
                        String title7 = getString(R.string.overwrite_new_event_files);
                        OverwriteLockedEventFilesCheckBox.setTitle(title7);
                        fw_sub2.addPreference(OverwriteLockedEventFilesCheckBox);

                        FrontCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
                        FrontCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                        FrontCameraRotateRecordCheckBox.setKey("FrontRotate");
                        String title8 = getString(R.string.front_camera_rotation);
                        FrontCameraRotateRecordCheckBox.setTitle(title8);
                        fw_sub2.addPreference(FrontCameraRotateRecordCheckBox);

                        // Rear rotation follows ENABLE_REAR_CAMERA_FEATURE: 1 gives a checkbox, 2
                        // a list and 0 no row. Both variants use the RearRec key.
                        if (ENABLE_REAR_CAMERA_FEATURE == 1) {
                            RearCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
                            RearCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                            RearCameraRotateRecordCheckBox.setKey("RearRec");
                            String title9 = getString(R.string.rear_camera_rotation);
                            RearCameraRotateRecordCheckBox.setTitle(title9);
                            fw_sub2.addPreference(RearCameraRotateRecordCheckBox);
                        } else if (ENABLE_REAR_CAMERA_FEATURE == 2) {
                            RearCameraRotateRecordList = new CustomListPreference(this);
                            RearCameraRotateRecordList.setLayoutResource(R.layout.custom_preference);
                            RearCameraRotateRecordList.setKey("RearRec");
                            String title10 = getString(R.string.rear_camera_orientation);
                            RearCameraRotateRecordList.setTitle(title10);
                            title10 = getString(R.string.default_str);
                            RearCameraRotateRecordList.setSummary(title10);
                            String list10[] = getResources().getStringArray(R.array.rear_camera_orientation);
                            RearCameraRotateRecordList.setEntries(list10);
                            String val10[] = getResources().getStringArray(R.array.rear_camera_orientation_value);
                            RearCameraRotateRecordList.setEntryValues(val10);
                            title10 = getString(R.string.rear_camera_orientation);
                            RearCameraRotateRecordList.setDialogTitle(title10);
                            fw_sub2.addPreference(RearCameraRotateRecordList);
                        }
                    }
                    fw_sub.addPreference(fw_sub2);
                }

            }
            fw_root.addPreference(fw_sub);

            //감도
            fw_sub = preferenceManager.createPreferenceScreen(this);
            fw_sub.setLayoutResource(R.layout.custom_preference_screen_main);
            fw_sub.setTitle(getString(R.string.sensitivity));
            fw_sub.setSummary(getString(R.string.gsensor_motion_detection));
            fw_sub.setIcon(R.drawable.img_setting_sensitivity);
            {
                fw_sub2 = preferenceManager.createPreferenceScreen(this);
                fw_sub2.setLayoutResource(R.layout.custom_preference_screen);
                fw_sub2.setTitle(getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));

                // The G-sensor bars run 0 to 10 with default 0. They persist in shared preferences
                // under their keys, and onSharedPreferenceChanged copies each change into Tab2.
                NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
                NormalGSensorTopBottomSeekBar.setLayoutResource(R.layout.custom_seekbar_preference);
                NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
                String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                NormalGSensorTopBottomSeekBar.setTitle(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                NormalGSensorTopBottomSeekBar.setSummary(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                NormalGSensorTopBottomSeekBar.setDialogTitle(title);
                NormalGSensorTopBottomSeekBar.setPersistent(true);
                fw_sub2.addPreference(NormalGSensorTopBottomSeekBar);

                NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
                NormalGSensorLeftRightSeekBar.setLayoutResource(R.layout.custom_seekbar_preference);
                NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                NormalGSensorLeftRightSeekBar.setTitle(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                NormalGSensorLeftRightSeekBar.setSummary(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                NormalGSensorLeftRightSeekBar.setDialogTitle(title);
                NormalGSensorLeftRightSeekBar.setPersistent(true);
                fw_sub2.addPreference(NormalGSensorLeftRightSeekBar);

                NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
                NormalGSensorFrontBackSeekBar.setLayoutResource(R.layout.custom_preference);
                NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                NormalGSensorFrontBackSeekBar.setTitle(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                NormalGSensorFrontBackSeekBar.setSummary(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                NormalGSensorFrontBackSeekBar.setDialogTitle(title);
                NormalGSensorFrontBackSeekBar.setPersistent(true);
                fw_sub2.addPreference(NormalGSensorFrontBackSeekBar);
                fw_sub.addPreference(fw_sub2);
            }
            {
                fw_sub2 = preferenceManager.createPreferenceScreen(this);
                fw_sub2.setLayoutResource(R.layout.custom_preference_screen);
                fw_sub2.setTitle(getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR));
                ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
                ParkingGSensorTopBottomSeekBar.setLayoutResource(R.layout.custom_preference);
                ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
                String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                ParkingGSensorTopBottomSeekBar.setTitle(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                ParkingGSensorTopBottomSeekBar.setSummary(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                ParkingGSensorTopBottomSeekBar.setDialogTitle(title);
                ParkingGSensorTopBottomSeekBar.setPersistent(true);
                fw_sub2.addPreference(ParkingGSensorTopBottomSeekBar);

                ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
                ParkingGSensorLeftRightSeekBar.setLayoutResource(R.layout.custom_preference);
                ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                ParkingGSensorLeftRightSeekBar.setTitle(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                ParkingGSensorLeftRightSeekBar.setSummary(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                ParkingGSensorLeftRightSeekBar.setDialogTitle(title);
                ParkingGSensorLeftRightSeekBar.setPersistent(true);
                fw_sub2.addPreference(ParkingGSensorLeftRightSeekBar);

                ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
                ParkingGSensorFrontBackSeekBar.setLayoutResource(R.layout.custom_preference);
                ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                ParkingGSensorFrontBackSeekBar.setTitle(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                ParkingGSensorFrontBackSeekBar.setSummary(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                ParkingGSensorFrontBackSeekBar.setDialogTitle(title);
                ParkingGSensorFrontBackSeekBar.setPersistent(true);
                fw_sub2.addPreference(ParkingGSensorFrontBackSeekBar);
                fw_sub.addPreference(fw_sub2);
            }
            {
                fw_sub2 = preferenceManager.createPreferenceScreen(this);
                fw_sub2.setLayoutResource(R.layout.custom_preference_screen);
                fw_sub2.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));
                // The motion bar runs 0 to 5 with default 2 and is saved the same way as the
                // G-sensor bars.
                MotionDetectionSeekBar = new SeekBarPreference(this, 0, 5, 2, insensitive_str, sensitive_str);
                MotionDetectionSeekBar.setLayoutResource(R.layout.custom_preference);
                MotionDetectionSeekBar.setKey("MOTIONSENSOR");
                String title = getString(R.string.SENSITIVITY_SETTING_MOD);
                MotionDetectionSeekBar.setTitle(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                MotionDetectionSeekBar.setSummary(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
                MotionDetectionSeekBar.setDialogTitle(title);
                MotionDetectionSeekBar.setPersistent(true);
                fw_sub2.addPreference(MotionDetectionSeekBar);

                if(ENABLE_MOTION_DETECTION_REGION) {
                    // Receives the camera address, the port and the rear-camera flag.
                    // InitDynamicPreference later hands it the stored region strings.
                    MotionRegionPreference = new MotionDetectionRegionPreference(this);
                    MotionRegionPreference.setLayoutResource(R.layout.custom_preference);
                    MotionRegionPreference.setWifiIpStr(mWifiIpStr, mWifiPortVal);
                    MotionRegionPreference.setRearCameraFeature((ENABLE_REAR_CAMERA_FEATURE != 0));
                    String title_MotionDetectSelectDialog = getString(R.string.select_detection_region);
                    MotionRegionPreference.setTitle(title_MotionDetectSelectDialog);
                    MotionRegionPreference.setDialogTitle(title_MotionDetectSelectDialog, true);
                    MotionRegionPreference.setSummary("");
                    fw_sub2.addPreference(MotionRegionPreference);
                }
                fw_sub.addPreference(fw_sub2);
            }
            fw_root.addPreference(fw_sub);

            //시스템
            fw_sub = preferenceManager.createPreferenceScreen(this);
            fw_sub.setLayoutResource(R.layout.custom_preference_screen_main);
            fw_sub.setTitle(getString(R.string.system));
            fw_sub.setSummary(getString(R.string.system_setting_subtitle_900s));
            fw_sub.setIcon(R.drawable.img_setting_others);
            {
                fw_sub2 = preferenceManager.createPreferenceScreen(this);
                fw_sub2.setLayoutResource(R.layout.custom_preference_screen);
                fw_sub2.setTitle(getString(R.string.led));
                fw_sub2.setSummary(getString(R.string.led));
                {
                    // Only the record-state LED has a key. The other LED boxes have none, so they
                    // are not persisted in shared preferences and reach the INI only through their
                    // change listeners.
                    LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
                    LEDRecordStateCheckBox.setKey("RECLED");
                    String title;
                    title = getString(R.string.led_rec_status);
                    LEDRecordStateCheckBox.setTitle(title);
                    fw_sub2.addPreference(LEDRecordStateCheckBox);

                    LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
                    if (ENABLE_REAR_CAMERA_FEATURE != 0)
                        title = getString(R.string.led_front_normal);
                    else
                        title = getString(R.string.led_security_noraml);
                    LEDNormalModeColorCheckBox.setTitle(title);
                    fw_sub2.addPreference(LEDNormalModeColorCheckBox);

                    LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
                    if (ENABLE_REAR_CAMERA_FEATURE != 0)
                        title = getString(R.string.led_front_park);
                    else
                        title = getString(R.string.led_security_park);
                    LEDParkingModeColorCheckBox.setTitle(title);
                    fw_sub2.addPreference(LEDParkingModeColorCheckBox);

                    if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                        LEDRearCheckBox = new BBCheckBoxPreference(this);
                        title = getString(R.string.led_rear_security);
                        LEDRearCheckBox.setTitle(title);
                        fw_sub2.addPreference(LEDRearCheckBox);

                    }

                    if(ENABLE_LED_BLUETOOTH) {
                        LEDBluetoothCheckBox = new BBCheckBoxPreference(this);
                        title = getString(R.string.s_bluetooth_parking_mode);
                        LEDBluetoothCheckBox.setTitle(title);
                        fw_sub2.addPreference(LEDBluetoothCheckBox);
                    }

                    if (ENABLE_LED_LTE_CHECK) {
                        LEDLTECheckBox = new BBCheckBoxPreference(this);
                        title = getString(R.string.led_lte_park);
                        LEDLTECheckBox.setTitle(title);
                        fw_sub2.addPreference(LEDLTECheckBox);
                    }

                    LEDWifiCheckBox = new BBCheckBoxPreference(this);
                    title = getString(R.string.led_wifi_park);
                    LEDWifiCheckBox.setTitle(title);
                    fw_sub2.addPreference(LEDWifiCheckBox);
                }
                fw_sub.addPreference(fw_sub2);
            }
            {
                // SpacePreference rows act as separators.
                fw_sub.addPreference(new SpacePreference(this, "", ""));
            }

            {
                // Proximity sensor list; its entry value is the Tab3 PSENSOR number.
                if (ENABLE_PSENSOR_FEATURE) {
                    PSensorSettingList = new CustomListPreference(this);
                    PSensorSettingList.setLayoutResource(R.layout.custom_preference);
                    PSensorSettingList.setKey("PSENSOR");
                    String title = getString(R.string.proximity_sensor);
                    PSensorSettingList.setTitle(title);
                    PSensorSettingList.setSummary(title);
                    String list[] = getResources().getStringArray(R.array.psensor_feature_750lte_list);
                    String val[] = getResources().getStringArray(R.array.psensor_feature_750lte_index);
                    PSensorSettingList.setEntries(list);
                    PSensorSettingList.setEntryValues(val);
                    PSensorSettingList.setDialogTitle(title);
                    fw_sub.addPreference(PSensorSettingList);

                    fw_sub.addPreference(new SpacePreference(this, "", ""));
                }
            }

            {
                fw_sub2 = preferenceManager.createPreferenceScreen(this);
                fw_sub2.setLayoutResource(R.layout.custom_preference_screen);
                fw_sub2.setTitle(getString(R.string.ETCETERA_SETTING_SPEAKER));
                fw_sub2.setSummary(getString(R.string.adjust_selections));
                {
                    StartGuideCheckBox = new BBCheckBoxPreference(this);
                    StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
                    StartGuideCheckBox.setKey("STARTVOICE");
                    String title = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
                    StartGuideCheckBox.setTitle(title);
                    fw_sub2.addPreference(StartGuideCheckBox);

                    NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
                    NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
                    NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
                    String title2 = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
                    NormalRecordStartCheckBox.setTitle(title2);
                    fw_sub2.addPreference(NormalRecordStartCheckBox);

                    EventRecordStartCheckBox = new BBCheckBoxPreference(this);
                    EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
                    EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
                    String title3 = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
                    EventRecordStartCheckBox.setTitle(title3);
                    fw_sub2.addPreference(EventRecordStartCheckBox);

                    RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
                    RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
                    RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
                    String title4 = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
                    RecordModeChangeCheckBox.setTitle(title4);
                    fw_sub2.addPreference(RecordModeChangeCheckBox);

                    // The settings-changed voice exists only on second-renewal firmware.
                    if (ENABLE_SECOND_RENEWAL_FUNCTION) {
                        SettingsChangedCheckBox = new BBCheckBoxPreference(this);
                        SettingsChangedCheckBox.setLayoutResource(R.layout.custom_preference);
                        SettingsChangedCheckBox.setKey("CHANGECONFIGVOICE");
                        String title7 = getString(R.string.settings_have_been_changed);
                        SettingsChangedCheckBox.setTitle(title7);
                        fw_sub2.addPreference(SettingsChangedCheckBox);
                    }

                    FinishGuideCheckBox = new BBCheckBoxPreference(this);
                    FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
                    FinishGuideCheckBox.setKey("ENDVOICE");
                    String title5 = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
                    FinishGuideCheckBox.setTitle(title5);
                    fw_sub2.addPreference(FinishGuideCheckBox);

                    if (ENABLE_SPEED_ALERT_FEATURE) {
                        SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
                        SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                        SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
                        String title6 = getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE);
                        SpeedAlertVoiceCheckBox.setTitle(title6);
                        fw_sub2.addPreference(SpeedAlertVoiceCheckBox);
                    }
                    if (ENABLE_SECOND_RENEWAL_FUNCTION) {
                        AccelerationAlertAlertCheckBox = new BBCheckBoxPreference(this);
                        AccelerationAlertAlertCheckBox.setLayoutResource(R.layout.custom_preference);
                        AccelerationAlertAlertCheckBox.setKey("ACCELERATIONVOICE");
                        String title7 = getString(R.string.acceleration_alert_beep);
                        AccelerationAlertAlertCheckBox.setTitle(title7);
                        fw_sub2.addPreference(AccelerationAlertAlertCheckBox);

                        HarshBrakingAlertCheckBox = new BBCheckBoxPreference(this);
                        HarshBrakingAlertCheckBox.setLayoutResource(R.layout.custom_preference);
                        HarshBrakingAlertCheckBox.setKey("HARSHBRAKINGVOICE");
                        String title8 = getString(R.string.harsh_braking_alert_beep);
                        HarshBrakingAlertCheckBox.setTitle(title8);
                        fw_sub2.addPreference(HarshBrakingAlertCheckBox);

                        SharpTurnAlertCheckBox = new BBCheckBoxPreference(this);
                        SharpTurnAlertCheckBox.setLayoutResource(R.layout.custom_preference);
                        SharpTurnAlertCheckBox.setKey("SHARPTURNVOICE");
                        String title9 = getString(R.string.sharp_turn_alert_beep);
                        SharpTurnAlertCheckBox.setTitle(title9);
                        fw_sub2.addPreference(SharpTurnAlertCheckBox);
                    }
                    if (ENABLE_PARKING_VOICE_EVENT) {
                        ParkingEventVoiceCheckBox = new BBCheckBoxPreference(this);
                        ParkingEventVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                        ParkingEventVoiceCheckBox.setKey("PARKINGEVENTVOICE");
                        String title10 = getString(R.string.impact_detected_in_parking_mode);
                        ParkingEventVoiceCheckBox.setTitle(title10);
                        fw_sub2.addPreference(ParkingEventVoiceCheckBox);
                    }

                    if (ENABLE_CLOUD_VOICE_ALARM_FEATURE) {
                        CloudVoiceCheckBox = new BBCheckBoxPreference(this);
                        CloudVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                        CloudVoiceCheckBox.setKey("CLOUDVOICE");
                        String title10 = getString(R.string.ETCETERA_SETTING_CONF_CLOUDVOICE);
                        CloudVoiceCheckBox.setTitle(title10);
                        fw_sub2.addPreference(CloudVoiceCheckBox);
                    }
                }
                fw_sub.addPreference(fw_sub2);
            }
            {
                // Volume bar from 0 to 5, persisted under VOLUME and copied into Tab3 by
                // onSharedPreferenceChanged.
                VolumeSeekBar = new SeekBarPreference(this, 0, 5, 0, quieter_str, louder_str);
                VolumeSeekBar.setLayoutResource(R.layout.custom_preference);
                VolumeSeekBar.setKey("VOLUME");
                String title = getString(R.string.ETCETERA_SETTING_VOLUME);
                VolumeSeekBar.setTitle(title);
                title = getString(R.string.ETCETERA_SETTING_VOLUME);
                VolumeSeekBar.setSummary(title);
                title = getString(R.string.ETCETERA_SETTING_VOLUME);
                VolumeSeekBar.setDialogTitle(title);
                VolumeSeekBar.setPersistent(true);
                fw_sub.addPreference(VolumeSeekBar);
            }
            {
                fw_sub.addPreference(new SpacePreference(this, "", ""));
            }

            {
                mScheduleRebootCheckBox = new BBCheckBoxPreference(this);
                mScheduleRebootCheckBox.setLayoutResource(R.layout.custom_preference);
                mScheduleRebootCheckBox.setKey("ScheduledReboot");
                String title7 = getString(R.string.scheduled_reboot);
                mScheduleRebootCheckBox.setTitle(title7);
                // The click listener runs after the box toggles, so the time list's enabled state
                // follows the new check state.
                mScheduleRebootCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        if(mScheduleRebootCheckBox.isChecked())
                            mScheduleRebootTimeList.setEnabled(true);
                        else
                            mScheduleRebootTimeList.setEnabled(false);
                        return true;
                    }
                });

                fw_sub.addPreference(mScheduleRebootCheckBox);

                // The loader treats the stored value as an hour from 1 to 24 and selects index
                // hour minus one; the listener writes the entry value.
                mScheduleRebootTimeList = new CustomListPreference(this);
                mScheduleRebootTimeList.setLayoutResource(R.layout.custom_preference_sub);
                mScheduleRebootTimeList.setKey("ScheduledRebootTime");
                mScheduleRebootTimeList.setTitle(getString(R.string.set_time));
                mScheduleRebootTimeList.setSummary(getString(R.string.set_time));
                String[] list = getResources().getStringArray(R.array.rebook_time_list);
                mScheduleRebootTimeList.setEntries(list);
                String[] val = getResources().getStringArray(R.array.rebook_time_value);
                mScheduleRebootTimeList.setEntryValues(val);
                String title = getString(R.string.set_time);
                mScheduleRebootTimeList.setDialogTitle(title);

                fw_sub.addPreference(mScheduleRebootTimeList);
            }
            // Advanced DMS firmware gets a unit list, a speed alert and three threshold popups,
            // each given its ranges and defaults. Otherwise the legacy speed alert and the three
            // hard-event checkboxes are built.
            if (ENABLE_DMS_SETTING_ADVANCEMENT) {
                fw_sub.addPreference(new SpacePreference(this, getString(R.string.s_reckless_driving),""));
                mRecklessDrivingUnitList = new CustomListPreference(this);
                mRecklessDrivingUnitList.setLayoutResource(R.layout.custom_preference_sub);
                mRecklessDrivingUnitList.setKey("EventSpeedUnit");
                mRecklessDrivingUnitList.setTitle(getString(R.string.s_reckless_driving_unit));
                mRecklessDrivingUnitList.setSummary(getString(R.string.s_reckless_driving_unit));
                String[] list = getResources().getStringArray(R.array.reckless_driving_unit_list);
                mRecklessDrivingUnitList.setEntries(list);
                String[] val = getResources().getStringArray(R.array.reckless_driving_unit_index);
                mRecklessDrivingUnitList.setEntryValues(val);
                mRecklessDrivingUnitList.setDialogTitle(getString(R.string.s_reckless_driving_unit));
                fw_sub.addPreference(mRecklessDrivingUnitList);

                mRecklessDrivingSpeedAlertDialog = new RecklessDrivingSpeedAlertPreference(this, 0);
                mRecklessDrivingSpeedAlertDialog.setKey("SPEEDALERT");
                String title_speed_alert_setting = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                mRecklessDrivingSpeedAlertDialog.setTitle(title_speed_alert_setting);
                title_speed_alert_setting = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                mRecklessDrivingSpeedAlertDialog.setSummary(title_speed_alert_setting);
                title_speed_alert_setting = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                mRecklessDrivingSpeedAlertDialog.setDialogTitle(title_speed_alert_setting);
                mRecklessDrivingSpeedAlertDialog.setPersistent(true);
                mRecklessDrivingSpeedAlertDialog.setDefaultValue(100, 62);
                fw_sub.addPreference(mRecklessDrivingSpeedAlertDialog);

                mHardAccererationPopupPreference = new RecklessDrivingSetPreference(this);
                String title = getString(R.string.acceleration);
                mHardAccererationPopupPreference.setTitle(title);
                String description = getString(R.string.acceleration);
                mHardAccererationPopupPreference.setSummary(description);
                mHardAccererationPopupPreference.setTitleAndMessage(getString(R.string.acceleration), getString(R.string.s_hard_acceleration_set_msg));
                mHardAccererationPopupPreference.setMinMaxValue(10, 60, 6, 37);
                mHardAccererationPopupPreference.setDefaultValue(11,7);
                fw_sub.addPreference(mHardAccererationPopupPreference);

                mHardBrakingPopupPreference = new RecklessDrivingSetPreference(this);
                title = getString(R.string.harsh_braking);
                mHardBrakingPopupPreference.setTitle(title);
                description = getString(R.string.harsh_braking);
                mHardBrakingPopupPreference.setSummary(description);
                mHardBrakingPopupPreference.setTitleAndMessage(getString(R.string.harsh_braking), getString(R.string.s_hard_braking_set_msg));
                mHardBrakingPopupPreference.setMinMaxValue(10, 50, 6, 31);
                mHardBrakingPopupPreference.setDefaultValue(13,8);
                fw_sub.addPreference(mHardBrakingPopupPreference);

                mHardCorneringPopupPreference = new RecklessDrivingSetPreference(this);
                title = getString(R.string.sharp_turn);
                mHardCorneringPopupPreference.setTitle(title);
                description = getString(R.string.sharp_turn);
                mHardCorneringPopupPreference.setSummary(description);
                mHardCorneringPopupPreference.setTitleAndMessage(getString(R.string.sharp_turn), getString(R.string.s_hard_cornering_set_msg));
                mHardCorneringPopupPreference.setMinMaxValue(10, 50, 6, 31);
                mHardCorneringPopupPreference.setDefaultValue(15,9);
                fw_sub.addPreference(mHardCorneringPopupPreference);
            } else {
                // Legacy branch: the speed alert dialog is keyed SENS_SPEEDALERT, and its value
                // combines the mode and both limits.
                fw_sub.addPreference(new SpacePreference(this, "", ""));

                if (ENABLE_SPEED_ALERT_FEATURE) {
                    SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
                    SpeedAlertDialog.setLayoutResource(R.layout.custom_preference);
                    SpeedAlertDialog.setKey("SENS_SPEEDALERT");
                    String title2 = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                    SpeedAlertDialog.setTitle(title2);
                    title2 = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                    SpeedAlertDialog.setSummary(title2);
                    title2 = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                    SpeedAlertDialog.setDialogTitle(title2);
                    SpeedAlertDialog.setPersistent(true);
                    fw_sub.addPreference(SpeedAlertDialog);
                }
                if (ENABLE_HARD_ACCELERATION_SETTINE) {
                    mHardAccererationCheckBox = new BBCheckBoxPreference(this, true);
                    mHardAccererationCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
                    mHardAccererationCheckBox.setKey("HardAcceleration");
                    String title3 = getString(R.string.acceleration);
                    mHardAccererationCheckBox.setTitle(title3);
                    title3 = getString(R.string.s_hard_acceleration_set_msg);
                    mHardAccererationCheckBox.setSummary(title3);
                    fw_sub.addPreference(mHardAccererationCheckBox);

                    mHardBrakingCheckBox = new BBCheckBoxPreference(this, true);
                    mHardBrakingCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
                    mHardBrakingCheckBox.setKey("HardBraking");
                    title3 = getString(R.string.harsh_braking);
                    mHardBrakingCheckBox.setTitle(title3);
                    title3 = getString(R.string.s_hard_braking_set_msg);
                    mHardBrakingCheckBox.setSummary(title3);
                    fw_sub.addPreference(mHardBrakingCheckBox);

                    mHardCorneringCheckBox = new BBCheckBoxPreference(this, true);
                    mHardCorneringCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
                    mHardCorneringCheckBox.setKey("HardCornering");
                    title3 = getString(R.string.sharp_turn);
                    mHardCorneringCheckBox.setTitle(title3);
                    title3 = getString(R.string.s_hard_cornering_set_msg);
                    mHardCorneringCheckBox.setSummary(title3);
                    fw_sub.addPreference(mHardCorneringCheckBox);
                }
            }
            {
                fw_sub.addPreference(new SpacePreference(this, "", ""));
            }
            // Seamless pairing switch, present only when onCreate allowed it for this model and
            // firmware.
            if(ENABLE_BT_PAIR_SETTINE) {
                BTPairEnableCheckBox = new BBCheckBoxPreference(this, true);
                BTPairEnableCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
                BTPairEnableCheckBox.setKey("BTPair");
                String title3 = getString(R.string.s_seamless_pairing);
                BTPairEnableCheckBox.setTitle(title3);
                title3 = getString(R.string.s_when_off_connecting_camera_by_seamless_pairing_is_disabled);
                BTPairEnableCheckBox.setSummary(title3);
                fw_sub.addPreference(BTPairEnableCheckBox);

                fw_sub.addPreference(new SpacePreference(this, "", ""));
            }
            {
                // User info text, saved to Tab3 userString by its change listener.
                if (ENABLE_USER_INFO_FEATURE) {
                    mUserInfoDialog = new UserInfoDialog(this, "");
                    mUserInfoDialog.setLayoutResource(R.layout.custom_preference);
                    mUserInfoDialog.setKey("USER_INFO_TEXT");
                    String title = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
                    mUserInfoDialog.setTitle(title);
                    title = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
                    mUserInfoDialog.setSummary(title);
                    title = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
                    mUserInfoDialog.setDialogTitle(title);
                    mUserInfoDialog.setPersistent(true);
                    mUserInfoDialog.setEnableSmallLetter(true);
                    fw_sub.addPreference(mUserInfoDialog);
                }
            }

            if(ENABLE_SD_CARD_FORMAT) {
                mSDCardFormatPreferene = new CustomPreference(this, true);
                mSDCardFormatPreferene.setTitle(getString(R.string.s_micro_sd_card_format));
                mSDCardFormatPreferene.setLayoutResource(R.layout.custom_preference);
                mSDCardFormatPreferene.setTitleColor(getResources().getColor(R.color.red1));
                // Asks for confirmation first. On format, a posted runnable shows a loading dialog
                // that cannot be cancelled, while startSDCardFormat runs on its own thread and
                // later dismisses that dialog.
                mSDCardFormatPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        View.OnClickListener l = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Posting defers the dialog to the next pass of the message loop.
                                // startSDCardFormat starts at once, and its result arrives at
                                // least three seconds later.
                                Handler handler = new Handler();
                                handler.post(new Runnable() {
                                    public void run() {
                                        mProgressDialog = new CustomLoadingDialog(ConfigurationCLOUD_750LTEActMain.this);
                                        mProgressDialog.setBackground(getResources().getColor(R.color.popup_alpha_bg));
                                        mProgressDialog.setMessage(getString(R.string.s_formatting));
                                        mProgressDialog.setCancelable(false);
                                        mProgressDialog.show();
                                    }
                                });
                                startSDCardFormat();
                            }
                        };
                        String title = getString(R.string.s_micro_sd_card_format);
                        String message = getString(R.string.s_sdcard_format_message1);

                        CustomDialog d = new CustomDialog(ConfigurationCLOUD_750LTEActMain.this, 0, title, message, l, true);
                        d.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel);
                        d.setButtonText(getString(R.string.s_format), getString(R.string.str_no));
                        d.show();
                        return true;
                    }
                });

                fw_sub.addPreference(mSDCardFormatPreferene);
            }

            fw_root.addPreference(fw_sub);

            fw_sub = preferenceManager.createPreferenceScreen(this);
            fw_sub.setLayoutResource(R.layout.custom_preference_screen_main);
            fw_sub.setTitle(getString(R.string.lte_wifi));
            fw_sub.setSummary(getString(R.string.AUTH_SETTING_DESCRIPTION) + " ," + getString(R.string.lte));
            fw_sub.setIcon(R.drawable.img_setting_wifiud);
            {
                // Hotspot credentials, loaded from and saved to the Wifi section. The SSID must be
                // 5 to 32 characters and the password 8 to 32.
                mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
                mAPAuthConfiguration.setAuthMode(1);
                mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
                mAPAuthConfiguration.setWifiSSIDLimit(5, 32);
                mAPAuthConfiguration.setWifiPasswordLimit(8, 32, true);
                mAPAuthConfiguration.setWifiSSIDMultiLanguage(true);
                String title = getString(R.string.wifi_login_credentials);
                mAPAuthConfiguration.setTitle(title);
                mAPAuthConfiguration.setDialogTitle(title, true);

                title = getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
                mAPAuthConfiguration.setSummary(title);
                fw_sub.addPreference(mAPAuthConfiguration);
            }

            {
                if(ENABLE_WIFI_BAND_SELECT) {
                    WifiBandSelectList = new CustomListPreference(this);
                    WifiBandSelectList.setLayoutResource(R.layout.custom_preference);
                    WifiBandSelectList.setKey("WiFiBand");

                    String title = getString(R.string.wifi_band);
                    WifiBandSelectList.setTitle(title);

                    title = getString(R.string.wifi_band);
                    WifiBandSelectList.setSummary(title);

                    String list[] = getResources().getStringArray(R.array.wifi_band_select);
                    String val[] = getResources().getStringArray(R.array.wifi_band_select_value);
                    WifiBandSelectList.setEntries(list);
                    WifiBandSelectList.setEntryValues(val);
                    title = getString(R.string.wifi_band);
                    WifiBandSelectList.setDialogTitle(title);
                    fw_sub.addPreference(WifiBandSelectList);
                }

                OnWifiSleepModeCheckBox = new BBCheckBoxPreference(this);
                OnWifiSleepModeCheckBox.setLayoutResource(R.layout.custom_preference);
                OnWifiSleepModeCheckBox.setKey("WifiSleepMode");
                String title = getString(R.string.WIFI_SETTING_CONF_SLEEPMODE);
                OnWifiSleepModeCheckBox.setTitle(title);
                title = getString(R.string.WIFI_SETTING_CONF_SLEEPMODE_SUMMARY);
                OnWifiSleepModeCheckBox.setSummary(title);
                fw_sub.addPreference(OnWifiSleepModeCheckBox);



                // LTE switch; a missing onstart_LTE value loads as on.
                OnLTEActivationCheckBox = new BBCheckBoxPreference(this);
                OnLTEActivationCheckBox.setLayoutResource(R.layout.custom_preference);
                OnLTEActivationCheckBox.setKey("LTEActivation");
                title = getString(R.string.lte);
                OnLTEActivationCheckBox.setTitle(title);
                title = getString(R.string.lte);
                OnLTEActivationCheckBox.setSummary(title);
                fw_sub.addPreference(OnLTEActivationCheckBox);

            }
            fw_root.addPreference(fw_sub);

            fw_sub = preferenceManager.createPreferenceScreen(this);
            fw_sub.setLayoutResource(R.layout.custom_preference_screen_main);
            fw_sub.setTitle(getString(R.string.cloud));

            // The summary text depends on the firmware generation.
            if(!ENABLE_SECOND_RENEWAL_FUNCTION)
                fw_sub.setSummary(getString(R.string.CLOUD_SETTING_DESCRIPTION));
            else
                fw_sub.setSummary(getString(R.string.cloud_on_off_network_settings));

            fw_sub.setIcon(R.drawable.img_setting_cloud);
            {
                // The cloud switch and the cloud hotspot editor appear together. The editor
                // receives the link and the config and firmware versions parsed as floats.
                if (ENABLE_CLOUD_AP_AUTH_CONFIGURATION) {
                    OnCloudServiceCheckBox = new BBCheckBoxPreference(this);
                    OnCloudServiceCheckBox.setKey("CloudService");
                    String title = getString(R.string.CLOUD_SETTING_CONF_USE_SERVICE);
                    OnCloudServiceCheckBox.setTitle(title);
                    fw_sub.addPreference(OnCloudServiceCheckBox);

                    mCloudAPAuthConfiguration = new CloudAPAuthConfigurationPreference(this, null, mCommuManager);
                    mCloudAPAuthConfiguration.setLayoutResource(R.layout.custom_preference_screen);
                    mCloudAPAuthConfiguration.setAuthMode(2);
                    String title3 = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_TITLE_LOGIN);
                    mCloudAPAuthConfiguration.setTitle(title3);
                    mCloudAPAuthConfiguration.setDialogTitle(title3, true);
                    title = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_DESC_LOGIN);
                    mCloudAPAuthConfiguration.setSummary(title);
                    mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));
                    mCloudAPAuthConfiguration.setFirmwareVersion(Float.parseFloat(mFWVersionName));
                    mCloudAPAuthConfiguration.setModelName(mFWModelName);
                    mCloudAPAuthConfiguration.setCloudSSIDLimit(0, 32);
                    mCloudAPAuthConfiguration.setCloudPasswordLimit(0, 32);
                    mCloudAPAuthConfiguration.setCloudSSIDMultiLanguage(true);
                    fw_sub.addPreference(mCloudAPAuthConfiguration);
                }
            }

            // Older firmware gets the cloud alarm submenu; second-renewal firmware drops it.
            if(!ENABLE_SECOND_RENEWAL_FUNCTION) {
                fw_sub2 = preferenceManager.createPreferenceScreen(this);
                fw_sub2.setLayoutResource(R.layout.custom_preference_screen);
                fw_sub2.setTitle(getString(R.string.CLOUD_SETTING_ALARM));
                fw_sub2.setSummary(getString(R.string.CLOUD_SETTING_ALARM_INFO));
                {
                    AlarmManualCheckBox = new BBCheckBoxPreference(this);
                    AlarmManualCheckBox.setLayoutResource(R.layout.custom_preference);
                    AlarmManualCheckBox.setKey("AlarmManual");
                    String title = getString(R.string.CLOUD_SETTING_ALARM_MANUAL);
                    AlarmManualCheckBox.setTitle(title);
                    fw_sub2.addPreference(AlarmManualCheckBox);

                    AlarmParkingCheckBox = new BBCheckBoxPreference(this);
                    AlarmParkingCheckBox.setLayoutResource(R.layout.custom_preference);
                    AlarmParkingCheckBox.setKey("AlarmParking");
                    String title2 = getString(R.string.SENSITIVITY_SETTING_MOD);
                    AlarmParkingCheckBox.setTitle(title2);
                    fw_sub2.addPreference(AlarmParkingCheckBox);

                    AlarmParkEventCheckBox = new BBCheckBoxPreference(this);
                    AlarmParkEventCheckBox.setLayoutResource(R.layout.custom_preference);
                    AlarmParkEventCheckBox.setKey("AlarmParkEvent");
                    String title10 = getString(R.string.CLOUD_SETTING_ALARM_PARKEVENT);
                    AlarmParkEventCheckBox.setTitle(title10);
                    fw_sub2.addPreference(AlarmParkEventCheckBox);

                    AlarmEventCheckBox = new BBCheckBoxPreference(this);
                    AlarmEventCheckBox.setLayoutResource(R.layout.custom_preference);
                    AlarmEventCheckBox.setKey("AlarmEvent");
                    String title3 = getString(R.string.CLOUD_SETTING_ALARM_EVENT);
                    AlarmEventCheckBox.setTitle(title3);
                    fw_sub2.addPreference(AlarmEventCheckBox);

                    AlarmSpeedCheckBox = new BBCheckBoxPreference(this);
                    AlarmSpeedCheckBox.setLayoutResource(R.layout.custom_preference);
                    AlarmSpeedCheckBox.setKey("AlarmSpeed");
                    String title4 = getString(R.string.CLOUD_SETTING_ALARM_SPEED);
                    AlarmSpeedCheckBox.setTitle(title4);
                    fw_sub2.addPreference(AlarmSpeedCheckBox);

                    AlarmParkInOutCheckBox = new BBCheckBoxPreference(this);
                    AlarmParkInOutCheckBox.setLayoutResource(R.layout.custom_preference);
                    AlarmParkInOutCheckBox.setKey("AlarmParkInOut");
                    String title11 = getString(R.string.enter_exit_parking_mode);
                    AlarmParkInOutCheckBox.setTitle(title11);
                    fw_sub2.addPreference(AlarmParkInOutCheckBox);

                    if (ENABLE_HIGH_TEMPERATURE_ALARM) {
                        AlarmHighTemperatrueCheckBox = new BBCheckBoxPreference(this);
                        AlarmHighTemperatrueCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmHighTemperatrueCheckBox.setKey("AlarmHighTemperature");
                        String title5 = getString(R.string.high_temperature_warning);
                        AlarmHighTemperatrueCheckBox.setTitle(title5);
                        fw_sub2.addPreference(AlarmHighTemperatrueCheckBox);
                    }
                }
                fw_sub.addPreference(fw_sub2);
            }
            fw_root.addPreference(fw_sub);

            // 운전자 주의
            if(ENABLE_DMS_SETTING){
                // DMS section: guide header, driver box, detection checkboxes, parking-mode
                // recording, LED, sensitivity and volume. The guide buttons open popups from
                // Configuration.
                fw_sub = preferenceManager.createPreferenceScreen(this);
                fw_sub.setLayoutResource(R.layout.custom_preference_screen_main);
                fw_sub.setTitle(getString(R.string.dms));
                fw_sub.setSummary(getString(R.string.s_driver_detection_box_dms_detection_dms_camera2));
                fw_sub.setIcon(R.drawable.img_setting_dms);
                {
                    View.OnClickListener l = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Configuration.showPopupDMSSettingGuide(ConfigurationCLOUD_750LTEActMain.this);
                        }
                    };

                    fw_sub.addPreference(new SpacePreference(this, getString(R.string.s_dms_setting_guide), l));

                    DMSDriverDetectionBoxCheckBox = new BBCheckBoxPreference(this);
                    DMSDriverDetectionBoxCheckBox.setLayoutResource(R.layout.custom_preference);
                    DMSDriverDetectionBoxCheckBox.setKey("DmsDriverDetectionBox");
                    String title = getString(R.string.driver_detection_box);
                    DMSDriverDetectionBoxCheckBox.setTitle(title);
                    fw_sub.addPreference(DMSDriverDetectionBoxCheckBox);

                    l = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Configuration.showPopupDMSDetectionGuide(ConfigurationCLOUD_750LTEActMain.this);
                        }
                    };

                    fw_sub.addPreference(new SpacePreference(this, getString(R.string.s_dms_detection),
                            "",
                            l));
                    // The detection checkboxes sit between the detection header and the next
                    // separator.
                    addDMS200DetectionSettings(fw_sub);

                    fw_sub.addPreference(new SpacePreference(this, "", ""));

                    DMSCameraParkingModeCheckBox = new BBCheckBoxPreference(this);
                    DMSCameraParkingModeCheckBox.setLayoutResource(R.layout.custom_preference);
                    DMSCameraParkingModeCheckBox.setKey("DsmParkingMode");
                    title = getString(R.string.s_dms_camera_recording_in_parking_mode);
                    DMSCameraParkingModeCheckBox.setTitle(title);
                    fw_sub.addPreference(DMSCameraParkingModeCheckBox);

                    fw_sub.addPreference(new SpacePreference(this, "", ""));

                    DMSLedCheckBox = new BBCheckBoxPreference(this);
                    DMSLedCheckBox.setLayoutResource(R.layout.custom_preference);
                    DMSLedCheckBox.setKey("DmsLed");
                    String DMSLedTitle = getString(R.string.led);
                    DMSLedCheckBox.setTitle(DMSLedTitle);
                    fw_sub.addPreference(DMSLedCheckBox);

                    fw_sub.addPreference(new SpacePreference(this, "", ""));

                    l = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Configuration.showPopupDMSSensitivityGuide(ConfigurationCLOUD_750LTEActMain.this);
                        }
                    };

                    DMSSensitivityList = new CustomListPreference(this);
                    DMSSensitivityList.setLayoutResource(R.layout.custom_preference);
                    DMSSensitivityList.setKey("DmsSensitivity");

                    title = getString(R.string.sensitivity);
                    DMSSensitivityList.setTitle(title);

                    title = getString(R.string.sensitivity);
                    DMSSensitivityList.setSummary(title);

                    String list[] = getResources().getStringArray(R.array.dsm_senditivity);
                    String val[] = getResources().getStringArray(R.array.dsm_senditivity_value);
                    DMSSensitivityList.setEntries(list);
                    DMSSensitivityList.setEntryValues(val);
                    title = getString(R.string.sensitivity);
                    DMSSensitivityList.setDialogTitle(title);

                    DMSSensitivityList.showInfoButton(true, l);

                    fw_sub.addPreference(DMSSensitivityList);

                    fw_sub.addPreference(new SpacePreference(this, "", ""));

                    // DMS volume from 0 to 3 with default 2 and end labels off and 3. It persists
                    // under DsmVolume, which onSharedPreferenceChanged copies into Tab3.
                    DMSVolumeSeekBar = new SeekBarPreference(this, 0, 3, 2, "off", "3");
                    DMSVolumeSeekBar.setLayoutResource(R.layout.custom_preference);
                    DMSVolumeSeekBar.setKey("DsmVolume");
                    title = getString(R.string.ETCETERA_SETTING_VOLUME);
                    DMSVolumeSeekBar.setTitle(title);
                    title = getString(R.string.ETCETERA_SETTING_VOLUME);
                    DMSVolumeSeekBar.setSummary(title);
                    title = getString(R.string.ETCETERA_SETTING_VOLUME);
                    DMSVolumeSeekBar.setDialogTitle(title);
                    DMSVolumeSeekBar.setPersistent(true);
                    fw_sub.addPreference(DMSVolumeSeekBar);
                }

                fw_root.addPreference(fw_sub);
            }

            // Language appears as a top-level entry. The entry array is chosen in the order Korean
            // list, Arabic list, added list, old list. UpdateSummary, the loader and the change
            // listener pick their arrays in the same order, so the indexes line up.
            if (ENABLE_LANGUAGE) {
                {
                    LanguageList = new CustomListPreference(this, false, false);
                    LanguageList.setLayoutResource(R.layout.custom_preference_screen_main);

                    String title = getString(R.string.fw_language);
                    LanguageList.setTitle(title);

                    title = getString(R.string.wifi_auto_sync_summary);
                    LanguageList.setSummary(title);

                    LanguageList.setIcon(R.drawable.img_setting_language);
                    LanguageList.setTextColor(0xffffffff, 0xff2ea8e5);

                    String[] list;
                    String[] val;
                    if (ENABLE_LANGUAGE_ADDED_KOREA) {
                        list = getResources().getStringArray(R.array.language_list_750X_add_korea);
                        val = getResources().getStringArray(R.array.language_index_750X_add_korea);
                    } else if (ENABLE_LANGUAGE_ADDED_ARABIC) {
                        list = getResources().getStringArray(R.array.language_list_750S_add_arabic);
                        val = getResources().getStringArray(R.array.language_index_750S_add_arabic);
                    } else if (ENABLE_LANGUAGE_ADDED){
                        list = getResources().getStringArray(R.array.language_list_750S);
                        val = getResources().getStringArray(R.array.language_index_750S);
                    } else {
                        list = getResources().getStringArray(R.array.language_list_old_750S);
                        val = getResources().getStringArray(R.array.language_index_old_750S);
                    }

                    LanguageList.setEntries(list);
                    LanguageList.setEntryValues(val);

                    title = getString(R.string.fw_language);
                    LanguageList.setDialogTitle(title);
                    fw_root.addPreference(LanguageList);
                }

                return fw_root;
            }
        }
        return fw_root;
    }

	/**
	 * Clears the preference screen's shared preferences. A screen must already be set, so this
	 * runs after the tree is built.
	 */
	public void RemovePreviousPreference(  )
	{
        SharedPreferences.Editor editor = getPreferenceScreen().getSharedPreferences().edit();
        editor.clear();
        editor.commit();
	}
	
	/**
	 * Sets one control's summary. For list categories the passed text is ignored and replaced by
	 * the resource entry at the index, so the index must lie inside that array. Seek bars show the
	 * number, and a few categories show the passed text as is. Categories without a case leave
	 * every summary unchanged.
	 */
	public void UpdateSummary( ENUM_INI_CATEGORY inipart, String CurrentSelected_Text, int CurrentSelected_index )
	{
		switch(inipart)
		{
			case E_BlackVueWiFiSignal:
				WifiSignalCheckerOffCheckBox.setSummary(CurrentSelected_Text);
				break;

			case E_TimeZoneOffset:
				PreferenceTextArray = getResources().getStringArray(R.array.time_zone_offset_list_750S);
				CurrentSelected_Text = PreferenceTextArray[CurrentSelected_index];
				TimeZoneOffsetList.setSummary(CurrentSelected_Text);
				break;
				
			case E_PROFILETYPE:
				ProfileTypeCheckBox.setSummary(CurrentSelected_Text);				
				break;
				
			case E_VideoQuality:
				if (ENABLE_VIDEO_QUALITY_CHANGE_FEATURE)
				{
					// Rebuilds the extreme suffix the builder added, so the summary equals the
					// chosen entry.
					PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_750_lte_list);
					PreferenceTextArray[0] = PreferenceTextArray[0]+" ("+getString(R.string.extreme)+")";
					CurrentSelected_Text = PreferenceTextArray[CurrentSelected_index];
					VideoQualityList.setSummary(CurrentSelected_Text);
				}
				break;

			case E_NightVision:
				// Indexes 0 and 1 are shown as the on label followed by the entry in brackets;
				// index 2 shows its entry alone. Example: index 1 gives the on label with the
				// second entry in brackets.
				PreferenceTextArray = getResources().getStringArray(R.array.enhanced_night_vision_list);
				CurrentSelected_Text = PreferenceTextArray[CurrentSelected_index];
				
				String EnhancedNightVisionListValue=CurrentSelected_Text;				
				if ( CurrentSelected_index==0 || CurrentSelected_index==1 )
				{
					EnhancedNightVisionListValue = getString(R.string.on) + "(" + CurrentSelected_Text + ")";
				}
				
				EnhancedNightVisionList.setSummary(EnhancedNightVisionListValue);
				break;
				
			case E_Brightness:
				BrightnessSeekBar.setSummary(String.valueOf(CurrentSelected_index));
				break;

			case E_Brightness_Rear:
				BrightnessSeekBar_Rear.setSummary(String.valueOf(CurrentSelected_index));
				break;
				
			case E_ParkingModeRecording:
				PreferenceTextArray = getResources().getStringArray(R.array.parking_mode_recording);
				CurrentSelected_Text = PreferenceTextArray[CurrentSelected_index];
				ParkingModeRecordingList.setSummary(CurrentSelected_Text);
				break;

			case E_RearCameraParkingMode:
				// Index 1 shows on; any other value shows off.
				PreferenceTextArray = getResources().getStringArray(R.array.rear_camera_parking_mode_list);
				if (CurrentSelected_index==1)
					CurrentSelected_Text = getString(R.string.on);
				else
					CurrentSelected_Text = getString(R.string.off);
				RearCameraParkingModeSelectDialog.setSummary(CurrentSelected_Text);
				break;
				
			case E_SpeedUnit:
				PreferenceTextArray = getResources().getStringArray(R.array.speedunit_list);
				CurrentSelected_Text = PreferenceTextArray[CurrentSelected_index];
				SpeedUnitList.setSummary(CurrentSelected_Text);
				break;
				
			case E_RearCameraRotateRecord:
				PreferenceTextArray = getResources().getStringArray(R.array.rear_camera_orientation);
				CurrentSelected_Text = PreferenceTextArray[CurrentSelected_index];
				RearCameraRotateRecordList.setSummary(CurrentSelected_Text);
				break;
			
			case E_NORMALSENSOR1:
				NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(CurrentSelected_index));
				break;
			case E_NORMALSENSOR2:
				NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(CurrentSelected_index));
				break;
			case E_NORMALSENSOR3:
				NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(CurrentSelected_index));
				break;
			case E_PARKINGSENSOR1:
				ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(CurrentSelected_index));
				break;
			case E_PARKINGSENSOR2:
				ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(CurrentSelected_index));
				break;
			case E_PARKINGSENSOR3:
				ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(CurrentSelected_index));
				break;
				
			case E_MOTIONSENSOR:
				MotionDetectionSeekBar.setSummary(String.valueOf(CurrentSelected_index));
				break;
				
			// Advanced firmware treats the index as a speed and formats it in
			// RECKLESS_DRIVING_UNIT. Legacy firmware shows the passed text, such as a limit with
			// its unit, or off.
			case E_SPEEDALERT:
				if (ENABLE_DMS_SETTING_ADVANCEMENT)
				{
					String convertedValue = Configuration.getSpeedStringByUnit(this, RECKLESS_DRIVING_UNIT, CurrentSelected_index);			
					mRecklessDrivingSpeedAlertDialog.setSummary(convertedValue);
				}
				else
				{
					SpeedAlertDialog.setSummary(CurrentSelected_Text);
				}
				break;

			case E_VOLUME:
				VolumeSeekBar.setSummary(String.valueOf(CurrentSelected_index));
				break;
			case E_SCHEDULE_REBOOT_TIME:
				PreferenceTextArray = getResources().getStringArray(R.array.rebook_time_list);
				CurrentSelected_Text = PreferenceTextArray[CurrentSelected_index];
				mScheduleRebootTimeList.setSummary(CurrentSelected_Text);
				break;
			// Shows the user text as given.
			case E_USERINFO:
				mUserInfoDialog.setSummary(CurrentSelected_Text);
				break;
			case E_PSensor_Setting:
				PreferenceTextArray = getResources().getStringArray(R.array.psensor_feature_750lte_list);
				CurrentSelected_Text = PreferenceTextArray[CurrentSelected_index];
				PSensorSettingList.setSummary(CurrentSelected_Text);
				break;
			// Same array priority as the builder: Korean, Arabic, added, old.
			case E_LanguageSelect:
				String[] LanguageTextArray;
				if (ENABLE_LANGUAGE_ADDED_KOREA)
					LanguageTextArray = getResources().getStringArray(R.array.language_list_750X_add_korea);
				else if (ENABLE_LANGUAGE_ADDED_ARABIC)
					LanguageTextArray = getResources().getStringArray(R.array.language_list_750S_add_arabic);
				else if (ENABLE_LANGUAGE_ADDED)
					LanguageTextArray = getResources().getStringArray(R.array.language_list_750S);
				else
					LanguageTextArray = getResources().getStringArray(R.array.language_list_old_750S);
				CurrentSelected_Text = LanguageTextArray[CurrentSelected_index];
				LanguageList.setSummary(CurrentSelected_Text);
				break;
			case E_WIFI_BAND_SELECT:
				PreferenceTextArray = getResources().getStringArray(R.array.wifi_band_select);
				CurrentSelected_Text = PreferenceTextArray[CurrentSelected_index];
				WifiBandSelectList.setSummary(CurrentSelected_Text);
				break;
				
			// The DMS cases check the flag because their controls exist only with the DMS section.
			case E_DSM_SENSITIVITY:
				if (ENABLE_DMS_SETTING)
				{
					PreferenceTextArray = getResources().getStringArray(R.array.dsm_senditivity);
					CurrentSelected_Text = PreferenceTextArray[CurrentSelected_index];
					DMSSensitivityList.setSummary(CurrentSelected_Text);
				}
				break;
				
			case E_DSM_SENSITIVITY_DROWSY:
				if (ENABLE_DMS_SETTING)
				{
					PreferenceTextArray = getResources().getStringArray(R.array.dsm_senditivity);
					CurrentSelected_Text = PreferenceTextArray[CurrentSelected_index];
					DMSSensitivityDrowsyList.setSummary(CurrentSelected_Text);
				}
				break;
			
			case E_DSM_SENSITIVITY_DISTRACTED:
				if (ENABLE_DMS_SETTING)
				{
					PreferenceTextArray = getResources().getStringArray(R.array.dsm_senditivity);
					CurrentSelected_Text = PreferenceTextArray[CurrentSelected_index];
					DMSSensitivityDistractedList.setSummary(CurrentSelected_Text);
				}
				break;
								
			case E_DSM_VOLUME:
				if (ENABLE_DMS_SETTING)
				{
					// Volume 0 shows off; higher values show the number.
					if (CurrentSelected_index == 0)
						DMSVolumeSeekBar.setSummary(getString(R.string.off));
					else
						DMSVolumeSeekBar.setSummary(String.valueOf(CurrentSelected_index));
				}
				break;

			case E_DSM_RECKLESS_DRIVING_UNIT:
				PreferenceTextArray = getResources().getStringArray(R.array.reckless_driving_unit_list);
				CurrentSelected_Text = PreferenceTextArray[CurrentSelected_index];
				mRecklessDrivingUnitList.setSummary(CurrentSelected_Text);
				break;
				
			// Threshold summaries use the current unit; changeRecklessDrivingUnit refreshes them
			// when the unit changes.
			case E_DSM_HARD_ACCELERATION_SPEED:
				String convertedValue = Configuration.getSpeedStringByUnit(this, RECKLESS_DRIVING_UNIT, CurrentSelected_index);			
				mHardAccererationPopupPreference.setSummary(convertedValue);
				break;

			case E_DSM_HARD_BRAKING_SPEED:
				String convertedValue2 = Configuration.getSpeedStringByUnit(this, RECKLESS_DRIVING_UNIT, CurrentSelected_index);
				mHardBrakingPopupPreference.setSummary(convertedValue2);
				break;
			
			case E_DSM_HARD_CORNERING_SPEED:
				String convertedValue3 = Configuration.getSpeedStringByUnit(this, RECKLESS_DRIVING_UNIT, CurrentSelected_index);
				mHardCorneringPopupPreference.setSummary(convertedValue3);
				break;
			}
	}

    /**
     * Loads the config INI, and the version INI where needed, into the controls. Returns 0 on
     * success and -2 when a required value is missing or out of range. Values parsed with
     * Integer.parseInt outside a try pass NumberFormatException up to the caller. Mode 2 reads
     * only prog2.ini, through ReadWIFISignalCheckerConfig.
     */
    public int InitDynamicPreference()
    {
        // The network case reads the downloaded net_config.ini and the storage case reads
        // mSDConfigIniPath. The second object stays unedited for comparison.
        if( mWifiIpStr != null ) {
            File file = new File (mNetConfigIniPath);
            file.exists();
            iniConfig = new INIFile (file.getPath());
            iniConfigOrg = new INIFile (file.getPath());
        }
        else {
            iniConfig = new INIFile(mSDConfigIniPath);
            iniConfigOrg = new INIFile(mSDConfigIniPath);
        }
        // Only the edited copy is set to save as UTF-8.
        iniConfig.setSaveUTF8(true);

        if(mConfMode == 2) {
            String SigChk = ReadWIFISignalCheckerConfig();
            WifiSignalCheckerOffCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference("WIFISignalChecker");
            // The stored flag is inverted: 1 means the checker is off, so the box is unchecked.
            // Anything else, including a missing value, leaves it checked.
            if(SigChk != null && SigChk.compareTo("1") == 0) {
                WifiSignalCheckerOffCheckBox.setChecked(false);

                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
            }
            else {
                WifiSignalCheckerOffCheckBox.setChecked(true);

                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
            }
        }

        if(mConfMode == 6) {
            String GpsSync = iniConfig.getStringProperty("Tab1", "GpsSync");
            String TimeZoneOffset = iniConfig.getStringProperty("Tab1", "TimeZone");
            String Daylight = iniConfig.getStringProperty("Tab1", "Daylight");
            iniConfig.getStringProperty("Tab1", "ImageSetting");
            iniConfig.getStringProperty("Tab1", "VCodecType");
            String VideoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
            String NightVision = iniConfig.getStringProperty("Tab1", "NightVision");
            String FrontBrightness = iniConfig.getStringProperty("Tab1", "FrontBrightness");
            String RearBrightness = iniConfig.getStringProperty("Tab1", "RearBrightness");
            String NormalRecord = iniConfig.getStringProperty("Tab1", "NormalRecord");
            String AutoParking = iniConfig.getStringProperty("Tab1", "AutoParking");
            String RearParkingMode = iniConfig.getStringProperty("Tab1", "RearParkingMode");
            // Missing optional keys fall back to 0, so the parsing below always has a value.
            if(RearParkingMode == null || RearParkingMode.isEmpty())
                RearParkingMode = "0";
            String VoiceRecord = iniConfig.getStringProperty("Tab1", "VoiceRecord");
            String DateDisplay = iniConfig.getStringProperty("Tab1", "DateDisplay");
            String SpeedUnit = iniConfig.getStringProperty("Tab1", "SpeedUnit");
            iniConfig.getStringProperty("Tab1", "RecordTime");
            String LockEvent = iniConfig.getStringProperty("Tab1", "LockEvent");
            String OverwriteLockedEventFiles = iniConfig.getStringProperty("Tab1", "OverwriteLock");
            String FrontRotate = iniConfig.getStringProperty("Tab1", "FrontRotate");
            if(FrontRotate == null || FrontRotate.isEmpty())
                FrontRotate = "0";
            String RearRotate = iniConfig.getStringProperty("Tab1", "RearRotate");
            String GPSInfo = iniConfig.getStringProperty("Tab1", "UseGpsInfo");
            if(GPSInfo == null || GPSInfo.isEmpty())
                GPSInfo = "0";

            /* Time Zone  */
            int mTimeZoneOffset = TimeZoneOffsetList.findIndexOfValue(TimeZoneOffset);
            // An unknown time zone value falls back to the first entry. The index is remembered as
            // the baseline for saving.
            if(mTimeZoneOffset == -1)
                mTimeZoneOffset = 0;

            TimeZoneOffsetList.setValueIndex(mTimeZoneOffset);
            mSelectedTimeZone = mTimeZoneOffset;

            UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", mTimeZoneOffset);


            // GpsSync is required; without it the load fails with -2.
            if(GpsSync == null || GpsSync.isEmpty()) {
                return -2;
            }

            mGpsSync = GpsSync;

            // 0 means manual time; any other value means GPS sync.
            if(GpsSync.compareTo("0") == 0) {

                mManualTimeSettingEnableCheckBox.setChecked(true);
                mGMTSettingEnableCheckBox.setChecked(false);

                manualTimeSettingEnable(true);
                gmtTimeSettingEnable(false);
            }
            else {

                mManualTimeSettingEnableCheckBox.setChecked(false);
                mGMTSettingEnableCheckBox.setChecked(true);

                manualTimeSettingEnable(false);
                gmtTimeSettingEnable(true);
            }

            /* Daylight */
            int mDaylightValue = 0;

            // A missing or non-numeric Daylight value counts as off.
            try {
                mDaylightValue = Integer.parseInt(Daylight);
            }
            catch (NumberFormatException e) {
                mDaylightValue = 0;
            }

            if(mDaylightValue != 0)
                mDaylightChecked = true;
            else
                mDaylightChecked = false;

            DaylightCheckBox.setChecked(mDaylightChecked);

            /* Language */
            if( ENABLE_LANGUAGE == true ) {
                // Looks the firmware language name up in the string array chosen with the same
                // priority as the entry list. With no match, the index stays 0 and the list value
                // is left unset, while the summary shows the first entry.
                int mLanguageSelect = 0;
                String strLanguageSelect = null;

                strLanguageSelect = iniVersion.getStringProperty("firmware", "language");

                String []strLanguageList;

                if( ENABLE_LANGUAGE_ADDED_KOREA ) {
                    strLanguageList = getResources().getStringArray(R.array.language_string_750X_add_korea);
                } else {
                    if (ENABLE_LANGUAGE_ADDED_ARABIC) {
                        strLanguageList = getResources().getStringArray(R.array.language_string_750S_add_arabic);
                    } else {
                        if (ENABLE_LANGUAGE_ADDED) {
                            strLanguageList = getResources().getStringArray(R.array.language_string_750S);
                        } else {
                            strLanguageList = getResources().getStringArray(R.array.language_string_old_750S);
                        }
                    }
                }
                int languageListSize = strLanguageList.length;
                for(int i=0; i < languageListSize; i++) {
                    if(strLanguageSelect.equals(strLanguageList[i])) {
                        mLanguageSelect = i;
                        LanguageList.setValueIndex(mLanguageSelect);
                        break;
                    }
                }

                UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", mLanguageSelect);
            }

            /* Video Quality */
            if( ENABLE_VIDEO_QUALITY_CHANGE_FEATURE ) {
                // Video quality runs from 0 to 3; a missing value selects index 0.
                int mValueIndex = 0;

                if( VideoQuality != null ) {
                    mValueIndex = Integer.parseInt(VideoQuality);
                    if (mValueIndex < 0 || mValueIndex > 3) {
                        return -2;
                    }
                }

                VideoQualityList.setValueIndex(mValueIndex);

                if(mIsSpecialMode == false)
                    UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", mValueIndex);
            }

            /* Night Vision */
            if( ENABLE_NIGHT_VISION ) {
                // Night vision maps INI values to list indexes as 0 to 2, 1 to 0 and 2 to 1. A
                // missing value starts at 2 and therefore ends at index 1. The change listener
                // applies the same mapping.
                int mValueIndex = 2;

                if( NightVision != null ) {
                    mValueIndex = Integer.parseInt(NightVision);
                    if (mValueIndex < 0 || mValueIndex > 2) {
                        return -2;
                    }
                }

                if( mValueIndex == 0 )
                    mValueIndex = 2;
                else
                    mValueIndex--;

                EnhancedNightVisionList.setValueIndex(mValueIndex);

                UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "", mValueIndex);
            }

            /* Brightness */
            if( ENABLE_BRIGHTNESS ) {
                // Brightness 0 to 4 in the INI becomes bar position 1 to 5. Example: a stored 2
                // shows position 3.
                int mBrightness = Integer.parseInt(FrontBrightness);
                if (mBrightness < 0 || mBrightness > 4) {
                    return -2;
                }

                mBrightness++; //1~5
                BrightnessSeekBar.setPos(mBrightness);

                UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", mBrightness);

                /* for Rear Camera - Brightness */
                if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                    // Rear brightness follows the same range and shift.
                    int mBrightness_Rear = Integer.parseInt(RearBrightness);
                    if (mBrightness_Rear < 0 || mBrightness_Rear > 4) {
                        return -2;
                    }

                    mBrightness_Rear++;
                    BrightnessSeekBar_Rear.setPos(mBrightness_Rear);

                    UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", mBrightness_Rear);
                }
            }

            /*  Normal Recording */
            if(NormalRecord.compareTo("1") == 0)
                NormalRecordCheckBox.setChecked(true);
            else
                NormalRecordCheckBox.setChecked(false);

            /* Auto Parking Monitoring */
            if( ENABLE_PARKING_TIME_LAPSE == false ) {
                // Checkbox case: 1 means on. List case: the value, from 0 to 2, is the list index.
                if(AutoParking.compareTo("1") == 0)
                    AutoParkingCheckBox.setChecked(true);
                else
                    AutoParkingCheckBox.setChecked(false);
            } else {
                int mParkingModeRecording = Integer.parseInt(AutoParking);
                if (mParkingModeRecording < 0 || mParkingModeRecording > 2) {
                    return -2;
                }

                ParkingModeRecordingList.setValueIndex(mParkingModeRecording);

                UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "", mParkingModeRecording);
            }

            /* Rear Parking Mode */
            if( ENABLE_REAR_CAMERA_PARKING_MODE && ENABLE_REAR_CAMERA_FEATURE != 0 ) {
                // Rear parking mode is 0 or 1. Two model names store it as displayed; the others
                // store the opposite, so a stored 0 displays as index 1, which is on. The change
                // listener inverts it back before writing.
                int mRearCameraParkingMode = Integer.parseInt(RearParkingMode);
                if (mRearCameraParkingMode < 0 || mRearCameraParkingMode > 1) {
                    return -2;
                }

                if( mFWModelName.equals("DR750X LTE Plus") || mFWModelName.equals("DR750K LTE") ) {
                    // Nothing to change.
                }
                else {
                    if (mRearCameraParkingMode == 0)
                        mRearCameraParkingMode = 1;
                    else
                        mRearCameraParkingMode = 0;
                }

                RearCameraParkingModeSelectDialog.setRearCameraParkingMode(mRearCameraParkingMode);

                UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraParkingMode, "", mRearCameraParkingMode);
            }

            /* Voice Recording */
            if(VoiceRecord.compareTo("1") == 0)
                VoiceRecordCheckBox.setChecked(true);
            else
                VoiceRecordCheckBox.setChecked(false);

            /* GPS Recording */
            if( ENABLE_GPS_RECORDING_SETTING ) {
                if (GPSInfo.compareTo("1") == 0)
                    GPSRecordingCheckBox.setChecked(true);
                else
                    GPSRecordingCheckBox.setChecked(false);
            }

            /* Date Display */
            if(DateDisplay.compareTo("1") == 0)
                DateDisplayCheckBox.setChecked(true);
            else
                DateDisplayCheckBox.setChecked(false);

            /* Speed Unit */
            int mSpeedUnit = Integer.parseInt(SpeedUnit);
            // Speed unit index runs from 0 to 2.
            if( mSpeedUnit < 0 || mSpeedUnit > 2) {
                return -2;
            }

            SpeedUnitList.setValueIndex(mSpeedUnit);

            UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", mSpeedUnit);

            /* Lock Event Files */
            if( LockEvent == null || LockEvent.compareTo("1") != 0 ) {
                // Locking off or missing disables the overwrite option; its check state is loaded
                // separately.
                LockEventFilesCheckBox.setChecked(false);
                OverwriteLockedEventFilesCheckBox.setEnabled(false);
            } else {
                LockEventFilesCheckBox.setChecked(true);
                OverwriteLockedEventFilesCheckBox.setEnabled(true);
            }

            if( OverwriteLockedEventFiles == null || OverwriteLockedEventFiles.compareTo("1") != 0 ) {
                OverwriteLockedEventFilesCheckBox.setChecked(false);
            } else {
                OverwriteLockedEventFilesCheckBox.setChecked(true);
            }

            if(FrontRotate.compareTo("1") == 0)
                FrontCameraRotateRecordCheckBox.setChecked(true);
            else
                FrontCameraRotateRecordCheckBox.setChecked(false);

            if(ENABLE_REAR_CAMERA_FEATURE == 1) {
                if(RearRotate.compareTo("1") == 0)
                    RearCameraRotateRecordCheckBox.setChecked(true);
                else
                    RearCameraRotateRecordCheckBox.setChecked(false);
            }
            else if(ENABLE_REAR_CAMERA_FEATURE == 2) {
                // List-style rear rotation accepts 0 to 2.
                int mRearRotate = Integer.parseInt(RearRotate);
                if( mRearRotate < 0 || mRearRotate > 2) {
                    return -2;
                }

                RearCameraRotateRecordList.setValueIndex(mRearRotate);

                UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "", mRearRotate);
            }

            /* For G Sensor */
            String Sensor1_string = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
            String Sensor2_string = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
            String Sensor3_string = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");

            String Sensor4_string = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
            String Sensor5_string = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
            String Sensor6_string = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");

            String MotionDetectionValue = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");

            // The region strings stay empty unless the region feature is on.
            String MotionDetectionRegion_Front = "";
            String MotionDetectionRegion_Rear = "";
            if(ENABLE_MOTION_DETECTION_REGION) {
                MotionDetectionRegion_Front = iniConfig.getStringProperty("Tab2", "FrontMotionRegion");
                MotionDetectionRegion_Rear = iniConfig.getStringProperty("Tab2", "RearMotionRegion");
            }

            /* Normal G Sensor Top Bottom */
            int mSensor1_val = Integer.parseInt(Sensor1_string);
            // Each sensitivity must lie in 0 to 10, or the load fails.
            if (mSensor1_val < 0 || mSensor1_val > 10) {
                return -2;
            }
            NormalGSensorTopBottomSeekBar.setPos(mSensor1_val);

            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", mSensor1_val);

            /* Normal G Sensor Left Right */
            int mSensor2_val = Integer.parseInt(Sensor2_string);
            if (mSensor2_val < 0 || mSensor2_val > 10) {
                return -2;
            }
            NormalGSensorLeftRightSeekBar.setPos(mSensor2_val);

            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", mSensor2_val);

            /* Normal G Sensor Front Back */
            int mSensor3_val = Integer.parseInt(Sensor3_string);
            if (mSensor3_val < 0 || mSensor3_val > 10) {
                return -2;
            }
            NormalGSensorFrontBackSeekBar.setPos(mSensor3_val);

            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", mSensor3_val);

            /* Parking G Sensor Top Bottom */
            int mSensor4_val = Integer.parseInt(Sensor4_string);
            if (mSensor4_val < 0 || mSensor4_val > 10) {
                return -2;
            }
            ParkingGSensorTopBottomSeekBar.setPos(mSensor4_val);

            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", mSensor4_val);


            /* Parking G Sensor Left Right */
            int mSensor5_val = Integer.parseInt(Sensor5_string);
            if (mSensor5_val < 0 || mSensor5_val > 10) {
                return -2;
            }
            ParkingGSensorLeftRightSeekBar.setPos(mSensor5_val);

            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", mSensor5_val);


            /* Parking G Sensor Front Back */
            int mSensor6_val = Integer.parseInt(Sensor6_string);
            if (mSensor6_val < 0 || mSensor6_val > 10) {
                return -2;
            }
            ParkingGSensorFrontBackSeekBar.setPos(mSensor6_val);

            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", mSensor6_val);


            /* Motion Detection Sensitivity */
            int mSensor7_val = Integer.parseInt(MotionDetectionValue);
            // Motion sensitivity is checked against 0 to 10 before the bar is positioned.
            if (mSensor7_val < 0 || mSensor7_val > 10) {
                return -2;
            }
            MotionDetectionSeekBar.setPos(mSensor7_val);
            UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", mSensor7_val);

            /* Motion Detection Region */
            if(ENABLE_MOTION_DETECTION_REGION) {
                MotionRegionPreference.setMotionRegionConfig(ENABLE_REAR_CAMERA_FEATURE != 0, MotionDetectionRegion_Front, MotionDetectionRegion_Rear);
            }

            /* For LED */
            String RECLEDstate = iniConfig.getStringProperty("Tab3", "RECLED");
            // Tab3 holds the LED, voice, volume, reboot, speed and DMS values. Each is applied
            // below only where its control exists.
            String NormalModeColorState = iniConfig.getStringProperty("Tab3", "NORMALLED");
            String ParkingModeColorState = iniConfig.getStringProperty("Tab3", "PARKINGLED");
            String REARRECLEDstate = iniConfig.getStringProperty("Tab3", "RearLED");
            String BluetoothLED = iniConfig.getStringProperty("Tab3", "BTLED");
            String LTELED = iniConfig.getStringProperty("Tab3", "LTELED");
            String WIFILED = iniConfig.getStringProperty("Tab3", "WifiLED");

            /* for PSensor */
            String PSensorSetting = iniConfig.getStringProperty("Tab3", "PSENSOR");

            /* For Voice */
            String STARTVOICE = iniConfig.getStringProperty("Tab3", "STARTVOICE");
            String NORMALSTARTVOICE = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
            String EVENTSTARTVOICE = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
            String CHANGERECORDMODEVOICE = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
            String ENDVOICE = iniConfig.getStringProperty("Tab3", "ENDVOICE");
            String SpeedAlertVoice = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
            String CloudVoice = iniConfig.getStringProperty("Tab3", "CLOUDVOICE");
            String ParkingEventVoice = iniConfig.getStringProperty("Tab3", "PARKINGEVENTVOICE");
            String SETVOLUME = iniConfig.getStringProperty("Tab3", "VOLUME");

            String ScheduledReboot = iniConfig.getStringProperty("Tab3", "ScheduledReboot");
            String ScheduledRebootTime = iniConfig.getStringProperty("Tab3", "ScheduledRebootTime");
            String SpeedAlert = iniConfig.getStringProperty("Tab3", "SpeedAlert");
            String kmLimit = iniConfig.getStringProperty("Tab3", "kmLimit");
            String mileLimit = iniConfig.getStringProperty("Tab3", "mileLimit");

            // These reads pass an explicit default string as the third argument.
            String HardAcceration = iniConfig.getStringProperty("Tab3", "AccelEvent", "0");
            String HardBraking = iniConfig.getStringProperty("Tab3", "HarshEvent", "0");
            String HardCornering = iniConfig.getStringProperty("Tab3", "SharpEvent", "0");
            String RecklessDrivingUnit = iniConfig.getStringProperty("Tab3", "EventSpeedUnit", "0");
            String RecklessDrivingSpeedAlert = iniConfig.getStringProperty("Tab3", "AlertLimit", "100");
            String HardAccerationSpeed = iniConfig.getStringProperty("Tab3", "AccelLimit", "0");
            String HardBrakingSpeed = iniConfig.getStringProperty("Tab3", "HarshLimit", "0");
            String HardCorneringSpeed = iniConfig.getStringProperty("Tab3", "SharpLimit", "0");

            /* DMS */
            String DSMDrivingBox = iniConfig.getStringProperty("Tab3", "DsmDetectBox", "1");
            String DSMParkingMode = iniConfig.getStringProperty("Tab3", "DsmParkingMode", "1");
            String DSMLed = iniConfig.getStringProperty("Tab3", "DsmLed", "0");
            String DSMSensitivity = iniConfig.getStringProperty("Tab3", "DsmSensitivity", "1");
            iniConfig.getStringProperty("Tab3", "DsmSensitivityDrowsy", "1");
            iniConfig.getStringProperty("Tab3", "DsmSensitivityDistracted", "1");
            String DSMVolume = iniConfig.getStringProperty("Tab3", "DsmVolume", "1");
            iniConfig.getStringProperty("Tab3", "DsmRotate");
            iniConfig.getStringProperty("Tab3", "DsmDetected");
            String DSMDrowsy = iniConfig.getStringProperty("Tab3", "DsmDrowsy", "0");
            String DSMDistracted = iniConfig.getStringProperty("Tab3", "DsmDistracted", "0");
            String DSMUndetected = iniConfig.getStringProperty("Tab3", "DsmUndetected", "0");
            String DSMCalling = iniConfig.getStringProperty("Tab3", "DsmCalling", "0");
            String DSMSmoking = iniConfig.getStringProperty("Tab3", "DsmSmoking", "0");
            String DSMMaskOff = iniConfig.getStringProperty("Tab3", "DsmMaskOff", "0");
            String UserInfo = iniConfig.getStringProperty("Tab3", "userString");
            String UTE_CHANGECONFIGVOICE = iniConfig.getStringProperty("Tab3", "CHANGECONFIGVOICE");
            String UTE_HARSHBRAKINGVOICE = iniConfig.getStringProperty("Tab3", "HARSHBRAKINGVOICE");
            String UTE_ACCELERATIONVOICE = iniConfig.getStringProperty("Tab3", "ACCELERATIONVOICE");
            String UTE_SHARPTURNVOICE = iniConfig.getStringProperty("Tab3", "SHARPTURNVOICE");
            String btPairValue = iniConfig.getStringProperty("Tab3", "BTPair", "1");

            /* LED */
            if(RECLEDstate.compareTo("1") == 0) {
                // LED boxes: 1 means on. The record, normal and parking values must be present.
                LEDRecordStateCheckBox.setChecked(true);
            }
            else {
                LEDRecordStateCheckBox.setChecked(false);
            }

            if(NormalModeColorState.compareTo("1") == 0) {
                LEDNormalModeColorCheckBox.setChecked(true);
            }
            else {
                LEDNormalModeColorCheckBox.setChecked(false);
            }

            if(ParkingModeColorState.compareTo("1") == 0) {
                LEDParkingModeColorCheckBox.setChecked(true);
            }
            else {
                LEDParkingModeColorCheckBox.setChecked(false);
            }

            if(ENABLE_REAR_CAMERA_FEATURE != 0) {
                if(REARRECLEDstate.compareTo("1") == 0) {
                    LEDRearCheckBox.setChecked(true);
                }
                else {
                    LEDRearCheckBox.setChecked(false);
                }
            }

            // Bluetooth LED: a missing value counts as off.
            if(ENABLE_LED_BLUETOOTH) {
                if(BluetoothLED != null && BluetoothLED.compareTo("1") == 0) {
                    LEDBluetoothCheckBox.setChecked(true);
                }
                else {
                    LEDBluetoothCheckBox.setChecked(false);
                }
            }

            if(ENABLE_LED_LTE_CHECK) {
                // A missing value leaves the LTE LED on
                if(LTELED != null && LTELED.compareTo("1") != 0) {
                    LEDLTECheckBox.setChecked(false);
                }
                else {
                    LEDLTECheckBox.setChecked(true);
                }
            }

            // Wi-Fi LED: a missing value counts as off.
            if (WIFILED != null && WIFILED.compareTo("1") == 0) {
                LEDWifiCheckBox.setChecked(true);
            } else {
                LEDWifiCheckBox.setChecked(false);
            }

            if( ENABLE_PSENSOR_FEATURE ) {
                /* PSensor Setting */
                int mPSensor;
                // Missing or non-numeric proximity values load as 0; only out-of-range numbers
                // fail the load.
                if( PSensorSetting == null ) {
                    PSensorSetting = "0";
                }
                try {
                    mPSensor = Integer.parseInt(PSensorSetting);
                } catch (NumberFormatException e) {
                    mPSensor = 0;
                }
                if (mPSensor < 0 || mPSensor > 5) {
                    return -2;
                }

                PSensorSettingList.setValueIndex(mPSensor);

                UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", mPSensor);
            }

            /* Voice */
            if(STARTVOICE.compareTo("1") == 0) {
                // Voice guide boxes: 1 means on. These five keys must be present.
                StartGuideCheckBox.setChecked(true);
            } else {
                StartGuideCheckBox.setChecked(false);
            }

            if(NORMALSTARTVOICE.compareTo("1") == 0) {
                NormalRecordStartCheckBox.setChecked(true);
            } else {
                NormalRecordStartCheckBox.setChecked(false);
            }

            if(EVENTSTARTVOICE.compareTo("1") == 0) {
                EventRecordStartCheckBox.setChecked(true);
            } else {
                EventRecordStartCheckBox.setChecked(false);
            }

            if(CHANGERECORDMODEVOICE.compareTo("1") == 0) {
                RecordModeChangeCheckBox.setChecked(true);
            } else {
                RecordModeChangeCheckBox.setChecked(false);
            }

            if(ENDVOICE.compareTo("1") == 0) {
                FinishGuideCheckBox.setChecked(true);
            } else {
                FinishGuideCheckBox.setChecked(false);
            }

            // Optional voice keys load as off when missing.
            if( ENABLE_SPEED_ALERT_FEATURE ) {
                if (SpeedAlertVoice == null) {
                    SpeedAlertVoice = "0";
                }
                if (SpeedAlertVoice.compareTo("1") == 0) {
                    SpeedAlertVoiceCheckBox.setChecked(true);
                } else {
                    SpeedAlertVoiceCheckBox.setChecked(false);
                }
            }

            if( ENABLE_CLOUD_VOICE_ALARM_FEATURE ) {
                if (CloudVoice == null) {
                    CloudVoice = "0";
                }
                if (CloudVoice.compareTo("1") == 0) {
                    CloudVoiceCheckBox.setChecked(true);
                } else {
                    CloudVoiceCheckBox.setChecked(false);
                }
            }

            if( ENABLE_PARKING_VOICE_EVENT ) {
                if (ParkingEventVoice == null) {
                    ParkingEventVoice = "0";
                }
                if (ParkingEventVoice.compareTo("1") == 0) {
                    ParkingEventVoiceCheckBox.setChecked(true);
                } else {
                    ParkingEventVoiceCheckBox.setChecked(false);
                }
            }

            if(ENABLE_SECOND_RENEWAL_FUNCTION) {
                if(UTE_CHANGECONFIGVOICE == null) {
                    UTE_CHANGECONFIGVOICE = "0";
                }
                if(UTE_CHANGECONFIGVOICE.compareTo("1") == 0) {
                    SettingsChangedCheckBox.setChecked(true);
                } else {
                    SettingsChangedCheckBox.setChecked(false);
                }

                if(UTE_HARSHBRAKINGVOICE == null) {
                    UTE_HARSHBRAKINGVOICE = "0";
                }
                if(UTE_HARSHBRAKINGVOICE.compareTo("1") == 0) {
                    HarshBrakingAlertCheckBox.setChecked(true);
                } else {
                    HarshBrakingAlertCheckBox.setChecked(false);
                }

                if(UTE_ACCELERATIONVOICE == null) {
                    UTE_ACCELERATIONVOICE = "0";
                }
                if(UTE_ACCELERATIONVOICE.compareTo("1") == 0) {
                    AccelerationAlertAlertCheckBox.setChecked(true);
                } else {
                    AccelerationAlertAlertCheckBox.setChecked(false);
                }

                if(UTE_SHARPTURNVOICE == null) {
                    UTE_SHARPTURNVOICE = "0";
                }
                if(UTE_SHARPTURNVOICE.compareTo("1") == 0) {
                    SharpTurnAlertCheckBox.setChecked(true);
                } else {
                    SharpTurnAlertCheckBox.setChecked(false);
                }
            }

            int mVolume = Integer.parseInt(SETVOLUME);
            // Volume must be from 0 to 5.
            if(mVolume < 0 || mVolume > 5) {
                return -2;
            }
            VolumeSeekBar.setPos(mVolume);

            UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", mVolume);

            // Scheduled reboot also enables or disables the time list to match.
            if(ScheduledReboot.compareTo("1") == 0) {
                mScheduleRebootCheckBox.setChecked(true);
                mScheduleRebootTimeList.setEnabled(true);
            }
            else {
                mScheduleRebootCheckBox.setChecked(false);
                mScheduleRebootTimeList.setEnabled(false);
            }
            int mScheduledRebootTime = Integer.parseInt(ScheduledRebootTime);
            // A reboot hour outside 1 to 24 falls back to 1, and the list index is the hour minus
            // one. Example: 24 selects index 23, while 0 becomes 1 and selects index 0.
            if( mScheduledRebootTime < 1 || mScheduledRebootTime > 24) {
                mScheduledRebootTime = 1;
            }

            mScheduleRebootTimeList.setValueIndex(mScheduledRebootTime - 1);

            UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", mScheduledRebootTime - 1);

            if( ENABLE_DMS_SETTING_ADVANCEMENT ) {
                // A unit outside 0 to 1 falls back to 0. RECKLESS_DRIVING_UNIT is set before the
                // speed summaries because UpdateSummary formats them with it.
                int mRecklessDrivingUnit = Integer.parseInt(RecklessDrivingUnit);
                if (mRecklessDrivingUnit < 0 || mRecklessDrivingUnit > 1) {
                    mRecklessDrivingUnit = 0;
                }
                mRecklessDrivingUnitList.setValueIndex(mRecklessDrivingUnit);
                UpdateSummary(ENUM_INI_CATEGORY.E_DSM_RECKLESS_DRIVING_UNIT, "", mRecklessDrivingUnit);
                RECKLESS_DRIVING_UNIT = mRecklessDrivingUnit;

                mRecklessDrivingSpeedAlertDialog.setSelectedValue(Integer.parseInt(RecklessDrivingSpeedAlert));
                mRecklessDrivingSpeedAlertDialog.setDrivingUnit(RECKLESS_DRIVING_UNIT);
                UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, "", Integer.parseInt(RecklessDrivingSpeedAlert));

                int mHardAcceration = Integer.parseInt(HardAccerationSpeed);
                mHardAccererationPopupPreference.setSelectedValue(mHardAcceration);
                mHardAccererationPopupPreference.setDrivingUnit(RECKLESS_DRIVING_UNIT);
                UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_ACCELERATION_SPEED, "", mHardAcceration);

                int mHardBraking = Integer.parseInt(HardBrakingSpeed);
                mHardBrakingPopupPreference.setSelectedValue(mHardBraking);
                mHardBrakingPopupPreference.setDrivingUnit(RECKLESS_DRIVING_UNIT);
                UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_BRAKING_SPEED, "", mHardBraking);

                int mHardCornering = Integer.parseInt(HardCorneringSpeed);
                mHardCorneringPopupPreference.setSelectedValue(mHardCornering);
                mHardCorneringPopupPreference.setDrivingUnit(RECKLESS_DRIVING_UNIT);
                UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_CORNERING_SPEED, "", mHardCornering);

            } else {
                if (ENABLE_SPEED_ALERT_FEATURE) {
                    // Legacy speed alert: a missing mode loads as 2 and missing limits as 0. Mode
                    // 0 shows the km limit, mode 1 the mile limit, and modes 2 and 3 show off. Any
                    // other mode fails the load after the dialog has already received it.
                    if (SpeedAlert == null) {
                        SpeedAlert = "2";
                    }

                    if (kmLimit == null) {
                        kmLimit = "0";
                    }
                    if (mileLimit == null) {
                        mileLimit = "0";
                    }

                    SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(SpeedAlert));
                    SpeedAlertDialog.setSpeedAlertValInfo(kmLimit, mileLimit);

                    int mSpeedAlert = Integer.parseInt(SpeedAlert);
                    if (mSpeedAlert < 0 || mSpeedAlert > 3) {
                        return -2;
                    }

                    if (mSpeedAlert == 0) {
                        UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, kmLimit + " " + getString(R.string.kilometer), -1);
                    } else if (mSpeedAlert == 1) {
                        UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mileLimit + " " + getString(R.string.miles), -1);
                    } else {
                        UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
                    }
                }
                if( ENABLE_HARD_ACCELERATION_SETTINE ) {
                    if(HardAcceration.compareTo("1") == 0) {
                        mHardAccererationCheckBox.setChecked(true);
                    } else {
                        mHardAccererationCheckBox.setChecked(false);
                    }
                    if(HardBraking.compareTo("1") == 0) {
                        mHardBrakingCheckBox.setChecked(true);
                    } else {
                        mHardBrakingCheckBox.setChecked(false);
                    }
                    if(HardCornering.compareTo("1") == 0) {
                        mHardCorneringCheckBox.setChecked(true);
                    } else {
                        mHardCorneringCheckBox.setChecked(false);
                    }
                }
            }

            if( ENABLE_DMS_SETTING ) {

                // DMS boxes: 1 means on; their keys get defaults from the read calls above.
                if(DSMDrivingBox.compareTo("1") == 0) {
                    DMSDriverDetectionBoxCheckBox.setChecked(true);
                } else {
                    DMSDriverDetectionBoxCheckBox.setChecked(false);
                }

                if(DSMDrowsy.compareTo("1") == 0) {
                    DMSDetectionDrowsinessCheckBox.setChecked(true);
                } else {
                    DMSDetectionDrowsinessCheckBox.setChecked(false);
                }

                if(DSMDistracted.compareTo("1") == 0) {
                    DMSDetectionDistractedCheckBox.setChecked(true);
                } else {
                    DMSDetectionDistractedCheckBox.setChecked(false);
                }

                if(DSMUndetected.compareTo("1") == 0) {
                    DMSDetectionUndetectedCheckBox.setChecked(true);
                } else {
                    DMSDetectionUndetectedCheckBox.setChecked(false);
                }

                // Hand distraction combines two keys: Calling or Smoking at 1 checks it, and its
                // listener writes both.
                if(DSMCalling.compareTo("1") == 0 || DSMSmoking.compareTo("1") == 0 ) {
                    DMSDetectionHandDistractionCheckBox.setChecked(true);
                } else {
                    DMSDetectionHandDistractionCheckBox.setChecked(false);
                }

                if(DSMMaskOff.compareTo("1") == 0) {
                    DMSDetectionMaskCheckBox.setChecked(true);
                } else {
                    DMSDetectionMaskCheckBox.setChecked(false);
                }

                if(DSMParkingMode.compareTo("1") == 0) {
                    DMSCameraParkingModeCheckBox.setChecked(true);
                } else {
                    DMSCameraParkingModeCheckBox.setChecked(false);
                }

                if(DSMLed.compareTo("1") == 0) {
                    DMSLedCheckBox.setChecked(true);
                } else {
                    DMSLedCheckBox.setChecked(false);
                }

                // The sensitivity index and the volume position come straight from the INI.
                int mDsmSensitivity = Integer.parseInt(DSMSensitivity);
                DMSSensitivityList.setValueIndex(mDsmSensitivity);
                UpdateSummary(ENUM_INI_CATEGORY.E_DSM_SENSITIVITY, "", mDsmSensitivity);

                int DSM_Volume = Integer.parseInt(DSMVolume);
                DMSVolumeSeekBar.setPos(DSM_Volume);

                UpdateSummary(ENUM_INI_CATEGORY.E_DSM_VOLUME, "", DSM_Volume);

            }

            if(ENABLE_BT_PAIR_SETTINE) {
                if(btPairValue != null && btPairValue.compareTo("1") == 0) {
                    BTPairEnableCheckBox.setChecked(true);
                }
                else {
                    BTPairEnableCheckBox.setChecked(false);
                }
            }

            if( ENABLE_USER_INFO_FEATURE ) {
                if (UserInfo != null) {
                    mUserInfoDialog.setUsertInfo(UserInfo);
                    UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, UserInfo, -1);
                }
            }

            /* for AP */
            PittaCrypto Crypto = new PittaCrypto();
            // Hotspot SSID and password. The password is stored encoded and shown decoded through
            // PittaCrypto.PittaDecode, then trimmed.
            String APss = iniConfig.getStringProperty("Wifi", "ap_ssid");
            String ApPw = iniConfig.getStringProperty("Wifi", "ap_pw");
            iniConfig.getStringProperty("Wifi", "onstart");
            String WifiSleepMode = iniConfig.getStringProperty("Wifi", "WifiSleepMode");
            String WiFiBand = iniConfig.getStringProperty("Wifi", "WiFiBand");
            if(WiFiBand == null || WiFiBand.isEmpty())
                WiFiBand = "0";
            /* for LTE */
            String LTEonstart = iniConfig.getStringProperty("Wifi", "onstart_LTE");
            if(LTEonstart == null || LTEonstart.isEmpty()) {
                LTEonstart = "1";
            }

            // Shown only when both keys exist. In the network case with a model name and a MAC, an
            // empty stored SSID is replaced for display by the SSID the phone is connected to.
            // Otherwise the stored SSID is shown.
            if( APss != null && ApPw != null ) {
                String RawPW = Crypto.PittaDecode(ApPw).trim();

                if( mWifiIpStr != null ) {
                    String model = iniVersion.getStringProperty("firmware", "model");
                    if( model == null || model.compareTo("") == 0 ) {
                        mAPAuthConfiguration.setAuthInfo(APss, RawPW);
                    } else {
                        if( mMacStr == null || mMacStr.compareTo("") == 0 ) {
                            mAPAuthConfiguration.setAuthInfo(APss, RawPW);
                        } else {
                            if( APss.compareTo("") == 0 ) {
                                // Colons are removed and the last six hex digits are kept,
                                // upper-cased.
                                String MaskedMac = mMacStr.replace(":", "");

                                String SSID = model + "-" + MaskedMac.substring(6).toUpperCase();

                                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                                // getSSID wraps the name in quotes, which are stripped here.
                                String ssid = wifiInfo.getSSID().replace("\"", "");
                                mAPAuthConfiguration.setAuthInfo(ssid, RawPW);
                            } else {
                                mAPAuthConfiguration.setAuthInfo(APss, RawPW);
                            }
                        }
                    }
                } else {
                    mAPAuthConfiguration.setAuthInfo(APss, RawPW);
                }
            }

            // Sleep mode: a missing value counts as off. LTE was already set to 1 when missing, so
            // it loads as on.
            if(WifiSleepMode != null && WifiSleepMode.compareTo("1") == 0) {
                OnWifiSleepModeCheckBox.setChecked(true);
            }
            else {
                OnWifiSleepModeCheckBox.setChecked(false);
            }

            if(LTEonstart != null && LTEonstart.compareTo("1") == 0) {
                OnLTEActivationCheckBox.setChecked(true);
            } else {
                OnLTEActivationCheckBox.setChecked(false);
            }

            if( ENABLE_WIFI_BAND_SELECT ) {
                if (WiFiBand != null && WiFiBand.compareTo("1") == 0) {
                    WifiBandSelectList.setValueIndex(1);
                } else {
                    WifiBandSelectList.setValueIndex(0);
                }

                UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_BAND_SELECT, "", Integer.valueOf(WiFiBand));
            }

            /* for Cloud */
            String AlarmManual = iniConfig.getStringProperty("Cloud", "AlarmManual");
            String AlarmParking = iniConfig.getStringProperty("Cloud", "AlarmParking");
            String AlarmParkEvent = iniConfig.getStringProperty("Cloud", "AlarmParkEvent");
            String AlarmEvent = iniConfig.getStringProperty("Cloud", "AlarmEvent");
            String AlarmSpeed = iniConfig.getStringProperty("Cloud", "AlarmSpeed");
            String AlarmParkInOut = iniConfig.getStringProperty("Cloud", "AlarmParkInOut");
            String AlarmHighTemperature = iniConfig.getStringProperty("Cloud", "AlarmHighTemperature");
            if(AlarmHighTemperature == null || AlarmHighTemperature.isEmpty())
                AlarmHighTemperature = "0";

            String AlarmHighTemperatureLTE = iniConfig.getStringProperty("Cloud", "AlarmHighTemperatureLTE");
            if (AlarmHighTemperatureLTE != null) {
                AlarmHighTemperatureLTE.isEmpty();
            }
            iniConfig.getStringProperty("Cloud", "AlarmHotspotWiFi");

            if( ENABLE_CLOUD_AP_AUTH_CONFIGURATION ) {
                // Cloud switch: 1 means on. For two model names, sleep mode is disabled while the
                // cloud is on, the same rule the change listener applies.
                String CloudService = iniConfig.getStringProperty("Cloud", "CloudService");
                if(CloudService != null && CloudService.compareTo("1") == 0) {
                    OnCloudServiceCheckBox.setChecked(true);

                    if( mFWModelName.equals("DR750X LTE Plus") || mFWModelName.equals("DR750K LTE") ) {
                        // WiFi sleep mode can't be changed while the cloud service is on
                        OnWifiSleepModeCheckBox.setEnabled(false);
                    }

                } else {
                    OnCloudServiceCheckBox.setChecked(false);

                    if( mFWModelName.equals("DR750X LTE Plus") || mFWModelName.equals("DR750K LTE") ) {
                        OnWifiSleepModeCheckBox.setEnabled(true);
                    }
                }

                // Builds the editor's state for up to three station entries. Passwords are decoded
                // and trimmed; empty or missing ones become empty strings.
                CloudAPAuthConfigurationPreference.cloudAuthInfo dockingHotspotAuthInfo = new CloudAPAuthConfigurationPreference.cloudAuthInfo();
                String sta_ssid_1 = iniConfig.getStringProperty("Cloud", "sta_ssid");
                String sta_pw_1 = iniConfig.getStringProperty("Cloud", "sta_pw");

                dockingHotspotAuthInfo.std_ssid_1 = sta_ssid_1;
                if( sta_pw_1 == null || sta_pw_1.isEmpty() ) {
                    dockingHotspotAuthInfo.std_pw_1 = "";
                } else {
                    dockingHotspotAuthInfo.std_pw_1 = Crypto.PittaDecode(sta_pw_1).trim();
                }

                final String sta_ssid_2 = iniConfig.getStringProperty("Cloud", "sta2_ssid");
                final String sta_pw_2 = iniConfig.getStringProperty("Cloud", "sta2_pw");
                dockingHotspotAuthInfo.std_ssid_2 = sta_ssid_2;
                if( sta_pw_2 == null || sta_pw_2.isEmpty() ) {
                    dockingHotspotAuthInfo.std_pw_2 = "";
                } else {
                    dockingHotspotAuthInfo.std_pw_2 = Crypto.PittaDecode(sta_pw_2).trim();
                }

                final String sta_ssid_3 = iniConfig.getStringProperty("Cloud", "sta3_ssid");
                final String sta_pw_3 = iniConfig.getStringProperty("Cloud", "sta3_pw");
                dockingHotspotAuthInfo.std_ssid_3 = sta_ssid_3;
                if( sta_pw_3 == null || sta_pw_3.isEmpty() ) {
                    dockingHotspotAuthInfo.std_pw_3 = "";
                } else {
                    dockingHotspotAuthInfo.std_pw_3 = Crypto.PittaDecode(sta_pw_3).trim();
                }

                // Docking flags load only when event auto upload is on; 1 means true and a missing
                // value means false.
                if( ENABLE_EVENT_AUTO_UPLOAD ) {
                    String sta1 = iniConfig.getStringProperty("Cloud", "sta_garage");

                    if (sta1 == null)
                        sta1 = "";

                    if (sta1.compareTo("1") == 0) {
                        dockingHotspotAuthInfo.dockingHotspot_1 = true;
                    } else {
                        dockingHotspotAuthInfo.dockingHotspot_1 = false;
                    }

                    String sta2 = iniConfig.getStringProperty("Cloud", "sta2_garage");

                    if (sta2 == null)
                        sta2 = "";

                    if (sta2.compareTo("1") == 0) {
                        dockingHotspotAuthInfo.dockingHotspot_2 = true;
                    } else {
                        dockingHotspotAuthInfo.dockingHotspot_2 = false;
                    }

                    String sta3 = iniConfig.getStringProperty("Cloud", "sta3_garage");

                    if (sta3 == null)
                        sta3 = "";

                    if (sta3.compareTo("1") == 0) {
                        dockingHotspotAuthInfo.dockingHotspot_3 = true;
                    } else {
                        dockingHotspotAuthInfo.dockingHotspot_3 = false;
                    }
                }

                mCloudAPAuthConfiguration.setAuthInfo(dockingHotspotAuthInfo);
                mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));
            }

            // Legacy cloud alarms, present only before second renewal; a missing value counts as
            // off.
            if( ENABLE_SECOND_RENEWAL_FUNCTION == false ) {
                if (AlarmManual != null && AlarmManual.compareTo("1") == 0) {
                    AlarmManualCheckBox.setChecked(true);
                } else {
                    AlarmManualCheckBox.setChecked(false);
                }

                if (AlarmParking != null && AlarmParking.compareTo("1") == 0) {
                    AlarmParkingCheckBox.setChecked(true);
                } else {
                    AlarmParkingCheckBox.setChecked(false);
                }

                if (AlarmParkEvent != null && AlarmParkEvent.compareTo("1") == 0) {
                    AlarmParkEventCheckBox.setChecked(true);
                } else {
                    AlarmParkEventCheckBox.setChecked(false);
                }

                if (AlarmEvent != null && AlarmEvent.compareTo("1") == 0) {
                    AlarmEventCheckBox.setChecked(true);
                } else {
                    AlarmEventCheckBox.setChecked(false);
                }

                if (AlarmSpeed != null && AlarmSpeed.compareTo("1") == 0) {
                    AlarmSpeedCheckBox.setChecked(true);
                } else {
                    AlarmSpeedCheckBox.setChecked(false);
                }

                if (AlarmParkInOut != null && AlarmParkInOut.compareTo("1") == 0) {
                    AlarmParkInOutCheckBox.setChecked(true);
                } else {
                    AlarmParkInOutCheckBox.setChecked(false);
                }

                if(ENABLE_HIGH_TEMPERATURE_ALARM) {
                    if (AlarmHighTemperature != null && AlarmHighTemperature.compareTo("1") == 0) {
                        AlarmHighTemperatrueCheckBox.setChecked(true);
                    } else {
                        AlarmHighTemperatrueCheckBox.setChecked(false);
                    }
                }
            }
        }

        // Both modes succeed here once every check above has passed.
        return 0;
    }

	/**
	 * Attaches listeners after loading. The shared-preference listener handles the keyed seek
	 * bars. Each per-control listener turns the new value into an INI string, writes it and saves
	 * at once, then returns true so the control keeps the value. Controls behind flags are wired
	 * only when their flag is on, matching the builder.
	 */
	public void InitPreferenceEvent()
	{
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		if(mConfMode == 2)
		{
			WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					// Inverted store: checked writes 0 and unchecked writes 1, into prog2.ini
					// rather than the camera INI.
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
					}
					else{
						StrVal = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
					}

					WriteWIFISignalCheckerConfig(StrVal);

					return true;
				}
			});
		}

		if(mConfMode == 6)
		{
			TimeZoneOffsetList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					// Only the summary changes here. Tab1 TimeZone is written by saveSetTimeInfo
					// on save, after comparing with mSelectedTimeZone.
					String StrVal = newValue.toString();
					int timezoneIndex = TimeZoneOffsetList.findIndexOfValue(StrVal);
					UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", timezoneIndex);
					return true;
				}
			});
			
			// Accepted without writing; saveSetTimeInfo reads the check state.
			DaylightCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					return true;
				}
			});
			
			VideoQualityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal = newValue.toString();
					// The list's entry value is both the INI value and the summary index.
					iniConfig.setStringProperty("Tab1", "VideoQuality", StrVal);
					iniConfig.save();
					UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(StrVal));
					return true;
				}
			});
			
			if(ENABLE_NIGHT_VISION)
			{
				EnhancedNightVisionList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						iniConfig.setStringProperty("Tab1", "NightVision", StrVal);
						iniConfig.save();
						
						// Same INI-to-index mapping as the loader: 0 becomes 2, and any other
						// value is reduced by one.
						int nightVisionIndex = Integer.parseInt(StrVal);
						if(nightVisionIndex == 0){
							nightVisionIndex = 2;
						}
						else{
							nightVisionIndex = nightVisionIndex - 1;
						}
						
						UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "", nightVisionIndex);
						return true;
					}
				});
			}
			
			if(ENABLE_BRIGHTNESS)
			{
				BrightnessSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						UpdateSummary(ENUM_INI_CATEGORY.E_Brightness,"",Integer.parseInt(StrVal));
						// Bar position 1 to 5 becomes INI 0 to 4. Example: position 5 writes 4.
						// onSharedPreferenceChanged also handles this key and writes the same
						// value.
						String strVal = Integer.toString(Integer.parseInt(StrVal)-1);
						iniConfig.setStringProperty("Tab1", "FrontBrightness", strVal);
						iniConfig.save();
						return true;
					}	
				});	
				
				if(ENABLE_REAR_CAMERA_FEATURE != 0){
					BrightnessSeekBar_Rear.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
					{	
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
							String StrVal = newValue.toString();
							UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear,"",Integer.parseInt(StrVal));
							String strVal = Integer.toString(Integer.parseInt(StrVal)-1);
							iniConfig.setStringProperty("Tab1", "RearBrightness", strVal);
							iniConfig.save();
							return true;
						}
					});	
				}
			}
			
			NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					iniConfig.setStringProperty("Tab1", "NormalRecord", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			if(ENABLE_PARKING_TIME_LAPSE == false)
			{
				AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						iniConfig.setStringProperty("Tab1", "AutoParking", StrVal);
						iniConfig.save();
						return true;
					}
				});
			}
			else if(ENABLE_PARKING_TIME_LAPSE == true)
			{
				ParkingModeRecordingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						iniConfig.setStringProperty("Tab1", "AutoParking", StrVal);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "", Integer.parseInt(StrVal));
						return true;
					}
				});
			}
			
			if(ENABLE_REAR_CAMERA_PARKING_MODE == true && ENABLE_REAR_CAMERA_FEATURE != 0){
				RearCameraParkingModeSelectDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						// The summary uses the displayed value. For models other than the two
						// named ones, 1 is stored as 0 and any other value as 1, the reverse of
						// the loader.
						String StrVal = newValue.toString();
						UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraParkingMode, "", Integer.parseInt(StrVal));
						if(mFWModelName.equals("DR750X LTE Plus") || mFWModelName.equals("DR750K LTE")){
							// nothing to do
						}
						else{
							if(StrVal.compareTo("1") == 0){
								StrVal = "0";
							}
							else{
								StrVal = "1";
							}
						}

						iniConfig.setStringProperty("Tab1", "RearParkingMode", StrVal);
						iniConfig.save();
						return true;
					}
				});
			}
			
			VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					iniConfig.setStringProperty("Tab1", "VoiceRecord", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			if(ENABLE_GPS_RECORDING_SETTING){
				GPSRecordingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						iniConfig.setStringProperty("Tab1", "UseGpsInfo", StrVal);
						iniConfig.save();
						return true;
					}
				});
			}
			
			DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					iniConfig.setStringProperty("Tab1", "DateDisplay", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			SpeedUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal = newValue.toString();
					iniConfig.setStringProperty("Tab1", "SpeedUnit", StrVal);
					iniConfig.save();
					UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(StrVal));
					return true;
				}
			});
			
			// Locking decides whether the overwrite option can be changed.
			LockEventFilesCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
						OverwriteLockedEventFilesCheckBox.setEnabled(true);
					}
					else{
						StrVal = "0";
						OverwriteLockedEventFilesCheckBox.setEnabled(false);
					}
					
					iniConfig.setStringProperty("Tab1", "LockEvent", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			OverwriteLockedEventFilesCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					
					iniConfig.setStringProperty("Tab1", "OverwriteLock", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			FrontCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					iniConfig.setStringProperty("Tab1", "FrontRotate", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			if(ENABLE_REAR_CAMERA_FEATURE == 1)
			{
				RearCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						iniConfig.setStringProperty("Tab1", "RearRotate", StrVal);
						iniConfig.save();
						return true;
					}
				});
			}
			else if(ENABLE_REAR_CAMERA_FEATURE == 2)
			{
				RearCameraRotateRecordList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						iniConfig.setStringProperty("Tab1", "RearRotate", StrVal);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "", Integer.parseInt(StrVal));
						return true;
					}
				});
			}

			if(ENABLE_DMS_SETTING){
				DMSDriverDetectionBoxCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						iniConfig.setStringProperty("Tab3", "DsmDetectBox", StrVal);
						iniConfig.save();
						return true;
					}
				});

				DMSDetectionDrowsinessCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						iniConfig.setStringProperty("Tab3", "DsmDrowsy", StrVal);
						iniConfig.save();
						return true;
					}
				});

				DMSDetectionDistractedCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						iniConfig.setStringProperty("Tab3", "DsmDistracted", StrVal);
						iniConfig.save();
						return true;
					}
				});

				DMSDetectionUndetectedCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						iniConfig.setStringProperty("Tab3", "DsmUndetected", StrVal);
						iniConfig.save();
						return true;
					}
				});

				DMSDetectionHandDistractionCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						// One checkbox drives both Calling and Smoking.
						iniConfig.setStringProperty("Tab3", "DsmCalling", StrVal);
						iniConfig.setStringProperty("Tab3", "DsmSmoking", StrVal);
						iniConfig.save();
						return true;
					}
				});

				DMSDetectionMaskCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						iniConfig.setStringProperty("Tab3", "DsmMaskOff", StrVal);
						iniConfig.save();
						return true;
					}
				});

				DMSCameraParkingModeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						iniConfig.setStringProperty("Tab3", "DsmParkingMode", StrVal);
						iniConfig.save();
						return true;
					}
				});

				DMSLedCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						iniConfig.setStringProperty("Tab3", "DsmLed", StrVal);
						iniConfig.save();
						return true;
					}
				});

				DMSSensitivityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						iniConfig.setStringProperty("Tab3", "DsmSensitivity", StrVal);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_DSM_SENSITIVITY, "", Integer.parseInt(StrVal));
						return true;
					}
				});

				DMSVolumeSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						iniConfig.setStringProperty("Tab3", "DsmVolume", StrVal);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_DSM_VOLUME, "", Integer.parseInt(StrVal));
						return true;
					}
				});
			}

			if(ENABLE_MOTION_DETECTION_REGION)
			{
				MotionRegionPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						// The front region is always written. The rear one is written only with a
						// rear camera and a non-empty string, so an empty rear region keeps the
						// stored one.
						MotionDetectionRegionPreference.MotionRegionConfig config = (MotionDetectionRegionPreference.MotionRegionConfig)newValue;
						String FrontMotionRegion = config.frontMotionRegion;
						String RearMotionRegion = config.rearMotionRegion;
						
						iniConfig.setStringProperty("Tab2", "FrontMotionRegion", FrontMotionRegion);
						
						if(ENABLE_REAR_CAMERA_FEATURE != 0){
							if(RearMotionRegion.isEmpty() != true){
								iniConfig.setStringProperty("Tab2", "RearMotionRegion", RearMotionRegion);
							}
						}

						iniConfig.save();
						return true;
					}
				});
			}
			
			LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					
					iniConfig.setStringProperty("Tab3", "RECLED", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					
					iniConfig.setStringProperty("Tab3", "NORMALLED", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					
					iniConfig.setStringProperty("Tab3", "PARKINGLED", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			if(ENABLE_REAR_CAMERA_FEATURE != 0)
			{
				LEDRearCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						
						iniConfig.setStringProperty("Tab3", "RearLED", StrVal);
						iniConfig.save();
						return true;
					}
				});
			}
			
			if(ENABLE_LED_BLUETOOTH)
			{
				LEDBluetoothCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						
						iniConfig.setStringProperty("Tab3", "BTLED", StrVal);
						iniConfig.save();
						return true;
					}
				});
			}
			
			if (ENABLE_LED_LTE_CHECK)
			{
				LEDLTECheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if (newValue.toString().compareTo("true") == 0)
						{
							StrVal = "1";
						}
						else
						{
							StrVal = "0";
						}
						
						iniConfig.setStringProperty("Tab3", "LTELED", StrVal);
						iniConfig.save();

						return true;
					}
				});
			}

			LEDWifiCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}

					iniConfig.setStringProperty("Tab3", "WifiLED", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			if(ENABLE_PSENSOR_FEATURE)
			{
				PSensorSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						iniConfig.setStringProperty("Tab3", "PSENSOR", StrVal);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", Integer.parseInt(StrVal));
						return true;
					}
				});
			}
			
			StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					
					iniConfig.setStringProperty("Tab3", "STARTVOICE", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					
					iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					
					iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					
					iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					
					iniConfig.setStringProperty("Tab3", "ENDVOICE", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						
						iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", StrVal);
						iniConfig.save();
						return true;
					}
				});
			}
			
			if(ENABLE_CLOUD_VOICE_ALARM_FEATURE)
			{
				CloudVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						
						iniConfig.setStringProperty("Tab3", "CLOUDVOICE", StrVal);
						iniConfig.save();
						return true;
					}
				});
			}

			if(ENABLE_PARKING_VOICE_EVENT)
			{
				ParkingEventVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0)
						{
							StrVal = "1";
						}
						else
						{
							StrVal = "0";
						}

						iniConfig.setStringProperty("Tab3", "PARKINGEVENTVOICE", StrVal);
						iniConfig.save();
						return true;
					}
				});
			}

			if(ENABLE_SECOND_RENEWAL_FUNCTION)
			{
				SettingsChangedCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if (newValue.toString().compareTo("true") == 0) {
							StrVal = "1";
						}
						else {
							StrVal = "0";
						}

						iniConfig.setStringProperty("Tab3", "CHANGECONFIGVOICE", StrVal);
						iniConfig.save();
						return true;
					}
				});

				HarshBrakingAlertCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if (newValue.toString().compareTo("true") == 0) {
							StrVal = "1";
						}
						else {
							StrVal = "0";
						}

						iniConfig.setStringProperty("Tab3", "HARSHBRAKINGVOICE", StrVal);
						iniConfig.save();
						return true;
					}
				});

				AccelerationAlertAlertCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if (newValue.toString().compareTo("true") == 0) {
							StrVal = "1";
						}
						else {
							StrVal = "0";
						}

						iniConfig.setStringProperty("Tab3", "ACCELERATIONVOICE", StrVal);
						iniConfig.save();
						return true;
					}
				});

				SharpTurnAlertCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if (newValue.toString().compareTo("true") == 0) {
							StrVal = "1";
						}
						else {
							StrVal = "0";
						}

						iniConfig.setStringProperty("Tab3", "SHARPTURNVOICE", StrVal);
						iniConfig.save();
						return true;
					}
				});
			}

			mScheduleRebootCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0){
						StrVal = "1";
					}else{
						StrVal = "0";
					}

					iniConfig.setStringProperty("Tab3", "ScheduledReboot", StrVal);
					iniConfig.save();
					return true;
				}
			});

			// Stores the hour value; the summary index is the hour minus one.
			mScheduleRebootTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal = newValue.toString();
					iniConfig.setStringProperty("Tab3", "ScheduledRebootTime", StrVal);
					iniConfig.save();

					int time = Integer.parseInt(StrVal);
					UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", time-1);
					return true;
				}
			});

			if(ENABLE_DMS_SETTING_ADVANCEMENT){
				mRecklessDrivingUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						iniConfig.setStringProperty("Tab3", "EventSpeedUnit", StrVal);
						iniConfig.save();

						int recklessDrivingUnit = Integer.parseInt(StrVal);
						UpdateSummary(ENUM_INI_CATEGORY.E_DSM_RECKLESS_DRIVING_UNIT, "", recklessDrivingUnit);

						// Only a real unit change converts the four stored speeds; see
						// changeRecklessDrivingUnit.
						if(RECKLESS_DRIVING_UNIT != recklessDrivingUnit){
							RECKLESS_DRIVING_UNIT = recklessDrivingUnit;
							changeRecklessDrivingUnit();
						}

						return true;
					}
				});

				// The alert limit is stored as the raw number the popup returns.
				mRecklessDrivingSpeedAlertDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						iniConfig.setStringProperty("Tab3", "AlertLimit", StrVal);
						iniConfig.save();

						int speedAlertVal = Integer.parseInt(StrVal);
						UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, "", speedAlertVal);
						return true;
					}
				});

				mHardAccererationPopupPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						iniConfig.setStringProperty("Tab3", "AccelLimit", StrVal);
						iniConfig.save();

						int accelerationInt = Integer.parseInt(StrVal);
						UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_ACCELERATION_SPEED, "", accelerationInt);
						return true;
					}
				});

				mHardBrakingPopupPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						iniConfig.setStringProperty("Tab3", "HarshLimit", StrVal);
						iniConfig.save();

						int harshBrakingInt = Integer.parseInt(StrVal);
						UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_BRAKING_SPEED, "", harshBrakingInt);
						return true;
					}
				});

				mHardCorneringPopupPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						iniConfig.setStringProperty("Tab3", "SharpLimit", StrVal);
						iniConfig.save();

						int sharpCorneringInt = Integer.parseInt(StrVal);
						UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_CORNERING_SPEED, "", sharpCorneringInt);
						return true;
					}
				});
			}else{
				if(ENABLE_SPEED_ALERT_FEATURE)
				{
					SpeedAlertDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
							String kmValueToApply = null;
							String mileValueToApply = null;
							String StrVal = "2";

							// value format: mode####km####mile
							String valueToApply[] = newValue.toString().split("####");
							// Anything other than three parts is accepted without writing.
							// String.split drops trailing empty parts, so a value with an empty
							// mile limit arrives as two parts and is not saved. Example:
							// 0####80####50 saves mode 0, km 80 and mile 50, and shows 80 with the
							// km label.
							if (valueToApply.length == 3 && valueToApply[1] != null){
								StrVal = valueToApply[0];
								kmValueToApply = valueToApply[1];
								mileValueToApply = valueToApply[2];

								// Empty limits become 0 and an empty mode becomes 2.
								if (kmValueToApply == null || kmValueToApply.equals("")){ kmValueToApply = "0"; }
								if (mileValueToApply == null || mileValueToApply.equals("")){ mileValueToApply = "0"; }
								if (StrVal == null || StrVal.equals("")){ StrVal = "2"; }
							}else{
								return true;
							}

							Integer mode = Integer.valueOf(StrVal);
							iniConfig.setStringProperty("Tab3", "kmLimit", kmValueToApply);
							iniConfig.setStringProperty("Tab3", "mileLimit", mileValueToApply);
							iniConfig.setStringProperty("Tab3", "SpeedAlert", StrVal);
							iniConfig.save();
							SpeedAlertDialog.setSpeedAlertMode(mode);
							SpeedAlertDialog.setSpeedAlertValInfo(kmValueToApply, mileValueToApply);

							if(mode == 0){ // km
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, kmValueToApply + " " + getString(R.string.kilometer), -1);
							}else if (mode == 1 ){ // mile
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mileValueToApply + " " + getString(R.string.miles), -1);
							}else{ // off
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
							}

							return true;
						}
					});
				}

				if(ENABLE_HARD_ACCELERATION_SETTINE)
				{
					mHardAccererationCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
							String StrVal;
							if(newValue.toString().compareTo("true") == 0 ){
								StrVal = "1";
							}else{
								StrVal = "0";
							}

							iniConfig.setStringProperty("Tab3", "AccelEvent", StrVal);
							iniConfig.save();
							return true;
						}
					});

					mHardBrakingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
							String StrVal;
							if(newValue.toString().compareTo("true") == 0 ){
								StrVal = "1";
							}
							else{
								StrVal = "0";
							}

							iniConfig.setStringProperty("Tab3", "HarshEvent", StrVal);
							iniConfig.save();
							return true;
						}
					});
					mHardCorneringCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
							String StrVal;
							if(newValue.toString().compareTo("true") == 0 ){
								StrVal = "1";
							}
							else{
								StrVal = "0";
							}

							iniConfig.setStringProperty("Tab3", "SharpEvent", StrVal);
							iniConfig.save();
							return true;
						}
					});
				}
			}
			if(ENABLE_BT_PAIR_SETTINE)
			{
				BTPairEnableCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}

						iniConfig.setStringProperty("Tab3", "BTPair", StrVal);
						iniConfig.save();
						return true;
					}
				});
			}

			if(ENABLE_USER_INFO_FEATURE)
			{
				mUserInfoDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();

						if(StrVal != null){
							iniConfig.setStringProperty("Tab3", "userString", StrVal);
							iniConfig.save();
							mUserInfoDialog.setUsertInfo(StrVal);
							UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, StrVal, -1);
						}
						return true;
					}
				});
			}
			
			// The hotspot editor's value is ssid####password. Zero parts means both are empty, one
			// part means an empty password, and two parts give both. Three or more parts leave the
			// password null, so nothing is saved. A non-empty password is stored PittaEncode-d; an
			// empty one is stored as an empty string.
			mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String og_ssid = null;
					String og_pw = null;
					
					// value format: ssid####password
					String valueToApply[] = newValue.toString().split("####");
					if (valueToApply.length == 0){
						og_ssid = "";
						og_pw = "";
					}else if (valueToApply.length == 1){
						og_ssid = valueToApply[0];
						og_pw = "";
					}else if (valueToApply.length == 2){
						og_ssid = valueToApply[0];
						og_pw = valueToApply[1];
					}
					
					if (og_pw != null){
						String encryptPw = "";
						PittaCrypto crypto = new PittaCrypto();
						
						if (!og_pw.isEmpty()){
							encryptPw = crypto.PittaEncode(og_pw);
						}

						// When an IP and a MAC are known, an empty SSID is stored as "" while the
						// preference shows a default name built from the model and the MAC.
						if(mWifiIpStr != null && mMacStr != null)
						{
							String ver = iniVersion.getStringProperty("firmware", "model");
							// Last six hex digits of the MAC, with colons removed.
							String macAdr = mMacStr.replace(":", "");
							macAdr = macAdr.substring(6);

							// default SSID shown when no SSID is set
							String og_ssid_6 = null;
							// Two model names use their own fixed prefix. The others insert the
							// version file's model string into the name.
							if(mFWModelName.equals("DR750X LTE Plus")){
								og_ssid_6 = "Blackvue750LTEPLUS-" + macAdr.toUpperCase();
							}else if(mFWModelName.equals("DR750K LTE")){
								og_ssid_6 = "Blackvue750KLTE-" + macAdr.toUpperCase();
							}else{
								og_ssid_6 = "Blackvue750 LTE"+ ver + "-" +macAdr.toUpperCase();
							}

							if(og_ssid != null && og_ssid.compareTo("") != 0)
							{
								iniConfig.setStringProperty("Wifi", "ap_ssid", og_ssid);
								iniConfig.setStringProperty("Wifi", "ap_pw", encryptPw);
								iniConfig.save();
								mAPAuthConfiguration.setAuthInfo(og_ssid, og_pw);
							}else{
								og_ssid = "";
								iniConfig.setStringProperty("Wifi", "ap_ssid", og_ssid);
								iniConfig.setStringProperty("Wifi", "ap_pw", encryptPw);
								iniConfig.save();
								mAPAuthConfiguration.setAuthInfo(og_ssid_6, og_pw);
							}
						}
						else
						{
							// Without an IP or a MAC the SSID is stored as given, empty or not,
							// and no default name is shown.
							iniConfig.setStringProperty("Wifi", "ap_ssid", og_ssid);
							iniConfig.setStringProperty("Wifi", "ap_pw", encryptPw);
							iniConfig.save();
							mAPAuthConfiguration.setAuthInfo(og_ssid, og_pw);
						}

					}
					return true;
				}
			});
			
			OnWifiSleepModeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					
					iniConfig.setStringProperty("Wifi", "WifiSleepMode", StrVal);
					iniConfig.save();
					
					return true;
				}
			});

			OnLTEActivationCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}

					iniConfig.setStringProperty("Wifi", "onstart_LTE", StrVal);
					iniConfig.save();

					return true;
				}
			});

			if(ENABLE_WIFI_BAND_SELECT)
			{
				WifiBandSelectList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						iniConfig.setStringProperty("Wifi", "WiFiBand", StrVal);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_BAND_SELECT, "", Integer.valueOf(StrVal));
						return true;
					}
				});
			}
			
			if(ENABLE_CLOUD_AP_AUTH_CONFIGURATION){
				// Writes CloudService. For two model names, sleep mode is disabled while the cloud
				// is on.
				OnCloudServiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
							if(mFWModelName.equals("DR750X LTE Plus") || mFWModelName.equals("DR750K LTE")){
								OnWifiSleepModeCheckBox.setEnabled(false);
							}
						}else{
							StrVal = "0";
							if(mFWModelName.equals("DR750X LTE Plus") || mFWModelName.equals("DR750K LTE")){
								OnWifiSleepModeCheckBox.setEnabled(true);
							}
						}
						
						iniConfig.setStringProperty("Cloud", "CloudService", StrVal);
						iniConfig.save();
						return true;
					}
				});
				
				// A null value reloads the editor from the INI. Otherwise the entries are saved:
				// station 1 always, stations 2 and 3 only when the config version reaches
				// mMultiHotSpotSupportVersion.
				mCloudAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						if(newValue == null)
						{
							// no new value: load the stored settings into the preference
							CloudAPAuthConfigurationPreference.cloudAuthInfo info = new CloudAPAuthConfigurationPreference.cloudAuthInfo();
							PittaCrypto crypto = new PittaCrypto();

							String tmp_std_ssid_1 = iniConfig.getStringProperty("Cloud", "sta_ssid");
							String tmp_std_pw_1 = iniConfig.getStringProperty("Cloud", "sta_pw");

							info.std_ssid_1 = tmp_std_ssid_1;
							if(tmp_std_pw_1 == null || tmp_std_pw_1.isEmpty()){
								info.std_pw_1 = "";
							}
							else{
								info.std_pw_1 = crypto.PittaDecode(tmp_std_pw_1).trim();
							}

							String tmp_std_ssid_2 = iniConfig.getStringProperty("Cloud", "sta2_ssid");
							String tmp_std_pw_2 = iniConfig.getStringProperty("Cloud", "sta2_pw");

							info.std_ssid_2 = tmp_std_ssid_2;
							if(tmp_std_pw_2 == null || tmp_std_pw_2.isEmpty()){
								info.std_pw_2 = "";
							}
							else{
								info.std_pw_2 = crypto.PittaDecode(tmp_std_pw_2).trim();
							}

							String tmp_std_ssid_3 = iniConfig.getStringProperty("Cloud", "sta3_ssid");
							String tmp_std_pw_3 = iniConfig.getStringProperty("Cloud", "sta3_pw");

							info.std_ssid_3 = tmp_std_ssid_3;
							if(tmp_std_pw_3 == null || tmp_std_pw_3.isEmpty()){
								info.std_pw_3 = "";
							}
							else{
								info.std_pw_3 = crypto.PittaDecode(tmp_std_pw_3).trim();
							}

							if(ENABLE_EVENT_AUTO_UPLOAD)
							{
								String tmp_str_1 = iniConfig.getStringProperty("Cloud", "sta_garage");
								if(tmp_str_1 == null){ tmp_str_1 = ""; }
								if(tmp_str_1.compareTo("1") == 0){
									info.dockingHotspot_1 = true;
								}else{
									info.dockingHotspot_1 = false;
								}
								String tmp_str_2 = iniConfig.getStringProperty("Cloud", "sta2_garage");
								if(tmp_str_2 == null){ tmp_str_2 = ""; }
								if(tmp_str_2.compareTo("1") == 0){
									info.dockingHotspot_2 = true;
								}else{
									info.dockingHotspot_2 = false;
								}
								String tmp_str_3 = iniConfig.getStringProperty("Cloud", "sta3_garage");
								if(tmp_str_3 == null){ tmp_str_3 = ""; }
								if(tmp_str_3.compareTo("1") == 0){
									info.dockingHotspot_3 = true;
								}else{
									info.dockingHotspot_3 = false;
								}
							}

							mCloudAPAuthConfiguration.setAuthInfo(info);
						}
						else
						{
							CloudAPAuthConfigurationPreference.cloudAuthInfo info = (CloudAPAuthConfigurationPreference.cloudAuthInfo)newValue;

							String sta1_ssid = info.std_ssid_1;
							String sta1_pw = info.std_pw_1;

							saveCloudAuthInfo("Cloud", "sta_ssid", "sta_pw", sta1_ssid, sta1_pw);

							// Older configs keep a single station, so their station 2 and 3 keys
							// are not touched.
							if(Float.compare(Float.parseFloat(mFWConfVersionName), CloudAPAuthConfigurationPreference.mMultiHotSpotSupportVersion) >= 0)
							{
								String sta2_ssid = info.std_ssid_2;
								String sta2_pw = info.std_pw_2;

								saveCloudAuthInfo("Cloud", "sta2_ssid", "sta2_pw", sta2_ssid, sta2_pw);

								String sta3_ssid = info.std_ssid_3;
								String sta3_pw = info.std_pw_3;

								saveCloudAuthInfo("Cloud", "sta3_ssid", "sta3_pw", sta3_ssid, sta3_pw);
							}

							// The docking flags are set in memory without a save call here. They
							// reach the file with the next iniConfig.save, such as the one in
							// saveSetTimeInfo during a save.
							if(ENABLE_EVENT_AUTO_UPLOAD)
							{
								String val_1 = info.dockingHotspot_1? "1" : "0";
								iniConfig.setStringProperty("Cloud", "sta_garage", val_1);

								String val_2 = info.dockingHotspot_2? "1" : "0";
								iniConfig.setStringProperty("Cloud", "sta2_garage", val_2);

								String val_3 = info.dockingHotspot_3? "1" : "0";
								iniConfig.setStringProperty("Cloud", "sta3_garage", val_3);
							}
						}

						return true;
					}
				});
			}

			if(!ENABLE_SECOND_RENEWAL_FUNCTION)
			{
				AlarmManualCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}

						iniConfig.setStringProperty("Cloud", "AlarmManual", StrVal);
						iniConfig.save();
						return true;
					}
				});

				AlarmParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}

						iniConfig.setStringProperty("Cloud", "AlarmParking", StrVal);
						iniConfig.save();
						return true;
					}
				});

				AlarmParkEventCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}

						iniConfig.setStringProperty("Cloud", "AlarmParkEvent", StrVal);
						iniConfig.save();
						return true;
					}
				});

				AlarmEventCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}

						iniConfig.setStringProperty("Cloud", "AlarmEvent", StrVal);
						iniConfig.save();
						return true;
					}
				});

				AlarmSpeedCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}

						iniConfig.setStringProperty("Cloud", "AlarmSpeed", StrVal);
						iniConfig.save();
						return true;
					}
				});

				AlarmParkInOutCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}

						iniConfig.setStringProperty("Cloud", "AlarmParkInOut", StrVal);
						iniConfig.save();
						return true;
					}
				});

				if(ENABLE_HIGH_TEMPERATURE_ALARM) {
					AlarmHighTemperatrueCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String StrVal;
							if (newValue.toString().compareTo("true") == 0) {
								StrVal = "1";
							} else {
								StrVal = "0";
							}

							iniConfig.setStringProperty("Cloud", "AlarmHighTemperature", StrVal);
							iniConfig.save();
							return true;
						}
					});
				}
			}
			
			if(ENABLE_LANGUAGE)
			{
				if(LanguageList != null){
					LanguageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
					{	
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
							// The new value is a position in the language string array, chosen
							// with the usual priority. The language name goes into iniVersion,
							// which settingSave saves, and the version file is marked as changed.
							int widValuePos = Integer.valueOf(newValue.toString());  
							String[] szWebInterfaceSet = null;
							if(ENABLE_LANGUAGE_ADDED_KOREA == true){
								szWebInterfaceSet = getResources().getStringArray(R.array.language_string_750X_add_korea);
							}
							else if(ENABLE_LANGUAGE_ADDED_ARABIC == true){
								szWebInterfaceSet = getResources().getStringArray(R.array.language_string_750S_add_arabic);
							}
							else if(ENABLE_LANGUAGE_ADDED == true){
								szWebInterfaceSet = getResources().getStringArray(R.array.language_string_750S);
							}
							else{
								szWebInterfaceSet = getResources().getStringArray(R.array.language_string_old_750S);
							}
					    	
					    	String szWidValue = szWebInterfaceSet[widValuePos];
							iniVersion.setStringProperty("firmware", "language", szWidValue);
							mIsChangeVersionFile = true;
							
							UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", widValuePos);
							// Choosing Japan forces GPS sync, time zone value 900 and daylight
							// off, writes them to Tab1 at once, then applies setJapanMode. The
							// warning shows only on older firmware.
							if(szWidValue.compareTo("Japan") == 0){
								mGMTSettingEnableCheckBox.setChecked(true);
								mManualTimeSettingEnableCheckBox.setChecked(false);
								DaylightCheckBox.setChecked(false);
								mDaylightChecked = false;
								manualTimeSettingEnable(false);
								gmtTimeSettingEnable(true);
								
								String tmp_timezone = "900";
								int timezoneIndex = TimeZoneOffsetList.findIndexOfValue(tmp_timezone);
								UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", timezoneIndex);

								String tmpSync  = iniConfig.getStringProperty("Tab1", "GpsSync");			
								TimeZoneOffsetList.setValueIndex(timezoneIndex);
								
								iniConfig.setStringProperty("Tab1", "GpsSync" , "1");
								iniConfig.setStringProperty("Tab1", "TimeZone" , tmp_timezone);
								iniConfig.setStringProperty("Tab1", "Daylight" , "0");
								iniConfig.save();
								
								if(ENABLE_FORMAT_MESSAGE_SHOW){
									String sdFormatMsg = getString(R.string.sdcard_reset_warning);
									new CustomDialog(ConfigurationCLOUD_750LTEActMain.this, 0, "", sdFormatMsg, true, false).show();
								}
								if (szWidValue.compareTo("Japan") == 0){
									setJapanMode(true);
								}
							}				
							return true;
						}
					});			
				}
			}
		}
	}

	/**
	 * Stores one station's SSID and encoded password. A non-empty password is PittaEncode-d; an
	 * empty or null one is stored as an empty string. In the network case null values become empty
	 * strings, so both keys are always written. In the storage case a null value leaves its key
	 * untouched; example: a null password writes only the SSID.
	 */
	private void saveCloudAuthInfo(String category, String id_key_str, String pw_key_str, String id_value_str, String pw_value_str)
	{
		String passwd = "";
		PittaCrypto mCrypto = new PittaCrypto();
		
		if ((pw_value_str != null) && !pw_value_str.isEmpty()) {
			passwd = mCrypto.PittaEncode(pw_value_str);
		}
		
		if (mWifiIpStr != null) { 
			if ( (id_value_str == null) || (id_value_str.compareTo("") == 0) ) {
				id_value_str = "";
			}

            if ( (pw_value_str == null) || (pw_value_str.compareTo("") == 0) ) {
            	pw_value_str = "";
            }

			if ( id_value_str != null ) {
				iniConfig.setStringProperty(category, id_key_str, id_value_str);
			}

            if ( pw_value_str != null ) {
            	iniConfig.setStringProperty(category, pw_key_str, passwd);
            }

            iniConfig.save();		
		} else {	
			if (id_value_str != null) {
				iniConfig.setStringProperty(category, id_key_str, id_value_str);
			}

			if (pw_value_str != null) {
				iniConfig.setStringProperty(category, pw_key_str, passwd);
			}

			iniConfig.save();
		}			
	}

	// 환경 설정 값이 변경되었을 때 호출된다. key값은 변경된 항목의 설정 키값
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		// Handles the keyed seek bars whose positions land in shared preferences: brightness,
		// sensitivities, motion, volume and DMS volume. Each branch reads the int with a fallback,
		// writes it to the INI and saves. Brightness subtracts one, as its change listener does.
		if (key == null || key.isEmpty()) {
            return;
        }

		/* 전면, 후면 밝기 */
		if (key.equals("FrontBrightness")) {
			int front_brightness_int = sharedPreferences.getInt("FrontBrightness", 0);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", front_brightness_int);
			String front_brightness_str = Integer.toString(front_brightness_int-1);
			
			iniConfig.setStringProperty("Tab1", "FrontBrightness", front_brightness_str);
			iniConfig.save();
		} else if (key.equals("RearBrightness")) {
			int rear_brightness_int = sharedPreferences.getInt("RearBrightness", 0);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", rear_brightness_int);
			String rear_brightness_str = Integer.toString(rear_brightness_int-1);
	
			iniConfig.setStringProperty("Tab1", "RearBrightness", rear_brightness_str);
			iniConfig.save();		
		} 
		
		/* 센서 감도 설정*/
		if (key.equals("NORMALSENSOR1")) {
			int normalsensor1_int = sharedPreferences.getInt("NORMALSENSOR1", 0);
			String normalsensor1_str = Integer.toString(normalsensor1_int);
			
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", normalsensor1_str);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", normalsensor1_int);
		} else if (key.equals("NORMALSENSOR2")) {
			int normalsensor2_int = sharedPreferences.getInt("NORMALSENSOR2", 0);
			String normalsensor2_str = Integer.toString(normalsensor2_int);
			
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", normalsensor2_str);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", normalsensor2_int);
		} else if (key.equals("NORMALSENSOR3")) {
			int normalsensor3_int = sharedPreferences.getInt("NORMALSENSOR3", 0);
			String normalsensor3_str = Integer.toString(normalsensor3_int);
			
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", normalsensor3_str);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", normalsensor3_int);

		} else if (key.equals("PARKINGSENSOR1")) {
			int parkingsensor1_int = sharedPreferences.getInt("PARKINGSENSOR1", 0);
			String parkingsensor1_str = Integer.toString(parkingsensor1_int);

			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", parkingsensor1_str);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", parkingsensor1_int);
		} else if (key.equals("PARKINGSENSOR2")) {
			int parkingsensor2_int = sharedPreferences.getInt("PARKINGSENSOR2", 0);
			String parkingsensor2_str = Integer.toString(parkingsensor2_int);

			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", parkingsensor2_str);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", parkingsensor2_int);

		} else if (key.equals("PARKINGSENSOR3")) {
			int parkingsensor3_int = sharedPreferences.getInt("PARKINGSENSOR3", 0);
			String parkingsensor3_str = Integer.toString(parkingsensor3_int);

			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", parkingsensor3_str);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", parkingsensor3_int);
		} else if (key.equals("MOTIONSENSOR")) {
			int motionsensor_int = sharedPreferences.getInt("MOTIONSENSOR", 0);
			String motionsensor_str = Integer.toString(motionsensor_int);

			iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", motionsensor_str);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", motionsensor_int);
		} 	
		
		/* 볼륨 - 볼륨, DMS 볼륨 */
		if (key.equals("VOLUME")) {
			int volume_int = sharedPreferences.getInt("VOLUME", 0);
			String volume_str = Integer.toString(volume_int);

			iniConfig.setStringProperty("Tab3", "VOLUME", volume_str);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", volume_int);
		} else if (key.equals("DmsVolume")) {
			// DMS volume falls back to 1.
			int dms_volume_int = sharedPreferences.getInt("DmsVolume", 1);
			String dms_volume_str = Integer.toString(dms_volume_int);

			iniConfig.setStringProperty("Tab3", "DmsVolume", dms_volume_str);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_DSM_VOLUME, "", dms_volume_int);

		} 		
	}

	/**
	 * App-level settings live in prog2.ini in the app's files directory, with the path built from
	 * the package name. Each helper creates an empty file if it is missing, opens it with a new
	 * INIFile, reads or writes one APP key, and saves after a write.
	 */
	public void WriteDefaultPlayerConfig(String player_type) {		
		String dir_path = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
		String file_path = dir_path+"prog2.ini";
		
		File file = new File(file_path);
		if (file.exists() == false) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP", "USEPLAYER", player_type);
		AppIniConfig.save();
	}
	
	public void WriteWIFISignalCheckerConfig(String wifi_signal_use) {
		String dir_path = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
		String file_path = dir_path+"prog2.ini";
	
		File file = new File(file_path);
		if (file.exists() == false) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", wifi_signal_use);
		AppIniConfig.save();
	}
	
	/**
	 * A missing USEPLAYER reads as 0.
	 */
	public String ReadDefaultPlayerConfig() {
		String dir_path = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String file_path = dir_path+"prog2.ini";
		String use_player_default_value = null;
		
		File file = new File(file_path);
		if (file.exists() == false) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(file.getPath());
		use_player_default_value = AppIniConfig.getStringProperty("APP", "USEPLAYER"); 
		
		if (use_player_default_value == null) {
			use_player_default_value = "0";
		}
	
		return use_player_default_value;
	}	
	
	/**
	 * Returns null when unset; InitDynamicPreference then treats the checker as on.
	 */
	public String ReadWIFISignalCheckerConfig() {
		String dir_path = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String file_path = dir_path+"prog2.ini";
		String wifi_signal_use_value = null;
		File file = new File(file_path);
		
		if (file.exists() == false) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(file.getPath());
		wifi_signal_use_value = AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER"); 
	
		return wifi_signal_use_value;
	}

	/* 자동회전 사용여부 설정 */
	public void WriteAutoRotationCheckerConfig(String auto_rotation) {
		/* 설정 값을 멤버 변수로 바로 사용하도록 */
		mGlobApplication.WriteAutoRotationCheckerConfig(auto_rotation);
		// Applies the same orientation mapping as onCreate right after the new value is stored.
		int autorotation = mGlobApplication.isAutoRotation();

		if (autorotation == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (autorotation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}
	
	public String ReadAutoRotationCheckerConfig() {

		return mGlobApplication.ReadAutoRotationCheckerConfig();
	}
	
	/**
	 * Returns null when unset.
	 */
	public String ReadSWPlayerCheckerConfig() {
		String dir_path = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String file_path = dir_path+"prog2.ini";
		String wifi_signal_use_value = null;
		File file = new File(file_path);
		
		if (file.exists() == false) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(file.getPath());
		wifi_signal_use_value = AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER"); 
	
		return wifi_signal_use_value;
	}
	
	public void WriteSWPlayerCheckerConfig(String wifi_signal_use) {
		String dir_path = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
		String file_path = dir_path+"prog2.ini";
	
		File file = new File(file_path);
		if (file.exists() == false) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", wifi_signal_use);
		AppIniConfig.save();
	}
		
	/**
	 * Downloads uri with the camera credentials into an app-private file named file_path.
	 * port_value and download_rate are not used. Returns 0 only after the whole body was copied
	 * and -1 if the request or the copy fails. All streams are closed in finally.
	 */
	public int download_from_http_with_auth(final String domain, final String uri, final String file_path, int port_value, final long download_rate) {
			
		int download_result = -1;
	  
		InputStream input_stream = null;
		FileOutputStream file_output = null;
		OutputStream output_stream = null;
		byte[] buf;
		int read_bytes=0;
	  
		if ((input_stream = get_web_auth(domain, uri)) == null) {
			return download_result;
		}
	  
	  	buf = new byte[65536];
	  
		try {
			// openFileOutput takes a bare file name in the app's files directory, and MODE_PRIVATE
			// replaces any earlier content.
			file_output = PTA_Application.getAppContext().openFileOutput(file_path, Context.MODE_PRIVATE);

			output_stream = new BufferedOutputStream(file_output);
	
			while ((read_bytes = input_stream.read(buf)) != (-1)) {
				output_stream.write(buf, 0, read_bytes);
			}		  
	
			download_result = 0; 
		} catch (FileNotFoundException e)
		{
			Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
		} finally {
			try
			{
				// The buffered stream is closed before the file stream, so its last bytes are
				// flushed first.
				if (input_stream != null)	{
					input_stream.close();
				}
				if (output_stream != null) {
					output_stream.close();
				}
				if (file_output != null) {
					file_output.close();
				}
			} catch (IOException e) {
			}
		}	  

		return download_result;
	}
	
	/**
	 * Returns null on a status other than 200 or on any request or entity failure. The caller owns
	 * the returned stream and must close it. Credentials are offered only for the given domain on mWifiPortVal, not on the port
	 * passed to the download.
	 */
	private InputStream get_web_auth(final String domain, final String uri) {
		
		InputStream is = null;
	  
		// A new client is made for each call, with credentials scoped to the given host on
		// mWifiPortVal.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getCredentialsProvider().setCredentials(
			new AuthScope(domain, mWifiPortVal), 
			new UsernamePasswordCredentials(mIdStr, mPasswordStr));
		
		HttpGet get_method = new HttpGet(uri); 
		get_method.setHeader("Cache-Control", "no-cache"); 
		
		HttpResponse http_res = null;
		
		try {
			http_res = httpClient.execute(get_method);
		} catch (ClientProtocolException e) {
			Log.e("BlackVue", " "+e.getMessage());
		  e.printStackTrace();
	
			return null;
		} catch (IOException e) {
			Log.e("BlackVue", " "+e.getMessage());	
			e.printStackTrace(); 
	
			return null;
		}
		
		// Responses other than 200 return null before the entity is touched.
		if (http_res.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK)
			return null;

		try { 
			is = http_res.getEntity().getContent(); 
		} catch (IllegalStateException e) {
			e.printStackTrace();
	
			return null;
		} catch (IOException e) {
			e.printStackTrace();
	
			return null;
		}
		
		return is;
	}
	
	/**
	 * OK dialog that cannot be cancelled; its button only closes it.
	 */
	public void alert_ok_dialog(String s) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	
		builder.setMessage(s)
		       .setCancelable(false)
		       .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   // nothing
		           }
		       })
		       .setOnCancelListener(new DialogInterface.OnCancelListener() {
					
			@Override
			public void onCancel(DialogInterface dialog)
			{
				dialog.dismiss();
			}
		});
	
		AlertDialog alert = builder.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}
	
	/**
	 * Info dialog from CustomDialog with the info icon, used by the touch listeners on the GPS and
	 * lock rows.
	 */
	public void showCustomDialog(String title, String message)
	{
		CustomDialog customDialog = new CustomDialog(ConfigurationCLOUD_750LTEActMain.this, R.drawable.dinfo, title, message, true, false);
		customDialog.show();		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{	
		// Only mode 6 asks to save before leaving with the back key
		if (mConfMode == 2 || mConfMode != 6 || (mWifiIpStr == null && mStorageType != 3) || keyCode != KeyEvent.KEYCODE_BACK) {
			// Other keys, other modes and screens with no save target keep the default behaviour.
			return super.onKeyDown(keyCode, event);
		}
		
		// Back asks before leaving, and the key is consumed.
		showSaveConfirmPopup(false);
		
		return true;
	}

	/**
	 * For a networked camera with an open link, the camera is told to leave settings mode through
	 * enterSetting(false) before the activity closes. On a negative result or an exception the
	 * activity still closes. Each path calls super.finish exactly once.
	 */
	@Override
	public void finish()
	{
		if(mWifiIpStr != null && mFWModelName != null && mFWConfVersionName != null && mCommuManager != null)
		{
			try
			{
				if(mCommuManager.enterSetting(false) < 0)
				{
					super.finish();
				
					return;
				}
			}
			catch (CommuTimeoutException e)
			{
				e.printStackTrace();
			
				super.finish();
				
				return;
			}
			catch (CommuInvalidProtocolException e)
			{
				e.printStackTrace();
				
				super.finish();
				
				return;
			}
		}		
		super.finish();
	}	
	
	@Override
	protected void onDestroy() {
		// Unregisters the listener added in InitPreferenceEvent, if a screen was built.
		if (getPreferenceScreen() != null) {
			getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Cancelling with interruption stops a running upload when the screen leaves the
		// foreground; onCancelled then removes the progress display.
		if(mUploadAsyncTask != null) {
			mUploadAsyncTask.cancel(true);
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}		
	
	/**
	 * Link events arrive here, and each relevant address is posted to uiHandler so the UI work
	 * runs on its thread. Addresses 1000 to 1005 are state changes, which the handler ignores.
	 * Addresses 2, 3, 4, 5 and 10 are stream errors that end the screen with 8012; all others are
	 * dropped.
	 */
	@Override
	public void onExternalDataChanged(int addr, int data, int dma_size)
	{
		switch (addr) 
		{
		case 1000:
		case 1001:
		case 1002:
		case 1003:
		case 1004:
		case 1005:
			{
				Message msg = uiHandler.obtainMessage();
				Bundle data1 = new Bundle();
				data1.putString("type", "CommuStateChanged"); // 데이터 추가
				data1.putInt("mode", addr); // 데이터 추가
				msg.setData(data1);
				uiHandler.sendMessage(msg); // 핸들러로 전송
			}
			break;

		case 2:
		case 3:
		case 4:
		case 5:
		case 10:
			{
				Message msg = uiHandler.obtainMessage();
				Bundle data1 = new Bundle();
				data1.putString("type", "CommuStreamError"); // 데이터 추가
				data1.putInt("mode", addr); // 데이터 추가
				msg.setData(data1);
				uiHandler.sendMessage(msg); // 핸들러로 전송
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Writes the Tab1 time keys just before saving. Manual mode builds yyyyMMddHHmm, filling an
	 * unpicked half with the current date or time. It writes TimeSet, SetTime and GpsSync 0 only
	 * if something was picked or GPS sync was on before. GPS mode writes GpsSync 1, and rewrites
	 * TimeZone, Daylight and TimeSet only when they changed or the loaded mode was manual. With
	 * neither box checked, TimeSet becomes 0; the INI is saved in every case.
	 */
	private void saveSetTimeInfo() {
		if (mManualTimeSettingEnableCheckBox.isChecked()) {
			boolean bNeedTimeSet = false;

			// Switching from GPS to manual without picking anything still writes the current phone
			// time, because bWasGPSUsed forces the write.
			boolean bWasGPSUsed = (mGpsSync.compareTo("1") == 0);
			Calendar now = Calendar.getInstance();
			int nowyear = now.get(Calendar.YEAR);
			int nowmonth = now.get(Calendar.MONTH);
			int nowday = now.get(Calendar.DAY_OF_MONTH);
			int nowhour = now.get(Calendar.HOUR_OF_DAY);
			int nowminute = now.get(Calendar.MINUTE);
			String SetTimeResult ="";

			if(mIsSetDate == false && mIsSetTime == false)
			{
				// Nothing picked: the current date and time, written only if GPS sync was on
				// before.
				SetTimeResult = String.format("%04d%02d%02d%02d%02d", nowyear, nowmonth + 1, nowday, nowhour, nowminute);
			}
			else if(mIsSetDate == true && mIsSetTime == false){
				// Only a date picked: the date plus the current hour and minute.
				SetTimeResult = mSetDateStr;
				SetTimeResult += String.format("%02d%02d", nowhour, nowminute);
				bNeedTimeSet = true;
			}
			else if(mIsSetDate == false && mIsSetTime == true){
				SetTimeResult = String.format("%04d%02d%02d", nowyear, nowmonth + 1, nowday);
				SetTimeResult += mSetTimeStr;
				bNeedTimeSet = true;
			}
			else if(mIsSetDate == true && mIsSetTime == true) {
				SetTimeResult = mSetDateStr;
				SetTimeResult += mSetTimeStr;
				bNeedTimeSet = true;
			}

			if (bNeedTimeSet || bWasGPSUsed) {
				iniConfig.setStringProperty("Tab1", "TimeSet", "1");
				iniConfig.setStringProperty("Tab1", "SetTime", SetTimeResult);
				// 수동모드를 사용한다면 GPS 를 무조건 사용하지 않는다.
				iniConfig.setStringProperty("Tab1", "GpsSync", "0");
			}

		} else {
			if (mGMTSettingEnableCheckBox.isChecked()) {

				// If the loaded mode was manual, switching to GPS rewrites time zone and daylight
				// even when they are unchanged.
				boolean bTimesettingNeeded = false;
				// 이전에 GPS를 사용 하지 않았다면 타임셋팅이 반드시 필요함.
				if (mGpsSync.compareTo("0") == 0) {
					bTimesettingNeeded = true;
				}
				iniConfig.setStringProperty("Tab1", "GpsSync", "1");

				String timezone = TimeZoneOffsetList.getValue();
				int timezoneIdx = TimeZoneOffsetList.findIndexOfValue(timezone);
				// Example: loaded index 5 and selected index 7 write the new value and TimeSet 1.
				if (mSelectedTimeZone != timezoneIdx || bTimesettingNeeded) {							//mSelectedTimeZone 이전에 저장된값   timezoneIdx 수정된값
					iniConfig.setStringProperty("Tab1", "TimeZone", timezone);
					iniConfig.setStringProperty("Tab1", "TimeSet", "1");
				}

				boolean daylightNew =  DaylightCheckBox.isChecked();

				if(daylightNew != mDaylightChecked || bTimesettingNeeded){
					String daylightresult;
					daylightresult = daylightNew ? "1" : "0";

					iniConfig.setStringProperty("Tab1", "Daylight", daylightresult);

					iniConfig.setStringProperty("Tab1", "TimeSet", "1");
				}

			} else {
				iniConfig.setStringProperty("Tab1", "TimeSet", "0");
			}
		}

		iniConfig.save();
	}

	// solution custom for UHDModel (start)
	private void UHDModeUIUpdate(boolean isChecked) {
		// When the mode is on, video quality and record time are locked with mode labels. When it
		// is off, both are restored from the INI. A VCodecType of 1 keeps record time locked at
		// one minute.
		VideoQualityList.setEnabled(isChecked != true);
		NormalRecordTimeList.setEnabled(isChecked != true);

		if(isChecked) {
			VideoQualityList.setSummary(getString(R.string.highest)+ " "+ getString(R.string.uhd_mode));
			NormalRecordTimeList.setSummary(getString(R.string.min_1)+ " "+ getString(R.string.uhd_mode));
		}
		else {
			int vq = Integer.parseInt(iniConfig.getStringProperty("Tab1", "VideoQuality"));
			VideoQualityList.setValueIndex(vq);
			UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", vq);

			int codectype = Integer.parseInt(iniConfig.getStringProperty("Tab1", "VCodecType"));
			if(codectype != 1) 	// h264
			{
				String frontRecordTimeStr = iniConfig.getStringProperty("Tab1", "RecordTime");
				int frontRecordTime = Integer.parseInt(frontRecordTimeStr);
				NormalRecordTimeList.setValue(frontRecordTimeStr);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, frontRecordTimeStr, frontRecordTime -1);
			}
			else 	// h265
			{
				NormalRecordTimeList.setEnabled(false);
				NormalRecordTimeList.setSummary(getString(R.string.min_1));
			}
		}
	}

	private void H264UIUpdate(boolean isChecked) {
		// ImageSetting 0 locks record time at one minute with the mode label. Otherwise the
		// checked state locks it, and unchecking restores the stored record time.
		int codectype = Integer.parseInt(iniConfig.getStringProperty("Tab1", "ImageSetting"));
		if(codectype == 0)
		{
			NormalRecordTimeList.setEnabled(false);
			NormalRecordTimeList.setSummary(getString(R.string.min_1)+ " "+ getString(R.string.uhd_mode));
		}
		else
		{
			NormalRecordTimeList.setEnabled(isChecked != true);

			if(isChecked) {
				NormalRecordTimeList.setSummary(getString(R.string.min_1));
			}
			else {
				String frontRecordTimeStr = iniConfig.getStringProperty("Tab1", "RecordTime");
				int frontRecordTime = Integer.parseInt(frontRecordTimeStr);
				NormalRecordTimeList.setValue(frontRecordTimeStr);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, frontRecordTimeStr, frontRecordTime -1);
			}
		}
	}
	// solution custom for UHDModel (end)

	private void specialModeUIUpdate(int btntype, boolean isChecked) {
		// btntype 0 applies the sports label and 1 the extreme label; unchecking restores video
		// quality and record time from the INI.
		VideoQualityList.setEnabled(isChecked != true);
		NormalRecordTimeList.setEnabled(isChecked != true);

		if(isChecked) {
			if(btntype == 0) {
				// sports mode
				VideoQualityList.setSummary(getString(R.string.highest)+ " ("+ getString(R.string.sports_mode)+")");
				NormalRecordTimeList.setSummary(getString(R.string.min_1)+ " ("+ getString(R.string.sports_mode)+")");
			}
			else if(btntype == 1) {
				// extreme
				VideoQualityList.setSummary(getString(R.string.highest)+ " ("+ getString(R.string.extreme)+")");
				NormalRecordTimeList.setSummary(getString(R.string.min_1)+ " ("+ getString(R.string.extreme)+")");
			}
		}
		else {
			int vq = Integer.parseInt(iniConfig.getStringProperty("Tab1", "VideoQuality"));
			VideoQualityList.setValueIndex(vq);
			UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", vq);

			String frontRecordTimeStr = iniConfig.getStringProperty("Tab1", "RecordTime");
			int frontRecordTime = Integer.parseInt(frontRecordTimeStr);
			NormalRecordTimeList.setValue(frontRecordTimeStr);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, frontRecordTimeStr, frontRecordTime -1);
		}
	}

	private void extremeModeUIUpdate(boolean isChecked) {
		// Works like specialModeUIUpdate but with only the extreme label.
		VideoQualityList.setEnabled(isChecked != true);
		NormalRecordTimeList.setEnabled(isChecked != true);

		if(isChecked) {
			VideoQualityList.setSummary(getString(R.string.highest)+ " ("+ getString(R.string.extreme)+")");
			NormalRecordTimeList.setSummary(getString(R.string.min_1)+ " ("+ getString(R.string.extreme)+")");
		}
		else {
			int vq = Integer.parseInt(iniConfig.getStringProperty("Tab1", "VideoQuality"));
			VideoQualityList.setValueIndex(vq);
			UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", vq);

			String frontRecordTimeStr = iniConfig.getStringProperty("Tab1", "RecordTime");
			int frontRecordTime = Integer.parseInt(frontRecordTimeStr);
			NormalRecordTimeList.setValue(frontRecordTimeStr);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, frontRecordTimeStr, frontRecordTime -1);
		}
	}

	/**
	 * Japan defaults: normal and parking LED colours off, event locking and overwriting on, all
	 * written to the INI and saved. A false argument does nothing.
	 */
	private void setJapanMode(boolean isChecked) {
		if(isChecked) {
			LEDNormalModeColorCheckBox.setChecked(false);
			LEDParkingModeColorCheckBox.setChecked(false);
			LockEventFilesCheckBox.setChecked(true);
			OverwriteLockedEventFilesCheckBox.setEnabled(true);
			OverwriteLockedEventFilesCheckBox.setChecked(true);

			iniConfig.setStringProperty("Tab3", "NORMALLED", "0");
			iniConfig.setStringProperty("Tab3", "PARKINGLED", "0");
			iniConfig.setStringProperty("Tab1", "LockEvent", "1");
			iniConfig.setStringProperty("Tab1", "OverwriteLock", "1");

			iniConfig.save();
		}
	}
	
	/****************************************************************
	 ********************* Save & Finish - Start ********************
	 ****************************************************************/
	private void settingSave(int configchangecheck) {

		// Records the save kind for uiHander, writes the time keys, then saves according to the
		// case. Network: stamps CloudSettingVersion with the current UTC time as yyyy-MM-dd
		// HH:mm:ss, saves both INIs and starts UploadAsyncTask. Storage type 3: saves the version
		// INI and finishes with 3004 and CHANGE_VERSION_FILE. Other storage: saves the config and
		// finishes.
		mConfigChangeCheck = configchangecheck;
		saveSetTimeInfo();

		if(mWifiIpStr != null){
			SimpleDateFormat SendDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SendDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			String GMTTime = SendDateFormat.format(new Date());

			iniConfig.setStringProperty("Cloud", "CloudSettingVersion", GMTTime);
			iniConfig.save();

			iniVersion.save();

			mUploadAsyncTask = new UploadAsyncTask();
			mUploadAsyncTask.execute();
		}else {
			if (mStorageType == 3) {
				iniVersion.save();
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

	/**
	 * Prompt on back for older firmware. Save runs settingSave(-1); no finishes, setting 200000
	 * first when mGotoFileListBack is set.
	 */
	private void showSaveOrCancelPopup() {
		String message = "";

		View.OnClickListener yesClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				settingSave(-1);
			}
		};

		View.OnClickListener noClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				if(mGotoFileListBack) {
					Intent filelistintent = new Intent();
					setResult(200000, filelistintent);
				}

				finish();
			}
		};

		message = getString(R.string.save_changes);
		CustomDialog dlg = new CustomDialog(this, 0,
				"", message, yesClickListener, noClickListener);
		dlg.setButtonText(getString(R.string.save_settings), getString(R.string.str_no));
		dlg.setCancelable(true);
		dlg.show();
	}

	/**
	 * Older firmware saves at once from the save button, or asks when back is pressed.
	 * Second-renewal firmware first writes the time keys so time edits count, then compares both
	 * INI pairs and takes the larger result. Result 0 leaves without saving, and result 1 saves at
	 * once from the save button. Otherwise the user confirms a message for that result, and yes
	 * saves with it.
	 */
	private void showSaveConfirmPopup(boolean hastoSave) {
		if (ENABLE_SECOND_RENEWAL_FUNCTION != true) {
			if (hastoSave) {
				settingSave(-1);
			} else {
				showSaveOrCancelPopup();
			}
			return;
		}
		saveSetTimeInfo();

		CompareINIFile conini = new CompareINIFile(mFWModelName, iniConfigOrg, iniConfig);
		int nConfigCompare = conini.compare();

		// Example: a config result of 2 and a version result of 3 give 3, which shows the
		// auto-sync message and makes uiHander close the link after the upload.
		CompareINIFile versioninifile = new CompareINIFile(mFWModelName, iniVersionOrg, iniVersion);
		int nVersionCompare = versioninifile.compare();

		// the larger of the two comparison results decides the message
		int resultFinal = nConfigCompare < nVersionCompare ? nVersionCompare : nConfigCompare;

		if(resultFinal == 0){
			//'현재화면에서 완전히 빠져나가는 부분'
			if(mGotoFileListBack){
				Intent filelistintent = new Intent();
				setResult(200000, filelistintent);
			}
			finish();
		}else
		{
			String messageInfo = "";

			// Result 1 from the save button skips the prompt; from back it asks with save_changes.
			// Results 2, 4 and 3 pick their own messages, and any other value shows an empty
			// message.
			if(resultFinal == 1){
				if (hastoSave) {
					settingSave(1);
					return;
				} else {
					messageInfo = getString(R.string.save_changes);
				}
			}
			else if(resultFinal == 2){
				messageInfo = getString(R.string.please_note_Video_recording_will_be_paused);
			}
			else if(resultFinal == 4){
				messageInfo = getString(R.string.sdcard_reset_warning);
			}
			else if(resultFinal == 3) {
				messageInfo = getString(R.string.wifi_auto_sync_summary);
			}

			final int ResultFinal = resultFinal;
			View.OnClickListener yesClickListener = new View.OnClickListener(){
				public void onClick(View v) {
					settingSave(ResultFinal);
				}
			};

			View.OnClickListener noClickListener = new View.OnClickListener(){
				public void onClick(View v) {
					if(mGotoFileListBack){
						Intent filelistintent = new Intent();
						setResult(200000, filelistintent);
					}
					finish();
				}
			};

			CustomDialog dlg = new CustomDialog(this, 0,
					"", messageInfo, yesClickListener, noClickListener);
			dlg.setButtonText(getString(R.string.save_settings), getString(R.string.str_no));
			dlg.setCancelable(true);
			dlg.show();
		}
	}

	/**
	 * Adds five detection checkboxes. Their preference keys only name their shared-preference
	 * slots; the listeners write the INI keys, and hand distraction covers two INI keys.
	 */
	private void addDMS200DetectionSettings(PreferenceScreen preferenceScreen) {
		//졸음운전
		DMSDetectionDrowsinessCheckBox = new BBCheckBoxPreference(this);
		DMSDetectionDrowsinessCheckBox.setLayoutResource(R.layout.custom_preference);
		DMSDetectionDrowsinessCheckBox.setKey("DmsDrowsy");
		String drowsy  = getString(R.string.drowsy);
		DMSDetectionDrowsinessCheckBox.setTitle(drowsy);
		preferenceScreen.addPreference(DMSDetectionDrowsinessCheckBox);

		DMSDetectionDistractedCheckBox = new BBCheckBoxPreference(this);
		DMSDetectionDistractedCheckBox.setLayoutResource(R.layout.custom_preference);
		DMSDetectionDistractedCheckBox.setKey("DmsDistracted");
		String distracted  = getString(R.string.distracted);
		DMSDetectionDistractedCheckBox.setTitle(distracted);
		preferenceScreen.addPreference(DMSDetectionDistractedCheckBox);

		DMSDetectionUndetectedCheckBox = new BBCheckBoxPreference(this);
		DMSDetectionUndetectedCheckBox.setLayoutResource(R.layout.custom_preference);
		DMSDetectionUndetectedCheckBox.setKey("DmsUndetected");
		String undetected  = getString(R.string.undetected);
		DMSDetectionUndetectedCheckBox.setTitle(undetected);
		preferenceScreen.addPreference(DMSDetectionUndetectedCheckBox);

		DMSDetectionHandDistractionCheckBox = new BBCheckBoxPreference(this);
		DMSDetectionHandDistractionCheckBox.setLayoutResource(R.layout.custom_preference);
		DMSDetectionHandDistractionCheckBox.setKey("DmsCalling");
		String handdistraction  = getString(R.string.s_hand_distraction);
		DMSDetectionHandDistractionCheckBox.setTitle(handdistraction);
		preferenceScreen.addPreference(DMSDetectionHandDistractionCheckBox);

		DMSDetectionMaskCheckBox = new BBCheckBoxPreference(this);
		DMSDetectionMaskCheckBox.setLayoutResource(R.layout.custom_preference);
		DMSDetectionMaskCheckBox.setKey("DmsMask");
		String mask  = getString(R.string.mask);
		DMSDetectionMaskCheckBox.setTitle(mask);
		DMSDetectionMaskCheckBox.setSummary("");
		preferenceScreen.addPreference(DMSDetectionMaskCheckBox);
	}

	/**
	 * Switches the link to simple mode on a background thread and then pauses there. The format
	 * start is scheduled separately on this thread 100 ms later.
	 */
	private void readySDCartFormat() {
		new Thread(new Runnable() {
			public void run() {

				int nRet;
				try {
					nRet = mCommuManager.setSendReceiveMode(0); // 0 : Simple Mode
				} catch (CommuTimeoutException e) {
					e.printStackTrace();
					nRet = -1;
				} catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
					nRet = -1;
				}
				boolean isSimpleMode = false;

				if (nRet == 0) {
					isSimpleMode = true;
				}
				if (isSimpleMode) {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startSDCardFormat();
			}
		}, 100);
	}

	/**
	 * Formats on a background thread after a short pause; link exceptions leave the result at -1.
	 * The outcome toast and the loading dialog's dismissal run on uiHander three seconds later.
	 */
	private void startSDCardFormat() {
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					int nRet = -1;
					try {
						nRet = mCommuManager.sdCardFormat();
					} catch (CommuTimeoutException e) {
					} catch (CommuInvalidProtocolException e) {
					}

					final int formatResult = nRet;

					uiHander.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (formatResult == 0) {
								PTA_Application.showCustomToast(ConfigurationCLOUD_750LTEActMain.this, getString(R.string.format_successful));
							} else {
								PTA_Application.showCustomToast(ConfigurationCLOUD_750LTEActMain.this, getString(R.string.format_failed));
							}
							mProgressDialog.dismiss();
						}
					}, 3000);
				}
			}).start();
	}

    /**
     * Uploads the edited files and tells the camera to save them. A missing link, a failed
     * reconnect, a failed upload or a failed saveSetting gives UploadFail; otherwise the result is
     * UploadSuccess. uiHander picks the next step from mConfigChangeCheck.
     */
    private class UploadAsyncTask extends AsyncTask<Void, String, Void>
    {
        private ProgressDialog dialog;
        /**
         * Checked only at the start of doInBackground.
         */
        private MutableBoolean cancel_oper = new MutableBoolean(false);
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
            // The shared progress display from PTA_Application is created here and destroyed in
            // onPostExecute or onCancelled.
            PTA_Application.createCustomProgress(ConfigurationCLOUD_750LTEActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            if (cancel_oper.getBoolean() == true)
                return null;

            boolean mResult = (mCommuManager != null);
            int result;

            if (mCommuManager != null)
            {
                try
                {
                    try
                    {
                        // Short pause before reconnecting the link to the camera IP.
                        Thread.sleep(1000);
                    }
                    catch(InterruptedException e)
                    {
                        e.printStackTrace();
                    }

                    if (PTA_Application.reconnect(mCommuManager, mWifiIpStr) == true)
                    {
                        result = 0;
                        // The version file goes first, and only when the language changed. The
                        // config upload runs only if that succeeded, and saveSetting only if both
                        // did.
                        if (mIsChangeVersionFile == true)     // 버전 설정 저장을 할 필요가 있는 경우에만 설정함.
                            result = upload_blackvue_version();
                        if (result >= 0)
                            result = upload_blackvue_config();
                        if (result < 0 || mCommuManager.saveSetting() < 0)
                            mResult = false;
                    }
                    else
                    {
                        mResult = false;
                    }
                }
                catch( CommuTimeoutException e )
                {
                    mResult = false;
                }
                catch( CommuInvalidProtocolException e )
                {
                    mResult = false;
                }
            }

            if (mResult)
            {
                Message message = uiHander.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "UploadSuccess"); //핸들러에서 조건식에서 활용
                message.setData(bundle);
                uiHander.sendMessage(message);
            }
            else
            {
                Message message = uiHander.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "UploadFail"); //핸들러에서 조건식에서 활용
                message.setData(bundle);
                uiHander.sendMessage(message);
            }

            return null;
        }
    }

    /**
     * Downloads strUrl from the camera into net_config.ini in the app's files directory, then
     * rebuilds the screen from the result on the UI thread through initMainConfiguration. setUrl
     * must run before execute.
     */
    private class httpGetAsyncTask extends AsyncTask<Void, String, Void>
    {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String strUrl = "";
        private int httpResult = -1;

        public void setUrl(String url) { strUrl = url; }

        @Override
        protected void onCancelled()
        {
            cancel_oper.setBoolean(true);
        }

        @Override
        protected void onPostExecute(Void result)
        {
            initMainConfiguration(httpResult);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1);

            return null;
        }
    }

    /**
     * Required by the implemented listener interfaces; no clicks are handled here.
     */
    @Override
    public void onClick( DialogInterface dialog, int which )
    {
    }

    @Override
    public void onClick(View v)
    {
    }

    /**
     * Tells each reckless-driving preference to convert its own value to the new unit. Then it
     * refreshes all four summaries and stores the converted limits in Tab3 with one save.
     */
    private void changeRecklessDrivingUnit()
    {
        mRecklessDrivingSpeedAlertDialog.changeRecklessDrivingUnit(RECKLESS_DRIVING_UNIT);
        mHardAccererationPopupPreference.changeRecklessDrivingUnit(RECKLESS_DRIVING_UNIT);
        mHardBrakingPopupPreference.changeRecklessDrivingUnit(RECKLESS_DRIVING_UNIT);
        mHardCorneringPopupPreference.changeRecklessDrivingUnit(RECKLESS_DRIVING_UNIT);

        UpdateSummary( ENUM_INI_CATEGORY.E_SPEEDALERT, "", mRecklessDrivingSpeedAlertDialog.getSelectedValue() );
        UpdateSummary( ENUM_INI_CATEGORY.E_DSM_HARD_ACCELERATION_SPEED, "", mHardAccererationPopupPreference.getSelectedValue() );
        UpdateSummary( ENUM_INI_CATEGORY.E_DSM_HARD_BRAKING_SPEED, "", mHardBrakingPopupPreference.getSelectedValue() );
        UpdateSummary( ENUM_INI_CATEGORY.E_DSM_HARD_CORNERING_SPEED, "", mHardCorneringPopupPreference.getSelectedValue() );

        iniConfig.setStringProperty( "Tab3", "AlertLimit", String.valueOf(mRecklessDrivingSpeedAlertDialog.getSelectedValue()) );
        iniConfig.setStringProperty( "Tab3", "AccelLimit", String.valueOf(mHardAccererationPopupPreference.getSelectedValue()) );
        iniConfig.setStringProperty( "Tab3", "HarshLimit", String.valueOf(mHardBrakingPopupPreference.getSelectedValue()) );
        iniConfig.setStringProperty( "Tab3", "SharpLimit", String.valueOf(mHardCorneringPopupPreference.getSelectedValue()) );

        iniConfig.save();
    }

    /**
     * Sends a language to the camera over the link. Success closes and clears the link and posts
     * LanguageChangeSuccess, and a negative result posts LanguageChangeFail. A timeout or protocol
     * error posts CommuStreamError, which ends the screen with 8012. setLanguage must run before
     * execute.
     */
    private class LanguageAsyncTask extends AsyncTask<Void, String, Void>
    {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String strLanguage = "";

        public void setLanguage(String language) { strLanguage = language; }

        @Override
        protected void onCancelled()
        {
            cancel_oper.setBoolean(true);
            try { if ( dialog != null ) { dialog.dismiss(); dialog = null; } } catch (Exception e) {}
        }

        @Override
        protected void onPostExecute(Void result)
        {
            try { if ( dialog != null ) { dialog.dismiss(); dialog = null; } } catch (Exception e) {}
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute()
        {
            dialog = new ProgressDialog(ConfigurationCLOUD_750LTEActMain.this);
            dialog.setTitle(getString(R.string.in_processing));                                     //데이터 처리중
            dialog.setMessage(getString(R.string.please_wait));                                                                 //잠시만 기다려 주시기 바랍니다.
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            Message msg;
            Bundle bundle;

            int result = -1;
            try
            {
                result = mCommuManager != null ? mCommuManager.setLanguage(strLanguage) : -1;
                if (result >= 0)
                {
                    if (mCommuManager != null)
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

                    msg = uiHandler.obtainMessage();
                    bundle = new Bundle();
                    bundle.putString("type", "LanguageChangeSuccess");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }
                else
                {
                    msg = uiHandler.obtainMessage();
                    bundle = new Bundle();
                    bundle.putString("type", "LanguageChangeFail");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }
            }
            catch (CommuTimeoutException e)
            {
                e.printStackTrace();
                try { if ( dialog != null ) { dialog.dismiss(); dialog = null; } } catch (Exception ex) {}

                msg = uiHandler.obtainMessage();
                bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);

                return null;
            }
            catch( CommuInvalidProtocolException e )
            {
                e.printStackTrace();
                try { if ( dialog != null ) { dialog.dismiss(); dialog = null; } } catch (Exception ex) {}

                msg = uiHandler.obtainMessage();
                bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }

            try { if ( dialog != null ) { dialog.dismiss(); dialog = null; } } catch (Exception e) {}
            return null;
        }
    }

    /**
     * Same flow as LanguageAsyncTask but with setTime. Success closes the link and posts
     * AutoSyncSuccess, a negative result posts AutoSyncFail, and link errors post
     * CommuStreamError.
     */
    private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void>
    {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);

        @Override
        protected void onCancelled()
        {
            cancel_oper.setBoolean(true);
            try { if ( dialog != null ) { dialog.dismiss(); dialog = null; } } catch (Exception e) {}
        }

        @Override
        protected void onPostExecute(Void result)
        {
            try { if ( dialog != null ) { dialog.dismiss(); dialog = null; } } catch (Exception e) {}
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute()
        {
            dialog = new ProgressDialog(ConfigurationCLOUD_750LTEActMain.this);
            dialog.setTitle(getString(R.string.in_processing));                                     //데이터 처리중
            dialog.setMessage(getString(R.string.please_wait));                                                                 //잠시만 기다려 주시기 바랍니다.
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            Message msg;
            Bundle bundle;

            int result = -1;
            try
            {
                result = mCommuManager != null ? mCommuManager.setTime() : -1;
                if (result >= 0)
                {
                    if (mCommuManager != null)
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

                    msg = uiHandler.obtainMessage();
                    bundle = new Bundle();
                    bundle.putString("type", "AutoSyncSuccess");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }
                else
                {
                    msg = uiHandler.obtainMessage();
                    bundle = new Bundle();
                    bundle.putString("type", "AutoSyncFail");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }
            }
            catch (CommuTimeoutException e)
            {
                e.printStackTrace();
                try { if ( dialog != null ) { dialog.dismiss(); dialog = null; } } catch (Exception ex) {}

                msg = uiHandler.obtainMessage();
                bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);

                return null;
            }
            catch( CommuInvalidProtocolException e )
            {
                e.printStackTrace();
                try { if ( dialog != null ) { dialog.dismiss(); dialog = null; } } catch (Exception ex) {}

                msg = uiHandler.obtainMessage();
                bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }

            try { if ( dialog != null ) { dialog.dismiss(); dialog = null; } } catch (Exception e) {}
            return null;
        }
    }

    /**
     * Categories passed to UpdateSummary; only those with a case there change a summary.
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
        E_DSM_SENSITIVITY,
        E_DSM_SENSITIVITY_DROWSY,
        E_DSM_SENSITIVITY_DISTRACTED,
        E_DSM_VOLUME,
        E_DSM_RECKLESS_DRIVING_UNIT,
        E_DSM_HARD_ACCELERATION_SPEED,
        E_DSM_HARD_BRAKING_SPEED,
        E_DSM_HARD_CORNERING_SPEED,
    }
}
