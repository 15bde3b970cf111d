package comb.blackvuec.Configuration;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.view.View;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

/**
 * Settings screen for the CLOUD 750S.
 * Refreshes the summary text of each preference item.
 */
@SuppressWarnings("deprecation")
public class ConfigurationCLOUD_750SActMain extends AppCompatPreferenceActivity
	implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;

	private String[] PreferenceTextArray;

	private CheckBoxPreference ProfileTypeCheckBox = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private CustomListPreference TimeZoneOffsetList = null;
	private CustomListPreference ImageSettingList = null;
	private CustomListPreference VideoQualityList = null;
	private CustomListPreference EnhancedNightVisionList = null;
	private SeekBarPreference BrightnessSeekBar = null;
	private SeekBarPreference BrightnessSeekBar_Rear = null;
	private CustomListPreference ParkingModeRecordingList = null;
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
	private CustomListPreference mScheduleRebootTimeList = null;
	private SpeedAlertPreference SpeedAlertDialog = null;
	private UserInfoDialog mUserInfoDialog = null;
	private CustomListPreference LanguageList = null;


	private boolean ENABLE_VIDEO_SETTING_EXTREME_MODE = false;
	private boolean ENABLE_ENHANCED_NIGHT_VISION = false;
	private boolean ENABLE_LANGUAGE_ADDED = false;
	public boolean ENABLE_PSENSOR_FEATURE_OFF = false;
	private String mFWModelName;



	/**
	 * Clears every key in the screen's shared preferences. commit() writes synchronously, so the
	 * store is empty before this returns.
	 */
	public void RemovePreviousPreference()
	{
		//Remove shared preference
		SharedPreferences preferences = getPreferenceScreen().getSharedPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}


	/**
	 * Shows a device value as the summary of its preference item. The preference field for the
	 * given category must be set before this is called, or setSummary throws a
	 * NullPointerException. List categories ignore the incoming sValue and look up entry nValue in
	 * a string array, so nValue must be a valid index for that array. Seek bar categories show
	 * nValue as a number, and checkbox or dialog categories show sValue.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY category, String sValue, int nValue)
	{
		switch(category)
		{
			case E_PROFILETYPE:
				ProfileTypeCheckBox.setSummary(sValue);
				break;

			case E_SpeedUnit:
				PreferenceTextArray = getResources().getStringArray(R.array.speedunit_list);
				sValue = PreferenceTextArray[nValue];
				SpeedUnitList.setSummary(sValue);
				break;

			case E_MOTIONSENSOR:
				MotionDetectionSeekBar.setSummary(String.valueOf(nValue));
				break;

			case E_SPEEDALERT:
				SpeedAlertDialog.setSummary(sValue);
				break;

			case E_PSensor_Setting:
				// The flag picks which list nValue indexes, so the value must fit the chosen list.
				if(ENABLE_PSENSOR_FEATURE_OFF)
					PreferenceTextArray = getResources().getStringArray(R.array.psensor_feature_off_list);
				else
					PreferenceTextArray = getResources().getStringArray(R.array.psensor_feature_list);
				sValue = PreferenceTextArray[nValue];
				PSensorSettingList.setSummary(sValue);
				break;

			case E_ImageSetting:
				if(ENABLE_VIDEO_SETTING_EXTREME_MODE)
				{
					// Only the exact name "750S2" selects the video_resolution_750S lists, and any
					// other name uses the _1ch lists. mFWModelName must be non-null here or equals
					// throws.
					if(mFWModelName.equals("750S2"))
						PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_750S_Extreme_list);
					else
						PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_750S_1ch_Extreme_list);
					// Extreme mode marks the first two entries. For example, if entry 0 is "A",
					// its summary becomes "A (" + extreme text + ")". Entry 1 gets the sports mode
					// text.
					PreferenceTextArray[0] = PreferenceTextArray[0] + " (" + getString(R.string.extreme) +")";
					PreferenceTextArray[1] = PreferenceTextArray[1] + " (" + getString(R.string.sports_mode) +")";
				}
				else
				{
					if(mFWModelName.equals("750S2"))
						PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_750S_list);
					else
						PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_750S_1ch_list);
					// Without extreme mode only entry 0 gets the sports mode suffix.
					PreferenceTextArray[0] = PreferenceTextArray[0] + " (" + getString(R.string.sports_mode) +")";
				}
				sValue = PreferenceTextArray[nValue];
				ImageSettingList.setSummary(sValue);
				break;

			case E_ParkingModeRecording:
				PreferenceTextArray = getResources().getStringArray(R.array.parking_mode_recording);
				sValue = PreferenceTextArray[nValue];
				ParkingModeRecordingList.setSummary(sValue);
				break;

			case E_TimeZoneOffset:
				PreferenceTextArray = getResources().getStringArray(R.array.time_zone_offset_list_750S);
				sValue = PreferenceTextArray[nValue];
				TimeZoneOffsetList.setSummary(sValue);
				break;

			case E_Brightness:
				BrightnessSeekBar.setSummary(String.valueOf(nValue));
				break;

			case E_Brightness_Rear:
				BrightnessSeekBar_Rear.setSummary(String.valueOf(nValue));
				break;

			case E_PARKINGSENSOR1:
				ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(nValue));
				break;
			case E_PARKINGSENSOR2:
				ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(nValue));
				break;
			case E_PARKINGSENSOR3:
				ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(nValue));
				break;

			case E_NORMALSENSOR1:
				NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(nValue));
				break;
			case E_NORMALSENSOR2:
				NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(nValue));
				break;
			case E_NORMALSENSOR3:
				NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(nValue));
				break;

			case E_NormalRecordTime:
				PreferenceTextArray = getResources().getStringArray(R.array.recorddurationalways_list);
				sValue = PreferenceTextArray[nValue];
				NormalRecordTimeList.setSummary(sValue);
				break;

			case E_NightVision:
				PreferenceTextArray = getResources().getStringArray(R.array.enhanced_night_vision_list);
				sValue = PreferenceTextArray[nValue];
				// With the flag set, only indices 0 and 1 are wrapped as the "on" text followed by
				// "(entry)". Other indices show the plain entry.
				if(ENABLE_ENHANCED_NIGHT_VISION  && (nValue == 0 || nValue == 1))
					sValue = getString(R.string.on)+"(" + sValue + ")";
				EnhancedNightVisionList.setSummary(sValue);
				break;

			case E_LanguageSelect:
			{
				// A local array keeps PreferenceTextArray unchanged for this category.
				String[] languageArray;
				if(ENABLE_LANGUAGE_ADDED)
					languageArray = getResources().getStringArray(R.array.language_list_750S);
				else
					languageArray = getResources().getStringArray(R.array.language_list_old_750S);
				sValue = languageArray[nValue];
				LanguageList.setSummary(sValue);
				break;
			}


			case E_BlackVueWiFiSignal:
				WifiSignalCheckerOffCheckBox.setSummary(sValue);
				break;

			case E_VOLUME:
				VolumeSeekBar.setSummary(String.valueOf(nValue));
				break;

			case E_SCHEDULE_REBOOT_TIME:
				PreferenceTextArray = getResources().getStringArray(R.array.rebook_time_list);
				sValue = PreferenceTextArray[nValue];
				mScheduleRebootTimeList.setSummary(sValue);
				break;

			case E_VideoQuality:
				// With the static flag off, the summary is left as it was. The flag is shared by
				// every instance.
				if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE)
				{
					PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_650GW_list);
					sValue = PreferenceTextArray[nValue];
					VideoQualityList.setSummary(sValue);
				}
				break;

			case E_RearCameraRotateRecord:
				PreferenceTextArray = getResources().getStringArray(R.array.rear_camera_orientation);
				sValue = PreferenceTextArray[nValue];
				RearCameraRotateRecordList.setSummary(sValue);
				break;

			case E_USERINFO:
				mUserInfoDialog.setSummary(sValue);
				break;

			// Categories not listed here leave all summaries untouched.
			default:
				break;
		}
	}
}
