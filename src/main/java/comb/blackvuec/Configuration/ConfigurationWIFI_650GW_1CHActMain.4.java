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
 * Settings screen for the 650GW 1CH model. It builds the firmware preference tree in code instead
 * of loading it from XML.
 */
public class ConfigurationWIFI_650GW_1CHActMain extends AppCompatPreferenceActivity implements View.OnClickListener,
        DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener,
        GlobalDefine{
    /**
     * These feature switches are read only while createFWPreferenceHierarchy runs. Change them
     * before that call, or the tree already built keeps its old shape.
     */
    public static boolean ENABLE_SPEED_ALERT_FEATURE = false;
    public static boolean ENABLE_USER_INFO_FEATURE = false;

    public static boolean ENABLE_LANGUAGE = false;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;

    /**
     * The seek bars receive these label strings when they are constructed. Assign the strings
     * before createFWPreferenceHierarchy runs, because each bar keeps whatever value the field
     * held at that moment.
     */
    private String insensitive_str = null;
    private String sensitive_str = null;
    private String bright_str = null;
    private String normal_str = null;
    private String quieter_str = null;
    private String louder_str = null;

    // Basic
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

    // Sensor
    private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
    private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
    private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
    private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
    private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
    private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
    private SeekBarPreference MotionDetectionSeekBar = null;
    private SpeedAlertPreference SpeedAlertDialog = null;

    // Etc
    private CheckBoxPreference LEDRecordStateCheckBox = null;

    private CheckBoxPreference LEDNormalModeColorCheckBox;
    private CheckBoxPreference LEDParkingModeColorCheckBox;
    private CheckBoxPreference StartGuideCheckBox = null;
    private CheckBoxPreference NormalRecordStartCheckBox = null;
    private CheckBoxPreference EventRecordStartCheckBox = null;
    private CheckBoxPreference RecordModeChangeCheckBox = null;
    private CheckBoxPreference FinishGuideCheckBox = null;
    private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
    private SeekBarPreference VolumeSeekBar = null;

    // APAuth
    private AuthConfigurationPreference mAPAuthConfiguration = null;
    private CheckBoxPreference OnStartCheckBox = null;

    // UserInfoDialog
    private UserInfoDialog mUserInfoDialog = null;

    /**
     * Selects the tree to build. Only the value 6 produces any settings.
     */
    private int mConfMode;

    private CustomListPreference LanguageList = null;

    /**
     * The android.preference classes used here are deprecated, which is why the warning is
     * suppressed. Each call creates new preference objects and overwrites every field below, so
     * the fields always refer to the most recently built tree.
     */
    @SuppressWarnings("deprecation")
    public PreferenceScreen createFWPreferenceHierarchy() {
        PreferenceManager pm = getPreferenceManager();
        PreferenceScreen root;
        root = pm.createPreferenceScreen(this);
        PTA_Application.getApplicationFullModelName("650GW1CH");
        root.setTitle(getString(R.string.firmware));   // Firmware

        // For any mode other than 6 the method returns a root that has only its title and no
        // children.
        if (mConfMode == 6) {
            // Top-level groups use the _main screen layout and an icon. Nested screens such as
            // image, record and the G sensor screens use the plain custom_preference_screen
            // layout.
            PreferenceScreen basic = pm.createPreferenceScreen(this);
            basic.setLayoutResource(R.layout.custom_preference_screen_main);
            basic.setTitle(getString(R.string.BASIC_SETTING));
            basic.setSummary(getString(R.string.BASIC_SETTING_DESCRIPTION));
            basic.setIcon(R.drawable.img_setting_basic);

            // Time zone
            TimeZoneList = new CustomListPreference(this);
            // The key is the SharedPreferences name the value is stored and looked up under. Keys
            // are case sensitive, so renaming one here, including the lower-case "onstart",
            // orphans the stored value.
            TimeZoneList.setKey("TimeZone");
            TimeZoneList.setTitle(getString(R.string.BASIC_SETTING_TITLE_TIMEZONE));
            TimeZoneList.setSummary(getString(R.string.BASIC_SETTING_TITLE_TIMEZONE));
            // Entries and entry values are paired by position. Each list array and its index array
            // must keep the same length and order, or a shown label maps to the wrong stored
            // value.
            TimeZoneList.setEntries(getResources().getStringArray(R.array.timezone_list));
            TimeZoneList.setEntryValues(getResources().getStringArray(R.array.timezone_index));
            TimeZoneList.setDialogTitle(getString(R.string.BASIC_SETTING_TITLE_TIMEZONE));
            basic.addPreference(TimeZoneList);

            // Image
            PreferenceScreen image = pm.createPreferenceScreen(this);
            image.setLayoutResource(R.layout.custom_preference_screen);
            image.setTitle(getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING));
            image.setSummary(getString(R.string.resolution_quality_brightness));
            {
                final String title = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);

                ImageSettingList = new CustomListPreference(this);
                ImageSettingList.setLayoutResource(R.layout.custom_preference);
                ImageSettingList.setKey("ImageSetting");
                ImageSettingList.setTitle(title);
                ImageSettingList.setSummary(title);
                ImageSettingList.setEntries(getResources().getStringArray(R.array.video_resolution_list_1ch));
                ImageSettingList.setEntryValues(getResources().getStringArray(R.array.video_resolution_index_1ch));
                ImageSettingList.setDialogTitle(title);

                image.addPreference(ImageSettingList);
            }

            // video profile quality type
            VideoQualityList = new CustomListPreference(this);
            VideoQualityList.setLayoutResource(R.layout.custom_preference);
            VideoQualityList.setKey("VideoQuality");
            VideoQualityList.setTitle(getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE));
            VideoQualityList.setSummary(getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE));
            // ENABLE_VIDEO_QUALITY_CHANGE selects which quality list is offered
            if (ENABLE_VIDEO_QUALITY_CHANGE == false) {
                VideoQualityList.setEntries(getResources().getStringArray(R.array.videoprofilequality_650GW_list));
                VideoQualityList.setEntryValues(getResources().getStringArray(R.array.videoprofilequality_650GW_index));
            }else{
                VideoQualityList.setEntries(
                        getResources().getStringArray(R.array.videoprofilequality_list_1_061));
                VideoQualityList.setEntryValues(
                        getResources().getStringArray(R.array.videoprofilequality_index_1_061));
                }
            VideoQualityList.setDialogTitle(getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE));
            image.addPreference(VideoQualityList);

            // Brightness
            BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
            BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
            BrightnessSeekBar.setKey("Brightness");
            BrightnessSeekBar.setTitle(getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS));
            BrightnessSeekBar.setSummary(getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS));
            BrightnessSeekBar.setDialogTitle(getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS));
            // With persistence on and a key set, the chosen value is written under "Brightness".
            BrightnessSeekBar.setPersistent(true);
            image.addPreference(BrightnessSeekBar);
            basic.addPreference(image);

            // Recording Setting
            PreferenceScreen record = pm.createPreferenceScreen(this);
            record.setLayoutResource(R.layout.custom_preference_screen);
            record.setTitle(getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING));
            record.setSummary(getString(R.string.adjust_options));

            // NormalRecord
            NormalRecordCheckBox = new BBCheckBoxPreference(this);
            NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
            NormalRecordCheckBox.setKey("NormalRecord");
            NormalRecordCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_NORMALRECORD));
            NormalRecordCheckBox.setSummary(getString(R.string.BASIC_SETTING_CONF_NORMALRECORD));
            record.addPreference(NormalRecordCheckBox);

            // VoiceRecord
            VoiceRecordCheckBox = new BBCheckBoxPreference(this);
            VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
            VoiceRecordCheckBox.setKey("VoiceRecord");
            VoiceRecordCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_VOICERECORD));
            VoiceRecordCheckBox.setSummary(getString(R.string.BASIC_SETTING_CONF_VOICERECORD));
            record.addPreference(VoiceRecordCheckBox);

            // DateDisplay
            DateDisplayCheckBox = new BBCheckBoxPreference(this);
            DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
            DateDisplayCheckBox.setKey("DateDisplay");
            DateDisplayCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_DATETIME));
            DateDisplayCheckBox.setSummary(getString(R.string.BASIC_SETTING_CONF_DATETIME));
            record.addPreference(DateDisplayCheckBox);

            // SpeedUnit
            SpeedUnitList = new CustomListPreference(this);
            SpeedUnitList.setLayoutResource(R.layout.custom_preference);
            SpeedUnitList.setKey("SpeedUnit");
            SpeedUnitList.setTitle(getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT));
            SpeedUnitList.setSummary(getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT));
            SpeedUnitList.setEntries(getResources().getStringArray(R.array.speedunit_list));
            SpeedUnitList.setEntryValues(getResources().getStringArray(R.array.speedunit_index));
            SpeedUnitList.setDialogTitle(getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT));
            record.addPreference(SpeedUnitList);

            // NormalRecordTime
            NormalRecordTimeList = new CustomListPreference(this);
            NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
            NormalRecordTimeList.setKey("NormalRecordTime");
            NormalRecordTimeList.setTitle(getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT));
            NormalRecordTimeList.setSummary(getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT));
            NormalRecordTimeList.setEntries(getResources().getStringArray(R.array.recorddurationalways_list));
            NormalRecordTimeList.setEntryValues(getResources().getStringArray(R.array.recorddurationalways_index));
            NormalRecordTimeList.setDialogTitle(getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT));
            record.addPreference(NormalRecordTimeList);

            // EventRecordTime
            EventRecordTimeList = new CustomListPreference(this);
            EventRecordTimeList.setLayoutResource(R.layout.custom_preference);
            EventRecordTimeList.setKey("EventRecordTime");
            EventRecordTimeList.setTitle(getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT));
            EventRecordTimeList.setSummary(getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT));
            EventRecordTimeList.setEntries(getResources().getStringArray(R.array.recorddurationep_list));
            EventRecordTimeList.setEntryValues(getResources().getStringArray(R.array.recorddurationep_index));
            EventRecordTimeList.setDialogTitle(getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT));
            record.addPreference(EventRecordTimeList);

            // AutoParking
            AutoParkingCheckBox = new BBCheckBoxPreference(this);
            AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
            AutoParkingCheckBox.setKey("AutoParking");
            AutoParkingCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING));
            AutoParkingCheckBox.setSummary(getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING));
            record.addPreference(AutoParkingCheckBox);
            basic.addPreference(record);

            // Top-level groups appear in the order they are added: basic, sensitivity, etc., AP
            // auth, then language when it is enabled.
            root.addPreference(basic);

            // ======================
            // Sensitivity
            // ======================
            PreferenceScreen sensor = pm.createPreferenceScreen(this);
            sensor.setLayoutResource(R.layout.custom_preference_screen_main);
            sensor.setTitle(getString(R.string.SENSITIVITY_SETTING));
            sensor.setSummary(getString(R.string.SENSITIVITY_SETTING_DESCRIPTION));
            sensor.setIcon(R.drawable.img_setting_sensitivity);

            // Normal G Sensor
            PreferenceScreen nGSensor = pm.createPreferenceScreen(this);
            nGSensor.setLayoutResource(R.layout.custom_preference_screen);
            nGSensor.setTitle(getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));
            {
                // Top & Bottom
                NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
                NormalGSensorTopBottomSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
                NormalGSensorTopBottomSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
                NormalGSensorTopBottomSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
                NormalGSensorTopBottomSeekBar.setPersistent(true);
                nGSensor.addPreference(NormalGSensorTopBottomSeekBar);

                // Left & Right
                NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
                NormalGSensorLeftRightSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
                NormalGSensorLeftRightSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
                NormalGSensorLeftRightSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
                NormalGSensorLeftRightSeekBar.setPersistent(true);
                nGSensor.addPreference(NormalGSensorLeftRightSeekBar);

                // Front & Back
                NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
                NormalGSensorFrontBackSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
                NormalGSensorFrontBackSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
                NormalGSensorFrontBackSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
                NormalGSensorFrontBackSeekBar.setPersistent(true);
                nGSensor.addPreference(NormalGSensorFrontBackSeekBar);
            }
            sensor.addPreference(nGSensor);

            // Parking G Sensor
            PreferenceScreen pGSensor = pm.createPreferenceScreen(this);
            pGSensor.setLayoutResource(R.layout.custom_preference_screen);
            pGSensor.setTitle(getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR));
            {
                // Top & Bottom
                ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
                ParkingGSensorTopBottomSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
                ParkingGSensorTopBottomSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
                ParkingGSensorTopBottomSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
                ParkingGSensorTopBottomSeekBar.setPersistent(true);
                pGSensor.addPreference(ParkingGSensorTopBottomSeekBar);

                // Left & Right
                ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
                ParkingGSensorLeftRightSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
                ParkingGSensorLeftRightSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
                ParkingGSensorLeftRightSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
                ParkingGSensorLeftRightSeekBar.setPersistent(true);
                pGSensor.addPreference(ParkingGSensorLeftRightSeekBar);

                // Front & Back
                ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
                ParkingGSensorFrontBackSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
                ParkingGSensorFrontBackSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
                ParkingGSensorFrontBackSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
                ParkingGSensorFrontBackSeekBar.setPersistent(true);
                pGSensor.addPreference(ParkingGSensorFrontBackSeekBar);
            }
            sensor.addPreference(pGSensor);

            PreferenceScreen motionDet = pm.createPreferenceScreen(this);
            motionDet.setLayoutResource(R.layout.custom_preference_screen);
            motionDet.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));
            {
                // Detection Sensitivity
                MotionDetectionSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                MotionDetectionSeekBar.setKey("MOTIONSENSOR");
                MotionDetectionSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));
                MotionDetectionSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
                MotionDetectionSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION));
                MotionDetectionSeekBar.setPersistent(true);
                motionDet.addPreference(MotionDetectionSeekBar);
            }
            sensor.addPreference(motionDet);

            // When ENABLE_SPEED_ALERT_FEATURE is false, SpeedAlertDialog is never created and
            // stays null. Any later use of it needs a null check.
            if (ENABLE_SPEED_ALERT_FEATURE) {
                // Speed Alert
                SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
                SpeedAlertDialog.setKey("SENS_SPEEDALERT");
                SpeedAlertDialog.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT));
                SpeedAlertDialog.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT));
                SpeedAlertDialog.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT));
                SpeedAlertDialog.setPersistent(true);
                sensor.addPreference(SpeedAlertDialog);
            }

            root.addPreference(sensor);

            // ======================
            // Etc.
            // ======================
            PreferenceScreen etc = pm.createPreferenceScreen(this);
            etc.setLayoutResource(R.layout.custom_preference_screen_main);
            etc.setTitle(getString(R.string.ETCETERA_SETTING));
            etc.setSummary(getString(R.string.ETCETERA_SETTING_DESCRIPTION));
            etc.setIcon(R.drawable.img_setting_others);

            // LED Display

            // LED2
            LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
            LEDRecordStateCheckBox.setKey("LED2");
            LEDRecordStateCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW));
            LEDRecordStateCheckBox.setSummary(getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW));
            etc.addPreference(LEDRecordStateCheckBox);

            // Security LED
            PreferenceScreen led1 = pm.createPreferenceScreen(this);
            led1.setLayoutResource(R.layout.custom_preference_screen);
            led1.setTitle(getString(R.string.ETCETERA_SETTING_CONF_SECURITYLED));
            led1.setSummary(getString(R.string.normal_parking));
            {
                // NormalModeColor
                LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
                LEDNormalModeColorCheckBox
                        .setTitle(getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR));
                LEDNormalModeColorCheckBox
                        .setSummary(getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR));
                led1.addPreference(LEDNormalModeColorCheckBox);

                // ParkingModeColor
                LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
                LEDParkingModeColorCheckBox
                        .setTitle(getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR));
                LEDParkingModeColorCheckBox
                        .setSummary(getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR));
                led1.addPreference(LEDParkingModeColorCheckBox);
            }
            etc.addPreference(led1);

            // Sound & Speaker
            PreferenceScreen sound = pm.createPreferenceScreen(this);
            sound.setLayoutResource(R.layout.custom_preference_screen);
            sound.setTitle(getString(R.string.ETCETERA_SETTING_SPEAKER));
            sound.setSummary(getString(R.string.adjust_selections));
            {
                StartGuideCheckBox = new BBCheckBoxPreference(this);
                StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
                StartGuideCheckBox.setKey("STARTVOICE");
                StartGuideCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART));
                StartGuideCheckBox.setSummary(getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART));
                sound.addPreference(StartGuideCheckBox);

                NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
                NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
                NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
                NormalRecordStartCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART));
                NormalRecordStartCheckBox
                        .setSummary(getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART));
                sound.addPreference(NormalRecordStartCheckBox);

                EventRecordStartCheckBox = new BBCheckBoxPreference(this);
                EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
                EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
                EventRecordStartCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART));
                EventRecordStartCheckBox
                        .setSummary(getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART));
                sound.addPreference(EventRecordStartCheckBox);

                RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
                RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
                RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
                RecordModeChangeCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE));
                RecordModeChangeCheckBox
                        .setSummary(getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE));
                sound.addPreference(RecordModeChangeCheckBox);

                // End Verbal Guide
                FinishGuideCheckBox = new BBCheckBoxPreference(this);
                FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
                FinishGuideCheckBox.setKey("ENDVOICE");
                FinishGuideCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND));
                FinishGuideCheckBox.setSummary(getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND));
                sound.addPreference(FinishGuideCheckBox);

                // This is the same flag that controls the speed alert dialog. When it is off,
                // SpeedAlertVoiceCheckBox also stays null.
                if (ENABLE_SPEED_ALERT_FEATURE) {
                    // SpeedAlert Verbal Guide
                    SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
                    SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                    SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
                    SpeedAlertVoiceCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE));
                    SpeedAlertVoiceCheckBox.setSummary(getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE));
                    sound.addPreference(SpeedAlertVoiceCheckBox);
                }
            }
            etc.addPreference(sound);

            // Volume
            VolumeSeekBar = new SeekBarPreference(this, 0, 100, 0, quieter_str, louder_str);
            VolumeSeekBar.setKey("VOLUME");
            VolumeSeekBar.setTitle(getString(R.string.ETCETERA_SETTING_VOLUME));
            VolumeSeekBar.setSummary(getString(R.string.ETCETERA_SETTING_VOLUME));
            VolumeSeekBar.setDialogTitle(getString(R.string.ETCETERA_SETTING_VOLUME));
            VolumeSeekBar.setPersistent(true);
            etc.addPreference(VolumeSeekBar);

            // User Info
            if (ENABLE_USER_INFO_FEATURE) {
                mUserInfoDialog = new UserInfoDialog(this, "");
                mUserInfoDialog.setKey("USER_INFO_TEXT");
                mUserInfoDialog.setTitle(getString(R.string.ETCETERA_SETTING_USER_INFO_REG));
                mUserInfoDialog.setSummary(getString(R.string.ETCETERA_SETTING_USER_INFO_REG));
                mUserInfoDialog.setDialogTitle(getString(R.string.ETCETERA_SETTING_USER_INFO_REG));
                mUserInfoDialog.setPersistent(true);
                etc.addPreference(mUserInfoDialog);
            }

            root.addPreference(etc);

            // ======================
            // AP Auth
            // ======================
            PreferenceScreen apAuth = pm.createPreferenceScreen(this);
            apAuth.setLayoutResource(R.layout.custom_preference_screen_main);
            apAuth.setTitle(getString(R.string.AUTH_SETTING));
            apAuth.setSummary(getString(R.string.AUTH_SETTING_DESCRIPTION));
            apAuth.setIcon(R.drawable.img_setting_wifiud);
            {

                // onstart
                OnStartCheckBox = new BBCheckBoxPreference(this);
                OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
                OnStartCheckBox.setKey("onstart");
                OnStartCheckBox.setTitle(getString(R.string.WIFI_SETTING_CONF_ONSTART));
                OnStartCheckBox.setSummary(getString(R.string.WIFI_SETTING_CONF_ONSTART));
                apAuth.addPreference(OnStartCheckBox);

                // The auth preference is given no key, so it has no SharedPreferences entry of its
                // own under this screen.
                mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
                mAPAuthConfiguration.setAuthMode(1);
                mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
                {
                    final String title = getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);

                    mAPAuthConfiguration.setTitle(title);
                    mAPAuthConfiguration.setDialogTitle(title, true);
                }
                mAPAuthConfiguration.setSummary(getString(R.string.AP_AUTH_SETTING_DESC_LOGIN));

                apAuth.addPreference(mAPAuthConfiguration);
            }
            root.addPreference(apAuth);

            // LanguageList is added at root level rather than inside a group. It has no key, and
            // it stays null unless ENABLE_LANGUAGE is true.
            if (ENABLE_LANGUAGE) {
                LanguageList = new CustomListPreference(this, true, true);
                LanguageList.setTitle(getString(R.string.language_change));
                LanguageList.setSummary(getString(R.string.wifi_auto_sync_summary));
                LanguageList.setEntries(getResources().getStringArray(R.array.language_list));
                LanguageList.setEntryValues(getResources().getStringArray(R.array.language_index));
                LanguageList.setDialogTitle(getString(R.string.language_change));
                root.addPreference(LanguageList);
            }
        }
        // The caller gets the whole tree in one piece. Nothing here attaches it to the activity.
        return root;
    }
}
