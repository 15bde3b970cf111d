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
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;
import java.io.File;

/**
 * Settings screen that loads a device configuration from INI files into preference widgets. Most
 * of the widgets and flags it reads are fields of the base class or constants of GlobalDefine.
 */
public class ConfigurationCLOUD_750GActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	static public boolean ENABLE_SPEED_ALERT_FEATURE = true;
	static public boolean ENABLE_USER_INFO_FEATURE = true;
	static public boolean ENABLE_LANGUAGE = false;
	static public boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
	static public boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;

	/**
	 * Not a plain on/off switch. 0 hides rear-camera settings, 1 shows rear rotation as a
	 * checkbox, and 2 shows it as a three-entry list. Any non-zero value also loads rear
	 * brightness, the rear LED and the rear motion region.
	 */
	static public int ENABLE_REAR_CAMERA_FEATURE = 0;
	static public boolean ENABLE_PSENSOR_FEATURE = true;
	static public boolean ENABLE_PARKING_VOICE_EVENT = true;
	private INIFile AppIniConfig;

	// LED
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
	private CheckBoxPreference LEDRearCheckBox;
	private CheckBoxPreference LEDWifiCheckBox;

	private int mConfMode;

	private String mWifiIpStr;
	private String mNetConfigIniPath;
	private String mSDConfigIniPath;
	private String mMacStr;
	private String mFWModelName;
	private String mFWConfVersionName;

	/**
	 * Stays -1 until InitDynamicPreference runs in mode 6. After that it holds the shown time-zone
	 * list index.
	 */
	private int mSelectedTimeZone = -1;
	private String mGpsSync = "";					//	0 : manual sync   !0 : gps sync
	private boolean mDaylightChecked = false;

	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
	private CheckBoxPreference mGMTSettingEnableCheckBox = null;
	private CustomListPreference TimeZoneOffsetList = null;
	private CheckBoxPreference DaylightCheckBox = null;

	private CustomListPreference ImageSettingList = null;

	private CustomListPreference VideoQualityList = null;

	private CheckBoxPreference NightVisionCheckBox = null;
	private CustomListPreference EnhancedNightVisionList = null;
	private SeekBarPreference BrightnessSeekBar = null;
	private SeekBarPreference BrightnessSeekBar_Rear = null;
	private CheckBoxPreference NormalRecordCheckBox = null;
	private CheckBoxPreference AutoParkingCheckBox = null;
	private CustomListPreference ParkingModeRecordingList = null;
	private CheckBoxPreference VoiceRecordCheckBox = null;
	private CheckBoxPreference DateDisplayCheckBox = null;

	private CustomListPreference SpeedUnitList = null;



	private CustomListPreference NormalRecordTimeList = null;
	private CheckBoxPreference LockEventFilesCheckBox = null;
	private CheckBoxPreference OverwriteLockedEventFilesCheckBox = null;
	private CheckBoxPreference FrontCameraRotateRecordCheckBox = null;
	private CheckBoxPreference RearCameraRotateRecordCheckBox = null;

	private CustomListPreference RearCameraRotateRecordList = null;

	private BBCheckBoxPreference GPSRecordingCheckBox = null;

	private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
	private SeekBarPreference NormalGSensorFrontBackSeekBar = null;

	private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;

	private SeekBarPreference MotionDetectionSeekBar = null;
	private MotionDetectionRegionPreference MotionRegionPreference = null;

	private CheckBoxPreference LEDRecordStateCheckBox = null;
	private CustomListPreference PSensorSettingList = null;

	private CheckBoxPreference StartGuideCheckBox = null;
	private CheckBoxPreference NormalRecordStartCheckBox = null;
	private CheckBoxPreference EventRecordStartCheckBox = null;
	private CheckBoxPreference RecordModeChangeCheckBox = null;
	private CheckBoxPreference FinishGuideCheckBox = null;

	private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
	private CheckBoxPreference CloudVoiceCheckBox = null;
	private CheckBoxPreference ParkingEventVoiceCheckBox = null;

	private SeekBarPreference VolumeSeekBar = null;

	private CheckBoxPreference mScheduleRebootCheckBox = null;
	private CustomListPreference mScheduleRebootTimeList = null;

	private SpeedAlertPreference SpeedAlertDialog = null;

	private CheckBoxPreference mHardAccererationCheckBox = null;
	private CheckBoxPreference mHardBrakingCheckBox = null;
	private CheckBoxPreference mHardCorneringCheckBox = null;

	private CheckBoxPreference mADASCheckBox = null;
	private CustomListPreference mLDWSSpeedList = null;
	private CheckBoxPreference mFVSACheckBox = null;

	private UserInfoDialog mUserInfoDialog = null;

	// Second Renewal Settings
	private CheckBoxPreference SettingsChangedCheckBox = null;
	private CheckBoxPreference HarshBrakingAlertCheckBox = null;

	/**
	 * Copies stored settings into the widgets. Returns 0 on success and -2 when a checked numeric
	 * field is out of range, which can leave only some widgets updated. Most numeric fields go
	 * through Integer.parseInt unguarded, so a missing or non-numeric value there throws
	 * NumberFormatException. Daylight, PSENSOR and SELECT_SPEED_UNIT catch it instead. Only modes
	 * 2 and 6 fill widgets. Any other mode just opens the files and returns 0.
	 */
	public int InitDynamicPreference()	{
		// A known Wi-Fi IP means the network copy of the config is read. Otherwise the SD copy is
		// used. iniConfig and iniConfigOrg are separate instances loaded from the same path.
		if (mWifiIpStr != null) {
			File netConfig = new File(mNetConfigIniPath);
			netConfig.exists();

			iniConfig = new INIFile(netConfig.getPath());
			iniConfigOrg = new INIFile(netConfig.getPath());
		}
		else {
			iniConfig = new INIFile(mSDConfigIniPath);
			iniConfigOrg = new INIFile(mSDConfigIniPath);
		}

		iniConfig.setSaveUTF8(true);

		if( mConfMode == 2)
		{
			String sWIFISig = ReadWIFISignalCheckerConfig();
			WifiSignalCheckerOffCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference("WIFISignalChecker");
			// The checkbox shows the inverse of the stored flag. "1" leaves it unchecked with a
			// "disabled" summary. Any other value, including a missing one, checks it.
			if( sWIFISig != null && sWIFISig.compareTo("1") == 0 ) {
				WifiSignalCheckerOffCheckBox.setChecked(false);

				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
			}
			else {
				WifiSignalCheckerOffCheckBox.setChecked(true);

				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
			}
		}

		if(mConfMode == 6)
		{
			String sGPSSync = iniConfig.getStringProperty("Tab1", "GpsSync");
			String sTimeZone = iniConfig.getStringProperty("Tab1", "TimeZone");
			String sDayLight = iniConfig.getStringProperty("Tab1", "Daylight");
			String sImageSetting = iniConfig.getStringProperty("Tab1", "ImageSetting");

			String sVideoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");

			String sNightVision = iniConfig.getStringProperty("Tab1", "NightVision");
			String sBrightness = iniConfig.getStringProperty("Tab1", "FrontBrightness");
			String sBrightness_Rear = iniConfig.getStringProperty("Tab1", "RearBrightness");
			String sNormalRecord = iniConfig.getStringProperty("Tab1", "NormalRecord");
			String sAutoParking = iniConfig.getStringProperty("Tab1", "AutoParking");
			String sVoiceRecord = iniConfig.getStringProperty("Tab1", "VoiceRecord");
			String sDateDisplay = iniConfig.getStringProperty("Tab1", "DateDisplay");
			String sSpeedUnit = iniConfig.getStringProperty("Tab1", "SpeedUnit");
			String sRecordTime = iniConfig.getStringProperty("Tab1", "RecordTime");
			String sLockEvent = iniConfig.getStringProperty("Tab1", "LockEvent");
			String sOverwriteEvent = iniConfig.getStringProperty("Tab1", "OverwriteLock");
			String sFrontRotate = iniConfig.getStringProperty("Tab1", "FrontRotate");

			if( sFrontRotate == null || sFrontRotate.isEmpty() == true ) {
				sFrontRotate = "0";
			}

			String sRearRotate = iniConfig.getStringProperty("Tab1", "RearRotate");

			String sUseGpsInfo = iniConfig.getStringProperty("Tab1", "UseGpsInfo");
			if( sUseGpsInfo == null || sUseGpsInfo.isEmpty() == true ) {
				sUseGpsInfo = "0";
			}

			int nIndex = 0;
			// A zone value with no matching entry falls back to the first entry.
			nIndex = TimeZoneOffsetList.findIndexOfValue( sTimeZone );
			if( nIndex == -1 )
				nIndex = 0;
			TimeZoneOffsetList.setValueIndex(nIndex);
			mSelectedTimeZone = nIndex;
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", nIndex);

			mGpsSync = sGPSSync;
			// "0" selects manual time and anything else selects GPS/GMT sync. The two checkboxes
			// and their enable states are always set as opposites.
			if( sGPSSync.compareTo("0") == 0) {
				mManualTimeSettingEnableCheckBox.setChecked(true);
				mGMTSettingEnableCheckBox.setChecked(false);
				manualTimeSettingEnable(true);
				gmtTimeSettingEnable(false);
			}
			else {
				mManualTimeSettingEnableCheckBox.setChecked(false);
				mGMTSettingEnableCheckBox.setChecked(true);
				manualTimeSettingEnable(false);
				gmtTimeSettingEnable(true);
			}

			int nRet;
			try {
				// A missing or non-numeric Daylight value counts as 0, leaving the box unchecked.
				nRet = Integer.parseInt(sDayLight);
			}
			catch (NumberFormatException nfe){
				nRet = 0;
			}

			mDaylightChecked = (nRet == 0) ? false : true;
			DaylightCheckBox.setChecked(mDaylightChecked);

			if( ENABLE_LANGUAGE == true ) {
				String sLanguage = iniVersion.getStringProperty("firmware", "language");
				int nLanguageIndex = 0;
				String[] language_array;

				if (ENABLE_LANGUAGE_ADDED == true)
					language_array = getResources().getStringArray(R.array.language_string_750S);
				else
					language_array = getResources().getStringArray(R.array.language_string_old_750S);

				int nlength = language_array.length;
				// When no entry matches the firmware language, the list is left untouched but
				// index 0 drives the summary and the Japan-mode check.
				for (int i = 0; i < nlength; i++) {
					if (sLanguage.equals(language_array[i])) {
						LanguageList.setValueIndex(i);
						nLanguageIndex = i;
						break;
					}
				}

				UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", nLanguageIndex);

				if( language_array[nLanguageIndex].compareTo("Japan") == 0 )
					setJapanMode(true);
				else
					setJapanMode(false);
			}

			// Stored ImageSetting must be 0..4 before any remapping.
			nRet = Integer.parseInt( sImageSetting );
			if (nRet < 0 || nRet > 4)
				return -2;

			// In extreme mode the list has one more entry at the front. The firmware's last value
			// (4 on 750G2, 3 otherwise) moves to index 0 and every other value shifts up by one.
			// For example, on a non-750G2 model stored 3 gives index 0, stored 0 gives 1 and
			// stored 2 gives 3.
			if(ENABLE_VIDEO_SETTING_EXTREME_MODE == true) {
				boolean isSkip = false;
				if (mFWModelName.equals("750G2"))
					isSkip = (nRet == 4);
				else
					isSkip = (nRet == 3);

				if (isSkip == true)
					nRet = 0;
				else
					nRet = nRet + 1;
			}

			ImageSettingList.setValueIndex(nRet);
			UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", nRet);

			// mIsSpecialMode must be set here, before the video-quality and record-time steps,
			// because both skip their summaries while it is true. In extreme mode indices 0 and 1
			// are special. Index 0 passes 1 to specialModeUIUpdate and index 1 passes 0.
			if(ENABLE_VIDEO_SETTING_EXTREME_MODE == true) {
				if (nRet == 0) {
					specialModeUIUpdate(1, true);
					mIsSpecialMode = true;
				}
				else if(nRet == 1) {
					specialModeUIUpdate(0, true);
					mIsSpecialMode = true;
				}
				else {
					specialModeUIUpdate(0, false);
					mIsSpecialMode = false;
				}
			}
			else {
				if (nRet == 0) {
					specialModeUIUpdate(0, true);
					mIsSpecialMode = true;
				}
				else {
					specialModeUIUpdate(0, false);
					mIsSpecialMode = false;
				}
			}

			if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE == true) {
				// A missing VideoQuality selects the last entry, index 2.
				if (sVideoQuality != null) {
					nRet = Integer.parseInt(sVideoQuality);
					if (nRet < 0 || nRet > 2)
						return -2;
				} else {
					nRet = 2;
				}

				VideoQualityList.setValueIndex(nRet);

				if (mIsSpecialMode == false)
					UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", nRet);
			}

			if( ENABLE_ENHANCED_NIGHT_VISION == true ) {
				int nEnableNightVision = 0;

				// A missing NightVision value is treated as 2, which shows as list index 1.
				if( sNightVision != null ) {
					nEnableNightVision = Integer.parseInt(sNightVision);
					if (nEnableNightVision < 0 || nEnableNightVision > 2)
						return -2;
				} else {
					nEnableNightVision = 2;
				}

				// stored value 0 maps to the last list entry, the others shift down by one
				int nNightVisionIndex = 0;
				if( nEnableNightVision == 0) {
					nNightVisionIndex = 2;
				}
				else if( nEnableNightVision == 1) {
					nNightVisionIndex = 0;
				}
				else if( nEnableNightVision == 2) {
					nNightVisionIndex = 1;
				}

				EnhancedNightVisionList.setValueIndex(nNightVisionIndex);

				UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "", nNightVisionIndex);
			}
			else
			{
				if( sNightVision.compareTo("1") == 0 )
					NightVisionCheckBox.setChecked(true);
				else
					NightVisionCheckBox.setChecked(false);
			}

			// Stored brightness 0..4 is shown as seek position 1..5. For example, stored 2 gives
			// position 3.
			nRet = Integer.parseInt( sBrightness );
			if (nRet < 0 || nRet > 4)
				return -2;

			nRet += 1;
			BrightnessSeekBar.setPos(nRet);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", nRet);

			if( ENABLE_REAR_CAMERA_FEATURE != 0 )
			{
				nRet = Integer.parseInt( sBrightness_Rear );
				if (nRet < 0 || nRet > 4)
					return -2;

				nRet += 1;

				BrightnessSeekBar_Rear.setPos(nRet);
				UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", nRet);
			}

			if(sNormalRecord.compareTo("1") == 0)
				NormalRecordCheckBox.setChecked(true);
			else
				NormalRecordCheckBox.setChecked(false);

			// With time-lapse parking, AutoParking is a 0..2 list index. Without it, only "1"
			// counts as on.
			if( ENABLE_PARKING_TIME_LAPSE == true ) {
				nRet = Integer.parseInt(sAutoParking);
				if (nRet < 0 || nRet > 2)
					return -2;

				ParkingModeRecordingList.setValueIndex(nRet);
				UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "", nRet);
			}
			else {
				if (sAutoParking.compareTo("1") == 0)
					AutoParkingCheckBox.setChecked(true);
				else
					AutoParkingCheckBox.setChecked(false);
			}

			if(sVoiceRecord.compareTo("1") == 0)
				VoiceRecordCheckBox.setChecked(true);
			else
				VoiceRecordCheckBox.setChecked(false);

			if(sDateDisplay.compareTo("1") == 0)
				DateDisplayCheckBox.setChecked(true);
			else
				DateDisplayCheckBox.setChecked(false);

			nRet = Integer.parseInt(sSpeedUnit);
			if (nRet < 0 || nRet > 2)
				return -2;

			SpeedUnitList.setValueIndex(nRet);
			UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", nRet);

			// RecordTime must be 1..3. The list is set by its string value, while the summary
			// takes the zero-based index, so "2" gives index 1.
			nRet = Integer.parseInt( sRecordTime );
			if (nRet < 1 || nRet > 3)
				return -2;

			NormalRecordTimeList.setValue(sRecordTime);

			if( mIsSpecialMode == false )
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, sRecordTime, nRet - 1);

			// The overwrite option can only be changed while locking is on. Its checked state is
			// still loaded either way.
			if (sLockEvent != null && sLockEvent.compareTo("1") == 0) {
				LockEventFilesCheckBox.setChecked(true);
				OverwriteLockedEventFilesCheckBox.setEnabled(true);
			} else {
				LockEventFilesCheckBox.setChecked(false);
				OverwriteLockedEventFilesCheckBox.setEnabled(false);
			}

			if (sOverwriteEvent != null && sOverwriteEvent.compareTo("1") == 0) {
				OverwriteLockedEventFilesCheckBox.setChecked(true);
			} else {
				OverwriteLockedEventFilesCheckBox.setChecked(false);
			}

			if( ENABLE_FRONT_CAMERA_ROTATION == true ) {
				if (sFrontRotate.compareTo("1") == 0) {
					FrontCameraRotateRecordCheckBox.setChecked(true);
				} else {
					FrontCameraRotateRecordCheckBox.setChecked(false);
				}
			}

			if( ENABLE_REAR_CAMERA_FEATURE == 1 ) {
				if(sRearRotate.compareTo("1") == 0)
					RearCameraRotateRecordCheckBox.setChecked(true);
				else
					RearCameraRotateRecordCheckBox.setChecked(false);
			}
			else if( ENABLE_REAR_CAMERA_FEATURE == 2 ) {
				// Mode 2 stores rear rotation as a list index 0..2 instead of a "1"/other flag.
				nRet = Integer.parseInt(sRearRotate);
				if (nRet < 0 || nRet > 2)
					return -2;

				RearCameraRotateRecordList.setValueIndex(nRet);
				UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "", nRet);
			}

			if( ENABLE_GPS_RECORDING_SETTING == true) {
				if (sUseGpsInfo.compareTo("1") == 0)
					GPSRecordingCheckBox.setChecked(true);
				else
					GPSRecordingCheckBox.setChecked(false);
			}

			// Tab2
			String sNORMALSENSOR1 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
			String sNORMALSENSOR2 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
			String sNORMALSENSOR3 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
			String sPARKINGSENSOR1 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
			String sPARKINGSENSOR2 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
			String sPARKINGSENSOR3 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
			String sMOTIONSENSOR = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");
			String sFrontMotionRegion = "";
			String sRearMotionRegion = "";

			// Regions are read only when the feature is on. Otherwise they stay empty strings.
			if( ENABLE_MOTION_DETECTION_REGION == true ) {
				sFrontMotionRegion = iniConfig.getStringProperty("Tab2", "FrontMotionRegion");
				sRearMotionRegion = iniConfig.getStringProperty("Tab2", "RearMotionRegion");
			}

			// All G-sensor and motion values must be 0..10 and are used directly as seek
			// positions.
			nRet = Integer.parseInt( sNORMALSENSOR1 );
			if (nRet < 0 || nRet > 10)
				return -2;

			NormalGSensorTopBottomSeekBar.setPos(nRet);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", nRet);

			nRet = Integer.parseInt( sNORMALSENSOR2 );
			if (nRet < 0 || nRet > 10)
				return -2;

			NormalGSensorLeftRightSeekBar.setPos(nRet);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", nRet);

			nRet = Integer.parseInt( sNORMALSENSOR3 );
			if (nRet < 0 || nRet > 10)
				return -2;

			NormalGSensorFrontBackSeekBar.setPos(nRet);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", nRet);

			nRet = Integer.parseInt( sPARKINGSENSOR1 );
			if (nRet < 0 || nRet > 10)
				return -2;

			ParkingGSensorTopBottomSeekBar.setPos(nRet);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", nRet);

			nRet = Integer.parseInt( sPARKINGSENSOR2 );
			if (nRet < 0 || nRet > 10)
				return -2;

			ParkingGSensorLeftRightSeekBar.setPos(nRet);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", nRet);

			nRet = Integer.parseInt( sPARKINGSENSOR3 );
			if (nRet < 0 || nRet > 10)
				return -2;

			ParkingGSensorFrontBackSeekBar.setPos(nRet);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", nRet);

			nRet = Integer.parseInt( sMOTIONSENSOR );
			if (nRet < 0 || nRet > 10)
				return -2;

			MotionDetectionSeekBar.setPos(nRet);
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", nRet);

			if( ENABLE_MOTION_DETECTION_REGION == true ) {
				// The first argument tells the region preference whether a rear camera exists.
				MotionRegionPreference.setMotionRegionConfig((ENABLE_REAR_CAMERA_FEATURE == 0) ? false : true, sFrontMotionRegion, sRearMotionRegion);
			}

			// Tab3
			String sRECLED = iniConfig.getStringProperty("Tab3", "RECLED");
			String sNORMALLED = iniConfig.getStringProperty("Tab3", "NORMALLED");
			String sPARKINGLED = iniConfig.getStringProperty("Tab3", "PARKINGLED");
			String sRearLED = iniConfig.getStringProperty("Tab3", "RearLED");
			String sWifiLED = iniConfig.getStringProperty("Tab3", "WifiLED");
			String sPSENSOR = iniConfig.getStringProperty("Tab3", "PSENSOR");

			String sSTARTVOICE = iniConfig.getStringProperty("Tab3", "STARTVOICE");
			String sNORMALSTARTVOICE = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
			String sEVENTSTARTVOICE = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
			String sCHANGERECORDMODEVOICE = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
			String sENDVOICE = iniConfig.getStringProperty("Tab3", "ENDVOICE");
			String sSPEEDALERTVOICE = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
			String sCLOUDVOICE = iniConfig.getStringProperty("Tab3", "CLOUDVOICE");
			String sPARKINGEVENTVOICE = iniConfig.getStringProperty("Tab3", "PARKINGEVENTVOICE");

			String sVOLUME = iniConfig.getStringProperty("Tab3", "VOLUME");

			String sScheduledReboot = iniConfig.getStringProperty("Tab3", "ScheduledReboot");
			String sScheduledRebootTime = iniConfig.getStringProperty("Tab3", "ScheduledRebootTime");

			String sEnableSpeedAlert = iniConfig.getStringProperty("Tab3", "SpeedAlert");
			String sSpeedAlertKmh_limit = iniConfig.getStringProperty("Tab3", "kmLimit");
			String sSpeedAlertMile_limit = iniConfig.getStringProperty("Tab3", "mileLimit");

			String sAccelEvent = iniConfig.getStringProperty("Tab3", "AccelEvent");
			// Missing hard-event flags count as off.
			if( sAccelEvent == null ) sAccelEvent = "0";
			String sHarshEvent = iniConfig.getStringProperty("Tab3", "HarshEvent");
			if( sHarshEvent == null ) sHarshEvent = "0";
			String sSharpEvent = iniConfig.getStringProperty("Tab3", "SharpEvent");
			if( sSharpEvent == null ) sSharpEvent = "0";
			String sUserStringInfo = iniConfig.getStringProperty("Tab3", "userString");

			String sADASSetting = iniConfig.getStringProperty("Tab3", "ADASSetting");
			String sADASLDWSSetting = iniConfig.getStringProperty("Tab3", "ADASLDWS");
			String sADASFVSA = iniConfig.getStringProperty("Tab3", "ADASFVSA");

			String sCHANGECONFIGVOICE = iniConfig.getStringProperty("Tab3", "CHANGECONFIGVOICE");
			String sHARSHBRAKINGVOICE = iniConfig.getStringProperty("Tab3", "HARSHBRAKINGVOICE");
			String sACCELERATIONVOICE = iniConfig.getStringProperty("Tab3", "ACCELERATIONVOICE");
			String sSHARPTURNVOICE = iniConfig.getStringProperty("Tab3", "SHARPTURNVOICE");

			if (sRECLED.compareTo("1") == 0) {
				LEDRecordStateCheckBox.setChecked(true);
			}
			else {
				LEDRecordStateCheckBox.setChecked(false);
			}

			if (sNORMALLED.compareTo("1") == 0) {
				LEDNormalModeColorCheckBox.setChecked(true);
			}
			else
			{
				LEDNormalModeColorCheckBox.setChecked(false);
			}

			if (sPARKINGLED.compareTo("1") == 0) {
				LEDParkingModeColorCheckBox.setChecked(true);
			}
			else
			{
				LEDParkingModeColorCheckBox.setChecked(false);
			}

			if( ENABLE_REAR_CAMERA_FEATURE != 0 ) {
				if (sRearLED.compareTo("1") == 0) {
					LEDRearCheckBox.setChecked(true);
				} else {
					LEDRearCheckBox.setChecked(false);
				}
			}

			if (sWifiLED.compareTo("1") == 0) {
				LEDWifiCheckBox.setChecked(true);
			} else {
				LEDWifiCheckBox.setChecked(false);
			}

			if(ENABLE_PSENSOR_FEATURE == true) {
				int nPSenssorSetting = 0;
				try {
					// A missing or non-numeric PSENSOR value counts as 0.
					if( sPSENSOR == null )
						sPSENSOR = "0";

					nPSenssorSetting = Integer.parseInt(sPSENSOR);
				} catch (NumberFormatException nfe) {
					nPSenssorSetting = 0;
				}

				// When the "off" choice is not offered, stored 2 is folded to 0. The range check
				// comes after folding, so it only rejects values outside 0..2.
				if( ENABLE_PSENSOR_FEATURE_OFF == false ) {
					if( nPSenssorSetting == 2 )
						nPSenssorSetting = 0;
				}

				if (nPSenssorSetting < 0 || nPSenssorSetting > 2)
					return -2;

				PSensorSettingList.setValueIndex(nPSenssorSetting);
				UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", nPSenssorSetting);
			}

			if (sSTARTVOICE.compareTo("1") == 0) {
				StartGuideCheckBox.setChecked(true);
			} else {
				StartGuideCheckBox.setChecked(false);
			}

			if (sNORMALSTARTVOICE.compareTo("1") == 0) {
				NormalRecordStartCheckBox.setChecked(true);
			} else {
				NormalRecordStartCheckBox.setChecked(false);
			}

			if (sEVENTSTARTVOICE.compareTo("1") == 0) {
				EventRecordStartCheckBox.setChecked(true);
			} else {
				EventRecordStartCheckBox.setChecked(false);
			}

			if (sCHANGERECORDMODEVOICE.compareTo("1") == 0) {
				RecordModeChangeCheckBox.setChecked(true);
			} else {
				RecordModeChangeCheckBox.setChecked(false);
			}

			if (sENDVOICE.compareTo("1") == 0) {
				FinishGuideCheckBox.setChecked(true);
			} else {
				FinishGuideCheckBox.setChecked(false);
			}

			if (ENABLE_SPEED_ALERT_FEATURE == true) {
				// For each optional voice prompt in this and the following blocks, a missing key
				// counts as off.
				if( sSPEEDALERTVOICE == null )
					sSPEEDALERTVOICE = "0";

				if (sSPEEDALERTVOICE.compareTo("1") == 0) {
					SpeedAlertVoiceCheckBox.setChecked(true);
				} else {
					SpeedAlertVoiceCheckBox.setChecked(false);
				}
			}

			if (ENABLE_CLOUD_VOICE_ALARM_FEATURE == true) {
				if( sCLOUDVOICE == null )
					sCLOUDVOICE = "0";

				if (sCLOUDVOICE.compareTo("1") == 0) {
					CloudVoiceCheckBox.setChecked(true);
				} else {
					CloudVoiceCheckBox.setChecked(false);
				}
			}

			if(ENABLE_PARKING_VOICE_EVENT == true ) {
				if (sPARKINGEVENTVOICE == null)
					sPARKINGEVENTVOICE = "0";

				if (sPARKINGEVENTVOICE.compareTo("1") == 0) {
					ParkingEventVoiceCheckBox.setChecked(true);
				} else {
					ParkingEventVoiceCheckBox.setChecked(false);
				}
			}

			if (ENABLE_SECOND_RENEWAL_FUNCTION == true) {
				if( sCHANGECONFIGVOICE == null )
					sCHANGECONFIGVOICE = "0";

				if (sCHANGECONFIGVOICE.compareTo("1") == 0) {
					SettingsChangedCheckBox.setChecked(true);
				} else {
					SettingsChangedCheckBox.setChecked(false);
				}

				if( sHARSHBRAKINGVOICE == null )
					sHARSHBRAKINGVOICE = "0";

				if (sHARSHBRAKINGVOICE.compareTo("1") == 0) {
					HarshBrakingAlertCheckBox.setChecked(true);
				} else {
					HarshBrakingAlertCheckBox.setChecked(false);
				}

				if( sACCELERATIONVOICE == null )
					sACCELERATIONVOICE = "0";

				if (sACCELERATIONVOICE.compareTo("1") == 0) {
					AccelerationAlertAlertCheckBox.setChecked(true);
				} else {
					AccelerationAlertAlertCheckBox.setChecked(false);
				}

				if( sSHARPTURNVOICE == null )
					sSHARPTURNVOICE = "0";

				if (sSHARPTURNVOICE.compareTo("1") == 0) {
					SharpTurnAlertCheckBox.setChecked(true);
				} else {
					SharpTurnAlertCheckBox.setChecked(false);
				}
			}

			nRet = Integer.parseInt(sVOLUME);
			// Volume must be 0..5 and maps straight to the seek position.
			if (nRet < 0 || nRet > 5)
				return -2;

			VolumeSeekBar.setPos(nRet);
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", nRet);

			if (sScheduledReboot.compareTo("1") == 0) {
				mScheduleRebootCheckBox.setChecked(true);
			} else {
				mScheduleRebootCheckBox.setChecked(false);
			}

			// Reboot hour is stored as 1..24 and shown as list index 0..23. For example, "24"
			// gives index 23.
			nRet = Integer.parseInt(sScheduledRebootTime);
			if (nRet < 1 || nRet > 24)
				return -2;

			mScheduleRebootTimeList.setValueIndex(nRet-1);
			UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", nRet-1);

			if(ENABLE_SPEED_ALERT_FEATURE == true ) {
				// A missing mode defaults to 2, which shows the "off" summary. Missing limits
				// default to "0".
				if (sEnableSpeedAlert == null) sEnableSpeedAlert = "2";
				if (sSpeedAlertKmh_limit == null) sSpeedAlertKmh_limit = "0";
				if (sSpeedAlertMile_limit == null) sSpeedAlertMile_limit = "0";

				// The dialog receives the mode before the 0..3 range check, so it has already been
				// updated when -2 is returned.
				SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(sEnableSpeedAlert));
				SpeedAlertDialog.setSpeedAlertValInfo(sSpeedAlertKmh_limit, sSpeedAlertMile_limit);

				nRet = Integer.parseInt(sEnableSpeedAlert);
				if (nRet < 0 || nRet > 3)
					return -2;

				// Only 0 (km) and 1 (mile) show a limit. Values 2 and 3 both show "off".
				if (nRet == 0) // Km
				{
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, sSpeedAlertKmh_limit + " " + getString(R.string.kilometer), -1);
				} else if (nRet == 1) // Mile
				{
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, sSpeedAlertMile_limit + " " + getString(R.string.miles), -1);
				} else {
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
				}
			}

			if( ENABLE_HARD_ACCELERATION_SETTINE == true ) {
				if (sAccelEvent.compareTo("1") == 0) {
					mHardAccererationCheckBox.setChecked(true);
				} else {
					mHardAccererationCheckBox.setChecked(false);
				}

				if (sHarshEvent.compareTo("1") == 0) {
					mHardBrakingCheckBox.setChecked(true);
				} else {
					mHardBrakingCheckBox.setChecked(false);
				}

				if (sSharpEvent.compareTo("1") == 0) {
					mHardCorneringCheckBox.setChecked(true);
				} else {
					mHardCorneringCheckBox.setChecked(false);
				}
			}

			if (sADASSetting.compareTo("1") == 0) {
				mADASCheckBox.setChecked(true);
				setADASEnable(true);
			} else {
				mADASCheckBox.setChecked(false);
				setADASEnable(false);
			}

			// The LDWS entries must match the device speed unit and must be set before
			// setValueIndex below. A unit other than 0 or 1 defers to the app's own
			// SELECT_SPEED_UNIT. Once there, a non-numeric value falls back to km/h and any
			// non-zero number selects mph.
			int speedUnit = Integer.parseInt(sSpeedUnit);
			if (speedUnit == 0 /*kmh*/) {
				mLDWSEntryArray = getResources().getStringArray(R.array.adas_ldws_list_kmh);
			}
			else if (speedUnit == 1 /*mph*/) {
				mLDWSEntryArray = getResources().getStringArray(R.array.adas_ldws_list_mph);
			} else {
				String appFilePath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
				String sPath = appFilePath + "prog2.ini";
				File appSave = new File(sPath);
				AppIniConfig = new INIFile(appSave.getPath());

				String sSelectSpeedUnit = AppIniConfig.getStringProperty("APP", "SELECT_SPEED_UNIT");
				try {
					int _speedUnit = Integer.parseInt(sSelectSpeedUnit);
					if (_speedUnit == 0) /* kmh */
						mLDWSEntryArray = getResources().getStringArray(R.array.adas_ldws_list_kmh);
					else /* mph */
						mLDWSEntryArray = getResources().getStringArray(R.array.adas_ldws_list_mph);
				} catch( NumberFormatException nfe )
				{
					mLDWSEntryArray = getResources().getStringArray(R.array.adas_ldws_list_kmh);
				}
			}
			mLDWSSpeedList.setEntries(mLDWSEntryArray);

			nRet = Integer.parseInt(sADASLDWSSetting);
			mLDWSSpeedList.setValueIndex(nRet);
			UpdateSummary(ENUM_INI_CATEGORY.E_ADAS_LDWS, "", nRet);

			if (sADASFVSA.compareTo("1") == 0) {
				mFVSACheckBox.setChecked(true);
			} else {
				mFVSACheckBox.setChecked(false);
			}

			if( ENABLE_USER_INFO_FEATURE == true ) {
				if (sUserStringInfo != null) {
					mUserInfoDialog.setUsertInfo(sUserStringInfo);
					UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, sUserStringInfo, -1);
				}
			}

			PittaCrypto mPittaCrypto = new PittaCrypto();
			String sAPSSID = iniConfig.getStringProperty("Wifi", "ap_ssid");
			String sAPPW = iniConfig.getStringProperty("Wifi", "ap_pw");
			String sOnStart = "";
			if( ENABLE_WIFI_AUTO_TURN_ON == true ) {
				sOnStart = iniConfig.getStringProperty("Wifi", "onstart");
			}
			String sOnWifiSleepModeOnStart = iniConfig.getStringProperty("Wifi", "WifiSleepMode");

			// If either the AP SSID or the password is missing, the AP auth preference keeps
			// whatever it already had.
			if (sAPSSID == null || sAPPW == null) {
			} else {
				String sSSID_AP;
				String sSSID_AP_Dec;
				// The stored password is decoded and trimmed before display.
				String decodeWIFIPW = mPittaCrypto.PittaDecode(sAPPW);

				sSSID_AP_Dec = decodeWIFIPW.trim();

				// A firmware model is needed only when the config came over Wi-Fi. If the model or
				// the MAC is unknown, the stored SSID is shown as is.
				if (mWifiIpStr != null) {
					String model = iniVersion.getStringProperty("firmware", "model");
					if (model == null || model.compareTo("") == 0) {
						mAPAuthConfiguration.setAuthInfo(sAPSSID, sSSID_AP_Dec);
					} else {
						if (mMacStr == null || mMacStr.compareTo("") == 0) {
							mAPAuthConfiguration.setAuthInfo(sAPSSID, sSSID_AP_Dec);
						} else {
							// An empty stored SSID over Wi-Fi is replaced by the SSID of the
							// network the phone is connected to. The surrounding quotes Android
							// adds to that SSID are removed.
							if (sAPSSID.compareTo("") == 0) {

								// 고유번호 GET
								sSSID_AP = model + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();

								WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
								WifiInfo wifiInfo = wifiManager.getConnectionInfo();
								String ssid = wifiInfo.getSSID().replace("\"", "");
								String ap_ssid = ssid;
								mAPAuthConfiguration.setAuthInfo(ap_ssid, sSSID_AP_Dec);
							}
							else
							{
								mAPAuthConfiguration.setAuthInfo(sAPSSID, sSSID_AP_Dec);
							}
						}
					}
				} else {
					sSSID_AP = sAPSSID;
					mAPAuthConfiguration.setAuthInfo(sSSID_AP, sSSID_AP_Dec);
				}
			}

			if( ENABLE_WIFI_AUTO_TURN_ON == true ) {
				if (sOnStart != null && sOnStart.compareTo("1") == 0)
					OnStartCheckBox.setChecked(true);
				else
					OnStartCheckBox.setChecked(false);
			}

			if(sOnWifiSleepModeOnStart != null && sOnWifiSleepModeOnStart.compareTo("1") == 0)
				OnWifiSleepModeCheckBox.setChecked(true);
			else
				OnWifiSleepModeCheckBox.setChecked(false);

			String sOnCloudService = iniConfig.getStringProperty("Cloud", "CloudService");
			String sAlarmManual = iniConfig.getStringProperty("Cloud", "AlarmManual");
			String sAlarmParking = iniConfig.getStringProperty("Cloud", "AlarmParking");
			String sAlarmParkEvent = iniConfig.getStringProperty("Cloud", "AlarmParkEvent");
			String sAlarmEvent = iniConfig.getStringProperty("Cloud", "AlarmEvent");
			String sAlarmSpeed = iniConfig.getStringProperty("Cloud", "AlarmSpeed");
			String sAlarmParkInOut = iniConfig.getStringProperty("Cloud", "AlarmParkInOut");
			String sAlarmHighTemperature = iniConfig.getStringProperty("Cloud", "AlarmHighTemperature");

			if( sAlarmHighTemperature == null || sAlarmHighTemperature.isEmpty() == true ) {
				sAlarmHighTemperature = "0";
			}

			// While the cloud service is on, the Wi-Fi on-start and sleep-mode options are shown
			// but cannot be changed.
			if (sOnCloudService != null && sOnCloudService.compareTo("1") == 0) {
				OnCloudServiceCheckBox.setChecked(true);
				if( ENABLE_WIFI_AUTO_TURN_ON == true )
					OnStartCheckBox.setEnabled(false);
				OnWifiSleepModeCheckBox.setEnabled(false);
			} else {
				OnCloudServiceCheckBox.setChecked(false);
				if( ENABLE_WIFI_AUTO_TURN_ON == true )
					OnStartCheckBox.setEnabled(true);
				OnWifiSleepModeCheckBox.setEnabled(true);
			}

			CloudAPAuthConfigurationPreference.cloudAuthInfo cloudinfo = new CloudAPAuthConfigurationPreference.cloudAuthInfo();

			// Cloud Auth Info
			String sSTA_SSID1 = iniConfig.getStringProperty("Cloud", "sta_ssid");
			String sSTA_PW1 = iniConfig.getStringProperty("Cloud", "sta_pw");

			cloudinfo.std_ssid_1 = sSTA_SSID1;

			String sSTA_Dec_PW1 = "";
			// Missing or empty station passwords give "" without decoding. The same rule applies
			// to all three slots.
			if( sSTA_PW1 != null && sSTA_PW1.isEmpty() == false ) {
				String decodeSTAPW1 = mPittaCrypto.PittaDecode(sSTA_PW1);
				sSTA_Dec_PW1 = decodeSTAPW1.trim();
			}
			cloudinfo.std_pw_1 = sSTA_Dec_PW1;

			String sSTA_SSID2 = iniConfig.getStringProperty("Cloud", "sta2_ssid");
			String sSTA_PW2 = iniConfig.getStringProperty("Cloud", "sta2_pw");

			cloudinfo.std_ssid_2 = sSTA_SSID2;

			String sSTA_Dec_PW2 = "";
			if( sSTA_PW2 != null && sSTA_PW2.isEmpty() == false ) {
				String decodeSTAPW2 = mPittaCrypto.PittaDecode(sSTA_PW2);
				sSTA_Dec_PW2 = decodeSTAPW2.trim();
			}
			cloudinfo.std_pw_2 = sSTA_Dec_PW2;

			String sSTA_SSID3 = iniConfig.getStringProperty("Cloud", "sta3_ssid");
			String sSTA_PW3 = iniConfig.getStringProperty("Cloud", "sta3_pw");

			cloudinfo.std_ssid_3 = sSTA_SSID3;

			String sSTA_Dec_PW3 = "";
			if( sSTA_PW3 != null && sSTA_PW3.isEmpty() == false ) {
				String decodeSTAPW3 = mPittaCrypto.PittaDecode(sSTA_PW3);
				sSTA_Dec_PW3 = decodeSTAPW3.trim();
			}

			cloudinfo.std_pw_3 = sSTA_Dec_PW3;

			// Cloud Auth Info - Auto Save and Upload
			if( ENABLE_EVENT_AUTO_UPLOAD ) {
				// A missing garage key counts as false. Only "1" marks a slot as a docking
				// hotspot.
				String sSTA_Garage1 = iniConfig.getStringProperty("Cloud", "sta_garage");
				if (sSTA_Garage1 == null) sSTA_Garage1 = "";
				cloudinfo.dockingHotspot_1 = (sSTA_Garage1.compareTo("1") == 0) ? true : false;

				String sSTA_Garage2 = iniConfig.getStringProperty("Cloud", "sta2_garage");
				if (sSTA_Garage2 == null) sSTA_Garage2 = "";
				cloudinfo.dockingHotspot_2 = (sSTA_Garage2.compareTo("1") == 0) ? true : false;

				String sSTA_Garage3 = iniConfig.getStringProperty("Cloud", "sta3_garage");
				if (sSTA_Garage3 == null) sSTA_Garage3 = "";
				cloudinfo.dockingHotspot_3 = (sSTA_Garage3.compareTo("1") == 0) ? true : false;
			}

			mCloudAPAuthConfiguration.setAuthInfo(cloudinfo);
			// The firmware config version must be numeric. Float.parseFloat throws when it is not.
			mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));

			// The per-alarm checkboxes are loaded only when the second renewal functions are off.
			// Each alarm is on only when its key is "1".
			if( ENABLE_SECOND_RENEWAL_FUNCTION == false ) {
				if (sAlarmManual != null && sAlarmManual.compareTo("1") == 0)
					AlarmManualCheckBox.setChecked(true);
				else
					AlarmManualCheckBox.setChecked(false);

				if (sAlarmParking != null && sAlarmParking.compareTo("1") == 0)
					AlarmParkingCheckBox.setChecked(true);
				else
					AlarmParkingCheckBox.setChecked(false);

				if (sAlarmParkEvent != null && sAlarmParkEvent.compareTo("1") == 0)
					AlarmParkEventCheckBox.setChecked(true);
				else
					AlarmParkEventCheckBox.setChecked(false);

				if (sAlarmEvent != null && sAlarmEvent.compareTo("1") == 0)
					AlarmEventCheckBox.setChecked(true);
				else
					AlarmEventCheckBox.setChecked(false);

				if (sAlarmSpeed != null && sAlarmSpeed.compareTo("1") == 0)
					AlarmSpeedCheckBox.setChecked(true);
				else
					AlarmSpeedCheckBox.setChecked(false);

				if (sAlarmParkInOut != null && sAlarmParkInOut.compareTo("1") == 0)
					AlarmParkInOutCheckBox.setChecked(true);
				else
					AlarmParkInOutCheckBox.setChecked(false);

				// AlarmHighTemperature was already defaulted to "0" above, so a missing key leaves
				// this box unchecked.
				if( ENABLE_HIGH_TEMPERATURE_ALARM == true) {
					if (sAlarmHighTemperature != null && sAlarmHighTemperature.compareTo("1") == 0)
						AlarmHighTemperatrueCheckBox.setChecked(true);
					else
						AlarmHighTemperatrueCheckBox.setChecked(false);
				}
			}
		}

		return 0;
	}
	
}
