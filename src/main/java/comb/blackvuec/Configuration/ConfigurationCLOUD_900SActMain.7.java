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
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CodecTypeSelectPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
import comb.gui.preference.RearCameraParkingModePreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

/**
 * Settings screen that writes each preference into the INI file held in iniConfig as soon as it
 * changes. The language choice is the exception and goes to the version file instead.
 */
public class ConfigurationCLOUD_900SActMain extends AppCompatPreferenceActivity implements View.OnClickListener,
        DialogInterface.OnClickListener,    // Dialog 관련
        SharedPreferences.OnSharedPreferenceChangeListener,    // Preference Change
        CommuDataExternalChangeListener, GlobalDefine {
    /**
     * These feature switches are static and not final. A change affects every instance and only
     * matters for listeners wired on a later InitPreferenceEvent call.
     */
    public static boolean ENABLE_SPEED_ALERT_FEATURE = true;
    public static boolean ENABLE_USER_INFO_FEATURE = true;
    public static boolean ENABLE_LANGUAGE = false;
    public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
    /**
     * 0 means no rear camera. 1 uses a checkbox for rear rotation and 2 uses a list; any nonzero
     * value enables the other rear settings.
     */
    public static int ENABLE_REAR_CAMERA_FEATURE = 0;
    public static boolean ENABLE_PSENSOR_FEATURE = true;
    //sdcard 포맷 경고 메시지를 띄울지 정하는 feature
    public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;
    //주차 이벤트 음성 안내 유/무
    public static boolean ENABLE_PARKING_VOICE_EVENT = true;

    private CheckBoxPreference LEDNormalModeColorCheckBox;
    private CheckBoxPreference LEDParkingModeColorCheckBox;
    private CheckBoxPreference LEDRearCheckBox;
    private CheckBoxPreference LEDWifiCheckBox;

    private int mConfMode;
    private String mWifiIpStr;
    private String mMacStr;
    private String mFWConfVersionName;


    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
    private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
    private CheckBoxPreference mGMTSettingEnableCheckBox = null;
    private CustomListPreference TimeZoneOffsetList = null;
    private CheckBoxPreference DaylightCheckBox = null;

    private CustomListPreference ImageSettingList = null;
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
    private CustomListPreference NormalRecordTimeList = null;
    private CheckBoxPreference LockEventFilesCheckBox = null;
    private CheckBoxPreference OverwriteLockedEventFilesCheckBox = null;
    private CheckBoxPreference FrontCameraRotateRecordCheckBox = null;
    private CheckBoxPreference RearCameraRotateRecordCheckBox = null;
    private CustomListPreference RearCameraRotateRecordList = null;
    private BBCheckBoxPreference GPSRecordingCheckBox = null;

    private MotionDetectionRegionPreference MotionRegionPreference = null;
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
    private CheckBoxPreference ParkingEventVoiceCheckBox = null;
    private CheckBoxPreference CloudVoiceCheckBox = null;

    private CheckBoxPreference mScheduleRebootCheckBox = null;
    private CustomListPreference mScheduleRebootTimeList = null;

    private SpeedAlertPreference SpeedAlertDialog = null;

    private CheckBoxPreference mHardAccererationCheckBox = null;
    private CheckBoxPreference mHardBrakingCheckBox = null;
    private CheckBoxPreference mHardCorneringCheckBox = null;

    private UserInfoDialog mUserInfoDialog = null;

    private AuthConfigurationPreference mAPAuthConfiguration = null;

    private CheckBoxPreference OnStartCheckBox = null;
    private CheckBoxPreference OnWifiSleepModeCheckBox = null;
    private CustomListPreference WifiBandSelectList = null;

    private CheckBoxPreference OnCloudServiceCheckBox = null;
    private CloudAPAuthConfigurationPreference mCloudAPAuthConfiguration = null;

    // BlackVue Cloud Parameters
    private CheckBoxPreference AlarmManualCheckBox = null;
    private CheckBoxPreference AlarmParkingCheckBox = null;
    private CheckBoxPreference AlarmParkEventCheckBox = null;
    private CheckBoxPreference AlarmEventCheckBox = null;
    private CheckBoxPreference AlarmSpeedCheckBox = null;

    private INIFile iniConfig = null;

    /**
     * Attaches a change listener to each preference; each listener writes the new value to the INI
     * and saves it at once. Listeners are wired only for mConfMode 2 and 6, and other modes only
     * get the shared-preference listener. Every preference used in a wired block must already be
     * looked up, or the calls throw NullPointerException.
     */
    public void InitPreferenceEvent() {
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // Mode 2 wires only the Wi-Fi signal checker, which is written through
        // WriteWIFISignalCheckerConfig rather than iniConfig.
        if(mConfMode == 2) {
            WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    // The checker setting is inverted: checked shows enabled and saves "0", while
                    // unchecked saves "1".
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
                    } else {
                        value = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
                    }

                    WriteWIFISignalCheckerConfig(value);
                    // Returning true lets the preference keep the new value. Every listener here
                    // returns true, even when nothing was saved.
                    return true;
                }
            });
        }

        if(mConfMode == 6) {
            // The time zone list only refreshes its summary here; nothing is written to iniConfig.
            TimeZoneOffsetList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = newValue.toString();
                    int index = TimeZoneOffsetList.findIndexOfValue(value);

                    UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", index);

                    return true;
                }
            });

            // Accepts every change without writing anything to the INI.
            DaylightCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    return true;
                }
            });

            ImageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = newValue.toString();

                    iniConfig.setStringProperty("Tab1", "ImageSetting", value);
                    iniConfig.save();

                    // The value is saved before it is parsed, so a non-numeric value would be
                    // stored and then throw NumberFormatException here.
                    UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Integer.parseInt(value));

                    // Image setting "0" turns the extreme mode layout on, and any other value
                    // turns it off.
                    if (value.compareTo("0") == 0) {
                        extremeModeUIUpdate(true);
                    } else {
                        extremeModeUIUpdate(false);
                    }

                    return true;
                }
            });

            CodecTypeSelectDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = newValue.toString();

                    iniConfig.setStringProperty("Tab1", "VCodecType", value); // Video CodecType
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_VideoCodec, "", Integer.parseInt(value));

                    return true;
                }

            });

            VideoQualityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = newValue.toString();

                    iniConfig.setStringProperty("Tab1", "VideoQuality", value);
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(value));

                    return true;
                }
            });

            EnhancedNightVisionList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    int index = 0;
                    String value = newValue.toString();

                    iniConfig.setStringProperty("Tab1", "NightVision", value);
                    iniConfig.save();

                    // The stored NightVision value and the summary index are offset. Stored 1 maps
                    // to index 0 and 2 to index 1, while 0 wraps to the last index, 2.
                    index = Integer.parseInt(value);
                    if (index == 0)
                        index = 2;
                    else
                        index--;

                    UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "", index);

                    return true;
                }
            });

            BrightnessSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = newValue.toString();

                    UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(value));
                    // The INI keeps brightness one lower than the seek bar shows, so a bar value
                    // of 5 is saved as "4". The summary uses the bar value.
                    String saveValue = Integer.toString(Integer.parseInt(value) - 1);

                    iniConfig.setStringProperty("Tab1", "FrontBrightness", saveValue);
                    iniConfig.save();

                    return true;
                }
            });

            // Rear brightness is wired only when a rear camera is configured, meaning any nonzero
            // value.
            if(ENABLE_REAR_CAMERA_FEATURE != 0) {
                BrightnessSeekBar_Rear.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = newValue.toString();

                        UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", Integer.parseInt(value));
                        // Uses the same one-lower offset as the front camera: bar value 3 is saved
                        // as "2".
                        String saveValue = Integer.toString(Integer.parseInt(value) - 1);

                        iniConfig.setStringProperty("Tab1", "RearBrightness", saveValue);
                        iniConfig.save();

                        return true;
                    }
                });
            }

            // This and the checkboxes below store "1" for checked and "0" for unchecked, comparing
            // the Boolean's string form with "true".
            NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab1", "NormalRecord", value);
                    iniConfig.save();

                    return true;
                }
            });

            // AutoParking is one INI key with two editors. Without time lapse, the checkbox writes
            // "0"/"1"; with it, the list writes its selected value. Only one of the two gets a
            // listener.
            if(ENABLE_PARKING_TIME_LAPSE == false) {
                AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab1", "AutoParking", value);
                        iniConfig.save();

                        return true;
                    }
                });
            } else {
                ParkingModeRecordingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = newValue.toString();

                        iniConfig.setStringProperty("Tab1", "AutoParking", value);
                        iniConfig.save();

                        UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "", Integer.parseInt(value));

                        return true;
                    }
                });
            }

            if((ENABLE_REAR_CAMERA_PARKING_MODE) && (ENABLE_REAR_CAMERA_FEATURE != 0)) {
                RearCameraParkingModeSelectDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = newValue.toString();

                        UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraParkingMode, "", Integer.parseInt(value));

                        // The rear parking mode is stored inverted. Choice "1" saves "0", and any
                        // other choice saves "1".
                        String saveValue = "";
                        if(value.compareTo("1") == 0) {
                            saveValue = "0";
                        } else {
                            saveValue = "1";
                        }

                        iniConfig.setStringProperty("Tab1", "RearParkingMode", saveValue); // On, Off
                        iniConfig.save();

                        return true;
                    }
                });
            }

            VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab1", "VoiceRecord", value);
                    iniConfig.save();

                    return true;
                }
            });

            if ((ENABLE_GPS_RECORDING_SETTING)) {
                GPSRecordingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab1", "UseGpsInfo", value);
                        iniConfig.save();

                        return true;
                    }
                });
            }

            DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab1", "DateDisplay", value);
                    iniConfig.save();

                    return true;
                }
            });

            SpeedUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = newValue.toString();

                    iniConfig.setStringProperty("Tab1", "SpeedUnit", value);
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(value));

                    return true;
                }
            });

            NormalRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = newValue.toString();

                    iniConfig.setStringProperty("Tab1", "RecordTime", value);
                    iniConfig.save();

                    // Record time values start at 1 while summary indexes start at 0, so "3" maps
                    // to index 2. The raw value is also passed for the summary text.
                    int index = Integer.parseInt(value) - 1;

                    UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, value, index);

                    return true;
                }
            });

            LockEventFilesCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                        // Locking event files enables the overwrite option, and unlocking disables
                        // it. The stored overwrite value is left unchanged either way.
                        OverwriteLockedEventFilesCheckBox.setEnabled(true);
                    } else {
                        value = "0";
                        OverwriteLockedEventFilesCheckBox.setEnabled(false);
                    }

                    iniConfig.setStringProperty("Tab1", "LockEvent", value);
                    iniConfig.save();

                    return true;
                }
            });

            OverwriteLockedEventFilesCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab1", "OverwriteLock", value);
                    iniConfig.save();

                    return true;
                }
            });

            FrontCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab1", "FrontRotate", value);
                    iniConfig.save();

                    return true;
                }
            });

            // Rear rotation is a checkbox when the rear feature is 1 and a list when it is 2, and
            // both write RearRotate. Value 0 wires neither.
            if (ENABLE_REAR_CAMERA_FEATURE == 1) {
                RearCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab1", "RearRotate", value);
                        iniConfig.save();

                        return true;
                    }
                });
            } else if ((ENABLE_REAR_CAMERA_FEATURE == 2)) {
                RearCameraRotateRecordList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = newValue.toString();

                        iniConfig.setStringProperty("Tab1", "RearRotate", value);
                        iniConfig.save();

                        UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "", Integer.parseInt(value));

                        return true;
                    }
                });
            }

            if ((ENABLE_MOTION_DETECTION_REGION)) {
                MotionRegionPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        MotionDetectionRegionPreference.MotionRegionConfig config = (MotionDetectionRegionPreference.MotionRegionConfig) newValue;

                        String value = config.frontMotionRegion;
                        iniConfig.setStringProperty("Tab2", "FrontMotionRegion", value);

                        // The front region is always written. The rear region is written only when
                        // a rear camera is configured and the region is non-empty, so an empty
                        // rear region keeps the stored one.
                        if ((ConfigurationCLOUD_900SActMain.ENABLE_REAR_CAMERA_FEATURE != 0) && (config.rearMotionRegion.isEmpty() == false)) {
                            value = config.rearMotionRegion;
                            iniConfig.setStringProperty("Tab2", "RearMotionRegion", value);
                        }

                        iniConfig.save();

                        return true;
                    }
                });
            }

            LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "RECLED", value);
                    iniConfig.save();

                    return true;
                }
            });
            LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "NORMALLED", value);
                    iniConfig.save();

                    return true;
                }
            });
            LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "PARKINGLED", value);
                    iniConfig.save();

                    return true;
                }
            });

            if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                LEDRearCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "RearLED", value);
                        iniConfig.save();

                        return true;
                    }
                });
            }

            LEDWifiCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "WifiLED", value);
                    iniConfig.save();

                    return true;
                }
            });

            if (ENABLE_PSENSOR_FEATURE) {
                PSensorSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = newValue.toString();

                        iniConfig.setStringProperty("Tab3", "PSENSOR", value);
                        iniConfig.save();

                        UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", Integer.parseInt(value));

                        return true;
                    }
                });
            }

            StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "STARTVOICE", value);
                    iniConfig.save();

                    return true;
                }
            });
            NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", value);
                    iniConfig.save();

                    return true;
                }
            });
            EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", value);
                    iniConfig.save();

                    return true;
                }
            });
            RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", value);
                    iniConfig.save();

                    return true;
                }
            });

            FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "ENDVOICE", value);
                    iniConfig.save();

                    return true;
                }
            });
            if (ENABLE_SPEED_ALERT_FEATURE) {
                SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", value);
                        iniConfig.save();

                        return true;
                    }
                });
            }

            if (ENABLE_CLOUD_VOICE_ALARM_FEATURE) {
                CloudVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "CLOUDVOICE", value);
                        iniConfig.save();

                        return true;
                    }
                });
            }

            if (ENABLE_PARKING_VOICE_EVENT) {
                ParkingEventVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "PARKINGEVENTVOICE", value);
                        iniConfig.save();

                        return true;
                    }
                });
            }

            // These voice prompts are wired only with ENABLE_SECOND_RENEWAL_FUNCTION, while the
            // cloud alarm checkboxes are wired only without it. Each flag state therefore leaves
            // the other group without listeners.
            if(ENABLE_SECOND_RENEWAL_FUNCTION) {
                SettingsChangedCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "CHANGECONFIGVOICE", value);
                        iniConfig.save();

                        return true;
                    }
                });
                HarshBrakingAlertCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "HARSHBRAKINGVOICE", value);
                        iniConfig.save();

                        return true;
                    }
                });
                AccelerationAlertAlertCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "ACCELERATIONVOICE", value);
                        iniConfig.save();

                        return true;
                    }
                });
                SharpTurnAlertCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "SHARPTURNVOICE", value);
                        iniConfig.save();

                        return true;
                    }
                });
            }

            mScheduleRebootCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "ScheduledReboot", value);
                    iniConfig.save();

                    return true;
                }
            });

            mScheduleRebootTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = newValue.toString();

                    iniConfig.setStringProperty("Tab3", "ScheduledRebootTime", value);
                    iniConfig.save();

                    // Uses the same shift as the record time list: value "1" maps to summary index
                    // 0.
                    int index = Integer.parseInt(value) - 1;

                    UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", index);

                    return true;
                }
            });

            if (ENABLE_SPEED_ALERT_FEATURE) {
                SpeedAlertDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // The dialog value has the form "mode####kmLimit####mileLimit".
                        // String.split drops trailing empty fields, so an empty mile limit at the
                        // end yields two elements. In that case the whole change is ignored below,
                        // while the preference still reports success.
                        String data[] = newValue.toString().split("####");
                        String kmLimit;
                        String milelimit;
                        String alertMode;

                        // Any field count other than three leaves the INI and the summary
                        // untouched but still returns true.
                        if (data.length == 3) {

                            if (data[1] != null) {
                                alertMode = data[0];
                                kmLimit = data[1];
                                milelimit = data[2];

                                // Empty limits are saved as "0". An empty mode is saved as "2",
                                // which the summary below shows as off.
                                if (kmLimit == null || kmLimit.equals(""))
                                    kmLimit = "0";
                                if (milelimit == null || milelimit.equals(""))
                                    milelimit = "0";
                                if (alertMode == null || alertMode.equals(""))
                                    alertMode = "2";

                                // Integer.valueOf throws NumberFormatException for a non-numeric
                                // mode, and this happens before anything is written.
                                int mode = Integer.valueOf(alertMode);

                                // Both limits are saved whatever the mode, so switching units
                                // keeps the other unit's limit.
                                iniConfig.setStringProperty("Tab3", "kmLimit", kmLimit);
                                iniConfig.setStringProperty("Tab3", "mileLimit", milelimit);
                                iniConfig.setStringProperty("Tab3", "SpeedAlert", alertMode);
                                iniConfig.save();

                                SpeedAlertDialog.setSpeedAlertMode(mode);
                                SpeedAlertDialog.setSpeedAlertValInfo(kmLimit, milelimit);

                                // Mode 0 shows the km/h limit, mode 1 shows the mph limit, and any
                                // other mode shows off.
                                if (mode == 0) // Km/H
                                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, kmLimit + " " + getString(R.string.kilometer), -1);
                                else if (mode == 1) // mph
                                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, milelimit + " " + getString(R.string.miles), -1);
                                else // off
                                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
                            }
                        }
                        return true;
                    }
                });// Alert setup
            }

            if (ENABLE_HARD_ACCELERATION_SETTINE) {
                mHardAccererationCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "AccelEvent", value);
                        iniConfig.save();

                        return true;
                    }
                });
                mHardBrakingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "HarshEvent", value);
                        iniConfig.save();

                        return true;
                    }
                });
                mHardCorneringCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Tab3", "SharpEvent", value);
                        iniConfig.save();

                        return true;
                    }
                });
            }

            if (ENABLE_USER_INFO_FEATURE) {
                mUserInfoDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String userInfo = newValue.toString();

                        if (userInfo != null) {
                            iniConfig.setStringProperty("Tab3", "userString", userInfo);
                            iniConfig.save();
                            // The dialog and summary are refreshed only after the INI has been
                            // saved.
                            mUserInfoDialog.setUsertInfo(userInfo);
                            UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, userInfo, -1);
                        }

                        return true;
                    }
                });// UserInfo setup
            }

            mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String authInfo = newValue.toString();
                    String[] strAuthInfo = new String[2];

                    // String.split drops trailing empty fields. So "ssid####" gives one element
                    // (password ""), "####pw" gives an empty SSID plus "pw", and a value made only
                    // of separators gives zero elements. With three or more fields both slots stay
                    // null, so nothing is saved, yet the change is still accepted.
                    String[] arrData = authInfo.split("####");
                    if (arrData.length == 0) {
                        strAuthInfo[0] = "";
                        strAuthInfo[1] = "";
                    } else if (arrData.length == 1) {
                        strAuthInfo[0] = arrData[0];
                        strAuthInfo[1] = "";
                    } else if (arrData.length == 2) {
                        strAuthInfo[0] = arrData[0];
                        strAuthInfo[1] = arrData[1];
                    }

                    // strAuthInfo[1] is null only when split produced more than two fields.
                    if (strAuthInfo[1] != null) {

                        String strSSID = strAuthInfo[0];
                        String strPW = strAuthInfo[1];
                        PittaCrypto encoder = new PittaCrypto();
                        // Only the INI copy of the password is encoded; setAuthInfo below receives
                        // the plain text. An empty password stays empty in the INI instead of
                        // being encoded.
                        String encodePW = (strPW.isEmpty() == true) ? "" : encoder.PittaEncode(strPW);

                        // When mWifiIpStr is null, the SSID is stored and shown exactly as given,
                        // even if empty, with no generated default name.
                        if (mWifiIpStr != null) {
                            // The default name is "BlackVue" + the firmware model + "-" + the
                            // upper-cased MAC tail. It is built only to show in the dialog and is
                            // never written to the INI.
                            String sampleSSID = "BlackVue";
                            String modelName = iniVersion.getStringProperty("firmware", "model");

                            sampleSSID += modelName;
                            sampleSSID += "-";

                            String strResult = mMacStr.replace(":", "");
                            // Keeps everything after the first six hex digits of the MAC once its
                            // colons are removed. For example, 00:11:22:aa:bb:cc becomes
                            // "001122aabbcc", then "aabbcc", and then "AABBCC" after upper-casing
                            // below. mMacStr must be non-null and have at least six characters
                            // left after the colons are stripped, or this line throws.
                            strResult = strResult.substring(6);

                            strResult = strResult.toUpperCase();
                            sampleSSID += strResult;

                            // An empty SSID is stored as an empty ap_ssid while the dialog shows
                            // the generated default name. A non-empty SSID is both stored and
                            // shown as typed.
                            if (strSSID == null || strSSID.compareTo("") == 0) {    // SSID is set by Product name in firmware.ini + device MAC information(last 6 digits of MAC))
                                iniConfig.setStringProperty("Wifi", "ap_ssid", "");
                                iniConfig.setStringProperty("Wifi", "ap_pw", encodePW);
                                iniConfig.save();

                                mAPAuthConfiguration.setAuthInfo(sampleSSID, strPW);
                            } else {
                                iniConfig.setStringProperty("Wifi", "ap_ssid", strSSID);
                                iniConfig.setStringProperty("Wifi", "ap_pw", encodePW);
                                iniConfig.save();

                                mAPAuthConfiguration.setAuthInfo(strSSID, strPW);
                            }
                        } else {
                            iniConfig.setStringProperty("Wifi", "ap_ssid", strSSID);
                            iniConfig.setStringProperty("Wifi", "ap_pw", encodePW);
                            iniConfig.save();

                            mAPAuthConfiguration.setAuthInfo(strSSID, strPW);
                        }
                    }

                    return true;
                }
            });

            OnStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Wifi", "onstart", value);
                    iniConfig.save();

                    return true;
                }
            });

            OnWifiSleepModeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                    } else {
                        value = "0";
                    }

                    iniConfig.setStringProperty("Wifi", "WifiSleepMode", value);
                    iniConfig.save();

                    return true;
                }
            });

            if (ENABLE_WIFI_BAND_SELECT) {
                WifiBandSelectList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = newValue.toString();

                        iniConfig.setStringProperty("Wifi", "WiFiBand", value);
                        iniConfig.save();

                        // Integer.valueOf throws for a non-numeric band value, after that value
                        // has already been saved.
                        UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_BAND_SELECT, "", Integer.valueOf(value));

                        return true;
                    }
                });
            }

            OnCloudServiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = "";
                    if (newValue.toString().compareTo("true") == 0) {
                        value = "1";
                        // Turning the cloud service on greys out the start and sleep-mode options,
                        // and turning it off re-enables them. Their saved values are not changed.
                        OnStartCheckBox.setEnabled(false);
                        OnWifiSleepModeCheckBox.setEnabled(false);
                    } else {
                        value = "0";
                        OnStartCheckBox.setEnabled(true);
                        OnWifiSleepModeCheckBox.setEnabled(true);
                    }

                    iniConfig.setStringProperty("Cloud", "CloudService", value);
                    iniConfig.save();

                    return true;
                }
            });

            mCloudAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // A null value is a request to load. The stored hotspots are read back, their
                    // passwords decoded, and the result pushed into the preference. A non-null
                    // value is a cloudAuthInfo to save.
                    if(newValue != null) {
                        CloudAPAuthConfigurationPreference.cloudAuthInfo cloudInfo = (CloudAPAuthConfigurationPreference.cloudAuthInfo) newValue;

                        // STA1 is saved whatever the firmware version.
                        String strSSID = cloudInfo.std_ssid_1;
                        String strPW   = cloudInfo.std_pw_1;

                        // STA1
                        saveCloudAuthInfo("Cloud", "sta_ssid", "sta_pw", strSSID, strPW);

                        // STA2 and STA3 are saved only when the firmware config version is at
                        // least the multi-hotspot version; below it, those keys keep their old
                        // values. mFWConfVersionName must parse as a float, or Float.parseFloat
                        // throws.
                        if(Float.compare(Float.parseFloat(mFWConfVersionName), CloudAPAuthConfigurationPreference.mMultiHotSpotSupportVersion) >= 0) {
                            // STA2
                            strSSID = cloudInfo.std_ssid_2;
                            strPW   = cloudInfo.std_pw_2;
                            saveCloudAuthInfo("Cloud", "sta2_ssid", "sta2_pw", strSSID, strPW);

                            // STA3
                            strSSID = cloudInfo.std_ssid_3;
                            strPW   = cloudInfo.std_pw_3;
                            saveCloudAuthInfo("Cloud", "sta3_ssid", "sta3_pw", strSSID, strPW);
                        }

                        if(ENABLE_EVENT_AUTO_UPLOAD) {
                            // Garage flags are written only with ENABLE_EVENT_AUTO_UPLOAD, each
                            // stored as "1" or "0".
                            iniConfig.setStringProperty("Cloud", "sta_garage", (cloudInfo.dockingHotspot_1 == true) ? "1" : "0");
                            iniConfig.setStringProperty("Cloud", "sta2_garage", (cloudInfo.dockingHotspot_2 == true) ? "1" : "0");
                            iniConfig.setStringProperty("Cloud", "sta3_garage", (cloudInfo.dockingHotspot_3 == true) ? "1" : "0");
                        }

                    } else {

                        String strSSID1 = "";
                        String strPW1   = "";
                        String strSSID2 = "";
                        String strPW2   = "";
                        String strSSID3 = "";
                        String strPW3   = "";
                        CloudAPAuthConfigurationPreference.cloudAuthInfo cloudInfo = new CloudAPAuthConfigurationPreference.cloudAuthInfo();
                        PittaCrypto mDecoder = new PittaCrypto();

                        // STA1
                        strSSID1 = iniConfig.getStringProperty("Cloud", "sta_ssid");
                        strPW1   = iniConfig.getStringProperty("Cloud", "sta_pw");
                        cloudInfo.std_ssid_1 = strSSID1;
                        // Passwords are decoded and trimmed only when present. A missing or empty
                        // key gives an empty password.
                        strPW1 = (strPW1 != null && !strPW1.isEmpty()) ? mDecoder.PittaDecode(strPW1).trim() : "";
                        cloudInfo.std_pw_1 = strPW1;

                        // STA2
                        strSSID2 = iniConfig.getStringProperty("Cloud", "sta2_ssid");
                        strPW2   = iniConfig.getStringProperty("Cloud", "sta2_pw");
                        cloudInfo.std_ssid_2 = strSSID2;
                        strPW2 = (strPW2 != null && !strPW2.isEmpty()) ? mDecoder.PittaDecode(strPW2).trim() : "";
                        cloudInfo.std_pw_2 = strPW2;

                        // STA3
                        strSSID3 = iniConfig.getStringProperty("Cloud", "sta3_ssid");
                        strPW3   = iniConfig.getStringProperty("Cloud", "sta3_pw");
                        cloudInfo.std_ssid_3 = strSSID3;
                        strPW3 = (strPW3 != null && !strPW3.isEmpty()) ? mDecoder.PittaDecode(strPW3).trim() : "";
                        cloudInfo.std_pw_3 = strPW3;

                        if(ENABLE_EVENT_AUTO_UPLOAD) {
                            boolean sta_garage = false;
                            boolean sta2_garage = false;
                            boolean sta3_garage = false;

                            String value = iniConfig.getStringProperty("Cloud", "sta_garage");
                            // A missing garage key counts as not a garage hotspot; only the exact
                            // string "1" turns the flag on.
                            value = (value == null) ? "" : value;
                            sta_garage = (value.compareTo("1") == 0) ? true : false;

                            String value2 = iniConfig.getStringProperty("Cloud", "sta2_garage");
                            value2 = (value2 == null) ? "" : value2;
                            sta2_garage = (value2.compareTo("1") == 0) ? true : false;

                            String value3 = iniConfig.getStringProperty("Cloud", "sta3_garage");
                            value3 = (value3 == null) ? "" : value3;
                            sta3_garage = (value3.compareTo("1") == 0) ? true : false;

                            cloudInfo.dockingHotspot_1 = sta_garage;
                            cloudInfo.dockingHotspot_2 = sta2_garage;
                            cloudInfo.dockingHotspot_3 = sta3_garage;
                        }

                        mCloudAPAuthConfiguration.setAuthInfo(cloudInfo);
                    }

                    return true;
                }
            });

            // This is the counterpart of the ENABLE_SECOND_RENEWAL_FUNCTION block above: these
            // alarms get listeners only when that flag is off.
            if(ENABLE_SECOND_RENEWAL_FUNCTION == false) {
                AlarmManualCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Cloud", "AlarmManual", value);
                        iniConfig.save();

                        return true;
                    }
                });
                AlarmParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Cloud", "AlarmParking", value);
                        iniConfig.save();

                        return true;
                    }
                });
                AlarmParkEventCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Cloud", "AlarmParkEvent", value);
                        iniConfig.save();

                        return true;
                    }
                });
                AlarmEventCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Cloud", "AlarmEvent", value);
                        iniConfig.save();

                        return true;
                    }
                });
                AlarmSpeedCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Cloud", "AlarmSpeed", value);
                        iniConfig.save();

                        return true;
                    }
                });
                AlarmParkInOutCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String value = "";
                        if (newValue.toString().compareTo("true") == 0) {
                            value = "1";
                        } else {
                            value = "0";
                        }

                        iniConfig.setStringProperty("Cloud", "AlarmParkInOut", value);
                        iniConfig.save();

                        return true;
                    }
                });

                if (ENABLE_HIGH_TEMPERATURE_ALARM) {
                    AlarmHighTemperatrueCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String value = "";
                            if (newValue.toString().compareTo("true") == 0) {
                                value = "1";
                            } else {
                                value = "0";
                            }

                            iniConfig.setStringProperty("Cloud", "AlarmHighTemperature", value);
                            iniConfig.save();

                            return true;
                        }
                    });
                }
            }// if(ENABLE_SECOND_RENEWAL_FUNCTION == false)

            if(ENABLE_LANGUAGE) {
                // This return leaves the whole method, so any setup placed after this block would
                // be skipped when LanguageList is null.
                if(LanguageList == null) return;

                LanguageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {

                        // The index picks from one of two name arrays, chosen by
                        // ENABLE_LANGUAGE_ADDED. The list's values must be valid positions in the
                        // chosen array, or the lookup below throws ArrayIndexOutOfBoundsException.
                        int index = Integer.valueOf(newValue.toString());
                        String items[] = (ENABLE_LANGUAGE_ADDED == true) ? getResources().getStringArray(R.array.language_string_750S) : getResources().getStringArray(R.array.language_string_old_750S);
                        String languageName = items[index];

                        // The language goes to the version file rather than iniConfig, and is not
                        // saved here. mIsChangeVersionFile records that the version file has
                        // pending changes.
                        iniVersion.setStringProperty("firmware", "language", languageName);
                        mIsChangeVersionFile = true;
                        UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", index);

                        // Choosing Japan switches time to GPS sync with the fixed offset "900" and
                        // turns manual time off. The checkboxes, summary and INI are updated
                        // together so the screen matches what is saved.
                        if(languageName.compareTo("Japan") == 0) {
                            // GMT setting enable
                            mGMTSettingEnableCheckBox.setChecked(true);

                            // Manual time setting disable
                            mManualTimeSettingEnableCheckBox.setChecked(false);
                            manualTimeSettingEnable(false);

                            gmtTimeSettingEnable(true);
                            // The time zone list must contain the value "900" for the summary and
                            // the selected entry to line up with what is written below.
                            int tzIndex = TimeZoneOffsetList.findIndexOfValue("900");
                            UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", tzIndex);

                            iniConfig.getStringProperty("Tab1", "GpsSync");
                            TimeZoneOffsetList.setValueIndex(tzIndex);

                            iniConfig.setStringProperty("Tab1", "GpsSync", "1");
                            iniConfig.setStringProperty("Tab1", "TimeZone", "900");
                            iniConfig.setStringProperty("Tab1", "TimeSet", "1");
                            iniConfig.save();

                            // The SD card warning appears only when ENABLE_FORMAT_MESSAGE_SHOW is
                            // set, and the time settings are already saved by the time it shows.
                            if(ENABLE_FORMAT_MESSAGE_SHOW == true) {
                                String warning = getString(R.string.sdcard_reset_warning);
                                CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_900SActMain.this, 0, "", warning, true, false);
                                dlg.show();
                            }
                            // Any language other than Japan turns Japan mode off but leaves the
                            // time settings as they are.
                            setJapanMode(true);
                        } else {
                            setJapanMode(false);
                        }

                        return true;
                    }
                });
            }// if(ENABLE_LANGUAGE) {

        }
    }

}
