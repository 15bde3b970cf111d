package comb.blackvuec.Configuration;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.util.Log;
import android.view.View;
import comb.android.etc.INIFile;
import comb.android.etc.PittaCrypto;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;
import java.io.File;

public class ConfigurationWIFI_550GW_1CHActMain extends AppCompatPreferenceActivity implements
        View.OnClickListener, DialogInterface.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {
    private static final String TAG = ConfigurationWIFI_550GW_1CHActMain.class
            .getSimpleName();

    public static boolean ENABLE_USER_INFO_FEATURE = false;
    public static boolean ENABLE_LANGUAGE = false;
    private boolean ENABLE_550GW_TEMPORARY = false;
    private boolean ENABLE_SPEED_ALERT_FEATURE = false;

    private CheckBoxPreference LEDNormalModeColorCheckBox = null;
    private CheckBoxPreference LEDParkingModeColorCheckBox = null;

    private int mConfMode ;

    private String mNetConfigIniPath;
    private String mSDConfigIniPath;

    private String mWifiIpStr ;

    private String mMacStr ;

    private CustomListPreference TimeZoneList = null;
    private CustomListPreference ImageSettingList = null;
    private CustomListPreference VideoQualityList = null;
    private SeekBarPreference BrightnessSeekBar = null;
    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
    private CheckBoxPreference NormalRecordCheckBox = null;
    private CheckBoxPreference VoiceRecordCheckBox = null;
    private CheckBoxPreference DateDisplayCheckBox = null;
    private CustomListPreference SpeedUnitList = null;
    private CustomListPreference NormalRecordTimeList = null;
    private CustomListPreference EventRecordTimeList = null;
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
    private CheckBoxPreference StartGuideCheckBox = null;
    private CheckBoxPreference NormalRecordStartCheckBox = null;
    private CheckBoxPreference EventRecordStartCheckBox = null;
    private CheckBoxPreference RecordModeChangeCheckBox = null;
    private CheckBoxPreference FinishGuideCheckBox = null;
    private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
    private SeekBarPreference VolumeSeekBar = null;
    private AuthConfigurationPreference mAPAuthConfiguration = null;
    private CheckBoxPreference OnStartCheckBox = null;
    private UserInfoDialog mUserInfoDialog = null;
    private INIFile iniConfig = null;
    private INIFile iniVersion = null;
    private CustomListPreference LanguageList = null;

    /**
     * Fills the preference widgets from the camera's INI file. The file is read from the network
     * path when mWifiIpStr is set and from the SD path otherwise. Nothing is populated unless
     * mConfMode is 2 or 6. Returns 0 on success, or -2 at the first out-of-range value; widgets
     * set before that point keep their new state and later ones are left untouched.
     */
    public int InitDynamicPreference() {
        if (mWifiIpStr != null) {
            File f = new File(mNetConfigIniPath);
            f.exists();
            iniConfig = new INIFile(f.getPath());
        } else {
            iniConfig = new INIFile(mSDConfigIniPath);
        }
        // Mode 2 loads only the player defaults and the Wi-Fi signal checker; the camera settings
        // are handled in mode 6.
        if (mConfMode == 2) {
            ReadDefaultPlayerConfig();
            String strWIFISignalChecker = ReadWIFISignalCheckerConfig();

            WifiSignalCheckerOffCheckBox = (CheckBoxPreference) this
                    .getPreferenceScreen()
                    .findPreference("WIFISignalChecker");
            // The checkbox is checked, and the summary shows enabled, for a missing value or
            // anything other than "1"; only "1" unchecks it.
            if (strWIFISignalChecker == null
                    || strWIFISignalChecker.compareTo("1") != 0) {
                WifiSignalCheckerOffCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal,
                        getString(R.string.enabled), 0);
            } else {
                WifiSignalCheckerOffCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal,
                        getString(R.string.disabled), 0);
            }
        }

        // Mode 6 reads the camera settings from sections Tab1, Tab2, Tab3 and Wifi. The widget
        // fields used below must already be bound before this runs.
        if (mConfMode == 6) {
            String strTimeZone = iniConfig.getStringProperty("Tab1",
                    "TimeZone");
            String strImageSetting = iniConfig.getStringProperty("Tab1",
                    "ImageSetting");
            String strBrightness = iniConfig.getStringProperty("Tab1",
                    "Brightness");
            String strNormalRecord = iniConfig.getStringProperty("Tab1",
                    "NormalRecord");
            String strVoiceRecord = iniConfig.getStringProperty("Tab1",
                    "VoiceRecord");
            String strDateDisplay = iniConfig.getStringProperty("Tab1",
                    "DateDisplay");
            String strSpeedUnit = iniConfig.getStringProperty("Tab1",
                    "SpeedUnit");
            String strNormalRecordTime = iniConfig.getStringProperty(
                    "Tab1", "NormalRecordTime");
            String strEventRecordTime = iniConfig.getStringProperty(
                    "Tab1", "EventRecordTime");
            String strStorageSetting = iniConfig.getStringProperty("Tab1",
                    "StorageSetting");
            iniConfig.getStringProperty("Tab1", "StorageRate");
            String strAutoParking = iniConfig.getStringProperty("Tab1",
                    "AutoParking");

            // Integer.parseInt throws NumberFormatException on a null or non-numeric string, so
            // every numeric key parsed this way must be present in the file. Only a parsable
            // number that falls outside its range yields -2.
            int Opt = Integer.parseInt(strTimeZone);
            if (Opt < 0 || Opt > 398)
                return -2;
            // The raw value 0..398 goes through PTA_Application.changeTimezoneindex to get the
            // list position, but the summary below is given the raw value.
            TimeZoneList.setValueIndex(PTA_Application
                    .changeTimezoneindex(Opt));
            UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", Opt);

            if (ENABLE_LANGUAGE) {
                String strLanguage = iniVersion.getStringProperty(
                        "firmware", "language");
                String[] category = getResources().getStringArray(
                        R.array.language_string);

                int i = 0;
                for (i = 0; i < category.length; i++) {
                    if (strLanguage.equals(category[i])) {
                        break;
                    }
                }

                // When the firmware language matches no entry in R.array.language_string, the list
                // selection is left alone and the summary is built for index 0. strLanguage must
                // be non-null, because equals is called on it.
                if (i != category.length) {
                    LanguageList.setValueIndex(i);
                } else {
                    i = 0;
                }
                UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", i);
            }

            Opt = Integer.parseInt(strImageSetting);
            // Index 0..3 selects the ImageSetting entry directly, so the list must have at least
            // four entries.
            if (Opt < 0 || Opt > 3)
                return -2;
            ImageSettingList.setValueIndex(Opt);
            UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Opt);

            if (!ENABLE_550GW_TEMPORARY) {
                String strVideoQuality = iniConfig.getStringProperty(
                        "Tab1", "VideoQuality");
                if (strVideoQuality != null) {
                    Opt = Integer.parseInt(strVideoQuality);
                    if (Opt < 0 || Opt > 3)
                        return -2;
                } else {
                    // A missing VideoQuality key is not an error; it falls back to index 2. A
                    // present value must be 0..3.
                    Opt = 2;

                }
                VideoQualityList.setValueIndex(Opt);
                UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Opt);
            }
            Opt = Integer.parseInt(strBrightness);
            if (Opt < 0 || Opt > 4)
                return -2;
            // The file stores 0..4 but the seek bar and summary use 1..5, so a stored 2 is shown
            // as position 3.
            BrightnessSeekBar.setPos(Opt + 1);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Opt + 1);

            // For NormalRecord, VoiceRecord, DateDisplay and AutoParking, "0" means checked and
            // any other value means unchecked. The Tab3 voice and LED2 flags below use the
            // opposite convention, where "1" means checked.
            if (strNormalRecord.compareTo("0") == 0) {
                NormalRecordCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord,
                        getString(R.string.enabled), 0);
            } else {
                NormalRecordCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord,
                        getString(R.string.disabled), 0);
            }

            if (strVoiceRecord.compareTo("0") == 0) {
                VoiceRecordCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord,
                        getString(R.string.enabled), 0);
            } else {
                VoiceRecordCheckBox.setChecked(false);
                VoiceRecordCheckBox.setSummary("FALSE");
                UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord,
                        getString(R.string.disabled), 0);
            }

            if (strDateDisplay.compareTo("0") == 0) {
                DateDisplayCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay,
                        getString(R.string.enabled), 0);
            } else {
                DateDisplayCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay,
                        getString(R.string.disabled), 0);
            }

            Opt = Integer.parseInt(strSpeedUnit);
            // Index 0..2 selects the SpeedUnit entry directly.
            if (Opt < 0 || Opt > 2)
                return -2;
            SpeedUnitList.setValueIndex(Opt);
            UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Opt);

            Opt = Integer.parseInt(strNormalRecordTime);
            if (Opt < 1 || Opt > 3)
                return -2;
            // Record times are set by value string rather than by index, so the list's entry
            // values must contain "1", "2" and "3".
            NormalRecordTimeList.setValue(strNormalRecordTime);
            UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime,
                    strNormalRecordTime, 0);

            Opt = Integer.parseInt(strEventRecordTime);
            if (Opt < 1 || Opt > 3)
                return -2;
            EventRecordTimeList.setValue(strEventRecordTime);
            UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime,
                    strEventRecordTime, 0);

            // StorageSetting and, further down, AVOUT are only range-checked. No widget is set
            // from them, but a value outside 0..1 still aborts with -2.
            Opt = Integer.parseInt(strStorageSetting);
            if (Opt < 0 || Opt > 1)
                return -2;

            if (strAutoParking.compareTo("0") == 0) {
                AutoParkingCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking,
                        getString(R.string.enabled), 0);
            } else {
                AutoParkingCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking,
                        getString(R.string.disabled), 0);
            }

            String strNormalSensor1 = iniConfig.getStringProperty("Tab2",
                    "NORMALSENSOR1");
            String strNormalSensor2 = iniConfig.getStringProperty("Tab2",
                    "NORMALSENSOR2");
            String strNormalSensor3 = iniConfig.getStringProperty("Tab2",
                    "NORMALSENSOR3");
            String strParkingSensor1 = iniConfig.getStringProperty(
                    "Tab2", "PARKINGSENSOR1");
            String strParkingSensor2 = iniConfig.getStringProperty(
                    "Tab2", "PARKINGSENSOR2");
            String strParkingSensor3 = iniConfig.getStringProperty(
                    "Tab2", "PARKINGSENSOR3");
            String strMotionSensor = iniConfig.getStringProperty("Tab2",
                    "MOTIONSENSOR");

            String speedAlertMode = iniConfig.getStringProperty("Tab2",
                    "SpeedAlert");
            String kmLimit = iniConfig.getStringProperty("Tab2",
                    "kmLimit");
            String mileLimit = iniConfig.getStringProperty("Tab2",
                    "mileLimit");

            // Each G-sensor and motion sensitivity must lie in 0..100. The value is used unchanged
            // as both the seek bar position and the summary value.
            Opt = Integer.parseInt(strNormalSensor1);
            if (Opt < 0 || Opt > 100)
                return -2;
            NormalGSensorTopBottomSeekBar.setPos(Opt);
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", Opt);

            Opt = Integer.parseInt(strNormalSensor2);
            if (Opt < 0 || Opt > 100)
                return -2;
            NormalGSensorLeftRightSeekBar.setPos(Opt);
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", Opt);

            Opt = Integer.parseInt(strNormalSensor3);
            if (Opt < 0 || Opt > 100)
                return -2;
            NormalGSensorFrontBackSeekBar.setPos(Opt);
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", Opt);

            Opt = Integer.parseInt(strParkingSensor1);
            if (Opt < 0 || Opt > 100)
                return -2;
            ParkingGSensorTopBottomSeekBar.setPos(Opt);
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", Opt);

            Opt = Integer.parseInt(strParkingSensor2);
            if (Opt < 0 || Opt > 100)
                return -2;
            ParkingGSensorLeftRightSeekBar.setPos(Opt);
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", Opt);

            Opt = Integer.parseInt(strParkingSensor3);
            if (Opt < 0 || Opt > 100)
                return -2;
            ParkingGSensorFrontBackSeekBar.setPos(Opt);
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", Opt);

            Opt = Integer.parseInt(strMotionSensor);
            if (Opt < 0 || Opt > 100)
                return -2;
            MotionDetectionSeekBar.setPos(Opt);
            UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", Opt);

            if (ENABLE_SPEED_ALERT_FEATURE) {
                // Missing speed-alert keys default to mode "2" and limits of "0", which makes the
                // summary read "off". The mode is handed to the dialog before the 0..3 check
                // below.
                if (speedAlertMode == null)
                    speedAlertMode = "2";
                if (kmLimit == null)
                    kmLimit = "0";
                if (mileLimit == null)
                    mileLimit = "0";
                SpeedAlertDialog.setSpeedAlertMode(Integer
                        .valueOf(speedAlertMode));
                SpeedAlertDialog.setSpeedAlertValInfo(kmLimit, mileLimit);

                Opt = Integer.parseInt(speedAlertMode);
                if (Opt < 0 || Opt > 3)
                    return -2;
                // Mode 0 shows the km/h limit, mode 1 shows the mph limit, and modes 2 and 3 both
                // show off.
                if (Opt == 0) {
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, kmLimit
                            + " Km/h", -1);
                } else if (Opt == 1) {
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mileLimit
                            + " Mph", -1);
                } else {
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,
                            getString(R.string.off), -1);
                }
            }

            iniConfig.getStringProperty("Tab3", "LED1");
            String strLed2 = iniConfig.getStringProperty("Tab3", "LED2");
            String strNormalColor = iniConfig.getStringProperty("Tab3",
                    "NORMALCOLOR");
            String strParkingColor = iniConfig.getStringProperty("Tab3",
                    "PARKINGCOLOR");
            String strStartVoice = iniConfig.getStringProperty("Tab3",
                    "STARTVOICE");
            String strNormalStartVoice = iniConfig.getStringProperty(
                    "Tab3", "NORMALSTARTVOICE");
            String strEventStartVoice = iniConfig.getStringProperty(
                    "Tab3", "EVENTSTARTVOICE");
            String strSpeedAlertVoice = iniConfig.getStringProperty(
                    "Tab3", "SPEEDALERTVOICE");
            String strChangeRecordModeVoice = iniConfig.getStringProperty(
                    "Tab3", "CHANGERECORDMODEVOICE");
            iniConfig.getStringProperty("Tab3", "PARKINGMODEVOICE");
            String strEndVoice = iniConfig.getStringProperty("Tab3",
                    "ENDVOICE");
            String strVolume = iniConfig
                    .getStringProperty("Tab3", "VOLUME");
            String strAvOut = iniConfig.getStringProperty("Tab3", "AVOUT");
            String strUserInfo = iniConfig.getStringProperty("Tab3",
                    "userString");

            if (strLed2.compareTo("1") == 0) {
                LEDRecordStateCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_LED2,
                        getString(R.string.enabled), 0);
            } else {
                LEDRecordStateCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_LED2,
                        getString(R.string.disabled), 0);
            }

            // For the two LED colour entries the rule is reversed: "7" leaves the box unchecked
            // and shows disabled, and any other colour value checks it.
            if (strNormalColor.compareTo("7") == 0) {
                LEDNormalModeColorCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR,
                        getString(R.string.disabled), 0);
            } else {
                LEDNormalModeColorCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR,
                        getString(R.string.enabled), 0);
            }
            Log.e(TAG, "NORMALCOLOR =" + strNormalColor);
            if (strParkingColor.compareTo("7") == 0) {
                LEDParkingModeColorCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR,
                        getString(R.string.disabled), 0);
            } else {
                LEDParkingModeColorCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR,
                        getString(R.string.enabled), 0);
            }
            Log.e(TAG, "PARKINGCOLOR =" + strParkingColor);
            if (strStartVoice.compareTo("1") == 0) {
                StartGuideCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE,
                        getString(R.string.enabled), 0);
            } else {
                StartGuideCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE,
                        getString(R.string.disabled), 0);
            }

            if (strNormalStartVoice.compareTo("1") == 0) {
                NormalRecordStartCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE,
                        getString(R.string.enabled), 0);
            } else {
                NormalRecordStartCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE,
                        getString(R.string.disabled), 0);
            }

            if (strEventStartVoice.compareTo("1") == 0) {
                EventRecordStartCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE,
                        getString(R.string.enabled), 0);
            } else {
                EventRecordStartCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE,
                        getString(R.string.disabled), 0);
            }

            if (strChangeRecordModeVoice.compareTo("1") == 0) {
                RecordModeChangeCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE,
                        getString(R.string.enabled), 0);
            } else {
                RecordModeChangeCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE,
                        getString(R.string.disabled), 0);
            }
            if (strEndVoice.compareTo("1") == 0) {
                FinishGuideCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE,
                        getString(R.string.enabled), 0);
            } else {
                FinishGuideCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE,
                        getString(R.string.disabled), 0);
            }

            if (ENABLE_SPEED_ALERT_FEATURE) {
                // A missing SPEEDALERTVOICE key counts as "0", which leaves the box unchecked.
                if (strSpeedAlertVoice == null)
                    strSpeedAlertVoice = "0";

                if (strSpeedAlertVoice.compareTo("1") == 0) {
                    SpeedAlertVoiceCheckBox.setChecked(true);
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE,
                            getString(R.string.enabled), 0);
                } else {
                    SpeedAlertVoiceCheckBox.setChecked(false);
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE,
                            getString(R.string.disabled), 0);
                }
            }

            // Volume must lie in 0..100 and is used unchanged as the seek bar position.
            Opt = Integer.parseInt(strVolume);
            if (Opt < 0 || Opt > 100)
                return -2;

            VolumeSeekBar.setPos(Opt);
            UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", Opt);

            Opt = Integer.parseInt(strAvOut);
            if (Opt < 0 || Opt > 1)
                return -2;

            String strUserKey;
            PittaCrypto cbc = new PittaCrypto();
            String AP_SSID = iniConfig.getStringProperty("Wifi", "ap_ssid");
            String AP_PW = iniConfig.getStringProperty("Wifi", "ap_pw");
            String AP_OnStart = iniConfig.getStringProperty("Wifi", "onstart");

            // AP credentials are applied only when both the SSID and the password keys exist. The
            // stored password is always run through PittaDecode before it reaches the dialog.
            if (AP_SSID != null && AP_PW != null) {
                strUserKey = cbc.PittaDecode(AP_PW);

                // A default SSID is built only when connected over Wi-Fi and both the firmware
                // model and the MAC are non-empty. In every other case the stored SSID is passed
                // as is, even when it is empty.
                if (mWifiIpStr != null) {
                    String model = iniVersion.getStringProperty(
                            "firmware", "model");
                    if (model != null && model.compareTo("") != 0) {
                        if (mMacStr != null && mMacStr.compareTo("") != 0) {
                            if (AP_SSID.compareTo("") == 0) {
                                // No SSID stored: build the default one from the model and the MAC address
                                String str;
                                // Worked example: a MAC of "00:11:22:AA:BB:CC" loses its colons to
                                // become "001122AABBCC", and substring(6) keeps the last six hex
                                // digits, so model "X" gives the SSID "DRX-AABBCC". This assumes
                                // the MAC has at least six hex digits once the colons are removed.
                                str = "DR" + model + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();
                                mAPAuthConfiguration.setAuthInfo(str, strUserKey);
                            } else
                                mAPAuthConfiguration.setAuthInfo(AP_SSID,strUserKey);
                        } else
                            mAPAuthConfiguration.setAuthInfo(AP_SSID,strUserKey);
                    } else {
                        mAPAuthConfiguration.setAuthInfo(AP_SSID,strUserKey);
                    }
                } else {
                    mAPAuthConfiguration.setAuthInfo(AP_SSID,strUserKey);
                }
            }

            // A missing onstart key leaves the autorun box unchecked.
            if (AP_OnStart != null && AP_OnStart.compareTo("1") == 0) {
                OnStartCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN,
                        getString(R.string.enabled), 0);
            } else {
                OnStartCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN,
                        getString(R.string.disabled), 0);
            }

            if (ENABLE_USER_INFO_FEATURE) {
                // The user-info summary is updated only when the key exists. Otherwise the dialog
                // and summary keep whatever they held before.
                if (strUserInfo != null) {
                    mUserInfoDialog.setUsertInfo(strUserInfo);
                    UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, strUserInfo, -1);
                }
            }
        }

        return 0;
    }


}
