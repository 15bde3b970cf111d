/*
 * Fills a settings screen from an INI configuration. InitDynamicPreference opens the ini at the
 * network path when a Wi-Fi IP is known, or at the SD path otherwise. It then copies each stored
 * value into its checkbox, list or seek bar and refreshes the matching summary through
 * UpdateSummary. The work depends on mConfMode: mode 2 reads only the Wi-Fi signal checker
 * setting, while mode 6 reads the sections Tab1, Tab2, Tab3 and Wifi in that order. The public
 * static flags switch optional groups on or off, and the first failed range check ends the load
 * with -2, leaving every later widget as it was.
 */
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
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;
import java.io.File;

/**
 * @ Class name : ConfigurationWIFI_590WActMain
 * @ Description : Setting Activity
 *
**/

public class ConfigurationWIFI_590WActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	/**
	 * Feature switch read by InitDynamicPreference. When false, both the speed alert voice
	 * checkbox and the speed alert dialog restore are skipped.
	 */
	public static boolean ENABLE_SPEED_ALERT_FEATURE = true;
	/**
	 * When false, userString from Tab3 is never passed to the user info dialog or its summary.
	 */
	public static boolean ENABLE_USER_INFO_FEATURE = true;
	/**
	 * Off as declared, so the language block, which reads from iniVersion and the old language
	 * array, does not run.
	 */
	public static boolean ENABLE_LANGUAGE = false;
	/**
	 * Gates the VideoQuality restore. When off, the video quality list keeps whatever value it
	 * already held.
	 */
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
	/**
	 * Gates the FrontRotate checkbox. The ini value is still read and defaulted to "0" either way.
	 */
	public static boolean ENABLE_FRONT_CAMERA_ROTATION = false;
	/**
	 * Gates rear brightness, rear rotate and rear LED together. While false, those ini values are
	 * read but never parsed or compared, so missing keys cause no failure.
	 */
	public static boolean ENABLE_REAR_CAMERA_FEATURE = false;
	/**
	 * Gates the parking event voice checkbox restore.
	 */
	public static boolean ENABLE_PARKING_VOICE_EVENT = true;

	/**
	 * Path of the ini opened when mWifiIpStr is null.
	 */
	private String             mSDConfigIniPath;
	/**
	 * Path of the ini opened when mWifiIpStr is set.
	 */
	private String             mNetConfigIniPath;
	/**
	 * Compared with "590W2"; for that model the sports mode UI update is skipped.
	 */
	private String			   mFWModelName;
	/**
	 * Non-null means the screen works over Wi-Fi. This picks the network ini path and allows the
	 * current-SSID lookup for the access point settings.
	 */
	private String			   mWifiIpStr;
	/**
	 * Must be non-empty, together with the firmware model, before the current SSID is looked up.
	 */
	private String			   mMacStr;
	/**
	 * Selects which part of InitDynamicPreference runs. Only 2 and 6 load anything; any other
	 * value returns 0 with no widget changed.
	 */
	private int			   	   mConfMode;

	/**
	 * Index of the restored time zone entry. It stays -1 until a mode 6 load sets it.
	 */
	private int                mSelectedTimeZone                                   = -1;
	/**
	 * Raw GpsSync string from Tab1, kept after loading alongside the two time setting checkboxes.
	 */
	private String             mGpsSync                                            = "";
	/**
	 * Daylight state as loaded, kept alongside the checkbox.
	 */
	private boolean            mDaylightChecked                                    = false;

	// AdvancedSettings
	private CheckBoxPreference WifiSignalCheckerOffCheckBox						   = null;

	// Basic Settings
	private CheckBoxPreference mManualTimeSettingEnableCheckBox                    = null;
	private CheckBoxPreference mGMTSettingEnableCheckBox						   = null;
	/**
	 * Its entry values are matched against the TimeZone string from the ini to find the index to
	 * select.
	 */
	private CustomListPreference TimeZoneOffsetList                                = null;
	private CheckBoxPreference DaylightCheckBox                                    = null;

	// Camera Settings
	private CustomListPreference ImageSettingList                                  = null;

	private CustomListPreference VideoQualityList                                  = null;
	private CheckBoxPreference NightVisionCheckBox                                 = null;
	/**
	 * The seek position it receives is the stored front brightness plus one.
	 */
	private SeekBarPreference BrightnessSeekBar                                    = null;
	private SeekBarPreference BrightnessSeekBar_Rear                               = null;

	// Record Settings
	private CheckBoxPreference NormalRecordCheckBox                                = null;
	private CheckBoxPreference AutoParkingCheckBox                                 = null;
	private CheckBoxPreference VoiceRecordCheckBox                                 = null;
	private CheckBoxPreference DateDisplayCheckBox                                 = null;
	private CustomListPreference SpeedUnitList                                     = null;
	private CustomListPreference NormalRecordTimeList                              = null;
	private CheckBoxPreference FrontCameraRotateRecordCheckBox					   = null;
	private CheckBoxPreference RearCameraRotateRecordCheckBox					   = null;

	// Recorder Settings
	private SeekBarPreference  NormalGSensorTopBottomSeekBar                       = null;
	private SeekBarPreference  NormalGSensorLeftRightSeekBar                       = null;
	private SeekBarPreference  NormalGSensorFrontBackSeekBar                       = null;
	private SeekBarPreference  ParkingGSensorTopBottomSeekBar                      = null;
	private SeekBarPreference  ParkingGSensorLeftRightSeekBar                      = null;
	private SeekBarPreference  ParkingGSensorFrontBackSeekBar                      = null;
	private SeekBarPreference  MotionDetectionSeekBar                              = null;

	// LED Settings
	private CheckBoxPreference LEDRecordStateCheckBox                              = null;
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
	private CheckBoxPreference LEDRearCheckBox;

	// Speaker Settings
	private CheckBoxPreference StartGuideCheckBox                                  = null;
	private CheckBoxPreference NormalRecordStartCheckBox                           = null;
	private CheckBoxPreference EventRecordStartCheckBox                            = null;
	private CheckBoxPreference RecordModeChangeCheckBox                            = null;
	private CheckBoxPreference FinishGuideCheckBox                                 = null;
	private CheckBoxPreference SpeedAlertVoiceCheckBox                             = null;
	private CheckBoxPreference ParkingEventVoiceCheckBox                           = null;
	private SeekBarPreference  VolumeSeekBar                                       = null;

	private CheckBoxPreference mScheduleRebootCheckBox                             = null;
	private CustomListPreference mScheduleRebootTimeList                           = null;

	// Additional Settings
	private SpeedAlertPreference SpeedAlertDialog                                  = null;
	private UserInfoDialog mUserInfoDialog                                         = null;

	//AP
	private AuthConfigurationPreference mAPAuthConfiguration                       = null;

	//Wifi Power Saving Enable
	private CheckBoxPreference OnWifiSleepModeCheckBox								= null;

	/**
	 * Reopened on every InitDynamicPreference call, replacing any earlier instance.
	 */
	private INIFile			   iniConfig										   = null;
	/**
	 * Source of the firmware model and language strings. It is read only in the language block and
	 * in the Wi-Fi SSID lookup.
	 */
	private INIFile			   iniVersion										   = null;

	// GUI LANGUAGE ///////////////////////////////////////////////////////////////
	private CustomListPreference LanguageList                                      = null;
	///////////////////////////////////////////////////////////////////////////////
public int InitDynamicPreference()
{
	// Reused for the daylight checkbox. The initial true is always overwritten before it is read.
	boolean 		 checked   = true;
	// Read the ini from the network copy when connected over Wi-Fi, otherwise from the SD card
	if ( mWifiIpStr != null )
	{
		// The File is built here only to supply the path the INIFile is opened from.
		File            iniFile = new File( mNetConfigIniPath );

		if ( iniFile.exists() == true )
		{}

		iniConfig = new INIFile( (iniFile.getPath()) );
	}
	else
		iniConfig = new INIFile( mSDConfigIniPath );

	// Marks the loaded configuration to be written back as UTF-8 when it is saved.
	iniConfig.setSaveUTF8(true);

	// In mode 2 only the signal checker preference is touched. After that, the method falls
	// through to return 0.
	if(mConfMode == 2) {
		String recvWifiStatus = ReadWIFISignalCheckerConfig();
		WifiSignalCheckerOffCheckBox = (CheckBoxPreference) this.getPreferenceScreen().findPreference("WIFISignalChecker");

		// A stored "1" unchecks the box and shows the disabled summary. Null or any other value
		// checks it and shows enabled.
		if (recvWifiStatus != null && recvWifiStatus.compareTo("1") == 0) {
			WifiSignalCheckerOffCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
		} else {
			WifiSignalCheckerOffCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
		}
	}

	// Mode 6 restores the full configuration. Each Tab1 key is read up front, then checked and
	// applied field by field below.
	if(mConfMode == 6)
	{
		String gpsSync            = iniConfig.getStringProperty("Tab1", "GpsSync");
		String timeZone           = iniConfig.getStringProperty("Tab1", "TimeZone");
		String daylight           = iniConfig.getStringProperty("Tab1", "Daylight");
		String imageSetting       = iniConfig.getStringProperty("Tab1", "ImageSetting");
		String videoQuality       = iniConfig.getStringProperty("Tab1", "VideoQuality");
		String nightVision        = iniConfig.getStringProperty("Tab1", "NightVision");
		String frontBrightness    = iniConfig.getStringProperty("Tab1", "FrontBrightness");
		String rearBrightness 	  = iniConfig.getStringProperty("Tab1", "RearBrightness");
		String normalRecord       = iniConfig.getStringProperty("Tab1", "NormalRecord");
		String autoParking        = iniConfig.getStringProperty("Tab1", "AutoParking");
		String voiceRecord        = iniConfig.getStringProperty("Tab1", "VoiceRecord");
		String dateDisplay        = iniConfig.getStringProperty("Tab1", "DateDisplay");
		String speedUnit          = iniConfig.getStringProperty("Tab1", "SpeedUnit");
		String recordTime         = iniConfig.getStringProperty("Tab1", "RecordTime");
		String eventProtect       = iniConfig.getStringProperty("Tab1", "LockEvent");
		String overwriteLock      = iniConfig.getStringProperty("Tab1", "OverwriteLock");
		String frontRotate		  = iniConfig.getStringProperty("Tab1", "FrontRotate");

		// A missing or empty FrontRotate key counts as "0", so the later compare has a value to
		// work with.
		if(frontRotate == null || frontRotate.isEmpty())
			frontRotate = "0";

		String rearRotate		  = iniConfig.getStringProperty("Tab1", "RearRotate");

		// TimeZone restore
		int	   savedItem          = TimeZoneOffsetList.findIndexOfValue(timeZone);

		// An unknown or missing time zone value falls back to the first list entry. For example, a
		// value not among the entries gives -1 and then index 0.
		if( savedItem == -1 ) savedItem = 0;

		// Sets the list and the saved index together so the summary below describes the same
		// entry.
		TimeZoneOffsetList.setValueIndex(savedItem); mSelectedTimeZone = savedItem;

		UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", savedItem);

		//////////////////////////////////////////////////
		mGpsSync = gpsSync;

		// "0" means manual time: the manual checkbox and its controls are enabled and GMT is
		// disabled. Any other value selects the GMT side. The two groups are always set as
		// opposites.
		if ( gpsSync.compareTo("0") == 0 )
		{
			mManualTimeSettingEnableCheckBox.setChecked(true );
			mGMTSettingEnableCheckBox.setChecked(false );
			manualTimeSettingEnable(true );	gmtTimeSettingEnable(false );
		}
		else
		{
			mManualTimeSettingEnableCheckBox.setChecked(false);
			mGMTSettingEnableCheckBox.setChecked(true );
			manualTimeSettingEnable(false); gmtTimeSettingEnable(true );
		}

		int daylightChecked = 0;

		// A missing or non-numeric Daylight value leaves 0, so the box ends up unchecked instead
		// of the method throwing.
		try { daylightChecked = Integer.parseInt(daylight); } catch (NumberFormatException e) {}

		if ( daylightChecked != 0 ) checked = true; else checked = false;

		mDaylightChecked = checked;

		DaylightCheckBox.setChecked(checked);

		//// GUI LANGUAGE ////////////////////////////////////////////////////////////////
		if ( ENABLE_LANGUAGE ) {
			int selected_language = 0;
			boolean found = false;
			String lang_value = iniVersion.getStringProperty("firmware", "language");
			String languageOldStrings[] = getResources().getStringArray(R.array.language_string_old_750S);
			// The position in the old language array is used as the list index, so the array order
			// must follow the list entries. With entries A, B, C and "B" stored, index 1 is
			// selected.
			for ( String str : languageOldStrings ){
				if( lang_value.equals(str) ) {
					LanguageList.setValueIndex(selected_language);
					found = true;
					break;
				}
				selected_language++;
			}
			// Unknown language falls back to the first entry
			if ( !found ) selected_language = 0;
			// When nothing matched, the summary is built for index 0, but the list value itself is
			// not set.
			UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", selected_language);
		}
		//////////////////////////////////////////////////////////////////////////////////

		int imageSettingval = Integer.parseInt(imageSetting);
		// ImageSetting must lie in 0..3 and is used directly as the list index. Unlike Daylight, a
		// missing or non-numeric value makes parseInt throw NumberFormatException out of the
		// method.
		if(imageSettingval >= 0 && imageSettingval <= 3)
		{
			ImageSettingList.setValueIndex(imageSettingval);
			UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", imageSettingval);
		}
		else
			return -2;

		if( ENABLE_VIDEO_QUALITY_CHANGE_FEATURE ) {
			// A missing VideoQuality key keeps index 2. A present value outside 0..2 ends the load
			// with -2.
			int VideoQualityval = 2;
			if (videoQuality != null) {
				VideoQualityval = Integer.parseInt(videoQuality);
				if (VideoQualityval < 0 || VideoQualityval > 2) {
					return -2;
				}
			}

			VideoQualityList.setValueIndex(VideoQualityval);
			UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", VideoQualityval);
		}

		if(nightVision.compareTo("1") == 0)
			NightVisionCheckBox.setChecked( true );
		else
			NightVisionCheckBox.setChecked( false );

		int frontBrightnessval = Integer.parseInt(frontBrightness);

		// Stored brightness 0..4 maps to seek positions 1..5; for example, a stored 2 becomes
		// position 3. The summary also gets the shifted value.
		if(frontBrightnessval >= 0 && frontBrightnessval <= 4)
		{
			frontBrightnessval       = frontBrightnessval+1;
			BrightnessSeekBar.setPos(frontBrightnessval );
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", frontBrightnessval);
		}
		else
			return -2;

		if( ENABLE_REAR_CAMERA_FEATURE ) {
			// Same mapping as front brightness, stored 0..4 to position 1..5, checked only when
			// the rear feature flag is on.
			int rearBrightnessVal = Integer.parseInt(rearBrightness);
			if (rearBrightnessVal >= 0 && rearBrightnessVal <= 4) {
				rearBrightnessVal = rearBrightnessVal + 1;
				BrightnessSeekBar_Rear.setPos(rearBrightnessVal);
				UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", rearBrightnessVal);
			} else
				return -2;
		}

		// Checkbox values count as on only when the text is exactly "1"; "0", "true" or anything
		// else leaves the box off.
		if(normalRecord.compareTo("1") == 0)
			NormalRecordCheckBox.setChecked( true );
		else
			NormalRecordCheckBox.setChecked( false );

		if(autoParking.compareTo("1") == 0)
			AutoParkingCheckBox.setChecked(true );
		else
			AutoParkingCheckBox.setChecked(false );

		if(voiceRecord.compareTo("1") == 0)
			VoiceRecordCheckBox.setChecked( true );
		else
			VoiceRecordCheckBox.setChecked( false );

		if(dateDisplay.compareTo("1") == 0)
			DateDisplayCheckBox.setChecked( true );
		else
			DateDisplayCheckBox.setChecked(false );

		// SpeedUnit 0..2 maps straight to the list index and summary index.
		int speedUnitval = Integer.parseInt(speedUnit);
		if(speedUnitval >= 0 && speedUnitval <= 2) {
			SpeedUnitList.setValueIndex(speedUnitval);
			UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", speedUnitval );
		}
		else
			return -2;

		int rectime = Integer.parseInt(recordTime);

		// RecordTime must be 1..3. The list is set by its value string, while the summary gets the
		// zero-based index, so "2" selects value "2" and summary index 1.
		if(rectime >= 1 && rectime <= 3) {
			NormalRecordTimeList.setValue(recordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, recordTime, rectime-1 );
		}
		else
			return -2;

		if( ENABLE_FRONT_CAMERA_ROTATION ) {
			if (frontRotate.compareTo("1") == 0) {
				FrontCameraRotateRecordCheckBox.setChecked(true);
			} else {
				FrontCameraRotateRecordCheckBox.setChecked(false);
			}
		}

		if( ENABLE_REAR_CAMERA_FEATURE ) {
			if (rearRotate.compareTo("1") == 0)
				RearCameraRotateRecordCheckBox.setChecked(true);
			else
				RearCameraRotateRecordCheckBox.setChecked(false);
		}

		// Parses the same ImageSetting string again: 0 turns the sports mode UI on, and any other
		// accepted value 1..3 turns it off.
		int ImageModeval = Integer.parseInt(imageSetting);

		if( !mFWModelName.equals("590W2") ) {
			if( ImageModeval == 0 ) {
				sportsModeUIUpdate(true);
			} else {
				sportsModeUIUpdate(false);
			}
		}

		////////////////////////////////////////////////////////

		String normalSensor1         = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
		String normalSensor2         = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
		String normalSensor3         = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
		String parkingSensor1        = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
		String parkingSensor2        = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
		String parkingSensor3        = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
		String motionSensor          = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");

		// Each normal, parking and motion sensor value must be 0..10 and becomes the seek position
		// unchanged. The first out-of-range value returns -2, so sensors after it keep their old
		// positions.
		int sensor1val = Integer.parseInt(normalSensor1);

		if(sensor1val < 0 || sensor1val > 10)
			return -2;

		else {
			NormalGSensorTopBottomSeekBar.setPos(sensor1val);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", sensor1val);
		}

		int sensor2val = Integer.parseInt(normalSensor2);

		if(sensor2val < 0 || sensor2val > 10)
			return -2;

		else {
			NormalGSensorLeftRightSeekBar.setPos(sensor2val);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", sensor2val);
		}

		int sensor3val = Integer.parseInt(normalSensor3);

		if(sensor3val < 0 || sensor3val > 10)
			return -2;

		else {
			NormalGSensorFrontBackSeekBar.setPos(sensor3val);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", sensor3val);
		}

		int pSensor1val = Integer.parseInt(parkingSensor1);

		if(pSensor1val < 0 || pSensor1val > 10)
			return -2;

		else {
			ParkingGSensorTopBottomSeekBar.setPos(pSensor1val);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", pSensor1val);
		}

		int pSensor2val = Integer.parseInt(parkingSensor2);

		if(pSensor2val < 0 || pSensor2val > 10)
			return -2;

		else {
			ParkingGSensorLeftRightSeekBar.setPos(pSensor2val);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", pSensor2val);
		}

		int pSensor3val = Integer.parseInt(parkingSensor3);

		if(pSensor3val < 0 || pSensor3val > 10)
			return -2;

		else {
			ParkingGSensorFrontBackSeekBar.setPos(pSensor3val);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", pSensor3val);
		}

		int motionSensorval = Integer.parseInt(motionSensor);

		if(motionSensorval < 0 ||  motionSensorval > 10)
			return -2;

		else {
			MotionDetectionSeekBar.setPos(motionSensorval);
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", motionSensorval);
		}

		String ledRecord             = iniConfig.getStringProperty("Tab3", "RECLED");
		String normalLed             = iniConfig.getStringProperty("Tab3", "NORMALLED");
		String parkingLed            = iniConfig.getStringProperty("Tab3", "PARKINGLED");
		String rearLed				 = iniConfig.getStringProperty("Tab3", "RearLED");
		String wifiLed               = iniConfig.getStringProperty("Tab3", "WifiLED");
		String psensor				 = iniConfig.getStringProperty("Tab3", "PSENSOR");
		String startVoice            = iniConfig.getStringProperty("Tab3", "STARTVOICE");
		String normalStartVoice      = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
		String eventStartVoice       = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
		String changeRecordModeVoice = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
		String endVoice              = iniConfig.getStringProperty("Tab3", "ENDVOICE");
		String speedAlertVoice       = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
		String cloudVoice            = iniConfig.getStringProperty("Tab3", "CLOUDVOICE");
		String parkingEventVoice     = iniConfig.getStringProperty("Tab3", "PARKINGEVENTVOICE");
		String volume                = iniConfig.getStringProperty("Tab3", "VOLUME");
		String scheduledReboot       = iniConfig.getStringProperty("Tab3", "ScheduledReboot");
		String scheduledRebootTime   = iniConfig.getStringProperty("Tab3", "ScheduledRebootTime");
		String speedAlert            = iniConfig.getStringProperty("Tab3", "SpeedAlert");
		String kmLimit               = iniConfig.getStringProperty("Tab3", "kmLimit");
		String mileLimit             = iniConfig.getStringProperty("Tab3", "mileLimit");
		String userString            = iniConfig.getStringProperty("Tab3", "userString");

		// Like Tab1, each LED and voice checkbox is on only for an exact "1".
		if(ledRecord.compareTo("1") == 0)
			LEDRecordStateCheckBox.setChecked(true);
		else
			LEDRecordStateCheckBox.setChecked(false);

		if(normalLed.compareTo("1") == 0)
			LEDNormalModeColorCheckBox.setChecked(true);
		else
			LEDNormalModeColorCheckBox.setChecked(false);

		if(parkingLed.compareTo("1") == 0)
			LEDParkingModeColorCheckBox.setChecked(true);
		else
			LEDParkingModeColorCheckBox.setChecked(false);

		if( ENABLE_REAR_CAMERA_FEATURE ) {
			if (rearLed.compareTo("1") == 0)
				LEDRearCheckBox.setChecked(true);
			else
				LEDRearCheckBox.setChecked(false);
		}

		if(startVoice.compareTo("1") == 0)
			StartGuideCheckBox.setChecked(true);
		else
			StartGuideCheckBox.setChecked(false);

		if(normalStartVoice.compareTo("1") == 0)
			NormalRecordStartCheckBox.setChecked(true);
		else
			NormalRecordStartCheckBox.setChecked(false);

		if(eventStartVoice.compareTo("1") == 0)
			EventRecordStartCheckBox.setChecked(true);
		else
			EventRecordStartCheckBox.setChecked(false);

		if(changeRecordModeVoice.compareTo("1") == 0)
			RecordModeChangeCheckBox.setChecked(true);
		else
			RecordModeChangeCheckBox.setChecked(false);

		if(endVoice.compareTo("1") == 0)
			FinishGuideCheckBox.setChecked(true);
		else
			FinishGuideCheckBox.setChecked(false);

		if( ENABLE_SPEED_ALERT_FEATURE ) {
			// A missing SPEEDALERTVOICE key is treated as "0", so the box is unchecked rather than
			// compared against null.
			if (speedAlertVoice == null) speedAlertVoice = "0";
			if (speedAlertVoice.compareTo("1") == 0)
				SpeedAlertVoiceCheckBox.setChecked(true);
			else
				SpeedAlertVoiceCheckBox.setChecked(false);
		}

		if( ENABLE_PARKING_VOICE_EVENT ) {
			// A missing PARKINGEVENTVOICE key is treated as "0" in the same way.
			if (parkingEventVoice == null) parkingEventVoice = "0";
			if (parkingEventVoice.compareTo("1") == 0)
				ParkingEventVoiceCheckBox.setChecked(true);
			else
				ParkingEventVoiceCheckBox.setChecked(false);
		}

		int volumeSeekBar = Integer.parseInt(volume);

		// Volume must be 0..5 and is used as the seek position without any offset.
		if(volumeSeekBar >= 0 &&  volumeSeekBar <= 5)
		{
			VolumeSeekBar.setPos(volumeSeekBar);
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", volumeSeekBar);
		}
		else
			return -2;

		if(scheduledReboot.compareTo("1") == 0)
			mScheduleRebootCheckBox.setChecked( true );
		else
			mScheduleRebootCheckBox.setChecked( false );

		int scheduledRebootTimeSet = Integer.parseInt(scheduledRebootTime);

		// ScheduledRebootTime 1..24 becomes list index 0..23; for example, 24 selects index 23,
		// and the summary gets the same index.
		if(scheduledRebootTimeSet >= 1 &&  scheduledRebootTimeSet <= 24)
		{
			mScheduleRebootTimeList.setValueIndex(scheduledRebootTimeSet-1);
			UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", scheduledRebootTimeSet-1);
		}
		else
			return -2;

		if( ENABLE_SPEED_ALERT_FEATURE ) {
			// Missing keys default to mode "2" and zero limits, so an absent speed alert
			// configuration shows as off.
			if (speedAlert == null) speedAlert = "2";
			if (kmLimit == null) kmLimit = "0";
			if (mileLimit == null) mileLimit = "0";
			// The mode string is parsed twice: Integer.valueOf feeds the dialog, and parseInt
			// feeds the range check that follows.
			SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(speedAlert));
			SpeedAlertDialog.setSpeedAlertValInfo(kmLimit, mileLimit);
			int speedmodeval = Integer.parseInt(speedAlert);

			if (speedmodeval < 0 || speedmodeval > 3)
				return -2;

			else {
				// Mode 0 shows the km limit followed by the kilometer label, for example "80" and
				// that label. Mode 1 shows the mile limit with the miles label. Modes 2 and 3 show
				// off.
				if (speedmodeval == 0)
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, kmLimit + " " + getString(R.string.kilometer), -1);
				else if (speedmodeval == 1)
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mileLimit + " " + getString(R.string.miles), -1);
				else
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
			}
		}

		if ( ENABLE_USER_INFO_FEATURE )
		{
			// A missing userString leaves both the dialog and its summary untouched.
			if (userString != null)
			{
				mUserInfoDialog.setUsertInfo(userString);
				UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, userString, -1);
			}
		}

		/////////////////////////////////////////////////////////////////////////

		PittaCrypto crypto = new PittaCrypto();

		String apSSID = iniConfig.getStringProperty("Wifi", "ap_ssid");
		String apPW = iniConfig.getStringProperty("Wifi", "ap_pw");
		String wifiSleepMode = iniConfig.getStringProperty("Wifi", "WifiSleepMode");

		// The access point settings are applied only when both ap_ssid and ap_pw are present. The
		// password is decoded with PittaCrypto and trimmed before use.
		if(apSSID != null && apPW != null)
		{
			String apDecryptPW = crypto.PittaDecode(apPW).trim();

			if ( mWifiIpStr !=null ) // Local Setting, Search SSID
			{
				String model = iniVersion.getStringProperty("firmware", "model");
				// The current SSID is used only when the firmware model and MAC string are both
				// non-empty and the stored ap_ssid is empty. In every other case the stored
				// ap_ssid is passed on.
				if( model != null && model.compareTo("") != 0 && mMacStr != null && mMacStr.compareTo("") != 0) {
					if (apSSID.compareTo("") == 0) {
						model = model + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();
						WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
						// WifiManager reports the connected SSID wrapped in double quotes, which
						// are removed before it is handed to the preference.
						String curSSID = wm.getConnectionInfo().getSSID().replace("\"", "");
						mAPAuthConfiguration.setAuthInfo(curSSID, apDecryptPW);
					}
					else
						mAPAuthConfiguration.setAuthInfo(apSSID, apDecryptPW);
				} else
					mAPAuthConfiguration.setAuthInfo(apSSID, apDecryptPW);
			}
			else
				mAPAuthConfiguration.setAuthInfo(apSSID, apDecryptPW);
		}

		// A missing WifiSleepMode key unchecks the box, the same as "0".
		if(wifiSleepMode != null) {
			if (wifiSleepMode.compareTo("1") == 0)
				OnWifiSleepModeCheckBox.setChecked( true );
			else
				OnWifiSleepModeCheckBox.setChecked( false );
		}
		else
			OnWifiSleepModeCheckBox.setChecked( false );
	}
	// 0 means the load ran to the end, or that mConfMode selected nothing to load. -2 is returned
	// earlier on the first value out of range.
	return 0;
}
}
