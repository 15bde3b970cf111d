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
 * Preference screen whose summaries are refreshed through UpdateSummary from a category plus
 * either a text value or a numeric selection.
 */
public class ConfigurationCLOUD_750GActMain
		extends AppCompatPreferenceActivity
		implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
		CommuDataExternalChangeListener, GlobalDefine {

	/**
	 * Static, so every instance shares this flag; while it is false, E_VideoQuality updates leave
	 * the summary unchanged.
	 */
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;

	/**
	 * Clears every key in the screen's SharedPreferences file, not only keys this screen shows;
	 * commit() writes synchronously and its result is ignored.
	 */
	public void RemovePreviousPreference() {
		SharedPreferences prefs = this.getPreferenceScreen().getSharedPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Scratch array reused by UpdateSummary; it holds whichever list was loaded last.
	 */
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
	private CustomListPreference mLDWSSpeedList = null;

	private UserInfoDialog mUserInfoDialog = null;

	private CustomListPreference LanguageList = null;

	private String mFWModelName;

	private String[] mLDWSEntryArray;

	private boolean ENABLE_VIDEO_SETTING_EXTREME_MODE = false; // 4K extreme option enable flag
	private boolean ENABLE_ENHANCED_NIGHT_VISION = false; // Enhanced night vision option enable flag

	private boolean ENABLE_LANGUAGE_ADDED = false; // Added languages option enable flag

	public boolean ENABLE_PSENSOR_FEATURE_OFF = false;

	// update current selection summary
	public void UpdateSummary(ENUM_INI_CATEGORY Category, String str_SSID_or_username, int int_selection)
	{
		// For list cases int_selection indexes a string array and must lie within its length, or
		// an ArrayIndexOutOfBoundsException is thrown; seek bar cases show it as a plain number,
		// e.g. 5 shows "5". Only the WiFi, profile, speed alert and user info cases read
		// str_SSID_or_username. Each target preference field must be assigned before its case
		// runs.
		switch (Category)
		{
			case E_BlackVueWiFiSignal:
				WifiSignalCheckerOffCheckBox.setSummary(str_SSID_or_username);
				break;

			case E_TimeZoneOffset:
				PreferenceTextArray = getResources().getStringArray(R.array.time_zone_offset_list_750S);
				String timezonestr = PreferenceTextArray[int_selection];
				TimeZoneOffsetList.setSummary(timezonestr);
				break;

			case E_ImageSetting:
				// Extreme mode puts its entry ahead of the sports one, so the sports label moves
				// from index 0 to index 1; the extreme list needs at least two entries.
				if (ENABLE_VIDEO_SETTING_EXTREME_MODE)
				{
					// mFWModelName must be non-null here; only the exact name "750G2" takes the
					// list without _1ch_, every other name the _1ch_ one.
					if(mFWModelName.equals("750G2"))
						PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_750S_Extreme_list);
					else
						PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_750S_1ch_Extreme_list);
					// Labels are appended in place, e.g. entry "X" becomes "X (" + extreme text +
					// ")"; the summary then reads the labelled entry.
					PreferenceTextArray[0] = PreferenceTextArray[0] + " (" + getString(R.string.extreme) + ")";
					PreferenceTextArray[1] = PreferenceTextArray[1] + " (" + getString(R.string.sports_mode) + ")";
				}
				else
				{
					if(mFWModelName.equals("750G2"))
						PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_750S_list);
					else
						PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_750S_1ch_list);
					PreferenceTextArray[0] = PreferenceTextArray[0] + " (" + getString(R.string.sports_mode) + ")";
				}
				String resolutionStr = PreferenceTextArray[int_selection];
				ImageSettingList.setSummary(resolutionStr);
				break;

			case E_PROFILETYPE:
				ProfileTypeCheckBox.setSummary(str_SSID_or_username);
				break;

			case E_VideoQuality:
				if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE)
				{
					PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_650GW_list);
					String videoqualitystring = PreferenceTextArray[int_selection];
					VideoQualityList.setSummary(videoqualitystring);
				}
				break;

			case E_NightVision:
				PreferenceTextArray = getResources().getStringArray(R.array.enhanced_night_vision_list);
				String nightvisionstring = PreferenceTextArray[int_selection];
				// The first two night vision modes are shown as "On(mode)"
				if(ENABLE_ENHANCED_NIGHT_VISION && (int_selection == 0 || int_selection == 1))
					nightvisionstring = getString(R.string.on) + "(" + nightvisionstring + ")";
				EnhancedNightVisionList.setSummary(nightvisionstring);
				break;

			case E_Brightness:
				BrightnessSeekBar.setSummary(String.valueOf(int_selection));
				break;

			case E_Brightness_Rear:
				BrightnessSeekBar_Rear.setSummary(String.valueOf(int_selection));
				break;

			case E_ParkingModeRecording:
				PreferenceTextArray = getResources().getStringArray(R.array.parking_mode_recording);
				String recordstr = PreferenceTextArray[int_selection];
				ParkingModeRecordingList.setSummary(recordstr);
				break;

			case E_SpeedUnit:
				PreferenceTextArray = getResources().getStringArray(R.array.speedunit_list);
				String speedstr = PreferenceTextArray[int_selection];
				SpeedUnitList.setSummary(speedstr);
				break;

			case E_NormalRecordTime:
				PreferenceTextArray = getResources().getStringArray(R.array.recorddurationalways_list);
				String recordtimestr = PreferenceTextArray[int_selection];
				NormalRecordTimeList.setSummary(recordtimestr);
				break;

			case E_RearCameraRotateRecord:
				PreferenceTextArray = getResources().getStringArray(R.array.rear_camera_orientation);
				String orientationstr = PreferenceTextArray[int_selection];
				RearCameraRotateRecordList.setSummary(orientationstr);
				break;

			case E_NORMALSENSOR1:
				NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(int_selection));
				break;

			case E_NORMALSENSOR2:
				NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(int_selection));
				break;

			case E_NORMALSENSOR3:
				NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(int_selection));
				break;

			case E_PARKINGSENSOR1:
				ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(int_selection));
				break;

			case E_PARKINGSENSOR2:
				ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(int_selection));
				break;

			case E_PARKINGSENSOR3:
				ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(int_selection));
				break;

			case E_MOTIONSENSOR:
				MotionDetectionSeekBar.setSummary(String.valueOf(int_selection));
				break;

			case E_SPEEDALERT:
				SpeedAlertDialog.setSummary(str_SSID_or_username);
				break;

			case E_ADAS_LDWS:
				// This array is not loaded here; it must be filled before an E_ADAS_LDWS update.
				String speedstr_LDWS = mLDWSEntryArray[int_selection];
				mLDWSSpeedList.setSummary(speedstr_LDWS);
				break;

			case E_VOLUME:
				VolumeSeekBar.setSummary(String.valueOf(int_selection));
				break;

			case E_SCHEDULE_REBOOT_TIME:
				PreferenceTextArray = getResources().getStringArray(R.array.rebook_time_list);
				String rebooktimestr = PreferenceTextArray[int_selection];
				mScheduleRebootTimeList.setSummary(rebooktimestr);
				break;

			case E_USERINFO:
				mUserInfoDialog.setSummary(str_SSID_or_username);
				break;

			case E_PSensor_Setting:
				// The flag picks the list, so the same selection may name a different entry, or
				// fall out of range, depending on which list is loaded.
				if(ENABLE_PSENSOR_FEATURE_OFF)
					PreferenceTextArray = getResources().getStringArray(R.array.psensor_feature_off_list);
				else
					PreferenceTextArray = getResources().getStringArray(R.array.psensor_feature_list);
				String pSensorSettingStr = PreferenceTextArray[int_selection];
				PSensorSettingList.setSummary(pSensorSettingStr);
				break;

			case E_LanguageSelect:
			{
				String[] languageArray;
				// The flag picks the language list, so int_selection must match the list the flag
				// selects.
				if(ENABLE_LANGUAGE_ADDED)
					languageArray = getResources().getStringArray(R.array.language_list_750S);
				else
					languageArray = getResources().getStringArray(R.array.language_list_old_750S);
				LanguageList.setSummary(languageArray[int_selection]);
			}
			break;
		}
	}
}
