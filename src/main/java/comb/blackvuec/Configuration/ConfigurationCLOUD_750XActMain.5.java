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
import android.widget.DatePicker;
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
import java.util.Date;

/**
 * Settings activity for the 750X family in cloud mode. It builds its preference tree in code, so
 * item order and presence follow the model type and the feature flags below.
 */
public class ConfigurationCLOUD_750XActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	/**
	 * Feature switches read while building the tree. They are static, so changing one affects
	 * every later build in the process, not just this instance.
	 */
	public static String MODEL_NAME = "750X";
	public static boolean ENABLE_SPEED_ALERT_FEATURE 					= true; 
	public static boolean ENABLE_USER_INFO_FEATURE 					= true;
	public static boolean ENABLE_LANGUAGE 								= false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE 			= true;
	public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE 			= true;
	/**
	 * Used as a small code, not a boolean. 0 means no rear camera; 1 gives a rear rotation
	 * checkbox; 2 gives a rear orientation list. Any other non-zero value still enables rear
	 * brightness, parking and LED items but builds no rotation item.
	 */
	public static int ENABLE_REAR_CAMERA_FEATURE 						= 0;
	/**
	 * Tested as "> 0". Any positive value enables the interior (or option camera) brightness,
	 * parking, rotation and LED items.
	 */
	public static int ENABLE_INTERIOR_CAMERA_FEATURE					= 0;
	public static boolean ENABLE_PSENSOR_FEATURE						= true;			
	public static boolean ENABLE_FORMAT_MESSAGE_SHOW					= false;
	public static boolean ENABLE_PARKING_VOICE_EVENT					= true;
	private EnDeviceModelType mDeviceModelType;
	private String mFWModelName;
	private String mFWConfVersionName, mFWVersionName;
	private String mWifiIpStr;
	private int mWifiPortVal;
	
	/**
	 * These label strings are passed straight into the SeekBarPreference constructors below, so
	 * they must be assigned before the tree is built.
	 */
	private String insensitive_str;
	private String sensitive_str;
	private String bright_str, normal_str, quieter_str, louder_str;
	
	private int mConfMode;
	private CommuManager mCommuManager;
	
	private CustomPreference 				mDateSettingPreferene, mTimeSettingPreferene;
	private CheckBoxPreference			mManualTimeSettingEnableCheckBox;

	private CheckBoxPreference				mGMTSettingEnableCheckBox;
	private CustomListPreference			TimeZoneOffsetList;
	private CheckBoxPreference				DaylightCheckBox; // Summer Time
	private CustomListPreference			ImageSettingList, VideoQualityList, EnhancedNightVisionList;
	private SeekBarPreference				BrightnessSeekBar, BrightnessSeekBar_Rear, BrightnessSeekBar_Interior;
	private CheckBoxPreference				NormalRecordCheckBox, AutoParkingCheckBox;
	private CustomListPreference			ParkingModeRecordingList;
	private RearCameraParkingModePreference	RearCameraParkingModeSelectDialog, InteriorCameraParkingModeSelectDialog;
	private CheckBoxPreference				VoiceRecordCheckBox, DateDisplayCheckBox;
	private CustomListPreference			SpeedUnitList, NormalRecordTimeList;
	private CheckBoxPreference				LockEventFilesCheckBox, OverwriteLockedEventFilesCheckBox;
	private CheckBoxPreference				FrontCameraRotateRecordCheckBox, RearCameraRotateRecordCheckBox, InteriorCameraRotateRecordCheckBox;
	private CustomListPreference			RearCameraRotateRecordList, OptionCameraRotateRecordList;
	private BBCheckBoxPreference			GPSRecordingCheckBox;
	
	private SeekBarPreference				NormalGSensorTopBottomSeekBar, NormalGSensorLeftRightSeekBar, NormalGSensorFrontBackSeekBar;
	private SeekBarPreference				ParkingGSensorTopBottomSeekBar, ParkingGSensorLeftRightSeekBar, ParkingGSensorFrontBackSeekBar;
	private SeekBarPreference				MotionDetectionSeekBar;
	private MotionDetectionRegionPreference	MotionRegionPreference;
	private CheckBoxPreference				LEDNormalModeColorCheckBox, LEDParkingModeColorCheckBox, LEDRearCheckBox, LEDInteriorCheckBox, LEDWifiCheckBox, LEDLTECheckBox, LEDBluetoothCheckBox, LEDRecordStateCheckBox;
	private CustomListPreference			PSensorSettingList;
	
	PreferenceScreen				pref_screen_etcetera; 
    private PreferenceScreen pref_screen_etcetera_sos_button;
	private CustomPreference 				SOSButtonRegPreferene;
	private BBCheckBoxPreference 				SOSButtonManualRecordingCheckBox;
	private CheckBoxPreference				StartGuideCheckBox, NormalRecordStartCheckBox, EventRecordStartCheckBox, RecordModeChangeCheckBox, SettingsChangedCheckBox, FinishGuideCheckBox, SpeedAlertVoiceCheckBox;
				
	private CheckBoxPreference				HarshBrakingAlertCheckBox;
	
	/**
	 * Builds the firmware settings tree: basic, sensitivity, system, Wi-Fi, cloud, an optional DMS
	 * screen, and an optional language item. Model, firmware names, version names, Wi-Fi address
	 * and label strings must already be set. Which items exist depends on the static flags and
	 * mDeviceModelType, so any field tied to a skipped item stays null.
	 */
	public PreferenceScreen createFWPreferenceHierarchy() 
	{
		PreferenceScreen root;
		PreferenceManager mgr = getPreferenceManager();
		root = mgr.createPreferenceScreen(this);

		PTA_Application.getApplicationFullModelName(MODEL_NAME);
		root.setTitle(getString(R.string.firmware));
		
		// Everything below is built only in conf mode 6. In any other mode the returned screen
		// carries just its title and no items.
		if(mConfMode == 6)
		{
			//last update field
			{
				// The "last updated" row appears only with the second-renewal flag and a non-empty
				// timestamp. It is disabled so it reads as plain text and cannot be tapped.
				if(ENABLE_SECOND_RENEWAL_FUNCTION && mFWLastUpdatedTime != null && !mFWLastUpdatedTime.isEmpty())
				{
					PreferenceScreen lastUpdatedTimeField = mgr.createPreferenceScreen(this);
					lastUpdatedTimeField.setLayoutResource(R.layout.custom_preference_text);
					lastUpdatedTimeField.setTitle(getString(R.string.last_updated) + " " + mFWLastUpdatedTime);
					lastUpdatedTimeField.setEnabled(false);
					
					root.addPreference(lastUpdatedTimeField);
				}
			}
			
			//Basic Setting Item
			{
				PreferenceScreen basicScreen = mgr.createPreferenceScreen(this);
				basicScreen.setLayoutResource(R.layout.custom_preference_screen_main);
				basicScreen.setTitle(getString(R.string.basic));
				basicScreen.setSummary(getString(R.string.time_video_recording));
				basicScreen.setIcon(R.drawable.img_setting_basic);
				
				{
					PreferenceScreen time = mgr.createPreferenceScreen(this);
					time.setLayoutResource(R.layout.custom_preference_screen);
					time.setTitle(getString(R.string.time));
					time.setSummary(getString(R.string.date_time_time_zone));
					// mManualTimeSettingEnableCheckBox is assigned further down. This listener
					// only runs on a click after the whole hierarchy is built, so the field is set
					// by then.
					time.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
					{
						@Override
						public boolean onPreferenceClick(Preference preference) 
						{
							if(ENABLE_FORMAT_MESSAGE_SHOW)
							{
								String body = getString(R.string.sdcard_reset_warning);
								CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_750XActMain.this, 0, "", body, true, false);
								dialog.show();
							}
							
							// Leaving the time screen with manual time checked reverts to GPS sync
							// when the ini "Tab1"/"GpsSync" value is exactly "1" and neither a
							// date nor a time was picked. compareTo(...) == 0 is a plain string
							// equality test here.
							if(mManualTimeSettingEnableCheckBox.isChecked() && iniConfig.getStringProperty("Tab1", "GpsSync").compareTo("1") == 0) 
							{
								// The checkbox pair and the two enable helpers are always switched
								// together, so manual time and GPS sync never end up both on or
								// both off from this path.
								if(mIsSetDate == false && mIsSetTime == false)
								{
									mManualTimeSettingEnableCheckBox.setChecked(false);
									mGMTSettingEnableCheckBox.setChecked(true);
									manualTimeSettingEnable(false);
									gmtTimeSettingEnable(true);
								}
							}	
							
							return true;
						}
					});
					
					{
						{	
							//Date
							{
								//Mannual Setting
								{
									// Key "ManualTimeSetting" holds the manual-time state; the
									// click handler keeps it paired with GPS sync.
									mManualTimeSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
									mManualTimeSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
									mManualTimeSettingEnableCheckBox.setKey("ManualTimeSetting");
									mManualTimeSettingEnableCheckBox.setTitle(getString(R.string.manual_time));
									mManualTimeSettingEnableCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
									{
										@Override
										public boolean onPreferenceClick(Preference preference) 
										{
											// Manual time and GPS sync pass mirrored flags to
											// subTimeSettingUIUpdate (true,false here, false,true
											// on the GPS box), which keeps the two options acting
											// as a pair.
											subTimeSettingUIUpdate(true, false);
											
											return true;
										}
									});
									time.addPreference(mManualTimeSettingEnableCheckBox);
								}
											
								//Date Item - Title .  
								{
									mDateSettingPreferene = new CustomPreference(this, true);
									mDateSettingPreferene.setTitle(getString(R.string.set_date));
									mDateSettingPreferene.setSummary("yyyy-MM-dd");
									mDateSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
									mDateSettingPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() { 
										@Override
										public boolean onPreferenceClick(Preference preference) { 
											
											// calendar
											Calendar cal = Calendar.getInstance(); // current time.
											int nYear = cal.get(Calendar.YEAR);
											int nMonth = cal.get(Calendar.MONTH);      // zero-based month
											int nDay =  cal.get(Calendar.DAY_OF_MONTH);

											SimpleDateFormat formatterNum; // 18.03.2017, 04:56
											formatterNum = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
											// Strict parsing rejects out-of-range fields instead
											// of rolling them over. Both limit strings are parsed
											// in the device's default time zone.
											formatterNum.setLenient(false);

											String maxMonth = "31.12.2100, 00:00";
											long  maxLimit;
											String minMonth = "01.01.2017, 00:00";
											long  minLimit;

											try {
												Date mDate = formatterNum.parse(maxMonth);
												maxLimit = mDate.getTime();
												
												mDate = formatterNum.parse(minMonth);
												minLimit = mDate.getTime();
											} catch (ParseException e) {
												maxLimit = 4133862000000L;
												minLimit = 1483196400000L;
											}
											
											// The picker opens on today's phone date; the month
											// passed is zero-based, as DatePickerDialog expects.
											DatePickerDialog dateDlg = new DatePickerDialog(ConfigurationCLOUD_750XActMain.this, PTA_Application.getDateTimePickerTheme(), dateSetlistener, nYear, nMonth, nDay);
											dateDlg.setTitle(getString(R.string.set_date));
											
											DatePicker dp = dateDlg.getDatePicker();
											// The picker is bounded to the range from 01.01.2017
											// 00:00 to 31.12.2100 00:00 parsed above.
											dp.setMinDate(minLimit);
											dp.setMaxDate(maxLimit);
											dateDlg.show();

											return true;
										} 
									});
									// The date row starts disabled, and nothing in this method
									// enables it. Its enabled state follows the manual-time toggle
									// handled elsewhere.
									mDateSettingPreferene.setEnabled(false); // default setting.
									time.addPreference(mDateSettingPreferene);
								}
								
								//Time Item - Title .  
								{
									mTimeSettingPreferene = new CustomPreference(this, true);
									mTimeSettingPreferene.setTitle(getString(R.string.set_time));
									mTimeSettingPreferene.setSummary("HH:mm");
									mTimeSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
									mTimeSettingPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() { 
										@Override
										public boolean onPreferenceClick(Preference preference) { 
											Calendar cal = Calendar.getInstance();
											int nHour = cal.get(Calendar.HOUR_OF_DAY);
											int nMinu = cal.get(Calendar.MINUTE);
				                            
											// The last argument puts the picker in 24-hour mode,
											// matching the "HH:mm" summary.
											TimePickerDialog timeDlg = new TimePickerDialog(ConfigurationCLOUD_750XActMain.this, PTA_Application.getDateTimePickerTheme(), timeSetlistener, nHour, nMinu, true);
											timeDlg.setTitle(getString(R.string.set_time));
				                            timeDlg.show() ;
				        
				                            return true;
				                        } 
				                    });
									// Starts disabled like the date row; only the manual-time path
									// turns it on.
									mTimeSettingPreferene.setEnabled(false); // default setting.
				                    time.addPreference(mTimeSettingPreferene);
								}
							}
							
							//time zone
							{
								//GPS Time Setting
								{
									mGMTSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
									mGMTSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
									mGMTSettingEnableCheckBox.setKey("Daylight");
									mGMTSettingEnableCheckBox.setTitle(getString(R.string.sync_with_gps_time));
									mGMTSettingEnableCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
									{
										@Override
										public boolean onPreferenceClick(Preference preference) 
										{
											// Mirror of the manual-time handler: GPS sync
											// selected, manual time deselected.
											subTimeSettingUIUpdate(false, true);
											return true;
										}
									});
									time.addPreference(mGMTSettingEnableCheckBox);
								}
								
								//TimeZone Setting
								{
									TimeZoneOffsetList = new CustomListPreference(this);
									TimeZoneOffsetList.setLayoutResource(R.layout.custom_preference_sub);
									TimeZoneOffsetList.setKey("TimeZoneOffset");
									TimeZoneOffsetList.setTitle("GMT(" + getString(R.string.BASIC_SETTING_TITLE_TIMEZONE) + ")");
									TimeZoneOffsetList.setSummary(getString(R.string.gmt));
									// Entries and entry values pair by index, so both 750S arrays
									// must keep the same length and order.
									String[] entries = getResources().getStringArray(R.array.time_zone_offset_list_750S);
									TimeZoneOffsetList.setEntries(entries);
									String[] entryValues = getResources().getStringArray(R.array.time_zone_offset_index_750S);
									TimeZoneOffsetList.setEntryValues(entryValues);
									String title = "GMT(" + getString(R.string.BASIC_SETTING_TITLE_TIMEZONE) + ")";
									TimeZoneOffsetList.setDialogTitle(title);
									time.addPreference(TimeZoneOffsetList);
								}
								
								{
									//Summer Time - Check Box 설정.
									DaylightCheckBox = new BBCheckBoxPreference(this);
									DaylightCheckBox.setLayoutResource(R.layout.custom_preference_sub);
									DaylightCheckBox.setKey("Daylight");
									DaylightCheckBox.setTitle(getString(R.string.dst_set));
									time.addPreference(DaylightCheckBox);
								}
							}
						}
					}
					
					basicScreen.addPreference(time);
				}
				
				{
					PreferenceScreen videoScreen = mgr.createPreferenceScreen(this);
					videoScreen.setLayoutResource(R.layout.custom_preference_screen);
					videoScreen.setTitle(getString(R.string.video));
					
					// Comma-joined list of enabled video features with no leading separator. With
					// quality change off and both other flags on, the result is "<night vision>,
					// <brightness>".
					String strSummary = ENABLE_VIDEO_QUALITY_CHANGE_FEATURE ? getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE) : "";	
					
					if(ENABLE_NIGHT_VISION) strSummary += (strSummary.isEmpty()?"":", ") + getString(R.string.enhanced_night_vision);
					
					if(ENABLE_BRIGHTNESS) strSummary += (strSummary.isEmpty()?"":", ") + getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
					
					videoScreen.setSummary(strSummary);
					
					{
						//imageSetting field	
						{
							ImageSettingList = new CustomListPreference(this);
							ImageSettingList.setLayoutResource(R.layout.custom_preference);
							ImageSettingList.setKey("ImageSetting");
							String title, label;
							
							label = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
							// mFWModelName is dereferenced with no null check, so it must be
							// assigned before this method runs. Matching is exact and
							// case-sensitive. Any name not listed falls to the single-channel
							// "Full HD @60fps" label.
							if(mFWModelName.equals("750X2") || mFWModelName.equals("DR750X Plus")) {
								title = "FHD@60 + FHD@30";
							} else if(mFWModelName.equals("750X3") || mFWModelName.equals("DR750X-3CH Plus")) {
								title = "FHD@60 + FHD@30 + HD@30";
							} else if(mFWModelName.equals("BlackVue 7") || mFWModelName.equals("BlackVue 7 LTE")) {
								title = "FHD@60 + FHD@30";
							} else if(mFWModelName.equals("BlackVue 7 Box")) {
								title = "FHD@60 + FHD@30 + FHD@30";
							} else {
								title = "Full HD @60fps";
							}
							
							ImageSettingList.setTitle(label);
							ImageSettingList.setSummary(title);
							// Read-only row: the summary shows the fixed resolution for the
							// detected model and cannot be changed here.
							ImageSettingList.setEnabled(false);
							
							videoScreen.addPreference(ImageSettingList);
						}
						
						//videoProfile field	
						if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE)
						{
							VideoQualityList = new CustomListPreference(this);
							VideoQualityList.setLayoutResource(R.layout.custom_preference);
							VideoQualityList.setKey("VideoQuality");
							String title = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
							VideoQualityList.setTitle(title);
							VideoQualityList.setSummary(title);
							String[] entries, entryValues;
							entries = getResources().getStringArray(R.array.videoprofilequality_750_lte_list);
							entryValues = getResources().getStringArray(R.array.videoprofilequality_750_lte_index);
							// Only the display label of the first quality entry gains the suffix;
							// the stored entry values are untouched.
							entries[0] += " (" + getString(R.string.extreme) + ")";
							VideoQualityList.setEntries(entries);
							VideoQualityList.setEntryValues(entryValues);
							title = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
							VideoQualityList.setDialogTitle(title);
							
							if(ENABLE_FORMAT_MESSAGE_SHOW)
							{
								VideoQualityList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
								{
									@Override
									public boolean onPreferenceClick(Preference preference) 
									{
										String body = getString(R.string.sdcard_reset_warning);
										CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_750XActMain.this, 0, "", body, true, false);
										dialog.show();
										
										return true;
									}
								});
							}
							
							videoScreen.addPreference(VideoQualityList);
						}
						
						//enhanced night vision field
						if(ENABLE_NIGHT_VISION)
						{
							EnhancedNightVisionList = new CustomListPreference(this);
							EnhancedNightVisionList.setLayoutResource(R.layout.custom_preference);
							EnhancedNightVisionList.setKey("EnhancedNightVision");
							String title = getString(R.string.enhanced_night_vision);
							EnhancedNightVisionList.setTitle(title);
							EnhancedNightVisionList.setSummary(title);
							
							String[] entries, entryValues;
							entries = getResources().getStringArray(R.array.enhanced_night_vision_list);
							// Overwrites the first two labels by index, so the night vision list
							// array needs at least two entries.
							entries[0] = getString(R.string.on) + "(" + getString(R.string.always) + ")";
							entries[1] = getString(R.string.on) + "(" + getString(R.string.parking_mode_only) + ")";
							entryValues = getResources().getStringArray(R.array.enhanced_night_vision_index);
							EnhancedNightVisionList.setEntries(entries);
							EnhancedNightVisionList.setEntryValues(entryValues);
							title = getString(R.string.enhanced_night_vision);
							EnhancedNightVisionList.setDialogTitle(title);
							
							videoScreen.addPreference(EnhancedNightVisionList);
						}
						
						//Brightness
						if(ENABLE_BRIGHTNESS)
						{
							//Front
							{
								//Title
								BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
								BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
								BrightnessSeekBar.setKey("FrontBrightness");
								
								String brightTitle;
								// With a rear camera the front bar gets a "front" title to tell it
								// apart from the rear bar. Without one, it uses the plain
								// brightness title.
								if(ENABLE_REAR_CAMERA_FEATURE != 0)
									brightTitle = getString(R.string.brightness_front);
								else
									brightTitle = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
								BrightnessSeekBar.setTitle(brightTitle);
								BrightnessSeekBar.setSummary(brightTitle);
								BrightnessSeekBar.setDialogTitle(brightTitle);
								BrightnessSeekBar.setPersistent(true);
								
								videoScreen.addPreference(BrightnessSeekBar);
							}
							
							//Rear
							if(ENABLE_REAR_CAMERA_FEATURE != 0)
							{
								//Title
								BrightnessSeekBar_Rear = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
								BrightnessSeekBar_Rear.setLayoutResource(R.layout.custom_preference);
								BrightnessSeekBar_Rear.setKey("RearBrightness");
								String title;
								title = getString(R.string.brightness_rear);
								BrightnessSeekBar_Rear.setTitle(title);
								BrightnessSeekBar_Rear.setSummary(title);
								BrightnessSeekBar_Rear.setDialogTitle(title);
								BrightnessSeekBar_Rear.setPersistent(true);
								
								videoScreen.addPreference(BrightnessSeekBar_Rear);
							}
							
							// Interior
							if(ENABLE_INTERIOR_CAMERA_FEATURE > 0)
							{
								//Title
								BrightnessSeekBar_Interior = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
								BrightnessSeekBar_Interior.setLayoutResource(R.layout.custom_preference);
								BrightnessSeekBar_Interior.setKey("InteriorBrightness");
								String title;
								title = getString(R.string.brightness_interior);
								BrightnessSeekBar_Interior.setTitle(title);
								// The interior bar is shown fixed at position 3 and disabled. Its
								// summary is the literal "3" rather than a title.
								BrightnessSeekBar_Interior.setSummary("3");
								BrightnessSeekBar_Interior.setDialogTitle(title);
								BrightnessSeekBar_Interior.setPersistent(true);
								
								videoScreen.addPreference(BrightnessSeekBar_Interior);
								// Position and enabled state are set after the bar is added to its
								// screen.
								BrightnessSeekBar_Interior.setPos(3);
								BrightnessSeekBar_Interior.setEnabled(false);
							}
						}
					}
					
					basicScreen.addPreference(videoScreen);
				}
				
				{
					PreferenceScreen recordingScreen = mgr.createPreferenceScreen(this);
					recordingScreen.setLayoutResource(R.layout.custom_preference_screen);
					recordingScreen.setTitle(getString(R.string.recording));
					recordingScreen.setSummary(getString(R.string.adjust_options));
					
					{
						//Normal Recording - Title
						{
							NormalRecordCheckBox = new BBCheckBoxPreference(this);
							NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
							NormalRecordCheckBox.setKey("NormalRecord");
							NormalRecordCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_NORMALRECORD));
							recordingScreen.addPreference(NormalRecordCheckBox);
						}
						
						{	
							//auto parking mode - Title  
							if(!ENABLE_PARKING_TIME_LAPSE)
							{
								AutoParkingCheckBox = new BBCheckBoxPreference(this);
								AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
								AutoParkingCheckBox.setKey("AutoParking");
								AutoParkingCheckBox.setTitle(getString(R.string.auto_parking_mode));
								recordingScreen.addPreference(AutoParkingCheckBox);
							}
							else
							{
								ParkingModeRecordingList = new CustomListPreference(this);
								ParkingModeRecordingList.setLayoutResource(R.layout.custom_preference);
								ParkingModeRecordingList.setKey("AutoParking");
								ParkingModeRecordingList.setTitle(getString(R.string.parking_mode_recording));
								ParkingModeRecordingList.setSummary(getString(R.string.default_str));
								String[] entries = getResources().getStringArray(R.array.parking_mode_recording);
								ParkingModeRecordingList.setEntries(entries);
								String[] entryValues = getResources().getStringArray(R.array.parking_mode_recording_value);
								ParkingModeRecordingList.setEntryValues(entryValues);
								ParkingModeRecordingList.setDialogTitle(getString(R.string.parking_mode_recording));
								
								recordingScreen.addPreference(ParkingModeRecordingList);
							}
						}
						
						//rear camera parking mode record
						if(ENABLE_REAR_CAMERA_PARKING_MODE && ENABLE_REAR_CAMERA_FEATURE != 0)
						{
							RearCameraParkingModeSelectDialog = new RearCameraParkingModePreference(this, 0);
							RearCameraParkingModeSelectDialog.setLayoutResource(R.layout.custom_preference);
							RearCameraParkingModeSelectDialog.setKey("REAR_CAMERA_PARKING");
							String title = getString(R.string.rear_camera_recording_parking_mode);
							RearCameraParkingModeSelectDialog.setTitle(title);
							String summary = getString(R.string.on);
							RearCameraParkingModeSelectDialog.setSummary(summary);
							RearCameraParkingModeSelectDialog.setDialogTitle(title);
							RearCameraParkingModeSelectDialog.setPersistent(true);
							
							{
								int clearType = 1;
								// The second summary type depends on whether an interior camera is
								// also present.
								int checkOffTypeRear = (ENABLE_INTERIOR_CAMERA_FEATURE > 0) ? 3 : 2;
								RearCameraParkingModeSelectDialog.setRadioBtnSummaryType(clearType, checkOffTypeRear);
							}
							
							RearCameraParkingModeSelectDialog.setModelType(mDeviceModelType);
							recordingScreen.addPreference(RearCameraParkingModeSelectDialog);
						}
						
						//interior shock detection
						if(ENABLE_REAR_CAMERA_PARKING_MODE && ENABLE_INTERIOR_CAMERA_FEATURE > 0)
						{
							InteriorCameraParkingModeSelectDialog = new RearCameraParkingModePreference(this, 0);
							InteriorCameraParkingModeSelectDialog.setLayoutResource(R.layout.custom_preference);
							InteriorCameraParkingModeSelectDialog.setKey("INTERIOR_CAMERA_PARKING");
							String title;
							int checkOffTypeInterior;
							// The BOX model labels this item as the option camera and uses a
							// different first summary type.
							if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
							{
								title = getString(R.string.s_option_camera_recording_in_parking_mode);
								checkOffTypeInterior = 3;
							}
							else
							{
								title = getString(R.string.interior_camera_d1);
								checkOffTypeInterior = 2;
							}
							
							InteriorCameraParkingModeSelectDialog.setTitle(title);
							String summary = getString(R.string.on);
							InteriorCameraParkingModeSelectDialog.setSummary(summary);
							InteriorCameraParkingModeSelectDialog.setDialogTitle(title);
							InteriorCameraParkingModeSelectDialog.setPersistent(true);
							InteriorCameraParkingModeSelectDialog.setRadioBtnSummaryType(checkOffTypeInterior, 3);
							recordingScreen.addPreference(InteriorCameraParkingModeSelectDialog);
						}
						
						{
							//Voice Recording - Title
							VoiceRecordCheckBox = new BBCheckBoxPreference(this);
							VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
							VoiceRecordCheckBox.setKey("VoiceRecord");
							VoiceRecordCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_VOICERECORD));

                            if(ENABLE_GPS_RECORDING_SETTING)
                            {
                                // Shows the explanation on finger release but returns false, so
                                // the touch is not consumed and the checkbox still handles it
                                // normally.
                                View.OnTouchListener listener = new View.OnTouchListener()
                                {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event)
                                    {
                                        if(event.getAction() == MotionEvent.ACTION_UP)
                                        {
                                            showCustomDialog("", getString(R.string.gps_location_d1));
                                        }
                                        return false;
                                    }
                                };

                                //GPS Recording - Title
                                GPSRecordingCheckBox = new BBCheckBoxPreference(this, 0, true, listener);
                                GPSRecordingCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
                                GPSRecordingCheckBox.setKey("GPSRecord");
                                GPSRecordingCheckBox.setTitle(getString(R.string.gps_location_recording));
                                GPSRecordingCheckBox.setSummary(getString(R.string.gps_location_d1));
                            }

                            // LTE and BOX models list GPS recording before voice recording; the
                            // other models list it after.
                            if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
                            {
								if(ENABLE_GPS_RECORDING_SETTING)
                                	recordingScreen.addPreference(GPSRecordingCheckBox);
                                recordingScreen.addPreference(VoiceRecordCheckBox);
                            }
                            else
                            {
                                recordingScreen.addPreference(VoiceRecordCheckBox);
								if(ENABLE_GPS_RECORDING_SETTING)
                                	recordingScreen.addPreference(GPSRecordingCheckBox);
                            }
						}
						
						{
							//Date Display.
							DateDisplayCheckBox = new BBCheckBoxPreference(this);
							DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
							DateDisplayCheckBox.setKey("DateDisplay");
							DateDisplayCheckBox.setTitle(getString(R.string.date_time_display));
							recordingScreen.addPreference(DateDisplayCheckBox);
						}
						
						{
							//speed unit - Title
							SpeedUnitList = new CustomListPreference(this);
							SpeedUnitList.setLayoutResource(R.layout.custom_preference);
							SpeedUnitList.setKey("SpeedUnit");
							String title = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
							SpeedUnitList.setTitle(title);
							SpeedUnitList.setSummary(title);
							String[] entries, entryValues;
							entries = getResources().getStringArray(R.array.speedunit_list);
							SpeedUnitList.setEntries(entries);
							entryValues = getResources().getStringArray(R.array.speedunit_index);
							SpeedUnitList.setEntryValues(entryValues);
							title = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
							SpeedUnitList.setDialogTitle(title);
							
							recordingScreen.addPreference(SpeedUnitList);
						}
						
						{
							//Normal Record Time Setting - List
							NormalRecordTimeList = new CustomListPreference(this);
							NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
							NormalRecordTimeList.setKey("NormalRecordTime");
							String title = getString(R.string.video_segment_length);
							NormalRecordTimeList.setTitle(title);
							String summary = getString(R.string.min_1);
							NormalRecordTimeList.setSummary(summary);
							// Segment length is shown fixed and disabled; no entries are set on
							// this list.
							NormalRecordTimeList.setEnabled(false);
							recordingScreen.addPreference(NormalRecordTimeList);
						}
						
						{
							//Locked File - Title
							View.OnTouchListener listener = new View.OnTouchListener() 
							{
								@Override
								public boolean onTouch(View v, MotionEvent event)
								{
									// Same pattern as the GPS item: the dialog opens on release
									// and the touch is left unconsumed.
									if(event.getAction() == MotionEvent.ACTION_UP)
										showCustomDialog("", getString(R.string.lock_event_files_desc1));
									
									return false;
								}
							};
							
							LockEventFilesCheckBox = new BBCheckBoxPreference(this, 0, true, listener);
							LockEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
							LockEventFilesCheckBox.setKey("LockEventFile");
							LockEventFilesCheckBox.setTitle(getString(R.string.lock_event_files));
							LockEventFilesCheckBox.setSummary(getString(R.string.lock_event_files_desc1));
							
							recordingScreen.addPreference(LockEventFilesCheckBox);
						}
						
						{
							//Overwrite Locked file - Title
							OverwriteLockedEventFilesCheckBox = new BBCheckBoxPreference(this);
							// The sub layout shows this item indented under locked event files.
							// Nothing here makes it depend on that checkbox.
							OverwriteLockedEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_sub);
							OverwriteLockedEventFilesCheckBox.setKey("OverwriteLockedEventFile");
							OverwriteLockedEventFilesCheckBox.setTitle(getString(R.string.overwrite_new_event_files));
							
							recordingScreen.addPreference(OverwriteLockedEventFilesCheckBox);
						}
						{
							//front camera rotate
							{
								FrontCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
								FrontCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
								FrontCameraRotateRecordCheckBox.setKey("FrontRotate");
								FrontCameraRotateRecordCheckBox.setTitle(getString(R.string.front_camera_rotation));
								
								recordingScreen.addPreference(FrontCameraRotateRecordCheckBox);
							}
							
							//rear camera rotate
							if(ENABLE_REAR_CAMERA_FEATURE == 1)
							{
								RearCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
								RearCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
								RearCameraRotateRecordCheckBox.setKey("RearRotate");
								RearCameraRotateRecordCheckBox.setTitle(getString(R.string.rear_camera_rotation));
								recordingScreen.addPreference(RearCameraRotateRecordCheckBox);
							}
							else if(ENABLE_REAR_CAMERA_FEATURE == 2)
							{
								RearCameraRotateRecordList = new CustomListPreference(this);
								RearCameraRotateRecordList.setLayoutResource(R.layout.custom_preference);
								RearCameraRotateRecordList.setKey("RearRotate");
								RearCameraRotateRecordList.setTitle(getString(R.string.rear_camera_orientation));
								RearCameraRotateRecordList.setSummary(getString(R.string.default_str));
								String[] entries = getResources().getStringArray(R.array.rear_camera_orientation);
								RearCameraRotateRecordList.setEntries(entries);
								String[] entryValues = getResources().getStringArray(R.array.rear_camera_orientation_value);
								RearCameraRotateRecordList.setEntryValues(entryValues);
								RearCameraRotateRecordList.setDialogTitle(getString(R.string.rear_camera_orientation));
								recordingScreen.addPreference(RearCameraRotateRecordList);
							}
							
							// interior camera rotate
							if(ENABLE_INTERIOR_CAMERA_FEATURE > 0)
							{
								// The BOX option camera reuses the rear orientation arrays under
								// its own key "OptionRotate". Other models get the interior
								// checkbox instead, so exactly one of the two fields is set.
								if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
								{
									OptionCameraRotateRecordList = new CustomListPreference(this);
									OptionCameraRotateRecordList.setLayoutResource(R.layout.custom_preference);
									OptionCameraRotateRecordList.setKey("OptionRotate");
									OptionCameraRotateRecordList.setTitle(getString(R.string.s_option_camera_orientation));
									OptionCameraRotateRecordList.setSummary(getString(R.string.default_str));
									String[] entries = getResources().getStringArray(R.array.rear_camera_orientation);
									OptionCameraRotateRecordList.setEntries(entries);
									String[] entryValues = getResources().getStringArray(R.array.rear_camera_orientation_value);
									OptionCameraRotateRecordList.setEntryValues(entryValues);
									OptionCameraRotateRecordList.setDialogTitle(getString(R.string.s_option_camera_orientation));
									recordingScreen.addPreference(OptionCameraRotateRecordList);
								}
								else
								{
									InteriorCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
									InteriorCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
									InteriorCameraRotateRecordCheckBox.setKey("InteriorRotate");
									InteriorCameraRotateRecordCheckBox.setTitle(getString(R.string.interior_camera_rotation));
									
									recordingScreen.addPreference(InteriorCameraRotateRecordCheckBox);
								}
							}
						}
					}
					
					basicScreen.addPreference(recordingScreen);
				}
				
				root.addPreference(basicScreen);
			}
			
			//Sensitivity Item
			{
				PreferenceScreen sensitivityScreen = mgr.createPreferenceScreen(this);
				sensitivityScreen.setLayoutResource(R.layout.custom_preference_screen_main);
				sensitivityScreen.setTitle(getString(R.string.sensitivity));
				sensitivityScreen.setSummary(getString(R.string.gsensor_motion_detection));
				sensitivityScreen.setIcon(R.drawable.img_setting_sensitivity);
			
				{
					PreferenceScreen sensitivity = mgr.createPreferenceScreen(this);
					sensitivity.setLayoutResource(R.layout.custom_preference_screen);
					sensitivity.setTitle(getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));
					
					{
						NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
						NormalGSensorTopBottomSeekBar.setLayoutResource(R.layout.custom_preference);
						NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
						String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
						NormalGSensorTopBottomSeekBar.setTitle(title);
						NormalGSensorTopBottomSeekBar.setSummary(title);
						NormalGSensorTopBottomSeekBar.setDialogTitle(title);
						NormalGSensorTopBottomSeekBar.setPersistent(true);
						
						sensitivity.addPreference(NormalGSensorTopBottomSeekBar);
					}
					
					{
						NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
						NormalGSensorLeftRightSeekBar.setLayoutResource(R.layout.custom_preference);
						NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
						String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
						NormalGSensorLeftRightSeekBar.setTitle(title);
						NormalGSensorLeftRightSeekBar.setSummary(title);
						NormalGSensorLeftRightSeekBar.setDialogTitle(title);
						NormalGSensorLeftRightSeekBar.setPersistent(true);
						
						sensitivity.addPreference(NormalGSensorLeftRightSeekBar);
					}
					
					{
						NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
						NormalGSensorFrontBackSeekBar.setLayoutResource(R.layout.custom_preference);
						NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
						String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
						NormalGSensorFrontBackSeekBar.setTitle(title);
						NormalGSensorFrontBackSeekBar.setSummary(title);
						NormalGSensorFrontBackSeekBar.setDialogTitle(title);
						NormalGSensorFrontBackSeekBar.setPersistent(true);
						
						sensitivity.addPreference(NormalGSensorFrontBackSeekBar);
					}
					
					sensitivityScreen.addPreference(sensitivity);
				}
				
				{
					PreferenceScreen sensitivity = mgr.createPreferenceScreen(this);
					sensitivity.setLayoutResource(R.layout.custom_preference_screen);
					sensitivity.setTitle(getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR));
					
					{
						ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
						ParkingGSensorTopBottomSeekBar.setLayoutResource(R.layout.custom_preference);
						ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
						String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
						ParkingGSensorTopBottomSeekBar.setTitle(title);
						ParkingGSensorTopBottomSeekBar.setSummary(title);
						ParkingGSensorTopBottomSeekBar.setDialogTitle(title);
						ParkingGSensorTopBottomSeekBar.setPersistent(true);
						
						sensitivity.addPreference(ParkingGSensorTopBottomSeekBar);
					}
					
					{
						ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
						ParkingGSensorLeftRightSeekBar.setLayoutResource(R.layout.custom_preference);
						ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
						String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
						ParkingGSensorLeftRightSeekBar.setTitle(title);
						ParkingGSensorLeftRightSeekBar.setSummary(title);
						ParkingGSensorLeftRightSeekBar.setDialogTitle(title);
						ParkingGSensorLeftRightSeekBar.setPersistent(true);
						
						sensitivity.addPreference(ParkingGSensorLeftRightSeekBar);
					}
					
					{
						ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
						ParkingGSensorFrontBackSeekBar.setLayoutResource(R.layout.custom_preference);
						ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
						String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
						ParkingGSensorFrontBackSeekBar.setTitle(title);
						ParkingGSensorFrontBackSeekBar.setSummary(title);
						ParkingGSensorFrontBackSeekBar.setDialogTitle(title);
						ParkingGSensorFrontBackSeekBar.setPersistent(true);
						
						sensitivity.addPreference(ParkingGSensorFrontBackSeekBar);
					}
					
					sensitivityScreen.addPreference(sensitivity);
				}
				
				{
					PreferenceScreen sensitivity = mgr.createPreferenceScreen(this);
					sensitivity.setLayoutResource(R.layout.custom_preference_screen);
					sensitivity.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));
					
					{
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
						
						sensitivity.addPreference(MotionDetectionSeekBar);
					}
					
					if(ENABLE_MOTION_DETECTION_REGION)
					{
						// The region picker is given the Wi-Fi address and port and the
						// rear-camera presence at build time. A later change to those fields does
						// not reach it.
						MotionRegionPreference = new MotionDetectionRegionPreference(this, mDeviceModelType);
						MotionRegionPreference.setLayoutResource(R.layout.custom_preference);
						MotionRegionPreference.setWifiIpStr(mWifiIpStr, mWifiPortVal);
						MotionRegionPreference.setRearCameraFeature(ENABLE_REAR_CAMERA_FEATURE != 0);
						String title = getString(R.string.select_detection_region);
						MotionRegionPreference.setTitle(title);
						MotionRegionPreference.setDialogTitle(title, true);
						MotionRegionPreference.setSummary("");
						sensitivity.addPreference(MotionRegionPreference);
					}	
					
					sensitivityScreen.addPreference(sensitivity);
				}
				
				root.addPreference(sensitivityScreen);
			}
			
			//Setting Item
			{
				pref_screen_etcetera = mgr.createPreferenceScreen(this);
				pref_screen_etcetera.setLayoutResource(R.layout.custom_preference_screen_main);
				String etceteraTitle = getString(R.string.system);
				pref_screen_etcetera.setTitle(etceteraTitle);
				String etceteraSummary= (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7) ? getString(R.string.s_system_setting_subtitle_blackvue7_9) : getString(R.string.system_setting_subtitle_900s);
				pref_screen_etcetera.setSummary(etceteraSummary);
				pref_screen_etcetera.setIcon(R.drawable.img_setting_others);
				
				{
					PreferenceScreen led = mgr.createPreferenceScreen(this);
					led.setLayoutResource(R.layout.custom_preference_screen);
					led.setTitle(getString(R.string.led));
					led.setSummary(getString(R.string.led));

					{
						// Of the LED checkboxes only this one gets a key. The ones below have
						// none, so the preference framework stores nothing for them under a key.
						LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
						LEDRecordStateCheckBox.setKey("RECLED");
						LEDRecordStateCheckBox.setTitle(getString(R.string.led_rec_status));
						led.addPreference(LEDRecordStateCheckBox);
					}
					
					//Normal LED
					{
						LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
						// The titles name the front camera only when a rear camera exists.
						String title = (ENABLE_REAR_CAMERA_FEATURE != 0) ? getString(R.string.led_front_normal) : getString(R.string.led_security_noraml);	
						LEDNormalModeColorCheckBox.setTitle(title);
						led.addPreference(LEDNormalModeColorCheckBox);
					}
					
					//Parking LED
					{
						LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
						String title = (ENABLE_REAR_CAMERA_FEATURE != 0) ? getString(R.string.led_front_park) : getString(R.string.led_security_park);	
						LEDParkingModeColorCheckBox.setTitle(title);
						led.addPreference(LEDParkingModeColorCheckBox);
					}
					
					//Rear Camera - Security LED.  
					if(ENABLE_REAR_CAMERA_FEATURE != 0)
					{
						//Adding Security.  
						{
							LEDRearCheckBox = new BBCheckBoxPreference(this);
							String title= getString(R.string.led_rear_security);
							LEDRearCheckBox.setTitle(title);
							led.addPreference(LEDRearCheckBox);
						}
					}
					
					if(ENABLE_INTERIOR_CAMERA_FEATURE > 0)
					{
						//Adding Security.  
						{
							LEDInteriorCheckBox = new BBCheckBoxPreference(this);
							String title;
							if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
								title = getString(R.string.s_option_camera_security);
							else
								title= getString(R.string.interior_security);
							LEDInteriorCheckBox.setTitle(title);
							led.addPreference(LEDInteriorCheckBox);
						}
					}

					if(ENABLE_LED_BLUETOOTH)
					{
						//Adding Bluetooth.  
						{
							LEDBluetoothCheckBox = new BBCheckBoxPreference(this);
							String title= getString(R.string.s_bluetooth_parking_mode);
							LEDBluetoothCheckBox.setTitle(title);
							led.addPreference(LEDBluetoothCheckBox);	
						}
					}
					
					//Wi-Fi LED
					{
						// Wi-Fi and LTE LED boxes are created here but added below in a
						// model-dependent order.
						LEDWifiCheckBox = new BBCheckBoxPreference(this);
						String title= getString(R.string.led_wifi_park);
						LEDWifiCheckBox.setTitle(title);
					}	
					
					//LTE LED
					{
						LEDLTECheckBox = new BBCheckBoxPreference(this);
						String title= getString(R.string.led_lte_park);
						LEDLTECheckBox.setTitle(title);
					}
					
					// LTE and BOX models list the LTE LED first; the other models list Wi-Fi
					// first.
					if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX) {
						led.addPreference(LEDLTECheckBox);
						led.addPreference(LEDWifiCheckBox);
					} else {
						led.addPreference(LEDWifiCheckBox);
						led.addPreference(LEDLTECheckBox);
					}

					// The BOX model shows SOS button status as a checked, disabled row, for
					// display only.
					if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX) {
						// Built with a constructor argument not used by the other LED boxes, and
						// checked before it is added.
						BBCheckBoxPreference LEDSOSCheckBox = new BBCheckBoxPreference(this, 2);
						LEDSOSCheckBox.setKey("SODButtonStatus");
						LEDSOSCheckBox.setTitle(getString(R.string.s_sos_button_status));
						LEDSOSCheckBox.setChecked(true);
						LEDSOSCheckBox.setEnabled(false);
						led.addPreference(LEDSOSCheckBox);
					}
					pref_screen_etcetera.addPreference(led);
				}
				
				// SpacePreference with empty texts acts as a spacer between groups.
				pref_screen_etcetera.addPreference(new SpacePreference(this, "", "")); // ---------- empty item.
				// ---------- empty item end.
				
				if(ENABLE_PSENSOR_FEATURE)
				{
					PSensorSettingList = new CustomListPreference(this);
					PSensorSettingList.setLayoutResource(R.layout.custom_preference);
					PSensorSettingList.setKey("PSENSOR");
					String title;
					
					// BlackVue7 and 7 LTE present this item as a touch sensor with their own
					// arrays. Every other model uses the proximity sensor title and the 750X
					// arrays.
					if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7 || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE)
						title = getString(R.string.s_touch_sensor);
					else
						title = getString(R.string.proximity_sensor);
						
					PSensorSettingList.setTitle(title);
					PSensorSettingList.setSummary(title);
				
					String[] entries, entryValues;
					if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7 || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE)
					{
						entries= getResources().getStringArray(R.array.touch_sensor_feature_blackvue_list);
						entryValues = getResources().getStringArray(R.array.touch_sensor_feature_blackvue_index);
					}
					else
					{
						entries= getResources().getStringArray(R.array.psensor_feature_off_750x_list);
						entryValues = getResources().getStringArray(R.array.psensor_feature_off_750x_index);
					}
					
					PSensorSettingList.setEntries(entries);
					PSensorSettingList.setEntryValues(entryValues);
					PSensorSettingList.setDialogTitle(title);
					
					pref_screen_etcetera.addPreference(PSensorSettingList);
					
					// ---------- empty item.
					pref_screen_etcetera.addPreference(new SpacePreference(this, "", "")); // ---------- empty item.
					// ---------- empty item end.
				}

				//sos button settings
                else if(ENABLE_SOS_BUTTON) {
                    pref_screen_etcetera_sos_button = mgr.createPreferenceScreen(this);
                    pref_screen_etcetera_sos_button.setLayoutResource(R.layout.custom_preference_screen);
                    pref_screen_etcetera_sos_button.setTitle(getString(R.string.s_sos_button));
                    pref_screen_etcetera_sos_button.setSummary(getString(R.string.s_none_registered));

                    {
                        // A null mWifiIpStr is read as a cloud connection. The note is shown and
                        // the register button is disabled, so registration needs a Wi-Fi address.
                        String summary = (mWifiIpStr == null) ? getString(R.string.s_sos_button_cannot_be_registered_while_connected_to_the_cloud) : "";
						View.OnClickListener clickListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startRegSOSButton();
							}
						};
                        SOSButtonRegPreferene = new CustomPreference(this, true);
                        SOSButtonRegPreferene.setTitle(getString(R.string.s_registered_id_no));
                        SOSButtonRegPreferene.setSummary(getString(R.string.s_none_registered));
                        SOSButtonRegPreferene.setLayoutResource(R.layout.custom_preference_sub);
                        SOSButtonRegPreferene.showButton(true, clickListener, getString(R.string.options_register));
                        SOSButtonRegPreferene.setButtonEnable(mWifiIpStr != null);
                        SOSButtonRegPreferene.setSummaryColor(getResources().getColor(R.color.text_summary));
                        pref_screen_etcetera_sos_button.addPreference(SOSButtonRegPreferene);
						pref_screen_etcetera_sos_button.addPreference(new SpacePreference(this, "", summary));
                    }

                    {
                        // This checkbox lives only inside the SOS screen, so it exists only when
                        // that screen is built.
                        SOSButtonManualRecordingCheckBox = new BBCheckBoxPreference(this, true);
                        SOSButtonManualRecordingCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
                        SOSButtonManualRecordingCheckBox.setKey("SOS_ManualRecording");
                        SOSButtonManualRecordingCheckBox.setTitle(getString(R.string.CLOUD_SETTING_ALARM_MANUAL));

                        pref_screen_etcetera_sos_button.addPreference(SOSButtonManualRecordingCheckBox);
                    }

                    pref_screen_etcetera.addPreference(pref_screen_etcetera_sos_button);

					// ---------- empty item.
					pref_screen_etcetera.addPreference(new SpacePreference(this, "", "")); // ---------- empty item.
					// ---------- empty item end.
                }
				{
					PreferenceScreen speaker = mgr.createPreferenceScreen(this);
					speaker.setLayoutResource(R.layout.custom_preference_screen);
					speaker.setTitle(getString(R.string.ETCETERA_SETTING_SPEAKER));
					speaker.setSummary(getString(R.string.adjust_selections));
					{
						{
							StartGuideCheckBox = new BBCheckBoxPreference(this);
							StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
							StartGuideCheckBox.setKey("STARTVOICE");
							StartGuideCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART));
							speaker.addPreference(StartGuideCheckBox);
						}
						{
							NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
							NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
							NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
							NormalRecordStartCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART));
							speaker.addPreference(NormalRecordStartCheckBox);
						}
						{
							EventRecordStartCheckBox = new BBCheckBoxPreference(this);
							EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
							EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
							EventRecordStartCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART));
							speaker.addPreference(EventRecordStartCheckBox);
						}
						{
							RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
							RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
							RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
							RecordModeChangeCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE));
							speaker.addPreference(RecordModeChangeCheckBox);
						}
						// The "settings changed" voice item appears only with the second-renewal
						// flag.
						if(ENABLE_SECOND_RENEWAL_FUNCTION)
						{
							{
								SettingsChangedCheckBox = new BBCheckBoxPreference(this);
								SettingsChangedCheckBox.setLayoutResource(R.layout.custom_preference);
								SettingsChangedCheckBox.setKey("CHANGECONFIGVOICE");
								SettingsChangedCheckBox.setTitle(getString(R.string.settings_have_been_changed));
								speaker.addPreference(SettingsChangedCheckBox);
							}
						}
						{
							FinishGuideCheckBox = new BBCheckBoxPreference(this);
							FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
							FinishGuideCheckBox.setKey("ENDVOICE");
							FinishGuideCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND));
							speaker.addPreference(FinishGuideCheckBox);
						}
						
						if(ENABLE_SPEED_ALERT_FEATURE)
						{
							SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
							SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
							SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
							SpeedAlertVoiceCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE));
							speaker.addPreference(SpeedAlertVoiceCheckBox);
						}
						
						// The renewal flag also adds three driving-alert beep toggles between
						// speed alert and parking event.
						if(ENABLE_SECOND_RENEWAL_FUNCTION)
						{
							{
								AccelerationAlertAlertCheckBox = new BBCheckBoxPreference(this);
								AccelerationAlertAlertCheckBox.setLayoutResource(R.layout.custom_preference);
								AccelerationAlertAlertCheckBox.setKey("HARSHBRAKINGVOICE");
								AccelerationAlertAlertCheckBox.setTitle(getString(R.string.acceleration_alert_beep));
								speaker.addPreference(AccelerationAlertAlertCheckBox);
							}
					
							{
								HarshBrakingAlertCheckBox = new BBCheckBoxPreference(this);
								HarshBrakingAlertCheckBox.setLayoutResource(R.layout.custom_preference);
								HarshBrakingAlertCheckBox.setKey("HARSHBRAKINGVOICE");
								HarshBrakingAlertCheckBox.setTitle(getString(R.string.harsh_braking_alert_beep));
								speaker.addPreference(HarshBrakingAlertCheckBox);
							}
					
							{
								SharpTurnAlertCheckBox = new BBCheckBoxPreference(this);
								SharpTurnAlertCheckBox.setLayoutResource(R.layout.custom_preference);
								SharpTurnAlertCheckBox.setKey("SHARPTURNVOICE");
								SharpTurnAlertCheckBox.setTitle(getString(R.string.sharp_turn_alert_beep));
								speaker.addPreference(SharpTurnAlertCheckBox);
							}
						}
						
						if(ENABLE_PARKING_VOICE_EVENT)
						{
							ParkingEventVoiceCheckBox = new BBCheckBoxPreference(this);
							ParkingEventVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
							ParkingEventVoiceCheckBox.setKey("PARKINGEVENTVOICE");
							ParkingEventVoiceCheckBox.setTitle(getString(R.string.impact_detected_in_parking_mode));
							speaker.addPreference(ParkingEventVoiceCheckBox);
						}
						
						if(ENABLE_CLOUD_VOICE_ALARM_FEATURE) //Cloud Voice
						{
							CloudVoiceCheckBox = new BBCheckBoxPreference(this);
							CloudVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
							CloudVoiceCheckBox.setKey("CLOUDVOICE");
							CloudVoiceCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_CLOUDVOICE));
							speaker.addPreference(CloudVoiceCheckBox);
						}
					}
					pref_screen_etcetera.addPreference(speaker);
				}
				{
					// No layout resource is set here, unlike the neighbouring items.
					VolumeSeekBar = new SeekBarPreference(this, 0, 5, 0, quieter_str, louder_str);
					VolumeSeekBar.setKey("VOLUME");
					String title = getString(R.string.ETCETERA_SETTING_VOLUME);
					VolumeSeekBar.setTitle(title);
					VolumeSeekBar.setSummary(title);
					VolumeSeekBar.setDialogTitle(title);
					VolumeSeekBar.setPersistent(true);
					pref_screen_etcetera.addPreference(VolumeSeekBar);
				}
				// ---------- empty item.
				pref_screen_etcetera.addPreference(new SpacePreference(this, "", "")); // ---------- empty item.
				// ---------- empty item end.
				//Scheduled Reboot
				mScheduleRebootCheckBox = new BBCheckBoxPreference(this);
				mScheduleRebootCheckBox.setLayoutResource(R.layout.custom_preference);
				mScheduleRebootCheckBox.setKey("ScheduledReboot");
				mScheduleRebootCheckBox.setTitle(getString(R.string.scheduled_reboot));
				
				// The time list's enabled state follows the checkbox on each click. The list is
				// created below; it is only read when clicked, after the build has finished. Its
				// initial enabled state is not set in this method.
				mScheduleRebootCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
				{
					@Override
					public boolean onPreferenceClick(Preference preference) 
					{
						if(mScheduleRebootCheckBox.isChecked())
							mScheduleRebootTimeList.setEnabled(true);
						else
							mScheduleRebootTimeList.setEnabled(false);
							
						return true;
					}
				});
				
				pref_screen_etcetera.addPreference(mScheduleRebootCheckBox);
				
				mScheduleRebootTimeList = new CustomListPreference(this);
				mScheduleRebootTimeList.setLayoutResource(R.layout.custom_preference_sub);
				mScheduleRebootTimeList.setKey("ScheduledRebootTime");
				mScheduleRebootTimeList.setTitle(getString(R.string.set_time));
				mScheduleRebootTimeList.setSummary(getString(R.string.set_time));
				
				String[] rebootEntries = getResources().getStringArray(R.array.rebook_time_list);
				mScheduleRebootTimeList.setEntries(rebootEntries);
				String[] rebootEntryValues = getResources().getStringArray(R.array.rebook_time_value);
				mScheduleRebootTimeList.setEntryValues(rebootEntryValues);
				
				mScheduleRebootTimeList.setDialogTitle(getString(R.string.set_time));
				
				pref_screen_etcetera.addPreference(mScheduleRebootTimeList);
				
				
				// DMS advancement replaces the plain speed alert dialog and the three hard-driving
				// checkboxes with the reckless driving unit, speed alert and threshold popups.
				if (ENABLE_DMS_SETTING_ADVANCEMENT) {
					pref_screen_etcetera.addPreference(new SpacePreference(this, getString(R.string.s_reckless_driving), ""));
					{
						mRecklessDrivingUnitList = new CustomListPreference(this);
						mRecklessDrivingUnitList.setLayoutResource(R.layout.custom_preference_sub);
						mRecklessDrivingUnitList.setKey("EventSpeedUnit");
						mRecklessDrivingUnitList.setTitle(getString(R.string.s_reckless_driving_unit));
						mRecklessDrivingUnitList.setSummary(getString(R.string.s_reckless_driving_unit));
						String[] unitEntries = getResources().getStringArray(R.array.reckless_driving_unit_list);
						mRecklessDrivingUnitList.setEntries(unitEntries);
						String[] unitEntryValues = getResources().getStringArray(R.array.reckless_driving_unit_index);
						mRecklessDrivingUnitList.setEntryValues(unitEntryValues);
						mRecklessDrivingUnitList.setDialogTitle(getString(R.string.s_reckless_driving_unit));
						pref_screen_etcetera.addPreference(mRecklessDrivingUnitList);
						
						// The local variable and the field refer to the same preference, so
						// settings made through either are the ones that are added.
						RecklessDrivingSpeedAlertPreference recklessSpeedAlert = mRecklessDrivingSpeedAlertDialog = new RecklessDrivingSpeedAlertPreference(this, 0);
						recklessSpeedAlert.setKey("SPEEDALERT");
						recklessSpeedAlert.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT));
						recklessSpeedAlert.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT));
						recklessSpeedAlert.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT));
						recklessSpeedAlert.setPersistent(true);
						recklessSpeedAlert.setDefaultValue(100, 62);
						pref_screen_etcetera.addPreference(mRecklessDrivingSpeedAlertDialog);
						
						{      
							// Same aliasing pattern: each threshold popup is also kept in its
							// field for later use.
							RecklessDrivingSetPreference HardAccelerationAlert = mHardAccererationPopupPreference = new RecklessDrivingSetPreference(this);
							HardAccelerationAlert.setTitle(getString(R.string.acceleration));
							HardAccelerationAlert.setSummary(getString(R.string.acceleration));
							HardAccelerationAlert.setTitleAndMessage(getString(R.string.acceleration), getString(R.string.s_hard_acceleration_set_msg));
							HardAccelerationAlert.setMinMaxValue(10, 60, 6, 37);
							HardAccelerationAlert.setDefaultValue(11, 7);
							pref_screen_etcetera.addPreference(HardAccelerationAlert);
						}
						{
							RecklessDrivingSetPreference Harshbraking = mHardBrakingPopupPreference = new RecklessDrivingSetPreference(this);
							Harshbraking.setTitle(getString(R.string.harsh_braking));
							Harshbraking.setSummary(getString(R.string.harsh_braking));
							Harshbraking.setTitleAndMessage(getString(R.string.harsh_braking), getString(R.string.s_hard_braking_set_msg));
							// Braking and cornering use the same setMinMaxValue arguments;
							// acceleration uses larger upper values.
							Harshbraking.setMinMaxValue(10, 50, 6, 31);
							
							Harshbraking.setDefaultValue(13, 8);
							pref_screen_etcetera.addPreference(Harshbraking);
						}
						{
							RecklessDrivingSetPreference sharpTurn = mHardCorneringPopupPreference = new RecklessDrivingSetPreference(this);
							sharpTurn.setTitle(getString(R.string.sharp_turn));
							sharpTurn.setSummary(getString(R.string.sharp_turn));
							sharpTurn.setTitleAndMessage(getString(R.string.sharp_turn), getString(R.string.s_hard_cornering_set_msg));
							sharpTurn.setMinMaxValue(10, 50, 6, 31);
							sharpTurn.setDefaultValue(15, 9);
							pref_screen_etcetera.addPreference(sharpTurn);
						}						
					}
				} else {
					// ---------- empty item.
					pref_screen_etcetera.addPreference(new SpacePreference(this, "", "")); // ---------- empty item.
					// ---------- empty item end.
					if(ENABLE_SPEED_ALERT_FEATURE)
					{
						// The SpeedAlertPreference is built only when the speed alert flag is on;
						// otherwise SpeedAlertDialog stays unset by this method.
						SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
						SpeedAlertDialog.setKey("SENS_SPEEDALERT");
						String title = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
						SpeedAlertDialog.setTitle(title);
						SpeedAlertDialog.setSummary(title);
						SpeedAlertDialog.setDialogTitle(title);
						SpeedAlertDialog.setPersistent(true);
						pref_screen_etcetera.addPreference(SpeedAlertDialog);
					}
					
					if(ENABLE_HARD_ACCELERATION_SETTINE)
					{
						{
							mHardAccererationCheckBox = new BBCheckBoxPreference(this, true);
							mHardAccererationCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
							mHardAccererationCheckBox.setKey("HardAcceleration");
							mHardAccererationCheckBox.setTitle(getString(R.string.acceleration));
							mHardAccererationCheckBox.setSummary(getString(R.string.s_hard_acceleration_set_msg));
	
							pref_screen_etcetera.addPreference(mHardAccererationCheckBox);
						}
						
						{
							mHardBrakingCheckBox = new BBCheckBoxPreference(this, true);
							mHardBrakingCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
							mHardBrakingCheckBox.setKey("HardBraking");
							mHardBrakingCheckBox.setTitle(getString(R.string.harsh_braking));
							mHardBrakingCheckBox.setSummary(getString(R.string.s_hard_braking_set_msg));
	
							pref_screen_etcetera.addPreference(mHardBrakingCheckBox);
						}
						
						{
							mHardCorneringCheckBox = new BBCheckBoxPreference(this, true);
							mHardCorneringCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
							mHardCorneringCheckBox.setKey("HardCornering");
							mHardCorneringCheckBox.setTitle(getString(R.string.sharp_turn));
							mHardCorneringCheckBox.setSummary(getString(R.string.s_hard_cornering_set_msg));
	
							pref_screen_etcetera.addPreference(mHardCorneringCheckBox);
						}
					}
				}
				// ---------- empty item.
				pref_screen_etcetera.addPreference(new SpacePreference(this, "", "")); // ---------- empty item.
				// ---------- empty item end.
				if(ENABLE_BATTER_PROTECTION)
				{
					//Battery Protection(배터리 저전압 차단)
					mBatteryProtectionCheckBox = new BBCheckBoxPreference(this);
					mBatteryProtectionCheckBox.setLayoutResource(R.layout.custom_preference);
					mBatteryProtectionCheckBox.setKey("BatteryProtection");
					mBatteryProtectionCheckBox.setTitle(getString(R.string.battery_protection));
					// Every tap on battery protection goes through
					// changeBatteryProtectionStatus().
					mBatteryProtectionCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
					{
						@Override
						public boolean onPreferenceClick(Preference preference) 
						{
							changeBatteryProtectionStatus();
							return true;
						}
					});
					
					pref_screen_etcetera.addPreference(mBatteryProtectionCheckBox);
					
					// The revised layout shows a cut-off voltage preference and a timer
					// preference. The older one shows two fixed lists keyed "LowvoltageTime" and
					// "LowvoltageVolt". Only one set of fields is built.
					if(ENABLE_BATTER_PROTECTION_REV)
					{
						//Battery Protection cut off
						{
							mLowVoltageCutOff = new LowVoltageCutOffPreference(this);
							mLowVoltageCutOff.setLayoutResource(R.layout.custom_preference);
							mLowVoltageCutOff.setKey("LOW_VOLTAGE_CUT_OFF");
							mLowVoltageCutOff.setTitle(getString(R.string.low_voltage_cutoff));
							mLowVoltageCutOff.setSummary(getString(R.string.on));
							mLowVoltageCutOff.setPersistent(true);
							mLowVoltageCutOff.setDefaultVoltage(1200, 2320);
							
							pref_screen_etcetera.addPreference(mLowVoltageCutOff);
						}
						
						//Battery Protection cut off timer
						{
							mLowVoltageCutOffTimer = new LowVoltageCutOffTimerPreference(this);
							mLowVoltageCutOffTimer.setLayoutResource(R.layout.custom_preference);
							mLowVoltageCutOffTimer.setKey("LOW_VOLTAGE_CUT_OFF_TIMER");
							mLowVoltageCutOffTimer.setTitle(getString(R.string.cutoff_timer));
							mLowVoltageCutOffTimer.setSummary(getString(R.string.on));
							mLowVoltageCutOffTimer.setPersistent(true);
							
							pref_screen_etcetera.addPreference(mLowVoltageCutOffTimer);
						}
					}
					else
					{
						//battery protection cut off time
						mBatteryProtectionCutOffTimeList = new CustomListPreference(this);
						mBatteryProtectionCutOffTimeList.setLayoutResource(R.layout.custom_preference_sub);
						mBatteryProtectionCutOffTimeList.setKey("LowvoltageTime");
						mBatteryProtectionCutOffTimeList.setTitle(getString(R.string.cutoff_timer));
						mBatteryProtectionCutOffTimeList.setSummary(getString(R.string.cutoff_timer));
						
						String[] timeEntries = getResources().getStringArray(R.array.battery_protection_timer_list);
						mBatteryProtectionCutOffTimeList.setEntries(timeEntries);
						String[] timeEntryValues = getResources().getStringArray(R.array.battery_protection_timer_index);
						mBatteryProtectionCutOffTimeList.setEntryValues(timeEntryValues);
						
						mBatteryProtectionCutOffTimeList.setDialogTitle(getString(R.string.cutoff_timer));
						
						pref_screen_etcetera.addPreference(mBatteryProtectionCutOffTimeList);
						
						//battery protection cut off voltage
						mBatteryProtectionCutOffVoltageList = new CustomListPreference(this);
						mBatteryProtectionCutOffVoltageList.setLayoutResource(R.layout.custom_preference_sub);
						mBatteryProtectionCutOffVoltageList.setKey("LowvoltageVolt");
						mBatteryProtectionCutOffVoltageList.setTitle(getString(R.string.low_voltage_cutoff));
						mBatteryProtectionCutOffVoltageList.setSummary(getString(R.string.low_voltage_cutoff));
						
						String[] voltEntries = getResources().getStringArray(R.array.battery_protection_voltage_list);
						mBatteryProtectionCutOffVoltageList.setEntries(voltEntries);
						String[] voltEntryValues = getResources().getStringArray(R.array.battery_protection_voltage_index);
						mBatteryProtectionCutOffVoltageList.setEntryValues(voltEntryValues);
						
						mBatteryProtectionCutOffVoltageList.setDialogTitle(getString(R.string.low_voltage_cutoff));
						
						pref_screen_etcetera.addPreference(mBatteryProtectionCutOffVoltageList);
					}
					// ---------- empty item.
					pref_screen_etcetera.addPreference(new SpacePreference(this, "", "")); // ---------- empty item.
					// ---------- empty item end.
				}
				
				if(ENABLE_BT_PAIR_SETTINE)
				{
					{
						BTPairEnableCheckBox = new BBCheckBoxPreference(this, true);
						BTPairEnableCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
						BTPairEnableCheckBox.setKey("BTPair");
						BTPairEnableCheckBox.setTitle(getString(R.string.s_seamless_pairing));
						BTPairEnableCheckBox.setSummary(getString(R.string.s_when_off_connecting_camera_by_seamless_pairing_is_disabled));

						pref_screen_etcetera.addPreference(BTPairEnableCheckBox);
					}

					// ---------- empty item.
					pref_screen_etcetera.addPreference(new SpacePreference(this, "", "")); // ---------- empty item.
					// ---------- empty item end.
				}
				
				if(ENABLE_USER_INFO_FEATURE)
				{
					// Created here but added later, at a position that depends on the model type.
					mUserInfoDialog = new UserInfoDialog(this, "");
					mUserInfoDialog.setKey("USER_INFO_TEXT");
					String title = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
					mUserInfoDialog.setTitle(title);
					mUserInfoDialog.setSummary(title);
					mUserInfoDialog.setDialogTitle(title);
					mUserInfoDialog.setPersistent(true);
					mUserInfoDialog.setEnableSmallLetter(true);
				}
				if(ENABLE_SD_CARD_FORMAT)
				{
					// Created here with its confirm flow but added later, at a position that
					// depends on the model type.
					mSDCardFormatPreferene = new CustomPreference(this, true);
					mSDCardFormatPreferene.setTitle(getString(R.string.s_micro_sd_card_format));
					mSDCardFormatPreferene.setLayoutResource(R.layout.custom_preference);
					mSDCardFormatPreferene.setTitleColor(getResources().getColor(R.color.red1));
					
					mSDCardFormatPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
					{
						@Override
						public boolean onPreferenceClick(Preference preference) 
						{
							//format yes button event
							View.OnClickListener formatOnClickListener  = new View.OnClickListener() 
							{
								@Override
								public void onClick(View v)
								{
									//progress dialog 생성 및 출력
									Handler handler = new Handler();
									handler.post(new Runnable() 
									{
										@Override
										public void run() 
										{
											mProgressDialog = new CustomLoadingDialog(ConfigurationCLOUD_750XActMain.this);
											
											mProgressDialog.setBackground(getResources().getColor(R.color.popup_alpha_bg));
											mProgressDialog.setMessage(getString(R.string.s_formatting));
											
									        mProgressDialog.setCancelable(false);
									        mProgressDialog.show();
										}
									});
									
									//start formatting
									startSDCardFormat();
								}
							};
							
							String body = getString(R.string.s_micro_sd_card_format);
							String subBody = getString(R.string.s_sdcard_format_message1);
							// The format starts only from the dialog's confirm button; the second
							// button only closes the dialog.
							CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_750XActMain.this, 0, body, subBody, formatOnClickListener, true);
							dialog.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel);
							dialog.setButtonText(getString(R.string.s_format), getString(R.string.str_no));
							dialog.show();
							
							return true;
						}
					});
				}
				
				// User info and SD format items are created above but added here for BlackVue7 and
				// at the later block for other models. The two conditions exclude each other, so
				// each item is added exactly once: before the DMS screen on BlackVue7, after it on
				// the rest.
				if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7)
				{
					if(ENABLE_USER_INFO_FEATURE)
						pref_screen_etcetera.addPreference(mUserInfoDialog);
					if(ENABLE_SD_CARD_FORMAT)
						pref_screen_etcetera.addPreference(mSDCardFormatPreferene);
				}
				
				// A DMC-100 gets its DMS settings as a sub-screen of System. A DMC-200 gets a
				// top-level DMS screen further down. mDMS_TYPE holds one value, so at most one of
				// them is built.
				if(ENABLE_DMS_SETTING && (mDMS_TYPE == PTA_Application.DMS_DMC_100))
				{
					PreferenceScreen dms = mgr.createPreferenceScreen(this);
					dms.setLayoutResource(R.layout.custom_preference_screen);
					dms.setTitle(getString(R.string.dms));
					dms.setSummary("");
					{
						{
							DMSSensingSpeedList = new CustomListPreference(this);
							DMSSensingSpeedList.setLayoutResource(R.layout.custom_preference);
							DMSSensingSpeedList.setKey("DsmSensingSpeed");
							String title = getString(R.string.driver_detection);
							DMSSensingSpeedList.setTitle(title);
							DMSSensingSpeedList.setSummary("");
							
							String[] entries = getResources().getStringArray(R.array.dsm_sensing_speed);
							DMSSensingSpeedList.setEntries(entries);
							String[] entryValues = getResources().getStringArray(R.array.dsm_sensing_speed_value);
							DMSSensingSpeedList.setEntryValues(entryValues);
							
							DMSSensingSpeedList.setDialogTitle(getString(R.string.driver_monitoring_system));
							
							dms.addPreference(DMSSensingSpeedList);
						}
						
						//DMS DMS Driver Detection Box.  
						{
							DMSDriverDetectionBoxCheckBox = new BBCheckBoxPreference(this);
							DMSDriverDetectionBoxCheckBox.setLayoutResource(R.layout.custom_preference);
							DMSDriverDetectionBoxCheckBox.setKey("DmsDriverDetectionBox");
							String title = getString(R.string.driver_detection_box);
							DMSDriverDetectionBoxCheckBox.setTitle(title);
							
							dms.addPreference(DMSDriverDetectionBoxCheckBox);
						}
						
						//DMS LED
						{
							DMSLedCheckBox = new BBCheckBoxPreference(this);
							DMSLedCheckBox.setLayoutResource(R.layout.custom_preference);
							DMSLedCheckBox.setKey("DmsLed");
							String title = getString(R.string.led);
							DMSLedCheckBox.setTitle(title);
							
							dms.addPreference(DMSLedCheckBox);
						}
						
						//DMS DMS Sensitivity.  
						{
							//Sensitivity
							{
								DMSSensitivityList = new CustomListPreference(this);
								DMSSensitivityList.setLayoutResource(R.layout.custom_preference);
								DMSSensitivityList.setKey("DmsSensitivity");
								String title = getString(R.string.sensitivity);
								DMSSensitivityList.setTitle(title);
								DMSSensitivityList.setSummary(getString(R.string.sensitivity));
								
								String[] entries = getResources().getStringArray(R.array.dsm_senditivity);
								DMSSensitivityList.setEntries(entries);
								String[] entryValues = getResources().getStringArray(R.array.dsm_senditivity_value);
								DMSSensitivityList.setEntryValues(entryValues);
								
								DMSSensitivityList.setDialogTitle(getString(R.string.sensitivity));
								
								dms.addPreference(DMSSensitivityList);
							}
						}   
						
						//DMS DMS Voluem.  
						{
							// The DMC-100 volume bar takes different constructor arguments from
							// the DMC-200 bar below, though both use key "DsmVolume".
							DMSVolumeSeekBar = new SeekBarPreference(this, 0, 4, 1, "off", "4");
							DMSVolumeSeekBar.setLayoutResource(R.layout.custom_preference);
							DMSVolumeSeekBar.setKey("DsmVolume");
							String title = getString(R.string.ETCETERA_SETTING_VOLUME);
							DMSVolumeSeekBar.setTitle(title);
							
							title = getString(R.string.ETCETERA_SETTING_VOLUME);  
							DMSVolumeSeekBar.setSummary(title);
							DMSVolumeSeekBar.setDialogTitle(title);
							DMSVolumeSeekBar.setPersistent(true);
							
							dms.addPreference(DMSVolumeSeekBar);
						}
						
						//DMS DMS Camera Rotation.  
						{
							DSMCameraRotationCheckBox = new BBCheckBoxPreference(this);
							DSMCameraRotationCheckBox.setLayoutResource(R.layout.custom_preference);
							DSMCameraRotationCheckBox.setKey("DmsRotate");
							String title = getString(R.string.s_camera_rotation);
							DSMCameraRotationCheckBox.setTitle(title);
							
							dms.addPreference(DSMCameraRotationCheckBox);
						}
					}
					
					pref_screen_etcetera.addPreference(dms);
				}

				// Counterpart of the BlackVue7 block above. On every other model these two items
				// come after the DMS-100 screen. Both must still be added only when their feature
				// flag built them, or a null preference would be added.
				if(mDeviceModelType != EnDeviceModelType.EnDeviceModelTypeBlackVue7)
				{
					if(ENABLE_USER_INFO_FEATURE)
						pref_screen_etcetera.addPreference(mUserInfoDialog);
					if(ENABLE_SD_CARD_FORMAT)
						pref_screen_etcetera.addPreference(mSDCardFormatPreferene);
				}
				
				root.addPreference(pref_screen_etcetera);
			}
			
			//WiFi Item
			{
				PreferenceScreen wifiScreen = mgr.createPreferenceScreen(this);
				wifiScreen.setLayoutResource(R.layout.custom_preference_screen_main);
				wifiScreen.setTitle(getString(R.string.wifi));
				wifiScreen.setSummary(getString(R.string.AUTH_SETTING_DESCRIPTION));
				wifiScreen.setIcon(R.drawable.img_setting_wifiud);
				
				{
					//wifi authentication
					{
						// The Wi-Fi login item uses auth mode 1 and the cloud AP item uses mode 2.
						// The Wi-Fi SSID and password limits start at 5 and 8, while the cloud
						// limits start at 0.
						mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
						mAPAuthConfiguration.setAuthMode(1);
						mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
						mAPAuthConfiguration.setWifiSSIDLimit(5, 32);
						mAPAuthConfiguration.setWifiPasswordLimit(8, 32, true);
						mAPAuthConfiguration.setWifiSSIDMultiLanguage(true);
						
						String title = getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
						mAPAuthConfiguration.setTitle(title);
						mAPAuthConfiguration.setDialogTitle(title, true);
						
						String summary = getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
						mAPAuthConfiguration.setSummary(summary);
						
						wifiScreen.addPreference(mAPAuthConfiguration);
					}
					
					//wifi band select
					if(ENABLE_WIFI_BAND_SELECT)
					{
						WifiBandSelectList = new CustomListPreference(this);
						WifiBandSelectList.setLayoutResource(R.layout.custom_preference);
						WifiBandSelectList.setKey("WiFiBand");
						String title = getString(R.string.wifi_band);
						WifiBandSelectList.setTitle(title);
						String summary = getString(R.string.wifi_band);
						WifiBandSelectList.setSummary(summary);
						
						String[] entries, entryValues;
						entries = getResources().getStringArray(R.array.wifi_band_select);
						entryValues = getResources().getStringArray(R.array.wifi_band_select_value);
						WifiBandSelectList.setEntries(entries);
						WifiBandSelectList.setEntryValues(entryValues);
						title = getString(R.string.wifi_band);
						WifiBandSelectList.setDialogTitle(title);
						
						wifiScreen.addPreference(WifiBandSelectList);
					}
					
					if(ENABLE_WIFI_AUTO_TURN_ON)
					{
						//OnCAM(시동시작 && Wi-Fi 자동 켬)
						{
							OnStartCheckBox = new BBCheckBoxPreference(this);
							OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
							OnStartCheckBox.setKey("onstart");
							String title = getString(R.string.WIFI_SETTING_CONF_ONSTART);
							OnStartCheckBox.setTitle(title);
							String summary = getString(R.string.WIFI_SETTING_CONF_ONSTART_SUMMARY);
							OnStartCheckBox.setSummary(summary);
							
							wifiScreen.addPreference(OnStartCheckBox);
						}
					}
					
					if(ENABLE_WIFI_AUTO_TURN_OFF)
					{
						//On Sleep mode
						{
							OnWifiSleepModeCheckBox = new BBCheckBoxPreference(this);
							OnWifiSleepModeCheckBox.setLayoutResource(R.layout.custom_preference);
							OnWifiSleepModeCheckBox.setKey("WifiSleepMode");
							String title = getString(R.string.WIFI_SETTING_CONF_SLEEPMODE);
							OnWifiSleepModeCheckBox.setTitle(title);
							String summary = getString(R.string.WIFI_SETTING_CONF_SLEEPMODE_SUMMARY);
							OnWifiSleepModeCheckBox.setSummary(summary);
							
							wifiScreen.addPreference(OnWifiSleepModeCheckBox);
						}
					}
					
					if(ENABLE_WIFI_LTE_SETTING)
					{
						//On LTE Activation
						{
							OnLTEActivationCheckBox = new BBCheckBoxPreference(this);
							OnLTEActivationCheckBox.setLayoutResource(R.layout.custom_preference);
							OnLTEActivationCheckBox.setKey("LTEActivation");
							String title = getString(R.string.lte);
							OnLTEActivationCheckBox.setTitle(title);
							String summary = getString(R.string.lte);
							OnLTEActivationCheckBox.setSummary(summary);
							
							wifiScreen.addPreference(OnLTEActivationCheckBox);
						}
					}
					
				}
				
				root.addPreference(wifiScreen);
			}
			
			//Cloud Item
			{
				PreferenceScreen cloudScreen = mgr.createPreferenceScreen(this);
				cloudScreen.setLayoutResource(R.layout.custom_preference_screen_main);
				cloudScreen.setTitle(getString(R.string.cloud));
				// The cloud summary switches text with the second-renewal flag, matching whether
				// the alarm screen below is present.
				cloudScreen.setSummary(!ENABLE_SECOND_RENEWAL_FUNCTION ? getString(R.string.CLOUD_SETTING_DESCRIPTION) : getString(R.string.cloud_on_off_network_settings));
				cloudScreen.setIcon(R.drawable.img_setting_cloud);
				
				{
					//Use Cloud Service.  
					{
						OnCloudServiceCheckBox = new BBCheckBoxPreference(this);
						OnCloudServiceCheckBox.setKey("CloudService");
						String title = getString(R.string.CLOUD_SETTING_CONF_USE_SERVICE);
						OnCloudServiceCheckBox.setTitle(title);
						
						cloudScreen.addPreference(OnCloudServiceCheckBox);
					}
					
					if(ENABLE_CLOUD_AP_AUTH_CONFIGURATION)
					{
						// Unlike the Wi-Fi auth item, this one is given the CommuManager, plus the
						// parsed config and firmware versions and the model name.
						mCloudAPAuthConfiguration = new CloudAPAuthConfigurationPreference(this, null, mCommuManager);
						mCloudAPAuthConfiguration.setLayoutResource(R.layout.custom_preference_screen);
						mCloudAPAuthConfiguration.setAuthMode(2);
						String title = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_TITLE_LOGIN);
						mCloudAPAuthConfiguration.setTitle(title);
						mCloudAPAuthConfiguration.setDialogTitle(title, true);
						
						String summary = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_DESC_LOGIN);
						mCloudAPAuthConfiguration.setSummary(summary);
						
						// Float.parseFloat throws NullPointerException on a null string and
						// NumberFormatException on non-numeric text. "1.012" parses, but a dotted
						// version such as "1.0.1" throws. Both version names must therefore be set
						// and numeric before this builder runs with
						// ENABLE_CLOUD_AP_AUTH_CONFIGURATION on.
						mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));
						mCloudAPAuthConfiguration.setFirmwareVersion(Float.parseFloat(mFWVersionName));
						mCloudAPAuthConfiguration.setModelName(mFWModelName);
						mCloudAPAuthConfiguration.setCloudSSIDLimit(0, 32);
						mCloudAPAuthConfiguration.setCloudPasswordLimit(0, 32);
						mCloudAPAuthConfiguration.setCloudSSIDMultiLanguage(true);
						
						cloudScreen.addPreference(mCloudAPAuthConfiguration);
					}	
					
					// The cloud alarm screen and all its checkboxes exist only without the
					// second-renewal flag; otherwise these fields stay null.
					if(!ENABLE_SECOND_RENEWAL_FUNCTION)
					{
						//Alarm Setting Screen.  
						{
							PreferenceScreen cloudAlarm = mgr.createPreferenceScreen(this);
							cloudAlarm.setLayoutResource(R.layout.custom_preference_screen);
							cloudAlarm.setTitle(getString(R.string.CLOUD_SETTING_ALARM));
							cloudAlarm.setSummary(getString(R.string.CLOUD_SETTING_ALARM_INFO));
							{
								//On Manual Recording.  
								{
									AlarmManualCheckBox = new BBCheckBoxPreference(this);
									AlarmManualCheckBox.setLayoutResource(R.layout.custom_preference);
									AlarmManualCheckBox.setKey("AlarmManual");
									String title = getString(R.string.CLOUD_SETTING_ALARM_MANUAL);
									AlarmManualCheckBox.setTitle(title);
									
									cloudAlarm.addPreference(AlarmManualCheckBox);
								}	
								
								//On Parking Mode Recording.  
								{
									AlarmParkingCheckBox = new BBCheckBoxPreference(this);
									AlarmParkingCheckBox.setLayoutResource(R.layout.custom_preference);
									AlarmParkingCheckBox.setKey("AlarmParking");
									String title = getString(R.string.SENSITIVITY_SETTING_MOD);
									AlarmParkingCheckBox.setTitle(title);
									
									cloudAlarm.addPreference(AlarmParkingCheckBox);
								}	
								
								//On Parking Mode Event.  
								{
									AlarmParkEventCheckBox = new BBCheckBoxPreference(this);
									AlarmParkEventCheckBox.setLayoutResource(R.layout.custom_preference);
									AlarmParkEventCheckBox.setKey("AlarmParkEvent");
									String title = getString(R.string.CLOUD_SETTING_ALARM_PARKEVENT);
									AlarmParkEventCheckBox.setTitle(title);
									
									cloudAlarm.addPreference(AlarmParkEventCheckBox);
								}
								
								//On Event.  
								{
									AlarmEventCheckBox = new BBCheckBoxPreference(this);
									AlarmEventCheckBox.setLayoutResource(R.layout.custom_preference);
									AlarmEventCheckBox.setKey("AlarmEvent");
									String title = getString(R.string.CLOUD_SETTING_ALARM_EVENT);
									AlarmEventCheckBox.setTitle(title);
									
									cloudAlarm.addPreference(AlarmEventCheckBox);
								}
								
								//on Speed Alert.  
								{
									AlarmSpeedCheckBox = new BBCheckBoxPreference(this);
									AlarmSpeedCheckBox.setLayoutResource(R.layout.custom_preference);
									AlarmSpeedCheckBox.setKey("AlarmSpeed");
									String title = getString(R.string.CLOUD_SETTING_ALARM_SPEED);
									AlarmSpeedCheckBox.setTitle(title);
									
									cloudAlarm.addPreference(AlarmSpeedCheckBox);
								}
								
								//alarm parking inout
								{
									{
										AlarmParkInOutCheckBox = new BBCheckBoxPreference(this);
										AlarmParkInOutCheckBox.setLayoutResource(R.layout.custom_preference);
										AlarmParkInOutCheckBox.setKey("AlarmParkInOut");
										String title = getString(R.string.enter_exit_parking_mode);
										AlarmParkInOutCheckBox.setTitle(title);
										
										cloudAlarm.addPreference(AlarmParkInOutCheckBox);
									}
								}
								
								//high temperature alarm
								if(ENABLE_HIGH_TEMPERATURE_ALARM)
								{
									AlarmHighTemperatrueCheckBox = new BBCheckBoxPreference(this);
									AlarmHighTemperatrueCheckBox.setLayoutResource(R.layout.custom_preference);
									AlarmHighTemperatrueCheckBox.setKey("AlarmHighTemperature");
									String title = getString(R.string.high_temperature_warning);
									AlarmHighTemperatrueCheckBox.setTitle(title);
									
									cloudAlarm.addPreference(AlarmHighTemperatrueCheckBox);
								}
								
								//alarm lowvoltage warning
								{
									{
										AlarmLowVoltageWarningCheckBox = new BBCheckBoxPreference(this);
										AlarmLowVoltageWarningCheckBox.setLayoutResource(R.layout.custom_preference);
										AlarmLowVoltageWarningCheckBox.setKey("AlarmLowVoltage");
										String title = getString(R.string.low_voltage_warning);
										AlarmLowVoltageWarningCheckBox.setTitle(title);
										
										cloudAlarm.addPreference(AlarmLowVoltageWarningCheckBox);
									}
								}
							}
							cloudScreen.addPreference(cloudAlarm);
						}
					}
				}
				
				root.addPreference(cloudScreen);
			}
			
			//DMS Item
			if(ENABLE_DMS_SETTING && (mDMS_TYPE == PTA_Application.DMS_DMC_200))
			{
				PreferenceScreen dms = mgr.createPreferenceScreen(this);
				dms.setLayoutResource(R.layout.custom_preference_screen_main);
				dms.setTitle(getString(R.string.dms));
				dms.setSummary(getString(R.string.s_driver_detection_box_dms_detection_dms_camera2));
				dms.setIcon(R.drawable.img_setting_dms);
				{
					View.OnClickListener guideListener = new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Configuration.showPopupDMSSettingGuide(ConfigurationCLOUD_750XActMain.this);
						}
					};
					
					dms.addPreference(new SpacePreference(this, getString(R.string.s_dms_setting_guide), guideListener));
					
					//200 support dms_driver_detection_box
					{
						DMSDriverDetectionBoxCheckBox = new BBCheckBoxPreference(this);
						DMSDriverDetectionBoxCheckBox.setLayoutResource(R.layout.custom_preference);
						DMSDriverDetectionBoxCheckBox.setKey("DmsDriverDetectionBox");
						String title = getString(R.string.driver_detection_box);
						DMSDriverDetectionBoxCheckBox.setTitle(title);
						
						dms.addPreference(DMSDriverDetectionBoxCheckBox);
					}
					
					View.OnClickListener guideDetectionListener = new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Configuration.showPopupDMSDetectionGuide(ConfigurationCLOUD_750XActMain.this);
						}
					};
					
					dms.addPreference(new SpacePreference(this, getString(R.string.s_dms_detection), "", guideDetectionListener));
					
					// Detection settings come from addDMS200DetectionSettings and sit between the
					// detection guide header and the spacer.
					addDMS200DetectionSettings(dms);
					
					dms.addPreference(new SpacePreference(this, "", ""));
					
					//200 support manual dms_camera_recording_in_parking_mode
					{
						DMSCameraParkingModeCheckBox = new BBCheckBoxPreference(this);
						DMSCameraParkingModeCheckBox.setLayoutResource(R.layout.custom_preference);
						DMSCameraParkingModeCheckBox.setKey("DsmParkingMode");
						String title = getString(R.string.s_dms_camera_recording_in_parking_mode);
						DMSCameraParkingModeCheckBox.setTitle(title);
						
						dms.addPreference(DMSCameraParkingModeCheckBox);
					}
					
					dms.addPreference(new SpacePreference(this, "", ""));
					
					//200 support manual dms_led
					{
						DMSLedCheckBox = new BBCheckBoxPreference(this);
						DMSLedCheckBox.setLayoutResource(R.layout.custom_preference);
						DMSLedCheckBox.setKey("DmsLed");
						String title = getString(R.string.led);
						DMSLedCheckBox.setTitle(title);
						
						dms.addPreference(DMSLedCheckBox);
					}
					
					dms.addPreference(new SpacePreference(this, "", ""));
					
					//Sensitivity Setting.  
					{
						View.OnClickListener infoListener = new View.OnClickListener() 
						{
							@Override
							public void onClick(View v)
							{
								Configuration.showPopupDMSSensitivityGuide(ConfigurationCLOUD_750XActMain.this);
							}
						};
						
						DMSSensitivityList = new CustomListPreference(this);
						DMSSensitivityList.setLayoutResource(R.layout.custom_preference);
						DMSSensitivityList.setKey("DmsSensitivity");
						String title = getString(R.string.sensitivity);
						DMSSensitivityList.setTitle(title);
						DMSSensitivityList.setSummary(getString(R.string.sensitivity));
						
						String[] entries = getResources().getStringArray(R.array.dsm_senditivity);
						DMSSensitivityList.setEntries(entries);
						String[] entryValues = getResources().getStringArray(R.array.dsm_senditivity_value);
						DMSSensitivityList.setEntryValues(entryValues);
						
						DMSSensitivityList.setDialogTitle(getString(R.string.sensitivity));
						// The info button opens the sensitivity guide popup.
						DMSSensitivityList.showInfoButton(true, infoListener);
						dms.addPreference(DMSSensitivityList);
					}
					
					dms.addPreference(new SpacePreference(this, "", ""));
					
					//200 support manual dms_voice guide
					{
						DMSVolumeSeekBar = new SeekBarPreference(this, 0, 3, 2, "off", "3");
						DMSVolumeSeekBar.setLayoutResource(R.layout.custom_preference);
						DMSVolumeSeekBar.setKey("DsmVolume");
						String title = getString(R.string.ETCETERA_SETTING_VOLUME);
						DMSVolumeSeekBar.setTitle(title);
						
						title = getString(R.string.ETCETERA_SETTING_VOLUME);
						DMSVolumeSeekBar.setSummary(title);
						DMSVolumeSeekBar.setDialogTitle(title);
						DMSVolumeSeekBar.setPersistent(true);
						
						dms.addPreference(DMSVolumeSeekBar);
					}
					
					root.addPreference(dms);
				}
			}
			
			
			
			
			if(ENABLE_LANGUAGE)
			{
				// Added straight to root with the main-screen layout, so language shows as a
				// top-level entry.
				LanguageList = new CustomListPreference(this, false, false);
				LanguageList.setLayoutResource(R.layout.custom_preference_screen_main);
				String title = getString(R.string.fw_language);
				LanguageList.setTitle(title);
				String summary = getString(R.string.wifi_auto_sync_summary);
				LanguageList.setSummary(summary);
				LanguageList.setIcon(R.drawable.img_setting_language);
				
				String[] entries, entryValues;
				// The language arrays are chosen by the first true flag in this order: Korea,
				// Arabic, added, old. A later flag has no effect once an earlier one is true.
				if(ENABLE_LANGUAGE_ADDED_KOREA)
				{
					entries = getResources().getStringArray(R.array.language_list_750X_add_korea);
					entryValues = getResources().getStringArray(R.array.language_index_750X_add_korea);
				}
				else if(ENABLE_LANGUAGE_ADDED_ARABIC)
				{
					entries = getResources().getStringArray(R.array.language_list_750S_add_arabic);
					entryValues = getResources().getStringArray(R.array.language_index_750S_add_arabic);
				}
				else if(ENABLE_LANGUAGE_ADDED)
				{
					entries = getResources().getStringArray(R.array.language_list_750S);
					entryValues = getResources().getStringArray(R.array.language_index_750S);
				}
				else
				{
					entries = getResources().getStringArray(R.array.language_list_old_750S);
					entryValues = getResources().getStringArray(R.array.language_index_old_750S);
				}
					
				LanguageList.setEntries(entries);
				LanguageList.setEntryValues(entryValues);
				title = getString(R.string.fw_language);
				LanguageList.setDialogTitle(title);
				
				root.addPreference(LanguageList);
			}
		}
		
		// Outside conf mode 6 this is an empty screen with only the firmware title.
		return root;
	}
}
