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
 * Settings screen that shows each setting's current value as a preference summary. Every
 * preference field stays null until something assigns it, so summary updates must not run before
 * then.
 */
public class ConfigurationWIFI_600GWActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	//---- Field ---------------------------------------------------------------------------------------------------------------------------------------
	private CustomListPreference		TimeZoneList			= null;
	private CustomListPreference		ImageSettingList		= null;

	private CheckBoxPreference		ProfileTypeCheckBox		= null;
	private CustomListPreference		VideoQualityList		= null;

	private SeekBarPreference			BrightnessSeekBar		= null;
	private CheckBoxPreference		DefaultPlayerCheckBox	= null;
	private CheckBoxPreference		WifiSignalCheckerOffCheckBox = null;
	private CustomListPreference		AutoRotationModeList			= null;
	private CheckBoxPreference			NormalRecordCheckBox		= null;
	private CheckBoxPreference			VoiceRecordCheckBox			= null;
	private CheckBoxPreference		DateDisplayCheckBox			= null;
	private CustomListPreference		SpeedUnitList			= null;
	private CustomListPreference		NormalRecordTimeList	= null;
	private CustomListPreference		EventRecordTimeList		= null;
	private CheckBoxPreference			AutoParkingCheckBox		= null;
	private SeekBarPreference			NormalGSensorTopBottomSeekBar		= null;
	private SeekBarPreference			NormalGSensorLeftRightSeekBar		= null;
	private SeekBarPreference			NormalGSensorFrontBackSeekBar		= null;
	private SeekBarPreference			ParkingGSensorTopBottomSeekBar		= null;
	private SeekBarPreference			ParkingGSensorLeftRightSeekBar		= null;
	private SeekBarPreference			ParkingGSensorFrontBackSeekBar		= null;
	private SeekBarPreference			MotionDetectionSeekBar		= null;
	private SpeedAlertPreference		SpeedAlertDialog			= null;
	private CheckBoxPreference			LEDRecordStateCheckBox				= null;
	private CheckBoxPreference			LEDNormalModeColorCheckBox;
	private CheckBoxPreference			LEDParkingModeColorCheckBox;
	private CheckBoxPreference		StartGuideCheckBox		= null;
	private CheckBoxPreference		NormalRecordStartCheckBox						= null;
	private CheckBoxPreference		EventRecordStartCheckBox						= null;
	private CheckBoxPreference		RecordModeChangeCheckBox						= null;
	private CheckBoxPreference		FinishGuideCheckBox				= null;
	private CheckBoxPreference		SpeedAlertVoiceCheckBox			= null;
	private SeekBarPreference			VolumeSeekBar								= null;
	private CheckBoxPreference		OnStartCheckBox				= null;
	private UserInfoDialog				mUserInfoDialog				= null;
	private String[]												PreferenceTextArray;
	/**
	 * Chooses which quality list labels the video quality summary. It is static, so it applies to
	 * every instance, and it must match the list the quality index was taken from.
	 */
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE	= false;

//---- Method --------------------------------------------------------------------------------------------------------------------------------------

	public void RemovePreviousPreference()
	{
		SharedPreferences						preferences;
		SharedPreferences.Editor editor;

		preferences = getPreferenceScreen().getSharedPreferences();
		editor = preferences.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Checkbox and text settings show strValue. Seek bars show nValue as text. List settings use
	 * nValue as an index into a string array, so an index outside that array throws. Categories
	 * not listed here change nothing.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY category, String strValue, int nValue)
	{
		switch( category )
		{
			case E_BlackVuePlayer:
				DefaultPlayerCheckBox.setSummary(strValue);
				break;

			case E_BlackVueWiFiSignal:
				WifiSignalCheckerOffCheckBox.setSummary(strValue);
				break;

			case E_AppAutoRotation:
				AutoRotationModeList.setSummary(strValue);
				break;

			case E_TimeZone:
				// PreferenceTextArray is overwritten on every list lookup and holds only the last
				// array loaded.
				PreferenceTextArray						= getResources().getStringArray(R.array.timezone_list);
				// The raw value goes through changeTimezoneindex before it is used as the array
				// position. The variable s is declared here and reused by later cases, which share
				// this switch scope. Moving or removing this case stops those cases from
				// compiling.
				String s								= PreferenceTextArray[PTA_Application.changeTimezoneindex(nValue)];
				TimeZoneList.setSummary(s);
				break;

			case E_ImageSetting:
				PreferenceTextArray						= getResources().getStringArray(R.array.video_resolution_list);
				s								= PreferenceTextArray[nValue];
				ImageSettingList.setSummary(s);
				break;

			case E_PROFILETYPE:
				ProfileTypeCheckBox.setSummary(strValue);
				break;

			case E_VideoQuality:
				// Both arrays are indexed by the same nValue, so the flag must agree with the
				// source of that value.
				if(!ENABLE_VIDEO_QUALITY_CHANGE)
				{
					PreferenceTextArray				= getResources().getStringArray(R.array.videoprofilequality_list);
				}
				else
				{
					PreferenceTextArray				= getResources().getStringArray(R.array.videoprofilequality_list_1_061);
				}
				s								= PreferenceTextArray[nValue];
				VideoQualityList.setSummary(s);
				break;

			case E_Brightness:
				BrightnessSeekBar.setSummary(String.valueOf(nValue));
				break;

			case E_NormalRecord:
				NormalRecordCheckBox.setSummary(strValue);
				break;
				
			case E_VoiceRecord:
				VoiceRecordCheckBox.setSummary(strValue);
				break;
			case E_DateDisplay:
				DateDisplayCheckBox.setSummary(strValue);
				break;
				
			case E_SpeedUnit:
				// nValue must be a valid position in speedunit_list.
				PreferenceTextArray						= getResources().getStringArray(R.array.speedunit_list);
				s								= PreferenceTextArray[nValue];
				SpeedUnitList.setSummary(s);
				break;
			case E_NormalRecordTime:
				NormalRecordTimeList.setSummary(strValue);
				break;
				
			case E_EventRecordTime:
				EventRecordTimeList.setSummary(strValue);
				break;
				
			case E_AutoParking:
				AutoParkingCheckBox.setSummary(strValue);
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
				
			case E_PARKINGSENSOR1:
				ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(nValue));
				break;
			case E_PARKINGSENSOR2:
				ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(nValue));
				break;
			case E_PARKINGSENSOR3:
				ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(nValue));
				break;
			case E_MOTIONSENSOR:
				MotionDetectionSeekBar.setSummary(String.valueOf(nValue));
				break;
			case E_SPEEDALERT:
				SpeedAlertDialog.setSummary(strValue);
				break;
			case E_LED2:
				LEDRecordStateCheckBox.setSummary(strValue);
				break;
			case E_NORMALCOLOR:
				LEDNormalModeColorCheckBox.setSummary(strValue);
				break;
			case E_PARKINGCOLOR:
				LEDParkingModeColorCheckBox.setSummary(strValue);
				break;
			case E_STARTVOICE:
				StartGuideCheckBox.setSummary(strValue);
				break;
			case E_NORMALSTARTVOICE:
				NormalRecordStartCheckBox.setSummary(strValue);
				break;
			case E_EVENTSTARTVOICE:
				EventRecordStartCheckBox.setSummary(strValue);
				break;
			case E_CHANGERECORDMODEVOICE:
				RecordModeChangeCheckBox.setSummary(strValue);
				break;
			case E_ENDVOICE:
				FinishGuideCheckBox.setSummary(strValue);
				break;
			case E_SPEEDALERTVOICE:
				SpeedAlertVoiceCheckBox.setSummary(strValue);
				break;
			
			case E_VOLUME:
				VolumeSeekBar.setSummary(String.valueOf(nValue));
				break;
			case E_USERINFO:
				mUserInfoDialog.setSummary(strValue);
				break;
			case E_AUTORUN:
				OnStartCheckBox.setSummary(strValue);
				break;
		}
	}

}
