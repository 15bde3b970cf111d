/*
 * Runs a firmware upgrade screen. It compares the current firmware against either a server INI of
 * releases or a package saved earlier as tmp.zip. The current firmware comes from a version.bin
 * INI on external storage, from intent extras, or over HTTP from a networked device at
 * target_ip:target_port. onCreate picks storage or network mode by whether target_ip is present.
 * initResult decides whether the saved package can be reused, and init_upgrade_info fills the info
 * boxes and sets mCurrentMode, which onClick reads to pick the next step. FirmwareUpgradeThread
 * downloads, checks, then unzips or uploads; FirmwareInstallThread installs the saved package;
 * both report through messages on the static uiHander.
 */
package comb.blackvuec.firmware;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import comb.android.common.MutableBoolean;
import comb.android.etc.INIFile;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.ctrl.FileManager;
import comb.ctrl.StorageManager;
import comb.ctrl.ZipUtils;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.CustomProgressDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;

public class FirmwareUpgrader extends AppCompatActivity implements View.OnClickListener, CommuDataExternalChangeListener {

	/**
	 * Log tag taken from the class's simple name; several other log calls in this class use a
	 * fixed literal tag instead.
	 */
	private static final String TAG = FirmwareUpgrader.class.getSimpleName();
	public static final boolean FIRMWARE_INSTALL_TEST = false;
	/**
	 * Static handler shared by the worker threads, the async tasks and ZipUtils. It is replaced in
	 * every onCreate, so the newest activity instance owns it. All progress and state messages
	 * posted through it reach handleMessage.
	 */
	static Handler uiHander = null;
	/**
	 * Display modes stored in mCurrentMode. SetCurrentDisplayMode turns each one into a set of
	 * view visibilities, and onClick branches on them to decide what the OK button does.
	 */
	public static final int mSTART_MODE = 0;
	public static final int mASK_MODE = 1;
	public static final int mPROGRESS_MODE = 2;
	public static final int mINSTALL_MODE = 3;
	public static final int mINSTALL_ASK_MODE = 4;
	public static final int mEND_MODE = 5;
	public static final int mERROR_MODE = 10;
	public static final int mINITYPE = 0;
	public static final int mFWTYPE = 1;
	public static final int mTXTTYPE = 2;
	
	/**
	 * Result codes returned to the caller through setResult: 800, 801 and 802. Other paths in this
	 * class use the literals 8011 and 999 instead.
	 */
	public static final int RESULT_OK	    = 800;
	public static final int RESULT_CANCEL	= RESULT_OK+1;
	public static final int RESULT_NETWORK_CONFIGURE	= RESULT_CANCEL+1;

	/**
	 * Stays -1 until displayUpgradeWarningMsg records one of the three warning codes.
	 * firmwareUpgrade reads it to decide whether the cancel button opens FirmwareUpgradeConnect or
	 * just finishes.
	 */
	private int mErrorCode = -1;
	/**
	 * Static pause flag. It is raised while the cancel-confirmation dialog is open, and
	 * FirmwareUpgradeThread sleeps in one-second steps while it is true. init_controls resets it
	 * because a static value outlives earlier activity instances.
	 */
	public static boolean mThreadHold = false;

	/**
	 * Current display mode, written only by SetCurrentDisplayMode. Read by init_upgrade_info to
	 * chain INSTALL_ASK into INSTALL, and by onClick and firmwareUpgrade.
	 */
	public int mCurrentMode;

	/**
	 * Full paths under the app's private files directory, used to read, measure and delete the
	 * temporary files. The bare names below are what openFileOutput takes when the same files are
	 * written.
	 */
	public String mFWUpgradeini_with_path = null;
	public String mFWUpgradetxt_with_path = null;
	public String mFWUpgradezip_with_path = null;

	public String mFWUpgradeini = null;
	public String mFWUpgradetxt = null;
	public String mFWUpgradezip = null;

	private PTA_Application mGlobApplication;

	/**
	 * INI parsed from the current firmware's version.bin; it is rebuilt by init_real_sd_conf after
	 * a successful install.
	 */
	private INIFile mSDConfigFile = null;
	/**
	 * Server release INI. download_firmware_info parses it at most once per instance, and every
	 * read_* lookup depends on it being set.
	 */
	private INIFile mFWUpgradeFile = null;
	private FileManager mFileManager = null;
	private StorageManager mStorageManager;

	/**
	 * Copies of the current firmware values, taken by initResult only when a downloaded record
	 * exists. The format_success handler replays them into init_upgrade_info.
	 */
	private String mSDModelStr;
	private String mSDLanguageStr;
	private String mSDVersionStr;
	private String mDownloadedModelStr;
	private String mDownloadedLanguageStr;
	private String mDownloadedVersionStr;
	/**
	 * Folder that unzip_firmware_to_sd extracts into when no upgrade_path extra was given.
	 * onCreate and init_real_sd_conf set it from StorageManager roots.
	 */
	private String mFWUpgradezipFolder = null;

	/**
	 * Worker threads. Each is created and started fresh by the button handlers and dialogs, and
	 * stopped and joined in onDestroy.
	 */
	public FirmwareUpgradeThread mFirmwareUpgradeThread = null;
	public FirmwareInstallThread mFirmwareInstallThread = null;

	/**
	 * Connectivity snapshots, refreshed in init_upgrade_info and again when OK is pressed in ASK
	 * mode.
	 */
	private boolean mobile_is_connected = false;
	private boolean wifi_is_connected = false;

	private View mProceed;
	private View mCancel;
	/**
	 * Release notes text after LocalString conversion. While it is null, init_upgrade_info
	 * downloads the readme; once set, it is not fetched again.
	 */
	public String mModifiedHistory = null;

	private TextView mTopBlank;

	private CustomProgressDialog mFWUpgradePprogressDialog;

	private ScrollView mServerFirmwareScrollView;
	private View mSDVersionInfoBox;
	private View mServerVersionInfoBox;
	private TextView mSDTitle;
	private TextView mDownloadStateText;
	private LinearLayout mDownloadProcessingLayout;
	private LinearLayout mDownloadStateTextDisplayLayout;
	private TextView mUpgradeState;

	/**
	 * True when both the upgrade_model and upgrade_language extras are non-empty. The
	 * get_sd_conf_* getters then return those extras, with version "0.0", instead of reading
	 * version.bin.
	 */
	private boolean argument_based_mode = false;

	private String model_argument = null;
	private String language_argument = null;
	private String mFWConfVerName = null;
	private String version_argument = null;
	private String path_argument = null;
	/**
	 * A non-null target IP selects network mode everywhere in this class. The port is read with
	 * getInt, so it is 0 when the extra is missing.
	 */
	private String mWifiIpStr = null;
	private int    mWifiPortVal;
	private boolean mReuseDownloaded = false;
	/**
	 * Last upload-failure value reported by onExternalDataChanged code 20. FirmwareInstallThread
	 * polls it after sending the body; nonzero means failure.
	 */
	private int mUploadFailVal = 0;

	private ActionBar mActionBar;
	/**
	 * When set, the back key and the close action call upgradeCompleted instead of plain finish.
	 */
	private boolean mFromFirmwareUpgradeConnect = false;

	/**
	 * Starts at 0, which equals NETWORK_CONNECTED. Only init_upgrade_info sets
	 * NETWORK_DISCONNECTED, and onClick then returns RESULT_NETWORK_CONFIGURE instead of
	 * RESULT_OK.
	 */
	private int mCurrentNetworkState;

	public static final int NETWORK_CONNECTED = 0;
	public static final int NETWORK_DISCONNECTED = 1;

	/**
	 * Hooks the close icon (HomeAction) into the layout's action bar; the layout must already be
	 * set by init_controls.
	 */
	private void initActionBar() {
		mActionBar = (ActionBar) findViewById(R.id.actionbar_firmware_upload);
		mActionBar.setHomeAction(new HomeAction());
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setBackgroundColor(getResources().getColor(R.color.view_fill_normal));
	}

	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";

	private CommuManager mCommuManager;

	/**
	 * Threshold compared as a float against the device's firmware version. For example, "10.1"
	 * parses to 10.1, which is at least 9.0, so the format prompt is offered and the log reports
	 * the newer endpoint.
	 */
	public static final String FW_UPGRADE_POSSIBLE_FW_VERSION = "9.000";
	public static final String mServerFWFormatAddress = "format.cgi";

	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";

	/**
	 * Warning codes shown by displayUpgradeWarningMsg and passed on to FirmwareUpgradeConnect as
	 * the ERROR_CODE extra.
	 */
	public static final int NO_DOWNLOAD_FIRMWARE 	= 100002;
	public static final int LOW_FIRMWARE_VERSION 	= 100001;
	public static final int MODEL_LANGUAGE_NOT_MATCH = 100000;

	/**
	 * Applies the orientation setting, builds the views, reads the extras and picks a mode. In
	 * storage mode it parses version.bin synchronously and calls initResult. In network mode it
	 * starts downloadVersionInfoAsyncTask, whose onPostExecute calls initResult once the device's
	 * version.bin has been fetched.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// global application data
		mGlobApplication = (PTA_Application) getApplicationContext();
		// Setting 2 maps to portrait, 1 to landscape, and any other value to unspecified, so the
		// system decides.
		int orientsetting = mGlobApplication.isAutoRotation();
		if (orientsetting == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (orientsetting == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		// The handler must exist before any async task or thread is started further down, because
		// they all post through it.
		uiHander = new FirmwareUpgraderdHandler(this);
		init_controls();

		mSDConfigFile = null;
		mFWUpgradeFile = null;
		mFWUpgradezipFolder = null;

		Intent inint = getIntent();

		// getString returns null for a missing key and getInt/getBoolean return 0/false, but
		// getExtras() itself is dereferenced, so the launching intent must carry a Bundle.
		model_argument = inint.getExtras().getString("upgrade_model");
		language_argument = inint.getExtras().getString("upgrade_language");
		mFWConfVerName = inint.getExtras().getString("config_version");
		path_argument = inint.getExtras().getString("upgrade_path");
		mWifiIpStr = inint.getExtras().getString("target_ip");
		mWifiPortVal = inint.getExtras().getInt("target_port");
		mFromFirmwareUpgradeConnect = inint.getExtras().getBoolean("FROM_FIRMWARE_UPGRADE_CONNECT");
		mUploadFailVal = 0;

		// The listener is registered only with an IP, a model and a config version that pass
		// SupportModelCheck. Otherwise mCommuManager stays null, and FirmwareInstallThread reports
		// install_error in network mode.
		if (mWifiIpStr != null && model_argument != null && mFWConfVerName != null) {
			if (PTA_Application.SupportModelCheck(model_argument, mFWConfVerName)) {
				mCommuManager = PTA_Application.getAmbaManager();
				if (mCommuManager != null) {
					mCommuManager.setOnExternalDataChangeListener(this);
				}
			}
		}

		// In storage mode with an explicit path, the fixed vendor folder name is appended unless
		// the path already contains it, and <path>/Config is created. clear_setup_garbage removes
		// these again if no version.bin appears there.
		if (mWifiIpStr == null && path_argument != null) {
			if (path_argument.contains("BlackVue") == false) {
				path_argument += "/BlackVue";
			}
			File filePath = new File(path_argument+"/Config");

			if (!filePath.exists()) {
				filePath.mkdirs();
			}
		}

		// Both extras must be non-null and non-empty; a single one, or an empty string, leaves
		// version.bin as the source.
		if (model_argument != null && language_argument != null) {
			if (model_argument.compareTo("") != 0 && language_argument.compareTo("") != 0) {
				argument_based_mode = true;
				version_argument = "0.0";
			}
		}

		// Hard-coded private files directory. Every temp and info file below lives here: tmp.txt,
		// tmp.dat, tmp.zip, firmwareinfo.ini, net_version.bin and downloaded_info.txt.
		String configs_with_full_path = "/data/data/" + this.getPackageName() + "/files/";

		mFWUpgradeini_with_path = configs_with_full_path + "firmwareinfo.ini";
		mFWUpgradetxt_with_path = configs_with_full_path + "tmp.txt";
		mFWUpgradezip_with_path = configs_with_full_path + "tmp.dat";

		mFWUpgradeini  = "firmwareinfo.ini";
		mFWUpgradetxt  = "tmp.txt";
		mFWUpgradezip  = "tmp.dat";

		mStorageManager = new StorageManager();
		mStorageManager.CreateStorageManager(this);

		if (mWifiIpStr == null) {
			String external_sd_path = null;
			String sdConfigIni   = null;

			// A null result from the info file means there is no stored external SD path, so the
			// default external root is used for both version.bin and the unzip folder.
			external_sd_path = mStorageManager.get_external_sd_path_from_info_file();

			if (external_sd_path == null) {
				sdConfigIni = mStorageManager.GetDefaultExternalRootPath() + "/Config/version.bin";
				mFWUpgradezipFolder = mStorageManager.GetDefaultExternalRootPath();
			} else {
				sdConfigIni = external_sd_path + "/BlackVue/Config/version.bin";
				mFWUpgradezipFolder = external_sd_path + "/BlackVue";
			}

			mFileManager = new FileManager();
			mFileManager.CreateFileManager();

			File	SDConfigFile= null;
			SDConfigFile = new File(sdConfigIni);
			// A missing version.bin aborts only outside argument mode. In argument mode the
			// getters never read the INI, so an absent file is tolerated.
			if (SDConfigFile.exists() == false) {
				if (argument_based_mode == false) {
					PTA_Application.showCustomToast(FirmwareUpgrader.this, getString(R.string.no_external_storage_config), Toast.LENGTH_SHORT).show();

					clear_setup_garbage();
					finish();
					overridePendingTransition(R.anim.leftin, R.anim.leftout);
					return;
				}
			}

			// Argument mode needs the second default root to exist, and then unzips into the third
			// default root.
			if (argument_based_mode == true) {
				String root_path2 = mStorageManager.GetDefaultExternalRootPath2();
				File tmp_filePath = new File(root_path2);
				if (tmp_filePath.exists() == false)
				{
					PTA_Application.showCustomToast(FirmwareUpgrader.this, getString(R.string.no_external_storage_config), Toast.LENGTH_SHORT).show();

					clear_setup_garbage();
					finish();
					overridePendingTransition(R.anim.leftin, R.anim.leftout);
					return;
				}
				else
				{
					mFWUpgradezipFolder = mStorageManager.GetDefaultExternalRootPath3();
					tmp_filePath = new File(mFWUpgradezipFolder);
				}
			}

			String absolutePath = SDConfigFile.getAbsolutePath();

			// The INI is constructed even when the file is absent in argument mode; its values are
			// not read in that mode.
			mSDConfigFile = new INIFile(absolutePath);

			//1. INIFILE을 읽어 model, firmware version, language를 읽음
			initResult(get_sd_conf_model(), get_sd_conf_language(), get_sd_conf_version());
		}
		else { //WIFI Direct mode
			// Network mode: fetching the device's version.bin happens in doInBackground, and
			// initResult runs afterwards on the UI thread.
			new downloadVersionInfoAsyncTask().execute();
		}
	}

	/**
	 * Downloads the device's /Config/version.bin into net_version.bin in the private files
	 * directory. It returns -1 and finishes the activity if the transfer fails or no file was
	 * written, and 0 otherwise.
	 */
	private int downloadNetVersionBin() {

		String net_version_bin_with_full_path 	= "/data/data/" + this.getPackageName() + "/files/net_version.bin";

		String  	remoteFtpFilePath = "/Config/version.bin";
		String 		urlAddress = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + remoteFtpFilePath;
		String  	receiverFileName = "net_version.bin";
		int i = this.download_from_http_with_auth(mWifiIpStr,urlAddress,receiverFileName, 0, -1);
		if (i < 0) {
			finish();
			return -1;
		}

		File net_version_bin = new File(net_version_bin_with_full_path);
		if (!net_version_bin.exists()) {
			finish();
			return -1;
		}

		return 0;
	}

	/**
	 * Switches the screen to a warning state: stores the code for firmwareUpgrade, turns the title
	 * red and the info box border red, hides OK and shows Cancel. A code other than the three
	 * known ones only applies the styling.
	 */
	private void displayUpgradeWarningMsg(int error_code) {
		String title_string_str = null;
		String msg = null;
		mErrorCode = error_code;
		View ok_box = null;
		View cancel_box = null;
		TextView wifi_fw_want_to_upgrade_msg_view = ((TextView) findViewById(R.id.wifi_fw_want_to_upgrade_msg));
		TextView title_view = ((TextView) findViewById(R.id.sd_firmware_title));
		title_view.setTextColor(getResources().getColor(R.color.red1));
		ok_box = findViewById(R.id.upgrade_ok_button_frame);
		cancel_box = findViewById(R.id.upgrade_cancel_button_frame);
		mSDVersionInfoBox.setBackgroundResource(R.drawable.border_firmware_info_red);

		if (error_code == NO_DOWNLOAD_FIRMWARE) {
			title_string_str = getString(R.string.no_firmware_upgreade_file_found);
			title_view.setText(title_string_str);
			msg = "* " + getString(R.string.no_firmware_upgreade_file_found) + "\n" + "* " + getString(R.string.firmware_upgreade_warning_msg_2);
			wifi_fw_want_to_upgrade_msg_view.setText(msg);
		}
		else if (error_code == MODEL_LANGUAGE_NOT_MATCH) {
			title_string_str = getString(R.string.model_language_not_match);
			title_view.setText(title_string_str);
			msg = "* " + getString(R.string.firmware_upgreade_warning_msg_1);
			wifi_fw_want_to_upgrade_msg_view.setText(msg);
		}
		else if (error_code == LOW_FIRMWARE_VERSION) {
			title_string_str = getString(R.string.please_download_latest_version);
			title_view.setText(title_string_str);
			msg = "* " + getString(R.string.please_download_latest_version);
			wifi_fw_want_to_upgrade_msg_view.setText(msg);
		}

		if (ok_box!= null){
			ok_box.setVisibility(View.GONE);
		}

		if (cancel_box!= null){
			cancel_box.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Decides whether the package saved earlier (tmp.zip plus downloaded_info.txt) can be used. If
	 * not, it falls back to the server path. The three arguments describe the firmware currently
	 * on the card or device. The outcome is a dialog or an init_upgrade_info call, which sets the
	 * screen mode.
	 */
	void initResult(String dialog_sd_model_str, String dialog_sd_language_str, String dialog_sd_version_str) {

		int dialog_result = 0;
		int use_downloaded_file = 0;

		mDownloadedModelStr = get_downloaded_info(mINITYPE);
		mDownloadedLanguageStr = get_downloaded_info(mFWTYPE);
		mDownloadedVersionStr = get_downloaded_info(mTXTTYPE);

		String configs_with_full_path = "/data/data/" + this.getPackageName() + "/files/";

		String downloaded_zip_file = configs_with_full_path + "tmp.zip";
		File	downloaded_zip_file_file = new File(downloaded_zip_file);

		// Without both the record and tmp.zip, dialog_result stays 0 and the block at the end of
		// this method handles the no-download case.
		if (mDownloadedModelStr == null || downloaded_zip_file_file.exists() == false) {
			dialog_result = 0;
		} else {
			dialog_result = 1;

			String dialog_sd_model_left = dialog_sd_model_str;
			String dialog_sd_language_left = dialog_sd_language_str;
			String dialog_sd_version_left = dialog_sd_version_str;

			String dialog_downloaded_sd_model_left = mDownloadedModelStr;
			String dialog_downloaded_sd_language_left = mDownloadedLanguageStr;
			String dialog_downloaded_sd_version_left = mDownloadedVersionStr;

			mSDModelStr = dialog_sd_model_str;
			mSDLanguageStr = dialog_sd_language_str;
			mSDVersionStr = dialog_sd_version_str;

			// Reuse rules: the models must be equal, and the languages equal, with Russian and
			// RussianPublix accepted as each other. The saved version must also be at least the
			// current one as floats, so version strings must parse as numbers. Example: saved
			// "1.012" against current "1.010" gives 1.012 >= 1.010, so reuse is offered.
			if (dialog_downloaded_sd_model_left == null || dialog_sd_model_left == null || !dialog_downloaded_sd_model_left.equals(dialog_sd_model_left)) {
				use_downloaded_file = 0;
			} else {
				if (dialog_downloaded_sd_language_left.equals("Russian") || dialog_downloaded_sd_language_left.equals("RussianPublix")) {
					if (dialog_sd_language_left.equals("Russian") || dialog_sd_language_left.equals("RussianPublix")) {
						if (Float.valueOf(dialog_downloaded_sd_version_left) >= Float.valueOf(dialog_sd_version_left)) {
							use_downloaded_file = 1;
						} else {
							use_downloaded_file = 0;
						}
					} else  {
						use_downloaded_file = 0;
					}
				} else {
					if (dialog_downloaded_sd_language_left.equals(dialog_sd_language_left)) {
						if (Float.valueOf(dialog_downloaded_sd_version_left) >= Float.valueOf(dialog_sd_version_left)) {
							use_downloaded_file = 1;
						} else {
							use_downloaded_file = 0;
						}
					} else {
						use_downloaded_file = 0;
					}
				}
			}

			// Storage mode: a reusable package prompts the user; otherwise init_upgrade_info goes
			// to the server with from_sd false.
			if (mWifiIpStr == null) {
				if (use_downloaded_file == 1) {
					final String dialog_sd_model_only_local 		= dialog_sd_model_str;
					final String dialog_sd_language_only_local 		= dialog_sd_language_str;
					final String dialog_sd_version_only_local 		= dialog_sd_version_str;
					final String dialog_downloaded_sd_model_local 	= dialog_downloaded_sd_model_left;
					final String dialog_downloaded_sd_language_local= dialog_downloaded_sd_language_left;
					final String dialog_downloaded_sd_version_local = dialog_downloaded_sd_version_left;

					String message = getString(R.string.fw_use_the_downloaded);
					String model_and_version = dialog_downloaded_sd_model_local + " " + dialog_downloaded_sd_version_local;

					message = String.format(message, model_and_version);

					// Yes shows the saved package and starts FirmwareInstallThread at once. No
					// ignores the package and runs the server check with the current values in
					// both triples.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(message)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									mReuseDownloaded = true;
									init_upgrade_info(dialog_sd_model_only_local, dialog_sd_language_only_local, dialog_sd_version_only_local,
											dialog_downloaded_sd_model_local, dialog_downloaded_sd_language_local, dialog_downloaded_sd_version_local, true);

									mFirmwareInstallThread = new FirmwareInstallThread(uiHander, FirmwareUpgrader.this);
									mFirmwareInstallThread.setFirstTry(true);
									mFirmwareInstallThread.start();
								}
							})
							.setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									mReuseDownloaded = false;
									init_upgrade_info(dialog_sd_model_only_local, dialog_sd_language_only_local, dialog_sd_version_only_local,
											dialog_sd_model_only_local, dialog_sd_language_only_local, dialog_sd_version_only_local, false);
								}
							});
					AlertDialog alert_usedownloaded = builder.create();
					alert_usedownloaded.setIcon(R.drawable.dinfo);
					alert_usedownloaded.show();
				} else {
					mReuseDownloaded = false;
					init_upgrade_info(dialog_sd_model_str, dialog_sd_language_str,  dialog_sd_version_str,
							dialog_sd_model_str, dialog_sd_language_str,  dialog_sd_version_str, false);

				}
			} else {
				// Network mode compares the saved package against the device's own version.bin
				// rather than the card values; a missing file shows the config error and stops
				// here.
				String  net_version_bin_with_full_path 	= "/data/data/" + this.getPackageName() + "/files/net_version.bin";
				final INIFile net_version_file;
				File net_version_bin = new File(net_version_bin_with_full_path);
				if (!net_version_bin.exists()) {
					alert_ok_dialog(getString(R.string.conf_file_error));
					return;
				}
				net_version_file = new INIFile(net_version_bin_with_full_path);

				String net_ver_str   = net_version_file.getStringProperty("firmware", "version");
				String net_model_str = net_version_file.getStringProperty("firmware", "model");
				final String net_language_str = net_version_file.getStringProperty("firmware", "language");

				// Rewrites one device model string into the form stored in downloaded_info.txt, so
				// the equality check below can match.
				if (net_model_str != null && net_model_str.compareTo("750GPRO2") == 0) {
					net_model_str = "DR750G Pro";
				}

				// Without a device model or a saved-package model nothing can be compared; the
				// only option closes the activity.
				if (net_model_str == null || dialog_downloaded_sd_model_left == null) {
					String msg = getString(R.string.fw_not_downloaded_error);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					builder.setMessage(msg)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									finish();
								}
							});
					AlertDialog upload_alert_dialog = builder.create();
					upload_alert_dialog.setIcon(R.drawable.dinfo);
					upload_alert_dialog.show();
					return;
				}

				// Model mismatch: error mode is set first so that init_upgrade_info keeps it, then
				// the warning replaces the buttons with Cancel only.
				if (net_model_str.equals(dialog_downloaded_sd_model_left) == false) {
					SetCurrentDisplayMode(mERROR_MODE);
					init_upgrade_info(dialog_sd_model_str,  dialog_sd_language_str,  dialog_sd_version_str,
							mDownloadedModelStr,  mDownloadedLanguageStr,  mDownloadedVersionStr, true);
						displayUpgradeWarningMsg(MODEL_LANGUAGE_NOT_MATCH);
				}
				else {
					// Russian-family device language: the saved package must also be Russian or
					// RussianPublix, otherwise the language warning is shown.
					if (net_language_str.equals("Russian") || net_language_str.equals("RussianPublix")) {
						if (!dialog_downloaded_sd_language_left.equals("Russian") && !dialog_downloaded_sd_language_left.equals("RussianPublix")) {
							init_upgrade_info(dialog_sd_model_str,  dialog_sd_language_str,  dialog_sd_version_str,
									mDownloadedModelStr,  mDownloadedLanguageStr,  mDownloadedVersionStr, true);
							displayUpgradeWarningMsg(MODEL_LANGUAGE_NOT_MATCH);
						} else {
							// The saved package must be at least the device version. Devices at or
							// above the 9.000 threshold are then asked whether to format storage
							// first.
							if (Float.valueOf(dialog_downloaded_sd_version_left) >= Float.valueOf(net_ver_str)) {
								mReuseDownloaded = true;

								String msg = getString(R.string.ask_format_before_fw_upgrade);
								final String net_fw_ver_str = net_version_file.getStringProperty("firmware","version");
								if (net_fw_ver_str != null) {
									// Yes runs FormatAsyncTask, whose format_success message later
									// resumes the install in handleMessage. No shows the
									// install-ask screen and waits for the OK button.
									if (Float.valueOf(net_fw_ver_str) >= Float.valueOf(FW_UPGRADE_POSSIBLE_FW_VERSION)) {
										AlertDialog.Builder builder = new AlertDialog.Builder(this);
										builder.setMessage(String.format(msg))
												.setCancelable(false)
												.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int id) {
														dialog.dismiss();
														new FormatAsyncTask().execute();
													}
												})
												.setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int id) {
														dialog.cancel();
														init_upgrade_info(dialog_sd_model_str,  dialog_sd_language_str,  dialog_sd_version_str,
																dialog_downloaded_sd_model_left,  dialog_downloaded_sd_language_left,  dialog_downloaded_sd_version_left, true);
													}
												});
										AlertDialog no_format_alert = builder.create();
										no_format_alert.setIcon(R.drawable.dinfo);
										no_format_alert.show();
									} else {
										// Below the threshold there is no format prompt; the
										// install-ask screen appears and OK starts the install.
										init_upgrade_info(dialog_sd_model_str,  dialog_sd_language_str,  dialog_sd_version_str,
												mDownloadedModelStr,  mDownloadedLanguageStr,  mDownloadedVersionStr, true);
									}
								}
							} else {
								init_upgrade_info(dialog_sd_model_str,  dialog_sd_language_str,  dialog_sd_version_str,
										mDownloadedModelStr,  mDownloadedLanguageStr,  mDownloadedVersionStr, true);
								// Saved package older than the device firmware: warn that a newer
								// download is needed.
								displayUpgradeWarningMsg(LOW_FIRMWARE_VERSION);
							}
						}
					} else {
						// Other languages must match exactly, with the same version rule as the
						// Russian branch.
						if (net_language_str.equals(dialog_downloaded_sd_language_left)) {
							if (Float.valueOf(dialog_downloaded_sd_version_left) >= Float.valueOf(net_ver_str)) {
								mReuseDownloaded = true;

								String msg = getString(R.string.ask_format_before_fw_upgrade);
								final String net_fw_ver_str = net_version_file.getStringProperty("firmware","version");
								if (net_fw_ver_str != null) {
									if (Float.valueOf(net_fw_ver_str) >= Float.valueOf(FW_UPGRADE_POSSIBLE_FW_VERSION)) {
										AlertDialog.Builder builder = new AlertDialog.Builder(this);
										builder.setMessage(String.format(msg))
												.setCancelable(false)
												.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int id) {
														dialog.dismiss();
														new FormatAsyncTask().execute();
													}
												})
												.setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int id) {
														dialog.cancel();
														// In this branch No also starts
														// FirmwareInstallThread directly, after the
														// install-ask screen is set up.
														init_upgrade_info(dialog_sd_model_str,  dialog_sd_language_str,  dialog_sd_version_str,
																dialog_downloaded_sd_model_left,  dialog_downloaded_sd_language_left,  dialog_downloaded_sd_version_left, true);
														mFirmwareInstallThread = new FirmwareInstallThread(uiHander, FirmwareUpgrader.this);
														mFirmwareInstallThread.setFirstTry(true);
														mFirmwareInstallThread.start();
													}
												});
										AlertDialog no_format_alert = builder.create();
										no_format_alert.setIcon(R.drawable.dinfo);
										no_format_alert.show();
									} else {
										init_upgrade_info(dialog_sd_model_str,  dialog_sd_language_str,  dialog_sd_version_str,
												mDownloadedModelStr,  mDownloadedLanguageStr,  mDownloadedVersionStr, true);
									}
								} else {
									// No version value in the device file: skip the format prompt
									// and just offer the install screen.
									init_upgrade_info(dialog_sd_model_str,  dialog_sd_language_str,  dialog_sd_version_str,
											mDownloadedModelStr,  mDownloadedLanguageStr,  mDownloadedVersionStr, true);
								}
							} else {
								// Error mode is set before init_upgrade_info so that its from_sd
								// branch keeps ERROR rather than moving to INSTALL_ASK.
								SetCurrentDisplayMode(mERROR_MODE);
								init_upgrade_info(dialog_sd_model_str,  dialog_sd_language_str,  dialog_sd_version_str,
										mDownloadedModelStr,  mDownloadedLanguageStr,  mDownloadedVersionStr, true);
								displayUpgradeWarningMsg(LOW_FIRMWARE_VERSION);
							}
						} else {
							SetCurrentDisplayMode(mERROR_MODE);
							init_upgrade_info(dialog_sd_model_str,  dialog_sd_language_str,  dialog_sd_version_str,
									mDownloadedModelStr,  mDownloadedLanguageStr,  mDownloadedVersionStr, true);
							displayUpgradeWarningMsg(MODEL_LANGUAGE_NOT_MATCH);
						}
					}
				}
			}
		}

		// No usable saved package. In network mode, placeholders with version "-1.0" make
		// init_upgrade_info show "none" for the package, followed by the no-download warning. In
		// storage mode the server check runs with empty comparison values.
		if (dialog_result == 0) {
			mReuseDownloaded = false;
			if (mWifiIpStr != null) {
				init_upgrade_info(dialog_sd_model_str,  dialog_sd_language_str,  dialog_sd_version_str,
						getString(R.string.none),  getString(R.string.none),  "-1.0", true);

				displayUpgradeWarningMsg(NO_DOWNLOAD_FIRMWARE);
			} else {
				init_upgrade_info(dialog_sd_model_str,  dialog_sd_language_str,  dialog_sd_version_str,
								  "",  "",  "", false);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void do_install_the_downloaded_file(String dialog_sd_model_str, String dialog_sd_language_str, String dialog_sd_version_str, String dialog_downloaded_sd_model_local, String dialog_downloaded_sd_language_local, String dialog_downloaded_sd_version_left) {
		final String dialog_sd_model_only_local 		= dialog_sd_model_str;
		final String dialog_sd_language_only_local 		= dialog_sd_language_str;
		final String dialog_sd_version_only_local 		= dialog_sd_version_str;
		final String dialog_downloaded_sd_model_local2 	= dialog_downloaded_sd_model_local;
		final String dialog_downloaded_sd_language_local2= dialog_downloaded_sd_language_local;
		final String dialog_downloaded_sd_version_local2 = dialog_downloaded_sd_version_left;

		String message = getString(R.string.fw_use_the_downloaded);
		String model_and_version = dialog_downloaded_sd_model_local2 + " " + dialog_downloaded_sd_version_local2;

		message = String.format(message, model_and_version);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						mReuseDownloaded = true;
						init_upgrade_info(dialog_sd_model_only_local, dialog_sd_language_only_local, dialog_sd_version_only_local,
								dialog_downloaded_sd_model_local2, dialog_downloaded_sd_language_local2, dialog_downloaded_sd_version_local2, true);

						mFirmwareInstallThread = new FirmwareInstallThread(uiHander, FirmwareUpgrader.this);
						mFirmwareInstallThread.setFirstTry(true);
						mFirmwareInstallThread.start();
					}
				})
				.setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						mReuseDownloaded = false;
						init_upgrade_info(dialog_sd_model_str, dialog_sd_language_str, dialog_sd_version_str,
								dialog_sd_model_only_local, dialog_sd_language_only_local, dialog_sd_version_only_local, false);
					}
				});
		AlertDialog alert_usedownloaded = builder.create();
		alert_usedownloaded.setIcon(R.drawable.dinfo);
		alert_usedownloaded.show();
	}

	/**
	 * Inflates the layout and caches the views and buttons. It must run before any
	 * findViewById-based method such as SetCurrentDisplayMode.
	 */
	private void init_controls() {
		setContentView(R.layout.firmware_upgrade_menu);

		PTA_Application.setStatusBarColor(this);
		initActionBar();
		initProgressDialog();
		mModifiedHistory = null;

		// Resets the static pause flag in case an earlier instance left it raised.
		mThreadHold = false;

		mUpgradeState = ((TextView) findViewById(R.id.firmware_upgrade_state));

		mSDTitle = ((TextView) findViewById(R.id.sd_firmware_title));


		mProceed = findViewById(R.id.upgrade_ok_button_frame);
		mCancel = findViewById(R.id.upgrade_cancel_button_frame);
		mSDVersionInfoBox = findViewById(R.id.sd_version_info_box);
		mServerVersionInfoBox = findViewById(R.id.server_version_info_box);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mDownloadStateText				= ((TextView) findViewById(R.id.download_state_text));
		mDownloadProcessingLayout 		= ((LinearLayout) findViewById(R.id.download_processing_layout));
		mDownloadStateTextDisplayLayout = ((LinearLayout) findViewById(R.id.download_state_text_display));
		mServerFirmwareScrollView		= ((ScrollView) findViewById(R.id.server_firmware_scrollView));

		mProceed.setClickable(true);
		mProceed.setOnClickListener(this);
		mCancel.setClickable(true);
		mCancel.setOnClickListener(this);

		((TextView) findViewById(R.id.text_model)).setText(getString(R.string.fw_upgrade_model_name) + " :");
		((TextView) findViewById(R.id.text_firmware_version)).setText(getString(R.string.fw_upgrade_firmware_version) + " :");
		((TextView) findViewById(R.id.text_language)).setText(getString(R.string.fw_upgrade_language) + " :");
		((TextView) findViewById(R.id.text_sd_model)).setText(getString(R.string.fw_upgrade_model_name) + " :");
		((TextView) findViewById(R.id.text_sd_firmware_version)).setText(getString(R.string.fw_upgrade_firmware_version) + " :");
		((TextView) findViewById(R.id.text_sd_language)).setText(getString(R.string.fw_upgrade_language) + " :");
	}

	/**
	 * Non-cancellable progress dialog, shown in PROGRESS and INSTALL modes and updated by the
	 * progress messages.
	 */
	private void initProgressDialog() {
		mFWUpgradePprogressDialog = new CustomProgressDialog(this);
		mFWUpgradePprogressDialog.setTitle(getString(R.string.firmware_upgrade));
		mFWUpgradePprogressDialog.setCancelable(false);
	}

	/**
	 * Fills the info boxes and sets the display mode. The first triple goes to the text_model_*
	 * views and is also written first into the text_sd_* views. With from_sd false it downloads
	 * the server INI and readme and compares versions. With from_sd true it shows the first triple
	 * in the upper box and the second in the SD box, using the saved readme.
	 */
	private void init_upgrade_info(String new_fw_model_str, String new_fw_language_str, String new_fw_ver_str, String old_fw_model_str, String old_fw_language_str,String old_fw_ver_str, boolean from_sd) {

		String new_fw_language_name_str = null;
		String file_size_string	= null;
		String fw_version_str	= null;
		String model_string_str  = null;

		if (mWifiIpStr == null) {
			model_string_str		= getString(R.string.fw_upgrade_sd_infobox_title);
		} else {
			model_string_str		= getString(R.string.fw_upgrade_wifi_infobox_title);
		}

		new_fw_language_name_str = new_fw_language_str;
		if (new_fw_language_name_str == null) {
			new_fw_language_name_str = "";
		}

		String model_name_string	= getString(R.string.fw_upgrade_model_name);
		fw_version_str	= getString(R.string.fw_upgrade_firmware_version);
		String fw_language_str  = getString(R.string.fw_upgrade_language);

		((TextView) findViewById(R.id.text_sd_model_full_name)).setText(PTA_Application.getApplicationFullModelName(new_fw_model_str));
		((TextView) findViewById(R.id.text_sd_firmware_version_info)).setText(new_fw_ver_str);
		((TextView) findViewById(R.id.text_sd_language_name)).setText(PTA_Application.countyToLanguage(new_fw_language_name_str));

		ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (mobile != null) {
			mobile_is_connected = mobile.isConnected();
		} else {
			mobile_is_connected = false;
		}

		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (wifi != null) {
			wifi_is_connected = wifi.isConnected();
		} else {
			wifi_is_connected = false;
		}

		String unzip_download_state_string = getString(R.string.unzip_download_state);
		
		// Server mode needs some network; without one it shows a message, hides the server box,
		// and marks the state so OK returns RESULT_NETWORK_CONFIGURE.
		if (!from_sd && !wifi_is_connected && (!mobile_is_connected)) {
			String message = getString(R.string.fw_upgrade_error_no_network);
			mDownloadStateText.setSingleLine(false);
			mDownloadStateText.setText(message);
			mServerFirmwareScrollView.setVisibility(View.GONE);
			mCurrentNetworkState = NETWORK_DISCONNECTED;
			return;
		}

		if (from_sd == false) {
			SetCurrentDisplayMode(mSTART_MODE);
		}
		else {
			// Mode chaining for the saved package: ERROR stays ERROR; INSTALL_ASK becomes INSTALL
			// on the second call made when a confirmed dialog starts the install; anything else
			// becomes INSTALL_ASK.
			if (GetCurrentDisplayMode() == mERROR_MODE) {
				SetCurrentDisplayMode(mERROR_MODE);
			} else if (GetCurrentDisplayMode() == mINSTALL_ASK_MODE) {
				SetCurrentDisplayMode(mINSTALL_MODE);
			} else {
				SetCurrentDisplayMode(mINSTALL_ASK_MODE);
			}
		}

		File txtfile_file = null;
		File zipfile_file = null;

		txtfile_file = new File(mFWUpgradetxt_with_path);

		zipfile_file  = new File(mFWUpgradezip_with_path);

		// Deletes leftover tmp.txt and tmp.dat from an earlier pass before anything new is
		// written.
		txtfile_file.delete();
	    zipfile_file.delete();

		if (!from_sd) {
			// one retry before giving up
			int download_errno_info = download_firmware_info();
			if (download_errno_info < 0) {
				download_errno_info = download_firmware_info();
			}
			if (download_errno_info < 0) {
				PTA_Application.showCustomToast(FirmwareUpgrader.this, getString(R.string.no_server_fw_upgrade_config), Toast.LENGTH_SHORT).show();
				clear_setup_garbage();
				finish();
				overridePendingTransition(R.anim.leftin, R.anim.leftout);
				return;
			}

			// Server sections are named model_language. For example, model "X" with language "US"
			// reads section "X_US"; a missing section or key gives null and the unsupported-model
			// dialog.
			String last_version_str = read_last_version_info(new_fw_language_str,new_fw_model_str);
			if (last_version_str == null) {
				String string = getString(R.string.fw_upgrade_not_support_model);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(string)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								clear_setup_garbage();
								FirmwareUpgrader.this.finish();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
								clear_setup_garbage();
								FirmwareUpgrader.this.finish();
							}
						});
				AlertDialog not_support_model = builder.create();
				not_support_model.setIcon(R.drawable.dinfo);
				not_support_model.show();
				return;
			}

			// Server version at or below the current one means nothing new. For example, server
			// "1.010" against current "1.010" gives 1.010 <= 1.010, so the no-new-firmware text is
			// shown and the mode stays START.
			Float new_version_flo = Float.valueOf(last_version_str);
			Float new_version_lastversion_flo = Float.valueOf(new_fw_ver_str);

			if (new_version_flo <= new_version_lastversion_flo) {
				PTA_Application.showCustomToast(FirmwareUpgrader.this, getString(R.string.sd_fw_version_is_valid), Toast.LENGTH_SHORT).show();
				mDownloadStateText.setSingleLine(false);
				String message = getString(R.string.fw_upgrade_no_new_firmware);
				mDownloadStateText.setText(message);
				return;
			}

			String file_size_k_str = read_file_size(new_fw_language_str,new_fw_model_str)/1024 + "";
			String txt_file_info = read_txt_info(new_fw_language_str,new_fw_model_str);

			//readme 정보를 한번만 다운로드한다.
			if (mModifiedHistory == null) {
				download_firmware_txt(txt_file_info, new_fw_language_str, new_fw_model_str, -1);
				mModifiedHistory = LocalString(this.read_readme());
			}

			model_string_str = getString(R.string.fw_upgrade_new_infobox_title);
			model_name_string = getString(R.string.fw_upgrade_model_name);
			fw_language_str = getString(R.string.fw_upgrade_language);
			file_size_string = getString(R.string.fw_upgrade_file_size);

			((TextView) findViewById(R.id.text_model_full_name)).setText(PTA_Application.getApplicationFullModelName(new_fw_model_str));
			((TextView) findViewById(R.id.text_firmware_version_info)).setText(last_version_str);
			((TextView) findViewById(R.id.text_language_name)).setText(PTA_Application.countyToLanguage(new_fw_language_name_str));

			String display_msg = getString(R.string.fw_upgrade_new_firmware);

			// ASK mode makes OK start FirmwareUpgradeThread, which downloads the zip named in this
			// section.
			SetCurrentDisplayMode(mASK_MODE);
			display_msg += "\n(" + fw_version_str + ":" + last_version_str + ")";
		} else {
			Float new_version_flo = Float.valueOf(new_fw_ver_str);
			Float old_version_flo = Float.valueOf(old_fw_ver_str);

			String old_fw_version_str = null;
			// The "-1.0" placeholder from initResult becomes the -1111 sentinel, so the SD box
			// shows "none" and no version message is set.
			if (old_version_flo == -1) {
				old_version_flo =  -1111.0f;
			}

			// When the first version is at least the second, the warning line reports that the
			// card's firmware is already valid.
			if (old_version_flo != -1111.0f && (new_version_flo.compareTo(old_version_flo)) >= 0) {
				((TextView) findViewById(R.id.wifi_fw_want_to_upgrade_msg)).setText(getString(R.string.sd_fw_version_is_valid));
			}
			if (old_version_flo == -1111.0f)
			{
				old_fw_version_str = getString(R.string.none);
			} else {
				old_fw_version_str = old_fw_ver_str;
			}

			String configs_with_full_path = "/data/data/" + this.getPackageName() + "/files/";
			String downloaded_zip_file = configs_with_full_path + "tmp.zip";
			File	downloaded_zip_file_file = new File(downloaded_zip_file);
			String file_size_k_str = downloaded_zip_file_file.length()/1024 + "";

			// Release notes for the saved package come from downloaded_info_readme.txt rather than
			// the server.
			mModifiedHistory = LocalString(this.read_downloaded_readme());

			model_string_str = getString(R.string.fw_upgrade_new_infobox_title);
			model_name_string = getString(R.string.fw_upgrade_model_name);
			fw_language_str = getString(R.string.fw_upgrade_language);
			file_size_string = getString(R.string.fw_upgrade_file_size);

			((TextView) findViewById(R.id.text_model_full_name)).setText(PTA_Application.getApplicationFullModelName(new_fw_model_str));
			((TextView) findViewById(R.id.text_firmware_version_info)).setText(new_fw_ver_str);
			((TextView)findViewById(R.id.text_language_name)).setText(PTA_Application.countyToLanguage(new_fw_language_name_str));
			((TextView) findViewById(R.id.text_sd_model_full_name)).setText(PTA_Application.getApplicationFullModelName(old_fw_model_str));
			((TextView) findViewById(R.id.text_sd_firmware_version_info)).setText(old_fw_version_str);
			((TextView) findViewById(R.id.text_sd_language_name)).setText(PTA_Application.countyToLanguage(old_fw_language_str));

			String display_msg = getString(R.string.fw_upgrade_new_firmware);

			SetCurrentDisplayMode(mINSTALL_ASK_MODE);
			display_msg += "\n(" + fw_version_str + ":" + new_fw_ver_str + ")";
			}

		// Mobile data without Wi-Fi: Yes just closes the prompt and keeps the ASK screen, No
		// closes the activity.
		if (!from_sd) {
			if (!wifi_is_connected && mobile_is_connected) {
				String dialog_ok 	= getString(R.string.string_yes);
				String dialog_cancel 	= getString(R.string.string_no);
				String message = getString(R.string.not_in_wifi_area);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(message)
						.setCancelable(false)
						.setPositiveButton(dialog_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						})
						.setNegativeButton(dialog_cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								clear_setup_garbage();
								FirmwareUpgrader.this.finish();
							}
						});
				AlertDialog alert = builder.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}
		}
	}

	/**
	 * Undoes the folders onCreate created under upgrade_path, but only while no version.bin exists
	 * there. File.delete removes only empty directories, so folders that received files stay.
	 */
	public void clear_setup_garbage() {
		File configsFile = null;
		if (path_argument != null) {
			configsFile = new File(path_argument + "/Config/version.bin");
			if (configsFile.exists() == false) {
				File configsFolder = null;
				configsFolder = new File(path_argument + "/Config");
				if (configsFolder.exists() == true) {
					configsFolder.delete();
				}

				configsFolder = new File(path_argument);
				if (configsFolder.exists() == true) {
					configsFolder.delete();
				}
			}
		}
	}

	private String get_downloaded_info(int request_type) {
		String 			 fileName 		= null;
		FileInputStream  fis 			= null;
		InputStreamReader isr 			= null;
		BufferedReader	br 				= null;

		String configs_with_full_path 	= "/data/data/" + this.getPackageName() + "/files/";
		String downloaded_info_file 	= configs_with_full_path + "downloaded_info.txt";

		try {
			fis = new FileInputStream(downloaded_info_file);
			isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);

			if (request_type == mINITYPE) {
				fileName =  br.readLine();
			} else if (request_type == mFWTYPE){
				fileName =  br.readLine();
				fileName =  br.readLine();
			} else if (request_type == mTXTTYPE){
				fileName =  br.readLine();
				fileName =  br.readLine();
				fileName =  br.readLine();
			}
		} catch (FileNotFoundException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (br != null)
					br.close();
				if (isr != null)
					isr.close();
				if (fis != null)
					fis.close();
			} catch (IOException e2) {
			}
		}

		return fileName;
	}

	private static boolean IsExternalMemoryAvailable() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	private static long GetAvailableExternalMemorySize() {
		if (IsExternalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());

			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();

			return availableBlocks * blockSize;
		} else {
			return -1;
		}
	}

	private int GetCurrentDisplayMode() {
		return mCurrentMode;
	}

	/**
	 * Stores the mode and applies its view visibilities. PROGRESS and INSTALL also show the
	 * progress dialog and reset it to 0, and END dismisses it. INSTALL leaves the OK and Cancel
	 * visibility as they were.
	 */
	private void SetCurrentDisplayMode(int new_mode) {

		mCurrentMode = new_mode;
		if (mCurrentMode == mSTART_MODE) {
			mServerFirmwareScrollView.setVisibility(View.GONE);
			mSDTitle.setVisibility(View.GONE);
			mDownloadStateTextDisplayLayout.setVisibility(View.VISIBLE);
			mProceed.setVisibility(View.VISIBLE);
			mCancel.setVisibility(View.GONE);
		} else if (mCurrentMode == mASK_MODE) {
			mServerFirmwareScrollView.setVisibility(View.GONE);
			mSDTitle.setVisibility(View.GONE);
			mDownloadStateTextDisplayLayout.setVisibility(View.GONE);
			mProceed.setVisibility(View.VISIBLE);
			mCancel.setVisibility(View.GONE);
		} else if (mCurrentMode == mPROGRESS_MODE) {
			mServerFirmwareScrollView.setVisibility(View.VISIBLE);
			mFWUpgradePprogressDialog.show();
			mSDTitle.setVisibility(View.GONE);
			mDownloadStateTextDisplayLayout.setVisibility(View.GONE);
			mProceed.setVisibility(View.GONE);
			mCancel.setVisibility(View.GONE);
			mFWUpgradePprogressDialog.setProgress(0);
		} else if (mCurrentMode == mINSTALL_ASK_MODE) {
			mServerFirmwareScrollView.setVisibility(View.VISIBLE);
			mSDTitle.setVisibility(View.VISIBLE);
			mDownloadStateTextDisplayLayout.setVisibility(View.GONE);
			mProceed.setVisibility(View.VISIBLE);
			mCancel.setVisibility(View.GONE);
		} else if (mCurrentMode == mINSTALL_MODE) {
			mServerFirmwareScrollView.setVisibility(View.VISIBLE);
			mFWUpgradePprogressDialog.show();
			mSDTitle.setVisibility(View.VISIBLE);
			mDownloadStateTextDisplayLayout.setVisibility(View.GONE);
			mFWUpgradePprogressDialog.setProgress(0);
		} else if (mCurrentMode == mEND_MODE) {
			mServerFirmwareScrollView.setVisibility(View.GONE);
			mFWUpgradePprogressDialog.dismiss();
			mDownloadStateTextDisplayLayout.setVisibility(View.VISIBLE);
			mProceed.setVisibility(View.VISIBLE);
			mCancel.setVisibility(View.GONE);
        } else if (mCurrentMode == mERROR_MODE) {
			mServerFirmwareScrollView.setVisibility(View.VISIBLE);
			mSDTitle.setVisibility(View.VISIBLE);
			mDownloadStateTextDisplayLayout.setVisibility(View.GONE);
			mProceed.setVisibility(View.GONE);
			mCancel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Recovers text read byte by byte. Encoding the string back as ISO-8859-1 turns each char
	 * below 256 into its original byte. A strict UTF-8 decode is tried, and EUC-KR is used if that
	 * fails. Example: bytes C3 A9 read as "Ã©" decode to "é". Null in gives null out.
	 */
	public static String LocalString(String orig) {
		if (orig == null) {
			return null;
		}
		try {
			byte []iso_bytes = orig.getBytes("8859_1");
			CharsetDecoder utf8_decoder = Charset.forName("UTF-8").newDecoder();
			try {
				CharBuffer cbuf = utf8_decoder.decode(ByteBuffer.wrap(iso_bytes));

				return cbuf.toString();
			} catch (CharacterCodingException e) {
				return new String (iso_bytes,"EUC-KR");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends one integer under message_name plus the "type" key to uiHander. Worker threads can
	 * call it, and the value is applied on the handler's thread.
	 */
	public void set_upgrade_progress_state(String message_type, String message_name, int message_val) {
		Message msg = uiHander.obtainMessage();
		Bundle b = new Bundle();
		b.putString("type", message_type);
		b.putInt(message_name, message_val);
		msg.setData(b);
		uiHander.sendMessage(msg);
		return;
	}

	/**
	 * Same as set_upgrade_progress_state but carries a string; used for the upgrade_state and
	 * upgrade_error messages that handleMessage dispatches on.
	 */
	public void set_upgrade_progress_text(String message_type, String message_name, String message_string) {
		Message msg = uiHander.obtainMessage();
		Bundle b = new Bundle();
		b.putString("type", message_type);
		b.putString(message_name, message_string);
		msg.setData(b);
		uiHander.sendMessage(msg);
		return;
	}

	/**
	 * Dispatches on the "type" key; each sender in this class sets it. It updates progress, state
	 * text and dialogs, and starts or stops threads in response to worker results, format results
	 * and CommuManager events.
	 */
	public void handleMessage(Message msg) {
		final String message_type = msg.getData().getString("type");

		if(message_type.compareTo("download_progress") == 0) {
			int progress_val = msg.getData().getInt("download_total");
		} else if (message_type.compareTo("unzip_progress") == 0) {
			int progress_val = msg.getData().getInt("unzip_total");
			// A value of 0 or below is shown as 1, so the bar visibly moves once progress messages
			// start arriving.
			if (progress_val <= 0){
				progress_val = 1;
			}
			mFWUpgradePprogressDialog.setProgress(progress_val);
		} else if (message_type.compareTo("upload_fw_progress") == 0) {
			int unzip_progress_val = msg.getData().getInt("upload_fw_total");
			if (unzip_progress_val <= 0){
				unzip_progress_val = 1;
			}
			mFWUpgradePprogressDialog.setProgress(unzip_progress_val);
		} else if(message_type.compareTo("upgrade_state") == 0) {
			String message_name = msg.getData().getString("state");

			if(message_name == null)
				return;

			// State names must match the sender strings exactly, including the space in "install
			// F/W" against the underscore in "download_F/W".
			if(message_name.compareTo("download_ini") == 0) {
				String message = getString(R.string.download_upgrade_ini);
				mUpgradeState.setText(message);
			} else if(message_name.compareTo("download_F/W") == 0) {
				String message = getString(R.string.download_firmware);
				mUpgradeState.setText(message);
			} else if(message_name.compareTo("verify_F/W") == 0) {
				// Once verification starts, the cancel button is disabled and greyed, so the
				// cancel dialog cannot interrupt the later steps.
				mCancel.setEnabled(false);
				mCancel.setBackgroundColor(getResources().getColor(R.color.gray2));
				String message = getString(R.string.verify_firmware);
				mUpgradeState.setText(message);
			} else if(message_name.compareTo("install F/W") == 0) {
				mCancel.setEnabled(false);
				mCancel.setBackgroundColor(getResources().getColor(R.color.gray2));
				final String message;
				if (mWifiIpStr == null) {
					message = getString(R.string.install_firmware);
				} else {
					message = getString(R.string.wifi_install_firmware);
				}
				mUpgradeState.setText(message);
				mCancel.setVisibility(View.GONE);

				mUpgradeState.setText(getString(R.string.firmware_upload));

			} else if(message_name.compareTo("install_successful") == 0) {
				// Success: closes the progress dialog and shows a completion dialog. Its OK
				// reloads version.bin from the default root and shows the new values, plus either
				// an eject-card hint or a device-reboot notice.
				mFWUpgradePprogressDialog.dismiss();
				String message = getString(R.string.install_successful);

				mUpgradeState.setText(message);
				mProceed.setEnabled(true);
				mCancel.setEnabled(true);

				message = getString(R.string.fw_upgrade_completed);

				View.OnClickListener onOkClick = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						SetCurrentDisplayMode(mEND_MODE);

						// Re-reading the configuration here picks up the version.bin extracted by
						// the install, so the SD box shows the new firmware.
						FirmwareUpgrader.this.init_real_sd_conf();

						String model_name = FirmwareUpgrader.this.get_real_sd_conf_model();

						String language_model = FirmwareUpgrader.this.get_real_sd_conf_language();
						String version_model = FirmwareUpgrader.this.get_real_sd_conf_version();

						String language_name = null;

						if (language_model == null) {
							language_name = null;
						} else {
							language_name = language_model;
						}

						String model_string_str;
						String model_name_string;
						String fw_version_str;
						String fw_language_str;

						if (mWifiIpStr == null) {
							model_string_str		= getString(R.string.fw_upgrade_sd_infobox_title);
						} else {
							model_string_str		= getString(R.string.fw_upgrade_wifi_infobox_title);
						}

						model_name_string = getString(R.string.fw_upgrade_model_name);
						fw_version_str  = getString(R.string.fw_upgrade_firmware_version);
						fw_language_str   = getString(R.string.fw_upgrade_language);

						((TextView) findViewById(R.id.text_sd_model_full_name)).setText(PTA_Application.getApplicationFullModelName(model_name));
						((TextView) findViewById(R.id.text_sd_firmware_version_info)).setText(version_model);
						((TextView) findViewById(R.id.text_sd_language_name)).setText(PTA_Application.countyToLanguage(language_name));

						String message;
						mDownloadStateText.setSingleLine(false);
						if (mWifiIpStr == null) {
							message = getString(R.string.fw_upgrade_please_eject_sd);
							mDownloadStateText.setText(message);
						} else {
							message = getString(R.string.blackvue_will_reboot_and_upgrade);
							mDownloadStateText.setText(message);
							mSDVersionInfoBox.setVisibility(View.GONE);

							CustomDialog completedDialog = new CustomDialog(FirmwareUpgrader.this, R.drawable.dinfo, "", message, true, false);
							completedDialog.setCancelable(false);
							completedDialog.show();
						}
					}
				};

				CustomDialog completedDialog = new CustomDialog(FirmwareUpgrader.this, R.drawable.dinfo, "", message, onOkClick);
				completedDialog.setCancelable(false);
				completedDialog.show();
			}
		} else if(message_type.compareTo("upgrade_error") == 0) {
			String message_name = msg.getData().getString("error_state");

			if(message_name == null)
				return;
			if(message_name.compareTo("verify_fail_try_again") == 0) {
				String message = getString(R.string.download_firmware_error_try_again);
			} else if(message_name.compareTo("no_space") == 0) {
				String message = getString(R.string.fw_no_space_error);
				View.OnClickListener onOkClick = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						SetCurrentDisplayMode(mASK_MODE);
					}
				};

				CustomDialog noneAvailableDialog = new CustomDialog(FirmwareUpgrader.this, R.drawable.dinfo, "", message, onOkClick);
				noneAvailableDialog.setCancelable(false);
				noneAvailableDialog.show();
			} else if(message_name.compareTo("verify_fail") == 0) {
				String message = getString(R.string.download_firmware_error);

				View.OnClickListener onOkClick = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						SetCurrentDisplayMode(mASK_MODE);
					}
				};

				CustomDialog noneAvailableDialog = new CustomDialog(FirmwareUpgrader.this, R.drawable.dinfo, "", message, onOkClick);
				noneAvailableDialog.setCancelable(false);
				noneAvailableDialog.show();
			} else if(message_name.compareTo("install_error") == 0) {
				String message = getString(R.string.download_firmware_error);

				View.OnClickListener onOkClick = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						FirmwareUpgrader.this.finish();
					}
				};

				CustomDialog noneAvailableDialog = new CustomDialog(FirmwareUpgrader.this, R.drawable.dinfo, "", message, onOkClick);
				noneAvailableDialog.setCancelable(false);
				noneAvailableDialog.show();

            } else if(message_name.compareTo("network_install_error") == 0) {
				String message = getString(R.string.upload_has_failed);

				new AlertDialog.Builder(this)
						.setIcon(R.drawable.dinfo)
						.setCancelable(false)
						.setMessage(message)
						.setPositiveButton(getString(R.string.str_yes), new AlertDialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								Intent result = new Intent();
								FirmwareUpgrader.this.setResult(8011, result);

								finish();
							}
						}).show();
            }
			// Any error message re-enables both buttons, which the verify and install states had
			// disabled.
			mProceed.setEnabled(true);
			mCancel.setEnabled(true);
		} else if (message_type.compareTo("format_success") ==0) {
			final String dialog_downloaded_sd_model_left = mDownloadedModelStr;
			final String dialog_downloaded_sd_language_left = mDownloadedLanguageStr;
			final String dialog_downloaded_sd_version_left = mDownloadedVersionStr;

			final String dialog_sd_model_str = mSDModelStr;
			final String dialog_sd_language_str = mSDLanguageStr;
			final String dialog_sd_version_str = mSDVersionStr;

			String message = getString(R.string.format_successful);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();

							init_upgrade_info(dialog_sd_model_str, dialog_sd_language_str, dialog_sd_version_str,
									dialog_downloaded_sd_model_left, dialog_downloaded_sd_language_left, dialog_downloaded_sd_version_left, true);
							mFirmwareInstallThread = new FirmwareInstallThread(uiHander, FirmwareUpgrader.this);
							mFirmwareInstallThread.setFirstTry(true);
							mFirmwareInstallThread.start();
						}
					});

			AlertDialog alert = builder.create();
			alert.setIcon(R.drawable.dinfo);
			alert.show();

		} else if (message_type.compareTo("format_fail") == 0) {
			String message = getString(R.string.format_failed);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							finish();
						}
					});

			AlertDialog alert = builder.create();
			alert.setIcon(R.drawable.dinfo);
			alert.show();

		} else if(message_type != null && message_type.compareTo("CommuStateChanged") == 0) {
			int state = msg.getData().getInt("mode");

			if (state == 1000) {
				String message = getString(R.string.blackvue_is_in_setting_or_playback);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(message)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (mFirmwareInstallThread != null) {

									mFirmwareInstallThread.setState(0); //0 is FirmwareInstallThread destroy state.
									try {
										mFirmwareInstallThread.interrupt();
										mFirmwareInstallThread.join();
										mFirmwareInstallThread = null;
									} catch (InterruptedException e){
										e.printStackTrace();
									}
								}
								FirmwareUpgrader.this.finish();
							}
						});
				AlertDialog alert = builder.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			} else if (state == 1002) {
				String message = getString(R.string.blackvue_is_in_setting_or_playback);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(message)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (mFirmwareInstallThread != null) {

									mFirmwareInstallThread.setState(0); //0 is FirmwareInstallThread destroy state.
									try {
										mFirmwareInstallThread.interrupt();
										mFirmwareInstallThread.join();
										mFirmwareInstallThread = null;
									} catch (InterruptedException e){
										e.printStackTrace();
									}
								}
								FirmwareUpgrader.this.finish();
							}
						});
				AlertDialog alert = builder.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}
		} else if (message_type != null && message_type.compareTo("CommuStreamError") == 0) {
			try {
				Log.e(TAG, "upload_successful : start send loop thread");
				mCommuManager.setSendReceiveMode(1);
			} catch (CommuTimeoutException e) {
				e.printStackTrace();
			} catch (CommuInvalidProtocolException e) {
				e.printStackTrace();
			}
			mCommuManager.setOnExternalDataChangeListener(null);

			int state = msg.getData().getInt("mode");

			PTA_Application.showCustomToast(this ,getString(R.string.network_problem));
		} else if (message_type != null && message_type.compareTo("upload_error_so_retry") == 0) {
			try {
				Log.e(TAG, "upload_error_so_retry : start send loop thread");
				mCommuManager.setSendReceiveMode(1);
			} catch (CommuTimeoutException e) {
				e.printStackTrace();
			} catch (CommuInvalidProtocolException e) {
				e.printStackTrace();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.upload_fail))
					.setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent result = new Intent();
							FirmwareUpgrader.this.setResult(8011, result);

							FirmwareUpgrader.this.finish();
						}
					});
			AlertDialog alert = builder.create();
			alert.setIcon(R.drawable.dinfo);
			alert.show();
		} else if (message_type != null && message_type.compareTo("upload_successful") == 0) {
			mFWUpgradePprogressDialog.dismiss();
			findViewById(R.id.layout_firmware_upgrade_complete_bg).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_firmware_upgrade_bg).setVisibility(View.GONE);

			findViewById(R.id.btn_firmware_upgrade_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					upgradeCompleted();
				}
			});
		}
	}

	/**
	 * Deletes the old firmwareinfo.ini, downloads a fresh one and parses it. A [last] final_data
	 * value of "end" must be present as a completeness marker, otherwise -1 is returned. Download
	 * errors (-10 or -11) pass through, and 0 means success.
	 */
	public int download_firmware_info() {
		File ftpini_filePath = null;

		ftpini_filePath = new File(mFWUpgradeini_with_path);

		if (ftpini_filePath.exists()) {
			ftpini_filePath.delete();
			ftpini_filePath = null;
		}
		String last_info_url = null;

		// The host comes from the firmware.server system property, with a built-in default used
		// when the property is unset.
		last_info_url = "https://" + System.getProperty("firmware.server", "firmware-source.example") + "/fw_folder/firmware_info.json";

		int ini_errno_info = download_from_http(last_info_url,mFWUpgradeini, mINITYPE, -1);

		if (ini_errno_info < 0) {
			return ini_errno_info;
		}

		// Parsed only on the first successful call; later calls keep the first parse rather than
		// reading the new file.
		if (mFWUpgradeFile == null) {
			mFWUpgradeFile =  new INIFile(mFWUpgradeini_with_path);
		}
		String reduce_string = mFWUpgradeFile.getStringProperty("last", "final_data");
		if (reduce_string == null) {
			return -1;
		} else if (reduce_string.compareTo("end") != 0) {
			return -1;
		}

		return ini_errno_info;
	}

	/**
	 * Asks the device to format its storage through format.cgi. It returns 1 only when the device
	 * answers "1" and -1 otherwise; the cancel flag is not consulted.
	 */
	public int FormatWifiSD(final MutableBoolean cancel_oper) {

		String remote_zip_file 	    = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/" + mServerFWFormatAddress;

		return call_format_cgi(remote_zip_file);

	}

	/**
	 * Fetches the readme named by the INI (host and path without a scheme) into tmp.txt without
	 * progress messages. It returns -1 if the upgrade thread was cancelled, a negative download
	 * code on error, and 0 on success.
	 */
	public int download_firmware_txt(String fw_firmware_txt, String language_str, String model_str, long full_fw_size) {

		String remote_zip_file 	   = "http://" + fw_firmware_txt;
		int errno = 0;

		/*
		*  HttpURLConnection를 이용하여 파일 다운로드
		*/
		errno = download_from_http(remote_zip_file, mFWUpgradetxt, mTXTTYPE, full_fw_size);

		if (mFirmwareUpgradeThread != null && mFirmwareUpgradeThread.mState == 0) {
			return -1;
		}

		if (errno < 0) {
			return errno;
		}

		return 0;
	}

	/**
	 * Streams the body returned by get_web_auth into a private file named by the third argument,
	 * 64 KiB at a time. It returns -1 if there is no stream or an I/O error occurs, and 0
	 * otherwise; the last two parameters are not used.
	 */
	public int download_from_http_with_auth(String ip,  String remote_zip_file, String upgrade_zip_file_with_path, int remote_file_type,long full_fw_size) {
		InputStream is 			  = null;
		OutputStream os 		  = null;
		FileOutputStream fos = null;

		try {
			is = get_web_auth(ip, remote_zip_file);
			if (is == null)
				return -1;

			fos = PTA_Application.getAppContext().openFileOutput(upgrade_zip_file_with_path, Context.MODE_PRIVATE);
			os = new BufferedOutputStream(fos);

			// 파일 다운로드
			byte[] buffer = new byte[65536];
			int readNum = 0;

			while ((readNum = is.read(buffer)) != -1) {
				os.write(buffer,0,readNum);
			}
		} catch (FileNotFoundException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return -1;
		} finally {
			try {
				if (is != null) 
					is.close();
				if (os != null)
					os.close();
				if (fos != null)
					fos.close(); //using openFileOutput
			} catch (IOException e) {}
		}
		return 0;
	}

	/**
	 * Performs a no-cache GET with Apache DefaultHttpClient, with credentials scoped to the target
	 * IP and port. It returns the response entity stream, or null on any protocol or I/O failure;
	 * the caller must close the stream.
	 */
	private InputStream get_web_auth(String ip, String path_name) {
		DefaultHttpClient client = new DefaultHttpClient();

		AuthScope scope = new AuthScope(ip, mWifiPortVal);
		client.getCredentialsProvider().setCredentials(scope, null);

		HttpGet get = new HttpGet(path_name);
		get.setHeader("Cache-Control", "no-cache");

		HttpResponse response = null;
		try {
			response = client.execute(get);
		} catch (ClientProtocolException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		}

		InputStream inputStream = null;

		try {
			inputStream = response.getEntity().getContent();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return inputStream;
	}

	/**
	 * Reads tmp.txt with DataInputStream.readLine, which maps each byte to one char, and joins the
	 * lines with "\n". That is why callers pass the result through LocalString. It returns null
	 * when the file is missing and "" for an empty file.
	 */
	public String read_readme() {
		String readme_string 	= "";
		String blStr;

		File readme = null;
		FileInputStream fis 			= null;
		BufferedInputStream bis 		= null;
		DataInputStream dis 			= null;

		readme = new File(mFWUpgradetxt_with_path);
		if (readme.exists()) {
			try {
				fis = new FileInputStream(readme);
				bis = new BufferedInputStream(fis);
				dis = new DataInputStream(bis);
				while (dis.available() != 0) {
					blStr = dis.readLine();
					readme_string = readme_string + blStr;
					readme_string = readme_string + "\n";
				}

				fis.close();
				bis.close();
				dis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					fis.close();
					bis.close();
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			return null;
		}
		return readme_string;
	}

	/**
	 * Same line-by-line read as read_readme, but for downloaded_info_readme.txt, the notes of the
	 * saved package.
	 */
	public String read_downloaded_readme() {
		String readme_string = "";
		String blStr;

		File readme = null;
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		DataInputStream dis = null;

		String configs_with_full_path = "/data/data/" + this.getPackageName() + "/files/";
		String downloaded_readme_file = configs_with_full_path + "downloaded_info_readme.txt";

		readme = new File(downloaded_readme_file);
		if (readme.exists()) {
			try {
				fis = new FileInputStream(readme);
				bis = new BufferedInputStream(fis);
				dis = new DataInputStream(bis);
				while (dis.available() != 0) {
					blStr = dis.readLine();
					readme_string = readme_string + blStr;
					readme_string = readme_string + "\n";
				}

				fis.close();
				bis.close();
				dis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					fis.close();
					bis.close();
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			return null;
		}
		return readme_string;
	}

	/**
	 * Returns last_version from section model_language of the server INI, or null when either is
	 * absent.
	 */
	public String read_last_version_info(String language, String model) {
		String last_version = null;
		last_version = mFWUpgradeFile.getStringProperty(model+"_"+language, "last_version");
		return last_version;
	}

	public String read_file_info(String language, String model) {
		String file_info = null;

		String server_info = null;
		String folder_info = null;
		String file_name   = null;

		server_info = mFWUpgradeFile.getStringProperty(model+"_"+language, "server_info");
		folder_info = mFWUpgradeFile.getStringProperty(model+"_"+language, "folder_info");
		file_name   = mFWUpgradeFile.getStringProperty(model+"_"+language, "file_name");
		
		file_info = server_info + folder_info + file_name;

		return file_info;
	}

	public String read_txt_info(String language, String model) {
		String file_info = null;

		String server_info = null;
		String folder_info = null;
		String file_name   = null;

		server_info = mFWUpgradeFile.getStringProperty(model+"_"+language, "readme_server_info");
		folder_info = mFWUpgradeFile.getStringProperty(model+"_"+language, "readme_folder_info");
		file_name   = mFWUpgradeFile.getStringProperty(model+"_"+language, "readme_file_name");
		
		file_info = server_info + folder_info + file_name;

		return file_info;
	}

	/**
	 * Downloads the firmware into tmp.dat and then verifies it. It returns -1 if cancelled, -10 or
	 * -11 from the download, -2 when the MD5 hex differs from hash_string, -3 when the byte length
	 * differs from file_size, and 0 when both match.
	 */
	public int download_firmware_zip(String fw_firmware_zip, String language_str, String model_str, long full_fw_size) {
		String remote_zip_file 	   = "http://" + fw_firmware_zip;
		int errno = 0;
		/*
		 *  HttpURLConnection를 이용하여 파일 다운로드
		 */
		errno = download_from_http(remote_zip_file, mFWUpgradezip, mFWTYPE ,full_fw_size);
		if (mFirmwareUpgradeThread != null && mFirmwareUpgradeThread.mState == 0) {
			return -1;
		}

		if (errno < 0) {
			return errno;
		}

		// Posted before the hash pass so the cancel button is disabled while verification runs.
		set_upgrade_progress_text("upgrade_state", "state", "verify_F/W");

		String original_hash = null;
		String calculate_hash = null;
		original_hash = read_hash(language_str, model_str);

		calculate_hash = calculate_hash_string(mFWUpgradezip_with_path);

		if (original_hash.compareTo(calculate_hash) != 0)
			return -2;

		if ((new File(mFWUpgradezip_with_path)).length() != read_file_size(language_str, model_str))
			return -3;

		return 0;
	}

	/**
	 * Computes the MD5 of the file in 64 KiB chunks and returns it as 32 lowercase hex characters;
	 * read errors leave the result null.
	 */
	public String calculate_hash_string(String fileName) {

		MessageDigest md = null;
		String output = null;
		InputStream fis = null;

		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}

		try {
			fis = new FileInputStream(fileName);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		byte[] buffer = new byte[65536];
		int readNum = 0;

  		try {
			while ((readNum = fis.read(buffer)) != -1) {
				md.update(buffer, 0, readNum);
			}

			byte[] hash = md.digest();

			output = new String(toHexString(hash));
		} catch (IOException e) {
		} finally {
			try{
				fis.close();
			}catch(IOException e) {
				e.printStackTrace();
			}			
		}
		return output;
	}

	private static final char[] hexChar =
    		{ '0' , '1' , '2' , '3' , '4' , '5' ,
    		  '6' , '7' , '8' , '9' , 'a' , 'b' ,
                  'c' , 'd' , 'e' , 'f'} ; 

	/**
	 * Converts each byte into two lowercase hex digits. Masking before the shift keeps the sign
	 * bit out: byte 0x3F gives (0x30 >>> 4) = 3 and 0xF, so "3f"; byte -1 gives 0xF0 >>> 4 = 15
	 * and 15, so "ff".
	 */
	public static String toHexString(byte[] b)
	{
    		StringBuffer sb = new StringBuffer ( b.length * 2) ;
		for (int i = 0; i < b.length; i ++)
		{
        		// look up high nibble char
        		sb. append (hexChar [(b [i] & 0xf0 ) >>> 4]) ;  // fill left with zero bits     
        		// look up low nibble char
        		sb. append (hexChar [b [i] & 0x0f ]) ; 
    		}
    		return sb.toString();
	}

	/**
	 * Returns hash_string from the model_language section; it must be a lowercase hex MD5 to match
	 * calculate_hash_string.
	 */
	public String read_hash(String language, String model) {
		String last_version = null;
		last_version = mFWUpgradeFile.getStringProperty(model+"_"+language, "hash_string");
		return last_version;
	}

	/**
	 * file_size must be present and a plain decimal byte count, otherwise Long.parseLong throws
	 * NumberFormatException.
	 */
	public long read_file_size(String language, String model) {
		String file_size = null;
		file_size = mFWUpgradeFile.getStringProperty(model+"_"+language, "file_size");
		return Long.parseLong(file_size);
	}
	
	/**
	 * Extracts tmp.dat, or tmp.zip after FirmwareInstallThread changes the path, into the
	 * upgrade_path extra when it is non-empty (creating it), otherwise into mFWUpgradezipFolder.
	 * Any exception from ZipUtils becomes -1.
	 */
	public int unzip_firmware_to_sd() {

		int errno = 0;
		File zipfile = null;
		zipfile  = new File(mFWUpgradezip_with_path);
		File unzip_firmware_to_sd_targetFolder = null;

		if (path_argument != null && path_argument.compareTo("") != 0) {
			unzip_firmware_to_sd_targetFolder = new File(path_argument);

			unzip_firmware_to_sd_targetFolder.mkdirs();
		} else {
			unzip_firmware_to_sd_targetFolder = new File(mFWUpgradezipFolder);
		}

		try {
			errno = ZipUtils.unzip_with_state(zipfile, unzip_firmware_to_sd_targetFolder, false, uiHander);
		} catch (Exception e) {
			e.printStackTrace();
			errno = -1;
		}

		return errno;
	}

	/**
	 * Posts the package at mFWUpgradezip_with_path to the device's upload.cgi as a multipart form.
	 * It returns -3 without net_version.bin, -1 for a bad URL, -2 for I/O errors, and 0 once the
	 * response has been read; the response lines are only logged.
	 */
	public int upload_blackvue_fw() {
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		DataInputStream inStream = null;
		String lineEnd = "\r\n";
		String boundary = "*****";
		int bytesRead, bufferSize;
		byte[] buffer;

		File video_zip_file = null;

		String net_version_bin_with_full_path 	= "/data/data/" + this.getPackageName() + "/files/net_version.bin";
		File net_version_bin = new File(net_version_bin_with_full_path);
		if (!net_version_bin.exists()) {
			return -3;
		}

		final INIFile net_version_file;
		net_version_file = new INIFile(net_version_bin_with_full_path);

		String net_ver_str   = net_version_file.getStringProperty("firmware", "version");

		if (net_ver_str != null) {
			if (Float.valueOf(net_ver_str) >= Float.valueOf(FW_UPGRADE_POSSIBLE_FW_VERSION)) {
				Log.d(TAG, String.format("?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd \u00eb\u00b2\u0084\u00ec\u00a0\u0084?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd %s ?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd upgrade2.cgi\u00ef\u00bf\u00bd? \u00ef\u00bf\u00bd?\u00eb\u00a5\u00b8\u00eb\u008b\u00a4.", net_ver_str));
			} else {
				Log.d(TAG, String.format("?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd \u00eb\u00b2\u0084\u00ec\u00a0\u0084?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd %s ?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd upload.cgi\u00ef\u00bf\u00bd? \u00ef\u00bf\u00bd?\u00eb\u00a5\u00b8\u00eb\u008b\u00a4.", net_ver_str));
			}
		} else {
			Log.d(TAG, String.format("?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd \u00eb\u00b2\u0084\u00ec\u00a0\u0084?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd %s ?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd upload.cgi\u00ef\u00bf\u00bd? \u00ef\u00bf\u00bd?\u00eb\u00a5\u00b8\u00eb\u008b\u00a4.", net_ver_str));
		}

		// The endpoint is upload.cgi whatever version was logged above.
		String urlString = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		String sourceFileUri = mFWUpgradezip_with_path;

		video_zip_file = new File(sourceFileUri);
		long totalSize = video_zip_file.length();

		FileInputStream fileInputStream = null;
		try {
			Log.e("BlackVue", "Inside second Method");
			fileInputStream = new FileInputStream(video_zip_file);
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");
			String FileType = "fwupgrade";

			String dotSym = "-----";

			String One_Line = dotSym + boundary + lineEnd;
			String Disposition_FileType = "Content-Disposition: form-data; name=\"FileType\"" + lineEnd;
			String Two_Line = dotSym + boundary + lineEnd;
			String Disposition_FileData = "Content-Disposition: form-data; name=\"FileData\"; filename=\"fwupgrade.tgz\"" + lineEnd;
			String Four_Line = "Content-Type: application/octet-stream" + lineEnd;
			String Five_Line = dotSym + boundary + dotSym + lineEnd;

			// everything in the body except the file data itself
			String realFormString = One_Line +
					Disposition_FileType +
					lineEnd +
					FileType +
					Two_Line +
					Disposition_FileData +
					Four_Line +
					lineEnd +
					lineEnd +
					Five_Line;

			// Fixed-length streaming needs the exact body size: the file length plus every framing
			// string. Any change to the strings written below must also be made in realFormString,
			// or the device sees a length mismatch.
			int finalPostLength = (int)totalSize + realFormString.getBytes().length;

			conn.setFixedLengthStreamingMode(finalPostLength);
			dos = new DataOutputStream(conn.getOutputStream());
			dos.writeBytes(One_Line);
			dos.writeBytes(Disposition_FileType);
			dos.writeBytes(lineEnd);
			dos.writeBytes(FileType);
			dos.writeBytes(Two_Line);
			dos.writeBytes(Disposition_FileData);
			dos.writeBytes(Four_Line);
			dos.writeBytes(lineEnd);

			// create a buffer of maximum size
			bufferSize = 1024;
			buffer = new byte[bufferSize];
			// read file and write it into form...
			bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			long accumTotalSize = 0;
			long lastProgressPercent = 0;
			long remainSize = totalSize;
			// Writes exactly totalSize bytes. For a 2500-byte file, two full 1024-byte chunks go
			// out, leaving 452; since 452 is below 1024, only those 452 bytes are written and the
			// loop stops.
			while (bytesRead > 0) {
				if (remainSize < bufferSize) {
					dos.write(buffer, 0, (int)remainSize);
					dos.flush();
					break;
				}
				dos.write(buffer, 0, bytesRead);
				dos.flush();
				remainSize -= bytesRead;
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
				accumTotalSize += bytesRead;
				// Progress as a whole percent of bytes read so far; a message is posted only when
				// the percentage changes, for example from 12 to 13.
				int progressPercent = (int) (100*accumTotalSize/totalSize);
				if (progressPercent != lastProgressPercent) {
					Message msg = uiHander.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "upload_fw_progress");
					b.putInt("upload_fw_total", progressPercent);
					msg.setData(b);
					uiHander.sendMessage(msg);
					lastProgressPercent = progressPercent;
				}
			}

			// send multipart form data necesssary after file data...
			dos.writeBytes(lineEnd);
			dos.writeBytes(Five_Line);
			fileInputStream.close();
			dos.flush();
			dos.close();
		} catch (MalformedURLException e) {
			Log.e("BlackVue", "error: " + e.getMessage(), e);
			FileManager.closeQuietly(fileInputStream);
			return -1;
		} catch (IOException ioe) {
			Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
			FileManager.closeQuietly(fileInputStream, dos);
			if (conn != null) {
				conn.disconnect();
			}
			return -2;
		}

		try {
			inStream = new DataInputStream(conn.getInputStream());
			String str;
			while ((str = inStream.readLine()) != null) {
				Log.e("BlackVue", "Server Response" + str);
			}
			inStream.close();

		} catch (IOException ioex) {
			Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
			FileManager.closeQuietly(inStream);
			conn.disconnect();
			return -2;
		}
		conn.disconnect();
		return 0;
	}

	/**
	 * In argument mode these getters return the extras instead of INI values, with version "0.0",
	 * so any server release counts as newer.
	 */
	public String get_sd_conf_model() {
		if (argument_based_mode == false) {
			return mSDConfigFile.getStringProperty("firmware", "model");
		} else {
			return model_argument;
		}
	}

	public String get_sd_conf_language() {
		if (argument_based_mode == false) {
			return mSDConfigFile.getStringProperty("firmware", "language");
		} else {
			return language_argument;
		}
	}

	public String get_sd_conf_version() {
		if (argument_based_mode == false) {
			return mSDConfigFile.getStringProperty("firmware", "version");
		} else {
			return version_argument;
		}
	}

	/**
	 * Re-reads version.bin from the default external root, ignoring the stored SD path used in
	 * onCreate, and also resets the unzip folder to that root.
	 */
	public void init_real_sd_conf() {
		File	SDConfigFile= null;

		mStorageManager.CreateStorageManager(this);
		String  sdConfigIni = null;

		sdConfigIni = mStorageManager.GetDefaultExternalRootPath() + "/Config/version.bin";
		mFWUpgradezipFolder = mStorageManager.GetDefaultExternalRootPath();

		mFileManager = new FileManager();
		mFileManager.CreateFileManager();

		SDConfigFile = new File(sdConfigIni);

		String path = SDConfigFile.getPath();

		mSDConfigFile = new INIFile(path);
	}

	public String get_real_sd_conf_model() {
		return mSDConfigFile.getStringProperty("firmware", "model");
	}

	public String get_real_sd_conf_language() {
		return mSDConfigFile.getStringProperty("firmware", "language");
	}

	public String get_real_sd_conf_version() {
		return mSDConfigFile.getStringProperty("firmware", "version");
	}
	
	/**
	 * Streams a URL into a private file in 1 KiB chunks. While FirmwareUpgradeThread's state is 2
	 * it sleeps in one-second steps; state 0 stops the copy and returns 0, leaving a partial file,
	 * so callers check the state afterwards. Exceptions give -11 for "No space left on device" and
	 * -10 otherwise.
	 */
	public int download_from_http(String remote_zip_file, String upgrade_zip_file_with_path, int remote_file_type, long full_fw_size) {
		InputStream is 			  = null;
		FileOutputStream fos 	  = null;
		OutputStream os 		  = null;

		try {
			URL url = new URL(remote_zip_file);
			fos = getApplicationContext().openFileOutput(upgrade_zip_file_with_path, Context.MODE_PRIVATE);

			os = new BufferedOutputStream(fos);
			
			is = url.openConnection().getInputStream();

			// 파일 다운로드
			byte[] buffer = new byte[1024];
			int readNum = 0;
			long readTotal = 0;
			int downloadTotal = 0;
			int old_down_total = 0;
			
				while ((readNum = is.read(buffer)) != -1) {

					if (mFirmwareUpgradeThread != null) {
							while(mFirmwareUpgradeThread.mState == 2){
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							
							if (mFirmwareUpgradeThread.mState == 0) {
								break;
							}
					}

					os.write(buffer,0,readNum);

					readTotal += readNum;
					// Progress only with a known size. For example, 512000 of 2048000 bytes gives
					// 25, and a message is sent only when the percentage changes; -1 means no
					// progress at all.
					if ((readTotal > 0) && (full_fw_size != -1)) {
						downloadTotal = (int) (readTotal * 100 / full_fw_size);

						if (downloadTotal != old_down_total) {
							if (remote_file_type == mINITYPE) {
								set_upgrade_progress_state("ini_progress", "ini_total", downloadTotal); 
							} else if (remote_file_type == mFWTYPE) { 
								set_upgrade_progress_state("download_progress", "download_total", downloadTotal);
							}
						}
						old_down_total = downloadTotal;
					}
				} 
		} catch(Exception e) {
			e.printStackTrace();
			String err_str = e.getMessage();
			if (err_str != null && err_str.compareTo("No space left on device") == 0) {
				return -11;
			}
			return -10;
		} finally {
			try {
				if (is != null)
					is.close();
				if (os != null)
					os.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
			}
		}

		return 0;
	}

	/**
	 * GETs the format URL over HTTP/1.1 with 4-second connect and read timeouts. A status line
	 * containing 401, a status the BasicResponseHandler rejects, or any body other than "1" gives
	 * -1; "1" gives 1.
	 */
	public int call_format_cgi(String url_str) {
		DefaultHttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 4 * 1000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,4 * 1000);

		HttpGet get = new HttpGet(url_str);

		get.setHeader("Cache-Control", "no-cache");

		HttpResponse response = null;
		try {
			response = client.execute(get);
		} catch (ClientProtocolException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return -1;
		}

		String result_head = response.getStatusLine().toString();

		if (result_head == null) {
			return -1;
		} else if (result_head.contains("401") == true) {
			return  -1;
		}

		HttpEntity responseBody = response.getEntity();

		BasicResponseHandler responseHandler = new BasicResponseHandler();
		String result = null;
		try {
			result = responseHandler.handleResponse(response).trim();

		} catch (HttpResponseException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		if (result == null) {
			return -1;
		}

		if (result.equals("1")) {
			return 1;
		} else if (result.equals("-1")) {
			return -1;
		}

		return -1;
	}
	
	/**
	 * OK and Cancel share this listener. What OK does depends on the current mode; Cancel always
	 * goes through firmwareUpgrade.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.upgrade_ok_button_frame) {
			int cur_mode = GetCurrentDisplayMode();
      
			// In ASK mode the network is checked again, and the download thread starts only with
			// Wi-Fi or mobile data. With neither, the activity closes with
			// RESULT_NETWORK_CONFIGURE if init_upgrade_info had found no network, or RESULT_OK
			// otherwise.
			if (cur_mode == mASK_MODE) {
				ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

				if (mobile != null) {
					mobile_is_connected = mobile.isConnected();
				} else {
					mobile_is_connected = false;
				}

				NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				if (wifi != null) {
					wifi_is_connected = wifi.isConnected();
				} else {
					wifi_is_connected = false;
				}

				if (wifi_is_connected) {
					SetCurrentDisplayMode(mPROGRESS_MODE);

					mFirmwareUpgradeThread = new FirmwareUpgradeThread(uiHander, this);
					mFirmwareUpgradeThread.start();
				}else if (!mobile_is_connected) {
					if (mCurrentNetworkState == NETWORK_DISCONNECTED) {
						try {
							Intent intent = new Intent();
							setResult(RESULT_NETWORK_CONFIGURE, intent);
							clear_setup_garbage();
							finish();
							return;
						} catch (ActivityNotFoundException e) {
						}
					}
					Intent result = new Intent();
					setResult(RESULT_OK, result);
					clear_setup_garbage();
					finish();
					overridePendingTransition(R.anim.leftin,R.anim.leftout);
				} else {
					SetCurrentDisplayMode(mPROGRESS_MODE);

					mFirmwareUpgradeThread = new FirmwareUpgradeThread(uiHander, this);
					mFirmwareUpgradeThread.start();
				}
			} else if (cur_mode == mSTART_MODE || cur_mode == mEND_MODE) {
				if (mCurrentNetworkState == NETWORK_DISCONNECTED) {
					try {
						Intent intent = new Intent();
						setResult(RESULT_NETWORK_CONFIGURE, intent);
						clear_setup_garbage();
						finish();
						return;
					} catch (ActivityNotFoundException e) {
					}
				}
				Intent result = new Intent();
				setResult(RESULT_OK, result);
				clear_setup_garbage();
				finish();
				overridePendingTransition(R.anim.leftin,R.anim.leftout);
			} else if (cur_mode == mINSTALL_ASK_MODE) {
				SetCurrentDisplayMode(mINSTALL_MODE);
				//start the install procedure
				mFirmwareInstallThread = new FirmwareInstallThread(uiHander, this);
				mFirmwareInstallThread.setFirstTry(true);
				mFirmwareInstallThread.start();
			}

			return;
		} else if (v.getId() == R.id.upgrade_cancel_button_frame) {
			firmwareUpgrade();
		}
	}

	/**
	 * During a download, Cancel pauses the thread (state 2 and mThreadHold) while a confirmation
	 * is shown. Yes sets state 0 and returns RESULT_CANCEL; No sets state 1 to resume. Outside a
	 * download, a recorded warning code opens FirmwareUpgradeConnect; otherwise the activity
	 * closes with RESULT_CANCEL.
	 */
	private void firmwareUpgrade() {
		if (GetCurrentDisplayMode() == FirmwareUpgrader.mPROGRESS_MODE) {

			mThreadHold = true;

			String message = this.getString(R.string.do_you_want_to_cancel_download);
			String dialog_ok 	= this.getString(R.string.str_yes);
			String dialog_cancel 	= this.getString(R.string.str_no);

			AlertDialog.Builder builder = new AlertDialog.Builder(FirmwareUpgrader.this);
			builder.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {

							new AlertDialog.Builder(FirmwareUpgrader.this)
									.setIcon(R.drawable.dinfo)
									.setCancelable(false)
									.setMessage(getString(R.string.fw_upgrade_canceled))
									.setPositiveButton(getString(R.string.str_yes), new AlertDialog.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();

											if (mFirmwareUpgradeThread != null) {
												mFirmwareUpgradeThread.setState(0);
											}
											mThreadHold = false;
											Intent result = new Intent();
											FirmwareUpgrader.this.setResult(RESULT_CANCEL, result);

											clear_setup_garbage();
											FirmwareUpgrader.this.finish();
											FirmwareUpgrader.this.overridePendingTransition(R.anim.leftin, R.anim.leftout);
										}
									}).show();
						}
					})
					.setNegativeButton(dialog_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							mThreadHold = false;
							dialog.cancel();
							if (mFirmwareUpgradeThread != null) {
								mFirmwareUpgradeThread.setState(1); 
							}
						}
					});
			AlertDialog alert_df = builder.create();
			alert_df.setIcon(R.drawable.dinfo);
			alert_df.show();				
			if (mFirmwareUpgradeThread != null) {
				mFirmwareUpgradeThread.setState(2); 
			}
		}  else {
			if (mErrorCode == MODEL_LANGUAGE_NOT_MATCH || mErrorCode == NO_DOWNLOAD_FIRMWARE || mErrorCode == LOW_FIRMWARE_VERSION) {
				Intent intent = new Intent(this, FirmwareUpgradeConnect.class);
				intent.putExtra("GOTO", 701);
				intent.putExtra("ERROR_CODE", mErrorCode);
				intent.putExtra("FROM_FIRMWARE_UPGRADE_CONNECT", mFromFirmwareUpgradeConnect);
				startActivityForResult(intent, 0);
				finish();
			} else {
				Intent result = new Intent();
				FirmwareUpgrader.this.setResult(RESULT_CANCEL, result);
				clear_setup_garbage();
				FirmwareUpgrader.this.finish();
				FirmwareUpgrader.this.overridePendingTransition(R.anim.leftin, R.anim.leftout);
			}
		}
	}

	/**
	 * Stops both threads by setting state 0, interrupting, then joining. The join blocks the UI
	 * thread until run returns, so a thread stuck in a long network call delays teardown.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mFirmwareUpgradeThread != null) {
			mFirmwareUpgradeThread.setState(0); //0 is FirmwareUpgradeThread destroy state.
			try {
				mFirmwareUpgradeThread.interrupt();
				mFirmwareUpgradeThread.join();
				mFirmwareUpgradeThread = null;
			} catch (InterruptedException e){
				e.printStackTrace();
			}
		}
		if (mFirmwareInstallThread != null) {
			mFirmwareInstallThread.setState(0); //0 is FirmwareInstallThread destroy state.
			try {
				mFirmwareInstallThread.interrupt();
				mFirmwareInstallThread.join();
				mFirmwareInstallThread = null;
			} catch (InterruptedException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The back key is ignored while either thread reports state 1. Otherwise it finishes, through
	 * upgradeCompleted when launched from the connect screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!canBack()) {
				return true;
			}
			if (mFromFirmwareUpgradeConnect) {
				upgradeCompleted();
			} else {
				clear_setup_garbage();
				finish();
				overridePendingTransition(R.anim.leftin, R.anim.leftout);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * State 1 is set at the start of each run; failure paths and setState change it, while
	 * FirmwareUpgradeThread's success path leaves it at 1.
	 */
	private boolean canBack() {
		if (mFirmwareUpgradeThread != null && mFirmwareUpgradeThread.mState == 1) {
			return false;
		}
		if (mFirmwareInstallThread != null && mFirmwareInstallThread.mState == 1) {
			return false;
		}

		return true;
	}

	/**
	 * Background download-and-install. States: 0 means cancelled or destroyed, 1 running, 2
	 * paused. It uses the outer activity's fields and methods directly, and the constructor
	 * arguments are unused.
	 */
	private class FirmwareUpgradeThread extends Thread{
		/**
		 * Volatile because the UI thread writes it through setState while this thread and
		 * download_from_http poll it.
		 */
		volatile int mState;

		FirmwareUpgradeThread(Handler initialize_handler, FirmwareUpgrader ownerClass) {
		}

		public void run() {
			String model_str = null;
			String language_str = null;
			String version_str = null;

			mState = 1; //running state.
			//read information of current SD card

			if (mWifiIpStr != null) {

				String  net_version_bin_with_full_path 	= "/data/data/" + FirmwareUpgrader.this.getPackageName() + "/files/net_version.bin";

				final INIFile net_version_file;

				net_version_file = new INIFile(net_version_bin_with_full_path);

				model_str   = net_version_file.getStringProperty("firmware", "model");
				language_str = net_version_file.getStringProperty("firmware", "language");
				version_str   = net_version_file.getStringProperty("config", "version");
			} else {
				model_str = get_sd_conf_model();
				language_str = get_sd_conf_language();
				version_str = get_sd_conf_version();
			}
			//read information of server 
			String server_file_info = null;

			// Needs mFWUpgradeFile, parsed by download_firmware_info in init_upgrade_info. ASK
			// mode, which starts this thread, is only reached after that parse.
			server_file_info = read_file_info(language_str,model_str);

			long full_fw_size = read_file_size(language_str,model_str);


			//download firmware file
			if (mState == 0) {
				return;
			}

			set_upgrade_progress_text("upgrade_state", "state", "download_F/W"); 
			int errno = download_firmware_zip(server_file_info, language_str, model_str,full_fw_size);

			if (errno < 0) {
				// After a failed attempt, waits out the cancel dialog, so a confirmed cancel
				// (state 0) ends the thread without posting an error.
				while ( mThreadHold == true && mState != 0) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if (mState == 0) {
					return;
				}

				// No-space and verification failures (-11, -2, -3) are reported without retry.
				// Other failures, such as -10, get one more attempt, and a second failure posts
				// verify_fail.
				if (errno == -11) {
					set_upgrade_progress_text("upgrade_error", "error_state", "no_space"); 
					return;
				} else if (errno == -2 || errno == -3) { //checksum or size error
					set_upgrade_progress_text("upgrade_error", "error_state", "verify_fail_try_again");
					return;
				} 

				//second try
				errno = download_firmware_zip(server_file_info, language_str, model_str,full_fw_size);
				if (errno < 0) {
					mState = 0;
					set_upgrade_progress_text("upgrade_error", "error_state", "verify_fail"); 
					return;
				}
			}

			while ( mThreadHold == true && mState != 0) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (mState == 0) {
				return;
			}

			// In storage mode, DeleteSubFile is called on four fixed subfolders of the unzip
			// target before extraction.
			if (mWifiIpStr == null) {
				String file_path = mFWUpgradezipFolder + "/Software";
				String file_path2 = mFWUpgradezipFolder + "/Application";
				String file_path3 = mFWUpgradezipFolder + "/System";
				String file_path4 = mFWUpgradezipFolder + "/Doc";

				mFileManager.DeleteSubFile(file_path);
				mFileManager.DeleteSubFile(file_path2);
				mFileManager.DeleteSubFile(file_path3);
				mFileManager.DeleteSubFile(file_path4);
			}
			
			//install firmware
			set_upgrade_progress_text("upgrade_state", "state", "install F/W"); 

			// Storage mode unzips to the card and network mode posts to the device, each with one
			// retry; a second failure posts install_error.
			if (mWifiIpStr == null) {
				errno = unzip_firmware_to_sd();

				if (errno < 0) {
					if (mState == 0) {
						return;
					}
					errno = unzip_firmware_to_sd();

					if (errno < 0) {
						//unzip error
						set_upgrade_progress_text("upgrade_error", "error_state", "install_error"); 
						mState = 0;
						return;
					}					
				}
			} else {
				errno = upload_blackvue_fw();

				if (errno < 0) {
					if (mState == 0) {
						return;
					}
					errno = upload_blackvue_fw();

					if (errno < 0) {
						//install error
						set_upgrade_progress_text("upgrade_error", "error_state", "install_error"); 
						mState = 0;
						return;
					}					
				}
			}

			File file_GarbageFile_txtfile = null;
			File file_GarbageFile_zipfile = null;

		    // Temp files are removed only after success; on failure they stay until the next
		    // init_upgrade_info deletes them.
		    file_GarbageFile_txtfile = new File(mFWUpgradetxt_with_path);

		    file_GarbageFile_zipfile  = new File(mFWUpgradezip_with_path);

		    file_GarbageFile_txtfile.delete();
		    file_GarbageFile_zipfile.delete();

			set_upgrade_progress_text("upgrade_state", "state", "install_successful"); 
		}

		public void setState(int new_state) {
			mState = new_state;
		}
	}

	/**
	 * Installs the previously saved tmp.zip: it unzips to storage, or in network mode streams it
	 * to the device through CommuManager. It reports install_error, network_install_error,
	 * upload_error_so_retry or upload_successful.
	 */
	private class FirmwareInstallThread extends Thread{
		int mState;
		boolean isFirstTry = false;

		FirmwareInstallThread(Handler initialize_handler, FirmwareUpgrader ownerClass) {
		}

		public void setFirstTry(boolean first) {
			isFirstTry = first;
		}

		public void run() {

			mState = 1; //running state.

			set_upgrade_progress_text("upgrade_state", "state", "install F/W"); 

			int errno = 0;
			String configs_with_full_path = "/data/data/" + FirmwareUpgrader.this.getPackageName() + "/files/";

			String downloaded_zip_file = configs_with_full_path + "tmp.zip";
			// Repoints the shared zip path at tmp.zip so unzip_firmware_to_sd extracts the saved
			// package; the change lasts for the rest of the activity.
			mFWUpgradezip_with_path = downloaded_zip_file;

			// Network install needs the CommuManager assigned in onCreate; without it the install
			// fails immediately.
			if (mWifiIpStr != null && mCommuManager == null) {
				set_upgrade_progress_text("upgrade_error", "error_state", "install_error");
				mState = 0;
				return;
			}

			if (mWifiIpStr == null) {
				errno = unzip_firmware_to_sd();

				if (errno < 0) {
					if (mState == 0) {
						return;
					}
					errno = unzip_firmware_to_sd();

					if (errno < 0) {
						//unzip error
						set_upgrade_progress_text("upgrade_error", "error_state", "install_error");
						mState = 0;
						return;
					}
				}
			} else {//wifi case

				int		upload_error = 0;
				int		can_you_upgrade = 0;
				int		upgrade_ready = 0;

				// On a first try, the device is polled up to 30 times, one second apart, until
				// CanYouUpgrade returns 0. Exceptions count as not ready. Send/receive mode is
				// then set to 0, followed by a 3-second pause when that call returns 0 or throws.
				if (isFirstTry) {
                    Log.e(TAG, "before CanYouUpgrade");
                    for (int i = 0;i < 30;i++) { // w8 30 seconds in maximum.

                        try {
                            Log.e(TAG, "CanYouUpgrade?");
                            can_you_upgrade = mCommuManager.CanYouUpgrade();
                        } catch (CommuTimeoutException e) {
                            e.printStackTrace();
                            can_you_upgrade = -1;
                        } catch (CommuInvalidProtocolException e) {
                            e.printStackTrace();
                            can_you_upgrade = -1;
                        }

                        if (can_you_upgrade == 0) {
                            upgrade_ready = 1;
                            break;
                        }

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }

                    int send_mode_result = 0;
                    try {
                        Log.d(TAG, "Turning off send loop function");
                        send_mode_result = mCommuManager.setSendReceiveMode(0);
                        Log.e(TAG, "Turned off send loop function");
                    } catch (CommuTimeoutException e) {
                        e.printStackTrace();
                    } catch (CommuInvalidProtocolException e) {
                        e.printStackTrace();
                    }

                    if (send_mode_result == 0) {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                } else {
                    // Later attempts skip the readiness poll.
                    upgrade_ready = 1;
                }


				if (upgrade_ready == 1) {
                    try {
                        Log.e(TAG, "sendUploadHeader");
                        // Exceptions leave upload_error at 0, which is treated like success here
                        // and leads to the 3-second pause; a negative return skips the pause but
                        // the body is still sent.
                        upload_error = mCommuManager.sendUploadHeader(downloaded_zip_file);
                    } catch (CommuTimeoutException e) {
                        e.printStackTrace();
                        upload_error = 0;
                    } catch (CommuInvalidProtocolException e) {
                        e.printStackTrace();
                        upload_error = 0;
                    }
                    if (upload_error >= 0) {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }

					File tmp_file = null;
					tmp_file = new File(downloaded_zip_file);

					FileInputStream fileInputStream = null;

					try {
						fileInputStream = new FileInputStream(tmp_file);

						long total_file_size = tmp_file.length();
						int bufferSize = 65536;
						byte []buffer = new byte[bufferSize];
						int bytesRead = 0;
						long transfered = 0;
						int old_down_total = 0,down_total = 0;

						// Stops when the bytes accepted reach the file length or the file hits
						// EOF, whichever comes first.
						while ((transfered < total_file_size) && (bytesRead = fileInputStream.read(buffer,0,bufferSize)) != -1) {
							// Percent of bytes already sent before this chunk. For example, 131072
							// of 1048576 gives 12; the bar is updated only on change.
							down_total = (int)((transfered * 100)/total_file_size);

							if (down_total != old_down_total ) {
								//set progress bar. 
								Message msg = uiHander.obtainMessage();
								Bundle b = new Bundle();
								b.putString("type", "upload_fw_progress");
								b.putInt("upload_fw_total", down_total);
								msg.setData(b);
								uiHander.sendMessage(msg);
							}

							try {
								// A non-negative return is taken as the byte count accepted and
								// added to transfered; a negative return or exception aborts.
								upload_error = mCommuManager.sendUploadBody(buffer,bytesRead);
							} catch (CommuTimeoutException e) {
								e.printStackTrace();
								upload_error = -1;
							} catch (CommuInvalidProtocolException e) {
								e.printStackTrace();
								upload_error = -1;
							}

							// On failure, the listener is detached, send/receive mode 1 restored
							// and the connection restarted before network_install_error is posted.
							if (upload_error < 0) {
                                mCommuManager.setOnExternalDataChangeListener(null);

                                try {
                                    Log.e(TAG, "start send loop thread");
                                    mCommuManager.setSendReceiveMode(1);
                                } catch (CommuTimeoutException e) {
                                    e.printStackTrace();
                                } catch (CommuInvalidProtocolException e) {
                                    e.printStackTrace();
                                }

								try {
                                    Log.e(TAG, "restart");
                                    mCommuManager.restart();
                                } catch (CommuTimeoutException e) {
                                    e.printStackTrace();
                                } catch (CommuInvalidProtocolException e) {
                                    e.printStackTrace();
                                }

                                Log.e(TAG, "file send error");
								set_upgrade_progress_text("upgrade_error", "error_state", "network_install_error");
								return;
							}

							transfered +=  upload_error;

                            // 50 ms pause between chunks; an interrupt ends the thread silently.
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return;
                            }

                            // Logs only when the running total is an exact multiple of 1000 bytes.
                            if (transfered%1000 == 0) {
                                Log.d(TAG, String.format("file transfer total size: %d, sent size : %d", transfered, upload_error));
                            }

							old_down_total = down_total;
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						FileManager.closeQuietly(fileInputStream);
					}

					if (model_argument != null && mFWConfVerName != null) {
						model_argument.equals("750LW");
					}

					// wait up to 10 seconds for an upload failure report
					int upload_failed = 0;
					int i = 0;
					// After the body, waits up to 10 seconds for a nonzero failure value set by
					// onExternalDataChanged code 20; if none arrives, success is posted.
					for (i = 0;i < 10;i++) {
						if (mUploadFailVal != 0) {
							Log.e(TAG, "upload fail received!!!");
							upload_failed = 1;
							break;
						}

						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
							return;
						}
					}

					if (upload_failed == 1) {
                        Message msg = uiHander.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "upload_error_so_retry");
                        msg.setData(b);
                        uiHander.sendMessage(msg);

                        return;
					}

					Message msg = uiHander.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "upload_successful");
					msg.setData(b);
					uiHander.sendMessage(msg);
				} else {
                    mCommuManager.setOnExternalDataChangeListener(null);

                    try {
                        Log.e(TAG, "start send loop thread");
                        mCommuManager.setSendReceiveMode(1);
                    } catch (CommuTimeoutException e) {
                        e.printStackTrace();
                    } catch (CommuInvalidProtocolException e) {
                        e.printStackTrace();
                    }

					try {
						mCommuManager.restart();
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
					} catch (CommuInvalidProtocolException e) {
						e.printStackTrace();
					}
					set_upgrade_progress_text("upgrade_error", "error_state", "network_install_error");
				}
			}
		}

		public void setState(int new_state) {
			mState = new_state;
		}
	}

	/**
	 * Cancellable notice dialog; both the button and cancelling just close it.
	 */
	public void alert_ok_dialog(String err_str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(err_str)
				.setCancelable(true)
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();	
		return;
	}

	/**
	 * Forwards CommuManager events to the handler: codes 1000 to 1005 as CommuStateChanged and
	 * codes 2 to 5 and 10 as CommuStreamError, each with the code as "mode". Code 20 only stores
	 * its value for FirmwareInstallThread to poll.
	 */
	@Override
	public void onExternalDataChanged(int what, int value, int extra) {
		switch (what) {
			case 1000:
			case 1001:
			case 1002:
			case 1003:
			case 1004:
			case 1005:
			{
				Message msg = uiHander.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "CommuStateChanged");
				b.putInt("mode", what);
				msg.setData(b);
				uiHander.sendMessage(msg);
			}
			break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 10:
			{
				Message msg = uiHander.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode", what);
				msg.setData(b);
				uiHander.sendMessage(msg);
			}
			break;
			case 20:
			{
				mUploadFailVal = value;
			}
		}
	}

	/**
	 * Created in onCreate with the no-argument constructor, so it is bound to the main thread's
	 * looper and every message is handled on the UI thread. The weak reference keeps the static
	 * field from holding the activity.
	 */
	private static class FirmwareUpgraderdHandler extends Handler {
		private final WeakReference<FirmwareUpgrader> firmwareUpgraderActivity;
		
		public FirmwareUpgraderdHandler(FirmwareUpgrader activity) {
			firmwareUpgraderActivity = new WeakReference<FirmwareUpgrader>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			firmwareUpgraderActivity.get().handleMessage(msg);
		}
	}

	/**
	 * Formats the device's storage behind an indeterminate progress dialog. The result arrives as
	 * a format_success or format_fail message rather than through onPostExecute.
	 */
	private class FormatAsyncTask extends AsyncTask<Void, String, Void> {
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private ProgressDialog dialog;

		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);

			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
				;
			}
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
				;
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(FirmwareUpgrader.this, ProgressDialog.THEME_HOLO_LIGHT);
			dialog.setTitle(getString(R.string.formating_device));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Only a return of 1 from call_format_cgi counts as success; -1 covers timeouts, 401,
			// error statuses and any other body.
			if (FormatWifiSD(cancel_oper) > 0) {
				Message msg = uiHander.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "format_success");
				msg.setData(b);
				uiHander.sendMessage(msg);
			} else {
				Message msg = uiHander.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "format_fail");
				msg.setData(b);
				uiHander.sendMessage(msg);
			}

			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
				;
			}
			return null;
		}
	}

	/**
	 * Fetches the device's version.bin off the UI thread, then feeds its firmware model, language
	 * and version to initResult. On failure it shows a config-error toast, after
	 * downloadNetVersionBin has already called finish.
	 */
	private class downloadVersionInfoAsyncTask extends AsyncTask<Void, String, Void> {
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private String sd_model_str = "";
		private String sd_language_str = "";
		private String sd_version_str = "";
		private int httpResult = -1;
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (httpResult < 0) {
				String  string = FirmwareUpgrader.this.getString(R.string.conf_file_error);
				PTA_Application.showCustomToast(FirmwareUpgrader.this, string, Toast.LENGTH_LONG).show();
			} else {
				initResult(sd_model_str, sd_language_str, sd_version_str);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Void doInBackground(Void... params) {

			httpResult = downloadNetVersionBin();
			if (httpResult == 0) {
				String  net_version_bin_with_full_path 	= "/data/data/" + FirmwareUpgrader.this.getPackageName() + "/files/net_version.bin";
				final INIFile net_version_file;

				net_version_file = new INIFile(net_version_bin_with_full_path);

				sd_model_str = net_version_file.getStringProperty("firmware", "model");
				sd_language_str = net_version_file.getStringProperty("firmware", "language");
				sd_version_str = net_version_file.getStringProperty("firmware", "version");
			}
			return null;
		}
	}

	/**
	 * Close icon on the action bar. When the completion layout is showing, it calls
	 * upgradeCompleted. Otherwise it closes like the back key, and does nothing while a thread is
	 * running.
	 */
	private class HomeAction extends ActionBar.AbstractAction {
		public HomeAction() {
			super(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
		}

		@Override
		public void performAction(View view) {
			boolean isCompleted = findViewById(R.id.layout_firmware_upgrade_complete_bg).isShown();
			if (isCompleted) {
				upgradeCompleted();
			} else if (canBack()) {
				if (mFromFirmwareUpgradeConnect) {
					upgradeCompleted();
				} else {
					clear_setup_garbage();
					finish();
					overridePendingTransition(R.anim.leftin, R.anim.leftout);
				}
			}
		}
	}

	/**
	 * A 999 result from a child screen is passed upward with its GOTO extra, and this screen
	 * closes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 999) {

			int goto_selection = data.getIntExtra("GOTO", 0);
			Intent intent = new Intent();
			intent.putExtra("GOTO", goto_selection);
			setResult(999, intent);
			FirmwareUpgrader.this.finish();
		}
	}

	/**
	 * Restores CommuManager send/receive mode 1, detaches the listener and returns result 8011.
	 * mCommuManager is dereferenced, so it must have been assigned in onCreate's network branch.
	 */
	private void upgradeCompleted() {
		try {
			mCommuManager.setSendReceiveMode(1);
		} catch (CommuTimeoutException e) {
			e.printStackTrace();
		} catch (CommuInvalidProtocolException e) {
			e.printStackTrace();
		}
		mCommuManager.setOnExternalDataChangeListener(null);

		Intent result = new Intent();
		FirmwareUpgrader.this.setResult(8011, result);
		FirmwareUpgrader.this.finish();
	}
}
