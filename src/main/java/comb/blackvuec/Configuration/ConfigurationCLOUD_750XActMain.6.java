package comb.blackvuec.Configuration;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.BaseAdapter;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.CustomPreference;
import comb.gui.preference.LowVoltageCutOffPreference;
import comb.gui.preference.LowVoltageCutOffTimerPreference;
import comb.gui.preference.RearCameraParkingModePreference;
import comb.gui.preference.RecklessDrivingSetPreference;
import comb.gui.preference.RecklessDrivingSpeedAlertPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

/** Configuration_Actual activity class for ConfigurationCLOUD_750XActMain model  
 *
 */
public class ConfigurationCLOUD_750XActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine{
	/**
	 * Used as scratch space. Each case that needs a list overwrites it with that setting's array,
	 * so its contents are only valid within one case.
	 */
	@SuppressWarnings("unused")
	private String[] PreferenceTextArray;

	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;

	private CheckBoxPreference ProfileTypeCheckBox;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox;
	
	private CustomListPreference TimeZoneOffsetList;
	
	private CustomListPreference VideoQualityList;
	private CustomListPreference EnhancedNightVisionList;
	private SeekBarPreference BrightnessSeekBar;
	private SeekBarPreference BrightnessSeekBar_Rear;
	private CustomListPreference ParkingModeRecordingList;
	private RearCameraParkingModePreference RearCameraParkingModeSelectDialog;
	private RearCameraParkingModePreference InteriorCameraParkingModeSelectDialog;
	private CustomListPreference SpeedUnitList;
	private CustomListPreference RearCameraRotateRecordList;
	private CustomListPreference OptionCameraRotateRecordList;
	
	private SeekBarPreference NormalGSensorTopBottomSeekBar;
	private SeekBarPreference NormalGSensorLeftRightSeekBar;
	private SeekBarPreference NormalGSensorFrontBackSeekBar;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar;
	private SeekBarPreference MotionDetectionSeekBar;
	
	private CustomListPreference PSensorSettingList;
	
	PreferenceScreen pref_screen_etcetera;
	private PreferenceScreen pref_screen_etcetera_sos_button;
	private CustomPreference SOSButtonRegPreferene;

	private SeekBarPreference VolumeSeekBar;
	private CustomListPreference mScheduleRebootTimeList;

	private SpeedAlertPreference SpeedAlertDialog;
	private CustomListPreference mRecklessDrivingUnitList;
	private RecklessDrivingSpeedAlertPreference mRecklessDrivingSpeedAlertDialog;
	private RecklessDrivingSetPreference mHardAccererationPopupPreference;
	private RecklessDrivingSetPreference mHardBrakingPopupPreference;
	private RecklessDrivingSetPreference mHardCorneringPopupPreference;
	
	private CustomListPreference mBatteryProtectionCutOffTimeList;
	private CustomListPreference mBatteryProtectionCutOffVoltageList;
	private LowVoltageCutOffPreference mLowVoltageCutOff;
	private LowVoltageCutOffTimerPreference mLowVoltageCutOffTimer;

	private CustomListPreference DMSSensingSpeedList;
	private CustomListPreference DMSSensitivityList;
	private CustomListPreference DMSSensitivityDrowsyList;
	private CustomListPreference DMSSensitivityDistractedList;
	private SeekBarPreference DMSVolumeSeekBar;

	private UserInfoDialog mUserInfoDialog;

	private CustomListPreference WifiBandSelectList;
	private CustomListPreference LanguageList;

	/**
	 * These flags choose which language list matches the device's index. The wrong flag makes the
	 * summary show another language or overflow the array.
	 */
	private boolean ENABLE_LANGUAGE_ADDED;
	private boolean ENABLE_LANGUAGE_ADDED_ARABIC;
	private boolean ENABLE_LANGUAGE_ADDED_KOREA;
	private boolean ENABLE_DMS_SETTING;
	private boolean ENABLE_DMS_SETTING_ADVANCEMENT;
	private boolean ENABLE_BATTER_PROTECTION_REV;

	/**
	 * Chooses the touch or P-sensor option list for the E_PSensor_Setting summary.
	 */
	private EnDeviceModelType mDeviceModelType;
	
	/**
	 * Passed to getSpeedStringByUnit for the speed alert and hard driving summaries. It must hold
	 * the current unit before those summaries are updated, or they show the wrong unit.
	 */
	private int RECKLESS_DRIVING_UNIT; // for Reckless driving unit
	
	/**
	 * Removes every key in this screen's shared preferences, not just those of this model.
	 * commit() writes the result before it returns.
	 */
	public void RemovePreviousPreference(){
		// clear the previously stored shared preferences
		SharedPreferences previousSharedPref = getPreferenceScreen().getSharedPreferences();
		SharedPreferences.Editor edit = previousSharedPref.edit();
		// Clearing and committing in a single edit leaves no old key behind, including keys this
		// screen no longer shows.
		edit.clear();
		edit.commit();		
	}
	
	/**
	 * Shows a setting's current value as its preference summary, picked by type. List settings use
	 * IntArg as an index into a string array, so an IntArg outside that array throws
	 * ArrayIndexOutOfBoundsException. Text settings use StrArg, and numeric ones print IntArg as
	 * is. A type with no case is ignored.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY type, String StrArg,  int IntArg){
		switch(type){
			case E_BlackVueWiFiSignal:{
				String SettingStr = StrArg;
				WifiSignalCheckerOffCheckBox.setSummary(SettingStr);
				break;
			}
			case E_TimeZoneOffset:{
				// int like Menu string index
				PreferenceTextArray = getResources().getStringArray(R.array.time_zone_offset_list_750S);
				String SettingStr = PreferenceTextArray[IntArg];
				TimeZoneOffsetList.setSummary(SettingStr);

				break;
			}
			case E_PROFILETYPE:{
				String SettingStr = StrArg;
				ProfileTypeCheckBox.setSummary(SettingStr);
				break;
			}
			case E_VideoQuality:{
				// Static and shared by all instances. When it is false, the video quality summary
				// is never updated here.
				if (ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
					// array.xml -> videoprofilequality_750_lte_list
					// the first entry is marked as the extreme quality
					PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_750_lte_list);

					// Marks the first entry as extreme quality, so IntArg 0 shows "<entry>
					// (<extreme>)".
					PreferenceTextArray[0] = PreferenceTextArray[0] + " (" + getString(R.string.extreme) + ")";
					String SettingStr = PreferenceTextArray[IntArg];
					VideoQualityList.setSummary(SettingStr);
				}
				break;
			}
			case E_NightVision:{
				// array.xml NightVision
				PreferenceTextArray = getResources().getStringArray(R.array.enhanced_night_vision_list);
				String SettingStr = PreferenceTextArray[IntArg];

				// Only entries 0 and 1 are shown wrapped as "<on>(<entry>)". Other entries show
				// the array text alone.
				if ( IntArg == 0 || IntArg == 1){
					SettingStr = getString(R.string.on) +"(" + SettingStr + ")";
				}
				EnhancedNightVisionList.setSummary(SettingStr);

				break;
			}
			case E_Brightness:{
				String SettingStr = String.valueOf(IntArg);
				BrightnessSeekBar.setSummary(SettingStr);
				break;
			}
			case E_Brightness_Rear:{
				String SettingStr = String.valueOf(IntArg);
				BrightnessSeekBar_Rear.setSummary(SettingStr);
				break;
			}
			case E_ParkingModeRecording:{
				// array.xml ParkingModeRecording
				PreferenceTextArray = getResources().getStringArray(R.array.parking_mode_recording);
				String SettingStr = PreferenceTextArray[IntArg];
				ParkingModeRecordingList.setSummary(SettingStr);
				break;
			}
			case E_RearCameraParkingMode:{
				// [0]Off [1]On, anything else Off
				String SettingStr;
				// Only 1 shows On. 0, negatives and any other value show Off.
				if (IntArg == 0) {
					SettingStr = this.getResources().getString(R.string.off);
				} else if (IntArg == 1) {
					SettingStr = this.getResources().getString(R.string.on);
				} else {
					SettingStr = this.getResources().getString(R.string.off);
				}
				RearCameraParkingModeSelectDialog.setSummary(SettingStr);
				break;
			}
			case E_InteriorCameraParkingMode:{
				// [0]Off [1]On, anything else Off
				String SettingStr;
				// Only 1 shows On. 0, negatives and any other value show Off.
				if (IntArg == 0) {
					SettingStr = this.getResources().getString(R.string.off);
				} else if (IntArg == 1) {
					SettingStr = this.getResources().getString(R.string.on);
				} else {
					SettingStr = this.getResources().getString(R.string.off);
				}
				InteriorCameraParkingModeSelectDialog.setSummary(SettingStr);
				break;
			}
			case E_SpeedUnit:{
				// array.xml SpeedUnit_list
				 PreferenceTextArray = getResources().getStringArray(R.array.speedunit_list);
				String SettingStr = PreferenceTextArray[IntArg];
				SpeedUnitList.setSummary(SettingStr);
				break;
			}
			case E_RearCameraRotateRecord:{
				// array.xml rear_camera_orientation
				PreferenceTextArray = getResources().getStringArray(R.array.rear_camera_orientation);
				String SettingStr = PreferenceTextArray[IntArg];
				RearCameraRotateRecordList.setSummary(SettingStr);
				break;
			}
			case E_OptionCameraRotateRecord:{
				// array.xml rear_camera_orientation
				PreferenceTextArray = getResources().getStringArray(R.array.rear_camera_orientation);
				String SettingStr = PreferenceTextArray[IntArg];
				OptionCameraRotateRecordList.setSummary(SettingStr);
				break;
			}
			case E_NORMALSENSOR1:{
				// Normal - top / bottom
				String SettingStr = String.valueOf(IntArg);
				NormalGSensorTopBottomSeekBar.setSummary(SettingStr);
				break;
			}
			case E_NORMALSENSOR2:{
				// Normal - left / right
				String SettingStr = String.valueOf(IntArg);
				NormalGSensorLeftRightSeekBar.setSummary(SettingStr);
				break;
			}
			case E_NORMALSENSOR3:{
				// Normal - front / back
				String SettingStr = String.valueOf(IntArg);
				NormalGSensorFrontBackSeekBar.setSummary(SettingStr);
				break;
			}
			case E_PARKINGSENSOR1:{
				// Parking - top / bottom
				String SettingStr = String.valueOf(IntArg);
				ParkingGSensorTopBottomSeekBar.setSummary(SettingStr);
				break;
			}
			case E_PARKINGSENSOR2:{
				// Parking - left / right
				String SettingStr = String.valueOf(IntArg);
				ParkingGSensorLeftRightSeekBar.setSummary(SettingStr);
				break;
			}
			case E_PARKINGSENSOR3:{
				// Parking - front / back
				String SettingStr = String.valueOf(IntArg);
				ParkingGSensorFrontBackSeekBar.setSummary(SettingStr);
				break;
			}
			case E_MOTIONSENSOR:{
				// Motion - Detection
				String SettingStr = String.valueOf(IntArg);
				MotionDetectionSeekBar.setSummary(SettingStr);
				break;
			}
			case E_SPEEDALERT: {
				// With advancement on, the speed comes from IntArg and is formatted in the current
				// reckless driving unit. Otherwise StrArg is shown as given on the older dialog.
				if(ENABLE_DMS_SETTING_ADVANCEMENT) {
					String speedStringByUnit = Configuration.getSpeedStringByUnit(this, RECKLESS_DRIVING_UNIT, IntArg);
					mRecklessDrivingSpeedAlertDialog.setSummary(speedStringByUnit);
				} else {
					String SettingStr = StrArg;
					SpeedAlertDialog.setSummary(SettingStr);
				}
				break;
			}
			case E_VOLUME:{
				// Volume
				String SettingStr = String.valueOf(IntArg);
				VolumeSeekBar.setSummary(SettingStr);
				break;
			}
			case E_SCHEDULE_REBOOT_TIME: {
				PreferenceTextArray = getResources().getStringArray(R.array.rebook_time_list);
				String SettingStr = PreferenceTextArray[IntArg];
				mScheduleRebootTimeList.setSummary(SettingStr);

				break;
			}
			case E_BATTERY_PROTECTION_VOLTAGE: {
				// With the revised battery protection, IntArg is not used. The summary is rebuilt
				// from the preference's own state.
				if (ENABLE_BATTER_PROTECTION_REV) {
					String SettingStr = mLowVoltageCutOff.getSummaryStr();
					mLowVoltageCutOff.setSummary(SettingStr);
				} else {
					PreferenceTextArray = getResources().getStringArray(R.array.battery_protection_voltage_list);
					String SettingStr = PreferenceTextArray[IntArg];
					mBatteryProtectionCutOffVoltageList.setSummary(SettingStr);
				}

				break;
			}
			case E_BATTERY_PROTECTION_TIMER:{
				// As with the voltage case, the revised timer preference supplies its own summary,
				// and IntArg is not used.
				if (ENABLE_BATTER_PROTECTION_REV) {
					String SettingStr = mLowVoltageCutOffTimer.getSummaryStr();
					mLowVoltageCutOffTimer.setSummary(SettingStr);
				} else {
					PreferenceTextArray = getResources().getStringArray(R.array.battery_protection_timer_list);
					String SettingStr = PreferenceTextArray[IntArg];
					mBatteryProtectionCutOffTimeList.setSummary(SettingStr);
				}

				break;
			}
			case E_USERINFO:{
				String SettingStr = StrArg;
				mUserInfoDialog.setSummary(SettingStr);
				break;
			}
			case E_PSensor_Setting: {
				// The two listed models use a different array, so the same IntArg can map to a
				// different entry by model type.
				if( (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7) || (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE) ) {
					// array.xml touch_sensor_feature_blackvue_list
					PreferenceTextArray = getResources().getStringArray(R.array.touch_sensor_feature_blackvue_list);

				} else {
					// array.xml psensor_feature_off_750x_list
					PreferenceTextArray = getResources().getStringArray(R.array.psensor_feature_off_750x_list);
				}

				String SettingStr = PreferenceTextArray[IntArg];
				PSensorSettingList.setSummary(SettingStr);

				break;
			}
			case E_LanguageSelect: {
				String SettingStr;
				String[] LanguageTextArray;
				// The flags are checked in a fixed order: Korea, then Arabic, then added, then the
				// old list. IntArg must index the list of the first flag set, since each list has
				// its own entries.
				if(ENABLE_LANGUAGE_ADDED_KOREA) {
					LanguageTextArray = getResources().getStringArray(R.array.language_list_750X_add_korea);
					SettingStr = LanguageTextArray[IntArg];
				}
				else if(ENABLE_LANGUAGE_ADDED_ARABIC) {
					LanguageTextArray = getResources().getStringArray(R.array.language_list_750S_add_arabic);
					SettingStr = LanguageTextArray[IntArg];
				}else{
					if(ENABLE_LANGUAGE_ADDED){
						LanguageTextArray = getResources().getStringArray(R.array.language_list_750S);
						SettingStr = LanguageTextArray[IntArg];
					}else{
						LanguageTextArray = getResources().getStringArray(R.array.language_list_old_750S);
						SettingStr = LanguageTextArray[IntArg];
					}
				}
				LanguageList.setSummary(SettingStr);
				break;
			}
			case E_WIFI_BAND_SELECT:{
				// array.xml WifiBandSelect
				PreferenceTextArray = getResources().getStringArray(R.array.wifi_band_select);
				String SettingStr = PreferenceTextArray[IntArg];
				WifiBandSelectList.setSummary(SettingStr);
				break;
			}

			case E_DSM_SENSING_SPEED:{
				// When DMS settings are disabled, these DMS summaries are left unchanged.
				if(ENABLE_DMS_SETTING) {
					// value 0 shows the second entry, any other value the first
					PreferenceTextArray = getResources().getStringArray(R.array.dsm_sensing_speed);
					String SettingStr;

					// The test is only for 0, so every non-zero value, negatives included, shows
					// entry 0.
					if (IntArg == 0) {
						SettingStr = PreferenceTextArray[1];
					} else {
						SettingStr = PreferenceTextArray[0];
					}

					DMSSensingSpeedList.setSummary(SettingStr);
				}
				break;
			}
			case E_DSM_SENSITIVITY:{
				if(ENABLE_DMS_SETTING) {
					PreferenceTextArray = getResources().getStringArray(R.array.dsm_senditivity);
					String SettingStr = PreferenceTextArray[IntArg];

					DMSSensitivityList.setSummary(SettingStr);
				}
				break;
			}
			case E_DSM_SENSITIVITY_DROWSY:{
				if(ENABLE_DMS_SETTING) {
					PreferenceTextArray = getResources().getStringArray(R.array.dsm_senditivity);
					String SettingStr = PreferenceTextArray[IntArg];

					DMSSensitivityDrowsyList.setSummary(SettingStr);
				}
				break;
			}
			case E_DSM_SENSITIVITY_DISTRACTED:{
				if(ENABLE_DMS_SETTING) {
					PreferenceTextArray = getResources().getStringArray(R.array.dsm_senditivity);
					String SettingStr = PreferenceTextArray[IntArg];

					DMSSensitivityDistractedList.setSummary(SettingStr);
				}
				break;
			}
			case E_DSM_VOLUME:{
				if(ENABLE_DMS_SETTING) {
					String VolSummaryStr = "";

					// volume 0 means off
					if (IntArg == 0) {
						VolSummaryStr = getString(R.string.off);
						DMSVolumeSeekBar.setSummary(VolSummaryStr);
					} else {
						VolSummaryStr = String.valueOf(IntArg);
						DMSVolumeSeekBar.setSummary(VolSummaryStr);
					}
				}
				break;
			}
			case E_DSM_RECKLESS_DRIVING_UNIT: {
				// array.xml reckless_driving_unit_list
				PreferenceTextArray = getResources().getStringArray(R.array.reckless_driving_unit_list);
				String SettingStr = PreferenceTextArray[IntArg];
				mRecklessDrivingUnitList.setSummary(SettingStr);
				break;
			}
			case E_DSM_HARD_ACCELERATION_SPEED: {
				// Not gated by ENABLE_DMS_SETTING. It formats IntArg with whatever
				// RECKLESS_DRIVING_UNIT holds at the time of the call.
				String speedStringByUnit = Configuration.getSpeedStringByUnit(this, RECKLESS_DRIVING_UNIT, IntArg);
				mHardAccererationPopupPreference.setSummary(speedStringByUnit);
				break;
			}
			case E_DSM_HARD_BRAKING_SPEED: {
				String speedStringByUnit = Configuration.getSpeedStringByUnit(this, RECKLESS_DRIVING_UNIT, IntArg);
				mHardBrakingPopupPreference.setSummary(speedStringByUnit);
				break;
			}
			case E_DSM_HARD_CORNERING_SPEED: {
				String speedStringByUnit = Configuration.getSpeedStringByUnit(this, RECKLESS_DRIVING_UNIT, IntArg);
				mHardCorneringPopupPreference.setSummary(speedStringByUnit);
				break;
			}

			// SOS Button support
			case E_SOS_Button_setting: {
				// A null StrArg throws NullPointerException here. An empty one shows the "none
				// registered" text on both the nested screen and the registration entry.
				if(StrArg.isEmpty()) {
					String summaryStr = getString(R.string.s_none_registered);
					pref_screen_etcetera_sos_button.setSummary(summaryStr);
					SOSButtonRegPreferene.setSummary(summaryStr);
				} else {
					String summaryStr = StrArg;
					pref_screen_etcetera_sos_button.setSummary(summaryStr);
					SOSButtonRegPreferene.setSummary(summaryStr);

					// The nested screen's summary is drawn by a row of the parent screen's list,
					// so that list is told to redraw. Its adapter can be null, and then nothing is
					// refreshed. This only runs when a button is registered.
					BaseAdapter adapter = (BaseAdapter) pref_screen_etcetera.getRootAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}

				break;
			}

		}
	}
}
