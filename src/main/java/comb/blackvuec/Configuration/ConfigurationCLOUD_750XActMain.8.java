package comb.blackvuec.Configuration;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.view.View;
import comb.android.etc.PittaCrypto;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.CustomDialog;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
import comb.gui.preference.RearCameraParkingModePreference;
import comb.gui.preference.RecklessDrivingSetPreference;
import comb.gui.preference.RecklessDrivingSpeedAlertPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;

/**
 * Settings screen. Each preference change is written straight into iniConfig under section "Tab1",
 * "Tab2", "Tab3", "Wifi" or "Cloud", and save() follows in the same handler, apart from the
 * exceptions noted below. Check boxes are stored as "1"/"0", and lists store their selected value
 * as text.
 */
public class ConfigurationCLOUD_750XActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener,SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {
	public static boolean ENABLE_SPEED_ALERT_FEATURE		= true;
	public static boolean ENABLE_USER_INFO_FEATURE			= true;
	public static boolean ENABLE_LANGUAGE					= false;
	public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE	= true;
	/**
	 * Other code tests this with != 0 or checks for exactly 1 or 2, so any new value needs a
	 * matching branch there.
	 */
	public static int ENABLE_REAR_CAMERA_FEATURE			= 0;		// 0: off, 1: rotate check box, 2: rotate list
	/**
	 * Tested with > 0 and != 0. Which camera a non-zero value covers depends on mDeviceModelType.
	 */
	public static int ENABLE_INTERIOR_CAMERA_FEATURE		= 0;
	public static boolean ENABLE_PSENSOR_FEATURE 			= true;
	public static boolean ENABLE_FORMAT_MESSAGE_SHOW		= false;
	public static boolean ENABLE_PARKING_VOICE_EVENT 		= true;

	private String mWifiIpStr,mMacStr,mFWModelName,mFWConfVersionName;
	private int mConfMode;
	private EnDeviceModelType mDeviceModelType;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox, mManualTimeSettingEnableCheckBox, mGMTSettingEnableCheckBox;
	private CustomListPreference TimeZoneOffsetList;
	private CheckBoxPreference DaylightCheckBox;
	private CustomListPreference VideoQualityList, EnhancedNightVisionList;
	private SeekBarPreference BrightnessSeekBar, BrightnessSeekBar_Rear;
	private CheckBoxPreference NormalRecordCheckBox, AutoParkingCheckBox;
	private CustomListPreference ParkingModeRecordingList;
	private RearCameraParkingModePreference RearCameraParkingModeSelectDialog, InteriorCameraParkingModeSelectDialog;
	private CheckBoxPreference VoiceRecordCheckBox, DateDisplayCheckBox;
	private CustomListPreference SpeedUnitList;
	private CheckBoxPreference LockEventFilesCheckBox, OverwriteLockedEventFilesCheckBox;
	private CheckBoxPreference FrontCameraRotateRecordCheckBox, RearCameraRotateRecordCheckBox, InteriorCameraRotateRecordCheckBox;
	private CustomListPreference RearCameraRotateRecordList, OptionCameraRotateRecordList;
	private BBCheckBoxPreference GPSRecordingCheckBox;
	private MotionDetectionRegionPreference MotionRegionPreference;
	private CheckBoxPreference LEDRecordStateCheckBox, LEDNormalModeColorCheckBox, LEDParkingModeColorCheckBox, LEDRearCheckBox, LEDInteriorCheckBox, LEDBluetoothCheckBox, LEDLTECheckBox, LEDWifiCheckBox;
	private CustomListPreference PSensorSettingList;
	private BBCheckBoxPreference SOSButtonManualRecordingCheckBox;
	private CheckBoxPreference StartGuideCheckBox, NormalRecordStartCheckBox, EventRecordStartCheckBox, RecordModeChangeCheckBox, SettingsChangedCheckBox, FinishGuideCheckBox;
	private CheckBoxPreference SpeedAlertVoiceCheckBox, HarshBrakingAlertCheckBox, AccelerationAlertAlertCheckBox, SharpTurnAlertCheckBox, ParkingEventVoiceCheckBox, CloudVoiceCheckBox;
	private CheckBoxPreference mScheduleRebootCheckBox;
	private CustomListPreference mScheduleRebootTimeList;
	private SpeedAlertPreference SpeedAlertDialog;
	private BBCheckBoxPreference mHardAccererationCheckBox,mHardBrakingCheckBox,mHardCorneringCheckBox;
	private CustomListPreference mRecklessDrivingUnitList;
	private RecklessDrivingSpeedAlertPreference mRecklessDrivingSpeedAlertDialog;
	private RecklessDrivingSetPreference mHardAccererationPopupPreference, mHardBrakingPopupPreference, mHardCorneringPopupPreference;
	private CheckBoxPreference mBatteryProtectionCheckBox;
	private CustomListPreference mBatteryProtectionCutOffTimeList;
	private boolean mDaylightChecked;

	/**
	 * Attaches one change listener per preference. The feature flags and mConfMode decide which
	 * listeners exist, so a preference whose flag is off receives no listener here. Every listener
	 * returns true, so the preference always accepts the new value.
	 */
	public void InitPreferenceEvent() {
			// This is registered in every mode, so onSharedPreferenceChanged on this class sees
			// every stored preference change as well as the per-preference listeners below.
			getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		// Mode 2 registers only the Wi-Fi signal listener. Every other listener in this method is
		// registered only in mode 6. In any other mode, only the shared-preference listener is
		// attached.
		if (mConfMode == 2) {
			WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();
					String strIndex;

					// This is the reverse of the other check boxes: checked writes "0" and
					// unchecked writes "1". The summary still says enabled when checked.
					if (bStrInput.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled),0);
						strIndex = "0";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled),0);
						strIndex = "1";
					}

					WriteWIFISignalCheckerConfig(strIndex);

					return true;
				}
			});
		}
		if(mConfMode == 6){
			TimeZoneOffsetList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();
					// This listener only refreshes the summary and writes nothing to iniConfig.
					// index is -1 when the value is not in the list.
					int index = TimeZoneOffsetList.findIndexOfValue(bStrInput);

					UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", index);

					return true;
				}
			});
			DaylightCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue) {
					return true;
				}
			});

			VideoQualityList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();
					iniConfig.setStringProperty("Tab1", "VideoQuality", bStrInput);
					iniConfig.save();

					// List values must be numeric, because Integer.parseInt throws otherwise. The
					// same applies to every list handler that parses its value.
					UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(bStrInput));

					return true;
				}
			});

			if(ENABLE_NIGHT_VISION){
				EnhancedNightVisionList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();
						iniConfig.setStringProperty("Tab1", "NightVision", bStrInput);
						iniConfig.save();

						int index = Integer.parseInt(bStrInput);
						// The stored value and the summary index differ. Value 0 maps to index 2,
						// and any other value n maps to n-1. For example, 1 gives 0 and 2 gives 1,
						// so value 0 is listed last in the summary.
						if (index == 0)
							index = 2;
						else
							index = index - 1;

						UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "", index);

						return true;
					}
				});
			}

			if(ENABLE_BRIGHTNESS){
				BrightnessSeekBar.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();

						UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(bStrInput));

						// The file keeps brightness one lower than the seek bar, while the summary
						// gets the raw seek bar value. For example, bar 5 is stored as "4". The
						// new value must be numeric.
						String strIndex = Integer.toString(Integer.parseInt(bStrInput)-1);
						iniConfig.setStringProperty("Tab1", "FrontBrightness", strIndex);

						iniConfig.save();


						return true;
					}
				});

				if(ENABLE_REAR_CAMERA_FEATURE != 0){
					BrightnessSeekBar_Rear.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String bStrInput = newValue.toString();

							UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", Integer.parseInt(bStrInput));

							String strIndex = Integer.toString(Integer.parseInt(bStrInput)-1);
							iniConfig.setStringProperty("Tab1", "RearBrightness", strIndex);

							iniConfig.save();


							return true;
						}
					});
				}
			}

			NormalRecordCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();
					String strIndex;

					if(bStrInput.compareTo("true") == 0)
						strIndex = "1";
					else
						strIndex = "0";

					iniConfig.setStringProperty("Tab1", "NormalRecord", strIndex);

					iniConfig.save();

					return true;
				}
			});

			// "AutoParking" has two possible writers. Without time lapse, a check box writes
			// "1"/"0". With time lapse, the list value is written unchanged and also drives the
			// summary.
			if(!ENABLE_PARKING_TIME_LAPSE){
				AutoParkingCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();
						String strIndex;

						if(bStrInput.compareTo("true") == 0)
							strIndex = "1";
						else
							strIndex = "0";

						iniConfig.setStringProperty("Tab1", "AutoParking", strIndex);
						iniConfig.save();

						return true;
					}
				});
			} else {
				ParkingModeRecordingList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();

						iniConfig.setStringProperty("Tab1", "AutoParking", bStrInput);
						iniConfig.save();

						UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "", Integer.parseInt(bStrInput));

						return true;
					}
				});
			}

			if(ENABLE_REAR_CAMERA_PARKING_MODE && ENABLE_REAR_CAMERA_FEATURE != 0){
				RearCameraParkingModeSelectDialog.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();

						iniConfig.setStringProperty("Tab1", "RearParkingMode", bStrInput);
						iniConfig.save();

						UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraParkingMode, "", Integer.parseInt(bStrInput));

						return true;
					}
				});
			}

			if(ENABLE_REAR_CAMERA_PARKING_MODE && ENABLE_INTERIOR_CAMERA_FEATURE > 0){
				InteriorCameraParkingModeSelectDialog.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();

						// The 7BOX model writes its second-camera settings under OptionRear* keys.
						// Other models write them under Interior* keys. The same split applies to
						// rotation, motion region and LED below.
						if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
							iniConfig.setStringProperty("Tab1", "OptionRearParkingMode", bStrInput);
						else
							iniConfig.setStringProperty("Tab1", "InteriorParkingMode", bStrInput);
						iniConfig.save();

						UpdateSummary(ENUM_INI_CATEGORY.E_InteriorCameraParkingMode, "", Integer.parseInt(bStrInput));

						return true;
					}
				});
			}

			VoiceRecordCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue) {
					String bStrInput = newValue.toString();
					String strIndex;

					if(bStrInput.compareTo("true") == 0)
						strIndex = "1";
					else
						strIndex = "0";

					iniConfig.setStringProperty("Tab1", "VoiceRecord", strIndex);
					iniConfig.save();

					return true;
				}
			});

			if (ENABLE_GPS_RECORDING_SETTING) {
				GPSRecordingCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
													  Object newValue) {
						String bStrInput = newValue.toString();
						String strIndex;

						if (bStrInput.compareTo("true") == 0)
							strIndex = "1";
						else
							strIndex = "0";

						iniConfig.setStringProperty("Tab1", "UseGpsInfo", strIndex);
						iniConfig.save();

						return true;
					}
				});
			}

			DateDisplayCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue) {
					String bStrInput = newValue.toString();
					String strIndex;

					if(bStrInput.compareTo("true") == 0)
						strIndex = "1";
					else
						strIndex = "0";

					iniConfig.setStringProperty("Tab1", "DateDisplay", strIndex);
					iniConfig.save();

					return true;
				}
			});

			SpeedUnitList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();

					iniConfig.setStringProperty("Tab1", "SpeedUnit", bStrInput);
					iniConfig.save();

					UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(bStrInput));

					return true;
				}
			});

			LockEventFilesCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();
					String strIndex;

					// The overwrite option is enabled only while locking is on. Turning locking
					// off greys it out but leaves its stored value unchanged.
					if(bStrInput.compareTo("true") == 0){
						OverwriteLockedEventFilesCheckBox.setEnabled(true);
						strIndex = "1";
					}
					else{
						OverwriteLockedEventFilesCheckBox.setEnabled(false);
						strIndex = "0";
					}

					iniConfig.setStringProperty("Tab1", "LockEvent", strIndex);

					iniConfig.save();

					return true;
				}
			});

			OverwriteLockedEventFilesCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();
					String strIndex;

					if(bStrInput.compareTo("true") == 0)
						strIndex = "1";
					else
						strIndex = "0";

					iniConfig.setStringProperty("Tab1", "OverwriteLock", strIndex);

					iniConfig.save();

					return true;
				}
			});

			FrontCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue) {
					String bStrInput = newValue.toString();
					String strValue;

					if(bStrInput.compareTo("true") == 0)
						strValue = "1";
					else
						strValue = "0";

					iniConfig.setStringProperty("Tab1", "FrontRotate", strValue);
					iniConfig.save();

					return true;
				}
			});

			// Flag value 1 uses a check box that stores "1"/"0". Value 2 uses a list that stores
			// its selected value. Both write the same "RearRotate" key.
			if(ENABLE_REAR_CAMERA_FEATURE == 1){
				RearCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();
						String strValue;

						if(bStrInput.compareTo("true") == 0)
							strValue = "1";
						else
							strValue = "0";

						iniConfig.setStringProperty("Tab1", "RearRotate", strValue);
						iniConfig.save();

						return true;
					}
				});
			} else if(ENABLE_REAR_CAMERA_FEATURE == 2){
				RearCameraRotateRecordList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,Object newValue) {
						String bStrInput = newValue.toString();
						iniConfig.setStringProperty("Tab1", "RearRotate", bStrInput);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "", Integer.parseInt(bStrInput));

						return true;
					}
				});
			}

			if (ENABLE_INTERIOR_CAMERA_FEATURE > 0) {
				// With the interior feature on, 7BOX rotation comes from a list and other models
				// use a check box.
				if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX){
					OptionCameraRotateRecordList.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String bStrInput = newValue.toString();
							iniConfig.setStringProperty("Tab1", "OptionRearRotate", bStrInput);
							iniConfig.save();
							UpdateSummary(ENUM_INI_CATEGORY.E_OptionCameraRotateRecord, "", Integer.parseInt(bStrInput));

							return true;
						}
					});
				} else{
					InteriorCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,Object newValue) {
							String strInput = newValue.toString();
							String strValue;

							if(strInput.compareTo("true") == 0)
								strValue = "1";
							else
								strValue = "0";

							iniConfig.setStringProperty("Tab1", "InteriorRotate", strValue);
							iniConfig.save();

							return true;
						}
					});
				}
			}

			if (ENABLE_DMS_SETTING) {
				if (mDMS_TYPE == PTA_Application.DMS_DMC_100) {
					DMSSensingSpeedList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String bStrInput = newValue.toString();
							iniConfig.setStringProperty("Tab3", "DsmSensingSpeed", bStrInput);
							iniConfig.save();

							UpdateSummary(ENUM_INI_CATEGORY.E_DSM_SENSING_SPEED, "", Integer.parseInt(bStrInput));
							return true;
						}
					});
				}

				DMSDriverDetectionBoxCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String strValue = (newValue.toString().compareTo("true") == 0) ? "1" : "0";
						iniConfig.setStringProperty("Tab3", "DsmDetectBox", strValue);
						iniConfig.save();

						return true;
					}
				});

				DMSLedCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String strValue = (newValue.toString().compareTo("true") == 0) ? "1" : "0";
						iniConfig.setStringProperty("Tab3", "DsmLed", strValue);
						iniConfig.save();

						return true;
					}
				});

				DMSSensitivityList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();
						iniConfig.setStringProperty("Tab3", "DsmSensitivity", bStrInput);
						iniConfig.save();

						UpdateSummary(ENUM_INI_CATEGORY.E_DSM_SENSITIVITY, "", Integer.parseInt(bStrInput));
						return true;
					}
				});

				if (mDMS_TYPE == PTA_Application.DMS_DMC_200) {
					DMSDetectionDrowsinessCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strValue = (newValue.toString().compareTo("true") == 0) ? "1" : "0";
							iniConfig.setStringProperty("Tab3", "DsmDrowsy", strValue);
							iniConfig.save();

							return true;
						}
					});

					DMSDetectionDistractedCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strValue = (newValue.toString().compareTo("true") == 0) ? "1" : "0";
							iniConfig.setStringProperty("Tab3", "DsmDistracted", strValue);
							iniConfig.save();

							return true;
						}
					});

					DMSDetectionUndetectedCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strValue = (newValue.toString().compareTo("true") == 0) ? "1" : "0";
							iniConfig.setStringProperty("Tab3", "DsmUndetected", strValue);
							iniConfig.save();

							return true;
						}
					});

					DMSDetectionHandDistractionCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							// One check box drives two keys, so DsmCalling and DsmSmoking always
							// receive the same value.
							String strValue = (newValue.toString().compareTo("true") == 0) ? "1" : "0";
							iniConfig.setStringProperty("Tab3", "DsmCalling", strValue);
							iniConfig.setStringProperty("Tab3", "DsmSmoking", strValue);
							iniConfig.save();

							return true;
						}
					});

					DMSDetectionMaskCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strValue = (newValue.toString().compareTo("true") == 0) ? "1" : "0";
							iniConfig.setStringProperty("Tab3", "DsmMaskOff", strValue);
							iniConfig.save();

							return true;
						}
					});

					DMSCameraParkingModeCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strValue = (newValue.toString().compareTo("true") == 0) ? "1" : "0";
							iniConfig.setStringProperty("Tab3", "DsmParkingMode", strValue);
							iniConfig.save();

							return true;
						}
					});
				}

				if (mDMS_TYPE == PTA_Application.DMS_DMC_100) {
					DSMCameraRotationCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strValue = (newValue.toString().compareTo("true") == 0) ? "1" : "0";
							iniConfig.setStringProperty("Tab3", "DsmRotate", strValue);
							iniConfig.save();

							return true;
						}
					});
				}
			}

			if (ENABLE_MOTION_DETECTION_REGION) {
				MotionRegionPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						MotionDetectionRegionPreference.MotionRegionConfig motionRegionConfig = (MotionDetectionRegionPreference.MotionRegionConfig) newValue;

						String camSelect1 = motionRegionConfig.frontMotionRegion;
						String camSelect2 = motionRegionConfig.rearMotionRegion;
						String camSelect3 = motionRegionConfig.interiorMotionRegion;

						iniConfig.setStringProperty("Tab2", "FrontMotionRegion", camSelect1);

						// The front region is always written. The rear region is written only when
						// the rear feature is on and the value is non-empty, which requires
						// camSelect2 to be non-null in that case. The interior region is also
						// checked for null.
						if (ENABLE_REAR_CAMERA_FEATURE != 0 && !camSelect2.isEmpty())
							iniConfig.setStringProperty("Tab2", "RearMotionRegion", camSelect2);

						if (ENABLE_INTERIOR_CAMERA_FEATURE != 0 && camSelect3 != null && !camSelect3.isEmpty()) {
							if (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
								iniConfig.setStringProperty("Tab2", "OptionRearMotionRegion", camSelect3);
							else
								iniConfig.setStringProperty("Tab2", "InteriorMotionRegion", camSelect3);
						}
						iniConfig.save();
						return true;
					}
				});
			}


			LEDRecordStateCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue) {
					String bStrInput = newValue.toString();
					String strValue;

					if(bStrInput.compareTo("true") == 0)
						strValue = "1";
					else
						strValue = "0";

					iniConfig.setStringProperty("Tab3", "RECLED", strValue);
					iniConfig.save();

					return true;
				}
			});

			LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue) {
					String bStrInput = newValue.toString();
					String strValue;

					if(bStrInput.compareTo("true") == 0)
						strValue = "1";
					else
						strValue = "0";

					iniConfig.setStringProperty("Tab3", "NORMALLED", strValue);
					iniConfig.save();

					return true;
				}
			});

			LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue) {
					String bStrInput = newValue.toString();
					String strValue;

					if(bStrInput.compareTo("true") == 0)
						strValue = "1";
					else
						strValue = "0";

					iniConfig.setStringProperty("Tab3", "PARKINGLED", strValue);
					iniConfig.save();

					return true;
				}
			});



			if(ENABLE_REAR_CAMERA_FEATURE != 0){
				LEDRearCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,Object newValue) {
						String bStrInput = newValue.toString();

						String strValue = bStrInput.compareTo("true") == 0 ? "1" : "0";
						iniConfig.setStringProperty("Tab3", "RearLED", strValue);
						iniConfig.save();

						return true;
					}
				});
			}

			if (ENABLE_INTERIOR_CAMERA_FEATURE > 0) {
				LEDInteriorCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String strInput = newValue.toString();

						String strValue = strInput.compareTo("true") == 0 ? "1" : "0";
						if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
							iniConfig.setStringProperty("Tab3", "OptionRearLED", strValue);
						else
							iniConfig.setStringProperty("Tab3", "InteriorLED", strValue);
						iniConfig.save();

						return true;
					}
				});
			}

			if (ENABLE_LED_BLUETOOTH) {
				LEDBluetoothCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String strInput = newValue.toString();

						String strValue = strInput.compareTo("true") == 0 ? "1" : "0";
						iniConfig.setStringProperty("Tab3", "BTLED", strValue);
						iniConfig.save();

						return true;
					}
				});
			}

			LEDLTECheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String strInput = newValue.toString();

					String strValue = strInput.compareTo("true") == 0 ? "1" : "0";
					iniConfig.setStringProperty("Tab3", "LTELED", strValue);
					iniConfig.save();

					return true;
				}
			});

			LEDWifiCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String strInput = newValue.toString();

					String strValue = strInput.compareTo("true") == 0 ? "1" : "0";
					iniConfig.setStringProperty("Tab3", "WifiLED", strValue);
					iniConfig.save();

					return true;
				}
			});

			// Both branches write "PSENSOR": a list value in the first, and "1"/"0" from the SOS
			// check box in the second. Because of the else-if, only one of them is ever
			// registered.
			if (ENABLE_PSENSOR_FEATURE) {
				PSensorSettingList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();

						iniConfig.setStringProperty("Tab3", "PSENSOR", bStrInput);
						iniConfig.save();

						UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", Integer.parseInt(bStrInput));

						return true;
					}
				});
			} else if (ENABLE_SOS_BUTTON) {
				SOSButtonManualRecordingCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();
						String strValue = bStrInput.compareTo("true") == 0 ? "1" : "0";

						iniConfig.setStringProperty("Tab3", "PSENSOR", strValue);
						iniConfig.save();

						return true;
					}
				});
			}

			StartGuideCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();
					String strValue;

					if(bStrInput.compareTo("true") == 0)
						strValue = "1";
					else
						strValue = "0";

					iniConfig.setStringProperty("Tab3", "STARTVOICE", strValue);
					iniConfig.save();

					return true;
				}
			});

			NormalRecordStartCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();
					String strValue;

					if(bStrInput.compareTo("true") == 0)
						strValue = "1";
					else
						strValue = "0";

					iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", strValue);
					iniConfig.save();

					return true;
				}
			});

			EventRecordStartCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();
					String strValue;

					if(bStrInput.compareTo("true") == 0)
						strValue = "1";
					else
						strValue = "0";

					iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", strValue);
					iniConfig.save();

					return true;
				}
			});

			RecordModeChangeCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();
					String strValue;

					if(bStrInput.compareTo("true") == 0)
						strValue = "1";
					else
						strValue = "0";

					iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", strValue);
					iniConfig.save();

					return true;
				}
			});

			FinishGuideCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();
					String strValue;

					if(bStrInput.compareTo("true") == 0)
						strValue = "1";
					else
						strValue = "0";

					iniConfig.setStringProperty("Tab3", "ENDVOICE", strValue);
					iniConfig.save();

					return true;
				}
			});

			if(ENABLE_SPEED_ALERT_FEATURE){
				SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();
						String strValue;

						if(bStrInput.compareTo("true") == 0)
							strValue = "1";
						else
							strValue = "0";

						iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", strValue);
						iniConfig.save();

						return true;
					}
				});
			}

			if(ENABLE_CLOUD_VOICE_ALARM_FEATURE){
				CloudVoiceCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();
						String strValue;

						if(bStrInput.compareTo("true") == 0)
							strValue = "1";
						else
							strValue = "0";

						iniConfig.setStringProperty("Tab3", "CLOUDVOICE", strValue);
						iniConfig.save();

						return true;
					}
				});
			}

			if (ENABLE_SECOND_RENEWAL_FUNCTION) {
				SettingsChangedCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();
						String strValue = bStrInput.compareTo("true") == 0 ? "1" : "0";

						iniConfig.setStringProperty("Tab3", "CHANGECONFIGVOICE", strValue);
						iniConfig.save();

						return true;
					}
				});

				HarshBrakingAlertCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();
						String strValue = bStrInput.compareTo("true") == 0 ? "1" : "0";

						iniConfig.setStringProperty("Tab3", "HARSHBRAKINGVOICE", strValue);
						iniConfig.save();

						return true;
					}
				});

				AccelerationAlertAlertCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();
						String strValue = bStrInput.compareTo("true") == 0 ? "1" : "0";

						iniConfig.setStringProperty("Tab3", "ACCELERATIONVOICE", strValue);
						iniConfig.save();

						return true;
					}
				});

				SharpTurnAlertCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();
						String strValue = bStrInput.compareTo("true") == 0 ? "1" : "0";

						iniConfig.setStringProperty("Tab3", "SHARPTURNVOICE", strValue);
						iniConfig.save();

						return true;
					}

				});
			}

			if (ENABLE_PARKING_VOICE_EVENT) {
				ParkingEventVoiceCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();
						String strValue = bStrInput.compareTo("true") == 0 ? "1" : "0";

						iniConfig.setStringProperty("Tab3", "PARKINGEVENTVOICE", strValue);
						iniConfig.save();

						return true;
					}

				});
			}

			mScheduleRebootCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					String bStrInput = newValue.toString();
					String strValue = bStrInput.compareTo("true") == 0 ? "1" : "0";

					iniConfig.setStringProperty("Tab3", "ScheduledReboot", strValue);
					iniConfig.save();

					return true;
				}
			});

			mScheduleRebootTimeList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();

					iniConfig.setStringProperty("Tab3", "ScheduledRebootTime", bStrInput);
					iniConfig.save();

					int nRebootHour = Integer.parseInt(bStrInput);

					// The summary index is the stored hour minus one, so hour 1 maps to index 0.
					// The value is written to the file unchanged.
					UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", nRebootHour - 1);
					return true;
				}
			});

			// The advancement flag chooses between two listener sets: reckless-driving limits and
			// units, or the speed alert dialog with the hard event check boxes. Both sets use the
			// E_SPEEDALERT summary.
			if(ENABLE_DMS_SETTING_ADVANCEMENT){
				mRecklessDrivingUnitList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {

						String bStrInput = newValue.toString();

						iniConfig.setStringProperty("Tab3", "EventSpeedUnit", bStrInput);
						iniConfig.save();
						int nEventSpeedUnit = Integer.parseInt(bStrInput);

						UpdateSummary(ENUM_INI_CATEGORY.E_DSM_RECKLESS_DRIVING_UNIT, "", nEventSpeedUnit);

						// The field is set before changeRecklessDrivingUnit runs, so that call
						// runs with the new unit already in place. Selecting the same unit again
						// skips the call.
						if(RECKLESS_DRIVING_UNIT != nEventSpeedUnit){
							RECKLESS_DRIVING_UNIT = nEventSpeedUnit;
							changeRecklessDrivingUnit();
						}

						return true;
					}
				});

				mRecklessDrivingSpeedAlertDialog.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();

						iniConfig.setStringProperty("Tab3", "AlertLimit", bStrInput);
						iniConfig.save();
						int nAlertLimit = Integer.parseInt(bStrInput);

						UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, "", nAlertLimit);

						return true;
					}
				});

				mHardAccererationPopupPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();

						iniConfig.setStringProperty("Tab3", "AccelLimit", bStrInput);
						iniConfig.save();
						int nAccelLimit = Integer.parseInt(bStrInput);

						UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_ACCELERATION_SPEED, "", nAccelLimit);

						return true;
					}
				});

				mHardBrakingPopupPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();

						iniConfig.setStringProperty("Tab3", "HarshLimit", bStrInput);
						iniConfig.save();
						int nAccelLimit = Integer.parseInt(bStrInput);

						UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_BRAKING_SPEED, "", nAccelLimit);

						return true;
					}
				});

				mHardCorneringPopupPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();

						iniConfig.setStringProperty("Tab3", "SharpLimit", bStrInput);
						iniConfig.save();
						int nAccelLimit = Integer.parseInt(bStrInput);

						UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_CORNERING_SPEED, "", nAccelLimit);

						return true;
					}
				});
			}else{
				if (ENABLE_SPEED_ALERT_FEATURE) {
					SpeedAlertDialog.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strInput = newValue.toString();

							// The value arrives as mode, km limit and mile limit joined by "####".
							// Because split drops trailing empty parts, an empty mile limit makes
							// the length 2, and the handler then returns true without saving.
							String arrVal[] = strInput.split("####");
							if (arrVal.length != 3 || arrVal[1] == null) {
								return true;
							}
							String _strLimit = arrVal[0];
							String _strKmLimit = arrVal[1];
							String _strMileLimit = arrVal[2];

							if (_strKmLimit == null || _strKmLimit.equals(""))
								_strKmLimit = "0";

							if (_strMileLimit == null || _strMileLimit.equals(""))
								_strMileLimit = "0";

							// An empty mode falls back to "2", which the summary below shows as
							// off. Empty km and mile limits fall back to "0".
							if (_strLimit == null || _strLimit.equals(""))
								_strLimit = "2";

							int nSpeedLimit = Integer.valueOf(_strLimit);

							iniConfig.setStringProperty("Tab3", "kmLimit", _strKmLimit);
							iniConfig.setStringProperty("Tab3", "mileLimit", _strMileLimit);
							iniConfig.setStringProperty("Tab3", "SpeedAlert", _strLimit);

							iniConfig.save();

							SpeedAlertDialog.setSpeedAlertMode(nSpeedLimit);
							SpeedAlertDialog.setSpeedAlertValInfo(_strKmLimit, _strMileLimit);

							// Mode 0 shows the km limit, mode 1 shows the mile limit, and any
							// other mode shows off. The text is passed directly, so the index
							// argument is -1.
							if (nSpeedLimit == 0)
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, _strKmLimit + " " + getString(R.string.kilometer), -1);
							else if (nSpeedLimit == 1)
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, _strMileLimit + " " + getString(R.string.miles), -1);
							else
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);

							return true;
						}
					});
				}

				if(ENABLE_HARD_ACCELERATION_SETTINE){
					mHardAccererationCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String bStrInput = newValue.toString();
							String strValue = "0";

							if(bStrInput.compareTo("true") == 0)
								strValue = "1";

							iniConfig.setStringProperty("Tab3", "AccelEvent", strValue);
							iniConfig.save();

							return true;
						}
					});

					mHardBrakingCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String bStrInput = newValue.toString();
							String strValue = "0";

							if(bStrInput.compareTo("true") == 0)
								strValue = "1";

							iniConfig.setStringProperty("Tab3", "HarshEvent", strValue);
							iniConfig.save();

							return true;
						}
					});

					mHardCorneringCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String bStrInput = newValue.toString();
							String strValue = "0";

							if(bStrInput.compareTo("true") == 0)
								strValue = "1";

							iniConfig.setStringProperty("Tab3", "SharpEvent", strValue);
							iniConfig.save();

							return true;
						}
					});
				}
			}

			if (ENABLE_BATTER_PROTECTION) {
				mBatteryProtectionCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();
						String strIndex;

						if (bStrInput.compareTo("true") == 0) {
							strIndex = "1";
						} else {
							strIndex = "0";
						}

						iniConfig.setStringProperty("Tab3", "Battery", strIndex);
						iniConfig.save();

						return true;
					}
				});

				if(ENABLE_BATTER_PROTECTION_REV) {
					mLowVoltageCutOff.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object o) {
							String strLowvoltageVolt = "0";
							String strLowvoltageVoltHeavy = "0";

							// Voltages are stored only in mode 0. Any other mode stores "0" for
							// both the passenger and heavy voltage keys.
							if(mLowVoltageCutOff.getCurMode() == 0){
								strLowvoltageVolt = String.valueOf(mLowVoltageCutOff.getPassengerVoltage());
								strLowvoltageVoltHeavy = String.valueOf(mLowVoltageCutOff.getHeavyVoltage());
							}

							iniConfig.setStringProperty("Tab3", "LowvoltageVolt", strLowvoltageVolt);
							iniConfig.setStringProperty("Tab3", "LowvoltageVoltHeavy", strLowvoltageVoltHeavy);
							iniConfig.save();
							UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_VOLTAGE, "", 0);

							return true;
						}
					});

					// The timer value is stored as given, and the summary index is always 0.
					mLowVoltageCutOffTimer.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object o) {
							String strValue = o.toString();

							iniConfig.setStringProperty("Tab3", "LowvoltageTime", strValue);
							iniConfig.save();
							UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_TIMER, "", 0);

							return true;
						}
					});
				} else{
					mBatteryProtectionCutOffTimeList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String bStrInput = newValue.toString();

							iniConfig.setStringProperty("Tab3", "LowvoltageTime", bStrInput);
							iniConfig.save();
							int nIndex = Integer.parseInt(bStrInput);
							UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_TIMER, "", nIndex);

							return true;
						}
					});

					mBatteryProtectionCutOffVoltageList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String bStrInput = newValue.toString();

							iniConfig.setStringProperty("Tab3", "LowvoltageVolt", bStrInput);
							iniConfig.save();
							int nIndex = Integer.parseInt(bStrInput);
							UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_VOLTAGE, "", nIndex);

							return true;
						}
					});
				}
			}

			if(ENABLE_BT_PAIR_SETTINE){
				BTPairEnableCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,Object newValue) {
						String bStrInput = newValue.toString();
						String strValue;

						if(bStrInput.compareTo("true") == 0)
							strValue = "1";
						else
							strValue = "0";

						iniConfig.setStringProperty("Tab3", "BTPair", strValue);
						iniConfig.save();

						return true;
					}
				});
			}

			if(ENABLE_USER_INFO_FEATURE){
				mUserInfoDialog.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String strInput = newValue.toString();

						// When the check passes, the string is written, passed back to the dialog,
						// and used directly as summary text with index -1.
						if(strInput != null){
							iniConfig.setStringProperty("Tab3", "userString", strInput);
							iniConfig.save();

							mUserInfoDialog.setUsertInfo(strInput);
							UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, strInput, -1);
						}

						return true;
					}
				});
			}

			mAPAuthConfiguration.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String strInput = newValue.toString();
					String[] authArray = new String[2];
					// String.split drops trailing empty parts, so "name####" gives one part and
					// the password becomes "". An input made only of the separator, such as
					// "####", gives zero parts and clears both SSID and password.
					String[] arrVal = strInput.split("####");

					if (arrVal.length == 0) {
						authArray[0] = "";
						authArray[1] = "";
					} else if (arrVal.length == 1) {
						authArray[0] = arrVal[0];
						authArray[1] = "";
					} else if (arrVal.length == 2) {
						authArray[0] = arrVal[0];
						authArray[1] = arrVal[1];
					}

					// With more than two "####" parts neither slot is filled, so authArray[1]
					// stays null and the handler returns true without writing anything. With zero,
					// one or two parts, both slots hold non-null strings.
					if (authArray[1] == null) {
						return true;
					}

					String strSSID = authArray[0];
					String strPW = authArray[1];

					PittaCrypto pittaCrypto = new PittaCrypto();

					// Only a non-empty password goes through PittaEncode. An empty password is
					// stored as "", and the plain password is what setAuthInfo receives.
					String strEncodingPW = "";
					if (!strPW.isEmpty())
						strEncodingPW = pittaCrypto.PittaEncode(strPW);

					if (mWifiIpStr != null) {
						iniVersion.getStringProperty("firmware","model");
						String Mac = mMacStr;
						// When mWifiIpStr is set, mMacStr must be non-null and at least six
						// characters long once the colons are removed. Example:
						// "00:11:22:AA:BB:CC" becomes "001122AABBCC", and substring(6) keeps
						// "AABBCC" for the default SSID suffix.
						String strPostFixMacAdd = Mac.replace(":", "");
						strPostFixMacAdd = strPostFixMacAdd.substring(6);

						// The default SSID is a prefix plus the upper-cased MAC suffix.
						// mFWModelName picks the prefix, and this first prefix is used when no
						// listed name matches. mFWModelName must be non-null here.
						String strSSID2 = "Blackvue750X-"+strPostFixMacAdd	.toUpperCase();
						if (mFWModelName.equals("DR750X-3CH Plus")) {
							strSSID2 = "Blackvue750X3Plus-"+strPostFixMacAdd.toUpperCase();
						} else 	if (mFWModelName.equals("DR750X Plus")) {
							strSSID2 = "Blackvue750XPlus-"+strPostFixMacAdd.toUpperCase();
						} else if (mFWModelName.equals("BlackVue 7")) {
							strSSID2 = "BlackVue7-"+strPostFixMacAdd.toUpperCase();
						} else if(mFWModelName.equals("BlackVue 7 LTE")) {
							strSSID2 = "BlackVue7LTE-"+strPostFixMacAdd.toUpperCase();
						} else if(mFWModelName.equals("BlackVue 7 Box")) {
							strSSID2 = "BlackVue7BOX-"+strPostFixMacAdd.toUpperCase();
						}

						// A null SSID and an empty SSID both take the default-SSID branch.
						if (strSSID != null && strSSID.compareTo("") != 0) {
							iniConfig.setStringProperty("Wifi", "ap_ssid",strSSID);
							iniConfig.setStringProperty("Wifi", "ap_pw", strEncodingPW);

							iniConfig.save();

							mAPAuthConfiguration.setAuthInfo(strSSID, strPW);
						} else {
							iniConfig.setStringProperty("Wifi", "ap_ssid","");
							iniConfig.setStringProperty("Wifi", "ap_pw", strEncodingPW);

							iniConfig.save();

							mAPAuthConfiguration.setAuthInfo(strSSID2, strPW);
						}
					} else {
						iniConfig.setStringProperty("Wifi", "ap_ssid", strSSID);
						iniConfig.setStringProperty("Wifi", "ap_pw",strEncodingPW);

						iniConfig.save();
						mAPAuthConfiguration.setAuthInfo(strSSID, strPW);
					}

					return true;
				}
			});

			if(ENABLE_WIFI_AUTO_TURN_ON) {
				OnStartCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,Object newValue) {
						String bStrInput = newValue.toString();
						String strValue;

						if(bStrInput.compareTo("true") == 0)
							strValue = "1";
						else
							strValue = "0";

						iniConfig.setStringProperty("Wifi", "onstart", strValue);
						iniConfig.save();

						return true;
					}
				});
			}

			if(ENABLE_WIFI_AUTO_TURN_OFF) {
				OnWifiSleepModeCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,Object newValue) {
						String bStrInput = newValue.toString();
						String strValue;

						if(bStrInput.compareTo("true") == 0)
							strValue = "1";
						else
							strValue = "0";

						iniConfig.setStringProperty("Wifi", "WifiSleepMode", strValue);
						iniConfig.save();

						return true;
					}
				});
			}

			if(ENABLE_WIFI_LTE_SETTING) {
				OnLTEActivationCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,Object newValue) {
						String bStrInput = newValue.toString();
						String strValue;

						if(bStrInput.compareTo("true") == 0)
							strValue = "1";
						else
							strValue = "0";

						iniConfig.setStringProperty("Wifi", "onstart_LTE", strValue);
						iniConfig.save();

						return true;
					}
				});
			}

			if (ENABLE_WIFI_BAND_SELECT) {
				WifiBandSelectList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();

						iniConfig.setStringProperty("Wifi", "WiFiBand", bStrInput);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_BAND_SELECT, "", Integer.valueOf(bStrInput));
						return true;
					}
				});
			}

			OnCloudServiceCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();
					String strValue;

					// While the cloud service is on, the Wi-Fi sleep mode check box is disabled.
					// It is enabled again when the service is turned off. This applies only when
					// that feature flag is set.
					if (bStrInput.compareTo("true") == 0) {
						if(ENABLE_WIFI_AUTO_TURN_OFF)
							OnWifiSleepModeCheckBox.setEnabled(false);

						strValue = "1";
					} else {
						if(ENABLE_WIFI_AUTO_TURN_OFF)
							OnWifiSleepModeCheckBox.setEnabled(true);

						strValue = "0";
					}

					iniConfig.setStringProperty("Cloud", "CloudService",strValue);
					iniConfig.save();

					return true;
				}
			});

			if (ENABLE_CLOUD_AP_AUTH_CONFIGURATION) {
				mCloudAPAuthConfiguration.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {

						// A null newValue is a request to load rather than save. The three stored
						// hotspot slots are read back, their passwords are passed through
						// PittaDecode and trimmed, and the result is pushed into the preference. A
						// missing or empty stored password becomes "".
						if (newValue == null) {
							CloudAPAuthConfigurationPreference.cloudAuthInfo authInfo = new CloudAPAuthConfigurationPreference.cloudAuthInfo();
							PittaCrypto pittaCrypto = new PittaCrypto();

							String bStrInput = iniConfig.getStringProperty("Cloud", "sta_ssid");
							String encodedSTAPW1 = iniConfig.getStringProperty("Cloud", "sta_pw");
							authInfo.std_ssid_1 = bStrInput;
							authInfo.std_pw_1 = (encodedSTAPW1 != null && !encodedSTAPW1.isEmpty()) ? pittaCrypto.PittaDecode(encodedSTAPW1).trim(): "";

							bStrInput = iniConfig.getStringProperty("Cloud", "sta2_ssid");
							String encodedSTAPW2 = iniConfig.getStringProperty("Cloud", "sta2_pw");
							authInfo.std_ssid_2 = bStrInput;
							authInfo.std_pw_2  = (encodedSTAPW2 != null && !encodedSTAPW2.isEmpty()) ? pittaCrypto.PittaDecode(encodedSTAPW2).trim(): "";

							bStrInput = iniConfig.getStringProperty("Cloud", "sta3_ssid");
							String encodedSTAPW3 = iniConfig.getStringProperty("Cloud", "sta3_pw");
							authInfo.std_ssid_3 = bStrInput;
							authInfo.std_pw_3  = (encodedSTAPW3 != null && !encodedSTAPW3.isEmpty()) ? pittaCrypto.PittaDecode(encodedSTAPW3).trim(): "";


							if (ENABLE_EVENT_AUTO_UPLOAD) {
								bStrInput = iniConfig.getStringProperty("Cloud", "sta_garage");
								if (bStrInput == null)
									bStrInput = "";
								// A garage flag counts as set only when the stored text is exactly
								// "1". A missing key is treated as "" and reads as unset.
								authInfo.dockingHotspot_1 = (bStrInput.compareTo("1") == 0);

								bStrInput = iniConfig.getStringProperty("Cloud", "sta2_garage");
								if (bStrInput == null)
									bStrInput = "";
								authInfo.dockingHotspot_2 = (bStrInput.compareTo("1") == 0);

								bStrInput = iniConfig.getStringProperty("Cloud", "sta3_garage");
								if (bStrInput == null)
									bStrInput = "";
								authInfo.dockingHotspot_3 = (bStrInput.compareTo("1") == 0);
							}

							mCloudAPAuthConfiguration.setAuthInfo(authInfo);
						} else {
							CloudAPAuthConfigurationPreference.cloudAuthInfo authInfo = (CloudAPAuthConfigurationPreference.cloudAuthInfo) newValue;

							String strSSID = authInfo.std_ssid_1;
							String strPW = authInfo.std_pw_1;

							saveCloudAuthInfo("Cloud", "sta_ssid", "sta_pw", strSSID, strPW);

							// mFWConfVersionName must parse as a float, or this throws. Slots 2
							// and 3 are saved only when that version is at or above
							// mMultiHotSpotSupportVersion. Below it, only the first hotspot is
							// written.
							if (Float.compare(Float.parseFloat(mFWConfVersionName), CloudAPAuthConfigurationPreference.mMultiHotSpotSupportVersion) >= 0) {
								strSSID = authInfo.std_ssid_2;
								strPW = authInfo.std_pw_2;
								saveCloudAuthInfo("Cloud", "sta2_ssid", "sta2_pw", strSSID, strPW);

								strSSID = authInfo.std_ssid_3;
								strPW = authInfo.std_pw_3;
								saveCloudAuthInfo("Cloud", "sta3_ssid", "sta3_pw", strSSID, strPW);
							}


							// Garage flags are written as "1" or "0" for all three slots, whatever
							// the version check above decided for slots 2 and 3.
							if (ENABLE_EVENT_AUTO_UPLOAD){
								iniConfig.setStringProperty("Cloud", "sta_garage", authInfo.dockingHotspot_1 ? "1" : "0");
								iniConfig.setStringProperty("Cloud", "sta2_garage", authInfo.dockingHotspot_2 ? "1" : "0");
								iniConfig.setStringProperty("Cloud", "sta3_garage", authInfo.dockingHotspot_3 ? "1" : "0");
							}
						}

						return true;
					}
				});
			}

			if (!ENABLE_SECOND_RENEWAL_FUNCTION) {
				AlarmManualCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String strInput = newValue.toString();
						String strValue = strInput.compareTo("true") == 0 ? "1" : "0";

						iniConfig.setStringProperty("Cloud", "AlarmManual", strValue);
						iniConfig.save();

						return true;
					}
				});

				AlarmParkingCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String strInput = newValue.toString();
						String strValue = strInput.compareTo("true") == 0 ? "1" : "0";

						iniConfig.setStringProperty("Cloud", "AlarmParking", strValue);
						iniConfig.save();

						return true;
					}
				});

				AlarmParkEventCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String strInput = newValue.toString();
						String strValue = strInput.compareTo("true") == 0 ? "1" : "0";

						iniConfig.setStringProperty("Cloud", "AlarmParkEvent", strValue);
						iniConfig.save();

						return true;
					}
				});

				AlarmEventCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String strInput = newValue.toString();
						String strValue = strInput.compareTo("true") == 0 ? "1" : "0";

						iniConfig.setStringProperty("Cloud", "AlarmEvent", strValue);
						iniConfig.save();

						return true;
					}
				});

				AlarmSpeedCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String strInput = newValue.toString();
						String strValue = strInput.compareTo("true") == 0 ? "1" : "0";

						iniConfig.setStringProperty("Cloud", "AlarmSpeed", strValue);
						iniConfig.save();

						return true;
					}
				});

				AlarmParkInOutCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String strInput = newValue.toString();
						String strValue = strInput.compareTo("true") == 0 ? "1" : "0";

						iniConfig.setStringProperty("Cloud", "AlarmParkInOut", strValue);
						iniConfig.save();

						return true;
					}
				});

				AlarmLowVoltageWarningCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String strInput = newValue.toString();
						String strValue = strInput.compareTo("true") == 0 ? "1" : "0";

						iniConfig.setStringProperty("Cloud", "AlarmLowVoltage", strValue);
						iniConfig.save();

						return true;
					}
				});

				if (ENABLE_HIGH_TEMPERATURE_ALARM) {
					AlarmHighTemperatrueCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strInput = newValue.toString();
							String strValue = strInput.compareTo("true") == 0 ? "1" : "0";

							iniConfig.setStringProperty("Cloud", "AlarmHighTemperature", strValue);
							iniConfig.save();

							return true;
						}
					});
				}
			}

			// This if has no braces, so it guards only the null check below. LanguageList may be
			// null even when the feature is on.
			if (ENABLE_LANGUAGE)
				if(LanguageList != null){
					LanguageList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String bStrInput = newValue.toString();

							int index = Integer.valueOf(bStrInput);
							String[] arrayResult = null;
							// The array is chosen in priority order: the Korean-added list first,
							// then the Arabic-added list, then the added or old list. index must
							// be within the chosen array.
							if (ENABLE_LANGUAGE_ADDED_KOREA) {
								arrayResult = getResources().getStringArray(R.array.language_string_750X_add_korea);
							} else {
								if (ENABLE_LANGUAGE_ADDED_ARABIC)
									arrayResult = getResources().getStringArray(R.array.language_string_750S_add_arabic);
								else {
									if (ENABLE_LANGUAGE_ADDED)
										arrayResult = getResources().getStringArray(R.array.language_string_750S);
									else
										arrayResult = getResources().getStringArray(R.array.language_string_old_750S);
								}
							}
							String strLanguage = arrayResult[index];

							iniVersion.setStringProperty("firmware", "language", strLanguage);

							// The language goes into iniVersion, not iniConfig, and it is not
							// saved here. mIsChangeVersionFile marks that file as changed so it
							// can be written later.
							mIsChangeVersionFile = true;

							UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", index);

							// Selecting "Japan" forces GMT time, turns off manual time and
							// daylight, and selects "900" in the time zone list. The GpsSync,
							// TimeZone, Daylight and TimeSet keys are then written together in one
							// save.
							if (strLanguage.compareTo("Japan") == 0) {
								mGMTSettingEnableCheckBox.setChecked(true);
								mManualTimeSettingEnableCheckBox.setChecked(false);

								DaylightCheckBox.setChecked(false);
								// mDaylightChecked is kept in step with the check box, because
								// setChecked on its own does not touch this field.
								mDaylightChecked = false;

								manualTimeSettingEnable(false);
								gmtTimeSettingEnable(true);

								// findIndexOfValue returns -1 when the list has no "900" entry,
								// and that index is passed on to the summary and to setValueIndex.
								int index2 = TimeZoneOffsetList.findIndexOfValue("900");

								UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", index2);
								TimeZoneOffsetList.setValueIndex(index2);

								// Set GPS Sync as default.
								iniConfig.setStringProperty("Tab1", "GpsSync", "1");

								iniConfig.setStringProperty("Tab1", "TimeZone", "900");
								iniConfig.setStringProperty("Tab1", "Daylight", "0");
								iniConfig.setStringProperty("Tab1", "TimeSet", "1");

								iniConfig.save();

								if(ENABLE_FORMAT_MESSAGE_SHOW){
									String message = getString(R.string.sdcard_reset_warning);
									CustomDialog confirmDialog = new CustomDialog(ConfigurationCLOUD_750XActMain.this, 0, "", message, true, false);
									confirmDialog.show();
								}

								setJapanMode(true);
							} else {
								setJapanMode(false);
							}

							return true;
						}
					});
				}

			}
	}

}
