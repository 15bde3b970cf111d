package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.CustomPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;
import java.util.Calendar;

/**
 * Settings screen for the 750G cloud model. It handles view and dialog clicks and preference
 * changes, and is registered for external data changes from the CommuManager link. It reports how
 * it closed through setResult codes: 8011 or 8012 when the connection is abandoned, 200000 after a
 * plain save, and 100 after a language change.
 */
public class ConfigurationCLOUD_750GActMain extends AppCompatPreferenceActivity
    implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	static final private String TAG = ConfigurationCLOUD_750GActMain.class.getSimpleName();

    /**
     * Matches mModel_2CH. These static flags are shared by every instance, so changing one affects
     * later screens as well.
     */
    static public String MODEL_NAME = "750G2";

    static public boolean ENABLE_SPEED_ALERT_FEATURE = true;
    static public boolean ENABLE_USER_INFO_FEATURE = true;
    static public boolean ENABLE_TIMESYNC = false;
    static public boolean ENABLE_LANGUAGE = false;
    static public boolean ENABLE_VIDEO_QUALITY_CHANGE = false;
    static public boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
    static public boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
    static public boolean ENABLE_RECORD_UNIT_TIME_FEATURE = true;
    static public int ENABLE_REAR_CAMERA_FEATURE = 0;
    static public boolean ENABLE_PSENSOR_FEATURE = true;
    static public boolean ENABLE_RECORDTIME_INTEGRATED = false;
    static public boolean ENABLE_FORMAT_MESSAGE_SHOW = false;
    static public boolean ENABLE_PARKING_VOICE_EVENT = true;

    private INIFile AppIniConfig;
    private String mNetVersionIniPath;
    private String mSDVersionIniPath;
    private String mNetConfigIniPath;
    private String mSDConfigIniPath;
    private String mDefaultExternalRootPath;
    /**
     * The two-channel and one-channel model strings differ only in their last digit.
     */
    private final String mModel_2CH = "750G2";
    private final String mModel_1CH = "750G1";
    private boolean mIsSpecialMode = false;
    private final float mExtremeMode = 1.0f;

    private String mIdStr;
    private String mPasswordStr;
    private String mWifiIpStr;
    private int mWifiPortVal;
    private int mStorageType;
    private int mConfMode;

    private String[] PreferenceTextArray;
    private String insensitive_str = null;
    private String sensitive_str = null;
    private String bright_str = null;
    private String normal_str = null;
    private String quieter_str = null;
    private String louder_str = null;
    private String mMacStr;
    private String mFWModelName, mFWVersionName, mFWOptionName, mFWConfVersionName;
    private CommuManager mCommuManager = null;

    private UploadAsyncTask mUploadAsyncTask = null;
    private boolean mGotoFileListBack = false;

    private CustomListPreference TimeZoneList = null;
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
    private CustomListPreference EnhancedNightVisionList = null;
    private SeekBarPreference BrightnessSeekBar = null;
    private SeekBarPreference BrightnessSeekBar_Rear = null;
    private CheckBoxPreference NormalRecordCheckBox = null;
    private CheckBoxPreference AutoParkingCheckBox = null;
    private CustomListPreference ParkingModeRecordingList = null;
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
    private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
    private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
    private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
    private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
    private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
    private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
    private SeekBarPreference MotionDetectionSeekBar = null;
    private MotionDetectionRegionPreference MotionRegionPreference = null;
    private CheckBoxPreference LEDNormalModeColorCheckBox, LEDParkingModeColorCheckBox, LEDRecordStateCheckBox, LEDRearCheckBox, LEDWifiCheckBox;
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

    private CheckBoxPreference mHardAccererationCheckBox = null;
    private CheckBoxPreference mHardBrakingCheckBox = null;
    private CheckBoxPreference mHardCorneringCheckBox = null;
    private CheckBoxPreference mADASCheckBox = null;
    private CustomListPreference mLDWSSpeedList = null;
    private CheckBoxPreference mFVSACheckBox = null;

    private UserInfoDialog mUserInfoDialog = null;

    private CheckBoxPreference SettingsChangedCheckBox = null;
    private CheckBoxPreference HarshBrakingAlertCheckBox = null;
    private CheckBoxPreference AccelerationAlertAlertCheckBox = null;
    private CheckBoxPreference SharpTurnAlertCheckBox = null;

    private AuthConfigurationPreference mAPAuthConfiguration = null;
    private CheckBoxPreference OnStartCheckBox = null, OnWifiSleepModeCheckBox = null, OnCloudServiceCheckBox = null;
    private CloudAPAuthConfigurationPreference mCloudAPAuthConfiguration = null;

    private CheckBoxPreference AlarmManualCheckBox = null, AlarmParkingCheckBox = null, AlarmParkEventCheckBox = null,
            AlarmEventCheckBox = null, AlarmSpeedCheckBox = null, AlarmParkInOutCheckBox = null, AlarmHighTemperatrueCheckBox = null;

    private String mFWLastUpdatedTime = "";

    private INIFile iniConfig = null;
    private INIFile iniConfigOrg = null;
    private INIFile iniVersion = null;
    private INIFile iniVersionOrg = null;

    private boolean doGlobalCancel = false;

    private CustomListPreference LanguageList = null;
    private boolean ENABLE_VIDEO_SETTING_EXTREME_MODE = false;
    private boolean ENABLE_WIFI_AUTO_TURN_ON = false;
    private boolean ENABLE_ENHANCED_NIGHT_VISION = false;
    private boolean ENABLE_FRONT_CAMERA_ROTATION = false;
    private boolean ENABLE_HIGH_TEMPERATURE_ALARM = false;
    private boolean ENABLE_EVENT_AUTO_UPLOAD = false;
    private boolean ENABLE_PARKING_TIME_LAPSE = false;
    private boolean ENABLE_MOTION_DETECTION_REGION = false;
    private boolean ENABLE_LANGUAGE_ADDED = false;
    public boolean ENABLE_PSENSOR_FEATURE_OFF = false;

    private boolean ENABLE_GPS_RECORDING_SETTING = false;
    private boolean ENABLE_SECOND_RENEWAL_FUNCTION = false;
    private boolean ENABLE_HARD_ACCELERATION_SETTINE = false;

    private boolean mIsChangeVersionFile = false;

    private String mSetDateStr = "";
    private String mSetTimeStr = "";
    private boolean mIsSetTime = false;
    private boolean mIsSetDate = false;
    private PTA_Application mGlobApplication;
    private String[] mLDWSEntryArray = null;
    private boolean mIsOnline = true;

    /**
     * Handles upload results, keyed by the "type" string in the message bundle. Only
     * "UploadSuccess" and "UploadFail" are acted on; other types are ignored.
     */
    final Handler uiHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String messageType = msg.getData().getString("type");

            // upload success, fail start
            if (messageType.compareTo("UploadSuccess") == 0) {
                // When mConfigChangeCheck is -1, 3 or 4, the device link is dropped before the
                // screen closes. Any other value keeps the connection open and finishes with
                // result 200000.
                if(mConfigChangeCheck == -1 || mConfigChangeCheck == 4 || mConfigChangeCheck == 3) {
                    if (mCommuManager != null) {
                        // Detaching the listener first stops external change callbacks from
                        // reaching this activity while the link is being closed.
                        mCommuManager.setOnExternalDataChangeListener(null);
                        // This blocks the thread the handler runs on for one second. An interrupt
                        // is ignored and the close still follows.
                        try { Thread.sleep(1000); } catch(InterruptedException ex) { }
                        try {
                            mCommuManager.close();
                            // The field is cleared only when close() returns normally. After a
                            // CommuTimeoutException the old manager stays referenced.
                            mCommuManager = null;
                        } catch (CommuTimeoutException ex) {  }
                    }
                }

                // -1 is the initial value of mConfigChangeCheck, so unless it has been changed, a
                // successful upload ends with the reboot notice.
                if(mConfigChangeCheck == -1) {
                    View.OnClickListener NetworkOKListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // The result is set and doGlobalCancel raised only after the user
                            // accepts the notice.
                            setResult(8011, intent);
                            doGlobalCancel = true;
                            finish();
                        }
                    };
                    String RebootInfoStr = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
                    new CustomDialog(ConfigurationCLOUD_750GActMain.this, R.drawable.dinfo, "", RebootInfoStr, NetworkOKListener, false).show();

                } else if(mConfigChangeCheck == 4 || mConfigChangeCheck == 3) {
                    PTA_Application.showCustomToast(ConfigurationCLOUD_750GActMain.this, getString(R.string.camera_setting_info_save_success));
                    Intent intent = new Intent();
                    setResult(8011, intent);
                    doGlobalCancel = true;
                    finish();

                } else {
                    PTA_Application.showCustomToast(ConfigurationCLOUD_750GActMain.this, getString(R.string.camera_setting_info_save_success));
                    Intent intent = new Intent();
                    // This path keeps the connection and leaves doGlobalCancel unchanged, unlike
                    // the 8011 paths.
                    setResult(200000, intent);
                    finish();
                }

            } else if (messageType.compareTo("UploadFail") == 0) {
                String uploadFailedStr = getString(R.string.wifi_fw_error);
                View.OnClickListener uploadFailListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        setResult(8011, intent);
                        doGlobalCancel = true;
                        finish();
                    }
                };
                // The dialog cannot be cancelled, so its button is the only way out, and that
                // always finishes with 8011.
                CustomDialog uploadFailWindow = new CustomDialog(ConfigurationCLOUD_750GActMain.this, R.drawable.dinfo, "", uploadFailedStr, uploadFailListener, false);
                uploadFailWindow.setCancelable(false);
                uploadFailWindow.show();

            }
        } // End Of Handler Message
    }; // End Of Handler

    /**
     * Handles connection events, keyed by "wifi_message_type" and "type". A missing key is null
     * and matches no branch.
     */
    final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String wifiMessageType = msg.getData().getString("wifi_message_type");
            if((wifiMessageType != null && wifiMessageType.compareTo("weak_signal") == 0) ||
               (wifiMessageType != null) && wifiMessageType.compareTo("no_signal_end") == 0) {
            } else {

            }

            String messageType = msg.getData().getString("type");
            if(messageType != null && messageType.compareTo("CommuStateChanged") == 0) {

            } else if(messageType != null && messageType.compareTo("CommuStreamError") == 0) {
                Intent intent = new Intent();
                // A stream error gives 8012, which separates it from the 8011 exits that follow a
                // user action.
                setResult(8012, intent);
                doGlobalCancel = true;
                finish();

            } else if(messageType != null && messageType.compareTo("AutoSyncSuccess") == 0) {
                // The listener is detached before any dialog is shown, so no later external change
                // can reach this screen during the reboot prompts.
                if(mCommuManager != null) mCommuManager.setOnExternalDataChangeListener(null);
                String FWUpdateInfoStr = getString(R.string.success_of_auto_sync);
                View.OnClickListener okShotRebootListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View.OnClickListener NetworkOKListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                setResult(8011, intent);
                                doGlobalCancel = true;
                                finish();
                            }
                        };
                        String RebootInfoStr = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
                        new CustomDialog(ConfigurationCLOUD_750GActMain.this, R.drawable.dinfo, "", RebootInfoStr, NetworkOKListener, false).show();
                    }
                };
                // There are two dialogs in sequence: the sync result, then the reboot notice,
                // whose button finishes with 8011. Because the first cannot be cancelled, the
                // second is always reached.
                CustomDialog OKShotReboot = new CustomDialog(ConfigurationCLOUD_750GActMain.this, R.drawable.dinfo, "", FWUpdateInfoStr, okShotRebootListener, false);
                OKShotReboot.setCancelable(false);
                OKShotReboot.show();

            } else if(messageType != null && messageType.compareTo("AutoSyncFail") == 0) {
                String failedToAutoSyncInfoStr = getString(R.string.failed_to_auto_sync);
                CustomDialog FailedToAutoSyncInfo = new CustomDialog(ConfigurationCLOUD_750GActMain.this, R.drawable.dinfo, "", failedToAutoSyncInfoStr, true, false);
                FailedToAutoSyncInfo.show();

            } else if(messageType != null && messageType.compareTo("LanguageChangeSuccess") == 0) {
                if(mCommuManager != null) mCommuManager.setOnExternalDataChangeListener(null);
                String FWUpdateInfoStr = getString(R.string.success_of_language_change);

                // The dialog cannot be cancelled, so "Yes" is the only way out, and it finishes
                // with result 100 without raising doGlobalCancel.
                AlertDialog.Builder AskSyncTime = new AlertDialog.Builder(ConfigurationCLOUD_750GActMain.this);
                AskSyncTime.setCancelable(false);
                AskSyncTime.setIcon(R.drawable.dinfo).setMessage(FWUpdateInfoStr).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        setResult(100, intent);
                        finish();
                    } // End Of onClick()
                }).show();

            } else if(messageType != null && messageType.compareTo("LanguageChangeFail") == 0) {
                String failedToAutoSyncInfoStr = getString(R.string.failed_to_language_change);
                AlertDialog.Builder AskSyncTime = new AlertDialog.Builder(ConfigurationCLOUD_750GActMain.this);
                // The failure dialog can be cancelled and only dismisses itself, so the screen
                // stays open.
                AskSyncTime.setIcon(R.drawable.dinfo).setMessage(failedToAutoSyncInfoStr).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    } // End Of onClick()
                }).show();
            }
        } // End Of Handler Message
    }; // End Of Handler

    /**
     * Records the picked date for the device and shows it in the summary. If no time has been
     * picked yet, the current time is filled in, so picking either one always leaves both set.
     */
    private DatePickerDialog.OnDateSetListener dateSetlistener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            mIsSetDate = true;
            // DatePicker months are zero-based, so monthOfYear 0 is written as "01". The device
            // string has no separators (yyyyMMdd); the summary uses dashes.
            mSetDateStr = String.format("%04d%02d%02d", year, monthOfYear+1, dayOfMonth);
            mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, monthOfYear+1, dayOfMonth));

            // Fill in the current time if none was picked yet
            if(!mIsSetTime) {
                Calendar now = Calendar.getInstance();
                int hourOfDay = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);
                mIsSetTime = true;
                // Hour and minute are zero-padded to four digits. For example, 9:05 becomes "0905"
                // for the device and "09:05" in the summary.
                mSetTimeStr = String.format("%02d%02d", hourOfDay, minute);
                mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hourOfDay, minute));
            }
        }
    };

    /**
     * The counterpart of dateSetlistener. The picked time always replaces any earlier one, and the
     * date is filled with today's only if none was set.
     */
    private TimePickerDialog.OnTimeSetListener timeSetlistener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            mIsSetTime = true;
            mSetTimeStr = String.format("%02d%02d", hourOfDay, minute);
            mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hourOfDay, minute));

            // Fill in the current date if none was picked yet
            if(!mIsSetDate) {
                Calendar now = Calendar.getInstance();
                int year = now.get(Calendar.YEAR);
                int monthOfYear = now.get(Calendar.MONTH);
                int dayOfMonth = now.get(Calendar.DAY_OF_MONTH);
                mIsSetDate = true;
                // Calendar.MONTH is zero-based as well, hence the +1.
                mSetDateStr = String.format("%04d%02d%02d", year, monthOfYear+1, dayOfMonth);
                mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, monthOfYear+1, dayOfMonth));
            }
        }
    };

    /**
     * Read by uiHander after an upload. The values 3, 4 and the default -1 close the device link;
     * any other value keeps it.
     */
    private int mConfigChangeCheck = -1;

}
