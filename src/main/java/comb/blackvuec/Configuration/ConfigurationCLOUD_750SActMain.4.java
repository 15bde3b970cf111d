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

@SuppressWarnings("deprecation")
public class ConfigurationCLOUD_750SActMain extends AppCompatPreferenceActivity
        implements View.OnClickListener,
        DialogInterface.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        CommuDataExternalChangeListener,
        GlobalDefine {
    /**
     * These statics are not final and are shared by every instance. They are read once while the
     * tree is built, so a change only takes effect on the next call to
     * createFWPreferenceHierarchy.
     */
    public static String MODEL_NAME = "750S2";

    public static boolean ENABLE_SPEED_ALERT_FEATURE = true;
    public static boolean ENABLE_USER_INFO_FEATURE = true;
    public static boolean ENABLE_LANGUAGE = false;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
    public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
    public static int ENABLE_REAR_CAMERA_FEATURE = 0; // 0:not support, 1:rotation, 2:rotation angle
    public static boolean ENABLE_PSENSOR_FEATURE = true;
    public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;
    public static boolean ENABLE_PARKING_VOICE_EVENT = true;

    private CheckBoxPreference LEDNormalModeColorCheckBox;
    private CheckBoxPreference LEDParkingModeColorCheckBox;
    private CheckBoxPreference LEDRearCheckBox;
    private CheckBoxPreference LEDWifiCheckBox;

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
    private CheckBoxPreference NightVisionCheckBox = null;
    private CustomListPreference EnhancedNightVisionList = null;
    private SeekBarPreference BrightnessSeekBar = null;
    private SeekBarPreference BrightnessSeekBar_Rear = null;
    private CheckBoxPreference NormalRecordCheckBox = null;

    private CheckBoxPreference AutoParkingCheckBox = null;
    private CustomListPreference ParkingModeRecordingList = null;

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
    private SpeedAlertPreference SpeedAlertDialog = null;
    private CheckBoxPreference mHardAccererationCheckBox = null;
    private UserInfoDialog mUserInfoDialog = null;

    private CommuManager mCommuManager;

    private int mConfMode;
    private String mFWModelName;
    private String mFWVersionName;
    private String mFWConfVersionName;

    private int mWifiPortVal;
    private String mWifiIpStr;

    /**
     * Builds the whole firmware settings tree from scratch on every call. Each call creates new
     * Preference objects and overwrites the fields, so a field kept from an earlier call no longer
     * matches the visible screen. mConfMode, the firmware name fields, the Wi-Fi address fields
     * and mCommuManager must all be set before this runs.
     */
    public PreferenceScreen createFWPreferenceHierarchy(){
        PreferenceManager manager = getPreferenceManager();
        PreferenceScreen customPreferenceScreen = manager.createPreferenceScreen(this);

        PTA_Application.getApplicationFullModelName(MODEL_NAME);
        customPreferenceScreen.setTitle(getString(R.string.firmware));

        // Only mode 6 builds any settings. For every other mConfMode value the method returns a
        // root screen that holds nothing but its title.
        if(mConfMode == 6) {
            if(ENABLE_SECOND_RENEWAL_FUNCTION) {
                // The row appears only when the timestamp is non-null and non-empty. It is
                // disabled so that it works as a read-only label.
                if(mFWLastUpdatedTime != null && !mFWLastUpdatedTime.isEmpty()) {
                    PreferenceScreen prefLastUpdatedTIme = manager.createPreferenceScreen(this);
                    prefLastUpdatedTIme.setLayoutResource(R.layout.custom_preference_text);
                    prefLastUpdatedTIme.setTitle(this.getString(R.string.last_updated) + " " + mFWLastUpdatedTime);
                    prefLastUpdatedTIme.setEnabled(false);
                    customPreferenceScreen.addPreference(prefLastUpdatedTIme);
                }
            }

            // Basic
            PreferenceScreen basicPreferenceScreen = manager.createPreferenceScreen(this);
            // One variable is reused for every sub-screen. Each block reassigns it before use and
            // hands the finished screen to its parent, so no earlier value is needed afterwards.
            PreferenceScreen prefScreen = null;
            basicPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
            basicPreferenceScreen.setTitle(getString(R.string.basic));
            basicPreferenceScreen.setSummary(getString(R.string.time_video_recording));
            basicPreferenceScreen.setIcon(R.drawable.img_setting_basic);

            // Basic - Time
            {
                prefScreen = manager.createPreferenceScreen(this);
                prefScreen.setLayoutResource(R.layout.custom_preference_screen);
                prefScreen.setTitle(getString(R.string.time));
                prefScreen.setSummary(getString(R.string.date_time_time_zone));
                prefScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // The flag is checked on every click, so changing it takes effect at once
                        // for this row. The list rows below decide at build time instead.
                        if(ENABLE_FORMAT_MESSAGE_SHOW == true){
                            String message = getString(R.string.sdcard_reset_warning);
                            CustomDialog cd = new CustomDialog(ConfigurationCLOUD_750SActMain.this, 0, "", message, true, false);
                            cd.show();
                        }

                        // Runs when the Time sub-screen is opened. The UI falls back to GPS time
                        // only when all of these hold: manual time is on, the config has GpsSync
                        // equal to exactly "1", and neither a date nor a time has been picked yet.
                        // The sub-screen still opens either way, because the framework calls
                        // onClick before this listener.
                        if(mManualTimeSettingEnableCheckBox.isChecked() == true) {
                            if(iniConfig.getStringProperty("Tab1", "GpsSync").compareTo("1") == 0) {
                                if(mIsSetDate == false && mIsSetTime == false) {
                                    //disable manual time setting
                                    mManualTimeSettingEnableCheckBox.setChecked(false);
                                    // The two checkboxes and the two enable helpers are changed
                                    // together so that the visible checks and the enabled rows
                                    // stay consistent.
                                    mGMTSettingEnableCheckBox.setChecked(true);
                                    manualTimeSettingEnable(false);
                                    gmtTimeSettingEnable(true);
                                }
                            }
                        }

                        return true;
                    }
                });

                // Basic - Time - manual
                mManualTimeSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
                mManualTimeSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
                mManualTimeSettingEnableCheckBox.setKey("ManualTimeSetting");
                final String manualTime = getString(R.string.manual_time);
                mManualTimeSettingEnableCheckBox.setTitle(manualTime);

                mManualTimeSettingEnableCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // subTimeSettingUIUpdate is told which box was clicked, manual here and
                        // GPS below. By then the framework has already toggled that box.
                        subTimeSettingUIUpdate(true, false);
                        return true;
                    }
                });
                prefScreen.addPreference(mManualTimeSettingEnableCheckBox);

                // Basic - Time - Set date
                mDateSettingPreferene = new CustomPreference(this, true);
                mDateSettingPreferene.setTitle(getString(R.string.set_date));
                // The pattern text is only a placeholder summary until something replaces it.
                mDateSettingPreferene.setSummary("yyyy-MM-dd");
                mDateSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
                mDateSettingPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final Calendar c = Calendar.getInstance();
                        int mYear = c.get(Calendar.YEAR);
                        // Calendar.MONTH is zero-based (January is 0), which is the form
                        // DatePickerDialog takes, so the month is passed unchanged.
                        int mMonth = c.get(Calendar.MONTH);
                        int mDay = c.get(Calendar.DAY_OF_MONTH);

                        long maxDate = 0;
                        long minDate = 0;
                        SimpleDateFormat dateFormat = null;

                        // With no explicit locale or time zone, SimpleDateFormat uses the device
                        // defaults, so both bounds fall at local midnight. Non-lenient parsing
                        // rejects out-of-range fields instead of rolling them into the next month
                        // or year.
                        dateFormat = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
                        dateFormat.setLenient(false);

                        try {
                            maxDate = dateFormat.parse("31.12.2100, 00:00").getTime();
                            minDate = dateFormat.parse("01.01.2017, 00:00").getTime();
                        } catch (ParseException e) {
                            // Fixed epoch-millisecond bounds, used only if parsing throws, so the
                            // picker is range-limited on every path.
                            maxDate = Long.valueOf("4133862000000");
                            minDate = Long.valueOf("1483196400000");
                        }

                        DatePickerDialog dialog = new DatePickerDialog(ConfigurationCLOUD_750SActMain.this, PTA_Application.getDateTimePickerTheme(), dateSetlistener, mYear, mMonth, mDay);
                        dialog.setTitle(getString(R.string.set_date));
                        dialog.getDatePicker().setMinDate(minDate);    //2017. 1. 1
                        // The dialog starts at the device's current date. A device date outside
                        // the range is shown at the nearest bound.
                        dialog.getDatePicker().setMaxDate(maxDate);
                        dialog.show();
                        return true;
                    }
                });
                // Starts disabled, so the date row is clickable only once other code enables it.
                mDateSettingPreferene.setEnabled(false);
                prefScreen.addPreference(mDateSettingPreferene);

                // Basic - Time - Set time
                mTimeSettingPreferene = new CustomPreference(this, true);
                mTimeSettingPreferene.setTitle(getString(R.string.set_time));
                mTimeSettingPreferene.setSummary("HH:mm");
                mTimeSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
                mTimeSettingPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final Calendar c = Calendar.getInstance();
                        int mHour = c.get(Calendar.HOUR_OF_DAY);
                        int mMinute = c.get(Calendar.MINUTE);
                        // The final true asks for a 24-hour clock, matching the "HH:mm" summary.
                        TimePickerDialog dialog = new TimePickerDialog(ConfigurationCLOUD_750SActMain.this, PTA_Application.getDateTimePickerTheme(), timeSetlistener, mHour, mMinute, true);
                        dialog.setTitle(getString(R.string.set_time));
                        dialog.show();
                        return true;
                    }
                });

                // Starts disabled, like the date row, until other code enables it.
                mTimeSettingPreferene.setEnabled(false);
                prefScreen.addPreference(mTimeSettingPreferene);

                // Basic - Time - GMT - enable check
                mGMTSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
                mGMTSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
                mGMTSettingEnableCheckBox.setKey("Daylight");
                final String syncwithgpstime = getString(R.string.sync_with_gps_time);
                mGMTSettingEnableCheckBox.setTitle(syncwithgpstime);
                mGMTSettingEnableCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        subTimeSettingUIUpdate(false, true);
                        return true;
                    }

                });
                prefScreen.addPreference(mGMTSettingEnableCheckBox);

                // Basic - Time - GMT/DST - TimeZone
                TimeZoneOffsetList = new CustomListPreference(this);
                TimeZoneOffsetList.setLayoutResource(R.layout.custom_preference_sub);
                TimeZoneOffsetList.setKey("TimeZoneOffset");
                final String tzStr = getString(R.string.gmt_timezone);
                TimeZoneOffsetList.setTitle(tzStr);
                TimeZoneOffsetList.setSummary(tzStr);
                String[] TimeZoneList = getResources().getStringArray(R.array.time_zone_offset_list_750S);
                TimeZoneOffsetList.setEntries(TimeZoneList);
                TimeZoneList = getResources().getStringArray(R.array.time_zone_offset_index_750S);
                TimeZoneOffsetList.setEntryValues(TimeZoneList);
                TimeZoneOffsetList.setDialogTitle(getString(R.string.gmt_timezone));
                prefScreen.addPreference(TimeZoneOffsetList);

                // Basic - Time - GMT/DST - Set Daylight
                DaylightCheckBox = new BBCheckBoxPreference(this);
                DaylightCheckBox.setLayoutResource(R.layout.custom_preference_sub);
                DaylightCheckBox.setKey("Daylight");
                final String dstSet = getString(R.string.dst_set);
                DaylightCheckBox.setTitle(dstSet);
                prefScreen.addPreference(DaylightCheckBox);

                // Rows show in the order they are added, the framework default, so moving an
                // addPreference call reorders the screen.
                basicPreferenceScreen.addPreference(prefScreen);
            }

            // Basic - Video
            {
                PreferenceScreen videoPreferenceScreen = manager.createPreferenceScreen(this);
                videoPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
                videoPreferenceScreen.setTitle(getString(R.string.video));
                videoPreferenceScreen.setSummary(getString(R.string.resolution_imagequality_nightvision_brightness));

                // Basic - Video - resolution & fps
                {
                    String entries[] = null;
                    String entryValues[] = null;

                    final String imagequality = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
                    ImageSettingList = new CustomListPreference(this);
                    ImageSettingList.setLayoutResource(R.layout.custom_preference);
                    ImageSettingList.setKey("ImageSetting");
                    ImageSettingList.setTitle(imagequality);
                    ImageSettingList.setSummary(imagequality);

                    // equals throws if mFWModelName is null, so the model name must be assigned
                    // first. Only the exact string "750S2" selects the two-channel resolution
                    // arrays; any other name gets the one-channel arrays.
                    if (mFWModelName.equals("750S2")) {		/* 2ch */
                        if(ENABLE_VIDEO_SETTING_EXTREME_MODE) {
                            entries = getResources().getStringArray(R.array.video_resolution_750S_Extreme_list);
                            // Entries 0 and 1 get suffixes in place, so each extreme array needs
                            // at least two items and each normal array at least one. The suffix is
                            // appended with a space, so a label "X" becomes "X (label)".
                            entries[0] = entries[0] + " (" + getString(R.string.extreme) + ")";
                            entries[1] = entries[1] + " (" + getString(R.string.sports_mode) + ")";
                            entryValues = getResources().getStringArray(R.array.video_resolution_750S_Extreme_index);
                        }
                        else {
                            entries = getResources().getStringArray(R.array.video_resolution_750S_list);
                            entries[0] = entries[0] + " (" + getString(R.string.sports_mode) + ")";
                            entryValues = getResources().getStringArray(R.array.video_resolution_750S_index);
                        }
                    } else {
                        if(ENABLE_VIDEO_SETTING_EXTREME_MODE) {
                            entries = getResources().getStringArray(R.array.video_resolution_750S_1ch_Extreme_list);
                            entries[0] = entries[0] + " (" + getString(R.string.extreme) + ")";
                            entries[1] = entries[1] + " (" + getString(R.string.sports_mode) + ")";
                            entryValues = getResources().getStringArray(R.array.video_resolution_750S_1ch_Extreme_index);
                        }
                        else {
                            entries = getResources().getStringArray(R.array.video_resolution_750S_1ch_list);
                            entries[0] = entries[0] + " (" + getString(R.string.sports_mode) + ")";
                            entryValues = getResources().getStringArray(R.array.video_resolution_750S_1ch_index);
                        }
                    }

                    // List preferences pair labels with values by index, so each label array and
                    // the value array chosen with it must have the same length and order.
                    ImageSettingList.setEntries(entries);
                    ImageSettingList.setEntryValues(entryValues);
                    ImageSettingList.setDialogTitle(imagequality);
                    // The warning listener is attached only if the flag is true while the tree is
                    // built. Changing the flag later has no effect until the next rebuild. In the
                    // framework's click order the list dialog still opens, because onClick runs
                    // before the listener.
                    if(ENABLE_FORMAT_MESSAGE_SHOW == true) {
                        ImageSettingList.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                String message = getString(R.string.sdcard_reset_warning);
                                CustomDialog cd = new CustomDialog(ConfigurationCLOUD_750SActMain.this, 0, "", message, true, false);
                                cd.show();
                                return true;
                            }
                        });
                    }

                    videoPreferenceScreen.addPreference(ImageSettingList);
                }

                // With ENABLE_VIDEO_QUALITY_CHANGE_FEATURE off, VideoQualityList stays null.
                if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
                    String entries[] = null;
                    String entryValues[] = null;

                    final String videoquality = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                    VideoQualityList = new CustomListPreference(this);
                    VideoQualityList.setLayoutResource(R.layout.custom_preference);
                    VideoQualityList.setKey("VideoQuality");
                    final String title = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                    VideoQualityList.setTitle(title);
                    final String summary = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                    VideoQualityList.setSummary(summary);
                    entries = getResources().getStringArray(R.array.videoprofilequality_650GW_list);
                    entryValues = getResources().getStringArray(R.array.videoprofilequality_650GW_index);

                    VideoQualityList.setEntries(entries);
                    VideoQualityList.setEntryValues(entryValues);
                    VideoQualityList.setDialogTitle(videoquality);

                    if(ENABLE_FORMAT_MESSAGE_SHOW == true) {
                        VideoQualityList.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                String message = getString(R.string.sdcard_reset_warning);
                                CustomDialog cd = new CustomDialog(ConfigurationCLOUD_750SActMain.this, 0, "", message, true, false);
                                cd.show();
                                return true;
                            }
                        });
                    }

                    videoPreferenceScreen.addPreference(VideoQualityList);
                }

                // Exactly one of NightVisionCheckBox and EnhancedNightVisionList is created; the
                // other field stays null.
                if (!ENABLE_ENHANCED_NIGHT_VISION) {
                    // Basic - Video - night vision
                    {
                        NightVisionCheckBox = new BBCheckBoxPreference(this);
                        NightVisionCheckBox.setLayoutResource(R.layout.custom_preference);
                        NightVisionCheckBox.setKey("NightVision");
                        final String nightvision = getString(R.string.enhanced_night_vision);
                        NightVisionCheckBox.setTitle(nightvision);
                        videoPreferenceScreen.addPreference(NightVisionCheckBox);
                    }
                } else {
                    // Basic - Video - enhanced night vision
                    {
                        String entries[] = null;
                        String entryValues[] = null;

                        final String enhancednightvision = getString(R.string.enhanced_night_vision);
                        EnhancedNightVisionList = new CustomListPreference(this);
                        EnhancedNightVisionList.setLayoutResource(R.layout.custom_preference);
                        EnhancedNightVisionList.setKey("EnhancedNightVision");
                        final String title = getString(R.string.enhanced_night_vision);
                        EnhancedNightVisionList.setTitle(title);
                        final String summary = getString(R.string.enhanced_night_vision);
                        EnhancedNightVisionList.setSummary(summary);
                        entries = getResources().getStringArray(R.array.enhanced_night_vision_list);
                        String on = getString(R.string.on);
                        String always = getString(R.string.always);
                        String parking_mode_only = getString(R.string.parking_mode_only);

                        // Entries 0 and 1 are replaced rather than suffixed, so the array needs at
                        // least two items and its own text at those positions is never shown. With
                        // "On" and "Always" the result is "On(Always)", with no space, unlike the
                        // resolution labels.
                        entries[0] = on + "(" + always + ")";
                        entries[1] = on + "(" + parking_mode_only + ")";
                        entryValues = getResources().getStringArray(R.array.enhanced_night_vision_index);

                        EnhancedNightVisionList.setEntries(entries);
                        EnhancedNightVisionList.setEntryValues(entryValues);
                        EnhancedNightVisionList.setDialogTitle(enhancednightvision);

                        videoPreferenceScreen.addPreference(EnhancedNightVisionList);
                    }
                }

                // Basic - Video - brightness
                {
                    final String title = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
                    // normal_str, bright_str and the other label fields start as null and are not
                    // set in this method. They must be assigned before it runs, or the seek bars
                    // receive null labels.
                    BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
                    BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
                    BrightnessSeekBar.setKey("FrontBrightness");
                    // Any nonzero rear-camera value, 1 or 2, switches the brightness row to its
                    // front-specific title.
                    if(ENABLE_REAR_CAMERA_FEATURE != 0) {
                        final String title_front = getString(R.string.brightness_front);
                        BrightnessSeekBar.setTitle(title_front);
                        BrightnessSeekBar.setSummary(title_front);
                        BrightnessSeekBar.setDialogTitle(title_front);
                    }
                    else {
                        BrightnessSeekBar.setTitle(title);
                        BrightnessSeekBar.setSummary(title);
                        BrightnessSeekBar.setDialogTitle(title);
                    }
                    BrightnessSeekBar.setPersistent(true);
                    videoPreferenceScreen.addPreference(BrightnessSeekBar);
                }
                // Without rear camera support BrightnessSeekBar_Rear is not created, so code that
                // reads it must handle null.
                if(ENABLE_REAR_CAMERA_FEATURE != 0)
                {
                    // Basic - Video - rear brightness

                    BrightnessSeekBar_Rear = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
                    BrightnessSeekBar_Rear.setLayoutResource(R.layout.custom_preference);
                    BrightnessSeekBar_Rear.setKey("RearBrightness");
                    final String title_rear = getString(R.string.brightness_rear);
                    BrightnessSeekBar_Rear.setTitle(title_rear);
                    BrightnessSeekBar_Rear.setSummary(title_rear);
                    BrightnessSeekBar_Rear.setDialogTitle(title_rear);
                    BrightnessSeekBar_Rear.setPersistent(true);
                    videoPreferenceScreen.addPreference(BrightnessSeekBar_Rear);
                }

                basicPreferenceScreen.addPreference(videoPreferenceScreen);
            }

            // Basic - recording
            {
                PreferenceScreen recordingPreferenceScreen = manager.createPreferenceScreen(this);
                recordingPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
                recordingPreferenceScreen.setTitle(getString(R.string.recording));
                recordingPreferenceScreen.setSummary(getString(R.string.adjust_options));

                // Basic - recording - normal records
                {
                    NormalRecordCheckBox = new BBCheckBoxPreference(this);
                    NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                    NormalRecordCheckBox.setKey("NormalRecord");
                    final String normalrecord = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
                    NormalRecordCheckBox.setTitle(normalrecord);
                    recordingPreferenceScreen.addPreference(NormalRecordCheckBox);
                }

                // Basic - recording - auto parking mode

                if(!ENABLE_PARKING_TIME_LAPSE) {
                    AutoParkingCheckBox = new BBCheckBoxPreference(this);
                    AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
                    AutoParkingCheckBox.setKey("AutoParking");
                    final String AutoParking = getString(R.string.auto_parking_mode);
                    AutoParkingCheckBox.setTitle(AutoParking);
                    recordingPreferenceScreen.addPreference(AutoParkingCheckBox);
                }
                else {
                    ParkingModeRecordingList = new CustomListPreference(this);
                    ParkingModeRecordingList.setLayoutResource(R.layout.custom_preference);
                    ParkingModeRecordingList.setKey("AutoParking");
                    final String title = getString(R.string.parking_mode_recording);
                    ParkingModeRecordingList.setTitle(title);
                    final String default_str = getString(R.string.default_str);
                    ParkingModeRecordingList.setSummary(default_str);
                    String[] entries = getResources().getStringArray(R.array.parking_mode_recording);
                    ParkingModeRecordingList.setEntries(entries);
                    String[] values = getResources().getStringArray(R.array.parking_mode_recording_value);
                    ParkingModeRecordingList.setEntryValues(values);
                    ParkingModeRecordingList.setDialogTitle(title);
                    recordingPreferenceScreen.addPreference(ParkingModeRecordingList);
                }

                // Basic - recording - voice record
                {
                    VoiceRecordCheckBox = new BBCheckBoxPreference(this);
                    VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                    VoiceRecordCheckBox.setKey("VoiceRecord");
                    final String voicerecord = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
                    VoiceRecordCheckBox.setTitle(voicerecord);
                    recordingPreferenceScreen.addPreference(VoiceRecordCheckBox);
                }

                // Basic - recording - gps location recording
                if(ENABLE_GPS_RECORDING_SETTING) {
                    // Returning false leaves the touch unconsumed, so the checkbox still handles
                    // it normally. The info dialog opens only on ACTION_UP, once per tap rather
                    // than on press.
                    View.OnTouchListener GPSRecTitleListener = new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP){
                                showCustomDialog("", getString(R.string.gps_location_d1));
                            }
                            return false;
                        }
                    };

                    GPSRecordingCheckBox = new BBCheckBoxPreference(this, 0, true, GPSRecTitleListener);
                    GPSRecordingCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
                    GPSRecordingCheckBox.setKey("GPSRecord");
                    final String GPSRecording = getString(R.string.gps_location_recording);
                    GPSRecordingCheckBox.setTitle(GPSRecording);
                    GPSRecordingCheckBox.setSummary(getString(R.string.gps_location_d1));
                    recordingPreferenceScreen.addPreference(GPSRecordingCheckBox);
                }

                // Basic - recording - date display
                {
                    DateDisplayCheckBox = new BBCheckBoxPreference(this);
                    DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
                    DateDisplayCheckBox.setKey("DateDisplay");
                    final String DateDisplay = getString(R.string.date_time_display);
                    DateDisplayCheckBox.setTitle(DateDisplay);
                    recordingPreferenceScreen.addPreference(DateDisplayCheckBox);
                }

                // Basic - recording - speed unit
                {
                    String entries[] = null;
                    String entryValues[] = null;

                    final String speedunit = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
                    SpeedUnitList = new CustomListPreference(this);
                    SpeedUnitList.setLayoutResource(R.layout.custom_preference);
                    SpeedUnitList.setKey("SpeedUnit");
                    SpeedUnitList.setTitle(speedunit);
                    SpeedUnitList.setSummary(speedunit);
                    entries = getResources().getStringArray(R.array.speedunit_list);
                    SpeedUnitList.setEntries(entries);
                    entryValues = getResources().getStringArray(R.array.speedunit_index);
                    SpeedUnitList.setEntryValues(entryValues);
                    SpeedUnitList.setDialogTitle(speedunit);

                    recordingPreferenceScreen.addPreference(SpeedUnitList);
                }

                // Basic - recording - normal record always
                {
                    String entries[] = null;
                    String entryValues[] = null;

                    final String recordtime = getString(R.string.video_segment_length);
                    NormalRecordTimeList = new CustomListPreference(this);
                    NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
                    NormalRecordTimeList.setKey("NormalRecordTime");
                    NormalRecordTimeList.setTitle(recordtime);
                    NormalRecordTimeList.setSummary(recordtime);
                    entries = getResources().getStringArray(R.array.recorddurationalways_list);
                    NormalRecordTimeList.setEntries(entries);
                    entryValues = getResources().getStringArray(R.array.recorddurationalways_index);
                    NormalRecordTimeList.setEntryValues(entryValues);
                    NormalRecordTimeList.setDialogTitle(recordtime);

                    if(ENABLE_FORMAT_MESSAGE_SHOW == true) {
                        NormalRecordTimeList.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                String message = getString(R.string.sdcard_reset_warning);
                                CustomDialog cd = new CustomDialog(ConfigurationCLOUD_750SActMain.this, 0, "", message, true, false);
                                cd.show();
                                return true;
                            }
                        });
                    }

                    recordingPreferenceScreen.addPreference(NormalRecordTimeList);
                }

                // Basic - recording - lock event file
                {
                    // Same pattern as the GPS title listener: the description opens on release,
                    // and the touch passes through to the checkbox.
                    View.OnTouchListener LockEventTitleListener = new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP){
                                showCustomDialog("", getString(R.string.lock_event_files_desc1));
                            }
                            return false;
                        }
                    };

                    LockEventFilesCheckBox = new BBCheckBoxPreference(this, 0, true, LockEventTitleListener);
                    LockEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
                    LockEventFilesCheckBox.setKey("LockEventFile");
                    final String event = getString(R.string.lock_event_files);
                    LockEventFilesCheckBox.setTitle(event);
                    final String info = getString(R.string.lock_event_files_desc1);
                    LockEventFilesCheckBox.setSummary(info);
                    recordingPreferenceScreen.addPreference(LockEventFilesCheckBox);
                }

                // Basic - recording - lock event file - overwrite
                {
                    OverwriteLockedEventFilesCheckBox = new BBCheckBoxPreference(this);
                    OverwriteLockedEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_sub);
                    OverwriteLockedEventFilesCheckBox.setKey("OverwriteLockedEventFile");
                    final String event = getString(R.string.overwrite_new_event_files);
                    OverwriteLockedEventFilesCheckBox.setTitle(event);
                    recordingPreferenceScreen.addPreference(OverwriteLockedEventFilesCheckBox);
                }

                // Basic - recording - rotate front camera
                if(ENABLE_FRONT_CAMERA_ROTATION) {
                    FrontCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
                    FrontCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                    FrontCameraRotateRecordCheckBox.setKey("FrontRotate");
                    final String frontcamera = getString(R.string.front_camera_rotation);
                    FrontCameraRotateRecordCheckBox.setTitle(frontcamera);
                    recordingPreferenceScreen.addPreference(FrontCameraRotateRecordCheckBox);
                }

                // Basic - recording - rotate rear camera
                if(ENABLE_REAR_CAMERA_FEATURE == 1) {
                    RearCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
                    RearCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                    RearCameraRotateRecordCheckBox.setKey("RearRec");
                    final String rearcamera = getString(R.string.rear_camera_rotation);
                    RearCameraRotateRecordCheckBox.setTitle(rearcamera);
                    recordingPreferenceScreen.addPreference(RearCameraRotateRecordCheckBox);
                }
                else if(ENABLE_REAR_CAMERA_FEATURE == 2) {
                    RearCameraRotateRecordList = new CustomListPreference(this);
                    RearCameraRotateRecordList.setLayoutResource(R.layout.custom_preference);
                    RearCameraRotateRecordList.setKey("RearRec");
                    final String title = getString(R.string.rear_camera_orientation);
                    RearCameraRotateRecordList.setTitle(title);
                    final String default_str = getString(R.string.default_str);
                    RearCameraRotateRecordList.setSummary(default_str);
                    String[] entries = getResources().getStringArray(R.array.rear_camera_orientation);
                    RearCameraRotateRecordList.setEntries(entries);
                    String[] values = getResources().getStringArray(R.array.rear_camera_orientation_value);
                    RearCameraRotateRecordList.setEntryValues(values);
                    RearCameraRotateRecordList.setDialogTitle(title);
                    recordingPreferenceScreen.addPreference(RearCameraRotateRecordList);
                }

                basicPreferenceScreen.addPreference(recordingPreferenceScreen);
            }

            // The top-level order is: the last-updated row if present, then Basic, Sensitivity,
            // System, Wi-Fi, Cloud, and Language if enabled.
            customPreferenceScreen.addPreference(basicPreferenceScreen);


            // sensitivity
            {
                PreferenceScreen sensitivityPreferenceScreen = manager.createPreferenceScreen(this);
                prefScreen = null;
                sensitivityPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
                sensitivityPreferenceScreen.setTitle(getString(R.string.sensitivity));
                sensitivityPreferenceScreen.setSummary(getString(R.string.gsensor_motion_detection));
                sensitivityPreferenceScreen.setIcon(R.drawable.img_setting_sensitivity);

                // sensitivity - normal gsensor
                {
                    prefScreen = manager.createPreferenceScreen(this);
                    prefScreen.setLayoutResource(R.layout.custom_preference_screen);
                    prefScreen.setTitle(getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));

                    // sensitivity - normal g sensor - top/bottom
                    {
                        final String curTitle = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                        // The six G-sensor seek bars use the same constructor values and differ
                        // only by key. NORMALSENSOR1 to 3 and PARKINGSENSOR1 to 3 map to
                        // top/bottom, left/right and front/back in that order.
                        NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
                        NormalGSensorTopBottomSeekBar.setLayoutResource(R.layout.custom_preference);
                        NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
                        NormalGSensorTopBottomSeekBar.setTitle(curTitle);
                        NormalGSensorTopBottomSeekBar.setSummary(curTitle);
                        NormalGSensorTopBottomSeekBar.setDialogTitle(curTitle);
                        NormalGSensorTopBottomSeekBar.setPersistent(true);
                        prefScreen.addPreference(NormalGSensorTopBottomSeekBar);
                    }

                    // sensitivity - normal g sensor - left/right
                    {
                        final String curTitle = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                        NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
                        NormalGSensorLeftRightSeekBar.setLayoutResource(R.layout.custom_preference);
                        NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
                        NormalGSensorLeftRightSeekBar.setTitle(curTitle);
                        NormalGSensorLeftRightSeekBar.setSummary(curTitle);
                        NormalGSensorLeftRightSeekBar.setDialogTitle(curTitle);
                        NormalGSensorLeftRightSeekBar.setPersistent(true);
                        prefScreen.addPreference(NormalGSensorLeftRightSeekBar);
                    }

                    // sensitivity - normal g sensor - front/back
                    {
                        final String curTitle = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                        NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
                        NormalGSensorFrontBackSeekBar.setLayoutResource(R.layout.custom_preference);
                        NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
                        NormalGSensorFrontBackSeekBar.setTitle(curTitle);
                        NormalGSensorFrontBackSeekBar.setSummary(curTitle);
                        NormalGSensorFrontBackSeekBar.setDialogTitle(curTitle);
                        NormalGSensorFrontBackSeekBar.setPersistent(true);
                        prefScreen.addPreference(NormalGSensorFrontBackSeekBar);
                    }

                    sensitivityPreferenceScreen.addPreference(prefScreen);
                }

                // sensitivity - parking g sensor
                {
                    prefScreen = manager.createPreferenceScreen(this);
                    prefScreen.setLayoutResource(R.layout.custom_preference_screen);
                    prefScreen.setTitle(getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR));

                    // sensitivity - parking g sensor - top/bottom
                    {
                        final String curTitle = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                        ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
                        ParkingGSensorTopBottomSeekBar.setLayoutResource(R.layout.custom_preference);
                        ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
                        ParkingGSensorTopBottomSeekBar.setTitle(curTitle);
                        ParkingGSensorTopBottomSeekBar.setSummary(curTitle);
                        ParkingGSensorTopBottomSeekBar.setDialogTitle(curTitle);
                        ParkingGSensorTopBottomSeekBar.setPersistent(true);
                        prefScreen.addPreference(ParkingGSensorTopBottomSeekBar);
                    }

                    // sensitivity - parking g sensor - left/right
                    {
                        final String curTitle = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                        ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
                        ParkingGSensorLeftRightSeekBar.setLayoutResource(R.layout.custom_preference);
                        ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
                        ParkingGSensorLeftRightSeekBar.setTitle(curTitle);
                        ParkingGSensorLeftRightSeekBar.setSummary(curTitle);
                        ParkingGSensorLeftRightSeekBar.setDialogTitle(curTitle);
                        ParkingGSensorLeftRightSeekBar.setPersistent(true);
                        prefScreen.addPreference(ParkingGSensorLeftRightSeekBar);
                    }

                    // sensitivity - parking g sensor - front/back
                    {
                        final String curTitle = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                        ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
                        ParkingGSensorFrontBackSeekBar.setLayoutResource(R.layout.custom_preference);
                        ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
                        ParkingGSensorFrontBackSeekBar.setTitle(curTitle);
                        ParkingGSensorFrontBackSeekBar.setSummary(curTitle);
                        ParkingGSensorFrontBackSeekBar.setDialogTitle(curTitle);
                        ParkingGSensorFrontBackSeekBar.setPersistent(true);
                        prefScreen.addPreference(ParkingGSensorFrontBackSeekBar);
                    }

                    sensitivityPreferenceScreen.addPreference(prefScreen);
                }

                // sensitivity - Motion Detection
                {
                    prefScreen = manager.createPreferenceScreen(this);
                    prefScreen.setLayoutResource(R.layout.custom_preference_screen);
                    prefScreen.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));

                    // sensitivity - Motion Detection - level
                    {
                        final String curTitle = getString(R.string.SENSITIVITY_SETTING_MOD);
                        MotionDetectionSeekBar = new SeekBarPreference(this, 0, 5, 2, insensitive_str, sensitive_str);
                        MotionDetectionSeekBar.setLayoutResource(R.layout.custom_preference);
                        MotionDetectionSeekBar.setKey("MOTIONSENSOR");
                        MotionDetectionSeekBar.setTitle(curTitle);
                        final String explain = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                        MotionDetectionSeekBar.setSummary(explain);
                        final String message = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
                        MotionDetectionSeekBar.setDialogTitle(message);
                        MotionDetectionSeekBar.setPersistent(true);
                        prefScreen.addPreference(MotionDetectionSeekBar);
                    }

                    // Without ENABLE_MOTION_DETECTION_REGION, MotionRegionPreference stays null.
                    if (ENABLE_MOTION_DETECTION_REGION) {
                        MotionRegionPreference = new MotionDetectionRegionPreference(this);
                        MotionRegionPreference.setLayoutResource(R.layout.custom_preference);

                        // The region preference needs the camera's Wi-Fi address and port, so
                        // mWifiIpStr and mWifiPortVal must be set before this method runs.
                        MotionRegionPreference.setWifiIpStr(mWifiIpStr, mWifiPortVal);

                        // Passes a boolean, so rear-camera values 1 and 2 both count as present.
                        MotionRegionPreference.setRearCameraFeature(ENABLE_REAR_CAMERA_FEATURE != 0);

                        final String title = getString(R.string.select_detection_region);
                        MotionRegionPreference.setTitle(title);
                        MotionRegionPreference.setDialogTitle(title, true);
                        MotionRegionPreference.setSummary("");
                        prefScreen.addPreference(MotionRegionPreference);
                    }

                    sensitivityPreferenceScreen.addPreference(prefScreen);
                }

                customPreferenceScreen.addPreference(sensitivityPreferenceScreen);
            }

            // System
            {
                PreferenceScreen etcetcraPreferenceScreen = manager.createPreferenceScreen(this);
                prefScreen = null;
                etcetcraPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
                etcetcraPreferenceScreen.setTitle(getString(R.string.system));
                etcetcraPreferenceScreen.setSummary(getString(R.string.led_voice_textoverlay_speedalert));
                etcetcraPreferenceScreen.setIcon(R.drawable.img_setting_others);

                // System - LED
                {
                    prefScreen = manager.createPreferenceScreen(this);
                    prefScreen.setLayoutResource(R.layout.custom_preference_screen);
                    prefScreen.setTitle(getString(R.string.led));
                    prefScreen.setSummary(getString(R.string.led));

                    // System - LED - Front Record Status
                    LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
                    LEDRecordStateCheckBox.setKey("RECLED");
                    final String ledrecstatus = getString(R.string.led_rec_status);
                    LEDRecordStateCheckBox.setTitle(ledrecstatus);
                    prefScreen.addPreference(LEDRecordStateCheckBox);

                    LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
                    String ledSecurityNormal = null;

                    // With a rear camera the LED rows take front-specific titles and an extra rear
                    // LED row is added. Without one, LEDRearCheckBox stays null.
                    if(ENABLE_REAR_CAMERA_FEATURE != 0){
                        ledSecurityNormal = getString(R.string.led_front_normal);
                    }
                    else {
                        ledSecurityNormal = getString(R.string.led_security_noraml);
                    }

                    LEDNormalModeColorCheckBox.setTitle(ledSecurityNormal);
                    prefScreen.addPreference(LEDNormalModeColorCheckBox);

                    LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
                    String ledSecurityPark = null;

                    if(ENABLE_REAR_CAMERA_FEATURE != 0) {
                        ledSecurityPark = getString(R.string.led_front_park);
                    }
                    else {
                        ledSecurityPark = getString(R.string.led_security_park);
                    }

                    LEDParkingModeColorCheckBox.setTitle(ledSecurityPark);
                    prefScreen.addPreference(LEDParkingModeColorCheckBox);

                    if(ENABLE_REAR_CAMERA_FEATURE != 0) {
                        LEDRearCheckBox = new BBCheckBoxPreference(this);
                        final String ledrearsecurity = getString(R.string.led_rear_security);
                        LEDRearCheckBox.setTitle(ledrearsecurity);
                        prefScreen.addPreference(LEDRearCheckBox);
                    }

                    LEDWifiCheckBox = new BBCheckBoxPreference(this);
                    final String ledsecuritywifi = getString(R.string.led_wifi_park);
                    LEDWifiCheckBox.setTitle(ledsecuritywifi);
                    prefScreen.addPreference(LEDWifiCheckBox);

                    etcetcraPreferenceScreen.addPreference(prefScreen);
                }

                // System - Proximity Sensor
                if(ENABLE_PSENSOR_FEATURE) {
                    PSensorSettingList = new CustomListPreference(this);
                    PSensorSettingList.setLayoutResource(R.layout.custom_preference_screen);
                    PSensorSettingList.setKey("PSENSOR");
                    final String proximitysensor = getString(R.string.proximity_sensor);
                    PSensorSettingList.setTitle(proximitysensor);
                    PSensorSettingList.setSummary(proximitysensor);
                    String entries[] = null;
                    String entryValues[] = null;

                    if (ENABLE_PSENSOR_FEATURE_OFF) {
                        entries = getResources().getStringArray(R.array.psensor_feature_off_list);
                        entryValues = getResources().getStringArray(R.array.psensor_feature_off_index);
                    } else {
                        entries = getResources().getStringArray(R.array.psensor_feature_list);
                        entryValues = getResources().getStringArray(R.array.psensor_feature_index);
                    }

                    PSensorSettingList.setEntries(entries);
                    PSensorSettingList.setEntryValues(entryValues);
                    PSensorSettingList.setDialogTitle(proximitysensor);
                    etcetcraPreferenceScreen.addPreference(PSensorSettingList);
                }

                // System - Speaker
                {
                    prefScreen = manager.createPreferenceScreen(this);
                    prefScreen.setLayoutResource(R.layout.custom_preference_screen);
                    prefScreen.setTitle(getString(R.string.ETCETERA_SETTING_SPEAKER));
                    prefScreen.setSummary(getString(R.string.adjust_selections));

                    // System - Speaker - record start voice guide
                    {
                        StartGuideCheckBox = new BBCheckBoxPreference(this);
                        StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
                        StartGuideCheckBox.setKey("STARTVOICE");
                        final String startvoice = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
                        StartGuideCheckBox.setTitle(startvoice);
                        prefScreen.addPreference(StartGuideCheckBox);
                    }

                    // System - Speaker - normal recording start voice guide
                    {
                        NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
                        NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
                        NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
                        final String recstart = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
                        NormalRecordStartCheckBox.setTitle(recstart);
                        prefScreen.addPreference(NormalRecordStartCheckBox);
                    }

                    // System - Speaker - event recording start voice guide
                    {
                        EventRecordStartCheckBox = new BBCheckBoxPreference(this);
                        EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
                        EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
                        final String eventstart = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
                        EventRecordStartCheckBox.setTitle(eventstart);
                        prefScreen.addPreference(EventRecordStartCheckBox);
                    }

                    {
                        // System - Speaker - record mode change voice guide
                        RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
                        RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
                        RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
                        final String recordmodechange = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
                        RecordModeChangeCheckBox.setTitle(recordmodechange);
                        prefScreen.addPreference(RecordModeChangeCheckBox);
                    }

                    // The settings-changed voice row exists only with
                    // ENABLE_SECOND_RENEWAL_FUNCTION on; otherwise SettingsChangedCheckBox stays
                    // null.
                    if(ENABLE_SECOND_RENEWAL_FUNCTION) {
                        // System - Speaker - settings changed voice guide
                        SettingsChangedCheckBox = new BBCheckBoxPreference(this);
                        SettingsChangedCheckBox.setLayoutResource(R.layout.custom_preference);
                        SettingsChangedCheckBox.setKey("CHANGECONFIGVOICE");
                        final String settingsChanged = getString(R.string.settings_have_been_changed);
                        SettingsChangedCheckBox.setTitle(settingsChanged);
                        prefScreen.addPreference(SettingsChangedCheckBox);
                    }

                    // System - Speaker - finish voice guide
                    {
                        FinishGuideCheckBox = new BBCheckBoxPreference(this);
                        FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
                        FinishGuideCheckBox.setKey("ENDVOICE");
                        final String endvoice = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
                        FinishGuideCheckBox.setTitle(endvoice);
                        prefScreen.addPreference(FinishGuideCheckBox);
                    }

                    //System - Speaker - speed alert
                    if(ENABLE_SPEED_ALERT_FEATURE) {
                        SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
                        SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                        SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
                        final String speedvoice = getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE);
                        SpeedAlertVoiceCheckBox.setTitle(speedvoice);
                        prefScreen.addPreference(SpeedAlertVoiceCheckBox);
                    }

                    // The three alert-beep rows share one flag, so they are all built together or
                    // all stay null.
                    if(ENABLE_SECOND_RENEWAL_FUNCTION) {
                        // System - Speaker - Acceleration Alert
                        AccelerationAlertAlertCheckBox = new BBCheckBoxPreference(this);
                        AccelerationAlertAlertCheckBox.setLayoutResource(R.layout.custom_preference);
                        AccelerationAlertAlertCheckBox.setKey("HARSHBRAKINGVOICE");
                        final String alertvoice = getString(R.string.acceleration_alert_beep);
                        AccelerationAlertAlertCheckBox.setTitle(alertvoice);
                        prefScreen.addPreference(AccelerationAlertAlertCheckBox);

                        // System - Speaker - Harsh braking alert
                        HarshBrakingAlertCheckBox = new BBCheckBoxPreference(this);
                        HarshBrakingAlertCheckBox.setLayoutResource(R.layout.custom_preference);
                        HarshBrakingAlertCheckBox.setKey("HARSHBRAKINGVOICE");
                        final String alertvoice2 = getString(R.string.harsh_braking_alert_beep);
                        HarshBrakingAlertCheckBox.setTitle(alertvoice2);
                        prefScreen.addPreference(HarshBrakingAlertCheckBox);

                        // System - Speaker - Sharp turn alert
                        SharpTurnAlertCheckBox = new BBCheckBoxPreference(this);
                        SharpTurnAlertCheckBox.setLayoutResource(R.layout.custom_preference);
                        SharpTurnAlertCheckBox.setKey("SHARPTURNVOICE");
                        final String alertvoice3 = getString(R.string.sharp_turn_alert_beep);
                        SharpTurnAlertCheckBox.setTitle(alertvoice3);
                        prefScreen.addPreference(SharpTurnAlertCheckBox);
                    }

                    // System - Speaker - parking event
                    if(ENABLE_PARKING_VOICE_EVENT) {
                        ParkingEventVoiceCheckBox = new BBCheckBoxPreference(this);
                        ParkingEventVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                        ParkingEventVoiceCheckBox.setKey("PARKINGEVENTVOICE");
                        final String alertvoice2 = getString(R.string.impact_detected_in_parking_mode);
                        ParkingEventVoiceCheckBox.setTitle(alertvoice2);
                        prefScreen.addPreference(ParkingEventVoiceCheckBox);
                    }

                    // for cloud control voice alarm
                    if(ENABLE_CLOUD_VOICE_ALARM_FEATURE) {
                        CloudVoiceCheckBox = new BBCheckBoxPreference(this);
                        CloudVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                        CloudVoiceCheckBox.setKey("CLOUDVOICE");
                        final String cloudvoice = getString(R.string.ETCETERA_SETTING_CONF_CLOUDVOICE);
                        CloudVoiceCheckBox.setTitle(cloudvoice);
                        prefScreen.addPreference(CloudVoiceCheckBox);
                    }

                    etcetcraPreferenceScreen.addPreference(prefScreen);
                }

                // System - speaker- volume
                {
                    final String title = getString(R.string.ETCETERA_SETTING_VOLUME);
                    VolumeSeekBar = new SeekBarPreference(this, 0, 5, 0, quieter_str, louder_str);
                    VolumeSeekBar.setKey("VOLUME");
                    VolumeSeekBar.setTitle(title);
                    VolumeSeekBar.setSummary(title);
                    VolumeSeekBar.setDialogTitle(title);
                    VolumeSeekBar.setPersistent(true);
                    etcetcraPreferenceScreen.addPreference(VolumeSeekBar);
                }


                // System - reboot schedule
                {
                    mScheduleRebootCheckBox = new BBCheckBoxPreference(this);
                    mScheduleRebootCheckBox.setLayoutResource(R.layout.custom_preference);
                    mScheduleRebootCheckBox.setKey("ScheduledReboot");
                    final String reboot = getString(R.string.scheduled_reboot);
                    mScheduleRebootCheckBox.setTitle(reboot);

                    mScheduleRebootCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // The framework's CheckBoxPreference toggles its state in onClick,
                            // which runs before this listener, so isChecked() already reads the
                            // new value. mScheduleRebootTimeList is assigned further down, but
                            // this listener cannot fire until the tree is built, so the field is
                            // set by then.
                            if(mScheduleRebootCheckBox.isChecked()) {
                                mScheduleRebootTimeList.setEnabled(true);
                            } else {
                                mScheduleRebootTimeList.setEnabled(false);
                            }
                            return true;
                        }
                    });
                    etcetcraPreferenceScreen.addPreference(mScheduleRebootCheckBox);

                    // The time list is added right after its checkbox so that it appears directly
                    // beneath it. Its enabled state is set by clicks on the checkbox, not here.
                    mScheduleRebootTimeList = new CustomListPreference(this);
                    mScheduleRebootTimeList.setLayoutResource(R.layout.custom_preference_sub);
                    mScheduleRebootTimeList.setKey("ScheduledRebootTime");
                    final String rebooktime = getString(R.string.set_time);
                    mScheduleRebootTimeList.setTitle(rebooktime);
                    mScheduleRebootTimeList.setSummary(rebooktime);
                    String[] entries2 = getResources().getStringArray(R.array.rebook_time_list);
                    mScheduleRebootTimeList.setEntries(entries2);
                    String[] values2 = getResources().getStringArray(R.array.rebook_time_value);
                    mScheduleRebootTimeList.setEntryValues(values2);

                    mScheduleRebootTimeList.setDialogTitle(rebooktime);
                    etcetcraPreferenceScreen.addPreference(mScheduleRebootTimeList);
                }


                // System - speed alert
                if(ENABLE_SPEED_ALERT_FEATURE) {
                    // The same flag also gates the speed-alert voice row in the Speaker screen, so
                    // both appear or neither does.
                    SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
                    SpeedAlertDialog.setKey("SENS_SPEEDALERT");
                    final String speedalert = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                    SpeedAlertDialog.setTitle(speedalert);
                    SpeedAlertDialog.setSummary(speedalert);
                    SpeedAlertDialog.setDialogTitle(speedalert);
                    SpeedAlertDialog.setPersistent(true);
                    etcetcraPreferenceScreen.addPreference(SpeedAlertDialog);
                }

                // HardBraking
                if (ENABLE_HARD_ACCELERATION_SETTINE) {
                    //Check box type
                    //Hard Acceleration
                    mHardAccererationCheckBox = new BBCheckBoxPreference(this, true);
                    mHardAccererationCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
                    mHardAccererationCheckBox.setKey("HardAcceleration");
                    final String hardBrakingAcceleration = getString(R.string.acceleration);
                    mHardAccererationCheckBox.setTitle(hardBrakingAcceleration);

                    final String hardBrakingAcceleration_sum = getString(R.string.s_hard_acceleration_set_msg);
                    mHardAccererationCheckBox.setSummary(hardBrakingAcceleration_sum);


                    etcetcraPreferenceScreen.addPreference(mHardAccererationCheckBox);

                    //Hard Braking
                    mHardBrakingCheckBox = new BBCheckBoxPreference(this, true);
                    mHardBrakingCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
                    mHardBrakingCheckBox.setKey("HardBraking");
                    final String hardBraking = getString(R.string.harsh_braking);
                    mHardBrakingCheckBox.setTitle(hardBraking);

                    final String hardBraking_sum = getString(R.string.s_hard_braking_set_msg);
                    mHardBrakingCheckBox.setSummary(hardBraking_sum);


                    etcetcraPreferenceScreen.addPreference(mHardBrakingCheckBox);

                    //Hard Cornering
                    mHardCorneringCheckBox = new BBCheckBoxPreference(this, true);
                    mHardCorneringCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
                    mHardCorneringCheckBox.setKey("HardCornering");
                    final String hardCornering = getString(R.string.sharp_turn);
                    mHardCorneringCheckBox.setTitle(hardCornering);

                    final String hardCornering_sum = getString(R.string.s_hard_cornering_set_msg);
                    mHardCorneringCheckBox.setSummary(hardCornering_sum);


                    etcetcraPreferenceScreen.addPreference(mHardCorneringCheckBox);
                }

                // for user info
                if(ENABLE_USER_INFO_FEATURE) {
                    mUserInfoDialog = new UserInfoDialog(this,"");
                    mUserInfoDialog.setKey("USER_INFO_TEXT");
                    final String userInfoReg = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
                    mUserInfoDialog.setTitle(userInfoReg);
                    mUserInfoDialog.setSummary(userInfoReg);
                    mUserInfoDialog.setDialogTitle(userInfoReg);
                    mUserInfoDialog.setPersistent(true);
                    mUserInfoDialog.setEnableSmallLetter(true);
                    etcetcraPreferenceScreen.addPreference(mUserInfoDialog);
                }

                customPreferenceScreen.addPreference(etcetcraPreferenceScreen);

                // The Wi-Fi screen is built inside the System block but added to the root only
                // after System, so it shows as its own top-level entry.
                PreferenceScreen WiFiPreferenceScreen = manager.createPreferenceScreen(this);
                WiFiPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
                WiFiPreferenceScreen.setTitle(getString(R.string.wifi));
                WiFiPreferenceScreen.setSummary(getString(R.string.AUTH_SETTING_DESCRIPTION));
                WiFiPreferenceScreen.setIcon(R.drawable.img_setting_wifiud);


                // AP - auth preference
                mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
                mAPAuthConfiguration.setAuthMode(1);
                mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
                // The camera's own access point gets SSID limits of 5 and 32 and password limits
                // of 8 and 32.
                mAPAuthConfiguration.setWifiSSIDLimit(5, 32);
                mAPAuthConfiguration.setWifiPasswordLimit(8, 32, true);
                mAPAuthConfiguration.setWifiSSIDMultiLanguage(true);
                final String APSetting = getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
                mAPAuthConfiguration.setTitle(APSetting);
                mAPAuthConfiguration.setDialogTitle(APSetting, true);
                final String apdesclogin = getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
                mAPAuthConfiguration.setSummary(apdesclogin);
                WiFiPreferenceScreen.addPreference(mAPAuthConfiguration);

                // Wifi - sleep mode
                OnWifiSleepModeCheckBox = new BBCheckBoxPreference(this);
                OnWifiSleepModeCheckBox.setLayoutResource(R.layout.custom_preference);
                OnWifiSleepModeCheckBox.setKey("WifiSleepMode");
                final String sleepmode = getString(R.string.WIFI_SETTING_CONF_SLEEPMODE);
                OnWifiSleepModeCheckBox.setTitle(sleepmode);
                final String sleepmode_sum = getString(R.string.WIFI_SETTING_CONF_SLEEPMODE_SUMMARY);
                OnWifiSleepModeCheckBox.setSummary(sleepmode_sum);
                WiFiPreferenceScreen.addPreference(OnWifiSleepModeCheckBox);

                // With ENABLE_WIFI_AUTO_TURN_ON off, OnStartCheckBox is not assigned here.
                if(ENABLE_WIFI_AUTO_TURN_ON) {
                    OnStartCheckBox = new BBCheckBoxPreference(this);
                    OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
                    OnStartCheckBox.setKey("onstart");
                    final String wifison = getString(R.string.WIFI_SETTING_CONF_ONSTART);
                    OnStartCheckBox.setTitle(wifison);
                    final String description = getString(R.string.WIFI_SETTING_CONF_ONSTART_SUMMARY);
                    OnStartCheckBox.setSummary(description);
                    WiFiPreferenceScreen.addPreference(OnStartCheckBox);
                }

                customPreferenceScreen.addPreference(WiFiPreferenceScreen);
            }

            // cloud
            {
                PreferenceScreen cloudPreferenceScreen = manager.createPreferenceScreen(this);
                cloudPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
                cloudPreferenceScreen.setTitle(getString(R.string.cloud));

                //On/Off - cloud setting
                String cloud_setting = ENABLE_SECOND_RENEWAL_FUNCTION   ?  getString(R.string.cloud_on_off_network_settings) : getString(R.string.CLOUD_SETTING_DESCRIPTION);

                cloudPreferenceScreen.setSummary(cloud_setting);
                cloudPreferenceScreen.setIcon(R.drawable.img_setting_cloud);


                // cloud - use service
                OnCloudServiceCheckBox = new BBCheckBoxPreference(this);
                OnCloudServiceCheckBox.setKey("CloudService");
                final String useservice = getString(R.string.CLOUD_SETTING_CONF_USE_SERVICE);
                OnCloudServiceCheckBox.setTitle(useservice);
                cloudPreferenceScreen.addPreference(OnCloudServiceCheckBox);

                // Cloud - Cloud AP - auth preference
                mCloudAPAuthConfiguration = new CloudAPAuthConfigurationPreference(this, null, mCommuManager);
                mCloudAPAuthConfiguration.setAuthMode(2);
                final String cloudapsetting = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_TITLE_LOGIN);
                mCloudAPAuthConfiguration.setTitle(cloudapsetting);
                mCloudAPAuthConfiguration.setDialogTitle(cloudapsetting, true);
                final String cloudapdesc = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_DESC_LOGIN);
                mCloudAPAuthConfiguration.setSummary(cloudapdesc);

                // Both version strings are parsed as decimal floats, so they must be non-null
                // plain numbers such as "1.004" (which gives 1.004f). A dotted form like "1.0.4",
                // or an empty string, makes Float.parseFloat throw, and the whole tree then fails
                // to build.
                mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));
                mCloudAPAuthConfiguration.setFirmwareVersion(Float.parseFloat(mFWVersionName));
                mCloudAPAuthConfiguration.setModelName(mFWModelName);
                // The cloud SSID and password get 0 as their lower limit, unlike the 5 and 8 given
                // to the camera access point.
                mCloudAPAuthConfiguration.setCloudSSIDLimit(0, 32);
                mCloudAPAuthConfiguration.setCloudPasswordLimit(0, 32);
                mCloudAPAuthConfiguration.setCloudSSIDMultiLanguage(true);

                cloudPreferenceScreen.addPreference(mCloudAPAuthConfiguration);

                // cloud - alarm
                if(!ENABLE_SECOND_RENEWAL_FUNCTION){
                    PreferenceScreen alarmPreferenceScreen = manager.createPreferenceScreen(this);
                    alarmPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
                    final String cloudalarm = getString(R.string.CLOUD_SETTING_ALARM);
                    alarmPreferenceScreen.setTitle(cloudalarm);
                    final String cloudalarminfo = getString(R.string.CLOUD_SETTING_ALARM_INFO);
                    alarmPreferenceScreen.setSummary(cloudalarminfo);
                    {
                        AlarmManualCheckBox = new BBCheckBoxPreference(this);
                        AlarmManualCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmManualCheckBox.setKey("AlarmManual");
                        final String alarmman = getString(R.string.CLOUD_SETTING_ALARM_MANUAL);
                        AlarmManualCheckBox.setTitle(alarmman);
                        alarmPreferenceScreen.addPreference(AlarmManualCheckBox);
                    }

                    {
                        AlarmParkingCheckBox = new BBCheckBoxPreference(this);
                        AlarmParkingCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmParkingCheckBox.setKey("AlarmParking");
                        final String mot = getString(R.string.SENSITIVITY_SETTING_MOD);
                        AlarmParkingCheckBox.setTitle(mot);
                        alarmPreferenceScreen.addPreference(AlarmParkingCheckBox);
                    }

                    {
                        AlarmParkEventCheckBox = new BBCheckBoxPreference(this);
                        AlarmParkEventCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmParkEventCheckBox.setKey("AlarmParkEvent");
                        final String parkevent = getString(R.string.CLOUD_SETTING_ALARM_PARKEVENT);
                        AlarmParkEventCheckBox.setTitle(parkevent);
                        alarmPreferenceScreen.addPreference(AlarmParkEventCheckBox);
                    }

                    {
                        AlarmEventCheckBox = new BBCheckBoxPreference(this);
                        AlarmEventCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmEventCheckBox.setKey("AlarmEvent");
                        final String event = getString(R.string.CLOUD_SETTING_ALARM_EVENT);
                        AlarmEventCheckBox.setTitle(event);
                        alarmPreferenceScreen.addPreference(AlarmEventCheckBox);
                    }

                    {
                        AlarmSpeedCheckBox = new BBCheckBoxPreference(this);
                        AlarmSpeedCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmSpeedCheckBox.setKey("AlarmSpeed");
                        final String spetrigger = getString(R.string.CLOUD_SETTING_ALARM_SPEED);
                        AlarmSpeedCheckBox.setTitle(spetrigger);
                        alarmPreferenceScreen.addPreference(AlarmSpeedCheckBox);
                    }

                    {
                        AlarmParkInOutCheckBox = new BBCheckBoxPreference(this);
                        AlarmParkInOutCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmParkInOutCheckBox.setKey("AlarmParkInOut");
                        final String parinout = getString(R.string.enter_exit_parking_mode);
                        AlarmParkInOutCheckBox.setTitle(parinout);
                        alarmPreferenceScreen.addPreference(AlarmParkInOutCheckBox);
                    }

                    // Nested inside the alarm block, so the high-temperature row needs both flags.
                    if (ENABLE_HIGH_TEMPERATURE_ALARM) {
                        AlarmHighTemperatrueCheckBox = new BBCheckBoxPreference(this);
                        AlarmHighTemperatrueCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmHighTemperatrueCheckBox.setKey("AlarmHighTemperature");
                        final String parinout = getString(R.string.high_temperature_warning);
                        AlarmHighTemperatrueCheckBox.setTitle(parinout);
                        alarmPreferenceScreen.addPreference(AlarmHighTemperatrueCheckBox);
                    }
                    cloudPreferenceScreen.addPreference(alarmPreferenceScreen);
                }
                customPreferenceScreen.addPreference(cloudPreferenceScreen);
            }


            // language
            if(ENABLE_LANGUAGE) {
                LanguageList = new CustomListPreference(this, false, false);
                LanguageList.setLayoutResource(R.layout.custom_preference_screen_main);
                final String language = getString(R.string.fw_language);
                LanguageList.setTitle(language);
                final String language_desc = getString(R.string.wifi_auto_sync_summary);
                LanguageList.setSummary(language_desc);
                LanguageList.setIcon(R.drawable.img_setting_language);
                LanguageList.setTextColor(0xffffffff, 0xff2ea8e5);

                String[] entries;
                String[] entryValues;

                // Picks one of two parallel label and value array pairs; each pair must match in
                // length and order.
                if(ENABLE_LANGUAGE_ADDED) {
                    entries = getResources().getStringArray(R.array.language_list_750S);
                    entryValues = getResources().getStringArray(R.array.language_index_750S);
                }
                else {
                    entries = getResources().getStringArray(R.array.language_list_old_750S);
                    entryValues = getResources().getStringArray(R.array.language_index_old_750S);
                }

                LanguageList.setEntries(entries);
                LanguageList.setEntryValues(entryValues);

                final String language_dialog = getString(R.string.fw_language);
                LanguageList.setDialogTitle(language_dialog);
                customPreferenceScreen.addPreference(LanguageList);
            }
        }

        // The root is returned even when nothing was added to it, so callers always get a non-null
        // screen.
        return customPreferenceScreen;
    }
}
