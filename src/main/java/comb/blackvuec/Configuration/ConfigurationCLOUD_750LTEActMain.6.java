package comb.blackvuec.Configuration;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.view.View;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.RearCameraParkingModePreference;
import comb.gui.preference.RecklessDrivingSetPreference;
import comb.gui.preference.RecklessDrivingSpeedAlertPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

/**
 * This settings screen pushes a value for each INI category into the matching preference's summary
 * through UpdateSummary.
 */
public class ConfigurationCLOUD_750LTEActMain	extends	AppCompatPreferenceActivity
												implements	View.OnClickListener, 
															DialogInterface.OnClickListener,  
															SharedPreferences.OnSharedPreferenceChangeListener,
															CommuDataExternalChangeListener,
															GlobalDefine
{
	public static boolean	ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;

	/**
	 * PreferenceTextArray is scratch storage that each UpdateSummary case overwrites. Its contents
	 * only hold meaning inside the case that just filled it.
	 */
	private String[]						PreferenceTextArray;

	
	/**
	 * These preference fields start null, and UpdateSummary dereferences them without checks. Each
	 * one must be bound before a matching category is passed in.
	 */
	private CheckBoxPreference	 			ProfileTypeCheckBox               	= null;
	private CheckBoxPreference	 			WifiSignalCheckerOffCheckBox      	= null;
	private CustomListPreference 			TimeZoneOffsetList                	= null;
	private CustomListPreference 			VideoQualityList                  	= null;
	private CustomListPreference 			EnhancedNightVisionList           	= null;
	private SeekBarPreference    			BrightnessSeekBar                 	= null;
	private SeekBarPreference    			BrightnessSeekBar_Rear            	= null; 
	private CustomListPreference 			ParkingModeRecordingList          	= null;
	private RearCameraParkingModePreference	RearCameraParkingModeSelectDialog	= null;
	private CustomListPreference 			SpeedUnitList                     	= null;
	private CustomListPreference 			RearCameraRotateRecordList        	= null;
	private SeekBarPreference				NormalGSensorTopBottomSeekBar		= null;
	private SeekBarPreference				NormalGSensorLeftRightSeekBar		= null;
	private SeekBarPreference				NormalGSensorFrontBackSeekBar		= null;
	private SeekBarPreference				ParkingGSensorTopBottomSeekBar		= null;
	private SeekBarPreference				ParkingGSensorLeftRightSeekBar		= null;
	private SeekBarPreference				ParkingGSensorFrontBackSeekBar		= null; 
	
	private SeekBarPreference				MotionDetectionSeekBar				= null;
	
	private CustomListPreference 			PSensorSettingList                	= null;
	private SeekBarPreference				VolumeSeekBar						= null;
	private CustomListPreference 			mScheduleRebootTimeList				= null;
	private SpeedAlertPreference 			SpeedAlertDialog					= null;
	private CustomListPreference 			mRecklessDrivingUnitList			= null;
	private RecklessDrivingSpeedAlertPreference	mRecklessDrivingSpeedAlertDialog= null;
	private RecklessDrivingSetPreference 	mHardAccererationPopupPreference	= null;
	private RecklessDrivingSetPreference 	mHardBrakingPopupPreference			= null;
	private RecklessDrivingSetPreference 	mHardCorneringPopupPreference		= null;
	private CustomListPreference 			DMSSensitivityList                  = null; 
	private CustomListPreference 			DMSSensitivityDrowsyList            = null;
	private CustomListPreference 			DMSSensitivityDistractedList        = null;
	private SeekBarPreference 				DMSVolumeSeekBar 					= null;
	private UserInfoDialog					mUserInfoDialog						= null;
	private CustomListPreference 			WifiBandSelectList                  = null;
	private CustomListPreference 			LanguageList                  		= null;
	/**
	 * All feature flags default to false. They decide which language list is used and whether the
	 * DMS summaries and advanced speed alert are used.
	 */
	private boolean							ENABLE_LANGUAGE_ADDED				= false;
	private boolean							ENABLE_LANGUAGE_ADDED_ARABIC		= false;
	private boolean							ENABLE_LANGUAGE_ADDED_KOREA			= false;
	private boolean							ENABLE_DMS_SETTING					= false;
	private boolean							ENABLE_DMS_SETTING_ADVANCEMENT		= false;
	
	private int								RECKLESS_DRIVING_UNIT;
	
	
	public void RemovePreviousPreference(  )
	{
        // This clears every key in the screen's shared preferences, not only this device's
        // entries. commit() writes synchronously, so the store is empty once this returns.
        SharedPreferences.Editor editor = getPreferenceScreen().getSharedPreferences().edit();
        editor.clear();
        editor.commit();
	}
	
	/**
	 * Most cases ignore the incoming text and look the label up by CurrentSelected_index, so the
	 * index must lie within that case's resource array or the lookup throws
	 * ArrayIndexOutOfBoundsException. Only the WiFi signal, profile type, user info and
	 * non-advanced speed alert cases show the text as passed.
	 */
	public void UpdateSummary( ENUM_INI_CATEGORY inipart, String CurrentSelected_Text, int CurrentSelected_index )
	{
		switch(inipart)
		{
			case E_BlackVueWiFiSignal:
				WifiSignalCheckerOffCheckBox.setSummary(CurrentSelected_Text);
				break;

			case E_TimeZoneOffset:
				PreferenceTextArray = getResources().getStringArray(R.array.time_zone_offset_list_750S);
				CurrentSelected_Text = PreferenceTextArray[CurrentSelected_index];
				TimeZoneOffsetList.setSummary(CurrentSelected_Text);
				break;
				
			case E_PROFILETYPE:
				ProfileTypeCheckBox.setSummary(CurrentSelected_Text);				
				break;
				
			case E_VideoQuality:
				if (ENABLE_VIDEO_QUALITY_CHANGE_FEATURE)
				{
					PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_750_lte_list);
					// The array is fetched again on every call just before this, so the suffix is
					// added to a newly loaded first entry each time. The
					// ENABLE_VIDEO_QUALITY_CHANGE_FEATURE check above it means that when the flag
					// is false, the summary is left unchanged.
					PreferenceTextArray[0] = PreferenceTextArray[0]+" ("+getString(R.string.extreme)+")";
					CurrentSelected_Text = PreferenceTextArray[CurrentSelected_index];
					VideoQualityList.setSummary(CurrentSelected_Text);
				}
				break;

			case E_NightVision:
				PreferenceTextArray = getResources().getStringArray(R.array.enhanced_night_vision_list);
				CurrentSelected_Text = PreferenceTextArray[CurrentSelected_index];
				
				String EnhancedNightVisionListValue=CurrentSelected_Text;				
				// Entries 0 and 1 are shown wrapped in the "on" label, for example "On(<entry>)".
				// Any other index shows the bare entry.
				if ( CurrentSelected_index==0 || CurrentSelected_index==1 )
				{
					EnhancedNightVisionListValue = getString(R.string.on) + "(" + CurrentSelected_Text + ")";
				}
				
				EnhancedNightVisionList.setSummary(EnhancedNightVisionListValue);
				break;
				
			case E_Brightness:
				BrightnessSeekBar.setSummary(String.valueOf(CurrentSelected_index));
				break;

			case E_Brightness_Rear:
				BrightnessSeekBar_Rear.setSummary(String.valueOf(CurrentSelected_index));
				break;
				
			case E_ParkingModeRecording:
				PreferenceTextArray = getResources().getStringArray(R.array.parking_mode_recording);
				CurrentSelected_Text = PreferenceTextArray[CurrentSelected_index];
				ParkingModeRecordingList.setSummary(CurrentSelected_Text);
				break;

			case E_RearCameraParkingMode:
				PreferenceTextArray = getResources().getStringArray(R.array.rear_camera_parking_mode_list);
				// Only index 1 reads as on. Index 0 and every other value read as off, so no
				// out-of-range error is possible in this case.
				if (CurrentSelected_index==1)
					CurrentSelected_Text = getString(R.string.on);
				else
					CurrentSelected_Text = getString(R.string.off);
				RearCameraParkingModeSelectDialog.setSummary(CurrentSelected_Text);
				break;
				
			case E_SpeedUnit:
				PreferenceTextArray = getResources().getStringArray(R.array.speedunit_list);
				CurrentSelected_Text = PreferenceTextArray[CurrentSelected_index];
				SpeedUnitList.setSummary(CurrentSelected_Text);
				break;
				
			case E_RearCameraRotateRecord:
				PreferenceTextArray = getResources().getStringArray(R.array.rear_camera_orientation);
				CurrentSelected_Text = PreferenceTextArray[CurrentSelected_index];
				RearCameraRotateRecordList.setSummary(CurrentSelected_Text);
				break;
			
			case E_NORMALSENSOR1:
				NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(CurrentSelected_index));
				break;
			case E_NORMALSENSOR2:
				NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(CurrentSelected_index));
				break;
			case E_NORMALSENSOR3:
				NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(CurrentSelected_index));
				break;
			case E_PARKINGSENSOR1:
				ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(CurrentSelected_index));
				break;
			case E_PARKINGSENSOR2:
				ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(CurrentSelected_index));
				break;
			case E_PARKINGSENSOR3:
				ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(CurrentSelected_index));
				break;
				
			case E_MOTIONSENSOR:
				MotionDetectionSeekBar.setSummary(String.valueOf(CurrentSelected_index));
				break;
				
			case E_SPEEDALERT:
				// The advanced flag picks which preference receives the summary. The advanced path
				// formats the index as a speed in RECKLESS_DRIVING_UNIT, so that unit must already
				// be set.
				if (ENABLE_DMS_SETTING_ADVANCEMENT)
				{
					String convertedValue = Configuration.getSpeedStringByUnit(this, RECKLESS_DRIVING_UNIT, CurrentSelected_index);			
					mRecklessDrivingSpeedAlertDialog.setSummary(convertedValue);
				}
				else
				{
					SpeedAlertDialog.setSummary(CurrentSelected_Text);
				}
				break;

			case E_VOLUME:
				VolumeSeekBar.setSummary(String.valueOf(CurrentSelected_index));
				break;
			case E_SCHEDULE_REBOOT_TIME:
				PreferenceTextArray = getResources().getStringArray(R.array.rebook_time_list);
				CurrentSelected_Text = PreferenceTextArray[CurrentSelected_index];
				mScheduleRebootTimeList.setSummary(CurrentSelected_Text);
				break;
			case E_USERINFO:
				mUserInfoDialog.setSummary(CurrentSelected_Text);
				break;
			case E_PSensor_Setting:
				PreferenceTextArray = getResources().getStringArray(R.array.psensor_feature_750lte_list);
				CurrentSelected_Text = PreferenceTextArray[CurrentSelected_index];
				PSensorSettingList.setSummary(CurrentSelected_Text);
				break;
			case E_LanguageSelect:
				String[] LanguageTextArray;
				// Order matters here: the Korea flag wins over Arabic, and Arabic wins over the
				// general added-language flag. The index has to fit whichever list is chosen.
				if (ENABLE_LANGUAGE_ADDED_KOREA)
					LanguageTextArray = getResources().getStringArray(R.array.language_list_750X_add_korea);
				else if (ENABLE_LANGUAGE_ADDED_ARABIC)
					LanguageTextArray = getResources().getStringArray(R.array.language_list_750S_add_arabic);
				else if (ENABLE_LANGUAGE_ADDED)
					LanguageTextArray = getResources().getStringArray(R.array.language_list_750S);
				else
					LanguageTextArray = getResources().getStringArray(R.array.language_list_old_750S);
				CurrentSelected_Text = LanguageTextArray[CurrentSelected_index];
				LanguageList.setSummary(CurrentSelected_Text);
				break;
			case E_WIFI_BAND_SELECT:
				PreferenceTextArray = getResources().getStringArray(R.array.wifi_band_select);
				CurrentSelected_Text = PreferenceTextArray[CurrentSelected_index];
				WifiBandSelectList.setSummary(CurrentSelected_Text);
				break;
				
			case E_DSM_SENSITIVITY:
				// While ENABLE_DMS_SETTING is false, the DMS sensitivity and volume updates are
				// dropped without touching any preference.
				if (ENABLE_DMS_SETTING)
				{
					PreferenceTextArray = getResources().getStringArray(R.array.dsm_senditivity);
					CurrentSelected_Text = PreferenceTextArray[CurrentSelected_index];
					DMSSensitivityList.setSummary(CurrentSelected_Text);
				}
				break;
				
			case E_DSM_SENSITIVITY_DROWSY:
				if (ENABLE_DMS_SETTING)
				{
					PreferenceTextArray = getResources().getStringArray(R.array.dsm_senditivity);
					CurrentSelected_Text = PreferenceTextArray[CurrentSelected_index];
					DMSSensitivityDrowsyList.setSummary(CurrentSelected_Text);
				}
				break;
			
			case E_DSM_SENSITIVITY_DISTRACTED:
				if (ENABLE_DMS_SETTING)
				{
					PreferenceTextArray = getResources().getStringArray(R.array.dsm_senditivity);
					CurrentSelected_Text = PreferenceTextArray[CurrentSelected_index];
					DMSSensitivityDistractedList.setSummary(CurrentSelected_Text);
				}
				break;
								
			case E_DSM_VOLUME:
				if (ENABLE_DMS_SETTING)
				{
					// A volume of 0 is shown as "off" rather than the digit.
					if (CurrentSelected_index == 0)
						DMSVolumeSeekBar.setSummary(getString(R.string.off));
					else
						DMSVolumeSeekBar.setSummary(String.valueOf(CurrentSelected_index));
				}
				break;

			case E_DSM_RECKLESS_DRIVING_UNIT:
				PreferenceTextArray = getResources().getStringArray(R.array.reckless_driving_unit_list);
				CurrentSelected_Text = PreferenceTextArray[CurrentSelected_index];
				mRecklessDrivingUnitList.setSummary(CurrentSelected_Text);
				break;
				
			case E_DSM_HARD_ACCELERATION_SPEED:
				// The hard acceleration, braking and cornering cases are not gated by any flag.
				// They always format with the current RECKLESS_DRIVING_UNIT.
				String convertedValue = Configuration.getSpeedStringByUnit(this, RECKLESS_DRIVING_UNIT, CurrentSelected_index);			
				mHardAccererationPopupPreference.setSummary(convertedValue);
				break;

			case E_DSM_HARD_BRAKING_SPEED:
				String convertedValue2 = Configuration.getSpeedStringByUnit(this, RECKLESS_DRIVING_UNIT, CurrentSelected_index);
				mHardBrakingPopupPreference.setSummary(convertedValue2);
				break;
			
			case E_DSM_HARD_CORNERING_SPEED:
				String convertedValue3 = Configuration.getSpeedStringByUnit(this, RECKLESS_DRIVING_UNIT, CurrentSelected_index);
				mHardCorneringPopupPreference.setSummary(convertedValue3);
				break;
			}
	}

}
