/*
 * Runs the home screen: it sizes the home tiles and side drawer, shows a notice banner web view,
 * and sends the user on to cloud, Wi-Fi camera, downloaded-video, SIM and battery screens. On
 * first creation it reads a "GOTO" extra. With no extra it runs the normal start chain: runtime
 * permissions, then the storage-policy popup, the system-maintenance check and the app-version
 * check. Other values jump straight into a push-alarm, notification, login or firmware flow.
 * Screens started from here report back through onActivityResult, where a "GOTO" extra in the
 * result picks the next screen. For push events, cloudControllerResult chains device info, VOD
 * token, file-exist check and playback. The static INI object AppIniConfig, loaded by
 * loadConfigInfo, holds the Wi-Fi state saved at start-up and read again when the app quits.
 */
package comb.blackvuec;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.android.billingclient.api.Purchase;
import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import comb.android.common.MutableBoolean;
import comb.android.etc.INIFile;
import comb.blackvuec.Configuration.ConfigurationAppSettingAct;
import comb.blackvuec.firmware.FirmwareDownloader;
import comb.blackvuec.firmware.FirmwareMenu;
import comb.blackvuec.firmware.FirmwareModelManager;
import comb.blackvuec.firmware.FirmwareUpgrader;
import comb.ctrl.AppVersionManager;
import comb.ctrl.BadgeController;
import comb.ctrl.BillingManager;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.CloudUserPermissionController;
import comb.ctrl.FirebaseSignupController;
import comb.ctrl.FirmwareUpgradeInfoFile;
import comb.ctrl.GpsInfo;
import comb.ctrl.NetworkCarrierInfoController;
import comb.ctrl.SystemMaintenanceInfoManager;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.SDLActivity;


public class MainActivity extends AppCompatActivity implements DrawerHomeMenu.DrawerHomeMenuTouchListener
																, AppVersionManager.AppVersionCheckListener
																, CloudController.CloudControllerListener
																, CloudController.InAppBillingListener
																, BillingManager.BillingManagerListener
																, SystemMaintenanceInfoManager.SystemMaintenanceInfoListener
{
	public static final boolean SUPORT_INAPP_BILLING =true;
	/**
	 * Process-wide INI store for the Wi-Fi snapshot and the do-not-show flags. It stays null until
	 * loadConfigInfo runs from initInfo. The static getters below dereference it, so they must not
	 * be called before that.
	 */
	public static INIFile AppIniConfig=null;
	public static Typeface nanumFont=null;
	public static Boolean inBackground = true;
	private DrawerLayout dlDrawer;
	private DrawerHomeMenu mDrawerHomeMenu;
	private boolean isopen = false;
	private TextView	info;
	
	/**
	 * mBackKeyPressed, mQuitTimingActionInProcess and mToast together make up the
	 * press-back-twice-to-quit logic in onKeyDown. quit_runnable clears the last two fields 2 s
	 * after the first press.
	 */
	private boolean mBackKeyPressed = false;
	private boolean mQuitTimingActionInProcess = false;
	private Toast mToast = null;

	/**
	 * Set in initInfo. The first value is the absolute path under getFilesDir(). The second is the
	 * bare name that openFileOutput expects. Both name the same file, so the delete and the
	 * download in temporary_download_firmware_info act on one file.
	 */
	public String mFWInfoini_with_path=null;
	public String mFWInfoini=null;
	private FirmwareModelManager mFirmwareModelManager;
	/**
	 * The parsed firmware info file. temporary_download_firmware_info sets it on the task's worker
	 * thread, and show_fw_download reads it on the main thread once the task has finished.
	 */
	private INIFile mTemporaryFWUpgradeFile;

	private GpsInfo		gps;
	private PTA_Application		mGlobApplication;
	private Handler 			mHandler;
	private static final String CS_EMAIL = "support@company.example";
	/**
	 * File name appended to the app files path. onActivityResult builds the same full path again
	 * to decide between FirmwareDownloader and FirmwareUpgrader.
	 */
	private static final String DOWNLOADED_ZIP="tmp.dat";
	public static final String FIRMWARE_MODEL_MANAGER_TYPE_TEXT = "FirmwareModelManager";
	public static final String NEW_FIRMWARE_RELEASE="NewFirmwareRelease";
	public static final String STORAGE_DOWNLOAD_PATH="download_path";

	private static final String NOTICE_BANNER_URL = "https://api.cloudservice.example/web/notice_banner.php";

	/**
	 * Holds the drawer index only while moveActivity runs for MENU_LOGIN; it is -1 at every other
	 * time.
	 */
	private int mToActivity=-1;
	private WifiEndAsyncTask	mEndWifiTask=null;

	CloudController mCloudCtr=null;
	private CloudPasswordController	mCloudPasswordCtr=null;
	private CloudUserPermissionController mCloudUserPermissionCtr=null;
	private AppVersionManager mAppVersionManger;
	
	/**
	 * mCurNoticeIndex takes mLatestNoticeIndex whenever the notices or notifications screen opens,
	 * and that value is persisted through setLastViewNoticeIndex.
	 */
	private int mCurNoticeIndex=0;
	private int mLatestNoticeIndex=0;
	/**
	 * Static, so it outlives recreation of the activity. onCreate drops a push intent whose time
	 * stamp equals the last one handled, so a redelivered intent does not open the alarm screen
	 * twice.
	 */
	private static long mLastPushNotiTimeStamp = 0;
	private LoginButton	loginButton=null;
	private LoginButton	fbLoginButton=null;
	private String mDownloadPathString;
	private CallbackManager 	callbackManager;
	Dialog mGotoWifiSettingPopup=null;

	private SystemMaintenanceInfoManager mSystemMaintenanceManager;

	private FirmwareUpgradeInfoFile mFWUpgradeInfoFile=null;
	/**
	 * Debounce flag for the home tiles. It is set on a tap and cleared by a runnable posted 800 ms
	 * later, so taps in between are ignored.
	 */
	private boolean mIsButtonTouch=false;
	private ImageView mMainTitleImage = null;
	private WebView mNotiWebView=null;
	/**
	 * mNotiWebViewTouched lets a banner link open the notices screen only once per resume.
	 * onResume resets it.
	 */
	private boolean mNotiWebViewLoaded=false;
	private boolean mNotiWebViewTouched=false;
	/**
	 * Set by "sign up later". checkMainViewMode then keeps the home view for this activity
	 * instance even while logged out.
	 */
	private boolean mNotShowGetStartedView = false;

	private ViewPager2		mViewPagerGetStarted;

	/**
	 * Passed as "sim_card_id" to the SIM setting screen. It is filled from a push extra in
	 * onCreate and cleared when the SIM tile is tapped.
	 */
	private String mSIMCardId = "";
	/**
	 * Push playback state read by cloudControllerResult. A non-empty mPushImageUrl turns a
	 * device-info result into live play. Otherwise a non-empty mPushEventFilename turns it into
	 * the VOD file-play chain.
	 */
	String mPushSerialNum ="";
	String mPushImageUrl = "";
	String mPushEventFilename="";
	/**
	 * True when the stream-type setting is 1. File names then get "S.mp4" in place of ".mp4", for
	 * example "event_E.mp4" becomes "event_ES.mp4".
	 */
	boolean mReqSubStream=false;
	/**
	 * The VOD token callback goes on to the file-exist check only while this equals
	 * VOD_TOKEN_MODE_NONE, which is the value set before each token request.
	 */
	private int	mVodTokenMode=VOD_TOKEN_MODE_NONE;
	static final int	VOD_TOKEN_MODE_NONE=1010;

	/**
	 * Start position handed to touchFilePlay. It is reset to -100 before each VOD token request.
	 */
	int		mLastTouchPos=-100;
	private String	mVodToken="";
	/**
	 * Channel count from PTA_Application.getChannelCountOfCamera for the model in the last
	 * device-info result. It is forwarded as SECOND_EXIST to file playback.
	 */
	private int mMultiFilesSupport = 0;
	private View			mMainGetStartedBg = null;
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	/**
	 * Gives code outside the activity the static handler to post to. It is null until some
	 * instance has run onCreate.
	 */
	public static Handler getGcmMessageHandler()
	{
		return gcmMessageHandler;
	}
	/**
	 * Holds the activity through a WeakReference, so the static handler does not keep a destroyed
	 * activity alive. Once the activity has been collected, messages are dropped.
	 */
	private static class GCMMessageHandler extends Handler {
		private final WeakReference<MainActivity> mainActivity;

		public GCMMessageHandler(MainActivity mainActivity){
			this.mainActivity = new WeakReference<MainActivity>(mainActivity);
		}
		@Override
		public void handleMessage(Message message) {
			MainActivity activity = mainActivity.get();
			if(activity != null)
				activity.handleMessage(message);
		}
	}
	/**
	 * Replaced on every onCreate, so messages reach the most recently created instance.
	 */
	static GCMMessageHandler gcmMessageHandler = null;

	private void initGCMMessageHandler()
	{
		gcmMessageHandler = new GCMMessageHandler(this);
	}
	/**
	 * The message bundle must carry a "type" string. Only "push_notifications" is acted on: the
	 * drawer badge is refreshed from the app-wide notification count.
	 */
	public void handleMessage(Message msg)
	{
		Bundle data = msg.getData();
		String type = data.getString("type");
		if (type.compareTo("push_notifications") == 0) {
			if(mDrawerHomeMenu != null)
				mDrawerHomeMenu.setNotificationsBadgeCount(PTA_Application.getNotificationsCount());
		}
	}

	/**
	 * Handles only the Wi-Fi tile. It calls gotoWifi(true), which checks the current Wi-Fi
	 * connection instead of opening the connection screen.
	 */
	View.OnLongClickListener	mLongClickListener = new View.OnLongClickListener(){
		@Override
		public  boolean onLongClick(View v)
		{
			switch (v.getId()) {
				case R.id.layout_wifi:
					gotoWifi(true);
					break;
				default:
					break;
			}
			return false;
		}
	};
	/**
	 * Values for startNetworkCheck's nextStep, dispatched in gotoNextStepAfterNetworkCheck.
	 */
	private final int		NEXT_START_CLOUD_SERVICE = 100;
	private final int 		NEXT_WEB_LOAD_NOTI = 101;
	/**
	 * Tile clicks are debounced: a tap within 800 ms of the last accepted tap returns at once. The
	 * flag is set before the dispatch, so a tap that re-enters during the switch is also ignored.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v)
		{
			if(mIsButtonTouch == true)
				return;

			mHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							mIsButtonTouch = false;
						}
			}, 800);

			mIsButtonTouch = true;

			int id = v.getId();
			switch (id) {
				case R.id.layout_cloud:
					startCloudService();
					break;
				case R.id.layout_wifi:
					// The Wi-Fi tile goes on only when PTA_Application.checkEnableLocation
					// approves.
					if (PTA_Application.checkEnableLocation(MainActivity.this))
						gotoWifi(false);
					break;
				case R.id.layout_memory:
					gotoMemory();
					break;
				case R.id.layout_blackvue_sim_card:
					// Cleared so the SIM list opens without the card id left by an earlier push
					// alarm.
					mSIMCardId = "";
					gotoBlackVueSIMList();
					break;
				case R.id.layout_battery:
					checkBlackVueBatteryApp();
					break;

			}
		}
	};
	/**
	 * Runs 2 s after the first back press. It reopens the window, so a later back press shows the
	 * quit toast again instead of quitting.
	 */
	final Runnable		quit_runnable = new Runnable()
			{
				@Override
				public void run() 
				{
					mQuitTimingActionInProcess=false;
					mToast=null;
				}
	
			};

	/**
	 * Results of networkConnectionCheck. mNetworkCheckResult is written by the worker thread in
	 * startNetworkCheck and read in the runnable that thread posts to mHandler.
	 */
	private int			NETWORK_CHECK_OK = 0;
	private int			NETWORK_CHECK_BLACKVUE = 1;
	private  int		NETWORK_CHECK_NOT_CONNECT = 2;
	private int			mNetworkCheckResult = -1;
	Dialog				mPermissionCheckPopup=null;
	PopupWindow			mPopup_wifi_direct_connect_noti = null;
	PopupWindow			mPopup_Turning_on_wifi_required = null;
	private RadioGroup	mRadioGroupCloudServerMode=null;

	int		mSelectedCloudServerMode=0;
	private File		mBlackVueCInternalDirectory=null;

	PopupWindow			mPopup_delete_account_check_your_email = null;
	private CustomDialog mOldDownloadedFileDetectedDialog = null;
	private CustomDialog mAppStoragePolicyChangedDialog = null;
	Uri		mExternalVideoUri = MediaStore.Video.Media.getContentUri("external");
	PopupWindow			mPopup_system_maintenance_noti = null;
	/**
	 * Saved when the maintenance popup is shown. The JS bridge writes the date as the
	 * do-not-remind value, and the dismiss listener checks the type.
	 */
	String				mLastMaintenanceDate="";
	int 					mMaintenanceType = SystemMaintenanceInfoManager.SYSTEM_MAINTENANCE_SCHEDULED;

	/**
	 * Request codes: ALL_FILES_ACCESS_PERMISSION_CHECK results return early in onActivityResult,
	 * and CLOUD_ALARM_REQUEST_ID tags the push-alarm screen, whose result is ignored.
	 */
	public static final int ALL_FILES_ACCESS_PERMISSION_CHECK=3456;
	public static final int OLD_DOWNLOAD_FOLDER_WRITE_PERMISSION_CHECK=3457;
	public static final int OPEN_DIRECTORY_REQUEST_CODE = 1000;
	private static final int CLOUD_ALARM_REQUEST_ID = 1110;

	// "GOTO" values exchanged with the other activities
	final private int GOTOWHERE_LIVE = 1;
	final private int GOTOWHERE_LOGIN_CLOUD = 2;
	final private int GOTOWHERE_LOGOUT = 3;
	final private int GOTOWHERE_LIVE_CLOUD = 4;
	final private int GOTOWHERE_WIFI = 5;
	final private int GOTOWHERE_MEMORY = 6;
	final private int GOTOWHERE_CREATE_ACCOUNT = 7;
	/**
	 * The RESULT_* values arrive in the same "GOTO" extra as the GOTOWHERE values and are told
	 * apart in onActivityResult.
	 */
	final private int RESULT_ACCOUNT_CREATE = 8;
	final private int RESULT_CODE_OCCUPIED_ID = 9;
	final private int RESULT_CODE_OCCUPIED_BY_IOS_OLD_REV = 10;
	final private int GOTOWHERE_LOGGED_ID = 11;
	final private int GOTOWHERE_RELOGIN = 12;
	final private int GOTOWHERE_DELETE_ACCOUNT = 16;
	final private int GOTO_IN_APP_BILLING = 20;
	final private int GOTOWHERE_FINISH = 100;
	final private int GOTOWHERE_MY_CAMERA_BACKEND = 301;
	/**
	 * Used both as a request code and as a GOTO value. As a request code, a successful login leads
	 * on to the SIM setting screen for account types other than "SubMaster" and "User".
	 */
	private static final int GOTOSUSER = 405;
	final private int GOTOWHERE_SERVER_CHECK = 503;
	final private int NOTIFICATION_TYPE_PUSHALARM = 600;
	final private int START_FW_DOWNLOAD_FROM_UDP_REBOOT = 701;
	final private int GOTO_CHECK_SERVER = 800;
	final private int GOTOWHERE_ACCOUNT_SETTING = 910;

	// result codes returned by the started activities
	final private int GOTO_UPGRADE_FIRMWARE = 100000;
	final private int FIRMWARE_UPGRADE_START_MAKE_DIALOG = 801;
	final private int GOTO_WHERE = 999;
	final private int RESULT_MAINTENANCE_NOTI = 200;
	final private int GOTOSUSER_LOGIN = 1000000;

	// drawer menu entries
	final private int MENU_LIVE_CLOUD = 0;
	final private int MENU_WIFI = 1;
	final private int MENU_MEMORY = 2;
	final private int MENU_APP_SETTING = 3;
	final private int MENU_INFO = 4;
	final private int MENU_CREATE_ACCOUNT = 8;
	final private int MENU_NOTICE = 9;
	final private int MENU_TUTORIAL = 10;
	final private int MENU_HELP_ARTICLE = 11;
	final private int MENU_EMAIL = 12;
	final private int MENU_USER_GUIDE = 13;
	final private int MENU_TERMS_OF_CONDITIONS = 14;
	final private int MENU_LOGIN = 200;
	final private int MENU_LOGOUT = 201;
	final private int MENU_ACCOUNT_SETTING = 210;
	final private int MENU_NOTIFICATIONS = 211;
	final private int MENU_IN_APP_BILLING = 220;
	final private int MENU_USER_MANUALS_PDF = 230;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// For Chinese (Taiwan) the activity's resources are switched to English. This must run
		// before setContentView so the inflated layout already uses the English strings.
		Locale localeBefore = getResources().getConfiguration().locale;
		String language = localeBefore.getLanguage().toLowerCase();
		String country = localeBefore.getCountry().toLowerCase();
		if(language.compareTo("zh") == 0 && country.compareTo("tw") == 0){
			Locale locale = Locale.ENGLISH;
			Configuration config = new Configuration();
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
		// mHandler must exist before intiContents, because the web view callbacks and delayed
		// actions set up there post to it.
		mHandler = new Handler();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_main);

		// The views, the get-started pager and the static GCM handler are set up before the GOTO
		// extra is read, because every branch below uses them.
		intiContents();
		initGetStartedUi();
		initGCMMessageHandler();
		Intent intent = getIntent();
		int nextStep = 0;
		// A plain launch has no extras, so nextStep stays 0.
		if(intent.getExtras() != null)
			nextStep=intent.getIntExtra("GOTO",0);
		// Created before the branch because every path checks login state through it.
		intiCloudPasswordCtr();

		// Normal launch. On API 23+ initInfo and the version check wait until mainPermissionCheck
		// finds the runtime permissions granted. Older APIs skip that step.
		if (nextStep == 0) {
			checkMainViewMode();
			if (Build.VERSION.SDK_INT >= 23) {
				mainPermissionCheck();
			}
			else {
				initInfo();
				startAppVersionCheck();
			}
		}
		else if (nextStep == NOTIFICATION_TYPE_PUSHALARM) {
			// Push-alarm launch. initInfo runs first so the cloud controller has the user's
			// credentials before the alarm screen is started.
			initInfo();
			String target_serial_str = intent.getStringExtra("push_message_serial");
			String message_code_str = intent.getStringExtra("push_message_code");
			String message_str = intent.getStringExtra("push_message_str");
			String image_url_str = intent.getStringExtra("image_url");
			String event_filename = intent.getStringExtra("event_filename");
			Long   push_time_stamp = intent.getLongExtra("push_message_time_stamp", 0);
			String simCardId = intent.getStringExtra("push_message_sim_card_id");

			// A time stamp equal to the last handled one means the same intent came again.
			// Returning here also skips initCloudServerMode for this creation.
			if (push_time_stamp == mLastPushNotiTimeStamp) {
				return;
			}

			mLastPushNotiTimeStamp = push_time_stamp;

			// The alarm screen is started for result with CLOUD_ALARM_REQUEST_ID. onActivityResult
			// returns early for that code, so nothing happens when it closes.
			Intent startActivityIntent = new Intent(this, PushAlarmLiveAndFilePlayActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivityIntent.putExtra("push_message_serial", target_serial_str);
			startActivityIntent.putExtra("push_message_code", message_code_str);
			startActivityIntent.putExtra("push_message_str", message_str);
			startActivityIntent.putExtra("image_url", image_url_str);
			startActivityIntent.putExtra("event_filename", event_filename);
			startActivityIntent.putExtra("push_message_time_stamp", push_time_stamp);
			startActivityIntent.putExtra("push_message_sim_card_id", simCardId);
			startActivityForResult(startActivityIntent, CLOUD_ALARM_REQUEST_ID);
			intent.getExtras().clear();

			// After the alarm screen is launched, the normal start chain still runs underneath it.
			checkMainViewMode();
			if (Build.VERSION.SDK_INT >= 23) {
				mainPermissionCheck();
			}
			else {
				initInfo();
				startAppVersionCheck();
			}

		} else if (nextStep == 601) {
			// Notification launch (601). The three SIM alarm codes open the SIM list. Any other
			// code opens the alarm list, but only when logged in and online, and then clears the
			// badge and the notification count. message_code_str must be present, or the compareTo
			// calls fail.
			initInfo();
			String message_code_str = intent.getStringExtra("push_message_code");
			Long push_time_stamp = intent.getLongExtra("push_message_time_stamp", 0);

			mSIMCardId = intent.getStringExtra("push_message_sim_card_id");
			if (mSIMCardId == null) mSIMCardId = "";

			// Same time-stamp check as the push-alarm branch, using the shared static field.
			if (push_time_stamp == mLastPushNotiTimeStamp) {
				return;
			}

			mLastPushNotiTimeStamp = push_time_stamp;
			if (message_code_str.compareTo("ALARM_SIM_STATE_CHANGES") == 0
					|| message_code_str.compareTo("ALARM_SIM_LIMIT_REACHED") == 0
					|| message_code_str.compareTo("ALARM_SIM_USAGE_WARNING") == 0) {
				gotoBlackVueSIMList();
			} else
			{
				if (mCloudPasswordCtr.isLogin()) {
					if (networkConnectionCheck() == NETWORK_CHECK_OK) {
						Intent startActivityIntent = new Intent(this, InfoActivity.class);
						startActivityIntent.putExtra("mode", "alarm");
						startActivityForResult(startActivityIntent, 0);
						BadgeController.getBadgeController(PTA_Application.getAppContext()).resetBadgeCount();
						PTA_Application.resetNotificationsCount();
					}
				} else {
					CustomDialog dialog = new CustomDialog(this, 0, "", getResources().getString(R.string.please_try_again_after_login), true, false);
					dialog.show();
				}
			}
			getIntent().getExtras().clear();
		}
		else if(nextStep==11)
		{
			// GOTO 11 (the GOTOWHERE_LOGGED_ID value): stored credentials are wiped and the login
			// screen is opened.
			initInfo();
			mCloudPasswordCtr.cleanCloudInfo();
			// Posted, so the login screen starts only after onCreate has returned.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					gotoCloud(GOTOWHERE_LOGIN_CLOUD);
				}
			});
		} else if (nextStep == START_FW_DOWNLOAD_FROM_UDP_REBOOT) {

			// Firmware download request coming from a camera reboot; the drawer menu runs it.
			mDrawerHomeMenu.start_fw_download();

		}

		// Reached by every branch that did not return early.
		initCloudServerMode();


	}
	/**
	 * Shows the home view when the user is logged in, connected to the camera's access point, or
	 * chose "sign up later"; otherwise shows the get-started pager.
	 */
	private void checkMainViewMode() {
		if (mCloudPasswordCtr.isLogin() || PTA_Application.BLACKVUE_CONNECTED || mNotShowGetStartedView) {
			setMainViewMode(true);
		} else {
			setMainViewMode(false);
		}
	}
	private void gotoGetStarted() {
		if (!mCloudPasswordCtr.isLogin()) {
			Intent startActivityIntent = new Intent(this, GetStartedActivity.class);
			startActivityForResult(startActivityIntent, 0);
		}

	}
	/**
	 * The get-started background and the drawer layout are toggled together, so exactly one of
	 * them is visible.
	 */
	private void setMainViewMode(boolean isMain) {
		if (isMain) {
			mMainGetStartedBg.setVisibility(View.GONE);
			dlDrawer.setVisibility(View.VISIBLE);
		} else {
			mMainGetStartedBg.setVisibility(View.VISIBLE);
			dlDrawer.setVisibility(View.GONE);
		}
	}
	private void intiCloudPasswordCtr()
	{
		mCloudPasswordCtr=CloudPasswordController.getCloudPasswordController(PTA_Application.getAppContext());
	}
	/**
	 * Copies the stored cloud id, password, token and server addresses into the shared
	 * CloudController. It then loads the INI config, snapshots the Wi-Fi state and sets the
	 * firmware info paths. loadConfigInfo must run before initWifiStatus, because the setters it
	 * calls write to AppIniConfig.
	 */
	private void initInfo()
	{
		mCloudCtr = CloudController.getCloudController(this);
		mCloudUserPermissionCtr=CloudUserPermissionController.getCloudUserPermissionController(PTA_Application.getAppContext());

		mCloudCtr.setUserInfo(mCloudPasswordCtr.get_cloud_id(),
				mCloudPasswordCtr.get_cloud_password(),
				mCloudPasswordCtr.get_cloud_user_token()
		);
		mCloudCtr.setCloudServerInfo(mCloudPasswordCtr.get_was_server(),
				mCloudPasswordCtr.get_was_port(),
				mCloudPasswordCtr.get_gps_server(),
				mCloudPasswordCtr.get_gps_port());
		loadConfigInfo();

		initWifiStatus();

		DisplayMetrics metrics = getResources().getDisplayMetrics();

		WindowManager wm = getWindowManager();
		Display disp = wm.getDefaultDisplay();
		disp.getMetrics(metrics);

		String phone_file_path=getFilesDir().getAbsolutePath() + "/";

		mFWInfoini_with_path=phone_file_path+"firmwareinfo.ini";
		mFWInfoini="firmwareinfo.ini";


	}
	/**
	 * AppVersionManager callback. APPVERSION_LATEST and APPVERSION_FAIL go straight to
	 * initInAppBilling. APPVERSION_NEW_VERSION offers an optional update whose "later" choice also
	 * reaches initInAppBilling. APPVERSION_FORCE_NEW_VERSION leaves only "update" or "finish".
	 * Other values do nothing.
	 */
	@Override
	public void appVersionCheckResult(int result)
	{
		if(result == AppVersionManager.APPVERSION_LATEST) {
			initInAppBilling();
		}
		else
		{
			if(result == AppVersionManager.APPVERSION_NEW_VERSION)
			{
				String title=getString(R.string.app_update);
				String message = getString(R.string.new_app_message);

				OnClickListener listener1 = new OnClickListener(){

					@Override
					public void onClick(View v)
					{
						// Opens the store page for this package and then finishes, so the outdated
						// version does not keep running behind the store.
						Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
						marketLaunch.setData(Uri.parse(
								"market://details?id="+PTA_Application.getAppContext().getPackageName()
						));
						startActivity(marketLaunch);
						finish();
					}
				};
				OnClickListener laterListener = new OnClickListener(){

					@Override
					public void onClick(View v)
					{
						initInAppBilling();
					}
				};
				CustomDialog dialog = new CustomDialog(this, 0, title, message,listener1,laterListener);
				dialog.show();
			}
			else if(result == AppVersionManager.APPVERSION_FORCE_NEW_VERSION)
			{
				String title=getString(R.string.app_update);
				String message = getString(R.string.new_app_force_message);

				OnClickListener listener1 = new OnClickListener(){

					@Override
					public void onClick(View v)
					{
						Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
						marketLaunch.setData(Uri.parse(
								"market://details?id="+PTA_Application.getAppContext().getPackageName()
						));
						startActivity(marketLaunch);
						finish();
					}
				};
				OnClickListener closeListener=new OnClickListener(){
					@Override
					public void onClick(View arg0)
					{
						finish();
					}
				};
				// Not cancelable, so the user must choose between updating and closing the app;
				// both buttons finish the activity.
				CustomDialog dialog=new CustomDialog(this, 0, title, message,listener1,closeListener);
				dialog.setCancelable(false);
				dialog.setButtonText(getString(R.string.update),getString(R.string.finish));
				dialog.show();
			}
			else if(result == AppVersionManager.APPVERSION_FAIL) {
				initInAppBilling();
			}

		}
	}
		


	/**
	 * Shows "v" plus the package version name. If CloudController.CLOUD_HOST contains "delta", the
	 * host is appended: version "3.1" gives "v3.1", or "v3.1_" followed by the host. A missing or
	 * empty version name leaves the label untouched.
	 */
	private void displayVersionInfo()
	{
		String versionName="";
		try
		{
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName=pi.versionName;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			versionName="";	
		}
		
		if(versionName!=null && versionName.isEmpty()==false)
		{
			TextView infoTitle=(TextView)findViewById(R.id.text_app_version);
			if(infoTitle!=null)
			{
				String info;
				if(CloudController.CLOUD_HOST.contains("delta")==false)
					info = "v"+versionName;
				else
				{
					info = "v" + versionName + "_" + CloudController.CLOUD_HOST;
				}
				infoTitle.setText(info);
			}
		}
	}
	

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Run on every start, so the label follows the current CLOUD_HOST each time the screen
		// becomes visible.
		displayVersionInfo();
	}

	@Override
	public void onResume()
	{
		// Tile sizing runs 100 ms later through mHandler, after onResume has returned.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initMainTitleImage();
			}
		},100);
		// Lets one banner link open the notices screen again after returning to this screen.
		mNotiWebViewTouched=false;

		// When online and not on the camera access point, the banner is hidden and reloaded.
		// onPageFinished or onReceivedError then calls showNotiWebViewAfterNetworkCheck to show it
		// again.
		if(networkConnectionCheckNotPopup() == NETWORK_CHECK_OK)
		{
			mNotiWebView.clearHistory();
			mNotiWebView.clearCache(true);
			mNotiWebView.setVisibility(View.GONE);
			mNotiWebViewLoaded=false;
			mNotiWebView.reload();
		}
		else
		{
			mNotiWebView.setVisibility(View.GONE);
		}

		// Fetched again with this activity as the argument, as initInfo does, before the home or
		// get-started view is chosen again.
		mCloudCtr = CloudController.getCloudController(this);
		checkMainViewMode();
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();		
	}
	@Override
	protected void onDestroy(){
		// The version manager exists only if checkAppVersion ran, so its progress view is
		// dismissed only then.
		if(mAppVersionManger != null)
			mAppVersionManger.destroyCustomProgress();
		super.onDestroy();
	}
	/**
	 * Scales the home tiles from fixed design units. ratio is the smaller of (screen height − 305
	 * dp) / 331 and (screen width − 48 dp) / 280. For example, a 1080×2280 px screen where the two
	 * dp values convert to 800 and 126 px gives 1480/331 = 4.47 and 954/280 = 3.41. With ratio
	 * 3.41 the title becomes 565×98 px and each large tile 463×395 px.
	 */
	private void initMainTitleImage(){
		mMainTitleImage = (ImageView)findViewById(R.id.image_home_title);
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		WindowManager wm = getWindowManager();
		Display disp = wm.getDefaultDisplay();
		disp.getMetrics(metrics);
		float screenW = (float)metrics.widthPixels;
		float screenH = (float)metrics.heightPixels;
		float bottomHeight = (float)PTA_Application.dpTopx(305);
		float sideMagin = (float)PTA_Application.dpTopx(48);
		float heightRratio = (screenH-bottomHeight)/331f;
		float widthRratio = (screenW-sideMagin)/280f;
		// Float.compare < 0 picks the smaller ratio, so the layout fits both the free height and
		// the free width.
		float ratio= Float.compare(heightRratio,widthRratio)<0?heightRratio:widthRratio;
		ViewGroup.LayoutParams lp = mMainTitleImage.getLayoutParams();
		lp.width = (int)(166f*ratio);
		lp.height = (int)(29f*ratio);
		mMainTitleImage.setLayoutParams(lp);

		FrameLayout layoutCloud  = (FrameLayout) findViewById(R.id.layout_cloud);
		lp = layoutCloud.getLayoutParams();
		lp.width = (int)(136f*ratio);
		lp.height = (int)(116f*ratio);
		layoutCloud.setLayoutParams(lp);

		FrameLayout layoutWifi  = (FrameLayout) findViewById(R.id.layout_wifi);
		lp = layoutWifi.getLayoutParams();
		lp.width = (int)(136f*ratio);
		lp.height = (int)(116f*ratio);
		layoutWifi.setLayoutParams(lp);

		FrameLayout layoutMemory  = (FrameLayout) findViewById(R.id.layout_memory);
		lp = layoutMemory.getLayoutParams();
		lp.width = (int)(280f*ratio);
		lp.height = (int)(48f*ratio);
		layoutMemory.setLayoutParams(lp);

		FrameLayout layoutBlackVueSim  = (FrameLayout) findViewById(R.id.layout_blackvue_sim_card);
		lp = layoutBlackVueSim.getLayoutParams();
		lp.width = (int)(280f*ratio);
		lp.height = (int)(48f*ratio);
		layoutBlackVueSim.setLayoutParams(lp);

		// The SIM tile is disabled for the "SubMaster" and "User" account types and enabled for
		// any other type.
		if(mCloudPasswordCtr.getUserType().compareTo("SubMaster") != 0 && mCloudPasswordCtr.getUserType().compareTo("User") !=0){
			layoutBlackVueSim.setEnabled(true);

		}else{
			layoutBlackVueSim.setEnabled(false);
		}

		FrameLayout layoutBattery  = (FrameLayout) findViewById(R.id.layout_battery);
		lp = layoutBattery.getLayoutParams();
		lp.width = (int)(280f*ratio);
		lp.height = (int)(48f*ratio);
		layoutBattery.setLayoutParams(lp);

		TextView textCamera=(TextView)findViewById(R.id.text_main_view_title_mycamera);
		lp=textCamera.getLayoutParams();
		lp.width = (int)(280f*ratio);
		lp.height = (int)(19f*ratio);

		textCamera.setLayoutParams(lp);
		TextViewCompat.setAutoSizeTextTypeWithDefaults(textCamera, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

		TextView textAccessories=(TextView)findViewById(R.id.text_main_view_title_accessories);
		lp=textAccessories.getLayoutParams();
		lp.width = (int)(280f*ratio);
		lp.height = (int)(19f*ratio);
		textAccessories.setLayoutParams(lp);
		TextViewCompat.setAutoSizeTextTypeWithDefaults(textAccessories, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

		ImageView iconCloud  = (ImageView)findViewById(R.id.img_main_icon_cloud);
		// The cloud icon is placed 16 units from the left and 12 from the top and sized 40×40. The
		// same params object is given to the Wi-Fi icon, so both large tiles share the icon
		// geometry.
		ViewGroup.MarginLayoutParams mg = new ViewGroup.MarginLayoutParams(iconCloud.getLayoutParams());
		mg.setMargins((int)(16f*ratio),(int)(12f*ratio),0,0);
		FrameLayout.LayoutParams fg = new FrameLayout.LayoutParams(mg);

		fg.width = (int)(40f*ratio);
		fg.height  = (int)(40f*ratio);

		iconCloud.setLayoutParams(fg);


		ImageView iconWifi  = (ImageView)findViewById(R.id.img_main_icon_wifi);
		iconWifi.setLayoutParams(fg);

		TextView textCloud=(TextView)findViewById(R.id.text_main_title_cloud);
		TextViewCompat.setAutoSizeTextTypeWithDefaults(textCloud, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
		// On API 26+ the uniform auto-size range is set to 6–28 sp in 1 sp steps, replacing the
		// defaults set just above.
		if(Build.VERSION.SDK_INT>=26)
			textCloud.setAutoSizeTextTypeUniformWithConfiguration(6,28,1, TypedValue.COMPLEX_UNIT_SP);
		mg = new ViewGroup.MarginLayoutParams(textCloud.getLayoutParams());
		// The tile label is placed below the icon (top margin 60) in a 104×42 box. The Wi-Fi label
		// below reuses the same params object.
		mg.setMargins((int)(16f*ratio),(int)(60f*ratio),(int)(16f*ratio),(int)(14f*ratio));
		fg = new FrameLayout.LayoutParams(mg);
		fg.width = (int)(104f*ratio);
		fg.height  = (int)(42f*ratio);
		textCloud.setLayoutParams(fg);

		TextView textWifi=(TextView)findViewById(R.id.text_main_title_wifi);
		TextViewCompat.setAutoSizeTextTypeWithDefaults(textWifi, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
		if(Build.VERSION.SDK_INT>=26)
			textWifi.setAutoSizeTextTypeUniformWithConfiguration(6,28,1, TypedValue.COMPLEX_UNIT_SP);

		textWifi.setLayoutParams(fg);

		ImageView iconMemory  = (ImageView)findViewById(R.id.img_main_icon_downloaded_videos);
		// Small 24×24 icon, centred vertically, 20 units from the left. The memory, SIM and
		// battery rows all share this params object.
		ViewGroup.MarginLayoutParams mg1 = new ViewGroup.MarginLayoutParams(iconMemory.getLayoutParams());
		mg1.setMargins((int)(20f*ratio),0,0,0);
		FrameLayout.LayoutParams fg1 = new FrameLayout.LayoutParams(mg1);
		fg1.gravity = Gravity.CENTER_VERTICAL;
		fg1.width = (int)(24f*ratio);
		fg1.height  = (int)(24f*ratio);

		iconMemory.setLayoutParams(fg1);

		ImageView iconSIM  = (ImageView)findViewById(R.id.img_main_icon_blackvue_sim);
		iconSIM.setLayoutParams(fg1);

		ImageView iconBattery  = (ImageView)findViewById(R.id.img_main_icon_blackvue_battery);
		iconBattery.setLayoutParams(fg1);

		TextView textMemoReume=(TextView)findViewById(R.id.text_main_title_downloaded_videos);
		TextViewCompat.setAutoSizeTextTypeWithDefaults(textMemoReume, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
		if(Build.VERSION.SDK_INT>=26)
			textMemoReume.setAutoSizeTextTypeUniformWithConfiguration(6,28,1, TypedValue.COMPLEX_UNIT_SP);
		// Row labels start 64 units in to clear the icon. Their width comes from the layout's own
		// params, copied by the MarginLayoutParams constructor, and only the height (21 units) is
		// set here.
		mg1 = new ViewGroup.MarginLayoutParams(textMemoReume.getLayoutParams());
		mg1.setMargins((int)(64f*ratio),0,(int)(16f*ratio),0);
		fg1 = new FrameLayout.LayoutParams(mg1);
		fg1.gravity = Gravity.CENTER_VERTICAL;
		fg1.height  = (int)(21f*ratio);
		textMemoReume.setLayoutParams(fg1);

		TextView textSIM=(TextView)findViewById(R.id.text_main_title_blackvue_sim);
		TextViewCompat.setAutoSizeTextTypeWithDefaults(textSIM, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
		if(Build.VERSION.SDK_INT>=26)
			textSIM.setAutoSizeTextTypeUniformWithConfiguration(6,28,1, TypedValue.COMPLEX_UNIT_SP);

		textSIM.setLayoutParams(fg1);

		TextView textBattery=(TextView)findViewById(R.id.text_main_title_blackvue_battery);
		TextViewCompat.setAutoSizeTextTypeWithDefaults(textBattery, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
		if(Build.VERSION.SDK_INT>=26)
			textBattery.setAutoSizeTextTypeUniformWithConfiguration(6,28,1, TypedValue.COMPLEX_UNIT_SP);

		textBattery.setLayoutParams(fg1);

	}

	/**
	 * Alternate label sizing. On API 26+ the Wi-Fi and downloaded-video labels auto-size within
	 * 10–19 sp; below that they are capped at two lines.
	 */
	private void initMainTitleImageOEMMode(){
		TextView textWifi=(TextView)findViewById(R.id.text_main_title_wifi);
		TextViewCompat.setAutoSizeTextTypeWithDefaults(textWifi, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
		if(Build.VERSION.SDK_INT>=26)
			textWifi.setAutoSizeTextTypeUniformWithConfiguration(10,19,1, TypedValue.COMPLEX_UNIT_SP);
		else
			textWifi.setMaxLines(2);
		TextView textMemoReume=(TextView)findViewById(R.id.text_main_title_downloaded_videos);
		TextViewCompat.setAutoSizeTextTypeWithDefaults(textMemoReume, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
		if(Build.VERSION.SDK_INT>=26)
			textMemoReume.setAutoSizeTextTypeUniformWithConfiguration(10,19,1, TypedValue.COMPLEX_UNIT_SP);
		else
			textMemoReume.setMaxLines(2);

	}
	/**
	 * Connects the drawer, the home tiles and the notice banner. The drawer is made 56 dp narrower
	 * than the screen. The drawer button toggles it open and closed, and isopen flips on every
	 * press.
	 */
	public void intiContents()
	{
		dlDrawer = (DrawerLayout) findViewById(R.id.dl_main_drawer);
		mDrawerHomeMenu = (DrawerHomeMenu) findViewById(R.id.drawermenu);
		mDrawerHomeMenu.setTouchListener(this);
		mDrawerHomeMenu.setActivity(this);
		mDrawerHomeMenu.setDrawerLayout(dlDrawer);
		mDrawerHomeMenu.setHomeMode();
		dlDrawer.setDrawerListener(mDrawerHomeMenu.new RightMenuListener());

		DisplayMetrics metrics = getResources().getDisplayMetrics();

		WindowManager wm = getWindowManager();
		Display disp = wm.getDefaultDisplay();
		disp.getMetrics(metrics);
		mDrawerHomeMenu.setWidth(metrics.widthPixels - PTA_Application.dpTopx(56));

		View btnLeftDrawer=findViewById(R.id.btn_homemenu_home);
		btnLeftDrawer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(dlDrawer.isDrawerOpen(Gravity.START))
					dlDrawer.closeDrawer(Gravity.START);
				else
					dlDrawer.openDrawer(Gravity.START);

				isopen = !isopen;
			}
		});

		findViewById(R.id.layout_cloud).setOnClickListener(mClickListener);

		findViewById(R.id.layout_wifi).setOnClickListener(mClickListener);

		findViewById(R.id.layout_memory).setOnClickListener(mClickListener);
		findViewById(R.id.layout_blackvue_sim_card).setOnClickListener(mClickListener);
		findViewById(R.id.layout_battery).setOnClickListener(mClickListener);

		// The notice banner needs JavaScript. The Callback client set here is replaced by the
		// client set at the end of this method, and that later client handles all page events.
		mNotiWebView=(WebView)findViewById(R.id.webview_main_noti);
		mNotiWebView.getSettings().setJavaScriptEnabled(true);
		mNotiWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mNotiWebView.setWebViewClient(new Callback());
		mNotiWebView.setBackgroundColor(getResources().getColor(R.color.view_fill_normal));
		// Forces dark rendering only when the WebView supports it and the app is in dark mode.
		if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK) && PTA_Application.isDarkMode) {
			WebSettingsCompat.setForceDark(mNotiWebView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
		}
		// The banner loads only when online and not on the camera access point; otherwise it stays
		// hidden.
		if(networkConnectionCheckNotPopup() == NETWORK_CHECK_OK)
		{
			mNotiWebView.loadUrl(NOTICE_BANNER_URL);
			mNotiWebView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
		}
		else
		{
			mNotiWebView.setVisibility(View.GONE);
		}


		mNotiWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, final String url) {
				showNotiWebViewAfterNetworkCheck();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				Log.e("WebViewClient","url : "+url);
				String notiStr = "open";
				String changeStr = "https";
				if(url.contains(notiStr)){
					// Only the first link per resume opens a screen; repeated taps return at once
					// until onResume clears the flag.
					if(mNotiWebViewTouched){
						return true;
					}
					mNotiWebViewTouched=true;
					final String notiUrl = url.replace(notiStr,changeStr);
					// Posted to mHandler, so the notices screen is started from the main thread
					// after this callback returns.
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							Intent startActivityIntent = new Intent(MainActivity.this, InfoActivity.class);
							startActivityIntent.putExtra("mode", "notices");
							startActivityIntent.putExtra("url", notiUrl);
							startActivityForResult(startActivityIntent, 0);
						}
					});
				}
				mNotiWebViewLoaded=true;
				return true;
			}
			@TargetApi(Build.VERSION_CODES.N)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url = request.getUrl().toString();
				String notiStr = "open";
				String changeStr = "https";
				if(url.contains(notiStr)){
					if(mNotiWebViewTouched){
						return true;
					}
					mNotiWebViewTouched=true;
					final String notiUrl = url.replace(notiStr,changeStr);
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							Intent startActivityIntent = new Intent(MainActivity.this, InfoActivity.class);
							startActivityIntent.putExtra("mode", "notices");
							startActivityIntent.putExtra("url", notiUrl);
							startActivityForResult(startActivityIntent, 0);
						}
					});

				}
				mNotiWebViewLoaded=true;
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				showNotiWebViewAfterNetworkCheck();
			}
		});
	}
	/**
	 * Shows the banner once PTA_Application has finished its network check, unless the phone is on
	 * the camera access point. Until the check is done, it polls itself every 2 s with no retry
	 * limit.
	 */
	private void showNotiWebViewAfterNetworkCheck() {
		if(PTA_Application.NETWORK_CONNECTION_CHECKED) {
			if (!PTA_Application.isConnectedBlackVueAP()) {
				mNotiWebView.setVisibility(View.VISIBLE);
			} else {
				mNotiWebView.setVisibility(View.GONE);
			}
		}
		else {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showNotiWebViewAfterNetworkCheck();
				}
			},2000);
		}
	}
	/**
	 * Builds the five-page get-started pager. The TabLayoutMediator's configuration callback sets
	 * nothing on the tabs, so the tab strip only tracks the current page.
	 */
	private void initGetStartedUi(){
		mMainGetStartedBg = findViewById(R.id.view_main_get_started_bg);
		mViewPagerGetStarted = (ViewPager2) mMainGetStartedBg.findViewById(R.id.viewPager2_get_started);
		ArrayList<DataPage> arrayList = new ArrayList<>();
		arrayList.add(new DataPage(R.drawable.img_get_started_1,
				getString(R.string.s_sign_up_for_blackvue_cloud_to_enjoy_exclusive_features)));
		arrayList.add(new DataPage(R.drawable.img_get_started_2,
				getString(R.string.s_watch_over_your_vehicle_from_anywhere_anytime)));
		arrayList.add(new DataPage(R.drawable.img_get_started_3,
				getString(R.string.s_let_your_blackvue_save_events_to_the_cloud_in_real_time)));
		arrayList.add(new DataPage(R.drawable.img_get_started_4,
				getString(R.string.s_get_instantly_notified_of_impacts_and_other_events)));
		arrayList.add(new DataPage(R.drawable.img_get_started_5,
				getString(R.string.s_remotely_update_firmware_change_settings_and_browse_videos)));
		ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(arrayList);
		mViewPagerGetStarted.setAdapter(viewPagerAdapter);

		TabLayout tabLayout = (TabLayout) mMainGetStartedBg.findViewById(R.id.tablayout_get_started);

		new TabLayoutMediator(tabLayout, mViewPagerGetStarted, new TabLayoutMediator.TabConfigurationStrategy() {
			@Override
			public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {

			}
		}).attach();
		mMainGetStartedBg.findViewById(R.id.btn_get_started_get_started).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The home view is switched in 500 ms after the sign-up screen starts. If the user
				// comes back without logging in, onActivityResult switches back to get-started.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						setMainViewMode(true);
					}
				},500);
				gotoAccountCreate(GOTOWHERE_CREATE_ACCOUNT);
			}
		});
		mMainGetStartedBg.findViewById(R.id.btn_get_started_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						setMainViewMode(true);
					}
				},500);
				gotoCloud(GOTOWHERE_LOGIN_CLOUD);
			}
		});
		mMainGetStartedBg.findViewById(R.id.text_get_started_sign_up_later).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Remembered for this instance, so checkMainViewMode keeps the home view on later
				// resumes.
				mNotShowGetStartedView = true;
				setMainViewMode(true);
			}
		});
	}
	/**
	 * One pager page: an image resource id and its message text.
	 */
	public class DataPage {
		int 	imgId;
		String 	msgStr;
		public DataPage(int imgId, String msgStr) {
			this.imgId=imgId;
			this.msgStr=msgStr;
		}
		public int getImgId(){
			return imgId;
		}
		public String getMsgStr(){
			return msgStr;
		}
	}
	/**
	 * Holder for one pager page; onBind puts the page image into the image view's background and
	 * sets the message text.
	 */
	public class ViewHolderPage extends RecyclerView.ViewHolder {
		private ImageView		getStartedImage;
		private TextView		getStartedMsg;
		private RelativeLayout  rl_layout;

		ViewHolderPage(View view) {
			super(view);
			getStartedImage = (ImageView) view.findViewById(R.id.image_viewpager_get_started);
			getStartedMsg = (TextView) view.findViewById(R.id.text_viewpager_get_started_msg);

		}

		public void onBind(DataPage data) {
			getStartedImage.setBackgroundResource(data.getImgId());
			getStartedMsg.setText(data.getMsgStr());
		}
	}

	/**
	 * Serves the fixed page list to the ViewPager2. The item count follows the list size.
	 */
	public class ViewPagerAdapter extends RecyclerView.Adapter<ViewHolderPage>{
		private ArrayList<DataPage> listData;
		ViewPagerAdapter( ArrayList<DataPage> listData) {
			this.listData = listData;
		}

		@Override
		public ViewHolderPage onCreateViewHolder(ViewGroup parent, int viewType) {
			View v =  LayoutInflater.from(parent.getContext()).inflate(R.layout.viewpager_get_started, parent, false);
			return new ViewHolderPage(v);
		}

		@Override
		public void onBindViewHolder(ViewHolderPage holder, int position) {
			if (holder instanceof ViewHolderPage) {
				ViewHolderPage viewHolder = holder;
				DataPage data = listData.get(position);
				viewHolder.onBind(data);
			}
		}

		@Override
		public int getItemCount() {
			return listData.size();
		}
	}

	
	/**
	 * The back key first closes an open drawer. With the drawer closed, the first press shows the
	 * quit toast and starts a 2 s window. A second press inside that window runs WifiEndAsyncTask,
	 * which restores the Wi-Fi state and finishes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(dlDrawer.isDrawerOpen(Gravity.START))
			{
				dlDrawer.closeDrawer(Gravity.START);
				return true;
			}
			else
			{
				if(mBackKeyPressed == false)
				{
					// mBackKeyPressed is set and cleared again within the same press, so the quit
					// decision rests on mQuitTimingActionInProcess alone.
					mBackKeyPressed = true;
					if(mQuitTimingActionInProcess==false)
					{
						mQuitTimingActionInProcess = true;
						String showStr = getString(R.string.app_quit_guide);
						
						// The toast is reused while the window is open and created again once
						// quit_runnable has cleared it.
						if(mToast == null)
						{
							mToast = null;
							mToast = PTA_Application.showCustomToast(this, showStr,Toast.LENGTH_SHORT);
						}
						else
							mToast.setText(showStr);
						
						mToast.show();
						Handler mHandler = new Handler();
						
						mHandler.postDelayed(quit_runnable, 2000);
						mQuitTimingActionInProcess = true;
						mBackKeyPressed = false;
						return true;
					}
					else
					{
						// Second press inside the window: the flag is cleared and the Wi-Fi
						// cleanup starts. The key event then also goes on to super.onKeyDown.
						mQuitTimingActionInProcess = false;
						mEndWifiTask=new WifiEndAsyncTask();
						mEndWifiTask.setContext(this);
						mEndWifiTask.execute();
					}
				}
			}
		}
				
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Quit task. onPreExecute shows a non-cancelable wait dialog. doInBackground removes the
	 * camera access-point entries and reconnects the previous network; both steps sleep, which is
	 * why they run off the main thread. onPostExecute dismisses the dialog and finishes the
	 * activity given to setContext, which must be called before execute.
	 */
	public class WifiEndAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog	dialog;
		private Context mContext;
		private boolean mFinished=false;
		public boolean getFinished()
		{
			return mFinished;
		}
		public void setContext(Context context)
		{
			this.mContext=context;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			dialog.dismiss();
			super.onPostExecute(result);
			((Activity)mContext).finish();
			mFinished=true;
		}

		@Override
        protected void onPreExecute()
		{
			mFinished=false;
			dialog = new ProgressDialog(MainActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
			dialog.setTitle("");
			dialog.setMessage(MainActivity.this.getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... args)
		{
			removeWifiBlackVueAp();
			recoverWifiConnection();
			mFinished = true;
			return null;
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) 
	{
		super.onPostCreate(savedInstanceState);		
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	@Override public boolean onOptionsItemSelected(MenuItem item) 
	{
		return super.onOptionsItemSelected(item);
	}	
	
	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
			getMenuInflater().inflate(R.menu.main, menu);
			
			return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Drawer callback. Login goes through moveActivity. Logout is allowed only off the camera
	 * access point, and login types other than the one compared below are also signed out through
	 * FirebaseSignupController. Any other index only resets mToActivity.
	 */
	@Override
	public void drawerHomeMenuTouch(int index)
	{
		switch(index)
		{
		case MENU_LOGIN:
			mToActivity=index;
			moveActivity(mToActivity);
			mToActivity=-1;
			break;
		case MENU_LOGOUT:
			if(!PTA_Application.isConnectedBlackVueAP()) {
				if(mCloudPasswordCtr.getLoginType().compareTo("blackvue") != 0) {
					FirebaseSignupController.getFirebaseSigninController(PTA_Application.getAppContext(),null).signOut(mCloudPasswordCtr.getLoginType());
				}

				mCloudCtr.userLogout();
				mCloudPasswordCtr.cleanCloudInfo();
			}
			else
				alert_ok_dialog(getString(R.string.only_mobile_network_function));
			break;
		default:
			mToActivity=-1;
			break;
		}
	}
	
	/**
	 * Maps a drawer index to a screen. Cases that rely on the network call networkConnectionCheck,
	 * which shows its own dialog on failure. gotoCloud, gotoWifi, gotoMemory and gotoAccountCreate
	 * are posted to a new main-thread Handler, so they run after the current event has been
	 * handled.
	 */
	private void moveActivity(int type)
	{
		Handler moveActivityHandler = new Handler();
		Intent startActivityIntent;
		switch(type)	{
			case MENU_LIVE_CLOUD:
				if (networkConnectionCheck() == NETWORK_CHECK_OK) {
					moveActivityHandler.post(new Runnable() {
						@Override
						public void run(){
							gotoCloud(GOTOWHERE_LIVE_CLOUD);
						}
					});
				}
				break;
			case MENU_WIFI:
				moveActivityHandler.post(new Runnable() {
					@Override
					public void run(){
						gotoWifi(false);
					}
				});
				break;
			case MENU_MEMORY:
				moveActivityHandler.post(new Runnable() {
					@Override
					public void run(){
						gotoMemory();
					}
				});
				break;
			case MENU_APP_SETTING:
				PTA_Application.getOSLanguage();
				startActivityIntent = new Intent(this, ConfigurationAppSettingAct.class);
				// The settings screen receives the app files directory as "path" and mode 2.
				startActivityIntent.putExtra("path", "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/");
				startActivityIntent.putExtra("mode", 2);
				startActivityForResult(startActivityIntent, 0);
				break;
			case MENU_INFO:
				startActivityIntent=new Intent(MainActivity.this,InfoActivity.class);
				startActivityIntent.putExtra("mode","info");
				startActivityForResult(startActivityIntent, 0);
				break;
			case MENU_LOGIN:
				if (networkConnectionCheck() == NETWORK_CHECK_OK) {
					moveActivityHandler.post(new Runnable() {
						@Override
						public void run(){
							gotoCloud(GOTOWHERE_LOGIN_CLOUD);
						}
					});
				}
				break;
			case MENU_IN_APP_BILLING:
				// Billing requires a login; otherwise a dialog asks the user to log in first.
				if(mCloudPasswordCtr.isLogin()==false)
				{
					String str=getString(R.string.please_try_again_after_login);
					CustomDialog dialog =new CustomDialog(MainActivity.this,R.drawable.dinfo, "", str, true, false);
					dialog.show();
				}
				else
				{
					startActivityForResult(new Intent(MainActivity.this, InAppBillingActivity.class), 0);
				}
				break;
			case MENU_USER_MANUALS_PDF:
				startActivityIntent=new Intent(MainActivity.this,InfoActivity.class);
				startActivityIntent.putExtra("mode","readme");
				startActivityForResult(startActivityIntent, 0);
				break;
			case MENU_ACCOUNT_SETTING:
				if(networkConnectionCheck() == NETWORK_CHECK_OK)
				{
					startActivityForResult(new Intent(MainActivity.this, AccountSettingActivity.class), 0);
				}
				break;
			case MENU_NOTIFICATIONS:
				if(networkConnectionCheck() == NETWORK_CHECK_OK)
				{
					startActivityIntent = new Intent(this, InfoActivity.class);
					startActivityIntent.putExtra("mode", "alarm");
					startActivityForResult(startActivityIntent, 0);
					// The assignment updates mCurNoticeIndex and persists the same value in one
					// step.
					setLastViewNoticeIndex(mCurNoticeIndex = mLatestNoticeIndex);
					BadgeController.getBadgeController(PTA_Application.getAppContext()).resetBadgeCount();
					// Clears the badge and the app-wide count, then shows the count value returned
					// by resetNotificationsCount on the drawer badge.
					int notificationsCount = PTA_Application.resetNotificationsCount();
					if(mDrawerHomeMenu != null)
						mDrawerHomeMenu.setNotificationsBadgeCount(notificationsCount);
				}
				break;
			case MENU_CREATE_ACCOUNT:
				if(networkConnectionCheck() == NETWORK_CHECK_OK) {
					moveActivityHandler.post(new Runnable() {
						@Override
						public void run(){
							gotoAccountCreate(GOTOWHERE_CREATE_ACCOUNT);
						}
					});
				}
				break;
			case MENU_NOTICE: {
				if(networkConnectionCheck() == NETWORK_CHECK_OK) {
					startActivityIntent = new Intent(this, InfoActivity.class);
					startActivityIntent.putExtra("mode", "notices");
					startActivityIntent.putExtra("cloudid", mCloudPasswordCtr.get_cloud_id());
					startActivityIntent.putExtra("usertoken", mCloudPasswordCtr.get_cloud_user_token());
					startActivityForResult(startActivityIntent, 0);
					setLastViewNoticeIndex(mCurNoticeIndex = mLatestNoticeIndex);
				}
			}
			break;
			case MENU_TUTORIAL: {
				startActivityIntent = new Intent(this, InfoActivity.class);
				startActivityIntent.putExtra("mode", "video_tutorials");
				startActivityForResult(startActivityIntent, 0);
			}
			break;
			case MENU_HELP_ARTICLE:
				startActivityIntent = new Intent(this, InfoActivity.class);
				startActivityIntent.putExtra("mode", "help_articles");
				startActivityForResult(startActivityIntent, 0);
				break;

			case MENU_EMAIL:
			// Opens a mail composer addressed to CS_EMAIL, only when online.
			if(networkConnectionCheck() == NETWORK_CHECK_OK) {
				Intent	email_intent = new Intent(Intent.ACTION_SEND);
				String[] emails = {CS_EMAIL};
				email_intent.setType("text/plain");
				email_intent.putExtra(Intent.EXTRA_EMAIL, emails);
				startActivity(email_intent);
			}
			break;
			case MENU_USER_GUIDE:
				startActivityIntent = new Intent(this, InfoActivity.class);
				startActivityIntent.putExtra("mode", "help");
				startActivityForResult(startActivityIntent, 0);
				break;
			case MENU_TERMS_OF_CONDITIONS:
				startActivityIntent = new Intent(this, InfoActivity.class);
				startActivityIntent.putExtra("mode", "terms_and_conditions");
				startActivityForResult(startActivityIntent, 0);
				break;
			default:
				break;
		}

	}
	
	/**
	 * With FLAG_ACTIVITY_CLEAR_TOP, starting this intent brings an existing instance forward and
	 * finishes the activities above it.
	 */
	public static Intent createIntent(Context context)
	{
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		return intent;		
	}

	/**
	 * Step of the start chain after the storage-policy popup. A new manager is created on each
	 * call, and its answer arrives in systemMaintenanceInfoResult.
	 */
	final void checkSystemMaintenanceInfo()
	{
		mSystemMaintenanceManager=new SystemMaintenanceInfoManager(this);
		mSystemMaintenanceManager.checkSystemMaintenanceInfo(false, false);
	}
	/**
	 * The simple-popup result types only show the server-check dialog. NONE and INFO_FAIL continue
	 * to checkAppVersion. SCHEDULED continues only when the date equals the stored do-not-remind
	 * date, and otherwise shows the maintenance popup. CURRENTLY always shows the popup. When a
	 * popup is shown, checkAppVersion is not started from here.
	 */
	@Override
	public void systemMaintenanceInfoResult(int resultType,String lastMaintenanceDate,String urlMaintenance) {
		if(resultType == SystemMaintenanceInfoManager.SYSTEM_MAINTENANCE_NONE_SIMPLE_POPUP ||
				resultType == SystemMaintenanceInfoManager.SYSTEM_MAINTENANCE_INFO_FAIL_SIMPLE_POPUP){
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					new CustomDialog(MainActivity.this, 0,"", getString(R.string.server_check), true, false).show();
				}
			});
		}
		else if(	resultType == SystemMaintenanceInfoManager.SYSTEM_MAINTENANCE_NONE ||
					resultType == SystemMaintenanceInfoManager.SYSTEM_MAINTENANCE_INFO_FAIL)
			checkAppVersion();
		else if(resultType == SystemMaintenanceInfoManager.SYSTEM_MAINTENANCE_SCHEDULED){
			// Exact string equality with the saved date. A new maintenance date therefore shows
			// the popup again even after "do not remind". lastMaintenanceDate must not be null
			// here.
			if(lastMaintenanceDate.compareTo(getIndexSystemMaintenanceNotiNotShow()) == 0)
				checkAppVersion();
			else
				showPopup_system_maintenance_noti(resultType, lastMaintenanceDate, urlMaintenance, resultType);
		}
		else if(resultType == SystemMaintenanceInfoManager.SYSTEM_MAINTENANCE_CURRENTLY)
			showPopup_system_maintenance_noti(resultType, lastMaintenanceDate, urlMaintenance, resultType);

	}
	/**
	 * On the camera access point the server checks are skipped and only the old-folder migration
	 * runs. Otherwise a new AppVersionManager runs checkNewAppVersion(true). When that returns
	 * true, the firmware info, the latest notice index and the carrier info are fetched. When it
	 * returns false, billing is set up and getFirmwareInfo(false) is called. The migration runs on
	 * both paths.
	 */
	private void checkAppVersion(){
		if(PTA_Application.isConnectedBlackVueAP()){
			moveDownloadedFile();
			return;
		}
		mAppVersionManger = new AppVersionManager(this);

		mFWUpgradeInfoFile = FirmwareUpgradeInfoFile.getFirmwareUpgradeInfoFile();

		if(mAppVersionManger.checkNewAppVersion(true))
		{
			mFWUpgradeInfoFile.getFirmwareInfo(true);
			mCloudCtr.getLatestNoticeIndex();
			NetworkCarrierInfoController.getNetworkCarrierInfoController(this).downloadNetworkCarrierInfo();
		}
		else {
			initInAppBilling();
			mFWUpgradeInfoFile.getFirmwareInfo(false);
		}
		moveDownloadedFile();

	}

	/**
	 * Opens prog2.ini in the app files directory. The file is created empty first if missing, so
	 * INIFile always opens an existing file. The result replaces the static AppIniConfig.
	 */
	private void loadConfigInfo()
	{
		String phone_file_path="/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String STORAGE_CAMERA_CONFIGURATION=phone_file_path+"prog2.ini";
		File tf_target=new File(STORAGE_CAMERA_CONFIGURATION);
		if(tf_target.exists()==false)
			try {
				openFileOutput("prog2.ini", MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		AppIniConfig = new INIFile(tf_target.getPath());
	}

	/**
	 * Returns true only when Wi-Fi is on, the current SSID and BSSID are both non-null, and the
	 * BSSID passes isBlackVueMac. Surrounding quotes are stripped from the SSID, but its value is
	 * not compared.
	 */
	public boolean isConnectedBlackVueAP()
	{
		WifiManager wifiManager=(WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if(wifiManager == null || wifiManager.isWifiEnabled() == false)
			return false;

		WifiInfo info =wifiManager.getConnectionInfo();

		String SSID = info.getSSID();

		if(SSID!=null)
			SSID=SSID.replaceAll("\"","");
		else
			return false;

		String mac = info.getBSSID();
		if(SSID==null || mac==null )
			return false;

		if(isBlackVueMac(mac)==true)
			return true;

		return false;
	}
	/**
	 * Case-sensitive substring test against fixed address prefixes, so an address in lower case
	 * does not match. mac must not be null.
	 */
	public static boolean isBlackVueMac(String mac)
	{
		if(mac.contains("78:44:76:A6:8"))
			return true;
		if(mac.contains("78:44:76"))
			return true;
		if(mac.contains("00:25:42"))
			return true;

		return false;
	}

	public  void alert_ok_dialog(String msg)
	{
		 CustomDialog dialog = new CustomDialog(this, 0, "", msg, true, false);
		 dialog.show();
	}

	/**
	 * Sets the download target to tmp.dat in the files directory and fetches the firmware info in
	 * the background. show_fw_download continues once the task ends. On the camera access point it
	 * shows the mobile-network-only message.
	 */
	public void start_fw_download()
	{

		if(!PTA_Application.isConnectedBlackVueAP())
		{
			mDownloadPathString="/data/data/" + this.getPackageName() + "/files/";
			mDownloadPathString+=DOWNLOADED_ZIP;
			new downloadFirmwareInfoAsyncTask().execute();
		}
		else {
			alert_ok_dialog(getString(R.string.only_mobile_network_function));
		}
	}

	/**
	 * A negative result shows the not-in-network dialog. Otherwise models 1..model_count are read
	 * from sections named "model_list_" plus the index; model_count must be numeric, or parseInt
	 * throws. Languages are split on commas with surrounding spaces, so " en , de,fr " gives en,
	 * de and fr. A model with no model_languages entry is skipped.
	 */
	private void show_fw_download(int result) {
		String msg_str = null;

		if (result < 0) {
			msg_str = getString(R.string.not_in_network);
			CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo, "", msg_str, true, false);
			dialog.show();
		}
		else {
			String total_models_str = mTemporaryFWUpgradeFile.getStringProperty("models_info", "model_count");
			// Any earlier manager is cleared and replaced, so the menu receives only the models
			// from this download.
			if (mFirmwareModelManager != null) {
				mFirmwareModelManager.clear();
				mFirmwareModelManager = null;
			}
			mFirmwareModelManager = new FirmwareModelManager();
			int num_models = Integer.parseInt(total_models_str);
			for (int i = 1; i <= num_models; i++) {
				String section_info = "model_list_" + Integer.toString(i);
				String model_type_str = mTemporaryFWUpgradeFile.getStringProperty(section_info, "model_type");
				String languages_str = mTemporaryFWUpgradeFile.getStringProperty(section_info, "model_languages");
				FirmwareModelManager.SupportedModel _this_model_info = new FirmwareModelManager.SupportedModel();
				_this_model_info.model_name = model_type_str;
				if (languages_str == null) {
			    			continue;
				}
				String[] language_list = languages_str.trim().split("\\s*,\\s*");
				for (int p = 0; p < language_list.length; p++) {
					_this_model_info.language_array.add(language_list[p]);
				}
				mFirmwareModelManager.add_supported_model(_this_model_info);
			}

			Intent fwMenuActivity = new Intent(this, FirmwareMenu.class);
			fwMenuActivity.putExtra(STORAGE_DOWNLOAD_PATH, mDownloadPathString);
			fwMenuActivity.putExtra(FIRMWARE_MODEL_MANAGER_TYPE_TEXT, mFirmwareModelManager);
			startActivityForResult(fwMenuActivity, 0);
		}
	}

	/**
	 * Runs temporary_download_firmware_info off the main thread. httpResult keeps -1 until
	 * doInBackground sets it, and onPostExecute passes it to show_fw_download on the main thread.
	 */
	private class downloadFirmwareInfoAsyncTask extends AsyncTask<Void, String, Void> {
		private MutableBoolean	cancel_oper=new MutableBoolean(false);
		private int httpResult=-1;

		@Override
		protected void onCancelled()
		{
			cancel_oper.setBoolean(true);
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			show_fw_download(httpResult);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... args)
		{
			httpResult = temporary_download_firmware_info();
			return null;
		}
	}

	/**
	 * Deletes the old info file first, so a failed download cannot leave a stale file in its
	 * place. The host comes from the "firmware.server" system property, with a fixed default. It
	 * returns 0 only when the download succeeds and the file's [last] section has final_data equal
	 * to "end", which marks a complete file; every other case returns -1.
	 */
	private int temporary_download_firmware_info()
	{
		File _old_file=new File(mFWInfoini_with_path);
		if(_old_file.exists()==true) {
			_old_file.delete();
		}

		String _update_url = "https://" + System.getProperty("firmware.server", "fw.cloudservice.example") + "/fw_folder/firmware_info.json";
		int result = temporary_download_from_http(_update_url, mFWInfoini, 0, -1);
		if (result < 0) {
			return result;
		}
		mTemporaryFWUpgradeFile = new INIFile(mFWInfoini_with_path);
		String final_data = mTemporaryFWUpgradeFile.getStringProperty("last", "final_data");
		if (final_data == null) {
			result = -1;
			return result;
		}
		if (final_data.compareTo("end") != 0) {
			result = -1;
			return result;
		}

		return result;
	}

	/**
	 * Streams the URL into a private app file in 1 KB chunks, with 6 s connect and read timeouts.
	 * file_path must be a bare file name, because it is passed to openFileOutput. On any exception
	 * the partial file is deleted and -1 is returned; the finally block still closes the streams.
	 * Returns 0 on success.
	 */
	private int temporary_download_from_http(String url_str, String file_path, int timeout, long saved_size)
	{
		URL url = null;
		URLConnection conn = null;
		InputStream is = null;
		OutputStream out=null;

		FileOutputStream fos = null;
		try {
			int n = 0;
			url = new URL(url_str);
			fos=getApplicationContext().openFileOutput(file_path, Context.MODE_PRIVATE);
			out=new BufferedOutputStream(fos);
			conn = url.openConnection();
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(6000);

			is = conn.getInputStream();
			byte[] buff = new byte[1024];
			while ((n = is.read(buff)) != -1) {
				out.write(buff, 0, n);
			}

		} catch (Exception e) {
			e.toString();
			e.printStackTrace();
			try {
				if(fos!=null)
					fos.close();
			} catch (IOException ioe) {
			}
			File file = new File(getApplicationContext().getFilesDir(), file_path);
			if(file.exists())
				file.delete();
			return -1;

		} finally {
			try {
				if (is != null)
					is.close();
				if(out!=null)
					out.close();
				if(fos!=null)
					fos.close();
			} catch (IOException e) {
			}
		}

		return 0;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routing by request code comes first, and some codes return here. Routing by result code
		// follows for the rest.
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result of the login started from the SIM tile. The SIM settings open only if the user is
		// now logged in with an account type other than "SubMaster" and "User".
		if(requestCode == GOTOSUSER){
			if(mCloudPasswordCtr.isLogin()==true
					&& mCloudPasswordCtr.getUserType().compareTo("SubMaster") != 0
					&& mCloudPasswordCtr.getUserType().compareTo("User") !=0){
				gotoBlackVueSIMSettingActivity();
			}
			return;
		}
		else if(requestCode == OLD_DOWNLOAD_FOLDER_WRITE_PERMISSION_CHECK) {

		}
		else if(requestCode == ALL_FILES_ACCESS_PERMISSION_CHECK) {
			return;
		}
		else if(requestCode == GOTOWHERE_LOGIN_CLOUD || requestCode == GOTOWHERE_CREATE_ACCOUNT){
			if(mCloudPasswordCtr.isLogin()==false)
				setMainViewMode(false);
		}
		else if(requestCode == CLOUD_ALARM_REQUEST_ID)
			return;


		// Firmware upgrade result. The model and language extras must be non-empty, or nothing
		// happens. upgrade_path must be present, because equals is called on it. The app's own
		// tmp.dat path selects FirmwareDownloader; any other path selects FirmwareUpgrader.
		if(resultCode==GOTO_UPGRADE_FIRMWARE)
		{
			if(data == null)
				return;
			Bundle bundle = data.getExtras();
			if(bundle == null)
				return;
			String upgrade_model_str = bundle.getString("upgrade_model");
			if(upgrade_model_str == null || upgrade_model_str.compareTo("") == 0)
				return;
			String upgrade_language_str = data.getExtras().getString("upgrade_language");
			if(upgrade_language_str == null || upgrade_language_str.compareTo("") == 0)
				return;
			String upgradePathString = data.getExtras().getString("upgrade_path");
			String self_downloaded_firmware_file_path="/data/data/" + this.getPackageName() + "/files/";
			self_downloaded_firmware_file_path += DOWNLOADED_ZIP;

			if(upgradePathString.equals(self_downloaded_firmware_file_path) == true)
			{
				Intent fwUpgraderActivity = new Intent(this, FirmwareDownloader.class);
				fwUpgraderActivity.putExtra("upgrade_model",upgrade_model_str);
				fwUpgraderActivity.putExtra("upgrade_language",upgrade_language_str);
				fwUpgraderActivity.putExtra("upgrade_path",upgradePathString);
				startActivityForResult(fwUpgraderActivity, 0);
			}
			else
			{
				Intent fwUpgraderActivity = new Intent(this, FirmwareUpgrader.class);
				fwUpgraderActivity.putExtra("upgrade_model",upgrade_model_str);
				fwUpgraderActivity.putExtra("upgrade_language",upgrade_language_str);
				fwUpgraderActivity.putExtra("upgrade_path",upgradePathString);
				startActivityForResult(fwUpgraderActivity, 0);
			}



		}
		else if(resultCode==FIRMWARE_UPGRADE_START_MAKE_DIALOG)
		{
			start_fw_download();
		}
		else if(resultCode==GOTO_WHERE)
		{

			// GOTO_WHERE results must carry data, because the GOTO extra is read from it without a
			// check.
			final int tempGotoActivity=data.getIntExtra("GOTO", 0);
			
			if(tempGotoActivity == GOTO_CHECK_SERVER)
			{
				networkConnectionCheck();
			}
			else if(tempGotoActivity == GOTOWHERE_LIVE_CLOUD)
			{
				gotoCloud(GOTOWHERE_LIVE_CLOUD);
			}
			else if(tempGotoActivity == GOTOWHERE_LOGIN_CLOUD)
			{
				gotoCloud(GOTOWHERE_LOGIN_CLOUD);
			}
			else if(tempGotoActivity == GOTOWHERE_RELOGIN)
			{
				gotoCloud(GOTOWHERE_RELOGIN);
			}
			else if(tempGotoActivity == GOTOWHERE_LIVE)
			{	
				// GOTOWHERE_LIVE maps to gotoCloud(-1). That is not the live-cloud value, so a
				// logged-out user gets the login screen and a logged-in user gets the camera list.
				gotoCloud(-1);
			}
			else if(tempGotoActivity == GOTOWHERE_LOGOUT || tempGotoActivity == GOTOWHERE_DELETE_ACCOUNT)
			{
				// Logout or account deletion is allowed only off the camera access point. After
				// the session is cleared, deletion shows the check-your-email popup and logout
				// shows a toast.
				if(!PTA_Application.isConnectedBlackVueAP()) {
					if(mCloudPasswordCtr.getLoginType().compareTo("blackvue") != 0) {
						FirebaseSignupController.getFirebaseSigninController(PTA_Application.getAppContext(),null).signOut(mCloudPasswordCtr.getLoginType());
					}
					mCloudCtr.userLogout();
					mCloudPasswordCtr.cleanCloudInfo();

					if(tempGotoActivity == GOTOWHERE_DELETE_ACCOUNT)
						showPopup_delete_account_check_your_email();
					else {
						String logoutString = getString(R.string.logged_out);
						PTA_Application.showCustomToast(MainActivity.this, logoutString);
					}

				}
				else
					alert_ok_dialog(getString(R.string.only_mobile_network_function));
			}
			else if(tempGotoActivity == GOTOWHERE_MEMORY)
			{
				gotoMemory();
			}
			else if(tempGotoActivity == GOTOWHERE_WIFI)
			{
				gotoWifi(false);
			}
			else if(tempGotoActivity == GOTOWHERE_CREATE_ACCOUNT)
			{
				gotoAccountCreate(GOTOWHERE_CREATE_ACCOUNT);
			}
			else if(tempGotoActivity == RESULT_ACCOUNT_CREATE)
			{
				String msg=getString(R.string.account_creation_success);
				String cancel=getString(R.string.str_yes);
				String action="";
				createCustomAlertDialog(null, action,msg,cancel,"");
			}
			else if(tempGotoActivity == RESULT_CODE_OCCUPIED_ID)
			{
				// The server-side logout needs the internet, so it is skipped on the camera access
				// point. Local credentials are wiped in both cases.
				if(!PTA_Application.isConnectedBlackVueAP())
					mCloudCtr.userLogout();

				mCloudPasswordCtr.cleanCloudInfo();

				String msg=getString(R.string.login_retry_error_msg);
				String cancel=getString(R.string.str_yes);
				String action="";
				createCustomAlertDialog(null, action,msg,cancel,"");

			}
			else if(tempGotoActivity == GOTOWHERE_LOGGED_ID ||
							tempGotoActivity == RESULT_CODE_OCCUPIED_BY_IOS_OLD_REV)
			{

				mCloudPasswordCtr.cleanCloudInfo();

				data.getExtras().getBoolean("PUSH_ALARM", false);


				// Posted, so the dialog opens after the result has been handled. Only
				// GOTOWHERE_LOGGED_ID reopens the login screen when OK is pressed.
				new Handler().post(new Runnable() {
					@Override
					public void run() {

						String msg=getString(R.string.other_user_using_msg);
						OnClickListener listener=new OnClickListener(){
							@Override
							public void onClick(View v)
							{
								if(tempGotoActivity == GOTOWHERE_LOGGED_ID)
									gotoCloud(GOTOWHERE_LOGIN_CLOUD);
							}
						};
						CustomDialog dialog = new CustomDialog(MainActivity.this, R.drawable.dinfo, "", msg, listener,false);
						dialog.show();

					}
				});
			}
			else if(tempGotoActivity == GOTOWHERE_FINISH)
			{
				finish();
			}
			else if(tempGotoActivity == GOTO_IN_APP_BILLING)
			{
				startActivityForResult(new Intent(this, InAppBillingActivity.class), 0);
			}
			else if(tempGotoActivity == GOTOWHERE_SERVER_CHECK)
			{
				showServerCheckMsg();
			}
			else if(tempGotoActivity == NOTIFICATION_TYPE_PUSHALARM)
			{
				// Reopens the push alarm after login from the static fields
				// PushAlarmLiveAndFilePlayActivity kept. The display-after-login flag is cleared
				// first.
				PushAlarmLiveAndFilePlayActivity.mPushAlarmDisplayAfterLogin = false;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Intent startActivityIntent = new Intent(MainActivity.this, PushAlarmLiveAndFilePlayActivity.class)
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivityIntent.putExtra("push_message_serial", PushAlarmLiveAndFilePlayActivity.mSerialNum);
						startActivityIntent.putExtra("push_message_code", PushAlarmLiveAndFilePlayActivity.mMessageCodeStr);
						startActivityIntent.putExtra("push_message_str", PushAlarmLiveAndFilePlayActivity.mMessageStr);
						startActivityIntent.putExtra("image_url", PushAlarmLiveAndFilePlayActivity.mImageUrl);
						startActivityIntent.putExtra("event_filename", PushAlarmLiveAndFilePlayActivity.mEventFilename);
						startActivity(startActivityIntent);
					}
				});
			}
			else if(tempGotoActivity == START_FW_DOWNLOAD_FROM_UDP_REBOOT) {
				mDrawerHomeMenu.start_fw_download();
			}
			else if(tempGotoActivity == GOTOWHERE_ACCOUNT_SETTING)
			{
				startActivityForResult(new Intent(this, AccountSettingActivity.class), 0);
			}
			else if(tempGotoActivity == GOTOSUSER)
			{
				// Login is started with request code GOTOSUSER, so a successful login continues to
				// the SIM settings.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Intent startActivityIntent = new Intent(MainActivity.this, LoginActivity.class);
						startActivityIntent.putExtra("GOTO", GOTOWHERE_LOGIN_CLOUD);
						startActivityForResult(startActivityIntent, GOTOSUSER);
					}
				});
			}
		}
		else if(resultCode == RESULT_MAINTENANCE_NOTI)
		{
			showServerCheckMsg();
		}

		else if(resultCode == GOTOSUSER_LOGIN){
			startCloudService();

		}
	}
	/**
	 * Same check as checkSystemMaintenanceInfo but with true as the second argument. The result
	 * also returns through systemMaintenanceInfoResult.
	 */
	private void showServerCheckMsg()
	{
		mSystemMaintenanceManager=new SystemMaintenanceInfoManager(this);
		mSystemMaintenanceManager.checkSystemMaintenanceInfo(false, true);
	}
	/**
	 * GCM set-up. checkDevice failing ends it with a log line. Otherwise the display-message
	 * receiver is registered, and the device registers only when no registration id is stored yet.
	 */
	private void initGCM()
	{
		try {
			GCMRegistrar.checkDevice(this);
		} catch (Exception e) {
			PTA_Application.log("e", "GCMDemo", "This device can't use GCM");
			return;
		}
		GCMRegistrar.checkManifest(this);
		registerReceiver(mHandleMessageReceiver, new IntentFilter("comb.blackvuec.DISPLAY_MESSAGE"));
		String regId = GCMRegistrar.getRegistrationId(this);
		PTA_Application.log("i", "GCMDemo", "regId loaded");
		if (regId.equals("")) {
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else {
			PTA_Application.log("i", "GCMDemo", "regId already registered");
		}
	}
	/**
	 * Requires networkConnectionCheck to pass. A logged-out user has any server session closed and
	 * goes to the camera list in backend mode through usePhoneGPSInfo. A logged-in user has
	 * credentials and servers refreshed in the controller before the camera list opens with
	 * "from_main".
	 */
	private void startCloudService()
	{
		int result=networkConnectionCheck();

		if(result==NETWORK_CHECK_OK)
		{
			if(mCloudPasswordCtr.isLogin()==false) {
				if(mCloudCtr !=  null)
					mCloudCtr.userLogout();
				usePhoneGPSInfo();
			}
			else {
				mCloudCtr.setUserInfo(mCloudPasswordCtr.get_cloud_id(),
						mCloudPasswordCtr.get_cloud_password(),
						mCloudPasswordCtr.get_cloud_user_token()
				);
				mCloudCtr.setCloudServerInfo(mCloudPasswordCtr.get_was_server(),
						mCloudPasswordCtr.get_was_port(),
						mCloudPasswordCtr.get_gps_server(),
						mCloudPasswordCtr.get_gps_port());
				Intent startActivityIntent = new Intent(MainActivity.this, CloudListCameraActivity.class);
				startActivityIntent.putExtra("from_main", true);
				startActivityForResult(startActivityIntent, 0);
			}
		}
	}

	/**
	 * Shows the loading overlay and runs networkConnectionCheck on a new thread. That method posts
	 * its dialogs through mHandler, so they still appear on the main thread. The result and
	 * nextStep are then handed back to the main thread.
	 */
	private void startNetworkCheck(final int nextStep){
		mNetworkCheckResult=-1;
		mHandler.post(new Runnable() {
			@Override
			public void run(){
				PTA_Application.showLoading(MainActivity.this, true);
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				mNetworkCheckResult = networkConnectionCheck();
				mHandler.post(new Runnable() {
					@Override
					public void run()
					{
						PTA_Application.showLoading(MainActivity.this,false);
						gotoNextStepAfterNetworkCheck(mNetworkCheckResult, nextStep);
					}
				});
			}
		}).start();
	}
	/**
	 * NEXT_START_CLOUD_SERVICE goes to startCloudServiceAfter. NEXT_WEB_LOAD_NOTI loads the banner
	 * or hides it, the same way intiContents does.
	 */
	private void gotoNextStepAfterNetworkCheck(final int checkResult , int nextStep){
		if(nextStep == NEXT_START_CLOUD_SERVICE){
			startCloudServiceAfter(checkResult);
		}
		else if(nextStep == NEXT_WEB_LOAD_NOTI){
			if(checkResult == NETWORK_CHECK_OK)
			{
				mNotiWebView.loadUrl(NOTICE_BANNER_URL);
				mNotiWebView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});
			}
			else
			{
				mNotiWebView.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * startCloudService with the network result computed earlier, so no second check runs.
	 */
	private void startCloudServiceAfter(int result){
		if(result==NETWORK_CHECK_OK)
		{
			if(mCloudPasswordCtr.isLogin()==false) {
				if(mCloudCtr !=  null)
					mCloudCtr.userLogout();
				usePhoneGPSInfo();
			}
			else {
				mCloudCtr.setUserInfo(mCloudPasswordCtr.get_cloud_id(),
						mCloudPasswordCtr.get_cloud_password(),
						mCloudPasswordCtr.get_cloud_user_token()
				);
				mCloudCtr.setCloudServerInfo(mCloudPasswordCtr.get_was_server(),
						mCloudPasswordCtr.get_was_port(),
						mCloudPasswordCtr.get_gps_server(),
						mCloudPasswordCtr.get_gps_port());
				Intent startActivityIntent = new Intent(MainActivity.this, CloudListCameraActivity.class);
				startActivityIntent.putExtra("from_main", true);
				startActivityForResult(startActivityIntent, 0);
			}
		}

	}
	/**
	 * Opens the camera list in backend mode with the fixed coordinates below; no position is read
	 * from the device.
	 */
	private void usePhoneGPSInfo()
	{
		double def_gps_lat = 39.71613;
		double def_gps_long=-97.046701;

				Intent startActivityIntent = new Intent(this, CloudListCameraActivity.class);
				startActivityIntent.putExtra("GOTO", GOTOWHERE_MY_CAMERA_BACKEND);
				startActivityIntent.putExtra("latitude", def_gps_lat);
				startActivityIntent.putExtra("longitude", def_gps_long);
				startActivityForResult(startActivityIntent, 0);


	}
	/**
	 * On the camera access point only a message is shown. The live-cloud value goes through
	 * startCloudService. Logged-out users, and every relogin request, get LoginActivity with the
	 * GOTO value also used as the request code, so onActivityResult can match it. A logged-in user
	 * goes straight to the camera list.
	 */
	private void gotoCloud(int gotoActivit)
	{

		if(PTA_Application.isConnectedBlackVueAP()==false) {
			if (gotoActivit == GOTOWHERE_LIVE_CLOUD) {
				startCloudService();
			} else {
				if (mCloudPasswordCtr.isLogin() == false || gotoActivit == GOTOWHERE_RELOGIN) {
					Intent startActivityIntent = new Intent(this, LoginActivity.class);
					startActivityIntent.putExtra("GOTO", gotoActivit);
					startActivityForResult(startActivityIntent, gotoActivit);
				} else {
					mCloudCtr.setUserInfo(mCloudPasswordCtr.get_cloud_id(),
							mCloudPasswordCtr.get_cloud_password(),
							mCloudPasswordCtr.get_cloud_user_token()
					);
					mCloudCtr.setCloudServerInfo(mCloudPasswordCtr.get_was_server(),
							mCloudPasswordCtr.get_was_port(),
							mCloudPasswordCtr.get_gps_server(),
							mCloudPasswordCtr.get_gps_port());
					Intent startActivityIntent = new Intent(MainActivity.this, CloudListCameraActivity.class);
					startActivityForResult(startActivityIntent, 0);
				}
			}
		}
		else {
			alert_ok_dialog(getString(R.string.only_mobile_network_function));
		}
	}

	/**
	 * restart false opens the connection screen in mode 100. restart true opens the camera list
	 * when already on the access point. Otherwise it shows the band-warning dialog, unless 5 GHz
	 * is supported or the stored opt-out equals 10; in those cases the direct-connect help opens.
	 * For example, opt-out "10" on a 2.4 GHz-only phone goes straight to the help popup.
	 */
	private void gotoWifi(boolean restart){

		boolean connected = false;
		if(!restart) {
			Intent startActivityIntent = new Intent(this, CameraConnectionActivity.class);
			startActivityIntent.putExtra("mode", 100);
			startActivityForResult(startActivityIntent, 0);
		}
		else{
			if(PTA_Application.isConnectedBlackVueAP()){
				Intent startActivityIntent = new Intent(this, WifiCameraListActivity.class);
				startActivityIntent.putExtra("longclick",restart);
				startActivityForResult(startActivityIntent, 0);
			}
			else{
				String disableLetsGoguide = ConfigurationAppSettingAct.ReadGotoWifiSettingNotDisplayConfig();
				int disableLetsGoguideInt = 0;
				try {
					// A missing or non-numeric setting counts as 0, meaning not opted out.
					disableLetsGoguideInt = Integer.parseInt(disableLetsGoguide);
				}
				catch(NumberFormatException e){
					disableLetsGoguideInt = 0;
				}
				try {
					WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(
							Context.WIFI_SERVICE);
					// API 21+ asks is5GHzBandSupported. Older APIs call isDualBandSupported by
					// reflection. Any exception leaves connected false.
					if(Build.VERSION.SDK_INT >= 21) {
						connected = wifi.is5GHzBandSupported();
					}
					else{
						Method method = Class.forName("android.net.wifi.WifiManager").getMethod("isDualBandSupported");
						connected = (Boolean) method.invoke(wifi);}
				}
				catch(Exception e)
				{
					e.toString();
				}
				if(connected == false && disableLetsGoguideInt != 10)
					showPopup_goto_wifi_setting_dialog();
				else
					showPopup_wifi_direct_connection_noti();
			}
		}
	}
	private void gotoMemory(){
		Intent startActivityIntent = new Intent(this, LocalFileListActivity.class);
		startActivityForResult(startActivityIntent, 0);
	}
	/**
	 * The GOTO value is also the request code, so onActivityResult can tell account-creation
	 * results from others.
	 */
	private void gotoAccountCreate(int gotoWhere)
	{

		Intent startActivityIntent = new Intent(this, LoginActivity.class);
		startActivityIntent.putExtra("GOTO", gotoWhere);
		startActivityForResult(startActivityIntent, gotoWhere);
	}
	/**
	 * Requires the network. A logged-out user gets login with request code GOTOSUSER, and
	 * onActivityResult then opens the SIM settings. A logged-in user goes straight there.
	 */
	private void gotoBlackVueSIMList(){
		if(networkConnectionCheck() == NETWORK_CHECK_OK)
		{
			if(mCloudPasswordCtr.isLogin()==false) {
				if(mCloudCtr !=  null)
					mCloudCtr.userLogout();

				mHandler.post(new Runnable() {
					@Override
					public void run(){
						Intent startActivityIntent = new Intent(MainActivity.this, LoginActivity.class);
						startActivityIntent.putExtra("GOTO", GOTOWHERE_LOGIN_CLOUD);
						startActivityForResult(startActivityIntent, GOTOSUSER);
					}
				});

			}
			else {
				gotoBlackVueSIMSettingActivity();

			}
		}
	}
	private void gotoBlackVueSIMSettingActivity(){
		Intent intent = new Intent(this, BlackVueSIMSettingActivity.class);
		intent.putExtra("start_mode","sim_list");
		intent.putExtra("sim_card_id",mSIMCardId);
		startActivityForResult(intent,0);

	}
	static private long getTickCount()
	{
		return System.currentTimeMillis();
	}

	/**
	 * Moves the old video folder in the background behind a loading message. The overlay is hidden
	 * 1 s after the move finishes.
	 */
	public class moveVideoFilesAsyncTask extends AsyncTask<Void, String, Void> {
		private ProgressDialog	dialog;
		File orgFiles = null;
		File destFiles = null;

		public void setFileInfo(File org,File dest){
			orgFiles = org;
			destFiles = dest;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					PTA_Application.showLoading(
							MainActivity.this, false);
				}
			},1000);
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute(){
			PTA_Application.showLoading(
					MainActivity.this, true,getString(R.string.s_android_policy_changes_are_being_applied));

			super.onPreExecute();

		}
		@Override
		protected Void doInBackground(Void... params) {
			moveDirectoryContents(orgFiles,destFiles);
			return null;
		}
	}

	/**
	 * Returns false when the source is missing or any file fails to copy. Files moved before the
	 * failure stay in the destination. Only a complete move deletes the source tree and returns
	 * true.
	 */
	public boolean moveDirectoryContents( @NonNull File sourceDir, @NonNull File destinationDir) {
		if (!sourceDir.exists())
			return false;

		try {
			move(sourceDir, destinationDir);
		} catch (IOException e) {
			return false;
		}
		mBlackVueCInternalDirectory = sourceDir;
		deleteRecursive(mBlackVueCInternalDirectory);
		return true;
	}

	private void move(@NonNull File source, @NonNull File destination) throws IOException {
		if (source.isDirectory()) { moveDirectory(source, destination); }
		else { moveFile(source, destination); }
	}

	/**
	 * Copies in 64 KB chunks and deletes the source only after the whole file has been copied. A
	 * missing file or a copy error leaves copied false, and the method then throws IOException
	 * "not moved".
	 */
	private void moveFile(File source, File destination) throws IOException {
		boolean copied = false;
		try {
			FileInputStream inputStream = new FileInputStream(source);
			OutputStream outputStream = new FileOutputStream(destination);
			try {
				byte[] buffer = new byte[1024 * 64];
				int read;
				while ((read = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, read);
					outputStream.flush();
				}
				copied = true;
			} catch (IOException e) {}
			finally
			{
				if (copied)
					source.delete();
				try {
					outputStream.close();
				} catch (IOException e) { }
				try {
					inputStream.close();
				} catch (IOException e) { }
			}
		} catch (FileNotFoundException e) {}
		if (!copied)
			throw new IOException("not moved: " + source);
	}

	/**
	 * Children are moved only when the destination directory exists or can be created.
	 */
	private void moveDirectory(@NonNull File sourceDir, @NonNull File destinationDir) throws IOException {
		if ((destinationDir.exists()) || (destinationDir.mkdir())) {
			for (String child : sourceDir.list()) { move(new File(sourceDir, child), new File(destinationDir, child)); }
		}
	}

	/**
	 * Children are deleted first, because File.delete does not remove a non-empty directory.
	 */
	void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles()) { deleteRecursive(child); }

		fileOrDirectory.delete();
	}

	/**
	 * Full-screen, focusable popup anchored to the top of the root view. Its close button
	 * dismisses it.
	 */
	private void showPopup_delete_account_check_your_email(){
		LinearLayout layout = (LinearLayout) findViewById(R.id.popup_delete_account_check_email_noti);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout2 = inflater.inflate(R.layout.popup_delete_account_check_email_noti, layout);
		Button closeButton = (Button)layout2.findViewById(R.id.btn_delete_account_check_email_noti_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup_delete_account_check_your_email.dismiss();
			}
		});
		mPopup_delete_account_check_your_email = new PopupWindow(this);
		mPopup_delete_account_check_your_email.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopup_delete_account_check_your_email.setContentView(layout2);
		mPopup_delete_account_check_your_email.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		mPopup_delete_account_check_your_email.setFocusable(true);
		mPopup_delete_account_check_your_email.setOutsideTouchable(true);
		mPopup_delete_account_check_your_email.showAtLocation((View) findViewById(R.id.activity_main), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Only on API 29+. readFile logs the matching MediaStore video rows. The old movie folder is
	 * then tested by renaming it to the same path plus "1". If the rename fails, the notice is
	 * shown unless suppressed and nothing is moved. If it succeeds, the folder gets its old name
	 * back and moveVideoFilesAsyncTask moves its contents to the downloaded-videos path.
	 */
	private void moveDownloadedFile()
	{
		if(Build.VERSION.SDK_INT >= 29) {
			readFile();
			String downloadedVideosPath = PTA_Application.getDownloadedVideosPath();
			File destDir = new File(downloadedVideosPath);
			File oldDir = new File(PTA_Application.getNewAppDataMovieFolder());
			File renameTestDir = new File(PTA_Application.getNewAppDataMovieFolder() + "1");
			if(oldDir.exists()) {
				// a failed rename means the old folder can no longer be written to
				if(!oldDir.renameTo(renameTestDir)) {
					if(!getNotShowOldDownloadedFileDetectedDialog()) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								showOldDownloadedFileDetectedPopup();
							}
						});
					}
					return;
				}
				// The original name is restored before the task starts, because the task works on
				// oldDir's path.
				renameTestDir.renameTo(oldDir);
				moveVideoFilesAsyncTask task = new moveVideoFilesAsyncTask();
				task.setFileInfo(oldDir, destDir);
				task.execute();
			}
		}
	}

	/**
	 * On OK, the dialog's do-not-show-again checkbox is saved, so the next start can skip this
	 * notice.
	 */
	private void showOldDownloadedFileDetectedPopup()
	{
		OnClickListener okListener = new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				boolean notShowAgain = mOldDownloadedFileDetectedDialog.getNotShowAgaing();
				setNotShowOldDownloadedFileDetectedDialog(notShowAgain);
			}
		};
		String msg = getString(R.string.s_downloaded_video_file_is_detected);
		mOldDownloadedFileDetectedDialog = new CustomDialog(this, 0, "", msg, okListener, false);
		mOldDownloadedFileDetectedDialog.showDonotShowAgain(true);
		mOldDownloadedFileDetectedDialog.show();
	}

	/**
	 * The dismiss listener saves the checkbox and continues the start chain with
	 * checkSystemMaintenanceInfo, so the chain goes on however the dialog closes.
	 */
	private void showAppStoragePolicyChangedPopup()
	{
		OnClickListener okListener = new OnClickListener(){
			@Override
			public void onClick(View v)
			{
			}
		};
		String title = getString(R.string.s_android_storage_policy_change_notice);
		String msg = getString(R.string.s_app_storage_policy_has_been_changed);
		mAppStoragePolicyChangedDialog = new CustomDialog(this, R.drawable.img_caution_small, title, msg, okListener, false);
		mAppStoragePolicyChangedDialog.showDonotShowAgain(true);
		mAppStoragePolicyChangedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				boolean notShowAgain = mAppStoragePolicyChangedDialog.getNotShowAgaing();
				setNotShowAppStoragePolicyChangedDialog(notShowAgain);
				checkSystemMaintenanceInfo();
			}
		});
		mAppStoragePolicyChangedDialog.show();
	}

	/**
	 * Queries external videos whose _data path contains the fixed "Movies/..." folder pattern and
	 * logs each path. The first row is logged before the loop, because moveToFirst has already
	 * placed the cursor on it. With no cursor or no rows, one error line is logged.
	 */
	private void readFile()
	{
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		uri.toString();
		String[] projection = {"_id", "_data", "_display_name", "mime_type"};
		String[] selectionArgs = {"%" + "Movies/BlackVue/" + "%"};
		Cursor cursor = getContentResolver().query(uri, projection, "_data LIKE ?", selectionArgs, null);
		if(cursor != null && cursor.moveToFirst()) {
			PTA_Application.log("i", "MediaStore", cursor.getString(1));
			while(cursor.moveToNext()) {
				PTA_Application.log("i", "MediaStore", cursor.getString(1));
			}
			cursor.close();
			return;
		}
		if(cursor != null)
			cursor.close();
		Log.e("TAG", "cursor null or cursor is empty");
	}

	/**
	 * Adds a video entry under a fixed Movies relative path, then copies the file into it in 1 MB
	 * chunks. On API 29+ the entry is inserted with is_pending 1 and set to 0 after the copy, so
	 * other apps see it only once it is complete.
	 */
	private void saveFile(File file)
	{
		ContentValues values = new ContentValues();
		values.put("relative_path", "Movies/BlackVue");
		values.put("_display_name", file.getName());
		values.put("mime_type", "video/*");
		values.put("owner_package_name", getPackageName());
		if(Build.VERSION.SDK_INT >= 29) {
			values.put("is_pending", 1);
		}
		ContentResolver contentResolver = getContentResolver();
		Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		uri.toString();
		try {
			ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(uri, "w", null);
			if(pfd != null) {
				"heloo".getBytes();
				FileInputStream inputStream = new FileInputStream(file);
				ParcelFileDescriptor.AutoCloseOutputStream outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(pfd);
				byte[] buffer = new byte[1024 * 1024];
				int read;
				while((read = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, read);
				}
				outputStream.close();
				if(Build.VERSION.SDK_INT >= 29) {
					values.clear();
					values.put("is_pending", 0);
					contentResolver.update(uri, values, null, null);
				}
				return;
			}
			Log.d("asdf", "null");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans launcher activities for the companion battery app's package prefix. If found, the app
	 * is launched in a new task; otherwise a dialog offers its store page.
	 */
	private void checkBlackVueBatteryApp(){
		PackageManager packageManager = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> appList = packageManager.queryIntentActivities(intent, 0);
		int existApp = 0;
		try {
			for (int i = 0; i < appList.size(); i++) {
				String name = appList.get(i).activityInfo.packageName;
				if (name.startsWith("kr.co.blackvue.blackvuebtcontrol")) {
					existApp = 1;
					break;
				}
			}
		}catch (Exception e){
		}
		if(existApp == 1){
			PackageManager pkgmgr = getPackageManager();
			Intent i = pkgmgr.getLaunchIntentForPackage("kr.co.blackvue.blackvuebtcontrol");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
		else{
			String msg = getString(R.string.blackvue_battery_app_download_msg);
			OnClickListener listener1 = new OnClickListener(){
				@Override
				public void onClick(View v)
				{
					final String appPackageName = "kr.co.blackvue.blackvuebtcontrol";
					Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
					marketLaunch.setData(Uri.parse(
							"market://details?id="+appPackageName
					));
					startActivity(marketLaunch);
				}
			};

			CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo, "", msg, listener1,true);
			dialog.setButtonText(getString(R.string.get_app),getString(R.string.str_no));
			dialog.show();
		}

	}

	/**
	 * Start chain after the permissions, run 100 ms later. On API 29+ the storage-policy popup
	 * comes first unless suppressed, and its dismissal continues to checkSystemMaintenanceInfo. In
	 * every other case that check starts at once.
	 */
	private void startAppVersionCheck(){
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(Build.VERSION.SDK_INT >= 29) {
					if(getNotShowAppStoragePolicyChangedDialog() == false)
					{
						showAppStoragePolicyChangedPopup();
					}
					else {
						checkSystemMaintenanceInfo();
					}
				}
				else {
					checkSystemMaintenanceInfo();
				}
			}
		}, 100);
	}

	/**
	 * Continues the start chain only when read storage, write storage and fine location are all
	 * granted. Otherwise the permission popup is shown, and its button requests all three.
	 */
	private void mainPermissionCheck()
	{
		if(		ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
		{
			initInfo();
			startAppVersionCheck();
		}
		else
			showPopup_PermissionCheck();
	}

	/**
	 * For request 1000, any negative grant result counts as a denial and opens the settings popup.
	 * Otherwise the permission popup is closed and the start chain continues. An empty results
	 * array finds no denial and takes the granted path.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
		boolean permissionDenied = false;
		switch(requestCode) {
			case 1000:
				for(int grantResult : grantResults)
				{
					if(grantResult < 0)
					{
						permissionDenied = true;
						break;
					}
				}
				if(permissionDenied)
				{
					showGotoPermissionCheckSettingPopup();
				}
				else
				{
					if(mPermissionCheckPopup != null)
						mPermissionCheckPopup.dismiss();
					initInfo();
					startAppVersionCheck();
				}
				break;
		}
	}

	/**
	 * Not cancelable, so the app goes no further until the button requests the permissions.
	 */
	private void showPopup_PermissionCheck()
	{
		LinearLayout layout = (LinearLayout) findViewById(R.id.popup_permission_check);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout2 = inflater.inflate(R.layout.popup_permission_check, layout);

		mPermissionCheckPopup = new Dialog(this);
		mPermissionCheckPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPermissionCheckPopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPermissionCheckPopup.setCancelable(false);
		mPermissionCheckPopup.setContentView(layout2);

		View permissionButton = layout2.findViewById(R.id.btn_permission_setting);
		permissionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestPermissionConfirm();
			}
		});
		mPermissionCheckPopup.show();

	}

	private void requestPermissionConfirm(){
    	String[] permissionArr;
    	permissionArr = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION};

		ActivityCompat.requestPermissions(this, permissionArr,1000);
	}

	/**
	 * "Close" finishes the activity. The settings button opens this app's details page in a new
	 * task that is kept out of history and recents; this dialog stays open behind it.
	 */
	private void showGotoPermissionCheckSettingPopup()
	{
		String msg = getString(R.string.permission_msg_2);

		OnClickListener closeListener= new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		};
		OnClickListener permissionSettingListener= new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setData(Uri.parse("package:" + PTA_Application.getAppContext().getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				PTA_Application.getAppContext().startActivity(intent);
			}
		};

		CustomDialog dialog=new CustomDialog(this, R.drawable.dinfo, "", msg,closeListener,permissionSettingListener);
		dialog.setButtonText(getString(R.string.close_drawer),getString(R.string.permission_setting));
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Asks the user to enable location. "Setting" opens the system location settings; the other
	 * button only closes the dialog.
	 */
	public void showLocationSettingsAlert(){
		OnClickListener listener1 = new OnClickListener(){

			@Override
			public void onClick(View v)
			{
				Intent callLocationSettingIntent = new  Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(callLocationSettingIntent);
			}
		};

		OnClickListener cancelListener = new OnClickListener(){

			@Override
			public void onClick(View v)
			{

			}
		};
		String title=getString(R.string.alarm);
		String message=getString(R.string.locatio_services_need_to_be_enabled);

		CustomDialog dialog=new CustomDialog(this, 0, title, message, listener1, cancelListener);
		dialog.setButtonText(getString(R.string.setting),getString(R.string.str_no));
		dialog.show();
	}

	/**
	 * Saves the date and type for the JS bridge and the dismiss listener. It then shows a
	 * full-screen popup that loads urlMaintenance with JavaScript and DOM storage enabled and
	 * exposes the bridge as "Webviewer". A loading overlay covers it until the page finishes or
	 * the 10 s fallback fires. For ongoing maintenance, the do-not-remind button is hidden, and
	 * dismissing switches to the home view.
	 */
	private void showPopup_system_maintenance_noti(int result ,final String lastMaintenanceDate,String urlMaintenance,int maintenanceType)
	{
		mLastMaintenanceDate = lastMaintenanceDate;
		mMaintenanceType = maintenanceType;
		LinearLayout layout = (LinearLayout) findViewById(R.id.popup_system_maintenance_noti_bg);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.popup_system_maintenance_noti, layout);

		Button backButton = (Button)v.findViewById(R.id.btn_system_maintenance_noti_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup_system_maintenance_noti.dismiss();
			}
		});

		View notRemindButton = v.findViewById(R.id.btn_system_maintenance_noti_not_remind_again);
		notRemindButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Storing the date makes systemMaintenanceInfoResult skip the popup for this same
				// scheduled maintenance.
				setIndexSystemMaintenanceNotiNotShow(lastMaintenanceDate);
				mPopup_system_maintenance_noti.dismiss();
			}
		});

		View okButton = v.findViewById(R.id.btn_system_maintenance_noti_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup_system_maintenance_noti.dismiss();
			}
		});

		final WebView webView = (WebView)v.findViewById(R.id.webview_system_maintenance_noti);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.loadUrl(urlMaintenance);
		webView.addJavascriptInterface(new SystemMaintenanceBridge(this,webView),"Webviewer");
		final Runnable hideLoadingFallback = new Runnable() {
			@Override
			public void run() {
				PTA_Application.showLoading(MainActivity.this,false);
			}
		};
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// This drops the pending 10 s fallback below.
				mHandler.removeCallbacks(hideLoadingFallback);

				// The overlay is hidden through mHandler on the main thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						PTA_Application.showLoading(MainActivity.this,false);
					}
				});

			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				Log.e("WebViewClient","url : "+url);
				url.contains("close");
				return true;
			}
			@TargetApi(Build.VERSION_CODES.N)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url = request.getUrl().toString();
				Log.e("WebViewClient","url : "+url);
				url.contains("close");
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		if(result == SystemMaintenanceInfoManager.SYSTEM_MAINTENANCE_CURRENTLY) {
			notRemindButton.setVisibility(View.GONE);
		}
		mPopup_system_maintenance_noti = new PopupWindow(this);
		mPopup_system_maintenance_noti.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopup_system_maintenance_noti.setContentView(v);
		mPopup_system_maintenance_noti.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		mPopup_system_maintenance_noti.setFocusable(true);
		mPopup_system_maintenance_noti.setOutsideTouchable(true);
		mPopup_system_maintenance_noti.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(mMaintenanceType == SystemMaintenanceInfoManager.SYSTEM_MAINTENANCE_CURRENTLY) {
					setMainViewMode(true);
				}
			}
		});
		mPopup_system_maintenance_noti.showAtLocation((View) findViewById(R.id.activity_main), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				PTA_Application.showLoading(MainActivity.this,true);
			}
		});

		mHandler.postDelayed(hideLoadingFallback,10000);
	}
	/**
	 * Empty string when nothing was stored. systemMaintenanceInfoResult compares this value with
	 * the new date by exact equality.
	 */
	private String getIndexSystemMaintenanceNotiNotShow() {
		SharedPreferences pref =  PreferenceManager.getDefaultSharedPreferences(this);
		return pref.getString("system_maintenance_noti_not_show","");
	}
	/**
	 * commit writes synchronously, so the value is on disk before the popup closes.
	 */
	private void setIndexSystemMaintenanceNotiNotShow(String lastMaintenanceDate) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString("system_maintenance_noti_not_show", lastMaintenanceDate);
		editor.commit();
	}

	/**
	 * Methods called from the maintenance page's JavaScript. They run on a WebView thread, not the
	 * main thread, so each dismissal is posted to mHandler.
	 */
	public class SystemMaintenanceBridge{
		private Context mContext;
		public SystemMaintenanceBridge(Context context, WebView webView) {
			super();
			mContext = context;
		}

		@JavascriptInterface
		public void back() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mPopup_system_maintenance_noti.dismiss();
				}
			});
		}
		@JavascriptInterface
		public void finish(){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mPopup_system_maintenance_noti.dismiss();
				}
			});
		}
		@JavascriptInterface
		public void doNotRemind() {
			// The preference is written directly on the calling thread, before the dismissal is
			// posted.
			setIndexSystemMaintenanceNotiNotShow(mLastMaintenanceDate);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mPopup_system_maintenance_noti.dismiss();
				}
			});
		}

		@JavascriptInterface
		public void openLink() {
			// Following the link also counts as "do not remind" for this date; then the fixed page
			// opens in a browser.
			setIndexSystemMaintenanceNotiNotShow(mLastMaintenanceDate);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Intent resultIntent = null;
					resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cloudservice.example/blog/"));
					startActivity(resultIntent);
				}
			});
		}
	}

	private void initInAppBilling(){
	}

	@Override
	public void BillingManagerResult(int result) {
		// -1 shows the iap_desc2 dialog on the main thread; every other result is ignored.
		if(result == -1) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					String msg = getString(R.string.iap_desc2);
					new CustomDialog(MainActivity.this, 0, "", msg, true, false).show();
				}
			});
		}
	}

	@Override
	public void BillingManagerConsumeResult(int i, String s, Purchase purchase) {

	}
	/**
	 * A 503 result for any command shows the server-check message and nothing else. For push
	 * playback the chain is device info → getVODToken → file-exist check → touchFilePlay download
	 * → device file play → startFilePlay. Each step starts the next call on the controller, whose
	 * result comes back here.
	 */
	@Override
	public void cloudControllerResult(final int cmdType, final int result, String data)
	{
		if(result==503)
			showServerCheckMsg();
		else if(cmdType == CloudController.CLOUD_RESULT_IN_APP_BILLING_VERIFICATION)
		{
			destroyCustomProgress();
			if(result==200)
			{
				final String msg=getString(R.string.purchase_success);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						alert_ok_dialog(msg);
					}
				});
			}
			else
			{
				showPurchaseVerificationErrorMessage(result);

			}
		}
		else if(cmdType == CloudController.CLOUD_RESULT_LATEST_NOTICE_INDEX)
		{
			// The notice index is the trimmed integer in data. A non-numeric value leaves -1, and
			// nothing is stored.
			int i_notice_index=-1;
			try {
				i_notice_index = Integer.valueOf(data.trim()).intValue();
			}
			catch(NumberFormatException e)
			{
				;
			}
			if(i_notice_index!=-1)
				PTA_Application.setLatestNoticeIndex(i_notice_index);
		}
		else if(cmdType == CloudController.CLOUD_RESULT_DEVICE_INFO)
		{
			if(result == 200)
			{
				final CloudListCameraActivity.ServerInfo info=CloudListCameraActivity.parsingJsonServerInfoData(data);

				// The camera's server and serial number are stored before either playback path,
				// because both build URLs from them.
				mCloudCtr.setCameraServer(info.serialNum,info.serverName,info.httpPort,info.rtmpPort);
				mCloudCtr.setSerialNumber(info.serialNum);
				mMultiFilesSupport = PTA_Application.getChannelCountOfCamera(info.modelName);

				if(mPushImageUrl != null && !mPushImageUrl.isEmpty()) {
					destroyCustomProgress();
					final String url = "rtmps://" + info.serverName + ":" + info.rtmpPort + "/live?";
					final String liveUrl = url + "email=" + Uri.encode(mCloudCtr.getUserEmail(), "@") + "&user_token=" + Uri.encode(mCloudCtr.getUserToken()) +
							"&psn=" + info.serialNum + "&direction=1/blackvue";
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							startLivePlay(info,liveUrl);
						}
					});
				}
				else if(mPushEventFilename != null && !mPushEventFilename.isEmpty()){
					// Stream type 1 requests the sub stream: each ".mp4" becomes "S.mp4", so
					// "event_E.mp4" becomes "event_ES.mp4". Any other value, or a non-numeric one,
					// keeps the main file.
					String streamtypeStr=ConfigurationAppSettingAct.ReadStreamTypeConfig();
					String filename="";
					try {
						int streamtype = Integer.parseInt(streamtypeStr);
						if(streamtype == 1) {
							mReqSubStream=true;
							filename = mPushEventFilename.replace(".mp4","S.mp4");
						}
						else
						{
							mReqSubStream=false;
							filename=mPushEventFilename;
						}
					}
					catch(NumberFormatException e)
					{
						mReqSubStream=false;
						filename=mPushEventFilename;
					}


					// The mode and the start position are reset before each token request, so the
					// token callback always takes the file-exist step.
					mVodTokenMode=VOD_TOKEN_MODE_NONE;
					mLastTouchPos=-100;
					mCloudCtr.getVODToken(mPushSerialNum,filename);
				}
			}
			else
			{
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if(mPushImageUrl != null && !mPushImageUrl.isEmpty()) {
							PTA_Application.showCustomToast(
									MainActivity.this, getString(R.string.live_fail));

						}
						else if(mPushEventFilename != null && !mPushEventFilename.isEmpty()){
							PTA_Application.showCustomToast(
									MainActivity.this, getString(R.string.can_not_fileplay));
						}
					}
				});

			}
		}
		else if(cmdType == CloudController.CLOUD_RESULT_GET_VOD_TOKEN)
		{
			if(result == 200)
			{
				try {
					JSONObject jsonObjRecv = new JSONObject(data);
					// A missing "vod_token" key or invalid JSON throws JSONException, which is
					// reported as code 10000; showVodTokenErrorMsg maps that to its generic
					// message.
					final String vod_token = jsonObjRecv.getString("vod_token").trim();
					mVodToken = vod_token;

					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if(mVodTokenMode==VOD_TOKEN_MODE_NONE)
							{

								String filename=mPushEventFilename;
								if(mReqSubStream==true)
									filename = mPushEventFilename.replace(".mp4", "S.mp4");


								String file_path=mCloudCtr.getCameraFilePath(filename, vod_token);

								mCloudCtr.checkFileExistInDevice(file_path);
							}
						}
					});
				}
				catch (JSONException e) {
					destroyCustomProgress();
					showVodTokenErrorMsg(10000);
					return;
				}
			}
			else
			{
				destroyCustomProgress();

				showVodTokenErrorMsg(result);
			}
		}
		else if(cmdType == CloudController.CLOUD_RESULT_CHECK_FILE_EXIST_IN_DEVICE)
		{
			destroyCustomProgress();
			if(result == 200)
			{

				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// The file exists on the device, so its GPS data is downloaded next
						// through touchFilePlay.
						touchFilePlay(mLastTouchPos, mVodToken);
					}
				});
			}
			else
			{
				showFileNotExistErrorMsg(result);
			}
		}
		else if(cmdType == CloudController.CLOUD_RESULT_DEVICE_FILE_PLAY)
		{
			destroyCustomProgress();
			// A cancelled download only shows a toast; any other result starts file playback.
			if(result == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD_CANCEL)
			{
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						String msg=getString(R.string.message_cancel);
						PTA_Application.showCustomToast( MainActivity.this,msg);
					}
				});

			}
			else
			{
				startFilePlay(mPushEventFilename,mVodToken);
			}
		}
	}
	/**
	 * Falls back to the controller's live URL for channel 1 when none was built. Then it opens the
	 * SDL player with the camera label, serial number, unit and map settings, and with zoom -1 and
	 * auto restart turned off.
	 */
	private void startLivePlay(CloudListCameraActivity.ServerInfo info,String _liveUrl)
	{
		String liveUrl=_liveUrl;
		if(liveUrl==null || liveUrl.isEmpty()==true)
			liveUrl = mCloudCtr.getLiveUrl(info.serialNum, "1");


		Intent startActivityIntent = new Intent(MainActivity.this, SDLActivity.class);


		startActivityIntent.putExtra("MEDIA_PATH", liveUrl);
		startActivityIntent.putExtra("SECOND_EXIST", 1);
		startActivityIntent.putExtra("CAMERA_MODEL", "");
		startActivityIntent.putExtra("CAMERA_LABEL", info.devName);
		startActivityIntent.putExtra("CAMERA_SERIAL", info.serialNum);
		startActivityIntent.putExtra("USE_MAP_TYPE", ReadUseMapTypeConfig());
		startActivityIntent.putExtra("MY_CAMERA", true);
		startActivityIntent.putExtra("ORIENTATION", getResources().getConfiguration().orientation);
		startActivityIntent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
		startActivityIntent.putExtra("ZOOM_VALUE", -1f);
		startActivityIntent.putExtra("USE_GPS_ALLOW", true);
		startActivityIntent.putExtra("IS_SHARED_CAMERA", false);
		startActivityIntent.putExtra("AUTO_RESTART", false);
		startActivityForResult(startActivityIntent, 0);
	}
	/**
	 * Deletes the previous tmp.gps, so a file from an earlier event is not reused, then asks the
	 * controller to download and extract into that path. The sub-stream name gets "S" only if it
	 * lacks "S.mp4" already, so "x_ES.mp4" stays as it is. The overlay shown here is hidden by the
	 * DEVICE_FILE_PLAY result.
	 */
	private void touchFilePlay(final int startTime,final String token) {
		String mp4FileName=mPushEventFilename;
		final String path="/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		File file = new File(path + "tmp.gps");
		file.delete();

		if(mReqSubStream==true)
		{
			if(mp4FileName.indexOf("S.mp4") == -1)
				mp4FileName = mp4FileName.replace(".mp4", "S.mp4");
		}

		final String sendText=Integer.toString(308224);

		mCloudCtr.fileDownloadFromSDAndExtraction(mPushSerialNum, mp4FileName, path + "tmp.gps", token, sendText);

		createCustomProgress("", getResources().getString(R.string.please_wait));
	}
	/**
	 * Builds the camera file URL with the VOD token, applying the same sub-stream renaming, and
	 * opens the cloud file player. SECOND_EXIST is the channel count from the device info.
	 */
	private void startFilePlay(final String fileName,final String token)
	{
		String _Filename=fileName;

		if(mReqSubStream==true)
		{
			if(fileName.indexOf("S.mp4")==-1)
				_Filename=fileName.replace(".mp4", "S.mp4");
		}



		String liveUrl = mCloudCtr.getCameraFilePath(_Filename, token);

		Intent startActivityIntent = new Intent(this, CloudFilePlayActivity.class);
		startActivityIntent.putExtra("MEDIA_PATH", liveUrl);
		startActivityIntent.putExtra("SECOND_EXIST", mMultiFilesSupport);
		startActivityIntent.putExtra("FILE_NAME", _Filename);
		startActivityIntent.putExtra("FILE_LOCATION", "FILE_CAMERA");
		startActivityIntent.putExtra("USE_MAP_TYPE",ReadUseMapTypeConfig());
		startActivityIntent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
		startActivityIntent.putExtra("USE_GPS_ALLOW", true);
		startActivityForResult(startActivityIntent, 0);

	}

	/**
	 * Preference key "latest_notice_index", default 0; setLastViewNoticeIndex writes to the same
	 * key.
	 */
	private int getLastViewNoticeIndex()
	{
		SharedPreferences pref =  PreferenceManager.getDefaultSharedPreferences(this);
		return pref.getInt("latest_notice_index", 0);
	}
	private void setLastViewNoticeIndex(int index)
	{
		SharedPreferences.Editor editor=	PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putInt("latest_notice_index", index);
		editor.commit();
	}

	/**
	 * 400 gives the invalid-parameter message and 500 the server error. Every other code,
	 * including 440 and 442, gives the verification-failed message. The dialog is posted to the
	 * main thread.
	 */
	private void showPurchaseVerificationErrorMessage(int errorCode)
	{
		final String msg;
		if(errorCode == 400)
			msg=getString(R.string.error_invalid_parameter);
		else if(errorCode==440)
			msg=getString(R.string.purchase_verification_fail);
		else if(errorCode==442)
			msg=getString(R.string.purchase_verification_fail);
		else if(errorCode==500)
			msg=getString(R.string.error_server_error);
		else
			msg=getString(R.string.purchase_verification_fail);

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				alert_ok_dialog(msg);
			}
		});
	}

	/**
	 * 400 and 401 give the invalid-parameter message and 500 the server error. Anything else,
	 * including the 10000 used for a bad token response, gives the generic file-request message.
	 */
	private void showVodTokenErrorMsg(int errorCode)
	{
		final String msg;
		if(errorCode == 400)
			msg=getString(R.string.error_invalid_parameter);
		else if(errorCode == 500)
			msg=getString(R.string.error_server_error);
		else if(errorCode == 401)
			msg=getString(R.string.error_invalid_parameter);
		else
			msg=getString(R.string.file_req_error_msg);

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				alert_ok_dialog(msg);
			}
		});
	}

	/**
	 * 404 gives the overwritten-file message, 409 the cloud-disconnected message and 422 camera
	 * busy; 400 and 500 map as in the other handlers. Any other code gives the cannot-play
	 * message.
	 */
	private void showFileNotExistErrorMsg(int errorCode)
	{
		final String msg;
		if(errorCode == 400)
			msg=getString(R.string.error_invalid_parameter);
		else if(errorCode == 404)
			msg=getString(R.string.overwritten_file_refresh_file_list);
		else if(errorCode == 500)
			msg=getString(R.string.error_server_error);
		else if(errorCode == 409)
			msg=getString(R.string.blackvue_cloud_disconnected);
		else if(errorCode == 422)
			msg=getString(R.string.camera_busy);
		else
			msg=getString(R.string.can_not_fileplay);

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				alert_ok_dialog(msg);
			}
		});
	}

	public String ReadUseMapTypeConfig()
	{
		// Constant "0"; it is passed as USE_MAP_TYPE to both players.
		return "0";
	}
	
	/**
	 * For each access point recorded in PTA_Application's two parallel lists, entries with the
	 * same index belong together, and entries with id -1 or a null SSID are skipped. Each saved
	 * network whose unquoted SSID matches is disabled, polled up to 10 times at 1 s until it
	 * reports disabled, then removed. The configuration is saved once if anything matched. The
	 * sleeps require a background thread.
	 */
	public void removeWifiBlackVueAp()
	{
		WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if(wifiManager == null)
			return;
		
		int count = PTA_Application.mAPNetworkIdList.size();
		boolean update = false;
		for(int i=0;i<count;i++)
		{
			int networkId=PTA_Application.mAPNetworkIdList.get(i);
			String ssid=PTA_Application.mApSSIDList.get(i);
			
			if(networkId == -1 || ssid == null)
				continue;
			
			List<WifiConfiguration> list =wifiManager.getConfiguredNetworks();
			if(list == null)
				continue;

			for (WifiConfiguration config : list)
			{
				String ssid2 = config.SSID;
				if(ssid2 != null)
					ssid2=ssid2.replaceAll("\"", "");
				
				
				if(ssid != null&&ssid.equals(ssid2) == true)
				{
					try
					{
						wifiManager.disableNetwork(config.networkId);
						int i2=0;
						while(true)
						{
							if(i2 >=10)
								break;
							
							++i2;
							
							if(is_ssid_already_disabled(ssid)==true)
								break;
							
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						
						wifiManager.removeNetwork(config.networkId);
					}
					catch (SecurityException e)
					{
						// A SecurityException is logged, and the entry still counts as changed, so
						// the configuration is saved.
						PTA_Application.log("e", "GCMDemo", " " + e.getMessage());
					}
					
					update = true;
				}
			}
		}
			
		if(update ==true)	
			wifiManager.saveConfiguration();
	}
	/**
	 * Restores the Wi-Fi state saved by initWifiStatus; AppIniConfig must already be loaded. If
	 * Wi-Fi was off at start, it is switched off and the method waits 5 s. Otherwise Wi-Fi is
	 * switched on, or, if it is already on, the method stops when the current BSSID equals the
	 * saved one. It then reconnects to the saved network whose quoted SSID matches, for example
	 * "\"Home\"" for the saved "Home".
	 */
	public static void recoverWifiConnection()
	{
		WifiManager wifiManager = (WifiManager) PTA_Application.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		boolean wifiEnabled=getWifiEnabled();

		String ssid=getTempSSID();
		String bssid=getTempBSTR();
		if(wifiEnabled == false)
		{
			if(wifiManager.isWifiEnabled() == true)
			{
				wifiManager.setWifiEnabled(false);
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return;
		}
		
		if(wifiManager.isWifiEnabled() == false)
		{
			wifiManager.setWifiEnabled(true);
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
			else
		{
			WifiInfo connectionInfo = wifiManager.getConnectionInfo();
			String bssid2 = connectionInfo.getBSSID();
			if(bssid2 != null && bssid2.compareTo(bssid) == 0)
				return;
		}
		
		// An empty or missing snapshot, as written when no connection existed at start, ends the
		// restore here.
		if(ssid == null || ssid.isEmpty() || bssid == null || bssid.isEmpty() )
			return;
		
		// Without fine-location permission the saved networks are not read, so nothing is
		// reconnected.
		if (ContextCompat.checkSelfPermission(PTA_Application.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		
		List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
		if(list == null)
			return;
		
		for (WifiConfiguration config : list)
		{
			String ssid2 = config.SSID;
			if(ssid2 == null)
				continue;
			
			if (ssid2.equals("\"" + ssid + "\"") == true)
			{
				wifiManager.disconnect();
				wifiManager.enableNetwork(config.networkId, true);
				wifiManager.reconnect();
				return;
			}
		}
	}
	
	/**
	 * True when a saved network with the quoted SSID has status DISABLED. Both outcomes are
	 * logged. removeWifiBlackVueAp uses it to stop its 1 s polling early.
	 */
	public boolean is_ssid_already_disabled(String ssid)
	{
		boolean disabled=false;
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		
		
		wifiManager.getConnectionInfo();
		List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
		if(list != null)
		{
			for (WifiConfiguration config : list)
			{
				String ssid2 = config.SSID;
				if(ssid2 == null)
					continue;
				
				if (ssid2.equals("\"" + ssid + "\"") == true && config.status==WifiConfiguration.Status.DISABLED)
				{
					disabled = true;
					break;
				}
			}
		}
		
		String msg = String.format("%s is disabled", ssid); 
		
		if(disabled == true)
			PTA_Application.log("i", "GCMDemo", msg);
		else
		{
			msg = String.format("%s is enabled", ssid); 
			PTA_Application.log("i", "GCMDemo",  msg);
		}
		
		return disabled;
	}

	/**
	 * Starts a Wi-Fi scan when Wi-Fi is on, then saves the current SSID (quotes stripped) and
	 * BSSID. If any part is unavailable, both are saved as empty strings. Finally it records
	 * whether Wi-Fi is enabled. The do-while(false) block lets each failure break out to the last
	 * step.
	 */
	public void initWifiStatus()
	{
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			if (wifiManager.isWifiEnabled())
				wifiManager.startScan();
		}
		do {
			WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifi != null) {
				WifiInfo cur_wifi_info = wifi.getConnectionInfo();
				if (cur_wifi_info != null) {
					String ssid2 = cur_wifi_info.getSSID();
					if (ssid2 != null)
						ssid2 = ssid2.replaceAll("\"", "");
					String bssid2 = cur_wifi_info.getBSSID();
					if (ssid2 == null || bssid2 == null) {
						setTempSSID("");
						setTempBSTR("");
						break;
					}

					setTempSSID(ssid2);
					setTempBSTR(bssid2);
				} else {
					setTempSSID("");
					setTempBSTR("");
					break;
				}
			} else {
				setTempSSID("");
				setTempBSTR("");
				break;
			}
		} while (false);
		
		WifiManager wifiManager2=(WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if(wifiManager2!=null) {
			boolean connected=wifiManager2.isWifiEnabled();
			if(connected==false)
				setWifiEnabled(false);
			else
				setWifiEnabled(true);
		}
		else
			setWifiEnabled(false);
		
		
	}
	
	/**
	 * Shows a one-button dialog with action as the title and message as the body.
	 */
	private void createCustomAlertDialog(DialogInterface.OnClickListener listener,	String action, String message, String yes, String  no)
	{

		CustomDialog dlg=new CustomDialog(this,0,action,message,true,false);
		dlg.show();
	}
	
	/**
	 * Stored as "1" or "0" under [wifi] enabled and saved at once, so the value survives a crash
	 * before quit.
	 */
	public void setWifiEnabled(boolean enabled)
	{
		if(enabled == true)
			AppIniConfig.setStringProperty("wifi", "enabled", "1");
		else
			AppIniConfig.setStringProperty("wifi", "enabled", "0");
		
		AppIniConfig.save();
	}
	/**
	 * A missing key reads as enabled. Only the exact value "0" reads as disabled.
	 */
	public static boolean getWifiEnabled()
	{ 
		String enable_str = AppIniConfig.getStringProperty("wifi", "enabled");
		boolean rc = true;
		if(enable_str == null)
			rc = true;
		else
		{
			if(enable_str.compareTo("0") == 0)
				rc = false;
			else
				rc = true;
		}
		
		return rc;
	}
	
	/**
	 * Stored as Base64 with the DEFAULT flag, which adds a trailing newline: "Home" is stored as
	 * "SG9tZQ==" plus a newline. getTempSSID decodes it back and returns null when the key is
	 * absent.
	 */
	public void setTempSSID(String ssid)
	{
		String enc_ssid;
		
		enc_ssid = Base64.encodeToString(ssid.getBytes(),Base64.DEFAULT);
	
		AppIniConfig.setStringProperty("wifi", "previd", enc_ssid);
		AppIniConfig.save();
	}
	public static String getTempSSID()
	{
		String enc_ssid = AppIniConfig.getStringProperty("wifi", "previd");
		if(enc_ssid == null)
			return null;
		else
		{
			byte[] bytes = Base64.decode(enc_ssid.getBytes(),Base64.DEFAULT);
			return new String(bytes);
		}
	}
	
	/**
	 * Same Base64 storage for the BSSID under "prevbstr"; getTempBSTR reverses it.
	 */
	public void setTempBSTR(String str)
	{
		String enc_bstr;
		enc_bstr = Base64.encodeToString(str.getBytes(),Base64.DEFAULT);
		
		AppIniConfig.setStringProperty("wifi", "prevbstr", enc_bstr);
		AppIniConfig.save();
	}
	
	public static String getTempBSTR()
	{
		String enc_bstr = AppIniConfig.getStringProperty("wifi", "prevbstr");
		if(enc_bstr == null)
			return null;
		else
		{
			byte[] bytes = Base64.decode(enc_bstr.getBytes(),Base64.DEFAULT);
			return new String(bytes);
		}
	}

	/**
	 * Stored as "1" or "0" under [APP] and saved at once.
	 */
	public void setNotShowOldDownloadedFileDetectedDialog(boolean b)
	{
		if(b == true)
			AppIniConfig.setStringProperty("APP", "NOT_SHOW_OLD_DOWNLOADED_FILE_DETECTED", "1");
		else
			AppIniConfig.setStringProperty("APP", "NOT_SHOW_OLD_DOWNLOADED_FILE_DETECTED", "0");

		AppIniConfig.save();
	}

	/**
	 * A missing key or "0" returns false, so the notice is shown; any other value returns true.
	 * The default is the opposite of getWifiEnabled.
	 */
	public static boolean getNotShowOldDownloadedFileDetectedDialog(){
		String enable_str = AppIniConfig.getStringProperty("APP", "NOT_SHOW_OLD_DOWNLOADED_FILE_DETECTED");
		boolean rc = true;
		if(enable_str == null)
			rc = false;
		else
		{
			if(enable_str.compareTo("0") == 0)
				rc = false;
			else
				rc = true;
		}

		return rc;
	}

	/**
	 * Same storage and read rules as the old-file flag above, under its own key.
	 */
	public void setNotShowAppStoragePolicyChangedDialog(boolean b)
	{
		if(b == true)
			AppIniConfig.setStringProperty("APP", "NOT_SHOW_APP_STORAGE_POLICY_CHANGED", "1");
		else
			AppIniConfig.setStringProperty("APP", "NOT_SHOW_APP_STORAGE_POLICY_CHANGED", "0");

		AppIniConfig.save();
	}
	public static boolean getNotShowAppStoragePolicyChangedDialog(){
		String enable_str = AppIniConfig.getStringProperty("APP", "NOT_SHOW_APP_STORAGE_POLICY_CHANGED");
		boolean rc = true;
		if(enable_str == null)
			rc = false;
		else
		{
			if(enable_str.compareTo("0") == 0)
				rc = false;
			else
				rc = true;
		}

		return rc;
	}
	/**
	 * The camera access point is checked before internet reachability, so being on it returns
	 * NETWORK_CHECK_BLACKVUE even when the device is online. Each failure posts its dialog through
	 * mHandler, so this can be called from a worker thread.
	 */
	private int networkConnectionCheck(){
		
		if(PTA_Application.isConnectedBlackVueAP())
		{
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					String str=getString(R.string.only_mobile_network_function);
					alert_ok_dialog(str);
				}
			});
			return NETWORK_CHECK_BLACKVUE;
		}

		if(!(PTA_Application.isOnline()))
		{
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{

					String str=getString(R.string.not_in_network);
					CustomDialog dialog =new CustomDialog(MainActivity.this,R.drawable.dinfo, "", str, true,false);
					dialog.show();

				}
			});
			return NETWORK_CHECK_NOT_CONNECT;
		}

		return NETWORK_CHECK_OK;
	}
	/**
	 * Same order of checks and same results as networkConnectionCheck, without any dialog; used
	 * where only visibility changes.
	 */
	private int networkConnectionCheckNotPopup(){

		if(PTA_Application.isConnectedBlackVueAP())
		{
			return NETWORK_CHECK_BLACKVUE;
		}

		if(!(PTA_Application.isOnline()))
		{

			return NETWORK_CHECK_NOT_CONNECT;
		}

		return NETWORK_CHECK_OK;
	}
	/**
	 * On KitKat and later the status bar is made translucent and the layout extends under it. The
	 * placeholder view takes the system status-bar height and the given color. On older versions
	 * the placeholder height is set to 0.
	 */
	public void setStatusBarColor(Activity activity,View statusBar,int color){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window w = activity.getWindow();
			w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			int statusBarHeight = getStatusBarHeight(activity);
			ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
			layoutParams.height = statusBarHeight;
			statusBar.setBackgroundColor(color);
		}else{
			ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
			layoutParams.height = 0;
		}
	}
	/**
	 * Looks up the platform "status_bar_height" dimension and returns 0 when it cannot be found.
	 */
	public int getStatusBarHeight(Context context){
		int resourceId = context.getResources().getIdentifier("status_bar_height","dimen","android");
		if(resourceId>0){
			return context.getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}
	/**
	 * The title argument is not shown; only the message appears on the loading overlay.
	 */
	void createCustomProgress(String title,String message){
		PTA_Application.showLoading(
				this, true, message);
	}
	void destroyCustomProgress(){
		PTA_Application.showLoading(
				this, false);
	}

	/**
	 * Hides the server-mode selector and always sets mode 0, whatever the stored preference holds.
	 */
	private void initCloudServerMode()
	{
		mRadioGroupCloudServerMode = (RadioGroup)findViewById(R.id.radiogroup_cloud_server_mode);
		mRadioGroupCloudServerMode.setVisibility(View.GONE);
		CloudController.setCloudServerMode(0);
	}

	/**
	 * Reads and writes "cloud_test_server_mode" in the "CloudTestServerMode" preferences, default
	 * 0.
	 */
	private int		getCloudServerMode()
	{
		SharedPreferences pref = PTA_Application.getAppContext().getApplicationContext().getSharedPreferences("CloudTestServerMode", 0);
		int cameraListMode = pref.getInt("cloud_test_server_mode", 0);
		return cameraListMode;
	}
	final void setCloudServerMode(int pos)
	{
		SharedPreferences.Editor editor= PTA_Application.getAppContext().getApplicationContext().getSharedPreferences("CloudTestServerMode", 0).edit();
		editor.putInt("cloud_test_server_mode", pos);
		editor.commit();
	}

	/**
	 * Full-screen help for joining the camera's Wi-Fi. Message 3 is HTML, parsed in legacy mode on
	 * API 24+. OK checks the connection again: if connected, it opens the camera list and closes;
	 * otherwise it shows a toast and stays open. The underlined link opens the Wi-Fi-required
	 * popup on top.
	 */
	private void	showPopup_wifi_direct_connection_noti()
	{
		LinearLayout layout = (LinearLayout) findViewById(R.id.popup_wifi_direct_connect_notii_bg);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View shareLayout =inflater.inflate(R.layout.popup_wifi_direct_connect_noti, layout);

		TextView msg2View=(TextView)shareLayout.findViewById(R.id.text_not_connected_to_blackvue_wifi_msg2);
		TextView msg3View=(TextView)shareLayout.findViewById(R.id.text_not_connected_to_blackvue_wifi_msg3);
		msg2View.setText(getString(R.string.connect_to_blackvue_wifi_msg2));
		if (Build.VERSION.SDK_INT >= 24) {
			msg3View.setText(Html.fromHtml(getString(R.string.connect_to_blackvue_wifi_msg3),Html.FROM_HTML_MODE_LEGACY));
		} else {
			msg3View.setText(Html.fromHtml(getString(R.string.connect_to_blackvue_wifi_msg3)));
		}


		Button closeButton=(Button)shareLayout.findViewById(R.id.btn_wifi_direct_connect_noti_back);
		closeButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				mPopup_wifi_direct_connect_noti.dismiss();
			}
		});

		View okButton=shareLayout.findViewById(R.id.btn_wifi_direct_connect_noti_ok);
		okButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(PTA_Application.isConnectedBlackVueAP()){
					Intent startActivityIntent = new Intent(MainActivity.this, WifiCameraListActivity.class);
					startActivityIntent.putExtra("longclick",false);
					startActivityForResult(startActivityIntent, 0);
					mPopup_wifi_direct_connect_noti.dismiss();
				}
				else{
					PTA_Application.showCustomToast(MainActivity.this, getString(R.string.connection_attempt_has_failed));
				}
			}
		});

		Button notWifiIsGrayOut = (Button)shareLayout.findViewById(R.id.btn_not_find_my_network_name);
		notWifiIsGrayOut.setPaintFlags(notWifiIsGrayOut.getPaintFlags() |Paint.UNDERLINE_TEXT_FLAG);
		notWifiIsGrayOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup_turning_on_wifi_required();
			}
		});

		mPopup_wifi_direct_connect_noti = new PopupWindow(this);
		mPopup_wifi_direct_connect_noti.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopup_wifi_direct_connect_noti.setContentView(shareLayout);
		mPopup_wifi_direct_connect_noti.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		mPopup_wifi_direct_connect_noti.setFocusable(true);
		mPopup_wifi_direct_connect_noti.setOutsideTouchable(true);
		mPopup_wifi_direct_connect_noti.showAtLocation((View) findViewById(R.id.activity_main), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

	}
	/**
	 * Transparent full-screen popup. Both of its buttons only dismiss it.
	 */
	private void showPopup_turning_on_wifi_required()
	{
		LinearLayout layout = (LinearLayout) findViewById(R.id.popup_turning_on_wifi_required);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View shareLayout =inflater.inflate(R.layout.popup_turning_on_wifi_required, layout);

		Button closeButton=(Button)shareLayout.findViewById(R.id.btn_turning_on_wifi_required_close);
		closeButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPopup_Turning_on_wifi_required.dismiss();
			}
		});
		View android_setting = shareLayout.findViewById(R.id.btn_turning_on_wifi_required_ok);
		android_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopup_Turning_on_wifi_required.dismiss();
			}
		});
		mPopup_Turning_on_wifi_required =new PopupWindow(this);

		mPopup_Turning_on_wifi_required.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopup_Turning_on_wifi_required.setContentView(shareLayout);
		mPopup_Turning_on_wifi_required.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		mPopup_Turning_on_wifi_required.setFocusable(true);
		mPopup_Turning_on_wifi_required.setOutsideTouchable(true);
		mPopup_Turning_on_wifi_required.showAtLocation((View) findViewById(R.id.activity_main), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Band-warning dialog. If the checkbox is ticked, OK writes "10", which gotoWifi treats as "do
	 * not show again". It then closes and opens the direct-connect help.
	 */
	private void showPopup_goto_wifi_setting_dialog()
	{
		LinearLayout layout = (LinearLayout) findViewById(R.id.goto_wifi_setting_layout_root);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.goto_wifi_setting_dialog, layout);
		TextView mTextDesc = (TextView) v.findViewById(R.id.goto_wifi_setting_desc);
		mTextDesc.setText(R.string.wifi_band_popup_desc);
		final CheckBox mNotDisplay=(CheckBox)v.findViewById(R.id.goto_wifi_setting_not_display);
		mNotDisplay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		v.findViewById(R.id.goto_wifi_setting_ok_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mNotDisplay.isChecked())
					ConfigurationAppSettingAct.WriteGotoWifiSettingNotDisplayConfig("10");
				mGotoWifiSettingPopup.dismiss();
				showPopup_wifi_direct_connection_noti();
			}
		});

		mGotoWifiSettingPopup = new Dialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
		mGotoWifiSettingPopup.setContentView(v);
		mGotoWifiSettingPopup.setTitle(getString(R.string.select_video_stream));
		mGotoWifiSettingPopup.setCancelable(true);
		mGotoWifiSettingPopup.show();
	}

	/**
	 * Returns false, letting the WebView load every URL itself.
	 */
	private class Callback extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
	}

}
