package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.gui.CustomDialog;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.CustomPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
import comb.gui.preference.RearCameraParkingModePreference;
import comb.gui.preference.RecklessDrivingSetPreference;
import comb.gui.preference.RecklessDrivingSpeedAlertPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import java.util.Calendar;

public class ConfigurationCLOUD_750XActMain extends AppCompatPreferenceActivity implements
        View.OnClickListener, DialogInterface.OnClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener,
		CommuDataExternalChangeListener, GlobalDefine
{
	private final float DR750X3CHPLUS_REV_FW_VERSION = (float) 0;
	private final float DR750XPLUS_REV_FW_VERSION = (float) 1.001;

	private String insensitive_str = null;
	private String sensitive_str = null;

	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;

	private CommuManager mCommuManager;
	private UploadAsyncTask mUploadAsyncTask = null;

	private boolean mGotoFileListBack = false;

	// timezone setting
	private int mSelectedTimeZone = -1;
	private String mGpsSync = "";
	private boolean mDaylightChecked = false;

	private CheckBoxPreference ProfileTypeCheckBox;
	// wifi signal checker off
	private CheckBoxPreference WifiSignalCheckerOffCheckBox;
	
	// manual time setting
	private CheckBoxPreference mManualTimeSettingEnableCheckBox;
	private CustomPreference mDateSettingPreferene;
	private CustomPreference mTimeSettingPreferene;
	// GMT setting
	private CheckBoxPreference mGMTSettingEnableCheckBox;
	private CustomListPreference TimeZoneOffsetList;
	private CheckBoxPreference DaylightCheckBox;

	// setting Image
	private CustomListPreference ImageSettingList;
	
	private CustomListPreference VideoQualityList;

	private CustomListPreference EnhancedNightVisionList;
	
	private SeekBarPreference BrightnessSeekBar;
	private SeekBarPreference BrightnessSeekBar_Rear;
    private SeekBarPreference BrightnessSeekBar_Interior;

	// setting ParkingOption
	private CheckBoxPreference NormalRecordCheckBox;
	private CheckBoxPreference AutoParkingCheckBox;
	//rear camera parking monitoring mode
	private CustomListPreference ParkingModeRecordingList;
	private RearCameraParkingModePreference RearCameraParkingModeSelectDialog;
    private RearCameraParkingModePreference InteriorCameraParkingModeSelectDialog;



	// setting GeneralOption
	private CheckBoxPreference VoiceRecordCheckBox;
	private CheckBoxPreference DateDisplayCheckBox;
	private CustomListPreference SpeedUnitList;
	private CustomListPreference NormalRecordTimeList;
    private CheckBoxPreference LockEventFilesCheckBox;
    private CheckBoxPreference OverwriteLockedEventFilesCheckBox;
	private CheckBoxPreference FrontCameraRotateRecordCheckBox;
	private CheckBoxPreference RearCameraRotateRecordCheckBox;
	private CustomListPreference RearCameraRotateRecordList;
	private CheckBoxPreference InteriorCameraRotateRecordCheckBox;
	private CustomListPreference OptionCameraRotateRecordList;

	private BBCheckBoxPreference GPSRecordingCheckBox;

	// setting GSensor
	private SeekBarPreference NormalGSensorTopBottomSeekBar;
	private SeekBarPreference NormalGSensorLeftRightSeekBar;
	private SeekBarPreference NormalGSensorFrontBackSeekBar;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar;

	private SeekBarPreference MotionDetectionSeekBar;
	private MotionDetectionRegionPreference MotionRegionPreference;

	// setting etcetra
	private CheckBoxPreference LEDRecordStateCheckBox;
	private CustomListPreference PSensorSettingList;
	PreferenceScreen pref_screen_etcetera;

	private PreferenceScreen pref_screen_etcetera_sos_button;
	private CustomPreference SOSButtonRegPreferene;
	private BBCheckBoxPreference SOSButtonManualRecordingCheckBox;

	private CheckBoxPreference StartGuideCheckBox;
	private CheckBoxPreference NormalRecordStartCheckBox;
	private CheckBoxPreference EventRecordStartCheckBox;
	private CheckBoxPreference RecordModeChangeCheckBox;
	private CheckBoxPreference SettingsChangedCheckBox;
	private CheckBoxPreference FinishGuideCheckBox;

	private CheckBoxPreference SpeedAlertVoiceCheckBox;
	private CheckBoxPreference HarshBrakingAlertCheckBox;
	private CheckBoxPreference AccelerationAlertAlertCheckBox;
	private CheckBoxPreference SharpTurnAlertCheckBox;
	private CheckBoxPreference ParkingEventVoiceCheckBox;
	private CheckBoxPreference CloudVoiceCheckBox;
	private SeekBarPreference VolumeSeekBar;

	private CheckBoxPreference mScheduleRebootCheckBox;
	private CustomListPreference mScheduleRebootTimeList;




	private SpeedAlertPreference SpeedAlertDialog;

	private BBCheckBoxPreference mHardAccererationCheckBox;
	private BBCheckBoxPreference mHardBrakingCheckBox;
	private BBCheckBoxPreference mHardCorneringCheckBox;
	private CustomListPreference mRecklessDrivingUnitList;
	private RecklessDrivingSpeedAlertPreference mRecklessDrivingSpeedAlertDialog;
	private RecklessDrivingSetPreference mHardAccererationPopupPreference;
	private RecklessDrivingSetPreference mHardBrakingPopupPreference;

	private String mFWLastUpdatedTime = "";

	public ConfigurationCLOUD_750XActMain() {
		mHardCorneringPopupPreference = null;

		mBatteryProtectionCheckBox = null;
		mBatteryProtectionCutOffTimeList = null;
		mBatteryProtectionCutOffVoltageList = null;
		mLowVoltageCutOff = null;
		mLowVoltageCutOffTimer = null;

		DMSSensingSpeedList = null;
		DMSDriverDetectionBoxCheckBox = null;
		DMSCameraParkingModeCheckBox = null;
		DMSLedCheckBox = null;
		DMSSensitivityList = null;
		DMSSensitivityDrowsyList = null;
		DMSSensitivityDistractedList = null;
		DMSVolumeSeekBar = null;
		DMSDetectionDrowsinessCheckBox = null;
		DMSDetectionDistractedCheckBox = null;
		DMSDetectionUndetectedCheckBox = null;
		DMSDetectionHandDistractionCheckBox = null;
		DMSDetectionMaskCheckBox = null;
		DSMCameraRotationCheckBox = null;

		// WiFi settings
		mUserInfoDialog = null;
		mSDCardFormatPreferene = null;
		BTPairEnableCheckBox = null;
		mAPAuthConfiguration = null;
		OnStartCheckBox = null;
		OnWifiSleepModeCheckBox = null;
		OnLTEActivationCheckBox = null;
		WifiBandSelectList = null;
		OnCloudServiceCheckBox = null;
		mCloudAPAuthConfiguration = null;
		AlarmManualCheckBox = null;
		AlarmParkingCheckBox = null;
		AlarmParkEventCheckBox = null;
		AlarmEventCheckBox = null;
		AlarmSpeedCheckBox = null;
		AlarmParkInOutCheckBox = null;
		AlarmLowVoltageWarningCheckBox = null;
		AlarmHighTemperatrueCheckBox = null;
		mELDSettingPreference = null;

		iniConfig = null;
		iniConfigOrg = null;
		iniVersion = null;
		iniVersionOrg = null;
		doGlobalCancel = false;
		LanguageList = null;

		ENABLE_SOS_BUTTON = false;
		ENABLE_HIGH_TEMPERATURE_ALARM = false;
		ENABLE_EVENT_AUTO_UPLOAD = false;
		ENABLE_WIFI_BAND_SELECT = false;
		ENABLE_PARKING_TIME_LAPSE = false;
		ENABLE_MOTION_DETECTION_REGION = false;
		ENABLE_REAR_CAMERA_PARKING_MODE = false;
		ENABLE_LANGUAGE_ADDED = false;
		ENABLE_LANGUAGE_ADDED_ARABIC = false;
		ENABLE_LANGUAGE_ADDED_KOREA = false;
		ENABLE_CLOUD_AP_AUTH_CONFIGURATION = true;
		ENABLE_WIFI_AUTO_TURN_ON = false;
		ENABLE_WIFI_AUTO_TURN_OFF = true;
		ENABLE_GPS_RECORDING_SETTING = false;
		ENABLE_DMS_SETTING = false;
		ENABLE_DMS_SETTING_ADVANCEMENT = false;
		ENABLE_SECOND_RENEWAL_FUNCTION = false;
		//brightness & night_vision
		ENABLE_NIGHT_VISION = true;
		ENABLE_BRIGHTNESS = true;
		ENABLE_LED_BLUETOOTH = false;
		ENABLE_BATTER_PROTECTION = true;
		ENABLE_BATTER_PROTECTION_REV = true;
		ENABLE_SD_CARD_FORMAT = false;
		ENABLE_HARD_ACCELERATION_SETTINE = false;
		ENABLE_BT_PAIR_SETTINE = false;
		ENABLE_WIFI_LTE_SETTING = false;

		mDMS_TYPE = 0;
		ELD_Support_Version = (float) 0;
		mIsChangeVersionFile = false;

		//Camera time setting
		mSetDateStr = "";
		mSetTimeStr = "";
		mIsSetTime = false;
		mIsSetDate = false;

		mModel_3CH = "750X3";
		mModel_2CH = "750X2";
		mModel_1CH = "750X1";
		mModel_750X_plus = "DR750X Plus";
		mModel_750X_3ch_plus = "DR750X-3CH Plus";
		mModel_BlackVue_7 = "BlackVue 7";
		mModel_BlackVue_7_LTE = "BlackVue 7 LTE";
		mModel_BlackVue_7_BOX = "BlackVue 7 Box";

		mIsSpecialMode = false;
		mProgressDialog = null;
		RECKLESS_DRIVING_UNIT = 0;
		mHandler = null;

		// Handles the outcome of a settings upload. A null "type" entry is not checked here, so
		// every message posted to this handler must carry one.
		uiHander = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle msgData = msg.getData();
				String type = msgData.getString("type");
				if (type.compareTo("UploadSuccess") == 0) {
					// -1: camera reboots, 3 and 4: connection is dropped
					if (mConfigChangeCheck == -1
							|| mConfigChangeCheck == 4
							|| mConfigChangeCheck == 3) {
						if (mCommuManager != null) {
							mCommuManager
									.setOnExternalDataChangeListener(null);

							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
							}
							try {
								mCommuManager.close();
								mCommuManager = null;
							} catch (CommuTimeoutException e) {
							}
						}
					}
					// Only -1 waits for the user to confirm the reboot notice before finishing. 3
					// and 4 show a toast and finish at once.
					if (mConfigChangeCheck == -1) {
						// FINISH BECAUSE OF REBOOT
						View.OnClickListener listener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								// 8011 is the result on every path where the connection to the
								// camera is closed or lost. doGlobalCancel is set alongside it on
								// each of them.
								setResult(8011, intent);
								doGlobalCancel = true;
								ConfigurationCLOUD_750XActMain.this.finish();
							}
						};
						String str = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
						new CustomDialog(
								ConfigurationCLOUD_750XActMain.this,
								R.drawable.dinfo, "", str,
								listener, false).show();

					} else if (mConfigChangeCheck == 4
							|| mConfigChangeCheck == 3) {
						String successSaving = getString(R.string.camera_setting_info_save_success);
						PTA_Application.showCustomToast(
								ConfigurationCLOUD_750XActMain.this, successSaving);
						// FINISH BECAUSE OF DISCONNECT
						Intent intent = new Intent();
						ConfigurationCLOUD_750XActMain.this.setResult(8011, intent);
						doGlobalCancel = true;
						ConfigurationCLOUD_750XActMain.this.finish();
					} else {
						String successSaving = getString(R.string.camera_setting_info_save_success);
						PTA_Application.showCustomToast(
								ConfigurationCLOUD_750XActMain.this, successSaving);
						// FINISH
						Intent intent = new Intent();
						// 200000 is the only result that leaves the connection open, and
						// doGlobalCancel is not set on this path.
						ConfigurationCLOUD_750XActMain.this.setResult(200000,
								intent);
						ConfigurationCLOUD_750XActMain.this.finish();
					}
				} else if (type.compareTo("UploadFail") == 0) {
					String str = getString(R.string.wifi_fw_error);
					View.OnClickListener listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							ConfigurationCLOUD_750XActMain.this.setResult(8011, intent);
							doGlobalCancel = true;
							ConfigurationCLOUD_750XActMain.this.finish();
						}
					};
					CustomDialog dg = new CustomDialog(
							ConfigurationCLOUD_750XActMain.this, R.drawable.dinfo,
							"", str, listener, false);
					// Not cancelable, so the activity can only close through the button and always
					// returns 8011 after a failed upload.
					dg.setCancelable(false);
					dg.show();
				}
			}
		};

		// Second handler, for connection and job notifications. Unlike the upload handler, it
		// tolerates a missing "type".
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle msgData = msg.getData();

				String wifiMessageType = msgData.getString("wifi_message_type");

				if (wifiMessageType != null
						&& wifiMessageType.compareTo("weak_signal") == 0) {

				}
				if (wifiMessageType != null
						&& wifiMessageType.compareTo("no_signal_end") == 0) {

				}

				String type = msgData.getString("type");
				if (type != null && type.compareTo("CommuStateChanged") == 0) {

				} else if (type != null && type.compareTo("CommuStreamError") == 0) {

					Intent intent = new Intent();
					// A stream error finishes with 8012, which is distinct from the 8011 used for
					// an orderly disconnect.
					ConfigurationCLOUD_750XActMain.this.setResult(8012, intent);
					doGlobalCancel = true;
					ConfigurationCLOUD_750XActMain.this.finish();
				} else if (type != null && type.compareTo("AutoSyncSuccess") == 0) {
					if (mCommuManager != null) {
						// Detach before showing the dialogs so later data changes do not reach
						// this screen while it is closing.
						mCommuManager.setOnExternalDataChangeListener(null);
					}

					String str = getString(R.string.success_of_auto_sync);
					View.OnClickListener listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Two steps: the success message, then the reboot notice. The activity
							// finishes with 8011 only after the second dialog is confirmed.
							View.OnClickListener listener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									ConfigurationCLOUD_750XActMain.this.setResult(8011, intent);
									doGlobalCancel = true;
									ConfigurationCLOUD_750XActMain.this.finish();
								}
							};
							String str = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
							new CustomDialog(
									ConfigurationCLOUD_750XActMain.this, R.drawable.dinfo,
									"", str, listener, false).show();
						}
					};
					CustomDialog dialog = new CustomDialog(
							ConfigurationCLOUD_750XActMain.this,
							R.drawable.dinfo, "", str, listener, false);

					// Not cancelable, so back cannot skip the reboot notice and leave the screen
					// open on a dropped connection.
					dialog.setCancelable(false);
					dialog.show();
				} else if (type != null && type.compareTo("AutoSyncFail") == 0) {
					String str = getString(R.string.failed_to_auto_sync);
					// A failed auto sync leaves the activity and its connection as they were, and
					// the dialog can be dismissed.
					CustomDialog dialog = new CustomDialog(
							ConfigurationCLOUD_750XActMain.this,
							R.drawable.dinfo, "", str, true, false);

					dialog.show();
				} else if (type != null && type.compareTo("LanguageChangeSuccess") == 0) {
					if (mCommuManager != null) {
						mCommuManager
								.setOnExternalDataChangeListener(null);
					}

					String str = getString(R.string.success_of_language_change);

					new AlertDialog.Builder(ConfigurationCLOUD_750XActMain.this).setCancelable(false)
							.setIcon(R.drawable.dinfo).setMessage(str)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();

									Intent intent = new Intent();
									// A language change returns 100 without setting
									// doGlobalCancel, unlike the disconnect paths.
									ConfigurationCLOUD_750XActMain.this.setResult(100, intent);
									ConfigurationCLOUD_750XActMain.this.finish();
								}
							}).show();
				} else
					if (type != null && type.compareTo("LanguageChangeFail") == 0) {
						// On failure only the dialog closes, and the screen stays open.
						String str = getString(R.string.failed_to_language_change);
						new AlertDialog.Builder(ConfigurationCLOUD_750XActMain.this)
								.setIcon(R.drawable.dinfo)
								.setMessage(str)
								.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
					}
			}
		};

		// Date and time are always sent as a pair. Whichever picker is used first also fills the
		// other value with the current clock, so both strings and both summaries are set once
		// either is chosen.
		dateSetlistener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int month, int dateOfMonth) {
				mIsSetDate = true;
				// The picker month is zero-based, hence the +1. mSetDateStr is yyyyMMdd with no
				// separators, while the summary uses dashes.
				mSetDateStr = String.format("%04d%02d%02d", year, month + 1, dateOfMonth);
				mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, month + 1, dateOfMonth));

				// Runs only if the time was never picked. A time chosen earlier is not overwritten
				// by a later date pick.
				if(mIsSetTime == false){
					Calendar mCal = Calendar.getInstance();
					int hourOfDay = mCal.get(Calendar.HOUR_OF_DAY);
					int minute = mCal.get(Calendar.MINUTE);

					mIsSetTime = true;
					// Hours and minutes are zero-padded with no separator. For example, 9:05 gives
					// "0905", and the summary shows "09:05".
					mSetTimeStr = String.format("%02d%02d", hourOfDay, minute);
					mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hourOfDay, minute));
				}
			}
		};

		// Mirror of the date listener. mDateSettingPreferene and mTimeSettingPreferene must be
		// assigned before either picker can call back.
		timeSetlistener = new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hour, int minute) {
				mIsSetTime = true;
				mSetTimeStr = String.format("%02d%02d", hour, minute);
				mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hour, minute));

				// Fills today's date only when no date has been picked yet. Calendar.MONTH is also
				// zero-based.
				if(mIsSetDate == false){
					Calendar mCal = Calendar.getInstance();

					int year = mCal.get(Calendar.YEAR);
					int month = mCal.get(Calendar.MONTH);
					int day = mCal.get(Calendar.DAY_OF_MONTH);


					mIsSetDate = true;
					mSetDateStr = String.format("%04d%02d%02d", year, month + 1, day);
					mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, month + 1, day));
				}
			}
		};

		// Defaults to -1, so an upload success is handled as a reboot unless this value is changed
		// beforehand.
		mConfigChangeCheck = -1;
	
		mSOSButtonRegistertPopup = null;
		mSOSButttonRegLayout = null;
	}
}
