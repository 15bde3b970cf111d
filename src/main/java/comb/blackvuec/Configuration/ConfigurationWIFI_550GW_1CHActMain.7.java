package comb.blackvuec.Configuration;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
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

/**
 * Settings screen that turns each preference change into a write to the INI configuration, saved
 * right after every change. The summary is refreshed through UpdateSummary.
 */
@SuppressWarnings("deprecation")
public class ConfigurationWIFI_550GW_1CHActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine{

	public static boolean ENABLE_USER_INFO_FEATURE = false;
	public static boolean ENABLE_LANGUAGE = false;

	private boolean ENABLE_550GW_TEMPORARY 	= false;
	private boolean ENABLE_SPEED_ALERT_FEATURE = false;

	private boolean mSaveWIFIAuthToIni = false;

	private int mConfMode;
	private String mMacStr;
	private String mWifiIpStr;

	private CustomListPreference TimeZoneList				= null;
	private CustomListPreference ImageSettingList			= null;
	private CustomListPreference VideoQualityList			= null;
	private SeekBarPreference BrightnessSeekBar				= null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox	= null;
	private CheckBoxPreference NormalRecordCheckBox			= null;
	private CheckBoxPreference VoiceRecordCheckBox			= null;
	private CheckBoxPreference DateDisplayCheckBox			= null;
	private CustomListPreference SpeedUnitList				= null;
	private CustomListPreference NormalRecordTimeList		= null;
	private CustomListPreference EventRecordTimeList		= null;
	private CheckBoxPreference LEDRecordStateCheckBox		= null;
	private CheckBoxPreference LEDNormalModeColorCheckBox	= null;
	private CheckBoxPreference LEDParkingModeColorCheckBox	= null;

	private CheckBoxPreference AutoParkingCheckBox			= null;
	private SpeedAlertPreference SpeedAlertDialog			= null;
	private CheckBoxPreference StartGuideCheckBox			= null;
	private CheckBoxPreference NormalRecordStartCheckBox	= null;
	private CheckBoxPreference EventRecordStartCheckBox		= null;
	private CheckBoxPreference RecordModeChangeCheckBox		= null;
	private CheckBoxPreference FinishGuideCheckBox			= null;
	private CheckBoxPreference SpeedAlertVoiceCheckBox		= null;

	private AuthConfigurationPreference mAPAuthConfiguration = null;
	private CheckBoxPreference OnStartCheckBox				= null;
	private UserInfoDialog mUserInfoDialog					= null;

	private INIFile iniConfig	= null;
	private INIFile iniVersion	= null;

	private CustomListPreference LanguageList				= null;

	/**
	 * Attaches change listeners for the current mConfMode and registers this activity for shared
	 * preference changes. Mode 1 attaches nothing, mode 2 only the Wi-Fi signal checker, and mode
	 * 6 all the rest. Any other mode attaches none.
	 */
	public void InitPreferenceEvent()
	{
		// Set OnPreferenceChangeListener
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(ConfigurationWIFI_550GW_1CHActMain.this);

		switch(mConfMode) {
			case 1 : {
				break;
			}
			case 6 :
			// Modes 6 and 2 share this block, and the inner checks of mConfMode decide which
			// listeners each one gets.
			case 2 :{
				if(mConfMode == 2){
					WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							// The stored value is inverted: a checked box writes "0" and an
							// unchecked one writes "1". The Tab1 checkboxes below use the same
							// inverted form.
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							String value = "0";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
								value = "0";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
								value = "1";
							}
							// Unlike the other checkboxes, this one is written through
							// WriteWIFISignalCheckerConfig rather than straight into iniConfig.
							WriteWIFISignalCheckerConfig(value);
							return true;
						}
					});
				}

				if(mConfMode == 6) {
					TimeZoneList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							String value = newValue.toString();
							iniConfig.setStringProperty("Tab1", "TimeZone", value);
							iniConfig.save();
							// The list value must be numeric; Integer.parseInt throws
							// NumberFormatException otherwise. The INI is already saved by the
							// time it throws.
							UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", Integer.parseInt(value));
							return true;
						}
					});

					ImageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							String value = newValue.toString();
							iniConfig.setStringProperty("Tab1", "ImageSetting", value);
							iniConfig.save();
							UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Integer.parseInt(value));
							return true;
						}
					});

					BrightnessSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							String value = newValue.toString();
							UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(value));
							// The INI stores the seek bar value minus one, while the summary shows
							// the raw value. For example, bar position 5 is shown as 5 and saved
							// as "4".
							String new_value = Integer.toString(Integer.parseInt(value) - 1);
							iniConfig.setStringProperty("Tab1", "Brightness", new_value);
							iniConfig.save();
							return true;
						}
					});

					// The video quality listener is attached only while this flag is false.
					// Otherwise changes to VideoQualityList reach no INI entry.
					if (ENABLE_550GW_TEMPORARY == false) {
						VideoQualityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(Preference preference,
															  Object newValue) {
								String value = newValue.toString();

								// PROFILETYPE follows the quality choice: quality 3 writes "0",
								// and any other quality writes "1". VideoQuality itself is stored
								// unchanged.
								if (Integer.parseInt(value) == 3) {
									iniConfig.setStringProperty("Tab1", "PROFILETYPE", "0");
								} else {
									iniConfig.setStringProperty("Tab1", "PROFILETYPE", "1");
								}

								iniConfig.setStringProperty("Tab1", "VideoQuality", value);
								iniConfig.save();

								UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(value));
								return true;
							}
						});
					}

					NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							String value = "0";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.enabled), 0);
								value = "0";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.disabled), 0);
								value = "1";
							}
							iniConfig.setStringProperty("Tab1", "NormalRecord", value);
							iniConfig.save();

							return true;
						}
					});

					VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							String value = "0";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.enabled), 0);
								value = "0";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.disabled), 0);
								value = "1";
							}
							iniConfig.setStringProperty("Tab1", "VoiceRecord", value);
							iniConfig.save();

							return true;
						}
					});

					DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							String value = "0";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.enabled), 0);
								value = "0";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.disabled), 0);
								value = "1";
							}
							iniConfig.setStringProperty("Tab1", "DateDisplay", value);
							iniConfig.save();

							return true;
						}
					});

					SpeedUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							String value = newValue.toString();
							iniConfig.setStringProperty("Tab1", "SpeedUnit", value);
							iniConfig.save();
							UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(value));
							return true;
						}
					});

					NormalRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							String value = newValue.toString();
							iniConfig.setStringProperty("Tab1", "NormalRecordTime", value);
							iniConfig.save();
							// The raw list value is used as the summary text, with index 0, unlike
							// the lists above that pass it as an index.
							UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, value, 0);
							return true;
						}
					});

					EventRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							String value = newValue.toString();
							iniConfig.setStringProperty("Tab1", "EventRecordTime", value);
							iniConfig.save();
							UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, value, 0);
							return true;
						}
					});

					AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							String value = "0";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.enabled), 0);
								value = "0";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.disabled), 0);
								value = "1";
							}

							iniConfig.setStringProperty("Tab1", "AutoParking", value);
							iniConfig.save();

							return true;
						}
					});

					// Tab3 entries use the direct form, where checked writes "1" and unchecked
					// writes "0". This is the opposite of the Tab1 checkboxes.
					LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							String value = "1";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_LED2, getString(R.string.enabled), 0);
								value = "1";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_LED2, getString(R.string.disabled), 0);
								value = "0";
							}
							iniConfig.setStringProperty("Tab3", "LED2", value);
							iniConfig.save();

							return true;
						}
					});

					LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							// The two LED color entries are not 0/1: checked writes "1" and
							// unchecked writes "7".
							String value = "7";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.enabled), 0);
								value = "1";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.disabled), 0);
								value = "7";
							}
							iniConfig.setStringProperty("Tab3", "NORMALCOLOR", value);
							iniConfig.save();

							return true;
						}
					});

					LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							String value = "7";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.enabled), 0);
								value = "1";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.disabled), 0);
								value = "7";
							}
							iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", value);
							iniConfig.save();

							return true;
						}
					});

					StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							String value = "0";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);
								value = "1";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);
								value = "0";
							}
							iniConfig.setStringProperty("Tab3", "STARTVOICE", value);
							iniConfig.save();

							return true;
						}
					});

					NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							String value = "0";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.enabled), 0);
								value = "1";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.disabled), 0);
								value = "0";
							}
							iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", value);
							iniConfig.save();

							return true;
						}
					});

					EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							String value = "0";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.enabled), 0);
								value = "1";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.disabled), 0);
								value = "0";
							}
							iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", value);
							iniConfig.save();

							return true;
						}
					});

					RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							String value = "0";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.enabled), 0);
								value = "1";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.disabled), 0);
								value = "0";
							}
							iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", value);
							iniConfig.save();

							return true;
						}
					});

					FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							String value = "0";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.enabled), 0);
								value = "1";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.disabled), 0);
								value = "0";
							}
							iniConfig.setStringProperty("Tab3", "ENDVOICE", value);
							iniConfig.save();

							return true;
						}
					});

					if(ENABLE_SPEED_ALERT_FEATURE)
					{
						SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(Preference preference,
															  Object newValue) {
								boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
								String value = "0";
								if(bTrueNfalse){
									UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.enabled), 0);
									value = "1";
								}else{
									UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.disabled), 0);
									value = "0";
								}
								iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", value);
								iniConfig.save();
								return true;
							}
						});
					}

					mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							String str = newValue.toString();
							// The value arrives as "ssid####password". String.split drops trailing
							// empty strings, so an empty password gives one element and nothing is
							// saved. "####pw" gives an empty SSID and "pw".
							String temp[] = str.split("####");
							if (temp.length == 2) {		//[0]:ssid	[1]:password
								if (temp[1] != null) {
									String passwd = temp[1];
									// Only the encoded password is written to the INI. The
									// preference itself gets the plain password through
									// setAuthInfo.
									PittaCrypto crypto = new PittaCrypto();
									String encode_pw = crypto.PittaEncode(passwd);
									if(mWifiIpStr != null) {
										// Default SSID shown when the SSID is left empty. It is
										// built from the last six hex digits of the MAC with
										// colons removed, upper-cased. For example, model "X" and
										// MAC "00:11:22:aa:bb:cc" give "DRX-AABBCC". This needs
										// mMacStr to be non-null with at least six characters once
										// colons are removed.
										String WifiSSID = "DR" + iniVersion.getStringProperty("firmware", "model") + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();

										if (temp[0] == null || temp[0].compareTo("") == 0) {
											// The INI keeps an empty SSID, but the preference
											// displays the derived default name.
											iniConfig.setStringProperty("Wifi", "ap_ssid", "");
											iniConfig.setStringProperty("Wifi", "ap_pw", encode_pw);
											iniConfig.save();
											mAPAuthConfiguration.setAuthInfo(WifiSSID, passwd);
											// This flag is set only after a successful save. A
											// rejected value, such as the wrong number of parts,
											// leaves it unchanged.
											mSaveWIFIAuthToIni = true;
										} else {
											iniConfig.setStringProperty("Wifi", "ap_ssid", temp[0]);
											iniConfig.setStringProperty("Wifi", "ap_pw", encode_pw);
											iniConfig.save();
											mAPAuthConfiguration.setAuthInfo(temp[0], passwd);
											mSaveWIFIAuthToIni = true;
										}
									}
									else {
										// Without a Wi-Fi IP there is no derived name, so the SSID
										// is stored as given, even when empty.
										iniConfig.setStringProperty("Wifi", "ap_ssid", temp[0]);
										iniConfig.setStringProperty("Wifi", "ap_pw", encode_pw);
										iniConfig.save();
										mAPAuthConfiguration.setAuthInfo(temp[0], passwd);
										mSaveWIFIAuthToIni = true;
									}

								}
							}
							// Returns true even when the value was malformed and not saved, so the
							// preference still accepts it.
							return true;
						}
					});

					// Auto start option
					OnStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							// Auto start uses the direct form: checked writes "1" to Wifi/onstart.
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							String value = "0";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.enabled), 0);
								value = "1";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.disabled), 0);
								value = "0";
							}
							iniConfig.setStringProperty("Wifi", "onstart", value);
							iniConfig.save();
							return true;
						}
					});

					if(ENABLE_SPEED_ALERT_FEATURE){
						// The speed alert listener is attached only when the feature flag is on,
						// like SpeedAlertVoiceCheckBox above.
						SpeedAlertDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(Preference preference,
															  Object newValue) {

								String str = newValue.toString();
								String temp[] = str.split("####");
								// The value arrives as "mode####km####miles". Trailing empty
								// fields are dropped by split, so an empty miles field leaves two
								// parts and the whole change is ignored.
								if (temp.length == 3 && temp[1] != null) {	//[0]:mode	[1]:km	[2]:miles
									String mode = temp[0];
									String km = temp[1];
									String mile = temp[2];

									// Empty middle fields fall back to "0". For example,
									// "0########50" stores km "0" and miles "50".
									if (km == null || km.equals(""))
										km = "0";
									if (mile == null || mile.equals(""))
										mile = "0";
									// An empty mode defaults to "2", which the summary below
									// treats as off.
									if (mode == null || mode.equals(""))
										mode = "2";

									// A non-numeric mode throws NumberFormatException before
									// anything is written.
									int modeVal = Integer.valueOf(mode);
									iniConfig.setStringProperty("Tab2", "kmLimit", km);
									iniConfig.setStringProperty("Tab2", "mileLimit", mile);
									iniConfig.setStringProperty("Tab2", "SpeedAlert", mode);
									iniConfig.save();

									SpeedAlertDialog.setSpeedAlertMode(modeVal);
									SpeedAlertDialog.setSpeedAlertValInfo(km, mile);

									if (modeVal == 0) {//km
										// Mode 0 shows the km limit, mode 1 the mile limit, and
										// any other mode shows off. The index -1 tells
										// UpdateSummary to use the text as given.
										UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, km + " Km/h", -1);
									} else if (modeVal == 1) {//mile
										UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mile + " Mph", -1);
									} else {//disabled
										UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
									}
								}

								return true;
							}
						});
					}
					if (ENABLE_USER_INFO_FEATURE) {
						mUserInfoDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(Preference preference,
															  Object newValue) {
								String str = newValue.toString();
								// The user string is stored in Tab3 as received, with no length or
								// content check.
								if (str != null) {
									iniConfig.setStringProperty("Tab3", "userString", str);
									iniConfig.save();

									mUserInfoDialog.setUsertInfo(str);
									UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, str, -1);
								}
								return true;
							}
						});
					}

					if(ENABLE_LANGUAGE) {
						// The language list may be absent even when the feature is enabled, so no
						// listener is attached in that case.
						if (LanguageList != null) {
							LanguageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
								@Override
								public boolean onPreferenceChange(Preference preference,
																  Object newValue) {
									String language = newValue.toString();
									// The value is an index into R.array.language_string. An index
									// outside that array throws before the INI is touched.
									int new_index = Integer.valueOf(language);
									String appLanguage = getResources().getStringArray(R.array.language_string)[new_index];

									// The same language name is written to both the firmware and
									// software sections, then saved once. The async task applies
									// it after the save.
									iniVersion.setStringProperty("firmware", "language", appLanguage);
									iniVersion.setStringProperty("software", "language", appLanguage);
									iniVersion.save();

									LanguageAsyncTask bindTask = new LanguageAsyncTask();
									bindTask.setLanguage(appLanguage);
									bindTask.execute();

									UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", new_index);
									return true;
								}
							});
						}
					}
				}
				break;
			}

			default : {
				break;
			}
		}
	}

}
