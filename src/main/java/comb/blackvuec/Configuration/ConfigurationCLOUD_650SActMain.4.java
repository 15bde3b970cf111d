package comb.blackvuec.Configuration;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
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
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

/**
 * Preference activity that builds the cloud 650S firmware settings screens in code. The tree is
 * built by createFWPreferenceHierarchy, and the activity also takes click, dialog,
 * shared-preference and external data-change callbacks through the interfaces it implements.
 */
public class ConfigurationCLOUD_650SActMain extends
        AppCompatPreferenceActivity implements View.OnClickListener,
        DialogInterface.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {

    public static String MODEL_NAME = "650S2";

    /**
     * Feature switches that are read only while createFWPreferenceHierarchy runs. When a flag is
     * false, the matching preference fields stay null, so code touching those fields must allow
     * for null.
     */
    public static boolean ENABLE_SPEED_ALERT_FEATURE = false;
    public static boolean ENABLE_USER_INFO_FEATURE = false;
    public static boolean ENABLE_LANGUAGE = false;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
    public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = false;
    public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE = true;
    public static boolean ENABLE_REAR_CAMERA_FEATURE = false;
    public static boolean ENABLE_PSENSOR_FEATURE = false;
    public static boolean ENABLE_RECORDTIME_INTEGRATED = false;
    public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;
    public static boolean ENABLE_PARKING_VOICE_EVENT = false;
    public static boolean ENABLE_SCHEDULE_REBOOT = false;

    private CommuManager mCommuManager;
    /**
     * Only the value 6 makes createFWPreferenceHierarchy add any settings.
     */
    private int mConfMode;

    /**
     * These label strings start as null and are handed to SeekBarPreference constructors during
     * createFWPreferenceHierarchy. They must be assigned before that call for the bars to receive
     * real labels.
     */
    private String insensitive_str = null;
    private String sensitive_str = null;
    private String bright_str = null;
    private String normal_str = null;
    private String quieter_str = null;
    private String louder_str = null;

    /**
     * This is compared with equals() while the tree is built, so it must be non-null by then.
     */
    private String mFWModelName;

    // 기본설정
    private CustomListPreference TimeZoneList = null;
    private CustomListPreference ImageSettingList = null;
    private CustomListPreference VideoQualityList = null;
    private SeekBarPreference BrightnessSeekBar = null;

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

    // 민감도 설정
    private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
    private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
    private SeekBarPreference NormalGSensorFrontBackSeekBar = null;

    private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
    private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
    private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;

    private SeekBarPreference MotionDetectionSeekBar = null;
    private SpeedAlertPreference SpeedAlertDialog = null;

    // 그 외 설정
    private CheckBoxPreference LEDRecordStateCheckBox = null;
    private CheckBoxPreference LEDNormalModeColorCheckBox;
    private CheckBoxPreference LEDParkingModeColorCheckBox;
    private CheckBoxPreference LEDRearCheckBox;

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

    // WIFI 설정
    private CheckBoxPreference OnStartCheckBox = null;
    private CheckBoxPreference OnWifiSleepModeCheckBox = null;

    // Cloud설정
    private CheckBoxPreference OnCloudServiceCheckBox = null;
    private CloudAPAuthConfigurationPreference mCloudAPAuthConfiguration = null;

    // 단말 사용자 정보 설정
    private UserInfoDialog mUserInfoDialog = null;

    // 알람 설정
    private CheckBoxPreference AlarmManualCheckBox = null;
    private CheckBoxPreference AlarmParkingCheckBox = null;
    private CheckBoxPreference AlarmParkEventCheckBox = null;
    private CheckBoxPreference AlarmEventCheckBox = null;
    private CheckBoxPreference AlarmSpeedCheckBox = null;
    private CheckBoxPreference AlarmParkInOutCheckBox = null;

    // Proximity Sensor
    private CustomListPreference PSensorSettingList = null;
    private CheckBoxPreference ParkingEventVoiceCheckBox = null;
    private CustomListPreference LanguageList = null;

    /**
     * This is an instance flag, unlike the static switches above, and it is checked only when the
     * front-rotation box is about to be added to the recording screen.
     */
    private boolean ENABLE_FRONT_CAMERA_ROTATION = false;

    /**
     * Builds the whole firmware settings tree in code and returns its root. The top-level sections
     * are added in this order: Basic, Sensitivity, Other, Authentication, Cloud, then Language.
     * The order of the addPreference calls is the order on screen. Preconditions are that
     * mConfMode, mFWModelName, mCommuManager and the label strings are set first. Every feature
     * flag is read once here, so changing a flag afterwards does not alter a tree already built.
     */
    @SuppressWarnings("deprecation")
    public PreferenceScreen createFWPreferenceHierarchy() {

        PreferenceManager prefManager = getPreferenceManager();
        PreferenceScreen rootPref = prefManager.createPreferenceScreen(this);

        // The return value of this call is not kept.
        PTA_Application.getApplicationFullModelName(MODEL_NAME);
        rootPref.setTitle(getString(R.string.firmware));

        // Only configuration mode 6 builds any settings. For every other mode the method returns a
        // root screen that has the firmware title and no children, and none of the fields below
        // are assigned.
        if (mConfMode == 6)
        {
            //===========================================================================================//
            //=============================   기본설정 (Basic Settings)  =================================//
            //===========================================================================================//
            {
                // Each top-level section is its own PreferenceScreen using the main layout and an
                // icon, and it is filled before being added to the root.
                PreferenceScreen pref_sub = prefManager.createPreferenceScreen(this);
                pref_sub.setLayoutResource(R.layout.custom_preference_screen_main);

                pref_sub.setTitle(getString(R.string.BASIC_SETTING));
                pref_sub.setSummary(getString(R.string.BASIC_SETTING_DESCRIPTION));
                pref_sub.setIcon(R.drawable.img_setting_basic);
                //--------------------------------------------------------------------------------------//
                {
                    TimeZoneList = new CustomListPreference(this);
                    TimeZoneList.setLayoutResource(R.layout.custom_preference_screen);

                    TimeZoneList.setKey("TimeZone");
                    String title = this.getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
                    TimeZoneList.setTitle(title);
                    title = this.getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
                    TimeZoneList.setSummary(title);
                    // The entries hold the text shown and the entry values hold what gets stored.
                    // A ListPreference pairs them by index, so the two arrays must have the same
                    // length and order.
                    String[] entries = getResources().getStringArray(R.array.timezone_list);
                    TimeZoneList.setEntries(entries);

                    String[] indexes = getResources().getStringArray(R.array.timezone_index);
                    // The stored value is the index string from timezone_index, not the display
                    // text.
                    TimeZoneList.setEntryValues(indexes);
                    title = this.getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
                    TimeZoneList.setDialogTitle(title);

                    pref_sub.addPreference(TimeZoneList);
                }
                //--------------------------------------------------------------------------------------//
                {
                    // This nested screen groups resolution, video quality and brightness under one
                    // entry of the Basic section.
                    PreferenceScreen pref_screen = prefManager.createPreferenceScreen(this);
                    pref_screen.setLayoutResource(R.layout.custom_preference_screen);

                    pref_screen.setTitle(getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING));
                    pref_screen.setSummary(getString(R.string.resolution_quality_brightness));

                    String title = this.getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
                    {
                        ImageSettingList = new CustomListPreference(this);
                        ImageSettingList.setLayoutResource(R.layout.custom_preference);

                        ImageSettingList.setKey("ImageSetting");
                        ImageSettingList.setTitle(title);
                        ImageSettingList.setSummary(title);

                        // This compares against the literal "650S2", not against MODEL_NAME, so
                        // changing MODEL_NAME alone does not change which resolution arrays are
                        // used. mFWModelName must be non-null before this method runs, or equals()
                        // throws a NullPointerException.
                        if (mFWModelName.equals("650S2")) {
                            String[] entries = getResources().getStringArray(R.array.video_resolution_550GW_list);
                            ImageSettingList.setEntries(entries);

                            String[] indexes = getResources().getStringArray(R.array.video_resolution_550GW_index);
                            ImageSettingList.setEntryValues(indexes);
                        }
                        else {
                            String[] entries = getResources().getStringArray(R.array.video_resolution_list_1ch);
                            ImageSettingList.setEntries(entries);

                            String[] indexes = getResources().getStringArray(R.array.video_resolution_index_1ch);
                            ImageSettingList.setEntryValues(indexes);
                        }

                        ImageSettingList.setDialogTitle(title);

                        if(ENABLE_FORMAT_MESSAGE_SHOW){
                            // The warning is shown only when ENABLE_FORMAT_MESSAGE_SHOW is set.
                            // Returning true marks the click as handled by this listener.
                            ImageSettingList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                @Override
                                public boolean onPreferenceClick(Preference preference) {
                                    String message = getString(R.string.sdcard_reset_warning);
                                    CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_650SActMain.this, 0, "", message, true, false);
                                    dialog.show();

                                    return true;
                                }
                            });
                        }
                        pref_screen.addPreference(ImageSettingList);
                    }

                    // The quality list is built only under this flag. Otherwise VideoQualityList
                    // stays null.
                    if (ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
                        {
                            VideoQualityList = new CustomListPreference(this);
                            VideoQualityList.setLayoutResource(R.layout.custom_preference);
                            VideoQualityList.setKey("VideoQuality");
                            title = this.getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                            VideoQualityList.setTitle(title);
                            title = this.getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                            VideoQualityList.setSummary(title);
                            String[] entries = getResources().getStringArray(R.array.videoprofilequality_650GW_list);
                            String[] indexes = getResources().getStringArray(R.array.videoprofilequality_650GW_index);
                            VideoQualityList.setEntries(entries);
                            VideoQualityList.setEntryValues(indexes);
                            title = this.getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                            VideoQualityList.setDialogTitle(title);
                        }

                        if (ENABLE_FORMAT_MESSAGE_SHOW) {
                            // This is the same warning as on the resolution list, because both
                            // settings share the ENABLE_FORMAT_MESSAGE_SHOW check.
                            VideoQualityList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                @Override
                                public boolean onPreferenceClick(Preference preference) {
                                    String message = getString(R.string.sdcard_reset_warning);
                                    CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_650SActMain.this, 0, "", message, true, false);
                                    dialog.show();

                                    return true;
                                }
                            });
                        }
                        pref_screen.addPreference(VideoQualityList);
                    }
                    {
                        // Unlike the sensitivity and volume bars, which pass 0, 100, 0, brightness
                        // passes 1, 5, 3 with the normal/bright labels.
                        BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
                        BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);

                        BrightnessSeekBar.setKey("Brightness");
                        title = this.getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
                        BrightnessSeekBar.setTitle(title);
                        title = this.getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
                        BrightnessSeekBar.setSummary(title);
                        title = this.getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
                        BrightnessSeekBar.setDialogTitle(title);
                        // With a key set and persistence on, the bar's value is stored in the
                        // default SharedPreferences under "Brightness".
                        BrightnessSeekBar.setPersistent(true);

                        pref_screen.addPreference(BrightnessSeekBar);
                    }
                    pref_sub.addPreference(pref_screen);
                }
                //--------------------------------------------------------------------------------------//
                // recording settings screen, extended below by the camera rotation / rear camera options
                PreferenceScreen recordScreen;
                {
                    PreferenceScreen pref_screen = prefManager.createPreferenceScreen(this);
                    pref_screen.setLayoutResource(R.layout.custom_preference_screen);

                    pref_screen.setTitle(getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING));
                    pref_screen.setSummary(getString(R.string.adjust_options));
                    {
                        NormalRecordCheckBox = new BBCheckBoxPreference(this);
                        NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                        NormalRecordCheckBox.setKey("NormalRecord");
                        String title = this.getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
                        NormalRecordCheckBox.setTitle(title);
                        pref_screen.addPreference(NormalRecordCheckBox);
                    }
                    {
                        VoiceRecordCheckBox = new BBCheckBoxPreference(this);
                        VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                        VoiceRecordCheckBox.setKey("VoiceRecord");
                        String title = this.getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
                        VoiceRecordCheckBox.setTitle(title);
                        pref_screen.addPreference(VoiceRecordCheckBox);
                    }
                    {
                        DateDisplayCheckBox = new BBCheckBoxPreference(this);
                        DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
                        DateDisplayCheckBox.setKey("DateDisplay");
                        String title = this.getString(R.string.BASIC_SETTING_CONF_DATETIME);
                        DateDisplayCheckBox.setTitle(title);
                        pref_screen.addPreference(DateDisplayCheckBox);
                    }
                    {
                        SpeedUnitList = new CustomListPreference(this);
                        SpeedUnitList.setLayoutResource(R.layout.custom_preference);

                        SpeedUnitList.setKey("SpeedUnit");
                        String title = this.getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
                        SpeedUnitList.setTitle(title);
                        title = this.getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
                        SpeedUnitList.setSummary(title);
                        String[] entries = getResources().getStringArray(R.array.speedunit_list);
                        SpeedUnitList.setEntries(entries);

                        String[] indexes = getResources().getStringArray(R.array.speedunit_index);
                        SpeedUnitList.setEntryValues(indexes);
                        title = this.getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
                        SpeedUnitList.setDialogTitle(title);

                        pref_screen.addPreference(SpeedUnitList);
                    }
                    {
                        NormalRecordTimeList = new CustomListPreference(this);
                        NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);

                        NormalRecordTimeList.setKey("NormalRecordTime");
                        String title = !ENABLE_RECORDTIME_INTEGRATED ? this.getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT) : this.getString(R.string.video_segment_length);
                        NormalRecordTimeList.setTitle(title);
                        title = this.getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
                        NormalRecordTimeList.setSummary(title);
                        String[] entries = getResources().getStringArray(R.array.recorddurationalways_list);
                        NormalRecordTimeList.setEntries(entries);

                        String[] indexes = getResources().getStringArray(R.array.recorddurationalways_index);
                        NormalRecordTimeList.setEntryValues(indexes);
                        title = this.getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);

                        if (ENABLE_FORMAT_MESSAGE_SHOW) {
                            // The record-time list gets the same warning hook as resolution and
                            // quality when ENABLE_FORMAT_MESSAGE_SHOW is set.
                            NormalRecordTimeList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                @Override
                                public boolean onPreferenceClick(Preference preference) {
                                    String message = getString(R.string.sdcard_reset_warning);
                                    CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_650SActMain.this, 0, "", message, true, false);
                                    dialog.show();
                                    return true;
                                }
                            });
                        }
                        NormalRecordTimeList.setDialogTitle(title);
                    }
                    {
                        EventRecordTimeList = new CustomListPreference(this);
                        EventRecordTimeList.setLayoutResource(R.layout.custom_preference);

                        EventRecordTimeList.setKey("EventRecordTime");
                        String title = this.getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
                        EventRecordTimeList.setTitle(title);
                        title = this.getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
                        EventRecordTimeList.setSummary(title);
                        String[] entries = getResources().getStringArray(R.array.recorddurationep_list);
                        EventRecordTimeList.setEntries(entries);

                        String[] indexes = getResources().getStringArray(R.array.recorddurationep_index);
                        EventRecordTimeList.setEntryValues(indexes);
                        title = this.getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
                        EventRecordTimeList.setDialogTitle(title);
                    }

                    if (ENABLE_RECORD_UNIT_TIME_FEATURE) {
                        pref_screen.addPreference(NormalRecordTimeList);
                        if (!ENABLE_RECORDTIME_INTEGRATED)
                            pref_screen.addPreference(EventRecordTimeList);
                    }

                    {
                        AutoParkingCheckBox = new BBCheckBoxPreference(this);
                        AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
                        AutoParkingCheckBox.setKey("AutoParking");
                        String title = this.getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
                        AutoParkingCheckBox.setTitle(title);

                        pref_screen.addPreference(AutoParkingCheckBox);
                    }
                    pref_sub.addPreference(pref_screen);
                    // This keeps a reference to the recording screen so the front-rotation and
                    // rear-camera boxes can be appended after the block closes. They land after
                    // AutoParking, at the end of that screen.
                    recordScreen = pref_screen;
                }

                // The Basic section is attached to the root before the recordScreen additions
                // below. That works because the hierarchy holds live objects: preferences added to
                // recordScreen afterwards still show up in the attached tree.
                rootPref.addPreference(pref_sub);

                // The front-rotation box is added to the recording screen only under this instance
                // flag. Otherwise FrontCameraRotateRecordCheckBox stays null.
                if(ENABLE_FRONT_CAMERA_ROTATION) {
                    FrontCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
                    FrontCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                    FrontCameraRotateRecordCheckBox.setKey("FrontRotate");
                    String title = getString(R.string.front_camera_rotation);
                    FrontCameraRotateRecordCheckBox.setTitle(title);
                    recordScreen.addPreference(FrontCameraRotateRecordCheckBox);
                }

                // The three rear-camera boxes are built only under this flag. Otherwise their
                // fields stay null.
                if (ENABLE_REAR_CAMERA_FEATURE) {
                    RearCameraPowerCheckBox = new BBCheckBoxPreference(this);
                    RearCameraPowerCheckBox.setLayoutResource(R.layout.custom_preference);
                    RearCameraPowerCheckBox.setKey("RearPower");
                    String title = getString(R.string.rear_camera_power);
                    RearCameraPowerCheckBox.setTitle(title);
                    recordScreen.addPreference(RearCameraPowerCheckBox);

                    RearCameraRecordCheckBox = new BBCheckBoxPreference(this);
                    RearCameraRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                    RearCameraRecordCheckBox.setKey("RearRec");
                    title = getString(R.string.rear_camera_recording);
                    RearCameraRecordCheckBox.setTitle(title);
                    recordScreen.addPreference(RearCameraRecordCheckBox);

                    RearCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
                    RearCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                    RearCameraRotateRecordCheckBox.setKey("RearRec");
                    title = getString(R.string.rear_camera_rotation);
                    RearCameraRotateRecordCheckBox.setTitle(title);
                    recordScreen.addPreference(RearCameraRotateRecordCheckBox);
                }
            }

            //===========================================================================================//
            //=============================   민감도 설정 (Sensitivity Settings)  =========================//
            //===========================================================================================//
            {
                PreferenceScreen pref_sub = prefManager.createPreferenceScreen(this);
                pref_sub.setLayoutResource(R.layout.custom_preference_screen_main);

                pref_sub.setTitle(getString(R.string.SENSITIVITY_SETTING));
                pref_sub.setSummary(getString(R.string.SENSITIVITY_SETTING_DESCRIPTION));
                pref_sub.setIcon(R.drawable.img_setting_sensitivity);
                //--------------------------------------------------------------------------------------//
                {
                    PreferenceScreen pref_screen = prefManager.createPreferenceScreen(this);
                    pref_screen.setLayoutResource(R.layout.custom_preference_screen);

                    pref_screen.setTitle(getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));
                    {
                        // Each sensitivity bar receives the current insensitive_str and
                        // sensitive_str references at construction. Java passes these by value, so
                        // assigning the fields after this method runs does not change labels on
                        // bars already built.
                        NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                        // The keys NORMALSENSOR1 to NORMALSENSOR3 name where each persisted bar
                        // value is stored. Renaming a key moves the value to a new entry in
                        // SharedPreferences.
                        NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
                        String title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                        NormalGSensorTopBottomSeekBar.setTitle(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                        NormalGSensorTopBottomSeekBar.setSummary(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                        NormalGSensorTopBottomSeekBar.setDialogTitle(title);
                        NormalGSensorTopBottomSeekBar.setPersistent(true);
                        pref_screen.addPreference(NormalGSensorTopBottomSeekBar);
                    }
                    {
                        NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                        NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
                        String title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                        NormalGSensorLeftRightSeekBar.setTitle(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                        NormalGSensorLeftRightSeekBar.setSummary(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                        NormalGSensorLeftRightSeekBar.setDialogTitle(title);
                        NormalGSensorLeftRightSeekBar.setPersistent(true);
                        pref_screen.addPreference(NormalGSensorLeftRightSeekBar);
                    }
                    {
                        NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                        NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
                        String title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                        NormalGSensorFrontBackSeekBar.setTitle(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                        NormalGSensorFrontBackSeekBar.setSummary(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                        NormalGSensorFrontBackSeekBar.setDialogTitle(title);
                        NormalGSensorFrontBackSeekBar.setPersistent(true);
                        pref_screen.addPreference(NormalGSensorFrontBackSeekBar);
                    }
                    pref_sub.addPreference(pref_screen);
                }
                //--------------------------------------------------------------------------------------//
                {
                    PreferenceScreen pref_screen = prefManager.createPreferenceScreen(this);
                    pref_screen.setLayoutResource(R.layout.custom_preference_screen);

                    pref_screen.setTitle(getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR));
                    {
                        // The parking bars reuse the normal-mode direction strings for their
                        // titles. Only their keys, PARKINGSENSOR1 to PARKINGSENSOR3, separate them
                        // from the normal bars.
                        ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                        ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
                        String title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                        ParkingGSensorTopBottomSeekBar.setTitle(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                        ParkingGSensorTopBottomSeekBar.setSummary(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                        ParkingGSensorTopBottomSeekBar.setDialogTitle(title);
                        ParkingGSensorTopBottomSeekBar.setPersistent(true);
                        pref_screen.addPreference(ParkingGSensorTopBottomSeekBar);
                    }
                    {
                        ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                        ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
                        String title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                        ParkingGSensorLeftRightSeekBar.setTitle(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                        ParkingGSensorLeftRightSeekBar.setSummary(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                        ParkingGSensorLeftRightSeekBar.setDialogTitle(title);
                        ParkingGSensorLeftRightSeekBar.setPersistent(true);
                        pref_screen.addPreference(ParkingGSensorLeftRightSeekBar);
                    }
                    {
                        ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                        ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
                        String title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                        ParkingGSensorFrontBackSeekBar.setTitle(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                        ParkingGSensorFrontBackSeekBar.setSummary(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                        ParkingGSensorFrontBackSeekBar.setDialogTitle(title);
                        ParkingGSensorFrontBackSeekBar.setPersistent(true);
                        pref_screen.addPreference(ParkingGSensorFrontBackSeekBar);
                    }
                    pref_sub.addPreference(pref_screen);
                }
                //--------------------------------------------------------------------------------------//
                {
                    PreferenceScreen pref_screen = prefManager.createPreferenceScreen(this);
                    pref_screen.setLayoutResource(R.layout.custom_preference_screen);

                    pref_screen.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));
                    {
                        MotionDetectionSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                        MotionDetectionSeekBar.setKey("MOTIONSENSOR");
                        String title = this.getString(R.string.SENSITIVITY_SETTING_MOD);
                        MotionDetectionSeekBar.setTitle(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                        MotionDetectionSeekBar.setSummary(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
                        MotionDetectionSeekBar.setDialogTitle(title);
                        MotionDetectionSeekBar.setPersistent(true);
                        pref_screen.addPreference(MotionDetectionSeekBar);
                    }
                    pref_sub.addPreference(pref_screen);
                }

                if (ENABLE_SPEED_ALERT_FEATURE) {
                    SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
                    SpeedAlertDialog.setKey("SENS_SPEEDALERT");
                    String title = this.getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                    SpeedAlertDialog.setTitle(title);
                    title = this.getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                    SpeedAlertDialog.setSummary(title);
                    title = this.getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                    SpeedAlertDialog.setDialogTitle(title);
                    SpeedAlertDialog.setPersistent(true);
                    pref_sub.addPreference(SpeedAlertDialog);
                }
                //--------------------------------------------------------------------------------------//
                rootPref.addPreference(pref_sub);
            }

            //===========================================================================================//
            //=============================   기타설정 (ET-C, 기타)  ====================================//
            //===========================================================================================//
            {
                // Items here go directly into the Other section, while the LED colour and speaker
                // items get their own nested screens.
                PreferenceScreen pref_sub = prefManager.createPreferenceScreen(this);
                pref_sub.setLayoutResource(R.layout.custom_preference_screen_main);

                pref_sub.setTitle(getString(R.string.ETCETERA_SETTING));
                pref_sub.setSummary(getString(R.string.ETCETERA_SETTING_DESCRIPTION));
                pref_sub.setIcon(R.drawable.img_setting_others);
                //--------------------------------------------------------------------------------------//
                {
                    LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
                    LEDRecordStateCheckBox.setKey("LED2");
                    String title = this.getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW);
                    LEDRecordStateCheckBox.setTitle(title);
                    pref_sub.addPreference(LEDRecordStateCheckBox);
                }
                //--------------------------------------------------------------------------------------//
                {
                    PreferenceScreen pref_screen = prefManager.createPreferenceScreen(this);
                    pref_screen.setLayoutResource(R.layout.custom_preference_screen);
                    pref_screen.setTitle(getString(R.string.front_camera_led_on_off));
                    pref_screen.setSummary(getString(R.string.normal_parking));
                    {
                        LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
                        String title = this.getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
                        LEDNormalModeColorCheckBox.setTitle(title);
                        pref_screen.addPreference(LEDNormalModeColorCheckBox);
                    }
                    {
                        LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
                        String title = this.getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
                        LEDParkingModeColorCheckBox.setTitle(title);
                        pref_screen.addPreference(LEDParkingModeColorCheckBox);
                    }
                    pref_sub.addPreference(pref_screen);
                }
                //--------------------------------------------------------------------------------------//
                if (ENABLE_REAR_CAMERA_FEATURE) {
                    {
                        LEDRearCheckBox = new BBCheckBoxPreference(this);
                        String title = getString(R.string.rear_camera_led_on_off);
                        LEDRearCheckBox.setTitle(title);
                        pref_sub.addPreference(LEDRearCheckBox);
                    }
                }
                //--------------------------------------------------------------------------------------//
                // Proximity Sensor
                if (ENABLE_PSENSOR_FEATURE) {
                    String title = getString(R.string.proximity_sensor);
                    PSensorSettingList = new CustomListPreference(this);
                    PSensorSettingList.setLayoutResource(R.layout.custom_preference_screen);
                    PSensorSettingList.setKey("PSENSOR");
                    PSensorSettingList.setTitle(title);
                    PSensorSettingList.setSummary(title);
                    String[] entries = getResources().getStringArray(R.array.psensor_feature_list);
                    PSensorSettingList.setEntries(entries);

                    String[] indexes = getResources().getStringArray(R.array.psensor_feature_index);
                    PSensorSettingList.setEntryValues(indexes);
                    PSensorSettingList.setDialogTitle(title);
                    pref_sub.addPreference(PSensorSettingList);
                }
                //--------------------------------------------------------------------------------------//
                {
                    PreferenceScreen pref_screen = prefManager.createPreferenceScreen(this);
                    pref_screen.setLayoutResource(R.layout.custom_preference_screen);

                    pref_screen.setTitle(getString(R.string.ETCETERA_SETTING_SPEAKER));
                    pref_screen.setSummary(getString(R.string.adjust_selections));
                    {
                        StartGuideCheckBox = new BBCheckBoxPreference(this);
                        StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
                        StartGuideCheckBox.setKey("STARTVOICE");
                        String title = this.getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
                        StartGuideCheckBox.setTitle(title);
                        pref_screen.addPreference(StartGuideCheckBox);
                    }
                    {
                        NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
                        NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
                        NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
                        String title = this.getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
                        NormalRecordStartCheckBox.setTitle(title);
                        pref_screen.addPreference(NormalRecordStartCheckBox);
                    }
                    {
                        EventRecordStartCheckBox = new BBCheckBoxPreference(this);
                        EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
                        EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
                        String title = this.getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
                        EventRecordStartCheckBox.setTitle(title);
                        pref_screen.addPreference(EventRecordStartCheckBox);
                    }
                    {
                        RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
                        RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
                        RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
                        String title = this.getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
                        RecordModeChangeCheckBox.setTitle(title);
                        pref_screen.addPreference(RecordModeChangeCheckBox);
                    }
                    {
                        FinishGuideCheckBox = new BBCheckBoxPreference(this);
                        FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
                        FinishGuideCheckBox.setKey("ENDVOICE");
                        String title = this.getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
                        FinishGuideCheckBox.setTitle(title);
                        pref_screen.addPreference(FinishGuideCheckBox);
                    }
                    // This voice box follows ENABLE_SPEED_ALERT_FEATURE, the same flag as the
                    // speed-alert setting in the Sensitivity section.
                    if (ENABLE_SPEED_ALERT_FEATURE) {
                        SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
                        SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                        SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
                        String title = this.getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE);
                        SpeedAlertVoiceCheckBox.setTitle(title);
                        pref_screen.addPreference(SpeedAlertVoiceCheckBox);
                    }
                    // The parking-event voice box is built only under this flag. Otherwise
                    // ParkingEventVoiceCheckBox stays null.
                    if (ENABLE_PARKING_VOICE_EVENT) {
                        ParkingEventVoiceCheckBox = new BBCheckBoxPreference(this);
                        ParkingEventVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                        ParkingEventVoiceCheckBox.setKey("PARKINGEVENTVOICE");
                        String title = getString(R.string.impact_detected_in_parking_mode);
                        ParkingEventVoiceCheckBox.setTitle(title);
                        pref_screen.addPreference(ParkingEventVoiceCheckBox);
                    }

                    // The cloud voice box is built only under this flag. Otherwise
                    // CloudVoiceCheckBox stays null.
                    if (ENABLE_CLOUD_VOICE_ALARM_FEATURE) {
                        CloudVoiceCheckBox = new BBCheckBoxPreference(this);
                        CloudVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                        CloudVoiceCheckBox.setKey("CLOUDVOICE");
                        String title = this.getString(R.string.ETCETERA_SETTING_CONF_CLOUDVOICE);
                        CloudVoiceCheckBox.setTitle(title);
                        pref_screen.addPreference(CloudVoiceCheckBox);
                    }

                    pref_sub.addPreference(pref_screen);
                }
                //--------------------------------------------------------------------------------------//
                {
                    // Volume uses the quieter and louder labels, passed by value in the same way
                    // as the sensitivity labels.
                    VolumeSeekBar = new SeekBarPreference(this, 0, 100, 0, quieter_str, louder_str);
                    VolumeSeekBar.setKey("VOLUME");
                    String title = this.getString(R.string.ETCETERA_SETTING_VOLUME);
                    VolumeSeekBar.setTitle(title);
                    title = this.getString(R.string.ETCETERA_SETTING_VOLUME);
                    VolumeSeekBar.setSummary(title);
                    title = this.getString(R.string.ETCETERA_SETTING_VOLUME);
                    VolumeSeekBar.setDialogTitle(title);
                    VolumeSeekBar.setPersistent(true);
                    pref_sub.addPreference(VolumeSeekBar);
                }
                //--------------------------------------------------------------------------------------//
                if (ENABLE_SCHEDULE_REBOOT) {
                    {
                        mScheduleRebootCheckBox = new BBCheckBoxPreference(this);
                        mScheduleRebootCheckBox.setLayoutResource(R.layout.custom_preference);
                        mScheduleRebootCheckBox.setKey("ScheduledReboot");
                        String title = this.getString(R.string.scheduled_reboot);
                        mScheduleRebootCheckBox.setTitle(title);
                        // The listener reads mScheduleRebootTimeList only when a click happens. By
                        // then the list below has been assigned, because both are built in the
                        // same ENABLE_SCHEDULE_REBOOT branch. Moving the list out of that branch
                        // would leave the field null here.
                        mScheduleRebootCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                // isChecked() is read inside the click listener. In the platform's
                                // order, Preference.performClick runs onClick(), which toggles the
                                // box, before the listener, so the new state drives the time
                                // list's enabled flag.
                                if(mScheduleRebootCheckBox.isChecked()){
                                    mScheduleRebootTimeList.setEnabled(true);
                                }else{
                                    mScheduleRebootTimeList.setEnabled(false);
                                }
                                return true;
                            }
                        });
                        pref_sub.addPreference(mScheduleRebootCheckBox);
                    }
                    {
                        mScheduleRebootTimeList = new CustomListPreference(this);
                        mScheduleRebootTimeList.setLayoutResource(R.layout.custom_preference_sub);

                        mScheduleRebootTimeList.setKey("ScheduledRebootTime");
                        String title = this.getString(R.string.set_time);
                        mScheduleRebootTimeList.setTitle(title);
                        title = this.getString(R.string.set_time);
                        mScheduleRebootTimeList.setSummary(title);
                        String[] entries = getResources().getStringArray(R.array.rebook_time_list);
                        mScheduleRebootTimeList.setEntries(entries);

                        String[] indexes = getResources().getStringArray(R.array.rebook_time_value);
                        mScheduleRebootTimeList.setEntryValues(indexes);
                        title = this.getString(R.string.set_time);
                        mScheduleRebootTimeList.setDialogTitle(title);
                        pref_sub.addPreference(mScheduleRebootTimeList);
                    }
                }
                // The user-info entry is built only under this flag. Otherwise mUserInfoDialog
                // stays null.
                if(ENABLE_USER_INFO_FEATURE) {
                    {
                        mUserInfoDialog = new UserInfoDialog(this, "");
                        mUserInfoDialog.setKey("USER_INFO_TEXT");
                        String title = this.getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
                        mUserInfoDialog.setTitle(title);
                        title = this.getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
                        mUserInfoDialog.setSummary(title);
                        title = this.getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
                        mUserInfoDialog.setDialogTitle(title);
                        mUserInfoDialog.setPersistent(true);
                        mUserInfoDialog.setEnableSmallLetter(true);
                        pref_sub.addPreference(mUserInfoDialog);
                    }
                }
                rootPref.addPreference(pref_sub);
            }

            //===========================================================================================//
            //===============================   인증 설정 (Certified Settings)  ============================//
            //===========================================================================================//
            {
                // The Wi-Fi start, sleep-mode and AP login items all sit directly in the
                // Authentication section.
                PreferenceScreen pref_sub = prefManager.createPreferenceScreen(this);
                pref_sub.setLayoutResource(R.layout.custom_preference_screen_main);

                pref_sub.setTitle(getString(R.string.AUTH_SETTING));
                pref_sub.setSummary(getString(R.string.AUTH_SETTING_DESCRIPTION));
                pref_sub.setIcon(R.drawable.img_setting_wifiud);

                //--------------------------------------------------------------------------------------//
                {
                    OnStartCheckBox = new BBCheckBoxPreference(this);
                    OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
                    OnStartCheckBox.setKey("onstart");
                    String title = this.getString(R.string.WIFI_SETTING_CONF_ONSTART);
                    OnStartCheckBox.setTitle(title);
                    title = this.getString(R.string.WIFI_SETTING_CONF_ONSTART_SUMMARY);
                    OnStartCheckBox.setSummary(title);

                    pref_sub.addPreference(OnStartCheckBox);
                }
                {
                    OnWifiSleepModeCheckBox = new BBCheckBoxPreference(this);
                    OnWifiSleepModeCheckBox.setLayoutResource(R.layout.custom_preference);
                    OnWifiSleepModeCheckBox.setKey("WifiSleepMode");
                    String title = this.getString(R.string.WIFI_SETTING_CONF_SLEEPMODE);
                    OnWifiSleepModeCheckBox.setTitle(title);
                    title = this.getString(R.string.WIFI_SETTING_CONF_SLEEPMODE_SUMMARY);
                    OnWifiSleepModeCheckBox.setSummary(title);

                    pref_sub.addPreference(OnWifiSleepModeCheckBox);
                }

                //--------------------------------------------------------------------------------------//
                {
                    mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
                    mAPAuthConfiguration.setAuthMode(1);
                    mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);

                    // The SSID limits pass 5 and 32, and the password limits at the next line pass
                    // 8 and 32. These apply to the dashcam's own access-point login.
                    mAPAuthConfiguration.setWifiSSIDLimit(5, 32);
                    mAPAuthConfiguration.setWifiPasswordLimit(8, 32);
                    mAPAuthConfiguration.setWifiSSIDMultiLanguage(true);

                    String title = this.getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
                    mAPAuthConfiguration.setTitle(title);
                    mAPAuthConfiguration.setDialogTitle(title, true);
                    String subTitle = this.getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
                    mAPAuthConfiguration.setSummary(subTitle);

                    pref_sub.addPreference(mAPAuthConfiguration);
                }

                rootPref.addPreference(pref_sub);
            }

            //===========================================================================================//
            //===============================   Cloud Service Settings   ===================================//
            //===========================================================================================//
            {
                // The cloud section holds the service switch, the cloud login and a nested screen
                // of alarm boxes.
                PreferenceScreen pref_sub = prefManager.createPreferenceScreen(this);
                pref_sub.setLayoutResource(R.layout.custom_preference_screen_main);

                pref_sub.setTitle(getString(R.string.CLOUD_SETTING));
                pref_sub.setSummary(getString(R.string.CLOUD_SETTING_DESCRIPTION));
                pref_sub.setIcon(R.drawable.img_setting_cloud);


                //--------------------------------------------------------------------------------------//
                {
                    OnCloudServiceCheckBox = new BBCheckBoxPreference(this);
                    OnCloudServiceCheckBox.setKey("CloudService");
                    String title = this.getString(R.string.CLOUD_SETTING_CONF_USE_SERVICE);
                    OnCloudServiceCheckBox.setTitle(title);
                    pref_sub.addPreference(OnCloudServiceCheckBox);
                }


                //--------------------------------------------------------------------------------------//
                {
                    // mCommuManager is passed as it is when the tree is built. It must be assigned
                    // before this method or the preference receives null.
                    mCloudAPAuthConfiguration = new CloudAPAuthConfigurationPreference(this, null, mCommuManager);
                    mCloudAPAuthConfiguration.setAuthMode(2); // set Authtype;

                    String title = this.getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_TITLE_LOGIN);
                    mCloudAPAuthConfiguration.setTitle(title);
                    mCloudAPAuthConfiguration.setDialogTitle(title, true);
                    String subTitle = this.getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_DESC_LOGIN);
                    mCloudAPAuthConfiguration.setSummary(subTitle);
                    mCloudAPAuthConfiguration.setModelName(MODEL_NAME);
                    mCloudAPAuthConfiguration.setCloudSSIDLimit(0, 32);
                    mCloudAPAuthConfiguration.setCloudPasswordLimit(0, 32);
                    mCloudAPAuthConfiguration.setCloudSSIDMultiLanguage(true);

                    pref_sub.addPreference(mCloudAPAuthConfiguration);
                }

                //--------------------------------------------------------------------------------------//
                {
                    // Each alarm box is stored under its own key, from AlarmManual to
                    // AlarmParkInOut.
                    PreferenceScreen pref_screen = prefManager.createPreferenceScreen(this);
                    pref_screen.setTitle(getString(R.string.CLOUD_SETTING_ALARM));
                    pref_screen.setSummary(getString(R.string.CLOUD_SETTING_ALARM_INFO));
                    {
                        AlarmManualCheckBox = new BBCheckBoxPreference(this);
                        AlarmManualCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmManualCheckBox.setKey("AlarmManual");
                        String title = this.getString(R.string.CLOUD_SETTING_ALARM_MANUAL);
                        AlarmManualCheckBox.setTitle(title);
                        pref_screen.addPreference(AlarmManualCheckBox);
                    }
                    {
                        AlarmParkingCheckBox = new BBCheckBoxPreference(this);
                        AlarmParkingCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmParkingCheckBox.setKey("AlarmParking");
                        String title = this.getString(R.string.SENSITIVITY_SETTING_MOD);
                        AlarmParkingCheckBox.setTitle(title);
                        pref_screen.addPreference(AlarmParkingCheckBox);
                    }
                    {
                        AlarmParkEventCheckBox = new BBCheckBoxPreference(this);
                        AlarmParkEventCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmParkEventCheckBox.setKey("AlarmParkEvent");
                        String title = this.getString(R.string.CLOUD_SETTING_ALARM_PARKEVENT);
                        AlarmParkEventCheckBox.setTitle(title);
                        pref_screen.addPreference(AlarmParkEventCheckBox);
                    }
                    {
                        AlarmEventCheckBox = new BBCheckBoxPreference(this);
                        AlarmEventCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmEventCheckBox.setKey("AlarmEvent");
                        String title = this.getString(R.string.CLOUD_SETTING_ALARM_EVENT);
                        AlarmEventCheckBox.setTitle(title);
                        pref_screen.addPreference(AlarmEventCheckBox);
                    }
                    {
                        AlarmSpeedCheckBox = new BBCheckBoxPreference(this);
                        AlarmSpeedCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmSpeedCheckBox.setKey("AlarmSpeed");
                        String title = this.getString(R.string.CLOUD_SETTING_ALARM_SPEED);
                        AlarmSpeedCheckBox.setTitle(title);
                        pref_screen.addPreference(AlarmSpeedCheckBox);
                    }
                    {
                        AlarmParkInOutCheckBox = new BBCheckBoxPreference(this);
                        AlarmParkInOutCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmParkInOutCheckBox.setKey("AlarmParkInOut");
                        String title = this.getString(R.string.CLOUD_SETTING_ALARM_PARK_IN_OUT);
                        AlarmParkInOutCheckBox.setTitle(title);
                        pref_screen.addPreference(AlarmParkInOutCheckBox);
                    }
                    pref_sub.addPreference(pref_screen);
                }
                //--------------------------------------------------------------------------------------//
                rootPref.addPreference(pref_sub);
            }

            //===========================================================================================//
            //=============================   Language Settings  ====================================//
            //===========================================================================================//
            {
                // The language list is added straight to the root with the main-screen layout and
                // an icon, so it appears as a top-level entry rather than inside a sub screen.
                if (ENABLE_LANGUAGE) {
                    String title = getString(R.string.fw_language);
                    LanguageList = new CustomListPreference(this, false, false);
                    LanguageList.setLayoutResource(R.layout.custom_preference_screen_main);
                    LanguageList.setTitle(title);
                    String summary = getString(R.string.wifi_auto_sync_summary);
                    LanguageList.setSummary(summary);
                    LanguageList.setIcon(R.drawable.img_setting_language);

                    String entries[] = getResources().getStringArray(R.array.language_list);
                    String indexes[] = getResources().getStringArray(R.array.language_index);

                    LanguageList.setEntries(entries);
                    LanguageList.setEntryValues(indexes);

                    title = getString(R.string.fw_language);
                    LanguageList.setDialogTitle(title);
                    rootPref.addPreference(LanguageList);
                }
            }
        }

        return rootPref;
    }

}
