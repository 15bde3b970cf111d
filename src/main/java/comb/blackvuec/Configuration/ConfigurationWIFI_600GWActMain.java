package comb.blackvuec.Configuration;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

// Wi-Fi configuration screen for the 600GW model. Holds the shared constants, settings widgets and
// state fields, plus two UI message handlers that react to upload, sync and language-change results.
public class ConfigurationWIFI_600GWActMain extends AppCompatPreferenceActivity implements
		View.OnClickListener, DialogInterface.OnClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener,
		GlobalDefine {
	
	private static final String TAG = ConfigurationWIFI_600GWActMain.class.getSimpleName();
	
	public static final String MODEL_NAME = "600GW";
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";

	/**
	 * These flags are static and mutable, so a value set here is shared by every instance in the
	 * process.
	 */
	public static boolean ENABLE_USER_INFO_FEATURE = false;
	public static boolean ENABLE_TIMESYNC = false;
	public static boolean ENABLE_LANGUAGE = false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;
	
	public static final int PREF_APP_CONF_MODE = 2;
	public static final int PREF_FW_CONF_MODE = 4;
	public static final String PREF_CONF_MODE = "mode";
	
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String PREF_DEVICE_MAC = "mac";
	public static final String PREF_OPER_TYPE = "oper";
	public static final String PREF_OPER_PATH = "path";
	
	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";
	
	private PTA_Application mGlobApplication = null;
	
	/**
	 * These run parallel to both label arrays: entry i of each names the same split. All three
	 * arrays must keep 18 entries in the same order. Every split sums to 100; for example, "N:20
	 * E:60 P:20" is 20 + 60 + 20. The last three give P no share.
	 */
	private final static String[] storagerate_entry_index = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17"};
	private final static String[] storagerate_entry_string = {"N:20 E:60 P:20", "N:30 E:50 P:20", "N:40 E:40 P:20", "N:50 E:30 P:20", "N:60 E:20 P:20", 
		"N:20 E:50 P:30", "N:30 E:40 P:30", "N:40 E:30 P:30", "N:50 E:20 P:30", "N:20 E:40 P:40", "N:30 E:30 P:40", 
		"N:40 E:20 P:40", "N:20 E:30 P:50", "N:30 E:20 P:50", "N:20 E:20 P:60", "N:40 E:60 P:0", "N:50 E:50 P:0", "N:60 E:40 P:0"};
	/**
	 * These are the same 18 splits as storagerate_entry_string, in the same order, with percent
	 * signs added.
	 */
	private final static String[] storagerate_entry_string_with_percent = {"N:20% E:60% P:20%", "N:30% E:50% P:20%", "N:40% E:40% P:20%", "N:50% E:30% P:20%", "N:60% E:20% P:20%",
			"N:20% E:50% P:30%", "N:30% E:40% P:30%", "N:40% E:30% P:30%", "N:50% E:20% P:30%", "N:20% E:40% P:40%", "N:30% E:30% P:40%",
			"N:40% E:20% P:40%", "N:20% E:30% P:50%", "N:30% E:20% P:50%", "N:20% E:20% P:60%", "N:40% E:60% P:0%", "N:50% E:50% P:0%", "N:60% E:40% P:0%"};

	
	/* configuration file paths */
	private String mNetConfigIniPath = null;
	private String mNetVersionIniPath = null;
	private String mSDConfigIniPath = null;
	private String mSDVersionIniPath = null;
	
	private INIFile AppIniConfig = null;
	
	private CheckBoxPreference LEDNormalModeColorCheckBox = null;
	private CheckBoxPreference LEDParkingModeColorCheckBox = null;

	private CommuManager mCommuManager = null;
	private String mDefaultExternalRootPath = null;
	private String mWifiIpStr = null;
	private int mWifiPortVal;
	private String mMacStr = null;
	private String mParamStr = null;
	private int mConfMode;
	private String[] PreferenceTextArray = null;
	private String mFWVersionName = null;
	private String mFWOptionName = null;
	private String mFWModelName = null;
	private String mFWConfVersionName = null;
	private String mIdStr = null;
	private String mPasswordStr = null;
	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;
	private UploadAsyncTask mUploadAsyncTask = null;
	
	private boolean ENABLE_BEFORE_1_040_FEATURE = true;
	private boolean ENABLE_SPEED_ALERT_FEATURE = false;
	private boolean shared_pref_change_listener = false;
	private boolean mSaveWIFIAuthToIni = false; 
	private boolean mGotoFileListBack = false; 
	
	private CustomListPreference TimeZoneList = null;
	private ButtonPreference mAutoSyncButtonPreferene = null;
	private CustomListPreference ImageSettingList = null;
	private CheckBoxPreference ProfileTypeCheckBox = null;
	private CustomListPreference VideoQualityList = null;
	private SeekBarPreference BrightnessSeekBar = null;
	private CheckBoxPreference DefaultPlayerCheckBox = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private CustomListPreference AutoRotationModeList	= null;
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
	private CheckBoxPreference StartGuideCheckBox= null;
	private CheckBoxPreference NormalRecordStartCheckBox = null;
	private CheckBoxPreference EventRecordStartCheckBox = null;
	private CheckBoxPreference RecordModeChangeCheckBox = null;
	private CheckBoxPreference FinishGuideCheckBox= null;
	private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
	private SeekBarPreference VolumeSeekBar = null;
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	private CheckBoxPreference OnStartCheckBox = null;
	
	private UserInfoDialog mUserInfoDialog = null;
	private INIFile iniConfig = null;
	private INIFile iniVersion = null;	
	
	private boolean doGlobalCancel = false;
	
	private CustomListPreference LanguageList = null;
	
	/**
	 * Built in a field initializer, so it is bound to the looper of the thread that constructs the
	 * activity, and its dialogs are shown on that thread. It reacts only to the "UploadSuccess"
	 * and "UploadFail" types. Any other type is ignored here; sync, language and stream messages
	 * are handled by uiHandler below.
	 */
	@SuppressLint("HandlerLeak")
	final Handler uiHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			String type = msg.getData().getString("type");
			
			// upload 결과.
			if (type.compareTo("UploadSuccess") == 0) {
				String strWarning = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
				// The warning depends on whether a connection is still open. With one, the device
				// is expected to reboot and drop Wi-Fi. Without one, the user is told to restart
				// the device.
				if (mCommuManager != null) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					// If close throws, the assignment below is skipped and the field keeps the old
					// manager.
					try {
						mCommuManager.close();
						mCommuManager = null;
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
					}
				}
				else {
					strWarning = getString(R.string.neet_to_restart_blackvue);
				}
				
				View.OnClickListener okListener = new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent;
						intent = new Intent();
						// Both upload outcomes return 8011 and set doGlobalCancel before
						// finishing. The dialog cannot be cancelled, so OK is the only way to
						// leave it.
						setResult(8011, intent);
						doGlobalCancel = true;
				    	finish();
					}
				};
				CustomDialog dlg;
				dlg = new CustomDialog(ConfigurationWIFI_600GWActMain.this,
										R.drawable.dinfo, 
										"", 
										strWarning,
										okListener, 
										false);
				dlg.setCancelable(false);
				dlg.show();
			}
			else if (type.compareTo("UploadFail") == 0) {
				View.OnClickListener okListener = new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent;
						intent = new Intent();
						setResult(8011, intent);
						doGlobalCancel = true;
				    	finish();
					}
				};
				String dbuf = getString(R.string.wifi_fw_error);
				CustomDialog dlg;
				dlg = new CustomDialog(ConfigurationWIFI_600GWActMain.this,  
										R.drawable.dinfo, 
										"", 
										dbuf, 
										okListener, 
										false);
				
				dlg.setCancelable(false);
				dlg.show();
			}
		}
	};
	
	/**
	 * A message may carry "wifi_message_type", "type" or both. Each key is read on its own, and a
	 * missing key only skips its branches.
	 */
	@SuppressLint("HandlerLeak")
	final Handler uiHandler = new Handler() {
		@Override 
		public void handleMessage(Message msg) { 
			super.handleMessage(msg);

			String wifi_message_type = msg.getData().getString("wifi_message_type");
			if (wifi_message_type != null && wifi_message_type.compareTo("weak_signal") == 0) {
			}
			else if (wifi_message_type != null && wifi_message_type.compareTo("no_signal_end") == 0) {
			}
			
			
			String type = msg.getData().getString("type");
		
			// 통신 상태 및 에러 처리 등.
			if (type != null && type.compareTo("CommuStateChanged") == 0 ) {
			}
			else if (type != null && type.compareTo("CommuStreamError") == 0 ) {
				// A stream error closes the screen at once with result 8012 and shows no dialog.
				Intent intent;
				intent = new Intent();
				setResult(8012, intent);
				doGlobalCancel = true;
		    	finish();
		    	return;
			}
			else if (type != null && type.compareTo("AutoSyncSuccess") == 0) {
				// The external data listener is detached first, so further device updates no
				// longer reach this screen while the success dialogs are open.
				if (mCommuManager != null) {
					mCommuManager.setOnExternalDataChangeListener(null);
				}
				
				String strWarning = getString(R.string.success_of_auto_sync);
				// Two non-cancelable dialogs are shown in sequence, and only the second one
				// finishes with 8011.
				new AlertDialog.Builder(ConfigurationWIFI_600GWActMain.this)
				.setCancelable(false)
				.setIcon(R.drawable.dinfo)
				.setMessage(strWarning)
				.setPositiveButton(getString(R.string.str_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
								
								AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_600GWActMain.this);
								builder.setMessage(getString(R.string.wifi_will_be_disconnected_because_of_reboot))
							       .setCancelable(false)
							       .setPositiveButton(getString(R.string.str_yes),
							    		   new DialogInterface.OnClickListener() {
							           public void onClick(DialogInterface dialog, int id) {
												Intent intent = new Intent();
												setResult(8011, intent);
												doGlobalCancel = true;
										    	finish();
							           }
							       });
								AlertDialog alert = builder.create();
								alert.setIcon(R.drawable.dinfo);
								alert.show();
							}})
				.show();
			}
			
			else if (type != null && type.compareTo("AutoSyncFail") == 0) {
				String strWarning = getString(R.string.failed_to_auto_sync);
				// Failure dialogs can be cancelled and only dismiss themselves, so the screen
				// stays open.
				new AlertDialog.Builder(ConfigurationWIFI_600GWActMain.this)
				.setIcon(R.drawable.dinfo)
				.setMessage(strWarning)
				.setPositiveButton(getString(R.string.str_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}})
				.show();
			}
			else if (type != null && type.compareTo("LanguageChangeSuccess") == 0) {
				if (mCommuManager != null) {
					mCommuManager.setOnExternalDataChangeListener(null);
				}
				
				String strWarning = getString(R.string.success_of_language_change);
				new AlertDialog.Builder(ConfigurationWIFI_600GWActMain.this)
					.setCancelable(false)
					.setIcon(R.drawable.dinfo)
					.setMessage(strWarning)
					.setPositiveButton(getString(R.string.str_yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();

									// A language change finishes with result 100. Unlike the other
									// exits, it leaves doGlobalCancel unchanged.
									Intent intent;
									intent = new Intent();
									setResult(100, intent);
									finish();
								}
							})
					.show();
			}
			else if (type != null && type.compareTo("LanguageChangeFail") == 0) {
				String strWarning = getString(R.string.failed_to_language_change);
				new AlertDialog.Builder(ConfigurationWIFI_600GWActMain.this)
				.setIcon(R.drawable.dinfo)
				.setMessage(strWarning)
				.setPositiveButton(getString(R.string.str_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}})
				.show();
			}
		}
	};
	
}
