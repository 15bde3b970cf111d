package comb.blackvuec.Configuration;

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

/**
 * Preference screen for the 650S model. Each preference shows its current device value in its
 * summary, which UpdateSummary refreshes one category at a time.
 */
public class ConfigurationCLOUD_650SActMain extends AppCompatPreferenceActivity implements View.OnClickListener,
		DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener,
		GlobalDefine {

	/**
	 * Static, so changing it affects every instance. When false, UpdateSummary leaves the video
	 * quality summary unchanged.
	 */
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
    private CustomListPreference TimeZoneList = null;
	private CustomListPreference ImageSettingList = null;
	private CheckBoxPreference ProfileTypeCheckBox = null;
    private CustomListPreference VideoQualityList = null;
    private SeekBarPreference BrightnessSeekBar = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private CustomListPreference SpeedUnitList = null;

	private CustomListPreference NormalRecordTimeList = null;
	private CustomListPreference EventRecordTimeList = null;

	// normal G/S g sensor setting
	private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
    private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
	// parking G/S g sensor setting
	private SeekBarPreference ParkingGSensorTopBottomSeekBar= null;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
    private SeekBarPreference ParkingGSensorFrontBackSeekBar= null;

	private SeekBarPreference MotionDetectionSeekBar = null;
	private SpeedAlertPreference SpeedAlertDialog = null;
	private SeekBarPreference VolumeSeekBar = null;

	private CustomListPreference mScheduleRebootTimeList = null;

	private UserInfoDialog mUserInfoDialog = null;

    private CustomListPreference PSensorSettingList = null;
	private CustomListPreference LanguageList = null;

	/**
	 * Holds whichever string array UpdateSummary loaded last. Every case that uses it reloads it
	 * first.
	 */
	private String[] PreferenceTextArray;

	/**
	 * Read by UpdateSummary for the image setting, so it must be set before that category arrives.
	 */
	private String mFWModelName;

	@SuppressWarnings("deprecation")
	public void RemovePreviousPreference() {
		// Wipes every key in the screen's shared preferences, not only this screen's entries.
		// commit() writes synchronously, so the store is empty once this returns.
		SharedPreferences.Editor ed = getPreferenceScreen().getSharedPreferences().edit();
		ed.clear();
		ed.commit();
	}

	/**
	 * For list categories, value is an index into a string array and must be within 0..length-1,
	 * or the lookup throws. Other categories show data as given, or value as a number. The target
	 * preference must already be assigned, since every field starts as null.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY category, String data, int value) {
		switch(category) {
            case E_BlackVueWiFiSignal:
                WifiSignalCheckerOffCheckBox.setSummary(data);
                break;
            case E_TimeZone:
                PreferenceTextArray = getResources().getStringArray(R.array.timezone_list);
                // The time zone value is mapped to a list index first rather than used directly.
                int TempIndex = PTA_Application.changeTimezoneindex(value);
                String TimeZoneData = PreferenceTextArray[TempIndex];
                TimeZoneList.setSummary(TimeZoneData);
                break;
            case E_ImageSetting:
                // The "650S2" firmware uses a different resolution list, so the same value can
                // show different text.
                if(mFWModelName.equals("650S2"))
                    PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_550GW_list);
                else
                    PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_list_1ch);
                String ImageSettingData = PreferenceTextArray[value];
                ImageSettingList.setSummary(ImageSettingData);
                break;		
            case E_PROFILETYPE:
                ProfileTypeCheckBox.setSummary(data);
                break;
            case E_VideoQuality:
                if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
                    PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_650GW_list);
                    String VQData = PreferenceTextArray[value];
                    VideoQualityList.setSummary(VQData);
                }
                break;                
		    case E_Brightness:
                BrightnessSeekBar.setSummary(String.valueOf(value));
                break;			
            case E_SpeedUnit:
                PreferenceTextArray = getResources().getStringArray(R.array.speedunit_list);
                String SpeedUnitData = PreferenceTextArray[value];
                SpeedUnitList.setSummary(SpeedUnitData);
                break;

            case E_NormalRecordTime:
                NormalRecordTimeList.setSummary(data);
                break;            
            case E_EventRecordTime:
                EventRecordTimeList.setSummary(data);
                break;
            case E_NORMALSENSOR1:
                NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(value));
                break;
            case E_NORMALSENSOR2:
                NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(value));
                break;
	        case E_NORMALSENSOR3:
	            NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(value));
	            break;
            case E_PARKINGSENSOR1:
                ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(value));
                break;
            case E_PARKINGSENSOR2:
                ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(value));
                break;
		    case E_PARKINGSENSOR3:
				ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(value));
		        break;      
            case E_MOTIONSENSOR:
	            MotionDetectionSeekBar.setSummary(String.valueOf(value));
			    break;
            case E_SPEEDALERT:
                SpeedAlertDialog.setSummary(data);
                break;
	        case E_VOLUME:
	            VolumeSeekBar.setSummary(String.valueOf(value));
	            break;
		    case E_SCHEDULE_REBOOT_TIME:
				PreferenceTextArray = getResources().getStringArray(R.array.rebook_time_list);
				String RebootTimeData = PreferenceTextArray[value];
				mScheduleRebootTimeList.setSummary(RebootTimeData);
				break;
		    case E_USERINFO:
                mUserInfoDialog.setSummary(data);
			    break;
            case E_PSensor_Setting:
                PreferenceTextArray = getResources().getStringArray(R.array.psensor_feature_list);
                String PSensorSettingData = PreferenceTextArray[value];
                PSensorSettingList.setSummary(PSensorSettingData);
                break;
			case E_LanguageSelect:
				// A local array is used here, so PreferenceTextArray keeps its earlier contents.
				String[] causes = getResources().getStringArray(R.array.language_list);
				LanguageList.setSummary(causes[value]);
				break;
		    // Any other category is ignored.
		    default:
			    break;
		}
	}
	
}
