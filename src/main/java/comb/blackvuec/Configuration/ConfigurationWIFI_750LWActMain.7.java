/*
 * Presents the device settings screen for one camera model as a preference activity and stores
 * each user edit in an INI-backed configuration. InitPreferenceEvent attaches a change listener to
 * each preference widget. Each listener converts the widget's new value into the INI encoding and
 * writes it into iniConfig, or into iniVersion for the language. It saves at once, then refreshes
 * the on-screen summary through UpdateSummary. mConfMode selects which group of widgets gets
 * wired, and the static ENABLE_ flags decide whether optional widgets get listeners. Every widget
 * field and both INIFile fields must be assigned before InitPreferenceEvent runs, because only
 * LanguageList is null-checked.
 */
package comb.blackvuec.Configuration;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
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

public class ConfigurationWIFI_750LWActMain extends AppCompatPreferenceActivity implements
		View.OnClickListener, DialogInterface.OnClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener,
		CommuDataExternalChangeListener, GlobalDefine {

	// Extra Feature
	public static boolean ENABLE_SPEED_ALERT_FEATURE = false;
	/**
	 * These switches are static, so every instance shares them, and they are read only when
	 * InitPreferenceEvent runs; changing one later neither attaches nor removes a listener.
	 */
	public static boolean ENABLE_USER_INFO_FEATURE = false;
	public static boolean ENABLE_REAR_MIRROR = false;

	public static boolean ENABLE_REAR_CAMERA_BRIGHTNESS = false;
	public static boolean ENABLE_BATTERY_SAVE_MODE = false;

	public static boolean ENABLE_LANGUAGE = false;

	/**
	 * Chooses the listener group in InitPreferenceEvent: 2 wires only the Wi-Fi signal checker, 6
	 * wires the full camera settings, and any other value attaches no widget listener.
	 */
	private int mConfMode;
	/**
	 * Only tested for null, by the AP authentication listener; a non-null value selects the branch
	 * that builds a default SSID from mMacStr, so mMacStr must then be non-null and keep at least
	 * six characters once its colons are removed.
	 */
	private String mWifiIpStr;
	private String mMacStr;

	// Temporary define
	private boolean ENABLE_550GW_TEMPORARY = false;

    /**
     * Set to true on every path where the AP SSID and password are written; nothing in this method
     * resets it.
     */
    private boolean mSaveWIFIAuthToIni = false;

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
	private SpeedAlertPreference SpeedAlertDialog = null;
	private CheckBoxPreference LEDRecordStateCheckBox = null;
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
	private CheckBoxPreference SpeakerOutCheckBox = null;
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	private UserInfoDialog mUserInfoDialog = null;
	private ListPreference ScreenBrightnessList = null;
	private ListPreference ScreenOnTimeList = null;
	private ListPreference RearMirrorList = null;
	private ListPreference BatterySaveModeList = null;
	private ListPreference VoltageList = null;
	private ListPreference SafetyTimeList = null;
	private ListPreference FormatPeriodList = null;

	/**
	 * Receives all camera settings under the sections Tab1, Tab2, Tab3, Wifi, LCD and Safty; each
	 * listener calls save() right after its own writes, so each change is stored on its own.
	 */
	private INIFile iniConfig = null;
	/**
	 * Supplies the firmware model for the default SSID and receives the chosen language.
	 */
	private INIFile iniVersion = null;

	/**
	 * The only widget field whose null value is tolerated, through the check made before its
	 * listener is attached.
	 */
	private CustomListPreference LanguageList = null;

	// Wires change listeners for the preference widgets, saving each new value
	// to the INI files and refreshing the matching summary text.
	public void InitPreferenceEvent() {

		// Registers this activity for every shared-preference change, in every mode, before any
		// widget listener is attached.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		// Modes other than 2 and 6 leave the switch with nothing attached beyond the registration
		// above.
		switch (mConfMode) {
		case 2:

			// The signal checker's INI flag is the inverse of the checkbox: checked gives "0" and
			// unchecked gives "1"; the value goes to WriteWIFISignalCheckerConfig rather than into
			// iniConfig here.
			WifiSignalCheckerOffCheckBox
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();
							String iniValue;

							if (newValueStr.compareTo("true") == 0) {
								// Enabled
								UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal,
										getString(R.string.enabled), 0);
								iniValue = "0";
							} else {
								// Disabled
								UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal,
										getString(R.string.disabled), 0);
								iniValue = "1";
							}

							WriteWIFISignalCheckerConfig(iniValue);

							// Returning true lets the preference keep the new value; every
							// listener in this method does the same, even when it skips saving.
							return true;
						}
					});

			break;
		case 6:

			TimeZoneList
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();

							// List values are stored as the raw entry string, while the summary
							// gets the parsed number, so entry values must be decimal integers or
							// parseInt throws NumberFormatException after the save has already
							// happened.
							iniConfig.setStringProperty("Tab1", "TimeZone",
									newValueStr);
							iniConfig.save();

							UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "",
									Integer.parseInt(newValueStr));

							return true;
						}
					});

			ImageSettingList
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();

							iniConfig.setStringProperty("Tab1", "ImageSetting",
									newValueStr);
							iniConfig.save();

							UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "",
									Integer.parseInt(newValueStr));

							return true;
						}
					});

			BrightnessSeekBar
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();

							// The summary gets the slider value unchanged, but the INI stores it
							// one lower; for example, slider 5 is shown as 5 and saved as "4".
							UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "",
									Integer.parseInt(newValueStr));

							String mappedStr = Integer.toString(Integer
									.parseInt(newValueStr) - 1);
							iniConfig.setStringProperty("Tab1", "Brightness",
									mappedStr);
							iniConfig.save();

							return true;
						}
					});

			if (ENABLE_REAR_CAMERA_BRIGHTNESS) {

				// Rear brightness uses the same minus-one mapping under the key RearBrightness,
				// and is wired only when ENABLE_REAR_CAMERA_BRIGHTNESS is set.
				BrightnessRearSeekBar
						.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

							@Override
							public boolean onPreferenceChange(Preference preference,
									Object newValue) {

								String newValueStr = newValue.toString();

								UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "",
										Integer.parseInt(newValueStr));

								String mappedStr = Integer.toString(Integer
										.parseInt(newValueStr) - 1);
								iniConfig.setStringProperty("Tab1", "RearBrightness",
										mappedStr);
								iniConfig.save();

								return true;
							}
						});

			}

			// Temporary define
			if (!ENABLE_550GW_TEMPORARY) {
				// Attached only while ENABLE_550GW_TEMPORARY is false, which its field initializer
				// makes the case.
				VideoQualityList
						.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

							@Override
							public boolean onPreferenceChange(Preference preference,
									Object newValue) {

								String newValueStr = newValue.toString();

								// Quality 3 sets PROFILETYPE to "0" and every other quality sets
								// it to "1", saved together with VideoQuality; for example,
								// choosing "2" stores PROFILETYPE "1" and VideoQuality "2".
								if (Integer.parseInt(newValueStr) == 3)
									iniConfig.setStringProperty("Tab1",
											"PROFILETYPE", "0");
								else
									iniConfig.setStringProperty("Tab1",
											"PROFILETYPE", "1");

								iniConfig.setStringProperty("Tab1", "VideoQuality",
										newValueStr);
								iniConfig.save();

								UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "",
										Integer.parseInt(newValueStr));
								return true;
							}
						});

			}

			NormalRecordCheckBox
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();
							String iniValue;

							// Like the other on/off settings in Tab1, checked is stored as "0" and
							// unchecked as "1".
							if (newValueStr.compareTo("true") == 0) {
								// Enabled
								UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord,
										getString(R.string.enabled), 0);
								iniValue = "0";
							} else {
								// Disabled
								UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord,
										getString(R.string.disabled), 0);
								iniValue = "1";
							}

							iniConfig.setStringProperty("Tab1", "NormalRecord",
									iniValue);
							iniConfig.save();

							return true;
						}
					});

			VoiceRecordCheckBox
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();
							String iniValue;

							if (newValueStr.compareTo("true") == 0) {
								// Enabled
								iniValue = "0";
								UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord,
										getString(R.string.enabled), 0);
							}

							else {
								// Disabled
								iniValue = "1";
								UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord,
										getString(R.string.disabled), 0);
							}

							iniConfig.setStringProperty("Tab1", "VoiceRecord",
									iniValue);
							iniConfig.save();

							return true;
						}
					});

			DateDisplayCheckBox
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();
							String iniValue;

							if (newValueStr.compareTo("true") == 0) {
								// Enabled
								iniValue = "0";
								UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay,
										getString(R.string.enabled), 0);
							}
							else {
								// Disabled
								iniValue = "1";
								UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay,
										getString(R.string.disabled), 0);
							}

							iniConfig.setStringProperty("Tab1", "DateDisplay",
									iniValue);
							iniConfig.save();

							return true;
						}
					});

			SpeedUnitList
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();

							iniConfig.setStringProperty("Tab1", "SpeedUnit",
									newValueStr);
							iniConfig.save();

							UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "",
									Integer.parseInt(newValueStr));

							return true;
						}
					});

			NormalRecordTimeList
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();

							// One choice sets both the normal and the event recording length to
							// the same value, and the summary receives the raw string with index 0
							// instead of a parsed number.
							iniConfig.setStringProperty("Tab1", "NormalRecordTime",
									newValueStr);
							iniConfig.setStringProperty("Tab1", "EventRecordTime",
									newValueStr);
							iniConfig.save();

							UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime,
									newValueStr, 0);

							return true;
						}
					});

			AutoParkingCheckBox
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();
							String iniValue;

							if (newValueStr.compareTo("true") == 0) {
								// Enabled
								iniValue = "0";
								UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking,
										getString(R.string.enabled), 0);
							}

							else {
								// Disabled
								iniValue = "1";
								UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking,
										getString(R.string.disabled), 0);
							}

							iniConfig.setStringProperty("Tab1", "AutoParking",
									iniValue);
							iniConfig.save();

							return true;

						}
					});

			LEDRecordStateCheckBox
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();
							String iniValue;

							// Unlike the checkboxes around it, LED2 is stored without inversion:
							// checked writes "1" and unchecked writes "0".
							if (newValueStr.compareTo("true") == 0) {
								// Enabled
								iniValue = "1";
								UpdateSummary(ENUM_INI_CATEGORY.E_LED2,
										getString(R.string.enabled), 0);
							}

							else {
								// Disabled
								iniValue = "0";
								UpdateSummary(ENUM_INI_CATEGORY.E_LED2,
										getString(R.string.disabled), 0);
							}

							iniConfig.setStringProperty("Tab3", "LED2", iniValue);
							iniConfig.save();

							return true;

						}
					});

			LEDNormalModeColorCheckBox
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();
							String iniValue;

							// The colour checkboxes store "0" when checked and "7" when unchecked,
							// here under Tab3 key NORMALCOLOR; the parking colour below uses the
							// same pair under PARKINGCOLOR.
							if (newValueStr.compareTo("true") == 0) {
								// Enabled
								iniValue = "0";
								UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR,
										getString(R.string.enabled), 0);
							}

							else {
								// Disabled
								iniValue = "7";
								UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR,
										getString(R.string.disabled), 0);
							}

							iniConfig.setStringProperty("Tab3", "NORMALCOLOR",
									iniValue);
							iniConfig.save();

							return true;

						}
					});

			LEDParkingModeColorCheckBox
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();
							String iniValue;

							if (newValueStr.compareTo("true") == 0) {
								// Enabled
								iniValue = "0";
								UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR,
										getString(R.string.enabled), 0);
							}

							else {
								// Disabled
								iniValue = "7";
								UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR,
										getString(R.string.disabled), 0);
							}

							iniConfig.setStringProperty("Tab3", "PARKINGCOLOR",
									iniValue);
							iniConfig.save();

							return true;

						}
					});

			SpeakerOutCheckBox
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();
							String iniValue;

							// Speaker output follows the inverted pattern under Tab3 key SPEAKER:
							// checked "0", unchecked "1".
							if (newValueStr.compareTo("true") == 0) {
								// Enabled
								iniValue = "0";
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEAKEROUT,
										getString(R.string.enabled), 0);
							}

							else {
								// Disabled
								iniValue = "1";
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEAKEROUT,
										getString(R.string.disabled), 0);
							}

							iniConfig.setStringProperty("Tab3", "SPEAKER", iniValue);
							iniConfig.save();

							return true;

						}
					});

			mAPAuthConfiguration
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							PittaCrypto encoder = new PittaCrypto();

							// The dialog reports "SSID####password". String.split drops trailing
							// empty strings, so an empty password such as "home####" yields one
							// element and the change is ignored without saving, while an empty
							// SSID such as "####secret" yields two elements with str[0] empty.
							String[] str = newValue.toString().split("####");

							if (str.length != 2) {
								return true;
							}

							if (str[1] != null) {
								// Do nothing.

							} else {
								return true;
							}

							String strSSID = str[0];
							final String strPW = str[1];

							// Only the encoded password is written to the INI; the dialog is given
							// the plain password.
							final String strEncPW = encoder.PittaEncode(strPW);

							if (mWifiIpStr != null) {
								// The default SSID is "DR", the firmware model, a hyphen, then the
								// MAC without colons from its seventh character on, in upper case;
								// for example, MAC 00:11:22:aa:bb:cc contributes "AABBCC".
								// substring(6) throws if fewer than six characters are left.
								String strDefaultSSID = "DR"
										+ iniVersion.getStringProperty(
												"firmware", "model")
										+ "-"
										+ mMacStr.replace(":", "").substring(6)
												.toUpperCase();

								if (strSSID != null && strSSID.compareTo("") != 0) {
									iniConfig.setStringProperty("Wifi", "ap_ssid",
											strSSID);
									iniConfig.setStringProperty("Wifi", "ap_pw",
											strEncPW);
									iniConfig.save();
									mAPAuthConfiguration.setAuthInfo(strSSID, strPW);
									mSaveWIFIAuthToIni = true;
								} else {
									// Back to factory ssid
									iniConfig.setStringProperty("Wifi", "ap_ssid",
											"");
									iniConfig
											.setStringProperty(
													"Wifi",
													"ap_pw",
													strEncPW);
									iniConfig.save();
									// An empty SSID is stored as an empty ap_ssid, while the
									// dialog is shown the default SSID computed above in its
									// place.
									mAPAuthConfiguration.setAuthInfo(
											strDefaultSSID, strPW);
									mSaveWIFIAuthToIni = true;

								}

							} else {
								// Without mWifiIpStr no default SSID is built, so the SSID is
								// stored exactly as given, even when empty.
								iniConfig.setStringProperty("Wifi", "ap_ssid", strSSID);
								iniConfig.setStringProperty("Wifi", "ap_pw", strEncPW);
								iniConfig.save();
								mAPAuthConfiguration.setAuthInfo(strSSID, strPW);
								mSaveWIFIAuthToIni = true;
							}

							return true;
						}
					});

			if (ENABLE_SPEED_ALERT_FEATURE) {
				SpeedAlertDialog
						.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

							@Override
							public boolean onPreferenceChange(Preference preference,
									Object newValue) {

								// Speed alert values arrive as "mode####kmLimit####mileLimit" and
								// need exactly three parts; an empty mile limit is trailing and
								// split drops it, so such input is ignored rather than defaulted.
								String[] str = newValue.toString().split("####");

								if (str.length != 3) {
									return true;
								}

								if (str[1] != null) {
									// Do nothing.

								} else {
									return true;
								}

								String strKmLimit = str[1];
								String strMileLimit = str[2];
								String strSpeedAlertMode = str[0];

								// Empty km or mile limits become "0" and an empty mode becomes
								// "2"; for example, "####80####50" is saved as mode "2", km "80"
								// and mile "50", and is shown as off.
								if (strKmLimit == null || strKmLimit.equals("")) {
									strKmLimit = "0";
								}

								if (strMileLimit == null || strMileLimit.equals("")) {
									strMileLimit = "0";
								}

								if (strSpeedAlertMode == null
										|| strSpeedAlertMode.equals("")) {
									strSpeedAlertMode = "2";
								}

								// Parsed before any write, so a non-numeric mode throws
								// NumberFormatException and nothing is saved.
								int iMode = Integer.valueOf(strSpeedAlertMode);

								iniConfig.setStringProperty("Tab2", "kmLimit",
										strKmLimit);
								iniConfig.setStringProperty("Tab2", "mileLimit",
										strMileLimit);
								iniConfig.setStringProperty("Tab2", "SpeedAlert",
										strSpeedAlertMode);
								iniConfig.save();

								SpeedAlertDialog.setSpeedAlertMode(iMode);
								SpeedAlertDialog.setSpeedAlertValInfo(strKmLimit,
										strMileLimit);

								// Mode 0 shows the km limit, mode 1 the mile limit, and any other
								// mode shows off; -1 is passed as the index because the summary
								// text is given directly.
								if (iMode == 0) {
									// Km mode
									UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,
											strKmLimit + " Km/h", -1);
								} else if (iMode == 1) {
									// Mile mode
									UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,
											strMileLimit + " Mph", -1);
								} else {
									// Off
									UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,
											getString(R.string.off), -1);
								}

								return true;
							}
						});
			}

			if (ENABLE_USER_INFO_FEATURE) {
				mUserInfoDialog
						.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

							@Override
							public boolean onPreferenceChange(Preference preference,
									Object newValue) {

								String strUserInfo = newValue.toString();

								if (strUserInfo != null) {
									// Do nothing.
								} else {
									return true;
								}

								// The string is stored verbatim under Tab3 key userString, then
								// pushed back into the dialog and the summary.
								iniConfig.setStringProperty("Tab3", "userString",
										strUserInfo);
								iniConfig.save();

								mUserInfoDialog.setUsertInfo(strUserInfo);
								UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO,
										strUserInfo, -1);

								return true;

							}
						});
			}

			// Screen settings go to the LCD section as ScreenBright and ScreenOnTime, plus
			// RearMirror when ENABLE_REAR_MIRROR is set, each with the parsed number passed to the
			// summary.
			ScreenBrightnessList
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();

							iniConfig.setStringProperty("LCD", "ScreenBright",
									newValueStr);
							iniConfig.save();

							UpdateSummary(ENUM_INI_CATEGORY.E_ScreenBrightness,
									"", Integer.parseInt(newValueStr));
							return true;
						}
					});

			ScreenOnTimeList
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();

							iniConfig.setStringProperty("LCD", "ScreenOnTime",
									newValueStr);
							iniConfig.save();

							UpdateSummary(ENUM_INI_CATEGORY.E_ScreenOnTime, "",
									Integer.parseInt(newValueStr));

							return true;
						}
					});

			if (ENABLE_REAR_MIRROR) {
				RearMirrorList
						.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

							@Override
							public boolean onPreferenceChange(Preference preference,
									Object newValue) {

								String newValueStr = newValue.toString();

								iniConfig.setStringProperty("LCD", "RearMirror",
										newValueStr);
								iniConfig.save();

								UpdateSummary(ENUM_INI_CATEGORY.E_RearMirror, "",
										Integer.parseInt(newValueStr));

								return true;
							}
						});
			}

			if (ENABLE_BATTERY_SAVE_MODE) {
				BatterySaveModeList
						.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

							@Override
							public boolean onPreferenceChange(Preference preference,
									Object newValue) {

								String newValueStr = newValue.toString();

								iniConfig.setStringProperty("Safty", "BatterySave",
										newValueStr);
								iniConfig.save();

								UpdateSummary(ENUM_INI_CATEGORY.E_BatterySaveMode,
										"", Integer.parseInt(newValueStr));

								// Battery-save value 0 calls enableBatterySaveMode(true) and every
								// other value calls it with false, only after the setting has been
								// saved.
								if (Integer.parseInt(newValueStr) == 0) {
									enableBatterySaveMode(true);
								} else {
									enableBatterySaveMode(false);
								}
								return true;
							}
						});

			}

			// Voltage, Time and FormatPeriod are stored under the section named Safty, using the
			// same raw-string-then-parsed-summary pattern as the other lists.
			VoltageList
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();

							iniConfig.setStringProperty("Safty", "Voltage",
									newValueStr);
							iniConfig.save();

							UpdateSummary(ENUM_INI_CATEGORY.E_SafetyVoltage, "",
									Integer.parseInt(newValueStr));
							return true;
						}
					});

			SafetyTimeList
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();

							iniConfig.setStringProperty("Safty", "Time",
									newValueStr);
							iniConfig.save();

							UpdateSummary(ENUM_INI_CATEGORY.E_SafetyTime, "",
									Integer.parseInt(newValueStr));

							return true;
						}
					});

			FormatPeriodList
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							String newValueStr = newValue.toString();

							iniConfig.setStringProperty("Safty", "FormatPeriod",
									newValueStr);
							iniConfig.save();

							UpdateSummary(ENUM_INI_CATEGORY.E_SafetyFormatPeriod,
									"", Integer.parseInt(newValueStr));

							return true;
						}
					});

			if (ENABLE_LANGUAGE && LanguageList != null) {
				LanguageList
						.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(Preference preference,
									Object newValue) {

								// The list value is an index into R.array.language_string; an
								// index outside that array throws ArrayIndexOutOfBoundsException
								// before anything is written.
								int arrayIndex = Integer.valueOf(newValue.toString());

								String[] langArray = getResources().getStringArray(
										R.array.language_string);

								String language = langArray[arrayIndex];

								// The language name, not the index, is written to both the
								// firmware and software sections of iniVersion, which is saved
								// before LanguageAsyncTask starts with the same name.
								iniVersion.setStringProperty("firmware",
										"language", language);
								iniVersion.setStringProperty("software",
										"language", language);
								iniVersion.save();

								LanguageAsyncTask asyncTask = new LanguageAsyncTask();
								asyncTask.setLanguage(language);
								asyncTask.execute();

								// The summary is refreshed as soon as execute() returns, without
								// waiting for the task to finish.
								UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "",
										arrayIndex);

								return true;
							}
						});
			}

			break;

		}
	}
}
