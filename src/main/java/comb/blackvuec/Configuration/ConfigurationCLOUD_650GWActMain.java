package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;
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

public class ConfigurationCLOUD_650GWActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener , CommuDataExternalChangeListener , GlobalDefine {
	private PTA_Application	mGlobApplication;
	private static final String TAG = ConfigurationCLOUD_650GWActMain.class.getSimpleName();

	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_KR = "KR";

	public static final String PREF_CONF_MODE    	= "mode";
	public static final int PREF_APP_CONF_MODE 		= 2;
	public static final int PREF_FW_CONF_MODE 		= 4;
	
	public static final String PREF_OPER_TYPE    	= "oper";
	public static final String PREF_OPER_PATH    	= "path";
	public static final String PREF_DEVICE_IP    	= "ip";
	public static final String PREF_DEVICE_PORT    	= "port";
	public static final String PREF_DEVICE_MAC    	= "mac";
	public static final String AUTH_ID		= "auth_id";
	public static final String AUTH_PASSWORD	= "auth_password";
	private int mConfMode;
	private String mNetConfigIniPath;
	private String mNetVersionIniPath ;
	private String mSDConfigIniPath;
	private String mSDVersionIniPath;
	private String mDefaultExternalRootPath;
	private String mIdStr;
	private String mPasswordStr;
	private String mMacStr;
	private String mWifiIpStr;
	private int mWifiPortVal;
	private int mStorageType;
	private String mFWVersionName;
	private String mFWModelName;
	private String mFWOptionName;
	private String mFWConfVersionName;
	private String mParamStr;


	private INIFile AppIniConfig;
	private String[] PreferenceTextArray;
	
	public static String MODEL_NAME = "650GW";
	public static boolean ENABLE_SPEED_ALERT_FEATURE =false;
	
	/**
	 * Index i here selects entry i in both label arrays below, so all three arrays must stay the
	 * same length (18) and in the same order.
	 */
	private static final String[] storagerate_entry_index = 
			"0 1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16 17".split(" ");
	/**
	 * Each entry splits storage among N, E and P and sums to 100, e.g. index 0 is 20 + 60 + 20;
	 * the last three leave P at 0.
	 */
	private static final String[] storagerate_entry_string = {
			"N:20 E:60 P:20", "N:30 E:50 P:20", "N:40 E:40 P:20", "N:50 E:30 P:20", "N:60 E:20 P:20",
			"N:20 E:50 P:30", "N:30 E:40 P:30", "N:40 E:30 P:30", "N:50 E:20 P:30",
			"N:20 E:40 P:40", "N:30 E:30 P:40", "N:40 E:20 P:40",
			"N:20 E:30 P:50", "N:30 E:20 P:50", "N:20 E:20 P:60",
			"N:40 E:60 P:0", "N:50 E:50 P:0", "N:60 E:40 P:0"};
	/**
	 * Same splits as storagerate_entry_string, in the same order, with a percent sign after each
	 * number.
	 */
	private static final String[] storagerate_entry_string_with_percent = {
			"N:20% E:60% P:20%", "N:30% E:50% P:20%", "N:40% E:40% P:20%", "N:50% E:30% P:20%", "N:60% E:20% P:20%",
			"N:20% E:50% P:30%", "N:30% E:40% P:30%", "N:40% E:30% P:30%", "N:50% E:20% P:30%",
			"N:20% E:40% P:40%", "N:30% E:30% P:40%", "N:40% E:20% P:40%",
			"N:20% E:30% P:50%", "N:30% E:20% P:50%", "N:20% E:20% P:60%",
			"N:40% E:60% P:0%", "N:50% E:50% P:0%", "N:60% E:40% P:0%"};
	
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;	

	public static boolean ENABLE_USER_INFO_FEATURE =false;
	public static boolean ENABLE_TIMESYNC =false;
	public static boolean ENABLE_LANGUAGE =false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE =false;	
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE =false;
	public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE =false;
	public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE =false;	
	public static boolean ENABLE_MULTI_HOTSPOT_FEATURE = false;
	public static boolean ENABLE_SSID_MULTI_LANGUAGE_SUPORT = false;

	private CheckBoxPreference 		AlarmManualCheckBox;
	private CheckBoxPreference 		AlarmParkingCheckBox;
	private CheckBoxPreference 		AlarmParkEventCheckBox;
	private CheckBoxPreference 		AlarmEventCheckBox;
	private CheckBoxPreference 		AlarmSpeedCheckBox;
	private CheckBoxPreference 		AlarmParkInOutCheckBox;

	private INIFile iniConfig = null;
	private INIFile iniVersion = null;

	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;
	
	private boolean doGlobalCancel = false;

	
	private CommuManager	mCommuManager;
	private UploadAsyncTask mUploadAsyncTask = null;
	private AutoSyncDateTimeAsyncTask mAutoSyncDateTimeAsyncTask;

	private boolean shared_pref_change_listener = false;
	private boolean mSaveWIFIAuthToIni = false;
	private boolean mGotoFileListBack = false;

	private CustomListPreference TimeZoneList = null;
	private int mSelectedTimeZone = -1;
	private ButtonPreference mAutoSyncButtonPreferene = null;
	private CustomListPreference ImageSettingList = null;
	private CheckBoxPreference ProfileTypeCheckBox = null;
	private CustomListPreference VideoQualityList = null;
	private SeekBarPreference BrightnessSeekBar = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private CustomListPreference AutoRotationModeList = null;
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
	private CustomListPreference LanguageList = null;

	/**
	 * Every message posted here must carry a "type" string; unlike uiHandler, this one reads it
	 * without a null check.
	 */
	final Handler uiHander = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle data = msg.getData();
			String type = data.getString("type");
			if(type.compareTo("UploadSuccess") == 0) {
				if( mCommuManager != null )
				{
					// Detaches the listener before closing, so no external data callback reaches
					// this activity while the connection is torn down.
					mCommuManager.setOnExternalDataChangeListener( null );
					try {
						// Blocks this handler's thread for one second before the close.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					try {
						mCommuManager.close();
						// The reference is cleared only when close succeeds; after a
						// CommuTimeoutException it still points at the manager.
						mCommuManager = null ;
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
					}				
				}
				View.OnClickListener listener = new View.OnClickListener() {
	    			@Override
				public void onClick(View v) { 
	    				Intent intent = new Intent();
						ConfigurationCLOUD_650GWActMain.this.setResult(8011, intent);
						doGlobalCancel = true;
						ConfigurationCLOUD_650GWActMain.this.finish();
	    			}
	    		};
				
		    	// The dialog cannot be dismissed without its button, and that button is the only
		    	// path that finishes the activity with result 8011.
		    	int resId = R.string.wifi_will_be_disconnected_because_of_reboot;	
				CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_650GWActMain.this, R.drawable.dinfo, 
						"", getString(resId), listener, false);
				dlg.show();
				
			} else if(type.compareTo("UploadFail") == 0) {
				int resId = R.string.wifi_fw_error;
				View.OnClickListener listener = new View.OnClickListener() {
		    		@Override
		    		public void onClick(View v) { 
						Intent intent = new Intent();
				    	ConfigurationCLOUD_650GWActMain.this.setResult(8011, intent);
				    	doGlobalCancel = true;
		    			ConfigurationCLOUD_650GWActMain.this.finish();
		    		}
		    	};
				CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_650GWActMain.this, R.drawable.dinfo, 
						"", getString(resId), listener, false);
				// Cancel is disabled, so the upload failure always ends with result 8011 and a
				// finished activity.
				dlg.setCancelable(false);
				dlg.show();
			}
		}
	};
	
	/**
	 * Takes Wi-Fi and connection messages; both keys are optional and are null-checked before use.
	 */
	final Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle data = msg.getData();
			String wifi_message_type = data.getString("wifi_message_type");   
			   
			// Both Wi-Fi signal message types are accepted here but take no action.
			if(wifi_message_type != null && wifi_message_type.compareTo("weak_signal") == 0) {		
			} else if(wifi_message_type != null && wifi_message_type.compareTo("no_signal_end") == 0) {
			}
			
			String type = data.getString("type");
			if(type != null && type.compareTo("CommuStateChanged") == 0) 
			{
			}
			else if ( type != null && type.compareTo("CommuStreamError") == 0 )
			{
				// A stream error closes the screen at once with result 8012, without a dialog.
				Intent intent = new Intent();
				ConfigurationCLOUD_650GWActMain.this.setResult(8012, intent);
				doGlobalCancel = true;
				ConfigurationCLOUD_650GWActMain.this.finish();
			}
			else if(type != null && type.compareTo("AutoSyncSuccess") == 0) 
			{
				// The listener is detached before the dialog shows, but the connection is left
				// open.
				if( mCommuManager != null )
				{
					mCommuManager.setOnExternalDataChangeListener( null );
				}
				String Message = getString(R.string.success_of_auto_sync);
				AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this)
				.setCancelable(false)
				.setIcon(R.drawable.dinfo)
				.setMessage(Message)
				.setPositiveButton( getString(R.string.str_yes), 
				    new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							ConfigurationCLOUD_650GWActMain.this.setResult(8011, intent);
							doGlobalCancel = true;
							ConfigurationCLOUD_650GWActMain.this.finish();
					    }
					} );
				alert.show();	
			}
			else if(type != null && type.compareTo("AutoSyncFail") == 0) 
			{
				String Message = getString(R.string.failed_to_auto_sync);
				// This dialog can be cancelled and only dismisses, so the user stays on the
				// configuration screen after a failed sync.
				AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this)
				.setIcon(R.drawable.dinfo)
				.setMessage(Message)
				.setPositiveButton( getString(R.string.str_yes), 
				    new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
					    	dialog.dismiss();
					    }
					} );
				alert.show();	
			}
			else if(type != null && type.compareTo("LanguageChangeSuccess") == 0)
			{
				if( mCommuManager != null )
				{
					mCommuManager.setOnExternalDataChangeListener( null );
				}
				// Unlike the other success paths, this one returns result 100 and leaves
				// doGlobalCancel unchanged.
				String Message = getString(R.string.success_of_language_change);
				AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this)
				.setCancelable(false)				
				.setIcon(R.drawable.dinfo)
				.setMessage(Message)
				.setPositiveButton( getString(R.string.str_yes), 
				    new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent();
							ConfigurationCLOUD_650GWActMain.this.setResult(100, intent);
							ConfigurationCLOUD_650GWActMain.this.finish();
						}
					} );
				alert.show();
			}
			else if(type != null && type.compareTo("LanguageChangeFail") == 0) 
			{
				String Message = getString(R.string.failed_to_language_change);
				// A failed language change only dismisses the dialog and leaves the activity open.
				AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this)
				.setIcon(R.drawable.dinfo)
				.setMessage(Message)
				.setPositiveButton( getString(R.string.str_yes), 
				    new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
					    	dialog.dismiss();
					    }
					} );
				alert.show();	
			}			
		}
	};
			
	/**
	 * Builds the preference screen for mConfMode once the INI data is loaded; a negative
	 * getIniFileStatus means the load failed.
	 */
	private void initMainConfiguration( int getIniFileStatus )
	{
		// finish() does not return, so the strings and preference screen below are still built
		// after this error toast.
		if( getIniFileStatus < 0 ) {
			Toast.makeText(ConfigurationCLOUD_650GWActMain.this, getString(R.string.conf_file_error), Toast.LENGTH_LONG ).show();
			finish();  
		}

		// These labels are read once here, before any preference screen that uses them is created.
		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);
		bright_str = getString(R.string.configuration_bright);
		normal_str = getString(R.string.normal);
		quieter_str = getString(R.string.configuration_quieter);
		louder_str = getString(R.string.configuration_louder);
		
		SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(ConfigurationCLOUD_650GWActMain.this);						
		// Wipes every key in the default shared preferences, so preferences built below start
		// without values left from an earlier session.
		pref.edit().clear().commit();
				
		// Only PREF_APP_CONF_MODE (2) and the literal 6 build a screen; for any other mode,
		// including PREF_FW_CONF_MODE (4), no screen is set by this method.
		if(mConfMode == PREF_APP_CONF_MODE) 
			setPreferenceScreen(createAppPreferenceHierarchy());
		else if(mConfMode == 6) 
			setPreferenceScreen(createFWPreferenceHierarchy());
		   
		// Runs after the screen is set, so it acts on the hierarchy that was just created.
		RemovePreviousPreference();
		   
		// Preference event handlers are attached only after the dynamic preferences have loaded
		// without error; on failure the screen closes with the left-slide animation.
		if(InitDynamicPreference() < 0) {
			Toast.makeText(ConfigurationCLOUD_650GWActMain.this, getString(R.string.conf_file_error), Toast.LENGTH_LONG ).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);	
		} else {
			InitPreferenceEvent();
		}
	}		
}
