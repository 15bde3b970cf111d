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
import comb.gui.preference.CodecTypeSelectPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
import comb.gui.preference.RearCameraParkingModePreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

/**
 * Settings screen for the CLOUD 900XJ. Preference changes are written to the INI configuration files.
 */
public class ConfigurationCLOUD_900XJActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener,
            SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
    /**
     * Feature switches are read when InitPreferenceEvent runs. Changing them afterwards does not
     * alter the listeners already set.
     */
    public static boolean ENABLE_SPEED_ALERT_FEATURE = true;
    public static boolean ENABLE_USER_INFO_FEATURE = true;
    public static boolean ENABLE_LANGUAGE = false;
    public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;

    // 0: no rear camera, 1: rotate as check box, 2: rotate as list
    public static int ENABLE_REAR_CAMERA_FEATURE = 0;
    public static boolean ENABLE_PSENSOR_FEATURE = true;
    public static boolean ENABLE_PARKING_VOICE_EVENT = true;

    private int mConfMode;

    /**
     * Colon-separated MAC text, used to derive the default AP name.
     */
    private String mMacStr;
    /**
     * When non-null, the AP settings handler takes the default-name path.
     */
    private String mWifiIpStr;

    /**
     * Compared as a float against the multi-hotspot version, so it must hold a plain number such
     * as "1.5".
     */
    private String mFWConfVersionName;

    private boolean mDaylightChecked = false;

    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
    private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
    private CheckBoxPreference mGMTSettingEnableCheckBox = null;
    private CustomListPreference TimeZoneOffsetList = null;
    private CheckBoxPreference DaylightCheckBox = null;
    private CodecTypeSelectPreference CodecTypeSelectDialog = null;
    private CustomListPreference VideoQualityList = null;
    private CustomListPreference EnhancedNightVisionList = null;
    private SeekBarPreference BrightnessSeekBar = null;
    private SeekBarPreference BrightnessSeekBar_Rear = null;
    private CheckBoxPreference NormalRecordCheckBox = null;
    private CheckBoxPreference AutoParkingCheckBox = null;
    private CustomListPreference ParkingModeRecordingList = null;

    private RearCameraParkingModePreference RearCameraParkingModeSelectDialog = null;
    private CheckBoxPreference VoiceRecordCheckBox = null;
    private CheckBoxPreference DateDisplayCheckBox = null;
    private CustomListPreference SpeedUnitList = null;
    private CheckBoxPreference LockEventFilesCheckBox = null;
    private CheckBoxPreference OverwriteLockedEventFilesCheckBox = null;
    private CheckBoxPreference FrontCameraRotateRecordCheckBox = null;
    private CheckBoxPreference RearCameraRotateRecordCheckBox = null;
    private CustomListPreference RearCameraRotateRecordList = null;
    private MotionDetectionRegionPreference MotionRegionPreference = null;
    private CheckBoxPreference LEDRecordStateCheckBox = null;
    private CheckBoxPreference LEDNormalModeColorCheckBox;
    private CheckBoxPreference LEDParkingModeColorCheckBox;
    private CheckBoxPreference LEDRearCheckBox;
    private CheckBoxPreference LEDLTECheckBox;
    private CheckBoxPreference LEDWifiCheckBox;
    private CustomListPreference PSensorSettingList = null;
    private CheckBoxPreference StartGuideCheckBox = null;
    private CheckBoxPreference NormalRecordStartCheckBox = null;
    private CheckBoxPreference EventRecordStartCheckBox = null;
    private CheckBoxPreference RecordModeChangeCheckBox = null;
    private CheckBoxPreference FinishGuideCheckBox = null;
    private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
    private CheckBoxPreference CloudVoiceCheckBox = null;
    private CheckBoxPreference ParkingEventVoiceCheckBox = null;
    private CheckBoxPreference mScheduleRebootCheckBox = null;
    private CustomListPreference mScheduleRebootTimeList = null;
    private SpeedAlertPreference SpeedAlertDialog = null;
    private CheckBoxPreference mBatteryProtectionCheckBox = null;
    private CustomListPreference mBatteryProtectionCutOffTimeList = null;
    private CustomListPreference mBatteryProtectionCutOffVoltageList = null;
    private UserInfoDialog mUserInfoDialog = null;

    private AuthConfigurationPreference mAPAuthConfiguration = null;
    private CheckBoxPreference OnStartCheckBox = null;
    private CheckBoxPreference OnWifiSleepModeCheckBox = null;
    private CustomListPreference WifiBandSelectList = null;

    private CheckBoxPreference OnCloudServiceCheckBox = null;
    private CloudAPAuthConfigurationPreference mCloudAPAuthConfiguration = null;

    private CheckBoxPreference AlarmManualCheckBox = null;
    private CheckBoxPreference AlarmParkingCheckBox = null;

    private CheckBoxPreference AlarmParkEventCheckBox = null;

    private CheckBoxPreference AlarmEventCheckBox = null;

    private CheckBoxPreference AlarmSpeedCheckBox = null;
    private CheckBoxPreference AlarmParkInOutCheckBox = null;
    private CheckBoxPreference AlarmLowVoltageWarningCheckBox = null;
    private CheckBoxPreference AlarmHighTemperatrueCheckBox = null;
    /**
     * This instance flag is false by default, so the high-temperature listener is registered only
     * if it is set true before InitPreferenceEvent runs.
     */
    private boolean ENABLE_HIGH_TEMPERATURE_ALARM = false;
    /**
     * Set when a language change has modified the version file, which then still needs writing
     * back.
     */
    private boolean mIsChangeVersionFile = false;

    private CustomListPreference LanguageList = null;
    /**
     * Device settings file; every handler writes here and saves immediately.
     */
    private INIFile iniConfig = null;
    /**
     * Holds the firmware model and the language setting.
     */
    private INIFile iniVersion = null;

    /**
     * Attaches change listeners to the preferences used by the current mConfMode. Each handler
     * writes its key into iniConfig and saves at once, then returns true so the preference keeps
     * the new value. The ENABLE_* flags are read here, once, so changing them later neither adds
     * nor removes listeners. A preference that a flag leaves out is never dereferenced in this
     * method and may be null in that case.
     */
    public void InitPreferenceEvent() {
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // Mode 2 wires only the Wi-Fi signal checker, and mode 6 wires every device setting. Any
        // other mode adds no per-preference listeners, only the shared-preferences listener above.
        if (mConfMode == 2) {
            // WIFI settings menu
            WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    // The sense is inverted here. A checked box stores "0" and shows Enabled, and
                    // an unchecked box stores "1" and shows Disabled. The value goes through
                    // WriteWIFISignalCheckerConfig rather than iniConfig.
                    if (newValue.toString().compareTo("true") == 0) {
                        UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
                        val = "0";
                    } else {
                        UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
                        val = "1";
                    }
                    WriteWIFISignalCheckerConfig(val);
                    return true;
                }
            });

        } else if (mConfMode == 6) {
            TimeZoneOffsetList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    int index = TimeZoneOffsetList.findIndexOfValue(val);
                    // Only the summary is updated. This handler does not write the time zone value
                    // to the INI.
                    UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", index);
                    return true;
                }
            });
            DaylightCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The change is accepted without touching the INI. In this method, daylight
                    // saving is written only by the language handler below.
                    return true;
                }
            });
            CodecTypeSelectDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    iniConfig.setStringProperty("Tab1", "VCodecType", val);
                    iniConfig.save();
                    // The codec value doubles as the summary index, so it must be a decimal
                    // integer.
                    UpdateSummary(ENUM_INI_CATEGORY.E_VideoCodec, "", Integer.parseInt(val));
                    return true;
                }
            });
            VideoQualityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    iniConfig.setStringProperty("Tab1", "VideoQuality", val);
                    iniConfig.save();
                    UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(val));
                    return true;
                }
            });
            EnhancedNightVisionList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    iniConfig.setStringProperty("Tab1", "NightVision", val);
                    iniConfig.save();
                    int index = Integer.parseInt(val);
                    // The stored value and the summary index are offset: "1" shows entry 0, "2"
                    // shows entry 1, and "0" wraps to entry 2. Any other value is just
                    // decremented, so "5" gives index 4.
                    if (index == 0) {
                        index = 2;
                    } else {
                        index--;
                    }
                    UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "", index);
                    return true;
                }
            });

            BrightnessSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String progress = newValue.toString();
                    UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(progress));
                    // The seek bar runs one above the stored value. Progress 5 is saved as "4",
                    // while the summary gets the raw progress 5.
                    String val = Integer.toString(Integer.parseInt(progress) - 1);
                    iniConfig.setStringProperty("Tab1", "FrontBrightness", val);
                    iniConfig.save();
                    return true;
                }
            });
            if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                BrightnessSeekBar_Rear.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String progress = newValue.toString();
                        UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", Integer.parseInt(progress));
                        // This uses the same offset as the front seek bar: progress minus one is
                        // stored.
                        String val = Integer.toString(Integer.parseInt(progress) - 1);
                        iniConfig.setStringProperty("Tab1", "RearBrightness", val);
                        iniConfig.save();
                        return true;
                    }
                });
            }
            NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Check boxes pass a Boolean. Its text "true" maps to "1" and anything else to
                    // "0", and the check boxes below use the same mapping.
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab1", "NormalRecord", val);
                    iniConfig.save();
                    return true;
                }
            });

            // Both branches write the same AutoParking key. The check box stores "1" or "0", and
            // the list stores its own entry value, so the key's meaning depends on
            // ENABLE_PARKING_TIME_LAPSE.
            if (!ENABLE_PARKING_TIME_LAPSE) {
                AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                        iniConfig.setStringProperty("Tab1", "AutoParking", val);
                        iniConfig.save();
                        return true;
                    }
                });
            }
            else {
                ParkingModeRecordingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString();
                        iniConfig.setStringProperty("Tab1", "AutoParking", val);
                        iniConfig.save();
                        UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "", Integer.parseInt(val));
                        return true;
                    }
                });
            }

            // This needs both the rear parking feature and a rear camera. If either is off, the
            // dialog gets no listener.
            if (ENABLE_REAR_CAMERA_PARKING_MODE && ENABLE_REAR_CAMERA_FEATURE != 0) {
                RearCameraParkingModeSelectDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString();
                        iniConfig.setStringProperty("Tab1", "RearParkingMode", val);
                        iniConfig.save();
                        UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraParkingMode, "", Integer.parseInt(val));
                        return true;
                    }
                });
            }
            VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab1", "VoiceRecord", val);
                    iniConfig.save();
                    return true;
                }
            });
            DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab1", "DateDisplay", val);
                    iniConfig.save();
                    return true;
                }
            });
            SpeedUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    iniConfig.setStringProperty("Tab1", "SpeedUnit", val);
                    iniConfig.save();
                    UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(val));
                    return true;
                }
            });
            LockEventFilesCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    if (newValue.toString().compareTo("true") == 0) {
                        // Overwrite can only be chosen while event locking is on. Turning locking
                        // off disables that box but leaves its stored OverwriteLock value as it
                        // was.
                        OverwriteLockedEventFilesCheckBox.setEnabled(true);
                        val = "1";
                    } else {
                        OverwriteLockedEventFilesCheckBox.setEnabled(false);
                        val = "0";
                    }
                    iniConfig.setStringProperty("Tab1", "LockEvent", val);
                    iniConfig.save();
                    return true;
                }
            });
            OverwriteLockedEventFilesCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab1", "OverwriteLock", val);
                    iniConfig.save();
                    return true;
                }
            });
            FrontCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab1", "FrontRotate", val);
                    iniConfig.save();
                    return true;
                }
            });
            // Both forms write RearRotate: mode 1 as "1" or "0", mode 2 as the list value. Mode 0
            // registers neither.
            if (ENABLE_REAR_CAMERA_FEATURE == 1) {
                RearCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                        iniConfig.setStringProperty("Tab1", "RearRotate", val);
                        iniConfig.save();
                        return true;
                    }
                });
            } else if (ENABLE_REAR_CAMERA_FEATURE == 2) {
                RearCameraRotateRecordList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString();
                        iniConfig.setStringProperty("Tab1", "RearRotate", val);
                        iniConfig.save();
                        UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "", Integer.parseInt(val));
                        return true;
                    }
                });
            }

            // Without braces, the if covers only the listener registration that follows.
            if(ENABLE_MOTION_DETECTION_REGION)
                MotionRegionPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {

                        // newValue must be a MotionRegionConfig; any other type throws
                        // ClassCastException.
                        MotionDetectionRegionPreference.MotionRegionConfig motionRegionConfig = (MotionDetectionRegionPreference.MotionRegionConfig)newValue;

                        String val = motionRegionConfig.frontMotionRegion;
                        String valr = motionRegionConfig.rearMotionRegion;

                        iniConfig.setStringProperty("Tab2", "FrontMotionRegion", val);

                        // The rear region is written only when a rear camera is configured and the
                        // value is non-empty; otherwise the stored RearMotionRegion is left
                        // unchanged. valr must not be null, or isEmpty throws.
                        if (ENABLE_REAR_CAMERA_FEATURE != 0 && !valr.isEmpty()){
                            iniConfig.setStringProperty("Tab2", "RearMotionRegion", valr);
                        }
                        iniConfig.save();
                        return true;
                    }
                });

            LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab3", "RECLED", val);
                    iniConfig.save();
                    return true;
                }
            });

            LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab3", "NORMALLED", val);
                    iniConfig.save();
                    return true;
                }
            });

            LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab3", "PARKINGLED", val);
                    iniConfig.save();
                    return true;
                }
            });

            if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                LEDRearCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                        iniConfig.setStringProperty("Tab3", "RearLED", val);
                        iniConfig.save();
                        return true;
                    }
                });
            }

            LEDLTECheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab3", "LTELED", val);
                    iniConfig.save();
                    return true;
                }
            });

            LEDWifiCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab3", "WifiLED", val);
                    iniConfig.save();
                    return true;
                }
            });

            if (ENABLE_PSENSOR_FEATURE) {
                PSensorSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString();
                        iniConfig.setStringProperty("Tab3", "PSENSOR", val);
                        iniConfig.save();
                        UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", Integer.parseInt(val));
                        return true;
                    }
                });
            }

            StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab3", "STARTVOICE", val);
                    iniConfig.save();
                    return true;
                }
            });

            NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", val);
                    iniConfig.save();
                    return true;
                }
            });

            EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", val);
                    iniConfig.save();
                    return true;
                }
            });

            RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", val);
                    iniConfig.save();
                    return true;
                }
            });

            FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab3", "ENDVOICE", val);
                    iniConfig.save();
                    return true;
                }
            });

            if (ENABLE_SPEED_ALERT_FEATURE) {
                SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                        iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", val);
                        iniConfig.save();
                        return true;
                    }
                });
            }

            if(ENABLE_CLOUD_VOICE_ALARM_FEATURE) {
                CloudVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                        iniConfig.setStringProperty("Tab3", "CLOUDVOICE", val);
                        iniConfig.save();

                        return true;
                    }
                });
            }

            if(ENABLE_PARKING_VOICE_EVENT) {
                ParkingEventVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                        iniConfig.setStringProperty("Tab3", "PARKINGEVENTVOICE", val);
                        iniConfig.save();
                        return true;
                    }
                });
            }

            mScheduleRebootCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab3", "ScheduledReboot", val);
                    iniConfig.save();
                    return true;
                }
            });

            mScheduleRebootTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    iniConfig.setStringProperty("Tab3", "ScheduledRebootTime", val);
                    iniConfig.save();
                    int index = Integer.parseInt(val);
                    // The summary index is the stored value minus one, so "1" shows the first
                    // entry and "3" the third.
                    UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", index - 1);
                    return true;
                }
            });
            if (ENABLE_SPEED_ALERT_FEATURE) {
                SpeedAlertDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {

                        // The expected format is "mode####km####mile". The settings are applied
                        // only when the input splits into exactly three tokens. Anything else
                        // leaves the INI, the dialog and the summary unchanged.
                        String[] token = newValue.toString().split("####");
                        if (token.length == 3 && token[1] != null)
        {
            String val = token[0];
            String kmVal = token[1];
            String mileVal = token[2];

            // Empty limits are stored as "0", so this handler writes no blank limit.
            if (kmVal == null || kmVal.equals(""))
            {
                kmVal = "0";
            }

            if (mileVal == null || mileVal.equals(""))
            {
                mileVal = "0";
            }

            // note : prefIndex starts from "0"
            if (val == null || val.equals("")) {
                // An empty mode falls back to "2". Any index other than 0 or 1 is shown as Off
                // below.
                val = "2";
            }

            // Integer.valueOf throws NumberFormatException if the mode is not a decimal integer.
            int prefIndex = Integer.valueOf(val);

            // Both limits are stored whatever the mode, so the limit for the unit not in use is
            // kept as well.
            iniConfig.setStringProperty("Tab3", "kmLimit", kmVal);
            iniConfig.setStringProperty("Tab3", "mileLimit", mileVal);
            iniConfig.setStringProperty("Tab3", "SpeedAlert", val);
            iniConfig.save();

            // update SpeedAlertDialog
            SpeedAlertDialog.setSpeedAlertMode(prefIndex);
            SpeedAlertDialog.setSpeedAlertValInfo(kmVal, mileVal);

        // update Summary
        if (prefIndex == 0) {
            UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, kmVal + " " + getString(R.string.kilometer), -1);
        } else if (prefIndex == 1) {
            UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mileVal + " " + getString(R.string.miles), -1);
        } else {
            // Off
            UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
        }
    }
                        return true;
                    }
                });
            }

            mBatteryProtectionCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Tab3", "Battery", val);
                    iniConfig.save();
                    return true;
                }
            });

            mBatteryProtectionCutOffTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    iniConfig.setStringProperty("Tab3", "LowvoltageTime", val);
                    iniConfig.save();
                    int index = Integer.parseInt(val);
                    // The raw value is used directly as the summary index, unlike the reboot time
                    // list, which subtracts one.
                    UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_TIMER, "", index);
                    return true;
                }
            });

            mBatteryProtectionCutOffVoltageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    iniConfig.setStringProperty("Tab3", "LowvoltageVolt", val);
                    iniConfig.save();
                    int index = Integer.parseInt(val);
                    UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_VOLTAGE, "", index);
                    return true;
                }
            });

            if (ENABLE_USER_INFO_FEATURE) {
                mUserInfoDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString();
                        if (val != null) {
                            iniConfig.setStringProperty("Tab3", "userString", val);
                            iniConfig.save();
                            // The stored text is also pushed back into the dialog and shown as the
                            // summary.
                            mUserInfoDialog.setUsertInfo(val);
                            UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, val, -1);
                        }
                        return true;
                    }
                });
            }

            mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String[] val = new String[2];
                    String tmpSplitVal = newValue.toString();
                    String apModel = "";
                    String apSess = "";
                    // The value arrives as "ssid####password". String.split drops trailing empty
                    // strings, so "name####" gives one token, "####" gives none, and "" gives one
                    // empty token. Three or more tokens match no branch, which leaves both slots
                    // null.
                    String[] token = tmpSplitVal.split("####");

                    if (token.length == 0) {
                        val[0] = "";
                        val[1] = "";
                    } else if (token.length == 1) {
                        val[0] = token[0];
                        val[1] = "";
                    } else if (token.length == 2) {
                        val[0] = token[0];
                        val[1] = token[1];
                    }

                    // val[1] is null only when the split gave three or more tokens. In that case
                    // the change is accepted, but neither the INI nor the preference is touched.
                    if (val[1] != null) {
                        apModel = val[0];
                        apSess = val[1];

                        PittaCrypto crypt = new PittaCrypto();
                        String newpw = "";
                        // Only a non-empty password is encoded. An empty one is stored as an empty
                        // ap_pw.
                        if (!apSess.isEmpty()) {
                            newpw = crypt.PittaEncode(apSess);
                        }
                        if (mWifiIpStr != null) {
                            String tmp = iniVersion.getStringProperty("firmware", "model");
                            // This builds the default name shown when the SSID is left empty: the
                            // firmware model, a dash, then the MAC without colons from the seventh
                            // character on, in upper case. "aa:bb:cc:dd:ee:ff" gives model +
                            // "-DDEEFF". It is built before the SSID is checked, so whenever
                            // mWifiIpStr is set, mMacStr must be non-null and hold at least six
                            // characters once the colons are removed.
                            tmp = tmp + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();
                            if (apModel != null && apModel.compareTo("") != 0) {
                                iniConfig.setStringProperty("Wifi", "ap_ssid", apModel);
                                iniConfig.setStringProperty("Wifi", "ap_pw", newpw);
                                iniConfig.save();
                                // The preference keeps the plain password; only the INI copy is
                                // encoded.
                                mAPAuthConfiguration.setAuthInfo(apModel, (apSess));
                            } else {
                                // An empty SSID is stored as an empty ap_ssid, while the
                                // preference displays the derived default name instead.
                                iniConfig.setStringProperty("Wifi", "ap_ssid", "");
                                iniConfig.setStringProperty("Wifi", "ap_pw", newpw);
                                iniConfig.save();
                                mAPAuthConfiguration.setAuthInfo(tmp, (apSess));
                            }

                        } else {
                            // Without a Wi-Fi IP the SSID is stored exactly as entered, empty or
                            // not, and no default name is built.
                            iniConfig.setStringProperty("Wifi", "ap_ssid", apModel);
                            iniConfig.setStringProperty("Wifi", "ap_pw", newpw);
                            iniConfig.save();
                            mAPAuthConfiguration.setAuthInfo(apModel, (apSess));
                        }
                    }
                    return true;
                }
            });
            if (ENABLE_WIFI_AUTO_TURN_ON) {
                OnStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                        iniConfig.setStringProperty("Wifi", "onstart", val);
                        iniConfig.save();
                        return true;
                    }
                });
            }
            OnWifiSleepModeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Wifi", "WifiSleepMode", val);
                    iniConfig.save();
                    return true;
                }
            });
            if (ENABLE_WIFI_BAND_SELECT) {
                WifiBandSelectList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString();
                        iniConfig.setStringProperty("Wifi", "WiFiBand", val);
                        iniConfig.save();
                        // Integer.valueOf throws NumberFormatException if the band value is not a
                        // decimal integer.
                        UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_BAND_SELECT, "", Integer.valueOf(val));
                        return true;
                    }
                });
            }
            // CLOUD
            OnCloudServiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    if (newValue.toString().compareTo("true") == 0) {
                        // With the cloud service on, Wi-Fi sleep mode cannot be changed. Its
                        // stored value is not touched here.
                        OnWifiSleepModeCheckBox.setEnabled(false);
                        val = "1";
                    } else {
                        OnWifiSleepModeCheckBox.setEnabled(true);
                        val = "0";
                    }
                    iniConfig.setStringProperty("Cloud", "CloudService", val);
                    iniConfig.save();
                    return true;
                }
            });
            if (ENABLE_CLOUD_AP_AUTH_CONFIGURATION) {
                mCloudAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // A null value is a request to load: the stored Cloud keys are read and
                        // pushed into the preference. Any non-null value must be a cloudAuthInfo
                        // to save, or the cast throws ClassCastException.
                        if (newValue != null) {
                            CloudAPAuthConfigurationPreference.cloudAuthInfo authInfo = (CloudAPAuthConfigurationPreference.cloudAuthInfo) newValue;

                            // save SSID and password 1
                            {
                                String ssid = authInfo.std_ssid_1;
                                String password = authInfo.std_pw_1;
                                saveCloudAuthInfo("Cloud", "sta_ssid", "sta_pw", ssid, password);
                            }
                            // save SSID and password 2 & 3
                            if (Float.compare(Float.parseFloat(mFWConfVersionName), CloudAPAuthConfigurationPreference.mMultiHotSpotSupportVersion) >= 0) {
                                {
                                    String ssid = authInfo.std_ssid_2;
                                    String password = authInfo.std_pw_2;
                                    saveCloudAuthInfo("Cloud", "sta2_ssid", "sta2_pw", ssid, password);
                                }
                                {
                                    String ssid = authInfo.std_ssid_3;
                                    String password = authInfo.std_pw_3;
                                    saveCloudAuthInfo("Cloud", "sta3_ssid", "sta3_pw", ssid, password);
                                }
                            }
                            if (ENABLE_EVENT_AUTO_UPLOAD) {
                                // Docking flags are stored as "1" or "0" for all three slots,
                                // independent of the firmware version check above.
                                iniConfig.setStringProperty("Cloud", "sta_garage", authInfo.dockingHotspot_1 ? "1" : "0");
                                iniConfig.setStringProperty("Cloud", "sta2_garage", authInfo.dockingHotspot_2 ? "1" : "0");
                                iniConfig.setStringProperty("Cloud", "sta3_garage", authInfo.dockingHotspot_3 ? "1" : "0");

                            }
                        } else {
                            // load cloud auth info
                            {
                                // Loading reads all three slots whatever the firmware version,
                                // unlike the save path above.
                                CloudAPAuthConfigurationPreference.cloudAuthInfo authInfo = new CloudAPAuthConfigurationPreference.cloudAuthInfo();
                                PittaCrypto crypt = new PittaCrypto();

                                // load AP 1 auth info
                                String newssid = iniConfig.getStringProperty("Cloud", "sta_ssid");
                                String newpw = iniConfig.getStringProperty("Cloud", "sta_pw");
                                authInfo.std_ssid_1 = newssid;
                                // Missing or empty passwords become "" without being decoded.
                                // Decoded ones are trimmed.
                                authInfo.std_pw_1 = (newpw != null && !newpw.isEmpty()) ? crypt.PittaDecode(newpw).trim() : "";

                                // load AP 2 auth info
                                newssid = iniConfig.getStringProperty("Cloud", "sta2_ssid");
                                newpw = iniConfig.getStringProperty("Cloud", "sta2_pw");
                                authInfo.std_ssid_2 = newssid;
                                authInfo.std_pw_2 = (newpw != null && !newpw.isEmpty()) ? crypt.PittaDecode(newpw).trim() : "";

                                // load AP 3 auth info
                                newssid = iniConfig.getStringProperty("Cloud", "sta3_ssid");
                                newpw = iniConfig.getStringProperty("Cloud", "sta3_pw");
                                authInfo.std_ssid_3 = newssid;
                                authInfo.std_pw_3 = (newpw != null && !newpw.isEmpty()) ? crypt.PittaDecode(newpw).trim() : "";

                                if (ENABLE_EVENT_AUTO_UPLOAD) {
                                    // load AP 1 auto upload info
                                    String tmp = iniConfig.getStringProperty("Cloud", "sta_garage");
                                    // A missing garage key counts as not docking, the same as "0".
                                    tmp = (tmp == null) ? "" : tmp;
                                    authInfo.dockingHotspot_1 = (tmp.compareTo("1") == 0);

                                    // load AP 2 auto upload info
                                    tmp = iniConfig.getStringProperty("Cloud", "sta2_garage");
                                    tmp = (tmp == null) ? "" : tmp;
                                    authInfo.dockingHotspot_2 = (tmp.compareTo("1") == 0);

                                    // load AP 3 auto upload info
                                    tmp = iniConfig.getStringProperty("Cloud", "sta3_garage");
                                    tmp = (tmp == null) ? "" : tmp;
                                    authInfo.dockingHotspot_3 = (tmp.compareTo("1") == 0);
                                }
                                mCloudAPAuthConfiguration.setAuthInfo(authInfo);
                            }
                        }
                        return true;
                    }
                });
            }
            AlarmManualCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Cloud", "AlarmManual", val);
                    iniConfig.save();
                    return true;
                }
            });
            AlarmParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Cloud", "AlarmParking", val);
                    iniConfig.save();
                    return true;
                }
            });
            AlarmParkEventCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Cloud", "AlarmParkEvent", val);
                    iniConfig.save();
                    return true;
                }
            });
            AlarmEventCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Cloud", "AlarmEvent", val);
                    iniConfig.save();
                    return true;
                }
            });
            AlarmSpeedCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Cloud", "AlarmSpeed", val);
                    iniConfig.save();
                    return true;
                }
            });
            AlarmParkInOutCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Cloud", "AlarmParkInOut", val);
                    iniConfig.save();
                    return true;
                }
            });
            AlarmLowVoltageWarningCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                    iniConfig.setStringProperty("Cloud", "AlarmLowVoltage", val);
                    iniConfig.save();
                    return true;
                }
            });
            if (ENABLE_HIGH_TEMPERATURE_ALARM) {
                AlarmHighTemperatrueCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString().compareTo("true") == 0 ? "1" : "0";
                        iniConfig.setStringProperty("Cloud", "AlarmHighTemperature", val);
                        iniConfig.save();
                        return true;
                    }
                });
            }

            if (ENABLE_LANGUAGE) {
                if (LanguageList != null) {
                    LanguageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // The new value is an index into the language array, not a language
                            // name. It must be a decimal integer within that array's bounds, and
                            // ENABLE_LANGUAGE_ADDED picks which array is used.
                            int index = Integer.valueOf(newValue.toString());
                            String[] entryValues = ENABLE_LANGUAGE_ADDED ? getResources().getStringArray(R.array.language_string_750S) : getResources().getStringArray(R.array.language_string_old_750S);
                            String lang = entryValues[index];
                            // Language goes into the version file, not iniConfig, and that file is
                            // not saved here. mIsChangeVersionFile records that it still has to be
                            // written.
                            iniVersion.setStringProperty("firmware", "language", lang);
                            mIsChangeVersionFile = true;

                            UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", index);
                            // Choosing Japan forces the time settings: GPS sync on, time zone
                            // "900", daylight saving off, manual time off. The check boxes, flag
                            // and list are updated first, so the screen matches what is then
                            // written to the INI.
                            if (lang.compareTo("Japan") == 0) {
                                mGMTSettingEnableCheckBox.setChecked(true);
                                mManualTimeSettingEnableCheckBox.setChecked(false);
                                DaylightCheckBox.setChecked(false);
                                mDaylightChecked = false;
                                manualTimeSettingEnable(false);
                                gmtTimeSettingEnable(true);
                                // Both the summary and the list use the index of the "900" entry,
                                // so that entry has to exist in the time zone list.
                                int index2 = TimeZoneOffsetList.findIndexOfValue("900");
                                UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", index2);
                                iniConfig.getStringProperty("Tab1", "GpsSync");
                                TimeZoneOffsetList.setValueIndex(index2);
                                iniConfig.setStringProperty("Tab1", "GpsSync", "1");
                                iniConfig.setStringProperty("Tab1", "TimeZone", "900");
                                iniConfig.setStringProperty("Tab1", "Daylight", "0");
                                iniConfig.setStringProperty("Tab1", "TimeSet", "1");
                                iniConfig.save();
                                String called = getString(R.string.sdcard_reset_warning);
                                // The warning appears only after the save, so the settings are
                                // already written whatever the user does with the dialog.
                                new CustomDialog(ConfigurationCLOUD_900XJActMain.this, 0, "", called, true, false).show();
                                setJapanMode(true);
                            } else {
                                // Every language other than Japan clears Japan mode.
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
