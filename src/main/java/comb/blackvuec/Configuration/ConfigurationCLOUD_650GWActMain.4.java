package comb.blackvuec.Configuration;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import comb.android.etc.INIFile;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

/**
 * Configuration screen for the 650GW model.
 */
public class ConfigurationCLOUD_650GWActMain extends AppCompatPreferenceActivity
		implements
		View.OnClickListener,
		DialogInterface.OnClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener,
		CommuDataExternalChangeListener,
		GlobalDefine {

    

	/**
	 * These flags are public, static and non-final, so a change affects every instance. All of
	 * them start false, which keeps speed alert, user info, language, video quality, cloud voice,
	 * recording unit time and multi-language SSID limits out of the screen unless they are set
	 * before the hierarchy is built.
	 */
	public static String MODEL_NAME = "650GW";
	public static boolean ENABLE_SPEED_ALERT_FEATURE = false;
	public static boolean ENABLE_USER_INFO_FEATURE = false;
	public static boolean ENABLE_LANGUAGE = false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = false;
	public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = false;
	public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE = false;
	public static boolean ENABLE_SSID_MULTI_LANGUAGE_SUPORT = false;

	/**
	 * These firmware strings are read while the hierarchy is built. The model name must be
	 * non-null, and both version strings must parse as floats before createFWPreferenceHierarchy
	 * is called in mode 6.
	 */
	private String mFWModelName;
	private String mFWVersionName;
	private String mFWConfVersionName;

	/**
	 * This is passed into the cloud login preference when the hierarchy is built.
	 */
	private CommuManager mCommuManager;
	/**
	 * Only the value 6 produces any settings in createFWPreferenceHierarchy.
	 */
	private int mConfMode;

	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;

	private CustomListPreference TimeZoneList = null;
	private CustomListPreference ImageSettingList = null;
	private CustomListPreference VideoQualityList = null;
	private SeekBarPreference BrightnessSeekBar = null;
	private CheckBoxPreference NormalRecordCheckBox = null;
	private CheckBoxPreference VoiceRecordCheckBox = null;
	private CheckBoxPreference DateDisplayCheckBox = null;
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
	private SpeedAlertPreference SpeedAlertDialog = null;
	private CheckBoxPreference LEDRecordStateCheckBox = null;
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
	private CheckBoxPreference StartGuideCheckBox = null;
	private CheckBoxPreference NormalRecordStartCheckBox = null;
	private CheckBoxPreference EventRecordStartCheckBox = null;
	private CheckBoxPreference RecordModeChangeCheckBox = null;
	private CheckBoxPreference FinishGuideCheckBox = null;
	private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
	private CheckBoxPreference CloudVoiceCheckBox = null;
	private SeekBarPreference VolumeSeekBar = null;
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
	/**
	 * This is read only by the language block, which runs when ENABLE_LANGUAGE is true.
	 */
	private INIFile iniVersion = null;
	private CustomListPreference LanguageList = null;

	/**
	 * Firmware preference hierarchy: basic, sensitivity, etcetera, auth and cloud
	 * screens, built only in configuration mode 6.
	 */
	public PreferenceScreen createFWPreferenceHierarchy() {
		PreferenceManager preferenceManager = getPreferenceManager();
		// Everything hangs off this root, in the order it is added: basic, sensitivity, etcetera,
		// auth, cloud, and language last. Reordering the addPreference calls reorders the screen.
		PreferenceScreen root = preferenceManager.createPreferenceScreen(this);
		
		PTA_Application.getApplicationFullModelName(MODEL_NAME);
		
		root.setTitle(this.getString(R.string.firmware));
		
		// Any mode other than 6 returns a root that has only its title and no children.
		if (mConfMode == 6) {
        	// basic preference
    		PreferenceScreen basic = preferenceManager.createPreferenceScreen(this);
    		basic.setLayoutResource(R.layout.custom_preference_screen_main);
    		basic.setTitle(this.getString(R.string.BASIC_SETTING));
			basic.setSummary(this.getString(R.string.BASIC_SETTING_DESCRIPTION));
			basic.setIcon(R.drawable.img_setting_basic);

		    // timezone
    		TimeZoneList = new CustomListPreference(this);
    		TimeZoneList.setLayoutResource(R.layout.custom_preference_screen);
    		TimeZoneList.setKey("TimeZone");
    		String conftimezone_title = this.getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
    		TimeZoneList.setTitle(conftimezone_title);
    		String conftimezone_summary = this.getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
    		TimeZoneList.setSummary(conftimezone_summary);
    		// Entries and entry values pair up by index in a list preference, so each list/index
    		// array pair must have the same length and order. The same rule applies to every
    		// setEntries/setEntryValues pair in this method.
    		String[] timezone_list_550GW = getResources().getStringArray(R.array.timezone_list);
			TimeZoneList.setEntries(timezone_list_550GW);
			String[] timezone_index_550GW = getResources().getStringArray(R.array.timezone_index);
			TimeZoneList.setEntryValues(timezone_index_550GW);
    		String conftimezone_dialog_title = this.getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
    		TimeZoneList.setDialogTitle(conftimezone_dialog_title);
    		basic.addPreference(TimeZoneList);

		    // image setting( resolution + quality + brightness )
    		PreferenceScreen conf_imagesetting = preferenceManager.createPreferenceScreen(this);
			conf_imagesetting.setLayoutResource(R.layout.custom_preference_screen);
			String imagesetting_title = this.getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
			conf_imagesetting.setTitle(imagesetting_title);
			// The summary must agree with the quality flag below: it names quality only when the
			// quality list is actually added to this screen.
			String imagesetting_summary = (ENABLE_VIDEO_QUALITY_CHANGE_FEATURE == true) ? this.getString(R.string.resolution_quality_brightness) : this.getString(R.string.resolution_brightness);
			conf_imagesetting.setSummary(imagesetting_summary);
			{
	    		String conf_title = this.getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
				ImageSettingList = new CustomListPreference(this);
				ImageSettingList.setLayoutResource(R.layout.custom_preference);
				ImageSettingList.setKey("ImageSetting");
	    		ImageSettingList.setTitle(conf_title);
	    		ImageSettingList.setSummary(conf_title);

	    		// Only an exact, case-sensitive "650GW" firmware model takes the
	    		// video_resolution_550GW arrays; every other model string gets the single-channel
	    		// arrays. mFWModelName must be non-null when this runs.
	    		if(mFWModelName.equals("650GW")) {
		    		String[] video_resolution_list_650GW = getResources().getStringArray(R.array.video_resolution_550GW_list);
					ImageSettingList.setEntries(video_resolution_list_650GW);
					String[] video_resolution_index_650GW = getResources().getStringArray(R.array.video_resolution_550GW_index);
					ImageSettingList.setEntryValues(video_resolution_index_650GW);
	    		} else {
	    			String[] video_resolution_list_550GW = getResources().getStringArray(R.array.video_resolution_list_1ch);
					ImageSettingList.setEntries(video_resolution_list_550GW);
					String[] video_resolution_index_550GW = getResources().getStringArray(R.array.video_resolution_index_1ch);
					ImageSettingList.setEntryValues(video_resolution_index_550GW);
	    		}
				
				ImageSettingList.setDialogTitle(conf_title);
				conf_imagesetting.addPreference(ImageSettingList);
			}
			// VideoQualityList is created only under this flag, so the field stays null by
			// default. When it is present it sits between resolution and brightness, which matches
			// the three-part summary chosen above.
			if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE == true) {
	    		VideoQualityList = new CustomListPreference(this);
	    		VideoQualityList.setLayoutResource(R.layout.custom_preference);
	    		VideoQualityList.setKey("VideoQuality");
	    		String conf_title = this.getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
	    		VideoQualityList.setTitle(conf_title);
	    		conf_title = this.getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
	    		VideoQualityList.setSummary(conf_title);
	    		String[] quality_list = getResources().getStringArray(R.array.videoprofilequality_650GW_list);
	    		String[] quality_index = getResources().getStringArray(R.array.videoprofilequality_650GW_index);
	    		VideoQualityList.setEntries(quality_list);
	    		VideoQualityList.setEntryValues(quality_index);
	    		conf_title = this.getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
	    		VideoQualityList.setDialogTitle(conf_title);
	    		conf_imagesetting.addPreference(VideoQualityList);
			}
			{
	    		// The label fields are declared null. Whatever they hold when this method runs is
	    		// what the seek bars receive; the same holds for the insensitive/sensitive and
	    		// quieter/louder pairs below.
	    		BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
	    		BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
	    		BrightnessSeekBar.setKey("Brightness");
	    		String conf_title = this.getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
	    		BrightnessSeekBar.setTitle(conf_title);
	    		conf_title = this.getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
	    		BrightnessSeekBar.setSummary(conf_title);
	    		conf_title = this.getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
	    		BrightnessSeekBar.setDialogTitle(conf_title);
	    		BrightnessSeekBar.setPersistent(true);
	    		conf_imagesetting.addPreference(BrightnessSeekBar);
			}
			basic.addPreference(conf_imagesetting);
			
		    // recording setting
    		PreferenceScreen conf_recordsetting = preferenceManager.createPreferenceScreen(this);
			conf_recordsetting.setLayoutResource(R.layout.custom_preference_screen);
			String recordsetting_title = this.getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
			conf_recordsetting.setTitle(recordsetting_title);
			String recordsetting_summary = this.getString(R.string.adjust_options);
			conf_recordsetting.setSummary(recordsetting_summary);
			{
	    		NormalRecordCheckBox = new BBCheckBoxPreference(this);
	    		NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
	    		NormalRecordCheckBox.setKey("NormalRecord");
	    		String conf_title = this.getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
	    		NormalRecordCheckBox.setTitle(conf_title);
	    		conf_recordsetting.addPreference(NormalRecordCheckBox);
			}
			{
	    		VoiceRecordCheckBox = new BBCheckBoxPreference(this);
	    		VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
	    		VoiceRecordCheckBox.setKey("VoiceRecord");
	    		String conf_title = this.getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
	    		VoiceRecordCheckBox.setTitle(conf_title);
	    		conf_recordsetting.addPreference(VoiceRecordCheckBox);
			}
			{
	    		DateDisplayCheckBox = new BBCheckBoxPreference(this);
	    		DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
	    		DateDisplayCheckBox.setKey("DateDisplay");
	    		String conf_title = this.getString(R.string.BASIC_SETTING_CONF_DATETIME);
	    		DateDisplayCheckBox.setTitle(conf_title);
	    		conf_recordsetting.addPreference(DateDisplayCheckBox); 
			}
			{
    			SpeedUnitList = new CustomListPreference(this);
				SpeedUnitList.setLayoutResource(R.layout.custom_preference);
				SpeedUnitList.setKey("SpeedUnit");
    			String confspeedunit_title = this.getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
    			SpeedUnitList.setTitle(confspeedunit_title);
    			String confspeedunit_summary = this.getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
    			SpeedUnitList.setSummary(confspeedunit_summary);
    			String[] speedunit_list = getResources().getStringArray(R.array.speedunit_list);
    			SpeedUnitList.setEntries(speedunit_list);
    			String[] speedunit_index = getResources().getStringArray(R.array.speedunit_index);
    			SpeedUnitList.setEntryValues(speedunit_index);
    			String confspeedunit_dialog_title = this.getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
    			SpeedUnitList.setDialogTitle(confspeedunit_dialog_title);
    			conf_recordsetting.addPreference(SpeedUnitList);
			}

    			// The normal and event recording-time lists are always built and keyed, even when
    			// ENABLE_RECORD_UNIT_TIME_FEATURE is false. Their arrays are also declared at
    			// method level because the language block below reuses them, so moving this code
    			// inside the flag check would break that block.
    			NormalRecordTimeList = new CustomListPreference(this);
    			NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
    			NormalRecordTimeList.setKey("NormalRecordTime");
    			String confnormalrecordingunit_title = this.getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
    			NormalRecordTimeList.setTitle(confnormalrecordingunit_title);
    			String confnormalrecordingunit_summary = this.getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
    			NormalRecordTimeList.setSummary(confnormalrecordingunit_summary);
    			String[] normalrecordingunit_list = getResources().getStringArray(R.array.recorddurationalways_list);
    			NormalRecordTimeList.setEntries(normalrecordingunit_list);
    			String[] normalrecordingunit_index = getResources().getStringArray(R.array.recorddurationalways_index);
    			NormalRecordTimeList.setEntryValues(normalrecordingunit_index);
    			String confnormalrecordingunit_dialog_title = this.getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
    			NormalRecordTimeList.setDialogTitle(confnormalrecordingunit_dialog_title);

				EventRecordTimeList = new CustomListPreference(this);
				EventRecordTimeList.setLayoutResource(R.layout.custom_preference);
				EventRecordTimeList.setKey("EventRecordTime");
    			String conf_event_parking_recording_unit_title = this.getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
				EventRecordTimeList.setTitle(conf_event_parking_recording_unit_title);
				String conf_event_parking_recording_unit_summary = this.getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
				EventRecordTimeList.setSummary(conf_event_parking_recording_unit_summary);
    			String[] event_parking_recording_unit_list = getResources().getStringArray(R.array.recorddurationep_list);
    			EventRecordTimeList.setEntries(event_parking_recording_unit_list);
    			String[] event_parking_recording_unit_index = getResources().getStringArray(R.array.recorddurationep_index);
    			EventRecordTimeList.setEntryValues(event_parking_recording_unit_index);
    			String conf_event_parking_recording_unit_dialog_title = this.getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
    			EventRecordTimeList.setDialogTitle(conf_event_parking_recording_unit_dialog_title);
    			// With the flag off, these two lists are never attached, so they are never shown
    			// and any value already stored under their keys is left untouched.
    			if (ENABLE_RECORD_UNIT_TIME_FEATURE == true) {
		   			conf_recordsetting.addPreference(NormalRecordTimeList);
        			conf_recordsetting.addPreference(EventRecordTimeList);
    			}

			{
    			AutoParkingCheckBox = new BBCheckBoxPreference(this);
    			AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
    			AutoParkingCheckBox.setKey("AutoParking");
    			String confautoparking_title = this.getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
    			AutoParkingCheckBox.setTitle(confautoparking_title);
    			conf_recordsetting.addPreference(AutoParkingCheckBox);
			}
			basic.addPreference(conf_recordsetting);
			// The basic screen is attached only after its timezone, image and recording
			// sub-screens are filled in.
			root.addPreference(basic);

			// sensitivity setting
			PreferenceScreen sensitivity = preferenceManager.createPreferenceScreen(this);
			sensitivity.setLayoutResource(R.layout.custom_preference_screen_main);
			sensitivity.setTitle(this.getString(R.string.SENSITIVITY_SETTING));
			sensitivity.setSummary(this.getString(R.string.SENSITIVITY_SETTING_DESCRIPTION));
			sensitivity.setIcon(R.drawable.img_setting_sensitivity);
			{
				PreferenceScreen motion = preferenceManager.createPreferenceScreen(this);
				motion.setLayoutResource(R.layout.custom_preference_screen);
    			String confmod_title = this.getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR);
				motion.setTitle(confmod_title);

				NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
				// The key strings are the SharedPreferences names. Renaming one detaches the
				// control from any value stored under the old name. NORMALSENSOR1, 2 and 3 follow
				// the top-bottom, left-right, front-back order, and PARKINGSENSOR1 to 3 repeat
				// that same order.
				NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
				NormalGSensorTopBottomSeekBar.setTitle(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
				NormalGSensorTopBottomSeekBar.setSummary(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
				NormalGSensorTopBottomSeekBar.setDialogTitle(confmod_title);
				NormalGSensorTopBottomSeekBar.setPersistent(true);
				motion.addPreference(NormalGSensorTopBottomSeekBar);

				NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
				NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
				NormalGSensorLeftRightSeekBar.setTitle(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
				NormalGSensorLeftRightSeekBar.setSummary(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
				NormalGSensorLeftRightSeekBar.setDialogTitle(confmod_title);
				NormalGSensorLeftRightSeekBar.setPersistent(true);
				motion.addPreference(NormalGSensorLeftRightSeekBar);

				NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
				NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
				NormalGSensorFrontBackSeekBar.setTitle(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
				NormalGSensorFrontBackSeekBar.setSummary(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
				NormalGSensorFrontBackSeekBar.setDialogTitle(confmod_title);
				NormalGSensorFrontBackSeekBar.setPersistent(true);
				motion.addPreference(NormalGSensorFrontBackSeekBar);

				// Each sensitivity group becomes its own nested screen: normal G-sensor, parking
				// G-sensor, then motion detection. All three share the local name motion within
				// separate blocks.
				sensitivity.addPreference(motion);
			}
			{
				PreferenceScreen motion = preferenceManager.createPreferenceScreen(this);
				motion.setLayoutResource(R.layout.custom_preference_screen);
    			String confmod_title = this.getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR);
				motion.setTitle(confmod_title);

				ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
				ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
				ParkingGSensorTopBottomSeekBar.setTitle(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
				ParkingGSensorTopBottomSeekBar.setSummary(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
				ParkingGSensorTopBottomSeekBar.setDialogTitle(confmod_title);
				ParkingGSensorTopBottomSeekBar.setPersistent(true);
				motion.addPreference(ParkingGSensorTopBottomSeekBar);

				ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
				ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
				ParkingGSensorLeftRightSeekBar.setTitle(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
				ParkingGSensorLeftRightSeekBar.setSummary(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
				ParkingGSensorLeftRightSeekBar.setDialogTitle(confmod_title);
				ParkingGSensorLeftRightSeekBar.setPersistent(true);
				motion.addPreference(ParkingGSensorLeftRightSeekBar);

				ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
				ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
				ParkingGSensorFrontBackSeekBar.setTitle(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
				ParkingGSensorFrontBackSeekBar.setSummary(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
				ParkingGSensorFrontBackSeekBar.setDialogTitle(confmod_title);
				ParkingGSensorFrontBackSeekBar.setPersistent(true);
				motion.addPreference(ParkingGSensorFrontBackSeekBar);

				sensitivity.addPreference(motion);
			}
			{
				PreferenceScreen motion = preferenceManager.createPreferenceScreen(this);
				motion.setLayoutResource(R.layout.custom_preference_screen);
    			String confmod_title = this.getString(R.string.SENSITIVITY_SETTING_MOD);
				motion.setTitle(confmod_title);

				MotionDetectionSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
				MotionDetectionSeekBar.setKey("MOTIONSENSOR");
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_MOD);
				MotionDetectionSeekBar.setTitle(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
				MotionDetectionSeekBar.setSummary(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
				MotionDetectionSeekBar.setDialogTitle(confmod_title);
				MotionDetectionSeekBar.setPersistent(true);
				motion.addPreference(MotionDetectionSeekBar);

				sensitivity.addPreference(motion);
			}
			{
			    // SpeedAlertDialog is assigned here only when the flag is true. With the default
			    // false value it is left as declared, so code touching it must handle null.
			    if(ENABLE_SPEED_ALERT_FEATURE == true) {
					SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
					SpeedAlertDialog.setKey("SENS_SPEEDALERT");
	    			String confspeed_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
					SpeedAlertDialog.setTitle(confspeed_title);
	    			confspeed_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
					SpeedAlertDialog.setSummary(confspeed_title);
	    			confspeed_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
					SpeedAlertDialog.setDialogTitle(confspeed_title);
					SpeedAlertDialog.setPersistent(true);
					sensitivity.addPreference(SpeedAlertDialog);
			    }
			}
			// The speed alert entry, when present, sits directly on the sensitivity screen instead
			// of in a nested screen.
			root.addPreference(sensitivity);

			// etcetera setting
			PreferenceScreen etcetera = preferenceManager.createPreferenceScreen(this);
			etcetera.setLayoutResource(R.layout.custom_preference_screen_main);
			etcetera.setTitle(this.getString(R.string.ETCETERA_SETTING));
			etcetera.setSummary(this.getString(R.string.ETCETERA_SETTING_DESCRIPTION));
			etcetera.setIcon(R.drawable.img_setting_others);
			{
	    		// No layout resource is set on this check box, so it uses the default layout
	    		// instead of custom_preference. OnCloudServiceCheckBox, the two LED colour boxes
	    		// and the G-sensor, motion and volume seek bars are built the same way.
	    		LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
	    		LEDRecordStateCheckBox.setKey("LED2");
	    		String confled_title = this.getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW);
	    		LEDRecordStateCheckBox.setTitle(confled_title);
	      		etcetera.addPreference(LEDRecordStateCheckBox);
			}
			{
			    PreferenceScreen led = preferenceManager.createPreferenceScreen(this);
                led.setLayoutResource(R.layout.custom_preference_screen);
                String conf_title = this.getString(R.string.ETCETERA_SETTING_CONF_SECURITYLED);
                led.setTitle(conf_title);
                conf_title = this.getString(R.string.normal_parking);
                led.setSummary(conf_title);

                // No key is set on either LED colour check box. Android persists a preference only
                // when it has a key, so these two values are not stored in SharedPreferences and
                // never reach onSharedPreferenceChanged.
                LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
                conf_title = this.getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
                LEDNormalModeColorCheckBox.setTitle(conf_title);
                led.addPreference(LEDNormalModeColorCheckBox);

                LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
                conf_title = this.getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
                LEDParkingModeColorCheckBox.setTitle(conf_title);
                led.addPreference(LEDParkingModeColorCheckBox);

                // The LED colour sub-screen comes after the record-state LED box, and the speaker
                // sub-screen follows it.
                etcetera.addPreference(led);
			}
			{
                PreferenceScreen speaker = preferenceManager.createPreferenceScreen(this);
                speaker.setLayoutResource(R.layout.custom_preference_screen);
                String conf_title = this.getString(R.string.ETCETERA_SETTING_SPEAKER);
                speaker.setTitle(conf_title);
                conf_title = this.getString(R.string.adjust_selections);
                speaker.setSummary(conf_title);
                {
                    StartGuideCheckBox = new BBCheckBoxPreference(this);
                    StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
                    StartGuideCheckBox.setKey("STARTVOICE");
                    conf_title = this.getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
                    StartGuideCheckBox.setTitle(conf_title);
                    speaker.addPreference(StartGuideCheckBox);
                }
                {
                    NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
                    NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
                    NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
                    conf_title = this.getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
                    NormalRecordStartCheckBox.setTitle(conf_title);
                    speaker.addPreference(NormalRecordStartCheckBox);
                }
                {
                    EventRecordStartCheckBox = new BBCheckBoxPreference(this);
                    EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
                    EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
                    conf_title = this.getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
                    EventRecordStartCheckBox.setTitle(conf_title);
                    speaker.addPreference(EventRecordStartCheckBox);
                }
                {
                    RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
                    RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
                    RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
                    conf_title = this.getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
                    RecordModeChangeCheckBox.setTitle(conf_title);
                    speaker.addPreference(RecordModeChangeCheckBox);
                }
                {
                    FinishGuideCheckBox = new BBCheckBoxPreference(this);
                    FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
                    FinishGuideCheckBox.setKey("ENDVOICE");
                    conf_title = this.getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
                    FinishGuideCheckBox.setTitle(conf_title);
                    speaker.addPreference(FinishGuideCheckBox);
                }
                // SpeedAlertVoiceCheckBox and CloudVoiceCheckBox are assigned only under their
                // flags. Both default to false, so these fields keep their null initialiser.
                if(ENABLE_SPEED_ALERT_FEATURE == true) {
                    SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
                    SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                    SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
                    conf_title = this.getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE);
                    SpeedAlertVoiceCheckBox.setTitle(conf_title);
                    speaker.addPreference(SpeedAlertVoiceCheckBox);
                }
                if(ENABLE_CLOUD_VOICE_ALARM_FEATURE == true) {
                    CloudVoiceCheckBox = new BBCheckBoxPreference(this);
                    CloudVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                    CloudVoiceCheckBox.setKey("CLOUDVOICE");
                    conf_title = this.getString(R.string.ETCETERA_SETTING_CONF_CLOUDVOICE);
                    CloudVoiceCheckBox.setTitle(conf_title);
                    speaker.addPreference(CloudVoiceCheckBox);
                }
                // The volume seek bar is added to etcetera after the speaker screen, so volume
                // appears below the voice guide options.
                etcetera.addPreference(speaker);
			}
			{
				VolumeSeekBar = new SeekBarPreference(this, 0, 100, 0, quieter_str, louder_str);
				VolumeSeekBar.setKey("VOLUME");
    			String confvolume_title = this.getString(R.string.ETCETERA_SETTING_VOLUME);
				VolumeSeekBar.setTitle(confvolume_title);
    			confvolume_title = this.getString(R.string.ETCETERA_SETTING_VOLUME);
				VolumeSeekBar.setSummary(confvolume_title);
    			confvolume_title = this.getString(R.string.ETCETERA_SETTING_VOLUME);
				VolumeSeekBar.setDialogTitle(confvolume_title);
				VolumeSeekBar.setPersistent(true);
				etcetera.addPreference(VolumeSeekBar);
			}
			// mUserInfoDialog is created only when ENABLE_USER_INFO_FEATURE is true; otherwise the
			// field stays null.
			if(ENABLE_USER_INFO_FEATURE == true) {
				mUserInfoDialog = new UserInfoDialog(this, "");
				mUserInfoDialog.setKey("USER_INFO_TEXT");
	    		String confspeed_title = this.getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
				mUserInfoDialog.setTitle(confspeed_title);
	    		confspeed_title = this.getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
				mUserInfoDialog.setSummary(confspeed_title);
	    		confspeed_title = this.getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
				mUserInfoDialog.setDialogTitle(confspeed_title);
				mUserInfoDialog.setPersistent(true);
				mUserInfoDialog.setEnableSmallLetter(true);
				etcetera.addPreference(mUserInfoDialog);
			}
			root.addPreference(etcetera);

			// Auth Configuration
    		PreferenceScreen auth = preferenceManager.createPreferenceScreen(this);
    		auth.setLayoutResource(R.layout.custom_preference_screen_main);
			auth.setTitle(this.getString(R.string.AUTH_SETTING));
			auth.setSummary(this.getString(R.string.AUTH_SETTING_DESCRIPTION));
			auth.setIcon(R.drawable.img_setting_wifiud);
    		
    		OnStartCheckBox = new BBCheckBoxPreference(this);
    		OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
    		OnStartCheckBox.setKey("onstart");
    		String confwifionstart_title = this.getString(R.string.WIFI_SETTING_CONF_ONSTART);
    		OnStartCheckBox.setTitle(confwifionstart_title);
    		confwifionstart_title = this.getString(R.string.WIFI_SETTING_CONF_ONSTART_SUMMARY);
    		OnStartCheckBox.setSummary(confwifionstart_title);
    		// The Wi-Fi start and sleep-mode boxes come before the login entry on the auth screen.
    		auth.addPreference(OnStartCheckBox);
    		
    		{
    			OnWifiSleepModeCheckBox = new BBCheckBoxPreference(this);
    			OnWifiSleepModeCheckBox.setLayoutResource(R.layout.custom_preference);
    			OnWifiSleepModeCheckBox.setKey("WifiSleepMode");
    			String confwifisleepmode_title = this.getString(R.string.WIFI_SETTING_CONF_SLEEPMODE);
    			OnWifiSleepModeCheckBox.setTitle(confwifisleepmode_title);
    			confwifisleepmode_title = this.getString(R.string.WIFI_SETTING_CONF_SLEEPMODE_SUMMARY);
    			OnWifiSleepModeCheckBox.setSummary(confwifisleepmode_title);
    			auth.addPreference(OnWifiSleepModeCheckBox);
    		}
	
	        mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
        	// The local access-point login uses auth mode 1, while the cloud login below uses mode
        	// 2. Each value is passed as given to its own preference type.
        	mAPAuthConfiguration.setAuthMode(1);
			mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
			
			if(ENABLE_SSID_MULTI_LANGUAGE_SUPORT == true) {
				// Custom SSID and password limits apply only with multi-language support: SSID 5
				// to 32 and password 8 to 32. Without the flag, whatever limits the preference has
				// by itself are left in place.
				mAPAuthConfiguration.setWifiSSIDLimit(5, 32);
				mAPAuthConfiguration.setWifiPasswordLimit(8, 32);
				mAPAuthConfiguration.setWifiSSIDMultiLanguage(true);
			}
			String conflogin_title = this.getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
        	mAPAuthConfiguration.setTitle(conflogin_title);
        	mAPAuthConfiguration.setDialogTitle(conflogin_title, true);
			conflogin_title = this.getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
        	mAPAuthConfiguration.setSummary(conflogin_title);
        	auth.addPreference(mAPAuthConfiguration);

    		root.addPreference(auth);

			// cloud setting
    		PreferenceScreen cloud = preferenceManager.createPreferenceScreen(this);
    		cloud.setLayoutResource(R.layout.custom_preference_screen_main);
    		cloud.setTitle(this.getString(R.string.CLOUD_SETTING));
    		cloud.setSummary(this.getString(R.string.CLOUD_SETTING_DESCRIPTION));
    		cloud.setIcon(R.drawable.img_setting_cloud);

    		// Cloud Service ON/OFF
    		{
                OnCloudServiceCheckBox = new BBCheckBoxPreference(this);
                OnCloudServiceCheckBox.setKey("CloudService");

                String title = this.getString(R.string.CLOUD_SETTING_CONF_USE_SERVICE);
                OnCloudServiceCheckBox.setTitle(title);
                cloud.addPreference(OnCloudServiceCheckBox);
    		}
    		{
                // mCommuManager is handed over at build time, so it has to be set before this
                // method runs if the cloud login preference is to use it.
                mCloudAPAuthConfiguration = new CloudAPAuthConfigurationPreference(this, null, mCommuManager);

                mCloudAPAuthConfiguration.setAuthMode(2);
                // Float.parseFloat needs a plain decimal string here. For example, "1.012" becomes
                // 1.012f, but "1.0.2" throws NumberFormatException and null throws
                // NullPointerException. Either failure aborts the whole hierarchy build, so
                // mFWConfVersionName and mFWVersionName must be set to parseable values before
                // this method runs.
                mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));
                mCloudAPAuthConfiguration.setFirmwareVersion(Float.parseFloat(mFWVersionName));
                // The cloud preference gets the static MODEL_NAME, not mFWModelName read from the
                // firmware.
                mCloudAPAuthConfiguration.setModelName(MODEL_NAME);

                String login_title = this.getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_TITLE_LOGIN);
                mCloudAPAuthConfiguration.setTitle(login_title);
                mCloudAPAuthConfiguration.setDialogTitle(login_title, true);
                login_title = this.getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_DESC_LOGIN);
                mCloudAPAuthConfiguration.setSummary(login_title);

                if(ENABLE_SSID_MULTI_LANGUAGE_SUPORT == true) {
                    // The cloud limits start at 0, unlike the 5 and 8 minimums for the local
                    // access point above.
                    mCloudAPAuthConfiguration.setCloudSSIDLimit(0, 32);
                    mCloudAPAuthConfiguration.setCloudPasswordLimit(0, 32);
                    mCloudAPAuthConfiguration.setCloudSSIDMultiLanguage(true);
                }

                // The cloud screen order is service on/off, then login, then the alarm sub-screen.
                cloud.addPreference(mCloudAPAuthConfiguration);
    		}
    		{
    			PreferenceScreen alarm = preferenceManager.createPreferenceScreen(this);
    			alarm.setLayoutResource(R.layout.custom_preference_screen);
	    		String conalarm_title = this.getString(R.string.CLOUD_SETTING_ALARM);
	    		alarm.setTitle(conalarm_title);
	    		conalarm_title = this.getString(R.string.CLOUD_SETTING_ALARM_INFO);
	    		alarm.setSummary(conalarm_title);

	    		{
	    			AlarmManualCheckBox = new BBCheckBoxPreference(this);
	    			AlarmManualCheckBox.setLayoutResource(R.layout.custom_preference);
	    			AlarmManualCheckBox.setKey("AlarmManual");
	    			conalarm_title = this.getString(R.string.CLOUD_SETTING_ALARM_MANUAL);
	    			AlarmManualCheckBox.setTitle(conalarm_title);
	    			alarm.addPreference(AlarmManualCheckBox);
	    		}
	    		{
	    			AlarmParkingCheckBox = new BBCheckBoxPreference(this);
	    			AlarmParkingCheckBox.setLayoutResource(R.layout.custom_preference);
	    			AlarmParkingCheckBox.setKey("AlarmParking");
	    			conalarm_title = this.getString(R.string.SENSITIVITY_SETTING_MOD);
	    			AlarmParkingCheckBox.setTitle(conalarm_title);
	    			alarm.addPreference(AlarmParkingCheckBox);
	    		}
	    		{
	    			AlarmParkEventCheckBox = new BBCheckBoxPreference(this);
	    			AlarmParkEventCheckBox.setLayoutResource(R.layout.custom_preference);
	    			AlarmParkEventCheckBox.setKey("AlarmParkEvent");
	    			conalarm_title = this.getString(R.string.CLOUD_SETTING_ALARM_PARKEVENT);
	    			AlarmParkEventCheckBox.setTitle(conalarm_title);
	    			alarm.addPreference(AlarmParkEventCheckBox);
	    		}
	    		{
	    			AlarmEventCheckBox = new BBCheckBoxPreference(this);
	    			AlarmEventCheckBox.setLayoutResource(R.layout.custom_preference);
	    			AlarmEventCheckBox.setKey("AlarmEvent");
	    			conalarm_title = this.getString(R.string.CLOUD_SETTING_ALARM_EVENT);
	    			AlarmEventCheckBox.setTitle(conalarm_title);
	    			alarm.addPreference(AlarmEventCheckBox);
	    		}
	    		{
	    			AlarmSpeedCheckBox = new BBCheckBoxPreference(this);
	    			AlarmSpeedCheckBox.setLayoutResource(R.layout.custom_preference);
	    			AlarmSpeedCheckBox.setKey("AlarmSpeed");
	    			conalarm_title = this.getString(R.string.CLOUD_SETTING_ALARM_SPEED);
	    			AlarmSpeedCheckBox.setTitle(conalarm_title);
	    			alarm.addPreference(AlarmSpeedCheckBox);
	    		}
	    		{
	    			AlarmParkInOutCheckBox = new BBCheckBoxPreference(this);
	    			AlarmParkInOutCheckBox.setLayoutResource(R.layout.custom_preference);
	    			AlarmParkInOutCheckBox.setKey("AlarmParkInOut");
	    			conalarm_title = this.getString(R.string.CLOUD_SETTING_ALARM_PARK_IN_OUT);
	    			AlarmParkInOutCheckBox.setTitle(conalarm_title);
	    			alarm.addPreference(AlarmParkInOutCheckBox);
	    		}

	    		// The alarm sub-screen keys are AlarmManual, AlarmParking, AlarmParkEvent,
	    		// AlarmEvent, AlarmSpeed and AlarmParkInOut. Each is read back under those exact
	    		// names.
	    		cloud.addPreference(alarm);
    		}
			root.addPreference(cloud);

			// language
			if(ENABLE_LANGUAGE == true) {
				// LanguageList gets no key, so like the LED colour boxes its choice is not
				// persisted under any SharedPreferences name.
				LanguageList = new CustomListPreference(this, true, true);
				String confcam_language_title = this.getString(R.string.language_change);
				LanguageList.setTitle(confcam_language_title);
				String confcam_language_summary = this.getString(R.string.wifi_auto_sync_summary);
				LanguageList.setSummary(confcam_language_summary);
				
				// regions other than "0" and "1" keep the recording unit arrays
				String[] languagelist = event_parking_recording_unit_list;
				String[] languageindex = event_parking_recording_unit_index;
				// This step runs only when ENABLE_LANGUAGE is true, and it needs iniVersion to be
				// non-null at that point. The "firmware"/"region" lookup result is compared with
				// equalsIgnoreCase, so a null result throws there. A match on "0" or "1" is
				// case-insensitive, though only digits are compared.
				String region = iniVersion.getStringProperty("firmware", "region");
				if(region.equalsIgnoreCase("0")) {
					languagelist = getResources().getStringArray(R.array.language_list);
					languageindex = getResources().getStringArray(R.array.language_index);
				} else if(region.equalsIgnoreCase("1")) {
					languagelist = getResources().getStringArray(R.array.language_se_asia_list);
					languageindex = getResources().getStringArray(R.array.language_se_asia_index);
				}
	            // The entries and values stay paired here too: each branch swaps the list and
	            // index arrays together, so they keep matching lengths.
	            LanguageList.setEntries(languagelist);
				LanguageList.setEntryValues(languageindex);
				String confcam_language_dialog_title = this.getString(R.string.language_change);
				LanguageList.setDialogTitle(confcam_language_dialog_title);
				// The language list is added straight to root, not inside a sub-screen, so it
				// appears as a top-level item after cloud.
				root.addPreference(LanguageList);
			}
        }
		return root;
	}

}
