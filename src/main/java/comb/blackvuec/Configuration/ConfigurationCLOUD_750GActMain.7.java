package comb.blackvuec.Configuration;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.View;
import comb.android.etc.PittaCrypto;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.CustomDialog;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

/**
 * Settings screen for this camera model. Preference edits become keys in the Tab1, Tab2, Tab3,
 * Wifi and Cloud sections of iniConfig. Only the language choice goes into iniVersion.
 */
public class ConfigurationCLOUD_750GActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	/**
	 * The feature switches are read when InitPreferenceEvent runs. Changing them afterwards does
	 * not add or remove listeners.
	 */
	public static boolean ENABLE_SPEED_ALERT_FEATURE = true;
	
	public static boolean ENABLE_USER_INFO_FEATURE = true;
	public static boolean ENABLE_LANGUAGE = false;
	public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
	/**
	 * 0 turns off every rear-camera listener. Any nonzero value enables rear brightness, the rear
	 * LED and the rear motion region. 1 uses the rotation checkbox and 2 uses the rotation list.
	 */
	public static int ENABLE_REAR_CAMERA_FEATURE = 0;
	public static boolean ENABLE_PSENSOR_FEATURE = true;
	public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;
	public static boolean ENABLE_PARKING_VOICE_EVENT = true;
	
	private String         mFWModelName;
	private String         mFWConfVersionName;
	private String				 mMacStr;
	private String				 mWifiIpStr;
	private int mConfMode;
    private CheckBoxPreference    WifiSignalCheckerOffCheckBox = null;
    private CheckBoxPreference    mManualTimeSettingEnableCheckBox = null;
    private CheckBoxPreference    mGMTSettingEnableCheckBox        = null;
    private CustomListPreference  TimeZoneOffsetList = null;
    private CheckBoxPreference      DaylightCheckBox = null;
    private CustomListPreference  ImageSettingList = null;
    private CustomListPreference VideoQualityList = null;
    private CheckBoxPreference      NightVisionCheckBox = null;
	private CustomListPreference    EnhancedNightVisionList = null;
    private SeekBarPreference BrightnessSeekBar = null;
	private SeekBarPreference BrightnessSeekBar_Rear = null;
    private CheckBoxPreference      NormalRecordCheckBox = null;
    private CheckBoxPreference      AutoParkingCheckBox = null;
    private CustomListPreference  ParkingModeRecordingList = null;
    private CheckBoxPreference      VoiceRecordCheckBox = null;
    private CheckBoxPreference      DateDisplayCheckBox = null;
    private CustomListPreference  SpeedUnitList = null;
    private CustomListPreference  NormalRecordTimeList = null;
    private CheckBoxPreference      LockEventFilesCheckBox = null;
    private CheckBoxPreference	    OverwriteLockedEventFilesCheckBox = null;
	private CheckBoxPreference		FrontCameraRotateRecordCheckBox= null;
	private CheckBoxPreference		RearCameraRotateRecordCheckBox = null;
	private CustomListPreference	RearCameraRotateRecordList= null;
	private BBCheckBoxPreference GPSRecordingCheckBox = null;
	private MotionDetectionRegionPreference MotionRegionPreference = null;
	// LED
	private CheckBoxPreference      LEDRecordStateCheckBox= null;
	private CheckBoxPreference      LEDNormalModeColorCheckBox= null;
	private CheckBoxPreference      LEDParkingModeColorCheckBox= null;
	private CheckBoxPreference      LEDRearCheckBox= null;
	private CheckBoxPreference      LEDWifiCheckBox= null;
	private CustomListPreference  PSensorSettingList = null;
	// Buzzer
	private CheckBoxPreference      StartGuideCheckBox= null;
	private CheckBoxPreference      NormalRecordStartCheckBox= null;
	private CheckBoxPreference      EventRecordStartCheckBox= null;
	private CheckBoxPreference      RecordModeChangeCheckBox= null;
	private CheckBoxPreference      FinishGuideCheckBox= null;
	private CheckBoxPreference      SpeedAlertVoiceCheckBox= null;
	private CheckBoxPreference      CloudVoiceCheckBox= null;
	private CheckBoxPreference 		ParkingEventVoiceCheckBox= null;
	// Etc
	private CheckBoxPreference		mScheduleRebootCheckBox = null;
	private CustomListPreference  mScheduleRebootTimeList = null;
	private SpeedAlertPreference			SpeedAlertDialog= null;
	private CheckBoxPreference		mHardAccererationCheckBox= null;
	private CheckBoxPreference		mHardBrakingCheckBox= null;
	private CheckBoxPreference		mHardCorneringCheckBox= null;
	private CheckBoxPreference		mADASCheckBox= null;
	private CustomListPreference  mLDWSSpeedList = null;
	private CheckBoxPreference		mFVSACheckBox= null;
	private UserInfoDialog mUserInfoDialog = null;
	private CheckBoxPreference SettingsChangedCheckBox= null;
	private CheckBoxPreference HarshBrakingAlertCheckBox= null;
	private CheckBoxPreference AccelerationAlertAlertCheckBox= null;
	private CheckBoxPreference SharpTurnAlertCheckBox= null;
	// WiFi
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	private CheckBoxPreference OnStartCheckBox= null;
	private CheckBoxPreference OnWifiSleepModeCheckBox= null;
	private CheckBoxPreference OnCloudServiceCheckBox= null;
	//Cloud
	private CloudAPAuthConfigurationPreference mCloudAPAuthConfiguration = null;
	private CheckBoxPreference	AlarmManualCheckBox= null;
	private CheckBoxPreference	AlarmParkingCheckBox= null;
	private CheckBoxPreference	AlarmParkEventCheckBox= null;
	private CheckBoxPreference	AlarmEventCheckBox= null;
	private CheckBoxPreference 	AlarmSpeedCheckBox= null;
	
	/**
	 * Hooks change listeners onto the preferences that exist for the current mConfMode and feature
	 * flags. Each listener writes the new value into iniConfig, saves at once, then refreshes the
	 * summary. Every preference field used under an enabled flag must already be set before this
	 * runs, or the call throws NullPointerException. List values go through Integer.parseInt, so a
	 * non-numeric entry value throws. Each listener returns true, so the preference stores the new
	 * value.
	 */
	public void InitPreferenceEvent()
	{
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		
		// Listeners depend on the mode. Mode 2 attaches only the WiFi signal checker and mode 6
		// attaches all the others. Any other mode attaches none, though the shared-preference
		// listener above is registered in every mode.
		if(mConfMode == 2)
		{
			WifiSignalCheckerOffCheckBox
			.setOnPreferenceChangeListener
			(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue)
					{
						String strVal = "";
						// This key is inverted: checked writes "0" and unchecked writes "1", while
						// the summary shows enabled for checked.
						if(newValue.toString().compareTo("true") == 0)
						{
							strVal = "0";
							UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
						}
						else
						{
							strVal = "1";
							UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
						}
						WriteWIFISignalCheckerConfig(strVal);
						return true;
					}
				}
			)
			;
		}
		
		if(mConfMode == 6)
		{
			TimeZoneOffsetList
			.setOnPreferenceChangeListener
			(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue)
					{
						String value = newValue.toString();
						// Only the summary is refreshed; the time zone is not written to the INI
						// here. findIndexOfValue gives -1 for a value not in the list.
						int index = TimeZoneOffsetList.findIndexOfValue(value);
						UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", index);

						return true;
					}
				}
			)
			;
			
			DaylightCheckBox
			.setOnPreferenceChangeListener
			(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue)
					{
						// The change is accepted with no INI write, so the value lives only in
						// shared preferences.
						return true;
					}
				}
			)
			;
			
			ImageSettingList
			.setOnPreferenceChangeListener
			(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue)
					{
						String value = newValue.toString();

						iniConfig.setStringProperty("Tab1", "ImageSetting", value);
						iniConfig.save(); 
						
						// With extreme mode on, the stored value is shifted up by one for the
						// summary and the special-mode logic, and the top value wraps to 0. On
						// "750G2", stored 0..4 become 1,2,3,4,0; on other models 0..3 become
						// 1,2,3,0. The INI already holds the unshifted value. mFWModelName must be
						// set before this runs.
						int val = Integer.parseInt(value);

						if(ENABLE_VIDEO_SETTING_EXTREME_MODE)
						{
							if(mFWModelName.equals(	"750G2"	)) {
								val= val == 4 ? 0 : val + 1;
								}
							else {
								val= val == 3 ? 0 : val + 1;
								}
						}
						
						UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", val);
						
						// specialModeUIUpdate follows the shifted index: 0 calls (1, true), 1
						// calls (0, true), anything else (0, false). Without extreme mode only
						// index 0 turns the special mode on.
						if(ENABLE_VIDEO_SETTING_EXTREME_MODE)
						{
							if(val == 0)    specialModeUIUpdate(1, true);
							else if(val == 1) specialModeUIUpdate(0, true);
							else 		            specialModeUIUpdate(0, false);
						}
						else
						{
							specialModeUIUpdate(0, val == 0);
						}

						return true;
					}
				}
			)
			;
			
			VideoQualityList
			.setOnPreferenceChangeListener
			(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue)
					{
						String value = newValue.toString();

						iniConfig.setStringProperty("Tab1", "VideoQuality", value);
						iniConfig.save(); 
						
						int val = Integer.parseInt(value);

						UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", val);
						
						return true;
					}
				}
			)
			;

			if(ENABLE_ENHANCED_NIGHT_VISION)
			{
				EnhancedNightVisionList
						.setOnPreferenceChangeListener
								(
										new Preference.OnPreferenceChangeListener()
										{
											public boolean onPreferenceChange(Preference pref, Object newValue)
											{
												String value = newValue.toString();

												// NightVision holds the list value here, and "1"/"0"
												// from the checkbox when the enhanced list is off.
												iniConfig.setStringProperty("Tab1", "NightVision", value);
												iniConfig.save();

												// A stored 0 shows summary entry 2, and other values
												// shift down by one: 1 → 0, 2 → 1. The INI keeps the
												// raw list value.
												int val = Integer.parseInt(value);
												if (val == 0) {
													val = 2;
												}
												else {
													val -= 1;
												}
												UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "", val);

												return true;
											}
										}
								)
				;
			}
			else
			{
				NightVisionCheckBox
						.setOnPreferenceChangeListener
								(
										new Preference.OnPreferenceChangeListener()
										{
											public boolean onPreferenceChange(Preference pref, Object newValue)
											{
												String strVal = "";
												if (newValue.toString().compareTo("true") == 0) {
													strVal = "1";
												} else {
													strVal = "0";
												}

												iniConfig.setStringProperty("Tab1", "NightVision", strVal);
												iniConfig.save();

												return true;
											}
										}
								)
				;
			}

			BrightnessSeekBar
			.setOnPreferenceChangeListener
			(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue)
					{
						String strPer = newValue.toString();

						// The summary gets the seek bar value as it is, but the INI gets it minus
						// one. Seek bar 5 is saved as "4".
						UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(strPer));

						String strVal = Integer.toString(Integer.parseInt(strPer) - 1);
						iniConfig.setStringProperty("Tab1", "FrontBrightness", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;
			if(ENABLE_REAR_CAMERA_FEATURE != 0)
			{
				BrightnessSeekBar_Rear
				.setOnPreferenceChangeListener
				(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue)
						{
							String strPer = newValue.toString();

							// Same offset as the front: the summary shows the seek bar value and
							// the INI stores it minus one.
							UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", Integer.parseInt(strPer));

							String strVal = Integer.toString(Integer.parseInt(strPer) - 1);
							iniConfig.setStringProperty("Tab1", "RearBrightness", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;
			}

			NormalRecordCheckBox
			.setOnPreferenceChangeListener
			(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue)
					{
						String strVal = "";
						// Checkbox values arrive as Boolean. "true" is stored as "1" and anything
						// else as "0". Every checkbox below follows the same rule.
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab1", "NormalRecord", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			if(!ENABLE_PARKING_TIME_LAPSE)
			{
				AutoParkingCheckBox
						.setOnPreferenceChangeListener
								(
										new Preference.OnPreferenceChangeListener()
										{
											public boolean onPreferenceChange(Preference pref, Object newValue)
											{
												String strVal = "";
												if(newValue.toString().compareTo("true") == 0) strVal = "1";
												else strVal = "0";

												iniConfig.setStringProperty("Tab1", "AutoParking", strVal);
												iniConfig.save();

												return true;
											}
										}
								);
			}
			else
			{

				ParkingModeRecordingList
						.setOnPreferenceChangeListener
								(
										new Preference.OnPreferenceChangeListener()
										{
											public boolean onPreferenceChange(Preference pref, Object newValue)
											{
												String value = newValue.toString();

												// This key is shared. With time lapse parking the
												// list value goes into AutoParking; otherwise the
												// checkbox writes "1"/"0". So the range of values in
												// the key depends on the flag.
												iniConfig.setStringProperty("Tab1", "AutoParking", value);
												iniConfig.save();

												int val = Integer.parseInt(value);

												UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "", val);

												return true;
											}
										}
								)
				;

			}

				VoiceRecordCheckBox
			.setOnPreferenceChangeListener
			(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue)
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab1", "VoiceRecord", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			if(ENABLE_GPS_RECORDING_SETTING)
			{
				GPSRecordingCheckBox
				.setOnPreferenceChangeListener
				(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue)
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Tab1", "UseGpsInfo", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;
			}

			DateDisplayCheckBox
			.setOnPreferenceChangeListener
			(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue)
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab1", "DateDisplay", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			SpeedUnitList
			.setOnPreferenceChangeListener
			(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue)
					{
						String value = newValue.toString();

						iniConfig.setStringProperty("Tab1", "SpeedUnit", value);
						iniConfig.save();
						
						int val = Integer.parseInt(value);

						UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", val);
						
						return true;
					}
				}
			)
			;

			NormalRecordTimeList
			.setOnPreferenceChangeListener
			(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue)
					{
						String value = newValue.toString();
						iniConfig.setStringProperty("Tab1", "RecordTime", value);
						iniConfig.save();
						
						int val = Integer.parseInt(value); 

						// The summary index is the stored value minus one, so "1" shows entry 0.
						// The value string is also passed as summary text.
						UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, value, val - 1); 

						return true;
					}
				}
			)
			;

			LockEventFilesCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0)
						{
						// Overwriting locked files can only be edited while locking is on. Turning
						// locking off leaves the stored OverwriteLock value as it was.
						OverwriteLockedEventFilesCheckBox.setEnabled(true);
						strVal = "1";
						}
						else
						{
						OverwriteLockedEventFilesCheckBox.setEnabled(false);
						strVal = "0";
						}

						iniConfig.setStringProperty("Tab1", "LockEvent", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			OverwriteLockedEventFilesCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab1", "OverwriteLock", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			if(ENABLE_FRONT_CAMERA_ROTATION)
			{
				FrontCameraRotateRecordCheckBox
						.setOnPreferenceChangeListener(
								new Preference.OnPreferenceChangeListener()
								{
									public boolean onPreferenceChange(Preference pref, Object newValue)
									{
										String strVal = "";
										if (newValue.toString().compareTo("true") == 0)
											strVal = "1";
										else
											strVal = "0";

										iniConfig.setStringProperty("Tab1", "FrontRotate", strVal);
										iniConfig.save();

										return true;
									}
								}
						);
			}
			if(ENABLE_REAR_CAMERA_FEATURE == 1) {
				RearCameraRotateRecordCheckBox
						.setOnPreferenceChangeListener(
								new Preference.OnPreferenceChangeListener()
								{
									public boolean onPreferenceChange(Preference pref, Object newValue)
									{
										String strVal = "";
										if (newValue.toString().compareTo("true") == 0)
											strVal = "1";
										else
											strVal = "0";

										iniConfig.setStringProperty("Tab1", "RearRotate", strVal);
										iniConfig.save();

										return true;
									}
								}
						);
			}
			else if(ENABLE_REAR_CAMERA_FEATURE == 2)
			{
				RearCameraRotateRecordList
						.setOnPreferenceChangeListener
								(
										new Preference.OnPreferenceChangeListener() {
											public boolean onPreferenceChange(Preference pref, Object newValue) {
												String value = newValue.toString();

												// RearRotate holds the list value when the feature
												// is 2, and "1"/"0" from the checkbox when it is 1.
												iniConfig.setStringProperty("Tab1", "RearRotate", value);
												iniConfig.save();

												int val = Integer.parseInt(value);

												UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "", val);

												return true;
											}
										}
								)
				;
			}

			if(ENABLE_MOTION_DETECTION_REGION)
			{
				MotionRegionPreference
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue) 
						{
							// newValue must be a MotionRegionConfig, or the cast throws.
							MotionDetectionRegionPreference.MotionRegionConfig	config = (MotionDetectionRegionPreference.MotionRegionConfig)newValue;
							String 	strFrontMotionRegion = config.frontMotionRegion;
							String 	strRearMotionRegion  = config.rearMotionRegion;
							
							// The front region is always written. The rear region is written only
							// when a rear camera feature is on and the region is non-empty, so an
							// empty rear region keeps the previous INI value.
							iniConfig.setStringProperty("Tab2", "FrontMotionRegion", strFrontMotionRegion);
							if(ENABLE_REAR_CAMERA_FEATURE != 0)
							{
								if(!strRearMotionRegion.isEmpty())
									iniConfig.setStringProperty("Tab2", "RearMotionRegion", strRearMotionRegion);
							}
							iniConfig.save();

							return true;
						}
					}
				)
				;
			}

			LEDRecordStateCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab3", "RECLED", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			LEDNormalModeColorCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab3", "NORMALLED", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			LEDParkingModeColorCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab3", "PARKINGLED", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			if(ENABLE_REAR_CAMERA_FEATURE != 0)
			{
				LEDRearCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab3", "RearLED", strVal);
						iniConfig.save();
						
						return true;
					}
				}
				)
				;
			}
			
			LEDWifiCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab3", "WifiLED", strVal);
						iniConfig.save();
						
						return true;
					}
				}
			)
			;

			if(ENABLE_PSENSOR_FEATURE)
			{
				PSensorSettingList
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue)
						{
							String value = newValue.toString();

							iniConfig.setStringProperty("Tab3", "PSENSOR", value);
							iniConfig.save();

							int val = Integer.parseInt(value);

							UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", val);

							return true;
						}
					}
				)
				;
			}

			StartGuideCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab3", "STARTVOICE", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			NormalRecordStartCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			EventRecordStartCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			RecordModeChangeCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			FinishGuideCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab3", "ENDVOICE", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				SpeedAlertVoiceCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue)
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;
			}
			
			if(ENABLE_CLOUD_VOICE_ALARM_FEATURE)
			{
				CloudVoiceCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue)
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Tab3", "CLOUDVOICE", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;
			}

			if(ENABLE_PARKING_VOICE_EVENT)
			{
				ParkingEventVoiceCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue)
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Tab3", "PARKINGEVENTVOICE", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;
			}

			if(ENABLE_SECOND_RENEWAL_FUNCTION)
			{
				SettingsChangedCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue)
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Tab3", "CHANGECONFIGVOICE", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;
			
				HarshBrakingAlertCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue)
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Tab3", "HARSHBRAKINGVOICE", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;

				AccelerationAlertAlertCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue)
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Tab3", "ACCELERATIONVOICE", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;

				SharpTurnAlertCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue)
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Tab3", "SHARPTURNVOICE", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;
			}

			mScheduleRebootCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab3", "ScheduledReboot", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			mScheduleRebootTimeList
			.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue)
						{
							String value = newValue.toString();
							iniConfig.setStringProperty("Tab3", "ScheduledRebootTime", value);
							iniConfig.save();

							int val = Integer.parseInt(value);

							// The stored reboot time is 1-based against the summary list: "1"
							// shows entry 0.
							UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", val - 1);

							return true;
						}
					}
			)
			;

			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				SpeedAlertDialog
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue) 
						{
							String 	strVal;
							String 	strKm;
							String 	strMiles;
							String 	strLevel ;
							// value format: mode####kmLimit####mileLimit
							String[] arrayVal = newValue.toString().split("####"); 

							// split drops trailing empty parts, so a value with an empty mile
							// limit such as "0####80####" yields two parts and the whole change is
							// ignored. This length check is what keeps the index reads below in
							// range. Returning true still lets the preference keep the value.
							if(arrayVal.length != 3 || arrayVal[1] == null) return true;
							else
							{
								strVal   = arrayVal[0];
								strKm    = arrayVal[1];
								strMiles = arrayVal[2];
								
								if(strKm == null || strKm.equals("")) 		strKm    = "0";
								if(strMiles == null || strMiles.equals("")) strMiles = "0";
								// An empty mode falls back to "2", which lands in the "off" branch
								// below. A non-numeric mode makes Integer.valueOf throw before
								// anything is saved.
								if(strVal == null || strVal.equals(""))		strVal   = "2";
								
								int alert = Integer.valueOf(strVal);
								
								// Both limits are written whatever the mode, so switching units
								// keeps the other limit.
								iniConfig.setStringProperty("Tab3", "kmLimit", strKm);
								iniConfig.setStringProperty("Tab3", "mileLimit", strMiles); 
								iniConfig.setStringProperty("Tab3", "SpeedAlert", strVal);
								iniConfig.save();
								
								SpeedAlertDialog.setSpeedAlertMode(alert);
								SpeedAlertDialog.setSpeedAlertValInfo(strKm, strMiles);
								
								// Mode 0 shows the km limit and mode 1 the mile limit. Any other
								// mode shows off. The summary gets text here, so the index is -1.
								if(alert == 0) {
								strLevel  = strKm + " " + getString(R.string.kilometer);
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, strLevel, -1);
								}
								else if(alert == 1)
								{
								strLevel = strMiles + " " + getString(R.string.miles);
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, strLevel, -1);
								}
								else
								{
								strLevel = getString(R.string.off);
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, strLevel, -1);
								}
							}

							return true;
						}
					}
				)
				;
			}

			if(ENABLE_HARD_ACCELERATION_SETTINE)
			{
				mHardAccererationCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue) 
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Tab3", "AccelEvent", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;

				mHardBrakingCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue) 
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Tab3", "HarshEvent", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;

				mHardCorneringCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue) 
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Tab3", "SharpEvent", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;
			}

			mADASCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0)
						{
							strVal = "1";
							// The dependent ADAS preferences are updated before the INI write.
							setADASEnable(true);
						}
						else
						{
							strVal = "0";
							setADASEnable(false);
						}

						iniConfig.setStringProperty("Tab3", "ADASSetting", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			mLDWSSpeedList
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String value = newValue.toString();

						iniConfig.setStringProperty("Tab3", "ADASLDWS", value);
						iniConfig.save();
						
						int val = Integer.parseInt(value);

						UpdateSummary(ENUM_INI_CATEGORY.E_ADAS_LDWS, "", val);
						
						return true;
					}
				}
			)
			;

			mFVSACheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue)
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                           strVal = "0";

						iniConfig.setStringProperty("Tab3", "ADASFVSA", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;
			
			if(ENABLE_USER_INFO_FEATURE)
			{
				mUserInfoDialog
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue)
						{
							String	userString = newValue.toString();
							if(userString == null)
								return true;

							iniConfig.setStringProperty("Tab3", "userString", userString);
							iniConfig.save();

							// The dialog and the summary stay in step with the saved text. The
							// summary gets the text, so the index is -1.
							mUserInfoDialog.setUsertInfo(userString);
							UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, userString, -1);
							
							return true;
						}
					}
				)
				;
			}

			mAPAuthConfiguration
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue)
					{
						String		strApSSID   		   = null;
						String 	strApPW   			   = null;
						String 	strEncApPW;
						
						// value format: ssid####password
						String[] arrayVal = newValue.toString().split("####"); 

						// String.split drops trailing empty parts. So "####" gives length 0,
						// "name####" gives length 1 with an empty password, and "" gives one empty
						// part. With more than two parts both stay null, and the change is dropped
						// below.
						if(arrayVal.length == 0) 
						{
							strApSSID = "";
							strApPW = "";
						}
						else if(arrayVal.length == 1) 
						{
							strApSSID = arrayVal[0];
							strApPW   = "";
						}
						else if(arrayVal.length == 2) 
						{
							strApSSID = arrayVal[0];
							strApPW = arrayVal[1];
						}
						
						// The password is null only when the value had more than two parts.
						// Nothing is written then, but true is still returned, so the preference
						// keeps the new value.
						if(strApPW == null)	return true;
						else
						{
							PittaCrypto		pittaCrypto = new PittaCrypto(); 
							
							// An empty password is stored as an empty string rather than encoded.
							// The preference always gets the plain password and the INI gets the
							// encoded one.
							if(strApPW.isEmpty()) strEncApPW = "";
							else                  strEncApPW = pittaCrypto.PittaEncode(strApPW);
							
							// The default SSID is only built while a WiFi IP is known. Otherwise
							// an empty SSID reaches the preference as it is.
							if(mWifiIpStr != null)
							{
								// When the stored SSID is empty, the preference shows a default
								// name built as "BlackVue", the firmware model, a dash, then the
								// MAC address with colons removed, its first six hex digits
								// dropped and the rest upper-cased. For model M and MAC
								// "00:11:22:aa:bb:cc" that gives "BlackVueM-AABBCC". mMacStr must
								// be non-null and keep at least six hex digits after the colons
								// go, or this line throws.
								String  StrDefaultApSSID = "BlackVue" + iniVersion.getStringProperty("firmware", "model") + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();
								if( strApSSID == null || strApSSID.compareTo("") == 0) {
									// An empty SSID is still written to the INI as empty. Only the
									// on-screen preference gets the default name. The password is
									// written either way.
									iniConfig.setStringProperty("Wifi", "ap_ssid", "");
									iniConfig.setStringProperty("Wifi", "ap_pw", strEncApPW);
									iniConfig.save();
									mAPAuthConfiguration.setAuthInfo(StrDefaultApSSID, strApPW); 
								}
								else
								{
									iniConfig.setStringProperty("Wifi", "ap_ssid", strApSSID);
									iniConfig.setStringProperty("Wifi", "ap_pw", strEncApPW);
									iniConfig.save();
									mAPAuthConfiguration.setAuthInfo(strApSSID, strApPW);
								}
							}
							else 
							{
								iniConfig.setStringProperty("Wifi", "ap_ssid", strApSSID);
								iniConfig.setStringProperty("Wifi", "ap_pw", strEncApPW);
								iniConfig.save();
								mAPAuthConfiguration.setAuthInfo(strApSSID, strApPW);
							}
						}
						
						return true;
					}
				}
			)
			;
			
			if(ENABLE_WIFI_AUTO_TURN_ON)
			{
				OnStartCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue) 
						{
							String strVal = "";
							
							if(newValue.toString().compareTo("true") == 0)
							{
								strVal = "1";

								UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.enabled), 0);
							}
							else
							{
								strVal = "0";
								UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.disabled), 0); 
							}

							iniConfig.setStringProperty("Wifi", "onstart", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;
			}

			OnWifiSleepModeCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						if(newValue.toString().compareTo("true") == 0) strVal = "1";
						else                                        strVal = "0";

						iniConfig.setStringProperty("Wifi", "WifiSleepMode", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			OnCloudServiceCheckBox
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						String strVal = "";
						// While cloud service is on, the auto start and WiFi sleep mode checkboxes
						// are greyed out. Their saved values are not touched.
						if(newValue.toString().compareTo("true") == 0)
						{
							if(ENABLE_WIFI_AUTO_TURN_ON)
							{
								OnStartCheckBox.setEnabled(false);
							}

							OnWifiSleepModeCheckBox.setEnabled(false);

							strVal = "1";
						}
						else
						{
							if(ENABLE_WIFI_AUTO_TURN_ON)
							{
								OnStartCheckBox.setEnabled(true);
							}

							OnWifiSleepModeCheckBox.setEnabled(true);

							strVal = "0";
						}
						iniConfig.setStringProperty("Cloud", "CloudService", strVal);
						iniConfig.save();

						return true;
					}
				}
			)
			;

			mCloudAPAuthConfiguration
			.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference pref, Object newValue) 
					{
						// A null value means reload. The preference is refilled from the INI
						// instead of saving anything.
						if(newValue != null)
						{
							CloudAPAuthConfigurationPreference.cloudAuthInfo 	authInfo =(CloudAPAuthConfigurationPreference.cloudAuthInfo)newValue;
							boolean			multiHotspotSupportVersion;
							String			std_ssid_1 = authInfo.std_ssid_1;
							String			std_pw_1	  = authInfo.std_pw_1;

							// The first hotspot is always saved. The second and third are saved
							// only on config versions at or above the multi-hotspot version, so
							// older units keep whatever those keys held.
							saveCloudAuthInfo("Cloud", "sta_ssid", "sta_pw", std_ssid_1, std_pw_1);

							// The version is compared as a float. mFWConfVersionName must parse as
							// a plain number; null or a value like "1.2.3" makes parseFloat throw.
							// "1.10" compares as 1.1.
							multiHotspotSupportVersion = (Float.compare(Float.parseFloat(mFWConfVersionName), CloudAPAuthConfigurationPreference.mMultiHotSpotSupportVersion) >= 0);

							if(multiHotspotSupportVersion)
							{
								std_ssid_1 = authInfo.std_ssid_2;
								std_pw_1	  = authInfo.std_pw_2;

								saveCloudAuthInfo("Cloud", "sta2_ssid", "sta2_pw", std_ssid_1, std_pw_1);

								std_ssid_1 = authInfo.std_ssid_3;
								std_pw_1	  = authInfo.std_pw_3;

								saveCloudAuthInfo("Cloud", "sta3_ssid", "sta3_pw", std_ssid_1, std_pw_1);
							}

							// Garage flags go out as "1"/"0" for all three hotspots, whatever the
							// version check above decided.
							if(ENABLE_EVENT_AUTO_UPLOAD)
							{
								iniConfig.setStringProperty("Cloud", "sta_garage"	, authInfo.dockingHotspot_1 ? "1" : "0");
								iniConfig.setStringProperty("Cloud", "sta2_garage", authInfo.dockingHotspot_2 ? "1" : "0");
								iniConfig.setStringProperty("Cloud", "sta3_garage", authInfo.dockingHotspot_3 ? "1" : "0");
							}
						}
						else
						{
							// No new value: reload the saved hotspot settings into the preference
							CloudAPAuthConfigurationPreference.cloudAuthInfo authInfo =new CloudAPAuthConfigurationPreference.cloudAuthInfo();
							PittaCrypto pittaCrypto = new PittaCrypto();
							String strVal;
							
							String strSSID = iniConfig.getStringProperty("Cloud", "sta_ssid");
							String strPW     = iniConfig.getStringProperty("Cloud", "sta_pw");
							
							authInfo.std_ssid_1= strSSID;
							// Stored passwords are decoded and trimmed. A missing or empty key
							// gives "" without decoding.
							authInfo.std_pw_1 = strPW == null || strPW.isEmpty() ? "" : pittaCrypto.PittaDecode(strPW).trim();
							
							strSSID = iniConfig.getStringProperty("Cloud", "sta2_ssid");
							strPW   = iniConfig.getStringProperty("Cloud", "sta2_pw");
							
							authInfo.std_ssid_2= strSSID;
							authInfo.std_pw_2 = strPW == null || strPW.isEmpty() ? "" : pittaCrypto.PittaDecode(strPW).trim();
						
							strSSID = iniConfig.getStringProperty("Cloud", "sta3_ssid");
							strPW   = iniConfig.getStringProperty("Cloud", "sta3_pw");
							
							authInfo.std_ssid_3= strSSID;
							authInfo.std_pw_3 = strPW == null || strPW.isEmpty() ? "" : pittaCrypto.PittaDecode(strPW).trim();
							
							if(ENABLE_EVENT_AUTO_UPLOAD) {
							strVal = iniConfig.getStringProperty("Cloud", "sta_garage");
							// A garage flag is true only for exactly "1". A missing key reads as
							// false.
							authInfo.dockingHotspot_1 = (strVal == null ? "" : strVal).compareTo("1") == 0 ? true : false;
							strVal = iniConfig.getStringProperty("Cloud", "sta2_garage");
							authInfo.dockingHotspot_2 = (strVal == null ? "" : strVal).compareTo("1") == 0 ? true : false;
							strVal = iniConfig.getStringProperty("Cloud", "sta3_garage");
							authInfo.dockingHotspot_3 = (strVal == null ? "" : strVal).compareTo("1") == 0 ? true : false;
							}
							
							mCloudAPAuthConfiguration.setAuthInfo(authInfo);
						}
						return true;
					}
				}
			)
			;

			if(!ENABLE_SECOND_RENEWAL_FUNCTION)
			{
				AlarmManualCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue) 
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Cloud", "AlarmManual", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;
			
				AlarmParkingCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue) 
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Cloud", "AlarmParking", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;

				AlarmParkEventCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue) 
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Cloud", "AlarmParkEvent", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;

				AlarmEventCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue) 
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Cloud", "AlarmEvent", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;

				AlarmSpeedCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue) 
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Cloud", "AlarmSpeed", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;

				AlarmParkInOutCheckBox
				.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference pref, Object newValue)
						{
							String strVal = "";
							if(newValue.toString().compareTo("true") == 0) strVal = "1";
							else                                           strVal = "0";

							iniConfig.setStringProperty("Cloud", "AlarmParkInOut", strVal);
							iniConfig.save();

							return true;
						}
					}
				)
				;

				if(ENABLE_HIGH_TEMPERATURE_ALARM)
				{
					AlarmHighTemperatrueCheckBox
					.setOnPreferenceChangeListener(
							new Preference.OnPreferenceChangeListener()
							{
								public boolean onPreferenceChange(Preference pref, Object newValue)
								{
									String strVal = "";
									if(newValue.toString().compareTo("true") == 0) strVal = "1";
									else                                           strVal = "0";

									iniConfig.setStringProperty("Cloud", "AlarmHighTemperature", strVal);
									iniConfig.save();

									return true;
								}
							}
					)
					;
				}
			}

			if(ENABLE_LANGUAGE)
			{
				if(LanguageList != null)
				{
					LanguageList
					.setOnPreferenceChangeListener(
						new Preference.OnPreferenceChangeListener()
						{
							public boolean onPreferenceChange(Preference pref, Object newValue)
							{
								// The list value is an index into the language name array. Which
								// array is used depends on ENABLE_LANGUAGE_ADDED, and an index
								// past its end throws.
								int 	 index = Integer.valueOf(newValue.toString());
								String   strVal= "";

								if(ENABLE_LANGUAGE_ADDED) strVal = getResources().getStringArray(R.array.language_string_750S)[index];
								else                      strVal = getResources().getStringArray(R.array.language_string_old_750S)[index];

								iniVersion.setStringProperty("firmware", "language", strVal);
								// Language lives in iniVersion, not iniConfig, and is not saved
								// here. The flag marks the version file as needing a write.
								mIsChangeVersionFile = true;
								
								UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", index);
								
								// Japan forces GPS time sync with time zone "900". The checkboxes
								// and their enabled state are set first, so the screen matches the
								// keys written below.
								if(strVal.compareTo("Japan") == 0)
								{
									// Japan mode forces GPS time sync with a UTC+9 time zone
									mGMTSettingEnableCheckBox.setChecked(true);      
									mManualTimeSettingEnableCheckBox.setChecked(false);
									manualTimeSettingEnable(false);
									gmtTimeSettingEnable(true);
									
									int timeZoneIndex = 0;
									timeZoneIndex = TimeZoneOffsetList.findIndexOfValue("900");											
									UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", timeZoneIndex);
									
									iniConfig.getStringProperty("Tab1", "GpsSync");
									// "900" must be one of TimeZoneOffsetList's values. The index
									// found above drives both the summary and the list selection.
									TimeZoneOffsetList.setValueIndex(timeZoneIndex);
									iniConfig.setStringProperty("Tab1", "GpsSync", "1");
									iniConfig.setStringProperty("Tab1", "TimeZone", "900");
									iniConfig.setStringProperty("Tab1", "TimeSet", "1");
									iniConfig.save();
									
									if(ENABLE_FORMAT_MESSAGE_SHOW) {
									String mess = getString(R.string.sdcard_reset_warning);
									CustomDialog	dialog = new CustomDialog(ConfigurationCLOUD_750GActMain.this, 0, "", mess, true, false);
									dialog.show(); 
									}
									setJapanMode(true);
								}
								else
								{
									// Any language other than Japan clears Japan mode.
									setJapanMode(false);
								}

								return true;
							}
						}
					)
					;
				}
			}
		}
	}
}
