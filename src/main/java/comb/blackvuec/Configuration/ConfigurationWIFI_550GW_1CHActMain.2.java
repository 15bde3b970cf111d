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
 * Preference screen for the 550GW1CH settings. Values are read either over Wi-Fi from the device's
 * IP and port, or from a folder given as a path, such as an SD card or USB drive. Which options
 * are enabled depends on the model and config version found in a version file.
 */
public class ConfigurationWIFI_550GW_1CHActMain  extends AppCompatPreferenceActivity implements
		View.OnClickListener,
		DialogInterface.OnClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener,
		
		CommuDataExternalChangeListener,
		
		GlobalDefine
{
	/**
	 * These flags are static, so a value set by one launch stays in place for later instances in
	 * the same process. onCreate only ever sets the first, second and fourth to true, never back
	 * to false.
	 */
	public static boolean  ENABLE_USER_INFO_FEATURE = false;
	public static boolean  ENABLE_TIMESYNC = false;
	public static boolean  ENABLE_LANGUAGE = false;
	public static boolean  ENABLE_VIDEO_QUALITY_CHANGE = false;

	private PTA_Application  mGlobApplication;
	
	private int mConfMode;
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mIdStr;
	private String mPasswordStr;
	private String mMacStr;
	private String mSDConfigIniPath;
	private String mSDVersionIniPath;
	private String mNetConfigIniPath;
	private String mNetVersionIniPath;
	private String mFWModelName=null;
	private String mFWVersionName=null;
	private String mFWOptionName=null;
	private String mFWConfVersionName=null;
	private String mDefaultExternalRootPath=null;
	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;

	private CommuManager mCommuManager;

	private boolean ENABLE_550GW_TEMPORARY = false;
	private boolean ENABLE_SPEED_ALERT_FEATURE = false;
	
	private boolean  mGotoFileListBack = false;

	private INIFile iniVersion = null;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		PTA_Application.setStatusBarColor(this);

		mGlobApplication = (PTA_Application) getApplicationContext();
		
		//Auto Rotation.....
		int orientation = mGlobApplication.isAutoRotation();
		
		if(orientation==2) { // portrait
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(orientation==1) {// landscape
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		mConfMode = 0;

		// The intent must carry extras, otherwise getExtras() returns null and this line throws. A
		// missing "mode" reads as 0, which builds neither screen below.
		mConfMode = getIntent().getExtras().getInt("mode");
		
		mWifiIpStr = getIntent().getExtras().getString("ip");
		// A non-null "ip" extra selects network mode. Otherwise the "path" extra is used for SD or
		// USB.
		if(mWifiIpStr != null) {
			mWifiPortVal = getIntent().getExtras().getInt("port");
			mIdStr = getIntent().getExtras().getString("auth_id");
			mPasswordStr = getIntent().getExtras().getString("auth_password");
			mMacStr = getIntent().getExtras().getString("mac");
			mGotoFileListBack = getIntent().getExtras().getBoolean("goto_filelist_back");
			
			String packageName = getPackageName();
			mNetConfigIniPath = "/data/data/"+packageName+"/files/net_config.ini";
			mNetVersionIniPath = "/data/data/"+packageName+"/files/net_version.bin";
			
			mFWModelName = getIntent().getExtras().getString("fw_model_name");
			mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
			mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");			

			// config version 1.06 or later listens for external data changes
			if( mFWModelName != null && mFWConfVersionName != null &&
					( Float.compare(Float.parseFloat(mFWConfVersionName), 1.06f) >= 0 )  &&
					mFWModelName.equals("550GW1CH"))  {
				
				// Only this model at config 1.06 or later gets the external-change listener, and
				// only here does mCommuManager become non-null. In SD/USB mode it stays null, so
				// the getConfigVersion() checks never run there.
				mCommuManager = PTA_Application.getAmbaManager();
				if(mCommuManager != null) {
					mCommuManager.setOnExternalDataChangeListener(this);
				}
			}
			
			// net_version.bin must already exist in the app's files folder. Without it there is no
			// version to check, so the activity closes before any preference is built.
			if( ! new File(mNetVersionIniPath).exists()) {
				
				Toast.makeText(ConfigurationWIFI_550GW_1CHActMain.this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();				
				ConfigurationWIFI_550GW_1CHActMain.this.finish();
				return;
			}
			
			iniVersion = new INIFile(mNetVersionIniPath);
			
			String modelNameStr = iniVersion.getStringProperty("firmware", "model");
			String confVerStr = iniVersion.getStringProperty("config", "version");						
			String languageStr = iniVersion.getStringProperty("firmware", "language");	
			mFWOptionName = iniVersion.getStringProperty("local", "option");
			mFWOptionName = iniVersion.getStringProperty("local", "option");			
			
			
			// A recognised version goes straight to setting feature flags from the model type. An
			// unrecognised one is passed to checkVersion, and every non-zero result stops setup.
			if(_IsValidConfigVersion(modelNameStr, confVerStr, languageStr)) {
				EnDeviceModelType modelId = mGlobApplication.ToModelType(modelNameStr, confVerStr, languageStr);

				if (modelId == EnDeviceModelType.EnDeviceModelType550GW_1CH_1_060) {

						ENABLE_550GW_TEMPORARY = true;
						ENABLE_SPEED_ALERT_FEATURE = true;
						ENABLE_USER_INFO_FEATURE = true;
						ENABLE_TIMESYNC = true;

				} else if(modelId == EnDeviceModelType.EnDeviceModelType550GW_1CH_1_061) {

					ENABLE_550GW_TEMPORARY = true;
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE = true;					
					ENABLE_TIMESYNC = true;

					if(!languageStr.equals("Korea"))
					{
						if (mCommuManager != null && mCommuManager.getConfigVersion() >= 1001) {
							ENABLE_LANGUAGE = false;
						}
					}

					ENABLE_VIDEO_QUALITY_CHANGE = true;

				} else {

					ENABLE_550GW_TEMPORARY = true;
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE = true;					
					ENABLE_TIMESYNC = true;

				}
				
			}
			else {
				
				// 0 means continue. 1 shows the app-too-old message, 2 and -1 the disk-version
				// message, -2 and -3 the config-file message. Other values also continue, because
				// no branch matches them.
				int ver_res = mGlobApplication.checkVersion("550GW1CH", modelNameStr, confVerStr, languageStr);

				if( ver_res == 0 ) {
					
				}
				else if(ver_res == 1) {
					String strMsg = getString(R.string.low_app_version_error);

					AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);
					// The dialog cannot be cancelled with Back, so the Yes button, which finishes
					// the activity, is the only way out. onCreate returns right after show(), and
					// the screen stays empty behind the dialog.
					builder.setMessage(strMsg)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {

							ConfigurationWIFI_550GW_1CHActMain.this.finish();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});

					AlertDialog confirmAlert = builder.create();
					confirmAlert.setIcon(R.drawable.dinfo);
					confirmAlert.show();
					
					return;
				}
				else if(ver_res == 2) {
					String strMsg = getString(R.string.low_disk_version_error);

					AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);
					builder.setMessage(strMsg)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {

							ConfigurationWIFI_550GW_1CHActMain.this.finish();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});

					AlertDialog confirmAlert = builder.create();
					confirmAlert.setIcon(R.drawable.dinfo);
					confirmAlert.show();
					
					return;
				}
				else if(ver_res == -1) {
					String strMsg = getString(R.string.low_disk_version_error);

					AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);
					builder.setMessage(strMsg)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {

							ConfigurationWIFI_550GW_1CHActMain.this.finish();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});

					AlertDialog confirmAlert = builder.create();
					confirmAlert.setIcon(R.drawable.dinfo);
					confirmAlert.show();
					
					return;
				}
				else if (ver_res == -3)
				{
					String strMsg = getString(R.string.conf_file_error);

					AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);
					builder.setMessage(strMsg)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, final int id) {

									ConfigurationWIFI_550GW_1CHActMain.this.finish();
								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
								}
							});

					AlertDialog confirmAlert = builder.create();
					confirmAlert.setIcon(R.drawable.dinfo);
					confirmAlert.show();

					return;
				}
				else if (ver_res == -2)
				{
					String strMsg = getString(R.string.conf_file_error);

					AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);
					builder.setMessage(strMsg)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, final int id) {

									ConfigurationWIFI_550GW_1CHActMain.this.finish();
								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
								}
							});

					AlertDialog confirmAlert = builder.create();
					confirmAlert.setIcon(R.drawable.dinfo);
					confirmAlert.show();

					return;
				}
			}
			
			String strurl = null;
			if( PTA_Application.mIsAuthRequired ) {
				
				strurl = "http://"+ mWifiIpStr+":"+String.valueOf(mWifiPortVal)+"/Config/config.ini";
				
			}
			else {
				
				strurl = "http://"+ mWifiIpStr+":"+String.valueOf(mWifiPortVal)+"/Config/config.ini";
			}
			
			// The download runs in the background. onCreate goes on building the preference screen
			// without waiting for it.
			httpGetAsyncTask task = new httpGetAsyncTask();
			task.setUrl(strurl);
			task.execute();
			
		}
		else {// SD or USB
			
			String pathStr = getIntent().getExtras().getString("path");
			// With a null or empty path, no version file is read and no flags are set. Setup falls
			// through to building the screen with whatever the flags already hold.
			if(pathStr == null || pathStr.compareTo("") == 0) {
				
			 }
			 else {
				 // Both files sit in a Config folder under the given root. For example, "/mnt/usb"
				 // gives "/mnt/usb/Config/version.bin" and "/mnt/usb/Config/config.ini".
				 mSDVersionIniPath = pathStr + "/Config/version.bin";
				 mSDConfigIniPath = pathStr  + "/Config/config.ini";
				 mDefaultExternalRootPath = pathStr;
				 
				 iniVersion = new INIFile(mSDVersionIniPath);
				 String modelNameStr = iniVersion.getStringProperty("firmware", "model");
				 String confVerStr = iniVersion.getStringProperty("config", "version");						
				 String languageStr = iniVersion.getStringProperty("firmware", "language");	
				 mFWOptionName = iniVersion.getStringProperty("local", "option");
				 mFWOptionName = iniVersion.getStringProperty("local", "option");			
				 
				 
				 if(_IsValidConfigVersion(modelNameStr, confVerStr, languageStr)) {
						EnDeviceModelType modelId = mGlobApplication.ToModelType(modelNameStr, confVerStr, languageStr);

						if (modelId == EnDeviceModelType.EnDeviceModelType550GW_1CH_1_060) {

							ENABLE_550GW_TEMPORARY = true;
							ENABLE_SPEED_ALERT_FEATURE = true;
							ENABLE_USER_INFO_FEATURE = true;
							ENABLE_TIMESYNC = true;

						} else if(modelId == EnDeviceModelType.EnDeviceModelType550GW_1CH_1_061) {

							ENABLE_550GW_TEMPORARY = true;
							ENABLE_SPEED_ALERT_FEATURE = true;
							ENABLE_USER_INFO_FEATURE = true;
							ENABLE_TIMESYNC = true;

							if(!languageStr.equals("Korea"))
							{
								if (mCommuManager != null && mCommuManager.getConfigVersion() >= 1001) {
									ENABLE_LANGUAGE = false;
								}
							}

							ENABLE_VIDEO_QUALITY_CHANGE = true;

						} else {

							ENABLE_550GW_TEMPORARY = true;
							ENABLE_SPEED_ALERT_FEATURE = true;
							ENABLE_USER_INFO_FEATURE = true;
							ENABLE_TIMESYNC = true;

						}
						
					}
					else {
						
						int ver_res = mGlobApplication.checkVersion("550GW1CH", modelNameStr, confVerStr, languageStr);

						if( ver_res == 0 ) {
							
						}
						else if(ver_res == 1) {
							String strMsg = getString(R.string.low_app_version_error);

							AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);
							builder.setMessage(strMsg)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, final int id) {

									ConfigurationWIFI_550GW_1CHActMain.this.finish();
								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
								}
							});

							AlertDialog confirmAlert = builder.create();
							confirmAlert.setIcon(R.drawable.dinfo);
							confirmAlert.show();
							
							return;
						}
						else if(ver_res == 2) {
							String strMsg = getString(R.string.low_disk_version_error);

							AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);
							builder.setMessage(strMsg)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, final int id) {

									ConfigurationWIFI_550GW_1CHActMain.this.finish();
								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
								}
							});

							AlertDialog confirmAlert = builder.create();
							confirmAlert.setIcon(R.drawable.dinfo);
							confirmAlert.show();
							
							return;
						}
						else if(ver_res == -1) {
							String strMsg = getString(R.string.low_disk_version_error);

							AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);
							builder.setMessage(strMsg)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, final int id) {

									ConfigurationWIFI_550GW_1CHActMain.this.finish();
								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
								}
							});

							AlertDialog confirmAlert = builder.create();
							confirmAlert.setIcon(R.drawable.dinfo);
							confirmAlert.show();
							
							return;
						}
						else if (ver_res == -3)
						{
							String strMsg = getString(R.string.conf_file_error);

							AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);
							builder.setMessage(strMsg)
									.setCancelable(false)
									.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
										public void onClick(final DialogInterface dialog, final int id) {

											ConfigurationWIFI_550GW_1CHActMain.this.finish();
										}
									})
									.setOnCancelListener(new DialogInterface.OnCancelListener() {

										@Override
										public void onCancel(DialogInterface dialog) {
											dialog.dismiss();
										}
									});

							AlertDialog confirmAlert = builder.create();
							confirmAlert.setIcon(R.drawable.dinfo);
							confirmAlert.show();

							return;
						}
						else if (ver_res == -2)
						{
							String strMsg = getString(R.string.conf_file_error);

							AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);
							builder.setMessage(strMsg)
									.setCancelable(false)
									.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
										public void onClick(final DialogInterface dialog, final int id) {

											ConfigurationWIFI_550GW_1CHActMain.this.finish();
										}
									})
									.setOnCancelListener(new DialogInterface.OnCancelListener() {

										@Override
										public void onCancel(DialogInterface dialog) {
											dialog.dismiss();
										}
									});

							AlertDialog confirmAlert = builder.create();
							confirmAlert.setIcon(R.drawable.dinfo);
							confirmAlert.show();

							return;
						}
					}
			 }
			
		}///SD or USB
        
        
        insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);
		bright_str = getString(R.string.configuration_bright);
		normal_str = this.getString(R.string.normal);
		quieter_str = getString(R.string.configuration_quieter);
		louder_str = getString(R.string.configuration_louder);        
		
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(this);
		// Every key in the default shared preferences is wiped, with a synchronous commit, before
		// the hierarchy is built. This keeps values left from a previous device or source from
		// showing up in the new screen.
		sp.edit().clear().commit();
		
		// Only modes 2 and 6 set a preference screen. Any other mode reaches the calls below with
		// no hierarchy set here.
		if(mConfMode == 2) { // app settings
			setPreferenceScreen(createAppPreferenceHierarchy());
		}
		else if(mConfMode == 6) { // firmware settings
			setPreferenceScreen(createFWPreferenceHierarchy());
			
			//if showing netconfig then add button
			if(mWifiIpStr != null) {
				add_button_preference();
			}
		}
		
		RemovePreviousPreference();


		// A negative result means the dynamic preferences could not be set up. The activity closes
		// with the left slide animation, and no event handlers are attached.
		if( InitDynamicPreference() < 0) {
			Toast.makeText(ConfigurationWIFI_550GW_1CHActMain.this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		}


		// Handlers are attached last, after all preferences, including the dynamic ones, have been
		// created.
		InitPreferenceEvent();
		
	}
}
