package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import comb.android.common.MutableBoolean;
import comb.android.etc.INIFile;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import java.io.File;

/**
 * This is the preference screen for 650S-family settings. It is loaded either from a device over
 * Wi-Fi or from files on storage, and it sets the static feature flags from the version file
 * before building preferences.
 */
public class ConfigurationCLOUD_650SActMain extends AppCompatPreferenceActivity implements View.OnClickListener,
		DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
		CommuDataExternalChangeListener, GlobalDefine {
	private PTA_Application mGlobApplication;
	/**
	 * This is overwritten from the "fw_model_name" extra at the two MODEL_NAME assignments in
	 * onCreate, so later readers see the last device opened, which may be null.
	 */
	public static String MODEL_NAME = "650S2";
	/**
	 * These flags are static, so they are shared by every instance and outlive this activity.
	 * onCreate sets only some of them on each path, and any flag a path leaves alone keeps the
	 * value from the previous run.
	 */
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
	public static boolean ENABLE_RECORDTIME_INTEGRATED = false;
	public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;
	public static boolean ENABLE_PARKING_VOICE_EVENT = false;
	public static boolean ENABLE_SCHEDULE_REBOOT = false;

	private String mSDVersionIniPath;
	private String mSDConfigIniPath;

	private String mNetConfigIniPath;
	private String mNetVersionIniPath;

	private String mDefaultExternalRootPath;

	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mIdStr;
	private String mPasswordStr;
	private String mMacStr;
	private String mFWVersionName;
	private String mFWConfVersionName;
	private String mFWModelName;
	private String mFWOptionName;
	private int mConfMode;
	private int mStorageType;

	/**
	 * These localized labels are filled after version checks pass, so an early return leaves them
	 * null.
	 */
	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;

	private CommuManager mCommuManager;
	private boolean mGotoFileListBack = false;

	private INIFile iniVersion = null;

	private boolean ENABLE_FRONT_CAMERA_ROTATION = false;

	/**
	 * This fetches the device's config.ini over Wi-Fi, then hands the result code to
	 * initMainConfiguration.
	 */
	private class httpGetAsyncTask extends AsyncTask<Void, String, Void> {
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private String strUrl = "";
		private int httpResult = -1;

		public void setUrl(String url) {
			strUrl = url;
		}

		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
		}

		/**
		 * This runs on the UI thread and is skipped if the task is cancelled, in which case
		 * initMainConfiguration is never called.
		 */
		@Override
		protected void onPostExecute(Void result) {
			initMainConfiguration(httpResult);

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			// The local name passed here matches the file mNetConfigIniPath points to. httpResult
			// is always overwritten, so the initial -1 is only seen if this never runs.
			httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1L);
			return(null);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		String strHttpPath = "http://";
		super.onCreate(savedInstanceState);

		PTA_Application.setStatusBarColor(this);

		mGlobApplication = (PTA_Application)getApplicationContext();

		// 2 forces portrait, 1 landscape, and any other value leaves orientation to the system.
		switch (mGlobApplication.isAutoRotation()) {
			case 2:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case 1:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			default:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				break;
		}

		// The launching intent must carry extras. Every read below calls getExtras() without a
		// null check.
		mStorageType = getIntent().getExtras().getInt("storage");

		// A missing "mode" extra reads as 0, which matches neither 2 nor 6 below, so no preference
		// screen is set.
		mConfMode = 0;
		mConfMode = getIntent().getExtras().getInt("mode");

		mWifiIpStr = getIntent().getExtras().getString("ip");
		// A non-null "ip" extra selects the Wi-Fi device path. Otherwise the configuration is read
		// from the storage path in the "path" extra.
		if (mWifiIpStr != null) {
			mWifiPortVal = getIntent().getExtras().getInt("port");
			mIdStr = getIntent().getExtras().getString("auth_id");
			mPasswordStr = getIntent().getExtras().getString("auth_password");
			mMacStr = getIntent().getExtras().getString("mac");
			mGotoFileListBack = getIntent().getExtras().getBoolean("goto_filelist_back");
			String strPackName = getPackageName();
			// Both files live in the app's private files directory. net_version.bin must already
			// exist there before this activity starts, or it closes at the existence check.
			mNetConfigIniPath = "/data/data/" + strPackName + "/files/" + "net_config.ini";
			mNetVersionIniPath = "/data/data/" + strPackName + "/files/" + "net_version.bin";

			mFWModelName = getIntent().getExtras().getString("fw_model_name");
			MODEL_NAME = mFWModelName;
			mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
			mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");

			// The external data listener is registered only when both firmware names are present
			// and the model is 650S1 or 650S2.
			if (mFWModelName != null && mFWConfVersionName != null) {
				if ((mFWModelName.equals("650S1") ||
						mFWModelName.equals("650S2"))) {
					mCommuManager = PTA_Application.getAmbaManager();
					if (mCommuManager != null) {
						mCommuManager.setOnExternalDataChangeListener(this);
					}
				}
			}


			if (new File(mNetVersionIniPath).exists() == false) {
				Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
				finish();
				return;
			}

			iniVersion = new INIFile(mNetVersionIniPath, true);

			String strModelName = iniVersion.getStringProperty("firmware", "model");
			String strConfigVersion = iniVersion.getStringProperty("config", "version");
			String strLanguage = iniVersion.getStringProperty("firmware", "language");
			mFWOptionName = iniVersion.getStringProperty("local", "option");

			if (_IsValidConfigVersion(strModelName, strConfigVersion, strLanguage) == true) {
				GlobalDefine.EnDeviceModelType modelType = mGlobApplication.ToModelType(strModelName, strConfigVersion, strLanguage);
				if (modelType == GlobalDefine.EnDeviceModelType.EnDeviceModelType650S_1CH || modelType == GlobalDefine.EnDeviceModelType.EnDeviceModelType650S_2CH) {
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE = true;
					ENABLE_TIMESYNC = true;

					if (strLanguage.equals("Korea") == true) {
						ENABLE_LANGUAGE = false;
					} else {
						// Version strings are compared as floats, so "1.065" enables the feature
						// and "1.06" does not. A string like "1.10" parses to 1.1, which ranks
						// below "1.9". A null or non-numeric version throws here.
						if (Float.valueOf(mFWConfVersionName).compareTo(1.065F) >= 0)
							ENABLE_LANGUAGE = true;
						else
							ENABLE_LANGUAGE = false;
					}

					ENABLE_VIDEO_QUALITY_CHANGE = true;
					ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
					ENABLE_RECORD_UNIT_TIME_FEATURE = true;
					ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;

					if (modelType == GlobalDefine.EnDeviceModelType.EnDeviceModelType650S_2CH)
						ENABLE_REAR_CAMERA_FEATURE = true;
					else
						ENABLE_REAR_CAMERA_FEATURE = false;
					// Firmware thresholds: 1.003 enables the P-sensor, 1.009 scheduled reboot,
					// 1.012 front camera rotation and 9.0 the format message. Config thresholds:
					// 1.065 enables language and parking voice, 1.07 integrated record time.
					if (Float.valueOf(mFWVersionName).compareTo(1.003F) >= 0)
						ENABLE_PSENSOR_FEATURE = true;
					else
						ENABLE_PSENSOR_FEATURE = false;
					if (Float.valueOf(mFWConfVersionName).compareTo(1.07F) >= 0) {
						ENABLE_RECORDTIME_INTEGRATED = true;
					} else {
						ENABLE_RECORDTIME_INTEGRATED = false;
					}

					if (Float.valueOf(mFWVersionName).compareTo(9.0F) >= 0) {
						ENABLE_FORMAT_MESSAGE_SHOW = true;
					} else {
						ENABLE_FORMAT_MESSAGE_SHOW = false;
					}
					if (Float.valueOf(mFWConfVersionName).compareTo(1.065F) >= 0) {
						ENABLE_PARKING_VOICE_EVENT = true;
					} else {
						ENABLE_PARKING_VOICE_EVENT = false;
					}

					if (Float.valueOf(mFWVersionName).compareTo(1.009F) >= 0)
						ENABLE_SCHEDULE_REBOOT = true;
					else
						ENABLE_SCHEDULE_REBOOT = false;
					// This is reset first so a device below firmware 1.012 always ends with
					// rotation off.
					ENABLE_FRONT_CAMERA_ROTATION = false;
					if(Float.compare(Float.parseFloat(mFWVersionName), 1.012F) >= 0)
					ENABLE_FRONT_CAMERA_ROTATION = true;
				} else {
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE = true;
					ENABLE_TIMESYNC = true;
					ENABLE_PSENSOR_FEATURE = false;
				}
			} else {
				// Only codes 1, 2, -1, -3 and -2 stop here. 1 shows the app-version message, 2 and
				// -1 the disk-version message, and -3 and -2 the config-file message. Each returns
				// before any preference screen is built or any download starts. Code 0 and any
				// other value fall through and continue normally.
				int modelChk = mGlobApplication.checkVersion(MODEL_NAME, strModelName, strConfigVersion, strLanguage);
				if (modelChk != 0) {
					if (modelChk == 1) {
						String str = getString(R.string.low_app_version_error);
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						// With setCancelable(false) the back key and outside taps do not close the
						// dialog, so Yes, which finishes the activity, is the usual way out.
						builder.setMessage(str).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								finish();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialogInterface) {
								dialogInterface.dismiss();
							}
						});
						AlertDialog alert = builder.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
						return;
					} else if (modelChk == 2) {
						String str = getString(R.string.low_disk_version_error);
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(str).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								finish();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialogInterface) {
								dialogInterface.dismiss();
							}
						});
						AlertDialog alert = builder.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
						return;
					} else if (modelChk == -1) {
						String str = getString(R.string.low_disk_version_error);
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(str).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								finish();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialogInterface) {
								dialogInterface.dismiss();
							}
						});
						AlertDialog alert = builder.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
						return;
					} else if (modelChk == -3) {
						String str = getString(R.string.conf_file_error);
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(str).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								finish();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialogInterface) {
								dialogInterface.dismiss();
							}
						});
						AlertDialog alert = builder.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
						return;
					} else if (modelChk == -2) {
						String str = getString(R.string.conf_file_error);
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(str).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								finish();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialogInterface) {
								dialogInterface.dismiss();
							}
						});
						AlertDialog alert = builder.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
						return;
					}
				}
			}


			if (PTA_Application.mIsAuthRequired)
				strHttpPath = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
			else
				strHttpPath = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
			// The download runs in the background while onCreate goes on to clear preferences and
			// build the screen below. So the screen is built before net_config.ini arrives, and
			// initMainConfiguration only runs afterwards, from onPostExecute.
			httpGetAsyncTask task = new httpGetAsyncTask();
			task.setUrl(strHttpPath);
			task.execute();
		} else {
			final String strPath = getIntent().getExtras().getString("path");

			// With no path, nothing is loaded and no flags change. Setup still continues below
			// with null file paths.
			if (strPath == null || strPath.compareTo("") == 0) {

			} else {
				// For storage type 3 the file names are appended to strPath without a separator,
				// so strPath must end with one. For example, "/x/" gives "/x/net_config.ini". Only
				// this branch reads the firmware name extras.
				if (mStorageType == 3) {
					mSDConfigIniPath = strPath + "net_config.ini";
					mSDVersionIniPath = strPath + "net_version.bin";
					mDefaultExternalRootPath = strPath;

					mFWModelName = getIntent().getExtras().getString("fw_model_name");
					MODEL_NAME = mFWModelName;
					mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
					mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");
				} else {
					// For other storage types the files are expected under a Config folder. For
					// example, "/sd" gives "/sd/Config/version.bin".
					mSDVersionIniPath = strPath + "/Config/" + "version.bin";
					mSDConfigIniPath = strPath + "/Config/" + "config.ini";
					mDefaultExternalRootPath = strPath;
				}
				iniVersion = new INIFile(mSDVersionIniPath, true);

				String strModelVer = iniVersion.getStringProperty("firmware", "model");
				String strSnVer = iniVersion.getStringProperty("config", "version");
				String strLanguage = iniVersion.getStringProperty("firmware", "language");
				mFWOptionName = iniVersion.getStringProperty("local", "option");

				if (_IsValidConfigVersion(strModelVer, strSnVer, strLanguage) == true) {
					GlobalDefine.EnDeviceModelType modelType = mGlobApplication.ToModelType(strModelVer, strSnVer, strLanguage);
					if (modelType == GlobalDefine.EnDeviceModelType.EnDeviceModelType650S_1CH || modelType == GlobalDefine.EnDeviceModelType.EnDeviceModelType650S_2CH) {
						ENABLE_SPEED_ALERT_FEATURE = true;
						ENABLE_USER_INFO_FEATURE = true;
						ENABLE_TIMESYNC = true;

						if (strLanguage.equals("Korea") == true) {
							ENABLE_LANGUAGE = false;
						} else {
							if (Float.valueOf(mFWConfVersionName).compareTo(1.065F) >= 0)
								ENABLE_LANGUAGE = true;
							else
								ENABLE_LANGUAGE = false;
						}

						ENABLE_VIDEO_QUALITY_CHANGE = true;
						ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
						ENABLE_RECORD_UNIT_TIME_FEATURE = true;
						ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;

						if (modelType == GlobalDefine.EnDeviceModelType.EnDeviceModelType650S_2CH)
							ENABLE_REAR_CAMERA_FEATURE = true;
						else
							ENABLE_REAR_CAMERA_FEATURE = false;
						if (Float.valueOf(mFWVersionName).compareTo(1.003F) >= 0)
							ENABLE_PSENSOR_FEATURE = true;
						else
							ENABLE_PSENSOR_FEATURE = false;
						if (Float.valueOf(mFWConfVersionName).compareTo(1.065F) >= 0) {
							ENABLE_PARKING_VOICE_EVENT = true;
						} else {
							ENABLE_PARKING_VOICE_EVENT = false;
						}
						ENABLE_FRONT_CAMERA_ROTATION = false;
						if(Float.compare(Float.parseFloat(mFWVersionName), 1.012F) >= 0)
							ENABLE_FRONT_CAMERA_ROTATION = true;
					} else {
						ENABLE_SPEED_ALERT_FEATURE = true;
						ENABLE_USER_INFO_FEATURE = true;
						ENABLE_TIMESYNC = true;
						ENABLE_PSENSOR_FEATURE = false;
					}
					// Time sync stays off for storage type 3
					if (mStorageType == 3) {
						ENABLE_TIMESYNC = false;
					}
					// On the storage path these three flags are set for every valid model, not
					// only 650S. The network path sets them only inside the 650S block.
					if (Float.valueOf(mFWConfVersionName).compareTo(1.07F) >= 0) {
						ENABLE_RECORDTIME_INTEGRATED = true;
					} else {
						ENABLE_RECORDTIME_INTEGRATED = false;
					}
					if (Float.valueOf(mFWVersionName).compareTo(9.0F) >= 0) {
						ENABLE_FORMAT_MESSAGE_SHOW = true;
					} else {
						ENABLE_FORMAT_MESSAGE_SHOW = false;
					}
					if (Float.valueOf(mFWVersionName).compareTo(1.009F) >= 0)
						ENABLE_SCHEDULE_REBOOT = true;
					else
						ENABLE_SCHEDULE_REBOOT = false;
				} else {
					int modelChk = mGlobApplication.checkVersion(MODEL_NAME, strModelVer, strSnVer, strLanguage);
					if (modelChk != 0) {
						if (modelChk == 1) {
							String str = getString(R.string.low_app_version_error);
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(str).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									finish();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialogInterface) {
									dialogInterface.dismiss();
								}
							});
							AlertDialog alert = builder.create();
							alert.setIcon(R.drawable.dinfo);
							alert.show();
							return;
						} else if (modelChk == 2) {
							String str = getString(R.string.low_disk_version_error);
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(str).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									finish();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialogInterface) {
									dialogInterface.dismiss();
								}
							});
							AlertDialog alert = builder.create();
							alert.setIcon(R.drawable.dinfo);
							alert.show();
							return;
						} else if (modelChk == -1) {
							String str = getString(R.string.low_disk_version_error);
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(str).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									finish();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialogInterface) {
									dialogInterface.dismiss();
								}
							});
							AlertDialog alert = builder.create();
							alert.setIcon(R.drawable.dinfo);
							alert.show();
							return;
						} else if (modelChk == -3) {
							String str = getString(R.string.conf_file_error);
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(str).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									finish();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialogInterface) {
									dialogInterface.dismiss();
								}
							});
							AlertDialog alert = builder.create();
							alert.setIcon(R.drawable.dinfo);
							alert.show();
							return;
						} else if (modelChk == -2) {
							String str = getString(R.string.conf_file_error);
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(str).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									finish();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialogInterface) {
									dialogInterface.dismiss();
								}
							});
							AlertDialog alert = builder.create();
							alert.setIcon(R.drawable.dinfo);
							alert.show();
							return;
						}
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
		// This wipes every key in the app's default preferences, not only this screen's, before
		// the hierarchy is built. commit() writes synchronously, so the new screen never sees
		// values left by another device.
		PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();


		// Mode 2 builds the app hierarchy and mode 6 the firmware hierarchy.
		// RemovePreviousPreference and InitDynamicPreference run for any mode.
		if (mConfMode == 2) {
			setPreferenceScreen(createAppPreferenceHierarchy());
		} else if (mConfMode == 6) {
			setPreferenceScreen(createFWPreferenceHierarchy());
		}

		RemovePreviousPreference();

		int _init_result = InitDynamicPreference();
		// A negative init result closes the screen with the left-slide animation, and preference
		// events are never wired up.
		if (_init_result < 0) {
			Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		}

		InitPreferenceEvent();
	}
}
