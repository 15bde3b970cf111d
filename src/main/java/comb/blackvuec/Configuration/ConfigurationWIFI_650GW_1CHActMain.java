package comb.blackvuec.Configuration;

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

/**
 * Settings screen for the "650GW1CH" model. Results of firmware upload, time sync, language change
 * and stream errors arrive as Messages whose data bundle carries a "type" string, and are handled
 * by the two handlers below.
 */
public class ConfigurationWIFI_650GW_1CHActMain extends AppCompatPreferenceActivity implements View.OnClickListener,
		DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
		CommuDataExternalChangeListener, GlobalDefine {

	private static final String TAG = ConfigurationWIFI_650GW_1CHActMain.class.getSimpleName();

	public static final String MODEL_NAME = "650GW1CH";

	public static final int PREF_FW_CONF_MODE = 4;
	public static final int PREF_APP_CONF_MODE = 2;

	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String PREF_DEVICE_MAC = "mac";
	public static final String PREF_CONF_MODE = "mode";
	public static final String PREF_OPER_PATH = "path";
	public static final String PREF_OPER_TYPE = "oper";

	public static boolean ENABLE_SPEED_ALERT_FEATURE = false;

	// storage rate indexes, from "0" to "17"
	private final static String[] storagerate_entry_index= {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17"};
	/**
	 * Display labels for the storage split, matched by position to storagerate_entry_index (18
	 * entries, "0" to "17"). Each split adds up to 100, for example 20 + 60 + 20. The last three
	 * have P:0, so every share goes to N and E.
	 */
	private final static String[] storagerate_entry_string= {"N:20 E:60 P:20", "N:30 E:50 P:20", "N:40 E:40 P:20", "N:50 E:30 P:20", "N:60 E:20 P:20", 
                                                        	 "N:20 E:50 P:30", "N:30 E:40 P:30", "N:40 E:30 P:30", "N:50 E:20 P:30",
                                                             "N:20 E:40 P:40", "N:30 E:30 P:40", "N:40 E:20 P:40",
                                                             "N:20 E:30 P:50", "N:30 E:20 P:50",
                                                    	 	 "N:20 E:20 P:60",
                                                    	 	 "N:40 E:60 P:0", "N:50 E:50 P:0", "N:60 E:40 P:0"};
	
	/**
	 * Same 18 splits in the same order, with percent signs. Index i must name the same split in
	 * all three arrays, so add or reorder entries in all of them together.
	 */
	private final static String[] storagerate_entry_string_with_percent= {"N:20% E:60% P:20%", "N:30% E:50% P:20%", "N:40% E:40% P:20%", "N:50% E:30% P:20%", "N:60% E:20% P:20%",
			 "N:20% E:50% P:30%", "N:30% E:40% P:30%", "N:40% E:30% P:30%", "N:50% E:20% P:30%",
			 "N:20% E:40% P:40%", "N:30% E:30% P:40%", "N:40% E:20% P:40%",
			 "N:20% E:30% P:50%", "N:30% E:20% P:50%",
			 "N:20% E:20% P:60%",
			 "N:40% E:60% P:0%", "N:50% E:50% P:0%", "N:60% E:40% P:0%"};
	
    public static boolean ENABLE_USER_INFO_FEATURE = false;
    
    public static boolean ENABLE_TIMESYNC = false;
    
    public static boolean ENABLE_LANGUAGE = false;

	public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;

	private String[] PreferenceTextArray;

	private CommuManager mCommuManager;						///< WIFI mode service
	private String mParamStr;
	private int mWifiPortVal;								///< Port of Wifi Server
	private String mMacStr;									///< MAC Address of Blackvue Device connected via WIFI
	private String mPasswordStr;							///< password of Manager Account
	private String mIdStr;									///< username of Manager Account
	private int mConfMode;
	private String mWifiIpStr;								///< Device IP
	private String mFWModelName;
	private String mFWOptionName;
	private String mFWVersionName;
	private INIFile AppIniConfig;
	private String mNetConfigIniPath;
	private String mFWConfVersionName;
	private String mNetVersionIniPath;
	private String mSDVersionIniPath;
	private String mSDConfigIniPath;
	private String mDefaultExternalRootPath;

	private CheckBoxPreference LEDNormalModeColorCheckBox, LEDParkingModeColorCheckBox; 
	
	private String				insensitive_str=null;
	private String 				sensitive_str=null;
	private String				bright_str=null;
	private String 				normal_str=null;
	private String 				quieter_str=null;
	private String 				louder_str=null;
	
	private UploadAsyncTask     mUploadAsyncTask = null;
	private AutoSyncDateTimeAsyncTask mAutoSyncDateTimeAsyncTask;
	private boolean 			shared_pref_change_listener=false;
	
	private boolean				mSaveWIFIAuthToIni = false;
	private boolean 			mGotoFileListBack = false;

	//reconfigurable preferences
	private CustomListPreference TimeZoneList = null;
	private ButtonPreference mAutoSyncButtonPreferene=null;
	private CustomListPreference ImageSettingList = null;
	private CheckBoxPreference ProfileTypeCheckBox = null;
	private CustomListPreference VideoQualityList = null;
	private SeekBarPreference BrightnessSeekBar = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private CheckBoxPreference NormalRecordCheckBox = null;
	private CheckBoxPreference VoiceRecordCheckBox = null;
	private CheckBoxPreference DateDisplayCheckBox = null;
	private CustomListPreference SpeedUnitList = null;
	private CustomListPreference NormalRecordTimeList = null;
	private CustomListPreference EventRecordTimeList = null;
	private CheckBoxPreference AutoParkingCheckBox = null;
	private SeekBarPreference NormalGSensorTopBottomSeekBar = null, NormalGSensorLeftRightSeekBar = null, NormalGSensorFrontBackSeekBar = null;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar = null, ParkingGSensorLeftRightSeekBar = null, ParkingGSensorFrontBackSeekBar = null;
	private SeekBarPreference MotionDetectionSeekBar = null;
	private SpeedAlertPreference SpeedAlertDialog = null;
	private CheckBoxPreference LEDRecordStateCheckBox = null;
	private CheckBoxPreference StartGuideCheckBox = null;
	private CheckBoxPreference NormalRecordStartCheckBox = null;
	private CheckBoxPreference EventRecordStartCheckBox = null;
	private CheckBoxPreference RecordModeChangeCheckBox = null;
	private CheckBoxPreference FinishGuideCheckBox = null;	
	private CheckBoxPreference	SpeedAlertVoiceCheckBox = null;
	private SeekBarPreference	VolumeSeekBar = null;
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	private CheckBoxPreference OnStartCheckBox = null;
	private UserInfoDialog mUserInfoDialog = null;
	private INIFile iniConfig = null, iniVersion = null;
	
	private boolean doGlobalCancel = false;
	
	private PTA_Application mGlobApplication;	

	private CustomListPreference LanguageList = null;
	
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_KR = "KR";
	
	//----------------------------------------------------------------------------------------------------//
	//## Handler for event-processing	
	final Handler uiHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String type = msg.getData().getString("type");
			if (type.compareTo("UploadSuccess")==0) {
				String msg_string = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
				if ( mCommuManager != null ){
					// The listener is removed before the connection is closed. This keeps
					// data-change callbacks from reaching this screen while the device goes down
					// for reboot.
					mCommuManager.setOnExternalDataChangeListener(null);
					
					try
					{
						// This one-second pause runs on the handler's thread, so the UI is blocked
						// until it ends.
						Thread.sleep(1000);
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}
					
					try {
						mCommuManager.close();
						// mCommuManager is cleared only when close() returns normally. After a
						// timeout it stays set.
						mCommuManager = null;
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
					}

				}
				else
				{
					// With no connection open there is nothing to drop. The user is told to
					// restart the device instead of being warned about the disconnect.
					msg_string = getString(R.string.neet_to_restart_blackvue);
				}

				View.OnClickListener confirm_click = new View.OnClickListener()
				{
					public void onClick(View v) {
						Intent returnIntent = new Intent();
						// 8011 is returned to the caller after upload success, upload failure and
						// auto sync. 8012 marks a stream error and 100 a language change.
						setResult(8011, returnIntent);
						doGlobalCancel=true;
						ConfigurationWIFI_650GW_1CHActMain.this.finish();
					}
				};
				CustomDialog alertDialog = new CustomDialog(ConfigurationWIFI_650GW_1CHActMain.this, R.drawable.dinfo, "", msg_string, confirm_click, false);
				// The dialog cannot be dismissed any other way, so the result is always set and
				// the screen closed through confirm_click.
				alertDialog.setCancelable(false);
				alertDialog.show();
			}
			else if (type.compareTo("UploadFail")==0) {
				String msg_string = getString(R.string.wifi_fw_error);

				View.OnClickListener confirm_click = new View.OnClickListener()
				{
					public void onClick(View v) {
						Intent returnIntent = new Intent();
						setResult(8011, returnIntent);
						doGlobalCancel = true;
						ConfigurationWIFI_650GW_1CHActMain.this.finish();
					}
				};
				CustomDialog alertDialog = new CustomDialog(ConfigurationWIFI_650GW_1CHActMain.this, R.drawable.dinfo, "", msg_string, confirm_click, false);
				alertDialog.setCancelable(false);
				alertDialog.show();
			}
		}
	};
	
	/**
	 * Handles connection, time-sync and language messages. The "wifi_message_type" branches take
	 * no action. A missing type or "CommuStateChanged" is ignored.
	 */
	final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String msg_string;
			super.handleMessage(msg);

			String wifi_message_type=msg.getData().getString("wifi_message_type");
			if (wifi_message_type != null && wifi_message_type.compareTo("weak_signal")==0) {

			}
			else if (wifi_message_type != null && wifi_message_type.compareTo("no_signal_end")==0) {

			}
			
			String type = msg.getData().getString("type");
			if (type == null || type.compareTo("CommuStateChanged")==0) {
				//DO NOTHING
			}
			else if (type.compareTo("CommuStreamError")==0 ) {
				Intent returnIntent = new Intent();
				// A stream error closes the screen at once, without a dialog.
				setResult(8012, returnIntent);
				doGlobalCancel=true;
				ConfigurationWIFI_650GW_1CHActMain.this.finish();
			}
			else if (type.compareTo("AutoSyncSuccess")==0) {
				if ( mCommuManager != null ){
					// Listener removal comes first, as in the upload path, because the device
					// reboots after a successful sync.
					mCommuManager.setOnExternalDataChangeListener(null);
				}	

				msg_string = getString(R.string.success_of_auto_sync);
				
				// Two non-cancelable dialogs in a row. The reboot notice only appears after the
				// success message is confirmed, and the screen closes only from the second one.
				AlertDialog.Builder msg_new = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this)
				.setCancelable(false).setIcon(R.drawable.dinfo).setMessage(msg_string)
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton){
						dialog.dismiss();
						AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this);
						builder.setMessage(getString(R.string.wifi_will_be_disconnected_because_of_reboot))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent returnIntent = new Intent();
								setResult(8011, returnIntent);
								doGlobalCancel=true;
								ConfigurationWIFI_650GW_1CHActMain.this.finish();
							}
						});
						AlertDialog alert = builder.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
					}
				});
				msg_new.show();
			}
			else if (type.compareTo("AutoSyncFail")==0) {
				msg_string = getString(R.string.failed_to_auto_sync);
				// Failure dialogs can be cancelled and only dismiss themselves. The screen stays
				// open and the listener stays attached, so the user can try again.
				AlertDialog.Builder msg_new = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this).setIcon(R.drawable.dinfo).setMessage(msg_string).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton){
						dialog.dismiss();
					}
				});
				msg_new.show();
			}
			else if( type.compareTo("LanguageChangeSuccess") == 0 )
			{
				if ( mCommuManager != null ){
					mCommuManager.setOnExternalDataChangeListener(null);
				}	
				
				msg_string = getString(R.string.success_of_language_change);
				
				AlertDialog.Builder msg_new = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this).setCancelable(false).setIcon(R.drawable.dinfo).setMessage(msg_string).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton){
						dialog.dismiss();
						Intent returnIntent = new Intent();
						// The language path returns 100 and leaves doGlobalCancel unchanged,
						// unlike the upload, sync and stream-error paths.
						setResult(100, returnIntent);
						finish();					
					}
				});
				msg_new.show();				
			}
			else if ( type.compareTo("LanguageChangeFail")==0 )
			{
				msg_string = getString(R.string.failed_to_language_change);
				AlertDialog.Builder msg_new = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this).setIcon(R.drawable.dinfo).setMessage(msg_string).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton){
						dialog.dismiss();
					}
				});
				msg_new.show();					
			}
		}
	};
}
