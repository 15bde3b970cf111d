package comb.blackvuec;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.PowerManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.ctrl.CloudController;
import comb.ctrl.CloudUserPermissionController;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.Semaphore;

public class CloudListCameraActivity extends AppCompatActivity implements View.OnTouchListener,
        CloudController.CloudControllerListener, CloudController.LiveGPSDataListener, CloudController.LiveRangeGPSDataListener, CloudController.FileListListener, DrawerHomeMenu.DrawerHomeMenuTouchListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener, CloudController.CloudCtrFileDownloadProgressListener,
        AbsListView.OnScrollListener, CloudController.SNSControllerListener, CloudController.CloudFOTAListener, CameraMap.CameraMapFragmentListener, SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = "CloudListCameraActivity";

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
    private int mCurMode = CAMERA_MAP;
    private int mCurListMode = 100;
    private Fragment mCurFragment = null;
    private CloudController mCloudCtr = null;
    private CloudUserPermissionController mCloudUserPermissionCtr = null;
    private String mUserEmail = "";
    private String mUserToken = "";

    PopupWindow mCameraListMenuPopup = null;
    PopupWindow mFileListMenuPopup = null;
    PopupWindow mMyCamerasMenuPopup = null;
    View mCameraListUnderMenu = null;
    Button mCameraListUnderMenuDelete = null;
    View mFileListUnderMenu = null;
    Button mFileListUnderMenuDelete = null;
    Button mFileListUnderMenuDownload = null;
    Button mFileListUnderMenuUpload = null;
    Button mFileListUnderMenuMovoToCloud = null;

    View mCloudFOTAInPopup = null;
    View mCloudFOTANewFWIcon = null;

    private ArrayList<ListCameraRow> mDeviceListArray = null;
    private ListCameraAdapter mCameraAdapter = null;
    private ArrayList<String> mCameraSerialListArray = null;
    private ListFileAdapter mFileAdapter = null;
    private ArrayList<ListFileRow> mFileListArray = null;
    private ArrayList<ListCameraRow> mMultiSelectDeviceArray = null;

    /**
     * -1 marks "no row touched yet" for these position and type fields.
     */
    private int mLastTouchPos = -1;
    private int mLastTouchFilePos = -1;
    private int mPreTouchFilePos = -1;
    private String mLastTouchFileName = "";
    private int mLastTouchFileType = -1;
    private deleteAction mDeleteAction = null;
    private boolean isSelectAll = false;
    private int mLastTouchCamera = -1;
    private String mSerialNumber = "";
    private ArrayList<ListFileRow> mMultiSelectFileArray = null;
    private String mFileDownloadPath = "";
    private String mDownloadFileFullName = "";
    private int mActionFileIndex = 0;
    private int mSelectFileCount = 0;
    fileCopyAction mFileCopyAction = null;
    selectAllAction mSelectAllAction = null;
    fileUploadToCloudAction mFileUploadToCloudAction = null;
    renameAction mCameraRenameAction = null;
    menuAction mMenuAction = null;
    cameraRegAction mCameraRegAction = null;
    private gpsTrackingAction mGPSTarckingAction = null;
    selectDayAction mSelectDayAction = null;
    multiSelectAction mMultiSelectAction = null;
    searchAction mCameraSearchAction = null;
    cameraCloudConnectDisplayAction mCloudConnectStatusAction = null;
    cameraMenuAction mCameraMenuAction = null;
    private String mCameraLabel = "";
    private String mPlayFileName = "";
    private int mMultiFilesSupport = 0;
    private int mCameraFileCount = 0;
    private PowerManager.WakeLock mWakeLock = null;

    Comparator<String> byFileNameThenAlpha = new FileNameAlphaComparator();
    Comparator<ListFileRow> byFileRowThenAlpha = new FileRowAlphaComparator();

    /**
     * Created empty at construction so callers can clear and add without null checks.
     */
    ArrayList<String> mGpsFilesOfDevice = new ArrayList<String>();
    ArrayList<String> mGpsFilesOfCloud = new ArrayList<String>();
    ArrayList<String> mSubStreamFilesOfCloud = new ArrayList<String>();
    ArrayList<String> mThumbOfDevice = new ArrayList<String>();
    ArrayList<String> mThumbOfCloud = new ArrayList<String>();
    ArrayList<ListFileRow> mThumbOfLiveEvent = new ArrayList<ListFileRow>();
    ArrayList<String> m3gfFilesOfCloud = new ArrayList<String>();
    ArrayList<String> mThumbnailFilesOfCloud = new ArrayList<String>();
    ArrayList<String> mDeselectFilesOfCloud = new ArrayList<String>();

    private int mToActivity = -1;
    private boolean mIsResume = false;
    public String mCameraRegSerial = "";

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
                String userToken = mCloudCtr.getUserToken();

                String trackingUrl = "https://delta1.tracking.example:443/gps_track/view.php?";
                trackingUrl = trackingUrl + "email=" + mCloudCtr.getUserEmail() + "&user_token=" + userToken + "&psn=" + serialNumber +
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
        mNotScrollingCheck = true;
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
}
