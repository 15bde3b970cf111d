package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

/**
 * Settings screen for the 550GW1CH model over Wi-Fi. Every exit returns a result code: 8011 after
 * upload or auto sync, 8012 on a stream error, and 100 after a language change.
 */
public class ConfigurationWIFI_550GW_1CHActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_US = "US";
	public static final String MODEL_NAME = "550GW1CH";
	public static final int PREF_APP_CONF_MODE = 2;
	public static final String PREF_CONF_MODE = "mode";
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_MAC = "mac";
	public static final String PREF_DEVICE_PORT = "port";
	public static final int PREF_FW_CONF_MODE = 4;
	public static final String PREF_OPER_PATH = "path";
	public static final String PREF_OPER_TYPE = "oper";

	private static final String TAG = ConfigurationWIFI_550GW_1CHActMain.class.getSimpleName();
	
	private PTA_Application 				mGlobApplication;
	private int mConfMode;
	private int mWifiPortVal;
	private String mMacStr;
	private String mWifiIpStr;
	private String mDefaultExternalRootPath;
	private String mNetConfigIniPath;
	private String mSDConfigIniPath;
	private String mFWModelName;
	private String mFWVersionName;
	private String mFWOptionName;
	private String mFWConfVersionName;
	private String mNetVersionIniPath;
	private String mSDVersionIniPath;

	private String 							mIdStr;
	private String 							mPasswordStr;
	private String 							mParamStr;
	
	private INIFile							AppIniConfig;
	private String[]						PreferenceTextArray;
	private String 	insensitive_str = null;
	private String 	sensitive_str = null;
	private String 	bright_str = null;
	private String 	normal_str = null;
	private String 	quieter_str = null;
	private String 	louder_str = null;
	private UploadAsyncTask					mUploadAsyncTask = null;

	private boolean 						ENABLE_550GW_TEMPORARY = false;
	private boolean 						ENABLE_SPEED_ALERT_FEATURE = false;

	private boolean 						shared_pref_change_listener = false;	
	private boolean							mSaveWIFIAuthToIni = false;
	private boolean							mGotoFileListBack = false;
	private AutoSyncDateTimeAsyncTask 		mAutoSyncDateTimeAsyncTask;

	public static boolean ENABLE_USER_INFO_FEATURE = false;
	public static boolean ENABLE_TIMESYNC = false;
	public static boolean ENABLE_LANGUAGE = false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;
	private CustomListPreference 		TimeZoneList = null;
	private ButtonPreference 			mAutoSyncButtonPreferene = null;
	private CustomListPreference 		ImageSettingList = null;
	private CheckBoxPreference 			ProfileTypeCheckBox = null;
	private CustomListPreference 		VideoQualityList = null;
	private SeekBarPreference 			BrightnessSeekBar = null;
	private CheckBoxPreference 			WifiSignalCheckerOffCheckBox = null;
	private CheckBoxPreference 			NormalRecordCheckBox = null;
	private CheckBoxPreference 			VoiceRecordCheckBox = null;
	private CheckBoxPreference 			DateDisplayCheckBox = null;
	private CustomListPreference 		SpeedUnitList = null;
	private CustomListPreference 		NormalRecordTimeList = null;
	private CustomListPreference 		EventRecordTimeList = null;
	private CheckBoxPreference 			AutoParkingCheckBox = null;
	private SeekBarPreference 			NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference 			NormalGSensorLeftRightSeekBar = null;
	private SeekBarPreference 			NormalGSensorFrontBackSeekBar = null;
	private SeekBarPreference 			ParkingGSensorTopBottomSeekBar = null;
	private SeekBarPreference 			ParkingGSensorLeftRightSeekBar = null;
	private SeekBarPreference 			ParkingGSensorFrontBackSeekBar = null;
	private SeekBarPreference 			MotionDetectionSeekBar = null;
	private SpeedAlertPreference 		SpeedAlertDialog = null;
	private CheckBoxPreference 			LEDRecordStateCheckBox = null;
	private CheckBoxPreference 			StartGuideCheckBox = null;
	private CheckBoxPreference 			NormalRecordStartCheckBox = null;
	private CheckBoxPreference 			EventRecordStartCheckBox = null;
	private CheckBoxPreference 			RecordModeChangeCheckBox = null;
	private CheckBoxPreference 			FinishGuideCheckBox = null;
	private CheckBoxPreference 			SpeedAlertVoiceCheckBox = null;
	private SeekBarPreference 			VolumeSeekBar = null;
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	private CheckBoxPreference 			OnStartCheckBox = null;
	private CheckBoxPreference			LEDNormalModeColorCheckBox;
	private CheckBoxPreference			LEDParkingModeColorCheckBox;

	private UserInfoDialog 				mUserInfoDialog = null;

	private INIFile 						iniConfig = null; 
	private INIFile 						iniVersion = null;

	private CommuManager 					mCommuManager;

	private boolean 						doGlobalCancel = false;
	private CustomListPreference 		LanguageList = null;

	/**
	 * Handler() with no Looper binds to the thread that builds the activity, which is the main
	 * thread, so handleMessage can show dialogs. This one handles only upload outcomes; uiHandler
	 * below is a separate handler with a near-identical name.
	 */
	final Handler uiHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();

			String message_type = bundle.getString("type");
			if(message_type.compareTo("UploadSuccess") == 0)
			{
				String message = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
				// With no open link there is nothing to close, so the user is told to restart the
				// device instead.
				if(mCommuManager != null)
				{
					try {
						// Sleeps on the main thread, so the UI is frozen for this second before
						// the link is closed.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					try {
						// The field is nulled only if close() returns; on CommuTimeoutException it
						// keeps the old instance.
						mCommuManager.close();
						mCommuManager = null;
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
					}
				} else {
					message = getString(R.string.neet_to_restart_blackvue);
				}

				View.OnClickListener buttonCallback = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent replyIntent = new Intent();
						// Code 8011 is also returned after an upload failure and after auto sync,
						// so the caller cannot tell these apart by code alone.
						setResult(8011, replyIntent);
						// Set before finish() on every exit except the language-change one.
						doGlobalCancel = true;
						finish();
					}
				};
				
				CustomDialog dialog = new CustomDialog(ConfigurationWIFI_550GW_1CHActMain.this, R.drawable.dinfo, "", message, buttonCallback, false);
				// Not cancelable, so the button is the only way out, and it always finishes with a
				// result.
				dialog.setCancelable(false);
				dialog.show();
			}
			else if(message_type.compareTo("UploadFail") == 0)
			{
				String message = getString(R.string.wifi_fw_error);
				
				View.OnClickListener buttonCallback = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent replyIntent = new Intent();
						setResult(8011, replyIntent);
						doGlobalCancel = true;
						finish();
					}
				};
				
				CustomDialog dialog = new CustomDialog(ConfigurationWIFI_550GW_1CHActMain.this, R.drawable.dinfo, "", message, buttonCallback, false);
				dialog.setCancelable(false);
				dialog.show();
			}
		}
	};

	/**
	 * Index i selects entry i in both string tables. All three arrays must keep the same length
	 * (18) and order.
	 */
	private static final String[] storagerate_entry_index = { "0",  "1",  "2",  "3",  "4",  "5",  "6",  "7",  "8",  "9",  "10", "11", "12", "13", "14", "15", "16", "17"};
	/**
	 * Each N/E/P triple sums to 100; for example, index 6 is 30+40+30. The last three entries give
	 * P 0.
	 */
	private static final String[] storagerate_entry_string = { "N:20 E:60 P:20", "N:30 E:50 P:20", "N:40 E:40 P:20", "N:50 E:30 P:20", "N:60 E:20 P:20",
														 "N:20 E:50 P:30", "N:30 E:40 P:30", "N:40 E:30 P:30", "N:50 E:20 P:30", "N:20 E:40 P:40",
														 "N:30 E:30 P:40", "N:40 E:20 P:40", "N:20 E:30 P:50", "N:30 E:20 P:50", "N:20 E:20 P:60",
														 "N:40 E:60 P:0",  "N:50 E:50 P:0",  "N:60 E:40 P:0"};
	/**
	 * Same values as storagerate_entry_string with percent signs added; keep the two tables in
	 * step.
	 */
	private static final String[] storagerate_entry_string_with_percent = { "N:20% E:60% P:20%", "N:30% E:50% P:20%", "N:40% E:40% P:20%", "N:50% E:30% P:20%", "N:60% E:20% P:20%",
																	  "N:20% E:50% P:30%", "N:30% E:40% P:30%", "N:40% E:30% P:30%", "N:50% E:20% P:30%", "N:20% E:40% P:40%",
																	  "N:30% E:30% P:40%", "N:40% E:20% P:40%", "N:20% E:30% P:50%", "N:30% E:20% P:50%", "N:20% E:20% P:60%",
																	  "N:40% E:60% P:0%",  "N:50% E:50% P:0%",  "N:60% E:40% P:0%"};

	/**
	 * Handles link state plus auto-sync and language-change outcomes, all read under the key
	 * "type".
	 */
	final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();
			String wifi_message_type = bundle.getString("wifi_message_type");
			// Weak-signal and no-signal-end messages are accepted but ignored.
			if(wifi_message_type != null && wifi_message_type.compareTo("weak_signal") == 0)
			{
			}
			else if(wifi_message_type != null && wifi_message_type.compareTo("no_signal_end") == 0)
			{
			}

			String message_type = bundle.getString("type");
			// Every branch checks for null, so a message without "type" falls through and does
			// nothing.
			if(message_type != null && message_type.compareTo("CommuStateChanged") == 0)
			{
			}
			else if(message_type != null && message_type.compareTo("CommuStreamError") == 0)
			{
				Intent replyIntent = new Intent();
				// A stream error finishes at once with 8012 and shows no dialog.
				setResult(8012, replyIntent); 
				doGlobalCancel = true;
				finish();
			}
			else if(message_type != null && message_type.compareTo("AutoSyncSuccess") == 0)
			{
				// The external-data listener is cleared before the dialog, so later device changes
				// are not delivered while it is open.
				if(mCommuManager != null) mCommuManager.setOnExternalDataChangeListener(null);
				String message = getString(R.string.success_of_auto_sync);
				// Two dialogs are chained: the success notice, then the reboot notice. The
				// activity finishes only from the second.
				new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this)
				.setCancelable(false)
				.setIcon(R.drawable.dinfo)
				.setMessage(message)
				.setPositiveButton(getString(R.string.str_yes),
						new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();						
						
						AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);

						builder.setMessage(getString(R.string.wifi_will_be_disconnected_because_of_reboot))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes),
								new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which) {

								Intent replyIntent = new Intent();
								setResult(8011, replyIntent); 
								doGlobalCancel = true;
								finish();

							}
						});

						AlertDialog resetAlert = builder.create();
						resetAlert.setIcon(R.drawable.dinfo);
						resetAlert.show();
					}
				}
				)
				.show();
				
			}
			else if(message_type != null && message_type.compareTo("AutoSyncFail") == 0)
			{
				String message = getString(R.string.failed_to_auto_sync);
				// This dialog is cancelable and only dismisses, so the screen stays open after a
				// failed sync.
				new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this)
				.setIcon(R.drawable.dinfo)
				.setMessage(message)

				.setPositiveButton(getString(R.string.str_yes),
						new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();						
					}
				}
				)
				.show();
			}
			else if(message_type != null && message_type.compareTo("LanguageChangeSuccess") == 0)
			{
				if(mCommuManager != null) mCommuManager.setOnExternalDataChangeListener(null);
				String message = getString(R.string.success_of_language_change);
				// Non-cancelable, so the screen closes only through the button.
				new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this)
				.setCancelable(false)
				.setIcon(R.drawable.dinfo)
				.setMessage(message)
				.setPositiveButton(getString(R.string.str_yes),
						new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();						

						Intent replyIntent = new Intent();
						// Returns 100 without setting doGlobalCancel, unlike the other exits.
						setResult(100, replyIntent); 
						finish();
					}
				}
				)
				.show();
			}
			else if(message_type != null && message_type.compareTo("LanguageChangeFail") == 0)
			{
				String message = getString(R.string.failed_to_language_change);
				// Like the sync failure, this only dismisses and leaves the screen open.
				new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this)
				.setIcon(R.drawable.dinfo)
				.setMessage(message)

				.setPositiveButton(getString(R.string.str_yes),
						new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();						
					}
				}
				)
				.show();
			}
		}
	};
}
