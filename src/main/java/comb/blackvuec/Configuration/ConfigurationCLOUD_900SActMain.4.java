package comb.blackvuec.Configuration;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.view.View;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Firmware settings screen for the 900S cloud model. It builds the full preference tree in code;
 * feature flags and firmware version strings decide which items exist.
 */
public class ConfigurationCLOUD_900SActMain extends AppCompatPreferenceActivity 
implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	/**
	 * These are public static and not final, so changing one affects every instance and every
	 * later build of the tree.
	 */
	public static String MODEL_NAME				= "900S2";
	public static boolean ENABLE_SPEED_ALERT_FEATURE 								= true;
	public static boolean ENABLE_USER_INFO_FEATURE 								= true;
	public static boolean ENABLE_LANGUAGE 										= false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE					= true;
	public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE 						= true;
	/**
	 * This is an int mode rather than a flag: 0 means no rear camera, while 1 and 2 select
	 * different rear rotation controls.
	 */
	public static int 	ENABLE_REAR_CAMERA_FEATURE 							= 0;
	public static boolean ENABLE_PSENSOR_FEATURE									= true;
	public static boolean ENABLE_FORMAT_MESSAGE_SHOW 								= false;
	public static boolean ENABLE_PARKING_VOICE_EVENT								= true;
	
	private CheckBoxPreference 		LEDNormalModeColorCheckBox;
	private CheckBoxPreference 		LEDParkingModeColorCheckBox;
	private CheckBoxPreference 		LEDRearCheckBox;
	private CheckBoxPreference 		LEDWifiCheckBox;
	
	private int mConfMode;
	private CommuManager mCommuManager;
	
	private String mWifiIpStr;
	private int	 mWifiPortVal;
	private String mFWModelName;
	private String mFWVersionName;
	private String mFWConfVersionName;
	/**
	 * These end labels for the seek bars start as null. They are passed in when the bars are
	 * constructed, so they must be assigned before createFWPreferenceHierarchy runs, or the bars
	 * get null labels.
	 */
	private String insensitive_str 				= null;
	private String sensitive_str 				= null;
	private String bright_str 					= null;
	private String normal_str 					= null;
	private String quieter_str 					= null;
	private String louder_str 					= null;
	
	private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
	private CustomPreference mDateSettingPreferene  	= null;
	private CustomPreference mTimeSettingPreferene  	= null;
	private CheckBoxPreference mGMTSettingEnableCheckBox = null;
	private CustomListPreference 	TimeZoneOffsetList = null;
	private CheckBoxPreference 		DaylightCheckBox = null;
	private CustomListPreference 	ImageSettingList = null;
	private CodecTypeSelectPreference CodecTypeSelectDialog = null;
	private CustomListPreference 	VideoQualityList = null;
	private CustomListPreference 	EnhancedNightVisionList = null;
	private SeekBarPreference		BrightnessSeekBar = null;
	private SeekBarPreference		BrightnessSeekBar_Rear = null;
	private CheckBoxPreference NormalRecordCheckBox = null;
	private CheckBoxPreference 		AutoParkingCheckBox = null;
	private CustomListPreference	ParkingModeRecordingList = null;
	private RearCameraParkingModePreference	RearCameraParkingModeSelectDialog = null;
	private CheckBoxPreference 		VoiceRecordCheckBox = null;
	private CheckBoxPreference 		DateDisplayCheckBox = null;
	private CustomListPreference 	SpeedUnitList =  null;
	private CustomListPreference 	NormalRecordTimeList = null;
	private CheckBoxPreference 		LockEventFilesCheckBox = null;
	private CheckBoxPreference 		OverwriteLockedEventFilesCheckBox = null;
	private CheckBoxPreference 		FrontCameraRotateRecordCheckBox = null;
	private CheckBoxPreference 		RearCameraRotateRecordCheckBox = null;
	private CustomListPreference 	RearCameraRotateRecordList = null;
	private BBCheckBoxPreference 		GPSRecordingCheckBox = null;
	private SeekBarPreference 		NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference 		NormalGSensorLeftRightSeekBar = null;
	private SeekBarPreference 		NormalGSensorFrontBackSeekBar = null;
	private SeekBarPreference 		ParkingGSensorTopBottomSeekBar = null;
	private SeekBarPreference 		ParkingGSensorLeftRightSeekBar = null;
	private SeekBarPreference 		ParkingGSensorFrontBackSeekBar = null;
	private SeekBarPreference 		MotionDetectionSeekBar = null;
	private MotionDetectionRegionPreference MotionRegionPreference = null;
	private CheckBoxPreference 		LEDRecordStateCheckBox = null;
	private CustomListPreference 	PSensorSettingList = null;
	private CheckBoxPreference 		StartGuideCheckBox = null;
	private CheckBoxPreference 		NormalRecordStartCheckBox = null;
	private CheckBoxPreference 		EventRecordStartCheckBox = null;
	private CheckBoxPreference 		RecordModeChangeCheckBox = null;
	private CheckBoxPreference 		SettingsChangedCheckBox = null;
	private CheckBoxPreference 		FinishGuideCheckBox = null;
	private CheckBoxPreference		SpeedAlertVoiceCheckBox = null;
	private CheckBoxPreference 		HarshBrakingAlertCheckBox = null;
	private CheckBoxPreference		AccelerationAlertAlertCheckBox = null;
	private CheckBoxPreference		SharpTurnAlertCheckBox = null;
	private CheckBoxPreference		ParkingEventVoiceCheckBox = null;
	private CheckBoxPreference 		CloudVoiceCheckBox = null;
	private SeekBarPreference 		VolumeSeekBar = null;
	private CheckBoxPreference mScheduleRebootCheckBox = null;
	private CustomListPreference 	mScheduleRebootTimeList = null;
	private SpeedAlertPreference 	SpeedAlertDialog = null;
	
	/**
	 * Builds the whole firmware settings tree from scratch and returns its root. Every preference
	 * field is reassigned on each call, so the fields always point at the most recent tree.
	 * Top-level screens appear in the order they are added: Basic, Sensitivity, System, Wi-Fi,
	 * Cloud, then Language when enabled.
	 */
	public PreferenceScreen createFWPreferenceHierarchy()
	{
		// Root
		PreferenceManager manager = getPreferenceManager();
		PreferenceScreen root = manager.createPreferenceScreen(this);
		PreferenceScreen preferenceScreen;
		PreferenceScreen nextPreferenceScreen;
		PTA_Application.getApplicationFullModelName(MODEL_NAME);
		root.setTitle(this.getString(R.string.firmware));
		
		// Only configuration mode 6 fills the tree. For any other mode the method returns a root
		// that carries only its title and has no children.
		if (mConfMode == 6)
		{
			// Firmware Last Updated Time
			if (ENABLE_SECOND_RENEWAL_FUNCTION)
			{
				// The last-updated row is shown only for a non-null, non-empty timestamp. It is
				// disabled, so it is display only and cannot be clicked.
				if (mFWLastUpdatedTime != null && !mFWLastUpdatedTime.isEmpty())
				{
					preferenceScreen = manager.createPreferenceScreen(this);
					preferenceScreen.setLayoutResource(R.layout.custom_preference_text);
					preferenceScreen.setTitle(this.getString(R.string.last_updated) + " " + mFWLastUpdatedTime);
					preferenceScreen.setEnabled(false);
					root.addPreference(preferenceScreen);
				}
			}
			// Basic
			preferenceScreen = manager.createPreferenceScreen(this);
			preferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
			preferenceScreen.setTitle(this.getString(R.string.basic));
			preferenceScreen.setSummary(this.getString(R.string.time_video_recording));
			preferenceScreen.setIcon(R.drawable.img_setting_basic);
			{
				// Time
				nextPreferenceScreen = manager.createPreferenceScreen(this);
				nextPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
				nextPreferenceScreen.setTitle(this.getString(R.string.time));
				nextPreferenceScreen.setSummary(this.getString(R.string.date_time_time_zone));
				nextPreferenceScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
				{
					@Override
					public boolean onPreferenceClick(Preference preference) 
					{
						if (ENABLE_FORMAT_MESSAGE_SHOW)
						{
							String title = "";
							String message = getString(R.string.sdcard_reset_warning);
		    	    		new CustomDialog(ConfigurationCLOUD_900SActMain.this, 0, title, message, true, false).show();
						}
						// Opening the Time screen reverts to GPS sync only when all of these hold:
						// manual time is checked, the stored GpsSync value is exactly "1", and
						// neither a date nor a time has been picked yet. compareTo(...) == 0 is
						// plain string equality, so "01" or " 1" do not trigger it. Once either
						// picker has been used, the manual choice is kept.
						if (mManualTimeSettingEnableCheckBox.isChecked() && iniConfig.getStringProperty("Tab1", "GpsSync").compareTo("1") == 0)
						{
							if (!mIsSetDate && !mIsSetTime)
							{
								mManualTimeSettingEnableCheckBox.setChecked(false);
								mGMTSettingEnableCheckBox.setChecked(true);
								manualTimeSettingEnable(false);
								gmtTimeSettingEnable(true);
							}
						}
						return true;
					}
				});
				{
					mManualTimeSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
					mManualTimeSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
					mManualTimeSettingEnableCheckBox.setKey("ManualTimeSetting");
					// Title
					String title = getString(R.string.manual_time);
					mManualTimeSettingEnableCheckBox.setTitle(title);
					// On Click
					OnPreferenceClickListener listener = new OnPreferenceClickListener()
					{
						@Override
						public boolean onPreferenceClick(Preference preference) 
						{
							// The arguments tell subTimeSettingUIUpdate that the manual-time item
							// was clicked. The GPS item passes the reverse pair.
							subTimeSettingUIUpdate(true, false);
							return true;
						}
					};
					mManualTimeSettingEnableCheckBox.setOnPreferenceClickListener(listener);
					// Add
					nextPreferenceScreen.addPreference(mManualTimeSettingEnableCheckBox);
				}
				{
					mDateSettingPreferene = new CustomPreference(this, true);
					// Title
					mDateSettingPreferene.setTitle(getString(R.string.set_date));
					// The expected format is shown as the summary of the date row.
					mDateSettingPreferene.setSummary("yyyy-MM-dd");
					mDateSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
					OnPreferenceClickListener listener = new OnPreferenceClickListener()
					{
						@Override
						public boolean onPreferenceClick(Preference preference) 
						{
							Calendar c = Calendar.getInstance();
							int year = c.get(Calendar.YEAR);
							// Calendar.MONTH is zero-based, which is what DatePickerDialog
							// expects, so no +1 is applied. For example, March is passed as 2.
							int month = c.get(Calendar.MONTH);
							int day = c.get(Calendar.DAY_OF_MONTH);
							
							// The parse is strict and uses the device's default time zone, so both
							// bounds become local midnight. With setLenient(false), a malformed
							// literal throws instead of rolling over into another date.
							SimpleDateFormat sdf_tag = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
							sdf_tag.setLenient(false);
							long MaxTime;
							long MinTime;
							try {
								MaxTime = sdf_tag.parse("31.12.2100, 00:00").getTime();
								MinTime = sdf_tag.parse("01.01.2017, 00:00").getTime();
							} catch (ParseException e) {
								MaxTime = Long.valueOf("4133862000000");
								MinTime = Long.valueOf("1483196400000");
							}
							
							// Picked dates go to dateSetlistener. This listener only opens the
							// dialog.
							DatePickerDialog dp = new DatePickerDialog(ConfigurationCLOUD_900SActMain.this, PTA_Application.getDateTimePickerTheme(), dateSetlistener, year, month, day);
							dp.setTitle(getString(R.string.set_date));
							// Selectable days are limited to the window between the 2017 start and
							// the 2100 bound. The initial date comes from the current clock, which
							// may lie outside that window.
							dp.getDatePicker().setMinDate(MinTime);
							dp.getDatePicker().setMaxDate(MaxTime);
							dp.show();
							return true;
						}
					};
					mDateSettingPreferene.setOnPreferenceClickListener(listener);
					// The date row starts disabled here; nothing in this method enables it.
					mDateSettingPreferene.setEnabled(false);
					// Add
					nextPreferenceScreen.addPreference(mDateSettingPreferene);
				}
				{
					mTimeSettingPreferene = new CustomPreference(this, true);
					// Title
					mTimeSettingPreferene.setTitle(getString(R.string.set_time));
					mTimeSettingPreferene.setSummary("HH:mm");
					mTimeSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
					OnPreferenceClickListener listener = new OnPreferenceClickListener()
					{
						@Override
						public boolean onPreferenceClick(Preference preference) 
						{
							Calendar c = Calendar.getInstance();
							int hour = c.get(Calendar.HOUR_OF_DAY);
							int minute = c.get(Calendar.MINUTE);
							// The final true selects 24-hour mode, which matches the "HH:mm"
							// summary. Picked times go to timeSetlistener.
							TimePickerDialog tp = new TimePickerDialog(ConfigurationCLOUD_900SActMain.this, PTA_Application.getDateTimePickerTheme(), timeSetlistener, hour, minute, true);
							tp.setTitle(getString(R.string.set_time));
							tp.show();
							return true;
						}
					};
					mTimeSettingPreferene.setOnPreferenceClickListener(listener);
					// The time row starts disabled here, just like the date row.
					mTimeSettingPreferene.setEnabled(false);
					// Add
					nextPreferenceScreen.addPreference(mTimeSettingPreferene);
				}
				{
					mGMTSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
					mGMTSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
					mGMTSettingEnableCheckBox.setKey("Daylight");
					// Title
					String title = getString(R.string.sync_with_gps_time);
					mGMTSettingEnableCheckBox.setTitle(title);
					// On Click
					OnPreferenceClickListener listener = new OnPreferenceClickListener()
					{
						@Override
						public boolean onPreferenceClick(Preference preference) 
						{
							// Reverse of the manual-time call: the GPS sync item was clicked.
							subTimeSettingUIUpdate(false, true);
							return true;
						}
					};
					mGMTSettingEnableCheckBox.setOnPreferenceClickListener(listener);
					// Add
					nextPreferenceScreen.addPreference(mGMTSettingEnableCheckBox);
				}
				{
					TimeZoneOffsetList = new CustomListPreference(this);
					TimeZoneOffsetList.setLayoutResource(R.layout.custom_preference_sub);
					TimeZoneOffsetList.setKey("TimeZoneOffset");
					// Title
					TimeZoneOffsetList.setTitle(getString(R.string.gmt_timezone));
					TimeZoneOffsetList.setSummary(getString(R.string.gmt_timezone));
					// Entries
					String[] timeZoneList = getResources().getStringArray(R.array.time_zone_offset_list_750S);
					TimeZoneOffsetList.setEntries(timeZoneList);
					// Entry Values
					String[] timeZoneIndex = getResources().getStringArray(R.array.time_zone_offset_index_750S);
					TimeZoneOffsetList.setEntryValues(timeZoneIndex);
					// Dialog Title
					String title = getString(R.string.gmt_timezone);
					TimeZoneOffsetList.setDialogTitle(title);
					// Add
					nextPreferenceScreen.addPreference(TimeZoneOffsetList);
				}
				{
					DaylightCheckBox = new BBCheckBoxPreference(this);
					DaylightCheckBox.setLayoutResource(R.layout.custom_preference_sub);
					DaylightCheckBox.setKey("Daylight");
					// Title
					String title = getString(R.string.dst_set);
					DaylightCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(DaylightCheckBox);
				}
				// Add
				preferenceScreen.addPreference(nextPreferenceScreen);
			}
			{
				// Video
				nextPreferenceScreen = manager.createPreferenceScreen(this);
				nextPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
				nextPreferenceScreen.setTitle(this.getString(R.string.video));
				// mFWVersionName must parse as a float. A null or non-numeric version throws here
				// and stops the whole tree from being built. Float.compare against 1.012f picks
				// the subtitle: "1.012" or "1.1" selects video_setting_subtitle2, while "1.011" or
				// "1.0" selects the 900S subtitle.
				nextPreferenceScreen.setSummary(Float.compare(Float.parseFloat(mFWVersionName), 1.012f) >= 0 ? this.getString(R.string.video_setting_subtitle2) : this.getString(R.string.video_setting_subtitle_900s));
				{
					// Image Quality
					String title = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
					ImageSettingList = new CustomListPreference(this);
					ImageSettingList.setLayoutResource(R.layout.custom_preference);
					ImageSettingList.setKey("ImageSetting");
					// Title
					ImageSettingList.setTitle(title);
					// Summary
					ImageSettingList.setSummary(title);
					// Entry
					if (mFWModelName.equals("900S2"))
					{
						String[] resList = getResources().getStringArray(R.array.video_resolution_list_900S_2ch);
						// The first resolution label is a format pattern whose placeholder is
						// filled with the "extreme" string. Both channel variants share
						// video_resolution_index_900S, so each label array must line up with that
						// value array entry for entry.
						resList[0] = String.format(resList[0], getString(R.string.extreme));
						ImageSettingList.setEntries(resList);
						// Entry Values
						String[] resIndex = getResources().getStringArray(R.array.video_resolution_index_900S);
						ImageSettingList.setEntryValues(resIndex);
					}
					else
					{
						String[] resList = getResources().getStringArray(R.array.video_resolution_list_900S_1ch);
						resList[0] = String.format(resList[0], getString(R.string.extreme));
						ImageSettingList.setEntries(resList);
						// Entry Values
						String[] resIndex = getResources().getStringArray(R.array.video_resolution_index_900S);
						ImageSettingList.setEntryValues(resIndex);
					}
					// Dialog Title
					ImageSettingList.setDialogTitle(title);
					// The format warning is attached only while ENABLE_FORMAT_MESSAGE_SHOW is
					// true. As declared it is false, so by default this item opens without the SD
					// card notice. The same pattern repeats for codec, video quality, segment
					// length and the Time screen.
					if (ENABLE_FORMAT_MESSAGE_SHOW)
					{
						ImageSettingList.setOnPreferenceClickListener(new OnPreferenceClickListener(){
							@Override
	                        public boolean onPreferenceClick(Preference preference)
	                        {
	                            String title = "";
	                            String message = getString(R.string.sdcard_reset_warning);
	                            CustomDialog mFormatDialog = new CustomDialog(ConfigurationCLOUD_900SActMain.this, 0, title, message, true, false);
	                            mFormatDialog.show();
	                            return true;
	                        }
	                    });
					}
					// Add
					nextPreferenceScreen.addPreference(ImageSettingList);
				}
				{
					// CODEC TYPE
					CodecTypeSelectDialog = new CodecTypeSelectPreference(this, 0);
					CodecTypeSelectDialog.setLayoutResource(R.layout.custom_preference);
					CodecTypeSelectDialog.setKey("CODEC_TYPE");
					// Title
					String title = getString(R.string.video_codec);
					CodecTypeSelectDialog.setTitle(title);
					CodecTypeSelectDialog.setSummary(title);
					CodecTypeSelectDialog.setDialogTitle(title);
					// Persistence is switched on explicitly for this dialog preference.
					CodecTypeSelectDialog.setPersistent(true);
					if (ENABLE_FORMAT_MESSAGE_SHOW)
					{
						CodecTypeSelectDialog.setOnPreferenceClickListener(new OnPreferenceClickListener()
	                    {
	                        @Override
	                        public boolean onPreferenceClick(Preference preference) 
	                        {
	                            String title = "";
	                            String message = getString(R.string.sdcard_reset_warning);
	                            CustomDialog mFormatDialog = new CustomDialog(ConfigurationCLOUD_900SActMain.this, 0, title, message, true, false);
	                            mFormatDialog.show();
	                            return true;
	                        }
	                    });
					}
					// Add
					nextPreferenceScreen.addPreference(CodecTypeSelectDialog);
				}
				{
					// Video quality appears only with ENABLE_VIDEO_QUALITY_CHANGE_FEATURE.
					// Otherwise VideoQualityList stays null.
					if (ENABLE_VIDEO_QUALITY_CHANGE_FEATURE)
					{
						// Video Quality
						VideoQualityList = new CustomListPreference(this);
						VideoQualityList.setLayoutResource(R.layout.custom_preference);
						VideoQualityList.setKey("VideoQuality");
						// Title
						String title = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
						VideoQualityList.setTitle(title);
						VideoQualityList.setSummary(title);
						// Entry
						String[] videoQualityList = getResources().getStringArray(R.array.videoprofilequality_650GW_list);
						String[] videoQualityIndex = getResources().getStringArray(R.array.videoprofilequality_650GW_index);
						VideoQualityList.setEntries(videoQualityList);
						VideoQualityList.setEntryValues(videoQualityIndex);
						// Dialog Title
						title = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
						VideoQualityList.setDialogTitle(title);
						if (ENABLE_FORMAT_MESSAGE_SHOW)
						{
							VideoQualityList.setOnPreferenceClickListener(new OnPreferenceClickListener(){
								@Override
		                        public boolean onPreferenceClick(Preference preference)
		                        {
		                            String title = "";
		                            String message = getString(R.string.sdcard_reset_warning);
		                            CustomDialog mFormatDialog = new CustomDialog(ConfigurationCLOUD_900SActMain.this, 0, title, message, true, false);
		                            mFormatDialog.show();
		                            return true;
		                        }
		                    });
						}
						// Add
						nextPreferenceScreen.addPreference(VideoQualityList);
					}
				}
				{
					// Enhanced Night Vision
					EnhancedNightVisionList = new CustomListPreference(this);
					EnhancedNightVisionList.setLayoutResource(R.layout.custom_preference);
					EnhancedNightVisionList.setKey("EnhancedNightVision");
					String title;
					// This uses the same 1.012 version gate as the Video subtitle above. From
					// 1.012 on the title reads HDR vision, but the summary stays
					// enhanced_night_vision either way. Keep both thresholds equal, or the screen
					// and its item will disagree.
					if (Float.compare(Float.parseFloat(mFWVersionName), 1.012f) >= 0)
					{
						title = getString(R.string.hdr_vision);
					}
					else
					{
						title = getString(R.string.enhanced_night_vision);
					}
					// Title
					EnhancedNightVisionList.setTitle(title);
					// Summary
					String summary = getString(R.string.enhanced_night_vision);
					EnhancedNightVisionList.setSummary(summary);
					// Entry
					String[] nightViewList = getResources().getStringArray(R.array.enhanced_night_vision_list);
					// These lines overwrite the first two labels with localized text, so
					// enhanced_night_vision_list must hold at least two entries or this throws
					// ArrayIndexOutOfBoundsException. Labels pair with enhanced_night_vision_index
					// by position, so entries 0 and 1 must still match values 0 and 1.
					nightViewList[0] = getString(R.string.on) + "(" + getString(R.string.always) + ")";
					nightViewList[1] = getString(R.string.on) + "(" + getString(R.string.parking_mode_only) + ")";
					String[] nightViewIndex = getResources().getStringArray(R.array.enhanced_night_vision_index);
					EnhancedNightVisionList.setEntries(nightViewList);
					EnhancedNightVisionList.setEntryValues(nightViewIndex);
					// Dialog Title
					EnhancedNightVisionList.setDialogTitle(title);
					// Add
					nextPreferenceScreen.addPreference(EnhancedNightVisionList);
				}
				{
					// Front Camera Brightness
					BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
					BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
					BrightnessSeekBar.setKey("FrontBrightness");
					// Title
					String title;
					// ENABLE_REAR_CAMERA_FEATURE works as a mode: 0 means no rear camera, and 1
					// and 2 differ only in the rotation control further down. Any nonzero value
					// relabels this bar as front brightness and adds a separate rear bar.
					if (ENABLE_REAR_CAMERA_FEATURE != 0)
						title = getString(R.string.brightness_front);
					else
						title = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
					BrightnessSeekBar.setTitle(title);
					BrightnessSeekBar.setSummary(title);
					BrightnessSeekBar.setDialogTitle(title);
					BrightnessSeekBar.setPersistent(true);
					// Add
					nextPreferenceScreen.addPreference(BrightnessSeekBar);
				}
				if (ENABLE_REAR_CAMERA_FEATURE != 0)
				{
					// Rear Camera Brightness
					BrightnessSeekBar_Rear = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
					BrightnessSeekBar_Rear.setLayoutResource(R.layout.custom_preference);
					BrightnessSeekBar_Rear.setKey("RearBrightness");
					// Title
					String title = getString(R.string.brightness_rear);
					BrightnessSeekBar_Rear.setTitle(title);
					BrightnessSeekBar_Rear.setSummary(title);
					BrightnessSeekBar_Rear.setDialogTitle(title);
					BrightnessSeekBar_Rear.setPersistent(true);
					// Add
					nextPreferenceScreen.addPreference(BrightnessSeekBar_Rear);
				}
				// Add
				preferenceScreen.addPreference(nextPreferenceScreen);
			}
			{
				// Recording
				nextPreferenceScreen = manager.createPreferenceScreen(this);
				nextPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
				nextPreferenceScreen.setTitle(this.getString(R.string.recording));
				nextPreferenceScreen.setSummary(this.getString(R.string.adjust_options));
				{
					NormalRecordCheckBox = new BBCheckBoxPreference(this);
					NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					NormalRecordCheckBox.setKey("NormalRecord");
					// Title
					String title = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
					NormalRecordCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(NormalRecordCheckBox);
				}
				// Exactly one of AutoParkingCheckBox and ParkingModeRecordingList is built, and
				// both bind to the key "AutoParking". The other field stays null, so code using
				// either must check ENABLE_PARKING_TIME_LAPSE or null first. The checkbox stores a
				// boolean and the list stores a string under that one key.
				if (!ENABLE_PARKING_TIME_LAPSE)
				{
					// Auto Parking
					AutoParkingCheckBox = new BBCheckBoxPreference(this);
					AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
					AutoParkingCheckBox.setKey("AutoParking");
					// Title
					String title = getString(R.string.auto_parking_mode);
					AutoParkingCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(AutoParkingCheckBox);
				}
				else
				{
					ParkingModeRecordingList = new CustomListPreference(this);
					ParkingModeRecordingList.setLayoutResource(R.layout.custom_preference);
					ParkingModeRecordingList.setKey("AutoParking");
					// Title
					String title = getString(R.string.parking_mode_recording);
					ParkingModeRecordingList.setTitle(title);
					String summary = getString(R.string.default_str);
					ParkingModeRecordingList.setSummary(summary);
					// Entry
					String[] gs_sensitive_list = getResources().getStringArray(R.array.parking_mode_recording);
					ParkingModeRecordingList.setEntries(gs_sensitive_list);
					// Entry Value
					String[]  gs_sensitive_index = getResources().getStringArray(R.array.parking_mode_recording_value);
					ParkingModeRecordingList.setEntryValues(gs_sensitive_index);
					// Dialog Title
					title = getString(R.string.parking_mode_recording);
					ParkingModeRecordingList.setDialogTitle(title);
					// Add
					nextPreferenceScreen.addPreference(ParkingModeRecordingList);
				}
				// The rear parking-mode picker needs both flags: the rear parking feature and a
				// nonzero rear camera mode. Otherwise RearCameraParkingModeSelectDialog stays
				// null.
				if (ENABLE_REAR_CAMERA_PARKING_MODE)
				{
					if (ENABLE_REAR_CAMERA_FEATURE != 0)
					{
						RearCameraParkingModeSelectDialog = new RearCameraParkingModePreference(this, 0);
						RearCameraParkingModeSelectDialog.setLayoutResource(R.layout.custom_preference);
						RearCameraParkingModeSelectDialog.setKey("REAR_CAMERA_PARKING");
						// Title
						String title = getString(R.string.rear_camera_recording_parking_mode);
						RearCameraParkingModeSelectDialog.setTitle(title);
						// Summary
						String summary = getString(R.string.rear_camera_recording_desc1);
						RearCameraParkingModeSelectDialog.setSummary(summary);
						// Dialog title
						title = getString(R.string.rear_camera_recording_parking_mode);
						RearCameraParkingModeSelectDialog.setDialogTitle(title);
						RearCameraParkingModeSelectDialog.setPersistent(true);
						// Add
						nextPreferenceScreen.addPreference(RearCameraParkingModeSelectDialog);
					}
				}
				{
					// Voice Record
					VoiceRecordCheckBox = new BBCheckBoxPreference(this);
					VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					VoiceRecordCheckBox.setKey("VoiceRecord");
					// Title
					String title = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
					VoiceRecordCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(VoiceRecordCheckBox);
				}
				// GPS recording appears only with ENABLE_GPS_RECORDING_SETTING. Otherwise
				// GPSRecordingCheckBox stays null.
				if (ENABLE_GPS_RECORDING_SETTING)
				{
					// The GPS explanation dialog is shown on finger-up only, so it appears once
					// per tap rather than on every move. Returning false leaves the touch
					// unconsumed, so it continues to normal handling.
					View.OnTouchListener onEdit = new View.OnTouchListener() 
					{
						@Override
						public boolean onTouch(View view, MotionEvent event) 
						{
							if(event.getAction() == MotionEvent.ACTION_UP)
							{
								showCustomDialog("", getString(R.string.gps_location_d1));
							}
							return false;
						}
					};
					GPSRecordingCheckBox = new BBCheckBoxPreference(this, 0, true, onEdit);
					GPSRecordingCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
					GPSRecordingCheckBox.setKey("GPSRecord");
					String title = getString(R.string.gps_location_recording);
					GPSRecordingCheckBox.setTitle(title);
					GPSRecordingCheckBox.setSummary(getString(R.string.gps_location_d1));
					nextPreferenceScreen.addPreference(GPSRecordingCheckBox);
				}
				{
					// Date Display
					DateDisplayCheckBox = new BBCheckBoxPreference(this);
					DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
					DateDisplayCheckBox.setKey("DateDisplay");
					// Title
					String title = getString(R.string.date_time_display);
					DateDisplayCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(DateDisplayCheckBox);
				}
				{
					// Speed Unit
					SpeedUnitList = new CustomListPreference(this);
					SpeedUnitList.setLayoutResource(R.layout.custom_preference);
					SpeedUnitList.setKey("SpeedUnit");
					// Title
					String title = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
					SpeedUnitList.setTitle(title);
					SpeedUnitList.setSummary(title);
					// Entries
					String[] speedUnitList = getResources().getStringArray(R.array.speedunit_list);
					SpeedUnitList.setEntries(speedUnitList);
					// Entry Values
					String[] speedUnitIndex = getResources().getStringArray(R.array.speedunit_index);
					SpeedUnitList.setEntryValues(speedUnitIndex);
					// Dialog Title
					title = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
					SpeedUnitList.setDialogTitle(title);
					// Add
					nextPreferenceScreen.addPreference(SpeedUnitList);
				}
				{
					// Video Segment Length
					NormalRecordTimeList = new CustomListPreference(this);
					NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
					NormalRecordTimeList.setKey("NormalRecordTime");
					// Title
					String title = getString(R.string.video_segment_length);
					NormalRecordTimeList.setTitle(title);
					NormalRecordTimeList.setSummary(title);
					// Entries
					String[] recordDurationList = getResources().getStringArray(R.array.recorddurationalways_list);
					NormalRecordTimeList.setEntries(recordDurationList);
					// Entry Values
					String[] recordDurationIndex = getResources().getStringArray(R.array.recorddurationalways_index);
					NormalRecordTimeList.setEntryValues(recordDurationIndex);
					// Dialog Title
					title = getString(R.string.video_segment_length);
					NormalRecordTimeList.setDialogTitle(title);
					if (ENABLE_FORMAT_MESSAGE_SHOW)
					{
						NormalRecordTimeList.setOnPreferenceClickListener(new OnPreferenceClickListener()
						{
							@Override
							public boolean onPreferenceClick(Preference preference) 
							{
								String title = ""; 
								String message = getString(R.string.sdcard_reset_warning);
								CustomDialog mFormatDialog = new CustomDialog(ConfigurationCLOUD_900SActMain.this, 0, title, message, true, false);
								mFormatDialog.show();
								return true;
							}
						});
					}
					// Add
					nextPreferenceScreen.addPreference(NormalRecordTimeList);
				}
				{
					// Lock Event Files
					View.OnTouchListener onEdit = new View.OnTouchListener() 
					{
						// This touch handler works like the GPS one: the dialog is shown on
						// finger-up, and the event is not consumed.
						@Override
						public boolean onTouch(View view, MotionEvent event) 
						{
							if(event.getAction() == MotionEvent.ACTION_UP)
							{
								showCustomDialog("", getString(R.string.lock_event_files_desc1));
							}
							return false;
						}
					};
					LockEventFilesCheckBox = new BBCheckBoxPreference(this, 0, true, onEdit);
					LockEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
					LockEventFilesCheckBox.setKey("LockEventFile");
					// Title
					String title = getString(R.string.lock_event_files);
					LockEventFilesCheckBox.setTitle(title);
					String summary = getString(R.string.lock_event_files_desc1);
					LockEventFilesCheckBox.setSummary(summary);
					// Add
					nextPreferenceScreen.addPreference(LockEventFilesCheckBox);
				}
				{
					// Overwrite Locked Event Files
					OverwriteLockedEventFilesCheckBox = new BBCheckBoxPreference(this);
					// The sub layout visually nests this item under Lock Event Files.
					OverwriteLockedEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_sub);
					OverwriteLockedEventFilesCheckBox.setKey("OverwriteLockedEventFile");
					// Title
					String title = getString(R.string.overwrite_new_event_files);
					OverwriteLockedEventFilesCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(OverwriteLockedEventFilesCheckBox);
				}
				{
					// Front Camera Rotate Record
					FrontCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
					FrontCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					FrontCameraRotateRecordCheckBox.setKey("FrontRotate");
					// Title
					String title = getString(R.string.front_camera_rotation);
					FrontCameraRotateRecordCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(FrontCameraRotateRecordCheckBox);
				}
				// The rear rotation control depends on the mode: mode 1 gets a checkbox, mode 2
				// gets a list, and both use the key "RearRec". Any other nonzero mode gets
				// neither. At most one of the two fields is non-null after a build.
				if (ENABLE_REAR_CAMERA_FEATURE == 1)
				{
					// Rear Camera Rotate Record
					RearCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
					RearCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					RearCameraRotateRecordCheckBox.setKey("RearRec");
					// Title
					String title = getString(R.string.rear_camera_rotation);
					RearCameraRotateRecordCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(RearCameraRotateRecordCheckBox);
				}
				else if (ENABLE_REAR_CAMERA_FEATURE == 2)
				{
					// Rear Camera Orientation
					RearCameraRotateRecordList = new CustomListPreference(this);
					RearCameraRotateRecordList.setLayoutResource(R.layout.custom_preference);
					RearCameraRotateRecordList.setKey("RearRec");
					// Title
					String title = getString(R.string.rear_camera_orientation);
					RearCameraRotateRecordList.setTitle(title);
					String summary = getString(R.string.default_str);
					RearCameraRotateRecordList.setSummary(summary);
					// Entry
					String[] gs_sensitive_list = getResources().getStringArray(R.array.rear_camera_orientation);
					RearCameraRotateRecordList.setEntries(gs_sensitive_list);
					// Entry Value
					String[]  gs_sensitive_index = getResources().getStringArray(R.array.rear_camera_orientation_value);
					RearCameraRotateRecordList.setEntryValues(gs_sensitive_index);
					// Dialog Title
					title = getString(R.string.rear_camera_orientation);
					RearCameraRotateRecordList.setDialogTitle(title);
					// Add
					nextPreferenceScreen.addPreference(RearCameraRotateRecordList);
				}
				// Add
				preferenceScreen.addPreference(nextPreferenceScreen);
			}
			// Add
			root.addPreference(preferenceScreen);
			
			// Sensitivity
			preferenceScreen = manager.createPreferenceScreen(this);
			preferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
			preferenceScreen.setTitle(this.getString(R.string.sensitivity));
			preferenceScreen.setSummary(this.getString(R.string.gsensor_motion_detection));
			preferenceScreen.setIcon(R.drawable.img_setting_sensitivity);
			{
				//G-Sensor for General Mode
				nextPreferenceScreen = manager.createPreferenceScreen(this);
				nextPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
				nextPreferenceScreen.setTitle(this.getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));
				{
					// Top / Bottom
					NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					NormalGSensorTopBottomSeekBar.setLayoutResource(R.layout.custom_preference);
					NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
					// Title
					String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					NormalGSensorTopBottomSeekBar.setTitle(title);
					NormalGSensorTopBottomSeekBar.setSummary(title);
					NormalGSensorTopBottomSeekBar.setDialogTitle(title);
					NormalGSensorTopBottomSeekBar.setPersistent(true);
					// Add
					nextPreferenceScreen.addPreference(NormalGSensorTopBottomSeekBar);
				}
				{
					// LR
					NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					NormalGSensorLeftRightSeekBar.setLayoutResource(R.layout.custom_preference);
					NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
					// Title
					String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
					NormalGSensorLeftRightSeekBar.setTitle(title);
					NormalGSensorLeftRightSeekBar.setSummary(title);
					NormalGSensorLeftRightSeekBar.setDialogTitle(title);
					NormalGSensorLeftRightSeekBar.setPersistent(true);
					// Add
					nextPreferenceScreen.addPreference(NormalGSensorLeftRightSeekBar);
				}
				{
					// FB
					NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					NormalGSensorFrontBackSeekBar.setLayoutResource(R.layout.custom_preference);
					NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
					// Title
					String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
					NormalGSensorFrontBackSeekBar.setTitle(title);
					NormalGSensorFrontBackSeekBar.setSummary(title);
					NormalGSensorFrontBackSeekBar.setDialogTitle(title);
					NormalGSensorFrontBackSeekBar.setPersistent(true);
					// Add
					nextPreferenceScreen.addPreference(NormalGSensorFrontBackSeekBar);
				}
				// Add
				preferenceScreen.addPreference(nextPreferenceScreen);
			}
			{
				//G-Sensor for Parking Mode
				nextPreferenceScreen = manager.createPreferenceScreen(this);
				nextPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
				nextPreferenceScreen.setTitle(this.getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR));
				{
					// Top / Bottom
					ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					ParkingGSensorTopBottomSeekBar.setLayoutResource(R.layout.custom_preference);
					ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
					// Title
					String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					ParkingGSensorTopBottomSeekBar.setTitle(title);
					ParkingGSensorTopBottomSeekBar.setSummary(title);
					ParkingGSensorTopBottomSeekBar.setDialogTitle(title);
					ParkingGSensorTopBottomSeekBar.setPersistent(true);
					// Add
					nextPreferenceScreen.addPreference(ParkingGSensorTopBottomSeekBar);
				}
				{
					// LR
					ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					ParkingGSensorLeftRightSeekBar.setLayoutResource(R.layout.custom_preference);
					ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
					// Title
					String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
					ParkingGSensorLeftRightSeekBar.setTitle(title);
					ParkingGSensorLeftRightSeekBar.setSummary(title);
					ParkingGSensorLeftRightSeekBar.setDialogTitle(title);
					ParkingGSensorLeftRightSeekBar.setPersistent(true);
					// Add
					nextPreferenceScreen.addPreference(ParkingGSensorLeftRightSeekBar);
				}
				{
					// FB
					ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					ParkingGSensorFrontBackSeekBar.setLayoutResource(R.layout.custom_preference);
					ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
					// Title
					String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
					ParkingGSensorFrontBackSeekBar.setTitle(title);
					ParkingGSensorFrontBackSeekBar.setSummary(title);
					ParkingGSensorFrontBackSeekBar.setDialogTitle(title);
					ParkingGSensorFrontBackSeekBar.setPersistent(true);
					// Add
					nextPreferenceScreen.addPreference(ParkingGSensorFrontBackSeekBar);
				}
				// Add
				preferenceScreen.addPreference(nextPreferenceScreen);
			}
			{
				// Motion Detection
				nextPreferenceScreen = manager.createPreferenceScreen(this);
				nextPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
				nextPreferenceScreen.setTitle(this.getString(R.string.SENSITIVITY_SETTING_MOD));
				{
					// The motion detection bar runs on a shorter scale than the G-sensor bars.
					MotionDetectionSeekBar = new SeekBarPreference(this, 0, 5, 2, insensitive_str, sensitive_str);
					MotionDetectionSeekBar.setLayoutResource(R.layout.custom_preference);
					MotionDetectionSeekBar.setKey("MOTIONSENSOR");
					// Title
					String title = getString(R.string.SENSITIVITY_SETTING_MOD);
					MotionDetectionSeekBar.setTitle(title);
					String summary = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					MotionDetectionSeekBar.setSummary(summary);
					title = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
					MotionDetectionSeekBar.setDialogTitle(title);
					MotionDetectionSeekBar.setPersistent(true);
					// Add
					nextPreferenceScreen.addPreference(MotionDetectionSeekBar);
				}
				// The region picker appears only with ENABLE_MOTION_DETECTION_REGION. Otherwise
				// MotionRegionPreference stays null.
				if (ENABLE_MOTION_DETECTION_REGION)
				{
					MotionRegionPreference = new MotionDetectionRegionPreference(this);
					MotionRegionPreference.setLayoutResource(R.layout.custom_preference);
					// Wifi Ip/Port
					MotionRegionPreference.setWifiIpStr(mWifiIpStr, mWifiPortVal);
					// Rear Camera Feature Enable
					MotionRegionPreference.setRearCameraFeature(ENABLE_REAR_CAMERA_FEATURE != 0);
					// Title
					String title = getString(R.string.select_detection_region);
					MotionRegionPreference.setTitle(title);
					MotionRegionPreference.setDialogTitle(title, true);
					MotionRegionPreference.setSummary("");
					// Add
					nextPreferenceScreen.addPreference(MotionRegionPreference);
				}
				// Add
				preferenceScreen.addPreference(nextPreferenceScreen);
			}
			// Add
			root.addPreference(preferenceScreen);
		
			// System
			preferenceScreen = manager.createPreferenceScreen(this);
			preferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
			preferenceScreen.setTitle(this.getString(R.string.system));
			preferenceScreen.setSummary(this.getString(R.string.system_setting_subtitle_900s));
			preferenceScreen.setIcon(R.drawable.img_setting_others);
			{
				// LED
				nextPreferenceScreen = manager.createPreferenceScreen(this);
				nextPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
				nextPreferenceScreen.setTitle(this.getString(R.string.led));
				nextPreferenceScreen.setSummary(this.getString(R.string.led));
				{
					LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
					LEDRecordStateCheckBox.setLayoutResource(R.layout.custom_preference);
					LEDRecordStateCheckBox.setKey("RECLED");
					// Title
					String title = getString(R.string.led_rec_status);
					LEDRecordStateCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(LEDRecordStateCheckBox);
				}
				{
					// The title names the front camera when a rear camera is present and falls
					// back to the single-camera wording otherwise.
					LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
					// Title
					String title = ENABLE_REAR_CAMERA_FEATURE != 0 ? getString(R.string.led_front_normal) : getString(R.string.led_security_noraml);
					LEDNormalModeColorCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(LEDNormalModeColorCheckBox);
                }
                {
                	LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
                	// Title
                	String title = ENABLE_REAR_CAMERA_FEATURE != 0 ? getString(R.string.led_front_park) : getString(R.string.led_security_park);
                	LEDParkingModeColorCheckBox.setTitle(title);
                	// Add
                	nextPreferenceScreen.addPreference(LEDParkingModeColorCheckBox);
                }
                // The rear LED item exists only with a rear camera. Otherwise LEDRearCheckBox
                // stays null.
                if (ENABLE_REAR_CAMERA_FEATURE != 0)
                {
                	LEDRearCheckBox = new BBCheckBoxPreference(this);
                	// Title
                	String title = getString(R.string.led_rear_security);
                	LEDRearCheckBox.setTitle(title);
                	// Add
                	nextPreferenceScreen.addPreference(LEDRearCheckBox);
                }
                {
                	LEDWifiCheckBox = new BBCheckBoxPreference(this);
                	// Title
                	String title = getString(R.string.led_wifi_park);
                	LEDWifiCheckBox.setTitle(title);
                	// Add
                	nextPreferenceScreen.addPreference(LEDWifiCheckBox);
                }
                preferenceScreen.addPreference(nextPreferenceScreen);
			}
			{
				// The proximity sensor list is added directly to the System screen, not to a
				// sub-screen.
				if (ENABLE_PSENSOR_FEATURE)
				{
					// P-Sensor Setting
					PSensorSettingList = new CustomListPreference(this);
					PSensorSettingList.setLayoutResource(R.layout.custom_preference);
					PSensorSettingList.setKey("PSENSOR");
					// Title
					String title = getString(R.string.proximity_sensor);
					PSensorSettingList.setTitle(title);
					PSensorSettingList.setSummary(title);
					String[] psensor_list = null;
					String[] psensor_Index = null;
					// ENABLE_PSENSOR_FEATURE_OFF selects one of two label/value array pairs. Each
					// pair must stay equal in length and order.
					if (ENABLE_PSENSOR_FEATURE_OFF)
					{
						// Entry
						psensor_list = getResources().getStringArray(R.array.psensor_feature_off_list);
						// Entry Values
						psensor_Index = getResources().getStringArray(R.array.psensor_feature_off_index);
					}
					else
					{
						// Entry
						psensor_list = getResources().getStringArray(R.array.psensor_feature_list);
						// Entry Values
						psensor_Index = getResources().getStringArray(R.array.psensor_feature_index);
					}
					PSensorSettingList.setEntries(psensor_list);
					PSensorSettingList.setEntryValues(psensor_Index);
					// Dialog Title
					title = getString(R.string.proximity_sensor);
					PSensorSettingList.setDialogTitle(title);
					// Add
					preferenceScreen.addPreference(PSensorSettingList);
				}
			}
			{
				// Voice Setting
				nextPreferenceScreen = manager.createPreferenceScreen(this);
				nextPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
				nextPreferenceScreen.setTitle(this.getString(R.string.ETCETERA_SETTING_SPEAKER));
				nextPreferenceScreen.setSummary(this.getString(R.string.adjust_selections));
				{
					// Start Guide
					StartGuideCheckBox = new BBCheckBoxPreference(this);
					StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
					StartGuideCheckBox.setKey("STARTVOICE");
					// Title
					String title = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
					StartGuideCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(StartGuideCheckBox);
				}
				{
					// Normal Record Start
					NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
					NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
					NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
					// Title
					String title = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
					NormalRecordStartCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(NormalRecordStartCheckBox);
				}
				{
					// Event Record Start
					EventRecordStartCheckBox = new BBCheckBoxPreference(this);
					EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
					EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
					// Title
					String title = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
					EventRecordStartCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(EventRecordStartCheckBox);
				}
				{
					// Recording Mode Changed
					RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
					RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
					RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
					// Title
					String title = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
					RecordModeChangeCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(RecordModeChangeCheckBox);
				}
				// The settings-changed voice item exists only with ENABLE_SECOND_RENEWAL_FUNCTION.
				// Otherwise SettingsChangedCheckBox stays null.
				if (ENABLE_SECOND_RENEWAL_FUNCTION)
				{
					{
						// Settings Changed
						SettingsChangedCheckBox = new BBCheckBoxPreference(this);
						SettingsChangedCheckBox.setLayoutResource(R.layout.custom_preference);
						SettingsChangedCheckBox.setKey("CHANGECONFIGVOICE");
						// Title
						String title = getString(R.string.settings_have_been_changed);
						SettingsChangedCheckBox.setTitle(title);
						// Add
						nextPreferenceScreen.addPreference(SettingsChangedCheckBox);
					}
				}
				{
					// Finish Guide
					FinishGuideCheckBox = new BBCheckBoxPreference(this);
					FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
					FinishGuideCheckBox.setKey("ENDVOICE");
					// Title
					String title = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
					FinishGuideCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(FinishGuideCheckBox);
				}
				// The speed alert voice item follows the same flag as the speed alert dialog
				// further down.
				if (ENABLE_SPEED_ALERT_FEATURE)
				{
					// Speed Alert Voice
					SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
					SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
					SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
					// Title
					String title = getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE);
					SpeedAlertVoiceCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(SpeedAlertVoiceCheckBox);
				}
				// The acceleration, harsh braking and sharp turn beep items exist only with
				// ENABLE_SECOND_RENEWAL_FUNCTION. Otherwise their fields stay null.
				if (ENABLE_SECOND_RENEWAL_FUNCTION)
				{
					{
						// Acceleration Alert Beep
						AccelerationAlertAlertCheckBox = new BBCheckBoxPreference(this);
						AccelerationAlertAlertCheckBox.setLayoutResource(R.layout.custom_preference);
						AccelerationAlertAlertCheckBox.setKey("HARSHBRAKINGVOICE");
						// Title
						String title = getString(R.string.acceleration_alert_beep);
						AccelerationAlertAlertCheckBox.setTitle(title);
						// Add
						nextPreferenceScreen.addPreference(AccelerationAlertAlertCheckBox);
					}
					{
						// Harsh Braking Alert Beep
						HarshBrakingAlertCheckBox = new BBCheckBoxPreference(this);
						HarshBrakingAlertCheckBox.setLayoutResource(R.layout.custom_preference);
						HarshBrakingAlertCheckBox.setKey("HARSHBRAKINGVOICE");
						// Title
						String title = getString(R.string.harsh_braking_alert_beep);
						HarshBrakingAlertCheckBox.setTitle(title);
						// Add
						nextPreferenceScreen.addPreference(HarshBrakingAlertCheckBox);
					}
					{
						// Sharp Turn Alert Beep
						SharpTurnAlertCheckBox = new BBCheckBoxPreference(this);
						SharpTurnAlertCheckBox.setLayoutResource(R.layout.custom_preference);
						SharpTurnAlertCheckBox.setKey("SHARPTURNVOICE");
						// Title
						String title = getString(R.string.sharp_turn_alert_beep);
						SharpTurnAlertCheckBox.setTitle(title);
						// Add
						nextPreferenceScreen.addPreference(SharpTurnAlertCheckBox);
					}
				}
				// The parking impact voice item appears only with ENABLE_PARKING_VOICE_EVENT,
				// which is true as declared.
				if (ENABLE_PARKING_VOICE_EVENT)
				{
					// Parking Voice Event
					ParkingEventVoiceCheckBox = new BBCheckBoxPreference(this);
					ParkingEventVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
					ParkingEventVoiceCheckBox.setKey("PARKINGEVENTVOICE");
					// Title
					String title = getString(R.string.impact_detected_in_parking_mode);
					ParkingEventVoiceCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(ParkingEventVoiceCheckBox);
				}
				// The cloud voice item appears only with ENABLE_CLOUD_VOICE_ALARM_FEATURE, which
				// is true as declared.
				if (ENABLE_CLOUD_VOICE_ALARM_FEATURE)
				{
					// Cloud Voice Guide
					CloudVoiceCheckBox = new BBCheckBoxPreference(this);
					CloudVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
					CloudVoiceCheckBox.setKey("CLOUDVOICE");
					// Title
					String title = getString(R.string.ETCETERA_SETTING_CONF_CLOUDVOICE);
					CloudVoiceCheckBox.setTitle(title);
					// Add
					nextPreferenceScreen.addPreference(CloudVoiceCheckBox);
				}
				preferenceScreen.addPreference(nextPreferenceScreen);
			}
			{
				// Volume
				VolumeSeekBar = new SeekBarPreference(this, 0, 5, 0, quieter_str, louder_str);
				VolumeSeekBar.setLayoutResource(R.layout.custom_preference);
				VolumeSeekBar.setKey("VOLUME");
				// Title
				String title = getString(R.string.ETCETERA_SETTING_VOLUME);
				VolumeSeekBar.setTitle(title);
				String summary = getString(R.string.ETCETERA_SETTING_VOLUME);
				VolumeSeekBar.setSummary(summary);
				title = getString(R.string.ETCETERA_SETTING_VOLUME);
				VolumeSeekBar.setDialogTitle(title);
				VolumeSeekBar.setPersistent(true);
				// Add
				preferenceScreen.addPreference(VolumeSeekBar);
			}
			{
				// Scheduled Reboot
				mScheduleRebootCheckBox = new BBCheckBoxPreference(this);
				mScheduleRebootCheckBox.setLayoutResource(R.layout.custom_preference);
				mScheduleRebootCheckBox.setKey("ScheduledReboot");
				// Title
				String title = getString(R.string.scheduled_reboot);
				mScheduleRebootCheckBox.setTitle(title);
				// On Click
				OnPreferenceClickListener listener = new OnPreferenceClickListener()
				{
					@Override
					public boolean onPreferenceClick(Preference preference) 
					{
						// This keeps the reboot time list's enabled state in step with the
						// checkbox on each click. The list is created after the checkbox, but the
						// listener only runs on a click, when the field is already set. Its
						// enabled state before the first click is not set in this method.
						if (mScheduleRebootCheckBox.isChecked())
							mScheduleRebootTimeList.setEnabled(true);
						else
							mScheduleRebootTimeList.setEnabled(false);
						
						return true;
					}
				};
				mScheduleRebootCheckBox.setOnPreferenceClickListener(listener);
				// Add
				preferenceScreen.addPreference(mScheduleRebootCheckBox);
			}
			{
				// Scheduled Reboot Time List
				mScheduleRebootTimeList = new CustomListPreference(this);
				mScheduleRebootTimeList.setLayoutResource(R.layout.custom_preference_sub);
				mScheduleRebootTimeList.setKey("ScheduledRebootTime");
				// Title
				String title = getString(R.string.set_time);
				mScheduleRebootTimeList.setTitle(title);
				mScheduleRebootTimeList.setSummary(title);
				// Entries
				String[] rebootTimeList = getResources().getStringArray(R.array.rebook_time_list);
				mScheduleRebootTimeList.setEntries(rebootTimeList);
				// Entry Values
				String[] rebootTimeIndex = getResources().getStringArray(R.array.rebook_time_value);
				mScheduleRebootTimeList.setEntryValues(rebootTimeIndex);
				// Dialog Title
				title = getString(R.string.set_time);
				mScheduleRebootTimeList.setDialogTitle(title);
				
				// Add
				preferenceScreen.addPreference(mScheduleRebootTimeList);
			}
			// The speed alert dialog and its voice item share ENABLE_SPEED_ALERT_FEATURE, which is
			// true as declared.
			if (ENABLE_SPEED_ALERT_FEATURE)
			{
				SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
				SpeedAlertDialog.setLayoutResource(R.layout.custom_preference);
				SpeedAlertDialog.setKey("SENS_SPEEDALERT");
				// Title
				String title = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
				SpeedAlertDialog.setTitle(title);
				SpeedAlertDialog.setSummary(title);
				SpeedAlertDialog.setDialogTitle(title);
				SpeedAlertDialog.setPersistent(true);
				
				// Add
				preferenceScreen.addPreference(SpeedAlertDialog);
			}
			// The acceleration, harsh braking and sharp turn checkboxes are gated separately by
			// the same flag, so they appear or vanish together. Each keeps its own key.
			if (ENABLE_HARD_ACCELERATION_SETTINE)
			{
				// Acceleration
				mHardAccererationCheckBox = new BBCheckBoxPreference(this, true);
				mHardAccererationCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
				mHardAccererationCheckBox.setKey("HardAcceleration");
				String title = getString(R.string.acceleration);
				mHardAccererationCheckBox.setTitle(title);
				title = getString(R.string.s_hard_acceleration_set_msg);
				mHardAccererationCheckBox.setSummary(title);
				// Add
				preferenceScreen.addPreference(mHardAccererationCheckBox);
			}
			if (ENABLE_HARD_ACCELERATION_SETTINE)
			{
				// Harsh Braking
				mHardBrakingCheckBox = new BBCheckBoxPreference(this, true);
				mHardBrakingCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
				mHardBrakingCheckBox.setKey("HardBraking");
				String title = getString(R.string.harsh_braking);
				mHardBrakingCheckBox.setTitle(title);
				title = getString(R.string.s_hard_braking_set_msg);
				mHardBrakingCheckBox.setSummary(title);
				// Add
				preferenceScreen.addPreference(mHardBrakingCheckBox);
			}
			if (ENABLE_HARD_ACCELERATION_SETTINE)
			{
				// Sharp Turn
				mHardCorneringCheckBox = new BBCheckBoxPreference(this, true);
				mHardCorneringCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
				mHardCorneringCheckBox.setKey("HardCornering");
				String title = getString(R.string.sharp_turn);
				mHardCorneringCheckBox.setTitle(title);
				title = getString(R.string.s_hard_cornering_set_msg);
				mHardCorneringCheckBox.setSummary(title);
				// Add
				preferenceScreen.addPreference(mHardCorneringCheckBox);
			}
			{
				// User info registration appears only with ENABLE_USER_INFO_FEATURE, which is true
				// as declared.
				if (ENABLE_USER_INFO_FEATURE)
				{
					mUserInfoDialog = new UserInfoDialog(this, "");
					mUserInfoDialog.setLayoutResource(R.layout.custom_preference);
					mUserInfoDialog.setKey("USER_INFO_TEXT");
					// Title
					String title = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
					mUserInfoDialog.setTitle(title);
					// Summary
					title = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
					mUserInfoDialog.setSummary(title);
					// Dialog Title
					title = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
					mUserInfoDialog.setDialogTitle(title);
					mUserInfoDialog.setPersistent(true);
					mUserInfoDialog.setEnableSmallLetter(true);
					// Add
					preferenceScreen.addPreference(mUserInfoDialog);
				}
			}
			// Add
			root.addPreference(preferenceScreen);
		
			// WI-FI Setting
			preferenceScreen = manager.createPreferenceScreen(this);
			preferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
			preferenceScreen.setTitle(this.getString(R.string.wifi));
			preferenceScreen.setSummary(this.getString(R.string.AUTH_SETTING_DESCRIPTION));
			preferenceScreen.setIcon(R.drawable.img_setting_wifiud);
			{
				// WI-Fi Login
				mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
				mAPAuthConfiguration.setAuthMode(1);
				mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
				// The Wi-Fi login accepts SSIDs of length 5 to 32 and passwords of length 8 to 32.
				// The cloud login below uses 0 to 32 for both.
				mAPAuthConfiguration.setWifiSSIDLimit(5, 32);
				mAPAuthConfiguration.setWifiPasswordLimit(8, 32, true);
				mAPAuthConfiguration.setWifiSSIDMultiLanguage(true);
				// Title
				String title = getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
				mAPAuthConfiguration.setTitle(title);
				mAPAuthConfiguration.setDialogTitle(title, true);
				String summary = getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
				mAPAuthConfiguration.setSummary(summary);
				// Add
				preferenceScreen.addPreference(mAPAuthConfiguration);
			}
			// Band selection appears only with ENABLE_WIFI_BAND_SELECT. Its labels and values pair
			// by position.
			if (ENABLE_WIFI_BAND_SELECT)
			{
				// Wifi Band
				WifiBandSelectList = new CustomListPreference(this);
				WifiBandSelectList.setLayoutResource(R.layout.custom_preference);
				WifiBandSelectList.setKey("WiFiBand");
				// Title
				String title = getString(R.string.wifi_band);
				WifiBandSelectList.setTitle(title);
				WifiBandSelectList.setSummary(title);
				// Entries
				String[] wifi_channel_list = getResources().getStringArray(R.array.wifi_band_select);
				// Entry Values
				String[] wifi_channel_Index = getResources().getStringArray(R.array.wifi_band_select_value);
				WifiBandSelectList.setEntries(wifi_channel_list);
				WifiBandSelectList.setEntryValues(wifi_channel_Index);
				// Dialog Title
				title = getString(R.string.wifi_band);
				WifiBandSelectList.setDialogTitle(title);
				// Add
				preferenceScreen.addPreference(WifiBandSelectList);
			}
			{
				// On Start
				OnStartCheckBox = new BBCheckBoxPreference(this);
				OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
				OnStartCheckBox.setKey("onstart");
				// Title
				String title = getString(R.string.WIFI_SETTING_CONF_ONSTART);
				OnStartCheckBox.setTitle(title);
				String summary = getString(R.string.WIFI_SETTING_CONF_ONSTART_SUMMARY);
				OnStartCheckBox.setSummary(summary);
				// Add
				preferenceScreen.addPreference(OnStartCheckBox);
			}
			{
				// Wifi Sleep Mode
				OnWifiSleepModeCheckBox = new BBCheckBoxPreference(this);
				OnWifiSleepModeCheckBox.setLayoutResource(R.layout.custom_preference);
				OnWifiSleepModeCheckBox.setKey("WifiSleepMode");
				// Title
				String title = getString(R.string.WIFI_SETTING_CONF_SLEEPMODE);
				OnWifiSleepModeCheckBox.setTitle(title);
				String summary = getString(R.string.WIFI_SETTING_CONF_SLEEPMODE_SUMMARY);
				OnWifiSleepModeCheckBox.setSummary(summary);
				// Add
				preferenceScreen.addPreference(OnWifiSleepModeCheckBox);
			}
			// Add
			root.addPreference(preferenceScreen);
		
			// Cloud
			preferenceScreen = manager.createPreferenceScreen(this);
			preferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
			preferenceScreen.setTitle(this.getString(R.string.cloud));
			// When status is true (renewal off), the Cloud screen uses the classic description and
			// gets the alarm sub-screen. When renewal is on, it holds only the service toggle and
			// the login.
			boolean status = !ENABLE_SECOND_RENEWAL_FUNCTION;
			preferenceScreen.setSummary(status ? this.getString(R.string.CLOUD_SETTING_DESCRIPTION) : this.getString(R.string.cloud_on_off_network_settings));
			preferenceScreen.setIcon(R.drawable.img_setting_cloud);
			{
				// Cloud Service
				OnCloudServiceCheckBox = new BBCheckBoxPreference(this);
				OnCloudServiceCheckBox.setLayoutResource(R.layout.custom_preference);
				OnCloudServiceCheckBox.setKey("CloudService");
				// Title
				String title = getString(R.string.CLOUD_SETTING_CONF_USE_SERVICE);
				OnCloudServiceCheckBox.setTitle(title);
				// Add
				preferenceScreen.addPreference(OnCloudServiceCheckBox);
			}
			{
				// Cloud Login
				mCloudAPAuthConfiguration = new CloudAPAuthConfigurationPreference(this, null, mCommuManager);
				mCloudAPAuthConfiguration.setLayoutResource(R.layout.custom_preference_screen);
				mCloudAPAuthConfiguration.setAuthMode(2);
				// Title
				String title = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_TITLE_LOGIN);
				mCloudAPAuthConfiguration.setTitle(title);
				mCloudAPAuthConfiguration.setDialogTitle(title, true);
				String summary = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_DESC_LOGIN);
				mCloudAPAuthConfiguration.setSummary(summary);
				// Both mFWConfVersionName and mFWVersionName must parse as floats. A null or
				// non-numeric string throws here, after the earlier screens have already been
				// added.
				mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));
				mCloudAPAuthConfiguration.setFirmwareVersion(Float.parseFloat(mFWVersionName));
				mCloudAPAuthConfiguration.setModelName(mFWModelName);
				mCloudAPAuthConfiguration.setCloudSSIDLimit(0, 32);
				mCloudAPAuthConfiguration.setCloudPasswordLimit(0, 32);
				mCloudAPAuthConfiguration.setCloudSSIDMultiLanguage(true);
				// Add
				preferenceScreen.addPreference(mCloudAPAuthConfiguration);
			}
			if (status)
			{
				nextPreferenceScreen = manager.createPreferenceScreen(this);
				nextPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
	            nextPreferenceScreen.setTitle(this.getString(R.string.CLOUD_SETTING_ALARM));
	            nextPreferenceScreen.setSummary(this.getString(R.string.CLOUD_SETTING_ALARM_INFO));
	            {
	            	// ManualAlarm
	            	AlarmManualCheckBox = new BBCheckBoxPreference(this);
	            	AlarmManualCheckBox.setLayoutResource(R.layout.custom_preference);
	            	AlarmManualCheckBox.setKey("AlarmManual");
	            	// Title
		            String title = getString(R.string.CLOUD_SETTING_ALARM_MANUAL);
		            AlarmManualCheckBox.setTitle(title);
	            	// Add
		            nextPreferenceScreen.addPreference(AlarmManualCheckBox);
	            }
	            {
	            	// Parking Mode
	            	AlarmParkingCheckBox = new BBCheckBoxPreference(this);
	            	AlarmParkingCheckBox.setLayoutResource(R.layout.custom_preference);
	            	AlarmParkingCheckBox.setKey("AlarmParking");
	            	// Title
		            String title = getString(R.string.SENSITIVITY_SETTING_MOD);
		            AlarmParkingCheckBox.setTitle(title);
	            	// Add
		            nextPreferenceScreen.addPreference(AlarmParkingCheckBox);
	            }
	            {
	            	// Parking Event
	            	AlarmParkEventCheckBox = new BBCheckBoxPreference(this);
	            	AlarmParkEventCheckBox.setLayoutResource(R.layout.custom_preference);
	            	AlarmParkEventCheckBox.setKey("AlarmParkEvent");
	            	// Title
		            String title = getString(R.string.CLOUD_SETTING_ALARM_PARKEVENT);
		            AlarmParkEventCheckBox.setTitle(title);
	            	// Add
		            nextPreferenceScreen.addPreference(AlarmParkEventCheckBox);
	            }
	            {
	            	// Event Occur
	            	AlarmEventCheckBox = new BBCheckBoxPreference(this);
	            	AlarmEventCheckBox.setLayoutResource(R.layout.custom_preference);
	            	AlarmEventCheckBox.setKey("AlarmEvent");
	            	// Title
		            String title = getString(R.string.CLOUD_SETTING_ALARM_EVENT);
		            AlarmEventCheckBox.setTitle(title);
	            	// Add
		            nextPreferenceScreen.addPreference(AlarmEventCheckBox);
	            }
	            {
	            	// Speed
	            	AlarmSpeedCheckBox = new BBCheckBoxPreference(this);
	            	AlarmSpeedCheckBox.setLayoutResource(R.layout.custom_preference);
	            	AlarmSpeedCheckBox.setKey("AlarmSpeed");
				    // Title
				    String title = getString(R.string.CLOUD_SETTING_ALARM_SPEED);
				    AlarmSpeedCheckBox.setTitle(title);
		        	// Add
				    nextPreferenceScreen.addPreference(AlarmSpeedCheckBox);
	            }
	            {
	            	// Enter Exit Parking Mode
	            	AlarmParkInOutCheckBox = new BBCheckBoxPreference(this);
	            	AlarmParkInOutCheckBox.setLayoutResource(R.layout.custom_preference);
	            	AlarmParkInOutCheckBox.setKey("AlarmParkInOut");
	            	// Title
		            String title = getString(R.string.enter_exit_parking_mode);
		            AlarmParkInOutCheckBox.setTitle(title);
	            	// Add
		            nextPreferenceScreen.addPreference(AlarmParkInOutCheckBox);
	            }
	            // The high temperature alarm is added only with ENABLE_HIGH_TEMPERATURE_ALARM, and
	            // only inside the alarm sub-screen.
	            if (ENABLE_HIGH_TEMPERATURE_ALARM)
	            {
	            	AlarmHighTemperatrueCheckBox = new BBCheckBoxPreference(this);
	            	AlarmHighTemperatrueCheckBox.setLayoutResource(R.layout.custom_preference);
	            	AlarmHighTemperatrueCheckBox.setKey("AlarmHighTemperature");
				    // Title
				    String title = getString(R.string.high_temperature_warning);
				    AlarmHighTemperatrueCheckBox.setTitle(title);
		        	// Add
				    nextPreferenceScreen.addPreference(AlarmHighTemperatrueCheckBox);
	            }
	            // Add
	            preferenceScreen.addPreference(nextPreferenceScreen);
			}
            // Add
			root.addPreference(preferenceScreen);
			
			// Language is a top-level list added directly to root after Cloud, with the
			// main-screen layout and its own icon. ENABLE_LANGUAGE is false as declared.
			if (ENABLE_LANGUAGE)
			{
				// Language Dialog	
				LanguageList = new CustomListPreference(this, false, false);
				LanguageList.setLayoutResource(R.layout.custom_preference_screen_main);
				// Title
				String title = getString(R.string.fw_language);
				LanguageList.setTitle(title);
				String summary = getString(R.string.wifi_auto_sync_summary);
				LanguageList.setSummary(summary);
				LanguageList.setIcon(R.drawable.img_setting_language);
				LanguageList.setTextColor(Color.WHITE, 0xff2ea8e5);
				String[] languageList;
				String[] languageIndex;
				// ENABLE_LANGUAGE_ADDED chooses between the newer and older 750S language array
				// pairs. Each pair must stay equal in length.
				if (ENABLE_LANGUAGE_ADDED)
				{
					languageList = getResources().getStringArray(R.array.language_list_750S);
					languageIndex = getResources().getStringArray(R.array.language_index_750S);
				}
				else
				{
					languageList = getResources().getStringArray(R.array.language_list_old_750S);
					languageIndex = getResources().getStringArray(R.array.language_index_old_750S);
				}
				LanguageList.setEntries(languageList);
				LanguageList.setEntryValues(languageIndex);
				title = getString(R.string.fw_language);
				LanguageList.setDialogTitle(title);
				// Add
				root.addPreference(LanguageList);
			}
		}
		return root;
	}
}
