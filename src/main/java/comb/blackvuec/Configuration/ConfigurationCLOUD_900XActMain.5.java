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
import comb.gui.preference.CodecTypeSelectPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.CustomPreference;
import comb.gui.preference.LowVoltageCutOffPreference;
import comb.gui.preference.LowVoltageCutOffTimerPreference;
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
 * Preference activity for the firmware settings of one camera family. It receives clicks, dialog
 * buttons, shared-preference changes and external communication data changes through the
 * interfaces it implements. The screens are built in code, not from XML.
 */
public class ConfigurationCLOUD_900XActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine{
	/**
	 * Used as the default model name for this configuration. The video summary below checks
	 * mFWModelName, not this field.
	 */
	public static String MODEL_NAME			= "900X2";

	/**
	 * These public static switches are read while the tree is built. Changing one affects only
	 * trees built after the change, and the change applies to every instance of this class.
	 */
	public static boolean ENABLE_SPEED_ALERT_FEATURE = true;
	public static boolean ENABLE_USER_INFO_FEATURE	= true;
	public static boolean ENABLE_LANGUAGE = false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
	public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
	/**
	 * Code compares against 0, 1 and 2. A value outside these adds the rear rows that only test
	 * for nonzero (brightness, LEDs, parking, motion region flag) but no rear rotation row.
	 */
	public static int ENABLE_REAR_CAMERA_FEATURE = 0;//0 : NO, 1 : on/off, 2 : always recording
	public static boolean ENABLE_PSENSOR_FEATURE = true;
	public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;
	public static boolean ENABLE_PARKING_VOICE_EVENT = true;

	private CheckBoxPreference LEDBluetoothCheckBox;
	private CheckBoxPreference LEDLTECheckBox;
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
	private CheckBoxPreference LEDRearCheckBox;
	private CheckBoxPreference LEDWifiCheckBox;

	/**
	 * These label strings are passed to the seek bars at build time. They must be assigned before
	 * createFWPreferenceHierarchy runs, or the bars get null labels.
	 */
	private String insensitive_str	= null;
	private String sensitive_str	= null;
	private String bright_str	= null;
	private String normal_str	= null;
	private String quieter_str	= null;
	private String louder_str	= null;
	private CheckBoxPreference mManualTimeSettingEnableCheckBox				= null;
	private CustomPreference mDateSettingPreferene							= null;
	private CustomPreference mTimeSettingPreferene							= null;
	private CheckBoxPreference mGMTSettingEnableCheckBox					= null;
	private CustomListPreference TimeZoneOffsetList						    = null;
	private CheckBoxPreference DaylightCheckBox								= null;

	private CustomListPreference ImageSettingList                           = null;
	private CodecTypeSelectPreference CodecTypeSelectDialog                 = null;
	private CustomListPreference VideoQualityList							= null;
    private CustomListPreference EnhancedNightVisionList                    = null;
	private SeekBarPreference BrightnessSeekBar								= null;
	private SeekBarPreference BrightnessSeekBar_Rear						= null;

	private CheckBoxPreference NormalRecordCheckBox							= null;
	private CheckBoxPreference AutoParkingCheckBox							= null;
	private CustomListPreference ParkingModeRecordingList					= null;
	private RearCameraParkingModePreference RearCameraParkingModeSelectDialog	= null;
	private CheckBoxPreference VoiceRecordCheckBox							= null;
	private CheckBoxPreference DateDisplayCheckBox							= null;
	private CustomListPreference SpeedUnitList								= null;

	private CustomListPreference NormalRecordTimeList						= null;
	private CheckBoxPreference LockEventFilesCheckBox						= null;
	private CheckBoxPreference OverwriteLockedEventFilesCheckBox			= null;
	private CheckBoxPreference FrontCameraRotateRecordCheckBox				= null;
	private CheckBoxPreference RearCameraRotateRecordCheckBox				= null;
	private CustomListPreference RearCameraRotateRecordList					= null;
	private BBCheckBoxPreference GPSRecordingCheckBox                       = null;

	private SeekBarPreference NormalGSensorTopBottomSeekBar					= null;
	private SeekBarPreference NormalGSensorLeftRightSeekBar					= null;
	private SeekBarPreference NormalGSensorFrontBackSeekBar					= null;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar				= null;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar				= null;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar				= null;
	private SeekBarPreference MotionDetectionSeekBar						= null;
	private MotionDetectionRegionPreference MotionRegionPreference			= null;

	private CheckBoxPreference LEDRecordStateCheckBox						= null;
	private CustomListPreference PSensorSettingList					= null;

	private CheckBoxPreference StartGuideCheckBox							= null;
	private CheckBoxPreference NormalRecordStartCheckBox					= null;
	private CheckBoxPreference EventRecordStartCheckBox						= null;
	private CheckBoxPreference RecordModeChangeCheckBox						= null;
	private CheckBoxPreference SettingsChangedCheckBox						= null;
	private CheckBoxPreference FinishGuideCheckBox							= null;
	private CheckBoxPreference SpeedAlertVoiceCheckBox						= null;
	private CheckBoxPreference HarshBrakingAlertCheckBox					= null;
	private CheckBoxPreference AccelerationAlertAlertCheckBox				= null;
	private CheckBoxPreference SharpTurnAlertCheckBox						= null;
	private CheckBoxPreference ParkingEventVoiceCheckBox					= null;
	private CheckBoxPreference CloudVoiceCheckBox							= null;
	private SeekBarPreference VolumeSeekBar									= null;

	private CommuManager          mCommuManager                             = null;
	private String mWifiIpStr                                               = null;
	private int mWifiPortVal                                                = 0;
	private int mConfMode;
	private String mFWVersionName                                           = null;
	private String mFWConfVersionName                                       = null;

	private String mFWModelName                                             = null;
	/**
	 * Compared by identity against enum constants. It must be set before the build for the
	 * model-specific ordering and titles to apply.
	 */
	private EnDeviceModelType mDeviceModelType;

	@SuppressWarnings("deprecation")
	public PreferenceScreen createFWPreferenceHierarchy(){
		PreferenceManager preferenceManager = getPreferenceManager();
		PreferenceScreen mPreferenceScreen = preferenceManager.createPreferenceScreen(this);
		// The return value is ignored, so this call changes nothing in the tree built below.
		PTA_Application.getApplicationFullModelName(MODEL_NAME);
		mPreferenceScreen.setTitle(getString(R.string.firmware));

		if( mConfMode == 6 ){
			String title;
			String summary;
			String dialogTitle;
			if( ENABLE_SECOND_RENEWAL_FUNCTION ) {
				// The last-updated row appears only when the timestamp is non-null and non-empty.
				// It is disabled, so it reads as plain text and cannot be clicked.
				if( mFWLastUpdatedTime != null && !mFWLastUpdatedTime.isEmpty()) {
					PreferenceScreen preferenceScreen = preferenceManager.createPreferenceScreen(this);
					preferenceScreen.setLayoutResource(R.layout.custom_preference_text);
					preferenceScreen.setTitle(getString(R.string.last_updated)+ " " + mFWLastUpdatedTime);
					preferenceScreen.setEnabled(false);
					mPreferenceScreen.addPreference(preferenceScreen);
				}
			}
			PreferenceScreen mBasicSettingPreferenceScreen = preferenceManager.createPreferenceScreen(this);
			mBasicSettingPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
			mBasicSettingPreferenceScreen.setTitle(getString(R.string.basic));
			mBasicSettingPreferenceScreen.setSummary(getString(R.string.time_video_recording));
			mBasicSettingPreferenceScreen.setIcon(R.drawable.img_setting_basic);
			{
				PreferenceScreen mTimeSetPreferenceScreen = preferenceManager.createPreferenceScreen(this);
				mTimeSetPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
				mTimeSetPreferenceScreen.setTitle(getString(R.string.time));
				mTimeSetPreferenceScreen.setSummary(getString(R.string.date_time_time_zone));
				// For android.preference, the sub-screen opens in onClick() before this listener
				// is called. So the warning dialog appears on top of the opened time screen, and
				// returning true does not stop the navigation.
				mTimeSetPreferenceScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// The format warning is a notice only. The GPS fallback check below runs
						// whether or not the dialog is shown.
						if( ENABLE_FORMAT_MESSAGE_SHOW ) {
							String mCustomString = getString(R.string.sdcard_reset_warning);
							CustomDialog mCustomDialog = new CustomDialog(ConfigurationCLOUD_900XActMain.this, 0, "", mCustomString, true, false);
							mCustomDialog.show();
						}
						// manual time is checked but neither date nor time was set: fall back to GPS time sync
						if( mManualTimeSettingEnableCheckBox.isChecked()){
							// Only an exact "1" for Tab1/GpsSync allows the fallback, because
							// compareTo must return 0. Values such as "01" or " 1" leave manual
							// mode checked. The switch also needs both mIsSetDate and mIsSetTime
							// to be false; if either one is set, nothing changes.
							String mGpsSyncData = iniConfig.getStringProperty("Tab1", "GpsSync");
							if ( mGpsSyncData.compareTo("1")== 0) {
								if (!mIsSetDate && !mIsSetTime) {
									mManualTimeSettingEnableCheckBox.setChecked(false);
									mGMTSettingEnableCheckBox.setChecked(true);
									manualTimeSettingEnable(false);
									gmtTimeSettingEnable(true);
								}
							}
						}
						return true;
					}
				});


				mManualTimeSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
				mManualTimeSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
				mManualTimeSettingEnableCheckBox.setKey("ManualTimeSetting");
				title = getString(R.string.manual_time);
				mManualTimeSettingEnableCheckBox.setTitle(title);
				mManualTimeSettingEnableCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						subTimeSettingUIUpdate(true,false);
						return true;
					}
				});
				mTimeSetPreferenceScreen.addPreference(mManualTimeSettingEnableCheckBox);
				mDateSettingPreferene = new CustomPreference(this,true);
				title = getString(R.string.set_date);
				mDateSettingPreferene.setTitle(title);
				mDateSettingPreferene.setSummary("yyyy-MM-dd");
				mDateSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
				mDateSettingPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						Calendar mNowTime_Cal;
						mNowTime_Cal = Calendar.getInstance();

						int year_val = mNowTime_Cal.get(Calendar.YEAR);
						int month_val = mNowTime_Cal.get(Calendar.MONTH);
						int day_val = mNowTime_Cal.get(Calendar.DAY_OF_MONTH);

						long maxVal;
						long minVal;
						// Non-lenient parsing rejects out-of-range fields instead of rolling them
						// over. The strings are read in the device's default time zone, so both
						// bounds fall at local midnight.
						SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
						sdf.setLenient(false);

						try{
							maxVal = sdf.parse("31.12.2100, 00:00").getTime();
							minVal = sdf.parse("01.01.2017, 00:00").getTime();
						} catch (ParseException e) {
							// These fixed epoch-millisecond bounds are used only if parsing
							// throws. Unlike the parsed values, they do not shift with the device
							// time zone. If either date range changes, update this pair along with
							// the strings.
							maxVal = Long.valueOf("4133862000000");
							minVal = Long.valueOf("1483196400000");
						}

						// Calendar.MONTH is zero-based and DatePickerDialog takes that same
						// zero-based month, so month_val passes through unadjusted. The picker
						// opens on today's date. The min and max bounds are applied after
						// construction.
						DatePickerDialog dialog = new DatePickerDialog(ConfigurationCLOUD_900XActMain.this, PTA_Application.getDateTimePickerTheme(), dateSetlistener, year_val, month_val, day_val );
						dialog.setTitle(getString(R.string.set_date));
						// The bounds run from the start of 2017 to the last day of 2100. Any date
						// outside that range cannot be picked.
						dialog.getDatePicker().setMinDate(minVal);
						dialog.getDatePicker().setMaxDate(maxVal);
						dialog.show();

						return true;
					}
				});
				// The date and time rows start disabled, so no picker can open until something
				// enables them. Their summaries show the expected pattern until a value is chosen.
				mDateSettingPreferene.setEnabled(false);
				mTimeSetPreferenceScreen.addPreference(mDateSettingPreferene);
				mTimeSettingPreferene = new CustomPreference(this,true);
				title = getString(R.string.set_time);
				mTimeSettingPreferene.setTitle(title);
				mTimeSettingPreferene.setSummary("HH:mm");
				mTimeSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
				mTimeSettingPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						Calendar mNowTime_Cal;
						mNowTime_Cal = Calendar.getInstance();

						int hourOfDay = mNowTime_Cal.get(Calendar.HOUR_OF_DAY);
						int minute = mNowTime_Cal.get(Calendar.MINUTE);

						// Passing true opens the picker in 24-hour view, matching the "HH:mm"
						// summary. It opens on the current local hour and minute.
						TimePickerDialog dialog = new TimePickerDialog(ConfigurationCLOUD_900XActMain.this, PTA_Application.getDateTimePickerTheme(), timeSetlistener, hourOfDay, minute, true);
						dialog.setTitle(getString(R.string.set_time));
						dialog.show();
						return true;
					}
				});
				mTimeSettingPreferene.setEnabled(false);
				mTimeSetPreferenceScreen.addPreference(mTimeSettingPreferene);
				mGMTSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
				mGMTSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
				mGMTSettingEnableCheckBox.setKey("Daylight");
				title = getString(R.string.sync_with_gps_time);
				mGMTSettingEnableCheckBox.setTitle(title);
				mGMTSettingEnableCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
					@Override
					public boolean onPreferenceClick(Preference preference) {
						subTimeSettingUIUpdate(false, true);
						return true;
					}
				});
				mTimeSetPreferenceScreen.addPreference(mGMTSettingEnableCheckBox);
				TimeZoneOffsetList = new CustomListPreference(this);
				TimeZoneOffsetList.setLayoutResource(R.layout.custom_preference_sub);
				TimeZoneOffsetList.setKey("TimeZoneOffset");
				title = "GMT(" + getString(R.string.BASIC_SETTING_TITLE_TIMEZONE) + ")";
				TimeZoneOffsetList.setTitle(title);
				summary = getString(R.string.gmt);
				TimeZoneOffsetList.setSummary(summary);
				// Labels and values pair up by index. Both arrays must have the same length, and
				// their order must line up with what the device expects for each offset.
				final String entries[] = getResources().getStringArray(R.array.time_zone_offset_list_750S);
				TimeZoneOffsetList.setEntries(entries);
				final String values[]= getResources().getStringArray(R.array.time_zone_offset_index_750S);
				TimeZoneOffsetList.setEntryValues(values);
				dialogTitle = "GMT(" + getString(R.string.BASIC_SETTING_TITLE_TIMEZONE) + ")";
				TimeZoneOffsetList.setDialogTitle(dialogTitle);
				mTimeSetPreferenceScreen.addPreference(TimeZoneOffsetList);
				DaylightCheckBox = new BBCheckBoxPreference(this);
				DaylightCheckBox.setLayoutResource(R.layout.custom_preference_sub);
				DaylightCheckBox.setKey("Daylight");
				title = getString(R.string.dst_set);
				DaylightCheckBox.setTitle(title);
				mTimeSetPreferenceScreen.addPreference(DaylightCheckBox);

				mBasicSettingPreferenceScreen.addPreference(mTimeSetPreferenceScreen);
			}
			{
				PreferenceScreen mVideoSettingPreferenceScreen = preferenceManager.createPreferenceScreen(this);
				mVideoSettingPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
				mVideoSettingPreferenceScreen.setTitle(getString(R.string.video));
				// The short summary is used only when both night vision and brightness are
				// switched off. If either one is on, the summary also mentions those rows.
				summary = ( !ENABLE_NIGHT_VISION && !ENABLE_BRIGHTNESS ) ? getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE)
						: getString(R.string.imagequality_nightvision_brightness);
				mVideoSettingPreferenceScreen.setSummary(summary);
				ImageSettingList = new CustomListPreference(this);
				ImageSettingList.setLayoutResource(R.layout.custom_preference);
				ImageSettingList.setKey("ImageSetting");
				title = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
				ImageSettingList.setTitle(title);
				String imagequnail_summary;
				// mFWModelName must be assigned before this method runs, since equals is called on
				// it directly. Only the four model names tested here get the dual-stream "4K
				// UHD@30 + FHD@30" summary. Every other name gets the single-stream front text.
				// The row is disabled just below, so it only displays this text and never opens a
				// chooser.
				if( !mFWModelName.equals("900X2") && !mFWModelName.equals("DR900X Plus")
						&& !mFWModelName.equals("BlackVue 9") && !mFWModelName.equals("BlackVue 9 LTE") ) {
					imagequnail_summary = "4K UHD (3840x2160) @30fps";
				}
				else {
					imagequnail_summary = "4K UHD@30 + FHD@30";
				}

				ImageSettingList.setSummary(imagequnail_summary);
				ImageSettingList.setEnabled(false);
				mVideoSettingPreferenceScreen.addPreference(ImageSettingList);
				if(ENABLE_SELECT_CODEC) {
					CodecTypeSelectDialog = new CodecTypeSelectPreference(this, 0);
					CodecTypeSelectDialog.setLayoutResource(R.layout.custom_preference);
					CodecTypeSelectDialog.setKey("CODEC_TYPE");
					title = getString(R.string.video_codec);
					CodecTypeSelectDialog.setTitle(title);
					summary = getString(R.string.video_codec);
					CodecTypeSelectDialog.setSummary(summary);
					String dialogtitle = getString(R.string.video_codec);
					CodecTypeSelectDialog.setDialogTitle(dialogtitle);
					CodecTypeSelectDialog.setPersistent(true);
					if( ENABLE_FORMAT_MESSAGE_SHOW ) {
						CodecTypeSelectDialog.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
							@Override
							public boolean onPreferenceClick(Preference preference) {
								String mCustomString = getString(R.string.sdcard_reset_warning);
								CustomDialog mCustomDialog = new CustomDialog(ConfigurationCLOUD_900XActMain.this, 0, "", mCustomString, true, false);
								mCustomDialog.show();
								return true;
							}
						});
					}
					mVideoSettingPreferenceScreen.addPreference(CodecTypeSelectDialog);
				}
				if( ENABLE_VIDEO_QUALITY_CHANGE_FEATURE ) {
					VideoQualityList = new CustomListPreference(this);
					VideoQualityList.setLayoutResource(R.layout.custom_preference);
					VideoQualityList.setKey("VideoQuality");
					title = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
					VideoQualityList.setTitle(title);
					summary = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
					VideoQualityList.setSummary(summary);

					// Only the first label gets the "(extreme)" suffix. The value array is not
					// touched, so the suffix never reaches the stored value.
					final String VideoQualitfyEntries[] = getResources().getStringArray(R.array.videoprofilequality_750_lte_list);
					final String VideoQualitfyValues[] = getResources().getStringArray(R.array.videoprofilequality_750_lte_index);
					String extremeStr = getString(R.string.extreme);
					VideoQualitfyEntries[0] += " (" + extremeStr + ")";
					VideoQualityList.setEntries(VideoQualitfyEntries);// ## text
					VideoQualityList.setEntryValues(VideoQualitfyValues);// ## value

					String VideoQualitfyDialogTitle = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);

					VideoQualityList.setDialogTitle(VideoQualitfyDialogTitle);
					if( ENABLE_FORMAT_MESSAGE_SHOW ) {
						VideoQualityList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
							@Override
							public boolean onPreferenceClick(Preference preference) {
								String mCustomString = getString(R.string.sdcard_reset_warning);
								CustomDialog mCustomDialog = new CustomDialog(ConfigurationCLOUD_900XActMain.this, 0, "", mCustomString, true, false);
								mCustomDialog.show();
								return true;
							}
						});
					}
					mVideoSettingPreferenceScreen.addPreference(VideoQualityList);
				}
				if( ENABLE_NIGHT_VISION ) {
					EnhancedNightVisionList = new CustomListPreference(this);
					EnhancedNightVisionList.setLayoutResource(R.layout.custom_preference);
					EnhancedNightVisionList.setKey("EnhancedNightVision");
					title = getString(R.string.hdr_vision);
					EnhancedNightVisionList.setTitle(title);
					summary = getString(R.string.hdr_vision);
					EnhancedNightVisionList.setSummary(summary);
					final String ENightVisionEntries[] = getResources().getStringArray(R.array.enhanced_night_vision_list);
					// The first two labels are overwritten with localized "On (always)" and "On
					// (parking mode only)" text. The resource array must hold at least two
					// entries, or this throws ArrayIndexOutOfBoundsException.
					ENightVisionEntries[0] = getString(R.string.on) + "(" + getString(R.string.always) + ")";
					ENightVisionEntries[1] = getString(R.string.on) + "(" + getString(R.string.parking_mode_only) + ")";
					final String ENightVisionValues[] = getResources().getStringArray(R.array.enhanced_night_vision_index);

					EnhancedNightVisionList.setEntries(ENightVisionEntries);// ## text
					EnhancedNightVisionList.setEntryValues(ENightVisionValues);// ## value
					String ENightVisionDialogTitle = getString(R.string.hdr_vision);
					EnhancedNightVisionList.setDialogTitle(ENightVisionDialogTitle);
					mVideoSettingPreferenceScreen.addPreference(EnhancedNightVisionList);
				}
				if( ENABLE_BRIGHTNESS ) {
					BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
					BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
					BrightnessSeekBar.setKey("FrontBrightness");
					// With no rear camera there is only one brightness bar, so it takes the plain
					// title. With a rear camera it is labelled as the front bar so it can be told
					// apart from the rear one added below.
					if(ENABLE_REAR_CAMERA_FEATURE != 0) {
						title = getString(R.string.brightness_front);
					} else {
						title = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
					}
					BrightnessSeekBar.setTitle(title);
					summary = title;
					BrightnessSeekBar.setSummary(summary);
					dialogTitle = title;
					BrightnessSeekBar.setDialogTitle(dialogTitle);
					BrightnessSeekBar.setPersistent(true);
					mVideoSettingPreferenceScreen.addPreference(BrightnessSeekBar);

					if(ENABLE_REAR_CAMERA_FEATURE != 0) {
						BrightnessSeekBar_Rear = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
						BrightnessSeekBar_Rear.setLayoutResource(R.layout.custom_preference);
						BrightnessSeekBar_Rear.setKey("RearBrightness");
						title = getString(R.string.brightness_rear);
						BrightnessSeekBar_Rear.setTitle(title);
						summary = title;
						BrightnessSeekBar_Rear.setSummary(summary);
						dialogTitle = title;
						BrightnessSeekBar_Rear.setDialogTitle(dialogTitle);
						BrightnessSeekBar_Rear.setPersistent(true);
						mVideoSettingPreferenceScreen.addPreference(BrightnessSeekBar_Rear);
					}
				}
				mBasicSettingPreferenceScreen.addPreference(mVideoSettingPreferenceScreen);
			}
			{
				PreferenceScreen mRecordingSettingPreferenceScreen = preferenceManager.createPreferenceScreen(this);
				mRecordingSettingPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
				mRecordingSettingPreferenceScreen.setTitle(getString(R.string.recording));
				mRecordingSettingPreferenceScreen.setSummary(getString(R.string.adjust_options));
				NormalRecordCheckBox = new BBCheckBoxPreference(this);
				NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
				NormalRecordCheckBox.setKey("NormalRecord");
				title = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
				NormalRecordCheckBox.setTitle(title);
				mRecordingSettingPreferenceScreen.addPreference(NormalRecordCheckBox);
				// Only one of these two widgets exists per build, and both use the key
				// "AutoParking". The field for the unbuilt one stays null, so code reading parking
				// state must go through whichever field the flag selects.
				if( ! ENABLE_PARKING_TIME_LAPSE ) {
					AutoParkingCheckBox = new BBCheckBoxPreference(this);
					AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
					AutoParkingCheckBox.setKey("AutoParking");
					title = getString(R.string.auto_parking_mode);
					AutoParkingCheckBox.setTitle(title);
					mRecordingSettingPreferenceScreen.addPreference(AutoParkingCheckBox);
				} else {
					ParkingModeRecordingList = new CustomListPreference(this);
					ParkingModeRecordingList.setLayoutResource(R.layout.custom_preference);
					ParkingModeRecordingList.setKey("AutoParking");
					title = getString(R.string.parking_mode_recording);
					ParkingModeRecordingList.setTitle(title);
					summary = getString(R.string.default_str);
					ParkingModeRecordingList.setSummary(summary);
					final String ParkingModeEntries[] = getResources().getStringArray(R.array.parking_mode_recording);
					ParkingModeRecordingList.setEntries(ParkingModeEntries);// ## text
					final String ParkingModeValues[] = getResources().getStringArray(R.array.parking_mode_recording_value);
					ParkingModeRecordingList.setEntryValues(ParkingModeValues);// ## value
					dialogTitle = getString(R.string.parking_mode_recording);
					ParkingModeRecordingList.setDialogTitle(dialogTitle);
					mRecordingSettingPreferenceScreen.addPreference(ParkingModeRecordingList);
				}
				// The rear parking option needs both the rear-parking flag and a nonzero
				// rear-camera setting. Otherwise RearCameraParkingModeSelectDialog stays null.
				if(ENABLE_REAR_CAMERA_PARKING_MODE && (ENABLE_REAR_CAMERA_FEATURE != 0)) {
					RearCameraParkingModeSelectDialog = new RearCameraParkingModePreference(this, 0);
					RearCameraParkingModeSelectDialog.setLayoutResource(R.layout.custom_preference);
					RearCameraParkingModeSelectDialog.setKey("REAR_CAMERA_PARKING");
					title = getString(R.string.rear_camera_recording_parking_mode);
					RearCameraParkingModeSelectDialog.setTitle(title);
					summary = getString(R.string.rear_camera_recording_desc1);
					RearCameraParkingModeSelectDialog.setSummary(summary);
					dialogTitle = getString(R.string.rear_camera_recording_parking_mode);

					RearCameraParkingModeSelectDialog.setDialogTitle(dialogTitle);
					RearCameraParkingModeSelectDialog.setPersistent(true);
					mRecordingSettingPreferenceScreen.addPreference(RearCameraParkingModeSelectDialog);
				}
				{
					VoiceRecordCheckBox = new BBCheckBoxPreference(this);
					VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					VoiceRecordCheckBox.setKey("VoiceRecord");
					title = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
					VoiceRecordCheckBox.setTitle(title);

					if ( ENABLE_GPS_RECORDING_SETTING ) {
						View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// The dialog opens when the finger lifts. Returning false leaves
								// the touch unconsumed, so the checkbox still toggles normally on
								// the same tap.
								if (event.getAction() == MotionEvent.ACTION_UP) {
									showCustomDialog("", getString(R.string.gps_location_d1));
								}
								return false;
							}
						};
						GPSRecordingCheckBox = new BBCheckBoxPreference(this, 0, true, mOnTouchListener);
						GPSRecordingCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
						GPSRecordingCheckBox.setKey("GPSRecord");
						title = getString(R.string.gps_location_recording);
						GPSRecordingCheckBox.setTitle(title);
						summary = getString(R.string.gps_location_d1);
						GPSRecordingCheckBox.setSummary(summary);
					}

					// GPS rows exist only when ENABLE_GPS_RECORDING_SETTING is on; otherwise
					// GPSRecordingCheckBox stays null and must not be added. The model type tested
					// here puts the GPS row above voice recording. Every other model gets voice
					// first.
					if( mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE ) {
						if (ENABLE_GPS_RECORDING_SETTING) {
							mRecordingSettingPreferenceScreen.addPreference(GPSRecordingCheckBox);
						}
						mRecordingSettingPreferenceScreen.addPreference(VoiceRecordCheckBox);
					} else {
						mRecordingSettingPreferenceScreen.addPreference(VoiceRecordCheckBox);
						if (ENABLE_GPS_RECORDING_SETTING) {
							mRecordingSettingPreferenceScreen.addPreference(GPSRecordingCheckBox);
						}
					}
				}
				DateDisplayCheckBox = new BBCheckBoxPreference(this);
				DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
				DateDisplayCheckBox.setKey("DateDisplay");
				title = getString(R.string.date_time_display);
				DateDisplayCheckBox.setTitle(title);
				mRecordingSettingPreferenceScreen.addPreference(DateDisplayCheckBox);
				SpeedUnitList = new CustomListPreference(this);
				SpeedUnitList.setLayoutResource(R.layout.custom_preference);
				SpeedUnitList.setKey("SpeedUnit");
				title = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
				SpeedUnitList.setTitle(title);
				summary = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
				SpeedUnitList.setSummary(summary);
				final String speedUnitEntries[] = getResources().getStringArray(R.array.speedunit_list);
				SpeedUnitList.setEntries(speedUnitEntries);// ## text
				final String speedUnitValues[] = getResources().getStringArray(R.array.speedunit_index);
				SpeedUnitList.setEntryValues(speedUnitValues);// ## value
				String speedUnitDialogTitle = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
				SpeedUnitList.setDialogTitle(speedUnitDialogTitle);
				mRecordingSettingPreferenceScreen.addPreference(SpeedUnitList);
				NormalRecordTimeList = new CustomListPreference(this);
				NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
				NormalRecordTimeList.setKey("NormalRecordTime");
				title = getString(R.string.video_segment_length);
				NormalRecordTimeList.setTitle(title);
				summary = getString(R.string.min_1);
				NormalRecordTimeList.setSummary(summary);
				// Disabled, with a fixed one-minute summary. It has no entries, so it works only
				// as a display row.
				NormalRecordTimeList.setEnabled(false);
				mRecordingSettingPreferenceScreen.addPreference(NormalRecordTimeList);
				{
					View.OnTouchListener mOnTouchListener = new View.OnTouchListener(){
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Same pattern as the GPS row: the description dialog opens on
							// ACTION_UP, and returning false lets the normal checkbox toggle go
							// ahead.
							if(event.getAction() == MotionEvent.ACTION_UP){
								showCustomDialog("", getString(R.string.lock_event_files_desc1));
							}
							return false;
						}
					};
					LockEventFilesCheckBox = new BBCheckBoxPreference(this, 0, true, mOnTouchListener);
					LockEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
					LockEventFilesCheckBox.setKey("LockEventFile");
					title = getString(R.string.lock_event_files);
					LockEventFilesCheckBox.setTitle(title);
					summary = getString(R.string.lock_event_files_desc1);
					LockEventFilesCheckBox.setSummary(summary);
					mRecordingSettingPreferenceScreen.addPreference(LockEventFilesCheckBox);
				}
				OverwriteLockedEventFilesCheckBox = new BBCheckBoxPreference(this);
				OverwriteLockedEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_sub);
				OverwriteLockedEventFilesCheckBox.setKey("OverwriteLockedEventFile");
				title = getString(R.string.overwrite_new_event_files);
				OverwriteLockedEventFilesCheckBox.setTitle(title);
				mRecordingSettingPreferenceScreen.addPreference(OverwriteLockedEventFilesCheckBox);
				FrontCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
				FrontCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
				FrontCameraRotateRecordCheckBox.setKey("FrontRotate");
				title = getString(R.string.front_camera_rotation);
				FrontCameraRotateRecordCheckBox.setTitle(title);
				mRecordingSettingPreferenceScreen.addPreference(FrontCameraRotateRecordCheckBox);
				// A value of 1 creates a checkbox and 2 creates a list, both under the key
				// "RearRec". With 0, neither is created and both fields stay null. Any nonzero
				// value also adds the rear brightness bar, the rear LED row and the front/rear LED
				// titles.
				if( ENABLE_REAR_CAMERA_FEATURE == 1) {
					RearCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
					RearCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					RearCameraRotateRecordCheckBox.setKey("RearRec");
					title = getString(R.string.rear_camera_rotation);
					RearCameraRotateRecordCheckBox.setTitle(title);
					mRecordingSettingPreferenceScreen.addPreference(RearCameraRotateRecordCheckBox);
				} else if( ENABLE_REAR_CAMERA_FEATURE == 2 ) {
					RearCameraRotateRecordList = new CustomListPreference(this);
					RearCameraRotateRecordList.setLayoutResource(R.layout.custom_preference);
					RearCameraRotateRecordList.setKey("RearRec");
					title = getString(R.string.rear_camera_orientation);
					RearCameraRotateRecordList.setTitle(title);
					summary = getString(R.string.default_str);
					RearCameraRotateRecordList.setSummary(summary);
					final String parkingrecordingentries[] = getResources().getStringArray(R.array.rear_camera_orientation);// ## text
					RearCameraRotateRecordList.setEntries(parkingrecordingentries);
					final String parkingrecordingvalues[] = getResources().getStringArray(R.array.rear_camera_orientation_value);// ## value
					RearCameraRotateRecordList.setEntryValues(parkingrecordingvalues);
					final String speedparkingrecordingDialogTitle = getString(R.string.rear_camera_orientation);
					RearCameraRotateRecordList.setDialogTitle(speedparkingrecordingDialogTitle);
					mRecordingSettingPreferenceScreen.addPreference(RearCameraRotateRecordList);
				}
				mBasicSettingPreferenceScreen.addPreference(mRecordingSettingPreferenceScreen);
			}
			mPreferenceScreen.addPreference(mBasicSettingPreferenceScreen);
			{
				PreferenceScreen mSensScreen = preferenceManager.createPreferenceScreen(this);
				mSensScreen.setLayoutResource(R.layout.custom_preference_screen_main);
				mSensScreen.setTitle(getString(R.string.sensitivity));
				mSensScreen.setSummary(getString(R.string.gsensor_motion_detection));
				mSensScreen.setIcon(R.drawable.img_setting_sensitivity);
				{
					PreferenceScreen mNormalGSensorSettingScreen = preferenceManager.createPreferenceScreen(this);
					mNormalGSensorSettingScreen.setLayoutResource(R.layout.custom_preference_screen);
					mNormalGSensorSettingScreen.setTitle(getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));
					// All six G-sensor bars are built with the same arguments and differ only by
					// key (NORMALSENSOR1–3, PARKINGSENSOR1–3). The parking screen reuses the
					// normal-mode axis strings for its titles.
					NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					NormalGSensorTopBottomSeekBar.setLayoutResource(R.layout.custom_preference);
					NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
					title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					NormalGSensorTopBottomSeekBar.setTitle(title);
					summary = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					NormalGSensorTopBottomSeekBar.setSummary(summary);
					dialogTitle = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					NormalGSensorTopBottomSeekBar.setDialogTitle(dialogTitle);
					NormalGSensorTopBottomSeekBar.setPersistent(true);
					mNormalGSensorSettingScreen.addPreference(NormalGSensorTopBottomSeekBar);
					NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					NormalGSensorLeftRightSeekBar.setLayoutResource(R.layout.custom_preference);
					NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
					title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
					NormalGSensorLeftRightSeekBar.setTitle(title);
					summary = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
					NormalGSensorLeftRightSeekBar.setSummary(summary);
					dialogTitle = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
					NormalGSensorLeftRightSeekBar.setDialogTitle(dialogTitle);
					NormalGSensorLeftRightSeekBar.setPersistent(true);
					mNormalGSensorSettingScreen.addPreference(NormalGSensorLeftRightSeekBar);
					NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					NormalGSensorFrontBackSeekBar.setLayoutResource(R.layout.custom_preference);
					NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
					title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
					NormalGSensorFrontBackSeekBar.setTitle(title);
					summary = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
					NormalGSensorFrontBackSeekBar.setSummary(summary);
					dialogTitle = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
					NormalGSensorFrontBackSeekBar.setDialogTitle(dialogTitle);
					NormalGSensorFrontBackSeekBar.setPersistent(true);
					mNormalGSensorSettingScreen.addPreference(NormalGSensorFrontBackSeekBar);

					mSensScreen.addPreference(mNormalGSensorSettingScreen);
				}
				{
					PreferenceScreen mParkingGSensorSettingScreen = preferenceManager.createPreferenceScreen(this);
					mParkingGSensorSettingScreen.setLayoutResource(R.layout.custom_preference_screen);
					mParkingGSensorSettingScreen.setTitle(getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR));
					ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					ParkingGSensorTopBottomSeekBar.setLayoutResource(R.layout.custom_preference);
					ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
					title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					ParkingGSensorTopBottomSeekBar.setTitle(title);
					summary = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					ParkingGSensorTopBottomSeekBar.setSummary(summary);
					dialogTitle = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					ParkingGSensorTopBottomSeekBar.setDialogTitle(dialogTitle);
					ParkingGSensorTopBottomSeekBar.setPersistent(true);
					mParkingGSensorSettingScreen.addPreference(ParkingGSensorTopBottomSeekBar);
					ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					ParkingGSensorLeftRightSeekBar.setLayoutResource(R.layout.custom_preference);
					ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
					title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
					ParkingGSensorLeftRightSeekBar.setTitle(title);
					summary = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
					ParkingGSensorLeftRightSeekBar.setSummary(summary);
					dialogTitle = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
					ParkingGSensorLeftRightSeekBar.setDialogTitle(dialogTitle);
					ParkingGSensorLeftRightSeekBar.setPersistent(true);
					mParkingGSensorSettingScreen.addPreference(ParkingGSensorLeftRightSeekBar);
					ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					ParkingGSensorFrontBackSeekBar.setLayoutResource(R.layout.custom_preference);
					ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
					title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
					ParkingGSensorFrontBackSeekBar.setTitle(title);
					summary = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
					ParkingGSensorFrontBackSeekBar.setSummary(summary);
					dialogTitle = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
					ParkingGSensorFrontBackSeekBar.setDialogTitle(dialogTitle);
					ParkingGSensorFrontBackSeekBar.setPersistent(true);
					mParkingGSensorSettingScreen.addPreference(ParkingGSensorFrontBackSeekBar);

					mSensScreen.addPreference(mParkingGSensorSettingScreen);
				}
				{
					PreferenceScreen mMotionDetectionScreen = preferenceManager.createPreferenceScreen(this);
					mMotionDetectionScreen.setLayoutResource(R.layout.custom_preference_screen);
					mMotionDetectionScreen.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));

					MotionDetectionSeekBar = new SeekBarPreference(this, 0, 5, 2, insensitive_str, sensitive_str);
					MotionDetectionSeekBar.setLayoutResource(R.layout.custom_preference);
					MotionDetectionSeekBar.setKey("MOTIONSENSOR");
					title = getString(R.string.SENSITIVITY_SETTING_MOD);
					MotionDetectionSeekBar.setTitle(title);
					summary = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					MotionDetectionSeekBar.setSummary(summary);
					dialogTitle = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
					MotionDetectionSeekBar.setDialogTitle(dialogTitle);
					MotionDetectionSeekBar.setPersistent(true);
					mMotionDetectionScreen.addPreference(MotionDetectionSeekBar);

					if(ENABLE_MOTION_DETECTION_REGION) {
						{
							MotionRegionPreference = new MotionDetectionRegionPreference(this);
							MotionRegionPreference.setLayoutResource(R.layout.custom_preference);
							// The IP and port are copied in at build time. mWifiIpStr and
							// mWifiPortVal must therefore be set before this method runs, or the
							// region preference gets null and 0.
							MotionRegionPreference.setWifiIpStr(mWifiIpStr, mWifiPortVal);
							// True for any nonzero rear-camera setting, including the
							// always-recording mode 2.
							boolean isRearCam = (ENABLE_REAR_CAMERA_FEATURE != 0);
							MotionRegionPreference.setRearCameraFeature(isRearCam);
							title = getString(R.string.select_detection_region);
							MotionRegionPreference.setTitle(title);
							MotionRegionPreference.setDialogTitle(title, true);
							MotionRegionPreference.setSummary("");	// invisible
							mMotionDetectionScreen.addPreference(MotionRegionPreference);
						}
					}
					mSensScreen.addPreference(mMotionDetectionScreen);
				}

				mPreferenceScreen.addPreference(mSensScreen);
			}
			{
				PreferenceScreen mSystemPreferenceScreen = preferenceManager.createPreferenceScreen(this);
				mSystemPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
				mSystemPreferenceScreen.setTitle(getString(R.string.system));
				summary = (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9) ? getString(R.string.s_system_setting_subtitle_blackvue7_9) : getString(R.string.system_setting_subtitle_900s);
				mSystemPreferenceScreen.setSummary(summary);
				mSystemPreferenceScreen.setIcon(R.drawable.img_setting_others);
				{
					PreferenceScreen mLedSettingPreferenceScreen = preferenceManager.createPreferenceScreen(this);
					mLedSettingPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
					mLedSettingPreferenceScreen.setTitle(getString(R.string.led));
					mLedSettingPreferenceScreen.setSummary(getString(R.string.led));

					{
						// Only the record-status LED row has a key. Android does not persist a
						// preference that has no key, so the other LED checkboxes keep their state
						// only in their fields. Those fields must be read and set directly.
						LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
						LEDRecordStateCheckBox.setKey("RECLED");
						title = getString(R.string.led_rec_status);
						LEDRecordStateCheckBox.setTitle(title);
						mLedSettingPreferenceScreen.addPreference(LEDRecordStateCheckBox);
					}
					{
						LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
						title = ( ENABLE_REAR_CAMERA_FEATURE != 0 ) ? getString(R.string.led_front_normal) : getString(R.string.led_security_noraml);
						LEDNormalModeColorCheckBox.setTitle(title);
						mLedSettingPreferenceScreen.addPreference(LEDNormalModeColorCheckBox);
					}
					{
						LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
						title = ( ENABLE_REAR_CAMERA_FEATURE != 0 ) ? getString(R.string.led_front_park) : getString(R.string.led_security_park);
						LEDParkingModeColorCheckBox.setTitle(title);
						mLedSettingPreferenceScreen.addPreference(LEDParkingModeColorCheckBox);
					}
					// The rear LED row exists only with a rear camera; otherwise LEDRearCheckBox
					// stays null. LEDBluetoothCheckBox is likewise null unless
					// ENABLE_LED_BLUETOOTH is set.
					if( ENABLE_REAR_CAMERA_FEATURE != 0){
						LEDRearCheckBox = new BBCheckBoxPreference(this);
						title = getString(R.string.led_rear_security);
						LEDRearCheckBox.setTitle(title);
						mLedSettingPreferenceScreen.addPreference(LEDRearCheckBox);
					}
					if( ENABLE_LED_BLUETOOTH ) {
						LEDBluetoothCheckBox = new BBCheckBoxPreference(this);
						title = getString(R.string.s_bluetooth_parking_mode);
						LEDBluetoothCheckBox.setTitle(title);
						mLedSettingPreferenceScreen.addPreference(LEDBluetoothCheckBox);
					}
					{
						LEDWifiCheckBox = new BBCheckBoxPreference(this);
						title = getString(R.string.led_wifi_park);
						LEDWifiCheckBox.setTitle(title);

						LEDLTECheckBox = new BBCheckBoxPreference(this);
						title= getString(R.string.led_lte_park);
						LEDLTECheckBox.setTitle(title);

						// The model type tested here lists the LTE LED row before Wi-Fi, and other
						// models list Wi-Fi first. Both rows are always created and added; only
						// their order changes.
						if( mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE ) {
							mLedSettingPreferenceScreen.addPreference(LEDLTECheckBox);
							mLedSettingPreferenceScreen.addPreference(LEDWifiCheckBox);
						} else {
							mLedSettingPreferenceScreen.addPreference(LEDWifiCheckBox);
							mLedSettingPreferenceScreen.addPreference(LEDLTECheckBox);
						}
					}
					mSystemPreferenceScreen.addPreference(mLedSettingPreferenceScreen);
				}
				// Blank spacer rows split the system screen into visual groups. They carry no key
				// and no value.
				mSystemPreferenceScreen.addPreference(new SpacePreference(ConfigurationCLOUD_900XActMain.this, "", ""));
				if(ENABLE_PSENSOR_FEATURE) {
					PSensorSettingList = new CustomListPreference(this);
					PSensorSettingList.setLayoutResource(R.layout.custom_preference_screen);
					PSensorSettingList.setKey("PSENSOR");
					// The two model types tested here get the touch-sensor title and entry arrays,
					// and all others get the proximity-sensor ones. The title and the arrays are
					// chosen by the same condition, so they always match.
					title = ( mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9 || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE ) ? getString(R.string.s_touch_sensor) : getString(R.string.proximity_sensor);
					PSensorSettingList.setTitle(title);
					summary = title;
					PSensorSettingList.setSummary(summary);
					String parkingmodeEntries[];
					String parkingmodeValues[];
					// Entries and values are paired by index. Each chosen pair of arrays must have
					// the same length and order, or labels will map to the wrong stored values.
					if( mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9 || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE ) {
						parkingmodeEntries = getResources().getStringArray(R.array.touch_sensor_feature_blackvue_list);
						parkingmodeValues = getResources().getStringArray(R.array.touch_sensor_feature_blackvue_index);
					} else {
						parkingmodeEntries = getResources().getStringArray(R.array.psensor_feature_off_750x_list);
						parkingmodeValues = getResources().getStringArray(R.array.psensor_feature_off_750x_index);
					}
					PSensorSettingList.setEntries(parkingmodeEntries);// ## text
					PSensorSettingList.setEntryValues(parkingmodeValues);// ## value
					String parkingmodeDialogTitle = summary;
					PSensorSettingList.setDialogTitle(parkingmodeDialogTitle);
					mSystemPreferenceScreen.addPreference(PSensorSettingList);
					mSystemPreferenceScreen.addPreference(new SpacePreference(ConfigurationCLOUD_900XActMain.this, "", ""));
				}
				{
					PreferenceScreen mSpeakerSettingPreferenceScreen = preferenceManager.createPreferenceScreen(this);
					mSpeakerSettingPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
					mSpeakerSettingPreferenceScreen.setTitle(getString(R.string.ETCETERA_SETTING_SPEAKER));
					mSpeakerSettingPreferenceScreen.setSummary(getString(R.string.adjust_selections));
					{
						StartGuideCheckBox = new BBCheckBoxPreference(this);
						StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
						StartGuideCheckBox.setKey("STARTVOICE");
						title = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
						StartGuideCheckBox.setTitle(title);
						mSpeakerSettingPreferenceScreen.addPreference(StartGuideCheckBox);
					}
					{
						NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
						NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
						NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
						title = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
						NormalRecordStartCheckBox.setTitle(title);
						mSpeakerSettingPreferenceScreen.addPreference(NormalRecordStartCheckBox);
					}
					{
						EventRecordStartCheckBox = new BBCheckBoxPreference(this);
						EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
						EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
						title = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
						EventRecordStartCheckBox.setTitle(title);
						mSpeakerSettingPreferenceScreen.addPreference(EventRecordStartCheckBox);
					}
					{
						RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
						RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
						RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
						title = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
						RecordModeChangeCheckBox.setTitle(title);
						mSpeakerSettingPreferenceScreen.addPreference(RecordModeChangeCheckBox);
					}

					// The settings-changed voice row exists only with the second-renewal function
					// on; otherwise SettingsChangedCheckBox stays null.
					if( ENABLE_SECOND_RENEWAL_FUNCTION ) {
						SettingsChangedCheckBox = new BBCheckBoxPreference(this);
						SettingsChangedCheckBox.setLayoutResource(R.layout.custom_preference);
						SettingsChangedCheckBox.setKey("CHANGECONFIGVOICE");
						title = getString(R.string.settings_have_been_changed);
						SettingsChangedCheckBox.setTitle(title);
						mSpeakerSettingPreferenceScreen.addPreference(SettingsChangedCheckBox);
					}

					{
						FinishGuideCheckBox = new BBCheckBoxPreference(this);
						FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
						FinishGuideCheckBox.setKey("ENDVOICE");
						title = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
						FinishGuideCheckBox.setTitle(title);
						mSpeakerSettingPreferenceScreen.addPreference(FinishGuideCheckBox);
					}
					if (ENABLE_SPEED_ALERT_FEATURE) {
						SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
						SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
						SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
						title = getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE);
						SpeedAlertVoiceCheckBox.setTitle(title);
						mSpeakerSettingPreferenceScreen.addPreference(SpeedAlertVoiceCheckBox);
					}
					// The acceleration, harsh-braking and sharp-turn alert rows are built together
					// and only with the second-renewal function. Without it, all three fields stay
					// null.
					if( ENABLE_SECOND_RENEWAL_FUNCTION ) {
						AccelerationAlertAlertCheckBox = new BBCheckBoxPreference(this);
						AccelerationAlertAlertCheckBox.setLayoutResource(R.layout.custom_preference);
						AccelerationAlertAlertCheckBox.setKey("HARSHBRAKINGVOICE");
						title = getString(R.string.acceleration_alert_beep);
						AccelerationAlertAlertCheckBox.setTitle(title);
						mSpeakerSettingPreferenceScreen.addPreference(AccelerationAlertAlertCheckBox);

						HarshBrakingAlertCheckBox = new BBCheckBoxPreference(this);
						HarshBrakingAlertCheckBox.setLayoutResource(R.layout.custom_preference);
						HarshBrakingAlertCheckBox.setKey("HARSHBRAKINGVOICE");
						title = getString(R.string.harsh_braking_alert_beep);
						HarshBrakingAlertCheckBox.setTitle(title);
						mSpeakerSettingPreferenceScreen.addPreference(HarshBrakingAlertCheckBox);

						SharpTurnAlertCheckBox = new BBCheckBoxPreference(this);
						SharpTurnAlertCheckBox.setLayoutResource(R.layout.custom_preference);
						SharpTurnAlertCheckBox.setKey("SHARPTURNVOICE");
						title = getString(R.string.sharp_turn_alert_beep);
						SharpTurnAlertCheckBox.setTitle(title);
						mSpeakerSettingPreferenceScreen.addPreference(SharpTurnAlertCheckBox);
					}

					if( ENABLE_PARKING_VOICE_EVENT ) {
						ParkingEventVoiceCheckBox = new BBCheckBoxPreference(this);
						ParkingEventVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
						ParkingEventVoiceCheckBox.setKey("PARKINGEVENTVOICE");
						title = getString(R.string.impact_detected_in_parking_mode);
						ParkingEventVoiceCheckBox.setTitle(title);
						mSpeakerSettingPreferenceScreen.addPreference(ParkingEventVoiceCheckBox);
					}
					if( ENABLE_CLOUD_VOICE_ALARM_FEATURE )
					{
						CloudVoiceCheckBox = new BBCheckBoxPreference(this);
						CloudVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
						CloudVoiceCheckBox.setKey("CLOUDVOICE");
						title = getString(R.string.ETCETERA_SETTING_CONF_CLOUDVOICE);
						CloudVoiceCheckBox.setTitle(title);
						mSpeakerSettingPreferenceScreen.addPreference(CloudVoiceCheckBox);
					}
					mSystemPreferenceScreen.addPreference(mSpeakerSettingPreferenceScreen);
				}
				// This bar runs from quieter to louder. Unlike most rows here, it sets no layout
				// resource, so it uses the preference's default layout.
				VolumeSeekBar = new SeekBarPreference(this, 0, 5, 0, quieter_str, louder_str);
				VolumeSeekBar.setKey("VOLUME");
				title = getString(R.string.ETCETERA_SETTING_VOLUME);
				VolumeSeekBar.setTitle(title);
				summary = getString(R.string.ETCETERA_SETTING_VOLUME);
				VolumeSeekBar.setSummary(summary);
				dialogTitle = getString(R.string.ETCETERA_SETTING_VOLUME);
				VolumeSeekBar.setDialogTitle(dialogTitle);
				VolumeSeekBar.setPersistent(true);
				mSystemPreferenceScreen.addPreference(VolumeSeekBar);
				mSystemPreferenceScreen.addPreference(new SpacePreference(ConfigurationCLOUD_900XActMain.this, "", ""));
				{
					mScheduleRebootCheckBox = new BBCheckBoxPreference(this);
					mScheduleRebootCheckBox.setLayoutResource(R.layout.custom_preference);
					mScheduleRebootCheckBox.setKey("ScheduledReboot");
					title = getString(R.string.scheduled_reboot);
					mScheduleRebootCheckBox.setTitle(title);
					mScheduleRebootCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							// The checkbox has already toggled when this listener runs, so
							// isChecked() reports the new state. The time list is enabled only
							// while the reboot box is checked. Nothing in this method sets the
							// list's enabled state when the tree is first built.
							if(mScheduleRebootCheckBox.isChecked()){
								mScheduleRebootTimeList.setEnabled(true);
							}else{
								mScheduleRebootTimeList.setEnabled(false);
							}
							return true;
						}
					});
					mSystemPreferenceScreen.addPreference(mScheduleRebootCheckBox);
					// The reboot checkbox's listener refers to this field, but it can only fire on
					// a later click, after this assignment. Moving the listener above this line is
					// harmless; creating the list only under some flag would make that click
					// throw.
					mScheduleRebootTimeList = new CustomListPreference(this);
					mScheduleRebootTimeList.setLayoutResource(R.layout.custom_preference_sub);
					mScheduleRebootTimeList.setKey("ScheduledRebootTime");
					title = getString(R.string.set_time);
					mScheduleRebootTimeList.setTitle(title);
					summary = getString(R.string.set_time);
					mScheduleRebootTimeList.setSummary(summary);
					final String scheduledrebootEntries[] = getResources().getStringArray(R.array.rebook_time_list);
					mScheduleRebootTimeList.setEntries(scheduledrebootEntries);// #1 text
					final String scheduledrebootValues[]= getResources().getStringArray(R.array.rebook_time_value);
					mScheduleRebootTimeList.setEntryValues(scheduledrebootValues);// #1 value
					dialogTitle = getString(R.string.set_time);
					mScheduleRebootTimeList.setDialogTitle(dialogTitle);
					mSystemPreferenceScreen.addPreference(mScheduleRebootTimeList);
				}
				if( ENABLE_DMS_SETTING_ADVANCEMENT ) {
					mSystemPreferenceScreen.addPreference(new SpacePreference(ConfigurationCLOUD_900XActMain.this, getString(R.string.s_reckless_driving), ""));
					{
						mRecklessDrivingUnitList = new CustomListPreference(this);
						mRecklessDrivingUnitList.setLayoutResource(R.layout.custom_preference_sub);
						mRecklessDrivingUnitList.setKey("EventSpeedUnit");
						title = getString(R.string.s_reckless_driving_unit);
						mRecklessDrivingUnitList.setTitle(title);
						summary = getString(R.string.s_reckless_driving_unit);
						mRecklessDrivingUnitList.setSummary(summary);
						final String recklessUnitEntries[] = getResources().getStringArray(R.array.reckless_driving_unit_list);
						mRecklessDrivingUnitList.setEntries(recklessUnitEntries);// ## text
						final String recklessUnitValues[] = getResources().getStringArray(R.array.reckless_driving_unit_index);
						mRecklessDrivingUnitList.setEntryValues(recklessUnitValues);// ## value
						String recklessUnitDialogTitle = getString(R.string.s_reckless_driving_unit);
						mRecklessDrivingUnitList.setDialogTitle(recklessUnitDialogTitle);
						mSystemPreferenceScreen.addPreference(mRecklessDrivingUnitList);
					}
					{
						mRecklessDrivingSpeedAlertDialog = new RecklessDrivingSpeedAlertPreference(this, 0);
						mRecklessDrivingSpeedAlertDialog.setKey("SPEEDALERT");
						title = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
						mRecklessDrivingSpeedAlertDialog.setTitle(title);
						summary = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
						mRecklessDrivingSpeedAlertDialog.setSummary(summary);
						dialogTitle = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
						mRecklessDrivingSpeedAlertDialog.setDialogTitle(dialogTitle);
						mRecklessDrivingSpeedAlertDialog.setPersistent(true);
						// Default pair 100 and 62. Keep it consistent with the pairs given to the
						// three reckless-driving rows below.
						mRecklessDrivingSpeedAlertDialog.setDefaultValue(100, 62);
						mSystemPreferenceScreen.addPreference(mRecklessDrivingSpeedAlertDialog);
					}
					{
						mHardAccererationPopupPreference = new RecklessDrivingSetPreference(this);
						title = getString(R.string.acceleration);
						mHardAccererationPopupPreference.setTitle(title);
						summary = getString(R.string.acceleration);
						mHardAccererationPopupPreference.setSummary(summary);
						String tvalue = getString(R.string.acceleration);
						String dvalue = getString(R.string.s_hard_acceleration_set_msg);
						mHardAccererationPopupPreference.setTitleAndMessage(tvalue, dvalue);
						// In every pair passed in this block, the second number is the first times
						// 0.62, rounded to the nearest whole number: 100→62, 60→37, 50→31, 10→6,
						// 11→7, 13→8, 15→9. A new pair that breaks this pattern would differ from
						// all the others here.
						mHardAccererationPopupPreference.setMinMaxValue(10, 60, 6, 37);
						mHardAccererationPopupPreference.setDefaultValue(11, 7);
						mSystemPreferenceScreen.addPreference(mHardAccererationPopupPreference);
					}
					{
						mHardBrakingPopupPreference = new RecklessDrivingSetPreference(this);
						title = getString(R.string.harsh_braking);
						mHardBrakingPopupPreference.setTitle(title);
						summary = getString(R.string.harsh_braking);
						mHardBrakingPopupPreference.setSummary(summary);
						String tvalue = getString(R.string.harsh_braking);
						String dvalue = getString(R.string.s_hard_braking_set_msg);
						mHardBrakingPopupPreference.setTitleAndMessage(tvalue, dvalue);
						// Braking and cornering share the 10–50 / 6–31 range. Acceleration uses
						// the wider 10–60 / 6–37 range. Their defaults also differ: 11/7, 13/8 and
						// 15/9.
						mHardBrakingPopupPreference.setMinMaxValue(10, 50, 6, 31);
						mHardBrakingPopupPreference.setDefaultValue(13, 8);
						mSystemPreferenceScreen.addPreference(mHardBrakingPopupPreference);
					}
					{
						mHardCorneringPopupPreference = new RecklessDrivingSetPreference(this);
						title = getString(R.string.sharp_turn);
						mHardCorneringPopupPreference.setTitle(title);
						summary = getString(R.string.sharp_turn);
						mHardCorneringPopupPreference.setSummary(summary);
						String tvalue = getString(R.string.sharp_turn);
						String dvalue = getString(R.string.s_hard_cornering_set_msg);
						mHardCorneringPopupPreference.setTitleAndMessage(tvalue, dvalue);
						mHardCorneringPopupPreference.setMinMaxValue(10, 50, 6, 31);
						mHardCorneringPopupPreference.setDefaultValue(15, 9);
						mSystemPreferenceScreen.addPreference(mHardCorneringPopupPreference);
					}
				} else {
					mSystemPreferenceScreen.addPreference(new SpacePreference(ConfigurationCLOUD_900XActMain.this, "", ""));
					// Built only when the advanced reckless-driving block is off. Its key is
					// "SENS_SPEEDALERT", while the advanced block uses "SPEEDALERT", so the two
					// speed-alert widgets never store under the same key.
					if (ENABLE_SPEED_ALERT_FEATURE) {
						SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
						SpeedAlertDialog.setKey("SENS_SPEEDALERT");
						title = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
						SpeedAlertDialog.setTitle(title);
						summary = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
						SpeedAlertDialog.setSummary(summary);
						dialogTitle = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
						SpeedAlertDialog.setDialogTitle(dialogTitle);
						SpeedAlertDialog.setPersistent(true);
						mSystemPreferenceScreen.addPreference(SpeedAlertDialog);
					}
					if (ENABLE_HARD_ACCELERATION_SETTINE) {
						// These three rows exist only on the branch without the reckless-driving
						// block. On that branch, the three popup preferences above stay null, and
						// on the other branch these three checkboxes stay null.
						mHardAccererationCheckBox = new BBCheckBoxPreference(this, true);
						mHardAccererationCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
						mHardAccererationCheckBox.setKey("HardAcceleration");
						title = getString(R.string.acceleration);
						mHardAccererationCheckBox.setTitle(title);
						String summaryForOn = getString(R.string.s_hard_acceleration_set_msg);
						mHardAccererationCheckBox.setSummary(summaryForOn);
						mSystemPreferenceScreen.addPreference(mHardAccererationCheckBox);
						mHardBrakingCheckBox = new BBCheckBoxPreference(this, true);
						mHardBrakingCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
						mHardBrakingCheckBox.setKey("HardBraking");
						title = getString(R.string.harsh_braking);
						mHardBrakingCheckBox.setTitle(title);
						summaryForOn = getString(R.string.s_hard_braking_set_msg);
						mHardBrakingCheckBox.setSummary(summaryForOn);
						mSystemPreferenceScreen.addPreference(mHardBrakingCheckBox);
						mHardCorneringCheckBox = new BBCheckBoxPreference(this, true);
						mHardCorneringCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
						mHardCorneringCheckBox.setKey("HardCornering");
						title = getString(R.string.sharp_turn);
						mHardCorneringCheckBox.setTitle(title);
						summaryForOn = getString(R.string.s_hard_cornering_set_msg);
						mHardCorneringCheckBox.setSummary(summaryForOn);
						mSystemPreferenceScreen.addPreference(mHardCorneringCheckBox);
					}
				}

				mSystemPreferenceScreen.addPreference(new SpacePreference(ConfigurationCLOUD_900XActMain.this, "", ""));
				mBatteryProtectionCheckBox = new BBCheckBoxPreference(this);
				mBatteryProtectionCheckBox.setLayoutResource(R.layout.custom_preference);
				mBatteryProtectionCheckBox.setKey("BatteryProtection");
				title = getString(R.string.battery_protection);
				mBatteryProtectionCheckBox.setTitle(title);

				mBatteryProtectionCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// The checkbox has already toggled when this runs, so the status change
						// sees the new checked state.
						changeBatteryProtectionStatus();
						return true;
					}
				});
				mSystemPreferenceScreen.addPreference(mBatteryProtectionCheckBox);
				// The revised protection flag picks the custom voltage and timer preferences;
				// otherwise two plain lists under "LowvoltageTime" and "LowvoltageVolt" are built.
				// Exactly one pair exists, and the fields of the other pair stay null.
				if( ENABLE_BATTER_PROTECTION_REV ) {
					{
						mLowVoltageCutOff = new LowVoltageCutOffPreference(this);
						mLowVoltageCutOff.setLayoutResource(R.layout.custom_preference);
						mLowVoltageCutOff.setKey("LOW_VOLTAGE_CUT_OFF");
						title = getString(R.string.low_voltage_cutoff);
						mLowVoltageCutOff.setTitle(title);
						summary = getString(R.string.on);
						mLowVoltageCutOff.setSummary(summary);
						mLowVoltageCutOff.setPersistent(true);
						mLowVoltageCutOff.setDefaultVoltage(1200, 2320);
						mSystemPreferenceScreen.addPreference(mLowVoltageCutOff);
					}
					{
						mLowVoltageCutOffTimer = new LowVoltageCutOffTimerPreference(this);
						mLowVoltageCutOffTimer.setLayoutResource(R.layout.custom_preference);
						mLowVoltageCutOffTimer.setKey("LOW_VOLTAGE_CUT_OFF_TIMER");
						title = getString(R.string.cutoff_timer);
						mLowVoltageCutOffTimer.setTitle(title);
						summary = getString(R.string.on);
						mLowVoltageCutOffTimer.setSummary(summary);
						mLowVoltageCutOffTimer.setPersistent(true);
						mSystemPreferenceScreen.addPreference(mLowVoltageCutOffTimer);
					}
				} else {
					{
						mBatteryProtectionCutOffTimeList = new CustomListPreference(this);
						mBatteryProtectionCutOffTimeList.setLayoutResource(R.layout.custom_preference_sub);
						mBatteryProtectionCutOffTimeList.setKey("LowvoltageTime");
						title = getString(R.string.cutoff_timer);
						mBatteryProtectionCutOffTimeList.setTitle(title);
						summary = getString(R.string.cutoff_timer);
						mBatteryProtectionCutOffTimeList.setSummary(summary);
						final String parkingrecordingentries[] = getResources().getStringArray(R.array.battery_protection_timer_list);
						mBatteryProtectionCutOffTimeList.setEntries(parkingrecordingentries);// #1 text
						final String parkingrecordingvalues[] = getResources().getStringArray(R.array.battery_protection_timer_index);
						mBatteryProtectionCutOffTimeList.setEntryValues(parkingrecordingvalues);// #1 value
						dialogTitle = getString(R.string.cutoff_timer);
						mBatteryProtectionCutOffTimeList.setDialogTitle(dialogTitle);
						mSystemPreferenceScreen.addPreference(mBatteryProtectionCutOffTimeList);
					}
					{
						mBatteryProtectionCutOffVoltageList = new CustomListPreference(this);
						mBatteryProtectionCutOffVoltageList.setLayoutResource(R.layout.custom_preference_sub);
						mBatteryProtectionCutOffVoltageList.setKey("LowvoltageVolt");
						title = getString(R.string.low_voltage_cutoff);
						mBatteryProtectionCutOffVoltageList.setTitle(title);
						summary = getString(R.string.low_voltage_cutoff);
						mBatteryProtectionCutOffVoltageList.setSummary(summary);
						final String parkingrecordingentries[] = getResources().getStringArray(R.array.battery_protection_voltage_list);
						mBatteryProtectionCutOffVoltageList.setEntries(parkingrecordingentries);// #1 text
						final String parkingrecordingvalues[] = getResources().getStringArray(R.array.battery_protection_voltage_index);
						mBatteryProtectionCutOffVoltageList.setEntryValues(parkingrecordingvalues);// #1 value
						dialogTitle = getString(R.string.low_voltage_cutoff);
						mBatteryProtectionCutOffVoltageList.setDialogTitle(dialogTitle);
						mSystemPreferenceScreen.addPreference(mBatteryProtectionCutOffVoltageList);
					}
				}
				mSystemPreferenceScreen.addPreference(new SpacePreference(ConfigurationCLOUD_900XActMain.this, "", ""));
				if( ENABLE_BT_PAIR_SETTINE ) {
					BTPairEnableCheckBox = new BBCheckBoxPreference(this, true);
					BTPairEnableCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
					BTPairEnableCheckBox.setKey("BTPair");
					title = getString(R.string.s_seamless_pairing);
					BTPairEnableCheckBox.setTitle(title);
					String summaryForOn = getString(R.string.s_when_off_connecting_camera_by_seamless_pairing_is_disabled);
					BTPairEnableCheckBox.setSummary(summaryForOn);
					mSystemPreferenceScreen.addPreference(BTPairEnableCheckBox);
					mSystemPreferenceScreen.addPreference(new SpacePreference(ConfigurationCLOUD_900XActMain.this, "", ""));
				}
				if( ENABLE_USER_INFO_FEATURE ) {
					mUserInfoDialog = new UserInfoDialog(this, "");
					mUserInfoDialog.setKey("USER_INFO_TEXT");
					title = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
					mUserInfoDialog.setTitle(title);
					summary = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
					mUserInfoDialog.setSummary(summary);
					dialogTitle = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
					mUserInfoDialog.setDialogTitle(dialogTitle);
					mUserInfoDialog.setPersistent(true);
					mUserInfoDialog.setEnableSmallLetter(true);
					mSystemPreferenceScreen.addPreference(mUserInfoDialog);
				}
				if( ENABLE_SD_CARD_FORMAT ) {
					mSDCardFormatPreferene = new CustomPreference(this,true);
					title = getString(R.string.s_micro_sd_card_format);
					mSDCardFormatPreferene.setTitle(title);
					mSDCardFormatPreferene.setLayoutResource(R.layout.custom_preference);
					mSDCardFormatPreferene.setTitleColor(getResources().getColor(R.color.red1));
					mSDCardFormatPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							View.OnClickListener mOKOnClickListener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// new Handler() binds to the looper of the thread running this
									// click, so the loading dialog is only built after onClick
									// returns. startSDCardFormat() therefore starts first, and
									// anything it does synchronously still sees the old
									// mProgressDialog, not the one created here. The dialog is
									// non-cancelable, so only code that dismisses mProgressDialog
									// can close it.
									new Handler().post(new Runnable() {
										@Override
										public void run() {
											mProgressDialog = new CustomLoadingDialog(ConfigurationCLOUD_900XActMain.this);
											mProgressDialog.setBackground(getResources().getColor(R.color.popup_alpha_bg));
											mProgressDialog.setMessage(getString(R.string.s_formatting));
											mProgressDialog.setCancelable(false);
											mProgressDialog.show();
										}
									});
									startSDCardFormat();
								}
							};
							String mCustomDialogTitle = getString(R.string.s_micro_sd_card_format);
							String mCustomText = getString(R.string.s_sdcard_format_message1);
							// Only the confirm button runs mOKOnClickListener and starts
							// formatting. The other button just closes the dialog.
							final CustomDialog customDialog = new CustomDialog(ConfigurationCLOUD_900XActMain.this, 0, mCustomDialogTitle, mCustomText, mOKOnClickListener, true );
							customDialog.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel);
							customDialog.setButtonText(getString(R.string.s_format), getString(R.string.str_no));
							customDialog.show();
							return true;
						}
					});
					mSystemPreferenceScreen.addPreference(mSDCardFormatPreferene);
				}
				mPreferenceScreen.addPreference(mSystemPreferenceScreen);
			}
			{
				PreferenceScreen mWiFiSettingPreferenceScreen = preferenceManager.createPreferenceScreen(this);
				mWiFiSettingPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
				mWiFiSettingPreferenceScreen.setTitle(getString(R.string.wifi));
				// The two summaries are joined with the literal " ," separator.
				summary = getString(R.string.AUTH_SETTING_DESCRIPTION) + " ," + getString(R.string.wifi_band);
				mWiFiSettingPreferenceScreen.setSummary(summary);
				mWiFiSettingPreferenceScreen.setIcon(R.drawable.img_setting_wifiud);
				{
					// Wi-Fi login uses auth mode 1 with SSID limits 5 and 32 and password limits 8
					// and 32. The cloud login below uses mode 2 with 0 and 32 for both. Keep each
					// set of limits with its own mode.
					mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
					mAPAuthConfiguration.setAuthMode(1);
					mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
					mAPAuthConfiguration.setWifiSSIDLimit(5, 32);
					mAPAuthConfiguration.setWifiPasswordLimit(8, 32, true);
					mAPAuthConfiguration.setWifiSSIDMultiLanguage(true);
					title = getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
					mAPAuthConfiguration.setTitle(title);
					dialogTitle = title;
					mAPAuthConfiguration.setDialogTitle(dialogTitle, true);
					summary = getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
					mAPAuthConfiguration.setSummary(summary);
					mWiFiSettingPreferenceScreen.addPreference(mAPAuthConfiguration);
				}
				if( ENABLE_WIFI_BAND_SELECT ) {
					WifiBandSelectList = new CustomListPreference(this);
					WifiBandSelectList.setLayoutResource(R.layout.custom_preference);
					WifiBandSelectList.setKey("WiFiBand");
					title = getString(R.string.wifi_band);
					WifiBandSelectList.setTitle(title);
					summary = getString(R.string.wifi_band);
					WifiBandSelectList.setSummary(summary);
					final String enWifiBandEntries[] = getResources().getStringArray(R.array.wifi_band_select);
					final String enWifiBandValues[] = getResources().getStringArray(R.array.wifi_band_select_value);
					WifiBandSelectList.setEntries(enWifiBandEntries);// #1 text
					WifiBandSelectList.setEntryValues(enWifiBandValues);// #1 value
					dialogTitle = getString(R.string.wifi_band);
					WifiBandSelectList.setDialogTitle(dialogTitle);
					mWiFiSettingPreferenceScreen.addPreference(WifiBandSelectList);
				}
				if(ENABLE_WIFI_AUTO_TURN_ON ) {
					{
						OnStartCheckBox = new BBCheckBoxPreference(this);
						OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
						OnStartCheckBox.setKey("onstart");
						title = getString(R.string.WIFI_SETTING_CONF_ONSTART);
						OnStartCheckBox.setTitle(title);
						summary = getString(R.string.WIFI_SETTING_CONF_ONSTART_SUMMARY);
						OnStartCheckBox.setSummary(summary);
						mWiFiSettingPreferenceScreen.addPreference(OnStartCheckBox);
					}
				}
				if(ENABLE_WIFI_AUTO_TURN_OFF) {
					OnWifiSleepModeCheckBox = new BBCheckBoxPreference(this);
					OnWifiSleepModeCheckBox.setLayoutResource(R.layout.custom_preference);
					OnWifiSleepModeCheckBox.setKey("WifiSleepMode");
					title = getString(R.string.WIFI_SETTING_CONF_SLEEPMODE);
					OnWifiSleepModeCheckBox.setTitle(title);
					summary = getString(R.string.WIFI_SETTING_CONF_SLEEPMODE_SUMMARY);
					OnWifiSleepModeCheckBox.setSummary(summary);
					mWiFiSettingPreferenceScreen.addPreference(OnWifiSleepModeCheckBox);
				}
				if( ENABLE_WIFI_LTE_SETTING ) {
					OnLTEActivationCheckBox = new BBCheckBoxPreference(this);
					OnLTEActivationCheckBox.setLayoutResource(R.layout.custom_preference);
					OnLTEActivationCheckBox.setKey("LTEActivation");
					title = getString(R.string.lte);
					OnLTEActivationCheckBox.setTitle(title);
					summary = getString(R.string.lte);
					OnLTEActivationCheckBox.setSummary(summary);
					mWiFiSettingPreferenceScreen.addPreference(OnLTEActivationCheckBox);
				}
				mPreferenceScreen.addPreference(mWiFiSettingPreferenceScreen);
			}
			{
				PreferenceScreen mCloudSettingPreferenceScreen = preferenceManager.createPreferenceScreen(this);
				mCloudSettingPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
				mCloudSettingPreferenceScreen.setTitle(getString(R.string.cloud));
				summary = ( ! ENABLE_SECOND_RENEWAL_FUNCTION ) ? getString(R.string.CLOUD_SETTING_DESCRIPTION) : getString(R.string.cloud_on_off_network_settings);
				mCloudSettingPreferenceScreen.setSummary(summary);
				mCloudSettingPreferenceScreen.setIcon(R.drawable.img_setting_cloud);
				{
					OnCloudServiceCheckBox = new BBCheckBoxPreference(this);
					OnCloudServiceCheckBox.setKey("CloudService");
					title = getString(R.string.CLOUD_SETTING_CONF_USE_SERVICE);
					OnCloudServiceCheckBox.setTitle(title);
					mCloudSettingPreferenceScreen.addPreference(OnCloudServiceCheckBox);
				}
				if( ENABLE_CLOUD_AP_AUTH_CONFIGURATION ) {
					// mCommuManager is handed over at build time, so it must be assigned before
					// this method runs when the cloud AP auth flag is on.
					mCloudAPAuthConfiguration = new CloudAPAuthConfigurationPreference(this, null, mCommuManager);
					mCloudAPAuthConfiguration.setLayoutResource(R.layout.custom_preference_screen);
					mCloudAPAuthConfiguration.setAuthMode(2);
					title = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_TITLE_LOGIN);
					mCloudAPAuthConfiguration.setTitle(title);
					dialogTitle = title;
					mCloudAPAuthConfiguration.setDialogTitle(dialogTitle, true);
					summary = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_DESC_LOGIN);
					mCloudAPAuthConfiguration.setSummary(summary);

					// Both version strings must be non-null and parse as one float before this
					// runs. "1.003" gives 1.003f, but a dotted form like "1.2.3" throws
					// NumberFormatException and a null throws NullPointerException. Either one
					// aborts building the whole tree. These calls run only when the cloud AP auth
					// flag is on.
					mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));
					mCloudAPAuthConfiguration.setFirmwareVersion(Float.parseFloat(mFWVersionName));
					mCloudAPAuthConfiguration.setModelName(mFWModelName);

					mCloudAPAuthConfiguration.setCloudSSIDLimit(0, 32);
					mCloudAPAuthConfiguration.setCloudPasswordLimit(0, 32);
					mCloudAPAuthConfiguration.setCloudSSIDMultiLanguage(true);

					mCloudSettingPreferenceScreen.addPreference(mCloudAPAuthConfiguration);
				}
				// The alarm sub-screen exists only when ENABLE_SECOND_RENEWAL_FUNCTION is off.
				// With that flag on, all the Alarm* fields stay null.
				if( !ENABLE_SECOND_RENEWAL_FUNCTION ) {
					PreferenceScreen mAlarmScreen = preferenceManager.createPreferenceScreen(this);
					mAlarmScreen.setLayoutResource(R.layout.custom_preference_screen);
					mAlarmScreen.setTitle(getString(R.string.CLOUD_SETTING_ALARM));
					mAlarmScreen.setSummary(getString(R.string.CLOUD_SETTING_ALARM_INFO));

					AlarmManualCheckBox = new BBCheckBoxPreference(this);
					AlarmManualCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmManualCheckBox.setKey("AlarmManual");
					title = getString(R.string.CLOUD_SETTING_ALARM_MANUAL);
					AlarmManualCheckBox.setTitle(title);
					mAlarmScreen.addPreference(AlarmManualCheckBox);

					AlarmParkingCheckBox = new BBCheckBoxPreference(this);
					AlarmParkingCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmParkingCheckBox.setKey("AlarmParking");
					title = getString(R.string.SENSITIVITY_SETTING_MOD);
					AlarmParkingCheckBox.setTitle(title);
					mAlarmScreen.addPreference(AlarmParkingCheckBox);

					AlarmParkEventCheckBox = new BBCheckBoxPreference(this);
					AlarmParkEventCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmParkEventCheckBox.setKey("AlarmParkEvent");
					title = getString(R.string.CLOUD_SETTING_ALARM_PARKEVENT);
					AlarmParkEventCheckBox.setTitle(title);
					mAlarmScreen.addPreference(AlarmParkEventCheckBox);

					AlarmEventCheckBox = new BBCheckBoxPreference(this);
					AlarmEventCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmEventCheckBox.setKey("AlarmEvent");
					title = getString(R.string.CLOUD_SETTING_ALARM_EVENT);
					AlarmEventCheckBox.setTitle(title);
					mAlarmScreen.addPreference(AlarmEventCheckBox);

					AlarmSpeedCheckBox = new BBCheckBoxPreference(this);
					AlarmSpeedCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmSpeedCheckBox.setKey("AlarmSpeed");
					title = getString(R.string.CLOUD_SETTING_ALARM_SPEED);
					AlarmSpeedCheckBox.setTitle(title);
					mAlarmScreen.addPreference(AlarmSpeedCheckBox);

					AlarmParkInOutCheckBox = new BBCheckBoxPreference(this);
					AlarmParkInOutCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmParkInOutCheckBox.setKey("AlarmParkInOut");
					title = getString(R.string.enter_exit_parking_mode);
					AlarmParkInOutCheckBox.setTitle(title);
					mAlarmScreen.addPreference(AlarmParkInOutCheckBox);

					// The high-temperature row is optional. When the flag is off,
					// AlarmHighTemperatrueCheckBox stays null and the low-voltage row follows the
					// park in/out row directly.
					if ( ENABLE_HIGH_TEMPERATURE_ALARM) {
						AlarmHighTemperatrueCheckBox = new BBCheckBoxPreference(this);
						AlarmHighTemperatrueCheckBox.setLayoutResource(R.layout.custom_preference);
						AlarmHighTemperatrueCheckBox.setKey("AlarmHighTemperature");
						title = getString(R.string.high_temperature_warning);
						AlarmHighTemperatrueCheckBox.setTitle(title);
						mAlarmScreen.addPreference(AlarmHighTemperatrueCheckBox);
					}

					AlarmLowVoltageWarningCheckBox = new BBCheckBoxPreference(this);
					AlarmLowVoltageWarningCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmLowVoltageWarningCheckBox.setKey("AlarmLowVoltage");
					title = getString(R.string.low_voltage_warning);
					AlarmLowVoltageWarningCheckBox.setTitle(title);
					mAlarmScreen.addPreference(AlarmLowVoltageWarningCheckBox);

					mCloudSettingPreferenceScreen.addPreference(mAlarmScreen);
				}

				mPreferenceScreen.addPreference(mCloudSettingPreferenceScreen);
			}
			if( ENABLE_DMS_SETTING ) {
				PreferenceScreen mDMSSetting = preferenceManager.createPreferenceScreen(this);
				mDMSSetting.setLayoutResource(R.layout.custom_preference_screen_main);
				mDMSSetting.setTitle(getString(R.string.dms));
				mDMSSetting.setSummary(getString(R.string.s_driver_detection_box_dms_detection_dms_camera2));
				mDMSSetting.setIcon(R.drawable.img_setting_dms);
				{
					View.OnClickListener mOnClickListener_DMSSetting = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Configuration.showPopupDMSSettingGuide(ConfigurationCLOUD_900XActMain.this);
						}
					};
					mDMSSetting.addPreference(new SpacePreference(ConfigurationCLOUD_900XActMain.this, getString(R.string.s_dms_setting_guide), mOnClickListener_DMSSetting));
				}
				{
					DMSDriverDetectionBoxCheckBox = new BBCheckBoxPreference(this);
					DMSDriverDetectionBoxCheckBox.setLayoutResource(R.layout.custom_preference);
					DMSDriverDetectionBoxCheckBox.setKey("DmsDriverDetectionBox");
					title = getString(R.string.driver_detection_box);
					DMSDriverDetectionBoxCheckBox.setTitle(title);
					mDMSSetting.addPreference(DMSDriverDetectionBoxCheckBox);
				}
				{
					View.OnClickListener mOnClickListener_DMSGuide = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Configuration.showPopupDMSDetectionGuide(ConfigurationCLOUD_900XActMain.this);
						}
					};
					mDMSSetting.addPreference(new SpacePreference(ConfigurationCLOUD_900XActMain.this, getString(R.string.s_dms_detection), "", mOnClickListener_DMSGuide));
				}
				// The detection rows are placed after the detection guide header and before the
				// spacer that comes before the parking-mode row. Moving this call changes where
				// they appear.
				addDMS200DetectionSettings(mDMSSetting);
				{
					mDMSSetting.addPreference(new SpacePreference(this, "", ""));
				}
				{
					DMSCameraParkingModeCheckBox = new BBCheckBoxPreference(this);
					DMSCameraParkingModeCheckBox.setLayoutResource(R.layout.custom_preference);
					DMSCameraParkingModeCheckBox.setKey("DsmParkingMode");
					String dmsSettingTitle = getString(R.string.s_dms_camera_recording_in_parking_mode);
					DMSCameraParkingModeCheckBox.setTitle(dmsSettingTitle);
					mDMSSetting.addPreference(DMSCameraParkingModeCheckBox);
				}
				{
					mDMSSetting.addPreference(new SpacePreference(this, "", ""));
				}
				{
					DMSLedCheckBox = new BBCheckBoxPreference(this);
					DMSLedCheckBox.setLayoutResource(R.layout.custom_preference);
					DMSLedCheckBox.setKey("DmsLed");
					String dmsSettingTitle = getString(R.string.led);
					DMSLedCheckBox.setTitle(dmsSettingTitle);
					mDMSSetting.addPreference(DMSLedCheckBox);
				}
				{
					mDMSSetting.addPreference(new SpacePreference(this, "", ""));
				}
				{
					View.OnClickListener mOnClickListener_DMSSensitivityGuide = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Configuration.showPopupDMSSensitivityGuide(ConfigurationCLOUD_900XActMain.this);
						}
					};
					DMSSensitivityList = new CustomListPreference(this);
					DMSSensitivityList.setLayoutResource(R.layout.custom_preference);
					DMSSensitivityList.setKey("DmsSensitivity");
					title = getString(R.string.sensitivity);
					DMSSensitivityList.setTitle(title);
					summary = getString(R.string.sensitivity);
					DMSSensitivityList.setSummary(summary);
					final String dmsSensitivityEntries[] = getResources().getStringArray(R.array.dsm_senditivity);
					DMSSensitivityList.setEntries(dmsSensitivityEntries);// ## text
					final String dmsSensitivityValues[] = getResources().getStringArray(R.array.dsm_senditivity_value);
					DMSSensitivityList.setEntryValues(dmsSensitivityValues);// ## value
					dialogTitle = getString(R.string.sensitivity);
					DMSSensitivityList.setDialogTitle(dialogTitle);
					// The info button opens the sensitivity guide popup separately from the list's
					// own selection dialog.
					DMSSensitivityList.showInfoButton(true, mOnClickListener_DMSSensitivityGuide);
					mDMSSetting.addPreference(DMSSensitivityList);
				}
				{
					mDMSSetting.addPreference(new SpacePreference(this,"", ""));
				}
				{
					// The end labels "off" and "3" are literal strings, not localized resources.
					DMSVolumeSeekBar = new SeekBarPreference(this, 0, 3, 2, "off", "3");
					DMSVolumeSeekBar.setLayoutResource(R.layout.custom_preference);
					DMSVolumeSeekBar.setKey("DsmVolume");
					title = getString(R.string.ETCETERA_SETTING_VOLUME);
					DMSVolumeSeekBar.setTitle(title);
					summary = getString(R.string.ETCETERA_SETTING_VOLUME);
					DMSVolumeSeekBar.setSummary(summary);
					dialogTitle = getString(R.string.ETCETERA_SETTING_VOLUME);
					DMSVolumeSeekBar.setDialogTitle(dialogTitle);
					DMSVolumeSeekBar.setPersistent(true);
					mDMSSetting.addPreference(DMSVolumeSeekBar);
				}
				mPreferenceScreen.addPreference(mDMSSetting);
			}
			// Off by default in this class, so the language row and LanguageList exist only if the
			// flag is switched on before the build.
			if ( ENABLE_LANGUAGE ) {
				LanguageList = new CustomListPreference(this,false,false);
				LanguageList.setLayoutResource(R.layout.custom_preference_screen_main);
				title = getString(R.string.fw_language);
				LanguageList.setTitle(title);
				summary = getString(R.string.wifi_auto_sync_summary);
				LanguageList.setSummary(summary);
				LanguageList.setIcon(R.drawable.img_setting_language);
				final CharSequence[] languageentries;
				final CharSequence[] languagevalues;
				// Only the first true flag in this chain counts: Korean, then Arabic, then the
				// extended list, then the old list. Each branch takes a matching list and index
				// pair, which must stay the same length.
				if( ENABLE_LANGUAGE_ADDED_KOREA ) {
					languageentries = getResources().getStringArray(R.array.language_list_750X_add_korea);
					languagevalues = getResources().getStringArray(R.array.language_index_750X_add_korea);
				} else if( ENABLE_LANGUAGE_ADDED_ARABIC ) {
					languageentries = getResources().getStringArray(R.array.language_list_750S_add_arabic);
					languagevalues = getResources().getStringArray(R.array.language_index_750S_add_arabic);
				} else if( ENABLE_LANGUAGE_ADDED ) {
					languageentries = getResources().getStringArray(R.array.language_list_750S);
					languagevalues = getResources().getStringArray(R.array.language_index_750S);
				} else {
					languageentries = getResources().getStringArray(R.array.language_list_old_750S);
					languagevalues = getResources().getStringArray(R.array.language_index_old_750S);
				}
				LanguageList.setEntries(languageentries);
				LanguageList.setEntryValues(languagevalues);
				dialogTitle = getString(R.string.fw_language);
				LanguageList.setDialogTitle(dialogTitle);
				mPreferenceScreen.addPreference(LanguageList);
			}
		}
		// When mConfMode is not 6, this is the empty titled screen created at the top.
		return mPreferenceScreen;
	}
}
