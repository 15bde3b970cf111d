package comb.blackvuec

import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import comb.android.etc.INIFile
import comb.commu.CommuDataExternalChangeListener
import comb.commu.CommuManager
import comb.ctrl.BluetoothConnectionManager
import comb.ctrl.CameraConnectionInfoManager
import comb.ctrl.CloudController
import comb.ctrl.CloudPasswordController
import comb.ctrl.FirmwareSettingManager
import comb.ctrl.ThumbnailDownloadController
import comb.ctrl.WifiConnectionManager
import comb.ctrl.WifiController
import comb.ctrl.WifiPasswordController
import comb.gui.ActionBar
import comb.gui.CalendarFileFilterDialog
import comb.gui.CustomProgressDialog
import comb.gui.CustomScrollBarView
import comb.gui.ListFileRow
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer

class SDFileListActivity : AppCompatActivity(), View.OnTouchListener,
    BluetoothConnectionManager.BluetoothConnectionManagerListener, WifiController.WifiConnectionControllerListener,
    CloudController.CloudControllerListener,
    CloudController.FileListListener, CloudController.CloudCtrFileDownloadProgressListener,
    ThumbnailDownloadController.ThumbnailDownloadControllerListener, SwipeRefreshLayout.OnRefreshListener,
    CommuDataExternalChangeListener, FirmwareSettingManager.FirmwareSettingManagerListener {
    private val TAG = ""
    private var parsingReceiveStep = 0
    private val WIFI_ENABLE_REQUEST = 0
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Connection Manager
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private var mBluetoothManager: BluetoothConnectionManager? = null
    private var mWifiConnectionCtr: WifiController? = null
    /**
     * Public lateinit properties must be assigned before first use. Any read before that throws
     * UninitializedPropertyAccessException, including reads from other classes.
     */
    lateinit var mCloudCtr: CloudController
    lateinit var mInappBillingResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var mWifiPasswordCtr: WifiPasswordController
    lateinit var mCloudPasswordCtr: CloudPasswordController
    private lateinit var mWifiConnectionManager: WifiConnectionManager
    private var mConnectivityManager: ConnectivityManager? = null
    private var mCommuConnectData: WifiController.CommuConnectData? = null
    private var mSelectedBluetoothDevice: BluetoothDevice? = null
    private var mRetryCount = 0
    private var sendConnectResponse = false
    lateinit var mContext: Context
    private val mThumbOfDevice = ArrayList<String>()
    private val mGpsFilesOfDevice = ArrayList<String>()
    lateinit var mFileListView: RecyclerView
    private lateinit var btnEventFilter: View
    private lateinit var btnManualFilter: View
    private lateinit var btnNormalFilter: View
    private lateinit var btnParkingFilter: View
    private lateinit var btnLiveView: View
    private lateinit var btnCalendarFilter: Button
    private var mNormalFileDisplay = false
    private var mEventFileDisplay = false
    private var mParkingFileDisplay = false
    private var mManualFileDisplay = false
    private var byFileNameThenAlpha = FileNameAlphaComparator()
    // 네트워크/블루투스 상태값
    private var mLoginSSIDStr = ""
    private var mLoginMACStr = ""
    private var mLoginPWStr = ""
    private var mWifiIpStr = ""
    private var mWifiMacStr = ""
    private var ssid = ""
    private var mFWModelName = ""
    private var mFWLangName = ""
    private var mFWVersionName = ""
    private var mFWLastUpdatedTime = ""
    private var mLiveEventUploadSettingInfo = ""
    private var mIsAutoLogin = false
    private var mMultiFilesSupport = 0
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * activity, so messages posted here run on that thread. The handler holds only a weak link
     * back, so it does not pin the activity.
     */
    private var mHandler = MainHandler(this)
    private val enterSettingHandler = EnterSettingHandler(this)
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 카메라 내부 파일 목록
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private val mFileList = ArrayList<ListFileRow>() // 화면에 보이는 파일리스트
    /**
     * This is the full list as received. mFileList is rebuilt from it whenever the filter options
     * change, so it must not be filtered in place.
     */
    private val mTempFileList =
        ArrayList<ListFileRow>() // 블랙박스에서 받아온 파일리스트 (필터옵션에 따라 mFileList.add 를 함)
    private var mFileListAll = ArrayList<ListFileRow>() // 사용자가 다운로드 할 수 있는 파일 리스트
    private var mFileArray: Array<Array<String>>? = null
    private lateinit var adapter: StickyHeaderAdapter
    private lateinit var listDateAdapter: ListDateAdapter
    private lateinit var listDateView: RecyclerView
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private var mFileListRefreshCount = 0
    private var mMultiSelectFileArray = ArrayList<ListFileRow>()
    var mDateArray = ArrayList<DateRow>()
    var selectedDateArray = ArrayList<String>()
    var selectDateFilter = false // 날짜필터가 선택되어 있는지 아닌지 확인
    /**
     * This is the total in one multi-file operation. mDownloadedCount and uploadedCount count up
     * toward it.
     */
    private var mSelectFileCount = 0 // 다운로드 or 업로드할 총 파일 갯수
    private var mDownloadedCount = 0 // 다운로드 완료된 total 파일 갯수 (멀티다운로드용)
    private var uploadedCount = 0 // 업로드 완료된 total 파일 갯수 (멀티업로드용)
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 파일 선택 팝업
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private var mFileListMenuPopup: BottomSheetDialog? = null
    private val SDFILELIST_LIVE_PLAY = 0
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 필터링
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private var isFiltering = false // 필터 링이 진행 중이면 true 아니면 false
    private var isFilteringTime: Long = 0 // 필터를 시작한 시간,
    private var isTypeFilter = false
    private lateinit var mDateFilterView: View
    private lateinit var mFileTypeFilterView: View
    private var mCalendarFileFilterPopup: CalendarFileFilterDialog? = null
    private var mCalendarFileFilterOpened = false
    private var mCalendarFilterChanged = false
    private val mSelectedDateHashMap = HashMap<String, String>()
    private var mSelectedDateArrayByCalendar = ArrayList<String>()
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // CloudSync 관련
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private val FILE_REFRESH_KEY = 0
    private var isRefreshing = false
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // FileList ScrollBar 관련
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private var mLastTouchFilePos = 0
    private lateinit var mActionBar: ActionBar
    private lateinit var settingAction: SettingAction // 상단 설정 버튼
    private lateinit var tipsAction: RightAction // 상단 tooltip 버튼
    private lateinit var resetAction: RightAction // 상단 reset 버튼
    lateinit var mListFilterArea: View //필터링 영역
    private var isPlayVideo = false
    private var isWifiCloudUploading = false
    private var mSerialNumber = ""
    private var mSerialList = ArrayList<String>()
    var mode = 0
    private var mGotoFWSetting = false
    private var openSetting = false
    private var mRegBatteryDevice: BluetoothDevice? = null
    private var mBatteryCharge: Long = 0 // battery charging status
    private var mCommand: Byte = 0
    private var AppIniConfig: INIFile? = null
    private var mIniConfigFile: INIFile? = null
    private var mIniVersionFile: INIFile? = null
    private var mConfVersionName: String? = null
    private var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null

    /**
     * Like mHandler, this handler is bound to the Looper of the thread that constructs the
     * activity.
     */
    private val mThumbnailDownloadHandler = Handler()
    private var mThumbnailController: ThumbnailDownloadController? = null
    private var isThumbnailDownloadingforUpload = false
    private val mFileStrList = ArrayList<String>()

    private val mThumbList = ArrayList<String>()

    /**
     * This pair tracks an incoming transfer. For example, 512 received of 2048 total means the
     * data is a quarter done.
     */
    private var mReceivedDataSize = 0
    private var mTotalDataSize = 0
    private lateinit var mDataPacket: ByteArray
    private var mBluetoothConnectRetryCount = 0
    private var mThumb: CustomScrollBarView? = null
    private var mCommuAutoReconnect = false

    lateinit var mBottomNavigationView: BottomNavigationView // 하단 네비게이션 바

    private var mWifiRssiChangeReceiverFlag = false
    private var mWifiRssiChangeReceiveConfirm = false

    private var mFirmwareVersion = 0

    // Cloud File Info
    private var mEAUFileRid_Front = ""
    private var mEAUFileRid_Rear = ""
    private var mEAUFileRid_Interior = ""
    private var mEAUFileRid_Option = ""

    private var mCameraWifiConnectFailStep = 0

    private lateinit var mNoVideoView: View
    private val mEnableDateHashMap = HashMap<String, String>()

    /**
     * The value is in milliseconds, so the loading indicator stays up for 3 seconds after
     * filtering.
     */
    private val FILTER_LOADING_DELAY_TIME: Long = 3000 // loading 끄기까지의 지연 시간
    private val SHOW_LOADING_FILE_COUNT = 10 // 10개 이상일때 loading 켜기

    private var isScrollIdle = false

    private var isFileChangeError = false

    private lateinit var mCommuManager: CommuManager

    private var mPopup_cameraWifiConnectFail: Dialog? = null
    private var mPopup_freeAccountLiveViewLimited: Dialog? = null
    private var mPopup_freeAccountPlaybackLimited: Dialog? = null

    private var mPlayWifiFileAsyncTask: PlayWifiFileAsyncTask? = null

    private val mClickListener = View.OnClickListener { }
    private val filterClickListener = View.OnClickListener { }

    /**
     * Tapping this top-bar action always calls gotoFWSetting.
     */
    inner class SettingAction(drawable: Int) : ActionBar.AbstractAction(drawable) {
        init {
            // The same drawable id is passed for both arguments, so the button uses a single
            // image.
            super.setDrawable(drawable, drawable)
            super.setTouchInterval(false)
        }

        override fun performAction(view: View?) {
            gotoFWSetting()
        }
    }

    /**
     * One class serves two top-bar buttons. isTips picks the behaviour: true shows the tips popup,
     * false resets the filters. tipsAction and resetAction are both instances.
     */
    inner class RightAction(isTips: Boolean, isTextBg: Boolean) :
        ActionBar.AbstractAction(isTextBg) {
        var isTipsAction: Boolean = false

        init {
            this.isTipsAction = isTips
            super.setTouchInterval(false)
        }

        override fun performAction(view: View?) {
            if (isTipsAction) {
                showPopupTips()
            } else {
                resetFilter()
            }
        }
    }

    private var mNoSignalEnd = false // 데이터 Recv 중 무신호 or 프로토콜 에러

    private var mWifiDirectConnected = false

    private var oneThumbnailFileDownload = false

    private lateinit var mWifiActivateLollipopAsyncTask: WifiActivateLollipopAsyncTask
    private var mConnectionInfoManager: CameraConnectionInfoManager? = null

    private var amzAlgorithm = ""
    private var amzCredential = ""
    private var amzDate = ""
    private var amzToken = ""
    private var amzSignature = ""
    private var policy = ""
    private var bucket = ""
    private var key = ""

    private var interiorPattern = ""
    private var optionPattern = ""

    private val progressHandler = Handler()

    private var download_progress_dialog: CustomProgressDialog? = null
    private var download_progress_dialog_state = 0

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Multi
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private var POPUP_TYPE_PLAY = 0
    private val POPUP_TYPE_DOWNLOAD = 1
    private val POPUP_TYPE_UPLOAD = 2

    private var mFileDownloadPath = ""
    private var mDownloadFileFullName = ""
    private var mFileLocation = ""
    private var mGPSDataRecOption = ""

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
//// Multi Streaming
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private var mCopyFileIndexAndTotal = ""

    private val mBatteryConnectionTimeOut =
        Runnable {
        }
    private var mGetBatteryStateInfo = Runnable { }

    private val retrySend: Runnable = object : Runnable {
        override fun run() {
        }
    }

    private val batteryScanTimeOut = Runnable {
    }

    private var isBatteryScanPermission = false

    /**
     * Holds the activity only through a WeakReference, so a message still queued after the
     * activity is gone does not keep it in memory. Once it has been collected, get() returns null
     * and the message is dropped.
     */
    private class EnterSettingHandler(manager: SDFileListActivity) : Handler() {
        private val appVersionNanager = WeakReference(manager)

        override fun handleMessage(msg: Message) {
            // A null here means the activity was already collected. The safe call then skips
            // handling the message.
            val manager = appVersionNanager.get()

            manager?.handleMessage(msg)
        }
    }

    /**
     * Works the same way as EnterSettingHandler: a weak reference, forwarding each message to the
     * activity's handleMessage and doing nothing once the activity is gone.
     */
    private class MainHandler(manager: SDFileListActivity) : Handler() {
        private val mActivity = WeakReference(manager)

        override fun handleMessage(msg: Message) {
            val manager = mActivity.get()

            manager?.handleMessage(msg)
        }
    }

    private var mFileDownloadCheckCount = 0

    private var fileDownloadCheckTimer: Timer? = null

    // AmazonUpload
    private var uploadUrl = ""
    private var uploadTotalSize: Long = 0
    private var currentSize: Long = 0

    /**
     * 0 matches none of the DOWNLOAD_* modes (1 to 4), so no mode is selected until one is
     * assigned.
     */
    private var mDownloadMode = 0

    /**
     * Nullable so that "not set" stays distinct from every real port number, including 0.
     */
    private var mWifiPortVal: Int? = null

    /**
     * Nullable for the same reason as mWifiPortVal: null means no storage type has been set.
     */
    private var mStorageType: Int? = null

    private var currentPercent = 0

    private var isUploadOptionCheck = false
    private var isUploadFrontCheck = false
    private var isUploadRearCheck = false
    private var isUploadInteriorCheck = false

    // 특정 FileList에서 Popup을 띄울시 선택되어 있는 파일에 대한 Index
    private var mActionFileIndex = -1

    // camera 에서 받아온 카메라 config 기본 설정값
    private var mOrgConfigInfo: INIFile? = null

    private var mReqSubStream = false

    /**
     * These hold one row per camera channel. They match the _Front/_Rear/_Interior/_Option naming
     * used for the cloud file ids.
     */
    private var mListFileRow_Front: ListFileRow? = null
    private var mListFileRow_Rear: ListFileRow? = null
    private var mListFileRow_Interior: ListFileRow? = null
    private var mListFileRow_Option: ListFileRow? = null

    private var mSelectStreamOptionsPopup: Dialog? = null
    private var uploadFileTotalCount = 0

    // VOD_TOKEN
    private var mVodTokenMode = VOD_TOKEN_FILE_PLAY
    private var mVodToken = ""
    private var mPlayFileName = ""

    companion object {
        /**
         * The source of a file: 0 for a file on the camera over Wi-Fi, 1 for a file in the cloud.
         */
        private val WIFI_FILE = 0
        private val CLOUD_FILE = 1
        /**
         * These request codes (110, 111, 200 to 203) must stay distinct from each other, so that a
         * returning result can be traced to the screen that was launched.
         */
        private val FILE_LIST_GOTO_CLOUD_FIRMWARE_SETTING = 110
        private val FILE_LIST_GOTO_WIFI_FIRMWARE_SETTING = 111
        private val ACTIVITY_RESULT_WIFI_FILE_UPLOAD = 200
        private val ACTIVITY_RESULT_FILE_LIST_WIFI = 201
        private val ACTIVITY_RESULT_FILE_LIST_CLOUD = 202
        private val ACTIVITY_RESULT_WIFI_FIRMWARE_UPDATE = 203
        /**
         * The four download modes are 1 to 4. The _UPLOAD variants are the same network choices as
         * 1 and 2, followed by an upload.
         */
        private val DOWNLOAD_ONLY_WIFI = 1
        private val DOWNLOAD_WIFI_AND_MOBILE = 2
        private val DOWNLOAD_ONLY_WIFI_UPLOAD = 3
        private val DOWNLOAD_WIFI_AND_MOBILE_UPLOAD = 4

        // VOD_TOKEN
        private val VOD_TOKEN_FILE_PLAY = 1000
        /**
         * Derived from VOD_TOKEN_FILE_PLAY: 1000 + 1 = 1001 for copy, and 1000 + 3 = 1003 for
         * multi copy. Changing the base moves both values.
         */
        private val VOD_TOKEN_COPY_TO_INTERNAL = VOD_TOKEN_FILE_PLAY + 1
        private val VOD_TOKEN_MULTI_COPY_TO_INTERNAL = VOD_TOKEN_FILE_PLAY + 3
        /**
         * A fixed literal, not derived from the base. Changing VOD_TOKEN_FILE_PLAY leaves this at
         * 1010, which could then collide with a derived value.
         */
        private val VOD_TOKEN_FILE_PLAY_BY_PUSH_ALARM = 1010
    }
}
