package comb.blackvuec.Configuration;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.view.View;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.preference.CodecTypeSelectPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.RearCameraParkingModePreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

public class ConfigurationCLOUD_900XJActMain extends AppCompatPreferenceActivity implements View.OnClickListener,
        DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
        CommuDataExternalChangeListener, GlobalDefine {

    /**
     * Public static, so one change applies to every instance of this screen.
     */
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;

    /**
     * Scratch array that each list case in UpdateSummary overwrites, so it holds only the last
     * array looked up.
     */
    private String[] PreferenceTextArray;

    // Language added in the setup menu
    private boolean ENABLE_LANGUAGE_ADDED = false;

    /**
     * These preferences start as null and must be assigned before UpdateSummary runs, since it
     * calls them without null checks.
     */
    private CheckBoxPreference ProfileTypeCheckBox = null;
    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
    private CustomListPreference TimeZoneOffsetList = null;
    private CodecTypeSelectPreference CodecTypeSelectDialog = null;
    private CustomListPreference VideoQualityList = null;
    private CustomListPreference EnhancedNightVisionList = null;
    private SeekBarPreference BrightnessSeekBar = null;
    private SeekBarPreference BrightnessSeekBar_Rear = null;
    private CustomListPreference ParkingModeRecordingList = null;
    private RearCameraParkingModePreference RearCameraParkingModeSelectDialog = null;
    private CustomListPreference SpeedUnitList = null;
    private CustomListPreference RearCameraRotateRecordList = null;
    private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
    private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
    private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
    private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
    private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
    private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
    private SeekBarPreference MotionDetectionSeekBar = null;
    private CustomListPreference PSensorSettingList = null;
    private SeekBarPreference VolumeSeekBar = null;
    private CustomListPreference mScheduleRebootTimeList = null;
    private SpeedAlertPreference SpeedAlertDialog = null;
    private CustomListPreference mBatteryProtectionCutOffTimeList = null;
    private CustomListPreference mBatteryProtectionCutOffVoltageList = null;
    private UserInfoDialog mUserInfoDialog = null;
    private CustomListPreference WifiBandSelectList = null;
    private CustomListPreference LanguageList = null;

    public void RemovePreviousPreference() {
        // commit writes synchronously, so the cleared preferences are on disk before this method
        // returns.
        final SharedPreferences.Editor editor = this.getPreferenceScreen().getSharedPreferences().edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Shows a setting's current value as its preference summary. For list settings, progress is an
     * index into that setting's string array and must be in range, or the lookup throws
     * ArrayIndexOutOfBoundsException. Seek bars show progress as a number. Check boxes, speed
     * alert and user info show key as passed and ignore progress.
     */
    public void UpdateSummary(ENUM_INI_CATEGORY category, String key, final int progress) {
        switch (category) {
            case E_PROFILETYPE:
                ProfileTypeCheckBox.setSummary(key);
                break;
            case E_VideoQuality:
                // When the feature is off, the quality summary is left unchanged.
                if (ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
                    PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_750_lte_list);
                    // Only the first entry gets the suffix, e.g. index 0 shows "<entry 0>
                    // (<extreme>)" while other indices show their entry as is.
                    PreferenceTextArray[0] += " (" + getString(R.string.extreme) + ")";
                    key = PreferenceTextArray[progress];
                    VideoQualityList.setSummary(key);
                }
                break;
            case E_PARKINGSENSOR1: // Top Bottom
                ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(progress));
                break;
            case E_PARKINGSENSOR2: // Left Right
                ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(progress));
                break;
            case E_PARKINGSENSOR3: // Front Back
                ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(progress));
                break;
            case E_NORMALSENSOR1: // Top Bottom
                NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(progress));
                break;
            case E_NORMALSENSOR2: // Left Right
                NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(progress));
                break;
            case E_NORMALSENSOR3: // Front Back
                NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(progress));
                break;
            case E_MOTIONSENSOR:
                MotionDetectionSeekBar.setSummary(String.valueOf(progress));
                break;
            case E_Brightness:
                BrightnessSeekBar.setSummary(String.valueOf(progress));
                break;
            case E_Brightness_Rear:
                BrightnessSeekBar_Rear.setSummary(String.valueOf(progress));
                break;
            case E_NightVision:
                PreferenceTextArray = getResources().getStringArray(R.array.enhanced_night_vision_list);
                key = PreferenceTextArray[progress];

                // The first two entries are "on" variants
                if (progress == 0 || progress == 1) {
                    // Example: progress 1 shows "<on>(<entry 1>)", while progress 2 shows just
                    // "<entry 2>".
                    key = getString(R.string.on) + "(" + key + ")";
                }

                EnhancedNightVisionList.setSummary(key);
                break;
            case E_VideoCodec:
                PreferenceTextArray = getResources().getStringArray(R.array.video_codec_list);
                key = PreferenceTextArray[progress];
                CodecTypeSelectDialog.setSummary(key);
                break;
            case E_ParkingModeRecording:
                PreferenceTextArray = getResources().getStringArray(R.array.parking_mode_recording);
                key = PreferenceTextArray[progress];
                ParkingModeRecordingList.setSummary(key);
                break;
            case E_RearCameraParkingMode:
                PreferenceTextArray = getResources().getStringArray(R.array.rear_camera_parking_mode_list);
                // Only progress 1 reads as on; any other value, including out-of-range ones, reads
                // as off, so this case cannot throw on a bad index.
                key = (progress == 1) ? getString(R.string.on) : getString(R.string.off);
                RearCameraParkingModeSelectDialog.setSummary(key);
                break;
            case E_BlackVueWiFiSignal:
                WifiSignalCheckerOffCheckBox.setSummary(key);
                break;
            case E_SCHEDULE_REBOOT_TIME:
                PreferenceTextArray = getResources().getStringArray(R.array.rebook_time_list);
                key = PreferenceTextArray[progress];
                mScheduleRebootTimeList.setSummary(key);
                break;
            case E_BATTERY_PROTECTION_TIMER:
                PreferenceTextArray = getResources().getStringArray(R.array.battery_protection_timer_list);
                key = PreferenceTextArray[progress];
                mBatteryProtectionCutOffTimeList.setSummary(key);
                break;
            case E_BATTERY_PROTECTION_VOLTAGE:
                PreferenceTextArray = getResources().getStringArray(R.array.battery_protection_voltage_list);
                key = PreferenceTextArray[progress];
                mBatteryProtectionCutOffVoltageList.setSummary(key);
                break;
            case E_VOLUME:
                VolumeSeekBar.setSummary(String.valueOf(progress));
                break;
            case E_SPEEDALERT:
                SpeedAlertDialog.setSummary(key);
                break;
            case E_SpeedUnit:
                PreferenceTextArray = getResources().getStringArray(R.array.speedunit_japan_list);
                key = PreferenceTextArray[progress];
                SpeedUnitList.setSummary(key);
                break;
            case E_USERINFO:
                mUserInfoDialog.setSummary(key);
                break;
            case E_TimeZoneOffset: {
                PreferenceTextArray = getResources().getStringArray(R.array.time_zone_offset_list_750S);
                key = PreferenceTextArray[progress];
                TimeZoneOffsetList.setSummary(key);
                break;
            }
            case E_LanguageSelect: {
                // The flag is false here, so progress indexes the old language list. The array is
                // kept local, so PreferenceTextArray is left as it was.
                final String[] langArray = ENABLE_LANGUAGE_ADDED
                        ? getResources().getStringArray(R.array.language_list_750S)
                        : getResources().getStringArray(R.array.language_list_old_750S);

                LanguageList.setSummary(langArray[progress]);
                break;
            }
            case E_WIFI_BAND_SELECT: {
                PreferenceTextArray = getResources().getStringArray(R.array.wifi_band_select);
                key = PreferenceTextArray[progress];
                WifiBandSelectList.setSummary(key);
                break;
            }
            case E_RearCameraRotateRecord: {
                PreferenceTextArray = getResources().getStringArray(R.array.rear_camera_orientation);
                key = PreferenceTextArray[progress];
                RearCameraRotateRecordList.setSummary(key);
                break;
            }
            case E_PSensor_Setting: {
                PreferenceTextArray = getResources().getStringArray(R.array.psensor_feature_off_750x_list);
                key = PreferenceTextArray[progress];
                PSensorSettingList.setSummary(key);
                break;
            }
            // Categories not listed here leave every summary unchanged.
            default:
                break;
        }
    }
}
