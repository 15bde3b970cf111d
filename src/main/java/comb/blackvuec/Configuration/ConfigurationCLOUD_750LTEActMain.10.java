package comb.blackvuec.Configuration;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import android.view.View;
import comb.android.etc.INIFile;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.ctrl.CompareINIFile;
import comb.gui.CustomDialog;
import comb.gui.CustomLoadingDialog;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CustomListPreference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Preference screen that edits the camera's configuration and version INI files and saves them
 * locally or uploads them.
 */
public class ConfigurationCLOUD_750LTEActMain extends AppCompatPreferenceActivity
		implements
		View.OnClickListener,
		DialogInterface.OnClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine{

	private CommuManager mCommuManager;

	private UploadAsyncTask mUploadAsyncTask = null;

	final Handler uiHander;

	private int mStorageType;

	private boolean mGotoFileListBack = false;
	/**
	 * Index of the time zone as loaded. -1 means none has been recorded yet.
	 */
	private int mSelectedTimeZone =-1;
	/**
	 * GpsSync as loaded: "1" means GPS time was in use, and "0" means it was not.
	 */
	private String mGpsSync = "";
	private boolean mDaylightChecked = false;

	private CheckBoxPreference LEDNormalModeColorCheckBox;

	private CheckBoxPreference LEDParkingModeColorCheckBox;

	// Tab1
	private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;					//수동 메뉴선택 Flag
	private CheckBoxPreference mGMTSettingEnableCheckBox = null;						// GPS 사용
	private CustomListPreference TimeZoneOffsetList = null;
	private CheckBoxPreference DaylightCheckBox = null;									// 서머타임 사용
	
	private CustomListPreference VideoQualityList = null;
	private CustomListPreference NormalRecordTimeList = null;

	private CheckBoxPreference LockEventFilesCheckBox = null;
	private CheckBoxPreference OverwriteLockedEventFilesCheckBox = null;


	// DMS200 detection
	private CheckBoxPreference DMSDetectionDrowsinessCheckBox = null;
	private CheckBoxPreference DMSDetectionDistractedCheckBox = null;
	private CheckBoxPreference DMSDetectionUndetectedCheckBox = null;
	private CheckBoxPreference DMSDetectionHandDistractionCheckBox = null;
	private CheckBoxPreference DMSDetectionMaskCheckBox = null;

	private INIFile iniConfig = null;
	/**
	 * Baseline copies loaded before editing. CompareINIFile diffs them against the edited files.
	 */
	private INIFile iniConfigOrg = null;

	private INIFile iniVersion = null;
	private INIFile iniVersionOrg = null;
	private boolean ENABLE_SECOND_RENEWAL_FUNCTION = false;

	private String mFWModelName;
	private String mWifiIpStr;

	private boolean mIsChangeVersionFile = false;

	private String mSetDateStr = "";
	private String mSetTimeStr = "";

	private boolean mIsSetTime = false;
	private boolean mIsSetDate = false;

	private CustomLoadingDialog mProgressDialog;

	/****************************************************************
	 ************************ Util Function ************************
	 ****************************************************************/
	private int mConfigChangeCheck;

	/**
	 * Writes time settings into Tab1. Manual mode always turns GpsSync off, while GPS mode writes
	 * only what changed since loading.
	 */
	private void saveSetTimeInfo() {
		if (mManualTimeSettingEnableCheckBox.isChecked()) {
			boolean bNeedTimeSet = false;

			boolean bWasGPSUsed = (mGpsSync.compareTo("1") == 0);
			Calendar now = Calendar.getInstance();
			int nowyear = now.get(Calendar.YEAR);
			int nowmonth = now.get(Calendar.MONTH);
			int nowday = now.get(Calendar.DAY_OF_MONTH);
			int nowhour = now.get(Calendar.HOUR_OF_DAY);
			int nowminute = now.get(Calendar.MINUTE);
			String SetTimeResult ="";

			if(mIsSetDate == false && mIsSetTime == false)
			{
				// SetTime is always twelve digits, yyyyMMddHHmm. Calendar.MONTH counts from 0, so
				// January gives 0 + 1 = "01".
				SetTimeResult = String.format("%04d%02d%02d%02d%02d", nowyear, nowmonth + 1, nowday, nowhour, nowminute);
			}
			else if(mIsSetDate == true && mIsSetTime == false){
				SetTimeResult = mSetDateStr;
				SetTimeResult += String.format("%02d%02d", nowhour, nowminute);
				bNeedTimeSet = true;
			}
			else if(mIsSetDate == false && mIsSetTime == true){
				SetTimeResult = String.format("%04d%02d%02d", nowyear, nowmonth + 1, nowday);
				SetTimeResult += mSetTimeStr;
				bNeedTimeSet = true;
			}
			else if(mIsSetDate == true && mIsSetTime == true) {
				SetTimeResult = mSetDateStr;
				SetTimeResult += mSetTimeStr;
				bNeedTimeSet = true;
			}

			// With no date or time picked and GPS already off, nothing is written and the stored
			// SetTime stays as it was. The value built from the current clock is used only when
			// leaving GPS mode.
			if (bNeedTimeSet || bWasGPSUsed) {
				iniConfig.setStringProperty("Tab1", "TimeSet", "1");
				iniConfig.setStringProperty("Tab1", "SetTime", SetTimeResult);
				// 수동모드를 사용한다면 GPS 를 무조건 사용하지 않는다.
				iniConfig.setStringProperty("Tab1", "GpsSync", "0");
			}

		} else {
			if (mGMTSettingEnableCheckBox.isChecked()) {

				boolean bTimesettingNeeded = false;
				// 이전에 GPS를 사용 하지 않았다면 타임셋팅이 반드시 필요함.
				if (mGpsSync.compareTo("0") == 0) {
					bTimesettingNeeded = true;
				}
				iniConfig.setStringProperty("Tab1", "GpsSync", "1");

				String timezone = TimeZoneOffsetList.getValue();
				int timezoneIdx = TimeZoneOffsetList.findIndexOfValue(timezone);
				// mSelectedTimeZone is the index loaded before editing. findIndexOfValue returns
				// -1 for an unknown value, which equals the initial -1, so then nothing is
				// written.
				if (mSelectedTimeZone != timezoneIdx || bTimesettingNeeded) {							//mSelectedTimeZone 이전에 저장된값   timezoneIdx 수정된값
					iniConfig.setStringProperty("Tab1", "TimeZone", timezone);
					iniConfig.setStringProperty("Tab1", "TimeSet", "1");
				}

				boolean daylightNew =  DaylightCheckBox.isChecked();

				if(daylightNew != mDaylightChecked || bTimesettingNeeded){
					String daylightresult;
					daylightresult = daylightNew ? "1" : "0";

					iniConfig.setStringProperty("Tab1", "Daylight", daylightresult);

					iniConfig.setStringProperty("Tab1", "TimeSet", "1");
				}

			} else {
				// With neither manual nor GPS chosen, only TimeSet is cleared and GpsSync keeps
				// its previous value.
				iniConfig.setStringProperty("Tab1", "TimeSet", "0");
			}
		}

		iniConfig.save();
	}

	// solution custom for UHDModel (start)
	private void UHDModeUIUpdate(boolean isChecked) {
		VideoQualityList.setEnabled(isChecked != true);
		NormalRecordTimeList.setEnabled(isChecked != true);

		if(isChecked) {
			VideoQualityList.setSummary(getString(R.string.highest)+ " "+ getString(R.string.uhd_mode));
			NormalRecordTimeList.setSummary(getString(R.string.min_1)+ " "+ getString(R.string.uhd_mode));
		}
		else {
			int vq = Integer.parseInt(iniConfig.getStringProperty("Tab1", "VideoQuality"));
			VideoQualityList.setValueIndex(vq);
			UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", vq);

			int codectype = Integer.parseInt(iniConfig.getStringProperty("Tab1", "VCodecType"));
			// Codec type 1 (h265) keeps record time locked at one minute even outside UHD mode.
			if(codectype != 1) 	// h264
			{
				String frontRecordTimeStr = iniConfig.getStringProperty("Tab1", "RecordTime");
				int frontRecordTime = Integer.parseInt(frontRecordTimeStr);
				NormalRecordTimeList.setValue(frontRecordTimeStr);
				// RecordTime is stored counting from 1 and the summary index from 0, so "3" maps
				// to index 2. parseInt throws if the key is missing or not numeric.
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, frontRecordTimeStr, frontRecordTime -1);
			}
			else 	// h265
			{
				NormalRecordTimeList.setEnabled(false);
				NormalRecordTimeList.setSummary(getString(R.string.min_1));
			}
		}
	}

	private void H264UIUpdate(boolean isChecked) {
		// An ImageSetting of 0 locks record time with the UHD label whatever isChecked is.
		int codectype = Integer.parseInt(iniConfig.getStringProperty("Tab1", "ImageSetting"));
		if(codectype == 0)
		{
			NormalRecordTimeList.setEnabled(false);
			NormalRecordTimeList.setSummary(getString(R.string.min_1)+ " "+ getString(R.string.uhd_mode));
		}
		else
		{
			NormalRecordTimeList.setEnabled(isChecked != true);

			if(isChecked) {
				NormalRecordTimeList.setSummary(getString(R.string.min_1));
			}
			else {
				String frontRecordTimeStr = iniConfig.getStringProperty("Tab1", "RecordTime");
				int frontRecordTime = Integer.parseInt(frontRecordTimeStr);
				NormalRecordTimeList.setValue(frontRecordTimeStr);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, frontRecordTimeStr, frontRecordTime -1);
			}
		}
	}
	// solution custom for UHDModel (end)

	private void specialModeUIUpdate(int btntype, boolean isChecked) {
		VideoQualityList.setEnabled(isChecked != true);
		NormalRecordTimeList.setEnabled(isChecked != true);

		if(isChecked) {
			// A btntype other than 0 or 1 disables both lists but leaves their summaries
			// unchanged.
			if(btntype == 0) {
				// sports mode
				VideoQualityList.setSummary(getString(R.string.highest)+ " ("+ getString(R.string.sports_mode)+")");
				NormalRecordTimeList.setSummary(getString(R.string.min_1)+ " ("+ getString(R.string.sports_mode)+")");
			}
			else if(btntype == 1) {
				// extreme
				VideoQualityList.setSummary(getString(R.string.highest)+ " ("+ getString(R.string.extreme)+")");
				NormalRecordTimeList.setSummary(getString(R.string.min_1)+ " ("+ getString(R.string.extreme)+")");
			}
		}
		else {
			int vq = Integer.parseInt(iniConfig.getStringProperty("Tab1", "VideoQuality"));
			VideoQualityList.setValueIndex(vq);
			UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", vq);

			String frontRecordTimeStr = iniConfig.getStringProperty("Tab1", "RecordTime");
			int frontRecordTime = Integer.parseInt(frontRecordTimeStr);
			NormalRecordTimeList.setValue(frontRecordTimeStr);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, frontRecordTimeStr, frontRecordTime -1);
		}
	}

	private void extremeModeUIUpdate(boolean isChecked) {
		VideoQualityList.setEnabled(isChecked != true);
		NormalRecordTimeList.setEnabled(isChecked != true);

		if(isChecked) {
			VideoQualityList.setSummary(getString(R.string.highest)+ " ("+ getString(R.string.extreme)+")");
			NormalRecordTimeList.setSummary(getString(R.string.min_1)+ " ("+ getString(R.string.extreme)+")");
		}
		else {
			int vq = Integer.parseInt(iniConfig.getStringProperty("Tab1", "VideoQuality"));
			VideoQualityList.setValueIndex(vq);
			UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", vq);

			String frontRecordTimeStr = iniConfig.getStringProperty("Tab1", "RecordTime");
			int frontRecordTime = Integer.parseInt(frontRecordTimeStr);
			NormalRecordTimeList.setValue(frontRecordTimeStr);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, frontRecordTimeStr, frontRecordTime -1);
		}
	}

	private void setJapanMode(boolean isChecked) {
		// Unchecking changes nothing. The checkboxes and the ini keys are set together so both
		// agree.
		if(isChecked) {
			LEDNormalModeColorCheckBox.setChecked(false);
			LEDParkingModeColorCheckBox.setChecked(false);
			LockEventFilesCheckBox.setChecked(true);
			OverwriteLockedEventFilesCheckBox.setEnabled(true);
			OverwriteLockedEventFilesCheckBox.setChecked(true);

			iniConfig.setStringProperty("Tab3", "NORMALLED", "0");
			iniConfig.setStringProperty("Tab3", "PARKINGLED", "0");
			iniConfig.setStringProperty("Tab1", "LockEvent", "1");
			iniConfig.setStringProperty("Tab1", "OverwriteLock", "1");

			iniConfig.save();
		}
	}
	
	/****************************************************************
	 ********************* Save & Finish - Start ********************
	 ****************************************************************/
	private void settingSave(int configchangecheck) {

		mConfigChangeCheck = configchangecheck;
		saveSetTimeInfo();

		// A non-null Wi-Fi address stamps CloudSettingVersion with UTC time and starts the upload.
		// The activity is not finished here.
		if(mWifiIpStr != null){
			SimpleDateFormat SendDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SendDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			String GMTTime = SendDateFormat.format(new Date());

			iniConfig.setStringProperty("Cloud", "CloudSettingVersion", GMTTime);
			iniConfig.save();

			iniVersion.save();

			mUploadAsyncTask = new UploadAsyncTask();
			mUploadAsyncTask.execute();
		}else {
			// Storage type 3 returns result 3004. iniConfig was already saved by saveSetTimeInfo
			// above.
			if (mStorageType == 3) {
				iniVersion.save();
				Intent intent = new Intent();
				intent.putExtra("CHANGE_VERSION_FILE", mIsChangeVersionFile);
				setResult(3004, intent);
				finish();
			} else {
				iniConfig.save();
				finish();
			}
		}
	}

	private void showSaveOrCancelPopup() {
		String message = "";

		View.OnClickListener yesClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				settingSave(-1);
			}
		};

		View.OnClickListener noClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Result 200000 is set only when the screen was opened from the file list, and
				// "No" discards edits.
				if(mGotoFileListBack) {
					Intent filelistintent = new Intent();
					setResult(200000, filelistintent);
				}

				finish();
			}
		};

		message = getString(R.string.save_changes);
		CustomDialog dlg = new CustomDialog(this, 0,
				"", message, yesClickListener, noClickListener);
		dlg.setButtonText(getString(R.string.save_settings), getString(R.string.str_no));
		dlg.setCancelable(true);
		dlg.show();
	}

	private void showSaveConfirmPopup(boolean hastoSave) {
		// When the renewal function is off, no comparison runs. hastoSave saves at once, and
		// otherwise the user is asked.
		if (ENABLE_SECOND_RENEWAL_FUNCTION != true) {
			if (hastoSave) {
				settingSave(-1);
			} else {
				showSaveOrCancelPopup();
			}
			return;
		}
		// This writes iniConfig to disk before the comparison, so time settings count as a change,
		// and they are already saved even if the user then picks "No". settingSave runs it a
		// second time.
		saveSetTimeInfo();

		CompareINIFile conini = new CompareINIFile(mFWModelName, iniConfigOrg, iniConfig);
		int nConfigCompare = conini.compare();

		CompareINIFile versioninifile = new CompareINIFile(mFWModelName, iniVersionOrg, iniVersion);
		int nVersionCompare = versioninifile.compare();

		// the larger of the two comparison results decides the message
		int resultFinal = nConfigCompare < nVersionCompare ? nVersionCompare : nConfigCompare;

		if(resultFinal == 0){
			//'현재화면에서 완전히 빠져나가는 부분'
			if(mGotoFileListBack){
				Intent filelistintent = new Intent();
				setResult(200000, filelistintent);
			}
			finish();
		}else
		{
			String messageInfo = "";

			// Only result 1 can save without asking. Results 2 to 4 always show a warning, and any
			// other value shows an empty message.
			if(resultFinal == 1){
				if (hastoSave) {
					settingSave(1);
					return;
				} else {
					messageInfo = getString(R.string.save_changes);
				}
			}
			else if(resultFinal == 2){
				messageInfo = getString(R.string.please_note_Video_recording_will_be_paused);
			}
			else if(resultFinal == 4){
				messageInfo = getString(R.string.sdcard_reset_warning);
			}
			else if(resultFinal == 3) {
				messageInfo = getString(R.string.wifi_auto_sync_summary);
			}

			final int ResultFinal = resultFinal;
			View.OnClickListener yesClickListener = new View.OnClickListener(){
				public void onClick(View v) {
					// The code passed here is kept in mConfigChangeCheck.
					settingSave(ResultFinal);
				}
			};

			View.OnClickListener noClickListener = new View.OnClickListener(){
				public void onClick(View v) {
					if(mGotoFileListBack){
						Intent filelistintent = new Intent();
						setResult(200000, filelistintent);
					}
					finish();
				}
			};

			CustomDialog dlg = new CustomDialog(this, 0,
					"", messageInfo, yesClickListener, noClickListener);
			dlg.setButtonText(getString(R.string.save_settings), getString(R.string.str_no));
			dlg.setCancelable(true);
			dlg.show();
		}
	}

	private void addDMS200DetectionSettings(PreferenceScreen preferenceScreen) {
		//졸음운전
		DMSDetectionDrowsinessCheckBox = new BBCheckBoxPreference(this);
		DMSDetectionDrowsinessCheckBox.setLayoutResource(R.layout.custom_preference);
		// These keys name the values in shared preferences, so renaming one detaches its stored
		// setting.
		DMSDetectionDrowsinessCheckBox.setKey("DmsDrowsy");
		String drowsy  = getString(R.string.drowsy);
		DMSDetectionDrowsinessCheckBox.setTitle(drowsy);
		preferenceScreen.addPreference(DMSDetectionDrowsinessCheckBox);

		DMSDetectionDistractedCheckBox = new BBCheckBoxPreference(this);
		DMSDetectionDistractedCheckBox.setLayoutResource(R.layout.custom_preference);
		DMSDetectionDistractedCheckBox.setKey("DmsDistracted");
		String distracted  = getString(R.string.distracted);
		DMSDetectionDistractedCheckBox.setTitle(distracted);
		preferenceScreen.addPreference(DMSDetectionDistractedCheckBox);

		DMSDetectionUndetectedCheckBox = new BBCheckBoxPreference(this);
		DMSDetectionUndetectedCheckBox.setLayoutResource(R.layout.custom_preference);
		DMSDetectionUndetectedCheckBox.setKey("DmsUndetected");
		String undetected  = getString(R.string.undetected);
		DMSDetectionUndetectedCheckBox.setTitle(undetected);
		preferenceScreen.addPreference(DMSDetectionUndetectedCheckBox);

		DMSDetectionHandDistractionCheckBox = new BBCheckBoxPreference(this);
		DMSDetectionHandDistractionCheckBox.setLayoutResource(R.layout.custom_preference);
		DMSDetectionHandDistractionCheckBox.setKey("DmsCalling");
		String handdistraction  = getString(R.string.s_hand_distraction);
		DMSDetectionHandDistractionCheckBox.setTitle(handdistraction);
		preferenceScreen.addPreference(DMSDetectionHandDistractionCheckBox);

		DMSDetectionMaskCheckBox = new BBCheckBoxPreference(this);
		DMSDetectionMaskCheckBox.setLayoutResource(R.layout.custom_preference);
		DMSDetectionMaskCheckBox.setKey("DmsMask");
		String mask  = getString(R.string.mask);
		DMSDetectionMaskCheckBox.setTitle(mask);
		DMSDetectionMaskCheckBox.setSummary("");
		preferenceScreen.addPreference(DMSDetectionMaskCheckBox);
	}

	private void readySDCartFormat() {
		new Thread(new Runnable() {
			public void run() {

				int nRet;
				try {
					nRet = mCommuManager.setSendReceiveMode(0); // 0 : Simple Mode
				} catch (CommuTimeoutException e) {
					e.printStackTrace();
					nRet = -1;
				} catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
					nRet = -1;
				}
				boolean isSimpleMode = false;

				if (nRet == 0) {
					isSimpleMode = true;
				}
				if (isSimpleMode) {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();

		// The format runs 100 ms later whatever happens on the mode-switch thread. It does not
		// wait for the switch result or for the 3 s pause. new Handler() needs a thread with a
		// Looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startSDCardFormat();
			}
		}, 100);
	}

	private void startSDCardFormat() {
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					int nRet = -1;
					try {
						nRet = mCommuManager.sdCardFormat();
					} catch (CommuTimeoutException e) {
					} catch (CommuInvalidProtocolException e) {
					}

					// nRet stays -1 on timeout or protocol error, so those cases show the failure
					// toast.
					final int formatResult = nRet;

					// The result appears 3 s later on uiHander, and mProgressDialog must not be
					// null by then.
					uiHander.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (formatResult == 0) {
								PTA_Application.showCustomToast(ConfigurationCLOUD_750LTEActMain.this, getString(R.string.format_successful));
							} else {
								PTA_Application.showCustomToast(ConfigurationCLOUD_750LTEActMain.this, getString(R.string.format_failed));
							}
							mProgressDialog.dismiss();
						}
					}, 3000);
				}
			}).start();
	}


}
