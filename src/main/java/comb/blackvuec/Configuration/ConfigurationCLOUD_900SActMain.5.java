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

/**
 * Settings screen whose preference widgets show their current values in their summaries; it
 * listens for clicks, preference changes and external data changes.
 */
public class ConfigurationCLOUD_900SActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {
    /**
     * Static and public, so one switch covers every instance; when false, video-quality updates
     * leave the summary untouched.
     */
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
    /**
     * Scratch holder for the most recently loaded label array; each summary case overwrites it.
     */
    private String[] PreferenceTextArray;

    private CheckBoxPreference ProfileTypeCheckBox = null;
    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
    private CustomListPreference TimeZoneOffsetList = null;
    private CustomListPreference ImageSettingList = null;
    private CodecTypeSelectPreference CodecTypeSelectDialog = null;
    private CustomListPreference VideoQualityList = null;
    private CustomListPreference EnhancedNightVisionList = null;
    private SeekBarPreference  BrightnessSeekBar = null;
    private SeekBarPreference  BrightnessSeekBar_Rear = null;
    private CustomListPreference ParkingModeRecordingList = null;
    private RearCameraParkingModePreference RearCameraParkingModeSelectDialog = null;
    private CustomListPreference SpeedUnitList = null;
    private CustomListPreference NormalRecordTimeList = null;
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
    private CustomListPreference       mScheduleRebootTimeList = null;
    private SpeedAlertPreference       SpeedAlertDialog = null;
    private UserInfoDialog mUserInfoDialog = null;
    private CustomListPreference WifiBandSelectList = null;

    private CustomListPreference LanguageList = null;

    private boolean ENABLE_LANGUAGE_ADDED = false;
    public boolean ENABLE_PSENSOR_FEATURE_OFF = false;


    /**
     * Wipes every key in this screen's shared preferences, not just one entry; commit() writes
     * synchronously before returning.
     */
    public void RemovePreviousPreference() {
        SharedPreferences.Editor editor = getPreferenceScreen().getSharedPreferences().edit();
        editor.clear();
        editor.commit();
    }

    private String mFWModelName;
    /**
     * Rewrites the summary of the widget picked by category. Categories with no case are ignored.
     * The matching widget field starts null and must be set before this runs. List cases use
     * NewSelectedPosition as an index into a resource array, so it must be within that array's
     * bounds. Seek-bar cases show the number itself. Only checkbox, speed-alert and user-info
     * cases read newValue.
     */
    public void UpdateSummary(ENUM_INI_CATEGORY category, String newValue, int NewSelectedPosition) {
        switch(category){
            case E_BlackVueWiFiSignal :
                WifiSignalCheckerOffCheckBox.setSummary(newValue);
                break;
            case E_TimeZoneOffset :
                PreferenceTextArray = getResources().getStringArray(R.array.time_zone_offset_list_750S);
                String summary = PreferenceTextArray[NewSelectedPosition];
                TimeZoneOffsetList.setSummary(summary);
                break;
            case E_ImageSetting :
                // mFWModelName must be non-null here. Only the exact text "900S2" selects the
                // two-channel list; any other model uses the one-channel list.
                if(mFWModelName.equals("900S2")) {
                    PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_list_900S_2ch);
                }else{
                    PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_list_900S_1ch);
                }
                // Entry 0 is a format template filled with the "extreme" label. The array is
                // loaded again on each call, so the fill always starts from the raw template.
                PreferenceTextArray[0] = String.format(PreferenceTextArray[0], getString(R.string.extreme   ));
                summary = PreferenceTextArray[NewSelectedPosition];
                ImageSettingList.setSummary(summary);
                break;
            case E_VideoCodec :
                PreferenceTextArray = getResources().getStringArray(R.array.video_codec_list);
                summary = PreferenceTextArray[NewSelectedPosition];
                CodecTypeSelectDialog.setSummary(summary);
                break;
            case E_PROFILETYPE :
                ProfileTypeCheckBox.setSummary(newValue);
                break;
            case E_VideoQuality :
                if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE){
                    PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_650GW_list);
                    summary = PreferenceTextArray[NewSelectedPosition];
                    VideoQualityList.setSummary(summary);
                }
                break;
            case E_NightVision :
                PreferenceTextArray = getResources().getStringArray(R.array.enhanced_night_vision_list);
                // The first two modes are variants of "on". For example, position 1 gives the "on"
                // text followed by entry 1 in parentheses. Later positions show their label alone.
                if(NewSelectedPosition == 0 || NewSelectedPosition == 1)
                    summary = getString(R.string.on) + "("+PreferenceTextArray[NewSelectedPosition] + ")";
                else summary = PreferenceTextArray[NewSelectedPosition];
                EnhancedNightVisionList.setSummary(summary);
                break;
            case E_Brightness :
                // Brightness and the sensor, motion and volume seek bars show the raw position as
                // text, e.g. 3 becomes "3".
                BrightnessSeekBar.setSummary(String.valueOf(NewSelectedPosition));
                break;
            case E_Brightness_Rear :
                BrightnessSeekBar_Rear.setSummary(String.valueOf(NewSelectedPosition));
                break;
            case E_ParkingModeRecording :
                PreferenceTextArray = getResources().getStringArray(R.array.parking_mode_recording);
                summary = PreferenceTextArray[NewSelectedPosition];
                ParkingModeRecordingList.setSummary(summary);
                break;
            case E_RearCameraParkingMode :
                PreferenceTextArray = getResources().getStringArray(R.array.rear_camera_parking_mode_list);
                // Only position 1 reads as on; 0 or any other value reads as off.
                summary = NewSelectedPosition == 1 ? getString(R.string.on):getString(R.string.off);
                RearCameraParkingModeSelectDialog.setSummary(summary);
                break;
            case E_SpeedUnit :
                PreferenceTextArray = getResources().getStringArray(R.array.speedunit_list);
                summary = PreferenceTextArray[NewSelectedPosition];
                SpeedUnitList.setSummary(summary);
                break;
            case E_NormalRecordTime :
                PreferenceTextArray = getResources().getStringArray(R.array.recorddurationalways_list);
                summary = PreferenceTextArray[NewSelectedPosition];
                NormalRecordTimeList.setSummary(summary);
                break;
            case E_RearCameraRotateRecord :
                PreferenceTextArray = getResources().getStringArray(R.array.rear_camera_orientation);
                summary = PreferenceTextArray[NewSelectedPosition];
                RearCameraRotateRecordList.setSummary(summary);
                break;
            case E_NORMALSENSOR1:
                NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(NewSelectedPosition));
                break;
            case E_NORMALSENSOR2:
                NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(NewSelectedPosition));
                break;
            case E_NORMALSENSOR3:
                NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(NewSelectedPosition));
                break;
            case E_PARKINGSENSOR1:
                ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(NewSelectedPosition));
                break;
            case E_PARKINGSENSOR2:
                ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(NewSelectedPosition));
                break;
            case E_PARKINGSENSOR3:
                ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(NewSelectedPosition));
                break;
            case E_MOTIONSENSOR :
                MotionDetectionSeekBar.setSummary(String.valueOf(NewSelectedPosition));
                break;
            case E_SPEEDALERT :
                SpeedAlertDialog.setSummary(newValue);
                break;
            case E_VOLUME :
                VolumeSeekBar.setSummary(String.valueOf(NewSelectedPosition));
                break;
            case E_SCHEDULE_REBOOT_TIME :
                PreferenceTextArray = getResources().getStringArray(R.array.rebook_time_list);
                summary = PreferenceTextArray[NewSelectedPosition];
                mScheduleRebootTimeList.setSummary(summary);
                break;
            case E_USERINFO:
                mUserInfoDialog.setSummary(newValue);
                break;
            case E_PSensor_Setting:
                // The flag chooses which list the position indexes, so the position must match the
                // list that is active at that moment.
                if(ENABLE_PSENSOR_FEATURE_OFF){
                    PreferenceTextArray = getResources().getStringArray(R.array.psensor_feature_off_list);
                }else{
                    PreferenceTextArray = getResources().getStringArray(R.array.psensor_feature_list);
                }
                summary = PreferenceTextArray[NewSelectedPosition];
                PSensorSettingList.setSummary(summary);
                break;
            case E_LanguageSelect:
                String[] LanguageArray;
                // Uses a local array, so PreferenceTextArray keeps whatever the previous case
                // loaded.
                if(ENABLE_LANGUAGE_ADDED) {
                    LanguageArray = getResources().getStringArray(R.array.language_list_750S);
                }else{
                    LanguageArray = getResources().getStringArray(R.array.language_list_old_750S);
                }
                summary = LanguageArray[NewSelectedPosition];
                LanguageList.setSummary(summary);
                break;
            case E_WIFI_BAND_SELECT :
                PreferenceTextArray = getResources().getStringArray(R.array.wifi_band_select);
                summary = PreferenceTextArray[NewSelectedPosition];
                WifiBandSelectList.setSummary(summary);
                break;
        }
    }


}
