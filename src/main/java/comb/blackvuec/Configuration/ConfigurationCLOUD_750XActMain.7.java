package comb.blackvuec.Configuration;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.preference.CheckBoxPreference;
import android.view.View;
import comb.android.etc.INIFile;
import comb.android.etc.PittaCrypto;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.CustomPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
import comb.gui.preference.RearCameraParkingModePreference;
import comb.gui.preference.SeekBarPreference;
import java.io.File;

/**
 * Settings screen for the 750X cloud configuration. It loads the device INI into the preference
 * widgets and listens for clicks, dialog buttons, preference changes and external data changes.
 */
public class ConfigurationCLOUD_750XActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	// Optional Feature
	public static boolean ENABLE_SPEED_ALERT_FEATURE = true;
	/**
	 * Feature switches are mutable statics, so every instance of this screen shares one setting.
	 */
	public static boolean ENABLE_USER_INFO_FEATURE = true;
	public static boolean ENABLE_LANGUAGE = false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
	public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
	/**
	 * 0 hides the rear camera items. 1 shows rear rotation as a checkbox, 2 as a three-entry list.
	 * Any non-zero value shows rear brightness, rear LED and rear parking mode.
	 */
	public static int ENABLE_REAR_CAMERA_FEATURE = 0;
	/**
	 * Any value above 0 shows the interior or option camera items and the four-region motion
	 * config.
	 */
	public static int ENABLE_INTERIOR_CAMERA_FEATURE = 0;
	public static boolean ENABLE_PSENSOR_FEATURE = true;
	public static boolean ENABLE_PARKING_VOICE_EVENT = true;

	/**
	 * InitDynamicPreference fills widgets only for mode 2 (WiFi signal checker) and mode 6 (full
	 * settings); other modes just load the INI.
	 */
	private int mConfMode;
	private GlobalDefine.EnDeviceModelType mDeviceModelType;

	private String mWifiIpStr;
	private String mFWConfVersionName;
	private String mMacStr;
	private String mSDConfigIniPath;
	private String mNetConfigIniPath;

	private String mGpsSync;
	private int mSelectedTimeZone;
	private boolean mDaylightChecked;

	private INIFile iniConfig;

	private CheckBoxPreference WifiSignalCheckerOffCheckBox;


	//Manual Time Setting
	private CheckBoxPreference mManualTimeSettingEnableCheckBox;
	/**
	 * Manual time and GMT are set as an exclusive pair from the GpsSync key.
	 */
	private CheckBoxPreference mGMTSettingEnableCheckBox;

	private CustomListPreference TimeZoneOffsetList;

	private CheckBoxPreference DaylightCheckBox;
	private CustomListPreference ImageSettingList;

	private CustomListPreference VideoQualityList;
	private CustomListPreference EnhancedNightVisionList;

	private SeekBarPreference BrightnessSeekBar;
	private SeekBarPreference BrightnessSeekBar_Rear;
	
	private CheckBoxPreference NormalRecordCheckBox;

	private CheckBoxPreference AutoParkingCheckBox;
	private CustomListPreference ParkingModeRecordingList;
	private RearCameraParkingModePreference RearCameraParkingModeSelectDialog;
	private RearCameraParkingModePreference InteriorCameraParkingModeSelectDialog;
	
	private CheckBoxPreference VoiceRecordCheckBox;
	
	private CheckBoxPreference DateDisplayCheckBox;

	private CustomListPreference SpeedUnitList;
	
	private CheckBoxPreference LockEventFilesCheckBox;
	private CheckBoxPreference OverwriteLockedEventFilesCheckBox;

	private CheckBoxPreference FrontCameraRotateRecordCheckBox;
	private CheckBoxPreference RearCameraRotateRecordCheckBox;
	private CustomListPreference RearCameraRotateRecordList;
	private CheckBoxPreference InteriorCameraRotateRecordCheckBox;
	private CustomListPreference OptionCameraRotateRecordList;
	
	private BBCheckBoxPreference GPSRecordingCheckBox;
	
	private SeekBarPreference NormalGSensorTopBottomSeekBar;
	private SeekBarPreference NormalGSensorLeftRightSeekBar;
	private SeekBarPreference NormalGSensorFrontBackSeekBar;
	
	private SeekBarPreference ParkingGSensorTopBottomSeekBar;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar;

	private SeekBarPreference MotionDetectionSeekBar;

	private MotionDetectionRegionPreference MotionRegionPreference;
	private CheckBoxPreference LEDRecordStateCheckBox;
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;

	private CheckBoxPreference LEDRearCheckBox;
	private CheckBoxPreference LEDInteriorCheckBox;
	private CheckBoxPreference LEDBluetoothCheckBox;
	private CheckBoxPreference LEDWifiCheckBox;
	private CheckBoxPreference LEDLTECheckBox;

	private CustomListPreference PSensorSettingList;
	private CustomPreference SOSButtonRegPreferene;
	private BBCheckBoxPreference SOSButtonManualRecordingCheckBox;
	
	private CheckBoxPreference StartGuideCheckBox;
	private CheckBoxPreference NormalRecordStartCheckBox;
	private CheckBoxPreference EventRecordStartCheckBox;
	private CheckBoxPreference RecordModeChangeCheckBox;
	private CheckBoxPreference SettingsChangedCheckBox;
	private CheckBoxPreference FinishGuideCheckBox;
	private CheckBoxPreference SpeedAlertVoiceCheckBox;
	private CheckBoxPreference HarshBrakingAlertCheckBox;
	private CheckBoxPreference AccelerationAlertAlertCheckBox;
	private CheckBoxPreference SharpTurnAlertCheckBox;
	private CheckBoxPreference ParkingEventVoiceCheckBox;
	private CheckBoxPreference CloudVoiceCheckBox;
	private SeekBarPreference VolumeSeekBar;

	private CheckBoxPreference mScheduleRebootCheckBox;
	private CustomListPreference mScheduleRebootTimeList;

	/**
	 * Loads the config INI and copies its values into the preference widgets. Returns 0 on success
	 * and -2 when a required value is missing or out of range. A -2 return stops at that point, so
	 * widgets further down keep their earlier state. Keys read with Integer.parseInt must hold a
	 * number: only Daylight and PSENSOR catch NumberFormatException.
	 */
	public int InitDynamicPreference()
	{
		// A known WiFi IP means the network config path is used; otherwise the SD card path.
		if(mWifiIpStr != null)
		{
			File netConfigIniFile = new File(mNetConfigIniPath);
			iniConfig = new INIFile(netConfigIniFile.getPath());
			// A second INIFile object is loaded separately from the same file. Only iniConfig is
			// switched to UTF-8 saving below.
			iniConfigOrg = new INIFile(netConfigIniFile.getPath());
		}
		else
		{
			iniConfig = new INIFile(mSDConfigIniPath);
			iniConfigOrg = new INIFile(mSDConfigIniPath);
		}
		iniConfig.setSaveUTF8(true);

		if(mConfMode == 2)
		{
			String _wifiSignalChecker = ReadWIFISignalCheckerConfig();
			WifiSignalCheckerOffCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference("WIFISignalChecker");

			// a stored "1" shows the signal checker as disabled
			if(_wifiSignalChecker != null && _wifiSignalChecker.compareTo("1") == 0)
			{
				WifiSignalCheckerOffCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
			}
			else
			{
				WifiSignalCheckerOffCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
			}
		}

		// Every key is read up front, whatever the feature flags. The two-argument reads return
		// null for a missing key, and the three-argument ones return the given default.
		if(mConfMode == 6) {
			String _gpsSync = iniConfig.getStringProperty("Tab1", "GpsSync");
			String _timezone = iniConfig.getStringProperty("Tab1", "TimeZone");
			String _daylight = iniConfig.getStringProperty("Tab1", "Daylight");
			String _imageSetting = iniConfig.getStringProperty("Tab1", "ImageSetting");
			String _vcodecType = iniConfig.getStringProperty("Tab1", "VCodecType");
			String _videoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
			String _enhancedNightVision = iniConfig.getStringProperty("Tab1", "NightVision");
			String _frontBrightness = iniConfig.getStringProperty("Tab1", "FrontBrightness");
			String _rearBrightness = iniConfig.getStringProperty("Tab1", "RearBrightness");
			String _normalRecord = iniConfig.getStringProperty("Tab1", "NormalRecord");
			String _autoParking = iniConfig.getStringProperty("Tab1", "AutoParking");
			// A missing RearParkingMode is treated as "1".
			String _rearParkingMode = iniConfig.getStringProperty("Tab1", "RearParkingMode", "1");
			String _interiorParkingMode = "";
			// The 7BOX model keeps its third-camera values under OptionRear* keys; other models
			// use Interior* keys. The same split applies to rotation, motion region and LED.
			if (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
				_interiorParkingMode = iniConfig.getStringProperty("Tab1", "OptionRearParkingMode", "1");
			else
				_interiorParkingMode = iniConfig.getStringProperty("Tab1", "InteriorParkingMode", "1");
			String _voiceRecord = iniConfig.getStringProperty("Tab1", "VoiceRecord");
			String _dateDisplay = iniConfig.getStringProperty("Tab1", "DateDisplay");
			String _speedUnit = iniConfig.getStringProperty("Tab1", "SpeedUnit");
			String _recordTime = iniConfig.getStringProperty("Tab1", "RecordTime");
			String _lockEvent = iniConfig.getStringProperty("Tab1", "LockEvent");			
			String _overwriteLock = iniConfig.getStringProperty("Tab1", "OverwriteLock");
			String _frontRotate = iniConfig.getStringProperty("Tab1", "FrontRotate", "0");
			String _rearRotate = iniConfig.getStringProperty("Tab1", "RearRotate", "0");
			String _interiorRotate = "";
			if (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
				_interiorRotate = iniConfig.getStringProperty("Tab1", "OptionRearRotate", "0");
			else
				_interiorRotate = iniConfig.getStringProperty("Tab1", "InteriorRotate", "0");
			String _useGpsData = iniConfig.getStringProperty("Tab1", "UseGpsInfo", "0");			
			
			// An unknown or missing time zone falls back to the first list entry. The zone is
			// applied before the GpsSync check, so it is shown even when the method returns -2.
			int temp = TimeZoneOffsetList.findIndexOfValue(_timezone);
			if(temp == -1)
			{
				temp = 0;
			}				
			
			TimeZoneOffsetList.setValueIndex(temp);
			mSelectedTimeZone = temp;
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", mSelectedTimeZone);
			
			// GpsSync is required. Without it, nothing from the time mode onward is filled in.
			if(_gpsSync == null || _gpsSync.isEmpty())
			{
				return -2;
			}
			
			mGpsSync = _gpsSync;
			// "0" selects manual time. Any other non-empty value selects GMT sync.
			if(_gpsSync.compareTo("0") == 0)
			{
				mManualTimeSettingEnableCheckBox.setChecked(true);
				mGMTSettingEnableCheckBox.setChecked(false);
				manualTimeSettingEnable(true);
				gmtTimeSettingEnable(false);
			}
			else
			{
				mManualTimeSettingEnableCheckBox.setChecked(false);
				mGMTSettingEnableCheckBox.setChecked(true);
				manualTimeSettingEnable(false);
				gmtTimeSettingEnable(true);
			}		

			// A missing or non-numeric Daylight counts as 0 (off), and any non-zero number as on.
			int tmp = 0;
			try {
				tmp = Integer.parseInt(_daylight);
			} catch (NumberFormatException e) {
				tmp = 0;
			}
			mDaylightChecked = (tmp == 0 ? false : true);
			DaylightCheckBox.setChecked(mDaylightChecked);


			if(ENABLE_LANGUAGE)
			{
				// The language array depends on which language flags are set. If no entry matches,
				// the list keeps its current value while the summary shows index 0.
				String curLanguage = iniVersion.getStringProperty("firmware","language");

				String[] versionString;

				if ( ENABLE_LANGUAGE_ADDED_KOREA )
					versionString = getResources().getStringArray(R.array.language_string_750X_add_korea);
				else if ( ENABLE_LANGUAGE_ADDED_ARABIC )
					versionString = getResources().getStringArray(R.array.language_string_750S_add_arabic);
				else
				{
					if ( ENABLE_LANGUAGE_ADDED )
						versionString = getResources().getStringArray(R.array.language_string_750S);
					else
						versionString = getResources().getStringArray(R.array.language_string_old_750S);
				}

				int mSelectedLanguageVersion = 0;
				int arrayLen = versionString.length;

				for(int i = 0; i < arrayLen; i++)
				{
					if( curLanguage.equals(versionString[i]) )
					{
						mSelectedLanguageVersion = i;
						LanguageList.setValueIndex(mSelectedLanguageVersion);
						break;
					}
				}

				UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", mSelectedLanguageVersion);
			}			
			
			if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE)
			{
				int mSelectedVideoQuality = 0;
				// A missing VideoQuality shows index 0. A stored value outside 0..3 aborts with
				// -2.
				if(_videoQuality != null)
				{
					mSelectedVideoQuality = Integer.parseInt(_videoQuality);
					if(mSelectedVideoQuality < 0 || mSelectedVideoQuality > 3)
					{
						return -2;
					}
				}
				
				VideoQualityList.setValueIndex(mSelectedVideoQuality);	
				// In special mode the list value is still set, but its summary is left as is.
				if(!mIsSpecialMode)
				{
					UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", mSelectedVideoQuality);
				}
						
			}

			if(ENABLE_NIGHT_VISION)
			{
				int mSelectedNightVision = 0;

				// Stored night vision 0..2 maps to list index 2, 0, 1. A missing key becomes 2
				// here and then index 1, the same as a stored 2.
				if(_enhancedNightVision != null)
				{
					mSelectedNightVision = Integer.parseInt(_enhancedNightVision);
					if(mSelectedNightVision < 0 || mSelectedNightVision > 2)
					{
						return -2;
					}
				}
				else
				{
					mSelectedNightVision = 2;
				}

				if(mSelectedNightVision == 0)
				{
					mSelectedNightVision = 2;
				}
				else
				{
					mSelectedNightVision = mSelectedNightVision - 1;
				}

				EnhancedNightVisionList.setValueIndex(mSelectedNightVision);
				UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "", mSelectedNightVision);
			}

			if(ENABLE_BRIGHTNESS)
			{
				// Stored brightness 0..4 is shown as seek bar position 1..5. For example, a stored
				// 2 becomes position 3.
				int _brightness = Integer.parseInt(_frontBrightness);
				if (  _brightness  < 0 || _brightness  > 4 )
				{
					return -2;
				}
				else
				{
					_brightness = _brightness  + 1;
				}
				BrightnessSeekBar.setPos(_brightness);
				UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", _brightness);


				if(ENABLE_REAR_CAMERA_FEATURE != 0)
				{
					// Rear brightness follows the same 0..4 to 1..5 shift and the same -2 abort.
					_brightness = Integer.parseInt(_rearBrightness);
					if (  _brightness  < 0 || _brightness  > 4 )
					{
						return -2;
					}
					else
					{
						_brightness = _brightness  + 1;
					}
					BrightnessSeekBar_Rear.setPos(_brightness);
					UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", _brightness);
				}
			}

			// Binary keys in this method count only the exact string "1" as on.
			if(_normalRecord.compareTo("1") == 0)
			{
				NormalRecordCheckBox.setChecked(true);
			}
			else
			{
				NormalRecordCheckBox.setChecked(false);
			}

			// With parking time lapse, AutoParking is a 0..2 mode index for a list; otherwise it
			// is a plain on/off checkbox.
			if(!ENABLE_PARKING_TIME_LAPSE)
			{
				if(_autoParking.compareTo("1") == 0)
				{
					AutoParkingCheckBox.setChecked(true);
				}
				else
				{
					AutoParkingCheckBox.setChecked(false);
				}
			}
			else
			{
				int mSelectedParkingRecordingMode = 0;

				mSelectedParkingRecordingMode = Integer.parseInt(_autoParking);
				if(mSelectedParkingRecordingMode < 0 || mSelectedParkingRecordingMode > 2)
				{
					return -2;
				}
				ParkingModeRecordingList.setValueIndex(mSelectedParkingRecordingMode);
				UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "", mSelectedParkingRecordingMode);
			}

			if (ENABLE_REAR_CAMERA_PARKING_MODE)
			{
				if (ENABLE_REAR_CAMERA_FEATURE != 0) {
					// Rear and interior parking modes accept only 0 or 1.
					int tmpVal = Integer.parseInt(_rearParkingMode);

					if (tmpVal < 0 || tmpVal > 1) {
						return -2;
					}

					RearCameraParkingModeSelectDialog.setRearCameraParkingMode(tmpVal);
					UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraParkingMode, "", tmpVal);
				}
			}

			if (ENABLE_REAR_CAMERA_PARKING_MODE)
			{
				if (ENABLE_INTERIOR_CAMERA_FEATURE > 0) {
					// The interior camera uses the same parking-mode dialog type as the rear
					// camera.
					int tmpVal = Integer.parseInt(_interiorParkingMode);

					if (tmpVal < 0 || tmpVal > 1) {
						return -2;
					}

					InteriorCameraParkingModeSelectDialog.setRearCameraParkingMode(tmpVal);
					UpdateSummary(ENUM_INI_CATEGORY.E_InteriorCameraParkingMode, "", tmpVal);
				}
			}
			
			if(_voiceRecord.compareTo("1") == 0)
			{
				VoiceRecordCheckBox.setChecked(true);
			}
			else
			{
				VoiceRecordCheckBox.setChecked(false);
			}
			
			if(_dateDisplay.compareTo("1") == 0)
			{
				DateDisplayCheckBox.setChecked(true); 
			}
			else
			{
				DateDisplayCheckBox.setChecked(false); 
			}
			
			// Speed unit must be 0..2 or the method returns -2.
			int mSelectedSpseedUnit = Integer.parseInt(_speedUnit);
			if(mSelectedSpseedUnit < 0 || mSelectedSpseedUnit > 2)
			{
				return -2;
			}
			SpeedUnitList.setValueIndex(mSelectedSpseedUnit);
			UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", mSelectedSpseedUnit);
			
			// Overwrite is enabled only when LockEvent is "1". Its checked state is read
			// separately, so it can be checked while disabled.
			if(_lockEvent == null)
			{
				LockEventFilesCheckBox.setChecked(false);
				OverwriteLockedEventFilesCheckBox.setEnabled(false);
			}
			else if(_lockEvent.compareTo("1") == 0)
			{
				LockEventFilesCheckBox.setChecked(true);
				OverwriteLockedEventFilesCheckBox.setEnabled(true);
			}
			else
			{
				LockEventFilesCheckBox.setChecked(false);
				OverwriteLockedEventFilesCheckBox.setEnabled(false);
			}

			if(_overwriteLock != null && (_overwriteLock.compareTo("1") == 0))
			{
				OverwriteLockedEventFilesCheckBox.setChecked(true);
			}
			else
			{
				OverwriteLockedEventFilesCheckBox.setChecked(false);
			}
			
			if(_frontRotate.compareTo("1") == 0)
			{
				FrontCameraRotateRecordCheckBox.setChecked(true);
			}
			else
			{
				FrontCameraRotateRecordCheckBox.setChecked(false);
			}

			// At rear feature level 2, RearRotate is a 0..2 list index and out-of-range aborts. At
			// level 1 it is a checkbox.
			if (ENABLE_REAR_CAMERA_FEATURE == 1)
			{
				if(_rearRotate.compareTo("1") == 0)
				{
					RearCameraRotateRecordCheckBox.setChecked(true);
				}
				else
				{
					RearCameraRotateRecordCheckBox.setChecked(false);
				}
			}
			else if (ENABLE_REAR_CAMERA_FEATURE == 2)
			{
				int mSelectedRearCameraRotation = 0;

				mSelectedRearCameraRotation = Integer.parseInt(_rearRotate);
				if(mSelectedRearCameraRotation < 0 || mSelectedRearCameraRotation > 2)
				{
					return -2;
				}
				RearCameraRotateRecordList.setValueIndex(mSelectedRearCameraRotation);
				UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "", mSelectedRearCameraRotation);
			}

			if (ENABLE_INTERIOR_CAMERA_FEATURE > 0)
			{
				if (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
				{
					int mSelectedOptionCameraRotation = 0;

					// Unlike the rear list, an out-of-range option camera rotation falls back to 0
					// instead of aborting.
					mSelectedOptionCameraRotation = Integer.parseInt(_interiorRotate);
					if(mSelectedOptionCameraRotation < 0 || mSelectedOptionCameraRotation > 2)
					{
						mSelectedOptionCameraRotation = 0;
					}
					OptionCameraRotateRecordList.setValueIndex(mSelectedOptionCameraRotation);
					UpdateSummary(ENUM_INI_CATEGORY.E_OptionCameraRotateRecord, "", mSelectedOptionCameraRotation);
				}
				else
				{
					if(_interiorRotate.compareTo("1") == 0)
					{
						InteriorCameraRotateRecordCheckBox.setChecked(true);
					}
					else
					{
						InteriorCameraRotateRecordCheckBox.setChecked(false);
					}
				}
			}

			if (ENABLE_GPS_RECORDING_SETTING) {
				if (_useGpsData.compareTo("1") == 0) {
					GPSRecordingCheckBox.setChecked(true);
				} else {
					GPSRecordingCheckBox.setChecked(false);
				}
			}

			String _normalSensor1 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1"); 
			String _normalSensor2 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
			String _normalSensor3 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
			
			String _parkingSensor1 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
			String _parkingSensor2 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
			String _parkingSensor3 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");

			String _motionSensor = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");

			String _frontMotionRegion = "";
			String _rearMotionRegion = "";
			String _optionMotionRegion = "";
			// Without the region feature, the region strings stay empty and are never passed on.
			if (ENABLE_MOTION_DETECTION_REGION) {
				_frontMotionRegion = iniConfig.getStringProperty("Tab2", "FrontMotionRegion");
				_rearMotionRegion = iniConfig.getStringProperty("Tab2", "RearMotionRegion");
				if (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
					_optionMotionRegion = iniConfig.getStringProperty("Tab2", "OptionRearMotionRegion");
				else
					_optionMotionRegion = iniConfig.getStringProperty("Tab2", "InteriorMotionRegion");
			}
				
			// All six G-sensor values and the motion sensitivity must be 0..10; the first one out
			// of range aborts with -2.
			int smallVal = Integer.parseInt(_normalSensor1);
			if (smallVal < 0 || smallVal > 10) {
				return -2;
			}

			NormalGSensorTopBottomSeekBar.setPos(smallVal);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", smallVal);
			
			smallVal = Integer.parseInt(_normalSensor2);
            if ( smallVal < 0 || smallVal > 10)
            {
            	return -2;
            }
            
            NormalGSensorLeftRightSeekBar.setPos(smallVal);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", smallVal);
                		
			smallVal = Integer.parseInt(_normalSensor3);
			if ( smallVal < 0 || smallVal > 10)
			{
				return -2;
			}

			NormalGSensorFrontBackSeekBar.setPos(smallVal);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", smallVal);
			
			smallVal = Integer.parseInt(_parkingSensor1);
			if ( smallVal < 0 || smallVal > 10)
			{				    				
				return -2;
			}
			
			ParkingGSensorTopBottomSeekBar.setPos(smallVal);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", smallVal);
				
			smallVal = Integer.parseInt(_parkingSensor2);
			if ( smallVal < 0 || smallVal > 10)
			{				    				
				return -2;
			}

            ParkingGSensorLeftRightSeekBar.setPos(smallVal);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", smallVal);
           		        		
			smallVal = Integer.parseInt(_parkingSensor3);
			if ( smallVal < 0 || smallVal > 10)
			{				    				
				return -2;
			}
			
			ParkingGSensorFrontBackSeekBar.setPos(smallVal);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", smallVal);
						
			int motionVal = Integer.parseInt(_motionSensor);
			if ( motionVal < 0 || motionVal > 10)
			{
				return -2;
			}

			MotionDetectionSeekBar.setPos(motionVal);
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", motionVal);

			if (ENABLE_MOTION_DETECTION_REGION) {
				if (ENABLE_INTERIOR_CAMERA_FEATURE > 0) {
					// With an interior camera, rear regions are always enabled and the
					// third-camera region is passed too.
					MotionRegionPreference.setMotionRegionConfig(true, _frontMotionRegion, _rearMotionRegion, _optionMotionRegion);
				} else {
					MotionRegionPreference.setMotionRegionConfig(ENABLE_REAR_CAMERA_FEATURE != 0, _frontMotionRegion, _rearMotionRegion);
				}
			}


			String _recordingLED = iniConfig.getStringProperty("Tab3", "RECLED");
			String _normalLED = iniConfig.getStringProperty("Tab3", "NORMALLED");
			String _parkingLED = iniConfig.getStringProperty("Tab3", "PARKINGLED");
			String _rearLED = iniConfig.getStringProperty("Tab3", "RearLED", "1");
			String _interiorLED = "";
			if (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
				_interiorLED = iniConfig.getStringProperty("Tab3", "OptionRearLED", "1");
			else
				_interiorLED = iniConfig.getStringProperty("Tab3", "InteriorLED", "1");
			String _btLED = iniConfig.getStringProperty("Tab3", "BTLED");
			String _wifiLED = iniConfig.getStringProperty("Tab3", "WifiLED");
			String _lteLED = iniConfig.getStringProperty("Tab3", "LTELED");

			String _psensor = iniConfig.getStringProperty("Tab3", "PSENSOR");

			String _start = iniConfig.getStringProperty("Tab3", "STARTVOICE");
			String _normalVoice = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
			String _eventVoice = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
			String _changeRecordModeVoice = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
			String _end = iniConfig.getStringProperty("Tab3", "ENDVOICE");			
			String _speedAlertVoice = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
			String _cloudvoice = iniConfig.getStringProperty("Tab3", "CLOUDVOICE");
			String _parkingEventVoice = iniConfig.getStringProperty("Tab3", "PARKINGEVENTVOICE");
			String _voiceLevel = iniConfig.getStringProperty("Tab3", "VOLUME");
			String _scheduledReboot = iniConfig.getStringProperty("Tab3", "ScheduledReboot");
			String _scheduledRebootTime = iniConfig.getStringProperty("Tab3", "ScheduledRebootTime");

			// SpeedAlert defaults to "2", which the summary below shows as off.
			String _speedalert = iniConfig.getStringProperty("Tab3", "SpeedAlert", "2");
			String _limitval_kmh = iniConfig.getStringProperty("Tab3", "kmLimit", "0");
			String _limitval_mph = iniConfig.getStringProperty("Tab3", "mileLimit", "0");
			String _accelevent = iniConfig.getStringProperty("Tab3", "AccelEvent", "0");
			String _harshevent = iniConfig.getStringProperty("Tab3", "HarshEvent", "0");
			String _sharpevent = iniConfig.getStringProperty("Tab3", "SharpEvent", "0");
			String _eventSpeedUnit = iniConfig.getStringProperty("Tab3", "EventSpeedUnit", "0");
			String _RecklessDrivingSpeedAlert = iniConfig.getStringProperty("Tab3", "AlertLimit", "100");
			String _HardAcceleration = iniConfig.getStringProperty("Tab3", "AccelLimit", "0");
			String _HardBraking = iniConfig.getStringProperty("Tab3", "HarshLimit", "0");
			String _HardCornering = iniConfig.getStringProperty("Tab3", "SharpLimit", "0");
			String _battery = iniConfig.getStringProperty("Tab3", "Battery");
			String _lowvoltageTime = iniConfig.getStringProperty("Tab3", "LowvoltageTime");
			String _lowvoltageVolt = iniConfig.getStringProperty("Tab3", "LowvoltageVolt");
			// LowvoltageVoltHeavy defaults to "-1" when the key is missing.
			String _lowvoltageVoltHeavy = iniConfig.getStringProperty("Tab3", "LowvoltageVoltHeavy", "-1");

			// DMS
			String _dsmSensingSpeed = iniConfig.getStringProperty("Tab3", "DsmSensingSpeed", "0");
			String _dsmDetectBox = iniConfig.getStringProperty("Tab3", "DsmDetectBox", "0");
			String _dsmParkingMode = iniConfig.getStringProperty("Tab3", "DsmParkingMode", "0");
			String _dsmLed = iniConfig.getStringProperty("Tab3", "DsmLed", "0");
			String _dsmSensitivity = iniConfig.getStringProperty("Tab3", "DsmSensitivity", "1");
			String _dsmDrowsySensitivity = iniConfig.getStringProperty("Tab3", "DsmDrowsySensitivity", "1");
			String _dsmDistractedSensitivity = iniConfig.getStringProperty("Tab3", "DsmDistractedSensitivity", "1");
			String _dsmVolume = iniConfig.getStringProperty("Tab3", "DsmVolume", "1");
			String _dsmDetected = iniConfig.getStringProperty("Tab3", "DsmDetected");
			String _dsmDrowsy = iniConfig.getStringProperty("Tab3", "DsmDrowsy", "0");
			String _dsmDistracted = iniConfig.getStringProperty("Tab3", "DsmDistracted", "0");
			String _dsmUndetected = iniConfig.getStringProperty("Tab3", "DsmUndetected", "0");
			String _dsmCalling = iniConfig.getStringProperty("Tab3", "DsmCalling", "0");
			String _dsmSmoking = iniConfig.getStringProperty("Tab3", "DsmSmoking", "0");
			String _dsmMaskOff = iniConfig.getStringProperty("Tab3", "DsmMaskOff", "0");
			String _dsmRotate = iniConfig.getStringProperty("Tab3", "DsmRotate");
			String _dsmAttached = iniConfig.getStringProperty("Tab3", "DsmAttached", "0");

			String _userstr = iniConfig.getStringProperty("Tab3", "userString");

			String _changeConfigVoice = iniConfig.getStringProperty("Tab3", "CHANGECONFIGVOICE");
			String _harshBrakingVoice = iniConfig.getStringProperty("Tab3", "HARSHBRAKINGVOICE");
			String _accelerationVoice = iniConfig.getStringProperty("Tab3", "ACCELERATIONVOICE");
			String _sharpTurnVoice = iniConfig.getStringProperty("Tab3", "SHARPTURNVOICE");

			// BT
			String _btPair = iniConfig.getStringProperty("Tab3", "BTPair", "1");

			// SOS button
			String _sosButtonId = iniConfig.getStringProperty("Tab3", "EBRFID", "");

			/* LED Settings */
			if(_recordingLED.compareTo("1") == 0)
			{
				LEDRecordStateCheckBox.setChecked(true);
			}
			else
			{
				LEDRecordStateCheckBox.setChecked(false);
			}
			
			if(_normalLED.compareTo("1") == 0)
			{
				LEDNormalModeColorCheckBox.setChecked(true);
			}
			else
			{
				LEDNormalModeColorCheckBox.setChecked(false);
			}
			
			if(_parkingLED.compareTo("1") == 0)
			{
				LEDParkingModeColorCheckBox.setChecked(true);
			}
			else
			{
				LEDParkingModeColorCheckBox.setChecked(false);
			}

			if (ENABLE_REAR_CAMERA_FEATURE != 0) {
				if(_rearLED.compareTo("1") == 0)
				{
					LEDRearCheckBox.setChecked(true);
				}
				else
				{
					LEDRearCheckBox.setChecked(false);
				}
			}

			if (ENABLE_INTERIOR_CAMERA_FEATURE > 0) {
				if(_interiorLED.compareTo("1") == 0)
				{
					LEDInteriorCheckBox.setChecked(true);
				}
				else
				{
					LEDInteriorCheckBox.setChecked(false);
				}
			}

			if(ENABLE_LED_BLUETOOTH)
			{
				// A missing Bluetooth or WiFi LED key shows as off.
				if(_btLED != null && (_btLED.compareTo("1") == 0) )
				{
					LEDBluetoothCheckBox.setChecked(true);
				}
				else
				{
					LEDBluetoothCheckBox.setChecked(false);
				}
			}
			
			if(_wifiLED != null && (_wifiLED.compareTo("1") == 0) )
			{
				LEDWifiCheckBox.setChecked(true);
			}
			else
			{
				LEDWifiCheckBox.setChecked(false);
			}

			// A missing LTE LED key shows as on.
			if( _lteLED == null || _lteLED.compareTo("1") == 0 )
			{
				LEDLTECheckBox.setChecked(true);
			}
			else
			{
				LEDLTECheckBox.setChecked(false);
			}

			/* P.Sensor Settings */
			if(ENABLE_PSENSOR_FEATURE)
			{
				// A missing PSENSOR counts as "0", and a non-numeric one as 0. Values above 5
				// abort.
				if(_psensor == null)
				{
					_psensor = "0";
				}

				int sensorIdx = 0;
				try {
					sensorIdx = Integer.parseInt(_psensor);
				} catch (NumberFormatException e) {
					sensorIdx = 0;
				}

				if (sensorIdx < 0 || sensorIdx > 5)
				{
					return -2;
				}

				// The 7GPRO model offers only the first two entries, so any stored index of 2 or
				// more is shown as 1. For example, 4 becomes 1.
				if( mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7GPRO && sensorIdx >= 2)
				{
					sensorIdx = 1;
				}

				PSensorSettingList.setValueIndex(sensorIdx);

				UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", sensorIdx);

			}else {
				// With the P-sensor feature off, the PSENSOR key drives the SOS manual recording
				// checkbox instead. That checkbox stays disabled until a button id is registered.
				if (ENABLE_SOS_BUTTON) {
					UpdateSummary(ENUM_INI_CATEGORY.E_SOS_Button_setting, _sosButtonId, 0);
					if (_sosButtonId.isEmpty()) {
						SOSButtonManualRecordingCheckBox.setEnabled(false);
						SOSButtonRegPreferene.setButtonText(getString(R.string.options_register));
					} else {
						SOSButtonManualRecordingCheckBox.setEnabled(true);
						SOSButtonRegPreferene.setButtonText(getString(R.string.s_re_register));
					}

					if (_psensor != null && _psensor.compareTo("1") == 0) {
						SOSButtonManualRecordingCheckBox.setChecked(true);
					} else {
						SOSButtonManualRecordingCheckBox.setChecked(false);
					}
				}
			}

			if(_start.compareTo("1") == 0)
			{
				StartGuideCheckBox.setChecked(true);
			}
			else
			{
				StartGuideCheckBox.setChecked(false);
			}

			if(_normalVoice.compareTo("1") == 0)
			{
				NormalRecordStartCheckBox.setChecked(true);
			}
			else
			{
				NormalRecordStartCheckBox.setChecked(false);
			}

			if(_eventVoice.compareTo("1") == 0)
			{
				EventRecordStartCheckBox.setChecked(true);
			}
			else
			{
				EventRecordStartCheckBox.setChecked(false);
			}

			if(_changeRecordModeVoice.compareTo("1") == 0)
			{
				RecordModeChangeCheckBox.setChecked(true);
			}
			else
			{
				RecordModeChangeCheckBox.setChecked(false);
			}

			if(_end.compareTo("1") == 0)
			{
				FinishGuideCheckBox.setChecked(true);
			}
			else
			{
				FinishGuideCheckBox.setChecked(false);
			}

			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				// Voice keys that are missing count as "0" (off).
				if(_speedAlertVoice == null)
				{
					_speedAlertVoice = "0";
				}

				if(_speedAlertVoice.compareTo("1") == 0)
				{
					SpeedAlertVoiceCheckBox.setChecked(true);
				}
				else
				{
					SpeedAlertVoiceCheckBox.setChecked(false);
				}
			}
			
			if(ENABLE_CLOUD_VOICE_ALARM_FEATURE)
			{
				if(_cloudvoice == null)
				{
					_cloudvoice = "0";
				}

				if(_cloudvoice.compareTo("1") == 0)
				{
					CloudVoiceCheckBox.setChecked(true);
				}
				else
				{
					CloudVoiceCheckBox.setChecked(false);
				}
			}

			if (ENABLE_PARKING_VOICE_EVENT) {
				if (_parkingEventVoice == null)
					_parkingEventVoice = "0";

				if (_parkingEventVoice.compareTo("1") == 0)
					ParkingEventVoiceCheckBox.setChecked(true);
				else
					ParkingEventVoiceCheckBox.setChecked(false);
			}

			if(ENABLE_SECOND_RENEWAL_FUNCTION)
			{
				if(_changeConfigVoice == null)
				{
					_changeConfigVoice = "0";
				}
				
				if(_changeConfigVoice.compareTo("1") == 0)
				{
					SettingsChangedCheckBox.setChecked(true);
				}
				else
				{
					SettingsChangedCheckBox.setChecked(false);
				}

				if(_harshBrakingVoice == null)
				{
					_harshBrakingVoice = "0";
				}

				if(_harshBrakingVoice.compareTo("1") == 0)
				{
					HarshBrakingAlertCheckBox.setChecked(true);
				}
				else
				{
					HarshBrakingAlertCheckBox.setChecked(false);
				}

				if(_accelerationVoice == null)
				{
					_accelerationVoice = "0";
				}

				if(_accelerationVoice.compareTo("1") == 0)
				{
					AccelerationAlertAlertCheckBox.setChecked(true);
				}
				else
				{
					AccelerationAlertAlertCheckBox.setChecked(false);
				}

                if(_sharpTurnVoice == null)
                {
                    _sharpTurnVoice = "0";
                }

                if(_sharpTurnVoice.compareTo("1") == 0)
                {
                    SharpTurnAlertCheckBox.setChecked(true);
                }
                else
                {
                    SharpTurnAlertCheckBox.setChecked(false);
                }
			}

			// A volume outside 0..5 is shown as 0 instead of aborting.
			int tmpVal = Integer.parseInt(_voiceLevel);

			if (tmpVal < 0 || tmpVal > 5)
			{
				tmpVal = 0;
			}

			VolumeSeekBar.setPos(tmpVal);
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", tmpVal);

			if(_scheduledReboot.compareTo("1") == 0)
			{
				mScheduleRebootCheckBox.setChecked(true);
				mScheduleRebootTimeList.setEnabled(true);
			}
			else
			{
				mScheduleRebootCheckBox.setChecked(false);
				mScheduleRebootTimeList.setEnabled(false);
			}

			// The stored reboot hour runs 1..24 and the list index runs 0..23. A stored 24 selects
			// index 23, and an out-of-range value selects index 0.
			int rebootTime = Integer.parseInt(_scheduledRebootTime);
			if(rebootTime < 1 || rebootTime > 24)
			{
				rebootTime = 1;
			}
			mScheduleRebootTimeList.setValueIndex(rebootTime-1);

			UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", rebootTime-1);

			if (ENABLE_DMS_SETTING_ADVANCEMENT) {
				// An event speed unit other than 0 or 1 falls back to 0.
				int val = Integer.parseInt(_eventSpeedUnit);
				if (val < 0 || val > 1)
					val = 0;

				mRecklessDrivingUnitList.setValueIndex(val);
				UpdateSummary(ENUM_INI_CATEGORY.E_DSM_RECKLESS_DRIVING_UNIT, "", val);
				// The unit must be stored before the three popups below, since each one is given
				// RECKLESS_DRIVING_UNIT.
				RECKLESS_DRIVING_UNIT = val;

				val = Integer.parseInt(_RecklessDrivingSpeedAlert);
				mRecklessDrivingSpeedAlertDialog.setSelectedValue(val);
				mRecklessDrivingSpeedAlertDialog.setDrivingUnit(RECKLESS_DRIVING_UNIT);
				UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, "", val);

				val = Integer.parseInt(_HardAcceleration);
				mHardAccererationPopupPreference.setSelectedValue(val);
				mHardAccererationPopupPreference.setDrivingUnit(RECKLESS_DRIVING_UNIT);
				UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_ACCELERATION_SPEED, "", val);

				val = Integer.parseInt(_HardBraking);
				mHardBrakingPopupPreference.setSelectedValue(val);
				mHardBrakingPopupPreference.setDrivingUnit(RECKLESS_DRIVING_UNIT);
				UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_BRAKING_SPEED, "", val);

				val = Integer.parseInt(_HardCornering);
				mHardCorneringPopupPreference.setSelectedValue(val);
				mHardCorneringPopupPreference.setDrivingUnit(RECKLESS_DRIVING_UNIT);
				UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_CORNERING_SPEED, "", val);
			} else {
				if (ENABLE_SPEED_ALERT_FEATURE) {
					// Speed alert mode 0 shows the km/h limit, 1 the mph limit, and 2 or 3 "off".
					// The dialog receives the mode and both limits before the 0..3 check.
					SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(_speedalert));
					SpeedAlertDialog.setSpeedAlertValInfo(_limitval_kmh, _limitval_mph);
					int mode = Integer.parseInt(_speedalert);
					if (mode < 0 || mode > 3)
					{
						return -2;
					}

					if (mode == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, _limitval_kmh + " " + getString(R.string.kilometer), -1);
					} else if (mode == 1) {
						UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, _limitval_mph + " " + getString(R.string.miles), -1);
					} else {
						UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
					}
				}

				if (ENABLE_HARD_ACCELERATION_SETTINE) {
					if (_accelevent.compareTo("1") == 0) {
						mHardAccererationCheckBox.setChecked(true);
					} else {
						mHardAccererationCheckBox.setChecked(false);
					}

					if (_harshevent.compareTo("1") == 0) {
						mHardBrakingCheckBox.setChecked(true);
					} else {
						mHardBrakingCheckBox.setChecked(false);
					}

					if (_sharpevent.compareTo("1") == 0) {
						mHardCorneringCheckBox.setChecked(true);
					} else {
						mHardCorneringCheckBox.setChecked(false);
					}
				}
			}

			if(ENABLE_BATTER_PROTECTION)
			{
				if(_battery.compareTo("1") == 0)
				{
					mBatteryProtectionCheckBox.setChecked(true);
				}
				else
				{
					mBatteryProtectionCheckBox.setChecked(false);
				}

				// Called after the checkbox state is set.
				changeBatteryProtectionStatus();

				if(ENABLE_BATTER_PROTECTION_REV)
				{
					// The revised cut-off widgets take the raw stored numbers. The older lists
					// take the timer as index 0..4 and the voltage as index 0..3, and abort
					// outside those ranges.
					mLowVoltageCutOff.setCurrentMode(Integer.parseInt(_lowvoltageVolt), Integer.parseInt(_lowvoltageVoltHeavy));
					UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_VOLTAGE, "", 0);

					mLowVoltageCutOffTimer.setCurrentMode(Integer.parseInt(_lowvoltageTime));
					UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_TIMER, "", 0);
				}
				else
				{
					tmpVal = Integer.parseInt(_lowvoltageTime);
					if (tmpVal < 0 || tmpVal > 4)
					{
						return -2;
					}
					mBatteryProtectionCutOffTimeList.setValueIndex(tmpVal);
					UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_TIMER, "", tmpVal);

					tmpVal = Integer.parseInt(_lowvoltageVolt);

					if (tmpVal < 0 || tmpVal > 3)
					{
						return -2;
					}
					mBatteryProtectionCutOffVoltageList.setValueIndex(tmpVal);
					UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_VOLTAGE, "", tmpVal);
				}
			}

			if (ENABLE_DMS_SETTING) {
				// An attached DMS camera overrides the image setting summary with a fixed
				// three-stream text.
				if (_dsmAttached.compareTo("1") == 0)
					ImageSettingList.setSummary("FHD@60 + FHD@30 + HD@10");

				if (mDMS_TYPE == PTA_Application.DMS_DMC_100) {
					int val = Integer.parseInt(_dsmSensingSpeed);
					// The sensing-speed list is inverted: stored 0 selects index 1, and any other
					// value selects index 0. The summary still gets the raw value.
					DMSSensingSpeedList.setValueIndex(val == 0 ? 1 : 0);
					UpdateSummary(ENUM_INI_CATEGORY.E_DSM_SENSING_SPEED, "", val);
				}

				if (_dsmDetectBox.compareTo("1") == 0) {
					DMSDriverDetectionBoxCheckBox.setChecked(true);
				} else {
					DMSDriverDetectionBoxCheckBox.setChecked(false);
				}

				if (mDMS_TYPE == PTA_Application.DMS_DMC_200) {
					if (_dsmDrowsy.compareTo("1") == 0) {
						DMSDetectionDrowsinessCheckBox.setChecked(true);
					} else {
						DMSDetectionDrowsinessCheckBox.setChecked(false);
					}

					if (_dsmDistracted.compareTo("1") == 0) {
						DMSDetectionDistractedCheckBox.setChecked(true);
					} else {
						DMSDetectionDistractedCheckBox.setChecked(false);
					}

					if (_dsmUndetected.compareTo("1") == 0) {
						DMSDetectionUndetectedCheckBox.setChecked(true);
					} else {
						DMSDetectionUndetectedCheckBox.setChecked(false);
					}

					// One checkbox covers both the calling and the smoking keys. It is checked if
					// either is "1".
					if (_dsmCalling.compareTo("1") == 0 || _dsmSmoking.compareTo("1") == 0) {
						DMSDetectionHandDistractionCheckBox.setChecked(true);
					} else {
						DMSDetectionHandDistractionCheckBox.setChecked(false);
					}

					if (_dsmMaskOff.compareTo("1") == 0) {
						DMSDetectionMaskCheckBox.setChecked(true);
					} else {
						DMSDetectionMaskCheckBox.setChecked(false);
					}

					if (_dsmParkingMode.compareTo("1") == 0) {
						DMSCameraParkingModeCheckBox.setChecked(true);
					} else {
						DMSCameraParkingModeCheckBox.setChecked(false);
					}
				}

				if (_dsmLed.compareTo("1") == 0) {
					DMSLedCheckBox.setChecked(true);
				} else {
					DMSLedCheckBox.setChecked(false);
				}

				int val = Integer.parseInt(_dsmSensitivity);
				// DMS sensitivity and volume are passed through without a range check.
				DMSSensitivityList.setValueIndex(val);
				UpdateSummary(ENUM_INI_CATEGORY.E_DSM_SENSITIVITY, "", val);

				val = Integer.parseInt(_dsmVolume);
				DMSVolumeSeekBar.setPos(val);
				UpdateSummary(ENUM_INI_CATEGORY.E_DSM_VOLUME, "", val);

				if (mDMS_TYPE == PTA_Application.DMS_DMC_100) {
					if (_dsmRotate != null && (_dsmRotate.compareTo("1") == 0)) {
						DSMCameraRotationCheckBox.setChecked(true);
					} else {
						DSMCameraRotationCheckBox.setChecked(false);
					}
				}

			}

			if (ENABLE_BT_PAIR_SETTINE) {
				if (_btPair != null && (_btPair.compareTo("1") == 0)) {
					BTPairEnableCheckBox.setChecked(true);
				} else {
					BTPairEnableCheckBox.setChecked(false);
				}
			}

			if(ENABLE_USER_INFO_FEATURE)
			{
				if(_userstr != null) {
					mUserInfoDialog.setUsertInfo(_userstr);
					UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, _userstr, -1);
				}
			}

			PittaCrypto pittaEncode = new PittaCrypto();
			String _wifiSSID = iniConfig.getStringProperty("Wifi", "ap_ssid");
			String _wifiPwd = iniConfig.getStringProperty("Wifi", "ap_pw");
			String _wifiOnStart = iniConfig.getStringProperty("Wifi", "onstart");
			String _wifiSleepMode = iniConfig.getStringProperty("Wifi", "WifiSleepMode");
			String _wifiBand = iniConfig.getStringProperty("Wifi", "WiFiBand");
			// A missing or empty WiFi band counts as "0", and a missing LTE start flag counts as
			// "1".
			if (_wifiBand == null || _wifiBand.isEmpty()) {
				_wifiBand = "0";
			}
			String _onstartFourG = iniConfig.getStringProperty("Wifi", "onstart_LTE");
			if(_onstartFourG == null || _onstartFourG.isEmpty()) {
				_onstartFourG = "1";
			}

			if(_wifiSSID != null && _wifiPwd != null)
			{
				// The stored AP password is decoded and then trimmed before it is shown.
				String originalPwd = pittaEncode.PittaDecode(_wifiPwd);
				originalPwd = originalPwd.trim();

				String modelName = null;
				// The model name is read only for a WiFi connection, so the SD card path always
				// uses the stored SSID.
				if(mWifiIpStr != null)
				{
					modelName = iniVersion.getStringProperty("firmware","model");
				}

				// With no AP SSID in the config, use the SSID of the network the phone is connected to
				if( modelName != null && modelName.compareTo("") != 0 && mMacStr != null && mMacStr.compareTo("") != 0 && _wifiSSID.compareTo("") == 0 )
				{
					String tempSSID = modelName + "-" + mMacStr.replace(":","").substring(6).toUpperCase();

					WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
					tempSSID = wm.getConnectionInfo().getSSID();
					// WifiManager reports the SSID wrapped in double quotes, so the quotes are
					// removed.
					tempSSID = tempSSID.replace("\"", "");

					mAPAuthConfiguration.setAuthInfo(tempSSID, originalPwd);
				}
				else
				{
					mAPAuthConfiguration.setAuthInfo(_wifiSSID, originalPwd);
				}
			}			
			
			if(ENABLE_WIFI_AUTO_TURN_ON)
			{
				if(_wifiOnStart != null && (_wifiOnStart.compareTo("1") == 0) )
				{
					OnStartCheckBox.setChecked(true);
				}
				else
				{
					OnStartCheckBox.setChecked(false);
				}
			}
			if(ENABLE_WIFI_AUTO_TURN_OFF)
			{
				if(_wifiSleepMode != null && (_wifiSleepMode.compareTo("1") == 0) )
				{
					OnWifiSleepModeCheckBox.setChecked(true);
				}
				else
				{
					OnWifiSleepModeCheckBox.setChecked(false);
				}
			}
			if(ENABLE_WIFI_LTE_SETTING)
			{
				if(_onstartFourG != null && (_onstartFourG.compareTo("1") == 0) )
				{
					OnLTEActivationCheckBox.setChecked(true);
				}
				else
				{
					OnLTEActivationCheckBox.setChecked(false);
				}
			}
			if (ENABLE_WIFI_BAND_SELECT) {
				// Only "1" selects the second band entry. The summary gets the parsed number, so a
				// band value that is not an integer throws here.
				if (_wifiBand != null && _wifiBand.compareTo("1") == 0)
					WifiBandSelectList.setValueIndex(1);
				else
					WifiBandSelectList.setValueIndex(0);

				UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_BAND_SELECT, "", Integer.valueOf(_wifiBand));
			}

			//Cloud Service
			String _onCloudService = iniConfig.getStringProperty("Cloud", "CloudService");
			String _alarmManual = iniConfig.getStringProperty("Cloud", "AlarmManual");
			String _alarmParking = iniConfig.getStringProperty("Cloud", "AlarmParking");
			String _alarmParkEvent = iniConfig.getStringProperty("Cloud", "AlarmParkEvent");
			String _alarmEvent = iniConfig.getStringProperty("Cloud", "AlarmEvent");
			String _alarmSpeed = iniConfig.getStringProperty("Cloud", "AlarmSpeed");
			String _alarmParkIO = iniConfig.getStringProperty("Cloud", "AlarmParkInOut");
			String _alarmLowVoltage = iniConfig.getStringProperty("Cloud", "AlarmLowVoltage");
			String _alarmHighTemperature = iniConfig.getStringProperty("Cloud", "AlarmHighTemperature");
			// A missing high-temperature alarm key counts as "0".
			if( _alarmHighTemperature == null || _alarmHighTemperature.isEmpty() ) {
				_alarmHighTemperature = "0";
			}

			// With cloud service on, the WiFi sleep mode checkbox is disabled; with it off, the
			// checkbox is enabled again.
			if( _onCloudService != null && _onCloudService.compareTo("1") == 0 )
			{
				OnCloudServiceCheckBox.setChecked(true);
				if(ENABLE_WIFI_AUTO_TURN_OFF)
					OnWifiSleepModeCheckBox.setEnabled(false);
			}
			else
			{
				OnCloudServiceCheckBox.setChecked(false);
				if(ENABLE_WIFI_AUTO_TURN_OFF)
					OnWifiSleepModeCheckBox.setEnabled(true);
			}

			if (ENABLE_CLOUD_AP_AUTH_CONFIGURATION)
			{
				// Three station slots are filled the same way. A missing or empty password becomes
				// "" without being decoded.
				CloudAPAuthConfigurationPreference.cloudAuthInfo item = new CloudAPAuthConfigurationPreference.cloudAuthInfo();
				String auth_ssid_1 = iniConfig.getStringProperty("Cloud", "sta_ssid");
				String auth_pw_1 = iniConfig.getStringProperty("Cloud", "sta_pw");
				item.std_ssid_1 = auth_ssid_1;
				item.std_pw_1 = (auth_pw_1 != null && !auth_pw_1.isEmpty()) ? pittaEncode.PittaDecode(auth_pw_1).trim() : "";

				String auth_ssid_2 = iniConfig.getStringProperty("Cloud", "sta2_ssid");
				String auth_pw_2 = iniConfig.getStringProperty("Cloud", "sta2_pw");
				item.std_ssid_2 = auth_ssid_2;
				item.std_pw_2 = (auth_pw_2 != null && !auth_pw_2.isEmpty()) ? pittaEncode.PittaDecode(auth_pw_2).trim() : "";

				String auth_ssid_3 = iniConfig.getStringProperty("Cloud", "sta3_ssid");
				String auth_pw_3 = iniConfig.getStringProperty("Cloud", "sta3_pw");
				item.std_ssid_3 = auth_ssid_3;
				item.std_pw_3 = (auth_pw_3 != null && !auth_pw_3.isEmpty()) ? pittaEncode.PittaDecode(auth_pw_3).trim() : "";

				if( ENABLE_EVENT_AUTO_UPLOAD )
				{
					// Garage (docking hotspot) flags are read only with event auto upload; missing
					// keys count as false.
					String docking_1 = iniConfig.getStringProperty("Cloud", "sta_garage");
					if( docking_1 == null )
						docking_1 = "";
					item.dockingHotspot_1 = (docking_1.compareTo("1") == 0);

					String docking_2 = iniConfig.getStringProperty("Cloud", "sta2_garage");
					if( docking_2 == null )
						docking_2 = "";
					item.dockingHotspot_2 = (docking_2.compareTo("1") == 0);

					String docking_3 = iniConfig.getStringProperty("Cloud", "sta3_garage");
					if( docking_3 == null )
						docking_3 = "";
					item.dockingHotspot_3 = (docking_3.compareTo("1") == 0);
				}

				mCloudAPAuthConfiguration.setAuthInfo( item );
				// mFWConfVersionName must parse as a float.
				mCloudAPAuthConfiguration.setConfigVersion( Float.parseFloat(mFWConfVersionName) );
			}

			// The per-event cloud alarm checkboxes are filled only when the second renewal
			// function is off.
			if( !ENABLE_SECOND_RENEWAL_FUNCTION )
			{
				if( _alarmManual != null && ( _alarmManual.compareTo("1") == 0 ) )
				{
					AlarmManualCheckBox.setChecked(true);
				}
				else
				{
					AlarmManualCheckBox.setChecked(false);
				}

				if( _alarmParking != null && ( _alarmParking.compareTo("1") == 0 ) )
				{
					AlarmParkingCheckBox.setChecked(true);
				}
				else
				{
					AlarmParkingCheckBox.setChecked(false);
				}

				if( _alarmParkEvent != null && ( _alarmParkEvent.compareTo("1") == 0 ) )
				{
					AlarmParkEventCheckBox.setChecked(true);
				}
				else
				{
					AlarmParkEventCheckBox.setChecked(false);
				}

				if( _alarmEvent != null && ( _alarmEvent.compareTo("1") == 0 ) )
				{
					AlarmEventCheckBox.setChecked(true);
				}
				else
				{
					AlarmEventCheckBox.setChecked(false);
				}

				if( _alarmSpeed != null && ( _alarmSpeed.compareTo("1") == 0 ) )
				{
					AlarmSpeedCheckBox.setChecked(true);
				}
				else
				{
					AlarmSpeedCheckBox.setChecked(false);
				}

				if( _alarmParkIO != null && ( _alarmParkIO.compareTo("1") == 0 ) )
				{
					AlarmParkInOutCheckBox.setChecked(true);
				}
				else
				{
					AlarmParkInOutCheckBox.setChecked(false);
				}

				if( ENABLE_HIGH_TEMPERATURE_ALARM )
				{
					if( _alarmHighTemperature != null && ( _alarmHighTemperature.compareTo("1") == 0 ) )
						AlarmHighTemperatrueCheckBox.setChecked(true);
					else
						AlarmHighTemperatrueCheckBox.setChecked(false);
				}

				if (_alarmLowVoltage != null && (_alarmLowVoltage.compareTo("1") == 0))
					AlarmLowVoltageWarningCheckBox.setChecked(true);
				else
					AlarmLowVoltageWarningCheckBox.setChecked(false);
			}

		}

		// Mode 2, mode 6 without an abort, and any other mode all return 0.
		return 0;
	}

}
