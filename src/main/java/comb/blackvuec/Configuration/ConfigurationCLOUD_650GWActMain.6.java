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
 * Preference screen that loads a dashcam configuration INI into its widgets. The widgets are
 * looked up elsewhere and must exist before InitDynamicPreference runs in mode 6.
 */
public class ConfigurationCLOUD_650GWActMain extends AppCompatPreferenceActivity
		implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {
	
	/**
	 * Feature switches shared by every instance. When one is false, its keys may still be read
	 * from the INI, but they never reach a widget or summary.
	 */
	public static boolean ENABLE_SPEED_ALERT_FEATURE					= false;
	public static boolean ENABLE_USER_INFO_FEATURE						= false;
	public static boolean ENABLE_LANGUAGE								= false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE			= false;
	public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE				= false;
	public static boolean ENABLE_SSID_MULTI_LANGUAGE_SUPORT				= false;
	
	private int mConfMode;
	private String mNetConfigIniPath;
	private String mSDConfigIniPath;
	private String mWifiIpStr;
	private String mMacStr;

	private CustomListPreference TimeZoneList = null;
	private int mSelectedTimeZone = -1;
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

	private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
	private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
	private SeekBarPreference MotionDetectionSeekBar = null;
	private SpeedAlertPreference SpeedAlertDialog = null;
	
	private CheckBoxPreference LEDRecordStateCheckBox = null;
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
	private CheckBoxPreference StartGuideCheckBox = null;
	private CheckBoxPreference NormalRecordStartCheckBox = null;
	private CheckBoxPreference EventRecordStartCheckBox = null;
	private CheckBoxPreference RecordModeChangeCheckBox = null;
	private CheckBoxPreference FinishGuideCheckBox = null;
	private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
	private CheckBoxPreference CloudVoiceCheckBox = null;
	private SeekBarPreference VolumeSeekBar = null;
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
	
	private INIFile iniConfig = null;
	private INIFile iniVersion = null;
	
	private CustomListPreference LanguageList = null;


	// INI config 파일을 Parsing하는 부분
	public int InitDynamicPreference()
	{
		String sDefaultSSID = "";
		
		// A non-null Wi-Fi IP selects the network copy of the config; otherwise the SD card copy
		// is read. The same choice later decides how the AP SSID is shown.
		if(mWifiIpStr != null)
		{
			File filePath = new File(mNetConfigIniPath);
			filePath.exists();

			iniConfig = new INIFile(filePath.getPath());
		}
		else
		{
			iniConfig = new INIFile(mSDConfigIniPath);
		}
		// UTF-8 saving is switched on only with multi-language SSID support, so other builds keep
		// the INIFile default encoding.
		if(ENABLE_SSID_MULTI_LANGUAGE_SUPORT) iniConfig.setSaveUTF8(true);

		// Mode 2 only sets the Wi-Fi signal checker box. A value of "1" shows it unchecked and
		// disabled; any other value, including a missing key, shows it checked.
		if(mConfMode == 2)
		{
			@SuppressWarnings("unused")
			String sDefaultPlayer = ReadDefaultPlayerConfig();

			String sChecker = ReadWIFISignalCheckerConfig();

			WifiSignalCheckerOffCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference("WIFISignalChecker");
			if(sChecker != null && sChecker.compareTo("1") == 0)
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

		// Everything below applies only to mode 6.
		if(mConfMode != 6)
			return 0;

		int nReturnVal = 0;

		// Read & Update TimeZone
		String sTimeZone            = iniConfig.getStringProperty("Tab1", "TimeZone");
		String sImageSetting        = iniConfig.getStringProperty("Tab1", "ImageSetting");
		String sBrightness          = iniConfig.getStringProperty("Tab1", "Brightness");
		String sNormalRecord        = iniConfig.getStringProperty("Tab1", "NormalRecord");
		String sVoiceRecord         = iniConfig.getStringProperty("Tab1", "VoiceRecord");
		String sDateDisplay         = iniConfig.getStringProperty("Tab1", "DateDisplay");
		String sSpeedUnit           = iniConfig.getStringProperty("Tab1", "SpeedUnit");
		String sNormalRecordTim     = iniConfig.getStringProperty("Tab1", "NormalRecordTime");
		String sEventRecordTim      = iniConfig.getStringProperty("Tab1", "EventRecordTime");
		String sStorageSetting      = iniConfig.getStringProperty("Tab1", "StorageSetting");
		String sStorageRate         = iniConfig.getStringProperty("Tab1", "StorageRate");
		String sAutoParking         = iniConfig.getStringProperty("Tab1", "AutoParking");

		int nTimeZone = -1;
		try {
			nTimeZone   = Integer.parseInt(sTimeZone);
		} catch(NumberFormatException e) {
			return -2;
		}

		// The raw INI index, 0 to 398, is what gets stored and summarised. Only the list position
		// goes through changeTimezoneindex, so the two can differ.
		if(nTimeZone >= 0 && nTimeZone <= 398)
		{
			nTimeZone = PTA_Application.changeTimezoneindex(nTimeZone);
			TimeZoneList.setValueIndex(nTimeZone);
			mSelectedTimeZone = Integer.parseInt(sTimeZone);

			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", Integer.parseInt(sTimeZone));
		}
		else
			return -2;
		
		// The language comes from the version INI, not the config. If no entry matches, the list
		// is left as it was, but the summary still uses index 0.
		if(ENABLE_LANGUAGE) {
			String sLanguage	= iniVersion.getStringProperty("firmware", "language");
			String[] sLanguageList		= getResources().getStringArray(R.array.language_string);
			int index = 0;
			int i;
			int nLanguage	= sLanguageList.length;
			for(i=0;i<nLanguage;i++) {
				if(sLanguage.equals(sLanguageList[i])) {
					LanguageList.setValueIndex(i);
					index = i;
					break;
				}
			}
			UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", index);
		}

		// Image setting is a direct list index, 0 to 3.
		int nImageSetting = Integer.parseInt(sImageSetting);
		if(nImageSetting >= 0 && nImageSetting <= 3)
		{
			ImageSettingList.setValueIndex(nImageSetting);
			UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", nImageSetting);
		}
		else
			return -2;

		// Video Quality Change
		if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
			String sVideoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
			int nVideoQuality;
			// A missing VideoQuality key defaults to 2. A value that is present but outside 0 to 2
			// aborts with -2.
			if(sVideoQuality != null) {
				nVideoQuality = Integer.parseInt(sVideoQuality);
				if(nVideoQuality < 0 || nVideoQuality > 2) {
					return -2;
				}
			} else {
				nVideoQuality = 2;
			}
			VideoQualityList.setValueIndex(nVideoQuality);
			UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", nVideoQuality);
		} 

		int nBrightness = Integer.parseInt(sBrightness);

		// The seek bar position is one above the stored brightness level
		if(nBrightness >= 0 && nBrightness <= 4)
		{
			// Stored 0 becomes position 1 and stored 4 becomes position 5. The summary receives
			// the shifted value.
			nBrightness += 1;
			BrightnessSeekBar.setPos(nBrightness);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", nBrightness);
		}
		else
			return -2;
			


		// In Tab1 these flags are inverted: "0" means enabled and any other value means disabled.
		// Tab3 and the Cloud flags use "1" for enabled.
		if(sNormalRecord.compareTo("0") == 0) {
			NormalRecordCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.enabled), 0);
		}
		else	{
			NormalRecordCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.disabled), 0);
		}

		if(sVoiceRecord.compareTo("0") == 0) {
			VoiceRecordCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.enabled), 0);
		}
		else	{
			VoiceRecordCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.disabled), 0);
		}

		if(sDateDisplay.compareTo("0") == 0) {
			DateDisplayCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.enabled), 0);
		}
		else	{
			DateDisplayCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.disabled), 0);
		}

		int nSpeedUnit = Integer.parseInt(sSpeedUnit);
		if(nSpeedUnit >= 0 && nSpeedUnit <= 2)
		{
			SpeedUnitList.setValueIndex(nSpeedUnit);
			UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", nSpeedUnit);
		}
		else
			return -2;

		int nNormalRecordTime = Integer.parseInt(sNormalRecordTim);
		// Record times are matched by list value, not by index, so the list entries must use the
		// strings "1" to "3".
		if(nNormalRecordTime >= 1 && nNormalRecordTime <= 3)
		{
			NormalRecordTimeList.setValue(sNormalRecordTim);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, sNormalRecordTim, 0);
		}
		else
			return -2;

		int nEventRecordTime = Integer.parseInt(sEventRecordTim);
		if(nEventRecordTime >= 1 && nEventRecordTime <= 3)
		{
			EventRecordTimeList.setValue(sEventRecordTim);
			UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, sEventRecordTim, 0);
		}
		else
			return -2;

		// StorageSetting and AVOUT are only range-checked here; a bad value still aborts the load.
		int nStorageSetting = Integer.parseInt(sStorageSetting);
		if(nStorageSetting < 0 || nStorageSetting > 1)
			return -2;

		if(sAutoParking.compareTo("0") == 0) {
			AutoParkingCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.enabled), 0);
		}
		else	{
			AutoParkingCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.disabled), 0);
		}


		// 'Tab2' Category

		String sNormalSensor1       = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
		String sNormalSensor2       = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
		String sNormalSensor3       = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
		String sParkingSensor1      = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
		String sParkingSensor2      = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
		String sParkingSensor3      = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
		String sMotionSensor        = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");
		String sSpeedAlert    		= iniConfig.getStringProperty("Tab2", "SpeedAlert");
		String sKmSpeedLimit    	= iniConfig.getStringProperty("Tab2", "kmLimit");
		String sMilesSpeedLimit    	= iniConfig.getStringProperty("Tab2", "mileLimit");

		// Each G-sensor and motion value, 0 to 100, is used directly as the seek bar position.
		int nNormalSensor1 = Integer.parseInt(sNormalSensor1);
		if(nNormalSensor1 >= 0 && nNormalSensor1 <= 100)
		{
			NormalGSensorTopBottomSeekBar.setPos(nNormalSensor1);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", nNormalSensor1);
		}
		else
			return -2;

		int nNormalSensor2 = Integer.parseInt(sNormalSensor2);
		if(nNormalSensor2 >= 0 && nNormalSensor2 <= 100)
		{
			NormalGSensorLeftRightSeekBar.setPos(nNormalSensor2);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", nNormalSensor2);
		}
		else
			return -2;

		int nNormalSensor3 = Integer.parseInt(sNormalSensor3);
		if(nNormalSensor3 >= 0 && nNormalSensor3 <= 100)
		{
			NormalGSensorFrontBackSeekBar.setPos(nNormalSensor3);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", nNormalSensor3);
		}
		else
			return -2;

		int nParkingSensor1 = Integer.parseInt(sParkingSensor1);
		if(nParkingSensor1 >= 0 && nParkingSensor1 <= 100)
		{
			ParkingGSensorTopBottomSeekBar.setPos(nParkingSensor1);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", nParkingSensor1);
		}
		else
			return -2;

		int nParkingSensor2 = Integer.parseInt(sParkingSensor2);
		if(nParkingSensor2 >= 0 && nParkingSensor2 <= 100)
		{
			ParkingGSensorLeftRightSeekBar.setPos(nParkingSensor2);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", nParkingSensor2);
		}
		else
			return -2;

		int nParkingSensor3 = Integer.parseInt(sParkingSensor3);
		if(nParkingSensor3 >= 0 && nParkingSensor3 <= 100)
		{
			ParkingGSensorFrontBackSeekBar.setPos(nParkingSensor3);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", nParkingSensor3);
		}
		else
			return -2;

		int nMotionSensor = Integer.parseInt(sMotionSensor);
		if(nMotionSensor >= 0 && nMotionSensor <= 100)
		{
			MotionDetectionSeekBar.setPos(nMotionSensor);
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", nMotionSensor);
		}
		else
			return -2;

		//Speed Alert
		if(ENABLE_SPEED_ALERT_FEATURE) {
			if(sSpeedAlert == null) {
				sSpeedAlert = "2";
			}
			if(sKmSpeedLimit == null) {
				sKmSpeedLimit = "0";
			}
			if(sMilesSpeedLimit == null) {
				sMilesSpeedLimit = "0";
			}
			// The dialog receives the mode and limits before the 0 to 3 range check below.
			SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(sSpeedAlert));
			SpeedAlertDialog.setSpeedAlertValInfo(sKmSpeedLimit, sMilesSpeedLimit);
	
			int nSpeedAlert = Integer.parseInt(sSpeedAlert);
			if(nSpeedAlert >= 0 && nSpeedAlert <= 3)
			{
				if(nSpeedAlert == 0) // Kilo
				{
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, sKmSpeedLimit + " " + getString(R.string.kilometer), -1);
				}
				else if(nSpeedAlert == 1) // Miles
				{
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, sMilesSpeedLimit + " " + getString(R.string.miles), -1);
				}
				else // Off
				{
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
				}
			}
			else
				return -2;
		}

		// 'Tab3' Category

		String sLED1                = iniConfig.getStringProperty("Tab3", "LED1");
		String sLED2                = iniConfig.getStringProperty("Tab3", "LED2");
		String sNormalColor         = iniConfig.getStringProperty("Tab3", "NORMALCOLOR");
		String sParkingColor        = iniConfig.getStringProperty("Tab3", "PARKINGCOLOR");
		String sStartVoice          = iniConfig.getStringProperty("Tab3", "STARTVOICE");
		String sNormalStartVoice    = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
		String sEventStartVoice     = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
		String sSpeedAlertVoice     = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
		String sCloudVoice			= iniConfig.getStringProperty("Tab3", "CLOUDVOICE");
		String sChangeRecordMode    = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
		String sParkingModeVoice    = iniConfig.getStringProperty("Tab3", "PARKINGMODEVOICE");
		String sEndVoice            = iniConfig.getStringProperty("Tab3", "ENDVOICE");
		String sVolume              = iniConfig.getStringProperty("Tab3", "VOLUME");
		String sAVOUT				= iniConfig.getStringProperty("Tab3", "AVOUT");
		String sUserInfo 			= iniConfig.getStringProperty("Tab3", "userString");

		//LED
		if(sLED2.compareTo("1") == 0)
			LEDRecordStateCheckBox.setChecked(true);
		else
			LEDRecordStateCheckBox.setChecked(false);

		// A colour value of "7" shows the box unchecked; any other colour shows it checked.
		if(sNormalColor.compareTo("7") == 0)
			LEDNormalModeColorCheckBox.setChecked(false);
		else
			LEDNormalModeColorCheckBox.setChecked(true);

		if(sParkingColor.compareTo("7") == 0)
			LEDParkingModeColorCheckBox.setChecked(false);
		else
			LEDParkingModeColorCheckBox.setChecked(true);


		// Start Guide Voice Setting
		if(sStartVoice.compareTo("1") == 0) {
			StartGuideCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);
		}
		else	{
			StartGuideCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);
		}


		// Normal Mode Start Voice Setting
		if(sNormalStartVoice.compareTo("1") == 0) {
			NormalRecordStartCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.enabled), 0);
		}
		else	{
			NormalRecordStartCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.disabled), 0);
		}


		// Event Mode Start Voice Setting
		if(sEventStartVoice.compareTo("1") == 0) {
			EventRecordStartCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.enabled), 0);
		}
		else	{
			EventRecordStartCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.disabled), 0);
		}

		// Change Record Mode Voice Setting
		if(sChangeRecordMode.compareTo("1") == 0) {
			RecordModeChangeCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.enabled), 0);
		}
		else	{
			RecordModeChangeCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.disabled), 0);
		}

		// End Guide Voice Setting
		if(sEndVoice.compareTo("1") == 0) {
			FinishGuideCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.enabled), 0);
		}
		else	{
			FinishGuideCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.disabled), 0);
		}

		// Speed Alert Voice Setting
		if(ENABLE_SPEED_ALERT_FEATURE) {
			// A missing key counts as off, as does the cloud voice key below.
			if(sSpeedAlertVoice == null) 		sSpeedAlertVoice = "0";
			if(sSpeedAlertVoice.compareTo("1") == 0) {
				SpeedAlertVoiceCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.enabled), 0);
			}
			else	{
				SpeedAlertVoiceCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.disabled), 0);
			}
		}

		// Cloud Alarm Voice Setting
		if(ENABLE_CLOUD_VOICE_ALARM_FEATURE) {
			if(sCloudVoice == null)			sCloudVoice = "0";
			if(sCloudVoice.compareTo("1") == 0) {
				CloudVoiceCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUDVOICE, getString(R.string.enabled), 0);
			} else {
				CloudVoiceCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUDVOICE, getString(R.string.disabled), 0);
			}
		}

		// Volume Setting
		int nVolumeSetting = Integer.parseInt(sVolume);
		if(nVolumeSetting >= 0 && nVolumeSetting <= 100)
		{
			VolumeSeekBar.setPos(nVolumeSetting);
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", nVolumeSetting);

		}
		else
			return -2;
		
		int nAVOUT = Integer.parseInt(sAVOUT);
		if(nAVOUT < 0 || nAVOUT > 1)
			return -2;

		// Blackvue AP
		PittaCrypto crp = new PittaCrypto();
		String sSSid = iniConfig.getStringProperty("Wifi", "ap_ssid");
		String sPassword = iniConfig.getStringProperty("Wifi", "ap_pw");
		String sOnStart = iniConfig.getStringProperty("Wifi", "onstart");
		String sOnWifiSleepMode = iniConfig.getStringProperty("Wifi", "WifiSleepMode");

		if(sSSid != null && sPassword != null)
		{
			sPassword = crp.PittaDecode(sPassword).trim();

			// On a Wi-Fi connection with a known model and MAC, an empty INI SSID is replaced by
			// the name of the network the phone is connected to. In every other case the INI SSID
			// is shown as read.
			if(mWifiIpStr != null) {
				String sModel = iniVersion.getStringProperty("firmware", "model");
				if(sModel == null || sModel.compareTo("") == 0) {
					mAPAuthConfiguration.setAuthInfo(sSSid, sPassword);
				} else if(mMacStr != null && mMacStr.compareTo("") != 0) {
					if(sSSid.compareTo("") == 0) {
						// Example: model "X" with MAC "AA:BB:CC:DD:EE:FF" gives "AABBCCDDEEFF";
						// substring(6) leaves "DDEEFF", so the result is "X-DDEEFF".
						sDefaultSSID = sModel + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();
						
						WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
						WifiInfo wifiInfo = wifiManager.getConnectionInfo();
						String connectedWifiName = wifiInfo.getSSID();
						// WifiInfo.getSSID can return the name wrapped in double quotes; removing
						// them gives the bare SSID.
						connectedWifiName = connectedWifiName.replace("\"", "");

						mAPAuthConfiguration.setAuthInfo(connectedWifiName, sPassword);
					} else {
						mAPAuthConfiguration.setAuthInfo(sSSid, sPassword);
					}
				} else {
					mAPAuthConfiguration.setAuthInfo(sSSid, sPassword);	
				}
			} else {
				sDefaultSSID = iniVersion.getStringProperty("firmware", "model");
				mAPAuthConfiguration.setAuthInfo(sSSid, sPassword);
			}
		}

		// A missing key leaves the box unchecked.
		if(sOnStart != null && sOnStart.compareTo("1") == 0) {
			OnStartCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.enabled), 0);
		}
		else	{
			OnStartCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.disabled), 0);
		}
		
		if(sOnWifiSleepMode != null && sOnWifiSleepMode.compareTo("1") == 0) {
			OnWifiSleepModeCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_SLEEP_MODE, getString(R.string.enabled), 0);
		}
		else	{
			OnWifiSleepModeCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_SLEEP_MODE, getString(R.string.disabled), 0);
		}
		
		// Without a userString key, the user info dialog and its summary keep their previous
		// contents.
		if(ENABLE_USER_INFO_FEATURE) {
			if(sUserInfo != null) {
				mUserInfoDialog.setUsertInfo(sUserInfo);
				UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, sUserInfo, -1);
			}
		}

		// Cloud Config
		String sOnCLoud = iniConfig.getStringProperty("Cloud", "CloudService");
		CloudAPAuthConfigurationPreference.cloudAuthInfo cloudAuthInfo = new CloudAPAuthConfigurationPreference.cloudAuthInfo();
		
		String sAlarmManual			= iniConfig.getStringProperty("Cloud", "AlarmManual");
		String sAlramParking		= iniConfig.getStringProperty("Cloud", "AlarmParking");
		String sAlramParkEvent		= iniConfig.getStringProperty("Cloud", "AlarmParkEvent");
		String sAlramEvent			= iniConfig.getStringProperty("Cloud", "AlarmEvent");
		String sAlramSpeed			= iniConfig.getStringProperty("Cloud", "AlarmSpeed");
		String sAlramParkInOut		= iniConfig.getStringProperty("Cloud", "AlarmParkInOut");
		
		// While the cloud service is on, the auto-start and Wi-Fi sleep boxes stay locked at the
		// values set just above; turning it off makes them editable again.
		if(sOnCLoud != null && sOnCLoud.compareTo("1") == 0) {
			OnCloudServiceCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_SERVICE_USE, getString(R.string.enabled), 0);
			OnStartCheckBox.setEnabled(false);
			OnWifiSleepModeCheckBox.setEnabled(false);
		}
		else	{
			OnCloudServiceCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_SERVICE_USE, getString(R.string.disabled), 0);
			OnStartCheckBox.setEnabled(true);
			OnWifiSleepModeCheckBox.setEnabled(true);
		}
		
		String sSta1SSid = iniConfig.getStringProperty("Cloud", "sta_ssid");
		String sSta1Password = iniConfig.getStringProperty("Cloud", "sta_pw");
		// Each of the three station slots takes its SSID as read, which may be null. An empty or
		// missing password is stored as "", and only non-empty ones are decoded.
		cloudAuthInfo.std_ssid_1 = sSta1SSid;
		if(sSta1Password != null && sSta1Password.compareTo("") != 0) {
			sSta1Password = crp.PittaDecode(sSta1Password).trim();
			cloudAuthInfo.std_pw_1 = sSta1Password;
		} else {
			cloudAuthInfo.std_pw_1 = "";
		}
		String sSta2SSid = iniConfig.getStringProperty("Cloud", "sta2_ssid");
		String sSta2Password = iniConfig.getStringProperty("Cloud", "sta2_pw");
		cloudAuthInfo.std_ssid_2 = sSta2SSid;
		if(sSta2Password != null && sSta2Password.compareTo("") != 0) {
			sSta2Password = crp.PittaDecode(sSta2Password).trim();
			cloudAuthInfo.std_pw_2 = sSta2Password;
		} else {
			cloudAuthInfo.std_pw_2 = "";
		}
		String sSta3SSid = iniConfig.getStringProperty("Cloud", "sta3_ssid");
		String sSta3Password = iniConfig.getStringProperty("Cloud", "sta3_pw");
		cloudAuthInfo.std_ssid_3 = sSta3SSid;
		if(sSta3Password != null && sSta3Password.compareTo("") != 0) {
			sSta3Password = crp.PittaDecode(sSta3Password).trim();
			cloudAuthInfo.std_pw_3 = sSta3Password;
		} else {
			cloudAuthInfo.std_pw_3 = "";
		}

		mCloudAPAuthConfiguration.setAuthInfo(cloudAuthInfo);

		if(sAlarmManual.compareTo("1") == 0) {
			AlarmManualCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_MANUAL, getString(R.string.enabled), 0);
		}
		else	{
			AlarmManualCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_MANUAL, getString(R.string.disabled), 0);
		}
		
		if(sAlramParking.compareTo("1") == 0) {
			AlarmParkingCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKING, getString(R.string.enabled), 0);
		}
		else	{
			AlarmParkingCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKING, getString(R.string.disabled), 0);
		}
		
		if(sAlramParkEvent.compareTo("1") == 0) {
			AlarmParkEventCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKEVENT, getString(R.string.enabled), 0);
		}
		else	{
			AlarmParkEventCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKEVENT, getString(R.string.disabled), 0);
		}
		
		if(sAlramEvent.compareTo("1") == 0) {
			AlarmEventCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_EVENT, getString(R.string.enabled), 0);
		}
		else	{
			AlarmEventCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_EVENT, getString(R.string.disabled), 0);
		}
		
		if(sAlramSpeed.compareTo("1") == 0) {
			AlarmSpeedCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_SPEED, getString(R.string.enabled), 0);
		}
		else	{
			AlarmSpeedCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_SPEED, getString(R.string.disabled), 0);
		}
		
		// AlarmParkInOut may be absent; a missing key counts as off.
		if(sAlramParkInOut != null && sAlramParkInOut.compareTo("1") == 0) {
			AlarmParkInOutCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARK_IN_OUT, getString(R.string.enabled), 0);
		}
		else	{
			AlarmParkInOutCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARK_IN_OUT, getString(R.string.disabled), 0);
		}

		// Reached only after every section loaded within range, so this is always 0.
		return nReturnVal;
	}
}
