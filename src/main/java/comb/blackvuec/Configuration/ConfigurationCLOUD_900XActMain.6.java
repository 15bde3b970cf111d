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
import comb.gui.preference.LowVoltageCutOffPreference;
import comb.gui.preference.LowVoltageCutOffTimerPreference;
import comb.gui.preference.RearCameraParkingModePreference;
import comb.gui.preference.RecklessDrivingSetPreference;
import comb.gui.preference.RecklessDrivingSpeedAlertPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

/**
 * Settings activity for the CLOUD 900X model. Refreshes the summary text shown
 * under each preference, choosing the text for the given setting category and value.
 */
public class ConfigurationCLOUD_900XActMain extends AppCompatPreferenceActivity implements View.OnClickListener,
        DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
        CommuDataExternalChangeListener, GlobalDefine {

	/**
	 * This is static and mutable, so it applies to every instance. While it is false,
	 * E_VideoQuality leaves its summary as it was.
	 */
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
	
	/**
	 * This is scratch storage reused by each case, and after a call it holds whichever array was
	 * fetched last.
	 */
	private String[] PreferenceTextArray;
	private EnDeviceModelType mDeviceModelType;
	
	private CheckBoxPreference ProfileTypeCheckBox = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private CodecTypeSelectPreference			CodecTypeSelectDialog 			= null;
	private CustomListPreference	VideoQualityList				= null;
	private CustomListPreference	EnhancedNightVisionList			= null;
	private SeekBarPreference 		BrightnessSeekBar 				= null, BrightnessSeekBar_Rear = null;

	private CustomListPreference 					TimeZoneOffsetList 				= null;
	private CustomListPreference 					ParkingModeRecordingList 		= null;


	private RearCameraParkingModePreference		RearCameraParkingModeSelectDialog				= null;
	private CustomListPreference	SpeedUnitList 						= null;
	private CustomListPreference	RearCameraRotateRecordList 			= null;

	private SeekBarPreference 		NormalGSensorTopBottomSeekBar 	= null;
	private SeekBarPreference 		NormalGSensorLeftRightSeekBar 	= null;
	private SeekBarPreference 		NormalGSensorFrontBackSeekBar 	= null;

	private SeekBarPreference 		ParkingGSensorTopBottomSeekBar 	= null;
	private SeekBarPreference 		ParkingGSensorLeftRightSeekBar 	= null;
	private SeekBarPreference 		ParkingGSensorFrontBackSeekBar 	= null;

	private SeekBarPreference 		MotionDetectionSeekBar 		= null;
	private CustomListPreference	PSensorSettingList		= null;
	private SeekBarPreference		VolumeSeekBar				= null;
	private CustomListPreference	mScheduleRebootTimeList		    = null;
	private SpeedAlertPreference 	SpeedAlertDialog 		= null;

	private CustomListPreference	mRecklessDrivingUnitList		    = null;
	private RecklessDrivingSpeedAlertPreference mRecklessDrivingSpeedAlertDialog = null;

	private RecklessDrivingSetPreference mHardAccererationPopupPreference = null;
	private RecklessDrivingSetPreference mHardBrakingPopupPreference = null;
	private RecklessDrivingSetPreference mHardCorneringPopupPreference = null;

    private CustomListPreference    mBatteryProtectionCutOffTimeList               = null;
    private CustomListPreference	mBatteryProtectionCutOffVoltageList           = null;

	private LowVoltageCutOffPreference mLowVoltageCutOff = null;
	private LowVoltageCutOffTimerPreference mLowVoltageCutOffTimer = null;

	private CustomListPreference    DMSSensitivityList          = null;
	private CustomListPreference    DMSSensitivityDrowsyList    = null;
	private CustomListPreference    DMSSensitivityDistractedList          = null;
	private SeekBarPreference		DMSVolumeSeekBar			= null;
	private UserInfoDialog 			mUserInfoDialog 			= null;

	private CustomListPreference    WifiBandSelectList = null;
	private CustomListPreference 	LanguageList = null;



    private boolean ENABLE_LANGUAGE_ADDED = false;
    private boolean ENABLE_LANGUAGE_ADDED_ARABIC = false;
    private boolean ENABLE_LANGUAGE_ADDED_KOREA = false;
    private boolean ENABLE_DMS_SETTING = false;
    private boolean ENABLE_DMS_SETTING_ADVANCEMENT = false;
    private boolean ENABLE_BATTER_PROTECTION_REV = true;

	/**
	 * This is 0 until assigned and selects the unit used for all reckless-driving speed summaries.
	 */
	private int RECKLESS_DRIVING_UNIT;

	/**
	 * Every key in the screen's SharedPreferences is removed, not just this screen's. commit()
	 * writes at once on the calling thread, and its result is ignored.
	 */
	public void RemovePreviousPreference(){
		SharedPreferences.Editor editor = getPreferenceScreen().getSharedPreferences().edit();
		editor.clear();
		editor.commit();
	}	

	/**
	 * ConfigValue is used directly as an index into string arrays in most cases, so it must lie
	 * between 0 and the array length minus one; anything else throws
	 * ArrayIndexOutOfBoundsException. The preference for a category must already be assigned, or
	 * its case throws NullPointerException.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY category, String ConfigValueString, int ConfigValue){
		
		switch(category){

			case E_VideoCodec:
				PreferenceTextArray = getResources().getStringArray(R.array.video_codec_list);
				CodecTypeSelectDialog.setSummary(PreferenceTextArray[ConfigValue]);
				break;
			case E_PROFILETYPE:
				ProfileTypeCheckBox.setSummary(ConfigValueString);
				break;

			case E_BlackVueWiFiSignal:
				WifiSignalCheckerOffCheckBox.setSummary(ConfigValueString);
				break;

			case E_TimeZoneOffset:
				// The time zone summary indexes the 750S list, so ConfigValue must follow that
				// list's order.
				PreferenceTextArray = this.getResources().getStringArray(R.array.time_zone_offset_list_750S);
				String strSummaryTimeZone = PreferenceTextArray[ConfigValue];
				TimeZoneOffsetList.setSummary(strSummaryTimeZone);
				break;

			case E_VideoQuality:
				if (ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
					PreferenceTextArray = this.getResources().getStringArray(R.array.videoprofilequality_750_lte_list);
					// Entry 0 of the array just fetched gets the extreme label appended, so
					// ConfigValue 0 shows "<entry 0> (<extreme>)" and other values show their
					// entry unchanged.
					PreferenceTextArray[0] += " (" + this.getString(R.string.extreme) + ")";
					String strSummaryVideoQuality = PreferenceTextArray[ConfigValue];
					VideoQualityList.setSummary(strSummaryVideoQuality);
				}
				break;

			case E_NightVision:
				PreferenceTextArray = this.getResources().getStringArray(R.array.enhanced_night_vision_list);
				String strNightVision = PreferenceTextArray[ConfigValue];
				// the first two entries are the "on" variants
				if(ConfigValue == 0 || ConfigValue == 1){
					// There is no space before the bracket: ConfigValue 1 gives "<on>(<entry 1>)",
					// while 2 and higher show the plain entry.
					strNightVision = this.getString(R.string.on) + "(" + strNightVision + ")";
				}
				EnhancedNightVisionList.setSummary(strNightVision);
				break;

			case E_Brightness:
				// Brightness, the G-sensor values, motion and volume show the raw number with no
				// lookup, so any int is accepted.
				String strSummaryBrightness = String.valueOf(ConfigValue);
				BrightnessSeekBar.setSummary(strSummaryBrightness);
				break;

            case E_Brightness_Rear:
                String strSummaryBrightness_Rear = String.valueOf(ConfigValue);
                BrightnessSeekBar_Rear.setSummary(strSummaryBrightness_Rear);
                break;

			case E_ParkingModeRecording:
			    PreferenceTextArray = this.getResources().getStringArray(R.array.parking_mode_recording);
				String strSummaryParkingModeRecording = PreferenceTextArray[ConfigValue];
				ParkingModeRecordingList.setSummary(strSummaryParkingModeRecording);
				break;

            case E_RearCameraParkingMode:
                PreferenceTextArray = this.getResources().getStringArray(R.array.rear_camera_parking_mode_list);
				String strRearCameraParkingMode;
				// Only 1 means on; 0, 2 or a negative value all show off, and the fetched array
				// plays no part in the text.
				if(ConfigValue == 1)
				{
					strRearCameraParkingMode = this.getString(R.string.on);
				}
				else
				{
					strRearCameraParkingMode = this.getString(R.string.off);
				}
                RearCameraParkingModeSelectDialog.setSummary(strRearCameraParkingMode);
                break;


            case E_SpeedUnit:
			    PreferenceTextArray = this.getResources().getStringArray(R.array.speedunit_list);
				String strSummarySpeedUnit = PreferenceTextArray[ConfigValue];
				SpeedUnitList.setSummary(strSummarySpeedUnit);
				break;

			case E_RearCameraRotateRecord:
				PreferenceTextArray = this.getResources().getStringArray(R.array.rear_camera_orientation);
				String strSummaryRearCameraRotateRecord = PreferenceTextArray[ConfigValue];
				RearCameraRotateRecordList.setSummary(strSummaryRearCameraRotateRecord);
				break;

			case E_NORMALSENSOR1:
				NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(ConfigValue));
				break;

			case E_NORMALSENSOR2:
				NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(ConfigValue));
				break;

			case E_NORMALSENSOR3:
				NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(ConfigValue));
				break;

			case E_PARKINGSENSOR1:
				ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(ConfigValue));
				break;

			case E_PARKINGSENSOR2:
				ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(ConfigValue));
				break;

			case E_PARKINGSENSOR3:
				ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(ConfigValue));
				break;

			case E_MOTIONSENSOR:
				MotionDetectionSeekBar.setSummary(String.valueOf(ConfigValue));
				break;

			case E_SPEEDALERT:
                // With this flag set, the summary goes on the reckless-driving preference and is
                // built from ConfigValue and RECKLESS_DRIVING_UNIT. Otherwise ConfigValueString is
                // shown as is on the older speed alert preference.
                if(ENABLE_DMS_SETTING_ADVANCEMENT) {
                    String strSummarySpeedAlert = Configuration.getSpeedStringByUnit(this, RECKLESS_DRIVING_UNIT, ConfigValue);
                    mRecklessDrivingSpeedAlertDialog.setSummary(strSummarySpeedAlert);
                } else {
                    SpeedAlertDialog.setSummary(ConfigValueString);
                }
				break;

			case E_VOLUME:
				String strSummaryVolume = String.valueOf(ConfigValue);
				VolumeSeekBar.setSummary(strSummaryVolume);
				break;

            case E_SCHEDULE_REBOOT_TIME:
                PreferenceTextArray = this.getResources().getStringArray(R.array.rebook_time_list);
                String strRebootTimeList = PreferenceTextArray[ConfigValue];
                mScheduleRebootTimeList.setSummary(strRebootTimeList);
                break;

            case E_BATTERY_PROTECTION_TIMER:
                // With this flag set, both ConfigValue and ConfigValueString are ignored and the
                // text comes from the preference itself, so that preference must already hold the
                // new value before this call.
                if(ENABLE_BATTER_PROTECTION_REV)
                {
                    String summaryStr = mLowVoltageCutOffTimer.getSummaryStr();
					mLowVoltageCutOffTimer.setSummary(summaryStr);
                }
                else
                {
					PreferenceTextArray = this.getResources().getStringArray(R.array.battery_protection_timer_list);
					String strBatteryProtectionTemp = PreferenceTextArray[ConfigValue];
					mBatteryProtectionCutOffTimeList.setSummary(strBatteryProtectionTemp);
                }
                break;

			case E_BATTERY_PROTECTION_VOLTAGE:
			    // As with the timer, the flag makes the preference supply its own text, and the
			    // incoming values are ignored.
			    if(ENABLE_BATTER_PROTECTION_REV)
                {
                    String summaryStr = mLowVoltageCutOff.getSummaryStr();
                    mLowVoltageCutOff.setSummary(summaryStr);
                }
                else
                {
	                PreferenceTextArray = this.getResources().getStringArray(R.array.battery_protection_voltage_list);
	                String strBatteryProtectionVoltage = PreferenceTextArray[ConfigValue];
	                mBatteryProtectionCutOffVoltageList.setSummary(strBatteryProtectionVoltage);
                }
				break;

			case E_USERINFO:
				mUserInfoDialog.setSummary(ConfigValueString);
				break;

			case E_PSensor_Setting:
				// The array depends on the model, so the same ConfigValue can map to different
				// text. A null or any other model type falls through to the 750X list.
				if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9 || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE)
				{
					PreferenceTextArray = this.getResources().getStringArray(R.array.touch_sensor_feature_blackvue_list);
				}
				else
				{
					PreferenceTextArray = this.getResources().getStringArray(R.array.psensor_feature_off_750x_list);
				}
				String strPSensorSetting = PreferenceTextArray[ConfigValue];
				PSensorSettingList.setSummary(strPSensorSetting);
				break;

			case E_LanguageSelect:
                String[] lang;
                // The flags are checked in order Korea, Arabic, added, old, and the first one set
                // wins. ConfigValue must fit the list that was chosen.
                if(ENABLE_LANGUAGE_ADDED_KOREA)
                    lang = this.getResources().getStringArray(R.array.language_list_750X_add_korea);
                else if(ENABLE_LANGUAGE_ADDED_ARABIC)
                    lang = this.getResources().getStringArray(R.array.language_list_750S_add_arabic);
                else if(ENABLE_LANGUAGE_ADDED)
                    lang = this.getResources().getStringArray(R.array.language_list_750S);
				else
					lang = this.getResources().getStringArray(R.array.language_list_old_750S);

				LanguageList.setSummary(lang[ConfigValue]);
				break;

			case E_WIFI_BAND_SELECT:
				PreferenceTextArray = this.getResources().getStringArray(R.array.wifi_band_select);
				String strWifiBandSelectList = PreferenceTextArray[ConfigValue];
				WifiBandSelectList.setSummary(strWifiBandSelectList);
				break;

			case E_DSM_SENSITIVITY:
                // When DMS settings are off, all four DMS cases do nothing, and their preferences
                // are never touched.
                if(ENABLE_DMS_SETTING)
                {
	                PreferenceTextArray = this.getResources().getStringArray(R.array.dsm_senditivity);
	                String strDSMSive = PreferenceTextArray[ConfigValue];
	                DMSSensitivityList.setSummary(strDSMSive);
                }
				break;

            case E_DSM_SENSITIVITY_DROWSY:
                if(ENABLE_DMS_SETTING)
                {
	                PreferenceTextArray = this.getResources().getStringArray(R.array.dsm_senditivity);
	                String strDSMSive = PreferenceTextArray[ConfigValue];
	                DMSSensitivityDrowsyList.setSummary(strDSMSive);
                }
                break;

            case E_DSM_SENSITIVITY_DISTRACTED:
                if(ENABLE_DMS_SETTING)
                {
                    PreferenceTextArray = this.getResources().getStringArray(R.array.dsm_senditivity);
                    String strDSMSive = PreferenceTextArray[ConfigValue];
                    DMSSensitivityDistractedList.setSummary(strDSMSive);
                }
                break;

            case E_DSM_VOLUME:
                if(ENABLE_DMS_SETTING)
                {
                    // 0 shows the off text instead of "0", and every other value shows as a
                    // number.
                    if(ConfigValue == 0)
                    {
                        DMSVolumeSeekBar.setSummary(getString(R.string.off));
                    }
                    else
					{
						DMSVolumeSeekBar.setSummary(String.valueOf(ConfigValue));
                    }
				}
				break;

			case E_DSM_RECKLESS_DRIVING_UNIT:
                // This updates only the summary text. RECKLESS_DRIVING_UNIT, which the speed
                // summaries below read, is not changed here.
                PreferenceTextArray = this.getResources().getStringArray(R.array.reckless_driving_unit_list);
                String strRecklessDrivingUnit = PreferenceTextArray[ConfigValue];
                mRecklessDrivingUnitList.setSummary(strRecklessDrivingUnit);
				break;

            case E_DSM_HARD_ACCELERATION_SPEED:
                // The text depends on RECKLESS_DRIVING_UNIT as it stands when this runs, so a unit
                // change shows only on the next update of these categories.
                String strValueHardAccelerationSpeed = Configuration.getSpeedStringByUnit(this, RECKLESS_DRIVING_UNIT, ConfigValue);
				mHardAccererationPopupPreference.setSummary(strValueHardAccelerationSpeed);
                break;

            case E_DSM_HARD_BRAKING_SPEED:
                String strValueHardBrakingSpeed = Configuration.getSpeedStringByUnit(this, RECKLESS_DRIVING_UNIT, ConfigValue);
                mHardBrakingPopupPreference.setSummary(strValueHardBrakingSpeed);
                break;

            case E_DSM_HARD_CORNERING_SPEED:
                String strValueHardCorneringSpeed = Configuration.getSpeedStringByUnit(this, RECKLESS_DRIVING_UNIT, ConfigValue);
				mHardCorneringPopupPreference.setSummary(strValueHardCorneringSpeed);
                break;

			// Categories with no case here leave every summary unchanged.
			default:
				break;
		}
	}

}
