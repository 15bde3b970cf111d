/*
 * Edits a dashcam's firmware settings as a tree of Android preferences backed by an INI config
 * file; mode 2 instead shows one app-side Wi-Fi signal option kept in prog2.ini. onCreate reads
 * intent extras and the version INI to choose feature flags. createFWPreferenceHierarchy then
 * builds the widgets, InitDynamicPreference copies INI values into them, and InitPreferenceEvent
 * attaches listeners that write each change straight back to the INI file. Over Wi-Fi the config
 * is first downloaded by httpGetAsyncTask and the screen is rebuilt in initMainConfiguration.
 * Saving uploads the files through UploadAsyncTask, while SD card edits save locally and return a
 * result code. Background work reports back through the two Handlers.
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
import java.util.Calendar;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implements four listener interfaces, but only the shared-preference callback and
 * onExternalDataChanged do work; the two onClick overrides at the end are empty. Widget fields are
 * filled by the hierarchy builders and read later by InitDynamicPreference, InitPreferenceEvent
 * and UpdateSummary, so those methods must run after a hierarchy has been set.
 */
public class ConfigurationCLOUD_900XJActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
  private static final String TAG = ConfigurationCLOUD_900XJActMain.class.getSimpleName();

	/**
	 * These are public, static and not final, so other code can change them between builds.
	 * createFWPreferenceHierarchy reads them each time it runs. A preference behind a false flag
	 * is never created, and its field stays null, so code touching such a field must check for
	 * null.
	 */
  // 지원하는 모델 명
  public static String MODEL_NAME = "900XJ2";
  // Speed Alert 지원 여부
  public static boolean ENABLE_SPEED_ALERT_FEATURE = true;
  // User Information 지원 여부
  public static boolean ENABLE_USER_INFO_FEATURE = true;
  public static boolean ENABLE_TIMESYNC = false;
  // Language support
  public static boolean ENABLE_LANGUAGE = false;
  public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;

  // Video quality change feature support
  public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
  // Cloud voice alarm feature support
  public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
  public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE = true;


	/**
	 * This flag is an int, not a boolean. 0 means no rear camera. Any nonzero value adds the rear
	 * brightness, rear LED and (with ENABLE_REAR_CAMERA_PARKING_MODE) rear parking rows, and
	 * switches the front rows to "front" titles. Only the exact values 1 and 2 add a rear rotation
	 * control.
	 */
  // Rear Camera 지원 여부
    /**
     * Unlike the boolean flags, this is a mode: 0 means no rear camera, 1 and 2 select which
     * rear-rotation widget is used.
     */
    // 0: no rear camera, 1: rotate as check box, 2: rotate as list
  public static int ENABLE_REAR_CAMERA_FEATURE = 0;

  // P-Sensor 설정 화면
  public static boolean ENABLE_PSENSOR_FEATURE = true;
  public static boolean ENABLE_RECORDTIME_INTEGRATED = false;
	/**
	 * This flag gates the SD card warning on the codec and video quality rows only. The Time
	 * screen shows that warning unconditionally.
	 */
  // Set if you want to have a message box on change to inform that SD card will be reset
  public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;
  // Parking mode 감지시 음성 	알림 구현
  public static boolean ENABLE_PARKING_VOICE_EVENT = true;

  /**
   * The application object, cast from getApplicationContext(). It supplies the auto-rotation mode,
   * the model-type lookup and the rotation config helpers.
   */
  private PTA_Application mGlobApplication;
  /**
   * Taken from the application only for a Wi-Fi session whose model extra is 900XJ1 or 900XJ2;
   * otherwise it stays null. The upload-success handler and the two background tasks close it and
   * set it to null, and every use checks for null first.
   */
  private CommuManager mCommuManager;
  /**
   * The "storage" extra. Value 3 means net_config.ini and net_version.bin sit directly under the
   * given path, time sync is turned off, and Save returns result 3004. Any other value reads
   * Config/config.ini and Config/version.bin under the path.
   */
  private int mStorageType;
  /**
   * Device login used three ways: embedded in the upload URLs, sent as a Basic Authorization
   * header, and offered to the HTTP client's credentials provider in get_web_auth.
   */
  private String mIdStr, mPasswordStr;
  /**
   * Only one pair of paths is set per session: the net paths over Wi-Fi, the SD paths otherwise.
   * InitDynamicPreference picks the config path by whether mWifiIpStr is null.
   */
  private String mDefaultExternalRootPath, mSDConfigIniPath, mNetConfigIniPath;
  /**
   * Reassigned by every prog2.ini read or write helper, so it holds whichever app INI was opened
   * last; it is not shared with iniConfig.
   */
  private INIFile AppIniConfig;
  /**
   * Device port and IP; a non-null mWifiIpStr is the switch between network mode and SD card mode
   * throughout the class.
   */
  private int  mWifiPortVal;
  private String mWifiIpStr, mMacStr;
  /**
   * End labels for the seek bars. They must be loaded before createFWPreferenceHierarchy, because
   * the SeekBarPreference constructors take them as arguments; onCreate and initMainConfiguration
   * both load them just before building.
   */
  private String insensitive_str = null;
  private String sensitive_str = null;
  private String bright_str = null;
  private String normal_str = null;
  private String quieter_str = null;
  private String louder_str = null;
  /**
   * Over Wi-Fi the version file lives in app storage and is what gets uploaded when the language
   * changes. On SD it is read in place and saved back there.
   */
  private String mSDVersionIniPath, mNetVersionIniPath;
  /**
   * mFWModelName comes from the "fw_model_name" extra and must be non-null in mode 6, since
   * createFWPreferenceHierarchy calls equals on it to choose the image quality summary.
   */
  private String mFWModelName, mFWOptionName, mFWVersionName;
  /**
   * Parsed with Float.parseFloat for the cloud AP settings and in the cloud auth listener, so in
   * mode 6 it must be a numeric string.
   */
  private String mFWConfVersionName;
  /**
   * Scratch array reused by UpdateSummary; each case refetches the resource array it needs before
   * indexing it.
   */
  private String[] PreferenceTextArray;
  /**
   * Set by the Save button or the save popup, and cancelled in onPause.
   */
  private UploadAsyncTask mUploadAsyncTask = null;
  /**
   * From the "goto_filelist_back" extra; when true, Cancel sets result 200000 before finishing.
   */
  private boolean mGotoFileListBack = false;
  /**
   * Time zone list index as loaded from the INI. It is -1 until InitDynamicPreference sets it,
   * which it does before calling gmtTimeSettingEnable, because that method indexes the list with
   * this value. saveSetTimeInfo compares it with the current selection to decide whether TimeZone
   * is rewritten.
   */
  private int mSelectedTimeZone = -1;
  /**
   * GpsSync as loaded ("0" manual, anything else GPS). saveSetTimeInfo uses it to notice that the
   * user switched mode, and forces the time fields to be rewritten when that happens.
   */
  private String mGpsSync = "";
  /**
   * DST state as loaded. It is the baseline for change detection in saveSetTimeInfo and the value
   * gmtTimeSettingEnable restores when GPS time is turned off.
   */
  private boolean mDaylightChecked = false;
  /**
   * From the "mode" extra: 2 builds the app screen and 6 builds the firmware screen. getInt yields
   * 0 when the key is absent, which matches neither value.
   */
  private int mConfMode;

  private CheckBoxPreference ProfileTypeCheckBox = null;
  /**
   * Exists only in mode 2; the key "WIFISignalChecker" lets InitDynamicPreference find it again
   * with findPreference.
   */
  private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
    // Manual time setting
  private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
  /**
   * The date and time rows stay disabled unless manual time is on; their summaries show either a
   * format hint or the picked value.
   */
  private CustomPreference mDateSettingPreferene = null;
  private CustomPreference mTimeSettingPreferene = null;
  /**
   * The GPS sync and manual time checkboxes are kept mutually exclusive by subTimeSettingUIUpdate
   * and InitDynamicPreference, so exactly one of them is checked after loading.
   */
  private CheckBoxPreference mGMTSettingEnableCheckBox = null;
  /**
   * Entry values are the strings stored as TimeZone in the INI; findIndexOfValue converts between
   * a stored value and a list index.
   */
  private CustomListPreference TimeZoneOffsetList = null;
  private CheckBoxPreference DaylightCheckBox = null;
  private CustomListPreference ImageSettingList = null;
  /**
   * Its change listener writes VCodecType; InitDynamicPreference only accepts 0 or 1 for that key.
   */
  private CodecTypeSelectPreference CodecTypeSelectDialog = null;
  private CustomListPreference VideoQualityList = null;
  private CustomListPreference EnhancedNightVisionList = null;
  private CheckBoxPreference HDRCheckBox = null;
  private SeekBarPreference BrightnessSeekBar = null;
  private SeekBarPreference BrightnessSeekBar_Rear = null;
  private CheckBoxPreference NormalRecordCheckBox = null;
  private CheckBoxPreference AutoParkingCheckBox = null;
  private CustomListPreference ParkingModeRecordingList = null;
  /**
   * Created only when ENABLE_REAR_CAMERA_PARKING_MODE is on and a rear camera is present;
   * InitDynamicPreference and InitPreferenceEvent test the same two conditions before touching it.
   */
  private RearCameraParkingModePreference RearCameraParkingModeSelectDialog = null;
  private CheckBoxPreference VoiceRecordCheckBox = null;
  private CheckBoxPreference DateDisplayCheckBox = null;
  private CustomListPreference SpeedUnitList = null;
  private CustomListPreference NormalRecordTimeList = null;
  private CheckBoxPreference LockEventFilesCheckBox = null;
  private CheckBoxPreference OverwriteLockedEventFilesCheckBox = null;
  private CheckBoxPreference FrontCameraRotateRecordCheckBox = null;
  private CheckBoxPreference RearCameraRotateRecordCheckBox = null;
  /**
   * Only one of the two rear rotation widgets can exist: the checkbox for rear mode 1, this list
   * for mode 2. Both share the INI key RearRotate.
   */
  private CustomListPreference RearCameraRotateRecordList = null;
  private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
  private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
  private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
  private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
  private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
  private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
  private SeekBarPreference MotionDetectionSeekBar = null;
  // ENABLE_MOTION_DETECTION_REGION
  private MotionDetectionRegionPreference MotionRegionPreference = null;
  private CheckBoxPreference LEDRecordStateCheckBox = null;
  /**
   * These LED rows have no preference key, so they do not persist to shared preferences; their
   * change listeners still run and write the INI.
   */
  private CheckBoxPreference LEDWifiCheckBox;
  private CheckBoxPreference LEDLTECheckBox;
  private CheckBoxPreference LEDRearCheckBox;
  private CheckBoxPreference LEDNormalModeColorCheckBox;
  private CheckBoxPreference LEDParkingModeColorCheckBox;
  private CustomListPreference PSensorSettingList = null;
  private CheckBoxPreference StartGuideCheckBox = null;
  private CheckBoxPreference NormalRecordStartCheckBox = null;
  private CheckBoxPreference EventRecordStartCheckBox = null;
  private CheckBoxPreference RecordModeChangeCheckBox = null;
  private CheckBoxPreference FinishGuideCheckBox = null;
  private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
  private CheckBoxPreference CloudVoiceCheckBox = null;
  private CheckBoxPreference ParkingEventVoiceCheckBox = null;
  private SeekBarPreference VolumeSeekBar = null;
  private CheckBoxPreference mScheduleRebootCheckBox = null;
  private CustomListPreference mScheduleRebootTimeList = null;
  /**
   * Present only when ENABLE_SPEED_ALERT_FEATURE is on. Its value travels as one string split on
   * "####" in its change listener.
   */
  private SpeedAlertPreference SpeedAlertDialog = null;
  private CheckBoxPreference mBatteryProtectionCheckBox = null;
  private CustomListPreference mBatteryProtectionCutOffTimeList = null;
  private CustomListPreference mBatteryProtectionCutOffVoltageList = null;
  /**
   * Present only when ENABLE_USER_INFO_FEATURE is on; it holds the Tab3 userString text.
   */
  private UserInfoDialog mUserInfoDialog = null;
  private AuthConfigurationPreference mAPAuthConfiguration = null;
  private CheckBoxPreference OnStartCheckBox = null;
  private CheckBoxPreference OnWifiSleepModeCheckBox = null;
  private CustomListPreference WifiBandSelectList = null;
  private CheckBoxPreference OnCloudServiceCheckBox = null;
  /**
   * Created only while ENABLE_CLOUD_AP_AUTH_CONFIGURATION is true. It holds up to three cloud
   * station SSID/password pairs.
   */
  private CloudAPAuthConfigurationPreference mCloudAPAuthConfiguration = null;
  private CheckBoxPreference AlarmManualCheckBox = null;
  private CheckBoxPreference AlarmParkingCheckBox = null;
  private CheckBoxPreference AlarmParkEventCheckBox = null;
  private CheckBoxPreference AlarmEventCheckBox = null;
  private CheckBoxPreference AlarmSpeedCheckBox = null;
  private CheckBoxPreference AlarmParkInOutCheckBox = null;
  private CheckBoxPreference AlarmLowVoltageWarningCheckBox = null;
  private CheckBoxPreference AlarmHighTemperatrueCheckBox = null;
  /**
   * The config INI being edited. InitDynamicPreference opens it, and every change listener writes
   * into it and saves at once, so the local file already holds each edit before Save is pressed.
   */
  private INIFile iniConfig = null;
  /**
   * The version INI. onCreate opens it to derive the model type and feature flags; the language
   * listener changes it in memory and Save writes it.
   */
  private INIFile iniVersion = null;
  private boolean doGlobalCancel = false;
  /**
   * Created only when ENABLE_LANGUAGE is on; the language listener is also guarded by a null
   * check.
   */
  private CustomListPreference LanguageList = null;

  /**
   * Unlike the public flags, these are instance fields. onCreate overwrites most of them when the
   * version file names a 900XJ model; ENABLE_CLOUD_AP_AUTH_CONFIGURATION and
   * ENABLE_WIFI_AUTO_TURN_ON are only ever set here, so their initial values decide.
   */
  private boolean ENABLE_HIGH_TEMPERATURE_ALARM = false;
  private boolean ENABLE_EVENT_AUTO_UPLOAD = false;
  private boolean ENABLE_WIFI_BAND_SELECT = false;
  private boolean ENABLE_PARKING_TIME_LAPSE = false;
  private boolean ENABLE_MOTION_DETECTION_REGION = false;
  private boolean ENABLE_REAR_CAMERA_PARKING_MODE = false;
    // Language added in the setup menu
  private boolean ENABLE_LANGUAGE_ADDED = false;
  private boolean ENABLE_CLOUD_AP_AUTH_CONFIGURATION = true;
  private boolean ENABLE_WIFI_AUTO_TURN_ON = false;


  /**
   * Set when the language listener edits the version INI. UploadAsyncTask uploads the version file
   * only when this is true, and SD mode returns it as the CHANGE_VERSION_FILE extra.
   */
  private boolean mIsChangeVersionFile = false;

  /**
   * Picked date as eight digits (year, month, day) and time as four digits (hour, minute);
   * saveSetTimeInfo concatenates them into the twelve-digit SetTime value.
   */
  private String mSetDateStr = "";
  private String mSetTimeStr = "";

  /**
   * Whether the user picked a time or date. Picking either one fills the other from the current
   * clock, so after any pick both are true until manual time is turned off.
   */
  private boolean mIsSetTime = false;
  private boolean mIsSetDate = false;



  private final String mModel_2CH = "900XJ2";
  private final String mModel_1CH = "900XJ1";

  private boolean mIsUHDMode = false;
  private boolean mIsH264CodecMode = false;
  /**
   * Never assigned in the shown code, so InitDynamicPreference always updates the video quality
   * summary.
   */
  private boolean mIsSpecialMode = false;
  private boolean mIsOnline = true;

  /**
   * Receives UploadSuccess and UploadFail from UploadAsyncTask. Built in the constructor on the
   * main thread, so its handleMessage runs on the UI thread even though the messages are sent from
   * doInBackground.
   */
  final Handler uiHander;
  /**
   * Receives events forwarded by onExternalDataChanged and the results of the auto-sync and
   * language tasks, each tagged by a "type" string in the message bundle.
   */
  final Handler uiHandler;
  /**
   * Picker callbacks kept in fields so the date and time rows can pass them to their dialogs; they
   * write the shared date/time state that saveSetTimeInfo reads.
   */
  private DatePickerDialog.OnDateSetListener dateSetlistener;
  private TimePickerDialog.OnTimeSetListener timeSetlistener;

  /**
   * Creates both Handlers and both picker listeners as instance state. They capture the activity,
   * so their dialogs and finish() calls act on this instance.
   */
  public ConfigurationCLOUD_900XJActMain() {
    // handles the result of the configuration upload
    uiHander = new Handler() {
      @Override
      public void handleMessage(Message message) {
        super.handleMessage(message);
        String type = message.getData().getString("type");
        if (type.compareTo("UploadSuccess") == 0) {
          // Detaching the listener first stops further device events from posting to uiHandler
          // while the session is being torn down.
          if (mCommuManager != null) {
            mCommuManager.setOnExternalDataChangeListener(null);
            try {
              // Sleeps one second on the UI thread before closing the manager. If close() times
              // out, the exception is only logged and mCommuManager stays non-null, so finish()
              // later still tries to leave setting mode.
              Thread.sleep(1000L);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
            try {
              mCommuManager.close();
              mCommuManager = null;
            } catch (CommuTimeoutException e) {
              e.printStackTrace();
            }
          }
          // The activity finishes only when the user presses OK; result 8011 is also used by the
          // auto-sync success path.
          View.OnClickListener onOk = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              Intent intent = new Intent();
              setResult(8011, intent);
              doGlobalCancel = true;
              finish();
            }
          };
          String msg = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
          new CustomDialog(ConfigurationCLOUD_900XJActMain.this, R.drawable.dinfo, "", msg, onOk, false).show();
        } else if (type.compareTo("UploadFail") == 0) {
          String msg = getString(R.string.wifi_fw_error);
          View.OnClickListener onOk = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              Intent intent = new Intent();
              setResult(8011, intent);
              doGlobalCancel = true;
              finish();
            }
          };
          // Made non-cancelable so the only way out is OK, which finishes with the same 8011
          // result as success.
          CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_900XJActMain.this, R.drawable.dinfo, "", msg, onOk, false);
          dialog.setCancelable(false);
          dialog.show();
        }
      }
    };

    // handles communication state, auto sync and language change results
    uiHandler = new Handler() {
      @Override
      public void handleMessage(Message message) {
        super.handleMessage(message);
        String wifiMessageType = message.getData().getString("wifi_message_type");
        if ((wifiMessageType == null || wifiMessageType.compareTo("weak_signal") != 0) && wifiMessageType != null) {
          wifiMessageType.compareTo("no_signal_end");
        }
        String type = message.getData().getString("type");
        // A CommuStateChanged message, or one with no type, enters no branch, so state changes
        // forwarded by onExternalDataChanged cause no visible change.
        if (type == null || type.compareTo("CommuStateChanged") != 0) {
          // A stream error finishes at once with result 8012; the return skips the remaining type
          // checks.
          if (type != null && type.compareTo("CommuStreamError") == 0) {
            Intent intent = new Intent();
            setResult(8012, intent);
            doGlobalCancel = true;
            finish();
            return;
          }
          // Success shows two dialogs in a row: the sync result, then the reboot notice, and only
          // the second one finishes the activity.
          if (type != null && type.compareTo("AutoSyncSuccess") == 0) {
            if (mCommuManager != null) {
              mCommuManager.setOnExternalDataChangeListener(null);
            }
            String msg = getString(R.string.success_of_auto_sync);
            View.OnClickListener onOk = new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                View.OnClickListener onRebootOk = new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                    Intent intent = new Intent();
                    setResult(8011, intent);
                    doGlobalCancel = true;
                    finish();
                  }
                };
                String rebootMsg = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
                new CustomDialog(ConfigurationCLOUD_900XJActMain.this, R.drawable.dinfo, "", rebootMsg, onRebootOk, false).show();
              }
            };
            CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_900XJActMain.this, R.drawable.dinfo, "", msg, onOk, false);
            dialog.setCancelable(false);
            dialog.show();
          } else if (type != null && type.compareTo("AutoSyncFail") == 0) {
            String msg = getString(R.string.failed_to_auto_sync);
            new CustomDialog(ConfigurationCLOUD_900XJActMain.this, R.drawable.dinfo, "", msg, true, false).show();
          } else if (type != null && type.compareTo("LanguageChangeSuccess") == 0) {
            if (mCommuManager != null) {
              mCommuManager.setOnExternalDataChangeListener(null);
            }
            String msg = getString(R.string.success_of_language_change);
            new AlertDialog.Builder(ConfigurationCLOUD_900XJActMain.this).setCancelable(false)
                .setIcon(R.drawable.dinfo).setMessage(msg)
                .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    setResult(100, intent);
                    finish();
                  }
                }).show();
          } else if (type != null && type.compareTo("LanguageChangeFail") == 0) {
            // A failed language change only informs the user and leaves the activity open.
            String msg = getString(R.string.failed_to_language_change);
            new AlertDialog.Builder(ConfigurationCLOUD_900XJActMain.this).setIcon(R.drawable.dinfo)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                  }
                }).show();
          }
        }
      }
    };

    // setting a date also fills in the current time if no time was set yet
    dateSetlistener = new DatePickerDialog.OnDateSetListener() {
      @Override
      public void onDateSet(DatePicker picker, int year, int month, int day) {
        mIsSetDate = true;
        // DatePicker months are 0-based, so month index 0 is written as "01". mSetDateStr holds
        // the compact digits for the INI, while the summary uses a dashed form for display.
        int displayMonth = month + 1;
        mSetDateStr = String.format("%04d%02d%02d", year, displayMonth, day);
        mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, displayMonth, day));
        // Filling in the current time here means SetTime always gets both halves, even if the user
        // never opens the time picker.
        if (!mIsSetTime) {
          Calendar now = Calendar.getInstance();
          int hour = now.get(Calendar.HOUR_OF_DAY);
          int minute = now.get(Calendar.MINUTE);
          mIsSetTime = true;
          mSetTimeStr = String.format("%02d%02d", hour, minute);
          mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hour, minute));
        }
      }
    };

    // setting a time also fills in the current date if no date was set yet
    timeSetlistener = new TimePickerDialog.OnTimeSetListener() {
      @Override
      public void onTimeSet(TimePicker picker, int hour, int minute) {
        mIsSetTime = true;
        mSetTimeStr = String.format("%02d%02d", hour, minute);
        mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hour, minute));
        // The same gap filling in the other direction: a picked time without a picked date takes
        // today's date, again with the month shifted by one.
        if (!mIsSetDate) {
          Calendar now = Calendar.getInstance();
          int year = now.get(Calendar.YEAR);
          int month = now.get(Calendar.MONTH);
          int day = now.get(Calendar.DAY_OF_MONTH);
          mIsSetDate = true;
          int displayMonth = month + 1;
          mSetDateStr = String.format("%04d%02d%02d", year, displayMonth, day);
          mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, displayMonth, day));
        }
      }
    };
  }

  /**
   * Applies the theme style with force set to true, so it overrides attributes already present in
   * the theme.
   */
  @Override
  protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
    // setting an overlay style
    theme.applyStyle(resid, true);
  }

    /**
     * Sets orientation, reads the extras, derives the feature flags from the version INI, then
     * builds and loads the screen. Over Wi-Fi the screen is built here from whatever
     * net_config.ini is already on disk and rebuilt by initMainConfiguration once the download
     * task finishes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PTA_Application.setStatusBarColor(this);

        mGlobApplication = (PTA_Application) getApplicationContext();
        // isAutoRotation: 2 forces portrait, 1 forces landscape, anything else lets the system
        // decide. WriteAutoRotationCheckerConfig uses the same mapping.
        int nAutoRotation = mGlobApplication.isAutoRotation();
        if (nAutoRotation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (nAutoRotation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // getExtras() is dereferenced without a check, so the starting intent must carry extras.
        mStorageType = getIntent().getExtras().getInt("storage");
        mConfMode = 0;
        // getInt returns 0 for a missing "mode", and neither builder runs for 0.
        mConfMode = getIntent().getExtras().getInt("mode");

        // A missing "IS_CAMERA_ONLINE" defaults to true.
        mWifiIpStr = getIntent().getExtras().getString("ip");
        mIsOnline = getIntent().getExtras().getBoolean("IS_CAMERA_ONLINE", true);
        // A non-null IP selects network mode for the whole session: download, upload, button bar,
        // back key handling and finish().
        if (mWifiIpStr != null) {
            mWifiPortVal = getIntent().getExtras().getInt("port");
            mIdStr = getIntent().getExtras().getString("auth_id");
            mPasswordStr = getIntent().getExtras().getString("auth_password");
            mMacStr = getIntent().getExtras().getString("mac");
            mGotoFileListBack = getIntent().getExtras().getBoolean("goto_filelist_back");
            String strAppPackage = getPackageName();
            // The download writes "net_config.ini" through openFileOutput, which places it in this
            // app's files directory, so this path and that file name must stay in step.
            mNetConfigIniPath = "/data/data/" + strAppPackage + "/files/net_config.ini";
            mNetVersionIniPath = "/data/data/" + strAppPackage + "/files/net_version.bin";
            mFWModelName = getIntent().getExtras().getString("fw_model_name");
            // Overwrites the static default with the extra, which can be null;
            // createFWPreferenceHierarchy passes MODEL_NAME on to the application.
            MODEL_NAME = mFWModelName;
            mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
            mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");

            // Only these two model names get the shared communication manager, and registering
            // this activity routes device events into onExternalDataChanged.
            if (mFWModelName != null && mFWConfVersionName != null) {
                if (mFWModelName.equals("900XJ1") || mFWModelName.equals("900XJ2")) {
                    mCommuManager = PTA_Application.getAmbaManager();
                    if (mCommuManager != null) {
                        mCommuManager.setOnExternalDataChangeListener(this);
                    }
                }
            }

            // The version file must already exist; without it the activity finishes before any
            // screen is built, and onDestroy's null check on the preference screen covers that
            // case.
            if (false == new File(mNetVersionIniPath).exists()) {
                Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
                finish();
                return;
            } else {
                iniVersion = new INIFile(mNetVersionIniPath, true);

                // Model, config version and language from the version file decide the model type,
                // which in turn decides the feature flags below.
                String bufVersionName = iniVersion.getStringProperty("firmware", "model");
                String bufConfigName = iniVersion.getStringProperty("config", "version");
                String bufLanguageName = iniVersion.getStringProperty("firmware", "language");
                mFWOptionName = iniVersion.getStringProperty("local", "option");
                GlobalDefine.EnDeviceModelType enModelType = mGlobApplication.ToModelType(bufVersionName, bufConfigName, bufLanguageName);
                // Both 900XJ types get the same feature set except the rear camera mode: 900XJ2
                // gets mode 2 (rotation as a list) and 900XJ1 gets none.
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

                // Both branches produce the same URL without credentials; this GET authenticates
                // through the credentials provider in get_web_auth instead.
                String strUrl;
                if (PTA_Application.mIsAuthRequired) {
                    strUrl = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
                } else {
                    strUrl = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
                }

                // Runs the download in the background; its onPostExecute calls
                // initMainConfiguration with the result, which rebuilds the screen from the fresh
                // file.
                httpGetAsyncTask httpTask = new httpGetAsyncTask();
                httpTask.setUrl(strUrl);
                httpTask.execute();
            }
        } else {
            // With a missing or empty path, no SD paths or flags are set here, and the later steps
            // run with them unset.
            String rootPath = getIntent().getExtras().getString("path");
            if (rootPath != null && rootPath.compareTo("") != 0) {
                // Storage type 3 appends file names directly, so that path must already end with a
                // separator; other types add "/Config/..." themselves.
                if (mStorageType == 3) {
                    mSDConfigIniPath = rootPath + "net_config.ini";
                    mSDVersionIniPath = rootPath + "net_version.bin";
                    mDefaultExternalRootPath = rootPath;
                    mFWModelName = getIntent().getExtras().getString("fw_model_name");
                    MODEL_NAME = mFWModelName;
                    mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
                    mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");
                } else {
                    // Config and version files live in a Config folder under the card root for the
                    // non-3 storage types.
                    mSDVersionIniPath = rootPath + "/Config/version.bin";
                    mSDConfigIniPath = rootPath + "/Config/config.ini";
                    mDefaultExternalRootPath = rootPath;
                    mFWModelName = getIntent().getExtras().getString("fw_model_name");
                    MODEL_NAME = mFWModelName;
                    mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
                    mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");
                }

                // Unlike the Wi-Fi branch, this does not check that the version file exists before
                // opening it.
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
                // Set for every SD session, after the model-specific block.
                ENABLE_RECORDTIME_INTEGRATED = true;
                ENABLE_FORMAT_MESSAGE_SHOW = true;
            }
        }

        // Loaded before any builder runs, because the seek bar constructors receive these labels.
        insensitive_str = getString(R.string.configuration_insensitive);
        sensitive_str = getString(R.string.configuration_sensitive);
        bright_str = getString(R.string.configuration_bright);
        normal_str = getString(R.string.normal);
        quieter_str = getString(R.string.configuration_quieter);
        louder_str = getString(R.string.configuration_louder);


        // Clears the default shared preferences so keyed widgets do not show values left from an
        // earlier session before the INI values are applied.
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
        // Mode 2 builds the single app option, and mode 6 builds the firmware tree plus, for Wi-Fi
        // or storage type 3, the Save/Cancel bar. onKeyDown uses the same condition to decide
        // whether Back asks to save.
        if (mConfMode == 2) {
            setPreferenceScreen(createAppPreferenceHierarchy());
        } else if (mConfMode == 6) {
            setPreferenceScreen(createFWPreferenceHierarchy());
            if (mWifiIpStr != null || mStorageType == 3)
                add_button_preference();
        }
        // Clears the screen's own shared preferences after it is set; this needs a screen, so it
        // runs after setPreferenceScreen.
        RemovePreviousPreference();

        // A negative result means an INI value was out of range. Listeners are attached only after
        // loading succeeds, so the values written while loading never reach
        // onSharedPreferenceChanged or the change listeners.
        if (InitDynamicPreference() < 0) {
            Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
        } else {
            InitPreferenceEvent();
        }
    }

    /**
     * Callback target of httpGetAsyncTask. A negative err means the download failed. Otherwise it
     * repeats the build, clear, load and listen steps from onCreate but does not add the button
     * bar again; the bar added in onCreate stays in the content frame.
     */
    @SuppressWarnings("deprecation")
    private void initMainConfiguration(int err) {
        if(err < 0) {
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


        // Clears stale values again, since the first build in onCreate may have persisted values
        // from the old file.
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
        if (mConfMode == 2) {
            setPreferenceScreen(createAppPreferenceHierarchy());
        } else if (mConfMode == 6) {
            setPreferenceScreen(createFWPreferenceHierarchy());
        }
        // Runs after setPreferenceScreen for the same reason as in onCreate: it needs the new
        // screen's shared preferences.
        RemovePreviousPreference();

        if (InitDynamicPreference() < 0) {
            Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
        } else {
            InitPreferenceEvent();
        }
    }

    /**
     * Adds the Save/Cancel bar to the window's content frame, outside the preference list, so it
     * stays in place when the screen is rebuilt.
     */
    public void add_button_preference() {
        FrameLayout grandFather = (FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content);
        LinearLayout main_control = new LinearLayout(this);
        main_control.setOrientation(LinearLayout.VERTICAL);
        main_control.setGravity(Gravity.BOTTOM);

        // With a non-null root, inflate attaches the layout to main_control and returns
        // main_control, so buttonView is that LinearLayout.
        View buttonView = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, main_control);
        ViewGroup contentFrame = (ViewGroup)getListView().getParent();
        // Pads the list's parent by 75dp so the last preference rows are not hidden behind the
        // bar.
        contentFrame.setPadding(0, 0, 0, PTA_Application.dpTopx(75));

        buttonView.findViewById(R.id.alarm_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Time settings are written into the INI only at save time, unlike other settings,
                // so this must run before the upload or local save.
                saveSetTimeInfo();
                // Over Wi-Fi, the version INI is saved locally and the background task uploads it
                // (only if the language changed) and then the config. The upload task, not this
                // click, ends the activity through uiHander.
                if (mWifiIpStr != null) {
                    iniVersion.save(); //for ui changed information
                    mUploadAsyncTask = new UploadAsyncTask();
                    mUploadAsyncTask.execute();
                } else {
                    // SD storage type 3 saves the version file and reports through result 3004
                    // whether it changed. The same branches are repeated in showSaveOrCancelPopup
                    // and must stay in step.
                    if (mStorageType == 3) {
                        iniVersion.save(); //for ui changed information
                        Intent intent = new Intent();
                        intent.putExtra("CHANGE_VERSION_FILE", mIsChangeVersionFile);
                        setResult(3004, intent);
                        finish();
                    } else {
                        // Other SD sessions have no button bar, since onCreate adds it only for
                        // Wi-Fi or type 3, so this branch is reached only through
                        // showSaveOrCancelPopup's copy.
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
                // Cancel does not undo anything on disk: each listener has already saved the INI.
                // Over Wi-Fi, Cancel only skips the upload.
                if (mGotoFileListBack == true)
                {
                    Intent intent = new Intent();
                    setResult(200000, intent);
                }
                finish();
            }
        });

        // The bar is added last, after both listeners are attached.
        grandFather.addView(buttonView);
    }

    /**
     * Uploads the local version file as a two-part multipart POST: a FileType field with the value
     * "version", then a FileData part named version.bin. Returns 0 once the response has been
     * read, or -1 on any I/O failure.
     */
    public int upload_blackvue_version() {
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        DataInputStream dis = null;
        FileInputStream fileInputStream = null;
        String version_ver = null;
        // The Content-Type header announces the boundary "*****", and each part begins with
        // "-----" followed by that boundary. The device side must accept exactly this framing, so
        // these three strings must not change independently.
        String lineEnd = "\r\n";
        String hyphens = "-----";
        String boundary = "*****";
        int bytesAvailable, bufferSize;
        byte[] buffer;
        // Caps a single read at 1 MiB.
        int maxBufferSize = 1 * 1024 * 1024;
        String urlString;

        // When authentication is required, the credentials are put into the URL's user-info part
        // and are also sent as an explicit Basic header further down.
        if (PTA_Application.mIsAuthRequired) {
            urlString = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr +":" + String.valueOf(mWifiPortVal) + "/upload.cgi" ;
        } else {
            urlString = "http://" + mWifiIpStr +":" + String.valueOf(mWifiPortVal) + "/upload.cgi" ;
        }
        try{
            Log.e("BlackVue","Inside second Method");
            String trackingPath = mNetVersionIniPath;

            // Opened before the connection, so a missing file fails with an IOException before
            // anything is sent.
            fileInputStream = new FileInputStream(new File(trackingPath));

            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            // POST with output enabled; caching is off so a previous response cannot be reused.
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);
            if (PTA_Application.mIsAuthRequired) {
                // Base64 with NO_WRAP keeps the header value on one line.
                conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));
            }

            // Obtaining the output stream starts the request; every writeBytes after this goes
            // into the request body.
            dos = new DataOutputStream(conn.getOutputStream());

            // Each piece of the body is logged and then written, in order: part delimiter, part
            // headers, a blank line, then the part content.
            Log.d("BlackVue", hyphens + boundary + lineEnd);
            dos.writeBytes(hyphens + boundary + lineEnd);
            String Value = "Content-Disposition: form-data; name=\"FileType\"" + lineEnd;
            Log.d("BlackVue", Value);
            dos.writeBytes(Value);
            Log.d("BlackVue", lineEnd);
            dos.writeBytes(lineEnd);
            // The FileType value tells the receiver which kind of file follows; the config upload
            // sends "config" in the same place.
            String version_type = "version";
            Log.d("BlackVue", version_type);
            dos.writeBytes(version_type);

            Value = hyphens + boundary + lineEnd;
            Log.d("BlackVue", Value);
            dos.writeBytes(Value);
            // The file name in the header is fixed to version.bin, whatever the local file is
            // called.
            Value = "Content-Disposition: form-data; name=\"FileData\"; filename=\""
                    + "version.bin" + "\"" + lineEnd;
            Log.d("BlackVue", Value);
            dos.writeBytes(Value);
            Value = "Content-Type: application/octet-stream" + lineEnd;
            Log.d("BlackVue", Value);
            dos.writeBytes(Value);
            Log.d("BlackVue", lineEnd);
            dos.writeBytes(lineEnd);

            // The buffer size comes from available(), capped at 1 MiB. For a 300-byte file: buffer
            // 300, one read of 300, then available() is 0, so the next read asks for 0 bytes,
            // returns 0, and the loop ends.
            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];

            // read file and write it into form...
            int size = fileInputStream.read(buffer, 0, bufferSize);

            // Stops when read returns 0 or -1, so a zero-length request from an exhausted
            // available() also ends the copy.
            while (0 < size) {
                dos.write(buffer, 0, size);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                size = fileInputStream.read(buffer, 0, bufferSize);
            }
            Log.d("BlackVue", lineEnd);
            dos.writeBytes(lineEnd);

            version_ver = iniVersion.getStringProperty("firmware", "version");
            // The closing delimiter is written only when the firmware version parses to 9.000 or
            // higher. For example "8.500" sends no closing line and "9.100" does. The version
            // string must be numeric, because Float.valueOf is applied to it.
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

            // Closing the data stream completes the request body; the response is read in a
            // separate try block afterwards.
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
        finally {
            // Runs on every path, including the early error returns, so the file stream is closed
            // even when the upload fails part way.
            closeQuietly(fileInputStream);
        }
        try  {
            // Reading the response finishes the exchange; lines are only logged. getInputStream
            // throws for an HTTP error status, which turns into -1 here.
            dis = new DataInputStream(conn.getInputStream());
            String line;
            while ((line = dis.readLine()) != null) {
                Log.e("BlackVue", "Server Response" + line);
            }
            dis.close();
        } catch (IOException ioex){
            Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
            return -1;
        }

        // 0 means the request went through and the response was read; the body's content is not
        // checked.
        return 0;
    }

    /**
     * Same multipart framing as the version upload, but with FileType "config", file name
     * config.ini, and the downloaded net_config.ini as the source. Returns 0 or -1 in the same
     * way.
     */
    public int upload_blackvue_config() {

        String urlString;

        // Chooses the URL with or without embedded credentials in one expression; the Basic header
        // below is added under the same condition.
        urlString = (PTA_Application.mIsAuthRequired) ? "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi" : "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";

        String lastFilePath = mNetConfigIniPath;
        HttpURLConnection connection;
        FileInputStream inputStream = null;

        try {

            Log.e("BlackVue", "Inside second Method");
            // The source is the app-storage copy that the listeners have been saving into during
            // the session.
            inputStream = new FileInputStream(new File(lastFilePath));
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);

            connection.setUseCaches(false);

            connection.setRequestMethod("POST");

            connection.setRequestProperty("Connection", "Keep-Alive");
            // The boundary literals here must match those in the version upload and in the part
            // delimiters below.
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");
            if (PTA_Application.mIsAuthRequired) {
                connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));
            }

            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            // First part delimiter, followed by the FileType field headers.
            String str = "-----" + "*****" + "\r\n";
            Log.d("BlackVue", str);
            outputStream.writeBytes(str);

            //File Type Add
            str = "Content-Disposition: form-data; name=\"FileType\"" + "\r\n";
            Log.d("BlackVue", str);
            outputStream.writeBytes(str);
            Log.d("BlackVue", "\r\n");
            outputStream.writeBytes("\r\n");
            Log.d("BlackVue", "config");
            // The FileType value; the body continues directly with the next delimiter.
            outputStream.writeBytes("config");

            str = "-----" + "*****" + "\r\n";
            Log.d("BlackVue", str);
            outputStream.writeBytes(str);

            String extension = ".ini";
            // Builds the file name as "config" plus ".ini".
            str = "Content-Disposition: form-data; name=\"FileData\"; filename=\"" + "config" + extension + "\"" + "\r\n";
            Log.d("BlackVue", str);
            outputStream.writeBytes(str);
            str = "Content-Type: application/octet-stream" + "\r\n";
            Log.d("BlackVue", str);
            outputStream.writeBytes(str);
            Log.d("BlackVue", "\r\n");
            outputStream.writeBytes("\r\n");

            int byteRead, byteAvailable, bufferSize;
            int maxBufferSize = 1024 * 1024;
            byte[] buffer;
            // Same available()-sized copy as the version upload: the loop ends once a read returns
            // 0 or -1.
            byteAvailable = inputStream.available();
            bufferSize = Math.min(byteAvailable, maxBufferSize);
            buffer = new byte[bufferSize];

            byteRead = inputStream.read(buffer, 0, bufferSize);
            while (byteRead > 0) {
                outputStream.write(buffer, 0, byteRead);
                byteAvailable = inputStream.available();
                bufferSize = Math.min(byteAvailable, maxBufferSize);
                byteRead = inputStream.read(buffer, 0, bufferSize);
            }
            Log.d("BlackVue", "\r\n");
            outputStream.writeBytes("\r\n");
            // The firmware version comes from the version INI, not the config; both uploads apply
            // the same 9.000 rule for the closing delimiter.
            String firm = iniVersion.getStringProperty("firmware", "version");

            if ((firm != null) && (Float.valueOf(firm) >= Float.valueOf("9.000"))) {
                str = "-----" + "*****" + "-----" + "\r\n";
                Log.d("BlackVue", str);
                outputStream.writeBytes(str);
            }
            // The input is closed here on success and again in finally; the finally close covers
            // the error returns.
            inputStream.close();
            outputStream.flush();
            outputStream.close();

        } catch (MalformedURLException ex) {
            Log.e("BlackVue", "error: " + ex.getMessage(), ex);
            return -1;
        } catch (IOException ioe) {
            Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
            return -1;
        } finally {
            closeQuietly(inputStream);
        }

        // connection is assigned whenever this point is reached, because every failure before it
        // returns -1.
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

        // Success means the response was fully read, whatever it contained.
        return 0;
    }

    /**
     * Mode 2 builder: a root screen holding one checkbox whose checked state is loaded from
     * prog2.ini.
     */
    public PreferenceScreen createAppPreferenceHierarchy() {
        // Root

        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

        // The root is returned empty for any other mode.
        if (mConfMode == 2)
        {
            PreferenceScreen CameraConfSettings = getPreferenceManager().createPreferenceScreen(this);
            CameraConfSettings.setTitle(getString(R.string.setting));
            CameraConfSettings.setSummary(getString(R.string.setting));

            // The key lets InitDynamicPreference fetch this checkbox back from the screen with
            // findPreference.
            WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
            WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
            WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
            String title = getString(R.string.WIFISIGNALCHECKER);
            WifiSignalCheckerOffCheckBox.setTitle(title);

            String summary = getString(R.string.WIFISIGNALCHECKER);
            WifiSignalCheckerOffCheckBox.setSummary(summary);
            // Only the checkbox is added to root.
            root.addPreference(WifiSignalCheckerOffCheckBox);
        }
        return root;
    }


    /**
     * Called from the click listeners of the manual and GPS checkboxes. The checkbox has already
     * toggled by the time onPreferenceClick runs, so isChecked() is the new state, and unticking
     * one side always ticks the other. Example: ticking manual enables date and time, unticks GPS
     * and disables the zone and DST rows, restoring their loaded values.
     */
    private void subTimeSettingUIUpdate(boolean isManualTimeSelected, boolean isGMTTimeSelected) {
        // The first flag means the manual checkbox was clicked; the second, the GPS checkbox.
        // Exactly one is passed as true.
        if (isManualTimeSelected) {
            if (mManualTimeSettingEnableCheckBox.isChecked()) {
                manualTimeSettingEnable(true);
                mGMTSettingEnableCheckBox.setChecked(false);

                gmtTimeSettingEnable(false);

            } else {
                manualTimeSettingEnable(false);
                mGMTSettingEnableCheckBox.setChecked(true);

                gmtTimeSettingEnable(true);
            }

        } else if (isGMTTimeSelected) {
            // Mirror of the manual branch: the GPS checkbox's new state decides, and manual is set
            // to the opposite.
            if (mGMTSettingEnableCheckBox.isChecked()) {
                mManualTimeSettingEnableCheckBox.setChecked(false);

                manualTimeSettingEnable(false);
                gmtTimeSettingEnable(true);

            } else {
                mManualTimeSettingEnableCheckBox.setChecked(true);

                manualTimeSettingEnable(true);
                gmtTimeSettingEnable(false);
            }
        }
    }

    /**
     * Enables or disables the date and time rows together.
     */
    private void manualTimeSettingEnable(boolean isChecked) {
        mDateSettingPreferene.setEnabled(isChecked);
        mTimeSettingPreferene.setEnabled(isChecked);

        // Turning manual off discards picked values, so saveSetTimeInfo will not write a SetTime
        // the user no longer sees.
        if (isChecked == false) {
            mIsSetDate = false;
            mIsSetTime = false;

            // to enable the default summary value
            mSetDateStr = "";
            mSetTimeStr = "";
            mDateSettingPreferene.setSummary("yyyy-MM-dd");
            mTimeSettingPreferene.setSummary("HH:mm");
        }

    }

    /**
     * Enables or disables the time zone and DST rows together.
     */
    private void gmtTimeSettingEnable(boolean isChecked) {
        TimeZoneOffsetList.setEnabled(isChecked);
        DaylightCheckBox.setEnabled(isChecked);

        // Turning GPS sync off resets zone and DST to the loaded values, so a changed zone does
        // not survive a switch to manual time. mSelectedTimeZone must already be a valid index
        // here.
        if (isChecked == false) {
            // setValueIndex fails for -1, so this must not run before InitDynamicPreference has
            // set mSelectedTimeZone.
            TimeZoneOffsetList.setValueIndex(mSelectedTimeZone);
            UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", mSelectedTimeZone);
            DaylightCheckBox.setChecked(mDaylightChecked);
        }
    }

    /**
     * Mode 6 builder. It creates nested screens for basic (time, video, recording), sensitivity,
     * system, Wi-Fi, cloud and an optional language row. Each widget is stored in its field for
     * loading and listeners; the feature flags decide which widgets exist, and a widget behind a
     * false flag leaves its field null.
     */
    public PreferenceScreen createFWPreferenceHierarchy() {
    	PreferenceManager manager = getPreferenceManager();    
        
        PreferenceScreen root = manager.createPreferenceScreen(this);
        PTA_Application.getApplicationFullModelName(MODEL_NAME);
        root.setTitle(getString(R.string.firmware));
        
        // For any other mode an empty titled root is returned.
        if( mConfMode == 6 ) {
        	
           //============BASIC=============
           PreferenceScreen mFWBasicSettingScreen = manager.createPreferenceScreen(this);
           mFWBasicSettingScreen.setLayoutResource(R.layout.custom_preference_screen_main);
           mFWBasicSettingScreen.setTitle(getString(R.string.basic));
           mFWBasicSettingScreen.setSummary(getString(R.string.time_video_recording));  
           mFWBasicSettingScreen.setIcon( R.drawable.img_setting_basic );
           
           //======Time Settings=========
           PreferenceScreen mFWTimeSettingScreen = manager.createPreferenceScreen(this);
           mFWTimeSettingScreen.setLayoutResource(R.layout.custom_preference_screen);
           mFWTimeSettingScreen.setTitle(getString(R.string.time));
           mFWTimeSettingScreen.setSummary(getString(R.string.date_time_time_zone));          
           
    		
           /**	Time - Date&Time, Time zone, DST  */
           
           mFWTimeSettingScreen.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {					
						// Opening the Time screen always shows the SD card reset notice.
						String notice = getString(R.string.sdcard_reset_warning);
						CustomDialog cd = new CustomDialog(ConfigurationCLOUD_900XJActMain.this, 0, "", notice, true, false);
						cd.show();	
						
						// Fall back to GPS sync when manual time is on but date and time were not changed
						if (mManualTimeSettingEnableCheckBox.isChecked()) {
							// Reads the INI at click time. GpsSync "1" with manual checked means
							// manual was ticked earlier in this session but nothing was picked, so
							// reopening the screen returns to GPS sync. The key must exist, since
							// compareTo is called on the result.
							if (iniConfig.getStringProperty ("Tab1", "GpsSync").compareTo("1") == 0) {//활성화 일경우
								// Manual time is kept only once a date or time has actually been
								// picked.
								if (!mIsSetDate && !mIsSetTime) {//수정하지 않았을 때
									mManualTimeSettingEnableCheckBox.setChecked(false);
									mGMTSettingEnableCheckBox.setChecked(true);
									
									//ui 이벤트
									manualTimeSettingEnable(false);
									gmtTimeSettingEnable(true);
									
								}
							}
						}
						
						// Returning true marks the click as handled by this listener.
						return true;
					}
					
           });
           
           
           // Keyed, so its checked state also persists to shared preferences; the INI GpsSync
           // value is written only by saveSetTimeInfo.
           mManualTimeSettingEnableCheckBox = new BBCheckBoxPreference(this, 1); 
           
           mManualTimeSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);          
           mManualTimeSettingEnableCheckBox.setKey("ManualTimeSetting");
           mManualTimeSettingEnableCheckBox.setTitle( getString(R.string.manual_time) );
           mManualTimeSettingEnableCheckBox.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {					
						// Passing (true, false) marks the manual checkbox as the one clicked.
						subTimeSettingUIUpdate(true, false);	
						return true;
					}
           });
           mFWTimeSettingScreen.addPreference(mManualTimeSettingEnableCheckBox); 
      
            // Starts disabled; manualTimeSettingEnable(true) enables it.
            mDateSettingPreferene = new CustomPreference(this, true);
            mDateSettingPreferene.setTitle( getString(R.string.set_date) );
            mDateSettingPreferene.setSummary("yyyy-MM-dd");
            mDateSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
            mDateSettingPreferene.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
    					@Override
    					public boolean onPreferenceClick(Preference preference) {
    						 
    						// The picker opens at today's date, not at a previously picked one.
    						Calendar cal = Calendar.getInstance();
    						int year = cal.get(Calendar.YEAR);
    						int month = cal.get(Calendar.MONTH);
    						int day = cal.get(Calendar.DAY_OF_MONTH);            				
    						// set date picker as current date
    						
    						SimpleDateFormat format_input = new SimpleDateFormat("dd.MM.yyyy, HH:mm");      // input date format
    						// Strict parsing, in the device's default time zone, so the bounds
    						// fall on local midnight.
    						format_input.setLenient(false);
    						long min_date = 0;
    						long max_date = 0;
    						
    						// The bounds come from the fixed strings in the code.
    						try
    						{
    							max_date = format_input.parse("31.12.2100, 00:00").getTime();
    							min_date = format_input.parse("01.01.2017, 00:00").getTime();
    						}
    						catch (ParseException e)
    						{
    							// Fixed millisecond constants used only if parsing the bound
    							// strings fails.
    							max_date = Long.valueOf("4133862000000");
    							min_date = Long.valueOf("1483196400000");
    						}
    						
        					// Uses the shared dateSetlistener, which also fills in the time if
        					// none has been picked yet.
        					DatePickerDialog mDatePicker = new DatePickerDialog(ConfigurationCLOUD_900XJActMain.this, PTA_Application.getDateTimePickerTheme(), ConfigurationCLOUD_900XJActMain.this.dateSetlistener, 
        							    year, month, day);
        					mDatePicker.setTitle(getString(R.string.set_date));
        					// Limits selectable dates to the range parsed above.
        					mDatePicker.getDatePicker().setMinDate(min_date);
        					mDatePicker.getDatePicker().setMaxDate(max_date);

        					mDatePicker.show();
        					return true;
        				}
                	   
            });
            // Disabled until manual time is turned on.
            mDateSettingPreferene.setEnabled(false);
            
            mFWTimeSettingScreen.addPreference(mDateSettingPreferene);          

            mTimeSettingPreferene = new CustomPreference(this, true);
            mTimeSettingPreferene.setTitle( getString(R.string.set_time) );
            mTimeSettingPreferene.setSummary("HH:mm");
            mTimeSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
            mTimeSettingPreferene.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
    					@Override
    					public boolean onPreferenceClick(Preference preference) {
    						Calendar cal = Calendar.getInstance();
       					 	int hour = cal.get(Calendar.HOUR_OF_DAY);
       					 	int minute = cal.get(Calendar.MINUTE);

       					 	// The final true requests a 24-hour picker, matching the HHmm digits
       					 	// stored in SetTime.
       					 	TimePickerDialog mTimePicker = new TimePickerDialog(ConfigurationCLOUD_900XJActMain.this, PTA_Application.getDateTimePickerTheme(), ConfigurationCLOUD_900XJActMain.this.timeSetlistener, hour, minute, true);
	  					     	mTimePicker.setTitle(getString(R.string.set_time));	  					
	  					     	mTimePicker.show();
    						return true;
    					}
                	   
            	});
            
            // Disabled until manual time is turned on, like the date row.
            mTimeSettingPreferene.setEnabled(false);
            mFWTimeSettingScreen.addPreference(mTimeSettingPreferene);
            
            
            //GMT
            mGMTSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
            mGMTSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
            // The preference key "GpsSync" only serves shared preferences; the INI key of the same
            // name is written in saveSetTimeInfo.
            mGMTSettingEnableCheckBox.setKey("GpsSync");
            mGMTSettingEnableCheckBox.setTitle( getString(R.string.sync_with_gps_time) );
            // Passing (false, true) marks the GPS checkbox as the one clicked.
            mGMTSettingEnableCheckBox.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					subTimeSettingUIUpdate(false, true);
					return true;
				}    	   
            });
            mFWTimeSettingScreen.addPreference(mGMTSettingEnableCheckBox);      
            
            TimeZoneOffsetList = new CustomListPreference(this);
            TimeZoneOffsetList.setLayoutResource(R.layout.custom_preference_sub);
            // Its change listener only refreshes the summary; the chosen value reaches the INI at
            // save time.
            TimeZoneOffsetList.setKey("TimeZoneOffset");
            TimeZoneOffsetList.setTitle("GMT" + "(" + getString(R.string.BASIC_SETTING_TITLE_TIMEZONE)+ ")");
            TimeZoneOffsetList.setSummary(getString(R.string.gmt)); 

            // Entries and entry values must be parallel arrays of equal length, since indexes
            // found in one are used to look up text in the other.
            String[] arrayList_Original = getResources().getStringArray(R.array.time_zone_offset_list_750S);
            TimeZoneOffsetList.setEntries(arrayList_Original);
            String[] arrayListindex_Original = getResources().getStringArray(R.array.time_zone_offset_index_750S);
            // Entry values are the exact strings stored as TimeZone; the language listener looks
            // up "900" among them.
            TimeZoneOffsetList.setEntryValues(arrayListindex_Original);
            String gmt_timezone_str = "GMT" + "(" +getString(R.string.BASIC_SETTING_TITLE_TIMEZONE) + ")";
            TimeZoneOffsetList.setDialogTitle(gmt_timezone_str);
            mFWTimeSettingScreen.addPreference(TimeZoneOffsetList);          
            
            // Its change listener stores nothing; DST is compared and written only in
            // saveSetTimeInfo.
            DaylightCheckBox = new BBCheckBoxPreference(this);        
            DaylightCheckBox.setLayoutResource(R.layout.custom_preference_sub);
            DaylightCheckBox.setKey("Daylight");
            DaylightCheckBox.setTitle( getString(R.string.dst_set) );
            mFWTimeSettingScreen.addPreference(DaylightCheckBox); 	
           
            // The Time screen goes into the Basic screen.
            mFWBasicSettingScreen.addPreference(mFWTimeSettingScreen);            
                
            //=========Video===============
            PreferenceScreen mFWVideoSettingScreen = manager.createPreferenceScreen(this);
            mFWVideoSettingScreen.setLayoutResource(R.layout.custom_preference_screen);
            mFWVideoSettingScreen.setTitle(getString(R.string.video));
            mFWVideoSettingScreen.setSummary(getString(R.string.imagequality_nightvision_brightness));
            /**	Video - Image quality, Codec, Video quality, Night Vision, Brightness*/
                        
            ImageSettingList = new CustomListPreference(this);
            ImageSettingList.setLayoutResource(R.layout.custom_preference);
            ImageSettingList.setKey("ImageSetting");
            ImageSettingList.setTitle(getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY));
            
            // The summary text is the only thing that differs between models; the row is disabled
            // and has no entries, so it cannot be edited.
            if( mFWModelName.equals("900XJ2") == true ) {
	            String value = "4K UHD@30 + FHD@30";
	            ImageSettingList.setSummary(value);
            }
            else {
            	String value = "4K UHD (3840x2160) @30fps";
            	ImageSettingList.setSummary(value);
            }
            
            // Display only.
            ImageSettingList.setEnabled(false);
            mFWVideoSettingScreen.addPreference(ImageSettingList);  
            
            /*Codec Type Select Preference*/
            CodecTypeSelectDialog = new CodecTypeSelectPreference(this, 0);
            CodecTypeSelectDialog.setLayoutResource(R.layout.custom_preference);
            CodecTypeSelectDialog.setKey("CODEC_TYPE");
            CodecTypeSelectDialog.setTitle(getString(R.string.video_codec));
            CodecTypeSelectDialog.setSummary(getString(R.string.video_codec));
            CodecTypeSelectDialog.setDialogTitle(getString(R.string.video_codec));
            // The stored value is handled by the change listener set in InitPreferenceEvent.
            CodecTypeSelectDialog.setPersistent(true);
            // The SD reset warning appears on click only when ENABLE_FORMAT_MESSAGE_SHOW is on.
            if( ENABLE_FORMAT_MESSAGE_SHOW == true ) {
                CodecTypeSelectDialog.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
    					@Override
    					public boolean onPreferenceClick(Preference preference) {					
    						String notice = getString(R.string.sdcard_reset_warning);
    						CustomDialog cd = new CustomDialog(ConfigurationCLOUD_900XJActMain.this, 0, "", notice, true, false);
    						cd.show();	
    						return true;
    					}    	   
                });
            }            
            mFWVideoSettingScreen.addPreference(CodecTypeSelectDialog);
            
            // When on, VideoQualityList exists and InitDynamicPreference accepts an INI value from
            // 0 to 3.
            if( ENABLE_VIDEO_QUALITY_CHANGE_FEATURE == true ) {
            	VideoQualityList = new CustomListPreference(this);
    			VideoQualityList.setLayoutResource(R.layout.custom_preference);
    			VideoQualityList.setKey("VideoQuality");
    			VideoQualityList.setTitle(getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE));
    			VideoQualityList.setSummary(getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE));
    			
    			// UpdateSummary rebuilds the same labels from this array, including the Extreme
    			// suffix on the first entry, so the summary matches what the list shows.
    			arrayList_Original = getResources().getStringArray(R.array.videoprofilequality_750_lte_list);
    			arrayListindex_Original = getResources().getStringArray(R.array.videoprofilequality_750_lte_index);
    			
				// Mark the first entry as Extreme
				arrayList_Original[0] = arrayList_Original[0] + " (" + getString(R.string.extreme) + ")";
    			VideoQualityList.setEntries(arrayList_Original);		
    			VideoQualityList.setEntryValues(arrayListindex_Original);		
    			VideoQualityList.setDialogTitle(getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE));
    			
    			// Same optional SD warning as the codec row.
    			if( ENABLE_FORMAT_MESSAGE_SHOW == true ) {
    				VideoQualityList.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
        					@Override
        					public boolean onPreferenceClick(Preference preference) {					
        						String notice = getString(R.string.sdcard_reset_warning);
        						CustomDialog cd = new CustomDialog(ConfigurationCLOUD_900XJActMain.this, 0, "", notice, true, false);
        						cd.show();	
        						return true;
        					}    	   
        	        });
    			}
    			 
    			mFWVideoSettingScreen.addPreference(VideoQualityList);
            } 
            
            /**	Video - Enhanced Night Vision*/
            // HDR Vision
            EnhancedNightVisionList = new CustomListPreference(this);
            EnhancedNightVisionList.setLayoutResource(R.layout.custom_preference);
            EnhancedNightVisionList.setKey("EnhancedNightVision");
            EnhancedNightVisionList.setTitle(getString(R.string.hdr_vision));
            EnhancedNightVisionList.setSummary(getString(R.string.hdr_vision));	
            // Entries 0 and 1 are replaced with "on" labels, while UpdateSummary builds its own
            // summary text from the raw resource entries.
            arrayList_Original = getResources().getStringArray( R.array.enhanced_night_vision_list );
            
            // The list index order differs from the stored INI value; InitDynamicPreference and
            // the change listener convert between the two.
            arrayList_Original[0] = getString(R.string.on) + "(" + getString(R.string.always) + ")";
            arrayList_Original[1] = getString(R.string.on) + "(" + getString(R.string.parking_mode_only) + ")";
            
            // The entry values here are what the change listener writes as NightVision.
            arrayListindex_Original = getResources().getStringArray( R.array.enhanced_night_vision_index );
            EnhancedNightVisionList.setEntries(arrayList_Original);		
            EnhancedNightVisionList.setEntryValues(arrayListindex_Original);		
            EnhancedNightVisionList.setDialogTitle(getString(R.string.hdr_vision));
            mFWVideoSettingScreen.addPreference(EnhancedNightVisionList);                       
            
            /**	Video - Brightness*/
	       BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);	
	       BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
	       // The INI stores brightness as 0 to 4 and the bar position is that value plus one;
	       // onSharedPreferenceChanged and the change listener subtract one again.
	       BrightnessSeekBar.setKey("FrontBrightness");
	       String brightness_select_title = "";
	       // The title says "front" only when a rear camera exists, and the rear bar below is
	       // added under the same test.
	       if( ENABLE_REAR_CAMERA_FEATURE != 0 ) {
	    	   brightness_select_title = getString(R.string.brightness_front);	
	       }
	       else {
	    	   brightness_select_title = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);	
	       }
	       BrightnessSeekBar.setTitle(brightness_select_title);
	       BrightnessSeekBar.setSummary(brightness_select_title);
	       BrightnessSeekBar.setDialogTitle(brightness_select_title);
	       BrightnessSeekBar.setPersistent(true); 
	       mFWVideoSettingScreen.addPreference(BrightnessSeekBar);	

        	   // Created only with a rear camera; the rear brightness listener and loader are
        	   // guarded the same way.
        	   if( ENABLE_REAR_CAMERA_FEATURE != 0 ) {
        		   BrightnessSeekBar_Rear = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);	
        		   BrightnessSeekBar_Rear.setLayoutResource(R.layout.custom_preference);
        		   BrightnessSeekBar_Rear.setKey("RearBrightness");
        		   brightness_select_title = getString(R.string.brightness_rear);	
        		   BrightnessSeekBar_Rear.setTitle(brightness_select_title);
        		   BrightnessSeekBar_Rear.setSummary(brightness_select_title);
        		   BrightnessSeekBar_Rear.setDialogTitle(brightness_select_title);
        		   BrightnessSeekBar_Rear.setPersistent(true); 
        		   mFWVideoSettingScreen.addPreference(BrightnessSeekBar_Rear);
        	   }
               
            mFWBasicSettingScreen.addPreference(mFWVideoSettingScreen);
          
            //========Recording============
	       PreferenceScreen mFWRecordingSettingScreen = manager.createPreferenceScreen(this);
           mFWRecordingSettingScreen.setLayoutResource(R.layout.custom_preference_screen);
           mFWRecordingSettingScreen.setTitle(getString(R.string.recording));      
           mFWRecordingSettingScreen.setSummary(getString(R.string.adjust_options));
           
           /**	Recording - Normal Recording, Auto Parking Mode*/  
            
	       NormalRecordCheckBox = new BBCheckBoxPreference(this);
	       
	       NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
	       // Its key matches the INI key NormalRecord.
	       NormalRecordCheckBox.setKey("NormalRecord");
	       NormalRecordCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_NORMALRECORD));
	       mFWRecordingSettingScreen.addPreference(NormalRecordCheckBox);
	         
	       // Exactly one parking widget is created, both under the key "AutoParking": a checkbox
	       // storing 0/1 without time lapse, or a list storing 0 to 2 with it.
	       if( ENABLE_PARKING_TIME_LAPSE == false ) {
		       AutoParkingCheckBox = new BBCheckBoxPreference(this);
		       AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
		       AutoParkingCheckBox.setKey("AutoParking");
		       AutoParkingCheckBox.setTitle(getString(R.string.auto_parking_mode));
		       mFWRecordingSettingScreen.addPreference(AutoParkingCheckBox);
	       }
	       else {
	    	   // The list variant; InitDynamicPreference accepts 0 to 2 and uses the stored value
	    	   // directly as the list index.
	    	   ParkingModeRecordingList = new CustomListPreference(this);
	    	   ParkingModeRecordingList.setLayoutResource(R.layout.custom_preference);
	    	   // Shares its key with the checkbox variant, which is safe because only one of them
	    	   // exists.
	    	   ParkingModeRecordingList.setKey("AutoParking");
	    	   ParkingModeRecordingList.setTitle(getString(R.string.parking_mode_recording));
	    	   ParkingModeRecordingList.setSummary(getString(R.string.default_str));	
	           arrayList_Original = getResources().getStringArray( R.array.parking_mode_recording );
	           
	           ParkingModeRecordingList.setEntries(arrayList_Original);		
	           arrayListindex_Original = getResources().getStringArray( R.array.parking_mode_recording_value );
	           ParkingModeRecordingList.setEntryValues(arrayListindex_Original);		
	           ParkingModeRecordingList.setDialogTitle(getString(R.string.parking_mode_recording));
	           mFWRecordingSettingScreen.addPreference(ParkingModeRecordingList);
	       }
	       
	       /*Rear camera parking mode selection preference*/
	       if( ENABLE_REAR_CAMERA_PARKING_MODE == true ) {
	    	   // Needs both the parking mode flag and a rear camera.
	    	   if( ENABLE_REAR_CAMERA_FEATURE != 0 ) {
	    		   RearCameraParkingModeSelectDialog = new RearCameraParkingModePreference(this, 0);
	    		   RearCameraParkingModeSelectDialog.setLayoutResource(R.layout.custom_preference);
	    		   RearCameraParkingModeSelectDialog.setKey("REAR_CAMERA_PARKING");
	    		   RearCameraParkingModeSelectDialog.setTitle(getString(R.string.rear_camera_recording_parking_mode));
	    		   RearCameraParkingModeSelectDialog.setSummary(getString(R.string.rear_camera_recording_desc1));
	    		   RearCameraParkingModeSelectDialog.setDialogTitle(getString(R.string.rear_camera_recording_parking_mode));
	    		   RearCameraParkingModeSelectDialog.setPersistent(true);
	    		   mFWRecordingSettingScreen.addPreference(RearCameraParkingModeSelectDialog);
	    	   }
	       }

	       /*voice record*/		        	    
	       VoiceRecordCheckBox = new BBCheckBoxPreference(this);
	       VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
	       // The key matches the Tab1 INI key VoiceRecord.
	       VoiceRecordCheckBox.setKey("VoiceRecord");
	       VoiceRecordCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_VOICERECORD));
	       mFWRecordingSettingScreen.addPreference(VoiceRecordCheckBox);	       	   
	       
	       /**	Recording - Date/Time Display, Speed Unit */        

	       DateDisplayCheckBox = new BBCheckBoxPreference(this);
	       DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
	       DateDisplayCheckBox.setKey("DateDisplay");
	       DateDisplayCheckBox.setTitle(getString(R.string.date_time_display));
	       mFWRecordingSettingScreen.addPreference(DateDisplayCheckBox);
	       
           /*GPS Speed settings*/
            SpeedUnitList = new CustomListPreference(this);
            SpeedUnitList.setLayoutResource(R.layout.custom_preference);
            SpeedUnitList.setKey("SpeedUnit");
            SpeedUnitList.setTitle(getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT));
            SpeedUnitList.setSummary(getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT));		
            
            // The summary lookup uses the same list array, so a stored value of 0 to 2 must name
            // the matching entry.
            arrayList_Original = getResources().getStringArray( R.array.speedunit_japan_list );
            SpeedUnitList.setEntries(arrayList_Original);
            // Entry value i must be the string of i, because listeners and the loader use the
            // value directly as an index into the entries.
            arrayListindex_Original = getResources().getStringArray( R.array.speedunit_japan_index );
            SpeedUnitList.setEntryValues(arrayListindex_Original);
            SpeedUnitList.setDialogTitle(getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT));
            mFWRecordingSettingScreen.addPreference(SpeedUnitList);
	      
	           
           // Segment length is shown but cannot be changed
	        NormalRecordTimeList = new CustomListPreference(this);
	        NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
	        NormalRecordTimeList.setKey("NormalRecordTime");
	        NormalRecordTimeList.setTitle(getString(R.string.video_segment_length));
	        NormalRecordTimeList.setSummary(getString(R.string.min_1));	
	        NormalRecordTimeList.setEnabled(false);
	        mFWRecordingSettingScreen.addPreference(NormalRecordTimeList);	        
	        
	        /**	Show the lock event files description when the item is released*/
	        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
	        	@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Shows the lock description when a touch on the row ends.
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						showCustomDialog("", getString(R.string.lock_event_files_desc1) );
					}
					// Returning false leaves the touch unconsumed, so the normal click still
					// toggles the checkbox.
					return false;
				}
			};
			
	        // The touch listener is handed to the custom checkbox, and the description is also set
	        // as its summary.
	        LockEventFilesCheckBox = new BBCheckBoxPreference(this, 0, true, onTouchListener);	
	        LockEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
	        LockEventFilesCheckBox.setKey("LockEventFile");
	        LockEventFilesCheckBox.setTitle(getString(R.string.lock_event_files));
	        LockEventFilesCheckBox.setSummary(getString(R.string.lock_event_files_desc1));
		       
	        mFWRecordingSettingScreen.addPreference(LockEventFilesCheckBox);

	        // Enabled only while LockEventFilesCheckBox is checked; the loader and the lock
	        // listener both enforce this.
	        OverwriteLockedEventFilesCheckBox = new BBCheckBoxPreference(this);
	        // The sub-item layout marks it as dependent on the lock row above.
	        OverwriteLockedEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_sub);
	        OverwriteLockedEventFilesCheckBox.setKey("OverwriteLockedEventFile");
	        OverwriteLockedEventFilesCheckBox.setTitle(getString(R.string.overwrite_new_event_files));
	        mFWRecordingSettingScreen.addPreference(OverwriteLockedEventFilesCheckBox);
	        
	        // The key matches the Tab1 INI key FrontRotate, whose missing value the loader treats
	        // as "0".
	        FrontCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
	        FrontCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
	        FrontCameraRotateRecordCheckBox.setKey("FrontRotate");
	        FrontCameraRotateRecordCheckBox.setTitle(getString(R.string.front_camera_rotation));
	        mFWRecordingSettingScreen.addPreference(FrontCameraRotateRecordCheckBox);
	        
	        // Rear mode 1 adds a checkbox, 2 adds a three-way list, and 0 adds nothing.
	        int nCase = ENABLE_REAR_CAMERA_FEATURE;
			
			switch (nCase) {
			
			// Checkbox form: RearRotate is stored as 0 or 1.
			case 1:
				
				RearCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
				RearCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);	
				RearCameraRotateRecordCheckBox.setKey("RearRec");
				RearCameraRotateRecordCheckBox.setTitle(getString(R.string.rear_camera_rotation));
			       
			       mFWRecordingSettingScreen.addPreference(RearCameraRotateRecordCheckBox);
				break;
				
			// List form, used for 900XJ2: RearRotate 0 to 2 is used directly as the list index.
			case 2:
				
				RearCameraRotateRecordList = new CustomListPreference(this);
				RearCameraRotateRecordList.setLayoutResource(R.layout.custom_preference);
				// Same key as the checkbox form; only one form is ever created.
				RearCameraRotateRecordList.setKey("RearRec");
				RearCameraRotateRecordList.setTitle(getString(R.string.rear_camera_orientation));
				RearCameraRotateRecordList.setSummary(getString(R.string.default_str));	

				
				String[] rear_camera_orientation = getResources().getStringArray( R.array.rear_camera_orientation);
				RearCameraRotateRecordList.setEntries(rear_camera_orientation);
				
				String[] rear_camera_orientation_value = getResources().getStringArray( R.array.rear_camera_orientation_value);
				RearCameraRotateRecordList.setEntryValues(rear_camera_orientation_value);	
				RearCameraRotateRecordList.setDialogTitle(getString(R.string.rear_camera_orientation));
				
				mFWRecordingSettingScreen.addPreference(RearCameraRotateRecordList);
				
				break;

			// Rear mode 0 leaves both rear rotation fields null.
			default:
				break;
			}
		
          // The Recording screen is the third child of Basic, after Time and Video.
          mFWBasicSettingScreen.addPreference(mFWRecordingSettingScreen);

          // Basic is the first top-level screen.
          root.addPreference(mFWBasicSettingScreen);

          
          //	Alert - G-Sensor
           PreferenceScreen mFWSensitivitySettingScreen = manager.createPreferenceScreen(this);
           // The main layout and icon mark this as a top-level screen.
           mFWSensitivitySettingScreen.setLayoutResource(R.layout.custom_preference_screen_main);
           mFWSensitivitySettingScreen.setTitle(getString(R.string.sensitivity));
           mFWSensitivitySettingScreen.setSummary(getString(R.string.gsensor_motion_detection));
           mFWSensitivitySettingScreen.setIcon( R.drawable.img_setting_sensitivity );

           PreferenceScreen mNormalGSensorScreen = manager.createPreferenceScreen(this);
           mNormalGSensorScreen.setLayoutResource(R.layout.custom_preference_screen);
           mNormalGSensorScreen.setTitle(getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));
           
           // Normal and parking G-sensor bars accept INI values from 0 to 10, which the loader
           // checks before calling setPos.
           NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);	
           NormalGSensorTopBottomSeekBar.setLayoutResource(R.layout.custom_preference);
           // Keys NORMALSENSOR1 to 3 and PARKINGSENSOR1 to 3 are matched in
           // onSharedPreferenceChanged, which copies the bar value straight into Tab2.
           NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
           String sensitive_setting_title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);		
           NormalGSensorTopBottomSeekBar.setTitle(sensitive_setting_title);
           NormalGSensorTopBottomSeekBar.setSummary(sensitive_setting_title);
           NormalGSensorTopBottomSeekBar.setDialogTitle(sensitive_setting_title);
           NormalGSensorTopBottomSeekBar.setPersistent(true); 
           mNormalGSensorScreen.addPreference(NormalGSensorTopBottomSeekBar);

           NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);	
           NormalGSensorLeftRightSeekBar.setLayoutResource(R.layout.custom_preference);
           NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
           sensitive_setting_title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);		
           NormalGSensorLeftRightSeekBar.setTitle(sensitive_setting_title);
           NormalGSensorLeftRightSeekBar.setSummary(sensitive_setting_title);
           NormalGSensorLeftRightSeekBar.setDialogTitle(sensitive_setting_title);
           NormalGSensorLeftRightSeekBar.setPersistent(true); 
           mNormalGSensorScreen.addPreference(NormalGSensorLeftRightSeekBar);
           
           NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);		
           NormalGSensorFrontBackSeekBar.setLayoutResource(R.layout.custom_preference);
           NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
           sensitive_setting_title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);		
           NormalGSensorFrontBackSeekBar.setTitle(sensitive_setting_title);
           NormalGSensorFrontBackSeekBar.setSummary(sensitive_setting_title);
           NormalGSensorFrontBackSeekBar.setDialogTitle(sensitive_setting_title);
           NormalGSensorFrontBackSeekBar.setPersistent(true); 
           mNormalGSensorScreen.addPreference(NormalGSensorFrontBackSeekBar);     
           mFWSensitivitySettingScreen.addPreference(mNormalGSensorScreen);
           
           PreferenceScreen mParkingGSensorScreen = manager.createPreferenceScreen(this);
           mParkingGSensorScreen.setLayoutResource(R.layout.custom_preference_screen);
           mParkingGSensorScreen.setTitle(getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR));
           // Parking bars reuse the top/bottom, left/right and front/back titles of the normal
           // bars; only their keys differ.
           ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
           ParkingGSensorTopBottomSeekBar.setLayoutResource(R.layout.custom_preference);
           // These keys also match the Tab2 INI keys one to one.
           ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
           sensitive_setting_title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);		
           ParkingGSensorTopBottomSeekBar.setTitle(sensitive_setting_title);
           ParkingGSensorTopBottomSeekBar.setSummary(sensitive_setting_title);
           ParkingGSensorTopBottomSeekBar.setDialogTitle(sensitive_setting_title);
           ParkingGSensorTopBottomSeekBar.setPersistent(true); 
           mParkingGSensorScreen.addPreference(ParkingGSensorTopBottomSeekBar);

           ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);		
           ParkingGSensorLeftRightSeekBar.setLayoutResource(R.layout.custom_preference);
           ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
           sensitive_setting_title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);		
           ParkingGSensorLeftRightSeekBar.setTitle(sensitive_setting_title);
           ParkingGSensorLeftRightSeekBar.setSummary(sensitive_setting_title);
           ParkingGSensorLeftRightSeekBar.setDialogTitle(sensitive_setting_title);
           ParkingGSensorLeftRightSeekBar.setPersistent(true); 
           mParkingGSensorScreen.addPreference(ParkingGSensorLeftRightSeekBar);
           
           ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);		
           ParkingGSensorFrontBackSeekBar.setLayoutResource(R.layout.custom_preference);
           ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
           sensitive_setting_title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);		
           ParkingGSensorFrontBackSeekBar.setTitle(sensitive_setting_title);
           ParkingGSensorFrontBackSeekBar.setSummary(sensitive_setting_title);
           ParkingGSensorFrontBackSeekBar.setDialogTitle(sensitive_setting_title);
           ParkingGSensorFrontBackSeekBar.setPersistent(true); 
           mParkingGSensorScreen.addPreference(ParkingGSensorFrontBackSeekBar);  
           mFWSensitivitySettingScreen.addPreference(mParkingGSensorScreen);
           
           //	Alert - Motion Detection           
           PreferenceScreen mMotionSensitivitySettingScreen = manager.createPreferenceScreen(this);
           mMotionSensitivitySettingScreen.setLayoutResource(R.layout.custom_preference_screen);
           mMotionSensitivitySettingScreen.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));
           // Its key "MOTIONSENSOR" is handled in onSharedPreferenceChanged like the G-sensor
           // bars.
           MotionDetectionSeekBar = new SeekBarPreference(this, 0, 5, 2, insensitive_str, sensitive_str);
           MotionDetectionSeekBar.setLayoutResource(R.layout.custom_preference);
           MotionDetectionSeekBar.setKey("MOTIONSENSOR");
           sensitive_setting_title = getString(R.string.SENSITIVITY_SETTING_MOD);		
           MotionDetectionSeekBar.setTitle(sensitive_setting_title);
           MotionDetectionSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
           MotionDetectionSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION));
           MotionDetectionSeekBar.setPersistent(true);
           mMotionSensitivitySettingScreen.addPreference(MotionDetectionSeekBar);
           
           /*MOTION_DETECTION_REGION 지원*/
           if( ENABLE_MOTION_DETECTION_REGION == true ) {
	           // Needs the device address to fetch its preview; in SD mode the IP passed is null.
	           MotionRegionPreference = new MotionDetectionRegionPreference(this);
	           MotionRegionPreference.setLayoutResource(R.layout.custom_preference);
	           // Given the device address and port for its own network use.
	           MotionRegionPreference.setWifiIpStr(mWifiIpStr, mWifiPortVal);
	           // Told whether to offer a rear region, and given both region strings later by
	           // InitDynamicPreference.
	           MotionRegionPreference.setRearCameraFeature( ENABLE_REAR_CAMERA_FEATURE != 0 ? true : false);
	           String motion_region_title = getString(R.string.select_detection_region);
	           MotionRegionPreference.setTitle(motion_region_title);
	           MotionRegionPreference.setDialogTitle(motion_region_title, true);
	           MotionRegionPreference.setSummary("");
	           mMotionSensitivitySettingScreen.addPreference(MotionRegionPreference);
           }
           mFWSensitivitySettingScreen.addPreference(mMotionSensitivitySettingScreen);
           // Sensitivity is the second top-level screen.
           root.addPreference(mFWSensitivitySettingScreen);

           // The System screen collects LEDs, proximity sensor, speaker, volume, reboot, speed
           // alert, battery protection and user info.
           PreferenceScreen mFWSystemScreen = manager.createPreferenceScreen(this);
           mFWSystemScreen.setLayoutResource(R.layout.custom_preference_screen_main);
           mFWSystemScreen.setTitle(getString(R.string.system));
           mFWSystemScreen.setSummary(getString(R.string.system_setting_subtitle_900s)); 
           
           mFWSystemScreen.setIcon( R.drawable.img_setting_others );
           PreferenceScreen mLEDSettingScreen = manager.createPreferenceScreen(this);
           mLEDSettingScreen.setLayoutResource(R.layout.custom_preference_screen);
           mLEDSettingScreen.setTitle(getString(R.string.led));
           mLEDSettingScreen.setSummary(getString(R.string.led));
                      
           // Keyed, unlike the other LED rows; the INI is still written by its change listener.
           LEDRecordStateCheckBox = new BBCheckBoxPreference(this);        
           // The key matches the Tab3 INI key RECLED.
           LEDRecordStateCheckBox.setKey("RECLED");
           LEDRecordStateCheckBox.setTitle(getString(R.string.led_rec_status));
           mLEDSettingScreen.addPreference(LEDRecordStateCheckBox);
           
           // No key is set, so the checked state is not persisted; the INI is written only by its
           // change listener.
           LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
           // Titles switch between front and security wording on whether a rear camera exists.
           String led_string_title = ENABLE_REAR_CAMERA_FEATURE != 0 ? getString(R.string.led_front_normal) : getString(R.string.led_security_noraml); 
           LEDNormalModeColorCheckBox.setTitle(led_string_title);
           mLEDSettingScreen.addPreference(LEDNormalModeColorCheckBox);
           
           LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
           led_string_title = ENABLE_REAR_CAMERA_FEATURE != 0 ? getString(R.string.led_front_park) : getString(R.string.led_security_park); 
           LEDParkingModeColorCheckBox.setTitle(led_string_title);
           mLEDSettingScreen.addPreference(LEDParkingModeColorCheckBox);
           
           // setJapanMode and the loader check the same condition before touching LEDRearCheckBox.
           if( ENABLE_REAR_CAMERA_FEATURE != 0 ) {
        	   LEDRearCheckBox = new BBCheckBoxPreference(this);
        	   led_string_title = getString(R.string.led_rear_security); 
        	   LEDRearCheckBox.setTitle(led_string_title);
        	   mLEDSettingScreen.addPreference(LEDRearCheckBox);
           }
  
           // Loaded from LTELED, where a missing value shows as checked.
           LEDLTECheckBox = new BBCheckBoxPreference(this);
           led_string_title = getString(R.string.led_lte_park); 
           LEDLTECheckBox.setTitle(led_string_title);
           mLEDSettingScreen.addPreference(LEDLTECheckBox);
           
           // Loaded from WifiLED, which must be present in the INI.
           LEDWifiCheckBox = new BBCheckBoxPreference(this);
           led_string_title = getString(R.string.led_wifi_park); 
           LEDWifiCheckBox.setTitle(led_string_title);
           mLEDSettingScreen.addPreference(LEDWifiCheckBox);
           
          // LED rows go into their own sub-screen of System.
          mFWSystemScreen.addPreference(mLEDSettingScreen);   

           // Proximity sensor setting
           if( ENABLE_PSENSOR_FEATURE == true ) {
        	   // Created only with the proximity sensor feature; the loader accepts values 0 to 5
        	   // and uses them as the list index.
        	   PSensorSettingList = new CustomListPreference(this);
        	   PSensorSettingList.setLayoutResource(R.layout.custom_preference_screen);
        	   PSensorSettingList.setKey("PSENSOR");
        	   PSensorSettingList.setTitle(getString(R.string.proximity_sensor));
        	   PSensorSettingList.setSummary(getString(R.string.proximity_sensor));
        	   
        	   // Entry values must be "0", "1" and so on in order, because the listener parses the
        	   // chosen value as the summary index.
        	   String	[]	list = getResources().getStringArray( R.array.psensor_feature_off_750x_list );
        	   String	[]	list_index = getResources().getStringArray( R.array.psensor_feature_off_750x_index );
        	   
        	   PSensorSettingList.setEntries(list);		
        	   PSensorSettingList.setEntryValues(list_index);		
        	   PSensorSettingList.setDialogTitle(getString(R.string.proximity_sensor));
        	   mFWSystemScreen.addPreference(PSensorSettingList);
           }

          // Voice guide checkboxes, each keyed with its Tab3 INI key name.
          PreferenceScreen mSpeakerSettingScreen = manager.createPreferenceScreen(this);
          mSpeakerSettingScreen.setLayoutResource(R.layout.custom_preference_screen);
          mSpeakerSettingScreen.setTitle(getString(R.string.ETCETERA_SETTING_SPEAKER));
          mSpeakerSettingScreen.setSummary(getString(R.string.adjust_selections));  
          
          // STARTVOICE, NORMALSTARTVOICE, EVENTSTARTVOICE, CHANGERECORDMODEVOICE and ENDVOICE must
          // all exist in the INI, since the loader calls compareTo on each.
          StartGuideCheckBox = new BBCheckBoxPreference(this);    
          StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
          // The key matches the INI key one to one.
          StartGuideCheckBox.setKey("STARTVOICE");
          StartGuideCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART));	
          mSpeakerSettingScreen.addPreference(StartGuideCheckBox);
          
          NormalRecordStartCheckBox = new BBCheckBoxPreference(this);    
          NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
          NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
          NormalRecordStartCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART));	
          mSpeakerSettingScreen.addPreference(NormalRecordStartCheckBox);
          
          EventRecordStartCheckBox = new BBCheckBoxPreference(this);    
          EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
          EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
          EventRecordStartCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART));	
          mSpeakerSettingScreen.addPreference(EventRecordStartCheckBox);
          
          RecordModeChangeCheckBox = new BBCheckBoxPreference(this);    
          RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
          RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
          RecordModeChangeCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE));	
          mSpeakerSettingScreen.addPreference(RecordModeChangeCheckBox);          
          
          FinishGuideCheckBox = new BBCheckBoxPreference(this);     
          FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
          FinishGuideCheckBox.setKey("ENDVOICE");
          FinishGuideCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND));	
          mSpeakerSettingScreen.addPreference(FinishGuideCheckBox);
          
          /*Speed Alert voice*/
          if( ENABLE_SPEED_ALERT_FEATURE == true ) {
	          // The loader treats a missing SPEEDALERTVOICE as "0".
	          SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);    
	          SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
	          SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
	          SpeedAlertVoiceCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE));	
	          mSpeakerSettingScreen.addPreference(SpeedAlertVoiceCheckBox);
          }
          
          // A missing PARKINGEVENTVOICE is also loaded as unchecked.
          if( ENABLE_PARKING_VOICE_EVENT == true ) {
	          ParkingEventVoiceCheckBox = new BBCheckBoxPreference(this);    
	          ParkingEventVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
	          ParkingEventVoiceCheckBox.setKey("PARKINGEVENTVOICE");
	          ParkingEventVoiceCheckBox.setTitle( getString(R.string.impact_detected_in_parking_mode) );	
	          mSpeakerSettingScreen.addPreference(ParkingEventVoiceCheckBox);
          }          
          
          // A missing CLOUDVOICE is loaded as unchecked as well.
          if( ENABLE_CLOUD_VOICE_ALARM_FEATURE == true ) {
              CloudVoiceCheckBox = new BBCheckBoxPreference(this);    
              CloudVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
              CloudVoiceCheckBox.setKey("CLOUDVOICE");
              CloudVoiceCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_CLOUDVOICE));	
              mSpeakerSettingScreen.addPreference(CloudVoiceCheckBox);
          }
          
          mFWSystemScreen.addPreference(mSpeakerSettingScreen);        

          // Volume uses the default layout; the loader and onSharedPreferenceChanged accept 0 to 5
          // under the key "VOLUME".
          VolumeSeekBar = new SeekBarPreference(this, 0, 5, 0, quieter_str, louder_str);
          VolumeSeekBar.setKey("VOLUME");	
          VolumeSeekBar.setTitle (getString(R.string.ETCETERA_SETTING_VOLUME));
          VolumeSeekBar.setSummary(getString(R.string.ETCETERA_SETTING_VOLUME));
          VolumeSeekBar.setDialogTitle(getString(R.string.ETCETERA_SETTING_VOLUME));
          VolumeSeekBar.setPersistent(true); 

          mFWSystemScreen.addPreference(VolumeSeekBar);
          
          /*Scheduled reboot*/
          mScheduleRebootCheckBox = new BBCheckBoxPreference(this);  
          // The key matches Tab3 ScheduledReboot.
          mScheduleRebootCheckBox.setLayoutResource(R.layout.custom_preference);
          mScheduleRebootCheckBox.setKey("ScheduledReboot");
          mScheduleRebootCheckBox.setTitle( getString(R.string.scheduled_reboot) );	
          // The time list is enabled or disabled only on click, following the new checked state;
          // loading does not change it.
          mScheduleRebootCheckBox.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// The checkbox has already toggled when this runs.
					if( mScheduleRebootCheckBox.isChecked() == true ) {
				    	mScheduleRebootTimeList.setEnabled(true);
					}
					else {
						mScheduleRebootTimeList.setEnabled(false);
					}
					return true;
				}
        });	
          mFWSystemScreen.addPreference(mScheduleRebootCheckBox);
          
          // Stored values run from 1 to 24 and the list index is the value minus one.
          mScheduleRebootTimeList = new CustomListPreference(this);
          mScheduleRebootTimeList.setLayoutResource(R.layout.custom_preference_sub);
          mScheduleRebootTimeList.setKey("ScheduledRebootTime");
          mScheduleRebootTimeList.setTitle(getString(R.string.set_time));
          mScheduleRebootTimeList.setSummary(getString(R.string.set_time));	
          
          // Entry value at index i must be the string of i+1, since the listener writes the value
          // and summarises index value-1. For example, entry value "3" sits at index 2.
          arrayList_Original = getResources().getStringArray( R.array.rebook_time_list );
          mScheduleRebootTimeList.setEntries(arrayList_Original);		
          // These are the values written as ScheduledRebootTime.
          arrayListindex_Original = getResources().getStringArray( R.array.rebook_time_value );
          mScheduleRebootTimeList.setEntryValues(arrayListindex_Original);		
          mScheduleRebootTimeList.setDialogTitle(getString(R.string.set_time));
          mFWSystemScreen.addPreference(mScheduleRebootTimeList);
          
          // The speed alert dialog exists only with the feature; its value is a
          // "mode####km####mile" string.
          if( ENABLE_SPEED_ALERT_FEATURE == true ) {
	          // Starts with zero limits and mode 0; the loader overwrites both.
	          SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
	          SpeedAlertDialog.setKey("SENS_SPEEDALERT");
	          String speed_alert_string = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
	          SpeedAlertDialog.setTitle(speed_alert_string);
	          SpeedAlertDialog.setSummary(speed_alert_string);
	          SpeedAlertDialog.setDialogTitle(speed_alert_string);
	          SpeedAlertDialog.setPersistent(true);          	             
	          mFWSystemScreen.addPreference(SpeedAlertDialog);   
          }
          
          /*Low voltage battery protection and cutoff*/
          mBatteryProtectionCheckBox = new BBCheckBoxPreference(this);  
          // The key matches Tab3 INI key Battery.
          mBatteryProtectionCheckBox.setLayoutResource(R.layout.custom_preference);
          mBatteryProtectionCheckBox.setKey("BatteryProtection");
          mBatteryProtectionCheckBox.setTitle( getString(R.string.battery_protection) );	
          // Like the reboot row, the cutoff lists follow the checkbox only when it is clicked.
          mBatteryProtectionCheckBox.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					if( mBatteryProtectionCheckBox.isChecked() == true ) {
				    	mBatteryProtectionCutOffTimeList.setEnabled(true);
				    	mBatteryProtectionCutOffVoltageList.setEnabled(true);
					}
					else {
						mBatteryProtectionCutOffTimeList.setEnabled(false);
				    	mBatteryProtectionCutOffVoltageList.setEnabled(false);
					}
					return true;
				}
           });	
          mFWSystemScreen.addPreference(mBatteryProtectionCheckBox);
          
          // The loader accepts timer values 0 to 4 as list indexes.
          mBatteryProtectionCutOffTimeList = new CustomListPreference(this);
          mBatteryProtectionCutOffTimeList.setLayoutResource(R.layout.custom_preference_sub);
          mBatteryProtectionCutOffTimeList.setKey("LowvoltageTime");
          mBatteryProtectionCutOffTimeList.setTitle(getString(R.string.cutoff_timer));
          mBatteryProtectionCutOffTimeList.setSummary(getString(R.string.cutoff_timer));	
          
          // Entry values must equal their indexes, because the listener summarises by the parsed
          // value.
          arrayList_Original = getResources().getStringArray( R.array.battery_protection_timer_list );
          mBatteryProtectionCutOffTimeList.setEntries(arrayList_Original);		
          arrayListindex_Original = getResources().getStringArray( R.array.battery_protection_timer_index );
          mBatteryProtectionCutOffTimeList.setEntryValues(arrayListindex_Original);		
          mBatteryProtectionCutOffTimeList.setDialogTitle(getString(R.string.cutoff_timer));
          mFWSystemScreen.addPreference(mBatteryProtectionCutOffTimeList);
          
          // The loader accepts voltage values 0 to 3 as list indexes.
          mBatteryProtectionCutOffVoltageList = new CustomListPreference(this);
          mBatteryProtectionCutOffVoltageList.setLayoutResource(R.layout.custom_preference_sub);
          mBatteryProtectionCutOffVoltageList.setKey("LowvoltageVolt");
          mBatteryProtectionCutOffVoltageList.setTitle(getString(R.string.low_voltage_cutoff));
          mBatteryProtectionCutOffVoltageList.setSummary(getString(R.string.low_voltage_cutoff));	
          
          // The same value-equals-index rule applies to the voltage list.
          arrayList_Original = getResources().getStringArray( R.array.battery_protection_voltage_list );
          mBatteryProtectionCutOffVoltageList.setEntries(arrayList_Original);		
          arrayListindex_Original = getResources().getStringArray( R.array.battery_protection_voltage_index );
          mBatteryProtectionCutOffVoltageList.setEntryValues(arrayListindex_Original);		
          mBatteryProtectionCutOffVoltageList.setDialogTitle(getString(R.string.low_voltage_cutoff));
          mFWSystemScreen.addPreference(mBatteryProtectionCutOffVoltageList);
       
          /*User information*/
          if( ENABLE_USER_INFO_FEATURE == true ) {
	          // Starts with empty text; the loader sets the stored userString when present.
	          mUserInfoDialog = new UserInfoDialog(this, "");
	          mUserInfoDialog.setKey("USER_INFO_TEXT");
	          mUserInfoDialog.setTitle( getString(R.string.ETCETERA_SETTING_USER_INFO_REG) );
	          String summary = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
	          mUserInfoDialog.setSummary(summary);
	          String dialog_title = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
	          mUserInfoDialog.setDialogTitle(dialog_title);
	          mUserInfoDialog.setPersistent(true);
	          // Lets the user enter lower-case letters.
	          mUserInfoDialog.setEnableSmallLetter(true);
	          
	          mFWSystemScreen.addPreference(mUserInfoDialog);
          }

           // System is the third top-level screen.
           root.addPreference(mFWSystemScreen);
           
         
           // The Wi-Fi screen holds the device AP login, the band selector, the optional auto-on
           // row and sleep mode.
           PreferenceScreen mWifiSetting = manager.createPreferenceScreen(this);
	       mWifiSetting.setLayoutResource(R.layout.custom_preference_screen_main);
	       mWifiSetting.setTitle(getString(R.string.wifi));
	       mWifiSetting.setSummary(getString(R.string.AUTH_SETTING_DESCRIPTION) + " ," + getString(R.string.wifi_band));  
	      
	       mWifiSetting.setIcon( R.drawable.img_setting_wifiud );

	       // AP login info
	       mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
	       // Mode 1 selects the device AP login form, as opposed to mode 2 used for the cloud
	       // station form.
	       mAPAuthConfiguration.setAuthMode(1);
	       mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
	       // SSID length limits of 5 to 32.
	       mAPAuthConfiguration.setWifiSSIDLimit(5, 32);	
	       // Password length limits of 8 to 32.
	       mAPAuthConfiguration.setWifiPasswordLimit(8, 32, true);	
	       mAPAuthConfiguration.setWifiSSIDMultiLanguage(true);
		   String title_str = getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
		   mAPAuthConfiguration.setTitle(title_str);
		   mAPAuthConfiguration.setDialogTitle(title_str, true);
		   String summary_str = getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
		   mAPAuthConfiguration.setSummary(summary_str);
	       mWifiSetting.addPreference(mAPAuthConfiguration);
	       
	       // The band list exists on 900XJ models; stored WiFiBand "1" selects index 1 and
	       // anything else index 0.
	       if( ENABLE_WIFI_BAND_SELECT == true ) {
		       WifiBandSelectList = new CustomListPreference(this);
		       WifiBandSelectList.setLayoutResource(R.layout.custom_preference);
		       WifiBandSelectList.setKey("WiFiBand");
		       WifiBandSelectList.setTitle(getString(R.string.wifi_band));
		       WifiBandSelectList.setSummary(getString(R.string.wifi_band));		
		       
		       String[] wifiband_array = getResources().getStringArray( R.array.wifi_band_select );
		       String[] wifiband_array_index = getResources().getStringArray( R.array.wifi_band_select_value );
		       
		       WifiBandSelectList.setEntries(wifiband_array);
		       WifiBandSelectList.setEntryValues(wifiband_array_index);
		       WifiBandSelectList.setDialogTitle(getString(R.string.wifi_band));
		       mWifiSetting.addPreference(WifiBandSelectList);
	       }
	       
	       // ENABLE_WIFI_AUTO_TURN_ON is never set to true in the shown code, so OnStartCheckBox
	       // stays null, and every later use is guarded by the same flag.
	       if( ENABLE_WIFI_AUTO_TURN_ON == true ) {
		       OnStartCheckBox = new BBCheckBoxPreference(this);
		       OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
		       OnStartCheckBox.setKey("onstart");
		       OnStartCheckBox.setTitle( getString(R.string.WIFI_SETTING_CONF_ONSTART) );
		       OnStartCheckBox.setSummary( getString(R.string.WIFI_SETTING_CONF_ONSTART_SUMMARY) );	
		       mWifiSetting.addPreference(OnStartCheckBox);
	       }
	       
	       // Wifi Sleep Mode
	       OnWifiSleepModeCheckBox = new BBCheckBoxPreference(this);    
	       // Disabled whenever cloud service is on, both when loading and in the cloud service
	       // listener.
	       OnWifiSleepModeCheckBox.setLayoutResource(R.layout.custom_preference);
	       OnWifiSleepModeCheckBox.setKey("WifiSleepMode");
	       OnWifiSleepModeCheckBox.setTitle(getString(R.string.WIFI_SETTING_CONF_SLEEPMODE));
	       OnWifiSleepModeCheckBox.setSummary( getString(R.string.WIFI_SETTING_CONF_SLEEPMODE_SUMMARY) );	
	       mWifiSetting.addPreference(OnWifiSleepModeCheckBox);
	       
	       // Wi-Fi is the fourth top-level screen.
	       root.addPreference(mWifiSetting);

           // The Cloud screen holds the service toggle, the station logins and the alarm
           // checkboxes.
           PreferenceScreen mCloudSetting = manager.createPreferenceScreen(this);
           mCloudSetting.setLayoutResource(R.layout.custom_preference_screen_main);
           mCloudSetting.setTitle(getString(R.string.cloud));
           mCloudSetting.setSummary(getString(R.string.CLOUD_SETTING_DESCRIPTION)); 
           mCloudSetting.setIcon( R.drawable.img_setting_cloud );
           
           // No layout resource is set, so it uses the default checkbox layout.
           OnCloudServiceCheckBox = new BBCheckBoxPreference(this);
           // The key matches the Cloud INI key CloudService.
           OnCloudServiceCheckBox.setKey("CloudService");
           String cloud_setting_title = getString(R.string.CLOUD_SETTING_CONF_USE_SERVICE);
           OnCloudServiceCheckBox.setTitle(cloud_setting_title);

           mCloudSetting.addPreference(OnCloudServiceCheckBox);                    

           // The preference gets the communication manager, which is null in SD mode.
           if( ENABLE_CLOUD_AP_AUTH_CONFIGURATION == true ) {
		       // Receives mCommuManager as it is at build time; it is not refreshed after the
		       // manager is closed.
		       mCloudAPAuthConfiguration = new CloudAPAuthConfigurationPreference(this, null, mCommuManager);
		       mCloudAPAuthConfiguration.setLayoutResource(R.layout.custom_preference_screen);
		       mCloudAPAuthConfiguration.setAuthMode(2);
		       String cloud_ap_login_setting_title = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_TITLE_LOGIN);
		       mCloudAPAuthConfiguration.setTitle(cloud_ap_login_setting_title);
		       mCloudAPAuthConfiguration.setDialogTitle(cloud_ap_login_setting_title, true);
		       String cloud_ap_login_setting_desc = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_DESC_LOGIN);
		       mCloudAPAuthConfiguration.setSummary(cloud_ap_login_setting_desc);
		       
	        	//FW Version Check
		       mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));
		       // Both versions are parsed as floats, so the intent extras must hold numeric
		       // strings; the config version decides whether stations 2 and 3 are saved.
		       mCloudAPAuthConfiguration.setFirmwareVersion(Float.parseFloat(mFWVersionName));
		       mCloudAPAuthConfiguration.setModelName(mFWModelName);
		       // Cloud SSID and password lengths are allowed from 0 to 32.
		       mCloudAPAuthConfiguration.setCloudSSIDLimit(0, 32);	
		       mCloudAPAuthConfiguration.setCloudPasswordLimit(0, 32);	
		       mCloudAPAuthConfiguration.setCloudSSIDMultiLanguage(true);
		       mCloudSetting.addPreference(mCloudAPAuthConfiguration);		           
           }
           
           PreferenceScreen mCloudAlarmSetting = manager.createPreferenceScreen(this);
           mCloudAlarmSetting.setLayoutResource(R.layout.custom_preference_screen);
	       mCloudAlarmSetting.setTitle(getString(R.string.CLOUD_SETTING_ALARM));
	       mCloudAlarmSetting.setSummary(getString(R.string.CLOUD_SETTING_ALARM_INFO)); 
	       
	       AlarmManualCheckBox = new BBCheckBoxPreference(this);     
	       // Each alarm checkbox's key matches its Cloud INI key.
	       AlarmManualCheckBox.setLayoutResource(R.layout.custom_preference);
	       AlarmManualCheckBox.setKey("AlarmManual");
	       AlarmManualCheckBox.setTitle(getString(R.string.CLOUD_SETTING_ALARM_MANUAL));	
	       mCloudAlarmSetting.addPreference(AlarmManualCheckBox);   
	       
	       AlarmParkingCheckBox = new BBCheckBoxPreference(this);     
	       AlarmParkingCheckBox.setLayoutResource(R.layout.custom_preference);
	       AlarmParkingCheckBox.setKey("AlarmParking");
	       AlarmParkingCheckBox.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));	
	       mCloudAlarmSetting.addPreference(AlarmParkingCheckBox);   
	       
	       AlarmParkEventCheckBox = new BBCheckBoxPreference(this);     
	       AlarmParkEventCheckBox.setLayoutResource(R.layout.custom_preference);
	       AlarmParkEventCheckBox.setKey("AlarmParkEvent");
	       AlarmParkEventCheckBox.setTitle(getString(R.string.CLOUD_SETTING_ALARM_PARKEVENT));	
	       mCloudAlarmSetting.addPreference(AlarmParkEventCheckBox);   

	       AlarmEventCheckBox = new BBCheckBoxPreference(this);     
	       AlarmEventCheckBox.setLayoutResource(R.layout.custom_preference);
	       AlarmEventCheckBox.setKey("AlarmEvent");
	       AlarmEventCheckBox.setTitle(getString(R.string.CLOUD_SETTING_ALARM_EVENT));	
	       mCloudAlarmSetting.addPreference(AlarmEventCheckBox);   
	       
	       AlarmSpeedCheckBox = new BBCheckBoxPreference(this);     
	       AlarmSpeedCheckBox.setLayoutResource(R.layout.custom_preference);
	       AlarmSpeedCheckBox.setKey("AlarmSpeed");
	       AlarmSpeedCheckBox.setTitle(getString(R.string.CLOUD_SETTING_ALARM_SPEED));	
	       mCloudAlarmSetting.addPreference(AlarmSpeedCheckBox);  

	       /*parking in/out alarm*/
	       AlarmParkInOutCheckBox = new BBCheckBoxPreference(this);     
	       AlarmParkInOutCheckBox.setLayoutResource(R.layout.custom_preference);  				
	       AlarmParkInOutCheckBox.setKey("AlarmParkInOut");	
	       AlarmParkInOutCheckBox.setTitle(getString(R.string.enter_exit_parking_mode));	
	       mCloudAlarmSetting.addPreference(AlarmParkInOutCheckBox);  
	       
	       /*high temperature alarm*/
	       if( ENABLE_HIGH_TEMPERATURE_ALARM == true ) {
		       // Created only with ENABLE_HIGH_TEMPERATURE_ALARM, which both 900XJ branches set to
		       // false.
		       AlarmHighTemperatrueCheckBox = new BBCheckBoxPreference(this);     
		       AlarmHighTemperatrueCheckBox.setLayoutResource(R.layout.custom_preference);  				
		       AlarmHighTemperatrueCheckBox.setKey("AlarmHighTemperature");	
		       AlarmHighTemperatrueCheckBox.setTitle(getString(R.string.high_temperature_warning));	
		       mCloudAlarmSetting.addPreference(AlarmHighTemperatrueCheckBox);  
	       }
	         
	       // The key matches the Cloud INI key AlarmLowVoltage.
	       AlarmLowVoltageWarningCheckBox = new BBCheckBoxPreference(this);     
	       AlarmLowVoltageWarningCheckBox.setLayoutResource(R.layout.custom_preference);  				
	       AlarmLowVoltageWarningCheckBox.setKey("AlarmLowVoltage");	
	       AlarmLowVoltageWarningCheckBox.setTitle(getString(R.string.low_voltage_warning));	
	       mCloudAlarmSetting.addPreference(AlarmLowVoltageWarningCheckBox); 	       
	
	       // Alarms form a sub-screen of Cloud.
	       mCloudSetting.addPreference(mCloudAlarmSetting);   
	           
           // Cloud is the fifth top-level screen.
           root.addPreference(mCloudSetting);	       
           
           // ENABLE_LANGUAGE is set to false for both 900XJ models, so the language row appears
           // only for other model types.
           if( ENABLE_LANGUAGE == true ) {
               // The two extra constructor arguments are specific to CustomListPreference.
               LanguageList = new CustomListPreference(this, false, false);
               LanguageList.setLayoutResource(R.layout.custom_preference_screen_main);
               String language_select_title = getString(R.string.fw_language);
               LanguageList.setTitle(language_select_title);
               
    	       	String language_summary = getString(R.string.wifi_auto_sync_summary);
    	       	LanguageList.setSummary(language_summary);
    	       	LanguageList.setIcon( R.drawable.img_setting_language );
    	          
    	        // language
               if( ENABLE_LANGUAGE_ADDED == true ) {
	               // The added and old array pairs must stay parallel with the language_string
	               // arrays, which the loader and the listener index by the same position.
	               arrayList_Original = getResources().getStringArray( R.array.language_list_750S );
	               arrayListindex_Original = getResources().getStringArray( R.array.language_index_750S );
               }
               else {
	               // Older language set, chosen when ENABLE_LANGUAGE_ADDED is false.
	               arrayList_Original = getResources().getStringArray( R.array.language_list_old_750S );
	               arrayListindex_Original = getResources().getStringArray( R.array.language_index_old_750S );
               }
               LanguageList.setEntries(arrayList_Original);
               LanguageList.setEntryValues(arrayListindex_Original);
               LanguageList.setDialogTitle(getString(R.string.fw_language));
              
               // Added directly to root, not inside another screen.
               root.addPreference(LanguageList);
           }
        }
        // The finished tree is handed to setPreferenceScreen by the caller.
        return root;
    }    	    

    /**
     * Clears whatever the freshly set screen's shared preferences hold; it needs a screen to have
     * been set.
     */
    public void RemovePreviousPreference() {
        // commit() writes synchronously, so the clear is finished before loading starts.
        final SharedPreferences.Editor editor = this.getPreferenceScreen().getSharedPreferences().edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Turns a category plus an index or text into a row summary. List categories look up progress
     * in the same resource array the list shows, so progress must be a valid index; seek bar
     * categories show the number; text categories show key. Each case dereferences its widget, so
     * callers pass only categories whose widget exists.
     */
    public void UpdateSummary(ENUM_INI_CATEGORY category, String key, final int progress) {
        switch (category) {
            // ProfileTypeCheckBox is never assigned in the shown code.
            case E_PROFILETYPE:
                ProfileTypeCheckBox.setSummary(key);
                break;
            case E_VideoQuality:
                // Without the feature, VideoQualityList is null and the case does nothing.
                if (ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
                    // The array is refetched before the suffix is added, so repeated calls do not
                    // stack suffixes.
                    PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_750_lte_list);
                    // The same Extreme suffix the builder adds to the list's first entry.
                    PreferenceTextArray[0] += " (" + getString(R.string.extreme) + ")";
                    key = PreferenceTextArray[progress];
                    VideoQualityList.setSummary(key);
                }
                break;
            // G-sensor, motion, brightness and volume summaries show the raw number passed in; for
            // brightness that is the bar position from 1 to 5, not the INI value.
            case E_PARKINGSENSOR1: // Top Bottom
                ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(progress));
                break;
            case E_PARKINGSENSOR2: // Left Right
                ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(progress));
                break;
            case E_PARKINGSENSOR3: // Front Back
                ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(progress));
                break;
            case E_NORMALSENSOR1: // Top Bottom
                NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(progress));
                break;
            case E_NORMALSENSOR2: // Left Right
                NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(progress));
                break;
            case E_NORMALSENSOR3: // Front Back
                NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(progress));
                break;
            case E_MOTIONSENSOR:
                MotionDetectionSeekBar.setSummary(String.valueOf(progress));
                break;
            // Callers pass the bar position, which is the INI brightness plus one.
            case E_Brightness:
                BrightnessSeekBar.setSummary(String.valueOf(progress));
                break;
            case E_Brightness_Rear:
                BrightnessSeekBar_Rear.setSummary(String.valueOf(progress));
                break;
            case E_NightVision:
                // progress is the list index (0 to 2), already converted from the stored
                // NightVision value.
                PreferenceTextArray = getResources().getStringArray(R.array.enhanced_night_vision_list);
                key = PreferenceTextArray[progress];

                // The first two entries are "on" variants
                if (progress == 0 || progress == 1) {
                    key = getString(R.string.on) + "(" + key + ")";
                }

                EnhancedNightVisionList.setSummary(key);
                break;
            case E_VideoCodec:
                // Indexed directly by the codec value 0 or 1.
                PreferenceTextArray = getResources().getStringArray(R.array.video_codec_list);
                key = PreferenceTextArray[progress];
                CodecTypeSelectDialog.setSummary(key);
                break;
            // progress 0 to 2 is both the stored AutoParking value and the index.
            case E_ParkingModeRecording:
                PreferenceTextArray = getResources().getStringArray(R.array.parking_mode_recording);
                key = PreferenceTextArray[progress];
                ParkingModeRecordingList.setSummary(key);
                break;
            // Only 1 reads as on; any other value reads as off.
            case E_RearCameraParkingMode:
                PreferenceTextArray = getResources().getStringArray(R.array.rear_camera_parking_mode_list);
                // The array fetched above is not used for this text.
                key = (progress == 1) ? getString(R.string.on) : getString(R.string.off);
                RearCameraParkingModeSelectDialog.setSummary(key);
                break;
            case E_BlackVueWiFiSignal:
                WifiSignalCheckerOffCheckBox.setSummary(key);
                break;
            case E_SCHEDULE_REBOOT_TIME:
                // Callers pass the stored hour minus one, for example 24 becomes index 23.
                PreferenceTextArray = getResources().getStringArray(R.array.rebook_time_list);
                key = PreferenceTextArray[progress];
                mScheduleRebootTimeList.setSummary(key);
                break;
            case E_BATTERY_PROTECTION_TIMER:
                PreferenceTextArray = getResources().getStringArray(R.array.battery_protection_timer_list);
                key = PreferenceTextArray[progress];
                mBatteryProtectionCutOffTimeList.setSummary(key);
                break;
            case E_BATTERY_PROTECTION_VOLTAGE:
                PreferenceTextArray = getResources().getStringArray(R.array.battery_protection_voltage_list);
                key = PreferenceTextArray[progress];
                mBatteryProtectionCutOffVoltageList.setSummary(key);
                break;
            case E_VOLUME:
                VolumeSeekBar.setSummary(String.valueOf(progress));
                break;
            // key already holds the finished text: a limit with its unit, or the off label.
            case E_SPEEDALERT:
                SpeedAlertDialog.setSummary(key);
                break;
            case E_SpeedUnit:
                PreferenceTextArray = getResources().getStringArray(R.array.speedunit_japan_list);
                key = PreferenceTextArray[progress];
                SpeedUnitList.setSummary(key);
                break;
            // Shows the user text itself.
            case E_USERINFO:
                mUserInfoDialog.setSummary(key);
                break;
            // progress is a time zone list index, which must not be -1.
            case E_TimeZoneOffset: {
                PreferenceTextArray = getResources().getStringArray(R.array.time_zone_offset_list_750S);
                key = PreferenceTextArray[progress];
                TimeZoneOffsetList.setSummary(key);
                break;
            }
            // Picks the same array set the list was built with, so the index points at the
            // displayed name.
            case E_LanguageSelect: {
                final String[] langArray = ENABLE_LANGUAGE_ADDED
                        ? getResources().getStringArray(R.array.language_list_750S)
                        : getResources().getStringArray(R.array.language_list_old_750S);

                LanguageList.setSummary(langArray[progress]);
                break;
            }
            // progress is the stored WiFiBand value used directly as the index.
            case E_WIFI_BAND_SELECT: {
                PreferenceTextArray = getResources().getStringArray(R.array.wifi_band_select);
                key = PreferenceTextArray[progress];
                WifiBandSelectList.setSummary(key);
                break;
            }
            // Rear rotation values 0 to 2 index the orientation labels directly.
            case E_RearCameraRotateRecord: {
                PreferenceTextArray = getResources().getStringArray(R.array.rear_camera_orientation);
                key = PreferenceTextArray[progress];
                RearCameraRotateRecordList.setSummary(key);
                break;
            }
            // Proximity sensor values 0 to 5 index the labels directly.
            case E_PSensor_Setting: {
                PreferenceTextArray = getResources().getStringArray(R.array.psensor_feature_off_750x_list);
                key = PreferenceTextArray[progress];
                PSensorSettingList.setSummary(key);
                break;
            }
            // The remaining categories have no summary handling here.
            default:
                break;
        }
    }

    /**
     * Opens the config INI and copies each value into its widget. Returns -2 at the first
     * out-of-range number and 0 otherwise. Keys read without a null check must exist in the file,
     * and numeric keys parsed with parseInt must hold integers.
     */
    public int InitDynamicPreference() {
        // Network config when connected over Wi-Fi, SD card config otherwise
        if (mWifiIpStr != null) {
            File pd = new File(mNetConfigIniPath);
            if(!pd.exists()) {
                    }
            // Whether or not the file exists, an INIFile is created on the network config path.
            iniConfig = new INIFile(pd.getPath());
                    }
        else {
            // SD mode reads the card's config path that onCreate chose.
            iniConfig = new INIFile(mSDConfigIniPath);
                    }
            
        // Set before any save, so every iniConfig.save() in the listeners uses this setting.
        iniConfig.setSaveUTF8(true);

        String value;

        // Mode 2 uses prog2.ini instead of the config INI.
        if(mConfMode == 2) {
            // Stored "1" means the checker is off; any other value, including a missing one, shows
            // it as on.
            value = ReadWIFISignalCheckerConfig();
            WifiSignalCheckerOffCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference("WIFISignalChecker");

            // Example: a missing value checks the box and shows "enabled"; "1" unchecks it and
            // shows "disabled". The listener writes the inverse in the same way.
            if(value == null || value.compareTo("1") != 0) {
                WifiSignalCheckerOffCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
            } else {
                WifiSignalCheckerOffCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
            }
        }

        // Mode 6 walks Tab1, Tab2, Tab3, Wifi and Cloud in that order.
        if(mConfMode == 6) {
            // get TAB1
            String cur_GpsSync = iniConfig.getStringProperty("Tab1", "GpsSync");
            // TimeZone is matched against the list's entry values below.
            String cur_ZoneOffset = iniConfig.getStringProperty("Tab1", "TimeZone");
            String cur_Daylight = iniConfig.getStringProperty("Tab1", "Daylight");
            // The ImageSetting value is read but no widget is set from it.
            String cur_LanguageNum = iniConfig.getStringProperty("Tab1", "ImageSetting");
            String cur_VCodecType = iniConfig.getStringProperty("Tab1", "VCodecType");
            String cur_VideoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
            String cur_NightVision = iniConfig.getStringProperty("Tab1", "NightVision");
            String cur_FrontBrightness = iniConfig.getStringProperty("Tab1", "FrontBrightness");
            String cur_RearBrightness = iniConfig.getStringProperty("Tab1", "RearBrightness");
            String cur_NormalRecord = iniConfig.getStringProperty("Tab1", "NormalRecord");
            String cur_AutoParking = iniConfig.getStringProperty("Tab1", "AutoParking");
            String cur_RearParkingMode = iniConfig.getStringProperty("Tab1", "RearParkingMode");
            // A missing or empty RearParkingMode is treated as 0, which is in range.
            if (cur_RearParkingMode == null || cur_RearParkingMode.isEmpty()) {
                cur_RearParkingMode = "0";
            }
            String cur_VoiceRecord = iniConfig.getStringProperty("Tab1", "VoiceRecord");
            String cur_DateDisplay = iniConfig.getStringProperty("Tab1", "DateDisplay");
            String cur_SpeedUnit = iniConfig.getStringProperty("Tab1", "SpeedUnit");
            String cur_recordTime = iniConfig.getStringProperty("Tab1", "RecordTime");
            String cur_LockEvent = iniConfig.getStringProperty("Tab1", "LockEvent");
            String cur_OverwriteLock = iniConfig.getStringProperty("Tab1", "OverwriteLock");
            String cur_FrontRotate = iniConfig.getStringProperty("Tab1", "FrontRotate");
            // A missing or empty FrontRotate is treated as unchecked.
            if (cur_FrontRotate == null || cur_FrontRotate.isEmpty()) {
                cur_FrontRotate = "0";
            }
            // RearRotate is parsed only for rear mode 2 and compared only for rear mode 1.
            String cur_RearRotate = iniConfig.getStringProperty("Tab1", "RearRotate");

            // get TimeZone
            int timeZoneIndex = TimeZoneOffsetList.findIndexOfValue(cur_ZoneOffset);
            // A value not among the entry values falls back to index 0, so gmtTimeSettingEnable
            // never receives -1 after loading.
            if(timeZoneIndex == -1)
                timeZoneIndex = 0x0; // default value
            TimeZoneOffsetList.setValueIndex(timeZoneIndex);
            // Stored as the baseline for saveSetTimeInfo and gmtTimeSettingEnable.
            mSelectedTimeZone = timeZoneIndex;
            UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", timeZoneIndex);

            // get network sync
            mGpsSync = cur_GpsSync;
            // "0" means manual time; anything else, including "1", means GPS sync. GpsSync must be
            // present, since compareTo is called on it.
            if(mGpsSync.compareTo("0") == 0) {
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

            // get daylightCheckBoxValue
            int DaylightValue = 0;
            // A missing or non-numeric Daylight leaves DaylightValue at 0, so DST loads as
            // unchecked.
            try { DaylightValue = Integer.parseInt(cur_Daylight); }
            catch(NumberFormatException e) { /*Non-integer text input*/ }
            // Any nonzero integer counts as on.
            mDaylightChecked = (DaylightValue != 0);
            DaylightCheckBox.setChecked(mDaylightChecked);

            // Runs only for models that show the language row.
            if (ENABLE_LANGUAGE) {
                // The language comes from the version INI, not the config; the key must be
                // present, since equals is called on it.
                String cur_LanguageStr = iniVersion.getStringProperty("firmware", "language");
                int LanguageIndex = 0;
                String[] languages = (ENABLE_LANGUAGE_ADDED) ? getResources().getStringArray(R.array.language_string_750S) : getResources().getStringArray(R.array.language_string_old_750S);
                // Index i of the language_string array matches index i of the displayed list; with
                // no match, the list value is left unset and the summary shows entry 0.
                for (int i = 0; i < languages.length; i++) {
                    if (cur_LanguageStr.equals(languages[i])) {
                        LanguageIndex = i;
                        LanguageList.setValueIndex(LanguageIndex);
                        break;
                    }
                }
                // Called whether or not a match was found.
                UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", LanguageIndex);

                // Called for any loaded language, which disables the LED colour rows while the
                // language feature is on.
                setJapanMode(true);
            }

            // VCodecType must exist and hold 0 or 1.
            int intValue = Integer.parseInt(cur_VCodecType);
            // Any other value aborts loading with -2, and onCreate then closes the screen.
            if(intValue < 0 || intValue > 1)
                return -2;

            CodecTypeSelectDialog.setCodecType(intValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_VideoCodec, "", intValue);

            // A missing VideoQuality selects index 0.
            if (ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
                int selected = 0;
                // When present it must be 0 to 3 and is used as the list index directly.
                if (cur_VideoQuality != null) {
                    intValue = Integer.parseInt(cur_VideoQuality);
                    if (intValue < 0 || intValue > 3)
                        return -2;

                    selected = intValue;
                }
                // Applied even when the summary update below is skipped.
                VideoQualityList.setValueIndex(selected);

                // mIsSpecialMode is never set in the shown code, so the summary is always
                // refreshed.
                if (!mIsSpecialMode) {
                    UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", selected);
                }
            }

            // A missing NightVision starts from 2.
            int nightVision = 2;
            if (cur_NightVision != null) {
                intValue = Integer.parseInt(cur_NightVision);
                if (intValue < 0 || intValue > 2) {
                    return -2;
                }
                nightVision = intValue;
            }
            // Rotates the stored value into a list index: 0→2, 1→0, 2→1. A missing value (2) ends
            // at index 1. The change listener applies the same rotation, so entry values must be
            // "1", "2", "0" in list order.
            if (nightVision == 0) {
                nightVision = 2;
            } else {
                nightVision--;
            }
            // Sets the list by the rotated index, not by the stored value.
            EnhancedNightVisionList.setValueIndex(nightVision);
            UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "", nightVision);

            // FrontBrightness must be 0 to 4.
            intValue = Integer.parseInt(cur_FrontBrightness);
            if(intValue < 0 || intValue > 4)
                return -2;

            // The bar works in positions 1 to 5, so stored 2 shows as position 3.
            intValue++;
            BrightnessSeekBar.setPos(intValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", intValue);

            // The rear value is read only when a rear camera exists, with the same 0 to 4 range
            // and shift.
            if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                intValue = Integer.parseInt(cur_RearBrightness);
                if(intValue < 0 || intValue > 4)
                    return -2;

                intValue++;
                BrightnessSeekBar_Rear.setPos(intValue);
                UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", intValue);
            }

            // NormalRecord must be present; only "1" checks the box.
            if(cur_NormalRecord.compareTo("1") == 0) {
                NormalRecordCheckBox.setChecked(true);
            } else {
                NormalRecordCheckBox.setChecked(false);
            }

            // Loads whichever parking widget the builder created, under the same flag.
            if (!ENABLE_PARKING_TIME_LAPSE) {
                if (cur_AutoParking.compareTo("1") == 0) {
                    AutoParkingCheckBox.setChecked(true);
                } else {
                    AutoParkingCheckBox.setChecked(false);
                }
            } else {
                // With time lapse, AutoParking must be 0 to 2 and is used directly as the list
                // index.
                intValue = Integer.parseInt(cur_AutoParking);
                if(intValue < 0 || intValue > 2) {
                    return -2;
                }
                ParkingModeRecordingList.setValueIndex(intValue);
                UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "", intValue);
            }

            // Both conditions must hold, matching the builder; RearParkingMode must be 0 or 1.
            if (ENABLE_REAR_CAMERA_PARKING_MODE && (ENABLE_REAR_CAMERA_FEATURE != 0)) {
                intValue = Integer.parseInt(cur_RearParkingMode);
                if(intValue < 0 || intValue > 1)
                    return -2;

                RearCameraParkingModeSelectDialog.setRearCameraParkingMode(intValue);
                UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraParkingMode, "", intValue);
            }

            // VoiceRecord and DateDisplay must be present; only "1" checks each box.
            if(cur_VoiceRecord.compareTo("1") == 0) {
                VoiceRecordCheckBox.setChecked(true);
            } else {
                VoiceRecordCheckBox.setChecked(false);
            }

            if(cur_DateDisplay.compareTo("1") == 0) {
                DateDisplayCheckBox.setChecked(true);
            } else {
                DateDisplayCheckBox.setChecked(false);
            }

            // SpeedUnit must be 0 to 2 and is used directly as the list index.
            intValue = Integer.parseInt(cur_SpeedUnit);
            if(intValue < 0 || intValue > 2)
                return -2;

            SpeedUnitList.setValueIndex(intValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", intValue);

            // The overwrite row's enabled state follows LockEvent; a missing LockEvent counts as
            // off.
            if (cur_LockEvent != null && cur_LockEvent.compareTo("1") == 0) {
                LockEventFilesCheckBox.setChecked(true);
                OverwriteLockedEventFilesCheckBox.setEnabled(true);
            } else {
                LockEventFilesCheckBox.setChecked(false);
                OverwriteLockedEventFilesCheckBox.setEnabled(false);
            }

            // A missing OverwriteLock counts as off.
            if (cur_OverwriteLock != null && cur_OverwriteLock.compareTo("1") == 0) {
                OverwriteLockedEventFilesCheckBox.setChecked(true);
            } else {
                OverwriteLockedEventFilesCheckBox.setChecked(false);
            }

            // FrontRotate defaults to "0" above, so this compare is safe.
            if(cur_FrontRotate.compareTo("1") == 0) {
                FrontCameraRotateRecordCheckBox.setChecked(true);
            } else {
                FrontCameraRotateRecordCheckBox.setChecked(false);
            }

            // Rear mode 1 needs RearRotate to be present, because compareTo is called on it.
            if (ENABLE_REAR_CAMERA_FEATURE == 1) {
                if(cur_RearRotate.compareTo("1") == 0) {
                    RearCameraRotateRecordCheckBox.setChecked(true);
                } else {
                    RearCameraRotateRecordCheckBox.setChecked(false);
                }
            } else if (ENABLE_REAR_CAMERA_FEATURE == 2) {
                // Rear mode 2 needs RearRotate to be an integer from 0 to 2.
                intValue = Integer.parseInt(cur_RearRotate);
                if(intValue < 0 || intValue > 2)
                    return -2;

                RearCameraRotateRecordList.setValueIndex(intValue);
                UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "", intValue);
            }


            // get TAB2
            String cur_NORMALSENSOR1 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
            // All seven Tab2 sensor keys are parsed below, so each must hold an integer.
            String cur_NORMALSENSOR2 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
            String cur_NORMALSENSOR3 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
            String cur_PARKINGSENSOR1 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
            String cur_PARKINGSENSOR2 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
            String cur_PARKINGSENSOR3 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
            String cur_MOTIONSENSOR = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");
            // get Front, Rear region info
            String cur_FrontMotionRegion = "", cur_RearMotionRegion = "";
            // The region strings are read only with the region feature; otherwise they stay empty.
            if(ENABLE_MOTION_DETECTION_REGION) {
                cur_FrontMotionRegion = iniConfig.getStringProperty("Tab2", "FrontMotionRegion");
                cur_RearMotionRegion = iniConfig.getStringProperty("Tab2", "RearMotionRegion");
            }

            // put NormalGSensorTopBottomSeekBar
            intValue = Integer.parseInt(cur_NORMALSENSOR1);
            // Each G-sensor value must be 0 to 10 and becomes the bar position unchanged.
            if(intValue < 0 || intValue > 10)
                return -2;

            NormalGSensorTopBottomSeekBar.setPos(intValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", intValue);

            intValue = Integer.parseInt(cur_NORMALSENSOR2);
            if(intValue < 0 || intValue > 10)
                return -2;

            NormalGSensorLeftRightSeekBar.setPos(intValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", intValue);

            intValue = Integer.parseInt(cur_NORMALSENSOR3);
            if(intValue < 0 || intValue > 10)
                return -2;

            NormalGSensorFrontBackSeekBar.setPos(intValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", intValue);

            intValue = Integer.parseInt(cur_PARKINGSENSOR1);
            if(intValue < 0 || intValue > 10)
                return -2;

            ParkingGSensorTopBottomSeekBar.setPos(intValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", intValue);

            intValue = Integer.parseInt(cur_PARKINGSENSOR2);
            if(intValue < 0 || intValue > 10)
                return -2;

            ParkingGSensorLeftRightSeekBar.setPos(intValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", intValue);

            intValue = Integer.parseInt(cur_PARKINGSENSOR3);
            if(intValue < 0 || intValue > 10)
                return -2;

            ParkingGSensorFrontBackSeekBar.setPos(intValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", intValue);

            // Motion sensitivity uses the same 0 to 10 check.
            intValue = Integer.parseInt(cur_MOTIONSENSOR);
            if(intValue < 0 || intValue > 10)
                return -2;

            MotionDetectionSeekBar.setPos(intValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", intValue);

            // Passes both region strings and whether the rear one applies; the widget interprets
            // them.
            if(ENABLE_MOTION_DETECTION_REGION) {
                MotionRegionPreference.setMotionRegionConfig((ENABLE_REAR_CAMERA_FEATURE != 0),
                        cur_FrontMotionRegion, cur_RearMotionRegion);
            }

            // get TAB3
            String cur_RECLED = iniConfig.getStringProperty("Tab3", "RECLED");
            // Tab3 keys; the LED, voice, volume, reboot and battery values below are read without
            // null checks and must be present.
            String cur_NORMALLED = iniConfig.getStringProperty("Tab3", "NORMALLED");
            String cur_PARKINGLED = iniConfig.getStringProperty("Tab3", "PARKINGLED");
            String cur_RearLED = iniConfig.getStringProperty("Tab3", "RearLED");
            String cur_LTELED = iniConfig.getStringProperty("Tab3", "LTELED");
            String cur_WifiLED = iniConfig.getStringProperty("Tab3", "WifiLED");
            String cur_PSENSOR = iniConfig.getStringProperty("Tab3", "PSENSOR");
            String cur_STARTVOICE = iniConfig.getStringProperty("Tab3", "STARTVOICE");
            String cur_NORMALSTARTVOICE = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
            String cur_EVENTSTARTVOICE = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
            String cur_CHANGERECORDMODEVOICE = iniConfig.getStringProperty("Tab3",
                    "CHANGERECORDMODEVOICE");
            String cur_ENDVOICE = iniConfig.getStringProperty("Tab3", "ENDVOICE");
            String cur_SPEEDALERTVOICE = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
            String cur_CLOUDVOICE = iniConfig.getStringProperty("Tab3", "CLOUDVOICE");
            String cur_ParkingEventVoice = iniConfig.getStringProperty("Tab3", "PARKINGEVENTVOICE");
            String cur_VOLUME = iniConfig.getStringProperty("Tab3", "VOLUME");
            String cur_scheduledReboot = iniConfig.getStringProperty("Tab3", "ScheduledReboot");
            String cur_scheduledRebootTime = iniConfig.getStringProperty("Tab3", "ScheduledRebootTime");
            String cur_speedAlert = iniConfig.getStringProperty("Tab3", "SpeedAlert");
            String cur_kmLimit = iniConfig.getStringProperty("Tab3", "kmLimit");
            String cur_mileLimit = iniConfig.getStringProperty("Tab3", "mileLimit");
            String cur_battery = iniConfig.getStringProperty("Tab3", "Battery");
            String cur_batteryCutOffTime = iniConfig.getStringProperty("Tab3", "LowvoltageTime");
            String cur_batteryCutOffVoltage = iniConfig.getStringProperty("Tab3", "LowvoltageVolt");
            String cur_userString = iniConfig.getStringProperty("Tab3", "userString");

            // Led
            if(cur_RECLED.compareTo("1") == 0) {
                LEDRecordStateCheckBox.setChecked(true);
            } else {
                LEDRecordStateCheckBox.setChecked(false);
            }
            // LED states are "1" for checked; RECLED, NORMALLED, PARKINGLED and WifiLED must be
            // present.
            if(cur_NORMALLED.compareTo("1") == 0) {
                LEDNormalModeColorCheckBox.setChecked(true);
            } else {
                LEDNormalModeColorCheckBox.setChecked(false);
            }
            if(cur_PARKINGLED.compareTo("1") == 0) {
                LEDParkingModeColorCheckBox.setChecked(true);
            } else {
                LEDParkingModeColorCheckBox.setChecked(false);
            }
            // RearLED is read only when a rear camera exists.
            if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                if (cur_RearLED.compareTo("1") == 0) {
                    LEDRearCheckBox.setChecked(true);
                }
                else {
                    LEDRearCheckBox.setChecked(false);
                }
            }
            // Unlike the others, a missing LTELED shows as checked: null gives checked, "0" gives
            // unchecked, and "1" gives checked.
            if(cur_LTELED != null && cur_LTELED.compareTo("1") != 0) {
                LEDLTECheckBox.setChecked(false);
            } else {
                LEDLTECheckBox.setChecked(true);
            }

            // WifiLED has no default and must be present.
            if(cur_WifiLED.compareTo("1") == 0)
            {
                LEDWifiCheckBox.setChecked(true);
            }
            else
            {
                LEDWifiCheckBox.setChecked(false);
            }

            // Proximity sensor loading, only when the feature is on.
            if (ENABLE_PSENSOR_FEATURE) {
                int ValueIndex = 0;
                // A missing value becomes "0".
                if (cur_PSENSOR == null) cur_PSENSOR = "0";
                try {
                    // A non-numeric value leaves ValueIndex at 0, because the exception is
                    // swallowed.
                    ValueIndex = Integer.parseInt(cur_PSENSOR);
                } catch (NumberFormatException e) {}

                // Values above 5 or below 0 abort loading with -2.
                if(ValueIndex < 0 || ValueIndex > 5)
                    return -2;
                PSensorSettingList.setValueIndex(ValueIndex);
                UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", ValueIndex);
            }

            // Each voice flag is "1" for on.
            if(cur_STARTVOICE.compareTo("1") == 0) {
                StartGuideCheckBox.setChecked(true);
            } else {
                StartGuideCheckBox.setChecked(false);
            }
            if(cur_NORMALSTARTVOICE.compareTo("1") == 0) {
                NormalRecordStartCheckBox.setChecked(true);
            } else {
                NormalRecordStartCheckBox.setChecked(false);
            }
            if(cur_EVENTSTARTVOICE.compareTo("1") == 0) {
                EventRecordStartCheckBox.setChecked(true);
            } else {
                EventRecordStartCheckBox.setChecked(false);
            }
            if(cur_CHANGERECORDMODEVOICE.compareTo("1") == 0)
            {
                RecordModeChangeCheckBox.setChecked(true);
            }
            else
            {
                RecordModeChangeCheckBox.setChecked(false);
            }
            if(cur_ENDVOICE.compareTo("1") == 0)
            {
                FinishGuideCheckBox.setChecked(true);
            }
            else
            {
                FinishGuideCheckBox.setChecked(false);
            }

            // All Voice
            if (ENABLE_SPEED_ALERT_FEATURE) {
                // Feature-gated voice flags default to off when missing.
                if (cur_SPEEDALERTVOICE == null) cur_SPEEDALERTVOICE = "0";
                if(cur_SPEEDALERTVOICE.compareTo("1") == 0)
                {
                    SpeedAlertVoiceCheckBox.setChecked(true);
                }
                else
                {
                    SpeedAlertVoiceCheckBox.setChecked(false);
                }
            }

            // A missing CLOUDVOICE defaults to off.
            if (ENABLE_CLOUD_VOICE_ALARM_FEATURE) {
                if (cur_CLOUDVOICE == null) cur_CLOUDVOICE = "0";
                if(cur_CLOUDVOICE.compareTo("1") == 0) {
                    CloudVoiceCheckBox.setChecked(true);
                } else {
                    CloudVoiceCheckBox.setChecked(false);
                }
            }

            // A missing PARKINGEVENTVOICE defaults to off.
            if (ENABLE_PARKING_VOICE_EVENT) {
                if (cur_ParkingEventVoice == null) cur_ParkingEventVoice = "0";
                if (cur_ParkingEventVoice.compareTo("1") == 0) {
                    ParkingEventVoiceCheckBox.setChecked(true);
                } else {
                    ParkingEventVoiceCheckBox.setChecked(false);
                }
            }
            // VOLUME must be 0 to 5 and becomes the bar position unchanged.
            intValue = Integer.parseInt(cur_VOLUME);
            if(intValue < 0 || intValue > 5)
                return -2;

            VolumeSeekBar.setPos(intValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", intValue);

            // ScheduledReboot must be present; the time list's enabled state is not set here.
            if(cur_scheduledReboot.compareTo("1") == 0) {
                mScheduleRebootCheckBox.setChecked(true);
            } else {
                mScheduleRebootCheckBox.setChecked(false);
            }
            // Hours run from 1 to 24; a stored 1 selects list index 0.
            intValue = Integer.parseInt(cur_scheduledRebootTime);
            if(intValue < 1 || intValue > 24)
                return -2;

            // Offsets by one to turn the stored hour into the list index.
            mScheduleRebootTimeList.setValueIndex(intValue - 1);
            UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", intValue - 1);

            // Missing speed alert values default to mode "2" and limits of "0".
            if (ENABLE_SPEED_ALERT_FEATURE) {
                // Mode "2" is summarised as off below.
                if (cur_speedAlert == null) cur_speedAlert = "2";
                if (cur_kmLimit == null) cur_kmLimit = "0";
                if (cur_mileLimit == null) cur_mileLimit = "0";

                // Integer.valueOf throws on a non-numeric mode before the range check further down
                // runs.
                SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(cur_speedAlert));
                SpeedAlertDialog.setSpeedAlertValInfo(cur_kmLimit, cur_mileLimit);

                // Modes 0 to 3 are accepted: 0 shows the km limit, 1 the mile limit, and 2 or 3
                // show off.
                intValue = Integer.parseInt(cur_speedAlert);
                if(intValue < 0 || intValue > 3)
                    return -2;

                // -1 is passed as progress because the speed alert summary uses only the text.
                if(intValue == 0) // km
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,
                            cur_kmLimit + " " + getString(R.string.kilometer), -1);
                else if(intValue == 1) // miles
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,
                            cur_mileLimit + " " +  getString(R.string.miles), -1);
                else // off
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
            }

            // Battery must be present; only "1" checks the box.
            if (cur_battery.compareTo("1") == 0) {
                mBatteryProtectionCheckBox.setChecked(true);
            } else {
                mBatteryProtectionCheckBox.setChecked(false);
            }

            // LowvoltageTime must be 0 to 4 and is used as the list index.
            intValue = Integer.parseInt(cur_batteryCutOffTime);
            if (intValue < 0 || intValue > 4)
                return -2;
            mBatteryProtectionCutOffTimeList.setValueIndex(intValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_TIMER, "", intValue);

            // LowvoltageVolt must be 0 to 3 and is used as the list index.
            intValue = Integer.parseInt(cur_batteryCutOffVoltage);
            if (intValue < 0 || intValue > 3)
                return -2;
            mBatteryProtectionCutOffVoltageList.setValueIndex(intValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_VOLTAGE, "", intValue);

            // A missing userString leaves the dialog's empty initial text.
            if (ENABLE_USER_INFO_FEATURE && cur_userString != null) {
                mUserInfoDialog.setUsertInfo(cur_userString);
                UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, cur_userString, -1);
            }

            // Shared by the AP and cloud password decoding below.
            PittaCrypto pittaCrypto = new PittaCrypto();

            // get WIFI
            String cur_APSssid = iniConfig.getStringProperty("Wifi", "ap_ssid");
            // ap_pw is stored encoded and decoded below.
            String cur_APPassword = iniConfig.getStringProperty("Wifi", "ap_pw");
            String cur_WiFiOnSetting = iniConfig.getStringProperty("Wifi", "onstart");
            String cur_WiFiSleepModeSetting = iniConfig.getStringProperty("Wifi", "WifiSleepMode");
            String cur_WiFiBand = iniConfig.getStringProperty("Wifi", "WiFiBand");
            // A missing or empty band counts as band 0.
            if (cur_WiFiBand == null || cur_WiFiBand.isEmpty()) {
                cur_WiFiBand = "0";
            }
            // onstart_LTE is read, but no widget depends on it.
            String cur_WiFiOnSetting_LTE = iniConfig.getStringProperty("Wifi", "onstart_LTE");
            if (cur_WiFiOnSetting_LTE != null) {
                if(!cur_WiFiOnSetting_LTE.isEmpty()) {

                }
            }

            // If either AP key is missing, the AP login widget keeps its built-in state.
            if (cur_APSssid == null || cur_APPassword == null) {

            } else {
                // Decoded and trimmed before display; the AP listener encodes the password again
                // when it is changed.
                String APPassword = pittaCrypto.PittaDecode(cur_APPassword);
                APPassword = APPassword.trim();
                String APSsid;
                // Only in network mode can the SSID shown be derived from the device or the
                // phone's connection.
                if(mWifiIpStr != null) {
                    String model = iniVersion.getStringProperty("firmware", "model");
                    // Without a model name or a MAC, the stored SSID is shown as it is.
                    if (model == null || model.compareTo("") == 0 ||
                            mMacStr == null || mMacStr.compareTo("") == 0) {
                        APSsid = cur_APSssid;
                        mAPAuthConfiguration.setAuthInfo(APSsid, APPassword);
                    } else {

                        // An empty stored SSID is replaced for display only; the INI keeps the
                        // empty value.
                        if (cur_APSssid.compareTo("") == 0) {
                            // Removing colons from a MAC leaves twelve hex digits, and
                            // substring(6) keeps the last six.
                            String macTemp = mMacStr.replace(":", "");
                            macTemp = macTemp.substring(6);
                            macTemp = macTemp.toUpperCase();
                             APSsid = model + "-" + macTemp;
                            // No SSID in the config: use the currently connected SSID instead

                            WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            // The model-plus-MAC name computed above is overwritten by the name of
                            // the network the phone is currently connected to.
                            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                            // getSSID() returns the name in double quotes, which are stripped
                            // here.
                            APSsid = wifiInfo.getSSID().replace("\"", "");
                            mAPAuthConfiguration.setAuthInfo(APSsid, APPassword);

                        } else {
                            APSsid = cur_APSssid;
                            mAPAuthConfiguration.setAuthInfo(APSsid, APPassword);
                        }
                    }
                }else{
                    // SD mode shows the stored SSID as it is.
                    APSsid = cur_APSssid;
                    mAPAuthConfiguration.setAuthInfo(APSsid, APPassword);
                }
            }

            // Skipped unless the auto-on row was built.
            if (ENABLE_WIFI_AUTO_TURN_ON) {
                if(cur_WiFiOnSetting != null && cur_WiFiOnSetting.compareTo("1") == 0) {
                    OnStartCheckBox.setChecked(true);
                }
                else {
                    OnStartCheckBox.setChecked(false);
                }
            }

            // A missing WifiSleepMode counts as off.
            if(cur_WiFiSleepModeSetting != null && cur_WiFiSleepModeSetting.compareTo("1") == 0) {
                OnWifiSleepModeCheckBox.setChecked(true);
            }
            else {
                OnWifiSleepModeCheckBox.setChecked(false);
            }

            // Only "1" selects the second band.
            if (ENABLE_WIFI_BAND_SELECT) {
                if(cur_WiFiBand != null && cur_WiFiBand.compareTo("1") == 0) {
                    WifiBandSelectList.setValueIndex(1);
                }
                else {
                    WifiBandSelectList.setValueIndex(0);
                }
                // The summary is indexed by the stored number itself, so it must be 0 or 1 to
                // match the list.
                UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_BAND_SELECT,
                        "", Integer.valueOf(cur_WiFiBand));
            }

            // Get Cloud
            String cur_CloudService = iniConfig.getStringProperty("Cloud", "CloudService");
            // All alarm values are null-checked below; a missing alarm shows as unchecked.
            String cur_AlarmManual = iniConfig.getStringProperty("Cloud", "AlarmManual");
            String cur_AlarmParking = iniConfig.getStringProperty("Cloud", "AlarmParking");
            String cur_AlarmParkEvent = iniConfig.getStringProperty("Cloud", "AlarmParkEvent");
            String cur_AlarmEvent = iniConfig.getStringProperty("Cloud", "AlarmEvent");
            String cur_AlarmSpeed = iniConfig.getStringProperty("Cloud", "AlarmSpeed");
            String cur_AlarmParkInOut = iniConfig.getStringProperty("Cloud", "AlarmParkInOut");
            String cur_AlarmLTER = iniConfig.getStringProperty("Cloud", "AlarmLowVoltage");
            String cur_AlarmHighTemperature  = iniConfig.getStringProperty("Cloud", "AlarmHighTemperature");
            // A missing or empty high temperature value counts as off.
            if (cur_AlarmHighTemperature == null || cur_AlarmHighTemperature.isEmpty()) {
                cur_AlarmHighTemperature  = "0";
            }
            String cur_PwAlarmHotspotWiFi = iniConfig.getStringProperty("Cloud", "AlarmHotspotWiFi");

            // Cloud service on disables the sleep mode row, the same rule the cloud listener
            // applies.
            if (cur_CloudService != null && cur_CloudService.compareTo("1") == 0) {
                OnCloudServiceCheckBox.setChecked(true);
                OnWifiSleepModeCheckBox.setEnabled(false);
            } else {
                OnCloudServiceCheckBox.setChecked(false);
                OnWifiSleepModeCheckBox.setEnabled(true);
            }

            // Fills the cloud station widget with three SSID/password pairs.
            if (ENABLE_CLOUD_AP_AUTH_CONFIGURATION) {
                CloudAPAuthConfigurationPreference.cloudAuthInfo cloudAuthInfo = new CloudAPAuthConfigurationPreference.cloudAuthInfo();
                String cur_APSssid1 = iniConfig.getStringProperty("Cloud", "sta_ssid");
                String cur_APPassword1 = iniConfig.getStringProperty("Cloud", "sta_pw");
                cloudAuthInfo.std_ssid_1 = cur_APSssid1;
                // A missing or empty password shows as empty; otherwise it is decoded and trimmed,
                // as for the AP password.
                if (cur_APPassword1 == null || cur_APPassword1.isEmpty()) {
                    cloudAuthInfo.std_pw_1 = "";
                } else {
                    String APPassword = pittaCrypto.PittaDecode(cur_APPassword1);
                    APPassword = APPassword.trim();
                    cloudAuthInfo.std_pw_1 = APPassword;
                }
                String cur_APSssid2 = iniConfig.getStringProperty("Cloud", "sta2_ssid");
                String cur_APPassword2 = iniConfig.getStringProperty("Cloud", "sta2_pw");
                cloudAuthInfo.std_ssid_2 = cur_APSssid2;
                if (cur_APPassword2 == null || cur_APPassword2.isEmpty()) {
                    cloudAuthInfo.std_pw_2 = "";
                } else {
                    String APPassword = pittaCrypto.PittaDecode(cur_APPassword2);
                    APPassword = APPassword.trim();
                    cloudAuthInfo.std_pw_2 = APPassword;
                }
                String cur_APSssid3 = iniConfig.getStringProperty("Cloud", "sta3_ssid");
                String cur_APPassword3 = iniConfig.getStringProperty("Cloud", "sta3_pw");
                cloudAuthInfo.std_ssid_3 = cur_APSssid3;
                if (cur_APPassword3 == null || cur_APPassword3.isEmpty()) {
                    cloudAuthInfo.std_pw_3 = "";
                } else {
                    String APPassword = pittaCrypto.PittaDecode(cur_APPassword3);
                    APPassword = APPassword.trim();
                    cloudAuthInfo.std_pw_3 = APPassword;
                }
                // Per-station garage flags, loaded only with ENABLE_EVENT_AUTO_UPLOAD, which 900XJ
                // models set to false.
                if (ENABLE_EVENT_AUTO_UPLOAD) {
                    String cur_CLOUDCONNECTINGWIFI1 = iniConfig.getStringProperty("Cloud", "sta_garage");
                    if (cur_CLOUDCONNECTINGWIFI1 == null) cur_CLOUDCONNECTINGWIFI1 = "";
                    cloudAuthInfo.dockingHotspot_1 = (cur_CLOUDCONNECTINGWIFI1.compareTo("1") == 0);
                    String cur_CLOUDCONNECTINGWIFI2 = iniConfig.getStringProperty("Cloud", "sta2_garage");
                    if (cur_CLOUDCONNECTINGWIFI2 == null) cur_CLOUDCONNECTINGWIFI2 = "";
                    cloudAuthInfo.dockingHotspot_2 = (cur_CLOUDCONNECTINGWIFI2.compareTo("1") == 0);
                    String cur_CLOUDCONNECTINGWIFI3 = iniConfig.getStringProperty("Cloud", "sta3_garage");
                    if (cur_CLOUDCONNECTINGWIFI3 == null) cur_CLOUDCONNECTINGWIFI3 = "";
                    cloudAuthInfo.dockingHotspot_3 = (cur_CLOUDCONNECTINGWIFI3.compareTo("1") == 0);
                }
                // Handed over as one object after all three stations are filled.
                mCloudAPAuthConfiguration.setAuthInfo(cloudAuthInfo);
                // The config version is set again here, after the auth info.
                mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));
            }

            // Each alarm is on only for "1".
            if (cur_AlarmManual != null && cur_AlarmManual.compareTo("1") == 0) {
                AlarmManualCheckBox.setChecked(true);
            } else {
                AlarmManualCheckBox.setChecked(false);
            }

            if(cur_AlarmParking != null && cur_AlarmParking.compareTo("1") == 0) {
                AlarmParkingCheckBox.setChecked(true);
            } else {
                AlarmParkingCheckBox.setChecked(false);
            }

            if(cur_AlarmParkEvent != null && cur_AlarmParkEvent.compareTo("1") == 0) {
                AlarmParkEventCheckBox.setChecked(true);
            } else {
                AlarmParkEventCheckBox.setChecked(false);
            }

            if(cur_AlarmEvent != null && cur_AlarmEvent.compareTo("1") == 0) {
                AlarmEventCheckBox.setChecked(true);
            } else {
                AlarmEventCheckBox.setChecked(false);
            }

            if(cur_AlarmSpeed != null && cur_AlarmSpeed.compareTo("1") == 0) {
                AlarmSpeedCheckBox.setChecked(true);
            } else {
                AlarmSpeedCheckBox.setChecked(false);
            }

            if(cur_AlarmParkInOut != null && cur_AlarmParkInOut.compareTo("1") == 0) {
                AlarmParkInOutCheckBox.setChecked(true);
            } else {
                AlarmParkInOutCheckBox.setChecked(false);
            }

            // Loaded only when the high temperature row exists.
            if (ENABLE_HIGH_TEMPERATURE_ALARM) {
                if(cur_AlarmHighTemperature  != null && cur_AlarmHighTemperature.compareTo("1") == 0) {
                    AlarmHighTemperatrueCheckBox.setChecked(true);
                } else {
                    AlarmHighTemperatrueCheckBox.setChecked(false);
                }
            }

            // The low voltage alarm is read from the Cloud key AlarmLowVoltage.
            if(cur_AlarmLTER != null && cur_AlarmLTER.compareTo("1") == 0) {
                AlarmLowVoltageWarningCheckBox.setChecked(true);
            } else {
                AlarmLowVoltageWarningCheckBox.setChecked(false);
            }
        }

        // Reached only when every range check passed.
        return 0;
    }

    /**
     * Attaches change handlers after loading. Each handler converts the new value to the INI's
     * string form, writes it and saves the INI file at once, and returns true so the widget keeps
     * the new value. Checkbox values become "1" when newValue's text is "true" and "0" otherwise.
     */
    public void InitPreferenceEvent() {
        // Seek bar keys are handled by onSharedPreferenceChanged rather than by change listeners.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // Mode 2 stores the inverse of the checkbox: checked writes "0" and unchecked writes "1",
        // matching how the loader reads it.
        if (mConfMode == 2) {
            // WIFI settings menu
            WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    // newValue is a Boolean, compared through its text.
                    if (newValue.toString().compareTo("true") == 0) {
                        UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
                        val = "0";
                    } else {
                        UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
                        val = "1";
                    }
                    WriteWIFISignalCheckerConfig(val);
                    return true;
                }
            });

        } else if (mConfMode == 6) {
            // Only the summary changes; the time zone is written at save time by saveSetTimeInfo.
            TimeZoneOffsetList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    int index = TimeZoneOffsetList.findIndexOfValue(val);
                    // findIndexOfValue cannot return -1 here, since val is one of the list's own
                    // entry values.
                    UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", index);
                    return true;
                }
            });
            // Accepts DST toggles without writing them; saveSetTimeInfo compares the state with
            // mDaylightChecked.
            DaylightCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    return true;
                }
            });
            // The codec dialog's value is written verbatim and parsed as the summary index, so its
            // text must be "0" or "1".
            CodecTypeSelectDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    // Writes Tab1 VCodecType and saves the file.
                    iniConfig.setStringProperty("Tab1", "VCodecType", val);
                    iniConfig.save();
                    UpdateSummary(ENUM_INI_CATEGORY.E_VideoCodec, "", Integer.parseInt(val));
                    return true;
                }
            });
            // The quality value is written and also used as the summary index.
            VideoQualityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    iniConfig.setStringProperty("Tab1", "VideoQuality", val);
                    iniConfig.save();
                    UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(val));
                    return true;
                }
            });
            // Writes the entry value as it is, then applies the loader's rotation for the summary:
            // "0"→2, "1"→0, "2"→1.
            EnhancedNightVisionList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    iniConfig.setStringProperty("Tab1", "NightVision", val);
                    iniConfig.save();
                    // The stored value and the list index differ; only the summary uses the
                    // rotated index.
                    int index = Integer.parseInt(val);
                    if (index == 0) {
                        index = 2;
                    } else {
                        index--;
                    }
                    UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "", index);
                    return true;
                }
            });

            // newValue is the bar position 1 to 5; the INI gets the position minus one, so
            // position 3 stores "2". onSharedPreferenceChanged applies the same rule for this key,
            // so both paths agree.
            BrightnessSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String progress = newValue.toString();
                    UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(progress));
                    // Subtracts one to turn the position back into the stored 0 to 4 range.
                    String val = Integer.toString(Integer.parseInt(progress) - 1);
                    iniConfig.setStringProperty("Tab1", "FrontBrightness", val);
                    iniConfig.save();
                    return true;
                }
            });
            // Registered only when the rear bar exists, with the same minus-one rule.
            if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                BrightnessSeekBar_Rear.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String progress = newValue.toString();
                        UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", Integer.parseInt(progress));
                        String val = Integer.toString(Integer.parseInt(progress) - 1);
                        iniConfig.setStringProperty("Tab1", "RearBrightness", val);
                        iniConfig.save();
                        return true;
                    }
                });
            }
            // Checkbox handlers follow one pattern: boolean to "1"/"0", write the key, save.
            NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Writes Tab1 NormalRecord.
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab1", "NormalRecord", val);
                    iniConfig.save();
                    return true;
                }
            });

            // Only the parking widget that was built gets a handler, and both write Tab1
            // AutoParking.
            if (!ENABLE_PARKING_TIME_LAPSE) {
                AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                        iniConfig.setStringProperty("Tab1", "AutoParking", val);
                        iniConfig.save();
                        return true;
                    }
                });
            }
            else {
                // The list writes its entry value (0 to 2), which is also the summary index.
                ParkingModeRecordingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString();
                        iniConfig.setStringProperty("Tab1", "AutoParking", val);
                        iniConfig.save();
                        UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "", Integer.parseInt(val));
                        return true;
                    }
                });
            }

            // Guarded by the same two conditions as creation.
            if (ENABLE_REAR_CAMERA_PARKING_MODE && ENABLE_REAR_CAMERA_FEATURE != 0) {
                RearCameraParkingModeSelectDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString();
                        iniConfig.setStringProperty("Tab1", "RearParkingMode", val);
                        iniConfig.save();
                        UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraParkingMode, "", Integer.parseInt(val));
                        return true;
                    }
                });
            }
            // Writes Tab1 VoiceRecord.
            VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab1", "VoiceRecord", val);
                    iniConfig.save();
                    return true;
                }
            });
            DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab1", "DateDisplay", val);
                    iniConfig.save();
                    return true;
                }
            });
            // The speed unit value is both stored and used as the summary index.
            SpeedUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    iniConfig.setStringProperty("Tab1", "SpeedUnit", val);
                    iniConfig.save();
                    // Entry values must be "0" to "2" for this index to be valid.
                    UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(val));
                    return true;
                }
            });
            // Enables the overwrite row only while lock is on; its own stored value is left
            // untouched.
            LockEventFilesCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    if (newValue.toString().compareTo("true") == 0) {
                        OverwriteLockedEventFilesCheckBox.setEnabled(true);
                        val = "1";
                    } else {
                        OverwriteLockedEventFilesCheckBox.setEnabled(false);
                        val = "0";
                    }
                    iniConfig.setStringProperty("Tab1", "LockEvent", val);
                    iniConfig.save();
                    return true;
                }
            });
            // Writes Tab1 OverwriteLock.
            OverwriteLockedEventFilesCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab1", "OverwriteLock", val);
                    iniConfig.save();
                    return true;
                }
            });
            FrontCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab1", "FrontRotate", val);
                    iniConfig.save();
                    return true;
                }
            });
            // Only one of the two rear rotation handlers is attached, matching the rear camera
            // mode.
            if (ENABLE_REAR_CAMERA_FEATURE == 1) {
                RearCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                        iniConfig.setStringProperty("Tab1", "RearRotate", val);
                        iniConfig.save();
                        return true;
                    }
                });
            } else if (ENABLE_REAR_CAMERA_FEATURE == 2) {
                // The list writes 0 to 2 and uses the value as the summary index.
                RearCameraRotateRecordList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString();
                        iniConfig.setStringProperty("Tab1", "RearRotate", val);
                        iniConfig.save();
                        UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "", Integer.parseInt(val));
                        return true;
                    }
                });
            }

            // newValue must be a MotionRegionConfig from the region widget.
            if(ENABLE_MOTION_DETECTION_REGION)
                MotionRegionPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {

                        // Cast without a check, so the widget must always pass this type.
                        MotionDetectionRegionPreference.MotionRegionConfig motionRegionConfig = (MotionDetectionRegionPreference.MotionRegionConfig)newValue;

                        String val = motionRegionConfig.frontMotionRegion;
                        String valr = motionRegionConfig.rearMotionRegion;

                        iniConfig.setStringProperty("Tab2", "FrontMotionRegion", val);

                        // The rear region is written only with a rear camera and a non-empty
                        // value; otherwise the stored rear value is kept. valr must be non-null.
                        if (ENABLE_REAR_CAMERA_FEATURE != 0 && !valr.isEmpty()){
                            iniConfig.setStringProperty("Tab2", "RearMotionRegion", valr);
                        }
                        iniConfig.save();
                        return true;
                    }
                });

            // LED handlers write Tab3 keys: RECLED, NORMALLED, PARKINGLED, RearLED, LTELED and
            // WifiLED.
            LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab3", "RECLED", val);
                    iniConfig.save();
                    return true;
                }
            });

            // Writes Tab3 NORMALLED.
            LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab3", "NORMALLED", val);
                    iniConfig.save();
                    return true;
                }
            });

            LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab3", "PARKINGLED", val);
                    iniConfig.save();
                    return true;
                }
            });

            if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                LEDRearCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                        iniConfig.setStringProperty("Tab3", "RearLED", val);
                        iniConfig.save();
                        return true;
                    }
                });
            }

            // Writes Tab3 LTELED.
            LEDLTECheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab3", "LTELED", val);
                    iniConfig.save();
                    return true;
                }
            });

            LEDWifiCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab3", "WifiLED", val);
                    iniConfig.save();
                    return true;
                }
            });

            // Writes Tab3 PSENSOR and uses the value as the summary index.
            if (ENABLE_PSENSOR_FEATURE) {
                PSensorSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString();
                        iniConfig.setStringProperty("Tab3", "PSENSOR", val);
                        iniConfig.save();
                        UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", Integer.parseInt(val));
                        return true;
                    }
                });
            }

            // Voice handlers write Tab3 voice keys of the same names.
            StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab3", "STARTVOICE", val);
                    iniConfig.save();
                    return true;
                }
            });

            NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", val);
                    iniConfig.save();
                    return true;
                }
            });

            EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", val);
                    iniConfig.save();
                    return true;
                }
            });

            RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", val);
                    iniConfig.save();
                    return true;
                }
            });

            FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab3", "ENDVOICE", val);
                    iniConfig.save();
                    return true;
                }
            });

            // Feature-gated voice handlers mirror the builder's flags.
            if (ENABLE_SPEED_ALERT_FEATURE) {
                SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                        iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", val);
                        iniConfig.save();
                        return true;
                    }
                });
            }

            if(ENABLE_CLOUD_VOICE_ALARM_FEATURE) {
                CloudVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                        iniConfig.setStringProperty("Tab3", "CLOUDVOICE", val);
                        iniConfig.save();

                        return true;
                    }
                });
            }

            if(ENABLE_PARKING_VOICE_EVENT) {
                ParkingEventVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                        iniConfig.setStringProperty("Tab3", "PARKINGEVENTVOICE", val);
                        iniConfig.save();
                        return true;
                    }
                });
            }

            // Writes Tab3 ScheduledReboot; the time list's enabled state changes in its click
            // listener.
            mScheduleRebootCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab3", "ScheduledReboot", val);
                    iniConfig.save();
                    return true;
                }
            });

            // The entry value is the hour, from 1 to 24.
            mScheduleRebootTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    iniConfig.setStringProperty("Tab3", "ScheduledRebootTime", val);
                    iniConfig.save();
                    int index = Integer.parseInt(val);
                    // The summary index is the hour minus one.
                    UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", index - 1);
                    return true;
                }
            });
            // newValue text is "mode####km####mile".
            if (ENABLE_SPEED_ALERT_FEATURE) {
                SpeedAlertDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {

                        // split drops trailing empty strings, so "0####80####" gives only two
                        // tokens and is ignored, while "0########5" keeps three tokens with an
                        // empty middle one.
                        String[] token = newValue.toString().split("####");
                        // Only a three-part value is saved; anything else is accepted by the
                        // widget but not written.
                        if (token.length == 3 && token[1] != null)
        {
            String val = token[0];
            String kmVal = token[1];
            String mileVal = token[2];

            // Empty limits are stored as "0".
            if (kmVal == null || kmVal.equals(""))
            {
                kmVal = "0";
            }

            if (mileVal == null || mileVal.equals(""))
            {
                mileVal = "0";
            }

            // note : prefIndex starts from "0"
            if (val == null || val.equals("")) {
                // An empty mode defaults to "2", which the summary shows as off.
                val = "2";
            }

            // Integer.valueOf needs a numeric mode string.
            int prefIndex = Integer.valueOf(val);

            // Writes both limits and the mode, then saves once.
            iniConfig.setStringProperty("Tab3", "kmLimit", kmVal);
            iniConfig.setStringProperty("Tab3", "mileLimit", mileVal);
            iniConfig.setStringProperty("Tab3", "SpeedAlert", val);
            iniConfig.save();

            // update SpeedAlertDialog
            SpeedAlertDialog.setSpeedAlertMode(prefIndex);
            // Pushes the saved values back so the dialog reopens with them.
            SpeedAlertDialog.setSpeedAlertValInfo(kmVal, mileVal);

        // update Summary
        if (prefIndex == 0) {
            // Mode 0 shows the km limit, mode 1 the mile limit, and any other mode shows off.
            UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, kmVal + " " + getString(R.string.kilometer), -1);
        } else if (prefIndex == 1) {
            UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mileVal + " " + getString(R.string.miles), -1);
        } else {
            // Off
            UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
        }
    }
                        return true;
                    }
                });
            }

            // Writes Tab3 Battery; the cutoff lists change enabled state in the click listener.
            mBatteryProtectionCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab3", "Battery", val);
                    iniConfig.save();
                    return true;
                }
            });

            // Entry values 0 to 4 are written and used as the summary index.
            mBatteryProtectionCutOffTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    iniConfig.setStringProperty("Tab3", "LowvoltageTime", val);
                    iniConfig.save();
                    int index = Integer.parseInt(val);
                    // Summarised by the parsed value.
                    UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_TIMER, "", index);
                    return true;
                }
            });

            mBatteryProtectionCutOffVoltageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    iniConfig.setStringProperty("Tab3", "LowvoltageVolt", val);
                    iniConfig.save();
                    int index = Integer.parseInt(val);
                    UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_VOLTAGE, "", index);
                    return true;
                }
            });

            // Writes Tab3 userString and updates both the dialog and the summary.
            if (ENABLE_USER_INFO_FEATURE) {
                mUserInfoDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString();
                        // The text is saved exactly as entered, even when empty.
                        if (val != null) {
                            iniConfig.setStringProperty("Tab3", "userString", val);
                            iniConfig.save();
                            mUserInfoDialog.setUsertInfo(val);
                            UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, val, -1);
                        }
                        return true;
                    }
                });
            }

            // newValue text is "ssid####password". The password is encoded before it is stored,
            // and the SSID may be stored empty.
            mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String[] val = new String[2];
                    String tmpSplitVal = newValue.toString();
                    String apModel = "";
                    String apSess = "";
                    // split drops trailing empty strings: "myssid####" gives one token and an
                    // empty password, "####" gives no tokens, and more than two tokens leave
                    // val[1] null so nothing is saved.
                    String[] token = tmpSplitVal.split("####");

                    // Fills val from zero, one or two tokens.
                    if (token.length == 0) {
                        val[0] = "";
                        val[1] = "";
                    } else if (token.length == 1) {
                        val[0] = token[0];
                        val[1] = "";
                    } else if (token.length == 2) {
                        val[0] = token[0];
                        val[1] = token[1];
                    }

                    // Guards the more-than-two-tokens case.
                    if (val[1] != null) {
                        apModel = val[0];
                        apSess = val[1];

                        // Only a non-empty password is encoded; an empty one is stored as an empty
                        // string.
                        PittaCrypto crypt = new PittaCrypto();
                        String newpw = "";
                        // Keeps an empty password empty.
                        if (!apSess.isEmpty()) {
                            newpw = crypt.PittaEncode(apSess);
                        }
                        // The default display name is built only in network mode with a known MAC.
                        if (mWifiIpStr != null && mMacStr != null) {
                            String tmp = iniVersion.getStringProperty("firmware", "model");
                            // This builds the default name shown when the SSID is left empty: the
                            // firmware model, a dash, then the MAC without colons from the seventh
                            // character on, in upper case. "aa:bb:cc:dd:ee:ff" gives model +
                            // "-DDEEFF". It is built before the SSID is checked, so whenever
                            // mWifiIpStr and mMacStr are set, mMacStr must hold at least six
                            // characters once the colons are removed.
                            tmp = tmp + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();
                            // A non-empty SSID is stored and shown as entered.
                            if (apModel != null && apModel.compareTo("") != 0) {
                                iniConfig.setStringProperty("Wifi", "ap_ssid", apModel);
                                iniConfig.setStringProperty("Wifi", "ap_pw", newpw);
                                iniConfig.save();
                                mAPAuthConfiguration.setAuthInfo(apModel, (apSess));
                            } else {
                                // An empty SSID is stored empty, and the widget shows the
                                // model-plus-MAC name built above.
                                iniConfig.setStringProperty("Wifi", "ap_ssid", "");
                                iniConfig.setStringProperty("Wifi", "ap_pw", newpw);
                                iniConfig.save();
                                mAPAuthConfiguration.setAuthInfo(tmp, (apSess));
                            }

                        } else {
                            // Without a Wi-Fi IP or MAC the SSID is stored exactly as entered,
                            // empty or not, and no default name is built.
                            iniConfig.setStringProperty("Wifi", "ap_ssid", apModel);
                            iniConfig.setStringProperty("Wifi", "ap_pw", newpw);
                            iniConfig.save();
                            mAPAuthConfiguration.setAuthInfo(apModel, (apSess));
                        }
                    }
                    return true;
                }
            });
            // Registered only when the auto-on row exists.
            if (ENABLE_WIFI_AUTO_TURN_ON) {
                OnStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                        iniConfig.setStringProperty("Wifi", "onstart", val);
                        iniConfig.save();
                        return true;
                    }
                });
            }
            // Writes Wifi WifiSleepMode.
            OnWifiSleepModeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Wifi", "WifiSleepMode", val);
                    iniConfig.save();
                    return true;
                }
            });
            // Writes Wifi WiFiBand and summarises by the value.
            if (ENABLE_WIFI_BAND_SELECT) {
                WifiBandSelectList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString();
                        iniConfig.setStringProperty("Wifi", "WiFiBand", val);
                        iniConfig.save();
                        // The band value must be "0" or "1" for the summary index to be valid.
                        UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_BAND_SELECT, "", Integer.valueOf(val));
                        return true;
                    }
                });
            }
            // CLOUD
            OnCloudServiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Cloud on disables the sleep mode row, and cloud off enables it.
                    String val;
                    // newValue is a Boolean; "true" turns cloud service on.
                    if (newValue.toString().compareTo("true") == 0) {
                        OnWifiSleepModeCheckBox.setEnabled(false);
                        val = "1";
                    } else {
                        OnWifiSleepModeCheckBox.setEnabled(true);
                        val = "0";
                    }
                    iniConfig.setStringProperty("Cloud", "CloudService", val);
                    iniConfig.save();
                    return true;
                }
            });
            // A non-null newValue is a cloudAuthInfo to save; null asks to reload the widget from
            // the INI.
            if (ENABLE_CLOUD_AP_AUTH_CONFIGURATION) {
                mCloudAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // Station 1 is always saved; stations 2 and 3 only when the config version
                        // is at least mMultiHotSpotSupportVersion.
                        if (newValue != null) {
                            CloudAPAuthConfigurationPreference.cloudAuthInfo authInfo = (CloudAPAuthConfigurationPreference.cloudAuthInfo) newValue;

                            // save SSID and password 1
                            {
                                String ssid = authInfo.std_ssid_1;
                                String password = authInfo.std_pw_1;
                                // Each call encodes the password and saves the INI.
                                saveCloudAuthInfo("Cloud", "sta_ssid", "sta_pw", ssid, password);
                            }
                            // save SSID and password 2 & 3
                            if (Float.compare(Float.parseFloat(mFWConfVersionName), CloudAPAuthConfigurationPreference.mMultiHotSpotSupportVersion) >= 0) {
                                {
                                    // Station 2 is saved only for config versions that support
                                    // multiple hotspots.
                                    String ssid = authInfo.std_ssid_2;
                                    String password = authInfo.std_pw_2;
                                    saveCloudAuthInfo("Cloud", "sta2_ssid", "sta2_pw", ssid, password);
                                }
                                {
                                    String ssid = authInfo.std_ssid_3;
                                    String password = authInfo.std_pw_3;
                                    saveCloudAuthInfo("Cloud", "sta3_ssid", "sta3_pw", ssid, password);
                                }
                            }
                            // These garage keys are set in memory only and reach the file with the
                            // next iniConfig.save().
                            if (ENABLE_EVENT_AUTO_UPLOAD) {
                                // Each boolean becomes "1" or "0".
                                iniConfig.setStringProperty("Cloud", "sta_garage", authInfo.dockingHotspot_1 ? "1" : "0");
                                iniConfig.setStringProperty("Cloud", "sta2_garage", authInfo.dockingHotspot_2 ? "1" : "0");
                                iniConfig.setStringProperty("Cloud", "sta3_garage", authInfo.dockingHotspot_3 ? "1" : "0");

                            }
                        } else {
                            // load cloud auth info
                            {
                                // Reload path: rebuilds the auth info from the INI, decoding and
                                // trimming the non-empty passwords.
                                CloudAPAuthConfigurationPreference.cloudAuthInfo authInfo = new CloudAPAuthConfigurationPreference.cloudAuthInfo();
                                PittaCrypto crypt = new PittaCrypto();

                                // load AP 1 auth info
                                String newssid = iniConfig.getStringProperty("Cloud", "sta_ssid");
                                String newpw = iniConfig.getStringProperty("Cloud", "sta_pw");
                                authInfo.std_ssid_1 = newssid;
                                // An empty or missing password becomes an empty string.
                                authInfo.std_pw_1 = (newpw != null && !newpw.isEmpty()) ? crypt.PittaDecode(newpw).trim() : "";

                                // load AP 2 auth info
                                newssid = iniConfig.getStringProperty("Cloud", "sta2_ssid");
                                newpw = iniConfig.getStringProperty("Cloud", "sta2_pw");
                                authInfo.std_ssid_2 = newssid;
                                authInfo.std_pw_2 = (newpw != null && !newpw.isEmpty()) ? crypt.PittaDecode(newpw).trim() : "";

                                // load AP 3 auth info
                                newssid = iniConfig.getStringProperty("Cloud", "sta3_ssid");
                                newpw = iniConfig.getStringProperty("Cloud", "sta3_pw");
                                authInfo.std_ssid_3 = newssid;
                                authInfo.std_pw_3 = (newpw != null && !newpw.isEmpty()) ? crypt.PittaDecode(newpw).trim() : "";

                                // Garage flags load only with the auto-upload feature, and a
                                // missing value counts as false.
                                if (ENABLE_EVENT_AUTO_UPLOAD) {
                                    // load AP 1 auto upload info
                                    String tmp = iniConfig.getStringProperty("Cloud", "sta_garage");
                                    tmp = (tmp == null) ? "" : tmp;
                                    authInfo.dockingHotspot_1 = (tmp.compareTo("1") == 0);

                                    // load AP 2 auto upload info
                                    tmp = iniConfig.getStringProperty("Cloud", "sta2_garage");
                                    tmp = (tmp == null) ? "" : tmp;
                                    authInfo.dockingHotspot_2 = (tmp.compareTo("1") == 0);

                                    // load AP 3 auto upload info
                                    tmp = iniConfig.getStringProperty("Cloud", "sta3_garage");
                                    tmp = (tmp == null) ? "" : tmp;
                                    authInfo.dockingHotspot_3 = (tmp.compareTo("1") == 0);
                                }
                                // Pushes the reloaded values back into the widget.
                                mCloudAPAuthConfiguration.setAuthInfo(authInfo);
                            }
                        }
                        return true;
                    }
                });
            }
            // Alarm handlers write Cloud keys of the same names.
            AlarmManualCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Cloud", "AlarmManual", val);
                    iniConfig.save();
                    return true;
                }
            });
            AlarmParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Cloud", "AlarmParking", val);
                    iniConfig.save();
                    return true;
                }
            });
            AlarmParkEventCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Cloud", "AlarmParkEvent", val);
                    iniConfig.save();
                    return true;
                }
            });
            AlarmEventCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Cloud", "AlarmEvent", val);
                    iniConfig.save();
                    return true;
                }
            });
            AlarmSpeedCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Cloud", "AlarmSpeed", val);
                    iniConfig.save();
                    return true;
                }
            });
            AlarmParkInOutCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Cloud", "AlarmParkInOut", val);
                    iniConfig.save();
                    return true;
                }
            });
            AlarmLowVoltageWarningCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Cloud", "AlarmLowVoltage", val);
                    iniConfig.save();
                    return true;
                }
            });
            if (ENABLE_HIGH_TEMPERATURE_ALARM) {
                AlarmHighTemperatrueCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                        iniConfig.setStringProperty("Cloud", "AlarmHighTemperature", val);
                        iniConfig.save();
                        return true;
                    }
                });
            }

            // The language handler is registered only when the row exists.
            if (ENABLE_LANGUAGE) {
                // Skipped when the row was not built.
                if (LanguageList != null) {
                    LanguageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // The entry value is a position index into the language_string array.
                            int index = Integer.valueOf(newValue.toString());
                            // Chooses the same array set as the builder and the loader.
                            String[] entryValues = ENABLE_LANGUAGE_ADDED ? getResources().getStringArray(R.array.language_string_750S) : getResources().getStringArray(R.array.language_string_old_750S);
                            String lang = entryValues[index];
                            // Changes the version INI in memory; it is saved and uploaded only
                            // when the user saves.
                            iniVersion.setStringProperty("firmware", "language", lang);
                            // Marks the version file for upload and for the SD result extra.
                            mIsChangeVersionFile = true;

                            UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", index);
                            // Choosing "Japan" forces GPS time at zone value "900" with DST off,
                            // writes TimeSet "1", saves the config and shows the SD reset warning.
                            if (lang.compareTo("Japan") == 0) {
                                mGMTSettingEnableCheckBox.setChecked(true);
                                mManualTimeSettingEnableCheckBox.setChecked(false);
                                DaylightCheckBox.setChecked(false);
                                mDaylightChecked = false;
                                manualTimeSettingEnable(false);
                                gmtTimeSettingEnable(true);
                                // "900" must be one of the time zone entry values; otherwise the
                                // index is -1 and the summary lookup fails.
                                int index2 = TimeZoneOffsetList.findIndexOfValue("900");
                                UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", index2);
                                iniConfig.getStringProperty("Tab1", "GpsSync");
                                // Sets the widget and the INI to the same zone.
                                TimeZoneOffsetList.setValueIndex(index2);
                                // GpsSync, TimeZone, Daylight and TimeSet are written directly,
                                // without waiting for saveSetTimeInfo.
                                iniConfig.setStringProperty("Tab1", "GpsSync", "1");
                                iniConfig.setStringProperty("Tab1", "TimeZone", "900");
                                iniConfig.setStringProperty("Tab1", "Daylight", "0");
                                iniConfig.setStringProperty("Tab1", "TimeSet", "1");
                                // Saves now, so the forced time settings are on disk even if the
                                // user cancels.
                                iniConfig.save();
                                String called = getString(R.string.sdcard_reset_warning);
                                new CustomDialog(ConfigurationCLOUD_900XJActMain.this, 0, "", called, true, false).show();
                                // Disables the LED colour rows.
                                setJapanMode(true);
                            } else {
                                // Any other language enables them again.
                                setJapanMode(false);
                            }
                            return true;
                        }
                    });
                }
            }
        }
    }

    /**
     * Writes one station's SSID and encoded password into the given section and saves. In network
     * mode a null SSID is written as "" and the password key is always written ("" when empty). In
     * SD mode a null SSID or null password leaves that key unchanged.
     */
    private void saveCloudAuthInfo(String settupStr, String idKey, String pwKey,
                                   String idValStr, String pwValStr) {
        // A fresh encoder for each call.
        PittaCrypto pittaCrypto = new PittaCrypto();
        String encPW = "";
        // An empty or null password is stored as an empty string, not encoded.
        if(pwValStr!=null && pwValStr.isEmpty()==false) {
            encPW = pittaCrypto.PittaEncode(pwValStr);
        }

        // Network mode replaces nulls with empty strings before writing.
        if (mWifiIpStr != null) {
            String id = "";
            String pw = "";
            // id and pw can only be a value or "", never null.
            if(idValStr != null && idValStr.compareTo("") != 0)
                id = idValStr;
            if(pwValStr != null && pwValStr.compareTo("") != 0)
                pw = pwValStr;

            if (id != null) {
                iniConfig.setStringProperty(settupStr, idKey, id);
            }

            // Always true in this branch, so the password key is always written.
            if (pw != null) {
                iniConfig.setStringProperty(settupStr, pwKey, encPW);
            }

            iniConfig.save();
        } else {

            // SD mode writes only the values that are not null.
            if (idValStr != null) {
                iniConfig.setStringProperty(settupStr, idKey, idValStr);
            }

            // A null password leaves the stored one in place.
            if (pwValStr != null) {
                iniConfig.setStringProperty(settupStr, pwKey, encPW);
            }

            // Each call saves the file, so two or three stations mean two or three saves.
            iniConfig.save();
        }
    }

    /**
     * Handles persisted seek bar keys: brightness is stored as position minus one, and G-sensor,
     * motion and volume are stored as they are. Each write is followed by a save and a summary
     * update.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // A null or empty key carries no setting to map, so it is ignored.
        if (key == null || key.isEmpty())
            return;

        // A missing FrontBrightness reads as 0 here, which would store "-1".
        if (key.equals("FrontBrightness")) {
            int refresh = sharedPreferences.getInt("FrontBrightness", 0);

            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", refresh);
            // The same minus-one rule as the brightness change listener.
            String BrightnessConfig = Integer.toString(refresh - 1);

            iniConfig.setStringProperty("Tab1", "FrontBrightness", BrightnessConfig);
            iniConfig.save();
        } else if (key.equals("RearBrightness")) {
            int refresh = sharedPreferences.getInt("RearBrightness", 0);

            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", refresh);
            String BrightnessConfig = Integer.toString(refresh - 1);

            iniConfig.setStringProperty("Tab1", "RearBrightness", BrightnessConfig);
            iniConfig.save();
        }

        // The sensor keys match their Tab2 INI keys, so the stored number equals the bar value.
        if (key.equals("NORMALSENSOR1")) {
            ENUM_INI_CATEGORY G_SENSOR = ENUM_INI_CATEGORY.E_NORMALSENSOR1;
            int refresh = sharedPreferences.getInt("NORMALSENSOR1", 0);

            // The bar value is stored unchanged.
            String Normal_Sensor1 = Integer.toString(refresh);

            iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", Normal_Sensor1);

            iniConfig.save();
            UpdateSummary(G_SENSOR, "", refresh);

        } else if (key.equals("NORMALSENSOR2")) {
            ENUM_INI_CATEGORY G_SENSOR = ENUM_INI_CATEGORY.E_NORMALSENSOR2;
            int refresh = sharedPreferences.getInt("NORMALSENSOR2", 0);

            String Normal_Sensor2 = Integer.toString(refresh);

            iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", Normal_Sensor2);

            iniConfig.save();
            UpdateSummary(G_SENSOR, "", refresh);

        } else if (key.equals("NORMALSENSOR3")) {
            ENUM_INI_CATEGORY G_SENSOR = ENUM_INI_CATEGORY.E_NORMALSENSOR3;
            int refresh = sharedPreferences.getInt("NORMALSENSOR3", 0);
            String Normal_Sensor3 = Integer.toString(refresh);    //실제값을 string으로 컨버팅

            iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", Normal_Sensor3);
            iniConfig.save();
            UpdateSummary(G_SENSOR, "", refresh);

        } else if (key.equals("PARKINGSENSOR1")) {
            ENUM_INI_CATEGORY G_SENSOR = ENUM_INI_CATEGORY.E_PARKINGSENSOR1;
            int refresh = sharedPreferences.getInt("PARKINGSENSOR1", 0);
            String Parking_Sensor1 = Integer.toString(refresh);

            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", Parking_Sensor1);
            iniConfig.save();

            UpdateSummary(G_SENSOR, "", refresh);

        } else if (key.equals("PARKINGSENSOR2")) {
            ENUM_INI_CATEGORY G_SENSOR = ENUM_INI_CATEGORY.E_PARKINGSENSOR2;
            int refresh = sharedPreferences.getInt("PARKINGSENSOR2", 0);
            String Parking_Sensor2 = Integer.toString(refresh);

            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", Parking_Sensor2);
            iniConfig.save();
            UpdateSummary(G_SENSOR, "", refresh);

        } else if (key.equals("PARKINGSENSOR3")) {
            ENUM_INI_CATEGORY G_SENSOR = ENUM_INI_CATEGORY.E_PARKINGSENSOR3;
            int refresh = sharedPreferences.getInt("PARKINGSENSOR3", 0);
            String Parking_Sensor3 = Integer.toString(refresh);

            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", Parking_Sensor3);
            iniConfig.save();
            UpdateSummary(G_SENSOR, "", refresh);

        } else if (key.equals("MOTIONSENSOR")) {
            ENUM_INI_CATEGORY G_SENSOR = ENUM_INI_CATEGORY.E_MOTIONSENSOR;
            int refresh = sharedPreferences.getInt("MOTIONSENSOR", 0);
            String Motion_Sensor = Integer.toString(refresh);

            iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", Motion_Sensor);
            iniConfig.save();
            UpdateSummary(G_SENSOR, "", refresh);

        }

		/* Tab3 */
        if (key.equals("VOLUME")) {
            // Volume is stored unchanged in Tab3 VOLUME.
            ENUM_INI_CATEGORY VOLUME = ENUM_INI_CATEGORY.E_VOLUME;
            int refresh = sharedPreferences.getInt("VOLUME", 0);
            String RingtoneVolum = Integer.toString(refresh);    //실제값을 string으로 컨버팅

            iniConfig.setStringProperty("Tab3", "VOLUME", RingtoneVolum);
            iniConfig.save();
            UpdateSummary(VOLUME, "", refresh);

        }

    }

    /**
     * Stores the default player setting in prog2.ini.
     */
    public void WriteDefaultPlayerConfig(String data) {
        // prog2.ini sits in the app's files directory, where openFileOutput also creates files.
        String path = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
        String filename = "prog2.ini";
        String inifile = path + filename;

        File file = new File(inifile);

        // Creating an empty file first ensures INIFile opens an existing file. The same check
        // appears in each prog2.ini helper below.
        if (!file.exists()) {
            try {
                openFileOutput(filename, Context.MODE_PRIVATE).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A new INIFile is opened for each call.
        AppIniConfig = new INIFile(file.getPath());

        AppIniConfig.setStringProperty("APP", "USEPLAYER", data);
        AppIniConfig.save();
    }

    /**
     * Stores the Wi-Fi signal checker setting in prog2.ini.
     */
    public void WriteWIFISignalCheckerConfig(String data) {
        // Same prog2.ini location as WriteDefaultPlayerConfig.
        String path = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
        String filename = "prog2.ini";
        String inifile = path + filename;

        File file = new File(inifile);

        if (!file.exists()) {
            try {
                openFileOutput(filename, Context.MODE_PRIVATE).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(file.getPath());

        // Writes APP WIFISIGNALCHECKER; mode 2 writes "0" when the checker is on and "1" when it
        // is off.
        AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", data);
        AppIniConfig.save();
    }

    /**
     * Returns APP USEPLAYER, or "0" when it has never been set.
     */
    public String ReadDefaultPlayerConfig() {
        String path = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        String filename = "prog2.ini";
        String inifile = path + filename;

        File file = new File(inifile);

        if (!file.exists()) {
            try {
                openFileOutput(filename, Context.MODE_PRIVATE).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(file.getPath());
        // A missing value is replaced by "0" below.
        String str = AppIniConfig.getStringProperty("APP", "USEPLAYER");

        // 초기에 설정이 안되어있으면 0으로 바꿔준다
        if (str == null)
            str = "0";
        return str;
    }

    /**
     * Returns APP WIFISIGNALCHECKER, which may be null; InitDynamicPreference treats null as on.
     */
    public String ReadWIFISignalCheckerConfig() {
        String path = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        String filename = "prog2.ini";
        String inifile = path + filename;

        File file = new File(inifile);

        if (!file.exists()) {
            try {
                openFileOutput(filename, Context.MODE_PRIVATE).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(file.getPath());
        // No default is substituted here.
        return AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
    }

    /**
     * Stores the rotation setting through the application and applies it to this activity right
     * away.
     */
    public void WriteAutoRotationCheckerConfig(String data) {
        mGlobApplication.WriteAutoRotationCheckerConfig(data);

        // Same mapping as onCreate: 2 portrait, 1 landscape, otherwise unspecified.
        int val = mGlobApplication.isAutoRotation();
        if (val == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (val == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Delegates to the application.
     */
    public String ReadAutoRotationCheckerConfig() {
        return mGlobApplication.ReadAutoRotationCheckerConfig();
    }

    /**
     * Returns APP SWPLAYERCHECKER, possibly null.
     */
    public String ReadSWPlayerCheckerConfig() {
        String path = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        String filename = "prog2.ini";
        String inifile = path + filename;

        File file = new File(inifile);

        if (!file.exists()) {
            try {
                openFileOutput(filename, Context.MODE_PRIVATE).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(file.getPath());
        // No default is substituted.
        String str = AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");

        return str;
    }

    /**
     * Writes APP SWPLAYERCHECKER into prog2.ini.
     */
    public void WriteSWPlayerCheckerConfig(String data) {
        String path = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
        String filename = "prog2.ini";
        String inifile = path + filename;

        File file = new File(inifile);

        if (!file.exists()) {
            try {
                openFileOutput(filename, Context.MODE_PRIVATE).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(file.getPath());

        AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", data);
        AppIniConfig.save();
    }

    /**
     * Downloads fileUrl into the app-private file named outputFile, overwriting it. Returns 0 on
     * success and -1 when the request or a write fails. The stream is fully copied and closed
     * before returning, so a caller that reads the file afterwards sees the whole download.
     */
    public int download_from_http_with_auth(String host, String fileUrl, String outputFile, int timeout,
                                            long startPos) {
        // A null stream means the request failed or returned a status other than 200.
        InputStream inputStream = get_web_auth(host, fileUrl);

        // Nothing is written on failure, so an earlier copy of the file is kept.
        if (null == inputStream) {
            return -1;
        }

        // Reads in chunks of up to 64 KiB.
        byte[] buffer = new byte[65536]; // 64k
        FileOutputStream outputStream = null;
        BufferedOutputStream bos = null;
        try {
            // MODE_PRIVATE truncates any existing file.
            outputStream = PTA_Application.getAppContext().openFileOutput(outputFile, MODE_PRIVATE);
            bos = new BufferedOutputStream(outputStream);
            int length;

            // Copies until end of stream.
            while ((length = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
        } catch (FileNotFoundException e) {
            Log.e("BlackVue", ' ' + e.getMessage());
            e.printStackTrace();
            return -1;
        } catch (IOException e) {
            Log.e("BlackVue", ' ' + e.getMessage());
            e.printStackTrace();
            return -1;
        } finally {
            // Close errors are ignored; closing the buffered stream flushes its buffered bytes to
            // the file.
            try {
                if (null != inputStream)
                    inputStream.close();
                // Closing bos also closes the underlying file stream, so the separate close
                // afterwards finds it already closed.
                if (null != bos)
                    bos.close();
                if (null != outputStream)
                    outputStream.close();
            } catch (IOException e) {
                // errors while closing are ignored
            }
        }

        // 0 only after the whole body was copied without an exception.
        return 0;
    }

    /**
     * Runs a GET with the stored credentials and returns the response body stream only for HTTP
     * 200; otherwise it returns null. The caller owns the returned stream and must close it.
     */
    private InputStream get_web_auth(String host, String rurl) {
        InputStream inputStream = null;

        // A new client for each call.
        DefaultHttpClient httpclient = new DefaultHttpClient();
        // The credentials are scoped to the given host and the session port, so they are offered
        // only when that host and port ask for authentication.
        httpclient.getCredentialsProvider().setCredentials(new AuthScope(host, mWifiPortVal),
                new UsernamePasswordCredentials(mIdStr, mPasswordStr));

        HttpResponse response = null;
        HttpGet httpget = new HttpGet(rurl);

        // The no-cache header asks any cache on the path not to serve a stored copy of the config.
        httpget.setHeader("Cache-Control", "no-cache");

        try {
            // Network and protocol errors are logged and give null.
            response = httpclient.execute(httpget);
        } catch (ClientProtocolException e) {
            Log.e("BlackVue", ' ' + e.getMessage());
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            Log.e("BlackVue", ' ' + e.getMessage());
            e.printStackTrace();
            return null;
        }

        // Any status other than 200 gives null, so error pages are never saved as config.
        if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
            Log.e("BlackVue", "http status " + response.getStatusLine().getStatusCode());
            return null;
        }

        try {
            // The body stream is returned unread.
            inputStream = response.getEntity().getContent();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // Non-null only after a 200 response.
        return inputStream;
    }

    /**
     * Shows a non-cancelable message with one button that only closes the dialog.
     */
    public void alert_ok_dialog(String str) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) blocks Back, so the cancel listener below does not run from the
        // Back key.
        builder.setMessage(str).setCancelable(false)
                .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });

        // The icon is set on the built dialog.
        AlertDialog alert = builder.create();
        alert.setIcon(R.drawable.dinfo);
        alert.show();
    }

    /**
     * The first string goes where other callers pass a title (usually ""), and the second where
     * they pass the message text.
     */
    public void showCustomDialog(String strMessage, String strButton) {
        // The last two flags are the ones other callers also pass as true, false.
        CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo,
                strMessage, strButton, true, false);
        dialog.show();
    }

    /**
     * In mode 6 with Wi-Fi or storage type 3, Back opens the save popup instead of closing. Every
     * other case uses default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mode 2 always uses default handling.
        if (mConfMode == 2) {
            return super.onKeyDown(keyCode, event);
        } else if (mConfMode == 6) {
            // SD sessions other than type 3 have no save bar and close normally on Back.
            if (((mWifiIpStr == null)) && (mStorageType != 3)) {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        // Only Back is intercepted; other keys keep default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showSaveOrCancelPopup();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * For a Wi-Fi 900XJ session that still holds the manager, calls enterSetting(false) on the UI
     * thread before finishing. Every path, including timeouts and protocol errors, ends in
     * super.finish() exactly once.
     */
    @Override
    public void finish() {
        // Same conditions as when the manager was obtained in onCreate.
        if (mWifiIpStr != null && (mFWModelName != null) && (mFWConfVersionName != null)) {

            if (mCommuManager != null) {
                int ret = -1;
                try {
                    // A blocking device call; it is skipped when an earlier success path already
                    // closed the manager and set it to null.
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

                // A negative result still finishes.
                if (ret < 0) {
                    super.finish();
                    return;
                }
            }

        }

        // Reached when no manager is held or the call succeeded.
        super.finish();
    }

    /**
     * Unregisters this listener from the preference screen's shared preferences before
     * destruction.
     */
    @Override
    protected void onDestroy() {

        // The screen can be null when onCreate finished early, for example when the version file
        // was missing.
        if (getPreferenceScreen() != null)
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

        super.onDestroy();
    }

    /**
     * Cancels a running upload on any pause, including a screen-off or a configuration change.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // cancel(true) may interrupt the worker; onCancelled sets the task's flag so it posts no
        // result.
        if (mUploadAsyncTask != null)
            mUploadAsyncTask.cancel(true);
    }

    /**
     * No work on resume; the state built in onCreate is reused.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Called by the communication manager, possibly off the UI thread. Types 1000 to 1005 become
     * CommuStateChanged and types 2, 3, 4, 5 and 10 become CommuStreamError; all other types are
     * dropped.
     */
    @Override
    public void onExternalDataChanged(int type, int param1, int param2) {

        // the event is passed to the UI thread through uiHandler
        switch (type) {
            // The handler takes no action for this group.
            case 1000:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005: {
                Message msg = uiHandler.obtainMessage();

                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStateChanged");
                bundle.putInt("mode", type);
                msg.setData(bundle);

                uiHandler.sendMessage(msg);
                break;
            }
            // This group ends the activity with result 8012 through uiHandler.
            case 2:
            case 3:
            case 4:
            case 5:
            case 10: {
                Message msg = uiHandler.obtainMessage();

                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", type);
                msg.setData(bundle);

                uiHandler.sendMessage(msg);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Writes time settings into Tab1 at save time and always saves the INI. Manual mode builds a
     * twelve-digit SetTime from the picked parts, filling any gap from the current clock. GPS mode
     * writes GpsSync "1" and rewrites zone or DST only when they changed or the loaded mode was
     * manual. With neither mode checked, TimeSet becomes "0".
     */
    private void saveSetTimeInfo() {
        String setTime = "";

        // Manual time branch.
        if (mManualTimeSettingEnableCheckBox.isChecked() == true) {
            boolean gpsdata_supported = false;
            // True when the file loaded in GPS mode, so switching to manual must be written even
            // if nothing was picked.
            gpsdata_supported = (mGpsSync.compareTo("1") == 0) ? true
                    : false;

            // The current clock supplies any part the user did not pick; month gets +1 because
            // Calendar months are 0-based.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int mon = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);

            if ((mIsSetDate == false) && (mIsSetTime == false)) // 세팅된 시간이 없는 경우
            {
                // Nothing picked: SetTime is the current local time as twelve digits.
                setTime = String.format("%04d%02d%02d%02d%02d", year, mon + 1,
                        day, hour, min);
            } else if ((mIsSetDate == true) && (mIsSetTime == false)) // 날짜설정 체크인 경우
            {
                // A picked date followed by the current hour and minute.
                setTime += mSetDateStr;
                setTime += String.format("%02d%02d", hour, min);
            } else if ((mIsSetDate == false) && (mIsSetTime == true)) // 시간설정 체크인경우
            {
                setTime += String.format("%04d%02d%02d", year, mon + 1, day);
                setTime += mSetTimeStr;
            } else if ((mIsSetDate == true) && (mIsSetTime == true)) // 둘다 설정되어있는 경우
            {
                setTime += mSetDateStr;
                setTime += mSetTimeStr;
            }

            // With nothing picked and the file already in manual mode, nothing is written, so the
            // device keeps its time.
            if ((mIsSetDate == true) || (mIsSetTime == true)
                    || (gpsdata_supported == true)) {
                // 설정 변경 사항이 있으면 필수로 갖게 되는 정보들
                iniConfig.setStringProperty("Tab1", "TimeSet", "1");
                iniConfig.setStringProperty("Tab1", "SetTime", setTime);
                iniConfig.setStringProperty("Tab1", "GpsSync", "0");
            }

        } else {
            // GPS branch; unchecked on both sides is possible only outside the exclusive toggling.
            if (mGMTSettingEnableCheckBox.isChecked() == true) {
                boolean gpsdata_supported = false;
                // True when the file loaded in manual mode, so zone and DST are forced out with
                // the mode switch.
                gpsdata_supported = (mGpsSync.compareTo("0") == 0) ? true
                        : false;

                // GpsSync is always written as "1" here.
                iniConfig.setStringProperty("Tab1", "GpsSync", "1");

                // The list's current value and its index are compared with the loaded index.
                String Str = TimeZoneOffsetList.getValue();
                int TimeZoneSelect = TimeZoneOffsetList.findIndexOfValue(Str);

                // Example: loaded index 5, still 5, loaded in GPS mode, so TimeZone is not
                // rewritten.
                if ((mSelectedTimeZone != TimeZoneSelect)
                        || (gpsdata_supported == true)) {
                    iniConfig.setStringProperty("Tab1", "TimeZone", Str);
                    iniConfig.setStringProperty("Tab1", "TimeSet", "1");
                }

                // DST is written only when it differs from the loaded state or the mode switched.
                boolean DaylightValue = DaylightCheckBox.isChecked();

                // Each rewrite also sets TimeSet to "1".
                if ((DaylightValue != mDaylightChecked)
                        || (gpsdata_supported == true)) {
                    String DaylightSavingValue = DaylightValue ? "1" : "0";
                    iniConfig.setStringProperty("Tab1", "Daylight", DaylightSavingValue);
                    iniConfig.setStringProperty("Tab1", "TimeSet", "1");
                }
            } else {
                // Neither mode selected: TimeSet "0".
                iniConfig.setStringProperty("Tab1", "TimeSet", "0");
            }
        }
        // Saves in every branch, so the upload or the local save that follows sees these values.
        iniConfig.save();
    }

    /**
     * Enables or disables the LED colour, LTE and Wi-Fi rows together; the record-status LED row
     * is never touched.
     */
    private void setJapanMode(boolean isJapanMode) {
        if(isJapanMode) {
            LEDNormalModeColorCheckBox.setEnabled(false);
            LEDParkingModeColorCheckBox.setEnabled(false);
            // LEDRearCheckBox exists only with a rear camera, so it is guarded the same way as
            // when it was built.
            if(ENABLE_REAR_CAMERA_FEATURE != 0)
                LEDRearCheckBox.setEnabled(false);
            LEDLTECheckBox.setEnabled(false);
            LEDWifiCheckBox.setEnabled(false);
        } else {
            LEDNormalModeColorCheckBox.setEnabled(true);
            LEDParkingModeColorCheckBox.setEnabled(true);
            if(ENABLE_REAR_CAMERA_FEATURE != 0)
                LEDRearCheckBox.setEnabled(true);
            LEDLTECheckBox.setEnabled(true);
            LEDWifiCheckBox.setEnabled(true);
        }
    }

    /**
     * Uploads the version file if it changed, then the config, then tells the device to save its
     * settings. Results are reported to uiHander, whose handler ends the activity.
     */
    private class UploadAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        /**
         * Set in onCancelled and checked once, after both uploads have run.
         */
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private boolean mIsLoginRequired = false;
        private boolean mFileListSuccess = false;

        public boolean isFileListFinished() {
            return mFileListSuccess;
        }

        /**
         * Cancellation also removes the progress display.
         */
        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            PTA_Application.destroyCustomProgress();
        }
        /**
         * Removes the progress display after doInBackground finishes.
         */
        @Override
        protected void onPostExecute(Void result) {
            PTA_Application.destroyCustomProgress();
            super.onPostExecute(result);
        }

        /**
         * Shows the shared progress display while uploading.
         */
        @Override
        protected void onPreExecute() {

            PTA_Application.createCustomProgress(ConfigurationCLOUD_900XJActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));

            super.onPreExecute();
        }

        /**
         * Runs the uploads on the worker thread and posts exactly one message, unless the task was
         * cancelled.
         */
        @Override
        protected Void doInBackground(Void... params) {
            int result = 0;
            // The version file is sent only after a language change.
            if (mIsChangeVersionFile) {
                result = upload_blackvue_version();
            }

            // The config upload runs only when the version upload succeeded or was skipped.
            if (result >= 0) {
                result = upload_blackvue_config();
            }

            // A cancelled task posts nothing, so the activity stays open.
            if (cancel_oper.getBoolean()) {
                return null;
            }

            // Either upload failing posts UploadFail.
            if (result < 0) {
                //upload fail
                Message msg = uiHander.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "UploadFail");
                msg.setData(bundle);
                uiHander.sendMessage(msg);
            } else {

                // Waits one second before asking the device to save; errors from saveSetting are
                // logged and still count as success.
                if (mCommuManager != null) {

                    try {
                        // Sleeps on the worker thread.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    try {
                        // Asks the device to apply the uploaded files.
                        mCommuManager.saveSetting();
                    } catch (CommuTimeoutException e) {
                    e.printStackTrace();
                    } catch (CommuInvalidProtocolException e) {
                        e.printStackTrace();
                    }
                }

                //upload success
                Message msg = uiHander.obtainMessage();
                // Success is posted whether or not a manager was present.
                Bundle bundle = new Bundle();
                bundle.putString("type", "UploadSuccess");
                msg.setData(bundle);
                uiHander.sendMessage(msg);
            }
            return null;
        }
    }

    /**
     * Downloads config.ini from the device into net_config.ini and hands the result to
     * initMainConfiguration on the UI thread.
     */
    private class httpGetAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        /**
         * Set by setUrl before execute.
         */
        private String strUrl = "";
        private int httpResult = -1;

        public void setUrl(String url) {
            strUrl = url;
        }

        /**
         * When cancelled, onPostExecute does not run, so the screen is not rebuilt.
         */
        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
        }
        /**
         * Runs on the UI thread after the download; -1 makes initMainConfiguration show an error
         * and finish.
         */
        @Override
        protected void onPostExecute(Void result) {
            initMainConfiguration(httpResult);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        /**
         * A blocking download on the worker thread.
         */
        @Override
        protected Void doInBackground(Void... params) {

            // The file name must match mNetConfigIniPath's file name.
            httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1);

            return null;
        }
    }

    /**
     * Asks the device to set its time. On success it closes the manager and posts AutoSyncSuccess;
     * on a failed result it posts AutoSyncFail; on timeout or protocol errors it posts
     * CommuStreamError with mode 5, which finishes with 8012.
     */
    private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);

        /**
         * Dismisses the progress dialog if it is still showing.
         */
        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);

            try {
                if ( dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
            }
        }
        /**
         * The dialog may already have been dismissed and set to null in doInBackground.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                if ( dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
            }
            super.onPostExecute(result);
        }

        /**
         * Shows an indeterminate, non-cancelable progress dialog.
         */
        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ConfigurationCLOUD_900XJActMain.this);
            dialog.setTitle(getString(R.string.in_processing));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        /**
         * Every exit path tries to dismiss the dialog, each time guarded by a null check and a
         * catch.
         */
        @SuppressWarnings("deprecation")
        @Override
        protected Void doInBackground(Void... params) {
            try {
                int result = -1;
                // Without a manager the result stays -1 and AutoSyncFail is posted.
                if(mCommuManager != null)
                    result = mCommuManager.setTime();

                // Success closes the manager first, so later code sees it as null.
                if(result >= 0) {
                    if (mCommuManager != null) {
                        try {
                            // A timeout on close is only logged.
                            mCommuManager.close();
                            mCommuManager = null;
                        } catch (CommuTimeoutException e) {
                            e.printStackTrace();
                        }
                    }

                    Message msg = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "AutoSyncSuccess");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                } else {
                    // A failed result posts AutoSyncFail.
                    Message msg = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "AutoSyncFail");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }
            } catch (CommuTimeoutException e) {
                    // A timeout posts CommuStreamError with mode 5 and returns.
                    e.printStackTrace();
                try {
                    if ( dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception ex) {
                }

                // The handler finishes the activity with 8012.
                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
                return null;
                } catch (CommuInvalidProtocolException e) {
                e.printStackTrace();
                try {
                    if ( dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception en) {
                    }

                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }
            // The dialog is dismissed in the background as well as in onPostExecute.
            try {
                if ( dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception ex) {
            }
            return null;
        }
    }

    /**
     * Sets the device language through the communication manager and reports
     * LanguageChangeSuccess, LanguageChangeFail or CommuStreamError to uiHandler, in the same way
     * the auto-sync task reports.
     */
    private class LanguageAsyncTask extends AsyncTask<Void, String, Void> {

        private ProgressDialog dialog;

        private MutableBoolean cancel_oper = new MutableBoolean(false);
        /**
         * Must be set through setLanguage before execute.
         */
        private String strLanguage = "";

        /**
         * Stores the language to send.
         */
        public void setLanguage(String language) {
            strLanguage = language;
        }

        /**
         * Dismisses the progress dialog if it is still showing.
         */
        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);

            try {
                if ( dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
            }
        }
        @Override
        protected void onPostExecute(Void result) {
            try {
                if ( dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
            }
            super.onPostExecute(result);
        }

        /**
         * Shows an indeterminate, non-cancelable progress dialog.
         */
        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ConfigurationCLOUD_900XJActMain.this);
            dialog.setTitle(getString(R.string.in_processing));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        /**
         * Every exit path tries to dismiss the dialog.
         */
        @SuppressWarnings("deprecation")
        @Override
        protected Void doInBackground(Void... params) {
            try {
                int result = -1;
                // Without a manager the result stays -1 and LanguageChangeFail is posted.
                if (mCommuManager != null)
                    result = mCommuManager.setLanguage(strLanguage);

                // Success closes the manager before posting.
                if (result >= 0) {
                    if (mCommuManager != null) {
                        try {
                            mCommuManager.close();
                            mCommuManager = null;
                        } catch (CommuTimeoutException e) {
                            e.printStackTrace();
                        }
                    }

                    Message msg = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "LanguageChangeSuccess");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                } else {
                    // A failed result posts LanguageChangeFail.
                    Message msg = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "LanguageChangeFail");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }
            } catch (CommuTimeoutException e) {
                e.printStackTrace();
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception ex) {
                }

                // A timeout posts CommuStreamError with mode 5 and returns.
                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
                return null;
            } catch (CommuInvalidProtocolException e) {
                e.printStackTrace();
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception em) {
                }

                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }
            // Final dismissal attempt on the worker thread.
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception ex) {
            }
            return null;
        }
    }

    /**
     * Required by DialogInterface.OnClickListener.
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {

    }

    /**
     * Required by View.OnClickListener.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Back-key prompt: Save runs the same branches as the save button and Cancel the same as the
     * cancel button. The dialog is cancelable, so dismissing it keeps the activity open.
     */
    private void showSaveOrCancelPopup() {
        // The save action.
        View.OnClickListener onClickOk = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Writes the time fields before saving or uploading.
                saveSetTimeInfo();
                if (mWifiIpStr != null) {
                    iniVersion.save();
                    mUploadAsyncTask = new UploadAsyncTask();
                    mUploadAsyncTask.execute();
                } else {
                    if(mStorageType == 3) {
                        iniVersion.save();     //버전파일저장
                        Intent info = new Intent();
                        info.putExtra("CHANGE_VERSION_FILE" ,mIsChangeVersionFile);
                        ConfigurationCLOUD_900XJActMain.this.setResult(3004, info);
                        finish();
                    } else {
                        iniConfig.save();
                        finish();
                    }
                }
            }
        };

        // The cancel action: result 200000 when mGotoFileListBack is true, then finish; edits
        // already saved to the local INI remain.
        View.OnClickListener onClickCancel = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without the flag the activity finishes with its default result.
                if(mGotoFileListBack){
                    Intent info = new Intent();
                    ConfigurationCLOUD_900XJActMain.this.setResult(200000, info);
                }
                finish();
            }
        };

        // The prompt text.
        String message = getString(R.string.save_changes);
        CustomDialog mClearCardCheckDialog = new CustomDialog(
                ConfigurationCLOUD_900XJActMain.this,
                0, "", message,
                onClickOk, onClickCancel);

        // Button labels: save settings and no.
        mClearCardCheckDialog.setButtonText(getString(R.string.save_settings),
                getString(R.string.str_no));
        // Cancelable, so touching outside or pressing Back closes only the dialog.
        mClearCardCheckDialog.setCancelable(true);
        mClearCardCheckDialog.show();
    }

    /**
     * Categories that UpdateSummary switches on. Many have no case there and fall into the default
     * branch, which does nothing.
     */
    enum ENUM_INI_CATEGORY {
        /**
         * The first four values name app-side settings, which UpdateSummary does not handle apart
         * from the Wi-Fi signal one.
         */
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

        E_BATTERY_PROTECTION,
        E_BATTERY_PROTECTION_TIMER,
        E_BATTERY_PROTECTION_VOLTAGE,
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
        E_PSensor_Setting
    };
}
