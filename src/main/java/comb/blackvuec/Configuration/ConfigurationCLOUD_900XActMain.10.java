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
import comb.gui.preference.LowVoltageCutOffPreference;
import comb.gui.preference.LowVoltageCutOffTimerPreference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ConfigurationCLOUD_900XActMain extends AppCompatPreferenceActivity implements
        View.OnClickListener,
        DialogInterface.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        CommuDataExternalChangeListener, GlobalDefine
{
	public static int ENABLE_REAR_CAMERA_FEATURE = 0;

	private int mStorageType;

	// Firmware model type
	private EnDeviceModelType mDeviceModelType;
	private String mFWModelName;

	// Comm manager.
	private CommuManager			mCommuManager;
	private String					mWifiIpStr;

	private UploadAsyncTask	mUploadAsyncTask		= null;

	private boolean mGotoFileListBack=false;

	//
	// Time set manual/local.
	//
	private int mSelectedTimeZone=-1;
	private String mGpsSync="";
	private boolean mDaylightChecked = false;

	private CheckBoxPreference mManualTimeSettingEnableCheckBox 	= null;
	private CheckBoxPreference mGMTSettingEnableCheckBox				= null;
	private CustomListPreference TimeZoneOffsetList				= null;
	private CheckBoxPreference DaylightCheckBox					= null;

	private CheckBoxPreference LockEventFilesCheckBox						= null;
	private CheckBoxPreference OverwriteLockedEventFilesCheckBox				= null;

	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
	private CheckBoxPreference LEDRearCheckBox;

	private CheckBoxPreference LEDBluetoothCheckBox;
	private CheckBoxPreference LEDWifiCheckBox;
	private CheckBoxPreference LEDLTECheckBox;

	private CheckBoxPreference mBatteryProtectionCheckBox					= null;
	private CustomListPreference mBatteryProtectionCutOffTimeList			= null;
	private CustomListPreference mBatteryProtectionCutOffVoltageList		= null;

	private LowVoltageCutOffPreference mLowVoltageCutOff 				= null;
	private LowVoltageCutOffTimerPreference mLowVoltageCutOffTimer		= null;

	private CheckBoxPreference DMSDetectionDrowsinessCheckBox				= null;
	private CheckBoxPreference DMSDetectionDistractedCheckBox				= null;
	private CheckBoxPreference DMSDetectionUndetectedCheckBox				= null;
	private CheckBoxPreference DMSDetectionHandDistractionCheckBox			= null;
	private CheckBoxPreference DMSDetectionMaskCheckBox						= null;

	private INIFile iniConfig	= null;
	private INIFile iniConfigOrg	= null;
	private INIFile iniVersion 	= null;
	private INIFile iniVersionOrg = null;

	private boolean ENABLE_SECOND_RENEWAL_FUNCTION			= false;
	private boolean ENABLE_BATTER_PROTECTION_REV			= true;

	private boolean mIsChangeVersionFile = false;

	private String mSetDateStr = "";
	private String mSetTimeStr = "";
	private boolean mIsSetTime = false;
	private boolean mIsSetDate = false;
	
	// Configuration
    private CustomLoadingDialog mProgressDialog;

    final Handler uiHander;

    private int mConfigChangeCheck;

	//
	// Save the time set into the config file.
	//
	private void saveSetTimeInfo()
	{
		// Manual (local) time. Nothing is written here unless a date or time was picked or GPS
		// sync was on before, so an untouched local setting leaves TimeSet as it was.
		if( mManualTimeSettingEnableCheckBox.isChecked() == true )	// Local
		{
			int gpsSync = 0;
			if( mGpsSync.compareTo("1") == 0 )		// gps is on.
				gpsSync = 1;
			else
				gpsSync = 0;
			
			Calendar cal = Calendar.getInstance();

			int mYear = cal.get(Calendar.YEAR);
			int mMonth = cal.get(Calendar.MONTH);
			int mDay = cal.get(Calendar.DAY_OF_MONTH);

			int mHour = cal.get(Calendar.HOUR_OF_DAY);
			int mMinute = cal.get(Calendar.MINUTE);

			String SetTimeValue = "";
			if( mIsSetDate == false && mIsSetTime == false )
			{
				// Builds yyyyMMddHHmm. Calendar.MONTH counts from 0, so March (2) is written as
				// 03.
				SetTimeValue = String.format("%04d%02d%02d%02d%02d",
						mYear,
						mMonth + 1,
						mDay,
						mHour, mMinute);
			}
			else if( mIsSetDate == true && mIsSetTime == false )
			{
				// To keep the same 12-digit layout, mSetDateStr must hold yyyyMMdd and mSetTimeStr
				// must hold HHmm.
				SetTimeValue = mSetDateStr + String.format("%02d%02d", mHour, mMinute);
			}
			else if( mIsSetDate == false && mIsSetTime == true )
			{
				SetTimeValue = String.format("%04d%02d%02d",
						mYear,
						mMonth + 1,
						mDay);
				SetTimeValue += mSetTimeStr;
			}
			else if( mIsSetDate == true && mIsSetTime == true )
				SetTimeValue = mSetDateStr + mSetTimeStr;

			if( mIsSetDate == true || mIsSetTime == true || gpsSync == 1 )
			{
				iniConfig.setStringProperty( "Tab1", "TimeSet", "1" );
				iniConfig.setStringProperty( "Tab1", "SetTime", SetTimeValue );
				// Picking a local time turns GPS sync off in the file.
				iniConfig.setStringProperty( "Tab1", "GpsSync", "0" );
			}
		}
		else
		{
			if( mGMTSettingEnableCheckBox.isChecked() == true )		// GPS
			{
				boolean isGPSChanged = false;
				// Switching from local time back to GPS forces TimeZone and Daylight to be
				// rewritten, even if neither changed since the screen opened.
				if( mGpsSync.compareTo("0") == 0 )		// It was off, local time set was used.
				{
					isGPSChanged = true;
				}

				iniConfig.setStringProperty( "Tab1", "GpsSync", "1" );

				String GMTValue = TimeZoneOffsetList.getValue();
				int currentSelectedTimeZone = TimeZoneOffsetList.findIndexOfValue(GMTValue);
				// mSelectedTimeZone is the index from when the screen opened. TimeSet is raised
				// only when the zone or the GPS mode changed.
				if( mSelectedTimeZone != currentSelectedTimeZone || isGPSChanged == true )		// changed of GMT
				{
					// Set new GMT.
					iniConfig.setStringProperty( "Tab1", "TimeZone", GMTValue );
					iniConfig.setStringProperty( "Tab1", "TimeSet", "1" );
				}

				boolean daylightChecked = DaylightCheckBox.isChecked();
				if( daylightChecked != mDaylightChecked || isGPSChanged == true )
				{
					String	DE	= "0";
					if( daylightChecked == true )
						DE	= "1";
					iniConfig.setStringProperty( "Tab1", "Daylight", DE );
					iniConfig.setStringProperty( "Tab1", "TimeSet", "1" );
				}
			}
			else
			{
				// Neither manual nor GPS is checked, so the time is not to be set.
				iniConfig.setStringProperty( "Tab1", "TimeSet", "0" );
			}
		}
		
		// Save the iniConfig file
		iniConfig.save();
	}

	/**
	 * Only true has an effect. Passing false leaves the widgets and the file as they are.
	 */
	private void setJapanMode(boolean isJapanMode) {
		if (isJapanMode) {
			// The lock settings apply only to these three models. The LED settings below apply to
			// every model.
			if ((mDeviceModelType == EnDeviceModelType.EnDeviceModelType900XPlus) ||
					(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9) ||
					(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE)) {
				LockEventFilesCheckBox.setChecked(true);
				// The overwrite box is enabled before it is checked, so it is not left checked but
				// greyed out.
				OverwriteLockedEventFilesCheckBox.setEnabled(true);
				OverwriteLockedEventFilesCheckBox.setChecked(true);
				// Each widget change is mirrored into iniConfig, so the screen and the file agree
				// without another sync.
				iniConfig.setStringProperty("Tab1", "LockEvent", "1");
				iniConfig.setStringProperty("Tab1", "OverwriteLock", "1");
			}

			LEDNormalModeColorCheckBox.setChecked(false);
			iniConfig.setStringProperty("Tab3", "NORMALLED", "0");

			LEDParkingModeColorCheckBox.setChecked(false);
			iniConfig.setStringProperty("Tab3", "PARKINGLED", "0");

			if (ENABLE_REAR_CAMERA_FEATURE != 0) {
				LEDRearCheckBox.setChecked(true);
				iniConfig.setStringProperty("Tab3", "RearLED", "1");
			}

			if ((mDeviceModelType == EnDeviceModelType.EnDeviceModelType900XPlus) ||
					(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9) ||
					(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE)) {
				LEDBluetoothCheckBox.setChecked(true);
				iniConfig.setStringProperty("Tab3", "BTLED", "1");
			}

			LEDWifiCheckBox.setChecked(true);
			iniConfig.setStringProperty("Tab3", "WifiLED", "1");

			LEDLTECheckBox.setChecked(true);
			iniConfig.setStringProperty("Tab3", "LTELED", "1");

			iniConfig.save();
		}
	}

	private void settingSave( int confChangeCheck )
	{
		// This is -1 when the save skipped the INI comparison.
		mConfigChangeCheck = confChangeCheck;
		
		// Must run first so the time keys are in iniConfig before any save below.
		saveSetTimeInfo();
		if( mWifiIpStr != null )
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			String formattedDate = sdf.format(new Date());
			// The cloud version is stamped in UTC as yyyy-MM-dd HH:mm:ss, independent of the
			// phone's zone.
			iniConfig.setStringProperty( "Cloud", "CloudSettingVersion", formattedDate );

			iniConfig.save();
			iniVersion.save();

			// The upload starts only after both INI files are written.
			mUploadAsyncTask = new UploadAsyncTask();
			mUploadAsyncTask.execute();
		}
		else
		{
			// For storage type 3, only the version file is saved here. iniConfig was already
			// written by saveSetTimeInfo. The caller learns through result 3004 whether the
			// version file changed.
			if( mStorageType == 3 )
			{
				iniVersion.save();

				Intent returnIntent = new Intent();
				returnIntent.putExtra( "CHANGE_VERSION_FILE", mIsChangeVersionFile );
				setResult( 3004, returnIntent );
				finish();
			}
			else
			{
				iniConfig.save();
				finish();
			}
		}
	}

	private void showSaveOrCancelPopup() {
		View.OnClickListener saveConfirm = new View.OnClickListener() {
			public void onClick(View v) {
				// -1: saved without comparing against the original INI files.
				settingSave(-1);
			}
		};

		View.OnClickListener cancel = new View.OnClickListener() {
			public void onClick(View v) {
				// Result 200000 is set only when this screen was reached from the file list.
				// Otherwise it finishes with no result.
				if( mGotoFileListBack == true )
				{
					Intent returnIntent = new Intent();
					setResult(200000, returnIntent);
				}
				finish();
			}
	    };

		String Message = getString(R.string.save_changes);
		CustomDialog customDialog = new CustomDialog( ConfigurationCLOUD_900XActMain.this,
												0,
												"",
												Message,
												saveConfirm,
												cancel);
		customDialog.setButtonText(getString(R.string.save_settings),	// save
								   getString(R.string.str_no));		// cancel

		customDialog.setCancelable(true);
		customDialog.show();
	}


	/**
	 * exitHardKey is true when leaving by the hardware back key. A plain "changes made" result
	 * then saves without asking.
	 */
	private void showSaveConfirmPopup(boolean exitHardKey) {
		if( ENABLE_SECOND_RENEWAL_FUNCTION == false ) {
			if (exitHardKey == true)
				settingSave(-1);
			else
				showSaveOrCancelPopup();

			return;
		}

		// Time settings are folded into iniConfig before the comparison so that time changes count
		// as changes.
		saveSetTimeInfo();

		CompareINIFile compare1 = new CompareINIFile( mFWModelName, iniConfigOrg, iniConfig );
		int nRet1 = compare1.compare();

		CompareINIFile compare2 = new CompareINIFile( mFWModelName, iniVersionOrg, iniVersion );
		int nRet2 = compare2.compare();

		// The higher of the two comparison results wins, so the strongest warning from either file
		// is shown.
		int nMaxResult = nRet1;
		if( nRet1 < nRet2 )
			nMaxResult = nRet2;

		// 0 means neither file differs from its original, so the screen closes without saving.
		if( nMaxResult == 0 ) {
			if( mGotoFileListBack == true ) {
				Intent returnIntent = new Intent();
				setResult(200000, returnIntent);
			}

			finish();
			return;
		}

		String message = "";

		if( nMaxResult == 1 ) {
			if( exitHardKey == true ) {
				settingSave(1);
				return;
			}
			message = getString(R.string.save_changes);
		}
		else if( nMaxResult == 2 )
			message = getString(R.string.please_note_Video_recording_will_be_paused);
		else if( nMaxResult == 4)
			message = getString(R.string.sdcard_reset_warning);
		else if( nMaxResult == 3)
			message = getString(R.string.wifi_auto_sync_summary);

		// A final copy is needed so the anonymous listener can capture the result.
		final int resultFinal = nMaxResult;
		View.OnClickListener saveConfirm = new View.OnClickListener() {
			public void onClick(View v) {
				settingSave(resultFinal);
			}
		};

		View.OnClickListener cancel = new View.OnClickListener() {
			public void onClick(View v) {
				if( mGotoFileListBack == true ) {
					Intent returnIntent = new Intent();
					setResult(200000, returnIntent);
				}
				finish();
			}
		};

		CustomDialog customDialog = new CustomDialog( ConfigurationCLOUD_900XActMain.this,
				0,
				"",
				message,
				saveConfirm,
				cancel);
		customDialog.setButtonText(getString(R.string.save_settings),	// save
				getString(R.string.str_no));		// cancel

		customDialog.setCancelable(true);
		customDialog.show();
	}

	/**
	 * Each key names the SharedPreferences entry the checkbox is bound to. The boxes appear in the
	 * order they are added.
	 */
	private void addDMS200DetectionSettings(PreferenceScreen parentPS) {
		DMSDetectionDrowsinessCheckBox = new BBCheckBoxPreference( this );
		DMSDetectionDrowsinessCheckBox.setLayoutResource(R.layout.custom_preference);
		DMSDetectionDrowsinessCheckBox.setKey("DmsDrowsy");
		String titleStr = getString(R.string.drowsy);
		DMSDetectionDrowsinessCheckBox.setTitle(titleStr);
		parentPS.addPreference( DMSDetectionDrowsinessCheckBox);

		DMSDetectionDistractedCheckBox = new BBCheckBoxPreference( this );
		DMSDetectionDistractedCheckBox.setLayoutResource(R.layout.custom_preference);
		DMSDetectionDistractedCheckBox.setKey("DmsDistracted");
		titleStr = getString(R.string.distracted);
		DMSDetectionDistractedCheckBox.setTitle(titleStr);
		parentPS.addPreference( DMSDetectionDistractedCheckBox);

		DMSDetectionUndetectedCheckBox = new BBCheckBoxPreference( this );
		DMSDetectionUndetectedCheckBox.setLayoutResource(R.layout.custom_preference);
		DMSDetectionUndetectedCheckBox.setKey("DmsUndetected");
		titleStr = getString(R.string.undetected);
		DMSDetectionUndetectedCheckBox.setTitle(titleStr);
		parentPS.addPreference( DMSDetectionUndetectedCheckBox );

		DMSDetectionHandDistractionCheckBox = new BBCheckBoxPreference( this );
		DMSDetectionHandDistractionCheckBox.setLayoutResource(R.layout.custom_preference);
		DMSDetectionHandDistractionCheckBox.setKey("DmsCalling");
		titleStr = getString(R.string.s_hand_distraction);
		DMSDetectionHandDistractionCheckBox.setTitle(titleStr);
		parentPS.addPreference( DMSDetectionHandDistractionCheckBox );

		DMSDetectionMaskCheckBox = new BBCheckBoxPreference( this );
		DMSDetectionMaskCheckBox.setLayoutResource(R.layout.custom_preference);
		DMSDetectionMaskCheckBox.setKey("DmsMask");
		titleStr = getString(R.string.mask);
		DMSDetectionMaskCheckBox.setTitle(titleStr);
		DMSDetectionMaskCheckBox.setSummary("");
		parentPS.addPreference( DMSDetectionMaskCheckBox );
	}

    private void startSDCardFormat()
    {
        // Commu calls can block until timeout, so they run off the UI thread.
        new Thread(new Runnable()
        {
            // This is a field of the Runnable so the posted runnable can read it. It stays -1 when
            // the format call throws, which shows the failure toast.
            int formatResult = -1;

            @Override
            public void run()
            {
                try
                {
                    // Mode 0 is set before formatting and mode 1 is restored afterwards. A failure
                    // to switch is only logged, and the format is still tried.
                    mCommuManager.setSendReceiveMode( 0 );
                }
                catch( CommuTimeoutException e1 )
                {
                    e1.printStackTrace();
                }
                catch( CommuInvalidProtocolException e1 )
                {
                    e1.printStackTrace();
                }

                try
                {
                	formatResult = mCommuManager.sdCardFormat();
                }
                catch( CommuTimeoutException e )
                {
                }
                catch( CommuInvalidProtocolException e )
                {
                }

                // The toast and the dialog dismissal run through uiHander after 3000 ms. Mode 1
                // below is restored at once, not after the delay.
                uiHander.postDelayed( new Runnable()        // 3초 딜레이를 준다.
                                      {
                                          @Override
                                          public void run()
                                          {
                                              if( formatResult == 0 )	// Successful
                                                  PTA_Application.showCustomToast(ConfigurationCLOUD_900XActMain.this, getString(R.string.format_successful));
                                              else
                                                  PTA_Application.showCustomToast(ConfigurationCLOUD_900XActMain.this, getString(R.string.format_failed));

                                              mProgressDialog.dismiss();
                                          }
                                      }

                        , 3000 );

                try
                {
                    mCommuManager.setSendReceiveMode( 1 );
                }
                catch( CommuTimeoutException e )
                {
                    e.printStackTrace();
                }
                catch( CommuInvalidProtocolException e )
                {
                    e.printStackTrace();
                }
            }
        } ).start();
    }


	private void changeBatteryProtectionStatus() {
		// The flag picks which pair of controls follows the checkbox. The other pair is never
		// touched here.
		if(ENABLE_BATTER_PROTECTION_REV) {
			if( mBatteryProtectionCheckBox.isChecked() == true ) {
				mLowVoltageCutOff.setEnabled( true );
				mLowVoltageCutOffTimer.setEnabled( true );
			}
			else {
				mLowVoltageCutOff.setEnabled( false );
				mLowVoltageCutOffTimer.setEnabled( false );
			}
		}
		else {
			if( mBatteryProtectionCheckBox.isChecked() == true )
			{
				mBatteryProtectionCutOffTimeList.setEnabled( true );
				mBatteryProtectionCutOffVoltageList.setEnabled( true );
			}
			else
			{
				mBatteryProtectionCutOffTimeList.setEnabled( false );
				mBatteryProtectionCutOffVoltageList.setEnabled( false );
			}
		}
	}
}
