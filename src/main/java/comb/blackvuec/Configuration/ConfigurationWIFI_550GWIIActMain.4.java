package comb.blackvuec.Configuration;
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
import comb.commu.CommuManager;
import comb.gui.CustomDialog;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

// Settings activity for the 550GWII model. createFWPreferenceHierarchy builds the firmware preference
// hierarchy: the basic, sensitivity, etcetera, authentication and cloud screens, with their list,
// check box and seek bar preferences.
public class ConfigurationWIFI_550GWIIActMain extends AppCompatPreferenceActivity
		implements View.OnClickListener, DialogInterface.OnClickListener , SharedPreferences.OnSharedPreferenceChangeListener,
		CommuDataExternalChangeListener, GlobalDefine  {

	/**
	 * MODEL_NAME is passed to getApplicationFullModelName and setModelName. The resolution branch
	 * compares mFWModelName against the same literal rather than this field, so changing
	 * MODEL_NAME alone does not move that branch.
	 */
	public static String MODEL_NAME = "550GWII2";

	/**
	 * These flags are static and non-final, so a change affects every instance. They are read only
	 * while createFWPreferenceHierarchy runs, so screens already built do not change until the
	 * next build.
	 */
	public static boolean ENABLE_SPEED_ALERT_FEATURE = false; // 스피드 경고 기능
	public static boolean ENABLE_USER_INFO_FEATURE = false; // 사용자 정보 입력기능
	public static boolean ENABLE_LANGUAGE = false; // 언어 변경 설정 기능
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
	public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE = true; // 녹화단위 기능
	public static boolean ENABLE_REAR_CAMERA_FEATURE = false;
	public static boolean ENABLE_PSENSOR_FEATURE = false;
	public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;

	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
	private CheckBoxPreference LEDRearCheckBox;

	private int mConfMode;
	private CommuManager mCommuManager;

	private String mWifiIpStr;
	private String mFWModelName;

	/**
	 * These labels start null and are handed to SeekBarPreference when the hierarchy is built.
	 * Java passes the current reference at construction, so assigning these fields after
	 * createFWPreferenceHierarchy has run does not reach bars already built.
	 */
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
	private CheckBoxPreference RearCameraRotateRecordCheckBox = null;
	private CustomListPreference SpeedUnitList = null;
	private CustomListPreference NormalRecordTimeList = null;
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
	private CustomListPreference PSensorSettingList = null;
	private CheckBoxPreference NightVisionCheckBox = null;
	private INIFile iniVersion = null;
	private CustomListPreference LanguageList = null;

	/**
	 * Builds a new hierarchy on every call and reassigns each preference field it reaches, so
	 * instances from an earlier build are dropped. Only mConfMode 6 fills it; any other mode
	 * returns a root that holds just its title. Fields of features whose flag is off keep whatever
	 * they held before, which is null on a first build.
	 */
	public PreferenceScreen createFWPreferenceHierarchy() {

		PreferenceManager preferenceManager=getPreferenceManager();
		PreferenceScreen root = preferenceManager.createPreferenceScreen(this);
		String title;
		// 목록 항목 배열 (언어 목록은 지역값이 0, 1 이 아니면 마지막으로 읽은 배열을 그대로 사용)
		String[] entries;
		String[] entryValues;

		PTA_Application.getApplicationFullModelName(MODEL_NAME);
		root.setTitle(getString(R.string.firmware)); // 펌웨어

		{		
			//**-----------------------------------
			//** BLACKVUE 설정
			//**-----------------------------------

			if (mConfMode == 6){

				//**-----------------------------------
				//** BLACKVUE 대분류형 설정 -----기본설정
				//**-----------------------------------			
				PreferenceScreen presBasic = preferenceManager.createPreferenceScreen(this);
				presBasic.setLayoutResource(R.layout.custom_preference_screen_main);
				presBasic.setTitle(getString(R.string.BASIC_SETTING));
				presBasic.setSummary(getString(R.string.BASIC_SETTING_DESCRIPTION));
				presBasic.setIcon(R.drawable.img_setting_basic);

				//--- 기본 --- 타임존 설정				
				TimeZoneList = new CustomListPreference(this);
				TimeZoneList.setLayoutResource(R.layout.custom_preference_screen);
				// As with every keyed preference here, the key is the SharedPreferences name its
				// value is saved under and reported to onSharedPreferenceChanged with. Renaming a
				// key leaves any value stored under the old name behind.
				TimeZoneList.setKey("TimeZone");
				TimeZoneList.setTitle(getString(R.string.BASIC_SETTING_TITLE_TIMEZONE));
				TimeZoneList.setSummary(getString(R.string.BASIC_SETTING_TITLE_TIMEZONE));
				// The entries and index arrays are paired by position, so they must have the same
				// length and order. The value stored is the index string, not the text shown.
				TimeZoneList.setEntries(getResources().getStringArray(R.array.timezone_list));
				TimeZoneList.setEntryValues(getResources().getStringArray(R.array.timezone_index));
				TimeZoneList.setDialogTitle(getString(R.string.BASIC_SETTING_TITLE_TIMEZONE));
				presBasic.addPreference(TimeZoneList);

				//**-----------------------------------
				//** BLACKVUE 소분류형 설정 -----기본설정 --- 동영상설정
				PreferenceScreen psImageSetting = preferenceManager.createPreferenceScreen(this);
				psImageSetting.setLayoutResource(R.layout.custom_preference_screen);
				psImageSetting.setTitle(getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING));
				psImageSetting.setSummary(getString(R.string.resolution_quality_brightness));
				{
					//--- 기본 --- 동영상설정 --- 해상도
					ImageSettingList = new CustomListPreference(this);
					ImageSettingList.setLayoutResource(R.layout.custom_preference);
					ImageSettingList.setKey("ImageSetting");
					title = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
					ImageSettingList.setTitle(title);
					ImageSettingList.setSummary(title);
					// mFWModelName must be non-null here, since equals is called on it. Only the
					// exact text "550GWII2", the same value MODEL_NAME starts with, selects the
					// 550GW resolution arrays. Every other name, even one that differs only in
					// case, gets the single-channel arrays.
					if (mFWModelName.equals("550GWII2")) {
						ImageSettingList.setEntries(getResources().getStringArray(R.array.video_resolution_550GW_list));
						ImageSettingList.setEntryValues(getResources().getStringArray(R.array.video_resolution_550GW_index));
					} else {
						ImageSettingList.setEntries(getResources().getStringArray(R.array.video_resolution_list_1ch));
						ImageSettingList.setEntryValues(getResources().getStringArray(R.array.video_resolution_index_1ch));
					}
					ImageSettingList.setDialogTitle(title);
					// The flag is read here at build time. With it false, no click listener is set
					// and no warning dialog is attached to this list; the other two lists use the
					// same rule.
					if(ENABLE_FORMAT_MESSAGE_SHOW) {
						ImageSettingList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
							@Override
							public boolean onPreferenceClick(Preference preference) {
								String msg = getString(R.string.sdcard_reset_warning);
								// The warning dialog is created anew on every click while the flag
								// is on. Returning true reports the click as handled by this
								// listener.
								CustomDialog customDialog =	new CustomDialog(ConfigurationWIFI_550GWIIActMain.this, 0, "", msg, true, false);
								customDialog.show();

								return true;
							}
						});
					}
					psImageSetting.addPreference(ImageSettingList);

					//--- 기본설정 --- 동영상설정 --- 동영상 화질 설정
					if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
						VideoQualityList = new CustomListPreference(this);
						VideoQualityList.setLayoutResource(R.layout.custom_preference);
						VideoQualityList.setKey("VideoQuality");
						title = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
						VideoQualityList.setTitle(title);
						VideoQualityList.setSummary(title);
						VideoQualityList.setEntries(getResources().getStringArray(R.array.videoprofilequality_650GW_list));
						VideoQualityList.setEntryValues(getResources().getStringArray(R.array.videoprofilequality_650GW_index));
						VideoQualityList.setDialogTitle(title);
						if (ENABLE_FORMAT_MESSAGE_SHOW) {
							VideoQualityList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
								@Override
								public boolean onPreferenceClick(Preference preference) {
									String msg = getString(R.string.sdcard_reset_warning);
									CustomDialog customDialog = new CustomDialog(ConfigurationWIFI_550GWIIActMain.this, 0, "", msg, true, false);
									customDialog.show();

									return true;
								}
							});
						}
						psImageSetting.addPreference(VideoQualityList);
					}

					//--- 기본설정 --- 동영상설정 --- 야간 카메라 설정
					NightVisionCheckBox = new BBCheckBoxPreference(this);
					NightVisionCheckBox.setLayoutResource(R.layout.custom_preference);
					NightVisionCheckBox.setKey("NightVision");
					NightVisionCheckBox.setTitle(getString(R.string.night_vision));
					psImageSetting.addPreference(NightVisionCheckBox);

					//--- 기본 --- 동영상설정 --- 카메라 화면 밝기 설정
					BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3,
							normal_str, bright_str);
					BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
					BrightnessSeekBar.setKey("Brightness");
					BrightnessSeekBar.setTitle(getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS));
					BrightnessSeekBar.setSummary(getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS));
					BrightnessSeekBar.setDialogTitle(getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS));
					BrightnessSeekBar.setPersistent(true);
					psImageSetting.addPreference(BrightnessSeekBar);
				}
				presBasic.addPreference(psImageSetting);

				//**-----------------------------------
				//** BLACKVUE 설정 --- 기본설정 --- 녹화설정
				PreferenceScreen psRecordingSetting = preferenceManager.createPreferenceScreen(this);
				psRecordingSetting.setLayoutResource(R.layout.custom_preference_screen);
				psRecordingSetting.setTitle(getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING));
				psRecordingSetting.setSummary(getString(R.string.adjust_options));
				{
					//--- 기본설정 --- 녹화설정 --- 상시 녹화
					NormalRecordCheckBox= new BBCheckBoxPreference(this);
					NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					NormalRecordCheckBox.setKey("NormalRecord");
					NormalRecordCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_NORMALRECORD));
					psRecordingSetting.addPreference(NormalRecordCheckBox);

					//--- 기본 --- 녹화설정 --- 음성녹화
					VoiceRecordCheckBox = new BBCheckBoxPreference(this);							
					VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					VoiceRecordCheckBox.setKey("VoiceRecord");
					VoiceRecordCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_VOICERECORD));
					psRecordingSetting.addPreference(VoiceRecordCheckBox);

					//--- 기본 --- 녹화설정 --- 날짜 표시 설정
					DateDisplayCheckBox = new BBCheckBoxPreference(this);	
					DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
					DateDisplayCheckBox.setKey("DateDisplay");
					DateDisplayCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_DATETIME));
					psRecordingSetting.addPreference(DateDisplayCheckBox);

					//--- 기본 --- 녹화설정 --- 속도 단위 설정
					SpeedUnitList = new CustomListPreference(this);
					SpeedUnitList.setLayoutResource(R.layout.custom_preference);
					SpeedUnitList.setKey("SpeedUnit");
					title = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
					SpeedUnitList.setTitle(title);
					SpeedUnitList.setSummary(title);
					SpeedUnitList.setEntries(getResources().getStringArray(R.array.speedunit_list));
					SpeedUnitList.setEntryValues(getResources().getStringArray(R.array.speedunit_index));
					SpeedUnitList.setDialogTitle(title);
					psRecordingSetting.addPreference(SpeedUnitList);

					//--- 기본 --- 녹화설정 --- 상시녹화 동영상 시간 설정
					NormalRecordTimeList = new CustomListPreference(this);
					NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
					NormalRecordTimeList.setKey("NormalRecordTime");
					title = getString(R.string.video_segment_length);
					NormalRecordTimeList.setTitle(title);
					NormalRecordTimeList.setSummary(title);
					entries = getResources().getStringArray(R.array.recorddurationalways_list);
					NormalRecordTimeList.setEntries(entries);
					entryValues = getResources().getStringArray(R.array.recorddurationalways_index);
					NormalRecordTimeList.setEntryValues(entryValues);
					title = getString(R.string.video_segment_length);
					if (ENABLE_FORMAT_MESSAGE_SHOW) {
						NormalRecordTimeList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
							@Override
							public boolean onPreferenceClick(Preference preference) {
								String msg = getString(R.string.sdcard_reset_warning);
								CustomDialog customDialog = new CustomDialog(ConfigurationWIFI_550GWIIActMain.this, 0, "", msg, true, false);
								customDialog.show();

								return true;
							}
						});
					}
					NormalRecordTimeList.setDialogTitle(title);
					// NormalRecordTimeList is always built and configured, and only its attachment
					// depends on ENABLE_RECORD_UNIT_TIME_FEATURE. The field is therefore non-null
					// even when the list is hidden.
					if (ENABLE_RECORD_UNIT_TIME_FEATURE) {
						psRecordingSetting.addPreference(NormalRecordTimeList);
					}

					//--- 기본설정 --- 녹화설정 --- 자동 주차모드 설정 설정
					AutoParkingCheckBox = new BBCheckBoxPreference(this);
					AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
					AutoParkingCheckBox.setKey("AutoParking");
					AutoParkingCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING));
					psRecordingSetting.addPreference(AutoParkingCheckBox);
				}				
				presBasic.addPreference(psRecordingSetting);
				root.addPreference(presBasic);

				// This box joins psRecordingSetting after that screen was already attached to
				// presBasic and root. It still shows up there, after the auto parking box, because
				// the screens are the same live objects.
				if (ENABLE_REAR_CAMERA_FEATURE) {
					//--- 기본설정 --- 녹화설정 --- 후방 카메라 화면 회전 설정
					RearCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
					RearCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					RearCameraRotateRecordCheckBox.setKey("RearRec");
					RearCameraRotateRecordCheckBox.setTitle(getString(R.string.rear_camera_180_rotation));
					psRecordingSetting.addPreference(RearCameraRotateRecordCheckBox);
				}

				//**-----------------------------------
				//** BLACKVUE 대분류형 설정 -----감지 센서 설정
				//**-----------------------------------			
				PreferenceScreen presSensitivity = preferenceManager.createPreferenceScreen(this);
				presSensitivity.setLayoutResource(R.layout.custom_preference_screen_main);
				presSensitivity.setTitle(getString(R.string.SENSITIVITY_SETTING));
				presSensitivity.setSummary(getString(R.string.SENSITIVITY_SETTING_DESCRIPTION));
				presSensitivity.setIcon(R.drawable.img_setting_sensitivity);
				{
					//**-----------------------------------
					//** BLACKVUE 소분류형 설정 -----감지 센서 설정 --- 노멀 G 센서
					PreferenceScreen psNormalGsensorSetting = preferenceManager.createPreferenceScreen(this);
					psNormalGsensorSetting.setLayoutResource(R.layout.custom_preference_screen);
					psNormalGsensorSetting.setTitle(getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));
					{
						//--- 이벤트 녹화 --- NormalSensor1
						NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0,
								insensitive_str, sensitive_str);
						// The key names the SharedPreferences entry the value is stored under. The
						// normal and parking keys differ only by their trailing digit, and the
						// digit pairs with the title used here: 1 with the TB title, 2 with LR, 3
						// with FB.
						NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
						NormalGSensorTopBottomSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
						NormalGSensorTopBottomSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
						NormalGSensorTopBottomSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
						NormalGSensorTopBottomSeekBar.setPersistent(true);
						psNormalGsensorSetting.addPreference(NormalGSensorTopBottomSeekBar);

						//--- 이벤트 녹화 --- NormalSensor2 
						NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0,
								insensitive_str, sensitive_str);								
						NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
						NormalGSensorLeftRightSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
						NormalGSensorLeftRightSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));								
						NormalGSensorLeftRightSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
						NormalGSensorLeftRightSeekBar.setPersistent(true);
						psNormalGsensorSetting.addPreference(NormalGSensorLeftRightSeekBar);

						//--- 이벤트 녹화 --- NormalSensor3
						NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0,
								insensitive_str, sensitive_str);							
						NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
						NormalGSensorFrontBackSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
						NormalGSensorFrontBackSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));							
						NormalGSensorFrontBackSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
						NormalGSensorFrontBackSeekBar.setPersistent(true);
						psNormalGsensorSetting.addPreference(NormalGSensorFrontBackSeekBar);
					}
					presSensitivity.addPreference(psNormalGsensorSetting);

					//**-----------------------------------
					//** BLACKVUE 소분류형 설정 -----감지 센서 설정 --- 파킹 G 센서	
					PreferenceScreen psParkingGSensorSetting = preferenceManager.createPreferenceScreen(this);
					psParkingGSensorSetting.setLayoutResource(R.layout.custom_preference_screen);
					psParkingGSensorSetting.setTitle(getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR));
					{
						//--- 이벤트 녹화 --- ParkingSensor1
						ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0,
								insensitive_str, sensitive_str);					
						ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
						ParkingGSensorTopBottomSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
						ParkingGSensorTopBottomSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));							
						ParkingGSensorTopBottomSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
						ParkingGSensorTopBottomSeekBar.setPersistent(true);
						psParkingGSensorSetting.addPreference(ParkingGSensorTopBottomSeekBar);

						//--- 이벤트 녹화 --- ParkingSensor2 
						ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0,
								insensitive_str, sensitive_str);						
						ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
						ParkingGSensorLeftRightSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
						ParkingGSensorLeftRightSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));								
						ParkingGSensorLeftRightSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
						ParkingGSensorLeftRightSeekBar.setPersistent(true);
						psParkingGSensorSetting.addPreference(ParkingGSensorLeftRightSeekBar);

						//--- 이벤트 녹화 --- ParkingSensor3
						ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, 
								insensitive_str, sensitive_str);						
						ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
						ParkingGSensorFrontBackSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
						ParkingGSensorFrontBackSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));							
						ParkingGSensorFrontBackSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
						ParkingGSensorFrontBackSeekBar.setPersistent(true);
						psParkingGSensorSetting.addPreference(ParkingGSensorFrontBackSeekBar);
					}
					presSensitivity.addPreference(psParkingGSensorSetting);

					//**-----------------------------------
					//** BLACKVUE 소분류형 설정 -----감지 센서 설정 --- MOD 설정	
					PreferenceScreen psMODSetting = preferenceManager.createPreferenceScreen(this);
					psMODSetting.setLayoutResource(R.layout.custom_preference_screen);
					psMODSetting.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));
					{
						MotionDetectionSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str,
								sensitive_str);
						MotionDetectionSeekBar.setKey("MOTIONSENSOR");
						MotionDetectionSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));
						MotionDetectionSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));	
						MotionDetectionSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION));
						MotionDetectionSeekBar.setPersistent(true);
						psMODSetting.addPreference(MotionDetectionSeekBar);
					}
					presSensitivity.addPreference(psMODSetting);
					
					//**-----------------------------------
					//** BLACKVUE 소분류형 설정 -----감지 센서 설정 --- 과속경고 설정
					//**-----------------------------------
					if(ENABLE_SPEED_ALERT_FEATURE) {
						// Built only when ENABLE_SPEED_ALERT_FEATURE is true; otherwise
						// SpeedAlertDialog keeps its previous value. The speed alert voice box in
						// the speaker screen follows the same flag.
						SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
						SpeedAlertDialog.setKey("SENS_SPEEDALERT");
						title = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
						SpeedAlertDialog.setTitle(title);
						SpeedAlertDialog.setSummary(title);
						SpeedAlertDialog.setDialogTitle(title);
						SpeedAlertDialog.setPersistent(true);
						presSensitivity.addPreference(SpeedAlertDialog);
					}
				}
				root.addPreference(presSensitivity);	

				
				//**-----------------------------------
				//** BLACKVUE 대분류형 설정 -----기타 설정
				//**-----------------------------------
				PreferenceScreen presEtcetera=preferenceManager.createPreferenceScreen(this);
				presEtcetera.setLayoutResource(R.layout.custom_preference_screen_main);
				presEtcetera.setTitle(getString(R.string.ETCETERA_SETTING));
				presEtcetera.setSummary(getString(R.string.ETCETERA_SETTING_DESCRIPTION));
				presEtcetera.setIcon(R.drawable.img_setting_others);
				{
					//--- 기타 --- LED2
					LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
					LEDRecordStateCheckBox.setKey("LED2");
					LEDRecordStateCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW));
					presEtcetera.addPreference(LEDRecordStateCheckBox);

					//--- 기타 --- LED NEW 주차 및 녹화 LED 설정
					PreferenceScreen psLEDSetting=preferenceManager.createPreferenceScreen(this);
					psLEDSetting.setLayoutResource(R.layout.custom_preference_screen);
					psLEDSetting.setTitle(getString(R.string.front_camera_led_on_off));
					psLEDSetting.setSummary(getString(R.string.normal_parking));						
					{
						//--- 일반모드 LED 컬러
						LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
						title = getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
						LEDNormalModeColorCheckBox.setTitle(title);
						psLEDSetting.addPreference(LEDNormalModeColorCheckBox);

						//--- 주차모드 LED 컬러 
						LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
						title = getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
						LEDParkingModeColorCheckBox.setTitle(title);
						psLEDSetting.addPreference(LEDParkingModeColorCheckBox);						
					}
					presEtcetera.addPreference(psLEDSetting);

					if (ENABLE_REAR_CAMERA_FEATURE) {
						//--- 기타 --- LED NEW --- 후방 카메라 LED 설정
						LEDRearCheckBox = new BBCheckBoxPreference(this);
						title = getString(R.string.rear_camera_led_on_off);
						LEDRearCheckBox.setTitle(title);
						presEtcetera.addPreference(LEDRearCheckBox);
					}

					if (ENABLE_PSENSOR_FEATURE) {
						title = getString(R.string.proximity_sensor);
						PSensorSettingList = new CustomListPreference(this);
						PSensorSettingList.setLayoutResource(R.layout.custom_preference_screen);
						PSensorSettingList.setKey("PSENSOR");
						PSensorSettingList.setTitle(title);
						PSensorSettingList.setSummary(title);
						entries = getResources().getStringArray(R.array.psensor_feature_list);
						PSensorSettingList.setEntries(entries);
						entryValues = getResources().getStringArray(R.array.psensor_feature_index);
						PSensorSettingList.setEntryValues(entryValues);
						PSensorSettingList.setDialogTitle(title);
						presEtcetera.addPreference(PSensorSettingList);
					}

					//--- 기타 설정 --- 스피커 설정
					PreferenceScreen psSpeakerSetting=preferenceManager.createPreferenceScreen(this);
					psSpeakerSetting.setLayoutResource(R.layout.custom_preference_screen);	
					psSpeakerSetting.setTitle(getString(R.string.ETCETERA_SETTING_SPEAKER));
					psSpeakerSetting.setSummary(getString(R.string.adjust_selections));
					{
						//--- 기타 설정 --- 스피커 설정 --- 음성가이드 설정(오디오)
						StartGuideCheckBox = new BBCheckBoxPreference(this);
						StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
						StartGuideCheckBox.setKey("STARTVOICE");
						StartGuideCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART));
						psSpeakerSetting.addPreference(StartGuideCheckBox);

						//--- 기타 설정 --- 스피커 설정 --- 상시 녹화 시작 음성(상시 녹화 시작)
						NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
						NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
						NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
						NormalRecordStartCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART));
						psSpeakerSetting.addPreference(NormalRecordStartCheckBox);

						//--- 기타 설정 --- 스피커 설정 --- 이벤트 녹화 시작 음성(이벤트 발생)
						EventRecordStartCheckBox = new BBCheckBoxPreference(this);
						EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
						EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
						EventRecordStartCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART));
						psSpeakerSetting.addPreference(EventRecordStartCheckBox);

						//--- 기타 설정 --- 스피커 설정 --- 녹화 모드 변경 음성
						RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
						RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
						RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
						RecordModeChangeCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE));
						psSpeakerSetting.addPreference(RecordModeChangeCheckBox);

						//--- 기타 설정 --- 스피커 설정 --- 음성가이드 설정(오디오)(끝내기)
						FinishGuideCheckBox = new BBCheckBoxPreference(this);
						FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
						FinishGuideCheckBox.setKey("ENDVOICE");
						FinishGuideCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND));		
						psSpeakerSetting.addPreference(FinishGuideCheckBox);

						if(ENABLE_SPEED_ALERT_FEATURE) {
							//--- 기타 설정 --- 스피커 설정 --- 속도 제한 알림 음성
							SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
							SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
							SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
							SpeedAlertVoiceCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE));
							psSpeakerSetting.addPreference(SpeedAlertVoiceCheckBox);
						}
					}
					presEtcetera.addPreference(psSpeakerSetting);

					//--- 기타 설정 --- 스피커 볼륨 조절
					VolumeSeekBar = new SeekBarPreference(this, 0, 100, 0, quieter_str,
							louder_str);								
					VolumeSeekBar.setKey("VOLUME");
					VolumeSeekBar.setTitle(getString(R.string.ETCETERA_SETTING_VOLUME));
					VolumeSeekBar.setSummary(getString(R.string.ETCETERA_SETTING_VOLUME));
					VolumeSeekBar.setDialogTitle(getString(R.string.ETCETERA_SETTING_VOLUME));
					VolumeSeekBar.setPersistent(true);
					presEtcetera.addPreference(VolumeSeekBar);

					if (ENABLE_USER_INFO_FEATURE) {
						//--- 사용자 정보 설정
						mUserInfoDialog = new UserInfoDialog(this, "");
						mUserInfoDialog.setKey("USER_INFO_TEXT");
						title = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
						mUserInfoDialog.setTitle(title);
						mUserInfoDialog.setSummary(title);
						mUserInfoDialog.setDialogTitle(title);
						mUserInfoDialog.setPersistent(true);
						mUserInfoDialog.setEnableSmallLetter(true);
						presEtcetera.addPreference(mUserInfoDialog);
					}
				}
				root.addPreference(presEtcetera);

				//--- 블랙뷰 WIFI 설정 --- 
				PreferenceScreen presAuth=preferenceManager.createPreferenceScreen(this);
				presAuth.setLayoutResource(R.layout.custom_preference_screen_main);
				presAuth.setTitle(getString(R.string.AUTH_SETTING));
				presAuth.setSummary(getString(R.string.AUTH_SETTING_DESCRIPTION));
				presAuth.setIcon(R.drawable.img_setting_wifiud);
				{
					OnStartCheckBox = new BBCheckBoxPreference(this);
					OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
					OnStartCheckBox.setKey("onstart");
					title = getString(R.string.WIFI_SETTING_CONF_ONSTART);
					OnStartCheckBox.setTitle(title);
					title = getString(R.string.WIFI_SETTING_CONF_ONSTART_SUMMARY);
					OnStartCheckBox.setSummary(title);
					presAuth.addPreference(OnStartCheckBox);

					OnWifiSleepModeCheckBox = new BBCheckBoxPreference(this);
					OnWifiSleepModeCheckBox.setLayoutResource(R.layout.custom_preference);
					OnWifiSleepModeCheckBox.setKey("WifiSleepMode");
					title = getString(R.string.WIFI_SETTING_CONF_SLEEPMODE);
					OnWifiSleepModeCheckBox.setTitle(title);
					title = getString(R.string.WIFI_SETTING_CONF_SLEEPMODE_SUMMARY);
					OnWifiSleepModeCheckBox.setSummary(title);
					presAuth.addPreference(OnWifiSleepModeCheckBox);

					//--- 블랙뷰 WIFI 설정 --- AP 설정
					mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
					// The camera AP dialog gets 5 and 32 for the SSID and 8 and 32 for the
					// password. The cloud dialog below gets 0 and 32 for both.
					mAPAuthConfiguration.setAuthMode(1);
					mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
					mAPAuthConfiguration.setWifiSSIDLimit(5, 32);
					mAPAuthConfiguration.setWifiPasswordLimit(8, 32);
					mAPAuthConfiguration.setWifiSSIDMultiLanguage(true);
					String apaTitle = getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
					mAPAuthConfiguration.setTitle(apaTitle);
					mAPAuthConfiguration.setDialogTitle(apaTitle, true);;
					mAPAuthConfiguration.setSummary(getString(R.string.AP_AUTH_SETTING_DESC_LOGIN));
					presAuth.addPreference(mAPAuthConfiguration);
				}
				root.addPreference(presAuth);

				//**-----------------------------
				//** 블랙뷰 클라우드 설정
				//**-----------------------------
				PreferenceScreen presCloud=preferenceManager.createPreferenceScreen(this);
				presCloud.setLayoutResource(R.layout.custom_preference_screen_main);
				presCloud.setTitle(getString(R.string.CLOUD_SETTING));
				presCloud.setSummary(getString(R.string.CLOUD_SETTING_DESCRIPTION));
				presCloud.setIcon(R.drawable.img_setting_cloud);
				{
					//--- 블랙뷰 클라우드 설정 --- 클라우드 서비스 사용 여부 
					OnCloudServiceCheckBox = new BBCheckBoxPreference(this);
					OnCloudServiceCheckBox.setKey("CloudService");
					title = getString(R.string.CLOUD_SETTING_CONF_USE_SERVICE);
					OnCloudServiceCheckBox.setTitle(title);
					presCloud.addPreference(OnCloudServiceCheckBox);
				}

				//--- 블랙뷰 클라우드 설정 --- 클라우드 AP 설정 설정
				{
					// Built on every mode 6 build, but attached only when mWifiIpStr is non-null.
					// The field is assigned either way, so a non-null mCloudAPAuthConfiguration
					// does not mean the item is on screen.
					mCloudAPAuthConfiguration = new CloudAPAuthConfigurationPreference(this, null, mCommuManager);
					mCloudAPAuthConfiguration.setAuthMode(2);
					title = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_TITLE_LOGIN);
					mCloudAPAuthConfiguration.setTitle(title);
					mCloudAPAuthConfiguration.setDialogTitle(title, true);;
					mCloudAPAuthConfiguration.setSummary(getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_DESC_LOGIN));

					// This receives the static MODEL_NAME, not the model name held in
					// mFWModelName.
					mCloudAPAuthConfiguration.setModelName(MODEL_NAME);
					mCloudAPAuthConfiguration.setCloudSSIDLimit(0, 32);
					mCloudAPAuthConfiguration.setCloudPasswordLimit(0, 32);
					mCloudAPAuthConfiguration.setCloudSSIDMultiLanguage(true);
					if (mWifiIpStr != null) {
						presCloud.addPreference(mCloudAPAuthConfiguration);	
					}					
				}

				{
					// This alarm screen is always attached to presCloud, whether or not the cloud
					// AP preference above is.
					PreferenceScreen psCloudAlarmSetting=preferenceManager.createPreferenceScreen(this);
					psCloudAlarmSetting.setTitle(getString(R.string.CLOUD_SETTING_ALARM));
					psCloudAlarmSetting.setSummary(getString(R.string.CLOUD_SETTING_ALARM_INFO));

					//--- 블랙뷰 클라우드 설정 --- Manual 녹화 시작 알림
					AlarmManualCheckBox = new BBCheckBoxPreference(this);
					AlarmManualCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmManualCheckBox.setKey("AlarmManual");
					title = getString(R.string.CLOUD_SETTING_ALARM_MANUAL);
					AlarmManualCheckBox.setTitle(title);
					psCloudAlarmSetting.addPreference(AlarmManualCheckBox);

					//--- 블랙뷰 클라우드 설정 --- 주차모드 녹화 시작 알림
					AlarmParkingCheckBox = new BBCheckBoxPreference(this);
					AlarmParkingCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmParkingCheckBox.setKey("AlarmParking");
					title = getString(R.string.SENSITIVITY_SETTING_MOD);
					AlarmParkingCheckBox.setTitle(title);
					psCloudAlarmSetting.addPreference(AlarmParkingCheckBox);					
					//--- 블랙뷰 클라우드 설정 --- 주차모드 이벤트 녹화 알림
					AlarmParkEventCheckBox = new BBCheckBoxPreference(this);
					AlarmParkEventCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmParkEventCheckBox.setKey("AlarmParkEvent");
					title = getString(R.string.CLOUD_SETTING_ALARM_PARKEVENT);
					AlarmParkEventCheckBox.setTitle(title);
					psCloudAlarmSetting.addPreference(AlarmParkEventCheckBox);	
					//--- 블랙뷰 클라우드 설정 --- 이벤트 녹화 알림
					AlarmEventCheckBox = new BBCheckBoxPreference(this);
					AlarmEventCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmEventCheckBox.setKey("AlarmEvent");
					title = getString(R.string.CLOUD_SETTING_ALARM_EVENT);
					AlarmEventCheckBox.setTitle(title);
					psCloudAlarmSetting.addPreference(AlarmEventCheckBox);

					//--- 블랙뷰 클라우드 설정 --- 속도 경고
					AlarmSpeedCheckBox = new BBCheckBoxPreference(this);
					AlarmSpeedCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmSpeedCheckBox.setKey("AlarmSpeed");
					title = getString(R.string.CLOUD_SETTING_ALARM_SPEED);
					AlarmSpeedCheckBox.setTitle(title);
					psCloudAlarmSetting.addPreference(AlarmSpeedCheckBox);	

					//--- 블랙뷰 클라우드 설정 --- 파킹 IN/OUT 설정
					AlarmParkInOutCheckBox = new BBCheckBoxPreference(this);
					AlarmParkInOutCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmParkInOutCheckBox.setKey("AlarmParkInOut");
					title = getString(R.string.CLOUD_SETTING_ALARM_PARK_IN_OUT);
					AlarmParkInOutCheckBox.setTitle(title);
					psCloudAlarmSetting.addPreference(AlarmParkInOutCheckBox);					
					presCloud.addPreference(psCloudAlarmSetting);
				}

				if (ENABLE_LANGUAGE) {
					//--- 언어 변경 설정

					LanguageList = new CustomListPreference(this, true, true);
					title = getString(R.string.language_change);
					LanguageList.setTitle(title);
					title = getString(R.string.wifi_auto_sync_summary);
					LanguageList.setSummary(title);
					// When ENABLE_LANGUAGE is true, iniVersion must be non-null and the returned
					// region must be non-null, because equalsIgnoreCase is called on the result.
					String region = iniVersion.getStringProperty("firmware", "region");
					if (region.equalsIgnoreCase("0")) {
						entries = getResources().getStringArray(R.array.language_list);
						entryValues = getResources().getStringArray(R.array.language_index);

					} else if (region.equalsIgnoreCase("1")) {
						entries = getResources().getStringArray(R.array.language_se_asia_list);
						entryValues = getResources().getStringArray(R.array.language_se_asia_index);

					}
					// Both arrays are always replaced as a pair, so the entry at each position
					// keeps matching its value.
					LanguageList.setEntries(entries);
					LanguageList.setEntryValues(entryValues);
					title = getString(R.string.language_change);
					LanguageList.setDialogTitle(title);
					root.addPreference(LanguageList);
				}
			}
		}

		return root;
	}
}
