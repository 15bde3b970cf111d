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
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
import comb.gui.preference.RearCameraParkingModePreference;
import comb.gui.preference.RecklessDrivingSetPreference;
import comb.gui.preference.RecklessDrivingSpeedAlertPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;

/**
 * Settings screen whose change listeners write each edited value into iniConfig as a string and
 * usually save at once. Each listener returns true so the preference keeps the new value.
 */
public class ConfigurationCLOUD_750LTEActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	/**
	 * Most of these switches are read only while listeners are attached, so changing them after
	 * InitPreferenceEvent has run does not affect listeners already set.
	 */
	public static boolean ENABLE_SPEED_ALERT_FEATURE =  true;
	public static boolean ENABLE_USER_INFO_FEATURE =  true;
	public static boolean ENABLE_LANGUAGE =  false;
	public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE =  true;
	/**
	 * 0 attaches no rear-camera listeners. 1 uses the rear rotate checkbox and 2 the rear rotate
	 * list. Any other nonzero value attaches the rear brightness, parking and LED listeners but no
	 * rear rotate listener.
	 */
	public static int ENABLE_REAR_CAMERA_FEATURE = 0;
	public static boolean ENABLE_PSENSOR_FEATURE = true;
	public static boolean ENABLE_FORMAT_MESSAGE_SHOW =  false;
	public static boolean ENABLE_PARKING_VOICE_EVENT =  true;

	private int mConfMode;
	private String mFWConfVersionName;
	private String mFWModelName;
	private String mMacStr;
	private String mWifiIpStr;
	private boolean mDaylightChecked = false;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
	private CheckBoxPreference mGMTSettingEnableCheckBox = null;
	private CustomListPreference TimeZoneOffsetList = null;
	private CheckBoxPreference DaylightCheckBox = null;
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
	private CheckBoxPreference LockEventFilesCheckBox = null;
	private CheckBoxPreference OverwriteLockedEventFilesCheckBox = null;
	private CheckBoxPreference FrontCameraRotateRecordCheckBox = null;
	private CheckBoxPreference RearCameraRotateRecordCheckBox = null;
	private CustomListPreference RearCameraRotateRecordList = null;
	private BBCheckBoxPreference GPSRecordingCheckBox = null;
	private MotionDetectionRegionPreference MotionRegionPreference = null;
	private CheckBoxPreference LEDRecordStateCheckBox = null;
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
	private CheckBoxPreference LEDRearCheckBox;
	private CheckBoxPreference LEDBluetoothCheckBox;
	private CheckBoxPreference LEDLTECheckBox;
	private CheckBoxPreference LEDWifiCheckBox;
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
	private CheckBoxPreference mScheduleRebootCheckBox = null;
	private CustomListPreference mScheduleRebootTimeList = null;
	private SpeedAlertPreference SpeedAlertDialog = null;
	private CheckBoxPreference mHardAccererationCheckBox = null;
	private CheckBoxPreference mHardBrakingCheckBox = null;
	private CheckBoxPreference mHardCorneringCheckBox = null;
	private CustomListPreference mRecklessDrivingUnitList = null;
	private RecklessDrivingSpeedAlertPreference mRecklessDrivingSpeedAlertDialog = null;
	private RecklessDrivingSetPreference mHardAccererationPopupPreference = null;
	private RecklessDrivingSetPreference mHardBrakingPopupPreference = null;
	private RecklessDrivingSetPreference mHardCorneringPopupPreference = null;
	private CheckBoxPreference DMSDriverDetectionBoxCheckBox = null;
	private CheckBoxPreference DMSCameraParkingModeCheckBox = null;
	private CheckBoxPreference DMSLedCheckBox = null;
	private CustomListPreference DMSSensitivityList = null;
	private SeekBarPreference DMSVolumeSeekBar = null;
	private CheckBoxPreference DMSDetectionDrowsinessCheckBox = null;
	/**
	 * Attaches listeners according to mConfMode. Mode 2 gets only the Wi-Fi signal checker, mode 6
	 * gets the full settings set, and any other mode gets only the shared-preference listener.
	 * Each preference whose switch is on must already exist, since none but LanguageList is
	 * checked for null.
	 */
	public void InitPreferenceEvent()
	{
		// This is registered before the mode checks, so it applies in every mode.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		if(mConfMode == 2)
		{
			WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					// This mapping is inverted. Checking the box writes "0" and shows enabled;
					// unchecking writes "1" and shows disabled. The value goes through
					// WriteWIFISignalCheckerConfig, not iniConfig.
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
					}
					else{
						StrVal = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
					}

					WriteWIFISignalCheckerConfig(StrVal);

					return true;
				}
			});
		}

		// Each block below guarded by a switch expects its preference to exist only while that
		// switch is on.
		if(mConfMode == 6)
		{
			TimeZoneOffsetList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal = newValue.toString();
					// The summary takes the entry's position in the list, not the stored offset
					// string.
					int timezoneIndex = TimeZoneOffsetList.findIndexOfValue(StrVal);
					UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", timezoneIndex);
					return true;
				}
			});
			
			DaylightCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					return true;
				}
			});
			
			VideoQualityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal = newValue.toString();
					iniConfig.setStringProperty("Tab1", "VideoQuality", StrVal);
					iniConfig.save();
					// List values must be numeric strings. parseInt throws after the value is
					// already saved, so a bad entry is stored but the summary is not updated. The
					// other list listeners below follow the same order.
					UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(StrVal));
					return true;
				}
			});
			
			if(ENABLE_NIGHT_VISION)
			{
				EnhancedNightVisionList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						iniConfig.setStringProperty("Tab1", "NightVision", StrVal);
						iniConfig.save();
						
						// The stored value and the summary index differ: "1" shows entry 0, "2"
						// shows entry 1, and "0" shows entry 2.
						int nightVisionIndex = Integer.parseInt(StrVal);
						if(nightVisionIndex == 0){
							nightVisionIndex = 2;
						}
						else{
							nightVisionIndex = nightVisionIndex - 1;
						}
						
						UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "", nightVisionIndex);
						return true;
					}
				});
			}
			
			if(ENABLE_BRIGHTNESS)
			{
				BrightnessSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						// The summary uses the seek bar value, but the ini stores one less: a bar
						// value of 5 is saved as "4".
						UpdateSummary(ENUM_INI_CATEGORY.E_Brightness,"",Integer.parseInt(StrVal));
						String strVal = Integer.toString(Integer.parseInt(StrVal)-1);
						iniConfig.setStringProperty("Tab1", "FrontBrightness", strVal);
						iniConfig.save();
						return true;
					}	
				});	
				
				if(ENABLE_REAR_CAMERA_FEATURE != 0){
					BrightnessSeekBar_Rear.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
					{	
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
							String StrVal = newValue.toString();
							// Same offset as the front bar: the bar value minus one is stored.
							UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear,"",Integer.parseInt(StrVal));
							String strVal = Integer.toString(Integer.parseInt(StrVal)-1);
							iniConfig.setStringProperty("Tab1", "RearBrightness", strVal);
							iniConfig.save();
							return true;
						}
					});	
				}
			}
			
			NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					// Checkbox values arrive as Boolean, so toString gives "true" or "false", and
					// only "true" writes "1". Every checkbox listener below uses the same mapping.
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					iniConfig.setStringProperty("Tab1", "NormalRecord", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			// Both branches write the same key, "AutoParking". The checkbox stores "1" or "0"; the
			// list stores its raw value. Exactly one of the two is attached.
			if(ENABLE_PARKING_TIME_LAPSE == false)
			{
				AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						iniConfig.setStringProperty("Tab1", "AutoParking", StrVal);
						iniConfig.save();
						return true;
					}
				});
			}
			else if(ENABLE_PARKING_TIME_LAPSE == true)
			{
				ParkingModeRecordingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						iniConfig.setStringProperty("Tab1", "AutoParking", StrVal);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "", Integer.parseInt(StrVal));
						return true;
					}
				});
			}
			
			if(ENABLE_REAR_CAMERA_PARKING_MODE == true && ENABLE_REAR_CAMERA_FEATURE != 0){
				RearCameraParkingModeSelectDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						// The summary gets the value as selected, before any inversion.
						UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraParkingMode, "", Integer.parseInt(StrVal));
						// For the two models named here the selection is stored as it is. For
						// every other model it is inverted before saving: "1" becomes "0", and any
						// other value, "2" included, becomes "1". mFWModelName must be non-null
						// here.
						if(mFWModelName.equals("DR750X LTE Plus") || mFWModelName.equals("DR750K LTE")){
							// nothing to do
						}
						else{
							if(StrVal.compareTo("1") == 0){
								StrVal = "0";
							}
							else{
								StrVal = "1";
							}
						}

						iniConfig.setStringProperty("Tab1", "RearParkingMode", StrVal);
						iniConfig.save();
						return true;
					}
				});
			}
			
			VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					iniConfig.setStringProperty("Tab1", "VoiceRecord", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			if(ENABLE_GPS_RECORDING_SETTING){
				GPSRecordingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						iniConfig.setStringProperty("Tab1", "UseGpsInfo", StrVal);
						iniConfig.save();
						return true;
					}
				});
			}
			
			DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					iniConfig.setStringProperty("Tab1", "DateDisplay", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			SpeedUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal = newValue.toString();
					iniConfig.setStringProperty("Tab1", "SpeedUnit", StrVal);
					iniConfig.save();
					UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(StrVal));
					return true;
				}
			});
			
			LockEventFilesCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
						// The overwrite option can be edited only while event locking is on.
						// Turning locking off leaves its stored value untouched.
						OverwriteLockedEventFilesCheckBox.setEnabled(true);
					}
					else{
						StrVal = "0";
						OverwriteLockedEventFilesCheckBox.setEnabled(false);
					}
					
					iniConfig.setStringProperty("Tab1", "LockEvent", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			OverwriteLockedEventFilesCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					
					iniConfig.setStringProperty("Tab1", "OverwriteLock", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			FrontCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					iniConfig.setStringProperty("Tab1", "FrontRotate", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			// Both variants write "RearRotate". The checkbox stores "1" or "0"; the list stores
			// its own value.
			if(ENABLE_REAR_CAMERA_FEATURE == 1)
			{
				RearCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						iniConfig.setStringProperty("Tab1", "RearRotate", StrVal);
						iniConfig.save();
						return true;
					}
				});
			}
			else if(ENABLE_REAR_CAMERA_FEATURE == 2)
			{
				RearCameraRotateRecordList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						iniConfig.setStringProperty("Tab1", "RearRotate", StrVal);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "", Integer.parseInt(StrVal));
						return true;
					}
				});
			}

			if(ENABLE_DMS_SETTING){
				DMSDriverDetectionBoxCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						iniConfig.setStringProperty("Tab3", "DsmDetectBox", StrVal);
						iniConfig.save();
						return true;
					}
				});

				DMSDetectionDrowsinessCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						iniConfig.setStringProperty("Tab3", "DsmDrowsy", StrVal);
						iniConfig.save();
						return true;
					}
				});

				DMSDetectionDistractedCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						iniConfig.setStringProperty("Tab3", "DsmDistracted", StrVal);
						iniConfig.save();
						return true;
					}
				});

				DMSDetectionUndetectedCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						iniConfig.setStringProperty("Tab3", "DsmUndetected", StrVal);
						iniConfig.save();
						return true;
					}
				});

				DMSDetectionHandDistractionCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						// One checkbox drives two keys, so DsmCalling and DsmSmoking always get
						// the same value from here.
						iniConfig.setStringProperty("Tab3", "DsmCalling", StrVal);
						iniConfig.setStringProperty("Tab3", "DsmSmoking", StrVal);
						iniConfig.save();
						return true;
					}
				});

				DMSDetectionMaskCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						iniConfig.setStringProperty("Tab3", "DsmMaskOff", StrVal);
						iniConfig.save();
						return true;
					}
				});

				DMSCameraParkingModeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						iniConfig.setStringProperty("Tab3", "DsmParkingMode", StrVal);
						iniConfig.save();
						return true;
					}
				});

				DMSLedCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						iniConfig.setStringProperty("Tab3", "DsmLed", StrVal);
						iniConfig.save();
						return true;
					}
				});

				DMSSensitivityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						iniConfig.setStringProperty("Tab3", "DsmSensitivity", StrVal);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_DSM_SENSITIVITY, "", Integer.parseInt(StrVal));
						return true;
					}
				});

				DMSVolumeSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						iniConfig.setStringProperty("Tab3", "DsmVolume", StrVal);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_DSM_VOLUME, "", Integer.parseInt(StrVal));
						return true;
					}
				});
			}

			if(ENABLE_MOTION_DETECTION_REGION)
			{
				MotionRegionPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						// newValue must be a MotionRegionConfig; anything else throws
						// ClassCastException.
						MotionDetectionRegionPreference.MotionRegionConfig config = (MotionDetectionRegionPreference.MotionRegionConfig)newValue;
						String FrontMotionRegion = config.frontMotionRegion;
						String RearMotionRegion = config.rearMotionRegion;
						
						iniConfig.setStringProperty("Tab2", "FrontMotionRegion", FrontMotionRegion);
						
						// The rear region is written only when there is a rear camera and the
						// string is non-empty. An empty string keeps the rear region already
						// stored. ENABLE_REAR_CAMERA_FEATURE is read here when the change happens,
						// not when the listener was attached.
						if(ENABLE_REAR_CAMERA_FEATURE != 0){
							if(RearMotionRegion.isEmpty() != true){
								iniConfig.setStringProperty("Tab2", "RearMotionRegion", RearMotionRegion);
							}
						}

						iniConfig.save();
						return true;
					}
				});
			}
			
			LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					
					iniConfig.setStringProperty("Tab3", "RECLED", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					
					iniConfig.setStringProperty("Tab3", "NORMALLED", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					
					iniConfig.setStringProperty("Tab3", "PARKINGLED", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			if(ENABLE_REAR_CAMERA_FEATURE != 0)
			{
				LEDRearCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						
						iniConfig.setStringProperty("Tab3", "RearLED", StrVal);
						iniConfig.save();
						return true;
					}
				});
			}
			
			if(ENABLE_LED_BLUETOOTH)
			{
				LEDBluetoothCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						
						iniConfig.setStringProperty("Tab3", "BTLED", StrVal);
						iniConfig.save();
						return true;
					}
				});
			}
			
			if (ENABLE_LED_LTE_CHECK)
			{
				LEDLTECheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if (newValue.toString().compareTo("true") == 0)
						{
							StrVal = "1";
						}
						else
						{
							StrVal = "0";
						}
						
						iniConfig.setStringProperty("Tab3", "LTELED", StrVal);
						iniConfig.save();

						return true;
					}
				});
			}

			LEDWifiCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}

					iniConfig.setStringProperty("Tab3", "WifiLED", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			if(ENABLE_PSENSOR_FEATURE)
			{
				PSensorSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						iniConfig.setStringProperty("Tab3", "PSENSOR", StrVal);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", Integer.parseInt(StrVal));
						return true;
					}
				});
			}
			
			StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					
					iniConfig.setStringProperty("Tab3", "STARTVOICE", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					
					iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					
					iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					
					iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					
					iniConfig.setStringProperty("Tab3", "ENDVOICE", StrVal);
					iniConfig.save();
					return true;
				}
			});
			
			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						
						iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", StrVal);
						iniConfig.save();
						return true;
					}
				});
			}
			
			if(ENABLE_CLOUD_VOICE_ALARM_FEATURE)
			{
				CloudVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}
						
						iniConfig.setStringProperty("Tab3", "CLOUDVOICE", StrVal);
						iniConfig.save();
						return true;
					}
				});
			}

			if(ENABLE_PARKING_VOICE_EVENT)
			{
				ParkingEventVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0)
						{
							StrVal = "1";
						}
						else
						{
							StrVal = "0";
						}

						iniConfig.setStringProperty("Tab3", "PARKINGEVENTVOICE", StrVal);
						iniConfig.save();
						return true;
					}
				});
			}

			// With ENABLE_SECOND_RENEWAL_FUNCTION on, the settings-changed voice and the three
			// driving voice alerts are attached. With it off, the cloud alarm checkboxes further
			// down are attached instead.
			if(ENABLE_SECOND_RENEWAL_FUNCTION)
			{
				SettingsChangedCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if (newValue.toString().compareTo("true") == 0) {
							StrVal = "1";
						}
						else {
							StrVal = "0";
						}

						iniConfig.setStringProperty("Tab3", "CHANGECONFIGVOICE", StrVal);
						iniConfig.save();
						return true;
					}
				});

				HarshBrakingAlertCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if (newValue.toString().compareTo("true") == 0) {
							StrVal = "1";
						}
						else {
							StrVal = "0";
						}

						iniConfig.setStringProperty("Tab3", "HARSHBRAKINGVOICE", StrVal);
						iniConfig.save();
						return true;
					}
				});

				AccelerationAlertAlertCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if (newValue.toString().compareTo("true") == 0) {
							StrVal = "1";
						}
						else {
							StrVal = "0";
						}

						iniConfig.setStringProperty("Tab3", "ACCELERATIONVOICE", StrVal);
						iniConfig.save();
						return true;
					}
				});

				SharpTurnAlertCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if (newValue.toString().compareTo("true") == 0) {
							StrVal = "1";
						}
						else {
							StrVal = "0";
						}

						iniConfig.setStringProperty("Tab3", "SHARPTURNVOICE", StrVal);
						iniConfig.save();
						return true;
					}
				});
			}

			mScheduleRebootCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0){
						StrVal = "1";
					}else{
						StrVal = "0";
					}

					iniConfig.setStringProperty("Tab3", "ScheduledReboot", StrVal);
					iniConfig.save();
					return true;
				}
			});

			mScheduleRebootTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal = newValue.toString();
					iniConfig.setStringProperty("Tab3", "ScheduledRebootTime", StrVal);
					iniConfig.save();

					int time = Integer.parseInt(StrVal);
					// The summary index is one below the stored time: "1" shows entry 0.
					UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", time-1);
					return true;
				}
			});

			// With the advanced setting, threshold popups for speed, acceleration, braking and
			// cornering are attached. Otherwise the speed alert dialog and the three event
			// checkboxes are attached. The two sets are never attached together.
			if(ENABLE_DMS_SETTING_ADVANCEMENT){
				mRecklessDrivingUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						iniConfig.setStringProperty("Tab3", "EventSpeedUnit", StrVal);
						iniConfig.save();

						int recklessDrivingUnit = Integer.parseInt(StrVal);
						UpdateSummary(ENUM_INI_CATEGORY.E_DSM_RECKLESS_DRIVING_UNIT, "", recklessDrivingUnit);

						// The shared unit is updated before changeRecklessDrivingUnit runs, so
						// that call sees the new unit. The call is skipped when the unit has not
						// changed.
						if(RECKLESS_DRIVING_UNIT != recklessDrivingUnit){
							RECKLESS_DRIVING_UNIT = recklessDrivingUnit;
							changeRecklessDrivingUnit();
						}

						return true;
					}
				});

				mRecklessDrivingSpeedAlertDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						iniConfig.setStringProperty("Tab3", "AlertLimit", StrVal);
						iniConfig.save();

						int speedAlertVal = Integer.parseInt(StrVal);
						// Here the summary gets a numeric index. The speed alert dialog in the
						// other branch passes text with index -1 instead.
						UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, "", speedAlertVal);
						return true;
					}
				});

				mHardAccererationPopupPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						iniConfig.setStringProperty("Tab3", "AccelLimit", StrVal);
						iniConfig.save();

						int accelerationInt = Integer.parseInt(StrVal);
						UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_ACCELERATION_SPEED, "", accelerationInt);
						return true;
					}
				});

				mHardBrakingPopupPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						iniConfig.setStringProperty("Tab3", "HarshLimit", StrVal);
						iniConfig.save();

						int harshBrakingInt = Integer.parseInt(StrVal);
						UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_BRAKING_SPEED, "", harshBrakingInt);
						return true;
					}
				});

				mHardCorneringPopupPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						iniConfig.setStringProperty("Tab3", "SharpLimit", StrVal);
						iniConfig.save();

						int sharpCorneringInt = Integer.parseInt(StrVal);
						UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_CORNERING_SPEED, "", sharpCorneringInt);
						return true;
					}
				});
			}else{
				if(ENABLE_SPEED_ALERT_FEATURE)
				{
					SpeedAlertDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
							String kmValueToApply = null;
							String mileValueToApply = null;
							// Mode "2" is used when the mode part is empty.
							String StrVal = "2";

							// value format: mode####km####mile
							String valueToApply[] = newValue.toString().split("####");
							// String.split drops trailing empty parts. So "0####80####" gives two
							// parts and the change is ignored without saving. "0########50" gives
							// three parts with an empty km value, which becomes "0". Any count
							// other than three leaves the ini and the dialog unchanged but still
							// returns true.
							if (valueToApply.length == 3 && valueToApply[1] != null){
								StrVal = valueToApply[0];
								kmValueToApply = valueToApply[1];
								mileValueToApply = valueToApply[2];

								if (kmValueToApply == null || kmValueToApply.equals("")){ kmValueToApply = "0"; }
								if (mileValueToApply == null || mileValueToApply.equals("")){ mileValueToApply = "0"; }
								if (StrVal == null || StrVal.equals("")){ StrVal = "2"; }
							}else{
								return true;
							}

							// The mode must be numeric. "x####80####50" throws
							// NumberFormatException before anything is written.
							Integer mode = Integer.valueOf(StrVal);
							iniConfig.setStringProperty("Tab3", "kmLimit", kmValueToApply);
							iniConfig.setStringProperty("Tab3", "mileLimit", mileValueToApply);
							iniConfig.setStringProperty("Tab3", "SpeedAlert", StrVal);
							iniConfig.save();
							// The dialog state is updated only after the values are saved.
							SpeedAlertDialog.setSpeedAlertMode(mode);
							SpeedAlertDialog.setSpeedAlertValInfo(kmValueToApply, mileValueToApply);

							// Any mode other than 0 or 1, not only 2, is shown as off.
							if(mode == 0){ // km
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, kmValueToApply + " " + getString(R.string.kilometer), -1);
							}else if (mode == 1 ){ // mile
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mileValueToApply + " " + getString(R.string.miles), -1);
							}else{ // off
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
							}

							return true;
						}
					});
				}

				if(ENABLE_HARD_ACCELERATION_SETTINE)
				{
					mHardAccererationCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
							String StrVal;
							if(newValue.toString().compareTo("true") == 0 ){
								StrVal = "1";
							}else{
								StrVal = "0";
							}

							iniConfig.setStringProperty("Tab3", "AccelEvent", StrVal);
							iniConfig.save();
							return true;
						}
					});

					mHardBrakingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
							String StrVal;
							if(newValue.toString().compareTo("true") == 0 ){
								StrVal = "1";
							}
							else{
								StrVal = "0";
							}

							iniConfig.setStringProperty("Tab3", "HarshEvent", StrVal);
							iniConfig.save();
							return true;
						}
					});
					mHardCorneringCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
							String StrVal;
							if(newValue.toString().compareTo("true") == 0 ){
								StrVal = "1";
							}
							else{
								StrVal = "0";
							}

							iniConfig.setStringProperty("Tab3", "SharpEvent", StrVal);
							iniConfig.save();
							return true;
						}
					});
				}
			}
			if(ENABLE_BT_PAIR_SETTINE)
			{
				BTPairEnableCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}

						iniConfig.setStringProperty("Tab3", "BTPair", StrVal);
						iniConfig.save();
						return true;
					}
				});
			}

			if(ENABLE_USER_INFO_FEATURE)
			{
				mUserInfoDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();

						if(StrVal != null){
							iniConfig.setStringProperty("Tab3", "userString", StrVal);
							iniConfig.save();
							mUserInfoDialog.setUsertInfo(StrVal);
							UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, StrVal, -1);
						}
						return true;
					}
				});
			}
			
			mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String og_ssid = null;
					String og_pw = null;
					
					// value format: ssid####password
					String valueToApply[] = newValue.toString().split("####");
					// String.split drops trailing empty parts. "net####" gives one part and an
					// empty password, and "####pw" gives an empty SSID and "pw". A value made only
					// of separators, such as "####", gives zero parts. More than two parts, as
					// with a password containing "####", leaves both values null.
					if (valueToApply.length == 0){
						og_ssid = "";
						og_pw = "";
					}else if (valueToApply.length == 1){
						og_ssid = valueToApply[0];
						og_pw = "";
					}else if (valueToApply.length == 2){
						og_ssid = valueToApply[0];
						og_pw = valueToApply[1];
					}
					
					// With both values null nothing is written, yet the change is still accepted.
					if (og_pw != null){
						String encryptPw = "";
						PittaCrypto crypto = new PittaCrypto();
						
						// An empty password is stored as "" rather than encoded.
						if (!og_pw.isEmpty()){
							encryptPw = crypto.PittaEncode(og_pw);
						}

						// When an IP is known, an empty SSID is stored as "" while the preference
						// shows a default name built from the model and the MAC.
						if(mWifiIpStr != null)
						{
							String ver = iniVersion.getStringProperty("firmware", "model");
							// This is the MAC with colons removed, taken from the seventh
							// character on. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", then
							// "DDEEFF". mMacStr must be non-null and keep at least six characters
							// after the colons go, or substring throws.
							String macAdr = mMacStr.replace(":", "");
							macAdr = macAdr.substring(6);

							// default SSID shown when no SSID is set
							String og_ssid_6 = null;
							if(mFWModelName.equals("DR750X LTE Plus")){
								og_ssid_6 = "Blackvue750LTEPLUS-" + macAdr.toUpperCase();
							}else if(mFWModelName.equals("DR750K LTE")){
								og_ssid_6 = "Blackvue750KLTE-" + macAdr.toUpperCase();
							}else{
								// No separator is added between the fixed prefix and ver.
								og_ssid_6 = "Blackvue750 LTE"+ ver + "-" +macAdr.toUpperCase();
							}

							if(og_ssid != null && og_ssid.compareTo("") != 0)
							{
								iniConfig.setStringProperty("Wifi", "ap_ssid", og_ssid);
								iniConfig.setStringProperty("Wifi", "ap_pw", encryptPw);
								iniConfig.save();
								// The preference gets the plain password; the ini gets the encoded
								// one.
								mAPAuthConfiguration.setAuthInfo(og_ssid, og_pw);
							}else{
								og_ssid = "";
								iniConfig.setStringProperty("Wifi", "ap_ssid", og_ssid);
								iniConfig.setStringProperty("Wifi", "ap_pw", encryptPw);
								iniConfig.save();
								mAPAuthConfiguration.setAuthInfo(og_ssid_6, og_pw);
							}
						}
						else
						{
							// Without an IP the SSID is stored as given, empty or not, and no
							// default name is shown.
							iniConfig.setStringProperty("Wifi", "ap_ssid", og_ssid);
							iniConfig.setStringProperty("Wifi", "ap_pw", encryptPw);
							iniConfig.save();
							mAPAuthConfiguration.setAuthInfo(og_ssid, og_pw);
						}

					}
					return true;
				}
			});
			
			OnWifiSleepModeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}
					
					iniConfig.setStringProperty("Wifi", "WifiSleepMode", StrVal);
					iniConfig.save();
					
					return true;
				}
			});

			OnLTEActivationCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String StrVal;
					if(newValue.toString().compareTo("true") == 0 ){
						StrVal = "1";
					}
					else{
						StrVal = "0";
					}

					iniConfig.setStringProperty("Wifi", "onstart_LTE", StrVal);
					iniConfig.save();

					return true;
				}
			});

			if(ENABLE_WIFI_BAND_SELECT)
			{
				WifiBandSelectList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal = newValue.toString();
						iniConfig.setStringProperty("Wifi", "WiFiBand", StrVal);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_BAND_SELECT, "", Integer.valueOf(StrVal));
						return true;
					}
				});
			}
			
			if(ENABLE_CLOUD_AP_AUTH_CONFIGURATION){
				OnCloudServiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {	
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
							// For the two models named here, Wi-Fi sleep mode can be edited only
							// while the cloud service is off. Other models leave that checkbox as
							// it is.
							if(mFWModelName.equals("DR750X LTE Plus") || mFWModelName.equals("DR750K LTE")){
								OnWifiSleepModeCheckBox.setEnabled(false);
							}
						}else{
							StrVal = "0";
							if(mFWModelName.equals("DR750X LTE Plus") || mFWModelName.equals("DR750K LTE")){
								OnWifiSleepModeCheckBox.setEnabled(true);
							}
						}
						
						iniConfig.setStringProperty("Cloud", "CloudService", StrVal);
						iniConfig.save();
						return true;
					}
				});
				
				mCloudAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						// A null value asks for the stored stations to be loaded into the
						// preference rather than saved. Up to three slots are read. An empty or
						// missing password becomes ""; anything else is decoded and trimmed.
						if(newValue == null)
						{
							// no new value: load the stored settings into the preference
							CloudAPAuthConfigurationPreference.cloudAuthInfo info = new CloudAPAuthConfigurationPreference.cloudAuthInfo();
							PittaCrypto crypto = new PittaCrypto();

							String tmp_std_ssid_1 = iniConfig.getStringProperty("Cloud", "sta_ssid");
							String tmp_std_pw_1 = iniConfig.getStringProperty("Cloud", "sta_pw");

							info.std_ssid_1 = tmp_std_ssid_1;
							if(tmp_std_pw_1 == null || tmp_std_pw_1.isEmpty()){
								info.std_pw_1 = "";
							}
							else{
								info.std_pw_1 = crypto.PittaDecode(tmp_std_pw_1).trim();
							}

							String tmp_std_ssid_2 = iniConfig.getStringProperty("Cloud", "sta2_ssid");
							String tmp_std_pw_2 = iniConfig.getStringProperty("Cloud", "sta2_pw");

							info.std_ssid_2 = tmp_std_ssid_2;
							if(tmp_std_pw_2 == null || tmp_std_pw_2.isEmpty()){
								info.std_pw_2 = "";
							}
							else{
								info.std_pw_2 = crypto.PittaDecode(tmp_std_pw_2).trim();
							}

							String tmp_std_ssid_3 = iniConfig.getStringProperty("Cloud", "sta3_ssid");
							String tmp_std_pw_3 = iniConfig.getStringProperty("Cloud", "sta3_pw");

							info.std_ssid_3 = tmp_std_ssid_3;
							if(tmp_std_pw_3 == null || tmp_std_pw_3.isEmpty()){
								info.std_pw_3 = "";
							}
							else{
								info.std_pw_3 = crypto.PittaDecode(tmp_std_pw_3).trim();
							}

							if(ENABLE_EVENT_AUTO_UPLOAD)
							{
								String tmp_str_1 = iniConfig.getStringProperty("Cloud", "sta_garage");
								if(tmp_str_1 == null){ tmp_str_1 = ""; }
								// A garage flag is true only for the exact string "1". A missing
								// value or any other value gives false.
								if(tmp_str_1.compareTo("1") == 0){
									info.dockingHotspot_1 = true;
								}else{
									info.dockingHotspot_1 = false;
								}
								String tmp_str_2 = iniConfig.getStringProperty("Cloud", "sta2_garage");
								if(tmp_str_2 == null){ tmp_str_2 = ""; }
								if(tmp_str_2.compareTo("1") == 0){
									info.dockingHotspot_2 = true;
								}else{
									info.dockingHotspot_2 = false;
								}
								String tmp_str_3 = iniConfig.getStringProperty("Cloud", "sta3_garage");
								if(tmp_str_3 == null){ tmp_str_3 = ""; }
								if(tmp_str_3.compareTo("1") == 0){
									info.dockingHotspot_3 = true;
								}else{
									info.dockingHotspot_3 = false;
								}
							}

							mCloudAPAuthConfiguration.setAuthInfo(info);
						}
						else
						{
							// Non-null values must be a cloudAuthInfo, or the cast throws.
							CloudAPAuthConfigurationPreference.cloudAuthInfo info = (CloudAPAuthConfigurationPreference.cloudAuthInfo)newValue;

							String sta1_ssid = info.std_ssid_1;
							String sta1_pw = info.std_pw_1;

							saveCloudAuthInfo("Cloud", "sta_ssid", "sta_pw", sta1_ssid, sta1_pw);

							// Slots 2 and 3 are saved only when the firmware config version, read
							// as a float, is at least mMultiHotSpotSupportVersion. For example,
							// "1.2" against 1.1 saves all three slots. mFWConfVersionName must
							// parse as a float or parseFloat throws, and by then slot 1 has
							// already been saved.
							if(Float.compare(Float.parseFloat(mFWConfVersionName), CloudAPAuthConfigurationPreference.mMultiHotSpotSupportVersion) >= 0)
							{
								String sta2_ssid = info.std_ssid_2;
								String sta2_pw = info.std_pw_2;

								saveCloudAuthInfo("Cloud", "sta2_ssid", "sta2_pw", sta2_ssid, sta2_pw);

								String sta3_ssid = info.std_ssid_3;
								String sta3_pw = info.std_pw_3;

								saveCloudAuthInfo("Cloud", "sta3_ssid", "sta3_pw", sta3_ssid, sta3_pw);
							}

							if(ENABLE_EVENT_AUTO_UPLOAD)
							{
								String val_1 = info.dockingHotspot_1? "1" : "0";
								iniConfig.setStringProperty("Cloud", "sta_garage", val_1);

								String val_2 = info.dockingHotspot_2? "1" : "0";
								iniConfig.setStringProperty("Cloud", "sta2_garage", val_2);

								String val_3 = info.dockingHotspot_3? "1" : "0";
								iniConfig.setStringProperty("Cloud", "sta3_garage", val_3);
							}
						}

						return true;
					}
				});
			}

			// The cloud alarm checkboxes are attached only when ENABLE_SECOND_RENEWAL_FUNCTION is
			// off.
			if(!ENABLE_SECOND_RENEWAL_FUNCTION)
			{
				AlarmManualCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}

						iniConfig.setStringProperty("Cloud", "AlarmManual", StrVal);
						iniConfig.save();
						return true;
					}
				});

				AlarmParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}

						iniConfig.setStringProperty("Cloud", "AlarmParking", StrVal);
						iniConfig.save();
						return true;
					}
				});

				AlarmParkEventCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}

						iniConfig.setStringProperty("Cloud", "AlarmParkEvent", StrVal);
						iniConfig.save();
						return true;
					}
				});

				AlarmEventCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}

						iniConfig.setStringProperty("Cloud", "AlarmEvent", StrVal);
						iniConfig.save();
						return true;
					}
				});

				AlarmSpeedCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}

						iniConfig.setStringProperty("Cloud", "AlarmSpeed", StrVal);
						iniConfig.save();
						return true;
					}
				});

				AlarmParkInOutCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String StrVal;
						if(newValue.toString().compareTo("true") == 0 ){
							StrVal = "1";
						}
						else{
							StrVal = "0";
						}

						iniConfig.setStringProperty("Cloud", "AlarmParkInOut", StrVal);
						iniConfig.save();
						return true;
					}
				});

				if(ENABLE_HIGH_TEMPERATURE_ALARM) {
					AlarmHighTemperatrueCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String StrVal;
							if (newValue.toString().compareTo("true") == 0) {
								StrVal = "1";
							} else {
								StrVal = "0";
							}

							iniConfig.setStringProperty("Cloud", "AlarmHighTemperature", StrVal);
							iniConfig.save();
							return true;
						}
					});
				}
			}
			
			if(ENABLE_LANGUAGE)
			{
				// Only the language list is null-checked. With the switch on and the list missing,
				// no language listener is attached.
				if(LanguageList != null){
					LanguageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
					{	
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
							int widValuePos = Integer.valueOf(newValue.toString());  
							String[] szWebInterfaceSet = null;
							// Which array applies depends on the flags, checked in this order:
							// Korea, Arabic, added, old. The selected position must lie within
							// that array, or the lookup throws.
							if(ENABLE_LANGUAGE_ADDED_KOREA == true){
								szWebInterfaceSet = getResources().getStringArray(R.array.language_string_750X_add_korea);
							}
							else if(ENABLE_LANGUAGE_ADDED_ARABIC == true){
								szWebInterfaceSet = getResources().getStringArray(R.array.language_string_750S_add_arabic);
							}
							else if(ENABLE_LANGUAGE_ADDED == true){
								szWebInterfaceSet = getResources().getStringArray(R.array.language_string_750S);
							}
							else{
								szWebInterfaceSet = getResources().getStringArray(R.array.language_string_old_750S);
							}
					    	
					    	String szWidValue = szWebInterfaceSet[widValuePos];
							// The language goes to iniVersion, not iniConfig. It is only marked as
							// changed through mIsChangeVersionFile; nothing is saved here.
							iniVersion.setStringProperty("firmware", "language", szWidValue);
							mIsChangeVersionFile = true;
							
							UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", widValuePos);
							// Choosing "Japan" forces GMT time on, manual time off, daylight off,
							// time zone "900" and GPS sync on, and saves these to iniConfig.
							if(szWidValue.compareTo("Japan") == 0){
								mGMTSettingEnableCheckBox.setChecked(true);
								mManualTimeSettingEnableCheckBox.setChecked(false);
								DaylightCheckBox.setChecked(false);
								mDaylightChecked = false;
								manualTimeSettingEnable(false);
								gmtTimeSettingEnable(true);
								
								String tmp_timezone = "900";
								// The index is looked up before setValueIndex, so the summary and
								// the list use the same position.
								int timezoneIndex = TimeZoneOffsetList.findIndexOfValue(tmp_timezone);
								UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", timezoneIndex);

								String tmpSync  = iniConfig.getStringProperty("Tab1", "GpsSync");			
								TimeZoneOffsetList.setValueIndex(timezoneIndex);
								
								iniConfig.setStringProperty("Tab1", "GpsSync" , "1");
								iniConfig.setStringProperty("Tab1", "TimeZone" , tmp_timezone);
								iniConfig.setStringProperty("Tab1", "Daylight" , "0");
								iniConfig.save();
								
								if(ENABLE_FORMAT_MESSAGE_SHOW){
									String sdFormatMsg = getString(R.string.sdcard_reset_warning);
									new CustomDialog(ConfigurationCLOUD_750LTEActMain.this, 0, "", sdFormatMsg, true, false).show();
								}
								if (szWidValue.compareTo("Japan") == 0){
									setJapanMode(true);
								}
							}				
							return true;
						}
					});			
				}
			}
		}
	}

}
