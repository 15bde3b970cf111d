/*
 * Presents a camera's settings file as an editable preference screen and sends the edited files
 * back to the camera. The settings INI is either downloaded over HTTP from the camera address in
 * the launching intent or read from a storage path, and the version file is loaded from disk next
 * to it. onCreate reads the intent and sets the feature flags, a builder creates only the
 * preferences those flags allow, InitDynamicPreference copies INI values into them, and
 * InitPreferenceEvent attaches listeners that write each change straight into iniConfig and save
 * it. iniConfigOrg and iniVersionOrg keep the loaded state so showSaveConfirmPopup can measure how
 * much changed before settingSave uploads. Two Handlers bring background results and connection
 * events back to the main thread as dialogs, result codes and finish().
 */
package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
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
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.CustomPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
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
import java.util.Date;
import java.util.TimeZone;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ConfigurationCLOUD_750GActMain extends AppCompatPreferenceActivity
    implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	static final private String TAG = ConfigurationCLOUD_750GActMain.class.getSimpleName();

    /**
     * Matches mModel_2CH. These static flags are shared by every instance, so changing one affects
     * later screens as well.
     */
	// Model
    static public String MODEL_NAME = "750G2";

	// Features
    static public boolean ENABLE_SPEED_ALERT_FEATURE = true;
    /**
     * The feature flags from here down are reassigned in onCreate from the model type read out of
     * the version file, before any preference is built. createFWPreferenceHierarchy,
     * InitDynamicPreference and InitPreferenceEvent each test them again, so in most places a flag
     * that keeps a preference out of the hierarchy also skips the code that fills it and the code
     * that attaches its listener. A change to one flag's meaning has to be carried through all
     * three methods.
     */
    static public boolean ENABLE_USER_INFO_FEATURE = true;
    static public boolean ENABLE_TIMESYNC = false;
    static public boolean ENABLE_LANGUAGE = false;
    static public boolean ENABLE_VIDEO_QUALITY_CHANGE = false;
    static public boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
    static public boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
    static public boolean ENABLE_RECORD_UNIT_TIME_FEATURE = true;
    /**
     * 0 means no rear camera, 1 selects a rear rotation checkbox and 2 a rear orientation list;
     * both variants read and write Tab1 RearRotate under the preference key RearRec. Any non-zero
     * value also adds the rear brightness bar, the rear LED checkbox and a rear motion region.
     * onCreate assigns 2 for the two-channel model type and 0 for the one-channel type, and leaves
     * the value as it was for any other type.
     */
    static public int ENABLE_REAR_CAMERA_FEATURE = 0;
    static public boolean ENABLE_PSENSOR_FEATURE = true;
    static public boolean ENABLE_RECORDTIME_INTEGRATED = false;
    static public boolean ENABLE_FORMAT_MESSAGE_SHOW = false;
    static public boolean ENABLE_PARKING_VOICE_EVENT = true;

    /**
     * Handle on the app's own prog2.ini in the private files directory. Each of the Read/Write
     * helpers near the end of the class replaces it with a freshly loaded INIFile, and
     * InitDynamicPreference does the same when it needs the app's speed unit, so it always holds
     * whichever file the most recent helper opened rather than a long-lived copy.
     */
    private INIFile AppIniConfig;
    /**
     * Paths of the downloaded settings file and the version file under the app's private files
     * directory. They are set only when the intent carries a camera IP; the multipart upload
     * methods send these same two files back to the camera.
     */
    private String mNetVersionIniPath;
    /**
     * Paths used when the intent carries a storage path instead of an IP: for storage type 3 the
     * files are named net_config.ini and net_version.bin directly under that path, for other types
     * Config/config.ini and Config/version.bin below it.
     */
    private String mSDVersionIniPath;
    private String mNetConfigIniPath;
    private String mSDConfigIniPath;
    private String mDefaultExternalRootPath;
    private final String mModel_2CH = "750G2";
    private final String mModel_1CH = "750G1";
    /**
     * True while the image setting selects a mode whose video quality and segment length are
     * locked. specialModeUIUpdate disables those two lists and writes mode labels into their
     * summaries, and InitDynamicPreference checks this flag so it does not overwrite those labels
     * with the stored values' summaries.
     */
    private boolean mIsSpecialMode = false;
    private final float mExtremeMode = 1.0f;

    private String mIdStr;
    private String mPasswordStr;
    private String mWifiIpStr;
    private int mWifiPortVal;
    /**
     * Storage kind from the intent. Type 3 changes which file names are read, adds the save/cancel
     * bar even without a camera IP, lets the back key ask about saving, turns time sync off and
     * makes settingSave return result 3004 with the CHANGE_VERSION_FILE extra.
     */
    private int mStorageType;
    /**
     * Screen kind from the intent: 2 builds the single app-level checkbox screen, 6 builds the
     * full camera settings screen. Any other value skips both builders, and most later steps
     * (filling values, attaching listeners, the back key) test for one of these two values before
     * doing anything.
     */
    private int mConfMode;

    private String[] PreferenceTextArray;
	// Preference Object (String)
    private String insensitive_str = null;
    private String sensitive_str = null;
    private String bright_str = null;
    private String normal_str = null;
    private String quieter_str = null;
    private String louder_str = null;
    private String mMacStr;
    private String mFWModelName, mFWVersionName, mFWOptionName, mFWConfVersionName;
    /**
     * Connection shared through the application object. It is taken only for the two supported
     * model names when a config version is known; this activity registers as its external data
     * listener, calls enterSetting(false) on it in finish(), saveSetting after an upload, and
     * closes it after some successful uploads and after the auto sync and language tasks succeed.
     */
    private CommuManager mCommuManager = null;

    /**
     * Kept so onPause can cancel a running upload; it stays set after the task ends.
     */
    private UploadAsyncTask mUploadAsyncTask = null;
    /**
     * From the intent; when true, every path that leaves without saving sets result 200000 before
     * calling finish().
     */
    private boolean mGotoFileListBack = false;

    private CustomListPreference TimeZoneList = null;
    /**
     * List index of the time zone loaded from the INI, or -1 until InitDynamicPreference runs.
     * gmtTimeSettingEnable(false) puts the list back on it, and saveSetTimeInfo writes TimeZone
     * only when the current index differs from it or the mode switched from manual to GPS.
     */
    private int mSelectedTimeZone = -1;
    //	0 : manual sync   !0 : gps sync
    private String mGpsSync = "";
    /**
     * Daylight state as loaded. It restores the checkbox when GPS time is switched off and lets
     * saveSetTimeInfo write Daylight only when the user actually changed it.
     */
    private boolean mDaylightChecked = false;

    private CheckBoxPreference ProfileTypeCheckBox = null;
    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	// Preferences
    // Time - Manual
    private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
    // Time - Set Date
    private CustomPreference mDateSettingPreferene = null;
    // Time - Set Time
    private CustomPreference mTimeSettingPreferene = null;
    // Time - GMT (Sync with gps time)
    private CheckBoxPreference mGMTSettingEnableCheckBox = null;
    // Time - GMT_TimeZone
    private CustomListPreference TimeZoneOffsetList = null;
    // Daylight
    private CheckBoxPreference DaylightCheckBox = null;
    // Image Quality
    private CustomListPreference ImageSettingList = null;
    // Video Quality
    private CustomListPreference VideoQualityList = null;
    // Night Vision
    private CheckBoxPreference NightVisionCheckBox = null;
    // Enhanced Night Vision
    private CustomListPreference EnhancedNightVisionList = null;
    // Front Brightness Adjustment
    private SeekBarPreference BrightnessSeekBar = null;
    // Rear Brightness Adjustment
    private SeekBarPreference BrightnessSeekBar_Rear = null;
    // Normal Recording
    private CheckBoxPreference NormalRecordCheckBox = null;
    // Auto Parking Recording
    private CheckBoxPreference AutoParkingCheckBox = null;
    // Parking Mode Recording
    private CustomListPreference ParkingModeRecordingList = null;
    // Voice Recording
    private CheckBoxPreference VoiceRecordCheckBox = null;
    // Date Display
    private CheckBoxPreference DateDisplayCheckBox = null;
    // Speed Unit
    private CustomListPreference SpeedUnitList = null;
    // Video Segment Length
    private CustomListPreference NormalRecordTimeList = null;
    // Lock Event Files
    private CheckBoxPreference LockEventFilesCheckBox = null;
    // Overwrite Locked Event Files
    private CheckBoxPreference OverwriteLockedEventFilesCheckBox = null;
    // Front Camera Rotation
    private CheckBoxPreference FrontCameraRotateRecordCheckBox = null;
    // Rear Camera Rotation
    private CheckBoxPreference RearCameraRotateRecordCheckBox = null;
    // Rear Camera Orientation
    private CustomListPreference RearCameraRotateRecordList = null;
    // GPS Location Recording
    private BBCheckBoxPreference GPSRecordingCheckBox = null;
    // Normal G-Sensor Top-Bottom
    private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
    // Normal G-Sensor Left-Right
    private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
    // Normal G-Sensor Front-Back
    private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
    // Parking G-Sensor Top-Bottom
    private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
    // Parking G-Sensor Left-Right
    private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
    private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
    // Motion Detection
    private SeekBarPreference MotionDetectionSeekBar = null;
    // Select detection region
    private MotionDetectionRegionPreference MotionRegionPreference = null;
    // LED Normal Mode
    private CheckBoxPreference LEDNormalModeColorCheckBox, LEDParkingModeColorCheckBox, LEDRecordStateCheckBox, LEDRearCheckBox, LEDWifiCheckBox;
    // ProximitySensor
    private CustomListPreference PSensorSettingList = null;
    // Verbal Guide Start
	// Buzzer
    private CheckBoxPreference StartGuideCheckBox = null;
    // Normal Recording Start
    private CheckBoxPreference NormalRecordStartCheckBox = null;
    // Event Recording Start
    private CheckBoxPreference EventRecordStartCheckBox = null;
    // Record Mode Change
    private CheckBoxPreference RecordModeChangeCheckBox = null;
    // Verbal Guide End
    private CheckBoxPreference FinishGuideCheckBox = null;
    // Speed Alert Voice
    private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
    // Cloud Voice
    private CheckBoxPreference CloudVoiceCheckBox = null;
    // Parking Event Voice
    private CheckBoxPreference ParkingEventVoiceCheckBox = null;
    // Volume
    private SeekBarPreference VolumeSeekBar = null;
    // Scheduled Reboot
	// Etc
    private CheckBoxPreference mScheduleRebootCheckBox = null;
    // Scheduled Reboot Time
    private CustomListPreference mScheduleRebootTimeList = null;
    // Speed Alert Dialog
    private SpeedAlertPreference SpeedAlertDialog = null;

    // acceleration
    private CheckBoxPreference mHardAccererationCheckBox = null;
    // Harsh Braking
    private CheckBoxPreference mHardBrakingCheckBox = null;
    // Harsh Cornering
    private CheckBoxPreference mHardCorneringCheckBox = null;
    // ADAS
    private CheckBoxPreference mADASCheckBox = null;
    // LDWS
    private CustomListPreference mLDWSSpeedList = null;
    // FVSA
    private CheckBoxPreference mFVSACheckBox = null;

    private UserInfoDialog mUserInfoDialog = null;

	// Second Renewal Settings
    private CheckBoxPreference SettingsChangedCheckBox = null;
    private CheckBoxPreference HarshBrakingAlertCheckBox = null;
    private CheckBoxPreference AccelerationAlertAlertCheckBox = null;
    private CheckBoxPreference SharpTurnAlertCheckBox = null;

	// WiFi
    private AuthConfigurationPreference mAPAuthConfiguration = null;
    private CheckBoxPreference OnStartCheckBox = null, OnWifiSleepModeCheckBox = null, OnCloudServiceCheckBox = null;
	//Cloud
    private CloudAPAuthConfigurationPreference mCloudAPAuthConfiguration = null;

    private CheckBoxPreference AlarmManualCheckBox = null, AlarmParkingCheckBox = null, AlarmParkEventCheckBox = null,
            AlarmEventCheckBox = null, AlarmSpeedCheckBox = null, AlarmParkInOutCheckBox = null, AlarmHighTemperatrueCheckBox = null;

    /**
     * Firmware update time from the intent; createFWPreferenceHierarchy shows it as a disabled row
     * only when it is non-empty and the second renewal features are on.
     */
    private String mFWLastUpdatedTime = "";

    /**
     * Working copy of the settings file. Every change listener edits it and saves it to disk at
     * once, and UploadAsyncTask uploads the file it saves to, so the file on disk is always the
     * latest edited state while the screen is open.
     */
    private INIFile iniConfig = null;
    /**
     * Second load of the same settings file that nothing edits; CompareINIFile measures the
     * working copy against it to decide whether and how a save must be confirmed.
     */
    private INIFile iniConfigOrg = null;
    /**
     * Working copy of the version file. Only the language listener edits it, in memory;
     * settingSave writes it to disk, and the upload sends it only when mIsChangeVersionFile is
     * set.
     */
    private INIFile iniVersion = null;
    private INIFile iniVersionOrg = null;

    private boolean doGlobalCancel = false;

    private CustomListPreference LanguageList = null;
    // 4K extreme option enable flag
    private boolean ENABLE_VIDEO_SETTING_EXTREME_MODE = false;
    private boolean ENABLE_WIFI_AUTO_TURN_ON = false;
    // Enhanced night vision option enable flag
    private boolean ENABLE_ENHANCED_NIGHT_VISION = false;
    private boolean ENABLE_FRONT_CAMERA_ROTATION = false;
    private boolean ENABLE_HIGH_TEMPERATURE_ALARM = false;
    private boolean ENABLE_EVENT_AUTO_UPLOAD = false;
    private boolean ENABLE_PARKING_TIME_LAPSE = false;
    private boolean ENABLE_MOTION_DETECTION_REGION = false;
    // Added languages option enable flag
    private boolean ENABLE_LANGUAGE_ADDED = false;
    /**
     * When true the proximity sensor list uses the psensor_feature_off arrays and a stored value
     * of 2 is kept as index 2; when false the psensor_feature arrays are used and a stored 2 is
     * read back as 0.
     */
    public boolean ENABLE_PSENSOR_FEATURE_OFF = false;

    private boolean ENABLE_GPS_RECORDING_SETTING = false;
    private boolean ENABLE_SECOND_RENEWAL_FUNCTION = false;
    private boolean ENABLE_HARD_ACCELERATION_SETTINE = false;

    /**
     * Set by the language listener after it edits iniVersion. UploadAsyncTask then uploads the
     * version file before the settings file, and for storage type 3 the value is returned to the
     * caller as the CHANGE_VERSION_FILE extra.
     */
    private boolean mIsChangeVersionFile = false;

    /**
     * Manual date as yyyyMMdd and time as HHmm, each with a flag telling whether the user picked
     * it. saveSetTimeInfo fills any unpicked part from the current clock, and
     * manualTimeSettingEnable(false) clears all four so a stale pick is not written after
     * switching to GPS time.
     */
    private String mSetDateStr = "";
    private String mSetTimeStr = "";
    private boolean mIsSetTime = false;
    private boolean mIsSetDate = false;
    private PTA_Application mGlobApplication;
    /**
     * Label array for the LDWS list, chosen by speed unit in InitDynamicPreference;
     * UpdateSummary's LDWS case indexes it directly, so InitDynamicPreference must have run before
     * any LDWS summary update.
     */
    private String[] mLDWSEntryArray = null;
    private boolean mIsOnline = true;

    /**
     * Receives the upload outcome that UploadAsyncTask posts from its background thread and
     * handles it on the main thread. For success it branches on mConfigChangeCheck, the level
     * settingSave recorded, to choose between closing the connection, which dialog or toast to
     * show and which result code to return.
     */
    final Handler uiHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Senders must put a type string in the bundle, because it is compared directly
            // without a null check.
            String messageType = msg.getData().getString("type");

            // upload success, fail start
            if (messageType.compareTo("UploadSuccess") == 0) {
                // For a save that skipped the comparison (-1) and for change levels 3 and 4, the
                // listener is detached first, so events raised while the connection shuts down no
                // longer reach onExternalDataChanged; then after a one-second pause the connection
                // is closed and dropped, and a timeout while closing is ignored.
                if(mConfigChangeCheck == -1 || mConfigChangeCheck == 4 || mConfigChangeCheck == 3) {
                    if (mCommuManager != null) {
                        mCommuManager.setOnExternalDataChangeListener(null);
                        try { Thread.sleep(1000); } catch(InterruptedException ex) { }
                        try {
                            mCommuManager.close();
                            mCommuManager = null;
                        } catch (CommuTimeoutException ex) {  }
                    }
                }

                // Level -1 shows the reboot disconnect notice as a non-cancelable dialog; its
                // button returns result 8011 and closes the screen.
                if(mConfigChangeCheck == -1) {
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

                } else if(mConfigChangeCheck == 4 || mConfigChangeCheck == 3) {
                    // Levels 3 and 4 also end with result 8011 after the connection was closed
                    // above, but announce success with a toast instead of a dialog.
                    PTA_Application.showCustomToast(ConfigurationCLOUD_750GActMain.this, getString(R.string.camera_setting_info_save_success));
                    Intent intent = new Intent();
                    setResult(8011, intent);
                    doGlobalCancel = true;
                    finish();

                } else {
                    // Any other level, which in practice is 1 or 2 from the comparison, keeps the
                    // connection open, shows the success toast and returns result 200000.
                    PTA_Application.showCustomToast(ConfigurationCLOUD_750GActMain.this, getString(R.string.camera_setting_info_save_success));
                    Intent intent = new Intent();
                    setResult(200000, intent);
                    finish();
                }

            } else if (messageType.compareTo("UploadFail") == 0) {
                // Upload failure shows a dialog that cannot be dismissed by back or outside touch;
                // its button returns result 8011 and closes the screen.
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
                CustomDialog uploadFailWindow = new CustomDialog(ConfigurationCLOUD_750GActMain.this, R.drawable.dinfo, "", uploadFailedStr, uploadFailListener, false);
                uploadFailWindow.setCancelable(false);
                uploadFailWindow.show();

            }
        } // End Of Handler Message
    }; // End Of Handler

    /**
     * Second handler, for connection events forwarded by onExternalDataChanged and for results of
     * the auto sync and language tasks; all of these arrive from other threads and are handled
     * here on the main thread.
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
                // Any stream error closes the screen with result 8012, a code distinct from the
                // 8011 used for the reboot and failure paths.
                Intent intent = new Intent();
                setResult(8012, intent);
                doGlobalCancel = true;
                finish();

            } else if(messageType != null && messageType.compareTo("AutoSyncSuccess") == 0) {
                // Auto sync success detaches the listener and chains two dialogs: the success
                // message, and on its button the reboot disconnect notice, whose button returns
                // 8011 and closes the screen.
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
                CustomDialog OKShotReboot = new CustomDialog(ConfigurationCLOUD_750GActMain.this, R.drawable.dinfo, "", FWUpdateInfoStr, okShotRebootListener, false);
                OKShotReboot.setCancelable(false);
                OKShotReboot.show();

            } else if(messageType != null && messageType.compareTo("AutoSyncFail") == 0) {
                // Auto sync failure only informs; the screen and the connection stay as they are.
                String failedToAutoSyncInfoStr = getString(R.string.failed_to_auto_sync);
                CustomDialog FailedToAutoSyncInfo = new CustomDialog(ConfigurationCLOUD_750GActMain.this, R.drawable.dinfo, "", failedToAutoSyncInfoStr, true, false);
                FailedToAutoSyncInfo.show();

            } else if(messageType != null && messageType.compareTo("LanguageChangeSuccess") == 0) {
                // Language change success detaches the listener and shows a non-cancelable dialog
                // whose button returns result 100 and closes the screen.
                if(mCommuManager != null) mCommuManager.setOnExternalDataChangeListener(null);
                String FWUpdateInfoStr = getString(R.string.success_of_language_change);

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
                // Language change failure shows a dismissable dialog and changes nothing else.
                String failedToAutoSyncInfoStr = getString(R.string.failed_to_language_change);
                AlertDialog.Builder AskSyncTime = new AlertDialog.Builder(ConfigurationCLOUD_750GActMain.this);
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
     * Stores the picked date as yyyyMMdd for saveSetTimeInfo and shows it as yyyy-MM-dd.
     * DatePicker months are zero-based, hence the +1: month index 0 is stored as "01" and month
     * index 11 as "12".
     */
    private DatePickerDialog.OnDateSetListener dateSetlistener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            mIsSetDate = true;
            mSetDateStr = String.format("%04d%02d%02d", year, monthOfYear+1, dayOfMonth);
            mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, monthOfYear+1, dayOfMonth));

            // Fill in the current time if none was picked yet
            if(!mIsSetTime) {
                Calendar now = Calendar.getInstance();
                int hourOfDay = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);
                mIsSetTime = true;
                mSetTimeStr = String.format("%02d%02d", hourOfDay, minute);
                mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hourOfDay, minute));
            }
        }
    };

    /**
     * Stores the picked time as HHmm, e.g. hour 9 and minute 5 give "0905" and the summary
     * "09:05". If no date was picked yet, today's date is filled in, mirroring how the date
     * listener fills in the current time, so after either picker both parts are set.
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
                mSetDateStr = String.format("%04d%02d%02d", year, monthOfYear+1, dayOfMonth);
                mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, monthOfYear+1, dayOfMonth));
            }
        }
    };

    /**
     * Change level of the save in progress: -1 for a save that skipped the comparison, otherwise
     * the CompareINIFile level passed to settingSave. uiHander reads it after the upload to decide
     * how the screen closes.
     */
    private int mConfigChangeCheck = -1;

	/**
	 * Applies the theme with force set to true, so the style's attributes overwrite values already
	 * in the theme instead of only filling ones not yet set.
	 */
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		theme.applyStyle(resid, true);
	}
	
	/**
	 * Reads the launch extras, resolves the model and feature flags from the version file and
	 * builds the screen. With an "ip" extra the settings file is downloaded in the background and
	 * the screen is built again in initMainConfiguration when the file arrives; with a "path"
	 * extra both files are read from storage. The launch intent must carry extras.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		PTA_Application.setStatusBarColor(this);

		mGlobApplication = (PTA_Application)this.getApplicationContext();
		// isAutoRotation returns 2 to lock portrait, 1 to lock landscape; any other value lets the
		// orientation follow the device.
		int orientation = mGlobApplication.isAutoRotation();
		
        if(orientation == 2) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if(orientation == 1) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
		
		mStorageType = getIntent().getExtras().getInt("storage");
		// getInt returns 0 for a missing key, so an intent without a mode extra ends up in mode 0,
		// which neither builder handles.
		mConfMode = 0;
		mConfMode = getIntent().getExtras().getInt("mode");

		// A non-null IP selects the network source; later code throughout the class tests
		// mWifiIpStr against null to tell the two sources apart.
		mWifiIpStr = getIntent().getExtras().getString("ip");
		mFWLastUpdatedTime = getIntent().getExtras().getString("fw_last_update_time");
		mIsOnline = getIntent().getExtras().getBoolean("IS_CAMERA_ONLINE", true);
		if(mWifiIpStr!=null) {

			mWifiPortVal = getIntent().getExtras().getInt("port");
			mIdStr = getIntent().getExtras().getString("auth_id");
			mPasswordStr = getIntent().getExtras().getString("auth_password");
			mMacStr = getIntent().getExtras().getString("mac");
			mGotoFileListBack = getIntent().getExtras().getBoolean("goto_filelist_back");
			
			// Both files live in the app's private files directory. The HTTP download writes
			// net_config.ini there by name through openFileOutput; net_version.bin has to be there
			// already.
			mNetConfigIniPath = "/data/data/" + 
					this.getPackageName().toString() +"/files/net_config.ini";
			mNetVersionIniPath = "/data/data/" + 
					this.getPackageName().toString() +"/files/net_version.bin";

			mFWModelName = getIntent().getExtras().getString("fw_model_name");
			MODEL_NAME = mFWModelName;
			mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
			mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");
			
			// The shared connection is used only when the firmware model is one of the two model
			// names this class handles and a config version was passed; otherwise mCommuManager
			// stays null and finish(), the upload task and the sync tasks skip every call on it.
			if(mFWModelName != null && mFWConfVersionName != null && 
				((mFWModelName.equals("750G1") || mFWModelName.equals("750G2")))) {
				
				mCommuManager = PTA_Application.getAmbaManager();
				if(mCommuManager != null) {
					mCommuManager.setOnExternalDataChangeListener(this);
				}
			}
			
			// Without the version file the screen closes before any download starts, showing the
			// config file error toast.
			File netVersionIniFile = new File(mNetVersionIniPath);
			if(netVersionIniFile.exists() == false){
				Toast.makeText(this, getString(R.string.conf_file_error),
						Toast.LENGTH_LONG).show();	
				finish();
				return;
			}
			// Loaded twice so one copy can be edited while the other stays untouched as the
			// baseline for CompareINIFile.
			iniVersion = new INIFile(mNetVersionIniPath, true);
			iniVersionOrg = new INIFile(mNetVersionIniPath, true);
			String model = 	iniVersion.getStringProperty("firmware", "model");
			String version= iniVersion.getStringProperty("config", "version");
			String lang = iniVersion.getStringProperty("firmware", "language");
			mFWOptionName = iniVersion.getStringProperty("local", "option");
			
			// ToModelType combines model, config version and language into a model type. The two
			// supported types switch on the full feature set; any other type sets only four flags
			// and leaves the rest at their previous values, which for the static flags can come
			// from an earlier instance.
			EnDeviceModelType modelType = mGlobApplication.ToModelType(model, version, lang);			
			if(modelType == EnDeviceModelType.EnDeviceModelType750G1 ||  modelType == EnDeviceModelType.EnDeviceModelType750G2){

				ENABLE_SPEED_ALERT_FEATURE    	= true;
				ENABLE_USER_INFO_FEATURE    	= true;
				ENABLE_TIMESYNC       			= true;
				ENABLE_LANGUAGE       			= false;
				ENABLE_VIDEO_QUALITY_CHANGE_FEATURE       	= true;
				ENABLE_RECORD_UNIT_TIME_FEATURE = true;
				ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
				ENABLE_PSENSOR_FEATURE = true;
				ENABLE_RECORDTIME_INTEGRATED = true;
				ENABLE_FORMAT_MESSAGE_SHOW = false;

				ENABLE_PARKING_VOICE_EVENT = true;

				ENABLE_VIDEO_SETTING_EXTREME_MODE = true;
				ENABLE_WIFI_AUTO_TURN_ON = true;
				ENABLE_ENHANCED_NIGHT_VISION = true;
				ENABLE_FRONT_CAMERA_ROTATION = true;
				ENABLE_HIGH_TEMPERATURE_ALARM = true;
				// Firmware versions are compared as floats: "1.002" is below 1.003 and turns event
				// auto upload on, "1.003" does not. Nothing resets the flag to false here, but it
				// starts false in each new instance.
				if (Float.compare(Float.parseFloat(mFWVersionName), 1.003F)<0) {
					ENABLE_EVENT_AUTO_UPLOAD = true;
				}
				ENABLE_PARKING_TIME_LAPSE = true;
				ENABLE_MOTION_DETECTION_REGION = true;
				
				ENABLE_LANGUAGE_ADDED = true;
				ENABLE_PSENSOR_FEATURE_OFF = true;

				// Only the two-channel type gets rear camera value 2, the orientation list; the
				// one-channel type gets 0, no rear settings at all.
				if (modelType == EnDeviceModelType.EnDeviceModelType750G2) {
					ENABLE_REAR_CAMERA_FEATURE = 2;
				} else {
					ENABLE_REAR_CAMERA_FEATURE = 0;
				}
				
				// This one check drives GPS recording, the last-updated row, the settings-changed
				// and alert beep voices, and the reworked cloud screen without the alarm sub-page.
				if(PTA_Application.isSupportSecondRenewal(mFWModelName,mFWVersionName)) {
					ENABLE_GPS_RECORDING_SETTING = true;
					ENABLE_SECOND_RENEWAL_FUNCTION = true;
				} else {
					ENABLE_GPS_RECORDING_SETTING = false;
					ENABLE_SECOND_RENEWAL_FUNCTION = false;
				}
				// Harsh event checkboxes need firmware 1.004 or later: "1.004" and "1.010" enable
				// them, "1.003" does not.
				if (Float.compare(Float.parseFloat(mFWVersionName), 1.004F)>= 0) {
					ENABLE_HARD_ACCELERATION_SETTINE = true;
				} else {
					ENABLE_HARD_ACCELERATION_SETTINE = false;
				}
			}else{
				// Unrecognised model types: only these four flags are set; the others keep
				// whatever value they had before.
				ENABLE_SPEED_ALERT_FEATURE    	= true;
				ENABLE_USER_INFO_FEATURE    	= true;
				ENABLE_TIMESYNC       			= true;
				ENABLE_PSENSOR_FEATURE = false;
			}

			// Both branches build the same URL; credentials are not in it but are supplied by
			// get_web_auth when the request is made.
			String strConfig_url = "";
			if(PTA_Application.mIsAuthRequired == true) {
				strConfig_url = "http://" + mWifiIpStr + ":"+ String.valueOf(mWifiPortVal) + "/Config/config.ini";
			} else {
				strConfig_url = "http://" + mWifiIpStr + ":"+ String.valueOf(mWifiPortVal) + "/Config/config.ini";
			}
			// The download runs off the main thread and its onPostExecute calls
			// initMainConfiguration, which rebuilds the screen from the freshly written file. The
			// code after this branch still builds a screen immediately from whatever
			// net_config.ini holds at that moment.
			httpGetAsyncTask _asyncTask_download = new httpGetAsyncTask();
			_asyncTask_download.setUrl(strConfig_url);
			_asyncTask_download.execute();
		} else {
			
			// The path extra is used as a plain prefix: for storage type 3 the file names are
			// appended directly, so it must end with a separator, while other types append
			// "/Config/" themselves.
			String str = getIntent().getExtras().getString("path");
			if(str != null && (str.compareTo("") != 0)){
				if(mStorageType == 3) {
					mSDConfigIniPath = str + "net_config.ini";
					mSDVersionIniPath = str+ "net_version.bin";
					mDefaultExternalRootPath = str;
					mFWModelName = getIntent().getExtras().getString("fw_model_name");
					MODEL_NAME = mFWModelName;
					mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
					mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");
				} else {
					mSDVersionIniPath =str + "/Config/version.bin";
					mSDConfigIniPath  = str + "/Config/config.ini";
					mDefaultExternalRootPath = str;
					mFWModelName = getIntent().getExtras().getString("fw_model_name");
					MODEL_NAME = mFWModelName;
					mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
					mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");
				}
				
				// Same model resolution and flag setting as the network branch, applied to the
				// storage copy of the version file.
				iniVersion = new INIFile(mSDVersionIniPath, true);
				iniVersionOrg = new INIFile(mSDVersionIniPath, true);
				String model = 	iniVersion.getStringProperty("firmware", "model");
				String version= iniVersion.getStringProperty("config", "version");
				String lang = iniVersion.getStringProperty("firmware", "language");
				mFWOptionName = iniVersion.getStringProperty("local", "option");
				
				EnDeviceModelType modelType = mGlobApplication.ToModelType(model, version, lang);
				if(modelType == EnDeviceModelType.EnDeviceModelType750G1 ||  modelType == EnDeviceModelType.EnDeviceModelType750G2){

					ENABLE_SPEED_ALERT_FEATURE    	= true;
					ENABLE_USER_INFO_FEATURE    	= true;
					ENABLE_TIMESYNC       			= true;
					ENABLE_LANGUAGE       			= false;
					ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
					ENABLE_RECORD_UNIT_TIME_FEATURE = true;
					ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
					ENABLE_PSENSOR_FEATURE = true;

					ENABLE_PARKING_VOICE_EVENT = true;

					ENABLE_VIDEO_SETTING_EXTREME_MODE = true;
					ENABLE_WIFI_AUTO_TURN_ON = true;
					ENABLE_ENHANCED_NIGHT_VISION = true;
					ENABLE_FRONT_CAMERA_ROTATION = true;
					ENABLE_HIGH_TEMPERATURE_ALARM = true;
					if (Float.compare(Float.parseFloat(mFWVersionName), 1.003F)<0) {
						ENABLE_EVENT_AUTO_UPLOAD = true;
					}
					ENABLE_PARKING_TIME_LAPSE = true;
					ENABLE_MOTION_DETECTION_REGION = true;
					ENABLE_LANGUAGE_ADDED = true;
					ENABLE_PSENSOR_FEATURE_OFF = true;

					if (modelType == EnDeviceModelType.EnDeviceModelType750G2) {
						ENABLE_REAR_CAMERA_FEATURE = 2;
					} else {
						ENABLE_REAR_CAMERA_FEATURE = 0;
					}
					if(PTA_Application.isSupportSecondRenewal(mFWModelName,mFWVersionName)) {
						ENABLE_GPS_RECORDING_SETTING = true;
						ENABLE_SECOND_RENEWAL_FUNCTION = true;
					} else {
						ENABLE_GPS_RECORDING_SETTING = false;
						ENABLE_SECOND_RENEWAL_FUNCTION = false;
					}
					if (Float.compare(Float.parseFloat(mFWVersionName), 1.004F)>= 0) {
						ENABLE_HARD_ACCELERATION_SETTINE = true;
					} else {
						ENABLE_HARD_ACCELERATION_SETTINE = false;
					}
	
				}else{
					ENABLE_SPEED_ALERT_FEATURE    	= true;
					ENABLE_USER_INFO_FEATURE    	= true;
					ENABLE_TIMESYNC       			= true;
					ENABLE_PSENSOR_FEATURE = false;
				}
				// Storage type 3 turns time sync off even when the model allows it; the record
				// time and format message flags are set the same way for every storage source.
				if(mStorageType == 3) ENABLE_TIMESYNC = false;
				ENABLE_RECORDTIME_INTEGRATED = true;
				ENABLE_FORMAT_MESSAGE_SHOW = false;
			}
		}

		// End labels for the seek bars; they must be loaded before a builder runs because the
		// SeekBarPreference constructors receive them.
		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);
		bright_str = getString(R.string.configuration_bright);
		normal_str = getString(R.string.normal);
		quieter_str = getString(R.string.configuration_quieter);
		louder_str = getString(R.string.configuration_louder);
		// Clears persisted default preferences, so keys such as FrontBrightness or NORMALSENSOR1
		// start empty instead of carrying values from an earlier screen into the new preferences.
		PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();

		// The mode picks the builder; the save/cancel bar is added only in mode 6 and only for a
		// network source or storage type 3, the same cases in which onKeyDown turns the back key
		// into the save question.
		if (mConfMode == 2)
			setPreferenceScreen(createAppPreferenceHierarchy());
		else if (mConfMode == 6)
		{
			setPreferenceScreen(createFWPreferenceHierarchy());
			if(mWifiIpStr!=null) {
				add_button_preference();
			} else {
				if(mStorageType == 3) {
					add_button_preference();
				}
			}
		}

		// Clears again through the new screen's own SharedPreferences, then fills values from the
		// INI. A negative result means a stored value was outside its accepted range; the screen
		// then closes with the config error toast and a slide-out animation.
		RemovePreviousPreference();
		if (InitDynamicPreference() < 0)
		{
			Toast.makeText(this, 
					getString(R.string.conf_file_error).toString(), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin,R.anim.leftout);
			return;
		}
	
		// The shared preference listener is registered here, after loading, so values persisted
		// while the screen is filled do not trigger onSharedPreferenceChanged and get written
		// back.
		InitPreferenceEvent();
	}
	 
	/**
	 * Runs on the main thread after the download. A negative status means no file could be
	 * fetched, and the screen closes with the config error toast; otherwise it repeats onCreate's
	 * build, clear, fill and listen sequence on the downloaded file.
	 */
	private void initMainConfiguration(int httpResult) {
		if(httpResult < 0) {
			Toast.makeText(this, 
					getString(R.string.conf_file_error).toString(), Toast.LENGTH_LONG).show();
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

		if (mConfMode == 2)
			setPreferenceScreen(createAppPreferenceHierarchy());
		else if (mConfMode == 6)
			setPreferenceScreen(createFWPreferenceHierarchy());

		RemovePreviousPreference();
		if (InitDynamicPreference() < 0) {
			Toast.makeText(this, 
					getString(R.string.conf_file_error).toString(), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin,R.anim.leftout);
			return;
		}
	
		InitPreferenceEvent();
	}
	
	/**
	 * Accepts a config version only if the model resolves to one of the two supported types and
	 * the version string equals "1.070" exactly; strings are compared, not numbers, so "1.07" is
	 * rejected.
	 */
	public boolean _IsValidConfigVersion(String modelName, String version, String lang) {

		ArrayList<String> validVersionArry = new ArrayList<String>();

		EnDeviceModelType modelType = mGlobApplication.ToModelType (modelName, version, lang);
		switch(modelType) {
			case EnDeviceModelType750G1:		
				validVersionArry.add("1.070");
				break;
			case EnDeviceModelType750G2:		
				validVersionArry.add("1.070");
				break;
			default : 
				return false;
		}

		for( int i=0 ; i < validVersionArry.size() ; i++ )
		{			
			if (version.compareTo(validVersionArry.get(i)) == 0) {
				return true;
			}
		}
		return false;			
	}


	/**
	 * Overlays the save/cancel bar at the bottom of the content frame and pads the list's parent
	 * by 75 dp at the bottom so the last rows are not hidden behind the bar.
	 */
	public void add_button_preference() {

		FrameLayout layout = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
		LinearLayout home = new LinearLayout(this);
		home.setOrientation(LinearLayout.VERTICAL);
		home.setGravity(Gravity.BOTTOM);
		View homeLayout = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, home);

		ViewGroup root = (ViewGroup)getListView().getParent();
		root.setPadding(0, 0, 0, PTA_Application.dpTopx(75));
		
		// Save passes aFull as true, which lets showSaveConfirmPopup save small changes without
		// asking first.
		Button save = (Button) homeLayout.findViewById(R.id.alarm_save);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSaveConfirmPopup(true);
			}		
		});
		
		// Cancel only finishes; nothing is uploaded, and finish() still calls enterSetting(false)
		// when a connection exists.
		Button cancel = (Button) homeLayout.findViewById(R.id.alarm_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mGotoFileListBack) {
					Intent newIntent = new Intent(); 
					setResult(200000, newIntent); 
				}
				finish();
			}		
		});
		layout.addView(homeLayout);
	}

	/**
	 * Downloads /Config/config.ini from the camera into net_config.ini in the background and hands
	 * the status to initMainConfiguration on the main thread.
	 */
	private class httpGetAsyncTask extends AsyncTask<Void, String, Void>{		
		private ProgressDialog    	dialog;
		private MutableBoolean		cancel_oper = new MutableBoolean(false);
		private String strUrl = "";
		/**
		 * -1 until the download finishes; 0 after a complete download.
		 */
		private int httpResult = -1;

		public void setUrl(String _strUrl) {
			strUrl = _strUrl;
		}

		/**
		 * Records the cancel request in cancel_oper.
		 */
		@Override
		protected void onCancelled() {			 
			cancel_oper.setBoolean(true);
		}

		@Override
		protected void onPostExecute(Void result) {
			initMainConfiguration(httpResult);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Writes into the app's private files directory under the name net_config.ini, the
			// file mNetConfigIniPath names.
			httpResult = download_from_http_with_auth(mWifiIpStr,strUrl,"net_config.ini",0,-1L); 
			
			return null;
		}		

		httpGetAsyncTask (){
			strUrl = "";
		}
	}

    /**
     * Posts the version file to the camera's upload.cgi as a two-part multipart form: a FileType
     * field with the text "version" and a FileData part named version.bin carrying the raw file.
     * Returns 0 once the response body has been read, -1 when opening the file, the connection,
     * writing or reading the response fails.
     */
    public int upload_blackvue_version() {
        String server_url = null;
        // With authentication on, credentials go into the URL and, below, into a Basic
        // Authorization header as well.
        if (PTA_Application.mIsAuthRequired == true) {
            // wifi 인증 설정 시.
            server_url = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        } else {
            // wifi 인증 설정이 안되있을 때.
            server_url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        }

        String file_path = mNetVersionIniPath;

        // Each part delimiter written is twoHyphens followed by boundary, that is the Content-Type
        // boundary preceded by five dashes; the closing delimiter appends twoHyphens once more.
        final String boundary = "*****";
        final String twoHyphens = "-----";
        final String lineEnd = "\r\n";
        final int bufferSize = 1024 * 1024;

        HttpURLConnection uploadFile = null;
        FileInputStream fileInputStream = null;
        String ver;
        try {
            Log.e("BlackVue", "Inside second Method");

            fileInputStream = new FileInputStream(new File(file_path));
            URL url = new URL(server_url);
            uploadFile = (HttpURLConnection) url.openConnection();
            uploadFile.setDoInput(true);
            uploadFile.setDoOutput(true);
            uploadFile.setUseCaches(false);
            uploadFile.setRequestMethod("POST");
            uploadFile.setRequestProperty("Connection", "Keep-Alive");
            uploadFile.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            if (PTA_Application.mIsAuthRequired == true) {
                // NO_WRAP keeps the encoded credentials on one line; the default Base64 flags
                // would append a line break, which a header value cannot contain.
                uploadFile.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));
            }

            // Opening the output stream starts the request; everything written until close() forms
            // the body.
            DataOutputStream ds = new DataOutputStream(uploadFile.getOutputStream());

            Log.d("BlackVue", twoHyphens + boundary + lineEnd);
            ds.writeBytes(twoHyphens + boundary + lineEnd);
            String _ContentDisposition = "Content-Disposition: form-data; name=\"FileType\"" + lineEnd;
            Log.d("BlackVue", _ContentDisposition);
            ds.writeBytes(_ContentDisposition);

            Log.d("BlackVue", lineEnd);
            ds.writeBytes(lineEnd);

            ver = "version";
            Log.d("BlackVue", ver);
            ds.writeBytes(ver);

            ver = twoHyphens + boundary + lineEnd;
            Log.d("BlackVue", ver);
            ds.writeBytes(ver);

            _ContentDisposition = "Content-Disposition: form-data; name=\"FileData\"; filename=\"version.bin\"" + lineEnd;
            Log.d("BlackVue", _ContentDisposition);
            ds.writeBytes(_ContentDisposition);

            _ContentDisposition = "Content-Type: application/octet-stream" + lineEnd;
            Log.d("BlackVue", _ContentDisposition);
            ds.writeBytes(_ContentDisposition);
            Log.d("BlackVue", lineEnd);
            ds.writeBytes(lineEnd);

            // Copies the file in chunks sized by available(). For a 3000-byte file the buffer is
            // 3000 bytes, the first read fills it, available() then reports 0, the next read asks
            // for 0 bytes and returns 0, and the loop ends. Larger files go in chunks of at most 1
            // MiB.
            int bytesAvailable = fileInputStream.available();
            int bufferSize_version = Math.min(bytesAvailable, bufferSize);
            byte[] buffer = new byte[bufferSize_version];
            int bytesRead = fileInputStream.read(buffer, 0, bufferSize_version);

            while (bytesRead > 0) {
                ds.write(buffer, 0, bytesRead);
                bytesAvailable = fileInputStream.available();
                bufferSize_version = Math.min(bytesAvailable, bufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize_version);
            }

            Log.d("BlackVue", lineEnd);
            ds.writeBytes(lineEnd);

            // The closing delimiter is added only when the firmware version in iniVersion parses
            // to 9.000 or more, e.g. "9.100"; for "1.005" the body ends after the file data and
            // its line break.
            String version = iniVersion.getStringProperty("firmware", "version");
            if (version != null) {
                if (java.lang.Float.valueOf(version) >= java.lang.Float.valueOf("9.000")) {
                    ver = twoHyphens + boundary + twoHyphens + lineEnd;
                    Log.d("BlackVue", ver);
                    ds.writeBytes(ver);
                }
            }

            // Closing the data stream completes the request body; the response is read afterwards.
            fileInputStream.close();
            ds.flush();
            ds.close();
        } catch (MalformedURLException ex) {
            Log.e("BlackVue", "error: " + ex.getMessage(), ex);
            closeUpload(uploadFile, fileInputStream);
            return -1;
        } catch (IOException ioe) {
            Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
            closeUpload(uploadFile, fileInputStream);
            return -1;
        }

        // Reading the response finishes the exchange; HttpURLConnection throws IOException here
        // for error status codes, which leads to -1.
        try {
            DataInputStream inStream = new DataInputStream(uploadFile.getInputStream());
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

    /**
     * Same multipart upload as upload_blackvue_version, but FileType is "config" and the file part
     * sends net_config.ini under the name config.ini. UploadAsyncTask calls it after a successful
     * version upload, or alone when the version file did not change.
     */
    public int upload_blackvue_config() {
        String server_url = null;
        if (PTA_Application.mIsAuthRequired == true) {
            // wifi 인증 설정 시.
            server_url = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        } else {
            // wifi 인증 설정이 안되있을 때.
            server_url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        }

        String file_path = mNetConfigIniPath;

        final String boundary = "*****";
        final String twoHyphens = "-----";
        final String lineEnd = "\r\n";
        final int bufferSize = 1024 * 1024;

        HttpURLConnection uploadFile = null;
        FileInputStream fileInputStream = null;
        String ver;
        try {
            Log.e("BlackVue", "Inside second Method");

            fileInputStream = new FileInputStream(new File(file_path));
            URL url = new URL(server_url);
            uploadFile = (HttpURLConnection) url.openConnection();
            uploadFile.setDoInput(true);
            uploadFile.setDoOutput(true);
            uploadFile.setUseCaches(false);
            uploadFile.setRequestMethod("POST");
            uploadFile.setRequestProperty("Connection", "Keep-Alive");
            uploadFile.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            if (PTA_Application.mIsAuthRequired == true) {
                uploadFile.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));
            }

            DataOutputStream ds = new DataOutputStream(uploadFile.getOutputStream());

            Log.d("BlackVue", twoHyphens + boundary + lineEnd);
            ds.writeBytes(twoHyphens + boundary + lineEnd);

            String _ContentDisposition = "Content-Disposition: form-data; name=\"FileType\"" + lineEnd;
            Log.d("BlackVue", _ContentDisposition);
            ds.writeBytes(_ContentDisposition);

            Log.d("BlackVue", lineEnd);
            ds.writeBytes(lineEnd);

            ver = "config";
            Log.d("BlackVue", ver);
            ds.writeBytes(ver);

            ver = twoHyphens + boundary + lineEnd;
            Log.d("BlackVue", ver);
            ds.writeBytes(ver);

            _ContentDisposition = "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + lineEnd;
            Log.d("BlackVue", _ContentDisposition);
            ds.writeBytes(_ContentDisposition);

            _ContentDisposition = "Content-Type: application/octet-stream" + lineEnd;
            Log.d("BlackVue", _ContentDisposition);
            ds.writeBytes(_ContentDisposition);
            Log.d("BlackVue", lineEnd);
            ds.writeBytes(lineEnd);

            int bytesAvailable = fileInputStream.available();
            int bufferSize_version = Math.min(bytesAvailable, bufferSize);
            byte[] buffer = new byte[bufferSize_version];
            int bytesRead = fileInputStream.read(buffer, 0, bufferSize_version);

            while (bytesRead > 0) {
                ds.write(buffer, 0, bytesRead);
                bytesAvailable = fileInputStream.available();
                bufferSize_version = Math.min(bytesAvailable, bufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize_version);
            }

            Log.d("BlackVue", lineEnd);
            ds.writeBytes(lineEnd);

            String version = iniVersion.getStringProperty("firmware", "version");
            if (version != null) {
                if (java.lang.Float.valueOf(version) >= java.lang.Float.valueOf("9.000")) {
                    ver = twoHyphens + boundary + twoHyphens + lineEnd;
                    Log.d("BlackVue", ver);
                    ds.writeBytes(ver);
                }
            }

            fileInputStream.close();
            ds.flush();
            ds.close();
        } catch (MalformedURLException ex) {
            Log.e("BlackVue", "error: " + ex.getMessage(), ex);
            closeUpload(uploadFile, fileInputStream);
            return -1;
        } catch (IOException ioe) {
            Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
            closeUpload(uploadFile, fileInputStream);
            return -1;
        }
        try {
            DataInputStream inStream = new DataInputStream(uploadFile.getInputStream());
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


    public PreferenceScreen createAppPreferenceHierarchy() {
        PreferenceManager prefMgr = getPreferenceManager();
        PreferenceScreen root = prefMgr.createPreferenceScreen(this);

        // Mode 2 screen: a single checkbox on the root. The intermediate screen built below is
        // never attached to the root.
        if (mConfMode == 2) {
            PreferenceScreen sig_offsetting = prefMgr.createPreferenceScreen(this);
            sig_offsetting.setTitle(getString(R.string.setting));
            sig_offsetting.setSummary(getString(R.string.setting));

            //Deal with WifiCheck CheckBox
            WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
            // Its key must stay "WIFISignalChecker", because InitDynamicPreference looks the
            // checkbox up by that key.
            WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
            WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
            String strMenu = getString(R.string.WIFISIGNALCHECKER);
            WifiSignalCheckerOffCheckBox.setTitle(strMenu);
            strMenu = getString(R.string.WIFISIGNALCHECKER);
            WifiSignalCheckerOffCheckBox.setSummary(strMenu);
            root.addPreference(WifiSignalCheckerOffCheckBox);
        }

        return root;
    }


    /**
     * Keeps manual time and GPS time mutually exclusive; the two flags say which checkbox was
     * clicked. Click listeners run after the checkbox has toggled, so isChecked already holds the
     * new state: unchecking manual checks GPS, unchecking GPS checks manual, and one of the two
     * stays checked after every click.
     */
    private void subTimeSettingUIUpdate(boolean fromManual, boolean fromGmt) {
        if (fromManual == true) {
            if (mManualTimeSettingEnableCheckBox.isChecked() == true) {
                manualTimeSettingEnable(true);
                mGMTSettingEnableCheckBox.setChecked(false);
                gmtTimeSettingEnable(false);
            } else {
                manualTimeSettingEnable(false);
                mGMTSettingEnableCheckBox.setChecked(true);
                gmtTimeSettingEnable(true);
            }
        } else if (fromGmt == true) {
            if (mGMTSettingEnableCheckBox.isChecked() == true) {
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
     * Disabling also drops any picked date and time, so a later save falls back to the current
     * clock, and puts the format placeholders back as summaries.
     */
    private void manualTimeSettingEnable(boolean isEnable) {
        mDateSettingPreferene.setEnabled(isEnable);
        mTimeSettingPreferene.setEnabled(isEnable);

        if (isEnable == false) {
            mIsSetDate = false;
            mIsSetTime = false;
            mSetDateStr = "";
            mSetTimeStr = "";
            mDateSettingPreferene.setSummary("yyyy-MM-dd");
            mTimeSettingPreferene.setSummary("HH:mm");
        }
    }

    /**
     * Disabling puts the time zone list and the daylight checkbox back to their loaded values,
     * discarding edits made while GPS time was on. mSelectedTimeZone must be set first, which
     * InitDynamicPreference does before its first call here.
     */
    private void gmtTimeSettingEnable(boolean isEnable) {
        TimeZoneOffsetList.setEnabled(isEnable);
        DaylightCheckBox.setEnabled(isEnable);

        if (isEnable == false) {
            TimeZoneOffsetList.setValueIndex(mSelectedTimeZone);
            UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", mSelectedTimeZone);
            DaylightCheckBox.setChecked(mDaylightChecked);
        }
    }

	/**
	 * Add firmware page
	 */


	public PreferenceScreen createFWPreferenceHierarchy() {
		// Builds the mode 6 tree: Basic (time, video, recording), Sensitivity, System, WiFi, Cloud
		// and optionally Language. Each preference is kept in a field because
		// InitDynamicPreference and InitPreferenceEvent reach it directly; the flags decide which
		// get created, so those methods must test the same flags before touching a field.
		PreferenceManager preferenceManager = getPreferenceManager();
		PreferenceScreen root = preferenceManager.createPreferenceScreen(this);

		PTA_Application.getApplicationFullModelName(MODEL_NAME);
		root.setTitle(getString(R.string.firmware));

		if (mConfMode == 6) {
			if (ENABLE_SECOND_RENEWAL_FUNCTION) {
				// Read-only row, disabled so it cannot be tapped.
				if (mFWLastUpdatedTime != null && !mFWLastUpdatedTime.isEmpty()) {
					PreferenceScreen lastUpdatedScreen = preferenceManager.createPreferenceScreen(this);
					lastUpdatedScreen.setLayoutResource(R.layout.custom_preference_text);
					lastUpdatedScreen.setTitle(getString(R.string.last_updated) + " " + mFWLastUpdatedTime);
					lastUpdatedScreen.setEnabled(false);
					root.addPreference(lastUpdatedScreen);
				}
			}

			// Basic
			PreferenceScreen basicScreen = preferenceManager.createPreferenceScreen(this);
			basicScreen.setLayoutResource(R.layout.custom_preference_screen_main);
			basicScreen.setTitle(getString(R.string.basic));
			basicScreen.setSummary(getString(R.string.time_video_recording));
			basicScreen.setIcon(R.drawable.img_setting_basic);

			{
				// Time
				PreferenceScreen timeScreen = preferenceManager.createPreferenceScreen(this);
				timeScreen.setLayoutResource(R.layout.custom_preference_screen);
				timeScreen.setTitle(getString(R.string.time));
				timeScreen.setSummary(getString(R.string.date_time_time_zone));

				// Runs each time the time page is opened.
				timeScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {

						if (ENABLE_FORMAT_MESSAGE_SHOW) {
							String message = getString(R.string.sdcard_reset_warning);
							CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_750GActMain.this, 0, "", message, true, false);
							dialog.show();
						}

						// Auto enable GPS time only setting;
						if ( (mManualTimeSettingEnableCheckBox.isChecked() == true) && (iniConfig.getStringProperty("Tab1", "GpsSync").compareTo("1") == 0) ) {
							// If the file says GPS time but manual is checked with nothing picked,
							// the page switches back to GPS time, so an untouched manual selection
							// from an earlier visit does not remain active.
							if (mIsSetDate == false && mIsSetTime == false) {
								// Enable GMT time and Disable manual time
								mManualTimeSettingEnableCheckBox.setChecked(false);
								mGMTSettingEnableCheckBox.setChecked(true);
								manualTimeSettingEnable(false);
								gmtTimeSettingEnable(true);
							}
						}
						return true;
					}
				});

				// Time - Manual / Sync with gps time Checker
				mManualTimeSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
				// The manual box is filled from GpsSync rather than from its own INI key, and only
				// decides how saveSetTimeInfo writes time.
				mManualTimeSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
				mManualTimeSettingEnableCheckBox.setKey("ManualTimeSetting");
				String manual_time = getString(R.string.manual_time);
				mManualTimeSettingEnableCheckBox.setTitle(manual_time);
				mManualTimeSettingEnableCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						boolean setting_enabled = true;
						boolean is_sync_gps_time = false;
						subTimeSettingUIUpdate(setting_enabled,is_sync_gps_time);
						return true;
					}
				});
				timeScreen.addPreference(mManualTimeSettingEnableCheckBox);

				// Date settings
				mDateSettingPreferene = new CustomPreference(this, true);
				// Disabled until manual time is chosen; the picker is bounded by a minimum and
				// maximum date.
				mDateSettingPreferene.setTitle(getString(R.string.set_date));
				mDateSettingPreferene.setSummary("yyyy-MM-dd");
				mDateSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
				mDateSettingPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						Calendar calendar = Calendar.getInstance();
						int year = calendar.get(Calendar.YEAR);
						int month = calendar.get(Calendar.MONTH);
						int day = calendar.get(Calendar.DAY_OF_MONTH);

						// Convert max & min data (String to Long)
						SimpleDateFormat df=new SimpleDateFormat("dd.MM.yyyy, HH:mm");
						// Parsed non-leniently in the device's default time zone; if either string
						// fails to parse, the literal millisecond bounds below are used instead.
						df.setLenient(false);
						long maxDateInMillis = 0;
						long minDateInMillis = 0;

						try {
							maxDateInMillis = df.parse("31.12.2100, 00:00").getTime();
							minDateInMillis = df.parse("01.01.2017, 00:00").getTime();
						}
						catch (ParseException e1) {
							maxDateInMillis = Long.valueOf("4133862000000").longValue();
							minDateInMillis = Long.valueOf("1483196400000").longValue();
						}

						// Opens on today's date; the chosen date is handled by dateSetlistener.
						DatePickerDialog datepick = new DatePickerDialog(ConfigurationCLOUD_750GActMain.this, PTA_Application.getDateTimePickerTheme(), dateSetlistener, year, month, day);
						datepick.setTitle(getString(R.string.set_date));
						datepick.getDatePicker().setMinDate(minDateInMillis); 	// Minimum available date.
						datepick.getDatePicker().setMaxDate(maxDateInMillis); 	// Maximum available date.
						datepick.show();
						return true;
					}
				});
				mDateSettingPreferene.setEnabled(false);
				timeScreen.addPreference(mDateSettingPreferene);

				// Time settings
				mTimeSettingPreferene = new CustomPreference(this, true);
				mTimeSettingPreferene.setTitle(getString(R.string.set_time));
				mTimeSettingPreferene.setSummary("HH:mm");
				mTimeSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
				mTimeSettingPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						Calendar calendar = Calendar.getInstance();
						int hour = calendar.get(Calendar.HOUR_OF_DAY);
						int minute = calendar.get(Calendar.MINUTE);
						// The last argument selects a 24-hour picker, matching the HHmm format
						// that is stored.
						TimePickerDialog tpDialog = new TimePickerDialog(ConfigurationCLOUD_750GActMain.this, PTA_Application.getDateTimePickerTheme(), timeSetlistener, hour, minute, true);	//for 24 hr clock formats
						tpDialog.setTitle(getString(R.string.set_time));
						tpDialog.show();
						return true;
					}
				});
				mTimeSettingPreferene.setEnabled(false);
				timeScreen.addPreference(mTimeSettingPreferene);

				// Sync with GPS time checkbox
				mGMTSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
				mGMTSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
				mGMTSettingEnableCheckBox.setKey("GpsSync");
				String sync_with_gps_time = getString(R.string.sync_with_gps_time);
				mGMTSettingEnableCheckBox.setTitle(sync_with_gps_time);
				// Mirror of the manual box: a click runs the same mutual exclusion from the GPS
				// side.
				mGMTSettingEnableCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						boolean setting_enabled = false;
						boolean is_sync_gps_time = true;
						subTimeSettingUIUpdate(setting_enabled,is_sync_gps_time);
						return true;
					}
				});
				timeScreen.addPreference(mGMTSettingEnableCheckBox);

				// GMT timezone - 750S
				TimeZoneOffsetList = new CustomListPreference(this);
				TimeZoneOffsetList.setLayoutResource(R.layout.custom_preference_sub);
				// Its entry values are what saveSetTimeInfo writes as TimeZone, and
				// InitDynamicPreference looks the loaded value up among them.
				TimeZoneOffsetList.setKey("TimeZoneOffset");
				TimeZoneOffsetList.setTitle(getString(R.string.gmt_timezone));
				TimeZoneOffsetList.setSummary(getString(R.string.gmt_timezone));

				String[] mutcEntries = this.getResources().getStringArray(R.array.time_zone_offset_list_750S);
				TimeZoneOffsetList.setEntries(mutcEntries);
				String[] mutcEntryValues = this.getResources().getStringArray(R.array.time_zone_offset_index_750S);
				TimeZoneOffsetList.setEntryValues(mutcEntryValues);

				String gmt_time_zone = getString(R.string.gmt_timezone);
				TimeZoneOffsetList.setDialogTitle(gmt_time_zone);
				timeScreen.addPreference(TimeZoneOffsetList);

				// Daylight savings time  checkbox
				DaylightCheckBox = new BBCheckBoxPreference(this);
				DaylightCheckBox.setLayoutResource(R.layout.custom_preference_sub);
				DaylightCheckBox.setKey("Daylight");
				String dst_set = getString(R.string.dst_set);
				DaylightCheckBox.setTitle(dst_set);
				timeScreen.addPreference(DaylightCheckBox);
				basicScreen.addPreference(timeScreen);
			}	// end of Time

			// Video
			PreferenceScreen videoScreen = preferenceManager.createPreferenceScreen(this);
			videoScreen.setLayoutResource(R.layout.custom_preference_screen);
			videoScreen.setTitle(getString(R.string.video));
			videoScreen.setSummary(getString(R.string.resolution_imagequality_nightvision_brightness));

			{	// Image Quality
				String imagequality = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
				ImageSettingList = new CustomListPreference(this);
				ImageSettingList.setLayoutResource(R.layout.custom_preference);
				// The list index differs from the stored ImageSetting number when extreme mode is
				// on; InitDynamicPreference and the change listener convert between the two.
				ImageSettingList.setKey("ImageSetting");
				ImageSettingList.setTitle(imagequality);
				ImageSettingList.setSummary(imagequality);

				// Two-channel and one-channel models use different resolution arrays. With extreme
				// mode the first two entries get the extreme and sports labels, otherwise the
				// first entry gets the sports label. UpdateSummary rebuilds the same labels from
				// the same arrays, so both places have to change together.
				if (mFWModelName.equals("750G2")){
					String[] mEntries = null;
					String[] mEntryValues = null;
					if(ENABLE_VIDEO_SETTING_EXTREME_MODE) {
						mEntries = this.getResources().getStringArray(R.array.video_resolution_750S_Extreme_list);
						String extreme_mode = getString(R.string.extreme);
						mEntries[0]+=" ("+extreme_mode+")";
						String sports_mode = getString(R.string.sports_mode);
						mEntries[1]+=" ("+sports_mode+")";
						mEntryValues = this.getResources().getStringArray(R.array.video_resolution_750S_Extreme_index);
					} else {
						mEntries = this.getResources().getStringArray(R.array.video_resolution_750S_list);
						String sports_mode = getString(R.string.sports_mode);
						mEntries[0]+=" ("+sports_mode+")";
						mEntryValues = this.getResources().getStringArray(R.array.video_resolution_750S_index);
					}
					ImageSettingList.setEntries(mEntries);
					ImageSettingList.setEntryValues(mEntryValues);
				} else {
					String[] mEntries = null;
					String[] mEntryValues = null;
					if(ENABLE_VIDEO_SETTING_EXTREME_MODE) {
						mEntries = this.getResources().getStringArray(R.array.video_resolution_750S_1ch_Extreme_list);
						String extreme_mode = getString(R.string.extreme);
						mEntries[0]+=" ("+extreme_mode+")";
						String sports_mode = getString(R.string.sports_mode);
						mEntries[1]+=" ("+sports_mode+")";
						mEntryValues = this.getResources().getStringArray(R.array.video_resolution_750S_1ch_Extreme_index);
					} else {
						mEntries = this.getResources().getStringArray(R.array.video_resolution_750S_1ch_list);
						String sports_mode = getString(R.string.sports_mode);
						mEntries[0]+=" ("+sports_mode+")";
						mEntryValues = this.getResources().getStringArray(R.array.video_resolution_750S_1ch_index);
					}
					ImageSettingList.setEntries(mEntries);
					ImageSettingList.setEntryValues(mEntryValues);
				}
				ImageSettingList.setDialogTitle(imagequality);	//setting the dialog title with the ListPreference title.

				//if image quality is being changed format warning will be shown.
				if (ENABLE_FORMAT_MESSAGE_SHOW) {
					// Shows the storage reset warning when the list is tapped; only set up while
					// the format message flag is on.
					ImageSettingList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference)
						{
							String message = getString(R.string.sdcard_reset_warning);
							CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_750GActMain.this, 0, "", message, true, false);
							dialog.show();
							return true;
						}});
				}
				videoScreen.addPreference(ImageSettingList);
			}	//	end of Image Quality

			{	// Video Quality
				// Created only with the quality feature; InitDynamicPreference,
				// specialModeUIUpdate and the change listener all use this field.
				if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
					VideoQualityList = new CustomListPreference(this);
					VideoQualityList.setLayoutResource(R.layout.custom_preference);
					VideoQualityList.setKey("VideoQuality");
					String video_quality = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
					VideoQualityList.setTitle(video_quality);
					VideoQualityList.setSummary(video_quality);

					// The stored VideoQuality value, 0 to 2, is used directly as the list index.
					String[] mEntries = this.getResources().getStringArray(R.array.videoprofilequality_650GW_list);
					String[] mEntryValues = this.getResources().getStringArray(R.array.videoprofilequality_650GW_index);
					VideoQualityList.setEntries(mEntries);
					VideoQualityList.setEntryValues(mEntryValues);
					VideoQualityList.setDialogTitle(getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE));

					if (ENABLE_FORMAT_MESSAGE_SHOW) {
						VideoQualityList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
							@Override
							public boolean onPreferenceClick(Preference preference) {
								String message = getString(R.string.sdcard_reset_warning);
								CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_750GActMain.this, 0, "", message, true, false);
								dialog.show();
								return true;
							}
						});
					}

					videoScreen.addPreference(VideoQualityList);
				}
			}	//	end of Video Quality

			{	// Simple Night Vision
				// A plain checkbox without the enhanced feature, a three-entry list with it; both
				// read and write NightVision in Tab1.
				if(!ENABLE_ENHANCED_NIGHT_VISION) {
					NightVisionCheckBox = new BBCheckBoxPreference(this);
					NightVisionCheckBox.setLayoutResource(R.layout.custom_preference);
					NightVisionCheckBox.setKey("NightVision");
					String nightvision = getString(R.string.enhanced_night_vision);
					NightVisionCheckBox.setTitle(nightvision);
					videoScreen.addPreference(NightVisionCheckBox);
				} else {
					// Enhanced Night Vision
					EnhancedNightVisionList = new CustomListPreference(this);
					EnhancedNightVisionList.setLayoutResource(R.layout.custom_preference);		// CustomListPreference
					EnhancedNightVisionList.setKey("EnhancedNightVision");
					String night_vision = getString(R.string.enhanced_night_vision);
					EnhancedNightVisionList.setTitle(night_vision);
					EnhancedNightVisionList.setSummary(night_vision);

					String[] mEntries = this.getResources().getStringArray(R.array.enhanced_night_vision_list);
					String on = getString(R.string.on);
					String always = getString(R.string.always);
					// Entries 0 and 1 are relabeled as the "on" text followed by the mode in
					// parentheses; UpdateSummary builds the same text from the unmodified array so
					// the summary matches the dialog.
					mEntries[0] = on + "(" + always + ")";
					String parking_mode_only = getString(R.string.parking_mode_only);
					mEntries[1] = on + "(" + parking_mode_only + ")";
					String[] mEntryValues = this.getResources().getStringArray(R.array.enhanced_night_vision_index);
					EnhancedNightVisionList.setEntries(mEntries);
					EnhancedNightVisionList.setEntryValues(mEntryValues);
					EnhancedNightVisionList.setDialogTitle(getString(R.string.enhanced_night_vision));
					videoScreen.addPreference(EnhancedNightVisionList);
				}

			}

			{	// Brightness (Front) Adjustment
				// The bar position is the stored FrontBrightness plus one, so stored values 0 to 4
				// show as 1 to 5.
				BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
				BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
				BrightnessSeekBar.setKey("FrontBrightness");
				String title = "";
				// With a rear camera the title names the front camera, since a second bar for the
				// rear follows.
				if(ENABLE_REAR_CAMERA_FEATURE != 0){
					title = getString(R.string.brightness_front);
				}else {
					title = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
				}
				BrightnessSeekBar.setTitle(title);
				BrightnessSeekBar.setSummary(title);
				BrightnessSeekBar.setDialogTitle(title);
				// Persistent, so a position change lands in SharedPreferences and reaches
				// onSharedPreferenceChanged under this key.
				BrightnessSeekBar.setPersistent(true);
				videoScreen.addPreference(BrightnessSeekBar);
			}

			{	// Brightness (Rear) Adjustment
				if(ENABLE_REAR_CAMERA_FEATURE != 0){
					BrightnessSeekBar_Rear = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
					BrightnessSeekBar_Rear.setLayoutResource(R.layout.custom_preference);
					BrightnessSeekBar_Rear.setKey("RearBrightness");
					String title = getString(R.string.brightness_rear);
					BrightnessSeekBar_Rear.setTitle(title);
					BrightnessSeekBar_Rear.setSummary(title);
					BrightnessSeekBar_Rear.setDialogTitle(title);
					BrightnessSeekBar_Rear.setPersistent(true);
					videoScreen.addPreference(BrightnessSeekBar_Rear);
				}
			}

			basicScreen.addPreference(videoScreen);

			// Recording
			PreferenceScreen recordingScreen = preferenceManager.createPreferenceScreen(this);
			recordingScreen.setLayoutResource(R.layout.custom_preference_screen);
			recordingScreen.setTitle(getString(R.string.recording));
			recordingScreen.setSummary(getString(R.string.adjust_options));

			{	// Normal Recording checker
				NormalRecordCheckBox = new BBCheckBoxPreference(this);
				NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);	
				NormalRecordCheckBox.setKey("NormalRecord");
				String normalrecord = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
				NormalRecordCheckBox.setTitle(normalrecord);
				recordingScreen.addPreference(NormalRecordCheckBox);
			}

			{	// Auto Parking Recording
				// Without time lapse parking recording is a checkbox, with it a three-entry list.
				// Both use the key AutoParking and write Tab1 AutoParking, as 1/0 or as 0 to 2.
				if (!ENABLE_PARKING_TIME_LAPSE) {
					AutoParkingCheckBox = new BBCheckBoxPreference(this);
					AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);	
					AutoParkingCheckBox.setKey("AutoParking");
					String autoparkingmode = getString(R.string.auto_parking_mode);
					AutoParkingCheckBox.setTitle(autoparkingmode);
					recordingScreen.addPreference(AutoParkingCheckBox);
				} else {
					ParkingModeRecordingList = new CustomListPreference(this);
					ParkingModeRecordingList.setLayoutResource(R.layout.custom_preference);		// CustomListPreference
					ParkingModeRecordingList.setKey("AutoParking");
					String parking_mode_recording = getString(R.string.parking_mode_recording);
					ParkingModeRecordingList.setTitle(parking_mode_recording);
					String defult = getString(R.string.default_str);
					ParkingModeRecordingList.setSummary(defult);

					String[] mEntries = this.getResources().getStringArray(R.array.parking_mode_recording);
					ParkingModeRecordingList.setEntries(mEntries);
					String[] mEntryValues = this.getResources().getStringArray(R.array.parking_mode_recording_value);
					ParkingModeRecordingList.setEntryValues(mEntryValues);
					ParkingModeRecordingList.setDialogTitle(getString(R.string.parking_mode_recording));

					recordingScreen.addPreference(ParkingModeRecordingList);
				}
			}

			{	// Voice Recording checker
				VoiceRecordCheckBox = new BBCheckBoxPreference(this);
				VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);		
				VoiceRecordCheckBox.setKey("VoiceRecord");
				String voicerecord = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
				VoiceRecordCheckBox.setTitle(voicerecord);
				recordingScreen.addPreference(VoiceRecordCheckBox);
			}

			//GPS Recording
			if (ENABLE_GPS_RECORDING_SETTING) {
				// A touch on the item shows the GPS description on finger up; returning false
				// leaves the touch unconsumed so it still reaches the checkbox.
				View.OnTouchListener gps_recording_osl = new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_UP){
							showCustomDialog("", getString(R.string.gps_location_d1));
						}
						return false;
					}
				};
				GPSRecordingCheckBox = new BBCheckBoxPreference(this,0,true,gps_recording_osl);
				GPSRecordingCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
				GPSRecordingCheckBox.setKey("GPSRecord");
				String gps_loc_recordd = getString(R.string.gps_location_recording);
				GPSRecordingCheckBox.setTitle(gps_loc_recordd);
				String gps_loc_recording_msg = getString(R.string.gps_location_d1);
				GPSRecordingCheckBox.setSummary(gps_loc_recording_msg);
				recordingScreen.addPreference(GPSRecordingCheckBox);
			}

			{	// Date/Time Stamp checker
				DateDisplayCheckBox = new BBCheckBoxPreference(this);
				DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
				DateDisplayCheckBox.setKey("DateDisplay");
				String date_time_display = getString(R.string.date_time_display);
				DateDisplayCheckBox.setTitle(date_time_display);
				recordingScreen.addPreference(DateDisplayCheckBox);
			}

			{	// Speed Unit
				SpeedUnitList = new CustomListPreference(this);
				SpeedUnitList.setLayoutResource(R.layout.custom_preference);		// CustomListPreference
				SpeedUnitList.setKey("SpeedUnit");
				String speedtitle = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
				SpeedUnitList.setTitle(speedtitle);
				SpeedUnitList.setSummary(speedtitle);

				String[] mEntries = this.getResources().getStringArray(R.array.speedunit_list);
				SpeedUnitList.setEntries(mEntries);
				String[] mEntryValues = this.getResources().getStringArray(R.array.speedunit_index);
				SpeedUnitList.setEntryValues(mEntryValues);
				SpeedUnitList.setDialogTitle(getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT));
				recordingScreen.addPreference(SpeedUnitList);
			}

			{	// Normal recording time list 
				// Stored RecordTime 1 to 3 is matched to an entry by value, and its summary index
				// is the value minus one.
				NormalRecordTimeList = new CustomListPreference(this);
				NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);		// CustomListPreference
				NormalRecordTimeList.setKey("NormalRecordTime");
				String normrectime = getString(R.string.video_segment_length);
				NormalRecordTimeList.setTitle(normrectime);
				NormalRecordTimeList.setSummary(normrectime);

				String[] mEntries = this.getResources().getStringArray(R.array.recorddurationalways_list);
				NormalRecordTimeList.setEntries(mEntries);
				String[] mEntryValues = this.getResources().getStringArray(R.array.recorddurationalways_index);
				NormalRecordTimeList.setEntryValues(mEntryValues);
				NormalRecordTimeList.setDialogTitle(getString(R.string.video_segment_length));

				//if rec time mode is being changed format warning will be shown.
				if (ENABLE_FORMAT_MESSAGE_SHOW) {
					NormalRecordTimeList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference)
						{
							String message = getString(R.string.sdcard_reset_warning);
							CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_750GActMain.this, 0, "", message, true, false);
							dialog.show();
							return true;
						}});
				}
				recordingScreen.addPreference(NormalRecordTimeList);
			}

			{	// Lock Event Files
				View.OnTouchListener lock_file_osl = new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_UP){
							showCustomDialog("", getString(R.string.lock_event_files_desc1));
						}
						return false;
					}
				};

				// Same describe-on-touch pattern as GPS recording, with the lock event
				// description.
				LockEventFilesCheckBox = new BBCheckBoxPreference(this,0,true,lock_file_osl);
				LockEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
				LockEventFilesCheckBox.setKey("LockEventFile");
				String lockeventfiles = getString(R.string.lock_event_files);
				LockEventFilesCheckBox.setTitle(lockeventfiles);
				lockeventfiles = getString(R.string.lock_event_files_desc1);
				LockEventFilesCheckBox.setSummary(lockeventfiles);
				recordingScreen.addPreference(LockEventFilesCheckBox);

				//OverwriteLockedEventFilesCheckBox
				OverwriteLockedEventFilesCheckBox = new BBCheckBoxPreference(this);
				// Sub item enabled only while locking is on: InitDynamicPreference and the lock
				// listener both tie its enabled state to LockEvent.
				OverwriteLockedEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_sub);
				OverwriteLockedEventFilesCheckBox.setKey("OverwriteLockedEventFile");
				String overwritelockedevent = getString(R.string.overwrite_new_event_files);
				OverwriteLockedEventFilesCheckBox.setTitle(overwritelockedevent);
				recordingScreen.addPreference(OverwriteLockedEventFilesCheckBox);
			}

			{	// Front camera rotation
				// Stored as Tab1 FrontRotate, read as "0" when missing or empty.
				if(ENABLE_FRONT_CAMERA_ROTATION) {
					FrontCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
					FrontCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					FrontCameraRotateRecordCheckBox.setKey("FrontRotate");
					String frontcamrec = getString(R.string.front_camera_rotation);
					FrontCameraRotateRecordCheckBox.setTitle(frontcamrec);
					recordingScreen.addPreference(FrontCameraRotateRecordCheckBox);
				}
			}

			{	// Rear camera rotation
				if(ENABLE_REAR_CAMERA_FEATURE == 1) {
					RearCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
					RearCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					RearCameraRotateRecordCheckBox.setKey("RearRec");
					String rearcamrec = getString(R.string.rear_camera_rotation);
					RearCameraRotateRecordCheckBox.setTitle(rearcamrec);
					recordingScreen.addPreference(RearCameraRotateRecordCheckBox);
				} else if (ENABLE_REAR_CAMERA_FEATURE == 2){
					// The orientation list uses the same key RearRec as the checkbox variant;
					// stored RearRotate 0 to 2 is its index.
					RearCameraRotateRecordList = new CustomListPreference(this);
					RearCameraRotateRecordList.setLayoutResource(R.layout.custom_preference);		// CustomListPreference
					RearCameraRotateRecordList.setKey("RearRec");
					String rearcamrec = getString(R.string.rear_camera_orientation);
					RearCameraRotateRecordList.setTitle(rearcamrec);
					String defult = getString(R.string.default_str);
					RearCameraRotateRecordList.setSummary(defult);

					String[] mEntries = this.getResources().getStringArray(R.array.rear_camera_orientation);
					RearCameraRotateRecordList.setEntries(mEntries);
					String[] mEntryValues = this.getResources().getStringArray(R.array.rear_camera_orientation_value);
					RearCameraRotateRecordList.setEntryValues(mEntryValues);
					RearCameraRotateRecordList.setDialogTitle(getString(R.string.rear_camera_orientation));

					recordingScreen.addPreference(RearCameraRotateRecordList);
				}
			}

			basicScreen.addPreference(recordingScreen);

			root.addPreference(basicScreen);

			// Sensitivity
			PreferenceScreen sensitivityScreen = preferenceManager.createPreferenceScreen(this);
			sensitivityScreen.setLayoutResource(R.layout.custom_preference_screen_main);
			sensitivityScreen.setTitle(getString(R.string.sensitivity));
			sensitivityScreen.setSummary(getString(R.string.gsensor_motion_detection));
			sensitivityScreen.setIcon(R.drawable.img_setting_sensitivity);

			// G-Sensor Screen
			{
				// Three normal and three parking G-sensor axes, each a 0 to 10 bar whose position
				// equals the stored Tab2 value. The keys match the INI names, so
				// onSharedPreferenceChanged can write a changed position back under the same name.
				PreferenceScreen normalGSensorScreen = preferenceManager.createPreferenceScreen(this);
				normalGSensorScreen.setLayoutResource(R.layout.custom_preference_screen);
				normalGSensorScreen.setTitle(getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));

				NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str,sensitive_str);
				NormalGSensorTopBottomSeekBar.setLayoutResource(R.layout.custom_preference);
				NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
				String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
				NormalGSensorTopBottomSeekBar.setTitle(title);
				NormalGSensorTopBottomSeekBar.setSummary(title);
				NormalGSensorTopBottomSeekBar.setDialogTitle(title);
				NormalGSensorTopBottomSeekBar.setPersistent(true);
				normalGSensorScreen.addPreference(NormalGSensorTopBottomSeekBar);

				NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str,sensitive_str);
				NormalGSensorLeftRightSeekBar.setLayoutResource(R.layout.custom_preference);
				NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
				title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
				NormalGSensorLeftRightSeekBar.setTitle(title);
				NormalGSensorLeftRightSeekBar.setSummary(title);
				NormalGSensorLeftRightSeekBar.setDialogTitle(title);
				NormalGSensorLeftRightSeekBar.setPersistent(true);
				normalGSensorScreen.addPreference(NormalGSensorLeftRightSeekBar);

				NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str,sensitive_str);
				NormalGSensorFrontBackSeekBar.setLayoutResource(R.layout.custom_preference);
				NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
				title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
				NormalGSensorFrontBackSeekBar.setTitle(title);
				NormalGSensorFrontBackSeekBar.setSummary(title);
				NormalGSensorFrontBackSeekBar.setDialogTitle(title);
				NormalGSensorFrontBackSeekBar.setPersistent(true);
				normalGSensorScreen.addPreference(NormalGSensorFrontBackSeekBar);
				sensitivityScreen.addPreference(normalGSensorScreen);

				PreferenceScreen parkingGSensorScreen = preferenceManager.createPreferenceScreen(this);
				parkingGSensorScreen.setLayoutResource(R.layout.custom_preference_screen);
				parkingGSensorScreen.setTitle(getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR));

				ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str,sensitive_str);
				ParkingGSensorTopBottomSeekBar.setLayoutResource(R.layout.custom_preference);
				ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
				title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
				ParkingGSensorTopBottomSeekBar.setTitle(title);
				ParkingGSensorTopBottomSeekBar.setSummary(title);
				ParkingGSensorTopBottomSeekBar.setDialogTitle(title);
				ParkingGSensorTopBottomSeekBar.setPersistent(true);
				parkingGSensorScreen.addPreference(ParkingGSensorTopBottomSeekBar);

				ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str,sensitive_str);
				ParkingGSensorLeftRightSeekBar.setLayoutResource(R.layout.custom_preference);
				ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
				title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
				ParkingGSensorLeftRightSeekBar.setTitle(title);
				ParkingGSensorLeftRightSeekBar.setSummary(title);
				ParkingGSensorLeftRightSeekBar.setDialogTitle(title);
				ParkingGSensorLeftRightSeekBar.setPersistent(true);
				parkingGSensorScreen.addPreference(ParkingGSensorLeftRightSeekBar);

				ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str,sensitive_str);
				ParkingGSensorFrontBackSeekBar.setLayoutResource(R.layout.custom_preference);
				ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
				title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
				ParkingGSensorFrontBackSeekBar.setTitle(title);
				ParkingGSensorFrontBackSeekBar.setSummary(title);
				ParkingGSensorFrontBackSeekBar.setDialogTitle(title);
				ParkingGSensorFrontBackSeekBar.setPersistent(true);
				parkingGSensorScreen.addPreference(ParkingGSensorFrontBackSeekBar);
				sensitivityScreen.addPreference(parkingGSensorScreen);
			}

			// Motion Detection
			{
				PreferenceScreen motionScreen = preferenceManager.createPreferenceScreen(this);
				motionScreen.setLayoutResource(R.layout.custom_preference_screen);
				motionScreen.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));

				// The bar position equals the stored MOTIONSENSOR value; its key is also handled
				// in onSharedPreferenceChanged.
				MotionDetectionSeekBar = new SeekBarPreference(this, 0, 5, 2, insensitive_str,sensitive_str);
				MotionDetectionSeekBar.setLayoutResource(R.layout.custom_preference);
				MotionDetectionSeekBar.setKey("MOTIONSENSOR");
				String title = getString(R.string.SENSITIVITY_SETTING_MOD);
				MotionDetectionSeekBar.setTitle(title);
				title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
				MotionDetectionSeekBar.setSummary(title);
				title = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
				MotionDetectionSeekBar.setDialogTitle(title);
				MotionDetectionSeekBar.setPersistent(true);
				motionScreen.addPreference(MotionDetectionSeekBar);

				// Select detection regions
				if(ENABLE_MOTION_DETECTION_REGION){
					// The region editor receives the camera address and port and whether a rear
					// region exists; InitDynamicPreference later hands it the stored region
					// strings.
					MotionRegionPreference = new MotionDetectionRegionPreference(this);
					MotionRegionPreference.setLayoutResource(R.layout.custom_preference);
					MotionRegionPreference.setWifiIpStr(mWifiIpStr,mWifiPortVal);
					MotionRegionPreference.setRearCameraFeature(ENABLE_REAR_CAMERA_FEATURE != 0);

					title = getString(R.string.select_detection_region);
					MotionRegionPreference.setTitle(title);
					MotionRegionPreference.setDialogTitle(title,true);
					MotionRegionPreference.setSummary("");
					motionScreen.addPreference(MotionRegionPreference);
				}

				sensitivityScreen.addPreference(motionScreen);
			}

			root.addPreference(sensitivityScreen);

			// System
			PreferenceScreen systemScreen = preferenceManager.createPreferenceScreen(this);
			systemScreen.setLayoutResource(R.layout.custom_preference_screen_main);
			systemScreen.setTitle(getString(R.string.system));
			systemScreen.setSummary(getString(R.string.led_voice_textoverlay_speedalert));
			systemScreen.setIcon(R.drawable.img_setting_others);

			// LED Setting
			{
				PreferenceScreen ledScreen = preferenceManager.createPreferenceScreen(this);
				ledScreen.setLayoutResource(R.layout.custom_preference_screen);
				ledScreen.setTitle(getString(R.string.led));
				ledScreen.setSummary(getString(R.string.led));

				// LED RECORDING STATUS
				LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
				// The LED checkboxes get no key, so nothing persists them; their values are set by
				// code and saved only through their change listeners.
				LEDRecordStateCheckBox.setKey("RECLED");
				String ledn = getString(R.string.led_rec_status);
				LEDRecordStateCheckBox.setTitle(ledn);
				ledScreen.addPreference(LEDRecordStateCheckBox);

				// LED Normal Mode Color
				LEDNormalModeColorCheckBox  = new BBCheckBoxPreference(this);
				// With a rear camera the normal and parking LED titles name the front camera, and
				// a separate rear LED box is added below.
				String led_security_noraml = "";

				if(ENABLE_REAR_CAMERA_FEATURE != 0) {
					led_security_noraml = getString(R.string.led_front_normal);
					LEDNormalModeColorCheckBox.setTitle(led_security_noraml);
				} else {
					led_security_noraml = getString(R.string.led_security_noraml);
					LEDNormalModeColorCheckBox.setTitle(led_security_noraml);
				}
				ledScreen.addPreference(LEDNormalModeColorCheckBox);

				// LED Parking Mode Color
				LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
				String led_security_parking = "";

				if(ENABLE_REAR_CAMERA_FEATURE != 0) {
					led_security_parking = getString(R.string.led_front_park);
					LEDParkingModeColorCheckBox.setTitle(led_security_parking);
				} else {
					led_security_parking = getString(R.string.led_security_park);
					LEDParkingModeColorCheckBox.setTitle(led_security_parking);
				}
				ledScreen.addPreference(LEDParkingModeColorCheckBox);

				if(ENABLE_REAR_CAMERA_FEATURE != 0){
					//Rear camera security LED
					LEDRearCheckBox = new BBCheckBoxPreference(this);	
					String rear_security = getString(R.string.led_rear_security);
					LEDRearCheckBox.setTitle(rear_security);
					ledScreen.addPreference(LEDRearCheckBox);
				}

				LEDWifiCheckBox = new BBCheckBoxPreference(this);
				String wifi_parking = getString(R.string.led_wifi_park);
				LEDWifiCheckBox.setTitle(wifi_parking);
				ledScreen.addPreference(LEDWifiCheckBox);

				systemScreen.addPreference(ledScreen);
			}

			// ProximitySensor 
			if (ENABLE_PSENSOR_FEATURE) {
				// Proximity sensor list; the stored PSENSOR value is its index, and the array pair
				// is chosen by ENABLE_PSENSOR_FEATURE_OFF here and again in UpdateSummary.
				PSensorSettingList = new CustomListPreference(this);
				PSensorSettingList.setLayoutResource(R.layout.custom_preference_screen);
				PSensorSettingList.setKey("PSENSOR");
				String wifi_psensor = getString(R.string.proximity_sensor);
				PSensorSettingList.setTitle(wifi_psensor);
				PSensorSettingList.setSummary(wifi_psensor);

				String[] mEntries = null;
				String[] mEntryValues = null;
				if(ENABLE_PSENSOR_FEATURE_OFF){		// If the PSENSOR_OFF_FEATURE.
					mEntries = this.getResources().getStringArray(R.array.psensor_feature_off_list);
					mEntryValues = this.getResources().getStringArray(R.array.psensor_feature_off_index);
				} else {
					mEntries = this.getResources().getStringArray(R.array.psensor_feature_list);
					mEntryValues = this.getResources().getStringArray(R.array.psensor_feature_index);
				}
				PSensorSettingList.setEntries(mEntries);
				PSensorSettingList.setEntryValues(mEntryValues);
				PSensorSettingList.setDialogTitle(wifi_psensor);
				systemScreen.addPreference(PSensorSettingList);
			}


			// Speaker
			{
				PreferenceScreen voiceScreen = preferenceManager.createPreferenceScreen(this);
				voiceScreen.setLayoutResource(R.layout.custom_preference_screen);
				voiceScreen.setTitle(getString(R.string.ETCETERA_SETTING_SPEAKER));
				voiceScreen.setSummary(getString(R.string.adjust_selections));

				// Verbalguide start checkbox 
				StartGuideCheckBox = new BBCheckBoxPreference(this);
				// Voice prompts: each box maps to one Tab3 key holding "1" or "0".
				StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
				StartGuideCheckBox.setKey("STARTVOICE");
				String camerastart = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
				StartGuideCheckBox.setTitle(camerastart);
				voiceScreen.addPreference(StartGuideCheckBox);

				NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
				NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
				NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
				String normalrecordstart = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
				NormalRecordStartCheckBox.setTitle(normalrecordstart);
				voiceScreen.addPreference(NormalRecordStartCheckBox);

				EventRecordStartCheckBox = new BBCheckBoxPreference(this);
				EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
				EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
				String eventrecordstart = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
				EventRecordStartCheckBox.setTitle(eventrecordstart);
				voiceScreen.addPreference(EventRecordStartCheckBox);

				RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
				RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
				RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
				String recvoicechange = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
				RecordModeChangeCheckBox.setTitle(recvoicechange);
				voiceScreen.addPreference(RecordModeChangeCheckBox);

				// Settings Changed voice
				if(ENABLE_SECOND_RENEWAL_FUNCTION) {
					// Added only with the second renewal features, like the three alert beeps
					// further down.
					SettingsChangedCheckBox = new BBCheckBoxPreference(this);
					SettingsChangedCheckBox.setLayoutResource(R.layout.custom_preference);
					SettingsChangedCheckBox.setKey("CHANGECONFIGVOICE");
					String settingsChangedVoice = getString(R.string.settings_have_been_changed);
					SettingsChangedCheckBox.setTitle(settingsChangedVoice);
					voiceScreen.addPreference(SettingsChangedCheckBox);
				}

				//Verbalguide end checkbox
				FinishGuideCheckBox = new BBCheckBoxPreference(this);
				FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
				FinishGuideCheckBox.setKey("ENDVOICE");
				String cameraend = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
				FinishGuideCheckBox.setTitle(cameraend);
				voiceScreen.addPreference(FinishGuideCheckBox);

				//Speed Alert Voice
				if(ENABLE_SPEED_ALERT_FEATURE) {
					SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
					SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
					SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
					String speedalertvoice = getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE);
					SpeedAlertVoiceCheckBox.setTitle(speedalertvoice);
					voiceScreen.addPreference(SpeedAlertVoiceCheckBox);
				}

				// Acceleration, harsh braking and sharp turn alert voices
				if(ENABLE_SECOND_RENEWAL_FUNCTION) {
					AccelerationAlertAlertCheckBox = new BBCheckBoxPreference(this);
					AccelerationAlertAlertCheckBox.setLayoutResource(R.layout.custom_preference);
					AccelerationAlertAlertCheckBox.setKey("ACCELERATIONVOICE");
					String accerationvoice = getString(R.string.acceleration_alert_beep);
					AccelerationAlertAlertCheckBox.setTitle(accerationvoice);
					voiceScreen.addPreference(AccelerationAlertAlertCheckBox);

					HarshBrakingAlertCheckBox = new BBCheckBoxPreference(this);
					HarshBrakingAlertCheckBox.setLayoutResource(R.layout.custom_preference);
					HarshBrakingAlertCheckBox.setKey("HARSHBRAKINGVOICE");
					String harshBrakingvoice = getString(R.string.harsh_braking_alert_beep);
					HarshBrakingAlertCheckBox.setTitle(harshBrakingvoice);
					voiceScreen.addPreference(HarshBrakingAlertCheckBox);

					SharpTurnAlertCheckBox = new BBCheckBoxPreference(this);
					SharpTurnAlertCheckBox.setLayoutResource(R.layout.custom_preference);
					SharpTurnAlertCheckBox.setKey("SHARPTURNVOICE");
					String sharpturnvoice = getString(R.string.sharp_turn_alert_beep);
					SharpTurnAlertCheckBox.setTitle(sharpturnvoice);
					voiceScreen.addPreference(SharpTurnAlertCheckBox);
				}

				if (ENABLE_PARKING_VOICE_EVENT){
					ParkingEventVoiceCheckBox = new BBCheckBoxPreference(this);
					ParkingEventVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
					ParkingEventVoiceCheckBox.setKey("PARKINGEVENTVOICE");
					String parkingeventvoice = getString(R.string.impact_detected_in_parking_mode);
					ParkingEventVoiceCheckBox.setTitle(parkingeventvoice);
					voiceScreen.addPreference(ParkingEventVoiceCheckBox);
				}

				//Cloud Voice
				if(ENABLE_CLOUD_VOICE_ALARM_FEATURE) {
					CloudVoiceCheckBox = new BBCheckBoxPreference(this);
					CloudVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
					CloudVoiceCheckBox.setKey("CLOUDVOICE");
					String cloudvoice = getString(R.string.ETCETERA_SETTING_CONF_CLOUDVOICE);
					CloudVoiceCheckBox.setTitle(cloudvoice);
					voiceScreen.addPreference(CloudVoiceCheckBox);
				}

				systemScreen.addPreference(voiceScreen);

			}

			// Volume Control
			{
				// Volume 0 to 5, with the position equal to the stored VOLUME value.
				VolumeSeekBar = new SeekBarPreference(this, 0, 5, 0, quieter_str, louder_str);
				VolumeSeekBar.setKey("VOLUME");
				String title = getString(R.string.ETCETERA_SETTING_VOLUME);
				VolumeSeekBar.setTitle(title);
				VolumeSeekBar.setSummary(title);
				VolumeSeekBar.setDialogTitle(title);		//setting the dialog title with the ListPreference title.
				VolumeSeekBar.setPersistent(true);
				systemScreen.addPreference(VolumeSeekBar);
			}

			// Scheduled reboot enable checkbox
			{
				mScheduleRebootCheckBox = new BBCheckBoxPreference(this);
				mScheduleRebootCheckBox.setLayoutResource(R.layout.custom_preference);
				mScheduleRebootCheckBox.setKey("ScheduledReboot");
				String scheduledreboot = getString(R.string.scheduled_reboot);
				mScheduleRebootCheckBox.setTitle(scheduledreboot);

				// Enables the reboot time list only while scheduled reboot is checked; the click
				// listener sees the already toggled state.
				mScheduleRebootCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						if (mScheduleRebootCheckBox.isChecked()) {
							mScheduleRebootTimeList.setEnabled(true);
						} else {
							mScheduleRebootTimeList.setEnabled(false);
						}
						return true;
					}
				});
				systemScreen.addPreference(mScheduleRebootCheckBox);
			}

			//Scheduled Reboot Time
			{
				// Stored ScheduledRebootTime 1 to 24 is shown at index value minus one, so "1" is
				// the first entry and "24" the last.
				mScheduleRebootTimeList = new CustomListPreference(this);
				mScheduleRebootTimeList.setLayoutResource(R.layout.custom_preference_sub);
				mScheduleRebootTimeList.setKey("ScheduledRebootTime");
				String set_time = getString(R.string.set_time);
				mScheduleRebootTimeList.setTitle(set_time);
				mScheduleRebootTimeList.setSummary(set_time);

				String[] mEntries = this.getResources().getStringArray(R.array.rebook_time_list);
				mScheduleRebootTimeList.setEntries(mEntries);
				String[] mEntryValues = this.getResources().getStringArray(R.array.rebook_time_value);
				mScheduleRebootTimeList.setEntryValues(mEntryValues);
				mScheduleRebootTimeList.setDialogTitle(getString(R.string.set_time));
				systemScreen.addPreference(mScheduleRebootTimeList);
			}

			{	// Speed Alert Dialog
				if(ENABLE_SPEED_ALERT_FEATURE) {
					// Speed alert editor; its mode and both limits are loaded from Tab3 in
					// InitDynamicPreference.
					SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
					SpeedAlertDialog.setKey("SENS_SPEEDALERT");
					String title = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
					SpeedAlertDialog.setTitle(title);
					SpeedAlertDialog.setSummary(title);
					SpeedAlertDialog.setDialogTitle(title);
					SpeedAlertDialog.setPersistent(true);
					systemScreen.addPreference(SpeedAlertDialog);
				}
			}

			//Harsh acceleration checkbox
			if(ENABLE_HARD_ACCELERATION_SETTINE){
				// Harsh acceleration, braking and cornering events, created only for firmware
				// 1.004 or later.
				mHardAccererationCheckBox = new BBCheckBoxPreference(this,true);
				mHardAccererationCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
				mHardAccererationCheckBox.setKey("HardAcceleration");
				String hardacceration= getString(R.string.acceleration);
				mHardAccererationCheckBox.setTitle(hardacceration);
				String hard_acceleration_msg = getString(R.string.s_hard_acceleration_set_msg);
				mHardAccererationCheckBox.setSummary(hard_acceleration_msg);
				systemScreen.addPreference(mHardAccererationCheckBox);

				mHardBrakingCheckBox = new BBCheckBoxPreference(this,true);
				mHardBrakingCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
				mHardBrakingCheckBox.setKey("HardBraking");
				String hardbreaking = getString(R.string.harsh_braking);
				mHardBrakingCheckBox.setTitle(hardbreaking);
				String hard_braking_msg = getString(R.string.s_hard_braking_set_msg);
				mHardBrakingCheckBox.setSummary(hard_braking_msg);
				systemScreen.addPreference(mHardBrakingCheckBox);

				mHardCorneringCheckBox = new BBCheckBoxPreference(this,true);
				mHardCorneringCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
				mHardCorneringCheckBox.setKey("HardCornering");
				String hardcornering = getString(R.string.sharp_turn);
				mHardCorneringCheckBox.setTitle(hardcornering);
				String hard_CornerIng_msg = getString(R.string.s_hard_cornering_set_msg);
				mHardCorneringCheckBox.setSummary(hard_CornerIng_msg);
				systemScreen.addPreference(mHardCorneringCheckBox);
			}


			//ADAS check box (750G)
			{
				// ADAS master switch; setADASEnable ties the LDWS list and the FVSA box to its
				// state.
				mADASCheckBox = new BBCheckBoxPreference(this);
				mADASCheckBox.setLayoutResource(R.layout.custom_preference);
				mADASCheckBox.setKey("ADAS");
				String mADASString = getString(R.string.adas);
				mADASCheckBox.setTitle(mADASString);
				systemScreen.addPreference(mADASCheckBox);
			}

			// LDWS
			{
				mLDWSSpeedList = new CustomListPreference(this);
				mLDWSSpeedList.setLayoutResource(R.layout.custom_preference_sub);
				mLDWSSpeedList.setKey("LDWS");
				String mLDWSTitle = getString(R.string.ldws);
				mLDWSSpeedList.setTitle(mLDWSTitle);
				mLDWSSpeedList.setSummary(mLDWSTitle);
				// Starts with km/h labels; InitDynamicPreference replaces the entries with the set
				// matching the speed unit.
				String[] mEntries = this.getResources().getStringArray(R.array.adas_ldws_list_kmh);
				mLDWSSpeedList.setEntries(mEntries);
				String[] mEntryValues = this.getResources().getStringArray(R.array.adas_ldws_index);
				mLDWSSpeedList.setEntryValues(mEntryValues);
				mLDWSSpeedList.setDialogTitle(getString(R.string.ldws));
				systemScreen.addPreference(mLDWSSpeedList);
			}

			//FVSA -- Front Vehicle Start Alarm 
			{
				mFVSACheckBox = new BBCheckBoxPreference(this);
				mFVSACheckBox.setLayoutResource(R.layout.custom_preference_sub);	
				mFVSACheckBox.setKey("FVSA");
				String mFVSAString = getString(R.string.fvsa);
				mFVSACheckBox.setTitle(mFVSAString);
				systemScreen.addPreference(mFVSACheckBox);
			}

			// User info
			if(ENABLE_USER_INFO_FEATURE) {
				// User text stored as Tab3 userString; loaded and written back through
				// setUsertInfo.
				mUserInfoDialog = new UserInfoDialog(this, "");
				mUserInfoDialog.setKey("USER_INFO_TEXT");
				String userInfo = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
				mUserInfoDialog.setTitle(userInfo);
				mUserInfoDialog.setSummary(userInfo);

				mUserInfoDialog.setDialogTitle(userInfo);// This is the title of the pop-up
				mUserInfoDialog.setPersistent(true);

				mUserInfoDialog.setEnableSmallLetter(true);
				systemScreen.addPreference(mUserInfoDialog);
			}
			root.addPreference(systemScreen);

			// WiFi
			PreferenceScreen wifiScreen = preferenceManager.createPreferenceScreen(this);
			wifiScreen.setLayoutResource(R.layout.custom_preference_screen_main);
			wifiScreen.setTitle(getString(R.string.wifi));
			wifiScreen.setSummary(getString(R.string.AUTH_SETTING_DESCRIPTION));
			wifiScreen.setIcon(R.drawable.img_setting_wifiud);

			// AP Mode - Title / Summary

			{
				// AP login with SSID length 5 to 32 and password length 8 to 32; the change
				// listener splits its value into SSID and password.
				mAPAuthConfiguration  = new AuthConfigurationPreference(this, null);
				mAPAuthConfiguration.setAuthMode(1);
				mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
				mAPAuthConfiguration.setWifiSSIDLimit(5, 32);
				mAPAuthConfiguration.setWifiPasswordLimit(8, 32, true);
				mAPAuthConfiguration.setWifiSSIDMultiLanguage(true);
				String ap_auth_setting_login = getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
				mAPAuthConfiguration.setTitle(ap_auth_setting_login);
				mAPAuthConfiguration.setDialogTitle(ap_auth_setting_login, true);
				ap_auth_setting_login = getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
				mAPAuthConfiguration.setSummary(ap_auth_setting_login);
				wifiScreen.addPreference(mAPAuthConfiguration);
			}

			{
				OnWifiSleepModeCheckBox = new BBCheckBoxPreference(this);	
				OnWifiSleepModeCheckBox.setLayoutResource(R.layout.custom_preference);
				OnWifiSleepModeCheckBox.setKey("WifiSleepMode");
				String wifisleepmode = getString(R.string.WIFI_SETTING_CONF_SLEEPMODE);
				OnWifiSleepModeCheckBox.setTitle(wifisleepmode);
				String wifisleepmodesummary = getString(R.string.WIFI_SETTING_CONF_SLEEPMODE_SUMMARY);
				OnWifiSleepModeCheckBox.setSummary(wifisleepmodesummary);
				wifiScreen.addPreference(OnWifiSleepModeCheckBox);
			}

			{	// On Start (WiFi ON/OFF at boot)
				// WiFi at startup, disabled whenever cloud service is on.
				if(ENABLE_WIFI_AUTO_TURN_ON) {
					OnStartCheckBox = new BBCheckBoxPreference(this);
					OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
					OnStartCheckBox.setKey("onstart");
					String wifiautoturnon = getString(R.string.WIFI_SETTING_CONF_ONSTART);
					OnStartCheckBox.setTitle(wifiautoturnon);
					wifiautoturnon = getString(R.string.WIFI_SETTING_CONF_ONSTART_SUMMARY);
					OnStartCheckBox.setSummary(wifiautoturnon);
					wifiScreen.addPreference(OnStartCheckBox);
				}
			}

			root.addPreference(wifiScreen);

			// Cloud
			PreferenceScreen cloudScreen = preferenceManager.createPreferenceScreen(this);
			cloudScreen.setLayoutResource(R.layout.custom_preference_screen_main);
			cloudScreen.setTitle(getString(R.string.cloud));
			// The summary depends on whether the cloud alarm sub-page exists in this layout.
			if(!ENABLE_SECOND_RENEWAL_FUNCTION) {
				cloudScreen.setSummary(getString(R.string.CLOUD_SETTING_DESCRIPTION));
			} else {
				cloudScreen.setSummary(getString(R.string.cloud_on_off_network_settings));
			}
			cloudScreen.setIcon(R.drawable.img_setting_cloud);

			{	// On Cloud Service
				// Cloud service switch; being on disables WiFi at startup and sleep mode, both
				// when loading and in its change listener.
				OnCloudServiceCheckBox  = new BBCheckBoxPreference(this);
				OnCloudServiceCheckBox.setKey("CloudService");
				String cloudService = getString(R.string.CLOUD_SETTING_CONF_USE_SERVICE);
				OnCloudServiceCheckBox.setTitle(cloudService);
				cloudScreen.addPreference(OnCloudServiceCheckBox);
			}

			{	// Cloud AP authentication
				// Receives the connection and both versions; in the change listener the config
				// version also decides whether hotspots 2 and 3 are saved. Both version strings
				// have to parse as floats.
				mCloudAPAuthConfiguration  = new CloudAPAuthConfigurationPreference(this, null, mCommuManager);
				mCloudAPAuthConfiguration.setAuthMode(2);
				String cloud_auth_setting_login = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_TITLE_LOGIN);
				mCloudAPAuthConfiguration.setTitle(cloud_auth_setting_login);
				mCloudAPAuthConfiguration.setDialogTitle(cloud_auth_setting_login, true);
				cloud_auth_setting_login = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_DESC_LOGIN);
				mCloudAPAuthConfiguration.setSummary(cloud_auth_setting_login);
				mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));
				mCloudAPAuthConfiguration.setFirmwareVersion(Float.parseFloat(mFWVersionName));
				mCloudAPAuthConfiguration.setModelName(mFWModelName);
				mCloudAPAuthConfiguration.setCloudSSIDLimit(0, 32);
				mCloudAPAuthConfiguration.setCloudPasswordLimit(0, 32);
				mCloudAPAuthConfiguration.setCloudSSIDMultiLanguage(true);
				cloudScreen.addPreference(mCloudAPAuthConfiguration);
			}

			// Older layout only: a sub-page of cloud alarm checkboxes, each writing a 1/0 value in
			// the Cloud section.
			if(!ENABLE_SECOND_RENEWAL_FUNCTION) {
				PreferenceScreen cloudScreen2 = preferenceManager.createPreferenceScreen(this);
				{
					//screen in the screen Alarm
					cloudScreen2.setLayoutResource(R.layout.custom_preference_screen);
					cloudScreen2.setTitle(getString(R.string.CLOUD_SETTING_ALARM));
					cloudScreen2.setSummary(getString(R.string.CLOUD_SETTING_ALARM_INFO));

					AlarmManualCheckBox = new BBCheckBoxPreference(this);
					AlarmManualCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmManualCheckBox.setKey("AlarmManual");
					String alarmManual = getString(R.string.CLOUD_SETTING_ALARM_MANUAL);
					AlarmManualCheckBox.setTitle(alarmManual);
					cloudScreen2.addPreference(AlarmManualCheckBox);

					AlarmParkingCheckBox = new BBCheckBoxPreference(this);
					AlarmParkingCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmParkingCheckBox.setKey("AlarmParking");
					String alarmParking = getString(R.string.SENSITIVITY_SETTING_MOD);
					AlarmParkingCheckBox.setTitle(alarmParking);
					cloudScreen2.addPreference(AlarmParkingCheckBox);

					AlarmParkEventCheckBox = new BBCheckBoxPreference(this);
					AlarmParkEventCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmParkEventCheckBox.setKey("AlarmParkEvent");
					String alarmParkEvent = getString(R.string.CLOUD_SETTING_ALARM_PARKEVENT);
					AlarmParkEventCheckBox.setTitle(alarmParkEvent);
					cloudScreen2.addPreference(AlarmParkEventCheckBox);

					AlarmEventCheckBox = new BBCheckBoxPreference(this);
					AlarmEventCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmEventCheckBox.setKey("AlarmEvent");
					String alarmEvent = getString(R.string.CLOUD_SETTING_ALARM_EVENT);
					AlarmEventCheckBox.setTitle(alarmEvent);
					cloudScreen2.addPreference(AlarmEventCheckBox);

					AlarmSpeedCheckBox = new BBCheckBoxPreference(this);
					AlarmSpeedCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmSpeedCheckBox.setKey("AlarmSpeed");
					String alarmSpeed = getString(R.string.CLOUD_SETTING_ALARM_SPEED);
					AlarmSpeedCheckBox.setTitle(alarmSpeed);
					cloudScreen2.addPreference(AlarmSpeedCheckBox);

					AlarmParkInOutCheckBox = new BBCheckBoxPreference(this);
					AlarmParkInOutCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmParkInOutCheckBox.setKey("AlarmParkInOut");
					String parkInOut = getString(R.string.enter_exit_parking_mode);
					AlarmParkInOutCheckBox.setTitle(parkInOut);
					cloudScreen2.addPreference(AlarmParkInOutCheckBox);

					// High temperature alarm
					if(ENABLE_HIGH_TEMPERATURE_ALARM) {
						AlarmHighTemperatrueCheckBox = new BBCheckBoxPreference(this);
						AlarmHighTemperatrueCheckBox.setLayoutResource(R.layout.custom_preference);
						AlarmHighTemperatrueCheckBox.setKey("AlarmHighTemperature");
						String alarmHighTemperature = getString(R.string.high_temperature_warning);
						AlarmHighTemperatrueCheckBox.setTitle(alarmHighTemperature);
						cloudScreen2.addPreference(AlarmHighTemperatrueCheckBox);
					}
					cloudScreen.addPreference(cloudScreen2);
				}
			}
			root.addPreference(cloudScreen);




			// Language page, only when ENABLE_LANGUAGE is set; InitDynamicPreference and
			// InitPreferenceEvent test the same flag before touching LanguageList.
			if(ENABLE_LANGUAGE) {
				LanguageList = new CustomListPreference(this,false,false);
				LanguageList.setLayoutResource(R.layout.custom_preference_screen_main);
				String title = getString(R.string.fw_language);
				LanguageList.setTitle(title);
				title = getString(R.string.wifi_auto_sync_summary);
				LanguageList.setSummary(title);
				LanguageList.setIcon(R.drawable.img_setting_language);

				String[] mEntries = null;
				String[] mEntryValues = null;
				if (ENABLE_LANGUAGE_ADDED) {
					mEntries = this.getResources().getStringArray(R.array.language_list_750S);
					mEntryValues = this.getResources().getStringArray(R.array.language_index_750S);
				}
				else
				{
					mEntries = this.getResources().getStringArray(R.array.language_list_old_750S);
					mEntryValues = this.getResources().getStringArray(R.array.language_index_old_750S);
				}
				LanguageList.setEntries(mEntries);
				LanguageList.setEntryValues(mEntryValues);
				LanguageList.setDialogTitle(getString(R.string.fw_language));
				root.addPreference(LanguageList);
			}

		}

		return root;
	}

	/**
	 * Empties the SharedPreferences behind the current screen; it needs a screen, so it runs after
	 * setPreferenceScreen.
	 */
	public void RemovePreviousPreference() {
		SharedPreferences prefs = this.getPreferenceScreen().getSharedPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}

	// update current selection summary
	public void UpdateSummary(ENUM_INI_CATEGORY Category, String str_SSID_or_username, int int_selection)
	{
		// Sets one preference's summary. Text categories take the string argument, list categories
		// load the label array and index it with int_selection, which must be in range, and seek
		// bars show the number itself. A category without a case leaves every summary unchanged.
		switch (Category)
		{
			case E_BlackVueWiFiSignal:
				WifiSignalCheckerOffCheckBox.setSummary(str_SSID_or_username);
				break;

			// Indexes the same offset array the list was built with, so a list index passes
			// through unchanged.
			case E_TimeZoneOffset:
				PreferenceTextArray = getResources().getStringArray(R.array.time_zone_offset_list_750S);
				String timezonestr = PreferenceTextArray[int_selection];
				TimeZoneOffsetList.setSummary(timezonestr);
				break;

			case E_ImageSetting:
				if (ENABLE_VIDEO_SETTING_EXTREME_MODE)
				{
					if(mFWModelName.equals("750G2"))
						PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_750S_Extreme_list);
					else
						PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_750S_1ch_Extreme_list);
					// Labels are rebuilt exactly as in createFWPreferenceHierarchy, so an index
					// from InitDynamicPreference or the listener maps to the same text the dialog
					// shows.
					PreferenceTextArray[0] = PreferenceTextArray[0] + " (" + getString(R.string.extreme) + ")";
					PreferenceTextArray[1] = PreferenceTextArray[1] + " (" + getString(R.string.sports_mode) + ")";
				}
				else
				{
					if(mFWModelName.equals("750G2"))
						PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_750S_list);
					else
						PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_750S_1ch_list);
					PreferenceTextArray[0] = PreferenceTextArray[0] + " (" + getString(R.string.sports_mode) + ")";
				}
				String resolutionStr = PreferenceTextArray[int_selection];
				ImageSettingList.setSummary(resolutionStr);
				break;

			case E_PROFILETYPE:
				ProfileTypeCheckBox.setSummary(str_SSID_or_username);
				break;

			case E_VideoQuality:
				if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE)
				{
					PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_650GW_list);
					String videoqualitystring = PreferenceTextArray[int_selection];
					VideoQualityList.setSummary(videoqualitystring);
				}
				break;

			case E_NightVision:
				PreferenceTextArray = getResources().getStringArray(R.array.enhanced_night_vision_list);
				String nightvisionstring = PreferenceTextArray[int_selection];
				// The first two night vision modes are shown as "On(mode)"
				if(ENABLE_ENHANCED_NIGHT_VISION && (int_selection == 0 || int_selection == 1))
					nightvisionstring = getString(R.string.on) + "(" + nightvisionstring + ")";
				EnhancedNightVisionList.setSummary(nightvisionstring);
				break;

			// Seek bars show the position, e.g. a stored brightness of 2 arrives as position 3 and
			// shows "3".
			case E_Brightness:
				BrightnessSeekBar.setSummary(String.valueOf(int_selection));
				break;

			case E_Brightness_Rear:
				BrightnessSeekBar_Rear.setSummary(String.valueOf(int_selection));
				break;

			case E_ParkingModeRecording:
				PreferenceTextArray = getResources().getStringArray(R.array.parking_mode_recording);
				String recordstr = PreferenceTextArray[int_selection];
				ParkingModeRecordingList.setSummary(recordstr);
				break;

			case E_SpeedUnit:
				PreferenceTextArray = getResources().getStringArray(R.array.speedunit_list);
				String speedstr = PreferenceTextArray[int_selection];
				SpeedUnitList.setSummary(speedstr);
				break;

			case E_NormalRecordTime:
				PreferenceTextArray = getResources().getStringArray(R.array.recorddurationalways_list);
				String recordtimestr = PreferenceTextArray[int_selection];
				NormalRecordTimeList.setSummary(recordtimestr);
				break;

			case E_RearCameraRotateRecord:
				PreferenceTextArray = getResources().getStringArray(R.array.rear_camera_orientation);
				String orientationstr = PreferenceTextArray[int_selection];
				RearCameraRotateRecordList.setSummary(orientationstr);
				break;

			case E_NORMALSENSOR1:
				NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(int_selection));
				break;

			case E_NORMALSENSOR2:
				NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(int_selection));
				break;

			case E_NORMALSENSOR3:
				NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(int_selection));
				break;

			case E_PARKINGSENSOR1:
				ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(int_selection));
				break;

			case E_PARKINGSENSOR2:
				ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(int_selection));
				break;

			case E_PARKINGSENSOR3:
				ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(int_selection));
				break;

			case E_MOTIONSENSOR:
				MotionDetectionSeekBar.setSummary(String.valueOf(int_selection));
				break;

			case E_SPEEDALERT:
				SpeedAlertDialog.setSummary(str_SSID_or_username);
				break;

			// Reads mLDWSEntryArray, which follows the speed unit, not the km/h array used while
			// building.
			case E_ADAS_LDWS:
				String speedstr_LDWS = mLDWSEntryArray[int_selection];
				mLDWSSpeedList.setSummary(speedstr_LDWS);
				break;

			case E_VOLUME:
				VolumeSeekBar.setSummary(String.valueOf(int_selection));
				break;

			case E_SCHEDULE_REBOOT_TIME:
				PreferenceTextArray = getResources().getStringArray(R.array.rebook_time_list);
				String rebooktimestr = PreferenceTextArray[int_selection];
				mScheduleRebootTimeList.setSummary(rebooktimestr);
				break;

			case E_USERINFO:
				mUserInfoDialog.setSummary(str_SSID_or_username);
				break;

			// Must pick the same array pair the list was built with, or the summary would name a
			// different entry.
			case E_PSensor_Setting:
				if(ENABLE_PSENSOR_FEATURE_OFF)
					PreferenceTextArray = getResources().getStringArray(R.array.psensor_feature_off_list);
				else
					PreferenceTextArray = getResources().getStringArray(R.array.psensor_feature_list);
				String pSensorSettingStr = PreferenceTextArray[int_selection];
				PSensorSettingList.setSummary(pSensorSettingStr);
				break;

			case E_LanguageSelect:
			{
				String[] languageArray;
				if(ENABLE_LANGUAGE_ADDED)
					languageArray = getResources().getStringArray(R.array.language_list_750S);
				else
					languageArray = getResources().getStringArray(R.array.language_list_old_750S);
				LanguageList.setSummary(languageArray[int_selection]);
			}
			break;
		}
	}

	/**
	 * Opens the settings file twice, as working copy and baseline, and loads every value into the
	 * preferences that exist under the current flags. Returns -2 as soon as a numeric value falls
	 * outside its accepted range and 0 otherwise; onCreate and initMainConfiguration close the
	 * screen on a negative result.
	 */
	public int InitDynamicPreference()	{
		if (mWifiIpStr != null) {
			File netConfig = new File(mNetConfigIniPath);
			netConfig.exists();

			// Two independent loads: edits go into iniConfig while iniConfigOrg stays as read.
			iniConfig = new INIFile(netConfig.getPath());
			iniConfigOrg = new INIFile(netConfig.getPath());
		}
		else {
			iniConfig = new INIFile(mSDConfigIniPath);
			iniConfigOrg = new INIFile(mSDConfigIniPath);
		}

		// UTF-8 saving is set on the working copy, which is the one saved and uploaded.
		iniConfig.setSaveUTF8(true);

		if( mConfMode == 2)
		{
			String sWIFISig = ReadWIFISignalCheckerConfig();
			WifiSignalCheckerOffCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference("WIFISignalChecker");
			// The stored value is inverted: "1" means the checker is off, and anything else,
			// including a missing key, leaves it on.
			if( sWIFISig != null && sWIFISig.compareTo("1") == 0 ) {
				WifiSignalCheckerOffCheckBox.setChecked(false);

				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
			}
			else {
				WifiSignalCheckerOffCheckBox.setChecked(true);

				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
			}
		}

		if(mConfMode == 6)
		{
			// Tab1 holds the time, video and recording values.
			String sGPSSync = iniConfig.getStringProperty("Tab1", "GpsSync");
			String sTimeZone = iniConfig.getStringProperty("Tab1", "TimeZone");
			String sDayLight = iniConfig.getStringProperty("Tab1", "Daylight");
			String sImageSetting = iniConfig.getStringProperty("Tab1", "ImageSetting");

			String sVideoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");

			String sNightVision = iniConfig.getStringProperty("Tab1", "NightVision");
			String sBrightness = iniConfig.getStringProperty("Tab1", "FrontBrightness");
			String sBrightness_Rear = iniConfig.getStringProperty("Tab1", "RearBrightness");
			String sNormalRecord = iniConfig.getStringProperty("Tab1", "NormalRecord");
			String sAutoParking = iniConfig.getStringProperty("Tab1", "AutoParking");
			String sVoiceRecord = iniConfig.getStringProperty("Tab1", "VoiceRecord");
			String sDateDisplay = iniConfig.getStringProperty("Tab1", "DateDisplay");
			String sSpeedUnit = iniConfig.getStringProperty("Tab1", "SpeedUnit");
			String sRecordTime = iniConfig.getStringProperty("Tab1", "RecordTime");
			String sLockEvent = iniConfig.getStringProperty("Tab1", "LockEvent");
			String sOverwriteEvent = iniConfig.getStringProperty("Tab1", "OverwriteLock");
			String sFrontRotate = iniConfig.getStringProperty("Tab1", "FrontRotate");

			// FrontRotate and UseGpsInfo default to "0" when missing or empty.
			if( sFrontRotate == null || sFrontRotate.isEmpty() == true ) {
				sFrontRotate = "0";
			}

			String sRearRotate = iniConfig.getStringProperty("Tab1", "RearRotate");

			String sUseGpsInfo = iniConfig.getStringProperty("Tab1", "UseGpsInfo");
			if( sUseGpsInfo == null || sUseGpsInfo.isEmpty() == true ) {
				sUseGpsInfo = "0";
			}

			int nIndex = 0;
			// An unknown or missing time zone value falls back to index 0.
			nIndex = TimeZoneOffsetList.findIndexOfValue( sTimeZone );
			if( nIndex == -1 )
				nIndex = 0;
			TimeZoneOffsetList.setValueIndex(nIndex);
			mSelectedTimeZone = nIndex;
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", nIndex);

			// Kept so saveSetTimeInfo can tell whether the mode switched since loading.
			mGpsSync = sGPSSync;
			// GpsSync "0" means manual time, any other value GPS time.
			if( sGPSSync.compareTo("0") == 0) {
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

			// A missing or unparsable Daylight value counts as off.
			int nRet;
			try {
				nRet = Integer.parseInt(sDayLight);
			}
			catch (NumberFormatException nfe){
				nRet = 0;
			}

			mDaylightChecked = (nRet == 0) ? false : true;
			DaylightCheckBox.setChecked(mDaylightChecked);

			if( ENABLE_LANGUAGE == true ) {
				String sLanguage = iniVersion.getStringProperty("firmware", "language");
				int nLanguageIndex = 0;
				String[] language_array;

				if (ENABLE_LANGUAGE_ADDED == true)
					language_array = getResources().getStringArray(R.array.language_string_750S);
				else
					language_array = getResources().getStringArray(R.array.language_string_old_750S);

				// Looks for the firmware language in the array; when it is not found the index
				// stays 0, and that first entry then also decides Japan mode.
				int nlength = language_array.length;
				for (int i = 0; i < nlength; i++) {
					if (sLanguage.equals(language_array[i])) {
						LanguageList.setValueIndex(i);
						nLanguageIndex = i;
						break;
					}
				}

				UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", nLanguageIndex);

				// Japan mode locks the LED settings through setJapanMode.
				if( language_array[nLanguageIndex].compareTo("Japan") == 0 )
					setJapanMode(true);
				else
					setJapanMode(false);
			}

			// Stored ImageSetting must be 0 to 4 or the load fails.
			nRet = Integer.parseInt( sImageSetting );
			if (nRet < 0 || nRet > 4)
				return -2;

			// With extreme mode the stored number is shifted to the list index: the extreme value,
			// 4 on two-channel and 3 on one-channel, moves to index 0 and every other value moves
			// up one. Two-channel: 4→0, 0→1, 3→4; one-channel: 3→0, 2→3.
			if(ENABLE_VIDEO_SETTING_EXTREME_MODE == true) {
				boolean isSkip = false;
				if (mFWModelName.equals("750G2"))
					isSkip = (nRet == 4);
				else
					isSkip = (nRet == 3);

				if (isSkip == true)
					nRet = 0;
				else
					nRet = nRet + 1;
			}

			ImageSettingList.setValueIndex(nRet);
			UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", nRet);

			// With extreme mode index 0 is extreme (mode 1) and index 1 sports (mode 0); without
			// it only index 0, sports, is special. A special mode locks video quality and segment
			// length.
			if(ENABLE_VIDEO_SETTING_EXTREME_MODE == true) {
				if (nRet == 0) {
					specialModeUIUpdate(1, true);
					mIsSpecialMode = true;
				}
				else if(nRet == 1) {
					specialModeUIUpdate(0, true);
					mIsSpecialMode = true;
				}
				else {
					specialModeUIUpdate(0, false);
					mIsSpecialMode = false;
				}
			}
			else {
				if (nRet == 0) {
					specialModeUIUpdate(0, true);
					mIsSpecialMode = true;
				}
				else {
					specialModeUIUpdate(0, false);
					mIsSpecialMode = false;
				}
			}

			// VideoQuality must be 0 to 2 and reads as 2 when missing. In a special mode the
			// summary written by specialModeUIUpdate is kept.
			if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE == true) {
				if (sVideoQuality != null) {
					nRet = Integer.parseInt(sVideoQuality);
					if (nRet < 0 || nRet > 2)
						return -2;
				} else {
					nRet = 2;
				}

				VideoQualityList.setValueIndex(nRet);

				if (mIsSpecialMode == false)
					UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", nRet);
			}

			// Stored NightVision must be 0 to 2 and reads as 2 when missing.
			if( ENABLE_ENHANCED_NIGHT_VISION == true ) {
				int nEnableNightVision = 0;

				if( sNightVision != null ) {
					nEnableNightVision = Integer.parseInt(sNightVision);
					if (nEnableNightVision < 0 || nEnableNightVision > 2)
						return -2;
				} else {
					nEnableNightVision = 2;
				}

				// stored value 0 maps to the last list entry, the others shift down by one
				int nNightVisionIndex = 0;
				if( nEnableNightVision == 0) {
					nNightVisionIndex = 2;
				}
				else if( nEnableNightVision == 1) {
					nNightVisionIndex = 0;
				}
				else if( nEnableNightVision == 2) {
					nNightVisionIndex = 1;
				}

				EnhancedNightVisionList.setValueIndex(nNightVisionIndex);

				UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "", nNightVisionIndex);
			}
			else
			{
				// Without the enhanced list only "1" checks the plain box.
				if( sNightVision.compareTo("1") == 0 )
					NightVisionCheckBox.setChecked(true);
				else
					NightVisionCheckBox.setChecked(false);
			}

			// Brightness is stored 0 to 4 and shown one higher: stored 0 becomes position 1,
			// stored 4 position 5.
			nRet = Integer.parseInt( sBrightness );
			if (nRet < 0 || nRet > 4)
				return -2;

			nRet += 1;
			BrightnessSeekBar.setPos(nRet);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", nRet);

			// Rear brightness follows the same rule, only when a rear camera exists.
			if( ENABLE_REAR_CAMERA_FEATURE != 0 )
			{
				nRet = Integer.parseInt( sBrightness_Rear );
				if (nRet < 0 || nRet > 4)
					return -2;

				nRet += 1;

				BrightnessSeekBar_Rear.setPos(nRet);
				UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", nRet);
			}

			if(sNormalRecord.compareTo("1") == 0)
				NormalRecordCheckBox.setChecked(true);
			else
				NormalRecordCheckBox.setChecked(false);

			// The time-lapse list takes AutoParking 0 to 2 directly as its index.
			if( ENABLE_PARKING_TIME_LAPSE == true ) {
				nRet = Integer.parseInt(sAutoParking);
				if (nRet < 0 || nRet > 2)
					return -2;

				ParkingModeRecordingList.setValueIndex(nRet);
				UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "", nRet);
			}
			else {
				if (sAutoParking.compareTo("1") == 0)
					AutoParkingCheckBox.setChecked(true);
				else
					AutoParkingCheckBox.setChecked(false);
			}

			if(sVoiceRecord.compareTo("1") == 0)
				VoiceRecordCheckBox.setChecked(true);
			else
				VoiceRecordCheckBox.setChecked(false);

			if(sDateDisplay.compareTo("1") == 0)
				DateDisplayCheckBox.setChecked(true);
			else
				DateDisplayCheckBox.setChecked(false);

			// SpeedUnit must be 0 to 2; it is parsed again further down to choose the LDWS labels.
			nRet = Integer.parseInt(sSpeedUnit);
			if (nRet < 0 || nRet > 2)
				return -2;

			SpeedUnitList.setValueIndex(nRet);
			UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", nRet);

			// RecordTime must be 1 to 3; the list is set by value and the summary by value minus
			// one, e.g. "3" gives index 2.
			nRet = Integer.parseInt( sRecordTime );
			if (nRet < 1 || nRet > 3)
				return -2;

			NormalRecordTimeList.setValue(sRecordTime);

			if( mIsSpecialMode == false )
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, sRecordTime, nRet - 1);

			// Overwrite is enabled only while locking is on; its checked state is loaded
			// independently of that.
			if (sLockEvent != null && sLockEvent.compareTo("1") == 0) {
				LockEventFilesCheckBox.setChecked(true);
				OverwriteLockedEventFilesCheckBox.setEnabled(true);
			} else {
				LockEventFilesCheckBox.setChecked(false);
				OverwriteLockedEventFilesCheckBox.setEnabled(false);
			}

			if (sOverwriteEvent != null && sOverwriteEvent.compareTo("1") == 0) {
				OverwriteLockedEventFilesCheckBox.setChecked(true);
			} else {
				OverwriteLockedEventFilesCheckBox.setChecked(false);
			}

			if( ENABLE_FRONT_CAMERA_ROTATION == true ) {
				if (sFrontRotate.compareTo("1") == 0) {
					FrontCameraRotateRecordCheckBox.setChecked(true);
				} else {
					FrontCameraRotateRecordCheckBox.setChecked(false);
				}
			}

			if( ENABLE_REAR_CAMERA_FEATURE == 1 ) {
				if(sRearRotate.compareTo("1") == 0)
					RearCameraRotateRecordCheckBox.setChecked(true);
				else
					RearCameraRotateRecordCheckBox.setChecked(false);
			}
			else if( ENABLE_REAR_CAMERA_FEATURE == 2 ) {
				// The orientation list takes RearRotate 0 to 2 as its index.
				nRet = Integer.parseInt(sRearRotate);
				if (nRet < 0 || nRet > 2)
					return -2;

				RearCameraRotateRecordList.setValueIndex(nRet);
				UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "", nRet);
			}

			if( ENABLE_GPS_RECORDING_SETTING == true) {
				if (sUseGpsInfo.compareTo("1") == 0)
					GPSRecordingCheckBox.setChecked(true);
				else
					GPSRecordingCheckBox.setChecked(false);
			}

			// Tab2
			String sNORMALSENSOR1 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
			String sNORMALSENSOR2 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
			String sNORMALSENSOR3 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
			String sPARKINGSENSOR1 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
			String sPARKINGSENSOR2 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
			String sPARKINGSENSOR3 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
			String sMOTIONSENSOR = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");
			String sFrontMotionRegion = "";
			String sRearMotionRegion = "";

			// Region strings are read only when the region editor exists; otherwise they stay
			// empty.
			if( ENABLE_MOTION_DETECTION_REGION == true ) {
				sFrontMotionRegion = iniConfig.getStringProperty("Tab2", "FrontMotionRegion");
				sRearMotionRegion = iniConfig.getStringProperty("Tab2", "RearMotionRegion");
			}

			// Each G-sensor and motion value must be 0 to 10 and becomes the bar position
			// unchanged.
			nRet = Integer.parseInt( sNORMALSENSOR1 );
			if (nRet < 0 || nRet > 10)
				return -2;

			NormalGSensorTopBottomSeekBar.setPos(nRet);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", nRet);

			nRet = Integer.parseInt( sNORMALSENSOR2 );
			if (nRet < 0 || nRet > 10)
				return -2;

			NormalGSensorLeftRightSeekBar.setPos(nRet);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", nRet);

			nRet = Integer.parseInt( sNORMALSENSOR3 );
			if (nRet < 0 || nRet > 10)
				return -2;

			NormalGSensorFrontBackSeekBar.setPos(nRet);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", nRet);

			nRet = Integer.parseInt( sPARKINGSENSOR1 );
			if (nRet < 0 || nRet > 10)
				return -2;

			ParkingGSensorTopBottomSeekBar.setPos(nRet);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", nRet);

			nRet = Integer.parseInt( sPARKINGSENSOR2 );
			if (nRet < 0 || nRet > 10)
				return -2;

			ParkingGSensorLeftRightSeekBar.setPos(nRet);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", nRet);

			nRet = Integer.parseInt( sPARKINGSENSOR3 );
			if (nRet < 0 || nRet > 10)
				return -2;

			ParkingGSensorFrontBackSeekBar.setPos(nRet);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", nRet);

			nRet = Integer.parseInt( sMOTIONSENSOR );
			if (nRet < 0 || nRet > 10)
				return -2;

			MotionDetectionSeekBar.setPos(nRet);
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", nRet);

			if( ENABLE_MOTION_DETECTION_REGION == true ) {
				// Passes whether a rear region applies together with both stored strings.
				MotionRegionPreference.setMotionRegionConfig((ENABLE_REAR_CAMERA_FEATURE == 0) ? false : true, sFrontMotionRegion, sRearMotionRegion);
			}

			// Tab3
			String sRECLED = iniConfig.getStringProperty("Tab3", "RECLED");
			String sNORMALLED = iniConfig.getStringProperty("Tab3", "NORMALLED");
			String sPARKINGLED = iniConfig.getStringProperty("Tab3", "PARKINGLED");
			String sRearLED = iniConfig.getStringProperty("Tab3", "RearLED");
			String sWifiLED = iniConfig.getStringProperty("Tab3", "WifiLED");
			String sPSENSOR = iniConfig.getStringProperty("Tab3", "PSENSOR");

			String sSTARTVOICE = iniConfig.getStringProperty("Tab3", "STARTVOICE");
			String sNORMALSTARTVOICE = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
			String sEVENTSTARTVOICE = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
			String sCHANGERECORDMODEVOICE = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
			String sENDVOICE = iniConfig.getStringProperty("Tab3", "ENDVOICE");
			String sSPEEDALERTVOICE = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
			String sCLOUDVOICE = iniConfig.getStringProperty("Tab3", "CLOUDVOICE");
			String sPARKINGEVENTVOICE = iniConfig.getStringProperty("Tab3", "PARKINGEVENTVOICE");

			String sVOLUME = iniConfig.getStringProperty("Tab3", "VOLUME");

			String sScheduledReboot = iniConfig.getStringProperty("Tab3", "ScheduledReboot");
			String sScheduledRebootTime = iniConfig.getStringProperty("Tab3", "ScheduledRebootTime");

			String sEnableSpeedAlert = iniConfig.getStringProperty("Tab3", "SpeedAlert");
			String sSpeedAlertKmh_limit = iniConfig.getStringProperty("Tab3", "kmLimit");
			String sSpeedAlertMile_limit = iniConfig.getStringProperty("Tab3", "mileLimit");

			// Harsh event values default to "0" when missing.
			String sAccelEvent = iniConfig.getStringProperty("Tab3", "AccelEvent");
			if( sAccelEvent == null ) sAccelEvent = "0";
			String sHarshEvent = iniConfig.getStringProperty("Tab3", "HarshEvent");
			if( sHarshEvent == null ) sHarshEvent = "0";
			String sSharpEvent = iniConfig.getStringProperty("Tab3", "SharpEvent");
			if( sSharpEvent == null ) sSharpEvent = "0";
			String sUserStringInfo = iniConfig.getStringProperty("Tab3", "userString");

			String sADASSetting = iniConfig.getStringProperty("Tab3", "ADASSetting");
			String sADASLDWSSetting = iniConfig.getStringProperty("Tab3", "ADASLDWS");
			String sADASFVSA = iniConfig.getStringProperty("Tab3", "ADASFVSA");

			String sCHANGECONFIGVOICE = iniConfig.getStringProperty("Tab3", "CHANGECONFIGVOICE");
			String sHARSHBRAKINGVOICE = iniConfig.getStringProperty("Tab3", "HARSHBRAKINGVOICE");
			String sACCELERATIONVOICE = iniConfig.getStringProperty("Tab3", "ACCELERATIONVOICE");
			String sSHARPTURNVOICE = iniConfig.getStringProperty("Tab3", "SHARPTURNVOICE");

			if (sRECLED.compareTo("1") == 0) {
				LEDRecordStateCheckBox.setChecked(true);
			}
			else {
				LEDRecordStateCheckBox.setChecked(false);
			}

			if (sNORMALLED.compareTo("1") == 0) {
				LEDNormalModeColorCheckBox.setChecked(true);
			}
			else
			{
				LEDNormalModeColorCheckBox.setChecked(false);
			}

			if (sPARKINGLED.compareTo("1") == 0) {
				LEDParkingModeColorCheckBox.setChecked(true);
			}
			else
			{
				LEDParkingModeColorCheckBox.setChecked(false);
			}

			if( ENABLE_REAR_CAMERA_FEATURE != 0 ) {
				if (sRearLED.compareTo("1") == 0) {
					LEDRearCheckBox.setChecked(true);
				} else {
					LEDRearCheckBox.setChecked(false);
				}
			}

			if (sWifiLED.compareTo("1") == 0) {
				LEDWifiCheckBox.setChecked(true);
			} else {
				LEDWifiCheckBox.setChecked(false);
			}

			// PSENSOR defaults to 0 when missing or unparsable. Without the off entry set a stored
			// 2 becomes 0; then only 0 to 2 passes. With the off set a stored 2 stays index 2.
			if(ENABLE_PSENSOR_FEATURE == true) {
				int nPSenssorSetting = 0;
				try {
					if( sPSENSOR == null )
						sPSENSOR = "0";

					nPSenssorSetting = Integer.parseInt(sPSENSOR);
				} catch (NumberFormatException nfe) {
					nPSenssorSetting = 0;
				}

				if( ENABLE_PSENSOR_FEATURE_OFF == false ) {
					if( nPSenssorSetting == 2 )
						nPSenssorSetting = 0;
				}

				if (nPSenssorSetting < 0 || nPSenssorSetting > 2)
					return -2;

				PSensorSettingList.setValueIndex(nPSenssorSetting);
				UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", nPSenssorSetting);
			}

			if (sSTARTVOICE.compareTo("1") == 0) {
				StartGuideCheckBox.setChecked(true);
			} else {
				StartGuideCheckBox.setChecked(false);
			}

			if (sNORMALSTARTVOICE.compareTo("1") == 0) {
				NormalRecordStartCheckBox.setChecked(true);
			} else {
				NormalRecordStartCheckBox.setChecked(false);
			}

			if (sEVENTSTARTVOICE.compareTo("1") == 0) {
				EventRecordStartCheckBox.setChecked(true);
			} else {
				EventRecordStartCheckBox.setChecked(false);
			}

			if (sCHANGERECORDMODEVOICE.compareTo("1") == 0) {
				RecordModeChangeCheckBox.setChecked(true);
			} else {
				RecordModeChangeCheckBox.setChecked(false);
			}

			if (sENDVOICE.compareTo("1") == 0) {
				FinishGuideCheckBox.setChecked(true);
			} else {
				FinishGuideCheckBox.setChecked(false);
			}

			// These voices are loaded only under their flags, and a missing value counts as off.
			if (ENABLE_SPEED_ALERT_FEATURE == true) {
				if( sSPEEDALERTVOICE == null )
					sSPEEDALERTVOICE = "0";

				if (sSPEEDALERTVOICE.compareTo("1") == 0) {
					SpeedAlertVoiceCheckBox.setChecked(true);
				} else {
					SpeedAlertVoiceCheckBox.setChecked(false);
				}
			}

			if (ENABLE_CLOUD_VOICE_ALARM_FEATURE == true) {
				if( sCLOUDVOICE == null )
					sCLOUDVOICE = "0";

				if (sCLOUDVOICE.compareTo("1") == 0) {
					CloudVoiceCheckBox.setChecked(true);
				} else {
					CloudVoiceCheckBox.setChecked(false);
				}
			}

			if(ENABLE_PARKING_VOICE_EVENT == true ) {
				if (sPARKINGEVENTVOICE == null)
					sPARKINGEVENTVOICE = "0";

				if (sPARKINGEVENTVOICE.compareTo("1") == 0) {
					ParkingEventVoiceCheckBox.setChecked(true);
				} else {
					ParkingEventVoiceCheckBox.setChecked(false);
				}
			}

			// The second renewal voices default to off when missing.
			if (ENABLE_SECOND_RENEWAL_FUNCTION == true) {
				if( sCHANGECONFIGVOICE == null )
					sCHANGECONFIGVOICE = "0";

				if (sCHANGECONFIGVOICE.compareTo("1") == 0) {
					SettingsChangedCheckBox.setChecked(true);
				} else {
					SettingsChangedCheckBox.setChecked(false);
				}

				if( sHARSHBRAKINGVOICE == null )
					sHARSHBRAKINGVOICE = "0";

				if (sHARSHBRAKINGVOICE.compareTo("1") == 0) {
					HarshBrakingAlertCheckBox.setChecked(true);
				} else {
					HarshBrakingAlertCheckBox.setChecked(false);
				}

				if( sACCELERATIONVOICE == null )
					sACCELERATIONVOICE = "0";

				if (sACCELERATIONVOICE.compareTo("1") == 0) {
					AccelerationAlertAlertCheckBox.setChecked(true);
				} else {
					AccelerationAlertAlertCheckBox.setChecked(false);
				}

				if( sSHARPTURNVOICE == null )
					sSHARPTURNVOICE = "0";

				if (sSHARPTURNVOICE.compareTo("1") == 0) {
					SharpTurnAlertCheckBox.setChecked(true);
				} else {
					SharpTurnAlertCheckBox.setChecked(false);
				}
			}

			// VOLUME must be 0 to 5 and becomes the bar position.
			nRet = Integer.parseInt(sVOLUME);
			if (nRet < 0 || nRet > 5)
				return -2;

			VolumeSeekBar.setPos(nRet);
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", nRet);

			if (sScheduledReboot.compareTo("1") == 0) {
				mScheduleRebootCheckBox.setChecked(true);
			} else {
				mScheduleRebootCheckBox.setChecked(false);
			}

			// ScheduledRebootTime must be 1 to 24 and maps to index value minus one, e.g. "24" to
			// index 23.
			nRet = Integer.parseInt(sScheduledRebootTime);
			if (nRet < 1 || nRet > 24)
				return -2;

			mScheduleRebootTimeList.setValueIndex(nRet-1);
			UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", nRet-1);

			// A missing speed alert mode defaults to "2" and missing limits to "0". Mode 0 shows
			// the km limit, 1 the mile limit, 2 and 3 show off, and anything above 3 fails the
			// load.
			if(ENABLE_SPEED_ALERT_FEATURE == true ) {
				if (sEnableSpeedAlert == null) sEnableSpeedAlert = "2";
				if (sSpeedAlertKmh_limit == null) sSpeedAlertKmh_limit = "0";
				if (sSpeedAlertMile_limit == null) sSpeedAlertMile_limit = "0";

				SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(sEnableSpeedAlert));
				SpeedAlertDialog.setSpeedAlertValInfo(sSpeedAlertKmh_limit, sSpeedAlertMile_limit);

				nRet = Integer.parseInt(sEnableSpeedAlert);
				if (nRet < 0 || nRet > 3)
					return -2;

				if (nRet == 0) // Km
				{
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, sSpeedAlertKmh_limit + " " + getString(R.string.kilometer), -1);
				} else if (nRet == 1) // Mile
				{
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, sSpeedAlertMile_limit + " " + getString(R.string.miles), -1);
				} else {
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
				}
			}

			if( ENABLE_HARD_ACCELERATION_SETTINE == true ) {
				if (sAccelEvent.compareTo("1") == 0) {
					mHardAccererationCheckBox.setChecked(true);
				} else {
					mHardAccererationCheckBox.setChecked(false);
				}

				if (sHarshEvent.compareTo("1") == 0) {
					mHardBrakingCheckBox.setChecked(true);
				} else {
					mHardBrakingCheckBox.setChecked(false);
				}

				if (sSharpEvent.compareTo("1") == 0) {
					mHardCorneringCheckBox.setChecked(true);
				} else {
					mHardCorneringCheckBox.setChecked(false);
				}
			}

			// ADAS also enables or disables its two sub settings.
			if (sADASSetting.compareTo("1") == 0) {
				mADASCheckBox.setChecked(true);
				setADASEnable(true);
			} else {
				mADASCheckBox.setChecked(false);
				setADASEnable(false);
			}

			// LDWS labels follow the speed unit: 0 km/h, 1 mph, and any other value defers to
			// SELECT_SPEED_UNIT in the app's prog2.ini, where 0 means km/h, any other number mph
			// and an unparsable value km/h.
			int speedUnit = Integer.parseInt(sSpeedUnit);
			if (speedUnit == 0 /*kmh*/) {
				mLDWSEntryArray = getResources().getStringArray(R.array.adas_ldws_list_kmh);
			}
			else if (speedUnit == 1 /*mph*/) {
				mLDWSEntryArray = getResources().getStringArray(R.array.adas_ldws_list_mph);
			} else {
				String appFilePath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
				String sPath = appFilePath + "prog2.ini";
				File appSave = new File(sPath);
				AppIniConfig = new INIFile(appSave.getPath());

				String sSelectSpeedUnit = AppIniConfig.getStringProperty("APP", "SELECT_SPEED_UNIT");
				try {
					int _speedUnit = Integer.parseInt(sSelectSpeedUnit);
					if (_speedUnit == 0) /* kmh */
						mLDWSEntryArray = getResources().getStringArray(R.array.adas_ldws_list_kmh);
					else /* mph */
						mLDWSEntryArray = getResources().getStringArray(R.array.adas_ldws_list_mph);
				} catch( NumberFormatException nfe )
				{
					mLDWSEntryArray = getResources().getStringArray(R.array.adas_ldws_list_kmh);
				}
			}
			mLDWSSpeedList.setEntries(mLDWSEntryArray);

			// The stored LDWS value is used directly as the list index.
			nRet = Integer.parseInt(sADASLDWSSetting);
			mLDWSSpeedList.setValueIndex(nRet);
			UpdateSummary(ENUM_INI_CATEGORY.E_ADAS_LDWS, "", nRet);

			if (sADASFVSA.compareTo("1") == 0) {
				mFVSACheckBox.setChecked(true);
			} else {
				mFVSACheckBox.setChecked(false);
			}

			if( ENABLE_USER_INFO_FEATURE == true ) {
				if (sUserStringInfo != null) {
					mUserInfoDialog.setUsertInfo(sUserStringInfo);
					UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, sUserStringInfo, -1);
				}
			}

			// The stored AP password is decoded with PittaCrypto and trimmed; nothing is set when
			// the SSID or the password is missing.
			PittaCrypto mPittaCrypto = new PittaCrypto();
			String sAPSSID = iniConfig.getStringProperty("Wifi", "ap_ssid");
			String sAPPW = iniConfig.getStringProperty("Wifi", "ap_pw");
			String sOnStart = "";
			if( ENABLE_WIFI_AUTO_TURN_ON == true ) {
				sOnStart = iniConfig.getStringProperty("Wifi", "onstart");
			}
			String sOnWifiSleepModeOnStart = iniConfig.getStringProperty("Wifi", "WifiSleepMode");

			if (sAPSSID == null || sAPPW == null) {
			} else {
				String sSSID_AP;
				String sSSID_AP_Dec;
				String decodeWIFIPW = mPittaCrypto.PittaDecode(sAPPW);

				sSSID_AP_Dec = decodeWIFIPW.trim();

				// With a network source the shown SSID depends on what is known: without a model
				// or MAC the stored SSID is used; with both, an empty stored SSID is replaced by
				// the SSID of the network the phone is connected to.
				if (mWifiIpStr != null) {
					String model = iniVersion.getStringProperty("firmware", "model");
					if (model == null || model.compareTo("") == 0) {
						mAPAuthConfiguration.setAuthInfo(sAPSSID, sSSID_AP_Dec);
					} else {
						if (mMacStr == null || mMacStr.compareTo("") == 0) {
							mAPAuthConfiguration.setAuthInfo(sAPSSID, sSSID_AP_Dec);
						} else {
							if (sAPSSID.compareTo("") == 0) {

								// 고유번호 GET
								sSSID_AP = model + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();

								WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
								WifiInfo wifiInfo = wifiManager.getConnectionInfo();
								// Android reports the SSID wrapped in quotes, which are stripped
								// before display.
								String ssid = wifiInfo.getSSID().replace("\"", "");
								mAPAuthConfiguration.setAuthInfo(ssid, sSSID_AP_Dec);
							}
							else
							{
								mAPAuthConfiguration.setAuthInfo(sAPSSID, sSSID_AP_Dec);
							}
						}
					}
				} else {
					// Storage source: the stored SSID is shown as it is.
					sSSID_AP = sAPSSID;
					mAPAuthConfiguration.setAuthInfo(sSSID_AP, sSSID_AP_Dec);
				}
			}

			if( ENABLE_WIFI_AUTO_TURN_ON == true ) {
				if (sOnStart != null && sOnStart.compareTo("1") == 0)
					OnStartCheckBox.setChecked(true);
				else
					OnStartCheckBox.setChecked(false);
			}

			// Sleep mode counts as on only for "1".
			if(sOnWifiSleepModeOnStart != null && sOnWifiSleepModeOnStart.compareTo("1") == 0)
				OnWifiSleepModeCheckBox.setChecked(true);
			else
				OnWifiSleepModeCheckBox.setChecked(false);

			String sOnCloudService = iniConfig.getStringProperty("Cloud", "CloudService");
			String sAlarmManual = iniConfig.getStringProperty("Cloud", "AlarmManual");
			String sAlarmParking = iniConfig.getStringProperty("Cloud", "AlarmParking");
			String sAlarmParkEvent = iniConfig.getStringProperty("Cloud", "AlarmParkEvent");
			String sAlarmEvent = iniConfig.getStringProperty("Cloud", "AlarmEvent");
			String sAlarmSpeed = iniConfig.getStringProperty("Cloud", "AlarmSpeed");
			String sAlarmParkInOut = iniConfig.getStringProperty("Cloud", "AlarmParkInOut");
			String sAlarmHighTemperature = iniConfig.getStringProperty("Cloud", "AlarmHighTemperature");

			// A missing or empty high temperature alarm counts as "0".
			if( sAlarmHighTemperature == null || sAlarmHighTemperature.isEmpty() == true ) {
				sAlarmHighTemperature = "0";
			}

			// Cloud service on disables WiFi at startup and sleep mode, matching its change
			// listener.
			if (sOnCloudService != null && sOnCloudService.compareTo("1") == 0) {
				OnCloudServiceCheckBox.setChecked(true);
				if( ENABLE_WIFI_AUTO_TURN_ON == true )
					OnStartCheckBox.setEnabled(false);
				OnWifiSleepModeCheckBox.setEnabled(false);
			} else {
				OnCloudServiceCheckBox.setChecked(false);
				if( ENABLE_WIFI_AUTO_TURN_ON == true )
					OnStartCheckBox.setEnabled(true);
				OnWifiSleepModeCheckBox.setEnabled(true);
			}

			CloudAPAuthConfigurationPreference.cloudAuthInfo cloudinfo = new CloudAPAuthConfigurationPreference.cloudAuthInfo();

			// Cloud Auth Info
			String sSTA_SSID1 = iniConfig.getStringProperty("Cloud", "sta_ssid");
			// Three station hotspots; each password is decoded only when present, otherwise left
			// empty, and the SSIDs are passed on as read.
			String sSTA_PW1 = iniConfig.getStringProperty("Cloud", "sta_pw");

			cloudinfo.std_ssid_1 = sSTA_SSID1;

			String sSTA_Dec_PW1 = "";
			if( sSTA_PW1 != null && sSTA_PW1.isEmpty() == false ) {
				String decodeSTAPW1 = mPittaCrypto.PittaDecode(sSTA_PW1);
				sSTA_Dec_PW1 = decodeSTAPW1.trim();
			}
			cloudinfo.std_pw_1 = sSTA_Dec_PW1;

			String sSTA_SSID2 = iniConfig.getStringProperty("Cloud", "sta2_ssid");
			String sSTA_PW2 = iniConfig.getStringProperty("Cloud", "sta2_pw");

			cloudinfo.std_ssid_2 = sSTA_SSID2;

			String sSTA_Dec_PW2 = "";
			if( sSTA_PW2 != null && sSTA_PW2.isEmpty() == false ) {
				String decodeSTAPW2 = mPittaCrypto.PittaDecode(sSTA_PW2);
				sSTA_Dec_PW2 = decodeSTAPW2.trim();
			}
			cloudinfo.std_pw_2 = sSTA_Dec_PW2;

			String sSTA_SSID3 = iniConfig.getStringProperty("Cloud", "sta3_ssid");
			String sSTA_PW3 = iniConfig.getStringProperty("Cloud", "sta3_pw");

			cloudinfo.std_ssid_3 = sSTA_SSID3;

			String sSTA_Dec_PW3 = "";
			if( sSTA_PW3 != null && sSTA_PW3.isEmpty() == false ) {
				String decodeSTAPW3 = mPittaCrypto.PittaDecode(sSTA_PW3);
				sSTA_Dec_PW3 = decodeSTAPW3.trim();
			}

			cloudinfo.std_pw_3 = sSTA_Dec_PW3;

			// Cloud Auth Info - Auto Save and Upload
			if( ENABLE_EVENT_AUTO_UPLOAD ) {
				// Garage flags are loaded only with event auto upload; "1" marks a hotspot,
				// anything else or missing does not.
				String sSTA_Garage1 = iniConfig.getStringProperty("Cloud", "sta_garage");
				if (sSTA_Garage1 == null) sSTA_Garage1 = "";
				cloudinfo.dockingHotspot_1 = (sSTA_Garage1.compareTo("1") == 0) ? true : false;

				String sSTA_Garage2 = iniConfig.getStringProperty("Cloud", "sta2_garage");
				if (sSTA_Garage2 == null) sSTA_Garage2 = "";
				cloudinfo.dockingHotspot_2 = (sSTA_Garage2.compareTo("1") == 0) ? true : false;

				String sSTA_Garage3 = iniConfig.getStringProperty("Cloud", "sta3_garage");
				if (sSTA_Garage3 == null) sSTA_Garage3 = "";
				cloudinfo.dockingHotspot_3 = (sSTA_Garage3.compareTo("1") == 0) ? true : false;
			}

			mCloudAPAuthConfiguration.setAuthInfo(cloudinfo);
			// The config version is set on the preference again after the auth info.
			mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));

			// The alarm boxes exist only in the older cloud layout.
			if( ENABLE_SECOND_RENEWAL_FUNCTION == false ) {
				if (sAlarmManual != null && sAlarmManual.compareTo("1") == 0)
					AlarmManualCheckBox.setChecked(true);
				else
					AlarmManualCheckBox.setChecked(false);

				if (sAlarmParking != null && sAlarmParking.compareTo("1") == 0)
					AlarmParkingCheckBox.setChecked(true);
				else
					AlarmParkingCheckBox.setChecked(false);

				if (sAlarmParkEvent != null && sAlarmParkEvent.compareTo("1") == 0)
					AlarmParkEventCheckBox.setChecked(true);
				else
					AlarmParkEventCheckBox.setChecked(false);

				if (sAlarmEvent != null && sAlarmEvent.compareTo("1") == 0)
					AlarmEventCheckBox.setChecked(true);
				else
					AlarmEventCheckBox.setChecked(false);

				if (sAlarmSpeed != null && sAlarmSpeed.compareTo("1") == 0)
					AlarmSpeedCheckBox.setChecked(true);
				else
					AlarmSpeedCheckBox.setChecked(false);

				if (sAlarmParkInOut != null && sAlarmParkInOut.compareTo("1") == 0)
					AlarmParkInOutCheckBox.setChecked(true);
				else
					AlarmParkInOutCheckBox.setChecked(false);

				if( ENABLE_HIGH_TEMPERATURE_ALARM == true) {
					if (sAlarmHighTemperature != null && sAlarmHighTemperature.compareTo("1") == 0)
						AlarmHighTemperatrueCheckBox.setChecked(true);
					else
						AlarmHighTemperatrueCheckBox.setChecked(false);
				}
			}
		}

		return 0;
	}

	/**
	 * Attaches write-back behaviour. Each change listener turns the new value into INI form
	 * (checkbox true/false becomes "1"/"0", lists pass their entry value), sets it in iniConfig,
	 * saves at once and updates the summary; returning true lets the preference keep the new
	 * value. Seek bar keys are also handled by onSharedPreferenceChanged, registered first.
	 */
	public void InitPreferenceEvent()
	{
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		
		if(mConfMode == 2)
		{
			// Inverted as when loading: checked writes "0", unchecked "1", and the value goes to
			// prog2.ini rather than the camera's file.
			WifiSignalCheckerOffCheckBox
			.setOnPreferenceChangeListener
			(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue)
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0)
						{
							strVal = "0";
							UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
						}
						else
						{
							strVal = "1";
							UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
						}
						WriteWIFISignalCheckerConfig(strVal);
						return true;
					}
				}
			)
			;
		}
		
		if(mConfMode == 6)
		{
			// Time zone and daylight changes only update the screen here; saveSetTimeInfo writes
			// them when saving, by comparing with the loaded values.
			TimeZoneOffsetList
			.setOnPreferenceChangeListener
			(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue)
					{
						String value = newValue.toString();
						int index = TimeZoneOffsetList.findIndexOfValue(value);
						UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", index);

						return true;
					}
				}
			)
			;
			
			DaylightCheckBox
			.setOnPreferenceChangeListener
			(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue)
					{
						return true;
					}
				}
			)
			;
			
			// Writes the entry value as ImageSetting, then converts it to the list index for the
			// label the same way loading does: on a two-channel model a value of 4 becomes index 0
			// and 2 becomes 3.
			ImageSettingList
			.setOnPreferenceChangeListener
			(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue)
					{
						String value = newValue.toString();

						iniConfig.setStringProperty("Tab1", "ImageSetting", value);
						iniConfig.save(); 
						
						int val = Integer.parseInt(value);

						if(ENABLE_VIDEO_SETTING_EXTREME_MODE)
						{
							if(mFWModelName.equals(	"750G2"	)) {
								val= val == 4 ? 0 : val + 1;
								}
							else {
								val= val == 3 ? 0 : val + 1;
								}
						}
						
						UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", val);
						
						// Re-applies special mode so video quality and segment length lock or
						// unlock right away.
						if(ENABLE_VIDEO_SETTING_EXTREME_MODE)
						{
							if(val == 0)    specialModeUIUpdate(1, true);
							else if(val == 1) specialModeUIUpdate(0, true);
							else 		            specialModeUIUpdate(0, false);
						}
						else
						{
							specialModeUIUpdate(0, val == 0);
						}

						return true;
					}
				}
			)
			;
			
			// The VideoQuality entry value doubles as the list index.
			VideoQualityList
			.setOnPreferenceChangeListener
			(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue)
					{
						String value = newValue.toString();

						iniConfig.setStringProperty("Tab1", "VideoQuality", value);
						iniConfig.save(); 
						
						int val = Integer.parseInt(value);

						UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", val);
						
						return true;
					}
				}
			)
			;

			if(ENABLE_ENHANCED_NIGHT_VISION)
			{
				// Stored value to label index: 0→2, 1→0, 2→1, the same mapping as loading.
				EnhancedNightVisionList
						.setOnPreferenceChangeListener
								(
										new Preference.OnPreferenceChangeListener()
										{
											public boolean onPreferenceChange(Preference pref, Object newValue)
											{
												String value = newValue.toString();

												iniConfig.setStringProperty("Tab1", "NightVision", value);
												iniConfig.save();

												int val = Integer.parseInt(value);
												if (val == 0) {
													val = 2;
												}
												else {
													val -= 1;
												}
												UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "", val);

												return true;
											}
										}
								)
				;
			}
			else
			{
				// The plain night vision box writes "1" or "0".
				NightVisionCheckBox
						.setOnPreferenceChangeListener
								(
										new Preference.OnPreferenceChangeListener()
										{
											public boolean onPreferenceChange(Preference pref, Object newValue)
											{
												String strVal = "";
												if (newValue.toString().compareTo("true") == 0) {
													strVal = "1";
												} else {
													strVal = "0";
												}

												iniConfig.setStringProperty("Tab1", "NightVision", strVal);
												iniConfig.save();

												return true;
											}
										}
								)
				;
			}

			// The bar position minus one is stored, e.g. position 5 saves "4";
			// onSharedPreferenceChanged writes the same value when the position is persisted.
			BrightnessSeekBar
			.setOnPreferenceChangeListener
			(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue)
					{
						String strPer = newValue.toString();

						UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(strPer));

						String strVal = Integer.toString(Integer.parseInt(strPer) - 1);
						iniConfig.setStringProperty("Tab1", "FrontBrightness", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;
			if(ENABLE_REAR_CAMERA_FEATURE != 0)
			{
				BrightnessSeekBar_Rear
				.setOnPreferenceChangeListener
				(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue)
						{
							String strPer = newValue.toString();

							UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", Integer.parseInt(strPer));

							String strVal = Integer.toString(Integer.parseInt(strPer) - 1);
							iniConfig.setStringProperty("Tab1", "RearBrightness", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;
			}

			// The recording checkboxes from here down follow the same 1/0 pattern, each to its own
			// Tab1 key.
			NormalRecordCheckBox
			.setOnPreferenceChangeListener
			(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue)
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab1", "NormalRecord", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			// Both parking variants write the same AutoParking key.
			if(!ENABLE_PARKING_TIME_LAPSE)
			{
				AutoParkingCheckBox
						.setOnPreferenceChangeListener
								(
										new Preference.OnPreferenceChangeListener()
										{
											public boolean onPreferenceChange(Preference pref, Object newValue)
											{
												String strVal = "";
												if(newValue.toString().compareTo("true") == 0) strVal = "1";
												else strVal = "0";

												iniConfig.setStringProperty("Tab1", "AutoParking", strVal);
												iniConfig.save();

												return true;
											}
										}
								);
			}
			else
			{

				ParkingModeRecordingList
						.setOnPreferenceChangeListener
								(
										new Preference.OnPreferenceChangeListener()
										{
											public boolean onPreferenceChange(Preference pref, Object newValue)
											{
												String value = newValue.toString();

												iniConfig.setStringProperty("Tab1", "AutoParking", value);
												iniConfig.save();

												int val = Integer.parseInt(value);

												UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "", val);

												return true;
											}
										}
								)
				;

			}

				VoiceRecordCheckBox
			.setOnPreferenceChangeListener
			(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue)
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab1", "VoiceRecord", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			if(ENABLE_GPS_RECORDING_SETTING)
			{
				GPSRecordingCheckBox
				.setOnPreferenceChangeListener
				(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue)
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Tab1", "UseGpsInfo", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;
			}

			DateDisplayCheckBox
			.setOnPreferenceChangeListener
			(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue)
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab1", "DateDisplay", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			// The speed unit is saved and labelled; the LDWS label set is chosen from it when the
			// screen loads.
			SpeedUnitList
			.setOnPreferenceChangeListener
			(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue)
					{
						String value = newValue.toString();

						iniConfig.setStringProperty("Tab1", "SpeedUnit", value);
						iniConfig.save();
						
						int val = Integer.parseInt(value);

						UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", val);
						
						return true;
					}
				}
			)
			;

			// RecordTime entry value 1 to 3, summary at value minus one.
			NormalRecordTimeList
			.setOnPreferenceChangeListener
			(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue)
					{
						String value = newValue.toString();
						iniConfig.setStringProperty("Tab1", "RecordTime", value);
						iniConfig.save();
						
						int val = Integer.parseInt(value); 

						UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, value, val - 1); 

						return true;
					}
				}
			)
			;

			// Locking also enables or disables the overwrite box.
			LockEventFilesCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0)
						{
						OverwriteLockedEventFilesCheckBox.setEnabled(true);
						strVal = "1";
						}
						else
						{
						OverwriteLockedEventFilesCheckBox.setEnabled(false);
						strVal = "0";
						}

						iniConfig.setStringProperty("Tab1", "LockEvent", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			OverwriteLockedEventFilesCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab1", "OverwriteLock", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			if(ENABLE_FRONT_CAMERA_ROTATION)
			{
				FrontCameraRotateRecordCheckBox
						.setOnPreferenceChangeListener(
								new Preference.OnPreferenceChangeListener()
								{
									public boolean onPreferenceChange(Preference pref, Object newValue)
									{
										String strVal = "";
										if (newValue.toString().compareTo("true") == 0)
											strVal = "1";
										else
											strVal = "0";

										iniConfig.setStringProperty("Tab1", "FrontRotate", strVal);
										iniConfig.save();

										return true;
									}
								}
						);
			}
			if(ENABLE_REAR_CAMERA_FEATURE == 1) {
				RearCameraRotateRecordCheckBox
						.setOnPreferenceChangeListener(
								new Preference.OnPreferenceChangeListener()
								{
									public boolean onPreferenceChange(Preference pref, Object newValue)
									{
										String strVal = "";
										if (newValue.toString().compareTo("true") == 0)
											strVal = "1";
										else
											strVal = "0";

										iniConfig.setStringProperty("Tab1", "RearRotate", strVal);
										iniConfig.save();

										return true;
									}
								}
						);
			}
			else if(ENABLE_REAR_CAMERA_FEATURE == 2)
			{
				RearCameraRotateRecordList
						.setOnPreferenceChangeListener
								(
										new Preference.OnPreferenceChangeListener() {
											public boolean onPreferenceChange(Preference pref, Object newValue) {
												String value = newValue.toString();

												iniConfig.setStringProperty("Tab1", "RearRotate", value);
												iniConfig.save();

												int val = Integer.parseInt(value);

												UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "", val);

												return true;
											}
										}
								)
				;
			}

			// The front region is always written; the rear one only with a rear camera and a
			// non-empty string, so an empty rear region keeps the stored value.
			if(ENABLE_MOTION_DETECTION_REGION)
			{
				MotionRegionPreference
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue) 
						{
							MotionDetectionRegionPreference.MotionRegionConfig	config = (MotionDetectionRegionPreference.MotionRegionConfig)newValue;
							String 	strFrontMotionRegion = config.frontMotionRegion;
							String 	strRearMotionRegion  = config.rearMotionRegion;
							
							iniConfig.setStringProperty("Tab2", "FrontMotionRegion", strFrontMotionRegion);
							if(ENABLE_REAR_CAMERA_FEATURE != 0)
							{
								if(!strRearMotionRegion.isEmpty())
									iniConfig.setStringProperty("Tab2", "RearMotionRegion", strRearMotionRegion);
							}
							iniConfig.save();

							return true;
						}
					}
				)
				;
			}

			// The LED, voice, reboot and event checkboxes below write "1" or "0" to their Tab3
			// keys.
			LEDRecordStateCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab3", "RECLED", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			LEDNormalModeColorCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab3", "NORMALLED", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			LEDParkingModeColorCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab3", "PARKINGLED", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			if(ENABLE_REAR_CAMERA_FEATURE != 0)
			{
				LEDRearCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab3", "RearLED", strVal);
						iniConfig.save();
						
						return true;
					}
				}
				)
				;
			}
			
			LEDWifiCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab3", "WifiLED", strVal);
						iniConfig.save();
						
						return true;
					}
				}
			)
			;

			// The PSENSOR entry value doubles as the list index.
			if(ENABLE_PSENSOR_FEATURE)
			{
				PSensorSettingList
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue)
						{
							String value = newValue.toString();

							iniConfig.setStringProperty("Tab3", "PSENSOR", value);
							iniConfig.save();

							int val = Integer.parseInt(value);

							UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", val);

							return true;
						}
					}
				)
				;
			}

			StartGuideCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab3", "STARTVOICE", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			NormalRecordStartCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			EventRecordStartCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			RecordModeChangeCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			FinishGuideCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab3", "ENDVOICE", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				SpeedAlertVoiceCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue)
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;
			}
			
			if(ENABLE_CLOUD_VOICE_ALARM_FEATURE)
			{
				CloudVoiceCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue)
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Tab3", "CLOUDVOICE", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;
			}

			if(ENABLE_PARKING_VOICE_EVENT)
			{
				ParkingEventVoiceCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue)
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Tab3", "PARKINGEVENTVOICE", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;
			}

			if(ENABLE_SECOND_RENEWAL_FUNCTION)
			{
				SettingsChangedCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue)
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Tab3", "CHANGECONFIGVOICE", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;
			
				HarshBrakingAlertCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue)
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Tab3", "HARSHBRAKINGVOICE", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;

				AccelerationAlertAlertCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue)
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Tab3", "ACCELERATIONVOICE", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;

				SharpTurnAlertCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue)
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Tab3", "SHARPTURNVOICE", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;
			}

			mScheduleRebootCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab3", "ScheduledReboot", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			// Reboot time entry value 1 to 24, summary at value minus one.
			mScheduleRebootTimeList
			.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue)
						{
							String value = newValue.toString();
							iniConfig.setStringProperty("Tab3", "ScheduledRebootTime", value);
							iniConfig.save();

							int val = Integer.parseInt(value);

							UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", val - 1);

							return true;
						}
					}
			)
			;

			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				SpeedAlertDialog
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue) 
						{
							String 	strVal;
							String 	strKm;
							String 	strMiles;
							String 	strLevel ;
							// value format: mode####kmLimit####mileLimit
							String[] arrayVal = newValue.toString().split("####"); 

							// A value without exactly three parts is ignored but still accepted.
							// Empty parts default to 0 km, 0 miles and mode 2; e.g. "1####0####60"
							// saves mode 1 and shows 60 with the miles label.
							if(arrayVal.length != 3 || arrayVal[1] == null) return true;
							else
							{
								strVal   = arrayVal[0];
								strKm    = arrayVal[1];
								strMiles = arrayVal[2];
								
								if(strKm == null || strKm.equals("")) 		strKm    = "0";
								if(strMiles == null || strMiles.equals("")) strMiles = "0";
								if(strVal == null || strVal.equals(""))		strVal   = "2";
								
								int alert = Integer.valueOf(strVal);
								
								iniConfig.setStringProperty("Tab3", "kmLimit", strKm);
								iniConfig.setStringProperty("Tab3", "mileLimit", strMiles); 
								iniConfig.setStringProperty("Tab3", "SpeedAlert", strVal);
								iniConfig.save();
								
								SpeedAlertDialog.setSpeedAlertMode(alert);
								SpeedAlertDialog.setSpeedAlertValInfo(strKm, strMiles);
								
								if(alert == 0) {
								strLevel  = strKm + " " + getString(R.string.kilometer);
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, strLevel, -1);
								}
								else if(alert == 1)
								{
								strLevel = strMiles + " " + getString(R.string.miles);
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, strLevel, -1);
								}
								else
								{
								strLevel = getString(R.string.off);
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, strLevel, -1);
								}
							}

							return true;
						}
					}
				)
				;
			}

			if(ENABLE_HARD_ACCELERATION_SETTINE)
			{
				mHardAccererationCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue) 
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Tab3", "AccelEvent", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;

				mHardBrakingCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue) 
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Tab3", "HarshEvent", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;

				mHardCorneringCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue) 
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Tab3", "SharpEvent", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;
			}

			mADASCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0)
						{
							strVal = "1";
							setADASEnable(true);
						}
						else
						{
							strVal = "0";
							setADASEnable(false);
						}

						iniConfig.setStringProperty("Tab3", "ADASSetting", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			// The LDWS entry value is saved and used as index into mLDWSEntryArray.
			mLDWSSpeedList
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String value = newValue.toString();

						iniConfig.setStringProperty("Tab3", "ADASLDWS", value);
						iniConfig.save();
						
						int val = Integer.parseInt(value);

						UpdateSummary(ENUM_INI_CATEGORY.E_ADAS_LDWS, "", val);
						
						return true;
					}
				}
			)
			;

			mFVSACheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue)
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab3", "ADASFVSA", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;
			
			if(ENABLE_USER_INFO_FEATURE)
			{
				mUserInfoDialog
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue)
						{
							String	userString = newValue.toString();
							if(userString == null)
								return true;

							iniConfig.setStringProperty("Tab3", "userString", userString);
							iniConfig.save();

							mUserInfoDialog.setUsertInfo(userString);
							UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, userString, -1);
							
							return true;
						}
					}
				)
				;
			}

			mAPAuthConfiguration
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue)
					{
						String		strApSSID   		   = null;
						String 	strApPW   			   = null;
						String 	strEncApPW;
						
						// value format: ssid####password
						String[] arrayVal = newValue.toString().split("####"); 

						// String.split drops trailing empty parts, so "home####" yields one part
						// and an empty password, and "####pw" yields an empty SSID. More than two
						// parts leaves the password null, and nothing is saved.
						if(arrayVal.length == 0) 
						{
							strApSSID = "";
							strApPW = "";
						}
						else if(arrayVal.length == 1) 
						{
							strApSSID = arrayVal[0];
							strApPW   = "";
						}
						else if(arrayVal.length == 2) 
						{
							strApSSID = arrayVal[0];
							strApPW = arrayVal[1];
						}
						
						if(strApPW == null)	return true;
						else
						{
							PittaCrypto		pittaCrypto = new PittaCrypto(); 
							
							// An empty password is stored empty; any other is stored encoded with
							// PittaCrypto while the editor keeps the plain text.
							if(strApPW.isEmpty()) strEncApPW = "";
							else                  strEncApPW = pittaCrypto.PittaEncode(strApPW);
							
							// The default SSID is only built while a WiFi IP and the MAC are
							// known. Otherwise an empty SSID reaches the preference as it is.
							if(mWifiIpStr != null && mMacStr != null && mMacStr.compareTo("") != 0)
							{
								// Default SSID shown when the stored one is empty: a constant
								// prefix, the model and the last six characters of the MAC with
								// colons removed, upper-cased. The file still stores an empty
								// SSID.
								String  StrDefaultApSSID = "BlackVue" + iniVersion.getStringProperty("firmware", "model") + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();
								if( strApSSID == null || strApSSID.compareTo("") == 0) {
									iniConfig.setStringProperty("Wifi", "ap_ssid", "");
									iniConfig.setStringProperty("Wifi", "ap_pw", strEncApPW);
									iniConfig.save();
									mAPAuthConfiguration.setAuthInfo(StrDefaultApSSID, strApPW); 
								}
								else
								{
									iniConfig.setStringProperty("Wifi", "ap_ssid", strApSSID);
									iniConfig.setStringProperty("Wifi", "ap_pw", strEncApPW);
									iniConfig.save();
									mAPAuthConfiguration.setAuthInfo(strApSSID, strApPW);
								}
							}
							else 
							{
								iniConfig.setStringProperty("Wifi", "ap_ssid", strApSSID);
								iniConfig.setStringProperty("Wifi", "ap_pw", strEncApPW);
								iniConfig.save();
								mAPAuthConfiguration.setAuthInfo(strApSSID, strApPW);
							}
						}
						
						return true;
					}
				}
			)
			;
			
			if(ENABLE_WIFI_AUTO_TURN_ON)
			{
				OnStartCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue) 
						{
							String strVal = "";
							
							if(newValue.toString().compareTo("true") == 0)
							{
								strVal = "1";

								// E_AUTORUN has no case in UpdateSummary, so only the stored value
								// changes.
								UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.enabled), 0);
							}
							else
							{
								strVal = "0";
								UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.disabled), 0); 
							}

							iniConfig.setStringProperty("Wifi", "onstart", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;
			}

			OnWifiSleepModeCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                        strVal = "0";

						iniConfig.setStringProperty("Wifi", "WifiSleepMode", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			// Cloud service on disables WiFi at startup and sleep mode; off enables them again.
			OnCloudServiceCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0)
						{
							if(ENABLE_WIFI_AUTO_TURN_ON)
							{
								OnStartCheckBox.setEnabled(false);
							}

							OnWifiSleepModeCheckBox.setEnabled(false);

							strVal = "1";
						}
						else
						{
							if(ENABLE_WIFI_AUTO_TURN_ON)
							{
								OnStartCheckBox.setEnabled(true);
							}

							OnWifiSleepModeCheckBox.setEnabled(true);

							strVal = "0";
						}
						iniConfig.setStringProperty("Cloud", "CloudService", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			// A non-null value carries up to three hotspots. Hotspot 1 is always saved; 2 and 3
			// only when the config version is at least the preference's multi-hotspot version.
			// Garage flags are set in iniConfig and reach disk with the next save() call.
			mCloudAPAuthConfiguration
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						if(newValue != null)
						{
							CloudAPAuthConfigurationPreference.cloudAuthInfo 	authInfo =(CloudAPAuthConfigurationPreference.cloudAuthInfo)newValue;
							boolean			multiHotspotSupportVersion;
							String			std_ssid_1 = authInfo.std_ssid_1;
							String			std_pw_1	  = authInfo.std_pw_1;

							saveCloudAuthInfo("Cloud", "sta_ssid", "sta_pw", std_ssid_1, std_pw_1);

							multiHotspotSupportVersion = (Float.compare(Float.parseFloat(mFWConfVersionName), CloudAPAuthConfigurationPreference.mMultiHotSpotSupportVersion) >= 0);

							if(multiHotspotSupportVersion)
							{
								std_ssid_1 = authInfo.std_ssid_2;
								std_pw_1	  = authInfo.std_pw_2;

								saveCloudAuthInfo("Cloud", "sta2_ssid", "sta2_pw", std_ssid_1, std_pw_1);

								std_ssid_1 = authInfo.std_ssid_3;
								std_pw_1	  = authInfo.std_pw_3;

								saveCloudAuthInfo("Cloud", "sta3_ssid", "sta3_pw", std_ssid_1, std_pw_1);
							}

							if(ENABLE_EVENT_AUTO_UPLOAD)
							{
								iniConfig.setStringProperty("Cloud", "sta_garage"	, authInfo.dockingHotspot_1 ? "1" : "0");
								iniConfig.setStringProperty("Cloud", "sta2_garage", authInfo.dockingHotspot_2 ? "1" : "0");
								iniConfig.setStringProperty("Cloud", "sta3_garage", authInfo.dockingHotspot_3 ? "1" : "0");
							}
						}
						else
						{
							// No new value: reload the saved hotspot settings into the preference
							CloudAPAuthConfigurationPreference.cloudAuthInfo authInfo =new CloudAPAuthConfigurationPreference.cloudAuthInfo();
							PittaCrypto pittaCrypto = new PittaCrypto();
							String strVal;
							
							String strSSID = iniConfig.getStringProperty("Cloud", "sta_ssid");
							String strPW     = iniConfig.getStringProperty("Cloud", "sta_pw");
							
							authInfo.std_ssid_1= strSSID;
							authInfo.std_pw_1 = strPW == null || strPW.isEmpty() ? "" : pittaCrypto.PittaDecode(strPW).trim();
							
							strSSID = iniConfig.getStringProperty("Cloud", "sta2_ssid");
							strPW   = iniConfig.getStringProperty("Cloud", "sta2_pw");
							
							authInfo.std_ssid_2= strSSID;
							authInfo.std_pw_2 = strPW == null || strPW.isEmpty() ? "" : pittaCrypto.PittaDecode(strPW).trim();
						
							strSSID = iniConfig.getStringProperty("Cloud", "sta3_ssid");
							strPW   = iniConfig.getStringProperty("Cloud", "sta3_pw");
							
							authInfo.std_ssid_3= strSSID;
							authInfo.std_pw_3 = strPW == null || strPW.isEmpty() ? "" : pittaCrypto.PittaDecode(strPW).trim();
							
							if(ENABLE_EVENT_AUTO_UPLOAD) {
							strVal = iniConfig.getStringProperty("Cloud", "sta_garage");
							authInfo.dockingHotspot_1 = (strVal == null ? "" : strVal).compareTo("1") == 0 ? true : false;
							strVal = iniConfig.getStringProperty("Cloud", "sta2_garage");
							authInfo.dockingHotspot_2 = (strVal == null ? "" : strVal).compareTo("1") == 0 ? true : false;
							strVal = iniConfig.getStringProperty("Cloud", "sta3_garage");
							authInfo.dockingHotspot_3 = (strVal == null ? "" : strVal).compareTo("1") == 0 ? true : false;
							}
							
							mCloudAPAuthConfiguration.setAuthInfo(authInfo);
						}
						return true;
					}
				}
			)
			;

			if(!ENABLE_SECOND_RENEWAL_FUNCTION)
			{
				AlarmManualCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue) 
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Cloud", "AlarmManual", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;
			
				AlarmParkingCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue) 
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Cloud", "AlarmParking", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;

				AlarmParkEventCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue) 
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Cloud", "AlarmParkEvent", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;

				AlarmEventCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue) 
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Cloud", "AlarmEvent", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;

				AlarmSpeedCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue) 
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Cloud", "AlarmSpeed", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;

				AlarmParkInOutCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue)
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Cloud", "AlarmParkInOut", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;

				if(ENABLE_HIGH_TEMPERATURE_ALARM)
				{
					AlarmHighTemperatrueCheckBox
					.setOnPreferenceChangeListener(
							new Preference.OnPreferenceChangeListener()
							{
								public boolean onPreferenceChange(Preference pref, Object newValue)
								{
									String strVal = "";
									if(newValue.toString().compareTo("true") == 0) strVal = "1";
									else                                           strVal = "0";

									iniConfig.setStringProperty("Cloud", "AlarmHighTemperature", strVal);
									iniConfig.save();

									return true;
								}
							}
					)
					;
				}
			}

			// Changing language edits the version file, not the settings file, and marks it for
			// upload.
			if(ENABLE_LANGUAGE)
			{
				if(LanguageList != null)
				{
					LanguageList
					.setOnPreferenceChangeListener(
						new Preference.OnPreferenceChangeListener()
						{
							public boolean onPreferenceChange(Preference pref, Object newValue)
							{
								// The entry value is an index into the language string array.
								int 	 index = Integer.valueOf(newValue.toString());
								String   strVal= "";

								if(ENABLE_LANGUAGE_ADDED) strVal = getResources().getStringArray(R.array.language_string_750S)[index];
								else                      strVal = getResources().getStringArray(R.array.language_string_old_750S)[index];

								iniVersion.setStringProperty("firmware", "language", strVal);
								mIsChangeVersionFile = true;
								
								UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", index);
								
								// Japan forces GPS time with zone "900", marks TimeSet, saves, and
								// then locks the LEDs.
								if(strVal.compareTo("Japan") == 0)
								{
									// Japan mode forces GPS time sync with a UTC+9 time zone
									mGMTSettingEnableCheckBox.setChecked(true);      
									mManualTimeSettingEnableCheckBox.setChecked(false);
									manualTimeSettingEnable(false);
									gmtTimeSettingEnable(true);
									
									int timeZoneIndex = 0;
									timeZoneIndex = TimeZoneOffsetList.findIndexOfValue("900");											
									UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", timeZoneIndex);
									
									iniConfig.getStringProperty("Tab1", "GpsSync");
									TimeZoneOffsetList.setValueIndex(timeZoneIndex);
									iniConfig.setStringProperty("Tab1", "GpsSync", "1");
									iniConfig.setStringProperty("Tab1", "TimeZone", "900");
									iniConfig.setStringProperty("Tab1", "TimeSet", "1");
									iniConfig.save();
									
									if(ENABLE_FORMAT_MESSAGE_SHOW) {
									String mess = getString(R.string.sdcard_reset_warning);
									CustomDialog	dialog = new CustomDialog(ConfigurationCLOUD_750GActMain.this, 0, "", mess, true, false);
									dialog.show(); 
									}
									setJapanMode(true);
								}
								else
								{
									setJapanMode(false);
								}

								return true;
							}
						}
					)
					;
				}
			}
		}
	}

    /**
     * Stores one hotspot: the password is encoded with PittaCrypto unless empty, the SSID goes in
     * as given. With a network source a null or empty SSID or password is written as an empty
     * string; with a storage source null values are skipped and the old ones remain. Saves
     * afterwards.
     */
    private void saveCloudAuthInfo(String ActiveTabName, String HKEY_CLOUD_ID, String HKEY_CLOUD_PASSWORD,  String idText, String passwordText)
    {
        PittaCrypto PCrypto = new PittaCrypto();

        String passwordText_encoded;

        if((passwordText != null) && (!passwordText.isEmpty()))
        {
            passwordText_encoded = PCrypto.PittaEncode(passwordText);
        }
        else
        {
            passwordText_encoded = "";
        }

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


    /**
     * Writes seek bar values when their persisted ints change. Brightness is stored one below the
     * position, e.g. 3 becomes "2"; sensor and volume values are stored as they are. The three
     * groups share one section name variable that is set before each group.
     */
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

    /**
     * The prog2.ini helpers below each make sure the file exists by creating it empty through
     * openFileOutput, reopen it into AppIniConfig, then read or write one key in the APP section.
     */
    public void WriteDefaultPlayerConfig(String szMode){
        String filePath = "/data/data/" + getApplicationContext().getPackageName() + "/files/" + "prog2.ini";
        File mFile = new File(filePath);

        if(mFile.exists() == false) {
            try {
                openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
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
                openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(mFile.getPath());

        AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", szMode);
        AppIniConfig.save();
    }

    /**
     * A missing USEPLAYER value reads as "0".
     */
    public String ReadDefaultPlayerConfig(){
        String filePath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/" + "prog2.ini";
        File mFile = new File(filePath);

        if(mFile.exists() == false) {
            try {
                openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(mFile.getPath());

        String  szDefaultPlayer = AppIniConfig.getStringProperty("APP", "USEPLAYER");
        if(szDefaultPlayer == null)
            return "0";
        else
            return szDefaultPlayer;

    }

    /**
     * Returns null when the key is missing, which InitDynamicPreference treats as the checker
     * being on.
     */
    public String ReadWIFISignalCheckerConfig(){
        String filePath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/" + "prog2.ini";
        File mFile = new File(filePath);

        if(mFile.exists() == false) {
            try {
                openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(mFile.getPath());

        String  szWIFISignalChecker = AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
        return szWIFISignalChecker;
    }


    /**
     * Stores the setting through the application, then applies it: 2 requests portrait (constant
     * 1), 1 landscape (constant 0), any other value unspecified.
     */
    public void WriteAutoRotationCheckerConfig(String szWriteValue){
        mGlobApplication.WriteAutoRotationCheckerConfig(szWriteValue);
        int mAutoMode = mGlobApplication.isAutoRotation();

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
                openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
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
                openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(mFile.getPath());

        AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", szMode);
        AppIniConfig.save();
    }

    /**
     * Streams the HTTP response body into an app-private file named by screenshotFileName, in 64
     * KiB blocks. Returns -1 when no stream is obtained or writing fails and 0 otherwise; the last
     * two parameters do not affect the result.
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

            // read returns -1 at the end of the body; each positive count is written through the
            // buffer.
            while (true){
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

    /**
     * Performs an authenticated GET and returns the body stream, or null when the request fails,
     * the status is not 200 or the content cannot be obtained. The credentials are scoped to the
     * camera host and port; DefaultHttpClient sends them after the server answers with an
     * authentication challenge.
     */
    private InputStream get_web_auth(String serverIP, String fileUrl)
    {
        DefaultHttpClient 		httpClient;
        httpClient = new DefaultHttpClient();

        InputStream is = null;

        httpClient.getCredentialsProvider().setCredentials(
                new AuthScope(serverIP, mWifiPortVal),
                new UsernamePasswordCredentials(mIdStr, mPasswordStr));

        HttpGet httpGet = new HttpGet(fileUrl);
        // Asks for a fresh copy instead of a cached one.
        httpGet.setHeader("Cache-Control", "no-cache");
        HttpResponse    response = null;

        try {
            // The response status is checked below, so an error page is not returned as a
            // stream.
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

        // Returns null when the request fails, the status is not OK or the entity content cannot
        // be obtained.
        if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
            return is;
        }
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


    /**
     * An OK dialog that only closes; back or outside touches are disabled.
     */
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

    /**
     * Info dialog without a title, used by the describe-on-touch items.
     */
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

        // In these cases back asks the save question instead of closing.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showSaveConfirmPopup(false);
                return true;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every finish, including those from the handlers and from cancel, first calls
     * enterSetting(false) on the connection when a network session with a known model exists; a
     * timeout, a protocol error or a negative result still finishes.
     */
    @Override
    public void finish() {
        if ((mWifiIpStr != null)
                && (mFWModelName != null)
                && (mFWConfVersionName != null)) {
            if (mCommuManager != null) {
                int ret;
                try {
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
        // Guards the case where the screen closed before any preference screen was set.
        if (getPreferenceScreen() != null) {
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, and
        // doInBackground checks the flag after the uploads and then posts no result.
        if(mUploadAsyncTask != null) {
            mUploadAsyncTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called by the connection, possibly off the main thread. Modes 2, 3, 4, 5 and 10 become a
     * stream error that closes the screen; 1000 to 1005 become a state change that the handler
     * ignores.
     */
    @Override
    public void onExternalDataChanged(int mode, int intArg1, int intArg2) {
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

    /**
     * Turns the time controls into Tab1 values before saving or comparing. Manual time writes
     * SetTime as yyyyMMddHHmm with unpicked parts from the current clock; GPS time writes GpsSync
     * "1" and TimeZone and Daylight only when changed; neither sets TimeSet to "0". Saves at the
     * end.
     */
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


            // Written when a date was picked, a time was picked, or the file was in GPS mode; e.g.
            // loaded as manual with nothing picked leaves Tab1 untouched.
            if((mIsSetDate) || ((gpssync | (mIsSetTime ? 1 : 0)) == 1)){
                iniConfig.setStringProperty("Tab1", "TimeSet", "1");
                iniConfig.setStringProperty("Tab1", "SetTime", SetTime);
                iniConfig.setStringProperty("Tab1", "GpsSync", "0");								// 0: time set manually
            }
        }
        else if(mGMTSettingEnableCheckBox.isChecked() == true){
            int gpssync   = 0;

            if(mGpsSync.compareTo("0") == 0)
                gpssync = 1;

            iniConfig.setStringProperty("Tab1", "GpsSync", "1");
            String str = TimeZoneOffsetList.getValue();
            int index = TimeZoneOffsetList.findIndexOfValue(str);
            // Zone and TimeSet are written when the index moved or the file was in manual mode.
            if((mSelectedTimeZone != index) || (gpssync != 0)) {
                iniConfig.setStringProperty("Tab1", "TimeZone", str);
                iniConfig.setStringProperty("Tab1", "TimeSet", "1");
            }

            boolean DaylightByUser= false;
            DaylightByUser = DaylightCheckBox.isChecked();

            if(DaylightByUser != mDaylightChecked){
                String Daylight;

                if(DaylightByUser) Daylight = "1";
                else				Daylight = "0";
                iniConfig.setStringProperty("Tab1", "Daylight", Daylight);
                iniConfig.setStringProperty("Tab1", "TimeSet", "1");
            }
        }
        else {
            iniConfig.setStringProperty("Tab1", "TimeSet", "0");
        }
        iniConfig.save();
    }

    /**
     * Locks video quality and segment length in a special mode and labels them sports (0) or
     * extreme (1); leaving it restores both from the stored values.
     */
    private void specialModeUIUpdate(int mode, boolean isSpecialMode) {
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
            // A missing VideoQuality selects the last entry, index 2. Integer.parseInt throws
            // NumberFormatException when VideoQuality is not numeric, or RecordTime is missing or
            // not numeric.
            String uVideoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
            int iSelectedValue = (uVideoQuality != null) ? Integer.parseInt(uVideoQuality) : 2;
            VideoQualityList.setValueIndex(iSelectedValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", iSelectedValue);

            String uRecordTime = iniConfig.getStringProperty("Tab1", "RecordTime");
            int iRecordTIme = Integer.parseInt(uRecordTime);
            NormalRecordTimeList.setValue(uRecordTime);
            UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, uRecordTime , iRecordTIme-1);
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
		E_FileFormat,
		E_NORMALSENSOR1,
		E_NORMALSENSOR2,
		E_NORMALSENSOR3,
		E_PARKINGSENSOR1,
		E_PARKINGSENSOR2,
		E_PARKINGSENSOR3,
		E_MOTIONSENSOR,
		E_SPEEDALERT,
		E_ADAS_LDWS,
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

	/**
	 * Japan mode turns the recording LED on and the others off, disables them, and saves. Turning
	 * it off only enables the boxes again; their values stay.
	 */
	private void setJapanMode(boolean isSelectJapanMode)
	{
		if(isSelectJapanMode == true)
		{
			LEDRecordStateCheckBox.setChecked(true);
			LEDNormalModeColorCheckBox.setChecked(false);
			LEDParkingModeColorCheckBox.setChecked(false);
			if(ENABLE_REAR_CAMERA_FEATURE != 0)
			{
				LEDRearCheckBox.setChecked(false);
			}
			LEDWifiCheckBox.setChecked(false);

			LEDNormalModeColorCheckBox.setEnabled(false);
			LEDParkingModeColorCheckBox.setEnabled(false);
			if(ENABLE_REAR_CAMERA_FEATURE != 0)
			{
				LEDRearCheckBox.setEnabled(false);
			}
			LEDWifiCheckBox.setEnabled(false);
			
			iniConfig.setStringProperty("Tab3", "RECLED", "1");
			iniConfig.setStringProperty("Tab3", "NORMALLED", "0");
			iniConfig.setStringProperty("Tab3", "PARKINGLED", "0");
			if(ENABLE_REAR_CAMERA_FEATURE != 0)
			{
				iniConfig.setStringProperty("Tab3", "RearLED", "0");
			}
			iniConfig.setStringProperty("Tab3", "WifiLED", "0");
			
			iniConfig.save();
		}
		else
		{
			LEDNormalModeColorCheckBox.setEnabled(true);
			LEDParkingModeColorCheckBox.setEnabled(true);
			if(ENABLE_REAR_CAMERA_FEATURE != 0)
			{
				LEDRearCheckBox.setEnabled(true);
			}
			LEDWifiCheckBox.setEnabled(true);
		}
	}

	/**
	 * Enables or disables the LDWS list and the FVSA box together.
	 */
	private void setADASEnable(boolean isEnable)
	{
		mLDWSSpeedList.setEnabled(isEnable);
		mFVSACheckBox.setEnabled(isEnable);
	}

	@Override
	public void finishPreferencePanel(Fragment caller, int resultCode, Intent resultData)
	{
	}

	/**
	 * In mode 2, which has no save/cancel bar, the back key closes the screen as usual. Otherwise
	 * it does nothing here. Leaving goes through the save or cancel paths, which decide
	 * what is saved and which result is returned.
	 */
	@Override
	public void onBackPressed()
	{
		if (mConfMode == 2)
			super.onBackPressed();
	}
	
	/**
	 * Saves with a change level. Network: stamp CloudSettingVersion in UTC, save both files and
	 * upload in the background; the handler then finishes. Storage type 3: save the version file
	 * and return 3004 with CHANGE_VERSION_FILE. Other storage: save the settings file and finish.
	 */
	private void settingSave(int aStatus)
	{
		mConfigChangeCheck = aStatus;
		
		saveSetTimeInfo();
		
		if(mWifiIpStr != null)
		{
			// Stamp the cloud settings version with the current UTC time before uploading
			SimpleDateFormat aDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			aDataFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			String aCloudUpdateTime = aDataFormat.format(new Date());
			
			iniConfig.setStringProperty("Cloud", "CloudSettingVersion", aCloudUpdateTime);

			iniConfig.save();
			iniVersion.save();

			mUploadAsyncTask = new UploadAsyncTask();
			mUploadAsyncTask.execute();
		}
		else
		{
			if(mStorageType == 3)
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
	}
	
	/**
	 * Older-layout question on back: save uploads with level -1, no leaves without saving.
	 */
	private void showSaveOrCancelPopup()  
	{  
        View.OnClickListener o = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				settingSave(-1);
			}
		};
		View.OnClickListener c = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mGotoFileListBack)
				{
					Intent intent = new Intent();
					setResult(200000, intent);
				}
				finish();
			}
		};
		

		String aString = getString(R.string.save_changes);
		
    	CustomDialog customDialog = new CustomDialog(ConfigurationCLOUD_750GActMain.this, 0,
    			"", aString, o, c); 
    	customDialog.setButtonText(getString(R.string.save_settings), getString(R.string.str_no));  
    	customDialog.setCancelable(true); 
    	customDialog.show();  		  
	}  

	/**
	 * aFull is true from the save button, false from back. Older layout: the save button saves
	 * without comparing, back asks. Newer layout: compare both files and take the higher level; 0
	 * leaves without saving, 1 from the save button saves at once, any other case asks with a
	 * level-specific message.
	 */
	private void showSaveConfirmPopup(boolean aFull)
	{
		if(ENABLE_SECOND_RENEWAL_FUNCTION == false)
		{
			if(aFull == true)
			{	
				settingSave(-1);
			}
			else
			{
				showSaveOrCancelPopup();
			}
			
			return;
		}
		
		saveSetTimeInfo();
		
		int result = new CompareINIFile(mFWModelName, iniConfigOrg, iniConfig).compare();
		int result1 = new CompareINIFile(mFWModelName, iniVersionOrg, iniVersion).compare();

		// The higher level wins, e.g. settings level 1 and version level 3 give 3.
		if(result < result1)
		{
			result = result1;
		}

		String aString = "";
		
		if(result == 0)
		{
			if(mGotoFileListBack)
			{
				Intent intent = new Intent();
				setResult(200000, intent);
			}

			finish();
			return;
		}
		else if(result == 1)
		{
			if(aFull == true)
			{
				settingSave(1);
				return;
			}

			aString = getString(R.string.save_changes);
		}
		else if(result == 2)
		{
			aString = getString(R.string.please_note_Video_recording_will_be_paused);
		}
		else if(result == 4)
		{
			aString = getString(R.string.sdcard_reset_warning);
		}
		else if(result == 3)
		{
			aString = getString(R.string.wifi_auto_sync_summary);
		}
		
		// Copied to a final local so the save listener can use it.
		final int r = result;  
        View.OnClickListener o = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				settingSave(r);
			}
		};
		View.OnClickListener c = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mGotoFileListBack)
				{
					Intent intent = new Intent();
					setResult(200000, intent);
				}
				finish();
			}
		};
		
		
		
    	CustomDialog customDialog = new CustomDialog(ConfigurationCLOUD_750GActMain.this, 0,
    			"", aString, o, c); 
    	customDialog.setButtonText(getString(R.string.save_settings), getString(R.string.str_no));  
    	customDialog.setCancelable(true); 
    	customDialog.show();
	}
	
	@Override
	public void onClick(View v)
	{
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}

	/**
	 * Sends the language to the camera in the background. Success closes the connection and posts
	 * LanguageChangeSuccess; failure or no connection posts LanguageChangeFail; a communication
	 * exception posts a mode 5 stream error.
	 */
	private class LanguageAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog				dialog;
		private MutableBoolean				cancel_oper = new MutableBoolean(false);
		private String						strLanguage;
		
		LanguageAsyncTask (){
			strLanguage = "";
		}
		
		public void setLanguage(String strTmp) {
			strLanguage = strTmp;
		}
		
		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);

			try  {
				if(dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {}
		}
		
		@Override
		protected void onPostExecute(Void result) {
			try  {
				if(dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {}

			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() {

			dialog = new ProgressDialog(ConfigurationCLOUD_750GActMain.this);
			dialog.setTitle(ConfigurationCLOUD_750GActMain.this.getString(R.string.in_processing));
			dialog.setMessage(ConfigurationCLOUD_750GActMain.this.getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();

			super.onPreExecute();
		}

		

		@Override
		protected Void doInBackground(Void... params) {
			
			int aRet = -1;
			
			try{
				
				aRet = (mCommuManager == null) ? aRet : mCommuManager.setLanguage(strLanguage);
				
				if(aRet >= 0)
				{
					if(mCommuManager != null)
					{
						try{
							mCommuManager.close();
							mCommuManager = null;
						}catch(CommuTimeoutException e) { e.printStackTrace(); }
					}

					Message msg = uiHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("type", "LanguageChangeSuccess");
					msg.setData(bundle);
					uiHandler.sendMessage(msg);
				}
				else
				{
					Message msg = uiHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("type", "LanguageChangeFail");
					msg.setData(bundle);
					uiHandler.sendMessage(msg);
				}

			} catch (CommuTimeoutException e) {

				e.printStackTrace();

				try {
					if (dialog!=null) {
						dialog.dismiss();
						dialog = null;
					}
				}catch(Exception e1){}

				Message msg = uiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "CommuStreamError");
				bundle.putInt("mode", 5);
				msg.setData(bundle);
				uiHandler.sendMessage(msg);

				return null;

			} catch (CommuInvalidProtocolException e) {

				e.printStackTrace();

				try  {
					if(dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e1) {}

				Message msg = uiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "CommuStreamError");
				bundle.putInt("mode", 5);
				msg.setData(bundle);
				uiHandler.sendMessage(msg);
			}

			try  {
				if(dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {}

			return null;
		}

	}
	
	/**
	 * Same pattern for setTime, posting AutoSyncSuccess or AutoSyncFail.
	 */
	private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> 
	{
		private ProgressDialog				dialog;
		private MutableBoolean				cancel_oper = new MutableBoolean(false);
		
		AutoSyncDateTimeAsyncTask (){
			
		}
		
		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);

			try  {
				if(dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {}
		}
		
		@Override
		protected void onPostExecute(Void result) {
			try  {
				if(dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {}

			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() {

			dialog = new ProgressDialog(ConfigurationCLOUD_750GActMain.this);
			dialog.setTitle(ConfigurationCLOUD_750GActMain.this.getString(R.string.in_processing));
			dialog.setMessage(ConfigurationCLOUD_750GActMain.this.getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();

			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			int aRet = -1;
			
			try{
				aRet = (mCommuManager == null) ? aRet : mCommuManager.setTime();
				
				if(aRet >= 0)
				{
					if(mCommuManager != null)
					{
						try{
							mCommuManager.close();
							mCommuManager = null;
						}catch(CommuTimeoutException e) { e.printStackTrace(); }
					}
					
					Message msg = uiHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("type", "AutoSyncSuccess");
					msg.setData(bundle);
					uiHandler.sendMessage(msg);
				}
				else
				{
					Message msg = uiHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("type", "AutoSyncFail");
					msg.setData(bundle);
					uiHandler.sendMessage(msg);
				}

			} catch (CommuTimeoutException e) {

				e.printStackTrace();

				try {
					if (dialog!=null) {
						dialog.dismiss();
						dialog = null;
					}
				}catch(Exception e1){}
				
				Message msg = uiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "CommuStreamError");
				bundle.putInt("mode", 5);
				msg.setData(bundle);
				uiHandler.sendMessage(msg);
				
				return null;

			} catch (CommuInvalidProtocolException e) {

				e.printStackTrace();

				try  {
					if(dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e1) {}

				Message msg = uiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "CommuStreamError");
				bundle.putInt("mode", 5);
				msg.setData(bundle);
				uiHandler.sendMessage(msg);
		    }
			
			try  {
				if(dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {}
			
			return null;
		}
		
	}

	/**
	 * Uploads the version file when it changed, then the settings file, then calls saveSetting on
	 * the camera.
	 */
	private class UploadAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog				dialog;
		private MutableBoolean				cancel_oper = new MutableBoolean(false); 
	
		private boolean						mIsLoginRequired = false;
		
	
		UploadAsyncTask (){
			
		}
		
		private boolean mFileListSuccess = false;
		
		public boolean isFileListFinished()
		{
			return mFileListSuccess;
		}

		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
			
			PTA_Application.destroyCustomProgress();
		}
		
		@Override
		protected void onPostExecute(Void result) {

			PTA_Application.destroyCustomProgress();
			
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() {
			
			PTA_Application.createCustomProgress(ConfigurationCLOUD_750GActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			int upload = 0;
			// The version upload goes first and a failure skips the settings upload; e.g. an
			// unchanged version file with a failed config upload gives -1.
			if(mIsChangeVersionFile){
				upload = upload_blackvue_version();
			}
			
			if(upload >= 0){
				upload = upload_blackvue_config();
			}
	    	
			// After a cancel no message is posted.
			if(cancel_oper.getBoolean())
			{
				return null;
			}
			
			if(upload < 0)
			{
				Message msg = uiHander.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "UploadFail");
				msg.setData(bundle);
				uiHander.sendMessage(msg);

				return null;
			}

			
			// After a one-second pause the camera is asked to store the setting; errors here are
			// logged and success is still reported.
			if(mCommuManager!=null){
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

			Message msg = uiHander.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("type", "UploadSuccess");
			msg.setData(bundle);
			uiHander.sendMessage(msg);

			return null;
		}
		
		
	}
}
