package comb.blackvuec.Configuration;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.CheckBoxPreference;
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

// 550GWII 전용 Configuration Activity
public class ConfigurationWIFI_550GWIIActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {
    /**
     * When one of these flags is false, the matching preferences are neither read nor updated, and
     * they keep whatever state they had.
     */
    public static boolean ENABLE_SPEED_ALERT_FEATURE = false;
    public static boolean ENABLE_USER_INFO_FEATURE = false;
    public static boolean ENABLE_LANGUAGE = false;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
    public static boolean ENABLE_REAR_CAMERA_FEATURE = false;
    public static boolean ENABLE_PSENSOR_FEATURE = false;

    private String mWifiIpStr;
    private String mMacStr;
    private int mConfMode;

    private String mNetConfigIniPath;
    private String mSDConfigIniPath;

    // Basic
    private CustomListPreference TimeZoneList = null;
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

    // Sensitivity
    private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
    private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
    private SeekBarPreference NormalGSensorFrontBackSeekBar = null;

    private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
    private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
    private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;

    private SeekBarPreference MotionDetectionSeekBar = null;
    private SpeedAlertPreference SpeedAlertDialog = null;

    // option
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
    private SeekBarPreference VolumeSeekBar = null;
    private AuthConfigurationPreference mAPAuthConfiguration = null;
    private CheckBoxPreference OnStartCheckBox = null;
    private CheckBoxPreference OnWifiSleepModeCheckBox = null;
    private UserInfoDialog mUserInfoDialog = null;
    private CustomListPreference PSensorSettingList = null;
    private CheckBoxPreference NightVisionCheckBox = null;

    private INIFile iniConfig = null;
    private INIFile iniVersion = null;

    // Language
    private CustomListPreference LanguageList = null;

    /**
     * Fills the preference screen from the ini file and returns 0, or -2 as soon as a value fails
     * its range check. The early return leaves every preference after the failing one untouched,
     * so the order of the checks decides how much of the screen gets filled. Mode 2 reads only the
     * player settings and mode 6 only the dashcam settings; any other mode loads the ini and
     * returns 0 without touching the screen.
     */
    public int InitDynamicPreference() {
        // A known Wi-Fi IP selects the ini fetched over the network. Otherwise the copy on the SD
        // card is read.
        if (mWifiIpStr != null) {
            File iniFile = new File(mNetConfigIniPath);
            iniFile.exists();
            iniConfig = new INIFile(iniFile.getPath());
        } else {
            iniConfig = new INIFile(mSDConfigIniPath);
        }
        iniConfig.setSaveUTF8(true);
        // mode 2: app (player) settings
        if (mConfMode == 2) {
            ReadDefaultPlayerConfig();
            String strWifiSignalMode = ReadWIFISignalCheckerConfig();
            WifiSignalCheckerOffCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference("WIFISignalChecker");
            // Only the value "1" turns the checker off. A missing value or any other value leaves
            // the box checked and the summary enabled.
            if (strWifiSignalMode != null && strWifiSignalMode.compareTo("1") == 0) {
                WifiSignalCheckerOffCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
            } else {
                WifiSignalCheckerOffCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
            }
        }
        // mode 6: dashcam settings from the config ini
        if (mConfMode == 6) {
            String strTimeZone = iniConfig.getStringProperty("Tab1", "TimeZone");
            String strImageSetting = iniConfig.getStringProperty("Tab1", "ImageSetting");
            String strBrightness = iniConfig.getStringProperty("Tab1", "Brightness");
            String strNormalRecord = iniConfig.getStringProperty("Tab1", "NormalRecord");
            String strVoiceRecord = iniConfig.getStringProperty("Tab1", "VoiceRecord");
            iniConfig.getStringProperty("Tab1", "RearPower");
            iniConfig.getStringProperty("Tab1", "RearRec");
            String strRearCameraRotateRecord = iniConfig.getStringProperty("Tab1", "RearRotate");
            String strDateDisplay = iniConfig.getStringProperty("Tab1", "DateDisplay");
            String strSpeedUnit = iniConfig.getStringProperty("Tab1", "SpeedUnit");
            String strNormalRecordTime = iniConfig.getStringProperty("Tab1", "RecordTime");
            String strAutoParking = iniConfig.getStringProperty("Tab1", "AutoParking");
            String night_vision_enabled = iniConfig.getStringProperty("Tab1", "NightVision");
            // A missing NightVision key counts as disabled, so the box is unchecked.
            if (night_vision_enabled == null)
                night_vision_enabled = "0";

            int nSelectedTimeZoneIndex;
            // TabBasic
            try {
                nSelectedTimeZoneIndex = Integer.parseInt(strTimeZone);
                if ((nSelectedTimeZoneIndex > 398) || (nSelectedTimeZoneIndex < 0)) {
                    return -2;
                }
            } catch (java.lang.NumberFormatException e) {
                return -2;
            }
            // The list gets the index remapped by changeTimezoneindex, while mSelectedTimeZone and
            // the summary keep the raw ini index in 0..398.
            TimeZoneList.setValueIndex(PTA_Application.changeTimezoneindex(nSelectedTimeZoneIndex));
            mSelectedTimeZone = nSelectedTimeZoneIndex;
            UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", nSelectedTimeZoneIndex);
            // Language Setting
            if (ENABLE_LANGUAGE) {
                String strLanguage = iniVersion.getStringProperty("firmware", "language");
                String[] strLanguages = getResources().getStringArray(R.array.language_string);
                // When no entry matches, count ends equal to the array length and the list
                // selection is left as it was.
                int count = 0;
                for (String lang : strLanguages) {
                    if (strLanguage.equals(lang)) {
                        LanguageList.setValueIndex(count);
                        break;
                    }
                    count++;
                }
                // unknown language falls back to the first entry
                if (count >= strLanguages.length) {
                    count = 0;
                }
                UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", count);
            }
            // Image setting
            int nSelectedImageSettingIndex = Integer.parseInt(strImageSetting);
            // The image setting index must lie in 0..3.
            if ((nSelectedImageSettingIndex > 3) || (nSelectedImageSettingIndex < 0)) {
                return -2;
            }
            ImageSettingList.setValueIndex(nSelectedImageSettingIndex);
            UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", nSelectedImageSettingIndex);

            // Video Quality setting
            if (ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
                String strVideoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
                // A missing VideoQuality key falls back to index 2 without a range check. A
                // present value must lie in 0..2.
                int nSelectedVideoQuality = 2;
                if (strVideoQuality != null) {
                    nSelectedVideoQuality = Integer.parseInt(strVideoQuality);
                    if ((nSelectedVideoQuality > 2) || (nSelectedVideoQuality < 0)) {
                        return -2;
                    }
                }
                VideoQualityList.setValueIndex(nSelectedVideoQuality);
                UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", nSelectedVideoQuality);
            }
            if(night_vision_enabled.compareTo("1") == 0){
                NightVisionCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, getString(R.string.enabled), 0);
            } else {
                NightVisionCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, getString(R.string.disabled), 0);
            }
            int nSelectedBrightnessSetting = Integer.parseInt(strBrightness);
            if ((nSelectedBrightnessSetting > 4) || (nSelectedBrightnessSetting < 0)) {
                return -2;
            }
            nSelectedBrightnessSetting = nSelectedBrightnessSetting + 1; // stored value is zero-based
            // The stored range 0..4 becomes seek bar position 1..5, so a stored 2 shows as 3.
            BrightnessSeekBar.setPos(nSelectedBrightnessSetting);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", nSelectedBrightnessSetting);
            // For NormalRecord, VoiceRecord, DateDisplay and AutoParking the ini value "0" means
            // enabled and anything else disabled. The rear rotate flag and the Tab3 voice flags
            // use the opposite sense.
            if (strNormalRecord.compareTo("0") == 0) {
                NormalRecordCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.enabled), 0);
            } else {
                NormalRecordCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.disabled), 0);
            }

            if (strVoiceRecord.compareTo("0") == 0) {
                VoiceRecordCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.enabled), 0);
            } else {
                VoiceRecordCheckBox.setChecked(false);
                VoiceRecordCheckBox.setSummary("FALSE");
                UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.disabled), 0);
            }
            if (ENABLE_REAR_CAMERA_FEATURE) {
                // Here "0" means disabled, the reverse of the Tab1 flags above.
                if (strRearCameraRotateRecord.compareTo("0") == 0) {
                    RearCameraRotateRecordCheckBox.setChecked(false);
                    UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, getString(R.string.disabled), 0);
                } else {
                    RearCameraRotateRecordCheckBox.setChecked(true);
                    UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, getString(R.string.enabled), 0);
                }
            }
            if (strDateDisplay.compareTo("0") == 0) {
                DateDisplayCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.enabled), 0);
            } else {
                DateDisplayCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.disabled), 0);
            }
            // The speed unit index must lie in 0..2.
            int nSelectedSpeedUnit = Integer.parseInt(strSpeedUnit);
            if ((nSelectedSpeedUnit > 2) || (nSelectedSpeedUnit < 0)) {
                return -2;
            }
            SpeedUnitList.setValueIndex(nSelectedSpeedUnit);
            UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", nSelectedSpeedUnit);
            int nSelectedNormalRecordTime = Integer.parseInt(strNormalRecordTime);
            // RecordTime is valid from 1 to 3, not from 0. The list is set by its value string
            // rather than by index, so the entry whose value equals the ini text is selected.
            if ((nSelectedNormalRecordTime > 3) || (nSelectedNormalRecordTime < 1)) {
                return -2;
            }
            NormalRecordTimeList.setValue(strNormalRecordTime);
            UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, strNormalRecordTime, 0);

            if (strAutoParking.compareTo("0") == 0) {
                AutoParkingCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.enabled), 0);
            } else {
                AutoParkingCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.disabled), 0);
            }

            // TabSensitivity
            String strNormalGSensorTopBottom = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
            String strNormalGSensorLeftRight = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
            String strNormalGSensorFrontBack = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
            String strParkingGSensorTopBottom = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
            String strParkingGSensorLeftRight = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
            String strParkingGSensorFrontBack = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
            String strMotionDetection = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");
            String strSpeedAlert = iniConfig.getStringProperty("Tab2", "SpeedAlert");
            String strSpeedAlertKm = iniConfig.getStringProperty("Tab2", "kmLimit");
            String strSpeedAlertMile = iniConfig.getStringProperty("Tab2", "mileLimit");

            // All six G-sensor values, motion detection and volume share the same 0..100 range
            // check.
            int nSelectedNormalGSensorTopBottom = Integer.parseInt(strNormalGSensorTopBottom);
            if ((nSelectedNormalGSensorTopBottom > 100) || (nSelectedNormalGSensorTopBottom < 0)) {
                return -2;
            }
            NormalGSensorTopBottomSeekBar.setPos(nSelectedNormalGSensorTopBottom);
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", nSelectedNormalGSensorTopBottom);
            int nSelectedNormalGSensorLeftRight = Integer.parseInt(strNormalGSensorLeftRight);
            if ((nSelectedNormalGSensorLeftRight > 100) || (nSelectedNormalGSensorLeftRight < 0)) {
                return -2;
            }
            NormalGSensorLeftRightSeekBar.setPos(nSelectedNormalGSensorLeftRight);
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", nSelectedNormalGSensorLeftRight);

            int nSelectedNormalGSensorFrontBack = Integer.parseInt(strNormalGSensorFrontBack);
            if ((nSelectedNormalGSensorFrontBack > 100) || (nSelectedNormalGSensorFrontBack < 0)) {
                return -2;
            }
            NormalGSensorFrontBackSeekBar.setPos(nSelectedNormalGSensorFrontBack);
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", nSelectedNormalGSensorFrontBack);

            int nSelectedParkingGSensorTopBottom = Integer.parseInt(strParkingGSensorTopBottom);
            if ((nSelectedParkingGSensorTopBottom > 100) || (nSelectedParkingGSensorTopBottom < 0)) {
                return -2;
            }
            ParkingGSensorTopBottomSeekBar.setPos(nSelectedParkingGSensorTopBottom);
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", nSelectedParkingGSensorTopBottom);

            int nSelectedParkingGSensorLeftRight = Integer.parseInt(strParkingGSensorLeftRight);
            if ((nSelectedParkingGSensorLeftRight > 100) || (nSelectedParkingGSensorLeftRight < 0)) {
                return -2;
            }
            ParkingGSensorLeftRightSeekBar.setPos(nSelectedParkingGSensorLeftRight);
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", nSelectedParkingGSensorLeftRight);

            int nSelectedParkingGSensorFrontBack = Integer.parseInt(strParkingGSensorFrontBack);
            if ((nSelectedParkingGSensorFrontBack > 100) || (nSelectedParkingGSensorFrontBack < 0)) {
                return -2;
            }
            ParkingGSensorFrontBackSeekBar.setPos(nSelectedParkingGSensorFrontBack);
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", nSelectedParkingGSensorFrontBack);

            int nSelectedMotionDetection = Integer.parseInt(strMotionDetection);
            if ((nSelectedMotionDetection > 100) || (nSelectedMotionDetection < 0)) {
                return -2;
            }
            MotionDetectionSeekBar.setPos(nSelectedMotionDetection);
            UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", nSelectedMotionDetection);
            if (ENABLE_SPEED_ALERT_FEATURE) {
                // A missing SpeedAlert key becomes mode 2, which shows as off. Missing limits
                // become "0".
                if (strSpeedAlert == null)
                    strSpeedAlert = "2";
                if (strSpeedAlertKm == null)
                    strSpeedAlertKm = "0";
                if (strSpeedAlertMile == null)
                    strSpeedAlertMile = "0";
                // The mode reaches the dialog before the 0..3 check below, so an out-of-range mode
                // has already been handed over when -2 is returned.
                SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(strSpeedAlert));
                SpeedAlertDialog.setSpeedAlertValInfo(strSpeedAlertKm, strSpeedAlertMile);
                int nSelectedSpeedAlert = Integer.parseInt(strSpeedAlert);
                if ((nSelectedSpeedAlert > 3) || (nSelectedSpeedAlert < 0)) {
                    return -2;
                }
                // Mode 0 shows the km limit and mode 1 the mile limit. Modes 2 and 3 both show
                // off.
                if (nSelectedSpeedAlert == 0)
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, strSpeedAlertKm + " " + getString(R.string.kilometer), -1);
                else if (nSelectedSpeedAlert == 1)
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, strSpeedAlertMile + " " + getString(R.string.miles), -1);
                else
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
            }
            // TabOption
            String strLEDRecord = iniConfig.getStringProperty("Tab3", "LED2");
            String strNormalMode = iniConfig.getStringProperty("Tab3", "NORMALCOLOR");
            String strParkingMode = iniConfig.getStringProperty("Tab3", "PARKINGCOLOR");

            String strRearLED = iniConfig.getStringProperty("Tab3", "RearLED");

            String strStartGuide = iniConfig.getStringProperty("Tab3", "STARTVOICE");
            String strNormalRecordStart = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
            String strEventRecordStart = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
            String strSpeedAlertVoice = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
            String strRecordModeChange = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
            String strFinishGuide = iniConfig.getStringProperty("Tab3", "ENDVOICE");
            String strVolume = iniConfig.getStringProperty("Tab3", "VOLUME");
            String user_info = iniConfig.getStringProperty("Tab3", "userString");
            String strPSensorSetting = iniConfig.getStringProperty("Tab3", "PSENSOR");
            // The record LED box is checked only for "1".
            if (strLEDRecord.compareTo("1") == 0) {
                LEDRecordStateCheckBox.setChecked(true);
            } else {
                LEDRecordStateCheckBox.setChecked(false);
            }

            // Colour value "7" unchecks the LED colour box and any other colour checks it. The
            // same rule applies to the parking colour below.
            if (strNormalMode.compareTo("7") == 0) {
                LEDNormalModeColorCheckBox.setChecked(false);
            } else {
                LEDNormalModeColorCheckBox.setChecked(true);
            }

            if (strParkingMode.compareTo("7") == 0) {
                LEDParkingModeColorCheckBox.setChecked(false);
            } else {
                LEDParkingModeColorCheckBox.setChecked(true);
            }

            if (ENABLE_REAR_CAMERA_FEATURE) {
                // RearLED "0" unchecks the box and any other value checks it.
                if (strRearLED.compareTo("0") == 0) {
                    LEDRearCheckBox.setChecked(false);
                } else {
                    LEDRearCheckBox.setChecked(true);
                }
            }
            // The voice guide flags are enabled only for "1", the reverse of the Tab1 flags where
            // "0" means enabled.
            if (strStartGuide.compareTo("1") == 0) {
                StartGuideCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);
            } else {
                StartGuideCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);
            }
            if (strNormalRecordStart.compareTo("1") == 0) {
                NormalRecordStartCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.enabled), 0);
            } else {
                NormalRecordStartCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.disabled), 0);
            }
            if (strEventRecordStart.compareTo("1") == 0) {
                EventRecordStartCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.enabled), 0);
            } else {
                EventRecordStartCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.disabled), 0);
            }

            if (strRecordModeChange.compareTo("1") == 0) {
                RecordModeChangeCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.enabled), 0);
            } else {
                RecordModeChangeCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.disabled), 0);
            }
            if (strFinishGuide.compareTo("1") == 0) {
                FinishGuideCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.enabled), 0);
            } else {
                FinishGuideCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.disabled), 0);
            }

            if (ENABLE_SPEED_ALERT_FEATURE) {
                // A missing SPEEDALERTVOICE key counts as disabled.
                if (strSpeedAlertVoice == null)
                    strSpeedAlertVoice = "0";
                if (strSpeedAlertVoice.compareTo("1") == 0) {
                    SpeedAlertVoiceCheckBox.setChecked(true);
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.enabled), 0);
                } else {
                    SpeedAlertVoiceCheckBox.setChecked(false);
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.disabled), 0);
                }
            }

            int nSelectedVolume = Integer.parseInt(strVolume);
            if ((nSelectedVolume > 100) || (nSelectedVolume < 0)) {
                return -2;
            }
            VolumeSeekBar.setPos(nSelectedVolume);
            UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", nSelectedVolume);

            // PSensor Setting
            if (ENABLE_PSENSOR_FEATURE) {
                int nPsensorSetting = 0;
                // A missing or unparsable PSENSOR value becomes 0, so only a parsed value outside
                // 0..1 returns -2.
                try {
                    if (strPSensorSetting == null)
                        strPSensorSetting = "0";
                    nPsensorSetting = Integer.parseInt(strPSensorSetting);
                } catch (java.lang.NumberFormatException e) {
                    // unparsable value keeps the default 0
                }
                if ((nPsensorSetting > 1) || (nPsensorSetting < 0)) {
                    return -2;
                }
                PSensorSettingList.setValueIndex(nPsensorSetting);
                UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", nPsensorSetting);
            }

            // Wifi ap_ssid, pw
            PittaCrypto decoder = new PittaCrypto();
            String ap_ssid = iniConfig.getStringProperty("Wifi", "ap_ssid");
            String ap_pw = iniConfig.getStringProperty("Wifi", "ap_pw");
            String onstart = iniConfig.getStringProperty("Wifi", "onstart");
            String wifi_sleep = iniConfig.getStringProperty("Wifi", "WifiSleepMode");

            // Credentials are shown only when both keys exist. The stored password is decoded
            // first and then trimmed of surrounding whitespace.
            if (ap_ssid != null && ap_pw != null) {
                ap_pw = decoder.PittaDecode(ap_pw);
                ap_pw = ap_pw.trim();

                // In network mode with a known model and MAC, an empty ap_ssid is replaced by the
                // SSID the phone is currently connected to. Every other case shows the ini SSID as
                // it is.
                if (mWifiIpStr != null) { //network mode
                    String model = iniVersion.getStringProperty("firmware", "model");
                    if (model != null && model.compareTo("") != 0) {
                        if (mMacStr != null && mMacStr.compareTo("") != 0) {
                            if (ap_ssid.compareTo("") == 0) {
                                // default AP name: model and the last MAC digits
                                String model_id = String.format("%s-%s", model, mMacStr.replace(":", "").substring(6).toUpperCase());
                                //  get wifi connected SSID
                                WifiManager devWifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                WifiInfo info = devWifi.getConnectionInfo();
                                String conn_ssid = info.getSSID();
                                // WifiInfo.getSSID returns a UTF-8 name wrapped in double quotes,
                                // so the quotes are stripped before display.
                                conn_ssid = conn_ssid.replace("\"", "");
                                mAPAuthConfiguration.setAuthInfo(conn_ssid, ap_pw);
                            } else {
                                mAPAuthConfiguration.setAuthInfo(ap_ssid, ap_pw);
                            }
                        } else {
                            mAPAuthConfiguration.setAuthInfo(ap_ssid, ap_pw);
                        }
                    } else {
                        mAPAuthConfiguration.setAuthInfo(ap_ssid, ap_pw);
                    }
                } else { // local mode
                    mAPAuthConfiguration.setAuthInfo(ap_ssid, ap_pw);
                }
            }
            // A missing onstart key leaves the box unchecked. WifiSleepMode below follows the same
            // rule.
            if (onstart != null && onstart.compareTo("1") == 0) {
                OnStartCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.enabled), 0);
            } else {
                OnStartCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.disabled), 0);
            }

            if (wifi_sleep != null && wifi_sleep.compareTo("1") == 0) {
                OnWifiSleepModeCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_SLEEP_MODE, getString(R.string.enabled), 0);
            } else {
                OnWifiSleepModeCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_SLEEP_MODE, getString(R.string.disabled), 0);
            }
            if (ENABLE_USER_INFO_FEATURE) {
                // A missing userString leaves both the dialog and its summary unchanged.
                if (user_info != null) {
                    mUserInfoDialog.setUsertInfo(user_info);
                    UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, user_info, -1);
                }
            }
        }
        return 0;
    }
}
