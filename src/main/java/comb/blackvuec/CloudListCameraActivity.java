package comb.blackvuec;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.activity.result.contract.ActivityResultContracts;
import android.preference.PreferenceManager;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.zxing.client.android.CaptureActivity;
import comb.android.etc.INIFile;
import comb.blackvuec.Configuration.ConfigurationAppSettingAct;
import comb.blackvuec.Configuration.ConfigurationCLOUD_650GWActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_650SActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750GActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750LTEActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750SActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750XActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_900SActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_900XActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_900XJActMain;
import comb.blackvuec.firmware.FirmwareDownloader;
import comb.blackvuec.firmware.FirmwareUpgrader;
import comb.ctrl.BookmarkCameraListManager;
import comb.ctrl.BookmarkCameraListManager.BookmarkCameraInfo;
import comb.ctrl.CameraConnectionInfoManager;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.CloudUserPermissionController;
import comb.ctrl.FCMController;
import comb.ctrl.FirmwareUpgradeInfoFile;
import comb.ctrl.GpsInfo;
import comb.ctrl.MyCameraListManager;
import comb.ctrl.PushEmailNotificationSettingInfoManager;
import comb.ctrl.RecycleUtils;
import comb.ctrl.SharedCameraListManager;
import comb.ctrl.SharedCameraListManager.SharedCameraInfo;
import comb.ctrl.StorageWarningMessageDisplayManager;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraEmailNotificationsRecipientsSetting;
import comb.fragment.CameraEmailNotificationsSendInvite;
import comb.fragment.CameraInfoDisplay;
import comb.fragment.CameraMap;
import comb.fragment.CameraNotificationsSetting;
import comb.fragment.CameraPushEmailNotificationsSetting;
import comb.fragment.CameraRegList;
import comb.fragment.CameraRegistration;
import comb.fragment.CameraRegistrationSuccess;
import comb.fragment.CameraSetting;
import comb.fragment.CameraShareSetting;
import comb.fragment.EmailNotificationSetting;
import comb.fragment.EventAutoUploadSetting;
import comb.fragment.GPSTrackingWebView;
import comb.fragment.LiveEventUploadSetting;
import comb.gui.ActionBar;
import comb.gui.CalendarFileFilterDialog;
import comb.gui.CircleView;
import comb.gui.CloudUnderMenu;
import comb.gui.CustomDialog;
import comb.gui.CustomEditTextDialog;
import comb.gui.CustomProgressDialog;
import comb.gui.DrawerHomeMenu;
import comb.gui.LoginDialog;
import comb.gui.TextViewNanumFont;
import comb.gui.TitleBar;

import de.halfbit.pinnedsection.PinnedSectionListView;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.SDLActivity;

/**
 * Screen for cloud cameras and their files. It registers itself as the listener for the cloud
 * controller callbacks (live GPS, GPS ranges, file lists, download progress, SNS, FOTA), for
 * thumbnail downloads, the drawer menu, list scrolling, swipe-to-refresh and the map fragment, so
 * each of those sources calls back into this one instance.
 */
public class CloudListCameraActivity extends AppCompatActivity
        implements View.OnTouchListener,
        CloudController.CloudControllerListener,
        CloudController.LiveGPSDataListener,
        CloudController.LiveRangeGPSDataListener,
        CloudController.FileListListener,
        DrawerHomeMenu.DrawerHomeMenuTouchListener,
        ThumbnailDownloadController.ThumbnailDownloadControllerListener,
        CloudController.CloudCtrFileDownloadProgressListener,
        AbsListView.OnScrollListener,
        CloudController.SNSControllerListener,
        CloudController.CloudFOTAListener,
        CameraMap.CameraMapFragmentListener,
        SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = "CloudListCameraActivity";
	/**
	 * Static, because the loading helpers below are called with this context.
	 */
    public static Context mContext;
	/*
	 * Data
	 */
    private CloudController mCloudCtr;
    private CloudUserPermissionController mCloudUserPermissionCtr;
    /**
     * List modes are distinct ints from 100 to 104; mCurListMode holds one of them.
     */
    public static final int LIST_MODE_DEVICE = 100;
    public static final int LIST_MODE_FILE = 101;
    public static final int LIST_MODE_DEVICE_IN_GROUP = 102;
    public static final int LIST_MODE_FILE_FROM_GROUP = 103;
    public static final int LIST_MODE_DEVICE_SEARCH = 104;
	/**
	 * List mode 100 to 104. In bar mode 0 it selects the action bar layout.
	 */
    // 리스트모드 100:카메라 리스트, 101: 파일 리스트, 102: 그룹 리스트, 103: 그룹 파일 리스트
    /**
     * Selects which list is shown; values used here are 100 to 104.
     */
    private int mCurListMode = LIST_MODE_DEVICE;

    private static final String DOWNLOADED_ZIP = "tmp.dat";
    private static final String EMOJI_RANGE_REGEX = "[\ud83c\udf00-\ud83d\uddff]|[\ud83d\ude00-\ud83d\ude4f]|[\ud83d\ude80-\ud83d\udeff]|[\u2600-\u26ff]|[\u2700-\u27bf]";
    /**
     * Compiled once and shared by all instances, so each match reuses the same compiled pattern. A
     * Pattern is immutable, so sharing it is fine.
     */
	/**
	 * Ranges are written as UTF-16 surrogate pairs, so a character outside the Basic Multilingual
	 * Plane is matched as its two chars; the last two ranges are single-char ranges.
	 */
    private static final Pattern PATTERN = Pattern.compile(EMOJI_RANGE_REGEX);

    /**
     * These are blank finals, so every constructor must assign each of them exactly once, or the
     * class does not compile.
     */
    /**
     * CAMERA_LIST and CAMERA_MAP are display modes. The codes below identify fragments and actions
     * passed to replaceFragment and related calls. FRAGMENT_REMOVE uses -1 so it cannot collide
     * with any of them.
     */
    public final int CAMERA_LIST = 0;
    public final int CAMERA_MAP = 1;
    public final int CAMERA_DELETE = 10;
    public final int CAMERA_RENAME = 11;
    public final int CAMERA_REG = 12;
    public final int CAMERA_SETTING = 13;
    public final int CAMERA_INFO = 14;
    public final int CAMERA_INFO_LITE_SERVICE = 100;
    public final int CAMERA_SHARE = 15;
    public final int CAMERA_REG_LIST = 16;
    public final int CAMERA_SETTING_SIMPLICITY = 17;
    public final int CAMERA_MULTI_SELECT = 18;
    public final int ACCOUNT_SETTING = 20;
    public final int ACCOUNT_INFO = 21;
    public final int FILE_COPY_TO_MEMORY = 30;
    public final int FILE_DELETE = 31;
    public final int FILE_UPLOAD_TO_CLOUD = 40;
    public final int FILE_MULTI_SELECT = 41;
    public final int ACCOUNT_PW_CHANGE = 50;
    public final int GPS_TRACKING = 60;
    public final int EVENT_AUTO_UPLOAD = 70;
    public final int EVENT_LIVE_AUTO_UPLOAD = 71;
    public final int DRIVER_DETAILS = 81;
    public final int CAMERA_REG_FROM_QRCODE = 90;
    public final int CAMERA_REG_SUCCESS = 91;
    public final int SETTING_NOTIFICATIONS = 92;
    public final int SETTING_NOTIFICATIONS_PUSH = 93;
    public final int SETTING_NOTIFICATIONS_EMAIL = 94;
    public final int LIVE_EVENT_UPLOAD = 95;
    public final int SETTING_NOTIFICATIONS_EMAIL_RECIPIENTS = 96;
    public final int SETTING_NOTIFICATIONS_EMAIL_SEND_INVITE = 97;
    public final int SETTING_NOTIFICATIONS_EMAIL_OLD = 98;
    public final int FRAGMENT_REMOVE = -1;

    private final String PATH_INTERNAL_MEMORY = "/BlackVueCInternal/Movies/";

    /**
     * The activity starts in map mode, not list mode.
     */
	/*
	 * GUI
	 */
    //	현재 화면 모드 0:리스트, 1:지도, 13: 셋팅, 14:CameraInfoDisplay, 15:CameraShareSetting, 16:카메라 등록
    /**
     * Action bar mode; values used here are 0, 16, 18, 30 and 41, and each is applied with
     * setActionBarMode.
     */
    private int mCurMode = CAMERA_MAP;
    private Fragment mCurFragment;

	/* [ PinnedSectionListView ] */
	/*
	 * ListView
	 */
    private PinnedSectionListView lvListCamera;
	// Device list of db
    /**
     * Filled by parsingJsonDeviceList, which clears it first, and by addDeviceList, which only
     * appends or inserts.
     */
    // camera list item
    // array for camera list
    private ArrayList<ListCameraRow> mDeviceListArray;
    /**
     * Holds one "psn" per parsed device. It stays index-aligned with mDeviceListArray only after
     * parsingJsonDeviceList, because addDeviceList also records devices that get no row.
     */
    private ArrayList<String> mCameraSerialListArray;
	/* [ Adaptter ] */
    private ListCameraAdapter mCameraAdapter;
    private ArrayList<ListCameraRow> mOnLineDevice;

    private ListFileAdapter mFileAdapter;
    //현재 선택된 카메라의 file list
    private ArrayList<ListFileRow> mFileListArray;
    private WindowManager mWindowManager;

	///////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Popup Menu LinearLayout & TouchListener & Action
	 *
	 * */
	///////////////////////////////////////////////////////////////////////////////////////
	//endregion

	//region Camera Menu Popup
    PopupWindow mCameraListMenuPopup;
	//endregion

	//region File Menu popup
    PopupWindow mFileListMenuPopup;
    PopupWindow mMyCamerasMenuPopup;

    View mCameraListUnderMenu;
    Button mCameraListUnderMenuDelete;


    View mFileListUnderMenu;
    Button mFileListUnderMenuDelete;
    Button mFileListUnderMenuDownload;
    Button mFileListUnderMenuUpload;
    Button mFileListUnderMenuMovoToCloud;

    View mCloudFOTAInPopup;
    View mCloudFOTANewFWIcon;
    private int mToActivity = -1;

    private ArrayList<ListCameraRow> mMultiSelectDeviceArray;
    /**
     * -1 marks "no row touched yet" for these position and type fields.
     */
    private int mLastTouchPos = -1;
    private int mLastTouchFilePos = -1;
    private int mPreTouchFilePos = -1;
    private String mLastTouchFileName = "";
    private int mLastTouchFileType = -1;
    private deleteAction mDeleteAction;
    /**
     * Set only through the select-all path; reset to false after a delete and when a popup menu
     * opens.
     */
    private boolean isSelectAll;

	/**
	 * Index into mDeviceListArray of the camera last touched. It is used for the title, the
	 * connection state and the serial number.
	 */
    /**
     * Results that call mDeviceListArray.get(mLastTouchCamera) expect this index to still point at
     * the camera the request was made for.
     */
    /**
     * Index into mDeviceListArray. It must be in range whenever a popup button or action bar
     * action fires, or get() throws IndexOutOfBoundsException.
     */
    /**
     * Index into mDeviceListArray of the camera last touched; used by the save and camera menu
     * actions.
     */
    private int mLastTouchCamera = -1;
    private String mSerialNumber = "";

    private ArrayList<ListFileRow> mMultiSelectFileArray;
    private String mFileDownloadPath = "";
    private String mDownloadFileFullName = "";
    private int mActionFileIndex;
    private int mSelectFileCount;
    private String mUserEmail = "";
    private String mUserToken = "";
    private String mUserPassword;

    // action bar
	/* [ ActionBar ] */
    private ActionBar mActionBar;
    private TitleBar mTitleBar;
    menuAction mMenuAction;
    fileUploadToCloudAction mFileUploadToCloudAction;
    cameraRegAction mCameraRegAction;
    multiSelectAction mMultiSelectAction;
    selectAllAction mSelectAllAction;
    fileCopyAction mFileCopyAction;

    private gpsTrackingAction mGPSTarckingAction;
    cameraMenuAction mCameraMenuAction;
    selectDayAction mSelectDayAction;
    searchAction mCameraSearchAction;

    renameAction mCameraRenameAction;

    private ProgressDialog progress_dialog;
    private CustomProgressDialog download_progress_dialog;
    private TransparentProgressDialog mTransparentProgress;

    private String mCameraLabel = "";

    private String mPlayFileName = "";
    private boolean oneThumbnailFileDownload;

    private TextView mDialogText;

	/**
	 * For example, 1<<17 | 0b0011 means the current file is rear, and front and rear files are
	 * present.
	 */
    // bit0~3: Front/Rear/Interior/Option file 존재, bit16~19: 현재 파일의 카메라
    private int mMultiFilesSupport;
    private int mCameraFileCount;

    private PowerManager.WakeLock mWakeLock;

    cameraCloudConnectDisplayAction mCloudConnectStatusAction;
	//region Variables
    static Handler connectMessageHandler;
    /**
     * Static, so one value is shared by all instances. It is set when the camera menu opens.
     */
    public static String mCurConnectedCloudHotspot = "";

    // Cloud
    private ArrayList<ListFileRow> mCameraFileList;
    private ArrayList<ListFileRow> mCloudFileList;
    /**
     * This selects the follow-up when a VOD token arrives: 1000, 1001, 1003 or 1010.
     */
    private int mVodTokenMode;

    private Handler mHandler;
    private Handler mThumbnailDownloadHandler;
    private Handler mCameraListRefreshHandler;
	/** thumbnail download */
	// thumbnail controller
    private ThumbnailDownloadController mThumbnailController;

    private AnimationDrawable mRefreshBtnAnim;
    private ImageView mFilterChangeMarker;
    private ImageView mCalendarFilterChangeMarker;
    private ImageView mNewInvitation;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Object mFastScroller;
    private int FASE_SCROLL_STATE_DRAGGING;

    private Timer reqRangeGpsTimer;

    /**
     * Comparators used by Collections.sort in both file parsers; they must be assigned before
     * either parser runs.
     */
    Comparator<String> byFileNameThenAlpha = new FileNameAlphaComparator();
    Comparator<ListFileRow> byFileRowThenAlpha = new FileRowAlphaComparator();
    /**
     * Created empty at construction so callers can clear and add without null checks.
     */
    ArrayList<String> mGpsFilesOfDevice = new ArrayList<String>();
    ArrayList<String> mGpsFilesOfCloud = new ArrayList<String>();
    ArrayList<String> mSubStreamFilesOfCloud = new ArrayList<String>();
	/** Thumbnail file */
    ArrayList<String> mThumbOfDevice = new ArrayList<String>();
    ArrayList<String> mThumbOfCloud = new ArrayList<String>();
    ArrayList<ListFileRow> mThumbOfLiveEvent = new ArrayList<ListFileRow>();
    ArrayList<String> m3gfFilesOfCloud = new ArrayList<String>();
    ArrayList<String> mThumbnailFilesOfCloud = new ArrayList<String>();
    /**
     * Receives every cloud file name whatever its extension, so it can hold names that never
     * become rows.
     */
    ArrayList<String> mDeselectFilesOfCloud = new ArrayList<String>();

    private ActivityResultLauncher<Intent> resultLauncher;

    private boolean mIsResume;

    public String mCameraRegSerial = "";
    private String mCameraRegMac;
    public String mCameraRegSecriteNum;

    private int mSpeedUnit;

	/*
	 * Map
	 */
    private CameraMap cameraMapFragment;
    private CameraRegistration cameraRegFragment;
    private CameraRegistrationSuccess cameraRegSuccessFragment;
	/*
	 * Share
	 */
    private CameraShareSetting cameraShareSetFragment;
    private CameraInfoDisplay cameraInfoDisplayFragment;
	/**
	 * Event auto upload
	 */
    private EventAutoUploadSetting eventAutoUploadSetFragment;
	/**
	 * Live event upload
	 */
    private LiveEventUploadSetting liveEventUploadSetFragment;
    // push or email 상세설정
    private CameraPushEmailNotificationsSetting mPushEmailNotificationSettingFragment;
    // 이메일 수신자 설정
    private CameraEmailNotificationsRecipientsSetting mEmailNotificationsRecipientsSetting;

    // send invite
    private CameraEmailNotificationsSendInvite mEmailNotificationsSendInvite;

    private boolean isSimplicitySetting;

    private String mAccountInfoStr;

    private String mVodToken;

	/*
	 * 	카메라 상태 변화 시 리스트 화면 복귀 때 디바이스 리스트 새로고침
	 */
    public static boolean mCameraStatusChange;
    private boolean mDeviceRebooting;
    private String mFileLocation;

	/*
	 * Setting
	 */
    private boolean mExperienceMode;
    private boolean mUseMyGPSInfo;
    private int mDeviceCurrentCount;
    public static int mDeviceCountLimit;
    public static int mDeviceCurrentCountWifi;
    private int mDeviceRealCount;

	/**
	 * Cloud Password
	 */
    private CloudPasswordController mCloudPasswordCtr;

    static Handler gcmMessageHandler;
    public static PushEmailNotificationSettingInfoManager mPushEmailNotiSettingInfoManager;
    private FCMController mGCMController;

    private String mGCMID;
    private ListCameraRow mLastTouchCameraRow;
    private int mSaveLoginIdPassword;

    private ListCameraRow mLastTouchGroupRow;
    private boolean mLocationSourceSettings;

    private TextView mRegCameraCount;
	/**
	 * Shown next to the title in list mode 100.
	 */
    private String mRegCameraCountStr;
    private String mCloudStorageUsage;
    private String mCloudStorageLimit;
    private TextView mTextCloudStorageUsage;
    private ProgressBar mProgressCloudStorageUsage;

    private boolean mIsFromMain;
    private boolean mIsGetOnlyMyCameraGpsData;

    /* Side menu */
    private DrawerLayout dlDrawer;
    private DrawerHomeMenu mHomeMenu;

    /////////////////// bookmark list
    private ToggleButton mMycameraListBtn;
    private ToggleButton mSharedListBtn;
    private ToggleButton mBookmarkListBtn;

    private ListView mListBookmark;
    private ListView mListSharedCamera;

    private ListBookmarkCameraAdapter mListBookmarkCameraAdapter;
    private ListSharedCameraAdapter mListSharedCameraAdapter;

    private MyCameraListManager mMyCameraListManager;
    private BookmarkCameraListManager mBookmarkCameraListManager;
    private SharedCameraListManager mSharedCameraListManager;

    ////////////////////

    Dialog mReqCameraSharePopup;
    private View mCameraEmptyMessageBg;
    private ListView mReqEmailListView;

    private boolean mCameraShareStatusChange;
    private EditText mCameraShareAddEmailEdit;
    private boolean mIsSharedCameraTouch;
    private String mSettingModel;

    private long mGpsTrackingStartTime;
    private long mGpsTrackingEndTime;

	/**
	 * GPS Tracking
	 */
    private GPSTrackingWebView mGPSTrackingWebView;

    // Auto start live를 restart 시키는게 맞는지 판단하기 위한 param
    private boolean mAutoRestartLive;

    Dialog mSelectStreamOptionsPopup;
    Dialog mSelectVideoQualityPopup;
    Dialog mSelectUploadVideoTypePopup;

    private boolean mReqSubStream;

    private boolean mSupportLiveAutoUpload;

    private String mEAUFileName;
    private String mEAUFileUrl;
    private String mEAUFileRid_otherDirection;
    private String mEAUFileRid_Front;
    private String mEAUFileRid_Rear;
    private String mEAUFileRid_Interior;
    private String mEAUFileRid_Option;

    private JSONObject mDrivingReportsJsonObject;

    private String mPushAlarmFileName;

    private FirmwareUpgradeInfoFile mFWUpgradeInfoFile;

    private Button mShowFileFilterBtn;
    private View mViewFileFilterBtnBg;
    private ArrayList<ListFileRow> mLiveAutoUploadFileList_Add;
    // 클라우드 이벤트 업로드 파일 리스트
    private ArrayList<ListFileRow> mLiveEventUploadFileList;
    // 클라우드 이벤트 업로드 큐 리스트
    private ArrayList<ListFileRow> mLiveEventUploadQueueList;

    // FileList Filter
    private PopupWindow mFileListFiltersPopup;
	/* *********************************************************************************************
		Drawer Menu
	 	공통화 작업된 Downstair UI Menu
	   ********************************************************************************************* */
    private CloudUnderMenu mUnderMenu;

    private CheckedTextView mCheckBox_Event;
    private CheckedTextView mCheckBox_Manual;
    private CheckedTextView mCheckBox_Normal;
    private CheckedTextView mCheckBox_Parking;

    private int mCameraRegResultCode;

    private View mActionBarUnderLine;

    private HorizontalScrollView mRadioGroupFileListTypeScrollView;
    private View mRadioGroupFileListTypeScrollViewBg;
    ////////////////////

    //// sub menu in cameralist
    private RadioGroup mRadioGroupFileListType;
    private RadioButton mRadioBtnFileListTypeEvent;
    private RadioButton mRadioBtnFileListTypeDevice;
    private RadioButton mRadioBtnFileListTypeCloud;

    private View mCameraListTypeSelectBg;
    private View mListViewTopSpace;

    private View mBtnMapShow;
    private View mBtnEventMapShow;

    private String mLiteServiceResetDate;
    private String mLiteServiceUsage;

    private JSONObject mJSonObjectGroupAndDeviceList;
    private JSONObject mJsonObjectGroupList;
    private JSONObject mJsonObjectDeviceList;
    private JSONObject mJSonObjectDeviceListInGroup;
    private JSONObject mJsonObjectNotificationSettingInfo;
    private String mEmailNotificationRecipientsInfoStr;

    /**
     * Static, so one map is shared by every instance of this activity and lasts for the life of
     * the process, not of a single activity.
     */
    /**
     * These maps are static, so the enabled and selected dates outlive a single instance of this
     * activity and are shared between instances.
     */
    private static HashMap<String, String> mEnableDateHashMap = new HashMap<String, String>();

    private int mDisplayCamerCount;
    private int nDisplayGroupCount;
    private ArrayList<String> mMapGroupFilterArrayList;

    /**
     * Static like mEnableDateHashMap, so the selected dates outlive any one activity instance.
     */
    private static HashMap<String, String> mSelectedDateHashMap = new HashMap<String, String>();
    private String mFWLastUpdatedTime;

    private EmailNotificationSetting mEmailNotiSetting;

	/**
	 * Email & Push Notification
	 */
    private String mEmailNotificationSettingInfoStr;

    private CameraConnectionInfoManager mConnectionInfoManager;

    private boolean mShowSmartPlanUpgradeMsg;

    private boolean mInShowOnlyMyCamera;

    private boolean mMapMarkerTouched;
    private boolean mMoveMapPosition;
	/**
	 * This flag is cleared when result 999 with GOTO 14 opens a camera's file list.
	 */
    // map marker터치 시 map->list to fileList로 자동 진입 하기위한 param
    private boolean isMapMarkerTouch;
    private LatLngBounds mMapReqBounds_google;
    private LatLngBounds mMapBounds_google;
    private int mMapType;

    // Accepted recipients first, then by email
    static final Comparator<ShareCameraRow> shareEmailComparator = new Comparator<ShareCameraRow>() {
        private final Collator collator = Collator.getInstance();

        // Returns -1 when only obj1 is accepted and 1 when only obj2 is, so accepted rows always
        // sort ahead of pending ones. For example, accepted "b@x" comes before pending "a@x".
        public int compare(ShareCameraRow obj1, ShareCameraRow obj2) {

            boolean l1 = obj1.accepted;
            boolean l2 = obj2.accepted;

            if (l1 && !l2)
                return -1;
            else if (l1 == l2) {
                // Rows with the same accepted state are ordered by String.compareTo. That is
                // case-sensitive UTF-16 order, so "Zed@x" sorts before "amy@x". A null email
                // throws NullPointerException here.
                return obj1.email.compareTo(obj2.email);
            } else
                return 1;
        }
    };

    private DatePickerDialog.OnDateSetListener dateSetlistener;

    LoginDialog loginDialog;

    ActivityResultCallback<ActivityResult> activityResultCallback;
    View.OnClickListener mClickListener;

    /**
     * The three int fields start at 0 and the loading flag starts false when the activity is
     * constructed.
     */
    /**
     * Paging state taken from the latest paged file-list response.
     */
    private int mEventAutoUploadFile_skip;
    private int mEventAutoUploadFile_lastReceiveCount;
    private int mEventAutoUploadFile_totalCount;
    private boolean mEventAutoUploadFileListLoading;

    String optionPattern;
    String interiorPattern;

    private Marker now;
    private Bitmap gpsMarkerBitmap;

    /**
     * Its tasks run on a background thread, not the UI thread.
     */
    /**
     * This is cancelled and nulled when a token or file URL request fails.
     */
    Timer fileDownloadCheckTimer;
    int mFileDownloadCheckCount;
    private String mCopyFileIndexAndTotal;

    // Camera naming.
    private CustomEditTextDialog mCameraNameChangeDialog;

    /**
     * A java.util.Timer runs its tasks on its own background thread, so anything it schedules must
     * switch to the main thread before touching views.
     */
    private Timer mStartLiveGpsDataTimer;

    private boolean mNormalFileDisplay;
    private boolean mEventFileDisplay;
    private boolean mParkingFileDisplay;
    private boolean mManualFileDisplay;

    // Cloud filter buttons.
    private View mShowFilteredFileBtn;
    private View mShowFilterClearBtn;

    private Button mCalendarFileFilterBtn;

    /**
     * Boxed Boolean fields start as null, not false, so unboxing them before they are assigned
     * throws a NullPointerException.
     */
    private Boolean mCalendarFilterChanged;
    private Boolean mFileTypeFilterChanged;

    // File Multi Select Button
    private Button mBtnFileMultiSelect;
    private ToggleButton mToggleBtnFileMultiSelectOn;

    private GpsInfo gps;

    /**
     * The semaphore is null until it is created, so acquiring or releasing it earlier throws.
     */
    private Semaphore mSemaphore;

    private boolean mFileListReady;

    private RemoveWindow mRemoveWindow;

    private int mState;
    private Field stateField;

    private String mFastScrollDisplaStr;

    private NotScrolling mNotScrolling;
    private boolean mNotScrollingCheck;

    /** 1:Camera, 2:Cloud, 3:Live event auto upload */
    private int mSelectFileListType;

    // Shared cloud.
    ArrayList<ShareCameraRow> mReqShareEmailList;
    ListReqCameraShareAdapter mReqCameraShareAdapter;
    ArrayList<String> mOrgEmailList;
    ArrayList<String> mAddEmailList;
    ArrayList<String> mDeleteEmailList;

    // File list auto refresh.
    private FileListAutoRefresh mFileListAutoRefresh;

    // SIM card check popup.
    Dialog mSIMCardCheckPopup;

    // Calendar filter.
    private ArrayList<String> mSelectedDateArrayByCalendar;

    CalendarFileFilterDialog mCalendarFileFilterPopup;

    boolean mCalendarFileFilterOpened;

    // Camera search.
    View mActionBarSearchBg;
    Button mActionBarSearchBack;
    Button mActionBarSearchClear;
    EditText mEditActionBarSearch;
    TextView mTextCameraGroupSearchResult;
    boolean mCameraSearching;
    public static ArrayList<ListCameraRow> mMyCameraArrayList;

    Dialog mCloudConnectSettingAfterPopup;

    Dialog mGotoCloudConnectionSettingPopup;

    // Firmware update available popup.
    Dialog mFWUpdateAvailablePopup;

    // Confirm to change event file setting.
    Dialog mPopup_allowEventFileForAccount;

    Dialog mPopup_smartPlanUpgradeMsg;

    /**
     * Inner (non-static) class, so each row keeps a reference to the activity that created it. The
     * accepted flag decides the first sort key in shareEmailComparator.
     */
    class ShareCameraRow {
        public String email;
        public boolean accepted;

        public ShareCameraRow(String email, boolean accepted) {
            this.email = email;
            this.accepted = accepted;
        }
    }

    private class selectDayAction extends ActionBar.AbstractAction {
        public selectDayAction() {
            super(R.drawable.btn_calendar, R.drawable.btn_calendar_on);
        }

        /**
         * The wait dialog is shown before the request, so it is already up when the request is
         * sent. mIsFromMain is set to true on every tap.
         */
        @Override
        public void performAction(View view) {
            createCustomProgress("", getResources().getString(R.string.please_wait));
            mIsFromMain = true;
            mCloudCtr.getGPSTrackDate();
        }
    }

    private class gpsTrackingAction extends ActionBar.AbstractAction {
        public gpsTrackingAction() {
            // One image for all three normal states and one for all three pressed/on states. The
            // final true makes it a toggle.
            super(R.drawable.img_gpstracking, R.drawable.img_gpstracking, R.drawable.img_gpstracking,
                    R.drawable.img_gpstracking_on, R.drawable.img_gpstracking_on, R.drawable.img_gpstracking_on, true);
        }

        @Override
        public void performAction(View view) {
            gotoGPSTrackingView();
        }
    }

    private class fileUploadToCloudAction extends ActionBar.AbstractAction {
        public fileUploadToCloudAction() {
            super(R.drawable.btn_actionbar_upload_to_cloud, R.drawable.btn_actionbar_upload_to_cloud_on,
                    R.drawable.btn_actionbar_upload_to_cloud_dis);
        }

        /**
         * Nothing here checks for an empty selection, so the upload call is always made. The wait
         * dialog is shown after startFileUploadToCloud returns, not before.
         */
        @Override
        public void performAction(View view) {
            ArrayList<ListFileRow> selectedFiles = getSelectedFileList();
            startFileUploadToCloud(selectedFiles);
            createCustomProgress("", getResources().getString(R.string.please_wait));
        }
    }

    private class fileCopyAction extends ActionBar.AbstractAction {
        public fileCopyAction() {
            super(R.drawable.btn_actionbar_filecopy, R.drawable.btn_actionbar_filecopy_on,
                    R.drawable.btn_actionbar_filecopy_dis);
        }

        @Override
        public void performAction(View view) {
            ArrayList<ListFileRow> selectedFiles = getSelectedFileList();
            // The path ends in a slash so a file name can be appended directly. It is built before
            // the empty check, even when nothing will be copied.
            String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BlackVueCInternal/Movies/";
            // With no selected files nothing is downloaded and no dialog is shown.
            if (selectedFiles.size() <= 0)
                return;
            startFileDownload(selectedFiles, downloadPath);
        }
    }

    private class selectAllAction extends ActionBar.AbstractAction {
        public selectAllAction() {
            // The two drawable pairs give the off and on looks; true makes the button a toggle,
            // and excuteSelectAll gets its state through getToggleStatus.
            super(R.drawable.btn_actionbar_selectall, R.drawable.btn_actionbar_selectall,
                    R.drawable.btn_actionbar_selectall_on, R.drawable.btn_actionbar_selectall_on, true);
            setTouchInterval(false);
        }

        @Override
        public void performAction(View view) {
            excuteSelectAll(getToggleStatus());
        }
    }

    private class multiSelectAction extends ActionBar.AbstractAction {
        public multiSelectAction() {
            super(R.drawable.btn_actionbar_select, R.drawable.btn_actionbar_select_on,
                    R.drawable.btn_actionbar_select_dis);
        }

        /**
         * Order: the under-menu is disabled and thumbnail fetching is stopped before the list
         * switches to multi-select mode.
         */
        @Override
        public void performAction(View view) {
            touchMultiSelectBtn();
            setFileListUnderMenuEnable(false);
            stopGetThumbnailImage();
            setMultiFileSelectMode(true);
        }
    }

    private class cameraCloudConnectDisplayAction extends ActionBar.AbstractAction {
        public cameraCloudConnectDisplayAction() {
            super(R.drawable.img_cloud_connected, R.drawable.img_cloud_connected_on, R.drawable.img_cloud_disconnected,
                    R.drawable.img_cloud_disconnected_on, false);
        }

        @Override
        public void performAction(View view) {
            showPopup_gotoCloudConnectionSetting();
        }
    }

    private class cameraRegAction extends ActionBar.AbstractAction {
        public cameraRegAction() {
            super(R.drawable.img_camera_reg, R.drawable.img_camera_reg_on, R.drawable.img_camera_reg_dis);
        }

        /**
         * If the location check fails, the registration check is not requested and no wait dialog
         * appears.
         */
        @Override
        public void performAction(View view) {
            if (!PTA_Application.checkEnableLocation(CloudListCameraActivity.this))
                return;
            mCloudCtr.checkCameraReg();
            // The dialog is created after checkCameraReg is called, so the request is already
            // under way when it shows.
            createCustomProgress("", getResources().getString(R.string.please_wait));
        }
    }

    /**
     * Running this only resets mNotScrollingCheck to false. It does so on whatever thread executes
     * it.
     */
    private final class NotScrolling implements Runnable {
        @Override
        public void run() {
            mNotScrollingCheck = false;
        }
    }


    /**
     * This only forwards to the enclosing activity's removeWindow(). Like the other inner classes,
     * it holds the activity.
     */
    private final class RemoveWindow implements Runnable {

        @Override
        public void run() {
            CloudListCameraActivity.this.removeWindow();
        }

    }

    /**
     * The constructor only resets fields and builds listener objects. Anything needing a Context,
     * such as getResources(), runs inside those listeners later, after the activity is attached.
     */
    public CloudListCameraActivity() {
        mCameraRegMac = "";
        mCameraRegSecriteNum = "";
        mMapType = PTA_Application.MAP_TYPE_GOOGLE;
        mSpeedUnit = PTA_Application.SPEED_UNIT_KILOMETER;
        mThumbnailController = null;
        isMapMarkerTouch = false;
        mMoveMapPosition = true;
        mInShowOnlyMyCamera = false;
        oneThumbnailFileDownload = false;

        mMapBounds_google = null;
        mMapReqBounds_google = null;

        mMapMarkerTouched = false;

        cameraMapFragment = null;

        cameraRegFragment = null;
        cameraRegSuccessFragment = null;
        cameraShareSetFragment = null;
        eventAutoUploadSetFragment = null;
        cameraInfoDisplayFragment = null;
        liveEventUploadSetFragment = null;
        mPushEmailNotificationSettingFragment = null;
        mEmailNotificationsRecipientsSetting = null;
        mEmailNotificationsSendInvite = null;
        isSimplicitySetting = false;
        mVodTokenMode = 1000;
        mAccountInfoStr = "";
        mVodToken = "";
        mCameraStatusChange = false;
        mDeviceRebooting = false;
        mFileLocation = "";
        mExperienceMode = false;
        mUseMyGPSInfo = true;

        // mDeviceCurrentCount and mDeviceRealCount start at zero, with a limit of 1 until real
        // values replace them.
        mDeviceCurrentCount = 0;
        mDeviceCountLimit = 1;
        mDeviceRealCount = 0;

        mCloudPasswordCtr = null;

        mGCMController = null;
        mGCMID = "";

        mLastTouchCameraRow = null;

        mLastTouchGroupRow = null;
        mLocationSourceSettings = false;

        mRegCameraCount = null;
        mRegCameraCountStr = "";

        mCloudStorageUsage = "";
        mCloudStorageLimit = "";
        mTextCloudStorageUsage = null;
        mProgressCloudStorageUsage = null;

        mIsFromMain = false;

        mIsGetOnlyMyCameraGpsData = false;
        reqRangeGpsTimer = null;

        mMyCameraListManager = null;
        mBookmarkCameraListManager = null;
        mListBookmarkCameraAdapter = null;
        mSharedCameraListManager = null;
        mListSharedCameraAdapter = null;
        mReqCameraSharePopup = null;
        mCameraEmptyMessageBg = null;
        mReqEmailListView = null;
        mCameraShareStatusChange = false;
        mCameraShareAddEmailEdit = null;
        mIsSharedCameraTouch = false;
        mSettingModel = "";

        mGpsTrackingStartTime = 0L;
        mGpsTrackingEndTime = 0L;
        mGPSTrackingWebView = null;
        mAutoRestartLive = false;

        mSelectStreamOptionsPopup = null;
        mSelectVideoQualityPopup = null;
        mSelectUploadVideoTypePopup = null;
        mReqSubStream = false;
        mSupportLiveAutoUpload = true;
        mEAUFileName = "";
        mEAUFileUrl = "";
        mEAUFileRid_otherDirection = "";
        mEAUFileRid_Front = "";
        mEAUFileRid_Rear = "";
        mEAUFileRid_Interior = "";
        mEAUFileRid_Option = "";

        mDrivingReportsJsonObject = null;
        mPushAlarmFileName = "";

        mFWUpgradeInfoFile = null;

        mFileListFiltersPopup = null;

        mUnderMenu = null;
        mCameraRegResultCode = -1;

        mBtnMapShow = null;
        mBtnEventMapShow = null;

        mLiteServiceResetDate = "";
        mLiteServiceUsage = "";

        mJSonObjectGroupAndDeviceList = null;
        mJsonObjectGroupList = null;
        mJsonObjectDeviceList = null;
        mJSonObjectDeviceListInGroup = null;
        mJsonObjectNotificationSettingInfo = null;
        mEmailNotificationRecipientsInfoStr = "";

        mDisplayCamerCount = 0;
        nDisplayGroupCount = 0;

        mMapGroupFilterArrayList = null;
        mFWLastUpdatedTime = "";

        mEmailNotiSetting = null;
        mEmailNotificationSettingInfoStr = "";

        mConnectionInfoManager = null;

        mShowSmartPlanUpgradeMsg = false;

        // The picked day becomes a window of epoch seconds, from local midnight to the next local
        // midnight. On most days the two values are 86400 apart. On a daylight-saving change day
        // they are 82800 or 90000 apart, because Calendar.add(DATE, 1) keeps the wall-clock time.
        dateSetlistener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                // monthOfYear arrives zero-based from DatePicker, which is also what Calendar.set
                // expects, so no adjustment is made.
                cal.set(year, monthOfYear, dayOfMonth);
                // Milliseconds are left at their current value. The integer division by 1000L
                // drops them, so both bounds are still whole seconds.
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                Date date_s = cal.getTime();
                mGpsTrackingStartTime = date_s.getTime() /1000L;

                // The same Calendar is moved forward, so the end bound keeps the zeroed hour,
                // minute and second of the start bound.
                cal.add(Calendar.DATE, 1);
                Date date_e = cal.getTime();
                mGpsTrackingEndTime = date_e.getTime() /1000L;

                // Email, token and serial are read from mCloudCtr when the date is set, not when
                // the listener is built. mCloudCtr and mGPSTrackingWebView must be non-null by the
                // time a date is picked.
                String serialNumber = mCloudCtr.getSerialNumber();
                String userToken = Uri.encode(mCloudCtr.getUserToken());

                String trackingUrl = "https://delta1.tracking.example:443/gps_track/view.php?";
                trackingUrl = trackingUrl + "email=" + Uri.encode(mCloudCtr.getUserEmail(), "@") + "&user_token=" + userToken + "&psn=" + serialNumber +
                        "&date_s=" + mGpsTrackingStartTime + "&date_e=" + mGpsTrackingEndTime + "&auto=true";
                mGPSTrackingWebView.loadUrl(trackingUrl);
            }
        };

        loginDialog = null;

        activityResultCallback = new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {

            }
        };


        // One listener serves both the camera menus and the file menu. The first if-chain handles
        // camera ids and the second handles file ids. Every click that falls through dismisses all
        // three popups, whichever menu it came from.
        mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.text_cloud_cameralistmenu_delete_bg) {
                    // Camera delete uses mLastTouchPos, not mLastTouchCamera, even though it sits
                    // in the camera menu.
                    deleteCamera(mLastTouchPos);
                } else if (id == R.id.text_cloud_add_camera_bg) {
                    mCloudCtr.checkCameraReg();
                    createCustomProgress("", getResources().getString(R.string.please_wait));
                } else if (id == R.id.text_cloud_cameralistmenu_rename_bg) {
                    // Rename, connection settings, info, firmware update and share-to-event-map
                    // index mDeviceListArray with mLastTouchCamera. That index must point at an
                    // existing row when these menu items are shown.
                    ListCameraRow row = mDeviceListArray.get(mLastTouchCamera);
                    showChangeCameraNameInputDialog(row.getSerialNumber(), row.getLabel());
                } else if (id == R.id.text_cloud_cameralistmenu_settings_bg) {
                    menuTouch_camera_setting();
                } else if (id == R.id.text_cloud_cameralistmenu_connection_settings_bg) {
                    // This return, like the returns in the firmware branch, leaves onClick before
                    // the shared dismiss calls below. Only the popups dismissed inside a branch
                    // get closed.
                    if (!PTA_Application.checkEnableLocation(CloudListCameraActivity.this)) {
                        return;
                    }
                    gotoCloudConnectionActivity(mDeviceListArray.get(mLastTouchCamera).getSerialNumber());
                } else if (id == R.id.text_cloud_cameralistmenu_info_bg) {
                    ListCameraRow row = mDeviceListArray.get(mLastTouchCamera);
                    // Lite service cameras need live image info fetched first. The request code
                    // tells the controller to continue to camera info afterwards. Other cameras
                    // open the info fragment directly.
                    if (PTA_Application.isLiteServiceModel(row.getCommunicationIdentifier())) {
                        createCustomProgress("", getResources().getString(R.string.please_wait));
                        mCloudCtr.getCloudLiteServiceLiveImageInfo(CloudController.CLOUD_RESULT_LITE_SERVICE_LIVE_INFO_NEXT_CAMERA_INFO, row.getSerialNumber());
                    } else {
                        replaceFragment(CAMERA_INFO);
                    }
                } else if (id == R.id.text_cloud_cameralistmenu_firmware_update_bg) {
                    // Checks run in a fixed order: mode 2 first, then cloud FOTA support, then
                    // whether newer camera or DMC firmware exists. The FOTA status request goes
                    // out only when all three pass.
                    ListCameraRow row = mDeviceListArray.get(mLastTouchCamera);
                    if (row.getMode() == 2) {
                        String msg = getString(R.string.can_not_camera_setting_msg);
                        new CustomDialog(CloudListCameraActivity.this, 0, "", msg, true, false).show();
                        mCameraListMenuPopup.dismiss();
                        return;
                    }
                    if (!row.getIsSupportFirmwareCloudFota()) {
                        // When the reported version equals "9999.999", the no-server-config
                        // message is shown instead of naming the version.
                        String msg = row.getCloudFOTAVersion().compareTo("9999.999") != 0
                                ? String.format(getString(R.string.unsupported_firmware_version), row.getCloudFOTAVersion())
                                : getString(R.string.no_server_fw_upgrade_config);
                        new CustomDialog(CloudListCameraActivity.this, 0, "", msg, true, false).show();
                        mCameraListMenuPopup.dismiss();
                        return;
                    }
                    if (!row.getIsReleasedNewFirmware() && !row.getIsReleasedNewDMCFirmware()) {
                        String msg = getString(R.string.s_firmware_is_up_to_date);
                        new CustomDialog(CloudListCameraActivity.this, 0, "", msg, true, false).show();
                        mCameraListMenuPopup.dismiss();
                        return;
                    }
                    if (row.getDMCType().compareTo("DMC200") == 0 && !row.getDMCVersion().isEmpty()) {
                        // The listener is registered before the status request so the FOTA result
                        // is delivered to this activity.
                        mCloudCtr.setCloudFOTAListener(CloudListCameraActivity.this);
                        mCloudCtr.getFOTAStatus(row.getSerialNumber());
                        PTA_Application.showLoading(CloudListCameraActivity.this, true);
                    } else {
                        mCloudCtr.setCloudFOTAListener(CloudListCameraActivity.this);
                        mCloudCtr.getFOTAStatus(row.getSerialNumber());
                        PTA_Application.showLoading(CloudListCameraActivity.this, true);
                    }
                } else if (id == R.id.text_cloud_cameralistmenu_reboot_bg) {
                    showRebootCameraMsg();
                }
                mMyCamerasMenuPopup.dismiss();
                mCameraListMenuPopup.dismiss();

                if (id == R.id.text_cloud_filelistmenu_share_to_event_map_bg) {
                    PTA_Application.showLoading(CloudListCameraActivity.this, false);
                    ListCameraRow cameraRow = mDeviceListArray.get(mLastTouchCamera);
                    // File actions index mFileListArray with mLastTouchPos. An index of -1 or one
                    // past a refreshed, shorter list throws IndexOutOfBoundsException.
                    ListFileRow fileRow = mFileListArray.get(mLastTouchPos);
                    mCloudCtr.setSharedToEventMap(cameraRow.getSerialNumber(), fileRow.getFilePath());
                } else if (id == R.id.text_cloud_filelistmenu_copy_to_internal_bg) {
                    showSelectDownloadStreamType(mLastTouchPos);
                } else if (id == R.id.text_cloud_filelistmenu_copy_to_cloud_bg) {
                    ListFileRow fileRow = mFileListArray.get(mLastTouchPos);
                    startFileUploadToCloud(fileRow);
                } else if (id == R.id.text_cloud_filelistmenu_delete_bg) {
                    ListFileRow fileRow = mFileListArray.get(mLastTouchPos);
                    startFileDelete(fileRow);
                } else if (id == R.id.text_cloud_filelistmenu_movetocloud_bg) {
                    ListFileRow fileRow = mFileListArray.get(mLastTouchPos);
                    startFileMoveToCloud(fileRow);
                }
                mFileListMenuPopup.dismiss();
            }
        };

        mEventAutoUploadFile_skip = 0;
        mEventAutoUploadFile_lastReceiveCount = 0;
        mEventAutoUploadFile_totalCount = 0;
        mEventAutoUploadFileListLoading = false;

        // Matches names with one or more non-space characters, then 'I', then an extension ending
        // in mp4. For example, "20200101_120000_NI.mp4" matches. The dot is a regex wildcard, so
        // it matches any character there. optionPattern follows the same shape with 'O'.
        interiorPattern = "^\\S+I\\S*.mp4";
        optionPattern = "^\\S+O\\S*.mp4";
        now = null;
        gpsMarkerBitmap = null;

        fileDownloadCheckTimer = null;
        mFileDownloadCheckCount = 0;

        mCopyFileIndexAndTotal = "";

        mCameraNameChangeDialog = null;
        mStartLiveGpsDataTimer = null;

        // All four file categories start visible, so the list is unfiltered until the user changes
        // a filter.
        mNormalFileDisplay = true;
        mEventFileDisplay = true;
        mParkingFileDisplay = true;
        mManualFileDisplay = true;
        mShowFilteredFileBtn = null;
        mShowFilterClearBtn = null;
        mCalendarFileFilterBtn = null;

        // These flags start false so a filter popup can tell whether the user changed anything
        // before it was closed.
        mCalendarFilterChanged = false;
        mFileTypeFilterChanged = false;

        mBtnFileMultiSelect = null;
        mToggleBtnFileMultiSelectOn = null;
        gps = null;
        // A fair single-permit semaphore: at most one holder at a time, and waiting threads
        // acquire it in arrival order.
        mSemaphore = new Semaphore(1, true);
        mFileListReady = false;
        mRemoveWindow = new RemoveWindow();
        mState = -1;
        stateField = null;
        mFastScrollDisplaStr = "";
        mNotScrolling = new NotScrolling();
        mNotScrollingCheck = false;
        mSelectFileListType = 1;
        mReqShareEmailList = null;
        mReqCameraShareAdapter = null;
        // These email lists are created empty rather than null, so share-email code can add to
        // them without a null check.
        mOrgEmailList = new ArrayList<String>();
        mAddEmailList = new ArrayList<String>();
        mDeleteEmailList = new ArrayList<String>();

        mFileListAutoRefresh = new FileListAutoRefresh();

        mSIMCardCheckPopup = null;

        mSelectedDateArrayByCalendar = null;
        mCalendarFileFilterPopup = null;
        mCalendarFileFilterOpened = false;

        mActionBarSearchBg = null;
        mActionBarSearchBack = null;
        mActionBarSearchClear = null;
        mEditActionBarSearch = null;
        mTextCameraGroupSearchResult = null;
        mCameraSearching = false;

        mMyCameraArrayList = new ArrayList<ListCameraRow>();

        mCloudConnectSettingAfterPopup = null;
        mGotoCloudConnectionSettingPopup = null;
        mFWUpdateAvailablePopup = null;
        mPopup_allowEventFileForAccount = null;
        mPopup_smartPlanUpgradeMsg = null;
    }

    /**
     * File lists handed to the cloud and Wi-Fi players, which read and then clear them.
     */
    public static ArrayList<comb.gui.ListFileRow> mFileListForTransfer;
    public static ArrayList<comb.gui.ListFileRow> mFileListAllForTransfer;
    public static ArrayList<String> mGpsFileList;
    /**
     * Launchers other screens of the bottom navigation start through, so the result comes back
     * here.
     */
    public static ActivityResultLauncher<Intent> mEventMapResultLauncher;
    public static ActivityResultLauncher<Intent> mExploreResultLauncher;
    public static ActivityResultLauncher<Intent> mUserProfileResultLauncher;
    /**
     * psn -> {time, percent} of the last battery charge reports, shown on the map.
     */
    public HashMap<String, String[]> mBatteryChargeMap = new HashMap<String, String[]>();

    public static class changedDeviceInfo {
        public final String mChangedSSID;
        public final String mChangedPassword;

        public changedDeviceInfo(String ssid, String password) {
            mChangedSSID = ssid;
            mChangedPassword = password;
        }
    }

    /**
     * After a camera's settings screen: the Wi-Fi name and password saved in net_config.ini are
     * compared with the ones stored for that camera. When they differ, the stored pair is
     * replaced and the new one returned; otherwise null.
     */
    public static changedDeviceInfo getChangedWifiInfo(String serialNumber) {
        File netConf = new File("/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/net_config.ini");
        if (!netConf.exists()) {
            return null;
        }
        INIFile iniFile = new INIFile(netConf.getPath());
        String ssid = iniFile.getStringProperty("Wifi", "ap_ssid");
        String password = iniFile.getStringProperty("Wifi", "ap_pw");
        if (ssid == null || ssid.isEmpty() || password == null || password.isEmpty()) {
            return null;
        }
        CameraConnectionInfoManager manager = CameraConnectionInfoManager.getManager();
        CameraConnectionInfoManager.ConnectedCameraInfo info = manager.getConnectionInfo(serialNumber);
        if (info != null && ssid.equals(info.ssid) && password.equals(info.password)) {
            return null;
        }
        manager.setSSIDAndPassword(serialNumber, ssid, password);
        return new changedDeviceInfo(ssid, password);
    }

    /**
     * A camera reported another firmware language or version than the list holds: its rows are
     * updated, and for a camera registered over its own Wi-Fi the stored connection info too.
     */
    public static void updatalanguageInfo(String serialNumber, String cameraCategory, String ssid, String password, String language) {
        for (ListCameraRow row : mMyCameraArrayList) {
            if (row.getSerialNumber().equals(serialNumber)) {
                row.setFWLanguage(language);
            }
        }
        if ("wifi".equals(cameraCategory)) {
            CameraConnectionInfoManager.getManager().setFirmwareLanguage(serialNumber, language);
        }
    }

    public static void updateFWVersionInfo(String serialNumber, String cameraCategory, String ssid, String password, String fwVersion) {
        for (ListCameraRow row : mMyCameraArrayList) {
            if (row.getSerialNumber().equals(serialNumber)) {
                row.setFWVersion(fwVersion);
                row.setApSSID(ssid);
                row.setApPassword(password);
            }
        }
        if ("wifi".equals(cameraCategory)) {
            CameraConnectionInfoManager.getManager().setSSIDAndPassword(serialNumber, ssid, password);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_listcamera);
        PTA_Application.setStatusBarColor(this);

        mContext = this;
        mHandler = new Handler();
        mThumbnailDownloadHandler = new Handler();
        mCameraListRefreshHandler = new Handler();
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // Results of screens started from here, directly or through the bottom navigation of
        // the screens it opens, are handled like onActivityResult results.
        ActivityResultCallback<ActivityResult> forwardResult = new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                CloudListCameraActivity.this.onActivityResult(0, result.getResultCode(), result.getData());
            }
        };
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), activityResultCallback);
        mEventMapResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), forwardResult);
        mExploreResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), forwardResult);
        mUserProfileResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), forwardResult);

        mCloudCtr = CloudController.getCloudController(this);
        mCloudPasswordCtr = CloudPasswordController.getCloudPasswordController(this);
        mCloudUserPermissionCtr = CloudUserPermissionController.getCloudUserPermissionController(this);
        mGCMController = FCMController.getGCMController(this);
        mConnectionInfoManager = CameraConnectionInfoManager.getManager();
        mFWUpgradeInfoFile = FirmwareUpgradeInfoFile.getFirmwareUpgradeInfoFile();
        mMyCameraListManager = MyCameraListManager.getMyCameraListManager(this);
        mBookmarkCameraListManager = BookmarkCameraListManager.getBookmarkCameraListManager(this);
        mSharedCameraListManager = SharedCameraListManager.getSharedCameraListManager(this);
        mUserEmail = mCloudCtr.getUserEmail();
        mUserToken = mCloudCtr.getUserToken();
        mIsFromMain = getIntent().getBooleanExtra("from_main", false);
        // Logged out, the home screen opens this screen as the map of shared cameras ("GOTO" 301).
        mExperienceMode = getIntent().getIntExtra("GOTO", 0) == 301;
        setMpaType();

        mDeviceListArray = new ArrayList<ListCameraRow>();
        mCameraSerialListArray = new ArrayList<String>();
        mOnLineDevice = new ArrayList<ListCameraRow>();
        mFileListArray = new ArrayList<ListFileRow>();

        initActionBar();
        initTitleBarAndHomeMenu();
        initActionbBarSearchUI();
        initCloudStorageUsageDisplay();

        lvListCamera = (PinnedSectionListView) findViewById(R.id.list_cloud_camera);
        lvListCamera.setOnScrollListener(this);
        mCameraAdapter = new ListCameraAdapter(this, mDeviceListArray);
        mFileAdapter = new ListFileAdapter(this, mFileListArray);
        lvListCamera.setAdapter(mCameraAdapter);
        initThumbnailController();

        mListBookmark = (ListView) findViewById(R.id.list_cloud_bookmark_camera);
        mListBookmarkCameraAdapter = new ListBookmarkCameraAdapter(this, mBookmarkCameraListManager.getBookmarkList());
        mListBookmark.setAdapter(mListBookmarkCameraAdapter);
        mListSharedCamera = (ListView) findViewById(R.id.list_cloud_shared_camera);
        mListSharedCameraAdapter = new ListSharedCameraAdapter(this, mSharedCameraListManager.getSharedCameraList());
        mListSharedCamera.setAdapter(mListSharedCameraAdapter);

        mCameraEmptyMessageBg = findViewById(R.id.view_camera_empty_message_bg);
        mBtnMapShow = findViewById(R.id.btn_cloud_map_show);
        mBtnMapShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopCameraListAutoRefresh();
                replaceFragment(CAMERA_MAP);
            }
        });
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.list_cloud_camera_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        initCameraListTypeSelectBtn();
        initFileDisplayFilterButton();
        initFileMultiSelectButton();
        makeCameraListPopupMenu();
        makeMyCameraPopupMenu();
        makeFileListPopupMenu();
        makeUnderCameraPopupMenu();
        makeUnderFilePopupMenu();
        initUnderButtons();
        initGCMMessageHandler();
        initConnectMessageHandler();
        showForeground(false);

        if (mExperienceMode) {
            replaceFragment(CAMERA_MAP);
        } else {
            // The camera list is shown first and filled by the group and device list request.
            replaceFragment(CAMERA_LIST);
            refreshDeviceList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsResume = true;
        // Other screens take the cloud controller's answers while they are shown.
        mCloudCtr = CloudController.getCloudController(this);
        if (mCurMode == CAMERA_LIST && (mCurListMode == LIST_MODE_DEVICE || mCurListMode == LIST_MODE_DEVICE_IN_GROUP)) {
            startCameraListAutoRefresh();
        } else if (mCurMode == CAMERA_LIST && (mCurListMode == LIST_MODE_FILE || mCurListMode == LIST_MODE_FILE_FROM_GROUP)) {
            restartFileListAutoRefresh();
        }
    }

    @Override
    protected void onPause() {
        mIsResume = false;
        stopCameraListAutoRefresh();
        stopFileListAutoRefresh();
        stopReqRangeGpsSTimer();
        stopLiveGpsDataTime();
        destroyTransparentProgressDialog();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mThumbnailDownloadHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        stopGetThumbnailImage();
        destroyCustomProgress();
        gcmMessageHandler = null;
        connectMessageHandler = null;
        if (gps != null)
            gps.stopUsingGPS();
        super.onDestroy();
    }

    // Pull to refresh reloads what the list shows: cameras or the open camera's files
    @Override
    public void onRefresh() {
        if (mCurListMode == LIST_MODE_FILE || mCurListMode == LIST_MODE_FILE_FROM_GROUP) {
            refreshFileList(mSelectFileListType);
        } else {
            refreshDeviceList();
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Thumbnails of a file list are fetched for the rows visible once scrolling stops; the second
     * after an open-group tap is not counted as scrolling.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE || mNotScrollingCheck) {
            return;
        }
        if (mCurListMode == LIST_MODE_FILE || mCurListMode == LIST_MODE_FILE_FROM_GROUP) {
            stopGetThumbnailImage();
            getThumbnailImages();
        }
    }

    // Only the end of a scroll matters here (onScrollStateChanged)
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * The rows of the camera settings menu (CameraSetting) and of its notifications menu
     * (CameraNotificationsSetting) act on ACTION_UP for the camera at mLastTouchCamera; a screen
     * that needs the cloud's current values opens when they arrive. The touch is not consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        ListCameraRow camera = mDeviceListArray.get(mLastTouchCamera);
        int id = v.getId();
        if (id == R.id.view_camera_setting_share) {
            createCustomProgress("", getResources().getString(R.string.please_wait));
            mCloudCtr.getBCSGpsUseAgreeAndShareInfo(camera.getSerialNumber());
        } else if (id == R.id.view_live_event_upload_setting) {
            replaceFragment(LIVE_EVENT_UPLOAD);
        } else if (id == R.id.view_event_auto_upload_setting) {
            replaceFragment(EVENT_AUTO_UPLOAD);
        } else if (id == R.id.view_notifications_setting) {
            // Fleet accounts choose between push and e-mail (back() from push returns there).
            if (mCloudPasswordCtr.getIsFleetUserTypeInfo().compareTo("true") == 0
                    && !PTA_Application.isLiteServiceModel(camera.getCommunicationIdentifier())) {
                replaceFragment(SETTING_NOTIFICATIONS);
            } else {
                createCustomProgress("", getResources().getString(R.string.please_wait));
                mCloudCtr.getNotificatonsSetting(CloudController.CLOUD_RESULT_GET_NOTIFICATONS_PUSH_SETTING, camera.getSerialNumber());
            }
        } else if (id == R.id.view_camera_setting_notifications_push || id == R.id.view_camera_setting_notifications_email) {
            createCustomProgress("", getResources().getString(R.string.please_wait));
            mCloudCtr.getNotificatonsSetting(id == R.id.view_camera_setting_notifications_push ? CloudController.CLOUD_RESULT_GET_NOTIFICATONS_PUSH_SETTING
                    : CloudController.CLOUD_RESULT_GET_NOTIFICATONS_EMAIL_SETTING, camera.getSerialNumber());
        } else if (id == R.id.view_camera_setting_details) {
            // Models that keep their settings in the cloud (isSupportSecondRenewal, as the save
            // decides) load them from there; the others give config.ini first, then version.bin.
            // The camera's settings screen opens after both.
            createCustomProgress("", getResources().getString(R.string.please_wait));
            if (PTA_Application.isSupportSecondRenewal(camera.getModel(), camera.getFWVersion())) {
                mCloudCtr.getCloudFirmwareSetting(camera.getSerialNumber());
            } else {
                mCloudCtr.getCameraSettingInfo(camera.getSerialNumber(), camera.getServerName(), camera.getHttpPort(), "config.ini");
            }
        } else if (id == R.id.view_email_notifications_send_invite_bg) {
            replaceFragment(SETTING_NOTIFICATIONS_EMAIL_SEND_INVITE);
        } else if (id == R.id.view_camera_setting_notifications_email_old) {
            createCustomProgress("", getResources().getString(R.string.please_wait));
            mCloudCtr.getEmailNotificationInfo();
        }
        return false;
    }

    /**
     * Leaves a camera's file list for the camera list, as Back does there.
     */
    private void gotoCameraList() {
        if (mCurMode == CAMERA_LIST && (mCurListMode == LIST_MODE_FILE || mCurListMode == LIST_MODE_FILE_FROM_GROUP)) {
            back();
        }
    }

    /**
     * After a login on this screen: the login dialog closes and the account's cameras load.
     */
    private void gotoCloud() {
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        mExperienceMode = false;
        refreshDeviceList();
    }

    /**
     * Opens the screen of the given mode; in experience mode this replaces live play.
     */
    private void gotoMode(int mode) {
        replaceFragment(mode);
    }

    /**
     * After a selection change: the buttons below the list act only while something is selected,
     * and the select-all toggle shows whether everything is (getSelectedFileCount is then
     * negative). Copy and delete modes update their title.
     */
    private void checkSelectedCount() {
        if (mCurListMode == LIST_MODE_DEVICE || mCurListMode == LIST_MODE_DEVICE_IN_GROUP) {
            mCameraListUnderMenuDelete.setEnabled(mCameraAdapter.getSelectedDevice().size() > 0);
            return;
        }
        int selectedCount = getSelectedFileCount();
        setFileListUnderMenuEnable(selectedCount != 0);
        isSelectAll = selectedCount < 0;
        mToggleBtnFileMultiSelectOn.setChecked(isSelectAll);
        checkSelectedCameraCount();
    }

    private void setFileListUnderMenuEnable(boolean enable) {
        mFileListUnderMenuUpload.setEnabled(enable);
        mFileListUnderMenuDelete.setEnabled(enable);
        // "User" accounts never download (makeUnderFilePopupMenu).
        mFileListUnderMenuDownload.setEnabled(enable && mCloudPasswordCtr.getUserType().compareTo("User") != 0);
        mFileListUnderMenuMovoToCloud.setEnabled(enable);
    }

    /**
     * The last touched file is shown in bold; rows off screen get it when they are bound again.
     */
    private void setSelectedTextView(int pos, boolean selected) {
        if (pos < 0 || pos >= lvListCamera.getCount()) {
            return;
        }
        View view = lvListCamera.getChildAt(pos - lvListCamera.getFirstVisiblePosition());
        if (view != null) {
            TextViewNanumFont fileNameDate = (TextViewNanumFont) view.findViewById(R.id.label_cloud_listfile_filename_date);
            TextViewNanumFont fileNameTime = (TextViewNanumFont) view.findViewById(R.id.label_cloud_listfile_filename_time);
            if (fileNameDate != null) {
                fileNameDate.setBold(selected);
            }
            if (fileNameTime != null) {
                fileNameTime.setBold(selected);
            }
        }
    }

    // Only the title and message are shown; the listener and button texts are not used
    private void createCustomAlertDialog(DialogInterface.OnClickListener listener, String title, String message, String yes, String no) {
        CustomDialog dialog = new CustomDialog(this, 0, title, message, true, false);
        dialog.show();
    }

    /**
     * Another device is logged in with this account: yes logs it out and logs in here.
     */
    private void showForcedLoginMessage(final String logoutId) {
        View.OnClickListener positiveBtnListener = new View.OnClickListener() {
            public void onClick(View v) {
                mCloudCtr.otherDeviceLogout(mUserEmail, mUserPassword, logoutId,
                        mCloudPasswordCtr.getLoginType(), mCloudPasswordCtr.getFirebaseIdToken());
                createCustomProgress(getString(R.string.log_in), getString(R.string.during_login));
            }
        };
        View.OnClickListener negativeBtnListener = new View.OnClickListener() {
            public void onClick(View v) {
                PushAlarmLiveAndFilePlayActivity.mPushAlarmDisplayAfterLogin = false;
            }
        };
        CustomDialog dialog = new CustomDialog(this, 0, "", getString(R.string.forced_logout_msg),
                positiveBtnListener, negativeBtnListener);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void setPushNotificationSetCheck(boolean isChecked) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putBoolean("push_notification", isChecked).commit();
    }

    /**
     * Deletes the camera at pos from the account once the user confirms.
     */
    private void deleteCamera(int pos) {
        final ListCameraRow device = mDeviceListArray.get(pos);
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createCustomProgress("", getResources().getString(R.string.please_wait));
                ArrayList<CloudController.SelectCameraInfo> selectCameraInfos = new ArrayList<CloudController.SelectCameraInfo>();
                selectCameraInfos.add(new CloudController.SelectCameraInfo(device.getSerialNumber(), device.getServerName(), device.getHttpPort(), device.getRtmpPort()));
                mCloudCtr.deviceDelete(selectCameraInfos);
            }
        };
        CustomDialog cd = new CustomDialog(this, 0, getString(R.string.delete), getString(R.string.camera_delete_warning_msg), okListener, true);
        cd.setButtonText(getString(R.string.delete), getString(R.string.str_no));
        cd.show();
    }

    /**
     * "Copy to phone" of one file: the stream (original or low quality) is chosen first.
     */
    private void showSelectDownloadStreamType(int pos) {
        mLastTouchPos = pos;
        showPopup_SelectStreamType(true, false);
    }

    /**
     * Copies the file at mLastTouchPos into the phone's video folder; a camera (SD) file needs the
     * VOD token, the others pass "".
     */
    private void fileCopyToInternal(String vodToken) {
        ListFileRow row = mFileListArray.get(mLastTouchPos);
        if (!vodToken.isEmpty()) {
            row.setVodToken(vodToken);
        }
        String downloadPath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ? PTA_Application.getDownloadedVideosPath() + "/"
                : Environment.getExternalStorageDirectory().getAbsolutePath() + PATH_INTERNAL_MEMORY;
        startFileDownload(row, downloadPath);
    }

    /**
     * The map's zoom, so the live view's map opens at the same scale; -1 when no map is shown.
     */
    private float getZoomLevel() {
        return cameraMapFragment != null ? cameraMapFragment.getZoomLevel() : -1;
    }

    /**
     * Centres the map on the phone's position once location may be used.
     */
    private void usePhoneGPSInfo() {
        if (gps == null) {
            gps = new GpsInfo(this);
        } else {
            gps.getLocation();
        }
        if ((gps.getLatitude() != 0 || gps.getLongitude() != 0) && cameraMapFragment != null) {
            cameraMapFragment.moveCameraGoogleMap(new LatLng(gps.getLatitude(), gps.getLongitude()), -1);
        }
    }

    /**
     * While the map is shown, the cameras' positions in its range are asked for again every 20 s.
     */
    private void startReqRangeGpsSTimer() {
        stopReqRangeGpsSTimer();
        reqRangeGpsTimer = new Timer();
        reqRangeGpsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getCurRangeGpsData();
                    }
                });
            }
        }, 20000, 20000);
    }

    private void stopReqRangeGpsSTimer() {
        if (reqRangeGpsTimer != null) {
            reqRangeGpsTimer.cancel();
            reqRangeGpsTimer.purge();
            reqRangeGpsTimer = null;
        }
    }

    /**
     * The map's refresh icon turns over the screen while camera positions load.
     */
    private void createTransparentProgressDialog() {
        if (mTransparentProgress == null) {
            mTransparentProgress = new TransparentProgressDialog(this, R.drawable.btn_actionbar_map_refresh);
        }
        if (!mTransparentProgress.isShowing() && !isFinishing()) {
            mTransparentProgress.show();
        }
    }

    private void destroyTransparentProgressDialog() {
        if (mTransparentProgress != null && mTransparentProgress.isShowing()) {
            mTransparentProgress.dismiss();
        }
    }

    // Hides the fast-scroll text shown over the list (posted through mRemoveWindow)
    private void removeWindow() {
        if (mDialogText != null) {
            mDialogText.setVisibility(View.INVISIBLE);
        }
    }

	private void initActionBar() {
		mActionBar = (ActionBar)findViewById(R.id.actionbar);

		HomeAction action = new HomeAction();
		mActionBar.setHomeAction(action);
		mActionBar.setDisplayHomeAsUpEnabled(false);

		mActionBarUnderLine = findViewById(R.id.actionbar_underline);
		mListViewTopSpace = findViewById(R.id.view_list_top_space);

	}

	/**
	 * An empty string leaves the current title or subtitle unchanged.
	 */
	public void setActionBarTitle(String title, String subtitle){
		if (title.isEmpty() == false)
			mActionBar.setTitle(title);
		if (subtitle.isEmpty() == false)
			mActionBar.setSubTitle(subtitle);
	}

	private void initTitleBarAndHomeMenu(){
		dlDrawer = (DrawerLayout) findViewById(R.id.dl_main_drawer_cloud);
		mHomeMenu = (DrawerHomeMenu) findViewById(R.id.drawermenu_cloud);
		mHomeMenu.setTouchListener(this);
		mHomeMenu.setActivity(this);
		mHomeMenu.setDrawerLayout(dlDrawer);
		DrawerLayout.DrawerListener listener = mHomeMenu.new RightMenuListener();
		dlDrawer.setDrawerListener(listener);

		DisplayMetrics dm= getResources().getDisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The drawer leaves a 56 dp strip of the screen uncovered. For example, a 1080 px wide
		// screen with dpTopx(56) = 168 gives a 912 px drawer.
		mHomeMenu.setWidth(dm.widthPixels - PTA_Application.dpTopx(56));


		mTitleBar = (TitleBar)findViewById(R.id.titlebar_cloud_listcamera);
		mTitleBar.setBGColor(getResources().getColor(R.color.titlebar_blue));

		mTitleBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap on the title bar scrolls back to the top, but only in list mode 101.
				if(mCurListMode==LIST_MODE_FILE){
					if (lvListCamera != null) {
						lvListCamera.setSelection(0);
					}
				}
			}
		});

		mTitleBar.findViewById(R.id.btn_homemenu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDrawerMenu();
			}
		});
		mTitleBar.setTitle(getResources().getString(R.string.blackvue), getResources().getString(R.string.cloud));
	}

	public void showDrawerMenu() {
		if (dlDrawer.isDrawerOpen(Gravity.START) == true) {
			dlDrawer.closeDrawer(Gravity.START);
		} else {
			dlDrawer.openDrawer(Gravity.START);
		}
	}

	@Override
	public void drawerHomeMenuTouch(int menuIndex) {
		// Only these menu entries leave this screen; the others just close the drawer
		switch (menuIndex) {
			case 100:
			case 200:
			case 201:
				moveActivity(menuIndex);
				break;
			default:
				mToActivity = -1;
				break;
		}
		dlDrawer.closeDrawer(Gravity.START);
	}

	/**
	 * The parameter hides the field of the same name, and the field is not changed here. Cases
	 * that post a task set result 999 with a "GOTO" extra and finish on a later loop pass, after
	 * the drawer close in drawerHomeMenuTouch has been started. Cases 3 and 210 open a child
	 * screen with request code 0 and keep this one.
	 */
	private void moveActivity(int mToActivity){

		final Handler handler = new Handler();

		switch (mToActivity) {
			case 1:
				handler.post(new Runnable() {
					public void run() {
						Intent mReturnIntent = new Intent();
						mReturnIntent.putExtra("GOTO", 5);
						setResult(999, mReturnIntent);
						finish();
					}
				});
				break;
			case 2:
				handler.post(new Runnable() {
					public void run() {
						Intent mReturnIntent = new Intent();
						mReturnIntent.putExtra("GOTO", 6);
						setResult(999, mReturnIntent);
						finish();
					}
				});
				break;
			case 3:
				Intent intent = new Intent(this, ConfigurationAppSettingAct.class);
				// The settings screen gets this app's private files directory, built from the
				// package name.
				intent.putExtra("path", "/data/data/"+ PTA_Application.getAppContext().getPackageName()+"/files/");
				intent.putExtra("mode", 2);
				startActivityForResult(intent, 0);
				break;
			case 100:
				handler.post(new Runnable() {
					public void run() {
						Intent mReturnIntent = new Intent();
						mReturnIntent.putExtra("GOTO", 0);
						setResult(999, mReturnIntent);
						finish();
					}
				});
				break;
			case 200:
				handler.post(new Runnable() {
					public void run() {
						Intent mReturnIntent = new Intent();
						mReturnIntent.putExtra("GOTO", 2);
						setResult(999, mReturnIntent);
						finish();
					}
				});
				break;
			case 201:
				handler.post(new Runnable() {
					public void run() {
						Intent mReturnIntent = new Intent();
						mReturnIntent.putExtra("GOTO", 3);
						setResult(999, mReturnIntent);
						finish();
					}
				});
				break;
			case 210:
				startActivityForResult(new Intent(this, AccountSettingActivity.class), 0);
				break;
			default:
				break;
		}
	}

	/**
	 * The progress dialog is shown only when the popup exists and is closed. Before
	 * makeCameraListPopupMenu has run, the list is requested with no progress shown.
	 */
	private void refreshDeviceList(){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				PopupWindow popup = mCameraListMenuPopup;
				if (popup != null && !popup.isShowing()) {
					createCustomProgress("", getResources().getString(R.string.please_wait));
				}
				mCloudCtr.getGroupAndDeviceList();
				mCloudCtr.getSharedCameraList();
				mCloudCtr.getBookmarkCameraList();
			}
		});
	}

	private void refreshFileList(){
		mFileAdapter.setDevideFileListOpen(true);
		mFileAdapter.setCloudFileListOpen(true);

		// The clear is posted before the delayed fetch below, so the device and cloud entries are
		// removed and redrawn before the progress rows appear and the new list is requested.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				deleteFileWithFileType(1);
				deleteFileWithFileType(2);
				mFileAdapter.notifyDataSetChanged();
			}
		});

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mFileAdapter.showProgressCamera(0);
				mFileAdapter.showProgressCloud(0);
				mCloudCtr.fileList(mUserEmail, mCloudCtr.getUserToken(), mSerialNumber);
				mFileAdapter.notifyDataSetChanged();
			}
		}, 30L);
	}

	/**
	 * Thumbnail loading is stopped for every call, even when fileListType is not 1, 2 or 3 and
	 * nothing else happens. Each list request runs on the handler after 30 ms.
	 */
	private void refreshFileList(int fileListType){
		stopGetThumbnailImage();

		if(fileListType == 1){
			if(mLastTouchCameraRow.getMode() == 2)
				return;

			mFileAdapter.isDeviceFileListOpened = true;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mCloudCtr.fileListFromSD(mUserEmail, mCloudCtr.getUserToken(), mSerialNumber);
				}
			}, 30L);
		}else if(fileListType == 2){
			mFileAdapter.setFileListOpen(false, true, false);
			mFileAdapter.isCloudFileListOpened = true;
			if(mCurMode == FILE_DELETE){
				setAllFileSelect(false, 2);
				isSelectAll = false;
				checkSelectedCount();
			}
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mCloudCtr.fileListFromCloud(mSerialNumber);
				}
			}, 30L);
		}else if(fileListType == 3){
			mFileAdapter.setFileListOpen(false, false, true);
			mFileAdapter.isEventAutoUploadFileListOpened = true;
			mFileAdapter.showProgressEventAutoUpload(0);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The paging counters are reset inside the delayed task, right before the
					// first request, so every refresh of the event auto-upload list starts again
					// from zero.
					mEventAutoUploadFile_skip = 0;
					mEventAutoUploadFile_lastReceiveCount = 0;
					mEventAutoUploadFile_totalCount = 0;
					mCloudCtr.getLiveEventUploadFileList();
				}
			}, 30L);
		}
	}

	/**
	 * Only the string "1" selects Baidu or miles. A null or any other value falls back to Google
	 * and kilometres.
	 */
	private void setMpaType() {
		String tmpBaiduUseConfig = ReadUseMapTypeConfig();
		if(tmpBaiduUseConfig!=null && tmpBaiduUseConfig.compareTo("1")==0){
			mMapType = PTA_Application.MAP_TYPE_BAIDU;
		}else{
			mMapType = PTA_Application.MAP_TYPE_GOOGLE;
		}

		String tmpSpeedUnitConfig = PTA_Application.ReadSpeedUnitConfig();
		if(tmpSpeedUnitConfig!=null && tmpSpeedUnitConfig.compareTo("1")==0){
			mSpeedUnit = PTA_Application.SPEED_UNIT_MILES;
		}else{
			mSpeedUnit = PTA_Application.SPEED_UNIT_KILOMETER;
		}
	}

	/**
	 * One flag drives both whether the map recentres and whether only the user's own camera is
	 * shown.
	 */
	public void getLiveGpsDataInMap(boolean isShowMyCamera){
		mMoveMapPosition = isShowMyCamera;
		mInShowOnlyMyCamera = isShowMyCamera;
		reqRangeGpsDataAsyncTask task = new reqRangeGpsDataAsyncTask(isShowMyCamera);
		task.execute();
	}

	///////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Camera List View MODE_100 Process Method
	 *
	 * */
	///////////////////////////////////////////////////////////////////////////////////////
	private void touchMultiSelectBtn(){
		if(mCurListMode == LIST_MODE_DEVICE || mCurListMode == LIST_MODE_DEVICE_IN_GROUP){
			showUnderCameraPopupMenu();
			setActionBarMode(CAMERA_MULTI_SELECT);
			mCurMode = CAMERA_MULTI_SELECT;
			isSelectAll = false;
			initGroupAndCameraList(null, false);
		}else{
			showUnderFilePopupMenu();
			lvListCamera.invalidateViews();
			setActionBarMode(FILE_MULTI_SELECT);
			mCurMode = FILE_MULTI_SELECT;
			isSelectAll = false;
		}
	}

	/**
	 * File list modes 101 and 103 apply the selection to mSelectFileListType. Other modes only
	 * redraw and recount.
	 */
	private void excuteSelectAll(boolean isSelectAll){
		this.isSelectAll = isSelectAll;
		if(mCurListMode == LIST_MODE_DEVICE || mCurListMode == LIST_MODE_DEVICE_IN_GROUP){
			mCameraAdapter.setAllCameraSelect(isSelectAll);
		}else if(mCurListMode == LIST_MODE_FILE || mCurListMode == LIST_MODE_FILE_FROM_GROUP){
			setAllFileSelect(this.isSelectAll, mSelectFileListType);
		}
		lvListCamera.invalidateViews();
		checkSelectedCount();
	}

	private void liveStartAction(){
		createCustomProgress("", getResources().getString(R.string.please_wait));

		mHandler.post(new Runnable() {
			@Override
			public void run()
			{
				// The live GPS listener is detached before live play starts, so no further GPS
				// callbacks reach this screen.
				mCloudCtr.setLiveGPSListener(null);startLivePlay(true);
			}
		});
	}

	/**
	 * A second tap while the dialog is open does not stack another dialog.
	 */
	private void showLoginDialog() {
		if(loginDialog != null && loginDialog.isShowing())
			return;

		View.OnClickListener onConfirmListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userEmail = loginDialog.getId();
				String userPassword = loginDialog.getPassword();
				boolean isSaveIdPassword = loginDialog.getIsSaveIdPassword();

				onLoginButtonTouch(userEmail, userPassword, isSaveIdPassword);
			}
		};
		View.OnClickListener onCancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		};

		loginDialog = new LoginDialog(this, R.drawable.dinfo, "", "Login", onConfirmListener, onCancelListener);
		loginDialog.show();
		// Saved credentials are filled in only when the save flag is exactly 1. The cancel
		// listener does nothing beyond the dialog's own handling.
		if(mCloudPasswordCtr.get_is_save_id_password() == 1)
			loginDialog.setLoginInfo(mCloudPasswordCtr.get_cloud_id(), mCloudPasswordCtr.get_cloud_password(), mCloudPasswordCtr.get_is_save_id_password() == 1?true:false);
	}

	/**
	 * Input is rejected without any message when either field is empty, the email does not match
	 * Patterns.EMAIL_ADDRESS, or the password is longer than 32 characters. isRegister is kept as
	 * 1 or 0 in mSaveLoginIdPassword.
	 */
	public void onLoginButtonTouch(String userEmail, String userPassword, boolean isRegister) {
		if (userEmail.isEmpty() == true || userPassword.isEmpty() == true)
			return;
		if (!Patterns.EMAIL_ADDRESS.matcher(userEmail).matches())
			return;
		if (userPassword.length() > 32)
			return;

		mUserEmail = userEmail;
		mUserPassword = userPassword;
		mSaveLoginIdPassword = isRegister ? 1 : 0;
		mCloudPasswordCtr.setLinkageInfo("BLACKVUE");

		mCloudCtr.userLogin(mUserEmail, mUserPassword);
		// The progress dialog opens after the login request has been sent.
		createCustomProgress(getString(R.string.log_in),getString(R.string.during_login));
	}

	///////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Background Image
	 *
	 * */
	///////////////////////////////////////////////////////////////////////////////////////

	private int getCurrentOrientation(){
		return getResources().getConfiguration().orientation;
	}

	/**
	 * Alpha 255 dims the main view while a popup is open, and 0 clears it. View.getForeground
	 * exists only from API 23, so on older devices no dim is shown.
	 */
	private void showForeground(boolean isCurPopupOpen){
		int alpha = 0;

		if(isCurPopupOpen)
			alpha = 255;

		if(Build.VERSION.SDK_INT>=23){
			LinearLayout lay = (LinearLayout)findViewById(R.id.cloud_listcamera_mainview);
			lay.getForeground().setAlpha(alpha);
		}
	}

	/**
	 * The popup is built once and then reused. Button enabled states and permissions are read only
	 * here, so later permission or user-type changes do not reach an existing popup.
	 */
	public void makeCameraListPopupMenu(){
		if (mCameraListMenuPopup == null){
			LinearLayout linear = (LinearLayout)findViewById(R.id.menu_cloud_cameralist);
			LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.popup_cloud_cameralist_menu, linear);

			mCameraListMenuPopup = new PopupWindow(this);
			mCameraListMenuPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
			mCameraListMenuPopup.setContentView(view);
			mCameraListMenuPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mCameraListMenuPopup.setFocusable(true);
			mCameraListMenuPopup.setOutsideTouchable(false);

			View btn = view.findViewById(R.id.text_cloud_cameralistmenu_settings_bg);
			btn.setOnClickListener(mClickListener);

			btn = view.findViewById(R.id.text_cloud_cameralistmenu_connection_settings_bg);
			btn.setOnClickListener(mClickListener);

			// Connection settings are disabled when the user type is "User".
			btn.setEnabled(mCloudPasswordCtr.getUserType().compareTo("User")==0 ? false : true);

			btn = view.findViewById(R.id.text_cloud_cameralistmenu_info_bg);
			btn.setOnClickListener(mClickListener);

			btn = view.findViewById(R.id.text_cloud_cameralistmenu_rename_bg);
			btn.setOnClickListener(mClickListener);

			btn.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_CHANGE_DASHCAM_NAME));

			mCloudFOTAInPopup = view.findViewById(R.id.text_cloud_cameralistmenu_firmware_update_bg);
			mCloudFOTAInPopup.setClickable(true);
			mCloudFOTAInPopup.setOnClickListener(mClickListener);
			mCloudFOTAInPopup.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_FIRMWARE_UPDATE));

			mCloudFOTANewFWIcon = view.findViewById(R.id.icon_popup_cloud_cameralist_new_fw);

			btn = view.findViewById(R.id.text_cloud_cameralistmenu_reboot_bg);
			btn.setOnClickListener(mClickListener);
			// Reboot is enabled only when the user type is "User".
			btn.setEnabled(mCloudPasswordCtr.getUserType().compareTo("User")==0 ? true : false);

			btn = view.findViewById(R.id.text_cloud_cameralistmenu_delete_bg);
			btn.setOnClickListener(mClickListener);
			btn.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_DELETE_DASHCAM));

			// Dismissing the popup clears the dim set by showForeground(true).
			mCameraListMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					showForeground(false);
				}
			});
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Preview Play
	 *
	 * */
	///////////////////////////////////////////////////////////////////////////////////////

	private boolean checkDownloadPermission(int listType){
        if(mCloudPasswordCtr.getUserType().compareTo("User")==0)
            return false;

		int rsl = CloudUserPermissionController.getValue(CloudUserPermissionController.PERMISSION_FILE_DOWNLOAD);

		boolean isDownloadAble = rsl == -1 ? false : true;
		boolean isDevicePlayAble = CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_DEVICE_FILE_PLAY);
		boolean isCloudPlayAble = CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_CLOUD_FILE_PLAY);

		if(listType == 1) {
			if(isDownloadAble==true && isDevicePlayAble == true)
				return true;
			return false;
		}else{
			if(isDownloadAble == true && isCloudPlayAble==true){
                return true;
			}
			return false;
		}
	}

	//endregion

	//region Message Handlers
	public static class FCMMessageHandler extends Handler {
		private final WeakReference<CloudListCameraActivity> mActivity;

		public FCMMessageHandler(CloudListCameraActivity activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CloudListCameraActivity activity = mActivity.get();
			if (activity != null) {
				activity.FCMhandleMessage(msg);
			}
		}
	}

	/**
	 * Built once and reused on later calls.
	 */
	public void makeMyCameraPopupMenu(){
		if(mMyCamerasMenuPopup == null){
			LinearLayout viewGroup = (LinearLayout) findViewById(R.id.menu_cloud_mycamera);
			LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupMyCamera = layoutInflater.inflate(R.layout.popup_cloud_mycamera_menu, viewGroup);
			
			mMyCamerasMenuPopup = new PopupWindow(this);
			mMyCamerasMenuPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			mMyCamerasMenuPopup.setContentView(popupMyCamera);
			mMyCamerasMenuPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mMyCamerasMenuPopup.setFocusable(true);
			mMyCamerasMenuPopup.setOutsideTouchable(false);
			
			View v = popupMyCamera.findViewById(R.id.text_cloud_add_camera_bg);
			v.setOnClickListener(mClickListener);

			// Undoes the showForeground(true) made when the popup is shown, however it is closed.
			mMyCamerasMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					showForeground(false);
				}
			});
		}
	}

	/**
	 * makeMyCameraPopupMenu must have run first. The popup is placed at the bottom of
	 * lvListCamera's window.
	 */
	private void myCameraPopupMenuShowAndSetPosition(View anchor){
		View contentView = mCameraListMenuPopup.getContentView();
		TextView myCameraCount = (TextView)contentView.findViewById(R.id.text_cloud_mycamera_count);
		myCameraCount.setText(mRegCameraCountStr);

		mMyCamerasMenuPopup.showAtLocation(lvListCamera, Gravity.BOTTOM, 0, 0);
		showForeground(true);
	}

	public void makeUnderCameraPopupMenu(){
		mCameraListUnderMenu = findViewById(R.id.cloud_cameralist_under_menu);
		mCameraListUnderMenuDelete = (Button) findViewById(R.id.btn_cloud_cameralist_under_delete);
		mCameraListUnderMenuDelete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selectedCameraMultiDelete();
			}
		});
	}

	/**
	 * The warning text is plural when more than one camera is selected. Zero or one selected gives
	 * the singular text.
	 */
	private void selectedCameraMultiDelete(){

		View.OnClickListener okListener = new View.OnClickListener() {
			public void onClick(View v) {
				String title = "";
				String message = getResources().getString(R.string.please_wait);
				createCustomProgress(title, message);

				// The selection is read again at confirm time rather than reusing the one read for
				// the message.
				mMultiSelectDeviceArray = mCameraAdapter.getSelectedDevice();

				ArrayList<CloudController.SelectCameraInfo> selectCameraInfos = new ArrayList<CloudController.SelectCameraInfo>();
				for (int i = 0; i < mMultiSelectDeviceArray.size(); i++) {
					ListCameraRow listCameraRow = mMultiSelectDeviceArray.get(i);
					selectCameraInfos.add(new CloudController.SelectCameraInfo(listCameraRow.getSerialNumber(), listCameraRow.getServerName(), listCameraRow.getHttpPort(), listCameraRow.getRtmpPort()));
				}
				// All selected cameras go to the server in a single deleteDevice call, then the
				// array is emptied and released.
				mCloudCtr.deviceDelete(selectCameraInfos);
				mMultiSelectDeviceArray.clear();
				mMultiSelectDeviceArray = null;

				// Mode 0 is the one restored after delete, move or cancel.
				mCurMode = CAMERA_LIST;
				setActionBarMode(mCurMode);
				lvListCamera.invalidateViews();
			}
		};
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel deselects every camera and reloads the list from scratch.
				mCameraAdapter.setAllCameraSelect(false);
				mCurMode = CAMERA_LIST;
				setActionBarMode(mCurMode);
				initGroupAndCameraList(null, true);
			}
		};

		mMultiSelectDeviceArray = mCameraAdapter.getSelectedDevice();
		String deleteMsg;
		if(mMultiSelectDeviceArray.size() > 1){
			deleteMsg = getString(R.string.camera_delete_warning_msg2);
		}else{
			deleteMsg = getString(R.string.camera_delete_warning_msg);
		}
		CustomDialog cd = new CustomDialog(this, 0, getString(R.string.delete), deleteMsg, okListener, cancelListener);
		cd.setButtonText(getString(R.string.delete),getString(R.string.str_no));
		cd.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel);
		cd.show();
	}

	/**
	 * makeUnderFilePopupMenu must have run first, since mFileListUnderMenu is used here. Delete
	 * starts disabled and is not enabled here.
	 */
	public void showUnderCameraPopupMenu(){
		mUnderMenu.setVisibility(View.GONE);
		mCameraListUnderMenu.setVisibility(View.VISIBLE);
		mFileListUnderMenu.setVisibility(View.GONE);
		mCameraListUnderMenuDelete.setEnabled(false);
	}

	/**
	 * Built once. Each item's enabled state is read from permissions and mSelectFileListType only
	 * at that first build, so later changes to the type do not reach the popup.
	 */
	public void makeFileListPopupMenu(){
		if(mFileListMenuPopup == null){
			LinearLayout viewGroup = (LinearLayout) findViewById(R.id.menu_cloud_filelist);
			LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupFileList = layoutInflater.inflate(R.layout.popup_cloud_filelist_menu, viewGroup);

			mFileListMenuPopup = new PopupWindow(this);
			mFileListMenuPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			mFileListMenuPopup.setContentView(popupFileList);
			mFileListMenuPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mFileListMenuPopup.setFocusable(true);
			mFileListMenuPopup.setOutsideTouchable(false);

			View v = popupFileList.findViewById(R.id.text_cloud_filelistmenu_delete_bg);
			v.setOnClickListener(mClickListener);
			v.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_FILE_DELETE));

			v = popupFileList.findViewById(R.id.text_cloud_filelistmenu_copy_to_internal_bg);
			v.setOnClickListener(mClickListener);
			v.setEnabled(checkDownloadPermission(mSelectFileListType));

			v = popupFileList.findViewById(R.id.text_cloud_filelistmenu_copy_to_cloud_bg);
			v.setOnClickListener(mClickListener);
			v.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_UPLOAD_TO_CLOUD));

			v = popupFileList.findViewById(R.id.text_cloud_filelistmenu_movetocloud_bg);
			v.setOnClickListener(mClickListener);
			v.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_UPLOAD_TO_CLOUD));

			// The share item has no permission check, so it is always enabled.
			v = popupFileList.findViewById(R.id.text_cloud_filelistmenu_share_to_event_map_bg);
			v.setOnClickListener(mClickListener);

			mFileListMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					showForeground(false);
				}
			});
		}
	}

	public void makeUnderFilePopupMenu(){
		mFileListUnderMenu = findViewById(R.id.cloud_filelist_under_menu);

		mFileListUnderMenuUpload = (Button) findViewById(R.id.btn_cloud_filelist_under_upload);
		mFileListUnderMenuUpload.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ArrayList<ListFileRow> selectedFileList = getSelectedFileList();
				startFileUploadToCloud(selectedFileList);
			}
		});
		mFileListUnderMenuDelete = (Button) findViewById(R.id.btn_cloud_filelist_under_delete);
		// Passes isSelectAll before it is reset, then leaves select mode. Upload below does not
		// leave select mode.
		mFileListUnderMenuDelete.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						ArrayList<ListFileRow> selectedFileList = getSelectedFileList();
						startFileDelete(selectedFileList, isSelectAll);
						mCurMode = CAMERA_LIST;
						setActionBarMode(mCurMode);
						lvListCamera.invalidateViews();
						setMultiFileSelectMode(false);
						isSelectAll = false;
					}
				});
		mFileListUnderMenuDownload = (Button) findViewById(R.id.btn_cloud_filelist_under_download);
		// Exact, case-sensitive match. Only the "User" type loses download.
		if(mCloudPasswordCtr.getUserType().compareTo("User") == 0){
			mFileListUnderMenuDownload.setEnabled(false);
		}
		mFileListUnderMenuDownload.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ArrayList<ListFileRow> selectedFileList = getSelectedFileList();
				int selectedCount = selectedFileList.size();
				boolean hasNonSubStream = false;
				for(int i = 0; i < selectedCount; i++){
					ListFileRow listFileRow = selectedFileList.get(i);
					String streamPath = listFileRow.getFilePath();
					if(!PTA_Application.isSubstreamFile(streamPath)){
						hasNonSubStream = true;
						break;
					}
				}
				if (hasNonSubStream){
					showPopup_SelectStreamType(true, true);
				}else {
					// Progress Dialog
					String title = "";
					String message = getResources().getString(R.string.please_wait);
					createCustomProgress(title, message);
					startMultiFileDownload();
				}
			}
		});
		mFileListUnderMenuMovoToCloud = (Button) findViewById(R.id.btn_cloud_filelist_under_movetocloud);
		mFileListUnderMenuMovoToCloud.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				ArrayList<ListFileRow> selectedFileList = getSelectedFileList();
				startFileMoveToCloud(selectedFileList);
				mCurMode = CAMERA_LIST;
				setActionBarMode(mCurMode);
				lvListCamera.invalidateViews();
				setMultiFileSelectMode(false);
				isSelectAll = false;
			}
		});
	}

	/**
	 * Type 1 shows only upload, 2 only delete, and 3 delete with the middle line. Any other value
	 * leaves these views as they were. Only one under-menu is visible at a time.
	 */
	public void showUnderFilePopupMenu(){
        View vLine = findViewById(R.id.view_cloud_filelist_under_menu_middle_bg);
        View vDelete = findViewById(R.id.btn_cloud_filelist_under_delete);
        View vUpload = findViewById(R.id.btn_cloud_filelist_under_upload);
		if (mSelectFileListType == 1) {
			vLine.setVisibility(View.GONE);
			vDelete.setVisibility(View.GONE);
			vUpload.setVisibility(View.VISIBLE);
		} else if (mSelectFileListType == 2) {
			vLine.setVisibility(View.GONE);
            vDelete.setVisibility(View.VISIBLE);
            vUpload.setVisibility(View.GONE);
		} else if (mSelectFileListType == 3) {
            vLine.setVisibility(View.VISIBLE);
            vDelete.setVisibility(View.VISIBLE);
            vUpload.setVisibility(View.GONE);
		}

		mUnderMenu.setVisibility(View.GONE);
		mCameraListUnderMenu.setVisibility(View.GONE);
		mFileListUnderMenu.setVisibility(View.VISIBLE);
	}
	//endregion

	//region Event Handlers
	public static Handler getGcmMessageHandler(String indexKey) {
		if(indexKey == null || indexKey.isEmpty())
			return gcmMessageHandler;
		HashMap<String, CameraMap.MarkerData> markersHashMap = CameraMap.getMarkersHashMap();
		if(markersHashMap != null) {
			if (indexKey == null || indexKey.isEmpty()) {
				return gcmMessageHandler;
			}else {
				CameraMap.MarkerData markerData = markersHashMap.get(indexKey);
				if (markerData != null)
					return gcmMessageHandler;
				else
					return null;
			}
		}else{
			return null;
		}
	}

	/**
	 * "event" messages mark the camera on the map. "push_notifications" only update the drawer
	 * badge. Any other type is ignored.
	 */
	public void FCMhandleMessage(Message msg) {
		String type = msg.getData().getString("type");
		if(type.compareTo("event") == 0) {
			String serialNumber = msg.getData().getString("serial");
			String eventType = msg.getData().getString("alarm_type");
			PTA_Application.log("i", "CloudListCameraActivity", "============= gcmMessageHandler  " + serialNumber + "   " + eventType);
			eventMarkerDisplay(0, serialNumber, eventType);
		}else if(type.compareTo("push_notifications") == 0){
			if(mHomeMenu != null){
				mHomeMenu.setNotificationsBadgeCount(PTA_Application.getNotificationsCount());
			}
		}
	}

	/**
	 * Created only once per process because the field is static. Later instances reuse it, so FCM
	 * messages keep going to the first activity and are dropped once that activity is collected.
	 */
	private void initGCMMessageHandler() {
        if(gcmMessageHandler == null) {
            gcmMessageHandler = new FCMMessageHandler(this);
        }
	}

    /**
     * Holds the activity weakly for the same reason as FCMMessageHandler.
     */
    private static class ConnectMessageHandler extends Handler  {

        private final WeakReference<CloudListCameraActivity> cloudListCameraActivity;

        public ConnectMessageHandler(CloudListCameraActivity cloudListCameraActivity) {
            this.cloudListCameraActivity = new WeakReference<>(cloudListCameraActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            CloudListCameraActivity activity = cloudListCameraActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    public static Handler getConnectMessageHandler() {
		return connectMessageHandler;
	}

	/**
	 * Status changes are ignored while rebooting. In normal mode (0), with list mode 100 or 102,
	 * and while resumed, the list is refreshed at once. In every other case only
	 * mCameraStatusChange is set and nothing is refreshed here.
	 */
	private void handleMessage(Message msg) {
		if(mDeviceRebooting){	// 재부팅 중에 camera상태가 자주 오는데, 재부팅 중이라 무시함.
			return;
		}
		if(mCurMode == CAMERA_LIST && (mCurListMode == LIST_MODE_DEVICE || mCurListMode == LIST_MODE_DEVICE_IN_GROUP) && mIsResume){
			refreshDeviceList();
			return;
		}
		mCameraStatusChange = true;
    }

    /**
     * Replaced on every call, unlike the FCM handler, so connect messages always reach the most
     * recent instance.
     */
    private void initConnectMessageHandler() {
        connectMessageHandler = new ConnectMessageHandler(this);
    }
	//endregion

	/**
	 * Rebuilds the action bar for a bar mode. Everything is reset first: home icon, actions,
	 * background, helper views, the map button, and the drawer locked closed. Each branch then
	 * turns back on only what it needs, so nothing from the previous mode survives. Mode 0 depends
	 * on mCurListMode; the other modes ignore it.
	 */
	public void setActionBarMode(int mode) {
		mActionBar.setHomeActionDrawable(R.drawable.img_main_menu, R.drawable.img_main_menu_on);
		mActionBar.removeAllActions();
		mActionBar.setBackgroundColor(getResources().getColor(R.color.semantic2));
		
		
		if(mViewFileFilterBtnBg != null) mViewFileFilterBtnBg.setVisibility(View.GONE);

		if(mCameraListTypeSelectBg != null) mCameraListTypeSelectBg.setVisibility(View.GONE);
		

		mBtnMapShow.setVisibility(View.GONE);
		// Only list mode 100 under bar mode 0 unlocks the drawer again. Every other mode leaves it
		// locked closed.
		dlDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		
		mActionBarUnderLine.setVisibility(View.GONE);
		mListViewTopSpace.setVisibility(View.GONE);
		mActionBarSearchBg.setVisibility(View.GONE);
		mRadioGroupFileListTypeScrollViewBg.setVisibility(View.GONE);
		
		mUnderMenu.setVisibility(View.GONE);
		
		// Bar mode 0 is the plain list view. Its layout depends on which list (100 to 104) is
		// showing.
		if(mode == CAMERA_LIST)
		{
			// Precondition: mLastTouchCamera must be a valid index into mDeviceListArray, or the
			// get calls below throw.
			if(mCurListMode == LIST_MODE_FILE || mCurListMode == LIST_MODE_FILE_FROM_GROUP)
			{
				mActionBar.setVisibility(View.VISIBLE);
				mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
				mActionBar.setTitle(mDeviceListArray.get(mLastTouchCamera).getLabel());
				
				mRadioGroupFileListTypeScrollViewBg.setVisibility(View.VISIBLE);
				mUnderMenu.setVisibility(View.VISIBLE);
				mFileListUnderMenu.setVisibility(View.GONE);
				mViewFileFilterBtnBg.setVisibility(View.VISIBLE);
				mActionBarUnderLine.setVisibility(View.GONE);
				
				String szMapMode = ReadUseMapTypeConfig();
				
				// Config value "1" selects Baidu. Anything else, including null, falls back to
				// Google.
				if(szMapMode != null && szMapMode.compareTo("1") == 0)
				{
					mMapType = PTA_Application.MAP_TYPE_BAIDU;
				}
				else 
				{
					
					mMapType = PTA_Application.MAP_TYPE_GOOGLE;
				}
					
				mCloudConnectStatusAction = new cameraCloudConnectDisplayAction();
				
				mActionBar.addAction(mCloudConnectStatusAction);
				// The cloud status action starts toggled off when the camera's mode is 1 and on
				// for any other mode.
				if(mDeviceListArray.get(mLastTouchCamera).getMode() == 1)
				{
					mActionBar.toggleAction(mCloudConnectStatusAction, false, true);
				}
				else
				{
					mActionBar.toggleAction(mCloudConnectStatusAction, true, true);
				}
				
				mCameraMenuAction = new cameraMenuAction();
				
				mActionBar.addAction(mCameraMenuAction);
			}
			else if(mCurListMode == LIST_MODE_DEVICE)
			{
				mActionBar.setVisibility(View.VISIBLE);
				mActionBar.setHomeActionDrawable(R.drawable.img_main_menu, R.drawable.img_main_menu_on);
				mActionBar.setTitle(getResources().getString(R.string.my_camera), mRegCameraCountStr);
				mActionBarUnderLine.setVisibility(View.VISIBLE);
				mRadioGroupFileListTypeScrollViewBg.setVisibility(View.GONE);
				
				mCameraListUnderMenu.setVisibility(View.GONE);
				mListViewTopSpace.setVisibility(View.VISIBLE);
				mBtnMapShow.setVisibility(View.VISIBLE);
				mCameraListTypeSelectBg.setVisibility(View.VISIBLE);
				mActionBarUnderLine.setBackgroundColor(getResources().getColor(R.color.blue2));
			
				dlDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				
				mCameraSearchAction = new searchAction();

				mActionBar.addAction(mCameraSearchAction);
				
				mMultiSelectAction = new multiSelectAction();
				// Multi-select is added for everyone, enabled only when the delete-dashcam
				// permission is granted.
				mActionBar.addAction(mMultiSelectAction, CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_DELETE_DASHCAM));
				
				mCameraRegAction = new cameraRegAction();
				
				mActionBar.addAction(mCameraRegAction);
				// The register action stays visible but is disabled without the register-dashcam
				// permission.
				if(!CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_REGISTER_DASHCAM))
					mActionBar.enableAction(mCameraRegAction, false);
			}
			else if(mCurListMode == LIST_MODE_DEVICE_IN_GROUP)
			{
				mActionBar.setVisibility(View.VISIBLE);
				mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
				// Precondition: mLastTouchGroupRow must be set before entering list mode 102.
				mActionBar.setTitle(mLastTouchGroupRow.getLabel());
				mActionBarUnderLine.setVisibility(View.VISIBLE);
				mRadioGroupFileListTypeScrollViewBg.setVisibility(View.GONE);
				mCameraListUnderMenu.setVisibility(View.GONE);
				mListViewTopSpace.setVisibility(View.VISIBLE);
				mActionBarUnderLine.setBackgroundColor(getResources().getColor(R.color.blue2));
				mBtnMapShow.setVisibility(View.VISIBLE);
				mMultiSelectAction = new multiSelectAction();
				mActionBar.addAction(mMultiSelectAction, CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_DELETE_DASHCAM));
			}
			else if(mCurListMode == LIST_MODE_DEVICE_SEARCH)
			{
				// List mode 104 shows the search background in place of the action bar.
				mActionBar.setVisibility(View.GONE);
				mActionBarUnderLine.setVisibility(View.VISIBLE);
				mActionBarUnderLine.setBackgroundColor(getResources().getColor(R.color.blue2));
				mActionBarSearchBg.setVisibility(View.VISIBLE);
			}

			
		}
		else if(mode == CAMERA_MAP)
		{
			// Only lists 100 and 102 hide the bar here. Other lists keep whatever visibility the
			// bar already had, because the reset above does not touch it.
			if(mCurListMode == LIST_MODE_DEVICE || mCurListMode == LIST_MODE_DEVICE_IN_GROUP)
			{
				mActionBar.setVisibility(View.GONE);
				mRadioGroupFileListTypeScrollViewBg.setVisibility(View.GONE);
			}
		}
		else if(mode == CAMERA_DELETE)
		{

			mDeleteAction = new deleteAction();
									
			mActionBar.addAction(mDeleteAction);
			
			// The delete action starts disabled. The same applies to rename (mode 11) and upload
			// (mode 40).
			mActionBar.enableAction(mDeleteAction, false);
			
			mActionBar.setTitle(getResources().getString(R.string.delete));
		}
		else if(mode == CAMERA_RENAME)
		{
			mCameraRenameAction = new renameAction();
			
			mActionBar.addAction(mCameraRenameAction);
			
			mActionBar.enableAction(mCameraRenameAction, false);
			
			mActionBar.setTitle(getResources().getString(R.string.rename));
		}
		else if(mode == CAMERA_REG || mode == CAMERA_REG_FROM_QRCODE || mode == CAMERA_REG_SUCCESS)
		{
			mActionBarUnderLine.setVisibility(View.GONE);
			
			mActionBar.setHomeActionDrawable(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
			
			mActionBar.setBackgroundColor(getResources().getColor(R.color.view_fill_normal));
		}
		else if(mode == CAMERA_REG_LIST)
		{
			mActionBar.addAction(new RefreshAction());
		}
		else if(mode == FILE_COPY_TO_MEMORY)
		{

			mFileCopyAction = new fileCopyAction();

			mActionBar.setTitle(getResources().getString(R.string.copy));
		}
		else if(mode == FILE_DELETE)
		{
			mSelectAllAction = new selectAllAction();
			
			new fileDeleteAction();
			
			mActionBar.setTitle(getResources().getString(R.string.delete));

		}
		else if(mode == FILE_UPLOAD_TO_CLOUD)
		{
			mFileUploadToCloudAction = new fileUploadToCloudAction();
			
			mActionBar.addAction(mFileUploadToCloudAction);
			mActionBar.enableAction(mFileUploadToCloudAction, false);
			mActionBar.setTitle(getResources().getString(R.string.upload));
		}
		else if(mode == GPS_TRACKING)
		{
			mSelectDayAction = new selectDayAction();
			mActionBar.addAction(mSelectDayAction);
		}
		else if(mode == FILE_MULTI_SELECT)
		{
			mRadioGroupFileListTypeScrollViewBg.setVisibility(View.VISIBLE);
			mUnderMenu.setVisibility(View.VISIBLE);
			mViewFileFilterBtnBg.setVisibility(View.VISIBLE);
			mActionBar.setHomeActionDrawable(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
			
			mActionBar.setTitle(R.string.select_videos);
		} 
		else if(mode == CAMERA_MULTI_SELECT)
		{
			
			mListViewTopSpace.setVisibility(View.VISIBLE);
			
			mSelectAllAction  = new selectAllAction();
			
			mActionBar.addAction(mSelectAllAction);

			mActionBar.setHomeActionDrawable(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
			
			mActionBar.setTitle(R.string.select_camera);
			
			mActionBarUnderLine.setVisibility(View.VISIBLE);
			mFileListUnderMenu.setVisibility(View.GONE);
			mCameraListUnderMenu.setVisibility(View.VISIBLE);
		}
		else if(mode == CAMERA_SETTING)
		{
			mActionBarUnderLine.setVisibility(View.VISIBLE);
			mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
		}
		else if(mode == CAMERA_INFO || mode == CAMERA_INFO_LITE_SERVICE)
		{
			mActionBar.setBackgroundColor(getResources().getColor(R.color.view_fill_normal));
			mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
			mActionBar.setTitle(getString(R.string.camera_info));
		}
		else if(mode == DRIVER_DETAILS)
		{
			mActionBar.setHomeActionDrawable(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
			mActionBar.setTitle(getString(R.string.driver_details));
			mActionBar.addActionEx(new saveAction(), getString(R.string.save_settings));
	
		}
		else if(mode == EVENT_AUTO_UPLOAD || mode == LIVE_EVENT_UPLOAD)
		{
			mActionBarUnderLine.setVisibility(View.VISIBLE);
			mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);		
		}
		else if(mode == CAMERA_SHARE)
		{
			mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
		}
		else if(mode == SETTING_NOTIFICATIONS)
		{
			mActionBarUnderLine.setVisibility(View.VISIBLE);
			mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
			mActionBar.setTitle(getResources().getString(R.string.notifications));
		}
		else if(mode == SETTING_NOTIFICATIONS_PUSH)
		{
			mActionBarUnderLine.setVisibility(View.VISIBLE);
			mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
			mActionBar.setTitle(getResources().getString(R.string.alarm_receive));
		}
		else if(mode == SETTING_NOTIFICATIONS_EMAIL)
		{
			mActionBarUnderLine.setVisibility(View.VISIBLE);
			mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
			mActionBar.setTitle(getResources().getString(R.string.email_notifications));
			mActionBar.addAction(new emailNotificationsAddAction());
		}
		else if(mode == SETTING_NOTIFICATIONS_EMAIL_RECIPIENTS)
		{
			mActionBarUnderLine.setVisibility(View.VISIBLE);
			mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
			mActionBar.setTitle(getResources().getString(R.string.recipients));

		}
		else if(mode == SETTING_NOTIFICATIONS_EMAIL_SEND_INVITE)
		{
			mActionBarUnderLine.setVisibility(View.VISIBLE);
			mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
			mActionBar.setTitle(getResources().getString(R.string.send_invite));
			mActionBar.addActionEx(new emailNotificationsSendInvite(), "Send");
		}
		else if(mode == SETTING_NOTIFICATIONS_EMAIL_OLD)
		{
			mActionBarUnderLine.setVisibility(View.VISIBLE);
			mActionBarUnderLine.setBackgroundColor(getResources().getColor(R.color.blue2));
			mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
			mActionBar.setTitle(getResources().getString(R.string.email_notifications));

		}
	}
	
	/**
	 * Asks for the email notification settings of the last touched camera. The progress dialog is
	 * shown before the request is sent.
	 */
	private class emailNotificationsAddAction extends ActionBar.AbstractAction
	{

		public emailNotificationsAddAction()
		{
			super(R.drawable.btn_actionbar_add_user, R.drawable.btn_actionbar_add_user_on);
		}

		@Override
		public void performAction(View view) {
			createCustomProgress("", getResources().getString(R.string.please_wait));
			
			mCloudCtr.getEmailNotificationInfo(mDeviceListArray.get(mLastTouchCamera).getSerialNumber());

		}
		
	}

	private class fileDeleteAction extends ActionBar.AbstractAction
	{

		public fileDeleteAction()
		{
			super(R.drawable.btn_actionbar_delete, R.drawable.btn_actionbar_delete_on, R.drawable.btn_actionbar_delete_dis);
		}

		@Override
		public void performAction(View view) {
			// isSelectAll is passed to the delete before it is cleared. The bar then returns to
			// mode 0 and the list is redrawn so the selection marks disappear.
			ArrayList<ListFileRow> arrayFile = getSelectedFileList();			
			startFileDelete(arrayFile, isSelectAll);
			mCurMode = CAMERA_LIST;
			setActionBarMode(mCurMode);
			lvListCamera.invalidateViews();
			isSelectAll = false;
		}
		
	};

	public void menuTouch_CameraReg() {
		
		cameraPermissionCheck();
		
	}

	public void menuTouch_setting() {
		
		// Opens fragment 20 via replaceFragment.
		replaceFragment(ACCOUNT_SETTING);
		
	}

	public void menuTouch_camera_setting() {
		
		// Opens fragment 13 via replaceFragment.
		replaceFragment(CAMERA_SETTING);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back first closes the end-side drawer and consumes the key. Only when that drawer is
			// closed does back() run.
			if(dlDrawer.isDrawerOpen(Gravity.END))
			{
				dlDrawer.closeDrawer(Gravity.END);
				return true;
			}
			back();
		}
		// Other keys, and back after back() has run, return false, so the event is reported as not
		// consumed.
		return false;
	}

    /**
     * Undoes one navigation step, keyed first on mCurMode and, for mode 0, on mCurListMode; each
     * branch names the screen it returns to.
     */
    public void back() {
        if (mCurMode == CAMERA_LIST) {            //기존 리스트
            // 101 returns to 100 and 103 to 102; the rest of this block tears down the file-list
            // view.
            if (mCurListMode == LIST_MODE_FILE || mCurListMode == LIST_MODE_FILE_FROM_GROUP) {
                createCustomProgress("",getResources().getString(R.string.please_wait));
                lvListCamera.setPadding(0, 0, 0, PTA_Application.dpTopx(60));
                if (mCurListMode == LIST_MODE_FILE) {
                    mCurListMode = LIST_MODE_DEVICE;
                } else if (mCurListMode == LIST_MODE_FILE_FROM_GROUP) {
                    mCurListMode = LIST_MODE_DEVICE_IN_GROUP;
                }
                // Queued thumbnail messages are dropped before the download stops, so none of them
                // runs against the camera adapter set below.
                mThumbnailDownloadHandler.removeCallbacksAndMessages(null);
                stopGetThumbnailImage();
                startCameraListAutoRefresh();
                setActionBarMode(CAMERA_LIST);
                lvListCamera.setAdapter(mCameraAdapter);
                mFileAdapter.setDevideFileListOpen(false);
                mFileAdapter.setCloudFileListOpen(false);
                mFileAdapter.setLiveAutoUploadFileListOpen(false);
                stopFileListAutoRefresh();
                destroyCustomProgress();
                // The flag is cleared before the refresh, so a later back press rebuilds from the
                // existing list.
                if (mCameraStatusChange) {
                    mCameraStatusChange = false;
                    refreshDeviceList();
                } else {
                    initGroupAndCameraList(null,true);
                }
                // An empty name with type -1 leaves no file marked as last touched.
                mLastTouchFileName = "";
                mLastTouchFileType = -1;
                clearSelectedDateHashMap();
                initFileDisplayFilter();
            }else if(mCurListMode == LIST_MODE_DEVICE_SEARCH){
                mCurListMode = LIST_MODE_DEVICE;
                setActionBarMode(CAMERA_LIST);
                initGroupAndCameraList(null,true);
                startCameraListAutoRefresh();
            }else if(mCurListMode == LIST_MODE_DEVICE_IN_GROUP){
                mCurListMode = LIST_MODE_DEVICE;
                setActionBarMode(CAMERA_LIST);
                // Rebuilds the camera list from the stored group/device JSON rather than asking
                // the controller for it again.
                parsingJsonGroupAndDeviceList(mJSonObjectGroupAndDeviceList, "", true);
                mCameraAdapter.notifyDataSetChanged();
            }else {
                if (dlDrawer.isDrawerOpen(Gravity.START)) {
                    dlDrawer.closeDrawer(Gravity.START);
                } else {
                    // Leaving with result code 999 and GOTO=0 lets the calling activity decide
                    // where to go next.
                    Intent result = new Intent();
                    result.putExtra("GOTO",0);
                    setResult(999,result);
                    finish();
                }
            }
        } else if(mCurMode == CAMERA_MAP){ //map
                // Mode 0 is restored here only when the activity is not resumed and not in
                // experience mode.
                if(!mIsResume && !mExperienceMode) {
                    replaceFragment(CAMERA_LIST);
                }

            // The task is built with a String or an int argument depending on experience mode.
            if (!mExperienceMode) {
                (new BackFromMapAsyncTask("")).execute();
            } else {
                (new BackFromMapAsyncTask(0)).execute();
            }
            startCameraListAutoRefresh();
        } else if (mCurMode == CAMERA_REG || mCurMode == CAMERA_REG_FROM_QRCODE) {  //카메라 등록 || 카메라가 없을때 등록
            mCameraRegSerial = "";
            mCameraRegMac = "";
            mCameraRegSecriteNum = "";
            // A false return means the registration fragment had no inner step left to undo, so
            // the activity falls back to mode 0.
            if (cameraRegFragment.back() == false) {
                replaceFragment(CAMERA_LIST);
            }

        } else if (mCurMode == CAMERA_REG_SUCCESS) {
            mCameraRegSerial = "";
            mCameraRegMac = "";
            mCameraRegSecriteNum = "";
            replaceFragment(CAMERA_LIST);

        } else if (mCurMode == CAMERA_REG_LIST) {
            replaceFragment(CAMERA_REG);

        } else if (mCurMode == CAMERA_SETTING) {
            replaceFragment(CAMERA_LIST);

        } else if (mCurMode == CAMERA_INFO || mCurMode == CAMERA_INFO_LITE_SERVICE) {
            replaceFragment(CAMERA_LIST);
        } else if (mCurMode == DRIVER_DETAILS) {
            // Goes back to the info view inside the same fragment and only resets the mode, with
            // no fragment replacement.
            cameraInfoDisplayFragment.setCamerInfoMode();
            setActionBarMode(CAMERA_INFO);
            mCurMode = CAMERA_INFO;

        } else if (mCurMode == CAMERA_SHARE) {
            replaceFragment(CAMERA_SETTING);

        } else if (mCurMode == CAMERA_SETTING_SIMPLICITY) {
            replaceFragment(CAMERA_SETTING);

        } else if (mCurMode == ACCOUNT_SETTING) {
            replaceFragment(CAMERA_LIST);

        } else if (mCurMode == ACCOUNT_INFO) {
            replaceFragment(ACCOUNT_SETTING);

        } else if (mCurMode == CAMERA_MULTI_SELECT || mCurMode == CAMERA_DELETE || mCurMode == CAMERA_RENAME) {
            replaceFragment(CAMERA_LIST);
            mCameraAdapter.setAllCameraSelect(false);
            initGroupAndCameraList(null, true);

            startCameraListAutoRefresh();
        } else if (mCurMode == FILE_COPY_TO_MEMORY || mCurMode == FILE_DELETE || mCurMode == FILE_UPLOAD_TO_CLOUD || mCurMode == FILE_MULTI_SELECT) {
            // reload whichever file list is currently open
            if (mCurMode == FILE_DELETE) {
                // Mode 31 always reloads list 2; mode 30 reloads the first open list in the order
                // device, cloud, event auto-upload; modes 40 and 41 reload nothing.
                refreshFileList(2);
            } else if (mCurMode == FILE_COPY_TO_MEMORY) {
                if (mFileAdapter.deviceFileListOpen) {
                    refreshFileList(1);
                } else if (mFileAdapter.cloudFileListOpen) {
                    refreshFileList(2);
                } else if (mFileAdapter.eventAutoUploadFileListOpen) {
                    refreshFileList(3);
                }
            }
            // Puts the normal under-menu back in place of the file-list menu.
            if (mFileListUnderMenu.isShown()) {
                mFileListUnderMenu.setVisibility(View.GONE);
                mUnderMenu.setVisibility(View.VISIBLE);
            }
            if (mCurMode == FILE_MULTI_SELECT) {
                setMultiFileSelectMode(false);
            }
            replaceFragment(CAMERA_LIST);
            setAllFileSelect(false);
            mToggleBtnFileMultiSelectOn.setChecked(false);
            mFileAdapter.notifyDataSetChanged();
            startFileListAutoRefresh();
        } else if (mCurMode == EVENT_AUTO_UPLOAD || mCurMode == LIVE_EVENT_UPLOAD) {
            replaceFragment(CAMERA_SETTING);

        } else if (mCurMode == ACCOUNT_PW_CHANGE) {
            replaceFragment(ACCOUNT_SETTING);
        } else if (mCurMode == GPS_TRACKING) {
            replaceFragment(CAMERA_LIST);
        } else if (mCurMode == SETTING_NOTIFICATIONS) {
            replaceFragment(CAMERA_SETTING);
        } else if (mCurMode == SETTING_NOTIFICATIONS_PUSH) {
            // The fleet flag has to be exactly "true", and mLastTouchCamera must be a valid index
            // into mDeviceListArray.
            String isFleetUserTypeInfo = mCloudPasswordCtr.getIsFleetUserTypeInfo();
            boolean liteServiceModel = PTA_Application.isLiteServiceModel(mDeviceListArray.get(mLastTouchCamera).getCommunicationIdentifier());
            if (isFleetUserTypeInfo.compareTo("true") == 0 && !liteServiceModel) {
                replaceFragment(SETTING_NOTIFICATIONS);
            } else {
                replaceFragment(CAMERA_SETTING);
            }
        } else if (mCurMode == SETTING_NOTIFICATIONS_EMAIL) {
            replaceFragment(SETTING_NOTIFICATIONS);
        } else if (mCurMode == SETTING_NOTIFICATIONS_EMAIL_RECIPIENTS) {
            replaceFragment(SETTING_NOTIFICATIONS_EMAIL);
        } else if (mCurMode == SETTING_NOTIFICATIONS_EMAIL_SEND_INVITE) {
            replaceFragment(SETTING_NOTIFICATIONS_EMAIL_RECIPIENTS);
        } else if (mCurMode == SETTING_NOTIFICATIONS_EMAIL_OLD) {
            replaceFragment(CAMERA_SETTING);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Android only calls this for changes the activity declares it handles itself; only a
        // hidden hardware keyboard in mode 81 has an effect.
        switch (newConfig.hardKeyboardHidden) {

            case Configuration.HARDKEYBOARDHIDDEN_NO:

                break;

            case Configuration.HARDKEYBOARDHIDDEN_YES:

                if (mCurMode == DRIVER_DETAILS) {
                    cameraInfoDisplayFragment.test();
                }

                break;

        }
    }

	/**
	 * 	화면 모드에 맞는 fragment로 교체 (0 은 리스트 화면으로 복귀)
	 */
	public void replaceFragment(int curMode) {
		setActionBarMode(curMode);

		final View containerView = findViewById(R.id.cloud_fragment_container);
		// The transaction is created here but only committed later: directly in the list branch,
		// or from the posted runnable at the end for every other mode.
		final FragmentTransaction transaction = getFragmentManager().beginTransaction();

		mTitleBar.showMenuButton(true);
		mCameraEmptyMessageBg.setVisibility(View.GONE);
		// Any mode change cancels the pending 30-second list refresh. Nothing in this method
		// re-arms it, including the return to the list.
		stopCameraListAutoRefresh();

		if(curMode == 1)	// 	지도
		{
			cameraMapFragment = CameraMap.newInstance(this, mCloudCtr, this, mCloudPasswordCtr, mBookmarkCameraListManager);
			cameraMapFragment.setInfo(mCurListMode, mExperienceMode, mDeviceRealCount, mUseMyGPSInfo, mSerialNumber, mLastTouchCameraRow);
			cameraMapFragment.setMapType(mMapType, mSpeedUnit);
			// Experience mode has no account data, so the map gets no group or device JSON.
			if(!mExperienceMode)
				cameraMapFragment.setGroupAndDeviceInfo(mJsonObjectGroupList, mJsonObjectDeviceList);
			mCurFragment = cameraMapFragment;

			// The title is set only for list modes 100 and 101. In other list modes the map keeps
			// the previous title.
			if (mCurListMode == LIST_MODE_DEVICE)
				mActionBar.setTitle(getResources().getString(R.string.blackvue));
			else if (mCurListMode == LIST_MODE_FILE)
				mActionBar.setTitle(mCameraLabel);

			mTitleBar.showMenuButton(false);
		}
		else if(curMode == 0)		//	리스트
		{
			// Returning to the list removes the shown fragment and commits at once. This branch
			// returns early, so it never reaches the posted replace at the end.
			if (mCurFragment != null) {
				transaction.remove(mCurFragment);
				transaction.commit();
				mCurFragment = null;
			}

			// mCurMode still holds the mode being left, because it is set to 0 only further down.
			// Leaving mode 12 or 91 therefore reloads the group and device lists. The reload is
			// posted so the progress dialog opens on the handler's thread before the request
			// starts.
			if(mCurMode == CAMERA_REG || mCurMode == CAMERA_REG_SUCCESS) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						createCustomProgress("", getResources().getString(R.string.please_wait));
						mCloudCtr.getGroupAndDeviceList();
					}
				});
			}

			mCurMode = CAMERA_LIST;
			lvListCamera.setVisibility(View.VISIBLE);
			if (mCameraAdapter != null)
				mCameraAdapter.notifyDataSetChanged();
			containerView.setVisibility(View.INVISIBLE);

			if (mCurListMode == LIST_MODE_DEVICE) {
				mActionBar.setHomeActionDrawable(R.drawable.img_main_menu,R.drawable.img_main_menu_on);
				mActionBar.setTitle(getResources().getString(R.string.my_camera), mRegCameraCountStr);

				// The flag is cleared before refreshing, so one status change causes exactly one
				// reload.
				if(mCameraStatusChange) {
					mCameraStatusChange = false;
					refreshDeviceList();
				}
				// Camera and group lists keep 60dp of bottom padding. File lists (101, 103) use
				// none.
				lvListCamera.setPadding(0, 0, 0, PTA_Application.dpTopx(60));
			} else if (mCurListMode == LIST_MODE_DEVICE_IN_GROUP) {
				if(mCameraStatusChange) {
					mCameraStatusChange = false;
					refreshDeviceList();
				}
				lvListCamera.setPadding(0, 0, 0, PTA_Application.dpTopx(60));
			} else if (mCurListMode == LIST_MODE_FILE) {
				mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back,R.drawable.btn_actionbar_back_on);
				// In file-list mode mLastTouchCameraRow must already be set, or this call fails.
				// The same holds for mLastTouchGroupRow in mode 103.
				mActionBar.setTitle(mLastTouchCameraRow.getLabel());

				lvListCamera.setPadding(0, 0, 0, 0);
				checkFileCount();
			} else if (mCurListMode == LIST_MODE_FILE_FROM_GROUP) {
				mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back,R.drawable.btn_actionbar_back_on);
				mActionBar.setTitle(mLastTouchGroupRow.getLabel());

				lvListCamera.setPadding(0, 0, 0, 0);
				checkFileCount();
			}

			int totSearchedFile = mDisplayCamerCount + nDisplayGroupCount;

			// The empty-list message appears only in camera-list mode, and only when both the
			// camera count and the group count are zero.
			if (totSearchedFile == 0 && mCurListMode == LIST_MODE_DEVICE) {
				mCameraEmptyMessageBg.setVisibility(View.VISIBLE);
			}
			return;
		}
		else if(curMode == 12 || curMode == 90 || curMode == 91)
		{


		}
		else if(curMode == 16)	// 카메라 등록
		{
			mCurFragment = CameraRegList.newInstance(this);
			mActionBar.setTitle("");
		}
		else if(curMode == 13)	//	카메라 설정,
		{
			// Each detail mode indexes mDeviceListArray with mLastTouchCamera, so that index must
			// be valid before the mode is requested.
			CameraSetting setting = CameraSetting.newInstance(mDeviceListArray.get(mLastTouchCamera), mCloudPasswordCtr);
			setting.setParentActivity(this);
			mCurFragment = setting;
			mActionBar.setTitle(getResources().getString(R.string.setting));
			findViewById(R.id.view_file_empty_message_bg).setVisibility(View.GONE);
		}
		else if(curMode == 14)	// camera Info
		{
			cameraInfoDisplayFragment = CameraInfoDisplay.newInstance(this, mDeviceListArray.get(mLastTouchCamera), mCloudCtr, mCloudPasswordCtr.getIsFleetUserTypeInfo());
			mCurFragment = cameraInfoDisplayFragment;
			mActionBar.setTitle(getResources().getString(R.string.camera_info));
			findViewById(R.id.view_file_empty_message_bg).setVisibility(View.GONE);
		}
		else if(curMode == 100)	// camera Info
		{
			cameraInfoDisplayFragment = CameraInfoDisplay.newInstance(this, mDeviceListArray.get(mLastTouchCamera), mCloudCtr, mCloudPasswordCtr.getIsFleetUserTypeInfo());

			mCurFragment = cameraInfoDisplayFragment;
			cameraInfoDisplayFragment.setLiteServiceInfo(mLiteServiceResetDate, mLiteServiceUsage);
			mActionBar.setTitle(getResources().getString(R.string.camera_info));
		}
		else if(curMode == 81)	// driver details edit
		{
			// This reuses the fragment built by mode 14 or 100, so one of those modes must have
			// run first.
			cameraInfoDisplayFragment.setEditDriverDetailsMode();
		}
		else if(curMode == 15)	// 카메라 공유설정,
		{
			cameraShareSetFragment = CameraShareSetting.newInstance(this, mCloudCtr, mDeviceListArray.get(mLastTouchCamera));
			mCurFragment = cameraShareSetFragment;
			mActionBar.setTitle(getResources().getString(R.string.share_setting));
		}
		else if(curMode == 20 || curMode == 21 || curMode == 50)
		{


		}
		else if (curMode == 60) // GPS Tracking
		{
			mGPSTrackingWebView = GPSTrackingWebView.newInstance();
			mGPSTrackingWebView.setParentActivity(this);
			mGPSTrackingWebView.setListener(new GPSTrackingWebView.GPSTrackingWebViewErrorListener() {
				@Override
				public void returnWebViewError(int errorCode) {
					switch(errorCode) {
						case -1:
							// Only error code -1 leads back to the list. Other codes are ignored.
							replaceFragment(CAMERA_LIST);
							break;
					}
				}
			});
			mCurFragment = mGPSTrackingWebView;
			mActionBar.setTitle(getString(R.string.gps_tracking));
			String url = mCloudCtr.getGPSTrackingUrl(mGpsTrackingStartTime, mGpsTrackingEndTime);
			mGPSTrackingWebView.setUrl(url);
			mGPSTrackingWebView.setInfo(this);
		}
		else if (curMode == 70) // event auto upload
		{
			eventAutoUploadSetFragment = EventAutoUploadSetting.newInstance(this, mCloudCtr, mCloudPasswordCtr, mActionBar, mDeviceListArray.get(mLastTouchCamera));
			mCurFragment = eventAutoUploadSetFragment;
			mActionBar.setTitle(getResources().getString(R.string.event_auto_upload_settings));
		}
		else if (curMode == 95) // Live event upload
		{
			liveEventUploadSetFragment = LiveEventUploadSetting.newInstance(this, mCloudCtr, mCloudPasswordCtr, mDeviceListArray.get(mLastTouchCamera));
			mCurFragment = liveEventUploadSetFragment;
			mActionBar.setTitle(getResources().getString(R.string.live_event_upload));
		}
		else if (curMode == 92) // notifications setting
		{
			CameraNotificationsSetting setting = CameraNotificationsSetting.newInstance(mDeviceListArray.get(mLastTouchCamera));
			setting.setParentActivity(this);
			mCurFragment = setting;
		}
		else if (curMode == 93) // push notifications Setting
		{
			mPushEmailNotificationSettingFragment = CameraPushEmailNotificationsSetting.newInstance(this, mCloudCtr, mCloudPasswordCtr, mDeviceListArray.get(mLastTouchCamera), PushEmailNotificationSettingInfoManager.SETTING_MODE_PUSH);
			mPushEmailNotificationSettingFragment.setSettingInfo(mJsonObjectNotificationSettingInfo);
			mCurFragment = mPushEmailNotificationSettingFragment;
		}
		else if (curMode == 94) // email notifications Setting
		{
			mPushEmailNotificationSettingFragment = CameraPushEmailNotificationsSetting.newInstance(this, mCloudCtr, mCloudPasswordCtr, mDeviceListArray.get(mLastTouchCamera), PushEmailNotificationSettingInfoManager.SETTING_MODE_EMAIL);
			mPushEmailNotificationSettingFragment.setSettingInfo(mJsonObjectNotificationSettingInfo);
			mCurFragment = mPushEmailNotificationSettingFragment;
		}
		else if (curMode == 96) // camera email recipients setting
		{
			mEmailNotificationsRecipientsSetting = CameraEmailNotificationsRecipientsSetting.newInstance(this, mCloudCtr, mCloudPasswordCtr, mDeviceListArray.get(mLastTouchCamera), mEmailNotificationRecipientsInfoStr);
			mCurFragment = mEmailNotificationsRecipientsSetting;
		}
		else if (curMode == 97) // Camera email notifications Send Invite
		{
			mEmailNotificationsSendInvite = CameraEmailNotificationsSendInvite.newInstance(this);
			mCurFragment = mEmailNotificationsSendInvite;
		}
		else if (curMode == 98) // Camera email notifications Settting
		{
			mEmailNotiSetting = EmailNotificationSetting.newInstance(this, mEmailNotificationSettingInfoStr, mCloudCtr);
			mCurFragment = mEmailNotiSetting;
			mActionBar.setTitle(getResources().getString(R.string.email_notifications));
		}

		// mCurMode changes right away, but the new fragment appears only when the posted commit
		// runs. Modes that set no new fragment (12, 20, 21, 50, 81, 90, 91) replace with whatever
		// mCurFragment already holds.
		lvListCamera.setVisibility(View.INVISIBLE);
		mCurMode = curMode;

		containerView.setVisibility(View.VISIBLE);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The animations and back-stack entry are set inside the post on the same
				// transaction, just before commit.
				transaction.setCustomAnimations(R.animator.fragment_enter, R.animator.fragmetn_exit);
				transaction.replace(R.id.cloud_fragment_container, mCurFragment);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});
	}

	/**
	 * 	리스트 화면(카메라/그룹)에서 30초마다 디바이스 리스트 새로고침
	 */
	private void startCameraListAutoRefresh() {
		// Cancelling first keeps at most one refresh pending, so repeated calls never stack
		// timers.
		stopCameraListAutoRefresh();
		mCameraListRefreshHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The timer re-arms only while the list screen shows cameras or groups. Any other
				// state ends the chain after one check.
				if (mCurMode == CAMERA_LIST && (mCurListMode == LIST_MODE_DEVICE || mCurListMode == LIST_MODE_DEVICE_IN_GROUP)) {
					refreshDeviceList();
					startCameraListAutoRefresh();
				}
			}
		}, 30000L);
	}

	private void stopCameraListAutoRefresh() {
		// A null token removes every callback and message on this handler, so it must carry
		// nothing but the refresh task.
		mCameraListRefreshHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * title is ignored; only the message reaches the loading indicator.
	 */
	public void createCustomProgress(String title, String message) {
		PTA_Application.showLoading(mContext, true, message);
	}

	public void destroyCustomProgress() {
		PTA_Application.showLoading(mContext, false);
	}

	/**
	 * 	권한 없음 안내 후 사용자 권한 정보를 다시 요청
	 * @param selectMode
	 */
	private void invalidPermissions(final int selectMode) {
		// These two results are dropped silently: no dialog is shown and permission info is not
		// requested again.
		if(selectMode == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_MANUAL || selectMode == CloudController.CLOUD_RESULT_GET_DRIVER_INFO)
			return;
		destroyCustomProgress();
		destroyFileDownloadProgress();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				String msg = getString(R.string.not_have_permission);
				final CustomDialog customDialog = new CustomDialog(CloudListCameraActivity.this, 0, "", msg, true, false);
				customDialog.show();

				// A denial while loading event auto-upload info also backs out of the current
				// screen after the dialog opens.
				if(selectMode == CloudController.CLOUD_RESULT_GET_EVENT_AUTO_UPLOAD_INFO) {
					back();
				}
			}
		});
		// The permission info is re-requested at once, without waiting for the user to close the
		// dialog.
		mCloudCtr.getUserPermissionInfoAuto();
	}

    /**
     * Holds a camera's server connection details. modelName and communicationIdentifier start as
     * "" rather than null, and the six-argument constructor leaves communicationIdentifier "".
     */
    public static class ServerInfo {
        public String modelName = "";
        public String fwVersion = "";
        public String communicationIdentifier = "";
        public String serialNum;
        public String active;
        public String devName;
        public String serverName;
        public String httpPort;
        public String rtmpPort;

        public ServerInfo(String serialNum, String active, String devName, String serverName, String httpPort, String rtmpPort) {
            this.serialNum = serialNum;
            this.active = active;
            this.devName = devName;
            this.serverName = serverName;
            this.httpPort = httpPort;
            this.rtmpPort = rtmpPort;
        }

        public ServerInfo(String serialNum, String active, String devName, String serverName, String httpPort, String rtmpPort, String communicationIdentifier) {
            this.serialNum = serialNum;
            this.active = active;
            this.devName = devName;
            this.serverName = serverName;
            this.httpPort = httpPort;
            this.rtmpPort = rtmpPort;
            this.communicationIdentifier = communicationIdentifier;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }
    }

    /**
     * This is the single entry point for every CloudController result: selectMode names the
     * request and httpStatus its outcome. The network, 503 and permission checks run before any
     * mode-specific code, so no branch below sees those statuses. Screen changes are posted
     * through mHandler.
     */
    @Override
    public void cloudControllerResult(final int selectMode, final int httpStatus, final String cloudResponseMessage) {
        // No network connection
        if (httpStatus == 20000) {
            destroyCustomProgress();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    new CustomDialog(CloudListCameraActivity.this, 0, "", getString(R.string.not_in_network), true, false).show();
                }
            });
            return;
        }

        // A 503 ends this activity with result 999 and GOTO 503 for the caller, and nothing else
        // here runs.
        if (httpStatus == 503) {
            Intent intent = new Intent();
            intent.putExtra("GOTO", 503);
            setResult(999, intent);
            finish();
            return;
        }

        // This is checked before parsing because the status needs no body. The loading indicator
        // is hidden first.
        if (httpStatus == CloudController.CLOUD_RESULT_INVALID_PERMISSIONS) {
            PTA_Application.showLoading(this, false);
            invalidPermissions(selectMode);
            return;
        }

        JSONObject cloudResponseJson = null;
        String cloudResultCode = "";
        String cloudResultCodeMessage = "";

        // Any parse failure leaves cloudResultCode empty, so it can equal BC_ERR_OK only when the
        // body parsed, and branches gated on that code can read cloudResponseJson. If only
        // "message" is missing, the code is kept and the message becomes empty.
        try {
            cloudResponseJson = new JSONObject(cloudResponseMessage);
            cloudResultCode = cloudResponseJson.getString("resultcode");
            cloudResultCodeMessage = cloudResponseJson.getString("message");
        } catch (JSONException e) {
            cloudResultCodeMessage = "";
        }

        // Either permission code in the body is handled like the permission status, whatever the
        // request was.
        if (cloudResultCode.compareTo("BC_ERR_INVALID_PERMISSIONS") == 0 || cloudResultCode.compareTo("BC_ERR_PERMISSION") == 0) {
            invalidPermissions(selectMode);
            return;
        }

        // On success the scanner is closed first and fragment 91 opens 500 ms later. On failure
        // the error is shown in the scanner when registration came from there, and here otherwise.
        if (selectMode == CloudController.CLOUD_RESULT_DEVICE_REGISTER) {
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Registration was started from the QR code scanner
                        if (mCameraRegResultCode == 20000) {
                            ((CaptureActivity) CaptureActivity.mContext).activityFinish();
                        }
                    }
                });
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        replaceFragment(CAMERA_REG_SUCCESS);
                    }
                }, 500);
            } else {
                if (mCameraRegResultCode == 20000) {
                    ((CaptureActivity) CaptureActivity.mContext).showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage, false);
                } else {
                    showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
                }
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_DEVICE_LIST) {
            // mIsFromMain is cleared on every device list result, success or not. The login retry
            // branch reads it to choose GOTO 11 or 10.
            mIsFromMain = false;
            if (httpStatus == 200) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        parsingJsonDeviceList(cloudResponseMessage);
                    }
                });
                // The SNS streaming list is requested at once while the device list parse is still
                // queued. The progress view stays up until that second result arrives in the next
                // branch.
                mCloudCtr.getSNSLiveStreamingCamera();
            } else {
                destroyCustomProgress();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToastMessage(getString(R.string.get_camera_list_fail));
                    }
                });
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_SNS_LIVE_STREAMING_CAMERA) {
            destroyCustomProgress();
            if (httpStatus == 200) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        parsingJsonSNSStreamingDeviceList(cloudResponseMessage);
                        mMyCameraListManager.setSNSCameraString(cloudResponseMessage);
                    }
                });
            } else {
                // When the SNS request fails, the device list parsed earlier is still redrawn.
                if (mCameraAdapter != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCameraAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_DEVICE_DELETE) {
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        createCustomProgress("", getResources().getString(R.string.please_wait));
                        mCloudCtr.getGroupAndDeviceList();
                    }
                });
            } else {
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_DEVICE_FILE_LIST) {
            destroyCustomProgress();
            if (httpStatus == 200) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Mode 1 is passed to both the parse and the add. A null result replaces
                        // mCameraFileList but adds no rows and leaves mCameraFileCount unchanged,
                        // while the camera progress row is still hidden.
                        mCameraFileList = parsingJsonFileList(cloudResponseMessage, 1);
                        if (mCameraFileList != null) {
                            addFileList(mCameraFileList, 1);
                            mCameraFileCount = mCameraFileList.size();
                            if (mCameraFileCount == 0) {
                                showToastMessage(getString(R.string.no_file_in_camera));
                            }
                        }
                        mFileAdapter.showProgressCamera(View.GONE);
                        mFileAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                mHandler.post(new Runnable() {
	                @Override
					public void run() {
		                mFileAdapter.showProgressCamera(View.GONE);
		                showToastMessage(getString(R.string.get_file_list_fail_camera));
	                }
                });
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD) {
            destroyCustomProgress();
            if (httpStatus == 200) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fileDownloadToInternalMemory();
                    }
                });
            } else {
                // Failure leaves multi-select, closes the download progress and stops the download
                // thread.
                setMultiFileSelectMode(false);
                destroyFileDownloadProgress();
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopHttpFileDownloadThread();
                    }
                });
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_CLOUD_FILE_DOWNLOAD) {
            destroyCustomProgress();
            // Either HTTP 200 or BC_ERR_OK counts as success, so a 200 with a non-JSON body still
            // continues.
            if (httpStatus == 200 || cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fileDownloadToInternalMemory();
                    }
                });
            } else {
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (download_progress_dialog != null) {
                            download_progress_dialog.dismiss();
                            download_progress_dialog = null;
                        }
                        stopHttpFileDownloadThread();
                    }
                });
                // The partial file is deleted 1 s after the stop is posted, so deletion runs after
                // stopHttpFileDownloadThread. mDownloadFileFullName is read when this runnable
                // runs, not when it is posted.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(mDownloadFileFullName);
                        mCloudCtr.deleteDownloadCancelFile(file);
                    }
                }, 1000);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_DEVICE_FILE_PLAY) {
            destroyCustomProgress();
            // Any status other than the cancel code starts playback, using mPlayFileName and
            // mVodToken as they are when this runs.
            if (httpStatus == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD_CANCEL) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToastMessage(getString(R.string.message_cancel));
                    }
                });
            } else {
                startFilePlay(mPlayFileName, mVodToken);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_CLOUD_FILE_PLAY) {
            destroyCustomProgress();
            // Three response shapes are accepted. JSON whose response holds presignedURL plays
            // that URL. A 200 or 206 body with no resultcode is taken as the URL itself. Anything
            // else is an error, reported by resultcode when there is one and by HTTP status
            // otherwise.
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                try {
                    JSONObject jObj = new JSONObject(cloudResponseMessage);
                    JSONObject details = jObj.getJSONObject("response");
                    String presignedUrl = details.getString("presignedURL");

                    startCloudFilePlay(presignedUrl);
                } catch (JSONException e) {
                    showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
                }
            } else if ((httpStatus == 200 || httpStatus == 206) && cloudResponseMessage.isEmpty() == false && cloudResultCode.isEmpty() == true) {
                startCloudFilePlay(cloudResponseMessage);
            } else {
                if (!cloudResultCode.isEmpty())
                    showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
                else
                    showCloudResultMessage(selectMode, httpStatus);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_CLOUD_FILE_DELETE) {
            // Both outcomes continue through fileDeleteFromCloud; a failure first sets
            // mActionFileIndex to -1.
            if (httpStatus == 200) {
                fileDeleteFromCloud();
            } else {
                mActionFileIndex = -1;
                fileDeleteFromCloud();
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_FILE_UPLOAD_TO_CLOUD) {
            if (httpStatus == 200) {
                fileUploadToCloud();
            } else {
                destroyCustomProgress();
                showReqFileUploadAlertMsg(httpStatus);
                // A 409 also sends the user back to the camera list after the alert.
                if (httpStatus == 409) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            gotoCameraList();
                        }
                    });
                }
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_ALARM_REGISTER) {
            // The result message is shown for success and failure alike. Experience mode moves on
            // to the cloud screen even when registration failed.
            showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                // On success the OS language and the FCM info for the current cloud id are saved.
                PTA_Application.WriteOSLanguageConfig(PTA_Application.getOSLanguage());
                mGCMController.setFCMInfo(mCloudPasswordCtr.get_cloud_id(), mGCMID);
            }
            if (mExperienceMode) {
                gotoCloud();
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_ALARM_DEREGISTER) {
            showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0)
                PTA_Application.WriteOSLanguageConfig(PTA_Application.getOSLanguage());
        } else if (selectMode == CloudController.CLOUD_RESULT_USER_PW_CHANGE) {
            destroyCustomProgress();
            showUserPasswordChangeErrorMsg(httpStatus);
        } else if (selectMode == CloudController.CLOUD_RESULT_PRESIGNED_URL) {
            destroyCustomProgress();
        } else if (selectMode == CloudController.CLOUD_RESULT_CLOUD_GPS_FILE_DOWNLOAD_FOR_PLAY) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToastMessage(getString(R.string.gps_file_download_fail_msg));
                }
            });
        } else if (selectMode == CloudController.CLOUD_RESULT_CAMERA_NAME_CHANGE) {
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        createCustomProgress("", getResources().getString(R.string.please_wait));
                        mCloudCtr.getGroupAndDeviceList();
                    }
                });
            } else {
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_USER_LOGIN) {
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                mUserToken = mCloudCtr.getUserToken();
                // A successful login with an empty token wipes the stored cloud info and stops
                // here, so push setup and setLoginID are skipped.
                if (mUserToken.isEmpty() == false) {
                    mCloudPasswordCtr.setCloudUserInfo(mUserEmail, mUserPassword, mUserToken, mSaveLoginIdPassword);
                } else {
                    mCloudPasswordCtr.cleanCloudInfo();
                    destroyCustomProgress();
                    return;
                }
                // Registered accounts re-register push only when the OS language changed, and that
                // result returns through ALARM_REGISTER. Unregistered accounts get the agreement
                // prompt instead.
                boolean isRegistered = checkPushAlarmRegistered(mUserEmail);
                if (isRegistered == true) {
                    if (PTA_Application.IsOSLanguageChanged() == true) {
                        String rid = GCMRegistrar.getRegistrationId(this);
                        mCloudCtr.alarmRegister(rid);
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                gotoCloud();
                            }
                        });
                    }
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showPushAlarmAgreeMessage();
                        }
                    });
                    setPushNotificationSetCheck(true);
                }
                // This runs for every non-empty token, whichever push path was taken.
                mGCMController.setLoginID(mUserEmail);
            } else if (cloudResultCode.compareTo("BC_ERR_DUPLICATED") == 0) {
                // Only the first id in "logged in list" is offered for forced login. An empty ids
                // array throws at index 0 and no prompt is shown.
                JSONObject result;
                try {
                    result = new JSONObject(cloudResponseMessage);
                    JSONObject details = result.getJSONObject("response");
                    JSONObject loginList = details.getJSONObject("logged in list");
                    JSONArray idlist = loginList.getJSONArray("ids");
                    if (idlist != null) {
                        final String loginId = idlist.getJSONObject(0).getString("id");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showForcedLoginMessage(loginId);
                            }
                        });
                    }
                } catch (JSONException e) {
                }
                destroyCustomProgress();
            } else {
                destroyCustomProgress();
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_USER_LOGIN_LOGOUTID) {
            destroyCustomProgress();
            showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
        } else if (selectMode == CloudController.CLOUD_RESULT_USER_LOGIN_RETRY) {
            destroyCustomProgress();
            // BC_ERR_DUPLICATED closes with GOTO 11 when mIsFromMain and 10 otherwise. Any other
            // non-OK code closes with GOTO 9, and BC_ERR_OK keeps this screen open. All closes use
            // result 999.
            if (cloudResultCode.compareTo("BC_ERR_DUPLICATED") == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        if (mIsFromMain == true) {
                            intent.putExtra("GOTO", 11);
                        } else {
                            intent.putExtra("GOTO", 10);
                        }
                        setResult(999, intent);
                        finish();
                    }
                });
            } else if (cloudResultCode.compareTo("BC_ERR_OK") != 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO", 9);
                        setResult(999, intent);
                        finish();
                    }
                });
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_SERVER_CHECK) {
            // The activity ends with result 200 and GOTO 0 whatever httpStatus is.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("GOTO", 0);
                    setResult(200, intent);
                    finish();
                }
            });
        } else if (selectMode == CloudController.CLOUD_RESULT_DEVICE_INFO) {
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                JSONObject sendObject = null;
                ServerInfo data = null;
                try {
                    // If the response or its fields cannot be read, nothing is shown; the progress
                    // is already gone.
                    sendObject = cloudResponseJson.getJSONObject("response");
                    data = parsingJsonServerInfoData(sendObject.toString());
                    final ServerInfo send_data = data;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            otherCameraMarkerTouch(send_data);
                        }
                    });

                } catch (JSONException e) {
                }

            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String message = getString(R.string.live_fail) + "\n" + getString(R.string.please_try_again);
                        PTA_Application.showCustomToast(CloudListCameraActivity.this, message);
                    }
                });
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_LIVE_RANGE_GPS_DATA) {
            // Only the fail and server check statuses are handled, and any other status for this
            // request is ignored. The fail dialog backs out when dismissed.
            if (httpStatus == CloudController.CLOUD_RESULT_FAIL) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String message = getString(R.string.range_gps_data_fail) + "\n" + getString(R.string.please_try_again);
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                back();
                            }
                        };
                        new CustomDialog(CloudListCameraActivity.this, R.drawable.dinfo, "", message, listener).show();
                    }
                });
            } else if (httpStatus == CloudController.CLOUD_RESULT_SERVER_CHECK) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String message = getString(R.string.server_check);
                        new CustomDialog(CloudListCameraActivity.this, R.drawable.dinfo, "", message, true, false).show();
                    }
                });
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_CAMERA_SETTING_INFO_CONFIG ||
                selectMode == CloudController.CLOUD_RESULT_GET_CAMERA_SETTING_INFO_VERSION) {
            // Setting info arrives as two chained requests. The config response is written to
            // net_config.ini and triggers the version.bin request, and only the version response
            // closes the progress and opens a screen. Both steps read the camera at
            // mLastTouchCamera, so that index must not move while the chain runs.
            if (httpStatus == 200) {
                if (selectMode == CloudController.CLOUD_RESULT_GET_CAMERA_SETTING_INFO_CONFIG) {
                    writeFile("net_config.ini", cloudResponseMessage);
                    ListCameraRow data = mDeviceListArray.get(mLastTouchCamera);
                    mCloudCtr.getCameraSettingInfo(data.getSerialNumber(), data.getServerName(), data.getHttpPort(), "version.bin");
                } else if (selectMode == CloudController.CLOUD_RESULT_GET_CAMERA_SETTING_INFO_VERSION) {
                    writeFile("net_version.bin", cloudResponseMessage);
                    destroyCustomProgress();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isSimplicitySetting == true) {
                                replaceFragment(CAMERA_SETTING_SIMPLICITY);
                            } else {
                                cameraSettingForCloud();
                            }
                            // The flag is cleared after each use, so the next fetch opens
                            // cameraSettingForCloud unless the flag is set again.
                            isSimplicitySetting = false;
                        }
                    });
                }
            } else {
                // The flag is also cleared on failure, so a later fetch does not open fragment 17
                // by mistake.
                isSimplicitySetting = false;
                destroyCustomProgress();
                if (httpStatus == 421) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToastMessage(getString(R.string.camera_busy));
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToastMessage(getString(R.string.get_camera_setting_info_fail));
                        }
                    });
                }
                // A 409 shows the failure toast and then also returns to the camera list. The same
                // 409 rule applies to uploads and to the file existence check.
                if (httpStatus == 409) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            gotoCameraList();
                        }
                    });
                }
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_CLOUD_FIRMWARE_SETTING) {
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                try {
                    // setting_version is converted to local time, or set to "" when absent. Both
                    // INI files are written as UTF-8 before the settings screen opens.
                    JSONObject jObj = cloudResponseJson.getJSONObject("response");
                    if (jObj.has("setting_version")) {
                        mFWLastUpdatedTime = jObj.getString("setting_version");
                        mFWLastUpdatedTime = PTA_Application.changeLocalTime(mFWLastUpdatedTime);
                    } else {
                        mFWLastUpdatedTime = "";
                    }
                    INIFile cameraVersionInfoFile = convertJsonToVersionBinFile(jObj);
                    cameraVersionInfoFile.setSaveUTF8(true);
                    cameraVersionInfoFile.save();
                    INIFile cameraConfigINIFile = convertJsonToConfigINIFile(jObj);
                    cameraConfigINIFile.setSaveUTF8(true);
                    cameraConfigINIFile.save();
                } catch (JSONException e) {
                    // A JSON error shows the message and returns without opening settings.
                    showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
                    return;
                } catch (Exception ee) {
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cameraSettingForCloud();
                    }
                });
            }
            else {
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_SET_VERSION_SETTING_INFO) {
            if (httpStatus == 200) {
                setCameraSettingInfo_test();
            } else {
                destroyCustomProgress();
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_SET_CLOUD_FIRMWARE_SETTING ||
                selectMode == CloudController.CLOUD_RESULT_SET_CAMERA_SETTING_INFO) {
            // The save message is shown before the status check, for success and failure alike.
            if (selectMode == CloudController.CLOUD_RESULT_SET_CAMERA_SETTING_INFO) {
                showCameraSettingErrorMsg(httpStatus);
            } else {
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage, true);
            }
            if (httpStatus == 200) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        back();
                    }
                });

                // The camera is read at mLastTouchCamera, which must still be the one whose
                // settings were saved.
                ListCameraRow currentCamera = mDeviceListArray.get(mLastTouchCamera);
                // Cameras without second renewal support need a reboot to apply the settings
                if (!PTA_Application.isSupportSecondRenewal(currentCamera.getModel(), currentCamera.getFWVersion())) {
                    // mDeviceRebooting is cleared by the notice below or by a successful
                    // DEVICE_REBOOT result.
                    mDeviceRebooting = true;
                    mCloudCtr.deviceReboot(currentCamera.getServerName(), currentCamera.getHttpPort(), currentCamera.getSerialNumber());

                    // The reboot notice appears after 5 s (5000 ms). Its OK reloads the group list
                    // only in list mode 100 or 102 of mode 0.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            destroyCustomProgress();

                            View.OnClickListener listener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mCurMode == CAMERA_LIST) {
                                        if ((mCurListMode == LIST_MODE_DEVICE)
                                                || (mCurListMode == LIST_MODE_DEVICE_IN_GROUP)) {
                                            createCustomProgress("", getResources().getString(R.string.please_wait));
                                            mCloudCtr.getGroupAndDeviceList();
                                        }
                                    }
                                    mDeviceRebooting = false;
                                }
                            };
                            new CustomDialog(CloudListCameraActivity.this, R.drawable.dinfo, "", getString(R.string.device_reboot_msg), listener).show();
                        }
                    }, 5000);
                } else {
                    destroyCustomProgress();
                }
            } else {
                destroyCustomProgress();
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_SET_CAMERA_SETTING_INFO_SIMPLECONF) {
            // The simple config save always backs out, whatever the status.
            destroyCustomProgress();
            showCameraSettingErrorMsg(httpStatus);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    back();
                }
            });
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_VOD_TOKEN) {
            // mVodTokenMode picks the follow-up for the new token: 1000 checks the file at
            // mLastTouchPos, 1001 copies, 1003 stores the token on the selected file at
            // mActionFileIndex and continues the download, and 1010 checks the push alarm file.
            // Any other mode only keeps the token in mVodToken.
            try {
                if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                    JSONObject jObj = cloudResponseJson.getJSONObject("response");
                    mVodToken = jObj.getString("vod_token").trim();
                    final String vodToken = mVodToken;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mVodTokenMode == 1000) {
                                checkFileExistInDevice(mLastTouchPos, vodToken);
                            } else if (mVodTokenMode == 1001) {
                                destroyCustomProgress();
                                fileCopyToInternal(vodToken);
                            } else if (mVodTokenMode == 1003) {
                                mMultiSelectFileArray.get(mActionFileIndex).setVodToken(vodToken);
                                fileDownloadToInternalMemory();
                            } else if (mVodTokenMode == 1010) {
                                String filePath = mCloudCtr.getCameraFilePath(mPushAlarmFileName, vodToken);
                                mCloudCtr.checkFileExistInDevice(filePath);
                            }
                        }
                    });
                } else {
                    // A failed token request unwinds the whole file operation: both progress
                    // views, fragment 0, multi-select, the selection and the download check timer.
                    destroyCustomProgress();
                    destroyFileDownloadProgress();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            replaceFragment(CAMERA_LIST);
                            setMultiFileSelectMode(false);
                            setAllFileSelect(false);
                            lvListCamera.invalidateViews();
                            if (fileDownloadCheckTimer != null) {
                                fileDownloadCheckTimer.cancel();
                                fileDownloadCheckTimer = null;
                            }
                        }
                    });
                    showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
                }
            } catch (JSONException e) {
                destroyCustomProgress();
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_ACCOUNT_INFO) {
            destroyCustomProgress();
            if (httpStatus == 200) {
                // The raw body is kept for fragment 21, which opens only on 200; other statuses
                // change nothing on screen.
                mAccountInfoStr = cloudResponseMessage;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        replaceFragment(ACCOUNT_INFO);
                    }
                });
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_DEVICE_REBOOT) {
            // Reboot success is judged only by the substring "success" anywhere in the raw body,
            // not by resultcode. On failure every pending callback on mHandler is dropped,
            // including delayed runnables queued earlier, such as the 5 s reboot notice from the
            // settings branch.
            if (!cloudResponseMessage.contains("success")) {
                mHandler.removeCallbacksAndMessages(null);
                destroyCustomProgress();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PTA_Application.showLoading(CloudListCameraActivity.this, false);
                        PTA_Application.showCustomToast(CloudListCameraActivity.this, getString(R.string.s_failed_to_reboot_camera));
                    }
                });
            } else {
                // Give the camera time to come back before refreshing
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This runs 15 s later (1000 * 15 = 15000 ms). In mode 0, list modes 100
                        // and 102 reload the group list and 101 and 103 return to the camera list;
                        // any other mode only clears mDeviceRebooting and shows the toast.
                        PTA_Application.showLoading(CloudListCameraActivity.this, false);
                        if (mCurMode == CAMERA_LIST) {
                            if ((mCurListMode == LIST_MODE_DEVICE)
                                    || (mCurListMode == LIST_MODE_DEVICE_IN_GROUP)) {
                                createCustomProgress("", getResources().getString(R.string.please_wait));
                                mCloudCtr.getGroupAndDeviceList();
                            } else if ((mCurListMode == LIST_MODE_FILE)
                                    || (mCurListMode == LIST_MODE_FILE_FROM_GROUP)) {
                                gotoCameraList();
                            }
                        }
                        mDeviceRebooting = false;
                        PTA_Application.showCustomToast(CloudListCameraActivity.this, getString(R.string.device_reboot_msg));
                    }
                }, 1000 * 15);
            }

        } else if (selectMode == CloudController.CLOUD_RESULT_CHECK_FILE_EXIST_IN_DEVICE) {
            destroyCustomProgress();
            // On 200 the touched file plays with the token saved by the VOD token branch.
            if (httpStatus == 200) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        touchFilePlay(mLastTouchPos, mVodToken);
                    }
                });
            } else {
                showFileNotExistErrorMsg(httpStatus);
                if (httpStatus == 409) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            gotoCameraList();
                        }
                    });
                }
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_SET_GPS_USE_AGREE ||
                selectMode == CloudController.CLOUD_RESULT_SET_GPS_USE_NOT_AGREE)
        {
            destroyCustomProgress();
            // The agreement is stored as "on" or "off". Mode 1 hides the map's agreement button,
            // and mode 15 updates the share settings and the touched camera row. In any other mode
            // only the stored value changes.
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage, true);
                if (selectMode == CloudController.CLOUD_RESULT_SET_GPS_USE_AGREE) {
                    mCloudPasswordCtr.setGPSShareAgree("on");
                } else if (selectMode == CloudController.CLOUD_RESULT_SET_GPS_USE_NOT_AGREE) {
                    mCloudPasswordCtr.setGPSShareAgree("off");
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurMode == CAMERA_MAP) {
                            if (cameraMapFragment != null)
                                cameraMapFragment.showGPSAgreementBtn(false);
                        } else if (mCurMode == CAMERA_SHARE) {
                            if (selectMode == CloudController.CLOUD_RESULT_SET_GPS_USE_AGREE) {
                                if (cameraShareSetFragment != null)
                                    cameraShareSetFragment.setGPSShareAllowed(true);
                                mDeviceListArray.get(mLastTouchCamera).setUseGpsAllowInfo(true);
                            } else if (selectMode == CloudController.CLOUD_RESULT_SET_GPS_USE_NOT_AGREE) {
                                if (cameraShareSetFragment != null) {
                                    cameraShareSetFragment.setGPSShareAllowed(false);
                                    cameraShareSetFragment.successChangeCameraShareInfo();
                                }
                                mDeviceListArray.get(mLastTouchCamera).setUseGpsAllowInfo(false);
                            }
                        }
                    }
                });
            } else {
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_GPS_USE_AGREE_AND_SHARE_INFO)
        {
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                JSONObject sendObject = null;
                try {
                    sendObject = cloudResponseJson.getJSONObject("response");
                    // Each share_* value becomes true only for exactly "on". getString throws on a
                    // missing key, so fields read before that key stay updated, later ones keep
                    // their old values, and fragment 15 does not open.
                    String agreeGPS = sendObject.getString("agree_gps");
                    mCloudPasswordCtr.setGPSShareAgree(agreeGPS);
                    ListCameraRow cameraRow = mDeviceListArray.get(mLastTouchCamera);
                    String shareStatus = sendObject.getString("share_video");
                    cameraRow.setShareInfo_video((shareStatus.compareTo("on") == 0));
                    shareStatus = sendObject.getString("share_audio");
                    cameraRow.setShareInfo_Audio((shareStatus.compareTo("on") == 0));
                    shareStatus = sendObject.getString("share_dev_name");
                    cameraRow.setShareInfo_Dev_Name((shareStatus.compareTo("on") == 0));
                    shareStatus = sendObject.getString("share_gps");
                    cameraRow.setShareInfo_Gps((shareStatus.compareTo("on") == 0));
                    shareStatus = sendObject.getString("share_leu_bigdata");
                    cameraRow.setShareInfo_EventFileToEventMap((shareStatus.compareTo("on") == 0));

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            replaceFragment(CAMERA_SHARE);
                        }
                    });
                } catch (JSONException e) {

                }
            } else {
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_SET_CAMERA_SHARE_INFO)
        {
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage, true);
                cameraShareSetFragment.successChangeCameraShareInfo();
            } else {
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_CHECK_CAMERA_REG)
        {
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(CloudListCameraActivity.this, CameraConnectionActivity.class);
                        intent.putExtra("mode", 101);
                        startActivityForResult(intent, 0);
                    }
                });
            } else {
                showCheckCameraRegErrorMsg(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_CAMERA_REG_COUNT) {
            setRegCameraCountDisplay(cloudResponseMessage);
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_BOOKMARK_LIST) {
            destroyCustomProgress();
            try {
                String resultCode = cloudResponseJson.getString("resultcode");
                if (resultCode.compareTo("BC_ERR_OK") == 0) {
                    JSONObject details = cloudResponseJson.getJSONObject("response");
                    String cameraListstr = details.toString();
                    mBookmarkCameraListManager.setBookmarkList(cameraListstr);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListBookmarkCameraAdapter.setBookmarkCameraList(mBookmarkCameraListManager.getBookmarkList());
                            mListBookmarkCameraAdapter.notifyDataSetChanged();
                        }
                    });
                }
            } catch (JSONException e) {
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_ADD_BOOKMARK_CAMERA) {
            destroyCustomProgress();
            // A failed add turns the map's bookmark switch back off. The bookmark list is reloaded
            // after every outcome, including an unreadable body.
            try {
                String resultCode = cloudResponseJson.getString("resultcode");
                String resultMessage = cloudResponseJson.getString("message");
                if (resultCode.compareTo("BC_ERR_OK") == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToastMessage(getString(R.string.bookmark_added));
                        }
                    });
                } else {
                    // Revert the bookmark switch on the map
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cameraMapFragment.setLastTouchCameraBookmark(false);
                        }
                    });
                    showAddBookmarkCameraErrorMsg(resultCode, resultMessage);
                }
            } catch (JSONException e) {
                showAddBookmarkCameraErrorMsg("", "");
            }
            mCloudCtr.getBookmarkCameraList();
        } else if (selectMode == CloudController.CLOUD_RESULT_REMOVE_BOOKMARK_CAMERA) {
            destroyCustomProgress();
            // A failed removal turns the map's bookmark switch back on. The list is reloaded after
            // every outcome.
            try {
                String resultCode = cloudResponseJson.getString("resultcode");
                String resultMessage = cloudResponseJson.getString("message");
                if (resultCode.compareTo("BC_ERR_OK") == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToastMessage(getString(R.string.bookmark_removed));
                        }
                    });
                } else {
                    // Revert the bookmark switch on the map
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cameraMapFragment.setLastTouchCameraBookmark(true);
                        }
                    });
                    showRemoveBookmarkCameraErrorMsg(resultCode);
                }
            } catch (JSONException e) {
                showRemoveBookmarkCameraErrorMsg("");
            }
            mCloudCtr.getBookmarkCameraList();
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_SHARED_CAMERA_LIST) {
            destroyCustomProgress();
            try {
                String resultCode = cloudResponseJson.getString("resultcode");
                String resultMessage = cloudResponseJson.getString("message");
                if (resultCode.compareTo("BC_ERR_OK") == 0) {
                    JSONObject details = cloudResponseJson.getJSONObject("response");
                    String cameraListstr = details.toString();
                    mSharedCameraListManager.setSharedCameraList(cameraListstr);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The new invitation badge is visible exactly when at least one camera
                            // is pending.
                            if (mSharedCameraListManager.getPendigCameraCnt() > 0) {
                                mNewInvitation.setVisibility(View.VISIBLE);
                            } else {
                                mNewInvitation.setVisibility(View.GONE);
                            }
                            mListSharedCameraAdapter.setSharedCameraList(mSharedCameraListManager.getSharedCameraList());
                            mListSharedCameraAdapter.notifyDataSetChanged();
                        }
                    });
                }
            } catch (JSONException e) {
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_SET_SHARED_CAMERA_LIST_CHANGE) {
            destroyCustomProgress();
            try {
                String resultCode = cloudResponseJson.getString("resultcode");
                String resultMessage = cloudResponseJson.getString("message");
                // A missing response object throws before any message is shown. The list is
                // refreshed only on BC_ERR_OK.
                String data = cloudResponseJson.getJSONObject("response").toString();

                showReqShareCameraChangeMsg(resultCode, data);

                // Refresh the shared camera list on success
                if (resultCode.compareTo("BC_ERR_OK") == 0) {
                    mCloudCtr.getSharedCameraList();
                }
            } catch (JSONException e) {
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_SHARED_EMAIL_LIST) {
            destroyCustomProgress();
            try {
                if (httpStatus == 200) {
                    if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                        JSONObject details = cloudResponseJson.getJSONObject("response");
                        final String emailListstr = details.toString();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mReqCameraShareAdapter.clear();
                                mReqCameraShareAdapter = null;
                                if (setReqShareEmailList(emailListstr)) {
                                    resetShareReqEmailList();
                                }
                            }
                        });
                    }
                }

            } catch (JSONException e) {
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_SET_SHARED_EMAIL_LIST_CHANGE) {
            try {
                // The touched camera's email list is reloaded on every success, and
                // mCameraShareStatusChange is set even when checkCameraShareResult rejects the
                // data. The progress view is closed here only when parsing fails.
                if (httpStatus == 200 && cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                    JSONObject details = cloudResponseJson.getJSONObject("response");
                    final String data = details.toString();

                    ListCameraRow camera = mDeviceListArray.get(mLastTouchCamera);
                    mCloudCtr.getSharedEmailList(camera.getSerialNumber());
                    if (checkCameraShareResult(data))
                    {
                        // Clear the entered e-mail after a successful share request
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The field is cleared only while the popup is still showing.
                                if (mReqCameraSharePopup != null && mReqCameraSharePopup.isShowing()) {
                                    EditText reqEmail = (EditText) mReqCameraSharePopup.findViewById(R.id.edit_req_camera_share_email);
                                    if (reqEmail != null) {
                                        reqEmail.setText("");
                                    }
                                }
                            }
                        });
                    }
                    mCameraShareStatusChange = true;
                }

            } catch (JSONException e) {
                destroyCustomProgress();
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_PRESIGNED_URL_FOR_EXTRACTION) {
            destroyCustomProgress();
            // Any code other than BC_ERR_LIMITS_EXCEEDED treats the raw body as the play URL.
            if (cloudResultCode.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showFileLimitErrorMsg();
                    }
                });
            } else {
                startCloudFilePlay(cloudResponseMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_GPS_TRACK_DATA) {
            destroyCustomProgress();
            if (httpStatus == 200) {
                try {
                    JSONObject extendObject = new JSONObject(cloudResponseMessage);
                    JSONArray extendData = extendObject.getJSONArray("exist_dates");
                    // An empty exist_dates array shows the no data dialog and stops before the
                    // date picker.
                    if (extendData.length() <= 0) {
                        final String message = getString(R.string.no_data_available);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                alert_ok_dialog(message);
                            }
                        });
                        return;
                    }
                } catch (JSONException e) {
                    final String message = getString(R.string.no_data_available);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            alert_ok_dialog(message);
                        }
                    });
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mGPSTrackingWebView != null) {
                            mGPSTrackingWebView.showSelectDateAndTimePopup_test();
                            mGPSTrackingWebView.setExistDates(cloudResponseMessage);
                            mGPSTrackingWebView.setEndDates();
                        }
                    }
                });
            } else {
                final String message = getString(R.string.failed_to_retrieve_data);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        alert_ok_dialog(message);
                    }
                });
            }
        } else if ((selectMode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY) ||
                (selectMode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_DOWNLOAD)) {
            if (httpStatus == 200) {
                try {
                    JSONObject jObj = new JSONObject(cloudResponseMessage);
                    JSONObject fileInfo = jObj.getJSONObject("fileInfo");
                    // Name and URL are trimmed. For play, mEAUFileName and mEAUFileUrl must stay
                    // unchanged until the GPS download result arrives, because that result plays
                    // them.
                    final String fileName = fileInfo.getString("fileName").trim();
                    final String fileURL = fileInfo.getString("url").trim();

                    if (selectMode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (fileName.contains("_PL.") == true) {
                                    // PL file
                                    startEventAutoUploadFilePlay(fileName, fileURL);
                                } else {
                                    // Fetch the GPS data first, then play
                                    mEAUFileName = fileName;
                                    mEAUFileUrl = fileURL;
                                    // The GPS data goes to files/tmp.gps under the app's data
                                    // directory, and any earlier file there is deleted first.
                                    // Names containing EL.mp4 pass 1, all others 0.
                                    String dataFilePath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
                                    File GPSTempFile = new File(dataFilePath + "tmp.gps");
                                    GPSTempFile.delete();
                                    boolean isEventFile = (mEAUFileName.contains("EL.mp4") == true) ? true : false;

                                    mCloudCtr.getGPSDataFromEAUFile(fileURL, dataFilePath + "tmp.gps", (isEventFile ? 1 : 0));
                                }
                            }
                        });
                    } else if (selectMode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_DOWNLOAD) {
                        // For download, the URL is stored on the selected file at mActionFileIndex
                        // and the download continues.
                        mMultiSelectFileArray.get(mActionFileIndex).setFileUrl(fileURL);
                        fileDownloadToInternalMemory();
                    }
                } catch (JSONException e) {
                    destroyCustomProgress();
                    destroyFileDownloadProgress();
                    // An unreadable body is reported with status 10000.
                    showCloudResultMessage(selectMode, 10000);
                    return;
                }
            } else {
                destroyCustomProgress();
                // Failure resets the file view: the timer is cancelled, progress closed, fragment
                // 0 shown and the selection cleared.
                if (fileDownloadCheckTimer != null) {
                    fileDownloadCheckTimer.cancel();
                    fileDownloadCheckTimer = null;
                }
                destroyFileDownloadProgress();
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        replaceFragment(CAMERA_LIST);
                        setAllFileSelect(false);
                        lvListCamera.invalidateViews();
                    }
                });
                showCloudResultMessage(selectMode, httpStatus);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_EVENT_AUTO_UPLOAD_INFO) {
            destroyCustomProgress();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventAutoUploadSetFragment.setEventAutoUploadSettings(cloudResponseMessage);
                }
            });
        } else if (selectMode == CloudController.CLOUD_RESULT_SET_EVENT_AUTO_UPLOAD_INFO) {
            destroyCustomProgress();
            showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage, true);
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_LIVE_EVENT_UPLOAD_SETTING) {
            destroyCustomProgress();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    liveEventUploadSetFragment.setLiveEventUploadSettingUI(cloudResponseMessage);
                }
            });
        } else if (selectMode == CloudController.CLOUD_RESULT_SET_LIVE_EVENT_UPLOAD_SETTING) {
            destroyCustomProgress();
            showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage, true);
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_LIVE_AUTO_UPLOAD_DEVICE_SETTING) {
            if (httpStatus == 200) {
                try {
                    JSONObject jObj = new JSONObject(cloudResponseMessage);
                    JSONObject globalConf = jObj.getJSONObject("globalConf");
                    boolean globalActive = globalConf.getBoolean("active");

                    JSONArray devConf = jObj.getJSONArray("devConf");
                    for (int i = 0; i < devConf.length(); i++) {
                        JSONObject dev = devConf.getJSONObject(i);
                        String psn = dev.getString("psn").trim();
                        String normalEvent = dev.getString("normalEvent").trim();
                        String normalManual = dev.getString("normalManual").trim();
                        String parkingImpact = dev.getString("parkingImpact").trim();
                        String parkingMotion = dev.getString("parkingMotion").trim();
                        String camDir = "";
                        if (dev.has("camDir") == true) {
                            camDir = dev.getString("camDir").trim();
                        }
                    }
                } catch (JSONException e) {
                    // A body that cannot be read is reported with status 1000.
                    showCloudResultMessage(selectMode, 1000);
                }
            } else {
                showCloudResultMessage(selectMode, httpStatus);
            }
            destroyCustomProgress();
        } else if (selectMode == CloudController.CLOUD_RESULT_SET_LIVE_AUTO_UPLOAD_DEVICE_SETTING) {
            if (httpStatus == 200) {
                destroyCustomProgress();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String message = getString(R.string.settings_saved_successfully);
                        new CustomDialog(CloudListCameraActivity.this, 0, "", message, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                back();
                            }
                        }).show();
                    }
                });
            } else {
                destroyCustomProgress();
                showCloudResultMessage(selectMode, httpStatus);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_LIVE_AUTO_UPLOAD_FILE_DOWNLOAD) {
            destroyCustomProgress();
            if (httpStatus == 200) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fileDownloadToInternalMemory();
                    }
                });
            } else {
                showFileDownloadErrorMsg(httpStatus);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        destroyFileDownloadProgress();
                        stopHttpFileDownloadThread();
                    }
                });

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(mDownloadFileFullName);
                        mCloudCtr.deleteDownloadCancelFile(file);
                    }
                }, 1000);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_LIVE_AUTO_UPLOAD_FILE_GPS_DATA_DOWNLOAD) {
            // Playback starts once the GPS download reports back, whatever its status, using the
            // name and URL saved before the download.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    startEventAutoUploadFilePlay(mEAUFileName, mEAUFileUrl);
                }
            });
        } else if (selectMode == CloudController.CLOUD_RESULT_LIVE_AUTO_UPLOAD_FILE_DELETE) {
            if (httpStatus == 200) {
                fileDeleteFromCloud();
            } else {
                mActionFileIndex = -1;
                fileDeleteFromCloud();
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_CLOUD_MULTI_FILE_DELETE) {
            destroyCustomProgress();
            showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_AUTO ||
                selectMode == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_MANUAL) {
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                // Queued files merge into the list for their mode: auto into
                // mLiveEventUploadFileList and manual into mCloudFileList. When that list is still
                // null, the queue list becomes it.
                mLiveEventUploadQueueList = parsingJsonUploadQueuedFileList(cloudResponseMessage, selectMode);
                if (selectMode == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_AUTO) {
                    if (mLiveEventUploadQueueList != null) {
                        if (mLiveEventUploadFileList != null) {
                            addLiveAutoUploadQueueList(mLiveEventUploadFileList, mLiveEventUploadQueueList);
                        } else {
                            mLiveEventUploadFileList = mLiveEventUploadQueueList;
                        }
                    }
                } else if (selectMode == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_MANUAL) {
                    if (mLiveEventUploadQueueList != null) {
                        if (mCloudFileList != null) {
                            addLiveAutoUploadQueueList(mCloudFileList, mLiveEventUploadQueueList);
                        } else {
                            mCloudFileList = mLiveEventUploadQueueList;
                        }
                    }
                }
            }
            // This redraw runs even when the result code is not OK, showing the lists already
            // held. Type 3 rows are replaced only while mEventAutoUploadFile_skip is 0, and type 2
            // rows are replaced whenever the list exists. Thumbnails load after the rows.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (selectMode == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_AUTO) {
                        if ((mLiveEventUploadFileList != null) && (mEventAutoUploadFile_skip == 0)) {
                            deleteFileWithFileType(3);
                            addFileList(mLiveEventUploadFileList, 3);
                        }
                    } else if (selectMode == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_MANUAL) {
                        if (mCloudFileList != null) {
                            deleteFileWithFileType(2);
                            addFileList(mCloudFileList, 2);
                        }
                    }
                    destroyCustomProgress();
                    getThumbnailImages();
                }
            });
        } else if (selectMode == CloudController.CLOUD_RESULT_REMOVE_UPLOAD_QUEUE_LIST) {
            destroyCustomProgress();
            refreshFileList(2);
            showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
        } else if (selectMode == CloudController.CLOUD_RESULT_BCS_FILE_UPLOAD_TO_CLOUD) {
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                fileUploadToCloud();
            } else {
                destroyCustomProgress();
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
                if (httpStatus == 409) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            gotoCameraList();
                        }
                    });
                }
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_BCS_GET_DEVICE_LIST ||
                selectMode == CloudController.CLOUD_RESULT_BCS_GET_DEVICE_LIST_RETRY) {
            try {
                if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                    // A device list in this format sits under response, and the first attempt and
                    // the retry share this path.
                    JSONObject details = (cloudResponseJson.getJSONObject("response"));
                    parsingJsonDeviceList(details.toString());
                    if (mCameraAdapter != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCameraAdapter.notifyDataSetChanged();
                                destroyCustomProgress();
                            }
                        });
                    }
                } else {
                    showGetDeviceListFailMessage();
                    destroyCustomProgress();
                }
            } catch (JSONException e) {
                showGetDeviceListFailMessage();
                destroyCustomProgress();
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_DRIVER_INFO ||
                selectMode == CloudController.CLOUD_RESULT_SET_DRIVER_INFO) {
            destroyCustomProgress();
            if (cameraInfoDisplayFragment != null)
                cameraInfoDisplayFragment.driverInfoResult(selectMode, cloudResponseMessage);
        } else if (selectMode == CloudController.CLOUD_RESULT_LITE_SERVICE_LIVE_INFO) {
            destroyCustomProgress();
            String resetDateString = "";
            try {
                if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                    JSONObject jsonObject = cloudResponseJson.getJSONObject("response");
                    String jsonData = mLastTouchCameraRow.getSerialNumber();
                    int usage = jsonObject.getInt("usage");
                    int limit = jsonObject.getInt("limit");
                    String resetDate = jsonObject.getString("resetDate");

                    // resetDate is in UTC seconds
                    Long utcSecond = 0L;
                    try {
                        utcSecond = Long.parseLong(resetDate);
                    } catch (Exception e) {

                    }

                    TimeZone tz = Calendar.getInstance().getTimeZone();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                    df.setTimeZone(tz);
                    if (utcSecond != 0L) {
                        resetDateString = df.format(new Date(utcSecond * 1000));
                    } else {
                        resetDateString = "";
                    }

                    final int usageCount = usage;
                    final int limitCount = limit;
                    final String temp = resetDateString;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Live view limit reached
                            if (usageCount == limitCount) {
                                String resetDate = getString(R.string.reset_date) + " : " + temp;
                                CustomDialog dialog = new CustomDialog(CloudListCameraActivity.this,
                                        0,
                                        "",
                                        getString(R.string.reached_your_live_view_limit),
                                        true,
                                        false);
                                dialog.setNoteText(resetDate);
                                dialog.show();
                            } else {
                                startCloudLiteServiceLive(usageCount, limitCount);
                            }
                        }
                    });
                } else {
                    showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
                }
            } catch (JSONException e) {
                showCloudResultMessage(selectMode, "", cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_LITE_SERVICE_LIVE_INFO_NEXT_CAMERA_INFO) {
            destroyCustomProgress();
            try {
                if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                    JSONObject jsonObject = cloudResponseJson.getJSONObject("response");
                    int usage = jsonObject.getInt("usage");
                    int limit = jsonObject.getInt("limit");
                    String resetDate = jsonObject.getString("resetDate");

                    Long utcSecond = 0L;
                    String resetDateString = "";
                    try {
                        utcSecond = Long.parseLong(resetDate);
                    } catch (Exception e) {

                    }

                    TimeZone tz = Calendar.getInstance().getTimeZone();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                    df.setTimeZone(tz);
                    if (utcSecond != 0L) {
                        resetDateString = df.format(new Date(utcSecond * 1000));
                    } else {
                        resetDateString = "";
                    }

                    mLiteServiceResetDate = resetDateString;
                    // For example, usage 3 and limit 10 give "(3/10)". Fragment 100 opens in every
                    // outcome, with both strings empty on failure.
                    mLiteServiceUsage = "(" + usage + "/" + limit + ")";
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            replaceFragment(CAMERA_INFO_LITE_SERVICE);
                        }
                    });
                } else {
                    mLiteServiceResetDate = "";
                    mLiteServiceUsage = "";
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            replaceFragment(CAMERA_INFO_LITE_SERVICE);
                        }
                    });
                }
            } catch (JSONException e) {
                mLiteServiceResetDate = "";
                mLiteServiceUsage = "";
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        replaceFragment(CAMERA_INFO_LITE_SERVICE);
                    }
                });
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_MOVE_ACTIVITY) {
            destroyCustomProgress();
            if (httpStatus == 200) {
                if (cloudResponseMessage.compareTo("goto_cancel") == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            destroyCustomProgress();
                        }
                    });
                }
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_GROUP_AND_DEVICE_LIST) {
            try {
                if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                    // The account's own camera list is built first, then the grouped list. The
                    // smart plan upgrade popup shows at most once, because the flag is cleared
                    // after any result.
                    mJSonObjectGroupAndDeviceList = cloudResponseJson.getJSONObject("response");

                    initMyCameraList(mJSonObjectGroupAndDeviceList);

                    initGroupAndCameraList(null, true);

                    if (mCameraAdapter != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCameraAdapter.notifyDataSetChanged();
                                destroyCustomProgress();
                            }
                        });
                    }
                    if (mShowSmartPlanUpgradeMsg) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showPopup_SmartPlanUpgradeMsg();
                            }
                        });
                    }
                } else {
                    showGetDeviceListFailMessage();
                    destroyCustomProgress();
                }
            } catch (JSONException e) {
                showGetDeviceListFailMessage();
                destroyCustomProgress();
            }
            mShowSmartPlanUpgradeMsg = false;
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_GROUP_DETAIL) {
            try {
                if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                    // Camera rows come from response.DeviceData, and that object is also kept in
                    // mJSonObjectDeviceListInGroup.
                    JSONObject jObj = cloudResponseJson.getJSONObject("response");
                    JSONObject details = jObj.getJSONObject("DeviceData");
                    parsingJsonDeviceList(details, "");
                    mJSonObjectDeviceListInGroup = details;

                    if (mCameraAdapter != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                lvListCamera.invalidateViews();
                                destroyCustomProgress();
                            }
                        });
                    }
                } else {
                    showGetDeviceListFailMessage();
                    destroyCustomProgress();
                }
            } catch (JSONException e) {
                showGetDeviceListFailMessage();
                destroyCustomProgress();
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_NOTIFICATONS_PUSH_SETTING ||
                selectMode == CloudController.CLOUD_RESULT_GET_NOTIFICATONS_EMAIL_SETTING)
        {
            destroyCustomProgress();
            try {
                if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                    mJsonObjectNotificationSettingInfo = cloudResponseJson.getJSONObject("response");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Push settings, or any result while mCurMode is 13, open fragment 93;
                            // otherwise email settings open 94.
                            if (selectMode == CloudController.CLOUD_RESULT_GET_NOTIFICATONS_PUSH_SETTING ||
                                    mCurMode == CAMERA_SETTING) {
                                replaceFragment(SETTING_NOTIFICATIONS_PUSH);
                            } else if (selectMode == CloudController.CLOUD_RESULT_GET_NOTIFICATONS_EMAIL_SETTING) {
                                replaceFragment(SETTING_NOTIFICATIONS_EMAIL);
                            }
                        }
                    });
                } else {
                    destroyCustomProgress();
                    showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
                }
            } catch (JSONException e) {
                // Data format error
                destroyCustomProgress();
                showCloudResultMessage(selectMode, "", cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_SET_NOTIFICATONS_SETTING)
        {
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                mPushEmailNotificationSettingFragment.setApplyModifiedSettingInfo();
            } else {
                // On failure the screen backs out before the error is shown.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        back();
                    }
                });
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_EMAIL_NOTIFICATION_INFO)
        {
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                try {
                    JSONObject jObj = cloudResponseJson.getJSONObject("response");
                    mEmailNotificationRecipientsInfoStr = jObj.toString();
                    // Update the recipients screen if it is showing, otherwise open it
                    if ((mEmailNotificationsRecipientsSetting != null) && mEmailNotificationsRecipientsSetting.isVisible()) {
                        mEmailNotificationsRecipientsSetting.setEmailNotificationRecipientsInfo(mEmailNotificationRecipientsInfoStr);
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                replaceFragment(SETTING_NOTIFICATIONS_EMAIL_RECIPIENTS);
                            }
                        });
                    }

                } catch (JSONException e) {
                }
            } else {
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_ADD_EMAIL_NOTIFICATION_INFO)
        {
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                // The progress view stays up here; it is closed by the GET_EMAIL_NOTIFICATION_INFO
                // result that the reload brings.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        back();
                    }
                });

                ListCameraRow camera = mDeviceListArray.get(mLastTouchCamera);
                mCloudCtr.getEmailNotificationInfo(camera.getSerialNumber());

                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage, true);
            } else {
                destroyCustomProgress();
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_REMOVE_EMAIL_NOTIFICATION_INFO)
        {
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                // Reload the e-mail list after deleting
                ListCameraRow camera = mDeviceListArray.get(mLastTouchCamera);
                // As with adding, the progress view stays up until the reloaded list arrives.
                mCloudCtr.getEmailNotificationInfo(camera.getSerialNumber());

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToastMessage(getString(R.string.email_deleted));
                    }
                });
            } else {
                destroyCustomProgress();
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_SET_EMAIL_NOTIFICATION_INFO)
        {
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") != 0) {
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
                mEmailNotificationsRecipientsSetting.setEmailNotiError(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_DELETE_LIVE_EVENT_UPLOAD_FILE ||
                selectMode == CloudController.CLOUD_RESULT_SET_LIVE_EVENT_UPLOAD_FILE_MOVE_TO_CLOUD) {
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                // Success reloads the type 3 rows, and the message is shown for both outcomes.
                refreshFileList(3);
            } else {
                destroyCustomProgress();
            }
            showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage, true);
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_EMAIL_NOTIFICATION_INFO_OLD) {
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                mEmailNotificationSettingInfoStr = cloudResponseMessage;
                if ((mEmailNotiSetting != null) && mEmailNotiSetting.isVisible()) {
                    mEmailNotiSetting.setEmailNotificationInfo(mEmailNotificationSettingInfoStr);
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            replaceFragment(SETTING_NOTIFICATIONS_EMAIL_OLD);
                        }
                    });
                }
            } else {
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_ADD_EMAIL_NOTIFICATION_INFO_OLD ||
                selectMode == CloudController.CLOUD_RESULT_REMOVE_EMAIL_NOTIFICATION_INFO_OLD ||
                selectMode == CloudController.CLOUD_RESULT_SET_EMAIL_NOTIFICATION_INFO_OLD) {
            // All three old-format changes only reload the email notification info.
            mCloudCtr.getEmailNotificationInfo();
        } else if (selectMode == CloudController.CLOUD_RESULT_SHARE_TO_EVENT_MAP) {
            // Check Response Status
            if (httpStatus == 409) {
                // A 409 means already added and a 404 means the video cannot be shared; every
                // other status takes the success dialog.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String titleMessage = getString(R.string.s_already_added_to_event_map);
                        String message = getString(R.string.s_this_videos_is_already_added_to_event_map);
                        String message2 = getString(R.string.s_if_you_would_like_to_check_status_and_manage_shared_video);
                        CustomDialog dialog = new CustomDialog(CloudListCameraActivity.this, R.drawable.img_caution, titleMessage, message, true, false);
                        dialog.setShowSmallIcon(true);
                        dialog.setCancelable(true);
                        dialog.setShowCloseBtn(true);
                        dialog.setQuestionMessage(message2);
                        dialog.show();
                    }
                });

            } else if (httpStatus == 404) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String titleMessage = getString(R.string.s_this_video_cannot_be_shared);
                        String message = getString(R.string.s_this_is_a_video_cannot_be_shared);

                        CustomDialog dialog = new CustomDialog(CloudListCameraActivity.this, R.drawable.img_caution, titleMessage, message, true, false);
                        dialog.setShowSmallIcon(true);
                        dialog.setCancelable(true);
                        dialog.setShowCloseBtn(true);
                        dialog.show();
                    }
                });
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String titleMessage = getString(R.string.s_added_to_event_map);
                        String message = getString(R.string.s_successfully_added_videos_to_share_to_event_map);
                        String message2 = getString(R.string.s_if_you_would_like_to_check_status_and_manage_shared_video);

                        CustomDialog dialog = new CustomDialog(CloudListCameraActivity.this, R.drawable.img_check, titleMessage, message, true, false);
                        dialog.setShowSmallIcon(true);
                        dialog.setCancelable(true);
                        dialog.setShowCloseBtn(true);
                        dialog.setNoteText(message2);
                        dialog.show();
                    }
                });
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_ALLOW_SHARE_EVENT_FILE_FOR_ACCOUNT) {

            PTA_Application.showLoading(this, false);

            // The allow-share popup is dismissed when it exists, but the field keeps its
            // reference.
            if (mPopup_allowEventFileForAccount != null) {
                mPopup_allowEventFileForAccount.dismiss();
            }

            showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage, true);
        }
    }

	/**************************************** Error Message ********************************************/
	private void showGetDeviceListFailMessage()
	{
		// This is posted to mHandler so it can be called from any thread. The dialog cannot be
		// cancelled, so its button, which calls back(), is the only way out.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				View.OnClickListener deviceListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						back();
					}
				};
				CustomDialog dialog = new CustomDialog(CloudListCameraActivity.this, 0, "",
					getString(R.string.get_camera_list_fail), deviceListener, false);
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}

	private boolean checkCameraShareResult(String result)
	{
		boolean ret = true;
		try {
			JSONObject root = new JSONObject(result);
			JSONObject fw_modify = root.getJSONObject("shared fw_modify");
			JSONObject infos = fw_modify.getJSONObject("infos");
			int available_signup_count = infos.getInt("avail_sc");
			boolean is_excess_signup_count = infos.getBoolean("is_excess_sc");

			// Both conditions are needed for the limit dialog. In that case the method returns
			// true after posting the dialog, without checking added_emails.
			if (is_excess_signup_count && (available_signup_count == 0)) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showCustomDialog(getString(R.string.shared_user_limit_reached));
					}
				});
				return true;
			}
			JSONArray data = infos.getJSONArray("added_emails");
			// Entries with an empty shared_email are skipped, and the first unregistered entry
			// stops the loop. An empty array, or one with only skipped entries, leaves ret true.
			for (int i = 0; i < data.length(); ++i) {
				JSONObject obj = data.getJSONObject(i);
				String shared_email = obj.getString("shared_email");
				if (shared_email == null || shared_email.isEmpty())
					continue;

				ret = obj.getBoolean("is_registered");
				if (!ret)
					break;
			}

			if (!ret) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showCustomDialog(getString(R.string.not_registration_email));
					}
				});
				return false;
			}

		} catch (JSONException e) {
			return false;
		}

		return true;
	}

	private void resetShareReqEmailList()
	{
		// A new adapter is built on each reset, so the view shows the current mReqShareEmailList
		// even if that reference was replaced.
		mReqCameraShareAdapter = new ListReqCameraShareAdapter(CloudListCameraActivity.this, mReqShareEmailList);
		mReqEmailListView.setAdapter(mReqCameraShareAdapter);
	}


	private void setRegCameraCountDisplay(int cur_cnt, int max_cnt){
		// For example, 2 and 5 give "2/5".
		mRegCameraCountStr = cur_cnt + "/" + max_cnt;

		mHandler.post(new Runnable() {
			@Override
			public void run() {

				// The subtitle is set only in mode 0 with list mode 100.
				if (mCurMode == CAMERA_LIST && mCurListMode == LIST_MODE_DEVICE)
					mActionBar.setSubTitle(mRegCameraCountStr);

				// The empty message shows only in mode 0 with list mode 100, when no cameras and
				// no groups are displayed.
				if (mDisplayCamerCount + nDisplayGroupCount == 0 &&
					mCurMode == CAMERA_LIST && mCurListMode == LIST_MODE_DEVICE) {
					mCameraEmptyMessageBg.setVisibility(View.VISIBLE);
				} else {
                    mCameraEmptyMessageBg.setVisibility(View.GONE);
                }
			}
		});
	}

	private void setRegCameraCountDisplay(String xmlString){
		try {
			JSONObject root = new JSONObject(xmlString);
			// For example, " (2/5)". On a parse failure the previous string is kept and still
			// shown.
			mRegCameraCountStr = " ("+root.getString("cur_cnt").trim()+"/"+root.getString("max_cnt").trim()+")";
		} catch (JSONException e) {
		}

		mHandler.post(new Runnable() {
			@Override
			public void run() {

				if (mRegCameraCount != null) {
					mRegCameraCount.setText(mRegCameraCountStr);
				}
			}
		});
	}

	/**************************************** CloudController Listener Function ********************************************/

	@Override
	public void fileListResult(int operation, int ret, final String deviceListstr) {
		if (operation == CloudController.CLOUD_RESULT_DEVICE_FILE_LIST) {
			if (ret == 200) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						initThumbnailController();

						// A null parse result leaves the list unchanged, but the camera progress
						// still hides and the progress dialog closes.
						mCameraFileList = parsingJsonFileList(deviceListstr, 1);
						if (mCameraFileList != null){
							// Entries of type 1 are removed first, so a repeated result replaces
							// the camera files instead of adding to them.
							deleteFileWithFileType(1);
							addFileList(mCameraFileList, 1);

							mCameraFileCount = mCameraFileList.size();
							if (mCameraFileCount == 0 && mIsResume) {
								showToastMessage(getString(R.string.no_file_in_camera));
							}
						}
						mFileAdapter.showProgressCamera(View.GONE);
						mFileAdapter.notifyDataSetChanged();

						destroyCustomProgress();
					}
				});
			} else {
				// This call runs on the caller's thread, not through mHandler.
				destroyCustomProgress();
				// A 409 shows the disconnected dialog and goes back to the camera list, while
				// other errors only show a toast when the activity is resumed.
				if (ret == 409){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mFileAdapter.showProgressCamera(View.GONE);
							String strMessage = getString(R.string.blackvue_cloud_disconnected);
							CustomDialog customDialog = new CustomDialog(CloudListCameraActivity.this,
								R.drawable.dinfo,"", strMessage, true, false);
							customDialog.show();

							gotoCameraList();
						}
					});
				}else {
					if(mIsResume) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mFileAdapter.showProgressCamera(View.GONE);
								showToastMessage(getString(R.string.get_file_list_fail_camera));
							}
						});
					}
				}
			}
		} else if (operation == CloudController.CLOUD_RESULT_CLOUD_FILE_LIST) {
			JSONObject root;
			try {
				root = new JSONObject(deviceListstr);
				String id = root.getString("resultcode");
				String desc = root.getString("message");

				if (id.compareTo("BC_ERR_OK") == 0) {
					final String cloudFileListstr = root.getJSONObject("response").toString();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							initThumbnailController();
							// The old list object is cleared before the reference is replaced, so
							// anything still holding it sees it empty.
							if (mCloudFileList != null){
								mCloudFileList.clear();
							}
							mCloudFileList = parsingJsonCloudFileList(cloudFileListstr, 2);

                            // mLastTouchCameraRow must be set before a cloud list result arrives,
                            // or this line throws on the handler thread.
                            ListCameraRow row = mLastTouchCameraRow;
                            String fwStr = row.getFWVersion();
                            int addr_v = PTA_Application.isSupportEventAutoUploadModel(row.getModel(), fwStr);
                            // On a supported model outside modes 30 and 31, the cloud list is not
                            // added and the progress is not closed here. The upload-queue request
                            // is sent instead.
                            if (addr_v != -1 && mCurMode != FILE_DELETE && mCurMode != FILE_COPY_TO_MEMORY) {
                                mCloudCtr.getUploadQueueList(CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_MANUAL);
                            } else {
								if ( mCloudFileList != null ) {
									deleteFileWithFileType(2);
									addFileList(mCloudFileList, 2);
								}
								destroyCustomProgress();
								mFileAdapter.notifyDataSetChanged();
								getThumbnailImages();
                            }
							// mCloudStorageLimit must not be null here. An empty limit is skipped
							// because Float.valueOf would throw on it.
							if(mTextCloudStorageUsage != null && !mCloudStorageLimit.isEmpty()){
								displayCloudStorageUsage();
							}
						}
					});
				} else {
					if (mIsResume) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mFileAdapter.showProgressCloud(View.GONE);
								showToastMessage(getString(R.string.get_file_list_fail_cloud));
							}
						});
					}
					destroyCustomProgress();
				}

			} catch (JSONException e) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mFileAdapter.showProgressCloud(View.GONE);
						showToastMessage(getString(R.string.get_file_list_fail_cloud));
					}
				});
				destroyCustomProgress();
			}
		} else if (operation == CloudController.CLOUD_RESULT_FILE_LIST_RECEIVE_END) {
			// This branch runs on the caller's thread, not through mHandler.
			initThumbnailController();
			getThumbnailImages();
		} else if (operation == CloudController.CLOUD_RESULT_GET_LIVE_EVENT_UPLOAD_FILE_LIST) {
			JSONObject root;
			try {
				root = new JSONObject(deviceListstr);
				String id = root.getString("resultcode");
				String desc = root.getString("message");

				if (id.compareTo("BC_ERR_OK") == 0) {
					String add_file_list_str = root.getJSONObject("response").toString();
					mLiveEventUploadFileList = parsingJsonLiveEventUploadFileList(add_file_list_str, 3);

					ListCameraRow row = mLastTouchCameraRow;
					String fwVersion =row.getFWVersion();
					int sVer = PTA_Application.isSupportEventAutoUploadModel(row.getModel() , fwVersion);

					// An auto-upload level of 3 or more, outside mode 30, sends the auto
					// upload-queue request instead of adding the event list here.
					if(sVer >= 3 && mCurMode != FILE_COPY_TO_MEMORY){
						mCloudCtr.getUploadQueueList(CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_AUTO);
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (mLiveEventUploadFileList != null){
									deleteFileWithFileType(3);
									addFileList(mLiveEventUploadFileList, 3);
								}
								mFileAdapter.showProgressEventAutoUpload(View.GONE);
								getThumbnailImages();
							}
						});
						destroyCustomProgress();
					}

					// The storage usage text is refreshed whichever branch ran above.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if(mTextCloudStorageUsage != null && !mCloudStorageLimit.isEmpty()){
								displayCloudStorageUsage();
							}
						}
					});
				} else {
					destroyCustomProgress();
					if (mIsResume) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mFileAdapter.showProgressEventAutoUpload(View.GONE);
								showToastMessage(getString(R.string.get_file_list_fail_cloud));
							}
						});
					}
				}
			} catch (JSONException e) {
				destroyCustomProgress();
				if (mIsResume) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mFileAdapter.showProgressEventAutoUpload(View.GONE);
							showToastMessage(getString(R.string.get_file_list_fail_cloud));
						}
					});
				}
			}
		} else if (operation == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_LIST_SKIP) {
			boolean isStartCloudCtr = false;
			JSONObject root;
			try {
				root = new JSONObject(deviceListstr);
				String id = root.getString("resultcode");
				String desc = root.getString("message");

				if (id.compareTo("BC_ERR_OK") == 0) {
					String add_file_list_str = root.getJSONObject("response").toString();
					mLiveAutoUploadFileList_Add = parsingJsonAutoUploadFileList_skip(add_file_list_str, 3);
					// A skip of 0 is the first page and replaces the whole event list. Later pages
					// are merged through the duplicate check instead.
					if (mEventAutoUploadFile_skip == 0) {
						mLiveEventUploadFileList = mLiveAutoUploadFileList_Add;
					} else {
						eventAutoUploadFileList_duplicateCheck(mLiveEventUploadFileList, mLiveAutoUploadFileList_Add, false);
					}

					ListCameraRow row = mLastTouchCameraRow;
					String fwVersion =row.getFWVersion();
					int sVer = PTA_Application.isSupportEventAutoUploadModel(row.getModel() , fwVersion);
					if(sVer >= 3 && mCurMode != FILE_COPY_TO_MEMORY){
						// Only the first page starts the upload-queue request. Later pages are
						// merged straight into mFileListArray, and the adapter is refreshed.
						if (mEventAutoUploadFile_skip == 0) {
							mCloudCtr.getUploadQueueList(CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_AUTO);
							isStartCloudCtr = true;
						} else {
							eventAutoUploadFileList_duplicateCheck( mFileListArray, mLiveAutoUploadFileList_Add, true);

							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mFileAdapter.notifyDataSetChanged();
								}
							});
						}
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (mLiveEventUploadFileList != null){
									if (mEventAutoUploadFile_skip == 0) {
										deleteFileWithFileType(3);
										addFileList(mLiveEventUploadFileList, 3);
									} else {
										addLiveAutoUploadFileListToEnd(mLiveAutoUploadFileList_Add);
									}
								}
								mFileAdapter.showProgressEventAutoUpload(View.GONE);
							}
						});
					}
				} else {
					if (mIsResume) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mFileAdapter.showProgressEventAutoUpload(View.GONE);
								showToastMessage(getString(R.string.get_file_list_fail_cloud));
							}
						});
					}
				}
			} catch (JSONException e) {
			}

			// The loading flag clears 500 ms after every skip result, even after a parse failure,
			// so a new page can be asked for only after that delay.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mEventAutoUploadFileListLoading = false;
				}
			}, 500);

			// When an upload-queue request was started above, the progress dialog is left up here.
			// Otherwise it closes 1000 ms after the result.
			if (!isStartCloudCtr) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						destroyCustomProgress();
					}
				}, 1000);
			}
		}
	}

	private void displayCloudStorageUsage() {
		String usageText = String.format(getString(R.string.s_of_s_used), mCloudStorageUsage, mCloudStorageLimit);
		mTextCloudStorageUsage.setText(usageText);
		mProgressCloudStorageUsage.setVisibility(View.VISIBLE);

		// Float.valueOf throws NumberFormatException if either value is empty or not numeric.
		int usage = Float.valueOf(mCloudStorageUsage).intValue();
		float usage_float = Float.valueOf(mCloudStorageUsage);
		float tempLimit_f = Float.valueOf(mCloudStorageLimit);
		// A zero limit skips the rate, tint, progress and warning, but the text and the visible
		// bar set above stay.
		if (tempLimit_f != 0) {

			// A usage of 7.5 with a limit of 10 gives 75, which is yellow. 10 of 10 gives 100,
			// which is red, and exactly 70 stays blue. The cast to int truncates, and rates over
			// 100 still reach the warning manager.
			float temp_Rate = usage_float / tempLimit_f * 100;

			if (temp_Rate >= 100){
				mProgressCloudStorageUsage.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.progress_red)));
			}else if (temp_Rate > 70){
				mProgressCloudStorageUsage.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.progress_yellow)));
			}else{
				mProgressCloudStorageUsage.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.progress_blue)));
			}

			mProgressCloudStorageUsage.setProgress((int)temp_Rate);

			StorageWarningMessageDisplayManager sManager = StorageWarningMessageDisplayManager.getStorageWarningMessageDisplayManager(this);
			sManager.showStorageWarningMessage(mCloudPasswordCtr.get_cloud_id(), (int)temp_Rate);
		}
	}

	/**
	 * The controller is created only once, but user, server and camera list are set again on every
	 * call, so later calls pick up the current values.
	 */
	private void initThumbnailController(){
		if (mThumbnailController == null) {
			mThumbnailController = new ThumbnailDownloadController(this);
		}

		mThumbnailController.setUserInfo(mCloudCtr.getUserEmail(), mCloudCtr.getUserPassword(),
			mCloudCtr.getSerialNumber(), mCloudCtr.getUserToken());
		mThumbnailController.setServerInfo(mCloudCtr.getHost(), mCloudCtr.getHttpPort());
		mThumbnailController.setListener(this);
		mThumbnailController.setCameraList(mCameraSerialListArray);
	}

	/**
	 * Builds a thumbnail request from only the rows currently visible in the list, chosen by
	 * mSelectFileListType. It does nothing while a previous fetch thread is still running or when
	 * no file list has been loaded.
	 */
	private void startGetThumbnailImage() {
		if (mThumbnailController == null || mThumbnailController.isThreadRunning() == true) return ;
		if (mCameraFileList == null && mCloudFileList == null && mLiveEventUploadFileList == null) return;

		ArrayList<String> file_names = new ArrayList<String>();
		int start = lvListCamera.getFirstVisiblePosition();
		int end = lvListCamera.getLastVisiblePosition();
		// These lists are cleared on every call, so each request replaces the previous one instead
		// of adding to it.
		mThumbOfDevice.clear();
		mThumbOfCloud.clear();
		mThumbOfLiveEvent.clear();
		if(mSelectFileListType == 1){
			// When this model and firmware pass the auto-download check, every visible row gets a
			// thumbnail name. Otherwise only names ending in the listed E/M/I suffixes qualify.
			// Example: "xxxEF.mp4" becomes "xxxEF.thm".
			boolean autodown_state = PTA_Application.cloudFileThumbAutoDownloadModelCheck(mLastTouchCameraRow.getModel(), mLastTouchCameraRow.getFWVersion());
			if (mCameraFileList == null || mCameraFileList.size() == 0) return;

			for (int indexI = start; indexI <= end; indexI++) {
				String filename = mFileListArray.get(indexI).getLabel();

				if (autodown_state) {
					filename = getDMSFileName(mCameraFileList, filename);
					filename = filename.replace(".mp4", ".thm");
					mThumbOfDevice.add(filename);
				} else {
					if (filename.contains("E.mp4") || filename.contains("EF.mp4") || filename.contains("ER.mp4")
							|| filename.contains("M.mp4") || filename.contains("MF.mp4") || filename.contains("MR.mp4")
							|| filename.contains("I.mp4") || filename.contains("IF.mp4") || filename.contains("IR.mp4")) {
						filename = filename.replace(".mp4", ".thm");
						mThumbOfDevice.add(filename);
					}
				}
			}
		}else if(mSelectFileListType == 2){
			if(mCloudFileList != null && mCloudFileList.size() > 0)
			{
				PTA_Application.log("i", "CloudListCameraActivity", "============= mCloudFileList  "+ mCloudFileList.size() + "   "+ end);

				for(int indexI = start; indexI <= end; indexI ++){
					// Visible positions can run past the end of the cloud list, and those
					// positions are skipped.
					if ( indexI >= mCloudFileList.size()) continue;
					String filename = mCloudFileList.get(indexI).getLabel();
					filename = filename.replace(".mp4", ".thm");

					// exist check
					int result = 0;
					int size = mThumbnailFilesOfCloud.size();
					for(int sizei = 0; sizei < size; sizei++)
					{
						if(filename.compareTo(mThumbnailFilesOfCloud.get(sizei)) == 0)
						{
							result = 1;
							break;
						}
					}

					if(result == 0)
					{
						filename = mCloudFileList.get(indexI).getLabel();
						filename = filename.replace("S.mp4", ".thm");
					}

					mThumbOfCloud.add(filename);

				}

			}
		}else if(mSelectFileListType == 3){

			if (mLiveEventUploadFileList == null || mLiveEventUploadFileList.size() == 0) return;

			for (int indexI = start; indexI <= end; indexI++){
				// Visible positions can run past the end of the event list, and those positions
				// are skipped.
				if (indexI >= mLiveEventUploadFileList.size()) continue;
				mThumbOfLiveEvent.add(mLiveEventUploadFileList.get(indexI));
			}
		}
		mThumbnailController.setFileList(file_names, mThumbOfDevice, mThumbOfCloud, mThumbOfLiveEvent);
		mThumbnailController.startGetThumbnailImage();
	}

	/**
	 * The stop call runs on a new thread so the caller is not blocked while it completes.
	 * mThumbnailController is read when that thread runs, not when this method is called.
	 */
	private void stopGetThumbnailImage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mThumbnailController != null) {
						mThumbnailController.stopGetThumbnailImage();
				}
			}
		}).start();
	}

	private void showToastMessage(String message) {
		if (message != null && message.isEmpty() != true) {
			PTA_Application.showCustomToast(CloudListCameraActivity.this, message);
		}
	}

	public void showCustomDialog(String title, String msg, boolean showClose) {
		CustomDialog customDialog = new CustomDialog(CloudListCameraActivity.this, 0, title, msg, true, false);
		customDialog.setShowCloseBtn(showClose);
		customDialog.show();
	}

	public void showCustomDialog(String msg) {
		CustomDialog customDialog = new CustomDialog(CloudListCameraActivity.this, 0, "", msg, true, false);
		customDialog.show();
	}
	/**
	 * setCancelable(false) forces a choice. Yes continues with the next upload and shows a wait
	 * dialog. No resets the action index and selection count, returns to fragment 0, clears the
	 * selection and posts a cancel toast.
	 */
	private void showNextFileActionConfirmAlert(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(CloudListCameraActivity.this);
		builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						fileUploadToCloud();
						createCustomProgress("", getResources().getString(R.string.please_wait));			// Action next process
					}
				});
		builder.setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mActionFileIndex = 0;
				mSelectFileCount = 0;
				destroyCustomProgress();

				replaceFragment(CAMERA_LIST);
				setAllFileSelect(false);
				lvListCamera.invalidateViews();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showToastMessage(getString(R.string.message_cancel));
					}
				});
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.setIcon(R.drawable.logo_blackvue);
		alert.show();
	}


	@Override
	public void fileDownloadProgress(int nowConn, int totalConn, int percent)
	{
		if(download_progress_dialog != null){
			download_progress_dialog.setProgress(percent);
			// At 100 percent the bar is set back to 0 so the next file starts from empty.
			if (percent >= 100) {
				download_progress_dialog.setProgress(0);
			}
		}
		mFileDownloadCheckCount=0;		// reset while the download is making progress
	}

	@Override
	public void fileDownloadProgressMessage(String msg) {
		if ( download_progress_dialog != null ) {
			download_progress_dialog.setMessage(msg);
			download_progress_dialog.setFileCountStr(mCopyFileIndexAndTotal);
		}
	}

	/**
	 * Replaces the whole list with the filtered rows. When dates are picked in the calendar, file
	 * rows (row type 1) are dropped if their first eight characters are not among the picked
	 * dates. Names that fail checkOriginalFileName are kept.
	 */
	private void addFileList(ArrayList<ListFileRow> fileList, int addType) {
		ArrayList<ListFileRow> filteredFiles = getFilteredFileList(fileList, addType);

		mFileListArray.clear();
		mFileListArray.addAll(filteredFiles);

		// check date filtering
		if (mSelectedDateArrayByCalendar != null && mSelectedDateArrayByCalendar.size() != 0) {
			// Iterates backwards so that removing a row does not shift rows that are still to be
			// visited.
			for (int indexI = mFileListArray.size() - 1; indexI >= 0 ; indexI--) {
				ListFileRow row = mFileListArray.get(indexI);
				if (row.getRowType() == 1) {
					String fileName = row.getLabel();
					if (checkOriginalFileName(fileName)) {
						String check_date = fileName.substring(0, 8);	// check only date
						if(mSelectedDateArrayByCalendar.contains(check_date) != true)		// add filter
						{
							mFileListArray.remove(indexI);
						}
					}
				}
			}
		}

		mFileAdapter.notifyDataSetChanged();
		if (mCurMode == FILE_COPY_TO_MEMORY) {
			mActionBar.setTitle(this.getResources().getString(R.string.copy));
		}
	}

	/**
	 * Assumes live event rows (row type 3) form a trailing run. Removal stops at the first row
	 * from the end that is not type 3. The uploaded files are appended first, followed by the
	 * queue.
	 */
	private void addLiveAutoUploadFileListToEnd(ArrayList<ListFileRow> fileList) {
		ArrayList<ListFileRow> filteredFiles = getFilteredFileList(fileList, 3);

		//remove old list
		for (int indexI = mFileListArray.size() - 1; indexI >= 0 && mFileListArray.get(indexI).getRowType() == 3; indexI--) {
			mFileListArray.remove(indexI);
		}

		mFileListArray.addAll(filteredFiles);

		if(mLiveEventUploadQueueList != null) {
			mFileListArray.addAll(mLiveEventUploadQueueList);
		}
			// The adapter refresh is posted through mHandler rather than run directly.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mFileAdapter.notifyDataSetChanged();
				}
			});
	}

	/**
	 * A null list leaves mFileListArray untouched, including the old type 3 rows.
	 */
	private void addLiveAutoUploadQueueList(ArrayList<ListFileRow> fileList)
	{
		if (fileList == null) return;

		//remove old list
		for (int indexI = mFileListArray.size() - 1; indexI >= 0 && mFileListArray.get(indexI).getRowType() == 3; indexI--) {
			mFileListArray.remove(indexI);
		}
		mFileListArray.addAll(fileList);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mFileAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Uses the same trailing-run removal, but on a list the caller supplies. No adapter refresh is
	 * done here.
	 */
	private void addLiveAutoUploadQueueList(ArrayList<ListFileRow> fileList, ArrayList<ListFileRow> target)
	{
		if (fileList == null) return;
		//remove old list
		for (int indexI =target.size() - 1; indexI >= 0 && target.get(indexI).getRowType() == 3; indexI--) {
			target.remove(indexI);
		}

		target.addAll(fileList);
	}

	/**
	 * Only group type 3 adds rows: an empty row followed by the group header.
	 */
	private void addGroup(int groupType) {
		if (groupType == 3) {
			mFileListArray.add(new ListFileRow());
			mFileListArray.add(new ListFileRow(R.drawable.img_group_event_auto_upload, getString(R.string.event_auto_upload), 3));
		}
	}

	/**
	 * Removes only the last row with this group type, and also the row before it if that row is
	 * row type 2, then stops.
	 */
	private void deleteGroupWithGroupType(int groupType) {
		for (int indexI = mFileListArray.size() - 1; indexI >= 0; indexI--) {
			 int groupTypeFromRow = mFileListArray.get(indexI).getGroupType();
			 if ( groupTypeFromRow == groupType) {
			 	mFileListArray.remove(indexI);
			 	indexI -= 1;
			 	if (indexI >= 0 ) {
			 		if ( mFileListArray.get(indexI).getRowType() == 2) {
				 		mFileListArray.remove(indexI);
					}
				}
				break;
			}
		}
	}
	/**
	 * Returns the first row with this group type, or -1 when there is none.
	 */
	private int findGroupHeader(int groupType) {
		int result = -1;
		int rowCount = mFileListArray.size();
		for (int indexI = 0; indexI < rowCount; indexI++) {
			int groupTypeFromRow = mFileListArray.get(indexI).getGroupType();
			if ( groupTypeFromRow == groupType) {
				result = indexI;
				break;
			}
		}
		return result;
	}
	/**
	 * A value of -1 removes file types 1, 2 and 3 together. Any other value removes only rows of
	 * that exact type.
	 */
	private void deleteFileWithFileType(int fileType) {
		if (fileType == -1) {
			for (int indexI = mFileListArray.size() - 1; indexI >= 0; indexI--) {
				if (mFileListArray.get(indexI).getFileType() == 1 ||
						mFileListArray.get(indexI).getFileType() == 2 ||
						mFileListArray.get(indexI).getFileType() == 3) {
					mFileListArray.remove(indexI);
				}
			}
		} else {
			for (int indexI = mFileListArray.size() - 1; indexI >= 0; indexI--) {
				if (mFileListArray.get(indexI).getFileType() == fileType) {
					mFileListArray.remove(indexI);
				}
			}
		}
	}

	//==== SNS mode ====================================================================================================
	private void parsingJsonSNSStreamingDeviceList(String response) {
		try {
			JSONObject jObject = new JSONObject(response);

			JSONArray jArray = jObject.getJSONArray("sns list");

			for (int indexI = 0; indexI < jArray.length(); indexI++) {

				JSONObject device = jArray.getJSONObject(indexI);

				String serial = device.getString("psn");
				String streamUrl = device.getString("streamurl");
				String snsType = device.getString("snstype");

				int deviceListIndex = mDeviceListArray.size();

				for (int deviceIndex = 0; deviceIndex < deviceListIndex; deviceIndex++) {
					ListCameraRow row = mDeviceListArray.get(deviceIndex);
					if (row.getSerialNumber().compareTo(serial) == 0) {
						row.setSNSInfo(streamUrl, snsType);

						break;
					}

				}

			}

			if (mCameraAdapter != null) {
				mCameraAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
            return;
        }

	}

	//==== group deivce(camera) mode ====================================================================================================
	private void parsingJsonGroupAndDeviceList(JSONObject jsonObjectList, String device_name, Boolean isCloudCamera) {
		try {
			mJsonObjectDeviceList = jsonObjectList.getJSONObject("deviceData");
			mJsonObjectGroupList = jsonObjectList.getJSONObject("groupData");

			mDisplayCamerCount = 0;
			nDisplayGroupCount = 0;
			parsingJsonDeviceList(mJsonObjectDeviceList, device_name);
			if (isCloudCamera == true) {
				parsingJsonGroupList(mJsonObjectGroupList, device_name);
			}
			mDeviceListArray.add(new CloudListCameraActivity.ListCameraRow());
		} catch (JSONException e) {
            return;
        }

	}

	private void parsingJsonGroupList(JSONObject jsonObjectList, String device_name) {
		try {
			JSONArray jArray = jsonObjectList.getJSONArray("info");
			for (int indexI = 0; indexI < jArray.length(); indexI++) {
				JSONObject group = jArray.getJSONObject(indexI);

				String groupID = group.getString("groupManagementID");
				String groupName = group.getString("groupName");

				boolean need_sort = false;

				String groupName_lower_case = groupName.toLowerCase();

				// With a search name, a group row is shown only when its lower-cased name contains
				// device_name. Without one, every group is shown.
				if (device_name != null && device_name.isEmpty() != true) {
					need_sort = (groupName_lower_case.indexOf(device_name) == -1) ? false : true;
				} else {
					need_sort = true;
				}

				String groupRegDT = group.getString("groupRegDT");
				int groupDeviceCnt = group.getInt("groupDeviceCnt");

				if (need_sort == true) {
					ListCameraRow row = new ListCameraRow(groupID, groupName, groupRegDT, groupDeviceCnt);
					mDeviceListArray.add(row);
					++nDisplayGroupCount;
				}

				// Cameras inside a group are added only when a search name is given, even if the
				// group's own name did not match.
				if (device_name != null && device_name.isEmpty() != true) {
					addDeviceList(group.getJSONArray("cameras"), device_name);
				}
			}
		} catch (JSONException e) {
            return;
        }
	}

	/**
	 * Clears the list and fills it only with the cameras of the first group matching groupID. An
	 * unknown ID leaves just the trailing empty row.
	 */
	private void parsingJsonDeviceListInGroup(JSONObject jsonObjectList, String groupID, String device_name) {
		mDeviceListArray.clear();
		mCameraSerialListArray.clear();
		mDisplayCamerCount = 0;
		nDisplayGroupCount = 0;
		JSONArray jArray;
		try {
			JSONObject groupData = jsonObjectList.getJSONObject("groupData");
			jArray = groupData.getJSONArray("info");

			for (int indexI = 0; indexI < jArray.length(); indexI++) {
				JSONObject group = jArray.getJSONObject(indexI);
				String id = group.getString("groupManagementID");

				if (id.compareTo(groupID) == 0) {
					addDeviceList(group.getJSONArray("cameras"), device_name);
					break;
				}
			}
			mDeviceListArray.add(new CloudListCameraActivity.ListCameraRow());

		} catch (JSONException e) {
            return;
        }
	}

	private void parsingJsonDeviceList(JSONObject jsonObjectList, String device_name) {
		try {
			JSONArray jArray;
			if (mFWUpgradeInfoFile != null) {
				mFWUpgradeInfoFile.isLoadSuccess();		// loading check
			}

			// "limit" defaults to "3" when absent, but "count" is required; a missing "count"
			// throws before the device list is cleared. Example: {"limit":"5","count":"2"} with no
			// "real_count" gives limit 5, current count 2 and real count 2.
			String tempLimit = "3";
			if(jsonObjectList.has("limit")){
				tempLimit = jsonObjectList.getString("limit");
			}
			if (tempLimit == null) {
				return;
			} else {
				if (tempLimit.isEmpty() != true) {
					mDeviceCountLimit = Integer.valueOf(tempLimit);
				}
			}

			String tempCount = "0";
			tempCount = jsonObjectList.getString("count");
			if (tempCount == null) {
				return;
			} else {
				if (tempCount.isEmpty() != true) {
					mDeviceCurrentCount = Integer.valueOf(tempCount);
				}
			}

			// without "real_count" the "count" value is used
			if(jsonObjectList.has("real_count")){
				tempCount = jsonObjectList.getString("real_count");
			}
			if (tempCount == null) {
				return;
			} else {
				if (tempCount.isEmpty() != true) {
					mDeviceRealCount = Integer.valueOf(tempCount);
				}
			}

			// The list is cleared only after all counts have parsed, so an earlier failure keeps
			// the previous list.
			mDeviceListArray.clear();
			mCameraSerialListArray.clear();
			jArray = jsonObjectList.getJSONArray("info");
			addDeviceList(jArray, device_name);

			// save device count limit.
			mCloudPasswordCtr.setRegisteredCameraCount(mDeviceCountLimit, mDeviceRealCount);

			setRegCameraCountDisplay(mDeviceRealCount, mDeviceCountLimit);
		} catch (JSONException e) {
            return;
        }

	}

    /**
     * Appends devices whose "dev_name" contains search; a null or empty search takes every device.
     * Only the name is lower-cased, so search must already be lower case for mixed-case names to
     * match.
     */
    private void addDeviceList(JSONArray deviceList, String search) {
        try {

            int iconId;
            int rowType = 0;

            // These flags are declared outside the loop. A device without "share_video" reuses the
            // values left by the previous device in this call; the first such device gets true for
            // all five.
            boolean share_video = true;
            boolean share_audio = true;
            boolean share_dev_name = true;
            boolean share_gps = true;
            boolean agree_gps = true;

            String cameraNick = "";


            for (int i = 0; i < deviceList.length(); i++) {
                JSONObject device;
                device = deviceList.getJSONObject(i);

                cameraNick = device.getString("dev_name");

                // Devices filtered out here are not counted or recorded in the serial list.
                if(search == null || search.isEmpty() || cameraNick.toLowerCase().contains(search)) {

                    if (device.getString("active").equals("on")) {
                        rowType = 1;


                        // The parking icon can still be replaced below when the device is Cat-M1,
                        // since that branch only uses online or offline.
                        if(device.has("mode") && device.getInt("mode") == 1){
                            iconId = R.drawable.img_camera_parking;
                        }else{
                            iconId = R.drawable.img_camera_online;
                        }

                    } else {
                        rowType = 2;
                        iconId = R.drawable.img_camera_offline;
                    }
                    // Once "share_video" is present, the other four keys are read with getString,
                    // so a missing one throws and stops the whole list.
                    if (device.has("share_video")) {
                        if (device.getString("share_video").equals("on")) {
                            share_video = true;
                        } else {
                            share_video = false;
                        }
                        if (device.getString("share_audio").equals("on")) {
                            share_audio = true;
                        } else {
                            share_audio = false;
                        }

                        if (device.getString("share_dev_name").equals("on")) {
                            share_dev_name = true;
                        } else {
                            share_dev_name = false;
                        }

                        if (device.getString("share_gps").equals("on")) {
                            share_gps = true;
                        } else {
                            share_gps = false;
                        }

                        if (device.getString("agree_gps").equals("on")) {
                            agree_gps = true;
                        } else {
                            agree_gps = false;
                        }

                    }

                    String devLang = "";
                    if(device.has("lang")) {
                        devLang = device.getString("lang");
                    }

                    // Missing or empty "lang" falls back to English; that value then selects the
                    // firmware info language.
                    if(devLang == null || devLang.isEmpty())
                        devLang = "English";

                    // Devices without "valid" get no row and are not counted in
                    // mDisplayCamerCount, but their serial is still added below.
                    if (device.has("valid")) {


                        ListCameraRow cameraRow = new ListCameraRow(device.getString("valid"),
                                device.getString("model"), iconId,
                                cameraNick, device.getString("psn"),
                                rowType, device.getString("lb_server_name"),
                                device.getString("lb_http_port"),
                                device.getString("lb_rtmp_port"), share_video, share_audio,
                                share_dev_name, share_gps, agree_gps, device.getString("fw_ver"),
                                device.getString("upload_server"), device.getString("upload_port"),
                                devLang,
                                device.has("cur_ssid") ? device.getString("cur_ssid") : "",
                                device.has("dms_type") ? device.getString("dms_type") : "",
                                device.has("dms_version") ? device.getString("dms_version") : "");

                        if (device.has("sensitivity_level")) {
                            cameraRow.setSignalSensitivity(device.getInt("sensitivity_level"));
                        }
                        if (device.has("reg_category")) {
                            cameraRow.setCameraCategory(device.getString("reg_category"));
                        }
                        if (device.has("login_date")) {
                            cameraRow.setCloudLoginDate(device.getString("login_date"));
                        }
                        if (device.has("cloud_key")) {
                            cameraRow.setCloudNum(device.getString("cloud_key"));
                        }
                        if (device.has("time_zone")) {
                            cameraRow.setTimeZoneInterval(device.getInt("time_zone"));
                        }

                        if (device.has("communication_identifier")) {
                            String tempCommIdentifier = device.getString("communication_identifier");
                            cameraRow.setCommunicationIdentifier(tempCommIdentifier);
                            if (tempCommIdentifier.compareTo("Cat-M1") == 0) {
                                if (rowType == 1) {
                                    cameraRow.setIconId(R.drawable.img_camera_online);
                                } else {
                                    cameraRow.setIconId(R.drawable.img_camera_offline);
                                }
                            }

                        } else {
                            if (PTA_Application.isLiteServiceModelByModelName(cameraRow.getModel())) {
                                cameraRow.setCommunicationIdentifier("Cat-M1");
                                if (rowType == 1) {
                                    cameraRow.setIconId(R.drawable.img_camera_online);
                                } else {
                                    cameraRow.setIconId(R.drawable.img_camera_offline);
                                }
                            }
                        }


                        // setModel and setLanguage change shared state in mFWUpgradeInfoFile, so
                        // the version getters must follow them in this order for each device. A
                        // result of -1 from setModel means no info for that model.
                        if (mFWUpgradeInfoFile.isLoaded()) {
                            if (mFWUpgradeInfoFile.setModel(PTA_Application.getConfigModelName(device.getString("model"))) != -1) {
                                mFWUpgradeInfoFile.setLanguage(devLang);
                                boolean isSupportCloudFOTA = PTA_Application.isSupportModelCloudFOTA(device.getString("model"), device.getString("fw_ver"));
                                cameraRow.setNewFirmwareVersion(isSupportCloudFOTA, mFWUpgradeInfoFile.getFWVersion(), mFWUpgradeInfoFile.getCloudFOTAVersion());

                                // The same file object is pointed at the "dms_type" model with
                                // English; the next device calls setModel again before reading
                                // anything.
                                if (mFWUpgradeInfoFile.isLoaded()) {
                                    if (mFWUpgradeInfoFile.setModel(PTA_Application.getConfigModelName(device.getString("dms_type"))) != -1) {
                                        String lang = "English";
                                        mFWUpgradeInfoFile.setLanguage(lang);
                                        cameraRow.setNewDmcFirmwareVersion(mFWUpgradeInfoFile.getFWVersion());
                                    }
                                }
                            } else {
                                cameraRow.setNewFirmwareVersion(false, "", "");
                            }
                        } else {
                            cameraRow.setNewFirmwareVersion(false, "", "");
                        }


                        // Without a search, rows keep server order.
                        if(search == null || search.isEmpty()) {
                            mDeviceListArray.add(cameraRow);
                        }
                        else{
                            // insert right after the last online row
                            int l = mDeviceListArray.size() - 1;
                            // Walks back to the last online row (rowType 1). For row types [1, 2,
                            // 1, 2], l stops at 2 and the new row goes to index 3; with no online
                            // row it goes to index 0.
                            while(l >= 0 && mDeviceListArray.get(l).getRowType() != 1){
                                l--;
                            }
                            mDeviceListArray.add(l + 1, cameraRow);
                        }

                        mDisplayCamerCount++;
                    }

                    mCameraSerialListArray.add(device.getString("psn"));

                }
            }

            // Cameras registered through their own Wi-Fi; the plan screen adds them to the limit
            mDeviceCurrentCountWifi = 0;
            for (ListCameraRow row : mDeviceListArray) {
                if (row.getCameraCategory().compareTo("wifi") == 0) {
                    mDeviceCurrentCountWifi++;
                }
            }

        } catch (JSONException e) {

            // On a parse error, rows already added stay in the list. The refresh and dialog are
            // posted through mHandler instead of run on the calling thread.
            mHandler.post(new Runnable() {
                public void run() {
                    if (mCameraAdapter != null) {
                        mCameraAdapter.notifyDataSetChanged();
                    }
                    final CustomDialog errorDialog = new CustomDialog(CloudListCameraActivity.this, 0, "",
                            getString(R.string.error_loading_camera_list), true, false);
                    errorDialog.show();
                }
            });
        }
    }

    /**
     * Rebuilds the whole device list from one server reply and updates the registered-camera
     * counters.
     */
    private void parsingJsonDeviceList(String jsonText) {

        try {
            mFWUpgradeInfoFile.isLoadSuccess();

            JSONObject jo;
            JSONObject jo2;
            JSONArray jArray;
            String devLang = "";

            int iconId = 0;
            int rowType = 0;
            boolean share_video = true;
            boolean share_audio = true;
            boolean share_dev_name = true;
            boolean share_gps = true;
            boolean agree_gps = true;

            String tempLimit;
            String tempCount;
            String tempRealCount;

            // Puts commas between objects written back to back, so {"a":1}{"b":2} becomes
            // {"a":1},{"b":2} and the text parses as JSON.
            String modifiedJsonText = jsonText.replace("}{", "},{");
            jo = new JSONObject(modifiedJsonText);
            jo2 = jo.getJSONObject("device list");
            // The limit defaults to 3 when the reply has no "limit" key. "count" has no default
            // and must be present.
            tempLimit = "3";
            if (jo2.has("limit")) {
                tempLimit = jo2.getString("limit");
            }
            if (tempLimit != null && !tempLimit.isEmpty()) {
                // A non-numeric value throws NumberFormatException, which passes this method's
                // JSONException catch.
                mDeviceCountLimit = Integer.valueOf(tempLimit);
            }

            tempCount = jo2.getString("count");
            if (tempCount != null && !tempCount.isEmpty()) {
                mDeviceCurrentCount = Integer.valueOf(tempCount);
            }

            // Receives the limit and "count", not "real_count", which is read after this call.
            mCloudPasswordCtr.setRegisteredCameraCount(mDeviceCountLimit, mDeviceCurrentCount);

            // "real_count" falls back to "count" when absent.
            tempRealCount = tempCount;
            if (jo2.has("real_count")) {
                tempRealCount = jo2.getString("real_count");
            }

            if (tempRealCount != null && !tempRealCount.isEmpty()) {
                mDeviceRealCount = Integer.valueOf(tempRealCount);
            }


            jArray = jo2.getJSONArray("info");


            // Cleared only after the header parsed; a header error keeps the previous list. An
            // error inside the loop leaves it partly filled.
            mDeviceListArray.clear();
            mCameraSerialListArray.clear();

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject device;
                device = jArray.getJSONObject(i);
                if (device.getString("active").equals("on")) {
                    rowType = 1;

                    // Unlike addDeviceList, "mode" is ignored here, so online devices never get
                    // the parking icon.
                    iconId = R.drawable.img_camera_online;

                } else {
                    rowType = 2;
                    iconId = R.drawable.img_camera_offline;
                }
                // Flags carry over from the previous device when "share_video" is absent, as in
                // addDeviceList.
                if (device.has("share_video")) {
                    if (device.getString("share_video").equals("on")) {
                        share_video = true;
                    } else {
                        share_video = false;
                    }
                    if (device.getString("share_audio").equals("on")) {
                        share_audio = true;
                    } else {
                        share_audio = false;
                    }

                    if (device.getString("share_dev_name").equals("on")) {
                        share_dev_name = true;
                    } else {
                        share_dev_name = false;
                    }

                    if (device.getString("share_gps").equals("on")) {
                        share_gps = true;
                    } else {
                        share_gps = false;
                    }

                    if (device.getString("agree_gps").equals("on")) {
                        agree_gps = true;
                    } else {
                        agree_gps = false;
                    }

                }

                devLang = "";
                if(device.has("lang")) {
                    devLang = device.getString("lang");
                }

                if(devLang == null || devLang.isEmpty())
                    devLang = "English";

                if (device.has("valid")) {

                    ListCameraRow cameraRow = new ListCameraRow(device.getString("valid"),
                            device.getString("model"), iconId,
                            device.getString("dev_name"),
                            device.getString("psn"), rowType,
                            device.getString("lb_server_name"),
                            device.getString("lb_http_port"),
                            device.getString("lb_rtmp_port"), share_video, share_audio,
                            share_dev_name, share_gps, agree_gps, device.getString("fw_ver"),
                            device.getString("upload_server"), device.getString("upload_port"),
                            devLang,
                            device.has("cur_ssid") ? device.getString("cur_ssid") : "",
                            device.has("dms_type") ? device.getString("dms_type") : "",
                            device.has("dms_version") ? device.getString("dms_version") : "");


                    if (device.has("sensitivity_level")) {
                        cameraRow.setSignalSensitivity(device.getInt("sensitivity_level"));
                    }

                    if (device.has("communication_identifier")) {
                        String tempCommIdentifier = device.getString("communication_identifier");
                        cameraRow.setCommunicationIdentifier(tempCommIdentifier);
                        if (tempCommIdentifier.compareTo("Cat-M1") == 0) {
                            if (rowType == 1) {
                                cameraRow.setIconId(R.drawable.img_camera_online);
                            } else {
                                cameraRow.setIconId(R.drawable.img_camera_offline);
                            }
                        }

                    } else {
                        if (PTA_Application.isLiteServiceModelByModelName(cameraRow.getModel())) {
                            cameraRow.setCommunicationIdentifier("Cat-M1");
                            if (rowType == 1) {
                                cameraRow.setIconId(R.drawable.img_camera_online);
                            } else {
                                cameraRow.setIconId(R.drawable.img_camera_offline);
                            }
                        }
                    }

                    if (mFWUpgradeInfoFile.isLoaded()) {
                        if (mFWUpgradeInfoFile.setModel(PTA_Application.getConfigModelName(device.getString("model"))) != -1) {

                            mFWUpgradeInfoFile.setLanguage(devLang);
                            boolean isSupportCloudFOTA = PTA_Application.isSupportModelCloudFOTA(device.getString("model"), device.getString("fw_ver"));
                            cameraRow.setNewFirmwareVersion(isSupportCloudFOTA, mFWUpgradeInfoFile.getFWVersion(), mFWUpgradeInfoFile.getCloudFOTAVersion());


                        } else {
                            cameraRow.setNewFirmwareVersion(false, "", "");
                        }
                    } else {
                        cameraRow.setNewFirmwareVersion(false, "", "");
                    }

                    mDeviceListArray.add(cameraRow);
                } else {
                    // Devices without "valid" still get a row, built with the shorter constructor
                    // that takes no agree_gps, language or firmware info.
                    mDeviceListArray.add(new ListCameraRow(device.getString("model"), iconId,
                            device.getString("dev_name"),
                            device.getString("psn"), rowType,
                            device.getString("lb_server_name"),
                            device.getString("lb_http_port"),
                            device.getString("lb_rtmp_port"), share_video, share_audio,
                            share_dev_name, share_gps, device.getString("fw_ver")));
                }

                mCameraSerialListArray.add(device.getString("psn"));

            }

            // Runs only when the whole reply parsed.
            setRegCameraCountDisplay(mDeviceCurrentCount, mDeviceCountLimit);
        } catch (JSONException e) {
            PTA_Application.log("d", "totalonecloud", e.toString());

            mHandler.post(new Runnable() {
                public void run() {
                    if (mCameraAdapter != null) {
                        mCameraAdapter.notifyDataSetChanged();
                    }
                    final CustomDialog errorDialog = new CustomDialog(CloudListCameraActivity.this, 0, "",
                            getString(R.string.error_loading_camera_list), true, false);
                    errorDialog.show();
                }
            });
        }
    }

    // fileType: 1 = files on the device, 2 = files in the cloud
    private ArrayList<ListFileRow> parsingJsonFileList(String jsonText, int fileType) {
        JSONArray jsonArray;
        String fileName;
        try {


            // Any other fileType clears nothing and drops ".gps" names.
            if (fileType == 1) {
                mGpsFilesOfDevice.clear();
                mThumbOfDevice.clear();

            } else if (fileType == 2) {
                mGpsFilesOfCloud.clear();
                mThumbOfCloud.clear();
            }



            ArrayList<ListFileRow> fileList = new ArrayList<ListFileRow>();
            JSONObject jo = new JSONObject(jsonText);
            jsonArray = jo.getJSONArray("filelist");
            ArrayList<String> fileNames = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                fileName = jsonArray.getString(i);

                // Matches with contains, not endsWith, and ".mp4" is tested first, so a name
                // holding both goes to the video rows.
                if (fileName.contains(".mp4")) {
                    fileNames.add(fileName);

                } else if (fileName.contains(".gps")) {
                    if (fileType == 1) {
                        mGpsFilesOfDevice.add(fileName);
                    } else if (fileType == 2) {
                        mGpsFilesOfCloud.add(fileName);
                    }
                }
            }

            // Both thumb lists were cleared above and nothing is added to them here.
            Collections.sort(mThumbOfDevice, byFileNameThenAlpha);
            Collections.sort(mThumbOfCloud, byFileNameThenAlpha);

            Collections.sort(fileNames, byFileNameThenAlpha);
            for (int i = 0, n = fileNames.size(); i < n; i++) {
                fileName = fileNames.get(i);
                fileList.add(new ListFileRow(0, fileName, fileName, fileType));
            }
            return fileList;
        } catch (JSONException e) {
            PTA_Application.log("d", "CloudListCameraActivity", e.toString());
        }
        // Returns null on a JSON error and an empty list for an empty "filelist", so callers must
        // tell the two apart.
        return null;
    }

    // fileType: 1 = files on the device, 2 = files in the cloud
    private ArrayList<ListFileRow> parsingJsonCloudFileList(String jsonText, int fileType) {
        JSONArray jsonArray;
        String fileName;
        String fileExp;
        try {

            if (fileType == 1) {
                mGpsFilesOfDevice.clear();
                mThumbOfDevice.clear();
            } else if (fileType == 2) {
                mGpsFilesOfCloud.clear();
                m3gfFilesOfCloud.clear();
                mThumbnailFilesOfCloud.clear();
                mSubStreamFilesOfCloud.clear();
                mDeselectFilesOfCloud.clear();
                mThumbOfCloud.clear();

            }

            ArrayList<ListFileRow> fileList = new ArrayList<ListFileRow>();
            JSONObject jo = new JSONObject(jsonText);
            jsonArray = jo.getJSONArray("filelist");
            // "s3_usage_limit" is read only when "s3_usage" exists. If it is then missing, the
            // whole parse fails and returns null.
            String s3_usage = "s3_usage";
            if (jo.has(s3_usage)) {
                mCloudStorageUsage = jo.getString(s3_usage);
                mCloudStorageLimit = jo.getString("s3_usage_limit");
            }

            boolean find = false;
            String targetFileName;

            for (int i = 0; i < jsonArray.length(); i++) {
                // Reset for each file. The "L.mp4" branch depends on it still being false when its
                // second search starts.
                find = false;

                JSONObject tempJsonObj = jsonArray.getJSONObject(i);

                fileName = tempJsonObj.getString("filename");
                fileExp = "";
                if (tempJsonObj.has("exp")) {
                    fileExp = tempJsonObj.getString("exp");
                    fileExp = PTA_Application.changeLocalTime(fileExp);

                }

                // Added before any extension check, so hidden sub-streams and non-video files are
                // recorded too.
                mDeselectFilesOfCloud.add(fileName);

                if (fileName.contains(".mp4")) {

                    // a sub-stream file is listed only when its main stream file is missing
                    if (fileName.contains("S.mp4")) {
                        // "A_NS.mp4" looks for "A_N.mp4". The S file becomes a row only when that
                        // main file is absent; otherwise it goes to mSubStreamFilesOfCloud.
                        targetFileName = fileName.replace("S.mp4", ".mp4");
                        // Each S or L file scans the whole list again.
                        for (int j = 0; j < jsonArray.length(); j++) {

                            JSONObject subJsonObj = jsonArray.getJSONObject(j);

                            if (targetFileName.compareTo(subJsonObj.getString("filename")) == 0) {
                                find = true;
                                break;
                            }
                        }

                        if (find == false) {
                            fileList.add(new ListFileRow(0, fileName, fileName, fileType, fileExp));
                        } else {
                            mSubStreamFilesOfCloud.add(fileName);
                        }

                    } else if (fileName.contains("L.mp4")) {
                        // "A_NL.mp4" is hidden if "A_NS.mp4" exists, otherwise if "A_N.mp4"
                        // exists. It becomes a row only when neither is present.
                        targetFileName = fileName.replace("L.mp4", "S.mp4");
                        for (int j = 0; j < jsonArray.length(); j++) {

                            JSONObject subJsonObj = jsonArray.getJSONObject(j);

                            if (targetFileName.compareTo(subJsonObj.getString("filename")) == 0) {
                                find = true;
                                break;
                            }
                        }

                        if (find == true) {
                            mSubStreamFilesOfCloud.add(fileName);
                        } else {
                            targetFileName = fileName.replace("L.mp4", ".mp4");
                            for (int j = 0; j < jsonArray.length(); j++) {

                                JSONObject subJsonObj = jsonArray.getJSONObject(j);

                                if (targetFileName.compareTo(subJsonObj.getString("filename")) == 0) {
                                    find = true;
                                    break;
                                }
                            }

                            ListFileRow listFileRow;
                            if (find == false) {
                                listFileRow = new ListFileRow(0, fileName, fileName, fileType, fileExp);
                                fileList.add(listFileRow);
                            } else {
                                mSubStreamFilesOfCloud.add(fileName);
                            }
                        }
                    } else {
                        fileList.add(new ListFileRow(0, fileName, fileName, fileType, fileExp));
                    }
                } else if (fileName.contains(".gps")) {
                    if (fileType == 1) {
                        mGpsFilesOfDevice.add(fileName);
                    } else if (fileType == 2) {
                        mGpsFilesOfCloud.add(fileName);
                    }
                } else if (fileName.contains(".3gf")) {
                    m3gfFilesOfCloud.add(fileName);

                } else if (fileName.contains(".thm")) {
                    mThumbnailFilesOfCloud.add(fileName);
                }

                // Runs for every file, not only videos. Non-".mp4" names such as ".gps" are stored
                // unchanged as thumb names.
                fileName = fileName.replace(".mp4", ".thm");
                if (fileType == 1) {
                    // Inserting at 0 reverses server order. Only the device list is re-sorted
                    // below, so mThumbOfCloud stays reversed.
                    mThumbOfDevice.add(0, fileName);
                } else if (fileType == 2) {
                    mThumbOfCloud.add(0, fileName);
                }
            }

            Collections.sort(mThumbOfDevice, byFileNameThenAlpha);

            // Rows are ordered by byFileRowThenAlpha, not server order.
            Collections.sort(fileList, byFileRowThenAlpha);

            return fileList;
        } catch (JSONException e) {
            PTA_Application.log("d", "CloudListCameraActivity", e.toString());
        }
        return null;
    }

    /**
     * Builds the video rows for one camera index from a file-list response, attaching matching
     * thumbnails and sorting with byFileRowThenAlpha.
     */
    private ArrayList<ListFileRow> parsingJsonLiveEventUploadFileList(String result_json, int index) {
        try {
            ArrayList<ListFileRow> fileList = new ArrayList<ListFileRow>();
            JSONObject jsonRootObject = new JSONObject(result_json);

            //Get the instance of JSONArray that contains JSONObjects
            JSONArray jsonArray = jsonRootObject.getJSONArray("filelist");

            // Storage figures are refreshed only when the response carries them. "s3_usage_limit"
            // is then required, or the whole parse fails and returns null.
            if (jsonRootObject.has("s3_usage")) {
                mCloudStorageUsage = jsonRootObject.getString("s3_usage");
                mCloudStorageLimit = jsonRootObject.getString("s3_usage_limit");
            }

            int fileListLength = jsonArray.length();

            // An empty "filelist" returns an empty, unsorted list. A JSON error returns null
            // instead, so callers must handle both.
            if (fileListLength == 0) {
                return fileList;
            }else{

                ArrayList<ListFileRow> thmList = new ArrayList<>();
                // First pass walks the array from the end and collects every ".thm" entry so the
                // video pass below can pair them. Entries that are neither ".thm" nor ".mp4" never
                // reach the result.
                for (int i = fileListLength-1; i >= 0; i--) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String addfilename = jsonObject.getString("filename");
                    String rid = jsonObject.getString("rid");
                    if (addfilename.contains(".thm")) {
                        ListFileRow new_FileRow = new ListFileRow(0, addfilename, addfilename, index, "", rid);
                        thmList.add(new_FileRow);
                    }
                }
                int thmListSize = thmList.size();

                // Add each video, attaching the thumbnail whose base name it contains
                for (int i = fileListLength-1; i >= 0; i--) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String addfilename = jsonObject.getString("filename");
                    String addfileexpiretime = "";
                    if (jsonObject.has("exp")) {
                        addfileexpiretime = jsonObject.getString("exp");
                        addfileexpiretime = PTA_Application.changeLocalTime(addfileexpiretime);
                    }
                    String rid = jsonObject.getString("rid");
                    if (addfilename.contains(".mp4")) {
                        ListFileRow new_FileRow = new ListFileRow(0, addfilename, addfilename, index, addfileexpiretime, rid);
                        if (thmListSize!=0) {
                            boolean findThm = false;
                            for (int j = 0; j < thmListSize; j++) {
                                ListFileRow curRow = thmList.get(j);
                                String curPath = curRow.getFilePath();
                                String curRid = curRow.getRid();
                                // An empty path, or one with no dot, is never used as a match key.
                                if (!curPath.isEmpty()) {
                                    int firstIndexOf_ = curPath.lastIndexOf(".");
                                    if(firstIndexOf_!=-1) {
                                        String fileStr = curPath.substring(0, firstIndexOf_);
                                        if (new_FileRow.getFilePath().contains(fileStr)) {
                                            new_FileRow.setThumbnailFileInfo(curPath, curRid);
                                            fileList.add(new_FileRow);
                                            findThm = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (!findThm)
                                fileList.add(new_FileRow);
                        } else
                            fileList.add(new_FileRow);
                    }
                }

                Collections.sort(fileList, byFileRowThenAlpha);

            }
            return fileList;
        } catch (JSONException e) {
            PTA_Application.log("d", "CloudListCameraActivity", e.toString());
        }
        return null;
    }

    /**
     * Paged variant: keeps only ".mp4" entries, with no thumbnail pairing, and converts any "exp"
     * time to local time.
     */
    private ArrayList<ListFileRow> parsingJsonAutoUploadFileList_skip(String result_json, int index) {
        try {
            ArrayList<ListFileRow> fileList = new ArrayList<ListFileRow>();
            JSONObject jsonRootObject = new JSONObject(result_json);
            //Get the instance of JSONArray that contains JSONObjects
            JSONArray jsonArray = jsonRootObject.getJSONArray("filelist");

            // Paging state for the next request. If "skip", "count" or "total_count" is missing,
            // getInt throws and the method returns null.
            mEventAutoUploadFile_skip = jsonRootObject.getInt("skip");
            mEventAutoUploadFile_lastReceiveCount = jsonRootObject.getInt("count");
            mEventAutoUploadFile_totalCount = jsonRootObject.getInt("total_count");

            ArrayList<String> filestringList = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String addfilename = jsonObject.getString("filename");
                String addfileexpiretime = "";
                if (jsonObject.has("exp")) {
                    addfileexpiretime = jsonObject.getString("exp");
                    addfileexpiretime = PTA_Application.changeLocalTime(addfileexpiretime);
                }
                String rid = jsonObject.getString("rid");
                if (addfilename.contains(".mp4")) {
                    filestringList.add(addfilename);
                    ListFileRow new_FileRow = new ListFileRow(0, addfilename, addfilename, index, addfileexpiretime, rid);
                    fileList.add(new_FileRow);
                }
            }

            Collections.sort(fileList, byFileRowThenAlpha);

            Collections.sort(filestringList, byFileNameThenAlpha);

            return fileList;
        } catch (JSONException e) {
            PTA_Application.log("d", "CloudListCameraActivity", e.toString());
        }
        return null;
    }

    private boolean isHaveGpsFile(int mode, String videoFile) {
        boolean result = false;
        // The GPS name keeps everything through one character after the last underscore and then
        // appends ".gps". For example "X_Y_NF.mp4" becomes "X_Y_N.gps". Without an underscore,
        // every "mp4" in the name becomes "gps".
        int nfind = videoFile.lastIndexOf("_");
        String gpsFile = "";
        if (nfind == -1)
            gpsFile = videoFile.replace("mp4", "gps");
        else
            gpsFile = videoFile.substring(0, nfind + 2) + ".gps";

        // Mode 1 searches the device GPS list and mode 2 the cloud list. Any other mode reports
        // false.
        if (mode == 1)
            result = findFileInList(gpsFile, mGpsFilesOfDevice);
        else if (mode == 2)
            result = findFileInList(gpsFile, mGpsFilesOfCloud);
        else
            result = false;
        return result;
    }
    private boolean findFileInList(String findFile, ArrayList<String> fileList) {
        boolean result = false;
        int nsize = fileList.size();
        for (int i = 0; i < nsize; i++) {
            String curFile = fileList.get(i);
            // Substring match, so the list entry may carry a path or prefix around the name.
            if (curFile.contains(findFile)) {
                result = true;
                break;
            }
        }
        return result;
    }
    /**
     * Returns the text after the last underscore, or the whole name if there is none. For example
     * "A_B_NF.mp4" gives "NF.mp4".
     */
    public String getFileNameForPatternCheck(String filename) {
        int index = filename.lastIndexOf("_");
        if (index < 0)
            return filename;

        String ret = filename.substring(index+1);
        return ret;
    }

    private void deleteMapMarker() {
        cameraMapFragment.deleteMapMarker();
    }

    private void setLiveGPSData(String serial, String label, float currentLatitude, float currentLongitude, float currentSpeed, boolean isAdded, String status, String m_she) {
        cameraMapFragment.setLiveGPSData(serial, label, currentLatitude, currentLongitude, currentSpeed, isAdded, status, m_she);
    }

    private void setZoneGPSData(String serial, String label, String zoneId, boolean isLive, boolean isFocus) {
        cameraMapFragment.setZoneGPSData(serial, label, zoneId, isLive, isFocus);
    }

    private void getCurRangeGpsData() {
        // Range GPS data is requested only when mCurMode is 1 and the list mode is 100 or 102. The
        // map-move flag is cleared before the task starts.
        if (mCurMode == CAMERA_MAP) {
            if ((mCurListMode == LIST_MODE_DEVICE) || (mCurListMode == LIST_MODE_DEVICE_IN_GROUP)) {
                mMoveMapPosition = false;
                new reqRangeGpsDataAsyncTask().execute();
            }
        }
    }

    private void getCurRangeGpsData(boolean isAll) {
        if (mCurMode == CAMERA_MAP) {
            if ((mCurListMode == LIST_MODE_DEVICE) || (mCurListMode == LIST_MODE_DEVICE_IN_GROUP)) {
                mMoveMapPosition = false;
                new reqRangeGpsDataAsyncTask(isAll).execute();
            }
        }
    }

    private boolean isMyCamera(String serial) {
        boolean result = false;
        int nsize = mMyCameraArrayList.size();
        for (int i = 0; i < nsize; i++) {
            ListCameraRow myCameraData = mMyCameraArrayList.get(i);
            if (myCameraData.getSerialNumber().equals(serial)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void eventMarkerDisplay(int index, String serial, String label) {
        if(cameraMapFragment != null) {
            cameraMapFragment.eventMarkerDisplay(index, serial, label);
        }
    }

    /**************************************************************************************
     * LIVE GPS DATA callback
     **************************************************************************************/
    @Override
    public void  liveGPSData(int command, int result, String m_strSerialNumber, float currentLatitude, float currentLongitude, float currentSpeed, String m_she) {
        if (result == CloudController.CLOUD_RESULT_LIVE_GPS_DATA)  {
            final String finalGPSMode = m_she;
            final String serial = m_strSerialNumber;
            final float lat = currentLatitude;
            final float lon = currentLongitude;
            final float speed = currentSpeed;
            // The callback values are copied into finals for the Runnable. A Handler built with no
            // arguments needs a Looper on the calling thread.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // GPS mode "1" keeps polling via the timer. Any other mode plots the position
                    // once and stops the timer.
                    if (finalGPSMode.compareTo("1") == 0) {
                        startLiveGpsDataTimer(1000);
                    } else {
                        setLiveGPSData(serial, mCameraLabel, lat, lon, speed, true, "on", finalGPSMode);
                        stopLiveGpsDataTime();
                    }
                }
            });
        }
    }

    @Override
    public void liveGPSDataError(int command, int result, String serial, int errCode) {
        cameraMapFragment.liveGPSDataError(command, result, serial, errCode);
    }

    private String getTouchLabelInOnLineDevice(String serial) {
        String label = "";
        int nSize = mOnLineDevice.size();
        for (int i = 0; i < nSize; i++) {
            if (serial.equals(mOnLineDevice.get(i).getSerialNumber())) {
                label = mOnLineDevice.get(i).getLabel();
                break;
            }
        }
        return label;
    }

    /**
     * Own cameras switch to live play at their marker. For other serials, the device info is
     * requested instead.
     */
    private void mapMarkerTouch(String target) {
        boolean ismycamera = isMyCamera(target);

        getRange();

        if (ismycamera) {
            // Defaults to index 0 if the serial is not found. isMyCamera has already confirmed it
            // is present.
            int lastTouchCamera = 0;
            int nSize = mMyCameraArrayList.size();
            for (int i = 0; i < nSize; i++) {
                ListCameraRow curRow = mMyCameraArrayList.get(i);
                if(target.equals(curRow.getSerialNumber()) ){
                    lastTouchCamera = i;
                    mCameraLabel = curRow.label;
                    break;
                }
            }

            mLastTouchCamera = lastTouchCamera;
            // Files of types 1 and 2 from the previous camera are cleared before the serial
            // changes.
            deleteFileWithFileType(1);
            deleteFileWithFileType(2);
            mSerialNumber = target;
            ListCameraRow row = mMyCameraArrayList.get(mLastTouchCamera);

            // The server must be set before the serial number. The live GPS listener is detached
            // while live play takes over.
            mCloudCtr.setCameraServer(row.getSerialNumber(), row.getServerName(), row.getHttpPort(), row.getRtmpPort());
            mCloudCtr.setSerialNumber(mSerialNumber);
            mCloudCtr.setLiveGPSListener(null);

            isMapMarkerTouch = true;

            // Stays at 0,0 when the camera has no marker on the map.
            double lat = 0f;
            double lon = 0f;
            CameraMap.MarkerData markerData = CameraMap.getMarkersHashMap().get(target);
            if(markerData != null) {
                lat = markerData.getMarkerPosition_lat();
                lon = markerData.getMarkerPosition_lon();
            }

            startLivePlay(ismycamera, lat, lon, getZoomLevel());
            destroyCustomProgress();
        }else
            mCloudCtr.getDeviceInfo(target);
    }

    public BackFromMapAsyncTask getBackpAsyncTask(String serial)
    {
        return new BackFromMapAsyncTask(serial);
    }

    public BackFromMapAsyncTask getBackpAsyncTask(int id)
    {
        return new BackFromMapAsyncTask(id);
    }

    private static String getRandomString( int length) {
        StringBuffer buffer = new StringBuffer();
        Random random = new Random();

        // Each character is drawn uniformly from the 62 ASCII letters and digits.
        String chars[] = "0,1,2,3,4,5,6,7,8,9,A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z,a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z".split(",");

        for ( int i = 0; i < length; i ++ ) {
            buffer.append(chars[random.nextInt(chars.length)]);
        }
        return buffer.toString();
    }

    private void setCameraSettingSimplicityInfo(String str) {
        // Uses mLastTouchCamera as an index into mDeviceListArray, so it must be valid for that
        // list.
        ListCameraRow row = mDeviceListArray.get(mLastTouchCamera);
        String serialNumber = row.getSerialNumber();
        String serverName = row.getServerName();
        String httpPort = row.getHttpPort();
        try {
            // UTF-8 is always supported, so the catch leaves str unencoded only in theory.
            str = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        mCloudCtr.setCameraSettingInfo(CloudController.CLOUD_RESULT_SET_CAMERA_SETTING_INFO, serialNumber, serverName, httpPort, "simpleconf", str);
    }

    private void showPushAlarmAgreeMessage() {
        String message = getString(R.string.gcm_receive_agree_message);
        View.OnClickListener OkListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createCustomProgress("", getResources().getString(R.string.please_wait));

                startFCMRegister();
            }
        };

        View.OnClickListener CancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Declining does something only in experience mode. It leaves for the cloud
                // screen, then turns all three push settings off.
                if (mExperienceMode) {
                    gotoCloud();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCloudCtr != null)
                                mCloudCtr.setPushNotificationSettings("off", "off", "off");
                        }
                    });
                }
            }
        };
        CustomDialog customDialog = new CustomDialog(CloudListCameraActivity.this,
                0, "", message, OkListener, CancelListener);
        customDialog.setButtonText(getString(R.string.string_yes), getString(R.string.string_no));
        // Not cancelable, so the user must answer yes or no.
        customDialog.setCancelable(false);
        customDialog.show();
    }

    private void startFCMRegister() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // A failed token task returns without further action.
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        // Without a token, registration is abandoned: the progress is dismissed,
                        // the user goes to the cloud screen and push settings are turned off.
                        if (token == null || token.isEmpty()){
                            PTA_Application.showCustomToast(CloudListCameraActivity.this, getString(R.string.gcm_reg_fail_msg));
                            destroyCustomProgress();
                            gotoCloud();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mCloudCtr != null)
                                        mCloudCtr.setPushNotificationSettings("off", "off", "off");
                                }
                            });
                            return;
                        }

                        // The token is sent to the server only when it is non-empty.
                        mCloudCtr.alarmRegister(token);
                    }
                });
    }

    private void startFCMUnregister() {
        boolean getDeregResult = mGCMController.unRegisterFCM();
        // Server deregistration happens only after the local FCM unregister succeeds.
        if (getDeregResult) {
            mCloudCtr.alarmDeregister();
        }
    }

    private void PopupMenuShowAndSetPosition(int position) {
        ListCameraRow row = mDeviceListArray.get(position);
        // Mode 2 rows have no current hotspot, so the shared value is cleared.
        if (row.getMode() == 2)
            mCurConnectedCloudHotspot = "";
        else
            mCurConnectedCloudHotspot = row.getCurHotSpot();

        // 0 is View.VISIBLE. Invalid rows hide settings, info, rename and the FOTA entry.
        int visibilty = 0;
        if (!row.valid) {
            visibilty = View.GONE;
            mCloudFOTAInPopup.setVisibility(View.GONE);
        }
        else {
            // The new-firmware icon is updated only when the model supports cloud FOTA.
            if (row.getIsSupportModelCloudFOTA()) {
                mCloudFOTAInPopup.setVisibility(View.VISIBLE);
                if ((row.getIsReleasedNewFirmware()) || (row.getIsReleasedNewDMCFirmware())) {
                    mCloudFOTANewFWIcon.setVisibility(View.VISIBLE);
                } else {
                    mCloudFOTANewFWIcon.setVisibility(View.GONE);
                }
            }else
                mCloudFOTAInPopup.setVisibility(View.GONE);
        }
        View menu_view = mCameraListMenuPopup.getContentView();
        menu_view.findViewById(R.id.text_cloud_cameralistmenu_settings_bg).setVisibility(visibilty);
        menu_view.findViewById(R.id.text_cloud_cameralistmenu_info_bg).setVisibility(visibilty);
        menu_view.findViewById(R.id.text_cloud_cameralistmenu_rename_bg).setVisibility(visibilty);
        TextView camera_label = (TextView) menu_view.findViewById(R.id.text_cloud_cameralistmenu_name);
        camera_label.setText(row.getLabel());
        TextView camera_model = (TextView) menu_view.findViewById(R.id.text_cloud_cameralistmenu_model);
        camera_model.setText(row.getModel());

        View  noti_fota_fw = menu_view.findViewById(R.id.img_not_cloud_connection_setting);
        // A missing or empty firmware version shows the notice icon.
        if ((row.getFWVersion() == null) || (row.getFWVersion().isEmpty())) {
            noti_fota_fw.setVisibility(View.VISIBLE);
        } else {
            noti_fota_fw.setVisibility(View.GONE);
        }

        // Reboot is enabled only for mode 1 rows and for users whose type is not "User".
        boolean disableReboot = (row.getMode() != 1) || (mCloudPasswordCtr.getUserType().compareTo("User") == 0);
        View cloud_reboot = menu_view.findViewById(R.id.text_cloud_cameralistmenu_reboot_bg);
        cloud_reboot.setEnabled(!disableReboot);

        mCameraListMenuPopup.showAtLocation(lvListCamera, Gravity.BOTTOM, 0, 0);
        showForeground(true);
    }

    private void getVodToken(int position) {
        // Only rows of type 1 request a token. Other row types are ignored.
        if(mFileListArray.get(position).getRowType() == 1) {
            String reqStr = mFileListArray.get(position).getFilePath();
            // In VOD token modes 1000 and 1001, with the sub stream wanted, ".mp4" becomes "S.mp4"
            // unless already present. For example "A_NF.mp4" becomes "A_NFS.mp4". replace rewrites
            // every ".mp4" occurrence.
            if ((mVodTokenMode == 1000) || (mVodTokenMode == 1001)) {
                if ( mReqSubStream && (reqStr.indexOf("S.mp4") == -1)) {
                    reqStr = reqStr.replace(".mp4", "S.mp4");
                }
            }

            mCloudCtr.getVODToken(mCloudCtr.getSerialNumber(), reqStr);
        }
    }

    private void getVodToken(String file) {
        String reqStr = file;
        if ((mVodTokenMode == 1000) || (mVodTokenMode == 1001)) {
            if (mReqSubStream && (reqStr.indexOf("S.mp4") == -1)) {
                reqStr = reqStr.replace(".mp4", "S.mp4");
            }
        }
        mCloudCtr.getVODToken(mCloudCtr.getSerialNumber(), reqStr);
    }

    private void checkFileExistInDevice(int position, String server_name) {
        String file_path = mFileListArray.get(position).getFilePath();

        //Request the sub stream file when the sub stream is wanted
        if(mReqSubStream && !(file_path.indexOf("S.mp4") > -1)){
            file_path = file_path.replace(".mp4", "S.mp4");
        }

        String requestFileInDevice = mCloudCtr.getCameraFilePath(file_path, server_name);
        mCloudCtr.checkFileExistInDevice( requestFileInDevice );
    }

    // touchPos -100 plays the file of the push alarm instead of a list row
    private void touchFilePlay(int touchPos, String date) {
        if (touchPos != -100) {
            // Only rows of type 1 can be played; any other row type is ignored. The -100 path has
            // no row, so it skips this check.
            if (mFileListArray.get(touchPos).getRowType() != 1) {
                return;
            }
        }

        String playFileName;
        int secondExist;

        if (touchPos != -100) {
            playFileName = mFileListArray.get(touchPos).getFilePath();
            int fileType = mFileListArray.get(touchPos).getFileType();
            mMultiFilesSupport = checkMultifileSupport(playFileName, touchPos, fileType);
            // secondExist takes the row's file type. Type 1 is fetched through the camera SD calls
            // and type 2 through the cloud calls.
            secondExist = fileType;
        } else {
            playFileName = mPushAlarmFileName;
            // A push alarm file is always treated as type 1 with multi-file support 1.
            mMultiFilesSupport = 1;
            secondExist = 1;
        }

        mPlayFileName = playFileName;

        String appPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";

        boolean progressMake = false;
        // Removes any tmp.gps left by an earlier file, so the GPS step below writes a fresh one.
        File gpsFile = new File(appPath + "tmp.gps");
        if (gpsFile.exists()) {
            gpsFile.delete();
        }

        if (secondExist == 1) {
            // Names with GPS data and without PF., PR., IF. or IR. have their GPS file fetched
            // first. Names that have GPS data but contain one of these markers play at once.
            if ((isHaveGpsFile(secondExist, playFileName) == true) && (playFileName.contains("PF.") == false) && (playFileName.contains("PR.") == false) && (playFileName.contains("IF.") == false) && (playFileName.contains("IR.") == false)) {
                checkGPSFileInSD(playFileName);
                progressMake = true;
            } else if (isHaveGpsFile(secondExist, playFileName) == true) {
                startFilePlay(mPlayFileName, date);
            } else {
                String filePath = playFileName;
                // The sub stream name gets "S" before the extension, so "X.mp4" becomes "XS.mp4".
                // The indexOf guard keeps "XS.mp4" from turning into "XSS.mp4".
                if ((mReqSubStream == true) && (filePath.indexOf("S.mp4") == -1)) {
                    filePath = filePath.replace(".mp4", "S.mp4");
                }
                mCloudCtr.fileDownloadFromSDAndExtraction(mSerialNumber, filePath, appPath + "tmp.gps", date, Integer.toString(308224));
                progressMake = true;
            }
        } else if (secondExist == 2) {
            // Unlike the SD branch, the markers are matched without the dot, so PF, PR, IF or IR
            // anywhere in the name counts.
            if ((isHaveGpsFile(secondExist, playFileName) == true) && (playFileName.contains("PF") == false) && (playFileName.contains("PR") == false) && (playFileName.contains("IF") == false) && (playFileName.contains("IR") == false)) {
                if (mReqSubStream == false) {
                    checkGPSFileInCloud(playFileName);
                } else {
                    // In the cloud, the "S.mp4" variant is used only when isHaveSubStreamFile
                    // reports it. Otherwise the main stream is used even when a sub stream is
                    // requested.
                    if (isHaveSubStreamFile(secondExist, playFileName) == true) {
                        String filePath = playFileName.replace(".mp4", "S.mp4");
                        checkGPSFileInCloud(filePath);
                    } else {
                        checkGPSFileInCloud(playFileName);
                    }
                }
                progressMake = true;
            } else if (isHaveGpsFile(secondExist, playFileName) == true) {
                if (mReqSubStream == false) {
                    mCloudCtr.cloudFilePlay(mPlayFileName);
                } else {
                    if (isHaveSubStreamFile(secondExist, playFileName) == true) {
                        String filePath = playFileName.replace(".mp4", "S.mp4");
                        mCloudCtr.cloudFilePlay(filePath);
                    } else {
                        mCloudCtr.cloudFilePlay(mPlayFileName);
                    }
                }
            } else {
                String filePath = playFileName;
                if (mReqSubStream == false) {
                    mCloudCtr.getPresignedUrlForExtraction(CloudController.CLOUD_RESULT_PRESIGNED_URL_FOR_EXTRACTION, filePath, appPath + "tmp.gps");
                } else {
                    if (isHaveSubStreamFile(secondExist, filePath) == true) {
                        filePath = filePath.replace(".mp4", "S.mp4");
                        mCloudCtr.getPresignedUrlForExtraction(CloudController.CLOUD_RESULT_PRESIGNED_URL_FOR_EXTRACTION, filePath, appPath + "tmp.gps");
                    } else {
                        mCloudCtr.getPresignedUrlForExtraction(CloudController.CLOUD_RESULT_PRESIGNED_URL_FOR_EXTRACTION, filePath, appPath + "tmp.gps");
                    }
                }
                progressMake = true;
            }
        } else {
            progressMake = true;
        }

        if (progressMake) {
            mHandler.post(() -> createCustomProgress("", getResources().getString(R.string.please_wait)));
        }

    }

    private void checkGPSFileInSD(String fileName) {
        String appPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";

        File gpsFile = new File(appPath + "tmp.gps");
        if (gpsFile.exists()) {
            gpsFile.delete();
        }

        mCloudCtr.gpsFileDownloadFromSD(mSerialNumber, fileName, appPath);
    }

    private void checkGPSFileInCloud(String fileName) {
        String appPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";

        File gpsFile = new File(appPath + "tmp.gps");
        if (gpsFile.exists()) {
            gpsFile.delete();
        }

        mCloudCtr.gpsFileDownloadFromCloud(mSerialNumber, fileName, appPath);
    }

    /**
     * Passes "" as the date and keeps fileName unchanged, even when a sub stream is requested.
     */
    private void startFilePlay(String fileName) {
        String playUrl = mCloudCtr.getCameraFilePath(fileName, "");

        // make Intent
        Intent videoPlayIntent = new Intent(this, CloudFilePlayActivity.class);
        mFileLocation = "FILE_CAMERA";

        videoPlayIntent.putExtra("MEDIA_PATH", playUrl);
        videoPlayIntent.putExtra("SECOND_EXIST", mMultiFilesSupport);
        videoPlayIntent.putExtra("FILE_NAME", fileName);
        videoPlayIntent.putExtra("FILE_LOCATION", mFileLocation);
        videoPlayIntent.putExtra("USE_MAP_TYPE", ReadUseMapTypeConfig());
        videoPlayIntent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
        // Playback reads mLastTouchCamera, mLastTouchCameraRow and mLastTouchPos. These must point
        // at valid entries, or the get calls throw, including on the push alarm path.
        videoPlayIntent.putExtra("USE_GPS_ALLOW", mDeviceListArray.get(mLastTouchCamera).getUseGpsAllowInfo());
        videoPlayIntent.putExtra("IS_CAMERA_ONLINE", mLastTouchCameraRow.getMode() == 1 ? true : false);
        videoPlayIntent.putExtra("LIST_FILE_ROW", mFileListArray.get(mLastTouchPos));

        // start PlayActivity
        startActivityForResult(videoPlayIntent, 0);
    }

    private void startFilePlay(String fileName, String date) {
        // The same "S.mp4" rewrite as in touchFilePlay, applied before the camera path is built.
        if ((mReqSubStream == true) && (fileName.indexOf("S.mp4") == -1)) {
            fileName = fileName.replace(".mp4", "S.mp4");
        }

        String playUrl = mCloudCtr.getCameraFilePath(fileName, date);

        // make Intent
        Intent videoPlayIntent = new Intent(this, CloudFilePlayActivity.class);
        mFileLocation = "FILE_CAMERA";

        videoPlayIntent.putExtra("MEDIA_PATH", playUrl);
        videoPlayIntent.putExtra("SECOND_EXIST", mMultiFilesSupport);
        videoPlayIntent.putExtra("FILE_NAME", fileName);
        videoPlayIntent.putExtra("FILE_LOCATION", mFileLocation);
        videoPlayIntent.putExtra("USE_MAP_TYPE", ReadUseMapTypeConfig());
        videoPlayIntent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
        videoPlayIntent.putExtra("USE_GPS_ALLOW", mDeviceListArray.get(mLastTouchCamera).getUseGpsAllowInfo());
        videoPlayIntent.putExtra("IS_CAMERA_ONLINE", mLastTouchCameraRow.getMode() == 1 ? true : false);
        videoPlayIntent.putExtra("LIST_FILE_ROW", mFileListArray.get(mLastTouchPos));

        // start PlayActivity
        startActivityForResult(videoPlayIntent, 0);
    }

    private void startCloudFilePlay(String fileLoginInfo) {
        // make Intent
        Intent videoPlayIntent = new Intent(this, CloudFilePlayActivity.class);
        mFileLocation = "FILE_CLOUD";

        String fileName = mPlayFileName;
        if ((mReqSubStream == true) && (fileName.indexOf("S.mp4") == -1)) {
            fileName = fileName.replace(".mp4", "S.mp4");
        }

        // MEDIA_PATH here carries the given string itself rather than a path built by
        // getCameraFilePath.
        videoPlayIntent.putExtra("MEDIA_PATH", fileLoginInfo);
        videoPlayIntent.putExtra("SECOND_EXIST", mMultiFilesSupport);
        videoPlayIntent.putExtra("FILE_NAME", fileName);
        videoPlayIntent.putExtra("FILE_LOCATION", mFileLocation);
        videoPlayIntent.putExtra("USE_MAP_TYPE", ReadUseMapTypeConfig());
        videoPlayIntent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
        videoPlayIntent.putExtra("USE_GPS_ALLOW", mDeviceListArray.get(mLastTouchCamera).getUseGpsAllowInfo());
        videoPlayIntent.putExtra("IS_CAMERA_ONLINE", mLastTouchCameraRow.getMode() == 1 ? true : false);
        videoPlayIntent.putExtra("LIST_FILE_ROW", mFileListArray.get(mLastTouchPos));

        // start PlayActivity
        startActivityForResult(videoPlayIntent, 0);
    }

    private void startFileUploadToCloud(ListFileRow selectFile) {
        showPopup_SelectUploadVideoType(selectFile);
    }

    private void startFileUploadToCloud(ArrayList<ListFileRow> multiSelectArray) {
        if (multiSelectArray.size() == 0) {
            return;
        }

        // The upload type popup is shown for the first selected file only.
        showPopup_SelectUploadVideoType(multiSelectArray.get(0));
    }

    private void fileUploadToCloud() {
        if (mMultiSelectFileArray == null) {
            return;
        }

        PTA_Application.log("i", "CloudListCameraActivity", "============= mMultiSelectFileArray   " + mSelectFileCount + "   " + mActionFileIndex);
        // Each call sends one upload and advances mActionFileIndex. Once the index reaches
        // mSelectFileCount, the next call closes the progress and clears the selection.
        if (mSelectFileCount > mActionFileIndex) {
            String fileName = mMultiSelectFileArray.get(mActionFileIndex).getFilePath();

            if (PTA_Application.isSupportEventAutoUploadModel(mLastTouchCameraRow.getModel(), mLastTouchCameraRow.getFWVersion()) < 3) {
                mCloudCtr.reqBCSFileUploadToCloud(fileName);
            } else {
                mCloudCtr.reqBCSFileUploadToCloud(fileName);
            }

            mActionFileIndex++;
        } else {
            PTA_Application.log("i", "CloudListCameraActivity", "============= mMultiSelectFileArray   " + mSelectFileCount + "   " + mActionFileIndex);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    destroyCustomProgress();

                    replaceFragment(CAMERA_LIST);

                    setAllFileSelect(false);
                    lvListCamera.invalidateViews();
                    setMultiFileSelectMode(false);

                    // Posted again so the toast is shown after the list reset above.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToastMessage(getString(R.string.copy_to_cloud_success_msg));
                        }
                    });
                }
            });
        }
    }

    private void startFileDownload(ListFileRow receivedFile, String saveDir) {
        ArrayList<ListFileRow> fileArray = new ArrayList<>();

        mFileDownloadPath = saveDir;

        if (mReqSubStream == true) {
            // The clone gets the "S.mp4" label and path, so the row in the list keeps its own.
            ListFileRow tmpRow = (ListFileRow) receivedFile.clone();

            String label = tmpRow.getLabel();
            label = label.replace(".mp4", "S.mp4");
            tmpRow.setLabel(label);

            String filePath = tmpRow.getFilePath();
            filePath = filePath.replace(".mp4", "S.mp4");
            tmpRow.setFilePath(filePath);

            fileArray.add(tmpRow);
        } else {
            fileArray.add(receivedFile);
        }

        mMultiSelectFileArray = fileArray;
        mSelectFileCount = mMultiSelectFileArray.size();
        mActionFileIndex = 0;

        String msgString = getString(R.string.backup_copy_text);
        // The progress dialog shows the row's original path, not the "S.mp4" variant.
        makeFileDownloadProgress(msgString, receivedFile.getFilePath());
        fileDownloadToInternalMemory();

        makeFileDownloadCheckTimer();
    }

    private void startFileDownload(ArrayList<ListFileRow> receivedMultiFileArray, String saveDir) {
        mMultiSelectFileArray = receivedMultiFileArray;
        mSelectFileCount = mMultiSelectFileArray.size();
        mActionFileIndex = 0;
        mFileDownloadPath = saveDir;

        // The caller must pass at least one row; get(0) throws on an empty list.
        String fileName = receivedMultiFileArray.get(mActionFileIndex).getFilePath();
        String msgString = getString(R.string.backup_copy_text);
        makeFileDownloadProgress(msgString, fileName);
        fileDownloadToInternalMemory();

        makeFileDownloadCheckTimer();
    }

    // Stops the download once the check counter runs past five checks
    private void makeFileDownloadCheckTimer() {
        TimerTask timTask = new TimerTask() {
            public void run() {
                // The first tick runs 4 s after start and then every 4 s. If the counter is not
                // reset meanwhile, the sixth tick (about 24 s in) is the first with a count above
                // 5.
                mFileDownloadCheckCount += 1;
                if (mFileDownloadCheckCount > 5) {
                    // This runs on the Timer's own thread, so the dialog and list work below is
                    // posted through mHandler.
                    fileDownloadCheckTimer.cancel();
                    fileDownloadCheckTimer = null;

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (download_progress_dialog != null) {
                                download_progress_dialog.dismiss();
                                download_progress_dialog = null;
                            }

                            mCloudCtr.stopHttpFileDownloadThread();
                            replaceFragment(CAMERA_LIST);
                            setAllFileSelect(false);
                            lvListCamera.invalidateViews();

                            new CustomDialog(CloudListCameraActivity.this, R.drawable.dinfo, "", getString(R.string.live_play_force_stop_msg), true, false).show();
                        }
                    });
                }
            }
        };

        // Reset before scheduling so every new download gets the full count of checks.
        mFileDownloadCheckCount = 0;
        fileDownloadCheckTimer = new Timer();
        fileDownloadCheckTimer.schedule(timTask, 4000, 4000);
    }

    private void fileDownloadToInternalMemory() {
        if (mMultiSelectFileArray == null) {
            return;
        }

        if (mSelectFileCount > mActionFileIndex) {
            String fileName = mMultiSelectFileArray.get(mActionFileIndex).getFilePath();
            String vodToken = mMultiSelectFileArray.get(mActionFileIndex).getVodToken();
            String rid = mMultiSelectFileArray.get(mActionFileIndex).getRid();
            String fileUrl = mMultiSelectFileArray.get(mActionFileIndex).getFileUrl();
            int fileType = mMultiSelectFileArray.get(mActionFileIndex).getFileType();

            if ((vodToken == null || vodToken.isEmpty() == true) && fileType == 1) {
                // An SD file (type 1) without a VOD token needs one first. mActionFileIndex is not
                // advanced here, so a later call retries this same file with the token in place.
                mVodTokenMode = 1003;

                mCloudCtr.getVODToken(mCloudCtr.getSerialNumber(), fileName);
            } else if ((fileUrl == null || fileUrl.isEmpty() == true) && fileType == 3) {
                // An auto-upload file (type 3) without a URL has its URL fetched first by rid. The
                // index stays put here too, so the same file is retried.
                mCloudCtr.getAutoUploadFileURL(String.valueOf(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_DOWNLOAD), rid);
            } else {
                // mFileDownloadPath is joined to fileName with no separator, so it must already
                // end with one.
                mDownloadFileFullName = mFileDownloadPath + fileName;
                // Progress suffix such as "(2/3)" for index 1 of 3 files. It is empty when only
                // one file is copied.
                mCopyFileIndexAndTotal = (mSelectFileCount == 1) ? "" : "(" + (mActionFileIndex + 1) + "/" + mSelectFileCount + ")";
                if (fileType == 1) {
                    mCloudCtr.fileDownloadFromSD(mSerialNumber, fileName, mFileDownloadPath, vodToken);
                } else if (fileType == 2) {
                    mCloudCtr.fileDownloadFromCloud(mSerialNumber, fileName, mFileDownloadPath);
                } else if (fileType == 3) {
                    mCloudCtr.fileDownloadFromLiveAutoUpload(mSerialNumber, fileName, mFileDownloadPath, fileUrl);
                }

                // Advance only after a download request has gone out, so each file is requested
                // once.
                mActionFileIndex++;
            }
        } else {
            if (download_progress_dialog != null) {
                download_progress_dialog.dismiss();
                download_progress_dialog = null;

                if (fileDownloadCheckTimer != null) {
                    fileDownloadCheckTimer.cancel();
                    fileDownloadCheckTimer = null;
                }
            }

            replaceFragment(CAMERA_LIST);

            setAllFileSelect(false);
            lvListCamera.invalidateViews();
            setMultiFileSelectMode(false);

            PTA_Application.showCustomToast(this, getString(R.string.download_complete));
        }
    }

    private void makeFileDownloadProgress(String messageTitle, String message) {
        download_progress_dialog = new CustomProgressDialog(this);
        download_progress_dialog.setTitle(messageTitle);
        download_progress_dialog.setMessage(message);
        // Not cancelable by back or an outside touch; only the "no" button stops the download.
        download_progress_dialog.setCancelable(false);
        String download_cancel_bt_text = getString(R.string.str_no);

        download_progress_dialog.setButton(CustomProgressDialog.BUTTON_CANCEL, download_cancel_bt_text, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Stops the transfer, resets the file list and cancels the check timer.
                stopHttpFileDownloadThread();

                setMultiFileSelectMode(false);
            }
        });
        download_progress_dialog.show();
    }

    private void destroyFileDownloadProgress() {
        if (download_progress_dialog != null) {
            download_progress_dialog.dismiss();
            download_progress_dialog = null;
        }
    }

    private void stopHttpFileDownloadThread() {
        mCloudCtr.stopHttpFileDownloadThread();

        replaceFragment(CAMERA_LIST);

        setAllFileSelect(false);
        lvListCamera.invalidateViews();

        if (fileDownloadCheckTimer != null) {
            fileDownloadCheckTimer.cancel();
            fileDownloadCheckTimer = null;
        }
    }

    // Updates the action bar title for multi-file copy (30) or delete (31) mode
    public void checkSelectedCameraCount() {
        int selectedCount = getSelectedFileCount();
        if (mCurMode == FILE_COPY_TO_MEMORY) {
            if (selectedCount == 0) {
                // In copy mode the copy action is disabled while nothing is selected. Delete mode
                // changes only the title.
                mActionBar.enableAction(mFileCopyAction, false);
                mActionBar.setTitle(getResources().getString(R.string.copy));
            } else {
                mActionBar.enableAction(mFileCopyAction, true);
                String actionBarTitle = String.format(getResources().getString(R.string.copy) + ": %d " + getResources().getString(R.string.select_number), selectedCount);
                mActionBar.setTitle(actionBarTitle);
            }
        } else if (mCurMode == FILE_DELETE) {
            if (selectedCount == 0) {
                mActionBar.setTitle(getResources().getString(R.string.delete));
            } else {
                String actionBarTitle = String.format(getResources().getString(R.string.delete) + ": %d " + getResources().getString(R.string.select_number), selectedCount);
                mActionBar.setTitle(actionBarTitle);
            }
        }
    }

    private void startLivePlay(boolean thumbnailCreate) {
        ListCameraRow device = mDeviceListArray.get(mLastTouchCamera);

        String model = device.getModel();
        String fwVersion = device.getFWVersion();

        // Models with cloud native support open CloudNativeLiveActivity through resultLauncher,
        // which must already be registered. Other models go through the two-argument overload with
        // an empty string.
        if (PTA_Application.checkCloudNativeSupport(model, fwVersion) == true) {
            String psn = device.getSerialNumber();

            // make Intent
            Intent videoLiveIntent = new Intent(CloudListCameraActivity.this, CloudNativeLiveActivity.class);
            videoLiveIntent.putExtra("psn", psn);
            videoLiveIntent.putExtra("gps_server", mCloudCtr.getGpsServer());
            videoLiveIntent.putExtra("gps_port", mCloudCtr.getGpsPort());

            resultLauncher.launch(videoLiveIntent);
        } else {
            startLivePlay(thumbnailCreate, "");
        }
    }

	/**
	 * Opens the live player for the camera at mLastTouchCamera. When liveUrl is null or empty, the
	 * URL comes from mCloudCtr.getLiveUrl with "1". mAutoRestartLive is passed once, then cleared.
	 */
	private void startLivePlay(boolean myCamera, String liveUrl) {

		String strUrl = "";

		if (liveUrl == null || liveUrl.isEmpty()) {
			strUrl = mCloudCtr.getLiveUrl(mSerialNumber, "1");
		} else {
			strUrl = liveUrl;
		}

		Intent intent = new Intent(this, SDLActivity.class);

		intent.putExtra("MEDIA_PATH", strUrl);
		int channelCount = 0;
		boolean useGpsAllowInfo = true;

		String cameraModel = "";

		// Only an own camera reads channel, GPS-allow and model from mDeviceListArray. Other
		// cameras send 0, true and "".
		if (myCamera) {
			channelCount = mDeviceListArray.get(mLastTouchCamera).getChannel();
			useGpsAllowInfo = mDeviceListArray.get(mLastTouchCamera).getUseGpsAllowInfo();
			cameraModel = mDeviceListArray.get(mLastTouchCamera).getModel();
		}
		intent.putExtra("channel_count", channelCount);
		intent.putExtra("CAMERA_MODEL", cameraModel);

		intent.putExtra("CAMERA_LABEL", mCameraLabel);
		intent.putExtra("CAMERA_SERIAL", mSerialNumber);
		intent.putExtra("USE_MAP_TYPE", ReadUseMapTypeConfig());

		intent.putExtra("MY_CAMERA", myCamera);
		intent.putExtra("ORIENTATION", this.getResources().getConfiguration().orientation);
		intent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
		// -1f is sent here as the zoom. The overload below passes the caller's zoom together with
		// a position.
		intent.putExtra("ZOOM_VALUE", -1f);
		intent.putExtra("USE_GPS_ALLOW", useGpsAllowInfo);
		intent.putExtra("IS_SHARED_CAMERA", mIsSharedCameraTouch);
		intent.putExtra("AUTO_RESTART", mAutoRestartLive);

		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		mAutoRestartLive = false;
		startActivityForResult(intent, 0);

	}

	/**
	 * Unlike the overload above, this one does not add FLAG_ACTIVITY_NO_ANIMATION.
	 */
	private void startLivePlay(boolean myCamera, double lat, double lng, float zoom) {
		String liveUrl = mCloudCtr.getLiveUrl(mSerialNumber, "1");
		Intent intent = new Intent(this, SDLActivity.class);

		intent.putExtra("MEDIA_PATH", liveUrl);
		int channelCount = 0;
		boolean useGpsAllowInfo = true;
		String cameraModel = "";
		if (myCamera) {
			channelCount = mDeviceListArray.get(mLastTouchCamera).getChannel();
			useGpsAllowInfo = mDeviceListArray.get(mLastTouchCamera).getUseGpsAllowInfo();
			cameraModel = mDeviceListArray.get(mLastTouchCamera).getModel();
		}
		intent.putExtra("channel_count", channelCount);
		intent.putExtra("CAMERA_MODEL", cameraModel);
		intent.putExtra("CAMERA_LABEL", mCameraLabel);
		intent.putExtra("CAMERA_SERIAL", mSerialNumber);
		intent.putExtra("USE_MAP_TYPE", ReadUseMapTypeConfig());

		intent.putExtra("MY_CAMERA", myCamera);
		intent.putExtra("ORIENTATION", this.getResources().getConfiguration().orientation);
		intent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
		intent.putExtra("LATITUDE", lat);
		intent.putExtra("LONGITUDE", lng);
		intent.putExtra("ZOOM_VALUE", zoom);
		intent.putExtra("USE_GPS_ALLOW", useGpsAllowInfo);
		intent.putExtra("IS_SHARED_CAMERA", mIsSharedCameraTouch);
		intent.putExtra("AUTO_RESTART", mAutoRestartLive);

		mAutoRestartLive = false;
		startActivityForResult(intent, 0);
	}

	private void startFileDelete(ListFileRow fileData) {
		ArrayList<ListFileRow> fileArray = new ArrayList<ListFileRow>();
		fileArray.add(fileData);
		// A single file is wrapped in its own list, so the later clear() touches no caller list.
		mMultiSelectFileArray = fileArray;
		mSelectFileCount = fileArray.size();
		mActionFileIndex = 0;
		multiFileDeleteConfirm(false);
	}

	private void startFileDelete(ArrayList<ListFileRow> fileArray, boolean isAllFileSelect) {
		// This keeps the caller's list itself, so the clear() at the end of a batch empties that
		// list too.
		mMultiSelectFileArray = fileArray;
		mSelectFileCount = fileArray.size();
		mActionFileIndex = 0;
		multiFileDeleteConfirm(isAllFileSelect);
	}

	private void startFileMoveToCloud(ListFileRow fileData) {
		ArrayList<ListFileRow> fileArray = new ArrayList<ListFileRow>();
		fileArray.add(fileData);
		mMultiSelectFileArray = fileArray;
		mSelectFileCount = fileArray.size();
		mActionFileIndex = 0;
		multiFileMoveToCloudConfirm();
	}

	/**
	 * This has no confirm dialog despite the name. It shows progress and builds the move list
	 * straight away.
	 */
	private void startFileMoveToCloud(ArrayList<ListFileRow> fileArray) {
		mMultiSelectFileArray = fileArray;
		mSelectFileCount = fileArray.size();
		mActionFileIndex = 0;
		multiFileMoveToCloudConfirm();
	}

	/**
	 * Each call sends one delete for the entry at mActionFileIndex, then advances the index. The
	 * batch ends once the index reaches mSelectFileCount, or when it is -1, which is reported as a
	 * failure.
	 */
	private void fileDeleteFromCloud() {
		// Returning here leaves any progress dialog open.
		if (mMultiSelectFileArray == null) return;
		if (mSelectFileCount <= mActionFileIndex || mActionFileIndex == -1) {
			destroyCustomProgress();
			// file type 3 is an auto-uploaded event file
			if (mMultiSelectFileArray.get(mMultiSelectFileArray.size() - 1).getFileType() != 3) {
				// The kind of refresh depends on the last entry's type, so this must be read
				// before the clear() below.
				refreshFileList(2);
			} else {
				refreshFileList(3);
			}
			setAllFileSelect(false);
			mMultiSelectFileArray.clear();
			if (mActionFileIndex == -1) {
				// The result dialog and toast are shown through mHandler rather than directly.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						new CustomDialog(CloudListCameraActivity.this, R.drawable.dinfo,
								"", getString(R.string.delete_file_error), true, false).show();
					}
				});
			} else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						PTA_Application.showCustomToast(CloudListCameraActivity.this,
								getString(R.string.delete_file_success));
					}
				});
			}
			return;
		}


		String fileKey = mMultiSelectFileArray.get(mActionFileIndex).getFilePath();
		int fileType = mMultiSelectFileArray.get(mActionFileIndex).getFileType();

		boolean additionalStreamRequest = false;
		// The sub-stream flag depends on the touched camera's model and firmware, and never
		// applies to type 3 files.
		if (PTA_Application.isSupportSubStreamModel(mDeviceListArray.get(mLastTouchCamera).getModel(), mDeviceListArray.get(mLastTouchCamera).getFWVersion())
				&& fileType != 3) {
			additionalStreamRequest = true;
		}

		if (fileType != 3) {
			// keep the thumbnail while the paired front/rear file still exists
			boolean delThumbnail = true;
			if(isHaveOtherDirectionFile(fileKey) == true) {
				delThumbnail = false;
			}
			mCloudCtr.cloudFileDelete(mSerialNumber, fileKey, delThumbnail, additionalStreamRequest);
		} else {
			mCloudCtr.cloudEventAutoUploadFileDelete(mSerialNumber, mMultiSelectFileArray.get(mActionFileIndex).getRid());
		}
		mActionFileIndex++;
	}

	// Checks whether the front/rear counterpart of the given file is in the file list.
	private boolean isHaveOtherDirectionFile(String fileKey) {
		int position = -1;
		String swapName = "";

		position = fileKey.indexOf("F.");
		if (position != -1)
			swapName = fileKey.replace("F.", "R.");
		else {
			position = fileKey.indexOf("R.");
			if (position != -1)
				swapName = fileKey.replace("R.", "F.");
		}

		for (int i = 0, n = mFileListArray.size(); i < n; i++) {
			if (mFileListArray.get(i).getFileType() == 2) {
				String tmpFilePath = mFileListArray.get(i).getFilePath();
				if (swapName.equals(tmpFilePath)) {
					return true;
				}
			}
		}
		return false;
	}

	private void singleFileDeleteConfirm(String title) {
		String message = getString(R.string.selected_delete_message);
		String okBtnTitle = getString(R.string.str_yes);
		String notBtnTitle = getString(R.string.str_no);
		View.OnClickListener okBtnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createCustomProgress("", getResources().getString(R.string.please_wait));
				fileDeleteFromCloud();
			}
		};
		// Cancelling drops the pending selection so a later batch starts from index 0.
		View.OnClickListener cancelBtnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMultiSelectFileArray != null) {
					mMultiSelectFileArray.clear();
				}
				mSelectFileCount = 0;
				mActionFileIndex = 0;
			}
		};
		new CustomDialog(this, R.drawable.dinfo, "", message, okBtnListener, cancelBtnListener).show();
	}
	
	private void multiFileDeleteConfirm(final boolean isAllFileSelect) {
		String title;
		String message;
		// Only the message changes with the count: a single file gets the selected-file wording,
		// and the title is the same for both.
		if (mMultiSelectFileArray.size() == 1) {
			title = getString(R.string.delete);
			message = getString(R.string.selected_delete_message);
		} else {
			title = getString(R.string.delete);
			message = getString(R.string.multi_delete_message);
		}
		View.OnClickListener okBtnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createCustomProgress("", getResources().getString(R.string.please_wait));
				makeMultiDeleteFileList(isAllFileSelect);
			}
		};
		View.OnClickListener cancelBtnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMultiSelectFileArray != null) {
					mMultiSelectFileArray.clear();
				}
				mSelectFileCount = 0;
				mActionFileIndex = 0;
				// Unlike the single-file dialog, cancel here also clears the select-all state.
				excuteSelectAll(false);
			}
		};
		CustomDialog dialog = new CustomDialog(this, 0, title, message, okBtnListener, cancelBtnListener);
		dialog.setButtonText(getString(R.string.delete), getString(R.string.str_no));
		dialog.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel);
		dialog.show();
	}

	private void multiFileMoveToCloudConfirm() {
		createCustomProgress("", getResources().getString(R.string.please_wait));
		makeMultiFileList_move_to_cloud();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// This block is separate from the chain below. After the Wi-Fi data is saved, resultCode
		// 3004 still reaches the version and setting branch further down, unless an empty SSID or
		// password returns first.
		if(requestCode == 9999 && resultCode == 3004) {		// net_config의 camera wifi 정보를 저장
			File netConf = new File("/data/data/" + getPackageName() + "/files/net_config.ini");
			INIFile iniFile = new INIFile(netConf.getPath());
			String ssid = iniFile.getStringProperty("Wifi", "ap_ssid");
			String password = iniFile.getStringProperty("Wifi", "ap_pw");
			if (ssid.isEmpty() || password.isEmpty())
				return;

			String cameraSerialNumber = mDeviceListArray.get(mLastTouchCamera).getSerialNumber();
			mConnectionInfoManager.setSSIDAndPassword(cameraSerialNumber, ssid, password);
		}

		if (resultCode == 1000) {
			// file download to internal
			String filePath = intent.getExtras().getString("videopath");
			// The player may return the "S.mp4" variant of the tapped file. For example,
			// "x_NF.mp4" also matches a row stored as "x_NFS.mp4".
			String f_multi = filePath.replace(".mp4", "S.mp4");
			String fileLoc = intent.getExtras().getString("filelocation");
			int fileType;
			ListFileRow fRow = mFileListArray.get(mLastTouchPos);
			if (fileLoc.equals("FILE_CLOUD"))
				fileType = 2;
			else if (fileLoc.equals("FILE_EVENT_AUTO_UPLOAD"))
				fileType = 3;
			else
				fileType = 1;

			// Camera files ask for the stream type and keep mLastTouchPos as tapped. Only cloud
			// and auto-upload files are matched again by path.
			if(fileType == 1){ // 다운로드 타입을 물어보고 진행한다
				showSelectDownloadStreamType(mLastTouchPos);
			}else{
				// When the returned path differs from the tapped row, mLastTouchPos is moved to
				// the matching row of the same type before the copy starts. If nothing matches,
				// the tapped position is kept.
				if (!fRow.getFilePath().equals(filePath)) {
					int cnt = mFileListArray.size();
					for (int i = 0; i < cnt; i++) {
						if (fileType == mFileListArray.get(i).getFileType() && (filePath.equals(mFileListArray.get(i).getFilePath()) || f_multi.equals(mFileListArray.get(i).getFilePath()))) {
							// 원본 경로 또는 "S.mp4" 경로가 일치하는 파일을 찾는다
							fRow = mFileListArray.get(i);
							mLastTouchPos = i;
							break;
						}
					}
				}
				fileCopyToInternal("");
			}
		} else if (resultCode == 1001) {
			// file upload to cloud
			ListFileRow fRow = mFileListArray.get(mLastTouchPos);
			String filePath = intent.getExtras().getString("videopath");

			String fileLoc = intent.getExtras().getString("filelocation");
			if (!fRow.getFilePath().equals(filePath)) {
				int cnt = mFileListArray.size();
				// Any location other than FILE_CLOUD, auto-upload included, is searched as camera
				// type 1 here.
				int fileType = fileLoc.equals("FILE_CLOUD") ? 2 : 1;
				for (int i = 0; i < cnt; i++) {
					if (fileType == mFileListArray.get(i).getFileType() && filePath.equals(mFileListArray.get(i).getFilePath())) {
						fRow = mFileListArray.get(i);  // 재업로드는 본파일만 하도록 합니다.
						mLastTouchPos = i;
						break;
					}
				}
			}

			startFileUploadToCloud(fRow);
		} else if (resultCode == 1002) {
			// file delete
			startFileDelete(mFileListArray.get(mLastTouchPos));
		} else if (resultCode == 1003) {
			// file move to cloud
			startFileMoveToCloud(mFileListArray.get(mLastTouchPos));
		} else if (resultCode == 10000) {
			// selected camera not connected
			CustomDialog dinfo = new CustomDialog(this, R.drawable.dinfo, "", getString(R.string.select_camera_not_connect), true, false);
			dinfo.show();
		} else if (resultCode == 10001) {
			// setting 닫을때
			boolean isBookmarkChanged = intent.getExtras().getBoolean("BOOKMARK_CHANGED");
			boolean isDeviceListRefreshed = intent.getExtras().getBoolean("DEVICE_LIST_REFRESHED");

			// A pending camera status change takes precedence over the refresh flag returned by
			// the settings screen, and it is cleared before the list is reloaded.
			if (mCameraStatusChange) {
				mCameraStatusChange = false;
				refreshDeviceList();
			} else if (isDeviceListRefreshed) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
			mAutoRestartLive = intent.getExtras().getBoolean("AUTO_RESTART_LIVE");
		} else if (resultCode == 3100) { // file play prepare error
			View.OnClickListener btnok = new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String fPath = mFileListArray.get(mLastTouchPos).getFilePath();
					mPlayFileName = fPath;
					int fileType = mFileListArray.get(mLastTouchPos).getFileType();
					// The multi-file bits are recomputed before playback is started again, so the
					// retry uses the sibling state of the current list.
					mMultiFilesSupport = checkMultifileSupport(fPath, mLastTouchPos, fileType);
					if (fileType == 1) {
						// play in camera
						if (isHaveGpsFile(fileType, fPath)) { // check gps file exist
							checkGPSFileInSD(fPath);
						} else {
							startFilePlay(mPlayFileName);
						}
					} else if (fileType == 2) {
						// play in cloud
						mPlayFileName = fPath;
						// check gps file exist
						if (isHaveGpsFile(fileType, fPath)) {
							checkGPSFileInCloud(fPath);
						} else {
							mCloudCtr.cloudFilePlay(mPlayFileName);
						}
					}
					createCustomProgress("", getResources().getString(R.string.please_wait));
				}
			};

			View.OnClickListener btnno = new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			};

			CustomDialog dinfo = new CustomDialog(this, R.drawable.dinfo, "", getString(R.string.file_play_prepared_error_msg), btnok, true);
			dinfo.show();
		} else if (resultCode == 20001) {
			replaceFragment(CAMERA_REG_FROM_QRCODE);
		} else if (resultCode == 3004) {
			// This is the one branch that tolerates a null intent or null extras. The other
			// branches read the extras directly.
			boolean bVersionChanged = false;
			if(intent != null && intent.getExtras() != null)
				bVersionChanged = intent.getExtras().getBoolean("CHANGE_VERSION_FILE", false);

			if(bVersionChanged) {
				// firmware language를 저장
				String version_path = "/data/data/" + getPackageName() + "/files/net_version.bin";
				File f = new File(version_path);
				if (!f.exists())
					return;

				INIFile iniFile = new INIFile(version_path);
				String firmwareLanguage = iniFile.getStringProperty("firmware", "language");
				String cameraSerialNumber = mDeviceListArray.get(mLastTouchCamera).getSerialNumber();
				mConnectionInfoManager.setFirmwareLanguage(cameraSerialNumber, firmwareLanguage);
			}

			createCustomProgress("", getResources().getString(R.string.please_wait));
			ListCameraRow row = mDeviceListArray.get(mLastTouchCamera);
			// Models that support the second renewal always reload the settings. Other models
			// reload the version info only when the version file changed.
			if(PTA_Application.isSupportSecondRenewal(row.getModel(), row.getFWVersion())) {
				setCameraSettingInfo();
			} else {
				if(bVersionChanged) {
					setCameraVersionInfo();
				} else {
					setCameraSettingInfo_test();
				}
			}
		} else if (resultCode == SDLActivity.SDLACTIVITY_RESULT) {
			Bundle bundle = intent.getExtras();
			if (bundle == null)
				return;

			final String errorMsg = bundle.getString(SDLActivity.LIVE_ERROR_MSG);
			final int errorType = bundle.getInt(SDLActivity.LIVE_ERROR_TYPE);

			if (errorType == SDLActivity.AVERROR_LIMIT_ERR) {
				View.OnClickListener btnlistener = new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						moveAccountSettingActivity();
					}
				};

				CustomDialog cdlg = new CustomDialog(this, R.drawable.dinfo, "", errorMsg, btnlistener, true);
				cdlg.setButtonText(getString(R.string.string_yes), getString(R.string.string_no));
				cdlg.show();
			} else if(errorType == SDLActivity.AVERROR_CAMERA_DISCONNECT) {
				// The current screen is left before the error dialog is shown.
				back();
				View.OnClickListener refreshListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (errorType == SDLActivity.AVERROR_STREAM_NOT_FOUND) {
							refreshDeviceList();
						}
					}
				};

				CustomDialog dinfo = new CustomDialog(this, R.drawable.dinfo, "", errorMsg, refreshListener, false);
				dinfo.show();
			} else if(errorType == SDLActivity.AVERROR_MOBILE_DISCONNECT) {
				// A mobile disconnect is passed to the caller as GOTO 800 with result 999, and
				// this activity closes.
				Intent retintent = new Intent();
				retintent.putExtra("GOTO", 800);
				setResult(999, retintent);
				finish();
			} else {
				View.OnClickListener refreshListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (errorType == SDLActivity.AVERROR_STREAM_NOT_FOUND) {
							refreshDeviceList();
						}
					}
				};

				CustomDialog dinfo = new CustomDialog(this, R.drawable.dinfo, "", errorMsg, refreshListener, false);
				dinfo.show();
			}
		} else if(resultCode == 100000) {	// firmware upgrade 실행
			if(intent == null)
				return;

			Bundle bundle = intent.getExtras();
			if(bundle == null)
				return;

			String upgrade_model = bundle.getString("upgrade_model");
			if(upgrade_model != null && upgrade_model.compareTo("") != 0) {
				String upgrade_language = intent.getExtras().getString("upgrade_language");
				if(upgrade_language != null && upgrade_language.compareTo("") != 0) {
					String upgrade_path = intent.getExtras().getString("upgrade_path");
					// The tmp.dat path goes to the downloader, and any other path goes straight to
					// the upgrader. Both need a non-empty model and language.
					if(upgrade_path.equals("/data/data/" + getPackageName() + "/files/tmp.dat")) {
						Intent intentFwUpgrader = new Intent(this, FirmwareDownloader.class);
						intentFwUpgrader.putExtra("upgrade_model", upgrade_model);
						intentFwUpgrader.putExtra("upgrade_language", upgrade_language);
						intentFwUpgrader.putExtra("upgrade_path", upgrade_path);
						startActivityForResult(intentFwUpgrader, 0);
					} else {
						Intent intentFwUpgrader = new Intent(this, FirmwareUpgrader.class);
						intentFwUpgrader.putExtra("upgrade_model", upgrade_model);
						intentFwUpgrader.putExtra("upgrade_language", upgrade_language);
						intentFwUpgrader.putExtra("upgrade_path", upgrade_path);
						startActivityForResult(intentFwUpgrader, 0);
					}
				}
			}
		} else if(resultCode == 1000000) {
			if(mCurMode == CAMERA_LIST) {
				if(mCurListMode == LIST_MODE_DEVICE || mCurListMode == LIST_MODE_DEVICE_IN_GROUP) {
					refreshDeviceList();
				}
			}
		}
		else {
			// Result 999 dispatches on the GOTO extra. Codes this screen does not handle are
			// passed back to the caller, which closes the activity.
			if (resultCode == 999) {
				int nGoto = intent.getIntExtra("GOTO", 0);
				if (nGoto == 15) {
					if(mCurMode == CAMERA_LIST) {
						if(mCurListMode == LIST_MODE_FILE || mCurListMode == LIST_MODE_FILE_FROM_GROUP) {
							back();
						} else {
							if(mCameraStatusChange) {
								mCameraStatusChange = false;
								refreshDeviceList();
							}
						}
					} else if(mCurMode == CAMERA_REG_SUCCESS) {
						final boolean isCloudServiceOn = intent.getBooleanExtra("CAMERA_REG_SUCCESS", false);
						back();

						// The list refresh and the message wait 500 ms so they run after back()
						// has replaced the screen.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								refreshDeviceList();
								if (isCloudServiceOn) {
									showCloudConnectSettingAfterMsg();
								}
							}
						}, 500);
					}
				} else if( nGoto == 14 ) {
					isMapMarkerTouch = false;
					String strSerial = intent.getStringExtra("CAMERA_SERIAL");
					if (strSerial != null && !strSerial.isEmpty() && mCurMode == CAMERA_MAP) {
						if(!mIsResume && !mExperienceMode) {
							replaceFragment(CAMERA_LIST);
						}
						gotoFileList(strSerial);
					}
				} else if( nGoto == 11  ||
						   nGoto == 0   ||
						   nGoto == 10  ||
						   nGoto == 3   ||
						   nGoto == 16  ||
						   nGoto == 12  ||
						   nGoto == 910 ) {
					// These GOTO codes are forwarded unchanged to the caller with result 999.
					Intent retintent = new Intent();
					retintent.putExtra("GOTO", nGoto);
					setResult(999, retintent);
					finish();
					return;
				} else if (nGoto == 20) {
					Intent intentBillGW = new Intent(this, InAppBillingActivity.class);
					startActivityForResult(intentBillGW, 0);
				} else if( nGoto == 710 ) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							micPermissionCheck();
						}
					}, 700);
				} else if( nGoto == 711 ) {
					final String strSerial = intent.getStringExtra("CAMERA_SERIAL");
					if (strSerial != null && !strSerial.isEmpty()) {
						if(mCurMode == CAMERA_MAP) {
							if (!mIsResume && !mExperienceMode) {
								replaceFragment(CAMERA_LIST);
							}
							gotoGPSTracking(strSerial);
						} else {
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									gotoGPSTrackingView();
								}
							}, 700);
						}
					} else {
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								gotoGPSTrackingView();
							}
						}, 700);
					}
				} else if( nGoto == 712 ) {
					gotoDMSResport();
				} else if( nGoto == 920 ) {
					int subscribingType = mCloudPasswordCtr.getSubscribingType();
					if(subscribingType == 1){
						// Subscribing type 1 only sets the flag. The refresh below runs for every
						// type.
						mShowSmartPlanUpgradeMsg = true;
					}

					refreshDeviceList();
				} else {
					// Unknown GOTO codes are reported to the caller as 503.
					Intent retintent = new Intent();
					retintent.putExtra("GOTO", 503);
					setResult(999, retintent);
					finish();
				}
				// This return skips the map-marker re-entry and the bottom menu reset below for
				// every result 999.
				return;
			}
			else if( resultCode == 600 ) {
				refreshDeviceList();
			} else if (resultCode == 3200 ) {
				if(mCurMode == CAMERA_LIST) {
					if(mCurListMode == LIST_MODE_FILE || mCurListMode == LIST_MODE_FILE_FROM_GROUP) {
						mCameraStatusChange = true;
						back();
					}
				}
			} else if( resultCode == 40000 ) {
				refreshDeviceList();
			} else if (resultCode == CloudLiteServiceLiveActivity.RESULT_LITE_SERVICE) {	//Lite Service 의 예외상황(LIVE_LIMITE_REACHED, CAMERA_DISCONNECT, CAMERA_UNSTABLE_NETWORK)
				int result = intent.getIntExtra(CloudLiteServiceLiveActivity.ERROR_CODE, 0);
				if (result == CloudLiteServiceLiveActivity.LIVE_LIMITE_REACHED) {
					String resetTime = getString(R.string.reset_date) + " : " + intent.getStringExtra(CloudLiteServiceLiveActivity.RESET_DATE);
					CustomDialog dinfo = new CustomDialog(this, 0, "", getString(R.string.reached_your_live_view_limit), true, false);
					dinfo.setNoteText(resetTime);
					dinfo.show();
				} else if (result == CloudLiteServiceLiveActivity.CAMERA_DISCONNECT) {
					CustomDialog dinfo = new CustomDialog(this, 0, "", getString(R.string.blackvue_cloud_disconnected), true, false);
					dinfo.show();
				} else if (result == CloudLiteServiceLiveActivity.CAMERA_UNSTABLE_NETWORK) {
					CustomDialog dinfo = new CustomDialog(this, 0, "", getString(R.string.unstable_network_connection), true, false);
					dinfo.show();
				}
			} else if ( requestCode == 900 ) {
				if(mCurMode == CAMERA_LIST) {
					if (mCurListMode == LIST_MODE_DEVICE)
						refreshDeviceList();
				}
			} else if (resultCode == 10008 || resultCode == 10009) {
				PTA_Application.showLoading(this, true);
				// The loading indicator stays for 3 seconds before the list is reloaded.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						PTA_Application.showLoading(CloudListCameraActivity.this, false);
						refreshDeviceList();
					}
				}, 3000);
			} else if( resultCode == 410 ) {
				if(mCurMode == CAMERA_LIST) {
					if(mCurListMode == LIST_MODE_FILE || mCurListMode == LIST_MODE_FILE_FROM_GROUP) {
						back();
					}
				}
				refreshDeviceList();
			}
		}

		// Fragment 1 is replaced on a later handler pass, after fragment 0 has been set, so the
		// map marker path re-enters the file list.
		if(isMapMarkerTouch) {
			replaceFragment(CAMERA_LIST);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					replaceFragment(CAMERA_MAP);
				}
			});
		}

		//하단 매뉴 선택 아이콘 초기화
		mUnderMenu.setChecked(0, true);
	}

	/**
	 * Builds the bit set kept in mMultiFilesSupport: bit 16 to 19 mark the camera of owPath (F, R,
	 * I, O), and bit 0 to 3 mark which of the four sibling files exist in the list for fileType.
	 * For example, "..._NF.mp4" with its rear file also listed gives 1<<16 | 1<<0 | 1<<1 = 65539.
	 * Returns -1 when the path has no underscore.
	 */
	private int checkMultifileSupport ( String owPath, int _fMapPos, int fileType ){
		// The four rids are cleared first so a value from the previously played file can't survive
		// when a sibling is not found.
		mEAUFileRid_Front = "";
		mEAUFileRid_Rear = "";
		mEAUFileRid_Interior = "";
		mEAUFileRid_Option = "";

		int posidx = owPath.lastIndexOf("_");
		if (posidx < 0 ){
			return -1;
		}
		// Only the part after the last underscore is tested, and the letter must follow at least
		// one other character.
		String ext = owPath.substring(posidx + 1);
		int fHdexSet = 0; // bit16~19: 현재 파일의 카메라, bit0~3: 목록에 있는 카메라 파일
		int _fidx = 0;
		if (Pattern.matches("^\\S+F\\S*.mp4", ext)) // front setting
		 {
			fHdexSet = 1<<16;
			_fidx = owPath.lastIndexOf("F");
			mEAUFileRid_Front = mFileListArray.get(_fMapPos).getRid();
		}
		else if (Pattern.matches("^\\S+R\\S*.mp4", ext)) {
			fHdexSet = 1<<17;
			_fidx = owPath.lastIndexOf("R");
			mEAUFileRid_Rear = mFileListArray.get(_fMapPos).getRid();
		}
		else if (Pattern.matches("^\\S+I\\S*.mp4", ext)) {
			fHdexSet = 1<<18;
			_fidx = owPath.lastIndexOf("I");
			mEAUFileRid_Interior = mFileListArray.get(_fMapPos).getRid();
		}
		else if (Pattern.matches("^\\S+O\\S*.mp4", ext)) {
			fHdexSet = 1<<19;
			_fidx = owPath.lastIndexOf("O");
			mEAUFileRid_Option = mFileListArray.get(_fMapPos).getRid();
		}

		if (_fidx != -1 ) {
			String[] sets = { "F", "R", "I", "O" };
			for (int q = 0; q < sets.length; q++) {
				// Each sibling path swaps only the letter at _fidx. The loop index q is both the
				// bit number and the rid slot, so sets must stay in F, R, I, O order.
				if (findFileInList(fileType, owPath.substring(0, _fidx) + sets [ q ]  + owPath.substring(_fidx + 1), q) )  {
					fHdexSet |= (1 << q);
				}
			}

		}
		return fHdexSet;
	}

	/** 목록에 파일이 있는지 확인하고, EAU event video file이면 rid를 저장한다 */
	private boolean findFileInList(int _filetype, String path, int _posIndex ) {
		ArrayList<ListFileRow> flist = null;
		if ( _filetype == 1 ) flist = mCameraFileList;
		if ( _filetype == 2 ) flist = mCloudFileList;
		if ( _filetype == 3 ) flist = mLiveEventUploadFileList;

		int cnt = flist.size();

		for (int i = 0; i < cnt; i++) {
			if (_filetype == flist.get(i).getFileType() && path.equals(flist.get(i).getFilePath())) {
				// Only event auto-upload rows (type 3) record a rid. For the other types, only
				// presence is reported.
				if ( _filetype == 3 ) { // EAU file type
					if ( _posIndex == 0 )  mEAUFileRid_Front = flist.get(i).getRid();
					else if ( _posIndex == 1 )  mEAUFileRid_Rear = flist.get(i).getRid();
					else if ( _posIndex == 2 )  mEAUFileRid_Interior = flist.get(i).getRid();
					else if ( _posIndex == 3 )  mEAUFileRid_Option = flist.get(i).getRid();
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * 401 shares the invalid-parameter text with 400. Any code not listed is reported as a failed
	 * change.
	 */
	private void showUserPasswordChangeErrorMsg(final int resultCode) {

		String msg = "";
		if(resultCode == 200)	msg = getString(R.string.user_password_change_success);
		else if(resultCode == 400) msg = getString(R.string.error_invalid_parameter);
		else if(resultCode == 500) msg = getString(R.string.error_server_error);
		else if(resultCode == 401) msg = getString(R.string.error_invalid_parameter);
		else msg = getString(R.string.user_password_change_fail);
		
		final String resultMsg = msg;
		
		// Posted through mHandler so the toast is shown on the handler's thread, not the caller's.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				PTA_Application.showCustomToast(CloudListCameraActivity.this, resultMsg);
			}
		});
	}
	
	
	/**
	 * 420 and 421 are camera-side states. Any code not listed is treated as a network error.
	 */
	private void showCameraSettingErrorMsg(final int resultCode) {
		
		String msg = "";
		if(resultCode == 200)	msg = getString(R.string.camera_setting_info_save_success);
		else if(resultCode == 400) msg = getString(R.string.error_invalid_parameter);
		else if(resultCode == 500) msg = getString(R.string.error_server_error);
		else if(resultCode == 401) msg = getString(R.string.error_invalid_parameter);
		else if(resultCode == 420) msg = getString(R.string.camera_not_connect);
		else if(resultCode == 421) msg = getString(R.string.camera_busy);
		else msg = getString(R.string.network_error);
		
		final String resultMsg = msg;
		
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				PTA_Application.showCustomToast(CloudListCameraActivity.this, resultMsg);
			}
		});
	}


	/**
	 * 402 shows the file-limit dialog in place of a text message. The two cancel codes show
	 * nothing at all.
	 */
	private void showFileDownloadErrorMsg(final int resultCode) {
		
		String msg = "";
		if(resultCode == 400) msg = getString(R.string.error_invalid_parameter);
		else if(resultCode == 500) msg = getString(R.string.error_server_error);
		else if(resultCode == 401) msg = getString(R.string.error_invalid_parameter);
		else if(resultCode == 402) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					showFileLimitErrorMsg();					
				}
			});
			
			return;
		} else if(resultCode == 404) msg = getString(R.string.copy_to_internal_fail_overwrite);
		else if(resultCode == 422) msg = getString(R.string.camera_busy);
		else if(resultCode == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD_CANCEL || resultCode == CloudController.CLOUD_RESULT_CLOUD_FILE_DOWNLOAD_CANCEL) {
			msg = getString(R.string.message_cancel);
			return;
		}
		else msg = getString(R.string.file_download_fail);
		
		final String resultMsg = msg;
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				alert_ok_dialog(resultMsg);				
			}
		});
	}
	
	
	/**
	 * 402 and 452 share the limit message. 1000 uses fixed English text, not a string resource.
	 */
	private void showReqFileUploadAlertMsg(final int resultCode)
	{
		String msg = "";
		if(resultCode == 200) msg = getString(R.string.copy_to_cloud_success_msg);
		else if(resultCode == 400) msg = getString(R.string.error_invalid_parameter);
		else if(resultCode == 404) msg = getString(R.string.copy_to_cloud_fail_overwrite);
		else if(resultCode == 500) msg = getString(R.string.error_server_error);
		else if(resultCode == 401) msg = getString(R.string.error_invalid_parameter);
		else if(resultCode == 402 || resultCode == 452) msg = getString(R.string.cloud_limit_error_msg);
		else if(resultCode == 409) msg = getString(R.string.blackvue_cloud_disconnected);
		else if(resultCode == 420) msg = getString(R.string.upload_file_exist);
		else if(resultCode == 422) msg = getString(R.string.camera_busy);
		else if(resultCode == 433) msg = getString(R.string.cloud_upload_list_limit_error);
		else if(resultCode == 434) msg = getString(R.string.file_already_queued);
		else if(resultCode == 1000) msg = "Upload request for disabled dashcam";
		else msg = getString(R.string.copy_to_cloud_error_msg);
		
		final String resultMsg = msg;
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				alert_ok_dialog(resultMsg);		
			}
		});
		
		
	}
	
	
	/**
	 * 404 asks the user to refresh the list, because the file is no longer there.
	 */
	private void showFileNotExistErrorMsg(final int resultCode) {
		String msg = "";
		if(resultCode == 400) msg =  getString(R.string.error_invalid_parameter);
		else if(resultCode == 404) msg = getString(R.string.overwritten_file_refresh_file_list);
		else if(resultCode == 500) msg = getString(R.string.error_server_error);
		else if(resultCode == 409) msg = getString(R.string.blackvue_cloud_disconnected);
		else if(resultCode == 422) msg = getString(R.string.camera_busy);
		else msg = getString(R.string.can_not_fileplay);
		
		final String resultMsg = msg;
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				alert_ok_dialog(resultMsg);				
			}
		});
		
	}
	
	

	private void showCheckCameraRegErrorMsg(
			final int resultCode,
			final String resultStr,
			final String message)
	{
		// Only purchase and limit errors go to the payment dialog, posted through mHandler; all
		// other codes go straight to showCloudResultMessage. resultStr must not be null.
		if(resultStr.compareTo("BC_ERR_NEED_TO_PURCHASE") == 0 ||
				resultStr.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0)
		{
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showCameraRegErrorGotoPaymentMsg(resultStr);
				}
			});
		}
		else
		{
			showCloudResultMessage(resultCode, resultStr, message);
		}
	}


	private void showAddBookmarkCameraErrorMsg(String errorCode, String msg)
	{
		// compareTo(...) == 0 is an exact, case-sensitive match.
		if(errorCode.compareTo("BC_ERR_INVALID_PARAMETER") == 0)		
		{
			msg = getString(R.string.error_invalid_parameter);
		}
		else if(errorCode.compareTo("BC_ERR_ALREADY_REQUESTED") == 0)		
		{
			msg = getString(R.string.already_bookmarked_camera);
		}
		else if(errorCode.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0)		
		{
			msg = getString(R.string.bookmarks_limit_reached);
		}
		else if(errorCode.compareTo("BC_ERR_SERVER") == 0)
		{
			msg = getString(R.string.error_server_error);
		}
		else if(errorCode.compareTo("BC_ERR_INVALID_DATA") == 0)
		{
			// For BC_ERR_INVALID_DATA with any other message, the server's own message text is
			// shown unchanged.
			if(msg.compareTo("Request to bookmark an invalid dashcam") == 0)
			{
				msg = getString(R.string.incorrect_camera_serial_number);
			}
			else if(msg.compareTo("It is not video share") == 0)
			{
				msg = getString(R.string.camera_is_private);
			}
			else if(msg.compareTo("It is not gps share") == 0)
			{
				msg = getString(R.string.camera_is_private);
			}
		}
		else
		{
			msg = getString(R.string.failed_to_add_bookmark);
		}
		
		final String resultMsg = msg;
		
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				alert_ok_dialog(resultMsg);
			}
		});
		
	}
	


	/**
	 * BC_ERR_ALREADY_REQUESTED here maps to the no-bookmarks message.
	 */
	private void showRemoveBookmarkCameraErrorMsg(String errorCode)
	{
		String msg = "";
		if(errorCode.compareTo("BC_ERR_INVALID_PARAMETER") == 0)		
		{
			msg =  getString(R.string.error_invalid_parameter);
		}
		else if(errorCode.compareTo("BC_ERR_SERVER") == 0)		
		{
			msg =  getString(R.string.error_server_error);
		}
		else if(errorCode.compareTo("BC_ERR_ALREADY_REQUESTED") == 0)		
		{
			msg =  getString(R.string.no_bookmarks);
		}
		else
		{
			msg =  getString(R.string.failed_to_remove_bookmark);
		}
		
		final String resultMsg = msg;
		
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				alert_ok_dialog(resultMsg);
			}
		});	
	}



	/**
	 * A non-OK code gives a server-error or invalid-parameter dialog. An OK reply is read from
	 * "shared bk_action" and the result is shown as a toast.
	 */
	private void showReqShareCameraChangeMsg(String errorCode, String response)
	{
		String msg = "";
		JSONObject json;
		if(errorCode.compareTo("BC_ERR_OK") != 0)
		{
			if(errorCode.compareTo("BC_ERR_SERVER") == 0)	msg =  getString(R.string.error_server_error);
			else	msg =  getString(R.string.error_invalid_parameter);
			
			final String resultMsg = msg;
			
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					alert_ok_dialog(resultMsg);										
				}
			});
		}
		else
		{
			try
			{
				json = new JSONObject(response);
				JSONObject json_res = json.getJSONObject("shared bk_action");
				String result = json_res.getString("result");
				String action = json_res.getString("action");
				int resultInt = 0;
				
				// Only the exact string "true" counts as success.
				if(result.compareTo("true") == 0)	resultInt = 1;
				if(action.compareTo("accept") == 0)
				{
					msg = resultInt == 1 ? getString(R.string.shared_camera_confirmed) : getString(R.string.failed_to_confirm_shared_camera); 
				}
				else if(action.compareTo("remove") == 0)
				{
					msg = resultInt == 1 ? getString(R.string.shared_user_removed) : getString(R.string.failed_to_remove_shared_user);
				}
				
			}
			catch (JSONException e)	
			{
			}
			
			
			// An unknown action or a JSON parse failure leaves msg empty, and the toast is still
			// posted.
			final String resultMsg = msg;
			
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {										
					showToastMessage(resultMsg);
				}
			});
			
		}
	}


	/**
	 * Fleet users always get the maximum-dashcams notice, whatever the code. Other users get the
	 * billing offer only for BC_ERR_NEED_TO_PURCHASE.
	 */
	private void showCameraRegErrorGotoPaymentMsg(String errorCode)
	{
		boolean isFleetUser = false;
		String isFleetUserTypeInfoStr = mCloudPasswordCtr.getIsFleetUserTypeInfo();
		if(isFleetUserTypeInfoStr.compareTo("true") == 0)	isFleetUser = true;
		
		if(isFleetUser) {
			String message = getString(R.string.maximum_number_of_dashcams);				
			CustomDialog customDialog = new CustomDialog(CloudListCameraActivity.this, R.drawable.icon_attention, "", message, true, false);
			customDialog.show();
		}
		else {
			if(errorCode.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0)	{
				String message = getString(R.string.maximum_number_of_dashcams);				
				CustomDialog customDialog = new CustomDialog(CloudListCameraActivity.this, R.drawable.icon_attention, "", message, true, false);
				customDialog.show();
			}
			else if(errorCode.compareTo("BC_ERR_NEED_TO_PURCHASE") == 0) {
				String message = getString(R.string.camera_reg_error_msg_2);				
				
				View.OnClickListener gotoPaymentListener = new View.OnClickListener() {
		    		public void onClick(View v) {
		    			
		    			Intent intent= new Intent(CloudListCameraActivity.this, InAppBillingActivity.class);
		    			// GOTO 400 is the value InAppBillingActivity receives for this entry
		    			// point.
		    			intent.putExtra("GOTO",400);
		        		startActivityForResult(intent, 0);
		    		}
		    	};
				CustomDialog customDialog = new CustomDialog(CloudListCameraActivity.this, R.drawable.icon_attention, "", message, gotoPaymentListener, true);
				customDialog.setButtonText(getString(R.string.string_yes), getString(R.string.string_no));
				customDialog.show();
			}
		}
	}

	/**
	 * The name is checked in this order: empty, length, disallowed characters. Each failure shows
	 * its own dialog and keeps the edit dialog open.
	 */
	public void showChangeCameraNameInputDialog(final String serial_number, String camera_name) {
    	
    	View.OnClickListener okListener = new View.OnClickListener() {
    		public void onClick(View v) {
    			
    			String newName = mCameraNameChangeDialog.getEditText();
    			
    			if(newName.isEmpty()){
    				String message = getString(R.string.change_camera_name_message);
    				CustomDialog customDialog = new CustomDialog(CloudListCameraActivity.this, R.drawable.dinfo, "", message, true, false);
    				customDialog.show();
    				return;
    			}
    			
    			boolean validName = check_valid_auth_string(newName);
    			if(!validName){
    				String message = getString(R.string.camera_name_wrong);
    				CustomDialog customDialog = new CustomDialog(CloudListCameraActivity.this, R.drawable.dinfo, "", message, true, false);
    				customDialog.show();
    				return;
    			}
    			
    			boolean haveUnallowedChar = isHaveUnallowedCharacter(newName);
    			if(haveUnallowedChar){
    				String message = getString(R.string.camera_names_cannot_include_these_characters);
    				CustomDialog customDialog = new CustomDialog(CloudListCameraActivity.this, R.drawable.dinfo, "", message, true, false);
    				customDialog.show();
    				return;
    			}
 
    			createCustomProgress("", CloudListCameraActivity.this.getResources().getString(R.string.please_wait));    			
    			mCloudCtr.reqCameraNameChange(serial_number, newName);
    			
    			// Title and row label are updated as soon as the request is sent, without waiting
    			// for the server reply. mLastTouchCamera must be a valid index into
    			// mDeviceListArray.
    			if(mCurMode == CAMERA_LIST) {
    				if(mCurListMode == LIST_MODE_FILE || mCurListMode == LIST_MODE_FILE_FROM_GROUP) {
    					mActionBar.setTitle(newName);
    					mDeviceListArray.get(mLastTouchCamera).setLabel(newName);
    				}
    				
    			}
    		}
    	};
    	
    	View.OnClickListener cancelListener = new View.OnClickListener() {
    		public void onClick(View v) {
    		
    		}
    	};
    	
    	mCameraNameChangeDialog = new CustomEditTextDialog(CloudListCameraActivity.this, -1,
    			getString(R.string.change_camera_name_message), "", okListener, true);
    	mCameraNameChangeDialog.setEditText(camera_name);
    	mCameraNameChangeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	mCameraNameChangeDialog.show();
    }
	
	/**
	 * Length is counted in UTF-16 chars, so a surrogate-pair symbol counts as 2. Accepts 5 to 32
	 * chars: "Car1" (4) fails, a 33-char name fails.
	 */
	private boolean check_valid_auth_string(String name){
		int len = name.length();
		
		if(len > 32) return false;
		if(len < 5) return false;
		
		return true;
	}

	/**
	 * Rejects text matched by PATTERN, backslashes and double quotes.
	 */
	private boolean isHaveUnallowedCharacter(String name){
		
		if(findEmojis(name)) return true;
		
		if(name.contains("\\")) return true;
		if(name.contains("\"")) return true;
		
		return false;
	}


	private boolean findEmojis(String chars)
	{
		Matcher matcher = PATTERN.matcher(chars);

		if (matcher.find())
			return true;

		return false;
	}

	private boolean fitBounds(JSONArray info) {
		return cameraMapFragment.fitBounds(info);
	}

	private void parsingJsonRangeGPSData(int curMode, String str) {
		
		JSONObject json;		
		
		try{
			json = new JSONObject(str);
						
			// Either zone key selects zone parsing; otherwise the reply must hold "device list".
			if(json.has("zone count") || json.has("myzone") )
			{				
				parsingJsonRangeGPSData_ZoneCount(curMode, str);
			}
			else
			{
				parsingJsonRangeGPSData_DeviceList(curMode, str);
			}
				
		} catch (JSONException e){
			PTA_Application.log("e", "totalonecloud", e.toString() );
			
		}
	}


	private void parsingJsonRangeGPSData_ZoneCount(int curMode, String str){
		JSONObject json;		
		JSONObject tempJson;		
		JSONArray info;	
		
		try{
			json = new JSONObject(str);
			PTA_Application.log("e", "CloudListCameraActivity", "parsingJsonRangeGPSData_ZoneCount    "+str);

			if(json.has("zone count"))
			{
				tempJson = json.getJSONObject("zone count");
				info = tempJson.getJSONArray("info");
				
				// The first reply after an only-my-camera request clears the flag; if it holds no
				// zones, a normal range request is made instead.
				if(mIsGetOnlyMyCameraGpsData)
				{
					mIsGetOnlyMyCameraGpsData = false;
					if(info.length() == 0)
					{
						getCurRangeGpsData();
						return;
					}
				}
				
				// When fitting is requested and fitBounds returns false, no zones from this reply
				// are drawn.
				if(mMoveMapPosition)
				{
					if(!fitBounds(info))
					{
						return;
					}
				}
				
				
				JSONObject device;		
				for(int i = 0 ;i < info.length() ; ++ i)
				{
					device = info.getJSONObject(i);
					String lat = device.getString("lat");
					String lng = device.getString("lng");
					String count = device.getString("count");
					String sharable = "";
					boolean shareVideo = false;
					// share_video is optional; only the exact value "on" enables video sharing.
					if(device.has("share_video")) {
						sharable = device.getString("share_video");
						if(sharable.compareTo("on") == 0)    shareVideo = true;
					}
					
					setZoneGPSData(lat, lng, count, false, shareVideo);
				}	
			}
			
			if(json.has("myzone") )
			{
				tempJson = json.getJSONObject("myzone");
				info = tempJson.getJSONArray("info");
				JSONObject device;		
				for(int i = 0 ;i < info.length() ; ++ i)
				{
					device = info.getJSONObject(i);
					String lat = device.getString("lat");
					String lng = device.getString("lng");
					String count = device.getString("count");
					setZoneGPSData(lat, lng, count, true, false);
				}
			}
			
			
		} catch (JSONException e){
			PTA_Application.log("e", "totalonecloud", e.toString() );
			
		}
	}

	private void parsingJsonRangeGPSData_DeviceList(int curMode, String str) {
		JSONObject json;		
		JSONObject tempJson;		
		JSONArray info;	
		
		try{
			json = new JSONObject(str);
			tempJson = json.getJSONObject("device list");
			info = tempJson.getJSONArray("info");
			
			if(mIsGetOnlyMyCameraGpsData)
			{
				mIsGetOnlyMyCameraGpsData = false;
				if(info.length() == 0)
				{
					getCurRangeGpsData();
					return;
				}
			}
			
			// Only-one and my-camera range modes never refit the map here.
			if(mMoveMapPosition && curMode != CloudController.CLOUD_RESULT_LIVE_RANGE_GPS_DATA_ONLY_ONE
					&& curMode != CloudController.CLOUD_RESULT_LIVE_MY_CAMERA_RANGE_GPS_DATA)
			{
				fitBounds(info);
				
				// If mMoveMapPosition is still set after fitting, the map is cleared and a new
				// range request replaces this batch, whose devices are not drawn.
				if(mMoveMapPosition) {
					cameraMapFragment.clearMap();
					mMoveMapPosition = false;
					getCurRangeGpsData();
					return;
				}
				
			}
			
			// Declared outside the loop, so an entry without dev_name or mode keeps the previous
			// entry's name, share_video and mode.
			String camera_name = "";
			String camera_mode = "0";
			String share_video = "on";
			
			JSONObject device;		
			for(int i = 0 ;i < info.length() ; ++ i)
			{
				device = info.getJSONObject(i);
				String psn = device.getString("psn");
				String lat = device.getString("latitude");
				String lng = device.getString("longitude");
				String speed = device.getString("speed");
				String active = device.getString("active");
				
				// an empty active value counts as active
				boolean isActive = true;
				if(active.isEmpty())
				{
					active = "on";
				}
				
				// Any value other than "on" marks the camera inactive.
				if(active.compareTo("on") == 0)
					isActive = true;
				else
					isActive = false;
				
				if(device.has("dev_name"))
				{	
					camera_name = device.getString("dev_name");	
					share_video = device.getString("share_video");
				}
				
				// Entries with an empty psn are skipped only after the name fields above have been
				// read.
				if(psn.isEmpty())	continue;
				
				if(device.has("mode"))
				{
					camera_mode = device.getString("mode");
				}
				setLiveGPSData(psn, camera_name, Float.parseFloat(lat), Float.parseFloat(lng), Float.parseFloat(speed), isActive, share_video, camera_mode);
			}	
			
		} catch (JSONException e){
			
		}
	}

	@Override
	public void liveRangeGPSData(int curMode, int requestCode, String result) {
		JSONObject json = null;
		try {
			json = new JSONObject(result);
			String resultCode = json.getString("resultcode");
			String message = json.getString("message");

			if(resultCode.compareTo("BC_ERR_OK") == 0)
			{	
				final int curMode_ = curMode;
				
				// The response object is turned back into a string so it can be parsed later
				// inside the posted Runnable.
				final String range_gps_data = json.getJSONObject("response").toString();

				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						parsingJsonRangeGPSData(curMode_, range_gps_data);
					}
				});
				
				// Called directly, not through mHandler, so it can run before the posted parse.
				cameraMapFragment.initMapZoomingAndPositionChange();
			}	
			else if(resultCode.compareTo("BC_ERR_AUTHENTICATION") == 0)
			{
				// Authentication failure stops both GPS threads and returns result 999 with GOTO
				// 11 to the caller before finishing.
				mCloudCtr.setLiveGPSListener(null);
				mCloudCtr.stopLiveGPSThread();
				mCloudCtr.stopLiveRangeGPSThread();
				
				Intent intent = new Intent();
				intent.putExtra("GOTO", 11 );
				setResult(999, intent);
				finish();
			}
			else {				
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						showToastMessage(getString(R.string.range_gps_data_fail));										
					}
				});
			}
		} catch (JSONException e) {
		} 
	}

	/**
	 * The group filter is re-read from the map fragment on every request.
	 */
	private void getRangeGPSData(boolean isRegionMoveMap) {
		String rangeData = cameraMapFragment.getRangeGPSData(isRegionMoveMap);
		mMapGroupFilterArrayList = cameraMapFragment.getSelectedGroupList();


		//min lat,max lat / min lng,max lng
		String minLatMaxLat = rangeData.substring(0, rangeData.indexOf("/"));
		String minLngmaxLng = rangeData.substring(rangeData.lastIndexOf("/")+1);

		if(mExperienceMode)
		{
			mCloudCtr.liveRangeGPSFreeMode(minLatMaxLat, minLngmaxLng);
		}
		else
		{
			if(cameraMapFragment == null || cameraMapFragment.isOnlyMyCameraDisplayMode())
			{
				if(mMoveMapPosition)
				{
					// With a pending map move in only-my-camera mode, an empty range and no group
					// filter are sent so the reply can be used to fit the map.
					mCloudCtr.liveRangeGPS("", "", null, isRegionMoveMap);
				}
				else
				{
					mCloudCtr.liveRangeGPS(minLatMaxLat, minLngmaxLng, mMapGroupFilterArrayList, isRegionMoveMap);
				}
			}
			else
			{
				mCloudCtr.liveRangeGPS(minLatMaxLat, minLngmaxLng, mMapGroupFilterArrayList, isRegionMoveMap);
			}
		}
	}
	private void getRange() {
		cameraMapFragment.getRange();
	}

  public void cloudThumbnailReceive(int request, int result, String download_filename)
  {
    // 1011: thumbnail download succeeded, 1012: thumbnail download failed
    if (result == 1011)
    {
      String str = "CloudListCameraActivity";
      PTA_Application.log("i", str, "RESULT_THUMBNAIL_FILE_DOWNLOAD_SUCCESS    " + download_filename);
      

      int count = mFileListArray.size();
      


      String filename = RemoveExtension(download_filename);
      



      // View work is posted to mHandler rather than done on the thread that delivered the download
      // result.
      mHandler.post(new Runnable()
      {

		
		public void run()
		{
          int firstPosition = lvListCamera.getFirstVisiblePosition(); 
          // This is the number of visible children. With first 4 and last 9 that is 6, and child
          // indexes 0 to 5 map to adapter positions 4 to 9.
          int wantedChild = lvListCamera.getLastVisiblePosition() - firstPosition + 1;
          
        
          
          for (int i = 0 ; i < wantedChild ; i++) {
            View wantedView = lvListCamera.getChildAt(i);
            // Each visible child is passed back to the adapter as convertView, so the existing
            // views are rebound with the new thumbnail. The whole list is not reloaded.
            View actualUpdatedView = lvListCamera.getAdapter().getView(firstPosition + i, wantedView, lvListCamera);
            String str = "CloudListCameraActivity";
            PTA_Application.log("i", str, "RESULT_THUMBNAIL_FILE_DOWNLOAD_SUCCESS    " + i + "    " + firstPosition);
          }
		}
      });


    }
    else if ((result == 1012) && (oneThumbnailFileDownload))
    {

    	mHandler.post(new Runnable()
	      {
		    
			public void run()
	        {
			  showToastMessage(getString(R.string.thumbnail_file_download_fail));
	        }
	      });
      
    }
    
    // The flag is cleared after the first result, whatever it was. So the progress dialog is
    // dismissed once, and later failures show no toast.
    if (oneThumbnailFileDownload) {
      destroyCustomProgress();
      oneThumbnailFileDownload = false;
    }
  }
  
  public String RemoveExtension(String s) {
    // This cuts at the last dot, so "a.b.mp4" becomes "a.b". With no dot, lastIndexOf gives -1 and
    // substring throws.
    return s.substring(0, s.lastIndexOf('.'));
  }
  




  public static ServerInfo parsingJsonServerInfoData(String jsonString)
  {
    String psn = "";String active = "";String share_dev_name = "";String serverName = "";String httpPort = "";String rtmpPort = "";String communication_identifier = "";
    
    try
    {
      JSONObject jsonObject = new JSONObject(jsonString);
      




      JSONObject deviceinfo = jsonObject.getJSONObject("device info");
      String model = deviceinfo.getString("model");
      psn = deviceinfo.getString("psn");
      active = deviceinfo.getString("active");
      String devName = deviceinfo.getString("dev_name");
      serverName = deviceinfo.getString("lb_server_name");
      httpPort = deviceinfo.getString("lb_http_port");
      rtmpPort = deviceinfo.getString("lb_rtmp_port");
      
      // The results are discarded, but a missing "share_video" or "share_audio" key still throws.
      // The method then returns null.
      deviceinfo.getString("share_video");
      deviceinfo.getString("share_audio");
      // The device name is hidden when sharing of the name is off
      share_dev_name = deviceinfo.getString("share_dev_name").equals("off") ? "" : devName;
      if (deviceinfo.has("communication_identifier")) {
        communication_identifier = deviceinfo.getString("communication_identifier");
      }
      
      ServerInfo serverInfo = 
        new ServerInfo(psn, active, share_dev_name, serverName, httpPort, rtmpPort, communication_identifier);
      serverInfo.setModelName(model);
      if (deviceinfo.has("fw_ver")) {
        serverInfo.fwVersion = deviceinfo.getString("fw_ver");
      }
      return serverInfo;
			
    }
    catch (JSONException e)
    {
      PTA_Application.log("e", "totalonecloud", e.toString());
    }
    // Any missing key or bad JSON gives null. otherCameraMarkerTouch answers null with a retry
    // toast.
    return null;
  }
  



  private void otherCameraMarkerTouch(ServerInfo param)
  {
    if (param != null) {
      // Only an exact "on" starts live play. Any other value is treated as disconnected.
      if (param.active.compareTo("on") == 0) {
        mSerialNumber = param.serialNum;
        mCameraLabel = param.devName;
        mCloudCtr.setCameraServer(mSerialNumber, param.serverName, param.httpPort, param.rtmpPort);
        mCloudCtr.setSerialNumber(mSerialNumber);
        mCloudCtr.setLiveGPSListener(null);
        isMapMarkerTouch = true;
        
        HashMap<String, CameraMap.MarkerData> markersHashMap = CameraMap.getMarkersHashMap();
        // If markers exist but none matches this serial number, no live play starts.
        if (markersHashMap != null && markersHashMap.size() > 0)
        {
          CameraMap.MarkerData markerData = markersHashMap.get(mSerialNumber);
          if (markerData != null) {
            startLivePlay(false, markerData.getMarkerPosition_lat(), markerData.getMarkerPosition_lon(), getZoomLevel());
          }
        }
        else
        {
          // With no markers at all, live play starts without a map position.
          isMapMarkerTouch = false;
          startLivePlay(false, "");
        }
      } else {
        // The flag is cleared here too, because the return skips the reset at the end.
        mIsSharedCameraTouch = false;
        PTA_Application.showCustomToast(this, getString(R.string.blackvue_cloud_disconnected));
        return;
      }
    }
    else
    {
      PTA_Application.showCustomToast(this, getString(R.string.live_fail) + "\n" + getString(R.string.please_try_again));
    }
    mIsSharedCameraTouch = false;
  }
 
  private ArrayList<ListFileRow> getSelectedFileList()
  {
    ArrayList<ListFileRow> selectedList = new ArrayList<>();
    
    if (mCameraFileList != null)
    {
      int i = 0; for (int size = mCameraFileList.size(); i < size; i++)
      {
        ListFileRow cameraRow = mCameraFileList.get(i);
        if (cameraRow.isSelected)
        {

          // Selected rows are added as clones, not the rows themselves, in the order camera,
          // cloud, then live event.
          selectedList.add((ListFileRow)cameraRow.clone());
        }
      }
    }
    if (mCloudFileList != null)
    {
      int i = 0; for (int size = mCloudFileList.size(); i < size; i++)
      {
        ListFileRow cloudRow = mCloudFileList.get(i);
        if (cloudRow.isSelected)
        {

          selectedList.add((ListFileRow)cloudRow.clone());
        }
      }
    }
    if (mLiveEventUploadFileList != null)
    {
      int i = 0; for (int size = mLiveEventUploadFileList.size(); i < size; i++)
      {
        ListFileRow liveEventRow = mLiveEventUploadFileList.get(i);
        if (liveEventRow.isSelected)
        {

          selectedList.add((ListFileRow)liveEventRow.clone());
        }
      }
    }
    return selectedList;
  }
  
  // Returns the selected count, negated when no selectable row is left unselected
  public int getSelectedFileCount()
  {
    int selectedCount = 0;
    
    int hasUnselected = 0;
    int result = 0;
    if (mSelectFileListType == 1)
    {
      if (mFileListArray != null)
      {
        int index = 0; for (int size = mFileListArray.size(); index < size; index++)
        {
          if (mFileListArray.get(index).isSelected())
          {

            selectedCount++;


          }
          else
          {

            hasUnselected = 1;
          }
        }
      }
    }
    else if (mSelectFileListType == 2)
    {
      if (mCloudFileList != null)
      {
        int index = 0; for (int size = mCloudFileList.size(); index < size; index++)
        {
          // In the cloud and live-event lists only rows of type 1 count. Other row types are
          // neither selected nor unselected.
          if (mCloudFileList.get(index).getRowType() == 1) {
            if (mCloudFileList.get(index).isSelected())
            {
              selectedCount++;
            }
            else
            {
              hasUnselected = 1;
            }
          }
        }
      }
    } else if (mSelectFileListType == 3) {
    	if (mLiveEventUploadFileList != null) {
        	int index = 0;
            
            for (int size = mLiveEventUploadFileList.size(); index < size; index++)
            {
                if (mLiveEventUploadFileList.get(index).getRowType() == 1) {
                    if (mLiveEventUploadFileList.get(index).isSelected())
                    {
                        selectedCount++;
                    }
                    else
                    {
                        hasUnselected = 1;
                    }
                }
            }
        }
    }
    
    // With rows 2 of 5 selected the result is 2. With 5 of 5 selected it is -5. An empty or
    // missing list gives 0, since -0 is 0.
    result = hasUnselected == 0 ? -selectedCount : selectedCount;
    return result;
  }
  
  public void setAllFileSelect(boolean isSelect)
  {
    String str = "CloudListCameraActivity";
    PTA_Application.log("i", str, "============= setAllFileSelect   " + mCloudFileList);
    if (mCameraFileList != null)
    {
      for (int i = 0; i < mCameraFileList.size(); i++)
      {
        mCameraFileList.get(i).setSelected(isSelect);
      }
    }
    if (mCloudFileList != null)
    {
      for (int i = 0; i < mCloudFileList.size(); i++)
      {
        mCloudFileList.get(i).setSelected(isSelect);
      }
    }

    if (mLiveEventUploadFileList != null) {
        for (int i = 0; i < mLiveEventUploadFileList.size(); i++)
        {
          mLiveEventUploadFileList.get(i).setSelected(isSelect);
        }
    }
  }
  
  public void setAllFileSelect(boolean isSelect, int listType)
  {
    ListFileRow row;
    if (listType == 1)
    {
      if (mFileListArray != null)
      {
        // Type 1 sets every row of mFileListArray. Types 2 and 3 set only rows of type 1. All
        // three act on mFileListArray, not on the separate lists.
        int j = 0; for (int k = mFileListArray.size(); j < k; j++)
        {
          row = mFileListArray.get(j);
          row.getFileType();
          row.setSelected(isSelect);
        }
      }
    }
    else if (listType == 2)
    {
      if (mFileListArray != null)
      {
        int j = 0; for (int k = mFileListArray.size(); j < k; j++)
        {
          row = mFileListArray.get(j);
          if (row.getRowType() == 1) {
            row.setSelected(isSelect);
          }
        }
      }
    } else if (listType == 3) {
    	if (mFileListArray != null)
        {
          for (int j = 0, k = mFileListArray.size(); j < k; j++)
          {
            row = mFileListArray.get(j);
            if (row.getRowType() == 1) {
              row.setSelected(isSelect);
            }
          }
        }
    }
  }
  
  private void setCameraVersionInfo()
  {
    String versionPath = "/data/data/" + getPackageName() + "/files/net_version.bin";
    

    File versionFile = new File(versionPath);
    if (!versionFile.exists()) {
      return;
    }
    
    byte[] byteFile = loadFile(versionFile);
    int i = byteFile.length;
    
    String fileText = new String(byteFile);
    
    // Flag 2 is Base64.NO_WRAP, so the text has no line breaks. It is then URL-encoded because
    // Base64 output can hold '+', '/' and '='.
    String encodingFileStr = Base64.encodeToString(byteFile, 2);
    i = encodingFileStr.length();
    try
    {
      encodingFileStr = URLEncoder.encode(encodingFileStr, "utf-8");
    }
    catch (UnsupportedEncodingException e)
    {

      e.printStackTrace();
    }
    // mLastTouchCamera must be a valid index into mDeviceListArray, or get throws.
    ListCameraRow cameraRow = mDeviceListArray.get(mLastTouchCamera);
    

    String serialnumber = cameraRow.getSerialNumber();
    String serverName = cameraRow.getServerName();
    String httpPort = cameraRow.getHttpPort();
    
    // The local net_version.bin is sent under the name "version.bin".
    mCloudCtr.setCameraSettingInfo(CloudController.CLOUD_RESULT_SET_VERSION_SETTING_INFO, serialnumber, serverName, httpPort, "version.bin", encodingFileStr);
  }
  
  private INIFile convertJsonToVersionBinFile(JSONObject param)
  {
    String versionPath = "/data/data/" + getPackageName() + "/files/net_version.bin";
    


    INIFile ini = new INIFile(versionPath);
    

    try
    {
      String Version = param.getString("firmware_version");
      


      String Language = param.getString("firmware_language");


      String modelName = param.getString("model");
      modelName = PTA_Application.getConfigModelName(modelName);
      

      ini.addSection("firmware", null);
      ini.setStringProperty("firmware", "version", Version);
      ini.setStringProperty("firmware", "model", modelName);
      ini.setStringProperty("firmware", "language", Language);
      ini.addSection("config", null);

      ini.setStringProperty("config", "version", "1.070");
    } catch (JSONException e) {}
    

    return ini;
  }
  

  private INIFile convertJsonToConfigINIFile(JSONObject param)
  {
    String configPath = "/data/data/" + getPackageName() + "/files/net_config.ini";
    



    File configFile = new File(configPath);
    // The old file must be removed before the INIFile is opened on the same path.
    if (configFile.exists())
    {
      configFile.delete();
    }
    INIFile ini = new INIFile(configPath);
    
    try
    {
      JSONArray jsonarray = param.getJSONArray("cloud_settings");
      for (int i = 0; i < jsonarray.length(); i++)
      {
        JSONObject object = jsonarray.getJSONObject(i);
        
        String section_name = object.getString("section_name");
        ini.addSection(section_name, null);
        
        JSONObject sectioninfo = object.getJSONObject("section_info");
        Iterator<String> iter=sectioninfo.keys();
        
        while(iter.hasNext())
        {
        	String key = iter.next();
        	String value = sectioninfo.getString(key);
      	    ini.setStringProperty(section_name, key, value);
        }
      }
    } catch (JSONException e) {}
    
    return ini;
  }
  

  private JSONArray convertINIFileToJson(String param)
  {
    INIFile ini = new INIFile(param);
  
    String[] listsectionname = ini.getAllSectionNames();
    
    int count = listsectionname.length;
    
    JSONArray array = new JSONArray();
    
    try
    {
      JSONObject json = new JSONObject();
      
      for (int i = 0; i < count; i++)
      {
        JSONObject configobject = new JSONObject();
        String section_name = listsectionname[i];
        configobject.put("section_name", section_name);
        
        String[] sectioninfo_name = ini.getPropertyNames(section_name);
        JSONObject sectioninfo = new JSONObject();
        for (int j = 0 ; j < sectioninfo_name.length ;j++) {
          String property_name = sectioninfo_name[j];
          String property_value = ini.getStringProperty(section_name, property_name);
          sectioninfo.put(property_name, property_value);
        }
        configobject.put("section_info", sectioninfo);
        array.put(configobject);
      }
      return array; 
      }
      catch(JSONException e)
      {
        // Any JSON failure returns null instead of a partial array.
        return null;
      }
    }
    
  
  private void setCameraSettingInfo()
  {
    String filePath = "/data/data/" + getPackageName() + "/files/net_config.ini";
    JSONArray configArray = convertINIFileToJson(filePath);
  
    // Nothing is sent unless both the config and the version file exist.
    if (!new File(filePath).exists()) return;

    String versionPath = "/data/data/" + getPackageName() + "/files/net_version.bin";
    if (!new File(versionPath).exists()) { return;
    }
    INIFile versionIni = new INIFile(versionPath);
    String firmwareLanguage = versionIni.getStringProperty("firmware", "language");
    String firmrwareVersion = versionIni.getStringProperty("firmware", "version");
    
    // setting_version is the current time in UTC in the form "yyyy-MM-dd HH:mm:ss", whatever the
    // device time zone.
    SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
    sim.setTimeZone(TimeZone.getTimeZone("UTC"));
    Date date = new Date(); 
    String settingVersion = sim.format(date); 

    JSONObject request = new JSONObject();
    try {
	    String email = mCloudCtr.getUserEmail();
	    String userToken = mCloudCtr.getUserToken();
	    String psn = mDeviceListArray.get(mLastTouchCamera).getSerialNumber();
	    
	    request.put("email",email);
	    request.put("user_token",userToken);
	    request.put("psn",psn);
	    request.put("tokenType","app");
	    request.put("setting_version",settingVersion);
	    request.put("firmware_language",firmwareLanguage);
	    request.put("firmware_version",firmrwareVersion);
	    request.put("cloud_settings",configArray);
	} catch (JSONException e) {
	}
    String body = request.toString();
    
    mCloudCtr.setCloudFirmwareSetting(body);
  }
  
  private void setCameraSettingInfo_test()
  {
    String path = "/data/data/" + getPackageName() + "/files/net_config.ini";
    

    File iniFile = new File(path);
    if (!iniFile.exists()) { return;
    }
    
    byte[] byteFile = loadFile(iniFile);
    
    int i = byteFile.length;
    
    String fileText = new String(byteFile);
    
    String encodingFileStr = Base64.encodeToString(byteFile, 2);

    i = encodingFileStr.length();
    try
    {
      encodingFileStr = URLEncoder.encode(encodingFileStr, "utf-8");
    }
    catch (UnsupportedEncodingException e)
    {

      e.printStackTrace();
    }
    
    ListCameraRow cameraRow = mDeviceListArray.get(mLastTouchCamera);
    
    String serialnumber = cameraRow.getSerialNumber();
    String serverName  = cameraRow.getServerName();
    String httpPort    = cameraRow.getHttpPort();
    
    mCloudCtr.setCameraSettingInfo(CloudController.CLOUD_RESULT_SET_CAMERA_SETTING_INFO, serialnumber, serverName, httpPort, "config.ini",encodingFileStr);
  }
  
  private byte[] loadFile(File file)
  {
    InputStream in = null;
    byte[] arrayOfByte = null;
    try {
      in = new FileInputStream(file);
      long length = file.length();
      int offset = 0;
      int read = 0;
      
      // The long length is cast to int, so files must be smaller than 2 GiB.
      arrayOfByte = new byte[(int) length];
      
      while (offset < arrayOfByte.length) {
        read = in.read(arrayOfByte, offset, arrayOfByte.length - offset);
        // A negative read means end of file. If the file shrank while being read, the remaining
        // bytes stay zero.
        if (read < 0)
          break;
        offset += read;
      }
      in.close();
      in = null;
    } catch (IOException e) {
      PTA_Application.log("e", "totalonecloud", e.toString());
      // Any read error returns null instead of a partial array.
      return null;
    }
    return arrayOfByte;
  }
  

  private void writeFile(String fileName, String contents)
  {
    String filePath = "/data/data/" + getPackageName() + "/files/" + fileName;
    
    // Every "\n" becomes "\r\n", so "a\nb" is written as "a\r\nb". An existing "\r\n" becomes
    // "\r\r\n". Bytes use the platform default charset.
    byte[] byteFile = contents.replace("\n", "\r\n").getBytes();
    int i = byteFile.length;
    
    // Empty contents write nothing and leave any existing file untouched.
    if (i <= 0)
      return;
    try
    {
      File file = new File(filePath);
      BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
      
      out.write(byteFile);
      out.flush();
      out.close();
      out = null;
    }
    catch (Exception e) {}
  }
  
  private void startLiveGpsDataTimer(int param)
  {
    TimerTask task = new TimerTask()
    {
      public void run()
      {
        try
        {
          // The task stops this timer before it queries, so each call to startLiveGpsDataTimer
          // gives one liveRangeGPS request after the delay. The repeat period never gets a second
          // run.
          stopLiveGpsDataTime();
          mCloudCtr.setLiveRangeGPSListener(CloudListCameraActivity.this);
          mCloudCtr.liveRangeGPS(mSerialNumber);
          
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    // Any earlier timer is cancelled first, so at most one scheduled query stays pending.
    stopLiveGpsDataTime();
    mStartLiveGpsDataTimer = new Timer();
    // The period is the delay plus 20000 ms. A param of 5000 means the first run comes at 5 s,
    // with a 25 s period.
    int i = param + 20000;
    mStartLiveGpsDataTimer.schedule(task, param, i);
  }
  
  private void stopLiveGpsDataTime()
  {
    if (mStartLiveGpsDataTimer != null)
    {
      mStartLiveGpsDataTimer.cancel();
      mStartLiveGpsDataTimer.purge();
      mStartLiveGpsDataTimer = null;
    }
  }
  
	public void alert_ok_dialog(String message) {
		CustomDialog Termdlg = new CustomDialog(this, R.drawable.dinfo, "", 
				  message, true, false);
		Termdlg.show();
		return;
	}

    private void cameraSettingForCloud(){

        String path="/data/data/"+this.getPackageName()+"/files/";
        String net_config_file=path+"net_config.ini";
        String net_version_file=path+"net_version.bin";

        PTA_Application env = (PTA_Application) getApplicationContext();
        INIFile inif;
        String config_ver;
        String model;
        String lang;
        String version;
        boolean isMode;

        // Without this file there is no model or version to read, so the settings screen is not
        // opened.
        File f = new File(net_version_file);
        if(!f.exists()) {
            alert_ok_dialog(getString(R.string.conf_file_error));
            return;
        }

        inif = new INIFile(net_version_file);
        config_ver = inif.getStringProperty("config","version");
        model = inif.getStringProperty("firmware","model");
        lang = inif.getStringProperty("firmware","language");
        version = inif.getStringProperty("firmware","version");
        isMode = true;
        mSettingModel = model;

        // The model is passed as both arguments. 0 means the versions match. Any nonzero code not
        // named below falls through, and the settings screen still opens.
        int nRC = env.checkVersion(model, model, config_ver, lang);
        if(nRC != 0){
            switch(nRC){
                case 1:
                    alert_ok_dialog(getString(R.string.low_app_version_error));
                    return;
                case 2:
                case -1:
                    alert_ok_dialog(getString(R.string.low_disk_version_error));
                    return;
                case -3:
                case -2:
                    alert_ok_dialog(getString(R.string.conf_file_error));
                    return;
            }
        }

        // This rebuilds the same files directory from the application context and passes it to the
        // settings screen.
        path="/data/data/"+PTA_Application.getAppContext().getPackageName()+"/files/";
        Intent setting = null;
        if(model.compareTo("650GW")==0 || model.compareTo("650GW1CH")==0){
            setting = new Intent(this, ConfigurationCLOUD_650GWActMain.class);
        }else if(model.compareTo("650S1")==0 || model.compareTo("650S2")==0){
            setting = new Intent(this, ConfigurationCLOUD_650SActMain.class);
        }else if(model.compareTo("750S2")==0 || model.compareTo("750S1")==0){
            setting = new Intent(this, ConfigurationCLOUD_750SActMain.class);
        }else if(model.compareTo("900S2")==0 || model.compareTo("900S1")==0){
            setting = new Intent(this, ConfigurationCLOUD_900SActMain.class);
        }
        else if(model.compareTo("750LTE2")==0 || model.compareTo("750LTE1")==0
                || model.compareTo("DR750X LTE Plus")==0 || model.compareTo("DR750K LTE")==0){
            setting = new Intent(this, ConfigurationCLOUD_750LTEActMain.class);
        }
        else if(model.compareTo("750F2")==0 || model.compareTo("750F1")==0){
            setting = new Intent(this, ConfigurationCLOUD_900XJActMain.class);
        }
        else if(model.compareTo("750G2")==0 || model.compareTo("750G1")==0){
            setting = new Intent(this, ConfigurationCLOUD_750GActMain.class);
        }
        else if(model.compareTo("750X2")==0 || model.compareTo("750X1")==0 || model.compareTo("750X3")==0
                || model.compareTo("DR750X Plus")==0 || model.compareTo("DR750X-3CH Plus")==0
             || model.compareTo("BlackVue 7")==0 || model.compareTo("BlackVue 7 LTE")==0 || model.compareTo("BlackVue 7 Box")==0){
            setting = new Intent(this, ConfigurationCLOUD_750XActMain.class);

        }
        else if(model.compareTo("900X2")==0 || model.compareTo("900X1")==0
                || model.compareTo("DR900X Plus")==0
                || model.compareTo("BlackVue 9")==0 || model.compareTo("BlackVue 9 LTE")==0){
            setting = new Intent(this, ConfigurationCLOUD_900XActMain.class);
        }else if(model.compareTo("900XJ2")==0 || model.compareTo("900XJ1")==0){
            setting = new Intent(this, ConfigurationCLOUD_900XJActMain.class);
        }
        else if(model.compareTo("750GPRO2")==0 || model.compareTo("750GPRO1")==0
                || model.compareTo("DR750G Pro")==0
                || model.compareTo("BlackVue 7G Pro")==0){
            setting = new Intent(this, ConfigurationCLOUD_900XActMain.class);
        }
        else if(model.compareTo("590X2")==0 || model.compareTo("590X1")==0){
            setting = new Intent(this, ConfigurationCLOUD_900XJActMain.class);
        }

        // A model with no settings screen of its own is reported as not supported.
        if(setting==null){
            alert_ok_dialog(getString(R.string.fw_upgrade_not_support_model));
            return;
        }
        setting.putExtra("path", path);
        // Mode 6 and storage 3 tell the settings screen it was opened for a cloud camera.
        setting.putExtra("mode", 6);
        setting.putExtra("fw_model_name", model);
        setting.putExtra("fw_ver_name", version);
        setting.putExtra("fw_conf_name", config_ver);
        setting.putExtra("storage", 3); // cloud
        setting.putExtra("fw_last_update_time", mFWLastUpdatedTime);

        // mLastTouchCamera must be a valid index into mDeviceListArray. Only mode 1 counts as
        // online, and this result replaces the earlier default of true.
        if(mDeviceListArray.get(mLastTouchCamera).getMode()==1){
            isMode= true;
        }else{
            isMode=false;
        }

        setting.putExtra("IS_CAMERA_ONLINE", isMode);
        // The result comes back with request code 9999.
        startActivityForResult(setting, 9999);
    }

    /**
     * Returns a new list in source order, and an empty list for null input. The source list is
     * left as it is.
     */
    private ArrayList<ListFileRow> getFilteredFileList(ArrayList<ListFileRow> fileList, int fileGroup){
        ArrayList<ListFileRow> filteredList = new ArrayList<ListFileRow>();

        if(fileList==null)
            return filteredList;

        boolean isDisplayed;
        String label;

        int nFileListSize=fileList.size();
        for(int i=0; i<nFileListSize; i++){
            label = fileList.get(i).getLabel();
            // The record type is read from the full label, before the label is cut down to its
            // last part.
            int recType= PTA_Application.getFileRecordType(label);
            int idx = label.lastIndexOf("_");
            // A label with no underscore is never listed, whatever the filter settings.
            if(idx<0)
                continue;

            label = label.substring(idx + 1);
            //if file is rear file.
            if(fileGroup==1 && !Pattern.matches("^\\S+F\\S*.mp4",label)){
                int nListCount = filteredList.size();
                //find front file.
                String frontFile=fileList.get(i).getLabel();
                // The prefix is everything before the last underscore of the full label, for
                // example "X" for "X_NR.mp4".
                frontFile=frontFile.substring(0, idx);
                boolean isExist=false;
                // Only entries already kept are searched. The partner file counts only if it came
                // earlier in the list and passed the type filter.
                for(int n=nListCount-1;n>=0; n--) {
                    if (filteredList.get(n).getFilePath().contains(frontFile)){
                        isExist=true;
                        break;
                    }
                }
                if(isExist)
                    continue;
            }

            // Record types 0 to 3 mean normal, event, parking and manual. Any other type is never
            // listed.
            isDisplayed = (recType==0 && mNormalFileDisplay) || (recType==1 && mEventFileDisplay) || (recType==2 && mParkingFileDisplay) || (recType==3 && mManualFileDisplay);
            if(isDisplayed==true){
                filteredList.add(fileList.get(i));
            }
        }
        return filteredList;
    }

    /**
     * Removes groups 1, 2 and 3, then rebuilds from the cached lists only those groups whose
     * section is open in the adapter. A closed section stays empty until it is rebuilt again.
     * Requires mFileAdapter to be set.
     */
    private void checkFileListFilterChange(){

        deleteFileWithFileType(1);
        deleteFileWithFileType(2);
        deleteFileWithFileType(3);

        if(mCameraFileList!=null && mFileAdapter.deviceFileListOpen==true){
            addFileList(mCameraFileList, 1);
        }

        if(mCloudFileList!=null && mFileAdapter.cloudFileListOpen==true){
            addFileList(mCloudFileList, 2);
        }

        if(mLiveEventUploadFileList!=null && mFileAdapter.eventAutoUploadFileListOpen==true){
            addFileList(mLiveEventUploadFileList, 3);
        }
    }

    private void initCloudStorageUsageDisplay() {
        mTextCloudStorageUsage = (TextView)findViewById(R.id.text_cloud_storage_usage);
        mProgressCloudStorageUsage = (ProgressBar)findViewById(R.id.progress_cloud_storage_usage);
        // A maximum of 100 lets the progress value be given directly as a percentage.
        mProgressCloudStorageUsage.setMax(100);
    }

    private void showFileDiaplayFilterPopupMenu() {

        // Reloads the checkboxes from the filter in use, so toggles made without pressing show are
        // dropped.
        mCheckBox_Normal.setChecked(mNormalFileDisplay);
        mCheckBox_Event.setChecked(mEventFileDisplay);
        mCheckBox_Parking.setChecked(mParkingFileDisplay);
        mCheckBox_Manual.setChecked(mManualFileDisplay);

        // Only enables show and disables clear here. The opposite states stay as checkFilterStatus
        // last left them.
        if(mNormalFileDisplay == true || mEventFileDisplay == true
                || mParkingFileDisplay == true || mManualFileDisplay == true){
            mShowFilteredFileBtn.setEnabled(true);
        }

        if(mNormalFileDisplay == true && mEventFileDisplay == true
                && mParkingFileDisplay == true && mManualFileDisplay == true){
            mShowFilterClearBtn.setEnabled(false);
        }

        mFileListFiltersPopup.showAtLocation(mActionBar, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void initFileMultiSelectButton() {
        mBtnFileMultiSelect = (Button)findViewById(R.id.btn_cloudfilelist_multi_select);
        mToggleBtnFileMultiSelectOn = (ToggleButton)findViewById(R.id.btn_cloudfilelist_multi_select_on);

        mBtnFileMultiSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Thumbnail loading is stopped before the list switches to multi-select mode.
                touchMultiSelectBtn();

                setFileListUnderMenuEnable(false);
                stopGetThumbnailImage();
                setMultiFileSelectMode(true);
            }
        });

        mToggleBtnFileMultiSelectOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle's new checked state decides whether all files are selected or all are
                // cleared.
                boolean isSelectAll = mToggleBtnFileMultiSelectOn.isChecked();
                excuteSelectAll(isSelectAll);
            }
        });
    }

    /**
     * Must run after initFileDisplayFilterButton, since it uses mFilterChangeMarker. Starts with
     * every file type shown and the change marker hidden.
     */
    private void initFileDisplayFilter() {
        mNormalFileDisplay = true;
        mEventFileDisplay = true;
        mParkingFileDisplay = true;
        mManualFileDisplay = true;

        mFilterChangeMarker.setVisibility(View.GONE);
        mFileTypeFilterChanged = false;
    }

    private void initFileDisplayFilterButton() {
        mViewFileFilterBtnBg = findViewById(R.id.cloudfilelist_filter_btn_bg);
        mViewFileFilterBtnBg.setVisibility(View.GONE);

        mCalendarFilterChangeMarker = (ImageView)findViewById(R.id.img_cloud_filelist_filter_calendar_change_marker);
        mCalendarFileFilterBtn = (Button)findViewById(R.id.btn_cloudfilelist_display_calendar);
        mCalendarFileFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup_CalendarFileFilter();
            }
        });


        mFilterChangeMarker = (ImageView)findViewById(R.id.img_cloud_filelist_filter_change_marker);

        mShowFileFilterBtn = (Button)findViewById(R.id.check_cloudfilelist_show_filter);
        mShowFileFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileDiaplayFilterPopupMenu();
            }
        });

        //initialize filter Popup menu
        LinearLayout viewGroup = (LinearLayout) findViewById(R.id.popup_wifi_filelist_filters);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_wifi_filelist_filters, viewGroup);
        mFileListFiltersPopup = new PopupWindow(this);
        mFileListFiltersPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mFileListFiltersPopup.setContentView(popupView);
        mFileListFiltersPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus and outside touch are both needed so that a tap outside the popup dismisses it.
        mFileListFiltersPopup.setFocusable(true);
        //for dismiss when touching outside
        mFileListFiltersPopup.setOutsideTouchable(true);
        mFileListFiltersPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        mCheckBox_Normal = (CheckedTextView)popupView.findViewById(R.id.file_filter_normal);
        mCheckBox_Normal.setChecked(true);
        mCheckBox_Normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckedTextView)v).toggle();
                checkFilterStatus();
            }
        });
        mCheckBox_Event = (CheckedTextView)popupView.findViewById(R.id.file_filter_event);
        mCheckBox_Event.setChecked(true);
        mCheckBox_Event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckedTextView)v).toggle();
                checkFilterStatus();
            }
        });
        mCheckBox_Parking = (CheckedTextView)popupView.findViewById(R.id.file_filter_parking);
        mCheckBox_Parking.setChecked(true);
        mCheckBox_Parking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckedTextView)v).toggle();
                checkFilterStatus();
            }
        });
        mCheckBox_Manual = (CheckedTextView)popupView.findViewById(R.id.file_filter_manual);
        mCheckBox_Manual.setChecked(true);
        mCheckBox_Manual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckedTextView)v).toggle();
                checkFilterStatus();
            }
        });

        Button btn_close = (Button)popupView.findViewById(R.id.btn_filelist_filters_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFileListFiltersPopup.dismiss();
            }
        });

        mShowFilterClearBtn = popupView.findViewById(R.id.btn_filelist_filters_clear);
        mShowFilterClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets only the checkboxes. The filter in use changes when show is pressed.
                mCheckBox_Normal.setChecked(true);
                mCheckBox_Event.setChecked(true);
                mCheckBox_Parking.setChecked(true);
                mCheckBox_Manual.setChecked(true);
                checkFilterStatus();
            }
        });

        mShowFilteredFileBtn = popupView.findViewById(R.id.btn_filelist_filters_show);
        mShowFilteredFileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the checkboxes as the filter in use. The marker shows whenever at least
                // one type is hidden.
                mNormalFileDisplay = mCheckBox_Normal.isChecked();
                mEventFileDisplay = mCheckBox_Event.isChecked();
                mParkingFileDisplay = mCheckBox_Parking.isChecked();
                mManualFileDisplay = mCheckBox_Manual.isChecked();

                if(mNormalFileDisplay == true && mEventFileDisplay == true
                        && mParkingFileDisplay == true && mManualFileDisplay == true){
                    mFilterChangeMarker.setVisibility(View.GONE);
                    mFileTypeFilterChanged = false;
                }
                else{
                    mFilterChangeMarker.setVisibility(View.VISIBLE);
                    mFileTypeFilterChanged = true;
                }

                // The list is rebuilt before the popup closes, so it reflects the new filter right
                // away.
                checkFileListFilterChange();
                mFileListFiltersPopup.dismiss();
            }
        });
    }

    private void checkFilterStatus() {

        // Show is disabled when no type is checked, so an empty filter can never be applied.
        if(mCheckBox_Normal.isChecked() == false
                && mCheckBox_Event.isChecked() == false
                && mCheckBox_Parking.isChecked() == false
                && mCheckBox_Manual.isChecked() == false){
            mShowFilteredFileBtn.setEnabled(false);
        }
        else{
            mShowFilteredFileBtn.setEnabled(true);
        }

        // Clear is disabled when every type is already checked, since there is nothing to reset.
        if(mCheckBox_Normal.isChecked() == true
                && mCheckBox_Event.isChecked() == true
                && mCheckBox_Parking.isChecked() == true
                && mCheckBox_Manual.isChecked() == true){
            mShowFilterClearBtn.setEnabled(false);
        }
        else{
            mShowFilterClearBtn.setEnabled(true);
        }
    }

    /**
     * Binds the file list type radio group and the three camera list toggles. It must run before
     * any of these views or fields are used.
     */
    private void initCameraListTypeSelectBtn() {

        mRadioGroupFileListTypeScrollViewBg = findViewById(R.id.view_scrollview_filelist_type);
        mRadioGroupFileListTypeScrollView = (HorizontalScrollView) findViewById(R.id.scrollview_filelist_type);
        mRadioGroupFileListType = (RadioGroup) findViewById(R.id.radiogroup_filelist_type);
        mRadioGroupFileListType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (mCurListMode == LIST_MODE_DEVICE || mCurListMode == LIST_MODE_DEVICE_IN_GROUP) {
                    // list modes 100 and 102 ignore file list type changes
                    return;
                }

                // Drops queued thumbnail work for the previous file list type before switching.
                mThumbnailDownloadHandler.removeCallbacksAndMessages(null);

                switch (checkedId) {
                    case R.id.radio_filelist_cloud:
                        setActionBarMode(CAMERA_LIST);
                        // This must run before mSelectFileListType is reassigned, so that it
                        // clears the selection of the type being left.
                        setAllFileSelect(false, mSelectFileListType);
                        mSelectFileListType = 2;

                        // The first open of this type fetches the list under a progress dialog.
                        // Later opens only restart thumbnail loading for the list already held.
                        if (mFileAdapter.isCloudFileListOpened == false) {
                            createCustomProgress("", getResources().getString(R.string.please_wait));
                            refreshFileList(mSelectFileListType);
                            mFileAdapter.notifyDataSetChanged();
                        } else {
                            // get thumbnail again
                            stopGetThumbnailImage();
                            mFileAdapter.fileGroupTouch(mSelectFileListType, true);
                            getThumbnailImages();
                        }

                        mTextCloudStorageUsage.setVisibility(View.VISIBLE);

                        // The usage bar is shown only once the usage text has content, so an empty
                        // label never gets a bare bar.
                        if (!mTextCloudStorageUsage.getText().toString().isEmpty()) {
                            mProgressCloudStorageUsage.setVisibility(View.VISIBLE);
                        }

                        // Scrolls by the device tab's width so the cloud tab sits at the left
                        // edge.
                        mRadioGroupFileListTypeScrollView.smoothScrollTo(mRadioBtnFileListTypeDevice.getWidth(), 0);

                        break;
                    case R.id.radio_filelist_event:
                        setActionBarMode(CAMERA_LIST);
                        setAllFileSelect(false, mSelectFileListType);
                        mSelectFileListType = 3;

                        if (mFileAdapter.isEventAutoUploadFileListOpened == false) {
                            createCustomProgress("", getResources().getString(R.string.please_wait));
                            refreshFileList(mSelectFileListType);
                            mFileAdapter.notifyDataSetChanged();
                        } else {
                            stopGetThumbnailImage();
                            mFileAdapter.fileGroupTouch(mSelectFileListType, true);
                            getThumbnailImages();
                        }

                        mTextCloudStorageUsage.setVisibility(View.VISIBLE);

                        if (!mTextCloudStorageUsage.getText().toString().isEmpty()) {
                            mProgressCloudStorageUsage.setVisibility(View.VISIBLE);
                        }

                        mRadioGroupFileListTypeScrollView.fullScroll(View.FOCUS_RIGHT);
                        break;
                    case R.id.radio_filelist_dashcam:
                        setActionBarMode(CAMERA_LIST);

                        // only proceed when the camera mode is 1
                        if (mDeviceListArray.get(mLastTouchCamera).getMode() != 1) {
                            break;
                        }

                        setAllFileSelect(false, mSelectFileListType);
                        mSelectFileListType = 1;

                        if (mFileAdapter.isDeviceFileListOpened == false) {
                            createCustomProgress("", getResources().getString(R.string.please_wait));
                            refreshFileList(mSelectFileListType);
                            mFileAdapter.notifyDataSetChanged();
                        } else {
                            stopGetThumbnailImage();
                            mFileAdapter.fileGroupTouch(mSelectFileListType, true);
                            getThumbnailImages();
                        }

                        // This is marked open even when the fetch above has just started.
                        mFileAdapter.setDevideFileListOpen(true);
                        // Storage usage only applies to the cloud and event lists.
                        mTextCloudStorageUsage.setVisibility(View.GONE);
                        mProgressCloudStorageUsage.setVisibility(View.GONE);

                        mRadioGroupFileListTypeScrollView.fullScroll(View.FOCUS_LEFT);
                        break;
                }

            }

        });

        mRadioBtnFileListTypeDevice = (RadioButton) findViewById(R.id.radio_filelist_dashcam);
        mRadioBtnFileListTypeCloud = (RadioButton) findViewById(R.id.radio_filelist_cloud);
        mRadioBtnFileListTypeEvent = (RadioButton) findViewById(R.id.radio_filelist_event);

        mCameraListTypeSelectBg = findViewById(R.id.camera_list_type_btn_bg);
        mMycameraListBtn = (ToggleButton) findViewById(R.id.btn_mycamera);
        mMycameraListBtn.setChecked(true);
        mBookmarkListBtn = (ToggleButton) findViewById(R.id.btn_bookmarkcamera);
        mSharedListBtn = (ToggleButton) findViewById(R.id.btn_sharedcamera);
        mNewInvitation = (ImageView) findViewById(R.id.img_new_invitation);

        // The three toggles act as one radio group, and exactly one list is visible at a time.
        mMycameraListBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mMycameraListBtn.isChecked()) {
                    mBookmarkListBtn.setChecked(false);
                    mSharedListBtn.setChecked(false);

                    lvListCamera.setVisibility(View.VISIBLE);
                    mListBookmark.setVisibility(View.INVISIBLE);
                    mListSharedCamera.setVisibility(View.INVISIBLE);
                    // The action is enabled only while the user's own camera list is shown.
                    mActionBar.enableAction(mMenuAction, true);
                    // The empty camera message is hidden only when switching to this list.
                    mCameraEmptyMessageBg.setVisibility(View.GONE);
                } else {
                    // 무조건 체크가 되있는 상태가 되도록
                    mMycameraListBtn.setChecked(true);
                }
            }
        });

        mBookmarkListBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mBookmarkListBtn.isChecked()) {
                    mMycameraListBtn.setChecked(false);
                    mSharedListBtn.setChecked(false);

                    lvListCamera.setVisibility(View.INVISIBLE);
                    mListBookmark.setVisibility(View.VISIBLE);
                    mListSharedCamera.setVisibility(View.INVISIBLE);
                    mActionBar.enableAction(mMenuAction, false);
                } else {
                    // 무조건 체크가 되있는 상태가 되도록
                    mBookmarkListBtn.setChecked(true);
                }
            }
        });

        mSharedListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSharedListBtn.isChecked()) {
                    mMycameraListBtn.setChecked(false);
                    mBookmarkListBtn.setChecked(false);
                    lvListCamera.setVisibility(View.INVISIBLE);
                    mListBookmark.setVisibility(View.INVISIBLE);
                    mListSharedCamera.setVisibility(View.VISIBLE);
                    mActionBar.enableAction(mMenuAction, false);
                } else {
                    // 무조건 체크가 되있는 상태가 되도록
                    mSharedListBtn.setChecked(true);
                }
            }
        });
    }

    /**
     * Asks for confirmation before removing or declining the shared camera in sci.
     */
    private void showShareCameraDeclineMsg(SharedCameraListManager.SharedCameraInfo sci) {

        View.OnClickListener yesListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createCustomProgress("", getResources().getString(R.string.please_wait));
                // "remove" is sent both to leave an accepted shared camera and to decline a
                // pending invitation.
                mCloudCtr.setSharedCameraChange(sci.getSerialNumber(), "remove");
            }
        };

        String title = getString(R.string.remove_shared_camera);
        // The message depends on whether the invitation was already accepted.
        String contents = sci.isAcceptedCamera() ? getString(R.string.remove_shared_camera) : getString(R.string.decline_shared_camera_invitation);

        new CustomDialog(this, 0, "", contents, yesListener, true).show();
    }

    /**
     * Opens the popup for sharing the last touched camera by email. It starts each time with an
     * empty share email list.
     */
    private void showPopup_RegCameraShare() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) findViewById(R.id.popup_req_camera_share);
        View popupView = inflater.inflate(R.layout.popup_req_camera_share, layout);

        mReqEmailListView = (ListView) popupView.findViewById(R.id.list_req_share_camera_email);

        mReqShareEmailList = new ArrayList<CloudListCameraActivity.ShareCameraRow>();
        mReqCameraShareAdapter = new ListReqCameraShareAdapter(this, mReqShareEmailList);
        mReqEmailListView.setAdapter(mReqCameraShareAdapter);
        mCameraShareAddEmailEdit = (EditText) popupView.findViewById(R.id.edit_req_camera_share_email);
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mCameraShareAddEmailEdit.getWindowToken(), 0);
            }
        });

        // Keeps a second dialog from stacking on one that is already showing.
        if (mReqCameraSharePopup != null && mReqCameraSharePopup.isShowing() == true) {
            // popup is already open
            return;
        }

        Button addBtn = (Button) popupView.findViewById(R.id.req_camera_share_add);
        addBtn.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mCameraShareAddEmailEdit.getWindowToken(), 0);

                String addedEmail = mCameraShareAddEmailEdit.getText().toString();
                // Checks run in this order: empty input gives a toast, a bad format gives an
                // alert, and a duplicate gives an alert. A request is sent only if all three pass.
                if (addedEmail == null || addedEmail.isEmpty()) {
                    showToastMessage(getString(R.string.please_enter_an_email));
                    return;
                }

                if (!Patterns.EMAIL_ADDRESS.matcher(addedEmail).matches()) {
                    createCustomAlertDialog(null, "", getString(R.string.email_type_fail), getString(R.string.str_yes), "");
                    return;
                }

                // Duplicates are matched by exact, case-sensitive string equality.
                int size = mReqShareEmailList.size();
                for (int i = 0; i < size; i++) {
                    if(addedEmail.compareTo(mReqShareEmailList.get(i).email) == 0) {
                        createCustomAlertDialog(null, "", getString(R.string.duplicate_email_address), getString(R.string.str_yes), "");
                        return;
                    }
                }

                final ListCameraRow ci = mDeviceListArray.get(mLastTouchCamera);
                createCustomProgress("", getResources().getString(R.string.please_wait));
                // An add request carries the new email with an empty remove argument. The remove
                // in showCameraShareReqRemove mirrors this.
                mCloudCtr.setSharedEmailChange(ci.getSerialNumber(), addedEmail, "");
            }
        });

        Button okBtn = (Button) popupView.findViewById(R.id.btn_camera_share_ok);

        okBtn.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mReqCameraSharePopup.dismiss();

                // Dismissing by OK and cancelling both refresh the camera list only when sharing
                // changed while the popup was open. Both then reset the flag for the next popup.
                if (mCameraShareStatusChange) {
                    // If there was list change, call getGroupAndDeviceList.
                    createCustomProgress("", getResources().getString(R.string.please_wait));
                    mCloudCtr.getGroupAndDeviceList();
                }

                mCameraShareStatusChange = false;
            }
        });

        mReqCameraSharePopup = new Dialog(this);
        mReqCameraSharePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the popup layout draw its own shape.
        mReqCameraSharePopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mReqCameraSharePopup.setContentView(popupView);

        mReqCameraSharePopup.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCameraShareStatusChange) {
                    // If there was list change, call getGroupAndDeviceList.
                    createCustomProgress("", getResources().getString(R.string.please_wait));
                    mCloudCtr.getGroupAndDeviceList();
                }

                mCameraShareStatusChange = false;
            }

        });
        mReqCameraSharePopup.show();

    }

    /**
     * Asks for confirmation before removing one shared user from the last touched camera.
     */
    private void showCameraShareReqRemove(final int _curPosition) {

        View.OnClickListener yesListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createCustomProgress("", getResources().getString(R.string.please_wait));
                final ListCameraRow ci = mDeviceListArray.get(mLastTouchCamera);
                // _curPosition is read when the user confirms, so it indexes the list as it is at
                // that moment.
                String removedEmail = mReqShareEmailList.get(_curPosition).email;
                mCloudCtr.setSharedEmailChange(ci.getSerialNumber(), "", removedEmail);
            }
        };

        String contents = getString(R.string.remove_shared_user);

        new CustomDialog(this, 0, "", contents, yesListener, true).show();
    }

    /**
     * Replaces the share email list from a reply shaped as {"shared
     * fw_list":{"infos":[{"shared_email":..,"shared_status":..}]}}. It returns false on any JSON
     * error. A missing key fails before the clear and keeps the old list, while a bad entry
     * mid-loop leaves the entries read so far.
     */
    public boolean setReqShareEmailList(String json) {
        JSONArray infos;
        try {
            JSONObject obj = new JSONObject(json);
            obj = obj.getJSONObject("shared fw_list");
            infos = obj.getJSONArray("infos");

            String emailStr;
            String status;

            mReqShareEmailList.clear();

            for (int i = 0; i < infos.length(); i++) {
                obj = infos.getJSONObject(i);
                emailStr = obj.getString("shared_email");
                status = obj.getString("shared_status");
                // Only a status of exactly "accept" counts as accepted. Any other value, such as
                // "pending", gives false.
                ShareCameraRow shareRow = new ShareCameraRow(emailStr, status.compareTo("accept") == 0);
                mReqShareEmailList.add(shareRow);
            }

            Collections.sort(mReqShareEmailList, shareEmailComparator);

            return true;

        } catch (JSONException e) {
            return false;
        }

    }

    private void sortEmailList(ArrayList<ShareCameraRow> al) {
        Comparator<ShareCameraRow> shareEmailComparator = new Comparator<ShareCameraRow>() {

            @Override
            public int compare(ShareCameraRow car1, ShareCameraRow car2) {
                if (!car1.accepted || car2.accepted) {
                    return 1;
                } else {
                    return 0;
                }

            }
        };

    }

    private String checkChangeEmailList(ArrayList<String> newList) {
        mAddEmailList.clear();
        mDeleteEmailList.clear();

        String str = "";

        int size = newList.size();
        for(int i=0; i<size; i++) {
            String e = newList.get(i).trim();
            if(e == null || e.isEmpty())
                continue;

            if(mOrgEmailList.contains(e) == false) {
                mAddEmailList.add(e);
                str += "&add_em[]="+e;
            }
        }

        size = mOrgEmailList.size();
        for(int i=0; i<size; i++) {
            String e = mOrgEmailList.get(i).trim();
            if(e == null || e.isEmpty())
                continue;

            if(newList.contains(e) == false) {
                mDeleteEmailList.add(e);
                str += "&rm_em[]="+e;
            }
        }

        return str;
    }

    ///////////////////////////////////////////// event from cloud service

    @Override
    public void SNSControllerResult(int resultCode, int event_type, String errorMsg) {

        // Results for setting or deleting a live stream URL need no screen update here.
        switch(resultCode) {
            case CloudController.CLOUD_RESULT_SET_SNS_LIVE_STREAM_URL:
                break;

            case CloudController.CLOUD_RESULT_DELETE_SNS_LIVE_STREAM_URL:
                break;

            case CloudController.CLOUD_RESULT_GET_SNS_LIVE_STREAMING_CAMERA:

                // Nothing to refresh before the camera adapter exists.
                if (mCameraAdapter == null)
                    break;

                // Posted through mHandler rather than notifying the adapter directly from the
                // calling thread.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mCameraAdapter.notifyDataSetChanged();
                    }

                });

                break;
        }

    }

	/**
	 * Only rows with row type 1 are written. An empty list still yields an object with an empty
	 * "device" array, but a JSONException returns "" rather than JSON.
	 */
	private String getDeviceListJsonString() {
		JSONObject result = new JSONObject();

		try {
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < mDeviceListArray.size(); i++) {
				ListCameraRow row = mDeviceListArray.get(i);
				if (row.getRowType() == 1) {
					JSONObject device = new JSONObject();
					device.put("serial", row.getSerialNumber());
					device.put("server_name", row.getServerName());
					device.put("server_port", row.getHttpPort());
					device.put("stream_url", row.getStreamUrl());
					device.put("sns_type", row.getSNSType());
					jsonArray.put(device);
				}
			}
			result.put("device", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}

		return result.toString();
	}

	private void showPopup_SelectStreamType(boolean multiSelectMode, boolean multiFileSupport) {
		// Type 3 skips every dialog and always requests the main stream. Types 1 and 2 open their
		// own popups, and any other value does nothing.
		if (this.mSelectFileListType == 3) {
			createCustomProgress("", getResources().getString(R.string.please_wait));

			mReqSubStream = false;

			if (multiSelectMode == false) {
				mFileAdapter.fileListSingleTouch(mLastTouchPos);
			} else {
				if (multiFileSupport == false) {
					startSingleFileDownload();
				} else {
					startMultiFileDownload();
				}
			}

			return;
		}
		if (this.mSelectFileListType == 1) {
			showPopup_SelectVideoQualityAndType(multiSelectMode, multiFileSupport);
		} else if (this.mSelectFileListType == 2) {
			showPopup_SelectVideoQuality(multiSelectMode, multiFileSupport);
		}
	}

	private void changeSelectedSatus(boolean front, boolean rear, boolean interior) {
		changeSelectedSatus(front, rear, interior, false);
	}

	/**
	 * Applies the per-channel flags to every file in mCameraFileList whose path differs from a
	 * selected file only in the channel letter. The selected file itself is among them, so an
	 * unchecked channel can deselect a file the user picked.
	 */
	private void changeSelectedSatus(boolean front, boolean rear, boolean interior, boolean option) {
		// The selected list is read once, before any flags change, so selections made inside the
		// loop do not add files to this pass.
		ArrayList<ListFileRow> fileList = getSelectedFileList();
		int size = fileList.size();
		for (int i = 0; i < size; i++) {
			String filePath = fileList.get(i).getFilePath();
			// the channel letter follows the last "_" by one character
			int pos = filePath.lastIndexOf("_") + 2;
			ArrayList<ListFileRow> cameraFileList = mCameraFileList;
			int fileCount = cameraFileList.size();
			String filterFile = filePath.substring(0, pos) + "F" + filePath.substring(pos + 1);
			String filterFile1 = filePath.substring(0, pos) + "R" + filePath.substring(pos + 1);
			String filterFile2 = filePath.substring(0, pos) + "I" + filePath.substring(pos + 1);
			String filterFile3 = filePath.substring(0, pos) + "O" + filePath.substring(pos + 1);
			for (int k = 0; k < fileCount; k++) {
				ListFileRow obj = cameraFileList.get(k);
				if (filterFile.equals(obj.getFilePath())) {
					obj.setSelected(front);
				} else if (filterFile1.equals(obj.getFilePath())) {
					obj.setSelected(rear);
				} else if (filterFile2.equals(obj.getFilePath())) {
					obj.setSelected(interior);
				} else if (filterFile3.equals(obj.getFilePath())) {
					obj.setSelected(option);
				}
			}

		}
	}

	private void showPopup_SelectVideoQualityAndType(final boolean multiSelectMode, final boolean multiFileSupport) {
		// In single-file mode the touched row is marked selected first, so getSelectedFileList()
		// includes it when the mask is built.
		if (multiFileSupport == false) {
			mFileListArray.get(mLastTouchPos).setSelected(true);
		}
		ArrayList<ListFileRow> selectFileList = getSelectedFileList();

		// OR of the channel masks of all selected files. Bit 0 is front, 1 rear, 2 interior, 3
		// option. Masks 0b0011 and 0b0100 give 0b0111, which enables front, rear and interior.
		int multifileSupport = 0;
		for (int i = 0; i < selectFileList.size(); i++) {
			multifileSupport |= checkMultifileSupport(selectFileList.get(i).getFilePath(), i, selectFileList.get(i).getFileType());
		}
		LinearLayout selectSendVideoTypeRoot = findViewById(R.id.stream_type_select_layout_root);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogLayout = inflater.inflate(R.layout.download_option_dialog, selectSendVideoTypeRoot);
		LinearLayout layoutLayout = dialogLayout.findViewById(R.id.stream_type_select_layout_root);
		layoutLayout.setFocusableInTouchMode(true);
		TextView titleText = dialogLayout.findViewById(R.id.stream_type_select_title_text);
		TextView desText = dialogLayout.findViewById(R.id.check_stream_type_select_desc_1);
		final View okBtn = dialogLayout.findViewById(R.id.stream_type_select_ok_button);
		final RadioGroup mRadio = dialogLayout.findViewById(R.id.stream_type_select_radio);
		// The sub stream is the default. OK sets mReqSubStream true unless the main stream is
		// chosen.
		mRadio.check(R.id.stream_type_select_sub);

		mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
			}

		});

		View cancelButton = dialogLayout.findViewById(R.id.stream_type_select_cancel_button);
		cancelButton.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mSelectStreamOptionsPopup.dismiss();
					}
				});

		final CheckBox checkBoxFrontVideo = dialogLayout.findViewById(R.id.checkbox_stream_type_select_video_type_front);
		final CheckBox checkBoxRearVideo = dialogLayout.findViewById(R.id.checkbox_stream_type_select_video_type_rear);
		final CheckBox checkBoxInteriorVideo = dialogLayout.findViewById(R.id.checkbox_stream_type_select_video_type_interior);
		final CheckBox checkBoxOptionVideo = dialogLayout.findViewById(R.id.checkbox_stream_type_select_video_type_option);

		okBtn.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mRadio.getCheckedRadioButtonId() == R.id.stream_type_select_main) {
							mReqSubStream = false;
						} else {
							mReqSubStream = true;
						}
						// The popup is dismissed before the progress dialog is created, so the two
						// never stack.
						mSelectStreamOptionsPopup.dismiss();

						createCustomProgress("", getResources().getString(R.string.please_wait));

						if (multiSelectMode == false) {
							mFileAdapter.fileListSingleTouch(mLastTouchPos);
						} else {
							// In multi-select mode the channel boxes widen or narrow the selection
							// before the download starts. The multiFileSupport argument is not
							// consulted here.
							changeSelectedSatus(checkBoxFrontVideo.isChecked(),
									checkBoxRearVideo.isChecked(),
									checkBoxInteriorVideo.isChecked(),
									checkBoxOptionVideo.isChecked());
							startMultiFileDownload();
						}

					}
				});

		// Each box click re-evaluates the OK button, keeping it enabled only while at least one
		// channel box is checked.
		checkBoxFrontVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				okBtn.setEnabled(checkBoxFrontVideo.isChecked() || checkBoxRearVideo.isChecked() ||
						checkBoxInteriorVideo.isChecked() || checkBoxOptionVideo.isChecked());
			}
		});
		checkBoxRearVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				okBtn.setEnabled(checkBoxFrontVideo.isChecked() || checkBoxRearVideo.isChecked() ||
						checkBoxInteriorVideo.isChecked() || checkBoxOptionVideo.isChecked());
			}
		});
		checkBoxInteriorVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				okBtn.setEnabled(checkBoxFrontVideo.isChecked() || checkBoxRearVideo.isChecked() ||
						checkBoxInteriorVideo.isChecked() || checkBoxOptionVideo.isChecked());
			}
		});
		checkBoxOptionVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				okBtn.setEnabled(checkBoxFrontVideo.isChecked() || checkBoxRearVideo.isChecked() ||
						checkBoxInteriorVideo.isChecked() || checkBoxOptionVideo.isChecked());
			}
		});

		if (PTA_Application.integerToBitDigitValue(multifileSupport, 0) == true) {
			checkBoxFrontVideo.setEnabled(true);
		}
		if (PTA_Application.integerToBitDigitValue(multifileSupport, 1) == true) {
			checkBoxRearVideo.setEnabled(true);
		}
		if (PTA_Application.integerToBitDigitValue(multifileSupport, 2) == true) {
			checkBoxInteriorVideo.setEnabled(true);
		}
		if (PTA_Application.integerToBitDigitValue(multifileSupport, 3) == true) {
			checkBoxOptionVideo.setEnabled(true);
		}

		// Only one box is pre-checked: the first available channel in the order front, rear,
		// interior, option. With a mask of 0 nothing is checked.
		if (PTA_Application.integerToBitDigitValue(multifileSupport, 0) == true) // default
		{
			checkBoxFrontVideo.setChecked(true);
		} else if (PTA_Application.integerToBitDigitValue(multifileSupport, 1) == true) {
			checkBoxRearVideo.setChecked(true);
		} else if (PTA_Application.integerToBitDigitValue(multifileSupport, 2) == true) {
			checkBoxInteriorVideo.setChecked(true);
		} else if (PTA_Application.integerToBitDigitValue(multifileSupport, 3) == true) {
			checkBoxOptionVideo.setChecked(true);
		}

		// mLastTouchCameraRow must be set before this popup opens. The "BlackVue 7 Box" model
		// swaps the interior choice for the option choice.
		ListCameraRow selectedCameraRow = mLastTouchCameraRow;
		if (selectedCameraRow.getModel().compareTo("BlackVue 7 Box") == 0) {
			checkBoxInteriorVideo.setVisibility(View.GONE);
			checkBoxOptionVideo.setVisibility(View.VISIBLE);
		}

		mSelectStreamOptionsPopup = new Dialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
		mSelectStreamOptionsPopup.setContentView(dialogLayout);

		if (multiSelectMode) {
			titleText.setText(getString(R.string.s_set_download_options));
			desText.setVisibility(View.GONE);
		} else {
			titleText.setText(getString(R.string.select_video_stream));
			desText.setVisibility(View.VISIBLE);
		}
		mSelectStreamOptionsPopup.setCancelable(true);
		mSelectStreamOptionsPopup.show();
	}

	/**
	 * Same flow as the quality-and-type popup, but without channel boxes. The OK label reads
	 * "download" in multi-select mode and "yes" otherwise.
	 */
	private void showPopup_SelectVideoQuality(final boolean multiSelectMode, final boolean multiFileSupport) {
		LinearLayout selectSendVideoTypeRoot = findViewById(R.id.stream_type_select_layout_root);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogLayout = inflater.inflate(R.layout.stream_type_select_dialog, selectSendVideoTypeRoot);
		LinearLayout layoutLayout = dialogLayout.findViewById(R.id.stream_type_select_layout_root);
		layoutLayout.setFocusableInTouchMode(true);
		TextView titleText = dialogLayout.findViewById(R.id.stream_type_select_title_text);
		TextView desText = dialogLayout.findViewById(R.id.check_stream_type_select_desc_1);
		final RadioGroup mRadio = dialogLayout.findViewById(R.id.stream_type_select_radio);
		mRadio.check(R.id.stream_type_select_sub);

		mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
			}

		});

		View cancelButton = dialogLayout.findViewById(R.id.stream_type_select_cancel_button);
		cancelButton.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mSelectVideoQualityPopup.dismiss();
					}
				});

		View okBtn = dialogLayout.findViewById(R.id.stream_type_select_ok_button);
		okBtn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mRadio.getCheckedRadioButtonId() == R.id.stream_type_select_main) {
							mReqSubStream = false;
						} else {
							mReqSubStream = true;
						}
						mSelectVideoQualityPopup.dismiss();

						createCustomProgress("", getResources().getString(R.string.please_wait));

						if (multiSelectMode == false) {
							mFileAdapter.fileListSingleTouch(mLastTouchPos);
						} else {
							// Here multiFileSupport picks between the single-file and multi-file
							// download paths.
							if (multiFileSupport == false) {
								startSingleFileDownload();
							} else {
								startMultiFileDownload();
							}
						}
					}
				});

		mSelectVideoQualityPopup = new Dialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
		mSelectVideoQualityPopup.setContentView(dialogLayout);

		if (multiSelectMode) {
			titleText.setText(getString(R.string.select_video_download_quality));
			desText.setVisibility(View.GONE);
			TextView buttonText = dialogLayout.findViewById(R.id.text_stream_type_select_ok_button_text);
			buttonText.setText(R.string.download);
		} else {
			titleText.setText(getString(R.string.select_video_stream));
			desText.setVisibility(View.VISIBLE);
			TextView buttonText = dialogLayout.findViewById(R.id.text_stream_type_select_ok_button_text);
			buttonText.setText(R.string.str_yes);
		}
		mSelectVideoQualityPopup.setCancelable(true);
		mSelectVideoQualityPopup.show();
	}

	private void showPopup_SelectUploadVideoType(final ListFileRow selectFile) {
		// Index 0 is passed because only one file is checked. The resulting mask drives which
		// channel radios are enabled.
		int multifileSupport = checkMultifileSupport(selectFile.getFilePath(), 0, selectFile.getFileType());
		LinearLayout selectSendVideoTypeRoot = findViewById(R.id.select_upload_video_type_layout_root);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogLayout = inflater.inflate(R.layout.select_upload_video_type_dialog, selectSendVideoTypeRoot);
		LinearLayout layoutLayout = dialogLayout.findViewById(R.id.select_upload_video_type_layout_root);
		layoutLayout.setFocusableInTouchMode(true);

		final RadioGroup mRadio = dialogLayout.findViewById(R.id.select_upload_video_type_radio);

		mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
			}

		});

		RadioButton frontVideo = dialogLayout.findViewById(R.id.select_upload_video_type_front);
		RadioButton rearVideo = dialogLayout.findViewById(R.id.select_upload_video_type_rear);
		RadioButton interiorVideo = dialogLayout.findViewById(R.id.select_upload_video_type_interior);
		RadioButton optionVideo = dialogLayout.findViewById(R.id.select_upload_video_type_option);

		if (PTA_Application.integerToBitDigitValue(multifileSupport, 0) == true) {
			frontVideo.setEnabled(true);
		}
		if (PTA_Application.integerToBitDigitValue(multifileSupport, 1) == true) {
			rearVideo.setEnabled(true);
		}
		if (PTA_Application.integerToBitDigitValue(multifileSupport, 2) == true) {
			interiorVideo.setEnabled(true);
		}
		if (PTA_Application.integerToBitDigitValue(multifileSupport, 3) == true) {

			optionVideo.setEnabled(true);
		}

		// The default radio follows the same priority as the download popup. With a mask of 0 no
		// radio is checked.
		if (PTA_Application.integerToBitDigitValue(multifileSupport, 0) == true) // default
		{
			mRadio.check(R.id.select_upload_video_type_front);
		} else if (PTA_Application.integerToBitDigitValue(multifileSupport, 1) == true) {
			mRadio.check(R.id.select_upload_video_type_rear);
		} else if (PTA_Application.integerToBitDigitValue(multifileSupport, 2) == true) {
			mRadio.check(R.id.select_upload_video_type_interior);
		} else if (PTA_Application.integerToBitDigitValue(multifileSupport, 3) == true) {
			mRadio.check(R.id.select_upload_video_type_option);
		}

		ListCameraRow tempRow = mLastTouchCameraRow;
		if (tempRow.getModel().compareTo("BlackVue 7 Box") == 0) {
			interiorVideo.setVisibility(View.GONE);
			optionVideo.setVisibility(View.VISIBLE);
		}

		View cancelButton = dialogLayout.findViewById(R.id.select_upload_video_type_cancel_button);
		cancelButton.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mSelectUploadVideoTypePopup.dismiss();
					}
				});

		View okBtn = dialogLayout.findViewById(R.id.select_upload_video_type_ok_button);
		okBtn.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean front = false;
						boolean rear = false;
						boolean interior = false;
						boolean option = false;
						// If no radio is checked, the id matches no case and all four flags stay
						// false. changeSelectedSatus then deselects every channel variant of the
						// file.
						switch (mRadio.getCheckedRadioButtonId()) {
							case R.id.select_upload_video_type_front:
								front = true;
								break;

							case R.id.select_upload_video_type_rear:
								rear = true;
								break;

							case R.id.select_upload_video_type_interior:
								interior = true;
								break;

							case R.id.select_upload_video_type_option:
								option = true;
								break;
						}
						mSelectUploadVideoTypePopup.dismiss();

						createCustomProgress("", getResources().getString(R.string.please_wait));

						// The file is marked selected before the channel change, so
						// getSelectedFileList() inside changeSelectedSatus sees it.
						selectFile.setSelected(true);
						changeSelectedSatus(front, rear, interior, option);
						// The upload works from this snapshot of the selected list, and the index
						// restarts at 0 for each new upload.
						mMultiSelectFileArray = getSelectedFileList();
						mSelectFileCount = mMultiSelectFileArray.size();
						mActionFileIndex = 0;
						fileUploadToCloud();
					}
				});

		mSelectUploadVideoTypePopup = new Dialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
		mSelectUploadVideoTypePopup.setContentView(dialogLayout);
		mSelectUploadVideoTypePopup.setCancelable(true);
		mSelectUploadVideoTypePopup.show();
	}

	private boolean isHaveSubStreamFile(int mode, String fileName) {
		// "X.mp4" becomes "XS.mp4". Every ".mp4" in the name is replaced, not only a trailing one.
		fileName = fileName.replace(".mp4", "S.mp4");
		// Mode 1 searches the device GPS file list, and mode 2 the cloud sub-stream list. Any
		// other mode reports false.
		if (mode == 1) {
			return findFileInList(fileName, mGpsFilesOfDevice);
		} else if (mode == 2) {
			return findFileInList(fileName, mSubStreamFilesOfCloud);
		} else
			return false;

	}

	/**
	 * A null serial asks for the general FCM registration instead of the per-device one.
	 */
	private boolean checkPushAlarmRegistered(String serialNumber) {
		if (serialNumber == null) {
			return mGCMController.checkFCMRegistered();
		} else {
			return mGCMController.checkFCMRegistered(serialNumber);
		}
	}

	/**
	 * Both mLastTouchCamera and mLastTouchPos must be valid indexes into their lists, and
	 * mLastTouchCameraRow must be set.
	 */
	private void startEventAutoUploadFilePlay(String fileName, String serverUrl) {
		Intent intent = new Intent(this, CloudFilePlayActivity.class);
		// mFileLocation is set to the same tag passed as FILE_LOCATION. The activity is started
		// with request code 0.
		mFileLocation = "FILE_EVENT_AUTO_UPLOAD";
		intent.putExtra("MEDIA_PATH", serverUrl);
		intent.putExtra("SECOND_EXIST", mMultiFilesSupport);
		intent.putExtra("FILE_NAME", fileName);
		intent.putExtra("FILE_LOCATION", "FILE_EVENT_AUTO_UPLOAD");
		intent.putExtra("USE_MAP_TYPE", ReadUseMapTypeConfig());
		intent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
		intent.putExtra("USE_GPS_ALLOW", mDeviceListArray.get(mLastTouchCamera).getUseGpsAllowInfo());

		// Names containing "EL.mp4" are flagged as carrying live-GPS data.
		boolean gpsTypeLiveGps = fileName.contains("EL.mp4");
		intent.putExtra("GPS_DATA_TYPE_LIVE_GPS", gpsTypeLiveGps);
		intent.putExtra("EAUFILE_RID_FRONT", mEAUFileRid_Front);
		intent.putExtra("EAUFILE_RID_REAR", mEAUFileRid_Rear);
		intent.putExtra("EAUFILE_RID_INTERIOR", mEAUFileRid_Interior);
		intent.putExtra("EAUFILE_RID_OPTION", mEAUFileRid_Option);
		// The camera counts as online only when its row mode is 1.
		intent.putExtra("IS_CAMERA_ONLINE", (mLastTouchCameraRow.getMode() == 1));
		intent.putExtra("LIST_FILE_ROW", mFileListArray.get(mLastTouchPos));

		startActivityForResult(intent, 0);
	}

	/**
	 * @brief Request the play URL of an event auto upload file
	 * 
	 * @param list_pos (in)
	 * 
	 * @return None
	 */
	private void getAutoUploadFileUrl(int list_pos) {
		
		// Only rows of type 1 have an auto upload URL.
		if (mFileListArray.get(list_pos).getRowType() != 1) {
			return;
		}
		
		String rid = mFileListArray.get(list_pos).getRid();
		// mMultiFilesSupport is set before the request, so it is in place when the result arrives.
		mMultiFilesSupport = checkMultifileSupport(mFileListArray.get(list_pos).getFilePath(), list_pos, mFileListArray.get(list_pos).getFileType());
		mCloudCtr.getAutoUploadFileURL(Integer.toString(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY), rid);
	}

	/**
	 * @brief show Event Automatic Upload Error Message
	 * 
	 * @param errCode (Response Status Code)
	 * 
	 * @return None
	 */
	private void showEventAutoUploadErrorMsg(int errCode) {
		
		String errMsg;

		// 400 and 401 both show the invalid-parameter text. Every other code shows the server
		// error.
		if (errCode == 400) {
			errMsg = getString(R.string.error_invalid_parameter);

		}else if (errCode == 500) {
			errMsg = getString(R.string.error_server_error);
			
		}else if (errCode == 401) {
			errMsg = getString(R.string.error_invalid_parameter);

		}else{
			errMsg = getString(R.string.error_server_error);
		}
		
		// The dialog is shown on the thread of mHandler, not on the caller's thread.
		mHandler.post(new Runnable() {
            @Override
            public void run() {
            	alert_ok_dialog(errMsg);
            }
        });		
	}	

	/**
	 * @brief show File Limit Error Message
	 * 
	 * @param None
	 * 
	 * @return None
	 */
	private void showFileLimitErrorMsg() {
	
		String err_msg = getString(R.string.vod_limit_error_msg);
		err_msg += getString(R.string.check_account_details);
		View.OnClickListener okListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming opens the account screen. Declining only closes the dialog.
				moveAccountSettingActivity();
			}
		};
		CustomDialog dialog = new CustomDialog(CloudListCameraActivity.this, R.drawable.dinfo, "", err_msg, okListener, true);
		dialog.setButtonText(getString(R.string.string_yes), getString(R.string.string_no));
		dialog.show();
	}

	/**
	* @brief Move to Account Setting Activity
	*  
	* @param None
	*  
	* @return None
	*/
	private void moveAccountSettingActivity() {
	    Intent intent = new Intent(CloudListCameraActivity.this, AccountSettingActivity.class);
	    intent.putExtra("move_account_info", true);
	    startActivityForResult(intent, 0);
	}

	/**
	 * @brief set Make MultiDeleteFileList 
	 *  
	 * @param is_delete_all (in)
	 *  
	 * @return None
	 */
	private void makeMultiDeleteFileList(boolean is_delete_all) {

		if (mMultiSelectFileArray.size() == 0) {
			return;
		}
		
		// The first selected row decides the delete path for the whole selection. Types other than
		// 2 and 3 do nothing.
		int file_type = mMultiSelectFileArray.get(0).getFileType();
		
		if (file_type == 2) {			
			makeMultiDeleteFileList_cloud(is_delete_all);
		}else if (file_type == 3) {			
			makeMultiDeleteFileList_live_event_upload();
		}
	}

	/**
	 * @brief set Make MultiDeleteFileList 
	 *  
	 * @param is_delete_all (in)
	 *  
	 * @return None
	 */
	private void makeMultiDeleteFileList_cloud(boolean is_delete_all) {
		
		// Delete-all sends no names and skips building the list.
		if (is_delete_all) {
			mCloudCtr.cloudMultiFileDelete(null, "all");
			return;
		}

		ArrayList<String> file_list = new ArrayList<String>();
		int data_count = mMultiSelectFileArray.size();
		ArrayList<ListFileRow> temp_file_list;
		String r_device_url;

		if (data_count == 0) {
			return;
		}

		// Rows are removed from a copy, so the displayed list stays untouched. Removals build up
		// over the loop: when both directions are selected, the second one finds no partner left,
		// so the shared GPS files are added then.
		temp_file_list = new ArrayList<ListFileRow>(mCloudFileList);

		for (int i = 0; i < data_count; i++) {

			r_device_url = mMultiSelectFileArray.get(i).getFilePath();
			if (r_device_url == null || r_device_url.isEmpty()) {
				continue;
			}

			file_list.add(r_device_url);

			// remove the file from the temporary list
			deleteFile(temp_file_list, r_device_url);

			// has the same video file name of other direction (F /R)?
			boolean is_have = isHaveOtherDirectionFile(temp_file_list, r_device_url, false);
			// While a row with the same prefix remains, the shared GPS and 3GF files are kept.
			if (is_have == false) {
				// add thumbnail, substream and gps files
				file_list = addAllRelatedFileToDeleteFileList(file_list, r_device_url, false, true);
			} else {
				// add thumbnail and substream files
				file_list = addAllRelatedFileToDeleteFileList(file_list, r_device_url, false, false);
			}
		}

		int res = makeDeselectFileListOfCloud(file_list);
		if (res == 1) {
			mCloudCtr.cloudMultiFileDelete(mDeselectFilesOfCloud, "deselect");
		} else if (res == 2) {
			mCloudCtr.cloudMultiFileDelete(file_list, "select");
		} else {
			mCloudCtr.cloudMultiFileDelete(null, "all");
		}		
	}	

	/**
	 * @brief set Make MultiDeleteFileList for Live Event Upload files.
	 *  
	 * @param None
	 *  
	 * @return None
	 */
	private void makeMultiDeleteFileList_live_event_upload() {
		
		JSONArray rid_list = new JSONArray();;
		int data_count = mMultiSelectFileArray.size();
		String r_device_url;

		if (data_count == 0) {
			return;
		}
		
		for (int i = 0; i < data_count; i++) {
			
			r_device_url = mMultiSelectFileArray.get(i).getFilePath();
			if (r_device_url == null || r_device_url.isEmpty()) {
				continue;
			}

			rid_list.put(mMultiSelectFileArray.get(i).getRid());
			// A thumbnail rid is sent next to its file rid only when it is non-empty.
			if (!mMultiSelectFileArray.get(i).getRidThum().isEmpty()){
				rid_list.put(mMultiSelectFileArray.get(i).getRidThum());
			}
		}		
		
		// The serial number comes from mLastTouchCameraRow, not from mDeviceListArray.
		mCloudCtr.deleteLiveEventUploadFile(mLastTouchCameraRow.getSerialNumber(), rid_list);
	}	

	/**
	 * @brief set Make MultiFileList for Move to Cloud.
	 *  
	 * @param None
	 *  
	 * @return None
	 */
	private void makeMultiFileList_move_to_cloud() {
		
		JSONArray rid_list = new JSONArray();;
		int data_count = mMultiSelectFileArray.size();
		String r_device_url;

		if (data_count == 0) {
			return;
		}
		
		for (int i = 0; i < data_count; i++) {
			
			r_device_url = mMultiSelectFileArray.get(i).getFilePath();
			if (r_device_url == null || r_device_url.isEmpty()) {
				continue;
			}

			rid_list.put(mMultiSelectFileArray.get(i).getRid());
			if (!mMultiSelectFileArray.get(i).getRidThum().isEmpty()){
				rid_list.put(mMultiSelectFileArray.get(i).getRidThum());
			}
		}		
		
		// The serial number comes from mDeviceListArray at mLastTouchCamera.
		mCloudCtr.setLiveEventUploadFileMoveToCloud(mDeviceListArray.get(mLastTouchCamera).getSerialNumber(), rid_list);
	}	

	/**
	 * @brief Change To SubstreamFileName
	 *  
	 * @param name (in)
	 *  
	 * @return Changed File Name
	 */
	private String changeToSubstreamFileName(String name) {

		String sub_name;
		
		sub_name = name;
		// An "L.mp4" name becomes "S.mp4", a plain ".mp4" gets "S" added, and an "S.mp4" name is
		// left as is. "xL.mp4" and "x.mp4" both give "xS.mp4".
		if (sub_name.indexOf("L.mp4") != -1) {
			sub_name = sub_name.replace("L.mp4", "S.mp4");
		}else if (sub_name.indexOf("S.mp4") == -1) {
			sub_name = sub_name.replace(".mp4", "S.mp4");
		}

		return sub_name;
	}	

	/**
	 * @brief Change To LiveEventUpload File Name
	 *  
	 * @param name (in)
	 *  
	 * @return Changed File Name
	 */
	private String changeToLiveEventUploadFileName(String name) {

		String event_name;
		
		event_name = name;
		// This mirrors changeToSubstreamFileName with S and L swapped. "xS.mp4" gives "xL.mp4".
		if (event_name.indexOf("S.mp4") != -1) {
			event_name = event_name.replace("S.mp4", "L.mp4");
		}else if (event_name.indexOf("L.mp4") == -1) {
			event_name = event_name.replace(".mp4", "L.mp4");
		}

		return event_name;		
	}	

	/**
	 * @brief add all related file to delete file list (thm, S.mp4, L.mp4, gps, 3gf)
	 * 
	 * @param file_list (in)
	 * @param select_file (in)
	 * @param check_other_direction (in)
	 * @param is_add_gps_file (in)
	 * 
	 * @return file list without duplicates
	 */
	private ArrayList<String> addAllRelatedFileToDeleteFileList(ArrayList<String> file_list, String select_file, boolean check_other_direction, boolean is_add_gps_file) {
		
		String thum_file;
		String sub_file;
		String sub_thum_file;
		String tmp_file;
		
		String gps_file = "";
		String gf_file;
		String other_direction_file = "";
		String other_direction_thum_file;
		String other_direction_sub_file;
		String temp_file;
		ArrayList<String> temp_list;

		// get (.thm)
		thum_file = select_file.replace("mp4", "thm");

		if (findFileInList(thum_file, mThumbnailFilesOfCloud)) {
			file_list.add(thum_file);
		}  // end if 

		// get (S.mp4)
		sub_file = changeToSubstreamFileName(select_file);
		if (findFileInList(sub_file, mSubStreamFilesOfCloud)) {
			file_list.add(sub_file);
		}    // end if

		// get (S.thm)
		sub_thum_file = sub_file.replace("mp4", "thm");
		if (findFileInList(sub_thum_file, mThumbnailFilesOfCloud)) {
			file_list.add(sub_thum_file);
		} else {
			// check case (002.thm)
			tmp_file = sub_thum_file.replace("S.thm", ".thm");
			if (findFileInList(tmp_file, mThumbnailFilesOfCloud)) {
				file_list.add(tmp_file);
			}
		} // end if

		// get (L.mp4)
		sub_file = changeToLiveEventUploadFileName(select_file);
		// L.mp4 files are looked up in the substream list, and their .thm only when the L.mp4
		// exists.
		if (findFileInList(sub_file, mSubStreamFilesOfCloud)) {	// In LiveEventUpload , the list is SubStreamFilesOfCloud.
			file_list.add(sub_file);
			
			// get (L.thm)
			sub_thum_file = sub_file.replace(".mp4", ".thm");
			if (findFileInList(sub_thum_file, mThumbnailFilesOfCloud)) {
				file_list.add(sub_thum_file);
			}
		}		
		
		// Without GPS files, the list is returned here after dropping duplicates, keeping the
		// first occurrence of each.
		if (!is_add_gps_file) {
			// remove duplicate 
			temp_list = new ArrayList<String>();
			for (String file : file_list) {
				if (!temp_list.contains(file)) {
					temp_list.add(file);
				}
			}
			return temp_list;
		}		
		
		// get (gps)
		int end_index = select_file.lastIndexOf("_");
		// The GPS name keeps only one character after the last underscore. "a_b_NF.mp4" gives
		// "a_b_N" + ".gps" = "a_b_N.gps". Names that differ only after that character share one
		// .gps and .3gf.
		if (end_index == -1) {
			gps_file = select_file.replace("mp4", "gps");
		} else {
			temp_file = select_file.substring(0, end_index + 2);
			gps_file = temp_file + ".gps";
		}
		if (findFileInList(gps_file, mGpsFilesOfCloud)) {
			file_list.add(gps_file);
		}    // end if

		// get (3gf)
		gf_file = gps_file.replace("gps", "3gf");
		if (findFileInList(gf_file, m3gfFilesOfCloud)) {
			file_list.add(gf_file);
		}    // end if

		if (!check_other_direction) {
			// remove duplicate 
			temp_list = new ArrayList<String>();
			for (String file : file_list) {
				if (!temp_list.contains(file)) {
					temp_list.add(file);
				}
			}
			return temp_list;
		}		

		// get other direction mp4
		if (select_file.indexOf("F.") != -1) {
			other_direction_file = select_file.replace("F.", "R.");
		} else if (select_file.indexOf("R.") != -1) {
			other_direction_file = select_file.replace("R.", "F.");
		}
		file_list.add(other_direction_file);

		// get other direction (.thm)
		other_direction_thum_file = other_direction_file.replace("mp4", "thm");

		if (findFileInList(other_direction_thum_file, mThumbnailFilesOfCloud)) {
			file_list.add(other_direction_thum_file);
		}    // end if

		// get (S.mp4)
		other_direction_sub_file = changeToSubstreamFileName(select_file);
		if (findFileInList(other_direction_sub_file, mSubStreamFilesOfCloud)) {
			file_list.add(other_direction_sub_file);
		}    // end if

		// get (L.mp4)
		other_direction_sub_file = changeToLiveEventUploadFileName(select_file);
		if (findFileInList(other_direction_sub_file, mSubStreamFilesOfCloud)) { // In LiveEventUpload , the list is SubStreamFilesOfCloud.
			file_list.add(other_direction_sub_file);
		}    // end if
		
		// remove duplicate 
		temp_list = new ArrayList<String>();
		for (String file : file_list) {
			if (!temp_list.contains(file)) {
				temp_list.add(file);
			}
		}		

		return temp_list;
	}

	/**
	 * @brief Set Make Deselect File List Of Cloud
	 * 
	 * @param file_list (in) selected files
	 * 
	 * @return 0 : same count, 1 : delete by deselect list, 2 : delete by select list
	 */
	private int makeDeselectFileListOfCloud(ArrayList<String> file_list) {

		int select_cnt, deselect_cnt;
		String select_item;

		select_cnt = file_list.size();
		deselect_cnt = mDeselectFilesOfCloud.size();
		// A selection as long as mDeselectFilesOfCloud makes the caller delete everything with
		// "all".
		if (select_cnt == deselect_cnt) {
			return 0;
		}

		// Deleting by exclusion is chosen once the selection is longer than the rest of
		// mDeselectFilesOfCloud. With 10 names and 6 selected, 6 > 4, so the 6 are removed from
		// mDeselectFilesOfCloud and 1 is returned. With 3 selected, 3 > 7 fails and 2 is returned.
		// This branch changes mDeselectFilesOfCloud in place.
		if(select_cnt > (deselect_cnt - select_cnt)) {
			// deselect
			for (int i=0; i<select_cnt; i++) {
				select_item = file_list.get(i);
				for (int j=0; j<deselect_cnt; j++) {
					if (select_item.equals(mDeselectFilesOfCloud.get(j))) {
						mDeselectFilesOfCloud.remove(j);
						break;
					}
				}
			}
			return 1;
		}		
		
		return 2;
	}	

	/**
	 * @brief delete file by name from Cloud File List.
	 * 
	 * @param name (in)
	 * 
	 * @return None
	 */
	private void deleteFile(ArrayList<ListFileRow> file_list, String name) {

		int size;

		size = file_list.size();

		// Only the first row with an equal path is removed.
		for (int i = 0; i < size; i++) {
			if (name.equals(file_list.get(i).getFilePath())) {
				file_list.remove(i);
				return;
			}    // end if

		}    // end for 
	}	

	/**
	 * @brief check other direction file exist or not
	 * 
	 * @param name (in)
	 * 
	 * @return true : existed
	 * 		false : not existed
	 */
	private boolean isHaveOtherDirectionFile(ArrayList<ListFileRow> file_list, String name, boolean remove_file) {

		int size;
		String pattern;
		String prefix;
		String filePath;
		String find_path;
		
		pattern = "^\\d{8}\\_\\d{6}\\_\\S+.";
		Pattern.matches(pattern, name);

		int end_index = name.lastIndexOf("_");
		if (end_index == -1) {
			return false;
		}
		
		// The prefix runs through the last underscore, so "a_b_NF.mp4" matches any
		// "a_b_<chars>.mp4". The "." before mp4 in the regex matches any character.
		prefix = name.substring(0, end_index + 1);	// 00000000_000000_ str

		find_path = "^"	+	prefix		+	"\\S+.mp4";

		size = file_list.size();
		for (int i = 0; i < size; i++) {
			filePath = file_list.get(i).getFilePath();
			if (Pattern.matches(find_path, filePath)) {

				// Only the first matching row is removed. The caller always passes false.
				if (remove_file) {
					file_list.remove(i);
				}    // end if
				return true;

			}    // end if

		}    // end for 
		return false;
	}	

	/**
	 * @brief parsingJsonUploadQueuedFileList
	 * 
	 * @param jsonData (in)
	 * @param res (in)
	 * 
	 * @return filelist
	 */
	private ArrayList<ListFileRow> parsingJsonUploadQueuedFileList(String jsonData, int res) {

		try {
			JSONObject obj = new JSONObject(jsonData);

			ListFileRow streamFileRow = null;

			String filename;
			String type;	// auto, manual
			int current;
			int total;
			int sub_type;	// 2: manual, 3: auto
			ListFileRow row;
			ArrayList<ListFileRow> file_list = new ArrayList<ListFileRow>();

			JSONArray fileListArray = obj.getJSONArray("filelist");
			for (int i = 0; i < fileListArray.length(); i++) {
				obj = fileListArray.getJSONObject(i);

				filename = obj.getString("filename");
				current = obj.getInt("current");
				total = obj.getInt("total");
				type = obj.getString("type");

				String comp_type = "";
				// Only entries whose "type" equals the kind implied by res are kept. Any other res
				// leaves comp_type empty and sub_type 0.
				if (res == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_MANUAL) {
					sub_type = 2;
					comp_type = "manual";
					
				}else if (res == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_AUTO) {
					sub_type = 3;
					comp_type = "auto";
					
				}else {
					sub_type = 0;
				}
				
				if (comp_type.compareTo(type) != 0) {
					continue;
				}

				// A row with current > 0 is put at index 0 after the loop. The others keep their
				// JSON order.
				if (current > 0) {
					row = new ListFileRow(0, filename, 3, sub_type, current, total);
					streamFileRow = row;
					
				}else {
					row = new ListFileRow(0, filename, 3, sub_type, current, total);
					file_list.add(row);
				}				
			}
			
			if (streamFileRow != null) {
				file_list.add(0, streamFileRow);
			}
			
			return file_list;
		}catch (JSONException e) {
			PTA_Application.log("d", "CloudListCameraActivity", e.toString());
			return null;
		}
	}
	
	/**
	 * @brief Start FileList Auto Refresh Flag
	 * 
	 * @param None
	 * 
	 * @return None
	 */
	private void startFileListAutoRefresh() {

		if (PTA_Application.isSupportEventAutoUploadModel(mLastTouchCameraRow.getModel(), mLastTouchCameraRow.getFWVersion()) >= 3) {
			// Only models with support level 3 or higher refresh, 50000 ms (50 s) after the call.
			mHandler.postDelayed(mFileListAutoRefresh, 50000L);
		}    // end if 
	}
	
	/**
	 * @brief Stop FileList Auto Refresh
	 * 
	 * @param None
	 * 
	 * @return None
	 */
	private void stopFileListAutoRefresh() {
		mHandler.removeCallbacks(mFileListAutoRefresh);
	}

	/**
	 * @brief Restart FileList Auto Refresh Flag
	 * 
	 * @param None
	 * 
	 * @return None
	 */
	private void restartFileListAutoRefresh() {
		// Pending callbacks are removed first, so a restart never leaves two refreshes queued.
		stopFileListAutoRefresh();
		startFileListAutoRefresh();
	}
	
	private void locationPermissionCheck() {
		// Below Android M, permissions are granted at install, so the map location is enabled
		// directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
					ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				
				String[] array_permission = {	Manifest.permission.ACCESS_FINE_LOCATION, 
												Manifest.permission.ACCESS_COARSE_LOCATION};

				requestPermissions(array_permission, 900);
				
			}else {
				cameraMapFragment.getGoogleMap().setMyLocationEnabled(true);
				usePhoneGPSInfo();
			}
		}else {
			cameraMapFragment.getGoogleMap().setMyLocationEnabled(true);
			usePhoneGPSInfo();
		}		
	}
	
	private void micPermissionCheck() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {	
			
			String[] array_permission = {Manifest.permission.RECORD_AUDIO};
			// The request is sent even when already granted. liveStartAction then runs from the
			// result callback.
			requestPermissions(array_permission, 1000);
			
		}else {
			liveStartAction();
		}		
	}
	
	public void cameraPermissionCheck() {		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {	
			
			String[] array_permission = {Manifest.permission.CAMERA};
			// The scanner opens from the result callback when permission is granted.
			requestPermissions(array_permission, 800);
			
		}else {			
			showQrocdeScanView();			
		}
	}	
	
	public void showQrocdeScanView() {
		// The previous registration result is reset before the scanner opens. Request code 0 is
		// also used for account settings.
		mCameraRegResultCode = -1;
		Intent cam_intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(cam_intent, 0);
	}

	@Override
	public void CloudFOTAResult(int res, int list_pos, String s) {

		if (res == CloudController.CLOUD_RESULT_GET_FOTA_STATUS) {

			try {
				// The loading indicator is hidden before parsing, so a parse error does not leave
				// it showing.
				PTA_Application.showLoading(this, false);
				
				JSONObject obj = new JSONObject(s);
				String code = obj.getString("resultcode");
				obj.getString("message");
				String status;
				String percent;
				
				// Any result code other than BC_ERR_OK ends here with no message.
				if (code.compareTo("BC_ERR_OK") == 0) {
					
					obj = obj.getJSONObject("response");
					JSONArray fota_info = obj.getJSONArray("fota_info");
					
					int fota_info_size = fota_info.length();
					JSONObject fota_status = null;
					
					int i;
					int info_pos = 0;
					ListCameraRow row = mDeviceListArray.get(mLastTouchCamera);
					String serial_number = row.getSerialNumber();
					
					for (i=0; i<fota_info_size; i++) {
						fota_status = fota_info.getJSONObject(i);

						String psn = fota_status.getString("psn");
						if (serial_number.compareTo(psn) == 0) {
							info_pos = i;
							break;
						}    // end if
					}    // end for

					// no fota_info: treated as success
					if (fota_info_size == 0) {
						status = "success";
						percent = "0";
					}else {
						fota_status = fota_info.getJSONObject(info_pos);
						status = fota_status.getString("update_status");  // firmware update status
						percent = fota_status.getString("update_percentage");
					}
					
					
					// An update that is ready, in progress or failed is resumed rather than
					// started fresh. A fota_id containing "dms:" selects the DSM path.
					if (status.compareTo("ready") == 0	||
						status.compareTo("progress") == 0	||
						status.compareTo("fail") == 0)
					{// start FOTA from previous status
						
						String fota_id = fota_status.getString("fota_id");
						if (fota_id.contains("dms:")) {
							startDSMFirmwareUpdate(row, status, percent);
						} else {
							startBlackVueFirmwareUpdate(row, status, percent);
						}
						
						return;
					}
					
					// When both firmwares are new, the user picks from a popup posted through
					// mHandler.
					if (row.getIsReleasedNewFirmware() && row.getIsReleasedNewDMCFirmware()) {// both are included
						final ListCameraRow temp_row = row;
						final String temp_status = status;
						final String temp_percent = percent;
						mHandler.post(new Runnable() {
			                     @Override
			                     public void run() {
			                         showPopup_FWUpdateAvailable(temp_row, temp_status, temp_percent);
			                     }
			             });
			             
					}else if (row.getIsReleasedNewFirmware()) {
						startBlackVueFirmwareUpdate(row, status, percent);						
					}else if (row.getIsReleasedNewDMCFirmware()) {	
						startDSMFirmwareUpdate(row, status, percent);
					}
				}
			}catch (JSONException e) {
				// A parse failure is reported as a server error.
				String err_msg = getString(R.string.error_server_error);
				mHandler.post(new Runnable() {
		            @Override
		            public void run() {
		            	alert_ok_dialog(err_msg);
		            }
		        });
				
			}    // end try
		}    // end if
	}
	
	public void showGotoCameraPermission() {
		showGotoPermissionSetting(getString(R.string.permission_camera_msg));
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// Request codes pair with the checks: 800 camera, 900 location, 1000 microphone.
		switch (requestCode) {
		case 800:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showQrocdeScanView();
			}else {
				// If the camera is refused, fragment 12 is shown instead of the scanner.
				replaceFragment(CAMERA_REG);
			}
			break;
			
		case 900:			
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Both location permissions are checked again, because only grantResults[0] is
				// tested above.
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
						ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					cameraMapFragment.getGoogleMap().setMyLocationEnabled(true);
					usePhoneGPSInfo();
				}				
			}else {
				showGotoPermissionSetting(getString(R.string.permission_location_msg));
			}
			
			break;
		case 1000:			
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
					liveStartAction();
				}				
			}else {
				showGotoPermissionSetting(getString(R.string.permission_microphone_msg));
			}	
			break;			
		}		
	}
	
	private void showGotoPermissionSetting(String msg) {		
		
		View.OnClickListener okListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent appDetailIntent = new Intent();
				appDetailIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				appDetailIntent.addCategory(Intent.CATEGORY_DEFAULT);
				appDetailIntent.setData(Uri.parse("package:" + PTA_Application.getAppContext().getPackageName()));
				// The activity is started from the application context, which requires
				// FLAG_ACTIVITY_NEW_TASK. NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings
				// screen out of the back stack and recents list.
				appDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				appDetailIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				PTA_Application.getAppContext().startActivity(appDetailIntent);
			}
		};
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
		CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo, "", msg, okListener, cancelListener);
		dialog.setButtonText(getString(R.string.permission_setting), getString(R.string.str_no));
		dialog.show();
	}
	
	public void gotoQRCodeScan() {
		// Fragment 0 is shown before the scanner opens, so that is where the user returns.
		replaceFragment(CAMERA_LIST);
		showQrocdeScanView();
	}
	
	@Override
	public void setMoveMapPosition(boolean value) {
		mMoveMapPosition = value;
	}
	
	@Override
	public boolean getMoveMapPosition() {
		return mMoveMapPosition;
	}
	
	@Override
	public void setActivityUIChange(int ui_mode, int action_bar, int under_line, int pading_percent) {
		
		// A value of -1 leaves that view unchanged. Mode 1 ignores visibility changes.
		if (action_bar != -1 && 
			mCurMode != CAMERA_MAP) {
			mActionBar.setVisibility(action_bar);
		}
		
		if (under_line != -1 && 
			mCurMode != CAMERA_MAP) {
			mActionBarUnderLine.setVisibility(under_line);
		}
	}
	
	@Override
	public void reqRangeGpsStart(boolean reqGpsPosStart, boolean changeMapType) {
		
		if (reqGpsPosStart) {
			// On a Google map the timer is stopped first. It restarts only when the map type
			// changed.
			if (mMapType == PTA_Application.MAP_TYPE_GOOGLE) {
				stopReqRangeGpsSTimer();
			}
			
			if (changeMapType) {
				startReqRangeGpsSTimer();
				cameraMapFragment.initTouchUp();
			}
			
		}else {
			stopReqRangeGpsSTimer();
		}
	}
	
	@Override
	public void setSerialNumber(String serial_number) {
		mSerialNumber = serial_number;
	}
	
	@Override
	public void liveGpsDataTimer(int interval, boolean is_start) {
		if (is_start) {
			startLiveGpsDataTimer(interval);
		}else {
			stopLiveGpsDataTime();
		}
	}

    @Override
    public boolean isMapMarkerTouch(int touchStatus) {
        // -1 only reads the stored flag. 1 sets it true, and any other value sets it false.
        if (touchStatus != -1) {
            this.isMapMarkerTouch = touchStatus == 1;
        }
        return this.isMapMarkerTouch;
    }

    @Override
    public boolean setLocationSourceSettings(int state) {
        // Same rule as isMapMarkerTouch: -1 reads, 1 sets true, anything else sets false.
        if (state != -1) {
            this.mLocationSourceSettings = state == 1;
        }
        return this.mLocationSourceSettings;
    }

    @Override
    public reqRangeGpsDataAsyncTask getReqRangeGpsDataAsyncTask() {
        return new reqRangeGpsDataAsyncTask();
    }

    @Override
    public reqRangeGpsDataAsyncTask getReqRangeGpsDataAsyncTask(boolean isAlarm) {
        return new reqRangeGpsDataAsyncTask(isAlarm);
    }

    @Override
    public void setIsGetOnlyMyCameraGpsData(boolean isGetOnlyMyCameraGpsData) {
        this.mIsGetOnlyMyCameraGpsData = isGetOnlyMyCameraGpsData;
    }

    @Override
    public void getCurRangeGpsDataFromCameraMap(boolean isGetOnlyMyCameraGpsData) {
        getCurRangeGpsData(isGetOnlyMyCameraGpsData);
    }

    @Override
    public void locationPermissionCheckFromCameraMap() {
        locationPermissionCheck();
    }

    @Override
    public boolean checkIsMyCamera(String cameraName) {
        return isMyCamera(cameraName);
    }

    @Override
    public ListCameraAdapter getCameraAdapter() {
        return mCameraAdapter;
    }

    /**
     * Returns true and offers the in-app billing screen (request code 0) only when the subscribing
     * type is 1. Callers go on with the feature when it returns false.
     */
    public boolean chaekIsFreePlan() {
        if (mCloudPasswordCtr.getSubscribingType() == 1) {
            String str = getString(R.string.feature_only_available_subscription2);
            View.OnClickListener yesListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 인앱결재창으로 이동
                    Intent intent = new Intent(CloudListCameraActivity.this, InAppBillingActivity.class);
                    startActivityForResult(intent, 0);
                }
            };
            View.OnClickListener noListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            };
            CustomDialog customDialog = new CustomDialog(CloudListCameraActivity.this,
                    0, getString(R.string.live_view), str, yesListener, noListener);
            customDialog.setButtonText(getString(R.string.string_yes), getString(R.string.string_no));
            customDialog.show();
            return true;
        }

        return false;
    }

    private void showPopup_SIMCardCheckMsg(final String companyName, final String link) {
        LinearLayout linearLayoutPopup = (LinearLayout) findViewById(R.id.popup_simcard_check);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_simcard_check, linearLayoutPopup);

        mSIMCardCheckPopup = new Dialog(CloudListCameraActivity.this);
        mSIMCardCheckPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSIMCardCheckPopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup is not cancelable, so the OK button is the only way to close it. OK then shows
        // the success toast, refreshes the device list and calls back() when mCurMode is 12.
        mSIMCardCheckPopup.setCancelable(false);
        mSIMCardCheckPopup.setContentView(layout);

        TextView companyNameTextView = (TextView) mSIMCardCheckPopup.findViewById(R.id.str_company_name);
        companyNameTextView.setText(companyName);

        TextView companyLinkTextView = (TextView) mSIMCardCheckPopup.findViewById(R.id.str_company_link);
        companyLinkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(intent);
            }
        });
        companyLinkTextView.setPaintFlags(companyLinkTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); //밑줄

        TextView guideTextView = (TextView) mSIMCardCheckPopup.findViewById(R.id.str_sim_guide);
        guideTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://helpcenter.example/hc/en-us/sections/360004182952-LTE-Connectivity-Guide"));
                startActivity(intent);
            }
        });
        guideTextView.setPaintFlags(guideTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); //밑줄

        View okBtn = layout.findViewById(R.id.btn_simcard_check_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSIMCardCheckPopup.dismiss();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToastMessage(getString(R.string.camera_reg_success));
                        refreshDeviceList();

                        if (mCurMode == CAMERA_REG) {
                            back();
                        }
                    }
                });
            }
        });
        mSIMCardCheckPopup.show();
    }

    private void eventAutoUploadFileList_duplicateCheck(ArrayList<ListFileRow> standardList, ArrayList<ListFileRow> checkList, boolean isEventAutoUploadFileList) {
        int standardCount = standardList.size();
        int checkListCount = checkList.size();
        boolean isDuplicate;
        // The backward scan below stops after two standard rows in a row find no match in
        // checkList. A match resets the count, so only the overlap at the tail of standardList is
        // removed from checkList.
        int duplicateCheckStopCnt = 0, duplicateCheckStopCountCriteria = 1;

        // Trailing rowType 3 rows are stripped here, and mLiveEventUploadQueueList is appended
        // again at the very end, so those rows always stay below the merged file rows.
        if (isEventAutoUploadFileList) { // 기준리스트가 이벤트업로드에 대한 리스트인경우는 항상 맨 아래에 추가되어야 하는 리스트에 대해서는 모두 삭제
            for (int i = standardCount - 1; i >= 0; i--) { // 업로드 큐를 포함한 표시할 리스트
                if (standardList.get(i).getRowType() != 3) {
                    break;
                }
                standardList.remove(i);
            }
            standardCount = standardList.size();
        }

        // i counts from 1, so index standardCount - i visits standardList from its last row
        // backward. compareTo == 0 means the labels are equal, and a null label throws.
        for (int i = 1; i <= standardCount; i++) { // 비교할 리스트
            isDuplicate = false;
            String standardLabel = standardList.get(standardCount - i).getLabel();

            for (int j = 0; j < checkListCount; j++) {
                String checkLabel = checkList.get(j).getLabel();

                if (standardLabel.compareTo(checkLabel) == 0) {
                    // Only the first matching row is removed for each standard row. The break
                    // right after the removal keeps j and checkListCount consistent.
                    checkList.remove(j);
                    checkListCount = checkList.size();
                    isDuplicate = true;
                    break;
                }
            }

            if (!isDuplicate) {
                if (duplicateCheckStopCnt == duplicateCheckStopCountCriteria) { // 새로 추가할 리스트가 추가될떄 마지막 파일명이 겹치는경우에 대해서만 필터한다!
                    break;
                }

                duplicateCheckStopCnt = 1;

            } else if (isDuplicate) {
                duplicateCheckStopCnt = 0;
            }
        }

        // The swap below is skipped when standardList is empty after stripping or checkList is
        // empty after duplicates are removed, as for an empty page or one of only duplicates.
        if (standardCount > 0 && checkList.size() > 0) {
            int standardIndex = standardCount - 1;
            ListFileRow standardItemRf = standardList.get(standardIndex);
            ListFileRow checkItemRf = checkList.get(0);
            String standardItemLabel = standardItemRf.getLabel();
            // The last standard row and the first new row trade places when replacing every "RS." with
            // "FS." makes their labels equal. For example, "X_RS.mp4" last and "X_FS.mp4" first end up
            // as "X_FS.mp4" before "X_RS.mp4" at the join.
            if (standardItemLabel.indexOf("RS.") != -1) {
                standardItemLabel = standardItemLabel.replace("RS.", "FS.");

                if (standardItemLabel.compareTo(checkItemRf.getLabel()) == 0) { // replace 되었을때 같은 파일명을 가진다면 위치만 swap
                    standardList.set(standardIndex, checkItemRf);
                    checkList.set(0, standardItemRf);
                }
            }
        }

        // checkList is changed in place. Rows that matched were removed from it before the rest
        // are appended here.
        standardList.addAll(checkList);

        if (isEventAutoUploadFileList) { // 이벤트업로드에대한 리스트를 작성하고있다면 업로드큐 리스트를 합친 후 리턴한다...!
            if (mLiveEventUploadQueueList != null) {
                standardList.addAll(mLiveEventUploadQueueList);
            }
        }
    }

    private void showPopup_CalendarFileFilter() {
        // A selection never confirmed with OK is dropped when the popup opens again. Enabled dates
        // are rebuilt every time from the list that is open.
        if (mCalendarFileFilterOpened == false) {
            clearSelectedDateHashMap();
        }

        initEnableDateHashMap();

        View.OnClickListener listenerOk = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedDateArrayByCalendar = mCalendarFileFilterPopup.getSelectedDate();

                mSelectedDateHashMap.clear();

                for (int i = 0; i < mSelectedDateArrayByCalendar.size(); i++) {
                    mSelectedDateHashMap.put(mSelectedDateArrayByCalendar.get(i), "true");
                }

                checkSelectedDateFile();
                mFileAdapter.notifyDataSetChanged();

                mCalendarFileFilterOpened = true;

                // The marker and mCalendarFilterChanged follow whether any date is selected.
                // Confirming an empty selection is the same as no filter.
                if (mSelectedDateArrayByCalendar.size() == 0) {
                    mCalendarFilterChangeMarker.setVisibility(View.GONE);
                    mCalendarFilterChanged = false;
                } else {
                    mCalendarFilterChangeMarker.setVisibility(View.VISIBLE);
                    mCalendarFilterChanged = true;
                }
            }
        };
        View.OnClickListener listenerCancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSelectedDateFile();
                mFileAdapter.notifyDataSetChanged();

                clearSelectedDateHashMap();

                mCalendarFileFilterOpened = false;

                mCalendarFilterChangeMarker.setVisibility(View.GONE);
                mCalendarFilterChanged = false;
            }
        };
        mCalendarFileFilterPopup = new CalendarFileFilterDialog(CloudListCameraActivity.this, listenerOk, listenerCancel);

        mCalendarFileFilterPopup.setSelectedDateInfo(mSelectedDateHashMap);
        mCalendarFileFilterPopup.setEnableDateInfo(mEnableDateHashMap);
        mCalendarFileFilterPopup.setRangeModeOnly(true);

        mCalendarFileFilterPopup.show();
    }

    private boolean checkOriginalFileName(String fileName) {
        // file names that start with a yyyyMMdd_HHmmss time stamp
        String regex = "^\\d{8}\\_\\d{6}\\S+.";

        // Pattern.matches needs the whole name to match, so at least two characters must follow
        // the six digits. "12345678_123456AB" matches and "12345678_123456A" does not.
        return Pattern.matches(regex, fileName);
    }

    private void clearSelectedDateHashMap() {
        mSelectedDateHashMap.clear();
        if (mSelectedDateArrayByCalendar != null) {
            mSelectedDateArrayByCalendar.clear();
        }
        mCalendarFilterChangeMarker.setVisibility(View.GONE);
        mCalendarFilterChanged = false;
    }

    private void initSelectedDateHashMap() {
        mSelectedDateHashMap.clear();

        String dateStr;
        ArrayList<ListFileRow> fileList;

        // The device list takes precedence over the cloud list, then the event list. With none
        // open the map stays empty. Only rowType 1 rows with time-stamped names add a key, their
        // first 8 characters.
        if (mFileAdapter.deviceFileListOpen) {
            fileList = mCameraFileList;
        } else if (mFileAdapter.cloudFileListOpen) {
            fileList = mCloudFileList;
        } else if (mFileAdapter.eventAutoUploadFileListOpen) {
            fileList = mLiveEventUploadFileList;
        } else {
            return;
        }

        int fileCount = fileList.size();

        for (int i = 0; i < fileCount; i++) {
            ListFileRow item = fileList.get(i);

            if (item.getRowType() == 1) {
                String fileName = item.getLabel();

                if (checkOriginalFileName(fileName) == true) {
                    dateStr = fileName.substring(0, 8);
                    mSelectedDateHashMap.put(dateStr, "true");

                    //	사용자가 선택한 특정 날자만 필터링하기 위해 특별히 사용하는 hash map

                }
            }
        }
    }

    private void initEnableDateHashMap() {
        mEnableDateHashMap.clear();

        String dateStr;
        ArrayList<ListFileRow> fileList;

        // Uses the same list precedence and key rule as initSelectedDateHashMap. These keys are
        // the dates the calendar lets the user pick.
        if (mFileAdapter.deviceFileListOpen) {
            fileList = mCameraFileList;
        } else if (mFileAdapter.cloudFileListOpen) {
            fileList = mCloudFileList;
        } else if (mFileAdapter.eventAutoUploadFileListOpen) {
            fileList = mLiveEventUploadFileList;
        } else {
            return;
        }

        int fileCount = fileList.size();

        for (int i = 0; i < fileCount; i++) {
            ListFileRow item = fileList.get(i);

            if (item.getRowType() == 1) {
                String fileName = item.getLabel();

                if (checkOriginalFileName(fileName) == true) {
                    dateStr = fileName.substring(0, 8);
                    mEnableDateHashMap.put(dateStr, "true");
                }
            }
        }
    }

    private void checkSelectedDateFile() {
        mFileListArray.clear();

        // Any other type leaves mFileListArray empty before getFilteredFileList runs.
        if (mSelectFileListType == 1) { // camera
            mFileListArray.addAll(mCameraFileList);
        } else if (mSelectFileListType == 2) { // cloud
            mFileListArray.addAll(mCloudFileList);
        } else if (mSelectFileListType == 3) { // event auto upload
            mFileListArray.addAll(mLiveEventUploadFileList);
        }

        ArrayList<ListFileRow> filteredFileList = getFilteredFileList(mFileListArray, mSelectFileListType);
        mFileListArray.clear();
        mFileListArray.addAll(filteredFileList);

        int fileCount = mFileListArray.size();

        String fileName;
        String dateStr;

        // A null or empty selection applies no date filter. Rows that are not type 1, or whose
        // names lack the time stamp, are always kept.
        if (mSelectedDateArrayByCalendar != null && !mSelectedDateArrayByCalendar.isEmpty()) {
            // The loop walks backward so remove(i) does not shift rows that are still to be
            // visited.
            for (int i = fileCount - 1; i >= 0; i--) {
                ListFileRow item = mFileListArray.get(i);

                if (item.getRowType() != 1) {
                    continue;
                }

                fileName = item.getLabel();

                if (checkOriginalFileName(fileName) == true) {
                    dateStr = fileName.substring(0, 8);

                    if (!mSelectedDateArrayByCalendar.contains(dateStr)) {
                        mFileListArray.remove(i);
                    }
                }
            }
        }
    }

    private void initUnderButtons() {
        mUnderMenu = (CloudUnderMenu) findViewById(R.id.cloud_under_menu);

        RadioGroup.OnCheckedChangeListener radioListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_cloud_liveview:
                        gotoLiveViewAndStopGetThumbnailImage();
                        break;
                    case R.id.radio_cloud_gpstracking:
                        gotoGPSTrackingViewAndStopGetThumbnailImage();
                        break;
                    case R.id.radio_cloud_dms_report:
                        gotoDMSResport();
                        break;
                }
            }
        };
        mUnderMenu.setCheckChangeListener(radioListener);

        int cloudPermission = CloudUserPermissionController.getValue(CloudUserPermissionController.PERMISSION_LIVE);
        // -1 disables radio button 1 (live view). Any other value enables it.
        if (cloudPermission == -1) { // 라이브 리뷰 permission 체크..!
            mUnderMenu.setEnableRadioButton(1, false);
        } else {
            mUnderMenu.setEnableRadioButton(1, true);
        }

        setGPSTrackingBtnEnableByPermission();
    }

    private void setGPSTrackingBtnEnableByPermission() { // gps tracking 체크..!
        CloudPasswordController passwordController = CloudPasswordController.getCloudPasswordController(null);
        String enableGPSTracking = passwordController.isEnableGPSTracking();
        int subscribingType = passwordController.getSubscribingType();

        // The checks run in this order. Type 1 and the listed codes always enable button 2, and
        // 50001 to 50999 always disable it. Every other type needs isEnableGPSTracking() to be
        // "true" and the user permission to be set.
        if (subscribingType == 1) {
            mUnderMenu.setEnableRadioButton(2, true);
        } else if (subscribingType == 1004 || subscribingType == 1005
                || subscribingType == 10001 || subscribingType == 10002
                || subscribingType == 10003) {
            mUnderMenu.setEnableRadioButton(2, true);
        } else if (subscribingType >= 50001 && subscribingType < 51000) {
            mUnderMenu.setEnableRadioButton(2, false);
        } else {
            // compareTo throws if isEnableGPSTracking() returned null.
            if (enableGPSTracking.compareTo("true") != 0) {
                mUnderMenu.setEnableRadioButton(2, false);
            } else {
                boolean isEnableGpsTrackingFromUserPermission = CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_GPS_TRACKING);

                mUnderMenu.setEnableRadioButton(2, isEnableGpsTrackingFromUserPermission);
            }
        }
    }

    private void gotoFilePlayAndStopGetThumbnailImage(final int pos) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Thumbnail downloads are stopped, then the worker thread waits 1000 ms before
                // opening playback. An interrupt only shortens the wait.
                if (mThumbnailController != null) {
                    mThumbnailController.stopGetThumbnailImage();
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }

                mFileAdapter.gotoFilePlay(pos);
            }
        });
        t.start();
    }

    private void gotoLiveViewAndStopGetThumbnailImage() {
        createCustomProgress("", getResources().getString(R.string.please_wait));

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Pending thumbnail handler messages are dropped first, so none of them start
                // during the wait.
                mThumbnailDownloadHandler.removeCallbacksAndMessages(null);

                if (mThumbnailController != null) {
                    mThumbnailController.stopGetThumbnailImage();
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                destroyCustomProgress();
                micPermissionCheck();
            }
        });
        t.start();
    }

    private void gotoGPSTrackingViewAndStopGetThumbnailImage() {
        createCustomProgress("", getResources().getString(R.string.please_wait));

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                if (mThumbnailController != null) {
                    mThumbnailController.stopGetThumbnailImage();
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                destroyCustomProgress();

                // Opening GPS tracking and resetting the under menu to button 0 are posted to
                // mHandler instead of running on this worker thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        gotoGPSTrackingView();
                        mUnderMenu.setChecked(0, true);
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Opens GPS tracking for the last touched camera. When tracking is not enabled, or the
     * subscription type is 1, it offers a subscription purchase instead.
     */
    private void gotoGPSTrackingView() {
        CloudPasswordController passwordCtr = CloudPasswordController.getCloudPasswordController(null);
        // Only the exact string "true" enables tracking; the comparison is case-sensitive.
        // Subscription type 1 blocks tracking even when it is enabled.
        if (passwordCtr.isEnableGPSTracking().compareTo("true") != 0
                || passwordCtr.getSubscribingType() == 1) {
            String msg = getString(R.string.feature_only_available_subscription)+"\n"+getString(R.string.more_info);
            View.OnClickListener yesListener = new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(CloudListCameraActivity.this, InAppBillingActivity.class);
                    startActivityForResult(intent, 0);
                }
            };

            View.OnClickListener noListener = new View.OnClickListener() {
                // "No" only dismisses the dialog.
                @Override
                public void onClick(View arg0) { }
            };

            CustomDialog dialog = new CustomDialog(CloudListCameraActivity.this, 0, getString(R.string.gps_tracking), msg, yesListener, noListener);
            dialog.setButtonText(getString(R.string.string_yes), getString(R.string.string_no));
            dialog.show();
        } else {
            String isFleetUserType = passwordCtr.getIsFleetUserTypeInfo();

            Intent intent = new Intent(CloudListCameraActivity.this, GPSTrackingActivity.class);
            // mLastTouchCamera must be a valid index into mDeviceListArray, or get() throws
            // IndexOutOfBoundsException.
            ListCameraRow deviceInfo=mDeviceListArray.get(mLastTouchCamera);
            intent.putExtra("CAMERA_MODEL", deviceInfo.getModel());
            intent.putExtra("CAMERA_LABEL", mCameraLabel);
            intent.putExtra("CAMERA_SERIAL", mSerialNumber);
            intent.putExtra("USE_MAP_TYPE", ReadUseMapTypeConfig());
            intent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
            intent.putExtra("IS_B2B_USER", isFleetUserType);
            intent.putExtra("USE_GPS_ALLOW", mDeviceListArray.get(mLastTouchCamera).getUseGpsAllowInfo());
            // mode 1 means the camera is online
            boolean bIsCameraOnlineStatus = (deviceInfo.getMode() == 1);
            intent.putExtra("IS_CAMERA_ONLINE", bIsCameraOnlineStatus);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Shows the result as a dialog, never as a toast.
     */
    public void showCloudResultMessage(final int nCloudAction, String strCode, String errMsg){
        showCloudResultMessage(nCloudAction, strCode, errMsg, false);
    }

    /**
     * Maps a cloud result code to a message. Precedence is: the code-specific text, then the
     * server's errMsg, then a per-action failure text. strCode and errMsg are dereferenced, so
     * neither may be null. All UI work is posted through mHandler.
     */
    private void showCloudResultMessage(final int nCloudAction, String strCode, String errMsg, final boolean bIsShortResultMessage){
        final View.OnClickListener dialogOkClickListener;
        final String strMsg;

        if(strCode.compareTo("BC_ERR_OK")== 0 || strCode.compareTo("BC_ERR_OK_WITHOUT_NOTI")== 0){
            if(nCloudAction == CloudController.CLOUD_RESULT_SET_GPS_USE_AGREE || nCloudAction == CloudController.CLOUD_RESULT_SET_GPS_USE_NOT_AGREE ||
                    nCloudAction == CloudController.CLOUD_RESULT_SET_LIVE_EVENT_UPLOAD_SETTING || nCloudAction == CloudController.CLOUD_RESULT_SET_NOTIFICATONS_SETTING ||
                    nCloudAction == CloudController.CLOUD_RESULT_SET_CAMERA_SETTING_INFO ||
                    nCloudAction == CloudController.CLOUD_RESULT_ALLOW_SHARE_EVENT_FILE_FOR_ACCOUNT)
                strMsg = getString(R.string.settings_saved_successfully);
            else if(nCloudAction == CloudController.CLOUD_RESULT_SET_CAMERA_SHARE_INFO)
            {
                strMsg = getString(R.string.camera_share_info_save_success);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_CAMERA_NAME_CHANGE) {
                strMsg = getString(R.string.camera_name_change_success);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_ALARM_DEREGISTER) {
                strMsg = getString(R.string.gcm_dereg_success_msg);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_SET_EVENT_AUTO_UPLOAD_INFO) {
                strMsg = getString(R.string.settings_saved);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_CLOUD_MULTI_FILE_DELETE || nCloudAction == CloudController.CLOUD_RESULT_REMOVE_UPLOAD_QUEUE_LIST) {
                strMsg = getString(R.string.delete_file_success);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_DELETE_LIVE_EVENT_UPLOAD_FILE) {
                strMsg = getString(R.string.delete_file_success);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_SET_LIVE_EVENT_UPLOAD_FILE_MOVE_TO_CLOUD) {
                strMsg = getString(R.string.selected_files_moved_successfully);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_ADD_EMAIL_NOTIFICATION_INFO){
                strMsg = getString(R.string.invite_sent);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_SET_CLOUD_FIRMWARE_SETTING) {
                // Mode 2 of the touched camera selects the "saved once connected" text. This reads
                // mDeviceListArray at mLastTouchCamera, so that index must be valid.
                if(mDeviceListArray.get(mLastTouchCamera).getMode() == 2) {
                    strMsg = getString(R.string.s_after_blackvue_is_connected_to_the_cloud_the_settings_will_be_saved_);
                } else {
                    strMsg = getString(R.string.camera_setting_info_save_success);
                }
            }
            else strMsg="";
        } else if(strCode.compareTo("BC_ERR_INVALID_PARAMETER") == 0 ||
                strCode.compareTo("BC_ERR_SIGNATURE") == 0 ||
                strCode.compareTo("BC_ERR_INVALID_DATA") == 0 ||
                strCode.compareTo("BC_ERR_AUTHENTICATION") == 0) {
            strMsg = getString(R.string.error_invalid_parameter);
        } else if(strCode.compareTo("BC_ERR_SERVER") == 0) {
            strMsg = getString(R.string.error_server_error);
        } else if(strCode.compareTo("BC_ERR_DUPLICATED") == 0) {
            if(nCloudAction == CloudController.CLOUD_RESULT_BCS_FILE_UPLOAD_TO_CLOUD) {
                strMsg = getString(R.string.upload_file_exist);
            } else if(nCloudAction == CloudController.CLOUD_RESULT_ADD_EMAIL_NOTIFICATION_INFO) {
                strMsg = getString(R.string.user_reg_error_already_reg);
            }else {
                strMsg = getString(R.string.camera_reg_error_already_reg);
            }
        } else if(strCode.compareTo("BC_ERR_NEED_TO_PURCHASE") == 0) {
            strMsg = getString(R.string.upgrade_subscription_plan);
        } else if(strCode.compareTo("BC_ERR_B2B_EXPIRED") == 0) {
            strMsg = "This Account is Not B2B";
        } else if(strCode.compareTo("BC_ERR_ALREADY_REQUESTED") == 0) {
            strMsg = "This request has already expired.";
        } else if(strCode.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0) {
            if(nCloudAction == CloudController.CLOUD_RESULT_CHECK_CAMERA_REG) {
                strMsg = getString(R.string.camera_reg_count_over);
            } else if(nCloudAction == CloudController.CLOUD_RESULT_ADD_EMAIL_NOTIFICATION_INFO) {
                strMsg = getString(R.string.email_addr_limit_reached);
            } else {
                // For any other action, a limit error shows the file-limit message instead. The
                // method returns here, so no result dialog or toast follows.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showFileLimitErrorMsg();
                    }
                });
                return;
            }
        } else if(strCode.compareTo("BC_ERR_FILE_NOT_FOUND") == 0) {
            if(nCloudAction == CloudController.CLOUD_RESULT_BCS_FILE_UPLOAD_TO_CLOUD) {
                strMsg = getString(R.string.copy_to_cloud_fail_overwrite);
            } else {
                strMsg = getString(R.string.copy_to_internal_fail_overwrite);
            }
        } else if(strCode.compareTo("BC_ERR_NOT_CONNECTED") == 0) {
            strMsg = getString(R.string.blackvue_cloud_disconnected);
        } else if(strCode.compareTo("BC_ERR_ALREADY_EXIST_FILE") == 0) {
            strMsg = getString(R.string.file_already_queued);
        } else if(strCode.compareTo("BC_ERR_ALREADY_EXIST_S3") == 0) {
            strMsg = getString(R.string.upload_file_exist);
        } else if(strCode.compareTo("BC_ERR_NEED_TO_CONFIRM") == 0) {
            strMsg = getString(R.string.not_email_certification);
        } else if(strCode.compareTo("BC_ERR_PERMISSION") == 0 || strCode.compareTo("BC_ERR_INVALID_PERMISSIONS") == 0) {
            strMsg = getString(R.string.not_have_permission);
        } else if(strCode.compareTo("BC_ERR_DEVICE_S3_OVER") == 0) {
            strMsg = getString(R.string.cloud_limit_error_msg);
        } else if(strCode.compareTo("BC_ERR_BLACK_LIST") == 0) {
            strMsg = "Black List.";
        } else strMsg = "";

        String str;
        // A non-empty locally chosen message always wins over the server's errMsg.
        if(!strMsg.isEmpty())
            str = strMsg;
        else if(!errMsg.isEmpty())
            str = errMsg;
        else str = strMsg;

        // Reached only when both the mapped text and errMsg are empty; picks a failure text by
        // action.
        if(str.isEmpty()) {
            if(nCloudAction == CloudController.CLOUD_RESULT_DEVICE_REGISTER) {
                str = getString(R.string.camera_reg_fail);
            } else if (nCloudAction == CloudController.CLOUD_RESULT_SET_GPS_USE_AGREE || nCloudAction == CloudController.CLOUD_RESULT_SET_LIVE_EVENT_UPLOAD_SETTING) {
                str = getString(R.string.failed_to_save);
            } else if (nCloudAction == CloudController.CLOUD_RESULT_SET_CAMERA_SHARE_INFO) {
                str = getString(R.string.camera_share_setting_fail);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_CAMERA_NAME_CHANGE) {
                str = getString(R.string.camera_name_change_fail);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_ALARM_REGISTER) {
                str = getString(R.string.gcm_reg_fail_msg);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_ALARM_DEREGISTER) {
                str = getString(R.string.gcm_dereg_fail_msg);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD || nCloudAction == CloudController.CLOUD_RESULT_CLOUD_FILE_DOWNLOAD || nCloudAction == CloudController.CLOUD_RESULT_LIVE_AUTO_UPLOAD_FILE_DOWNLOAD) {
                str = getString(R.string.file_download_fail);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_SET_EVENT_AUTO_UPLOAD_INFO) {
                str = getString(R.string.failed_to_save);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_CLOUD_MULTI_FILE_DELETE) {
                str = getString(R.string.delete_file_error);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_REMOVE_UPLOAD_QUEUE_LIST) {
                str = getString(R.string.delete_file_error);
            } else if(nCloudAction == CloudController.CLOUD_RESULT_GET_VOD_TOKEN) {
                str = getString(R.string.file_req_error_msg);
            } else if(nCloudAction == CloudController.CLOUD_RESULT_BCS_FILE_UPLOAD_TO_CLOUD) {
                str = getString(R.string.copy_to_cloud_error_msg);
            } else if(nCloudAction == CloudController.CLOUD_RESULT_USER_LOGIN) {
                str = getString(R.string.login_fail_message);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_DELETE_LIVE_EVENT_UPLOAD_FILE) {
                str = getString(R.string.delete_file_error);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_SET_LIVE_EVENT_UPLOAD_FILE_MOVE_TO_CLOUD) {
                str = getString(R.string.failed_to_move_file_to_cloud);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_SET_CLOUD_FIRMWARE_SETTING) {
                str = getString(R.string.set_camera_setting_info_fail);
            }
            else {
                str = getString(R.string.failed_please_try_again);
            }
        }
        final String strResult = str;

        // Only multi-file delete gets an OK handler. Pressing OK shows a progress dialog and
        // reloads the list, so the deleted files disappear. Every other action gets a plain
        // dialog.
        if(nCloudAction== CloudController.CLOUD_RESULT_CLOUD_MULTI_FILE_DELETE){
            dialogOkClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strMsg = getResources().getString(R.string.please_wait);
                    createCustomProgress("", strMsg);
                    refreshFileList(2);
                }
            };
        } else {
            dialogOkClickListener=null;
        }

        // A short message becomes a toast and skips any OK handler, so a multi-delete shown this
        // way does not reload the list.
        if( bIsShortResultMessage )
        {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PTA_Application.showCustomToast(CloudListCameraActivity.this, strResult);
                }
            });
        }
        else if( dialogOkClickListener != null )
        {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    CustomDialog dlg = new CustomDialog(CloudListCameraActivity.this, 0, "", strResult, dialogOkClickListener, false);
                    dlg.show();
                }
            });
        }
        else{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    CustomDialog dlg = new CustomDialog(CloudListCameraActivity.this, 0, "", strResult, true, false);
                    dlg.show();
                }
            });
        }
    }

    /**
     * Maps a numeric error status to a message. 400 and 401 mean invalid parameter, 500 means
     * server error, and 403 means no permission. 402 shows the file-limit message and returns
     * without a dialog. Any other value means a playback failure for file play, and a server error
     * otherwise.
     */
    private void showCloudResultMessage(int nCloudAction, int nErrorCode){
        final String strMsg;
        switch (nErrorCode) {
            case 401:
                strMsg = getString(R.string.error_invalid_parameter);
                break;
            case 500:
                strMsg = getString(R.string.error_server_error);
                break;
            case 400:
                strMsg = getString(R.string.error_invalid_parameter);
                break;
            case 402:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showFileLimitErrorMsg();
                    }
                });
                return;
            case 403:
                strMsg = getString(R.string.not_have_permission);
                break;
            default:
                if (nCloudAction == CloudController.CLOUD_RESULT_CLOUD_FILE_PLAY) {
                    strMsg = getString(R.string.can_not_fileplay);
                } else {
                    strMsg = getString(R.string.error_server_error);
                }
                break;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CustomDialog dlg = new CustomDialog(CloudListCameraActivity.this, R.drawable.dinfo, "", strMsg, true, false);
                dlg.show();
            }
        });
    }

    /**
     * Updates toolbar actions from the camera and group counts. This does nothing in list modes
     * 101 and 103.
     */
    private void checkCameraCount() {
        // list modes 101 and 103 are the calendar file lists
        if( mCurListMode != LIST_MODE_FILE && mCurListMode != LIST_MODE_FILE_FROM_GROUP )
        {
            // Accounts of type "User" never get multi-select, whatever the camera count.
            if (mCloudPasswordCtr.getUserType().compareTo("User") == 0) {
                mActionBar.enableAction(mMultiSelectAction, false);
            } else {
                // Multi-select needs at least two displayed cameras.
                if (mDisplayCamerCount == 0 || mDisplayCamerCount == 1)
                    mActionBar.enableAction(mMultiSelectAction, false);
                else mActionBar.enableAction(mMultiSelectAction, true);
            }

            // Search stays available while there is at least one camera or one group.
            if (mDisplayCamerCount == 0 && nDisplayGroupCount == 0) mActionBar.enableAction(mCameraSearchAction, false);
            else mActionBar.enableAction(mCameraSearchAction, true);

            findViewById(R.id.view_file_empty_message_bg).setVisibility(View.GONE);
        }
    }

    /**
     * Updates the file-list controls after the adapter changes. An empty list also picks the
     * empty-state text.
     */
    private void checkFileCount() {
        if( mFileAdapter.getCount() == 0 ) {
            mBtnFileMultiSelect.setEnabled(false);

            // With an empty list, the filter buttons stay enabled only when a filter was changed,
            // so that filter can still be altered. Without a changed filter they are disabled.
            if (mCalendarFilterChanged || mFileTypeFilterChanged) {
                mShowFileFilterBtn.setEnabled(true);
                mCalendarFileFilterBtn.setEnabled(true);
            } else {
                mShowFileFilterBtn.setEnabled(false);
                mCalendarFileFilterBtn.setEnabled(false);
            }

            findViewById(R.id.view_file_empty_message_bg).setVisibility(View.VISIBLE);

            // The empty-state text is chosen only for a touched camera, in mode 0, in list mode
            // 101 or 103. Otherwise the text already shown stays.
            if (mLastTouchCameraRow != null && mCurMode == CAMERA_LIST) {
                if (mCurListMode == LIST_MODE_FILE || mCurListMode == LIST_MODE_FILE_FROM_GROUP) {
                    if (mCalendarFilterChanged || mFileTypeFilterChanged) {
                        ((TextView) findViewById(R.id.text_cloud_filelist_no_video_yet_msg)).setText(R.string.no_results);
                        findViewById(R.id.btn_cloud_filelist_connect_to_cloud).setVisibility(View.GONE);
                    } else {
                        // An empty firmware version shows the cloud connection guide and its
                        // connect button. A non-empty one shows the "no videos yet" text.
                        if(mLastTouchCameraRow.getFWVersion().isEmpty()) {
                            ((TextView) findViewById(R.id.text_cloud_filelist_no_video_yet_msg)).setText(R.string.cloud_connection_guide_d1);
                            findViewById(R.id.btn_cloud_filelist_connect_to_cloud).setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            ((TextView) findViewById(R.id.text_cloud_filelist_no_video_yet_msg)).setText(R.string.no_videos_yet2);
                            findViewById(R.id.btn_cloud_filelist_connect_to_cloud).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        else {

            mBtnFileMultiSelect.setEnabled(true);
            mCalendarFileFilterBtn.setEnabled(true);
            mShowFileFilterBtn.setEnabled(true);

            findViewById(R.id.view_file_empty_message_bg).setVisibility(View.GONE);
            findViewById(R.id.btn_cloud_filelist_connect_to_cloud).setVisibility(View.GONE);
        }
    }

    /**
     * Thumbnails load only for file list types 1 to 3, after a 1.5 s delay on the thumbnail
     * handler. Each call queues one more run; earlier queued runs are not cancelled.
     */
    private void getThumbnailImages()
    {
        if (mSelectFileListType == 1 || mSelectFileListType == 2 || mSelectFileListType == 3)
        {
            mThumbnailDownloadHandler.postDelayed(new Runnable() {
                public void run() {
                    startGetThumbnailImage();
                }
            }, 1500L);
        }
    }

    private void setFileTypeRadioBtnWidth() {
        // The widths are read inside a posted Runnable rather than directly, because getWidth()
        // returns 0 for a view that has not been laid out yet.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                // Refills dm with the default display's metrics before the widths are compared.
                getWindowManager().getDefaultDisplay().getMetrics(dm);

                int w1 = mRadioBtnFileListTypeDevice.getWidth();
                int w2 = mRadioBtnFileListTypeCloud.getWidth();
                int w3 = mRadioBtnFileListTypeEvent.getWidth();

                int wMax = w1;
                if(wMax < w2) wMax = w2;
                if(wMax < w3) wMax = w3;

                // When the widest button fits three times across the display, every button gets an
                // equal third. With a 1080 px display and a widest button of 300 px, 900 < 1080,
                // so each becomes 360 px wide.
                if(dm.widthPixels > wMax * 3) {
                    mRadioBtnFileListTypeDevice.setWidth(dm.widthPixels / 3);
                    mRadioBtnFileListTypeCloud.setWidth(dm.widthPixels / 3);
                    mRadioBtnFileListTypeEvent.setWidth(dm.widthPixels / 3);
                }
                else {
                    // spread the remaining space evenly over the three buttons
                    int wSum = w1 + w2 + w3;
                    // When the buttons already fill the display or overflow it, their widths are
                    // left unchanged.
                    if (wSum < dm.widthPixels) {
                        // Integer division drops the remainder. With widths 400, 300 and 350 on
                        // 1080 px, the sum is 1050, so each button gains 10 px and 0 px of the 30
                        // px gap stays unused. With widths 400, 300 and 381, 1 px stays unused.
                        int wExtra = ((dm.widthPixels - wSum) / 3);
                        mRadioBtnFileListTypeDevice.setWidth(w1 + wExtra);
                        mRadioBtnFileListTypeCloud.setWidth(w2 + wExtra);
                        mRadioBtnFileListTypeEvent.setWidth(w3 + wExtra);
                    }
                }
            }
        });
    }

	/**
	 * Runs 500 ms later on mHandler and opens the row by clicking a view built straight from the
	 * adapter, so the row's own click handling decides what opens.
	 */
	private void gotoFileList(final String serial) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				lvListCamera.getChildCount();
				int deviceListCount = mDeviceListArray.size();
				int i = 0, position = 0;
				// Falls back to the last row when the serial is not found
				while (i < deviceListCount) {
					ListCameraRow cameraRow = mDeviceListArray.get(i);

					if (cameraRow.getSerialNumber().compareTo(serial) == 0) {
						position = i;
						break;
					}

					position = i;
					i++;
				}

				ListAdapter adapter = lvListCamera.getAdapter();
				View view =  adapter.getView(position, null, null);
				view.performClick();
			}
		}, 500);
	}

	private void gotoGPSTracking(String serial) {
		gotoFileList(serial);
		// This 1000 ms delay counts from the same moment as the 500 ms one in gotoFileList, so the
		// GPS view opens about 500 ms after the camera row is clicked.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				gotoGPSTrackingView();
			}
		}, 1000);
	}

	/**
	 * Needs mLastTouchCameraRow to be set by an earlier camera touch.
	 */
	private void startCloudLiteServiceLive(int expire_min_on, int expire_min_limit) {
		mLastTouchCameraRow.getCameraName();
		Intent it = new Intent(CloudListCameraActivity.this, CloudLiteServiceLiveActivity.class);
		int channel = mLastTouchCameraRow.getChannel();
		boolean bUseGPSAllowInfo = mLastTouchCameraRow.getUseGpsAllowInfo();
		String dev_model = mLastTouchCameraRow.getModel();
		// 0 for a single-channel camera, 1 when a second channel exists.
		int multi_mode = channel == 1 ? 0 : 1;
		int orientation = getResources().getConfiguration().orientation;
		// -1.0F is sent when no zoom value is set.
		float zoom_value = -1.0F;


		it.putExtra("SECOND_EXIST", multi_mode);
		it.putExtra("CAMERA_MODEL", dev_model);
		it.putExtra("CAMERA_LABEL", mLastTouchCameraRow.getLabel());
		it.putExtra("CAMERA_SERIAL", mLastTouchCameraRow.getSerialNumber());
		it.putExtra("USE_MAP_TYPE", ReadUseMapTypeConfig());
		it.putExtra("ORIENTATION", orientation);					//Portrait or Landscape
		it.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
		it.putExtra("ZOOM_VALUE", zoom_value);
		it.putExtra("USE_GPS_ALLOW", bUseGPSAllowInfo);
		it.putExtra("CAMERA_HOST", mCloudCtr.getHost());
		it.putExtra("CAMERA_HTTP_POST", mCloudCtr.getHttpPort());
		it.putExtra(CloudLiteServiceLiveActivity.LITE_LIVE_USAGE, expire_min_on);
		it.putExtra(CloudLiteServiceLiveActivity.LITE_LIVE_LIMIT, expire_min_limit);
		startActivityForResult(it, 0);
	}

	private void setMultiFileSelectMode(boolean bOnOff) {
		// Not available in the camera list (100) or group camera list (102) modes
		if(mCurListMode == LIST_MODE_DEVICE || mCurListMode == LIST_MODE_DEVICE_IN_GROUP)
			return;

		if(bOnOff)
		{
			// While multi-select is on, only the tab matching mSelectFileListType (1 device, 2
			// cloud, 3 event) stays enabled, so the selection cannot mix list types.
			mRadioBtnFileListTypeDevice.setEnabled(mSelectFileListType == 1);
			mRadioBtnFileListTypeCloud.setEnabled(mSelectFileListType == 2);
			mRadioBtnFileListTypeEvent.setEnabled(mSelectFileListType == 3);
			mBtnFileMultiSelect.setVisibility(View.GONE);
			mToggleBtnFileMultiSelectOn.setVisibility(View.VISIBLE);
			mCalendarFileFilterBtn.setEnabled(false);
			mShowFileFilterBtn.setEnabled(false);
			mSwipeRefreshLayout.setEnabled(false);
		}
		else
		{
			// Mode 1 is the online state set in getListCameraRow ("active" is "on"), so the device
			// file tab is enabled only for a connected camera.
			mRadioBtnFileListTypeDevice.setEnabled(mLastTouchCameraRow.getMode() == 1 ? true : false);
			mRadioBtnFileListTypeCloud.setEnabled(true);
			mRadioBtnFileListTypeEvent.setEnabled(true);
			mBtnFileMultiSelect.setVisibility(View.VISIBLE);
			mToggleBtnFileMultiSelectOn.setVisibility(View.GONE);
			mCalendarFileFilterBtn.setEnabled(true);
			mShowFileFilterBtn.setEnabled(true);
			mSwipeRefreshLayout.setEnabled(true);
		}
	}

	private void startSingleFileDownload() {
		ListFileRow row = mFileListArray.get(mLastTouchPos);
		// File type 1 needs a VOD token before it can be fetched, and mode 1001 marks the token
		// request as a single-file download. Other types are copied directly.
		if(row.getFileType() == 1)
		{
			mVodTokenMode = 1001;
			getVodToken(row.getFilePath());
		}
		else
			fileCopyToInternal("");
	}

	private void startMultiFileDownload() {
		ArrayList<ListFileRow> rows = getSelectedFileList();
		// From Android Q (API 29) on, files go to the app's download folder; earlier versions
		// write under external storage.
		String download_path = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) ? PTA_Application.getDownloadedVideosPath() + "/" : Environment.getExternalStorageDirectory().getAbsolutePath() + "/BlackVueCInternal/Movies/";

		if(rows.size() <= 0)
			return;

		if(mReqSubStream)
		{
			int row_size = rows.size();
			for(int i=0;i<row_size;i++)
			{
				ListFileRow tmp_row = rows.get(i);
				if( !PTA_Application.isSubstreamFile(rows.get(i).getFilePath()) )
				{
					// Every ".mp4" in the name is replaced, e.g. "A.mp4" becomes "AS.mp4". The
					// rows from getSelectedFileList are renamed in place.
					tmp_row.setLabel(tmp_row.getLabel().replace(".mp4", "S.mp4"));
					tmp_row.setFilePath(tmp_row.getFilePath().replace(".mp4", "S.mp4"));
				}
			}
		}

		startFileDownload(rows, download_path);
	}

	private void initActionbBarSearchUI() {
		mActionBarSearchBg = findViewById(R.id.view_actionbar_search_bg);
		mTextCameraGroupSearchResult = (TextView) findViewById(R.id.text_camera_group_search_result);

        mActionBarSearchBack = (Button) findViewById(R.id.btn_actionbar_search_back);
		mActionBarSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Cleared before setText("") so the text watcher does not run a search on the
				// cleared text; the full list is then rebuilt with a null query.
				mCameraSearching = false;
				mEditActionBarSearch.setText("");
				initGroupAndCameraList(null, true);
                mCurListMode = LIST_MODE_DEVICE;
                setActionBarMode(CAMERA_LIST);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditActionBarSearch.getWindowToken(),0);
            }
        });
		mActionBarSearchClear = (Button) findViewById(R.id.btn_actionbar_search_clear);
		mActionBarSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				mEditActionBarSearch.setText("");
            }
        });
		mEditActionBarSearch = (EditText)findViewById(R.id.edit_actionbar_search);
		mEditActionBarSearch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Set on any touch so typed text from then on filters the list.
				mCameraSearching = true;
				// Only on ACTION_UP, so the keyboard is requested once per tap; returning false
				// lets the EditText still handle the touch.
				if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
					imm.showSoftInput(mEditActionBarSearch, 0);
				}
				return false;
			}
		});
		mEditActionBarSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(mCameraSearching) {
					// Lower-cased before searching, so matching does not depend on the case typed.
					String search_info = mEditActionBarSearch.getText().toString().toLowerCase();
					initGroupAndCameraList(search_info, true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mEditActionBarSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEditActionBarSearch.getWindowToken(), 0);
				}
				// Returning false keeps the default IME action handling after the keyboard is
				// hidden.
				return false;
			}
		});

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditActionBarSearch.getWindowToken(),0);

		// Keep the search field's focus in step with the soft keyboard's visibility
		final FrameLayout searchBg = (FrameLayout) findViewById(R.id.view_actionbar_search_bg);
		searchBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				searchBg.getWindowVisibleDisplayFrame(r);

				int screenHeight = searchBg.getRootView().getHeight();
				int keypadHeight = screenHeight - (r.bottom - r.top);

				// A visible frame more than 200 px shorter than the root view is taken to mean the
				// soft keyboard is shown.
				if (keypadHeight > 200) {
					if (mCurListMode == LIST_MODE_DEVICE_SEARCH) {
						// Focus is requested on a later pass so it is not taken during this layout
						// callback.
						mEditActionBarSearch.post(new Runnable() {
							@Override
							public void run() {
								if (!mEditActionBarSearch.hasFocus()) {
									mEditActionBarSearch.setFocusableInTouchMode(true);
									mEditActionBarSearch.requestFocus();
								}
							}
						});
					}
				} else {
					if (mCurListMode == LIST_MODE_DEVICE_SEARCH) {
						mEditActionBarSearch.clearFocus();
					}
				}
			}
		});
	}

	private void initGroupAndCameraList(String searchInfo, boolean bCameraSearch) {
		// An empty query (not null) empties the list so nothing shows until text is typed; null
		// parses the whole list.
		if(searchInfo != null && searchInfo.isEmpty())
		{
			mDeviceListArray.clear();
			mCameraSerialListArray.clear();
		}
		else
		{
			// Modes 100 and 104 search every group and device; mode 102 searches only inside the
			// last touched group.
			if(mCurListMode == LIST_MODE_DEVICE || mCurListMode == LIST_MODE_DEVICE_SEARCH)
				parsingJsonGroupAndDeviceList(mJSonObjectGroupAndDeviceList, searchInfo, bCameraSearch);
			else if(mCurListMode == LIST_MODE_DEVICE_IN_GROUP)
				parsingJsonDeviceListInGroup(mJSonObjectGroupAndDeviceList, mLastTouchGroupRow.getGroupmanagementId(), searchInfo);
		}

		final String finalString = searchInfo;
		// The adapter refresh and the count display are posted 100 ms later, and skipped if the
		// adapter is not set yet.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mCameraAdapter==null)
					return;

				mCameraAdapter.notifyDataSetChanged();
				setRegCameraCountDisplay(mDeviceRealCount, mDeviceCountLimit);
				int count = 0;
				for(int i=0;i<mDeviceListArray.size();i++) {
					ListCameraRow row = mDeviceListArray.get(i);
					// Row types 1 and 3 are the ones counted as results.
					if (row.getRowType() == 1 || row.getRowType() == 3) {
						++count;
					}
				}
				// Only in search mode (104) with no camera or group rows: an empty query shows the
				// search prompt, a non-empty one shows "no results", and a null query leaves the
				// text unchanged.
				if (mCurListMode == LIST_MODE_DEVICE_SEARCH && count == 0) {
					mEditActionBarSearch.clearFocus();
					mTextCameraGroupSearchResult.setVisibility(View.VISIBLE);
					if (finalString != null && finalString.isEmpty()) {
						mTextCameraGroupSearchResult.setText(getString(R.string.search));
					} else if (finalString != null && !finalString.isEmpty()) {
						mTextCameraGroupSearchResult.setText(getString(R.string.no_results));
					}
				} else {
					mTextCameraGroupSearchResult.setVisibility(View.GONE);
				}
			}
		}, 100);
	}

	/**
	 * Collects the cameras from deviceData.info first, then each group's cameras. A JSONException
	 * in the outer structure stops the loop, and rows added so far are kept.
	 */
	private void initMyCameraList(JSONObject jobj) {
		mMyCameraArrayList.clear();
		try {
			JSONObject deviceData = jobj.getJSONObject("deviceData");
			JSONArray devices = deviceData.getJSONArray("info");
			for (int i = 0; i < devices.length(); i++) {
				JSONObject device = devices.getJSONObject(i);
				ListCameraRow listCameraRow = getListCameraRow(device);
				if(listCameraRow != null)
					mMyCameraArrayList.add(listCameraRow);
			}

			JSONObject groupData = jobj.getJSONObject("groupData");
			JSONArray groups = groupData.getJSONArray("info");
			for(int i=0;i < groups.length();i++) {
				JSONObject group = groups.getJSONObject(i);
				JSONArray cameras = group.getJSONArray("cameras");
				for(int j=0;j<cameras.length();j++) {
					JSONObject camera = cameras.getJSONObject(j);
					ListCameraRow listCameraRow = getListCameraRow(camera);
					if(listCameraRow != null)
						mMyCameraArrayList.add(listCameraRow);
				}
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Returns null when any required key is missing, so callers skip the camera instead of failing
	 * the whole list.
	 */
	private ListCameraRow getListCameraRow(JSONObject camera) {
		try {
			boolean bConnOn;
			int drawable_picture;
			if(camera.getString("active").equals("on")) {
				bConnOn = true;
				drawable_picture = R.drawable.img_camera_online;
			}else {
				bConnOn = false;
				drawable_picture = R.drawable.img_camera_offline;
			}

			boolean bShareVideo;
			boolean bShareAudio;
			boolean bShareDevName;
			boolean bShareGps;
			boolean bAgreeGps;
			// When "share_video" is present, the other share keys and "agree_gps" must be too, or
			// the row is dropped; when it is absent, all sharing flags default to true.
			if(camera.has("share_video")) {
				bShareVideo = camera.getString("share_video").equals("on") ? true : false;
				bShareAudio = camera.getString("share_audio").equals("on") ? true : false;
				bShareDevName = camera.getString("share_dev_name").equals("on") ? true : false;
				bShareGps = camera.getString("share_gps").equals("on") ? true : false;
				bAgreeGps = camera.getString("agree_gps").equals("on") ? true : false;
			}else {
				bShareVideo = true;
				bShareAudio = true;
				bShareDevName = true;
				bShareGps = true;
				bAgreeGps = true;
			}

			String lang;
			if(camera.has("lang")) {
				lang = camera.getString("lang");
				lang = lang == null || lang.isEmpty() ? "English" : lang;
			} else {
				lang = "English";
			}

			ListCameraRow row;
			// A "valid" key selects the longer constructor with upload server, language, SSID and
			// DMS fields; without it those are left to the shorter constructor.
			if(camera.has("valid")) {
				row = new ListCameraRow(camera.getString("valid"),
						camera.getString("model"),
						drawable_picture,
						camera.getString("dev_name"),
						camera.getString("psn"),
						bConnOn ? 1 : 2,
						camera.getString("lb_server_name"),
						camera.getString("lb_http_port"),
						camera.getString("lb_rtmp_port"),
						bShareVideo,
						bShareAudio,
						bShareDevName,
						bShareGps,
						bAgreeGps,
						camera.getString("fw_ver"),
						camera.getString("upload_server"),
						camera.getString("upload_port"),
						lang,
						camera.has("cur_ssid") ? camera.getString("cur_ssid") : "",
						camera.has("dms_type") ? camera.getString("dms_type") : "",
						camera.has("dms_version") ? camera.getString("dms_version") : "");
			}else {
				row = new ListCameraRow(camera.getString("model"),
						drawable_picture,
						camera.getString("dev_name"),
						camera.getString("psn"),
						bConnOn ? 1 : 2,
						camera.getString("lb_server_name"),
						camera.getString("lb_http_port"),
						camera.getString("lb_rtmp_port"),
						bShareVideo,
						bShareAudio,
						bShareDevName,
						bShareGps,
						camera.getString("fw_ver"));
			}

			return row;
		} catch (JSONException e) {
			return null;
		}
	}

	public void gotoCloudConnectSetting() {
		Intent intent = new Intent(this, CloudConnectSettingActivity.class);
		startActivityForResult(intent, 0);
	}

	private void showCloudConnectSettingAfterMsg(){
		LinearLayout viewGroup = (LinearLayout) findViewById(R.id.cloud_connect_setting_after);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_cloud_connect_setting_after, viewGroup);

		// AppCompat_Light_Dialog_Alert
		mCloudConnectSettingAfterPopup = new Dialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
		mCloudConnectSettingAfterPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mCloudConnectSettingAfterPopup.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mCloudConnectSettingAfterPopup.setContentView(layout);

		//OK button (Popup)
		View btnOK = layout.findViewById(R.id.btn_cloud_connect_setting_after_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCloudConnectSettingAfterPopup.dismiss();
			}
		});

		// Any dismissal, by OK or otherwise, reloads the device list.
		mCloudConnectSettingAfterPopup.setOnDismissListener(new Dialog.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				refreshDeviceList();
			}
		});
		mCloudConnectSettingAfterPopup.show();
		mCloudConnectSettingAfterPopup.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}

	private void gotoDMSResport() {
		Intent it = new Intent(CloudListCameraActivity.this, DMSReportActivity.class);
		// mLastTouchCamera must still be a valid index in mDeviceListArray.
		ListCameraRow row = mDeviceListArray.get(mLastTouchCamera);
		it.putExtra("CAMERA_SERIAL", row.getSerialNumber());
		it.putExtra("CAMERA_LABEL", row.getLabel());
		it.putExtra("CAMERA_ACTIVITY", row.getMode());
		it.putExtra("DMS_TYPE", checkDMSType(row.getDMCType()));
		startActivityForResult(it, 0);
	}

	/**
	 * Exact, case-sensitive match; any other model is reported as not supported.
	 */
	private int checkDMSType(String model) {
		if (model.compareTo("DMC100") == 0) {
			return PTA_Application.DMS_DMC_100;
		} else if (model.compareTo("DMC200") == 0) {
			return PTA_Application.DMS_DMC_200;
		}
		return PTA_Application.DMS_NOT_SUPPORT;
	}

    private void showPopup_gotoCloudConnectionSetting() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.view_goto_cloud_connection_setting_root);
        View view = ((LayoutInflater) getSystemService("layout_inflater"))
                .inflate(R.layout.popup_goto_cloud_connection_setting, layout);
        mGotoCloudConnectionSettingPopup = new Dialog(this);
        // requestWindowFeature must be called before setContentView, or Android throws. 1 is
        // Window.FEATURE_NO_TITLE.
        mGotoCloudConnectionSettingPopup.requestWindowFeature(1);
        mGotoCloudConnectionSettingPopup.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mGotoCloudConnectionSettingPopup.setContentView(view);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        mGotoCloudConnectionSettingPopup.getWindow().setLayout(-1, -2);
        ImageView statusImage = (ImageView) view.findViewById(R.id.image_goto_cloud_connection_setting_popup_status);
        TextView statusText = (TextView) view.findViewById(R.id.text_goto_cloud_connection_setting_popup_status);
        TextView msgText = (TextView) view.findViewById(R.id.text_goto_cloud_connection_setting_popup_msg);
        // Mode 1 shows the connected image and text. Any other mode shows disconnected.
        if (mDeviceListArray.get(mLastTouchCamera).getMode() == 1) {
            statusImage.setBackgroundResource(R.drawable.img_cloud_connected_big);
            statusText.setText(getString(R.string.s_cloud_connected));
            msgText.setText(getString(R.string.s_to_set_up_a_cloud_connection_the_camera_must_be_close_to_the_phone));
        } else {
            statusImage.setBackgroundResource(R.drawable.img_cloud_disconnected_big);
            statusText.setText(getString(R.string.s_cloud_disconnected));
            msgText.setText(getString(R.string.s_to_set_up_a_cloud_connection_the_camera_must_be_turned_on));
        }
        view.findViewById(R.id.btn_goto_cloud_connection_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudListCameraActivity.this.mGotoCloudConnectionSettingPopup.dismiss();
                // Posting lets the dismiss finish before the next activity starts. The camera
                // index is read when the Runnable runs, so a change to mLastTouchCamera in between
                // picks another camera.
                CloudListCameraActivity.this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CloudListCameraActivity.this.gotoCloudConnectionActivity(
                                CloudListCameraActivity.this.mDeviceListArray.get(CloudListCameraActivity.this.mLastTouchCamera).getSerialNumber());
                    }
                });
            }
        });
        view.findViewById(R.id.btn_goto_cloud_connection_setting_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudListCameraActivity.this.mGotoCloudConnectionSettingPopup.dismiss();
            }
        });
        mGotoCloudConnectionSettingPopup.show();
    }

    private void gotoCloudConnectionActivity(String serialNumber) {
        // With no saved connection info for this serial, the same screen is still opened, but with
        // empty ssid and password.
        CameraConnectionInfoManager.ConnectedCameraInfo connectionInfo = mConnectionInfoManager.getConnectionInfo(serialNumber);
        if (connectionInfo != null) {
            Intent intent = new Intent(this, CameraConnectionActivity.class);
            intent.putExtra("serial", serialNumber);
            intent.putExtra("mode", 102);
            intent.putExtra("ssid", connectionInfo.ssid);
            intent.putExtra("password", connectionInfo.password);
            startActivityForResult(intent, 0);
        } else {
            Intent intent = new Intent(this, CameraConnectionActivity.class);
            intent.putExtra("serial", serialNumber);
            intent.putExtra("mode", 102);
            intent.putExtra("ssid", "");
            intent.putExtra("password", "");
            startActivityForResult(intent, 0);
        }
    }

    private void showRebootCameraMsg() {
        View.OnClickListener rebootListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = CloudListCameraActivity.this;
                // The loading indicator is shown before the request goes out, so it covers the
                // whole reboot round trip.
                PTA_Application.showLoading(activity, true, activity.getString(R.string.s_rebooting_camera));
                ListCameraRow row = CloudListCameraActivity.this.mDeviceListArray.get(CloudListCameraActivity.this.mLastTouchCamera);
                CloudListCameraActivity.this.mCloudCtr.deviceReboot(row.getServerName(), row.getHttpPort(),
                        row.getSerialNumber());
            }
        };
        String title = getString(R.string.s_reboot_camera);
        String message = getString(R.string.s_camera_will_be_rebooted);
        CustomDialog dialog = new CustomDialog(this, 0, title, message, rebootListener, true);
        dialog.setButtonText(getString(R.string.s_reboot), getString(R.string.str_no));
        // Not cancelable, so the user has to choose reboot or no.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * row, updateStatus and percentage are captured by the button listeners and passed on
     * unchanged when a button is pressed.
     */
    private void showPopup_FWUpdateAvailable(ListCameraRow row, String updateStatus, String percentage) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.view_firmware_update_available_2_root);
        View view = ((LayoutInflater) getSystemService("layout_inflater"))
                .inflate(R.layout.popup_firmware_update_available_2, layout);
        mFWUpdateAvailablePopup = new Dialog(this);
        mFWUpdateAvailablePopup.requestWindowFeature(1);
        mFWUpdateAvailablePopup.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mFWUpdateAvailablePopup.setContentView(view);
        mFWUpdateAvailablePopup.getWindow().setLayout(-1, -2);
        ((TextView) view.findViewById(R.id.text_Firmware_update_available_blackvue_mode_name))
                .setText("[" + row.getModel() + "]");
        ((TextView) view.findViewById(R.id.text_Firmware_update_available_blackvue_version))
                .setText("v" + row.getNewFWVersion());
        ((TextView) view.findViewById(R.id.text_Firmware_update_available_dsm_mode_name))
                .setText("[" + row.getDMCType() + "]");
        ((TextView) view.findViewById(R.id.text_Firmware_update_available_dsm_version))
                .setText("v" + row.getNewDMCVersion());
        view.findViewById(R.id.btn_firmware_update_available_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudListCameraActivity.this.mFWUpdateAvailablePopup.dismiss();
            }
        });
        view.findViewById(R.id.btn_firmware_update_availabel_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudListCameraActivity.this.mFWUpdateAvailablePopup.dismiss();
            }
        });
        view.findViewById(R.id.btn_firmware_update_availabel_blackvue_update)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudListCameraActivity.this.mFWUpdateAvailablePopup.dismiss();
                CloudListCameraActivity.this.startBlackVueFirmwareUpdate(row, updateStatus, percentage);
            }
        });
        view.findViewById(R.id.btn_firmware_update_availabel_dsm_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudListCameraActivity.this.mFWUpdateAvailablePopup.dismiss();
                // This runs only while the button is enabled, and the button is disabled further
                // down.
                CloudListCameraActivity.this.startDSMFirmwareUpdate(row, updateStatus, percentage);
            }
        });
        // DSM update is shown greyed out and disabled
        view.findViewById(R.id.view_firmware_update_available_dsm_bg)
                .setBackgroundResource(R.drawable.border_gray6_bg_transparent);
        view.findViewById(R.id.btn_firmware_update_availabel_dsm_update).setEnabled(false);
        mFWUpdateAvailablePopup.show();
    }

    private void startBlackVueFirmwareUpdate(ListCameraRow row, String updateStatus, String percentage) {
        Intent intent = new Intent(this, CloudFOTAActivity.class);
        // The BlackVue update passes both release flags. The DSM update below passes only one.
        intent.putExtra("NEW_FIRMWARE_RELEASED", row.getIsReleasedNewFirmware());
        intent.putExtra("NEW_DMC_FIRMWARE_RELEASED", row.getIsReleasedNewDMCFirmware());
        intent.putExtra("FOTA_STATUS", updateStatus);
        intent.putExtra("FOTA_PERCENTAGE", percentage);
        intent.putExtra("SERIAL_NUMBER", row.getSerialNumber());
        intent.putExtra("MODEL_NAME", row.getModel());
        intent.putExtra("NOW_FIRMWARE_VERSION", row.getFWVersion());
        intent.putExtra("NEW_FIRMWARE_VERSION", row.getNewFWVersion());
        intent.putExtra("CAMERA_SERVER", row.getServerName());
        intent.putExtra("CAMERA_SERVER_PORT", row.getHttpPort());
        intent.putExtra("FIRMWARE_LANGUAGE", row.getFWLanguage());
        startActivityForResult(intent, 0);
    }

    private void startDSMFirmwareUpdate(ListCameraRow row, String updateStatus, String percentage) {
        Intent intent = new Intent(this, CloudFOTAActivity.class);
        // Same extra keys as the BlackVue update, filled with the DMC values. The receiving screen
        // gets the DMC type as MODEL_NAME, and NEW_DMC_FIRMWARE_RELEASED is not sent.
        intent.putExtra("NEW_FIRMWARE_RELEASED", row.getIsReleasedNewDMCFirmware());
        intent.putExtra("FOTA_STATUS", updateStatus);
        intent.putExtra("FOTA_PERCENTAGE", percentage);
        intent.putExtra("SERIAL_NUMBER", row.getSerialNumber());
        intent.putExtra("MODEL_NAME", row.getDMCType());
        intent.putExtra("NOW_FIRMWARE_VERSION", row.getDMCVersion());
        intent.putExtra("NEW_FIRMWARE_VERSION", row.getNewDMCVersion());
        intent.putExtra("CAMERA_SERVER", row.getServerName());
        intent.putExtra("CAMERA_SERVER_PORT", row.getHttpPort());
        intent.putExtra("FIRMWARE_LANGUAGE", row.getFWLanguage());
        startActivityForResult(intent, 0);
    }

    private void showPopup_allowShareEventFileForAccount() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.popup_allow_share_event_file_to_event_map_for_account_bg);
        View view = ((LayoutInflater) getSystemService("layout_inflater"))
                .inflate(R.layout.popup_allow_share_event_file_to_event_map_for_account, layout);
        CheckBox allowShareCheckBox = (CheckBox) view.findViewById(R.id.check_share_event_file_to_event_map_for_account);
        view.findViewById(R.id.btn_allow_share_event_file_to_event_map_for_account_ok)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK does not dismiss this popup. It sends "on" or "off" from the checkbox state
                // at click time and shows loading. The popup stays open until it is dismissed
                // elsewhere.
                PTA_Application.showLoading(CloudListCameraActivity.this, true);
                CloudListCameraActivity.this.mCloudCtr.setAllowShareEventFileForAccount(allowShareCheckBox.isChecked()
                        ? "on" : "off");
            }
        });
        mPopup_allowEventFileForAccount = new Dialog(this);
        mPopup_allowEventFileForAccount.requestWindowFeature(1);
        mPopup_allowEventFileForAccount.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mPopup_allowEventFileForAccount.setContentView(view);
        // Not cancelable and full screen (-1, -1), so back and outside taps cannot close it.
        mPopup_allowEventFileForAccount.setCancelable(false);
        mPopup_allowEventFileForAccount.getWindow().setLayout(-1, -1);
        mPopup_allowEventFileForAccount.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every way this popup is dismissed restarts the camera list auto refresh.
                CloudListCameraActivity.this.startCameraListAutoRefresh();
            }
        });
        mPopup_allowEventFileForAccount.show();
    }

    private void showPopup_SmartPlanUpgradeMsg() {
        FrameLayout layout = (FrameLayout) findViewById(R.id.view_smart_plan_upgrade_msg);
        View view = ((LayoutInflater) getSystemService("layout_inflater"))
                .inflate(R.layout.popup_smart_plan_upgrade_msg, layout);
        view.findViewById(R.id.btn_smart_plan_upgrade_msg_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners read mPopup_smartPlanUpgradeMsg at click time. The field is
                // assigned below, before show(), so it is set by the time any button can be
                // pressed.
                CloudListCameraActivity.this.mPopup_smartPlanUpgradeMsg.dismiss();
            }
        });
        view.findViewById(R.id.btn_smart_plan_upgrade_msg_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudListCameraActivity.this.mPopup_smartPlanUpgradeMsg.dismiss();
            }
        });
        view.findViewById(R.id.btn_smart_plan_upgrade_msg_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudListCameraActivity.this.mPopup_smartPlanUpgradeMsg.dismiss();
                Intent intent = new Intent(CloudListCameraActivity.this, InAppBillingActivity.class);
                // GOTO 400 is passed to InAppBillingActivity, and request code 0 is used, as for
                // the other screens started here.
                intent.putExtra("GOTO", 400);
                CloudListCameraActivity.this.startActivityForResult(intent, 0);
            }
        });
        mPopup_smartPlanUpgradeMsg = new Dialog(this);
        mPopup_smartPlanUpgradeMsg.requestWindowFeature(1);
        mPopup_smartPlanUpgradeMsg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mPopup_smartPlanUpgradeMsg.setContentView(view);
        mPopup_smartPlanUpgradeMsg.setCancelable(false);
        mPopup_smartPlanUpgradeMsg.getWindow().setLayout(-1, -2);
        mPopup_smartPlanUpgradeMsg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {}
        });
        mPopup_smartPlanUpgradeMsg.show();
    }

    // For DMS files, swaps the channel character before the extension for the camera's DMS channel
    // and uses that name if such a file is in the list.
    private String getDMSFileName(ArrayList<ListFileRow> list, String fileName) {
        if (PTA_Application.checkDMSFileType(fileName)) {
            String channel = PTA_Application.checkDMSChannel(mLastTouchCameraRow.getModel(),
                    mLastTouchCameraRow.getFWVersion());
            // fileName must contain a '.' with at least one character before it. Otherwise the
            // substring below throws StringIndexOutOfBoundsException.
            int extIndex = fileName.lastIndexOf(".");
            int found = 0;
            // Replaces the single character just before the extension with the channel. For
            // example, "A_F.mp4" with channel "I" becomes "A_I.mp4".
            String dmsFileName = fileName.substring(0, extIndex - 1) + channel + fileName.substring(extIndex);
            // Exact match on the file path. The scan stops at the first hit.
            for (int index = 0; index < list.size(); index++) {
                if (list.get(index).getFilePath().compareTo(dmsFileName) == 0) {
                    found = 1;
                    break;
                }
            }
            // The swapped name is used only if that file is in the list. Otherwise the name passed
            // in is returned unchanged.
            if (found != 0) {
                fileName = dmsFileName;
            }
            return fileName;
        }
        return fileName;
    }

    private void getDeviceList() {}

    public String ReadUseMapTypeConfig() {
        return "0";
    }

    @Override
    public void liveRangeGPSDataError(int error, int code, String message) {}

    public void menuTouch_Delete() {}

    public void menuTouch_Rename() {}

    public void returnWebViewError(int error) {}

    private class myCameraInfo {
        public String serialNum = "";
        public String label = "";

        public myCameraInfo(String serial, String label) {
            this.serialNum = serial;
            this.label = label;
        }
    }

    private class emailNotificationsSendInvite
    extends ActionBar.AbstractAction {
        public emailNotificationsSendInvite() {
            super(R.drawable.img_clean_bg);
        }

        @Override
        public void performAction(View view) {
            CloudListCameraActivity.this.mEmailNotificationsSendInvite.getName();
            String email = CloudListCameraActivity.this.mEmailNotificationsSendInvite.getEmail();
            CloudListCameraActivity.this.mEmailNotificationsSendInvite.showKeyboard(false);
            // The keyboard is already hidden at this point. An address that fails
            // Patterns.EMAIL_ADDRESS only switches the field to error mode and sends nothing.
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                CloudListCameraActivity.this.mEmailNotificationsSendInvite.setEmailErrorMode(true);
                return;
            }
            // The progress dialog goes up before the request, so it covers the server round trip.
            CloudListCameraActivity.this.createCustomProgress("", CloudListCameraActivity.this.getResources().getString(R.string.please_wait));
            CloudListCameraActivity.this.mCloudCtr.addEmailNotificationInfo(email, CloudListCameraActivity.this.mDeviceListArray.get(CloudListCameraActivity.this.mLastTouchCamera).getSerialNumber());
        }
    }

    private class searchAction
    extends ActionBar.AbstractAction {
        public searchAction() {
            super(R.drawable.btn_actionbar_search, R.drawable.btn_actionbar_search_on, R.drawable.btn_actionbar_search_dis);
        }

        @Override
        public void performAction(View view) {
            // mCameraSearching stays false while the field is cleared, the list is rebuilt and
            // focus moves. It becomes true 100 ms later.
            CloudListCameraActivity.this.mCameraSearching = false;
            CloudListCameraActivity.this.mEditActionBarSearch.setText("");
            // Empty search text rebuilds the full group and camera list.
            CloudListCameraActivity.this.initGroupAndCameraList("", true);
            CloudListCameraActivity.this.mEditActionBarSearch.setFocusableInTouchMode(true);
            CloudListCameraActivity.this.mEditActionBarSearch.requestFocus();
            ((InputMethodManager)CloudListCameraActivity.this.getSystemService("input_method")).showSoftInput(CloudListCameraActivity.this.mEditActionBarSearch, 0);
            CloudListCameraActivity.this.mTextCameraGroupSearchResult.setText(CloudListCameraActivity.this.getString(R.string.search));
            CloudListCameraActivity.this.mTextCameraGroupSearchResult.setVisibility(View.VISIBLE);
            CloudListCameraActivity.this.mCurListMode = LIST_MODE_DEVICE_SEARCH;
            CloudListCameraActivity.this.setActionBarMode(CAMERA_LIST);
            // The 100 ms delay starts after the mode switch to 104 and the action bar change
            // above.
            CloudListCameraActivity.this.mEditActionBarSearch.postDelayed(new Runnable(){

                @Override
                public void run() {
                    CloudListCameraActivity.this.mCameraSearching = true;
                }
            }, 100);
        }

    }

    // Periodically reloads the open cloud or auto-upload file list; skipped while editing events.
    private final class FileListAutoRefresh implements Runnable {
        @Override
        public void run() {
            // In modes 30 and 31 this run does nothing. It requests no list, does not re-arm
            // itself and does not stop the refresh.
            if (CloudListCameraActivity.this.mCurMode != FILE_DELETE && CloudListCameraActivity.this.mCurMode != FILE_COPY_TO_MEMORY) {
                // The cloud list is checked first, so if both lists are open only the cloud list
                // is reloaded.
                if (CloudListCameraActivity.this.mFileAdapter.cloudFileListOpen) {
                    CloudListCameraActivity.this.mFileAdapter.showProgressCloud(0);
                    // The 30 ms delay lets the progress indicator set just above show before the
                    // request is made.
                    CloudListCameraActivity.this.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CloudListCameraActivity.this.mCloudCtr.fileListFromCloud(CloudListCameraActivity.this.mSerialNumber);
                        }
                    }, 30L);
                    // Re-arms the next refresh right after posting the request, without waiting
                    // for its result.
                    CloudListCameraActivity.this.startFileListAutoRefresh();
                } else if (CloudListCameraActivity.this.mFileAdapter.eventAutoUploadFileListOpen) {
                    CloudListCameraActivity.this.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CloudListCameraActivity.this.mCloudCtr.getUploadQueueList(CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_AUTO);
                        }
                    }, 30L);
                    CloudListCameraActivity.this.startFileListAutoRefresh();
                } else {
                    // With neither list open, the periodic refresh is stopped instead of re-armed.
                    CloudListCameraActivity.this.stopFileListAutoRefresh();
                }
            }
        }
    }

    public class ListReqCameraShareAdapter extends ArrayAdapter<ShareCameraRow> {
        ArrayList<ShareCameraRow> reqEmailList = new ArrayList<>();
        TextView emailText = null;
        Button removeBtn = null;
        ImageView icon = null;
        Context context;

        public ListReqCameraShareAdapter(Context context, ArrayList<ShareCameraRow> reqEmailList) {
            super(context, R.layout.row_cloud_listcamera_req_share, reqEmailList);
            this.context = context;
            this.reqEmailList = reqEmailList;
        }

        /**
         * Swaps the list reference only; the ArrayAdapter superclass keeps the list given at
         * construction.
         */
        public void setEmailList(ArrayList<ShareCameraRow> reqEmailList) {
            this.reqEmailList = reqEmailList;
        }

        /**
         * Clears the list object itself, which is the same list the caller passed in, so the
         * caller's list empties too.
         */
        public void clearList() {
            if(reqEmailList != null) {
                reqEmailList.clear();
            }
        }

        @Override
        public int getCount() {
            return reqEmailList.size();
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ShareCameraRow row = reqEmailList.get(pos);
            if(row.email.isEmpty()) {
                // An empty email marks the informational message row
                if(convertView == null) {
                    convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.row_camera_share_msg, null);
                }
                convertView.setClickable(false);
                convertView.setEnabled(false);
            } else {
                if(convertView == null) {
                    convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.row_cloud_listcamera_req_share, null);
                    emailText = (TextView) convertView.findViewById(R.id.text_req_camera_share_email);
                    removeBtn = (Button) convertView.findViewById(R.id.btn_req_camera_share_remove);
                    // Attached only when the view is inflated; the position comes from the tag
                    // that is reset on every bind.
                    removeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int touchPosition = (Integer) v.getTag();
                            showCameraShareReqRemove(touchPosition);
                        }
                    });
                }
                emailText = (TextView) convertView.findViewById(R.id.text_req_camera_share_email);
                if(emailText != null) {
                    emailText.setTag(pos);
                    emailText.setText(reqEmailList.get(pos).email);
                    if(row.accepted) {
                        emailText.setTextColor(-16447993);
                    } else {
                        emailText.setTextColor(-6908005);
                    }
                }
                removeBtn = (Button) convertView.findViewById(R.id.btn_req_camera_share_remove);
                if(removeBtn != null) {
                    removeBtn.setTag(pos);
                }
                icon = (ImageView) convertView.findViewById(R.id.img_share_req_status);
                if(row.accepted) {
                    icon.setImageResource(R.drawable.img_camera_share_accepted);
                } else {
                    icon.setImageResource(R.drawable.img_camera_share_not_accepted);
                }
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return convertView;
        }

        public void addEmail(String email) {
        }
    }

    /**
     * Per-row cache kept in the view tag; pos is updated on every bind so click handlers find the
     * row now shown.
     */
    private class rowHolder_share {
        boolean isSection;
        int pos;
        ImageView icon;
        TextViewNanumFont titleText;
        View btnBg;
        Button acceptBtn;
        Button deleteBtn;
    }

    /**
     * One list mixes header rows (accepted and invitation) with camera rows, told apart by
     * getRowType.
     */
    public class ListSharedCameraAdapter extends ArrayAdapter<SharedCameraInfo> {
        Context context;
        ArrayList<SharedCameraInfo> sharedCameraArrayList;
        boolean isSection;
        ImageView iconView = null;
        TextViewNanumFont titleView = null;
        View acceptBtnbg = null;
        Button acceptBtn = null;
        Button deleteBtn = null;
        rowHolder_share holder = null;
        int accetpedCameraCount = 0;
        int invitationCameraCount = 0;

        public ListSharedCameraAdapter(Context context, ArrayList<SharedCameraInfo> sharedCameraArrayList) {
            super(context, R.layout.row_drawer_menu, sharedCameraArrayList);
            this.context = context;
            this.sharedCameraArrayList = sharedCameraArrayList;
            checkCameraCount();
        }

        /**
         * Only this adapter's own getCount, getItemViewType and getView read the new list; the
         * list passed to the ArrayAdapter superclass stays the one given at construction.
         */
        public void setSharedCameraList(ArrayList<SharedCameraInfo> sharedCameraArrayList) {
            this.sharedCameraArrayList = sharedCameraArrayList;
            checkCameraCount();
        }

        /**
         * Counts only camera rows, so header rows are excluded. This runs only from the
         * constructor and setSharedCameraList; changes made directly to the list are not counted
         * until the list is set again.
         */
        private void checkCameraCount() {
            int size = sharedCameraArrayList.size();
            accetpedCameraCount = 0;
            invitationCameraCount = 0;
            SharedCameraInfo sharedInfo;
            for(int i = 0; i < size; i++) {
                sharedInfo = sharedCameraArrayList.get(i);
                if(sharedInfo.getRowType() == SharedCameraInfo.SHARED_CAMERA_TYPE_CAMERA) {
                    if(sharedInfo.isAcceptedCamera() == true) {
                        accetpedCameraCount++;
                    } else {
                        invitationCameraCount++;
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return sharedCameraArrayList.size();
        }

        public int getAcceptedCameraCount() {
            return accetpedCameraCount;
        }

        public int getInvitationCameraCount() {
            return invitationCameraCount;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // getViewTypeCount returns 3, so getRowType must return only values from 0 to 2;
            // ListView rejects view types outside that range.
            return sharedCameraArrayList.get(position).getRowType();
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            SharedCameraInfo sharedCameraInfo = sharedCameraArrayList.get(pos);

            if(convertView == null) {
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                if(sharedCameraInfo.getRowType() == SharedCameraInfo.SHARED_CAMERA_TYPE_CAMERA) {
                    convertView = inflater.inflate(R.layout.row_cloud_listcamera_shared, null);
                    // isSection is a field shared by all binds; it is copied into the holder so
                    // each recycled view keeps its own value.
                    isSection = false;
                    titleView = (TextViewNanumFont) convertView.findViewById(R.id.label_cloud_listcamera_shared_cameraname);
                    iconView = (ImageView) convertView.findViewById(R.id.img_cloud_listcamera_shared_icon);
                    acceptBtnbg = convertView.findViewById(R.id.shared_camera_accept_delete);
                    acceptBtn = (Button) convertView.findViewById(R.id.btn_cloud_listcamera_shared_accept);
                    acceptBtn.setTag(pos);
                    acceptBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int touchPosition = (Integer) v.getTag();
                            SharedCameraInfo sharedCameraInfo = sharedCameraArrayList.get(touchPosition);
                            // Accepting sends the change at once, with no confirmation.
                            mCloudCtr.setSharedCameraChange(sharedCameraInfo.getSerialNumber(), "accept");
                            createCustomProgress("", getResources().getString(R.string.please_wait));
                        }
                    });
                    deleteBtn = (Button) convertView.findViewById(R.id.btn_cloud_listcamera_shared_delete);
                    deleteBtn.setTag(pos);
                    deleteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int touchPosition = (Integer) v.getTag();
                            SharedCameraInfo sharedCameraInfo = sharedCameraArrayList.get(touchPosition);
                            // Declining goes through a confirmation message instead of sending the
                            // change directly.
                            showShareCameraDeclineMsg(sharedCameraInfo);
                        }
                    });
                } else {
                    convertView = inflater.inflate(R.layout.row_cloud_listcamera_title, null);
                    iconView = (ImageView) convertView.findViewById(R.id.img_cloud_listcamera_title);
                    titleView = (TextViewNanumFont) convertView.findViewById(R.id.label_cloud_listcamera_title);
                    convertView.setClickable(false);
                    isSection = true;
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rowHolder_share holder = (rowHolder_share) v.getTag();
                        SharedCameraInfo info = sharedCameraArrayList.get(holder.pos);
                        if (holder.isSection == false) {
                            // A shared camera opens only when it is accepted, GPS is agreed and it
                            // is active; other rows ignore the tap.
                            if (info.isAcceptedCamera() == true
                                    && info.isAgreeGps() == true
                                    && info.isActive() == true) {
                                String sn_number = info.getSerialNumber();
                                String deviceName = info.getDeviceName();
                                String serverName = info.getlbServerName();
                                String rtmpPort = info.getlbRtmpPort();
                                // Set before otherCameraMarkerTouch so the touch is marked as
                                // coming from the shared list; the bookmark path never sets it.
                                mIsSharedCameraTouch = true;
                                // The HTTP port is fixed at "443" here; only the server name and
                                // RTMP port come from the camera info.
                                ServerInfo serverInfo = new ServerInfo(sn_number, "on", deviceName, serverName, "443", rtmpPort);
                                otherCameraMarkerTouch(serverInfo);
                            }
                        }
                    }
                });

                holder = new rowHolder_share();
                holder.isSection = isSection;
                holder.pos = pos;
                holder.icon = iconView;
                holder.titleText = titleView;
                holder.btnBg = acceptBtnbg;
                holder.acceptBtn = acceptBtn;
                holder.deleteBtn = deleteBtn;
                convertView.setTag(holder);
            } else {
                // A recycled view keeps the holder from its first bind, so pos is rewritten here;
                // the row click handler reads holder.pos and would otherwise act on the row this
                // view first showed.
                holder = (rowHolder_share) convertView.getTag();
                isSection = holder.isSection;
                holder.pos = pos;
                iconView = holder.icon;
                titleView = holder.titleText;
                acceptBtnbg = holder.btnBg;
                acceptBtn = holder.acceptBtn;
                deleteBtn = holder.deleteBtn;
            }

            // Header titles use the totals from checkCameraCount, e.g. 2 accepted cameras and 1
            // invitation show "(2)" and "(1)".
            if(sharedCameraInfo.getRowType() == SharedCameraInfo.SHARED_CAMERA_TYPE_HEADER_ACCEPTED) {
                iconView.setImageResource(R.drawable.img_group_camera);
                titleView.setText(getString(R.string.shared_with_me) + " ("+ getAcceptedCameraCount() + ")");
            }else if(sharedCameraInfo.getRowType() == SharedCameraInfo.SHARED_CAMERA_TYPE_HEADER_INVITATION) {
                iconView.setImageResource(R.drawable.img_group_camera);
                titleView.setText(getString(R.string.invitations) + " ("+ getInvitationCameraCount() + ")");
            } else {
                // The tags set at inflation hold the position of the first bind only; they are
                // refreshed on every bind so the accept and delete handlers look up the row now
                // shown.
                acceptBtn.setTag(pos);
                deleteBtn.setTag(pos);
                String deviceName = sharedCameraInfo.getDeviceName();
                // A null or empty device name falls back to the default name string.
                if(deviceName == null || deviceName.isEmpty()) {
                    deviceName = getString(R.string.blackvue);
                }
                titleView.setText(deviceName);
                if(sharedCameraInfo.isAcceptedCamera() == true) {
                    if(sharedCameraInfo.isAgreeGps() == true) {
                        if(sharedCameraInfo.isActive() == true) {
                            iconView.setImageResource(R.drawable.img_camera_online);
                        } else {
                            iconView.setImageResource(R.drawable.img_camera_offline);
                        }
                    } else {
                        iconView.setImageResource(R.drawable.img_camera_no_videoshare);
                    }
                    // Accepted cameras keep the delete button but hide accept; INVISIBLE keeps its
                    // layout space so rows stay aligned.
                    acceptBtnbg.setVisibility(View.VISIBLE);
                    acceptBtn.setVisibility(View.INVISIBLE);
                } else {
                    // Pending invitations always show the offline icon and both buttons.
                    iconView.setImageResource(R.drawable.img_camera_offline);
                    acceptBtnbg.setVisibility(View.VISIBLE);
                    acceptBtn.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }
    }

    public class ListBookmarkCameraAdapter extends ArrayAdapter<BookmarkCameraInfo> {
        Context context;
        ArrayList<BookmarkCameraInfo> bookmarkCameraArrayList;
        ImageView iconView = null;
        TextViewNanumFont titleView = null;

        public ListBookmarkCameraAdapter(Context context, ArrayList<BookmarkCameraInfo> bookmarkCameraArrayList) {
            super(context, R.layout.row_drawer_menu, bookmarkCameraArrayList);
            this.context = context;
            this.bookmarkCameraArrayList = bookmarkCameraArrayList;
        }

        public void setBookmarkCameraList(ArrayList<BookmarkCameraInfo> bookmarkCameraArrayList) {
            this.bookmarkCameraArrayList = bookmarkCameraArrayList;
        }

        @Override
        public int getCount() {
            return bookmarkCameraArrayList.size();
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // getViewTypeCount returns 2, so getType must return only 0 or 1 for ListView to
            // recycle views by type.
            return bookmarkCameraArrayList.get(position).getType();
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            BookmarkCameraInfo bookmarkCameraInfo = bookmarkCameraArrayList.get(pos);
            if(convertView == null) {
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                if(bookmarkCameraInfo.getType() == BookmarkCameraInfo.BOOKMARK_TYPE_CAMERA) {
                    convertView = inflater.inflate(R.layout.row_cloud_listcamera_bookmark, null);
                    CheckBox checkedLv = (CheckBox)convertView.findViewById(R.id.check_camera_bookmark);
                    // Attached only when the view is inflated; the position is read from the tag
                    // set on every bind.
                    checkedLv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckBox checkedLv = (CheckBox)v;
                            int touchPosition = (Integer)v.getTag();
                            final BookmarkCameraInfo selectCamera = bookmarkCameraArrayList.get(touchPosition);

                            // onClick runs after the checkbox has toggled, so false means the user
                            // unchecked it; that asks to remove the bookmark, while checking does
                            // nothing.
                            if (checkedLv.isChecked() == false) {
                                View.OnClickListener onOKBtnClick = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        createCustomProgress("", getResources().getString(R.string.please_wait));
                                        mCloudCtr.removeBookmarkCamera(selectCamera.getSerialNumber());
                                    }
                                };
                                View.OnClickListener onCancelBtnClick = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancelled: keep the camera bookmarked
                                        checkedLv.setChecked(true);
                                    }
                                };
                                String message = selectCamera.getDeviceName();
                                message = getString(R.string.remove_from_bookmarks);

                                CustomDialog dialog = new CustomDialog(CloudListCameraActivity.this,
                                        R.drawable.dinfo, "", message, onOKBtnClick, onCancelBtnClick);
                                dialog.show();
                            }
                        }
                    });
                } else {
                    convertView = inflater.inflate(R.layout.row_cloud_listcamera_title, null);
                    convertView.setClickable(false);
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position comes from the row tag that is set on each bind of a camera
                        // row.
                        int touchPosition = (Integer) v.getTag();
                        BookmarkCameraInfo bookmarkCameraInfo = bookmarkCameraArrayList.get(touchPosition);
                        if(bookmarkCameraInfo.getType() == BookmarkCameraInfo.BOOKMARK_TYPE_CAMERA) {
                            String sn_number = bookmarkCameraInfo.getSerialNumber();
                            // Only active cameras open; tapping an inactive bookmark does nothing.
                            if(bookmarkCameraInfo.isActive() == true) {
                                String deviceName = bookmarkCameraInfo.getDeviceName();
                                String serverName = bookmarkCameraInfo.getlbServerName();
                                String rtmpPort = bookmarkCameraInfo.getlbRtmpPort();
                                ServerInfo serverInfo = new ServerInfo(sn_number, "on", deviceName, serverName, "443", rtmpPort);
                                otherCameraMarkerTouch(serverInfo);
                            }
                        }
                    }
                });
            }

            if(bookmarkCameraInfo.getType() == BookmarkCameraInfo.BOOKMARK_TYPE_HEADER) {
                iconView = (ImageView) convertView.findViewById(R.id.img_cloud_listcamera_title);
                titleView = (TextViewNanumFont) convertView.findViewById(R.id.label_cloud_listcamera_title);
                iconView.setImageResource(R.drawable.img_group_camera);
                // The header is counted as one row, so the title shows camera rows only, e.g. one
                // header plus 3 cameras gives getCount() of 4 and "(3)".
                int accessErrorCount = getCount() - 1;
                titleView.setText(getString(R.string.bookmarks) + " ("+ accessErrorCount + ")");
                convertView.setEnabled(false);
            } else {
                titleView = (TextViewNanumFont) convertView.findViewById(R.id.label_cloud_listcamera_bookmark_cameraname);
                iconView = (ImageView) convertView.findViewById(R.id.img_cloud_listcamera_bookmark_icon);
                CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.check_camera_bookmark);
                String deviceName = bookmarkCameraInfo.getDeviceName();
                // A null or empty device name falls back to the default name string.
                if(deviceName == null || deviceName.isEmpty()) {
                    deviceName = getString(R.string.blackvue);
                }
                titleView.setText(deviceName);
                if(bookmarkCameraInfo.isActive() == true) {
                    // The online icon needs the camera active and both video and GPS shared; if
                    // either sharing flag is off the no-videoshare icon is used whether or not the
                    // camera is active.
                    if(bookmarkCameraInfo.isSharedVideo() == true && bookmarkCameraInfo.isSharedGps() == true) {
                        iconView.setImageResource(R.drawable.img_camera_online);
                    } else {
                        iconView.setImageResource(R.drawable.img_camera_no_videoshare);
                    }
                } else {
                    if (bookmarkCameraInfo.isSharedVideo() == true && bookmarkCameraInfo.isSharedGps() == true) {
                        iconView.setImageResource(R.drawable.img_camera_offline);
                    } else {
                        iconView.setImageResource(R.drawable.img_camera_no_videoshare);
                    }
                }

                checkBox.setTag(pos);
                // Every row in this list is a bookmarked camera, so the box is always shown
                // checked on bind.
                checkBox.setChecked(true);
                // The checkbox uses the dimmed drawable when video or GPS sharing is off, matching
                // the icon rule above.
                if (bookmarkCameraInfo.isSharedVideo() == true && bookmarkCameraInfo.isSharedGps() == true) {
                    checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.btn_bookmark_camera));
                } else {
                    checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.btn_bookmark_camera_dis));
                }

                convertView.setTag(pos);

            }

            return convertView;
        }
    }

    /**
     * Progress dialog that shows a spinning image and cannot be cancelled by the user; code must
     * dismiss it.
     */
    public static class TransparentProgressDialog extends Dialog {

        private ImageView iv;

        public TransparentProgressDialog(Context context, int resourceIdOfImage) {
            super(context, R.style.TransparentProgressDialog);
            WindowManager.LayoutParams wlmp = getWindow().getAttributes();
            wlmp.gravity = Gravity.CENTER_HORIZONTAL;
            getWindow().setAttributes(wlmp);
            setTitle(null);
            // Back key and outside touches do not dismiss this dialog.
            setCancelable(false);
            setOnCancelListener(null);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            // Sizes are raw pixels, not dp, so the image looks smaller on denser screens.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(150, 150);
            iv = new ImageView(context);
            iv.setImageResource(resourceIdOfImage);
            layout.addView(iv, lp);
            addContentView(layout, lp);
        }

        @Override
        public void show() {
            super.show();
            RotateAnimation anim = new RotateAnimation(0.0f, 360.0f , Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setDuration(3000);
            iv.setAnimation(anim);
            iv.startAnimation(anim);
        }
    }

	private class rowHolder {
		int rowType = 0;
		ImageView icon;
		ImageView thumbView;
		View thumbView_bg;
		ImageView fileTypeIcon;
		ImageView cameraTypeIcon;
		TextViewNanumFont fileName_date, fileName_time,eventTypeDetailMessage, label;
        TextViewNanumFont expLabel; 
		View spaceView;
		Button menu, refresh, snsLive;
		int pos;
		CheckBox selectCheckBtn;
		boolean valid;
		ProgressBar progress=null;
		CheckBox listOpen=null;
		ImageView imgSignalSensitivity;
		TextViewNanumFont modelName;

	}

	/**
	 * The thumbnail download runs off the UI thread; the progress dialog is created before it
	 * starts.
	 */
	public class downloadThumbnailFileAsyncTask extends AsyncTask<Void, String, Void>
	{
		private String serialNum = "";
		private int fileType = -1;
		private String fileName = "";
		private String rid = "";

		downloadThumbnailFileAsyncTask(int type, String fName, String  rid){
			fileType = type;
			fileName = fName;
			this.rid  = rid;
		}


		@Override
		protected void onCancelled()
		{
		}
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute()
		{
			createCustomProgress("", getResources().getString(R.string.please_wait));
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... arg0)
		{
			mThumbnailController.downloadThumbnailFile(fileType, fileName, rid);
			return null;
		}
	}

	public class reqRangeGpsDataAsyncTask extends AsyncTask<Void, String, Void>
	{

		private String serialNum = "";
		private boolean onlyMyCamera = false;

		/**
		 * Without an argument the task takes the current show-only-my-camera setting at
		 * construction time.
		 */
		reqRangeGpsDataAsyncTask(){
			onlyMyCamera = mInShowOnlyMyCamera;
		}

		/**
		 * In experience mode the flag is forced to false, so that mode always queries the team
		 * view whatever the caller passes.
		 */
		reqRangeGpsDataAsyncTask(boolean onlyMyCamera){
			this.onlyMyCamera = onlyMyCamera;
			if(mExperienceMode){
				this.onlyMyCamera = false; //체험하기 모드에서는 팀뷰로만 조회
			}
		}

		@Override
		protected void onCancelled()
		{
		}
		@Override
		protected void onPostExecute(Void result)
		{
			// Markers are cleared before the new range request, and the listener is attached again
			// only after the request is issued.
			deleteMapMarker();
			getRangeGPSData(onlyMyCamera);
			mCloudCtr.setLiveRangeGPSListener(CloudListCameraActivity.this);

			// The transparent progress dialog stays up for another 500 ms after the request.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					destroyTransparentProgressDialog();
				}
			}, 500);

			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute()
		{
			createTransparentProgressDialog();
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... arg0)
		{

			// The listener is detached before the live range thread is stopped, so no late
			// callback from the old thread reaches this activity during the switch.
			mCloudCtr.setLiveRangeGPSListener(null);
			mCloudCtr.stopLiveRangeGPSThread();
			return null;
		}
	}

	public class ListFileAdapter extends ArrayAdapter<ListFileRow> implements PinnedSectionListView.PinnedSectionListAdapter
	{
		Context context;
		int rowType = 0;
		ImageView iconView = null;
		ImageView thumbView = null;
		View thumbView_bg = null;
		ImageView fileTypeIcon = null;
		ImageView cameraTypeIcon = null;
		TextViewNanumFont fileName_date = null;
		TextViewNanumFont fileName_time = null;
		TextViewNanumFont eventTypeDetailMessage = null;
		TextViewNanumFont titleView = null;
		TextViewNanumFont expDateView = null;
		View spaceView = null;
		Button menuBtn = null;
		CheckBox selectBtn = null;
		rowHolder holder = null;
		ProgressBar progress = null;
		CheckBox checkBoxOpenList = null;
		Button listRefresh = null;
		ProgressBar progressCamera = null;
		ProgressBar progressCloud = null;
		ProgressBar progressEventAutoUpload = null;
		CheckBox checkBoxOpenListCamera = null;
		CheckBox checkBoxOpenListCloud = null;
		CheckBox checkBoxOpenListEventAutoUpload = null;
        /**
         * These hold View visibility constants for each group's spinner. VISIBLE also hides that
         * group's open checkbox and blocks the refresh button.
         */
		int showProgressCamera = View.GONE;
		int showProgressCloud = View.GONE;
		int showProgressEventAutoUpload = View.GONE;

		ArrayList<ListFileRow> fileArrayList;
        
        /**
         * The checked (expanded) state of each group's open checkbox. It is reapplied on every
         * bind.
         */
		public boolean deviceFileListOpen = false;
		public boolean cloudFileListOpen = false;
		public boolean eventAutoUploadFileListOpen = false;

        /**
         * Whether each group's list has been loaded. This decides whether tapping the group title
         * toggles it or refreshes it.
         */
		public boolean isDeviceFileListOpened = false;
		public boolean isCloudFileListOpened = false;
		public boolean isEventAutoUploadFileListOpened = false;

		private boolean doubleTouch = false;
		private long firstClickTime = 0L;
		/**
		 * Two touches within 250 ms count as a double click.
		 */
		private final int DOUBLE_CLICK_TIMEOUT = 250;
		private int touchCount = 0;

		/**
		 * Weak references let recycled row views be collected while the adapter is still alive.
		 */
		private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

		public void setDevideFileListOpen(boolean flag){
			deviceFileListOpen = flag;
		}
		public void setCloudFileListOpen(boolean flagCloud){
			cloudFileListOpen = flagCloud;
		}
		public void setLiveAutoUploadFileListOpen(boolean flagEventAutoUpload){
			eventAutoUploadFileListOpen = flagEventAutoUpload;
		}

		/**
		 * Each closed group loses its rows from the list. Auto refresh keeps running only while
		 * the cloud or event upload group is open; an open camera group alone does not keep it
		 * alive.
		 */
		public void setFileListOpen(boolean flagCamera, boolean flagCloud, boolean flagEventAutoUpload){
			deviceFileListOpen = flagCamera;
			cloudFileListOpen = flagCloud;
			eventAutoUploadFileListOpen = flagEventAutoUpload;
			//닫힌 그룹의 파일 삭제
			if(!flagCamera){
				deleteFileWithFileType(1);
			}
			if(!flagCloud){
				deleteFileWithFileType(2);
			}
			if(!flagEventAutoUpload){
				deleteFileWithFileType(3);
			}
			//클라우드, 이벤트 자동업로드 그룹이 모두 닫혀있으면 자동 새로고침 중지
			if(!flagCloud && !flagEventAutoUpload){
				stopFileListAutoRefresh();
			}else{
				restartFileListAutoRefresh();
			}
		}

		public void recycle(){

			// A view that has already been collected yields null from get().
			for(WeakReference<View> reference : mRecycleList){
				RecycleUtils.recursiveRecycle(reference.get());
			}
		}



		/**
		 * The state is stored even while the header views are null. The camera toggle is hidden
		 * with GONE and gives up its space; the cloud and event versions use INVISIBLE and keep
		 * it.
		 */
		public void showProgressCamera(int visibility){
			showProgressCamera = visibility;
			if(progressCamera != null){
				progressCamera.setVisibility(visibility);
			}
			if(checkBoxOpenListCamera != null){
				if(visibility == View.VISIBLE){
					checkBoxOpenListCamera.setVisibility(View.GONE);
				}else{
					checkBoxOpenListCamera.setVisibility(View.VISIBLE);
				}
			}
		}
		public void showProgressCloud(int visibility){
			showProgressCloud = visibility;
			if(progressCloud != null){
                progressCloud.setVisibility(visibility);
            }
			if (checkBoxOpenListCloud != null) {
				if (showProgressCloud==View.VISIBLE) {
					checkBoxOpenListCloud.setVisibility(View.INVISIBLE);
				} else {
					checkBoxOpenListCloud.setVisibility(View.VISIBLE);
				}
			}
		}
		public void showProgressEventAutoUpload(int visibility){
			showProgressEventAutoUpload = visibility;
			if(progressEventAutoUpload != null){
				progressEventAutoUpload.setVisibility(visibility);
			}
			if (checkBoxOpenListEventAutoUpload != null) {
				if (showProgressEventAutoUpload==View.VISIBLE) {
					checkBoxOpenListEventAutoUpload.setVisibility(View.INVISIBLE);
				} else {
					checkBoxOpenListEventAutoUpload.setVisibility(View.VISIBLE);
				}
			}
		}

		/**
		 * Row type comes from the row itself; the pinned section list depends on it to tell
		 * headers from files.
		 */
		public int getItemViewType(int position)
		{
			return fileArrayList.get(position).rowType;
		}


		public ListFileAdapter(Context context, ArrayList<ListFileRow> arryList)
		{
			super(context, R.layout.row_drawer_menu, arryList);
			this.context = context;
			fileArrayList = arryList;
		}
		/**
		 * checkFileCount runs before every refresh, including the ones issued from fileGroupTouch.
		 */
		public void notifyDataSetChanged() {
			checkFileCount();
			super.notifyDataSetChanged();
		}
		
		public int getSelectedFileCount(){
			int fileSize = mFileListArray.size();
			int selectCnt  =0;
			
			for(int i=0; i< fileSize; i++){
				if(fileArrayList.get(i).isSelected()){
					selectCnt++;
				}

			}
			return selectCnt;
		}
		
		/**
		 * Only rows with fileType 1 or 2 change; event upload rows (type 3) and headers keep their
		 * selection.
		 */
		public void setAllFileSelect(boolean flag){
			int fileSize = fileArrayList.size();
			for(int i=0; i< fileSize; i++){
				ListFileRow rf = fileArrayList.get(i);

				if(rf.fileType == 1){
					rf.setSelected(flag);
				}else if(rf.fileType == 2){
					rf.setSelected(flag);
				}
			}
		}
		
		public void setAllFileSelect(boolean flag, int fileListType){
			int fileSize = fileArrayList.size();
			for(int i=0; i< fileSize; i++){
				ListFileRow rf = fileArrayList.get(i);

				if(rf.fileType == fileListType){
					rf.setSelected(flag);
				}
			}
		}
		
		/**
		 * Reads mFileListArray rather than the adapter's own list. The returned list is new, but
		 * it holds the same row objects, so changing a row changes the displayed one.
		 */
		public ArrayList<ListFileRow> getSelectedFileList(){
			
			ArrayList<ListFileRow> copyList = new ArrayList<ListFileRow>();
			
			int fileSize = mFileListArray.size();
			for(int i=0; i< fileSize; i++){
				ListFileRow rf = mFileListArray.get(i);

				if(rf.isSelected){
					copyList.add(rf);
				}
			}
			
			return copyList;
		}
		
		private void filePopupMenuShowAndSetPosition(ListFileRow lfr, View v, int fileListType){

			// The popup is reused, so every menu entry is reset to its default visibility before
			// the per-type changes. Type 1 hides delete, type 2 hides copy to cloud, and type 3
			// hides copy to cloud and shows move to cloud.
			View popupView = mFileListMenuPopup.getContentView();

			popupView.findViewById(R.id.text_cloud_filelistmenu_delete_bg).setVisibility(View.VISIBLE);
			popupView.findViewById(R.id.text_cloud_filelistmenu_copy_to_internal_bg).setVisibility(View.VISIBLE);
			popupView.findViewById(R.id.text_cloud_filelistmenu_copy_to_cloud_bg).setVisibility(View.VISIBLE);
			popupView.findViewById(R.id.text_cloud_filelistmenu_movetocloud_bg).setVisibility(View.GONE);

			if(fileListType == 1){
				popupView.findViewById(R.id.text_cloud_filelistmenu_delete_bg).setVisibility(View.GONE);
			}else if(fileListType== 2){
				popupView.findViewById(R.id.text_cloud_filelistmenu_copy_to_cloud_bg).setVisibility(View.GONE);
			}else if(fileListType== 3){
				popupView.findViewById(R.id.text_cloud_filelistmenu_copy_to_cloud_bg).setVisibility(View.GONE);
				popupView.findViewById(R.id.text_cloud_filelistmenu_movetocloud_bg).setVisibility(View.VISIBLE);
			}

			String pathStr = lfr.getFilePath();
			String dateStr="";
			String timeStr="";
			// A name matching eight digits, an underscore and six digits is shown as "YYYY-MM-DD"
			// and "HH:MM:SS" taken from those fixed positions. Any other name is shown whole minus
			// its last four characters with no time, and a name shorter than four characters
			// throws.
			if(Pattern.matches("^\\d{8}\\_\\d{6}\\S+.", pathStr)){
				dateStr = pathStr.substring(0, 4)+"-"+pathStr.substring(4, 6)+"-"+pathStr.substring(6, 8);
				timeStr = pathStr.substring(9, 11)+":"+pathStr.substring(11, 13)+":"+pathStr.substring(13, 15);
			}else{
				dateStr = pathStr.substring(0, pathStr.length()-4);
				timeStr ="";
			}

			TextView tvTime = (TextView)popupView.findViewById(R.id.text_cloud_filelistmenu_time);
			TextView tvDate = (TextView)popupView.findViewById(R.id.text_cloud_filelistmenu_date);

			tvTime.setText(timeStr);
			tvDate.setText(dateStr);
			
			showForeground(true);

			// The copy-to-internal entry is enabled from the stored mSelectFileListType, not from
			// the fileListType argument.
			boolean disabled = checkDownloadPermission(mSelectFileListType);

			popupView.findViewById(R.id.text_cloud_filelistmenu_copy_to_internal_bg).setEnabled(disabled);


			mFileListMenuPopup.showAtLocation(lvListCamera, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
					, 0
					, 0);
		}


		/**
		 * Opening one group closes the other two through setFileListOpen, which also removes their
		 * rows. Closing any group stops auto refresh even if another group is open.
		 */
		private void fileGroupTouch(int type, boolean open){

			if(type == 1){
				if(open){
					if(mCameraFileList!=null) {
						addFileList(mCameraFileList, 1);
					}

					setFileListOpen(true, false, false);

				}else{
					deleteFileWithFileType(1);
					stopFileListAutoRefresh();
				}
			}else if(type == 2){
				if(open){
					if(mCloudFileList!=null) {
						addFileList(mCloudFileList, 2);
					}

					setFileListOpen(false, true, false);
				}else{
					deleteFileWithFileType(2);
					stopFileListAutoRefresh();
				}
			}else if(type == 3) {
				if (open) {
					if (mLiveEventUploadFileList != null) {
						addFileList(mLiveEventUploadFileList, 3);
					}
					setFileListOpen(false, false, true);
				} else {
					deleteFileWithFileType(3);
					stopFileListAutoRefresh();
				}
            }

			this.notifyDataSetChanged();
		}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v=convertView;

            ListFileRow row = fileArrayList.get(position);

            if(v==null) {
                // type을 체크해서 참조하지 않은 객체만 생성한다.
                LayoutInflater vi =  ((Activity)context).getLayoutInflater();

                if (row.rowType == 3){
                    rowType = 3;
                    v = vi.inflate(R.layout.row_cloud_listfile_queued, null);
                    iconView = (ImageView)v.findViewById(R.id.img_cloud_listfile_queue_icon);
                    thumbView = (ImageView)v.findViewById(R.id.img_cloud_listfile_queue_thumbnail);
                    thumbView_bg = v.findViewById(R.id.img_cloud_listfile_queue_thumbnail_bg);
                    fileName_date = (TextViewNanumFont)v.findViewById(R.id.label_cloud_listfile_queue_filename_date);
                    fileName_time = (TextViewNanumFont)v.findViewById(R.id.label_cloud_listfile_queue_filename_time);
                    fileTypeIcon = (ImageView)v.findViewById(R.id.img_cloud_listfile_queue_file_type);
                    // Queued rows never show the file type icon. It is hidden once here and never
                    // shown again for this view.
                    fileTypeIcon.setVisibility(View.GONE);
                    cameraTypeIcon = (ImageView)v.findViewById(R.id.img_cloud_listfile_queue_camera_type);
                    progress = (ProgressBar)v.findViewById(R.id.progress_cloud_listfile_queue);
                    // The tint and the maximum of 100 are set once when the view is inflated, and
                    // they stay with it through recycling.
                    progress.getProgressDrawable().setColorFilter(0xA054A6E6, PorterDuff.Mode.SRC_IN);
                    progress.setMax(100);
                    expDateView = (TextViewNanumFont)v.findViewById(R.id.label_cloud_listfile_queue_status);
                    menuBtn = (Button)v.findViewById(R.id.btn_cloud_listfile_queue_delete);
                    menuBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read when the delete button is tapped, and the
                            // confirm listener keeps that index. It is then used when the user
                            // confirms.
                            final int pos = ((rowHolder)v.getTag()).pos;

                            View.OnClickListener okListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String label = ListFileAdapter.this.fileArrayList.get(pos).getLabel();
                                    int fileType = ListFileAdapter.this.fileArrayList.get(pos).getFileType();
                                    ArrayList <CloudController.removeQueueListInfo> infoList = new ArrayList<>();
                                    // Queued type 2 files are removed from the queue as "manual";
                                    // every other type is sent as "auto".
                                    infoList.add(new CloudController.removeQueueListInfo(label, (fileType==2? "manual":"auto")));
                                    // The wait indicator is shown before the removal request is
                                    // sent.
                                    createCustomProgress("", getResources().getString(R.string.please_wait));
                                    mCloudCtr.removeUploadQueueList(infoList);
                                }
                            };

                            String message = getString(R.string.cancel_uploading_file);
                            CustomDialog app_alert = new CustomDialog(CloudListCameraActivity.this, R.drawable.dinfo, "", message, okListener, true);
                            app_alert.show();
                        }
                    });
                    selectBtn = (CheckBox)v.findViewById(R.id.check_listfile_queue_select);
                    selectBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckBox checkBox = (CheckBox)v;
                            ListFileRow row = (ListFileRow)v.getTag();
                            row.setSelected(checkBox.isChecked());
                            checkSelectedCount();
                        }
                    });
                }
                else if(row.rowType == 1) {
                    rowType = 1;
                    v = vi.inflate(R.layout.row_cloud_listfile, null);
                    iconView = (ImageView)v.findViewById(R.id.img_cloud_listfile_icon);
                    thumbView = (ImageView)v.findViewById(R.id.img_cloud_listfile_thumbnail);
                    fileTypeIcon = (ImageView)v.findViewById(R.id.img_cloud_listfile_file_type);
                    cameraTypeIcon = (ImageView)v.findViewById(R.id.img_cloud_listfile_camera_type);
                    fileName_date = (TextViewNanumFont)v.findViewById(R.id.label_cloud_listfile_filename_date);
                    fileName_time = (TextViewNanumFont)v.findViewById(R.id.label_cloud_listfile_filename_time);
                    eventTypeDetailMessage = (TextViewNanumFont)v.findViewById(R.id.text_cloud_listfile_event_type);
                    expDateView = (TextViewNanumFont)v.findViewById(R.id.label_cloud_listfile_exp_date);
                    spaceView = v.findViewById(R.id.view_filelist_space);
                    menuBtn = (Button)v.findViewById(R.id.btn_cloud_listfile_menu);
                    menuBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = ((rowHolder)v.getTag()).pos;
                            mLastTouchPos = pos;
                            int type = ListFileAdapter.this.fileArrayList.get(pos).getFileType();
                            filePopupMenuShowAndSetPosition(ListFileAdapter.this.fileArrayList.get(pos), v, type);
                        }
                    });
                    selectBtn = (CheckBox)v.findViewById(R.id.check_cloud_listfile_select);
                    selectBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckBox checkBox = (CheckBox)v;
                            ListFileRow row = (ListFileRow)v.getTag();
                            row.setSelected(checkBox.isChecked());
                            checkSelectedCount();
                        }
                    });
                }
                else if(row.rowType == 0) {
                    rowType = 0;
                    v = vi.inflate(R.layout.row_cloud_listfile_title,null);
                    iconView = (ImageView)v.findViewById(R.id.img_cloud_listfile_title);
                    titleView = (TextViewNanumFont)v.findViewById(R.id.label_cloud_listfile_title);
                    progress = (ProgressBar)v.findViewById(R.id.progress_group_title);

                    checkBoxOpenList = (CheckBox)v.findViewById(R.id.check_list_open);
                    checkBoxOpenList.setTag(row);
                    checkBoxOpenList.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CheckBox check = (CheckBox)v;
                            ListFileRow row = (ListFileRow)v.getTag();
                            // For each group, the *Opened flag decides what a tap does. Once the
                            // group's list has been loaded, the tap opens or collapses it and
                            // follows the checkbox's new state. Before that, the tap starts a
                            // refresh of that group.
                            if(row.getGroupType() == 1){
                                if(isDeviceFileListOpened == true) {
                                    deviceFileListOpen = check.isChecked();
                                    fileGroupTouch(1, deviceFileListOpen);
                                }
                                else{
                                    // refresh
                                    CloudListCameraActivity.this.refreshFileList(1);
                                    notifyDataSetChanged();

                                }
                            }
                            else if(row.getGroupType() == 2){
                                if(isCloudFileListOpened == true) {
                                    cloudFileListOpen = check.isChecked();
                                    fileGroupTouch(2, cloudFileListOpen);
                                }
                                else{
                                    // refresh
                                    CloudListCameraActivity.this.refreshFileList(2);
                                    notifyDataSetChanged();
                                }
                            }
                            else if(row.getGroupType() == 3){
                                if(isEventAutoUploadFileListOpened == true) {
                                    eventAutoUploadFileListOpen = check.isChecked();
                                    fileGroupTouch(3, eventAutoUploadFileListOpen);
                                }
                                else{
                                    // refresh
                                    CloudListCameraActivity.this.refreshFileList(3);
                                    notifyDataSetChanged();
                                }
                            }
                            // After any group toggle or refresh, the list jumps back to the first
                            // row.
                            lvListCamera.setSelection(0);
                        }
                    });
                    checkBoxOpenList.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Each finger lift on the open checkbox sets mNotScrollingCheck and
                            // restarts a one-second timer for mNotScrolling. Removing the pending
                            // callback first means repeated taps keep a single pending run.
                            // Returning false leaves the event to the checkbox, so its click
                            // listener still fires.
                            if(event.getAction() == MotionEvent.ACTION_UP) {
                                mNotScrollingCheck = true;
                                mHandler.removeCallbacks(mNotScrolling);
                                mHandler.postDelayed(mNotScrolling, 1000L);
                            }
                            return false;
                        }
                    });

                    listRefresh = (Button)v.findViewById(R.id.btn_refresh);
                    listRefresh.setTag(Integer.valueOf(position));
                    listRefresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (int)v.getTag();
                            int groupType = ListFileAdapter.this.fileArrayList.get(position).getGroupType();

                            // A refresh is refused while any of the three groups is showing its
                            // progress spinner, not only the group that was tapped.
                            if(showProgressCamera == View.VISIBLE || showProgressCloud == View.VISIBLE || showProgressEventAutoUpload == View.VISIBLE){
                                return;
                            }

                            CloudListCameraActivity.this.refreshFileList(groupType);
                            notifyDataSetChanged();
                        }
                    });
                    int vResource = View.INVISIBLE;

                    if(row.getGroupType() == 1){
                        // Of the two visibility calls below, the second one (showProgressCamera)
                        // is the one that takes effect. The same holds for the other two groups.
                        progressCamera = progress;
                        progressCamera.setVisibility(View.GONE);
                        checkBoxOpenListCamera = checkBoxOpenList;
                        progress.setVisibility(showProgressCamera);
                        // listOpen 상태
                        checkBoxOpenList.setVisibility(showProgressCamera != View.VISIBLE? View.VISIBLE:vResource );
                        // 상태 표시 check
                        checkBoxOpenList.setChecked(deviceFileListOpen);
                    }
                    if(row.getGroupType() == 2){
                        progressCloud = progress;
                        progressCloud.setVisibility(View.GONE);
                        checkBoxOpenListCloud = checkBoxOpenList;
                        progress.setVisibility(showProgressCloud);
                        // listOpen 상태
                        checkBoxOpenList.setVisibility(showProgressCloud != View.VISIBLE? View.VISIBLE:vResource );
                        checkBoxOpenList.setChecked(cloudFileListOpen);
                        mTextCloudStorageUsage = (TextView)v.findViewById(R.id.label_cloud_listfile_title_storage_usage);
                    }
                    if(row.getGroupType() == 3){
                        progressEventAutoUpload = progress;
                        progressEventAutoUpload.setVisibility(View.GONE);
                        checkBoxOpenListEventAutoUpload = checkBoxOpenList;
                        progress.setVisibility(showProgressEventAutoUpload);
                        // listOpen 상태
                        checkBoxOpenList.setVisibility(showProgressEventAutoUpload != View.VISIBLE? View.VISIBLE:vResource );
                        // 상태 표시 check
                        checkBoxOpenList.setChecked(eventAutoUploadFileListOpen);
                    }
                }
                else{
                    int row_type = fileArrayList.get(position).rowType;
                    if(row_type == 2) {
                        rowType = 2;
                        v = vi.inflate(R.layout.row_cloud_listcamera_space, null);
                        v.setClickable(false);
                    }
                }

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mode 41: a tap anywhere on a file row toggles its select checkbox, the
                        // same as tapping the checkbox itself. Title, spacer and queued rows
                        // ignore it.
                        if(mCurMode == FILE_MULTI_SELECT){
                            rowHolder holder = (rowHolder)v.getTag();
                            if(holder.rowType != 1) return;
                            CheckBox checkBox = holder.selectCheckBtn;
                            checkBox.setChecked(!checkBox.isChecked());
                            ListFileRow row = (ListFileRow)checkBox.getTag();
                            row.setSelected(checkBox.isChecked());
                            checkSelectedCount();
                            return;
                        }
                        else if(mCurMode == CAMERA_LIST && (mCurListMode == LIST_MODE_FILE || mCurListMode ==LIST_MODE_FILE_FROM_GROUP)) {
                            rowHolder holder = (rowHolder)v.getTag();
                            int fileType = ListFileAdapter.this.fileArrayList.get(holder.pos).getFileType();
                            if(fileType == 1) {
                                if (!CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_DEVICE_FILE_PLAY)) {
                                    String message = getString(R.string.not_have_permission);
                                    CustomDialog app_alert = new CustomDialog(CloudListCameraActivity.this, 0, "", message, true, false);
                                    app_alert.show();
                                    return;
                                }
                            }else if(fileType == 2 || fileType == 3){
                                if (!CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_CLOUD_FILE_PLAY)) {
                                    String message = getString(R.string.not_have_permission);
                                    CustomDialog app_alert = new CustomDialog(CloudListCameraActivity.this, 0, "", message, true, false);
                                    app_alert.show();
                                    return;
                                }
                            }

                            int type = ListFileAdapter.this.fileArrayList.get(holder.pos).getRowType();

                            if(type == 1){
                                mLastTouchFilePos = holder.pos;
                                mLastTouchFileName = ListFileAdapter.this.fileArrayList.get(holder.pos).getLabel();
                                mLastTouchFileType = ListFileAdapter.this.fileArrayList.get(holder.pos).getFileType();

                                // The tapped row is drawn in bold and the previous one is
                                // un-bolded, unless both are the same position.
                                setSelectedTextView(mLastTouchFilePos, true);
                                if(mLastTouchFilePos != mPreTouchFilePos){
                                    setSelectedTextView(mPreTouchFilePos, false);
                                }
                                mPreTouchFilePos = mLastTouchFilePos;

                                // a single tap is handled after 250 ms unless a second tap on the same row arrives first
                                touchCount++;
                                if (touchCount >= 3) return;
                                // firstClickTime is 0 only when no tap is pending. The first tap
                                // records the time and schedules both runnables. Any tap that
                                // comes before the 250 ms runnable clears firstClickTime takes the
                                // else branch.
                                if (firstClickTime == 0) {
                                    firstClickTime =  SystemClock.elapsedRealtime();
                                    doubleTouch = false;
                                    mLastTouchPos = holder.pos;
                                    // This runnable reads mLastTouchPos when it fires, not when it
                                    // was posted. A second tap on another row within 250 ms
                                    // therefore moves which row gets played.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            touchCount = 3;
                                            firstClickTime = 0;

                                            ListFileRow listFileRow = ListFileAdapter.this.fileArrayList.get(mLastTouchPos);

                                            // Stream choice when the selected camera's model and
                                            // firmware support a sub stream. Type 3 files always
                                            // request the main stream. A file whose path is
                                            // already a sub stream file is opened without changing
                                            // mReqSubStream. Type 1 files request the sub stream.
                                            // Any other type asks the user through the stream type
                                            // popup.
                                            if(PTA_Application.isSupportSubStreamModel(mDeviceListArray.get(mLastTouchCamera).getModel(),
                                                    mDeviceListArray.get(mLastTouchCamera).getFWVersion())){
                                                if(listFileRow.getFileType() == 3)
                                                {
                                                    mReqSubStream = false;
                                                    createCustomProgress("", getResources().getString(R.string.please_wait));
                                                    fileListSingleTouch(mLastTouchPos);
                                                }
                                                else
                                                {
                                                    // mReqSubStream is not assigned on this path, so it
                                                    // keeps whatever value the previous playback left in
                                                    // it.
                                                    if(PTA_Application.isSubstreamFile(listFileRow.getFilePath())){
                                                        createCustomProgress("", getResources().getString(R.string.please_wait));
                                                        fileListSingleTouch(mLastTouchPos);
                                                    }
                                                    else {

                                                        if(listFileRow.getFileType() == 1) {
                                                            mReqSubStream = true;
                                                            createCustomProgress("", getResources().getString(R.string.please_wait));
                                                            fileListSingleTouch(mLastTouchPos);
                                                        }
                                                        else{
                                                            showPopup_SelectStreamType(false, false);
                                                        }

                                                    }
                                                }
                                            } else{
                                                if(ListFileAdapter.this.fileArrayList.get(mLastTouchPos).getFileType() == 3) {
                                                    mReqSubStream = false;
                                                    createCustomProgress("", getResources().getString(R.string.please_wait));
                                                    fileListSingleTouch(mLastTouchPos);
                                                } else {
                                                    mReqSubStream = false;
                                                    createCustomProgress("", getResources().getString(R.string.please_wait));
                                                    fileListSingleTouch(mLastTouchPos);
                                                }
                                            }
                                        }
                                    }, 250);
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            touchCount = 0;
                                        }
                                    }, 1000);
                                }
                                else {
                                    // A second tap on a different row only retargets
                                    // mLastTouchPos. The pending runnable then opens that row, and
                                    // firstClickTime is left as it is.
                                    if(mLastTouchPos != holder.pos) {
                                        mLastTouchPos = holder.pos;
                                    }
                                    else {
                                        // The gap is measured from the first tap with the
                                        // monotonic elapsedRealtime clock, so wall-clock changes
                                        // do not affect it. Both 462 and 463 clear firstClickTime,
                                        // so a third tap starts a new pending cycle if touchCount
                                        // still allows it.
                                        long diffTime = SystemClock.elapsedRealtime() - firstClickTime;
                                        firstClickTime = 0;
                                        if(diffTime < 250) {
                                            PTA_Application.log("i", "CloudListCameraActivity", "doubleTouch " + "   " + mLastTouchPos + "   " + touchCount);
                                            doubleTouch = true;
                                            return;
                                        }
                                    }
                                }
                            }
                            else if(type == 0){
                                // A tap on a group title row goes through that row's open
                                // checkbox. This way the checkbox's click logic and checked state
                                // stay in one place.
                                int groupType = ListFileAdapter.this.fileArrayList.get(holder.pos).getGroupType();
                                if(groupType == 1){
                                    holder.listOpen.performClick();
                                }
                                else if(groupType == 2){
                                    holder.listOpen.performClick();
                                }
                                else if(groupType == 3){
                                    holder.listOpen.performClick();
                                }
                            }
                        }
                        else if(mCurMode == FILE_COPY_TO_MEMORY) {
                            rowHolder holder = (rowHolder)v.getTag();
                            int type = ListFileAdapter.this.fileArrayList.get(holder.pos).getRowType();
                            if(type == 0){
                                int groupType = ListFileAdapter.this.fileArrayList.get(holder.pos).getGroupType();
                                if(groupType == 1){
                                    holder.listOpen.performClick();
                                }
                                else if(groupType == 2){
                                    holder.listOpen.performClick();
                                }
                                else if(groupType == 3){
                                    holder.listOpen.performClick();
                                }
                            }
                        }
                    }
                });

                v.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press switches to multi-select only in the same modes where a tap
                        // plays a file. Returning true always consumes the long press, so no click
                        // follows it, in any mode.
                        if(mCurMode == CAMERA_LIST && (mCurListMode == LIST_MODE_FILE || mCurListMode ==LIST_MODE_FILE_FROM_GROUP)) {
                            touchMultiSelectBtn();
                        }
                        return true;
                    }
                });

                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rowHolder holder = (rowHolder)v.getTag();

                        // The icon on title rows carries no holder, so taps there stop here.
                        // Non-file rows stop at the rowType check that follows.
                        if(holder == null) return;

                        if(ListFileAdapter.this.fileArrayList.get(holder.pos).getRowType() != 1) return;

                        if(mThumbnailController == null) return;

                        int fileType = ListFileAdapter.this.fileArrayList.get(holder.pos).getFileType();
                        String filePath = ListFileAdapter.this.fileArrayList.get(holder.pos).getFilePath();
                        String rid = "";
                        // Cloud event files (type 3) use a separate thumbnail path and rid. The
                        // other types download by the file path with an empty rid.
                        if(fileType == 3){
                            filePath = ListFileAdapter.this.fileArrayList.get(holder.pos).getFilePathThum();
                            rid = ListFileAdapter.this.fileArrayList.get(holder.pos).getRidThum();
                        }

                        // This flag is set before the task starts so that code which later reads
                        // it sees the download as a single-thumbnail request.
                        oneThumbnailFileDownload = true;
                        downloadThumbnailFileAsyncTask asyncTask = new downloadThumbnailFileAsyncTask(fileType, filePath, rid);
                        asyncTask.execute();
                    }
                });
                holder = new rowHolder();
                holder.rowType = rowType;
                holder.icon = iconView;
                holder.thumbView = thumbView;
                holder.thumbView_bg = thumbView_bg;
                holder.fileTypeIcon = fileTypeIcon;
                holder.cameraTypeIcon = cameraTypeIcon;
                holder.fileName_date = fileName_date;
                holder.fileName_time = fileName_time;
                holder.eventTypeDetailMessage = eventTypeDetailMessage;
                holder.label = titleView;
                holder.expLabel = expDateView;
                holder.spaceView = spaceView;
                holder.menu = menuBtn;
                holder.selectCheckBtn = selectBtn;
                holder.pos = position;

                holder.progress = progress;
                holder.listOpen = checkBoxOpenList;
                holder.refresh = listRefresh;
                v.setTag(holder);

                // Only file and queued rows tag the menu button and the icon with the holder. A
                // title row's icon has no tag, so the icon click listener returns at its null
                // check.
                if(row.rowType==1 || row.rowType==3){
                    menuBtn.setTag(holder);
                    iconView.setTag(holder);
                }

            }
            else {
                holder = (rowHolder)v.getTag();
                rowType = holder.rowType;
                iconView = holder.icon;
                thumbView = holder.thumbView;
                thumbView_bg = holder.thumbView_bg;
                fileTypeIcon = holder.fileTypeIcon;
                cameraTypeIcon = holder.cameraTypeIcon;
                fileName_date = holder.fileName_date;
                fileName_time = holder.fileName_time;
                eventTypeDetailMessage = holder.eventTypeDetailMessage;
                titleView = holder.label;
                expDateView = holder.expLabel;
                spaceView = holder.spaceView;
                menuBtn = holder.menu;
                selectBtn = holder.selectCheckBtn;
                // The holder of a recycled view must get the new position. Every click listener
                // indexes fileArrayList with holder.pos, and a stale value would act on the row
                // this view showed before.
                holder.pos = position;

                progress = holder.progress;
                checkBoxOpenList = holder.listOpen;
                listRefresh = holder.refresh;
            }

            //무조건 강제 모양 세팅하게된다.
            if(row.rowType == 0){
                iconView.setImageResource(fileArrayList.get(position).icon);
                titleView.setText(fileArrayList.get(position).label);

                // The refresh button's position tag and the checkbox's row tag are set again on
                // every bind, because the recycled title view may now show a different group.
                listRefresh.setTag(Integer.valueOf(position));
                checkBoxOpenList.setTag(row);

                // The storage usage label is looked up from the title view each time. It is shown
                // only for the cloud group (type 2) and hidden for the others.
                TextView storage_usage = (TextView)v.findViewById(R.id.label_cloud_listfile_title_storage_usage);

                int vResource = View.INVISIBLE;

                if(row.getGroupType() == 1){
                    progressCamera = progress;
                    progressCamera.setVisibility(showProgressCamera);
                    // listOpen 상태
                    checkBoxOpenList.setVisibility(showProgressCamera != View.VISIBLE? View.VISIBLE:vResource );
                    // 상태 표시 check
                    checkBoxOpenList.setChecked(deviceFileListOpen);

                    if(storage_usage != null) {
                        storage_usage.setVisibility(View.INVISIBLE);
                    }

                    // In mode 31 the device and auto-upload group titles are fully disabled. The
                    // cloud group (below) still allows refresh.
                    if(mCurMode == FILE_DELETE) {
                        checkBoxOpenList.setEnabled(false);
                        listRefresh.setEnabled(false);
                        v.setEnabled(false);
                    }else{
                        checkBoxOpenList.setEnabled(true);
                        listRefresh.setEnabled(true);
                        v.setEnabled(true);
                    }
                }
                if(row.getGroupType() == 2){
                    progressCloud = progress;
                    progressCloud.setVisibility(showProgressCloud);
                    // listOpen 상태
                    checkBoxOpenList.setVisibility(showProgressCloud != View.VISIBLE? View.VISIBLE:vResource );
                    // 상태 표시 check
                    checkBoxOpenList.setChecked(cloudFileListOpen);

                    storage_usage.setVisibility(View.VISIBLE);

                    if(mCurMode == FILE_DELETE) {
                        checkBoxOpenList.setEnabled(false);
                        listRefresh.setEnabled(true);
                        v.setEnabled(false);
                    }else{
                        checkBoxOpenList.setEnabled(true);
                        listRefresh.setEnabled(true);
                        v.setEnabled(true);
                    }
                }
                if(row.getGroupType() == 3){
                    progressEventAutoUpload = progress;
                    progressEventAutoUpload.setVisibility(showProgressEventAutoUpload);
                    // listOpen 상태
                    checkBoxOpenList.setVisibility(showProgressEventAutoUpload != View.VISIBLE? View.VISIBLE:vResource );
                    // 상태 표시 check
                    checkBoxOpenList.setChecked(eventAutoUploadFileListOpen);

                    if(storage_usage != null) {
                        storage_usage.setVisibility(View.INVISIBLE);
                    }

                    if(mCurMode == FILE_DELETE) {
                        checkBoxOpenList.setEnabled(false);
                        listRefresh.setEnabled(false);
                        v.setEnabled(false);
                    }else{
                        checkBoxOpenList.setEnabled(true);
                        listRefresh.setEnabled(true);
                        v.setEnabled(true);
                    }
                }

            }
            else if(row.rowType == 1) {
                v.setEnabled(true);
                menuBtn.setVisibility(View.VISIBLE);
                iconView.setClickable(true);
                iconView.setFocusable(true);

                // The file last opened is found by label plus file type, not by position. After a
                // reload, mLastTouchFilePos and mPreTouchFilePos follow it to its new position,
                // which keeps the bold marking on the right row.
                if(mLastTouchFileName.compareTo(fileArrayList.get(position).getLabel()) == 0 && mLastTouchFileType == row.fileType) {
                    fileName_date.setBold(true);
                    fileName_time.setBold(true);
                    mLastTouchFilePos = position;
                    mPreTouchFilePos = position;
                }
                else{
                    fileName_date.setBold(false);
                    fileName_time.setBold(false);
                }

                if (row.fileType == 1) {
                    String fileLabel = fileArrayList.get(position).getLabel();
                    // Device files (type 1) look up their thumbnail under the name that
                    // getDMSFileName finds in mCameraFileList. Cloud types 2 and 3 look it up by
                    // their own label.
                    String findName = getDMSFileName(mCameraFileList, fileLabel);
                    String path = mThumbnailController.isHaveThumbnailFile(findName, row.fileType);
                    if (path != null && !path.isEmpty()) {
                        thumbView.setVisibility(View.VISIBLE);
                        Uri uri = Uri.parse(path);
                        thumbView.setImageURI(uri);
                        iconView.setVisibility(View.GONE);
                    } else {
                        iconView.setVisibility(View.VISIBLE);
                        thumbView.setVisibility(View.GONE);
                    }
                }
                else if (row.fileType == 2) {
                    String fileLabel = fileArrayList.get(position).getLabel();
                    String findName = fileArrayList.get(position).getLabel();
                    String path = mThumbnailController.isHaveThumbnailFile(findName, row.fileType);
                    if (path != null && !path.isEmpty()) {
                        thumbView.setVisibility(View.VISIBLE);
                        Uri uri = Uri.parse(path);
                        thumbView.setImageURI(uri);
                        iconView.setVisibility(View.GONE);
                    } else {
                        iconView.setVisibility(View.VISIBLE);
                        thumbView.setVisibility(View.GONE);
                    }
                }
                else if (row.fileType == 3) {
                    String fileLabel = fileArrayList.get(position).getLabel();
                    String findName = fileArrayList.get(position).getLabel();
                    String path = mThumbnailController.isHaveThumbnailFile(findName, row.fileType);
                    if (path != null && !path.isEmpty()) {
                        thumbView.setVisibility(View.VISIBLE);
                        Uri uri = Uri.parse(path);
                        thumbView.setImageURI(uri);
                        iconView.setVisibility(View.GONE);
                    } else {
                        iconView.setVisibility(View.VISIBLE);
                        thumbView.setVisibility(View.GONE);
                    }
                }
                else if (row.fileType == 0) {
                    iconView.setImageResource(R.drawable.img_folder);
                }

                // Menu and select checkbox visibility by file type and mode. Type 1 shows a
                // checkbox in modes 30, 40 and 41 and hides both in 31. Type 2 shows a checkbox in
                // 30, 31 and 41 and hides both in 40. Type 3 shows a checkbox in 30 and 41 and
                // hides both in 31. In every other mode the menu button is shown. In modes that
                // show the checkbox, its state comes from row.isSelected().
                if(row.fileType == 1) {
                    if(mCurMode == FILE_COPY_TO_MEMORY || mCurMode == FILE_UPLOAD_TO_CLOUD || mCurMode == FILE_MULTI_SELECT){
                        menuBtn.setVisibility(View.INVISIBLE);
                        selectBtn.setVisibility(View.VISIBLE);
                        selectBtn.setChecked(row.isSelected());
                        selectBtn.setTag(row);
                    }
                    else if(mCurMode == FILE_DELETE){
                        menuBtn.setVisibility(View.INVISIBLE);
                        selectBtn.setVisibility(View.INVISIBLE);
                    }
                    else {
                        menuBtn.setVisibility(View.VISIBLE);
                        selectBtn.setVisibility(View.GONE);
                    }

                    expDateView.setVisibility(View.GONE);
                    spaceView.setVisibility(View.VISIBLE);
                }
                else if (row.fileType == 2){
                    if(mCurMode == FILE_COPY_TO_MEMORY || mCurMode == FILE_DELETE || mCurMode == FILE_MULTI_SELECT){
                        menuBtn.setVisibility(View.INVISIBLE);
                        selectBtn.setVisibility(View.VISIBLE);
                        selectBtn.setChecked(row.isSelected());
                        selectBtn.setTag(row);
                    }
                    else if(mCurMode == FILE_UPLOAD_TO_CLOUD){
                        menuBtn.setVisibility(View.INVISIBLE);
                        selectBtn.setVisibility(View.GONE);
                    }
                    else {
                        menuBtn.setVisibility(View.VISIBLE);
                        selectBtn.setVisibility(View.GONE);
                    }

                    expDateView.setVisibility(View.GONE);
                    spaceView.setVisibility(View.VISIBLE);
                }
                else if (row.fileType == 3) {
                    if(mCurMode == FILE_MULTI_SELECT){
                        menuBtn.setVisibility(View.INVISIBLE);
                        selectBtn.setVisibility(View.VISIBLE);
                        selectBtn.setChecked(row.isSelected());
                        selectBtn.setTag(row);
                    }
                    else if(mCurMode == FILE_COPY_TO_MEMORY){
                        menuBtn.setVisibility(View.INVISIBLE);
                        selectBtn.setVisibility(View.VISIBLE);
                        selectBtn.setChecked(row.isSelected());
                        selectBtn.setTag(row);
                    }
                   else if(mCurMode == FILE_DELETE){
                        menuBtn.setVisibility(View.INVISIBLE);
                        selectBtn.setVisibility(View.GONE);
                    }
                    else {
                        menuBtn.setVisibility(View.VISIBLE);
                        selectBtn.setVisibility(View.GONE);
                    }
                    // Only type 3 file rows show the expiry label.
                    expDateView.setVisibility(View.VISIBLE);
                    spaceView.setVisibility(View.VISIBLE);
                } else {
                    menuBtn.setVisibility(View.INVISIBLE);
                    selectBtn.setVisibility(View.INVISIBLE);
                }

                String label = fileArrayList.get(position).label;
                fileName_date.setText(fileArrayList.get(position).getFileName_Date());
                fileName_time.setText(fileArrayList.get(position).getFileName_Time());
                eventTypeDetailMessage.setText(fileArrayList.get(position).getEventTypeDetailMessage());
                fileTypeIcon.setVisibility(View.VISIBLE);
                cameraTypeIcon.setVisibility(View.VISIBLE);
                fileTypeIcon.setImageResource(PTA_Application.getFileTypeIconResource(label));
                int cameraIcon = PTA_Application.getCameraTypeIconResource(label);
                // A negative icon id means there is no camera type icon for this label. Device
                // files (type 1) never show one.
                if(cameraIcon < 0){
                    cameraTypeIcon.setVisibility(View.GONE);
                } else {
                    if (row.fileType == 1) {
                        cameraTypeIcon.setVisibility(View.GONE);
                    }
                    else {
                        cameraTypeIcon.setVisibility(View.VISIBLE);
                        cameraTypeIcon.setImageResource(cameraIcon);
                    }
                }
                // The expiry text is the localized prefix followed by the row's expLabel.
                expDateView.setText(getString(R.string.expirer) + fileArrayList.get(position).expLabel);
            }
            else if(row.rowType == 3){
                // Queued rows are disabled as a whole, so the row-level click and long press do
                // not reach them. Their delete button is still active unless the file delete
                // permission is missing.
                v.setEnabled(false);
                fileName_date.setText(fileArrayList.get(position).getFileName_Date());
                fileName_time.setText(fileArrayList.get(position).getFileName_Time());

                menuBtn.setVisibility(View.VISIBLE);
                menuBtn.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_FILE_DELETE));

                String path = mThumbnailController.isHaveThumbnailFile(fileArrayList.get(position).getLabel());
                if (path != null && !path.isEmpty()) {
                    thumbView.setVisibility(View.VISIBLE);
                    Uri uri = Uri.parse(path);
                    thumbView.setImageURI(uri);
                    iconView.setVisibility(View.GONE);
                    thumbView_bg.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.VISIBLE);
                    thumbView.setVisibility(View.GONE);
                    thumbView_bg.setVisibility(View.GONE);
                }
                iconView.setClickable(false);
                iconView.setFocusable(false);

                // For queued rows, the delete button is hidden for type 2 in modes 31 and 41 and
                // for type 3 always, and shown otherwise.
                if(row.fileType == 2) {
                    if(mCurMode == FILE_DELETE || mCurMode == FILE_MULTI_SELECT){
                        menuBtn.setVisibility(View.INVISIBLE);
                    } else {
                        menuBtn.setVisibility(View.VISIBLE);
                    }
                }else if(row.fileType == 3) {
                    menuBtn.setVisibility(View.INVISIBLE);
                }
                else {
                    menuBtn.setVisibility(View.VISIBLE);
                }

                selectBtn.setVisibility(View.INVISIBLE);
                int current = fileArrayList.get(position).queuedProgressCurrent;
                // A current value of 0 means the upload has not started. The row then shows the
                // queued label instead of the bar.
                if(current == 0) {
                    progress.setVisibility(View.GONE);
                    expDateView.setVisibility(View.VISIBLE);
                    expDateView.setText(getString(R.string.queued));
                    expDateView.setBold(true);
                    expDateView.setGravity(Gravity.START);
                } else {
                    progress.setVisibility(View.VISIBLE);
                    // The float division gives the percentage before truncation. For example,
                    // current 3 and total 12 give 0.25 × 100 = 25, and 2 of 3 gives 66.67, which
                    // truncates to 66. The bar's maximum is set to 100 at inflate.
                    int percent = (int)((float)current/fileArrayList.get(position).queuedProgressTotal*100);
                    progress.setProgress(percent);
                    expDateView.setVisibility(View.VISIBLE);
                    expDateView.setText(String.valueOf(percent)+"%");
                    expDateView.setBold(true);
                    expDateView.setGravity(Gravity.END);
                }
                String label = fileArrayList.get(position).label;
                cameraTypeIcon.setVisibility(View.VISIBLE);
                int cameraIcon = PTA_Application.getCameraTypeIconResource(label);
                if(cameraIcon < 0){
                    cameraTypeIcon.setVisibility(View.GONE);
                } else {
                    cameraTypeIcon.setVisibility(View.VISIBLE);
                    cameraTypeIcon.setImageResource(cameraIcon);
                }
            }

            return v;
        }

		public void fileListSingleTouch(int pos) {

			gotoFilePlayAndStopGetThumbnailImage(pos);
		}

		public void gotoFilePlay(int pos) {
			ListFileRow row = fileArrayList.get(pos);
			// Only file rows play; headers and other row types are ignored.
			if (row.getRowType() == 1) {
				int type = fileArrayList.get(pos).getFileType();
				if (type == 1) {
					// The token mode has to be set before the token request starts.
					mVodTokenMode = 1000;
					getVodToken(pos);
				} else if (type == 2) {
					// This file type plays straight away with an empty URL string.
					touchFilePlay(pos, "");

				} else if (type == 3) {
					// This file type needs its URL fetched before it can play.
					getAutoUploadFileUrl(pos);
				}
			}
		}

		private void fileListDoubleTouch(int pos) {

			// Always closes the group matching the file type. File types other than 1 or 2 do
			// nothing.
			int type = fileArrayList.get(pos).getFileType();
			if (type == 1) {
				deviceFileListOpen = false;
				fileGroupTouch(1, deviceFileListOpen);
			} else if (type == 2) {
				cloudFileListOpen = false;
				fileGroupTouch(2, cloudFileListOpen);
			}
		}

		public ListFileAdapter(Context context, ArrayList<ListFileRow> fileArrayList, int ResourceId) {
			super(context, ResourceId, fileArrayList);
			this.fileArrayList = fileArrayList;
		}

		@Override
		public int getViewTypeCount() {
			// getItemViewType returns the row's rowType, so every rowType used must stay within 0
			// to 3.
			return 4;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// Only header rows (rowType 0) stay pinned at the top while scrolling.
			return viewType == 0;
		}

		public int getSectionForPosition(int position) {
			return 0;
		}

		public int getPositionForSection(int section) {
			return 10;
		}
	}

    

	/**
	 * Every field defaults to an empty string, so an instance from the no-argument constructor
	 * holds no nulls.
	 */
	class AccountInfoData{
		private String email = "";
		private String joined_date = "";
		private String max_live_usage_time = "";
		private String live_usage = "";
		private String vod_limit = "";
		private String vod_usage = "";
		private String live_reset_time = "";
		private String vod_reset_date = "";
		private String cloud_plan = "";
		public AccountInfoData(){

		}

		public AccountInfoData(String email,String joined_date, String max_live_usage_time, String live_usage,  String vod_limit, String vod_usage, String live_reset_time, String vod_reset_date,
							   String cloud_plan){
			this.email = email;
			this.joined_date = joined_date ;
			this.max_live_usage_time = max_live_usage_time;
			this.live_usage =live_usage;
			this.vod_limit = vod_limit;
			this.vod_usage = vod_usage;
			this.live_reset_time = live_reset_time;
			this.vod_reset_date = vod_reset_date;
			this.cloud_plan = cloud_plan;
		}
	}


    public class GetPhoneGPSDataAndRangeGpsDataAsyncTask extends AsyncTask<Void, String, Void> {
        private Context context;
        private ProgressDialog dialog;
        private boolean mFinished=false;

        private double latitude;
        private double longitude;


        public boolean getFinished() {
            return this.mFinished;
        }
        public void setContext(Context context) {
            this.context = context;
        }

        @Override
        protected void onPostExecute(Void result) {
            destroyCustomProgress();


            // Only the Google map is recentred, at zoom level 6; other map types keep their
            // current view.
            if(mMapType == PTA_Application.MAP_TYPE_GOOGLE){
                LatLng pos = new LatLng(latitude, longitude);
                cameraMapFragment.moveCameraGoogleMap(pos, 6);
            }

            mMoveMapPosition = false;

            //좌표를 받았으니 여기서 다음 동작을 수행
            new reqRangeGpsDataAsyncTask().execute();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            createCustomProgress("",getResources().getString(R.string.find_current_gps_location));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();

            // 위치를 얻을 때까지 2초마다 다시 조회
            while(latitude == 0 || longitude == 0){
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                gps.getLocation();
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
            }
            return null;
        }
    }

	public class ListCameraAdapter extends ArrayAdapter<ListCameraRow>
			implements PinnedSectionListView.PinnedSectionListAdapter {
		ArrayList<ListCameraRow> cameraArrayList;
		Context context;
        /**
         * These widget fields are overwritten on every getView call. They describe only the row
         * being bound during that call and must not be read from click listeners.
         */
		ImageView iconView = null;
		TextViewNanumFont titleView = null;
		TextViewNanumFont modelNameView = null;
		Button snsLiveBtn = null;
		Button menuBtn = null;
		CheckBox selectBtn = null;
		rowHolder holder = null;
		boolean valid = true;

		ImageView imgSignalSensitivity = null;

		public ListCameraAdapter(Context context, ArrayList<ListCameraRow> cameraArrayList) {
			super(context, R.layout.row_drawer_menu, cameraArrayList);
			this.context = context;
			this.cameraArrayList = cameraArrayList;
		}

		@Override
		public int getItemViewType(int position) {
			return cameraArrayList.get(position).rowType;
		}

		@Override
		public int getCount() {
			int cnt = cameraArrayList.size();
			// In mode 10 the adapter reports one row fewer than the list holds, so the last row is
			// never shown. That mode expects the list to hold at least one row.
			return (mCurMode == CAMERA_DELETE ? cnt - 1 : cnt);
		}

		@Override
		public void notifyDataSetChanged() {
			// Runs before the list view is told to redraw, so the redraw sees whatever it changes.
			checkCameraCount();
			super.notifyDataSetChanged();
		}

		// Negative count means every camera row is selected
		public int getSelectedCameraCount() {
			int size = cameraArrayList.size();
			int cnt = 0;
			boolean isAllSelected = true;
			for (int i = 0; i < size; i++) {
				// Only camera rows (rowType 1) are counted. Example: 3 of 3 selected gives -3, and
				// 2 of 3 gives 2. With no camera rows the result is 0, the same as when none is
				// selected.
				if (cameraArrayList.get(i).getRowType() == 1) {
					if (cameraArrayList.get(i).isSelected()) {
						cnt++;
					} else {
						isAllSelected = false;
					}
				}
			}
			if (isAllSelected)
				cnt = -cnt;
			return cnt;
		}

		public String getLabel(String sn) {
			int size = cameraArrayList.size();
			// Returns an empty string when no row has this serial number. The first match wins.
			String label = "";
			for (int i = 0; i < size; i++) {
				ListCameraRow row = cameraArrayList.get(i);
				if (row.getSerialNumber().equals(sn)) {
					label = row.getLabel();
					break;
				}
			}
			return label;
		}

		public void setAllCameraSelect(boolean isSelected) {
			int size = cameraArrayList.size();
			for (int i = 0; i < size; i++) {
				ListCameraRow row = cameraArrayList.get(i);
				// Rows with cameraMode 0 are never touched. If any exist, selecting all still
				// leaves the selected count positive.
				if (row.rowType == 1 && row.cameraMode != 0) {
					row.setSelected(isSelected);
				}
			}
		}

		public ArrayList<ListCameraRow> getSelectedDevice() {
			ArrayList<ListCameraRow> deviceArrayList = new ArrayList<ListCameraRow>();
			// Reads mDeviceListArray, not the list this adapter was built with.
			int size = mDeviceListArray.size();
			for (int i = 0; i < size; i++) {
				ListCameraRow row = mDeviceListArray.get(i);
				if (row.isSelected() && row.getRowType() == 1) {
					deviceArrayList.add(row);
				}
			}
			return deviceArrayList;
		}

		public ArrayList<ListCameraRow> getOnLineDevice() {
			ArrayList<ListCameraRow> deviceArrayList = new ArrayList<ListCameraRow>();
			// Reads mDeviceListArray, not the list this adapter was built with.
			int size = mDeviceListArray.size();
			for (int i = 0; i < size; i++) {
				ListCameraRow row = mDeviceListArray.get(i);
				if (row.getMode() == 1) {
					deviceArrayList.add(row);
				}
			}
			return deviceArrayList;
		}

		private void gotoSNSLiveInfoView(View view) {
			rowHolder holder = (rowHolder) view.getTag();
			// The touched position comes from the view's tag holder. The row read below comes from
			// mLastTouchCamera.
			mLastTouchPos = holder.pos;
			ListCameraRow row = mDeviceListArray.get(mLastTouchCamera);
			String sn = row.getSerialNumber();
			String cameraIP = row.getServerName();
			String httpPort = row.getHttpPort();
			String label = row.getLabel();
			String cloudURL = row.getStreamUrl();
			String snsType = row.getSNSType();
		}

        /**
         * Views and listeners are created only when convertView is null. On reuse only holder.pos
         * and the button tags are refreshed. For that reason every listener reads the position
         * from the clicked view's tag at click time and never from the captured position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (cameraArrayList.size() < position) {
                return null;
            }
            final ListCameraRow row = cameraArrayList.get(position);
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                // rowType 1: camera, 2: spacer, 3: group
                if (row.rowType == 1) {
                    convertView = inflater.inflate(R.layout.row_cloud_listcamera, null);
                    iconView = (ImageView) convertView.findViewById(R.id.img_cloud_listcamera_icon);
                    snsLiveBtn = (Button) convertView.findViewById(R.id.btn_sns_live);
                    titleView = (TextViewNanumFont) convertView.findViewById(R.id.label_cloud_listcamera_cameraname);
                    modelNameView = (TextViewNanumFont) convertView.findViewById(R.id.label_cloud_listcamera_model_name);
                    menuBtn = (Button) convertView.findViewById(R.id.btn_cloud_listcamera_menu);
                    imgSignalSensitivity = (ImageView) convertView.findViewById(R.id.image_signal_sensitivity);

                    snsLiveBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View clickView) {
                            gotoSNSLiveInfoView(clickView);
                        }
                    });

                    menuBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The menu button's tag is reset to the holder on every bind. After
                            // the view is reused this gives the current position, not the one from
                            // inflation time.
                            rowHolder row = (rowHolder) v.getTag();
                            mLastTouchPos = row.pos;
                            mLastTouchCamera = mLastTouchPos;
                            PopupMenuShowAndSetPosition(mLastTouchCamera);
                            InputMethodManager imm = (InputMethodManager) getSystemService(CloudListCameraActivity.this.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mEditActionBarSearch.getWindowToken(), 0);
                            // In search mode (104), opening a camera's menu also leaves search
                            // through back().
                            if (mCurListMode == LIST_MODE_DEVICE_SEARCH) {
                                back();
                            }
                        }
                    });

                    selectBtn = (CheckBox)convertView.findViewById(R.id.check_camera_select);
                    // Unlike the menu button, this checkbox is tagged with the ListCameraRow
                    // itself. The tag is set during binding only in the selection modes, the only
                    // modes where the box is visible.
                    selectBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CheckBox checkBox = (CheckBox) view;
                            ListCameraRow row = (ListCameraRow)view.getTag();
                            row.setSelected(checkBox.isChecked());
                            checkSelectedCount();
                        }
                    });

                    titleView.setText(cameraArrayList.get(position).label);
                    modelNameView.setText(cameraArrayList.get(position).model);
                } else if (row.rowType == 3) {
                    convertView = inflater.inflate(R.layout.row_cloud_listgroup, null);
                    iconView = (ImageView) convertView.findViewById(R.id.img_cloud_listgroup_icon);
                    titleView = (TextViewNanumFont) convertView.findViewById(R.id.label_cloud_listgroup_groupname);
                    modelNameView = (TextViewNanumFont) convertView.findViewById(R.id.label_cloud_listgroup_camera_count);
                } else if (cameraArrayList.get(position).rowType == 2) {
                    convertView = inflater.inflate(R.layout.row_cloud_listcamera_space, null);
                    convertView.setClickable(false);
                }

                // A row tap does two things: in mode 18 it toggles selection, and in mode 0 with
                // list mode 100, 102 or 104 it opens a camera or a group. In every other mode the
                // tap is ignored.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (mCurMode == CAMERA_MULTI_SELECT) {
                            // In mode 18 a tap anywhere on the row acts like a tap on its
                            // checkbox. The selected state is written to the row and the count is
                            // refreshed.
                            rowHolder holder = (rowHolder) v.getTag();
                            CheckBox checkBox = holder.selectCheckBtn;
                            checkBox.setChecked(!checkBox.isChecked());
                            ListCameraRow listCameraRow = (ListCameraRow) checkBox.getTag();
                            listCameraRow.setSelected(checkBox.isChecked());
                            checkSelectedCount();
                            return;
                        } else if (mCurMode == CAMERA_LIST) {
                            if (mCurListMode == LIST_MODE_DEVICE || mCurListMode == LIST_MODE_DEVICE_IN_GROUP || mCurListMode == LIST_MODE_DEVICE_SEARCH) {
                                rowHolder holder = (rowHolder) v.getTag();
                                mLastTouchPos = holder.pos;
                                // Search is closed first, with the action bar restored and the
                                // keyboard hidden, so the next view does not open under the search
                                // field.
                                if (mCurListMode == LIST_MODE_DEVICE_SEARCH) {
                                    mActionBar.setVisibility(View.VISIBLE);
                                    mActionBarSearchBg.setVisibility(View.GONE);
                                    InputMethodManager imm = (InputMethodManager) getSystemService(CloudListCameraActivity.this.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(mEditActionBarSearch.getWindowToken(), 0);
                                }
                                if (cameraArrayList.get(holder.pos).rowType == 1) {

                                    mLastTouchCameraRow = cameraArrayList.get(CloudListCameraActivity.this.mLastTouchPos);
                                    // A row marked invalid shows the subscription message and goes
                                    // no further.
                                    if(!mLastTouchCameraRow.valid){
                                        String msg = getString(R.string.update_subscription_plan);
                                        CustomDialog dlg = new CustomDialog(CloudListCameraActivity.this, R.drawable.dinfo,"", msg,true, false);
                                        dlg.show();
                                        return;
                                    }

                                    // Lite service models, matched by communication identifier or
                                    // by model name, never open the file list. In mode 1 they
                                    // request live image info behind a progress dialog. In any
                                    // other mode they show a "cannot set" message.
                                    if (PTA_Application.isLiteServiceModel(mLastTouchCameraRow.getCommunicationIdentifier()) == true ||
                                            PTA_Application.isLiteServiceModelByModelName(mLastTouchCameraRow.getModel())) {
                                        if (mLastTouchCameraRow.getMode() == 1) {
                                            mCloudCtr.setCameraServer(mLastTouchCameraRow.getSerialNumber(), mLastTouchCameraRow.getServerName(),
                                                    mLastTouchCameraRow.getHttpPort(), mLastTouchCameraRow.getRtmpPort());
                                            mCloudCtr.setUploadServerForCamera(mLastTouchCameraRow.getUploadServer(), mLastTouchCameraRow.getUploadPort());
                                            mCloudCtr.setSerialNumber(mSerialNumber);
                                            createCustomProgress("", getResources().getString(R.string.please_wait));
                                            mCloudCtr.getCloudLiteServiceLiveImageInfo(CloudController.CLOUD_RESULT_LITE_SERVICE_LIVE_INFO, cameraArrayList.get(holder.pos).getSerialNumber());
                                        } else {
                                            String msg = getString(R.string.can_not_camera_setting_msg);
                                            CustomDialog dlg = new CustomDialog(CloudListCameraActivity.this, 0,"", msg,true, false);
                                            dlg.show();
                                        }
                                        return;
                                    } else {
                                        // File rows of types 1, 2 and 3 left from the previously
                                        // opened camera are removed before this camera's lists are
                                        // set up.
                                        deleteFileWithFileType(1);
                                        deleteFileWithFileType(2);
                                        deleteFileWithFileType(3);
                                        // When live auto upload is supported but this model and
                                        // firmware return -1, the event auto upload group is
                                        // removed.
                                        if (mSupportLiveAutoUpload) {
                                            String modelName = mLastTouchCameraRow.getModel();
                                            String fwVersion = mLastTouchCameraRow.getFWVersion();
                                            if (PTA_Application.isSupportEventAutoUploadModel(modelName, fwVersion) == -1) {
                                                deleteGroupWithGroupType(3);
                                            }
                                        }

                                        // The third file-list radio button (event) is shown again
                                        // in case an earlier camera hid it.
                                        mRadioGroupFileListType.getChildAt(2).setVisibility(View.VISIBLE);

                                        if (PTA_Application.isSupportSecondRenewal(mLastTouchCameraRow.getModel(), mLastTouchCameraRow.getFWVersion())) {
                                            mRadioBtnFileListTypeEvent.setText(R.string.live_event_upload);
                                        } else {
                                            mRadioBtnFileListTypeEvent.setText(R.string.event_auto_upload);
                                        }

                                        // mSerialNumber must be updated before it is passed to the
                                        // thumbnail controller and to setSerialNumber just below.
                                        mSerialNumber = cameraArrayList.get(holder.pos).getSerialNumber();
                                        mThumbnailController.initThumbnailFileList(mSerialNumber);
                                        mCloudCtr.setCameraServer(mLastTouchCameraRow.getSerialNumber(), mLastTouchCameraRow.getServerName(),
                                                mLastTouchCameraRow.getHttpPort(), mLastTouchCameraRow.getRtmpPort());
                                        mCloudCtr.setUploadServerForCamera(mLastTouchCameraRow.getUploadServer(), mLastTouchCameraRow.getUploadPort());
                                        mCloudCtr.setSerialNumber(mSerialNumber);
                                        String modelName = PTA_Application.getConfigModelName(mLastTouchCameraRow.getModel());
                                        mCloudCtr.setFWModelName(modelName);

                                        // All open and opened flags are cleared so the new
                                        // camera's lists start collapsed.
                                        mFileAdapter.deviceFileListOpen = false;
                                        mFileAdapter.cloudFileListOpen = false;
                                        mFileAdapter.eventAutoUploadFileListOpen = false;
                                        mFileAdapter.isDeviceFileListOpened = false;
                                        mFileAdapter.isCloudFileListOpened = false;
                                        mFileAdapter.isEventAutoUploadFileListOpened = false;
                                        mLastTouchCamera = holder.pos;
                                        // The camera list and search (100, 104) both lead to file
                                        // mode 101, and a group's camera list (102) leads to 103.
                                        if (mCurListMode == LIST_MODE_DEVICE || mCurListMode == LIST_MODE_DEVICE_SEARCH) {
                                            mCurListMode = LIST_MODE_FILE;
                                        } else if (mCurListMode == LIST_MODE_DEVICE_IN_GROUP) {
                                            mCurListMode = LIST_MODE_FILE_FROM_GROUP;
                                        }
                                        setActionBarMode(CAMERA_LIST);
                                        // Swapping the adapter on the same ListView switches it
                                        // from camera rows to file rows. Padding is cleared below
                                        // for the same view.
                                        lvListCamera.setAdapter(mFileAdapter);
                                        // The label is looked up in mDeviceListArray with a
                                        // position taken from cameraArrayList, so the two lists
                                        // must line up index for index here.
                                        mCameraLabel = mDeviceListArray.get(mLastTouchCamera).getLabel();
                                        // Event auto upload paging counters start from zero for
                                        // each camera.
                                        mEventAutoUploadFile_skip = 0;
                                        mEventAutoUploadFile_lastReceiveCount = 0;
                                        mEventAutoUploadFile_totalCount = 0;

                                        setGPSTrackingBtnEnableByPermission();
                                        if (CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_DRIVE_REPORTS)) {
                                            mUnderMenu.setEnableRadioButton(3, true);
                                        } else {
                                            mUnderMenu.setEnableRadioButton(3, false);
                                        }

                                        StorageWarningMessageDisplayManager.getStorageWarningMessageDisplayManager(CloudListCameraActivity.this).set100PercentDisplayed(false);

                                        // When the matching radio button is already checked, the
                                        // list is loaded and opened here. Otherwise the button is
                                        // only checked, and loading is left to whatever reacts to
                                        // that check change. Calling setChecked(true) on an
                                        // already checked RadioButton changes nothing.
                                        int checkedId = mRadioGroupFileListType.getCheckedRadioButtonId();
                                        // A mode 1 camera can use the device file list. The live
                                        // tab is enabled unless the live permission value is -1.
                                        // Any other mode forces the cloud list and disables both
                                        // the device button and the live tab.
                                        if (mLastTouchCameraRow.getMode() == 1) {
                                            if (checkedId == R.id.radio_filelist_dashcam) {
                                                createCustomProgress("", getResources().getString(R.string.please_wait));
                                                refreshFileList(1);
                                                mFileAdapter.notifyDataSetChanged();
                                                mFileAdapter.setDevideFileListOpen(true);
                                            } else {
                                                mRadioBtnFileListTypeDevice.setChecked(true);
                                            }

                                            mRadioBtnFileListTypeDevice.setEnabled(true);
                                            if (CloudUserPermissionController.getValue(CloudUserPermissionController.PERMISSION_LIVE) == -1) {
                                                mUnderMenu.setEnableRadioButton(1, false);
                                            } else {
                                                mUnderMenu.setEnableRadioButton(1, true);
                                            }
                                        } else {
                                            if (checkedId == R.id.radio_filelist_cloud) {
                                                createCustomProgress("", getResources().getString(R.string.please_wait));
                                                refreshFileList(2);
                                                mFileAdapter.notifyDataSetChanged();
                                                mFileAdapter.setCloudFileListOpen(true);
                                            } else {
                                                mRadioBtnFileListTypeCloud.setChecked(true);
                                            }

                                            mRadioBtnFileListTypeDevice.setEnabled(false);
                                            mUnderMenu.setEnableRadioButton(1, false);
                                        }

                                        setFileTypeRadioBtnWidth();
                                        lvListCamera.setPadding(0,0,0,0);
                                    }
                                } else if (cameraArrayList.get(holder.pos).rowType == 3) {
                                    mLastTouchCameraRow = cameraArrayList.get(CloudListCameraActivity.this.mLastTouchPos);
                                    mLastTouchGroupRow = mLastTouchCameraRow;
                                    mLastTouchCamera = holder.pos;
                                    mCurListMode = LIST_MODE_DEVICE_IN_GROUP;
                                    setActionBarMode(CAMERA_LIST);
                                    initGroupAndCameraList(null, true);
                                    mCameraAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });

                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View v) {
                        rowHolder rowholder = (rowHolder) v.getTag();
                        // Group rows consume a long press without any action.
                        if (cameraArrayList.get(rowholder.pos).rowType == 3) {
                            return true;
                        }

                        // Multi-select is entered only when two or more cameras are displayed, in
                        // mode 0, and from list mode 100 or 102.
                        if (mDisplayCamerCount == 0 || mDisplayCamerCount == 1) {
                        } else {
                            if (mCurMode == CAMERA_LIST) {
                                if (mCurListMode == LIST_MODE_DEVICE || mCurListMode == LIST_MODE_DEVICE_IN_GROUP) {
                                    touchMultiSelectBtn();
                                }
                            }
                        }
                        // Returning true consumes the long press so no click is delivered after
                        // it.
                        return true;
                    }
                });

                // A holder is made once per inflated view. Its pos and the tags below are the only
                // values refreshed when the view is reused.
                holder = new rowHolder();
                holder.valid = row.valid;
                valid = row.valid;
                holder.icon = iconView;
                holder.snsLive = snsLiveBtn;
                holder.label = titleView;
                holder.modelName = modelNameView;
                holder.menu = menuBtn;
                holder.selectCheckBtn = selectBtn;
                holder.pos = position;
                holder.imgSignalSensitivity = imgSignalSensitivity;
                convertView.setTag(holder);
                // Only camera rows have the menu and SNS buttons. For other row types these
                // references are null.
                if (row.rowType == 1) {
                    menuBtn.setTag(holder);
                    snsLiveBtn.setTag(holder);
                }
            } else {
                holder = (rowHolder) convertView.getTag();
                valid = row.valid;
                iconView = holder.icon;
                snsLiveBtn = holder.snsLive;
                titleView = holder.label;
                modelNameView = holder.modelName;
                menuBtn = holder.menu;
                selectBtn = holder.selectCheckBtn;
                holder.pos = position;
                imgSignalSensitivity = holder.imgSignalSensitivity;
                if (row.rowType == 1) {
                    menuBtn.setTag(holder);
                    snsLiveBtn.setTag(holder);
                }
            }

            if (row.rowType == 1) {
                menuBtn.setVisibility(View.VISIBLE);
                iconView.setBackgroundColor(Color.parseColor("#00ffffff"));
                titleView.setText(cameraArrayList.get(position).label);
                modelNameView.setText(cameraArrayList.get(position).model);
                if (row.cameraMode == 1) {
                    iconView.setImageResource(cameraArrayList.get(position).icon);
                    imgSignalSensitivity.setVisibility(View.VISIBLE);
                    // The identifier is lowercased so the comparisons below ignore case.
                    String connectIdentifier = row.getCommunicationIdentifier().toLowerCase();
                    // On cat4, signal value 0 shows strong, 1 and 2 show weak, and any other value
                    // hides the indicator. Cat-m1 has a fixed icon. Any other identifier shows the
                    // Wi-Fi icon.
                    if (connectIdentifier.compareTo("cat4") == 0) {
                        if (row.getSignalSensitivity() == 0) {
                            imgSignalSensitivity.setBackgroundResource(R.drawable.img_signalsensitivity_strong);
                        } else if (row.signalSensitivity == 1) {
                            imgSignalSensitivity.setBackgroundResource(R.drawable.img_signalsensitivity_weak);
                        } else if (row.signalSensitivity == 2) {
                            imgSignalSensitivity.setBackgroundResource(R.drawable.img_signalsensitivity_weak);
                        } else {
                            imgSignalSensitivity.setVisibility(View.GONE);
                        }
                    } else if (connectIdentifier.compareTo("cat-m1") == 0) {
                        imgSignalSensitivity.setBackgroundResource(R.drawable.img_comm_identifier_cat_m1);
                    } else {
                        imgSignalSensitivity.setBackgroundResource(R.drawable.img_wifi_on);
                    }
                } else if (row.cameraMode == 2) {
                    iconView.setImageResource(cameraArrayList.get(position).icon);
                    imgSignalSensitivity.setVisibility(View.GONE);
                } else if (row.cameraMode == 0) {
                    iconView.setImageResource(cameraArrayList.get(position).icon);
                }

                // Selection modes 18, 10 and 11 swap the menu button for the checkbox. The
                // checkbox is tagged with the row so its click listener can store the state. Rows
                // in other camera modes show neither control.
                if (row.cameraMode == 1 || row.cameraMode == 2) {
                    if (mCurMode == CAMERA_MULTI_SELECT || mCurMode == CAMERA_DELETE || mCurMode == CAMERA_RENAME) {
                        menuBtn.setVisibility(View.INVISIBLE);
                        selectBtn.setVisibility(View.VISIBLE);
                        selectBtn.setChecked(row.isSelected());
                        selectBtn.setTag(row);
                        imgSignalSensitivity.setVisibility(View.GONE);
                    } else {
                        menuBtn.setVisibility(View.VISIBLE);
                        selectBtn.setVisibility(View.INVISIBLE);
                    }
                } else {
                    menuBtn.setVisibility(View.INVISIBLE);
                    selectBtn.setVisibility(View.INVISIBLE);
                }

                titleView.setText(cameraArrayList.get(position).label);

                // The SNS button stays visible only when the stream URL is non-empty, the camera
                // is in mode 1 and an SNS type is set. It is hidden in every other case because
                // the view may be reused.
                if (snsLiveBtn != null) {
                    if (row.getStreamUrl().isEmpty() == false && row.cameraMode == 1) {
                        snsLiveBtn.setVisibility(View.VISIBLE);
                        String type = row.getSNSType();
                        if (type != null) {
                            if (type.compareTo("facebook") == 0) {

                            } else if (type.compareTo("youtube") == 0) {

                            }
                        } else {
                            snsLiveBtn.setVisibility(View.GONE);
                        }
                    } else {
                        snsLiveBtn.setVisibility(View.GONE);
                    }
                }

                // This check comes after the mode-specific icon so that an invalid row's greyed
                // title and invalid icon replace it.
                if (valid == false) {
                    titleView.setTextColor(getResources().getColor(R.color.text_summary));
                    iconView.setImageResource(R.drawable.img_camera_invalid);
                    imgSignalSensitivity.setVisibility(View.GONE);
                } else {
                    titleView.setTextColor(getResources().getColor(R.color.text_default));
                    }
                    // The firmware badge is hidden in modes 10 and 18. Otherwise it shows when the
                    // firmware version is empty, or when new firmware or new DMC firmware is
                    // released and the model supports cloud FOTA.
                    final CircleView snsTypeBg = (CircleView) convertView.findViewById(R.id.img_cloud_listcamera_new_firmware);
                    String fwVersion = row.getFWVersion();
                    if (fwVersion.isEmpty() == true) {
                        if(mCurMode == CAMERA_DELETE || mCurMode == CAMERA_MULTI_SELECT) {
                            snsTypeBg.setVisibility(View.GONE);
                        } else {
                            snsTypeBg.setVisibility(View.VISIBLE);
                            snsTypeBg.getResources().getColor(R.color.red1);
                        }
                    } else {
                        if((row.getIsReleasedNewFirmware() || row.getIsReleasedNewDMCFirmware())  && row.getIsSupportModelCloudFOTA() &&
                                (mCurMode != CAMERA_DELETE && mCurMode != CAMERA_MULTI_SELECT)) {
                            snsTypeBg.setVisibility(View.VISIBLE);
                            snsTypeBg.getResources().getColor(R.color.blue1);
                        } else {
                            snsTypeBg.setVisibility(View.GONE);
                        }
                    }
            } else if (row.rowType == 3) {
                titleView.setText(cameraArrayList.get(position).label);
                // The group's second line shows how many cameras it holds, formatted into the
                // group_n_cameras string.
                String value = String.format(getString(R.string.group_n_cameras), cameraArrayList.get(position).groupDeviceCount);
                modelNameView.setText(value);
                iconView.setImageResource(cameraArrayList.get(position).icon);
            }
            return convertView;
        }

		/**
		 * Four view types match the rowType values 0 to 3 set by the ListCameraRow constructors.
		 */
		@Override
		public int getViewTypeCount() {
		    return 4;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			return false;
		}
	}

	public static class ListFileRow implements Cloneable, Serializable {
		private int icon;
		private String label;
		private String expLabel = "";
		private int rowType = -1;
		private int fileType = -1;
		private int groupType = -1;
		private boolean isSelected = false;
		private String filePathStr = "";
		private String filePathStr_thum = "";
		private String vodToken = "";
		private String rid = "";
		private String rid_thum = "";
		private String fileUrl = "";
		private int queuedProgressCurrent = -1;
		private int queuedProgressTotal = 0;
		private String fileName_Time = "";
		private String fileName_Date = "";

		private String eventTypeDetailMessage = "";

		public ListFileRow() {
			// A row built with no arguments has rowType 2 and no date or time.
			rowType = 2;
		}

		public ListFileRow(int icon, String label, int groupType) {
			this.icon = icon;
			this.label = label;
			rowType = 0;
			this.groupType = groupType;

			// setDateTime checks rowType, so rowType has to be set before this call.
			setDateTime(this.label);

			setEventTypeDetailMessage(this.label);
		}

		public ListFileRow(int icon, String label, String filePathStr, int fileType) {
			this.icon = icon;
			this.label = label;
			rowType = 1;
			this.fileType = fileType;
			this.filePathStr = filePathStr;

			setDateTime(this.label);

			setEventTypeDetailMessage(this.label);
		}

		public ListFileRow(int icon, String label, String filePathStr, int fileType, String expLabel) {
			this.icon = icon;
			this.label = label;
			rowType = 1;
			this.fileType = fileType;
			this.filePathStr = filePathStr;
			this.expLabel = expLabel;

			setDateTime(this.label);

			setEventTypeDetailMessage(this.label);
		}

		public ListFileRow(int icon, String label, String filePathStr, int fileType, String expLabel, String rid) {
			this.icon = icon;
			this.label = label;
			rowType = 1;
			this.fileType = fileType;
			this.filePathStr = filePathStr;
			this.expLabel = expLabel;
			this.rid = rid;

			setDateTime(this.label);

			setEventTypeDetailMessage(this.label);
		}

		public ListFileRow(int icon, String label, int rowType, int fileType, int queuedProgressCurrent,
				int queuedProgressTotal) {
			this.icon = icon;
			this.label = label;
			this.rowType = rowType;
			this.fileType = fileType;
			this.queuedProgressCurrent = queuedProgressCurrent;
			this.queuedProgressTotal = queuedProgressTotal;

			setDateTime(this.label);

			setEventTypeDetailMessage(this.label);
		}

		public ListFileRow(int icon, String label, String filePathStr, int fileType, int rowType) {
			this.icon = icon;
			this.label = label;
			this.rowType = rowType;
			this.fileType = fileType;
			this.filePathStr = filePathStr;

			// This constructor never sets the event type detail message, so it stays an empty
			// string.
			setDateTime(this.label);
		}

		private void setEventTypeDetailMessage(String file_name) {
			eventTypeDetailMessage = PTA_Application.getEventTypeDetailMessage(file_name);
		}

		// Splits names like "yyyyMMdd_HHmmss..." into a date and a time
		private void setDateTime(String file_name) {

			String fileName_Date = "", fileName_time = "";

			// Only row types 1 and 3 get a split date and time. All other rows get both empty.
			if (rowType == 1 || rowType == 3) {
				// Needs 8 digits, an underscore, 6 digits and at least two more characters.
				// Example: "12345678_901234NF.mp4" gives date "1234-56-78" and time "90:12:34".
				String regular = "^\\d{8}\\_\\d{6}\\S+.";
				if (Pattern.matches(regular, file_name)) {
					fileName_Date = file_name.substring(0, 4) + "-" + file_name.substring(4, 6) + "-"
							+ file_name.substring(6, 8);
					fileName_time = file_name.substring(9, 11) + ":" + file_name.substring(11, 13) + ":"
							+ file_name.substring(13, 15);
				} else {
					fileName_Date = "";
					// A name that does not match is shown whole as the time, with no date.
					fileName_time = file_name;
				}

				this.fileName_Time = fileName_time;
				this.fileName_Date = fileName_Date;
			} else {
				this.fileName_Time = "";
				this.fileName_Date = "";
			}
		}

		public void setThumbnailFileInfo(String thum_file_path, String thum_file_rid) {
			filePathStr_thum = thum_file_path;
			rid_thum = thum_file_rid;
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean select) {
			isSelected = select;
		}

		public String getFilePath() {
			return filePathStr;
		}

		public String getFilePathThum() {
			return filePathStr_thum;
		}

		public void setFilePath(String filePath) {
			this.filePathStr = filePath;
		}

		public int getGroupType() {
			return groupType;
		}

		public int getFileType() {
			return fileType;
		}

		public int getRowType() {
			return rowType;
		}

		public String getLabel() {
			return label;
		}

		public String getExpLabel() {
			return expLabel;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public void setVodToken(String token) {
			vodToken = token;
		}

		public String getVodToken() {
			return vodToken;
		}

		public String getRid() {
			return rid;
		}

		public String getRidThum() {
			return rid_thum;
		}

		public void setFileUrl(String url) {
			fileUrl = url;
		}

		public String getFileUrl() {
			return fileUrl;
		}

		public String getFileName_Date() {
			return fileName_Date;
		}

		public String getFileName_Time() {
			return fileName_Time;
		}

		public String getEventTypeDetailMessage() {
			return eventTypeDetailMessage;
		}

		@Override
		public Object clone() {
			Object row = null;
			try {
				// This is a shallow copy. The fields are primitives and Strings, so the copy
				// shares no mutable state.
				row = super.clone();
			} catch (Exception e) {
			}
			// Returns null if cloning failed.
			return row;
		}
	}

	/**
	 * Stops the live GPS threads off the UI thread, then restores the list screen in portrait. The
	 * String constructor selects the map-marker path, and the int constructor selects a follow-up
	 * mode, where -1 means none.
	 */
	public class BackFromMapAsyncTask extends AsyncTask<Void, String, Void> {
		
		private String serialNum = "";
		private int gotoMode = -1;

		BackFromMapAsyncTask(int gotoMode) {
			this.gotoMode = gotoMode;
		}
		
		BackFromMapAsyncTask(String serialNum) {
			this.serialNum = serialNum;
		}

		@Override
		protected void onCancelled() { }

		@Override
		protected void onPostExecute(Void result) {
			// Only the other branch dismisses the progress shown in onPreExecute.
			if(!serialNum.isEmpty()) {
				// This passes the activity's mSerialNumber, not the serialNum this task was built
				// with.
				mapMarkerTouch(mSerialNumber);
			} else {
				// The fragment is only replaced while the activity is resumed and not in
				// experience mode.
				if( mIsResume == true && !mExperienceMode) {
					replaceFragment(CAMERA_LIST);
				}
				destroyCustomProgress();
				// The action bar is shown again while still in landscape, before portrait is
				// forced below.
				if(getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE){
					mActionBar.setVisibility(View.VISIBLE);
					mActionBarUnderLine.setVisibility(View.VISIBLE);
				}
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				if(!mExperienceMode) {
					if(gotoMode == 13){
						createCustomProgress("", getResources().getString(R.string.please_wait));
						// Posting defers live play until after onPostExecute returns, with a fresh
						// progress dialog shown. The GPS listener is cleared again before
						// starting.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mCloudCtr.setLiveGPSListener(null);
								startLivePlay(true);
							}
						});
					}
				} else {
					// In experience mode the requested mode is opened directly instead of starting
					// live play.
					if( gotoMode != -1 ) {
						gotoMode(gotoMode);
					}
				}

			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			createCustomProgress("", getResources().getString(R.string.please_wait));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Both GPS threads are stopped here, before onPostExecute touches the UI.
			mCloudCtr.setLiveGPSListener(null);
			mCloudCtr.stopLiveGPSThread();
			mCloudCtr.stopLiveRangeGPSThread();
			return null;
		}
	}
	
	class FileNameAlphaComparator implements Comparator<String>{
		  public int compare(String object1, String object2){
				// Null names sort after every non-null name, and two nulls are equal.
				if(object1 == null || object2 == null ) {
					if( object1 == null ) {
						if( object2 == null )
							return 0;
						else
							return 1;
					} else if( object2 == null )
						return -1;
					else
						return 0;
				}
				int ret = -1;
				 
			    // Both names need more than 15 characters for the prefix rule. The first 15 are
			    // compared case-insensitively, so two names with the same prefix fall into the
			    // tie-break below.
			    if (object1.length() > 15 && object2.length() > 15 ) {  // 이벤트 포멧 검사 및 순서 변경.
				    String newObj1 = object1.substring(0, 15);
				    String newObj2 = object2.substring(0, 15);
					if( newObj1.compareToIgnoreCase(newObj2) == 0 ) {

						// Interior event
						if( Pattern.matches(interiorPattern, getFileNameForPatternCheck(object1)) == true ){
							ret = 3;
						}
						else if( Pattern.matches(interiorPattern, getFileNameForPatternCheck(object2)) == true ) {
							ret = -3;
						}
						// Option Event
						else if( Pattern.matches(optionPattern, getFileNameForPatternCheck(object1)) == true ) {
							ret = 3;
						}
						else if( Pattern.matches(optionPattern, getFileNameForPatternCheck(object2)) == true ) {
							ret = -3;
						}
						else {
							try {
								ret = object1.compareToIgnoreCase(object2);
							} catch (NullPointerException e) {
							}
						}

					}
					else {
						try {
							ret = object1.compareToIgnoreCase(object2);
						} catch (NullPointerException e) {
						}
						// different timestamps sort in descending order
						ret = ret * (-1);
					}
			    }
			    else {
					try {
						ret = object1.compareToIgnoreCase(object2);
					} catch (NullPointerException e) {
					}
					ret = ret * (-1);
				}
			    
			    // Any result from compareToIgnoreCase or the ±3 markers is clamped to -1, 0 or 1.
			    // For example, "b" vs "a" gives 1, which becomes -1 after negation, so "b" sorts
			    // first.
			    if(ret >= 1) {
			    	ret = 1;
			    }
			    else if(ret <= -1) {
			    	ret = -1;
			    }
			    else if(ret == 0) {
			    	ret = 0;
			    }
			    
			    return ret;
		  }
	}
	
	class FileRowAlphaComparator implements Comparator<ListFileRow>{
		
		  public int compare(ListFileRow object1, ListFileRow object2){
			  // A null row throws here before the null-label handling below.
			  String obj1Lbl = object1.getLabel();
			  String obj2Lbl = object2.getLabel();
			  
			  if(obj1Lbl == null || obj2Lbl == null ) {
					if( obj1Lbl == null ) {
						if( obj2Lbl == null )
							return 0;
						else
							return 1;
					} else if( obj2Lbl == null )
						return -1;
					else
						return 0;
				}
			  int ret = -1;
			  
			  // This mirrors FileNameAlphaComparator but keys on row labels and applies only the
			  // interior rule, tested on obj1Lbl alone. An option-pattern match does not move a
			  // row here.
			  if (obj1Lbl.length() > 15 && obj2Lbl.length() > 15 ) {  // 이벤트 포멧 검사 및 순서 변경.
				    String newObj1 = obj1Lbl.substring(0, 15);
				    String newObj2 = obj2Lbl.substring(0, 15);
					if( newObj1.compareToIgnoreCase(newObj2) == 0 ) {

						// Interior event
						if( Pattern.matches(interiorPattern, getFileNameForPatternCheck(obj1Lbl)) == true ) {
								ret = 3;
						}
						else {
							try {
								ret = obj1Lbl.compareToIgnoreCase(obj2Lbl);
							} catch (NullPointerException e) {
							}
						}

					}
					else {
						try {
							ret = obj1Lbl.compareToIgnoreCase(obj2Lbl);
						} catch (NullPointerException e) {
						}
						// different timestamps sort in descending order
						ret = ret * (-1);
					}
			    }
			  else {
				  try {
					  ret = obj1Lbl.compareToIgnoreCase(obj2Lbl);
				  } catch (NullPointerException e) {
				  }
				  ret = ret * (-1);
			  }
			    
			    if(ret >= 1) {
			    	ret = 1;
			    }
			    else if(ret <= -1) {
			    	ret = -1;
			    }
			    else if(ret == 0) {
			    	ret = 0;
			    }
		    
		    return ret;
		  }
	}

	/**
	 * rowType depends on the constructor: 0 for an icon/label/groupType row, 2 for the no-argument
	 * row, 3 for a group row, and the field default 1 for the camera constructors unless passed
	 * explicitly.
	 */
	public static class ListCameraRow implements Cloneable, Serializable {
		private int icon;
		private String label;
		private int rowType = 1;
		private int cameraMode = -1;
		private int cameraType = -1;
		private int groupType = -1;
		private boolean isSelected = false;
		private String serialNumber = "";
		private boolean valid = true;
		private String model = "";
		private int channel = 1;
		private String cameraName = "";
		private int mode = 0;
		private String server_name = "";
		private String http_port = "0";
		private String rtmp_port = "0";
		private boolean share_video = true;
		private boolean share_audio = true;
		private boolean share_dev_name = true;
		private boolean share_gps = true;
		private boolean share_event_file_to_event_map = true;
		private boolean use_gps_allow = true;
		private String fw_version = "";		
		private int cameraShareCnt = 0;
		private String streamurl = "";
		private String snstype = "";
		private String uploadServer = "";
		private String uploadPort = "";
		private String language = "";
		private String curHotspot = "";

		private boolean isSupportModelCloudFOTA = false;
		private String newFirmwareVersion = "";
		private String cloudFOTAVersion = "";
		private boolean isSupportFirmwareCloudFota = false;
		private boolean isReleasedNewFirmware = false;

		private String newDmcFirmwareVersion = "";
		private boolean isReleasedNewDmcFirmware = false;
		
		private int signalSensitivity = -1;
		private String communicationIdentifier = "";

		/* group */
		private String groupmanagementId = "";
		private String groupRegDate = "";
		private int groupDeviceCount = 0;
		/*DMC*/
		private String dmcType = "";
		private String dmcVersion = "";
		
		public ListCameraRow(){
			rowType = 2;
		}
		
		public ListCameraRow(int rowType){
			this.rowType = rowType;
		}
		
		public ListCameraRow(int icon, String label, int groupType){
			this.icon = icon;
			this.label = label;
			rowType = 0;
			this.groupType = groupType;
		}
		
		// My Camera item
		public ListCameraRow(String model, int iconId, String label, String serialNumber, 
				int mode, String serverName, String httpPort, String rtmpPort, boolean shareVideo, 
				boolean shareAudio, boolean shareDevName, boolean shareUseGpsAllow, String fw_version) {
			this.model = model;
			icon = iconId;
			this.label = label;
			this.cameraMode = mode;
			this.serialNumber = serialNumber;
			// The channel count is derived from the model rather than passed in, so model must be
			// assigned first.
			this.channel = PTA_Application.getChannelCountOfCamera(this.model);
			this.server_name = serverName;
			this.http_port = httpPort;
			this.rtmp_port = rtmpPort;
			this.share_video = shareVideo;
			this.share_audio = shareAudio;
			this.share_dev_name = shareDevName;
			this.use_gps_allow = shareUseGpsAllow;
			this.fw_version = fw_version;
		}
		
		// Shared Camera item
		public ListCameraRow(String valid, String model, int iconId, String label, String serialNumber, 
				int mode, String serverName, String httpPort, String rtmpPort, boolean shareVideo, 
				boolean shareAudio, boolean shareDevName, boolean shareUseGpsAllow, String fw_version) {
			// Only the exact, case-sensitive string "valid" keeps the row valid. An empty string
			// or any other text marks it invalid, and a null throws NullPointerException.
			if(valid.isEmpty() || valid.compareTo("valid") != 0 ){
				this.valid = false;
			}
			this.model = model;
			icon = iconId;
			this.label = label;
			this.cameraMode = mode;
			this.serialNumber = serialNumber;
			this.channel = PTA_Application.getChannelCountOfCamera(this.model);
			this.server_name = serverName;
			this.http_port = httpPort;
			this.rtmp_port = rtmpPort;
			this.share_video = shareVideo;
			this.share_audio = shareAudio;
			this.share_dev_name = shareDevName;
			this.use_gps_allow = shareUseGpsAllow;
			this.fw_version = fw_version;
		}
		
		// Shared Camera item
		public ListCameraRow(String valid, String model, int iconId, String label, String serialNumber, 
				int mode, String serverName, String httpPort, String rtmpPort, boolean shareVideo, 
				boolean shareAudio, boolean shareDevName, boolean shareGPS, boolean shareUseGpsAllow, String fw_version, 
				String uploadServer, String uploadPort, String language, String curHotspot, String dmcType, String dmcVersion) {
			if(valid.isEmpty() || valid.compareTo("valid") != 0 ){
				this.valid = false;
			}
			this.model = model;
			icon = iconId;
			this.label = label;
			this.cameraMode = mode;
			this.serialNumber = serialNumber;
			this.channel = PTA_Application.getChannelCountOfCamera(this.model);
			this.server_name = serverName;
			this.http_port = httpPort;
			this.rtmp_port = rtmpPort;
			this.share_video = shareVideo;
			this.share_audio = shareAudio;
			this.share_dev_name = shareDevName;
			this.share_gps = shareGPS;
			this.use_gps_allow = shareUseGpsAllow;
			this.fw_version = fw_version;
			this.uploadServer = uploadServer;
			this.uploadPort = uploadPort;
			this.language = language;
			this.curHotspot = curHotspot;
			this.dmcType = dmcType;
			this.dmcVersion = dmcVersion;
		}

		// GroupCamera item
		public ListCameraRow(String groupmanagementId, String cameraName, String groupRegDate, int groupDeviceCount) {
			rowType = 3;
			this.groupmanagementId = groupmanagementId;
			this.label = cameraName;
			this.groupRegDate = groupRegDate;
			this.groupDeviceCount = groupDeviceCount;
		}
		
		public void setIconId(int iconId){
			this.icon = iconId;
		}

		
	    public void setSelected(boolean value){
	    	isSelected = value;
	    }
	    
	    public boolean isSelected(){
	    	return isSelected;
	    }
	    
	    public String getSerialNumber(){
	    	return serialNumber;
	    }
	    
	    public void setLabel(String label){
	    	this.label = label;
	    }
	    
	    public String getLabel(){
	    	return label;
	    }
	    
	    public int getCameraType(){
	    	return cameraType;
	    }
	    
	    public int getGroupType(){
	    	return groupType;
	    }
	    
	    /**
	     * This returns cameraMode, which the constructors set from their mode argument. The mode
	     * field is never written here.
	     */
	    public int getMode(){
	    	return cameraMode;
	    }
	    
	    public String getModel(){
	    	return model;
	    }
	    
	    public int getChannel(){
	    	return channel;
	    }
	    
	    public String getCameraName(){
	    	return cameraName;
	    }
	    
	    public String getServerName(){
	    	return server_name;
	    }
	    
	    public String getHttpPort(){
	    	return http_port;
	    }
	    
	    public String getRtmpPort(){
	    	return rtmp_port;
	    }
	    
	    
	    public int getRowType(){
	    	return rowType;
	    }
	    
	    public void setShareInfo_video(boolean share) {
			this.share_video = share;
		}
	    
	    public void setShareInfo_Audio(boolean share) {
			this.share_audio = share;
		}
	    
	    public void setShareInfo_Dev_Name(boolean share) {
	    	this.share_dev_name = share;
	    }
	    
	    public void setShareInfo_Gps(boolean share) {
	    	this.share_gps = share;
	    }
	    
	    public void setShareInfo_EventFileToEventMap(boolean share_event_file_to_event_map) {
			this.share_event_file_to_event_map = share_event_file_to_event_map;
		}
	    
	    public boolean getShareVideoInfo() {
	    	return this.share_video;
	    }

	    public boolean getShareAudioInfo(){
	    	return this.share_audio;
	    }
	    
	    public boolean getShareDevNameInfo(){
	    	return this.share_dev_name;
	    }
	    
	    public boolean getShareGpsInfo(){
	    	return this.share_gps;
	    }
	    
	    public boolean getUseGpsAllowInfo(){
	    	return this.use_gps_allow;
	    }
	    
	    public boolean getShareEventFileToEventMapAllowInfo() {
	    	return this.share_event_file_to_event_map;
	    }
	    
	    public void setUseGpsAllowInfo(boolean share){
	    	this.use_gps_allow = share;
	    }
	    
	    public String getFWVersion(){
	    	return this.fw_version;
	    }
	    
	    public String getNewFWVersion(){
	    	return this.newFirmwareVersion;
	    }
	    
	    public boolean isValid(){
	    	return this.valid;
	    }

		public int getCameraShareCount(){
			return this.cameraShareCnt;
		}
		
		public void setSNSInfo(String streamurl, String snstype){
			this.streamurl = streamurl;
			this.snstype = snstype;
		}
		
		public String getStreamUrl() {
			return this.streamurl;
		}
		
		public String getSNSType() {
			return this.snstype;
		}

		public String getUploadServer() {
			return this.uploadServer;
		}
		
		public String getUploadPort() {
			return this.uploadPort;
		}
		
		public void setSignalSensitivity(int value){
			this.signalSensitivity = value;
		}
		
		public int getSignalSensitivity(){
			return this.signalSensitivity;
		}
		
		public void setCommunicationIdentifier(String value){
			this.communicationIdentifier = value;
		}
		
		public String getCommunicationIdentifier(){
			return this.communicationIdentifier;
		}

		public void setNewFirmwareVersion(boolean isSupportModel, String newFirmwareVersion, String cloudFOTAVersion){
			this.newFirmwareVersion = newFirmwareVersion;
			this.cloudFOTAVersion = cloudFOTAVersion;
			this.isSupportModelCloudFOTA = isSupportModel;
			// Both flags are only computed when the model supports cloud FOTA and the current, new
			// and FOTA version strings are all non-empty. Otherwise both flags are forced false.
			// fw_version must already be set by a constructor.
			if( this.isSupportModelCloudFOTA == true && this.cloudFOTAVersion != null && !this.cloudFOTAVersion.isEmpty() 
					&& this.newFirmwareVersion != null && !this.newFirmwareVersion.isEmpty() 
					&& this.fw_version != null && !this.fw_version.isEmpty()) {
				// A string that fails Float.parseFloat falls back to 1. For example, fw "abc" with
				// new "1.5" compares 1.5 > 1, so a new firmware counts as released.
				float curCloudFOTAVersion = 1;
				float curNewFirmwareVersion = 1;
				float curFWVersion = 1;
				try {
					curCloudFOTAVersion = Float.parseFloat(this.cloudFOTAVersion);
				} catch (NumberFormatException nfe) {
				}
				try {
					curNewFirmwareVersion = Float.parseFloat(this.newFirmwareVersion);
				} catch (NumberFormatException nfe) {
				}
				try {
					curFWVersion = Float.parseFloat(this.fw_version);
				} catch (NumberFormatException nfe) {
				}
				// Versions compare as floats, not component by component. "1.013" > "1.012" marks
				// a release, but "1.10" parses to 1.1 and counts as older than "1.9".
				if( Float.compare(curNewFirmwareVersion, curFWVersion) > 0 ) {
					this.isReleasedNewFirmware = true;
				} else {
					this.isReleasedNewFirmware = false;
				}
				// FOTA is supported when the current firmware is at or above the FOTA minimum. For
				// example, FOTA "1.010" with fw "1.010" gives true.
				if( Float.compare(curCloudFOTAVersion, curFWVersion) <= 0 ) {
					this.isSupportFirmwareCloudFota = true;
				} else {
					this.isSupportFirmwareCloudFota = false;
				}
			}
			else {
				this.isReleasedNewFirmware = false;
				this.isSupportFirmwareCloudFota = false;
			}
		}

		public void setNewDmcFirmwareVersion(String newDmcFirmwareVersion){
			this.newDmcFirmwareVersion = newDmcFirmwareVersion;

			// dmcType and dmcVersion are only filled by the 21-argument constructor, so rows built
			// any other way always end with isReleasedNewDmcFirmware false.
			if(this.newDmcFirmwareVersion != null && !this.newDmcFirmwareVersion.isEmpty() && this.dmcType != null && !this.dmcType.isEmpty()
					&& this.dmcVersion != null && !this.dmcVersion.isEmpty()) {
				float curNewDmcFirmwareVersion = 1;
				float curDmcVersion = 1;
				try {
					curNewDmcFirmwareVersion = Float.parseFloat(this.newDmcFirmwareVersion);
				} catch (NumberFormatException nfe) {
				}
				try {
					curDmcVersion = Float.parseFloat(this.dmcVersion);
				} catch (NumberFormatException nfe) {
				}
				if(Float.compare(curNewDmcFirmwareVersion, curDmcVersion) > 0) {
					this.isReleasedNewDmcFirmware = true;
				}else{
					this.isReleasedNewDmcFirmware = false;
				}
			}else{
				this.isReleasedNewDmcFirmware = false;
			}
		}

		public boolean getIsSupportModelCloudFOTA() {
			return this.isSupportModelCloudFOTA;
		}

		public String getNewFirmwareVersion() {
			return this.newFirmwareVersion;
		}

		public String getCloudFOTAVersion() {
			return this.cloudFOTAVersion;
		}

		public boolean getIsReleasedNewFirmware() {
			return this.isReleasedNewFirmware;
		}

		public boolean getIsSupportFirmwareCloudFota() {
			return this.isSupportFirmwareCloudFota;
		}
		
		public String getFWLanguage(){
	    	return this.language;
	    }

		// Filled by newer device lists and by the Wi-Fi connection; "" (or 0) until then.
		private String cameraCategory = "";
		private String cloudLoginDate = "";
		private String cloudNum = "";
		private int timeZoneInterval = 0;
		private String apSSID = "";
		private String apPassword = "";
		private boolean needTimeSync = false;

		public void setFWLanguage(String language) {
			this.language = language;
		}

		public void setFWVersion(String fwVersion) {
			this.fw_version = fwVersion;
		}

		/** "cloud" or "wifi": how the camera was registered ("reg_category"). */
		public String getCameraCategory() {
			return cameraCategory;
		}

		public void setCameraCategory(String category) {
			this.cameraCategory = category;
		}

		/** When the camera last logged in to the cloud; "" if it never did. */
		public String getCloudLoginDate() {
			return cloudLoginDate;
		}

		public void setCloudLoginDate(String loginDate) {
			this.cloudLoginDate = loginDate;
		}

		/** The camera's cloud code, sent with its serial number to register it. */
		public String getCloudNum() {
			return cloudNum;
		}

		public void setCloudNum(String cloudNum) {
			this.cloudNum = cloudNum;
		}

		/** The camera's time zone as minutes from UTC. */
		public int getTimeZoneInterval() {
			return timeZoneInterval;
		}

		public void setTimeZoneInterval(int timeZoneInterval) {
			this.timeZoneInterval = timeZoneInterval;
		}

		/** The camera's own Wi-Fi access point. */
		public String getApSSID() {
			return apSSID;
		}

		public void setApSSID(String ssid) {
			this.apSSID = ssid;
		}

		public String getApPassword() {
			return apPassword;
		}

		public void setApPassword(String password) {
			this.apPassword = password;
		}

		/** Set when the camera reported that its clock needs syncing. */
		public void setNeedTimeSync(boolean needTimeSync) {
			this.needTimeSync = needTimeSync;
		}
		
		/**
		 * This is a field-by-field shallow copy. It returns null only if super.clone throws.
		 */
		public Object clone() {  
	
	        Object obj = null;  
	
	        try {  
	
	            obj = super.clone();  
	        } catch(Exception ex) {  
	
	        }  
	
	        return obj;  
	    }
		
		public String getGroupmanagementId() {
			return groupmanagementId;
		}
		
		public String getCurHotSpot(){
			return curHotspot;
		}

		public String getDMCType(){
			return dmcType;
		}

		public String getDMCVersion(){
			return dmcVersion;
		}

		public String getNewDMCVersion(){
			return this.newDmcFirmwareVersion;
		}

		public boolean getIsReleasedNewDMCFirmware(){
			return this.isReleasedNewDmcFirmware;
		}
	}

    private class deleteAction extends ActionBar.AbstractAction
    {

        public deleteAction() {
            super(R.drawable.btn_actionbar_delete, /* Normal image id */
                    R.drawable.btn_actionbar_delete_on, /* Pressed image id */
                    R.drawable.btn_actionbar_delete_dis); /* Disabled image id */
        }

        @Override
        public void performAction(View view) {
            View.OnClickListener btnclick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createCustomProgress("", getResources().getString(R.string.please_wait));

                    // The selection is read again at confirm time rather than reusing the list
                    // read when the dialog was built.
                    mMultiSelectDeviceArray = mCameraAdapter.getSelectedDevice();

                    ArrayList<CloudController.SelectCameraInfo> selectCameraInfoArray = new ArrayList<>();
                    for(int i=0; i < mMultiSelectDeviceArray.size(); i++ ) {
                        ListCameraRow device = mMultiSelectDeviceArray.get(i);
                        selectCameraInfoArray.add(new CloudController.SelectCameraInfo(device.getSerialNumber(), device.getServerName(), device.getHttpPort(), device.getRtmpPort()));
                    }

                    // The request carries only the copied SelectCameraInfo values, so clearing the
                    // row list on the next lines does not affect it.
                    mCloudCtr.deviceDelete(selectCameraInfoArray);

                    mMultiSelectDeviceArray.clear();
                    // The list is set to null after clearing, so any later use before the next
                    // getSelectedDevice() call would fail; every path shown re-reads it first.
                    mMultiSelectDeviceArray = null;

                    // Back to mode 0; invalidateViews redraws rows so the selection state matches
                    // the new mode.
                    mCurMode = CAMERA_LIST;
                    setActionBarMode(mCurMode);
                    lvListCamera.invalidateViews();

                }
            };

            View.OnClickListener btncancel = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancel clears the adapter selection explicitly; the confirm path only leaves
                    // the mode and redraws.
                    mCameraAdapter.setAllCameraSelect(false);
                    mCurMode = CAMERA_LIST;
                    setActionBarMode(mCurMode);
                    lvListCamera.invalidateViews();
                }
            };


            mMultiSelectDeviceArray = mCameraAdapter.getSelectedDevice();

            String strMessage = "";

            // Only more than one selected camera gets the plural warning; one or zero selected
            // cameras get the singular message.
            if( mMultiSelectDeviceArray.size() > 1 ) {
                strMessage = getString(R.string.camera_delete_warning_msg2);
            }else {
                strMessage = getString(R.string.camera_delete_warning_msg);
            }

            CustomDialog delteDevice= new CustomDialog(CloudListCameraActivity.this, R.drawable.dinfo, getString(R.string.delete), strMessage, btnclick, btncancel);

            delteDevice.setButtonText(getString(R.string.delete), getString(R.string.str_no));
            delteDevice.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel);
            delteDevice.show();
        }
    }

    private class renameAction extends ActionBar.AbstractAction
    {

        public renameAction() {
            super(R.drawable.btn_actionbar_cloud_rename, /* Normal image id */
                    R.drawable.btn_actionbar_cloud_rename_on, /* Pressed image id */
                    R.drawable.btn_actionbar_cloud_rename_dis); /* Disabled image id */
        }

        @Override
        public void performAction(View view) {
            mMultiSelectDeviceArray = mCameraAdapter.getSelectedDevice();

            // Renaming is only possible when exactly one camera is selected
            if( mMultiSelectDeviceArray.size() == 1 ) {
                showChangeCameraNameInputDialog(mMultiSelectDeviceArray.get(0).getSerialNumber(), mMultiSelectDeviceArray.get(0).getLabel());
            }

            // These steps run whether or not the rename dialog opened, so with zero or several
            // cameras selected the action only resets the fragment and drops the selection.
            replaceFragment(CAMERA_LIST);
            mCameraAdapter.setAllCameraSelect(false);
            lvListCamera.invalidateViews();
        }
    }

    private class copyToInteranlAction extends ActionBar.AbstractAction
    {

        public copyToInteranlAction() {
            super(R.drawable.img_copy_to_internal, /* Normal image id */
                    R.drawable.img_copy_to_internal_on);
        }

        @Override
        public void performAction(View view) {
            // Mode 30 is entered here and the list is redrawn to match.
            mCurMode = FILE_COPY_TO_MEMORY;
            setActionBarMode(mCurMode);
            lvListCamera.invalidateViews();
        }
    }

    private class menuAction extends ActionBar.AbstractAction
    {

        public menuAction() {
            super(R.drawable.btn_actionbar_menu, /* Normal image id */
                    R.drawable.btn_actionbar_menu_on, /* Pressed image id */
                    R.drawable.btn_actionbar_menu_dis);
        }

        @Override
        public void performAction(View view) {

            // List mode 100 gets the camera popup and mode 18; every other list mode gets the file
            // popup and mode 41.
            if( mCurListMode == LIST_MODE_DEVICE ) {
                showUnderCameraPopupMenu();
                lvListCamera.invalidateViews();
                setActionBarMode(CAMERA_MULTI_SELECT);
                mCurMode = CAMERA_MULTI_SELECT;
                isSelectAll = false;
            }else {
                showUnderFilePopupMenu();
                lvListCamera.invalidateViews();
                setActionBarMode(FILE_MULTI_SELECT);
                mCurMode = FILE_MULTI_SELECT;
                isSelectAll = false;
            }
        }
    }

    private class liveAction extends ActionBar.AbstractAction
    {

        public liveAction(){
            super(R.drawable.img_live, R.drawable.img_live_on, R.drawable.img_live_dis);
        }

        @Override
        public void performAction(View view) {
            micPermissionCheck();
        }
    }

    private class listAction extends ActionBar.AbstractAction
    {

        public listAction() {
            super(R.drawable.btn_actionbar_list);
        }

        @Override
        public void performAction(View view) {
            replaceFragment(CAMERA_LIST);
        }
    }

    private class ReqMapRangeAction extends ActionBar.AbstractAction
    {
        public ReqMapRangeAction() {
            super(R.drawable.btn_actionbar_map_refresh, /* Normal image id */
                    R.drawable.btn_actionbar_map_refresh_on);
        }

        @Override
        public void performAction(View view) {
            // Cleared before the task runs so the task sees false.
            mMoveMapPosition = false;
            new reqRangeGpsDataAsyncTask().execute();
        }
    }

    private class RefreshAction extends ActionBar.AbstractAction
    {
        public RefreshAction() {
            super(R.drawable.btn_actionbar_refresh, /* Normal image id */
                    R.drawable.btn_actionbar_refresh_on);
        }

        @Override
        public void performAction(View view) {

            // Mode 16 assumes the current fragment is a CameraRegList; any other fragment here
            // throws ClassCastException.
            if ( mCurMode == CAMERA_REG_LIST )
            {
                ((CameraRegList)mCurFragment).refreshCameraRegList();
            }
            else if ( mCurMode == CAMERA_LIST )
            {
                // List modes 100 and 102 reload devices, 101 and 103 reload files; any other list
                // mode, or any action bar mode besides 0 and 16, does nothing.
                if(mCurListMode == LIST_MODE_DEVICE || mCurListMode == LIST_MODE_DEVICE_IN_GROUP) {
                    refreshDeviceList();
                }
                else if( mCurListMode == LIST_MODE_FILE || mCurListMode == LIST_MODE_FILE_FROM_GROUP ) {
                    refreshFileList();
                }
            }
        }
    }
    
    private class HomeAction extends ActionBar.AbstractAction
    {

        public HomeAction() {
            super(R.drawable.img_main_menu, R.drawable.img_main_menu_on);
            super.setTouchInterval(false);
        }

        @Override
        public void performAction(View view)
        {
            // Outside mode 0 Home always goes back; in mode 0 only list mode 100 toggles the
            // drawer, 101 to 104 go back, and other list modes do nothing.
            if(mCurMode == CAMERA_LIST) {
                if( mCurListMode == LIST_MODE_DEVICE ) {
                    if ( dlDrawer.isDrawerOpen(Gravity.START) )
                    {
                        dlDrawer.closeDrawer(Gravity.START);
                    }
                    else
                    {
                        dlDrawer.openDrawer(Gravity.START);
                    }
                }else if(mCurListMode == LIST_MODE_DEVICE_IN_GROUP || mCurListMode == LIST_MODE_FILE || mCurListMode == LIST_MODE_FILE_FROM_GROUP) {
                    back();
                }else if( mCurListMode == LIST_MODE_DEVICE_SEARCH ){
                    back();
                }
            }
            else
            {
                back();
            }

        }
    }

    private class saveAction extends ActionBar.AbstractAction
    {
        public saveAction(){
            super(R.drawable.img_clean_bg);
        }

        @Override
        public void performAction(View view) {

            createCustomProgress("", getResources().getString(R.string.please_wait));

            // mLastTouchCamera must be a valid index into mDeviceListArray, and
            // cameraInfoDisplayFragment must be set, or this throws before the request is sent.
            ListCameraRow pRow = mDeviceListArray.get(mLastTouchCamera);

            mCloudCtr.setDriverInfo(pRow.getSerialNumber(), cameraInfoDisplayFragment.getDriverDetails());
        }
    }

    private class cameraMenuAction extends ActionBar.AbstractAction {
        public cameraMenuAction() {
            super(R.drawable.btn_actionbar_menu, R.drawable.btn_actionbar_menu_on);
        }

        @Override
        public void performAction(View view) {
            PopupMenuShowAndSetPosition(mLastTouchCamera);
        }
    }

    private class DrawerItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // No drawer item is handled here
        }
    }

    /**
     * Pairs a file name with its expiry string.
     */
    class cloudFileInfo
    {
        String fileNameStr;
        String expDateStr;
        public cloudFileInfo(String str_name, String exp)
        {
            fileNameStr = str_name;
            expDateStr = exp;
        }
        public String getFileName()
        {
            return fileNameStr;
        }
        public String getExpStr()
        {
            return expDateStr;
        }
    }
}
