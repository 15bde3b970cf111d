package comb.blackvuec.Configuration;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.view.View;
import comb.android.etc.INIFile;
import comb.android.etc.PittaCrypto;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.CustomDialog;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference.cloudAuthInfo;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
import comb.gui.preference.MotionDetectionRegionPreference.MotionRegionConfig;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

/**
 * Settings screen for the CLOUD 750S model.
 * InitPreferenceEvent wires up the change listeners that save each preference to the INI
 * files and refresh the matching summary text.
 */
public class ConfigurationCLOUD_750SActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener,
																	 SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine{
	/**
	 * 속도 경고 사용 여부 설정
	 */
	public static boolean ENABLE_SPEED_ALERT_FEATURE = true;

	/**
	 * 장착자 정보 입력을 사용 여부 설정
	 */
	public static boolean ENABLE_USER_INFO_FEATURE = true;

	/**
	 * 언어 선택 항목을 사용 여부 설정
	 */
	public static boolean ENABLE_LANGUAGE = false;

	/**
	 * CLOUD 이상 징후 발생 시 알람 음성 메시지를 사용 여부 설정
	 */
	public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;

	/**
	 * 후방 카메라 사용 임을 설정
	 */
	public static int ENABLE_REAR_CAMERA_FEATURE = 0;

	/**
	 * 주차모드 근접 센서 동작 모드 설정 사용 결정
	 */
	public static boolean ENABLE_PSENSOR_FEATURE = true;

	/**
	 * 포맷 안내 메시지 표시 기능
	 */
	public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;

	/**
	 * Parking Mode Event Voice에 대한 설정을 추가
	 */
	public static boolean ENABLE_PARKING_VOICE_EVENT = true;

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
	/**
	 * Used only when ENABLE_REAR_CAMERA_FEATURE is 2. RearCameraRotateRecordCheckBox is used when
	 * it is 1.
	 */
	private CustomListPreference RearCameraRotateRecordList = null;
	private BBCheckBoxPreference GPSRecordingCheckBox = null;
	private MotionDetectionRegionPreference MotionRegionPreference = null;
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
	private CheckBoxPreference LEDRearCheckBox;
	private CheckBoxPreference LEDWifiCheckBox;
	private CheckBoxPreference LEDRecordStateCheckBox = null;
	private CustomListPreference PSensorSettingList = null;
	private CheckBoxPreference StartGuideCheckBox = null;
	private CheckBoxPreference NormalRecordStartCheckBox = null;
	private CheckBoxPreference EventRecordStartCheckBox = null;
	private CheckBoxPreference RecordModeChangeCheckBox = null;
	private CheckBoxPreference SettingsChangedCheckBox = null;
	private CheckBoxPreference FinishGuideCheckBox = null;
	private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
	private CheckBoxPreference HarshBrakingAlertCheckBox = null;
	private CheckBoxPreference AccelerationAlertAlertCheckBox = null;
	private CheckBoxPreference SharpTurnAlertCheckBox = null;
	private CheckBoxPreference CloudVoiceCheckBox = null;
	private CheckBoxPreference ParkingEventVoiceCheckBox = null;
	private CheckBoxPreference mScheduleRebootCheckBox = null;
	private CustomListPreference mScheduleRebootTimeList = null;
	private SpeedAlertPreference SpeedAlertDialog = null;
	private CheckBoxPreference mHardAccererationCheckBox = null;
	private CheckBoxPreference mHardBrakingCheckBox;
	private CheckBoxPreference mHardCorneringCheckBox;
	private UserInfoDialog mUserInfoDialog = null;
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	private CheckBoxPreference OnStartCheckBox = null;
	private CheckBoxPreference OnWifiSleepModeCheckBox = null;
	private CheckBoxPreference OnCloudServiceCheckBox = null;
	private CloudAPAuthConfigurationPreference mCloudAPAuthConfiguration = null;
	private CheckBoxPreference AlarmManualCheckBox = null;
	private CheckBoxPreference AlarmParkingCheckBox = null;
	private CheckBoxPreference AlarmParkEventCheckBox = null;
	private CheckBoxPreference AlarmEventCheckBox = null;
	private CheckBoxPreference AlarmSpeedCheckBox = null;
	private CheckBoxPreference AlarmParkInOutCheckBox = null;
	private CheckBoxPreference AlarmHighTemperatrueCheckBox = null;

	/**
	 * Only values 2 and 6 attach change listeners in InitPreferenceEvent.
	 */
	private int mConfMode;
	private String mWifiIpStr;

	private String mMacStr;
	private String mFWModelName;
	/**
	 * Must hold a decimal number, since the cloud listener parses it with Float.parseFloat.
	 */
	private String mFWConfVersionName; //[CLOUD] FW Version Compare
	
	/**
	 * Holds the sections Tab1, Tab2, Tab3, Wifi and Cloud that the listeners write to. The
	 * firmware model and language live in iniVersion instead.
	 */
	private INIFile iniConfig = null;
	
	/**
	 * Wires every change listener for the current mConfMode. Only modes 2 and 6 attach listeners.
	 * Any other mode only registers the shared-preference listener. Each listener writes its key
	 * and calls save() straight away, so every change reaches the file on its own.
	 */
	public void InitPreferenceEvent(){
		
		// This runs for every mode, before the mode branches, so this activity sees all
		// shared-preference changes even when no per-item listener is attached.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		// Mode 2 shows only the WiFi signal checker. All other items are wired only in mode 6.
		if(mConfMode == 2)							// HOME MODE
		{
			//무선신호 체크 생략
			WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String signalCheckStr;
					
					// The stored value is the inverse of the checkbox: checked writes "0" and
					// unchecked writes "1". The summary follows the checkbox: checked shows
					// "enabled".
					if(newValue.toString().compareTo("true") == 0)
					{
						signalCheckStr = "0"; // 체크안함
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
					}
					else
					{
						signalCheckStr = "1"; // 체크함
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
					}
					
					WriteWIFISignalCheckerConfig(signalCheckStr);
					
					return true;
				}				
			});	
		
		}
		else if(mConfMode == 6)
		{
			TimeZoneOffsetList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					 String selectedIndex = newValue.toString();
					 // The new value is a list value, converted to its position only for the
					 // summary. This listener writes nothing to iniConfig.
					 selectedIndex = TimeZoneOffsetList.findIndexOfValue(selectedIndex) + "";
					 UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", Integer.parseInt(selectedIndex));
				     return true;
				}				
			});	
			
			DaylightCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					// Accepting the change only updates the preference. Nothing is written to
					// iniConfig here.
					return true;
				}				
			});
			
			ImageSettingList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String selectedIndex = newValue.toString();

					iniConfig.setStringProperty("Tab1", "ImageSetting", selectedIndex);
					iniConfig.save();
					
					int index = Integer.parseInt(selectedIndex);
					// The list values are stored raw, but the summary index is shifted when
					// extreme mode is on. The last entry (4 for 750S2, 3 otherwise) moves to
					// position 0 and every other entry moves up by one. For example, on 750S2 a
					// stored "0" gives summary index 1, and a stored "4" gives 0.
					if(ENABLE_VIDEO_SETTING_EXTREME_MODE)		// EXTREME MODE 포함 시 인덱스 보정
					{
						if(mFWModelName.equals("750S2")){
							if(index == 4)	index = 0;
							else			index += 1;
						} else{
							if(index == 3)	index = 0;
							else			index += 1;
						}
					}
						
					UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", index);
					// The special-mode UI is chosen from the shifted index, not the stored value.
					// With extreme mode, index 0 and index 1 select different special modes.
					// Without it, only index 0 turns special mode on.
					if(ENABLE_VIDEO_SETTING_EXTREME_MODE)
					{
						if(index == 0)
							specialModeUIUpdate(1, true);
						else if(index ==1)
							specialModeUIUpdate(0, true);
						else
							specialModeUIUpdate(0, false);
					}
					else
					{
						if(index == 0)
							specialModeUIUpdate(0, true);
						else
							specialModeUIUpdate(0, false);
					}
					return true;
				}
			});
			VideoQualityList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String selectedIndex = newValue.toString();
					iniConfig.setStringProperty("Tab1", "VideoQuality", selectedIndex);
					iniConfig.save();
					UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(selectedIndex));
					return true;
				}				
			});	
			if(ENABLE_ENHANCED_NIGHT_VISION)
			{
				EnhancedNightVisionList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String selectedIndex = newValue.toString();
						iniConfig.setStringProperty("Tab1", "NightVision", selectedIndex);
						iniConfig.save();
						// Night vision is stored raw but summarised rotated by one. Stored 0 shows
						// summary 2, 1 shows 0, and 2 shows 1.
						int index = Integer.parseInt(selectedIndex);
						if(index == 0) index = 2;
						else index -= 1;
						UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "", index);
						return true;
					}
				});
			}
			else
			{
				NightVisionCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String enableNightVisionStr;
						
						if(newValue.toString().compareTo("true") == 0)
							enableNightVisionStr = "1";
						else
							enableNightVisionStr = "0";
						
						iniConfig.setStringProperty("Tab1", "NightVision", enableNightVisionStr);
						iniConfig.save();
						return true;
					}				
				});
			}
			BrightnessSeekBar.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String brightStr = newValue.toString();
					// The summary takes the raw seek bar value, but the INI stores it minus one.
					// For example, seek bar 5 is saved as "4". The subtraction runs before the
					// string concatenation, so the result is "4", not "5-1".
					UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(brightStr));
					
					brightStr = Integer.parseInt(brightStr) - 1 + "";					
					iniConfig.setStringProperty("Tab1", "FrontBrightness", brightStr);
					iniConfig.save();
					return true;
				}				
			});	
			
			// ENABLE_REAR_CAMERA_FEATURE 0 means no rear camera. Any non-zero value wires rear
			// brightness, rear LED and rear motion region. The rotate control depends on the exact
			// value: 1 uses the checkbox and 2 uses the list.
			if(ENABLE_REAR_CAMERA_FEATURE != 0)
			{
				BrightnessSeekBar_Rear.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String brightStr = newValue.toString();
						UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", Integer.parseInt(brightStr));
						
						// The same minus-one offset as the front brightness applies here: seek bar
						// 3 is saved as "2".
						brightStr = Integer.parseInt(brightStr) - 1 + "";					
						iniConfig.setStringProperty("Tab1", "RearBrightness", brightStr);
						iniConfig.save();
						return true;
					}				
				});	
			}
			
			
			NormalRecordCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String normalRecordStr;
					
					if(newValue.toString().compareTo("true") == 0)
						normalRecordStr = "1";
					else
						normalRecordStr = "0";
					
					iniConfig.setStringProperty("Tab1", "NormalRecord", normalRecordStr);
					iniConfig.save();
				
					return true;
				}				
			});
			
			// Both branches write the same AutoParking key. The checkbox stores "1"/"0", and the
			// time-lapse list stores its selected value.
			if(!ENABLE_PARKING_TIME_LAPSE)
			{
				AutoParkingCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{					
						String autoParkingStr;
						
						if(newValue.toString().compareTo("true") == 0)
							autoParkingStr = "1";
						else
							autoParkingStr = "0";
						
						iniConfig.setStringProperty("Tab1", "AutoParking", autoParkingStr);
						iniConfig.save();
					
						return true;
					}				
				});
			}
			else
			{
				ParkingModeRecordingList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String selectedIndex = newValue.toString();
						iniConfig.setStringProperty("Tab1", "AutoParking", selectedIndex);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "", Integer.parseInt(selectedIndex));
						return true;
					}				
				});	
			}
			VoiceRecordCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String voiceRecordStr;
					
					if(newValue.toString().compareTo("true") == 0)
						voiceRecordStr = "1";
					else
						voiceRecordStr = "0";
					
					iniConfig.setStringProperty("Tab1", "VoiceRecord", voiceRecordStr);
					iniConfig.save();
				
					return true;
				}				
			});
			if(ENABLE_GPS_RECORDING_SETTING)
			{
				GPSRecordingCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{					
						String gpsRecordingStr;
						
						if(newValue.toString().compareTo("true") == 0)
							gpsRecordingStr = "1";
						else
							gpsRecordingStr = "0";
						
						iniConfig.setStringProperty("Tab1", "UseGpsInfo", gpsRecordingStr);
						iniConfig.save();
					
						return true;
					}				
				});
			}
			
			DateDisplayCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String dateDisplayStr;
					
					if(newValue.toString().compareTo("true") == 0)
						dateDisplayStr = "1";
					else
						dateDisplayStr = "0";
					
					iniConfig.setStringProperty("Tab1", "DateDisplay", dateDisplayStr);
					iniConfig.save();
				
					return true;
				}				
			});




			SpeedUnitList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String selectedIndex = newValue.toString();
					iniConfig.setStringProperty("Tab1", "SpeedUnit", selectedIndex);
					iniConfig.save();
					UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(selectedIndex));
					return true;
				}				
			});
			NormalRecordTimeList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String selectedIndex = newValue.toString();
					iniConfig.setStringProperty("Tab1", "RecordTime", selectedIndex);
					iniConfig.save();
					int index = Integer.parseInt(selectedIndex);
					 // The summary index is one less than the stored value. For example, a stored
					 // "1" shows list position 0. The raw value is also passed as the summary
					 // text.
					 UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime,selectedIndex , index - 1);
				     return true;
				}				
			});

			LockEventFilesCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String lockEventStr;
					
					// Turning lock-event off only disables the overwrite checkbox. It does not
					// change the stored OverwriteLock value.
					if(newValue.toString().compareTo("true") == 0){
						lockEventStr = "1";
						OverwriteLockedEventFilesCheckBox.setEnabled(true);
					}else{
						lockEventStr = "0";
						OverwriteLockedEventFilesCheckBox.setEnabled(false);
					}
					iniConfig.setStringProperty("Tab1", "LockEvent", lockEventStr);
					iniConfig.save();
					return true;
				}				
			});
			OverwriteLockedEventFilesCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String overwriteLockEventStr;
					
					if(newValue.toString().compareTo("true") == 0)
						overwriteLockEventStr = "1";
					else
						overwriteLockEventStr = "0";
					
					iniConfig.setStringProperty("Tab1", "OverwriteLock", overwriteLockEventStr);
					iniConfig.save();
				
					return true;
				}				
			});
			

			if(ENABLE_FRONT_CAMERA_ROTATION)
			{
				FrontCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{					
						String rotationStr;
						
						if(newValue.toString().compareTo("true") == 0)
							rotationStr = "1";
						else
							rotationStr = "0";
						
						iniConfig.setStringProperty("Tab1", "FrontRotate", rotationStr);
						iniConfig.save();
					
						return true;
					}				
				});
			}

			// 1. 후방 카매라 회전: 체크박스
			if(ENABLE_REAR_CAMERA_FEATURE == 1)
			{
				RearCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{					
						String rotationStr;
						
						if(newValue.toString().compareTo("true") == 0)
							rotationStr = "1";
						else
							rotationStr = "0";
						
						iniConfig.setStringProperty("Tab1", "RearRotate", rotationStr);
						iniConfig.save();
					
						return true;
					}				
				});
			}

			// 2. 후방 카매라 회전: 목록
			else if(ENABLE_REAR_CAMERA_FEATURE == 2)
			{
				RearCameraRotateRecordList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String selectedIndex = newValue.toString();
						iniConfig.setStringProperty("Tab1", "RearRotate", selectedIndex);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "", Integer.parseInt(selectedIndex));
						return true;
					}
				});
			}
			
			if(ENABLE_MOTION_DETECTION_REGION)
			{
				MotionRegionPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						MotionRegionConfig info = null;
						String frontMotionInfoStr = null;
						String rearMotionInfoStr = null;
						
						info = (MotionRegionConfig)newValue;
						frontMotionInfoStr = info.frontMotionRegion;
						rearMotionInfoStr = info.rearMotionRegion;

						iniConfig.setStringProperty("Tab2", "FrontMotionRegion", frontMotionInfoStr);
						if(ENABLE_REAR_CAMERA_FEATURE != 0)
						{
							// The front region is always written. The rear region is written only
							// when a rear camera is configured and the string is non-empty, so an
							// empty rear value leaves the old INI entry in place.
							if(!rearMotionInfoStr.isEmpty())
								iniConfig.setStringProperty("Tab2", "RearMotionRegion", rearMotionInfoStr);
						}
						iniConfig.save();
						return true;
					}
				});
			}
			// Tab3			
			LEDRecordStateCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String ledRecordStr;
					
					if(newValue.toString().compareTo("true") == 0)
						ledRecordStr = "1";
					else
						ledRecordStr = "0";
					
					iniConfig.setStringProperty("Tab3", "RECLED", ledRecordStr);
					iniConfig.save();
				
					return true;
				}				
			});
			LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String ledRecManualStr;
					
					if(newValue.toString().compareTo("true") == 0)
						ledRecManualStr = "1";
					else
						ledRecManualStr = "0";
					
					iniConfig.setStringProperty("Tab3", "NORMALLED", ledRecManualStr);
					iniConfig.save();
				
					return true;
				}				
			});

			LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String ledParkingStr;
					
					if(newValue.toString().compareTo("true") == 0)
						ledParkingStr = "1";
					else
						ledParkingStr = "0";
					
					iniConfig.setStringProperty("Tab3", "PARKINGLED", ledParkingStr);
					iniConfig.save();
				
					return true;
				}				
			});
			if(ENABLE_REAR_CAMERA_FEATURE != 0)
			{
				LEDRearCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{					
						String ledRearStr;
						
						if(newValue.toString().compareTo("true") == 0)
							ledRearStr = "1";
						else
							ledRearStr = "0";
						
						iniConfig.setStringProperty("Tab3", "RearLED", ledRearStr);
						iniConfig.save();
					
						return true;
					}				
				});
			}
			LEDWifiCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String ledWifiStr;
					
					if(newValue.toString().compareTo("true") == 0)
						ledWifiStr = "1";
					else
						ledWifiStr = "0";
					
					iniConfig.setStringProperty("Tab3", "WifiLED", ledWifiStr);
					iniConfig.save();
				
					return true;
				}				
			});

			if(ENABLE_PSENSOR_FEATURE)
			{
				PSensorSettingList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String selectedIndex = newValue.toString();
						iniConfig.setStringProperty("Tab3", "PSENSOR", selectedIndex);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", Integer.parseInt(selectedIndex));
						return true;
					}
				});
			}
			
			StartGuideCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String startVoiceStr;
					
					if(newValue.toString().compareTo("true") == 0)	startVoiceStr = "1";
					else 											startVoiceStr = "0";
					
					iniConfig.setStringProperty("Tab3", "STARTVOICE", startVoiceStr);
					iniConfig.save();
				
					return true;
				}				
			});
			NormalRecordStartCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String normalStartVoiceStr;
					
					if(newValue.toString().compareTo("true") == 0) 	normalStartVoiceStr = "1";
					else 											normalStartVoiceStr = "0";
					
					iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", normalStartVoiceStr);
					iniConfig.save();
				
					return true;
				}				
			});
			EventRecordStartCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String eventStartVocieStr;
					
					if(newValue.toString().compareTo("true") == 0) 	eventStartVocieStr = "1";
					else 											eventStartVocieStr = "0";
					
					iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", eventStartVocieStr);
					iniConfig.save();
				
					return true;
				}				
			});
			RecordModeChangeCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String changeRecModeVocieStr;
					
					if(newValue.toString().compareTo("true") == 0) 	changeRecModeVocieStr = "1";
					else 											changeRecModeVocieStr = "0";
					
					iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", changeRecModeVocieStr);
					iniConfig.save();
				
					return true;
				}				
			});
			FinishGuideCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String endVoiceStr;
					
					if(newValue.toString().compareTo("true") == 0) 	endVoiceStr = "1";
					else 											endVoiceStr = "0";
					
					iniConfig.setStringProperty("Tab3", "ENDVOICE", endVoiceStr);
					iniConfig.save();
				
					return true;
				}				
			});

			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String speedAlertVoiceCheckBox;

						if (newValue.toString().compareTo("true") == 0)
							speedAlertVoiceCheckBox = "1";
						else
							speedAlertVoiceCheckBox = "0";

						iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", speedAlertVoiceCheckBox);
						iniConfig.save();

						return true;
					}
				});
			}

			if(ENABLE_CLOUD_VOICE_ALARM_FEATURE)
			{
				CloudVoiceCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String cloudVoiceCheckBox;

						if (newValue.toString().compareTo("true") == 0)
							cloudVoiceCheckBox = "1";
						else
							cloudVoiceCheckBox = "0";

						iniConfig.setStringProperty("Tab3", "CLOUDVOICE", cloudVoiceCheckBox);
						iniConfig.save();

						return true;
					}
				});
			}

			if(ENABLE_PARKING_VOICE_EVENT)
			{
				ParkingEventVoiceCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String parkingEventVoiceCheckBox;

						if (newValue.toString().compareTo("true") == 0)
							parkingEventVoiceCheckBox = "1";
						else
							parkingEventVoiceCheckBox = "0";

						iniConfig.setStringProperty("Tab3", "PARKINGEVENTVOICE", parkingEventVoiceCheckBox);
						iniConfig.save();

						return true;
					}
				});
			}

			if(ENABLE_SECOND_RENEWAL_FUNCTION)
			{
				SettingsChangedCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String cgVoice;
						
						if(newValue.toString().compareTo("true") == 0) 	cgVoice = "1";
						else 											cgVoice = "0";
						
						iniConfig.setStringProperty("Tab3", "CHANGECONFIGVOICE", cgVoice);
						iniConfig.save();
					
						return true;
					}				
				});
				HarshBrakingAlertCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String harshBreakVoice;
						
						if (newValue.toString().compareTo("true") == 0) 	harshBreakVoice = "1";
						else 												harshBreakVoice = "0";
						
						iniConfig.setStringProperty("Tab3", "HARSHBRAKINGVOICE", harshBreakVoice);
						iniConfig.save();
					
						return true;
					}				
				});
				AccelerationAlertAlertCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String accelVoice;
						
						if (newValue.toString().compareTo("true") == 0) 	accelVoice = "1";
						else 												accelVoice = "0";
						
						iniConfig.setStringProperty("Tab3", "ACCELERATIONVOICE", accelVoice);
						iniConfig.save();
					
						return true;
					}				
				});
				SharpTurnAlertCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String sharpTurnVoice;
						
						if (newValue.toString().compareTo("true") == 0)			sharpTurnVoice = "1";
						else 													sharpTurnVoice = "0";
						
						iniConfig.setStringProperty("Tab3", "SHARPTURNVOICE", sharpTurnVoice);
						iniConfig.save();
					
						return true;
					}				
				});
			}
			
			mScheduleRebootCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String scheduleCheckStr;

					if (newValue.toString().compareTo("true") == 0) {
						scheduleCheckStr = "1"; // 체크
					} else {
						scheduleCheckStr = "0"; // 체크안함
					}

					iniConfig.setStringProperty("Tab3", "ScheduledReboot", scheduleCheckStr);
					iniConfig.save();
				
					return true;
				}				
			});
			mScheduleRebootTimeList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String selectedIndex = newValue.toString();
					iniConfig.setStringProperty("Tab3", "ScheduledRebootTime", selectedIndex);
					iniConfig.save();
					int index = Integer.parseInt(selectedIndex);
					 // The same minus-one rule applies: stored "1" maps to summary position 0.
					 UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", index - 1);
				     return true;
				}				
			});	
			
			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				SpeedAlertDialog.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String values[] = null;
						String alertMode = null, kmValue = null, mileValue = null;
						// The value must split into exactly three parts: mode, km limit, mile
						// limit. Because split drops trailing empty strings, "0####100####" yields
						// only 2 parts and the whole change is skipped. The listener still returns
						// true, so the preference accepts the new value.
						values = newValue.toString().split("####");
						int speedAlertMode = 0;
						
						if(values.length == 3)
						{
							if(values[1] != null)
							{
								alertMode = values[0];
								kmValue = values[1];
								mileValue = values[2];
								
								// An empty field falls back to a default: the limits to "0" and
								// the mode to "2". Modes other than 0 (km) and 1 (mile) show the
								// "off" summary. A non-numeric mode makes Integer.valueOf throw
								// before anything is written.
								if(kmValue == null || kmValue.equals(""))			kmValue = "0";
								if(mileValue == null || mileValue.equals(""))		mileValue = "0";
								if(alertMode == null || alertMode.equals(""))		alertMode = "2";
								
								speedAlertMode = Integer.valueOf(alertMode);
								iniConfig.setStringProperty("Tab3", "kmLimit", kmValue);
								iniConfig.setStringProperty("Tab3", "mileLimit", mileValue);
								iniConfig.setStringProperty("Tab3", "SpeedAlert", alertMode);
								iniConfig.save();
								// The dialog is updated only after the INI save, so it shows what
								// was written, including the "0"/"2" defaults.
								SpeedAlertDialog.setSpeedAlertMode(speedAlertMode);
								SpeedAlertDialog.setSpeedAlertValInfo(kmValue, mileValue);
								
								if(speedAlertMode == 0) // km
									UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, kmValue + " " + getString(R.string.kilometer), -1);
								else if(speedAlertMode == 1) // mile
									UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mileValue + " " + getString(R.string.miles), -1);
								else // 속도 경고 사용안함
									UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
							}
						}
						return true;
					}				
				});	
			}
			
			if(ENABLE_HARD_ACCELERATION_SETTINE)
			{
				mHardAccererationCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String accelCheckStr;
						
						if(newValue.toString().compareTo("true") == 0)
							accelCheckStr = "1"; // 체크
						else
							accelCheckStr = "0"; // 체크안함

						iniConfig.setStringProperty("Tab3", "AccelEvent", accelCheckStr);
						iniConfig.save();
					
						return true;
					}				
				});	
				
				mHardBrakingCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String harshBrakingCheckStr;
						
						if(newValue.toString().compareTo("true") == 0)
							harshBrakingCheckStr = "1"; // 체크
						else
							harshBrakingCheckStr = "0"; // 체크안함
					
						iniConfig.setStringProperty("Tab3", "HarshEvent", harshBrakingCheckStr);
						iniConfig.save();
					
						return true;
					}				
				});	
				
				mHardCorneringCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String sharpTurnCheckStr;
						
						if(newValue.toString().compareTo("true") == 0)
							sharpTurnCheckStr = "1"; // 체크
						else
							sharpTurnCheckStr = "0"; // 체크안함
					
						iniConfig.setStringProperty("Tab3", "SharpEvent", sharpTurnCheckStr);
						iniConfig.save();
					
						return true;
					}				
				});	
			}
			
			if(ENABLE_USER_INFO_FEATURE)
			{
				mUserInfoDialog.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String userInfoStr = newValue.toString();

						// Only the text is saved. The dialog and the summary get the same string
						// right after the save.
						if(userInfoStr != null)
						{
							iniConfig.setStringProperty("Tab3", "userString", userInfoStr);
							iniConfig.save();
							mUserInfoDialog.setUsertInfo(userInfoStr);
							UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, userInfoStr, -1);
						}
						
						return true;
					}				
				});
			}
			
			mAPAuthConfiguration.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String ssidPw = newValue.toString();
					String ssidPwArray[] = new String[2];
					
					// String.split drops trailing empty strings. So "ssid####pw" gives 2 parts,
					// "ssid####" and "" give 1 part, "####pw" gives ["", "pw"], and "####" alone
					// gives 0 parts.
					String[] separated = ssidPw.split("####");

					if(separated.length == 0)
					{
						ssidPwArray[0] = "";
						ssidPwArray[1] = "";
					}
					else if(separated.length ==1 )
					{
						ssidPwArray[0] = separated[0];
						ssidPwArray[1] = "";
					}
					else if(separated.length == 2)
					{
						ssidPwArray[0] = separated[0];
						ssidPwArray[1] = separated[1];
					}

					// With three or more parts none of the branches above run, both slots stay
					// null, and nothing is written. With 0, 1 or 2 parts slot 1 is always non-null
					// here.
					if(ssidPwArray[1] != null)
					{
						String ssid = ssidPwArray[0];
						String pw = ssidPwArray[1];
						String encryptedPw = "";
						PittaCrypto pc = new PittaCrypto();
						
						// An empty password is stored as "" and is never passed to PittaEncode. A
						// non-empty one is stored only in encoded form.
						if(!pw.isEmpty())
							encryptedPw = pc.PittaEncode(pw);
						
						// The name is generated only when mWifiIpStr is set.
						if(mWifiIpStr != null)
						{
							// The generated SSID is "BlackVue" plus the firmware model from
							// iniVersion, a "-", and the MAC with colons removed, from its seventh
							// character on, in upper case. For example, MAC "aa:bb:cc:dd:ee:ff"
							// becomes "aabbccddeeff", and substring(6) keeps "ddeeff", giving
							// "BlackVue<model>-DDEEFF". mMacStr must be non-null and keep at least
							// six characters once colons are removed, or this line throws.
							String autogSSID = ("BlackVue" + iniVersion.getStringProperty("firmware","model") + "-" + mMacStr.replace(":", "").substring(6).toUpperCase());
							// With an empty SSID the INI keeps "" in ap_ssid, but the preference
							// is shown the generated name. The preference always gets the plain
							// password, never the encoded one.
							if(ssid == null || ssid.compareTo("") == 0)
							{
								iniConfig.setStringProperty("Wifi", "ap_ssid", "");
								iniConfig.setStringProperty("Wifi", "ap_pw", encryptedPw);
								iniConfig.save();
								mAPAuthConfiguration.setAuthInfo(autogSSID, pw);
							}
							else
							{
								iniConfig.setStringProperty("Wifi", "ap_ssid", ssid);
								iniConfig.setStringProperty("Wifi", "ap_pw", encryptedPw);
								iniConfig.save();

								mAPAuthConfiguration.setAuthInfo(ssid , pw);
							}
						}
						else
						{
							// When mWifiIpStr is null no name is generated. The given SSID, even
							// an empty one, is saved and shown as is.
							iniConfig.setStringProperty("Wifi", "ap_ssid", ssid);
							iniConfig.setStringProperty("Wifi", "ap_pw", encryptedPw);
							iniConfig.save();

							mAPAuthConfiguration.setAuthInfo(ssid , pw);
						}
					}
					return true;
				}				
			});	
			
			if(ENABLE_WIFI_AUTO_TURN_ON)
			{
				OnStartCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String autoTurnOnStr;
						
						if(newValue.toString().compareTo("true") == 0)
						{
							autoTurnOnStr = "1";
							UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.enabled), 0);
						}
						else
						{
							autoTurnOnStr = "0";
							UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.disabled), 0);
						}

						iniConfig.setStringProperty("Wifi", "onstart", autoTurnOnStr);
						iniConfig.save();
					
						return true;
					}				
				});	
			}
			
			OnWifiSleepModeCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String enableWifiSleepModeStr;
					
					if(newValue.toString().compareTo("true") == 0)
						enableWifiSleepModeStr = "1";
					else
						enableWifiSleepModeStr = "0";
					
					iniConfig.setStringProperty("Wifi", "WifiSleepMode", enableWifiSleepModeStr);
					iniConfig.save();
				
					return true;
				}				
			});
			
			OnCloudServiceCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String autoCloudService;

					// Turning the cloud service on greys out auto-start and WiFi sleep mode. Their
					// stored values stay unchanged, and turning the service off makes them
					// editable again.
					if (newValue.toString().compareTo("true") == 0) {
						autoCloudService = "1";
						if(ENABLE_WIFI_AUTO_TURN_ON)
							OnStartCheckBox.setEnabled(false);
						OnWifiSleepModeCheckBox.setEnabled(false);
					} else {
						autoCloudService = "0";
						if(ENABLE_WIFI_AUTO_TURN_ON)
							OnStartCheckBox.setEnabled(true);
						OnWifiSleepModeCheckBox.setEnabled(true);
					}

					iniConfig.setStringProperty("Cloud", "CloudService", autoCloudService);
					iniConfig.save();

					return true;
				}
			});

			//[CLOUD] FW Version Compare
			mCloudAPAuthConfiguration.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					// A non-null value carries the edited hotspot list to save. A null value means
					// reload: the current INI contents are read back and pushed into the
					// preference.
					if(newValue != null)
					{
						cloudAuthInfo info = (cloudAuthInfo)newValue;
						
						String newSSID_1 = info.std_ssid_1;
						String newPW_1 = info.std_pw_1;
						saveCloudAuthInfo("Cloud", "sta_ssid", "sta_pw", newSSID_1, newPW_1);
						
						//FW 버전이 멀티 핫스팟 지원 버전 이상일 때만
						//HotSpot 2, 3 정보도 같이 갱신한다.

						//[CLOUD] FW Version Compare - Start
						float setupNewVersionName = Float.parseFloat(mFWConfVersionName);
						float compareVersionName = CloudAPAuthConfigurationPreference.mMultiHotSpotSupportVersion;
						
						// Hotspots 2 and 3 are written only when the firmware is at or above the
						// multi-hotspot version. Otherwise their INI entries keep their previous
						// values.
						if (Float.compare(setupNewVersionName, compareVersionName) >= 0) {
							String newSSID_2 = info.std_ssid_2;
							String newPW_2 = info.std_pw_2;
							saveCloudAuthInfo("Cloud", "sta2_ssid", "sta2_pw", newSSID_2, newPW_2);
							
							String newSSID_3 = info.std_ssid_3;
							String newPW_3 = info.std_pw_3;
							saveCloudAuthInfo("Cloud", "sta3_ssid", "sta3_pw", newSSID_3, newPW_3);
						}
						// [CLOUD] FW Version Compare - END
						
						//도킹 핫스팟(garage) 설정 저장
						if(ENABLE_EVENT_AUTO_UPLOAD == true)
						{
							boolean dockingMode_1 = info.dockingHotspot_1;
							boolean dockingMode_2 = info.dockingHotspot_2;
							boolean dockingMode_3 = info.dockingHotspot_3;

							// Docking flags are written as "1"/"0" and only when event auto upload
							// is on.
							iniConfig.setStringProperty("Cloud", "sta_garage", (dockingMode_1)?"1":"0");
							iniConfig.setStringProperty("Cloud", "sta2_garage", (dockingMode_2)?"1":"0");
							iniConfig.setStringProperty("Cloud", "sta3_garage", (dockingMode_3)?"1":"0");
						}
					}
					else
					{
						//값이 없으면 설정 파일의 정보를 다시 읽어 표시한다.
						cloudAuthInfo info = new cloudAuthInfo();
						String tempSSID, encodedPw;
						PittaCrypto pc = new PittaCrypto();
						
						{
							tempSSID = iniConfig.getStringProperty("Cloud", "sta_ssid");
							encodedPw = iniConfig.getStringProperty("Cloud", "sta_pw");							
							info.std_ssid_1 = tempSSID;
							// Stored passwords are decoded and trimmed before display. A missing
							// or empty entry shows as "" and is never decoded.
							if(encodedPw != null && !encodedPw.isEmpty())
								info.std_pw_1 = pc.PittaDecode(encodedPw).trim();
							else
								info.std_pw_1 = "";
						}
						{
							tempSSID = iniConfig.getStringProperty("Cloud", "sta2_ssid");
							encodedPw = iniConfig.getStringProperty("Cloud", "sta2_pw");		
							info.std_ssid_2 = tempSSID;
							if(encodedPw != null && !encodedPw.isEmpty())
								info.std_pw_2 = pc.PittaDecode(encodedPw).trim();
							else
								info.std_pw_2 = "";
						}
						{
							tempSSID = iniConfig.getStringProperty("Cloud", "sta3_ssid");
							encodedPw = iniConfig.getStringProperty("Cloud", "sta3_pw");		
							info.std_ssid_3 = tempSSID;
							if(encodedPw != null && !encodedPw.isEmpty())
								info.std_pw_3 = pc.PittaDecode(encodedPw).trim();
							else
								info.std_pw_3 = "";
						}

						// The flags are read only under the same flag that controls writing them.
						// With it off, the dockingHotspot fields keep the defaults of a new
						// cloudAuthInfo.
						if(ENABLE_EVENT_AUTO_UPLOAD == true)
						{
							{
								boolean dockingMode_1;
								String tmpStr;
								
								tmpStr = iniConfig.getStringProperty("Cloud", "sta_garage");
								
								// A missing garage key counts as off. Only the exact string "1"
								// turns docking on.
								if(tmpStr == null)	tmpStr = "";
							
								if(tmpStr.compareTo("1") == 0)
									dockingMode_1 = true;
								else
									dockingMode_1 = false;
								
								info.dockingHotspot_1 = dockingMode_1;
							}
							{
								boolean dockingMode_2;
								String tmpStr;

								tmpStr = iniConfig.getStringProperty("Cloud", "sta2_garage");

								if(tmpStr == null)	tmpStr = "";

								if (tmpStr.compareTo("1") == 0)
									dockingMode_2 = true;
								else
									dockingMode_2 = false;

								info.dockingHotspot_2 = dockingMode_2;
							}
							{
								boolean dockingMode_3;
								String tmpStr;

								tmpStr = iniConfig.getStringProperty("Cloud", "sta3_garage");

								if(tmpStr == null)	tmpStr = "";

								if (tmpStr.compareTo("1") == 0)
									dockingMode_3 = true;
								else
									dockingMode_3 = false;

								info.dockingHotspot_3 = dockingMode_3;
							}
						}
						
						mCloudAPAuthConfiguration.setAuthInfo(info);
					}
					
					return true;
				}				
			});	

			// The cloud alarm checkboxes are wired only without the second-renewal feature. With
			// it on, the Tab3 alert voice checkboxes above are wired instead.
			if(!ENABLE_SECOND_RENEWAL_FUNCTION)
			{
				AlarmManualCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String alarmManual;
						
						if(newValue.toString().compareTo("true") == 0)
							alarmManual = "1";
						else
							alarmManual = "0";
						
						iniConfig.setStringProperty("Cloud", "AlarmManual", alarmManual);
						iniConfig.save();
					
						return true;
					}				
				});	
				AlarmParkingCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String alarmParking;
						
						if(newValue.toString().compareTo("true") == 0)
							alarmParking = "1";
						else
							alarmParking = "0";
						
						iniConfig.setStringProperty("Cloud", "AlarmParking", alarmParking);
						iniConfig.save();
					
						return true;
					}				
				});	
				AlarmParkEventCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String alarmParkingImpact;
						
						if(newValue.toString().compareTo("true") == 0)
							alarmParkingImpact = "1";
						else
							alarmParkingImpact = "0";
						
						iniConfig.setStringProperty("Cloud", "AlarmParkEvent", alarmParkingImpact);
						iniConfig.save();
					
						return true;
					}				
				});	
				AlarmEventCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String alarmImpact;

						if(newValue.toString().compareTo("true") == 0)
							alarmImpact = "1";
						else
							alarmImpact = "0";

						iniConfig.setStringProperty("Cloud", "AlarmEvent", alarmImpact);
						iniConfig.save();

						return true;
					}
				});	
				AlarmSpeedCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String alarmSpeed;

						if(newValue.toString().compareTo("true") == 0)
							alarmSpeed = "1";
						else
							alarmSpeed = "0";

						iniConfig.setStringProperty("Cloud", "AlarmSpeed", alarmSpeed);
						iniConfig.save();

						return true;
					}
				});	
				AlarmParkInOutCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String alarmParkInOut;

						if(newValue.toString().compareTo("true") == 0)
							alarmParkInOut = "1";
						else
							alarmParkInOut = "0";

						iniConfig.setStringProperty("Cloud", "AlarmParkInOut", alarmParkInOut);
						iniConfig.save();

						return true;
					}
				});
				if(ENABLE_HIGH_TEMPERATURE_ALARM)
				{
					AlarmHighTemperatrueCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
							String alarmHighTemperature;

							if(newValue.toString().compareTo("true") == 0)
								alarmHighTemperature = "1";
							else
								alarmHighTemperature = "0";

							iniConfig.setStringProperty("Cloud", "AlarmHighTemperature", alarmHighTemperature);
							iniConfig.save();

							return true;
						}
					});
				}
			}
			
			if(ENABLE_LANGUAGE)
			{
				// The language listener is attached only when LanguageList exists.
				if(LanguageList != null)
				{
					LanguageList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
							// The list value is a position into the language array. The two arrays
							// differ, so the same index gives a different tag depending on
							// ENABLE_LANGUAGE_ADDED. The tag is written to iniVersion, not
							// iniConfig, and mIsChangeVersionFile marks that file as changed.
							int selectedIndex = Integer.valueOf(newValue.toString());
							String tag;
							if(ENABLE_LANGUAGE_ADDED)
								tag = getResources().getStringArray(R.array.language_string_750S)[selectedIndex];
							else
								tag = getResources().getStringArray(R.array.language_string_old_750S)[selectedIndex];
							iniVersion.setStringProperty("firmware", "language", tag);
							mIsChangeVersionFile = true;
							UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", selectedIndex);
							// Choosing "Japan" forces GMT time on and manual time off, selects the
							// "900" time zone entry, and writes GpsSync, TimeZone and TimeSet as
							// one save. The summary index is looked up from the value "900" in
							// TimeZoneOffsetList.
							if(tag.compareTo("Japan") == 0)
							{
								mGMTSettingEnableCheckBox.setChecked(true);
								mManualTimeSettingEnableCheckBox.setChecked(false);
								manualTimeSettingEnable(false);
								gmtTimeSettingEnable(true);
								String realData = "900";
								String selectedIndexStr = TimeZoneOffsetList.findIndexOfValue(realData) + "";
								 UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", Integer.parseInt(selectedIndexStr));
								String strDefaultValue = iniConfig.getStringProperty("Tab1", "GpsSync");
								// The list is moved to the looked-up index so the screen matches
								// the TimeZone written just below.
								TimeZoneOffsetList.setValueIndex(Integer.parseInt(selectedIndexStr));
								iniConfig.setStringProperty("Tab1", "GpsSync", "1");
								iniConfig.setStringProperty("Tab1", "TimeZone", realData);
								iniConfig.setStringProperty("Tab1", "TimeSet", "1");
								iniConfig.save();
								
								if(ENABLE_FORMAT_MESSAGE_SHOW)
								{
									String ShowFormatStr = getString(R.string.sdcard_reset_warning);
									CustomDialog cdl = new CustomDialog(ConfigurationCLOUD_750SActMain.this, 0, "", ShowFormatStr, true, false);
									cdl.show();
								}
								setJapanMode(true);
							}
							else
							{
								setJapanMode(false);
							}
							return true;
						}				
					});	
				}
			}
		}
	}




	
}
