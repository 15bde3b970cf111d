package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.view.View;
import comb.android.etc.INIFile;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.gui.CustomDialog;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.ButtonPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

public class ConfigurationWIFI_550GWIIActMain extends AppCompatPreferenceActivity implements
		View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	private static final String TAG = ConfigurationWIFI_550GWIIActMain.class.getSimpleName();
	
	public static String MODEL_NAME = "550GWII2";
	
	public static boolean ENABLE_SPEED_ALERT_FEATURE = false;
	public static boolean ENABLE_USER_INFO_FEATURE = false;
	public static boolean ENABLE_TIMESYNC = false;
	public static boolean ENABLE_LANGUAGE = false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;
		
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
	public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = false;
	public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE = true;
	public static boolean ENABLE_REAR_CAMERA_FEATURE = false;
	public static boolean ENABLE_PSENSOR_FEATURE = false;
	public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;

	public static final int PREF_APP_CONF_MODE = 2;
	public static final int PREF_FW_CONF_MODE = 4;
	private int mConfMode;

	private boolean doGlobalCancel;

	private String mNetVersionIniPath;
	private String mSDVersionIniPath;
	private String mNetConfigIniPath;
	private String mSDConfigIniPath;
	private int mStorageType;
	
	private String mFWModelName;
	private String mFWVersionName;
	private String mFWConfVersionName;
	private String mFWOptionName;

	private String[] PreferenceTextArray;


	private INIFile AppIniConfig;
	private PTA_Application mGlobApplication;
	private String mIdStr, mPasswordStr, mMacStr;
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mParamStr;

	private CommuManager mCommuManager;
	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;
	private UploadAsyncTask mUploadAsyncTask = null;
	private boolean shared_pref_change_listener = false;
	private String mDefaultExternalRootPath;
	private boolean mSaveWIFIAuthToIni = false;
	private boolean mGotoFileListBack = false;
	private CustomListPreference TimeZoneList = null;
	private int mSelectedTimeZone = -1;
	private ButtonPreference mAutoSyncButtonPreferene = null;
	private CustomListPreference ImageSettingList = null;
	private CustomListPreference VideoQualityList = null;
	private SeekBarPreference BrightnessSeekBar = null;
	private CheckBoxPreference LEDNormalModeColorCheckBox = null;

	private CheckBoxPreference LEDRearCheckBox = null;

	private CheckBoxPreference LEDParkingModeColorCheckBox = null;

	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private CustomListPreference AutoRotationModeList = null;
	private CheckBoxPreference NormalRecordCheckBox = null;
	private CheckBoxPreference VoiceRecordCheckBox = null;
	private CheckBoxPreference DateDisplayCheckBox = null;
	private CheckBoxPreference RearCameraRotateRecordCheckBox = null;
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
	private CheckBoxPreference SpeedAlertVoiceCheckBox = null;


	private CheckBoxPreference CloudVoiceCheckBox = null;
	private SeekBarPreference VolumeSeekBar = null;
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	private CheckBoxPreference OnStartCheckBox = null;
	private CheckBoxPreference OnWifiSleepModeCheckBox = null;
	private CheckBoxPreference OnCloudServiceCheckBox = null;
	private CloudAPAuthConfigurationPreference mCloudAPAuthConfiguration = null;
	private UserInfoDialog mUserInfoDialog = null;
	private CheckBoxPreference AlarmManualCheckBox = null;
	private CheckBoxPreference AlarmParkingCheckBox = null;
	private CheckBoxPreference AlarmParkEventCheckBox = null;
	private CheckBoxPreference AlarmEventCheckBox = null;
	private CheckBoxPreference AlarmSpeedCheckBox = null;
	private CheckBoxPreference AlarmParkInOutCheckBox = null;
	private CustomListPreference PSensorSettingList = null;
	private CheckBoxPreference NightVisionCheckBox = null;
	private INIFile iniConfig = null;
	private INIFile iniVersion = null;

	public final static String LANGUAGE_KR = "KR";
	public final static String LANGUAGE_US = "US";
	public final static String LANGUAGE_UK = "UK";
	private CustomListPreference LanguageList = null;

	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {

		// Applies the style with force set to true and skips super, so the style's attributes
		// replace any already in the theme.
		theme.applyStyle(resid, true);
	}


	
	/**
	 * Handles upload outcomes sent with a "type" bundle key of "UploadSuccess" or "UploadFail".
	 * Any other type value is ignored.
	 */
	final Handler uiHander = new Handler(){
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			String type = msg.getData().getString("type");

			if( type.compareTo("UploadSuccess") == 0 )
			{
				if(mCommuManager != null) {
					mCommuManager.setOnExternalDataChangeListener(null);
					try {
						// Runs on the main thread, so the screen stalls for one second before
						// close(). The listener was detached just above, so this activity is no
						// longer the external data change listener during the wait or the close.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					try {
						mCommuManager.close();
						// Cleared only when close() returns normally. If it throws
						// CommuTimeoutException, the field keeps the old manager and later null
						// checks still see it.
						mCommuManager = null;
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
					}
				}


				View.OnClickListener listener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						Intent intent = new Intent();
						// Result 8011 is shared by upload success, upload failure and auto sync
						// success. Stream errors return 8012, and a language change returns 100.
						setResult(8011, intent);

						// Set before finish() on every exit path except the language change.
						doGlobalCancel = true;
						finish();						
					}
				};

				String str = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
				new CustomDialog(ConfigurationWIFI_550GWIIActMain.this, R.drawable.dinfo, "", str, listener,
						false).show();
			}
			else if( type.compareTo("UploadFail") == 0 )
			{
				String str = getString(R.string.wifi_fw_error);
				
				View.OnClickListener listener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						setResult(8011, intent);

						doGlobalCancel = true;
						finish();
					}
				};

				CustomDialog dialog = new CustomDialog(ConfigurationWIFI_550GWIIActMain.this, R.drawable.dinfo, "", str, listener,
						false);
				// Not cancelable, so the button is the only way out. After a failed upload the
				// activity always finishes with result 8011.
				dialog.setCancelable(false);
				dialog.show();
			}
		}
	};
	
	/**
	 * Handles connection and command outcomes. A message without "type" stops after the wifi
	 * signal check, and neither "weak_signal" nor "no_signal_end" has any effect.
	 */
	final Handler uiHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			String wifi_message_type = msg.getData().getString("wifi_message_type");
			
			if( wifi_message_type != null )
			{
				if( wifi_message_type.compareTo("weak_signal") == 0 )
				{
				}
				else if( wifi_message_type.compareTo("no_signal_end") == 0 )
				{
				}
			}
			
			String type = msg.getData().getString("type");
			if( type == null )
			{
				return;
			}
			
			if( type.compareTo("CommuStateChanged") == 0 )
			{
				
			}
			else if( type.compareTo("CommuStreamError") == 0 )
			{
				// A stream error ends the screen at once with result 8012 and shows no dialog.
				Intent intent = new Intent();
				setResult(8012, intent);

				doGlobalCancel = true;
				finish();
			}
			else if( type.compareTo("AutoSyncSuccess") == 0 )
			{
				// Detaches the listener once sync has succeeded. Unlike after an upload, the
				// manager is neither closed nor cleared here.
				if(mCommuManager != null)
					mCommuManager.setOnExternalDataChangeListener(null);

				String str = getString(R.string.success_of_auto_sync);
				
				View.OnClickListener listener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						// Two dialogs in sequence. The success notice must be confirmed before the
						// reboot warning appears, and confirming that warning finishes with 8011.
						View.OnClickListener listener = new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								setResult(8011, intent);

								doGlobalCancel = true;
								finish();
							}
						};

						String str = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
						new CustomDialog(ConfigurationWIFI_550GWIIActMain.this, R.drawable.dinfo, "", str, listener,
								false).show();

					}
				};

				CustomDialog dialog = new CustomDialog(ConfigurationWIFI_550GWIIActMain.this, R.drawable.dinfo, "", str, listener,
						false);
				dialog.setCancelable(false);
				dialog.show();



			}
			else if( type.compareTo("AutoSyncFail") == 0 )
			{
				// Shows a cancelable dialog only. The activity and its listener stay as they were.
				String str = getString(R.string.failed_to_auto_sync);
				new CustomDialog(ConfigurationWIFI_550GWIIActMain.this, R.drawable.dinfo, "", str, true,
						false).show();
			}

			else if( type.compareTo("LanguageChangeSuccess") == 0)
			{
				if (mCommuManager != null)
					mCommuManager.setOnExternalDataChangeListener(null);

				String str = getString(R.string.success_of_language_change);
				AlertDialog.Builder alert_confirm = new AlertDialog.Builder(ConfigurationWIFI_550GWIIActMain.this)
						.setCancelable(false)
						.setIcon(R.drawable.dinfo)
						.setMessage(str)
						.setPositiveButton(getString(R.string.str_yes),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int whichButton) {
										// 'YES'
										dialog.dismiss();

										Intent intent = new Intent();
										// Unlike the other exits, this path leaves doGlobalCancel
										// unchanged and returns result 100.
										setResult(100, intent);
										finish();

									}
								});
				alert_confirm.show();

			}

			else if( type.compareTo("LanguageChangeFail") == 0)
			{
				// Shows the failure only. The activity stays open and its listener stays attached.
				String str = getString(R.string.failed_to_language_change);
				AlertDialog alert_confirm = new AlertDialog.Builder(ConfigurationWIFI_550GWIIActMain.this)
							.setIcon(R.drawable.dinfo)
							.setMessage(str)
							.setPositiveButton(getString(R.string.str_yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// 'YES'
									dialog.dismiss();
								}
							}).show();

			}
			
		}
	};

}
