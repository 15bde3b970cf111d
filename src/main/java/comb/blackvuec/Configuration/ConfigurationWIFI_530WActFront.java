/*
 * Android screen that takes a dashcam's network details or a storage path from its launching
 * intent and, on first creation, opens ConfigurationWIFI_530WActMain in mode 6 for firmware
 * settings. A storage mode of 2 selects the network fields (ip, port, mac, id, password); any
 * other value selects the path. Both launches use startActivityForResult, and onActivityResult
 * decides from the child's result code whether this screen closes or passes 8011 upward.
 * Orientation comes from the application's setting, applied in onCreate and again after each child
 * result.
 */
package comb.blackvuec.Configuration;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;

/**
 * The PREF_ and AUTH_ constants are the extra keys read from the incoming intent and written to
 * the intent for the main screen, so both activities must use the same strings.
 */
public class ConfigurationWIFI_530WActFront extends AppCompatActivity implements GlobalDefine {
	public static final String PREF_CONF_MODE = "mode";
	public static final String PREF_STORAGE_MODE = "storage";
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String PREF_DEVICE_MAC = "mac";
	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";
	public static final String PREF_OPER_TYPE = "oper";
	public static final String PREF_OPER_PATH = "path";
	public static final int APP_CONF = 0;
	public static final int FW_CONF = 1;
	private String mParamStr;
	private int mStorageType;
	private String mDefaultExternalRootPath;
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mWifiMacStr;
	private String mIdStr;
	private String mPasswordStr;
	private PTA_Application mGlobApplication;
	private String mFWModelName;
	private String mFWLangName;
	private String mFWVersionName;
	private String mConfVersionName;
	/**
	 * Maps list positions to screens: 0 (APP_CONF) opens the main screen in mode 2, 1 (FW_CONF)
	 * reopens firmware settings with goto_filelist_back false.
	 */
	private AdapterView.OnItemClickListener mAdapterView_OnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			if(position == APP_CONF) {//Video Settings
				Intent it = new Intent(ConfigurationWIFI_530WActFront.this, ConfigurationWIFI_530WActMain.class);
				it.putExtra(PREF_CONF_MODE, 2);
				ConfigurationWIFI_530WActFront.this.startActivityForResult(it, 0);
			} else if(position == FW_CONF) {//Firmware Version
				showFirmwareSetting(false);
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PTA_Application.setStatusBarColor(this);
		setContentView(R.layout.activity_setting_front);

		mGlobApplication = (PTA_Application) getApplicationContext();
		// A setting of 2 locks portrait, 1 locks landscape, and any other value lets the device
		// decide.
		int orientation = mGlobApplication.isAutoRotation();
		if(orientation == 2)		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if(orientation == 1)	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		// getExtras() must not be null here, or this line throws; a missing storage key reads as
		// 0, which takes the path branch.
		mStorageType = getIntent().getExtras().getInt(PREF_STORAGE_MODE);
		if(mStorageType == 2){
			mWifiIpStr = getIntent().getExtras().getString(PREF_DEVICE_IP);
			mWifiPortVal = getIntent().getExtras().getInt(PREF_DEVICE_PORT);
			mWifiMacStr = getIntent().getExtras().getString(PREF_DEVICE_MAC);
			mIdStr = getIntent().getExtras().getString(AUTH_ID);
			mPasswordStr = getIntent().getExtras().getString(AUTH_PASSWORD);
		} else {
			mDefaultExternalRootPath = getIntent().getExtras().getString(PREF_OPER_PATH);
		}
		mFWModelName = getIntent().getExtras().getString("fw_model_name");
		mFWLangName = getIntent().getExtras().getString("fw_lang_name");
		mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
		mConfVersionName = getIntent().getExtras().getString("fw_conf_name");

		String settingTitles[] = new String[2];
		settingTitles[1] = getString(R.string.FW_SETTING_TITLE);


		//Open Firmware Settings Activity
		if(savedInstanceState == null) showFirmwareSetting(true);

	}

	/**
	 * Copies the same fields read in onCreate into a new intent; the flag is true when called from
	 * onCreate and false from a list tap.
	 */
	private void showFirmwareSetting(boolean gotoFilelistBack) {
		Intent it = new Intent(this, ConfigurationWIFI_530WActMain.class);
		if(mStorageType == 2){
			it.putExtra(PREF_DEVICE_IP, mWifiIpStr);
			it.putExtra(PREF_DEVICE_PORT, mWifiPortVal);
			it.putExtra(AUTH_ID, mIdStr);
			it.putExtra(AUTH_PASSWORD, mPasswordStr);
			it.putExtra(PREF_DEVICE_MAC, mWifiMacStr);
		}else {
			it.putExtra(PREF_OPER_PATH, mDefaultExternalRootPath);
		}
		it.putExtra(PREF_CONF_MODE, 6);
		it.putExtra("fw_model_name", mFWModelName);
		it.putExtra("fw_ver_name", mFWVersionName);
		it.putExtra("fw_conf_name", mConfVersionName);
		it.putExtra("goto_filelist_back", gotoFilelistBack);
		ConfigurationWIFI_530WActFront.this.startActivityForResult(it, 0);
	}

	public void finish() {
		super.finish();
	}

	public void onBackPressed() {
		Intent intent = new Intent();
		// The result must be set before super.onBackPressed finishes the activity, so the caller
		// receives code 1500.
		setResult(1500 , intent);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int orientation = mGlobApplication.isAutoRotation();
		if(orientation == 2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if(orientation == 1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		// Code 200000 closes this screen with no result set, 8011 is passed on to the caller, and
		// any other code leaves this screen open.
		if(resultCode == 200000){
			finish();
		} else if(resultCode == 8011){
			setResult(8011, new Intent());
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
