/*
 * Loads a dash camera's configuration from an INI file and fills the matching on-screen settings
 * with its values. InitDynamicPreference picks either the network-side or the SD-card INI path,
 * depending on whether a Wi-Fi address is known. It then reads each key and checks that it is in
 * range. Each value is pushed into its list, checkbox or seek-bar preference, and UpdateSummary is
 * called so the shown text matches. Several sections run only when their public static ENABLE
 * flags are set. The firmware model and language come from a second INI, iniVersion.
 */
package comb.blackvuec.Configuration;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.util.Log;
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
 * Settings screen that shows the camera's INI values through preference widgets and acts as the
 * listener for clicks, dialogs, preference changes and external data changes.
 */
public class ConfigurationWIFI_750LWActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {
	private static final String TAG = ConfigurationWIFI_750LWActMain.class.getSimpleName();

	//	1. 각종 ENABLE FLAG
	public static boolean ENABLE_SPEED_ALERT_FEATURE = false;
	/**
	 * Every ENABLE flag starts false and is static, so setting one affects every instance. Each
	 * flag gates one section of InitDynamicPreference; with a flag off, that widget is neither
	 * filled nor validated.
	 */
	public static boolean ENABLE_USER_INFO_FEATURE = false;
	public static boolean ENABLE_REAR_MIRROR = false;
	public static boolean ENABLE_REAR_CAMERA_BRIGHTNESS = false;
	public static boolean ENABLE_BATTERY_SAVE_MODE = false;
	public static boolean ENABLE_LANGUAGE = false;

	/**
	 * A non-null value selects mNetConfigIniPath over mSDConfigIniPath and enables building a
	 * default SSID from the model and MAC.
	 */
	private String mWifiIpStr;
	/**
	 * MAC string whose colons are removed, after which the text from index 6 on becomes the suffix
	 * of a default SSID.
	 */
	private String mMacStr;
	/**
	 * InitDynamicPreference acts only on mode 2 (Wi-Fi signal checker) and mode 6 (full settings);
	 * any other value loads the INI and returns 0 without touching a widget.
	 */
	private int		mConfMode;
//	configure 저장 DATA를 2가지, DEVICE용 / SD card용
private String mNetConfigIniPath;
private String mSDConfigIniPath;

	/**
	 * While false, InitDynamicPreference reads and applies the VideoQuality key.
	 */
	private boolean ENABLE_550GW_TEMPORARY = false;

	/**
	 * Enabled means the INI color value is anything other than "7".
	 */
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;

	private CustomListPreference TimeZoneList = null;
	private CustomListPreference ImageSettingList = null;
	private CustomListPreference VideoQualityList = null;
	private SeekBarPreference BrightnessSeekBar = null;
	private SeekBarPreference BrightnessRearSeekBar = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private CheckBoxPreference NormalRecordCheckBox = null;
	private CheckBoxPreference VoiceRecordCheckBox = null;
	private CheckBoxPreference DateDisplayCheckBox = null;
	private CustomListPreference SpeedUnitList = null;
	private CustomListPreference NormalRecordTimeList = null;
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
	private CheckBoxPreference SpeakerOutCheckBox = null;
	private SeekBarPreference VolumeSeekBar = null;
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	private UserInfoDialog mUserInfoDialog = null;
	private ListPreference ScreenBrightnessList = null;
	private ListPreference ScreenOnTimeList = null;
	private ListPreference RearMirrorList = null;
	private ListPreference BatterySaveModeList = null;
	private ListPreference VoltageList = null;
	private ListPreference SafetyTimeList = null;
	private ListPreference FormatPeriodList = null;
	private CustomListPreference LanguageList = null;

	/**
	 * Returns 0 on success, or -2 as soon as one numeric value is out of range. Widgets filled
	 * before that point keep their new values, so a -2 can leave the screen partly updated.
	 * Integer.parseInt throws NumberFormatException when a required key is missing or not numeric.
	 */
	public int InitDynamicPreference() {
		String		s_tempStr;
		int			tempnum;

		// A fresh INIFile is built on every call, so repeated calls always reread the file from
		// disk.
		if (mWifiIpStr != null) {
			File file = new File(mNetConfigIniPath);
			file.exists();
			iniConfig = new INIFile(file.getPath());
		} else {
			iniConfig = new INIFile(mSDConfigIniPath);
		}

		if (mConfMode == 2) {
			ReadDefaultPlayerConfig(); //	return string값 보지 않고 내부에서 사용되는 값들만 셋팅하는 용도.
			s_tempStr = ReadWIFISignalCheckerConfig();
			// The widget is looked up here rather than cached, because this branch needs only this
			// single preference.
			WifiSignalCheckerOffCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference("WIFISignalChecker");
			//	바이큐 fw에서 1 설정 값이 signal checker off 값이다.
			if ((s_tempStr != null) && (s_tempStr.compareTo("1") == 0)) {
				// The firmware's "1" means the checker is off, so the checkbox shows the inverse.
				// A missing key (null) counts as on.
				WifiSignalCheckerOffCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
			} else {
				WifiSignalCheckerOffCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
			}
		}

		if (mConfMode == 6) {
			// GENERAL SETTING
			String TimeZone			= iniConfig.getStringProperty("Tab1", "TimeZone");
			String ImageSetting		= iniConfig.getStringProperty("Tab1", "ImageSetting");
			String Brightness		= iniConfig.getStringProperty("Tab1", "Brightness");
			String RearBrightness	= iniConfig.getStringProperty("Tab1", "RearBrightness");
			String NormalRecord		= iniConfig.getStringProperty("Tab1", "NormalRecord");
			String VoiceRecord		= iniConfig.getStringProperty("Tab1", "VoiceRecord");
			String DateDisplay		= iniConfig.getStringProperty("Tab1", "DateDisplay");
			String SpeedUnit		= iniConfig.getStringProperty("Tab1", "SpeedUnit");
			String NormalRecordTime	= iniConfig.getStringProperty("Tab1", "NormalRecordTime");
			iniConfig.getStringProperty("Tab1", "EventRecordTime");
			iniConfig.getStringProperty("Tab1", "StorageSetting");
			String AutoParking		= iniConfig.getStringProperty("Tab1", "AutoParking");

			// TIME ZONE 0 ~ 398
			tempnum = Integer.parseInt(TimeZone);
			if ((tempnum < 0) || (tempnum > 398)) {
				return -2; //	error handling;
			}
			TimeZoneList.setValueIndex(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", tempnum);
			// LANGUAGE
			if (ENABLE_LANGUAGE) {
				// iniVersion must already be loaded when ENABLE_LANGUAGE is set; otherwise this
				// call throws.
				String language	= iniVersion.getStringProperty("firmware", "language");

				String[] items = getResources().getStringArray(R.array.language_string);
				// 목록에 없으면 0번 항목으로 표시.
				tempnum = 0;
				for (int i = 0, n = items.length; i < n; i++) {
					// The comparison is case-sensitive. If the firmware language matches no entry,
					// the summary uses index 0 but LanguageList keeps whatever value it already
					// had.
					if (language.equals(items[i])) {
						LanguageList.setValueIndex(i);
						tempnum = i ;
						break;
					}
				}
				UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", tempnum);
			}
			// IMAGE SETTING 0 ~ 3
			tempnum = Integer.parseInt(ImageSetting);
			if ((tempnum < 0) || (tempnum > 3)) {
				return -2; // error handling;
			}
			ImageSettingList.setValueIndex(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", tempnum);

			if (ENABLE_550GW_TEMPORARY == false) {
				// VIDEO QUALITY 0 ~ 3, 값이 없으면 2.
				String VideoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
				if (VideoQuality != null) {
					tempnum = Integer.parseInt(VideoQuality);
					if ((tempnum < 0) || (tempnum > 3)) {
						return -2; // error handling;
					}
				} else {
					// Only a missing key falls back to 2. A value that is present but out of range
					// still returns -2.
					tempnum = 2;
				}
				VideoQualityList.setValueIndex(tempnum);
				UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", tempnum);
			}
			// BRIGHTNESS 0 ~ 4
			tempnum = Integer.parseInt(Brightness);
			if ((tempnum < 0) || (tempnum > 4)) {
				return -2; // error handling;
			}

			// 0을 기반으로 하지만 실제 밝기 조절값은 1이기 때문에 실제 밝기 값으로 넣어주어야 한다.
			tempnum += 1;
			BrightnessSeekBar.setPos(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", tempnum);

			if (ENABLE_REAR_CAMERA_BRIGHTNESS) {
				// 밝기를 orgni scale은 0 ~ 4 이고  1 ~ 5 값으로 설정해야 하기 때문에,, 아래와 같이 된다.
				tempnum = Integer.parseInt(RearBrightness);
				if ((tempnum < 0) || (tempnum > 4)) {
					return -2; // error handling;
				}
				//  0을 기반으로 하지만 실제 밝기 조절값은 1이기 때문에 실제 밝기 값으로 넣어주어야 한다.
				tempnum += 1;
				BrightnessRearSeekBar.setPos(tempnum);
				UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", tempnum);
			}
			// NORMAL RECORD ("0" / "1")
			if (NormalRecord.compareTo("0") == 0) {
				NormalRecordCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.enabled), 0);
			} else {
				NormalRecordCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.disabled), 0);
			}
			//VOICE RECORDING("0" / "1")
			if (VoiceRecord.compareTo("0") == 0) {
				VoiceRecordCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.enabled), 0);
			} else {
				VoiceRecordCheckBox.setChecked(false);
				// This summary text is overwritten straight away by the UpdateSummary call below.
				VoiceRecordCheckBox.setSummary("FALSE");
				UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.disabled), 0);
			}
			// DATE DISPLAY ("0" / "1")
			if (DateDisplay.compareTo("0") == 0) {
				DateDisplayCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.enabled), 0);
			} else {
				DateDisplayCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.disabled), 0);
			}

			// SPEED UNIT 0 ~ 2
			tempnum = Integer.parseInt(SpeedUnit);
			if ((tempnum < 0) || (tempnum > 2)) {
				return -2; // error handling;
			}
			SpeedUnitList.setValueIndex(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", tempnum);

			// "1" / "2"/  "3"
			tempnum = Integer.parseInt(NormalRecordTime);
			if ((tempnum < 1) || (tempnum > 3)) {
				return -2; // error handling;
			}
			// Unlike the other lists, this one is matched by its value string ("1" to "3") rather
			// than by index.
			NormalRecordTimeList.setValue(NormalRecordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, NormalRecordTime, 0);

			//  Auto Parking ("0" / "1")
			if (AutoParking.compareTo("0") == 0) {
				AutoParkingCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.enabled), 0);
			} else {
				AutoParkingCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.disabled), 0);
			}

			//	G SENSOR SETTING
			String NormalSensor1	= iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
			String NormalSensor2	= iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
			String NormalSensor3	= iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
			String ParkingSensor1	= iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
			String ParkingSensor2	= iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
			String ParkingSensor3	= iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
			String MotionSensor		= iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");

			// SPEED ALERT
			String SpeedAlert		= iniConfig.getStringProperty("Tab2", "SpeedAlert");
			String kmLimit			= iniConfig.getStringProperty("Tab2", "kmLimit");
			String mileLimit		= iniConfig.getStringProperty("Tab2", "mileLimit");

			tempnum = Integer.parseInt(NormalSensor1);
			if ((tempnum < 0) || (tempnum > 100)) {
				return -2;
			} // error handling;
			NormalGSensorTopBottomSeekBar.setPos(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", tempnum);

			tempnum = Integer.parseInt(NormalSensor2);
			if ((tempnum < 0) || (tempnum > 100)) {
				return -2;
			} // error handling;
			NormalGSensorLeftRightSeekBar.setPos(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", tempnum);

			tempnum = Integer.parseInt(NormalSensor3);
			if ((tempnum < 0) || (tempnum > 100)) {
				return -2;
			} // error handling;
			NormalGSensorFrontBackSeekBar.setPos(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", tempnum);

			tempnum = Integer.parseInt(ParkingSensor1);
			if ((tempnum < 0) || (tempnum > 100)) {
				return -2;
			} // error handling;
			ParkingGSensorTopBottomSeekBar.setPos(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", tempnum);

			tempnum = Integer.parseInt(ParkingSensor2);
			if ((tempnum < 0) || (tempnum > 100)) {
				return -2;
			} // error handling;
			ParkingGSensorLeftRightSeekBar.setPos(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", tempnum);

			tempnum = Integer.parseInt(ParkingSensor3);
			if ((tempnum < 0) || (tempnum > 100)) {
				return -2;
			} // error handling;
			ParkingGSensorFrontBackSeekBar.setPos(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", tempnum);

			tempnum = Integer.parseInt(MotionSensor);
			if ((tempnum < 0) || (tempnum > 100)) {
				return -2;
			} // error handling;
			MotionDetectionSeekBar.setPos(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", tempnum);

			// 바이큐 Speed alert 연결 설정.
			if (ENABLE_SPEED_ALERT_FEATURE)
				{
				// Defaults are applied before parsing, so missing keys show as mode 2 with both
				// limits at "0".
				SpeedAlert = (SpeedAlert != null) ? SpeedAlert : "2";
				kmLimit = (kmLimit != null) ? kmLimit : "0";
				mileLimit = (mileLimit != null) ? mileLimit : "0";

				// The dialog receives the mode and limits before the range check below. An index
				// of -1 tells UpdateSummary to use the passed text as the summary.
				SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(SpeedAlert));
				SpeedAlertDialog.setSpeedAlertValInfo(kmLimit, mileLimit);

				tempnum = Integer.parseInt(SpeedAlert);
				if ((tempnum < 0) || (tempnum > 3)) {
					return -2; // error handling;
				}
				if (tempnum == 0){ //KM/H
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, kmLimit + " Km/h", -1);
				} else if (tempnum == 1) { // Mile
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mileLimit + " Mph", -1);
				} else { // Off
					// Modes 2 and 3 both end up here and display as Off.
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
				}
			}

			//	LED / VOLUME / AVOUT / USERSTRING 설정 값 Read.
			String LNormalColor		= iniConfig.getStringProperty("Tab3", "NORMALCOLOR");
			String LParkingColor	= iniConfig.getStringProperty("Tab3", "PARKINGCOLOR");
			String LEDRecordState	= iniConfig.getStringProperty("Tab3", "LED2");
			String Speaker			= iniConfig.getStringProperty("Tab3", "SPEAKER");
			String Volume			= iniConfig.getStringProperty("Tab3", "VOLUME");
			String AVOut			= iniConfig.getStringProperty("Tab3", "AVOUT");
			String myUserString		= iniConfig.getStringProperty("Tab3", "userString");

//			0/1 -> Disable / Enable  이다.
			if (LEDRecordState.compareTo("1") == 0) {
				LEDRecordStateCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_LED2, getString(R.string.enabled), 0);
			} else {
				LEDRecordStateCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_LED2, getString(R.string.disabled), 0);
			}

			//	normal led color control.
//			color 설정은 0/1/2/3/4/5/6/7 인데 7 Disable. 나머지는 Enable로 처리.
			if (LNormalColor.compareTo("7") == 0) {
				LEDNormalModeColorCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.disabled), 0);
			} else {
				LEDNormalModeColorCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.enabled), 0);
			}

			Log.e(TAG, "NORMALCOLOR =" + LNormalColor);

			//	Parking led color control.
			if (LParkingColor.compareTo("7") == 0) {
				LEDParkingModeColorCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.disabled), 0);
			} else {
				LEDParkingModeColorCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.enabled), 0);
			}
			Log.e(TAG, "PARKINGCOLOR =" + LParkingColor);

//			  	Enable / Disable은 disable(1)  / enable(0) 으로 되어 있음.
			if ((Speaker != null) && (Speaker.compareTo("1") != 0)) {
				SpeakerOutCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_SPEAKEROUT, getString(R.string.enabled), 0);
			} else {
				SpeakerOutCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_SPEAKEROUT, getString(R.string.disabled), 0);
			}

			//	volume
			tempnum = Integer.parseInt(Volume);
			if(tempnum < 0 || tempnum > 4)
				return -2;
			VolumeSeekBar.setPos(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", tempnum);

			tempnum= Integer.parseInt(AVOut);
			// AVOut is range-checked only; an invalid value still aborts the load with -2.
			if(tempnum < 0 || tempnum > 1)
				return -2;	//	error handling;

			PittaCrypto cr = new PittaCrypto();

			// The auth dialog is filled only when both the SSID and password keys exist. The
			// stored password always goes through PittaDecode and is trimmed, whichever SSID is
			// chosen.
			String ssid = iniConfig.getStringProperty("Wifi", "ap_ssid");
			String pw = iniConfig.getStringProperty("Wifi","ap_pw");
			String new_pw;

			if (ssid != null && pw != null) {
				new_pw = cr.PittaDecode(pw).trim();	// decrypt됐다. 

				if (mWifiIpStr != null) {
//					version 정보로 부터 model name을 읽는다.
					String model = iniVersion.getStringProperty("firmware", "model");
					if ((model != null) && (model.compareTo("") != 0)) {
						if ((mMacStr != null) && (mMacStr.compareTo("") != 0)) {
							// A generated SSID replaces only an empty one, and only when both the
							// model and MAC are non-empty. Example: MAC "00:11:22:aa:bb:cc" with
							// model "X" becomes "001122aabbcc", then "aabbcc", giving
							// "DRX-AABBCC". A MAC with fewer than six hex digits would make
							// substring throw.
							if (ssid.compareTo("") == 0) {
								// SSID가 비어 있으면 "DR" + model + "-" + MAC 뒷부분으로 기본 SSID를 만든다.
								String editTextVal = "DR" + model + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();

								mAPAuthConfiguration.setAuthInfo(editTextVal, new_pw);
							} else {
								mAPAuthConfiguration.setAuthInfo(ssid, new_pw);
							}
						} else {
							mAPAuthConfiguration.setAuthInfo(ssid, new_pw);
						}
					} else {
						mAPAuthConfiguration.setAuthInfo(ssid, new_pw);
					}
				} else {
					mAPAuthConfiguration.setAuthInfo(ssid, new_pw);
				}
			}
			if (ENABLE_USER_INFO_FEATURE){
				// With a null user string, the dialog and its summary stay unchanged.
				if (myUserString != null) {
					mUserInfoDialog.setUsertInfo(myUserString);
					UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, myUserString, -1);
				}
			}

			//LCD
			String ScreenBrightness	= iniConfig.getStringProperty("LCD", "ScreenBright");
			String ScreenOnTime		= iniConfig.getStringProperty("LCD", "ScreenOnTime");
			String RearMirror		= iniConfig.getStringProperty("LCD", "RearMirror");

			//	 Safty
			iniConfig.getStringProperty("Safty", "Temperature");
			String BatterySave		= iniConfig.getStringProperty("Safty", "BatterySave");
			String Voltage			= iniConfig.getStringProperty("Safty", "Voltage");
			String Time				= iniConfig.getStringProperty("Safty", "Time");
			String FormatPeriod 	= iniConfig.getStringProperty("Safty", "FormatPeriod");

			// SCREEN BRIGHTNISS
			tempnum = Integer.parseInt(ScreenBrightness);
			// The stored screen brightness is 1-based (1 to 5) while the list is 0-based. For
			// example, "3" selects index 2, but the summary still receives 3.
			if ((tempnum < 1) || (tempnum > 5)) {
				return -2; // error handling;
			}
			ScreenBrightnessList.setValueIndex(tempnum-1);
			UpdateSummary(ENUM_INI_CATEGORY.E_ScreenBrightness, "", tempnum);

			// SCREEN ON TIME
			tempnum = Integer.parseInt(ScreenOnTime);
			if ((tempnum < 0) || (tempnum > 3)) {
				return -2; // error handling;
			}
			ScreenOnTimeList.setValueIndex(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_ScreenOnTime, "", tempnum);

//	        REAR MIRROR.
			if (ENABLE_REAR_MIRROR) {
				// RearMirror is parsed only when the flag is set, so a missing key is harmless
				// while ENABLE_REAR_MIRROR is false.
				tempnum = Integer.parseInt(RearMirror);
				if ((tempnum < 0) || (tempnum > 3)) {
					return -2; // error handling;
				}
				RearMirrorList.setValueIndex(tempnum);
				UpdateSummary(ENUM_INI_CATEGORY.E_RearMirror, "", tempnum);
			}
//	        Safety
			if (ENABLE_BATTERY_SAVE_MODE) {
//				Battery Save Mode 0/1/2
				tempnum = Integer.parseInt(BatterySave);
				if ((tempnum < 0) || (tempnum > 2)) {
					return -2; // error handling;
				}

				BatterySaveModeList.setValueIndex(tempnum);
				UpdateSummary(ENUM_INI_CATEGORY.E_BatterySaveMode, "", tempnum);

//	    	    Set and Show voltage and time field according to the "Battery Save Mode List";
				if (tempnum == 0) {
					enableBatterySaveMode(true);
				} else {
					enableBatterySaveMode(false);
				}
			} else {
//	    	    Battery save mode를 지원 하지 않을 경우 항상 활성화시킴.
				enableBatterySaveMode(true);
			}

			// Voltage, Time and FormatPeriod are always parsed in mode 6, even when battery-save
			// mode is disabled above.
			tempnum = Integer.parseInt(Voltage);
			if ((tempnum < 0) || (tempnum > 4)) {
				return -2; // error handling;
			}
			VoltageList.setValueIndex(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_SafetyVoltage, "", tempnum);

			tempnum = Integer.parseInt(Time);
			if ((tempnum < 0) || (tempnum > 5)) {
				return -2; // error handling;
			}
			SafetyTimeList.setValueIndex(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_SafetyTime, "", tempnum);

			tempnum = Integer.parseInt(FormatPeriod);
			if ((tempnum < 0) || (tempnum > 5)) {
				return -2; // error handling;
			}
			FormatPeriodList.setValueIndex(tempnum);
			UpdateSummary(ENUM_INI_CATEGORY.E_SafetyFormatPeriod, "", tempnum);
		}
		// Also reached directly when mConfMode is neither 2 nor 6.
		return 0;
	}

	/**
	 * Assigned on every InitDynamicPreference call. It is null before the first call.
	 */
	private INIFile iniConfig = null;
	/**
	 * Holds the firmware section (model, language). InitDynamicPreference reads it but never
	 * assigns it.
	 */
	private INIFile iniVersion = null;
}
