package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;
import comb.android.etc.INIFile;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import java.io.File;

/**
 * Wi-Fi / SD card configuration screen for the 650GW 1CH model.
 */
public class ConfigurationWIFI_650GW_1CHActMain extends AppCompatPreferenceActivity
		implements View.OnClickListener, 
		DialogInterface.OnClickListener, 
		SharedPreferences.OnSharedPreferenceChangeListener,
		CommuDataExternalChangeListener,
		GlobalDefine {	
	
	private int mConfMode;
	private String mNetConfigIniPath;
	private String mNetVersionIniPath;
	private String mSDConfigIniPath;
	private String mSDVersionIniPath;
	private String mWifiIpStr;
	private int mWifiPortVal;	
	private String mIdStr;
	private String mPasswordStr;	
	private String mMacStr;
	private String mFWModelName;
	private String mFWVersionName;
	private String mFWConfVersionName;
	private String mFWOptionName;
	private String mDefaultExternalRootPath;	
		
	private String insensitive_str = null;
	private String sensitive_str = null;	
	private String bright_str = null;	
	private String normal_str = null;	
	private String quieter_str = null;	
	private String louder_str = null;	
	
	/**
	 * These flags are static, so they outlive this activity and are shared by every instance. Each
	 * launch overwrites only the flags its branch sets; the rest keep their previous values.
	 */
	public static boolean ENABLE_SPEED_ALERT_FEATURE = false;
	public static boolean ENABLE_USER_INFO_FEATURE = false;
	public static boolean ENABLE_TIMESYNC = false;
	public static boolean ENABLE_LANGUAGE = false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;
	

	private boolean mGotoFileListBack = false;
	private INIFile iniVersion = null;
	
	private PTA_Application mGlobApplication;
	private CommuManager mCommuManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set status bar color
		PTA_Application.setStatusBarColor(this);

		mGlobApplication = (PTA_Application)getApplicationContext();
		// Set Activity Orientation policy
		int nOreantationPolicy = mGlobApplication.isAutoRotation();
		// A policy of 2 means portrait and 1 means landscape. Any other value leaves orientation
		// to the system.
		if( nOreantationPolicy == 2 )
		{
			// portrait
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if ( nOreantationPolicy == 1 )
		{
			// landscape
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			// unspecified
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
		mConfMode = 0;
		// getExtras() must be non-null for this activity. If "mode" is absent the value is 0,
		// which matches neither 2 nor 6 below, so no preference screen is set.
		mConfMode = getIntent().getExtras().getInt("mode");
				
		mWifiIpStr = getIntent().getExtras().getString("ip");
		// A non-null "ip" selects the Wi-Fi path, which reads the version file from app storage
		// and downloads config.ini. A null "ip" selects the SD card path.
		if(mWifiIpStr != null){
			mWifiPortVal = getIntent().getExtras().getInt("port");	
			mIdStr = getIntent().getExtras().getString("auth_id");
			mPasswordStr = getIntent().getExtras().getString("auth_password");
			mMacStr = getIntent().getExtras().getString("mac");
			mGotoFileListBack = getIntent().getExtras().getBoolean("goto_filelist_back");
			
			String mPackageName = getPackageName();
			mNetConfigIniPath = "/data/data/" + mPackageName + "/files/net_config.ini";
			mNetVersionIniPath = "/data/data/" + mPackageName + "/files/net_version.bin";
			mFWModelName = getIntent().getExtras().getString("fw_model_name");
			mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
			mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");

			if(mFWModelName != null && mFWConfVersionName != null){
				// Float.parseFloat throws on a non-numeric conf version, so this string must be
				// numeric whenever both values are present. For example, "1.06" or "1.10"
				// registers the listener and "1.05" does not. Only the 650GW1CH model gets a
				// CommuManager here.
				if ((Float.compare(Float.parseFloat(mFWConfVersionName), 1.06F) >= 0)  
						&& mFWModelName.equals("650GW1CH")){
						mCommuManager = PTA_Application.getAmbaManager();
						if(mCommuManager != null){
							//set event listener
							mCommuManager.setOnExternalDataChangeListener(this);
						}
				}
			}			
			
			File fNetVersionIni = new File(mNetVersionIniPath);
			// The version file must already exist in the app's files directory before this screen
			// opens. Without it the screen shows an error and closes before anything else is read.
			if( fNetVersionIni.exists() == false ){	
				PTA_Application.showCustomToast(ConfigurationWIFI_650GW_1CHActMain.this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();		
				finish();
				return;
			}

			iniVersion = new INIFile(mNetVersionIniPath);
			String sFW_Model =  iniVersion.getStringProperty("firmware", "model");
			String sFW_ConfVer = iniVersion.getStringProperty("config", "version");
			String sFW_Language = iniVersion.getStringProperty("firmware", "language");
			mFWOptionName =  iniVersion.getStringProperty("local", "option");
			
			if(_IsValidConfigVersion(sFW_Model, sFW_ConfVer, sFW_Language)){
				// setting from configuration version check
				EnDeviceModelType mDevType = mGlobApplication.ToModelType(sFW_Model, sFW_ConfVer, sFW_Language);

				// 1.060 firmware gets speed alert, user info and time sync but not video quality
				// change. 1.061 also gets video quality change and, outside Korea, language.
				if( mDevType == EnDeviceModelType.EnDeviceModelType650GW_1CH_1_060 ) {
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE = true;
					ENABLE_TIMESYNC = true;
					ENABLE_VIDEO_QUALITY_CHANGE = false;
				}
				else if ( mDevType == EnDeviceModelType.EnDeviceModelType650GW_1CH_1_061 ) {
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE = true;
					ENABLE_TIMESYNC = true;

					if(!sFW_Language.equals("Korea")){  // Korea is not support to Set Language option.
						// mCommuManager is only assigned in the Wi-Fi branch above, so on the SD
						// path it stays null and this test cannot enable the language option.
						if (mCommuManager != null && mCommuManager.getConfigVersion() >= 1001) {
							ENABLE_LANGUAGE = true;
						}
					}

					ENABLE_VIDEO_QUALITY_CHANGE = true;
				}
				else {
					ENABLE_SPEED_ALERT_FEATURE = false;
					ENABLE_USER_INFO_FEATURE = false;
					ENABLE_TIMESYNC = false;
					ENABLE_VIDEO_QUALITY_CHANGE = false;
				}
			}
			else {
				// Only return codes 1, 2, -1, -3 and -2 stop loading. 1 shows the app-too-old
				// message, 2 and -1 the disk-too-old message, -3 and -2 the config file error. Any
				// other value falls through and the screen is built as if the version were valid.
				int ver_ret = mGlobApplication.checkVersion("650GW1CH", sFW_Model, sFW_ConfVer, sFW_Language);
				if (ver_ret == 1) {
					String err_msg = getString(R.string.low_app_version_error);
							
					final AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this);
					alert.setMessage(err_msg)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
					}).setOnCancelListener(new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dia){
							dia.dismiss();
						}
					});

					AlertDialog alertdlg = alert.create();
					alertdlg.setIcon(R.drawable.dinfo);
					alertdlg.show();	
					// Returning here leaves the activity with no preference screen; the dialog
					// stays until the user confirms.
					return; // invalid version; the dialog closes the screen.
				}
				else if (ver_ret == 2) {
					String err_msg = getString(R.string.low_disk_version_error);
					
					final AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this);
					alert.setMessage(err_msg)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dia){
							dia.dismiss();
						}
					});
					
					AlertDialog alertdlg = alert.create();
					alertdlg.setIcon(R.drawable.dinfo);
					alertdlg.show();	
					return; // invalid version; the dialog closes the screen.
				}
				else if (ver_ret == -1) {
					String err_msg = getString(R.string.low_disk_version_error);
					
					final AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this);
					alert.setMessage(err_msg)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dia){
							dia.dismiss();
						}
					});
					
					AlertDialog alertdlg = alert.create();
					alertdlg.setIcon(R.drawable.dinfo);
					alertdlg.show();	
					return; // invalid version; the dialog closes the screen.
				}
				else if(ver_ret == -3){
					String err_msg = getString(R.string.conf_file_error);
							
					final AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this);
					alert.setMessage(err_msg)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dia){
							dia.dismiss();
						}
					});
					
					AlertDialog alertdlg = alert.create();
					alertdlg.setIcon(R.drawable.dinfo);
					alertdlg.show();	
					return; // invalid version; the dialog closes the screen.
				}
				else if(ver_ret == -2){
					String err_msg = getString(R.string.conf_file_error);
							
					final AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this);
					alert.setMessage(err_msg)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dia){
							dia.dismiss();
						}
					});
					
					AlertDialog alertdlg = alert.create();
					alertdlg.setIcon(R.drawable.dinfo);
					alertdlg.show();	
					return; // invalid version; the dialog closes the screen.
				}				
			}
			
			String Url;
			if(PTA_Application.mIsAuthRequired == true){				
				Url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
			}
			else{				
				Url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
			}	
			httpGetAsyncTask mainGetTask = new httpGetAsyncTask();
			mainGetTask.setUrl(Url);		
			mainGetTask.execute();	
			
		}
		else{ // IP is null		
			String extPath = getIntent().getExtras().getString("path");
			// If "path" is missing or empty, no version file is read and no flags change. Setup
			// continues with the SD paths left null.
			if(extPath != null && extPath.compareTo("") != 0){
				// Both files live under <root>/Config, e.g. <root>/Config/version.bin and
				// <root>/Config/config.ini.
				mSDVersionIniPath = extPath + "/Config/version.bin"; 
				mSDConfigIniPath = extPath + "/Config/config.ini";  
								
				mDefaultExternalRootPath = extPath;		
				
				iniVersion = new INIFile(mSDVersionIniPath);								
				
				String sFW_Model =  iniVersion.getStringProperty("firmware", "model");
				String sFW_ConfVer = iniVersion.getStringProperty("config", "version");
				String sFW_Language = iniVersion.getStringProperty("firmware", "language");
				mFWOptionName =  iniVersion.getStringProperty("local", "option");
				
				if(_IsValidConfigVersion(sFW_Model, sFW_ConfVer, sFW_Language)){
					// setting from configuration version check
					EnDeviceModelType mDevType = mGlobApplication.ToModelType(sFW_Model, sFW_ConfVer, sFW_Language);

					if( mDevType == EnDeviceModelType.EnDeviceModelType650GW_1CH_1_060 ) {
						ENABLE_SPEED_ALERT_FEATURE = true;
						ENABLE_USER_INFO_FEATURE = true;
						ENABLE_TIMESYNC = true;
					}
					else if ( mDevType == EnDeviceModelType.EnDeviceModelType650GW_1CH_1_061 ) {
						ENABLE_SPEED_ALERT_FEATURE = true;
						ENABLE_USER_INFO_FEATURE = true;
						ENABLE_TIMESYNC = true;

						if(!sFW_Language.equals("Korea")){  // Korea is not support to Set Language option.
							// Same check as the Wi-Fi branch, but mCommuManager is never assigned
							// on this path, so the condition fails here.
							if (mCommuManager != null && mCommuManager.getConfigVersion() >= 1001) {
								ENABLE_LANGUAGE = true;
							}
						}

						ENABLE_VIDEO_QUALITY_CHANGE = true;
					}
					else {
						ENABLE_SPEED_ALERT_FEATURE = false;
						ENABLE_USER_INFO_FEATURE = false;
						ENABLE_TIMESYNC = false;
					}
				}
				else {
					int ver_ret = mGlobApplication.checkVersion("650GW1CH", sFW_Model, sFW_ConfVer, sFW_Language);
					if (ver_ret == 1) {
						String err_msg = getString(R.string.low_app_version_error);
								
						final AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this);
						alert.setMessage(err_msg)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										finish();
									}
						}).setOnCancelListener(new DialogInterface.OnCancelListener(){
							@Override
							public void onCancel(DialogInterface dia){
								dia.dismiss();
							}
						});

						AlertDialog alertdlg = alert.create();
						alertdlg.setIcon(R.drawable.dinfo);
						alertdlg.show();	
						return; // invalid version; the dialog closes the screen.
					}
					else if (ver_ret == 2) {
						String err_msg = getString(R.string.low_disk_version_error);
						
						final AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this);
						alert.setMessage(err_msg)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener(){
							@Override
							public void onCancel(DialogInterface dia){
								dia.dismiss();
							}
						});
						
						AlertDialog alertdlg = alert.create();
						alertdlg.setIcon(R.drawable.dinfo);
						alertdlg.show();	
						return; // invalid version; the dialog closes the screen.
					}
					else if (ver_ret == -1) {
						String err_msg = getString(R.string.low_disk_version_error);
						
						final AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this);
						alert.setMessage(err_msg)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener(){
							@Override
							public void onCancel(DialogInterface dia){
								dia.dismiss();
							}
						});
						
						AlertDialog alertdlg = alert.create();
						alertdlg.setIcon(R.drawable.dinfo);
						alertdlg.show();	
						return; // invalid version; the dialog closes the screen.
					}
					else if(ver_ret == -3){
						String err_msg = getString(R.string.conf_file_error);
								
						final AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this);
						alert.setMessage(err_msg)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener(){
							@Override
							public void onCancel(DialogInterface dia){
								dia.dismiss();
							}
						});
						
						AlertDialog alertdlg = alert.create();
						alertdlg.setIcon(R.drawable.dinfo);
						alertdlg.show();	
						return; // invalid version; the dialog closes the screen.
					}
					else if(ver_ret == -2){
						String err_msg = getString(R.string.conf_file_error);
								
						final AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this);
						alert.setMessage(err_msg)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener(){
							@Override
							public void onCancel(DialogInterface dia){
								dia.dismiss();
							}
						});
						
						AlertDialog alertdlg = alert.create();
						alertdlg.setIcon(R.drawable.dinfo);
						alertdlg.show();	
						return; // invalid version; the dialog closes the screen.
					}				
				}
				
			}
		}

		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);			
		bright_str = getString(R.string.configuration_bright);	
		normal_str = getString(R.string.normal);	
		quieter_str = getString(R.string.configuration_quieter);	
		louder_str = getString(R.string.configuration_louder);		
		
		// This clears the whole default preference file, not only this screen's keys. It runs
		// before the hierarchy is built so values left from an earlier device or mode are not
		// shown.
		PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
		
		// Mode 2 builds the app settings hierarchy and mode 6 the firmware settings hierarchy.
		// Other modes set no screen here.
		if(mConfMode == 2){
			setPreferenceScreen(createAppPreferenceHierarchy());
		}
		else if(mConfMode == 6){
			setPreferenceScreen(createFWPreferenceHierarchy());
			// The extra button is added only when connected over Wi-Fi, not when editing an SD
			// card copy.
			if(mWifiIpStr != null)
				add_button_preference();
		}
		
		// The previous preference must be removed before the dynamic ones are initialised. A
		// negative result means the config could not be applied, so the screen closes with an
		// error.
		RemovePreviousPreference();
		if( InitDynamicPreference() < 0) {
			PTA_Application.showCustomToast(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			// The transition is set right after finish() so it applies to this exit.
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		}
		// Listeners are attached only after the dynamic preferences exist and initialised without
		// error.
		InitPreferenceEvent();
	}
}
