package comb.blackvuec;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.gms.maps.model.LatLngBounds;
import comb.ctrl.BookmarkCameraListManager;
import comb.ctrl.CameraConnectionInfoManager;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.CloudUserPermissionController;
import comb.ctrl.FCMController;
import comb.ctrl.FirmwareUpgradeInfoFile;
import comb.ctrl.MyCameraListManager;
import comb.ctrl.PushEmailNotificationSettingInfoManager;
import comb.ctrl.SharedCameraListManager;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraEmailNotificationsRecipientsSetting;
import comb.fragment.CameraEmailNotificationsSendInvite;
import comb.fragment.CameraInfoDisplay;
import comb.fragment.CameraMap;
import comb.fragment.CameraPushEmailNotificationsSetting;
import comb.fragment.CameraRegistration;
import comb.fragment.CameraRegistrationSuccess;
import comb.fragment.CameraShareSetting;
import comb.fragment.EmailNotificationSetting;
import comb.fragment.EventAutoUploadSetting;
import comb.fragment.GPSTrackingWebView;
import comb.fragment.LiveEventUploadSetting;
import comb.gui.ActionBar;
import comb.gui.CloudUnderMenu;
import comb.gui.CustomProgressDialog;
import comb.gui.DrawerHomeMenu;
import comb.gui.TitleBar;

import de.halfbit.pinnedsection.PinnedSectionListView;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Timer;
import java.util.regex.Pattern;
import org.json.JSONObject;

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

    private final String TAG;
    public static Context mContext;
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
    private int mCurListMode;

    private static final String DOWNLOADED_ZIP = "tmp.dat";
    private static final String EMOJI_RANGE_REGEX = "[\ud83c\udf00-\ud83d\uddff]|[\ud83d\ude00-\ud83d\ude4f]|[\ud83d\ude80-\ud83d\udeff]|[\u2600-\u26ff]|[\u2700-\u27bf]";
    /**
     * Compiled once and shared by all instances, so each match reuses the same compiled pattern. A
     * Pattern is immutable, so sharing it is fine.
     */
    private static final Pattern PATTERN = Pattern.compile(EMOJI_RANGE_REGEX);

    /**
     * These are blank finals, so every constructor must assign each of them exactly once, or the
     * class does not compile.
     */
    public final int CAMERA_LIST;
    public final int CAMERA_MAP;
    public final int CAMERA_DELETE;
    public final int CAMERA_RENAME;
    public final int CAMERA_REG;
    public final int CAMERA_SETTING;
    public final int CAMERA_INFO;
    public final int CAMERA_INFO_LITE_SERVICE;
    public final int CAMERA_SHARE;
    public final int CAMERA_REG_LIST;
    public final int CAMERA_SETTING_SIMPLICITY;
    public final int CAMERA_MULTI_SELECT;
    public final int ACCOUNT_SETTING;
    public final int ACCOUNT_INFO;
    public final int FILE_COPY_TO_MEMORY;
    public final int FILE_DELETE;
    public final int FILE_UPLOAD_TO_CLOUD;
    public final int FILE_MULTI_SELECT;
    public final int ACCOUNT_PW_CHANGE;
    public final int GPS_TRACKING;
    public final int EVENT_AUTO_UPLOAD;
    public final int EVENT_LIVE_AUTO_UPLOAD;
    public final int DRIVER_DETAILS;
    public final int CAMERA_REG_FROM_QRCODE;
    public final int CAMERA_REG_SUCCESS;
    public final int SETTING_NOTIFICATIONS;
    public final int SETTING_NOTIFICATIONS_PUSH;
    public final int SETTING_NOTIFICATIONS_EMAIL;
    public final int LIVE_EVENT_UPLOAD;
    public final int SETTING_NOTIFICATIONS_EMAIL_RECIPIENTS;
    public final int SETTING_NOTIFICATIONS_EMAIL_SEND_INVITE;
    public final int SETTING_NOTIFICATIONS_EMAIL_OLD;
    public final int FRAGMENT_REMOVE;

    private final String PATH_INTERNAL_MEMORY;

    private int mCurMode;
    private Fragment mCurFragment;

    private PinnedSectionListView lvListCamera;
    private ArrayList<ListCameraRow> mDeviceListArray;
    private ArrayList<String> mCameraSerialListArray;
    private ListCameraAdapter mCameraAdapter;
    private ArrayList<ListCameraRow> mOnLineDevice;

    private ListFileAdapter mFileAdapter;
    private ArrayList<ListFileRow> mFileListArray;
    private WindowManager mWindowManager;

    PopupWindow mCameraListMenuPopup;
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
    private int mToActivity;

    private ArrayList<ListCameraRow> mMultiSelectDeviceArray;
    private int mLastTouchPos;
    private int mLastTouchFilePos;
    private int mPreTouchFilePos;
    private String mLastTouchFileName;
    private int mLastTouchFileType;
    private deleteAction mDeleteAction;
    private boolean isSelectAll;

    private int mLastTouchCamera;
    private String mSerialNumber;

    private ArrayList<ListFileRow> mMultiSelectFileArray;
    private String mFileDownloadPath;
    private String mDownloadFileFullName;
    private int mActionFileIndex;
    private int mSelectFileCount;
    private String mUserEmail;
    private String mUserToken;
    private String mUserPassword;

    // action bar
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

    private String mCameraLabel;

    private String mPlayFileName;
    private boolean oneThumbnailFileDownload;

    private TextView mDialogText;

    private int mMultiFilesSupport;
    private int mCameraFileCount;

    private PowerManager.WakeLock mWakeLock;

    cameraCloudConnectDisplayAction mCloudConnectStatusAction;
    static Handler connectMessageHandler;
    public static String mCurConnectedCloudHotspot = "";

    // Cloud
    private ArrayList<ListFileRow> mCameraFileList;
    private ArrayList<ListFileRow> mCloudFileList;
    private int mVodTokenMode;

    private Handler mHandler;
    private Handler mThumbnailDownloadHandler;
    private Handler mCameraListRefreshHandler;
    private ThumbnailDownloadController mThumbnailController;

    private AnimationDrawable mRefreshBtnAnim;
    private ImageView mFilterChangeMarker;
    private ImageView mCalendarFilterChangeMarker;
    private ImageView mNewInvitation;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Object mFastScroller;
    private int FASE_SCROLL_STATE_DRAGGING;

    private Timer reqRangeGpsTimer;

    Comparator<String> byFileNameThenAlpha;
    Comparator<ListFileRow> byFileRowThenAlpha;
    ArrayList<String> mGpsFilesOfDevice;
    ArrayList<String> mGpsFilesOfCloud;
    ArrayList<String> mSubStreamFilesOfCloud;
    ArrayList<String> mThumbOfDevice;
    ArrayList<String> mThumbOfCloud;
    ArrayList<ListFileRow> mThumbOfLiveEvent;
    ArrayList<String> m3gfFilesOfCloud;
    ArrayList<String> mThumbnailFilesOfCloud;
    ArrayList<String> mDeselectFilesOfCloud;

    private ActivityResultLauncher<Intent> resultLauncher;

    private boolean mIsResume;

    public String mCameraRegSerial;
    private String mCameraRegMac;
    public String mCameraRegSecriteNum;

    private int mSpeedUnit;

    private CameraMap cameraMapFragment;
    private CameraRegistration cameraRegFragment;
    private CameraRegistrationSuccess cameraRegSuccessFragment;
    private CameraShareSetting cameraShareSetFragment;
    private CameraInfoDisplay cameraInfoDisplayFragment;
    private EventAutoUploadSetting eventAutoUploadSetFragment;
    private LiveEventUploadSetting liveEventUploadSetFragment;
    private CameraPushEmailNotificationsSetting mPushEmailNotificationSettingFragment;
    private CameraEmailNotificationsRecipientsSetting mEmailNotificationsRecipientsSetting;

    private CameraEmailNotificationsSendInvite mEmailNotificationsSendInvite;

    private boolean isSimplicitySetting;

    private String mAccountInfoStr;

    private String mVodToken;

    public boolean mCameraStatusChange;
    private boolean mDeviceRebooting;
    private String mFileLocation;

    private boolean mExperienceMode;
    private boolean mUseMyGPSInfo;
    private int mDeviceCurrentCount;
    private int mDeviceCountLimit;
    private int mDeviceRealCount;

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

    Dialog mReqCameraSharePopup;
    private View mCameraEmptyMessageBg;
    private ListView mReqEmailListView;

    private boolean mCameraShareStatusChange;
    private EditText mCameraShareAddEmailEdit;
    private boolean mIsSharedCameraTouch;
    private String mSettingModel;

    private long mGpsTrackingStartTime;
    private long mGpsTrackingEndTime;

    private GPSTrackingWebView mGPSTrackingWebView;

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
    private ArrayList<ListFileRow> mLiveEventUploadFileList;
    private ArrayList<ListFileRow> mLiveEventUploadQueueList;

    private PopupWindow mFileListFiltersPopup;
    private CloudUnderMenu mUnderMenu;

    private CheckedTextView mCheckBox_Event;
    private CheckedTextView mCheckBox_Manual;
    private CheckedTextView mCheckBox_Normal;
    private CheckedTextView mCheckBox_Parking;

    private int mCameraRegResultCode;

    private View mActionBarUnderLine;

    private HorizontalScrollView mRadioGroupFileListTypeScrollView;
    private View mRadioGroupFileListTypeScrollViewBg;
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

    private String mEmailNotificationSettingInfoStr;

    private CameraConnectionInfoManager mConnectionInfoManager;

    private boolean mShowSmartPlanUpgradeMsg;

    private boolean mInShowOnlyMyCamera;

    private boolean mMapMarkerTouched;
    private boolean mMoveMapPosition;
    private boolean isMapMarkerTouch;
    private LatLngBounds mMapReqBounds_google;
    private LatLngBounds mMapBounds_google;
    private int mMapType;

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
}
