/*
 * Holds the preference widgets of a settings screen and turns setting values into the summary text
 * shown under each one. UpdateSummary takes a category and two values and picks a widget by
 * category. Depending on the case, the summary is the given string, the integer printed as a
 * number, or a label looked up by index in a string-array resource. Every widget field starts null
 * and UpdateSummary uses it without a check, so a widget must be assigned before its category is
 * passed in. RemovePreviousPreference wipes every stored value behind the screen.
 */
package comb.blackvuec.Configuration;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

/**
 * <Br> ConfigurationWIFI_750LWActMain 클래스는 블랙뷰 750LW 장비의 환경설정 항목을 Preference 화면으로 보여주고,
 * <Br> 각 항목의 Summary를 갱신한다.
 */
public class ConfigurationWIFI_750LWActMain extends AppCompatPreferenceActivity implements 
                                                  View.OnClickListener,
												  DialogInterface.OnClickListener,
                                                  SharedPreferences.OnSharedPreferenceChangeListener,
												  CommuDataExternalChangeListener, GlobalDefine
{
	/**
	 * Safety time 목록을 1.052 형식으로 표시할지 제어하기 위한 변수
	 */
	public static boolean ENABLE_safety_time_1_052 = false;
	
	/**
	 * The two LED colour check boxes are set by the E_NORMALCOLOR and E_PARKINGCOLOR cases, which
	 * pass the caller's text through unchanged.
	 */
	private CheckBoxPreference LEDNormalModeColorCheckBox	= null;
	private CheckBoxPreference LEDParkingModeColorCheckBox	= null;
	
	/**
	 * Scratch array shared by all cases; each case that reads a label reloads it first, so after a
	 * call it holds whichever string array was used last.
	 */
	private String[] PreferenceTextArray;
	private CustomListPreference TimeZoneList = null;
	private CustomListPreference ImageSettingList = null;
	private CheckBoxPreference ProfileTypeCheckBox = null;
	private CustomListPreference VideoQualityList = null;
	private SeekBarPreference BrightnessSeekBar = null;
	private SeekBarPreference BrightnessRearSeekBar = null;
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
	private CheckBoxPreference SpeakerOutCheckBox = null;
	private SeekBarPreference VolumeSeekBar = null;
	private CheckBoxPreference OnStartCheckBox = null;
	private UserInfoDialog mUserInfoDialog = null;
	private ListPreference ScreenBrightnessList = null;
	private ListPreference ScreenOnTimeList = null;
	private ListPreference RearMirrorList = null;
	private ListPreference BatterySaveModeList = null;
	private ListPreference VoltageList = null;
	private ListPreference SafetyTimeList = null;
	private ListPreference FormatPeriodList = null;
	private CustomListPreference LanguageList = null;
	
	
	/**
	 * 저장되어 있는 Preference 값을 모두 지운다.
	 */
	public void RemovePreviousPreference()
	{
		// The editor comes from the preference screen's own SharedPreferences, so clearing it
		// removes every key that backs the widgets on this screen.
		final SharedPreferences.Editor mEd = getPreferenceScreen().getSharedPreferences().edit();
		mEd.clear();
		// commit writes synchronously, so the stored values are already gone when this method
		// returns.
		mEd.commit();
	}
	
	
	/**
	 * UI Summary 설정 함수
	 */
	public void UpdateSummary(final ENUM_INI_CATEGORY category, final String value, final int value2)
	{
		// Check-box, speed-alert, user-info and record-time categories use the string value as the
		// summary. Seek-bar categories print value2 as a number. List categories use value2 as an
		// index into a resource array.
		switch (category)
		{
			case E_BlackVueWiFiSignal:
			{
				WifiSignalCheckerOffCheckBox.setSummary(value);
			}
			break;
			case E_TimeZone:
			{
				// temp becomes the array index. For example, 251 gives 269, 260 gives 259, 269
				// gives 268, and 250 or anything above 269 is used unchanged.
				int temp = value2;
				PreferenceTextArray = getResources().getStringArray(R.array.timezone_list);
				
				// 251번 항목은 목록 끝(269)으로 옮겨져 있어, 그 뒤 항목들은 한 칸씩 앞당겨진다.
				if(value2 == 251)
				{
					temp = 269;
				}
				else if(value2 >= 251 && value2 <= 269)
				{
					temp = value2 - 1;
				}
				// The index must be inside the timezone_list array; a value with no matching entry
				// throws ArrayIndexOutOfBoundsException.
				final String TempSummary = PreferenceTextArray[temp];
				TimeZoneList.setSummary(TempSummary);
			}
			break;
			case E_ImageSetting:
			{
				PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_750LW_list);
				// value2 is taken as a zero-based position in the video resolution list. There is
				// no bounds check, so an out-of-range value throws instead of leaving the summary
				// unchanged.
				final String TempSummary = PreferenceTextArray[value2];
				ImageSettingList.setSummary(TempSummary);
			}
			break;
			case E_PROFILETYPE:
			{
				ProfileTypeCheckBox.setSummary(value);
			}
			break;
			case E_VideoQuality:
			{
				PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_list);
				final String TempSummary = PreferenceTextArray[value2];
				VideoQualityList.setSummary(TempSummary);
			}
			break;
			case E_Brightness:
			{
				// Brightness summaries show the raw number, e.g. value2 = 3 shows "3"; value is
				// ignored here.
				BrightnessSeekBar.setSummary(String.valueOf(value2));
			}
			break;
			case E_Brightness_Rear:
			{
				BrightnessRearSeekBar.setSummary(String.valueOf(value2));
			}
			break;
			case E_NormalRecord:
			{
				NormalRecordCheckBox.setSummary(value);
			}
			break;
			case E_VoiceRecord:
			{
				VoiceRecordCheckBox.setSummary(value);
			}
			break;
			case E_DateDisplay:
			{
				DateDisplayCheckBox.setSummary(value);
			}
			break;
			case E_SpeedUnit:
			{
				PreferenceTextArray = getResources().getStringArray(R.array.speedunit_list);
				final String TempSummary = PreferenceTextArray[value2];
				SpeedUnitList.setSummary(TempSummary);
			}
			break;
			case E_NormalRecordTime:
			{
				// Record-time summaries come straight from the caller's string, not from a
				// resource list, so value2 is unused for these two categories.
				NormalRecordTimeList.setSummary(value);
			}
			break;
			case E_EventRecordTime:
			{
				EventRecordTimeList.setSummary(value);
			}
			break;
			case E_AutoParking:
			{
				AutoParkingCheckBox.setSummary(value);
			}
			break;
			case E_NORMALSENSOR1:
			{
				// The three normal-mode and three parking-mode G-sensor seek bars each show their
				// own value2 as plain text; the axis is chosen by the category alone.
				NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(value2));
			}
			break;
			case E_NORMALSENSOR2:
			{
				NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(value2));
			}
			break;
			case E_NORMALSENSOR3:
			{
				NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(value2));
			}
			break;
			case E_PARKINGSENSOR1:
			{
				ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(value2));
			}
			break;
			case E_PARKINGSENSOR2:
			{
				ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(value2));
			}
			break;
			case E_PARKINGSENSOR3:
			{
				ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(value2));
			}
			break;
			case E_MOTIONSENSOR:
			{
				MotionDetectionSeekBar.setSummary(String.valueOf(value2));
			}
			break;
			case E_SPEEDALERT:
			{
				// The speed-alert preference takes the caller's text as its summary.
				SpeedAlertDialog.setSummary(value);
			}
			break;
			case E_LED2:
			{
				LEDRecordStateCheckBox.setSummary(value);
			}
			break;
			case E_NORMALCOLOR:
			{
				LEDNormalModeColorCheckBox.setSummary(value);
			}
			break;
			case E_PARKINGCOLOR:
			{
				LEDParkingModeColorCheckBox.setSummary(value);
			}
			break;
			case E_STARTVOICE:
			{
				StartGuideCheckBox.setSummary(value);
			}
			break;
			case E_NORMALSTARTVOICE:
			{
				NormalRecordStartCheckBox.setSummary(value);
			}
			break;
			case E_EVENTSTARTVOICE:
			{
				EventRecordStartCheckBox.setSummary(value);
			}
			break;
			case E_CHANGERECORDMODEVOICE:
			{
				RecordModeChangeCheckBox.setSummary(value);
			}
			break;
			case E_ENDVOICE:
			{
				FinishGuideCheckBox.setSummary(value);
			}
			break;
			case E_SPEAKEROUT:
			{
				SpeakerOutCheckBox.setSummary(value);
			}
			break;
			case E_VOLUME:
			{
				VolumeSeekBar.setSummary(String.valueOf(value2));
			}
			break;
			case E_USERINFO:
			{
				// The user-info dialog preference likewise shows the caller's text as its summary.
				mUserInfoDialog.setSummary(value);
			}
			break;
			case E_AUTORUN:
			{
				OnStartCheckBox.setSummary(value);
			}
			break;
			case E_ScreenBrightness:
			{
				PreferenceTextArray = getResources().getStringArray(R.array.screen_brightness_list);
				// This list is indexed from one, unlike the others: value2 = 1 reads entry 0. A
				// value2 of 0 gives index -1 and throws.
				final String TempSummary = PreferenceTextArray[value2-1];
				ScreenBrightnessList.setSummary(TempSummary);
			}
			break;
			case E_ScreenOnTime:
			{
				PreferenceTextArray = getResources().getStringArray(R.array.screen_ontime_list);
				// This case and the ones below use value2 directly as a zero-based index into
				// their own arrays, with no bounds check.
				final String TempSummary = PreferenceTextArray[value2];
				ScreenOnTimeList.setSummary(TempSummary);
			}
			break;
			case E_RearMirror:
			{
				PreferenceTextArray = getResources().getStringArray(R.array.rear_mirror_list);
				final String TempSummary = PreferenceTextArray[value2];
				RearMirrorList.setSummary(TempSummary);
			}
			break;
			case E_BatterySaveMode:
			{
				PreferenceTextArray = getResources().getStringArray(R.array.battery_save_mode_list);
				final String TempSummary = PreferenceTextArray[value2];
				BatterySaveModeList.setSummary(TempSummary);
			}
			break;
			case E_SafetyVoltage:
			{
				PreferenceTextArray = getResources().getStringArray(R.array.voltage_list);
				final String TempSummary = PreferenceTextArray[value2];
				VoltageList.setSummary(TempSummary);
			}
			break;
			case E_SafetyTime:
			{
				// The static flag is read on every call, so changing it changes the labels from
				// the next update onward. The same value2 can then name a different entry, because
				// the two arrays can differ.
				if (ENABLE_safety_time_1_052) {
					PreferenceTextArray = getResources().getStringArray(R.array.safety_time_list_1_052);
				} else {
					PreferenceTextArray = getResources().getStringArray(R.array.safety_time_list);
				}
				// value2 must be a valid index in whichever safety-time array was just loaded.
				final String TempSummary = PreferenceTextArray[value2];
				SafetyTimeList.setSummary(TempSummary);
			}
			break;
			case E_SafetyFormatPeriod:
			{
				PreferenceTextArray = getResources().getStringArray(R.array.format_period_list);
				final String TempSummary = PreferenceTextArray[value2];
				FormatPeriodList.setSummary(TempSummary);
			}
			break;
			case E_LanguageSelect:
			{
				PreferenceTextArray = getResources().getStringArray(R.array.language_list);
				// The language summary is read from language_list at position value2; the array is
				// loaded fresh on each call, so a locale change in the resources shows up on the
				// next update.
				final String TempSummary = PreferenceTextArray[value2];
				LanguageList.setSummary(TempSummary);
			}
			break;
			// Categories without a case, such as any added to the enum later, leave every summary
			// unchanged and raise no error.
			default:
			break;
		}
	}
}
