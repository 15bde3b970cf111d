/*
 * Downloads a firmware package over HTTP into the app's private files directory, checks it, and
 * then hands off to the upgrade-connect screen. onCreate reads the intent extras and checks
 * connectivity, then starts downloadFirmwareInfoAsyncTask. That task reads version details from
 * the shared FirmwareUpgradeInfoFile, posts them to downloadInitHander and fetches the release
 * notes. Pressing proceed runs firmwareDownload, which starts FirmwareDownloadThread; the thread
 * calls download_firmware_zip, which uses download_from_http and then compares the file's MD5 and
 * size against the info file, and finally writes a three-line record of what was downloaded.
 * Progress and outcomes come back to the UI thread only as Bundles keyed by "type", sent through
 * uiHander to handleMessage. Cancelling works by setting the thread's mState to IDLE, which the
 * download loops poll; finish and onDestroy also interrupt and join the thread.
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
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import comb.android.common.MutableBoolean;
import comb.android.etc.INIFile;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.FileManager;
import comb.ctrl.FirmwareUpgradeInfoFile;
import comb.ctrl.StorageManager;
import comb.ctrl.ZipUtils;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.CustomProgressDialog;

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

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The activity reports back with its own result codes: 800 for OK, 801 for cancel, 802 when
 * network setup is needed, and 8011 once it has handed off to the connect screen.
 */
public class FirmwareDownloader extends AppCompatActivity implements OnClickListener {

	public static final int DOWNLOADED_MODEL = 0;
	public static final int DOWNLOADED_LANG = 1;
	public static final int DOWNLOADED_VER = 2;

	/**
	 * These static fields hide the inherited Activity.RESULT_OK, so inside this class RESULT_OK
	 * means 800, not -1.
	 */
	public static final int RESULT_OK = 800;
	public static final int RESULT_CANCEL = 801;

	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";

	private String mModelStr;
	private String mLanguageStr;
	private String mVersionStr;

	private String mIdStr;
	private String mPasswordStr;

	/**
	 * These absolute paths under getFilesDir are set in onCreate. The bare names below are what
	 * openFileOutput receives, and it writes into that same directory, so each pair names one
	 * file.
	 */
	public  String mFWUpgradeini_with_path = null;
	public  String mFWUpgradetxt_with_path = null;
	public  String mFWUpgradezip_with_path = null;

	public  String mFWUpgradeini = null;
	public  String mFWUpgradetxt = null;
	public  String mFWUpgradezip = null;

	private INIFile mSDConfigFile = null;
	private INIFile mFWUpgradeFile  = null;
	private FileManager mFileManager = null;

	private String mReleaseDate;

	private String mFWUpgradezipFolder = null;

	/**
	 * These are the writename values for download_from_http and choose which progress message it
	 * posts. INI posts "ini_progress", FW posts "download_progress", and TXT posts none.
	 */
	public static final int mINITYPE = 0;
	public static final int mFWTYPE  = 1;
	public static final int mTXTTYPE = 2;

	public static final int NETWORK_CONNECTED    = 0;
	public static final int NETWORK_DISCONNECTED = 1;

	/**
	 * Both flags are refreshed in onCreate and again in firmwareDownload. initFirmwareDownload
	 * returns -30 when only the mobile flag is set.
	 */
	private boolean mobile_is_connected = false;
	private boolean wifi_is_connected   = false;

	public  String mModifiedHistory = null;

	/**
	 * A new thread is created for each proceed. Its mState is polled by download_from_http and
	 * checked by download_firmware_zip/txt to tell a cancel apart from a finished transfer.
	 */
	public 	FirmwareDownloadThread  mFirmwareDownloadThread = null;
	/**
	 * While this is true, the download thread waits after a failed attempt instead of reporting
	 * the failure. downloadThreadStop sets it true, stops the thread, then sets it back to false.
	 */
	public static boolean	    mThreadHold = false;
	public	static final boolean    FIRMWARE_INSTALL_TEST = false;

	/**
	 * This is true when the intent gives a non-empty model and language. The get_sd_conf_* getters
	 * then return those extras, and "0.0" for the version, instead of reading version.bin.
	 */
	private boolean argument_based_mode = false;
	private String  version_argument    = null;
	private String  path_argument       = null;

	//path for wifi  mode...........
	private String  mWifiIpStr = null;
	private int     mWifiPortVal;

	//Firmware Upgrade info file---------------------------------
	private FirmwareUpgradeInfoFile mFWUpgradeInfoFile = null;

	/**
	 * These are the modes for SetCurrentDisplayMode. mCurrentMode is static, so the value outlives
	 * a single instance.
	 */
	public static final int mSTART_MODE    = 0;	//start download mode
	public static final int mASK_MODE      = 1; //show 'yes/no' download
	public static final int mPROGRESS_MODE = 2; //download progress
	public static final int mEND_MODE      = 3;	//download end

	/**
	 * Both files live in the app's files directory. The readme holds release notes fetched by the
	 * thread. The info file holds model, language and version, one per line, and
	 * checkLatestVersion reads it.
	 */
	public static final String mTwoStepDownloadReadmeInfo  = "downloaded_info_readme.txt";
	public static final String mTwoStepDownloadFileInfo    = "downloaded_info.txt";

	public static int mCurrentMode;

	private Button mProceed;
	private Button mCancel;

	private View mProceed_button_frame;
	private View mCancel_button_frame;

	private TextView mTopBlank;
	private TextView mMiddleBlank;

	private TextView mDownloadState;
	private TextView mNewVersionAskDownloadText;
	private TextView mDownloadStateText;
	private TextView mReleaseNoteText;

	private LinearLayout mDownloadProcessingLayout;
	private LinearLayout mReleaseNoteLayout;
	private LinearLayout mDownloadStateTextDisplayLayout;

	private CustomProgressDialog mFWDownloadPprogressDialog = null;
	private ProgressDialog progress_dialog = null;
	private TextView mVersionText = null;
	private TextView mUnzipVal = null;


	private int mCurrentNetworkState;
	private ActionBar mActionBar;

	private StorageManager mStorageManager;
	private PTA_Application mGlobApplication;

	/**
	 * The field is volatile so that finish on the UI thread sees the connection opened by the
	 * download thread and can disconnect it, which unblocks a read in progress.
	 */
	private volatile HttpURLConnection mDownloadConn = null;

	/**
	 * These are the extra keys for the credentials that get_web_auth offers for the target IP and
	 * port.
	 */
	public final static String AUTH_ID = "auth_id";
	public final static String AUTH_PASSWORD = "auth_password";

	private void initActionBar() {
		mActionBar = (ActionBar) findViewById(R.id.actionbar_firmware_download);
		mActionBar.setHomeAction(new HomeAction());
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setBackgroundColor(getResources().getColor(R.color.view_fill_normal));
	}

	/**
	 * This is the back arrow in the action bar. Its result depends on whether the download
	 * finished.
	 */
	private class HomeAction extends ActionBar.AbstractAction {
		public HomeAction() {
			super(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
		}

		@Override
		public void performAction(View view) {
			Intent fw_download_intent = new Intent();
			// The completion layout becomes visible only on "download_successful", so a finished
			// download returns RESULT_OK and anything earlier returns RESULT_CANCEL.
			if(!findViewById(R.id.layout_firmware_download_complete_bg).isShown())
				setResult(RESULT_CANCEL, fw_download_intent);
			else
				setResult(RESULT_OK, fw_download_intent);
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
	}

	/**
	 * The setup order matters: uiHander and the views must exist before the info task can post
	 * messages to them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mGlobApplication = (PTA_Application)this.getApplicationContext();
		int isAutoRotation = mGlobApplication.isAutoRotation();

		// 1 locks the screen to landscape and 2 to portrait; any other value, including 0, leaves
		// orientation unspecified.
		switch (isAutoRotation){
			default:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				break;
			case 1:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case 2:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
		}

		// uiHander is a static field, so progress from the download thread goes to the most
		// recently created instance.
		uiHander = new FirmwareDownloadHandler(FirmwareDownloader.this);

		setContentView(R.layout.firmware_download_menu);
		PTA_Application.setStatusBarColor(this);

		initActionBar();

		initProgressDialog();

		//Firmware Upgrade info file......................
		mFWUpgradeInfoFile = FirmwareUpgradeInfoFile.getFirmwareUpgradeInfoFile();

		mSDConfigFile  = null;
		mFWUpgradeFile = null;

		mFWUpgradezipFolder = null;

		Intent intent = getIntent();

		// getExtras must not be null; an intent without extras throws NullPointerException here.
		mModelStr    =  intent.getExtras().getString("upgrade_model");
		mLanguageStr =  intent.getExtras().getString("upgrade_language");
		path_argument = intent.getExtras().getString("upgrade_path");

		mWifiIpStr   =  intent.getExtras().getString("target_ip");
		mWifiPortVal =  intent.getExtras().getInt("target_port");

		mIdStr = intent.getExtras().getString(AUTH_ID);
		mPasswordStr = intent.getExtras().getString(AUTH_PASSWORD);

		// To create "Config" forlder
		if(mWifiIpStr == null) {
			// This runs only in local-storage mode, when there is no target IP. It makes sure the
			// path points at the fixed folder name and that a Config subfolder exists;
			// clear_setup_garbage removes them again if no version.bin ends up there.
			if (path_argument != null) {
				// The test is contains, not endsWith, so a path that has the folder name anywhere
				// in it is left as it is.
				if (!path_argument.contains("BlackVue")) {
					path_argument = path_argument + "/BlackVue";
				}

				File BlackVue = new File(path_argument + "/Config");
				if (!BlackVue.exists()) {
					BlackVue.mkdirs();
				}
			}
		}

		// Both strings must be non-null and non-empty to switch to argument mode; otherwise the
		// getters fall back to version.bin.
		if( mModelStr != null && mLanguageStr != null ) {
			if(mModelStr.compareTo("") != 0 && mLanguageStr.compareTo("") != 0) {
				argument_based_mode = true;
				version_argument = new String("0.0");
			}
		}

		// app's private files directory
		String ini_path = getFilesDir().getAbsolutePath() + "/";

		mFWUpgradeini_with_path = ini_path + "firmwareinfo.ini";
		mFWUpgradetxt_with_path = ini_path + "tmp.txt";
		mFWUpgradezip_with_path = ini_path + "tmp.zip";

		mFWUpgradeini = "firmwareinfo.ini";
		mFWUpgradetxt = "tmp.txt";
		mFWUpgradezip = "tmp.zip";

		mStorageManager = new StorageManager();
		mStorageManager.CreateStorageManager(FirmwareDownloader.this);

		String tmpModelStr;
		String tmpLanguageStr;

		tmpModelStr = mModelStr;
		tmpLanguageStr = mLanguageStr;

		//when gui upgrade... i want to use UI's model, language data;
		if( intent.getExtras().getString("upgrade_language") != null) {
			tmpLanguageStr = intent.getExtras().getString("upgrade_language");
		}

		mModifiedHistory  = null;
		mThreadHold = false;

		mDownloadState = (TextView)findViewById(R.id.firmware_download_state);

		mProceed_button_frame = findViewById(R.id.download_ok_button_frame);
		mCancel_button_frame = findViewById(R.id.download_cancel_button_frame);

		mNewVersionAskDownloadText = (TextView)findViewById(R.id.download_ask_text_view);

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		// When either side of the screen is under 400 pixels, the top spacer is hidden and the
		// state text shrinks to 15dp to save room.
		if(outMetrics.widthPixels < 400 || outMetrics.heightPixels < 400) {
			mTopBlank = (TextView)findViewById(R.id.upgrade_top_blank);
			mTopBlank.setVisibility(View.GONE);

			mDownloadState.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		}

		String tempString = getString(R.string.do_you_want_to_download);

		mNewVersionAskDownloadText.setText(tempString);

		mDownloadStateText = (TextView)findViewById(R.id.download_state_text);


		mDownloadProcessingLayout            = (LinearLayout)findViewById(R.id.download_processing_layout);
		mReleaseNoteLayout                   = (LinearLayout)findViewById(R.id.release_note_bg);
		mDownloadStateTextDisplayLayout      = (LinearLayout)findViewById(R.id.download_state_text_display);

		CheckBox ReleaseNoteExpansion = (CheckBox)findViewById(R.id.check_release_note_expension);
		ReleaseNoteExpansion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox mCheckBox= (CheckBox)v;
				if(mCheckBox.isChecked())
					mReleaseNoteText.setVisibility(View.VISIBLE);
				else
					mReleaseNoteText.setVisibility(View.GONE);
			}
		});

		mReleaseNoteText		  = (TextView)findViewById(R.id.text_release_note);

		mProceed_button_frame.setClickable(true);
		mProceed_button_frame.setOnClickListener(this);

		mCancel_button_frame.setClickable(true);
		mCancel_button_frame.setOnClickListener(this);

		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// getNetworkInfo returns null on devices without that radio type, so null counts as not
		// connected.
		NetworkInfo mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if(mobile != null)
			mobile_is_connected = mobile.isConnected();
		else
			mobile_is_connected = false;

		NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if(wifi != null)
			wifi_is_connected = wifi.isConnected();
		else
			wifi_is_connected = false;

		// With no network, an error is shown and no info is fetched. mCurrentNetworkState is then
		// what makes a later proceed press finish with RESULT_NETWORK_CONFIGURE.
		if (!mobile_is_connected && !wifi_is_connected){

			String noNetworkMessage = getString(R.string.fw_upgrade_error_no_network);

			mDownloadStateText.setSingleLine(false);
			mDownloadStateText.setText(noNetworkMessage);

			mDownloadProcessingLayout.setVisibility(View.GONE);
			mReleaseNoteLayout.setVisibility(View.GONE);

			mCurrentNetworkState = NETWORK_DISCONNECTED;
		}
		else{

			SetCurrentDisplayMode(mSTART_MODE);

			File f_fw_info_txt = new File(mFWUpgradetxt_with_path);
			File f_fw_info_zip = new File(mFWUpgradezip_with_path);

			// Leftover txt and zip files from an earlier run are deleted so later reads can't pick
			// up stale notes or a stale package.
			f_fw_info_txt.delete();
			f_fw_info_zip.delete();

			downloadFirmwareInfoAsyncTask downloadFirmwareInfoAsyncTask = new downloadFirmwareInfoAsyncTask();
			// The language is passed twice: once as the lookup value and once as the language
			// shown to the user.
			downloadFirmwareInfoAsyncTask.setInfo(tmpLanguageStr, tmpModelStr, tmpLanguageStr);
			downloadFirmwareInfoAsyncTask.execute();
		}
	}


	/**
	 * The dialog can't be cancelled by touch. Its only button stops the thread and closes the
	 * activity through downloadThreadStop.
	 */
	private void initProgressDialog() {
		mFWDownloadPprogressDialog = new CustomProgressDialog(FirmwareDownloader.this);
		mFWDownloadPprogressDialog.setTitle(getString(R.string.download_firmware));
		mFWDownloadPprogressDialog.setCancelable(false);

		String yesBtnText = getString(R.string.str_no);
		mFWDownloadPprogressDialog.setButton(CustomProgressDialog.BUTTON_CANCEL, yesBtnText, new OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadThreadStop();
				mFWDownloadPprogressDialog.dismiss();
			}
		});
	}


	/**
	 * This runs on the AsyncTask's background thread. It returns 0 to go on, -20 when the info
	 * file has no version, and -30 when only mobile data is connected. It also posts the details
	 * to the UI and downloads the release notes synchronously before returning.
	 */
	private int initFirmwareDownload(String sd_language_str, String sd_model_str, String customized_sd_language_str) {

		// Get firmware info....
		mVersionStr   = mFWUpgradeInfoFile.getFWVersion();
		mReleaseDate  = mFWUpgradeInfoFile.getFWReleaseDate();

		if(mVersionStr == null)
			return -20; // METHOD_END;

		//file size (KByte)...
		String file_size_str = mFWUpgradeInfoFile.getFWFileSize();
		// The size must be a decimal string that fits in an int, or NumberFormatException is
		// thrown on the background thread. It is shown in KB with truncation: 5242880 bytes
		// becomes 5120 and 5000 bytes becomes 4.
		long   file_size     = Integer.parseInt(file_size_str);

		file_size_str = Long.toString(file_size/1024);

		//showing firmware information to user....
		Message msg = downloadInitHander.obtainMessage();
		Bundle data = new Bundle();

		data.putString("type", "version_info");
		data.putString("model", PTA_Application.getApplicationFullModelName(sd_model_str));
		data.putString("fw_version", mVersionStr);
		data.putString("release_date", mReleaseDate);
		data.putString("language", customized_sd_language_str);
		data.putString("file_size", file_size_str + " " + "KBytes");

		msg.setData(data);
		downloadInitHander.sendMessage(msg);

		String server_text_path = mFWUpgradeInfoFile.getFWReleaseNotePath();

		// The release notes are fetched and decoded only once per activity; mModifiedHistory
		// caches the decoded text.
		if(mModifiedHistory == null) {
			download_firmware_txt(server_text_path, sd_language_str, sd_model_str, -1);

			String readmetext = read_readme();

			mModifiedHistory = LocalString(readmetext);
		}

		msg = downloadInitHander.obtainMessage();
		data = new Bundle();

		data.putString("type", "server_version_info");

		msg.setData(data);
		downloadInitHander.sendMessage(msg);

		//network check for wi-fi area...
		if (wifi_is_connected == false && mobile_is_connected == true)
			return -30; //METHOD END;

		return 0;
	}

	/**
	 * This maps non-zero results from initFirmwareDownload to UI; 0 never arrives here.
	 */
	private void initFirmwareDownloadResult(int result) {
		if(result == -10) {
			PTA_Application.showCustomToast(FirmwareDownloader.this, getString(R.string.no_server_fw_upgrade_config));
			clear_setup_garbage();

			finish();

			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		} else if(result == -20) {//"Not supported model".............................
			String server_error_string = getString(R.string.fw_upgrade_not_support_model);

			OnClickListener OkClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					clear_setup_garbage();
					Intent fw_download_intent = new Intent();
					setResult(RESULT_CANCEL, fw_download_intent);
					finish();
				}
			};

			OnClickListener NoClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					clear_setup_garbage();
					Intent fw_download_intent = new Intent();
					setResult(RESULT_CANCEL, fw_download_intent);
					finish();
				}
			};
			CustomDialog dialog = new CustomDialog(FirmwareDownloader.this, R.drawable.dinfo, "",
					server_error_string, OkClickListener, NoClickListener);
			dialog.show();
		} else if(result == -30) { // Not in wifi area (mobile network connected)
			String server_error_string = getString(R.string.not_in_wifi_area);

			String yesBtnText = getString(R.string.string_yes);
			String noBtnText = getString(R.string.string_no);

			OnClickListener YesClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = downloadInitHander.obtainMessage();
					Bundle data = new Bundle();

					data.putString("type", "show_readme_text");

					msg.setData(data);
					downloadInitHander.sendMessage(msg);
				}
			};

			OnClickListener NoClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					clear_setup_garbage();
					finish();
				}
			};
			CustomDialog dialog = new CustomDialog(FirmwareDownloader.this, R.drawable.dinfo, "",
					server_error_string, YesClickListener, NoClickListener);
			dialog.setButtonText(yesBtnText, noBtnText);
			dialog.show();
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
	}


	/**
	 * The created Config folder and root folder are removed only when no version.bin was written.
	 * File.delete removes only empty directories, so folders with other contents stay.
	 */
	public void clear_setup_garbage() {

		if(path_argument != null) {
			final File Vef000 = new File(path_argument + "/Config/version.bin");

			if(!Vef000.exists()) {
				final File Config = new File(path_argument + "/Config");
				if(Config.exists()) {
					Config.delete();
				}

				final File BlackVue = new File(path_argument);
				if(BlackVue.exists()) {
					BlackVue.delete();
				}
			}
		}
	}


	private static boolean IsExternalMemoryAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Free space is available blocks times block size; for example, 1000 blocks of 4096 bytes
	 * gives 4096000 bytes. It returns -1 when external storage isn't mounted.
	 */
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
	 * In every mode only the proceed frame is visible; the cancel frame stays hidden. PROGRESS
	 * leaves the processing layout's visibility unchanged and resets the dialog's progress to 0.
	 */
	private void SetCurrentDisplayMode(int mode) {

		mCurrentMode = mode;

		if(mCurrentMode == mSTART_MODE) {
			mDownloadProcessingLayout.setVisibility(View.GONE);
			mReleaseNoteLayout.setVisibility(View.GONE);
			mDownloadStateTextDisplayLayout.setVisibility(View.VISIBLE);
			mProceed_button_frame.setVisibility(View.VISIBLE);
			mCancel_button_frame.setVisibility(View.GONE);
		} else if(mCurrentMode == mASK_MODE) {
			mDownloadProcessingLayout.setVisibility(View.GONE);
			mReleaseNoteLayout.setVisibility(View.VISIBLE);
			mDownloadStateTextDisplayLayout.setVisibility(View.GONE);
			mProceed_button_frame.setVisibility(View.VISIBLE);
			mCancel_button_frame.setVisibility(View.GONE);
		} else if(mCurrentMode == mPROGRESS_MODE) {
			mReleaseNoteLayout.setVisibility(View.GONE);
			mDownloadStateTextDisplayLayout.setVisibility(View.GONE);
			mProceed_button_frame.setVisibility(View.VISIBLE);
			mCancel_button_frame.setVisibility(View.GONE);

			mFWDownloadPprogressDialog.setProgress(0);
		} else if(mCurrentMode == mEND_MODE) {
			mDownloadProcessingLayout.setVisibility(View.GONE);
			mReleaseNoteLayout.setVisibility(View.GONE);
			mDownloadStateTextDisplayLayout.setVisibility(View.VISIBLE);
			mProceed_button_frame.setVisibility(View.VISIBLE);
			mCancel_button_frame.setVisibility(View.GONE);
		}
	}


	/**
	 * This undoes the byte-per-char reading done by read_readme. ISO-8859-1 turns each char back
	 * into its original byte, then a strict UTF-8 decoder is tried. For example, é stored as C3 A9
	 * is read as two chars, re-encoded to C3 A9 and decoded to é. Malformed UTF-8 falls back to
	 * EUC-KR.
	 */
	public static String LocalString(String txt)
	{
		String result = null;

		if (txt == null)
			return null;

		try {
			byte[] aBytes = txt.getBytes("8859_1");

			Charset charset = Charset.forName("UTF-8");
			CharsetDecoder decoder = charset.newDecoder();

			try {
				CharBuffer charBuffer = decoder.decode(ByteBuffer.wrap(aBytes));
				result = charBuffer.toString();
			} catch(CharacterCodingException e) {
				result = new String(aBytes, "EUC-KR");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * This can be called from any thread. It packs a single int under key, with the message kind
	 * in "type", for handleMessage on the UI thread.
	 */
	public void set_upgrade_progress_state(String type, String key, int data) {
		Message msg = uiHander.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putInt(key, data);
		msg.setData(bundle);
		uiHander.sendMessage(msg);
	}

	public void set_upgrade_progress_text(String type, String key, String data) {
		Message msg = uiHander.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString(key, data);
		msg.setData(bundle);
		uiHander.sendMessage(msg);
	}


	static Handler uiHander = null;

	/**
	 * The handler holds the activity only weakly, so queued messages don't keep a finished
	 * activity alive; each message is forwarded to the activity's handleMessage.
	 */
	private static class FirmwareDownloadHandler extends Handler {
		private final WeakReference<FirmwareDownloader> firmwareDownloaderActivity;

		public FirmwareDownloadHandler(FirmwareDownloader firmwareDownloaderInstance) {
			this.firmwareDownloaderActivity = new WeakReference<FirmwareDownloader>(firmwareDownloaderInstance);
		}

		@Override
		public void handleMessage(Message msg) {
			firmwareDownloaderActivity.get().handleMessage(msg);
		}
	}

	/**
	 * This runs on the UI thread. "type" chooses the branch and the remaining keys carry the
	 * payload that the sender put in.
	 */
	public void handleMessage(Message msg) {
		String command = msg.getData().getString("type");

		if(command.compareTo("download_progress") == 0) {
			int percentage = msg.getData().getInt("download_total");

			// A value of 0 or less is raised to 1, so the dialog shows some movement once the
			// first bytes arrive.
			if(percentage <= 0)
				percentage = 1;

			mFWDownloadPprogressDialog.setProgress(percentage);
		} else if(command.compareTo("unzip_progress") == 0) {
			int progressstep = msg.getData().getInt("unzip_total");
		} else if(command.compareTo("download_state") == 0) {
			String curstate = msg.getData().getString("state");

			if(curstate == null)
				return;

			if(curstate.compareTo("download_ini")==0){
				String download_upgrade_ini = getString(R.string.download_upgrade_ini);
				mDownloadState.setText(download_upgrade_ini);
			} else if(curstate.compareTo("download_F/W")==0) {
				mDownloadState.setText("");
			} else if(curstate.compareTo("verify_F/W")==0) {
				String verify_firmware = getString(R.string.verify_firmware);
				mDownloadState.setText(verify_firmware);
			} else if(curstate.compareTo("install F/W")==0) {
				String install_firmwel_str;

				if( mWifiIpStr == null ) {
					install_firmwel_str = getString(R.string.install_firmware);
				} else {
					install_firmwel_str = getString(R.string.wifi_install_firmware);
				}
				mDownloadState.setText(install_firmwel_str);
			} else if(curstate.compareTo("download_successful")==0) {
				mFWDownloadPprogressDialog.dismiss();

				mActionBar.setHomeActionDrawable(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
				findViewById(R.id.layout_firmware_download_complete_bg).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_firmware_download_bg).setVisibility(View.GONE);
				mDownloadState.setVisibility(View.INVISIBLE);

				findViewById(R.id.btn_firmware_download_next_step).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						gotoFirmwareUpgradeConnect();
					}
				});
			}
		} else if(command.compareTo("download_error") == 0) {
			mFWDownloadPprogressDialog.dismiss();

			String error_state = msg.getData().getString("error_state");

			if(error_state == null)
				return;

			String error_string = "";

			if(error_state.compareTo("verify_fail_try_again") == 0) {
				error_string = getString(R.string.download_firmware_error_try_again);
				CustomDialog dialog = new CustomDialog(FirmwareDownloader.this, 0, "", error_string, true, false);
				dialog.show();
			} else if(error_state.compareTo("network_error") == 0) {
				OnClickListener ok_click_listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent fw_download_intent = new Intent();

						setResult(8011, fw_download_intent);
						finish();
					}
				};
				error_string = getString(R.string.download_firmware_error_try_again);
				CustomDialog dialog = new CustomDialog(FirmwareDownloader.this, 0, "", error_string, ok_click_listener, false);
				dialog.show();
			} else if(error_state.compareTo("no_space") == 0) {
				error_string = getString(R.string.fw_no_space_error);
				OnClickListener ok_click_listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						SetCurrentDisplayMode(mASK_MODE);

					}
				};
				CustomDialog dialog = new CustomDialog(FirmwareDownloader.this, 0, "", error_string, ok_click_listener, false);
				dialog.show();
			} else if(error_state.compareTo("verify_fail") == 0) {
				error_string = getString(R.string.download_firmware_error);
				OnClickListener ok_click_listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						SetCurrentDisplayMode(mASK_MODE);
					}
				};
				CustomDialog dialog = new CustomDialog(FirmwareDownloader.this, 0, "", error_string, ok_click_listener, false);
				dialog.show();
			} else if(error_state.compareTo("install_error") == 0) {
				error_string = getString(R.string.download_firmware_error);
				CustomDialog dialog = new CustomDialog(FirmwareDownloader.this, 0, "", error_string, true, false);
				dialog.show();
			}

			// The state line also shows the error text, and both button frames are re-enabled for
			// another attempt.
			mDownloadState.setText(error_string);

			mProceed_button_frame.setEnabled(true);
			mCancel_button_frame.setEnabled(true);
		}
	}

	/**
	 * The connect screen is started with GOTO 700. This activity then finishes with 8011 at once
	 * rather than waiting for that screen's result.
	 */
	private void gotoFirmwareUpgradeConnect() {
		Intent intent = new Intent(this, FirmwareUpgradeConnect.class);
		intent.putExtra("GOTO", 700);
		startActivityForResult(intent, 0);
		setResult(8011, new Intent());
		finish();
	}


	/**
	 * The info file is fetched into firmwareinfo.ini and parsed as INI. It is accepted only when
	 * section "last" has final_data equal to "end", which marks a complete file; otherwise -1 is
	 * returned. Negative download codes are passed on unchanged.
	 */
	public int download_firmware_info() {

		File file = new File(mFWUpgradeini_with_path);

		if(file.exists() == true) {
			file.delete();
		}

		// The host comes from the "firmware.server" system property, with a built-in default.
		String server_firmware_path = "https://" + System.getProperty("firmware.server", "fw.dashcam.example") + "/fw_folder/firmware_info.json";

		int res = download_from_http(server_firmware_path, mFWUpgradeini, mINITYPE, -1);

		if(res < 0)
			return res;

		// The INIFile is built only once; later calls reuse it rather than parsing the file again.
		if(mFWUpgradeFile == null) {
			mFWUpgradeFile = new INIFile(mFWUpgradeini_with_path);
		}

		String last_data = mFWUpgradeFile.getStringProperty("last", "final_data");
		if(last_data == null) {
			return -1;
		}

		if(last_data.compareTo("end") != 0) {
			return -1;
		}

		return res;
	}

	/**
	 * A file_size of -1 turns off progress reporting. It returns -1 if the thread exists and has
	 * been set to IDLE, the download's negative code on failure, and 0 otherwise.
	 */
	public int download_firmware_txt(String server_txt_path, String sd_language_str, String sd_model_str, long file_size) {
		int res = download_from_http(server_txt_path, mFWUpgradetxt, mTXTTYPE, file_size);

		if(mFirmwareDownloadThread != null) {
			if(mFirmwareDownloadThread.mState == FirmwareDownloadThread.IDLE) {
				return -1;
			}
		}

		if(res < 0) {
			return res;
		}

		return 0;
	}

	/**
	 * The response body is written to saveName in the private files directory in 64 KB chunks. It
	 * returns -1 when no stream was obtained or any I/O step fails, and 0 otherwise.
	 */
	public int download_from_http_with_auth(String IP, String url, String saveName, int writename, long total) {
		InputStream  in  = null;
		OutputStream out = null;
		FileOutputStream fos = null;

		in = get_web_auth(IP, url);
		if (in == null) {
			return -1;
		}

		try {
			fos = PTA_Application.getAppContext().openFileOutput(saveName, MODE_PRIVATE);
			out = new BufferedOutputStream(fos);
			byte[] buf = new byte[65536];
			int length;
			while ((length = in.read(buf)) != -1) {
				out.write(buf, 0, length);
			}
		} catch (FileNotFoundException e) {
			Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
			return -1;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
			}
		}
		return 0;
	}

	/**
	 * The credentials are scoped to IP and mWifiPortVal, so the Apache client offers them only
	 * when that host and port ask for authentication. It returns null when the request or reading
	 * the entity fails.
	 */
	private InputStream get_web_auth(String IP, String url) {
		DefaultHttpClient client = new DefaultHttpClient();

		client.getCredentialsProvider().setCredentials(
				new AuthScope(IP, mWifiPortVal),
				new UsernamePasswordCredentials(mIdStr, mPasswordStr));

		HttpGet get = new HttpGet(url);
		get.setHeader("Cache-Control", "no-cache");
		HttpResponse response;
		try {
			response = client.execute(get);
		} catch (ClientProtocolException e) {
			Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
			return null;
		}

		try {
			return response.getEntity().getContent();

		} catch (IllegalStateException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}



	/**
	 * This reads tmp.txt line by line and adds "\n" after each line. DataInputStream.readLine
	 * turns each byte into one char, so multibyte text stays as raw bytes until LocalString
	 * decodes it. A missing file gives "".
	 */
	public String read_readme() {
		String total = "";
		File mFile  = new File(mFWUpgradetxt_with_path);
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		DataInputStream dis = null;

		try {
			fis = new FileInputStream(mFile);
			bis = new BufferedInputStream(fis);
			dis = new DataInputStream(bis);

			while(dis.available() != 0) {
				total = total + dis.readLine();
				total = total + "\n";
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
				if(fis != null)
					fis.close();
				if(bis != null)
					bis.close();
				if(dis != null)
					dis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return total;
	}

	/**
	 * Every per-model lookup uses a section named model, underscore, language; for example, model
	 * ABC and language US read section ABC_US.
	 */
	public String read_last_version_info(String Language, String Model) {

		String MV_info = Model + "_" + Language;

		return mFWUpgradeFile.getStringProperty(MV_info, "last_version");
	}

	public String read_release_date_info(String Language, String Model) {

		String MV_info = Model + "_" + Language;

		return mFWUpgradeFile.getStringProperty(MV_info, "release_date");
	}

	/**
	 * The three fields are joined without separators. A missing field becomes the text "null" in
	 * the result, because that is how Java string concatenation handles null.
	 */
	public String read_file_info(String Language, String Model) {

		String MV_info = Model + "_" + Language;

		String addr = mFWUpgradeFile.getStringProperty(MV_info, "server_info");
		String item = mFWUpgradeFile.getStringProperty(MV_info, "folder_info");
		String name = mFWUpgradeFile.getStringProperty(MV_info, "file_name");

		return addr+item+name;
	}

	public String read_txt_info(String Language, String Model) {

		String MV_info = Model + "_" + Language;

		String addr = mFWUpgradeFile.getStringProperty(MV_info, "readme_server_info");
		String item = mFWUpgradeFile.getStringProperty(MV_info, "readme_folder_info");
		String name = mFWUpgradeFile.getStringProperty(MV_info, "readme_file_name");

		return addr+item+name;
	}

	// 0 : success, -1 : cancelled, -2 : hash mismatch, -3 : file size mismatch, other : download error
	public int download_firmware_zip(String zip_path, String sd_language_str, String sd_model_str, long file_size) {

		int res = download_from_http(zip_path, mFWUpgradezip, mFWTYPE, file_size);

		if(mFirmwareDownloadThread != null) {
			if(mFirmwareDownloadThread.mState == FirmwareDownloadThread.IDLE) {
				return -1;
			}
		}

		if(res < 0) {
			return res;

		}

		// The verify state is posted before hashing because hashing the whole file can take
		// noticeable time.
		set_upgrade_progress_text("download_state", "state", "verify_F/W");
		String hash = mFWUpgradeInfoFile.getFWMD5();
		String hashcheck = calculate_hash_string(mFWUpgradezip_with_path);

		// The comparison is case-sensitive, and toHexString produces lowercase, so the info file's
		// MD5 must be lowercase hex to match.
		int compareResult = hash.compareTo(hashcheck);

		if(compareResult != 0) {
			return -2;
		}
		File checkfile = new File(mFWUpgradezip_with_path);

		long checksize = checkfile.length();
		file_size = Integer.parseInt(mFWUpgradeInfoFile.getFWFileSize());

		if(checksize != file_size) {
			return -3;
		}

		return 0;
	}

	/**
	 * The file is hashed with MD5 in 64 KB chunks and returned as 32 lowercase hex characters. It
	 * returns null if reading fails partway.
	 */
	public String calculate_hash_string(String input_str) {
		String MD5 = "MD5";
		String hashString = null;
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance(MD5);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		InputStream in = null;
		try {
			in = new FileInputStream(input_str);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		try {
			byte[] buf = new byte[65536];
			int length;

			while ((length = in.read(buf)) != -1) {
				digest.update(buf, 0, length);
			}

			byte[] hash = digest.digest();
			hashString = new String(toHexString(hash));
		} catch (IOException e1) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return hashString;
	}

	private static final char[] hexChar = {
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f',
	};

	/**
	 * Each byte becomes two chars, high nibble first. For byte 0xA7, which is -89: -89 & 0xf0
	 * gives 0xA0, and shifting right by 4 gives 10, 'a'; -89 & 0x0f gives 7, '7'. The mask stops
	 * sign extension from producing an index outside 0 to 15.
	 */
	public static String toHexString(byte[] buf) {

		StringBuffer result = new StringBuffer(2*buf.length);

		for (int i = 0; i < buf.length; i++) {
			char ch;

			ch = hexChar[(buf[i]&0xf0)>>>4];
			result.append(ch);

			ch = hexChar[buf[i]&0x0f];
			result.append(ch);
		}

		return result.toString();
	}

	public String read_hash(String Language, String Model) {

		String MV_info = Model + "_" + Language;

		return mFWUpgradeFile.getStringProperty(MV_info, "hash_string");
	}

	/**
	 * This throws NumberFormatException if the key is missing or isn't a decimal long.
	 */
	public long read_file_size(String Language, String Model) {

		String MV_info = Model + "_" + Language;

		String file_size_str = mFWUpgradeFile.getStringProperty(MV_info, "file_size");
		long   file_size     = Long.parseLong(file_size_str);

		return file_size;
	}

	/**
	 * Files go to path_argument, created if needed, or else to the root set by init_real_sd_conf.
	 * uiHander receives unzip progress, and any exception is reported as -1.
	 */
	public int unzip_firmware_to_sd() {

		File file = new File(mFWUpgradezip_with_path);
		File DstFolder = null;

		if(path_argument != null && path_argument.compareTo("")!= 0) {
			File BlackVue = new File(path_argument);
			if(!BlackVue.exists()) {
				BlackVue.mkdirs();
			}
			DstFolder = BlackVue;

		} else {
			DstFolder = new File(mFWUpgradezipFolder);
		}

		int res;

		try {
			res = ZipUtils.unzip_with_state(file, DstFolder, false, uiHander);
		} catch (Exception e) {
			e.printStackTrace();
			res = -1;
		}

		return res;
	}

	/**
	 * Setting IDLE makes the polling loops stop. Disconnecting breaks a read that is blocked.
	 * interrupt wakes the thread from sleep, and join makes finish wait on the UI thread until run
	 * has returned.
	 */
	@Override
	public void finish() {
		if(mFirmwareDownloadThread != null) {
			mFirmwareDownloadThread.setState(FirmwareDownloadThread.IDLE);

			HttpURLConnection activeConn = mDownloadConn;
			if(activeConn != null) {
				activeConn.disconnect();
			}

			try {
				mFirmwareDownloadThread.interrupt();
				mFirmwareDownloadThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		super.finish();
	}


	//Get SD_conf(Config/version.bin format) contents ...............
	public String get_sd_conf_model() {
		String sd_conf_model = null;
		if(!argument_based_mode)
			sd_conf_model = mSDConfigFile.getStringProperty("firmware", "model");
		else
			sd_conf_model = mModelStr;

		return sd_conf_model;
	}

	public String get_sd_conf_language() {
		String sd_conf_language = null;
		if(!argument_based_mode)
			sd_conf_language = mSDConfigFile.getStringProperty("firmware", "language");
		else
			sd_conf_language = mLanguageStr;

		return sd_conf_language;
	}

	public String get_sd_conf_version() {
		String sd_conf_version = null;
		if(!argument_based_mode)
			sd_conf_version = mSDConfigFile.getStringProperty("firmware", "version");
		else
			sd_conf_version = version_argument;

		return sd_conf_version;
	}

	/**
	 * version.bin is expected under the default external root at Config/version.bin. The root is
	 * also stored as the unzip destination used when there is no path argument.
	 */
	public void init_real_sd_conf() {
		mStorageManager.CreateStorageManager(FirmwareDownloader.this);

		String BlackVue_FolderName = mStorageManager.GetDefaultExternalRootPath();
		String FilePath = BlackVue_FolderName + "/Config/version.bin";

		mFWUpgradezipFolder = BlackVue_FolderName;

		mFileManager = new FileManager();
		mFileManager.CreateFileManager();

		File SavedFile = new File(FilePath);

		SavedFile.exists();

		FilePath  = SavedFile.getPath();

		mSDConfigFile = new INIFile(FilePath);
	}


	/**
	 * Unlike the get_sd_conf_* getters, these always read version.bin and ignore argument mode.
	 */
	public String get_real_sd_conf_model() {
		String real_sd_conf_model = null;

		real_sd_conf_model = mSDConfigFile.getStringProperty("firmware", "model");

		return real_sd_conf_model;
	}

	public String get_real_sd_conf_language() {
		String real_sd_conf_language = null;

		real_sd_conf_language = mSDConfigFile.getStringProperty("firmware", "language");

		return real_sd_conf_language;
	}

	public String get_real_sd_conf_version() {
		String real_sd_conf_version = null;

		real_sd_conf_version = mSDConfigFile.getStringProperty("firmware", "version");

		return real_sd_conf_version;
	}

	//Web...........................................................................................
	public int download_from_http(String url, String saveName, int writename, long total) {
		int            percent = 0;
		InputStream    in  = null;
		OutputStream   out = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		URL source = null;

		try {
			source = new URL(url+"?_="+System.currentTimeMillis());
			fos = getApplicationContext().openFileOutput(saveName, MODE_PRIVATE);
			out = new BufferedOutputStream(fos);
			conn = (HttpURLConnection)source.openConnection();	//url connection
			// The connection is published for finish, which may disconnect it from the UI thread.
			mDownloadConn = conn;
			in = conn.getInputStream();	//inputstream....
			byte[] buf = new byte[1024];	//read...
			long current = 0;
			int length;
			int prevpercent = 0;
			// PAUSE waits in 300 ms steps. IDLE breaks out and still returns 0 for a partial file,
			// so callers check mState afterwards to tell a cancel from a completed download.
			while ((length = in.read(buf)) != -1) {
				if(mFirmwareDownloadThread != null) {
					while(mFirmwareDownloadThread.mState == FirmwareDownloadThread.PAUSE) {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					if(mFirmwareDownloadThread.mState == FirmwareDownloadThread.IDLE) {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						break;
					}
				}

				out.write(buf, 0, length);
				current = current + length;

				if(total != -1) {
					// The multiplication uses long arithmetic so large files don't overflow; for
					// example, 2621440 of 5242880 bytes gives 50. Posting only when the value
					// changes keeps it to about one message per percent.
					percent = (int)(current * 100L / total);

					if(percent != prevpercent) {
						prevpercent = percent;
						if(writename == mINITYPE) {
							set_upgrade_progress_state("ini_progress", "ini_total", percent);
						} else if(writename == mFWTYPE) {
							set_upgrade_progress_state("download_progress", "download_total", percent);
						}
					}
				}
			}

			// The error codes are: -100 for socket errors and connection aborts, -11 when the
			// device reports no space, and -10 for anything else, including HTTP errors that
			// getInputStream raises as IOException.
			return 0;
		} catch (SocketException e){
			// network error
			return -100;
		} catch (Exception e) {
			e.printStackTrace();

			String message = e.getMessage();
			if(message != null && message.compareTo("No space left on device") == 0) {
				return -11;
			}

			if(message != null && message.compareTo("Software caused connection abort") == 0) {
				return -100;
			}

			return -10;
		} finally	{
			try {
				if(out != null) {
					out.close();
				}

				if (fos != null) {
					fos.close();
				}

				if(in != null) {
					try {
						in.reset();
					} catch (IOException e1) {
					}

					conn.disconnect();
					in.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * This opens the record file and reads past earlier lines to reach itemNum. It returns null
	 * for a missing file, a short file or an index outside 0 to 2.
	 */
	private String get_downloaded_info(int itemNum) {
		String language = null;
		String model = null;

		FileInputStream fi = null;
		InputStreamReader is = null;
		BufferedReader br = null;
		InputStreamReader fis = null;

		try {
			// The path is built by hand; it has to name the directory the download thread wrote to
			// with openFileOutput.
			String thefirmwareinfo_with_path = "/data/data/" + getPackageName() + "/files/" + mTwoStepDownloadFileInfo;
			File filecheck_downloadfile_info = new File(thefirmwareinfo_with_path);

			fi = new FileInputStream(filecheck_downloadfile_info);
			is = new InputStreamReader(fi);
			fis = is;

			br = new BufferedReader(is);

			if(itemNum == 0) { //model
				return br.readLine();
			} else if(itemNum == 1) { //language
				language = br.readLine();
				return br.readLine();
			} else if(itemNum == 2) { //version
				model = br.readLine();
				language = br.readLine();
				return br.readLine();
			}
		} catch (FileNotFoundException e) {
			Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
		} finally {
			if(br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}

			if(fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}

			if(fi != null) {
				try {
					fi.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	/**
	 * This returns true only when all three saved lines exist and match the current model,
	 * language and server version, which is when the user is asked before downloading again. The
	 * file is opened three times, once per item.
	 */
	private boolean checkLatestVersion() {
		String downloaded_model = null;
		String downloaded_lang = null;
		String downloaded_ver = null;

		downloaded_model = get_downloaded_info(DOWNLOADED_MODEL);
		downloaded_lang = get_downloaded_info(DOWNLOADED_LANG);
		downloaded_ver = get_downloaded_info(DOWNLOADED_VER);

		if(downloaded_model == null || downloaded_lang == null || downloaded_ver == null)
			return false;

		if(mModelStr.compareTo(downloaded_model)== 0 &&
				mLanguageStr.compareTo(downloaded_lang)== 0 &&
				mVersionStr.compareTo(downloaded_ver) == 0)
			return true;

		return false;
	}

	//Download Thread for HTTP........................................................................
	private class FirmwareDownloadThread extends Thread {
		public static final int IDLE = 0;
		public static final int RUNNING = IDLE+1;
		public static final int PAUSE = IDLE+2;
		int mState;

		public FirmwareDownloadThread(Handler handler, FirmwareDownloader activity){
		}

		public void run() {
			mState = RUNNING;

			String sd_conf_model   = get_sd_conf_model();
			String sd_conf_lang    = get_sd_conf_language();
			String sd_conf_version = get_sd_conf_version();

			String remote_file_path = mFWUpgradeInfoFile.getFWFilePath();
			String file_size_str = mFWUpgradeInfoFile.getFWFileSize();
			long   file_size     = Integer.parseInt(file_size_str);

			int result;

			// This catches a cancel that arrived while the thread was starting, before any network
			// work.
			if(mState == IDLE) {   //cancel button clicked from main activity
				return;
			}

			set_upgrade_progress_text("download_state",	"state", "download_F/W");

			//download firmware by using zip..........................................................
			result = download_firmware_zip(remote_file_path, sd_conf_lang, sd_conf_model, file_size);
			// After a failure the thread first waits out mThreadHold, then gives up quietly if
			// cancelled. -11 reports no_space, -100 network_error, and -2 or lower, which covers
			// hash, size and generic errors, verify_fail_try_again. Only a result of -1 reaches
			// the second attempt, and a second failure sets IDLE and reports verify_fail.
			if(result < 0) {
				while(mThreadHold && mState != IDLE) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if(mState == IDLE) {
					return;
				}

				if(result == -11) {
					set_upgrade_progress_text("download_error", "error_state", "no_space");
					return;
				} else if(result == -100) {
					set_upgrade_progress_text("download_error", "error_state", "network_error");
					return;
				} else if(result <= -2) {
					set_upgrade_progress_text("download_error", "error_state", "verify_fail_try_again");
					return;
				}

				result = download_firmware_zip(remote_file_path, sd_conf_lang, sd_conf_model, file_size);

				if(result < 0) {
					mState = IDLE;
					set_upgrade_progress_text("download_error", "error_state", "verify_fail");
					return;
				}
			}

			//download firmware tet....................................................................
			if( mWifiIpStr == null ) {
				sd_conf_model   = get_sd_conf_model();
				sd_conf_lang    = get_sd_conf_language();
				sd_conf_version = get_sd_conf_version();
			} else {
				String net_version_path = "/data/data/" + getPackageName() + "/files/net_version.bin";
				INIFile mNetConf = null;

				mNetConf  = new INIFile(net_version_path);

				sd_conf_model   = mNetConf.getStringProperty("firmware", "model");
				sd_conf_lang    = mNetConf.getStringProperty("firmware", "language");
				sd_conf_version = mNetConf.getStringProperty("config", "version");
			}

			remote_file_path = mFWUpgradeInfoFile.getFWReleaseNotePath();
			String thefirmwareinfo_with_path = "/data/data/" + getPackageName() + "/files/";

			String thetxtfile_with_path = thefirmwareinfo_with_path + mTwoStepDownloadReadmeInfo;
			File filecheck_readme = new File(thetxtfile_with_path);

			if (filecheck_readme.exists() == true) {
				filecheck_readme.delete();
			}

			// The release notes are downloaded again into the readme file kept beside the record,
			// with progress reporting turned off.
			download_from_http(remote_file_path, mTwoStepDownloadReadmeInfo, mTXTTYPE, -1);

			// save downloaded model, language and version
			FileOutputStream fos = null;
			BufferedOutputStream out = null;

			try {
				String tempfilepath = "/data/data/" + getPackageName() + "/files/" + mTwoStepDownloadFileInfo;
				File tempfile = new File(tempfilepath);

				if (tempfile.exists() == true) {
					tempfile.delete();
				}

				fos= PTA_Application.getAppContext().openFileOutput(mTwoStepDownloadFileInfo, MODE_PRIVATE);
				out = new BufferedOutputStream(fos);

				out.write(mModelStr.getBytes());
				out.write("\r\n".getBytes());

				out.write(mLanguageStr.getBytes());
				out.write("\r\n".getBytes());

				out.write(mVersionStr.getBytes());
				out.write("\r\n".getBytes());

			} catch (FileNotFoundException e1) {
				Log.e("BlackVue", " " + e1.getMessage());
				e1.printStackTrace();
			} catch (IOException e1) {
				Log.e("BlackVue", " " + e1.getMessage());
				e1.printStackTrace();
			} finally {
				try {
					if(out != null) {
						out.close();
					}

					if(fos != null) {
						fos.close();
					}
				} catch (IOException e) {
				}
			}

			// IDLE is set before success is posted, so the back key is no longer blocked and
			// finish has nothing left to wait for.
			mState = IDLE;

			set_upgrade_progress_text("download_state", "state", "download_successful");
		}

		public void setState(int mstate) {
			this.mState = mstate;
		}
	}

	/**
	 * A wait spinner shows before the work starts. initFirmwareDownload runs in the background,
	 * and back on the UI thread a non-zero result goes to initFirmwareDownloadResult while 0
	 * triggers the release-note display.
	 */
	private class downloadFirmwareInfoAsyncTask extends AsyncTask<Void, String, Void> {
		private MutableBoolean cancel_oper = new MutableBoolean(false);

		private String sd_language_str = new String("");
		private String sd_model_str    = new String("");
		private String customized_sd_language_str = new String("");
		int httpResult = -1;

		public void setInfo(String sd_language_str, String sd_model_str, String customized_sd_language_str) {
			this.sd_language_str = sd_language_str;
			this.sd_model_str    = sd_model_str;
			this.customized_sd_language_str = customized_sd_language_str;
		}

		@Override
		protected void onPreExecute() {
			createCustomProgress("", getResources().getString(R.string.please_wait));
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
		}

		@Override
		protected Void doInBackground(Void ... params) {

			httpResult = initFirmwareDownload(sd_language_str, sd_model_str, customized_sd_language_str);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (httpResult != 0)
				initFirmwareDownloadResult(httpResult);
			else {
				Message msg = downloadInitHander.obtainMessage();
				Bundle data = new Bundle();
				data.putString("type", "show_readme_text");
				msg.setData(data);
				downloadInitHander.sendMessage(msg);
			}

			destroyCustomProgress();
		}
	}

	/**
	 * This downloads the notes into tmp.txt again, decodes them into mModifiedHistory off the main
	 * thread, and shows them once done. Each run replaces the cached text.
	 */
	private class downloadFirmwareTextAsyncTask extends AsyncTask<Void, String, Void> {
		private MutableBoolean cancel_oper = new MutableBoolean(false);

		private String server_txt_path = new String("");
		private String sd_language_str = new String("");
		private String sd_model_str = new String("");

		public void setInfo(String server_txt_path, String sd_language_str, String sd_model_str) {
			this.server_txt_path = server_txt_path;
			this.sd_language_str = sd_language_str;
			this.sd_model_str = sd_model_str;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
		}

		@Override
		protected Void doInBackground(Void ... params) {
			download_firmware_txt(server_txt_path, sd_language_str, sd_model_str, -1);
			String readmetext = read_readme();
			mModifiedHistory = LocalString(readmetext);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			showReadMeText();
		}
	}

	/**
	 * A Handler built without a Looper binds to the thread that creates it. Because it is created
	 * with the activity, its messages run on the main thread, even when they are posted from the
	 * info task's background thread.
	 */
	final Handler downloadInitHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String command = msg.getData().getString("type");

			if(command.compareTo("version_info") == 0) {
				String version = msg.getData().getString("version");

				TextView model_name = (TextView)findViewById(R.id.text_sd_version_info_model_name);
				TextView fw_version = (TextView)findViewById(R.id.text_sd_version_info_fw_version);
				TextView release_date = (TextView)findViewById(R.id.text_sd_version_info_release_date);
				TextView lang = (TextView)findViewById(R.id.text_sd_version_info_language);
				TextView file_size = (TextView)findViewById(R.id.text_sd_version_info_file_size);

				model_name.setText(msg.getData().getString("model"));
				fw_version.setText(msg.getData().getString("fw_version"));
				release_date.setText(msg.getData().getString("release_date"));

				String language = null;
				String tmp_language = msg.getData().getString("language");

				// The stored value is a country code, and countyToLanguage turns it into the text
				// shown to the user.
				language = PTA_Application.countyToLanguage(tmp_language);

				lang.setText(language);
				file_size.setText(msg.getData().getString("file_size"));
			} else if(command.compareTo("server_version_info") == 0) {
				SetCurrentDisplayMode(mASK_MODE);
			} else if(command.compareTo("show_readme_text") == 0) {
				startShowReadMeText();
			}
		}
	};

	//handler for download firmware.............................................................
	private void firmwareDownload() {

		int mode = GetCurrentDisplayMode();

		if(mode == mASK_MODE) {	//if no, cancel button is clicked

			//check network state....
			ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			if(mobile != null)
				mobile_is_connected = mobile.isConnected();
			else
				mobile_is_connected = false;

			NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if(wifi != null)
				wifi_is_connected = wifi.isConnected();
			else
				wifi_is_connected = false;

			//check Network state for WiFi
			if(wifi_is_connected == false) {
				//check network state for mobile
				if(mobile_is_connected == true) {
					SetCurrentDisplayMode(mPROGRESS_MODE);
					mFirmwareDownloadThread = new FirmwareDownloadThread(uiHander, this);
					mFirmwareDownloadThread.start();
				} else {
					mFWDownloadPprogressDialog.dismiss();

					mCurrentNetworkState = NETWORK_DISCONNECTED;
					String notInNetworkMessage = getResources().getString(R.string.not_in_network);
					OnClickListener OkClickListener = new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								Intent fw_download_intent = new Intent();
								setResult(RESULT_NETWORK_CONFIGURE, fw_download_intent);
								clear_setup_garbage();
								finish();
							} catch (ActivityNotFoundException anfe) {
							}
						}
					};

					CustomDialog dialog = new CustomDialog(FirmwareDownloader.this, 0, "", notInNetworkMessage, OkClickListener, false);
					dialog.show();
					overridePendingTransition(R.anim.leftin, R.anim.leftout);
				}
			} else {
				SetCurrentDisplayMode(mPROGRESS_MODE);
				mFirmwareDownloadThread = new FirmwareDownloadThread(uiHander, FirmwareDownloader.this);
				mFirmwareDownloadThread.start();
			}

		} else if(mode == mSTART_MODE || mode == mEND_MODE) {
			//exception handling for network off
			if(mCurrentNetworkState == NETWORK_DISCONNECTED) {
				try {
					Intent fw_download_intent = new Intent();

					setResult(RESULT_NETWORK_CONFIGURE, fw_download_intent);
					clear_setup_garbage();

					finish();
					return;
				} catch (ActivityNotFoundException anfe) {
					;
				}
			}

			Intent fw_download_intent = new Intent();

			setResult(RESULT_OK, fw_download_intent);
			clear_setup_garbage();

			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
	}

	/**
	 * Proceed asks first when the same model, language and version were already downloaded, then
	 * shows progress and runs firmwareDownload. Cancel stops the thread in PROGRESS mode and
	 * otherwise just finishes with RESULT_CANCEL.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.download_ok_button_frame) {	//when yes button is clicked, download firmware

			if(checkLatestVersion()) {
				OnClickListener ok_click_listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						mFWDownloadPprogressDialog.show();

						firmwareDownload();
					}
				};

				String text = getString(R.string.fw_exist_the_downloaded);
				CustomDialog dialog = new CustomDialog(FirmwareDownloader.this, R.drawable.dinfo, "", text, ok_click_listener, true);
				dialog.setCancelable(false);
				dialog.show();
			} else {
				mFWDownloadPprogressDialog.show();

				firmwareDownload();
			}
		} else if(v.getId() == R.id.download_cancel_button_frame) { //when no button is clicked, cancel firmware download
			int mode = GetCurrentDisplayMode();

			if(mode == mPROGRESS_MODE) {
				downloadThreadStop();
			} else {
				Intent fw_download_intent = new Intent();
				setResult(RESULT_CANCEL, fw_download_intent);
				clear_setup_garbage();

				finish();
				overridePendingTransition(R.anim.leftin, R.anim.leftout);
			}
		}
	}

	/**
	 * Setting IDLE and interrupting makes the thread stop at its next check. finish then
	 * disconnects and joins it, so this returns only after the thread has ended.
	 */
	private void downloadThreadStop() {
		mThreadHold = true;

		if(mFirmwareDownloadThread != null) {
			mFirmwareDownloadThread.setState(FirmwareDownloadThread.IDLE);
			mFirmwareDownloadThread.interrupt();
		}

		mThreadHold = false;
		Intent fw_download_intent = new Intent();
		setResult(RESULT_CANCEL, fw_download_intent);
		clear_setup_garbage();
		finish();
		overridePendingTransition(R.anim.leftin, R.anim.leftout);
	}

	/**
	 * The model and language come from the intent or version.bin, or from net_version.bin in Wi-Fi
	 * mode. The notes' location comes from the info file, and the text task does the actual fetch.
	 */
	private void startShowReadMeText() {

		String sd_conf_model   = null;
		String sd_conf_lang    = null;

		String remote_file_path = null;

		if( mWifiIpStr == null ) {
			sd_conf_model = get_sd_conf_model();
			sd_conf_lang  = get_sd_conf_language();
			String sd_conf_version = get_sd_conf_version();
		} else {
			String net_version_path = "/data/data/" + getPackageName() + "/files/net_version.bin";
			INIFile mNetConf = null;

			mNetConf  = new INIFile(net_version_path);

			sd_conf_model    = mNetConf.getStringProperty("firmware", "model");
			sd_conf_lang = mNetConf.getStringProperty("firmware", "language");
			String sd_conf_version = mNetConf.getStringProperty("config", "version");
		}

		remote_file_path = mFWUpgradeInfoFile.getFWReleaseNotePath();

		downloadFirmwareTextAsyncTask downloadFirmwareTextAsyncTask = new downloadFirmwareTextAsyncTask();
		downloadFirmwareTextAsyncTask.setInfo(remote_file_path, sd_conf_lang, sd_conf_model);
		downloadFirmwareTextAsyncTask.execute();
	}

	/**
	 * Only non-null text is shown, so the view keeps its previous content if decoding failed or
	 * nothing was fetched.
	 */
	private void showReadMeText() {
		if(mModifiedHistory != null) {
			mReleaseNoteText.setText(mModifiedHistory);
		}
	}

	/**
	 * This stops the thread the same way finish does and drops the reference; join blocks until
	 * run returns.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if(mFirmwareDownloadThread != null) {
			mFirmwareDownloadThread.setState(FirmwareDownloadThread.IDLE);

			try {
				mFirmwareDownloadThread.interrupt();
				mFirmwareDownloadThread.join();
				mFirmwareDownloadThread = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	// Back key is ignored while the download is running
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(mFirmwareDownloadThread != null &&
					mFirmwareDownloadThread.mState == FirmwareDownloadThread.RUNNING) {
					return true;
			}

			Intent fw_download_intent = new Intent();
			setResult(RESULT_CANCEL, fw_download_intent);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * This shows a plain message dialog; both the positive button and a cancel simply close it.
	 */
	public void alert_ok_dialog(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(message)
				.setCancelable(true)
				.setPositiveButton(getString(R.string.str_yes),new DialogInterface.OnClickListener (){
					@Override
					public void onClick(DialogInterface dialog, int id) {

					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();

		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}

	/**
	 * These delegate to the application's shared progress spinner, which the info task shows and
	 * hides around its work.
	 */
	void createCustomProgress(String SubTitle, String Title) {
		PTA_Application.createCustomProgress(FirmwareDownloader.this, SubTitle, Title);
	}

	void destroyCustomProgress() {
		PTA_Application.destroyCustomProgress();
	}

	public static final int RESULT_NETWORK_CONFIGURE = 802;

	/**
	 * A result code of 3000 is ignored. 999 with GOTO 0 finishes with RESULT_OK, and data must be
	 * non-null in that case. Request code 8011 passes 8011 back to this activity's caller.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode != 3000) {
			if(resultCode == 999) {
				int go_to = data.getIntExtra("GOTO", 0);

				if(go_to == 0) {
					Intent fw_download_intent = new Intent();
					setResult(RESULT_OK, fw_download_intent);
					finish();
				}
			} else if(requestCode == 8011) {
				Intent fw_download_intent = new Intent();

				setResult(8011, fw_download_intent);
				finish();
			}
		}
	}

}
