package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;
import comb.android.etc.INIFile;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.gui.CustomDialog;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CodecTypeSelectPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.CustomPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
import comb.gui.preference.RearCameraParkingModePreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;
import java.util.Calendar;

/**
 * Settings screen for the 900XJ model. It listens for clicks, dialog buttons, shared preference
 * changes and externally changed data from CommuManager.
 */
public class ConfigurationCLOUD_900XJActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
  private static final String TAG = ConfigurationCLOUD_900XJActMain.class.getSimpleName();

  /**
   * Holds the same value as mModel_2CH. It is public, static and mutable, so any change is seen by
   * every instance.
   */
  public static String MODEL_NAME = "900XJ2";
  public static boolean ENABLE_SPEED_ALERT_FEATURE = true;
  public static boolean ENABLE_USER_INFO_FEATURE = true;
  public static boolean ENABLE_TIMESYNC = false;
  public static boolean ENABLE_LANGUAGE = false;
  public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;

  public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
  public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
  public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE = true;


  public static int ENABLE_REAR_CAMERA_FEATURE = 0;

  public static boolean ENABLE_PSENSOR_FEATURE = true;
  public static boolean ENABLE_RECORDTIME_INTEGRATED = false;
  public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;
  public static boolean ENABLE_PARKING_VOICE_EVENT = true;

  private PTA_Application mGlobApplication;
  private CommuManager mCommuManager;
  private int mStorageType;
  private String mIdStr, mPasswordStr;
  private String mDefaultExternalRootPath, mSDConfigIniPath, mNetConfigIniPath;
  private INIFile AppIniConfig;
  private int  mWifiPortVal;
  private String mWifiIpStr, mMacStr;
  private String insensitive_str = null;
  private String sensitive_str = null;
  private String bright_str = null;
  private String normal_str = null;
  private String quieter_str = null;
  private String louder_str = null;
  private String mSDVersionIniPath, mNetVersionIniPath;
  private String mFWModelName, mFWOptionName, mFWVersionName;
  private String mFWConfVersionName;
  private String[] PreferenceTextArray;
  private UploadAsyncTask mUploadAsyncTask = null;
  private boolean mGotoFileListBack = false;
  private int mSelectedTimeZone = -1;
  private String mGpsSync = "";
  private boolean mDaylightChecked = false;
  private int mConfMode;

  private CheckBoxPreference ProfileTypeCheckBox = null;
  private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
  private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
  private CustomPreference mDateSettingPreferene = null;
  private CustomPreference mTimeSettingPreferene = null;
  private CheckBoxPreference mGMTSettingEnableCheckBox = null;
  private CustomListPreference TimeZoneOffsetList = null;
  private CheckBoxPreference DaylightCheckBox = null;
  private CustomListPreference ImageSettingList = null;
  private CodecTypeSelectPreference CodecTypeSelectDialog = null;
  private CustomListPreference VideoQualityList = null;
  private CustomListPreference EnhancedNightVisionList = null;
  private CheckBoxPreference HDRCheckBox = null;
  private SeekBarPreference BrightnessSeekBar = null;
  private SeekBarPreference BrightnessSeekBar_Rear = null;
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
  private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
  private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
  private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
  private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
  private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
  private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
  private SeekBarPreference MotionDetectionSeekBar = null;
  private MotionDetectionRegionPreference MotionRegionPreference = null;
  private CheckBoxPreference LEDRecordStateCheckBox = null;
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
  private SpeedAlertPreference SpeedAlertDialog = null;
  private CheckBoxPreference mBatteryProtectionCheckBox = null;
  private CustomListPreference mBatteryProtectionCutOffTimeList = null;
  private CustomListPreference mBatteryProtectionCutOffVoltageList = null;
  private UserInfoDialog mUserInfoDialog = null;
  private AuthConfigurationPreference mAPAuthConfiguration = null;
  private CheckBoxPreference OnStartCheckBox = null;
  private CheckBoxPreference OnWifiSleepModeCheckBox = null;
  private CustomListPreference WifiBandSelectList = null;
  private CheckBoxPreference OnCloudServiceCheckBox = null;
  private CloudAPAuthConfigurationPreference mCloudAPAuthConfiguration = null;
  private CheckBoxPreference AlarmManualCheckBox = null;
  private CheckBoxPreference AlarmParkingCheckBox = null;
  private CheckBoxPreference AlarmParkEventCheckBox = null;
  private CheckBoxPreference AlarmEventCheckBox = null;
  private CheckBoxPreference AlarmSpeedCheckBox = null;
  private CheckBoxPreference AlarmParkInOutCheckBox = null;
  private CheckBoxPreference AlarmLowVoltageWarningCheckBox = null;
  private CheckBoxPreference AlarmHighTemperatrueCheckBox = null;
  private INIFile iniConfig = null;
  private INIFile iniVersion = null;
  private boolean doGlobalCancel = false;
  private CustomListPreference LanguageList = null;

  private boolean ENABLE_HIGH_TEMPERATURE_ALARM = false;
  private boolean ENABLE_EVENT_AUTO_UPLOAD = false;
  private boolean ENABLE_WIFI_BAND_SELECT = false;
  private boolean ENABLE_PARKING_TIME_LAPSE = false;
  private boolean ENABLE_MOTION_DETECTION_REGION = false;
  private boolean ENABLE_REAR_CAMERA_PARKING_MODE = false;
  private boolean ENABLE_LANGUAGE_ADDED = false;
  private boolean ENABLE_CLOUD_AP_AUTH_CONFIGURATION = true;
  private boolean ENABLE_WIFI_AUTO_TURN_ON = false;


  /**
   * Starts false; it stays false unless other code in this class sets it.
   */
  private boolean mIsChangeVersionFile = false;

  /**
   * Filled in the compact forms yyyyMMdd and HHmm, separate from the dashed and colon forms shown
   * in the summaries.
   */
  private String mSetDateStr = "";
  private String mSetTimeStr = "";

  private boolean mIsSetTime = false;
  private boolean mIsSetDate = false;



  /**
   * The two model strings differ only in the last character, which separates the 2CH and 1CH
   * variants.
   */
  private final String mModel_2CH = "900XJ2";
  private final String mModel_1CH = "900XJ1";

  private boolean mIsUHDMode = false;
  private boolean mIsH264CodecMode = false;
  private boolean mIsSpecialMode = false;
  private boolean mIsOnline = true;

  final Handler uiHander;
  final Handler uiHandler;
  private DatePickerDialog.OnDateSetListener dateSetlistener;
  private TimePickerDialog.OnTimeSetListener timeSetlistener;

  public ConfigurationCLOUD_900XJActMain() {
    // handles the result of the configuration upload
    uiHander = new Handler() {
      @Override
      public void handleMessage(Message message) {
        super.handleMessage(message);
        // Only "UploadSuccess" and "UploadFail" are acted on; any other non-null type does
        // nothing.
        String type = message.getData().getString("type");
        if (type.compareTo("UploadSuccess") == 0) {
          if (mCommuManager != null) {
            // Detaches this activity as the external data listener before closing, so no change
            // callbacks reach it while the connection is torn down.
            mCommuManager.setOnExternalDataChangeListener(null);
            try {
              // Waits one second before closing the connection. The handler runs on the thread it
              // was created on, so that thread is held for the whole second.
              Thread.sleep(1000L);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
            try {
              mCommuManager.close();
              // The field is cleared only when close succeeds; after a CommuTimeoutException it
              // still holds the manager.
              mCommuManager = null;
            } catch (CommuTimeoutException e) {
              e.printStackTrace();
            }
          }
          // Both upload outcomes end the activity with result 8011 and set doGlobalCancel before
          // finish().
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
          CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_900XJActMain.this, R.drawable.dinfo, "", msg, onOk, false);
          // The failure dialog cannot be cancelled, so OK is the only way out, and OK always
          // finishes the activity.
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
        // "CommuStateChanged" and messages without a type fall through here with no action.
        if (type == null || type.compareTo("CommuStateChanged") != 0) {
          if (type != null && type.compareTo("CommuStreamError") == 0) {
            Intent intent = new Intent();
            // A stream error ends the screen at once with result 8012 and shows no dialog.
            setResult(8012, intent);
            doGlobalCancel = true;
            finish();
            return;
          }
          if (type != null && type.compareTo("AutoSyncSuccess") == 0) {
            if (mCommuManager != null) {
              // Stops external data callbacks before the reboot notice; unlike the upload path,
              // the connection is not closed here.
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
            // Not cancelable, so the user must press OK to reach the reboot notice that finishes
            // the activity.
            CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_900XJActMain.this, R.drawable.dinfo, "", msg, onOk, false);
            dialog.setCancelable(false);
            dialog.show();
          } else if (type != null && type.compareTo("AutoSyncFail") == 0) {
            String msg = getString(R.string.failed_to_auto_sync);
            // Auto sync failure only informs the user and leaves the screen open.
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
                    // Language change success returns result 100 and leaves doGlobalCancel unset,
                    // unlike the other exit paths that return 8011 or 8012.
                    setResult(100, intent);
                    finish();
                  }
                }).show();
          } else if (type != null && type.compareTo("LanguageChangeFail") == 0) {
            String msg = getString(R.string.failed_to_language_change);
            // On language change failure the activity stays open; the dialog only dismisses
            // itself.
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
        // DatePicker months are zero-based, so 0 becomes "01". For example, year 2000, month 0 and
        // day 5 give mSetDateStr "20000105" and the summary "2000-01-05".
        int displayMonth = month + 1;
        mSetDateStr = String.format("%04d%02d%02d", year, displayMonth, day);
        mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, displayMonth, day));
        // Once either picker has been used, both flags are true and both strings are filled.
        // Neither flag is reset to false in this class.
        if (!mIsSetTime) {
          Calendar now = Calendar.getInstance();
          int hour = now.get(Calendar.HOUR_OF_DAY);
          int minute = now.get(Calendar.MINUTE);
          mIsSetTime = true;
          // HOUR_OF_DAY is 0–23, so the string is 24-hour HHmm. For example, 9:05 gives "0905" and
          // "09:05".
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
        if (!mIsSetDate) {
          Calendar now = Calendar.getInstance();
          int year = now.get(Calendar.YEAR);
          int month = now.get(Calendar.MONTH);
          int day = now.get(Calendar.DAY_OF_MONTH);
          mIsSetDate = true;
          // Calendar.MONTH is zero-based too, so the same +1 keeps this string in the yyyyMMdd
          // form the picker path produces.
          int displayMonth = month + 1;
          mSetDateStr = String.format("%04d%02d%02d", year, displayMonth, day);
          mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, displayMonth, day));
        }
      }
    };
  }

  @Override
  protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
    // setting an overlay style
    theme.applyStyle(resid, true);
  }



}
