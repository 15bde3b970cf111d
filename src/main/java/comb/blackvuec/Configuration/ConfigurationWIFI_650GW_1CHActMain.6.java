package comb.blackvuec.Configuration;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.view.View;
import comb.android.etc.INIFile;
import comb.android.etc.PittaCrypto;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;
import java.io.File;

/**
 * Configuration screen for a single-channel model. It reads the stored INI settings into the
 * preference widgets.
 */
@SuppressWarnings("deprecation")
public class ConfigurationWIFI_650GW_1CHActMain extends AppCompatPreferenceActivity implements View.OnClickListener,
		DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	//////////////////////////////////////////////////////////////////////////////////////////////
	// {{ Constants
	//////////////////////////////////////////////////////////////////////////////////////////////
	public static boolean ENABLE_SPEED_ALERT_FEATURE = false;
	// 사용자 정보 수정 메뉴 추가 Added Config.
	public static boolean ENABLE_USER_INFO_FEATURE = false;
	// Add Language menu on Configuration
	public static boolean ENABLE_LANGUAGE = false;

	// }} Constants
	////////////////////////////////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////////////////////////////
	// {{ Local variables
	//////////////////////////////////////////////////////////////////////////////////////////////
	private int mConfMode;

	private String mSDConfigIniPath;
	private String mNetConfigIniPath;

	/**
	 * A non-null value selects the network config file and allows building a default SSID.
	 */
	private String mWifiIpStr;
	/**
	 * Used only for the default SSID; colons are stripped before use.
	 */
	private String mMacStr;

	/**
	 * Checked unless the stored colour is "7".
	 */
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;

	// }} Local variables
	////////////////////////////////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////////////////////////////
	// {{ Screen1 (Common screen)
	//////////////////////////////////////////////////////////////////////////////////////////////
	private CustomListPreference TimeZoneList = null;
	private CustomListPreference ImageSettingList = null;
	private CustomListPreference VideoQualityList = null;
	private SeekBarPreference BrightnessSeekBar = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private CheckBoxPreference NormalRecordCheckBox = null;
	private CheckBoxPreference VoiceRecordCheckBox = null;
	private CheckBoxPreference DateDisplayCheckBox = null;
	private CustomListPreference SpeedUnitList = null;
	private CustomListPreference NormalRecordTimeList = null;
	private CustomListPreference EventRecordTimeList = null;
	private CheckBoxPreference AutoParkingCheckBox = null;
	// }} Screen1
	////////////////////////////////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////////////////////////////
	// {{ Screen2 (Common screen)
	//////////////////////////////////////////////////////////////////////////////////////////////
	private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
	private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
	private SeekBarPreference MotionDetectionSeekBar = null;
	private SpeedAlertPreference SpeedAlertDialog = null;
	// }} Screen2
	////////////////////////////////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////////////////////////////
	// {{ Screen3 (Common screen)
	//////////////////////////////////////////////////////////////////////////////////////////////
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
	private UserInfoDialog mUserInfoDialog = null;
	// }} Screen3
	////////////////////////////////////////////////////////////////////////////////////////////////

	private INIFile iniConfig = null;
	private INIFile iniVersion = null;

	private CustomListPreference LanguageList = null;

	/**
	 * Fills the preference widgets from the camera's INI settings and returns 0, or -2 at the
	 * first out-of-range value. An early -2 leaves the earlier widgets already updated and the
	 * later ones untouched. Modes other than 2 and 6 change nothing and return 0. All preference
	 * fields except WifiSignalCheckerOffCheckBox must already be assigned. iniVersion must be
	 * loaded when ENABLE_LANGUAGE is set or mWifiIpStr is non-null.
	 */
	public int InitDynamicPreference()
	{
		// A known Wi-Fi IP selects the network copy of the config, otherwise the SD card copy. The
		// same choice later decides whether a default SSID can be built.
		iniConfig = (mWifiIpStr != null) ? new INIFile(new File(mNetConfigIniPath).getPath()) : new INIFile(mSDConfigIniPath);

		// {{ Screen 1
		if (mConfMode == 2)
		{
			ReadDefaultPlayerConfig();
			String wifiCheck = ReadWIFISignalCheckerConfig();
			WifiSignalCheckerOffCheckBox = ((CheckBoxPreference) getPreferenceScreen().findPreference("WIFISignalChecker"));
			// "1" turns the signal checker off. A missing key or any other value shows it as
			// enabled.
			if (wifiCheck != null && wifiCheck.compareTo("1") == 0)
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

		if( mConfMode == 6 )
		{
			String timezone 			= iniConfig.getStringProperty("Tab1", "TimeZone");
			String imageSetting 		= iniConfig.getStringProperty("Tab1", "ImageSetting");
			String brightness 			= iniConfig.getStringProperty("Tab1", "Brightness");
			String normalRecord 		= iniConfig.getStringProperty("Tab1", "NormalRecord");
			String voiceRecord 			= iniConfig.getStringProperty("Tab1", "VoiceRecord");
			String dateDisplay 			= iniConfig.getStringProperty("Tab1", "DateDisplay");
			String speedUnit 			= iniConfig.getStringProperty("Tab1", "SpeedUnit");
			String normalRecordTime 	= iniConfig.getStringProperty("Tab1", "NormalRecordTime");
			String eventRecordTime 		= iniConfig.getStringProperty("Tab1", "EventRecordTime");
			String storageSetting 		= iniConfig.getStringProperty("Tab1", "StorageSetting");
			// Read but not used.
			iniConfig.getStringProperty("Tab1", "StorageRate");	//사용 안함
			String autoParking 			= iniConfig.getStringProperty("Tab1", "AutoParking");

			// Time zone
			int val = Integer.parseInt(timezone);
			if (val < 0 || val > 398)
				return -2; // Invalid value

			// The stored time zone (0..398) is mapped to a list position before selecting it,
			// while the summary gets the raw stored value.
			TimeZoneList.setValueIndex(PTA_Application.changeTimezoneindex(val));
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", val);

			if(ENABLE_LANGUAGE) {
				String lang = iniVersion.getStringProperty("firmware", "language");
				String arraylanglist[] = getResources().getStringArray(R.array.language_string);
				int tidx=0;
				for (String wlang : arraylanglist) {
					if (lang.equals(wlang)) {
						LanguageList.setValueIndex(tidx);
						break;
					}
					tidx++;
				}
				// unknown language falls back to the first entry
				if (tidx >= arraylanglist.length) {
					tidx = 0;
				}
				UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", tidx);
			}

			// image setting
			val = Integer.parseInt(imageSetting);
			if (val < 0 || val > 3) return -2; // Invalid value

			ImageSettingList.setValueIndex(val);
			UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", val);

			// video quality
			String videoq = iniConfig.getStringProperty("Tab1", "VideoQuality");
			// A missing VideoQuality key defaults to index 2. A present key must be 0..2.
			int vq = 2;
			if (videoq != null) {
				vq = Integer.parseInt(videoq);
				if (vq < 0 || vq > 2)
					return -2; // Invalid value
			}

			VideoQualityList.setValueIndex(vq);
			UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", vq);

			// brightness
			val = Integer.parseInt(brightness);
			if (val < 0 || val > 4)
				return -2; // Invalid value
			// Stored brightness 0..4 is shown as seek bar position 1..5, so a stored 0 appears as
			// 1.
			val = val + 1;
			BrightnessSeekBar.setPos(val);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", val);

			// normal record
			if (normalRecord.compareTo("0") == 0)
			{
				NormalRecordCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.enabled), 0);
			}
			else
			{
				NormalRecordCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.disabled), 0);
			}

			// voice record
			if (voiceRecord.compareTo("0") == 0)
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

			// date display feature
			if (dateDisplay.compareTo("0") == 0)
			{
				DateDisplayCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.enabled), 0);
			}
			else
			{
				DateDisplayCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.disabled), 0);
			}

			// speed unit
			val = Integer.parseInt(speedUnit);
			if (val < 0 || val > 2)
				return -2; // Invalid value

			SpeedUnitList.setValueIndex(val);
			UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", val);

			// normal record time
			val = Integer.parseInt(normalRecordTime);
			if (val < 1 || val > 3)
				return -2; // Invalid value

			// Record times are selected by their value string ("1".."3"), not by index like the
			// other lists.
			NormalRecordTimeList.setValue(normalRecordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, normalRecordTime, 0);

			// event record time
			val = Integer.parseInt(eventRecordTime);
			if (val < 1 || val > 3)
				return -2; // Invalid value

			EventRecordTimeList.setValue(eventRecordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, eventRecordTime, 0);

			// storage setting
			val = Integer.parseInt(storageSetting);
			// StorageSetting is only range-checked; no preference shows it.
			if (val < 0 || val > 1)
				return -2; // Invalid value

			// auto parking
			if (autoParking.compareTo("0") == 0)
			{
				AutoParkingCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.enabled), 0);
			}
			else
			{
				AutoParkingCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.disabled), 0);
			}
			// }} Screen 1

			// {{ Screen 2 ---------------------------------------------------------
			String normalGsensor1 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
			String normalGsensor2 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
			String normalGsensor3 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
			String parkingGsensor1 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
			String parkingGsensor2 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
			String parkingGsensor3 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
			String motionSensor = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");
			String speedAlertMode = iniConfig.getStringProperty("Tab2", "SpeedAlert");
			String kmLimitVal = iniConfig.getStringProperty("Tab2", "kmLimit");
			String mileLimitVal = iniConfig.getStringProperty("Tab2", "mileLimit");


			// normal gsensor1 (top~bottom)
			val = Integer.parseInt(normalGsensor1);
			// All G-sensor, motion and volume values share the range 0..100 and go to the seek bar
			// unchanged.
			if (val < 0 || val > 100)
				return -2; // Invalid value

			NormalGSensorTopBottomSeekBar.setPos(val);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", val);

			// normal gsensor2 (left~right)
			val = Integer.parseInt(normalGsensor2);
			if (val < 0 || val > 100)
				return -2; // Invalid value

			NormalGSensorLeftRightSeekBar.setPos(val);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", val);

			// normal gsensor3 (front~back)
			val = Integer.parseInt(normalGsensor3);
			if (val < 0 || val > 100)
				return -2; // Invalid value

			NormalGSensorFrontBackSeekBar.setPos(val);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", val);

			// parking gsensor1 (top~bottom)
			val = Integer.parseInt(parkingGsensor1);
			if (val < 0 || val > 100)
				return -2; // Invalid value

			ParkingGSensorTopBottomSeekBar.setPos(val);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", val);

			// parking gsensor2 (left~right)
			val = Integer.parseInt(parkingGsensor2);
			if (val < 0 || val > 100)
				return -2; // Invalid value

			ParkingGSensorLeftRightSeekBar.setPos(val);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", val);

			// parking gsensor3 (front~back)
			val = Integer.parseInt(parkingGsensor3);
			if (val < 0 || val > 100)
				return -2; // Invalid value

			ParkingGSensorFrontBackSeekBar.setPos(val);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", val);

			// motion sensor
			val = Integer.parseInt(motionSensor);
			if (val < 0 || val > 100)
				return -2; // Invalid value

			MotionDetectionSeekBar.setPos(val);
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", val);

			// Speed Alert
			if (ENABLE_SPEED_ALERT_FEATURE)
			{
				// Missing keys default to mode "2", which shows as off, and to "0" for both
				// limits.
				speedAlertMode = (speedAlertMode == null) ? "2" : speedAlertMode;
				kmLimitVal = (kmLimitVal == null) ? "0" : kmLimitVal;
				mileLimitVal = (mileLimitVal == null) ? "0" : mileLimitVal;

				// The dialog receives the mode and limits before the range check below. A mode
				// outside 0..3 still reaches the dialog before -2 is returned.
				SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(speedAlertMode));
				SpeedAlertDialog.setSpeedAlertValInfo(kmLimitVal, mileLimitVal);

				val = Integer.parseInt(speedAlertMode);
				if (val < 0 || val > 3)
					return -2; // Invalid value
				// Mode 0 shows the km/h limit, mode 1 the mph limit, and modes 2 and 3 show off.
				// The -1 passes no numeric value to the summary.
				if (val == 0)
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT /*SPEED ALERT*/, kmLimitVal + " Km/h",
							-1);
				else if (val == 1)
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT /*SPEED ALERT*/, mileLimitVal + " Mph",
							-1);
				else
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT /*SPEED ALERT*/, getString(R.string.off),
							-1);
			}
			// }} Screen 2 ---------------------------------------------------------

			// {{ Screen 3 ---------------------------------------------------------
			iniConfig.getStringProperty("Tab3", "LED1");
			String LED2 = iniConfig.getStringProperty("Tab3", "LED2");
			String NormalModeColor = iniConfig.getStringProperty("Tab3", "NORMALCOLOR");	
			String ParkingModeColor = iniConfig.getStringProperty("Tab3", "PARKINGCOLOR");
			String StartVoice = iniConfig.getStringProperty("Tab3", "STARTVOICE");
			String NormalStartVoice = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
			String EventStartVoice = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
			String SpeedAlertVoice = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
			String ChangeRecordModeVoice = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
			iniConfig.getStringProperty("Tab3", "PARKINGMODEVOICE");
			String EndVoice = iniConfig.getStringProperty("Tab3", "ENDVOICE");
			String Volume = iniConfig.getStringProperty("Tab3", "VOLUME");
			String AVOut = iniConfig.getStringProperty("Tab3", "AVOUT");
			String UserInfoString = iniConfig.getStringProperty("Tab3", "userString");

			// LED2 (Red Led) control.
			if (LED2.compareTo("1") == 0)
			{
				LEDRecordStateCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_LED2 /* RED LED */, getString(R.string.enabled),
						0);
			}
			else
			{
				LEDRecordStateCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_LED2 /* RED LED */, getString(R.string.disabled),
						0);
			}

			// LED1 Color (Normal Mode)
			if (NormalModeColor.compareTo("7") == 0)
			{
				LEDNormalModeColorCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.disabled), 0);
			}
			else
			{
				LEDNormalModeColorCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.enabled), 0);
			}

			// LED1 Color (Parking Mode)
			if (ParkingModeColor.compareTo("7") == 0)
			{
				LEDParkingModeColorCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.disabled), 0);
			}
			else
			{
				LEDParkingModeColorCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.enabled), 0);
			}

			// LED Voice (Start Voice)
			if (StartVoice.compareTo("1") == 0)
			{
				StartGuideCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE /* START GUIDE */, getString(R.string.enabled), 0);
			}
			else
			{
				StartGuideCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE /* START GUIDE */, getString(R.string.disabled), 0);
			}

			// LED Voice (Normal Start Mode)
			if (NormalStartVoice.compareTo("1") == 0)
			{
				NormalRecordStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.enabled), 0);
			}
			else
			{
				NormalRecordStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.disabled), 0);
			}

			// LED Voice (Event Start Mode)
			if (EventStartVoice.compareTo("1") == 0)
			{
				EventRecordStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.enabled), 0);
			}
			else
			{
				EventRecordStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.disabled), 0);
			}

			// LED Voice (Change Record Mode)
			if (ChangeRecordModeVoice.compareTo("1") == 0)
			{
				RecordModeChangeCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.enabled), 0);
			}
			else
			{
				RecordModeChangeCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.disabled), 0);
			}

			// LED Voice (Finish Guide)
			if (EndVoice.compareTo("1") == 0)
			{
				FinishGuideCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE /* FINISH GUIDE */, getString(R.string.enabled), 0);
			}
			else
			{
				FinishGuideCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE /* FINISH GUIDE */, getString(R.string.disabled), 0);
			}

			if (ENABLE_SPEED_ALERT_FEATURE)
			{
				// A missing key shows the speed alert voice as disabled.
				if (SpeedAlertVoice == null) {
					SpeedAlertVoice = "0";
				}
				if (SpeedAlertVoice.compareTo("1") == 0) {
					SpeedAlertVoiceCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.enabled), 0);
				} else {
					SpeedAlertVoiceCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.disabled), 0);
				}
			}

			// LED Voice (Volume SeekBar)
			val = Integer.parseInt(Volume);
			if (val < 0 || val > 100)
				return -2; // Invalid value
			VolumeSeekBar.setPos(val);
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME /* VOLUME */, "", val);

			// AV OUT
			val = Integer.parseInt(AVOut);
			// AVOUT is only range-checked; no preference shows it.
			if (val < 0 || val > 1)
			{
				return -2; // Invalid value
			}

			String apSsid;
			String ApWpa;
			PittaCrypto cypto = new PittaCrypto();
			apSsid  = iniConfig.getStringProperty("Wifi", "ap_ssid");
			ApWpa = iniConfig.getStringProperty("Wifi","ap_pw");
			String OnStart = iniConfig.getStringProperty("Wifi","onstart");
			// The password is decoded, and the AP preference filled, only when both ap_ssid and
			// ap_pw are present. Otherwise the AP preference keeps whatever it held.
			if(apSsid != null && ApWpa != null) {
				ApWpa = cypto.PittaDecode(ApWpa);
				if (null != mWifiIpStr) {
					String make = iniVersion.getStringProperty("firmware", "model");
					if (make != null && make.compareTo("") != 0) {
						if (mMacStr != null && mMacStr.compareTo("") != 0) {
							// The default SSID applies only when the stored SSID is empty, the
							// model is known and the MAC is non-empty. For example, model "650GW"
							// and MAC "aa:bb:cc:dd:ee:ff" give "aabbccddeeff". From index 6 that
							// leaves "ddeeff", so the SSID is "DR650GW-DDEEFF". A MAC with fewer
							// than 6 characters left after removing the colons makes substring
							// throw.
							if (apSsid.compareTo("") == 0) {
								// empty SSID: build the default one from the model and the MAC address
								String defaultSsid = "DR" + make + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();
								mAPAuthConfiguration.setAuthInfo(defaultSsid, ApWpa);
							} else {
								mAPAuthConfiguration.setAuthInfo(apSsid, ApWpa);
							}
						} else {
							mAPAuthConfiguration.setAuthInfo(apSsid, ApWpa);
						}
					} else {
						mAPAuthConfiguration.setAuthInfo(apSsid, ApWpa);
					}
				} else {
					mAPAuthConfiguration.setAuthInfo(apSsid, ApWpa);
				}
			}

			// onstart control.
			if (null != OnStart && OnStart.compareTo("1") == 0)
			{
				OnStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.enabled), 0);
			}
			else
			{
				OnStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.disabled), 0);
			}

			// The user info summary is left unchanged when the key is missing.
			if (ENABLE_USER_INFO_FEATURE && null != UserInfoString)
			{
				mUserInfoDialog.setUsertInfo(UserInfoString);
				UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, UserInfoString, -1);
			}
		}

		return 0;
	}
}
