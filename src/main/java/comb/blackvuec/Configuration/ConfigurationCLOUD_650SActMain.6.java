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
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;
import java.io.File;

/**
 * Preference screen that mirrors a device configuration INI file. It reads the file into
 * checkboxes, lists and seek bars, and updates each summary to match.
 */
public class ConfigurationCLOUD_650SActMain extends AppCompatPreferenceActivity
											implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {

	/**
	 * These feature flags decide which optional keys are read in mode 6. A preference field is
	 * touched only while its flag is on.
	 */
	public static boolean ENABLE_SPEED_ALERT_FEATURE = false;
	public static boolean ENABLE_USER_INFO_FEATURE = false;
	public static boolean ENABLE_LANGUAGE = false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
	public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = false;
	public static boolean ENABLE_REAR_CAMERA_FEATURE = false;
	public static boolean ENABLE_PSENSOR_FEATURE = false;
    public static boolean ENABLE_RECORDTIME_INTEGRATED = false;
    public static boolean ENABLE_PARKING_VOICE_EVENT = false;
	public static boolean ENABLE_SCHEDULE_REBOOT = false;

	private String mNetConfigIniPath;
	private String mSDConfigIniPath;
	/**
	 * Only modes 2 and 6 trigger loading in InitDynamicPreference.
	 */
	private int mConfMode;
	private String mWifiIpStr;
	private String mMacStr;
	private String mFWConfVersionName;

	private CustomListPreference TimeZoneList = null;
	/**
	 * Stays -1 until a time zone has been loaded.
	 */
	private int mSelectedTimeZone = -1;
	private CustomListPreference ImageSettingList = null;
	private CustomListPreference VideoQualityList = null;
	private SeekBarPreference BrightnessSeekBar = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private CheckBoxPreference NormalRecordCheckBox = null;
	private CheckBoxPreference VoiceRecordCheckBox = null;
	private CheckBoxPreference DateDisplayCheckBox = null;
	private CheckBoxPreference RearCameraPowerCheckBox = null;
	private CheckBoxPreference RearCameraRecordCheckBox = null;
	private CheckBoxPreference FrontCameraRotateRecordCheckBox = null;
	private CheckBoxPreference RearCameraRotateRecordCheckBox = null;
	private CustomListPreference SpeedUnitList = null;
	private CustomListPreference NormalRecordTimeList = null;
	private CustomListPreference EventRecordTimeList = null;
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
	private CheckBoxPreference LEDNormalModeColorCheckBox = null;
	private CheckBoxPreference LEDParkingModeColorCheckBox = null;
	private CheckBoxPreference LEDRearCheckBox = null;
	private CheckBoxPreference StartGuideCheckBox = null;
	private CheckBoxPreference NormalRecordStartCheckBox = null;
	private CheckBoxPreference EventRecordStartCheckBox = null;
	private CheckBoxPreference RecordModeChangeCheckBox = null;
	private CheckBoxPreference FinishGuideCheckBox = null;
	private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
	private CheckBoxPreference CloudVoiceCheckBox = null;
	private SeekBarPreference VolumeSeekBar = null;
	private CheckBoxPreference mScheduleRebootCheckBox = null;
	private CustomListPreference mScheduleRebootTimeList = null;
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
    private CheckBoxPreference ParkingEventVoiceCheckBox = null;

	/**
	 * Replaced on every call to InitDynamicPreference.
	 */
	private INIFile iniConfig = null;
	/**
	 * Read for the firmware language and model, so it must be loaded before mode 6 runs with the
	 * language feature on or over Wi-Fi.
	 */
	private INIFile iniVersion = null;

	private CustomListPreference LanguageList = null;

	private boolean ENABLE_FRONT_CAMERA_ROTATION = false;


	/**
	 * Fills the preference widgets from the INI file picked by connection type. Returns 0 on
	 * success and -2 as soon as a checked value is out of range. Widgets already filled keep their
	 * new state after an early return. Modes other than 2 and 6 only open the file.
	 */
	public int InitDynamicPreference() {
		// A Wi-Fi address means the settings come from the network copy of the config; otherwise
		// the SD card copy is used.
		if (mWifiIpStr != null) {
			File uhf_new = new File(mNetConfigIniPath);
			if ( uhf_new.exists() )
			{
				iniConfig = new INIFile(uhf_new.getPath());
			}
			else
			{
				iniConfig = new INIFile(uhf_new.getPath());
			}
		}
		else {
			iniConfig = new INIFile(mSDConfigIniPath);
		}

		// Makes any later save of this INI write UTF-8.
		iniConfig.setSaveUTF8(true);

		// Mode 2 loads only the player-side settings plus the Wi-Fi signal checker.
		if (mConfMode == 2) {
			ReadDefaultPlayerConfig();
			// WIFI Signal Checker
			String wifi_checker = ReadWIFISignalCheckerConfig();
			WifiSignalCheckerOffCheckBox = (CheckBoxPreference) this.getPreferenceScreen().findPreference("WIFISignalChecker");

			// Stored "1" means the signal checker is off. Any other value, including a missing
			// key, shows it as enabled.
			if (wifi_checker != null && wifi_checker.compareTo("1") == 0)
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

		// Mode 6 loads the full device config from the Tab1, Tab2, Tab3, Wifi and Cloud sections
		// in that order.
		if (mConfMode == 6) {

			String strTimezone = iniConfig.getStringProperty("Tab1", "TimeZone");

			String ImageSetting = iniConfig.getStringProperty("Tab1", "ImageSetting");
			String Brightness = iniConfig.getStringProperty("Tab1", "Brightness");
			String NormalRecord = iniConfig.getStringProperty("Tab1", "NormalRecord");
			String VoiceRecord = iniConfig.getStringProperty("Tab1", "VoiceRecord");
			String FrontRotate = iniConfig.getStringProperty("Tab1", "FrontRotate");
			// A missing FrontRotate defaults to "0". Most other Tab1 keys get no default and must
			// be present for the comparisons below.
			if( FrontRotate == null || FrontRotate.isEmpty() )	FrontRotate = "0";
			String RearPower = iniConfig.getStringProperty("Tab1", "RearPower");
			String RearRec = iniConfig.getStringProperty("Tab1", "RearRec");
			String RearRotate = iniConfig.getStringProperty("Tab1", "RearRotate");
			String DateDisplay = iniConfig.getStringProperty("Tab1", "DateDisplay");
			String SpeedUnit = iniConfig.getStringProperty("Tab1", "SpeedUnit");
			String NormalRecordTime;
			String EventRecordTime;

            // In integrated mode there is only one RecordTime key. The event time is fixed at "1"
            // so that the 1..3 check further down still passes.
            if(ENABLE_RECORDTIME_INTEGRATED) {
                NormalRecordTime = iniConfig.getStringProperty("Tab1", "RecordTime");
                EventRecordTime = "1";
            } else {
                NormalRecordTime = iniConfig.getStringProperty("Tab1", "NormalRecordTime");
                EventRecordTime = iniConfig.getStringProperty("Tab1", "EventRecordTime");
            }

			String StorageSetting = iniConfig.getStringProperty("Tab1", "StorageSetting");
			iniConfig.getStringProperty("Tab1", "StorageRate");
			String AutoParking = iniConfig.getStringProperty("Tab1", "AutoParking");

			// A non-numeric or missing time zone returns -2 before any widget has been changed.
			// Integer.parseInt also throws NumberFormatException on null.
			try
			{
				Integer.parseInt(strTimezone);
			}
			catch(NumberFormatException e)
			{
				return -2;
			}


			// The stored time zone is an index in 0..398 and is converted to the list position by
			// changeTimezoneindex. mSelectedTimeZone keeps the raw stored index, not the list
			// position.
			if (Integer.parseInt(strTimezone) < 0  || Integer.parseInt(strTimezone) > 398)
			{
				return -2;
			}

			TimeZoneList.setValueIndex(PTA_Application.changeTimezoneindex(Integer.parseInt(strTimezone) ));
			mSelectedTimeZone = Integer.parseInt(strTimezone);
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", mSelectedTimeZone);

			// The firmware language string is matched against language_string by exact equality.
			if ( ENABLE_LANGUAGE )
			{
				String strTemp = iniVersion.getStringProperty("firmware", "language");
				String array[] = getResources().getStringArray(R.array.language_string);
				int nIndex = 0;
				for ( String strLan : array )
				{
					if ( strTemp.equals(strLan) ) {
						LanguageList.setValueIndex(nIndex);
						break;
					}
					nIndex++;
				}

				// With no match the loop ends at array.length. Only the summary index is reset to
				// 0; the list keeps whatever value it already had.
				if ( nIndex == array.length )
				{
					nIndex = 0;
				}

				UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", nIndex);
			}

			// ImageSetting 0..3 is used directly as the list index.
			if (Integer.parseInt(ImageSetting) < 0  || Integer.parseInt(ImageSetting) > 3)
			{
				return -2;
			}
			ImageSettingList.setValueIndex(Integer.parseInt(ImageSetting));
			UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Integer.parseInt(ImageSetting));

			if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
				String VideoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
				// If VideoQuality is missing, it defaults to 2, the top of its 0..2 range. A value
				// that is present but outside that range returns -2.
				int nVideoQuality = 2;
				if (VideoQuality != null) {
					nVideoQuality = Integer.parseInt(VideoQuality);
					if(nVideoQuality < 0 || nVideoQuality > 2)
					{
						return -2;
					}
				}
				VideoQualityList.setValueIndex(nVideoQuality);
				UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", nVideoQuality);
			}


			if (Integer.parseInt(Brightness) < 0  || Integer.parseInt(Brightness) > 4)
			{
				return -2;
			}
			// The file stores brightness as 0..4 but the seek bar is 1-based, so the position is
			// the value plus one: stored 0 shows as 1, stored 4 as 5.
			BrightnessSeekBar.setPos(Integer.parseInt(Brightness) + 1);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(Brightness) + 1);

			// In Tab1, "0" means on for NormalRecord, VoiceRecord, DateDisplay and AutoParking.
			// The rear camera keys below use "0" for off, and the Tab3 voice keys use "1" for on,
			// so each flag must be read with its own polarity.
			if( NormalRecord.compareTo("0") == 0)
			{
				NormalRecordCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.enabled), 0);
			}
			else
			{
				NormalRecordCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.disabled), 0);
			}

			if( VoiceRecord.compareTo("0") == 0)
			{
				VoiceRecordCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.enabled), 0);
			}
			else
			{
				VoiceRecordCheckBox.setChecked(false);
				VoiceRecordCheckBox.setSummary("FALSE");
				UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.disabled), 0);
			}


			if(ENABLE_FRONT_CAMERA_ROTATION)
			{
				if(FrontRotate.compareTo("1") == 0) {
					FrontCameraRotateRecordCheckBox.setChecked(true);
				}
				else {
					FrontCameraRotateRecordCheckBox.setChecked(false);
				}
			}

			if(ENABLE_REAR_CAMERA_FEATURE)
			{
				if( RearPower.compareTo("0") == 0)
				{
					RearCameraPowerCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraPower, getString(R.string.disabled), 0);
				}
				else
				{
					RearCameraPowerCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraPower, getString(R.string.enabled), 0);
				}

				if( RearRec.compareTo("0") == 0)
				{
					RearCameraRecordCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRecord, getString(R.string.disabled), 0);
				}
				else
				{
					RearCameraRecordCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRecord, getString(R.string.enabled), 0);
				}
				if( RearRotate.compareTo("0") == 0) {
					RearCameraRotateRecordCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, getString(R.string.disabled), 0);
				}
				else {
					RearCameraRotateRecordCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, getString(R.string.enabled), 0);
				}
			}
			if( DateDisplay.compareTo("0") == 0)
			{
				DateDisplayCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.enabled), 0);
			}
			else
			{
				DateDisplayCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.disabled), 0);
			}

			if (Integer.parseInt(SpeedUnit) < 0  || Integer.parseInt(SpeedUnit) > 2)
			{
				return -2;
			}
			SpeedUnitList.setValueIndex(Integer.parseInt(SpeedUnit));
			UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(SpeedUnit));

			// Record times are 1..3 and are applied with setValue by their string, not as list
			// indexes.
			if (Integer.parseInt(NormalRecordTime) < 1  || Integer.parseInt(NormalRecordTime) > 3)
			{
				return -2;
			}
			NormalRecordTimeList.setValue(NormalRecordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, NormalRecordTime, 0);

			if (Integer.parseInt(EventRecordTime) < 1  || Integer.parseInt(EventRecordTime) > 3)
			{
				return -2;
			}
			EventRecordTimeList.setValue(EventRecordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, EventRecordTime, 0);

			// StorageSetting is only range-checked here and does not drive any widget.
			if (Integer.parseInt(StorageSetting) < 0  || Integer.parseInt(StorageSetting) > 1)
			{
				return -2;
			}

			if( AutoParking.compareTo("0") == 0)
			{
				AutoParkingCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.enabled), 0);
			}
			else
			{
				AutoParkingCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.disabled), 0);
			}

			// GSensorSensitivity
			String GSensor1 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
			String GSensor2 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
			String GSensor3 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
			String ParkingGSensor1 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
			String ParkingGSensor2 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
			String ParkingGSensor3 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
			String Motion = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");
			String SpeedAlert = iniConfig.getStringProperty("Tab2", "SpeedAlert");
			String kmLimit = iniConfig.getStringProperty("Tab2", "kmLimit");
			String mileLimit = iniConfig.getStringProperty("Tab2", "mileLimit");

			// G-sensor, motion and volume values are 0..100 and are used directly as seek bar
			// positions, with no offset unlike brightness.
			if (Integer.parseInt(GSensor1) < 0  || Integer.parseInt(GSensor1) > 100)
			{
				return -2;
			}
			NormalGSensorTopBottomSeekBar.setPos(Integer.parseInt(GSensor1));
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", Integer.parseInt(GSensor1));

			if (Integer.parseInt(GSensor2) < 0  || Integer.parseInt(GSensor2) > 100)
			{
				return -2;
			}
			NormalGSensorLeftRightSeekBar.setPos(Integer.parseInt(GSensor2));
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", Integer.parseInt(GSensor2));

			if (Integer.parseInt(GSensor3) < 0  || Integer.parseInt(GSensor3) > 100)
			{
				return -2;
			}
			NormalGSensorFrontBackSeekBar.setPos(Integer.parseInt(GSensor3));
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", Integer.parseInt(GSensor3));

			if (Integer.parseInt(ParkingGSensor1) < 0  || Integer.parseInt(ParkingGSensor1) > 100)
			{
				return -2;
			}

			ParkingGSensorTopBottomSeekBar.setPos(Integer.parseInt(ParkingGSensor1));
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", Integer.parseInt(ParkingGSensor1));

			if (Integer.parseInt(ParkingGSensor2) < 0  || Integer.parseInt(ParkingGSensor2) > 100)
			{
				return -2;
			}
			ParkingGSensorLeftRightSeekBar.setPos(Integer.parseInt(ParkingGSensor2));
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", Integer.parseInt(ParkingGSensor2));

			if (Integer.parseInt(ParkingGSensor3) < 0  || Integer.parseInt(ParkingGSensor3) > 100)
			{
				return -2;
			}
			ParkingGSensorFrontBackSeekBar.setPos(Integer.parseInt(ParkingGSensor3));
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", Integer.parseInt(ParkingGSensor3));

			if (Integer.parseInt(Motion) < 0  || Integer.parseInt(Motion) > 100)
			{
				return -2;
			}
			MotionDetectionSeekBar.setPos(Integer.parseInt(Motion));
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", Integer.parseInt(Motion));

			if (ENABLE_SPEED_ALERT_FEATURE)
			{
				// Missing speed alert keys fall back to mode "2" (off) and zero limits. The mode
				// is handed to the dialog before its 0..3 range check, so an out-of-range mode
				// reaches the dialog before -2 is returned.
				if (SpeedAlert == null) SpeedAlert = "2";	// Off
				if (kmLimit == null) kmLimit = "0";
				if (mileLimit == null) mileLimit = "0";

				SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(SpeedAlert));
				SpeedAlertDialog.setSpeedAlertValInfo(kmLimit, mileLimit);

				if (Integer.parseInt(SpeedAlert) < 0 || Integer.parseInt(SpeedAlert) > 3)
				{
					return -2;
				}
				// Mode 0 shows the km limit and mode 1 the mile limit. Modes 2 and 3 both show
				// off.
				if (Integer.parseInt(SpeedAlert) == 0) {
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, kmLimit + " " + getString(R.string.kilometer), -1);
				} else if (Integer.parseInt(SpeedAlert) == 1) {
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mileLimit + " " + getString(R.string.miles), -1);
				} else {
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
				}
			}


			// Tab3
			iniConfig.getStringProperty("Tab3", "LED1");
			String LED2 = iniConfig.getStringProperty("Tab3", "LED2");
			String NormalLEDColor = iniConfig.getStringProperty("Tab3", "NORMALCOLOR");
			String ParkingLEDColor = iniConfig.getStringProperty("Tab3", "PARKINGCOLOR");
			String RearLED = iniConfig.getStringProperty("Tab3", "RearLED");
			String StartVoice = iniConfig.getStringProperty("Tab3", "STARTVOICE");
			String NormalRecordStartVoice = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
			String EventRecordStartVoice = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
			String SpeedAlertVoice = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
			String CloudVoice = iniConfig.getStringProperty("Tab3", "CLOUDVOICE");
			String ChangeRecordModeVoice = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
			iniConfig.getStringProperty("Tab3", "PARKINGMODEVOICE");
			String EndVoice = iniConfig.getStringProperty("Tab3", "ENDVOICE");
			String Volume = iniConfig.getStringProperty("Tab3", "VOLUME");
			String TVOut = iniConfig.getStringProperty("Tab3", "AVOUT");
			String ScheduledReboot = "";
			String ScheduledRebootTime = "";
			if(ENABLE_SCHEDULE_REBOOT) {
				ScheduledReboot = iniConfig.getStringProperty("Tab3", "ScheduledReboot");
				ScheduledRebootTime = iniConfig.getStringProperty("Tab3", "ScheduledRebootTime");
				if (ScheduledReboot == null) ScheduledReboot = "";
				if (ScheduledRebootTime == null) ScheduledRebootTime = "";
			}
			String UserString = iniConfig.getStringProperty("Tab3", "userString");
			String PSensor = iniConfig.getStringProperty("Tab3", "PSENSOR");

			String ParkingEvtVoice = "0";
			if(ENABLE_PARKING_VOICE_EVENT) {
				ParkingEvtVoice = iniConfig.getStringProperty("Tab3", "PARKINGEVENTVOICE");
			}

			if( LED2.compareTo("1") == 0) {
				LEDRecordStateCheckBox.setChecked(true);
			} else {
				LEDRecordStateCheckBox.setChecked(false);
			}

			// The value "7" is the only one that leaves the LED color box unchecked. Every other
			// stored value checks it.
			if (NormalLEDColor.compareTo("7") == 0)
			{
				LEDNormalModeColorCheckBox.setChecked(false);
			}
			else
			{
				LEDNormalModeColorCheckBox.setChecked(true);
			}

			if (ParkingLEDColor.compareTo("7") == 0)
			{
				LEDParkingModeColorCheckBox.setChecked(false);
			}
			else
			{
				LEDParkingModeColorCheckBox.setChecked(true);
			}

			if(ENABLE_REAR_CAMERA_FEATURE)
			{
				if( RearLED.compareTo("0") == 0)
				{
					LEDRearCheckBox.setChecked(false);
				}
				else
				{
					LEDRearCheckBox.setChecked(true);
				}
			}

			// For the Tab3 voice prompts, "1" means on and any other value means off.
			if( StartVoice.compareTo("1") == 0)
			{
				StartGuideCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);
			}
			else
			{
				StartGuideCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);
			}

			if( NormalRecordStartVoice.compareTo("1") == 0)
			{
				NormalRecordStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.enabled), 0);
			}
			else
			{
				NormalRecordStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.disabled), 0);
			}

			if( EventRecordStartVoice.compareTo("1") == 0)
			{
				EventRecordStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.enabled), 0);
			}
			else
			{
				EventRecordStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.disabled), 0);
			}

			if( ChangeRecordModeVoice.compareTo("1") == 0)
			{
				RecordModeChangeCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.enabled), 0);
			}
			else
			{
				RecordModeChangeCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.disabled), 0);
			}

			if( EndVoice.compareTo("1") == 0)
			{
				FinishGuideCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.enabled), 0);
			}
			else
			{
				FinishGuideCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.disabled), 0);
			}

			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				// Optional voice keys that are missing count as "0", which is off.
				if ( SpeedAlertVoice == null) SpeedAlertVoice = "0";

				if( SpeedAlertVoice.compareTo("1") == 0)
				{
					SpeedAlertVoiceCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.enabled), 0);
				}
				else
				{
					SpeedAlertVoiceCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.disabled), 0);
				}
			}

			if (ENABLE_CLOUD_VOICE_ALARM_FEATURE)
			{
				if ( CloudVoice == null) CloudVoice = "0";

				if( CloudVoice.compareTo("1") == 0)
				{
					CloudVoiceCheckBox.setChecked(true);
				}
				else
				{
					CloudVoiceCheckBox.setChecked(false);
				}
			}

			if (ENABLE_PARKING_VOICE_EVENT) {
				if (ParkingEvtVoice == null) ParkingEvtVoice = "0";

				if (ParkingEvtVoice.compareTo("1") == 0){
					ParkingEventVoiceCheckBox.setChecked(true);
				} else {
					ParkingEventVoiceCheckBox.setChecked(false);
				}
			}

			if (Integer.parseInt(Volume) < 0  || Integer.parseInt(Volume) > 100)
			{
				return -2;
			}

			VolumeSeekBar.setPos(Integer.parseInt(Volume));
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", Integer.parseInt(Volume));

			if(ENABLE_SCHEDULE_REBOOT) {
				if (ScheduledReboot.compareTo("1") == 0) {
					mScheduleRebootCheckBox.setChecked(true);
				} else {
					mScheduleRebootCheckBox.setChecked(false);
				}

				// The reboot hour is stored as 1..24 and the list is 0-based, so stored 24 selects
				// index 23.
				int nReboot = Integer.parseInt(ScheduledRebootTime);
				if (nReboot < 1 || nReboot > 24) {
					return -2;
				}
				mScheduleRebootTimeList.setValueIndex(nReboot - 1);
				UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", nReboot - 1);
			}

			// TVOut is only range-checked here and does not drive any widget.
			if(Integer.parseInt(TVOut) < 0  || Integer.parseInt(TVOut) > 1)
			{
				return -2;
			}

			if(ENABLE_PSENSOR_FEATURE)
			{
				int psenstype = 0;
				try {
					if( PSensor == null ) {
						PSensor = "0";
					}
					// A non-numeric PSENSOR value is ignored and leaves psenstype at 0. Only a
					// numeric value outside 0..1 makes the method return -2.
					psenstype = Integer.parseInt(PSensor);
				}
				catch ( NumberFormatException e ) {}
				if ( psenstype < 0    || psenstype > 1 )
				{
					return -2;
				}

				PSensorSettingList.setValueIndex(psenstype);
				UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", psenstype);
			}

			if(ENABLE_PARKING_VOICE_EVENT) {
				if (ParkingEvtVoice.compareTo("1") == 0) {
					ParkingEventVoiceCheckBox.setChecked(true);
				} else {
					ParkingEventVoiceCheckBox.setChecked(false);
				}
			}

			// Tab Wifi
			String ap_ssid;
			String ap_pw;
			String onstart;
			String WifiSleepMode;
			PittaCrypto Wifi_Crypto = new PittaCrypto();

			ap_ssid = iniConfig.getStringProperty("Wifi", "ap_ssid");
			ap_pw = iniConfig.getStringProperty("Wifi", "ap_pw");
			onstart = iniConfig.getStringProperty("Wifi", "onstart");
			WifiSleepMode = iniConfig.getStringProperty("Wifi", "WifiSleepMode");

			// The AP password is stored encoded and is decoded and trimmed here. If either key is
			// missing, the auth preference is left as it was.
			if (ap_ssid != null && ap_pw != null)
			{
				ap_pw = Wifi_Crypto.PittaDecode(ap_pw);
				ap_pw = ap_pw.trim();

				//Wifi connection info update
				if( mWifiIpStr != null) {
					String model = iniVersion.getStringProperty("firmware", "model");
					if( model != null && model.compareTo("") != 0) {
						if( mMacStr != null && mMacStr.compareTo("") != 0) {
							// With an empty stored SSID while connected over Wi-Fi, and with both
							// model and MAC known, the SSID shown is the one the phone is
							// currently joined to.
							if( ap_ssid.compareTo("") == 0 ) {
								String mac_str = mMacStr.replace(":","").substring(6).toUpperCase();
								String ssid_str = model +"-" + mac_str;
								WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
								WifiInfo wifiInfo = wifiManager.getConnectionInfo();
								String conn_ssid = wifiInfo.getSSID();
								// WifiInfo reports the SSID wrapped in double quotes, so they are
								// removed before display.
								conn_ssid = conn_ssid.replace("\"","");
								mAPAuthConfiguration.setAuthInfo(conn_ssid, ap_pw);
							}
							else {
								mAPAuthConfiguration.setAuthInfo(ap_ssid, ap_pw);
							}
						}
						else {
							mAPAuthConfiguration.setAuthInfo(ap_ssid, ap_pw);
						}
					}
					else {
						mAPAuthConfiguration.setAuthInfo(ap_ssid, ap_pw);
					}
				}
				else {
					mAPAuthConfiguration.setAuthInfo(ap_ssid, ap_pw);
				}
			}
			// A missing onstart or WifiSleepMode key counts as disabled.
			if (onstart != null && onstart.compareTo("1") == 0)
			{
				OnStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.enabled), 0);
			}
			else
			{
				OnStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.disabled), 0);
			}

			if (WifiSleepMode != null && WifiSleepMode.compareTo("1") == 0)
			{
				OnWifiSleepModeCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_SLEEP_MODE, getString(R.string.enabled), 0);
			}
			else
			{
				OnWifiSleepModeCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_SLEEP_MODE, getString(R.string.disabled), 0);
			}

			// Tab User Information
			if(ENABLE_USER_INFO_FEATURE)
			{
				if(UserString != null) {
					mUserInfoDialog.setUsertInfo(UserString);
					UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, UserString, -1);
				}
			}

			// Cloud SERVICE Info
			String cloudService;
			String alarmManual;
			String alarmParking;
			String alarmParkEvent;
			String alarmEvent;
			String alarmSpeed;
			String alarmParkInOut;

			cloudService = iniConfig.getStringProperty("Cloud", "CloudService");
			alarmManual = iniConfig.getStringProperty("Cloud", "AlarmManual");
			alarmParking = iniConfig.getStringProperty("Cloud", "AlarmParking");
			alarmParkEvent = iniConfig.getStringProperty("Cloud", "AlarmParkEvent");
			alarmEvent = iniConfig.getStringProperty("Cloud", "AlarmEvent");
			alarmSpeed = iniConfig.getStringProperty("Cloud", "AlarmSpeed");
			alarmParkInOut = iniConfig.getStringProperty("Cloud", "AlarmParkInOut");

			// While cloud service is on, the autorun and Wi-Fi sleep checkboxes are locked. They
			// are unlocked only when the stored flag is not "1".
			if (cloudService != null && cloudService.compareTo("1") == 0)
			{
				OnCloudServiceCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_SERVICE_USE, getString(R.string.enabled), 0);
				OnStartCheckBox.setEnabled(false);
				OnWifiSleepModeCheckBox.setEnabled(false);

			}
			else
			{
				OnCloudServiceCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_SERVICE_USE, getString(R.string.disabled), 0);
				OnStartCheckBox.setEnabled(true);
				OnWifiSleepModeCheckBox.setEnabled(true);
			}

			CloudAPAuthConfigurationPreference.cloudAuthInfo cloudAuthInfo = new CloudAPAuthConfigurationPreference.cloudAuthInfo();
			ap_ssid = iniConfig.getStringProperty("Cloud", "sta_ssid");
			ap_pw = iniConfig.getStringProperty("Cloud", "sta_pw");
			cloudAuthInfo.std_ssid_1 = ap_ssid;
			cloudAuthInfo.std_pw_1 = (ap_pw == null || ap_pw == "") ? "" : Wifi_Crypto.PittaDecode(ap_pw).trim();

			ap_ssid = iniConfig.getStringProperty("Cloud", "sta2_ssid");
			ap_pw = iniConfig.getStringProperty("Cloud", "sta2_pw");
			cloudAuthInfo.std_ssid_2 = ap_ssid;
			// An empty or missing station password stays "" and is not passed to the decoder.
			cloudAuthInfo.std_pw_2 = (ap_pw == null || ap_pw.compareTo("") == 0) ? "" : Wifi_Crypto.PittaDecode(ap_pw).trim();

			ap_ssid = iniConfig.getStringProperty("Cloud", "sta3_ssid");
			ap_pw = iniConfig.getStringProperty("Cloud", "sta3_pw");
			cloudAuthInfo.std_ssid_3 = ap_ssid;
			cloudAuthInfo.std_pw_3 = (ap_pw == null || ap_pw.compareTo("") == 0) ? "" : Wifi_Crypto.PittaDecode(ap_pw).trim();

			mCloudAPAuthConfiguration.setAuthInfo(cloudAuthInfo);
			// mFWConfVersionName must hold a decimal number string, because Float.parseFloat
			// throws on anything else, null included.
			float fVersion = Float.parseFloat(mFWConfVersionName);
			mCloudAPAuthConfiguration.setConfigVersion(fVersion);

			// A cloud alarm is on only when its key is exactly "1". A missing key counts as off.
			if (alarmManual != null && alarmManual.compareTo("1") == 0)
			{
				AlarmManualCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_MANUAL, getString(R.string.enabled), 0);
			}
			else
			{
				AlarmManualCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_MANUAL, getString(R.string.disabled), 0);
			}
			if (alarmParking != null && alarmParking.compareTo("1") == 0)
			{
				AlarmParkingCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKING, getString(R.string.enabled), 0);
			}
			else
			{
				AlarmParkingCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKING, getString(R.string.disabled), 0);
			}
			if (alarmParkEvent != null && alarmParkEvent.compareTo("1") == 0)
			{
				AlarmParkEventCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKEVENT, getString(R.string.enabled), 0);
			}
			else
			{
				AlarmParkEventCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKEVENT, getString(R.string.disabled), 0);
			}
			if (alarmEvent != null && alarmEvent.compareTo("1") == 0)
			{
				AlarmEventCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_EVENT, getString(R.string.enabled), 0);
			}
			else
			{
				AlarmEventCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_EVENT, getString(R.string.disabled), 0);
			}
			if (alarmSpeed != null && alarmSpeed.compareTo("1") == 0)
			{
				AlarmSpeedCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_SPEED, getString(R.string.enabled), 0);
			}
			else
			{
				AlarmSpeedCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_SPEED, getString(R.string.disabled), 0);
			}
			if (alarmParkInOut != null && alarmParkInOut != null && alarmParkInOut.compareTo("1") == 0)
			{
				AlarmParkInOutCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARK_IN_OUT, getString(R.string.enabled), 0);
			}
			else
			{
				AlarmParkInOutCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARK_IN_OUT, getString(R.string.disabled), 0);
			}
		}
		return 0;
	}
}
