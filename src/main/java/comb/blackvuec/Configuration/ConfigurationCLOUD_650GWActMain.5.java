package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.view.View;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

@SuppressWarnings("deprecation")
public class ConfigurationCLOUD_650GWActMain extends AppCompatPreferenceActivity implements View.OnClickListener,
        DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {
    /**
     * This static flag is shared by every instance of the activity.
     */
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = false; /*false: Disable , True: Enable*/
    private String mFWModelName;
    /**
     * This is a scratch array reused by each list case and overwritten on every call.
     */
    private String[] PreferenceTextArray;

    private AutoSyncDateTimeAsyncTask mAutoSyncDateTimeAsyncTask;

    // Time Zone .ini
    private CustomListPreference TimeZoneList = null;
    private CustomListPreference ImageSettingList = null;
    private CheckBoxPreference ProfileTypeCheckBox = null;
    private CustomListPreference VideoQualityList = null;

    private SeekBarPreference BrightnessSeekBar = null;
    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
    private CustomListPreference SpeedUnitList = null;
    private CustomListPreference NormalRecordTimeList = null;
    private CustomListPreference EventRecordTimeList = null;
    private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
    private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
    private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
    private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
    private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
    private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
    private SeekBarPreference MotionDetectionSeekBar = null;
    private SpeedAlertPreference SpeedAlertDialog = null;
    private SeekBarPreference VolumeSeekBar = null;
    private UserInfoDialog mUserInfoDialog = null;


    private void showTimesyncMessage() {
        String strMessage = getString(R.string.reboot_of_the_device_is_required);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so the user must choose yes or no. The message says a
        // device reboot is required.
        alertDialogBuilder
                .setMessage(strMessage)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.str_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // sync the device date and time asynchronously
                                mAutoSyncDateTimeAsyncTask = new AutoSyncDateTimeAsyncTask();
                                mAutoSyncDateTimeAsyncTask.execute();
                            }
                        })
                .setNegativeButton(getString(R.string.str_no),
                        new DialogInterface.OnClickListener() {
                            // Answering no leaves the date and time unsynced.
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    // method for removing the previous preference
    public void RemovePreviousPreference() {

        SharedPreferences.Editor editor = getPreferenceScreen().getSharedPreferences().edit();

        // This clears every key in the screen's shared preferences file, not only this screen's
        // keys. commit() writes synchronously on the calling thread, and its boolean result is
        // ignored.
        editor.clear();
        editor.commit();

    }

    /**
     * Each category uses only one argument. List categories index a string array with nextValue,
     * and a value outside that array throws ArrayIndexOutOfBoundsException. Seek bars show
     * nextValue as a plain number, and the other categories show itemData unchanged. Every
     * preference touched here must already be assigned, or a NullPointerException follows.
     */
    public void UpdateSummary(ENUM_INI_CATEGORY iniCategory, String itemData, int nextValue) {

        switch (iniCategory) {

            case E_TimeZone: {

                PreferenceTextArray = getResources().getStringArray(R.array.timezone_list);
                // The raw value is first mapped through PTA_Application.changeTimezoneindex, so
                // nextValue is not itself an index into timezone_list.
                int TimezoneIndex = PTA_Application.changeTimezoneindex(nextValue);
                String TimeZonevalue;

                TimeZonevalue = PreferenceTextArray[TimezoneIndex];

                TimeZoneList.setSummary(TimeZonevalue);
            }
            break;

            case E_BlackVueWiFiSignal:
                WifiSignalCheckerOffCheckBox.setSummary(itemData);
                break;
            case E_ImageSetting: {
                // The "650GW" model takes its labels from the 550GW resolution list and every
                // other model from the single-channel list, so nextValue must be an index valid
                // for whichever array is chosen here.
                if( mFWModelName.equals("650GW") ) {
                    PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_550GW_list);
                }
                else {
                    PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_list_1ch);
                }
                String ImageSettingvalue;

                ImageSettingvalue = PreferenceTextArray[nextValue];

                ImageSettingList.setSummary(ImageSettingvalue);
            }
            break;
            case E_PROFILETYPE:
                ProfileTypeCheckBox.setSummary(itemData);
                break;
            case E_VideoQuality:
                // While the flag is false, the video quality summary is left as it was, even when
                // an update arrives.
                if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
                    PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_650GW_list);
                    String VideoQualityvalue;

                    VideoQualityvalue = PreferenceTextArray[nextValue];

                    VideoQualityList.setSummary(VideoQualityvalue);
                }
                break;
            case E_Brightness:
                BrightnessSeekBar.setSummary(String.valueOf(nextValue));
                break;
            case E_SpeedUnit: {
                PreferenceTextArray = getResources().getStringArray(R.array.speedunit_list);
                String SpeedUnitvalue;

                SpeedUnitvalue = PreferenceTextArray[nextValue];

                SpeedUnitList.setSummary(SpeedUnitvalue);
            }
            break;
            case E_NormalRecordTime:
                NormalRecordTimeList.setSummary(itemData);
                break;
            case E_EventRecordTime:
                EventRecordTimeList.setSummary(itemData);
                break;
            case E_NORMALSENSOR1:
                NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(nextValue));
                break;
            case E_NORMALSENSOR2:
                NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(nextValue));
                break;
            case E_NORMALSENSOR3:
                NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(nextValue));
                break;
            case E_PARKINGSENSOR1:
                ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(nextValue));
                break;
            case E_PARKINGSENSOR2:
                ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(nextValue));
                break;
            case E_PARKINGSENSOR3:
                ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(nextValue));
                break;
            case E_MOTIONSENSOR:
                MotionDetectionSeekBar.setSummary(String.valueOf(nextValue));
                break;
            case E_SPEEDALERT:
                SpeedAlertDialog.setSummary(itemData);
                break;
            case E_VOLUME:
                VolumeSeekBar.setSummary(String.valueOf(nextValue));
                break;
            case E_USERINFO:
                mUserInfoDialog.setSummary(itemData);
                break;

            default:
                break;
        }
    }

}
