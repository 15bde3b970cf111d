/*
 * Builds the firmware settings tree for one camera model as nested PreferenceScreens under a
 * single root: Basic (time, video, recording), Sensitivity (normal and parking g-sensor, motion
 * detection), System (LED, speaker, volume, scheduled reboot, speed alert, user info), Wi-Fi, and
 * an optional language list. Most controls get a string key and are set persistent, so their
 * values go to SharedPreferences under that key. The static ENABLE_ flags and the mFWModelName
 * field decide which controls are added and which entry arrays the lists use. Each created
 * preference is kept in a field so that click listeners can read and toggle one another after the
 * tree is built. The time screen's listener also reads iniConfig and the mIsSetDate/mIsSetTime
 * flags.
 */
package comb.blackvuec.Configuration;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import comb.android.etc.INIFile;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.CustomDialog;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.CustomPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Settings activity for this model. Its main job in the code shown is createFWPreferenceHierarchy,
 * which only fills the tree when mConfMode is 6 and otherwise returns a root that holds nothing
 * but its title.
 */
public class ConfigurationWIFI_590WActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	/**
	 * Public and not final, so other code can reassign it. It is handed to
	 * PTA_Application.getApplicationFullModelName each time the hierarchy is built.
	 */
	public static String MODEL_NAME = "590W2";

	/**
	 * These switches are public, static and not final, so one assignment affects every instance.
	 * createFWPreferenceHierarchy reads them while it builds the tree. A change therefore only
	 * shows up in a tree built after the change, never in one already on screen.
	 */
	public static boolean ENABLE_SPEED_ALERT_FEATURE = true;		//Speed Alerts
	public static boolean ENABLE_USER_INFO_FEATURE = true;		//Registration Information
	public static boolean ENABLE_LANGUAGE = false;						//Language setting
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;	//Video Quality
	public static boolean ENABLE_FRONT_CAMERA_ROTATION = false;			//Front Camera Rotation(key = 'FrontRotate')
	/**
	 * When true, the build adds a RearBrightness seek bar, a RearRec checkbox and a rear LED
	 * checkbox, and it gives the front brightness and the two LED checkboxes their front-specific
	 * titles.
	 */
	public static boolean ENABLE_REAR_CAMERA_FEATURE = false;			//Rear Camera Rotation, Rear Camera Brightness and Rear LED Setting
	/**
	 * When true, the image setting, video quality and segment length lists each get a click
	 * listener that pops the SD card warning dialog. The default false attaches no such listener.
	 */
	public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;				//if changes only need memory format, show a warning dialog
	/**
	 * When true, a PARKINGEVENTVOICE checkbox is added to the speaker screen.
	 */
	public static boolean ENABLE_PARKING_VOICE_EVENT = true;		//Parking Event Voice

	/**
	 * Only the value 6 makes createFWPreferenceHierarchy add any controls. Any other value yields
	 * an empty root.
	 */
	private int mConfMode;
	/**
	 * Compared with "590W2" to choose the resolution arrays. It must be non-null before the
	 * hierarchy is built, because equals is called on it and a null value would throw
	 * NullPointerException.
	 */
	private String mFWModelName;	

	/**
	 * The six label strings are passed into the SeekBarPreference constructors at build time.
	 * Assigning new values to these fields afterwards does not reach seek bars that were already
	 * created.
	 */
	private String insensitive_str = null;
	private String sensitive_str = null;	
	private String bright_str = null;
	private String normal_str = null; 
	private String quieter_str = null;
	private String louder_str = null; 
	
	//Time Setting
	private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
	/**
	 * Opens the date picker. It starts disabled, and its summary shows the yyyy-MM-dd pattern
	 * until something else replaces it.
	 */
	private CustomPreference mDateSettingPreferene = null;
	private CustomPreference mTimeSettingPreferene = null;
	/**
	 * The GPS time sync toggle. The time screen's click listener can force it on when manual time
	 * is checked but no date or time was picked.
	 */
	private CheckBoxPreference mGMTSettingEnableCheckBox = null;
	private CustomListPreference TimeZoneOffsetList = null;
	private CheckBoxPreference DaylightCheckBox = null; 	

	//Image Setting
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
	
	//GSENSOR
	private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference NormalGSensorLeftRightSeekBar = null;	
	private SeekBarPreference NormalGSensorFrontBackSeekBar = null;	
	private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;	
	private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;	
	private SeekBarPreference MotionDetectionSeekBar = null;
	
	//Other
	private CheckBoxPreference LEDRecordStateCheckBox= null;
	private CheckBoxPreference StartGuideCheckBox= null;
	private CheckBoxPreference NormalRecordStartCheckBox= null;
	private CheckBoxPreference EventRecordStartCheckBox= null;
	private CheckBoxPreference RecordModeChangeCheckBox= null;
	private CheckBoxPreference FinishGuideCheckBox= null;
	private CheckBoxPreference SpeedAlertVoiceCheckBox= null;
	private CheckBoxPreference ParkingEventVoiceCheckBox = null;
	private SeekBarPreference VolumeSeekBar = null;
	private CheckBoxPreference mScheduleRebootCheckBox = null;
	private CustomListPreference mScheduleRebootTimeList = null;

	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
	private CheckBoxPreference LEDRearCheckBox;

	private SpeedAlertPreference SpeedAlertDialog = null;
	private UserInfoDialog mUserInfoDialog = null;
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	private CheckBoxPreference OnWifiSleepModeCheckBox = null;

	/**
	 * Read by the time screen's click listener (section Tab1, key GpsSync). It must be loaded
	 * before the user opens that screen, or the lookup runs on a null reference.
	 */
	private INIFile iniConfig = null;	
	private CustomListPreference LanguageList = null;

	/**
	 * Both flags are read only by the time screen's listener, and this method never sets them.
	 * While both are false, that listener may switch manual time off and GPS sync on.
	 */
	private boolean mIsSetTime = false;
	private boolean mIsSetDate = false;

	/**
	 * Both listeners are passed to the picker dialogs at the moment the dialogs are created, so
	 * they must be assigned before the user taps Set date or Set time.
	 */
	private DatePickerDialog.OnDateSetListener dateSetlistener;
	 private TimePickerDialog.OnTimeSetListener timeSetlistener;
	
	/**
	 * Creates the root screen from the activity's PreferenceManager and then, for mode 6 only,
	 * builds each section in order. For each section it creates a sub-screen, adds keyed controls
	 * to it and attaches it to its parent. It returns the root in every case. Listeners that point
	 * to controls created further down still work, because they only run on a user click after
	 * this method has returned.
	 */
	public PreferenceScreen createFWPreferenceHierarchy()
	{
		PreferenceManager prefMgr = getPreferenceManager();
		PreferenceScreen root = prefMgr.createPreferenceScreen(this);
		PTA_Application.getApplicationFullModelName(MODEL_NAME);

		root.setTitle(getString(R.string.firmware));

		// Every control below depends on this check. For any other mode the caller gets a root
		// with only the firmware title.
		if(mConfMode == 6)
		{
			//1. Basic
			//1.1 time
			PreferenceScreen basic_preference_screen = prefMgr.createPreferenceScreen(this);
			basic_preference_screen.setLayoutResource(R.layout.custom_preference_screen_main);
			basic_preference_screen.setTitle(getString(R.string.basic));
			basic_preference_screen.setSummary(getString(R.string.time_video_recording));
			basic_preference_screen.setIcon(R.drawable.img_setting_basic);
			
			PreferenceScreen time_preference_screen = prefMgr.createPreferenceScreen(this);
			time_preference_screen.setLayoutResource(R.layout.custom_preference_screen);
			time_preference_screen.setTitle(getString(R.string.time));
			time_preference_screen.setSummary(getString(R.string.date_time_time_zone));	
			// Each time the time screen is opened, this listener shows the SD card warning. If
			// manual time is on, GpsSync in the INI file is exactly "1", and the user has picked
			// neither a date nor a time, it then reverts to GPS-synced time.
			time_preference_screen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference arg0)
				{
					//sdcard Upgrade Warning							
					String sdcard_upgrade_warning = getString(R.string.sdcard_reset_warning);							
					// The warning is shown every time, before any of the checks below, whatever
					// they decide.
					new CustomDialog(ConfigurationWIFI_590WActMain.this, 0, "", sdcard_upgrade_warning, true, false).show();
						
					// This checkbox field is assigned further down in this method. That is fine
					// here because the listener only runs on a later click.
					if(mManualTimeSettingEnableCheckBox.isChecked() == true)
					{
						// compareTo returning 0 means the stored value equals "1" exactly. Values
						// such as "01" or " 1" do not trigger the reset.
						if(iniConfig.getStringProperty("Tab1", "GpsSync").compareTo("1") == 0)
						{
							if(mIsSetDate == false && mIsSetTime == false)
							{
								//Force Enable Time Sync From GPS								
								mManualTimeSettingEnableCheckBox.setChecked(false);
								mGMTSettingEnableCheckBox.setChecked(true);							
								manualTimeSettingEnable(false);
								gmtTimeSettingEnable(true);							
							}
						}
					}
					
					return true;
				}
			});
			
			
			// Manual clock toggle. Its listener and the GPS listener call subTimeSettingUIUpdate
			// with the same two booleans swapped, (true, false) here and (false, true) there; that
			// swap is the only difference between the two calls.
			mManualTimeSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
			mManualTimeSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
			mManualTimeSettingEnableCheckBox.setKey("ManualTimeSetting");
			mManualTimeSettingEnableCheckBox.setTitle(getString(R.string.manual_time));
			mManualTimeSettingEnableCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference arg0)
				{
					subTimeSettingUIUpdate(true, false);
					
					return true;
				}
			});
			time_preference_screen.addPreference(mManualTimeSettingEnableCheckBox);
			
			// The date row starts disabled below. Tapping it once enabled opens a DatePickerDialog
			// limited to a fixed range.
			mDateSettingPreferene = new CustomPreference(this, true);
			mDateSettingPreferene.setTitle(getString(R.string.set_date));
			mDateSettingPreferene.setSummary("yyyy-MM-dd");
			mDateSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
			mDateSettingPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference arg0)
				{
					 // The picker opens on the device's current date. Calendar.MONTH is
					 // zero-based, which is the same convention DatePickerDialog expects, so the
					 // value is passed on unchanged.
					 Calendar c = Calendar.getInstance();
					 int nYear = c.get(Calendar.YEAR);
					 int nMonth = c.get(Calendar.MONTH);
					 int nDay = c.get(Calendar.DAY_OF_MONTH);
					 // These limit strings have to match the dd.MM.yyyy, HH:mm pattern below, or
					 // parsing throws and the fallback values are used instead.
					 String maxdateinput = "31.12.2100, 00:00";
					 String mindateinput = "01.01.2017, 00:00";
					 long maxTime = 0;
					 long minTime = 0;
					 // The formatter uses the device's default time zone, so the millisecond
					 // limits it produces shift with the zone the device is set to.
					 SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
					 
					 // With leniency off, fields outside their range throw ParseException instead
					 // of rolling over into the next month or year. Both literals are valid, so
					 // parsing normally succeeds.
					 dateFormatter.setLenient(false);
					 try 
					 {
						 maxTime = dateFormatter.parse(maxdateinput).getTime();
						 minTime = dateFormatter.parse(mindateinput).getTime();
					 } 
					 catch (ParseException e) 
					 {
						 // These fixed epoch-millisecond limits are used only if either parse
						 // throws. Unlike the parsed limits, they do not depend on the device time
						 // zone.
						 maxTime = Long.valueOf("4133862000000");
						 minTime = Long.valueOf("1483196400000");
					 }
					 
					 // The picker uses the application's picker theme and reports the chosen date
					 // to dateSetlistener. Its initial year, month and day are the ones read
					 // above.
					 DatePickerDialog dateDialog = new DatePickerDialog(ConfigurationWIFI_590WActMain.this, PTA_Application.getDateTimePickerTheme(), dateSetlistener, nYear, nMonth, nDay);
					 dateDialog.setTitle(getString(R.string.set_date));
					 // The minimum is set before the maximum, which bounds the dates the picker
					 // lets the user scroll to.
					 dateDialog.getDatePicker().setMinDate(minTime);
					 dateDialog.getDatePicker().setMaxDate(maxTime);
					 dateDialog.show();

 					return true;
				}
			});
			// Disabled at build time, so the date cannot be picked until the manual-time path
			// enables the row.
			mDateSettingPreferene.setEnabled(false);
			time_preference_screen.addPreference(mDateSettingPreferene);
			
			// The time row is built the same way as the date row. It opens a TimePickerDialog that
			// starts at the current hour and minute.
			mTimeSettingPreferene = new CustomPreference(this, true);
			mTimeSettingPreferene.setTitle(getString(R.string.set_time));
			mTimeSettingPreferene.setSummary("HH:mm");
			mTimeSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
			mTimeSettingPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference arg0)
				{
					Calendar c = Calendar.getInstance();
					int nHourOfDay = c.get(Calendar.HOUR_OF_DAY);
					int nMinute = c.get(Calendar.MINUTE);

					// The final true selects 24-hour mode, which matches the HH:mm summary shown
					// on the row.
					TimePickerDialog dialogTime = new TimePickerDialog(ConfigurationWIFI_590WActMain.this, PTA_Application.getDateTimePickerTheme(), timeSetlistener, nHourOfDay, nMinute, true);
					 dialogTime.setTitle(getString(R.string.set_time));
					 dialogTime.show();

					return true;
				}
			});
			// Like the date row, it starts disabled and waits for manual time to be turned on.
			mTimeSettingPreferene.setEnabled(false);
			time_preference_screen.addPreference(mTimeSettingPreferene);
			
			mGMTSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
			mGMTSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
			mGMTSettingEnableCheckBox.setKey("Daylight");
			mGMTSettingEnableCheckBox.setTitle(getString(R.string.sync_with_gps_time));
			mGMTSettingEnableCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference arg0)
				{
					subTimeSettingUIUpdate(false, true);
					
					return true;
				}
			});
			time_preference_screen.addPreference(mGMTSettingEnableCheckBox);
			
			// Time zone offset list. Picking entry i stores element i of the index array, so the
			// two string arrays must stay the same length and in the same order. Every list in
			// this method follows the same rule.
			TimeZoneOffsetList = new CustomListPreference(this);
			TimeZoneOffsetList.setLayoutResource(R.layout.custom_preference_sub);
			TimeZoneOffsetList.setKey("TimeZoneOffset");
			TimeZoneOffsetList.setTitle(getString(R.string.gmt_timezone));
			TimeZoneOffsetList.setSummary(getString(R.string.gmt));
			String[] TimeZone_Offset_750S_entries = getResources().getStringArray(R.array.time_zone_offset_list_750S);
			TimeZoneOffsetList.setEntries(TimeZone_Offset_750S_entries);
			String[] TimeZone_Offset_750S_entriesValue = getResources().getStringArray(R.array.time_zone_offset_index_750S);
			TimeZoneOffsetList.setEntryValues(TimeZone_Offset_750S_entriesValue);
			TimeZoneOffsetList.setDialogTitle(getString(R.string.gmt_timezone));
			time_preference_screen.addPreference(TimeZoneOffsetList);
			
			// Daylight saving checkbox, shown with the indented sub layout under the zone list.
			DaylightCheckBox = new BBCheckBoxPreference(this);
			DaylightCheckBox.setLayoutResource(R.layout.custom_preference_sub);
			DaylightCheckBox.setKey("Daylight");
			DaylightCheckBox.setTitle(getString(R.string.dst_set));
			time_preference_screen.addPreference(DaylightCheckBox);
			// The finished time screen becomes the first child of the Basic screen.
			basic_preference_screen.addPreference(time_preference_screen);
			
			//1.2 Video
			PreferenceScreen video_preference_screen = prefMgr.createPreferenceScreen(this);
			video_preference_screen.setLayoutResource(R.layout.custom_preference_screen);
			video_preference_screen.setTitle(getString(R.string.video));
			video_preference_screen.setSummary(getString(R.string.resolution_imagequality_nightvision_brightness));
			// One string serves as the title, summary and dialog title of the resolution list.
			String image_setting_title = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
			ImageSettingList = new CustomListPreference(this);
			ImageSettingList.setLayoutResource(R.layout.custom_preference);
			ImageSettingList.setKey("ImageSetting");
			ImageSettingList.setTitle(image_setting_title);
			ImageSettingList.setSummary(image_setting_title);
			
			// Chooses the resolution arrays. A model name of exactly "590W2" uses the 750LW arrays
			// unchanged; any other name uses the 590W_1ch arrays, whose first label gets a suffix.
			if(mFWModelName.equals("590W2"))
			{
				String[] video_resolution_750S_2ch_entries = getResources().getStringArray(R.array.video_resolution_750LW_list);
				ImageSettingList.setEntries(video_resolution_750S_2ch_entries);
				String[] video_resolution_750S_2ch_entriesValue = getResources().getStringArray(R.array.video_resolution_750LW_index);
				ImageSettingList.setEntryValues(video_resolution_750S_2ch_entriesValue);
			}
			else
			{
				String[] video_resolution_entries = getResources().getStringArray(R.array.video_resolution_590W_1ch_list);
		        // Only the displayed label changes, not the stored value. Example: a first entry
		        // "A" with the extreme string "B" is shown as "A (B)", while index 0 of the values
		        // array stays the same.
		        video_resolution_entries[0] = video_resolution_entries[0] + " " + "(" + getString(R.string.extreme) + ")";
				ImageSettingList.setEntries(video_resolution_entries);
				
				String[] video_resolution_entriesValue = getResources().getStringArray(R.array.video_resolution_590W_1ch_index);
				ImageSettingList.setEntryValues(video_resolution_entriesValue);
			}

			ImageSettingList.setDialogTitle(image_setting_title);

			/* changing the video resolution needs a memory format, so show a warning dialog */
			if(ENABLE_FORMAT_MESSAGE_SHOW)
			{
				ImageSettingList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
				{
					@Override
					public boolean onPreferenceClick(Preference arg0) 
					{
						//sdcard Upgrade Warning							
						String sdcard_upgrade_warning = getString(R.string.sdcard_reset_warning);							
						new CustomDialog(ConfigurationWIFI_590WActMain.this, 0, "", sdcard_upgrade_warning, true, false).show();
						return true;
					}
				});
			}
			video_preference_screen.addPreference(ImageSettingList);
			
			// The video quality list uses the 650GW profile arrays and is added only while the
			// feature flag is true.
			if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE == true)
			{
				VideoQualityList = new CustomListPreference(this);
				VideoQualityList.setLayoutResource(R.layout.custom_preference);
				VideoQualityList.setKey("VideoQuality");
				String video_quality_title = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
				VideoQualityList.setTitle(video_quality_title);
				VideoQualityList.setSummary(getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE));
				
				String[] videoProfileQuality_entries = getResources().getStringArray(R.array.videoprofilequality_650GW_list);
				String[] videoProfileQuality_entriesValue = getResources().getStringArray(R.array.videoprofilequality_650GW_index);
				
				VideoQualityList.setEntries(videoProfileQuality_entries);
				VideoQualityList.setEntryValues(videoProfileQuality_entriesValue);
				VideoQualityList.setDialogTitle(getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE));

				if(ENABLE_FORMAT_MESSAGE_SHOW)
				{
					VideoQualityList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
					{
						@Override
						public boolean onPreferenceClick(Preference arg0) 
						{
							//sdcard Upgrade Warning							
							String sdcard_upgrade_warning = getString(R.string.sdcard_reset_warning);							
							new CustomDialog(ConfigurationWIFI_590WActMain.this, 0, "", sdcard_upgrade_warning, true, false).show();
							return true;
						}
					});
				}
				video_preference_screen.addPreference(VideoQualityList);				
			}
			
			NightVisionCheckBox = new BBCheckBoxPreference(this);
			NightVisionCheckBox.setLayoutResource(R.layout.custom_preference);
			NightVisionCheckBox.setKey("NightVision");
			NightVisionCheckBox.setTitle(getString(R.string.night_vision));
			video_preference_screen.addPreference(NightVisionCheckBox);
			
			// The three numbers and the normal_str and bright_str labels are handed to
			// SeekBarPreference as they are. The rear bar below is built with the same values.
			BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
			BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
			BrightnessSeekBar.setKey("FrontBrightness");

			String tmpString;

			// When a rear camera is enabled, the front control is titled as front-specific;
			// otherwise it uses the generic brightness title.
			if(ENABLE_REAR_CAMERA_FEATURE)
			{
				tmpString = getString(R.string.brightness_front);
			}
			else
			{
				tmpString = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
			}
			BrightnessSeekBar.setTitle(tmpString);
			BrightnessSeekBar.setSummary(tmpString);
			BrightnessSeekBar.setDialogTitle(tmpString);
			// Persistent with the key FrontBrightness, so the chosen value is stored in
			// SharedPreferences under that key.
			BrightnessSeekBar.setPersistent(true);
			video_preference_screen.addPreference(BrightnessSeekBar);

			if(ENABLE_REAR_CAMERA_FEATURE)
			{
				// Added only with the rear feature. It mirrors the front bar's values and labels
				// but uses the key RearBrightness and the rear titles.
				BrightnessSeekBar_Rear = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
				BrightnessSeekBar_Rear.setLayoutResource(R.layout.custom_preference);
				BrightnessSeekBar_Rear.setKey("RearBrightness");
				BrightnessSeekBar_Rear.setTitle(getString(R.string.brightness_rear));
				BrightnessSeekBar_Rear.setSummary(getString(R.string.brightness_rear));
				BrightnessSeekBar_Rear.setDialogTitle(getString(R.string.brightness_rear));
				BrightnessSeekBar_Rear.setPersistent(true);
				video_preference_screen.addPreference(BrightnessSeekBar_Rear);
			}
			
			// The video screen is attached after all of its optional children have been decided.
			basic_preference_screen.addPreference(video_preference_screen);
			
			//1.3 Recording
			PreferenceScreen recording_preference_screen = prefMgr.createPreferenceScreen(this);
			recording_preference_screen.setLayoutResource(R.layout.custom_preference_screen);
			recording_preference_screen.setTitle(getString(R.string.recording));
			recording_preference_screen.setSummary(getString(R.string.adjust_options));
			
			// The recording options are plain keyed checkboxes. Their state is stored under
			// NormalRecord, AutoParking, VoiceRecord and DateDisplay.
			NormalRecordCheckBox = new BBCheckBoxPreference(this);
			NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
			NormalRecordCheckBox.setKey("NormalRecord");
			NormalRecordCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_NORMALRECORD));
			recording_preference_screen.addPreference(NormalRecordCheckBox);

			AutoParkingCheckBox = new BBCheckBoxPreference(this);
			AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
			AutoParkingCheckBox.setKey("AutoParking");
			AutoParkingCheckBox.setTitle(getString(R.string.auto_parking_mode));
			recording_preference_screen.addPreference(AutoParkingCheckBox);
			
			VoiceRecordCheckBox = new BBCheckBoxPreference(this);
			VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
			VoiceRecordCheckBox.setKey("VoiceRecord");
			VoiceRecordCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_VOICERECORD));
			recording_preference_screen.addPreference(VoiceRecordCheckBox);

			DateDisplayCheckBox = new BBCheckBoxPreference(this);
			DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
			DateDisplayCheckBox.setKey("DateDisplay");
			DateDisplayCheckBox.setTitle(getString(R.string.date_time_display));
			recording_preference_screen.addPreference(DateDisplayCheckBox);
			
			// Speed unit list. Its entries and values come from the speedunit arrays, under the
			// key SpeedUnit.
			SpeedUnitList = new CustomListPreference(this);
			SpeedUnitList.setLayoutResource(R.layout.custom_preference);
			SpeedUnitList.setKey("SpeedUnit");
			SpeedUnitList.setTitle(getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT));
			SpeedUnitList.setSummary(getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT));
			String[] Speedunit_entries = getResources().getStringArray(R.array.speedunit_list);
			SpeedUnitList.setEntries(Speedunit_entries);
			String[] Speedunit_entriesValue = getResources().getStringArray(R.array.speedunit_index);
			SpeedUnitList.setEntryValues(Speedunit_entriesValue);
			SpeedUnitList.setDialogTitle(getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT));
			recording_preference_screen.addPreference(SpeedUnitList);

			// The segment length list uses the recorddurationalways arrays and can carry the same
			// optional format warning as the resolution list.
			NormalRecordTimeList = new CustomListPreference(this);
			NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
			NormalRecordTimeList.setKey("NormalRecordTime");
			NormalRecordTimeList.setTitle(getString(R.string.video_segment_length));
			NormalRecordTimeList.setSummary(getString(R.string.video_segment_length));
			String[] RecordDuration_always_entries = getResources().getStringArray(R.array.recorddurationalways_list);
			NormalRecordTimeList.setEntries(RecordDuration_always_entries);
			String[] RecordDuration_always_entriesValue = getResources().getStringArray(R.array.recorddurationalways_index);
			NormalRecordTimeList.setEntryValues(RecordDuration_always_entriesValue);
			NormalRecordTimeList.setDialogTitle(getString(R.string.video_segment_length));

			/* changing the video segment length needs a memory format, so show a warning dialog */
			if(ENABLE_FORMAT_MESSAGE_SHOW)
			{
				NormalRecordTimeList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
				{
					@Override
					public boolean onPreferenceClick(Preference arg0) 
					{
						//sdcard Upgrade Warning							
						String sdcard_upgrade_warning = getString(R.string.sdcard_reset_warning);							
						new CustomDialog(ConfigurationWIFI_590WActMain.this, 0, "", sdcard_upgrade_warning, true, false).show();
						return true;
					}
				});
			}

			recording_preference_screen.addPreference(NormalRecordTimeList);
			
			// Both rotation checkboxes are optional. The front one uses the key FrontRotate; the
			// rear one exists only with the rear camera feature and uses the key RearRec.
			if(ENABLE_FRONT_CAMERA_ROTATION)
			{
				FrontCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
				FrontCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
				FrontCameraRotateRecordCheckBox.setKey("FrontRotate");
				FrontCameraRotateRecordCheckBox.setTitle(getString(R.string.front_camera_rotation));
				recording_preference_screen.addPreference(FrontCameraRotateRecordCheckBox);
			}			
			
			if(ENABLE_REAR_CAMERA_FEATURE)
			{
				RearCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
				RearCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
				RearCameraRotateRecordCheckBox.setKey("RearRec");
				RearCameraRotateRecordCheckBox.setTitle(getString(R.string.rear_camera_rotation));
				recording_preference_screen.addPreference(RearCameraRotateRecordCheckBox);
			}
			
			basic_preference_screen.addPreference(recording_preference_screen);
			// The Basic section is complete; it is added to root as the first top-level entry.
			root.addPreference(basic_preference_screen);
			
			//2. Sensitivity
			PreferenceScreen sensitivity_preference_screen = prefMgr.createPreferenceScreen(this);
			sensitivity_preference_screen.setLayoutResource(R.layout.custom_preference_screen_main);
			sensitivity_preference_screen.setTitle(getString(R.string.sensitivity));
			sensitivity_preference_screen.setSummary(getString(R.string.gsensor_motion_detection));
			sensitivity_preference_screen.setIcon(R.drawable.img_setting_sensitivity);
			
			//2.1 Normal G-sensor
			PreferenceScreen normalgsensor_preference_screen = prefMgr.createPreferenceScreen(this);
			normalgsensor_preference_screen.setLayoutResource(R.layout.custom_preference_screen);
			normalgsensor_preference_screen.setTitle(getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));
			
			// Each normal-mode axis bar gets the same numbers (0, 10, 0) and the
			// insensitive/sensitive labels. Only the keys NORMALSENSOR1 to NORMALSENSOR3 and the
			// titles set them apart.
			NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
			NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
			NormalGSensorTopBottomSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
			NormalGSensorTopBottomSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
			NormalGSensorTopBottomSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
			NormalGSensorTopBottomSeekBar.setPersistent(true);
			normalgsensor_preference_screen.addPreference(NormalGSensorTopBottomSeekBar);

			NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
			NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
			NormalGSensorLeftRightSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
			NormalGSensorLeftRightSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
			NormalGSensorLeftRightSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
			NormalGSensorLeftRightSeekBar.setPersistent(true);
			normalgsensor_preference_screen.addPreference(NormalGSensorLeftRightSeekBar);
			
			NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
			NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
			NormalGSensorFrontBackSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
			NormalGSensorFrontBackSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
			NormalGSensorFrontBackSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
			NormalGSensorFrontBackSeekBar.setPersistent(true);
			normalgsensor_preference_screen.addPreference(NormalGSensorFrontBackSeekBar);
			sensitivity_preference_screen.addPreference(normalgsensor_preference_screen);
			
			//2.2 Parking G-sensor
			PreferenceScreen parkinggsensor_preference_screen = prefMgr.createPreferenceScreen(this);
			parkinggsensor_preference_screen.setLayoutResource(R.layout.custom_preference_screen);
			parkinggsensor_preference_screen.setTitle(getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR));
			
			// The parking bars copy the normal bars' numbers and reuse the normal TB/LR/FB title
			// strings. Only their keys PARKINGSENSOR1 to PARKINGSENSOR3 differ.
			ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
			ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
			ParkingGSensorTopBottomSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
			ParkingGSensorTopBottomSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
			ParkingGSensorTopBottomSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
			ParkingGSensorTopBottomSeekBar.setPersistent(true);
			parkinggsensor_preference_screen.addPreference(ParkingGSensorTopBottomSeekBar);

			ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
			ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
			ParkingGSensorLeftRightSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
			ParkingGSensorLeftRightSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
			ParkingGSensorLeftRightSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
			ParkingGSensorLeftRightSeekBar.setPersistent(true);
			parkinggsensor_preference_screen.addPreference(ParkingGSensorLeftRightSeekBar);
			
			ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
			ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
			ParkingGSensorFrontBackSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
			ParkingGSensorFrontBackSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
			ParkingGSensorFrontBackSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
			ParkingGSensorFrontBackSeekBar.setPersistent(true);
			parkinggsensor_preference_screen.addPreference(ParkingGSensorFrontBackSeekBar);
			sensitivity_preference_screen.addPreference(parkinggsensor_preference_screen);
			
			//2.3 Motion Detection
			PreferenceScreen motiondetection_preference_screen = prefMgr.createPreferenceScreen(this);
			motiondetection_preference_screen.setLayoutResource(R.layout.custom_preference_screen);
			motiondetection_preference_screen.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));
			
			// The motion bar passes different numbers (0, 5, 2) than the g-sensor bars, with the
			// same labels, under the key MOTIONSENSOR.
			MotionDetectionSeekBar = new SeekBarPreference(this, 0, 5, 2, insensitive_str, sensitive_str);
			MotionDetectionSeekBar.setKey("MOTIONSENSOR");
			MotionDetectionSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));
			MotionDetectionSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
			MotionDetectionSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION));
			MotionDetectionSeekBar.setPersistent(true);
			motiondetection_preference_screen.addPreference(MotionDetectionSeekBar);
			
			sensitivity_preference_screen.addPreference(motiondetection_preference_screen);
			root.addPreference(sensitivity_preference_screen);
			
			//3. System
			PreferenceScreen system_preference_screen = prefMgr.createPreferenceScreen(this);
			// System section. It holds the LED and speaker sub-screens, plus volume, scheduled
			// reboot, speed alert and user info attached directly to it.
			system_preference_screen.setLayoutResource(R.layout.custom_preference_screen_main);
			system_preference_screen.setTitle(getString(R.string.system));
			system_preference_screen.setSummary(getString(R.string.led_voice_textoverlay_speedalert));
			system_preference_screen.setIcon(R.drawable.img_setting_others);
			
			//3.1 LED
			PreferenceScreen led_preference_screen = prefMgr.createPreferenceScreen(this);
			led_preference_screen.setLayoutResource(R.layout.custom_preference_screen);
			led_preference_screen.setTitle(getString(R.string.led));
			led_preference_screen.setSummary(getString(R.string.led));
			
			// Unlike most controls here, the LED checkboxes set no layout resource. Only this
			// first one is given a key.
			LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
			LEDRecordStateCheckBox.setKey("RECLED");
			LEDRecordStateCheckBox.setTitle(getString(R.string.led_rec_status));
			led_preference_screen.addPreference(LEDRecordStateCheckBox);


			LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);

			// Both LED colour titles depend on the rear flag: front-specific with a rear camera,
			// security-themed without one.
			if(ENABLE_REAR_CAMERA_FEATURE)
			{
				LEDNormalModeColorCheckBox.setTitle(getString(R.string.led_front_normal));
			}
			else
			{
				LEDNormalModeColorCheckBox.setTitle(getString(R.string.led_security_noraml));
			}

			led_preference_screen.addPreference(LEDNormalModeColorCheckBox);

			LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);

			if(ENABLE_REAR_CAMERA_FEATURE)
			{
				LEDParkingModeColorCheckBox.setTitle(getString(R.string.led_front_park));
			}
			else
			{
				LEDParkingModeColorCheckBox.setTitle(getString(R.string.led_security_park));
			}

			led_preference_screen.addPreference(LEDParkingModeColorCheckBox);

			// A third LED checkbox, added only when the rear camera feature is on.
			if(ENABLE_REAR_CAMERA_FEATURE)
			{
				LEDRearCheckBox = new BBCheckBoxPreference(this);
				LEDRearCheckBox.setTitle(getString(R.string.led_rear_security));
				led_preference_screen.addPreference(LEDRearCheckBox);
			}


			system_preference_screen.addPreference(led_preference_screen);

			//3.2 Speaker
			PreferenceScreen voice_preference_screen = prefMgr.createPreferenceScreen(this);
			voice_preference_screen.setLayoutResource(R.layout.custom_preference_screen);
			voice_preference_screen.setTitle(getString(R.string.ETCETERA_SETTING_SPEAKER));
			voice_preference_screen.setSummary(getString(R.string.adjust_selections));
			
			// The voice guide checkboxes are stored under STARTVOICE, NORMALSTARTVOICE,
			// EVENTSTARTVOICE, CHANGERECORDMODEVOICE and ENDVOICE.
			StartGuideCheckBox = new BBCheckBoxPreference(this);
			StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
			StartGuideCheckBox.setKey("STARTVOICE");
			StartGuideCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART));
			voice_preference_screen.addPreference(StartGuideCheckBox);

			NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
			NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
			NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
			NormalRecordStartCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART));
			voice_preference_screen.addPreference(NormalRecordStartCheckBox);
			
			EventRecordStartCheckBox = new BBCheckBoxPreference(this);
			EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
			EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
			EventRecordStartCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART));
			voice_preference_screen.addPreference(EventRecordStartCheckBox);
			
			RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
			RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
			RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
			RecordModeChangeCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE));
			voice_preference_screen.addPreference(RecordModeChangeCheckBox);
			
			FinishGuideCheckBox = new BBCheckBoxPreference(this);
			FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
			FinishGuideCheckBox.setKey("ENDVOICE");
			FinishGuideCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND));
			voice_preference_screen.addPreference(FinishGuideCheckBox);
			
			// The speed alert voice toggle exists only when speed alerts are enabled. This is the
			// same flag that later adds the speed alert dialog.
			if(ENABLE_SPEED_ALERT_FEATURE == true)
			{
				SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
				SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
				SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
				SpeedAlertVoiceCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE));
				voice_preference_screen.addPreference(SpeedAlertVoiceCheckBox);
			}
			if(ENABLE_PARKING_VOICE_EVENT == true)
			{
				ParkingEventVoiceCheckBox = new BBCheckBoxPreference(this);
				ParkingEventVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
				ParkingEventVoiceCheckBox.setKey("PARKINGEVENTVOICE");
				ParkingEventVoiceCheckBox.setTitle(getString(R.string.impact_detected_in_parking_mode));



				voice_preference_screen.addPreference(ParkingEventVoiceCheckBox);
			}
			
			system_preference_screen.addPreference(voice_preference_screen);
			
			// Volume sits directly on the System screen, not inside the speaker screen, and passes
			// the numbers 0, 5, 0 with the quieter/louder labels.
			VolumeSeekBar = new SeekBarPreference(this, 0, 5, 0, quieter_str, louder_str);
			VolumeSeekBar.setKey("VOLUME");
			VolumeSeekBar.setTitle(getString(R.string.ETCETERA_SETTING_VOLUME));
			VolumeSeekBar.setSummary(getString(R.string.ETCETERA_SETTING_VOLUME));
			VolumeSeekBar.setDialogTitle(getString(R.string.ETCETERA_SETTING_VOLUME));
			VolumeSeekBar.setPersistent(true);
			system_preference_screen.addPreference(VolumeSeekBar);

			// Its click listener enables the reboot time list when the box reads checked and
			// disables it otherwise. Nothing at build time sets the list's initial enabled state.
			mScheduleRebootCheckBox = new BBCheckBoxPreference(this);
			mScheduleRebootCheckBox.setLayoutResource(R.layout.custom_preference);
			mScheduleRebootCheckBox.setKey("ScheduledReboot");
			mScheduleRebootCheckBox.setTitle(getString(R.string.scheduled_reboot));
			mScheduleRebootCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference arg0)
				{
					// mScheduleRebootTimeList is created after this listener is registered. That
					// works because the listener runs only on a user click.
					if(mScheduleRebootCheckBox.isChecked() == true)
					{
						mScheduleRebootTimeList.setEnabled(true);
					}
					else
					{
						mScheduleRebootTimeList.setEnabled(false);
					}
					
					return true;
				}
			});
			system_preference_screen.addPreference(mScheduleRebootCheckBox);
			
			// The reboot time choices come from the rebook_time arrays and are stored under
			// ScheduledRebootTime.
			mScheduleRebootTimeList = new CustomListPreference(this);
			mScheduleRebootTimeList.setLayoutResource(R.layout.custom_preference_sub);
			mScheduleRebootTimeList.setKey("ScheduledRebootTime");
			mScheduleRebootTimeList.setTitle(getString(R.string.set_time));
			mScheduleRebootTimeList.setSummary(getString(R.string.set_time));
			String[] entries = getResources().getStringArray(R.array.rebook_time_list);
			mScheduleRebootTimeList.setEntries(entries);
			String[] entriesValue = getResources().getStringArray(R.array.rebook_time_value);
			mScheduleRebootTimeList.setEntryValues(entriesValue);
			mScheduleRebootTimeList.setDialogTitle(getString(R.string.set_time));
			system_preference_screen.addPreference(mScheduleRebootTimeList);
			
			//3.3 Other
			if(ENABLE_SPEED_ALERT_FEATURE == true)
			{
				// Built only with speed alerts enabled. It starts from the arguments "0", "0" and
				// 0 and persists under SENS_SPEEDALERT.
				SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
				SpeedAlertDialog.setKey("SENS_SPEEDALERT");
				SpeedAlertDialog.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT));
				SpeedAlertDialog.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT));
				SpeedAlertDialog.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT));
				SpeedAlertDialog.setPersistent(true);
				system_preference_screen.addPreference(SpeedAlertDialog);
			}

			if(ENABLE_USER_INFO_FEATURE == true)
			{
				// Registration text preference that starts from an empty string, persists under
				// USER_INFO_TEXT and is allowed lower-case input.
				mUserInfoDialog = new UserInfoDialog(this, "");
				mUserInfoDialog.setKey("USER_INFO_TEXT");
				mUserInfoDialog.setTitle(getString(R.string.ETCETERA_SETTING_USER_INFO_REG));
				mUserInfoDialog.setSummary(getString(R.string.ETCETERA_SETTING_USER_INFO_REG));
				mUserInfoDialog.setDialogTitle(getString(R.string.ETCETERA_SETTING_USER_INFO_REG));
				mUserInfoDialog.setPersistent(true);
				mUserInfoDialog.setEnableSmallLetter(true);
				system_preference_screen.addPreference(mUserInfoDialog);
			}
			
			root.addPreference(system_preference_screen);
			
			//4. Wifi
			PreferenceScreen wifi_preference_screen = prefMgr.createPreferenceScreen(this);
			// Wi-Fi section. It holds the access point login preference and the sleep mode toggle.
			wifi_preference_screen.setLayoutResource(R.layout.custom_preference_screen_main);
			wifi_preference_screen.setTitle(getString(R.string.wifi));
			wifi_preference_screen.setSummary(getString(R.string.AUTH_SETTING_DESCRIPTION));
			wifi_preference_screen.setIcon(R.drawable.img_setting_wifiud);

			// Access point login editor in auth mode 1. It limits the SSID to 5 to 32 and the
			// password to 8 to 32, passes a further true to the password limit, and allows
			// multi-language SSIDs.
			mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
			mAPAuthConfiguration.setAuthMode(1);
			mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
			mAPAuthConfiguration.setWifiSSIDLimit(5, 32);
			mAPAuthConfiguration.setWifiPasswordLimit(8, 32, true);
			mAPAuthConfiguration.setWifiSSIDMultiLanguage(true);
			mAPAuthConfiguration.setTitle(getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN));
			mAPAuthConfiguration.setDialogTitle(getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN), true);
			mAPAuthConfiguration.setSummary(getString(R.string.AP_AUTH_SETTING_DESC_LOGIN));
			wifi_preference_screen.addPreference(mAPAuthConfiguration);

			// Wi-Fi sleep mode toggle, stored under the key WifiSleepMode.
			OnWifiSleepModeCheckBox = new BBCheckBoxPreference(this);
			OnWifiSleepModeCheckBox.setLayoutResource(R.layout.custom_preference);
			OnWifiSleepModeCheckBox.setKey("WifiSleepMode");
			OnWifiSleepModeCheckBox.setTitle(getString(R.string.WIFI_SETTING_CONF_SLEEPMODE));
			OnWifiSleepModeCheckBox.setSummary(getString(R.string.WIFI_SETTING_CONF_SLEEPMODE_SUMMARY));			
			wifi_preference_screen.addPreference(OnWifiSleepModeCheckBox);			
			root.addPreference(wifi_preference_screen);	
			
			// Off by default. When on, the language list is added straight to root with the
			// main-screen layout and icon, as a top-level entry beside the four sections.
			if(ENABLE_LANGUAGE == true)
			{
				LanguageList =  new CustomListPreference(this, false, false);
				LanguageList.setLayoutResource(R.layout.custom_preference_screen_main);
				LanguageList.setTitle(getString(R.string.fw_language));
				LanguageList.setSummary(getString(R.string.wifi_auto_sync_summary));
				LanguageList.setIcon(R.drawable.img_setting_language);

				String[] languageEntries = getResources().getStringArray(R.array.language_list_old_750S);
				String[] languageEntriesValue = getResources().getStringArray(R.array.language_index_old_750S);
				LanguageList.setEntries(languageEntries);
				LanguageList.setEntryValues(languageEntriesValue);
				LanguageList.setDialogTitle(getString(R.string.fw_language));
				root.addPreference(LanguageList);
			}			
		}
		
		// Returned in every mode. When mConfMode is not 6 it holds only the title set above.
		return root;
	}
	
}
