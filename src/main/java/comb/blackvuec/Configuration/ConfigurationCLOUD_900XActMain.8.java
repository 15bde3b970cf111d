package comb.blackvuec.Configuration;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.view.View;
import comb.android.etc.PittaCrypto;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.CustomDialog;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CodecTypeSelectPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.LowVoltageCutOffPreference;
import comb.gui.preference.LowVoltageCutOffTimerPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
import comb.gui.preference.RearCameraParkingModePreference;
import comb.gui.preference.RecklessDrivingSetPreference;
import comb.gui.preference.RecklessDrivingSpeedAlertPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;

/**
 * Configuration screen whose preferences map onto keys in the Tab1, Tab2, Tab3, Wifi and Cloud
 * sections of iniConfig, plus the language key in iniVersion. Each listener converts the new
 * value, writes and saves it, and where needed refreshes the summary.
 */
public class ConfigurationCLOUD_900XActMain extends AppCompatPreferenceActivity implements
        View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
        CommuDataExternalChangeListener, GlobalDefine {

    /**
     * These public static flags are read when InitPreferenceEvent runs. Changing one afterwards
     * does not add or remove listeners that are already attached.
     */
    public static boolean ENABLE_SPEED_ALERT_FEATURE = true;
    public static boolean ENABLE_USER_INFO_FEATURE = true;
    /**
     * While this stays false, the language listener is never attached, and the Japan time handling
     * below never runs.
     */
    public static boolean ENABLE_LANGUAGE = false;

    public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
    /**
     * 0 means no rear camera, 1 a rear rotate checkbox, and 2 a rear rotate list. Any non-zero
     * value also wires rear brightness, the rear LED and the rear motion region, and together with
     * ENABLE_REAR_CAMERA_PARKING_MODE the rear parking mode.
     */
    public static int ENABLE_REAR_CAMERA_FEATURE = 0;
    public static boolean ENABLE_PSENSOR_FEATURE = true;
    /**
     * Controls the storage-reset warning dialog shown when the Japan language is chosen.
     */
    public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;

    public static boolean ENABLE_PARKING_VOICE_EVENT = true;

    /**
     * Decides which group of listeners InitPreferenceEvent attaches: 2 for the Wi-Fi signal
     * checker, 6 for the full settings set.
     */
    private int mConfMode;
    /**
     * Parsed with Float.parseFloat when cloud hotspots are saved, so it must hold a numeric
     * version.
     */
    private String mFWConfVersionName;
    /**
     * While mWifiIpStr is non-null, mMacStr is used to build the default access-point SSID and
     * must also be set.
     */
    private String mWifiIpStr, mMacStr;
    /**
     * Cleared together with DaylightCheckBox when the Japan language forces GMT time.
     */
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
    private CheckBoxPreference VoiceRecordCheckBox = null; // voice recording
    private CheckBoxPreference DateDisplayCheckBox = null;
    private CustomListPreference SpeedUnitList = null;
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

    // 급가속, 급제동, 급회전
    private CheckBoxPreference mHardAccererationCheckBox = null;
    private CheckBoxPreference mHardBrakingCheckBox = null;
    private CheckBoxPreference mHardCorneringCheckBox = null;

    private CustomListPreference mRecklessDrivingUnitList = null;
    private RecklessDrivingSpeedAlertPreference mRecklessDrivingSpeedAlertDialog = null;
    private RecklessDrivingSetPreference mHardAccererationPopupPreference = null;
    private RecklessDrivingSetPreference mHardBrakingPopupPreference = null;
    private RecklessDrivingSetPreference mHardCorneringPopupPreference = null;

    // battery protection
    private CheckBoxPreference mBatteryProtectionCheckBox = null;
    private CustomListPreference mBatteryProtectionCutOffTimeList = null;
    private CustomListPreference mBatteryProtectionCutOffVoltageList = null;
    private LowVoltageCutOffPreference mLowVoltageCutOff = null;
    private LowVoltageCutOffTimerPreference mLowVoltageCutOffTimer = null;

    private CheckBoxPreference LEDNormalModeColorCheckBox;
    private CheckBoxPreference LEDParkingModeColorCheckBox;
    private CheckBoxPreference LEDRearCheckBox;
    private CheckBoxPreference LEDBluetoothCheckBox;
    private CheckBoxPreference LEDWifiCheckBox;
    private CheckBoxPreference LEDLTECheckBox;

    // Attaches change listeners that write each changed setting to the ini configuration.
    public void InitPreferenceEvent() {
        // This registers the activity for every shared-preference change, whatever mConfMode is.
        // The listeners below are attached without null checks, so every preference used by the
        // active mode and flags must already be assigned before this runs.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // Mode 2 wires only the Wi-Fi signal checker, and mode 6 wires everything else. Any other
        // mode attaches no preference listeners, only the shared-preference listener registered
        // above.
        if (mConfMode == 2) {
            WifiSignalCheckerOffCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String an_ValueStr = "0";

                            // The mapping is inverted: checked shows enabled and writes "0",
                            // unchecked shows disabled and writes "1". The value goes through
                            // WriteWIFISignalCheckerConfig, not iniConfig.
                            if ((newValue.toString()).compareTo("true") == 0) {
                                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal,
                                        getString(R.string.enabled), 0);
                                an_ValueStr = "0";
                            } else {
                                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal,
                                        getString(R.string.disabled), 0);
                                an_ValueStr = "1";
                            }

                            WriteWIFISignalCheckerConfig(an_ValueStr);

                            return true;
                        }
                    });
        }

        if (mConfMode == 6) {

            TimeZoneOffsetList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String an_Value = (String) newValue.toString();

                    // Only the summary is refreshed here, using the list position of the chosen
                    // value; this listener does not write to iniConfig.
                    int index = TimeZoneOffsetList.findIndexOfValue(an_Value);
                    UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", index);

                    return true;
                }
            });

            DaylightCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    return true;
                }
            });
            if (ENABLE_SELECT_CODEC) {
                CodecTypeSelectDialog
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String an_Value = (String) newValue.toString();
                                // The stored codec value is also the summary index, so each list
                                // value must be an integer string; parseInt throws otherwise,
                                // after the value has already been saved.
                                iniConfig.setStringProperty("Tab1", "VCodecType",
                                        an_Value);
                                iniConfig.save();
                                UpdateSummary(ENUM_INI_CATEGORY.E_VideoCodec, "",
                                        Integer.parseInt(an_Value));

                                return true;
                            }
                        });
            }
            VideoQualityList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String an_Value = (String) newValue.toString();
                    iniConfig.setStringProperty("Tab1", "VideoQuality", an_Value);
                    iniConfig.save();
                    UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(an_Value));
                    return true;
                }
            });

            if (ENABLE_NIGHT_VISION) {
                EnhancedNightVisionList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String an_Value = (String) newValue.toString();
                        iniConfig.setStringProperty("Tab1", "NightVision",
                                an_Value);
                        iniConfig.save();
                        // Stored value and summary index are offset by one with wrap-around:
                        // stored 0 shows entry 2, stored 1 shows entry 0, and stored 2 shows entry
                        // 1.
                        int index = Integer.parseInt(an_Value);
                        if (index == 0)
                            index = 2;
                        else
                            index -= 1;
                        UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "",
                                index);
                        return true;
                    }
                });
            }

            if (ENABLE_BRIGHTNESS) {
                BrightnessSeekBar
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String an_Value = (String) newValue.toString();
                                UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "",
                                        Integer.parseInt(an_Value));

                                // The slider value is shown as-is but stored one lower, so a
                                // slider at 5 writes "4". The stored range is the slider range
                                // shifted down by one.
                                String brightValue = Integer.toString(Integer
                                        .parseInt((String) newValue.toString()) - 1);
                                iniConfig.setStringProperty("Tab1", "FrontBrightness",
                                        brightValue);
                                iniConfig.save();

                                return true;
                            }
                        });

                if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                    BrightnessSeekBar_Rear
                            .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                                @Override
                                public boolean onPreferenceChange(Preference preference,
                                                                  Object newValue) {
                                    String an_Value = (String) newValue.toString();

                                    UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "",
                                            Integer.parseInt(an_Value));

                                    // Same one-lower shift as the front slider, stored under
                                    // RearBrightness.
                                    String brightValue = Integer.toString(Integer
                                            .parseInt((String) newValue.toString()) - 1);
                                    iniConfig.setStringProperty("Tab1", "RearBrightness",
                                            brightValue);
                                    iniConfig.save();
                                    return true;
                                }
                            });
                }
            }

            NormalRecordCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    String s_NormalRecord = null;

                    // A checkbox value arrives as a Boolean whose text is "true" or "false", and
                    // iniConfig stores "1" or "0". Every checkbox listener below follows the same
                    // pattern.
                    if ((newValue.toString()).compareTo("true") == 0) {
                        s_NormalRecord = "1";
                    } else {
                        s_NormalRecord = "0";
                    }

                    iniConfig.setStringProperty("Tab1", "NormalRecord", s_NormalRecord);
                    iniConfig.save();

                    return true;
                }
            });

            // AutoParking holds "1" or "0" from the checkbox without parking time lapse, and the
            // list value with it. Both variants write the same key, so its meaning depends on
            // ENABLE_PARKING_TIME_LAPSE.
            if (!ENABLE_PARKING_TIME_LAPSE) {
                AutoParkingCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String s_AutoParking = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    s_AutoParking = "1";
                                } else {
                                    s_AutoParking = "0";
                                }

                                iniConfig.setStringProperty("Tab1", "AutoParking", s_AutoParking);
                                iniConfig.save();

                                return true;
                            }
                        });
            } else {

                ParkingModeRecordingList
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                String s_AutoParkingRecordMode =
                                        (String) newValue.toString();

                                iniConfig.setStringProperty("Tab1", "AutoParking", s_AutoParkingRecordMode);
                                iniConfig.save();

                                // The parking-mode list value doubles as the summary index and
                                // must be an integer string.
                                UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "",
                                        Integer.parseInt(s_AutoParkingRecordMode));

                                return true;
                            }
                        });
            }

            // The rear parking-mode dialog requires both the parking-mode flag and a rear camera.
            if (ENABLE_REAR_CAMERA_PARKING_MODE && ENABLE_REAR_CAMERA_FEATURE != 0) {

                RearCameraParkingModeSelectDialog
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                String rearCameraParkingModeStr =
                                        (String) newValue.toString();
                                iniConfig.setStringProperty("Tab1", "RearParkingMode",
                                        rearCameraParkingModeStr);
                                iniConfig.save();

                                UpdateSummary(
                                        ENUM_INI_CATEGORY.E_RearCameraParkingMode,
                                        "", Integer
                                                .parseInt(rearCameraParkingModeStr));
                                return true;
                            }
                        });
            }

            // Voice recording
            VoiceRecordCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String s_VoiceRecord = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_VoiceRecord = "1";
                            } else {
                                s_VoiceRecord = "0";
                            }

                            iniConfig.setStringProperty("Tab1", "VoiceRecord", s_VoiceRecord);
                            iniConfig.save();

                            return true;
                        }
                    });

            if (ENABLE_GPS_RECORDING_SETTING) {
                GPSRecordingCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String s_UseGps = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    s_UseGps = "1";
                                } else {
                                    s_UseGps = "0";
                                }

                                iniConfig.setStringProperty("Tab1", "UseGpsInfo", s_UseGps);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            DateDisplayCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String s_DateDisplay = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_DateDisplay = "1";
                            } else {
                                s_DateDisplay = "0";
                            }

                            iniConfig.setStringProperty("Tab1", "DateDisplay", s_DateDisplay);
                            iniConfig.save();

                            return true;
                        }
                    });

            SpeedUnitList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String s_Unit =
                            (String) newValue.toString();

                    iniConfig.setStringProperty("Tab1", "SpeedUnit", s_Unit);
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "",
                            Integer.parseInt(s_Unit));

                    return true;
                }
            });

            LockEventFilesCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String s_LockEvent = null;

                            // Turning LockEvent off also disables the overwrite-locked option,
                            // which only matters while locking is on. Its stored OverwriteLock
                            // value is left unchanged.
                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_LockEvent = "1";
                                OverwriteLockedEventFilesCheckBox.setEnabled(true);
                            } else {
                                s_LockEvent = "0";
                                OverwriteLockedEventFilesCheckBox
                                        .setEnabled(false);
                            }

                            iniConfig.setStringProperty("Tab1", "LockEvent", s_LockEvent);
                            iniConfig.save();

                            return true;
                        }
                    });

            OverwriteLockedEventFilesCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String s_OverrideLock = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_OverrideLock = "1";
                            } else {
                                s_OverrideLock = "0";
                            }

                            iniConfig.setStringProperty("Tab1", "OverwriteLock", s_OverrideLock);
                            iniConfig.save();

                            return true;
                        }
                    });

            FrontCameraRotateRecordCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String s_Rotate = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_Rotate = "1";
                            } else {
                                s_Rotate = "0";
                            }

                            iniConfig.setStringProperty("Tab1", "FrontRotate", s_Rotate);
                            iniConfig.save();

                            return true;
                        }
                    });

            // With value 1, RearRotate is written from a checkbox as "1" or "0". With value 2, it
            // is written from the list value, which is also the summary index. Both variants share
            // the RearRotate key.
            if (ENABLE_REAR_CAMERA_FEATURE == 1) {

                RearCameraRotateRecordCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {

                                String s_Rotate = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    s_Rotate = "1";
                                } else {
                                    s_Rotate = "0";
                                }

                                iniConfig.setStringProperty("Tab1", "RearRotate",
                                        s_Rotate);
                                iniConfig.save();

                                return true;
                            }
                        });
            } else if (ENABLE_REAR_CAMERA_FEATURE == 2) {
                RearCameraRotateRecordList
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String s_Rotate = (String) newValue
                                        .toString();

                                iniConfig.setStringProperty("Tab1", "RearRotate", s_Rotate);
                                iniConfig.save();

                                UpdateSummary(
                                        ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "",
                                        Integer.parseInt(s_Rotate));

                                return true;
                            }
                        });
            }

            // Driver-monitoring settings go to Tab3 under keys starting with Dsm.
            if (ENABLE_DMS_SETTING) {

                // 운전자인식박스
                DMSDriverDetectionBoxCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String enabledString = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    enabledString = "1";
                                } else {
                                    enabledString = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "DsmDetectBox",
                                        enabledString);
                                iniConfig.save();

                                return true;
                            }
                        });

                // 졸음운전감지
                DMSDetectionDrowsinessCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String enabledString = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    enabledString = "1";
                                } else {
                                    enabledString = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "DsmDrowsy", enabledString);
                                iniConfig.save();

                                return true;
                            }
                        });

                // 전방주시태만
                DMSDetectionDistractedCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String enabledString = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    enabledString = "1";
                                } else {
                                    enabledString = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "DsmDistracted",
                                        enabledString);
                                iniConfig.save();

                                return true;
                            }
                        });

                // 운전자 미감지
                DMSDetectionUndetectedCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String enabledString = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    enabledString = "1";
                                } else {
                                    enabledString = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "DsmUndetected",
                                        enabledString);
                                iniConfig.save();

                                return true;
                            }
                        });

                // 핸드폰조작 및 흡연
                DMSDetectionHandDistractionCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String enabledString = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    enabledString = "1";
                                } else {
                                    enabledString = "0";
                                }

                                // One checkbox drives two keys, DsmCalling and DsmSmoking, which
                                // are always written with the same value.
                                iniConfig.setStringProperty("Tab3", "DsmCalling",
                                        enabledString);
                                iniConfig.setStringProperty("Tab3", "DsmSmoking",
                                        enabledString);
                                iniConfig.save();

                                return true;
                            }
                        });

                // 마스크 미착용
                DMSDetectionMaskCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String enabledString = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    enabledString = "1";
                                } else {
                                    enabledString = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "DsmMaskOff",
                                        enabledString);
                                iniConfig.save();

                                return true;
                            }
                        });

                // DMS 파킹 모드 활성화
                DMSCameraParkingModeCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String enabledString = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    enabledString = "1";
                                } else {
                                    enabledString = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "DsmParkingMode",
                                        enabledString);
                                iniConfig.save();

                                return true;
                            }
                        });

                // DMS LED
                DMSLedCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String enabledString = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    enabledString = "1";
                                } else {
                                    enabledString = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "DsmLed",
                                        enabledString);
                                iniConfig.save();

                                return true;
                            }
                        });

                // DMS 감도
                DMSSensitivityList
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String s_Value =
                                        (String) newValue.toString();

                                iniConfig.setStringProperty("Tab3", "DsmSensitivity",
                                        s_Value);
                                iniConfig.save();

                                // The sensitivity value is also the summary index and must be an
                                // integer string.
                                UpdateSummary(ENUM_INI_CATEGORY.E_DSM_SENSITIVITY, "",
                                        Integer.parseInt(s_Value));

                                return true;
                            }
                        });

                // DMS 볼륨
                DMSVolumeSeekBar
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String s_Value = (String) newValue.toString();

                                iniConfig.setStringProperty("Tab3", "DsmVolume",
                                        s_Value);
                                iniConfig.save();

                                // The volume is stored as text and passed as the summary index; a
                                // non-numeric value throws after saving.
                                UpdateSummary(ENUM_INI_CATEGORY.E_DSM_VOLUME, "",
                                        Integer.parseInt(s_Value));

                                return true;
                            }
                        });
            }

            if (ENABLE_MOTION_DETECTION_REGION) {

                MotionRegionPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                    @Override
                    public boolean onPreferenceChange(Preference preference,
                                                      Object newValue) {

                        // newValue must be a MotionRegionConfig, or the cast throws. The front
                        // region is always written. The rear one is written only with a rear
                        // camera and a non-empty string, so an empty rear region keeps whatever
                        // was stored before. With a rear camera, rearMotionRegion must be
                        // non-null, or isEmpty throws.
                        MotionDetectionRegionPreference.MotionRegionConfig config =
                                (MotionDetectionRegionPreference.MotionRegionConfig) newValue;
                        String frontRegionString = config.frontMotionRegion;
                        String rearRegionString = config.rearMotionRegion;

                        iniConfig.setStringProperty("Tab2", "FrontMotionRegion", frontRegionString);
                        if (ENABLE_REAR_CAMERA_FEATURE != 0 && !rearRegionString.isEmpty()) {
                            iniConfig.setStringProperty("Tab2", "RearMotionRegion", rearRegionString);
                        }

                        iniConfig.save();

                        return true;
                    }
                });
            }

            LEDRecordStateCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference,
                                                          Object newValue) {

                            String s_RECLED = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_RECLED = "1";
                            } else {
                                s_RECLED = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "RECLED", s_RECLED);
                            iniConfig.save();

                            return true;
                        }
                    });

            LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference,
                                                          Object newValue) {
                            String s_NormalLED = null;
                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_NormalLED = "1";
                            } else {
                                s_NormalLED = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "NORMALLED",
                                    s_NormalLED);
                            iniConfig.save();

                            return true;
                        }
                    });

            LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference,
                                                          Object newValue) {
                            String s_ParkingLED = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_ParkingLED = "1";
                            } else {
                                s_ParkingLED = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "PARKINGLED",
                                    s_ParkingLED);
                            iniConfig.save();

                            return true;
                        }
                    });

            if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                LEDRearCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {

                                String s_RearLED = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    s_RearLED = "1";
                                } else {
                                    s_RearLED = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "RearLED", s_RearLED);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            if (ENABLE_LED_BLUETOOTH) {
                LEDBluetoothCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {

                                String s_BTLED = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    s_BTLED = "1";
                                } else {
                                    s_BTLED = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "BTLED", s_BTLED);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            LEDWifiCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference,
                                                          Object newValue) {

                            String s_WifiLED = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_WifiLED = "1";
                            } else {
                                s_WifiLED = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "WifiLED", s_WifiLED);
                            iniConfig.save();

                            return true;
                        }
                    });

            LEDLTECheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String s_LTELED = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_LTELED = "1";
                            } else {
                                s_LTELED = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "LTELED", s_LTELED);
                            iniConfig.save();

                            return true;
                        }
                    });

            if (ENABLE_PSENSOR_FEATURE) {
                PSensorSettingList
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                // s_Rotate here holds the P-sensor value. It is stored under
                                // PSENSOR and also used as the summary index.
                                String s_Rotate =
                                        (String) newValue.toString();

                                iniConfig.setStringProperty("Tab3", "PSENSOR", s_Rotate);

                                iniConfig.save();

                                UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "",
                                        Integer.parseInt(s_Rotate));

                                return true;
                            }
                        });
            }

            StartGuideCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String s_StartVoice = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_StartVoice = "1";
                            } else {
                                s_StartVoice = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "STARTVOICE", s_StartVoice);
                            iniConfig.save();

                            return true;
                        }
                    });

            NormalRecordStartCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String s_NormalStberVoice = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_NormalStberVoice = "1";
                            } else {
                                s_NormalStberVoice = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", s_NormalStberVoice);
                            iniConfig.save();

                            return true;
                        }
                    });

            EventRecordStartCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String s_EventStberVoice = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_EventStberVoice = "1";
                            } else {
                                s_EventStberVoice = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", s_EventStberVoice);
                            iniConfig.save();

                            return true;
                        }
                    });

            RecordModeChangeCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String s_RecordModeChangeVoice = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_RecordModeChangeVoice = "1";
                            } else {
                                s_RecordModeChangeVoice = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", s_RecordModeChangeVoice);
                            iniConfig.save();

                            return true;
                        }
                    });

            FinishGuideCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String s_EndVoice = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_EndVoice = "1";
                            } else {
                                s_EndVoice = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "ENDVOICE", s_EndVoice);
                            iniConfig.save();

                            return true;
                        }
                    });

            // This only wires the speed-alert voice checkbox. The speed-alert dialog itself is
            // wired in the branch below where ENABLE_DMS_SETTING_ADVANCEMENT is false.
            if (ENABLE_SPEED_ALERT_FEATURE) {
                SpeedAlertVoiceCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String s_SpeedAlertVoice = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    s_SpeedAlertVoice = "1";
                                } else {
                                    s_SpeedAlertVoice = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", s_SpeedAlertVoice);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            if (ENABLE_CLOUD_VOICE_ALARM_FEATURE) {
                CloudVoiceCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String s_CloudVoice = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    s_CloudVoice = "1";
                                } else {
                                    s_CloudVoice = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "CLOUDVOICE", s_CloudVoice);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            if (ENABLE_PARKING_VOICE_EVENT) {
                ParkingEventVoiceCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {

                                String s_ParkingVoiceEvent = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    s_ParkingVoiceEvent = "1";
                                } else {
                                    s_ParkingVoiceEvent = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "PARKINGEVENTVOICE", s_ParkingVoiceEvent);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            // These four voice alerts are wired only with the renewal flag. Without it, the cloud
            // alarm checkboxes further down are wired instead.
            if (ENABLE_SECOND_RENEWAL_FUNCTION) {
                SettingsChangedCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String s_ChangeConfigVoice = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    s_ChangeConfigVoice = "1";
                                } else {
                                    s_ChangeConfigVoice = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "CHANGECONFIGVOICE", s_ChangeConfigVoice);
                                iniConfig.save();

                                return true;
                            }
                        });

                HarshBrakingAlertCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String s_HarshBrakingAlertVoice = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    s_HarshBrakingAlertVoice = "1";
                                } else {
                                    s_HarshBrakingAlertVoice = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "HARSHBRAKINGVOICE", s_HarshBrakingAlertVoice);
                                iniConfig.save();

                                return true;
                            }
                        });

                AccelerationAlertAlertCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String s_AccelerationAlertAlert = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    s_AccelerationAlertAlert = "1";
                                } else {
                                    s_AccelerationAlertAlert = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "ACCELERATIONVOICE", s_AccelerationAlertAlert);
                                iniConfig.save();

                                return true;
                            }
                        });

                SharpTurnAlertCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String s_SharpTurnAlertVoice = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    s_SharpTurnAlertVoice = "1";
                                } else {
                                    s_SharpTurnAlertVoice = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "SHARPTURNVOICE", s_SharpTurnAlertVoice);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            mScheduleRebootCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String scheduleReboot = null;
                    if ((newValue.toString()).compareTo("true") == 0) {
                        scheduleReboot = "1";
                    } else {
                        scheduleReboot = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "ScheduledReboot", scheduleReboot);
                    iniConfig.save();

                    return true;
                }
            });

            mScheduleRebootTimeList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String rebootTime = newValue.toString();

                    iniConfig.setStringProperty("Tab3", "ScheduledRebootTime", rebootTime);
                    iniConfig.save();

                    // The reboot time is stored as given, but its summary index is one lower: "3"
                    // selects entry 2.
                    int index = Integer.parseInt(rebootTime);
                    UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", index - 1);

                    return true;
                }
            });

            // With DMS advancement, the speed alert and the three hard-driving checks are set as
            // limits (AlertLimit, AccelLimit, HarshLimit, SharpLimit) in a shared unit. Without
            // it, the speed-alert dialog and the on/off checkboxes write kmLimit, mileLimit,
            // SpeedAlert and the Event keys instead. The two groups never write each other's keys
            // here.
            if (ENABLE_DMS_SETTING_ADVANCEMENT) {
                mRecklessDrivingUnitList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String unit = (String) newValue.toString();

                        iniConfig.setStringProperty("Tab3", "EventSpeedUnit", unit);
                        iniConfig.save();

                        int unitType = Integer.parseInt(unit);
                        UpdateSummary(ENUM_INI_CATEGORY.E_DSM_RECKLESS_DRIVING_UNIT, "", unitType);

                        // changeRecklessDrivingUnit runs only when the unit actually changes. It
                        // runs after RECKLESS_DRIVING_UNIT already holds the new unit, so it sees
                        // the new value.
                        if (RECKLESS_DRIVING_UNIT != unitType) {
                            RECKLESS_DRIVING_UNIT = unitType;
                            changeRecklessDrivingUnit();
                        }

                        return true;
                    }
                });

                //급가속, 급제동, 급회전 공통 기준속도
                mRecklessDrivingSpeedAlertDialog.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String alertSpeed = (String) newValue.toString();

                        iniConfig.setStringProperty("Tab3", "AlertLimit", alertSpeed);
                        iniConfig.save();

                        int alertSpeedFormat = Integer.parseInt(alertSpeed);
                        // The common limit reuses the E_SPEEDALERT summary and passes the speed
                        // itself as the index argument.
                        UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, "", alertSpeedFormat);

                        return true;
                    }
                });

                mHardAccererationPopupPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String accelerationSpeed = (String) newValue.toString();

                        iniConfig.setStringProperty("Tab3", "AccelLimit", accelerationSpeed);
                        iniConfig.save();

                        // Limits are stored as text and parsed only for the summary, so a
                        // non-numeric limit throws after it has been saved. The same holds for the
                        // braking and cornering limits below.
                        int accelerationSpeedFormat = Integer.parseInt(accelerationSpeed);
                        UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_ACCELERATION_SPEED, "", accelerationSpeedFormat);

                        return true;
                    }
                });

                mHardBrakingPopupPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String harshSpeed = (String) newValue.toString();

                        iniConfig.setStringProperty("Tab3", "HarshLimit", harshSpeed);
                        iniConfig.save();

                        int harshSpeedFormat = Integer.parseInt(harshSpeed);
                        UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_BRAKING_SPEED, "", harshSpeedFormat);

                        return true;
                    }
                });

                mHardCorneringPopupPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String sharpLimit = (String) newValue.toString();

                        iniConfig.setStringProperty("Tab3", "SharpLimit", sharpLimit);
                        iniConfig.save();

                        int sharpLimitFormat = Integer.parseInt(sharpLimit);
                        UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_CORNERING_SPEED, "", sharpLimitFormat);

                        return true;
                    }
                });

            } else {
                if (ENABLE_SPEED_ALERT_FEATURE) {
                    SpeedAlertDialog.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String s_value = (String) newValue.toString();
                            // The dialog value has the form "mode####km####mile". Because split
                            // drops trailing empty parts, "0####80####" gives two parts and is
                            // ignored, like any count other than three. The preference still
                            // accepts it because true is returned. Empty parts at the start or
                            // middle survive the split, e.g. "####80####50" gives three parts with
                            // an empty mode, and are defaulted below.
                            String split[] = s_value.split("####");
                            if (split.length != 3) {
                                return true;
                            }

                            if (split[1] == null) {
                                return true;
                            }

                            String s_mode = split[0];
                            String s_kmVal = split[1];
                            String s_mileVal = split[2];

                            if (s_kmVal == null || s_kmVal.equals("")) {
                                s_kmVal = "0";
                            }

                            if (s_mileVal == null || s_mileVal.equals("")) {
                                s_mileVal = "0";
                            }
                            if (s_mode == null || s_mode.equals("")) {
                                // An empty mode becomes "2", which takes the off branch of the
                                // summary below. Mode 0 shows the km limit and mode 1 the mile
                                // limit. Integer.valueOf throws on any other non-numeric mode,
                                // after nothing has been written yet.
                                s_mode = "2";
                            }
                            int speedAlertMode = Integer.valueOf(s_mode);
                            iniConfig.setStringProperty("Tab3",
                                    "kmLimit", s_kmVal);
                            iniConfig.setStringProperty("Tab3",
                                    "mileLimit", s_mileVal);
                            iniConfig.setStringProperty("Tab3",
                                    "SpeedAlert", s_mode);

                            iniConfig.save();

                            // The dialog receives the same normalized values that were written to
                            // iniConfig. Reopening it then shows "0" instead of an empty field.
                            SpeedAlertDialog.setSpeedAlertMode(speedAlertMode);
                            SpeedAlertDialog.setSpeedAlertValInfo(s_kmVal, s_mileVal);

                            if (speedAlertMode == 0) {
                                // km
                                UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, s_kmVal + " " + getString(R.string.kilometer), -1);
                            } else if (speedAlertMode == 1) {
                                // miles
                                UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, s_mileVal + " " + getString(R.string.miles), -1);
                            } else {
                                // not use
                                UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
                            }

                            return true;
                        }
                    });
                }

                // 급가속 설정
                if (ENABLE_HARD_ACCELERATION_SETTINE) {
                    // The three on/off checks are wired only with
                    // ENABLE_HARD_ACCELERATION_SETTINE, and they write AccelEvent, HarshEvent and
                    // SharpEvent.
                    mHardAccererationCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String isAccelerationOn = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                isAccelerationOn = "1";
                            } else {
                                isAccelerationOn = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "AccelEvent", isAccelerationOn);
                            iniConfig.save();

                            return true;
                        }
                    });

                    // 급제동 설정
                    mHardBrakingCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String isHarshBrakingOn = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                isHarshBrakingOn = "1";
                            } else {
                                isHarshBrakingOn = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "HarshEvent", isHarshBrakingOn);
                            iniConfig.save();

                            return true;
                        }
                    });

                    // 급회전 설정
                    mHardCorneringCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String isHardCorneringOn = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                isHardCorneringOn = "1";
                            } else {
                                isHardCorneringOn = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "SharpEvent", isHardCorneringOn);
                            iniConfig.save();

                            return true;
                        }
                    });
                }
            }

            mBatteryProtectionCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference,
                                                          Object newValue) {

                            String s_batteryProtection = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_batteryProtection = "1";
                            } else {
                                s_batteryProtection = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "Battery", s_batteryProtection);
                            iniConfig.save();

                            return true;
                        }
                    });

            if (ENABLE_BATTER_PROTECTION_REV) {
                mLowVoltageCutOff
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {

                                int passengerCarVoltage = 0;
                                int heavyTruckVoltage = 0;

                                // Only mode 0 takes the voltages from the preference. Any other
                                // mode writes "0" for both the passenger-car and the heavy-truck
                                // voltage. The summary is given 0, not the voltage.
                                if (mLowVoltageCutOff.getCurMode() == 0) {
                                    passengerCarVoltage = mLowVoltageCutOff
                                            .getPassengerVoltage();
                                    heavyTruckVoltage = mLowVoltageCutOff
                                            .getHeavyVoltage();
                                }

                                iniConfig.setStringProperty("Tab3", "LowvoltageVolt",
                                        String.valueOf(passengerCarVoltage));
                                iniConfig.setStringProperty("Tab3", "LowvoltageVoltHeavy",
                                        String.valueOf(heavyTruckVoltage));
                                iniConfig.save();

                                UpdateSummary(
                                        ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_VOLTAGE,
                                        "", 0);
                                return true;
                            }
                        });

                mLowVoltageCutOffTimer
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {

                                // The timer value is stored as received, and the summary is given
                                // 0 rather than an index taken from the value.
                                iniConfig.setStringProperty("Tab3", "LowvoltageTime",
                                        (String) newValue.toString());
                                iniConfig.save();

                                UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_TIMER, "", 0);

                                return true;
                            }
                        });
            } else {
                mBatteryProtectionCutOffTimeList
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String batteryProtectionCutOffTime =
                                        (String) newValue.toString();

                                iniConfig.setStringProperty("Tab3", "LowvoltageTime",
                                        batteryProtectionCutOffTime);
                                iniConfig.save();

                                // In the list-based battery protection, the stored time or voltage
                                // value is also the summary index, so list values must be integer
                                // strings.
                                int index = Integer
                                        .parseInt(batteryProtectionCutOffTime);
                                UpdateSummary(
                                        ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_TIMER,
                                        "", index);
                                return true;
                            }
                        });

                mBatteryProtectionCutOffVoltageList
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String batteryProtectionCutOffVoltage =
                                        (String) newValue.toString();

                                iniConfig.setStringProperty("Tab3", "LowvoltageVolt",
                                        batteryProtectionCutOffVoltage);
                                iniConfig.save();

                                int index = Integer
                                        .parseInt(batteryProtectionCutOffVoltage);
                                UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_VOLTAGE, "", index);
                                return true;
                            }
                        });
            }

            if (ENABLE_BT_PAIR_SETTINE) {
                BTPairEnableCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String isBTPairingEnabled = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    isBTPairingEnabled = "1";
                                } else {
                                    isBTPairingEnabled = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "BTPair", isBTPairingEnabled);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            if (ENABLE_USER_INFO_FEATURE) {
                mUserInfoDialog.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String userInfo = (String) newValue.toString();

                        if (userInfo != null) {
                            iniConfig.setStringProperty("Tab3",
                                    "userString", userInfo);
                            iniConfig.save();
                            mUserInfoDialog.setUsertInfo(userInfo);

                            UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, userInfo, -1);
                        }

                        return true;
                    }
                });
            }

            // The dialog value has the form "ssid####password", with the password in plain text.
            // It is encoded before it reaches iniConfig.
            mAPAuthConfiguration
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference,
                                                          Object newValue) {
                            String s_value = (String) newValue.toString();

                            String ssid, pw;
                            // String.split drops trailing empty parts. So "####" yields no parts
                            // (SSID and password both empty), "name" or "name####" yields one part
                            // (empty password), and "name####pw" yields two. Three or more parts
                            // leave the stored values as they were, but returning true still lets
                            // the preference keep the new text.
                            String[] split = s_value.split("####");

                            if (split.length == 0) {
                                ssid = "";
                                pw = "";
                            } else if (split.length == 1) {
                                ssid = split[0];
                                pw = "";
                            } else if (split.length == 2) {
                                ssid = split[0];
                                pw = split[1];
                            } else {
                                return true;
                            }

                            if (pw == null) {
                                return true;
                            }

                            // Only a non-empty password is run through PittaEncode; an empty one
                            // is written as-is, so the stored ap_pw stays empty. The plain
                            // password, not the encoded one, is handed back to
                            // mAPAuthConfiguration for display.
                            String encPw = pw;
                            PittaCrypto mCrypto = new PittaCrypto();
                            if (!encPw.isEmpty()) {
                                encPw = mCrypto.PittaEncode(encPw);
                            }

                            // When mWifiIpStr is set and the SSID is empty, "" is stored but the
                            // preference is shown a default SSID. That default is the fixed
                            // prefix, the firmware model from iniVersion, a dash, and the last six
                            // hex digits of the MAC with colons removed, upper-cased. For example,
                            // "00:11:22:aa:bb:cc" gives "AABBCC". So mMacStr must be non-null and
                            // hold at least six hex digits whenever mWifiIpStr is non-null, or
                            // substring(6) throws.
                            if (mWifiIpStr != null) {
                                String defaultSsid = "BlackVue"
                                        + iniVersion.getStringProperty(
                                        "firmware", "model")
                                        + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();

                                if (ssid == null || (ssid.compareTo("") == 0)) {
                                    iniConfig.setStringProperty("Wifi",
                                            "ap_ssid", "");
                                    iniConfig.setStringProperty("Wifi",
                                            "ap_pw", encPw);

                                    // The empty SSID, not the default one, is what is saved. Only
                                    // the preference display shows the default.
                                    iniConfig.save();

                                    mAPAuthConfiguration.setAuthInfo(defaultSsid, pw);
                                } else {
                                    iniConfig.setStringProperty("Wifi",
                                            "ap_ssid", ssid);
                                    iniConfig.setStringProperty("Wifi",
                                            "ap_pw", encPw);
                                    iniConfig.save();

                                    mAPAuthConfiguration.setAuthInfo(ssid, pw);
                                }
                            } else {
                                iniConfig.setStringProperty("Wifi",
                                        "ap_ssid", ssid);
                                iniConfig.setStringProperty("Wifi",
                                        "ap_pw", encPw);
                                iniConfig.save();

                                mAPAuthConfiguration.setAuthInfo(ssid, pw);
                            }

                            return true;
                        }
                    });

            if (ENABLE_WIFI_AUTO_TURN_ON) {
                OnStartCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String stringWARAutoOnCheckBox = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    stringWARAutoOnCheckBox = "1";
                                } else {
                                    stringWARAutoOnCheckBox = "0";
                                }

                                iniConfig.setStringProperty("Wifi", "onstart",
                                        stringWARAutoOnCheckBox);
                                iniConfig.save();

                                return true;
                            }

                        });
            }

            if (ENABLE_WIFI_AUTO_TURN_OFF) {
                OnWifiSleepModeCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                String stringWARSleepModeCheckBox = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    stringWARSleepModeCheckBox = "1";
                                } else {
                                    stringWARSleepModeCheckBox = "0";
                                }

                                iniConfig.setStringProperty("Wifi", "WifiSleepMode",
                                        stringWARSleepModeCheckBox);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            if (ENABLE_WIFI_LTE_SETTING) {
                OnLTEActivationCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {

                                String stringWARAutoOnLTECheckBox = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    stringWARAutoOnLTECheckBox = "1";
                                } else {
                                    stringWARAutoOnLTECheckBox = "0";
                                }

                                iniConfig.setStringProperty("Wifi", "onstart_LTE",
                                        stringWARAutoOnLTECheckBox);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            if (ENABLE_WIFI_BAND_SELECT) {
                WifiBandSelectList
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String s_WifiBandSelectValue =
                                        (String) newValue.toString();

                                iniConfig.setStringProperty("Wifi", "WiFiBand",
                                        s_WifiBandSelectValue);
                                iniConfig.save();

                                // The band value is stored as text and unboxed as the summary
                                // index, so it must be an integer string.
                                UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_BAND_SELECT, "",
                                        Integer.valueOf(s_WifiBandSelectValue));

                                return true;
                            }
                        });
            }

            OnCloudServiceCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String isCloudServiceEnable = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                // Turning the cloud service on disables the Wi-Fi sleep-mode
                                // checkbox, and turning it off re-enables it. The stored
                                // WifiSleepMode value is not changed here.
                                if (ENABLE_WIFI_AUTO_TURN_OFF) {
                                    OnWifiSleepModeCheckBox.setEnabled(false);
                                }
                                isCloudServiceEnable = "1";
                            } else {
                                if (ENABLE_WIFI_AUTO_TURN_OFF) {
                                    OnWifiSleepModeCheckBox.setEnabled(true);
                                }
                                isCloudServiceEnable = "0";
                            }

                            iniConfig.setStringProperty("Cloud", "CloudService", isCloudServiceEnable);
                            iniConfig.save();

                            return true;
                        }
                    });

            if (ENABLE_CLOUD_AP_AUTH_CONFIGURATION) {
                mCloudAPAuthConfiguration.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        CloudAPAuthConfigurationPreference.cloudAuthInfo auth;
                        String ssid_1 = "";
                        String pw_1 = "";

                        // A null new value means reload. The stored hotspots are read back, their
                        // passwords decoded, and the result is pushed into the preference without
                        // writing anything. A non-null value must be a cloudAuthInfo, or the cast
                        // throws, and it is saved.
                        if (newValue != null) {
                            auth = (CloudAPAuthConfigurationPreference.cloudAuthInfo) newValue;

                            ssid_1 = auth.std_ssid_1;
                            pw_1 = auth.std_pw_1;

                            saveCloudAuthInfo("Cloud", "sta_ssid", "sta_pw", ssid_1, pw_1);

                            // mFWConfVersionName is parsed as a float on every save, so it must be
                            // a numeric string; null or text such as "1.0a" throws here. Only
                            // firmware at or above mMultiHotSpotSupportVersion gets the second and
                            // third hotspots written; for older firmware the sta2 and sta3 keys
                            // are not touched by this listener.
                            if (Float.compare(Float.parseFloat(mFWConfVersionName),
                                    CloudAPAuthConfigurationPreference.mMultiHotSpotSupportVersion) >= 0) {
                                String ssid_2 = auth.std_ssid_2;
                                String pw_2 = auth.std_pw_2;

                                saveCloudAuthInfo("Cloud", "sta2_ssid", "sta2_pw", ssid_2, pw_2);

                                String ssid_3 = auth.std_ssid_3;
                                String pw_3 = auth.std_pw_3;

                                saveCloudAuthInfo("Cloud", "sta3_ssid", "sta3_pw", ssid_3, pw_3);
                            }

                            // Garage flags are written as "1" or "0", and only when event
                            // auto-upload is enabled. On reload, any stored value other than "1",
                            // including a missing key, reads as false.
                            if (ENABLE_EVENT_AUTO_UPLOAD) {
                                iniConfig.setStringProperty("Cloud", "sta_garage", auth.dockingHotspot_1 ? "1" : "0");
                                iniConfig.setStringProperty("Cloud", "sta2_garage", auth.dockingHotspot_2 ? "1" : "0");
                                iniConfig.setStringProperty("Cloud", "sta3_garage", auth.dockingHotspot_3 ? "1" : "0");
                            }
                        } else {
                            auth = new CloudAPAuthConfigurationPreference.cloudAuthInfo();
                            PittaCrypto mCrypto = new PittaCrypto();

                            String st_ssid_1 = iniConfig.getStringProperty("Cloud", "sta_ssid");
                            String st_pw_1 = iniConfig.getStringProperty("Cloud", "sta_pw");

                            ssid_1 = st_ssid_1;
                            // An absent or empty stored password becomes "". Otherwise the decoded
                            // text is trimmed, so spaces at either end of a saved password are not
                            // shown back in the dialog.
                            pw_1 = st_pw_1 == null || st_pw_1.isEmpty() ? "" : mCrypto.PittaDecode(st_pw_1).trim();
                            auth.std_ssid_1 = ssid_1;
                            auth.std_pw_1 = pw_1;

                            String st_ssid_2 = iniConfig.getStringProperty("Cloud", "sta2_ssid");
                            String st_pw_2 = iniConfig.getStringProperty("Cloud", "sta2_pw");

                            String ssid_2 = st_ssid_2;
                            String pw_2 = st_pw_2 == null || st_pw_2.isEmpty() ? "" : mCrypto.PittaDecode(st_pw_2).trim();
                            auth.std_ssid_2 = ssid_2;
                            auth.std_pw_2 = pw_2;

                            String st_ssid_3 = iniConfig.getStringProperty("Cloud", "sta3_ssid");
                            String st_pw_3 = iniConfig.getStringProperty("Cloud", "sta3_pw");

                            String ssid_3 = st_ssid_3;
                            String pw_3 = st_pw_3 == null || st_pw_3.isEmpty() ? "" : mCrypto.PittaDecode(st_pw_3).trim();
                            auth.std_ssid_3 = ssid_3;
                            auth.std_pw_3 = pw_3;

                            if (ENABLE_EVENT_AUTO_UPLOAD) {
                                String hotspotAsGaragePrivate = iniConfig.getStringProperty("Cloud", "sta_garage");
                                if (hotspotAsGaragePrivate == null) {
                                    hotspotAsGaragePrivate = "";
                                }
                                auth.dockingHotspot_1 = hotspotAsGaragePrivate.compareTo("1") == 0;

                                String hotspotAsGaragePrivate2 = iniConfig.getStringProperty("Cloud", "sta2_garage");
                                if (hotspotAsGaragePrivate2 == null) {
                                    hotspotAsGaragePrivate2 = "";
                                }
                                auth.dockingHotspot_2 = hotspotAsGaragePrivate2.compareTo("1") == 0;

                                String hotspotAsGaragePrivate3 = iniConfig.getStringProperty("Cloud", "sta3_garage");
                                if (hotspotAsGaragePrivate3 == null) {
                                    hotspotAsGaragePrivate3 = "";
                                }
                                auth.dockingHotspot_3 = hotspotAsGaragePrivate3.compareTo("1") == 0;
                            }

                            mCloudAPAuthConfiguration.setAuthInfo(auth);
                        }
                        return true;
                    }
                });
            }

            // The cloud alarm checkboxes are wired only without the renewal flag, and each one
            // writes its own Alarm key in the Cloud section.
            if (!ENABLE_SECOND_RENEWAL_FUNCTION) {
                AlarmManualCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String alarm = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    alarm = "1";
                                } else {
                                    alarm = "0";
                                }

                                iniConfig.setStringProperty("Cloud", "AlarmManual", alarm);
                                iniConfig.save();

                                return true;
                            }
                        });

                AlarmParkingCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String alarm = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    alarm = "1";
                                } else {
                                    alarm = "0";
                                }

                                iniConfig.setStringProperty("Cloud", "AlarmParking", alarm);
                                iniConfig.save();

                                return true;
                            }
                        });

                AlarmParkEventCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String alarm = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    alarm = "1";
                                } else {
                                    alarm = "0";
                                }

                                iniConfig.setStringProperty("Cloud", "AlarmParkEvent", alarm);
                                iniConfig.save();

                                return true;
                            }
                        });

                AlarmEventCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String alarm = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    alarm = "1";
                                } else {
                                    alarm = "0";
                                }

                                iniConfig.setStringProperty("Cloud", "AlarmEvent", alarm);
                                iniConfig.save();

                                return true;
                            }
                        });

                AlarmSpeedCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String alarm = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    alarm = "1";
                                } else {
                                    alarm = "0";
                                }

                                iniConfig.setStringProperty("Cloud", "AlarmSpeed", alarm);
                                iniConfig.save();

                                return true;
                            }
                        });

                AlarmParkInOutCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String alarm = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    alarm = "1";
                                } else {
                                    alarm = "0";
                                }

                                iniConfig.setStringProperty("Cloud", "AlarmParkInOut", alarm);
                                iniConfig.save();

                                return true;
                            }
                        });

                AlarmLowVoltageWarningCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String alarm = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    alarm = "1";
                                } else {
                                    alarm = "0";
                                }

                                iniConfig.setStringProperty("Cloud", "AlarmLowVoltage", alarm);
                                iniConfig.save();

                                return true;
                            }
                        });

                // The high-temperature alarm also needs its own flag on top of the renewal
                // condition above.
                if (ENABLE_HIGH_TEMPERATURE_ALARM) {
                    AlarmHighTemperatrueCheckBox
                            .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                                @Override
                                public boolean onPreferenceChange(Preference preference,
                                                                  Object newValue) {
                                    String alarm = null;

                                    if ((newValue.toString()).compareTo("true") == 0) {
                                        alarm = "1";
                                    } else {
                                        alarm = "0";
                                    }

                                    iniConfig.setStringProperty("Cloud", "AlarmHighTemperature", alarm);
                                    iniConfig.save();

                                    return true;
                                }
                            });
                }
            }

            if (ENABLE_LANGUAGE) {
                // LanguageList can be null even with the flag on, and then no language listener is
                // attached.
                if (LanguageList != null) {
                    LanguageList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            int an_Index = Integer.valueOf(newValue.toString());

                            String languageStringIndex;

                            // an_Index indexes the chosen array directly, so the array must match
                            // the one that filled LanguageList; an index past its end throws. The
                            // Korea flag takes precedence over Arabic, and Arabic over the plain
                            // added list.
                            if (ENABLE_LANGUAGE_ADDED_KOREA) {
                                languageStringIndex = getResources().getStringArray(R.array.language_string_750X_add_korea)[an_Index];
                            } else if (ENABLE_LANGUAGE_ADDED_ARABIC) {
                                languageStringIndex = getResources().getStringArray(R.array.language_string_750S_add_arabic)[an_Index];
                            } else if (ENABLE_LANGUAGE_ADDED) {
                                languageStringIndex = getResources().getStringArray(R.array.language_string_750S)[an_Index];
                            } else {
                                languageStringIndex = getResources().getStringArray(R.array.language_string_old_750S)[an_Index];
                            }

                            // The language is written to iniVersion, not iniConfig. That file is
                            // not saved here; mIsChangeVersionFile marks it as changed instead.
                            iniVersion.setStringProperty("firmware", "language", languageStringIndex);
                            mIsChangeVersionFile = true;
                            UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", an_Index);

                            // Choosing the "Japan" language forces GMT-based time. Manual time and
                            // daylight saving are switched off both in the UI and in
                            // mDaylightChecked, the offset value "900" is selected, and GpsSync,
                            // TimeZone, Daylight and TimeSet are written and saved together. Any
                            // other language only clears Japan mode and leaves the time settings
                            // as they are.
                            if (languageStringIndex.compareTo("Japan") == 0) {
                                mGMTSettingEnableCheckBox.setChecked(true);
                                mManualTimeSettingEnableCheckBox.setChecked(false);

                                DaylightCheckBox.setChecked(false);
                                mDaylightChecked = false;

                                manualTimeSettingEnable(false);
                                gmtTimeSettingEnable(true);

                                String gmtOffsetStr = "900";

                                // "900" must be one of the list's values, because the resulting
                                // index feeds both the summary and setValueIndex below.
                                int index = TimeZoneOffsetList.findIndexOfValue(gmtOffsetStr);
                                UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", index);

                                // The GpsSync value read here is not used; the key is overwritten
                                // with "1" just below.
                                iniConfig.getStringProperty("Tab1", "GpsSync");

                                TimeZoneOffsetList.setValueIndex(index);

                                iniConfig.setStringProperty("Tab1", "GpsSync", "1");
                                iniConfig.setStringProperty("Tab1", "TimeZone", gmtOffsetStr);
                                iniConfig.setStringProperty("Tab1", "Daylight", "0");
                                iniConfig.setStringProperty("Tab1", "TimeSet", "1");
                                iniConfig.save();

                                // The warning dialog is shown only after the new time settings
                                // have been saved.
                                if (ENABLE_FORMAT_MESSAGE_SHOW) {
                                    String msg = getString(R.string.sdcard_reset_warning);
                                    CustomDialog mFormatDialog = new CustomDialog(ConfigurationCLOUD_900XActMain.this, 0, "", msg, true, false);
                                    mFormatDialog.show();
                                }
                                // Japan mode is set on every language change, true only for
                                // "Japan", so switching away from it always clears the mode.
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
}
