package comb.blackvuec.Configuration;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.CheckBoxPreference;
import android.view.View;
import comb.android.etc.INIFile;
import comb.android.etc.PittaCrypto;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CodecTypeSelectPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
import comb.gui.preference.RearCameraParkingModePreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import java.io.File;

/**
 * Preference activity that loads device settings from a config INI into preference widgets and
 * reacts to clicks, dialog results and preference changes.
 */
public class ConfigurationCLOUD_900XActMain extends AppCompatPreferenceActivity
				  implements View.OnClickListener,
				  CommuDataExternalChangeListener,
				  DialogInterface.OnClickListener,
				  SharedPreferences.OnSharedPreferenceChangeListener,
				  GlobalDefine
{
	private int mConfMode;
	/**
	 * Stays -1 until a time zone index has been loaded.
	 */
	private int mSelectedTimeZone = -1;
	private GlobalDefine.EnDeviceModelType mDeviceModelType;
	private String mFWConfVersionName;
	private String mMacStr;
	private String mNetConfigIniPath;
	private String mSDConfigIniPath;
	private String mWifiIpStr;

	// LED
	private CheckBoxPreference LEDRecordStateCheckBox = null;
	private CheckBoxPreference LEDNormalModeColorCheckBox = null;
	private CheckBoxPreference LEDParkingModeColorCheckBox = null;
	private CheckBoxPreference LEDRearCheckBox = null;
	private CheckBoxPreference LEDBluetoothCheckBox = null;
	private CheckBoxPreference LEDWifiCheckBox = null;
	private CheckBoxPreference LEDLTECheckBox = null;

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
	private CheckBoxPreference ParkingEventVoiceCheckBox = null;
	private CheckBoxPreference CloudVoiceCheckBox = null;
	private SeekBarPreference VolumeSeekBar = null;
	private CheckBoxPreference mScheduleRebootCheckBox = null;
	private CustomListPreference mScheduleRebootTimeList = null;
	private SpeedAlertPreference SpeedAlertDialog = null;
	private CheckBoxPreference mHardAccererationCheckBox = null;


	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;

	private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
	private CheckBoxPreference mGMTSettingEnableCheckBox = null;
	/**
	 * Holds the raw GpsSync value once loaded, "0" meaning manual time.
	 */
	private String mGpsSync = "";

	// time set
	private CustomListPreference TimeZoneOffsetList = null;
	private CheckBoxPreference DaylightCheckBox = null;
	private boolean mDaylightChecked = false;

	// video
	private CodecTypeSelectPreference CodecTypeSelectDialog = null;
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

	// G-sensor
	private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
	private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
	private SeekBarPreference MotionDetectionSeekBar = null;
	private MotionDetectionRegionPreference MotionRegionPreference = null;


	public  static boolean ENABLE_SPEED_ALERT_FEATURE = true;
	
	private CheckBoxPreference mHardBrakingCheckBox = null;
	private CustomListPreference DMSSensitivityList = null;
	
	public static boolean ENABLE_USER_INFO_FEATURE = true;
	public static boolean ENABLE_LANGUAGE = false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
	public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
	/**
	 * 0 means no rear camera; 1 and 2 select the checkbox or list form of the rear rotation
	 * setting.
	 */
	public static int ENABLE_REAR_CAMERA_FEATURE = 0;
	public static boolean ENABLE_PSENSOR_FEATURE = true;
	public static boolean ENABLE_PARKING_VOICE_EVENT = true;	
	/**
	 * Loads the config INI and copies its values into the preference widgets, for mConfMode 2
	 * (Wi-Fi signal checker) and 6 (full settings). Returns -2 as soon as a required value is
	 * empty or out of range, leaving widgets set earlier updated and later ones untouched. A
	 * missing or non-numeric value passed to an unguarded Integer.parseInt throws
	 * NumberFormatException out of the method instead of returning -2.
	 */
	public int InitDynamicPreference()
	{
		String password = null;

		// A non-null Wi-Fi IP selects the network INI path; otherwise the SD card INI path is
		// read.
		if (mWifiIpStr != null)
		{
			//load
			File source = new File(mNetConfigIniPath);
			if(source.exists()) {
			}
			iniConfig = new INIFile(source.getPath());
			iniConfigOrg = new INIFile(source.getPath());
		}
		else
		{
			iniConfig = new INIFile(mSDConfigIniPath);
			iniConfigOrg = new INIFile(mSDConfigIniPath);
		}
		// Only iniConfig is set to save as UTF-8; iniConfigOrg keeps its default.
		iniConfig.setSaveUTF8(true);

		//wifi signal
		if(mConfMode == 2)
		{
			String mState = ReadWIFISignalCheckerConfig();

			WifiSignalCheckerOffCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference("WIFISignalChecker");

			if(mState != null)
			{
				// Stored "1" shows the checker as disabled (box unchecked). Any other value, or a
				// missing key, shows it as enabled.
				if(mState.compareTo("1") == 0)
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
			else
			{
				WifiSignalCheckerOffCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
			}
		}

		if(mConfMode == 6)
		{
			String gpsSync = iniConfig.getStringProperty("Tab1", "GpsSync");
			String timeZone = iniConfig.getStringProperty("Tab1", "TimeZone");
			String daylight = iniConfig.getStringProperty("Tab1", "Daylight");
			iniConfig.getStringProperty("Tab1", "ImageSetting");
			String videoCodec = iniConfig.getStringProperty("Tab1", "VCodecType");
			String videoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
			String nightVision = iniConfig.getStringProperty("Tab1", "NightVision");
			String brightness = iniConfig.getStringProperty("Tab1", "FrontBrightness");
			String brightnessRear = iniConfig.getStringProperty("Tab1", "RearBrightness");
			String recordMode = iniConfig.getStringProperty("Tab1", "NormalRecord");
			String autoParking = iniConfig.getStringProperty("Tab1", "AutoParking");
			String rearCameraParkingMode = iniConfig.getStringProperty("Tab1", "RearParkingMode");
			String voiceRecord = iniConfig.getStringProperty("Tab1", "VoiceRecord");
			String dateDisplay = iniConfig.getStringProperty("Tab1", "DateDisplay");
			String speedUnit = iniConfig.getStringProperty("Tab1", "SpeedUnit");
			iniConfig.getStringProperty("Tab1", "RecordTime");
			String lockEventFiles = iniConfig.getStringProperty("Tab1", "LockEvent");
			String overwriteLockedEventFiles = iniConfig.getStringProperty("Tab1", "OverwriteLock");
			String frontCameraRotateRecord = iniConfig.getStringProperty("Tab1", "FrontRotate");
			String rearCameraRotateRecord = iniConfig.getStringProperty("Tab1", "RearRotate");
			String gpsRecordingMode = iniConfig.getStringProperty("Tab1", "UseGpsInfo");

			// These keys default to "0" when missing, so the compareTo and parseInt calls on them
			// below do not throw on null.
			if(frontCameraRotateRecord == null || frontCameraRotateRecord.isEmpty())
				frontCameraRotateRecord = "0";

			if(rearCameraParkingMode == null || rearCameraParkingMode.isEmpty())
				rearCameraParkingMode = "0";

			if(gpsRecordingMode == null || gpsRecordingMode.isEmpty())
				gpsRecordingMode = "0";

			// An unknown time zone selects index 0. This runs before the GpsSync check, so the
			// time zone is shown even when the method then returns -2.
			int timeZoneIndex = TimeZoneOffsetList.findIndexOfValue(timeZone);
			if(timeZoneIndex == -1) timeZoneIndex = 0;
			TimeZoneOffsetList.setValueIndex(timeZoneIndex);
			mSelectedTimeZone = timeZoneIndex;
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", timeZoneIndex);

			// An empty GpsSync stops loading here, and every setting after this point keeps its
			// previous state.
			if(gpsSync == null || gpsSync.isEmpty()) return -2;
			mGpsSync = gpsSync;
			// Only "0" means manual time; any other value selects GMT sync.
			if(gpsSync.compareTo("0") == 0) //manual
			{
				mManualTimeSettingEnableCheckBox.setChecked(true);
				mGMTSettingEnableCheckBox.setChecked(false);
				manualTimeSettingEnable(true);
				gmtTimeSettingEnable(false);
			}
			else//GMT
			{
				mManualTimeSettingEnableCheckBox.setChecked(false);
				mGMTSettingEnableCheckBox.setChecked(true);
				manualTimeSettingEnable(false);
				gmtTimeSettingEnable(true);
			}

			int da = 0;
			// parseInt throws NumberFormatException for null as well, so a missing or non-numeric
			// Daylight value counts as off.
			try { da = Integer.parseInt(daylight); } catch(NumberFormatException e){}
			mDaylightChecked = (da != 0 ? true : false);
			DaylightCheckBox.setChecked(da != 0 ? true : false);

			if(ENABLE_LANGUAGE)
			{
				String language = iniVersion.getStringProperty("firmware", "language");
				String[] languageArray;
				
				if(ENABLE_LANGUAGE_ADDED_KOREA) {
					languageArray = getResources().getStringArray(R.array.language_string_750X_add_korea);
				} else if(ENABLE_LANGUAGE_ADDED_ARABIC) {
					languageArray = getResources().getStringArray(R.array.language_string_750S_add_arabic);
				} else if(ENABLE_LANGUAGE_ADDED) {
					languageArray = getResources().getStringArray(R.array.language_string_750S);
				} else {
					languageArray = getResources().getStringArray(R.array.language_string_old_750S);
				}
				
				int languageIndex = 0;
				// Stops at the first match; when nothing matches, languageIndex ends equal to the
				// array length.
				for(String lang : languageArray)
				{
					if(language.equals(lang)) break;
					languageIndex++;
				}
				
				// the list keeps its selection when the language is not found
				if(languageIndex < languageArray.length) LanguageList.setValueIndex(languageIndex);
				else languageIndex = 0;
				
				UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "",  languageIndex);
			}
			if(ENABLE_SELECT_CODEC)
			{
				int vCodecIndex = Integer.parseInt(videoCodec);
				if(vCodecIndex < 0 || vCodecIndex > 1) return -2;
				CodecTypeSelectDialog.setCodecType(vCodecIndex);
				UpdateSummary(ENUM_INI_CATEGORY.E_VideoCodec, "", vCodecIndex);
			}

			if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE)
			{
				int videoQualityIndex = 0;
				// A missing VideoQuality key selects index 0; a present value must be 0..3.
				if(videoQuality != null)
				{
					videoQualityIndex = Integer.parseInt(videoQuality);
					if(videoQualityIndex < 0 || videoQualityIndex > 3) return -2;
				}

				VideoQualityList.setValueIndex(videoQualityIndex);
				if(mIsSpecialMode == false) UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", videoQualityIndex);
			}

			if(ENABLE_NIGHT_VISION)
			{
				int nightVisionDefaultIndex = 2;
				if(nightVision != null)
				{
					nightVisionDefaultIndex = Integer.parseInt(nightVision);
					if(nightVisionDefaultIndex < 0 || nightVisionDefaultIndex > 2) return -2;
				}

				// value 0 is shown as the last entry, the others move up by one
				if(nightVisionDefaultIndex == 0)
					nightVisionDefaultIndex = 2;
				else
					nightVisionDefaultIndex--;

				EnhancedNightVisionList.setValueIndex(nightVisionDefaultIndex);
				UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "", nightVisionDefaultIndex);
			}

			if(ENABLE_BRIGHTNESS)
			{
				// Stored 0..4 becomes seek bar position 1..5, e.g. stored 2 shows as 3.
				int state = Integer.parseInt(brightness);
				if(state < 0 || state > 4) return -2;
				state = state+1; // 화면에 나오는 숫자는 iniConfig 값과 1 차이 남아서 +1 지금 넣음.
				BrightnessSeekBar.setPos(state);
				UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", state);

				if(ENABLE_REAR_CAMERA_FEATURE != 0)
				{
					int rearState = Integer.parseInt(brightnessRear);

					if(rearState < 0 || rearState > 4) return -2;
					rearState = rearState+1; // 화면에 나오는 숫자는 iniConfig 값과 1 차이 남아서 +1 지금 넣음.
					BrightnessSeekBar_Rear.setPos(rearState);
					UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", rearState);
				}
			}

			if(recordMode.compareTo("1") == 0)
			{
				NormalRecordCheckBox.setChecked(true);
			}
			else
			{
				NormalRecordCheckBox.setChecked(false);
			}

			// With parking time-lapse, AutoParking is a list index 0..2; otherwise only "1" checks
			// the box.
			if(!ENABLE_PARKING_TIME_LAPSE)
			{
				if(autoParking.compareTo("1") == 0)
					AutoParkingCheckBox.setChecked(true);
				else
					AutoParkingCheckBox.setChecked(false);
			}
			else
			{
				int parkingModeRecordingIndex = Integer.parseInt(autoParking);
				if(parkingModeRecordingIndex < 0 || parkingModeRecordingIndex > 2) return -2;
				ParkingModeRecordingList.setValueIndex(parkingModeRecordingIndex);

				UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "", parkingModeRecordingIndex);
			}

			// The rear parking mode is read only when both the rear camera and rear parking mode
			// features are on, and must be 0 or 1.
			if(ENABLE_REAR_CAMERA_PARKING_MODE && ENABLE_REAR_CAMERA_FEATURE != 0)
			{
				int rearCameraParkingModeIndex = Integer.parseInt(rearCameraParkingMode);
				if(rearCameraParkingModeIndex < 0 || rearCameraParkingModeIndex > 1) return -2;
				RearCameraParkingModeSelectDialog.setRearCameraParkingMode(rearCameraParkingModeIndex);

				UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraParkingMode, "", rearCameraParkingModeIndex);
			}

			if(voiceRecord.compareTo("1") == 0)
			{
				VoiceRecordCheckBox.setChecked(true);
			}
			else
			{
				VoiceRecordCheckBox.setChecked(false);
			}

			if(ENABLE_GPS_RECORDING_SETTING)
			{
				if(gpsRecordingMode.compareTo("1") == 0)
				{
					GPSRecordingCheckBox.setChecked(true);
				}
				else
				{
					GPSRecordingCheckBox.setChecked(false);
				}
			}

			if(dateDisplay.compareTo("1") == 0)
			{
				DateDisplayCheckBox.setChecked(true);
			}
			else
			{
				DateDisplayCheckBox.setChecked(false);
			}

			int speedUnitSelect = Integer.parseInt(speedUnit);
			if(speedUnitSelect < 0 || speedUnitSelect > 2) return -2;
			SpeedUnitList.setValueIndex(speedUnitSelect);
			UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", speedUnitSelect);

			// Overwriting locked files can be changed only while locking is on, but its checked
			// state is loaded either way.
			if(lockEventFiles != null && lockEventFiles.compareTo("1") == 0)
			{
				LockEventFilesCheckBox.setChecked(true);
				OverwriteLockedEventFilesCheckBox.setEnabled(true);
			}
			else
			{
				LockEventFilesCheckBox.setChecked(false);
				OverwriteLockedEventFilesCheckBox.setEnabled(false);
			}


			if(overwriteLockedEventFiles != null && overwriteLockedEventFiles.compareTo("1") == 0)
			{
				OverwriteLockedEventFilesCheckBox.setChecked(true);
			}
			else
			{
				OverwriteLockedEventFilesCheckBox.setChecked(false);
			}

			if(frontCameraRotateRecord.compareTo("1") == 0)
			{
				FrontCameraRotateRecordCheckBox.setChecked(true);
			}
			else
			{
				FrontCameraRotateRecordCheckBox.setChecked(false);
			}

			// ENABLE_REAR_CAMERA_FEATURE 1 shows rear rotation as a checkbox, 2 as a list indexed
			// 0..2, and any other value loads nothing here.
			if(ENABLE_REAR_CAMERA_FEATURE == 1)
			{
				if(rearCameraRotateRecord.compareTo("1") == 0)
				{
					RearCameraRotateRecordCheckBox.setChecked(true);
				}
				else
				{
					RearCameraRotateRecordCheckBox.setChecked(false);
				}
			}
			else if(ENABLE_REAR_CAMERA_FEATURE == 2)
			{
				int rearCameraRotateRecordSelect = Integer.parseInt(rearCameraRotateRecord);
				if(rearCameraRotateRecordSelect < 0 || rearCameraRotateRecordSelect > 2) return -2;
				RearCameraRotateRecordList.setValueIndex(rearCameraRotateRecordSelect);
				UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "", rearCameraRotateRecordSelect);
			}


			// All six G-sensor values and the motion value must be integers 0..10; the first bad
			// one returns -2.
			String NormalSensitivity1StringValue = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
			String NormalSensitivity2StringValue = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
			String NormalSensitivity3StringValue = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");

			String ParkingSensitivity1StringValue = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
			String ParkingSensitivity2StringValue = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
			String ParkingSensitivity3StringValue = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");

			String MotionSensitivityStringValue = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");

			String FrontMotionRegionStringValue = "";
			String RearMotionRegionStringValue = "";
			// Region strings are read only with the region feature; otherwise they stay "" and are
			// not passed on.
			if(ENABLE_MOTION_DETECTION_REGION)
			{
				FrontMotionRegionStringValue = iniConfig.getStringProperty("Tab2", "FrontMotionRegion");
				RearMotionRegionStringValue = iniConfig.getStringProperty("Tab2", "RearMotionRegion");
			}

			int NormalSensitivity1Value = Integer.parseInt(NormalSensitivity1StringValue);
			if(NormalSensitivity1Value < 0 || NormalSensitivity1Value > 10) return -2;
			NormalGSensorTopBottomSeekBar.setPos(NormalSensitivity1Value);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", NormalSensitivity1Value);

			int NormalSensitivity2Value = Integer.parseInt(NormalSensitivity2StringValue);
			if(NormalSensitivity2Value < 0 || NormalSensitivity2Value > 10) return -2;
			NormalGSensorLeftRightSeekBar.setPos(NormalSensitivity2Value);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", NormalSensitivity2Value);

			int NormalSensitivity3Value = Integer.parseInt(NormalSensitivity3StringValue);
			if(NormalSensitivity3Value < 0 || NormalSensitivity3Value > 10) return -2;
			NormalGSensorFrontBackSeekBar.setPos(NormalSensitivity3Value);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", NormalSensitivity3Value);

			int ParkingSensitivity1Value = Integer.parseInt(ParkingSensitivity1StringValue);
			if(ParkingSensitivity1Value < 0 || ParkingSensitivity1Value > 10) return -2;
			ParkingGSensorTopBottomSeekBar.setPos(ParkingSensitivity1Value);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", ParkingSensitivity1Value);

			int ParkingSensitivity2Value = Integer.parseInt(ParkingSensitivity2StringValue);
			if(ParkingSensitivity2Value < 0 || ParkingSensitivity2Value > 10) return -2;
			ParkingGSensorLeftRightSeekBar.setPos(ParkingSensitivity2Value);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", ParkingSensitivity2Value);

			int ParkingSensitivity3Value = Integer.parseInt(ParkingSensitivity3StringValue);
			if(ParkingSensitivity3Value < 0 || ParkingSensitivity3Value > 10) return -2;
			ParkingGSensorFrontBackSeekBar.setPos(ParkingSensitivity3Value);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", ParkingSensitivity3Value);

			int MotionSensitivityValue = Integer.parseInt(MotionSensitivityStringValue);
			if(MotionSensitivityValue < 0 || MotionSensitivityValue > 10) return -2;
			MotionDetectionSeekBar.setPos(MotionSensitivityValue);
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", MotionSensitivityValue);

			if(ENABLE_MOTION_DETECTION_REGION)
			{
				boolean isExistRearCamera = (ENABLE_REAR_CAMERA_FEATURE != 0) ? true : false;
				MotionRegionPreference.setMotionRegionConfig(isExistRearCamera, FrontMotionRegionStringValue, RearMotionRegionStringValue);
			}

			String recordStateStringValue = iniConfig.getStringProperty("Tab3", "RECLED");
			String normalModeColorStringValue = iniConfig.getStringProperty("Tab3", "NORMALLED");
			String parkingModeColorStringValue = iniConfig.getStringProperty("Tab3", "PARKINGLED");
			String rearCameraStringValue = iniConfig.getStringProperty("Tab3", "RearLED");
			String bluetoothStringValue = iniConfig.getStringProperty("Tab3", "BTLED");
			String WifiLedStringValue = iniConfig.getStringProperty("Tab3", "WifiLED");
			String LTELedStringValue = iniConfig.getStringProperty("Tab3", "LTELED");
			String PSensorSettingStringValue = iniConfig.getStringProperty("Tab3", "PSENSOR");
			String startGuideStringValue = iniConfig.getStringProperty("Tab3", "STARTVOICE");
			String normalRecordStartStringValue = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
			String eventRecordStartStringValue = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
			String recordModeChangeStringValue = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
			String finishGuideStringValue = iniConfig.getStringProperty("Tab3", "ENDVOICE");
			String speedAlertStringValue = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
			String cloudVoiceGuideStringValue = iniConfig.getStringProperty("Tab3", "CLOUDVOICE");
			String parkingEventVoiceGuideStringValue = iniConfig.getStringProperty("Tab3", "PARKINGEVENTVOICE");
			String volumeStringValue = iniConfig.getStringProperty("Tab3", "VOLUME");
			String scheduleRebootStringValue = iniConfig.getStringProperty("Tab3", "ScheduledReboot");
			String scheduleRebootTimeStringValue = iniConfig.getStringProperty("Tab3", "ScheduledRebootTime");
			String speedAlertValue = iniConfig.getStringProperty("Tab3", "SpeedAlert");
			String speedAlertKmValue = iniConfig.getStringProperty("Tab3", "kmLimit");
			String speedAlertMileValue = iniConfig.getStringProperty("Tab3", "mileLimit");
			// The three-argument reads return the given default when the key is missing.
			String ACCELERATION_EVENT = iniConfig.getStringProperty("Tab3", "AccelEvent", "0");
			String HARSH_BRAKEING_EVENT = iniConfig.getStringProperty("Tab3", "HarshEvent", "0");
			String SHARP_TURN_EVENT = iniConfig.getStringProperty("Tab3", "SharpEvent", "0");
			String EVENT_SPEED_UNIT = iniConfig.getStringProperty("Tab3", "EventSpeedUnit", "0");
			String RECKLESS_DRIVING_SPEED = iniConfig.getStringProperty("Tab3", "AlertLimit", "100");
			String HARD_ACCELERATION_SPEED = iniConfig.getStringProperty("Tab3", "AccelLimit", "0");
			String HARD_BRAKING_SPEED = iniConfig.getStringProperty("Tab3", "HarshLimit", "0");
			String HARD_CORNERING_SPEED = iniConfig.getStringProperty("Tab3", "SharpLimit", "0");
			String batteryProtectionCheckBox = iniConfig.getStringProperty("Tab3", "Battery");
			String batteryProtectionCutOffTime = iniConfig.getStringProperty("Tab3", "LowvoltageTime");
			String batteryProtectionCutOffVoltage = iniConfig.getStringProperty("Tab3", "LowvoltageVolt");
			String batteryProtectionCutOffVoltageStandard = iniConfig.getStringProperty("Tab3", "LowvoltageVoltHeavy", "-1");
			String DsmDetectBoxStringValue = iniConfig.getStringProperty("Tab3", "DsmDetectBox", "1");
			String DsmParkingModeStringValue = iniConfig.getStringProperty("Tab3", "DsmParkingMode", "1");
			String DsmLedStringValue = iniConfig.getStringProperty("Tab3", "DsmLed", "0");
			String DsmSensitivityStringValue = iniConfig.getStringProperty("Tab3", "DsmSensitivity", "0");
			iniConfig.getStringProperty("Tab3", "DsmSensitivityDrowsy", "1");
			iniConfig.getStringProperty("Tab3", "DsmSensitivityDistracted", "1");
			String DsmVolumeStringValue = iniConfig.getStringProperty("Tab3", "DsmVolume", "1");
			iniConfig.getStringProperty("Tab3", "DsmRotate");
			iniConfig.getStringProperty("Tab3", "DsmDetected");
			String DsmDrowsiness = iniConfig.getStringProperty("Tab3", "DsmDrowsy", "0");
			String DsmDistracted = iniConfig.getStringProperty("Tab3", "DsmDistracted", "0");
			String DsmUndetected = iniConfig.getStringProperty("Tab3", "DsmUndetected", "0");
			String DsmCalling = iniConfig.getStringProperty("Tab3", "DsmCalling", "0");
			String DsmSmoking = iniConfig.getStringProperty("Tab3", "DsmSmoking", "0");
			String DsmMaskOff = iniConfig.getStringProperty("Tab3", "DsmMaskOff", "0");
			String userInfoStringValue = iniConfig.getStringProperty("Tab3", "userString");
			String SettingsChangedStr = iniConfig.getStringProperty("Tab3", "CHANGECONFIGVOICE");
			String HarshBrakingSetting = iniConfig.getStringProperty("Tab3", "HARSHBRAKINGVOICE");
			String AccelerationSetting = iniConfig.getStringProperty("Tab3", "ACCELERATIONVOICE");
			String SharpTurnSetting = iniConfig.getStringProperty("Tab3", "SHARPTURNVOICE");
			String BTPairEnableString = iniConfig.getStringProperty("Tab3", "BTPair", "1");

			if(recordStateStringValue.compareTo("1") == 0)
			{
				LEDRecordStateCheckBox.setChecked(true);
			}
			else
			{
				LEDRecordStateCheckBox.setChecked(false);
			}

			if(normalModeColorStringValue.compareTo("1") == 0)
			{
				LEDNormalModeColorCheckBox.setChecked(true);
			}
			else
			{
				LEDNormalModeColorCheckBox.setChecked(false);
			}

			if(parkingModeColorStringValue.compareTo("1") == 0)
			{
				LEDParkingModeColorCheckBox.setChecked(true);
			}
			else
			{
				LEDParkingModeColorCheckBox.setChecked(false);
			}

			if(ENABLE_REAR_CAMERA_FEATURE != 0)
			{
				if(rearCameraStringValue.compareTo("1") == 0)
				{
					LEDRearCheckBox.setChecked(true);
				}
				else
				{
					LEDRearCheckBox.setChecked(false);
				}
			}

			if(ENABLE_LED_BLUETOOTH)
			{
				if(bluetoothStringValue != null && bluetoothStringValue.compareTo("1") == 0)
				{
					LEDBluetoothCheckBox.setChecked(true);
				}
				else
				{
					LEDBluetoothCheckBox.setChecked(false);
				}
			}

			if(WifiLedStringValue != null && WifiLedStringValue.compareTo("1") == 0)
			{
				LEDWifiCheckBox.setChecked(true);
			}
			else
			{
				LEDWifiCheckBox.setChecked(false);
			}
			
			// a missing LTE LED value counts as on
			if(LTELedStringValue != null && LTELedStringValue.compareTo("1") != 0)
			{
				LEDLTECheckBox.setChecked(false);
			}
			else
			{
				LEDLTECheckBox.setChecked(true);
			}

			
			if(ENABLE_PSENSOR_FEATURE)
			{
				int PSensorSettingValue = 0;
				// A missing or non-numeric PSENSOR counts as 0. For the 7GPRO model, values of 2
				// and above are shown as 1.
				try{ PSensorSettingValue = Integer.parseInt(PSensorSettingStringValue == null ? "0" : PSensorSettingStringValue); } catch(NumberFormatException e){}
				if(PSensorSettingValue < 0 || PSensorSettingValue > 5) return -2;
				if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7GPRO)
				{
					if(PSensorSettingValue >= 2) PSensorSettingValue = 1;
				}
				PSensorSettingList.setValueIndex(PSensorSettingValue);
				UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", PSensorSettingValue);
			}

			if(startGuideStringValue.compareTo("1") == 0)
			{
				StartGuideCheckBox.setChecked(true);
			}
			else
			{
				StartGuideCheckBox.setChecked(false);
			}

			if(normalRecordStartStringValue.compareTo("1") == 0)
			{
				NormalRecordStartCheckBox.setChecked(true);
			}
			else
			{
				NormalRecordStartCheckBox.setChecked(false);
			}

			if(eventRecordStartStringValue.compareTo("1") == 0)
			{
				EventRecordStartCheckBox.setChecked(true);
			}
			else
			{
				EventRecordStartCheckBox.setChecked(false);
			}

			if(recordModeChangeStringValue.compareTo("1") == 0)
			{
				RecordModeChangeCheckBox.setChecked(true);
			}
			else
			{
				RecordModeChangeCheckBox.setChecked(false);
			}

			if(finishGuideStringValue.compareTo("1") == 0)
			{
				FinishGuideCheckBox.setChecked(true);
			}
			else
			{
				FinishGuideCheckBox.setChecked(false);
			}

			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				// A missing key counts as off, the same as in the voice blocks below.
				if(speedAlertStringValue == null) speedAlertStringValue = "0";
				if(speedAlertStringValue.compareTo("1") == 0)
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
				if(cloudVoiceGuideStringValue == null) cloudVoiceGuideStringValue = "0"; 
				if(cloudVoiceGuideStringValue.compareTo("1") == 0)
				{
					CloudVoiceCheckBox.setChecked(true);
				}
				else
				{
					CloudVoiceCheckBox.setChecked(false);
				}
			}
				
			if(ENABLE_PARKING_VOICE_EVENT)
			{
				if(parkingEventVoiceGuideStringValue == null) parkingEventVoiceGuideStringValue = "0"; 
				if(parkingEventVoiceGuideStringValue.compareTo("1") == 0)
				{
					ParkingEventVoiceCheckBox.setChecked(true);
				}
				else
				{
					ParkingEventVoiceCheckBox.setChecked(false);
				}
			}

			if(ENABLE_SECOND_RENEWAL_FUNCTION)
			{
				if(SettingsChangedStr == null) SettingsChangedStr = "0"; 
				if(SettingsChangedStr.compareTo("1") == 0)
				{
					SettingsChangedCheckBox.setChecked(true);
				}
				else
				{
					SettingsChangedCheckBox.setChecked(false);
				}

				if(HarshBrakingSetting == null) HarshBrakingSetting = "0";
				if(HarshBrakingSetting.compareTo("1") == 0)
				{
					HarshBrakingAlertCheckBox.setChecked(true);
				}
				else
				{
					HarshBrakingAlertCheckBox.setChecked(false);
				}

				if(AccelerationSetting == null) AccelerationSetting = "0";
				if(AccelerationSetting.compareTo("1") == 0)
				{
					AccelerationAlertAlertCheckBox.setChecked(true);
				}
				else
				{
					AccelerationAlertAlertCheckBox.setChecked(false);
				}

				if(SharpTurnSetting == null) SharpTurnSetting = "0";
				if(SharpTurnSetting.compareTo("1") == 0)
				{
					SharpTurnAlertCheckBox.setChecked(true);
				}
				else
				{
					SharpTurnAlertCheckBox.setChecked(false);
				}
			}

			int VolumeValue = Integer.parseInt(volumeStringValue);
			// An out-of-range volume falls back to 0 instead of returning -2.
			if(VolumeValue < 0 || VolumeValue > 5) VolumeValue = 0;
			VolumeSeekBar.setPos(VolumeValue);
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", VolumeValue);

			if(scheduleRebootStringValue.compareTo("1") == 0)
			{
				mScheduleRebootCheckBox.setChecked(true);
				mScheduleRebootTimeList.setEnabled(true);
			}
			else
			{
				mScheduleRebootCheckBox.setChecked(false);
				mScheduleRebootTimeList.setEnabled(false);
			}

			// The INI holds the hour 1..24 while the list is indexed 0..23, e.g. hour 24 selects
			// index 23. Out-of-range hours fall back to hour 1 (index 0) instead of returning -2.
			int selectedScheduleHour = Integer.parseInt(scheduleRebootTimeStringValue);
			if(selectedScheduleHour < 1 || selectedScheduleHour > 24) selectedScheduleHour = 1;
			mScheduleRebootTimeList.setValueIndex((selectedScheduleHour - 1));
			UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", (selectedScheduleHour - 1));


			if(ENABLE_DMS_SETTING_ADVANCEMENT)
			{
				int recklessDrivingSpeedUnit = Integer.parseInt(EVENT_SPEED_UNIT);
				// An out-of-range unit falls back to 0.
				if(recklessDrivingSpeedUnit < 0 || recklessDrivingSpeedUnit > 1) recklessDrivingSpeedUnit = 0;
				mRecklessDrivingUnitList.setValueIndex(recklessDrivingSpeedUnit);
				UpdateSummary(ENUM_INI_CATEGORY.E_DSM_RECKLESS_DRIVING_UNIT, "", recklessDrivingSpeedUnit);
				
				// The unit is stored first so that all four speed dialogs below get the same unit.
				RECKLESS_DRIVING_UNIT = recklessDrivingSpeedUnit;
				mRecklessDrivingSpeedAlertDialog.setSelectedValue(Integer.parseInt(RECKLESS_DRIVING_SPEED));
				mRecklessDrivingSpeedAlertDialog.setDrivingUnit(RECKLESS_DRIVING_UNIT);
				
				UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, "", Integer.parseInt(RECKLESS_DRIVING_SPEED));
				
				int hardAccelerationSpeed = Integer.parseInt(HARD_ACCELERATION_SPEED);
				mHardAccererationPopupPreference.setSelectedValue(hardAccelerationSpeed);
				mHardAccererationPopupPreference.setDrivingUnit(RECKLESS_DRIVING_UNIT);

				UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_ACCELERATION_SPEED, "", hardAccelerationSpeed);
				
				int hardBrakingSpeed = Integer.parseInt(HARD_BRAKING_SPEED);
				mHardBrakingPopupPreference.setSelectedValue(hardBrakingSpeed);
				mHardBrakingPopupPreference.setDrivingUnit(RECKLESS_DRIVING_UNIT);
				UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_BRAKING_SPEED, "", hardBrakingSpeed);
				
				int hardCorneringSpeed = Integer.parseInt(HARD_CORNERING_SPEED);
				mHardCorneringPopupPreference.setSelectedValue(hardCorneringSpeed);
				mHardCorneringPopupPreference.setDrivingUnit(RECKLESS_DRIVING_UNIT);
				UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_CORNERING_SPEED, "", hardCorneringSpeed);
			}
			else
			{
				if(ENABLE_SPEED_ALERT_FEATURE)
				{
					// A missing SpeedAlert key defaults to mode 2, which shows "off". Mode 0 shows
					// the km limit, 1 the mile limit, and 2 or 3 show "off".
					if(speedAlertValue == null) speedAlertValue = "2";
					if(speedAlertKmValue == null) speedAlertKmValue = "0";
					if(speedAlertMileValue == null) speedAlertMileValue = "0";

					// The dialog receives the mode before the 0..3 range check below, so an
					// out-of-range mode reaches it before -2 is returned.
					SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(speedAlertValue));
					SpeedAlertDialog.setSpeedAlertValInfo(speedAlertKmValue,speedAlertMileValue);

					int mode = Integer.parseInt(speedAlertValue);
					if(mode < 0 || mode > 3) return -2;
					if (mode == 0) UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, speedAlertKmValue + " " + getString(R.string.kilometer), -1);
					else if (mode == 1) UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, speedAlertMileValue + " " + getString(R.string.miles), -1);
					else UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
				}

				if(ENABLE_HARD_ACCELERATION_SETTINE)
				{
					//급가속
					if(ACCELERATION_EVENT.compareTo("1") == 0)
						mHardAccererationCheckBox.setChecked(true);
					else
						mHardAccererationCheckBox.setChecked(false);
					//급제동
					if(HARSH_BRAKEING_EVENT.compareTo("1") == 0)
						mHardBrakingCheckBox.setChecked(true);
					else
						mHardBrakingCheckBox.setChecked(false);
					//급회전
					if(SHARP_TURN_EVENT.compareTo("1") == 0)
						mHardCorneringCheckBox.setChecked(true);
					else
						mHardCorneringCheckBox.setChecked(false);
				}
			}

			//BatteryProtection_Set
			if(batteryProtectionCheckBox.compareTo("1") == 0)
			{
				mBatteryProtectionCheckBox.setChecked(true);
			}
			else
			{
				mBatteryProtectionCheckBox.setChecked(false);
			}
			// Runs after the checkbox is set, so it acts on the loaded state.
			changeBatteryProtectionStatus();
			if(ENABLE_BATTER_PROTECTION_REV)
			{
				// LowvoltageVoltHeavy defaults to -1 when the key is missing.
				mLowVoltageCutOff.setCurrentMode(Integer.parseInt(batteryProtectionCutOffVoltage), Integer.parseInt(batteryProtectionCutOffVoltageStandard));
				UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_VOLTAGE, "", 0);

				mLowVoltageCutOffTimer.setCurrentMode(Integer.parseInt(batteryProtectionCutOffTime));
				UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_TIMER, "", 0);
			}
			else
			{
				// Without the revised protection UI, the timer must be index 0..4 and the voltage
				// index 0..3.
				int timeIndex = Integer.parseInt(batteryProtectionCutOffTime);
				if(timeIndex < 0 || timeIndex > 4) return -2;
				mBatteryProtectionCutOffTimeList.setValueIndex(timeIndex);
				UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_TIMER, "", timeIndex);
	
				int voltageIndex = Integer.parseInt(batteryProtectionCutOffVoltage);
				if(voltageIndex < 0 || voltageIndex > 3) return -2;
				mBatteryProtectionCutOffVoltageList.setValueIndex(voltageIndex);
				UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_VOLTAGE, "", voltageIndex);
			}

			//dsm
			if(ENABLE_DMS_SETTING)
			{
				if(DsmDetectBoxStringValue.compareTo("1") == 0) DMSDriverDetectionBoxCheckBox.setChecked(true);
				else DMSDriverDetectionBoxCheckBox.setChecked(false);

				if(DsmDrowsiness.compareTo("1") == 0) DMSDetectionDrowsinessCheckBox.setChecked(true);
				else DMSDetectionDrowsinessCheckBox.setChecked(false);

				if(DsmDistracted.compareTo("1") == 0) DMSDetectionDistractedCheckBox.setChecked(true);
				else DMSDetectionDistractedCheckBox.setChecked(false);

				if(DsmUndetected.compareTo("1") == 0) DMSDetectionUndetectedCheckBox.setChecked(true);
				else DMSDetectionUndetectedCheckBox.setChecked(false);

				// The single hand-distraction box is checked when either calling or smoking
				// detection is on.
				if(DsmCalling.compareTo("1") == 0 || DsmSmoking.compareTo("1") == 0) DMSDetectionHandDistractionCheckBox.setChecked(true);
				else DMSDetectionHandDistractionCheckBox.setChecked(false);

			// Mask Off
				if(DsmMaskOff.compareTo("1") == 0) DMSDetectionMaskCheckBox.setChecked(true);
				else DMSDetectionMaskCheckBox.setChecked(false);

				if(DsmParkingModeStringValue.compareTo("1") == 0) DMSCameraParkingModeCheckBox.setChecked(true);
				else DMSCameraParkingModeCheckBox.setChecked(false);

				if(DsmLedStringValue.compareTo("1") == 0) DMSLedCheckBox.setChecked(true);
				else DMSLedCheckBox.setChecked(false);

				// DSM sensitivity and volume are parsed without a range check.
				int dsmSensitivetyIndex = Integer.parseInt(DsmSensitivityStringValue);
				DMSSensitivityList.setValueIndex(dsmSensitivetyIndex);
				UpdateSummary(ENUM_INI_CATEGORY.E_DSM_SENSITIVITY, "", dsmSensitivetyIndex);
				
				int DsmVolumeValue = Integer.parseInt(DsmVolumeStringValue);
				DMSVolumeSeekBar.setPos(DsmVolumeValue);
				UpdateSummary(ENUM_INI_CATEGORY.E_DSM_VOLUME, "", DsmVolumeValue);
			}
			
			if(ENABLE_BT_PAIR_SETTINE)
			{
				if(BTPairEnableString != null && BTPairEnableString.compareTo("1") == 0)
				{
					BTPairEnableCheckBox.setChecked(true);
				}
				else
				{
					BTPairEnableCheckBox.setChecked(false);
				}
			}
			
			if(ENABLE_USER_INFO_FEATURE && userInfoStringValue != null)
			{				
				mUserInfoDialog.setUsertInfo(userInfoStringValue);				
				UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, userInfoStringValue, -1);
			}

			PittaCrypto crypto = new PittaCrypto();

			String wifi_ap_ssid = iniConfig.getStringProperty("Wifi", "ap_ssid");
			String wifi_ap_pw = iniConfig.getStringProperty("Wifi", "ap_pw");
			String wifiOnStartStringValue = iniConfig.getStringProperty("Wifi", "onstart");
			String wifiSleepModeStringValue = iniConfig.getStringProperty("Wifi", "WifiSleepMode");
			String wifi_band = iniConfig.getStringProperty("Wifi", "WiFiBand");
			// A missing band counts as "0", so Integer.valueOf below receives a number. The list
			// selects 1 only for "1", while the summary gets the parsed value itself.
			if(wifi_band == null || wifi_band.isEmpty()) wifi_band = "0";
			String lteOnStartStringValue = iniConfig.getStringProperty("Wifi", "onstart_LTE");
			if(lteOnStartStringValue == null || lteOnStartStringValue.isEmpty()) lteOnStartStringValue = "1"; //기본값을 1로 한다.

			// The AP login is set only when both the SSID and the password keys exist. The
			// password is decoded and then trimmed of surrounding whitespace.
			if(wifi_ap_ssid != null && wifi_ap_pw != null)
			{
				password = crypto.PittaDecode(wifi_ap_pw);
				password = password.trim();

				if(mWifiIpStr != null)
				{
					String modelName = iniVersion.getStringProperty("firmware", "model");
					// Without a model name or MAC string, the stored SSID is used as is, even when
					// it is empty.
					if(modelName == null || modelName.compareTo("") == 0 || mMacStr == null || mMacStr.compareTo("") == 0)
					{
						mAPAuthConfiguration.setAuthInfo(wifi_ap_ssid, password);
					}
					else
					{ //처음 접속 시 ssid 초기화
						// An empty stored SSID is replaced by the SSID of the phone's current
						// Wi-Fi connection.
						if(wifi_ap_ssid.compareTo("") == 0)
						{
							String temp = mMacStr.replace(":", "");
							String macStr = temp.substring(6);
							String _SSID = modelName + "-" + macStr.toUpperCase();

							WifiManager wim = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
							WifiInfo info = wim.getConnectionInfo();
							_SSID = info.getSSID();
							String buf = "";
							// WifiInfo.getSSID() wraps a UTF-8 SSID in double quotes, so they are
							// stripped before the name is shown.
							buf = _SSID.replace("\"", "");
							mAPAuthConfiguration.setAuthInfo(buf, password);
						}
						else
						{
							mAPAuthConfiguration.setAuthInfo(wifi_ap_ssid, password);
						}
					}
				}
				else
				{
					mAPAuthConfiguration.setAuthInfo(wifi_ap_ssid, password);
				}
			}

			if(ENABLE_WIFI_AUTO_TURN_ON)
			{
				if(wifiOnStartStringValue != null && wifiOnStartStringValue.compareTo("1") == 0)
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
				if(wifiSleepModeStringValue != null && wifiSleepModeStringValue.compareTo("1") == 0)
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
				if(lteOnStartStringValue != null && lteOnStartStringValue.compareTo("1") == 0)
				{
					OnLTEActivationCheckBox.setChecked(true);
				}
				else
				{
					OnLTEActivationCheckBox.setChecked(false);
				}
			}

			if(ENABLE_WIFI_BAND_SELECT)
			{
				if(wifi_band != null && wifi_band.compareTo("1") == 0)
				{
					WifiBandSelectList.setValueIndex(1);
				}
				else
				{
					WifiBandSelectList.setValueIndex(0);
				}
				UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_BAND_SELECT, "" , Integer.valueOf(wifi_band) );
			}

			//클라우드 서비스 설정 데이터 로딩
			String cloudServiceStringValue = iniConfig.getStringProperty("Cloud", "CloudService");
			String alarmManualStringValue = iniConfig.getStringProperty("Cloud", "AlarmManual");
			String alarmParkingStringValue = iniConfig.getStringProperty("Cloud", "AlarmParking");

			String alarmPrkEventStringValue = iniConfig.getStringProperty("Cloud", "AlarmParkEvent");
			String alarmEventStringValue = iniConfig.getStringProperty("Cloud", "AlarmEvent");
			String alarmSpeedStringValue = iniConfig.getStringProperty("Cloud", "AlarmSpeed");
			String alarmParkInOutStringValue = iniConfig.getStringProperty("Cloud", "AlarmParkInOut");
			String alarmLowVoltageStringValue = iniConfig.getStringProperty("Cloud", "AlarmLowVoltage");
			String alarmHighTemperatureStringValue = iniConfig.getStringProperty("Cloud", "AlarmHighTemperature");
			if(alarmHighTemperatureStringValue == null || alarmHighTemperatureStringValue.isEmpty()) alarmHighTemperatureStringValue = "0"; 

			// When cloud service is on, the Wi-Fi sleep mode box is disabled; when off, it is
			// enabled.
			if(cloudServiceStringValue != null && cloudServiceStringValue.compareTo("1") == 0)
			{
				OnCloudServiceCheckBox.setChecked(true);

				if(ENABLE_WIFI_AUTO_TURN_OFF) OnWifiSleepModeCheckBox.setEnabled(false);
			}
			else
			{
				OnCloudServiceCheckBox.setChecked(false);
				if(ENABLE_WIFI_AUTO_TURN_OFF)OnWifiSleepModeCheckBox.setEnabled(true);
			}
			
			if(ENABLE_CLOUD_AP_AUTH_CONFIGURATION)
			{
				CloudAPAuthConfigurationPreference.cloudAuthInfo _info = new CloudAPAuthConfigurationPreference.cloudAuthInfo();
				
				String sta_ssid_1 = iniConfig.getStringProperty("Cloud", "sta_ssid");
				String sta_pw_1 = iniConfig.getStringProperty("Cloud", "sta_pw");

				_info.std_ssid_1 = sta_ssid_1;
				// A missing or empty password becomes "", otherwise it is decoded and trimmed. The
				// same applies to all three station slots.
				if(sta_pw_1 != null && !sta_pw_1.isEmpty())
				{
					_info.std_pw_1 = crypto.PittaDecode(sta_pw_1);
					_info.std_pw_1 = _info.std_pw_1.trim();
				}
				else _info.std_pw_1 = "";
				
				String sta_ssid_2 = iniConfig.getStringProperty("Cloud", "sta2_ssid");
				String sta_pw_2 = iniConfig.getStringProperty("Cloud", "sta2_pw");

				_info.std_ssid_2 = sta_ssid_2;
				if(sta_pw_2 != null && !sta_pw_2.isEmpty())
				{
					_info.std_pw_2 = crypto.PittaDecode(sta_pw_2);
					_info.std_pw_2 = _info.std_pw_2.trim();
				}
				else _info.std_pw_2 = "";
				
				String sta_ssid_3 = iniConfig.getStringProperty("Cloud", "sta3_ssid");
				String sta_pw_3 = iniConfig.getStringProperty("Cloud", "sta3_pw");

				_info.std_ssid_3 = sta_ssid_3;
				if(sta_pw_3 != null && !sta_pw_3.isEmpty())
				{
					_info.std_pw_3 = crypto.PittaDecode(sta_pw_3);
					_info.std_pw_3 = _info.std_pw_3.trim();
				}
				else _info.std_pw_3 = "";
				
				// Garage flags are read only with event auto upload; without it, the
				// dockingHotspot fields of the new info object are never assigned here.
				if(ENABLE_EVENT_AUTO_UPLOAD)
				{
					String sta_garage_1 = iniConfig.getStringProperty("Cloud", "sta_garage");
					if(sta_garage_1 == null) sta_garage_1 = "";
					if(sta_garage_1.compareTo("1") == 0) _info.dockingHotspot_1 = true;
					else _info.dockingHotspot_1 = false;
					
					String sta_garage_2 = iniConfig.getStringProperty("Cloud", "sta2_garage");
					if(sta_garage_2 == null) sta_garage_2 = "";
					if(sta_garage_2.compareTo("1") == 0) _info.dockingHotspot_2 = true;
					else _info.dockingHotspot_2 = false;
					
					String sta_garage_3 = iniConfig.getStringProperty("Cloud", "sta3_garage");
					if(sta_garage_3 == null) sta_garage_3 = "";
					if(sta_garage_3.compareTo("1") == 0) _info.dockingHotspot_3 = true;
					else _info.dockingHotspot_3 = false;
				}      
				mCloudAPAuthConfiguration.setAuthInfo(_info);
				// Float.parseFloat throws when the firmware config version is null or not a
				// number.
				mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));
			}
			// The per-event cloud alarm boxes are loaded only when the second renewal feature is
			// off.
			if(ENABLE_SECOND_RENEWAL_FUNCTION == false)
			{
				if(alarmManualStringValue != null && alarmManualStringValue.compareTo("1") == 0)
				{
					AlarmManualCheckBox.setChecked(true);
				}
				else
				{
					AlarmManualCheckBox.setChecked(false);
				}

				if(alarmParkingStringValue != null && alarmParkingStringValue.compareTo("1") == 0)
				{
					AlarmParkingCheckBox.setChecked(true);
				}
				else
				{
					AlarmParkingCheckBox.setChecked(false);
				}

				if(alarmPrkEventStringValue != null && alarmPrkEventStringValue.compareTo("1") == 0)
				{
					AlarmParkEventCheckBox.setChecked(true);
				}
				else
				{
					AlarmParkEventCheckBox.setChecked(false);
				}

				if(alarmEventStringValue != null && alarmEventStringValue.compareTo("1") == 0)
				{
					AlarmEventCheckBox.setChecked(true);
				}
				else
				{
					AlarmEventCheckBox.setChecked(false);
				}

				if(alarmSpeedStringValue != null && alarmSpeedStringValue.compareTo("1") == 0)
				{
					AlarmSpeedCheckBox.setChecked(true);
				}
				else
				{
					AlarmSpeedCheckBox.setChecked(false);
				}

				if(alarmParkInOutStringValue != null && alarmParkInOutStringValue.compareTo("1") == 0)
				{
					AlarmParkInOutCheckBox.setChecked(true);
				}
				else
				{
					AlarmParkInOutCheckBox.setChecked(false);
				}
				
				
				if(ENABLE_HIGH_TEMPERATURE_ALARM)
				{
					if(alarmHighTemperatureStringValue != null && alarmHighTemperatureStringValue.compareTo("1") == 0)
					{
						AlarmHighTemperatrueCheckBox.setChecked(true);
					}
					else
					{
						AlarmHighTemperatrueCheckBox.setChecked(false);
					}
				}

				if(alarmLowVoltageStringValue != null && alarmLowVoltageStringValue.compareTo("1") == 0)
				{
					AlarmLowVoltageWarningCheckBox.setChecked(true);
				}
				else
				{
					AlarmLowVoltageWarningCheckBox.setChecked(false);
				}
			}
		}

		// Also returns 0 for any other mConfMode, where only the INI objects are loaded.
		return 0;
	}
	
}
