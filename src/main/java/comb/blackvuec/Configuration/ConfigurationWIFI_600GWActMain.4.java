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
 * Settings screen for the 600GW over Wi-Fi. It implements the click, dialog, shared-preference and
 * external-change listeners, and builds its preference tree in createFWPreferenceHierarchy. The
 * fields below hold the preferences from the latest build so that other code can reach them by
 * reference.
 */
public class ConfigurationWIFI_600GWActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine{

    //sensitivity guide
    private String insensitive_str = null;
    private String sensitive_str = null;
    //brightness guide
    private String bright_str = null;
    private String normal_str = null;
    //volume guide
    private String quieter_str = null;
    private String louder_str = null;

    /**
     * These flags choose which preferences exist, not just whether they are shown. A preference
     * whose flag is off is never constructed, so its field stays null and any code that reads it
     * must check for null first.
     */
    private boolean ENABLE_BEFORE_1_040_FEATURE = true;
    /**
     * The three public static flags are shared by every instance of the activity and can be
     * changed from outside. A change only takes effect the next time createFWPreferenceHierarchy
     * runs, because the tree is not rebuilt on its own.
     */
    public static boolean ENABLE_USER_INFO_FEATURE = false;
    public static boolean ENABLE_LANGUAGE = false;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;
    private boolean ENABLE_SPEED_ALERT_FEATURE = false;

    /**
     * Selects whether a tree is built. Only the value 6 produces preferences, and any other value
     * yields an empty root screen.
     */
    private int mConfMode;				//< configuration mode type

    //basic setting
    private CustomListPreference TimeZoneList = null;		//time zone setting
    private CustomListPreference ImageSettingList = null;	//image setting
    private CheckBoxPreference ProfileTypeCheckBox = null;
    private CustomListPreference VideoQualityList = null;	//Video Profile Quality Type

    private SeekBarPreference BrightnessSeekBar = null;
    private CheckBoxPreference NormalRecordCheckBox = null;
    private CheckBoxPreference VoiceRecordCheckBox = null;
    private CheckBoxPreference DateDisplayCheckBox = null;
    private CustomListPreference SpeedUnitList = null;
    private CustomListPreference NormalRecordTimeList = null;
    private CustomListPreference EventRecordTimeList = null;
    private CheckBoxPreference AutoParkingCheckBox = null;

    //sensitivity setting
    private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
    private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
    private SeekBarPreference NormalGSensorFrontBackSeekBar = null;

    private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
    private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
    private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;

    private SeekBarPreference MotionDetectionSeekBar = null;
    private SpeedAlertPreference SpeedAlertDialog = null;

    //etcetera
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
    //authentication
    private AuthConfigurationPreference mAPAuthConfiguration = null;	//Application Authentication
    private CheckBoxPreference OnStartCheckBox = null;

    private UserInfoDialog mUserInfoDialog = null;
    private CustomListPreference LanguageList = null;

    /**
     * Builds a new preference tree on every call and reassigns every preference field, so fields
     * only point at the tree from the latest call. The caller must set mConfMode and the guide
     * strings before calling, because both are read here and nothing later reapplies them. If the
     * mode is not 6, the returned root has the firmware title and no children.
     */
    public PreferenceScreen createFWPreferenceHierarchy() {

        PreferenceScreen root = null;

        PreferenceManager pm = getPreferenceManager();

        root = pm.createPreferenceScreen(this);
        PTA_Application.getApplicationFullModelName("600GW");

        String firmware = getString(R.string.firmware);

        root.setTitle(firmware);

        PreferenceScreen basicRoot = null;			//기본설정 : 시간대, 영상설정, 녹화설정
        PreferenceScreen sensitivityRoot = null;	//감도설정 : Normal level G-Sensor Level
        PreferenceScreen etceteraRoot = null;		//기타설정 : LED 설정, Speaker 설정
        PreferenceScreen authRoot = null;			//Auth설정 : APP AuthenticationC

        // the tree is only built for configuration mode 6
        if(mConfMode == 6) {
            //기본 설정
            basicRoot = pm.createPreferenceScreen(this);
            String summary = null;
            if(ENABLE_BEFORE_1_040_FEATURE)
                summary = getString(R.string.BASIC_SETTING_DESCRIPTION);
            else
                summary = getString(R.string.BASIC_SETTING_DESCRIPTION);

            basicRoot.setLayoutResource(R.layout.custom_preference_screen_main);
            String basicTitle = getString(R.string.BASIC_SETTING);
            basicRoot.setTitle(basicTitle);
            basicRoot.setSummary(summary);
            basicRoot.setIcon(R.drawable.img_setting_basic);
            {
                TimeZoneList = new CustomListPreference(this);
                // Each setKey string is the name the value is stored under in the shared
                // preferences, and it is the key that onSharedPreferenceChanged receives. Renaming
                // a key, or changing its case as in "onstart", orphans any stored value and breaks
                // code that looks the value up by the old name.
                TimeZoneList.setKey("TimeZone");
                String title2 =  getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
                TimeZoneList.setTitle(title2);
                String summary2 =  getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
                TimeZoneList.setSummary(summary2);
                // Entries and entry values are paired by position. Both arrays must have the same
                // length and order, or a selection stores the value that belongs to a different
                // label.
                String[] entries = getResources().getStringArray(R.array.timezone_list);
                TimeZoneList.setEntries(entries);
                String[] entryValues = getResources().getStringArray(R.array.timezone_index);
                TimeZoneList.setEntryValues(entryValues);
                String dialogTitle = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
                // The time zone list is attached directly to basicRoot, ahead of the image and
                // recording sub-screens, and that order is the order shown.
                TimeZoneList.setDialogTitle(dialogTitle);
                //Add Property Basic Menu Item
                basicRoot.addPreference(TimeZoneList);
                //Basic Video Model Menu
                {
                    // The image sub-screen groups resolution, profile, and brightness. Each child
                    // appears in the order it is added, and the sub-screen is attached to
                    // basicRoot only after all of its children.
                    PreferenceScreen imgSetting = pm.createPreferenceScreen(this);
                    imgSetting.setLayoutResource(R.layout.custom_preference_screen);
                    String sMenuImageSetting = getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
                    imgSetting.setTitle(sMenuImageSetting);
                    imgSetting.setSummary(getString(R.string.resolution_quality_brightness));
                     //이미지설정화질
                    if(ENABLE_BEFORE_1_040_FEATURE) {
                        String title3;
                        title3 = getString( R.string.BASIC_SETTING_CONF_IMAGEQUALITY );
                        ImageSettingList = new CustomListPreference( this);
                        ImageSettingList.setLayoutResource(R.layout.custom_preference);
                        ImageSettingList.setKey("ImageSetting");
                        ImageSettingList.setTitle(title3);
                        ImageSettingList.setSummary(title3);
                        String[] entries3 = getResources().getStringArray(R.array.video_resolution_list);
                        ImageSettingList.setEntries(entries3);
                        String[] entryValues3 = getResources()
                                .getStringArray(R.array.video_resolution_index);
                        ImageSettingList.setEntryValues(entryValues3);
                        String dialogTitle3 = title3;
                        ImageSettingList.setDialogTitle(dialogTitle3);
                        imgSetting.addPreference(ImageSettingList);

                    }else{
                        String title3;
                        title3 = getString( R.string.BASIC_SETTING_CONF_IMAGEQUALITY );
                        ImageSettingList = new CustomListPreference( this);
                        ImageSettingList.setLayoutResource(R.layout.custom_preference);
                        ImageSettingList.setKey("ImageSetting");
                        ImageSettingList.setTitle(title3);
                        ImageSettingList.setSummary(title3);
                        String[] entries3 = getResources().getStringArray(R.array.video_resolution_list);
                        ImageSettingList.setEntries(entries3);
                        String[] entryValues3 = getResources()
                                .getStringArray(R.array.video_resolution_index);
                        ImageSettingList.setEntryValues(entryValues3);
                        String dialogTitle3 = title3;
                        ImageSettingList.setDialogTitle(dialogTitle3);
                        imgSetting.addPreference(ImageSettingList);
                    }
                    // Exactly one of ProfileTypeCheckBox and VideoQualityList is built, depending
                    // on this flag. The other field stays null, or keeps a value from an earlier
                    // build, and is not attached to the current tree.
                    if(ENABLE_BEFORE_1_040_FEATURE) {
                        //프로파일 효율
                        String title4;
                        title4 = getString(R.string.BASIC_SETTING_CONF_PROFILETYPE);
                        ProfileTypeCheckBox = new BBCheckBoxPreference(this);
                        ProfileTypeCheckBox.setLayoutResource( R.layout.custom_preference );
                        ProfileTypeCheckBox.setKey("PROFILETYPE");
                        ProfileTypeCheckBox.setTitle(title4);
                        String summary4;
                        summary4 = getString(R.string.BASIC_SETTING_CONF_PROFILETYPE);
                        ProfileTypeCheckBox.setSummary(summary4);
                        imgSetting.addPreference(ProfileTypeCheckBox);
                    }else{
                        String singleTitle = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                        VideoQualityList = new CustomListPreference(this);
                        VideoQualityList.setLayoutResource(R.layout.custom_preference);
                        VideoQualityList.setKey("VideoQuality");
                        VideoQualityList.setTitle(singleTitle);
                        VideoQualityList.setSummary(singleTitle);
                        String[] entries4;
                        String[] entryValues5;
                        // Both branches store their choice under the same key, "VideoQuality". A
                        // value saved while one index array was active is read against whichever
                        // array is active now, so the two arrays must agree on any values they
                        // both use.
                        if(ENABLE_VIDEO_QUALITY_CHANGE == false) {
                            entries4 = getResources().getStringArray(R.array.videoprofilequality_list);
                            entryValues5 = getResources().getStringArray(R.array.videoprofilequality_index);
                        } else {
                            entries4 = getResources().getStringArray(R.array.videoprofilequality_list_1_061);
                            entryValues5 = getResources().getStringArray(R.array.videoprofilequality_index_1_061);
                        }
                        VideoQualityList.setEntries(entries4);
                        VideoQualityList.setEntryValues(entryValues5);
                        String dialogTitle5 = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                        VideoQualityList.setDialogTitle(dialogTitle5);
                        imgSetting.addPreference(VideoQualityList);
                    }

                    //밝기설정
                    String brightnessTitle;
                    brightnessTitle = getString( R.string.BASIC_SETTING_CONF_BRIGHTNESS );
                    // The guide strings are passed by value when the seek bar is constructed.
                    // Assigning normal_str or bright_str after this line does not reach this bar,
                    // so the fields must be filled before the tree is built.
                    BrightnessSeekBar = new SeekBarPreference( this, 1, 5, 3 , normal_str, bright_str );
                    BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
                    BrightnessSeekBar.setKey("Brightness");
                    BrightnessSeekBar.setTitle(brightnessTitle);
                    BrightnessSeekBar.setSummary(brightnessTitle);
                    String dialogTitle2 = brightnessTitle;
                    BrightnessSeekBar.setDialogTitle(dialogTitle2);
                    // setPersistent(true) makes the bar write its value to the shared preferences
                    // under "Brightness", where the change listener sees it.
                    BrightnessSeekBar.setPersistent(true);
                    imgSetting.addPreference(BrightnessSeekBar);
                    //addchild
                    basicRoot.addPreference(imgSetting);
                }
                //영상기록 Menu
                {
                    // The recording sub-screen keeps its children in the order they are added
                    // here: normal record, voice, date display, speed unit, the two durations,
                    // then auto parking.
                    PreferenceScreen recordSetting = pm.createPreferenceScreen(this);
                    recordSetting.setLayoutResource(R.layout.custom_preference_screen);
                    String title6;
                    title6 = getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
                    recordSetting.setTitle(title6);
                    recordSetting.setSummary(getString(R.string.adjust_options));
                    //일반녹화
                    String title7;
                    String summary7;
                    title7 = getString( R.string.BASIC_SETTING_CONF_NORMALRECORD );
                    NormalRecordCheckBox = new BBCheckBoxPreference(this);
                    NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                    NormalRecordCheckBox.setKey("NormalRecord");
                    NormalRecordCheckBox.setTitle(title7);
                    summary7 = getString( R.string.BASIC_SETTING_CONF_NORMALRECORD );
                    NormalRecordCheckBox.setSummary(summary7);
                    recordSetting.addPreference(NormalRecordCheckBox);
                    //음성녹음
                    String title8;
                    String summary8;
                    title8 = getString( R.string.BASIC_SETTING_CONF_VOICERECORD );
                    VoiceRecordCheckBox = new BBCheckBoxPreference(this);
                    VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                    VoiceRecordCheckBox.setKey("VoiceRecord");
                    VoiceRecordCheckBox.setTitle(title8);
                    summary8 = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
                    VoiceRecordCheckBox.setSummary(summary8);
                    recordSetting.addPreference(VoiceRecordCheckBox);
                    // 날짜/시간표시
                    String title9;
                    title9 = getString( R.string.BASIC_SETTING_CONF_DATETIME );
                    DateDisplayCheckBox = new BBCheckBoxPreference(this);
                    DateDisplayCheckBox.setLayoutResource( R.layout.custom_preference);
                    DateDisplayCheckBox.setKey("DateDisplay");
                    DateDisplayCheckBox.setTitle(title9);
                    String summary9 = getString( R.string.BASIC_SETTING_CONF_DATETIME );
                    DateDisplayCheckBox.setSummary(summary9);
                    recordSetting.addPreference(DateDisplayCheckBox);
                    //속도단위
                    String title10;
                    title10 = getString( R.string.BASIC_SETTING_CONF_SPEEDUNIT );
                    SpeedUnitList = new CustomListPreference( this);
                    SpeedUnitList.setLayoutResource(R.layout.custom_preference);
                    SpeedUnitList.setKey("SpeedUnit");
                    SpeedUnitList.setTitle(title10);
                    String summary10 = getString( R.string.BASIC_SETTING_CONF_SPEEDUNIT );
                    SpeedUnitList.setSummary(summary10);
                    String[] entries10 = getResources().getStringArray(R.array.speedunit_list);
                    SpeedUnitList.setEntries(entries10);
                    String[] entryValues10 = getResources()
                            .getStringArray(R.array.speedunit_index);
                    SpeedUnitList.setEntryValues(entryValues10);
                    String dialogTitle10 = getString( R.string.BASIC_SETTING_CONF_SPEEDUNIT );
                    SpeedUnitList.setDialogTitle(dialogTitle10);
                    recordSetting.addPreference(SpeedUnitList);
                    //일반녹화 시간설정
                    String title11;
                    title11 = getString( R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT );
                    NormalRecordTimeList = new CustomListPreference( this);
                    NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
                    NormalRecordTimeList.setKey("NormalRecordTime");
                    NormalRecordTimeList.setTitle(title11);
                    String summary11 = getString( R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT );
                    NormalRecordTimeList.setSummary(summary11);
                    // Normal recording uses the "always" duration arrays and event recording uses
                    // the "ep" arrays. Swapping them would store values from the wrong list under
                    // each key.
                    String[] entries11 = getResources().getStringArray(R.array.recorddurationalways_list);
                    NormalRecordTimeList.setEntries(entries11);
                    String[] entryValues11 = getResources()
                            .getStringArray(R.array.recorddurationalways_index);
                    NormalRecordTimeList.setEntryValues(entryValues11);
                    String dialogTitle11 = getString( R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT );
                    NormalRecordTimeList.setDialogTitle(dialogTitle11);
                    recordSetting.addPreference(NormalRecordTimeList);
                    //이벤트/주차 녹화 시간설정
                    String title12;
                    title12 = getString( R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT );
                    EventRecordTimeList = new CustomListPreference( this);
                    EventRecordTimeList.setLayoutResource(R.layout.custom_preference);
                    EventRecordTimeList.setKey("EventRecordTime");
                    EventRecordTimeList.setTitle(title12);
                    String summary12 = getString( R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT );
                    EventRecordTimeList.setSummary(summary12);
                    String[] entries12 = getResources().getStringArray(R.array.recorddurationep_list);
                    EventRecordTimeList.setEntries(entries12);
                    String[] entryValues12 = getResources()
                            .getStringArray(R.array.recorddurationep_index);
                    EventRecordTimeList.setEntryValues(entryValues12);
                    String dialogTitle12 = getString( R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT );
                    EventRecordTimeList.setDialogTitle(dialogTitle12);
                    recordSetting.addPreference(EventRecordTimeList);
                    //자동 주차
                    String title13;
                    String summary13;
                    title13 = getString( R.string.BASIC_SETTING_CONF_AUTOSWITCHING );
                    AutoParkingCheckBox = new BBCheckBoxPreference(this);
                    AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
                    AutoParkingCheckBox.setKey( "AutoParking");
                    AutoParkingCheckBox.setTitle(title13);
                    summary13 = getString( R.string.BASIC_SETTING_CONF_AUTOSWITCHING );
                    AutoParkingCheckBox.setSummary(summary13);
                    recordSetting.addPreference(AutoParkingCheckBox);
                    basicRoot.addPreference(recordSetting);
                }
                //basic root를 root에 붙임
                root.addPreference(basicRoot);
            }

            //감도 설정
            sensitivityRoot = pm.createPreferenceScreen(this);
            sensitivityRoot.setLayoutResource(R.layout.custom_preference_screen_main);
            String sensitivityTitle = getString(R.string.SENSITIVITY_SETTING);
            sensitivityRoot.setTitle(sensitivityTitle);
            sensitivityRoot.setSummary(getString(R.string.SENSITIVITY_SETTING_DESCRIPTION));
            sensitivityRoot.setIcon(R.drawable.img_setting_sensitivity);
            {
                //Normal G-Sensor
                {
                    String title14;
                    // The normal G-sensor sub-screen holds three bars keyed NORMALSENSOR1 to
                    // NORMALSENSOR3, one per axis in the order top-bottom, left-right, front-back.
                    PreferenceScreen normalG = pm.createPreferenceScreen(this);
                    normalG.setLayoutResource(R.layout.custom_preference_screen);
                    title14 = getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR );
                    normalG.setTitle(title14);
                    //NormalGSensor1
                    {
                        // Every sensitivity bar takes the same 0, 100, 0 arguments and the same
                        // insensitive/sensitive label pair. Keep all six G-sensor bars and the
                        // motion bar consistent, because the device values behind them share one
                        // scale.
                        NormalGSensorTopBottomSeekBar = new SeekBarPreference( this, 0, 100, 0, insensitive_str, sensitive_str );
                        NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
                        String title15;
                        title15 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB );
                        NormalGSensorTopBottomSeekBar.setTitle(title15);
                        String summary15;
                        summary15 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB );
                        NormalGSensorTopBottomSeekBar.setSummary(summary15);
                        String dialogTitle15;
                        dialogTitle15 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB );
                        NormalGSensorTopBottomSeekBar.setDialogTitle(dialogTitle15);
                        NormalGSensorTopBottomSeekBar.setPersistent(true);
                        normalG.addPreference(NormalGSensorTopBottomSeekBar);
                    }
                    //NormalGSensor2
                    {
                        NormalGSensorLeftRightSeekBar = new SeekBarPreference( this, 0, 100, 0 , insensitive_str, sensitive_str);
                        NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
                        String title16;
                        title16 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR );
                        NormalGSensorLeftRightSeekBar.setTitle(title16);
                        String summary16;
                        summary16 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR );
                        NormalGSensorLeftRightSeekBar.setSummary(summary16);
                        String dialogTitle16;
                        dialogTitle16 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR );
                        NormalGSensorLeftRightSeekBar.setDialogTitle(dialogTitle16);
                        NormalGSensorLeftRightSeekBar.setPersistent(true);
                        normalG.addPreference(NormalGSensorLeftRightSeekBar);
                    }
                    //NormalGSensor3
                    {
                        NormalGSensorFrontBackSeekBar= new SeekBarPreference( this, 0, 100, 0 , insensitive_str, sensitive_str);
                        NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
                        String title17;
                        title17 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB );
                        NormalGSensorFrontBackSeekBar.setTitle(title17);
                        String summary17;
                        summary17 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB );
                        NormalGSensorFrontBackSeekBar.setSummary(summary17);
                        String dialogTitle17;
                        dialogTitle17 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB );
                        NormalGSensorFrontBackSeekBar.setDialogTitle(dialogTitle17);
                        NormalGSensorFrontBackSeekBar.setPersistent(true);
                        normalG.addPreference(NormalGSensorFrontBackSeekBar);
                    }
                    sensitivityRoot.addPreference(normalG);
                }
                //Parking G-Sensor
                {
                    String title18;
                    // The parking sub-screen uses the same axis order under the keys
                    // PARKINGSENSOR1 to PARKINGSENSOR3, and its title strings are shared with the
                    // normal G-sensor bars.
                    PreferenceScreen parkingG = pm.createPreferenceScreen(this);
                    parkingG.setLayoutResource( R.layout.custom_preference_screen );
                    title18 = getString( R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR );
                    parkingG.setTitle(title18);
                    //ParkingGSensor1
                    {
                        ParkingGSensorTopBottomSeekBar = new SeekBarPreference( this, 0, 100, 0 , insensitive_str, sensitive_str);
                        ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
                        String title19;
                        title19 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB );
                        ParkingGSensorTopBottomSeekBar.setTitle(title19);
                        String summary19;
                        summary19 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB );
                        ParkingGSensorTopBottomSeekBar.setSummary(summary19);
                        String dialogTitle19;
                        dialogTitle19 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB );
                        ParkingGSensorTopBottomSeekBar.setDialogTitle(dialogTitle19);
                        ParkingGSensorTopBottomSeekBar.setPersistent(true);
                        parkingG.addPreference(ParkingGSensorTopBottomSeekBar);
                    }
                    //ParkingGSensor2
                    {
                        ParkingGSensorLeftRightSeekBar = new SeekBarPreference( this, 0, 100, 0 , insensitive_str, sensitive_str);
                        ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
                        String title20;
                        title20 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR );
                        ParkingGSensorLeftRightSeekBar.setTitle(title20);
                        String summary20;
                        summary20 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR );
                        ParkingGSensorLeftRightSeekBar.setSummary(summary20);
                        String dialogTitle20;
                        dialogTitle20 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR );
                        ParkingGSensorLeftRightSeekBar.setDialogTitle(dialogTitle20);
                        ParkingGSensorLeftRightSeekBar.setPersistent(true);
                        parkingG.addPreference(ParkingGSensorLeftRightSeekBar);
                    }
                    //ParkingGSensor3
                    {
                        ParkingGSensorFrontBackSeekBar = new SeekBarPreference( this, 0, 100, 0 , insensitive_str, sensitive_str);
                        ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
                        String title21;
                        title21 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB );
                        ParkingGSensorFrontBackSeekBar.setTitle(title21);
                        String summary21;
                        summary21 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB );
                        ParkingGSensorFrontBackSeekBar.setSummary(summary21);
                        String dialogTitle21;
                        dialogTitle21 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB );
                        ParkingGSensorFrontBackSeekBar.setDialogTitle(dialogTitle21);
                        ParkingGSensorFrontBackSeekBar.setPersistent(true);
                        parkingG.addPreference(ParkingGSensorFrontBackSeekBar);
                    }
                    sensitivityRoot.addPreference(parkingG);
                }
                //MotionDetection
                {
                    PreferenceScreen motionDetection = pm.createPreferenceScreen( this );
                    motionDetection.setLayoutResource( R.layout.custom_preference_screen );
                    String title22;
                    title22 = getString( R.string.SENSITIVITY_SETTING_MOD );
                    motionDetection.setTitle(title22);
                    //motionDetectionSensor 1
                    {
                        MotionDetectionSeekBar = new SeekBarPreference( this, 0, 100, 0, insensitive_str, sensitive_str );
                        MotionDetectionSeekBar.setKey("MOTIONSENSOR");
                        String title22_1 = getString( R.string.SENSITIVITY_SETTING_MOD );
                        MotionDetectionSeekBar.setTitle(title22_1);
                        String summary22;
                        summary22 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB );
                        MotionDetectionSeekBar.setSummary(summary22);
                        String dialogTitle22;
                        dialogTitle22 = getString( R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION );
                        MotionDetectionSeekBar.setDialogTitle(dialogTitle22);
                        MotionDetectionSeekBar.setPersistent(true);
                        motionDetection.addPreference(MotionDetectionSeekBar);
                        // The motion sub-screen is attached to sensitivityRoot from inside the
                        // inner block, after its single bar has been added.
                        sensitivityRoot.addPreference(motionDetection);
                    }
                }
                //Speed Alert
                if(ENABLE_SPEED_ALERT_FEATURE) {
                    // Built only when the speed alert flag is on. When the flag is off,
                    // SpeedAlertDialog stays null and the sensitivity screen ends with the motion
                    // detection entry.
                    SpeedAlertDialog = new SpeedAlertPreference( this, "0", "0", 0 );
                    SpeedAlertDialog.setKey("SENS_SPEEDALERT");
                    String title23_1 = getString( R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT );
                    SpeedAlertDialog.setTitle( title23_1 );

                    SpeedAlertDialog.setSummary( title23_1 );

                    String dialogTitle23 = getString( R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT );
                    SpeedAlertDialog.setDialogTitle(dialogTitle23);
                    SpeedAlertDialog.setPersistent(true);
                    sensitivityRoot.addPreference(SpeedAlertDialog);
                }
            }
            root.addPreference(sensitivityRoot);

            //기타 설정
            etceteraRoot = pm.createPreferenceScreen(this);
            etceteraRoot.setLayoutResource(R.layout.custom_preference_screen_main);
            String title25 = getString( R.string.ETCETERA_SETTING );
            etceteraRoot.setTitle(title25);
            String summary25;
            summary25 = getString( R.string.ETCETERA_SETTING_DESCRIPTION );
            etceteraRoot.setSummary(summary25);
            etceteraRoot.setIcon(R.drawable.img_setting_others);
            {
                //LED Light
                {
                    //Record State LED
                    {
                        String title26;
                        title26 = getString( R.string.ETCETERA_SETTING_CONF_LED2_NEW );
                        // The record-state LED toggle is added straight to etceteraRoot, so it
                        // appears above the security LED sub-screen and the speaker sub-screen.
                        LEDRecordStateCheckBox = new BBCheckBoxPreference( this);
                        LEDRecordStateCheckBox.setKey("LED2");
                        LEDRecordStateCheckBox.setTitle(title26);
                        String summary26;
                        summary26 = getString( R.string.ETCETERA_SETTING_CONF_LED2_NEW );
                        LEDRecordStateCheckBox.setSummary(summary26);
                        etceteraRoot.addPreference(LEDRecordStateCheckBox);
                    }
                    //SECURITY LED
                    {
                        PreferenceScreen securityLight = pm.createPreferenceScreen(this);
                        securityLight.setLayoutResource(R.layout.custom_preference_screen);
                        String title27;
                        title27 = getString( R.string.ETCETERA_SETTING_CONF_SECURITYLED );
                        securityLight.setTitle(title27);
                        String summary27;
                        summary27 = getString( R.string.normal_parking );
                        securityLight.setSummary(summary27);
                        //Normal Mode
                        {
                            // The normal and parking security LED toggles have no setKey call, so
                            // their state is only reachable through these fields.
                            LEDNormalModeColorCheckBox = new BBCheckBoxPreference( this);
                            String title27_1 = getString( R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR );
                            LEDNormalModeColorCheckBox.setTitle(title27_1);
                            String summary27_1 = getString( R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR );
                            LEDNormalModeColorCheckBox.setSummary(summary27_1);
                            securityLight.addPreference( LEDNormalModeColorCheckBox);
                        }
                        //PArking Mode
                        {
                            LEDParkingModeColorCheckBox= new BBCheckBoxPreference( this);
                            String title27_2 = getString( R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR );
                            LEDParkingModeColorCheckBox.setTitle(title27_2);
                            String summary27_2 = getString( R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR );
                            LEDParkingModeColorCheckBox.setSummary(summary27_2);
                            securityLight.addPreference( LEDParkingModeColorCheckBox);
                        }
                        etceteraRoot.addPreference(securityLight);
                    }
                }
                //Speaker
                {
                    // The speaker sub-screen keeps its voice toggles in this order: start, normal
                    // record start, event record start, mode change, end, and then speed alert
                    // when enabled.
                    PreferenceScreen speakerSetting = pm.createPreferenceScreen(this);
                    speakerSetting.setLayoutResource(R.layout.custom_preference_screen);
                    String title30;
                    title30 = getString( R.string.ETCETERA_SETTING_SPEAKER );//스피커 설정
                    speakerSetting.setTitle(title30);
                    speakerSetting.setSummary( getString(R.string.adjust_selections) );
                    //START VOICE SETTING
                    {
                        String title31;
                        title31 = getString( R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART );
                        StartGuideCheckBox = new BBCheckBoxPreference(this);
                        StartGuideCheckBox.setLayoutResource( R.layout.custom_preference);
                        StartGuideCheckBox.setKey( "STARTVOICE");
                        StartGuideCheckBox.setTitle(title31);
                        String summary31;
                        summary31 = getString( R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART );
                        StartGuideCheckBox.setSummary(summary31);
                        speakerSetting.addPreference(StartGuideCheckBox);
                    }
                    //NORMALLY RECORD START
                    {
                        String title32_1;
                        title32_1 = getString( R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART );
                        NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
                        NormalRecordStartCheckBox.setLayoutResource( R.layout.custom_preference);
                        NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
                        NormalRecordStartCheckBox.setTitle(title32_1);
                        String summary32_1;
                        summary32_1 = getString( R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART  );
                        NormalRecordStartCheckBox.setSummary(summary32_1);
                        speakerSetting.addPreference(NormalRecordStartCheckBox);
                    }
                    //Event RECORD START
                    {
                        String title32_2;
                        title32_2 = getString( R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART );
                        EventRecordStartCheckBox = new BBCheckBoxPreference(this);
                        EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
                        EventRecordStartCheckBox.setKey( "EVENTSTARTVOICE");
                        EventRecordStartCheckBox.setTitle(title32_2);
                        String summary32_2;
                        summary32_2 = getString( R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART  );
                        EventRecordStartCheckBox.setSummary(summary32_2);
                        speakerSetting.addPreference(EventRecordStartCheckBox);
                    }
                    //Record Mode Change
                    {
                        String title33;
                        title33 = getString( R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE );
                        RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
                        RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
                        RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
                        RecordModeChangeCheckBox.setTitle(title33);
                        String summary33;
                        summary33 = getString( R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE );
                        RecordModeChangeCheckBox.setSummary(summary33);
                        speakerSetting.addPreference(RecordModeChangeCheckBox);
                    }
                    //END
                    {
                        String title34;
                        title34 = getString( R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND );
                        FinishGuideCheckBox= new BBCheckBoxPreference(this);
                        FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
                        FinishGuideCheckBox.setKey("ENDVOICE");
                        FinishGuideCheckBox.setTitle(title34);
                        String summary34;
                        summary34 = getString( R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND );
                        FinishGuideCheckBox.setSummary(summary34);
                        speakerSetting.addPreference(FinishGuideCheckBox);
                    }
                    //Speed Alert Voice
                    if(ENABLE_SPEED_ALERT_FEATURE) {
                        String title35_1;
                        title35_1 = getString( R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE );
                        SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
                        SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                        SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
                        SpeedAlertVoiceCheckBox.setTitle(title35_1);
                        String summary35_1;
                        summary35_1 = getString( R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE );
                        SpeedAlertVoiceCheckBox.setSummary(summary35_1);
                        speakerSetting.addPreference(SpeedAlertVoiceCheckBox);
                    }

                    etceteraRoot.addPreference(speakerSetting);

                }
                //volume
                {
                    String title39;
                    title39 = getString( R.string.ETCETERA_SETTING_VOLUME );
                    // Volume uses the same 0, 100, 0 arguments as the sensitivity bars, with the
                    // quieter/louder pair as its guide labels. As with the other bars, the labels
                    // are fixed at construction time.
                    VolumeSeekBar = new SeekBarPreference( this, 0, 100, 0 , quieter_str, louder_str);
                    VolumeSeekBar.setKey("VOLUME");
                    VolumeSeekBar.setTitle(title39);
                    // summary25 is only a scratch variable here. The etcetera screen already
                    // received its own summary through setSummary, so reassigning summary25 for
                    // volume, user info and auth does not change that screen's summary.
                    summary25 = getString(R.string.ETCETERA_SETTING_VOLUME);
                    VolumeSeekBar.setSummary(summary25);
                    String dialogTitle20;
                    dialogTitle20 = getString( R.string.ETCETERA_SETTING_VOLUME );
                    VolumeSeekBar.setDialogTitle(dialogTitle20);
                    VolumeSeekBar.setPersistent(true);
                    etceteraRoot.addPreference(VolumeSeekBar);
                }
                // mUserInfoDialog exists only when this flag is on, and otherwise stays null. Its
                // key "USER_INFO_TEXT" is then stored along with the other settings.
                if(ENABLE_USER_INFO_FEATURE) {
                    String title40 = getString( R.string.ETCETERA_SETTING_USER_INFO_REG );
                    mUserInfoDialog = new UserInfoDialog( this, "");
                    mUserInfoDialog.setKey( "USER_INFO_TEXT");
                    mUserInfoDialog.setTitle(title40);
                    summary25 = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
                    mUserInfoDialog.setSummary(summary25);
                    String dialogTitle20;
                    dialogTitle20 = getString( R.string.ETCETERA_SETTING_USER_INFO_REG );
                    mUserInfoDialog.setDialogTitle(dialogTitle20);
                    mUserInfoDialog.setPersistent(true);

                    etceteraRoot.addPreference(mUserInfoDialog);
                }
            }
            root.addPreference(etceteraRoot);

            //APAuth Setting
            {
                authRoot = pm.createPreferenceScreen(this);
                authRoot.setLayoutResource(R.layout.custom_preference_screen_main);
                String title40 = getString( R.string.AUTH_SETTING );
                authRoot.setTitle(title40);
                // summary25 is reused again for the auth screen. Only this call sees the new
                // value, and earlier setSummary calls keep the strings they were given.
                summary25 = getString(R.string.AUTH_SETTING_DESCRIPTION);
                authRoot.setSummary(summary25);
                authRoot.setIcon(R.drawable.img_setting_wifiud);
                //onstart
                {
                    String title41;
                    title41 = getString( R.string.WIFI_SETTING_CONF_ONSTART );
                    // The onstart toggle is the first child of the auth screen and is stored under
                    // the lowercase key "onstart".
                    OnStartCheckBox = new BBCheckBoxPreference(this);
                    OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
                    OnStartCheckBox.setKey("onstart");
                    OnStartCheckBox.setTitle(title41);
                    String summary43;
                    summary43 = getString( R.string.WIFI_SETTING_CONF_ONSTART );
                    OnStartCheckBox.setSummary(summary43);
                    authRoot.addPreference(OnStartCheckBox);
                }
                //AP로그인$설정
                {
                    // This preference has no setKey call, so the code that handles it works
                    // through the mAPAuthConfiguration field rather than through a key in the
                    // shared preferences.
                    mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
                    // Sets the auth mode before the preference is attached. The setTitle and
                    // setDialogTitle calls that follow only set titles and do not depend on the
                    // mode.
                    mAPAuthConfiguration.setAuthMode(1);		//AP계정변경
                    mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
                    String title42;
                    title42 = getString( R.string.AP_AUTH_SETTING_TITLE_LOGIN );
                    mAPAuthConfiguration.setTitle(title42);
                    mAPAuthConfiguration.setDialogTitle(title42, true);

                    String summary43 = getString( R.string.AP_AUTH_SETTING_DESC_LOGIN );
                    mAPAuthConfiguration.setSummary(summary43);
                    authRoot.addPreference(mAPAuthConfiguration);
                }

                root.addPreference(authRoot);
            }

            // The language list is added straight to root after the auth screen, so it appears as
            // the last top-level entry rather than inside a sub-screen.
            if(ENABLE_LANGUAGE) {
                //Language
                {
                    String title43;
                    // No key is set on this list, so a selection is not stored under a name that
                    // can be looked up. Code that reacts to it must reach it through the
                    // LanguageList field.
                    LanguageList = new CustomListPreference( this, true, true );
                    title43 = getString( R.string.language_change );
                    LanguageList.setTitle(title43);
                    String summary43 = getString( R.string.wifi_auto_sync_summary );
                    LanguageList.setSummary(summary43);
                    String[] entries4 = getResources().getStringArray(R.array.language_list);
                    LanguageList.setEntries(entries4);
                    String[] entryValues4 = getResources()
                            .getStringArray(R.array.language_index);
                    LanguageList.setEntryValues(entryValues4);
                    String dialogTitle4 = getString( R.string.language_change );
                    LanguageList.setDialogTitle(dialogTitle4);
                    root.addPreference(LanguageList);
                }
            }
        }
        return root;
    }

}
