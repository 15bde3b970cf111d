package comb.blackvuec.Configuration;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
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
 * Configuration screen for the 550GW 1CH over WIFI.
 */
public class ConfigurationWIFI_550GW_1CHActMain extends AppCompatPreferenceActivity implements View.OnClickListener,
        DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {

    /**
     * These label strings are passed into the seek bars when they are constructed, so they must
     * hold their text before createFWPreferenceHierarchy runs. Assigning them later does not reach
     * bars that are already built.
     */
    private String insensitive_str = null;
    private String sensitive_str = null;
    private String bright_str = null;
    private String normal_str = null;
    private String quieter_str = null;
    private String louder_str = null;

    private boolean ENABLE_550GW_TEMPORARY = false;
    /**
     * These flags are static, so changing one affects every instance of this screen. They are read
     * only while the hierarchy is built, so a change takes effect on the next build.
     */
    public static boolean ENABLE_USER_INFO_FEATURE = false;
    public static boolean ENABLE_LANGUAGE = false;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;
    /**
     * This one flag gates two entries: SENS_SPEEDALERT on the sensitivity screen and
     * SPEEDALERTVOICE on the speaker screen. When it is false, SpeedAlertDialog and
     * SpeedAlertVoiceCheckBox stay null.
     */
    private boolean ENABLE_SPEED_ALERT_FEATURE = false;

    /**
     * The LED color checkboxes below get no key. Without a key the framework does not store their
     * state in SharedPreferences, and no key-based change callback is raised for them.
     */
    private CheckBoxPreference LEDNormalModeColorCheckBox;
    private CheckBoxPreference LEDParkingModeColorCheckBox;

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
    private CheckBoxPreference StartGuideCheckBox = null;
    private CheckBoxPreference NormalRecordStartCheckBox = null;
    private CheckBoxPreference EventRecordStartCheckBox = null;
    private CheckBoxPreference RecordModeChangeCheckBox = null;
    private CheckBoxPreference FinishGuideCheckBox = null;
    private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
    private SeekBarPreference VolumeSeekBar = null;

    private AuthConfigurationPreference mAPAuthConfiguration = null;
    private CheckBoxPreference OnStartCheckBox = null;

    private UserInfoDialog mUserInfoDialog = null;

    private CustomListPreference LanguageList = null;

    /**
     * Only the value 6 makes createFWPreferenceHierarchy add any settings. Any other value gives a
     * root screen with a title and no children, and every preference field below stays null.
     */
    private int mConfMode;

    /**
     * Builds the firmware preference hierarchy: basic, sensitivity, other,
     * auth and (optionally) language settings. Only populated when mConfMode is 6.
     */
    public PreferenceScreen createFWPreferenceHierarchy() {
        // Each call creates new preference objects and overwrites the fields. Objects from an
        // earlier call are no longer referenced by this activity.
        PreferenceManager pm = this.getPreferenceManager();
        PreferenceScreen root = pm.createPreferenceScreen(this);

        PTA_Application.getApplicationFullModelName("550GW1CH");
        root.setTitle(getString(R.string.firmware));

        // All content depends on this mode check. Code that reads these fields after the build
        // must allow for null whenever mConfMode was not 6.
        if (mConfMode == 6) {
            String description;
            // A preference group shows its children in the order they were added. The
            // addPreference calls in this method therefore set what the user sees, both within
            // each sub-screen and across the top-level screens.
            PreferenceScreen catBasic = pm.createPreferenceScreen(this);
            catBasic.setLayoutResource(R.layout.custom_preference_screen_main);
            catBasic.setTitle(getString(R.string.BASIC_SETTING));
            catBasic.setSummary(getString(R.string.BASIC_SETTING_DESCRIPTION));
            catBasic.setIcon(R.drawable.img_setting_basic);
            {
                TimeZoneList = new CustomListPreference(this);
                // Each key names the SharedPreferences entry the value is stored under and the key
                // that change callbacks report. Keys are case-sensitive, so renaming one stops it
                // matching values already stored and any code that compares against it.
                TimeZoneList.setKey("TimeZone");
                String time_zone = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
                TimeZoneList.setTitle(time_zone);
                time_zone = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
                TimeZoneList.setSummary(time_zone);
                // Entries and entry values must be parallel arrays of the same length. The label
                // at position i is saved as the value at position i, so reordering one array
                // without the other stores the wrong value.
                CharSequence[] timezone_list = getResources().getStringArray(R.array.timezone_list);
                TimeZoneList.setEntries(timezone_list);
                CharSequence[] timezone_list_index = getResources().getStringArray(R.array.timezone_index);
                TimeZoneList.setEntryValues(timezone_list_index);
                time_zone = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
                TimeZoneList.setDialogTitle(time_zone);
                catBasic.addPreference(TimeZoneList);
            }

            {
                PreferenceScreen catImageSetting = pm.createPreferenceScreen(this);
                catImageSetting.setLayoutResource(R.layout.custom_preference_screen);
                catImageSetting.setTitle(getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING));
                catImageSetting.setSummary(((ENABLE_550GW_TEMPORARY) ?
                        getString(R.string.resolution_brightness) :
                        getString(R.string.resolution_quality_brightness)));

                description = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
                ImageSettingList = new CustomListPreference(this);
                ImageSettingList.setLayoutResource(R.layout.custom_preference);
                ImageSettingList.setKey("ImageSetting");
                ImageSettingList.setTitle(description);
                ImageSettingList.setSummary(description);
                CharSequence[] image_resolution_list = getResources().getStringArray(R.array.video_resolution_list_1ch);
                ImageSettingList.setEntries(image_resolution_list);
                CharSequence[] image_resolution_list_index = getResources().getStringArray(R.array.video_resolution_index_1ch);
                ImageSettingList.setEntryValues(image_resolution_list_index);
                ImageSettingList.setDialogTitle(description);
                catImageSetting.addPreference(ImageSettingList);

                if (!ENABLE_550GW_TEMPORARY) {
                    VideoQualityList = new CustomListPreference(this);
                    VideoQualityList.setLayoutResource(R.layout.custom_preference);
                    VideoQualityList.setKey("VideoQuality");
                    description = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                    VideoQualityList.setTitle(description);
                    description = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                    VideoQualityList.setSummary(description);
                    CharSequence[] videoprofilequality_list = null;
                    CharSequence[] videoprofilequality_index = null;
                    // The alternate arrays replace both the labels and the values together. Keep
                    // each pair parallel, or a selection will save a value taken from the other
                    // set.
                    if (!ENABLE_VIDEO_QUALITY_CHANGE) {
                        videoprofilequality_list = getResources().getStringArray(R.array.videoprofilequality_list);
                        videoprofilequality_index = getResources().getStringArray(R.array.videoprofilequality_index);
                    } else {
                        videoprofilequality_list = getResources().getStringArray(R.array.videoprofilequality_list_1_061);
                        videoprofilequality_index = getResources().getStringArray(R.array.videoprofilequality_index_1_061);
                    }
                    VideoQualityList.setEntries(videoprofilequality_list);
                    VideoQualityList.setEntryValues(videoprofilequality_index);
                    description = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                    VideoQualityList.setDialogTitle(description);
                    catImageSetting.addPreference(VideoQualityList);
                }

                // Its numeric arguments differ from the 0, 100, 0 passed to the sensitivity and
                // volume bars. Its end labels are normal_str and bright_str rather than the
                // sensitivity labels.
                BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
                BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
                BrightnessSeekBar.setKey("Brightness");
                description = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
                BrightnessSeekBar.setTitle(description);
                description = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
                BrightnessSeekBar.setSummary(description);
                description = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
                BrightnessSeekBar.setDialogTitle(description);
                // With a key and persistence on, the bar's value is saved under "Brightness" in
                // the preference manager's SharedPreferences.
                BrightnessSeekBar.setPersistent(true);
                catImageSetting.addPreference(BrightnessSeekBar);

                // The sub-screen is filled before it is attached to catBasic, and catBasic before
                // it goes on root, so each screen is complete when it is linked in.
                catBasic.addPreference(catImageSetting);
            } //catImageSetting

            {
                PreferenceScreen catRecordingSetting = pm.createPreferenceScreen(this);
                catRecordingSetting.setLayoutResource(R.layout.custom_preference_screen);
                catRecordingSetting.setTitle(getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING));
                catRecordingSetting.setSummary(getString(R.string.adjust_options));

                // The field is typed as CheckBoxPreference but holds a BBCheckBoxPreference. Code
                // that uses it through this field sees only the CheckBoxPreference methods.
                NormalRecordCheckBox = new BBCheckBoxPreference(this);
                NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                NormalRecordCheckBox.setKey("NormalRecord");
                description = getResources().getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
                NormalRecordCheckBox.setTitle(description);
                description = getResources().getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
                NormalRecordCheckBox.setSummary(description);
                catRecordingSetting.addPreference(NormalRecordCheckBox);

                VoiceRecordCheckBox = new BBCheckBoxPreference(this);
                VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                VoiceRecordCheckBox.setKey("VoiceRecord");
                description = getResources().getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
                VoiceRecordCheckBox.setTitle(description);
                description = getResources().getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
                VoiceRecordCheckBox.setSummary(description);
                catRecordingSetting.addPreference(VoiceRecordCheckBox);

                DateDisplayCheckBox = new BBCheckBoxPreference(this);
                DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
                DateDisplayCheckBox.setKey("DateDisplay");
                description = getResources().getString(R.string.BASIC_SETTING_CONF_DATETIME);
                DateDisplayCheckBox.setTitle(description);
                description = getResources().getString(R.string.BASIC_SETTING_CONF_DATETIME);
                DateDisplayCheckBox.setSummary(description);
                catRecordingSetting.addPreference(DateDisplayCheckBox);

                SpeedUnitList = new CustomListPreference(this);
                SpeedUnitList.setLayoutResource(R.layout.custom_preference);
                SpeedUnitList.setKey("SpeedUnit");
                description = getResources().getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
                SpeedUnitList.setTitle(description);
                description = getResources().getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
                SpeedUnitList.setSummary(description);
                CharSequence[] speed_unit_list = getResources().getStringArray(R.array.speedunit_list);
                SpeedUnitList.setEntries(speed_unit_list);
                CharSequence[] speed_unit_index = getResources().getStringArray(R.array.speedunit_index);
                SpeedUnitList.setEntryValues(speed_unit_index);
                description = getResources().getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
                SpeedUnitList.setDialogTitle(description);
                catRecordingSetting.addPreference(SpeedUnitList);

                NormalRecordTimeList = new CustomListPreference(this);
                NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
                NormalRecordTimeList.setKey("NormalRecordTime");
                description = getResources().getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
                NormalRecordTimeList.setTitle(description);
                description = getResources().getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
                NormalRecordTimeList.setSummary(description);
                CharSequence[] normal_record_duration = getResources().getStringArray(R.array.recorddurationalways_list);
                NormalRecordTimeList.setEntries(normal_record_duration);
                CharSequence[] normal_record_duration_index = getResources().getStringArray(R.array.recorddurationalways_index);
                NormalRecordTimeList.setEntryValues(normal_record_duration_index);
                description = getResources().getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
                NormalRecordTimeList.setDialogTitle(description);
                catRecordingSetting.addPreference(NormalRecordTimeList);

                EventRecordTimeList = new CustomListPreference(this);
                EventRecordTimeList.setLayoutResource(R.layout.custom_preference);
                EventRecordTimeList.setKey("EventRecordTime");
                description = getResources().getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
                EventRecordTimeList.setTitle(description);
                description = getResources().getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
                EventRecordTimeList.setSummary(description);
                CharSequence[] event_record_duration = getResources().getStringArray(R.array.recorddurationep_list);
                EventRecordTimeList.setEntries(event_record_duration);
                CharSequence[] event_record_duration_index = getResources().getStringArray(R.array.recorddurationep_index);
                EventRecordTimeList.setEntryValues(event_record_duration_index);
                description = getResources().getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
                EventRecordTimeList.setDialogTitle(description);
                catRecordingSetting.addPreference(EventRecordTimeList);

                AutoParkingCheckBox = new BBCheckBoxPreference(this);
                AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
                AutoParkingCheckBox.setKey("AutoParking");
                description = getResources().getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
                AutoParkingCheckBox.setTitle(description);
                description = getResources().getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
                AutoParkingCheckBox.setSummary(description);
                catRecordingSetting.addPreference(AutoParkingCheckBox);


                catBasic.addPreference(catRecordingSetting);
            } //catRecordingSetting

            root.addPreference(catBasic);

            /////////////////////////////////////////////////////////
            PreferenceScreen catSensitivitySetting = pm.createPreferenceScreen(this);
            catSensitivitySetting.setLayoutResource(R.layout.custom_preference_screen_main);
            catSensitivitySetting.setTitle(getString(R.string.SENSITIVITY_SETTING));
            catSensitivitySetting.setSummary(getString(R.string.SENSITIVITY_SETTING_DESCRIPTION));
            catSensitivitySetting.setIcon(R.drawable.img_setting_sensitivity);
            {
                PreferenceScreen catNormalGSensor = pm.createPreferenceScreen(this);
                catNormalGSensor.setLayoutResource(R.layout.custom_preference_screen);
                catNormalGSensor.setTitle(getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));

                // All six G-sensor bars and the motion bar are built with the same arguments and
                // the insensitive_str and sensitive_str labels, so a change to their range belongs
                // in every one of them.
                NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                NormalGSensorTopBottomSeekBar.setTitle(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                NormalGSensorTopBottomSeekBar.setSummary(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                NormalGSensorTopBottomSeekBar.setDialogTitle(description);
                NormalGSensorTopBottomSeekBar.setPersistent(true);
                catNormalGSensor.addPreference(NormalGSensorTopBottomSeekBar);

                NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                NormalGSensorLeftRightSeekBar.setTitle(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                NormalGSensorLeftRightSeekBar.setSummary(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                NormalGSensorLeftRightSeekBar.setDialogTitle(description);
                NormalGSensorLeftRightSeekBar.setPersistent(true);
                catNormalGSensor.addPreference(NormalGSensorLeftRightSeekBar);

                NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                NormalGSensorFrontBackSeekBar.setTitle(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                NormalGSensorFrontBackSeekBar.setSummary(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                NormalGSensorFrontBackSeekBar.setDialogTitle(description);
                NormalGSensorFrontBackSeekBar.setPersistent(true);
                catNormalGSensor.addPreference(NormalGSensorFrontBackSeekBar);

                catSensitivitySetting.addPreference(catNormalGSensor);
            } //catNormalGSensor


            {
                PreferenceScreen catParkingGSensor = pm.createPreferenceScreen(this);
                catParkingGSensor.setLayoutResource(R.layout.custom_preference_screen);
                catParkingGSensor.setTitle(getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR));

                // The parking bars reuse the normal-mode title strings. Only the parent screen's
                // title tells them apart from the normal bars.
                ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                ParkingGSensorTopBottomSeekBar.setTitle(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                ParkingGSensorTopBottomSeekBar.setSummary(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                ParkingGSensorTopBottomSeekBar.setDialogTitle(description);
                ParkingGSensorTopBottomSeekBar.setPersistent(true);
                catParkingGSensor.addPreference(ParkingGSensorTopBottomSeekBar);

                ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                ParkingGSensorLeftRightSeekBar.setTitle(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                ParkingGSensorLeftRightSeekBar.setSummary(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                ParkingGSensorLeftRightSeekBar.setDialogTitle(description);
                ParkingGSensorLeftRightSeekBar.setPersistent(true);
                catParkingGSensor.addPreference(ParkingGSensorLeftRightSeekBar);

                ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                ParkingGSensorFrontBackSeekBar.setTitle(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                ParkingGSensorFrontBackSeekBar.setSummary(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                ParkingGSensorFrontBackSeekBar.setDialogTitle(description);
                ParkingGSensorFrontBackSeekBar.setPersistent(true);
                catParkingGSensor.addPreference(ParkingGSensorFrontBackSeekBar);

                catSensitivitySetting.addPreference(catParkingGSensor);
            } //catParkingGSensor

            {
                PreferenceScreen catMotionDetection = pm.createPreferenceScreen(this);
                catMotionDetection.setLayoutResource(R.layout.custom_preference_screen);
                catMotionDetection.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));

                MotionDetectionSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                MotionDetectionSeekBar.setKey("MOTIONSENSOR");
                description = getString(R.string.SENSITIVITY_SETTING_MOD);
                MotionDetectionSeekBar.setTitle(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                MotionDetectionSeekBar.setSummary(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
                MotionDetectionSeekBar.setDialogTitle(description);
                MotionDetectionSeekBar.setPersistent(true);
                catMotionDetection.addPreference(MotionDetectionSeekBar);

                catSensitivitySetting.addPreference(catMotionDetection);
            } //catMotionDetection

            if (ENABLE_SPEED_ALERT_FEATURE) {
                // Built only under ENABLE_SPEED_ALERT_FEATURE. Code that uses SpeedAlertDialog
                // must check it for null.
                SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
                SpeedAlertDialog.setKey("SENS_SPEEDALERT");
                description = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                SpeedAlertDialog.setTitle(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                SpeedAlertDialog.setSummary(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                SpeedAlertDialog.setDialogTitle(description);
                SpeedAlertDialog.setPersistent(true);
                catSensitivitySetting.addPreference(SpeedAlertDialog);
            }

            root.addPreference(catSensitivitySetting);
            /////////////////////////////////////////////////////////

            PreferenceScreen catEtcSettings = pm.createPreferenceScreen(this);
            catEtcSettings.setLayoutResource(R.layout.custom_preference_screen_main);
            catEtcSettings.setTitle(getString(R.string.ETCETERA_SETTING));
            catEtcSettings.setSummary(getString(R.string.ETCETERA_SETTING_DESCRIPTION));
            catEtcSettings.setIcon(R.drawable.img_setting_others);
            {
                // This checkbox sits directly on the other-settings screen rather than in a
                // sub-screen, and it uses the framework's default layout because no layout
                // resource is set.
                LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
                LEDRecordStateCheckBox.setKey("LED2");
                description = getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW);
                LEDRecordStateCheckBox.setTitle(description);
                description = getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW);
                LEDRecordStateCheckBox.setSummary(description);
                catEtcSettings.addPreference(LEDRecordStateCheckBox);
            }

            {
                PreferenceScreen catSecurityLED = pm.createPreferenceScreen(this);
                catSecurityLED.setLayoutResource(R.layout.custom_preference_screen);
                catSecurityLED.setTitle(getString(R.string.ETCETERA_SETTING_CONF_SECURITYLED));
                catSecurityLED.setSummary(getString(R.string.normal_parking));

                // These two checkboxes live only in the security LED sub-screen. Their state is
                // not persisted under any key.
                LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
                description = getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
                LEDNormalModeColorCheckBox.setTitle(description);
                description = getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
                LEDNormalModeColorCheckBox.setSummary(description);
                catSecurityLED.addPreference(LEDNormalModeColorCheckBox);

                LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
                description = getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
                LEDParkingModeColorCheckBox.setTitle(description);
                description = getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
                LEDParkingModeColorCheckBox.setSummary(description);
                catSecurityLED.addPreference(LEDParkingModeColorCheckBox);

                catEtcSettings.addPreference(catSecurityLED);
            }

            {
                PreferenceScreen catSpeaker = pm.createPreferenceScreen(this);
                catSpeaker.setLayoutResource(R.layout.custom_preference_screen);
                catSpeaker.setTitle(getString(R.string.ETCETERA_SETTING_SPEAKER));
                catSpeaker.setSummary(getString(R.string.adjust_selections));

                StartGuideCheckBox = new BBCheckBoxPreference(this);
                StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
                StartGuideCheckBox.setKey("STARTVOICE");
                description = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
                StartGuideCheckBox.setTitle(description);
                description = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
                StartGuideCheckBox.setSummary(description);
                catSpeaker.addPreference(StartGuideCheckBox);

                NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
                NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
                NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
                description = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
                NormalRecordStartCheckBox.setTitle(description);
                description = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
                NormalRecordStartCheckBox.setSummary(description);
                catSpeaker.addPreference(NormalRecordStartCheckBox);

                EventRecordStartCheckBox = new BBCheckBoxPreference(this);
                EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
                EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
                description = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
                EventRecordStartCheckBox.setTitle(description);
                description = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
                EventRecordStartCheckBox.setSummary(description);
                catSpeaker.addPreference(EventRecordStartCheckBox);

                RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
                RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
                RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
                description = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
                RecordModeChangeCheckBox.setTitle(description);
                description = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
                RecordModeChangeCheckBox.setSummary(description);
                catSpeaker.addPreference(RecordModeChangeCheckBox);

                FinishGuideCheckBox = new BBCheckBoxPreference(this);
                FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
                FinishGuideCheckBox.setKey("ENDVOICE");
                description = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
                FinishGuideCheckBox.setTitle(description);
                description = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
                FinishGuideCheckBox.setSummary(description);
                catSpeaker.addPreference(FinishGuideCheckBox);

                // SPEEDALERTVOICE is added only when the speed alert feature is on, so the speaker
                // list is one entry shorter when it is off.
                if (ENABLE_SPEED_ALERT_FEATURE) {
                    SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
                    SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                    SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
                    description = getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE);
                    SpeedAlertVoiceCheckBox.setTitle(description);
                    description = getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE);
                    SpeedAlertVoiceCheckBox.setSummary(description);
                    catSpeaker.addPreference(SpeedAlertVoiceCheckBox);
                }

                catEtcSettings.addPreference(catSpeaker);
            } //catSpeaker

            {
                // The volume bar is added straight to the other-settings screen, after the speaker
                // sub-screen, with quieter_str and louder_str as its end labels.
                VolumeSeekBar = new SeekBarPreference(this, 0, 100, 0, quieter_str, louder_str);
                VolumeSeekBar.setKey("VOLUME");
                description = getString(R.string.ETCETERA_SETTING_VOLUME);
                VolumeSeekBar.setTitle(description);
                description = getString(R.string.ETCETERA_SETTING_VOLUME);
                VolumeSeekBar.setSummary(description);
                description = getString(R.string.ETCETERA_SETTING_VOLUME);
                VolumeSeekBar.setDialogTitle(description);
                VolumeSeekBar.setPersistent(true);
                catEtcSettings.addPreference(VolumeSeekBar);
            } //VolumeSeekBar

            // mUserInfoDialog stays null unless the static flag was true at build time. Code that
            // uses it must check for null.
            if (ENABLE_USER_INFO_FEATURE) {
                mUserInfoDialog = new UserInfoDialog(this, "");
                mUserInfoDialog.setKey("USER_INFO_TEXT");
                description = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
                mUserInfoDialog.setTitle(description);
                description = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
                mUserInfoDialog.setSummary(description);
                description = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
                mUserInfoDialog.setDialogTitle(description);
                mUserInfoDialog.setPersistent(true);
                catEtcSettings.addPreference(mUserInfoDialog);
            } //mUserInfoDialog

            root.addPreference(catEtcSettings);

            {
                // The auth screen is added to root after the other-settings screen, so it appears
                // below it.
                PreferenceScreen catAPSetting = pm.createPreferenceScreen(this);
                catAPSetting.setLayoutResource(R.layout.custom_preference_screen_main);
                catAPSetting.setTitle(getString(R.string.AUTH_SETTING));

                catAPSetting.setSummary(getString(R.string.AUTH_SETTING_DESCRIPTION));
                catAPSetting.setIcon(R.drawable.img_setting_wifiud);

                {
                    OnStartCheckBox = new BBCheckBoxPreference(this);
                    OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
                    // This key is lowercase, unlike the uppercase keys used elsewhere. Since keys
                    // are matched exactly, keep this spelling.
                    OnStartCheckBox.setKey("onstart");
                    description = getString(R.string.WIFI_SETTING_CONF_ONSTART);
                    OnStartCheckBox.setTitle(description);
                    description = getString(R.string.WIFI_SETTING_CONF_ONSTART);
                    OnStartCheckBox.setSummary(description);
                    catAPSetting.addPreference(OnStartCheckBox);
                } //OnStartCheckBox

                {
                    // No key is set on this preference, so it is not stored under a
                    // SharedPreferences key the way the keyed entries are.
                    mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
                    mAPAuthConfiguration.setAuthMode(1);
                    mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
                    description = getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
                    mAPAuthConfiguration.setTitle(description);
                    mAPAuthConfiguration.setDialogTitle(description, true);
                    description = getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
                    mAPAuthConfiguration.setSummary(description);
                    catAPSetting.addPreference(mAPAuthConfiguration);
                } //mAPAuthConfiguration

                root.addPreference(catAPSetting);
            }

            // The language list is added straight to root, so when the flag is set it shows as a
            // top-level entry after the auth screen.
            if (ENABLE_LANGUAGE) {
                // No key is set on this list, so the selection is not stored under a
                // SharedPreferences key by the framework.
                LanguageList = new CustomListPreference(this, true, true);
                description = getString(R.string.language_change);
                LanguageList.setTitle(description);
                description = getString(R.string.wifi_auto_sync_summary);
                LanguageList.setSummary(description);
                CharSequence[] language_list = getResources().getStringArray(R.array.language_list);
                LanguageList.setEntries(language_list);
                CharSequence[] language_index = getResources().getStringArray(R.array.language_index);
                LanguageList.setEntryValues(language_index);
                description = getString(R.string.language_change);
                LanguageList.setDialogTitle(description);
                root.addPreference(LanguageList);
            }
        }

        // The returned screen is empty apart from its title unless mConfMode was 6.
        return root;
    }

}
