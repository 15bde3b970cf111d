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
import comb.gui.CustomDialog;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

/**
 * This is the settings screen that maps each preference to a key in the camera's INI files. Which
 * listeners exist depends on mConfMode and on the static feature flags at the moment
 * InitPreferenceEvent runs.
 */
public class ConfigurationWIFI_550GWIIActMain extends AppCompatPreferenceActivity implements View.OnClickListener,
																						DialogInterface.OnClickListener,
																						SharedPreferences.OnSharedPreferenceChangeListener,
																						CommuDataExternalChangeListener,
																						GlobalDefine
{
	/**
	 * This becomes true once any AP SSID or password has been written to iniConfig from this
	 * screen.
	 */
	private boolean mSaveWIFIAuthToIni = false;
	private String mWifiIpStr;
	/**
	 * Only 2 and 6 attach listeners in InitPreferenceEvent; any other mode registers only the
	 * shared-preference listener.
	 */
	private int	mConfMode;
	private String mFWConfVersionName;
	private String mMacStr;
	private CustomListPreference TimeZoneList = null;
	/**
	 * -1 means no time zone is known yet. Any real index differs from it, so the first change
	 * always shows the SD card warning.
	 */
	private int mSelectedTimeZone = -1;
	private CustomListPreference ImageSettingList = null;
	private CustomListPreference VideoQualityList = null;
	private SeekBarPreference BrightnessSeekBar = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private CheckBoxPreference NormalRecordCheckBox = null;
	private CheckBoxPreference VoiceRecordCheckBox = null;
	private CheckBoxPreference DateDisplayCheckBox = null;
	private CheckBoxPreference RearCameraRotateRecordCheckBox = null;
	private CustomListPreference SpeedUnitList = null;
	private CustomListPreference NormalRecordTimeList = null;
	private CheckBoxPreference AutoParkingCheckBox = null;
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
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	private CheckBoxPreference			OnStartCheckBox = null;
	private CheckBoxPreference 	OnWifiSleepModeCheckBox = null;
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
	private CheckBoxPreference NightVisionCheckBox = null;
	private INIFile iniConfig = null;
	private INIFile iniVersion = null;
	/**
	 * These flags are static and mutable, and they are read only when listeners are attached.
	 * Changing one afterwards does not add or remove any listener, and the preferences it gates
	 * must be non-null whenever it is true.
	 */
	public static boolean ENABLE_SPEED_ALERT_FEATURE = false;
	public static boolean ENABLE_USER_INFO_FEATURE = false;
	public static boolean ENABLE_LANGUAGE = false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
	public static boolean ENABLE_REAR_CAMERA_FEATURE = false;
	public static boolean ENABLE_PSENSOR_FEATURE = false;
	private CustomListPreference LanguageList = null;

	/**
	 * This attaches listeners that write each change straight into iniConfig (sections Tab1, Tab2,
	 * Tab3, Wifi and Cloud) and save the file at once. Only modes 2 and 6 attach anything. Every
	 * listener returns true, so the preference keeps the new value.
	 */
	public void InitPreferenceEvent()
	{
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		
		// Mode 2 wires only the WiFi signal checker, so the other preference fields may be null in
		// that mode.
		if(mConfMode == 2)
		{
			WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					
					// checked means the checker is on, which the config stores as "0"
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
						sNewValue = "0";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
						sNewValue = "1";
					}
					WriteWIFISignalCheckerConfig(sNewValue);
					return true;
				}
			});
		}
		
		// In mode 6, every preference used outside a feature-flag check must already be non-null,
		// along with iniConfig and iniVersion.
		if(mConfMode == 6)
		{
			TimeZoneList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					// List values must be numeric strings. Integer.parseInt throws on anything
					// else, and by then the value has already been saved for the lists that save
					// before building the summary.
					String stringValue = newValue.toString();
					int newSelectedTimeZone = Integer.parseInt(stringValue);
					
					// The warning compares against mSelectedTimeZone, which this listener never
					// updates, so every pick that differs from that value shows the warning again.
					// The new zone is saved whether or not the warning appears.
					if(newSelectedTimeZone != mSelectedTimeZone)
					{
						String WarningMsg = getString(R.string.sdcard_reset_warning);					
						new CustomDialog(ConfigurationWIFI_550GWIIActMain.this, 0, "", WarningMsg, true, false).show();
					}
									
					iniConfig.setStringProperty("Tab1", "TimeZone", stringValue);
					iniConfig.save();				
					UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", Integer.parseInt(stringValue));
					return true;
				}
			});
			
			ImageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String stringValue = newValue.toString();
					
					iniConfig.setStringProperty("Tab1", "ImageSetting", stringValue);
					iniConfig.save();				
					UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Integer.parseInt(stringValue));
					return true;
				}
			});
			
			// NightVision and the LED boxes write to the config without updating any summary.
			NightVisionCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue;
					if(newValue.toString().compareTo("true") == 0) sNewValue = "1";
					else sNewValue = "0";
					iniConfig.setStringProperty("Tab1", "NightVision",sNewValue);
					iniConfig.save();
					return true;
				}
			});
			
			BrightnessSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String stringValue = newValue.toString();				
					// The summary receives the slider value before the offset, so slider 5 shows 5
					// and stores "4", and slider 1 stores "0".
					UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(stringValue));
					// the config stores the brightness zero-based
					int iTemp = Integer.parseInt(stringValue) - 1;
					stringValue = Integer.toString(iTemp);
					iniConfig.setStringProperty("Tab1", "Brightness", stringValue);
					iniConfig.save();				
					return true;
				}
			});

			if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE)
			{
				VideoQualityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String stringValue = newValue.toString();
		
						iniConfig.setStringProperty("Tab1", "VideoQuality", stringValue);
						iniConfig.save();				
						UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(stringValue));
						return true;
					}
				});
			}
	        
			// NormalRecord, VoiceRecord, DateDisplay and AutoParking use inverted flags: checked
			// writes "0" and unchecked writes "1". The voice-guide and cloud alarm boxes below use
			// checked = "1".
			NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.enabled), 0);
						sNewValue = "0";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.disabled), 0);
						sNewValue = "1";
					}
					iniConfig.setStringProperty("Tab1", "NormalRecord", sNewValue);
					iniConfig.save();
					return true;
				}
			});
			
			VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.enabled), 0);
						sNewValue = "0";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.disabled), 0);
						sNewValue = "1";
					}
					iniConfig.setStringProperty("Tab1", "VoiceRecord", sNewValue);
					iniConfig.save();
					return true;
				}
			});
			
			if(ENABLE_REAR_CAMERA_FEATURE)
			{
				// Checked writes "1" with a disabled summary, and unchecked writes "0" with an
				// enabled summary, the same inverted meaning as the record flags above.
				RearCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String sNewValue = null;
						if(newValue.toString().compareTo("true") == 0)
						{
							UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, getString(R.string.disabled), 0);
							sNewValue = "1";
						}
						else
						{
							UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, getString(R.string.enabled), 0);
							sNewValue = "0";
						}
						iniConfig.setStringProperty("Tab1", "RearRotate", sNewValue);
						iniConfig.save();
						return true;
					}
				});
			}
			
			DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.enabled), 0);
						sNewValue = "0";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.disabled), 0);
						sNewValue = "1";
					}
					iniConfig.setStringProperty("Tab1", "DateDisplay", sNewValue);
					iniConfig.save();
					return true;
				}
			});
			
			SpeedUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String stringValue = newValue.toString();
					iniConfig.setStringProperty("Tab1", "SpeedUnit", stringValue);
					iniConfig.save();				
					UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(stringValue));
					return true;
				}
			});
					
			NormalRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					// The summary receives the raw string rather than a list index, unlike the
					// other lists.
					String stringValue = newValue.toString();				
					iniConfig.setStringProperty("Tab1", "RecordTime", stringValue);
					iniConfig.save();				
					UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, stringValue, 0);
					return true;
				}
			});
			
			AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.enabled), 0);
						sNewValue = "0";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.disabled), 0);
						sNewValue = "1";
					}
					iniConfig.setStringProperty("Tab1", "AutoParking", sNewValue);
					iniConfig.save();
					return true;
				}
			});
			
			LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0) sNewValue = "1";
					else sNewValue = "0";
					iniConfig.setStringProperty("Tab3", "LED2", sNewValue);
					iniConfig.save();
					return true;
				}
			});
			
			// For both LED colour boxes, checked writes "1" and unchecked writes "7", not "0".
			LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0) sNewValue = "1";
					else sNewValue = "7";
					iniConfig.setStringProperty("Tab3", "NORMALCOLOR", sNewValue);
					iniConfig.save();
					return true;
				}
			});
			
			LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0) sNewValue = "1";
					else sNewValue = "7";
					iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", sNewValue);
					iniConfig.save();
					return true;
				}
			});
			
			if(ENABLE_REAR_CAMERA_FEATURE)
			{
				LEDRearCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String sNewValue = null;
						if(newValue.toString().compareTo("true") == 0) sNewValue = "1";
						else sNewValue = "0";
						iniConfig.setStringProperty("Tab3", "RearLED", sNewValue);
						iniConfig.save();
						return true;
					}
				});
			}
			
			StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Tab3", "STARTVOICE", sNewValue);
					iniConfig.save();
					return true;
				}
			});
			
			NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.enabled), 0);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.disabled), 0);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", sNewValue);
					iniConfig.save();
					return true;
				}
			});
			
			EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.enabled), 0);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.disabled), 0);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", sNewValue);
					iniConfig.save();
					return true;
				}
			});
			
			RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.enabled), 0);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.disabled), 0);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", sNewValue);
					iniConfig.save();
					return true;
				}
			});
			
			FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.enabled), 0);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.disabled), 0);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Tab3", "ENDVOICE", sNewValue);
					iniConfig.save();
					return true;
				}
			});
			
			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String sNewValue = null;
						if(newValue.toString().compareTo("true") == 0)
						{
							UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.enabled), 0);
							sNewValue = "1";
						}
						else
						{
							UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.disabled), 0);
							sNewValue = "0";
						}
						iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", sNewValue);
						iniConfig.save();
						return true;
					}
				});
			}
			
			mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String canonical = newValue.toString();
					// The value is "ssid####password". String.split drops trailing empty strings,
					// so an empty password gives one part and the change is skipped, and a
					// password containing "####" gives more than two parts and is skipped as well.
					// An empty SSID ("####pw") still yields two parts.
					String[] arrValue = canonical.split("####");
					
					if((arrValue.length == 2) && (arrValue[1] != null))
					{
						String sNewAPSSIDStr = arrValue[0];
						String sNewAPPasswordStr = arrValue[1];
						// Only the encoded password goes into the config; the preference itself
						// always receives the plain password.
						String NewAPPasswordStr = new PittaCrypto().PittaEncode(sNewAPPasswordStr);
						
						// Without a known IP, the SSID is stored exactly as entered, even when
						// empty, and no default name is derived.
						if(mWifiIpStr == null)
						{
							iniConfig.setStringProperty("Wifi", "ap_ssid", sNewAPSSIDStr);
							iniConfig.setStringProperty("Wifi", "ap_pw", NewAPPasswordStr);
							iniConfig.save();
							mAPAuthConfiguration.setAuthInfo(sNewAPSSIDStr, sNewAPPasswordStr);
							mSaveWIFIAuthToIni = true;
						}
						else
						{
							// an empty SSID falls back to "<model>-<last six MAC digits>"
							String sDefaultAPSSIDStr = iniVersion.getStringProperty("firmware", "model") + "-" + 
									mMacStr.replace(":", "").substring(6).toUpperCase();
							
							if((sNewAPSSIDStr != null) && (sNewAPSSIDStr.compareTo("") != 0))
							{
								iniConfig.setStringProperty("Wifi", "ap_ssid", sNewAPSSIDStr);
								iniConfig.setStringProperty("Wifi", "ap_pw", NewAPPasswordStr);
								iniConfig.save();
								mAPAuthConfiguration.setAuthInfo(sNewAPSSIDStr, sNewAPPasswordStr);
								mSaveWIFIAuthToIni = true;
							}
							else
							{
								// An empty SSID is stored as "", but the preference is given the
								// derived default name so the screen shows the SSID the camera
								// falls back to.
								iniConfig.setStringProperty("Wifi", "ap_ssid", "");
								iniConfig.setStringProperty("Wifi", "ap_pw", NewAPPasswordStr);
								iniConfig.save();
								mAPAuthConfiguration.setAuthInfo(sDefaultAPSSIDStr, sNewAPPasswordStr);
								mSaveWIFIAuthToIni = true;
							}
						}
					}
					
					// This returns true even when the format check above fails, so the preference
					// accepts the value without anything being written to the config.
					return true;
				}
			});
			
			OnStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.enabled), 0);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.disabled), 0);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Wifi", "onstart", sNewValue);
					iniConfig.save();
					
					return true;
				}
			});

			OnWifiSleepModeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_SLEEP_MODE, getString(R.string.enabled), 0);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_SLEEP_MODE, getString(R.string.disabled), 0);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Wifi", "WifiSleepMode", sNewValue);
					iniConfig.save();
					
					return true;
				}
			});
			
			OnCloudServiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					
					if(newValue.toString().compareTo("true") == 0)
					{
						// While the cloud service is on, the autorun and WiFi sleep mode boxes are
						// disabled so they cannot be changed. Turning the service off enables them
						// again.
						UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_SERVICE_USE, getString(R.string.enabled), 0);
						OnStartCheckBox.setEnabled(false);
						OnWifiSleepModeCheckBox.setEnabled(false);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_SERVICE_USE, getString(R.string.disabled), 0);
						OnStartCheckBox.setEnabled(true);
						OnWifiSleepModeCheckBox.setEnabled(true);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Cloud", "CloudService", sNewValue);
					iniConfig.save();
					
					return true;
				}
			});
			
	        mCloudAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference arg0, Object arg1)
				{
					// A non-null value must be a cloudAuthInfo. A null value is treated as a
					// request to refresh the preference from the stored config rather than as a
					// change.
					if(arg1 != null)
					{
						CloudAPAuthConfigurationPreference.cloudAuthInfo authInfo = (CloudAPAuthConfigurationPreference.cloudAuthInfo)arg1;
						
						String sStaSsid = authInfo.std_ssid_1;
						String sStaPw = authInfo.std_pw_1;
						
						saveCloudAuthInfo("Cloud", "sta_ssid", "sta_pw", sStaSsid, sStaPw);
						
						// mFWConfVersionName must parse as a float or this throws. Slot 1 is
						// always saved. Slots 2 and 3 are saved only when the firmware config
						// version is at least the multi-hotspot version, so older firmware never
						// receives sta2 or sta3 keys.
						if(Float.compare(Float.parseFloat(mFWConfVersionName), CloudAPAuthConfigurationPreference.mMultiHotSpotSupportVersion) >= 0)
						{
							sStaSsid = authInfo.std_ssid_2;
							sStaPw = authInfo.std_pw_2;
							
							saveCloudAuthInfo("Cloud", "sta2_ssid", "sta2_pw", sStaSsid, sStaPw);
							
							sStaSsid = authInfo.std_ssid_3;
							sStaPw = authInfo.std_pw_3;
							
							saveCloudAuthInfo("Cloud", "sta3_ssid", "sta3_pw", sStaSsid, sStaPw);
						}
					}
					else
					{
						// no new value: reload the stored hotspots into the preference
						CloudAPAuthConfigurationPreference.cloudAuthInfo authInfo = new CloudAPAuthConfigurationPreference.cloudAuthInfo();
					    String std_ssid = null;
					    String std_pw = null;   
					    PittaCrypto crypto = new PittaCrypto();
					  
					    std_ssid = iniConfig.getStringProperty("Cloud", "sta_ssid");
						std_pw = iniConfig.getStringProperty("Cloud", "sta_pw");
						authInfo.std_ssid_1 = std_ssid;
						
						// A missing password leaves the slot's password null. A stored password is
						// decoded and trimmed before it is handed to the preference.
						if(std_pw == null || std_pw == "")
				    	{ 
				    		std_pw = null;
				    	}
				    	else
				    	{
				        	std_pw = crypto.PittaDecode(std_pw);
				        	std_pw = std_pw.trim();
				    	}
								     
				    	authInfo.std_pw_1 = std_pw;
				    	
				        std_ssid = iniConfig.getStringProperty("Cloud", "sta2_ssid");
						std_pw = iniConfig.getStringProperty("Cloud", "sta2_pw");
						authInfo.std_ssid_2 = std_ssid;
						if(std_pw == null || std_pw == "")
				    	{ 
				    		std_pw = null;
				    	}
				    	else
				    	{
				        	std_pw = crypto.PittaDecode(std_pw);
				        	std_pw = std_pw.trim();
				    	}
				    	authInfo.std_pw_2 = std_pw;
				    	
				    	std_ssid = iniConfig.getStringProperty("Cloud", "sta3_ssid");
						std_pw = iniConfig.getStringProperty("Cloud", "sta3_pw");
						authInfo.std_ssid_3 = std_ssid;
						if(std_pw == null || std_pw == "")
				    	{ 
				    		std_pw = null;
				    	}
				    	else
				    	{
				        	std_pw = crypto.PittaDecode(std_pw);
				        	std_pw = std_pw.trim();
				    	}
				    	authInfo.std_pw_3 = std_pw;

						mCloudAPAuthConfiguration.setAuthInfo(authInfo);
					}
					
					return true;
				}
			});
	        
	        AlarmManualCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Cloud", "AlarmManual", sNewValue);
					iniConfig.save();
					return true;
				}
			});
	        
	        AlarmParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKING, getString(R.string.enabled), 0);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKING, getString(R.string.disabled), 0);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Cloud", "AlarmParking", sNewValue);
					iniConfig.save();
					return true;
				}
			});
	        
	        AlarmParkEventCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKEVENT, getString(R.string.enabled), 0);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKEVENT, getString(R.string.disabled), 0);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Cloud", "AlarmParkEvent", sNewValue);
					iniConfig.save();
					return true;
				}
			});
	        
	        AlarmEventCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_EVENT, getString(R.string.enabled), 0);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_EVENT, getString(R.string.disabled), 0);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Cloud", "AlarmEvent", sNewValue);
					iniConfig.save();
					return true;
				}
			});
	        
	        AlarmSpeedCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_SPEED, getString(R.string.enabled), 0);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_SPEED, getString(R.string.disabled), 0);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Cloud", "AlarmSpeed", sNewValue);
					iniConfig.save();
					return true;
				}
			});
	        
	        AlarmParkInOutCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARK_IN_OUT, getString(R.string.enabled), 0);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARK_IN_OUT, getString(R.string.disabled), 0);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Cloud", "AlarmParkInOut", sNewValue);
					iniConfig.save();
					return true;
				}
			});
	        
			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				SpeedAlertDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) 
					{
						String canonical = newValue.toString();
						// Exactly three parts are required. Because split drops trailing empty
						// strings, an empty mile limit leaves two parts and the whole change is
						// ignored, so the "0" fallback below only ever applies to the mode and the
						// km limit.
						String[] arrValue = canonical.split("####");
						
						// value format: mode####km limit####mile limit
						if((arrValue.length == 3) && (arrValue[1] != null))
						{
							String sNewSpeedAlertMode = arrValue[0];
							String sNewSpeedAlertKmStr = arrValue[1];
							String sNewSpeedAlertMileStr = arrValue[2];
							
							if((sNewSpeedAlertKmStr == null) || (sNewSpeedAlertKmStr.equals("")))
								sNewSpeedAlertKmStr = "0";
							
							if((sNewSpeedAlertMileStr == null) || (sNewSpeedAlertMileStr.equals("")))
								sNewSpeedAlertMileStr = "0";
							
							// An empty mode becomes "2", which falls into the off branch below.
							// Any mode that is not numeric makes Integer.valueOf throw.
							if((sNewSpeedAlertMode == null) || (sNewSpeedAlertMode.equals("")))
								sNewSpeedAlertMode = "2";
							
							int iSpeedAlertMode = Integer.valueOf(sNewSpeedAlertMode);
								
							iniConfig.setStringProperty("Tab2", "kmLimit", sNewSpeedAlertKmStr);
							iniConfig.setStringProperty("Tab2", "mileLimit", sNewSpeedAlertMileStr);
							iniConfig.setStringProperty("Tab2", "SpeedAlert", sNewSpeedAlertMode);
							iniConfig.save();

							SpeedAlertDialog.setSpeedAlertMode(iSpeedAlertMode);
							SpeedAlertDialog.setSpeedAlertValInfo(sNewSpeedAlertKmStr, sNewSpeedAlertMileStr);
							
							// Mode 0 shows the km limit, mode 1 the mile limit, and every other
							// mode shows off. Both limits are written to the config in every case.
							if(iSpeedAlertMode == 0)
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, sNewSpeedAlertKmStr + " " + getString(R.string.kilometer), -1);
							else if(iSpeedAlertMode == 1)
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, sNewSpeedAlertMileStr + " " + getString(R.string.miles), -1);
							else
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
						}
						
					    return true;
					}
				});
			}
			
			if(ENABLE_USER_INFO_FEATURE)
			{
				mUserInfoDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference arg0, Object arg1)
					{
						String strUserInfo = arg1.toString();
						
						if(strUserInfo != null)
						{
							iniConfig.setStringProperty("Tab3", "userString", strUserInfo);
							iniConfig.save();
							mUserInfoDialog.setUsertInfo(strUserInfo);
							UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, strUserInfo, -1);
						}
		                
						return true;
					}
				});
			}
			
			if(ENABLE_LANGUAGE)
			{
				if(LanguageList != null)
				{
					LanguageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
							// The list value is an index into R.array.language_string, so an index
							// outside that array throws. The name, not the index, is written to
							// both the firmware and software sections of iniVersion before the
							// async task applies it.
							int index = Integer.valueOf(newValue.toString());
							String[] arrLanguage = getResources().getStringArray(R.array.language_string);
							String sLanguageName = arrLanguage[index];
							
							iniVersion.setStringProperty("firmware", "language", sLanguageName);
							iniVersion.setStringProperty("software", "language", sLanguageName);
							iniVersion.save();
							
							LanguageAsyncTask languageAsyncTask = new LanguageAsyncTask();
							languageAsyncTask.setLanguage(sLanguageName);
							languageAsyncTask.execute();
							
							UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", index);
		
							return true;
						}
					});
				}
			}
			
			if(ENABLE_PSENSOR_FEATURE)
			{
				PSensorSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String stringValue = newValue.toString();					
						iniConfig.setStringProperty("Tab3", "PSENSOR", stringValue);
						iniConfig.save();				
						UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", Integer.parseInt(stringValue));
						return true;
					}
				});
			}
		}
	}
}
