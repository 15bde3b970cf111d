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

public class ConfigurationWIFI_600GWActMain extends AppCompatPreferenceActivity
		implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener
		, CommuDataExternalChangeListener
		, GlobalDefine {

	/**
	 * Static flags read while listeners are wired, so they must be set before InitPreferenceEvent
	 * runs.
	 */
	public static boolean ENABLE_USER_INFO_FEATURE = false;
	public static boolean ENABLE_LANGUAGE = false;	
	private boolean ENABLE_BEFORE_1_040_FEATURE = true;
	private boolean ENABLE_SPEED_ALERT_FEATURE = false;

	private String mWifiIpStr;
	private String mMacStr;
	private int mConfMode;

	private CustomListPreference TimeZoneList = null;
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
	
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	private CheckBoxPreference OnStartCheckBox = null;
	
	private UserInfoDialog mUserInfoDialog = null;
	private INIFile iniConfig = null;
	private INIFile iniVersion = null;

	/**
	 * Becomes true once AP credentials have been written to the INI.
	 */
	private boolean mSaveWIFIAuthToIni = false;
	private CustomListPreference LanguageList = null;

	/**
	 * Registers this activity for shared preference changes in every mode. Mode 2 wires the
	 * app-side player, signal checker and rotation options, which are written through the Write*
	 * helpers. Mode 6 wires the settings stored in iniConfig, each of which is saved as soon as it
	 * changes. Any other mode wires nothing else.
	 */
	public void InitPreferenceEvent() {

		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);		
		
		if(mConfMode == 2) {
			DefaultPlayerCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();

					String flag = "0";

					// Inverted flag: checked writes "0" and unchecked writes "1".
					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, getString(R.string.enabled), 0);

						flag = "0";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, getString(R.string.disabled), 0);

						flag = "1";
					}					
					
					WriteDefaultPlayerConfig(flag);
					// Every listener returns true, so the preference always accepts the new value.
					return true;
				}
			});
			
			WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String flag = "0";

					// Same inversion as the default player: checked means "0".
					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);

						flag = "0";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
						flag = "1";
					}					
					
					WriteWIFISignalCheckerConfig(flag);

					return true;
				}
			});
			
			AutoRotationModeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String value = arg1.toString();
					String index = "0";

					// Only "0" and "1" are matched; every other value falls through to Vertical
					// and is written as "2".
					if(value.compareTo("0") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Auto", 0);	    	

						index = "0";
					}
					else if(value.compareTo("1") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Horizontal", 0);	    	

						index = "1";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Vertical", 0);	    	

						index = "2";
					}		    			    	

					WriteAutoRotationCheckerConfig(index);    	

					return true;
				}
			});
		}
		 
		if(mConfMode == 6) {				
			TimeZoneList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String index = arg1.toString();

					iniConfig.setStringProperty("Tab1", "TimeZone", index);
					iniConfig.save();

					// Throws NumberFormatException on a non-numeric index. The INI is already
					// saved by then.
					UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", Integer.parseInt(index));

					return true;
				}        		
			});

			ImageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String index = arg1.toString();

					iniConfig.setStringProperty("Tab1", "ImageSetting", index);
					iniConfig.save();

					UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Integer.parseInt(index));

					return true;
				}        		
			});

			BrightnessSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String index = arg1.toString();

					UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(index));    			    	
					// the INI stores brightness one below the seek bar value
					String value = Integer.toString(Integer.parseInt(index) - 1);    	
					iniConfig.setStringProperty("Tab1", "Brightness", value);
					iniConfig.save();    	

					return true;
				}        		
			});
				
			// ENABLE_BEFORE_1_040_FEATURE is true by default, so the profile check box is wired
			// and VideoQualityList is not. Whichever preference gets wired must be non-null.
			if(ENABLE_BEFORE_1_040_FEATURE == false) {
				VideoQualityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference arg0, Object arg1) {
						String value = arg1.toString();

						// Choosing quality 3 forces PROFILETYPE to "0"; any other quality forces
						// "1". Both keys go out in the same save.
						if(Integer.parseInt(value) == 3)
							iniConfig.setStringProperty("Tab1", "PROFILETYPE", "0");
						else
							iniConfig.setStringProperty("Tab1", "PROFILETYPE", "1");
							
						iniConfig.setStringProperty("Tab1", "VideoQuality", value);
						iniConfig.save();

						UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(value));

						return true;
					}        		
				});
			}
			else {				
				ProfileTypeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference arg0, Object arg1) {
						String intent = arg1.toString();
						String index = "0";

						// Unlike the other Tab1 check boxes, PROFILETYPE is not inverted: checked
						// is "1".
						if(intent.compareTo("true") == 0) {
							UpdateSummary(ENUM_INI_CATEGORY.E_PROFILETYPE, getString(R.string.enabled), 0);
							index = "1";
						}
						else {
							UpdateSummary(ENUM_INI_CATEGORY.E_PROFILETYPE, getString(R.string.disabled), 0);
							index = "0";
						}                			    			    	

						iniConfig.setStringProperty("Tab1", "PROFILETYPE", index);
						iniConfig.save();    	

						return true;
					}
				});
			}

			NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String index = "0";

					// NormalRecord, VoiceRecord, DateDisplay and AutoParking in Tab1 are inverted:
					// checked is "0" and unchecked is "1".
					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.enabled), 0);
						index = "0";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.disabled), 0);
						index = "1";
					}                			    			    	

					iniConfig.setStringProperty("Tab1", "NormalRecord", index);
					iniConfig.save();    	

					return true;
				}        		
			});

			VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String index = "0";

					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.enabled), 0);
						index = "0";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.disabled), 0);
						index = "1";
					}                			    			    	

					iniConfig.setStringProperty("Tab1", "VoiceRecord", index);
					iniConfig.save();    	

					return true;
				}        		
			});

			DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String index = "0";

					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.enabled), 0);
						index = "0";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.disabled), 0);
						index = "1";
					}

					iniConfig.setStringProperty("Tab1", "DateDisplay", index);
					iniConfig.save();    	

					return true;
				}        		
			});		

			SpeedUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String value = arg1.toString();

					iniConfig.setStringProperty("Tab1", "SpeedUnit", value);
					iniConfig.save();       	

					UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(value));

					return true;
				}        		
			});	

			NormalRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String value = arg1.toString();

					iniConfig.setStringProperty("Tab1", "NormalRecordTime", value);
					iniConfig.save();

					// The raw list value is passed as the summary text with number 0, unlike the
					// index-based lists.
					UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, value, 0);

					return true;
				}        		
			});

			EventRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String value = arg1.toString();

					iniConfig.setStringProperty("Tab1", "EventRecordTime", value);
					iniConfig.save();  

					UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, value, 0);

					return true;
				}        		
			});	

			AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String index = "0";

					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.enabled), 0);
						index = "0";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.disabled), 0);
						index = "1";
					}                			    			    	

					iniConfig.setStringProperty("Tab1", "AutoParking", index);
					iniConfig.save();    	

					return true;
				}        		
			});

			LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String index = "0";

					// The Tab3 LED and voice guide boxes are not inverted: checked is "1" and
					// unchecked is "0".
					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_LED2, getString(R.string.enabled), 0);
						index = "1";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_LED2, getString(R.string.disabled), 0);
						index = "0";
					}                			    			    	

					iniConfig.setStringProperty("Tab3", "LED2", index);
					iniConfig.save();    	

					return true;
				}        		
			});

			LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String index = "0";

					// The two LED colour boxes write "1" when checked and "7" when unchecked, not
					// "0".
					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.enabled), 0);
						index = "1";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.disabled), 0);
						index = "7";
					}                			    			    	

					iniConfig.setStringProperty("Tab3", "NORMALCOLOR", index);
					iniConfig.save();    	

					return true;
				}        		
			});

			LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String index = "0";

					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.enabled), 0);
						index = "1";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.disabled), 0);
						index = "7";
					}                			    			    	

					iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", index);
					iniConfig.save();    	

					return true;
				}        		
			});

			StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String index = "0";

					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);
						index = "1";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);
						index = "0";
					}                			    			    	

					iniConfig.setStringProperty("Tab3", "STARTVOICE", index);
					iniConfig.save();    	

					return true;
				}        		
			});

			NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String index = "0";

					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.enabled), 0);
						index = "1";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.disabled), 0);
						index = "0";
					}                			    			    	

					iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", index);
					iniConfig.save();    	

					return true;
				}        		
			});

			EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String index = "0";

					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.enabled), 0);
						index = "1";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.disabled), 0);
						index = "0";
					}                			    			    	

					iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", index);
					iniConfig.save();    	

					return true;
				}        		
			});

			RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String index = "0";

					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.enabled), 0);
						index = "1";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.disabled), 0);
						index = "0";
					}                			    			    	

					iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", index);
					iniConfig.save();    	

					return true;
				}        		
			});

			FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String index = "0";

					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.enabled), 0);
						index = "1";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.disabled), 0);
						index = "0";
					}                			    			    	

					iniConfig.setStringProperty("Tab3", "ENDVOICE", index);
					iniConfig.save();    	

					return true;
				}        		
			});

			// Both speed alert preferences are wired only when this flag is true. It is false by
			// default, so those fields may stay null.
			if(ENABLE_SPEED_ALERT_FEATURE == true) {
				SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference arg0, Object arg1) {
						String intent = arg1.toString();
						String index = "0";

						if(intent.compareTo("true") == 0) {
							UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.enabled), 0);
							index = "1";
						}
						else {
							UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.disabled), 0);
							index = "0";
						}

						iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", index);
						iniConfig.save();    	

						return true;
					}        		
				});
			}

			mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String str = arg1.toString();
					// value arrives as "ssid####password"
					String [] elem = str.split("####");

					// Any other element count writes nothing but still returns true, so the
					// preference keeps the new value while the INI keeps the old one.
					if(elem.length == 2) {
						if(elem[1] != null) {
							String ssid = elem[0];
							String pw = elem[1];    			
							PittaCrypto pc = new PittaCrypto();    			

							// Only the encoded password goes into the INI. The dialog gets the
							// plain text so it can show it again.
							String encPw = pc.PittaEncode(pw);	    	    	    			

							// With no Wi-Fi IP the SSID is stored exactly as typed, empty
							// included, and no default SSID is derived, so mMacStr is not touched.
							if(mWifiIpStr == null) {
								iniConfig.setStringProperty("Wifi", "ap_ssid", ssid);
								iniConfig.setStringProperty("Wifi", "ap_pw", encPw);

								iniConfig.save();    	

								mAPAuthConfiguration.setAuthInfo(ssid, pw);
								// Set on every path that saves credentials. This method never
								// clears it.
								mSaveWIFIAuthToIni = true;
							}
							else {
								// Default SSID shown when the SSID field is left empty: "DR" +
								// firmware model + "-" + MAC with colons removed, from the seventh
								// character on, upper-cased. For MAC "00:11:22:aa:bb:cc" this
								// gives "DR<model>-AABBCC". It is built even when a custom SSID is
								// given, so mMacStr must be non-null and hold at least six hex
								// digits after colons are removed, or substring throws.
								String defaultSSID = "DR" 
										+ iniVersion.getStringProperty("firmware", "model") + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();

								// An empty SSID is written to the INI as "", while the dialog is
								// shown the derived default SSID instead.
								if(ssid == null || ssid.compareTo("") == 0) {
									iniConfig.setStringProperty("Wifi", "ap_ssid", "");
									iniConfig.setStringProperty("Wifi", "ap_pw", encPw);

									iniConfig.save();    	

									mAPAuthConfiguration.setAuthInfo(defaultSSID, pw);
									mSaveWIFIAuthToIni = true;
								}
								else {
									iniConfig.setStringProperty("Wifi", "ap_ssid", ssid);
									iniConfig.setStringProperty("Wifi", "ap_pw", encPw);

									iniConfig.save();    	

									mAPAuthConfiguration.setAuthInfo(ssid, pw);
									mSaveWIFIAuthToIni = true;
								}
							}    			    			
						}
					}

					return true;
				}        		
			});		

			OnStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String index = "0";

					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.enabled), 0);
						index = "1";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.disabled), 0);
						index = "0";
					}                			    			    	

					// Auto-run is kept in the Wifi section, not Tab3: checked is "1".
					iniConfig.setStringProperty("Wifi", "onstart", index);
					iniConfig.save();    	

					return true;
				}        		
			});

			if(ENABLE_SPEED_ALERT_FEATURE == true) {
				SpeedAlertDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference arg0, Object arg1) {
						String str = arg1.toString();

						// value arrives as "mode####kmLimit####mileLimit"
						String [] elem = str.split("####");

						if(elem.length == 3 && elem[1] != null) {
							String selectedValue = elem[0];
							String kmSpeed = elem[1];
							String mileSpeed = elem[2];

							if (kmSpeed == null || kmSpeed.equals(""))
								kmSpeed = "0";

							if (mileSpeed == null || mileSpeed.equals(""))
								mileSpeed = "0";

							if (selectedValue == null || selectedValue.equals(""))
								selectedValue = "2";

							// Throws NumberFormatException if the mode is not numeric. Mode 0
							// shows km/h, 1 shows mph, and anything else, including the default 2,
							// shows off.
							int index = Integer.valueOf(selectedValue);

							iniConfig.setStringProperty("Tab2", "kmLimit", kmSpeed);
							iniConfig.setStringProperty("Tab2", "mileLimit", mileSpeed);
							iniConfig.setStringProperty("Tab2", "SpeedAlert", selectedValue);

							iniConfig.save();    	

							SpeedAlertDialog.setSpeedAlertMode(index);
							SpeedAlertDialog.setSpeedAlertValInfo(kmSpeed, mileSpeed);

							// Speed alert summaries pass -1 as the number, because the text
							// carries the whole summary.
							if(index == 0)
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, kmSpeed + " Km/h", -1);
							else if(index == 1)
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mileSpeed + " Mph", -1);
							else
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);    			    			    	
						}

						return true;
					}        		
				});
			}

			if(ENABLE_USER_INFO_FEATURE == true) {
				mUserInfoDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference arg0, Object arg1) {    			
						String userStr = arg1.toString();

						if(userStr != null) {    				
							// The user string is stored verbatim and shown as the summary.
							iniConfig.setStringProperty("Tab3", "userString", userStr);    				
							iniConfig.save();    	

							mUserInfoDialog.setUsertInfo(userStr);
							UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, userStr, -1);
						}

						return true;
					}        		
					});
			}

			// Only the language list is null-checked; every other preference wired in mode 6 must
			// already exist or a NullPointerException follows.
			if(ENABLE_LANGUAGE == true && LanguageList != null) {		     
		        
				LanguageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference arg0, Object arg1) {
						String index = arg1.toString();
		        	
						int language = (Integer.valueOf(index));

						// The chosen index selects an entry of language_string and throws if it
						// lies outside that array.
						String langStr = getResources().getStringArray(R.array.language_string)[language];
		        	    
		        	    // The language goes into iniVersion, not iniConfig, under both the
		        	    // firmware and software sections. It is saved before the task is started.
		        	    iniVersion.setStringProperty("firmware", "language", langStr);
		        	    iniVersion.setStringProperty("software", "language", langStr);
		        	    
		        	    iniVersion.save();
		        	    
		        	    LanguageAsyncTask task = new LanguageAsyncTask();
		        	    task.setLanguage(langStr);
		        	    task.execute();
				    			    			    			    	
		        	    UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", language);
		        	    
						return true;
					}        		
					});
		        } 
		}
		
	}
}
