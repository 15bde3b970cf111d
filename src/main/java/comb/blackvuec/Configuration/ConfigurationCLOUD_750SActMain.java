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
 * Settings screen that reports its outcome to the caller only through the result codes set in the
 * handlers below: 8011, 8012, 100 and 200000.
 */
public class ConfigurationCLOUD_750SActMain extends AppCompatPreferenceActivity 
	implements View.OnClickListener, DialogInterface.OnClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	/** Log 출력을 위한 tag */
	private static final String TAG = ConfigurationCLOUD_750SActMain.class.getSimpleName();
	//===============================================================================
    public static String MODEL_NAME = "750S2";
    public static boolean ENABLE_SPEED_ALERT_FEATURE	= true;
    public static boolean ENABLE_USER_INFO_FEATURE	    = true;
    public static boolean ENABLE_TIMESYNC	            = false;
    public static boolean ENABLE_LANGUAGE 				= false;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE			= false;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE	= true;
    public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE	    = true;
    public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE	    = true;
    /**
     * Unlike its neighbours this switch is an int, so it is tested by value rather than as a flag.
     */
    public static int     ENABLE_REAR_CAMERA_FEATURE            = 0;
    public static boolean ENABLE_PSENSOR_FEATURE			    = true;
    public static boolean ENABLE_RECORDTIME_INTEGRATED 			= false;	/* 녹화시간 통합설정 */
    public static boolean ENABLE_FORMAT_MESSAGE_SHOW 			= false;
    public static boolean ENABLE_PARKING_VOICE_EVENT 			= true;		/* 주차 이벤트 경고음 on/off */
	//===============================================================================

    private CheckBoxPreference LEDNormalModeColorCheckBox,LEDParkingModeColorCheckBox;
    private CheckBoxPreference LEDWifiCheckBox, LEDRearCheckBox;

	private PTA_Application mGlobApplication = null;
    private INIFile AppIniConfig;
	private String mDefaultExternalRootPath;

    private String mSDConfigIniPath;
    private String mSDVersionIniPath;
    private String mNetConfigIniPath;
    private String mNetVersionIniPath;

    private CommuManager mCommuManager = null;
	private int mConfMode = 0;
    private String mIdStr = null;
    private String mPasswordStr = null;
    private int mStorageType;
    private String mFWVersionName = null;
    private String mFWConfVersionName = null;
    private String mFWModelName = null;
    private String mFWOptionName = null;

    private String mMacStr = null;
    private String mWifiIpStr = null;
    private int mWifiPortVal;

    private String insensitive_str= null;
    private String sensitive_str= null;
    private String bright_str= null;
    private String normal_str= null;
    private String quieter_str= null;
    private String louder_str= null;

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
    private CheckBoxPreference mGMTSettingEnableCheckBox = null;	/* 타임존 on/off */
    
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
    private CustomListPreference ParkingModeRecordingList = null;/*parking 녹화영상 설정*/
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
    private CheckBoxPreference LEDRecordStateCheckBox = null;
    private CustomListPreference PSensorSettingList = null;/*PSensor on/off*/
    
    private CheckBoxPreference StartGuideCheckBox			= null;
    private CheckBoxPreference NormalRecordStartCheckBox	= null;
    private CheckBoxPreference EventRecordStartCheckBox		= null;
    private CheckBoxPreference RecordModeChangeCheckBox		= null;
    private CheckBoxPreference SettingsChangedCheckBox		= null;
    private CheckBoxPreference FinishGuideCheckBox			= null;
    
    private CheckBoxPreference SpeedAlertVoiceCheckBox		= null;
    private CheckBoxPreference HarshBrakingAlertCheckBox	= null;
    private CheckBoxPreference AccelerationAlertAlertCheckBox = null;
    private CheckBoxPreference SharpTurnAlertCheckBox		= null;
    private CheckBoxPreference CloudVoiceCheckBox = null;
    private CheckBoxPreference ParkingEventVoiceCheckBox = null;
    private SeekBarPreference VolumeSeekBar = null;
    private CheckBoxPreference mScheduleRebootCheckBox = null;
    private CustomListPreference mScheduleRebootTimeList = null;
    private SpeedAlertPreference SpeedAlertDialog = null;

   	private CheckBoxPreference mHardAccererationCheckBox = null;
   	private CheckBoxPreference mHardBrakingCheckBox = null;
   	private CheckBoxPreference mHardCorneringCheckBox = null;
    private UserInfoDialog mUserInfoDialog = null;

    //Auth
    private AuthConfigurationPreference mAPAuthConfiguration = null;
    private CheckBoxPreference OnStartCheckBox = null;
    private CheckBoxPreference OnWifiSleepModeCheckBox = null;
    private CheckBoxPreference OnCloudServiceCheckBox = null;
    private CloudAPAuthConfigurationPreference mCloudAPAuthConfiguration = null;
    private CheckBoxPreference AlarmManualCheckBox = null;
    private CheckBoxPreference AlarmParkingCheckBox = null;
    private CheckBoxPreference AlarmParkEventCheckBox = null;
    private CheckBoxPreference AlarmEventCheckBox = null;
    private CheckBoxPreference AlarmSpeedCheckBox = null;
    private CheckBoxPreference AlarmParkInOutCheckBox = null;
    private CheckBoxPreference AlarmHighTemperatrueCheckBox = null;

	private String[] PreferenceTextArray;
    private String mFWLastUpdatedTime = "";
    private INIFile iniConfig = null;
	private INIFile iniConfigOrg = null;
	private INIFile iniVersion = null;
	private INIFile iniVersionOrg = null;
	
	private boolean doGlobalCancel = false;
    private CustomListPreference LanguageList = null;/*language setting*/

    private boolean ENABLE_VIDEO_SETTING_EXTREME_MODE	        = false;
    private boolean ENABLE_WIFI_AUTO_TURN_ON	            = false;
    private boolean ENABLE_ENHANCED_NIGHT_VISION            = false;
    private boolean ENABLE_FRONT_CAMERA_ROTATION            = false;
    private boolean ENABLE_HIGH_TEMPERATURE_ALARM           = false;
    private boolean ENABLE_EVENT_AUTO_UPLOAD                = false;
    private boolean ENABLE_PARKING_TIME_LAPSE               = false;
    private boolean ENABLE_MOTION_DETECTION_REGION  		= false;
    private boolean ENABLE_LANGUAGE_ADDED = false;
    public  boolean ENABLE_PSENSOR_FEATURE_OFF	= false;

    private boolean ENABLE_GPS_RECORDING_SETTING = false;   /* GPS Log 녹화 설정 */
    private boolean ENABLE_SECOND_RENEWAL_FUNCTION = false;
    private boolean ENABLE_HARD_ACCELERATION_SETTINE = false;   /* 급가속 임계치 설정시 */
	
    private boolean mIsChangeVersionFile = false;
    private String mSetDateStr = "";
    private String mSetTimeStr = "";
    private boolean mIsSetTime = false;
    private boolean mIsSetDate = false;

    private final String mModel_2CH = "750S2";
    private final String mModel_1CH = "750S1";
	private boolean mIsSpecialMode = false;
    private final float mExtremeMode = (float)1.003;
    private boolean mIsOnline = true;

	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first)
	{
		// Forcing the style (true) lets its attributes override values the theme already holds.
		// super is not called, so this is the only style applied here.
		theme.applyStyle(resid, true);
		return;
	}

	/**
	 * Handler() binds to the looper of the thread building the activity, so these messages run on
	 * that thread.
	 */
	final Handler uiHander = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String msgStr = msg.getData().getString("type");
			// Every message sent here must carry a "type" string. A missing one throws on
			// compareTo instead of being ignored as in uiHandler.
			if (msgStr.compareTo("UploadSuccess") == 0)
			{
				// Only outcomes -1, 3 and 4 end the connection. Other values keep mCommuManager
				// open and fall to the plain success toast.
				if (mConfigChangeCheck == -1 || mConfigChangeCheck == 4  || mConfigChangeCheck == 3) {
					if (mCommuManager != null) {
						// The listener is detached before closing, so no external data change
						// reaches this activity while the link shuts down.
						mCommuManager.setOnExternalDataChangeListener(null);
						try {
							// The wait blocks this handler's thread for one second before close.
							// An interrupt only shortens it.
							Thread.sleep(1000);
						} catch (InterruptedException e) {

						}
						try {
							// If close times out, the exception is dropped and mCommuManager stays
							// non-null.
							mCommuManager.close();
							mCommuManager = null;
						} catch (CommuTimeoutException e) {

						}
					}
				}

				// -1 is the initial value of mConfigChangeCheck, so an upload with no recorded
				// change kind takes the reboot path.
				if (mConfigChangeCheck == -1) {
					View.OnClickListener ocl = new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent();
							setResult(8011, intent);
							// Setting doGlobalCancel before finish marks every 8011 exit. The
							// 200000 path below leaves it false.
							doGlobalCancel = true;

							finish();
						}
					};
					String titleStr = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
					CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_750SActMain.this, R.drawable.dinfo, "", titleStr, ocl, false);
					dialog.show();
				} else if (mConfigChangeCheck == 4  || mConfigChangeCheck == 3) {
					PTA_Application.showCustomToast(ConfigurationCLOUD_750SActMain.this, getString(R.string.camera_setting_info_save_success));

					Intent intent = new Intent();
					setResult(8011, intent);
					doGlobalCancel = true;

					finish();
				} else {
					PTA_Application.showCustomToast(ConfigurationCLOUD_750SActMain.this, getString(R.string.camera_setting_info_save_success));

					Intent intent = new Intent();
					// 200000 is the only success result that leaves the connection open.
					setResult(200000, intent);
					finish();
				}
			}
			else if (msgStr.compareTo("UploadFail") == 0)
			{
				String str = getString(R.string.wifi_fw_error);

				View.OnClickListener ocl = new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{

						Intent intent = new Intent();
						setResult(8011, intent);
						doGlobalCancel = true;

						finish();
					}
				};
				CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_750SActMain.this, R.drawable.dinfo, "", str, ocl, false);
				// Not cancelable, so the user can leave only through the button, which always
				// finishes with 8011.
				dialog.setCancelable(false);
				dialog.show();
			}
		}
	};
	
	final Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String msgStr;
			super.handleMessage(msg);

			// Wi-Fi signal notices are received but not acted on here
			msgStr = msg.getData().getString("wifi_message_type");
			if (msgStr != null)
			{
				if (msgStr.compareTo("weak_signal") == 0)
				{
				}
				else if (msgStr.compareTo("no_signal_end") == 0)
				{
				}
			}

			msgStr = msg.getData().getString("type");
			// A message without "type" is ignored here, the same as a plain state change.
			if (msgStr == null || msgStr.compareTo("CommuStateChanged") == 0)
			{
				// nothing to do
			}
			else if (msgStr != null && msgStr.compareTo("CommuStreamError") == 0) {
				Intent intent = new Intent();
				setResult(8012, intent);
				doGlobalCancel = true;

				finish();
			}
			else if (msgStr != null && msgStr.compareTo("AutoSyncSuccess") == 0)
			{
				if (mCommuManager != null) {
					// The listener is detached but the manager is not closed, unlike an upload
					// success.
					mCommuManager.setOnExternalDataChangeListener(null);
				}

				String str = getString(R.string.success_of_auto_sync);

				View.OnClickListener ocl = new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						
						// The reboot notice appears only after the success dialog is acknowledged.
						// Only that second click finishes with 8011.
						View.OnClickListener ocl = new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								
								Intent intent = new Intent();
								setResult(8011, intent);
								doGlobalCancel = true;

								finish();
							}
						};
						String titleStr = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
						new CustomDialog(ConfigurationCLOUD_750SActMain.this, R.drawable.dinfo, "", titleStr, ocl, false).show();
					}
				};
				CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_750SActMain.this, R.drawable.dinfo, "", str, ocl, false);
				dialog.setCancelable(false);
				dialog.show();
			}
			else if (msgStr != null && msgStr.compareTo("AutoSyncFail") == 0)
			{
				String str = getString(R.string.failed_to_auto_sync);
				// Here the dialog can be cancelled and the activity stays open, so the user can
				// retry.
				CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_750SActMain.this, R.drawable.dinfo, "", str, true, false);
				dialog.show();
			}
			else if (msgStr != null && msgStr.compareTo("LanguageChangeSuccess") == 0)
			{
				if (mCommuManager != null) {
					mCommuManager.setOnExternalDataChangeListener(null);
				}

				String str = getString(R.string.success_of_language_change);

				new AlertDialog
				.Builder(ConfigurationCLOUD_750SActMain.this)
				.setCancelable(false)
				.setIcon(R.drawable.dinfo)
				.setMessage(str)
				.setPositiveButton(getString(R.string.str_yes),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						Intent intent = new Intent();
						// Result 100 is returned without setting doGlobalCancel.
						setResult(100, intent);
						finish();
					}
				})
				.show();
			}
			else if (msgStr != null && msgStr.compareTo("LanguageChangeFail") == 0)
			{
				String str = getString(R.string.failed_to_language_change);
				new AlertDialog
				.Builder(ConfigurationCLOUD_750SActMain.this)
				.setIcon(R.drawable.dinfo)
				.setMessage(str)
				.setPositiveButton(getString(R.string.str_yes),new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// On failure the screen stays open and no result is set.
						dialog.dismiss();
					}
				})
				.show();
			}
		}
	};
	
	/**
	 * Read by uiHander to choose the exit path. -1 is its default until something assigns it.
	 */
	private int mConfigChangeCheck = -1;

	/**
	 * Date and time are kept as a pair. Whichever picker is used first also fills the other from
	 * the current clock, so both strings are set together.
	 */
	private DatePickerDialog.OnDateSetListener dateSetlistener = new DatePickerDialog.OnDateSetListener() 
    {
    	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    	{
    		mIsSetDate = true;
    		// monthOfYear is zero-based, hence +1. Day 5 of monthOfYear 2 gives a month field of
    		// "03" and a day field of "05" in mSetDateStr, shown as "...-03-05".
    		mSetDateStr = String.format("%04d%02d%02d", year, monthOfYear + 1, dayOfMonth);
    		mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
    		if (!mIsSetTime)
    		{
    			Calendar calTime = Calendar.getInstance();
    			// HOUR_OF_DAY is the 24-hour field, so the stored hour is in the range 00–23.
    			int hour = calTime.get(calTime.HOUR_OF_DAY);
    			int minute = calTime.get(calTime.MINUTE);
    			// Marking the time as set stops a later date pick from overwriting a time the user
    			// chose.
    			mIsSetTime = true;
        		mSetTimeStr = String.format("%02d%02d", hour, minute);
        		mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hour, minute));
    		}
    	}
    };

    private TimePickerDialog.OnTimeSetListener timeSetlistener = new TimePickerDialog.OnTimeSetListener()
    {
    	public void onTimeSet(TimePicker view, int hourOfDay, int minute)
    	{
    		mIsSetTime = true;
    		// Time is stored as HHmm with no separator, for example 9:05 becomes "0905" and the
    		// summary shows "09:05".
    		mSetTimeStr = String.format("%02d%02d", hourOfDay, minute);
    		mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hourOfDay, minute));
    		if (!mIsSetDate)
    		{
    			Calendar calDate = Calendar.getInstance();
    			int year = calDate.get(calDate.YEAR);
    			// Calendar.MONTH is zero-based like the picker's month, hence the +1 below.
    			int month = calDate.get(calDate.MONTH);
    			int day = calDate.get(calDate.DATE);
    			// Marking the date as set keeps a later time pick from replacing a date the user
    			// chose.
    			mIsSetDate = true;
        		mSetDateStr = String.format("%04d%02d%02d", year, month + 1, day); 
        		mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, month + 1, day));
    		}
    	}
    };

}
