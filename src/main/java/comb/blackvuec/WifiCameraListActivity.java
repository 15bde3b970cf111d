/*
 * Connects the phone to a dash camera's own Wi-Fi access point, lists the recordings the camera
 * reports over that link, and lets the user play, copy, filter and live-view them or open the
 * camera's settings, reboot and format screens. onCreate checks the connected BSSID against camera
 * MAC prefixes: on a match wifiDirectConnect derives the phone's IP and starts the WifiController
 * command connection; otherwise the system Wi-Fi settings open and onActivityResult checks again.
 * WifiController answers through the two wifiConnectionResult overloads with numeric codes: 90
 * stores camera IP, port, model and versions and requests the file list, and 100 hands the raw
 * list to initFileList. checkFileTypeFilter rebuilds the shared lists from that raw array:
 * wifiFiles is what the adapter shows and wifiFilesAll keeps every row. Worker threads and helper
 * objects reach the UI through handlers that post Bundles keyed by "type" into handleMessage.
 */
package comb.blackvuec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.android.common.MutableBoolean;
import comb.android.etc.INIFile;
import comb.blackvuec.Configuration.ConfigurationAppSettingAct;
import comb.blackvuec.Configuration.ConfigurationCLOUD_590XActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_650GWActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_650SActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750FActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750GActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750GProActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750LTEActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750SActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750XActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_900SActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_900XActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_900XJActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_500GWActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_500WActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_530WActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_550GWActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_550GWIIActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_550GW_1CHActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_570WActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_590WActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_600GWActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_650GWActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_650GW_1CHActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_750LWActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_Series_2_0Main;
import comb.blackvuec.firmware.FirmwareDownloader;
import comb.blackvuec.firmware.FirmwareMenu;
import comb.blackvuec.firmware.FirmwareModelManager;
import comb.blackvuec.firmware.FirmwareUpgrader;
import comb.commu.CommuConnectableStateChangeListener;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.ctrl.CameraConnectionInfoManager;
import comb.ctrl.ThumbnailDownloadController;
import comb.ctrl.WifiController;
import comb.ctrl.WifiPasswordController;
import comb.fragment.CameraWifiList;
import comb.gui.ActionBar;
import comb.gui.ActionBarUnder;
import comb.gui.CalendarFileFilterDialog;
import comb.gui.CloudUnderMenu;
import comb.gui.CustomDialog;
import comb.gui.CustomEditTextDialog;
import comb.gui.CustomLoadingDialog;
import comb.gui.DrawerHomeMenu;
import comb.gui.TextViewNanumFont;
import comb.gui.TitleBar;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the callbacks of WifiController, ThumbnailDownloadController and the CameraWifiList
 * fragment, plus list scroll, swipe refresh and drawer touches; onConnectableStateChanged and
 * onExternalDataChanged have empty bodies here.
 */
public class WifiCameraListActivity extends AppCompatActivity implements View.OnTouchListener, WifiController.WifiConnectionControllerListener,
        ThumbnailDownloadController.ThumbnailDownloadControllerListener, CameraWifiList.CameraWifiListListener,
        AbsListView.OnScrollListener, CommuDataExternalChangeListener, CommuConnectableStateChangeListener, DrawerHomeMenu.DrawerHomeMenuTouchListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code for the system Wi-Fi settings screen; onActivityResult uses it to check again
     * whether the phone is now on a camera access point.
     */
    private static final int WIFI_ENABLE_REQUEST = 4102;

    private final String BALCKVUE_DEFAULT_PASSWORD = "blackvue";

    /**
     * Keys for intent extras; the intents built below write the same strings as literals, so
     * changing a value here does not change what they send.
     */
    public static final String FW_VER_NAME = "fw_ver_name";
    public static final String FW_CONF_VER_NAME = "fw_conf_name";
    public static final String FW_LANG_NAME = "fw_lang_name";
    public static final String FW_MODEL_NAME = "fw_model_name";

    /**
     * Values of mCurMode, but the rest of the class compares mCurMode with the literals 0, 10, 11
     * and 14, so these fields and those literals must stay equal.
     */
    public final int FILE_LIST = 0;
	public final int FILE_DELETE = 10;
	public final int FILE_COPY_TO_MEMORY = 11;
	public final int CAMERA_SETTING = 13;
	public final int CAMERA_REG_LIST = 14;

	public final int FRAGMENT_REMOVE = -1;

    /**
     * Starts at 14, the camera Wi-Fi list fragment; 0 is the plain file list, 10 delete selection
     * and 11 copy selection; back() and replaceFragment branch on it.
     */
    private int mCurMode = CAMERA_REG_LIST;
    /**
     * Fragment shown in the container in mode 14; replaceFragment(0) removes it and sets it back
     * to null.
     */
    private Fragment mCurFragment = null;

    private final String TAG = WifiCameraListActivity.class.getSimpleName();
    /**
     * BSSID prefixes that mark a camera access point; isBlackVueMac below tests the same literal
     * strings with contains.
     */
    public static final String BLACKVUE_MAC_HEAD1 = "78:44:76:A6:8";
    public static final String BLACKVUE_MAC_HEAD2 = "78:44:76";
    public static final String BLACKVUE_MAC_HEAD3 = "00:25:42";

    /**
     * Owns the Wi-Fi login, the command connection, the file list request and file copy; it
     * reports back through wifiConnectionResult and posts typed messages to mHandler.
     */
    private WifiController mWifiConnectionCtr;
    /**
     * Rows currently shown after the type and date filters; the adapter wraps this exact list, so
     * it is cleared and refilled in place and never replaced.
     */
    private ArrayList<ListFileRow> wifiFiles = null;
    /**
     * Every row parsed from the camera's list regardless of filters; thumbnail requests and the
     * calendar's enabled dates are built from it.
     */
    private ArrayList<ListFileRow> wifiFilesAll = null;
    private PopupWindow mFileListMenuPopup = null;
    private PopupWindow mFileListFiltersPopup = null;

    private ListView lvListFile;
    private ListFileAdapter fileAdapter = null;

    private ActionBar mActionBar;
    private ActionBarUnder mActionBar_under;
    private View mActionBarUnderLine ;
    /**
     * Overlay text shown beside the fast-scroll thumb; it lives in its own WindowManager window
     * and is hidden by mRemoveWindow.
     */
    private TextView mDialogText;
    private ProgressDialog progress_dialog;
    /**
     * HTTP port of the camera, copied from the connect data on result 90 and used in every URL
     * built for playback, settings and thumbnails.
     */
    private int mWifiPortVal;

    /**
     * Command channel taken from PTA_Application.getAmbaManager; several methods fetch it lazily
     * when it is still null.
     */
    private CommuManager mCommuManager;
    private DrawerLayout dlDrawer;

    private WindowManager mWindowManager;

    /**
     * True while wifiRssiChangeReceiver is registered, so finish() and onDestroy() unregister it
     * only once between them.
     */
    private boolean mWifiRssiChangeReceiverFlag = false;
    /**
     * Signal events are ignored until a camera connection starts (result 80 or wifiDirectConnect);
     * back() clears it before finishing.
     */
    private boolean mWifiRssiChangeReceiveConfirm = false;

    /**
     * Action instances kept so checkSelectedFileCount can enable or toggle the exact objects
     * placed in the bars by setActionBarMode.
     */
    fileCopyAction mFileCopyAction = null;
    deleteAction mDeleteAction = null;
    selectAllAction mFileSelectAllAction = null;

    /**
     * Notification id; showStatusBarNoti uses the literal 1, which matches it.
     */
    private static final int HELLO_ID = 1;
    NotificationManager mNotificationManager = null;
    NotificationCompat.Builder mBuilder;

    /**
     * SSID, BSSID, camera IP and password of the current login; the SSID and password double as
     * the HTTP credentials for camera downloads.
     */
    private String mLoginSSIDStr;
    private String mLoginMACStr;
    private String mWifiMacStr;
    private String mWifiIpStr;
    private String mLoginPWStr;

    /**
     * Keeps the user's Wi-Fi passwords per camera MAC; result 80 stores the password that just
     * worked.
     */
    private WifiPasswordController mWifiPasswordCtr = null;
    /**
     * True when the login came from a stored password; on a wrong-password result (84) the manual
     * login dialog is offered only in that case.
     */
    private boolean mIsAutoLogin = false;
	/**
	 * Kept so onPause can cancel a playback start that is still running.
	 */
	private PlayWifiFileAsyncTask mPlayWifiFileAsyncTask = null;
	private INIFile AppIniConfig = null;

	/**
	 * Index into wifiFiles of the last tapped row; fileDownload and the download-result dialog
	 * read it.
	 */
	private int mLastTouchFilePos = -1;
	/**
	 * Row that was bold before the last tap, so its text can be reset to normal when another row
	 * is tapped.
	 */
	private int mPreTouchFilePos = -1;
	/**
	 * Static, so the bold row survives a rebuilt list: getView re-bolds the row with this name and
	 * re-syncs both positions to it.
	 */
	public static String mLastTouchFileName = "";
	private boolean isSelectAll = false;
	private ConfigurationAsyncTask mConfigurationAsyncTask = null;
    private DrawerHomeMenu mHomeMenu;

    private WifiActivateLollipopAsyncTask mWifiActivateLollipopAsyncTask = null;

    private int mToActivity = -1;
    private FirmwareModelManager mFirmwareModelManager;
	/**
	 * Latch so only one signal-loss dialog is shown; it is never reset because that dialog
	 * finishes the activity.
	 */
	private boolean mNoSignalEnd = false;

	private ThumbnailDownloadController mThumbnailController = null;
	/**
	 * Separate main-thread handler used only for delayed thumbnail starts, so
	 * stopGetThumbnailImage can drop all its posts with removeCallbacksAndMessages(null) without
	 * touching mHandler.
	 */
	private Handler mThumbnailDownloadHandler;

	/**
	 * Set when the user taps a row icon to fetch one thumbnail; cloudThumbnailReceive then closes
	 * the progress dialog and clears it.
	 */
	private boolean oneThumbnailFileDownload = false;
	
	private String mDownloadPathString;

    /**
     * Static reference to the live instance; initGCMMessageHandler builds its handler from it, so
     * onCreate sets it first.
     */
    public static WifiCameraListActivity mWifiCameraListActivityContext;

    private PTA_Application mPTAApplication;
    private TitleBar mTitleBar;
    private INIFile mTemporaryFWUpgradeFile;
    /**
     * Value of the fast scroller's dragging state, read by reflection in addFastScrollTextView and
     * compared with mState.
     */
    private int FASE_SCROLL_STATE_DRAGGING;

    private boolean mWifiDirectConnected = false;

    /**
     * Retry counter for a missing file list: initFileList asks the controller again while it is
     * below 2, so at most two extra requests follow one failure.
     */
    private int mFileListRefreshCount = 0;
    /**
     * When true, playback asks for the ".mp4" name with "S" before the extension.
     */
    private boolean mReqSubStream = false;
    Dialog mSelectStreamTypePopup = null;
    private String[] mCountryCodeArray = {"81", "82", "01"};

    /**
     * Set when SIM activation had to reconnect; result 90 then skips reloading the file list, and
     * the same callback clears it at its end.
     */
    private boolean mCommuAutoReconnect = false;

    /**
     * Poll counter for the SIM power state: checkSimInfo retries every 3 seconds while it is below
     * 20, so it waits about a minute before giving up.
     */
    private int mSIMPowerCheckCount = 0;

    /**
     * Tap debounce: set on a row tap and cleared 500 ms later by a posted runnable.
     */
    private boolean mFileListTouched = false;

    /**
     * Whether a calendar or type filter is active; an empty list then keeps the filter buttons
     * enabled and says "no results" instead of "no videos".
     */
    private Boolean mCalendarFilterChanged = false;
    private Boolean mFileTypeFilterChanged = false;

    /**
     * mConnectedCameraInfo falls back to a fresh empty object in onCreate, so reading the camera
     * name never meets null.
     */
    private CameraConnectionInfoManager mConnectionInfoManager = null;
    private CameraConnectionInfoManager.ConnectedCameraInfo mConnectedCameraInfo = null;

    /**
     * From the "fw_foto_setting" extra: a successful connection goes straight to the settings
     * download, and closing the settings screen returns 8011 to the caller.
     */
    private boolean mGotoFWSetting = false;

    /**
     * CloudSettingVersion read before the settings screen opens; after request 9999 a different
     * value means settings were saved on the camera.
     */
    private String mCloudSettingVersion = "";

    private View mFileListMenuBg;
    private Button mMultiSelectBtn;
    /**
     * Click handler for the per-file popup menu; the copy entry copies only the last touched row.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.text_wifi_filelistmenu_copy_to_memory_bg ) {
                mFileListMenuPopup.dismiss();
	    	    startFileCopyToInternal(false);
            }
            mFileListMenuPopup.dismiss();
        }
    };

	private Button mCalendarFileFilterBtn;
	private Button mCopyToInternalBtn;

	/**
	 * Both handlers hold the activity weakly and forward to handleMessage, so a message posted
	 * after the activity is collected is dropped.
	 */
	private final MainHandler mHandler = new MainHandler(this);

    /**
     * Used by ConfigurationAsyncTask's background thread to deliver ConfigFilesSuccess or
     * ConfigFilesFail to the main thread.
     */
    private final EnterSettingHandler enterSettingHandler = new EnterSettingHandler(this);
    
	/**
	 * Ring buffer of the last ten RSSI readings; mRssiIndex is the next slot to write.
	 */
	private int[] mRssiState = new int[10];
	private int mRssiIndex = 0;

	private View mCopyToInternalBtnBg;

	//WLAN관련
	private BroadcastReceiver wifiRssiChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Nothing is reported before a camera connection is under way, so signal changes
			// during login do not end the screen.
			if (!mWifiRssiChangeReceiveConfirm) {
				return;
			}

			int average = 0;
			String action = intent.getAction();
			if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
				int newRssi = intent.getIntExtra("newRssi", 0);
				Log.e(TAG, "RSSI_CHANGED_ACTION=   " + newRssi);

				// Writes the reading and wraps the slot: index 9 becomes 10, which is reset to 0.
				mRssiState[mRssiIndex] = newRssi;
				mRssiIndex++;
				if (mRssiIndex >= mRssiState.length) {
					mRssiIndex = 0;
				}

				int amount = 0;
				for (int num : mRssiState) {
					amount += num;
				}

				average = amount / mRssiState.length;

				// The threshold is strict: a reading of -85 dBm posts "no_signal_end", -80 dBm
				// does not.
				if (newRssi < -80) {
					Message message = mHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("type", "no_signal_end");
					message.setData(data);
					mHandler.sendMessage(message);
				}

			} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

				NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				Log.e(TAG, "network state change - detailedState=" + info.getDetailedState() + ": " + info.toString());

				// Only the DISCONNECTED state counts; connecting or other states pass without a
				// message.
				if (info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
					Message message = mHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("type", "no_wifi_end");
					message.setData(data);
					mHandler.sendMessage(message);
				}

			}
		}
	};

	/**
	 * Inputs for the thumbnail controller: every file name, and ".thm" names for rows now visible;
	 * initThumbnailList refills both.
	 */
	ArrayList<String> mFileList = new ArrayList<>();
	ArrayList<String> mThumbList = new ArrayList<>();
  	/**
  	 * Full path and bare name of the downloaded firmware info file, set by start_fw_download
  	 * before its task runs.
  	 */
  	public String mFWInfoini_with_path = null;
  	public String mFWInfoini = null;
  	
  	/**
  	 * Type filter flags, all on at start; checkFileTypeFilter maps record types 0 to 3 onto them
  	 * in this order.
  	 */
  	private boolean mNormalFileDisplay = true;
	private boolean mEventFileDisplay = true;
	private boolean mParkingFileDisplay = true;
	private boolean mManualFileDisplay = true;
    // File Type Filter용
	private CheckedTextView mCheckBox_Normal;
	private CheckedTextView mCheckBox_Event;
	private CheckedTextView mCheckBox_Parking;
	private CheckedTextView mCheckBox_Manual;
	private ImageView mFilterChangeMarker;
	private ImageView mCalendarFilterChangeMarker;
	private View mShowFilteredFileBtn;
	private Button mShowFileFilterBtn;
	private View mShowFilterClearBtn;
	private View mViewFileFilterBtnBg;

	/**
	 * Set in onResume; onScroll ignores events until then.
	 */
	private boolean mFileListReady = false;
	/**
	 * Hides the fast-scroll overlay; onScrollStateChanged posts it one second after scrolling
	 * stops.
	 */
	private RemoveWindow mRemoveWindow = new RemoveWindow();
	
	/**
	 * Fast scroller state read by reflection; stays -1 and stateField stays null when the fields
	 * cannot be found.
	 */
	private int mState = -1;
	private Field stateField = null;

	private String mFastScrollDisplaStr = "";

	private Object mFastScroller;

	/**
	 * mCalendarFileFilterOpened keeps the previous date selection when the calendar is opened
	 * again; reset clears it.
	 */
	CalendarFileFilterDialog mCalendarFileFilterPopup = null;
	boolean mCalendarFileFilterOpened = false;

	/**
	 * Static reference to an open settings screen, so a Wi-Fi disconnect can finish it; onResume
	 * clears it.
	 */
	public static Activity mSettingActivity;

	private CloudUnderMenu mUnderMenu = null;

	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Static date maps keyed by the "yyyyMMdd" prefix of file names: dates that have files, and
	 * dates the user selected.
	 */
	private static HashMap<String, String> mEnableDateHashMap = new HashMap<>();
	private static HashMap<String, String> mSelectedDateHashMap = new HashMap<>();
	Comparator<ListFileRow> byFileNameThenAlpha = new FileNameAlphaComparator();
	/**
	 * Name of the firmware temp file; onActivityResult compares the upgrade path with the same
	 * literal.
	 */
	private static final String DOWNLOADED_ZIP = "tmp.dat";
	/**
	 * Raw list from the controller, one row per file as {directory, name, size}; every filter pass
	 * rebuilds the row lists from it.
	 */
	private String[][] mFileArray;
	/**
	 * Dates chosen in the calendar, "yyyyMMdd" each; null or empty means no date filter.
	 */
	private ArrayList<String> mSelectedDateArrayByCalendar;
	/**
	 * Applied to the part after the last underscore: \S+ before the letter, anything after it,
	 * then any one character and "mp4", so "NI.mp4" matches the first and "NO.mp4" the second.
	 */
	String interiorPattern = "^\\S+I\\S*.mp4";
	String optionPattern = "^\\S+O\\S*.mp4";
	/**
	 * Camera details copied from the connect data on result 90 and passed on to the player, live
	 * view and settings screens.
	 */
	private int mStorageType;
	private String mConfVersionName;
	private String mFWVersionName;
	private String mFWLangName;
	private String mFWModelName = "";

	private PopupWindow mCameraListMenuPopup = null;
	/**
	 * Click handler of the camera menu popup; every entry dismisses the popup before acting.
	 */
	View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();

			if (id == R.id.view_camera_connection_popup_settings_bg) {
				mCameraListMenuPopup.dismiss();

				mConfigurationAsyncTask = new ConfigurationAsyncTask();
				mConfigurationAsyncTask.execute();
			} else if (id == R.id.view_camera_connection_popup_rename_bg) {
				mCameraListMenuPopup.dismiss();

				showPopup_cameraRename(mConnectedCameraInfo.cameraName);
			} else if (id == R.id.view_camera_connection_popup_fw_update_bg) {
				mCameraListMenuPopup.dismiss();

				Intent i = new Intent();
				// Result 999 with GOTO 700 is handed to the caller before finishing, which decides
				// where to go.
				i.putExtra("GOTO", 700);
				WifiCameraListActivity.this.setResult(999, i);
				finish();
			} else if (id == R.id.view_camera_connection_popup_reboot_bg) {
				mCameraListMenuPopup.dismiss();

				showRebootCameraMsg();
			} else if (id == R.id.view_camera_connection_popup_format_bg) {
				mCameraListMenuPopup.dismiss();

				showFormatSDCardMsg();
			} else if (id == R.id.view_camera_connection_popup_remove_bg) {
				mCameraListMenuPopup.dismiss();

				mConnectionInfoManager.removeCamera();
				String msg = getString(R.string.s_camera_removed_from_the_list);
				PTA_Application.showCustomToast(WifiCameraListActivity.this,msg);
			}
		}
	};
	private CustomEditTextDialog mCameraNameChangeDialog = null;
	private CustomLoadingDialog mProgressDialog = null;

	/**
	 * Re-runs the SIM query; checkSimInfo posts it every 3 seconds while the SIM module reports no
	 * power, and removes it once power is on.
	 */
	final Runnable mSIMInfoReqRunnable = new Runnable() {
		public void run() {
			new simInfoAsyncTask().execute();
		}
	};
    
    /**
     * Handler returned by getGcmMessageHandler for outside senders; onDestroy sets it to null so
     * nothing is sent to a dead screen.
     */
    static Handler gcmMessageHandler;

    /**
     * Turns an adapter position into a child index by subtracting the first visible position, e.g.
     * position 7 with row 5 at the top is child 2; rows off screen have no child and are left to
     * getView.
     */
    private void setSelectedTextView(int pos, boolean isSelected) {
        if (pos < lvListFile.getCount()) {
			View highlightChildTmp = lvListFile.getChildAt(pos
					- lvListFile.getFirstVisiblePosition());
			if (highlightChildTmp != null) {
				TextViewNanumFont txtv = (TextViewNanumFont) highlightChildTmp
						.findViewById(R.id.label_wifi_listfile_filename_date);
				txtv.setBold(isSelected);
				txtv = (TextViewNanumFont) highlightChildTmp
						.findViewById(R.id.label_wifi_listfile_filename_time);
				txtv.setBold(isSelected);
			}
		}
    }

    /**
     * The bars are looked up once here; setActionBarMode later only swaps their actions and title.
     */
    private void initActionBar() {
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mActionBar.setTitle("");
        mActionBar.setHomeAction(new HomeAction());
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar_under = (ActionBarUnder) findViewById(R.id.actionbar_under_wifi);
    }

    /**
     * Runnable wrapper so the same instance can be removed and reposted on mHandler.
     */
    private final class RemoveWindow implements Runnable {
        
		 public void run() {
			 removeWindow();
		 }
	}
    
    /**
     * Holds the activity weakly so a settings message that arrives after it is gone does nothing.
     */
    static private class EnterSettingHandler extends Handler {
        private final WeakReference<WifiCameraListActivity> activityWeakReference;

        public EnterSettingHandler(WifiCameraListActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WifiCameraListActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
	/**
	 * Same weak-reference pattern for the main handler passed to WifiController and the fragment.
	 */
	private static class MainHandler extends Handler {

		private final WeakReference<WifiCameraListActivity> mActivity;

		public MainHandler(WifiCameraListActivity activity) {
		    mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WifiCameraListActivity act = mActivity.get();
			if (act != null) act.handleMessage(msg);
		}
	}

    /**
     * Back arrow on the action bar; it runs the same back() as the hardware key.
     */
    private class HomeAction extends ActionBar.AbstractAction {

        public HomeAction() {
            super(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
            setTouchInterval(false);
        }

        public void performAction(View view) {
            back();
        }
    }

    /**
     * Select-all toggle: reads the toggle state it just got and applies it to every row, then
     * recounts the selection.
     */
    private class selectAllAction extends ActionBar.AbstractAction {

        public selectAllAction() {
            super(R.drawable.btn_actionbar_selectall,
                    R.drawable.btn_actionbar_selectall,
                    R.drawable.btn_actionbar_selectall_on,
                    R.drawable.btn_actionbar_selectall_on,
                    true);
            setTouchInterval(false);
        }

        @Override
        public void performAction(View view) {
            isSelectAll = getToggleStatus();
            fileAdapter.setAllCameraSelect(isSelectAll);
            fileAdapter.notifyDataSetChanged();
            checkSelectedFileCount();
        }
    }


    /**
     * Delete button for mode 10; checkSelectedFileCount enables it only while at least one row is
     * selected.
     */
    private class deleteAction extends ActionBar.AbstractAction {

        public deleteAction() {
            super(R.drawable.btn_actionbar_delete, R.drawable.btn_actionbar_delete);
        }

        public void performAction(View view) {
        }
    }

    /**
     * Copy button that copies every selected row.
     */
    private class fileCopyAction extends ActionBar.AbstractAction {

        public fileCopyAction() {
            super(R.drawable.btn_actionbar_filecopy,
                    R.drawable.btn_actionbar_filecopy_on,
                    R.drawable.btn_actionbar_filecopy_dis);
        }

        public void performAction(View view) {
    	    startFileCopyToInternal(true);
        }
    }

	/**
	 * Only drawer ids 100, 200 and 201 are forwarded; moveActivity turns them into GOTO 0, 2 and 3
	 * for the caller.
	 */
	@Override
	public void drawerHomeMenuTouch(int menuId) {

		if (menuId == 100 || menuId == 200 || menuId == 201) {
			moveActivity(menuId);
		}
	}

    /**
     * Builds the views and controllers, registers receivers, then either connects at once when
     * already on a camera access point or opens the system Wi-Fi settings and waits for the
     * result.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wifi_listfile);
        PTA_Application.setStatusBarColor(this);
        mThumbnailDownloadHandler = new Handler();
        mPTAApplication = (PTA_Application) this.getApplicationContext();
        initActionBar();
        initTitleBarAndHomeMenu();

        // The last selected camera supplies the title and menu details; an empty object stands in
        // when none was selected.
        mConnectionInfoManager = CameraConnectionInfoManager.getManager();
        mConnectedCameraInfo = mConnectionInfoManager.getLastSelectInfo();
        if(mConnectedCameraInfo==null){
            mConnectedCameraInfo = new CameraConnectionInfoManager.ConnectedCameraInfo();
        }
        // The list, popups and buttons must exist before the controller is created, since its
        // callbacks touch them.
        lvListFile = (ListView) findViewById(R.id.list_wifi_file);
        lvListFile.setOnScrollListener(this);
        lvListFile.setDivider(null);
        wifiFiles = new ArrayList<>();
        wifiFilesAll = new ArrayList<>();
        makeFileListPopupMenu();
        initFileDisplayFilterButton();
        initButtons();

        mWifiConnectionCtr = new WifiController(this);
        mWifiConnectionCtr.setListener(this);
        mWifiConnectionCtr.setHandler(mHandler);
        // mFWModelName is still "" here; the same call runs again with the real model on result
        // 90.
        mWifiConnectionCtr.setFormatFreeModel(PTA_Application.isFormatFreeModel(mFWModelName));

        // WIFI정보 변경 Intent를 수신한다.
        mWifiConnectionCtr.registerWifiInfoReceiver();



        boolean isLongClick = false;
        Intent it = getIntent();
        it.getExtras();
        // "longclick" forces the Wi-Fi settings path even when already on a camera network;
        // "fw_foto_setting" makes a successful connection open settings instead of the file list.
        if (it.getExtras() != null) {
            isLongClick = it.getExtras().getBoolean("longclick");
            mGotoFWSetting = it.getExtras().getBoolean("fw_foto_setting");
        }

        // WIFI 패워드 유저가 설정한값은 있으면 가져옴
        mWifiPasswordCtr = new WifiPasswordController(this);
        // Loads stored passwords so automatic logins can find them.
        mWifiPasswordCtr.init_wifi_password_hashmap();

        // Must be set before initGCMMessageHandler below, which builds its handler from this
        // field.
        mWifiCameraListActivityContext = this;

        // Raw action strings for RSSI_CHANGED_ACTION and NETWORK_STATE_CHANGED_ACTION; the
        // receiver compares them with those constants.
        IntentFilter it1 = new IntentFilter();
        it1.addAction("android.net.wifi.RSSI_CHANGED");
        it1.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(wifiRssiChangeReceiver, it1);
        mWifiRssiChangeReceiverFlag = true;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        // The connected BSSID decides the path: a camera prefix without the long-click extra shows
        // the list and connects after a 200 ms delay; anything else opens Wi-Fi settings with
        // WIFI_ENABLE_REQUEST.
        if (PTA_Application.isBlackVueMac(wi.getBSSID()) && !isLongClick) {
            mActionBar.setTitle(mConnectedCameraInfo.cameraName);
            mWifiDirectConnected = true;
            replaceFragment(0);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // wifiDirectConnect returns false only when the phone has no IP, which leads
                    // to the not-connected dialog.
                    boolean isCommuConnected = wifiDirectConnect();
                    if(isCommuConnected){
                        createCustomProgress("",getString(R.string.please_wait));
                    }else{
                        mWifiDirectConnected = false;
                        showBlackVueNotConnectedMsg();
                    }
                }
            }, 200);
        } else {
            mWifiDirectConnected = false;
            Intent intent2 = new Intent("android.settings.WIFI_SETTINGS");
            startActivityForResult(intent2, WIFI_ENABLE_REQUEST);
        }

        initGCMMessageHandler();
        // Starts with the dimming foreground cleared.
        showForeground(false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.list_wifi_file_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        initUnderButtons();

    }

    /**
     * Pull-to-refresh reloads the list only in file-list mode; the spinner is stopped at once
     * because the custom progress dialog shows the wait instead.
     */
    @Override
    public void onRefresh() {
        if (mCurMode == 0) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    createCustomProgress("",getString(R.string.please_wait));
                }
            });
            mWifiConnectionCtr.getWifiFileListFromSet();
            // Reset so initFileList gets its full retries for this request.
            mFileListRefreshCount = 0;
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Prepares a progress notification whose tap reopens this activity; showStatusBarNoti uses
     * mNotificationManager and mBuilder set here, and fileDownloadProgress updates the builder
     * only when it exists.
     */
    public void initStatusBarNoti() {

        //Notification 객체 생성준비
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        System.currentTimeMillis();

        /*
         * NotificationCompat.Builder 이용해 객체 생성.
         * 안드로이드에서 Notification은 NotificationCompat.Builder 객체에 필요한 값을 넣어서
         * 빌드하면 된다.
         * builder 객체에는 여러 값들을 넣을수 있는데
         * 기본적으로 필요한것이라면 아이콘,내용,서브텍스트 등이있다.
         */
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle("File Download")
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.btn_actionbar_filecopy);

        //PendingIntent를 setContentIntent 메서드에 넣는다.
        Intent intent = new Intent(this, WifiCameraListActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
    }

    /**
     * Posts the notification at 0 of 100 when shown, or cancels id 1 when hidden.
     */
    public void showStatusBarNoti(boolean show) {
        if (show == true) {
            mBuilder.setProgress(100, 0, false);
            mNotificationManager.notify(1, mBuilder.build());
        } else {
            mNotificationManager.cancel(1);
        }
    }

    /**
     * Releases in order: the Wi-Fi controller, pending thumbnail work, the command channel, the
     * signal receiver, then any progress dialog, before the normal finish.
     */
    @Override
    public void finish() {

        if (mWifiConnectionCtr != null) {

            mWifiConnectionCtr.finish();
            mWifiConnectionCtr.close();
        }
        stopGetThumbnailImage();

        closeCommuManager();

        // The flag stops onDestroy from unregistering the same receiver a second time.
        if (mWifiRssiChangeReceiverFlag) {
            unregisterReceiver(wifiRssiChangeReceiver);
            mWifiRssiChangeReceiverFlag = false;
        }

        if(progress_dialog != null) {
            progress_dialog.dismiss();
            progress_dialog = null;
        }
        super.finish();
    }

    /**
     * Close timeouts are swallowed so finish() always completes.
     */
    public void closeCommuManager() {
        try {
            if (mCommuManager != null) {
                mCommuManager.close();
            }
        } catch (CommuTimeoutException e) {

        }
    }

    // Builds a chooser intent for sharing a video
    private Intent createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/mp4");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Shared from the ActionBar widget.");
        return Intent.createChooser(shareIntent, "Share");
    }

    /**
     * Opens SIM activation: with no file-view session it reconnects (flagged so result 90 skips
     * the list reload) and asks the user to retry; otherwise it starts polling the SIM state from
     * a zero count.
     */
    private void enterSimActivationSetting() {
        if(mCommuManager==null) {
            mCommuManager = PTA_Application.getAmbaManager();
        }
        if(checkCommuConnect()<0){
            mCommuAutoReconnect = true;
            mWifiConnectionCtr.startCommuConnectAsyncTask(false);

            // "Retry after a short moment."
            String tmpStr;
            tmpStr=getString(R.string.please_try_again);
            CustomDialog customDialog = new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo, "",tmpStr,true,false);
            customDialog.show();
        }else{
            mSIMPowerCheckCount = 0;
            new simInfoAsyncTask().execute();
        }
    }

    /**
     * Runs on simInfoAsyncTask's background thread and posts every dialog through mHandler. It
     * returns "fail", "" when a dialog or a retry already handles the case, "puk_err_cnt=10" when
     * the PUK limit is hit, or the raw JSON for SIMActivationActivity.
     */
    private String checkSimInfo() {
        String result;
        try {
            if(mWifiConnectionCtr!=null) {
                mCommuManager = PTA_Application.getAmbaManager();
                result = mCommuManager.getSIMCardStatus();
            } else {
                result = "";
            }
        } catch (CommuTimeoutException e) {
            return "fail";
        } catch (CommuInvalidProtocolException e) {
            return "fail";
        }
        // An empty answer becomes all-zero status, which then takes the power-off branch below and
        // is polled again.
        if(result==null || result.isEmpty()){
            try {
                JSONObject simInfoJson = new JSONObject();
                simInfoJson.put("sim_status","0");
                simInfoJson.put("pwr_status","0");
                simInfoJson.put("err_code","0");
                result = simInfoJson.toString();
            } catch (JSONException e) {
                return "fail";
            }
        }
        int sim_puk_err_count=0;
        int sim_sim_status=1;
        int sim_err_code=0;
        int sim_pwr_status=1;
        try {
            JSONObject simInfoJson = new JSONObject(result);

            String modelName = "";
            if(simInfoJson.has("psn")){
                modelName =  simInfoJson.getString("psn");
                // A non-empty "psn" of six characters or fewer ends the check as "fail".
                if(!modelName.isEmpty() && modelName.length() <= 6){
                    destroyCustomProgress();
                    return "fail";
                }
            }
            if(simInfoJson.has("sim_status")){
                sim_sim_status = simInfoJson.getInt("sim_status");
            }
            if(simInfoJson.has("err_code")){
                sim_err_code = simInfoJson.getInt("err_code");

                // Error code 1 with a detected SIM means an invalid SIM, 12 asks for the external
                // module and 11 reports incompatible firmware; each shows its dialog and returns
                // "".
                if(sim_err_code == 1
                        && sim_sim_status == 1){
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            String tmpTitle=getString(R.string.invalid_sim);
                            // "Please contact your carrier or service provider"
                            String tmpStr = getString(R.string.contact_mvno);
                            CustomDialog customDialog = new CustomDialog(WifiCameraListActivity.this, 0, tmpTitle, tmpStr,true,false);
                            customDialog.show();
                        }
                    });
                    destroyCustomProgress();
                    return "";
                }else if(sim_err_code == 12){
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // "Please connect the external connectivity module."
                            String tmpStr;
                            tmpStr=getString(R.string.please_connect_external_connectivity_module);
                            CustomDialog customDialog = new CustomDialog(WifiCameraListActivity.this, 0, "", tmpStr,true,false);
                            customDialog.show();
                        }
                    });
                    destroyCustomProgress();
                    return "";
                }else if(sim_err_code == 11){
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // "Incompatible firmware version"
                            String tmpStr;
                            tmpStr=getString(R.string.incompatible_firmware_version);
                            CustomDialog customDialog = new CustomDialog(WifiCameraListActivity.this, 0, "",tmpStr,true,false);
                            customDialog.show();
                        }
                    });
                    destroyCustomProgress();
                    return "";
                }

            }

            if(simInfoJson.has("pwr_status")){
                sim_pwr_status = simInfoJson.getInt("pwr_status");
                // Power still off: show the wait dialog once, poll again in 3 seconds and count
                // it; at the 20th attempt the module dialog is shown instead.
                if(sim_pwr_status==0 && mSIMPowerCheckCount<20){
                    if(PTA_Application.progress_dialog==null
                            || PTA_Application.progress_dialog.isShowing()==false){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                createCustomProgress("",getString(R.string.retrieving_sim_info) );
                            }
                        });
                    }
                    mHandler.postDelayed(mSIMInfoReqRunnable,3000);
                    mSIMPowerCheckCount++;
                    return "";
                }else if(sim_pwr_status==0){
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // "Please connect the external connectivity module."
                            String tmpStr;
                            tmpStr=getString(R.string.please_connect_external_connectivity_module);
                            CustomDialog customDialog = new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo, "",tmpStr,true,false);
                            customDialog.show();
                        }
                    });
                    destroyCustomProgress();
                    return "";
                }else{
                    // Power is on, so any pending poll is dropped before the remaining checks.
                    mHandler.removeCallbacks(mSIMInfoReqRunnable);
                    destroyCustomProgress();
                }
            }

            // Without "cur_ccid" the SIM is reported invalid; with it, a sim_status of 0 means no
            // card was detected.
            if(simInfoJson.has("cur_ccid")){

                if(sim_sim_status == 0){//sim 카트 미인식
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //"SIM card not detected"
                            String tmpStr1;
                            tmpStr1=getString(R.string.sim_card_not_detected);
                            //"Please insert your mobile communication SIM card"
                            String tmpStr2;
                            tmpStr2=getString(R.string.please_insert_your_sim_card);
                            CustomDialog customDialog = new CustomDialog(WifiCameraListActivity.this, 0, tmpStr1, tmpStr2,true,false);
                            customDialog.show();
                        }
                    });
                    return "";
                }

                // puk_err_cnt 의 key가 오면 activation check 를 진행한다.
                if(simInfoJson.has("puk_err_cnt")){
                    sim_puk_err_count = simInfoJson.getInt("puk_err_cnt");
                    // Ten or more failed PUK attempts are returned as a marker string that
                    // onPostExecute shows as an invalid SIM.
                    if(sim_puk_err_count >= 10){//PUK 실패가 10회 이상일 경우
                        return "puk_err_cnt=10";
                    }
                }
            }else{

                // No current CCID: invalid SIM
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        String tmpStr=getString(R.string.invalid_sim);
                        CustomDialog customDialog = new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo, "", tmpStr,true,false);
                        customDialog.show();

                    }
                });
                return "";
            }
        } catch (JSONException e) {
            return "fail";
        }
        // The full JSON passes on unchanged as the SIM_STATUS extra.
        return result;
    }

    private void initTitleBarAndHomeMenu() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar_listcamera);
        mTitleBar.setBGColor(getResources().getColor(R.color.titlebar_red));

        View btnHomeMenu = mTitleBar.findViewById(R.id.btn_homemenu);
        btnHomeMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        mTitleBar.setTitle(getResources().getString(R.string.blackvue),getResources().getString(R.string.wifi));
    }

    /**
     * Wires the list toolbar: multi-select enters copy mode 11, the calendar and type buttons open
     * their filters, and the copy button copies the selection and restores the normal layout.
     */
    private void initButtons() {
        mFileListMenuBg = findViewById(R.id.view_wifi_file_list_menu_bg);
        mMultiSelectBtn = (Button) findViewById(R.id.btn_wififilelist_multi_select);
        mMultiSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 11 is set here directly because replaceFragment returns early for it; the
                // rows are redrawn to show checkboxes and the copy bar stays disabled until
                // something is selected.
                mCurMode=11;
                setActionBarMode(mCurMode);
                WifiCameraListActivity.this.lvListFile.invalidateViews();
                mCopyToInternalBtnBg.setVisibility(View.VISIBLE);
                mCopyToInternalBtnBg.setEnabled(false);
                mUnderMenu.setVisibility(View.GONE);
                mCopyToInternalBtn.setEnabled(false);
                mFileListMenuBg.setVisibility(View.GONE);
                mSwipeRefreshLayout.setEnabled(false);
            }
        });
        mCalendarFilterChangeMarker = (ImageView)findViewById(R.id.img_wifi_filelist_filter_calendar_change_marker);
        mCalendarFileFilterBtn = (Button) findViewById(R.id.btn_wififilelist_display_calendar);
        mCalendarFileFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup_CalendarFileFilter();
            }
        });

        mFilterChangeMarker = (ImageView)findViewById(R.id.img_wifi_filelist_filter_change_marker);
        mShowFileFilterBtn=(Button) findViewById(R.id.check_wififilelist_show_filter);
        mShowFileFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileDiaplayFilterPopupMenu();
            }
        });

        mCopyToInternalBtnBg = findViewById(R.id.btn_wififilelist_copy_to_internal_bg);
        mCopyToInternalBtnBg.setVisibility(View.GONE);
        mCopyToInternalBtn = (Button)findViewById(R.id.btn_wififilelist_copy_to_internal);
        mCopyToInternalBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // startFileCopyToInternal also returns to mode 0 and clears the selection; the
                // lines after it restore the bars hidden on entering mode 11.
                startFileCopyToInternal(true);
                mCopyToInternalBtnBg.setVisibility(View.GONE);
                mFileListMenuBg.setVisibility(View.VISIBLE);
                mUnderMenu.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setEnabled(true);
            }
        });
    }

    /**
     * Maps a menu id to an exit or a new screen. Exits set result 999 with a GOTO of 4, 0, 6, 2 or
     * 3 and finish; they are posted so finish runs after the current event completes.
     */
    private void moveActivity(int whatActivity) {
        Intent intent = null;
        Handler handler = new Handler();
        switch(whatActivity) {
            case 0:
                handler.post(new Runnable() { //메시지 큐를 이용함.
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO",4);
                        setResult(999, intent);
                        finish();
                    }
                });
                break;
            case 100:
                handler.post(new Runnable() { //메시지 큐를 이용함.
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO",0);
                        setResult(999, intent);
                        finish();
                    }
                });
                break;
            case 2:
                handler.post(new Runnable() { //메시지 큐를 이용함.
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO",6);
                        setResult(999, intent);
                        finish();
                    }
                });
                break;
            case 1:
                break;
            // Opens the app settings with the app's files directory and mode 2.
            case 3:
                PTA_Application.getOSLanguage();
                intent = new Intent(this, ConfigurationAppSettingAct.class);
                intent.putExtra("path", "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/");
                intent.putExtra("mode", 2);
                startActivityForResult(intent, 0);
                break;
            // Account settings need the internet: on a camera access point or offline a dialog
            // explains why instead.
            case 210:
                if(PTA_Application.isConnectedBlackVueAP()){
                    alert_ok_dialog(getString(R.string.only_mobile_network_function));
                }else if(PTA_Application.isOnline() == false && PTA_Application.isConnectedBlackVueAP() == false){
                    String tmp;
                    tmp = getString(R.string.not_in_network);
                    CustomDialog dialog = new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo , "", tmp,true,false);
                    dialog.show();
                }else {
                    intent = new Intent(this, AccountSettingActivity.class);
                    startActivityForResult(intent,0);
                }
                break;
            case 200:
                handler.post(new Runnable() { //메시지 큐를 이용함.
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO",2);
                        setResult(999, intent);
                        finish();
                    }
                });
                break;
            case 201:
                handler.post(new Runnable() { //메시지 큐를 이용함.
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO",3);
                        setResult(999, intent);
                        finish();
                    }
                });
                break;
        }
    }

	/**
	 * Action-bar button that opens the camera menu popup.
	 */
	private class cameraMenuAction extends ActionBar.AbstractAction
	{
		public cameraMenuAction()
		{
			super(R.drawable.btn_actionbar_menu, R.drawable.btn_actionbar_menu_on);
		}

		@Override
		public void performAction(View view)
		{
			makeCameraPopupMenu();
		}
	}

	/**
	 * Built once and reused; dismissing it clears the dimmed background.
	 */
	public void makeFileListPopupMenu() {
		if ( mFileListMenuPopup == null ) {
			LinearLayout menu_popup_wifi_filelist_menu = (LinearLayout)findViewById(R.id.menu_wifi_filelist);
			LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.popup_wifi_filelist_menu, menu_popup_wifi_filelist_menu);

			mFileListMenuPopup = new PopupWindow(this);
			mFileListMenuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mFileListMenuPopup.setContentView(view);
			mFileListMenuPopup.setWindowLayoutMode(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			mFileListMenuPopup.setFocusable(true);
			mFileListMenuPopup.setOutsideTouchable(false);

			view.findViewById(R.id.text_wifi_filelistmenu_copy_to_memory_bg).setOnClickListener(mClickListener);
			mFileListMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener(){
				@Override
				public void onDismiss() {
					showForeground(false);
				}
			});
		}
	}

	/**
	 * Returns false so touches always go on to the views' normal handling.
	 */
	@Override
	public boolean onTouch(View v,MotionEvent event)
	{
		v.getId();
		event.getAction();
		return false;
	}


	/**
	 * Copies the last touched row, addressed as "directory/fileName" relative to the camera root.
	 */
	public void fileDownload()
	{
		ListFileRow file = wifiFiles.get(mLastTouchFilePos);
		String relPath = file.directory+"/"+file.fileName;
		fileCopyToInternalMemory(relPath, file.fileSize);
	}

	public void fileDownload(String relPath)
	{
		ListFileRow file = wifiFiles.get(mLastTouchFilePos);
		relPath = relPath.substring(relPath.indexOf(file.directory));
		fileCopyToInternalMemory(relPath, file.fileSize);
	}

	public void fileCopyToInternalMemory(String fileRelPath, int fileSize)
	{
		mWifiConnectionCtr.setPathToSavePath(fileRelPath, fileSize);
		// Operation 11 is the copy to phone storage, the same value as FILE_COPY_TO_MEMORY.
		mWifiConnectionCtr.ExecuteFileOperation(11);
	}


	/**
	 * Collects the relative path and size of every selected row in wifiFiles, so rows hidden by a
	 * filter are never copied.
	 */
	public void multiFileDownload()
	{
		ListFileRow file;
		ArrayList<String> fileRelPathList = new ArrayList<String>();
		ArrayList<Long> fileSizeList = new ArrayList<Long>();
		for (int ii=0, count = wifiFiles.size(); ii<count; ii++)
		{
			file = wifiFiles.get(ii);
			if ( file.isSelected()  )
			{
				String relPath = file.directory + "/" + file.fileName;
				fileRelPathList.add(relPath);
				fileSizeList.add(Long.valueOf(file.fileSize));
			}
		}
		mWifiConnectionCtr.setPathListToCopyPathList(fileRelPathList, fileSizeList);
		mWifiConnectionCtr.ExecuteFileOperation(11);
	}

	/**
	 * Updates the bars after a selection change. The adapter returns a negative count when every
	 * row is selected, e.g. -5 for five of five, so the title uses the absolute value and the
	 * select-all toggle turns on.
	 */
	public void checkSelectedFileCount()
	{
		int totalSelectCount = fileAdapter.getSelectedCameraCount();
		// In delete mode the delete action is enabled only with at least one selection.
		if (mCurMode == 10)
		{
			if (totalSelectCount == 0)
			{
				mActionBar_under.enableAction(mDeleteAction, false);
				mActionBar.setTitle(getResources().getString(R.string.delete));
			}
			else
			{
				mActionBar_under.enableAction(mDeleteAction, true);
				String title = String.format(getResources().getString(R.string.delete) + ": %d " + getResources().getString(R.string.select_number), totalSelectCount);
				mActionBar.setTitle(title);
			}
		} else if (mCurMode == 11)
		{
			// An empty list also counts as zero here, since negating zero leaves zero.
			if ( totalSelectCount == 0 ) {
				mActionBar_under.enableAction(mFileCopyAction, false);
				mActionBar.setTitle(getResources().getString(R.string.select_videos));
				mCopyToInternalBtnBg.setEnabled(false);
				mCopyToInternalBtn.setEnabled(false);
				mActionBar.toggleAction(mFileSelectAllAction, false, true);
			} else {
				mActionBar_under.enableAction(mFileCopyAction, true);
				String title = String.format("%d " + getResources().getString(R.string.select_number), Math.abs(totalSelectCount));
				mActionBar.setTitle(title);
				mCopyToInternalBtnBg.setEnabled(true);
				mCopyToInternalBtn.setEnabled(true);
				// a negative count means every file is selected
				if ( totalSelectCount < 0 ) {
					mActionBar.toggleAction(mFileSelectAllAction, true, true);
				} else {
					mActionBar.toggleAction(mFileSelectAllAction, false, true);
				}
			}
		}


	}

	/**
	 * Starts the settings download; its result arrives as ConfigFilesSuccess or ConfigFilesFail.
	 */
	public void menuTouch_setting()
	{
		mConfigurationAsyncTask = new ConfigurationAsyncTask();
		mConfigurationAsyncTask.execute();
	}

	/**
	 * The back key always goes through back(), which decides by mode whether to leave selection or
	 * finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			back();
		}
		return false;
	}


	/**
	 * Mode 0 closes the controller, clears the list and stops signal alerts before finishing; mode
	 * 14 just finishes; modes 10 and 11 return to the list with every selection cleared and the
	 * bars restored.
	 */
	public void back()
	{

		if ( mCurMode == 0 )
		{
            mWifiConnectionCtr.close();

			if (fileAdapter != null)
				fileAdapter.clear();

			mWifiRssiChangeReceiveConfirm = false;
			finish();

		} else if ( mCurMode == 14)
		{
			finish();

		} else if ( mCurMode == 10 || mCurMode == 11 )
		{

			replaceFragment(0);

			isSelectAll = false;
			if (fileAdapter != null)
				fileAdapter.setAllCameraSelect(false);
			if (lvListFile != null)
				lvListFile.invalidateViews();

			mFileListMenuBg.setVisibility(View.VISIBLE);
			mCopyToInternalBtnBg.setVisibility(View.GONE);
			mUnderMenu.setVisibility(View.VISIBLE);
			mSwipeRefreshLayout.setEnabled(true);
		}
	}


	/**
	 * Stops a pending settings download or playback start so neither opens a screen after the user
	 * has left.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();

		if(mConfigurationAsyncTask != null) mConfigurationAsyncTask.cancel(true);
		if(mPlayWifiFileAsyncTask != null) mPlayWifiFileAsyncTask.cancel(true);
	}


	/**
	 * Unregisters the Wi-Fi info receiver, and the signal receiver too unless finish() already
	 * did.
	 */
	@Override
	protected void onDestroy()
	{
		destroyCustomProgress();

		gcmMessageHandler = null;
		mWifiConnectionCtr.unregisterWifiInfoReceiver();
		if (mWifiRssiChangeReceiverFlag)
		{
			unregisterReceiver(wifiRssiChangeReceiver);
			mWifiRssiChangeReceiverFlag = false;
		}

		super.onDestroy();
	}


	/**
	 * Rebuilds the current mode so its views and action bar are set again after the change.
	 */
	@Override
	public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);

		replaceFragment(mCurMode);
	}

	/**
	 * Switches the content area by mode and resets the action bar for it. Mode 0 removes any
	 * fragment and shows the list; 14 creates a new camera list fragment; 10 and 11 only change
	 * the bars and leave mCurMode to the caller.
	 */
	public void replaceFragment(int mode)
	{
		setActionBarMode(mode);

		View v = findViewById(R.id.wifi_fragment_container);
		FragmentTransaction ft = getFragmentManager().beginTransaction();

		if ( mode == 0 )
		{
			if (mCurFragment != null) {
				ft.remove(mCurFragment);
				// commitAllowingStateLoss lets this run from callbacks that may arrive after the
				// state was saved.
				ft.commitAllowingStateLoss();
				mCurFragment = null;
			}
			mCurMode = 0;
			lvListFile.setVisibility(View.VISIBLE);
			v.setVisibility(View.INVISIBLE);
			return;
		} else if ( mode == 14)
		{
			CameraWifiList cameraWifiList = CameraWifiList.newInstance();
			cameraWifiList.setInfo(WifiCameraListActivity.this, mHandler, mWifiPasswordCtr);
			cameraWifiList.setListener(this);
			mCurFragment = cameraWifiList;

		} else if ( mode == 10 || mode == 11 ){
			return;
		}

		lvListFile.setVisibility(View.INVISIBLE);
		mCurMode = mode;
		ft.setCustomAnimations(R.animator.fragment_enter, R.animator.fragmetn_exit);
		ft.replace(R.id.wifi_fragment_container, mCurFragment);
		// Added to the back stack so the system back can pop the fragment.
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();

		v.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears both bars, then adds the actions of the mode: a menu for 0, select-all and delete for
	 * 10, select-all and a close icon for 11, refresh for 14.
	 */
	public void setActionBarMode(int mode)
	{
		mActionBar.removeAllActions();
		mActionBar_under.removeAllActions();
		if (mode == 0)
		{
			mActionBar.addAction(new cameraMenuAction());
			mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
			mActionBar.setTitle(mConnectedCameraInfo.cameraName);

		} else if (mode == 10)
		{
			mActionBar_under.addAction(new selectAllAction());
			mDeleteAction = new deleteAction();
			mActionBar_under.addAction(mDeleteAction);
			mActionBar_under.enableAction(mDeleteAction, false);
			mActionBar.setTitle(getResources().getString(R.string.delete));
		} else if (mode == 11)
		{
			mFileSelectAllAction = new selectAllAction();
			mActionBar.addAction(mFileSelectAllAction);
			mActionBar.setTitle(getResources().getString(R.string.select_videos));
			mActionBar.setHomeActionDrawable(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
		}
		else if(mode == 14)
		{
			mActionBar_under.addAction(new RefreshAction());

			mActionBar.setTitle(getResources().getString(R.string.select_blackvue));
		}
	}

	/**
	 * Closes any open progress first, so only one shared dialog exists, and skips showing a new
	 * one while finishing.
	 */
	void createCustomProgress(String title, String message)
	{
		destroyCustomProgress();

		if(!isFinishing()) PTA_Application.createCustomProgress(WifiCameraListActivity.this, title, message);
	}

	void destroyCustomProgress()
	{
		PTA_Application.destroyCustomProgress();
	}


	/**
	 * False for null or empty; otherwise true when the BSSID contains one of the three camera
	 * prefixes anywhere, e.g. "78:44:76:12:34:56" matches.
	 */
	public static boolean isBlackVueMac(String bssid)
	{
		if (bssid == null || bssid.isEmpty()) return false;

		if(bssid.contains("78:44:76:A6:8")){
			return true;
		}else if(bssid.contains("78:44:76")){
			return true;
		}else if(bssid.contains("00:25:42")){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Manual login dialog. The OK button checks for a non-empty SSID and a trimmed password of 1
	 * to 32 characters; errors leave the dialog open, valid input starts the login and closes it.
	 */
	public void show_wifi_login_dialog(String ssid, final String MAC)
	{
		getString(android.R.string.yes);
		getString(android.R.string.no);
LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
View layout = inflater.inflate(R.layout.wifi_auth_login, (ViewGroup)findViewById(R.id.layout_root));
final TextView id_edit = (TextView) layout.findViewById(R.id.editId);
final TextView ssid_label = (TextView) layout.findViewById(R.id.WifiIdView);
final EditText password_edit = (EditText) layout.findViewById(R.id.editPassword);
final TextView password_label = (TextView) layout.findViewById(R.id.WifiPasswordView);
	String ssid_text = getString(R.string.wifi_auth_ssid_text);
	String password_text = getString(R.string.password);
	ssid_label.setText(ssid_text);
id_edit.setText(ssid);
	password_label.setText(password_text);

	final Dialog alt_bld = new Dialog(WifiCameraListActivity.this);
	alt_bld.requestWindowFeature(Window.FEATURE_NO_TITLE);
	alt_bld.setContentView(layout);
	alt_bld.setCancelable(false);
	alt_bld.setCanceledOnTouchOutside(false);
	alt_bld.show();


	layout.findViewById(R.id.wifi_auth_login_ok_button).setOnClickListener(new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			String ssid = id_edit.getText().toString();
			String password = password_edit.getText().toString();
			if (password != null) password = password.trim();

			// Kept before checking so that result 80 can store the password by MAC and a failure
			// can remove the SSID.
			mLoginSSIDStr = ssid;
			mLoginMACStr = MAC;
			mLoginPWStr = password;

			if (!ssid.equals(""))
			{
				if (!password.equals(""))
				{
					if (password.length() <= 32)
					{
						WifiManager mWifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
						final WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
						String currentSSID;

						createCustomProgress(getString(R.string.network_connecting), getString(R.string.please_wait));

						if (password != null) password = password.trim();
						// From Lollipop on, a different current SSID is handled by restarting
						// Wi-Fi in WifiActivateLollipopAsyncTask; an equal SSID logs in at once.
						int osNum = Build.VERSION.SDK_INT;
						if (osNum >= Build.VERSION_CODES.LOLLIPOP)
						{
							// getSSID returns the name wrapped in quotes, which are removed before
							// comparing.
							currentSSID = mWifiInfo.getSSID().replace("\"", "");
							if (ssid.equals(currentSSID))
							{
								mWifiConnectionCtr.login(ssid, password, MAC, false);
							}
							else
							{
								mWifiActivateLollipopAsyncTask = new WifiActivateLollipopAsyncTask();
								mWifiActivateLollipopAsyncTask.ssid = ssid;
								mWifiActivateLollipopAsyncTask.password = password;
								mWifiActivateLollipopAsyncTask.MAC = MAC;
								mWifiActivateLollipopAsyncTask.isAutoLogin = false;
								mWifiActivateLollipopAsyncTask.execute();

								createCustomProgress(getString(R.string.network_connecting), getString(R.string.please_wait));
							}
						}
						else
						{
							// remove saved camera networks so the device does not reconnect to them on its own
							List<WifiConfiguration> lConfiguration = mWifiManager.getConfiguredNetworks();
							String lssid = null;
							if (lConfiguration != null)
							{
								for (WifiConfiguration config : lConfiguration)
								{
									lssid = config.BSSID;
									if (lssid == null) continue;

									if (isBlackVueMac(lssid))
									{
										try
										{
											mWifiManager.disableNetwork(config.networkId);

											for (int ii = 0; ii < 10; ii++)
											{
												if ( mWifiConnectionCtr.is_networkId_already_disabled(config.networkId) == true ) break;

												try
												{
													Thread.sleep(1000);
												}
												catch (InterruptedException e)
												{
													e.printStackTrace();
												}
											}

											String lssid1 = config.SSID;
											mWifiManager.removeNetwork(config.networkId);

											Log.e("TotalOne", String.format("%s(%d)\u00ef\u00bf\u00bd? ?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ea\u00b2\u00bd\u00ec\u0084\u00a4?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd ?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd?\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd.", lssid1, config.networkId));
										}
										catch (SecurityException e)
										{
											Log.e("TotalOne", " " + e.getMessage());
										}
									}
								}
							}


							createCustomProgress(getString(R.string.network_connecting), getString(R.string.please_wait));
							mWifiConnectionCtr.login(ssid, password, MAC, false);
						}

						// Closed only after accepted input; the error branches below keep it open
						// for another try.
						alt_bld.dismiss();
					}
					else
					{
						String errorstr = getString(R.string.password_is_too_long);
						new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo, "", errorstr, true, false).show();
					}

				}
				else
				{
					String errorstr = getString(R.string.wifi_password_error);
					new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo, "", errorstr, true, false).show();

				}
			}
			else
			{
				String errorstr = getString(R.string.wifi_id_error);
				new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo, "", errorstr, true, false).show();

			}

		}
	});

	layout.findViewById(R.id.wifi_auth_login_cancel_button).setOnClickListener(new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			alt_bld.dismiss();
		}
	});

	}

	/**
	 * Enables the saved network whose quote-stripped SSID equals ssid and disables every other
	 * saved network; it returns false in every case.
	 */
	private boolean enableNework(String ssid, String captical, Context context) {
		WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();

		if (list != null) {
			for(WifiConfiguration n : list) {
				String sbssid = "";
				if (n.BSSID != null) {
					sbssid = n.BSSID;
				}

				String sssid = "";
				if (n.SSID != null) {
					sssid = n.SSID;
				}

				sssid = sssid.replace("\"", "");

				ssid = ssid.replace("\"", "");

				if ((sssid != null) && (sssid.equals(ssid))) {
					boolean rval = wifiManager.enableNetwork(n.networkId, true);
					Log.e ("Wifi_login", "Enable " + n.SSID + "  ========  " + n.networkId + "   " + rval);
				} else {
					boolean rval = wifiManager.disableNetwork(n.networkId);
					Log.e ("Wifi_login", "Disable " + n.SSID + "  ========  " + n.networkId + "   " + rval);

				}
			}
		}

		return false;
	}

	/**
	 * Updates only the builder's progress; nothing is posted until showStatusBarNoti is called.
	 */
	@Override
	public void fileDownloadProgress(int progress)
	{
		if(mBuilder != null)
		{
			mBuilder.setProgress(100, progress, false);
		}
	}

	/**
	 * Shows size, time and speed of a finished copy. Times arrive in milliseconds and are cut to
	 * whole seconds, and zero elapsed becomes one, e.g. 52428800 bytes over 10 s shows 50.00 MB at
	 * 5.00 MB/s, 5242880 B/s.
	 */
	@Override
	public void fileDownloadResult(long download_size, long start_time, long end_time)
	{
		start_time /= 1000;
		end_time /= 1000;

		long elapsed_sec = end_time - start_time;

		// avoid dividing by zero for downloads shorter than a second
		final long elapsed_time = (elapsed_sec == 0) ? 1 : elapsed_sec;

		// The first division is on whole numbers, so 1500000 bytes gives 1464 / 1024.0 = 1.43 MB.
		float download_size_MBytes = download_size / 1024 / 1024.0f;
		long download_Bytes_per_sec = download_size / elapsed_time;
		float download_MBytes_per_sec = download_size_MBytes / elapsed_time;

		mHandler.post(new Runnable() {
			public void run() {
				// The dialog title is the last touched row's name.
				String fname = wifiFiles.get(mLastTouchFilePos).getFileName();
				String msgstr = "";
				msgstr += "Download size : " + String.format(Locale.US, "%.2f", download_size_MBytes) + " MB [ " + download_size + " B ]\n";
				msgstr += "Elapsed time : " + elapsed_time + " sec\n";
				msgstr += "Speed : " + String.format(Locale.US, "%.2f", download_MBytes_per_sec) + " MB/s [ " + download_Bytes_per_sec + " B/s ]";
				CustomDialog cDialog = new CustomDialog(WifiCameraListActivity.this, 0, fname, msgstr, true, false);
				cDialog.show();
			}
		});
	}

	/**
	 * Login and list results: 80 login done, 82 connection failed, 84 wrong password, 100 file
	 * list ready and 101 nothing to show, in which case only the progress closes.
	 */
	@Override
	public void wifiConnectionResult(int errType) {

		if (errType == 80) {
			// Set password into the Set
			mWifiPasswordCtr.set_wifi_password (mLoginMACStr, mLoginPWStr);

			// After a login the password is stored for this MAC, the command connection starts and
			// signal watching begins.
			mWifiConnectionCtr.startCommuConnectAsyncTask(true);

			mIsAutoLogin = false;
			mWifiRssiChangeReceiveConfirm = true;
		} else if (errType == 82) {
			// The failed network is removed in the background and the dialog finishes the screen.
			deleteNetwork(mLoginSSIDStr);
			destroyCustomProgress();
			mIsAutoLogin = false;
			
			mHandler.post(new Runnable() {
                public void run() {
                	String msg = getString(R.string.wifi_connection_fail);
                	
        			View.OnClickListener listener = new View.OnClickListener() {
                		@Override
	    				public void onClick(View v) {
                			finish();
                		}
                	};
        		
                	new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo, "", msg, listener).show();
                }
            });
		} else if(errType == 84) {
			destroyCustomProgress();
			deleteNetwork(mLoginSSIDStr);
			
			mHandler.post(new Runnable() {
                public void run() {
                	View.OnClickListener listener = new View.OnClickListener() {
                		@Override
	    				public void onClick(View v) {
                			// The login dialog is offered again only when the failed attempt used
                			// a stored password.
                			if(mIsAutoLogin) {
                				show_wifi_login_dialog(mLoginSSIDStr, mLoginMACStr);
                			}
                		}
                	};
                	
                	String msg = getString(R.string.wifi_auth_passwd_fail);
                	
                	new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo, "", msg, listener).show();
                }
            });
		} else if(errType == 100) {
			mHandler.post(new Runnable() {
				public void run() {
					// The progress stays open while initFileList has asked for a retry, since it
					// returns false only then.
					if (initFileList() == true) {
						destroyCustomProgress();
					}
				}
			});
		} else if(errType == 101) {
			destroyCustomProgress();
		}

	}

	/**
	 * Connection results: 90 connected, 91 failed (the dialog finishes the screen) and 92 model
	 * not supported by the app.
	 */
	@Override
	public void wifiConnectionResult(int errType, WifiController.CommuConnectData cData) {
		if(errType == 90) {
        	destroyCustomProgress();

        	// Stores the camera's IP, port, model, language, versions and storage type; playback,
        	// live view and settings read them later.
        	mWifiIpStr = cData.wifiIP;
        	mWifiPortVal = cData.staticPort;
        	mFWModelName = cData.modelName;
        	mFWLangName = cData.languageName;
        	mFWVersionName = cData.versionName;
        	mConfVersionName = cData.configVersionName;
        	mStorageType = cData.storageType;

        	mWifiConnectionCtr.setFormatFreeModel(PTA_Application.isFormatFreeModel(mFWModelName));

			WifiManager wifiMng = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wifiMng.getConnectionInfo();
			// The BSSID, colons removed, names the thumbnail folder, so it must be set before
			// initFileList and initThumbnailController run.
			mWifiMacStr = wInfo.getBSSID();
			mFileListRefreshCount = 0;
			
			// A firmware-settings entry opens settings directly; a SIM reconnect skips the reload;
			// otherwise the list is requested and the thumbnail controller set up.
			if(mGotoFWSetting) {
				mHandler.post(new Runnable() {
	                public void run() {
	                	mConfigurationAsyncTask = new ConfigurationAsyncTask();
	                	mConfigurationAsyncTask.execute();
	                }
				});
			} else if(mCommuAutoReconnect == false) {
				initFileDataManager();
				initThumbnailController();
			}

		} else if (errType == 91) {
			destroyCustomProgress();
			mHandler.post(new Runnable() {
				public void run() {
					String msg = getString(R.string.wifi_connection_fail);

					View.OnClickListener listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					};

					CustomDialog cDialog = new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo, "", msg, listener);
					cDialog.setCancelable(false);
					cDialog.show();
				}
			});
	   	} else if(errType == 92) {
	   		destroyCustomProgress();
	   		mHandler.post(new Runnable() {
                public void run() { 	
                	String msg = getString(R.string.fw_upgrade_not_support_model);
                	
        			View.OnClickListener listener = new View.OnClickListener() {
                		@Override
	    				public void onClick(View v) {
                			finish();
                		}
                	};
                	
                	CustomDialog cDialog = new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo, "", msg, listener);
        			cDialog.setCancelable(false);
        			cDialog.show();
                }
            });
	   	}
		// Cleared after each result so only the reconnect it was set for skips the reload.
		mCommuAutoReconnect = false;
	}

	/**
	 * Shows the list view with a wait dialog on the main thread and asks the controller for the
	 * file list, which arrives later as result 100.
	 */
	public void initFileDataManager() {
		mHandler.post(new Runnable() {
			public void run() {
				createCustomProgress("", getString(R.string.please_wait));
				replaceFragment(0);
			}
		});

		mWifiConnectionCtr.initFileDataManager();
	}

	/**
	 * Takes the raw list from the controller and rebuilds the rows, then schedules thumbnails. A
	 * null list is requested again while fewer than two retries were made; returning true tells
	 * the caller to close the progress.
	 */
	public boolean initFileList() {
		String[][] file_List = mWifiConnectionCtr.getWifiFileListFromCtrl();

		if (file_List != null) {
			wifiFiles.clear();
			mFileArray = file_List;
			// Uses the thumbnail controller and BSSID set on result 90, so a list can only be
			// handled after that result.
			mThumbnailController.initThumbnailFileList(mWifiMacStr.replace(":", ""));
			checkFileTypeFilter(mFileArray);
			getThumbnailImages();
			return true;
		} else {
			if (mFileListRefreshCount < 2) {
				mWifiConnectionCtr.getWifiFileListFromSet();
				mFileListRefreshCount += 1;
				return false;
			}
			return true;
		}
	}

	/**
	 * Exact match on "directory/fileName" among displayed rows, so a channel hidden by a filter
	 * counts as absent.
	 */
	private boolean findFileInList(String fname) {
		for(ListFileRow r : wifiFiles) {
			if(r.fullPath.compareTo(fname) == 0)
				return true;
		}
		return false;
	}

	/**
	 * Builds a channel mask and starts playback. Bits 16 to 19 mark the tapped file as front,
	 * rear, inside or out; bits 0 to 3 mark which of those channels exist for the same recording.
	 */
	public void fileSelected(int pos) {
		String fname = wifiFiles.get(pos).fullPath;
		String fstr;
		fstr = fname;

		// Checks only the text after the last underscore, e.g. "Record/20150901_120456_NF.mp4"
		// gives "NF.mp4", which matches the front pattern.
		int nIndex = fstr.lastIndexOf("_");
		if (nIndex >= 0) {
			fstr = fstr.substring(nIndex + 1);
		}

		int idx = 0;
		int multiSupport = 0;

		// check file type
		if (Pattern.matches("^\\S+F\\S*.mp4", fstr)) {
			multiSupport = 1 << 16;    // Front
			idx = fname.lastIndexOf("F");
		} else if(Pattern.matches("^\\S+R\\S*.mp4", fstr)) {
			multiSupport = 1 << 17;    // Rear
			idx = fname.lastIndexOf("R");
		} else if(Pattern.matches("^\\S+I\\S*.mp4", fstr)) {
			multiSupport = 1 << 18;    // Inside
			idx = fname.lastIndexOf("I");
		} else if(Pattern.matches("^\\S+O\\S*.mp4", fstr)) {
			multiSupport = 1 << 19;    // Out
			idx = fname.lastIndexOf("O");
		}

		// identify multiple channel here
		if(idx != -1) {
			String[] TailTable = {
				"F", "R", "I", "O"
				// 0 : front
				// 1 : rear
				// 2 : inside
				// 3 : out
			};

			int channelIndex = 0;

			// Swaps the channel letter at idx for each letter in turn: tapping "..._NF.mp4" with
			// "..._NR.mp4" also listed sets bits 0 and 1, giving 0x10003.
			for(String channelTail : TailTable) {
				String name = fname.substring(0, idx) + channelTail + fname.substring(idx+1);
				if(findFileInList(name)) {
					multiSupport = multiSupport | (1 << channelIndex);
				}
				channelIndex++;
			}
		}

		// The task shows a wait dialog and calls PlayThisURL off the main thread with the mask as
		// SECOND_EXIST.
		mPlayWifiFileAsyncTask = new PlayWifiFileAsyncTask();
		mPlayWifiFileAsyncTask.setPath(fname);
		mPlayWifiFileAsyncTask.setMultiSupport(multiSupport);
		mPlayWifiFileAsyncTask.execute();
	}

	public void PlayThisURL(final String fpath, int ischeck, MutableBoolean isDestroy) {
		// Checked before and after reading the config so a cancelled task does not launch a
		// player.
		if(isDestroy.getBoolean())
			return;
		String packagename = ReadDefaultPlayerConfig();

		if(isDestroy.getBoolean())
			return;

		if(packagename != null && packagename.compareTo("0") == 0)
		{
			try
			{
				PackageManager pm = getPackageManager();
				String[] sharedLib = pm.getSystemSharedLibraryNames();
				boolean hasGoogleMap = false;
				if(sharedLib != null)
				{
					for (String lib : sharedLib)
					{
						if("com.google.android.maps".compareTo(lib) == 0)
						{
							hasGoogleMap = true;
							break;
						}
					}
				}
				if(hasGoogleMap == true)
				{
					Log.i("WifiFilePlayActivity", "==================== start");
					String strFilename = fpath;

					// Sub-stream replaces ".mp4" with "S.mp4", e.g. "Record/a_NF.mp4" becomes
					// "Record/a_NFS.mp4".
					if (mReqSubStream) {
						strFilename = fpath.replace(".mp4", "S.mp4");
					}

					Intent intent = new Intent(this, WifiFilePlayActivity.class);
					intent.putExtra("MEDIA_PATH", "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/" + strFilename);
					intent.putExtra("device_ip", mWifiIpStr);
					intent.putExtra("device_port", mWifiPortVal);
					intent.putExtra("auth_id", mLoginSSIDStr);
					intent.putExtra("auth_password", mLoginPWStr);
					intent.putExtra("SECOND_EXIST", ischeck);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					intent.putExtra("fw_model_name", this.mFWModelName);
					intent.putExtra("fw_ver_name", mFWVersionName);
					intent.putExtra("fw_conf_name", mConfVersionName);

					startActivityForResult(intent, 0);
				}
				else
				{
					Log.i("WifiFilePlayActivity", "==================== start");
					String strFilename = fpath;

					if (mReqSubStream) {
						strFilename = fpath.replace(".mp4", "S.mp4");
					}

					Intent intent = new Intent(this, WifiFilePlayActivity.class);
					intent.putExtra("MEDIA_PATH", "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/" + strFilename);
					intent.putExtra("device_ip", mWifiIpStr);
					intent.putExtra("device_port", mWifiPortVal);
					intent.putExtra("auth_id", mLoginSSIDStr);
					intent.putExtra("auth_password", mLoginPWStr);
					intent.putExtra("SECOND_EXIST", ischeck);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					intent.putExtra("fw_model_name", this.mFWModelName);
					intent.putExtra("fw_ver_name", mFWVersionName);
					intent.putExtra("fw_conf_name", mConfVersionName);

					startActivityForResult(intent, 0);
				}
			}
			catch(ActivityNotFoundException e)
			{
				e.printStackTrace();
				return;
			}
		}
		else
		{
			try
			{
				// The external player gets the URL, IP, port, SSID and mask, but no password.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/" + fpath), "video/*");
				intent.putExtra("device_ip", mWifiIpStr);
				intent.putExtra("device_port", mWifiPortVal);
				intent.putExtra("auth_id", mLoginSSIDStr);
				intent.putExtra("SECOND_EXIST", ischeck);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 0);
			} catch (ActivityNotFoundException e){
				e.printStackTrace();
				return;
			}
		}
	}

	/**
	 * Reads USEPLAYER from section APP of prog2.ini, creating an empty file on first use; a
	 * missing value counts as "0", the in-app player.
	 */
	public String ReadDefaultPlayerConfig()
	{
		String mConfigFilePath = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
		String mConfigPlayerFile = mConfigFilePath + "prog2.ini";
		
		File configPlayerFile = new File (mConfigPlayerFile);
		String strPlayerDefault = "";

		if(configPlayerFile.exists() == false)
		{
			try
			{
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(configPlayerFile.getPath());

		strPlayerDefault = AppIniConfig.getStringProperty("APP", "USEPLAYER");

		if(strPlayerDefault == null)
			strPlayerDefault = "0";
		return strPlayerDefault;

	}

	/**
	 * Opens live view unless the signal is weak or the camera is busy. The model comes from
	 * net_version.bin or from the connect data; a config version that is not a number counts as 0.
	 */
	private void liveView() {
		// check weak rssi and exit live player
		if(checkWeakRssiAndQuit()) return;

		String mConfigFilePath = "/data/data/" + getPackageName() + "/files/";
		String mConfigFile = mConfigFilePath + "net_version.bin"; 

		File configFile = new File (mConfigFile);	

		INIFile Config = new INIFile(configFile.getPath());	

		String strModel = Config.getStringProperty("firmware", "model");
		String version = Config.getStringProperty("firmware", "version");

		if(mFWModelName == null)
			mFWModelName = strModel;

		if(strModel == null)
			strModel = mFWModelName;

		//Check firmware model and version
		if(mFWModelName == null) {
			return;
		}

		float mConfVersion = 0;
		
		try {
			if(mConfVersionName == null || mConfVersionName.isEmpty()) {
				mConfVersionName = Config.getStringProperty("config", "version");
				
				if(mConfVersionName == null || mConfVersionName.isEmpty()) {
					mConfVersionName = "";
				}
			}
			
			// e.g. "1.061" becomes 1.061f; "" throws and leaves 0.
			mConfVersion = Float.parseFloat(mConfVersionName);
			
		}catch (NumberFormatException e) {
			// a non-numeric config version is treated as 0
		}
		
		boolean bMultiSupport = PTA_Application.SupportModelCheck(mFWModelName, mConfVersion);
		// instance for AMBA whether it supports LiveViewing
		if(bMultiSupport == true && mWifiConnectionCtr != null) {
			mCommuManager = PTA_Application.getAmbaManager();
			if(mCommuManager != null) {
				mCommuManager.setOnExternalDataChangeListener(this);
			}
			if(true == mWifiConnectionCtr.isDeviceInSaving()) {
				alert_ok_dialog(getString(R.string.blackvue_is_in_setting_or_playback));
				return;
			} else if(true == mWifiConnectionCtr.isDeviceInSetting()){
				alert_ok_dialog(getString(R.string.blackvue_is_in_setting_or_playback));
				return; 
			} else if(true == mWifiConnectionCtr.isDeviceInFileList()){
				alert_ok_dialog(getString(R.string.blackvue_is_in_setting_or_playback));
				return; 
			}
		}
		
		Intent intent = new Intent(this, WifiLivePlayActivity.class);
		intent.putExtra("upnp_ip", this.mWifiIpStr);
		intent.putExtra("upnp_port", this.mWifiPortVal);
		intent.putExtra("auth_id", this.mLoginSSIDStr);
		intent.putExtra("auth_password", this.mLoginPWStr);
		intent.putExtra("channel_count", PTA_Application.getChannelCountByConfigModel(strModel));
		intent.putExtra("fw_model_name", this.mFWModelName);
		intent.putExtra("fw_ver_name", mFWVersionName);
		intent.putExtra("fw_conf_name", mConfVersionName);
		
		startActivityForResult(intent, 0);
	
	}

	public void alert_ok_dialog(String message){
		new CustomDialog(this, R.drawable.dinfo, "", message, true, false).show();
	}

    /**
     * Handles every screen this activity opens. Request 9999 is checked first; the result-code
     * chain then refreshes the list (3000, 3011), copies a file from the player (3013), forwards
     * exits (8011, 999), starts firmware flows (100000) and reports setting errors (8020).
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After settings close: a changed CloudSettingVersion with non-empty access-point SSID and
        // password stores them with the camera entry; a firmware-settings entry then returns 8011.
        if (requestCode == 9999) {
            String netConfigPath = "/data/data/" + getPackageName() + "/files/" + "net_config.ini";
            File netConfigFile = new File(netConfigPath);
            INIFile netConfigIni = new INIFile(netConfigFile.getPath());
            String apSSID = netConfigIni.getStringProperty("Wifi", "ap_ssid");
            String apPass = netConfigIni.getStringProperty("Wifi", "ap_pw");
            String cloudSettingVersion = netConfigIni.getStringProperty("Cloud", "CloudSettingVersion", "");
            if (mCloudSettingVersion.compareTo(cloudSettingVersion) != 0 && !apSSID.isEmpty() && !apPass.isEmpty()) {
                mConnectionInfoManager.setSSIDAndPassword(apSSID, apPass);

                String verPath = "/data/data/" + getPackageName() + "/files/net_version.bin";
                File verFile = new File(verPath);
                INIFile verIni = new INIFile(verFile.getPath());

                String model = "";
                String language = verIni.getStringProperty("firmware", "language");
                mConnectionInfoManager.setFirmwareLanguage(model, language);
            }
            if (mGotoFWSetting) {
                Intent it = new Intent();
                setResult(8011, it);
                finish();
            }
        }
        if (resultCode == 3000) {
            mHandler.post(new Runnable() {
                public void run() {
                    createCustomProgress("", getString(R.string.please_wait));
                }
            });
            mFileListRefreshCount = 0;
            mWifiConnectionCtr.getWifiFileListFromSet();
        } else if (resultCode == 3010) {
        } else if (resultCode == 3013) {
            // The player returns the path of the video to copy to the phone.
            String path = data.getExtras().getString("videopath");
            fileDownload(path);
        } else if (resultCode == 3011) {
            mHandler.post(new Runnable() {
                public void run() {
                    createCustomProgress("", getString(R.string.please_wait));
                }
            });
            mFileListRefreshCount = 0;
            mWifiConnectionCtr.getWifiFileListFromSet();
        } else if (resultCode == 8011) {
            Intent it = new Intent();
            setResult(8011, it);
            finish();
        } else if (resultCode == 3012) {
            moveActivity(100);
        } else if (resultCode == 100000) {
            if (data == null) {
                return;
            }

            Bundle b = data.getExtras();
            if (b == null) {
                return;
            }

            String model = "";
            model = data.getExtras().getString("upgrade_model");
            if (model == null || model.compareTo("") == 0) {
                return;
            }

            String language = "";
            language = data.getExtras().getString("upgrade_language");
            if (language == null || language.compareTo("") == 0) {
                return;
            }

            String filepath = "";
            filepath = data.getExtras().getString("upgrade_path");

            // A path equal to the temp file means the firmware must be downloaded first; any other
            // path goes straight to the upgrader.
            String tempfile = "/data/data/" + getPackageName() + "/files/" + "tmp.dat";
            if (filepath.equals(tempfile)) {
                Intent newContact = new Intent(this, FirmwareDownloader.class);
                newContact.putExtra("upgrade_model", model);
                newContact.putExtra("upgrade_language", language);
                newContact.putExtra("upgrade_path", filepath);
                startActivityForResult(newContact, 0);
            } else {
                Intent newContact = new Intent(this, FirmwareUpgrader.class);
                newContact.putExtra("upgrade_model", model);
                newContact.putExtra("upgrade_language", language);
                newContact.putExtra("upgrade_path", filepath);
                startActivityForResult(newContact, 0);
            }
        } else if (resultCode == 100000) {
            if (data == null) {
                return;
            }

            Bundle b = data.getExtras();
            if (b == null) {
                return;
            }

            String model = "";
            model = data.getExtras().getString("upgrade_model");
            if (model == null || model.compareTo("") == 0) {
                return;
            }
            String language = "";
            language = data.getExtras().getString("upgrade_language");
            if (language == null || language.compareTo("") == 0) {
                return;
            }

            String filepath = "";
            filepath = data.getExtras().getString("upgrade_path");

            String tempfile = "/data/data/" + getPackageName() + "/files/" + "tmp.dat";
            if (filepath.equals(tempfile)) {
                Intent newContact = new Intent(this, FirmwareDownloader.class);
                newContact.putExtra("upgrade_model", model);
                newContact.putExtra("upgrade_language", language);
                newContact.putExtra("upgrade_path", filepath);
                startActivityForResult(newContact, 0);
            } else {
                Intent newContact = new Intent(this, FirmwareUpgrader.class);
                newContact.putExtra("upgrade_model", model);
                newContact.putExtra("upgrade_language", language);
                newContact.putExtra("upgrade_path", filepath);
                startActivityForResult(newContact, 0);
            }

        } else if (resultCode == 999) {

            int nGoto = data.getIntExtra("GOTO", 0);
            if (nGoto == 20) {
                Intent inapp = new Intent(this, InAppBillingActivity.class);
                startActivityForResult(inapp, 0);
            } else if (nGoto == 701) {
                Intent newContact = new Intent();
                newContact.putExtra("GOTO", 701);
                setResult(999, newContact);
                finish();
            } else if (nGoto == 0 || nGoto == 2 || nGoto == 3 || nGoto == 16) {
                Intent newContact = new Intent();
                newContact.putExtra("GOTO", nGoto);
                setResult(999, newContact);
                finish();
            } else if (nGoto == 810) {
                {
                    // 810 reopens the camera settings; 811 opens SIM activation.
                    mConfigurationAsyncTask = (ConfigurationAsyncTask) new ConfigurationAsyncTask().execute();
                }
            } else if (nGoto == 811) {
                enterSimActivationSetting();
            } else if (nGoto == 100) {

                Intent newContact = new Intent();
                newContact.putExtra("GOTO", 100);
                setResult(999, newContact);
                finish();
            }
        } else if (resultCode == 8020) {
            String warniningMsg = getString(R.string.setting_mode_fail);

            new CustomDialog(this, R.drawable.dinfo, "", warniningMsg, true, false).show();

        } else if (requestCode == WIFI_ENABLE_REQUEST) {
            WifiManager localwifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String bssidString = localwifiManager.getConnectionInfo().getBSSID();
            if (isBlackVueMac(bssidString)) {
                mActionBar.setTitle(mConnectedCameraInfo.cameraName);
                mWifiDirectConnected = true;
                replaceFragment(0);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (wifiDirectConnect()) {
                            createCustomProgress("", getString(R.string.please_wait));
                        } else {
                            mWifiDirectConnected = false;
                            showBlackVueNotConnectedMsg();
                        }
                    }
                }, 50);
            } else {
                showBlackVueNotConnectedMsg();
            }
        }
    }

    /**
     * Dialog that cannot be cancelled: reconnect reopens Wi-Fi settings and loops back through
     * WIFI_ENABLE_REQUEST, close finishes the screen.
     */
    private void showBlackVueNotConnectedMsg() {
        View.OnClickListener reconnectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent wifiSettingIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                startActivityForResult(wifiSettingIntent, WIFI_ENABLE_REQUEST);
            }
        };
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        String 연결메시지 = getString(R.string.not_connected_blackvue_wifi);
        CustomDialog customDialog = new CustomDialog(this, R.drawable.dinfo, "", 연결메시지, reconnectListener, closeListener);
        customDialog.setCancelable(false);
        customDialog.show();
    }

    public void showFileDeleteWarningMessage() {
        String title = getString(R.string.delete);
        String message = getString(R.string.file_delete_message);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(true)
                .setPositiveButton(getString(R.string.str_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })

                .setNegativeButton(getString(R.string.str_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
        android.app.AlertDialog alert = builder.create();
        alert.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alert.setIcon(R.drawable.dinfo);
        alert.show();
    }

    /**
     * true copies every selected row, false only the last touched one; either way the list returns
     * to mode 0 with every selection cleared.
     */
    public void startFileCopyToInternal(boolean isSDCard) {

        if (isSDCard) {
            multiFileDownload();
        } else {
            fileDownload();
        }
        replaceFragment(0);
        isSelectAll = false;
        fileAdapter.setAllCameraSelect(false);
        lvListFile.invalidateViews();
    }

    /**
     * Streams a camera URL into a private app file. Returns 0 on success, -1 on a network or file
     * error and -100 when isCanceled is set; a stop partway leaves the bytes written so far in the
     * file.
     */
    public int download_from_http_with_auth_cancelable(String model, String targetUrl, String save_path, int type, long file_download_offset, MutableBoolean isCanceled) {
        FileOutputStream fos = null;
        OutputStream os = null;

        InputStream in;
        in = get_web_auth_cancelable(model, targetUrl, isCanceled);
        if(isCanceled.getBoolean())
            return -100;	// USER_CANCEL

        if(in==null)
            return -1;	// NETWORK ERROR

        try {
            fos = openFileOutput(save_path, Context.MODE_PRIVATE);
            os = new BufferedOutputStream(fos);

            byte[] buf = new byte[65536];
            int readByteCnt;
            // The cancel flag is checked between 64 KiB chunks, so a cancel takes effect after at
            // most one more read.
            while((readByteCnt=in.read(buf))!=-1) {
                if(isCanceled.getBoolean())
                    return -100;	// USER_CANCEL
                os.write(buf, 0, readByteCnt);
            }
        }catch(FileNotFoundException fe) {
            Log.e("BlackVue", " "+fe.getMessage());
            fe.printStackTrace();
            return -1;	// FAIL RETURN
        }catch (IOException e) {
            Log.e("BlackVue", " "+e.getMessage());
            e.printStackTrace();
            return -1;	// FAIL RETURN
        }finally{
            if(in!=null)
                try {
                    in.close();
                } catch (IOException e) {
                }
            try {
                if(os!=null)
                    os.close();
                if(fos!=null)
                    fos.close();
            } catch (IOException e) { }
        }

        return 0;	// SUCCESS
    }

    /**
     * Same flow as the method above with the same return codes, but the file is opened by full
     * path under the app's files directory and each chunk is decoded as UTF-8 text before writing.
     */
    public int download_from_http_with_auth_cancelable_utf8(String model, String targetUrl, String save_path, int type, long file_download_offset, MutableBoolean isCanceled) {
        InputStream in;
        in = get_web_auth_cancelable(model, targetUrl, isCanceled);
        if(isCanceled.getBoolean())
            return -100;	// USER_CANCEL

        if(in==null)
            return -1;	// NETWORK ERROR

        BufferedWriter fout = null;
        try {
            getFilesDir();
            String path = "/data/data/" + getPackageName() + "/files/" + save_path;
            File file = new File(path);
            fout = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF8"));
            byte[] buf = new byte[65536];
            int readByteCnt;
            while((readByteCnt=in.read(buf))!=-1) {
                if(isCanceled.getBoolean())
                    return -100;	// USER_CANCEL
                fout.write(new String(buf, 0, readByteCnt, "UTF-8"));
            }
        }catch(FileNotFoundException fe) {
            Log.e("BlackVue", " "+fe.getMessage());
            fe.printStackTrace();
            return -1;	// FAIL RETURN
        }catch (IOException e) {
            Log.e("BlackVue", " "+e.getMessage());
            e.printStackTrace();
            return -1;	// FAIL RETURN
        }finally{
            if(in!=null)
                try {
                    in.close();
                } catch (IOException e) {
                }
            if(fout!=null)
                try {
                    fout.close();
                } catch (IOException e) {
                }
        }

        return 0;	// SUCCESS
    }


    /**
     * Runs a GET with basic credentials (login SSID and password) scoped to the given host and the
     * camera port; returns the body stream, or null on cancel, protocol or IO error.
     */
    private InputStream get_web_auth_cancelable(String model, String targetUrl, MutableBoolean isCanceled) {

        DefaultHttpClient client = new DefaultHttpClient();

        client.getCredentialsProvider().setCredentials(
                new AuthScope(model, mWifiPortVal),
                new UsernamePasswordCredentials(mLoginSSIDStr, mLoginPWStr));

        HttpGet httpGet = new HttpGet(targetUrl);
        httpGet.setHeader("Cache-Control", "no-cache");

        // The cancel flag is checked before the request, after it and after opening the body, so a
        // cancel during the call still returns null.
        if(isCanceled.getBoolean())
            return null;	// USER_CANCEL

        HttpResponse response = null;
        try {
            response = client.execute(httpGet);
        }  catch (ClientProtocolException e ) {
            Log.e("BlackVue", " "+e.getMessage());
            e.printStackTrace();
            return null;	// NETWORK ERROR
        }
        catch (IOException e1) {
            Log.e("BlackVue", " "+e1.getMessage());
            e1.printStackTrace();
            return null;	// NETWORK ERROR
        }

        if(isCanceled.getBoolean())
            return null;	// USER_CANCEL

        InputStream in = null;
        try {
            in = response.getEntity().getContent();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;	// NETWORK ERROR
        } catch (IOException e) {
            e.printStackTrace();
            return null;	// NETWORK ERROR
        }

        if(isCanceled.getBoolean())
            return null;	// USER_CANCEL

        return in;
    }

	/**
	 * Main-thread dispatcher for the "type" string: login requests, signal loss, network removal,
	 * and the results of the settings download; other types do nothing.
	 */
	public void handleMessage(Message msg)
	{
		String type = msg.getData().getString("type");
		if(type.equals("login"))
		{
			createCustomProgress(getString(R.string.network_connecting), getString(R.string.please_wait));
            String ssid = msg.getData().getString("SSID");
            String MAC = msg.getData().getString("MAC");
            String pw = msg.getData().getString("PW");
			// Login request from the fragment: the values are kept for later callbacks, and the
			// network is switched as in the manual dialog.
			final boolean bAutoLogin = msg.getData().getBoolean("auto_login");

			mLoginSSIDStr = ssid;
            mLoginMACStr = MAC;
            mLoginPWStr = pw;
			mIsAutoLogin = bAutoLogin;

			WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String current_ssid = wifiManager.getConnectionInfo().getSSID().replace("\"", "");

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				if(pw != null)
					pw = pw.trim();

				if(ssid.equals(current_ssid) == false)
				{
					mWifiActivateLollipopAsyncTask = new WifiActivateLollipopAsyncTask();
					mWifiActivateLollipopAsyncTask.ssid = ssid;
					mWifiActivateLollipopAsyncTask.password = pw;
					mWifiActivateLollipopAsyncTask.MAC = MAC;
					mWifiActivateLollipopAsyncTask.isAutoLogin = true;
					mWifiActivateLollipopAsyncTask.execute();
				}
				else
				{
					mWifiConnectionCtr.login(ssid, pw, MAC, true);
				}
			}
			else
			{
				// 이전 wifi 접속정보는 삭제 시킨다.
				if(!ssid.equals(current_ssid))
				{
					List<WifiConfiguration> wifiConfigList = wifiManager.getConfiguredNetworks();
					if(wifiConfigList != null)
					{
						for(WifiConfiguration wifiConfiguration : wifiConfigList)
						{
							String localNetBSSID = wifiConfiguration.BSSID;
							String networkSSID = wifiConfiguration.SSID;
							if(networkSSID != null)
							{
								if(networkSSID.equals("\"" + current_ssid + "\"") && localNetBSSID != null && isBlackVueMac(localNetBSSID))
								{
									try
									{
										wifiManager.disableNetwork(wifiConfiguration.networkId);

										int nCheckNetCnt = 0;
										while(nCheckNetCnt < 10)
										{
											nCheckNetCnt++;

											if(mWifiConnectionCtr.is_networkId_already_disabled(wifiConfiguration.networkId) == true)
												break;

											try
											{
												Thread.sleep(1000);
											}
											catch (InterruptedException e)
											{
												e.printStackTrace();
											}
										}

										String ssid_null = wifiConfiguration.SSID;
										wifiManager.removeNetwork(wifiConfiguration.networkId);
										Log.e("WifiCameraListActivity", String.format("========== removeNetwork  %s(%d)",ssid_null, wifiConfiguration.networkId));
									}
									catch(SecurityException ex)
									{
										Log.e("TotalOne", " "+ex.getMessage());
									}


								}
							}
						}
					}
				}
				if(pw != null)
					pw = pw.trim();

				mWifiConnectionCtr.login(ssid, pw, MAC, true);
			}
		}
		else if(type.compareTo("no_signal_end") == 0 || type.compareTo("no_wifi_end") == 0)
		{
			// ReadWIFISignalCheckerConfig in this class always returns "0", so this early return
			// is never taken.
			String optionValue = ReadWIFISignalCheckerConfig();
			if (optionValue != null && optionValue.compareTo("1") == 0)
			{
				// 약신호보정 하지 않음
				return;
			}				

			if(mNoSignalEnd == true)
				return;
			mNoSignalEnd = true;

			String alert_noSignal = getString(R.string.no_wifi_signal_error);
			if(type.compareTo("no_signal_end") == 0)
				alert_noSignal = getString(R.string.no_wifi_signal_error);
			else
			{
				alert_noSignal = getString(R.string.no_wifi_signal_disconnect);
				// A disconnect also closes an open settings screen before the dialog.
				if (WifiCameraListActivity.mSettingActivity != null) {
					WifiCameraListActivity.mSettingActivity.finish();
					WifiCameraListActivity.mSettingActivity = null;
				}
			}

			// Any copy in progress is stopped before the dialog, whose button finishes the screen.
			mWifiConnectionCtr.StopExecuteFileOperation();

			View.OnClickListener positiveListener_finish = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			};

			CustomDialog customDialog_noSignal = new CustomDialog(this, R.drawable.dinfo, "", alert_noSignal, positiveListener_finish);
			customDialog_noSignal.setCancelable(false);
			customDialog_noSignal.show();
		}
		else if(type.equals("LoginInfoDelete"))
		{
			String delete_ssid = msg.getData().getString("SSID");
			deleteNetwork(delete_ssid);
		}
		else if(type.compareTo("push_notifications") == 0)
		{
			// nothing to do here
		}
		else if(type.compareTo("ConfigFilesSuccess") == 0)
		{
			// Settings files downloaded: checks them, picks the settings screen for the camera
			// model and opens it with request 9999.
			String lastSettingTime = "";
			String packagePath = getPackageName();
			String netConfFilePath = "/data/data/" + packagePath + "/files/net_config.ini";
			String netConfInfoFilePath = "/data/data/" + packagePath + "/files/net_version.bin";

			File netConf = new File(netConfInfoFilePath);

			// net_version.bin must exist and carry config version, model and language, or a file
			// error is shown.
			if (!netConf.exists())
			{
				alert_ok_dialog(getString(R.string.conf_file_error));
				return;
			}

			INIFile configIniFile = new INIFile(netConfFilePath);
			mCloudSettingVersion = configIniFile.getStringProperty("Cloud", "CloudSettingVersion", "");
			lastSettingTime = mCloudSettingVersion;
			// A non-empty CloudSettingVersion is converted to local time for display.
			if(lastSettingTime != null && !lastSettingTime.isEmpty())
				lastSettingTime = PTA_Application.changeLocalTime(lastSettingTime);
			INIFile iniFile = new INIFile(netConfInfoFilePath);

			String config_version = iniFile.getStringProperty("config", "version");
			String model          = iniFile.getStringProperty("firmware", "model");
			String lang           = iniFile.getStringProperty("firmware", "language");
			String fw_ver         = iniFile.getStringProperty("firmware", "version");

			if(config_version == null || model == null || lang == null)
			{
				alert_ok_dialog(getString(R.string.conf_file_error));
				return;
			}
			Log.e("WifiCameraListActivity", "config info" +config_version + "   " + model + "   " + lang);

			String app_version_msg = null;

			int nLastSuportFWVersionCheck = mPTAApplication.checkLastSuportFWVersion(model, fw_ver);
			// A negative check means the camera firmware is below what the app supports; the
			// dialog offers an upgrade.
			if(nLastSuportFWVersionCheck < 0)
			{
				showLowFirmwareErrorDialoag();
				return;
			}

			// 1 means the app is too old, 2 or -1 the camera firmware, -2 or -3 a bad config file;
			// other non-zero values go on.
			int nVersionCheck = mPTAApplication.checkVersion(model, model, config_version, lang);
			if(nVersionCheck != 0)
			{
				switch(nVersionCheck)
				{
					case 1:
						app_version_msg = getString(R.string.low_app_version_error);
						break;
					case 2:
						app_version_msg = getString(R.string.low_disk_version_error);
						break;
					case -1:
						app_version_msg = getString(R.string.low_disk_version_error);
						break;
					case -3:
						app_version_msg = getString(R.string.conf_file_error);
						break;
					case -2:
						app_version_msg = getString(R.string.conf_file_error);
						break;
				}
				if(app_version_msg != null)
				{
					alert_ok_dialog(app_version_msg);
					return;
				}
			}

			Intent intent = null;
			if(model.equals("750LW"))
			{
				intent = new Intent(this, ConfigurationWIFI_750LWActFront.class);
			}
			else if(model.compareTo("650GW") == 0)
			{
				// Config versions at or above 1.061 use the cloud settings screen, e.g. "1.060"
				// opens the Wi-Fi one.
				if (Float.compare(Float.parseFloat(config_version), 1.061F) >= 0)
						intent = new Intent(this, ConfigurationCLOUD_650GWActFront.class);
				else
						intent = new Intent(this, ConfigurationWIFI_650GWActFront.class);
			}
			else if (model.compareTo("650GW1CH") == 0)
			{
				if (Float.compare(Float.parseFloat(config_version), 1.061F) >= 0)
						intent = new Intent(this, ConfigurationCLOUD_650GWActFront.class);
				else
						intent = new Intent(this, ConfigurationWIFI_650GW_1CHActFront.class);
			}
			else if(model.compareTo("650S1") == 0 || model.compareTo("650S2") == 0)
			{
				intent = new Intent(this, ConfigurationCLOUD_650SActFront.class);
			}
			else if(model.equals("550GW"))
			{
				intent = new Intent(this, ConfigurationWIFI_550GWActFront.class);
			}
			else if(model.compareTo("550GW1CH") == 0)
			{
				intent = new Intent(this, ConfigurationWIFI_550GW_1CHActFront.class);
			}
			else if(model.compareTo("500W") == 0)
			{
				intent = new Intent(this, ConfigurationWIFI_500WActFront.class);
			}
			else if(model.compareTo("500GW") == 0)
			{
				intent = new Intent(this, ConfigurationWIFI_500GWActFront.class);
			}
			else if(model.compareTo("600GW") == 0)
			{
				intent = new Intent(this, ConfigurationWIFI_600GWActFront.class);
			}
			else if(model.equals("530W"))
			{
				intent = new Intent(this, ConfigurationWIFI_530WActFront.class);
			}
			else if(model.compareTo("550GWII2") == 0 || model.compareTo("550GWII1") == 0)
			{
				intent = new Intent(this, ConfigurationWIFI_550GWIIActFront.class);
			}
			else if(model.compareTo("750S1") == 0	|| model.compareTo("750S2") == 0)
			{
				intent = new Intent(this, ConfigurationCLOUD_750SActFront.class);
			}
			else if(model.compareTo("900S1") == 0 || model.compareTo("900S2") == 0)
			{
				intent = new Intent(this, ConfigurationCLOUD_900SActFront.class);
			}
			else if(model.compareTo("590W1") == 0 || model.compareTo("590W2") == 0)
			{
				intent = new Intent(this, ConfigurationWIFI_590WActFront.class);
			}
			else if(model.compareTo("570W1") == 0 || model.compareTo("570W2") == 0)
			{
				intent = new Intent(this, ConfigurationWIFI_570WActFront.class);
			}
			else if(model.compareTo("750LTE1") == 0 || model.compareTo("750LTE2") == 0
					|| model.compareTo("DR750X LTE Plus") == 0
					|| model.compareTo("DR750K LTE") == 0)
			{
				intent = new Intent(this, ConfigurationCLOUD_750LTEActFront.class);
			}
			else if(model.compareTo("750F1") == 0 || model.compareTo("750F2") == 0)
			{
				intent = new Intent(this, ConfigurationCLOUD_750FActFront.class);
			}
			else if(model.compareTo("750G1") == 0 || model.compareTo("750G2") == 0)
			{
				intent = new Intent(this, ConfigurationCLOUD_750GActFront.class);
			}
			else if (model.compareTo("750X1") == 0 || model.compareTo("750X2") == 0
					|| model.compareTo("750X3") == 0 || model.compareTo("DR750X Plus")==0
					|| model.compareTo("DR750X-3CH Plus")==0
					|| model.compareTo("BlackVue 7") == 0
					|| model.compareTo("BlackVue 7 LTE") == 0
					|| model.compareTo("BlackVue 7 Box") == 0)
			{
				intent = new Intent(this, ConfigurationCLOUD_750XActFront.class);
			}
			else if(model.compareTo("900X1") == 0 || model.compareTo("900X2") == 0
					||model.compareTo("DR900X Plus") == 0
					|| model.compareTo("BlackVue 9") == 0
					|| model.compareTo("BlackVue 9 LTE") == 0)
			{
				intent = new Intent(this, ConfigurationCLOUD_900XActFront.class);
			}
			else if(model.compareTo("900XJ1") == 0 || model.compareTo("900XJ2") == 0)
			{
				intent = new Intent(this, ConfigurationCLOUD_900XJActFront.class);
			}
			else if(model.compareTo("750GPRO1") == 0 || model.compareTo("750GPRO2") == 0
					|| model.compareTo("DR750G Pro") == 0
					|| model.compareTo("BlackVue 7G Pro") == 0 )
			{
				intent = new Intent(this, ConfigurationCLOUD_750GProActFront.class);
			}
			else if(model.compareTo("590X1") == 0 || model.compareTo("590X2") == 0)
			{
				intent = new Intent(this, ConfigurationCLOUD_590XActFront.class);
			}
			else if(model.compareTo("Series 2.0") == 0)
			{
				intent = new Intent(this, ConfigurationWIFI_Series_2_0Main.class);
				intent.putExtra("mode" , 6);
				intent.putExtra("goto_filelist_back" , false );
				// This screen always receives storage type 2.
				mStorageType = 2;
			}
			// A model none of the branches names has no settings screen in the app.
			if(intent == null)
			{
				alert_ok_dialog(getString(R.string.conf_file_error));
				return;
			}

			intent.putExtra("storage", mStorageType);
			intent.putExtra("ip", mWifiIpStr);
			intent.putExtra("port", mWifiPortVal);
			intent.putExtra("mac", mWifiMacStr);
			intent.putExtra("auth_id", mLoginSSIDStr);
			intent.putExtra("auth_password", mLoginPWStr);
			intent.putExtra("fw_model_name", mFWModelName);
			intent.putExtra("fw_ver_name", mFWVersionName);
			intent.putExtra("fw_lang_name", mFWLangName);
			intent.putExtra("fw_conf_name", mConfVersionName);
			intent.putExtra("fw_last_update_time", lastSettingTime);
			intent.putExtra("fw_foto_setting", mGotoFWSetting);
			startActivityForResult(intent, 9999);
		}
		else if(type.compareTo("ConfigFilesFail") == 0)
		{
			// Reports the error only while the shared progress dialog is still open.
			if(PTA_Application.progress_dialog != null)
			{
				PTA_Application.destroyCustomProgress();
				alert_ok_dialog(getString(R.string.conf_file_error));
			}
		}
	}

	/**
	 * Thumbnail callback: on success (1011) with command 1003 it redraws the first type-0 row
	 * whose name contains the thumbnail's base name.
	 */
	@Override
	public void cloudThumbnailReceive(int cmd, int result, String strThumbnailFileName)
	{
		// 1011: thumbnail file download succeeded
		if (result == 1011)
		{
			Log.e("WifiCameraListActivity", "RESULT_THUMBNAIL_FILE_DOWNLOAD_SUCCESS    " + strThumbnailFileName);

			int	listCnt = wifiFiles.size();
			int	i;
			// e.g. "20150901_120456_NF.thm" becomes "20150901_120456_NF", found in
			// "20150901_120456_NF.mp4".
			strThumbnailFileName = RemoveExtension(strThumbnailFileName);

			switch(cmd)
			{
				case 1003:
				{
					for (i = 0; i < listCnt; i++)
					{
						ListFileRow	row = wifiFiles.get(i);
						if (row.getFileName().contains(strThumbnailFileName) && row.getFileType() == 0)
							break;
					}
					if (i != listCnt)
					{
						final int	pos = i;
						mHandler.post(new Runnable( ) {
							@Override
							public void run()
							{
								int	firstPosition = lvListFile.getFirstVisiblePosition();
								View view = lvListFile.getChildAt(pos-firstPosition);
								// getView with the row's own child view refreshes it in place; a
								// row off screen gets a null view and a new row is built and
								// discarded.
								lvListFile.getAdapter().getView(pos, view, lvListFile);
							}
						});
					}
					break;
				}
				default:
					// Other commands return here and skip the single-thumbnail cleanup below;
					// failed results fall through to it.
					return;
			}

		}

		if (this.oneThumbnailFileDownload == true)
		{
			destroyCustomProgress();
			this.oneThumbnailFileDownload = false;
		}
	}

	/**
	 * Drops everything from the last dot, e.g. "a.b.thm" gives "a.b".
	 */
	public String	RemoveExtension(String input)
	{
		// strip everything from the last dot on
		int	pos = input.lastIndexOf('.');
		return input.substring(0,pos);
	}

	/**
	 * Created once; points the controller at the camera IP and port with the BSSID (colons
	 * removed) as device id and empty user fields; needs mWifiMacStr from result 90.
	 */
	private void	initThumbnailController()
	{
		if(mThumbnailController == null)
			mThumbnailController = new ThumbnailDownloadController(this, 1);
		String    mac = mWifiMacStr.replace(":", "");
		String    mUserId = "";
		String    mUserPw = "";
		String    mUserCode = "";
		mThumbnailController.setUserInfo(mUserId, mUserPw, mac, mUserCode);
		mThumbnailController.setServerInfo(mWifiIpStr, Integer.toString(mWifiPortVal));
		mThumbnailController.setListener(this);
	}

	/**
	 * Same -80 dBm threshold as the receiver: a weaker signal shows a dialog that finishes the
	 * screen and returns true.
	 */
	public boolean checkWeakRssiAndQuit()
	{
		String optionValue = ReadWIFISignalCheckerConfig();
		if (optionValue != null && optionValue.compareTo("1") == 0)
		{
			// 약신호보정 하지 않음
			return	false;
		}

		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		int rssi = info.getRssi();
		if (rssi < -80)
		{
			String alert_noSignal = getString(R.string.no_wifi_signal_error);

			View.OnClickListener	positiveListener = new View.OnClickListener( ) {
				@Override
				public void onClick(View v)
				{
					finish();
				}
			};
			CustomDialog alertWifi = new CustomDialog(this, R.drawable.dinfo, "", alert_noSignal, positiveListener);
			alertWifi.show();
			return	true;
		}
		return	false;
	}

    /**
     * Starts thumbnails 1.5 s later on the separate handler, so quick scrolls can cancel it.
     */
    private void getThumbnailImages() {
        mThumbnailDownloadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startGetThumbnailImage();
            }
        }, 1500);
    }

    /**
     * Stops the previous run, then restarts with names for the rows now on screen.
     */
    private void startGetThumbnailImage() {
        if (mThumbnailController != null) {
            if (wifiFiles == null) {
                return;
            }
            stopGetThumbnailImage();

            if (wifiFiles != null) {
                initThumbnailList();
                mThumbnailController.initThumbnailFileList(mWifiMacStr.replace(":", ""));
                mThumbnailController.setFileList(mFileList, mThumbList);
                mThumbnailController.startGetThumbnailImage();
            }
        }
    }


    /**
     * mFileList gets every file name; mThumbList gets ".thm" names only for visible rows, e.g.
     * rows 3 to 7 give five names; an empty list has last below first and adds none.
     */
    private void initThumbnailList() {
        mFileList.clear();
        mThumbList.clear();

        for (ListFileRow rowFile : wifiFilesAll) {
            String fileName = rowFile.fileName;
            mFileList.add(fileName);
        }

        int firstVisibleItem = lvListFile.getFirstVisiblePosition();
        int lastVisibleItem = lvListFile.getLastVisiblePosition();
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            ListFileRow rowFile = wifiFiles.get(i);
            String fileName = rowFile.fileName;

            mThumbList.add(fileName.replace(".mp4", ".thm"));
        }
    }

    /**
     * Drops delayed starts and stops the controller's current run.
     */
    private void stopGetThumbnailImage() {
        mThumbnailDownloadHandler.removeCallbacksAndMessages(null);
        if (mThumbnailController != null) {
            mThumbnailController.stopGetThumbnailImage();
        }
    }

    /**
     * True only with Wi-Fi on, an SSID, and a BSSID that has a camera prefix.
     */
    public boolean isConnectedBlackVueAP() {
        WifiInfo wifiInfo;
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null) {
            if (wifiManager.isWifiEnabled()) {
                wifiInfo = wifiManager.getConnectionInfo();
                String ssid = wifiInfo.getSSID();
                if (ssid != null) {
                    ssid = ssid.replaceAll("\"", "");
                    String bssid = wifiInfo.getBSSID();
                    if ((ssid != null) && (bssid != null) && (isBlackVueMac(bssid))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Firmware info comes from the internet, so it is fetched only when the phone is not on a
     * camera access point.
     */
    public void start_fw_download() {
        if (PTA_Application.isConnectedBlackVueAP() == false) {
            mFWInfoini_with_path = getFilesDir().getAbsolutePath() + "/" + "firmwareinfo.ini";
            mFWInfoini = "firmwareinfo.ini";
            mDownloadPathString = "/data/data/" + getPackageName() + "/files/tmp.dat";

            new downloadFirmwareInfoAsyncTask().execute();
        } else {
            alert_ok_dialog(getString(R.string.only_mobile_network_function));
        }
    }

    /**
     * Downloads the firmware info on a worker thread and shows the firmware menu, or an offline
     * toast, when done.
     */
    private class downloadFirmwareInfoAsyncTask extends AsyncTask<Void, String, Void> {
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private int httpResult = -1;

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            show_fw_download(httpResult);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            httpResult = temporary_download_firmware_info();
            return null;
        }
    }


    /**
     * Builds the firmware model list from the info file and opens the firmware menu. Each
     * model_list_N section gives a model and comma-separated languages, e.g. "English, Korean
     * ,Japanese" gives three; models without languages are skipped.
     */
    private void show_fw_download(int httpResult) {
        if (httpResult < 0) {
            PTA_Application.showCustomToast(WifiCameraListActivity.this, getString(R.string.not_in_network), Toast.LENGTH_SHORT).show();
            return;
        }

        String modelCount = mTemporaryFWUpgradeFile.getStringProperty("models_info", "model_count");
        int model_count = 0;

        if (mFirmwareModelManager != null) {
            mFirmwareModelManager.clear();
            mFirmwareModelManager = null;
        }
        mFirmwareModelManager = new FirmwareModelManager();

        model_count = Integer.parseInt(modelCount);
        for (int i = 1; i <= model_count; i++) {
            String model_list_str = "model_list_" + Integer.toString(i);
            String modelName = mTemporaryFWUpgradeFile.getStringProperty(model_list_str, "model_type");
            String languageStr = mTemporaryFWUpgradeFile.getStringProperty(model_list_str, "model_languages");

            FirmwareModelManager.SupportedModel supported_model = new FirmwareModelManager.SupportedModel();
            supported_model.model_name = modelName;
            if (languageStr != null) {
                languageStr = languageStr.trim();
                String[] lang_array = languageStr.split("\\s*,\\s*");

                for (int k = 0; k < lang_array.length; k++) {
                    supported_model.language_array.add(lang_array[k]);
                }
                mFirmwareModelManager.add_supported_model(supported_model);
            }
        }

        Intent i = new Intent(WifiCameraListActivity.this, FirmwareMenu.class);
        i.putExtra("download_path", mDownloadPathString);
        i.putExtra("FirmwareModelManager", mFirmwareModelManager);
        startActivityForResult(i, 0);
    }

    /**
     * Replaces any old copy, downloads the info file and accepts it only when its last section has
     * final_data = "end", so a cut-off download reads as -1.
     */
    private int temporary_download_firmware_info() {
        File downloadFile = null;
        downloadFile = new File(mFWInfoini_with_path);
        if (downloadFile.exists()) {
            downloadFile.delete();
        }

        // The host comes from the firmware.server system property, with a built-in default.
        int httpResult = temporary_download_from_http("https://" + System.getProperty("firmware.server", "updates.example") + "/fw_folder/firmware_info.json", mFWInfoini, Context.MODE_PRIVATE, -1);
        if (httpResult < 0) {
            return httpResult;
        }

        mTemporaryFWUpgradeFile = new INIFile(mFWInfoini_with_path);
        String lastStr = mTemporaryFWUpgradeFile.getStringProperty("last", "final_data");
        if (lastStr == null) {
            httpResult = -1;
            return httpResult;
        } else {
            int ret = lastStr.compareTo("end");
            if (ret != 0) {
                httpResult = -1;
                return httpResult;
            }
        }
        return httpResult;
    }

    /**
     * Plain URL download into a private app file with 6 s connect and read timeouts; any exception
     * returns -1, otherwise 0.
     */
    private int temporary_download_from_http(String urlString, String fileName, int mode, long max_size) {
        OutputStream output = null;
        InputStream input = null;
        FileOutputStream fileOutput = null;

        try {
            URL url = new URL(urlString);
            // The file is always opened privately, whatever mode is passed in
            fileOutput = getApplicationContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            output = new BufferedOutputStream(fileOutput);

            URLConnection conection = url.openConnection();
            conection.setConnectTimeout(6000);
            conection.setReadTimeout(6000);
            input = conection.getInputStream();

            byte data[] = new byte[1024];
            int length;

            while ((length = input.read(data)) != -1) {
                output.write(data, 0, length);
            }
        } catch (Exception ex_udp) {
            ex_udp.toString();
            ex_udp.printStackTrace();
            return -1;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
                if (fileOutput != null) {
                    fileOutput.close();
                }
            } catch (IOException ex_file_close) {
                ;
            }
        }
        return 0;
    }

    /**
     * Rebuilds both row lists from the raw array, applies the type and date filters, sorts, and
     * updates the adapter and empty state. Every caller passes mFileArray itself, so files and
     * mFileArray index the same rows.
     */
    private void checkFileTypeFilter(String[][] files) {
        int count = 0;
        if (null != files) {
            count = files.length;
        }

        wifiFiles.clear();
        wifiFilesAll.clear();

        for (int i = 0; i < count; i++) {
            // Rows missing a directory or a name are skipped in both lists.
            if (files[i][0] == null || files[i][1] == null) {
                continue;
            }
            int strType = PTA_Application.getFileRecordType(mFileArray[i][1]);
            boolean checked = false;

            // Record types 0 to 3 map onto the normal, event, parking and manual flags; unchecked
            // types go only into wifiFilesAll.
            if ((strType == 0 && mNormalFileDisplay)
                    || (strType == 1 && mEventFileDisplay)
                    || (strType == 2 && mParkingFileDisplay)
                    || (strType == 3 && mManualFileDisplay)
            ) {
                checked = true;
            }

            // Every row built here has file type 0, which the adapter treats as selectable and
            // showing a menu.
            ListFileRow item = new ListFileRow(R.drawable.filelist_no_thumbnail, mFileArray[i][0], mFileArray[i][1], Integer.parseInt(mFileArray[i][2]), 0);
            item.setEventTypeInfo(PTA_Application.getFileTypeIconResource(mFileArray[i][1]), PTA_Application.getEventTypeDetailMessage(mFileArray[i][1]));
            item.setCameraTypeInfo(PTA_Application.getCameraTypeIconResource(mFileArray[i][1]));
            if (checked == true) {
                wifiFiles.add(item);
            }
            wifiFilesAll.add(item);
        }

        Collections.sort(wifiFiles, byFileNameThenAlpha);
        Collections.sort(wifiFilesAll, byFileNameThenAlpha);

        if (mSelectedDateArrayByCalendar != null && mSelectedDateArrayByCalendar.size() != 0) {
            // Walks backwards so removing a row does not skip the next; the date is the first
            // eight characters, e.g. "20150901_..." gives "20150901", and names without that form
            // stay.
            for (int i = wifiFiles.size() - 1; i >= 0; i--) {
                String strTime = wifiFiles.get(i).getFileName();
                if(checkOriginalFileName(strTime)==false){
                    continue;
                }
                String newDate = strTime.substring(0, 8);
                if (!mSelectedDateArrayByCalendar.contains(newDate)) {
                    wifiFiles.remove(i);
                }
            }
        }

        // The adapter is created once around wifiFiles; later passes only notify it.
        if (fileAdapter == null) {
            fileAdapter = new ListFileAdapter(WifiCameraListActivity.this, wifiFiles);
            lvListFile.setAdapter(fileAdapter);
        } else {
            fileAdapter.notifyDataSetChanged();
        }

        // With no rows, multi-select is off and the filter buttons stay on only while a filter is
        // active, so the user can undo it.
        if (wifiFiles.size() == 0) {
            mMultiSelectBtn.setEnabled(false);

            if (mCalendarFilterChanged == true || mFileTypeFilterChanged == true) {
                mCalendarFileFilterBtn.setEnabled(true);
                mShowFileFilterBtn.setEnabled(true);
            } else {
                mCalendarFileFilterBtn.setEnabled(false);
                mShowFileFilterBtn.setEnabled(false);
            }

            if (mCalendarFilterChanged == true || mFileTypeFilterChanged == true) {
                ((TextView) findViewById(R.id.text_wifi_file_empty_message)).setText(getString(R.string.no_results));
            } else {
                ((TextView) findViewById(R.id.text_wifi_file_empty_message)).setText(getString(R.string.no_videos_yet2));
            }
            findViewById(R.id.view_wifi_file_empty_message_bg).setVisibility(View.VISIBLE);
        } else {
            mMultiSelectBtn.setEnabled(true);
            mCalendarFileFilterBtn.setEnabled(true);
            mShowFileFilterBtn.setEnabled(true);
            findViewById(R.id.view_wifi_file_empty_message_bg).setVisibility(View.GONE);
        }
    }

    /**
     * Loads the checkboxes from the applied flags, so toggles made without pressing show are
     * dropped when the popup opens again.
     */
    public void showFileDiaplayFilterPopupMenu() {
        mCheckBox_Normal.setChecked(mNormalFileDisplay);
        mCheckBox_Event.setChecked(mEventFileDisplay);
        mCheckBox_Parking.setChecked(mParkingFileDisplay);
        mCheckBox_Manual.setChecked(mManualFileDisplay);

        if (mNormalFileDisplay || mEventFileDisplay || mParkingFileDisplay || mManualFileDisplay) {
            mShowFilteredFileBtn.setEnabled(true);
        }

        if (mNormalFileDisplay && mEventFileDisplay && mParkingFileDisplay && mManualFileDisplay) {
            mShowFilterClearBtn.setEnabled(false);
        }
        mFileListFiltersPopup.showAtLocation(mActionBar_under, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Builds the type filter popup once: checkboxes toggle, clear checks all four, show applies
     * them to the flags and the marker, and close discards.
     */
    private void initFileDisplayFilterButton() {
        LinearLayout viewGroup = (LinearLayout) findViewById(R.id.popup_wifi_filelist_filters);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popup_wifi_filelist_filters, viewGroup);

        mFileListFiltersPopup = new PopupWindow(this);
        mFileListFiltersPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mFileListFiltersPopup.setContentView(layout);
        mFileListFiltersPopup.setWindowLayoutMode(-1, -1);
        mFileListFiltersPopup.setFocusable(true);
        mFileListFiltersPopup.setOutsideTouchable(false);
        mFileListFiltersPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        mCheckBox_Normal = (CheckedTextView) layout.findViewById(R.id.file_filter_normal);
        mCheckBox_Normal.setChecked(true);
        mCheckBox_Normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckedTextView) v).toggle();
                checkFilterStatus();
            }
        });

        mCheckBox_Event = (CheckedTextView) layout.findViewById(R.id.file_filter_event);
        mCheckBox_Event.setChecked(true);
        mCheckBox_Event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckedTextView) v).toggle();
                checkFilterStatus();
            }
        });

        mCheckBox_Parking = (CheckedTextView) layout.findViewById(R.id.file_filter_parking);
        mCheckBox_Parking.setChecked(true);
        mCheckBox_Parking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckedTextView) v).toggle();
                checkFilterStatus();
            }
        });

        mCheckBox_Manual = (CheckedTextView) layout.findViewById(R.id.file_filter_manual);
        mCheckBox_Manual.setChecked(true);
        mCheckBox_Manual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckedTextView) v).toggle();
                checkFilterStatus();
            }
        });

        Button btnClose = (Button) layout.findViewById(R.id.btn_filelist_filters_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFileListFiltersPopup.dismiss();
            }
        });

        mShowFilterClearBtn = layout.findViewById(R.id.btn_filelist_filters_clear);
        mShowFilterClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckBox_Normal.setChecked(true);
                mCheckBox_Event.setChecked(true);
                mCheckBox_Parking.setChecked(true);
                mCheckBox_Manual.setChecked(true);
                checkFilterStatus();
            }
        });

        mShowFilteredFileBtn = layout.findViewById(R.id.btn_filelist_filters_show);
        mShowFilteredFileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applying all four types hides the marker and clears the type-filter flag;
                // anything less shows it.
                mNormalFileDisplay = mCheckBox_Normal.isChecked();
                mEventFileDisplay = mCheckBox_Event.isChecked();
                mParkingFileDisplay = mCheckBox_Parking.isChecked();
                mManualFileDisplay = mCheckBox_Manual.isChecked();

                if (mNormalFileDisplay && mEventFileDisplay && mParkingFileDisplay && mManualFileDisplay) {
                    mFilterChangeMarker.setVisibility(View.GONE);
                    mFileTypeFilterChanged = false;
                } else {
                    mFilterChangeMarker.setVisibility(View.VISIBLE);
                    mFileTypeFilterChanged = true;
                }
                checkFileTypeFilter(mFileArray);
                mFileListFiltersPopup.dismiss();
            }
        });
    }

	/**
	 * Weak-reference handler behind getGcmMessageHandler, forwarding to the same handleMessage.
	 */
	private static class GcmMessageHandler extends Handler {

		private final WeakReference<WifiCameraListActivity> mActivity;

		public GcmMessageHandler(WifiCameraListActivity activity) {
			mActivity = new WeakReference<WifiCameraListActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WifiCameraListActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}

	/**
	 * Show is enabled while any type is checked, and clear while any type is unchecked.
	 */
	private void checkFilterStatus() {
		if (mCheckBox_Normal.isChecked() ||
				mCheckBox_Event.isChecked() ||
				mCheckBox_Parking.isChecked() ||
				mCheckBox_Manual.isChecked()) {
			mShowFilteredFileBtn.setEnabled(true);
		} else {
			mShowFilteredFileBtn.setEnabled(false);
		}

		if (mCheckBox_Normal.isChecked() &&
				mCheckBox_Event.isChecked() &&
				mCheckBox_Parking.isChecked() &&
				mCheckBox_Manual.isChecked()) {
			mShowFilterClearBtn.setEnabled(false);
		} else {
			mShowFilterClearBtn.setEnabled(true);
		}
	}

	public static Handler getGcmMessageHandler() {
		return gcmMessageHandler;
	}

	private void initGCMMessageHandler() {
		gcmMessageHandler = new GcmMessageHandler(mWifiCameraListActivityContext);
	}

	/**
	 * Starts the command connection over an already joined camera network. Returns false only when
	 * the phone has no IP; the outcome arrives later as result 90 or 91.
	 */
	private boolean wifiDirectConnect() {
		final Context context = getApplicationContext();
		WifiManager wifiMan = (WifiManager) context.getSystemService(
				Context.WIFI_SERVICE);
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		int Rssi = 0;
		int IpAddress = wifiInf.getIpAddress();
		if (IpAddress == 0)
			return false;

		String APIpStrType = PTA_Application.AP_STATIC_IP;
		// dotted form of the phone's own address
		String APRssi = "";
		Rssi = (IpAddress & 0xff);
		APRssi += String.format(Locale.US, "%d", Rssi);
		APRssi += ".";
		Rssi = ((IpAddress >> 8) & 0xff);
		APRssi += String.format(Locale.US, "%d", Rssi);
		APRssi += ".";
		Rssi = ((IpAddress >> 16) & 0xff);
		APRssi += String.format(Locale.US, "%d", Rssi);
		APRssi += ".";
		Rssi = ((IpAddress >> 24) & 0xff);
		APRssi += String.format(Locale.US, "%d", Rssi);

		mLoginSSIDStr = wifiInf.getSSID();
		mLoginSSIDStr = mLoginSSIDStr.replace("\"", "");
		mLoginMACStr = wifiInf.getBSSID();
		// A direct connection has no typed password.
		mLoginPWStr = "";

		mWifiConnectionCtr.setAPStaticIp(APRssi);
		mWifiConnectionCtr.startCommuConnectAsyncTask(false);
		mIsAutoLogin = false;
		// Signal alerts are enabled from here on.
		mWifiRssiChangeReceiveConfirm = true;
		return true;
	}

	/**
	 * Forwarded from the camera list fragment.
	 */
	@Override
	public void showWifiLoginDialog(String ssid, String bssid) {
		show_wifi_login_dialog(ssid ,bssid);
	}

	@Override
	public void setLoginSSID(String ssid, String mac, String password) {
		mLoginSSIDStr = ssid;
		mLoginMACStr = mac;
		mLoginPWStr = password;
	}

	/**
	 * Removes the saved network on a worker thread.
	 */
	@Override
	public void deleteNetwork(String ssid) {
		deleteNetworkThread delNetwork = new deleteNetworkThread(ssid);
		delNetwork.start();
	}

	/**
	 * A failure in the fragment is handled like the back key.
	 */
	@Override
	public void cameraWifiListFail() {
		back();
	}

	/**
	 * Name of the row at the given index, or "" when the index is outside wifiFiles.
	 */
	private String getFastScrollDisplayText(int index) {
        String filePathStr = "";
        if (index < 0 || wifiFiles.size() == 0 || wifiFiles.size() <= index)
            return filePathStr;

        filePathStr =  wifiFiles.get(index).getFileName();
			return filePathStr;
	}

	/**
	 * Reaches the list's private fast scroller by reflection (field "mFastScroll" from API 21,
	 * "mFastScroller" before) to read its dragging state, then adds the overlay window on a later
	 * main-thread turn.
	 */
	private void addFastScrollTextView(){

		String scrollerFieldName;
		if(Build.VERSION.SDK_INT >= 21){
			scrollerFieldName = "mFastScroll";
		} else {
			scrollerFieldName = "mFastScroller";
		}

		try {
			Field field = AbsListView.class.getDeclaredField(scrollerFieldName);
			field.setAccessible(true);
			mFastScroller = field.get(lvListFile);

			Field drag_field = mFastScroller.getClass().getDeclaredField("STATE_DRAGGING");
			drag_field.setAccessible(true);
			FASE_SCROLL_STATE_DRAGGING = drag_field.getInt(mFastScroller);

			stateField = mFastScroller.getClass().getDeclaredField("mState");
			stateField.setAccessible(true);
			mState = stateField.getInt(mFastScroller);

		} catch(NoSuchFieldException e){
			e.printStackTrace();
		} catch(IllegalAccessException e){
			e.printStackTrace();
		}

		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDialogText = (TextView) inflater.inflate(R.layout.fastscroll_position_popup, null);
		mDialogText.setVisibility(View.INVISIBLE);

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						PixelFormat.TRANSLUCENT
				);

				mWindowManager.addView(mDialogText, lp);
			}
		});

		lvListFile.setOnScrollListener(this);
	}

	/**
	 * While the fast scroller is dragged, the overlay shows the name of the first visible row.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!mFileListReady)
			return;

		try {
			if (stateField != null) {
				mState = stateField.getInt(mFastScroller);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		if (mState == FASE_SCROLL_STATE_DRAGGING) {
			mDialogText.setVisibility(View.VISIBLE);
		}

		if (mDialogText != null && mDialogText.isShown()) {
			mFastScrollDisplaStr = getFastScrollDisplayText(firstVisibleItem);
			if (mFastScrollDisplaStr != null && !mFastScrollDisplaStr.isEmpty())
				mDialogText.setText(mFastScrollDisplaStr);
		}
	}

	/**
	 * Finger scrolling pauses thumbnails and idle restarts them after 1.5 s; after a fast-scroll
	 * drag the overlay hides one second after idle.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		try {
			if (stateField != null) {
				mState = stateField.getInt(mFastScroller);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		if (mState == FASE_SCROLL_STATE_DRAGGING) {
			if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				mDialogText.setVisibility(View.VISIBLE);
			} else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				mHandler.removeCallbacks(mRemoveWindow);
				mHandler.postDelayed(mRemoveWindow, 1000);
			}
		}

		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			stopGetThumbnailImage();
		} else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			getThumbnailImages();
		}
	}

    /**
     * Only hides the overlay; its window stays added.
     */
    private void removeWindow() {
        mDialogText.setVisibility(View.INVISIBLE);
    }

    /**
     * Marks the list ready for scroll events, checks the first under-menu button, forgets the
     * settings screen and re-attaches the external-data listener.
     */
    @Override
    public void onResume() {
        super.onResume();

		mFileListReady = true;

        mUnderMenu.setChecked(0, true);
        mSettingActivity = null;

        mCommuManager = PTA_Application.getAmbaManager();
        if (mCommuManager != null) {
            mCommuManager.setOnExternalDataChangeListener(this);
        }
    }

	private String get_downloaded_info(int selector) {
		String retStr = null;
		FileInputStream fis = null;
		InputStreamReader input = null;
		BufferedReader br = null;
		String file_dir = "/data/data/" + getPackageName() + "/files/";
		String file_name = "downloaded_info.txt";

		try {
			fis = new FileInputStream(file_dir + file_name);
			input = new InputStreamReader(fis);
			br = new BufferedReader(input);

			if(selector == 0)//model
			{
				String line;
				line = br.readLine();
				retStr = line;
			}
			else if(selector == 1)//Language
			{
				String line;
				line = br.readLine();
				line = br.readLine();
				retStr = line;
			}
			else if(selector == 2)//version
			{
				String line;
				line = br.readLine();
				line = br.readLine();
				line = br.readLine();
				retStr = line;
			}

		}
		catch(FileNotFoundException e1) {
			Log.e("BlackVue", " " + e1.getMessage());
			e1.printStackTrace();
		}
		catch(IOException e1) {
			Log.e("BlackVue", " " + e1.getMessage());
			e1.printStackTrace();
		}
		finally {
			try {
				if(br != null) br.close();
			} catch(IOException e1) { }
			try {
				if(input != null) input.close();
			} catch(IOException e1) { }
			try {
				if(fis != null) fis.close();
			} catch(IOException e1) { }
		}
		return retStr;
	}

	/**
	 * True when a firmware package for this camera is already stored: tmp.zip exists, the model
	 * matches, the language matches (the two Russian names count as one), and the camera version
	 * is not above the stored one and not 1.001.
	 */
	private boolean checkFirmwareDownloaded() {
		// downloaded version and model
		String stored_model;

		stored_model = get_downloaded_info(0);
		String stored_language = get_downloaded_info(1);
		String stored_version = get_downloaded_info(2);

		String file_dir = "/data/data/" + getPackageName() + "/files/";
		String file_name = "tmp.zip";
		File tempFile = new File(file_dir + file_name);
		boolean isFile = tempFile.exists();

		if(mFWModelName!= null && stored_model != null && mFWModelName.equals(stored_model))
		{
			if (mFWLangName.equals("Russian") || mFWLangName.equals("RussianPublix")) {
				if (stored_language.equals("Russian") || stored_language.equals("RussianPublix")) {
					if(mFWVersionName != null && stored_version != null){
						float local_ver = Float.valueOf(mFWVersionName);
						float stored_ver = Float.valueOf(stored_version);
						if ((local_ver <= stored_ver) && (local_ver != 1.001f) && isFile) {
							return true;
						}
					}
				}
			} else {
				if (mFWLangName.equals(stored_language)) {
					if(mFWVersionName != null && stored_version != null){
						float local_ver = Float.valueOf(mFWVersionName);
						float stored_ver = Float.valueOf(stored_version);
						if ((local_ver <= stored_ver) && (local_ver != 1.001f) && isFile) {
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Low-firmware dialog: OK opens the upgrader only when a matching package is already stored;
	 * otherwise the click does nothing further here.
	 */
	private void showLowFirmwareErrorDialoag()
	{
		String message = this.getString(R.string.low_disk_version_error);
		OnClickListener o_ok = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkFirmwareDownloaded()){
					Intent intent = new Intent(WifiCameraListActivity.this, FirmwareUpgrader.class);
					intent.putExtra("upgrade_model", mFWModelName);
					intent.putExtra("upgrade_language", mFWLangName);
					intent.putExtra("config_version", mConfVersionName);
					intent.putExtra("target_ip", mWifiIpStr);
					intent.putExtra("target_port", mWifiPortVal);
					startActivityForResult(intent, 0);
				}
			}};
		CustomDialog confirm_dialog = new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo
				, "", message, o_ok);
		confirm_dialog.show();
	}

	/**
	 * Removes the network by SSID through the controller, off the main thread.
	 */
	class deleteNetworkThread extends Thread {
		private String reqUrl = "";
		private String ssid = "";

		public deleteNetworkThread(String ssid) {
			this.ssid = ssid;
		}

		@Override
		public void run() {
			mWifiConnectionCtr.removeNetworkFromSSID(ssid);
		}
	}

	/**
	 * Stream choice dialog, sub stream preselected: OK sets mReqSubStream and plays the last
	 * touched row, cancel plays nothing.
	 */
	private void showPopup_SelectStreamType() {
		LayoutInflater	inflater;
		LinearLayout	rootLayout;

		rootLayout = (LinearLayout) findViewById(R.id.stream_type_select_layout_root);
		inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View	layout = inflater.inflate(R.layout.stream_type_select_dialog, rootLayout);

		final RadioGroup mRadio = (RadioGroup)layout.findViewById(R.id.stream_type_select_radio);
		mRadio.check(R.id.stream_type_select_sub);

		LinearLayout mLayout = (LinearLayout)layout.findViewById(R.id.stream_type_select_layout_root);
		mLayout.setFocusableInTouchMode(true);

		mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {

			}
		});

		layout.findViewById(R.id.stream_type_select_cancel_button).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mSelectStreamTypePopup.dismiss();
			}
		});

		layout.findViewById(R.id.stream_type_select_ok_button).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(mRadio.getCheckedRadioButtonId() == R.id.stream_type_select_main)
					mReqSubStream = false;
				else
					mReqSubStream = true;

				mSelectStreamTypePopup.dismiss();
				fileSelected(mLastTouchFilePos);
			}
		});

		TextView title = (TextView)layout.findViewById(R.id.stream_type_select_title_text);
		title.setText(getString(R.string.select_video_stream));

		TextView tv_yes = (TextView)layout.findViewById(R.id.text_stream_type_select_ok_button_text);
		tv_yes.setText(R.string.str_yes);

		mSelectStreamTypePopup = new Dialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
		mSelectStreamTypePopup.setContentView(layout);
		mSelectStreamTypePopup.setTitle(getString(R.string.select_video_stream));
		mSelectStreamTypePopup.setCancelable(true);
		mSelectStreamTypePopup.show();
	}

	/**
	 * Asks the camera for file view; -1 when there is no channel, on a timeout or on a protocol
	 * error, otherwise the camera's answer.
	 */
	private int checkCommuConnect() {
		int	connectResult = -1;
		if (mCommuManager != null) {
			try {
				connectResult = mCommuManager.enterFileView(true);
			} catch (CommuTimeoutException e) {
				e.printStackTrace();
			} catch (CommuInvalidProtocolException e) {
				e.printStackTrace();
				return -1;
			}
		}
		return connectResult;
	}

    /**
     * Opens the date filter. Enabled dates are rebuilt from all files each time; the selection is
     * kept only after an earlier apply. Apply and reset both rebuild the list and set or clear the
     * marker.
     */
    private void showPopup_CalendarFileFilter() {
        if (mCalendarFileFilterOpened == false) {
            clearSelectedDateHashMap();
        }
        initEnableDateHashMap();

        View.OnClickListener calendarPopupApplyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> selectedDate = mCalendarFileFilterPopup.getSelectedDate();

                mSelectedDateArrayByCalendar = selectedDate;

                mSelectedDateHashMap.clear();
                for (int i = 0; i < mSelectedDateArrayByCalendar.size(); i++) {
                    String date = mSelectedDateArrayByCalendar.get(i);
                    mSelectedDateHashMap.put(date, "true");
                }

                mCalendarFileFilterOpened = true;

                if (mSelectedDateArrayByCalendar.size() == 0) {
                    mCalendarFilterChangeMarker.setVisibility(View.GONE);
                    mCalendarFilterChanged = false;
                } else {
                    mCalendarFilterChangeMarker.setVisibility(View.VISIBLE);
                    mCalendarFilterChanged = true;
                }

                checkSelectedDateFile();

                fileAdapter.notifyDataSetChanged();
            }
        };

        View.OnClickListener calendarPopupResetClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedDateArrayByCalendar != null)
                    mSelectedDateArrayByCalendar.clear();

                clearSelectedDateHashMap();

                mCalendarFileFilterOpened = false;

                mCalendarFilterChangeMarker.setVisibility(View.GONE);
                mCalendarFilterChanged = false;

                checkSelectedDateFile();

                fileAdapter.notifyDataSetChanged();
            }
        };

        mCalendarFileFilterPopup = new CalendarFileFilterDialog(WifiCameraListActivity.this, calendarPopupApplyClickListener, calendarPopupResetClickListener);
        mCalendarFileFilterPopup.setSelectedDateInfo(mSelectedDateHashMap);
        mCalendarFileFilterPopup.setEnableDateInfo(mEnableDateHashMap);
        mCalendarFileFilterPopup.setRangeModeOnly(true);
        mCalendarFileFilterPopup.show();

    }

    /**
     * 지정된 파일이름이 카메라에서 원본으로 생성된 파일인지 체크
     * @return 예: 20150901_120456_NF.mp4
     */
    private boolean checkOriginalFileName(String fileName) {
        /* ^\d{8}\_\d{6}\_\S+. 정규표현식에 매칭이 되어야된다. */
        boolean matched = Pattern.matches("^\\d{8}\\_\\d{6}\\_\\S+.", fileName);
        // The final "." matches any one character, so the whole name must be 8 digits, "_", 6
        // digits, "_", non-space text and one more character, e.g. "20150901_120456_NF.mp4".
        return matched;
    }

    /**
     * 달력 검색영역 날자정보 HashMap 초기화
     */
    private void clearSelectedDateHashMap() {
        mSelectedDateHashMap.clear();
    }

    /**
     * 전체 파일리스트(wifiFilesAll)의 날자로 선택 날자정보 HashMap 초기화
     */
    private void initSelectedDateHashMap() {
        // Marks every date that has a file as selected.
        mSelectedDateHashMap.clear();

        int size = wifiFilesAll.size();
        for (int i = 0; i < size; i++) {
            String fileName = wifiFilesAll.get(i).getFileName();
            if (checkOriginalFileName(fileName)) {
                String key = fileName.substring(0, 8);
                mSelectedDateHashMap.put(key, "true");
            }
        }
    }

    /**
     * 달력 검색기능 활성화를 위한 날자정보 획득
     * wifiFilesAll 값을 사용
     */
    private void initEnableDateHashMap() {
        mEnableDateHashMap.clear();
        int size = wifiFilesAll.size();
        for (int i = 0; i < size; i++) {
            String fileName = wifiFilesAll.get(i).getFileName();
            if (checkOriginalFileName(fileName)) {
                String key = fileName.substring(0, 8);
                mEnableDateHashMap.put(key, "true");
            }
        }
    }

    /**
     * 달력선택시 날짜에 해당하는 목록만 다시 셋팅
     */
    private void checkSelectedDateFile() {
        // Rebuilds the rows, then removes rows with an original-format name whose date is not
        // selected.
        checkFileTypeFilter(mFileArray);

        if (mSelectedDateArrayByCalendar != null && mSelectedDateArrayByCalendar.isEmpty() == false) {
            for (int i = wifiFiles.size() - 1; i >= 0; i--) {
                String fileName = wifiFiles.get(i).getFileName();
                if (checkOriginalFileName(fileName)) {
                    String key = fileName.substring(0, 8);
                    if (mSelectedDateArrayByCalendar.contains(key) == false) {
                        wifiFiles.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Only the live-view button of the under menu starts anything here.
     */
    private void initUnderButtons() {
        mUnderMenu = (CloudUnderMenu) findViewById(R.id.wifi_filelist_under_menu);
        mUnderMenu.setCheckChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.radio_cloud_liveview:
                        liveView();
                        break;
                }
            }
        });

        mUnderMenu.setTwoButtonMode();
    }

    /**
     * Text after the last underscore, e.g. "20150901_120456_NI.mp4" gives "NI.mp4"; a name without
     * one is returned whole.
     */
    public String getFileNameForPatternCheck(String fileName) {
        int dirTailIndex = fileName.lastIndexOf("_");
        if (dirTailIndex < 0) return fileName;

        return fileName.substring(dirTailIndex + 1);
    }

    /**
     * Built once, so the title and the format, firmware-update and new-firmware items keep the
     * values from the first opening; the background dims while it shows.
     */
    public void makeCameraPopupMenu() {
        if ( mCameraListMenuPopup == null ) {
            LinearLayout menu = (LinearLayout) findViewById(R.id.menu_cloud_cameralist);
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.popup_camera_connection_camera_menu, menu);

            mCameraListMenuPopup = new PopupWindow(this);
            mCameraListMenuPopup.setBackgroundDrawable(new ColorDrawable(0));
            mCameraListMenuPopup.setContentView(layout);
            mCameraListMenuPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mCameraListMenuPopup.setFocusable(true);  // popup 이벤트 치리
            mCameraListMenuPopup.setOutsideTouchable(false);

            layout.findViewById(R.id.view_camera_connection_popup_settings_bg).setOnClickListener(mBtnClickListener);
            layout.findViewById(R.id.view_camera_connection_popup_rename_bg).setOnClickListener(mBtnClickListener);
            layout.findViewById(R.id.view_camera_connection_popup_fw_update_bg).setOnClickListener(mBtnClickListener);
            layout.findViewById(R.id.view_camera_connection_popup_reboot_bg).setOnClickListener(mBtnClickListener);
            layout.findViewById(R.id.view_camera_connection_popup_format_bg).setOnClickListener(mBtnClickListener);
            layout.findViewById(R.id.view_camera_connection_popup_remove_bg).setOnClickListener(mBtnClickListener);

            mCameraListMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    showForeground(false);
                }
            });

            View formatBgView = layout.findViewById(R.id.view_camera_connection_popup_format_bg);
            boolean isSupportSDCardFormatter = PTA_Application.isSupportMicroSDCardFormat(mFWModelName, mFWVersionName);
            formatBgView.setVisibility(isSupportSDCardFormatter ? View.VISIBLE : View.GONE);

            TextView titleTextView = (TextView) layout.findViewById(R.id.text_camera_connection_popup_title);
            titleTextView.setText(mConnectedCameraInfo.cameraName);

            View fotaBgView = layout.findViewById(R.id.view_camera_connection_popup_fw_update_bg);
            fotaBgView.setVisibility(mConnectedCameraInfo.isSupportFOTA ? View.VISIBLE : View.GONE);

            View newFWIconView = layout.findViewById(R.id.icon_camera_connection_popup_new_fw);
            boolean isNeedFWUpdate = mConnectedCameraInfo.isReleasedNewFW || mConnectedCameraInfo.isReleasedNewDmcFW; // 신규 펌웨어 업데이트 버전 noti
            newFWIconView.setVisibility(isNeedFWUpdate ? View.VISIBLE : View.GONE);
        }

        mCameraListMenuPopup.showAtLocation((View) findViewById(R.id.wifi_listfile_mainview), Gravity.BOTTOM, 0, 0);
        showForeground(true);
    }

    /**
     * Rename dialog with a 32-character limit; OK renames the camera entry and updates the title,
     * cancel leaves both.
     */
    public void showPopup_cameraRename(String mCurrentCameraName) {
        View.OnClickListener camInfoOkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Name = mCameraNameChangeDialog.getEditText();
                mConnectionInfoManager.renameCamera(Name);
                mActionBar.setTitle(Name);
            }
        };

        View.OnClickListener camInfoCancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };

        mCameraNameChangeDialog = new CustomEditTextDialog(this, -1,
                getString(R.string.change_camera_name_message), "",
                camInfoOkClickListener, true);
        mCameraNameChangeDialog.setEditTextMaxLength(32);
        mCameraNameChangeDialog.setEditText(mCurrentCameraName);
        mCameraNameChangeDialog.setButtonText(getString(R.string.rename), getString(R.string.str_no));
        mCameraNameChangeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCameraNameChangeDialog.show();
    }

    public void menuTouch_Delete() {

    }

    public void menuTouch_Rename() {

    }

    /**
     * Confirmation dialog whose delete button removes the camera entry.
     */
    private void showPopup_cameraConnectionInfoRemove() {
        View.OnClickListener removeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConnectionInfoManager.removeCamera();
            }
        };

        String removeMessageTitle = getString(R.string.s_remove_camera);
        String removeMessage = getString(R.string.s_camera_removed_from_the_list);

        CustomDialog deviceRemoveDialog = new CustomDialog(this, 0, removeMessageTitle,
                removeMessage, removeClickListener, true);
        deviceRemoveDialog.setButtonText(getString(R.string.delete), getString(R.string.str_no));
        deviceRemoveDialog.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel);
        deviceRemoveDialog.show();
    }

    /**
     * PopupWindow가 보여질 때 배경을 어둡게 하기 위한 처리
     */
    private void showForeground(boolean value) {
        final int x = 255;
        int visibility = (value == true) ? x : 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LinearLayout ll = (LinearLayout)findViewById(R.id.wifi_listfile_mainview);
            Drawable d = ll.getForeground();
            d.setAlpha(visibility);
        }
    }

    /**
     * After confirmation the reboot runs on its own thread behind a loading dialog.
     */
    private void showRebootCameraMsg() {
        View.OnClickListener rebootClickedistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(true, getString(R.string.s_rebooting_camera));
                // The camera is talked to on its own thread, as the SD format is.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        rebootCamera();
                    }
                }).start();
            }
        };

        String titleString = getString(R.string.s_reboot_camera);
        String messageString = getString(R.string.s_camera_will_be_rebooted);
        CustomDialog rebootDialog = new CustomDialog(this, 0, titleString, messageString, rebootClickedistener, true);
        rebootDialog.setButtonText(getString(R.string.s_reboot), getString(R.string.str_no));
        rebootDialog.setCancelable(false);
        rebootDialog.show();
    }

    private void showFormatSDCardMsg() {
        View.OnClickListener sdcardFormatClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(true);
                startSDCardFormatThread();
            }
        };

        String titleString = getString(R.string.s_micro_sd_card_format);
        String messageString =  getString(R.string.s_sdcard_format_message1);
        CustomDialog sdcardFormatDialog = new CustomDialog(this, 0, titleString,
                messageString, sdcardFormatClickListener, true);
        sdcardFormatDialog.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel);
        sdcardFormatDialog.setButtonText(getString(R.string.s_format), getString(R.string.str_no));
        sdcardFormatDialog.show();
    }

    /**
     * Runs on a worker thread: opens the command channel at the access-point address derived from
     * the phone's IP and sends restart; the toast and closing of the loading dialog follow four
     * seconds later on the main thread.
     */
    private void rebootCamera() {
        if(mCommuManager == null) {
            mCommuManager = PTA_Application.getAmbaManager();
        }

        String ip = getAPStaticIp(getConnectedIP());
        int result = -1;

        try {
            mCommuManager.open(ip, null);
        } catch (CommuTimeoutException ignored) {
        }

        // result is what restart returns (0 when the camera took it); an exception leaves -1.
        try {
            result = mCommuManager.restart();
        } catch (CommuTimeoutException e) {
            e.printStackTrace();
        } catch (CommuInvalidProtocolException e) {
            e.printStackTrace();
        }

        final int _result = result;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String desc = _result == 0 ? getString(R.string.device_reboot_msg) : getString(R.string.s_failed_to_reboot_camera);
                PTA_Application.showCustomToast(WifiCameraListActivity.this, desc);
                showLoading(false);
            }
        }, 4000);
    }

    /**
     * Same pattern for the format: a failed open reports failure after 3 s; otherwise the result
     * decides the toast, then the loading dialog closes and back() runs.
     */
    private void startSDCardFormatThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(mCommuManager == null) {
                    mCommuManager = PTA_Application.getAmbaManager();
                }

                String ip = getAPStaticIp(getConnectedIP());

                try {
                    mCommuManager.open(ip, null);
                } catch (CommuTimeoutException e) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PTA_Application.showCustomToast(WifiCameraListActivity.this, getString(R.string.format_failed));
                            showLoading(false);
                        }
                    }, 3000);
                    return;
                }

                int result = -1;
                try {
                    result = mCommuManager.sdCardFormat();
                } catch (CommuTimeoutException e) {
                } catch (CommuInvalidProtocolException e) {
                }

                final int _result = result;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(_result == 0) {
                            PTA_Application.showCustomToast(WifiCameraListActivity.this, getString(R.string.format_successful));
                        } else {
                            PTA_Application.showCustomToast(WifiCameraListActivity.this, getString(R.string.format_failed));
                        }

                        showLoading(false);
                        back();
                    }
                }, 3000);
            }
        }).start();
    }

    @Override
    public void onConnectableStateChanged(int type, int state, int error) {

    }

    @Override
    public void onExternalDataChanged(int param, int type, int value) {

    }

    /**
     * Any earlier loading dialog is dismissed first, so at most one exists.
     */
    private void showLoading(boolean show) {
        showLoading(show, "");
    }

    private void showLoading(boolean show, String message) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (show) {
            mProgressDialog = new CustomLoadingDialog(this);
            mProgressDialog.setBackground(getResources().getColor(R.color.popup_alpha_bg));
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    private String getAPStaticIp(String _ip) {
        return PTA_Application.getAPStaticIp(_ip);
    }

    /**
     * Phone's own IPv4 address in dotted form, low byte first, or "" when not connected.
     */
    private String getConnectedIP() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        int ip = wm.getConnectionInfo().getIpAddress();
        if(ip == 0) return "";

        final String AP_STATIC_IP = PTA_Application.AP_STATIC_IP;

        return String.format(Locale.US, "%d.%d.%d.%d",(ip & 0xff),(ip >> 8 & 0xff),(ip >> 16 & 0xff),(ip >> 24 & 0xff));
    }

    /**
     * Always returns "0" here, so the weak-signal checks always run.
     */
    public String ReadWIFISignalCheckerConfig() {
        String returnString = "0";

        return returnString;
    }

    private void initHomeMenu() {

    }

    /**
     * Queries the SIM on a worker thread and acts on checkSimInfo's answer: "" needs nothing more,
     * the PUK marker and "fail" show dialogs, and JSON opens SIMActivationActivity.
     */
    public class simInfoAsyncTask extends AsyncTask<Void, String, Void> {
        private String simInfo = "";

        simInfoAsyncTask() {}

        @Override
        protected void onPostExecute(Void result) {
            if (simInfo != null && !simInfo.isEmpty()) {
                if (simInfo.compareTo("puk_err_cnt=10") == 0) {
                    String titleString = getString(R.string.invalid_sim);
                    String descriptionString = getString(R.string.contact_mvno);
                    new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo,
                            titleString, descriptionString, true, false).show();
                } else if (simInfo.compareTo("fail") == 0) {
                    String descriptionString = getString(R.string.failed_please_try_again);
                    new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo,
                            "", descriptionString, true, false).show();
                } else {
                    Intent simActivateActivity = new Intent(WifiCameraListActivity.this, SIMActivationActivity.class);
                    simActivateActivity.putExtra("SIM_STATUS", simInfo);
                    startActivityForResult(simActivateActivity, 0);
                }
                destroyCustomProgress();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            simInfo = checkSimInfo();
            return null;
        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Fetches one thumbnail with type 4 behind a wait dialog; cloudThumbnailReceive closes that
     * dialog through oneThumbnailFileDownload.
     */
    public class downloadThumbnailFileAsyncTask extends AsyncTask<Void, String, Void> {
        private String serialNum = "";
        private int fileType = -1;
        private String fileName = "";

        downloadThumbnailFileAsyncTask(int type, String file) {
            fileType = type;
            fileName = file;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            createCustomProgress("", getResources().getString(R.string.please_wait));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            mThumbnailController.downloadThumbnailFile(fileType, fileName, "");

            return null;
        }

        @Override
        protected void onCancelled() {
        }
    }
    /**
     * Downloads the camera's version.bin and config.ini into net_version.bin and net_config.ini,
     * then posts ConfigFilesSuccess, or ConfigFilesFail after the first failed download.
     */
    public class ConfigurationAsyncTask extends AsyncTask<Void, String, Void> {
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
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            PTA_Application.destroyCustomProgress();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            PTA_Application.createCustomProgress(WifiCameraListActivity.this, "", getString(R.string.please_wait));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (mWifiIpStr != null) {
                int result = 0;
                String url = null;
                String filename = "net_version.bin";

                // When the camera needs authentication, the SSID and password are put into the
                // URL.
                if (PTA_Application.mIsAuthRequired) {
                    url = "http://" + mLoginSSIDStr + ":" + mLoginPWStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/version.bin";
                } else {
                    url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/version.bin";
                }
                // The camera IP is passed as the host that the download credentials apply to.
                result = download_from_http_with_auth_cancelable(mWifiIpStr,
                                                                url,
                                                                filename,
                                                                0,
                                                                -1,
                                                                cancel_oper);
                if ((result == -1) || (result == -100)) {
                    Message msg = enterSettingHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "ConfigFilesFail");
                    msg.setData(bundle);
                    enterSettingHandler.sendMessage(msg);
                    return null;
                }

                filename = "net_config.ini";
                if (PTA_Application.mIsAuthRequired) {
                    url = "http://" + mLoginSSIDStr + ":" + mLoginPWStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
                } else {
                    url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
                }
                result = download_from_http_with_auth_cancelable(mWifiIpStr,
                                                                url,
                                                                filename,
                                                                0,
                                                                -1,
                                                                cancel_oper);
                if ((result == -1) || (result == -100)) {
                    Message msg = enterSettingHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "ConfigFilesFail");
                    msg.setData(bundle);
                    enterSettingHandler.sendMessage(msg);
                    return null;
                }

            }

            // Without a camera IP nothing is downloaded and success is posted; the handler then
            // finds any missing file.
            Message msg = enterSettingHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("type", "ConfigFilesSuccess");
            msg.setData(bundle);
            enterSettingHandler.sendMessage(msg);
            return null;
        }
    }
    /**
     * Restarts Wi-Fi, then joins the target camera network: turns it off, turns it on, waits for
     * it and enables only the target before logging in.
     */
    private class WifiActivateLollipopAsyncTask extends AsyncTask<Void, String, Void> {
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private ProgressDialog dialog;
        public String ssid;
        public  String password;
        public  String MAC;
        public boolean isAutoLogin = true;



        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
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
            }
            Log.e("Wifi login", "wifi_login   login    " + ssid + "   " + MAC );
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // From Android 10 apps may not switch Wi-Fi off (false): only a taken request is waited for.
            boolean disabling = wifiMgr.setWifiEnabled(false);
            Log.e("WifiCameraListActivity", "wifi_login   wifiMgr.setWifiEnabled(false)  " );
            while (disabling && wifiMgr.isWifiEnabled()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            wifiMgr.setWifiEnabled(true);
            Log.e("WifiCameraListActivity", "wifi_login   wifiMgr.setWifiEnabled(true)  " );

            int wifiStateCount = 0;
            // Up to 14 checks one second apart while Wi-Fi is still off; once on, the network is
            // enabled, the login starts and the task returns.
            while (wifiStateCount <= 13) {
                if (cancel_oper.getBoolean()) {
                    break;
                }

                wifiStateCount++;

                if (!wifiMgr.isWifiEnabled()){
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                enableNework(ssid, MAC,WifiCameraListActivity.this);
                Log.e("Wifi login", "wifi_login   enableNework   " + ssid + "   " + MAC );
                mWifiConnectionCtr.login(ssid, password, MAC,isAutoLogin);

                return null;
            }
            // Wi-Fi never came up in time: try the login anyway
            if (wifiStateCount > 13) {
                mWifiConnectionCtr.login(ssid, password, MAC,isAutoLogin);
            }
            return null;
        }
    }

    /**
     * Wait dialog, then PlayThisURL on the worker thread with the task's cancel flag, so onPause
     * can stop a launch.
     */
    private class PlayWifiFileAsyncTask extends AsyncTask<Void, String, Void> {
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String mFilePathStr;
        private int mMultiFlag;

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            PTA_Application.destroyCustomProgress();
        }

        public void setPath(String strFilePath) {
            mFilePathStr = strFilePath;
        }

        public void setMultiSupport(int flag) {
            mMultiFlag = flag;
        }

        @Override
        protected void onPostExecute(Void result) {
            PTA_Application.destroyCustomProgress();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            PTA_Application.createCustomProgress(WifiCameraListActivity.this, "", getString(R.string.please_wait));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            PlayThisURL(mFilePathStr, mMultiFlag, cancel_oper);
            return null;
        }
    }

    /**
     * Sorts rows newest first by the 15-character "yyyyMMdd_HHmmss" prefix, case ignored; null
     * names go last. For the same prefix, inside and out channel files come after the others and
     * the rest sort ascending, e.g. "_NF.mp4" before "_NR.mp4".
     */
    class FileNameAlphaComparator implements Comparator<ListFileRow> {
        @Override
        public int compare(ListFileRow lhs, ListFileRow rhs) {
            String lhsStr = lhs.getFileName();
            String rhsStr = rhs.getFileName();

            if ((lhsStr != null) && (rhsStr != null)) {
                if ((lhsStr.length() > 15) && (rhsStr.length() > 15)) {
                    String lhsStr_val = lhsStr.substring(0, 15);
                    String rhsStr_val = rhsStr.substring(0, 15);

                    int result = lhsStr_val.compareToIgnoreCase(rhsStr_val);
                    if (result == 0) {
                        // same timestamp prefix: an interior/option file on the left sorts after, on the right before
                        int result_val = -3;
                        if (Pattern.matches(interiorPattern, getFileNameForPatternCheck(lhsStr))) {
                            result_val = 3;
                        } else if (!Pattern.matches(interiorPattern, getFileNameForPatternCheck(rhsStr))) {
                            if (Pattern.matches(optionPattern, getFileNameForPatternCheck(lhsStr))) {
                                result_val = 3;
                            } else if (!Pattern.matches(optionPattern, getFileNameForPatternCheck(rhsStr))) {
                                result_val = -1;
                                try {
                                    result_val = lhsStr.compareToIgnoreCase(rhsStr);
                                } catch (NullPointerException ignored) {
                                }
                            }
                        }

                        if (result_val >= 1) {
                            return 1;
                        }
                        if (result_val <= -1) {
                            return -1;
                        }
                        if (result_val == 0) {
                            return 0;
                        }
                        return result_val;
                    } else {
                        // Different timestamps compare whole names with the sign flipped, so
                        // "20150902..." sorts before "20150901...".
                        int result_val = -1;
                        try {
                            result_val = lhsStr.compareToIgnoreCase(rhsStr);
                        } catch (NullPointerException ignored) {
                        }
                        if (result_val >= 1) {
                            return -1;
                        }
                        if (result_val <= -1) {
                            return 1;
                        }
                        if (result_val == 0) {
                            return 0;
                        }
                        return result_val;
                    }
                }
                // Names of 15 characters or fewer also sort descending by whole name.
                int result_val = -1;
                try {
                    result_val = lhsStr.compareToIgnoreCase(rhsStr);
                } catch (NullPointerException ignored) {
                }
                if (result_val >= 1) {
                    return -1;
                }
                if (result_val <= -1) {
                    return 1;
                }
                if (result_val == 0) {
                    return 0;
                }
                return result_val;
            }

            if (lhsStr == null) {
                if (rhsStr == null) {
                    return 0;
                }
                return 1;
            }
            if (rhsStr == null) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Stops thumbnail loading before opening SIM activation.
     */
    private class simActivationAction extends ActionBar.AbstractAction {
        public simActivationAction() {
            super(R.drawable.img_fw_simcard_setting, R.drawable.img_fw_simcard_setting_on,
                    R.drawable.img_fw_simcard_setting_dis);
        }

        @Override
        public void performAction(View view) {
            stopGetThumbnailImage();
            enterSimActivationSetting();
        }
    }

    private class cameraSettingAction extends ActionBar.AbstractAction {
        public cameraSettingAction() {
            super(R.drawable.img_settings, R.drawable.img_settings_on);
        }

        @Override
        public void performAction(View view) {
            mConfigurationAsyncTask = new ConfigurationAsyncTask();
            mConfigurationAsyncTask.execute();
        }
    }

    private class listAction extends ActionBar.AbstractAction {
        public listAction() {
            super(R.drawable.btn_actionbar_list, R.drawable.btn_actionbar_list_on);
        }

        @Override
        public void performAction(View view) {
            replaceFragment(0);
        }
    }

    /**
     * Refreshes the camera list in mode 14 or reloads the file list in mode 0, resetting the retry
     * counter.
     */
    private class RefreshAction extends ActionBar.AbstractAction {
        public RefreshAction() {
            super(R.drawable.btn_actionbar_refresh, R.drawable.btn_actionbar_refresh_on);
        }

        @Override
        public void performAction(View view) {
            if (mCurMode == 14) {
                if (mCurFragment != null) {
                    ((CameraWifiList) mCurFragment).refreshCameraWifiList();
                }
            } else if (mCurMode == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        createCustomProgress("", getString(R.string.please_wait));
                    }
                });
                mWifiConnectionCtr.getWifiFileListFromSet();
                mFileListRefreshCount = 0;
            }
        }
    }

    private class LiveViewAction extends ActionBar.AbstractAction {
        public LiveViewAction() {
            super(R.drawable.img_live, R.drawable.img_live_on);
        }

        @Override
        public void performAction(View view) {
            liveView();
        }
    }

	/**
	 * Views of one recycled row plus its current position; click handlers read pos from here, so
	 * it is updated each time the row is reused.
	 */
	private class rowHolder {
		ImageView icon;
		TextViewNanumFont label_filename_date;
		TextViewNanumFont label_filename_time;
		Button menu;
		CheckBox selectCheckBtn;
		int pos;
		View thumbView_bg = null;
		ImageView thumbView;
		ImageView fileTypeIcon = null;
		TextView fileTypeDetailMessage = null;
		ImageView cameraTypeIcon = null;
	}


	/**
	 * One file on the camera: directory, name, size, selection flag and the icons and texts shown
	 * for it.
	 */
	static class ListFileRow {
		private int icon;
		private String fileName;
        private String directory;
        private String fullPath;
		private int fileSize;
        private String fileName_Time = "";
        private String fileName_Date = "";
        private boolean isSelected = false;
        private int mFileType = 0;
        private int eventTypeIconId = 0;
        private String eventTypeDetailMessageStr = "";
        private int cameraTypeIconId = 0;

        public ListFileRow(int _icon, String _fileName) {
            icon = _icon;
            fileName = _fileName;
        }

		public ListFileRow(int _icon, String _directory, String _fileName, int _fileSize, int type) {
			icon = _icon;
			directory = _directory;
			fileName = _fileName;
			// Built once as "directory/fileName"; playback and the channel lookup compare on it.
			fullPath = directory + "/" + fileName;
			fileSize = _fileSize;
            mFileType = type;
            setDateTime(fileName);
		}

        public boolean isSelected() { return isSelected; }
        public void setSelected(boolean selected) { isSelected = selected; }
        public String getFileName() { return fileName; }
        public int getFileType() { return mFileType; }
        public String getFileName_Date () { return fileName_Date; }
        public String getFileName_Time () { return fileName_Time; }

        public void setEventTypeInfo(int icon, String detail)
        {
            eventTypeIconId = icon;
            eventTypeDetailMessageStr = detail;
        }

        public void setCameraTypeInfo(int icon)
        {
            cameraTypeIconId = icon;
        }

        // Splits names like "yyyyMMdd_HHmmss_..." into date and time; otherwise shows the name without its extension
        private void setDateTime(String filename)
        {
            // e.g. "20150901_120456_NF.mp4" gives date "2015-09-01" and time "12:04:56"; other
            // names show without their last four characters, e.g. "clip.mp4" as "clip".
            if( Pattern.matches("^\\d{8}\\_\\d{6}\\_\\S+.", filename) )
            {
                fileName_Date = filename.substring(0,4) + "-" + filename.substring(4,6) + "-" + filename.substring(6,8);
                fileName_Time = filename.substring(9,11) + ":" + filename.substring(11,13) + ":" + filename.substring(13,15);
            }
            else
            {
                fileName_Date = "";
                fileName_Time = filename.substring(0,filename.length()-4);
            }
        }
	}


    /**
     * Adapter over wifiFiles itself; the view fields are scratch variables reused by each getView
     * call.
     */
    public class ListFileAdapter extends ArrayAdapter<ListFileRow> {
		Context context;
        ArrayList<ListFileRow> fileArrayList;
        ImageView iconView = null;
		ImageView thumbView = null;
		View thumbView_bg = null;
		ImageView fileTypeIcon = null;
		TextView fileTypeDetailMessage = null;
		ImageView cameraTypeIcon = null;
		TextViewNanumFont fileName_date = null;
		TextViewNanumFont fileName_time = null;
		Button menuBtn = null;
        CheckBox selectBtn = null;
        rowHolder holder = null;

        public ListFileAdapter(Context context, ArrayList<ListFileRow> files) {
            super(context, R.layout.row_drawer_menu, files);
            this.context = context;
            this.fileArrayList = files;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public void clear() {
            fileArrayList.clear();
            notifyDataSetChanged();
        }

        // Returns the selected count, negated when every row is selected
        public int getSelectedCameraCount()
        {
            // e.g. [selected, selected, not] gives 2, [selected, selected] gives -2, and an empty
            // list gives 0.
            int i, selected = 0, size = fileArrayList.size(), unSelected = 0;

            for (i=0; i<size; i++)
            {
                if( fileArrayList.get(i).isSelected() )
                    selected++;
                else
                    unSelected = 1;
            }

            if( unSelected == 0 )
                return -selected;
            else
                return selected;
        }

		/**
		 * Only rows of file type 0 change; other rows keep their selection.
		 */
		public void setAllCameraSelect(boolean selected)
		{
			int i, size = fileArrayList.size();
            ListFileRow row;

			for (i=0; i<size; i++)
			{
				row = fileArrayList.get(i);

				if( row.mFileType == 0 )
                    row.setSelected(selected);
			}
		}

        /**
         * The button's tag holds the row position, which becomes the last touched row whose date
         * and time title the popup.
         */
        private void PopupMenuShowAndSetPosition(View view)
        {
            mLastTouchFilePos = (int)view.getTag();
            ListFileRow row = wifiFiles.get(mLastTouchFilePos);
            TextView tvTime = (TextView)mFileListMenuPopup.getContentView().findViewById(R.id.text_wifi_filelistmenu_time);
            TextView tvDate = (TextView)mFileListMenuPopup.getContentView().findViewById(R.id.text_wifi_filelistmenu_date);

            tvTime.setText(row.getFileName_Time());
            tvDate.setText(row.getFileName_Date());

            showForeground(true);

            mFileListMenuPopup.showAtLocation(lvListFile, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
        }

		/**
		 * Builds or recycles a row. Handlers are attached only when a row is inflated and read the
		 * position from the tag or holder, which are refreshed on every reuse.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// An empty list returns the given view unchanged.
			if( fileArrayList.size() <= 0 )
				return convertView;

            final ListFileRow row = fileArrayList.get(position);
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(R.layout.row_wifi_listfile, null);
                iconView = (ImageView) convertView.findViewById(R.id.img_wifi_listfile_icon);
				thumbView = (ImageView) convertView.findViewById(R.id.img_wifi_listfile_thumbnail);
				thumbView.setClipToOutline(true);
				thumbView_bg = convertView.findViewById(R.id.img_wifi_listfile_thumbnail_bg);
				fileTypeIcon = (ImageView) convertView.findViewById(R.id.img_wifi_listfile_file_type);
				fileTypeDetailMessage = (TextView) convertView.findViewById(R.id.text_wifi_listfile_event_type);
				cameraTypeIcon = (ImageView) convertView.findViewById(R.id.img_wifi_listfile_camera_type);
                fileName_date = (TextViewNanumFont) convertView.findViewById(R.id.label_wifi_listfile_filename_date);
                fileName_time = (TextViewNanumFont) convertView.findViewById(R.id.label_wifi_listfile_filename_time);
                menuBtn = (Button) convertView.findViewById(R.id.btn_wifi_listfile_menu);
                menuBtn.setTag(position);
                menuBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenuShowAndSetPosition(v);
                    }
                });
                selectBtn = (CheckBox) convertView.findViewById(R.id.check_wifi_listfile_select);

                selectBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CheckBox cb = (CheckBox) v;
                        ListFileRow row = (ListFileRow) v.getTag();

                        row.setSelected(cb.isChecked());

                        checkSelectedFileCount();
                    }
                });

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						// Taps within 500 ms of the previous one are ignored.
						if( mFileListTouched )
							return;

						// Ignore further taps for a short while
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mFileListTouched = false;
							}
						}, 500);
                        mFileListTouched = true;

                        rowHolder holder = (rowHolder) v.getTag();

                        // In copy mode a tap toggles the row's checkbox and selection instead of
                        // playing.
                        if (mCurMode == 11) {
                            CheckBox cb = holder.selectCheckBtn;
                            cb.setChecked(!cb.isChecked());

                            ListFileRow row = wifiFiles.get(holder.pos);
                            row.setSelected(cb.isChecked());

                            checkSelectedFileCount();

                        } else {
                            mLastTouchFilePos = holder.pos;
                            mLastTouchFileName = fileArrayList.get(holder.pos).getFileName();

                            setSelectedTextView(mLastTouchFilePos, true);
                            if (mLastTouchFilePos != mPreTouchFilePos)
                                setSelectedTextView(mPreTouchFilePos, false);
                            mPreTouchFilePos = mLastTouchFilePos;

                            // For sub-stream models a stored setting of 1 picks the sub stream; a
                            // "do not show" value of 10 plays at once, otherwise the chooser opens
                            // and the first showing stores "1"; settings that are not numbers
                            // count as 0.
                            if( PTA_Application.isSupportSubStreamModel(mFWModelName, mFWVersionName) ) {
                                String streamType = ConfigurationAppSettingAct.ReadStreamTypeConfig();
                                int streamTypeInt = 0;

                                try {
                                    streamTypeInt = Integer.parseInt(streamType);
                                } catch (NumberFormatException e) {
                                }

                                if (streamTypeInt == 1) {
                                    mReqSubStream = true;
                                } else {
                                    mReqSubStream = false;
                                }

                                String selectNotDisplay = ConfigurationAppSettingAct.ReadStreamTypeSelectNotDisplayConfig();
                                int selectNotDisplayInt = 0;

                                try {
                                    selectNotDisplayInt = Integer.parseInt(selectNotDisplay);
                                } catch (NumberFormatException e) {
                                }

                                if (selectNotDisplayInt == 10) {
                                    fileSelected(mLastTouchFilePos);
                                } else if (PTA_Application.isDisplayStreamTypeSelect(mFWModelName, mFWVersionName)) {
                                    showPopup_SelectStreamType();
                                    if (selectNotDisplayInt == 0)
                                        ConfigurationAppSettingAct.WriteStreamTypeSelectNotDiaplayConfig("1");
                                } else {
                                    fileSelected(mLastTouchFilePos);
                                }
                            }
                            else {
                                fileSelected(mLastTouchFilePos);
                            }
                        }
                    }
                });
                // A long press enters copy mode like the multi-select button, without disabling
                // the copy button.
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Switch to multi-select mode
                        mCurMode = 11;
                        setActionBarMode(mCurMode);
						lvListFile.invalidateViews();

						mCopyToInternalBtnBg.setVisibility(View.VISIBLE);
						mUnderMenu.setVisibility(View.GONE);
						mFileListMenuBg.setVisibility(View.GONE);

                        return true;
                    }
                });
				// Tapping the icon of a type-0 row fetches just that row's thumbnail.
				iconView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v)
					{
						rowHolder holder = (rowHolder) v.getTag();

                        if( holder != null && fileArrayList.get(holder.pos).getFileType() == 0 ) {
                            if (mThumbnailController != null) {
                                String filename = fileArrayList.get(holder.pos).getFileName();
                                oneThumbnailFileDownload = true;
                                new downloadThumbnailFileAsyncTask(4, filename).execute();
                            }
                        }
					}
				});

                this.holder = new rowHolder();
                this.holder.icon = iconView;
				this.holder.thumbView = thumbView;
				this.holder.thumbView_bg = thumbView_bg;
				this.holder.fileTypeDetailMessage = fileTypeDetailMessage;
				this.holder.fileTypeIcon = fileTypeIcon;
                this.holder.label_filename_date = fileName_date;
                this.holder.label_filename_time = fileName_time;
				this.holder.cameraTypeIcon = cameraTypeIcon;
                this.holder.menu = menuBtn;
                this.holder.selectCheckBtn = selectBtn;
                this.holder.pos = position;
				convertView.setTag(this.holder);

				if( row.getFileType() == 0 ) {
                    iconView.setTag(this.holder);
                }
            }
			else {
				this.holder = (rowHolder) convertView.getTag();
                iconView = this.holder.icon;
                thumbView = this.holder.thumbView;
                thumbView_bg = this.holder.thumbView_bg;
                fileTypeIcon = this.holder.fileTypeIcon;
                fileTypeDetailMessage = this.holder.fileTypeDetailMessage;
                fileName_date = this.holder.label_filename_date;
                fileName_time = this.holder.label_filename_time;
                menuBtn = this.holder.menu;
                menuBtn.setTag(position);
                selectBtn = this.holder.selectCheckBtn;
                this.holder.pos = position;
				cameraTypeIcon = this.holder.cameraTypeIcon;
            }

			menuBtn.setVisibility(View.VISIBLE);
			iconView.setBackgroundColor(Color.parseColor("#00ffffff"));

			// A stored thumbnail replaces the icon; without one the icon shows.
			String thumbPath = mThumbnailController.isHaveThumbnailFile(fileArrayList.get(position).getFileName());
			String fileName = fileArrayList.get(position).fileName;
			if( thumbPath != null && !thumbPath.isEmpty() ) {
				iconView.setVisibility(View.GONE);
				thumbView.setImageURI(Uri.parse(thumbPath));
				thumbView_bg.setVisibility(View.VISIBLE);
			} else {
				iconView.setVisibility(View.VISIBLE);
				thumbView_bg.setVisibility(View.GONE);
			}

            int thumbResId = fileArrayList.get(position).icon;
            iconView.setImageResource(thumbResId);

            if (row.mFileType == 0) {
                // Re-bolds the row named in mLastTouchFileName and moves both touch positions to
                // it, so the bold row follows its file after a rebuild.
                if (mLastTouchFileName.compareTo(fileArrayList.get(position).fileName) == 0) {
                    fileName_date.setBold(true);
                    fileName_time.setBold(true);
                    mLastTouchFilePos = position;
                    mPreTouchFilePos = mLastTouchFilePos;
                } else {
                    fileName_date.setBold(false);
                    fileName_time.setBold(false);
                }

                // Selection modes swap the menu button for a checkbox that carries the row in its
                // tag.
                if( mCurMode == 10 || mCurMode == 11 ) {
                    menuBtn.setVisibility(View.GONE);
                    selectBtn.setVisibility(View.VISIBLE);
                    selectBtn.setChecked(row.isSelected());
                    selectBtn.setTag(row);
                } else {
                    menuBtn.setVisibility(View.VISIBLE);
                    selectBtn.setVisibility(View.GONE);
                }

                fileTypeIcon.setImageResource(row.eventTypeIconId);
				fileTypeDetailMessage.setText(row.eventTypeDetailMessageStr);
				cameraTypeIcon.setImageResource(row.cameraTypeIconId);
            }
            else
            {
                menuBtn.setVisibility(View.GONE);
                selectBtn.setVisibility(View.GONE);
            }

            fileName_date.setText(row.getFileName_Date());
            fileName_time.setText(row.getFileName_Time());

            return convertView;
        }
    }
}
