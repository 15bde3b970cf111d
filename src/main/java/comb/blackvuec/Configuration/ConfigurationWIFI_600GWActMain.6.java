package comb.blackvuec.Configuration;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.util.Log;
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
 * Preference activity that shows and edits the device configuration INI across the Tab1, Tab2,
 * Tab3 and AP sections.
 */
public class ConfigurationWIFI_600GWActMain extends AppCompatPreferenceActivity
		implements View.OnClickListener,DialogInterface.OnClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener,
		CommuDataExternalChangeListener,
		GlobalDefine
{

	private static final String TAG = ConfigurationWIFI_600GWActMain.class.getSimpleName();

	/**
	 * When false, the userString key is read but never shown.
	 */
	public static boolean ENABLE_USER_INFO_FEATURE = false;
	/**
	 * When true, Tab1 shows the PROFILETYPE checkbox. When false, it shows the VideoQuality list
	 * instead.
	 */
	private boolean ENABLE_BEFORE_1_040_FEATURE = true;
	/**
	 * Gates both the speed alert dialog in Tab2 and its voice checkbox in Tab3.
	 */
	private boolean ENABLE_SPEED_ALERT_FEATURE = false;


	// ##############################Global##############################################

	private int mConfMode;

	private String mSDConfigIniPath, mNetConfigIniPath;
	private String mWifiIpStr;

	// ##############################Tab1##############################################
	private CustomListPreference TimeZoneList = null;
	/**
	 * Language entries are filled only when this is true. They read the firmware section of
	 * iniVersion, not the configuration INI.
	 */
	public static boolean ENABLE_LANGUAGE = false;

	private CustomListPreference ImageSettingList = null;
	private CheckBoxPreference ProfileTypeCheckBox = null;
	private CustomListPreference VideoQualityList = null;
	private SeekBarPreference BrightnessSeekBar = null;
	private CheckBoxPreference DefaultPlayerCheckBox = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private CustomListPreference AutoRotationModeList = null;
	private CheckBoxPreference NormalRecordCheckBox = null;
	private CheckBoxPreference VoiceRecordCheckBox = null;
	private CheckBoxPreference DateDisplayCheckBox = null;
	private CustomListPreference SpeedUnitList = null;
	private CustomListPreference NormalRecordTimeList = null;
	private CustomListPreference EventRecordTimeList = null;
	private CheckBoxPreference AutoParkingCheckBox = null;

	// ##############################Tab2##############################################
	private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
	private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
	private SeekBarPreference MotionDetectionSeekBar = null;
	private SpeedAlertPreference SpeedAlertDialog = null;

	// ##############################Tab3##############################################
	private CheckBoxPreference LEDRecordStateCheckBox = null;
	private CheckBoxPreference LEDNormalModeColorCheckBox = null;
	private CheckBoxPreference LEDParkingModeColorCheckBox = null;

	private CheckBoxPreference StartGuideCheckBox = null;
	private CheckBoxPreference NormalRecordStartCheckBox = null;
	private CheckBoxPreference EventRecordStartCheckBox = null;
	private CheckBoxPreference RecordModeChangeCheckBox = null;
	private CheckBoxPreference FinishGuideCheckBox = null;
	private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
	private SeekBarPreference VolumeSeekBar = null;

	// ##############################AP##############################################
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	private String mMacStr;

	// ##############################시작시 자동동작##############################################
	private CheckBoxPreference OnStartCheckBox = null;


	// ##############################MISC.##############################################
	private UserInfoDialog mUserInfoDialog = null;

	// ##########################INI파일##################################
	private INIFile iniConfig = null;
	private INIFile iniVersion = null;

	// ##########################firmware##################################
	private CustomListPreference LanguageList = null;


		/**
		 * Fills the preference screen from the configuration INI and returns 0, or -2 when a
		 * numeric value is outside its allowed range. Each -2 returns at once, so preferences
		 * after the failing key keep their earlier state. A missing or non-numeric value reaches
		 * Integer.parseInt and throws NumberFormatException instead of returning -2. Mode 2 fills
		 * only the player, Wi-Fi signal and rotation entries; mode 6 fills the three tabs and the
		 * AP settings.
		 */
		public int InitDynamicPreference()
	{

		// A non-null Wi-Fi IP selects the network copy of the INI. Otherwise the SD card copy is
		// read.
		if(mWifiIpStr != null)
		{
			File FileFolder = null;

			FileFolder = new File(mNetConfigIniPath);
			FileFolder.exists();

			iniConfig = new INIFile(FileFolder.getPath());
		}
		else
		{
			iniConfig = new INIFile(mSDConfigIniPath);
		}

		// ##############################BlackVuePlayer##############################################
		if(mConfMode == 2)
		{
			String strDefaultPlayer = ReadDefaultPlayerConfig();

			DefaultPlayerCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference("BlackVuePlayer");
			// Only "0" checks the player box. Null or any other value unchecks it.
			if (strDefaultPlayer != null && strDefaultPlayer.compareTo("0") == 0)
			{
				DefaultPlayerCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, getString(R.string.enabled), 0);
			}
			else
			{
				DefaultPlayerCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, getString(R.string.disabled), 0);
			}

			String strWifiSignalChecker = ReadWIFISignalCheckerConfig();

			WifiSignalCheckerOffCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference("WIFISignalChecker");
			// Only "1" unchecks this box. Null or any other value leaves it checked.
			if (strWifiSignalChecker != null && strWifiSignalChecker.compareTo("1") == 0)
			{
				WifiSignalCheckerOffCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
			}
			else
			{
				WifiSignalCheckerOffCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
			}

			// ##############################AutoRotation##############################################

			String strAutoRotation = ReadAutoRotationCheckerConfig();

			AutoRotationModeList = (CustomListPreference) getPreferenceScreen().findPreference("AutoRotationList");
			// Range 0..2 is also the list index. The summary is chosen by comparing the string, so
			// "2" shows Vertical, "1" Horizontal, and anything else Auto.
			int AutoRotationIdx = Integer.parseInt(strAutoRotation);
			if (AutoRotationIdx < 0 || AutoRotationIdx > 2)
				return -2;
			AutoRotationModeList.setValueIndex(AutoRotationIdx);

			if(strAutoRotation.compareTo("2") == 0)
			{
				UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Vertical", 0);
			}
			else if(strAutoRotation.compareTo("1") == 0)
			{
				UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Horizontal", 0);
			}
			else
			{
				UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Auto", 0);
			}
		}
		// ############################ TAb1 #################################
		if(mConfMode == 6) {
			String strTimeZone = iniConfig.getStringProperty("Tab1", "TimeZone");
			String strImageSetting = iniConfig.getStringProperty("Tab1", "ImageSetting");
			String strBrightness = iniConfig.getStringProperty("Tab1", "Brightness");
			String strNormalRecord = iniConfig.getStringProperty("Tab1", "NormalRecord");
			String strVoicecRecord = iniConfig.getStringProperty("Tab1", "VoiceRecord");
			String strDateDisplay = iniConfig.getStringProperty("Tab1", "DateDisplay");
			String strSpeedUnit = iniConfig.getStringProperty("Tab1", "SpeedUnit");
			String strNormalRecordTime = iniConfig.getStringProperty("Tab1", "NormalRecordTime");
			String strEventRecordTime = iniConfig.getStringProperty("Tab1", "EventRecordTime");
			iniConfig.getStringProperty("Tab1", "StorageSetting");
			iniConfig.getStringProperty("Tab1", "StorageRate");
			String strAutoParking = iniConfig.getStringProperty("Tab1", "AutoParking");

			int Idx = Integer.parseInt(strTimeZone);

			if (Idx < 0 || Idx > 398) {
				return -2;
			}
			// The INI stores the raw time zone index 0..398, which changeTimezoneindex converts to
			// a list position. The summary still gets the raw index.
			TimeZoneList.setValueIndex(PTA_Application.changeTimezoneindex(Idx));
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "",Idx);

			if (ENABLE_LANGUAGE) {
				String strLanguage = iniVersion.getStringProperty("firmware", "language");

				String[] Lang_list= getResources().getStringArray(R.array.language_string);
				Idx = 0;

				// After the loop Idx holds the matching position, or the array length when nothing
				// matched. A null language value throws here.
				for (String s : Lang_list) {
					if (strLanguage.equals(s)) {
						LanguageList.setValueIndex(Idx);
						break;
					}
					Idx++;
				}

				// not found: summary shows the first language, list value left as is
				if (Idx >= Lang_list.length) {
					Idx = 0;
				}

				UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", Idx);
			}

			Idx = Integer.parseInt(strImageSetting);
			if (Idx < 0 || Idx > 4) {
				return -2;
			}
			ImageSettingList.setValueIndex(Idx);
			UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "",Idx);

			// ############################ ProfileType #################################
			if (ENABLE_BEFORE_1_040_FEATURE)
			{
				String strProfileType = iniConfig.getStringProperty("Tab1", "PROFILETYPE");

				if (strProfileType != null && strProfileType.compareTo("1") == 0) {
					ProfileTypeCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_PROFILETYPE, getString(R.string.enabled), 0);
				} else {
					ProfileTypeCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_PROFILETYPE, getString(R.string.disabled), 0);
				}
			}
			else
			{
				// A missing VideoQuality defaults to index 2. A present value must be 0..3.
				String strVideoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
				if(strVideoQuality != null)
				{
					Idx = Integer.parseInt(strVideoQuality);

					if (Idx < 0 || Idx > 3) {
						return -2;
					}
				}
				else
				{
					Idx = 2;
				}

				VideoQualityList.setValueIndex(Idx);
				UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "",Idx);
			}

			Idx = Integer.parseInt(strBrightness);

			if (Idx < 0 || Idx > 4) {
				return -2;
			}

			// the seek bar position is one above the INI value
			Idx++;

			BrightnessSeekBar.setPos(Idx);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Idx);


			if (strNormalRecord.compareTo("0") == 0) // 반전표시
			{
				NormalRecordCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.enabled), 0);
			} else {
				NormalRecordCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.disabled), 0);
			}


			if (strVoicecRecord.compareTo("0") == 0) // 반전표시
			{
				VoiceRecordCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.enabled), 0);
			} else {
				VoiceRecordCheckBox.setChecked(false);
				VoiceRecordCheckBox.setSummary("FALSE");
				UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.disabled), 0);
			}



			if (strDateDisplay.compareTo("0") == 0) // 반전표시
			{
				DateDisplayCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.enabled), 0);
			} else {
				DateDisplayCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.disabled), 0);
			}



			Idx = Integer.parseInt(strSpeedUnit);
			if (Idx < 0 || Idx > 2) {
				return -2;
			}
			SpeedUnitList.setValueIndex(Idx);
			UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "",Idx);

			// Record times must be 1..3 and are set by string value, not by index. The INI text
			// must therefore equal one of the list's entry values.
			Idx = Integer.parseInt(strNormalRecordTime);
			if (Idx < 1 || Idx > 3) {
				return -2;
			}
			NormalRecordTimeList.setValue(strNormalRecordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, strNormalRecordTime, 0);

			Idx = Integer.parseInt(strEventRecordTime);
			if (Idx < 1 || Idx > 3) {
				return -2;
			}
			EventRecordTimeList.setValue(strEventRecordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, strEventRecordTime, 0);

			if (strAutoParking.compareTo("0") == 0) // 반전표시
			{
				AutoParkingCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.enabled), 0);
			} else {
				AutoParkingCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.disabled), 0);
			}

			// ############################ TAb2 #################################

			String strNormalSensor1 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
			String strNormalSensor2 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
			String strNormalSensor3 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");

			String strParkingSensor1 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
			String strParkingSensor2 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
			String strParkingSensor3 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
			String strMotionSensor = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");
			String strSpeedAlertMode = iniConfig.getStringProperty("Tab2", "SpeedAlert");
			String strSpeedAlertkmLimit = iniConfig.getStringProperty("Tab2", "kmLimit");
			String strSpeedAlertmileLimit = iniConfig.getStringProperty("Tab2", "mileLimit");

			// Sensor values 0..100 are used directly as seek bar positions, with no offset unlike
			// brightness.
			int NormalSensor1 = Integer.parseInt(strNormalSensor1);
			if (NormalSensor1 < 0 || NormalSensor1 > 100) {
				return -2;
			}

			NormalGSensorTopBottomSeekBar.setPos(NormalSensor1);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", NormalSensor1);


			int NormalSensor2 = Integer.parseInt(strNormalSensor2);
			if (NormalSensor2 < 0 || NormalSensor2 > 100) {
				return -2;
			}

			NormalGSensorLeftRightSeekBar.setPos(NormalSensor2);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", NormalSensor2);




			int NormalSensor3 = Integer.parseInt(strNormalSensor3);
			if (NormalSensor3 < 0 || NormalSensor3 > 100) {
				return -2;
			}

			NormalGSensorFrontBackSeekBar.setPos(NormalSensor3);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", NormalSensor3);




			int ParkingSensor1 = Integer.parseInt(strParkingSensor1);
			if (ParkingSensor1 < 0 || ParkingSensor1 > 100) {
				return -2;
			}

			ParkingGSensorTopBottomSeekBar.setPos(ParkingSensor1);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", ParkingSensor1);





			int ParkingSensor2 = Integer.parseInt(strParkingSensor2);
			if (ParkingSensor2 < 0 || ParkingSensor2 > 100) {
				return -2;
			}

			ParkingGSensorLeftRightSeekBar.setPos(ParkingSensor2);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", ParkingSensor2);





			int ParkingSensor3 = Integer.parseInt(strParkingSensor3);
			if (ParkingSensor3 < 0 || ParkingSensor3 > 100) {
				return -2;
			}

			ParkingGSensorFrontBackSeekBar.setPos(ParkingSensor3);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", ParkingSensor3);




			int Motion = Integer.parseInt(strMotionSensor);
			if (Motion < 0 || Motion > 100) {
				return -2;
			}
			MotionDetectionSeekBar.setPos(Motion);
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", Motion);



			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				// A missing mode defaults to 2, which shows the "off" summary, and missing limits
				// default to "0". Mode 0 shows the km limit, 1 the mile limit, and 2 or 3 show
				// off.
				if (strSpeedAlertMode == null) {
					strSpeedAlertMode = "2";
				}
				if (strSpeedAlertkmLimit == null) {
					strSpeedAlertkmLimit = "0";
				}
				if (strSpeedAlertmileLimit == null) {
					strSpeedAlertmileLimit = "0";
				}

				// The mode reaches the dialog before the 0..3 range check below. An out-of-range
				// mode is therefore already set when -2 is returned.
				SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(strSpeedAlertMode));
				SpeedAlertDialog.setSpeedAlertValInfo(strSpeedAlertkmLimit, strSpeedAlertmileLimit);

				int mode = Integer.parseInt(strSpeedAlertMode);

				if (mode < 0 || mode > 3) {
					return -2;
				}

				if (mode == 0) {
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, strSpeedAlertkmLimit + " Km/h", -1);
				} else if (mode == 1) {
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, strSpeedAlertmileLimit + " Mph", -1);
				} else {
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
				}
			}


			iniConfig.getStringProperty("Tab3", "LED1");
			String strLED2 = iniConfig.getStringProperty("Tab3", "LED2");
			String strNormalColor = iniConfig.getStringProperty("Tab3", "NORMALCOLOR");
			String strParkingColor = iniConfig.getStringProperty("Tab3", "PARKINGCOLOR");

			String strStartVoice = iniConfig.getStringProperty("Tab3", "STARTVOICE");
			String strNormalStartVoice = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
			String strEventStartVoice = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
			String strSpeedAlertVoice = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
			String strChangeRecordModeVoice = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
			iniConfig.getStringProperty("Tab3", "PARKINGMODEVOICE");
			String strEndVoice = iniConfig.getStringProperty("Tab3", "ENDVOICE");
			String strVolume = iniConfig.getStringProperty("Tab3", "VOLUME");
			String strAVOut = iniConfig.getStringProperty("Tab3", "AVOUT");



			// ############################ TAb3 #################################
			String strUserString = iniConfig.getStringProperty("Tab3", "userString");

			// Tab3 flags are not inverted: "1" means enabled, unlike the Tab1 flags where "0"
			// means enabled.
			if (strLED2.compareTo("1") == 0)
			{
				LEDRecordStateCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_LED2, getString(R.string.enabled), 0);
			} else {
				LEDRecordStateCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_LED2, getString(R.string.disabled), 0);
			}



			// #############color###############
			// "7" means the LED color is off
			if(strNormalColor.compareTo("7")==0)
			{
				LEDNormalModeColorCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.disabled), 0);
			}
			else
			{
				LEDNormalModeColorCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.enabled), 0);
			}
			Log.e(TAG,"NORMALCOLOR ="+strNormalColor);

			if(strParkingColor.equals("7"))
			{
				LEDParkingModeColorCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.disabled), 0);
			}
			else
			{
				LEDParkingModeColorCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.enabled), 0);
			}
			Log.e(TAG,"PARKINGCOLOR ="+strParkingColor);




			// #############voice###############
			if (strStartVoice.compareTo("1") == 0)
			{
				StartGuideCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);
			} else {
				StartGuideCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);
			}

			if (strNormalStartVoice.compareTo("1") == 0)
			{
				NormalRecordStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.enabled), 0);
			} else {
				NormalRecordStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.disabled), 0);
			}

			if (strEventStartVoice.compareTo("1") == 0)
			{
				EventRecordStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.enabled), 0);
			} else {
				EventRecordStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.disabled), 0);
			}



			if (strChangeRecordModeVoice.compareTo("1") == 0)
			{
				RecordModeChangeCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.enabled), 0);
			} else {
				RecordModeChangeCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.disabled), 0);
			}


			if (strEndVoice.compareTo("1") == 0)
			{
				FinishGuideCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.enabled), 0);
			} else {
				FinishGuideCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.disabled), 0);
			}

			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				// A missing speed alert voice value counts as disabled.
				if (strSpeedAlertVoice == null) {
					strSpeedAlertVoice = "0";
				}
				if (strSpeedAlertVoice.compareTo("1") == 0)
				{
					SpeedAlertVoiceCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.enabled), 0);
				} else {
					SpeedAlertVoiceCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.disabled), 0);
				}
			}



			Idx = Integer.parseInt(strVolume);
			if (Idx < 0 || Idx > 100) {
				return -2;
			}

			VolumeSeekBar.setPos(Idx);
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", Idx);

			// AVOUT is only checked to be 0 or 1. No preference is set from it.
			Idx = Integer.parseInt(strAVOut);
			if (Idx < 0 || Idx > 1) {
				return -2;
			}

			PittaCrypto pittaCrypto = new PittaCrypto();


			String strSSID =  iniConfig.getStringProperty("Wifi", "ap_ssid");
			String strPassword =  iniConfig.getStringProperty("Wifi", "ap_pw");
			String strOnStart =  iniConfig.getStringProperty("Wifi", "onstart");

			// The password is decoded only when both SSID and password exist. If either is
			// missing, the AP entry keeps whatever it had before.
			if (strSSID != null && strPassword != null)
			{
				strPassword = pittaCrypto.PittaDecode(strPassword);



				// The default SSID is built only when connected over Wi-Fi and both the firmware
				// model and the MAC are non-empty. Every other path passes the stored SSID through
				// unchanged, even when it is empty.
				if (mWifiIpStr != null) {


					String strModel = null;

					strModel = iniVersion.getStringProperty("firmware", "model");


					if(strModel != null && strModel.compareTo("") != 0)
					{
						if(mMacStr != null && mMacStr.compareTo("") != 0)
						{


						// empty SSID: build the default one from the model and the MAC address
						if (strSSID.compareTo("") == 0) {
							// Worked example of the default SSID: model "M" and MAC
							// "aa:bb:cc:dd:ee:ff" become "aabbccddeeff", then substring(6) keeps
							// "ddeeff", giving "DRM-DDEEFF". A MAC with fewer than 6 hex digits
							// after removing colons makes substring throw.
							strSSID = "DR" + strModel + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();

							mAPAuthConfiguration.setAuthInfo(strSSID, strPassword);



						} else {

							mAPAuthConfiguration.setAuthInfo(strSSID, strPassword);



						}
						}
						else
						{

							mAPAuthConfiguration.setAuthInfo(strSSID, strPassword);
						}

					}
					else
					{
						mAPAuthConfiguration.setAuthInfo(strSSID, strPassword);
					}

				} else {


					mAPAuthConfiguration.setAuthInfo(strSSID, strPassword);
				}
			}


			// A missing onstart value leaves the auto-run box unchecked.
			if (strOnStart != null && strOnStart.compareTo("1") == 0)
			{
				OnStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.enabled), 0);
			} else {
				OnStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.disabled), 0);
			}




			if (ENABLE_USER_INFO_FEATURE)
			{
				// The user string is applied only when the feature flag is on and the key exists.
				if(strUserString != null) {
					mUserInfoDialog.setUsertInfo(strUserString);
					UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, strUserString, -1);
				}
			}

		}

		return 0;

	}




}
