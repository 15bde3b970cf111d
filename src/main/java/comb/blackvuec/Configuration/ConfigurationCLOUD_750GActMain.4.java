package comb.blackvuec.Configuration;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.view.View;
import comb.android.etc.INIFile;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Builds the firmware settings tree for this model and listens for clicks, dialog buttons,
 * shared-preference changes and external data changes. The public static flags are read each time
 * the tree is built, so changing one affects only trees built afterwards.
 */
public class ConfigurationCLOUD_750GActMain extends AppCompatPreferenceActivity 	implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener
		, CommuDataExternalChangeListener, GlobalDefine
{
	// Model
	public static String MODEL_NAME = "750G2";
	// Features
	public static boolean ENABLE_SPEED_ALERT_FEATURE 				= true;
	public static boolean ENABLE_USER_INFO_FEATURE 					= true;
	public static boolean ENABLE_LANGUAGE 							= false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE 		= true;
	public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE			= true;
	public static int ENABLE_REAR_CAMERA_FEATURE					= 0;
	public static boolean ENABLE_PSENSOR_FEATURE					= true;
	public static boolean ENABLE_FORMAT_MESSAGE_SHOW				= false;

	public static boolean ENABLE_PARKING_VOICE_EVENT				= true;

	// Preference Object (String)
	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;

	// Preferences
	private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;					// Time - Manual
	private CustomPreference mDateSettingPreferene = null;								// Time - Set Date
	private CustomPreference mTimeSettingPreferene = null;								// Time - Set Time
	private CheckBoxPreference mGMTSettingEnableCheckBox = null;			 			// Time - GMT (Sync with gps time)
	private CustomListPreference TimeZoneOffsetList = null;								// Time - GMT_TimeZone
	private CheckBoxPreference DaylightCheckBox = null;									// Daylight
	private CustomListPreference ImageSettingList = null;								// Image Quality
	private CustomListPreference VideoQualityList = null;								// Video Quality
	private CheckBoxPreference NightVisionCheckBox = null;								// Night Vision
	private CustomListPreference EnhancedNightVisionList = null;							// Enhanced Night Vision
	private SeekBarPreference BrightnessSeekBar = null;									// Front Brightness Adjustment
	private SeekBarPreference BrightnessSeekBar_Rear = null;							// Rear Brightness Adjustment
	private CheckBoxPreference NormalRecordCheckBox = null;								// Normal Recording
	private CheckBoxPreference AutoParkingCheckBox = null;								// Auto Parking Recording
	private CustomListPreference ParkingModeRecordingList = null;						// Parking Mode Recording
	private CheckBoxPreference VoiceRecordCheckBox = null;								// Voice Recording
	private CheckBoxPreference DateDisplayCheckBox = null;								// Date Display
	private CustomListPreference SpeedUnitList = null;									// Speed Unit
	private CustomListPreference NormalRecordTimeList = null;							// Video Segment Length
	private CheckBoxPreference LockEventFilesCheckBox = null;								// Lock Event Files
	private CheckBoxPreference OverwriteLockedEventFilesCheckBox = null;					// Overwrite Locked Event Files
	private CheckBoxPreference FrontCameraRotateRecordCheckBox = null;					// Front Camera Rotation
	private CheckBoxPreference RearCameraRotateRecordCheckBox = null;					// Rear Camera Rotation
	private CustomListPreference RearCameraRotateRecordList = null;						// Rear Camera Orientation
	private BBCheckBoxPreference GPSRecordingCheckBox = null;							// GPS Location Recording
	private SeekBarPreference NormalGSensorTopBottomSeekBar = null;						// Normal G-Sensor Top-Bottom
	private SeekBarPreference NormalGSensorLeftRightSeekBar = null;						// Normal G-Sensor Left-Right
	private SeekBarPreference NormalGSensorFrontBackSeekBar = null;						// Normal G-Sensor Front-Back
	private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;					// Parking G-Sensor Top-Bottom
	private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;					// Parking G-Sensor Left-Right
	private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
	private SeekBarPreference MotionDetectionSeekBar = null;							// Motion Detection
	private MotionDetectionRegionPreference MotionRegionPreference = null; 				// Select detection region
	private CheckBoxPreference LEDRecordStateCheckBox = null;							// LED Recording Status
	private CheckBoxPreference LEDNormalModeColorCheckBox;								// LED Normal Mode
	private CheckBoxPreference LEDParkingModeColorCheckBox;								// LED Parking Mode
	private CheckBoxPreference LEDRearCheckBox;											// LED Rear Security
	private CheckBoxPreference LEDWifiCheckBox;											// LED Wi-Fi
	private CustomListPreference PSensorSettingList = null; 				// ProximitySensor
	private CheckBoxPreference StartGuideCheckBox = null;								// Verbal Guide Start
	private CheckBoxPreference NormalRecordStartCheckBox = null;						// Normal Recording Start
	private CheckBoxPreference EventRecordStartCheckBox = null;							// Event Recording Start
	private CheckBoxPreference RecordModeChangeCheckBox = null;							// Record Mode Change
	private CheckBoxPreference FinishGuideCheckBox = null;								// Verbal Guide End
	private CheckBoxPreference SpeedAlertVoiceCheckBox = null;							// Speed Alert Voice
	private CheckBoxPreference CloudVoiceCheckBox = null;								// Cloud Voice
	private CheckBoxPreference ParkingEventVoiceCheckBox = null;								// Parking Event Voice
	private SeekBarPreference VolumeSeekBar = null;										// Volume
	private CheckBoxPreference mScheduleRebootCheckBox = null;							// Scheduled Reboot
	private CustomListPreference mScheduleRebootTimeList = null;						// Scheduled Reboot Time
	private SpeedAlertPreference SpeedAlertDialog = null; 								// Speed Alert Dialog
	private CheckBoxPreference mHardAccererationCheckBox = null;		 				// acceleration
	private CheckBoxPreference mHardBrakingCheckBox = null;								// Harsh Braking
	private CheckBoxPreference mHardCorneringCheckBox = null;							// Harsh Cornering

	private CheckBoxPreference mADASCheckBox = null;									// ADAS
	private CustomListPreference mLDWSSpeedList = null;									// LDWS
	private CheckBoxPreference mFVSACheckBox = null;									// FVSA

	private INIFile iniConfig = null;
	private CommuManager mCommuManager;

	// For Firmware
	private String mFWConfVersionName;
	private String mFWVersionName;
	private String mFWModelName;
	private String mWifiIpStr;
	private int mWifiPortVal;

	private int mConfMode;

	/**
	 * Add firmware page
	 */


	public PreferenceScreen createFWPreferenceHierarchy() {
		PreferenceManager preferenceManager = getPreferenceManager();
		PreferenceScreen root = preferenceManager.createPreferenceScreen(this);

		PTA_Application.getApplicationFullModelName(MODEL_NAME);
		// The root title is set before the mode check, so the returned screen has a title even
		// when the mode is not 6.
		root.setTitle(getString(R.string.firmware));

		// The whole firmware tree is built only when mConfMode equals 6. For any other value the
		// method returns a root screen that has its title and no children, and none of the
		// preference fields below are assigned, so they keep whatever value they already held.
		if (mConfMode == 6) {
			if (ENABLE_SECOND_RENEWAL_FUNCTION) {
				// The last-updated line is added only for a non-null, non-empty timestamp. It is a
				// disabled text row, placed first so it sits above the Basic screen.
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

				timeScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {

						// With ENABLE_FORMAT_MESSAGE_SHOW false, as declared in this class, this
						// warning and the matching warnings on the video lists are never shown.
						if (ENABLE_FORMAT_MESSAGE_SHOW) {
							String message = getString(R.string.sdcard_reset_warning);
							CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_750GActMain.this, 0, "", message, true, false);
							dialog.show();
						}

						// Auto enable GPS time only setting;
						if ( (mManualTimeSettingEnableCheckBox.isChecked() == true) && (iniConfig.getStringProperty("Tab1", "GpsSync").compareTo("1") == 0) ) {
							// Once the user has picked a date or a time, the manual choice is
							// kept. Only an untouched manual setting is replaced by GPS sync.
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
				mManualTimeSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
				mManualTimeSettingEnableCheckBox.setKey("ManualTimeSetting");
				String manual_time = getString(R.string.manual_time);
				mManualTimeSettingEnableCheckBox.setTitle(manual_time);
				mManualTimeSettingEnableCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						// The manual checkbox and the GPS checkbox pass opposite flag pairs,
						// (true, false) here and (false, true) below. This is how the two act as
						// mutually exclusive modes, and both pairs must stay mirrored.
						boolean setting_enabled = true;
						boolean is_sync_gps_time = false;
						subTimeSettingUIUpdate(setting_enabled,is_sync_gps_time);
						return true;
					}
				});
				timeScreen.addPreference(mManualTimeSettingEnableCheckBox);

				// Date settings
				mDateSettingPreferene = new CustomPreference(this, true);
				mDateSettingPreferene.setTitle(getString(R.string.set_date));
				mDateSettingPreferene.setSummary("yyyy-MM-dd");
				mDateSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
				mDateSettingPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						Calendar calendar = Calendar.getInstance();
						int year = calendar.get(Calendar.YEAR);
						// Calendar.MONTH is zero-based, and DatePickerDialog takes a zero-based
						// month as well, so the value is passed through unchanged. For example,
						// March arrives as 2 and the picker also shows March. Adding 1 here would
						// open the picker one month late.
						int month = calendar.get(Calendar.MONTH);
						int day = calendar.get(Calendar.DAY_OF_MONTH);

						// Convert max & min data (String to Long)
						SimpleDateFormat df=new SimpleDateFormat("dd.MM.yyyy, HH:mm");
						df.setLenient(false);
						long maxDateInMillis = 0;
						long minDateInMillis = 0;

						try {
							maxDateInMillis = df.parse("31.12.2100, 00:00").getTime();
							minDateInMillis = df.parse("01.01.2017, 00:00").getTime();
						}
						catch (ParseException e1) {
							// This branch runs only if parsing throws. The literals above are
							// well-formed, so it acts as a guard only. These fixed millisecond
							// values do not shift with the device time zone, whereas the parsed
							// values do.
							maxDateInMillis = Long.valueOf("4133862000000").longValue();
							minDateInMillis = Long.valueOf("1483196400000").longValue();
						}

						DatePickerDialog datepick = new DatePickerDialog(ConfigurationCLOUD_750GActMain.this, PTA_Application.getDateTimePickerTheme(), dateSetlistener, year, month, day);
						datepick.setTitle(getString(R.string.set_date));
						// The minimum is set before the maximum, and both are set before show().
						// The initial date comes from the current clock, so if the clock lies
						// outside these bounds the picker moves it to the nearer bound.
						datepick.getDatePicker().setMinDate(minDateInMillis); 	// Minimum available date.
						datepick.getDatePicker().setMaxDate(maxDateInMillis); 	// Maximum available date.
						datepick.show();
						return true;
					}
				});
				// The date and time entries start disabled. Nothing in this method enables them,
				// so they become usable only through the manual-time handling.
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
						// The final true asks for a 24-hour clock. This matches the "HH:mm"
						// summary shown for this entry.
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
				mGMTSettingEnableCheckBox.setKey("Daylight");
				String sync_with_gps_time = getString(R.string.sync_with_gps_time);
				mGMTSettingEnableCheckBox.setTitle(sync_with_gps_time);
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
				TimeZoneOffsetList.setKey("TimeZoneOffset");
				TimeZoneOffsetList.setTitle(getString(R.string.gmt_timezone));
				TimeZoneOffsetList.setSummary(getString(R.string.gmt_timezone));

				// The time zone labels and values come from two separate arrays and are matched by
				// position. Both must have the same length and order.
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
				ImageSettingList.setKey("ImageSetting");
				ImageSettingList.setTitle(imagequality);
				ImageSettingList.setSummary(imagequality);

				// mFWModelName must be non-null here, because equals is called on it. Only the
				// exact string "750G2" selects the two-channel resolution arrays. Every other
				// model name falls through to the 1ch arrays.
				if (mFWModelName.equals("750G2")){
					String[] mEntries = null;
					String[] mEntryValues = null;
					if(ENABLE_VIDEO_SETTING_EXTREME_MODE) {
						mEntries = this.getResources().getStringArray(R.array.video_resolution_750S_Extreme_list);
						String extreme_mode = getString(R.string.extreme);
						// The extreme-mode array needs at least two entries, because entries 0 and
						// 1 get a label appended. For example, "X" becomes "X (extreme)". The
						// entry and value arrays are matched by position, so both resource arrays
						// must keep the same length and order.
						mEntries[0]+=" ("+extreme_mode+")";
						String sports_mode = getString(R.string.sports_mode);
						mEntries[1]+=" ("+sports_mode+")";
						mEntryValues = this.getResources().getStringArray(R.array.video_resolution_750S_Extreme_index);
					} else {
						mEntries = this.getResources().getStringArray(R.array.video_resolution_750S_list);
						String sports_mode = getString(R.string.sports_mode);
						// Without extreme mode, index 0 is the one that carries the sports-mode
						// label. Reordering the resource array moves the label to a different
						// resolution.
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
				if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
					VideoQualityList = new CustomListPreference(this);
					VideoQualityList.setLayoutResource(R.layout.custom_preference);
					VideoQualityList.setKey("VideoQuality");
					String video_quality = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
					VideoQualityList.setTitle(video_quality);
					VideoQualityList.setSummary(video_quality);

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
				// Exactly one night-vision control is built, and the two use different keys.
				// Whichever flag state is active decides which stored value the screen shows.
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
					// Entries 0 and 1 are replaced outright, not appended to, and no space is
					// placed before the parenthesis. If on = "On" and always = "Always", entry 0
					// reads "On(Always)". The value array must still list these two choices in the
					// same positions.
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
				// The label strings are passed by reference at build time. Assigning
				// insensitive_str, bright_str or the other label fields after this method runs
				// does not change bars that are already built, because all of them start as null.
				BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
				BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
				BrightnessSeekBar.setKey("FrontBrightness");
				String title = "";
				// Any nonzero rear-camera value switches the title to the front-specific string.
				// The same test in the rear-brightness and LED blocks keeps these labels
				// consistent with the rear items actually being shown.
				if(ENABLE_REAR_CAMERA_FEATURE != 0){
					title = getString(R.string.brightness_front);
				}else {
					title = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
				}
				BrightnessSeekBar.setTitle(title);
				BrightnessSeekBar.setSummary(title);
				BrightnessSeekBar.setDialogTitle(title);
				BrightnessSeekBar.setPersistent(true);
				videoScreen.addPreference(BrightnessSeekBar);
			}

			{	// Brightness (Rear) Adjustment
				if(ENABLE_REAR_CAMERA_FEATURE != 0){
					// The rear bar is built with the same arguments and label strings as the front
					// bar, so both cameras offer the same range.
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
				// Both parking variants use the key "AutoParking", one as a checkbox and one as a
				// list, so the stored value's type depends on ENABLE_PARKING_TIME_LAPSE. Only one
				// of the two is ever built. The other field stays null.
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
				View.OnTouchListener gps_recording_osl = new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// The dialog is shown only on ACTION_UP, so it appears once per tap and
						// not for every move event. Returning false passes the touch on, so the
						// checkbox still handles the event as usual.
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
						// This listener works the same way as the GPS one: the dialog is shown on
						// release, and false lets the touch reach the checkbox.
						if(event.getAction() == MotionEvent.ACTION_UP){
							showCustomDialog("", getString(R.string.lock_event_files_desc1));
						}
						return false;
					}
				};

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
				OverwriteLockedEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_sub);
				OverwriteLockedEventFilesCheckBox.setKey("OverwriteLockedEventFile");
				String overwritelockedevent = getString(R.string.overwrite_new_event_files);
				OverwriteLockedEventFilesCheckBox.setTitle(overwritelockedevent);
				recordingScreen.addPreference(OverwriteLockedEventFilesCheckBox);
			}

			{	// Front camera rotation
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
				// ENABLE_REAR_CAMERA_FEATURE is an int with three cases here. 1 builds a rear
				// rotation checkbox and 2 builds an orientation list, both under the key
				// "RearRec". Any other nonzero value still adds the rear brightness and rear LED
				// items, but no rotation control. With the value 0 declared in this class, none of
				// the rear items are created and their fields stay null.
				if(ENABLE_REAR_CAMERA_FEATURE == 1) {
					RearCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
					RearCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					RearCameraRotateRecordCheckBox.setKey("RearRec");
					String rearcamrec = getString(R.string.rear_camera_rotation);
					RearCameraRotateRecordCheckBox.setTitle(rearcamrec);
					recordingScreen.addPreference(RearCameraRotateRecordCheckBox);
				} else if (ENABLE_REAR_CAMERA_FEATURE == 2){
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
				PreferenceScreen normalGSensorScreen = preferenceManager.createPreferenceScreen(this);
				normalGSensorScreen.setLayoutResource(R.layout.custom_preference_screen);
				normalGSensorScreen.setTitle(getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));

				// All six G-sensor bars, normal and parking, share the arguments 0, 10 and 0, so
				// both modes are on one scale. Changing one of them alone would make normal and
				// parking values incomparable.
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
				// The parking bars reuse the normal-mode title strings. Only the enclosing screen
				// title tells the two sets apart, while the keys PARKINGSENSOR1 to PARKINGSENSOR3
				// separate them in storage.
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

				// Motion detection uses its own arguments, 0, 5 and 2, not the G-sensor scale, so
				// its values cannot be compared with the G-sensor ones.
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
					MotionRegionPreference = new MotionDetectionRegionPreference(this);
					MotionRegionPreference.setLayoutResource(R.layout.custom_preference);
					// The region picker is given the device's address and port as held at build
					// time. A later change to mWifiIpStr or mWifiPortVal does not reach it.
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
				LEDRecordStateCheckBox.setKey("RECLED");
				String ledn = getString(R.string.led_rec_status);
				LEDRecordStateCheckBox.setTitle(ledn);
				ledScreen.addPreference(LEDRecordStateCheckBox);

				// LED Normal Mode Color
				LEDNormalModeColorCheckBox  = new BBCheckBoxPreference(this);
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
				PSensorSettingList = new CustomListPreference(this);
				PSensorSettingList.setLayoutResource(R.layout.custom_preference_screen);
				PSensorSettingList.setKey("PSENSOR");
				String wifi_psensor = getString(R.string.proximity_sensor);
				PSensorSettingList.setTitle(wifi_psensor);
				PSensorSettingList.setSummary(wifi_psensor);

				String[] mEntries = null;
				String[] mEntryValues = null;
				// The entry and value arrays are always taken as a pair from the same flag branch.
				// Mixing lists from the two branches would map labels to the wrong values.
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
					// The acceleration and harsh-braking voices are both stored under
					// "HARSHBRAKINGVOICE". Any listener that reads that key sees a single value
					// for both checkboxes.
					AccelerationAlertAlertCheckBox = new BBCheckBoxPreference(this);
					AccelerationAlertAlertCheckBox.setLayoutResource(R.layout.custom_preference);
					AccelerationAlertAlertCheckBox.setKey("HARSHBRAKINGVOICE");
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
				// Volume uses the arguments 0, 5 and 0 with the quieter and louder labels. Like
				// the other bars, it receives the label strings as they stand when this method
				// runs.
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

				mScheduleRebootCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// The checked state has already flipped by the time this listener runs, so
						// isChecked reports the new state. This listener only reacts to clicks,
						// and nothing in this method sets the time list's initial enabled state.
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
				// The reboot checkbox listener above refers to this field. That works only because
				// the listener fires after this block has assigned the field.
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
					// The speed alert starts from "0", "0" and 0. Its persisted value is stored
					// under "SENS_SPEEDALERT", the same as the other persistent entries.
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
				mAPAuthConfiguration  = new AuthConfigurationPreference(this, null);
				mAPAuthConfiguration.setAuthMode(1);
				mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
				// The AP login limits, 5 and 32 for the SSID and 8 and 32 for the password, are
				// fixed here. The cloud login below uses 0 as its first limit for both the SSID
				// and the password.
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
			if(!ENABLE_SECOND_RENEWAL_FUNCTION) {
				cloudScreen.setSummary(getString(R.string.CLOUD_SETTING_DESCRIPTION));
			} else {
				cloudScreen.setSummary(getString(R.string.cloud_on_off_network_settings));
			}
			cloudScreen.setIcon(R.drawable.img_setting_cloud);

			{	// On Cloud Service
				OnCloudServiceCheckBox  = new BBCheckBoxPreference(this);
				OnCloudServiceCheckBox.setKey("CloudService");
				String cloudService = getString(R.string.CLOUD_SETTING_CONF_USE_SERVICE);
				OnCloudServiceCheckBox.setTitle(cloudService);
				cloudScreen.addPreference(OnCloudServiceCheckBox);
			}

			{	// Cloud AP authentication
				// The cloud login preference receives mCommuManager as it is when this method
				// runs. The field must be assigned before this point for the preference to hold a
				// manager.
				mCloudAPAuthConfiguration  = new CloudAPAuthConfigurationPreference(this, null, mCommuManager);
				mCloudAPAuthConfiguration.setAuthMode(2);
				String cloud_auth_setting_login = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_TITLE_LOGIN);
				mCloudAPAuthConfiguration.setTitle(cloud_auth_setting_login);
				mCloudAPAuthConfiguration.setDialogTitle(cloud_auth_setting_login, true);
				cloud_auth_setting_login = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_DESC_LOGIN);
				mCloudAPAuthConfiguration.setSummary(cloud_auth_setting_login);
				// Both version strings must parse as floats before this line runs. A null value or
				// a non-numeric one throws here, and the hierarchy is never returned. Parsing also
				// drops trailing zeros: "1.10" and "1.1" both become 1.1f, so the two versions
				// cannot be told apart once they are passed on.
				mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));
				mCloudAPAuthConfiguration.setFirmwareVersion(Float.parseFloat(mFWVersionName));
				mCloudAPAuthConfiguration.setModelName(mFWModelName);
				mCloudAPAuthConfiguration.setCloudSSIDLimit(0, 32);
				mCloudAPAuthConfiguration.setCloudPasswordLimit(0, 32);
				mCloudAPAuthConfiguration.setCloudSSIDMultiLanguage(true);
				cloudScreen.addPreference(mCloudAPAuthConfiguration);
			}

			// The alarm sub-screen exists only when the second renewal is off. When it is on, none
			// of the Alarm* checkboxes are assigned by this method.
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
					// The parking alarm checkbox reuses the motion-detection title. Its stored
					// value is kept apart by the key "AlarmParking".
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




			// The language list is built only when ENABLE_LANGUAGE is true. With the false value
			// declared in this class, the language entry never appears.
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
				// The newer and older language arrays are chosen as a pair, so each label stays
				// aligned with its value.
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

		// The same root is returned for every mode. Callers get an empty screen, not null, when
		// the mode does not match.
		return root;
	}

}
