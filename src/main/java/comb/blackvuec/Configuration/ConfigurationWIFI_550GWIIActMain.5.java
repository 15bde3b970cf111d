package comb.blackvuec.Configuration;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import android.view.View;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

public class ConfigurationWIFI_550GWIIActMain extends AppCompatPreferenceActivity
		implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {

	/**
	 * This is a static, mutable flag, so changing it affects every instance.
	 */
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;

	//Preference
	private CustomListPreference TimeZoneList = null;
	private CustomListPreference ImageSettingList = null;
	private CustomListPreference VideoQualityList = null;
	private SeekBarPreference BrightnessSeekBar = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private CustomListPreference SpeedUnitList = null;
	private CustomListPreference NormalRecordTimeList = null;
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

	private CustomListPreference PSensorSettingList = null;

	private String mFWModelName = null;
	private String PreferenceTextArray [] = null;

	/**
	 * PreferenceScreen 의 SharedPreferences 에 저장된 값을 모두 지운다.
	 */
	public void RemovePreviousPreference() {

		PreferenceScreen preferenceScreen = getPreferenceScreen();
		SharedPreferences sharedPreferences = preferenceScreen.getSharedPreferences();

		SharedPreferences.Editor editor = sharedPreferences.edit();
		// This clears every key in the screen's SharedPreferences. commit() writes synchronously,
		// so later reads see the cleared state.
		editor.clear();
		editor.commit();
	}

	/**
	 * Preference 의 summary 를 주어진 값으로 갱신하는 함수.
	 * 설정된 summary 는 리스트 항목이나 text 형태로 보여진다.
	 * @param type Preference 의 Type
	 * @param sum  text 형태로 그대로 보여지는 Preference 의 summary 인자.
	 * @param value	리스트 항목의 index 또는 수치로 보여지는 Preference 의 summary 인자.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY type, String sum, int value) {
		// Cases that show sum ignore value, and cases that show value ignore sum. Unlisted types
		// do nothing.
		switch (type) {
			case E_BlackVueWiFiSignal:
				WifiSignalCheckerOffCheckBox.setSummary(sum);
				break;
			case E_TimeZone:
				// PreferenceTextArray is a shared field overwritten on each call, so it holds only
				// the most recently loaded list.
				PreferenceTextArray = getResources().getStringArray(R.array.timezone_list);

				// The raw value is first remapped by changeTimezoneindex, so it is not a direct
				// index into timezone_list; the remapped result must be in range.
				value = PTA_Application.changeTimezoneindex(value);
				String show = PreferenceTextArray[value];
				TimeZoneList.setSummary(show);
				break;
			case E_ImageSetting:
				// Only the exact model string "550GWII2" selects the 550GW resolution list; every
				// other model uses the single-channel list, so the same value can show different
				// text.
				if( mFWModelName.equals("550GWII2") )
					PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_550GW_list);
				else
					PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_list_1ch);
				// For list-backed cases, value must be a valid index of the loaded array, or this
				// throws ArrayIndexOutOfBoundsException.
				show = PreferenceTextArray[value];
				ImageSettingList.setSummary(show);
				break;
			case E_VideoQuality:
				// When the flag is false, the video-quality summary is left unchanged.
				if( ENABLE_VIDEO_QUALITY_CHANGE_FEATURE ) {
					PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_650GW_list);
					show = PreferenceTextArray[value];
					VideoQualityList.setSummary(show);
				}
				break;
			case E_Brightness:
				// Seek-bar summaries show the number as is, for example 5 shows as "5".
				BrightnessSeekBar.setSummary(String.valueOf(value));
				break;
			case E_SpeedUnit:
				PreferenceTextArray = getResources().getStringArray(R.array.speedunit_list);
				show = PreferenceTextArray[value];
				SpeedUnitList.setSummary(show);
				break;

			case E_NormalRecordTime:
				NormalRecordTimeList.setSummary(sum);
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
				SpeedAlertDialog.setSummary(sum);
				break;
			case E_VOLUME:
				VolumeSeekBar.setSummary(String.valueOf(value));
				break;

			case E_USERINFO:
				mUserInfoDialog.setSummary(sum);
				break;
			case E_PSensor_Setting:
				PreferenceTextArray = getResources().getStringArray(R.array.psensor_feature_list);
				show = PreferenceTextArray[value];
				PSensorSettingList.setSummary(show);
				break;
			default:
				break;
		}
	}


}
