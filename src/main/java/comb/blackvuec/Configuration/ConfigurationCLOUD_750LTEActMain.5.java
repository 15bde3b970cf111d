package comb.blackvuec.Configuration;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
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
import comb.gui.CustomLoadingDialog;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.CustomPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
import comb.gui.preference.RearCameraParkingModePreference;
import comb.gui.preference.RecklessDrivingSetPreference;
import comb.gui.preference.RecklessDrivingSpeedAlertPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpacePreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Settings activity for MODEL_NAME. createFWPreferenceHierarchy builds its firmware settings tree,
 * and the static feature flags here, together with those from GlobalDefine, decide which rows
 * exist.
 */
public class ConfigurationCLOUD_750LTEActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {
    /**
     * These flags are public and non-final, so other code can change them. They are read only
     * while the tree is built, so a change shows up the next time createFWPreferenceHierarchy
     * runs.
     */
    public static String MODEL_NAME = "750LTE2";
    public static boolean ENABLE_SPEED_ALERT_FEATURE = true;
    public static boolean ENABLE_USER_INFO_FEATURE = true;
    public static boolean ENABLE_LANGUAGE = false;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
    public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
    /**
     * An int, not a boolean. 0 hides all rear-camera rows. Any non-zero value adds rear
     * brightness, the rear LED row and the rear flag for the motion region. 1 shows rear rotation
     * as a checkbox and 2 shows it as a list. Any other non-zero value shows no rotation control
     * at all.
     */
    public static int ENABLE_REAR_CAMERA_FEATURE = 0;
    public static boolean ENABLE_PSENSOR_FEATURE = true;
    public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;
    public static boolean ENABLE_PARKING_VOICE_EVENT = true;

    /**
     * Preference fields stay null when their feature flag is off or the mode is not 6. Any code
     * outside the builder must null-check them.
     */
    private CheckBoxPreference LEDBluetoothCheckBox;
    private CheckBoxPreference LEDLTECheckBox;
    private CheckBoxPreference LEDNormalModeColorCheckBox;
    private CheckBoxPreference LEDParkingModeColorCheckBox;
    private CheckBoxPreference LEDRearCheckBox;
    private CheckBoxPreference LEDWifiCheckBox;
    private CommuManager mCommuManager;
    private int mConfMode;
    private String mFWConfVersionName;
    private String mFWModelName;
    private String mFWVersionName;
    private String mWifiIpStr;
    private int mWifiPortVal;
    /**
     * These labels start as null and are passed into the seek bars when the tree is built. They
     * must be assigned before that, or the bars are created with null end labels.
     */
    private String insensitive_str = null;
    private String sensitive_str = null;
    private String bright_str = null;
    private String normal_str = null;
    private String quieter_str = null;
    private String louder_str = null;
    private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
    private CustomPreference mDateSettingPreferene = null;
    private CustomPreference mTimeSettingPreferene = null;
    private CheckBoxPreference mGMTSettingEnableCheckBox = null;
    private CustomListPreference TimeZoneOffsetList = null;
    private CheckBoxPreference DaylightCheckBox = null;
    private CustomListPreference ImageSettingList = null;
    private CustomListPreference VideoQualityList = null;
    private CustomListPreference EnhancedNightVisionList = null;
    private SeekBarPreference BrightnessSeekBar = null;
    private SeekBarPreference BrightnessSeekBar_Rear = null;
    private CheckBoxPreference NormalRecordCheckBox = null;
    private CheckBoxPreference AutoParkingCheckBox = null;
    private CustomListPreference ParkingModeRecordingList = null;
    private RearCameraParkingModePreference RearCameraParkingModeSelectDialog = null;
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
    private CustomListPreference PSensorSettingList = null;
    private CheckBoxPreference StartGuideCheckBox = null;
    private CheckBoxPreference NormalRecordStartCheckBox = null;
    private CheckBoxPreference EventRecordStartCheckBox = null;
    private CheckBoxPreference RecordModeChangeCheckBox = null;
    private CheckBoxPreference SettingsChangedCheckBox = null;
    private CheckBoxPreference FinishGuideCheckBox = null;
    private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
    private CheckBoxPreference HarshBrakingAlertCheckBox = null;
    private CheckBoxPreference AccelerationAlertAlertCheckBox = null;
    private CheckBoxPreference SharpTurnAlertCheckBox = null;
    private CheckBoxPreference CloudVoiceCheckBox = null;
    private CheckBoxPreference ParkingEventVoiceCheckBox = null;
    private SeekBarPreference VolumeSeekBar = null;
    private CheckBoxPreference mScheduleRebootCheckBox = null;
    private CustomListPreference mScheduleRebootTimeList = null;
    /**
     * Null until loaded. The Time screen's click listener reads it, so it must be loaded before
     * that screen can be clicked.
     */
    private INIFile iniConfig = null;

    /**
     * Builds the whole firmware settings tree and returns its root. Only configuration mode 6 gets
     * any children. Every other mode falls through to the last return and gets a root with a title
     * and nothing under it. Before this runs, several things must already be set: the mode, the
     * firmware version strings, the Wi-Fi address and port, the communication manager and the seek
     * bar label strings. They are read here, not later.
     */
    public PreferenceScreen createFWPreferenceHierarchy() {
        PreferenceManager preferenceManager = this.getPreferenceManager();
        // Rows appear in the order they are added, which is the android.preference default. Moving
        // a block of code therefore moves the row on screen, and the spacer rows only separate
        // groups because of where they sit.
        PreferenceScreen fw_root = preferenceManager.createPreferenceScreen(this);
        PreferenceScreen fw_sub;
        PreferenceScreen fw_sub2;

        PTA_Application.getApplicationFullModelName(MODEL_NAME);
        fw_root.setTitle(getString(R.string.firmware));

        // The empty branch is deliberate. For any mConfMode other than 6, nothing is added and the
        // bare titled root is returned at the end.
        if(mConfMode != 6) {
        } else {
            // The last-updated row appears only when the renewal flag is on and a time string
            // exists. Both null and empty hide it.
            if(!ENABLE_SECOND_RENEWAL_FUNCTION || (mFWLastUpdatedTime == null || mFWLastUpdatedTime.isEmpty())) {
            } else {
                fw_sub = preferenceManager.createPreferenceScreen(this);
                fw_sub.setLayoutResource(R.layout.custom_preference_text);
                fw_sub.setTitle(getString(R.string.last_updated) + " " + mFWLastUpdatedTime);
                // Disabled so the row only shows text and cannot be opened.
                fw_sub.setEnabled(false);
                fw_root.addPreference(fw_sub);
            }

            //설정
            fw_sub = preferenceManager.createPreferenceScreen(this);
            fw_sub.setLayoutResource(R.layout.custom_preference_screen_main);
            fw_sub.setTitle(getString(R.string.basic));
            fw_sub.setSummary(getString(R.string.time_video_recording));
            fw_sub.setIcon(R.drawable.img_setting_basic);
            {
                fw_sub2 = preferenceManager.createPreferenceScreen(this);
                fw_sub2.setLayoutResource(R.layout.custom_preference_screen);
                fw_sub2.setTitle(getString(R.string.time));
                fw_sub2.setSummary(getString(R.string.date_time_time_zone));

                // This listener uses mManualTimeSettingEnableCheckBox and
                // mGMTSettingEnableCheckBox, which are only created further down. That order works
                // because the listener runs on a click, after the whole tree has been built.
                fw_sub2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // When ENABLE_FORMAT_MESSAGE_SHOW is set, the card warning appears every
                        // time the Time screen is clicked, before the GPS-sync check below.
                        if(ENABLE_FORMAT_MESSAGE_SHOW) {
                            String title = getString(R.string.sdcard_reset_warning);
                            CustomDialog noticeDialog = new CustomDialog(ConfigurationCLOUD_750LTEActMain.this, 0, "", title, true, false);
                            noticeDialog.show();
                        }

                        // This runs when the Time sub-screen is clicked. Suppose manual time is
                        // checked, the loaded config still has Tab1/GpsSync equal to "1", and
                        // neither a date nor a time has been picked yet. Then both checkboxes and
                        // their dependent rows are put back into GPS-sync state, so the screen
                        // agrees with the stored config. The lookup needs iniConfig to be loaded
                        // and to hold that key before the user can open this screen.
                        if (mManualTimeSettingEnableCheckBox.isChecked()
                                && iniConfig.getStringProperty("Tab1", "GpsSync").compareTo("1") == 0
                                && mIsSetDate == false
                                && mIsSetTime == false){
                            mManualTimeSettingEnableCheckBox.setChecked(false);
                            mGMTSettingEnableCheckBox.setChecked(true);
                            manualTimeSettingEnable(false);
                            gmtTimeSettingEnable(true);
                        }
                        return true;
                    }
                });

                {
                    mManualTimeSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
                    mManualTimeSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
                    mManualTimeSettingEnableCheckBox.setKey("ManualTimeSetting");
                    String title = getString(R.string.manual_time);
                    mManualTimeSettingEnableCheckBox.setTitle(title);
                    mManualTimeSettingEnableCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // The two time checkboxes call subTimeSettingUIUpdate with (true,
                            // false) and (false, true). The argument pair alone tells it which one
                            // was clicked.
                            subTimeSettingUIUpdate(true, false);
                            return true;
                        }
                    });
                    fw_sub2.addPreference(mManualTimeSettingEnableCheckBox);

                    mDateSettingPreferene = new CustomPreference(this, true);
                    mDateSettingPreferene.setTitle(getString(R.string.set_date));
                    mDateSettingPreferene.setSummary("yyyy-MM-dd");
                    mDateSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
                    mDateSettingPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            final Calendar c = Calendar.getInstance();
                            int year = c.get(Calendar.YEAR);
                            // Calendar.MONTH is zero-based (January is 0), which is also what
                            // DatePickerDialog expects, so the value is passed through unchanged.
                            int month = c.get(Calendar.MONTH);
                            int day = c.get(Calendar.DAY_OF_MONTH);

                            long maxValue;
                            long minvalue;
                            // The pattern must match the two literals below character for
                            // character. With lenient parsing off, a field out of range throws
                            // ParseException instead of rolling over into the next month or year.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
                            dateFormat.setLenient(false);
                            try {
                                String MAXDATE = "31.12.2100, 00:00";
                                // The date is parsed in the device's default time zone, so each
                                // limit is local midnight of that date.
                                maxValue = (dateFormat.parse(MAXDATE)).getTime();
                                String MINDATE = "01.01.2017, 00:00";    // 2017 jan 1
                                minvalue = (dateFormat.parse(MINDATE)).getTime();
                            } catch (ParseException e) {
                                // These fallback limits in epoch milliseconds are used only if
                                // parsing throws. Unlike the parsed values, they stay the same
                                // whatever the device time zone.
                                maxValue = Long.valueOf("4133862000000");
                                minvalue = Long.valueOf("1483196400000");    // 2017 jan 1
                            }

                            // The picker opens on today's date. The min and max set next then
                            // limit the choice to 2017-01-01 through 2100-12-31.
                            DatePickerDialog dpd = new DatePickerDialog(ConfigurationCLOUD_750LTEActMain.this, PTA_Application.getDateTimePickerTheme(), dateSetlistener, year, month, day);
                            dpd.setTitle(getString(R.string.set_date));
                            dpd.getDatePicker().setMinDate(minvalue);
                            dpd.getDatePicker().setMaxDate(maxValue);
                            dpd.show();

                            return true;
                        }
                    });
                    // The date row starts disabled, and nothing in this method enables it. It
                    // stays greyed out until other code turns it on.
                    mDateSettingPreferene.setEnabled(false);
                    fw_sub2.addPreference(mDateSettingPreferene);

                    mTimeSettingPreferene = new CustomPreference(this, true);
                    mTimeSettingPreferene.setTitle(getString(R.string.set_time));
                    mTimeSettingPreferene.setSummary("HH:mm");
                    mTimeSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
                    mTimeSettingPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            final Calendar c = Calendar.getInstance();
                            int hour = c.get(Calendar.HOUR_OF_DAY);
                            int minute = c.get(Calendar.MINUTE);
                            // The last argument, true, selects the 24-hour picker, which matches
                            // the "HH:mm" summary.
                            TimePickerDialog tpd = new TimePickerDialog(ConfigurationCLOUD_750LTEActMain.this, PTA_Application.getDateTimePickerTheme(), timeSetlistener, hour, minute, true);
                            tpd.setTitle(getString(R.string.set_time));
                            tpd.show();
                            return true;
                        }
                    });
                    // Disabled at creation for the same reason as the date row.
                    mTimeSettingPreferene.setEnabled(false);
                    fw_sub2.addPreference(mTimeSettingPreferene);

                    mGMTSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
                    mGMTSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
                    mGMTSettingEnableCheckBox.setKey("Daylight");
                    title = getString(R.string.sync_with_gps_time);
                    mGMTSettingEnableCheckBox.setTitle(title);
                    mGMTSettingEnableCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            subTimeSettingUIUpdate(false, true);
                            return true;
                        }
                    });
                    fw_sub2.addPreference(mGMTSettingEnableCheckBox);

                    TimeZoneOffsetList = new CustomListPreference(this);
                    TimeZoneOffsetList.setLayoutResource(R.layout.custom_preference_sub);
                    TimeZoneOffsetList.setKey("TimeZoneOffset");
                    title = "GMT(" + getString(R.string.BASIC_SETTING_TITLE_TIMEZONE) + ")";
                    TimeZoneOffsetList.setTitle(title);
                    title = getString(R.string.gmt);
                    TimeZoneOffsetList.setSummary(title);
                    String list[] = getResources().getStringArray(R.array.time_zone_offset_list_750S);
                    // Entries and entry values are paired by index. The two arrays must have the
                    // same length and order, or the wrong value is stored for a choice. This holds
                    // for every list in this tree.
                    TimeZoneOffsetList.setEntries(list);
                    String val[] = getResources().getStringArray(R.array.time_zone_offset_index_750S);
                    TimeZoneOffsetList.setEntryValues(val);
                    title = "GMT(" + getString(R.string.BASIC_SETTING_TITLE_TIMEZONE) + ")";
                    TimeZoneOffsetList.setDialogTitle(title);
                    fw_sub2.addPreference(TimeZoneOffsetList);

                    DaylightCheckBox = new BBCheckBoxPreference(this);
                    DaylightCheckBox.setLayoutResource(R.layout.custom_preference_sub);
                    DaylightCheckBox.setKey("Daylight");
                    title = getString(R.string.dst_set);
                    DaylightCheckBox.setTitle(title);
                    fw_sub2.addPreference(DaylightCheckBox);
                    fw_sub.addPreference(fw_sub2);
                }
                {
                    fw_sub2 = preferenceManager.createPreferenceScreen(this);
                    fw_sub2.setLayoutResource(R.layout.custom_preference_screen);
                    fw_sub2.setTitle(getString(R.string.video));
                    // The summary mentions night vision and brightness only when at least one of
                    // those rows is built below.
                    if (ENABLE_NIGHT_VISION || ENABLE_BRIGHTNESS)
                        fw_sub2.setSummary(getString(R.string.imagequality_nightvision_brightness));
                    else
                        fw_sub2.setSummary(getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE));

                    {
                        ImageSettingList = new CustomListPreference(this);
                        ImageSettingList.setLayoutResource(R.layout.custom_preference);
                        ImageSettingList.setKey("ImageSetting");
                        String title = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
                        ImageSettingList.setTitle(title);
                        String resolution = "FHD@60 + FHD@30";
                        ImageSettingList.setSummary(resolution);
                        // A display-only row: fixed resolution text, no entries, and disabled so
                        // it cannot open.
                        ImageSettingList.setEnabled(false);
                        fw_sub2.addPreference(ImageSettingList);
                    }

                    if (ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
                        VideoQualityList = new CustomListPreference(this);
                        VideoQualityList.setLayoutResource(R.layout.custom_preference);
                        VideoQualityList.setKey("VideoQuality");
                        String title = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                        VideoQualityList.setTitle(title);
                        title = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                        VideoQualityList.setSummary(title);
                        String list[] = getResources().getStringArray(R.array.videoprofilequality_750_lte_list);
                        String val[] = getResources().getStringArray(R.array.videoprofilequality_750_lte_index);
                        // Only the shown label of the first entry gets the suffix. The matching
                        // item in val is untouched, so the stored value stays the same. This needs
                        // the array to have at least one item.
                        list[0] = list[0] + " (" + getString(R.string.extreme) + ")";
                        VideoQualityList.setEntries(list);
                        VideoQualityList.setEntryValues(val);
                        title = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                        VideoQualityList.setDialogTitle(title);
                        // The warning is attached only under this flag, the same one that adds it
                        // to the Time screen. It is shown again on every click of the quality row.
                        if (ENABLE_FORMAT_MESSAGE_SHOW) {
                            VideoQualityList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                @Override
                                public boolean onPreferenceClick(Preference preference) {
                                    String title = getString(R.string.sdcard_reset_warning);
                                    CustomDialog noticeDialog = new CustomDialog(ConfigurationCLOUD_750LTEActMain.this, 0, "", title, true, false);
                                    noticeDialog.show();
                                    return true;
                                }
                            });
                        }
                        fw_sub2.addPreference(VideoQualityList);
                    }
                    if (ENABLE_NIGHT_VISION) {
                        EnhancedNightVisionList = new CustomListPreference(this);
                        EnhancedNightVisionList.setLayoutResource(R.layout.custom_preference);
                        EnhancedNightVisionList.setKey("EnhancedNightVision");
                        String title = getString(R.string.enhanced_night_vision);
                        EnhancedNightVisionList.setTitle(title);
                        title = getString(R.string.enhanced_night_vision);
                        EnhancedNightVisionList.setSummary(title);
                        String list[] = getResources().getStringArray(R.array.enhanced_night_vision_list);
                        // Both overwrites assume the entries array has at least two items. Only
                        // labels change; the value array stays as loaded, so positions 0 and 1
                        // must still mean the same thing in both resources.
                        list[0] = getString(R.string.on) + "(" + getString(R.string.always) + ")";
                        list[1] = getString(R.string.on) + "(" + getString(R.string.parking_mode_only) + ")";
                        String val[] = getResources().getStringArray(R.array.enhanced_night_vision_index);
                        EnhancedNightVisionList.setEntries(list);
                        EnhancedNightVisionList.setEntryValues(val);
                        title = getString(R.string.enhanced_night_vision);
                        EnhancedNightVisionList.setDialogTitle(title);
                        fw_sub2.addPreference(EnhancedNightVisionList);
                    }
                    if (ENABLE_BRIGHTNESS) {
                        BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
                        BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
                        BrightnessSeekBar.setKey("FrontBrightness");
                        String title;
                        if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                            title = getString(R.string.brightness_front);
                        } else {
                            title = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
                        }
                        BrightnessSeekBar.setTitle(title);
                        BrightnessSeekBar.setSummary(title);
                        BrightnessSeekBar.setDialogTitle(title);
                        // Persistent, so the value is saved under "FrontBrightness". The rear bar
                        // below uses its own key, "RearBrightness".
                        BrightnessSeekBar.setPersistent(true);
                        fw_sub2.addPreference(BrightnessSeekBar);

                        if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                            BrightnessSeekBar_Rear = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
                            BrightnessSeekBar_Rear.setLayoutResource(R.layout.custom_preference);
                            BrightnessSeekBar_Rear.setKey("RearBrightness");
                            title = getString(R.string.brightness_rear);
                            BrightnessSeekBar_Rear.setTitle(title);
                            title = getString(R.string.brightness_rear);
                            BrightnessSeekBar_Rear.setSummary(title);
                            title = getString(R.string.brightness_rear);
                            BrightnessSeekBar_Rear.setDialogTitle(title);
                            BrightnessSeekBar_Rear.setPersistent(true);
                            fw_sub2.addPreference(BrightnessSeekBar_Rear);
                        }
                    }
                    fw_sub.addPreference(fw_sub2);
                }
                {
                    fw_sub2 = preferenceManager.createPreferenceScreen(this);
                    fw_sub2.setLayoutResource(R.layout.custom_preference_screen);
                    fw_sub2.setTitle(getString(R.string.recording));
                    fw_sub2.setSummary(getString(R.string.adjust_options));
                    {
                        NormalRecordCheckBox = new BBCheckBoxPreference(this);
                        NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                        NormalRecordCheckBox.setKey("NormalRecord");
                        String title = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
                        NormalRecordCheckBox.setTitle(title);
                        fw_sub2.addPreference(NormalRecordCheckBox);

                        // Exactly one of AutoParkingCheckBox and ParkingModeRecordingList is
                        // built, and both use the key "AutoParking". The other field stays null,
                        // so code that reads either one must go by ENABLE_PARKING_TIME_LAPSE.
                        if (!ENABLE_PARKING_TIME_LAPSE) {
                            AutoParkingCheckBox = new BBCheckBoxPreference(this);
                            AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
                            AutoParkingCheckBox.setKey("AutoParking");
                            String title_auto_parking = getString(R.string.auto_parking_mode);
                            AutoParkingCheckBox.setTitle(title_auto_parking);
                            fw_sub2.addPreference(AutoParkingCheckBox);
                        } else {
                            ParkingModeRecordingList = new CustomListPreference(this);
                            ParkingModeRecordingList.setLayoutResource(R.layout.custom_preference);
                            ParkingModeRecordingList.setKey("AutoParking");

                            title = getString(R.string.parking_mode_recording);
                            ParkingModeRecordingList.setTitle(title);
                            title = getString(R.string.default_str);
                            ParkingModeRecordingList.setSummary(title);
                            String list[] = getResources().getStringArray(R.array.parking_mode_recording);
                            ParkingModeRecordingList.setEntries(list);
                            String vals[] = getResources().getStringArray(R.array.parking_mode_recording_value);
                            ParkingModeRecordingList.setEntryValues(vals);
                            title = getString(R.string.parking_mode_recording);
                            ParkingModeRecordingList.setDialogTitle(title);
                            fw_sub2.addPreference(ParkingModeRecordingList);
                        }

                        // The rear parking row needs both the parking-mode flag and a non-zero
                        // rear camera value.
                        if (ENABLE_REAR_CAMERA_PARKING_MODE && ENABLE_REAR_CAMERA_FEATURE != 0){
                            RearCameraParkingModeSelectDialog = new RearCameraParkingModePreference(this, 0);
                            RearCameraParkingModeSelectDialog.setLayoutResource(R.layout.custom_preference);
                            RearCameraParkingModeSelectDialog.setKey("REAR_CAMERA_PARKING");
                            String title_rear_camera_parking_mode = getString(R.string.rear_camera_recording_parking_mode);
                            RearCameraParkingModeSelectDialog.setTitle(title_rear_camera_parking_mode);
                            String description_rear_camera_parking_mode = getString(R.string.rear_camera_recording_desc1);
                            RearCameraParkingModeSelectDialog.setSummary(description_rear_camera_parking_mode);
                            title_rear_camera_parking_mode = getString(R.string.rear_camera_recording_parking_mode);
                            RearCameraParkingModeSelectDialog.setDialogTitle(title_rear_camera_parking_mode);
                            RearCameraParkingModeSelectDialog.setPersistent(true);
                            fw_sub2.addPreference(RearCameraParkingModeSelectDialog);
                        }

                        if (ENABLE_GPS_RECORDING_SETTING) {
                            // Returning false lets the touch go on to the checkbox, so the tap
                            // still toggles it. The explanation dialog is shown only on ACTION_UP,
                            // once per tap rather than on every move event.
                            View.OnTouchListener gpsOnTouchListener = new View.OnTouchListener() {
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (event.getAction() != MotionEvent.ACTION_UP)
                                        return false;

                                    String msg = getString(R.string.gps_location_d1);
                                    showCustomDialog("", msg);
                                    return false;
                                }
                            };
                            GPSRecordingCheckBox = new BBCheckBoxPreference(this, 0, true, gpsOnTouchListener);
                            GPSRecordingCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
                            GPSRecordingCheckBox.setKey("GPSRecord");
                            title = getString(R.string.gps_location_recording);
                            GPSRecordingCheckBox.setTitle(title);
                            String description = getString(R.string.gps_location_d1);
                            GPSRecordingCheckBox.setSummary(description);
                            fw_sub2.addPreference(GPSRecordingCheckBox);
                        }

                        VoiceRecordCheckBox = new BBCheckBoxPreference(this);
                        VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                        VoiceRecordCheckBox.setKey("VoiceRecord");
                        String title3 = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
                        VoiceRecordCheckBox.setTitle(title3);
                        fw_sub2.addPreference(VoiceRecordCheckBox);

                        DateDisplayCheckBox = new BBCheckBoxPreference(this);
                        DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
                        DateDisplayCheckBox.setKey("DateDisplay");
                        String title4 = getString(R.string.date_time_display);
                        DateDisplayCheckBox.setTitle(title4);
                        fw_sub2.addPreference(DateDisplayCheckBox);

                        SpeedUnitList = new CustomListPreference(this);
                        SpeedUnitList.setLayoutResource(R.layout.custom_preference);
                        SpeedUnitList.setKey("SpeedUnit");
                        String title5 = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
                        SpeedUnitList.setTitle(title5);
                        title5 = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
                        SpeedUnitList.setSummary(title5);
                        String list5[] = getResources().getStringArray(R.array.speedunit_list);
                        SpeedUnitList.setEntries(list5);
                        String val5[] = getResources().getStringArray(R.array.speedunit_index);
                        SpeedUnitList.setEntryValues(val5);
                        title5 = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
                        SpeedUnitList.setDialogTitle(title5);
                        fw_sub2.addPreference(SpeedUnitList);

                        NormalRecordTimeList = new CustomListPreference(this);
                        NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
                        NormalRecordTimeList.setKey("NormalRecordTime");
                        String title2 = getString(R.string.video_segment_length);
                        NormalRecordTimeList.setTitle(title2);
                        title2 = getString(R.string.min_1);
                        NormalRecordTimeList.setSummary(title2);
                        // Also display-only. It has a fixed summary, no entries, and stays
                        // disabled.
                        NormalRecordTimeList.setEnabled(false);
                        fw_sub2.addPreference(NormalRecordTimeList);

                        // Works like the GPS listener: the dialog opens on ACTION_UP and the touch
                        // still reaches the checkbox, because false is returned.
                        View.OnTouchListener eventOnTouchListener = new View.OnTouchListener() {
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() != MotionEvent.ACTION_UP)
                                    return false;

                                String msg = getString(R.string.lock_event_files_desc1);
                                showCustomDialog("", msg);
                                return false;
                            }
                        };
                        LockEventFilesCheckBox = new BBCheckBoxPreference(this, 0, true, eventOnTouchListener);
                        LockEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
                        LockEventFilesCheckBox.setKey("LockEventFile");
                        String title6 = getString(R.string.lock_event_files);
                        LockEventFilesCheckBox.setTitle(title6);
                        title6 = getString(R.string.lock_event_files_desc1);
                        LockEventFilesCheckBox.setSummary(title6);
                        fw_sub2.addPreference(LockEventFilesCheckBox);

                        OverwriteLockedEventFilesCheckBox = new BBCheckBoxPreference(this);
                        OverwriteLockedEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_sub);
                        OverwriteLockedEventFilesCheckBox.setKey("OverwriteLockedEventFile");
                        String title7 = getString(R.string.overwrite_new_event_files);
                        OverwriteLockedEventFilesCheckBox.setTitle(title7);
                        fw_sub2.addPreference(OverwriteLockedEventFilesCheckBox);

                        FrontCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
                        FrontCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                        FrontCameraRotateRecordCheckBox.setKey("FrontRotate");
                        String title8 = getString(R.string.front_camera_rotation);
                        FrontCameraRotateRecordCheckBox.setTitle(title8);
                        fw_sub2.addPreference(FrontCameraRotateRecordCheckBox);

                        // Both branches use the key "RearRec", once as a checkbox and once as a
                        // list, so the kind of value stored under that key depends on this flag.
                        // For any given value, at most one of RearCameraRotateRecordCheckBox and
                        // RearCameraRotateRecordList is non-null.
                        if (ENABLE_REAR_CAMERA_FEATURE == 1) {
                            RearCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
                            RearCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                            RearCameraRotateRecordCheckBox.setKey("RearRec");
                            String title9 = getString(R.string.rear_camera_rotation);
                            RearCameraRotateRecordCheckBox.setTitle(title9);
                            fw_sub2.addPreference(RearCameraRotateRecordCheckBox);
                        } else if (ENABLE_REAR_CAMERA_FEATURE == 2) {
                            RearCameraRotateRecordList = new CustomListPreference(this);
                            RearCameraRotateRecordList.setLayoutResource(R.layout.custom_preference);
                            RearCameraRotateRecordList.setKey("RearRec");
                            String title10 = getString(R.string.rear_camera_orientation);
                            RearCameraRotateRecordList.setTitle(title10);
                            title10 = getString(R.string.default_str);
                            RearCameraRotateRecordList.setSummary(title10);
                            String list10[] = getResources().getStringArray(R.array.rear_camera_orientation);
                            RearCameraRotateRecordList.setEntries(list10);
                            String val10[] = getResources().getStringArray(R.array.rear_camera_orientation_value);
                            RearCameraRotateRecordList.setEntryValues(val10);
                            title10 = getString(R.string.rear_camera_orientation);
                            RearCameraRotateRecordList.setDialogTitle(title10);
                            fw_sub2.addPreference(RearCameraRotateRecordList);
                        }
                    }
                    fw_sub.addPreference(fw_sub2);
                }

            }
            fw_root.addPreference(fw_sub);

            //감도
            fw_sub = preferenceManager.createPreferenceScreen(this);
            fw_sub.setLayoutResource(R.layout.custom_preference_screen_main);
            fw_sub.setTitle(getString(R.string.sensitivity));
            fw_sub.setSummary(getString(R.string.gsensor_motion_detection));
            fw_sub.setIcon(R.drawable.img_setting_sensitivity);
            {
                fw_sub2 = preferenceManager.createPreferenceScreen(this);
                fw_sub2.setLayoutResource(R.layout.custom_preference_screen);
                fw_sub2.setTitle(getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));

                // In both the normal and the parking groups, keys ending 1, 2 and 3 hold
                // top-bottom, left-right and front-back. All six bars share the insensitive and
                // sensitive end labels.
                NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
                NormalGSensorTopBottomSeekBar.setLayoutResource(R.layout.custom_seekbar_preference);
                NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
                String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                NormalGSensorTopBottomSeekBar.setTitle(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                NormalGSensorTopBottomSeekBar.setSummary(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                NormalGSensorTopBottomSeekBar.setDialogTitle(title);
                NormalGSensorTopBottomSeekBar.setPersistent(true);
                fw_sub2.addPreference(NormalGSensorTopBottomSeekBar);

                NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
                NormalGSensorLeftRightSeekBar.setLayoutResource(R.layout.custom_seekbar_preference);
                NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                NormalGSensorLeftRightSeekBar.setTitle(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                NormalGSensorLeftRightSeekBar.setSummary(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                NormalGSensorLeftRightSeekBar.setDialogTitle(title);
                NormalGSensorLeftRightSeekBar.setPersistent(true);
                fw_sub2.addPreference(NormalGSensorLeftRightSeekBar);

                NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
                NormalGSensorFrontBackSeekBar.setLayoutResource(R.layout.custom_preference);
                NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                NormalGSensorFrontBackSeekBar.setTitle(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                NormalGSensorFrontBackSeekBar.setSummary(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                NormalGSensorFrontBackSeekBar.setDialogTitle(title);
                NormalGSensorFrontBackSeekBar.setPersistent(true);
                fw_sub2.addPreference(NormalGSensorFrontBackSeekBar);
                fw_sub.addPreference(fw_sub2);
            }
            {
                fw_sub2 = preferenceManager.createPreferenceScreen(this);
                fw_sub2.setLayoutResource(R.layout.custom_preference_screen);
                fw_sub2.setTitle(getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR));
                // The parking bars reuse the normal TB, LR and FB title strings. Only the parent
                // screen's title tells the two groups apart on screen.
                ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
                ParkingGSensorTopBottomSeekBar.setLayoutResource(R.layout.custom_preference);
                ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
                String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                ParkingGSensorTopBottomSeekBar.setTitle(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                ParkingGSensorTopBottomSeekBar.setSummary(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                ParkingGSensorTopBottomSeekBar.setDialogTitle(title);
                ParkingGSensorTopBottomSeekBar.setPersistent(true);
                fw_sub2.addPreference(ParkingGSensorTopBottomSeekBar);

                ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
                ParkingGSensorLeftRightSeekBar.setLayoutResource(R.layout.custom_preference);
                ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                ParkingGSensorLeftRightSeekBar.setTitle(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                ParkingGSensorLeftRightSeekBar.setSummary(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                ParkingGSensorLeftRightSeekBar.setDialogTitle(title);
                ParkingGSensorLeftRightSeekBar.setPersistent(true);
                fw_sub2.addPreference(ParkingGSensorLeftRightSeekBar);

                ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
                ParkingGSensorFrontBackSeekBar.setLayoutResource(R.layout.custom_preference);
                ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                ParkingGSensorFrontBackSeekBar.setTitle(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                ParkingGSensorFrontBackSeekBar.setSummary(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                ParkingGSensorFrontBackSeekBar.setDialogTitle(title);
                ParkingGSensorFrontBackSeekBar.setPersistent(true);
                fw_sub2.addPreference(ParkingGSensorFrontBackSeekBar);
                fw_sub.addPreference(fw_sub2);
            }
            {
                fw_sub2 = preferenceManager.createPreferenceScreen(this);
                fw_sub2.setLayoutResource(R.layout.custom_preference_screen);
                fw_sub2.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));
                // Motion detection gets its own range and start values, different from the
                // G-sensor bars above.
                MotionDetectionSeekBar = new SeekBarPreference(this, 0, 5, 2, insensitive_str, sensitive_str);
                MotionDetectionSeekBar.setLayoutResource(R.layout.custom_preference);
                MotionDetectionSeekBar.setKey("MOTIONSENSOR");
                String title = getString(R.string.SENSITIVITY_SETTING_MOD);
                MotionDetectionSeekBar.setTitle(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                MotionDetectionSeekBar.setSummary(title);
                title = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
                MotionDetectionSeekBar.setDialogTitle(title);
                MotionDetectionSeekBar.setPersistent(true);
                fw_sub2.addPreference(MotionDetectionSeekBar);

                if(ENABLE_MOTION_DETECTION_REGION) {
                    MotionRegionPreference = new MotionDetectionRegionPreference(this);
                    MotionRegionPreference.setLayoutResource(R.layout.custom_preference);
                    // The region picker is given the camera's Wi-Fi address and port. mWifiIpStr
                    // and mWifiPortVal must therefore be set before this method runs, or the
                    // picker receives whatever they hold at that moment.
                    MotionRegionPreference.setWifiIpStr(mWifiIpStr, mWifiPortVal);
                    MotionRegionPreference.setRearCameraFeature((ENABLE_REAR_CAMERA_FEATURE != 0));
                    String title_MotionDetectSelectDialog = getString(R.string.select_detection_region);
                    MotionRegionPreference.setTitle(title_MotionDetectSelectDialog);
                    MotionRegionPreference.setDialogTitle(title_MotionDetectSelectDialog, true);
                    MotionRegionPreference.setSummary("");
                    fw_sub2.addPreference(MotionRegionPreference);
                }
                fw_sub.addPreference(fw_sub2);
            }
            fw_root.addPreference(fw_sub);

            //시스템
            fw_sub = preferenceManager.createPreferenceScreen(this);
            fw_sub.setLayoutResource(R.layout.custom_preference_screen_main);
            fw_sub.setTitle(getString(R.string.system));
            fw_sub.setSummary(getString(R.string.system_setting_subtitle_900s));
            fw_sub.setIcon(R.drawable.img_setting_others);
            {
                fw_sub2 = preferenceManager.createPreferenceScreen(this);
                fw_sub2.setLayoutResource(R.layout.custom_preference_screen);
                fw_sub2.setTitle(getString(R.string.led));
                fw_sub2.setSummary(getString(R.string.led));
                {
                    LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
                    LEDRecordStateCheckBox.setKey("RECLED");
                    String title;
                    title = getString(R.string.led_rec_status);
                    LEDRecordStateCheckBox.setTitle(title);
                    fw_sub2.addPreference(LEDRecordStateCheckBox);

                    LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
                    // With a rear camera, the LED titles name the front camera and a separate rear
                    // row is added. Without one, the security-style titles are used.
                    if (ENABLE_REAR_CAMERA_FEATURE != 0)
                        title = getString(R.string.led_front_normal);
                    else
                        title = getString(R.string.led_security_noraml);
                    LEDNormalModeColorCheckBox.setTitle(title);
                    fw_sub2.addPreference(LEDNormalModeColorCheckBox);

                    LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
                    if (ENABLE_REAR_CAMERA_FEATURE != 0)
                        title = getString(R.string.led_front_park);
                    else
                        title = getString(R.string.led_security_park);
                    LEDParkingModeColorCheckBox.setTitle(title);
                    fw_sub2.addPreference(LEDParkingModeColorCheckBox);

                    if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                        LEDRearCheckBox = new BBCheckBoxPreference(this);
                        title = getString(R.string.led_rear_security);
                        LEDRearCheckBox.setTitle(title);
                        fw_sub2.addPreference(LEDRearCheckBox);

                    }

                    if(ENABLE_LED_BLUETOOTH) {
                        LEDBluetoothCheckBox = new BBCheckBoxPreference(this);
                        title = getString(R.string.s_bluetooth_parking_mode);
                        LEDBluetoothCheckBox.setTitle(title);
                        fw_sub2.addPreference(LEDBluetoothCheckBox);
                    }

                    if (ENABLE_LED_LTE_CHECK) {
                        LEDLTECheckBox = new BBCheckBoxPreference(this);
                        title = getString(R.string.led_lte_park);
                        LEDLTECheckBox.setTitle(title);
                        fw_sub2.addPreference(LEDLTECheckBox);
                    }

                    LEDWifiCheckBox = new BBCheckBoxPreference(this);
                    title = getString(R.string.led_wifi_park);
                    LEDWifiCheckBox.setTitle(title);
                    fw_sub2.addPreference(LEDWifiCheckBox);
                }
                fw_sub.addPreference(fw_sub2);
            }
            {
                fw_sub.addPreference(new SpacePreference(this, "", ""));
            }

            {
                if (ENABLE_PSENSOR_FEATURE) {
                    PSensorSettingList = new CustomListPreference(this);
                    PSensorSettingList.setLayoutResource(R.layout.custom_preference);
                    PSensorSettingList.setKey("PSENSOR");
                    String title = getString(R.string.proximity_sensor);
                    PSensorSettingList.setTitle(title);
                    PSensorSettingList.setSummary(title);
                    String list[] = getResources().getStringArray(R.array.psensor_feature_750lte_list);
                    String val[] = getResources().getStringArray(R.array.psensor_feature_750lte_index);
                    PSensorSettingList.setEntries(list);
                    PSensorSettingList.setEntryValues(val);
                    PSensorSettingList.setDialogTitle(title);
                    fw_sub.addPreference(PSensorSettingList);

                    // This spacer is added only together with the proximity list, so turning the
                    // flag off removes both.
                    fw_sub.addPreference(new SpacePreference(this, "", ""));
                }
            }

            {
                fw_sub2 = preferenceManager.createPreferenceScreen(this);
                fw_sub2.setLayoutResource(R.layout.custom_preference_screen);
                fw_sub2.setTitle(getString(R.string.ETCETERA_SETTING_SPEAKER));
                fw_sub2.setSummary(getString(R.string.adjust_selections));
                {
                    StartGuideCheckBox = new BBCheckBoxPreference(this);
                    StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
                    StartGuideCheckBox.setKey("STARTVOICE");
                    String title = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
                    StartGuideCheckBox.setTitle(title);
                    fw_sub2.addPreference(StartGuideCheckBox);

                    NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
                    NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
                    NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
                    String title2 = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
                    NormalRecordStartCheckBox.setTitle(title2);
                    fw_sub2.addPreference(NormalRecordStartCheckBox);

                    EventRecordStartCheckBox = new BBCheckBoxPreference(this);
                    EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
                    EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
                    String title3 = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
                    EventRecordStartCheckBox.setTitle(title3);
                    fw_sub2.addPreference(EventRecordStartCheckBox);

                    RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
                    RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
                    RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
                    String title4 = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
                    RecordModeChangeCheckBox.setTitle(title4);
                    fw_sub2.addPreference(RecordModeChangeCheckBox);

                    // The settings-changed voice row, and the three alert rows below, exist only
                    // when ENABLE_SECOND_RENEWAL_FUNCTION is on. Otherwise their fields stay null.
                    if (ENABLE_SECOND_RENEWAL_FUNCTION) {
                        SettingsChangedCheckBox = new BBCheckBoxPreference(this);
                        SettingsChangedCheckBox.setLayoutResource(R.layout.custom_preference);
                        SettingsChangedCheckBox.setKey("CHANGECONFIGVOICE");
                        String title7 = getString(R.string.settings_have_been_changed);
                        SettingsChangedCheckBox.setTitle(title7);
                        fw_sub2.addPreference(SettingsChangedCheckBox);
                    }

                    FinishGuideCheckBox = new BBCheckBoxPreference(this);
                    FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
                    FinishGuideCheckBox.setKey("ENDVOICE");
                    String title5 = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
                    FinishGuideCheckBox.setTitle(title5);
                    fw_sub2.addPreference(FinishGuideCheckBox);

                    if (ENABLE_SPEED_ALERT_FEATURE) {
                        SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
                        SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                        SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
                        String title6 = getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE);
                        SpeedAlertVoiceCheckBox.setTitle(title6);
                        fw_sub2.addPreference(SpeedAlertVoiceCheckBox);
                    }
                    if (ENABLE_SECOND_RENEWAL_FUNCTION) {
                        AccelerationAlertAlertCheckBox = new BBCheckBoxPreference(this);
                        AccelerationAlertAlertCheckBox.setLayoutResource(R.layout.custom_preference);
                        AccelerationAlertAlertCheckBox.setKey("HARSHBRAKINGVOICE");
                        String title7 = getString(R.string.acceleration_alert_beep);
                        AccelerationAlertAlertCheckBox.setTitle(title7);
                        fw_sub2.addPreference(AccelerationAlertAlertCheckBox);

                        HarshBrakingAlertCheckBox = new BBCheckBoxPreference(this);
                        HarshBrakingAlertCheckBox.setLayoutResource(R.layout.custom_preference);
                        HarshBrakingAlertCheckBox.setKey("HARSHBRAKINGVOICE");
                        String title8 = getString(R.string.harsh_braking_alert_beep);
                        HarshBrakingAlertCheckBox.setTitle(title8);
                        fw_sub2.addPreference(HarshBrakingAlertCheckBox);

                        SharpTurnAlertCheckBox = new BBCheckBoxPreference(this);
                        SharpTurnAlertCheckBox.setLayoutResource(R.layout.custom_preference);
                        SharpTurnAlertCheckBox.setKey("SHARPTURNVOICE");
                        String title9 = getString(R.string.sharp_turn_alert_beep);
                        SharpTurnAlertCheckBox.setTitle(title9);
                        fw_sub2.addPreference(SharpTurnAlertCheckBox);
                    }
                    if (ENABLE_PARKING_VOICE_EVENT) {
                        ParkingEventVoiceCheckBox = new BBCheckBoxPreference(this);
                        ParkingEventVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                        ParkingEventVoiceCheckBox.setKey("PARKINGEVENTVOICE");
                        String title10 = getString(R.string.impact_detected_in_parking_mode);
                        ParkingEventVoiceCheckBox.setTitle(title10);
                        fw_sub2.addPreference(ParkingEventVoiceCheckBox);
                    }

                    if (ENABLE_CLOUD_VOICE_ALARM_FEATURE) {
                        CloudVoiceCheckBox = new BBCheckBoxPreference(this);
                        CloudVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                        CloudVoiceCheckBox.setKey("CLOUDVOICE");
                        String title10 = getString(R.string.ETCETERA_SETTING_CONF_CLOUDVOICE);
                        CloudVoiceCheckBox.setTitle(title10);
                        fw_sub2.addPreference(CloudVoiceCheckBox);
                    }
                }
                fw_sub.addPreference(fw_sub2);
            }
            {
                VolumeSeekBar = new SeekBarPreference(this, 0, 5, 0, quieter_str, louder_str);
                VolumeSeekBar.setLayoutResource(R.layout.custom_preference);
                VolumeSeekBar.setKey("VOLUME");
                String title = getString(R.string.ETCETERA_SETTING_VOLUME);
                VolumeSeekBar.setTitle(title);
                title = getString(R.string.ETCETERA_SETTING_VOLUME);
                VolumeSeekBar.setSummary(title);
                title = getString(R.string.ETCETERA_SETTING_VOLUME);
                VolumeSeekBar.setDialogTitle(title);
                VolumeSeekBar.setPersistent(true);
                fw_sub.addPreference(VolumeSeekBar);
            }
            {
                fw_sub.addPreference(new SpacePreference(this, "", ""));
            }

            {
                mScheduleRebootCheckBox = new BBCheckBoxPreference(this);
                mScheduleRebootCheckBox.setLayoutResource(R.layout.custom_preference);
                mScheduleRebootCheckBox.setKey("ScheduledReboot");
                String title7 = getString(R.string.scheduled_reboot);
                mScheduleRebootCheckBox.setTitle(title7);
                mScheduleRebootCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // In android.preference, a checkbox toggles itself before the click
                        // listener is called, so isChecked() here is already the new state and the
                        // time list follows it. mScheduleRebootTimeList is assigned a few lines
                        // below, which is fine because this code only runs on a click.
                        if(mScheduleRebootCheckBox.isChecked())
                            mScheduleRebootTimeList.setEnabled(true);
                        else
                            mScheduleRebootTimeList.setEnabled(false);
                        return true;
                    }
                });

                fw_sub.addPreference(mScheduleRebootCheckBox);

                mScheduleRebootTimeList = new CustomListPreference(this);
                mScheduleRebootTimeList.setLayoutResource(R.layout.custom_preference_sub);
                mScheduleRebootTimeList.setKey("ScheduledRebootTime");
                mScheduleRebootTimeList.setTitle(getString(R.string.set_time));
                mScheduleRebootTimeList.setSummary(getString(R.string.set_time));
                String[] list = getResources().getStringArray(R.array.rebook_time_list);
                mScheduleRebootTimeList.setEntries(list);
                String[] val = getResources().getStringArray(R.array.rebook_time_value);
                mScheduleRebootTimeList.setEntryValues(val);
                String title = getString(R.string.set_time);
                mScheduleRebootTimeList.setDialogTitle(title);

                fw_sub.addPreference(mScheduleRebootTimeList);
            }
            // This flag chooses between two forms of reckless-driving settings. One is a unit
            // list, a speed alert popup and three value popups; the other is the older speed alert
            // dialog plus three checkboxes. Only one set of fields is created, and the others stay
            // null.
            if (ENABLE_DMS_SETTING_ADVANCEMENT) {
                fw_sub.addPreference(new SpacePreference(this, getString(R.string.s_reckless_driving),""));
                mRecklessDrivingUnitList = new CustomListPreference(this);
                mRecklessDrivingUnitList.setLayoutResource(R.layout.custom_preference_sub);
                mRecklessDrivingUnitList.setKey("EventSpeedUnit");
                mRecklessDrivingUnitList.setTitle(getString(R.string.s_reckless_driving_unit));
                mRecklessDrivingUnitList.setSummary(getString(R.string.s_reckless_driving_unit));
                String[] list = getResources().getStringArray(R.array.reckless_driving_unit_list);
                mRecklessDrivingUnitList.setEntries(list);
                String[] val = getResources().getStringArray(R.array.reckless_driving_unit_index);
                mRecklessDrivingUnitList.setEntryValues(val);
                mRecklessDrivingUnitList.setDialogTitle(getString(R.string.s_reckless_driving_unit));
                fw_sub.addPreference(mRecklessDrivingUnitList);

                mRecklessDrivingSpeedAlertDialog = new RecklessDrivingSpeedAlertPreference(this, 0);
                mRecklessDrivingSpeedAlertDialog.setKey("SPEEDALERT");
                String title_speed_alert_setting = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                mRecklessDrivingSpeedAlertDialog.setTitle(title_speed_alert_setting);
                title_speed_alert_setting = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                mRecklessDrivingSpeedAlertDialog.setSummary(title_speed_alert_setting);
                title_speed_alert_setting = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                mRecklessDrivingSpeedAlertDialog.setDialogTitle(title_speed_alert_setting);
                mRecklessDrivingSpeedAlertDialog.setPersistent(true);
                mRecklessDrivingSpeedAlertDialog.setDefaultValue(100, 62);
                fw_sub.addPreference(mRecklessDrivingSpeedAlertDialog);

                mHardAccererationPopupPreference = new RecklessDrivingSetPreference(this);
                String title = getString(R.string.acceleration);
                mHardAccererationPopupPreference.setTitle(title);
                String description = getString(R.string.acceleration);
                mHardAccererationPopupPreference.setSummary(description);
                mHardAccererationPopupPreference.setTitleAndMessage(getString(R.string.acceleration), getString(R.string.s_hard_acceleration_set_msg));
                mHardAccererationPopupPreference.setMinMaxValue(10, 60, 6, 37);
                mHardAccererationPopupPreference.setDefaultValue(11,7);
                fw_sub.addPreference(mHardAccererationPopupPreference);

                mHardBrakingPopupPreference = new RecklessDrivingSetPreference(this);
                title = getString(R.string.harsh_braking);
                mHardBrakingPopupPreference.setTitle(title);
                description = getString(R.string.harsh_braking);
                mHardBrakingPopupPreference.setSummary(description);
                mHardBrakingPopupPreference.setTitleAndMessage(getString(R.string.harsh_braking), getString(R.string.s_hard_braking_set_msg));
                mHardBrakingPopupPreference.setMinMaxValue(10, 50, 6, 31);
                mHardBrakingPopupPreference.setDefaultValue(13,8);
                fw_sub.addPreference(mHardBrakingPopupPreference);

                mHardCorneringPopupPreference = new RecklessDrivingSetPreference(this);
                title = getString(R.string.sharp_turn);
                mHardCorneringPopupPreference.setTitle(title);
                description = getString(R.string.sharp_turn);
                mHardCorneringPopupPreference.setSummary(description);
                mHardCorneringPopupPreference.setTitleAndMessage(getString(R.string.sharp_turn), getString(R.string.s_hard_cornering_set_msg));
                mHardCorneringPopupPreference.setMinMaxValue(10, 50, 6, 31);
                mHardCorneringPopupPreference.setDefaultValue(15,9);
                fw_sub.addPreference(mHardCorneringPopupPreference);
            } else {
                fw_sub.addPreference(new SpacePreference(this, "", ""));

                // Without the DMS advancement flag, the speed alert row still depends on
                // ENABLE_SPEED_ALERT_FEATURE, and the three harsh-driving checkboxes depend on
                // their own flag.
                if (ENABLE_SPEED_ALERT_FEATURE) {
                    SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
                    SpeedAlertDialog.setLayoutResource(R.layout.custom_preference);
                    SpeedAlertDialog.setKey("SENS_SPEEDALERT");
                    String title2 = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                    SpeedAlertDialog.setTitle(title2);
                    title2 = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                    SpeedAlertDialog.setSummary(title2);
                    title2 = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                    SpeedAlertDialog.setDialogTitle(title2);
                    SpeedAlertDialog.setPersistent(true);
                    fw_sub.addPreference(SpeedAlertDialog);
                }
                if (ENABLE_HARD_ACCELERATION_SETTINE) {
                    mHardAccererationCheckBox = new BBCheckBoxPreference(this, true);
                    mHardAccererationCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
                    mHardAccererationCheckBox.setKey("HardAcceleration");
                    String title3 = getString(R.string.acceleration);
                    mHardAccererationCheckBox.setTitle(title3);
                    title3 = getString(R.string.s_hard_acceleration_set_msg);
                    mHardAccererationCheckBox.setSummary(title3);
                    fw_sub.addPreference(mHardAccererationCheckBox);

                    mHardBrakingCheckBox = new BBCheckBoxPreference(this, true);
                    mHardBrakingCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
                    mHardBrakingCheckBox.setKey("HardBraking");
                    title3 = getString(R.string.harsh_braking);
                    mHardBrakingCheckBox.setTitle(title3);
                    title3 = getString(R.string.s_hard_braking_set_msg);
                    mHardBrakingCheckBox.setSummary(title3);
                    fw_sub.addPreference(mHardBrakingCheckBox);

                    mHardCorneringCheckBox = new BBCheckBoxPreference(this, true);
                    mHardCorneringCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
                    mHardCorneringCheckBox.setKey("HardCornering");
                    title3 = getString(R.string.sharp_turn);
                    mHardCorneringCheckBox.setTitle(title3);
                    title3 = getString(R.string.s_hard_cornering_set_msg);
                    mHardCorneringCheckBox.setSummary(title3);
                    fw_sub.addPreference(mHardCorneringCheckBox);
                }
            }
            {
                fw_sub.addPreference(new SpacePreference(this, "", ""));
            }
            // The seamless pairing row and the spacer after it are added together, only when the
            // flag is on.
            if(ENABLE_BT_PAIR_SETTINE) {
                BTPairEnableCheckBox = new BBCheckBoxPreference(this, true);
                BTPairEnableCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
                BTPairEnableCheckBox.setKey("BTPair");
                String title3 = getString(R.string.s_seamless_pairing);
                BTPairEnableCheckBox.setTitle(title3);
                title3 = getString(R.string.s_when_off_connecting_camera_by_seamless_pairing_is_disabled);
                BTPairEnableCheckBox.setSummary(title3);
                fw_sub.addPreference(BTPairEnableCheckBox);

                fw_sub.addPreference(new SpacePreference(this, "", ""));
            }
            {
                if (ENABLE_USER_INFO_FEATURE) {
                    mUserInfoDialog = new UserInfoDialog(this, "");
                    mUserInfoDialog.setLayoutResource(R.layout.custom_preference);
                    mUserInfoDialog.setKey("USER_INFO_TEXT");
                    String title = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
                    mUserInfoDialog.setTitle(title);
                    title = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
                    mUserInfoDialog.setSummary(title);
                    title = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
                    mUserInfoDialog.setDialogTitle(title);
                    mUserInfoDialog.setPersistent(true);
                    // Small letters are enabled for the user info text.
                    mUserInfoDialog.setEnableSmallLetter(true);
                    fw_sub.addPreference(mUserInfoDialog);
                }
            }

            if(ENABLE_SD_CARD_FORMAT) {
                mSDCardFormatPreferene = new CustomPreference(this, true);
                mSDCardFormatPreferene.setTitle(getString(R.string.s_micro_sd_card_format));
                mSDCardFormatPreferene.setLayoutResource(R.layout.custom_preference);
                // The red title marks this row as a destructive action.
                mSDCardFormatPreferene.setTitleColor(getResources().getColor(R.color.red1));
                mSDCardFormatPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        View.OnClickListener l = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // new Handler() binds to the current thread's looper, which here
                                // is the UI thread. The runnable therefore runs after this click
                                // returns, and startSDCardFormat() below is called before the
                                // progress dialog is on screen. Keep this order in mind if the
                                // format call ever needs the dialog to exist.
                                Handler handler = new Handler();
                                handler.post(new Runnable() {
                                    public void run() {
                                        mProgressDialog = new CustomLoadingDialog(ConfigurationCLOUD_750LTEActMain.this);
                                        mProgressDialog.setBackground(getResources().getColor(R.color.popup_alpha_bg));
                                        mProgressDialog.setMessage(getString(R.string.s_formatting));
                                        // Back and outside touches cannot close it. It stays up
                                        // until code dismisses it, and that has to happen on both
                                        // the success and the failure path of the format.
                                        mProgressDialog.setCancelable(false);
                                        mProgressDialog.show();
                                    }
                                });
                                startSDCardFormat();
                            }
                        };
                        String title = getString(R.string.s_micro_sd_card_format);
                        String message = getString(R.string.s_sdcard_format_message1);

                        // In this class, startSDCardFormat is reached only through l, the listener
                        // given to this confirmation dialog. A plain click on the row therefore
                        // only asks; its buttons are labelled with the format and no strings.
                        CustomDialog d = new CustomDialog(ConfigurationCLOUD_750LTEActMain.this, 0, title, message, l, true);
                        d.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel);
                        d.setButtonText(getString(R.string.s_format), getString(R.string.str_no));
                        d.show();
                        return true;
                    }
                });

                fw_sub.addPreference(mSDCardFormatPreferene);
            }

            fw_root.addPreference(fw_sub);

            fw_sub = preferenceManager.createPreferenceScreen(this);
            fw_sub.setLayoutResource(R.layout.custom_preference_screen_main);
            fw_sub.setTitle(getString(R.string.lte_wifi));
            // The summary is built from two strings joined by " ,".
            fw_sub.setSummary(getString(R.string.AUTH_SETTING_DESCRIPTION) + " ," + getString(R.string.lte));
            fw_sub.setIcon(R.drawable.img_setting_wifiud);
            {
                mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
                mAPAuthConfiguration.setAuthMode(1);
                mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
                mAPAuthConfiguration.setWifiSSIDLimit(5, 32);
                mAPAuthConfiguration.setWifiPasswordLimit(8, 32, true);
                mAPAuthConfiguration.setWifiSSIDMultiLanguage(true);
                String title = getString(R.string.wifi_login_credentials);
                mAPAuthConfiguration.setTitle(title);
                mAPAuthConfiguration.setDialogTitle(title, true);

                title = getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
                mAPAuthConfiguration.setSummary(title);
                fw_sub.addPreference(mAPAuthConfiguration);
            }

            {
                // The Wi-Fi band row exists only with its flag. The sleep mode and LTE rows below
                // are always added.
                if(ENABLE_WIFI_BAND_SELECT) {
                    WifiBandSelectList = new CustomListPreference(this);
                    WifiBandSelectList.setLayoutResource(R.layout.custom_preference);
                    WifiBandSelectList.setKey("WiFiBand");

                    String title = getString(R.string.wifi_band);
                    WifiBandSelectList.setTitle(title);

                    title = getString(R.string.wifi_band);
                    WifiBandSelectList.setSummary(title);

                    String list[] = getResources().getStringArray(R.array.wifi_band_select);
                    String val[] = getResources().getStringArray(R.array.wifi_band_select_value);
                    WifiBandSelectList.setEntries(list);
                    WifiBandSelectList.setEntryValues(val);
                    title = getString(R.string.wifi_band);
                    WifiBandSelectList.setDialogTitle(title);
                    fw_sub.addPreference(WifiBandSelectList);
                }

                OnWifiSleepModeCheckBox = new BBCheckBoxPreference(this);
                OnWifiSleepModeCheckBox.setLayoutResource(R.layout.custom_preference);
                OnWifiSleepModeCheckBox.setKey("WifiSleepMode");
                String title = getString(R.string.WIFI_SETTING_CONF_SLEEPMODE);
                OnWifiSleepModeCheckBox.setTitle(title);
                title = getString(R.string.WIFI_SETTING_CONF_SLEEPMODE_SUMMARY);
                OnWifiSleepModeCheckBox.setSummary(title);
                fw_sub.addPreference(OnWifiSleepModeCheckBox);



                OnLTEActivationCheckBox = new BBCheckBoxPreference(this);
                OnLTEActivationCheckBox.setLayoutResource(R.layout.custom_preference);
                OnLTEActivationCheckBox.setKey("LTEActivation");
                title = getString(R.string.lte);
                OnLTEActivationCheckBox.setTitle(title);
                title = getString(R.string.lte);
                OnLTEActivationCheckBox.setSummary(title);
                fw_sub.addPreference(OnLTEActivationCheckBox);

            }
            fw_root.addPreference(fw_sub);

            fw_sub = preferenceManager.createPreferenceScreen(this);
            fw_sub.setLayoutResource(R.layout.custom_preference_screen_main);
            fw_sub.setTitle(getString(R.string.cloud));

            // The cloud summary and the alarm sub-screen both follow
            // ENABLE_SECOND_RENEWAL_FUNCTION. With the flag off, the alarm screen is added; with
            // it on, only the service toggle and the login row can appear.
            if(!ENABLE_SECOND_RENEWAL_FUNCTION)
                fw_sub.setSummary(getString(R.string.CLOUD_SETTING_DESCRIPTION));
            else
                fw_sub.setSummary(getString(R.string.cloud_on_off_network_settings));

            fw_sub.setIcon(R.drawable.img_setting_cloud);
            {
                // If this flag is off, the cloud screen gets no service toggle or login row, and
                // with the renewal flag on it has no children.
                if (ENABLE_CLOUD_AP_AUTH_CONFIGURATION) {
                    OnCloudServiceCheckBox = new BBCheckBoxPreference(this);
                    OnCloudServiceCheckBox.setKey("CloudService");
                    String title = getString(R.string.CLOUD_SETTING_CONF_USE_SERVICE);
                    OnCloudServiceCheckBox.setTitle(title);
                    fw_sub.addPreference(OnCloudServiceCheckBox);

                    // mCommuManager is handed to the cloud login preference here, so it has to be
                    // assigned before the tree is built.
                    mCloudAPAuthConfiguration = new CloudAPAuthConfigurationPreference(this, null, mCommuManager);
                    mCloudAPAuthConfiguration.setLayoutResource(R.layout.custom_preference_screen);
                    mCloudAPAuthConfiguration.setAuthMode(2);
                    String title3 = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_TITLE_LOGIN);
                    mCloudAPAuthConfiguration.setTitle(title3);
                    mCloudAPAuthConfiguration.setDialogTitle(title3, true);
                    title = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_DESC_LOGIN);
                    mCloudAPAuthConfiguration.setSummary(title);
                    // Both version strings must be non-null and parse as floats. For example,
                    // "1.012" becomes 1.012f. A value such as "1.0.3" throws
                    // NumberFormatException, and null throws NullPointerException. Either
                    // exception escapes this method, so the tree is never returned.
                    mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));
                    mCloudAPAuthConfiguration.setFirmwareVersion(Float.parseFloat(mFWVersionName));
                    mCloudAPAuthConfiguration.setModelName(mFWModelName);
                    mCloudAPAuthConfiguration.setCloudSSIDLimit(0, 32);
                    mCloudAPAuthConfiguration.setCloudPasswordLimit(0, 32);
                    mCloudAPAuthConfiguration.setCloudSSIDMultiLanguage(true);
                    fw_sub.addPreference(mCloudAPAuthConfiguration);
                }
            }

            if(!ENABLE_SECOND_RENEWAL_FUNCTION) {
                fw_sub2 = preferenceManager.createPreferenceScreen(this);
                fw_sub2.setLayoutResource(R.layout.custom_preference_screen);
                fw_sub2.setTitle(getString(R.string.CLOUD_SETTING_ALARM));
                fw_sub2.setSummary(getString(R.string.CLOUD_SETTING_ALARM_INFO));
                {
                    AlarmManualCheckBox = new BBCheckBoxPreference(this);
                    AlarmManualCheckBox.setLayoutResource(R.layout.custom_preference);
                    AlarmManualCheckBox.setKey("AlarmManual");
                    String title = getString(R.string.CLOUD_SETTING_ALARM_MANUAL);
                    AlarmManualCheckBox.setTitle(title);
                    fw_sub2.addPreference(AlarmManualCheckBox);

                    AlarmParkingCheckBox = new BBCheckBoxPreference(this);
                    AlarmParkingCheckBox.setLayoutResource(R.layout.custom_preference);
                    AlarmParkingCheckBox.setKey("AlarmParking");
                    String title2 = getString(R.string.SENSITIVITY_SETTING_MOD);
                    AlarmParkingCheckBox.setTitle(title2);
                    fw_sub2.addPreference(AlarmParkingCheckBox);

                    AlarmParkEventCheckBox = new BBCheckBoxPreference(this);
                    AlarmParkEventCheckBox.setLayoutResource(R.layout.custom_preference);
                    AlarmParkEventCheckBox.setKey("AlarmParkEvent");
                    String title10 = getString(R.string.CLOUD_SETTING_ALARM_PARKEVENT);
                    AlarmParkEventCheckBox.setTitle(title10);
                    fw_sub2.addPreference(AlarmParkEventCheckBox);

                    AlarmEventCheckBox = new BBCheckBoxPreference(this);
                    AlarmEventCheckBox.setLayoutResource(R.layout.custom_preference);
                    AlarmEventCheckBox.setKey("AlarmEvent");
                    String title3 = getString(R.string.CLOUD_SETTING_ALARM_EVENT);
                    AlarmEventCheckBox.setTitle(title3);
                    fw_sub2.addPreference(AlarmEventCheckBox);

                    AlarmSpeedCheckBox = new BBCheckBoxPreference(this);
                    AlarmSpeedCheckBox.setLayoutResource(R.layout.custom_preference);
                    AlarmSpeedCheckBox.setKey("AlarmSpeed");
                    String title4 = getString(R.string.CLOUD_SETTING_ALARM_SPEED);
                    AlarmSpeedCheckBox.setTitle(title4);
                    fw_sub2.addPreference(AlarmSpeedCheckBox);

                    AlarmParkInOutCheckBox = new BBCheckBoxPreference(this);
                    AlarmParkInOutCheckBox.setLayoutResource(R.layout.custom_preference);
                    AlarmParkInOutCheckBox.setKey("AlarmParkInOut");
                    String title11 = getString(R.string.enter_exit_parking_mode);
                    AlarmParkInOutCheckBox.setTitle(title11);
                    fw_sub2.addPreference(AlarmParkInOutCheckBox);

                    // The high-temperature alarm row needs its own flag and exists only inside the
                    // alarm screen.
                    if (ENABLE_HIGH_TEMPERATURE_ALARM) {
                        AlarmHighTemperatrueCheckBox = new BBCheckBoxPreference(this);
                        AlarmHighTemperatrueCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmHighTemperatrueCheckBox.setKey("AlarmHighTemperature");
                        String title5 = getString(R.string.high_temperature_warning);
                        AlarmHighTemperatrueCheckBox.setTitle(title5);
                        fw_sub2.addPreference(AlarmHighTemperatrueCheckBox);
                    }
                }
                fw_sub.addPreference(fw_sub2);
            }
            fw_root.addPreference(fw_sub);

            // 운전자 주의
            if(ENABLE_DMS_SETTING){
                fw_sub = preferenceManager.createPreferenceScreen(this);
                fw_sub.setLayoutResource(R.layout.custom_preference_screen_main);
                fw_sub.setTitle(getString(R.string.dms));
                fw_sub.setSummary(getString(R.string.s_driver_detection_box_dms_detection_dms_camera2));
                fw_sub.setIcon(R.drawable.img_setting_dms);
                {
                    View.OnClickListener l = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Configuration.showPopupDMSSettingGuide(ConfigurationCLOUD_750LTEActMain.this);
                        }
                    };

                    // This header row carries a click listener that opens the DMS setting guide
                    // popup.
                    fw_sub.addPreference(new SpacePreference(this, getString(R.string.s_dms_setting_guide), l));

                    DMSDriverDetectionBoxCheckBox = new BBCheckBoxPreference(this);
                    DMSDriverDetectionBoxCheckBox.setLayoutResource(R.layout.custom_preference);
                    DMSDriverDetectionBoxCheckBox.setKey("DmsDriverDetectionBox");
                    String title = getString(R.string.driver_detection_box);
                    DMSDriverDetectionBoxCheckBox.setTitle(title);
                    fw_sub.addPreference(DMSDriverDetectionBoxCheckBox);

                    l = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Configuration.showPopupDMSDetectionGuide(ConfigurationCLOUD_750LTEActMain.this);
                        }
                    };

                    // This header opens the detection guide. l is reassigned each time, so each
                    // header keeps the listener it was given at the point of adding.
                    fw_sub.addPreference(new SpacePreference(this, getString(R.string.s_dms_detection),
                            "",
                            l));
                    // Whatever addDMS200DetectionSettings adds appears between the detection
                    // header above and the spacer below, because the order of adding is the
                    // display order.
                    addDMS200DetectionSettings(fw_sub);

                    fw_sub.addPreference(new SpacePreference(this, "", ""));

                    DMSCameraParkingModeCheckBox = new BBCheckBoxPreference(this);
                    DMSCameraParkingModeCheckBox.setLayoutResource(R.layout.custom_preference);
                    DMSCameraParkingModeCheckBox.setKey("DsmParkingMode");
                    title = getString(R.string.s_dms_camera_recording_in_parking_mode);
                    DMSCameraParkingModeCheckBox.setTitle(title);
                    fw_sub.addPreference(DMSCameraParkingModeCheckBox);

                    fw_sub.addPreference(new SpacePreference(this, "", ""));

                    DMSLedCheckBox = new BBCheckBoxPreference(this);
                    DMSLedCheckBox.setLayoutResource(R.layout.custom_preference);
                    DMSLedCheckBox.setKey("DmsLed");
                    String DMSLedTitle = getString(R.string.led);
                    DMSLedCheckBox.setTitle(DMSLedTitle);
                    fw_sub.addPreference(DMSLedCheckBox);

                    fw_sub.addPreference(new SpacePreference(this, "", ""));

                    l = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Configuration.showPopupDMSSensitivityGuide(ConfigurationCLOUD_750LTEActMain.this);
                        }
                    };

                    DMSSensitivityList = new CustomListPreference(this);
                    DMSSensitivityList.setLayoutResource(R.layout.custom_preference);
                    DMSSensitivityList.setKey("DmsSensitivity");

                    title = getString(R.string.sensitivity);
                    DMSSensitivityList.setTitle(title);

                    title = getString(R.string.sensitivity);
                    DMSSensitivityList.setSummary(title);

                    String list[] = getResources().getStringArray(R.array.dsm_senditivity);
                    String val[] = getResources().getStringArray(R.array.dsm_senditivity_value);
                    DMSSensitivityList.setEntries(list);
                    DMSSensitivityList.setEntryValues(val);
                    title = getString(R.string.sensitivity);
                    DMSSensitivityList.setDialogTitle(title);

                    // The info button on the sensitivity list opens the sensitivity guide. That is
                    // why l is created just before the list.
                    DMSSensitivityList.showInfoButton(true, l);

                    fw_sub.addPreference(DMSSensitivityList);

                    fw_sub.addPreference(new SpacePreference(this, "", ""));

                    // DMS volume bar, with "off" and "3" as its end labels.
                    DMSVolumeSeekBar = new SeekBarPreference(this, 0, 3, 2, "off", "3");
                    DMSVolumeSeekBar.setLayoutResource(R.layout.custom_preference);
                    DMSVolumeSeekBar.setKey("DsmVolume");
                    title = getString(R.string.ETCETERA_SETTING_VOLUME);
                    DMSVolumeSeekBar.setTitle(title);
                    title = getString(R.string.ETCETERA_SETTING_VOLUME);
                    DMSVolumeSeekBar.setSummary(title);
                    title = getString(R.string.ETCETERA_SETTING_VOLUME);
                    DMSVolumeSeekBar.setDialogTitle(title);
                    DMSVolumeSeekBar.setPersistent(true);
                    fw_sub.addPreference(DMSVolumeSeekBar);
                }

                fw_root.addPreference(fw_sub);
            }

            // The language list is added straight to the root and styled like the main screens,
            // not as a row inside one of them.
            if (ENABLE_LANGUAGE) {
                {
                    LanguageList = new CustomListPreference(this, false, false);
                    LanguageList.setLayoutResource(R.layout.custom_preference_screen_main);

                    String title = getString(R.string.fw_language);
                    LanguageList.setTitle(title);

                    title = getString(R.string.wifi_auto_sync_summary);
                    LanguageList.setSummary(title);

                    LanguageList.setIcon(R.drawable.img_setting_language);
                    LanguageList.setTextColor(0xffffffff, 0xff2ea8e5);

                    String[] list;
                    String[] val;
                    // The flags are checked in this order and the first one that is set wins. With
                    // none set, the old list is used.
                    if (ENABLE_LANGUAGE_ADDED_KOREA) {
                        list = getResources().getStringArray(R.array.language_list_750X_add_korea);
                        val = getResources().getStringArray(R.array.language_index_750X_add_korea);
                    } else if (ENABLE_LANGUAGE_ADDED_ARABIC) {
                        list = getResources().getStringArray(R.array.language_list_750S_add_arabic);
                        val = getResources().getStringArray(R.array.language_index_750S_add_arabic);
                    } else if (ENABLE_LANGUAGE_ADDED){
                        list = getResources().getStringArray(R.array.language_list_750S);
                        val = getResources().getStringArray(R.array.language_index_750S);
                    } else {
                        list = getResources().getStringArray(R.array.language_list_old_750S);
                        val = getResources().getStringArray(R.array.language_index_old_750S);
                    }

                    LanguageList.setEntries(list);
                    LanguageList.setEntryValues(val);

                    title = getString(R.string.fw_language);
                    LanguageList.setDialogTitle(title);
                    fw_root.addPreference(LanguageList);
                }

                // This returns the same fw_root as the final return below, so both exits give the
                // same result.
                return fw_root;
            }
        }
        return fw_root;
    }
}
