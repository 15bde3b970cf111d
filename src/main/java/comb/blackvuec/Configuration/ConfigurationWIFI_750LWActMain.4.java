/*
 * Builds, in code rather than from a layout resource, the Android preference tree for editing
 * settings of a device model the code labels 750LW. createFWPreferenceHierarchy makes a root
 * screen from the activity's PreferenceManager. Only when mConfMode is 6 does it add the basic,
 * sensitivity, access-point login, miscellaneous and LCD safety sub-screens, plus an optional
 * language list. Each created preference is stored in a field so the activity can reach it after
 * the build. Static and instance flags read during the build decide which optional items appear
 * and which numbers the sliders get, so those flags must hold their final values before the method
 * runs; flipping them afterwards changes nothing until the tree is built again.
 */
package comb.blackvuec.Configuration;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

/**
 * Preference activity that owns the generated tree. The interfaces it implements let the same
 * object serve as view-click, dialog-button and shared-preference-change listener and receive
 * CommuDataExternalChangeListener callbacks. GlobalDefine is implemented as an interface, so its
 * constants can be used here unqualified.
 */
public class ConfigurationWIFI_750LWActMain extends AppCompatPreferenceActivity implements
										View.OnClickListener,
										DialogInterface.OnClickListener,
										SharedPreferences.OnSharedPreferenceChangeListener,
										CommuDataExternalChangeListener,
										GlobalDefine
{
	/**
	 * Feature switches read while the tree is built. Being static, they are shared by every
	 * instance of this activity. They all start false, so unless something sets them first the
	 * speed alert, user info, rear mirror, rear brightness, battery save and language items are
	 * left out, and the safety time list uses its default entry array.
	 */
	public static boolean ENABLE_SPEED_ALERT_FEATURE 			= false;
	public static boolean ENABLE_USER_INFO_FEATURE 				= false;
	public static boolean ENABLE_REAR_MIRROR 					= false;
	public static boolean ENABLE_safety_time_1_052 				= false;
	public static boolean ENABLE_REAR_CAMERA_BRIGHTNESS 		= false;
	public static boolean ENABLE_BATTERY_SAVE_MODE 				= false;
	public static boolean ENABLE_LANGUAGE 						= false;
	/**
	 * Chooses what the builder produces. Only the value 6 adds any settings. Any other value,
	 * including the int default 0, yields a root screen carrying just its title.
	 */
	private int mConfMode;
	/**
	 * Label strings handed to SeekBarPreference next to its numbers: insensitive/sensitive go to
	 * the G-sensor and motion sliders, normal/bright to the brightness sliders, quieter/louder to
	 * volume. They start null and are passed as they stand at build time, so any text they should
	 * carry has to be assigned before createFWPreferenceHierarchy is called.
	 */
	private String insensitive_str 									= null;
	private String sensitive_str 									= null;
	private String bright_str 										= null;
	private String normal_str 										= null;
	private String quieter_str 										= null;
	private String louder_str 										= null;
	/**
	 * Per-instance flags, false by default. When the first is true, the video quality list is not
	 * built. When the second is true, the six G-sensor sliders receive 5 instead of 10 as their
	 * second numeric argument.
	 */
	private boolean ENABLE_550GW_TEMPORARY 							= false;
	private boolean ENABLE_750LW_1_050_TEMPORARY 					= false;
	
	// Basic Setting Items
	private CustomListPreference	TimeZoneList				= null;
	/**
	 * Each preference field below is assigned while the tree is built. It stays null if mConfMode
	 * is not 6, or if a flag skips its item, so code that reads these fields afterwards must allow
	 * for null.
	 */
	private CustomListPreference	ImageSettingList			= null;
	/**
	 * Left null when ENABLE_550GW_TEMPORARY is true, because the quality list is then never
	 * constructed.
	 */
	private CustomListPreference	VideoQualityList			= null;
	private SeekBarPreference		BrightnessSeekBar			= null;
	/**
	 * Built only when ENABLE_REAR_CAMERA_BRIGHTNESS is true; otherwise it remains null.
	 */
	private SeekBarPreference		BrightnessRearSeekBar		= null;
	/**
	 * Declared as CheckBoxPreference but assigned a BBCheckBoxPreference, so that class has to be
	 * a CheckBoxPreference subtype for the assignment to compile. The same holds for every
	 * checkbox field here.
	 */
	private CheckBoxPreference		NormalRecordCheckBox		= null;
	private CheckBoxPreference		VoiceRecordCheckBox			= null;
	private CheckBoxPreference		DateDisplayCheckBox			= null;
	private CustomListPreference	SpeedUnitList				= null;
	private CustomListPreference	NormalRecordTimeList		= null;
	private CheckBoxPreference		AutoParkingCheckBox			= null;
	
	// Sensitivity Items
	private SeekBarPreference		NormalGSensorTopBottomSeekBar	= null;
	/**
	 * The normal-mode sliders persist under NORMALSENSOR1 to NORMALSENSOR3 and the parking-mode
	 * sliders under PARKINGSENSOR1 to PARKINGSENSOR3. The field names and keys pair up by axis: 1
	 * is top-bottom, 2 is left-right, 3 is front-back.
	 */
	private SeekBarPreference		NormalGSensorLeftRightSeekBar	= null;
	private SeekBarPreference		NormalGSensorFrontBackSeekBar	= null;
	private SeekBarPreference		ParkingGSensorTopBottomSeekBar	= null;
	private SeekBarPreference		ParkingGSensorLeftRightSeekBar	= null;
	private SeekBarPreference		ParkingGSensorFrontBackSeekBar	= null;
	private SeekBarPreference		MotionDetectionSeekBar		= null;
	/**
	 * Null unless ENABLE_SPEED_ALERT_FEATURE was true during the build.
	 */
	private SpeedAlertPreference	SpeedAlertDialog			= null;
	
	// Etcetera Setting Items
	private CheckBoxPreference		LEDRecordStateCheckBox		= null;
	private CheckBoxPreference		SpeakerOutCheckBox			= null;
	private SeekBarPreference		VolumeSeekBar				= null;
	/**
	 * These two LED colour checkboxes are created without setKey. Unlike the other items, this
	 * method therefore ties neither of them to a shared-preference key.
	 */
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
	
	/**
	 * Access-point login entry. It is built with auth mode 1 and a null second constructor
	 * argument, and sits alone on its own sub-screen.
	 */
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	/**
	 * Null unless ENABLE_USER_INFO_FEATURE was true during the build.
	 */
	private UserInfoDialog 				mUserInfoDialog		= null;
	
	// LCD Safety Setting Items         
	private ListPreference			ScreenBrightnessList		= null;
	private ListPreference			ScreenOnTimeList			= null;
	/**
	 * Null unless ENABLE_REAR_MIRROR was true during the build.
	 */
	private ListPreference			RearMirrorList				= null;
	/**
	 * Null unless ENABLE_BATTERY_SAVE_MODE was true during the build.
	 */
	private ListPreference			BatterySaveModeList			= null;
	private ListPreference			VoltageList					= null;
	private ListPreference			SafetyTimeList				= null;
	private ListPreference			FormatPeriodList			= null;
	/**
	 * Null unless ENABLE_LANGUAGE was true during the build.
	 */
	private CustomListPreference	LanguageList				= null;
	
	/**
	 * Returns a freshly built root PreferenceScreen and overwrites every preference field it
	 * constructs, so calling it twice replaces the earlier objects. Screens are filled
	 * depth-first: children are added to a nested screen before that screen is added to its
	 * parent. Parents are added in the order basic, sensitivity, login, miscellaneous, LCD safety,
	 * language, which is the order they are listed. The warning suppression covers the deprecated
	 * android.preference API used throughout.
	 */
	@SuppressWarnings("deprecation")
	public PreferenceScreen createFWPreferenceHierarchy() {
		// This is Root
		PreferenceManager manager = getPreferenceManager();
		// All screens, including nested ones, come from the same manager and context, so every
		// keyed preference persists through that manager's shared preferences.
		PreferenceScreen root = manager.createPreferenceScreen(this);
		PTA_Application.getApplicationFullModelName("750LW");
		root.setTitle(getString(R.string.firmware));

		// Single gate for the whole content. Any mode other than 6 skips straight to the return
		// with an empty root.
		if( mConfMode == 6 )
		{
			//------------------------------------
			// Create Base Setting Preference
			PreferenceScreen rootBaseSetting = manager.createPreferenceScreen(this);
			// The top-level groups get a title, a summary and an icon. The nested screens inside
			// them instead use the custom_preference_screen layout and no icon.
			rootBaseSetting.setTitle(getString(R.string.BASIC_SETTING));
			rootBaseSetting.setSummary(getString(R.string.BASIC_SETTING_DESCRIPTION));
			rootBaseSetting.setIcon(R.drawable.img_setting_basic);
			{
				// - Time Zone
				TimeZoneList = new CustomListPreference(this);
				// The key is the shared-preference name under which the chosen value is stored;
				// the same pattern applies to every keyed item below.
				TimeZoneList.setKey("TimeZone");
				String conf_timezone = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
				TimeZoneList.setTitle(conf_timezone);
				TimeZoneList.setSummary(conf_timezone);
				// ListPreference maps the entry the user picks to the value at the same index.
				// This is why timezone_list and timezone_index have to stay the same length and in
				// the same order; that rule holds for every entries/values pair in this method.
				String[] entries = this.getResources().getStringArray(R.array.timezone_list);
				TimeZoneList.setEntries(entries);
				String[] values = this.getResources().getStringArray(R.array.timezone_index);
				TimeZoneList.setEntryValues(values);
				TimeZoneList.setDialogTitle(conf_timezone);
				rootBaseSetting.addPreference(TimeZoneList);
				
				//------------------------------------
				// - Image Setting  : Nested Preference
				PreferenceScreen rootImageSetting = manager.createPreferenceScreen(this);
				// A PreferenceScreen nested inside another opens as its own page when tapped. Here
				// it groups resolution, quality and brightness beneath the time zone row.
				rootImageSetting.setLayoutResource(R.layout.custom_preference_screen);
				rootImageSetting.setTitle(getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING));
				rootImageSetting.setSummary(getString(R.string.resolution_quality_brightness));
				{
					// Video Resolution
					ImageSettingList = new CustomListPreference(this);
					ImageSettingList.setLayoutResource(R.layout.custom_preference);
					ImageSettingList.setKey("ImageSetting");
					String conf_imagesetting = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
					ImageSettingList.setTitle(conf_imagesetting);
					ImageSettingList.setSummary(conf_imagesetting);
					// The resolution arrays are the 750LW-specific pair, so entries and values
					// must stay aligned within that pair.
					String[] entries_list = this.getResources().getStringArray(R.array.video_resolution_750LW_list);
					ImageSettingList.setEntries(entries_list);
					String[] entries_index = this.getResources().getStringArray(R.array.video_resolution_750LW_index);
					ImageSettingList.setEntryValues(entries_index);
					ImageSettingList.setDialogTitle(conf_imagesetting);
					rootImageSetting.addPreference(ImageSettingList);
					
					// Video Profile Quality
					if( !ENABLE_550GW_TEMPORARY )
					{
						// Created only when ENABLE_550GW_TEMPORARY is false. When it is skipped,
						// the image page holds just resolution and brightness.
						VideoQualityList = new CustomListPreference(this);
						VideoQualityList.setLayoutResource(R.layout.custom_preference);
						VideoQualityList.setKey("VideoQuality");
						String videoprofilequality = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
						VideoQualityList.setTitle(videoprofilequality);
						VideoQualityList.setSummary(videoprofilequality);						
						String[] videoprofilequality_list = this.getResources().getStringArray(R.array.videoprofilequality_list);
						VideoQualityList.setEntries(videoprofilequality_list);
						String[] videoprofilequality_index = this.getResources().getStringArray(R.array.videoprofilequality_index);
						VideoQualityList.setEntryValues(videoprofilequality_index);
						VideoQualityList.setDialogTitle(videoprofilequality);
						rootImageSetting.addPreference(VideoQualityList);
					}
								
					// Brightness
					BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
					BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
					BrightnessSeekBar.setKey("Brightness");
					String Brightness = getString(R.string.BASIC_SETTING_CONF_FRONT_BRIGHTNESS);
					BrightnessSeekBar.setTitle(Brightness);
					BrightnessSeekBar.setSummary(Brightness);
					BrightnessSeekBar.setDialogTitle(Brightness);
					// Explicitly persistent, so the slider's value is written under its Brightness
					// key.
					BrightnessSeekBar.setPersistent(true);
					rootImageSetting.addPreference(BrightnessSeekBar);
					
					if( ENABLE_REAR_CAMERA_BRIGHTNESS == true )
					{
						// Rear Brightness
						BrightnessRearSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
						BrightnessRearSeekBar.setLayoutResource(R.layout.custom_preference);
						BrightnessRearSeekBar.setKey("RearBrightness");
						String BrightnessRear = getString(R.string.BASIC_SETTING_CONF_REAR_BRIGHTNESS);
						BrightnessRearSeekBar.setTitle(BrightnessRear);
						BrightnessRearSeekBar.setSummary(BrightnessRear);
						BrightnessRearSeekBar.setDialogTitle(BrightnessRear);
						BrightnessRearSeekBar.setPersistent(true);
						rootImageSetting.addPreference(BrightnessRearSeekBar);
					}										
					// The image page is attached only after its children are added. Adding it
					// here, after TimeZoneList, places it second on the basic page.
					rootBaseSetting.addPreference(rootImageSetting);
				}
				//------------------------------------
				
				//------------------------------------------------------------
				// - Recording Setting: Nested Preference
				PreferenceScreen rootRecordingSetting = manager.createPreferenceScreen(this);
				rootRecordingSetting.setLayoutResource(R.layout.custom_preference_screen);
				String BASIC_SETTING_TITLE_RECORDINGSETTING = getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
				rootRecordingSetting.setTitle(BASIC_SETTING_TITLE_RECORDINGSETTING);
				rootRecordingSetting.setSummary(getString(R.string.adjust_options));
				{
					// - Normal Recording
					NormalRecordCheckBox = new BBCheckBoxPreference(this);
					// Each recording checkbox uses the custom row layout and the same string for
					// title and summary.
					NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					NormalRecordCheckBox.setKey("NormalRecord");
					String Record = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
					NormalRecordCheckBox.setTitle(Record);
					NormalRecordCheckBox.setSummary(Record);
					rootRecordingSetting.addPreference(NormalRecordCheckBox);
					
					// - Voice Record
					VoiceRecordCheckBox = new BBCheckBoxPreference(this);
					VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					VoiceRecordCheckBox.setKey("VoiceRecord");
					String VoiceRecord = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
					VoiceRecordCheckBox.setTitle(VoiceRecord);
					VoiceRecordCheckBox.setSummary(VoiceRecord);
					rootRecordingSetting.addPreference(VoiceRecordCheckBox);
					
					// - Show Date
					DateDisplayCheckBox = new BBCheckBoxPreference(this);
					DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
					DateDisplayCheckBox.setKey("DateDisplay");
					String DateDisplay = getString(R.string.BASIC_SETTING_CONF_DATETIME);
					DateDisplayCheckBox.setTitle(DateDisplay);
					DateDisplayCheckBox.setSummary(DateDisplay);
					rootRecordingSetting.addPreference(DateDisplayCheckBox);
					
					// - Speed Unit
					SpeedUnitList = new CustomListPreference(this);
					SpeedUnitList.setLayoutResource(R.layout.custom_preference);
					SpeedUnitList.setKey("SpeedUnit");
					String SpeedUnit = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
					SpeedUnitList.setTitle(SpeedUnit );
					SpeedUnitList.setSummary(SpeedUnit);
					// entries_list and entries_index are declared here and reused for the
					// record-time arrays further down, so each reuse must reassign both before
					// passing them on.
					String[] entries_list = this.getResources().getStringArray(R.array.speedunit_list);
					SpeedUnitList.setEntries(entries_list);
					String[] entries_index = this.getResources().getStringArray(R.array.speedunit_index);
					SpeedUnitList.setEntryValues(entries_index);
					SpeedUnitList.setDialogTitle(SpeedUnit);
					rootRecordingSetting.addPreference(SpeedUnitList);
					
					// - Normal Record Time in Recording image
					NormalRecordTimeList = new CustomListPreference(this);
					NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
					NormalRecordTimeList.setKey("NormalRecordTime");
					String filerecordUnit 	= getString(R.string.BASIC_SETTING_CONF_FILERECORDINGUNIT);
					NormalRecordTimeList.setTitle(filerecordUnit);
					NormalRecordTimeList.setSummary(filerecordUnit);
					// Reassigns both arrays from the recorddurationalways pair.
					// NormalRecordTimeList therefore shares no array with SpeedUnitList.
					entries_list = this.getResources().getStringArray(R.array.recorddurationalways_list);
					NormalRecordTimeList.setEntries(entries_list);
					entries_index = this.getResources().getStringArray(R.array.recorddurationalways_index);
					NormalRecordTimeList.setEntryValues(entries_index);
					NormalRecordTimeList.setDialogTitle(filerecordUnit);
					rootRecordingSetting.addPreference(NormalRecordTimeList);							
							
					// - Auto Parking
					AutoParkingCheckBox = new BBCheckBoxPreference(this);
					AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
					AutoParkingCheckBox.setKey("AutoParking");
					String AutoParking = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
					AutoParkingCheckBox.setTitle(AutoParking);
					AutoParkingCheckBox.setSummary(AutoParking);
					rootRecordingSetting.addPreference(AutoParkingCheckBox);
					
					// Attaches the filled recording page as the third row of the basic page, after
					// time zone and image setting.
					rootBaseSetting.addPreference(rootRecordingSetting);
				}
				//------------------------------------------------------------
				root.addPreference(rootBaseSetting);
			}
			//------------------------------------------------------------
						
			//------------------------------------------------------------
			// Create Sensitivity Preference
			PreferenceScreen rootSensitivitySetting = manager.createPreferenceScreen(this);
			// Sensitivity group: normal G-sensor, parking G-sensor and motion detection pages,
			// then the optional speed alert row directly on this screen.
			rootSensitivitySetting.setTitle(getString(R.string.SENSITIVITY_SETTING));
			rootSensitivitySetting.setSummary(getString(R.string.SENSITIVITY_SETTING_DESCRIPTION));
			rootSensitivitySetting.setIcon(R.drawable.img_setting_sensitivity);
			{
				//------------------------------------------------------------
				// - Normal G-Sensor: Nested Preference
				PreferenceScreen rootNormalSensitivitySetting = manager.createPreferenceScreen(this);				
				rootNormalSensitivitySetting.setLayoutResource(R.layout.custom_preference_screen);
				rootNormalSensitivitySetting.setTitle(getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));
				{				
					// Top-Bottom
					if( ENABLE_750LW_1_050_TEMPORARY == true )
					{
						// With ENABLE_750LW_1_050_TEMPORARY true, the top-bottom slider gets 0, 5,
						// 0; otherwise 0, 10, 0. The same pattern repeats for the other five
						// G-sensor sliders, so all six switch together on that one flag.
						NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);
					}
					else
					{	
						NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					}
					// Only these slider rows rely on the default preference layout; the image and
					// recording items set custom_preference.
					NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
					String TopBottom = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					NormalGSensorTopBottomSeekBar.setTitle(TopBottom);
					NormalGSensorTopBottomSeekBar.setSummary(TopBottom);
					NormalGSensorTopBottomSeekBar.setDialogTitle(TopBottom);
					NormalGSensorTopBottomSeekBar.setPersistent(true);
					rootNormalSensitivitySetting.addPreference(NormalGSensorTopBottomSeekBar);
					
					// Left-Right
					if( ENABLE_750LW_1_050_TEMPORARY == true )
					{
						NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);
					}
					else
					{	
						NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					}
					NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
					String LeftRight = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
					NormalGSensorLeftRightSeekBar.setTitle(LeftRight);
					NormalGSensorLeftRightSeekBar.setSummary(LeftRight);
					NormalGSensorLeftRightSeekBar.setDialogTitle(LeftRight);
					NormalGSensorLeftRightSeekBar.setPersistent(true);
					rootNormalSensitivitySetting.addPreference(NormalGSensorLeftRightSeekBar);	
					
					// Front-Back
					if( ENABLE_750LW_1_050_TEMPORARY == true )
					{
						NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);
					}	
					else
					{
						NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					}				
					NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
					String FrontBack = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
					NormalGSensorFrontBackSeekBar.setTitle(FrontBack);
					NormalGSensorFrontBackSeekBar.setSummary(FrontBack);
					NormalGSensorFrontBackSeekBar.setDialogTitle(FrontBack);
					NormalGSensorFrontBackSeekBar.setPersistent(true);
					rootNormalSensitivitySetting.addPreference(NormalGSensorFrontBackSeekBar);
					// The normal G-sensor page is attached only after its three sliders are added.
					rootSensitivitySetting.addPreference(rootNormalSensitivitySetting);
				}
				//------------------------------------------------------------
								
				//------------------------------------------------------------
				// - Parking G-Sensor: Nested Preference
				PreferenceScreen rootParkingSensitivitySetting = manager.createPreferenceScreen(this);
				rootParkingSensitivitySetting.setLayoutResource(R.layout.custom_preference_screen);
				rootParkingSensitivitySetting.setTitle(getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR));
				{
					// Top-Bottom
					if( ENABLE_750LW_1_050_TEMPORARY == true )
					{
						ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);
					}	
					else
					{
						ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					}										
					ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
					// The parking sliders reuse the normal top-bottom, left-right and front-back
					// title strings. The two sets are told apart on screen by their parent page
					// title, and in storage by their PARKINGSENSOR keys.
					String TopBottom = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					ParkingGSensorTopBottomSeekBar.setTitle(TopBottom);
					ParkingGSensorTopBottomSeekBar.setSummary(TopBottom);
					ParkingGSensorTopBottomSeekBar.setDialogTitle(TopBottom);
					ParkingGSensorTopBottomSeekBar.setPersistent(true);
					rootParkingSensitivitySetting.addPreference(ParkingGSensorTopBottomSeekBar);
					
					// Left-Right
					if( ENABLE_750LW_1_050_TEMPORARY == true )
					{
						ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);
					}	
					else
					{
						ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					}
					ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
					String LeftRight = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
					ParkingGSensorLeftRightSeekBar.setTitle(LeftRight);
					ParkingGSensorLeftRightSeekBar.setSummary(LeftRight);
					ParkingGSensorLeftRightSeekBar.setDialogTitle(LeftRight);
					ParkingGSensorLeftRightSeekBar.setPersistent(true);
					rootParkingSensitivitySetting.addPreference(ParkingGSensorLeftRightSeekBar);
					
					// Front-Back
					if( ENABLE_750LW_1_050_TEMPORARY == true )
					{
						ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);
					}	
					else
					{
						ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					}
					ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
					String FrontBack = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
					ParkingGSensorFrontBackSeekBar.setTitle(FrontBack);
					ParkingGSensorFrontBackSeekBar.setSummary(FrontBack);
					ParkingGSensorFrontBackSeekBar.setDialogTitle(FrontBack);
					ParkingGSensorFrontBackSeekBar.setPersistent(true);
					rootParkingSensitivitySetting.addPreference(ParkingGSensorFrontBackSeekBar);						
					// The parking page becomes the second row of the sensitivity group.
					rootSensitivitySetting.addPreference(rootParkingSensitivitySetting);
				}
				//------------------------------------------------------------
				
				//------------------------------------------------------------
				// - Motion Detection: Nested Preference
				PreferenceScreen rootMotionSetting = manager.createPreferenceScreen(this);
				rootMotionSetting.setLayoutResource(R.layout.custom_preference_screen);
				rootMotionSetting.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));
				{
					// Both branches pass the same arguments, 0, 5 and 0, so the motion slider is
					// built identically whichever value the flag holds.
					if( ENABLE_750LW_1_050_TEMPORARY == true )
					{
						MotionDetectionSeekBar = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);
					}	
					else
					{
						MotionDetectionSeekBar = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);
					}
					MotionDetectionSeekBar.setKey("MOTIONSENSOR");
					// The title, the summary and the dialog title come from three different
					// strings. The summary reuses the top-bottom label.
					String motionDetection = getString(R.string.SENSITIVITY_SETTING_MOD);
					MotionDetectionSeekBar.setTitle(motionDetection);
					String Motion = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					MotionDetectionSeekBar.setSummary(Motion);
					String motiondetection = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
					MotionDetectionSeekBar.setDialogTitle(motiondetection);
					MotionDetectionSeekBar.setPersistent(true);
					rootMotionSetting.addPreference(MotionDetectionSeekBar);										
					rootSensitivitySetting.addPreference(rootMotionSetting);
				}
				//------------------------------------------------------------
				
				//------------------------------------------------------------
				// - Speed Alert Setting
				if( ENABLE_SPEED_ALERT_FEATURE == true )
				{
					// Added straight to the sensitivity screen rather than to a nested page, so it
					// appears as a fourth row below the three G-sensor pages.
					SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
					SpeedAlertDialog.setKey("SENS_SPEEDALERT");
					String SENSITIVITY_SETTING_CONF_SPEEDALERT = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
					SpeedAlertDialog.setTitle(SENSITIVITY_SETTING_CONF_SPEEDALERT);
					SpeedAlertDialog.setSummary(SENSITIVITY_SETTING_CONF_SPEEDALERT);
					SpeedAlertDialog.setDialogTitle(SENSITIVITY_SETTING_CONF_SPEEDALERT);
					SpeedAlertDialog.setPersistent(true);
					rootSensitivitySetting.addPreference(SpeedAlertDialog);
				}	
				//------------------------------------------------------------
				
				root.addPreference(rootSensitivitySetting);
			}
			//------------------------------------------------------------
				
			//------------------------------------------------------------
			// Create AP Config Preference
			PreferenceScreen rootAPAuth = manager.createPreferenceScreen(this);
			rootAPAuth.setTitle(getString(R.string.AUTH_SETTING));
			rootAPAuth.setSummary(getString(R.string.AUTH_SETTING_DESCRIPTION));
			rootAPAuth.setIcon(R.drawable.img_setting_wifiud);
			{
				// Login preference constructed with a null second argument and auth mode 1. The
				// two-argument setDialogTitle overload belongs to AuthConfigurationPreference.
				mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
				mAPAuthConfiguration.setAuthMode(1);
				mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
				String title = getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
				mAPAuthConfiguration.setTitle(title);
				mAPAuthConfiguration.setDialogTitle(title, true);
				title = getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
				mAPAuthConfiguration.setSummary(title);
				rootAPAuth.addPreference(mAPAuthConfiguration);
				// The login page is attached inside its own block, making it the third top-level
				// group.
				root.addPreference(rootAPAuth);
			}
			//------------------------------------------------------------
			
			//------------------------------------------------------------
			// Create Etc Setting Preference
			PreferenceScreen rootEtcSetting = manager.createPreferenceScreen(this);
			rootEtcSetting.setTitle(getString(R.string.ETCETERA_SETTING));
			rootEtcSetting.setSummary(getString(R.string.ETCETERA_SETTING_DESCRIPTION));
			rootEtcSetting.setIcon(R.drawable.img_setting_others);
			{
				//------------------------------------------------------------
				// LED2
				LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
				// The record-state LED checkbox persists under key LED2 and sits directly on the
				// miscellaneous screen, ahead of the nested LED colour page.
				LEDRecordStateCheckBox.setKey("LED2");
				String LEDRecordState = getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW);
				LEDRecordStateCheckBox.setTitle(LEDRecordState);
				LEDRecordStateCheckBox.setSummary(LEDRecordState);
				rootEtcSetting.addPreference(LEDRecordStateCheckBox);
				
				// Security LED : Nested Preference
				PreferenceScreen rootLEDSetting = manager.createPreferenceScreen(this);
				rootLEDSetting.setLayoutResource(R.layout.custom_preference_screen);
				String SecurityLEDTitle = getString(R.string.ETCETERA_SETTING_CONF_SECURITYLED);
				rootLEDSetting.setTitle(SecurityLEDTitle);
				rootLEDSetting.setSummary(getString(R.string.normal_parking));
				{
					// The colour checkboxes are referenced only through their fields, since
					// neither is given a key.
					LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
					String conf_titleNormal = getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
					LEDNormalModeColorCheckBox.setTitle(conf_titleNormal);
					LEDNormalModeColorCheckBox.setSummary(conf_titleNormal);
					rootLEDSetting.addPreference(LEDNormalModeColorCheckBox);
				
					LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
					String conf_titleParking = getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
					LEDParkingModeColorCheckBox.setTitle(conf_titleParking);
					LEDParkingModeColorCheckBox.setSummary(conf_titleParking);
					rootLEDSetting.addPreference(LEDParkingModeColorCheckBox);							
					// The LED page is attached after both colour checkboxes, so it is the second
					// row of the miscellaneous screen.
					rootEtcSetting.addPreference(rootLEDSetting);
				}
				//------------------------------------------------------------
				
				//------------------------------------------------------------
				// - Speaker Out
				SpeakerOutCheckBox = new BBCheckBoxPreference(this);
				// The speaker checkbox and volume slider follow the LED page. Their keys are
				// SPEAKER and VOLUME.
				SpeakerOutCheckBox.setLayoutResource(R.layout.custom_preference);
				SpeakerOutCheckBox.setKey("SPEAKER");
				String Speaker = getString(R.string.ETCETERA_SETTING_SPEAKER);
				SpeakerOutCheckBox.setTitle(Speaker);
				SpeakerOutCheckBox.setSummary(Speaker);
				rootEtcSetting.addPreference(SpeakerOutCheckBox);
				
				// - Volume
				VolumeSeekBar = new SeekBarPreference(this, 0, 4, 0, quieter_str, louder_str);
				VolumeSeekBar.setKey("VOLUME");
				String Volume = getString(R.string.ETCETERA_SETTING_VOLUME);
				VolumeSeekBar.setTitle(Volume);
				VolumeSeekBar.setSummary(Volume);
				VolumeSeekBar.setDialogTitle(Volume);
				VolumeSeekBar.setPersistent(true);
				rootEtcSetting.addPreference(VolumeSeekBar);
								
				// When enabled, the user info row is the last item on the miscellaneous screen,
				// after volume.
				if(ENABLE_USER_INFO_FEATURE == true )
				{
					//------------------------------------------------------------
					// User Info Edit Dialog
					mUserInfoDialog = new UserInfoDialog(this, "");
					// Persists under USER_INFO_TEXT; setPersistent(true) makes that storage
					// explicit.
					mUserInfoDialog.setKey("USER_INFO_TEXT");
					String user_info_text = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
					mUserInfoDialog.setTitle(user_info_text);
					mUserInfoDialog.setSummary(user_info_text);
					mUserInfoDialog.setDialogTitle(user_info_text);
					mUserInfoDialog.setPersistent(true);
					rootEtcSetting.addPreference(mUserInfoDialog);
				}
				// The miscellaneous screen becomes the fourth top-level group.
				root.addPreference(rootEtcSetting);
			}
			//------------------------------------------------------------
			
			//------------------------------------------------------------
			// Create LCD Safety
			PreferenceScreen rootLCDSetting = manager.createPreferenceScreen(this);
			rootLCDSetting.setTitle(getString(R.string.LCD_SAFETY_SETTING));
			rootLCDSetting.setSummary(getString(R.string.LCD_SAFETY_SETTING_DESCRIPTION));
			rootLCDSetting.setIcon(R.drawable.img_setting_lcd);
			{
				// - Screen Brightness 
				ScreenBrightnessList = new ListPreference(this);
				// Screen brightness and screen-on time are always built. Rear mirror and battery
				// save are inserted between them and voltage only when their flags are true.
				ScreenBrightnessList.setLayoutResource(R.layout.custom_preference);
				ScreenBrightnessList.setKey("ScreenBrightness");
				String ScreenBrightness = getString(R.string.LCD_SAFETY_SETTING_CONF_SCREEN_BRIGHTNESS);
				ScreenBrightnessList.setTitle(ScreenBrightness);
				ScreenBrightnessList.setSummary(ScreenBrightness);
				String[] entries = this.getResources().getStringArray(R.array.screen_brightness_list);
				ScreenBrightnessList.setEntries(entries);
				// values is declared here and reassigned for each later list in this block, so
				// every list must load its own index array before setEntryValues.
				String[] values = this.getResources().getStringArray(R.array.screen_brightness_index);
				ScreenBrightnessList.setEntryValues(values);
				ScreenBrightnessList.setDialogTitle(ScreenBrightness);
				rootLCDSetting.addPreference(ScreenBrightnessList);
				
				// - Screen on Time 
				ScreenOnTimeList = new ListPreference(this);
				ScreenOnTimeList.setLayoutResource(R.layout.custom_preference);
				ScreenOnTimeList.setKey("ScreenOnTime");
				String ScreenOnTime = getString(R.string.LCD_SAFETY_SETTING_CONF_SCREEN_ONTIME);
				ScreenOnTimeList.setTitle(ScreenOnTime);
				ScreenOnTimeList.setSummary(ScreenOnTime);
				entries = this.getResources().getStringArray(R.array.screen_ontime_list);
				ScreenOnTimeList.setEntries(entries);
				values = this.getResources().getStringArray(R.array.screen_ontime_index);
				ScreenOnTimeList.setEntryValues(values);
				ScreenOnTimeList.setDialogTitle(ScreenOnTime);
				rootLCDSetting.addPreference(ScreenOnTimeList);

				// When ENABLE_REAR_MIRROR is false, RearMirrorList stays null and the LCD page
				// goes straight from screen-on time to voltage.
				if( ENABLE_REAR_MIRROR == true )
				{
					// Rear Mirror
					RearMirrorList = new ListPreference(this);
					RearMirrorList.setLayoutResource(R.layout.custom_preference);
					RearMirrorList.setKey("RearMirror");
					String RearMirror = getString(R.string.LCD_SAFETY_SETTING_CONF_REAR_MIRROR);
					RearMirrorList.setTitle(RearMirror);
					RearMirrorList.setSummary(RearMirror);
					entries = this.getResources().getStringArray(R.array.rear_mirror_list);
					RearMirrorList.setEntries(entries);
					values = this.getResources().getStringArray(R.array.rear_mirror_index);
					RearMirrorList.setEntryValues(values);
					RearMirrorList.setDialogTitle(RearMirror);
					rootLCDSetting.addPreference(RearMirrorList);
				}	
							
				if( ENABLE_BATTERY_SAVE_MODE == true )
				{	
					// Battery save mode
					BatterySaveModeList = new ListPreference(this);
					BatterySaveModeList.setLayoutResource(R.layout.custom_preference);
					BatterySaveModeList.setKey("BatterySave");
					String BatterySaveMode = getString(R.string.LCD_SAFETY_SETTING_CONF_SAFETY_TIME);
					BatterySaveModeList.setTitle(BatterySaveMode);
					BatterySaveModeList.setSummary(BatterySaveMode);
					entries = this.getResources().getStringArray(R.array.battery_save_mode_list);
					// entryValues is declared inside this if-block, so the voltage code below
					// declares its own separate entryValues variable.
					String[] entryValues = this.getResources().getStringArray(R.array.battery_save_mode_index);
					BatterySaveModeList.setEntries(entries);
					BatterySaveModeList.setEntryValues(entryValues);
					BatterySaveModeList.setDialogTitle(BatterySaveMode);
					rootLCDSetting.addPreference(BatterySaveModeList);
				}
				
				// - Voltage
				VoltageList = new ListPreference(this);
				// The voltage list is built whatever the flags say, and is added after the
				// optional rear mirror and battery save rows.
				VoltageList.setLayoutResource(R.layout.custom_preference);
				VoltageList.setKey("RearMirror");
				String Voltage = getString(R.string.LCD_SAFETY_SETTING_CONF_VOLTAGE);
				VoltageList.setTitle(Voltage);
				VoltageList.setSummary(Voltage);
				entries = this.getResources().getStringArray(R.array.voltage_list);
				String[] entryValues = this.getResources().getStringArray(R.array.voltage_index);
				VoltageList.setEntries(entries);
				VoltageList.setEntryValues(entryValues);
				VoltageList.setDialogTitle(Voltage);
				rootLCDSetting.addPreference(VoltageList);
								
				// - Safety Time 
				SafetyTimeList = new ListPreference(this);
				SafetyTimeList.setLayoutResource(R.layout.custom_preference);
				SafetyTimeList.setKey("SafetyTime");
				String SafetyTime = getString(R.string.LCD_SAFETY_SETTING_CONF_TIME_OUT);
				SafetyTimeList.setTitle(SafetyTime);
				SafetyTimeList.setSummary(SafetyTime);
				// Only the displayed entry array changes with ENABLE_safety_time_1_052. Both
				// safety_time_list and safety_time_list_1_052 are paired with the same
				// safety_time_index values, so each must line up index for index with that one
				// array.
				if( ENABLE_safety_time_1_052 == false )
					entries = this.getResources().getStringArray(R.array.safety_time_list);
				else
					entries = this.getResources().getStringArray(R.array.safety_time_list_1_052);
				
				SafetyTimeList.setEntries(entries);
				// A single values array serves both entry arrays, so selecting the nth entry
				// stores the nth index value whichever list is shown.
				values = this.getResources().getStringArray(R.array.safety_time_index);
				SafetyTimeList.setEntryValues(values);
				SafetyTimeList.setDialogTitle(SafetyTime);
				rootLCDSetting.addPreference(SafetyTimeList);
				
				// - Format Period 
				FormatPeriodList = new ListPreference(this);
				FormatPeriodList.setLayoutResource(R.layout.custom_preference);
				// The format period list persists under key FormatPeriod and is the last row on
				// the LCD safety page.
				FormatPeriodList.setKey("FormatPeriod");
				String FormatPeriod = getString(R.string.LCD_SAFETY_SETTING_CONF_FORMAT_PERIOD);
				FormatPeriodList.setTitle(FormatPeriod);
				FormatPeriodList.setSummary(FormatPeriod);
				entries = this.getResources().getStringArray(R.array.format_period_list);
				FormatPeriodList.setEntries(entries);
				values = this.getResources().getStringArray(R.array.format_period_index);
				FormatPeriodList.setEntryValues(values);
				FormatPeriodList.setDialogTitle(FormatPeriod);
				rootLCDSetting.addPreference(FormatPeriodList);
				
				// The LCD safety page becomes the fifth top-level group.
				root.addPreference(rootLCDSetting);
			}
			//------------------------------------------------------------
			
			//------------------------------------------------------------
			// - Language
			if( ENABLE_LANGUAGE == true )
			{
				// Built with the three-argument CustomListPreference constructor and no setKey. It
				// is added to the root itself rather than to a sub-screen, so it shows as the last
				// top-level row.
				LanguageList = new CustomListPreference(this, true, true);
				String LanguageTitle = getString(R.string.language_change);
				LanguageList.setTitle(LanguageTitle);
				// The summary comes from the wifi_auto_sync_summary string resource rather than a
				// language string.
				String LanguageName = getString(R.string.wifi_auto_sync_summary);
				LanguageList.setSummary(LanguageName);
				String[] entries = this.getResources().getStringArray(R.array.language_list);
				LanguageList.setEntries(entries);
				String[] entryValues = this.getResources().getStringArray(R.array.language_index);
				LanguageList.setEntryValues(entryValues);
				LanguageList.setDialogTitle(LanguageTitle);
				root.addPreference(LanguageList);
			}
		}
		// Returns the root in every case. When mConfMode is not 6, it carries only the firmware
		// title and no child preferences.
		return root;
	}
}
