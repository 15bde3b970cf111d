/*
 * Sets the on-screen summary text of this settings activity's preference controls, one category at
 * a time. UpdateSummary takes an ENUM_INI_CATEGORY plus a text and an int, and routes them to the
 * matching preference field. RemovePreviousPreference wipes the stored values behind the
 * preference screen. Each preference field must be assigned before UpdateSummary reaches its case,
 * or that case throws a NullPointerException.
 */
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

public class ConfigurationWIFI_590WActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine{
	/**
	 * Public, static and mutable, so it is shared by all instances; when false, the E_VideoQuality
	 * case leaves the summary untouched.
	 */
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
	/**
	 * Scratch array reused by several cases; it holds whichever string list was loaded last.
	 */
	private String[] PreferenceTextArray;
	/**
	 * Read only by the E_ImageSetting case, which calls equals on it, so it must be non-null
	 * before that category arrives.
	 */
	private String mFWModelName;

	private CheckBoxPreference ProfileTypeCheckBox = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private CustomListPreference TimeZoneOffsetList = null;
	private CustomListPreference ImageSettingList = null;
	private CustomListPreference VideoQualityList = null;
	private SeekBarPreference BrightnessSeekBar = null;
	private SeekBarPreference BrightnessSeekBar_Rear = null;
	private CustomListPreference SpeedUnitList = null;
	private CustomListPreference NormalRecordTimeList = null;
	private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
	private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
	private SeekBarPreference MotionDetectionSeekBar = null;
	private SeekBarPreference VolumeSeekBar = null;
	private CustomListPreference mScheduleRebootTimeList = null;
	private SpeedAlertPreference SpeedAlertDialog = null;
	private UserInfoDialog mUserInfoDialog = null;
	private CustomListPreference LanguageList = null;

	/**
	 * Clears every key in the preference screen's SharedPreferences; commit writes synchronously,
	 * so the values are gone when this returns.
	 */
	public void RemovePreviousPreference() {
		SharedPreferences.Editor editor = getPreferenceScreen().getSharedPreferences().edit();
		editor.clear();
		editor.commit();		
	}

	/**
	 * List-style categories use value as an index into a string-array resource, so a value outside
	 * that array throws ArrayIndexOutOfBoundsException. Seek-bar categories show value as a
	 * number. Check-box and dialog categories show appendix and ignore value. Any other category
	 * does nothing.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY PreferenceCategory, String appendix, int value) {
		switch (PreferenceCategory) {
		case E_BlackVueWiFiSignal:
			WifiSignalCheckerOffCheckBox.setSummary(appendix);
			break;

		case E_TimeZoneOffset:
			PreferenceTextArray = getResources().getStringArray(R.array.time_zone_offset_list_750S);
			// For example, value 3 shows the fourth entry of the time zone list.
			String timeOffsetSummaryText = PreferenceTextArray[value];
			TimeZoneOffsetList.setSummary(timeOffsetSummaryText);
			break;

		case E_ImageSetting:
			// Exactly "590W2" selects the resolution list used here for that model; every other
			// name falls to the one-channel list.
			if (mFWModelName.equals("590W2")) {
				PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_750LW_list);
			} else {  /* 590W (1ch cam) */
				PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_590W_1ch_list);
				// The suffix is added before the lookup, so only value 0 shows it.
				PreferenceTextArray[0] = PreferenceTextArray[0] + " (" + getString(R.string.extreme) +")";  // update summary with "Extreme" string format
			}
			String ImageResSummaryText = PreferenceTextArray[value];
			ImageSettingList.setSummary(ImageResSummaryText);
			break;

		case E_PROFILETYPE:
			ProfileTypeCheckBox.setSummary(appendix);
			break;

		case E_VideoQuality:
            // The flag is checked on every call, so changing it at runtime takes effect on the
            // next update.
            if (ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
                PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_650GW_list);
                String VideoQualitySummaryText = PreferenceTextArray[value];
                VideoQualityList.setSummary(VideoQualitySummaryText);
            }
			break;

		case E_Brightness:
			// Shows the raw number, e.g. value 7 gives the summary "7".
			BrightnessSeekBar.setSummary(String.valueOf(value));
			break;

		case E_Brightness_Rear:
			BrightnessSeekBar_Rear.setSummary(String.valueOf(value));
			break;
			
		case E_SpeedUnit:
			PreferenceTextArray = getResources().getStringArray(R.array.speedunit_list);
			// For example, value 1 shows the second entry of speedunit_list.
			String speedUnitSummaryText = PreferenceTextArray[value];
			SpeedUnitList.setSummary(speedUnitSummaryText);
			break;

		case E_NormalRecordTime:
			PreferenceTextArray = getResources().getStringArray(R.array.recorddurationalways_list);
			String normalRecordTimeSummaryText = PreferenceTextArray[value];
			NormalRecordTimeList.setSummary(normalRecordTimeSummaryText);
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
			// Like the check boxes, this takes its summary from appendix, not from value.
			SpeedAlertDialog.setSummary(appendix);
			break;

		case E_VOLUME:
			VolumeSeekBar.setSummary(String.valueOf(value));
			break;

		case E_SCHEDULE_REBOOT_TIME:
			PreferenceTextArray = getResources().getStringArray(R.array.rebook_time_list);
			// value indexes rebook_time_list directly.
			String ScheduleRebootTimeSummaryText = PreferenceTextArray[value];
			mScheduleRebootTimeList.setSummary(ScheduleRebootTimeSummaryText);
			break;

		case E_USERINFO:
		    mUserInfoDialog.setSummary(appendix);
			break;

		case E_LanguageSelect:
			// Loaded into a local array, so PreferenceTextArray keeps its previous contents.
			String[] language_list = getResources().getStringArray(R.array.language_list_old_750S);
			LanguageList.setSummary(language_list[value]);
			break;

		// Categories with no case here fall through without changing any summary.
		default:
			break;
		}
	}
}
