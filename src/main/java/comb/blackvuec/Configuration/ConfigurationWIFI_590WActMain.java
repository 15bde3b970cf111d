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
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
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
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.CustomPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;
import java.util.Calendar;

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
    public static String MODEL_NAME = "590W2";

    /**
     * These feature switches are static fields, so a change made through one instance applies to
     * every instance of this class in the process until it is changed again.
     */
    public static boolean ENABLE_SPEED_ALERT_FEATURE = true;
    public static boolean ENABLE_USER_INFO_FEATURE = true;
    /**
     * The two model strings differ only in the last character, which presumably tells the
     * two-channel and one-channel variants apart.
     */
    private final String mModel_2CH = "590W2";
    private final String mModel_1CH = "590W1";


    public static boolean ENABLE_TIMESYNC = false;

    public static boolean ENABLE_LANGUAGE = false;

    public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;

	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;

    public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE = true;

    public static boolean ENABLE_FRONT_CAMERA_ROTATION = false;

    public static boolean ENABLE_REAR_CAMERA_FEATURE = false;

    public static boolean ENABLE_RECORDTIME_INTEGRATED = false;

    public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;

    public static boolean ENABLE_PARKING_VOICE_EVENT = true;




    private PTA_Application mGlobApplication;
    private INIFile AppIniConfig;

    private String[] PreferenceTextArray = null;
    private String insensitive_str = null, sensitive_str = null;
    private String bright_str = null, normal_str = null;
    private String quieter_str = null, louder_str = null;

    /**
     * Connection parameters for the camera: port, IP, credentials and MAC, held as plain fields
     * for the life of the activity.
     */
    private int mWifiPortVal;
    private String mWifiIpStr;
    private String mIdStr;
    private String mPasswordStr;
    private String mMacStr;
    private String mDefaultExternalRootPath;
    private String mFWVersionName;
    private String mFWModelName;
    private String mFWOptionName;
    private String mFWConfVersionName;
    private int mStorageType;
    private CommuManager mCommuManager;
    private int mConfMode;
    /**
     * Paths for the config and version INI files, with separate network and SD copies of each.
     * iniConfig and iniVersion hold the parsed objects.
     */
    private String mNetConfigIniPath;
    private String mSDConfigIniPath;
    private String mNetVersionIniPath;
    private String mSDVersionIniPath;

    private UploadAsyncTask mUploadAsyncTask	= null;
    private boolean mGotoFileListBack = false;

    private CustomListPreference TimeZoneList = null;

    /**
     * Starts at -1, which is not a valid list index, so it can be told apart from any real
     * selection.
     */
    private int mSelectedTimeZone = -1;
    private String mGpsSync = "";
    private boolean mDaylightChecked = false;


    private CheckBoxPreference ProfileTypeCheckBox = null;

    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;

    private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
    private CustomPreference mDateSettingPreferene = null;
    private CustomPreference mTimeSettingPreferene = null;

    private CheckBoxPreference mGMTSettingEnableCheckBox = null;
    private CustomListPreference TimeZoneOffsetList = null;
    private CheckBoxPreference DaylightCheckBox = null;

    private CustomListPreference ImageSettingList = null;

    private CustomListPreference VideoQualityList = null;

    private CheckBoxPreference NightVisionCheckBox = null;
    private SeekBarPreference BrightnessSeekBar = null;
    private SeekBarPreference BrightnessSeekBar_Rear = null;

    private CheckBoxPreference NormalRecordCheckBox = null;
    private CheckBoxPreference AutoParkingCheckBox = null;
    private CheckBoxPreference VoiceRecordCheckBox = null;
    private CheckBoxPreference DateDisplayCheckBox = null;
    private CustomListPreference SpeedUnitList = null;

    private CustomListPreference NormalRecordTimeList = null;
    private CheckBoxPreference FrontCameraRotateRecordCheckBox = null;
    private CheckBoxPreference RearCameraRotateRecordCheckBox = null;

    private CheckBoxPreference LEDNormalModeColorCheckBox = null;
    private CheckBoxPreference LEDParkingModeColorCheckBox = null;

    private CheckBoxPreference LEDRearCheckBox = null;


    private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
    private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
    private SeekBarPreference NormalGSensorFrontBackSeekBar = null;

    private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
    private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
    private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;

    private SeekBarPreference MotionDetectionSeekBar = null;

    private CheckBoxPreference LEDRecordStateCheckBox = null;


    private CheckBoxPreference StartGuideCheckBox = null;
    private CheckBoxPreference NormalRecordStartCheckBox = null;
    private CheckBoxPreference EventRecordStartCheckBox = null;
    private CheckBoxPreference RecordModeChangeCheckBox = null;

    private CheckBoxPreference FinishGuideCheckBox = null;

    private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
    private CheckBoxPreference ParkingEventVoiceCheckBox = null;

    private SeekBarPreference VolumeSeekBar = null;

    private CheckBoxPreference mScheduleRebootCheckBox = null;
    private CustomListPreference mScheduleRebootTimeList = null;

    private SpeedAlertPreference SpeedAlertDialog = null;
    private UserInfoDialog mUserInfoDialog = null;

    private AuthConfigurationPreference mAPAuthConfiguration = null;

    private CheckBoxPreference OnWifiSleepModeCheckBox = null;

    private INIFile iniConfig = null;
    private INIFile iniVersion = null;

    /**
     * Set to true on every handler path below that finishes the activity, just before finish() is
     * called.
     */
    private boolean doGlobalCancel = false;
    private CustomListPreference LanguageList = null;
    private boolean mIsChangeVersionFile = false;


    /**
     * mSetDateStr holds eight digits "yyyyMMdd" and mSetTimeStr holds four digits "HHmm". The two
     * flags record whether each has been filled, so whichever picker is used first also fills the
     * other from the current clock.
     */
    private String mSetDateStr = "";
    private String mSetTimeStr = "";
    private boolean mIsSetTime = false;
    private boolean mIsSetDate = false;

    // Handles the result of uploading the configuration to the device.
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

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        // Does not call super. It applies resid with force set to true, so the style's attributes
        // overwrite any the theme already holds.
        theme.applyStyle(resid, true);
    }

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
}
