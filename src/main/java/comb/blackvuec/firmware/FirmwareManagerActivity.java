/*
 * Fetches a firmware package over HTTP into app-private storage, checks it against the MD5 and
 * size from FirmwareUpgradeInfoFile, then joins the camera's Wi-Fi and streams the file through
 * CommuManager while a step screen shows progress. onCreate turns the intent extras into at most
 * one download entry and one upload entry for the same file. The download entry is skipped when
 * DownloadedFirmwareInfoManager already records that model, version and language.
 * FirmwareDownloadThread and FirmwareInstallThread do the blocking work and report only by Bundle
 * messages on the static stepUIHander, whose handleMessage moves mCurStep on and redraws through
 * setUIByStep. Stopping goes through the download thread's mState, which download_from_http polls
 * between reads, and back and close are refused while uploading.
 */
package comb.blackvuec.firmware;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import comb.android.common.MutableBoolean;
import comb.android.etc.INIFile;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.ctrl.CameraConnectionInfoManager;
import comb.ctrl.DownloadedFirmwareInfoManager;
import comb.ctrl.FileManager;
import comb.ctrl.FirmwareUpgradeInfoFile;
import comb.ctrl.StorageManager;
import comb.ctrl.WifiConnectionManager;
import comb.ctrl.WifiController;
import comb.gui.ActionBar;
import comb.gui.CustomCircleProgressBar;
import comb.gui.CustomDialog;
import comb.gui.CustomLoadingDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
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
import java.net.SocketException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener, Wi-Fi login listener and CommuManager external-change
 * listener, so button taps, login results and camera events all land on this one instance and
 * steer the shared mCurStep.
 */
public class FirmwareManagerActivity extends AppCompatActivity implements OnClickListener, WifiController.WifiConnectionControllerListener, CommuDataExternalChangeListener{
	private ActionBar mActionBar;
	private HomeAction mHomeAction;

	public static final boolean FIRMWARE_INSTALL_TEST = false;
	
	/**
	 * Result codes handed back through setResult. This RESULT_OK hides Activity.RESULT_OK inside
	 * the class, so setResult(RESULT_OK, ...) here sends 800 rather than -1, and callers must
	 * compare against these values.
	 */
	public static final int RESULT_OK = 800;
	public static final int RESULT_CANCEL = 801;
	public static final int RESULT_NETWORK_CONFIGURE = 802;
	public static final int RESULT_FIRMWARE_NOT_SUPPORT = 803;
	public static final int RESULT_FIRMWARE_UPDATE_FAIL = 804;
	
	/**
	 * Static so worker threads and callbacks post through one handler; onCreate replaces it with a
	 * FirmwareDownloadHandler created on the main thread, so every progress Bundle is handled on
	 * the UI thread by the latest instance.
	 */
	static Handler stepUIHander = null;
	
	/**
	 * Full path of the file streamed to the camera; FirmwareInstallThread overwrites it with the
	 * upload entry's path before sending.
	 */
	public String mFWUpgradezip_with_path = null;
  	/**
  	 * App files directory with a trailing slash. download_firmware_zip saves by bare file name
  	 * through openFileOutput but hashes and measures the full path built from this prefix, so both
  	 * must name the same directory.
  	 */
  	private String mFWDownloadPath = "";
	public String mFWUpgradetxt = null;
	public String mFWUpgradezip = null;
	
	private INIFile mSDConfigFile = null;
	private INIFile mFWUpgradeFile = null;
	private FileManager mFileManager = null;
	
	private String mFWUpgradezipFolder = null;
	/**
	 * Current download worker. Its mState field doubles as the stop flag: finish, onDestroy,
	 * downloadThreadStop and the cancel text set it to mSTART_MODE, and download_from_http polls
	 * it between reads.
	 */
	public FirmwareDownloadThread mFirmwareDownloadThread = null;
  	/**
  	 * Captured once in onCreate and not updated afterwards. The pair decides whether the
  	 * mobile-charges prompt appears and whether initFirmwareDownload returns -30.
  	 */
  	private boolean mobile_is_connected = false;
  	private boolean wifi_is_connected = false;
	public String mModifiedHistory = null;
  	/**
  	 * Becomes true when both the model and language extras are non-empty; the get_sd_conf_*
  	 * getters then return the intent values and version_argument instead of reading mSDConfigFile.
  	 */
  	private boolean argument_based_mode = false;
  	private String mModelStr = null;
  	private String mLanguageStr = null;
	private String mVersionStr = null;
	private String mReleaseDate = null;

	/**
	 * From the intent. mNewFirmwareVersion is matched against the stored download record in
	 * checkLatestVersion and parsed as a float against the camera's version after Wi-Fi login.
	 */
	private boolean mIsNewFirmware = false;
	private String mNewFirmwareVersion = "";

	private String mLoginSSID;
	private String mLoginPassword;
	private String mModelStr_dmc = null;
	private String mVersionStr_dmc = null;

	private boolean mIsNewFirmware_dmc = false;
	private String mNewFirmwareVersion_dmc = "";

	private StorageManager mStorageManager;
	private String version_argument = null;
	private String path_argument = null;
	private String mWifiIpStr = null;

	/**
	 * Display modes for mCurrentMode. The value 0 (mSTART_MODE) is also the download thread's
	 * stopped state, the thread uses 1 while running, and download_from_http pauses while the
	 * state is 2.
	 */
	public final static int mSTART_MODE = 0;
    public final static int mASK_MODE = 1;
    public final static int mPROGRESS_MODE = 2;    
    public final static int mEND_MODE = 3;

	/**
	 * Download kinds for download_from_http; only mINITYPE and mFWTYPE post progress messages, so
	 * text downloads run without progress updates.
	 */
	public final static int mINITYPE = 0;
    public final static int mFWTYPE = 1;
    public final static int mTXTTYPE = 2;

	public static int mCurrentMode = 0;
	/**
	 * While true, a failed download thread sleeps in one-second steps before choosing between
	 * error and retry, unless it is stopped first.
	 */
	public static boolean mThreadHold = false;
	
	public static final String mTwoStepDownloadFileInfo = "downloaded_info.txt";
	public static final String mTwoStepDownloadReadmeInfo = "downloaded_info_readme.txt";

	public static final String LANGUAGE_KR     = "KR";
	public static final String LANGUAGE_US     = "US";
	public static final String LANGUAGE_UK     = "UK";

	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";
	public static final String CAMERA_INFO = "camera_info";

	/**
	 * Lower-case digits for toHexString. The MD5 text is matched against getFWMD5 with compareTo,
	 * which is case-sensitive, so the expected hash must also be lower case.
	 */
	private static final char[] hexChar = 
		{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
	    'a', 'b', 'c', 'd', 'e', 'f'};

	/**
	 * Set to NETWORK_DISCONNECTED when onCreate finds no network or firmwareDownload refuses to
	 * start; firmwareDownloadEnd then returns RESULT_NETWORK_CONFIGURE instead of RESULT_OK.
	 */
	public static final int NETWORK_CONNECTED	  = 0;
	public static final int NETWORK_DISCONNECTED = 1;
	private int mCurrentNetworkState;

	public static final String LOGIN_SSID = "ssid";
	public static final String LOGIN_PASSWORD = "password";

	public static final String UPGRADE_CHOICE_MODEL = "upgrade_model";
	public static final String UPGRADE_CHOICE_LANGUAGE = "upgrade_language";
	public static final String UPGRADE_FIRMWARE_VERSION = "firmware_version";
	public static final String UPGRADE_IS_NEW_FIRMWARE = "is_new_firmware";
	public static final String UPGRADE_NEW_FIRMWARE_VERSION = "new_firmware_version";

	public static final String UPGRADE_CHOICE_MODEL_DMC = "upgrade_model_dmc";
	public static final String UPGRADE_FIRMWARE_VERSION_DMC = "firmware_version_dmc";
	public static final String UPGRADE_IS_NEW_DMC_FIRMWARE = "is_new_dmc_firmware";
	public static final String UPGRADE_NEW_FIRMWARE_VERSION_DMC = "new_firmware_version_dmc";

	public static final int DOWNLOADED_MODEL = 0;
	public static final int DOWNLOADED_LANG = 1;
	public static final int DOWNLOADED_VER = 2;

	/**
	 * Port and credentials for get_web_auth's AuthScope; mWifiPortVal comes from the connect data
	 * delivered with result 90.
	 */
	private int mWifiPortVal;
	private String mPasswordStr;
	private String mIdStr;

	/**
	 * True when the stored download record already matches the model, new version and language,
	 * which lets onCreate skip the download.
	 */
	private boolean mCheckDownloaded = false;
	private boolean mCheckDownloaded_dmc = false;
	/**
	 * handleMessage increments mFWDownloadIndex on each download_successful and starts the next
	 * entry until the list is used up; mFWUploadIndex advances the same way on upload_successful.
	 * onCreate builds at most one download entry and exactly one upload entry.
	 */
	private ArrayList<NeedToDownloadInfo> mNeedToDownloadFirmwareList = null;
	private int mFWDownloadIndex = -1;
	private ArrayList<NeedToUploadInfo> mNeedToUploadFirmwareList = null;
	private int mFWUploadIndex = -1;

	/**
	 * Shared info object; setModel and setLanguage choose which entry the getters return, so the
	 * download thread selects again before reading the file path, size and MD5.
	 */
	private FirmwareUpgradeInfoFile mFWUpgradeInfoFile;
	private ProgressDialog progress_dialog;

	private View mButtonContinue;
	private TextView mTextButtonContinue;
	private CustomCircleProgressBar mProgressBar;
	private TextView mTextProgressPercent;
	private TextView mTextModelName;
	private TextView mTextStepMsg;
	private ImageView mImageStep;
	private TextView mTextRebootMsg;
	private TextView mTextCancel;
	private TextView mTextReleaseNote;

	/**
	 * Screen steps drawn by setUIByStep; mCurStep decides what the continue button does and blocks
	 * back and close while it equals STEP_UPLOADING. STEP_NONE has no branch in setUIByStep.
	 */
	private final int STEP_NONE = 0;            
	private final int STEP_DOWNLOADING = 10;
	private final int STEP_DOWNLOADED = 11;
	private final int STEP_UPLOADING = 12;
	private final int STEP_UPLOADED = 13;
	private final int STEP_ERROR_DOWNLOAD = 100;
	private final int STEP_ERROR_UPDATE = 101;   

	private int mCurStep = 0;

	/**
	 * Created on the main thread in onCreate; Wi-Fi callbacks and startFirmwareInstall post UI
	 * work to it so dialogs and views are touched only on that thread.
	 */
	private Handler mHandler = null;

	private PTA_Application mGlobApplication;

	private CommuManager mCommuManager;
	private WifiConnectionManager mWifiConnectionManager = null;
	/**
	 * Set from subMode when onExternalDataChanged receives mode 20; startFirmwareInstall resets it
	 * to 0, and the install thread polls it for up to ten seconds after sending the body.
	 */
	private int mInstallFailVal = 0;
	/**
	 * Persists which model, version and language were last downloaded; checkLatestVersion reads
	 * it, firmwareDownload clears it and the download thread writes it after success.
	 */
	private DownloadedFirmwareInfoManager mDownloadedFWInfoManager = null;

	private String mReleaseNotePath = "";
	private String mReleaseNoteLocalPath = "";
	private String mReleaseNoteStr = "";

	/**
	 * Filled from the JSON reply after a Wi-Fi login for the separately handled model;
	 * mDmcFWVersion holds the reported version divided by 1000.
	 */
	private String mDmcStatus = "";
	private String mDmcFWVersion = "";
	private String mDmcModelName = "";
	private String mDmcErrorCode = "";

	public FirmwareInstallThread mFirmwareInstallThread = null;

	/**
	 * Must run after setContentView, since findViewById finds nothing before the layout is
	 * inflated; the home action is the close button handled by HomeAction.
	 */
	private void initActionBar()
	{
		mActionBar = (ActionBar)findViewById(R.id.actionbar_firmware_manager);
		mHomeAction = new HomeAction();
		mActionBar.setHomeAction(mHomeAction);
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setBackgroundColor(getResources().getColor(R.color.view_fill_normal));
		mActionBar.setTitle(getString(R.string.s_firmware_update));
	}

  /**
   * Reads the intent, rejects unsupported models, checks connectivity, then builds the download
   * and upload lists and either jumps to the downloaded step or starts downloading. finish does
   * not stop this method, so each early exit needs its own return or else-branch.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

		mGlobApplication = (PTA_Application)getApplicationContext();
		// Upload kind for the single upload entry: stays 1 for the separately handled model and
		// becomes 0 otherwise; FirmwareInstallThread picks header code 18 for 1 and 6 for 0, and
		// only 0 polls CanYouUpgrade first.
		int firmwareType = 1;

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mHandler = new Handler();
		stepUIHander = new FirmwareDownloadHandler(this);
		
		setContentView(R.layout.activity_firmware_manager);
		PTA_Application.setStatusBarColor(this);

		initActionBar();

		mFWUpgradeInfoFile = FirmwareUpgradeInfoFile.getFirmwareUpgradeInfoFile();
		mDownloadedFWInfoManager = DownloadedFirmwareInfoManager.getManager();
		
		mSDConfigFile = null;
		mFWUpgradeFile = null;
		mFWUpgradezipFolder = null;

		Intent intent = getIntent();
		// Every extra is read without a null check on getExtras, so callers must launch this
		// activity with extras.
		mLoginSSID 		    = intent.getExtras().getString(LOGIN_SSID);
		mLoginPassword 		= intent.getExtras().getString(LOGIN_PASSWORD);

		mModelStr 			= intent.getExtras().getString(UPGRADE_CHOICE_MODEL);
		mLanguageStr 		= intent.getExtras().getString(UPGRADE_CHOICE_LANGUAGE);
		mVersionStr 		= intent.getExtras().getString(UPGRADE_FIRMWARE_VERSION);
		mIsNewFirmware		= intent.getExtras().getBoolean(UPGRADE_IS_NEW_FIRMWARE);
		mNewFirmwareVersion = intent.getExtras().getString(UPGRADE_NEW_FIRMWARE_VERSION);

		// A negative result means the info file has no entry for the model or language; the
		// activity returns RESULT_FIRMWARE_NOT_SUPPORT and the return stops the rest of setup.
		if (mFWUpgradeInfoFile.setModel(mModelStr) < 0) {
			setResult(RESULT_FIRMWARE_NOT_SUPPORT, new Intent());
			finish();
			return;
		}
		if (mFWUpgradeInfoFile.setLanguage(mLanguageStr) < 0) {
			setResult(RESULT_FIRMWARE_NOT_SUPPORT, new Intent());
			finish();
			return;
		}

		// Both extras non-empty turns on argument mode with the current version fixed at 0.0.
		if ((mModelStr != null && mLanguageStr != null) && (mModelStr.compareTo("") != 0 && mLanguageStr.compareTo("") != 0))
		{
			argument_based_mode = true;
			String current_fw_version = "0.0";
			version_argument = current_fw_version;
		}

		mReleaseDate = mFWUpgradeInfoFile.getFWReleaseDate();
		mReleaseNotePath = mFWUpgradeInfoFile.getFWReleaseNotePath();

		mFWDownloadPath = "/data/data/" + getPackageName() + "/files/";
		mFWUpgradezip_with_path = mFWDownloadPath + "tmp.zip";
       	mFWUpgradetxt = "tmp.txt";
       	mFWUpgradezip = "tmp.zip";
       	
       	mStorageManager = new StorageManager(); 
		mStorageManager.CreateStorageManager((Context)this);
	  
       	mModifiedHistory = null;
       	mThreadHold = false;

  		// Checks mobile and Wi-Fi separately through getNetworkInfo; a null NetworkInfo counts as
  		// not connected.
  		ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
  		NetworkInfo networkInfo = null;
	  	networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	  	if(networkInfo != null)
	  		mobile_is_connected = networkInfo.isConnected();
	  	else
	  		mobile_is_connected = false;

	  	networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	  	if(networkInfo != null)
	  		wifi_is_connected = networkInfo.isConnected();
	  	else
	  		wifi_is_connected = false;

		 // With neither network up the activity shows a toast and finishes without calling
		 // setResult, so the caller gets Activity.RESULT_CANCELED rather than this class's
		 // RESULT_CANCEL.
		 if(!wifi_is_connected && !mobile_is_connected) {
			CharSequence network_state = getString(R.string.fw_upgrade_error_no_network);
			mCurrentNetworkState = NETWORK_DISCONNECTED;
			PTA_Application.showCustomToast(FirmwareManagerActivity.this, network_state.toString());
			finish();
		}
		else {
			initUI();

			mNeedToDownloadFirmwareList = new ArrayList<NeedToDownloadInfo>();
			String fwFilePath;
			String deviceType;

			// One model, picked by an exact, case-sensitive name match, is handled separately: it
			// gets its own file name and download type and keeps firmwareType 1, while every other
			// model shares tmp.zip.
			if(mModelStr.compareTo("DMC200") == 0)
			{
				fwFilePath = mFWDownloadPath + "tmp_dmc200.zip";
				deviceType = DownloadedFirmwareInfoManager.DOWNLOADED_FW_MODEL_DMC200;
			}
			else
			{
				fwFilePath = mFWDownloadPath + "tmp.zip";
				deviceType = DownloadedFirmwareInfoManager.DOWNLOADED_FW_MODEL_BLACKVUE;
				firmwareType = 0;
			}

			// Compares the new version, not the current one, with the stored record. Example:
			// record model M, version 1.200, language US and new version 1.200 with language US
			// gives true, the list stays empty and the screen goes straight to STEP_DOWNLOADED.
			mCheckDownloaded = checkLatestVersion(mModelStr, mNewFirmwareVersion, mLanguageStr);
			if(mCheckDownloaded == false) {
				// Need to download
				//
				mNeedToDownloadFirmwareList.add(new NeedToDownloadInfo(deviceType, mModelStr,  mVersionStr, mLanguageStr, fwFilePath, mIsNewFirmware, mNewFirmwareVersion));
			}

			// The upload reads the same path the download writes, so a skipped download relies on
			// the earlier file still being in the files directory.
			mNeedToUploadFirmwareList = new ArrayList<NeedToUploadInfo>();
			mNeedToUploadFirmwareList.add(new NeedToUploadInfo(firmwareType, fwFilePath));
			
			mFWUploadIndex = 0;

			findViewById(R.id.firmware_manager_update_available_bg).setVisibility(View.GONE);
			findViewById(R.id.firmware_manager_main_bg).setVisibility(View.VISIBLE);
			// Nothing to download means the file is already local, so the continue button leads
			// straight to Wi-Fi login; otherwise the mobile-charges check decides whether to ask
			// before starting.
			if(mNeedToDownloadFirmwareList.size() == 0)
			{
				mCurStep = STEP_DOWNLOADED;
				setUIByStep(mCurStep);
			}
			else
			{
				showMobileConnectedChargesMessage();
			}

		}

    } // end of onCreate(Bundle savedInstanceState)

	/**
	 * Asks only when Wi-Fi is down and mobile data is up; Yes starts the download, No cleans up
	 * and finishes. With Wi-Fi up it starts at once. It is called only when the download list is
	 * non-empty, which startFirmwareDownload needs.
	 */
	private void showMobileConnectedChargesMessage()
	{
		if(!wifi_is_connected && mobile_is_connected)
		{
			CharSequence msg_str = getString(R.string.not_in_wifi_area);
		    CharSequence button_str1 = getString(R.string.string_yes);
		    CharSequence button_str2 = getString(R.string.string_no);

		    OnClickListener v_goto1_listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					startFirmwareDownload();
				}

		    };

		    OnClickListener v_goto2_listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					clear_setup_garbage();
					finish();
				}

		    };

		    CustomDialog d = new CustomDialog(FirmwareManagerActivity.this, R.drawable.dinfo, "", msg_str, v_goto1_listener, v_goto2_listener);
		    d.setButtonText(button_str1, button_str2);
			d.show();

		}
		else
		{
			startFirmwareDownload();
		}
	}

	private void initUpdateAvailableUI()
	{
		// New firmware available...
		//
		findViewById(R.id.firmware_manager_update_available_bg).setVisibility(View.VISIBLE);
		findViewById(R.id.firmware_manager_main_bg).setVisibility(View.GONE);
		((TextView) findViewById(R.id.text_wifi_fota_update_new_fw_version)).setText("[" + mModelStr + "] v" + mVersionStr);

		findViewById(R.id.text_wifi_fota_update_release_note).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fetches the note from the server only when none is cached in mModifiedHistory;
				// the task then shows the popup itself.
				if(mModifiedHistory == null || mModifiedHistory.isEmpty())
					new GetReleaseNoteAsyncTask().execute();
				else
					showPopup_ReleaseNote();
			}
		});
		findViewById(R.id.wifi_fota_update_now).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.firmware_manager_update_available_bg).setVisibility(View.GONE);
				findViewById(R.id.firmware_manager_main_bg).setVisibility(View.VISIBLE);
				if(mNeedToDownloadFirmwareList.size() == 0)
				{
					mCurStep = STEP_DOWNLOADED;
					setUIByStep(mCurStep);
				}
				else
				{
					startFirmwareDownload();
				}

			}
		});
	}

	/**
	 * Reads the release note that the download thread or GetReleaseNoteAsyncTask saved, decodes it
	 * through LocalString and shows it; an absent file gives an empty note since read_readme then
	 * returns an empty string.
	 */
	private void showPopup_ReleaseNote()
	{
		String releasenote_path = "/data/data/" + getPackageName() + "/files/" + mTwoStepDownloadReadmeInfo;
        mModifiedHistory = LocalString(read_readme(releasenote_path));

        showPopup_Release_Note();
	}

	/**
	 * Always starts from entry 0 and resets the index; get(0) throws on an empty list, so callers
	 * check the size first. Later entries are chained from handleMessage on download_successful.
	 */
	private void startFirmwareDownload()
	{
		NeedToDownloadInfo toDownload = mNeedToDownloadFirmwareList.get(0);
		setUIByStep(STEP_DOWNLOADING);
		new File(toDownload.downloadPath).delete(); // Delete old firmware file.

		mFWDownloadIndex = 0;
		firmwareDownload(toDownload);
	}

	/**
	 * Looks up the step views and wires continue, cancel and release-note taps to this activity's
	 * onClick; the model line shows the info file's version now, and the download thread refreshes
	 * it later.
	 */
	private void initUI()
	{
		mButtonContinue = findViewById(R.id.btn_firmware_manager_continue);
		mButtonContinue.setClickable(true);
		mButtonContinue.setOnClickListener(this);
		mTextButtonContinue = (TextView)findViewById(R.id.text_firmware_manager_continue_btn);

		mProgressBar = (CustomCircleProgressBar)findViewById(R.id.progressbar_firmware_manager);
		mTextProgressPercent = (TextView)findViewById(R.id.text_firmware_manager_progress_percent);

		mTextModelName = (TextView)findViewById(R.id.text_firmware_manager_model);
		mTextModelName.setText("[" + PTA_Application.getApplicationFullModelName(mModelStr) + "] " + mFWUpgradeInfoFile.getFWVersion());

		mTextStepMsg = (TextView)findViewById(R.id.text_firmware_manager_step_msg);
		mImageStep = (ImageView)findViewById(R.id.image_firmware_manager_step);
		mTextRebootMsg = (TextView)findViewById(R.id.text_firmware_manager_reboot_msg);
		mTextCancel = (TextView)findViewById(R.id.text_firmware_manager_cancel);
		mTextCancel.setOnClickListener(this);
		mTextReleaseNote = (TextView)findViewById(R.id.text_firmware_manager_release_note);
		mTextReleaseNote.setOnClickListener(this);
	}

	/**
	 * Starts by enabling the close action and hiding the reboot and release-note texts, then sets
	 * each view for the step; only STEP_UPLOADING disables the close action, and a step with no
	 * branch, such as STEP_NONE, keeps just the reset.
	 */
	private void setUIByStep(int nStep)
	{
		mActionBar.enableHomeAction(mHomeAction, true);

		// Initialize.
		mTextRebootMsg.setVisibility(View.GONE);
		mTextReleaseNote.setVisibility(View.GONE);

		// Downloading
		if(nStep == STEP_DOWNLOADING)
		{
			mProgressBar.setVisibility(View.VISIBLE);
			mTextProgressPercent.setVisibility(View.VISIBLE);
			mTextStepMsg.setText(getString(R.string.firmware_downloading));

			mImageStep.setVisibility(View.GONE);

			mButtonContinue.setVisibility(View.INVISIBLE);
			mTextCancel.setVisibility(View.VISIBLE);
		}
		else if(nStep == STEP_DOWNLOADED)
		{
			mProgressBar.setProgress(0);
			mProgressBar.setVisibility(View.GONE);
			mTextProgressPercent.setVisibility(View.GONE);
			mTextStepMsg.setText(getString(R.string.firmware_downloaded));

			mImageStep.setVisibility(View.VISIBLE);
			mImageStep.setBackgroundResource(R.drawable.img_firmware_download_complete);

			mButtonContinue.setVisibility(View.VISIBLE);
			mTextButtonContinue.setText(getString(R.string.continue_str));
			mTextCancel.setVisibility(View.GONE);

			mTextReleaseNote.setVisibility(View.VISIBLE);
		}
		else if(nStep == STEP_ERROR_UPDATE)
		{
			mProgressBar.setVisibility(View.GONE);
			mTextProgressPercent.setVisibility(View.GONE);
			mTextStepMsg.setText(getString(R.string.firmware_update_failed));

			mImageStep.setVisibility(View.VISIBLE);
			mImageStep.setBackgroundResource(R.drawable.img_error);

			mButtonContinue.setVisibility(View.VISIBLE);
			mTextButtonContinue.setText(getString(R.string.str_yes));
			mTextCancel.setVisibility(View.GONE);

			mTextRebootMsg.setVisibility(View.VISIBLE);
			mTextRebootMsg.setText(getString(R.string.s_an_error_occurred_while_updating_firmware) + " " + getString(R.string.s_please_try_again));
		}
		else if(nStep == STEP_UPLOADING)
		{
			// Close is disabled during upload; HomeAction and onKeyDown also refuse to leave while
			// mCurStep is STEP_UPLOADING.
			mActionBar.enableHomeAction(mHomeAction, false);

		    mProgressBar.setVisibility(View.VISIBLE);
			mTextProgressPercent.setVisibility(View.VISIBLE);
			mTextProgressPercent.setText("0%");
			mTextStepMsg.setText(getString(R.string.s_sending_firmware_to_camera));

			mImageStep.setVisibility(View.GONE);

			mButtonContinue.setVisibility(View.INVISIBLE);
			mTextCancel.setVisibility(View.GONE);
		}
		else if(nStep == STEP_UPLOADED)
		{
			mProgressBar.setVisibility(View.GONE);
			mTextProgressPercent.setVisibility(View.GONE);
			mTextStepMsg.setText(getString(R.string.s_firmware_sent));

			mImageStep.setVisibility(View.VISIBLE);
			mImageStep.setBackgroundResource(R.drawable.img_firmware_download_complete);

			mButtonContinue.setVisibility(View.VISIBLE);
			mTextButtonContinue.setText(getString(R.string.str_yes));
			mTextCancel.setVisibility(View.GONE);

			mTextRebootMsg.setVisibility(View.VISIBLE);
			mTextRebootMsg.setText(getString(R.string.blackvue_will_reboot_and_upgrade));
		}
		else if(nStep == STEP_ERROR_DOWNLOAD)
		{
			mProgressBar.setVisibility(View.GONE);
			mTextProgressPercent.setVisibility(View.GONE);
			mTextStepMsg.setText(getString(R.string.s_an_error_occurred_while_downloading_firmware));

			mImageStep.setVisibility(View.VISIBLE);
			mImageStep.setBackgroundResource(R.drawable.img_error);

			mButtonContinue.setVisibility(View.VISIBLE);
			mTextButtonContinue.setText(getString(R.string.str_yes));
			mTextCancel.setVisibility(View.GONE);

			mTextRebootMsg.setVisibility(View.VISIBLE);
			mTextRebootMsg.setText("");
		}
	}


  	/**
  	 * Background work for downloadFirmwareInfoAsyncTask: refreshes version and release date from
  	 * the info file, fetches and decodes the release note once, and returns 0, -20 when the info
  	 * file has no version, or -30 when only mobile data is up. The note is fetched before the -30
  	 * check, so it downloads even over mobile data.
  	 */
  	private int initFirmwareDownload(String str_sd_language, String str_sd_model, String str_sd_customized_language)
  	{
  		mVersionStr = mFWUpgradeInfoFile.getFWVersion();
  		mReleaseDate = mFWUpgradeInfoFile.getFWReleaseDate();
	    if (mVersionStr == null)
		   return -20;

		// Integer.parseInt throws NumberFormatException when the stored size is not a plain
		// integer, so this line needs a numeric size.
		String fileSize = Long.toString( Integer.parseInt(mFWUpgradeInfoFile.getFWFileSize()) / 1024);
		String fwReleasNotePath = mFWUpgradeInfoFile.getFWReleaseNotePath();
		if(mModifiedHistory == null)
		{
			download_firmware_txt(fwReleasNotePath, str_sd_language, str_sd_model, -1);
			mModifiedHistory = read_readme("/data/data/" + getPackageName() + "/files/" + mFWUpgradetxt);
			mModifiedHistory = LocalString(mModifiedHistory);
		}

		if(wifi_is_connected == false && mobile_is_connected == true)
		{
			return -30;
		}

		return 0;
  	}

  	/**
  	 * Maps initFirmwareDownload codes to UI: -10 toasts and leaves, -20 shows a not-supported
  	 * dialog whose two buttons both return RESULT_CANCEL, and -30 asks before continuing over
  	 * mobile data. Any other nonzero code does nothing.
  	 */
  	private void initFirmwareDownloadResult(int msg_snd)
  	{
  		if(msg_snd == -10) {
  			PTA_Application.showCustomToast(FirmwareManagerActivity.this, getString(R.string.no_server_fw_upgrade_config));
  			clear_setup_garbage();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
  		}
  		else if(msg_snd == -20) {
  			CharSequence msg_str = getString(R.string.fw_upgrade_not_support_model);
	    	OnClickListener v_confirm_upgrade_listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					clear_setup_garbage();
					Intent intent = new Intent();
					setResult(RESULT_CANCEL, intent);
					finish();
				}
		     };

		     OnClickListener v_cancel_upgrade_listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					clear_setup_garbage();
					Intent intent = new Intent();
					setResult(RESULT_CANCEL, intent);
		            finish();
				}
		     };

		     CustomDialog d = new CustomDialog(FirmwareManagerActivity.this, R.drawable.dinfo, "", msg_str, v_confirm_upgrade_listener, v_cancel_upgrade_listener);
		     d.show();
  		}
  		else if(msg_snd == -30)
  		{
  			CharSequence msg_str = getString(R.string.not_in_wifi_area);
  		    CharSequence button_str1 = getString(R.string.string_yes);
  		    CharSequence button_str2 = getString(R.string.string_no);

  		    OnClickListener v_goto1_listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Yes goes through downloadInitHander instead of calling startShowReadMeText
					// directly, the same route onPostExecute takes on success.
					Message msg = downloadInitHander.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("type", "show_readme_text");
					msg.setData(bundle);
					downloadInitHander.sendMessage(msg);
				}

  		    };

  		    OnClickListener v_goto2_listener = new OnClickListener() {

  				@Override
  				public void onClick(View v) {
  					clear_setup_garbage();
  					finish();
  				}

  		    };

  		    CustomDialog d = new CustomDialog(FirmwareManagerActivity.this, R.drawable.dinfo, "", msg_str, v_goto1_listener, v_goto2_listener);
  		    d.setButtonText(button_str1, button_str2);
  			d.show();
  		}
  	}

    /**
     * Created during field initialisation, which runs on the main thread for an activity, so its
     * messages are handled there. It switches on the type string: version_info fills the version
     * views, server_version_info sets the ask mode and show_readme_text starts the release-note
     * download.
     */
    final Handler downloadInitHander = new Handler() {
   	 @Override
   	 public void handleMessage(Message msg) {
   		 super.handleMessage(msg);
   	     String type = msg.getData().getString("type");
   		 if(type.compareTo("version_info") == 0)
   		 {
   			String model;
   			String version;
   			String language;
			
   			version = msg.getData().getString("version");
   			model = msg.getData().getString("model");
   			((TextView)findViewById(R.id.text_sd_version_info_model_name)).setText(model);
			((TextView)findViewById(R.id.text_sd_version_info_fw_version)).setText(msg.getData().getString("fw_version"));
			((TextView)findViewById(R.id.text_sd_version_info_release_date)).setText(msg.getData().getString("release_date"));
			 
			language = msg.getData().getString("language");
			language = PTA_Application.countyToLanguage(language);
			((TextView)findViewById(R.id.text_sd_version_info_language)).setText(language);
			
			((TextView)findViewById(R.id.text_sd_version_info_file_size)).setText(msg.getData().getString("file_size"));
   		 }
   		 else if(type.compareTo("server_version_info") == 0)
   		 {
   			SetCurrentDisplayMode(mASK_MODE);
   		 }
   		 else if(type.compareTo("show_readme_text") == 0)
   		 {
   			 startShowReadMeText();
   		 }
   	}
   };

	@Override
	protected void onPause() {
		super.onPause();
	}

	private static boolean IsExternalMemoryAvailable(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns free bytes on external storage or -1 when it is not mounted. Both factors are held
	 * as long before multiplying, so 1,000,000 free blocks of 4096 bytes give 4,096,000,000
	 * instead of overflowing int.
	 */
	private static long GetAvailableExternalMemorySize(){
		long lreturn = 0;
		if(IsExternalMemoryAvailable()){ 
			File path = Environment.getExternalStorageDirectory(); 
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
	        lreturn = availableBlocks*blockSize;
		}
		else {
			lreturn = -1;
		}
		
		return lreturn;		
	}
	
	private int GetCurrentDisplayMode() {
		return mCurrentMode;
	}

	private void SetCurrentDisplayMode(int mode) {
	   mCurrentMode = mode;
	}

	/**
	 * Repairs text read by read_readme: DataInputStream.readLine turns each byte into one char, so
	 * encoding back as ISO-8859-1 gives the bytes as stored. Those are decoded as strict UTF-8
	 * and, if that fails, as EUC-KR. Example: é stored as C3 A9 reads as two chars, returns to C3
	 * A9 and decodes to é. Null input gives null.
	 */
	public static String LocalString(String str) 
	{ 
		if(str == null) {
	  	   return null;
		}

		try { 
			byte[] buff = str.getBytes("8859_1"); 
	    	String charSet = "UTF-8"; 
	    	// newDecoder reports malformed input as an exception by default, which is what
	    	// triggers the EUC-KR fallback.
	    	CharsetDecoder decoder = Charset.forName (charSet).newDecoder(); 
	    	String ret = null; 

	    	try { 
	    		CharBuffer charBuff = decoder.decode(ByteBuffer.wrap(buff)); 
	    		ret = charBuff.toString(); 
	    	} catch (CharacterCodingException ce) { 
	    		ret = new String (buff, "EUC-KR"); 
	    	} 
	    	return ret; 
		}catch (UnsupportedEncodingException ue) { 
			ue.printStackTrace();
			return null;
		}
	}

	/**
	 * Posts a progress value to stepUIHander from any thread; the key name is passed in, so the
	 * sender and handleMessage must agree on it, as with download_total and upload_total.
	 */
	public void set_progress_state(String type, String progress, int statenum)
	{    		
		Message msg = stepUIHander.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putInt(progress, statenum);
		msg.setData(bundle);
		stepUIHander.sendMessage(msg);
	}
	
	/**
	 * Text variant of set_progress_state; the worker threads report states and errors through it,
	 * and handleMessage reads the state key but never the error_state text.
	 */
	public void set_progress_text(String type, String progress, String states)
	{
		Message msg = stepUIHander.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString(progress, states);
		msg.setData(bundle);
		stepUIHander.sendMessage(msg);
	}
	
	/**
	 * Runs on the main thread through FirmwareDownloadHandler and turns worker-thread reports into
	 * step changes. Types with no branch here, such as upgrade_state, CommuStateChanged and
	 * CommuStreamError, change nothing.
	 */
	public void handleMessage(Message msg) {
   	  String type = msg.getData().getString("type");
   	  if(type.compareTo("download_progress") == 0)
   	  {
		 final int progress = msg.getData().getInt("download_total");
		 int temp_value = progress;
		 // Zero and negative values show as 1% so the bar is not blank once progress has been
		 // reported: 0 becomes 1%, and 57 stays 57%.
		 if(temp_value <= 0) temp_value = 1;
		 
		 mProgressBar.setProgress(temp_value);
		 mTextProgressPercent.setText(temp_value + "%");
   	  } else if(type.compareTo("unzip_progress") == 0) {
   		  final int progress = msg.getData().getInt("unzip_total");
   	  }
   	  else if(type.compareTo("download_state") == 0) {
		 String Info = msg.getData().getString("state");
		 if(Info == null) return;
		 if( Info.compareTo("download_ini") == 0) {
		    
		 } else if( Info.compareTo("download_F/W") == 0 ) {
			
		 } else if (Info.compareTo("verify_F/W") == 0 ) {
			
		 } else if (Info.compareTo("install F/W") == 0 ) {
			
		 } 
		 else if (Info.compareTo("download_successful") == 0)
		 {
			// With one download entry the index goes from 0 to 1, which is not below the size 1,
			// so the screen moves to STEP_DOWNLOADED; with more entries the next one starts
			// without returning to the UI.
			mFWDownloadIndex++;
			if(mNeedToDownloadFirmwareList.size() > mFWDownloadIndex)
			{
				NeedToDownloadInfo toDownload = mNeedToDownloadFirmwareList.get(mFWDownloadIndex);
				firmwareDownload(toDownload);
			}
			else
			{
				mCurStep = STEP_DOWNLOADED;
				setUIByStep(mCurStep);
			}
		 }
		 else
		 {
		    // Sent by the download thread after it sees its state set to stopped; this is how a
		    // tap on cancel closes the screen.
		    if(Info.compareTo("download_cancel") == 0)
		    {
		      finish();
		    }
		 }
	  }
	  else if(type.compareTo("download_error") == 0)
	  {
		// Every download_error lands here, whatever its error_state text.
		mCurStep = STEP_ERROR_DOWNLOAD;
		setUIByStep(mCurStep);
	  }
	  else if(type.compareTo("upload_progress") == 0)
	  {
		 final int progress = msg.getData().getInt("upload_total");
		 int temp_value = progress;
		 if(temp_value <= 0) temp_value = 1;
 	  
		 mProgressBar.setProgress(temp_value);
		 mTextProgressPercent.setText(temp_value + "%");
   	  }
	  else if(type.compareTo("upgrade_error") == 0 || type.compareTo("upload_error_so_retry") == 0)
	  {
		  // A refused install and a failed upload show the same update-error screen; the continue
		  // button then just finishes.
		  mCurStep = STEP_ERROR_UPDATE;
		  setUIByStep(mCurStep);
	  }
	  else if(type != null && type.compareTo("upload_successful") == 0)
	  {
		 // With the one upload entry built in onCreate, the index goes from 0 to 1 and the screen
		 // moves to STEP_UPLOADED; more entries would start the next install with the same
		 // CommuManager.
		 mFWUploadIndex++;
		 if(mNeedToUploadFirmwareList.size() > mFWUploadIndex)
		 {
			 startFirmwareInstall();
		 }
		 else
		 {
			 mCurStep = STEP_UPLOADED;
			 setUIByStep(mCurStep);
		 }
   	  }
   }
	
	/**
	 * Launches the connect screen and finishes at once, passing result 8011 to the caller.
	 */
	private void gotoFirmwareUpgradeConnect() {
		Intent goto_firmware_upgrade_connect = new Intent(FirmwareManagerActivity.this, FirmwareUpgradeConnect.class);
		goto_firmware_upgrade_connect.putExtra("GOTO", 700);
		startActivityForResult(goto_firmware_upgrade_connect, 0);

		setResult(8011, new Intent());
		finish();
	}

	/**
	 * Downloads the release note into tmp.txt with progress off, since hash_string is passed as
	 * the total size and -1 disables progress. The stopped check runs after the transfer, so while
	 * a finished or stopped download thread exists this returns -1 even though the file was
	 * written.
	 */
	public int download_firmware_txt(String str_fw_url, String str_sd_language, String str_sd_model, long hash_string) {
  		int nRetResult = 0;

		nRetResult = download_from_http(str_fw_url, mFWUpgradetxt, mTXTTYPE, hash_string);
		if(mFirmwareDownloadThread != null) {
			if(mFirmwareDownloadThread.mState == mSTART_MODE) {
			   return -1;
		    }
		}
				
	    if (nRetResult<0) {	
	       return nRetResult;			
		}
		
		return 0;
  	}

  	/**
  	 * Copies an authenticated HTTP response into a private file in 64 KB blocks; returns -1 when
  	 * no stream is obtained or on any open, read or write error, else 0.
  	 */
  	public int download_from_http_with_auth(String server_ip, String file_path, String destination_file, int type, long file_totalsize)
	{
		InputStream in = get_web_auth(server_ip, file_path);
		if(in == null) {
			return -1;
		}

		FileOutputStream fos = null;
		OutputStream out = null;
	
		try {
			fos = PTA_Application.getAppContext().openFileOutput(destination_file, Context.MODE_PRIVATE);
			out = new BufferedOutputStream(fos);

			byte[] b = new byte[1024*64];
			int read;
			while((read = in.read(b)) != -1) {
				out.write(b, 0, read);
			}
		} catch(FileNotFoundException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return -1;
		} catch(IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return -1;
		}
		finally {
			  try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				if(fos != null)
					fos.close();
			}
			catch (IOException ex) {
			}
		}

		return 0;
	}

	/**
	 * Sends a no-cache GET with basic credentials scoped to url_path and mWifiPortVal, and returns
	 * the response body stream or null on failure; the caller owns and must close the stream.
	 */
	private InputStream get_web_auth(String url_path, String filePath) 
   {	
		DefaultHttpClient client = new DefaultHttpClient();
		client.getCredentialsProvider().setCredentials(new AuthScope(url_path, mWifiPortVal), new UsernamePasswordCredentials(mIdStr, mPasswordStr));
		HttpGet post = new HttpGet(filePath);
		post.setHeader("Cache-Control", "no-cache");
		HttpResponse response = null;
	
		try {
			response = client.execute(post);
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
		    inputStream = response.getEntity().getContent() ;
		} 
		catch (IllegalStateException e) {
		      e.printStackTrace();
		      inputStream = null;
		}
		
			catch (IOException e) {
		      e.printStackTrace();
		      inputStream = null;
		}

		return inputStream;

	}

	/**
	 * Reads a text file line by line while available reports bytes left, appending a newline to
	 * each line. An absent file returns an empty string and a read error returns what was read so
	 * far; LocalString is needed afterwards because readLine maps bytes to chars one to one.
	 */
	public String read_readme(String filePath) {
		FileInputStream in = null; 
		BufferedInputStream bis = null; 
		DataInputStream dis = null;
		String portion = "";
	 
		try {
			File file = new File(filePath);
			in = new FileInputStream(file);
			bis = new BufferedInputStream(in);	 
			dis = new DataInputStream(bis);	 

			while (dis.available() != 0) {
				portion = portion + dis.readLine();
				portion = portion + "\n";
			}
			 
			in.close();
			bis.close();
			dis.close();
			return portion;
		 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
				if (bis != null) bis.close();
				if (dis != null) dis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return portion;
	}
	
	/**
	 * Downloads the firmware and verifies it. Returns -1 when the thread was stopped, the negative
	 * code from download_from_http, -2 when the MD5 differs from the info file, -3 when the length
	 * differs from its size, else 0. The hash is checked before the size.
	 */
	public int download_firmware_zip(String str_fw_url, String str_sd_language, String str_sd_model, long fw_file_total_size, String download_path) {
		int nRetResult = 0;
		String destination_file; //file name for saving server download locally. 

		destination_file = download_path;
		// Keeps only the part after the last slash because openFileOutput takes a bare name;
		// /data/data/pkg/files/tmp.zip becomes tmp.zip.
		int last_slash = destination_file.lastIndexOf("/");
		destination_file = destination_file.substring(last_slash+1);

		nRetResult = download_from_http(str_fw_url, destination_file, mFWTYPE, fw_file_total_size);
		if(mFirmwareDownloadThread != null) {
			if(mFirmwareDownloadThread.mState == mSTART_MODE) {
				return -1;
			}
		}
		
		if (nRetResult<0) {	
			return nRetResult;			
		}

		set_progress_text("download_state", "state",  "verify_F/W");
	   
		String cal_hash_string = null;
		cal_hash_string = calculate_hash_string(download_path);
		if (mFWUpgradeInfoFile.getFWMD5().compareTo(cal_hash_string) != 0) {
			return -2;
		}
		
		if (new File(download_path).length() != Integer.parseInt(mFWUpgradeInfoFile.getFWFileSize())) {
			return -3;
		}

		return 0;
  }

  /**
   * MD5 of the file, read in 64 KB blocks, as 32 lower-case hex characters; a read error leaves
   * the result null.
   */
  public String calculate_hash_string(String download_path) {
		MessageDigest digest=null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}

		InputStream fis = null;
		try {
			fis = new FileInputStream(download_path);  
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		String hash_string = null;
		try 
		{
			byte[] buff = new byte[1024 * 64]; 
			int read;  
			while((read = fis.read(buff)) != -1) 
			{
				digest.update(buff, 0, read);       		 
			}

			byte[] hash = digest.digest();      	 
			hash_string = new String(toHexString(hash));       	 
		}	        
		catch (IOException e) 
		{ 
		} 
		finally
		{
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}	        	 
		}

		return hash_string;
	}

	/**
	 * Two hex digits per byte, high nibble first. Masking before the unsigned shift keeps the
	 * index between 0 and 15 for negative bytes: 0xAB (-85) masks to 0xA0 and shifts to 10, giving
	 * 'a', and 0x0B gives 'b', so the pair is ab.
	 */
	public static String toHexString(byte block[])
	{
		StringBuffer buf = new StringBuffer(block.length * 2);
		for (int i = 0; i < block.length; i++)
		{
			buf.append(hexChar[(block[i] & 0xf0)>>>4]);
			buf.append(hexChar[block[i] & 0x0f]);
		}
		return buf.toString();
	}	

	/**
	 * Stops the download thread before closing: the stopped state makes download_from_http break
	 * out, interrupt wakes any sleep, and join blocks the main thread until run returns.
	 */
	@Override
	public void finish()
	{
		if(mFirmwareDownloadThread != null) {
			mFirmwareDownloadThread.setState(mSTART_MODE);
			try {
				mFirmwareDownloadThread.interrupt();
				mFirmwareDownloadThread.join();
			} catch (InterruptedException e1) {
				 e1.printStackTrace();
			}
		}

		super.finish();

	}

	/**
	 * Only acts when path_argument is set and Config/version.bin is absent under it. File.delete
	 * removes a folder only when it is empty, so Config is deleted before its parent.
	 */
	public void clear_setup_garbage()
  	 {
		if (path_argument != null && !new File(path_argument+"/Config/version.bin").exists() ) {
			File config_folder = new File(path_argument + "/Config");
			File top_folder = new File(path_argument);
			if (config_folder.exists()) config_folder.delete();
			if (top_folder.exists()) top_folder.delete();
		}
  	 }

	public String get_sd_conf_model() {
		if (!argument_based_mode) return mSDConfigFile.getStringProperty("firmware", "model");
		else return mModelStr;
	}

	public String get_sd_conf_language() {
		if (!argument_based_mode) return mSDConfigFile.getStringProperty("firmware", "language");
		else return mLanguageStr;
	}
	
	public String get_sd_conf_version() {
		if (!argument_based_mode) return mSDConfigFile.getStringProperty("firmware", "version");
		else return version_argument;
	}

	/**
	 * Streams a URL into a private file. The timestamp query keeps caches from serving an old
	 * copy, and connect and read each time out after 5 s. Returns 0 on success or when stopped,
	 * -100 on socket errors or an aborted connection, -11 when the device is full and -10
	 * otherwise.
	 */
	public int download_from_http(String strUrl, String dest_file, int type, long fw_file_total_size) 
	{
		URL url;
		InputStream in = null;
		OutputStream out = null;
		FileOutputStream fos = null;
		int return_state = 0;
	  
		HttpURLConnection conn = null;
		long total = 0;
		int progress_prev = 0;
		int progress_current = 0;

		try {
			url = new URL(strUrl + "?_=" + System.currentTimeMillis());
	
			fos = getApplicationContext().openFileOutput(dest_file,
					Context.MODE_PRIVATE);
			out = new BufferedOutputStream(fos);

			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(5000 /* milliseconds */);
			conn.setConnectTimeout(5000 /* milliseconds */);

			in = conn.getInputStream();
		
			byte[] b = new byte[1024];
			int read;
			total = 0;
		
			// Between 1 KB reads: while the thread state is 2 the copy pauses in 300 ms steps;
			// when it is mSTART_MODE the loop ends after 300 ms, leaving a partial file and
			// returning 0, so callers recheck the thread state.
			while((read = in.read(b)) != -1) {
				if(mFirmwareDownloadThread != null) {
					while (mFirmwareDownloadThread.mState == 2) {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if(mFirmwareDownloadThread.mState == mSTART_MODE) {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						break;
					}
				}
				
				total += read;				
				out.write(b, 0, read);				
			
				// A total of -1 turns progress off. Otherwise it is an integer percent, posted
				// only when it changes: 1,010,000 of 2,000,000 bytes gives 50, not 51.
				if(fw_file_total_size != -1) {	  
					progress_current =  (int)(total * 100 / fw_file_total_size);
					if(progress_current != progress_prev) {
						if (type == mINITYPE)
							set_progress_state("ini_progress", "ini_total", progress_current);
						else if (type == mFWTYPE)
							set_progress_state("download_progress", "download_total",
									progress_current);
					}
					progress_prev = progress_current;
	  			 }
			}	      	    	 	
		} catch (SocketException e) {
			return_state = -100;	  
		} catch (Exception e) {    
			e.printStackTrace();	      
			String err_msg = e.getMessage();
			// The full-device and abort cases are told apart only by the exception message text,
			// so any other wording falls into -10.
			if(err_msg != null && err_msg.compareTo("No space left on device") == 0) {
				return_state = -11;    		
			} else if(err_msg != null && err_msg.compareTo("Software caused connection abort") == 0) {
				return_state = -100;
			} else {
				return_state = -10;
			}
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (fos != null) {
					fos.close();
				}
	        
				// in.reset failures are ignored; the connection is disconnected only when a stream
				// was opened.
				if (in != null) {
					try {
						in.reset();
					} catch (IOException e) {
						
					}

					conn.disconnect();
					in.close();
				} 
	       }
	       catch (IOException ex) {
		   }
		}

		return return_state;
  }

  	private String get_downloaded_info(int type) {
		String downloaded_fw_path;
		String version = null;
		FileInputStream fin = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		downloaded_fw_path = "/data/data/" + getPackageName() + "/files/";
		downloaded_fw_path = downloaded_fw_path +  mTwoStepDownloadFileInfo;

		try {
			fin = new FileInputStream(downloaded_fw_path);
			inputStreamReader =  new InputStreamReader(fin);
			bufferedReader = new BufferedReader(inputStreamReader);
			if (type == DOWNLOADED_MODEL) {
				version = bufferedReader.readLine();
			} else if(type == DOWNLOADED_LANG) {
				bufferedReader.readLine();
				version = bufferedReader.readLine();
			} else if(type == DOWNLOADED_VER) {
				bufferedReader.readLine();
				bufferedReader.readLine();
				version = bufferedReader.readLine();
			}
		} catch (FileNotFoundException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
		} finally {
			try{
			if (bufferedReader != null){
				bufferedReader.close();
			}
			if (inputStreamReader != null){
				inputStreamReader.close();
			}
			if (fin != null){
				fin.close();
			}
			}catch (IOException ie){

			}
		} 

		return version;
	}

	/**
	 * True only when the stored record names the same model and version, plus the same language
	 * for any model other than the separately handled one. An empty stored model or version
	 * returns false before any comparison.
	 */
	private boolean checkLatestVersion(String modelName, String fwVersion, String language)
	{
		String downloadedModelName = mDownloadedFWInfoManager.getInfo(modelName, DownloadedFirmwareInfoManager.DOWNLOADED_FW_MODEL_NAME);
		String downLoadedLanguage = mDownloadedFWInfoManager.getInfo(modelName, DownloadedFirmwareInfoManager.DOWNLOADED_FW_LANGUAGE);
		String downLoadedFWVersion = mDownloadedFWInfoManager.getInfo(modelName, DownloadedFirmwareInfoManager.DOWNLOADED_FW_VERSION);

		if(downloadedModelName.isEmpty() || downLoadedFWVersion.isEmpty())
			return false;

		if (modelName.compareTo(downloadedModelName) != 0)
			return false;
		if (fwVersion.compareTo(downLoadedFWVersion) != 0)
		    return false;
		
		if(modelName.compareTo("DMC200") == 0) return true;
		
		if (language.compareTo(downLoadedLanguage) != 0)
	        	return false;
        
		return true;
	}
  
	/**
	 * Starts the download thread only when the PTA_Application access-point check returns false;
	 * otherwise it marks the network as disconnected and shows a dialog that returns
	 * RESULT_NETWORK_CONFIGURE. The stored record is deleted first, so an interrupted download is
	 * never taken as complete by checkLatestVersion.
	 */
	private void firmwareDownload(NeedToDownloadInfo data) {
		if (PTA_Application.isConnectedBlackVueAP() == false) {
			SetCurrentDisplayMode(mPROGRESS_MODE);

			// Need to delete saved infomations.
			mDownloadedFWInfoManager.deleteInfo(data.deviceType, data.modelName);

			mFirmwareDownloadThread = new FirmwareDownloadThread(stepUIHander, FirmwareManagerActivity.this, data);
			mFirmwareDownloadThread.start();
		}
		else {
			mCurrentNetworkState = NETWORK_DISCONNECTED;
			String msg = getResources().getString(R.string.not_in_network);
			OnClickListener listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent();
						setResult(RESULT_NETWORK_CONFIGURE, intent);
						clear_setup_garbage();
						finish();
					} catch(ActivityNotFoundException e) {
				}}
			};

			CustomDialog d = new CustomDialog(FirmwareManagerActivity.this, 0, "", msg, listener, false);
			d.show();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
	}

	private void firmwareDownloadEnd()
	{
		if(mCurrentNetworkState == NETWORK_DISCONNECTED) {
			try {
				Intent intent = new Intent();
				setResult(RESULT_NETWORK_CONFIGURE, intent);
				clear_setup_garbage();
				finish();
				return;
			} catch(ActivityNotFoundException e) {
			}
		}

		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		clear_setup_garbage();
		finish();
		overridePendingTransition(R.anim.leftin, R.anim.leftout);
	}

	/**
	 * Continue on STEP_DOWNLOADED shows a loading dialog and starts the Wi-Fi login whose results
	 * arrive in the two wifiConnectionResult callbacks; on the upload and error steps it simply
	 * finishes.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_firmware_manager_continue) {
			if(mCurStep == STEP_DOWNLOADED) {
				showLoading(true);
        		mWifiConnectionManager = WifiConnectionManager.getWifiConnectionManager(this, this);
        		startWifiLogin();
			}
			else if(mCurStep == STEP_UPLOADED)
			{
				finish();
			}
			else if(mCurStep == STEP_ERROR_DOWNLOAD)
			{
				finish();
			}
			else if(mCurStep == STEP_ERROR_UPDATE)
			{
				finish();
			}

		}
		else if(v.getId() == R.id.text_firmware_manager_cancel) {
			// Cancel only marks the thread stopped: download_from_http breaks out,
			// download_firmware_zip returns -1, the thread posts download_cancel and handleMessage
			// finishes the activity.
			mFirmwareDownloadThread.setState(mSTART_MODE);
		}
		else if(v.getId() == R.id.text_firmware_manager_release_note)
		{
			String releasenote_path = "/data/data/" + getPackageName() + "/files/" + mTwoStepDownloadReadmeInfo;
	        mModifiedHistory = LocalString(read_readme(releasenote_path));

			showPopup_Release_Note();
		}
	}

	Dialog mFirmwareUpdateReleaseNotePopup = null;
	/**
	 * Builds a borderless dialog around the release-note layout, full width and wrapped height,
	 * showing mModifiedHistory; OK and close both just dismiss it.
	 */
	private void showPopup_Release_Note()
	{
		LayoutInflater mPopupLayoutInflater;
		View mPopupView;
		LinearLayout mPopupLayout;
		mPopupLayout = (LinearLayout) findViewById(R.id.view_firmware_update_available_root);
		mPopupLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopupView = mPopupLayoutInflater.inflate(R.layout.popup_firmware_update_release_note, mPopupLayout);
		mFirmwareUpdateReleaseNotePopup = new Dialog(this);
		mFirmwareUpdateReleaseNotePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mFirmwareUpdateReleaseNotePopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mFirmwareUpdateReleaseNotePopup.setContentView(mPopupView);
		mFirmwareUpdateReleaseNotePopup.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		((TextView)mPopupView.findViewById(R.id.text_firmware_update_release_note)).setText(mModifiedHistory);
		mPopupView.findViewById(R.id.btn_firmware_update_release_note_ok).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFirmwareUpdateReleaseNotePopup.dismiss();
			}
		});
		mPopupView.findViewById(R.id.btn_firmware_update_release_note_close).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFirmwareUpdateReleaseNotePopup.dismiss();
			}
		});
		mFirmwareUpdateReleaseNotePopup.show();
	}

	/**
	 * Marks the thread stopped and interrupts it without waiting; finish then joins it before
	 * closing with RESULT_CANCEL.
	 */
	private void downloadThreadStop() {
		mThreadHold = true;
		if(mFirmwareDownloadThread != null) {
			mFirmwareDownloadThread.setState(mSTART_MODE);
			mFirmwareDownloadThread.interrupt();
		}
		
		mThreadHold = false;
		Intent intent = new Intent();
		setResult(RESULT_CANCEL, intent);
		clear_setup_garbage();
		finish();
		overridePendingTransition(R.anim.leftin, R.anim.leftout);
	}

	private void showReadMeText() {

	}

  	/**
  	 * Takes model and language from net_version.bin once a Wi-Fi IP is known, otherwise from the
  	 * get_sd_conf_* getters, and starts downloadFirmwareTextAsyncTask with the release-note URL.
  	 */
  	private void startShowReadMeText()
  	{
  		String version = null;
  		String CurrentModel_setup = null;
  		String CurrentLanguage_setup = null;

  		if(mWifiIpStr != null)
  		{
  			String filePath = "/data/data/" + getPackageName() + "/files/" + "net_version.bin";
  			INIFile sdConfigFile = new INIFile(filePath);
  			CurrentModel_setup = sdConfigFile.getStringProperty("firmware", "model");
  			CurrentLanguage_setup = sdConfigFile.getStringProperty("firmware", "language");
  			version = sdConfigFile.getStringProperty("config", "version");
  		}
  		else
  		{
  			CurrentModel_setup = get_sd_conf_model();
  			CurrentLanguage_setup = get_sd_conf_language();
  			version = get_sd_conf_version();
  		}

  		String server_txt_path = mFWUpgradeInfoFile.getFWReleaseNotePath();
  		downloadFirmwareTextAsyncTask task = new downloadFirmwareTextAsyncTask();
        task.setInfo(server_txt_path, CurrentLanguage_setup, CurrentModel_setup);
        task.execute();
  	}

	/**
	 * Same stop, interrupt and join as finish, for destruction that does not go through finish;
	 * the thread reference is cleared only when join returns normally.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if(mFirmwareDownloadThread != null) {
			mFirmwareDownloadThread.setState(mSTART_MODE);
			try {
				mFirmwareDownloadThread.interrupt();
				mFirmwareDownloadThread.join();
				mFirmwareDownloadThread = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Downloads the release note into tmp.txt on a background thread and stores the decoded text
	 * in mModifiedHistory, which the popups read on the main thread.
	 */
	private class downloadFirmwareTextAsyncTask extends AsyncTask<Void, String, Void> {
    	private MutableBoolean cancel_oper = new MutableBoolean(false);

    	private String server_txt_path = "";
        private String sd_language_str = "";
    	private String sd_model_str = "";
 	   
    	public void setInfo(String server_txt_path, String str_sd_language, String str_sd_model) {
    		this.server_txt_path = server_txt_path;
    		this.sd_language_str = str_sd_language;
    		this.sd_model_str = str_sd_model;
    	}
 	    
    	@Override  
    	protected void onCancelled() {
    		cancel_oper.setBoolean(true);
    	}  

    	@Override  
    	protected void onPostExecute(Void result) { 
    		super.onPostExecute(result);
    		showReadMeText();
    	}

    	@Override
    	protected void onPreExecute()  {
    		super.onPreExecute();
    	}

    	@Override
    	protected Void doInBackground(Void... urls) {
    		download_firmware_txt(server_txt_path, sd_language_str, sd_model_str, -1);
    		String str = read_readme("/data/data/" + getPackageName() + "/files/" + mFWUpgradetxt);
    		str = LocalString(str);
    		mModifiedHistory = str;
    		return null;
    	}
	}

	/**
	 * Wraps initFirmwareDownload in a please-wait dialog: a zero result posts show_readme_text,
	 * any other goes to initFirmwareDownloadResult, and the dialog is removed in both cases.
	 */
	private class downloadFirmwareInfoAsyncTask extends AsyncTask<Void, String, Void> {
    	private MutableBoolean cancel_oper = new MutableBoolean(false);
    	private int httpResult = -1;

        private String sd_language_str = "";
    	private String sd_model_str = "";
    	private String customized_sd_language_str = "";

    	public void setInfo(String str_sd_language, String str_sd_model, String str_customized_sd_language) {
    		this.sd_language_str = str_sd_language;
    		this.sd_model_str = str_sd_model;
    		this.customized_sd_language_str = str_customized_sd_language;
    	}

    	@Override  
    	protected void onCancelled() {
    		cancel_oper.setBoolean(true);
    	}  

    	@Override  
    	protected void onPostExecute(Void result) { 
    		super.onPostExecute(result);
    		if(httpResult != 0) {
    			initFirmwareDownloadResult(httpResult);
    		}
    		else {
    			Message msg = downloadInitHander.obtainMessage();
    			Bundle bundle = new Bundle();
    			bundle.putString("type", "show_readme_text");
    			msg.setData(bundle);
    			downloadInitHander.sendMessage(msg);
    		}
    		destroyCustomProgress();
    	}

    	@Override
    	protected void onPreExecute()  {
    		createCustomProgress("",getResources().getString(R.string.please_wait));
    		super.onPreExecute();
    	}

    	@Override
    	protected Void doInBackground(Void... urls) {
    		httpResult = initFirmwareDownload(sd_language_str, sd_model_str, customized_sd_language_str);
    		return null;
    	}
	}

	/**
	 * Fetches the release note into downloaded_info_readme.txt and then shows it. The old copy is
	 * deleted first, so a failed download shows an empty note rather than a stale one.
	 */
	public class GetReleaseNoteAsyncTask extends AsyncTask<Void, String, Void> {
    	private int gotoMode = -1;
 	   
    	@Override  
    	protected void onCancelled() {
    	}

    	@Override  
    	protected void onPostExecute(Void result) {
    		destroyCustomProgress();
    		showPopup_ReleaseNote();
    		super.onPostExecute(result);
    	}

    	@Override
    	protected void onPreExecute()  {
    		createCustomProgress("",getResources().getString(R.string.please_wait));
    		super.onPreExecute();
    	}

    	@Override
    	protected Void doInBackground(Void... urls) {
			String server_txt_path = mFWUpgradeInfoFile.getFWReleaseNotePath();
			String releasenote_path = "/data/data/" + getPackageName() + "/files/" + mTwoStepDownloadReadmeInfo;
			File file = new File(releasenote_path);
			if(file.exists()) {
				file.delete();
			}

			download_from_http(server_txt_path, mTwoStepDownloadReadmeInfo, mTXTTYPE, (long)-1);

			return null;
    	}
	}

	/**
	 * Key 4 is the back key. During upload it returns false without finishing; while the download
	 * thread state is 1 it consumes the key; otherwise it returns RESULT_CANCEL and finishes
	 * before passing the event on.
	 */
	@Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
            
		  if(keyCode == 4) {
			 if(mCurStep == STEP_UPLOADING) {
				 return false;
			 }

			 if(mFirmwareDownloadThread != null) {
			   if(mFirmwareDownloadThread.mState == 1) {
				  return true;
			   }
			 }

			 setResult(RESULT_CANCEL, new Intent());
			 finish();
		  }

		  return super.onKeyDown(keyCode, event);
      }
    
    public void alert_ok_dialog(String content)
    {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage(content)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
        AlertDialog alert = alertBuilder.create();
        alert.setIcon(R.drawable.dinfo);
        alert.show();
    }

    void createCustomProgress(String title,String message) {
		PTA_Application.createCustomProgress(FirmwareManagerActivity.this, title, message);
		
	}

	void destroyCustomProgress() {
		PTA_Application.destroyCustomProgress();		
	}

	/**
	 * Result 3000 is ignored; result 999 with a GOTO extra of 0 returns RESULT_OK; otherwise a
	 * request code of 8011 passes 8011 back. A 999 result needs a data Intent, since getIntExtra
	 * is called on it directly.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

    	if(resultCode == 3000) {
    	} else if(resultCode == 999) {
    		int gotoMode = data.getIntExtra("GOTO", 0);
    		if(gotoMode == 0) {
				setResult(RESULT_OK, new Intent());
    			finish();
    		}
    	} else if(requestCode == 8011) {
    		setResult(8011, new Intent());
    		finish();
    	}
    }

	// Camera AP address: last octet of the given IP replaced by 1 (or the camera address setting).
	private String getAPStaticIp(String ip)
	{
		return PTA_Application.getAPStaticIp(ip);
	}

	/**
	 * WifiInfo stores the IPv4 address with the first octet in the lowest byte, so 0x0101A8C0
	 * becomes 192.168.1.1. Zero gives an empty string, and Locale.US keeps the digits ASCII.
	 */
	private String getConnectedIP()
	{
		WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
		if(ipAddress == 0)
			return "";

		return String.format(Locale.US, "%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
	}

	/**
	 * Handles the login result. For 80 it opens CommuManager at the camera's fixed address,
	 * ignoring a timeout, checks device status for the separately handled model, then starts the
	 * connect task whose outcome arrives in the two-argument callback. For 82 it hides the loading
	 * dialog and, below API 29, posts a dialog to mHandler so it is built on the main thread.
	 */
	@Override
	public void wifiConnectionResult(int result) {

		if (result == 80) {
			String connectedIP = getConnectedIP();
			String apStaticIp = getAPStaticIp(connectedIP);

			try {
				mCommuManager = PTA_Application.getAmbaManager();
				mCommuManager.open(apStaticIp, null, true);
			} catch (CommuTimeoutException e) {
			}

			if (mModelStr.compareTo("DMC200") == 0) {
				try {
					String info = mCommuManager.getDMC200Info();
					JSONObject dmcObjcet = new JSONObject(info);

					mDmcModelName = (dmcObjcet.has("dmc_model"))? dmcObjcet.getString("dmc_model") : "DMC200";
					mDmcStatus = dmcObjcet.getString("dmc_status");
					// The reported version is divided by 1000 and kept as text: 1234 becomes
					// 1.234.
					mDmcFWVersion = String.valueOf(Float.valueOf(Float.parseFloat(dmcObjcet.getString("dmc_version")) / 1000f));
					mDmcErrorCode = dmcObjcet.getString("err_code");

					// A nonzero status records the device and its version with
					// CameraConnectionInfoManager.
					if(mDmcStatus != null && mDmcStatus.compareTo("0") != 0) {
						CameraConnectionInfoManager.getManager().setDMCInfo("DMC200", mDmcFWVersion);
					}
				} catch(CommuTimeoutException e) {
					mDmcStatus = "0";
				} catch (CommuInvalidProtocolException e) {
					mDmcStatus = "0";
				} catch (JSONException e) {
					mDmcStatus = "0";
				}

				// Status 0, a null status or any timeout, protocol or JSON failure ends the
				// activity without installing.
				if(mDmcStatus == null || mDmcStatus.compareTo("0") == 0) {
					showLoading(false);
					PTA_Application.showCustomToast(FirmwareManagerActivity.this, "DMS not connected");
					finish();
					return;
				}
			}

			mWifiConnectionManager.startCommuConnectAsyncTask();
		} else if (result == 82) {
			showLoading(false);
			if(Build.VERSION.SDK_INT < 29) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						CharSequence dialog_str = getString(R.string.can_not_camera_setting_msg);
						CustomDialog cd = new CustomDialog(FirmwareManagerActivity.this, 0, "", dialog_str, true, false);
						cd.show();
					}
				});
			}
		}
	}

	/**
	 * Result 90 stores the camera IP and port and decides whether to install. The model is
	 * compared with mDmcModelName, which stays empty unless the status check filled it. A lower
	 * new version shows the no-file popup, an equal one offers to update anyway, a higher one
	 * installs: new 1.5 against camera 1.234 installs. Result 91 only hides the loading dialog.
	 */
	@Override
	public void wifiConnectionResult(int result, WifiController.CommuConnectData connectData) {
		if(result == 90) {
			mWifiIpStr = connectData.wifiIP;
			mWifiPortVal = connectData.staticPort;
			showLoading(false);
			if(mModelStr.compareTo(mDmcModelName) == 0)
			{
				Float newVersion = Float.parseFloat(mNewFirmwareVersion);
				Float dmcVersion = Float.parseFloat(mDmcFWVersion);
				if(Float.compare(newVersion, dmcVersion) < 0) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showPopup_no_firmware_file_found();
						}
					});
				}
				else if(Float.compare(newVersion, dmcVersion) == 0) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showPopup_firmware_up_to_data();
						}
					});
				}
				else {
					startFirmwareInstall();
				}
			}
			else
			{
				if(checkVersionData()) {
					startFirmwareInstall();
				}
			}
		} else if(result == 91) {
			showLoading(false);
		}
	}

	/**
	 * Compares the new version with the camera's firmware version from net_version.bin. A value
	 * that fails to parse stays 1.0, so two unparseable values count as equal. Versions compare as
	 * decimals, so 1.10 ranks below 1.9. Returns true only when the new version is higher; the
	 * popups are posted to the main thread.
	 */
	private boolean checkVersionData()
	{
		String version = null;
		String CurrentModel_setup = null;
		String CurrentLanguage_setup = null;

		String filePath = "/data/data/" + getPackageName() + "/files/" + "net_version.bin";
		INIFile sdConfigFile = new INIFile(filePath);
		CurrentModel_setup = sdConfigFile.getStringProperty("firmware", "model");
        version = sdConfigFile.getStringProperty("config", "version");
		String current_fw_version = sdConfigFile.getStringProperty("firmware", "version");
	    CurrentLanguage_setup = sdConfigFile.getStringProperty("firmware", "language"); 
	    
	    Float newVersion = Float.valueOf(1.0f);
	    Float fw_version = Float.valueOf(1.0f);
	    try {
	    	newVersion = Float.parseFloat(mNewFirmwareVersion);
	    }catch (NumberFormatException ex){
	    }
	    try {
	    	fw_version = Float.parseFloat(current_fw_version);
	    }catch (NumberFormatException ex){

	    }
	    if(Float.compare(newVersion, fw_version) < 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showPopup_no_firmware_file_found();
				}
			});
	    	return false;
	    }
		else if(Float.compare(newVersion, fw_version) == 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showPopup_firmware_up_to_data();
				}
			});
			return false;
		}
	    return true;
	}
	
	private CustomLoadingDialog mProgressDialog = null;
	/**
	 * Any existing dialog is dismissed first, so at most one loading dialog from this method is on
	 * screen; false just hides it.
	 */
	private void showLoading(boolean value)
	{
		if(mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		if(value) {
			mProgressDialog = new CustomLoadingDialog(this);
			mProgressDialog.setBackground(getResources().getColor(R.color.popup_alpha_bg));
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
	}

	private void startWifiLogin()
	{
		mWifiConnectionManager.startWifiLogin(mLoginSSID, mLoginPassword);
	}

	private void showPopup_firmware_up_to_data()
	{
		OnClickListener yesListener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startFirmwareInstall();
			}
		};
		OnClickListener noListener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		};
		CharSequence title = getString(R.string.s_firmware_is_up_to_date);
		CharSequence msg = getString(R.string.s_your_camera_firmware_has_already_been_updated_to_the_latest_firmware);
		CustomDialog d = new CustomDialog(this, 0, title, msg, yesListener, noListener);
		d.setButtonText(getString(R.string.s_update_anyway), getString(R.string.string_no));
		d.show();
	}

	private void showPopup_no_firmware_file_found()
	{
		CharSequence msg = getString(R.string.no_firmware_upgreade_file_found);
		CustomDialog d = new CustomDialog(this, 0, "", msg, true, false);
		d.setButtonText(getString(R.string.s_update_anyway), getString(R.string.string_no));
		d.show();
	}

	/**
	 * mCurStep is set at once so back and close are blocked, while the redraw is posted because
	 * this can be reached from a Wi-Fi callback. Registering as listener lets mode 20 set
	 * mInstallFailVal, which is reset before the thread starts; the entry at mFWUploadIndex is the
	 * one sent.
	 */
	private void startFirmwareInstall()
	{
		mCurStep = STEP_UPLOADING;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				setUIByStep(STEP_UPLOADING);
			}
		});

		mCommuManager = PTA_Application.getAmbaManager();
		if(mCommuManager != null)
		{
			mCommuManager.setOnExternalDataChangeListener(FirmwareManagerActivity.this);
		}

		mInstallFailVal = 0;
		NeedToUploadInfo toUpload = mNeedToUploadFirmwareList.get(mFWUploadIndex);
		int count = mNeedToUploadFirmwareList.size();
		mFirmwareInstallThread = new FirmwareInstallThread(stepUIHander,  FirmwareManagerActivity.this, count, toUpload);
		mFirmwareInstallThread.setFirstTry(true);
		mFirmwareInstallThread.start();
	}

	@Override
	public void fileDownloadProgress(int progressBytes) {

	}

	@Override
	public void fileDownloadResult(long totalBytes, long restBytes, long err) {

	}

	/**
	 * Modes 1000 to 1005 become CommuStateChanged and modes 2 to 5 and 10 become CommuStreamError,
	 * both posted to stepUIHander where handleMessage has no branch for them. Mode 20 stores
	 * subMode as the install failure the install thread polls for; other modes are ignored.
	 */
	@Override
	public void onExternalDataChanged(int mode, int subMode, int retVal) {
		switch (mode) {
			case 1000:
			case 1001:
			case 1002:
			case 1003:
			case 1004:
			case 1005:
				Message msg = stepUIHander.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "CommuStateChanged");
				bundle.putInt("mode", mode);
				msg.setData(bundle);
				stepUIHander.sendMessage(msg);
				break;
			case 20:
				mInstallFailVal = subMode;
				break;

			case 2:
			case 3:
			case 4:
			case 5:
			case 10:
				Message msgErr = stepUIHander.obtainMessage();
				Bundle bundleErr = new Bundle();
				bundleErr.putString("type", "CommuStreamError");
				bundleErr.putInt("mode", mode);
				msgErr.setData(bundleErr);
				stepUIHander.sendMessage(msgErr);
				break;
		}
	}

	/**
	 * Holds the activity weakly so pending messages do not keep a closed activity alive; created
	 * on the main thread, it handles messages there.
	 */
	private static class FirmwareDownloadHandler extends Handler {
		private final WeakReference<FirmwareManagerActivity> firmwareManagerActivity;

		public FirmwareDownloadHandler(FirmwareManagerActivity firmwareManagerActivity) {
			this.firmwareManagerActivity =  new WeakReference<>(firmwareManagerActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			firmwareManagerActivity.get().handleMessage(msg);
		}
	}

	/**
	 * One firmware to fetch: device type and model for the stored record, language for the info
	 * file lookup, and the target path; the two new-firmware arguments are not stored.
	 */
	class NeedToDownloadInfo
	{
		String deviceType = "";
		String modelName = "";
		String fwVersion = "";
		String fwLanguage = "";
		String downloadPath = "";

		public NeedToDownloadInfo(String _type, String _modelName, String _fwVersion, String _fwLanguage, String _path, boolean _isNewFirmware, String newFirmwareVersion)
		{
			deviceType = _type;
			modelName = _modelName;
			fwVersion = _fwVersion;
			fwLanguage = _fwLanguage;
			downloadPath = _path;
		}
	}
	
	/**
	 * One file to send: type 0 polls CanYouUpgrade and uses header code 6, type 1 uses header code
	 * 18.
	 */
	class NeedToUploadInfo
	{
		int firmwareType = 0;
		String firmwareFilePath = "";
		public NeedToUploadInfo(int _type, String _path)
		{
			firmwareType = _type;
			firmwareFilePath = _path;
		}
	}

	/**
	 * Close action; it does nothing while uploading, so the upload screen stays until the install
	 * thread reports.
	 */
	private class HomeAction extends ActionBar.AbstractAction {
		public HomeAction() {
			super(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on, R.drawable.img_actionbar_close_dis);
		}

		@Override
		public void performAction(View view) {
			if(mCurStep == STEP_UPLOADING)
				return;

			finish();
		}
	}

	/**
	 * Downloads one entry, retries once on a plain failure, saves its release note and records the
	 * download. mState is read by download_from_http and by the activity's stop paths; it is 1
	 * while running and mSTART_MODE once finished, failed or stopped.
	 */
	private class FirmwareDownloadThread extends Thread {
		int mState;
		/**
		 * Shadows the activity's mHandler; it holds stepUIHander, so the model-name update runs on
		 * the main thread.
		 */
		Handler mHandler;
		NeedToDownloadInfo downloadInfo;

		FirmwareDownloadThread(Handler uiHandler, FirmwareManagerActivity firmware, NeedToDownloadInfo data) {
			mHandler = uiHandler;
			downloadInfo = data;
		}

		@Override
		public void run() {
			mState = 1;

			String str_sd_model = downloadInfo.modelName;
  		    String str_sd_language = downloadInfo.fwLanguage;
  		    String str_sd_fw_version = downloadInfo.fwVersion;
  		    String destinationFilePath = downloadInfo.downloadPath;

			// Reselects the shared info file for this entry before reading path, size and MD5; an
			// empty language keeps the previous selection.
			mFWUpgradeInfoFile.setModel(downloadInfo.modelName);
			if(downloadInfo.fwLanguage.isEmpty() == false)
				mFWUpgradeInfoFile.setLanguage(downloadInfo.fwLanguage);

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mTextModelName.setText("[" + PTA_Application.getApplicationFullModelName(downloadInfo.modelName) + "] " + mFWUpgradeInfoFile.getFWVersion());
				}
			});

			String file_path = mFWUpgradeInfoFile.getFWFilePath();
	    	long total_size = Integer.parseInt(mFWUpgradeInfoFile.getFWFileSize());

			// A stop during setup ends the thread without any message.
			if (mState == mSTART_MODE) 
				return;

			set_progress_text("download_state", "state",  "download_F/W");
			int nRetResult = download_firmware_zip(file_path, str_sd_language, str_sd_model, total_size, destinationFilePath);
			// Failure handling: wait while mThreadHold, then report a stop as download_cancel, -11
			// as no_space, -100 as network_error, and -2, -3 or -10 as verify_fail_try_again; only
			// -1 with the thread still running gets a single retry.
			if(nRetResult < 0){
				while(mThreadHold) {
					if(mState == mSTART_MODE) {
						break;
					}
					
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if (mState == mSTART_MODE) {
					set_progress_text("download_state", "state","download_cancel"); 
					return;
			  }

				if(nRetResult == -11) {
					set_progress_text("download_error", "error_state", "no_space");
					mState = mSTART_MODE;
					return;
				} 
				else if(nRetResult == -100) {
					set_progress_text("download_error", "error_state", "network_error");
					mState = mSTART_MODE;
					return;
				}
				else if(nRetResult <= -2) {
					set_progress_text("download_error", "error_state", "verify_fail_try_again");
					mState = mSTART_MODE;
					return;
				}

				nRetResult = download_firmware_zip(file_path, str_sd_language, str_sd_model, total_size, destinationFilePath);
				if(nRetResult < 0) {
					mState = mSTART_MODE;
					set_progress_text("download_error", "error_state", "verify_fail");
					return;
				}
			}

		  	String version = null;
		  	String CurrentModel_setup = null;
		  	String CurrentLanguage_setup = null;

		  	if(mWifiIpStr != null) {
				String filePath = "/data/data/" + getPackageName() + "/files/" + "net_version.bin";
			    INIFile sdConfigFile = new INIFile(filePath);
			    CurrentModel_setup = sdConfigFile.getStringProperty("firmware", "model");
			    CurrentLanguage_setup = sdConfigFile.getStringProperty("firmware", "language");
			    version = sdConfigFile.getStringProperty("config", "version");
		  	}
		  	else
		  	{
			    CurrentModel_setup = get_sd_conf_model();
			    CurrentLanguage_setup = get_sd_conf_language();
			    version = get_sd_conf_version();
		  	}

			// After a good download the release note is fetched again into
			// downloaded_info_readme.txt, replacing any older copy, so the popups show the note
			// for this version.
			String str_fw_url = mFWUpgradeInfoFile.getFWReleaseNotePath();
	        String releasenote_path = "/data/data/" + getPackageName() + "/files/" + mTwoStepDownloadReadmeInfo;
	        File file = new File(releasenote_path);
	        if(file.exists()) {
	       	    file.delete();
	        }
	        download_from_http(str_fw_url, mTwoStepDownloadReadmeInfo, mTXTTYPE, (long)-1);
	
			String target_info_path = "/data/data/" + getPackageName() + "/files/" + mTwoStepDownloadFileInfo;
			file = new File(target_info_path);
			if(file.exists()) {
			   	   file.delete();
			}
			
			// Recording the model, version and language lets checkLatestVersion skip this download
			// next time.
			mDownloadedFWInfoManager.setInfo(downloadInfo.deviceType, downloadInfo.modelName, mFWUpgradeInfoFile.getFWVersion(), downloadInfo.fwLanguage);
			
			// The state becomes mSTART_MODE before posting, so the thread is already marked done
			// when handleMessage starts the next entry or step.
			mState = mSTART_MODE;
			set_progress_text("download_state", "state", "download_successful");
		}

		public void setState(int state) {
			mState = state;
		}
	}

	/**
	 * Sends one firmware file to the camera through the shared CommuManager and reports
	 * upload_successful or upload_error_so_retry after watching for an install failure. When
	 * mWifiIpStr is null the thread ends without sending or reporting anything.
	 */
	private class FirmwareInstallThread extends Thread {
		NeedToUploadInfo needToUploadInfo = null;
		boolean isFirstTry = false;

		FirmwareInstallThread(Handler uiHandler, FirmwareManagerActivity firmware, int fileCount,  NeedToUploadInfo data) {
			needToUploadInfo = data;
		}

		public void setFirstTry(boolean value)
		{
			isFirstTry = value;
		}

		@Override
		public void run() {
			// handleMessage has no upgrade_state branch, so this message changes nothing on
			// screen.
			set_progress_text("upgrade_state", "state", "install F/W");

			mFWUpgradezip_with_path = needToUploadInfo.firmwareFilePath;


			if (mCommuManager == null) {
				set_progress_text("upgrade_error", "error_state", "install_error");
				return;
			}
			
			if (mWifiIpStr != null) {
				int waitCount = 0;

				// Type 0 asks CanYouUpgrade up to 30 times, one second apart, until it returns 0;
				// a timeout or protocol error also leaves 0 and ends the wait. Send/receive mode 0
				// is then set, with a 3 s pause when that call returns 0.
				if (isFirstTry) {
					if (needToUploadInfo.firmwareType == 0) {
						waitCount = 30;
						while(waitCount-- > 0){
							int mCanYouUpgradeRet = 0; 
							try {
								mCanYouUpgradeRet = mCommuManager.CanYouUpgrade();
							} catch (CommuTimeoutException e) {
								e.printStackTrace();
							} catch (CommuInvalidProtocolException e) {
								e.printStackTrace();
							}
							
							if ( mCanYouUpgradeRet == 0) {
								break;
							}

							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

					int setSendReceiveMode_ret = 0;
					try {
						setSendReceiveMode_ret = mCommuManager.setSendReceiveMode(0);
						
					} catch (CommuTimeoutException e1) {
						e1.printStackTrace();
					} catch (CommuInvalidProtocolException e1) {
						e1.printStackTrace();
					}
					
					if ( setSendReceiveMode_ret == 0) {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

				// Header code 6 for type 0 and 18 for type 1; any other type sends no header and
				// keeps 0. A result of 0 or more, including after an exception, is followed by a 3
				// s pause.
				int sendUploadHeaderRet = 0;
				try {
					if (needToUploadInfo.firmwareType == 0) {
						sendUploadHeaderRet = mCommuManager.sendUploadHeader(mFWUpgradezip_with_path, 6);
					}  else if(needToUploadInfo.firmwareType ==  1) {
						sendUploadHeaderRet = mCommuManager.sendUploadHeader(mFWUpgradezip_with_path, 18);
					}
				} catch (CommuTimeoutException e) {
					e.printStackTrace();
				} catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
				}	
		
				waitCount = 0;
				if(sendUploadHeaderRet >= 0) {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				File file = new File(mFWUpgradezip_with_path);

				// The file goes in 64 KB chunks, 50 ms apart. Progress is the share sent before
				// each chunk: a 150,000-byte file posts 43 and 87 before the second and third
				// chunks, while the first 0 equals the starting previous value and is not posted.
				int counter = 65536;
				byte[] buff = new byte[counter];
				int read;
				// Holds the last send result.
				long sendBodyRet = sendUploadHeaderRet;

				FileInputStream in = null;
				try {
						in = new FileInputStream(file);
						long totalLen = file.length(), position = 0;
						int progress_prev = 0, progress_current = 0;
						while (position < totalLen) {
									if ((read = in.read(buff, 0, counter)) == -1)
										break;

									progress_current = (int)(100 * position / totalLen);
									if (progress_current != progress_prev) {
										set_progress_state("upload_progress", "upload_total", progress_current);
									}

									try {
										sendBodyRet = mCommuManager.sendUploadBody(buff, read);
									} catch (CommuTimeoutException e) {
										e.printStackTrace();
										sendBodyRet = -1;
									} catch (CommuInvalidProtocolException e) {
										e.printStackTrace();
										sendBodyRet = -1;
									}

									// On a send failure the listener is detached, the camera is
									// set back to send/receive mode 1 and CommuManager restarted
									// before network_install_error is reported.
									if (sendBodyRet < 0) {
										mCommuManager.setOnExternalDataChangeListener(null);
										try {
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
										set_progress_text("upgrade_error", "error_state", "network_install_error");
										return;
									} 

									// Advances by the count the send returned, not by the bytes
									// read.
									position += sendBodyRet;
									
									try {
										Thread.sleep(50);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								    progress_prev = progress_current;
						}
				}catch (FileNotFoundException e) {
					e.printStackTrace();
					set_progress_text("upgrade_error", "error_state", "install_error");
					return;
				}catch (IOException e) {
					e.printStackTrace();
					set_progress_text("upgrade_error", "error_state", "install_error");
					return;
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				boolean installFail = false;

				// Waits up to ten one-second polls for mode 20 to set mInstallFailVal; with no
				// failure in that time the upload counts as successful.
				while (waitCount < 10) {
					if (mInstallFailVal != 0) {
						installFail = true;
						break;
					}

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					waitCount++;
				}

				if(installFail) {
					Message msg = stepUIHander.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("type", "upload_error_so_retry");
					msg.setData(bundle);
					stepUIHander.sendMessage(msg);
				}
				else {
					Message msg = stepUIHander.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("type", "upload_successful");
					msg.setData(bundle);
					stepUIHander.sendMessage(msg);
				}
			}
		}

		public void setState(int state) {

	    }
	}
}
