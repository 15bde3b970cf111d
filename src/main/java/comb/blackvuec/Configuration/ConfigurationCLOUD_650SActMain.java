package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.view.View;
import comb.android.etc.INIFile;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.gui.CustomDialog;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.ButtonPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

/**
 * Configuration screen whose two handlers turn upload, sync, language and stream results into
 * dialogs and an activity result code before finishing.
 */
@SuppressWarnings("deprecation")
public class ConfigurationCLOUD_650SActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
    private static final String TAG = ConfigurationCLOUD_650SActMain.class.getSimpleName();

    public static String MODEL_NAME = "650S2";
    public static boolean ENABLE_SPEED_ALERT_FEATURE = false;
    /**
     * The three storagerate arrays are parallel: position i holds index string "i" and the same
     * split in two formats, so entries must be added, removed or reordered in all three together.
     */
    private static final String[] storagerate_entry_index = new String[] {
            "0",        // N:20 E:60 P:20
            "1",        // N:30 E:50 P:20
            "2",        // N:40 E:40 P:20
            "3",        // N:50 E:30 P:20
            "4",        // N:60 E:20 P:20
            "5",        // N:20 E:50 P:30
            "6",        // N:30 E:40 P:30
            "7",        // N:40 E:30 P:30
            "8",        // N:50 E:20 P:30
            "9",        // N:20 E:40 P:40
            "10",       // N:30 E:30 P:40
            "11",       // N:40 E:20 P:40
            "12",       // N:20 E:30 P:50
            "13",       // N:30 E:20 P:50
            "14",       // N:20 E:20 P:60
            "15",       // N:40 E:60 P:0
            "16",       // N:50 E:50 P:0
            "17"        // N:60 E:40 P:0
    };

    /**
     * Each split adds up to 100, e.g. entry 9 is N:20 + E:40 + P:40 = 100, and entry 15 is N:40 +
     * E:60 + P:0 = 100.
     */
    private static final String[] storagerate_entry_string = new String[] {
            "N:20 E:60 P:20",
            "N:30 E:50 P:20",
            "N:40 E:40 P:20",
            "N:50 E:30 P:20",
            "N:60 E:20 P:20",
            "N:20 E:50 P:30",
            "N:30 E:40 P:30",
            "N:40 E:30 P:30",
            "N:50 E:20 P:30",
            "N:20 E:40 P:40",
            "N:30 E:30 P:40",
            "N:40 E:20 P:40",
            "N:20 E:30 P:50",
            "N:30 E:20 P:50",
            "N:20 E:20 P:60",
            "N:40 E:60 P:0",
            "N:50 E:50 P:0",
            "N:60 E:40 P:0"
    };

    /**
     * Same order as storagerate_entry_string, with a percent sign after each share.
     */
    private static final String[] storagerate_entry_string_with_percent = new String[] {
            "N:20% E:60% P:20%",   // 0
            "N:30% E:50% P:20%",   // 1
            "N:40% E:40% P:20%",   // 2
            "N:50% E:30% P:20%",   // 3
            "N:60% E:20% P:20%",   // 4
            "N:20% E:50% P:30%",   // 5
            "N:30% E:40% P:30%",   // 6
            "N:40% E:30% P:30%",   // 7
            "N:50% E:20% P:30%",   // 8
            "N:20% E:40% P:40%",   // 9
            "N:30% E:30% P:40%",   // 10
            "N:40% E:20% P:40%",   // 11
            "N:20% E:30% P:50%",   // 12
            "N:30% E:20% P:50%",   // 13
            "N:20% E:20% P:60%",   // 14
            "N:40% E:60% P:0%",    // 15
            "N:50% E:50% P:0%",    // 16
            "N:60% E:40% P:0%"     // 17
    };
    /**
     * These flags are public static and not final, so they are shared by every instance and any
     * class can change them while the app runs.
     */
    public static boolean ENABLE_USER_INFO_FEATURE = false;
    public static boolean ENABLE_TIMESYNC = false;
    public static boolean ENABLE_LANGUAGE = false;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
    public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = false;
    public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE = true;
    public static boolean ENABLE_REAR_CAMERA_FEATURE = false;
    public static boolean ENABLE_PSENSOR_FEATURE = false;
    public static boolean ENABLE_RECORDTIME_INTEGRATED = false;
    public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;
    public static boolean ENABLE_PARKING_VOICE_EVENT = false;
    public static boolean ENABLE_SCHEDULE_REBOOT = false;

	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_KR = "KR";
    public static final String AUTH_ID = "auth_id";
    public static final String AUTH_PASSWORD = "auth_password";
    public static final int PREF_APP_CONF_MODE = 2;
    public static final int PREF_FW_CONF_MODE = 4;
    public static final String PREF_CONF_MODE = "mode";
	public static final String PREF_DEVICE_MAC = "mac";
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String PREF_OPER_TYPE = "oper";
	public static final String PREF_OPER_PATH = "path";
    private PTA_Application mGlobApplication;
    private CommuManager mCommuManager;
    private int mConfMode;
    private String mMacStr;
    private String mIdStr;
    private String mPasswordStr;
    private String mWifiIpStr;
    private String mParamStr;
    private int mStorageType;
    private int mWifiPortVal;

    private String insensitive_str = null;
    private String sensitive_str = null;
    private String bright_str = null;
    private String normal_str = null;
    private String quieter_str = null;
    private String louder_str = null;

    private String mFWVersionName;
    private String mFWModelName;
    private String mFWOptionName;
    private String mFWConfVersionName;

    private UploadAsyncTask mUploadAsyncTask = null;

    private INIFile AppIniConfig;

	private String mDefaultExternalRootPath;
	private String mNetConfigIniPath;
    private String mNetVersionIniPath;
    private String mSDConfigIniPath;
    private String mSDVersionIniPath;
    private boolean shared_pref_change_listener = false;

    private boolean mSaveWIFIAuthToIni = false;
    private boolean mGotoFileListBack = false;

    private CustomListPreference TimeZoneList = null;
    private int mSelectedTimeZone = -1;

    private ButtonPreference mAutoSyncButtonPreferene = null;
    private CustomListPreference ImageSettingList = null;
    private CheckBoxPreference ProfileTypeCheckBox = null;
    private CustomListPreference VideoQualityList = null;
    private SeekBarPreference BrightnessSeekBar = null;
    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
    private CustomListPreference AutoRotationModeList = null;
    private CheckBoxPreference NormalRecordCheckBox = null;
    private CheckBoxPreference VoiceRecordCheckBox = null;
    private CheckBoxPreference DateDisplayCheckBox = null;
    private CheckBoxPreference RearCameraPowerCheckBox = null;
	private CheckBoxPreference RearCameraRecordCheckBox = null;
	private CheckBoxPreference FrontCameraRotateRecordCheckBox = null;
	private CheckBoxPreference RearCameraRotateRecordCheckBox = null;
    private CustomListPreference SpeedUnitList = null;
    private CustomListPreference NormalRecordTimeList = null;
    private CustomListPreference EventRecordTimeList = null;
	private CheckBoxPreference AutoParkingCheckBox = null;
	private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
	private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
    private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
    private SeekBarPreference MotionDetectionSeekBar = null;
    private CheckBoxPreference LEDNormalModeColorCheckBox;
    private CheckBoxPreference LEDParkingModeColorCheckBox;
    private CheckBoxPreference LEDRearCheckBox;
    private CheckBoxPreference LEDRecordStateCheckBox = null;
    private SpeedAlertPreference SpeedAlertDialog = null;
    private CheckBoxPreference StartGuideCheckBox = null;
    private CheckBoxPreference NormalRecordStartCheckBox = null;
    private CheckBoxPreference EventRecordStartCheckBox = null;
    private CheckBoxPreference RecordModeChangeCheckBox = null;
	private CheckBoxPreference FinishGuideCheckBox = null;
    private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
    private CheckBoxPreference CloudVoiceCheckBox = null;
    private SeekBarPreference VolumeSeekBar = null;

	private CheckBoxPreference mScheduleRebootCheckBox = null;
	private CustomListPreference mScheduleRebootTimeList = null;

    private AuthConfigurationPreference mAPAuthConfiguration = null;
    private CheckBoxPreference OnStartCheckBox = null;
    private CheckBoxPreference OnWifiSleepModeCheckBox = null;
    private CheckBoxPreference OnCloudServiceCheckBox = null;
    private CloudAPAuthConfigurationPreference mCloudAPAuthConfiguration = null;

    private UserInfoDialog mUserInfoDialog = null;
    
    private CheckBoxPreference AlarmManualCheckBox = null;
	private CheckBoxPreference AlarmParkingCheckBox = null;
	private CheckBoxPreference AlarmParkEventCheckBox = null;
    private CheckBoxPreference AlarmEventCheckBox = null;
    private CheckBoxPreference AlarmSpeedCheckBox = null;
	private CheckBoxPreference AlarmParkInOutCheckBox = null;
	private CustomListPreference PSensorSettingList = null;
	private CheckBoxPreference ParkingEventVoiceCheckBox = null;

    private INIFile iniConfig = null;
    private INIFile iniVersion = null;

    private boolean doGlobalCancel = false;
	private CustomListPreference LanguageList = null;
    @SuppressWarnings("unused")
    private boolean ENABLE_FRONT_CAMERA_ROTATION = false;
    private boolean mIsChangeVersionFile = false;
    
    private String[] PreferenceTextArray;
    
    /**
     * Handles upload results. Its name differs from uiHandler by one letter, so messages must be
     * sent to the right one.
     */
    final Handler uiHander = new Handler() 
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Bundle msgExtra = msg.getData();
			String msgTypeString = msgExtra.getString("type");

            if (msgTypeString.compareTo("UploadSuccess") == 0)
			{
				if (mCommuManager != null)
				{
					// The external data listener is detached first, so no change events reach this
					// screen while the manager is closed.
					mCommuManager.setOnExternalDataChangeListener(null);
					try {
						// This one-second pause runs on the thread that runs this handler, before
						// the close.
						Thread.sleep(1000);
					} catch (InterruptedException e1) { e1.printStackTrace(); }
					
					try { 
						mCommuManager.close();
						// Set to null only when close succeeds; after a timeout the field still
						// holds the manager.
						mCommuManager = null;
					} 
					catch (CommuTimeoutException e) { e.printStackTrace(); }
				}
				
				View.OnClickListener listener = new View.OnClickListener() {
					public void onClick(View v) {
						Intent configurationIntent = new Intent();
						// The same code 8011 is returned for upload success, upload failure and
						// auto sync success, so the caller cannot tell them apart by the code
						// alone.
						setResult(8011, configurationIntent);
						// Set before finish(), so the rest of the screen can tell this exit came
						// from a handled result.
						doGlobalCancel = true;
						finish();
					}
				};

				String message = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
				new CustomDialog(ConfigurationCLOUD_650SActMain.this, R.drawable.dinfo, "", message, listener, false).show();
            }
			else if (msgTypeString.compareTo("UploadFail") == 0)
			{
	            String errorMessage = getString(R.string.wifi_fw_error);
				View.OnClickListener listener = new View.OnClickListener() {
					public void onClick(View v) {
						Intent configurationIntent = new Intent();
						setResult(8011, configurationIntent);
						doGlobalCancel = true;
						finish();
					}
				};
				
	            CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_650SActMain.this, 
	            				R.drawable.dinfo, "", errorMessage, listener, false);
	            // Not cancelable, so the only way out is the button, which always sets the result
	            // and finishes.
	            dialog.setCancelable(false);
	            dialog.show();
			} 
		}
	};
	
	
    /**
     * Handles communication state, auto sync and language change messages.
     */
    final Handler uiHandler = new Handler() 
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			Bundle msgExtra = msg.getData();
            String wifi_message_type = msgExtra.getString("wifi_message_type");
            // Wi-Fi signal messages are checked but not acted on here.
            if (wifi_message_type != null && wifi_message_type.compareTo("weak_signal") != 0)
            {
                wifi_message_type.compareTo("no_signal_end");
            }
            
			String type = msgExtra.getString("type");

			// A message with no type ends here as well, so the later compareTo calls never see
			// null.
			if (type == null || type.compareTo("CommuStateChanged") == 0) {
				// Nothing to do for a missing type or a state change.
			} else if (type.compareTo("CommuStreamError") == 0) {
				Intent configurationIntent = new Intent();
				// 8012 marks a stream error, as opposed to the 8011 used for the normal exits.
				setResult(8012, configurationIntent);
				doGlobalCancel = true;
				finish();
			} else if (type.compareTo("AutoSyncSuccess") == 0) 
			{
				if (mCommuManager != null)
					mCommuManager.setOnExternalDataChangeListener(null);

				String msgString = getString(R.string.success_of_auto_sync);
				
				// Two dialogs in a row: the success message first, then the reboot notice, and
				// only its button finishes with 8011.
				View.OnClickListener listener = new View.OnClickListener() {
					public void onClick(View v) {
						View.OnClickListener listener = new View.OnClickListener() {
							public void onClick(View v) {
								Intent configurationIntent = new Intent();
								setResult(8011, configurationIntent);
								doGlobalCancel = true;
								finish();
							}
						};

						String message = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
						new CustomDialog(ConfigurationCLOUD_650SActMain.this, R.drawable.dinfo, "", message, listener, false).show();
					}
				};
				
	            CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_650SActMain.this, 
	            				R.drawable.dinfo, "", msgString, listener, false);
	            // Not cancelable, so the user must go through both dialogs to leave.
	            dialog.setCancelable(false);
	            dialog.show();
			} else if (type.compareTo("AutoSyncFail") == 0) 
			{
				String msgString = getString(R.string.failed_to_auto_sync);
				// The activity stays open after a failed auto sync; the dialog only reports it.
				CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_650SActMain.this, R.drawable.dinfo, "", msgString, true, false);
				dialog.show();
			} else if (type.compareTo("LanguageChangeSuccess") == 0) 
			{
				if (mCommuManager != null) 
				{
					mCommuManager.setOnExternalDataChangeListener(null);
				}

				String msgString = getString(R.string.success_of_language_change);
				final AlertDialog completedDialog = new AlertDialog.Builder(ConfigurationCLOUD_650SActMain.this)
		          		.setCancelable(false)
		                .setIcon(R.drawable.dinfo)
		                .setMessage(msgString)
		                .setPositiveButton(
		                		getString(R.string.str_yes),
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int whichButton) {
		                    	dialog.dismiss();
		    					
		    					Intent configurationIntent = new Intent();
		    					// Language change success returns 100 and, unlike the other exits,
		    					// does not set doGlobalCancel.
		    					setResult(100, configurationIntent);
		    					finish();
		                    }
		                }).create();
		      
				completedDialog.show();
			} else if (type.compareTo("LanguageChangeFail") == 0)
			{
				String msgString = getString(R.string.failed_to_language_change);
				// This dialog can be cancelled, and its button only dismisses it, so the screen
				// stays open after a failed language change.
				final AlertDialog completedDialog = new AlertDialog.Builder(ConfigurationCLOUD_650SActMain.this)
				        .setIcon(R.drawable.dinfo)
				        .setMessage(msgString).setPositiveButton(
				        	getString(R.string.str_yes),
				        	new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int whichButton) {
				                	dialog.dismiss();
				                }
				            }).create();
				completedDialog.show();
			} 
		}
	};

    /**
     * Does not call super; the style is applied with force set to true, so its attributes replace
     * any already set in the theme.
     */
    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        theme.applyStyle(resid, true);
    }
}
