/*
 * Shows the video files stored on a dash camera's memory card and lets the user filter, play,
 * download, upload, share and delete them. It works in one of two modes: read straight from the
 * camera over its own Wi-Fi access point (WIFI_FILE), or fetched through the cloud service
 * (CLOUD_FILE). Each new list lands in mFileListAll. checkFileTypeFilter runs
 * checkFileTypeFilterResult on a background dispatcher, and fileListChange then copies
 * mTempFileList into mFileList, which StickyHeaderAdapter binds with a header on each date.
 * Controllers report back through the listener callbacks, which post UI work through mHandler.
 * Multi-file work moves forward through shared cursors and counters (mActionFileIndex,
 * mDownloadedCount, uploadedCount, mSelectFileCount), which each result callback advances before
 * it asks for the next file. mDownloadMode and mVodTokenMode tell a shared callback which flow it
 * is continuing.
 */
package comb.blackvuec

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.bluetooth.BluetoothDevice
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.Uri
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
import androidx.recyclerview.widget.RecyclerView.OnScrollListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import comb.android.common.MutableBoolean
import comb.android.etc.INIFile
import comb.blackvuec.Configuration.ConfigurationAppSettingAct
import comb.commu.CommuDataExternalChangeListener
import comb.commu.CommuManager
import comb.commu.CommuTimeoutException
import comb.ctrl.AppFlavor
import comb.ctrl.BluetoothConnectionManager
import comb.ctrl.CameraConnectionInfoManager
import comb.ctrl.CloudController
import comb.ctrl.CloudPasswordController
import comb.ctrl.CloudUserPermissionController
import comb.ctrl.FirmwareSettingManager
import comb.ctrl.StickHeaderItemDecoration
import comb.ctrl.ThumbnailDownloadController
import comb.ctrl.WifiConnectionManager
import comb.ctrl.WifiController
import comb.ctrl.WifiPasswordController
import comb.gui.ActionBar
import comb.gui.CalendarFileFilterDialog
import comb.gui.CustomDialog
import comb.gui.CustomProgressDialog
import comb.gui.CustomScrollBarView
import comb.gui.FileLimitErrorMsgDialog
import comb.gui.ListFileRow
import comb.gui.VideosTransferCompleteDialog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import org.libsdl.app.SDLActivity

/**
 * Implements every controller's listener interface, so the Wi-Fi, cloud, thumbnail, Bluetooth
 * battery and firmware-setting controllers all report back to this one activity. Those overrides
 * are the entry points that move each flow on to its next step.
 */
class SDFileListActivity : AppCompatActivity(), View.OnTouchListener,
    BluetoothConnectionManager.BluetoothConnectionManagerListener, WifiController.WifiConnectionControllerListener,
    CloudController.CloudControllerListener,
    CloudController.FileListListener, CloudController.CloudCtrFileDownloadProgressListener,
    ThumbnailDownloadController.ThumbnailDownloadControllerListener, SwipeRefreshLayout.OnRefreshListener,
    CommuDataExternalChangeListener, FirmwareSettingManager.FirmwareSettingManagerListener {
    val TAG = "SDFileListActivity"
    /**
     * Position in the battery exchange. It becomes 1 once the connection request has been answered
     * with command 0x52, and 2 once the state reply has led to command 0x51. parsingReceiveData
     * only accepts the setup reply while it is 2.
     */
    var parsingReceiveStep = 0
    /**
     * Request code used when the system Wi-Fi settings are opened. onActivityResult has no branch
     * for this request code, so the return is handled only by the resultCode checks.
     */
    private val WIFI_ENABLE_REQUEST = 100
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Connection Manager
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // BluetoothManager
    private var mBluetoothManager: BluetoothConnectionManager? = null
    /**
     * Set only in Wi-Fi mode. Cloud-mode paths either reach it through safe calls or never reach
     * it.
     */
    private var mWifiConnectionCtr: WifiController? = null
    /**
     * Fetched from CloudController.getCloudController in onCreate, again in onResume, and again
     * when the settings screen returns. It must not be used before onCreate has run.
     */
    lateinit var mCloudCtr: CloudController
    /**
     * Assigned by initActivityResultLauncher at the end of onCreate. showFileLimitErrorMsg
     * launches the billing screen through it.
     */
    lateinit var mInappBillingResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var mWifiPasswordCtr: WifiPasswordController
    /**
     * Refreshed together with mCloudCtr when the settings screen returns. Its web token and
     * subscription fields feed the thumbnail controller and the limit dialogs.
     */
    lateinit var mCloudPasswordCtr: CloudPasswordController
    /**
     * Initialized only in Wi-Fi mode. bindWifiNetwork and PlayThisURL read its mCurrentWifi, so
     * those paths belong to Wi-Fi mode only.
     */
    private lateinit var mWifiConnectionManager: WifiConnectionManager
    /**
     * Set only in Wi-Fi mode. bindWifiNetwork and bindCellularNetwork dereference it with !!.
     */
    var mConnectivityManager: ConnectivityManager? = null
    var mCommuConnectData: WifiController.CommuConnectData? = null
    /**
     * Kept so that BluetoothConnectRetry reconnects to the same device that BluetoothConnect
     * picked.
     */
    private var mSelectedBluetoothDevice: BluetoothDevice? = null
    /**
     * Number of resends done by retrySend. It allows four resends before giving up, and is reset
     * to 0 when it gives up.
     */
    var mRetryCount = 0
    /**
     * Makes sure the battery's connection request is answered only once per connection.
     * BluetoothConnect clears it.
     */
    private var sendConnectResponse = false
    /**
     * The application context, not the activity. onActivityResult uses it for a toast.
     */
    lateinit var mContext: Context
    /**
     * In cloud mode, holds the .thm names queued for download for the rows visible on screen.
     * parsingJsonFileList and each cloud pass of startGetThumbnailImage clear it.
     */
    val mThumbOfDevice = ArrayList<String>()
    /**
     * Names of the .gps files found in the cloud file list. isHaveGpsFile searches it, and
     * startFilePlay and PlayThisURL publish a copy of it for the player.
     */
    val mGpsFilesOfDevice = ArrayList<String>()
    lateinit var mFileListView: RecyclerView
    /**
     * The four type-filter buttons each flip their own selected state. filterClickListener then
     * rebuilds all four m*FileDisplay flags from the selected states of all four buttons.
     */
    private lateinit var btnEventFilter: View
    private lateinit var btnManualFilter: View
    // 파일간 선택관련 변수 입니다.
    private lateinit var btnNormalFilter: View
    private lateinit var btnParkingFilter: View
    private lateinit var btnLiveView: View
    private lateinit var btnCalendarFilter: Button
    /**
     * All four flags true means no type filter is active. showResetFilterButton sets them all back
     * to true when no button is selected, so having no type selected shows every file rather than
     * none.
     */
    var mNormalFileDisplay = true
    var mEventFileDisplay = true
    var mParkingFileDisplay = true
    var mManualFileDisplay = true
    /**
     * Used by both sorts, the Wi-Fi list in initFileList and the cloud list in
     * parsingJsonFileList, so both modes show the same order.
     */
    var byFileNameThenAlpha = FileNameAlphaComparator()
    // 네트워크/블루투스 상태값
    private var mLoginSSIDStr = ""
    private var mLoginMACStr = ""
    /**
     * Cleared by wifiDirectConnect, since the phone is then already joined. It is passed on as
     * auth_password to the live and file players.
     */
    private var mLoginPWStr = ""
    private var mWifiIpStr = ""
    private var mWifiMacStr = ""
    /**
     * Battery SSID from the intent; empty when none was given. A non-empty value turns on the
     * Bluetooth battery scan in onCreate. BluetoothScanResult compares each device's trimmed name
     * against it. The local ssid values in handleMessage hide this field.
     */
    private var ssid = ""
    /**
     * Cloud mode copies the model and firmware version from the camera row in onCreate. Wi-Fi mode
     * takes them from connection result 90, so sub-stream checks made before that result see empty
     * strings.
     */
    private var mFWModelName = ""
    private var mFWLangName = ""
    private var mFWVersionName = ""
    private var mFWLastUpdatedTime = ""
    private var mLiveEventUploadSettingInfo = ""
    private var mIsAutoLogin = false
    /**
     * Channel bit mask that checkMultifileSupport computes for the file being played. It is passed
     * to the cloud player as SECOND_EXIST.
     */
    private var mMultiFilesSupport = 0
    /**
     * A Handler built without a looper argument binds to the creating thread's looper. The
     * activity is built on the main thread, so everything posted through mHandler runs there. The
     * onResume network listener calls removeCallbacksAndMessages(null) on it, which drops every
     * pending post, including the battery polling runnables.
     */
    private var mHandler = MainHandler(this)
    private val enterSettingHandler = EnterSettingHandler(this)
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 카메라 내부 파일 목록
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Files shown in the list. mLastTouchFilePos indexes into this list.
     */
    // SD카드 내의 파일을 담기위한 변수입니다.
    // for sdfilelist
    val mFileList = ArrayList<ListFileRow>() // 화면에 보이는 파일리스트
    /**
     * These two lists are val, so the same instances live as long as the activity. Only their
     * contents change, while mFileListAll may be swapped for a new list.
     */
    // mTempFileList is the list filtered by date in place. mFileList is the one indexed by row
    // view tags.
    val mTempFileList = ArrayList<ListFileRow>() // 블랙박스에서 받아온 파일리스트 (필터옵션에 따라 mFileList.add 를 함)
    /**
     * In cloud mode, fileListResult replaces this with a freshly parsed list; initFileList clears
     * and refills it in Wi-Fi mode. Sibling-channel lookups (findFileInList, getDMSFileName, the
     * channel popups) search this full list, not the filtered mFileList.
     */
    var mFileListAll = ArrayList<ListFileRow>() // 사용자가 다운로드 할 수 있는 파일 리스트
    /**
     * Raw Wi-Fi rows, each holding [name, event type, size]; the size is parsed as an Int. It
     * stays null in cloud mode, which is why the cloud paths pass null to checkFileTypeFilter.
     */
    var mFileArray: Array<Array<String>>? = null
    /**
     * Holds the same ArrayList instance as mFileList, so that list is only ever cleared and
     * refilled, never reassigned.
     */
    private lateinit var adapter: StickyHeaderAdapter
    private lateinit var listDateAdapter: ListDateAdapter
    private lateinit var listDateView: RecyclerView
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private var mFileListRefreshCount = 0
    /**
     * Files chosen for the current multi-file action. It holds clones of list rows, so renaming a
     * copy to "S.mp4" leaves the displayed rows untouched. Each menu action clears it first.
     */
    var mMultiSelectFileArray = ArrayList<ListFileRow>()
    // 날짜 데이터
    var mDateArray = ArrayList<DateRow>()
    /**
     * Dates toggled in the date chip row. selectDateFilter follows whether it is non-empty.
     */
    var selectedDateArray = ArrayList<String>()
    var selectDateFilter = false // 날짜필터가 선택되어 있는지 아닌지 확인
    /**
     * Also set to -1 when a cloud download is cancelled. fileDownloadToInternalMemory reads -1 as
     * the cue to show a cancel toast, and fileDownloadProgress reads it as the cue to stop the
     * HTTP thread.
     */
    var mSelectFileCount: Int = 0 // 다운로드 or 업로드할 총 파일 갯수
    // 다운로드 완료된 total 파일 갯수 (멀티다운로드용)
    var mDownloadedCount = 0 // for download count
    /**
     * Index into mMultiSelectFileArray of the next file to upload to the cloud. It is reset to 0
     * when a batch ends, fails or is cancelled.
     */
    var uploadedCount = 0 // 업로드 완료된 total 파일 갯수 (멀티업로드용)
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 파일 선택 팝업
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private var mFileListMenuPopup: BottomSheetDialog? = null
    /**
     * Request code for the live-view activities. onActivityResult reacts only to their result
     * codes, not to this request code.
     */
    private val SDFILELIST_LIVE_PLAY = 1100
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 필터링
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 기타 외부변수 입니다.
    var isFiltering = false // 필터 링이 진행 중이면 true 아니면 false
    /**
     * 0 until showLoadingFilter stamps the start time. It is compared against
     * FILTER_LOADING_DELAY_TIME to decide who hides the filter indicator.
     */
    var isFilteringTime: Long = 0 // 필터를 시작한 시간,
    /**
     * True while at least one type button is selected. The date chip handler reads it to decide
     * whether the default action bar buttons come back.
     */
    var isTypeFilter = false
    private lateinit var mDateFilterView: View
    private lateinit var mFileTypeFilterView: View
    var mCalendarFileFilterPopup : CalendarFileFilterDialog? = null
    /**
     * After the first apply, later openings of the calendar keep the previous date selection
     * instead of starting from empty.
     */
    var mCalendarFileFilterOpened = false
    private var mCalendarFilterChanged = false
    // selected date
    private val mSelectedDateHashMap = HashMap<String, String>()
    // from selected date hash map
    private var mSelectedDateArrayByCalendar = ArrayList<String>()
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // CloudSync 관련
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private val FILE_REFRESH_KEY = 9000
    /**
     * Starts true, so the first list load counts as a refresh. fileListChange applies that load,
     * and the adapter observer hides the initial loading indicator. refreshFileList sets it again
     * for each reload.
     */
    private var isRefreshing = true
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // FileList ScrollBar 관련
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private var mLastTouchFilePos = -1
    // 액션바 관련 변수입니다.
    private lateinit var mActionBar: ActionBar
    /**
     * Created only in Wi-Fi mode. Every place that adds it to the action bar also checks for Wi-Fi
     * mode, so it is never read uninitialized in cloud mode.
     */
    private lateinit var settingAction: SettingAction // 상단 설정 버튼
    private lateinit var tipsAction: RightAction // 상단 tooltip 버튼
    private lateinit var resetAction: RightAction // 상단 reset 버튼
    /**
     * The area holding the filters, located in onCreate.
     */
    lateinit var mListFilterArea: View //필터링 영역
    /**
     * onItemClick ignores taps while this is true. onActivityResult, the stream popup's cancel
     * button and the play-URL result set it back to false.
     */
    var isPlayVideo = false
    /**
     * Set by fileWifiUploadToCloud and cleared by every menu click. While it is set,
     * fileDownloadResult only resets the backup path instead of showing the speed dialog.
     */
    private var isWifiCloudUploading = false
    /**
     * The camera serial from the camera row. It names the camera in every cloud request this
     * screen makes.
     */
    private var mSerialNumber = ""
    /**
     * Serial list from the intent. It is handed to the thumbnail controller by setCameraList.
     */
    private var mSerialList = ArrayList<String>()
    /**
     * WIFI_FILE unless the intent says otherwise. Nearly every method branches on it.
     */
    var mode = WIFI_FILE
    /**
     * When true, connection result 90 returns before it creates the thumbnail controller.
     */
    private var mGotoFWSetting = false
    // Firmware Setting Open 여부
    private var openSetting = false
    var mRegBatteryDevice : BluetoothDevice? = null
    /**
     * -1 until the battery's setup reply has been parsed. back() returns it to the caller as
     * "battery_charge".
     */
    private var mBatteryCharge: Long = -1 // battery charging status
    /**
     * The last command sent, which retrySend resends. The starting value 82 is the same number as
     * the 0x52 used in parsingReceiveData.
     */
    private var mCommand: Byte = 82
    /**
     * Holds prog2.ini after ReadDefaultPlayerConfig has loaded it.
     */
    private var AppIniConfig: INIFile? = null
    var mIniConfigFile: INIFile? = null
    var mIniVersionFile: INIFile? = null
    /**
     * Config version reported by the camera. When it is empty, liveView reads it from
     * net_version.bin instead.
     */
    private var mConfVersionName: String? = null
    // BlackVueC camera information
    var mListCameraRow : CloudListCameraActivity.ListCameraRow? = null

    /**
     * Runs the delayed thumbnail starts. stopGetThumbnailImage and onDestroy cancel every pending
     * start with removeCallbacksAndMessages(null).
     */
    private val mThumbnailDownloadHandler = Handler()
    /**
     * Created once by initThumbnailController: in Wi-Fi mode after connection result 90, in cloud
     * mode after the file list arrives. While it is null, startGetThumbnailImage returns at once
     * and rows show no thumbnails.
     */
    private var mThumbnailController: ThumbnailDownloadController? = null
    /**
     * When set, the next Wi-Fi thumbnail pass fetches thumbnails for the files being uploaded. A
     * successful thumbnail callback then clears it and carries on with the upload.
     */
    private var isThumbnailDownloadingforUpload = false
    /**
     * Every file name in the full list, handed to the Wi-Fi thumbnail controller.
     */
    private val mFileStrList = ArrayList<String>()

    /**
     * The .thm names to fetch in the current Wi-Fi pass.
     */
    private val mThumbList = ArrayList<String>()

    /**
     * Bytes of the current battery packet received so far.
     */
    private var mReceivedDataSize = 0
    /**
     * Expected packet length: the length byte at offset 2 plus 6.
     */
    private var mTotalDataSize = 0
    /**
     * Buffer for the packet being reassembled. It is allocated when a chunk with a packet header
     * arrives.
     */
    private lateinit var mDataPacket: ByteArray
    /**
     * Counts reconnects after a lost connection (status -1). Five are allowed before pairing is
     * reported as failed.
     */
    var mBluetoothConnectRetryCount = 0
    /**
     * Optional custom scroll thumb. It is tied to the list view only when the layout has one.
     */
    private var mThumb: CustomScrollBarView? = null
    private var mCommuAutoReconnect = false

    lateinit var mBottomNavigationView: BottomNavigationView // 하단 네비게이션 바

    private var mWifiRssiChangeReceiverFlag = false
    private var mWifiRssiChangeReceiveConfirm = false

    // SetupInfo
    var mFirmwareVersion : Int = 0

    // Cloud File Info
    private var mEAUFileRid_Front = ""
    private var mEAUFileRid_Rear = ""
    private var mEAUFileRid_Interior = ""
    private var mEAUFileRid_Option = ""

    /**
     * Page of the connection-failure guide, from 0 to 3. It is reset to 0 each time the guide is
     * built.
     */
    var mCameraWifiConnectFailStep = 0

    /**
     * Shown instead of the list when filtering leaves no rows.
     */
    private lateinit var mNoVideoView: View
    /////////// Calendar download date ///////////////
    // search date
    // Multi Selected Date
    private val mEnableDateHashMap = HashMap<String, String>()

    private val FILTER_LOADING_DELAY_TIME: Long = 3000 // loading 끄기까지의 지연 시간
    private val SHOW_LOADING_FILE_COUNT = 10 // 10개 이상일때 loading 켜기

    /**
     * Kept up to date by the scroll listener. fileListChange swaps lists only while this is true;
     * when it is false the call returns without scheduling a retry.
     */
    private var isScrollIdle = true

    /**
     * When true, the next fileListChange clears it and leaves both lists untouched.
     */
    var isFileChangeError = false

    /**
     * Wi-Fi mode only. deleteSDFile, liveView and the return from the settings screen all talk to
     * the camera through it.
     */
    private lateinit var mCommuManager: CommuManager

    var mPopup_cameraWifiConnectFail: Dialog? = null
    var mPopup_freeAccountLiveViewLimited: Dialog? = null
    var mPopup_freeAccountPlaybackLimited : Dialog? = null

    /**
     * Latest play task. fileSelected replaces it each time a file is played.
     */
    private var mPlayWifiFileAsyncTask: PlayWifiFileAsyncTask? = null

    /**
     * Shared handler for the row menu items and the live-view button. Each tap first clears the
     * download mode and the upload flag, and each menu branch clears mMultiSelectFileArray, so no
     * action reuses an earlier selection. It always ends by dismissing mFileListMenuPopup, which
     * onCreate builds before this listener can fire.
     */
    private val mClickListener = View.OnClickListener { view: View ->
        mDownloadMode = -1 // init mode
        isWifiCloudUploading = false

        if (view.id == R.id.text_filelistmenu_copy_to_memory_bg) {
            // copy file to internal memory
            mMultiSelectFileArray.clear()
            // The backup path is reset before the free-space check, so a failed check still leaves
            // it reset.
            if (mode == WIFI_FILE) mWifiConnectionCtr?.resetBackupPath()
            // When the free-space check fails only a failure dialog appears and no download
            // starts.
            if (!PTA_Application.checkMemoryFreeSize(500)) {
                val title = getString(R.string.s_download_failed)
                val msg = getString(R.string.s_failed_to_save_video_to_your_device_pl)
                mHandler.post {
                    val okDialog = CustomDialog(this@SDFileListActivity, 0, title, msg, true, false)
                    okDialog.show()
                }
            } else {
                startFileCopyToInternal()
            }
        } else if (view.id == R.id.text_filelistmenu_cloud_upload) {
            // upload file cloud server
            mMultiSelectFileArray.clear()
            // Both modes end in showPopup_SelectUploadVideoType: Wi-Fi gets there through
            // subFileDownload, cloud through startFileUploadToCloud.
            if (mode == WIFI_FILE) {
                subFileDownload()
            } else if (mode == CLOUD_FILE) {
                val ft: ListFileRow = mFileList[mLastTouchFilePos]
                startFileUploadToCloud(ft)
            }
        } else if (view.id == R.id.text_filelistmenu_delete_video) {
            mMultiSelectFileArray.clear()
            showPopupDeleteVideo()
        } else if (view.id == R.id.btn_listfile_liveview) {
            // Wi-Fi plays live over the local connection. Cloud first checks internet access and
            // then asks for the microphone permission; the permission result (request 100) opens
            // live view whether the permission was granted or not.
            when (mode) {
                WIFI_FILE -> {
                    liveView()
                }
                CLOUD_FILE -> {
                    PTA_Application.checkInternet(this@SDFileListActivity) {
                        if (!PTA_Application.NETWORK_CONNECTION_CHECKED) {
                            val noInternet = getString(R.string.not_in_network)
                            val noInternetDialog =
                                CustomDialog(this@SDFileListActivity, 0, "", noInternet, true, false)
                            noInternetDialog.show()
                        } else {
                            micPermissionCheck()
                        }
                    }
                }
            }
        } else if (view.id == R.id.text_filelistmenu_share_event_map) {
            mMultiSelectFileArray.clear()
            // Thumbnail fetching is stopped before the sharability check so the two do not run at
            // the same time.
            stopGetThumbnailImage()
            // Any earlier loading indicator is hidden before a new one is shown for this request.
            PTA_Application.showLoading(this@SDFileListActivity, false)
            val sn: String = mListCameraRow!!.serialNumber
            val ft: ListFileRow = mFileList[mLastTouchFilePos]
            PTA_Application.showLoading(this@SDFileListActivity, true)
            // The answer arrives in cloudControllerResult as
            // CLOUD_RESULT_CHECK_SHARABLE_TO_EVENT_MAP.
            mCloudCtr.checkSharableToEventMap(sn, ft.fileName, "sd", "")
        }
        mFileListMenuPopup!!.dismiss()
    }

    private val filterClickListener = View.OnClickListener {
        // Taps are ignored while a previous filter is still being applied. The adapter observer's
        // onChanged clears isFiltering once the list has been redrawn.
        if (!isFiltering) {
            isFiltering = true
            showLoadingFilter()
            // Blocks touches on the list: this listener consumes every event until the adapter
            // observer removes it after the redraw.
            mFileListView.setOnTouchListener(View.OnTouchListener { v, event -> true })
            it.isSelected = !it.isSelected
            // All four flags are cleared and then set again from the current button states.
            // Selecting Event and then Parking, for example, leaves only mEventFileDisplay and
            // mParkingFileDisplay true.
            mEventFileDisplay = false
            mManualFileDisplay = false
            mNormalFileDisplay = false
            mParkingFileDisplay = false
            if (btnEventFilter.isSelected) {
                findViewById<View>(R.id.img_filter_event).isSelected = true
                mEventFileDisplay = true
            }
            if (btnManualFilter.isSelected) {
                findViewById<View>(R.id.img_filter_manual).isSelected = true
                mManualFileDisplay = true
            }
            if (btnNormalFilter.isSelected) {
                findViewById<View>(R.id.img_filter_normal).isSelected = true
                mNormalFileDisplay = true
            }
            if (btnParkingFilter.isSelected) {
                findViewById<View>(R.id.img_filter_parking).isSelected = true
                mParkingFileDisplay = true
            }
            //Filter UI에 따라 Filter Reset Button 호출
            showResetFilterButton()
            //파일 타입별 Filter
            if (mode == WIFI_FILE)
                // Wi-Fi passes the camera's raw array; cloud mode has no such array and passes
                // null.
                checkFileTypeFilter(mFileArray, false)
            else
                checkFileTypeFilter(null, false)
        }
    }

    /**
     * Ensures the no-signal dialog is shown once; nothing sets it back to false.
     */
    private var mNoSignalEnd = false // 데이터 Recv 중 무신호 or 프로토콜 에러

    /**
     * Set in onCreate according to whether the current access point's BSSID passes
     * PTA_Application's MAC check, and cleared again if wifiDirectConnect fails.
     */
    private var mWifiDirectConnected = false

    /**
     * When true, the next thumbnail callback hides the progress indicator and clears it.
     */
    private var oneThumbnailFileDownload = false

    /**
     * Created by the "login" message when the phone is on a different SSID than the one requested.
     */
    private lateinit var mWifiActivateLollipopAsyncTask: WifiActivateLollipopAsyncTask
    /**
     * Fetched on a plain thread in onCreate, so it can still be null when connection result 90
     * arrives. That handler fetches it itself in that case.
     */
    private var mConnectionInfoManager: CameraConnectionInfoManager? = null

    /**
     * These eight fields are filled from the "fields" object of the upload-URL response. They are
     * passed unchanged, together with uploadUrl, to every upload in the batch.
     */
    var amzAlgorithm: String = ""
    var amzCredential: String = ""
    var amzDate: String = ""
    var amzToken: String = ""
    var amzSignature: String = ""
    var policy: String = ""
    var bucket: String = ""
    var key: String = ""

    /**
     * Tested against the part of a name after its last underscore. It needs at least one character
     * before the letter, so "NI.mp4" matches the interior pattern and "NF.mp4" does not. The
     * unescaped dot before mp4 matches any character.
     */
    private var interiorPattern = "^\\S+I\\S*.mp4"
    private var optionPattern = "^\\S+O\\S*.mp4"

    /**
     * Receives progress from the Wi-Fi copy started with ExecuteFileOperation(14, progressHandler)
     * and from mCloudCtr.startUploadFile. The bar is split into halves: copying fills 0 to 50 and
     * uploading fills 50 to 100, with each file getting an equal share of its half.
     */
    private val progressHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val bundle = msg.data
            val type = bundle.getString("type")

            val modeStr = bundle.getString("mode")
            when (type) {
                "compelte" -> {
                }
                "exception" -> {
                    bundle.getString("message")
                }
                "download_complete" -> {
                    // Each finished copy raises mDownloadedCount and sets the dialog state to 1,
                    // so from then on the cancel button stops the upload instead of the copy.
                    mDownloadedCount++
                    download_progress_dialog_state = 1
                    val send_bytes = bundle.getLong("send_bytes")
                    currentSize = currentSize + send_bytes
                    // Example with two files: 50 / 2 * 1 gives 25 after the first copy and 50
                    // after the second. Once every file is copied the process is bound to cellular
                    // and the upload of file 0 is requested.
                    val percent = 50 / mMultiSelectFileArray.size * mDownloadedCount
                    currentPercent = percent
                    download_progress_dialog!!.setProgress(percent)
                    if (mMultiSelectFileArray.size == mDownloadedCount) {
                        bindCellularNetwork()
                        wifiFileUploadToCloud()
                    }
                }
                "progress" -> {
                    if (modeStr == "upload") {
                        // Upload progress for the current file is scaled into that file's share of
                        // the upper half. With two files, currentPercent 50 and percent 40, the
                        // bar shows 50 + 40 / 4 = 60. The value is capped at 100.
                        val percent = bundle.getLong("percent").toInt()
                        var progress = currentPercent + percent / (uploadFileTotalCount * 2)
                        if (progress >= 100) progress = 100

                        mHandler.post {
                            if (download_progress_dialog != null) {
                                // The message shows the name of the file being uploaded, as long
                                // as the index is still inside the selection.
                                if (uploadedCount < mMultiSelectFileArray.size) {
                                    val fileName =
                                        mMultiSelectFileArray[uploadedCount].fileName
                                    download_progress_dialog!!.setMessage(fileName)
                                }
                                download_progress_dialog!!.setProgress(progress)
                            }
                        }
                        return
                    } else {
                        // Copy progress: "total" is scaled into the current file's share of the
                        // lower half. With two files, currentPercent 25 and total 60, the bar
                        // shows 25 + 60 / 4 = 40. Nothing is posted once every file is done.
                        var progress = bundle.getLong("total")
                        progress /= (2 * mMultiSelectFileArray.size)
                        progress = (currentPercent + progress)

                        if (mMultiSelectFileArray.size > mDownloadedCount) {
                            mHandler.post {
                                if (download_progress_dialog != null) {
                                    if (mDownloadedCount < mMultiSelectFileArray.size) {
                                        val fileName =
                                            mMultiSelectFileArray[mDownloadedCount].fileName
                                        download_progress_dialog!!.setMessage(fileName)
                                    }
                                    download_progress_dialog!!.setProgress(progress.toInt())
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The single progress dialog shared by multi-file downloads and uploads.
     * makeFileDownloadProgress creates it and destroyFileDownloadProgress dismisses it and sets it
     * to null, so every user checks for null first.
     */
    private var download_progress_dialog: CustomProgressDialog? = null
    /**
     * 0 while copying or downloading, 1 while uploading. It decides what the dialog's cancel
     * button does.
     */
    private var download_progress_dialog_state = 0

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Multi
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private var POPUP_TYPE_PLAY = 0
    /**
     * The popup type values select the title, the OK text and what OK does in
     * showPopup_SelectVideoQualityAndType.
     */
    private val POPUP_TYPE_DOWNLOAD = 1
    private val POPUP_TYPE_UPLOAD = 2

    /**
     * Destination folder for cloud downloads, ending with "/". mDownloadFileFullName is this path
     * followed by the file's path.
     */
    var mFileDownloadPath : String = ""
    var mDownloadFileFullName : String = ""
    /**
     * Set to "FILE_CAMERA" before the cloud player is started.
     */
    var mFileLocation: String = ""
    /**
     * The "gpsoption" value from the metadata response. The three-argument startFilePlay sets it
     * only for its own call.
     */
    private var mGPSDataRecOption = ""

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
//// Multi Streaming
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    var mCopyFileIndexAndTotal : String = ""

    private val mBatteryConnectionTimeOut: Runnable = Runnable {
        closeBluetooth()
        PTA_Application.showCustomToast(this@SDFileListActivity, getString(R.string.s_battery_pairing_failed_please_try_agai))
    }

    /**
     * Runs 5 s after each send. It resends mCommand at most four times, so it gives up about 25 s
     * after the first send: it closes Bluetooth and shows the pairing-failed toast. The 0x52 state
     * reply removes it.
     */
    private val retrySend = Runnable {
        if (mRetryCount < 4) {
            mRetryCount++
            sendCommand(mCommand)
            retrySendCommand()
        } else {
            closeBluetooth()
            mRetryCount = 0
            PTA_Application.showCustomToast(this@SDFileListActivity, getString(R.string.s_battery_pairing_failed_please_try_agai))
        }
    }

    /**
     * Sends command 81 (the same value as 0x51) and schedules itself again 1 s later. It keeps
     * polling until stopGetBatteryStateInfo or closeBluetooth removes it.
     */
    private val mGetBatteryStateInfo: Runnable = Runnable {
        sendCommand(81.toByte())
        startGetBatteryStateInfo()
    }

    /**
     * Posted 20 s after a scan starts; when it runs it stops the scan and reports pairing failure.
     * closeBluetooth removes it.
     */
    private val batteryScanTimeOut = Runnable {
        stopBatteryScan()
        val batteryTimeOutMSg = getString(R.string.s_battery_pairing_failed_please_try_agai)
        PTA_Application.showCustomToast(this@SDFileListActivity, batteryTimeOutMSg)
    }

    /**
     * False when onCreate had to ask for permissions. The scan then starts from
     * onRequestPermissionsResult with request code 3000.
     */
    private var isBatteryScanPermission = true

    /**
     * Watchdog count. Each timer tick raises it and each progress callback sets it back to 0.
     */
    var mFileDownloadCheckCount : Int = 0

    var fileDownloadCheckTimer: Timer? = null

    // AmazonUpload
    var uploadUrl: String = ""
    private var uploadTotalSize: Long = -1L
    /**
     * Bytes copied so far; it grows by "send_bytes" for each finished file.
     */
    var currentSize = 0L

    /**
     * 0 matches none of the DOWNLOAD_* modes (1 to 4), so no mode is selected until one is
     * assigned.
     */
    // -1 means no download mode is active; it is set back to -1 after each completion result.
    private var mDownloadMode = -1

    /**
     * The camera's HTTP port from connection result 90. While it is null, liveView returns without
     * opening anything.
     */
    private var mWifiPortVal: Int? = null

    private var mStorageType: Int? = null

    /**
     * Base percentage that per-file progress is added to. It grows by one file's share as each
     * file finishes.
     */
    var currentPercent = 0

    var isUploadOptionCheck = false
    var isUploadFrontCheck = false
    var isUploadRearCheck = false
    var isUploadInteriorCheck = false

    // 특정 FileList에서 Popup을 띄울시 선택되어 있는 파일에 대한 Index
    private var mActionFileIndex = -1

    // camera 에서 받아온 카메라 config 기본 설정값
    private var mOrgConfigInfo: INIFile? = null

    /////////// Calendar download date ///////////////


    /////////// Cloud native3 stuff ///////////////
    private var mReqSubStream = false

    /**
     * Sibling channel rows that findFileInList found for the touched file. They are set to null
     * before each search and passed to the players.
     */
    private var mListFileRow_Front: ListFileRow? = null
    private var mListFileRow_Rear: ListFileRow? = null
    private var mListFileRow_Interior: ListFileRow? = null
    private var mListFileRow_Option: ListFileRow? = null

    var mSelectStreamOptionsPopup: Dialog? = null
    //////////////////////////////////////////////////////////////////
    // mobile cloud upload functions

    var uploadFileTotalCount = 0

    // VOD_TOKEN
    private var mVodTokenMode = VOD_TOKEN_FILE_PLAY
    /**
     * The trimmed VOD token from the last successful token response.
     */
    private var mVodToken = ""
    /**
     * The file name touchFilePlay chose; startFilePlay is started with it once the metadata or
     * token results arrive.
     */
    private var mPlayFileName = ""

    // BatteryInfo
    private val MAGIC_KEY_1: Byte = 0x43
    /**
     * With MAGIC_KEY_1 and MAGIC_KEY_3, the first three bytes of every frame sendCommand builds.
     * parsingReceiveData checks replies against the first two.
     */
    private val MAGIC_KEY_2: Byte = 0x06
    private val MAGIC_KEY_3: Byte = 0x00

    /**
     * Action bar button added only in Wi-Fi mode. The same drawable is used for the normal and
     * pressed states, and a tap starts the firmware setting download through gotoFWSetting.
     */
    inner class SettingAction(drawable: Int) : ActionBar.AbstractAction(drawable) {
        init {
            super.setDrawable(drawable, drawable)
            super.setTouchInterval(false)
        }

        override fun performAction(view: View?) {
            gotoFWSetting()
        }
    }

    /**
     * One class serves two buttons: the tips button (isTips true) and the reset-filter button
     * (isTips false). The filter code swaps which of the two the action bar shows.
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

    /**
     * Forwards messages to the activity through a weak reference, so a queued message does not
     * keep a finished activity alive. A message that arrives after the activity has been collected
     * is dropped.
     */
    private class EnterSettingHandler(manager: SDFileListActivity) : Handler() {
        private val appVersionNanager = WeakReference(manager)

        override fun handleMessage(msg: Message) {
            val manager = appVersionNanager.get()

            manager?.handleMessage(msg)
        }
    }

    /**
     * Same forwarding as EnterSettingHandler; this is mHandler. The Wi-Fi controller receives it
     * through setHandler, and handleMessage reads the "type" of each message.
     */
    private class MainHandler(manager: SDFileListActivity) : Handler() {
        private val mActivity = WeakReference(manager)

        override fun handleMessage(msg: Message) {
            val manager = mActivity.get()

            manager?.handleMessage(msg)
        }
    }

    /**
     * called by CloudController
     * CloudControllerListener instance
     */
    override fun cloudControllerResult(mode: Int, result: Int, responseStr: String?) {
        // Every cloud result arrives here with its mode; the body is a chain of branches on that
        // mode. responseStr is parsed once. retCode and message stay empty when it is not JSON or
        // lacks those keys, and jObj stays null if parsing failed.
        var retCode: String = ""
        var message: String = ""
        var jObj: JSONObject? = null
        try {
            jObj = JSONObject(responseStr)
            retCode = jObj.getString("resultcode")


            // getString throws when "message" is missing. retCode was already read by then, so it
            // survives and only message stays empty.
            message = jObj.getString("message")
        } catch (e: JSONException) {
        }


        // A duplicated login finishes with GOTO 11, and any other non-OK code finishes with GOTO
        // 9, both under result code 999. An OK result leaves the screen open.
        if (mode == CloudController.CLOUD_RESULT_USER_LOGIN_RETRY) {
            PTA_Application.showLoading(this, false)
            if (retCode.compareTo("BC_ERR_DUPLICATED") == 0) {
                val thisActivity: SDFileListActivity = this
                mHandler.post(Runnable {
                    val intent = Intent()
                    intent.putExtra("GOTO", 11)
                    thisActivity.setResult(999, intent)
                    thisActivity.finish()
                })
            } else if (retCode.compareTo("BC_ERR_OK") != 0) {
                val thisActivity: SDFileListActivity = this
                mHandler.post(Runnable {
                    val intent = Intent()
                    intent.putExtra("GOTO", 9)
                    thisActivity.setResult(999, intent)
                    thisActivity.finish()
                })
            }
        } else if (mode == CloudController.CLOUD_RESULT_BCS_FILE_UPLOAD_TO_CLOUD) {
            if (retCode.compareTo("BC_ERR_OK") == 0) {
                // fileUploadToCloud moved mActionFileIndex forward when it sent this request, so
                // each OK reply asks for the next file. Once the index passes the list size it
                // shows the success toast instead.
                fileUploadToCloud()
            } else {
                destroyCustomProgress()
                showCloudResultMessage(mode, retCode, message)
            }
        } else if (mode == CloudController.CLOUD_RESULT_GET_DEVICE_FILE_UPLOAD_URL) {
            // Wi-Fi-to-cloud upload step. The URL and form fields are stored, then the file at
            // uploadedCount is uploaded from the temp folder together with its thumbnail. When the
            // response has no "fields" object, nothing is uploaded.
            if (retCode.compareTo("BC_ERR_OK") == 0) {
                try {
                     val response: JSONObject = JSONObject(responseStr).getJSONObject("response")

                    uploadUrl = response.getString("url")

                    if (response.has("fields")) {
                        val fields: JSONObject = response.getJSONObject("fields")


                        bucket = fields.getString("bucket")
                        amzAlgorithm = fields.getString("X-Amz-Algorithm")
                        amzCredential = fields.getString("X-Amz-Credential")
                        amzDate = fields.getString("X-Amz-Date")
                        key = fields.getString("key")
                        policy = fields.getString("Policy")
                        amzSignature = fields.getString("X-Amz-Signature")


                        val thisActivity: SDFileListActivity = this
                        val row: ListFileRow = mMultiSelectFileArray.get(uploadedCount)
                        mHandler.post(Runnable {
                            val fname: String =
                                thisActivity.getTempInternalStoragePath() + "/" + row.mFileName
                            // File.length() returns 0 for a missing file, so a missing thumbnail
                            // simply adds nothing to totalFileSize.
                            val mainSize: Long = File(fname).length()

                            var subFname: String = mThumbnailController!!.isHaveThumbnailFile(
                                row.mFileName
                            )
                            val subSize: Long = File(subFname).length()

                            val totalFileSize: Long = mainSize + subSize

                            thisActivity.startDeviceFileUploadToCloud(
                                uploadUrl, fname, subFname, totalFileSize,
                                bucket, amzAlgorithm, amzCredential, amzDate, key, policy,
                                amzSignature
                            )
                        })
                    }
                } catch (e: JSONException) {
                    showCloudResultMessage(mode, retCode, message)
                }
            } else {
                // A failed URL request sends traffic back to the camera's Wi-Fi and shows the
                // upload failure.
                bindWifiNetwork()
                this.showPopup_uploadFail()
            }
        } else if (mode == CloudController.CLOUD_RESULT_DEVICE_FILE_UPLOAD_CLOUD) {
            destroyCustomProgress()
            if (result == CloudController.CLOUD_RESULT_DEVICE_FILE_UPLOAD_END) {
                // Each finished upload adds one file's share of the upper half: with two files,
                // currentPercent goes from 50 to 75 to 100.
                uploadedCount = uploadedCount + 1
                currentPercent = currentPercent + (50 / uploadFileTotalCount)

                // The next file reuses uploadUrl and the stored form fields; the URL is requested
                // only once per batch, by wifiFileUploadToCloud.
                if (uploadFileTotalCount > uploadedCount) {
                    val thisActivity: SDFileListActivity = this
                    val row: ListFileRow = mMultiSelectFileArray.get(uploadedCount)
                    mHandler.post(Runnable {
                        val fname: String =
                            thisActivity.getTempInternalStoragePath() + "/" + row.mFileName
                        val mainSize: Long = File(fname).length()

                        var subFname: String = mThumbnailController!!.isHaveThumbnailFile(
                            row.mFileName
                        )
                        val subSize: Long = File(subFname).length()

                        val totalFileSize: Long = mainSize + subSize

                        thisActivity.startDeviceFileUploadToCloud(
                            uploadUrl, fname, subFname, totalFileSize,
                            bucket, amzAlgorithm, amzCredential, amzDate, key, policy,
                            amzSignature
                        )
                    })
                } else { // Upload Complete
                    val thisActivity: SDFileListActivity = this
                    mHandler.post(Runnable {
                        // At the end of the batch the counters are reset and the process is
                        // rebound to the camera's Wi-Fi before the completion dialog appears.
                        uploadFileTotalCount = 0
                        uploadedCount = 0
                        bindWifiNetwork()



                        destroyFileDownloadProgress()
                        PTA_Application.showLoading(thisActivity, false)

                        val alertTitle: String =
                            thisActivity.getString(R.string.s_video_upload_complete)
                        val alertMessage: String =
                            thisActivity.getString(R.string.s_you_can_now_view_uploaded_video_files_)

                        val customDialog = CustomDialog(
                            thisActivity,
                            0,
                            alertTitle,
                            alertMessage
                        )

                        customDialog.setOkButtonListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                customDialog.dismiss()
                            }
                        })

                        customDialog.show()
                        mDownloadMode = -1
                    })
                }
            } else if (result == CloudController.CLOUD_RESULT_DEVICE_FILE_UPLOAD_CONNECTION_FAIL) {
                // A connection failure and a cancel both reset the counters and rebind to Wi-Fi.
                // Only the failure shows the failure popup.
                uploadFileTotalCount = 0
                uploadedCount = 0

                val thisActivity: SDFileListActivity = this
                mHandler.post(Runnable {
                    thisActivity.showPopup_uploadFail()
                    bindWifiNetwork()
                    mDownloadMode = -1
                })
            } else if (result == CloudController.CLOUD_RESULT_DEVICE_FILE_UPLOAD_CANCEL) {
                uploadFileTotalCount = 0
                uploadedCount = 0

                destroyFileDownloadProgress()

                destroyCustomProgress()

                bindWifiNetwork()



                mDownloadMode = -1
            }
        } else if (mode == CloudController.CLOUD_RESULT_CHECK_SHARABLE_TO_EVENT_MAP) {
            // HTTP 409 means the video was already shared and 404 means it cannot be shared; any
            // other status opens the share screen.
            PTA_Application.showLoading(this, false)
            if (result == HttpURLConnection.HTTP_CONFLICT) {
                val thisActivity: SDFileListActivity = this
                mHandler.post(Runnable {
                    val alertMessageTitle: String =
                        thisActivity.getString(R.string.s_already_added_to_event_map)
                    val alertMessage: String =
                        thisActivity.getString(R.string.s_this_video_is_already_added_to_event_map)
                    val alertSubMessage: String =
                        thisActivity.getString(R.string.s_if_you_would_like_to_check_status_and_manage_shared_video)

                    val dialog = CustomDialog(
                        thisActivity,
                        R.drawable.img_caution,
                        alertMessageTitle,
                        alertMessage,
                        true, false
                    )
                    dialog.setMessageBold(true)
                    dialog.setShowSmallIcon(true)
                    dialog.setCancelable(true)
                    dialog.setShowCloseBtn(true)
                    dialog.setSubMessage(alertSubMessage)
                    dialog.show()
                })
            } else if (result == HttpURLConnection.HTTP_NOT_FOUND) {
                val thisActivity: SDFileListActivity = this
                mHandler.post(Runnable {
                    val alertMessageTitle: String =
                        thisActivity.getString(R.string.s_this_video_cannot_be_shared)
                    val alertMessage: String =
                        thisActivity.getString(R.string.s_this_is_a_video_cannot_be_shared)

                    val dialog = CustomDialog(
                        thisActivity,
                        R.drawable.img_caution,
                        alertMessageTitle,
                        alertMessage,
                        true, false
                    )
                    dialog.setMessageBold(true)
                    dialog.setShowSmallIcon(true)
                    dialog.setCancelable(true)
                    dialog.setShowCloseBtn(true)
                    dialog.show()
                })
            } else {
                shareToEventMap()
            }
        } else if (mode == CloudController.CLOUD_RESULT_GET_DEVICE_FILE_META_DATA_GPS) {
            // The base64 "gps" field is decoded (Base64 flag 0, the default) and written to
            // files/tmp.gps after the old file is deleted. The sizes are copied onto the touched
            // row, and then playback starts with the "gpsoption" value. Any failure inside the try
            // is swallowed, and playback is still posted.
            destroyCustomProgress()
            if (retCode.compareTo("BC_ERR_OK") == 0) {
                val gpsPath: String = "/data/data/" + PTA_Application.getAppContext()
                    .getPackageName() + "/files/"
                val gpsPathName: String = gpsPath + "tmp.gps"

                File(gpsPathName).delete()

                try {
                    var gpsStr: String? = null
                    var gpsoption: String? = null

                    gpsStr = if (jObj!!.has("gps")) jObj.getString("gps") else ""

                    val charset: Charset = Charsets.UTF_8
                    val decoded: ByteArray = Base64.decode(gpsStr!!.toByteArray(charset), 0)




                    val fileOutput = FileOutputStream(gpsPath + "tmp.gps")
                    fileOutput.write(decoded, 0, decoded.size)
                    fileOutput.close()

                    gpsoption = if (jObj.has("gpsoption")) jObj.getString("gpsoption") else ""
                    mGPSDataRecOption = gpsoption!!

                    val mainsize: Int = if (jObj.has("mainsize")) jObj.getInt("mainsize") else 0
                    val subsize: Int = if (jObj.has("subsize")) jObj.getInt("subsize") else 0
                    mFileList.get(mLastTouchFilePos).setFileSize(mainsize, subsize)
                } catch (e: java.lang.Exception) {
                }


                val thisActivity: SDFileListActivity = this
                mHandler.post(Runnable {
                    thisActivity.startFilePlay(
                        mPlayFileName, mVodToken,
                        mGPSDataRecOption
                    )
                })
            } else {
                showCloudResultMessage(mode, retCode, message)
            }
        } else if (mode == CloudController.CLOUD_RESULT_GET_VOD_TOKEN) {
            try {
                if (retCode.compareTo("BC_ERR_OK") == 0) {
                    // the token may be wrapped in a "response" object or sit at the top level
                    var response: JSONObject? = jObj
                    if (jObj!!.has("response")) {
                        response = jObj.getJSONObject("response")
                    }

                    val realToken: String? = response!!.getString("vod_token")
                    mVodToken = realToken!!.trim { it <= ' ' }

                    // The flow that asked for the token continues on the UI thread. Play checks
                    // that the file still exists on the camera. A single copy goes to
                    // fileCopyToInternal. A multi copy stores the token on the row at
                    // mActionFileIndex and calls fileDownloadToInternalMemory again, which now
                    // finds a token and downloads.
                    val vodToken = mVodToken
                    val thisActivity: SDFileListActivity = this
                    mHandler.post(Runnable {
                        if (mVodTokenMode == VOD_TOKEN_FILE_PLAY) {
                            thisActivity.checkFileExistInDevice(
                                mLastTouchFilePos,
                                vodToken
                            )
                        } else if (mVodTokenMode == VOD_TOKEN_COPY_TO_INTERNAL) {
                            destroyCustomProgress()
                            thisActivity.fileCopyToInternal(vodToken)
                        } else if (mVodTokenMode == VOD_TOKEN_MULTI_COPY_TO_INTERNAL) {
                            mMultiSelectFileArray.get(mActionFileIndex).vodToken = vodToken
                            thisActivity.fileDownloadToInternalMemory()
                        }
                    })
                } else {
                    // On failure the list is redrawn and the download watchdog is stopped before
                    // any message appears.
                    destroyCustomProgress()


                    mHandler.post(Runnable {
                        adapter.notifyDataSetChanged()
                        if (fileDownloadCheckTimer != null) {
                            fileDownloadCheckTimer!!.cancel()
                            fileDownloadCheckTimer = null
                        }
                    })

                    // A limit error opens the upgrade dialog: mode 0 for the copy flows, mode 1
                    // for playback.
                    if (retCode.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0) {
                        val thisAvt: SDFileListActivity = this
                        mHandler.post(Runnable {
                            if (mVodTokenMode == VOD_TOKEN_COPY_TO_INTERNAL
                                || mVodTokenMode == VOD_TOKEN_MULTI_COPY_TO_INTERNAL
                            ) {
                                thisAvt.destroyFileDownloadProgress()
                                thisAvt.showFileLimitErrorMsg(0)
                            } else {
                                thisAvt.showFileLimitErrorMsg(1)
                            }
                        })
                    } else {
                        showCloudResultMessage(mode, retCode, message)
                    }
                }
            } catch (e: JSONException) {
                destroyCustomProgress()
                showCloudResultMessage(mode, retCode, message)
            }
        } else if (mode == CloudController.CLOUD_RESULT_CHECK_FILE_EXIST_IN_DEVICE) {
            destroyCustomProgress()
            // 200 means the file is still on the camera, so playback continues. Other codes show a
            // matching message, and 409 also closes the screen.
            if (result == HttpURLConnection.HTTP_OK) {
                val thisActivity: SDFileListActivity = this
                mHandler.post(Runnable {
                    thisActivity.touchFilePlay(
                        mLastTouchFilePos,
                        mVodToken
                    )
                })
            } else {
                showFileNotExistErrorMsg(result)
                if (result == 409) {
                    val thisActivity: SDFileListActivity = this
                    mHandler.post(Runnable { thisActivity.finish() })
                }
            }
        } else if (mode == CloudController.CLOUD_RESULT_DEVICE_FILE_PLAY) {
            // A download cancel only shows a toast; any other result starts the cloud player.
            destroyCustomProgress()
            if (result == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD_CANCEL) {
                val thisActivity: SDFileListActivity = this
                mHandler.post(Runnable {
                    PTA_Application.showCustomToast(
                        thisActivity,
                        thisActivity.getString(R.string.s_download_canceled)
                    )
                })
            } else {
                startFilePlay(mPlayFileName, mVodToken)
            }
        } else if (mode == CloudController.CLOUD_RESULT_GET_DEVICE_FILE_PLAY_URL) {
            // The guard is cleared as soon as the play-URL answer arrives, whatever the result.
            isPlayVideo = false
            if (retCode.compareTo("BC_ERR_OK") == 0) {
                try {

                    val status: String =
                        if (jObj!!.has("status")) jObj.getString("status") else ""

                    // "free" builds the stream URL as streamURL?filesize=N; for example "u" with
                    // filesize "10" gives "u?filesize=10". The URL is stored on the touched row
                    // for startFilePlay. "busy" shows the camera-busy message.
                    if (status.compareTo("free") == 0) {
                        val streamURL: String = jObj.getString("streamURL")
                        val filesize: String = jObj.getString("filesize")
                        val file_play_url: String = streamURL + "?" + "filesize" + "=" + filesize
                        mFileList.get(mLastTouchFilePos).SDFilePlayUrl = file_play_url

                        val thisAvt: SDFileListActivity = this
                        mHandler.post(Runnable {
                            thisAvt.touchFilePlay(
                                mLastTouchFilePos,
                                mVodToken
                            )
                        })
                    } else if (status.compareTo("busy") == 0) {
                        showCloudResultMessage(mode, "busy", message)
                        destroyCustomProgress()
                    }
                } catch (e: JSONException) {
                }
            } else {
                showCloudResultMessage(mode, retCode, message)
                destroyCustomProgress()
            }
        } else if (mode == CloudController.CLOUD_RESULT_GET_DEVICE_FILE_DOWNLOAD_URL) {
            destroyCustomProgress()

            // If the user already cancelled the progress dialog, the result is handled as a
            // download cancel instead.
            if (download_progress_dialog != null && download_progress_dialog!!.getCancel()) {
                cloudControllerResult(
                    CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD,
                    CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD_CANCEL, ""
                )
                return
            }

            var status: String = ""
            var bError: Boolean = true

            if (retCode.compareTo("BC_ERR_OK") == 0) {
                try {
                    status = if (jObj!!.has("status")) jObj.getString("status") else ""

                    // On "free" the URL is stored and the download of the selected file at
                    // mActionFileIndex starts; the index then moves on. Any other status that is
                    // not "busy" is not treated as an error and starts nothing.
                    if (status.compareTo("free") == 0) {
                        val streamURL: String = jObj.getString("streamURL")
                        val filesize: String = jObj.getString("filesize")
                        val fileDownloadUrl: String = streamURL + "?" + "filesize" + "=" + filesize

                        PTA_Application.log("d", "WebSocket", "    CLOUD_RESULT_GET_DEVICE_FILE_DOWNLOAD_URL  " + fileDownloadUrl)

                        mFileList.get(mLastTouchFilePos).SDfileDownloadUrl = fileDownloadUrl

                        val mActionFileRow: ListFileRow = mMultiSelectFileArray.get(mActionFileIndex)

                        mCloudCtr.fileDownloadFromSDByURL(
                            mSerialNumber, mActionFileRow.mFileName,
                            mFileDownloadPath, fileDownloadUrl
                        )

                        bError = false
                        mActionFileIndex = mActionFileIndex + 1
                    } else if (status.compareTo("busy") == 0) {
                        bError = true
                    } else {
                        bError = false
                    }
                } catch (e: JSONException) {
                    bError = true
                    status = ""
                }
            } else {
                bError = true
                status = ""
            }

            // "busy", non-OK codes and JSON errors all abort the whole batch. The selection is
            // cleared, the count zeroed, the progress closed, the camera side cancelled, and the
            // HTTP thread and watchdog stopped.
            if (bError) {
                mMultiSelectFileArray.clear()
                mSelectFileCount = 0



                if (status.compareTo("busy") == 0) {
                    showCloudResultMessage(mode, "busy", message)
                } else {
                    showCloudResultMessage(mode, retCode, message)
                }

                destroyFileDownloadProgress()

                mCloudCtr.cancelFilePlayAndDownload(
                    mListCameraRow!!.getSerialNumber()
                )

                val thisAvt: SDFileListActivity = this
                mHandler.post(Runnable {
                    thisAvt.stopHttpFileDownloadThread()
                    adapter.notifyDataSetChanged()
                })
            }
        } else if (mode == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD) {
            destroyCustomProgress()
            // 200 moves on to the next file through fileDownloadToInternalMemory. Anything else
            // closes the progress, stops the thread and the watchdog, and reports a cancel or an
            // error.
            if (result == HttpURLConnection.HTTP_OK) {
                val thisActivity: SDFileListActivity = this
                mHandler.post(Runnable {
                    thisActivity.fileDownloadToInternalMemory()
                })
            } else {
                val thisActivity: SDFileListActivity = this
                mHandler.post(Runnable {
                    thisActivity.destroyFileDownloadProgress()
                    thisActivity.stopHttpFileDownloadThread()
                })

                if (fileDownloadCheckTimer != null) {
                    fileDownloadCheckTimer!!.cancel()
                    fileDownloadCheckTimer = null
                }

                if (result == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD_CANCEL) {
                    val thisAvt: SDFileListActivity = this
                    mHandler.post(Runnable {
                        PTA_Application.showCustomToast(
                            thisAvt,
                            thisAvt.getString(R.string.s_download_canceled)
                        )
                    })
                } else {
                    showCloudResultMessage(mode, retCode, message)
                }
            }
        } else if (mode == CloudController.CLOUD_RESULT_DELETE_DEVICE_FILE) {
            destroyCustomProgress()
            // An OK result reloads the list. The "status" field then picks a success toast
            // ("free") or the cannot-delete dialog ("busy"); non-OK codes also get that dialog.
            if (retCode.equals("BC_ERR_OK")) {
                refreshFileList()
                val status: String =
                    if (jObj!!.has("status")) jObj.getString("status") else ""
                if (status.equals("free")) {
                    val activity: SDFileListActivity = this
                    mHandler.post(Runnable {
                        PTA_Application.showCustomToast(
                            activity,
                            activity.getString(R.string.delete_file_success)
                        )
                    })
                } else if (status.equals("busy")) {
                    val activity: SDFileListActivity = this

                    mHandler.post(Runnable {
                        val alertMessage: String =
                            activity.getString(R.string.s_this_file_cannot_be_delete_file_now_pl)

                        val customDialog = CustomDialog(
                            activity, 0, "",
                            alertMessage, true, false
                        )

                        customDialog.show()
                    })
                }
            } else {
                val activity: SDFileListActivity = this

                mHandler.post(Runnable {
                    val alertMessage: String =
                        activity.getString(R.string.s_this_file_cannot_be_delete_file_now_pl)

                    val customDialog = CustomDialog(
                        activity, 0, "",
                        alertMessage, true, false
                    )

                    customDialog.show()
                })
            }
        } else if (mode == CloudController.CLOUD_RESULT_FILE_UPLOAD_TO_CLOUD) {
            // Older upload path; it advances exactly like the BCS branch by calling
            // fileUploadToCloud again.
            if (!retCode.equals("BC_ERR_OK")) {
                destroyCustomProgress()
                showCloudResultMessage(mode, retCode, message)
            } else {
                fileUploadToCloud()
            }
        }
    }

    /**
     * Handles typed messages from mHandler: "login" connects to an access point, "no_signal_end"
     * and "no_wifi_end" react to losing the camera, and "LoginInfoDelete" forgets a saved network.
     * Every message must carry a "type" string.
     */
    fun handleMessage(msg: Message) {
        val type = msg.data.getString("type")
        if (type!!.compareTo("login") == 0) {
            createCustomProgress(getString(R.string.network_connecting), getString(R.string.please_wait))
            val ssid = msg.data.getString("SSID")
            val mac = msg.data.getString("MAC")
            val pw = msg.data.getString("PW")
            val auto_login = msg.data.getBoolean("auto_login", false)
            // SSID, MAC and PW are required keys of a login message.
            mLoginSSIDStr = ssid!!
            mLoginMACStr = mac!!
            mLoginPWStr = pw!!
            mIsAutoLogin = auto_login

            // When the phone is already on the requested SSID it logs in directly. Otherwise
            // WifiActivateLollipopAsyncTask cycles Wi-Fi and then logs in. The quotes the platform
            // puts around connectionInfo.ssid are stripped before comparing.
            run {
                val connManager2 = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
                val wifiInfo2 = connManager2.connectionInfo
                var connectedSsid = wifiInfo2.ssid
                connectedSsid = connectedSsid.replace("\"", "")

                // trim 처리
                var intPw = 0
                var intLength = pw.length-1
                var trimmedPw = ""
                while(intPw <= intLength){
                    // Hand-rolled trim that drops characters at or below a space from both ends.
                    // trimmedPw starts as the "" literal, so the identity check holds until the
                    // first visible character is found; after that the loop scans from the end
                    // instead. For "  ab " this ends with intPw=2, intLength=3.
                    val byteVal: Int = if(trimmedPw === "") pw[intPw].code else pw[intLength].code
                    if(byteVal <= ' '.code) {
                        if(trimmedPw === "") intPw++ else intLength--
                    } else {
                        if(trimmedPw === "") trimmedPw = pw.substring(intPw, intPw + 1) else break
                    }
                }

                // Whatever the loop found, the result is the text between intPw and intLength, so
                // "  ab " becomes "ab". An all-blank password ends with intPw past intLength and
                // gives "".
                trimmedPw = pw.subSequence(intPw, intLength+1).toString()

                // 현재 연결된 WiFi와 다르면 연결 태스크로 처리
                if (ssid != connectedSsid) {
                    mWifiActivateLollipopAsyncTask = WifiActivateLollipopAsyncTask()
                    mWifiActivateLollipopAsyncTask.ssid = ssid
                    mWifiActivateLollipopAsyncTask.password = trimmedPw
                    mWifiActivateLollipopAsyncTask.MAC = mac
                    mWifiActivateLollipopAsyncTask.isAutoLogin = true
                    mWifiActivateLollipopAsyncTask.execute()
                    return
                }

                mWifiConnectionCtr?.login(ssid, trimmedPw, mac, true)
                return
            }
        } else if (type.compareTo("no_signal_end") == 0 || type.compareTo("no_wifi_end") == 0) {
            // File operations are stopped and a dialog that cannot be cancelled appears; its
            // button finishes the activity. "no_wifi_end" also closes the settings screen that
            // WifiCameraListActivity keeps in a static field.
            if (!mNoSignalEnd) {
                mNoSignalEnd = true
                val msgStr = if(type.compareTo("no_signal_end") == 0) {
                    getString(R.string.no_wifi_signal_error)
                } else {
                    if (WifiCameraListActivity.mSettingActivity != null) {
                        WifiCameraListActivity.mSettingActivity?.finish()
                        WifiCameraListActivity.mSettingActivity = null
                    }
                    getString(R.string.no_wifi_signal_disconnect)
                }

                mWifiConnectionCtr?.StopExecuteFileOperation()
                val listener = View.OnClickListener {
                    finish()
                }
                val no_signal_error =
                    CustomDialog(this, R.drawable.dinfo, "", msgStr, listener).apply {
                        setCancelable(false)
                    }
                no_signal_error.show()
                return
            }
        } else if (type == "LoginInfoDelete") {
            // The saved network is removed through a post to the main thread.
            val ssid = msg.data.getString("SSID")
            deleteNetwork(ssid!!)
            return
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sd_filelist)

        // The screen is fixed to portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        mContext = applicationContext
        // The camera row, serial list, mode and battery SSID come from the intent. The camera row
        // must be present in both modes, because makeFileListPopupMenu and many later paths read
        // it with !!.
        if (intent.extras != null) {
            mListCameraRow =
                intent.extras!!.getSerializable("LIST_CAMERA_ROW") as CloudListCameraActivity.ListCameraRow?
            mSerialList = intent.extras!!.getSerializable("serial_list") as ArrayList<String>
            mode = intent.extras!!.getInt("mode", WIFI_FILE)
            ssid = intent.extras!!.getString("battery_ssid", "")
            if (mListCameraRow != null) {
                mSerialNumber = mListCameraRow!!.serialNumber
            }
            if(mode == CLOUD_FILE ) {
                mFWModelName = mListCameraRow!!.model
                mFWVersionName = mListCameraRow!!.fwVersion
            }
        }
        // Shows the keyed loading indicator at once. The adapter observer hides it when the first
        // list has been drawn.
        if( isRefreshing ){
            PTA_Application.showLoading(this, true, "", FILE_REFRESH_KEY)
        }
        // This activity registers as the list listener and the download progress listener on the
        // shared cloud controller.
        mCloudCtr = CloudController.getCloudController(this)
        mCloudCtr.setFileListListener(this)
        mCloudCtr.setFileDownloadProgressListener(this)
        mCloudPasswordCtr = CloudPasswordController.getCloudPasswordController(this)

        // Wi-Fi mode gets the camera communication manager, and the connection manager with this
        // activity as both context and listener.
        if(mode == WIFI_FILE) {
            mCommuManager = PTA_Application.getAmbaManager()
            mWifiConnectionManager =
                WifiConnectionManager.getWifiConnectionManager(
                    this,
                    this
                )
        }
        initActionBar()
        makeFileListPopupMenu()

        mSwipeRefreshLayout = findViewById<View>(R.id.list_wifi_file_swipe_layout) as SwipeRefreshLayout
        mSwipeRefreshLayout.setOnRefreshListener(this)
        mSwipeRefreshLayout.setEnabled(true)

        btnLiveView = findViewById<View>(R.id.btn_listfile_liveview)
        btnLiveView.setOnClickListener(mClickListener)
        mFileTypeFilterView= findViewById<View>(R.id.filetype_filter)

        btnEventFilter = findViewById<View>(R.id.btn_filter_event)
        btnEventFilter.setOnClickListener(filterClickListener)
        btnManualFilter= findViewById<View>(R.id.btn_filter_manual)
        btnManualFilter.setOnClickListener(filterClickListener)
        btnNormalFilter = findViewById<View>(R.id.btn_filter_normal)
        btnNormalFilter.setOnClickListener(filterClickListener)
        btnParkingFilter = findViewById<View>(R.id.btn_filter_parking)
        btnParkingFilter.setOnClickListener(filterClickListener)

        // The live-view button label tells the user whether live view is local or through the
        // cloud.
        if (mode == WIFI_FILE) {
            mConnectivityManager =
                getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            PTA_Application.checkNetworkConnection()

            val txtLiveViewBtn = findViewById<TextView>(R.id.text_btn_listfile_liveview)
            txtLiveViewBtn.text = getString(R.string.s_watch_now_connect_locally)
        } else {
            val txtLiveViewBtn = findViewById<TextView>(R.id.text_btn_listfile_liveview)
            txtLiveViewBtn.text = getString(R.string.s_watch_now_through_cloud)
        }

        // The battery scan runs only when the intent named a battery SSID. The name filter strings
        // and the four service UUID strings are handed to the manager as given.
        if (mode==WIFI_FILE){
            if (ssid.isNotEmpty()) {
                mBluetoothManager = BluetoothConnectionManager.getBluetoothConnectionMananger(this, this)
                val tempArray: ArrayList<String> = ArrayList()
                tempArray.add("b124")
                tempArray.add("124x")
                tempArray.add("130x")
                tempArray.add("130a")
                mBluetoothManager!!.setBluetoothNameFilter(tempArray)
                mBluetoothManager!!.setServiceId(
                    "0000fff0-0000-1000-8000-00805f9b34fb",
                    "0000fff1-0000-1000-8000-00805f9b34fb",
                    "0000fff1-0000-1000-8000-00805f9b34fb",
                    "0000fff2-0000-1000-8000-00805f9b34fb"
                )

                // On API level S and later, scanning needs BLUETOOTH_SCAN, BLUETOOTH_CONNECT and
                // fine location; below that only fine location. Missing permissions are requested
                // with code 3000, and the scan then starts from onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if(ContextCompat.checkSelfPermission(this,
                            Manifest.permission.BLUETOOTH_SCAN,
                        ) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this,
                            Manifest.permission.BLUETOOTH_CONNECT,
                        ) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        isBatteryScanPermission = false
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(
                                Manifest.permission.BLUETOOTH_SCAN,
                                Manifest.permission.BLUETOOTH_CONNECT,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ),
                            3000
                        )

                    }
                } else {
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        isBatteryScanPermission = false
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION), 3000
                        )
                    }
                }
                if (isBatteryScanPermission) {
                    startBatteryScan()
                }
            }
        }


        mNoVideoView = findViewById(R.id.view_no_videos_filter)
        mDateFilterView= findViewById<View>(R.id.date_filter)
        btnCalendarFilter= findViewById<Button>(R.id.btn_wififilelist_display_calendar)
        // The calendar button opens the date filter dialog.
        btnCalendarFilter.setOnClickListener { showPopup_CalendarFileFilter() }
        listDateAdapter = ListDateAdapter( mDateArray)
        val dateLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL,false)
        listDateView = findViewById<View>(R.id.date_listview) as RecyclerView
        listDateView.layoutManager = dateLayoutManager
        listDateView.adapter = listDateAdapter

        if (mode == WIFI_FILE) {
            // Fetched on a plain thread; connection result 90 fetches it again if this has not
            // finished yet.
            Thread {
                mConnectionInfoManager = CameraConnectionInfoManager.getManager()
            }.start()

            mWifiConnectionCtr = WifiController(this)
            mWifiConnectionCtr!!.setListener(this)
            if (mWifiConnectionCtr != null)
                mWifiConnectionCtr!!.setHandler(mHandler)
            if (mWifiConnectionCtr != null)
                mWifiConnectionCtr!!.setFormatFreeModel(PTA_Application.isFormatFreeModel(mFWModelName))
            if (mWifiConnectionCtr != null)
                mWifiConnectionCtr!!.registerWifiInfoReceiver()
            mWifiPasswordCtr = WifiPasswordController(this)
        }
        // The adapter and mFileList share one list instance, so fileListChange only needs to
        // notify.
        adapter = StickyHeaderAdapter(mFileList)

        adapter.registerAdapterDataObserver(object : AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                // Every full redraw removes the touch-blocking listener that filterClickListener
                // installed.
                mFileListView.setOnTouchListener(null)

                // check whether filtering has been loading for at least the filter loading delay
                var isFiltering = if(isFilteringTime > 0 && (System.currentTimeMillis() - isFilteringTime) >= FILTER_LOADING_DELAY_TIME) true else false
                // The local isFiltering shadows the flag, which the list change clears here so the
                // next filter tap is taken.
                this@SDFileListActivity.isFiltering = false

                // The keyed indicator is hidden, and thumbnails are requested 1.5 s later, only
                // after a first load or refresh, or when the filter indicator has been up for at
                // least 3 s. A faster filter leaves the hiding to the delayed check in
                // showLoadingFilter.
                if(isRefreshing || isFiltering){
                    isRefreshing =  false 
                    PTA_Application.showLoading(this@SDFileListActivity, false, "", FILE_REFRESH_KEY)

                    getThumbnailImages( 1500 )
                }
            }
        })

        mListFilterArea = findViewById<View>(R.id.list_filter_area)
        mFileListView = findViewById<View>(R.id.wifi_file_list) as RecyclerView
        // Without an item animator, the notifyItemChanged calls made as thumbnails arrive redraw
        // rows without a change animation.
        mFileListView.setItemAnimator(null)
        mFileListView.layoutManager = LinearLayoutManager(this)
        mFileListView.adapter = adapter
        mThumb = findViewById(R.id.scrollThumb)
        if( mThumb != null )
            mThumb!!.setListView( mFileListView )

        val onScrollListener = object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Swipe-to-refresh is enabled only while the list is at its top, meaning it cannot
                // scroll further up.
                if (!recyclerView.canScrollVertically(-1)) {
                    mSwipeRefreshLayout.setEnabled(true)
                } else {
                    mSwipeRefreshLayout.setEnabled(false)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                isScrollIdle = newState == RecyclerView.SCROLL_STATE_IDLE 

                // Thumbnails are fetched 1.5 s after scrolling stops and cancelled as soon as
                // dragging starts, so only the rows that stay on screen are fetched.
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        if (mThumbnailController != null)
                            getThumbnailImages( 1500 )
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        stopGetThumbnailImage()
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {}
                }
            }
        }

        mFileListView.addOnScrollListener( onScrollListener )

        // The sticky header decoration asks the adapter which rows are headers and how to draw
        // them.
        var sectionItemDecoration = StickHeaderItemDecoration(getSectionCallback())
        mFileListView.addItemDecoration(sectionItemDecoration)

        val wifiMgr = getApplicationContext()
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        var wifiInfo: WifiInfo = wifiMgr.getConnectionInfo()

       // Wi-Fi: if the phone is already on a camera access point, wifiDirectConnect starts the
       // command connection after 200 ms; otherwise the system Wi-Fi settings open. Cloud: the
       // list is requested and its answer arrives in fileListResult.
       if( mode == WIFI_FILE ) {
            if( PTA_Application.isBlackVueMac(wifiInfo.bssid) ) {
                mWifiDirectConnected = true
                mHandler.postDelayed({
                    // wifiDirectConnect returns false when the phone has no IP address, and then
                    // the not-connected message appears.
                    if( wifiDirectConnect() ) {
                        createCustomProgress("",getString(R.string.please_wait))
                        mFileListRefreshCount = 0
                        mWifiConnectionCtr?.initFileDataManager()
                    } else {
                        mWifiDirectConnected = false
                        showBlackVueNotConnectedMsg()
                    }
                }, 200)
            } else {
                // Not connected to a BlackVue access point: open the Wi-Fi settings.
                mWifiDirectConnected = false
                val intentWifi = Intent(Settings.ACTION_WIFI_SETTINGS)
                startActivityForResult(intentWifi, WIFI_ENABLE_REQUEST)
            }
        } else { //Cloud File

           PTA_Application.showLoading(this, true)
           mCloudCtr.fileListFromSD(
               mCloudCtr.getUserEmail(),
               mCloudCtr.getUserToken(),
               mListCameraRow!!.serialNumber
           ) // request the file list from the cloud
       }
        // Registered at the end of onCreate, since AndroidX requires registerForActivityResult to
        // be called before the activity is started.
        initActivityResultLauncher()
    }

    /**
     * The action bar back button; back() sets the Wi-Fi result before finishing.
     */
    inner class HomeAction(drawable: Int, drawableTouch: Int) :
        ActionBar.AbstractAction(drawable, drawableTouch) {

        init {
            super.setTouchInterval(false)
        }

        override fun performAction(view: View?) {
            back()
        }
    }

    /**
     * Builds the row menu once; later calls return at once. Upload is always visible but disabled
     * while offline, share-to-map is always hidden, and delete appears only when the camera model
     * and firmware support it. PopupMenuShowAndSetPosition rechecks the offline state each time
     * the menu opens.
     */
    fun makeFileListPopupMenu() {
        if (mFileListMenuPopup == null) {
            val layout = findViewById<LinearLayout>(R.id.menu_wifi_filelist)
            val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layoutView = inflater.inflate(R.layout.popup_filelist_menu, layout)
            mFileListMenuPopup = BottomSheetDialog(this, R.style.BottomSheetDialog)
            mFileListMenuPopup!!.setContentView(layoutView)

            layoutView.findViewById<View>(R.id.text_filelistmenu_copy_to_memory_bg).setOnClickListener(mClickListener)
            val text_cloud_upload = layoutView.findViewById<View>(R.id.text_filelistmenu_cloud_upload)
            text_cloud_upload.visibility = View.VISIBLE
            text_cloud_upload.setOnClickListener(mClickListener)
            layoutView.findViewById<View>(R.id.text_filelistmenu_share_event_map).visibility = View.GONE

            val text_delete_video = layoutView.findViewById<View>(R.id.text_filelistmenu_delete_video)
            if (PTA_Application.checkSupportDeleteVideoFromSD(mListCameraRow!!.model, mListCameraRow?.fwVersion)) {
                text_delete_video.visibility = View.VISIBLE
                text_delete_video.setOnClickListener(mClickListener)
            } else {
                text_delete_video.visibility = View.GONE
            }
            if (PTA_Application.mOfflineMode) {
                text_cloud_upload.isEnabled = false
            }
        }
    }

    fun showResetFilterButton() {
        // With no type button selected, every type shows again. The default tips button (and the
        // Wi-Fi settings button) return only if no date filter is active either. With any type
        // button selected, the action bar holds only the reset button.
        if (!btnEventFilter.isSelected && !btnManualFilter.isSelected && !btnNormalFilter.isSelected && !btnParkingFilter.isSelected) {
            mEventFileDisplay = true
            mManualFileDisplay = true
            mNormalFileDisplay = true
            mParkingFileDisplay = true
            isTypeFilter = false
            // Restore the default actions only when no date filter is active either
            if (!selectDateFilter && mSelectedDateArrayByCalendar.isEmpty()) {
                mActionBar.removeAllActions()
                mActionBar.addActionEx(tipsAction, getString(R.string.s_tips))
                if (mode == WIFI_FILE) {
                    mActionBar.addAction(settingAction)
                }
            }
            return
        }
        isTypeFilter = true
        mActionBar.removeAllActions()
        mActionBar.addActionEx(resetAction, getString(R.string.s_reset_filter))
    }

    override fun onResume() {
        super.onResume()
        // The cloud controller is fetched again and the connection manager re-registered with this
        // activity as its listener.
        mCloudCtr = CloudController.getCloudController(this)
        WifiConnectionManager.getWifiConnectionManager(this, this)
        PTA_Application.checkNetworkConnection()
        // wifiDirectConnect also starts a new command connection on each resume while an IP
        // address is present. When it fails, the connection-failure guide opens.
        if (mode == WIFI_FILE && !wifiDirectConnect()) {
            PTA_Application.showLoading(this, false)
            mHandler.post {
                showPopup_cameraWifiConnectFail()
            }
        }
        // The application holds a single network listener. Losing the network switches to offline
        // mode and finishes the screen after 1 s with GOTO 933.
        PTA_Application.mNetworkChangedListener = PTA_Application.NetworkChangedListener {
            if (!PTA_Application.NETWORK_CONNECTION_CHECKED) {
                if (!PTA_Application.mOfflineMode) {
                    PTA_Application.mOfflineMode = true
                    mHandler.postDelayed({
                        val intent = Intent()
                        intent.putExtra("GOTO", 933)
                        setResult(999, intent)
                        finish()
                    }, 1000L)
                }
            } else {
                // Regaining the network cancels that pending finish by clearing every pending
                // callback on mHandler, which also drops any other queued posts.
                mHandler.removeCallbacksAndMessages(null)
                PTA_Application.mOfflineMode = false
            }
        }
    }

    override fun onDestroy() {
        mFileList.clear()
        mFileListAll.clear()
        adapter.notifyDataSetChanged()
        // Pending thumbnail starts are cancelled so they cannot run after the screen is gone.
        mThumbnailDownloadHandler.removeCallbacksAndMessages(null)
        // Only Wi-Fi mode registered the receiver and may hold a Bluetooth connection.
        if (mode == WIFI_FILE) {
            mWifiConnectionCtr?.unregisterWifiInfoReceiver()
            mBluetoothManager?.closeBT()
        }
        super.onDestroy()
    }

    private fun initActionBar() {

        mActionBar = findViewById<ActionBar>(R.id.actionbar)
        mActionBar.setTitle(getString(R.string.s_sd_card_video))
        mActionBar.setHomeAction(
            HomeAction(
                R.drawable.btn_actionbar_back,
                R.drawable.btn_actionbar_back_on
            )
        )
        // The tips and reset buttons are created in both modes; the tips button is shown first.
        tipsAction = RightAction(true, true)
        resetAction = RightAction(false, false)
        mActionBar.removeAllActions()
        mActionBar.addActionEx(tipsAction, getString(R.string.s_tips))

        if (mode == WIFI_FILE) {
            settingAction = SettingAction(R.drawable.img_battery_setting)
            mActionBar.addAction(settingAction)
        }
    }

    /**
     * A four-page guide. Each Next tap shows the page for the current step and then moves the step
     * on: 0 shows that the camera must be on, 1 that its Wi-Fi must be on, 2 the SSID hint with a
     * Done label, and 3 closes the guide. Close and OK both dismiss it and leave the screen
     * through back().
     */
    private fun showPopup_cameraWifiConnectFail() {
        val layout = findViewById<LinearLayout>(R.id.popup_camera_wifi_connection_fail_bg)
        val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layoutView = inflater.inflate(R.layout.popup_camera_wifi_connection_fail, layout)
        mCameraWifiConnectFailStep = 0
        val view_camera_wifi_connection_fail_bg = layoutView!!.findViewById<View>(R.id.view_camera_wifi_connection_fail_bg)
        val view_camera_must_be_on_bg = layoutView!!.findViewById<View>(R.id.view_camera_must_be_on_bg)
        val view_camera_wifi_must_be_on_bg = layoutView!!.findViewById<View>(R.id.view_camera_wifi_must_be_on_bg)
        val view_ssid_can_changed_bg = layoutView!!.findViewById<View>(R.id.view_ssid_can_changed_bg)

        val text_camera_connection_fail_title = layoutView!!.findViewById<TextView>(R.id.text_camera_connection_fail_title)
        val text_wifi_password_cannot_change_more = layoutView!!.findViewById<TextView>(R.id.text_btn_next)

        val btn_close = layoutView!!.findViewById<View>(R.id.btn_camera_wifi_connection_fail_close) as View
        btn_close.setOnClickListener() {
            mPopup_cameraWifiConnectFail!!.dismiss()
            back()
        }
        val btn_ok = layoutView!!.findViewById<View>(R.id.btn_camera_wifi_connection_fail_ok) as View
        btn_ok.setOnClickListener {
            mPopup_cameraWifiConnectFail!!.dismiss()
            back()
        }

        val btn_next = layoutView!!.findViewById<View>(R.id.btn_camera_wifi_connection_fail_next) as View
        btn_next.setOnClickListener {
            if (mCameraWifiConnectFailStep == 0) {
                text_camera_connection_fail_title.text = getString(R.string.s_your_camera_must_be_on)
                view_camera_wifi_connection_fail_bg.visibility = View.GONE
                view_camera_must_be_on_bg.visibility = View.VISIBLE
                btn_ok.visibility = View.GONE
                text_wifi_password_cannot_change_more.text = getString(R.string.next)
            } else if (mCameraWifiConnectFailStep == 1) {
                text_camera_connection_fail_title.text = getString(R.string.s_the_cameras_wifi_must_be_on)
                view_camera_must_be_on_bg.visibility = View.GONE
                view_camera_wifi_must_be_on_bg.visibility = View.VISIBLE
            } else if (mCameraWifiConnectFailStep == 2) {
                text_camera_connection_fail_title.text = getString(R.string.s_the_camera_ssid_does_not_matche)
                view_camera_wifi_must_be_on_bg.visibility = View.GONE
                view_ssid_can_changed_bg.visibility = View.VISIBLE
                text_wifi_password_cannot_change_more.text = getString(R.string.done)
            } else if (mCameraWifiConnectFailStep == 3) {
                mPopup_cameraWifiConnectFail!!.dismiss()
            }

            mCameraWifiConnectFailStep++
        }
        mPopup_cameraWifiConnectFail = Dialog(this)
        mPopup_cameraWifiConnectFail!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mPopup_cameraWifiConnectFail!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mPopup_cameraWifiConnectFail!!.setContentView(layoutView)
        mPopup_cameraWifiConnectFail!!.setCancelable(true)
        mPopup_cameraWifiConnectFail!!.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )

        mPopup_cameraWifiConnectFail!!.setOnDismissListener {
        }
        // Nothing is shown once the activity is finishing or destroyed.
        if (!this.isFinishing && !this.isDestroyed) {
            mPopup_cameraWifiConnectFail!!.show()
        }
    }

    /**
     * Called on the UI thread for Wi-Fi result 100. It always returns true; a null array from the
     * controller leaves both lists unchanged.
     */
    private fun initFileList(): Boolean {
        val dataArray = if (null != mWifiConnectionCtr) mWifiConnectionCtr!!.wifiFileListFromCtrl else null
        if (null != dataArray) {
            mFileList.clear()
            mFileListAll.clear()

            mFileArray = dataArray

            // Each raw row is [name, event type, size]. Rows whose size is not a number are
            // skipped, and their exception is printed.
            for (i in mFileArray!!.indices) {
                val eventType = mFileArray!![i][1]
                try {
                    val mFileRow = ListFileRow(
                        mode,
                        R.drawable.filelist_no_thumbnail,
                        mFileArray!![i][0],
                        eventType,
                        mFileArray!![i][2].toInt(),
                        0
                    )
                    val iconRes = PTA_Application.getFileTypeIconResourceNew(eventType)
                    val eventTypeInfo = PTA_Application.getEventTypeDetailMessage(eventType)
                    mFileRow.setEventTypeInfo(iconRes, eventTypeInfo)
                    mFileListAll.add(mFileRow)
                } catch (ex: NumberFormatException) {
                    ex.printStackTrace()
                }
            }
            // Sorting runs on Dispatchers.Default. Back on Main, thumbnail names are reset for
            // this camera and the type filter is applied to the raw array. mThumbnailController is
            // dereferenced with !!, so connection result 90, which creates it, must come first.
            CoroutineScope(Dispatchers.Main).launch {
                withContext(Dispatchers.Default) {
                    mFileListAll.sortWith(byFileNameThenAlpha)
                }
                mThumbnailController!!.initThumbnailFileList(mWifiMacStr.replace(":", ""))
                checkFileTypeFilter(mFileArray, true)
            }
        }
        return true
    }

    private fun showNoVideo(isShow: Boolean) {
        if (isShow)
            mNoVideoView.visibility = View.VISIBLE
        else
            mNoVideoView.visibility = View.GONE
    }

    /**
     * In WIFI_FILE mode a null fileArray leaves the pending list empty, so the no-video view is
     * shown once it is applied.
     */
    private fun checkFileTypeFilter(fileArray: Array<Array<String>>?, isFileTypeFilter: Boolean) {
        // Cancels thumbnail work, scrolls to the top and stops any fling on Main, computes the
        // filtered list on Dispatchers.Default, and applies it on Main with fileListChange.
        // isFiltering is set before the computation, so fileListChange accepts the result.
        stopGetThumbnailImage()
        CoroutineScope(Dispatchers.Main).launch {
            mFileListView.scrollToPosition(0)
            if (!isScrollIdle) {
                mFileListView.stopScroll()
            }
            withContext(Dispatchers.Default) {
                isFiltering = true
                checkFileTypeFilterResult(this@SDFileListActivity, fileArray, isFileTypeFilter)
            }
            fileListChange()
        }
    }

    private fun fileListChange() {
        // Applies only while a filter or refresh is pending and the list is idle. If the
        // RecyclerView is in the middle of a layout pass it stops scrolling and tries again every
        // 100 ms.
        if (isFileChangeError) {
            isFileChangeError = false
            return
        }

        if (isFiltering || isRefreshing) {
            if (isScrollIdle) {
                if (!mFileListView.isComputingLayout) {
                    // mTempFileList is emptied after the copy so it is ready for the next filter
                    // pass.
                    mFileList.clear()
                    mFileList.addAll(mTempFileList)
                    mTempFileList.clear()

                    // runOnUiThread runs the block at once when already on the UI thread.
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            if (!isFinishing && !isDestroyed) {
                                adapter.notifyDataSetChanged()
                                if (mFileList.size == 0) {
                                    showNoVideo(true)
                                } else {
                                    showNoVideo(false)
                                }
                            }
                        }
                    })
                } else {
                    // Retry once the RecyclerView has finished its layout pass
                    mFileListView.stopScroll()
                    mFileListView.postDelayed({
                        fileListChange()
                    }, 100)
                }
            }
        }
    }

    /**
     * Each delayed start can be cancelled by stopGetThumbnailImage until it runs.
     */
    private fun getThumbnailImages(delayTime: Long) {
        mThumbnailDownloadHandler.postDelayed({
            startGetThumbnailImage()
        }, delayTime)
    }

    private fun startGetThumbnailImage() {
        // Exits when there is no controller, when the activity is going away, or, in Wi-Fi mode,
        // while no download mode is set. Wi-Fi thumbnails are therefore fetched only during a
        // download or upload.
        if (mThumbnailController == null || isFinishing || isDestroyed || (mode == WIFI_FILE && mDownloadMode == -1)) return
        try {
            if (mode == WIFI_FILE) {
                if (mThumbnailController != null) {
                    stopGetThumbnailImage()
                    // Upload thumbnails take priority over the visible rows while
                    // isThumbnailDownloadingforUpload is set.
                    if (isThumbnailDownloadingforUpload) wifiUploadThumbList() else initThumbnailList()
                    mThumbnailController!!.initThumbnailFileList(mWifiMacStr.replace(":", ""))
                    mThumbnailController!!.setFileList(mFileStrList, mThumbList)
                    mThumbnailController!!.startGetThumbnailImage()
                }
            } else if (mode == CLOUD_FILE) {
                if (mListCameraRow != null) {
                    var index = 0
                    stopGetThumbnailImage()
                    mThumbOfDevice.clear()
                    mThumbnailController!!.initThumbnailFileList(mListCameraRow!!.serialNumber)

                    val thumbList = ArrayList<String>()

                    val layoutManager = mFileListView.layoutManager as LinearLayoutManager
                    val firstVisibleItemPosition: Int = layoutManager.findFirstVisibleItemPosition()
                    val lastVisibleItemPosition: Int = layoutManager.findLastVisibleItemPosition()

                    val isAutoFTPDownload = PTA_Application.cloudFileThumbAutoDownloadModelCheck(
                        mListCameraRow!!.model, mListCameraRow!!.fwVersion
                    )

                    if (mFileList.size != 0) {
                        // While the layout has no visible positions yet, it tries again in 1.5 s.
                        if (mFileList.size != 0 &&
                            (firstVisibleItemPosition < 0 || lastVisibleItemPosition < 0)
                        ) {
                            getThumbnailImages(1500)
                            return
                        }
                        if (firstVisibleItemPosition <= lastVisibleItemPosition) {
                            index = firstVisibleItemPosition
                            while (true) {
                                // Visible rows come from mFileList, but the name is resolved
                                // against the full list so that a DMS-channel sibling name is used
                                // when one exists.
                                val originalFile = getDMSFileName(mFileListAll, mFileList[index].mFileName!!)
                                val thumbFile: CharSequence? = mThumbnailController!!.isHaveThumbnailFile(originalFile)

                                if (null == thumbFile || thumbFile.isEmpty()) {
                                    if (isAutoFTPDownload) {
                                        mThumbOfDevice.add(getDMSFileName(mFileList, originalFile).replace(".mp4", ".thm"))
                                    } else {
                                        if (originalFile.contains("E.mp4")
                                            || originalFile.contains("EF.mp4")
                                            || originalFile.contains("ER.mp4")
                                            || originalFile.contains("M.mp4")
                                            || originalFile.contains("MF.mp4")
                                            || originalFile.contains("MR.mp4")
                                            || originalFile.contains("I.mp4")
                                            || originalFile.contains("IF.mp4")
                                            || originalFile.contains("IR.mp4")
                                        ) {
                                            mThumbOfDevice.add(originalFile.replace(".mp4", ".thm"))
                                        }
                                    }
                                }

                                if (index == lastVisibleItemPosition) break
                                index++
                            }
                        }
                        val strList = ArrayList<String>()
                        val fileList = ArrayList<CloudListCameraActivity.ListFileRow>()
                        mThumbnailController!!.setFileList(
                            thumbList, mThumbOfDevice,
                            strList, fileList
                        )
                        mThumbnailController!!.startGetThumbnailImage()
                    }
                }
            }
        } catch (ex: IndexOutOfBoundsException) {
            ex.printStackTrace()
        }
    }

    /**
     * Pattern.matches needs the whole name to match: eight digits, an underscore, six digits, at
     * least one non-space character, then one more character of any kind. "12345678_123456_NF.mp4"
     * matches; "12345678_123456" does not.
     */
    private fun checkOriginalFileName(originalFile: String): Boolean {
        if (Pattern.matches(
                "^\\d{8}\\_\\d{6}\\S+.",
                originalFile
            )
        ) {
            return true
        }
        return false
    }

    /**
     * Pending starts are cancelled at once, while the controller's own stop runs on a new thread.
     * That stop can still be running when the next start is posted.
     */
    private fun stopGetThumbnailImage() {
        mThumbnailDownloadHandler.removeCallbacksAndMessages(null)
        Thread {
            stopGetThumbnailImageRun(this@SDFileListActivity)
        }.start()
    }

    /**
     * mFileStrList gets every name in the full list. mThumbList gets .thm names only for the rows
     * visible now, after getDMSFileName. Nothing is queued while the list is empty or the
     * positions are unknown (-1).
     */
    private fun initThumbnailList() {
        var index = 0
        mFileStrList.clear()
        mThumbList.clear()

        for (row in mFileListAll) {
            mFileStrList.add(row.mFileName!!)
        }

        val layoutManager = mFileListView.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition: Int = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition: Int = layoutManager.findLastVisibleItemPosition()

        if (mFileList.size > 0 && firstVisibleItemPosition >= 0
            && lastVisibleItemPosition >= 0 && firstVisibleItemPosition <= lastVisibleItemPosition
        ) {
            index = firstVisibleItemPosition
            while (true) {
                val thumbFile = getDMSFileName(mFileListAll, mFileList[index].mFileName!!)
                mThumbList.add(thumbFile.replace(".mp4", ".thm"))
                if (index == lastVisibleItemPosition) break
                index++
            }
        }
    }

    private fun getSectionCallback(): StickHeaderItemDecoration.SectionCallback {
        return object : StickHeaderItemDecoration.SectionCallback {
            override fun isHeader(position: Int): Boolean {
                return adapter.isHeader(position)
            }

            override fun getHeadLayoutView(list: RecyclerView, position: Int): View? {
                return adapter.getHeaderView(list, position)
            }

            /**
             * Any row may carry a header; which rows actually do comes from the isHeader flag set
             * at bind time.
             */
            override fun showHeader(position: Int): Boolean {
                return true
            }
        }
    }

    /**
     * Returns the part after the last underscore, or the whole name when there is none:
     * "A_B_NF.mp4" gives "NF.mp4".
     */
    fun getFileNameForPatternCheck(fileName: String): String {
        var subTypeFile = fileName

        var subPos = 0

        subPos = fileName.lastIndexOf("_")
        if (subPos < 0) {
            return subTypeFile
        } else {
            subPos++
            subTypeFile = fileName.substring(subPos)

            return subTypeFile
        }

    }

    /**
     * A tap on a file row (the adapter tells a second quick tap apart as onItemLongClick). Wi-Fi
     * files play after the stream choice their model offers; cloud files ask for a play token
     * first.
     */
    fun onItemClick(view: View, position: Int) {
        if (isPlayVideo)
            return
        mLastTouchFilePos = position
        if (mode == WIFI_FILE) {
            // Models without a sub stream play the main file at once.
            if (PTA_Application.isSupportSubStreamModel(mFWModelName, mFWVersionName) == false) {
                fileSelected(mLastTouchFilePos)
                return
            }
            val streamConfig = ConfigurationAppSettingAct.ReadStreamTypeConfig()
            // The stored stream choice sets mReqSubStream, with 1 meaning the sub stream. Missing
            // or non-numeric values count as 0.
            val stream :Int        = if (streamConfig != null) streamConfig.toIntOrNull() ?: 0 else 0
            mReqSubStream   = (stream == 1)
            val _diaply = ConfigurationAppSettingAct.ReadStreamTypeSelectNotDisplayConfig()
            val dontdispray :Int = if (_diaply != null) _diaply.toIntOrNull() ?: 0 else 0
            // A stored value of 10 always skips the quality popup.
            if (dontdispray == 10) {
                fileSelected(mLastTouchFilePos)
            } else {
                // Writing "1" records that the popup has been shown once. Only the stored value 10
                // skips the popup, so it keeps appearing.
                if (PTA_Application.isDisplayStreamTypeSelect(mFWModelName, mFWVersionName)) {
                    showPopup_SelectVideoQualityAndType(POPUP_TYPE_PLAY, false)
                    if (dontdispray == 0) {
                        ConfigurationAppSettingAct.WriteStreamTypeSelectNotDiaplayConfig("1")
                    }
                } else
                    fileSelected(mLastTouchFilePos)
            }
        } else if (mode == CLOUD_FILE) {
            // Users without the device file play permission get a message and nothing plays.
            if (CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_DEVICE_FILE_PLAY) == false) {
                val customDialog = CustomDialog(this, 0, "", getString(R.string.not_have_permission), true, false)
                customDialog.show()
                return
            }
            // Header-only and other non-file rows do nothing when tapped.
            if (mFileList[position].rowType != ListFileRow.ROW_TYPE_FILE)
                return
            val item = mFileList[position]
            if (PTA_Application.isSupportSubStreamModel(mListCameraRow!!.model, mListCameraRow!!.fwVersion)) {
                // A sub-stream file opens as it is; a video (file type 1) always asks for the
                // sub stream; anything else offers the quality choice.
                if (PTA_Application.isSubstreamFile(item.mFileName) == true) {
                    createCustomProgress("", resources.getString(R.string.please_wait))
                    gotoFilePlayAndStopGetThumbnailImage(mLastTouchFilePos)
                } else if (item.fileType == 1) {
                    mReqSubStream = true
                    createCustomProgress("", resources.getString(R.string.please_wait))
                    gotoFilePlayAndStopGetThumbnailImage(mLastTouchFilePos)
                } else {
                    showPopup_SelectVideoQualityAndType(POPUP_TYPE_DOWNLOAD, false)
                }
            } else {
                // Models without a sub stream always play the main stream.
                mReqSubStream = false
                createCustomProgress("", resources.getString(R.string.please_wait))
                gotoFilePlayAndStopGetThumbnailImage(mLastTouchFilePos)
            }
        }
    }

    // A second tap on the same row within the double-tap window; the first tap already acted
    fun onItemLongClick(view: View, position: Int) {
        PTA_Application.log("i", TAG, "doubleTouch    $position")
    }

    /**
     * Runs on a new thread: it stops thumbnail downloads, waits 1 s, then has the adapter request
     * a VOD token. That request is sent from this background thread.
     */
    private fun gotoFilePlayAndStopGetThumbnailImage(touchFilePos: Int) {
        Thread {
            if (mThumbnailController != null) {
                mThumbnailController!!.stopGetThumbnailImage()
            }
            try {
                // 썸네일 수신을 중지한 뒤 잠시 기다렸다가 재생 화면으로 이동합니다.
                Thread.sleep(1000)
            } catch (ex: InterruptedException) {
            }

            adapter.gotoFilePlay(touchFilePos)
        }.start()
    }

    /**
     * back() sets the result and calls finish before the default back handling runs.
     */
    override fun onBackPressed() {
        back()
        super.onBackPressed()
    }

    /**
     * Wi-Fi mode returns the battery charge (-1 when it was never read) under
     * ACTIVITY_RESULT_FILE_LIST_WIFI. Cloud mode finishes without setting a result.
     */
    fun back() {
        when (mode) {
            WIFI_FILE -> {
                // 배터리 충전 정보를 결과로 전달합니다.
                val battIntent = Intent()
                battIntent.putExtra("battery_charge", mBatteryCharge)
                setResult(ACTIVITY_RESULT_FILE_LIST_WIFI, battIntent)
            }
        }
        finish()
    }

    fun getOpenSetting(): Boolean {
        return openSetting
    }

    fun setOpenSetting(openSetting: Boolean) {
        this.openSetting = openSetting
    }

    fun gotoFWSetting() {
        // openSetting blocks repeated taps until the settings screen returns with request 1111.
        // The download result arrives in firmwareSettingManagerResult.
        if (!openSetting) {
            openSetting = true

            // Firmware Setting 을 가져옵니다.
            val manager = FirmwareSettingManager.getFirmwareSettingManager(this@SDFileListActivity)
            manager.setListener(this@SDFileListActivity)
            manager.setParentActivity(this@SDFileListActivity)
            manager.startDownload()
        }
    }

    fun resetFilter() {
        // Clears every type and date filter and restores the default action bar, then runs the
        // filter again with nothing selected.
        showLoadingFilter()

        isFiltering = true
        isTypeFilter = false
        selectDateFilter = false

        mEventFileDisplay = true

        mNormalFileDisplay = true

        mManualFileDisplay = true

        mParkingFileDisplay = true

        btnEventFilter.isSelected = false
        btnManualFilter.isSelected = false
        btnNormalFilter.isSelected = false
        btnParkingFilter.isSelected = false

        this.findViewById<View>(R.id.img_filter_event).isSelected = false
        this.findViewById<View>(R.id.img_filter_manual).isSelected = false
        this.findViewById<View>(R.id.img_filter_normal).isSelected = false
        this.findViewById<View>(R.id.img_filter_parking).isSelected = false

        clearSelectedDateHashMap()
        selectedDateArray.clear()
        mDateArray.clear()
        listDateAdapter.notifyDataSetChanged()

        // 액션바를 reset 합니다..
        mActionBar.removeAllActions()
        mActionBar.addActionEx(tipsAction, getString(R.string.s_tips))
        if (mode == WIFI_FILE) {
            mActionBar.addAction(settingAction)
            // In Wi-Fi mode the filter is not run again until a camera array has been loaded.
            if( mFileArray != null ) {
                checkFileTypeFilter(mFileArray, true)
            }
        }
        else {
            checkFileTypeFilter(null, false)
        }
    }

    // 현재 연결된 Wi-Fi 정보로 접속을 시작합니다.
    fun wifiDirectConnect(): Boolean {
        //wifi info 가져오기
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        //wifi 연결 정보 가져오기
        val info = wifiManager.connectionInfo

        // An ipAddress of 0 means the phone has no IPv4 address on Wi-Fi, so no connection is
        // attempted.
        val ip = info.ipAddress

        if (ip == 0) {
            return false
        }

        // IP 주소를 문자열로 변환합니다.
        val gateway = String.format(Locale.US, "%d.%d.%d.%d", ip and 0xff, ip shr 8 and 0xff, ip shr 16 and 0xff, ip shr 24 and 0xff)

        // 현재 wifi 연결 정보로 로그인 값을 설정합니다.
        mLoginSSIDStr = info.ssid.replace("\"", "")
        // ipAddress stores its first octet in the lowest byte, which is why the format above takes
        // the low byte first. The SSID has its quotes stripped and the BSSID is used as the login
        // MAC.
        mLoginMACStr = info.bssid
        mLoginPWStr = ""

        // AP 고정 IP를 설정합니다.
        mWifiConnectionCtr?.setAPStaticIp(gateway)
        // 연결 작업을 시작합니다.
        mWifiConnectionCtr?.startCommuConnectAsyncTask(false)

        // settings
        mIsAutoLogin = false
        // The connection itself runs in the controller's task; this only reports that it was
        // started.
        mWifiRssiChangeReceiveConfirm = true

        return true
    }

    /**
     * The red confirmation dialog's delete button calls deleteSDFile.
     */
    fun showPopupDeleteVideo() {
        val listener = View.OnClickListener{ deleteSDFile() }
        val customDialog = CustomDialog(
            this, 0,
            getString(R.string.s_would_you_like_to_delete_this_file),
            getString(R.string.s_please_delete_file_when_it_is_necessar),
            listener, true
        )
        customDialog.setMessageTextColor(applicationContext.resources.getColor(R.color.text_red))
        customDialog.setButtonText(getString(R.string.delete), getString(R.string.str_no))
        customDialog.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel)
        customDialog.show()
    }

    // 마지막으로 선택한 파일을 삭제합니다.
    fun deleteSDFile() {
        // An index outside mFileList shows the cannot-delete dialog and nothing is deleted.
        if(mFileList.size <= mLastTouchFilePos || mLastTouchFilePos < 0) {
            mHandler.post {
                val message = getString(R.string.s_this_file_cannot_be_delete_file_now_pl)
                val dialog = CustomDialog(this@SDFileListActivity, 0, "", message, true, false)
                dialog.show()
            }
            return
        }

        when(mode) {
            WIFI_FILE -> {
                // 파일삭제
                val returnMessage = mCommuManager.sdCardDeleteFile(mFileList[mLastTouchFilePos].mFileName!!)
                // Wi-Fi deletes synchronously, on the calling thread, through the communication
                // manager. It expects JSON with an integer "result", 0 for success. Any other
                // value, or text that cannot be parsed, shows the error toast.
                try {
                    val resultObj = JSONObject(returnMessage)
                    val result = resultObj.get("result") as Int
                    if (result == 0) {
                        // progressbar 보여주고 refresh 작업 일어난다.
                        showLoading(true)
                        refreshFileList()
                        PTA_Application.showCustomToast(
                            this@SDFileListActivity,
                            getString(R.string.delete_file_success)
                        )
                    } else {
                        PTA_Application.showCustomToast(
                            this@SDFileListActivity,
                            getString(R.string.delete_file_error)
                        )
                    }
                } catch (e: JSONException) {
                    PTA_Application.showCustomToast(
                        this@SDFileListActivity,
                        getString(R.string.delete_file_error)
                    )
                }
            }
            else -> {
                // Cloud mode only sends the request; the outcome arrives as
                // CLOUD_RESULT_DELETE_DEVICE_FILE.
                if (mCloudCtr != null) {
                    showLoading(true)
                    mCloudCtr.deleteFileFromSD(mFileList[mLastTouchFilePos].mFileName!!, mSerialNumber)
                }
            }
        }
    }

    override fun cloudThumbnailReceive(cloudCmdID: Int, result: Int, fileName: String?) {
        if (result == 1011) { // 썸네일 다운로드 성공
            Log.e(
                TAG,
                "RESULT_THUMBNAIL_FILE_DOWNLOAD_SUCCESS$fileName"
            )
            val fileLength = mFileList.size
            // 썸네일 파일명에서 확장자를 제거하고 비교합니다.
            val noExThumbNailFileName = removeExtension(fileName!!)
            var localFileType = -1
            // The command id chooses which file type to match: 1000 matches rows of type 1, 1003
            // matches type 0, and any other id matches no row.
            when(cloudCmdID) {
                1000 -> { localFileType = 1 }
                1003 -> { localFileType = 0 }
            }
            var selectedRowPosition = -1

            // The first row whose full-list name contains the thumbnail name without its extension
            // is the one redrawn.
            BREAK@ for (i in 0 until fileLength) {
                val rowTemp = mFileList[i]
                // mFileListAll 기준의 파일명에 썸네일 파일명이 포함되고 파일 타입이 같은 행을 찾습니다.
                if (getDMSFileName(mFileListAll, rowTemp.mFileName!!).contains(noExThumbNailFileName) && rowTemp.fileType == localFileType) {
                    selectedRowPosition = i
                    break@BREAK
                }
            }

            val fileRowPosition = selectedRowPosition

            if (fileRowPosition != -1) {
                mHandler.post {
                    val layoutManager = mFileListView.layoutManager as LinearLayoutManager

                    //첫번째 보이는 포지션을 가져온다.
                    val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

                    //보여지는 위치에서부터 현재 선택되어 있는 위치를 빼게 되면 아이템 뷰를 가져올 수 있게 된다.
                    val layoutChildIndex = fileRowPosition - firstVisibleItem
                    val selectView = mFileListView.getChildAt(layoutChildIndex)

                    adapter.notifyItemChanged(fileRowPosition)
                }
            }
            // An upload that was waiting for thumbnails continues here, and normal thumbnail
            // fetching restarts.
            if (isThumbnailDownloadingforUpload) {
                mHandler.post {
                    isThumbnailDownloadingforUpload = false

                    fileWifiUploadToCloud()
                    startGetThumbnailImage()
                }
            }

        } else if (result == 1012) { // 썸네일 다운로드 실패
            // A failed thumbnail fetch during an upload ends the upload with the save-failed
            // dialog.
            if (isThumbnailDownloadingforUpload) {
                isThumbnailDownloadingforUpload = false

                mHandler.post {
                    destroyCustomProgress()

                    val title = getString(R.string.s_download_failed)
                    val dialog = CustomDialog(
                        this@SDFileListActivity, 0,
                        title, getString(R.string.s_failed_to_save_video_to_your_device_pl),
                        true, false
                    )
                    dialog.setCancelable(false)
                    dialog.show()
                }
            }
        }

        if (oneThumbnailFileDownload) {
            destroyCustomProgress()
            oneThumbnailFileDownload = false
        }

    }

    /**
     * Result codes from WifiController. 80 saves the password and opens the command connection. 82
     * forgets the network and shows the failure guide. 84 shows the password error. 100 builds the
     * list. 101 hides progress. 110, 111 and 112 end a copy.
     */
    override fun wifiConnectionResult(result_code: Int) {
        when (result_code) {
            // wifi password confirmed: save it and open the command connection
            80 -> {
                mWifiPasswordCtr.setWifiPassword(mLoginMACStr, mLoginPWStr)
                mWifiConnectionCtr?.startCommuConnectAsyncTask(false)
                mIsAutoLogin = false
                mWifiRssiChangeReceiveConfirm = true
            }

            // The network callback is unregistered before the guide opens.
            82 -> {
                deleteNetwork(mLoginSSIDStr)
                destroyCustomProgress()
                mIsAutoLogin = false
                mHandler.post {
                    mWifiConnectionManager.unregisterNetworkCallback()
                    showPopup_cameraWifiConnectFail()
                }
            }

            84 -> {

                destroyCustomProgress()
                deleteNetwork(mLoginSSIDStr)

                mHandler.post {
                    val errorMessage = getString(R.string.wifi_auth_passwd_fail)
                    val mTmpClickListener = View.OnClickListener {
                    }

                    val mNoDialog = CustomDialog(
                        this,
                        R.drawable.dinfo,
                        "",
                        errorMessage,
                        mTmpClickListener
                    )

                    mNoDialog.show()
                }

            }

            100 -> {
                var initResult = true
                // initFileList clears and refills the lists the adapter shows, so it runs on the
                // UI thread, where the list is bound.
                runOnUiThread {
                    initResult = initFileList()
                }
                return
            }

            101 -> {
                destroyCustomProgress()
            }

            // The end of a copy is handled according to mDownloadMode, which is reset to -1
            // afterwards.
            110 -> {
                if(mDownloadMode == DOWNLOAD_ONLY_WIFI_UPLOAD) {
                    // when if download only by wifi mode, show complete popup
                    destroyFileDownloadProgress()

                    val saveTitleStr =
                        getString(R.string.s_video_download_complete)
                    val saveMsgStr =
                        getString(R.string.s_your_mobile_phone_will_disconnect_from)
                    val saveCompleteDialog = CustomDialog(
                        this,
                        0,
                        saveTitleStr,
                        saveMsgStr,
                        true,
                        false
                    )
                    saveCompleteDialog.show()

                    // After the dialog closes, each selected row gets its temp path and size and a
                    // thumbnail path. The path is "" when the thumbnail is missing, so both lists
                    // keep the same length. The screen then finishes with
                    // ACTIVITY_RESULT_WIFI_FILE_UPLOAD for the caller to upload.
                    saveCompleteDialog.setOnDismissListener() {
                        val userMediaPathArray = ArrayList<String>()
                        for (item in mMultiSelectFileArray) {
                            val fullpath = "${getTempInternalStoragePath()}/${item.mFileName}"
                            item.fullPath = fullpath
                            val file = File(fullpath)
                            if (file.exists()) item.fileSize = file.length().toInt()

                            var thumbFileName = item.mFileName!!
                            // Sub-stream names are mapped back to the main name, because
                            // thumbnails are stored under main names.
                            if (PTA_Application.isSubstreamFile(thumbFileName)) {
                                thumbFileName = thumbFileName.replace("S.mp4", ".mp4")
                            }
                            val tmpThumbPath =
                                mThumbnailController!!.isHaveThumbnailFile(thumbFileName)
                            val file2 = File(tmpThumbPath)
                            if (file2.exists())
                                userMediaPathArray.add(tmpThumbPath)
                            else
                                userMediaPathArray.add("")
                        }

                        // intent 데이터 작업
                        val intent = Intent()
                        intent.putExtra("mode", DOWNLOAD_ONLY_WIFI)
                        intent.putExtra("CAMERA_SERIAL", mListCameraRow!!.getSerialNumber())
                        intent.putExtra("file_list", mMultiSelectFileArray)
                        intent.putExtra("thumb_list", userMediaPathArray)

                        setResult(ACTIVITY_RESULT_WIFI_FILE_UPLOAD, intent)
                        finish()
                    }
                }
                else if(mDownloadMode == DOWNLOAD_WIFI_AND_MOBILE_UPLOAD) {

                    // Copy and upload in one go: the cloud upload starts now.
                    wifiFileUploadToCloud()
                }
                else {
                    // A plain download just reports completion.
                    showVideoDownloadCompleteMsg()
                }
                mDownloadMode = -1

            }

            111 -> {
                // A failed copy empties the temp folder in Wi-Fi mode. The title and message
                // switch to upload wording only for DOWNLOAD_WIFI_AND_MOBILE.
                if(mode==WIFI_FILE) {
                    clearFolder("/data/data/" + packageName + "/files/temp")
                }
                mHandler.post {
                    destroyCustomProgress()
                    var title = getString(R.string.s_download_failed)
                    var msg = getString(R.string.s_failed_to_save_video_to_your_device_pl)
                    if( mDownloadMode == DOWNLOAD_WIFI_AND_MOBILE) {
                        title = getString(R.string.s_video_upload_failed)
                        msg = getString(R.string.s_failed_to_upload_video_to_my_drvie__pl)
                    }
                    val errorDialog = CustomDialog(
                        this, 0,
                        title,
                        msg,
                        true,
                        false
                    )
                    errorDialog.setCancelable(false)
                    errorDialog.show()
                }

            }

            112 -> {
                destroyCustomProgress()
                PTA_Application.showCustomToast(this,getString(R.string.s_download_canceled))
            }

        }
    }

    /**
     * 91 hides progress. 90 brings the camera's connection data: address, port, model, language,
     * firmware and config versions, and storage type.
     */
    override fun wifiConnectionResult(
        result: Int,
        commuResult: WifiController.CommuConnectData?
    ) {

        when (result) {

            91 -> {
                destroyCustomProgress()
                return
            }

            90 -> {

                if (commuResult != null) {
                    mWifiIpStr = commuResult.wifiIP
                    mWifiPortVal = commuResult.staticPort
                    mFWModelName = commuResult.modelName
                    mFWLangName = commuResult.languageName
                    mFWVersionName = commuResult.versionName
                    mConfVersionName = commuResult.configVersionName
                    mStorageType = commuResult.storageType

                    // The model is only known now, so the format-free setting is applied again.
                    mWifiConnectionCtr?.setFormatFreeModel(PTA_Application.isFormatFreeModel(mFWModelName))

                    if (mode == WIFI_FILE && mConnectionInfoManager == null) {
                        mConnectionInfoManager = CameraConnectionInfoManager.getManager()
                    }

                    mConnectionInfoManager?.setMacAndFwVersion(PTA_Application.getConnectedMAC(), mFWVersionName)
                    mConnectionInfoManager?.setFirmwareLanguage("", mFWLangName)

                    // The access point's BSSID names the camera for the thumbnail controller, and
                    // the colons are removed there.
                    val wifiInfo = (applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo
                    mWifiMacStr = wifiInfo?.bssid ?: ""

                    mFileListRefreshCount = 0

                    // While mGotoFWSetting is set, no thumbnail controller is created.
                    if (mGotoFWSetting) {
                        mHandler.post {
                        }
                        return
                    }
                    initThumbnailController()
                }
                else {
                    // A null payload only hides the progress.
                    destroyCustomProgress()
                }
            }
        }
    }


    /**
     * After a Wi-Fi copy. During a cloud upload only the backup path is reset. Otherwise a dialog
     * shows size, time and speed for the touched row.
     */
    override fun fileDownloadResult(fileSize: Long, startTime: Long, endTime: Long) {

        // Both times are truncated to whole seconds before subtracting, and a result of 0 becomes
        // 1 s.
        var fullTimeInseconds = endTime / 1000 - startTime / 1000

        if (isWifiCloudUploading) {
            mWifiConnectionCtr?.resetBackupPath()
        } else {
            if (fullTimeInseconds == 0L) {
                fullTimeInseconds = 1L
            }


            // Kilobytes are truncated before the division into megabytes. Example: 5242880 bytes
            // in 2 s shows 5.00 MB, 2.50 MB/s and 2621440 B/s.
            var fileSizeMB = (fileSize / 1024).toFloat()

            fileSizeMB /= 1024
            val speedPerSeconds = fileSize / fullTimeInseconds
            val speedMB = fileSizeMB / fullTimeInseconds

            mHandler.post {

                val clickedFileRow = mFileList[mLastTouchFilePos]
                val title = clickedFileRow.mFileName!!

                var msg =
                    "Download size : " + String.format(
                        Locale.US,
                        "%.2f",
                        fileSizeMB
                    ) + " MB [ " + fileSize + " B ]\n"
                msg += "Elapsed time : $fullTimeInseconds sec\n"
                msg += "Speed : " + String.format(
                    Locale.US,
                    "%.2f",
                    speedMB
                ) + " MB/s [ " + speedPerSeconds + " B/s ]"

                val mTmpDialog = CustomDialog(
                    this,
                    0,
                    title,
                    msg,
                    true,
                    false
                )
                mTmpDialog.show()
            }
        }

    }

    /**
     * "a.b.thm" becomes "a.b"; a name without a dot comes back unchanged.
     */
    fun removeExtension(tmpPath: String) : String{
        val dotIndex = tmpPath.lastIndexOf(".")
        if (dotIndex < 0) return tmpPath
        val result = tmpPath.substring(0, dotIndex)
        return result
    }

    /**
     * Posted to the main thread. In cloud mode there is no controller, so nothing happens.
     */
    fun deleteNetwork(ssid: String){

        mHandler.post{
            mWifiConnectionCtr?.removeNetworkFromSSID(ssid)
        }
    }

    /**
     * Hides the loading indicator without the FILE_REFRESH_KEY tag.
     */
    fun destroyCustomProgress() {
        PTA_Application.showLoading(this, false)
    }

    private fun destroyFileDownloadProgress() {

        if (download_progress_dialog != null) {
            download_progress_dialog!!.dismiss()
            download_progress_dialog = null
        }
    }

    /**
     * Completion dialog for downloads; the click listener passed to it does nothing.
     */
    fun showVideoDownloadCompleteMsg() {
        VideosTransferCompleteDialog(
                this, View.OnClickListener {
            // nothing
        },
                0
                ).show()
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        TODO("Not yet implemented")
    }

    /**
     * Asks for an upload URL for the file at uploadedCount; the answer arrives as
     * CLOUD_RESULT_GET_DEVICE_FILE_UPLOAD_URL, which starts the upload. Does nothing once every
     * file is done.
     */
    private fun wifiFileUploadToCloud() {
        // 리스트 갯수 만큼 체크하면서 업로드 진행
        if (uploadFileTotalCount > uploadedCount) {
            mCloudCtr.getDeviceFileStorageUploadUrl(
                mMultiSelectFileArray[uploadedCount].fileName,
                mSerialNumber,
                mListCameraRow!!.getCameraCategory()
            )
        }
    }

    private fun startDeviceFileUploadToCloud(
        uploadActionUrl: String,
        filePath: String,
        thumbPath: String,
        fileSize: Long,
        bucket: String,
        amzAlgorithm: String,
        amzCredential: String,
        amzDate: String,
        key: String,
        policy: String,
        amzSignature: String
    ) {
        // A thin wrapper. Progress reaches progressHandler, and the end result returns as
        // CLOUD_RESULT_DEVICE_FILE_UPLOAD_CLOUD.
        mCloudCtr.startUploadFile(
            this,
            progressHandler,
            uploadActionUrl,
            filePath,
            thumbPath,
            fileSize,
            bucket,
            amzAlgorithm,
            amzCredential,
            amzDate,
            key,
            policy,
            amzSignature
        )
    }

    /**
     * The title is ignored and only the message is shown. A finishing activity hides the indicator
     * instead.
     */
    fun createCustomProgress(newTitleStr: String?, newMessageStr: String?) {
        if (!this.isFinishing) {
            PTA_Application.showLoading(this, true, newMessageStr, false)
        } else
            PTA_Application.showLoading(this, false)
    }

    /**
     * Enables the saved network whose SSID, with quotes stripped, equals ssid, and disables every
     * other saved network, so the system joins that one. Nothing happens when configuredNetworks
     * returns null.
     */
    private fun enableNework(ssid: String, mac: String, cxt: Context): Boolean {
        var ssid = ssid
        val wifi = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val configuredNetworks: List<WifiConfiguration>? = wifi.configuredNetworks;
        if (null != configuredNetworks) {
            for (i in configuredNetworks) {
                var eSSID: String? = i.SSID.replace("\"", "")
                eSSID = eSSID ?: ""
                ssid = ssid.replace("\"", "")
                if (eSSID == ssid) {
                    val result = wifi.enableNetwork(i.networkId, true)
                    Log.e("Wifi_login", "Enable " + i.SSID + "  ========  " + i.networkId + "   " + result)
                } else {
                    val result = wifi.disableNetwork(i.networkId)
                    Log.e("Wifi_login", "Disable " + i.SSID + "  ========  " + i.networkId + "   " + result)
                }
            }
        }

        return false;
    }

    fun showBlackVueNotConnectedMsg() {
        // The negative button opens the Wi-Fi settings; the positive button finishes the screen.
        val NegativeBtnClickListener = View.OnClickListener {
            startActivityForResult(Intent(Settings.ACTION_WIFI_SETTINGS), WIFI_ENABLE_REQUEST)
        }

        val PositiveBtnClickListener = View.OnClickListener {
            finish()
        }
        val cd = CustomDialog(this, R.drawable.dinfo, "", getString(R.string.not_connected_blackvue_wifi), NegativeBtnClickListener, PositiveBtnClickListener)
        cd.setCancelable(false)
        cd.show()
    }

    private fun initThumbnailController() {
        // Creates the controller once. Wi-Fi uses type 1: the camera is named by its BSSID without
        // colons, and files come from the address and port of result 90. Cloud uses type 0 with
        // the user's credentials, server and web token. Both get the serial list.
        if (mThumbnailController == null) {
            if (mode == WIFI_FILE) {
                mThumbnailController = ThumbnailDownloadController(this, 1)
                val serialNum = mWifiMacStr.replace(":", "")
                mThumbnailController!!.setUserInfo("", "", serialNum, "")
                mThumbnailController!!.setServerInfo(mWifiIpStr, mWifiPortVal.toString())
                mThumbnailController!!.setListener(this)
            } else {
                mThumbnailController = ThumbnailDownloadController(this, 0)
                mThumbnailController!!.initThumbnailFileList(mListCameraRow!!.serialNumber)
                mThumbnailController!!.setUserInfo(mCloudCtr.userEmail, mCloudCtr.userPassword, mCloudCtr.serialNumber,
                        mCloudCtr.userToken)
                mThumbnailController!!.setServerInfo(mCloudCtr.host, mCloudCtr.httpPort)
                mThumbnailController!!.setJSONWebToken(mCloudPasswordCtr.jsonWebToken)
                mThumbnailController!!.setListener(this)
            }
            mThumbnailController!!.setCameraList(mSerialList)
        }
    }

    private fun startFilePlay(fileName: String) {
        // Variant without a VOD token. It neither marks the row as played nor publishes the list
        // copies.
        val playUrl = mCloudCtr.getCameraFilePath(fileName, "")

        val cloudPlayer = Intent(this, CloudFileExoPlayActivity::class.java)
        mFileLocation = "FILE_CAMERA"
        cloudPlayer.putExtra("FILE_LOCATION", "FILE_CAMERA")

        val fileType = mFileList[mLastTouchFilePos].fileType

        val isSupportShare = checkSupportShareToEventMap(fileType, mListCameraRow!!.model, mListCameraRow!!.fwVersion)
        cloudPlayer.putExtra("MEDIA_PATH", playUrl)
        cloudPlayer.putExtra("FILE_NAME", fileName)
        cloudPlayer.putExtra("USE_MAP_TYPE", 0)
        cloudPlayer.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig())
        cloudPlayer.putExtra("USE_GPS_ALLOW", mListCameraRow!!.useGpsAllowInfo)
        cloudPlayer.putExtra("IS_CAMERA_ONLINE", mListCameraRow!!.mode == 1)
        cloudPlayer.putExtra("SECOND_EXIST", mMultiFilesSupport)
        cloudPlayer.putExtra("LIST_FILE_ROW", mFileList[mLastTouchFilePos])
        cloudPlayer.putExtra("LIST_FILE_ROW_FRONT", mListFileRow_Front)
        cloudPlayer.putExtra("LIST_FILE_ROW_REAR", mListFileRow_Rear)
        cloudPlayer.putExtra("LIST_FILE_ROW_INTERIOR", mListFileRow_Interior)
        cloudPlayer.putExtra("LIST_FILE_ROW_OPTION", mListFileRow_Option)
        cloudPlayer.putExtra("SUPPORT_SHARE_TO_EVENT_MAP", isSupportShare)
        cloudPlayer.putExtra("lastTouchPos", mLastTouchFilePos)
        cloudPlayer.putExtra("fw_model_name", mListCameraRow!!.model)
        cloudPlayer.putExtra("fw_ver_name", mListCameraRow!!.fwVersion)

        startActivityForResult(cloudPlayer, 0)
    }

    private fun startFilePlay(fileName: String, vodToken: String, gpsRecOption: String) {
        // The GPS option is passed only for this call and cleared afterwards, so later plays
        // without metadata send "".
        mGPSDataRecOption = gpsRecOption
        startFilePlay(fileName, vodToken)
        mGPSDataRecOption = ""
    }

    private fun startFilePlay(fileName: String, vodToken: String) {
        var fileName = fileName
        if (mReqSubStream && !fileName.contains("S.mp4")) {
            fileName = fileName.replace(".mp4", "S.mp4")
        }

        var playUrl: String? = ""
        // Without native3 support the URL is built from the name (with "S.mp4" when the sub stream
        // is wanted) and the token. With native3 support the URL that the play-URL result stored
        // on the row is used.
        if (!PTA_Application.checkCloudNative3Support(mListCameraRow!!.model, mListCameraRow!!.fwVersion)) {
            if (mReqSubStream && fileName.indexOf("S.mp4") == -1) {
                fileName = fileName.replace(".mp4", "S.mp4")
            }
            playUrl = mCloudCtr.getCameraFilePath(fileName, vodToken)
        } else {
            playUrl = mFileList[mLastTouchFilePos].SDFilePlayUrl
        }

        // Marking the row dims it when it is redrawn.
        mFileList[mLastTouchFilePos].isPlayed = true
        mHandler.post { adapter.notifyItemChanged(mLastTouchFilePos) }
        val cloudPlayer = Intent(this, CloudFileExoPlayActivity::class.java)
        mFileLocation = "FILE_CAMERA"
        cloudPlayer.putExtra("FILE_LOCATION", "FILE_CAMERA")
        cloudPlayer.putExtra("MEDIA_PATH", playUrl)
        cloudPlayer.putExtra("SECOND_EXIST", mMultiFilesSupport)
        cloudPlayer.putExtra("FILE_NAME", fileName)
        cloudPlayer.putExtra("USE_MAP_TYPE", 0)
        cloudPlayer.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig())
        cloudPlayer.putExtra("USE_GPS_ALLOW", mListCameraRow!!.useGpsAllowInfo)
        cloudPlayer.putExtra("IS_CAMERA_ONLINE", mListCameraRow!!.mode == 1)

        cloudPlayer.putExtra("LIST_FILE_ROW", mFileList[mLastTouchFilePos])
        cloudPlayer.putExtra("LIST_FILE_ROW_FRONT", mListFileRow_Front)
        cloudPlayer.putExtra("LIST_FILE_ROW_REAR", mListFileRow_Rear)
        cloudPlayer.putExtra("LIST_FILE_ROW_INTERIOR", mListFileRow_Interior)
        cloudPlayer.putExtra("LIST_FILE_ROW_OPTION", mListFileRow_Option)

        cloudPlayer.putExtra("GPS_DATA_REC_OPTION", mGPSDataRecOption)
        // The player reads these list copies from CloudListCameraActivity's static fields, so they
        // are refreshed before each launch.
        CloudListCameraActivity.mFileListForTransfer = mFileList.clone() as ArrayList<ListFileRow>
        CloudListCameraActivity.mFileListAllForTransfer = mFileListAll.clone() as ArrayList<ListFileRow>
        CloudListCameraActivity.mGpsFileList = mGpsFilesOfDevice.clone() as ArrayList<String>

        cloudPlayer.putExtra("LIST_LAST_POS", mLastTouchFilePos)

        val fileType = mFileList[mLastTouchFilePos].fileType
        val isSupportShare = checkSupportShareToEventMap(fileType, mListCameraRow!!.model, mListCameraRow!!.fwVersion)

        cloudPlayer.putExtra("SUPPORT_SHARE_TO_EVENT_MAP", isSupportShare)
        cloudPlayer.putExtra("fw_model_name", mListCameraRow!!.model)
        cloudPlayer.putExtra("fw_ver_name", mListCameraRow!!.fwVersion)

        startActivityForResult(cloudPlayer, 0)
    }

    /**
     * Deletes the old tmp.gps and asks the cloud to fetch this file's GPS data into the files
     * folder.
     */
    private fun checkGPSFileInSD(fileName: String) {
        val GPSPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/"
        val GPSTmpFileName = GPSPath + "tmp.gps"
        var f= File(GPSTmpFileName)
        f!!.delete()

        mCloudCtr.gpsFileDownloadFromSD(mSerialNumber, fileName, GPSPath)
    }

    private fun checkSupportShareToEventMap(fileType: Int, model: String, fwVersion: String): Boolean {
        // Only SD videos (file type 1) on cameras without native3 support are refused; every other
        // type can be shared.
        return if (fileType != 1 || PTA_Application.checkCloudNative3Support(model, fwVersion)) {
            true
        } else false
    }

    /**
     * 透過路徑名稱來播放 SD Card 上的影片
     *
     * @param position - 檔案在列表中的位置
     */
    fun fileSelected(position: Int) {
        var fullPath: String? = null
        fullPath = mFileList[position].fullPath
        val nameSuffix: String
        // nameSuffix is everything after the last underscore, or the whole path when there is no
        // underscore.
        val i = fullPath!!.lastIndexOf("_")
        if (i >= 0) {
            nameSuffix = fullPath.substring(i + 1)
        } else {
            nameSuffix = fullPath
        }
        var index = 0
        var mask = 0
        // nameSuffix is the part after the last underscore, such as "NF.mp4". The letters are tried in
        // the order F, R, I, O and the first match wins. The dot in each pattern is unescaped and
        // matches any character.
        if (Pattern.matches("^\\S+F\\S*.mp4", nameSuffix)) {
            // front
            index = fullPath.lastIndexOf("F")
            mask = 65536
        } else if (Pattern.matches("^\\S+R\\S*.mp4", nameSuffix)) {
            // rear
            index = fullPath.lastIndexOf("R")
            mask = 131072
        } else if (Pattern.matches("^\\S+I\\S*.mp4", nameSuffix)) {
            // Interior
            index = fullPath.lastIndexOf("I")
            mask = 262144
        } else if (Pattern.matches("^\\S+O\\S*.mp4", nameSuffix)) {
            // Optional
            index = fullPath.lastIndexOf("O")
            mask = 524288
        }
        // The masks are the channel bits checkMultifileSupport also uses: 65536 is 0x10000
        // (front), 131072 is 0x20000 (rear), 262144 is 0x40000 (interior) and 524288 is 0x80000
        // (option). findFileInList adds bits 1, 2, 4 and 8 for the channels it finds, so a front
        // file with a rear sibling gives 0x10003. index stays 0 when no pattern matched, and the
        // search still runs.
        if (index != -1) {
            mListFileRow_Front = null
            mListFileRow_Rear = null
            mListFileRow_Interior = null
            mListFileRow_Option = null
            // The two pieces join back into fullPath unchanged.
            var srcName = fullPath.substring(0, index + 1)
            srcName += fullPath.substring(index + 1)
            mask = mask or findFileInList(srcName)
        }
        if (fullPath != null) {
            mFileList[position].isPlayed = true

            // The task shows the loading indicator and posts PlayThisURL with the path and the
            // mask.
            mPlayWifiFileAsyncTask = PlayWifiFileAsyncTask()
            mPlayWifiFileAsyncTask!!.setPath(fullPath)
            mPlayWifiFileAsyncTask!!.setMultiSupport(mask)
            mPlayWifiFileAsyncTask!!.execute()
        }
    }

    private fun findFileInList(changedFileName: String): Int {
        // Finds rows that share the touched file's name up to one character after the last
        // underscore, and records each channel row by the letter that follows. The loop stops once
        // all four are found. Returns the OR of the channel bits found (1 F, 2 R, 4 I, 8 O). A
        // name without an underscore gives endPos -1 and a prefix of just its first character.
        val list: ArrayList<ListFileRow> = mFileListAll

        val changedName = changedFileName.replace("Record/", "")
        val endPos = changedName.lastIndexOf("_")
        val len = endPos + 2
        val listSize = list!!.size
        val prefixString = changedName.substring(0, len)
        var retVal = 0
        for (i in 0 until listSize) {
            val fileStr: String = list.get(i).mFileName!!;
            if (fileStr.contains(prefixString) == true) {
                // For a name like "A_B_NF.mp4", endPos is 3, len is 5, the prefix is "A_B_N" and
                // channelLetter is "F". The offsets come from changedName but are applied to each list
                // name, so they only line up when list names share that layout without "Record/".
                val channelLetter: String = fileStr.substring(len, endPos + 3)
                if (channelLetter.equals("F")) {
                    mListFileRow_Front = list.get(i);
                    retVal = retVal or 1
                } else if (channelLetter.equals("R")) {
                    mListFileRow_Rear = list.get(i);
                    retVal = retVal or 2
                } else if (channelLetter.equals("I")) {
                    mListFileRow_Interior = list.get(i);
                    retVal = retVal or 4
                } else if (channelLetter.equals("O")) {
                    mListFileRow_Option = list.get(i);
                    retVal = retVal or 8
                }
                if (mListFileRow_Front != null && mListFileRow_Rear != null &&
                        mListFileRow_Interior != null && mListFileRow_Option != null) {
                    break
                }
            }
        }
        return retVal
    }

    /**
     * Reads APP/USEPLAYER from files/prog2.ini. It first creates an empty file if needed, so
     * INIFile always has a file to open. A missing key gives "0".
     */
    fun ReadDefaultPlayerConfig(): String {
        val path = "/data/data/" + applicationContext.packageName + "/files/"
        val iniPath = path + "prog2.ini"
        val file = File(iniPath)
        if (!file.exists()) {
            try {
                openFileOutput("prog2.ini", MODE_PRIVATE).close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        AppIniConfig = INIFile(file.path)
        var Stmp = AppIniConfig!!.getStringProperty("APP", "USEPLAYER")
        if (null == Stmp) Stmp = "0"
        return Stmp
    }

    fun PlayThisURL(tmp_file: String, multiFlag: Int, cancel_oper: MutableBoolean) {
        // Checked before and after reading the config, so a cancel in between stops the launch.
        if (cancel_oper.boolean) {
            return
        }
        val StrExoINI = ReadDefaultPlayerConfig()
        if (cancel_oper.boolean) {
            return
        }
        // Any setting other than "0" hands the stream to an external player
        if (StrExoINI == null || StrExoINI.compareTo("0") != 0) {
            // The external player gets the camera URL with FLAG_ACTIVITY_CLEAR_TOP. If no app can
            // open it, the exception is printed and nothing else happens.
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            try {
                intent.setDataAndType(Uri.parse("http://" + mWifiIpStr + ":" + mWifiPortVal + "/" + tmp_file), "video/*")
                intent.putExtra("device_ip", mWifiIpStr)
                intent.putExtra("device_port", mWifiPortVal)
                intent.putExtra("SECOND_EXIST", multiFlag)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivityForResult(intent, 0)
            } catch (ex: ActivityNotFoundException) {
                ex.printStackTrace()
            }
        } else if (isFinishing || isDestroyed || !this.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            // The built-in player starts only while the activity is resumed and the touched index
            // is still valid.
            return
        } else if (mFileList == null || mFileList.size <= mLastTouchFilePos) {
            return
        } else {
            try {
                Log.i("WifiFileExoPlayActivity", "==================== start")
                var tmp_file2 = tmp_file
                // The URL is the camera address and port followed by the path; "S.mp4" replaces
                // ".mp4" when the sub stream was chosen.
                if (mReqSubStream) tmp_file2 = tmp_file.replace(".mp4", "S.mp4")
                mFileList[mLastTouchFilePos].isPlayed = true
                mHandler.post { adapter.notifyItemChanged(mLastTouchFilePos) }
                val intent = Intent(this, WifiFileExoPlayActivity::class.java)
                intent.putExtra("MEDIA_PATH", "http://" + mWifiIpStr + ":" + mWifiPortVal + "/" + tmp_file2)
                intent.putExtra("device_ip", mWifiIpStr)
                intent.putExtra("device_port", mWifiPortVal)
                intent.putExtra("auth_id", mLoginSSIDStr)
                intent.putExtra("auth_password", mLoginPWStr)
                intent.putExtra("SECOND_EXIST", multiFlag)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("fw_model_name", mFWModelName)
                intent.putExtra("fw_ver_name", mFWVersionName)
                intent.putExtra("fw_conf_name", mConfVersionName)
                // Carries the network the camera is on, so the player can keep using that network.
                intent.putExtra("BLACKVUE_CONNECTED_NETWORK", mWifiConnectionManager.mCurrentWifi)
                CloudListCameraActivity.mFileListForTransfer = mFileList.clone() as ArrayList<ListFileRow>
                CloudListCameraActivity.mFileListAllForTransfer = mFileListAll.clone() as ArrayList<ListFileRow>
                CloudListCameraActivity.mGpsFileList = mGpsFilesOfDevice.clone() as ArrayList<String>
                intent.putExtra("lastTouchFilePos", mLastTouchFilePos)
                intent.putExtra("LIST_CAMERA_ROW", mListCameraRow)
                startActivityForResult(intent, 0)
            } catch (ex: ActivityNotFoundException) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Original versus sub-stream dialog. OK in Wi-Fi mode sets mReqSubStream to true unless the
     * original option is checked, then plays the touched file. Cancel only clears isPlayVideo.
     */
    private fun showPopup_SelectStreamType() {

        val layoutInflater: LayoutInflater
        val layout_root = findViewById<LinearLayout>(R.id.stream_type_select_layout_root)
        layoutInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = layoutInflater.inflate(R.layout.stream_type_select_dialog, layout_root)
        val radiogroup1: RadioGroup = layout.findViewById(R.id.stream_type_select_radio)
        radiogroup1.check(R.id.stream_type_select_main)
        layout.findViewById<LinearLayout>(R.id.stream_type_select_layout_root)
            .setFocusableInTouchMode(true)
        radiogroup1.setOnCheckedChangeListener { group, checkedId -> }
        val text_original_file: TextView = layout.findViewById(R.id.stream_type_select_main)
        val videoQuality = PTA_Application.getVideoQuality(mFWModelName, mFileList[mLastTouchFilePos].mFileName)
        if (videoQuality!!.length == 0) text_original_file.text =
            getString(R.string.original_file) else text_original_file.text =
            (getString(R.string.original_file)
                    + " (" + videoQuality + ")")
        val mSelectStreamTypePopup = Dialog(this, com.google.android.material.R.style.Theme_AppCompat_Light_Dialog_Alert)
        val button_cancelbutton: View =
            layout.findViewById<View>(R.id.stream_type_select_cancel_button)
        button_cancelbutton.setOnClickListener { v: View? ->
            run {
                isPlayVideo = false
                mSelectStreamTypePopup.dismiss()
            }
        }
        val button_okbutton: View =
            layout.findViewById<View>(R.id.stream_type_select_ok_button)
        button_okbutton.setOnClickListener(View.OnClickListener {
            if (mode == WIFI_FILE) {
                mReqSubStream = radiogroup1.checkedRadioButtonId != R.id.stream_type_select_main
                mSelectStreamTypePopup.dismiss()
                this@SDFileListActivity.fileSelected(mLastTouchFilePos)
            }
        })
        val Title_select_quality: TextView =
            layout.findViewById(R.id.stream_type_select_title_text)
        Title_select_quality.text = getString(R.string.s_select_video_playback_quality)
        val okbutton_text: TextView = layout.findViewById(R.id.text_stream_type_select_ok_button_text)
        okbutton_text.setText(R.string.str_yes)
        mSelectStreamTypePopup.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mSelectStreamTypePopup.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mSelectStreamTypePopup.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mSelectStreamTypePopup.setContentView(layout)
        mSelectStreamTypePopup.setTitle(getString(R.string.select_video_stream))
        mSelectStreamTypePopup.setCancelable(false)
        mSelectStreamTypePopup.setCanceledOnTouchOutside(false)
        mSelectStreamTypePopup.show()
    }

    private fun showPopup_SelectVideoQualityAndType(pType : Int, pIsMultiSelect : Boolean)
    {

        // Builds the names of all four channel versions of the touched file by replacing the
        // letter two places after the last underscore. "A_B_NR.mp4" gives "A_B_NF.mp4",
        // "A_B_NR.mp4", "A_B_NI.mp4" and "A_B_NO.mp4".
        mMultiSelectFileArray.clear()
        var tRearFileName = ""
        var tInteriorFileName = ""
        var tFrontFileName = ""
        var tOptionFileName = ""

        var frontFileFound = false
        var rearFileFound = false
        var interiorFileFound = false
        var optionFileFound = false

        // Build the file name of each camera channel (F/R/I/O) by replacing the channel letter after the last "_"
        val tSelectedFileName = mFileList.get(mLastTouchFilePos).mFileName!!
        val tFileNameSplitIndex =tSelectedFileName.lastIndexOf("_")
        tFrontFileName = tSelectedFileName.substring(0, (tFileNameSplitIndex + 2)) + "F" + tSelectedFileName.substring(tFileNameSplitIndex + 3)
        tRearFileName = tSelectedFileName.substring(0, (tFileNameSplitIndex + 2)) + "R" + tSelectedFileName.substring(tFileNameSplitIndex + 3)
        tInteriorFileName = tSelectedFileName.substring(0, (tFileNameSplitIndex + 2)) + "I" + tSelectedFileName.substring(tFileNameSplitIndex + 3)
        tOptionFileName = tSelectedFileName.substring(0, (tFileNameSplitIndex + 2)) + "O" + tSelectedFileName.substring(tFileNameSplitIndex + 3)

        // A channel counts as found when some full-list name contains its built name. Its box is
        // then shown and checked further down.
        for (iFileRow in mFileListAll) {
            if (iFileRow.mFileName!!.contains(tFrontFileName)) {
                frontFileFound = true
            }

            if (iFileRow.mFileName!!.contains(tRearFileName)) {
                rearFileFound = true
            }
            if (iFileRow.mFileName!!.contains(tInteriorFileName)) {
                interiorFileFound = true
            }
            if (iFileRow.mFileName!!.contains(tOptionFileName)) {
                optionFileFound = true
            }
        }


        val tFilStreamTypeSelectLayout: LinearLayout? =
            findViewById<View>(R.id.stream_type_select_layout_root) as LinearLayout?

        val tInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val tLayout = tInflater.inflate(
            R.layout.select_upload_video_type_dialog_new,
            tFilStreamTypeSelectLayout
        )

        val tSelectVideoTypeLayoutRootLayout: LinearLayout =
            tLayout.findViewById<View>(R.id.select_upload_video_type_layout_root) as LinearLayout
        tSelectVideoTypeLayoutRootLayout.setFocusableInTouchMode(true)

        val tSelectVideoTypeTitleText =
            tLayout.findViewById<View>(R.id.select_upload_video_type_title_text) as TextView
        tSelectVideoTypeTitleText.setText(getString(R.string.s_video_download_option))


        val tSelectVideoTypeTitleSummary =
            tLayout.findViewById<View>(R.id.select_upload_video_type_title_summary) as TextView
        tSelectVideoTypeTitleSummary.visibility = View.GONE


        tLayout.findViewById<View>(R.id.select_upload_video_type_bottom_text).visibility = View.GONE



        val tSelectVideoTypeRadioButton = tLayout.findViewById<View>(R.id.select_upload_video_type_radio) as RadioGroup
        tSelectVideoTypeRadioButton.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { _, _ -> })
        tSelectVideoTypeRadioButton.check(R.id.select_upload_video_type_original)

        val tSelectVideoTypeOriginalString = String.format(
            this.getString(R.string.s_original_file_s),
            PTA_Application.getVideoQuality(
                mListCameraRow!!.getModel(),
                mFileList.get(mLastTouchFilePos).mFileName
            )
        ).replace(" ()", "")

        (tLayout.findViewById<View>(R.id.select_upload_video_type_original) as TextView).setText(
            tSelectVideoTypeOriginalString
        )
        // The low-quality option is hidden for models without a sub stream, and for Wi-Fi
        // downloads, which then always use the main stream.
        if (!PTA_Application.isSupportSubStreamModel(
                mListCameraRow!!.getModel(),
                mListCameraRow!!.getFWVersion()
            ) || (pType == POPUP_TYPE_DOWNLOAD && mode == WIFI_FILE)
        ) {
            tLayout.findViewById<View>(R.id.select_upload_video_type_low).visibility =
                View.GONE
        }

        val tFrontSelect: CheckBox =
            tLayout.findViewById<View>(R.id.checkbox_stream_type_select_video_type_front) as CheckBox
        val tRearSelect =
            tLayout.findViewById<View>(R.id.checkbox_stream_type_select_video_type_rear) as CheckBox
        val tInteriorSelect =
            tLayout.findViewById<View>(R.id.checkbox_stream_type_select_video_type_interior) as CheckBox
        val tOptionSelect =
            tLayout.findViewById<View>(R.id.checkbox_stream_type_select_video_type_option) as CheckBox

        val tCancel =
            tLayout.findViewById<View>(R.id.select_upload_video_type_cancel_button)
        tCancel.setOnClickListener {
            mSelectStreamOptionsPopup!!.dismiss()
        }

        val tOkay =
            tLayout.findViewById<View>(R.id.select_upload_video_type_ok_button)


        if (pType == POPUP_TYPE_PLAY) {
            tSelectVideoTypeTitleText.setText(getString(R.string.s_select_video_playback_quality))
            tSelectVideoTypeTitleSummary.visibility = View.VISIBLE

            (tLayout.findViewById<View>(R.id.view_video_direction_option) as View).visibility =
                View.GONE
            (tLayout.findViewById<View>(R.id.select_upload_video_type_ok_text) as TextView).setText(
                R.string.str_yes
            )
            (tLayout.findViewById<View>(R.id.select_upload_video_type_title_summary) as TextView).visibility =
                View.GONE

        } else if (pType == POPUP_TYPE_DOWNLOAD) {
            tSelectVideoTypeTitleText.setText(getString(R.string.s_video_download_option))
            tSelectVideoTypeTitleSummary.visibility = View.GONE

            (tLayout.findViewById<View>(R.id.select_upload_video_type_ok_text) as TextView).text =
                getString(R.string.download)
            (tLayout.findViewById<View>(R.id.view_video_direction_option) as View).visibility =
                View.VISIBLE
        } else if (pType == POPUP_TYPE_UPLOAD) {
            (tLayout.findViewById<View>(R.id.view_video_direction_option) as View).visibility =
                View.VISIBLE
            (tLayout.findViewById<View>(R.id.select_upload_video_type_ok_text) as TextView).setText(
                R.string.upload
            )
        }

        tOkay.setOnClickListener {

            val tCheckedRadioButtonID = tSelectVideoTypeRadioButton.checkedRadioButtonId
            // Play sets the stream from the radio choice and plays the touched file in Wi-Fi mode.
            if ( pType == POPUP_TYPE_PLAY) {
                if (mode == WIFI_FILE) {
                    mReqSubStream = if (tCheckedRadioButtonID == R.id.select_upload_video_type_original) { false } else { true }
                    mSelectStreamOptionsPopup?.dismiss()
                    fileSelected(mLastTouchFilePos)
                }
            } else {
                // Download copies clones of the exactly matching rows for each checked channel
                // into mMultiSelectFileArray.
                for (iFileRow in mFileListAll) {
                    if (
                        (tFrontSelect!!.isChecked == true && iFileRow.mFileName.equals(tFrontFileName) == true) ||
                        (tRearSelect!!.isChecked == true && iFileRow.mFileName.equals(tRearFileName) == true) ||
                        (tInteriorSelect!!.isChecked == true && iFileRow.mFileName.equals(tInteriorFileName) == true) ||
                        (tOptionSelect!!.isChecked == true && iFileRow.mFileName.equals(tOptionFileName) == true)
                    ) {
                        mMultiSelectFileArray.add(iFileRow.clone() as ListFileRow);
                    }

                }

                if (mode == WIFI_FILE) {
                    mReqSubStream = false
                } else if (mode == CLOUD_FILE) {
                    mReqSubStream =
                        if (tCheckedRadioButtonID == R.id.select_upload_video_type_original) {
                            false
                        } else {
                            true
                        }
                }


                mSelectStreamOptionsPopup!!.dismiss()

                // Marks the visible rows of this recording as selected or not according to the
                // boxes.
                changeSelectedSatus(
                    tFrontSelect!!.isChecked,
                    tRearSelect!!.isChecked,
                    tInteriorSelect!!.isChecked,
                    tOptionSelect!!.isChecked
                )
                // Wi-Fi copies through the controller. Cloud starts the token and download loop
                // for a download popup.
                if (mode == WIFI_FILE) {
                    multiFileDownload()
                } else {
                    createCustomProgress("", this.resources.getString(R.string.please_wait))

                    if (pType == POPUP_TYPE_PLAY) {


                    } else if (pType == POPUP_TYPE_DOWNLOAD) {
                        startMultiFileDownload()
                    }

                }
            }
        }

        // OK stays enabled only while at least one channel box is checked; each box re-evaluates
        // this on click.
        tFrontSelect.setOnClickListener()
        {
            tOkay.setEnabled(tFrontSelect!!.isChecked || tRearSelect!!.isChecked || tInteriorSelect!!.isChecked || tOptionSelect!!.isChecked);
        }
        tRearSelect.setOnClickListener()
        {
            tOkay.setEnabled(tFrontSelect!!.isChecked || tRearSelect!!.isChecked || tInteriorSelect!!.isChecked || tOptionSelect!!.isChecked);
        }
        tInteriorSelect.setOnClickListener()
        {
            tOkay.setEnabled(tFrontSelect!!.isChecked || tRearSelect!!.isChecked || tInteriorSelect!!.isChecked || tOptionSelect!!.isChecked);
        }
        tOptionSelect.setOnClickListener()
        {
            tOkay.setEnabled(tFrontSelect!!.isChecked || tRearSelect!!.isChecked || tInteriorSelect!!.isChecked || tOptionSelect!!.isChecked);
        }

        // For model names containing this string the interior box is hidden and the option box
        // shown.
        if( mListCameraRow!!.getModel().contains("DR770X Box") )
        {
            tInteriorSelect.visibility = View.GONE;
            tOptionSelect.visibility = View.VISIBLE
        }

        if( frontFileFound ==true )
        {
            tFrontSelect.visibility = View.VISIBLE;
            tFrontSelect.setEnabled(true);
            tFrontSelect.setChecked(true);
        }

        if (rearFileFound == true)
        {
            tRearSelect.visibility  = View.VISIBLE;
            tRearSelect.setEnabled(true);
            tRearSelect.setChecked(true);
        }

        if( interiorFileFound ==true )
        {
            tInteriorSelect.visibility  = View.VISIBLE;
            tInteriorSelect.setEnabled(true);
            tInteriorSelect.setChecked(true);
        }

        // The option box is hidden again when no option file exists.
        if( optionFileFound ==true )
        {
            tOptionSelect.visibility  = View.VISIBLE;
            tOptionSelect.setEnabled(true);
            tOptionSelect.setChecked(true);
        }
        else
        {
            tOptionSelect.visibility = View.GONE
        }

        mSelectStreamOptionsPopup = Dialog(
            this,
            com.google.android.material.R.style.Theme_AppCompat_Light_Dialog_Alert
        )

        mSelectStreamOptionsPopup!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val tWindow = mSelectStreamOptionsPopup!!.window
        tWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        tWindow.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        mSelectStreamOptionsPopup!!.setContentView(tLayout)
        // The dialog can only be closed by its own buttons.
        mSelectStreamOptionsPopup!!.setCancelable(false)
        mSelectStreamOptionsPopup!!.setCanceledOnTouchOutside(false);

        mSelectStreamOptionsPopup!!.show()

    }


    /**
     * Clones every full-list row whose isSelected flag is set, in list order.
     */
    private fun getSelectedFileList(): ArrayList<ListFileRow> {
        val tSelectedFileList = ArrayList<ListFileRow>()
        if (mFileList != null) {
            var iRow: ListFileRow
            for (i in 0 until mFileListAll.size) {
                iRow = mFileListAll[i]
                if (iRow.isSelected) {
                    tSelectedFileList.add(iRow.clone() as ListFileRow)
                }
            }
        }
        return tSelectedFileList
    }

    /**
     * Sends the directory/name paths and sizes of the selected rows to the Wi-Fi controller, then
     * starts file operation 11.
     */
    fun multiFileDownload() {
        val mFileNameArr : ArrayList<String> = ArrayList()
        val mFileSizeArr : ArrayList<Long> = ArrayList()

        for(i in mMultiSelectFileArray.indices) {
            val row1 = mMultiSelectFileArray[i]
            mFileNameArr.add(row1.directory + "/" + row1.mFileName)
            mFileSizeArr.add(row1.fileSize.toLong())
        }

        mWifiConnectionCtr?.setPathListToCopyPathList(mFileNameArr,mFileSizeArr)
        mWifiConnectionCtr?.ExecuteFileOperation(11)
    }


    /**
     * An empty selection does nothing. With the sub stream chosen, each main-stream name on the
     * selected copies is rewritten to "S.mp4". filePath is rewritten too only for cameras without
     * native3 support; native3 cameras keep filePath and ask for the sub stream with the "s" flag
     * instead. Files go to the downloaded-videos folder.
     */
    private fun startMultiFileDownload() {
        val row1 = mMultiSelectFileArray
        val mDownloadResult = PTA_Application.getDownloadedVideosPath() + "/"
        val count = mMultiSelectFileArray.size
        if(count <= 0) return

        if(mReqSubStream) {
            for(i in row1.indices) {
                val row = row1[i]
                val fileName = row1[i].mFileName
                if (!PTA_Application.isSubstreamFile(fileName!!)) {
                    row.mFileName = row.mFileName!!.replace(".mp4","S.mp4")
                    if(!PTA_Application.checkCloudNative3Support(mListCameraRow!!.model, mListCameraRow!!.fwVersion) )
                    {
                        row.filePath = row.filePath!!.replace(".mp4","S.mp4")
                    }
                }
            }
        }

        startFileDownload(mMultiSelectFileArray, mDownloadResult)
    }

    private fun startFileDownload(multiSelectFileArray: ArrayList<ListFileRow>, destFilePath: String) {
        // Callers pass mMultiSelectFileArray itself, so this assignment keeps the same list.
        mMultiSelectFileArray = multiSelectFileArray
        mSelectFileCount = mMultiSelectFileArray.size
        mActionFileIndex = 0
        mFileDownloadPath = destFilePath
        val mCopyFileName = multiSelectFileArray[0].mFileName!!
        val title = getString(R.string.s_downloading_video_files)
        // The dialog opens with the first file's name before the first request is sent.
        makeFileDownloadProgress(title, mCopyFileName)
        fileDownloadToInternalMemory()
        // The watchdog starts after the first request.
        makeFileDownloadCheckTimer()
    }

    // Downloads the file at mActionFileIndex, or finishes up once every selected file is done
    private fun fileDownloadToInternalMemory() {
        val multiSelectFiles = mMultiSelectFileArray
        val selectFileCount = mSelectFileCount
        val actionFileIndex = mActionFileIndex

        // SD videos (type 1) without a token first ask for one and return. The token result stores
        // it on the row and calls this method again.
        if (selectFileCount > actionFileIndex) {
            val downloadFileName = multiSelectFiles[actionFileIndex].filePath
            val VODToken = multiSelectFiles[actionFileIndex].vodToken
            val fileUrl = multiSelectFiles[actionFileIndex].fileUrl
            val mainSize = multiSelectFiles[actionFileIndex].mainSize
            val subSize = multiSelectFiles[actionFileIndex].subSize
            val type = multiSelectFiles[actionFileIndex].fileType

            // SD card files need a VOD token before they can be downloaded
            if ((VODToken == null || VODToken.length == 0) && type == 1) {
                mVodTokenMode = VOD_TOKEN_MULTI_COPY_TO_INTERNAL
                mCloudCtr!!.getVODToken(mCloudCtr!!.serialNumber, downloadFileName)
            } else {
                mDownloadFileFullName = mFileDownloadPath + downloadFileName
                mCopyFileIndexAndTotal = ""

                if (download_progress_dialog != null) {
                    if (download_progress_dialog!!.isShowing) {
                        var downLoadUrl = downloadFileName
                        // The dialog shows the "S.mp4" name only when the sub stream is wanted and
                        // the model supports it.
                        if (mReqSubStream && !PTA_Application.isSubstreamFile(downloadFileName)) {
                            if (PTA_Application.isSupportSubStreamModel(mFWModelName, mFWVersionName))
                                downLoadUrl = downLoadUrl.replace(".mp4", "S.mp4")
                        }
                        download_progress_dialog!!.setMessage(downLoadUrl)

                        // The bar is reset to 0 for each file after the first.
                        if (mActionFileIndex > 0) {
                            download_progress_dialog!!.setProgress(0)
                        }
                    }
                }

                // Type 2 comes from cloud storage, type 1 from the camera and type 3 from live
                // auto-upload storage. Native3 cameras first request a download URL and return;
                // that URL result starts the download and moves the index on.
                when (type) {
                    2 -> mCloudCtr!!.fileDownloadFromCloud(mSerialNumber, downloadFileName, mFileDownloadPath)
                    1 -> {
                        if (PTA_Application.checkCloudNative3Support(mListCameraRow!!.model, mListCameraRow!!.fwVersion)) {
                            mCloudCtr!!.getSDFileDownloadUrl(mSerialNumber, downloadFileName, VODToken, if (mReqSubStream) "s" else "m", if (mReqSubStream) subSize else mainSize)
                            return
                        } else {
                            mCloudCtr!!.fileDownloadFromSD(mSerialNumber, downloadFileName, mFileDownloadPath, VODToken)
                        }
                    }
                    3 -> mCloudCtr!!.fileDownloadFromLiveAutoUpload(mSerialNumber, downloadFileName, mFileDownloadPath, fileUrl)
                }
                // The index moves on right after the request. The download result then calls this
                // method again for the next file.
                mActionFileIndex++
            }
        }
        else {
            if (download_progress_dialog != null) {
                download_progress_dialog!!.dismiss()
                download_progress_dialog = null

                if (fileDownloadCheckTimer != null) {
                    fileDownloadCheckTimer!!.cancel()
                    fileDownloadCheckTimer = null
                }
            }

            mHandler.post { adapter.notifyDataSetChanged() }

            // mSelectFileCount is -1 only after the user cancelled, so the end shows a cancel
            // toast instead of the completion dialog.
            if(mSelectFileCount == -1) {
                mHandler.post {
                    PTA_Application.showCustomToast(
                        this@SDFileListActivity,
                        getString(R.string.s_download_canceled)
                    )
                }
            }
            else {
                mHandler.post { showVideoDownloadCompleteMsg() }
            }
        }
    }

    private fun makeFileDownloadCheckTimer() {
        // Ticks every 4 s, the first time after 4 s. fileDownloadProgress resets the count, so
        // nine ticks without progress (about 36 s) stop the download and show the force-stop
        // message.
        val mFileUploadCheckTask: TimerTask = object : TimerTask() {
            override fun run() {
                mFileDownloadCheckCount++

                if (mFileDownloadCheckCount > 8) {
                    if(fileDownloadCheckTimer != null) {
                        fileDownloadCheckTimer!!.cancel()
                        fileDownloadCheckTimer = null
                    }

                    // The timer thread cannot touch views, so the teardown is posted to mHandler.
                    mHandler.post {
                        if (download_progress_dialog != null) {
                            download_progress_dialog!!.dismiss()
                            download_progress_dialog = null
                        }

                        mCloudCtr!!.stopHttpFileDownloadThread()
                        adapter.notifyDataSetChanged()
                        CustomDialog(this@SDFileListActivity, R.drawable.dinfo, "", getString(R.string.live_play_force_stop_msg), true, false).show()
                    }
                }
            }
        }

        mFileDownloadCheckCount = 0
        fileDownloadCheckTimer = Timer()
        fileDownloadCheckTimer!!.schedule(mFileUploadCheckTask, 4000, 4000)
    }

    private fun makeFileDownloadProgress(title: String, message: String) {
        // The plain loading indicator is hidden first so only the progress dialog is on screen.
        destroyCustomProgress()
        download_progress_dialog_state = 0
        this.download_progress_dialog = CustomProgressDialog(this)
        this.download_progress_dialog!!.setTitle(title)
        this.download_progress_dialog!!.setMessage(message)
        this.download_progress_dialog!!.setCancelable(false)
        val cancel_msg = getString(R.string.str_no)
        this.download_progress_dialog!!.setButton(CustomProgressDialog.BUTTON_CANCEL, cancel_msg) {
            // During a copy or download (state 0), cloud mode marks the dialog cancelled, stops
            // the HTTP thread, sets mSelectFileCount to -1, disables the button and cancels on the
            // camera. Wi-Fi stops the copy thread and closes the dialog. During an upload (state
            // 1) in Wi-Fi mode it stops the upload thread.
            if (download_progress_dialog_state == 0) {
                if (mode == CLOUD_FILE) {
                    this@SDFileListActivity.download_progress_dialog!!.setCancel()
                    this@SDFileListActivity.stopHttpFileDownloadThread()
                    mSelectFileCount = -1
                    download_progress_dialog!!.setButtonEnable(
                        CustomProgressDialog.BUTTON_CANCEL,
                        false
                    )
                    mCloudCtr!!.cancelFilePlayAndDownload(mListCameraRow!!.serialNumber)
                } else {
                    if (mWifiConnectionCtr != null) {
                        mWifiConnectionCtr!!.stopWifiDownloadThread()
                    }
                    this@SDFileListActivity.download_progress_dialog!!.dismiss()
                }
            } else if (mode == WIFI_FILE && download_progress_dialog_state == 1) {
                //upload
                mCloudCtr!!.stopHttpFileUploadThread()
            }
        }
        this.download_progress_dialog!!.show()
    }

    private fun stopHttpFileDownloadThread() {
        mCloudCtr!!.stopHttpFileDownloadThread()
        adapter.notifyDataSetChanged()
        if(fileDownloadCheckTimer != null) {
            fileDownloadCheckTimer!!.cancel()
            fileDownloadCheckTimer = null
        }
    }

    fun showLoading(show : Boolean) {
        PTA_Application.showLoading(this, show, getString(R.string.please_wait))
    }

    /**
     * Keys are the first eight characters of each file name that passes checkOriginalFileName; the
     * value is always "true". The calendar enables only these dates.
     */
    private fun initEnableDateHashMap() {
        mEnableDateHashMap.clear()
        val fileCount = mFileListAll.size
        var index = 0

        while(index < fileCount) {
            val row = mFileListAll[index]
            val type = row.rowType

            if(type == ListFileRow.ROW_TYPE_FILE) {
                val fileName = row.mFileName!!

                if(checkOriginalFileName(fileName)) {
                    mEnableDateHashMap[fileName.substring(0, 8)] = "true"
                }
            }
            index += 1
        }
    }

    private fun clearSelectedDateHashMap() {
        clearSelectedDateHashMap(mSelectedDateHashMap, mSelectedDateArrayByCalendar)
    }

    /**
     * The caller's map and list are cleared in place, which is how the cancel button empties the
     * dialog's copies.
     */
    private fun clearSelectedDateHashMap(selectedDateHashMap : HashMap<String, String>, selectedDateArrayByCalendar : ArrayList<String>?) {
        selectedDateHashMap.clear()
        selectedDateArrayByCalendar?.clear()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showPopup_CalendarFileFilter() {
        // Before the first apply, each opening starts from an empty selection.
        if (!mCalendarFileFilterOpened) {
            clearSelectedDateHashMap()
        }

        initEnableDateHashMap()

        // The dialog edits copies; the apply button copies them back. prevDateMap keeps the
        // earlier selection so the apply button can tell whether it changed.
        val tmpEnableDateMap = mEnableDateHashMap.clone() as HashMap<String, String>
        val tmpSelectedDateMap = mSelectedDateHashMap.clone() as HashMap<String, String>
        val tmpSelectedDateArrayByCalendar = mSelectedDateArrayByCalendar.clone() as ArrayList<String>
        var prevDateMap = HashMap<String,String>()
        prevDateMap.putAll(mSelectedDateHashMap)

        val applyFilter = View.OnClickListener {

            showLoadingFilter()

            mSelectedDateHashMap.clear()
            mSelectedDateHashMap.putAll(tmpSelectedDateMap)
            mEnableDateHashMap.clear()
            mEnableDateHashMap.putAll(tmpEnableDateMap)

            // The dates chosen in the dialog replace the selection, and the map is rebuilt from
            // them.
            mSelectedDateArrayByCalendar = mCalendarFileFilterPopup!!.selectedDate
            mSelectedDateHashMap.clear()
            for (i in mSelectedDateArrayByCalendar.indices) {
                mSelectedDateHashMap[mSelectedDateArrayByCalendar[i]] = "true"
            }

            // Prunes mTempFileList and switches the action bar to the reset button while dates are
            // chosen.
            checkSelectedDateFile()
            adapter.notifyDataSetChanged()
            mCalendarFileFilterOpened = true

            mCalendarFilterChanged = !(mSelectedDateArrayByCalendar.size == 0)
            // isFiltering is set here only when the dates changed. Reopening and applying the same
            // dates leaves it as it was.
            if (prevDateMap != mSelectedDateHashMap) {
                isFiltering = true
            }

            showResetFilterButton()
        }
        val cancelFilter = View.OnClickListener {
            clearSelectedDateHashMap(tmpSelectedDateMap, tmpSelectedDateArrayByCalendar)
        }

        mCalendarFileFilterPopup = CalendarFileFilterDialog(this, applyFilter, cancelFilter)

        mCalendarFileFilterPopup!!.setSelectedDateInfo(prevDateMap)

        mCalendarFileFilterPopup!!.setEnableDateInfo(tmpEnableDateMap)

        mCalendarFileFilterPopup!!.setRangeModeOnly(true)

        // Every close, after apply or cancel, runs the type filter again so the list is rebuilt.
        mCalendarFileFilterPopup!!.setOnDismissListener{
            if(mode == WIFI_FILE){
                checkFileTypeFilter(mFileArray, false)
            }else{
                checkFileTypeFilter(null, false)
            }
        }

        mCalendarFileFilterPopup!!.show()
    }

    internal fun checkSelectedDateFile() {
        // Walks from the end so that removeAt does not shift rows not yet visited. Rows that are
        // not files, or whose names do not pass checkOriginalFileName, are kept. With "12345678"
        // selected, "12345678_123456_NF.mp4" stays.
        val fileListCount = mTempFileList.size

        if (mSelectedDateArrayByCalendar.isNotEmpty()) {
            btnCalendarFilter.isSelected = true
            mHandler.post {
                mActionBar.removeAllActions()
                mActionBar.addActionEx(
                    resetAction,
                    getString(R.string.s_reset_filter)
                )
            }

            // Drop files whose recording date (first 8 chars of the name) is not selected
            for (i in fileListCount - 1 downTo 0) {
                val fileRow: ListFileRow = mTempFileList[i]

                if (fileRow.rowType == ListFileRow.ROW_TYPE_FILE) {
                    val fileName: String = fileRow.mFileName!!
                    if (checkOriginalFileName(fileName)) {
                        val dateString: String = fileName.substring(0, 8)

                        if (!mSelectedDateArrayByCalendar.contains(dateString)) {
                            mTempFileList.removeAt(i)
                        }
                    }
                }
            }
        } else {
            btnCalendarFilter.isSelected = false
        }
    }

    fun showPopupTips() {
        val layout = findViewById<View>(R.id.popup_sd_card_list_tips_bg) as LinearLayout?

        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layoutView = inflater.inflate(R.layout.popup_sd_card_list_tips, layout)

        val dialog = Dialog(this)

        val btnClose = layoutView.findViewById<Button>(R.id.btn_tips_close)

        btnClose.setOnClickListener { dialog.dismiss() }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(layoutView)

        dialog.setCancelable(false)
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // Back closes the dialog when released. The listener returns true for every key, so all
        // keys are consumed.
        dialog.setOnKeyListener { dialogInterface, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) {
                    dialogInterface.dismiss()
                }
            }
            true
        }
        dialog.show()
    }

    private fun PopupMenuShowAndSetPosition(v: View) {
        // The row's tag holds its position, set in onBindViewHolder. Every menu action then works
        // on that index.
        mLastTouchFilePos = v.tag as Int
        val row = mFileList[mLastTouchFilePos]

        val record_time = mFileListMenuPopup!!.findViewById(R.id.text_wifi_filelistmenu_time) as TextView?
        record_time!!.text = row.fileName_Date + " " + row.fileName_Time
        if(PTA_Application.mOfflineMode){
            mFileListMenuPopup!!.findViewById<View>(R.id.text_filelistmenu_cloud_upload)!!.isEnabled = false
        }
        mFileListMenuPopup!!.show()
    }
    fun startFileCopyToInternal() {
        // On TIRAMISU and later no storage permission is checked here. Below that, read and write
        // external storage must both be granted, otherwise they are requested with code 1000 and
        // onRequestPermissionsResult continues.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)){
            fileDownload()
        }else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
                ActivityCompat.requestPermissions(this, arrayOf<String>(
                    Manifest.permission.READ_MEDIA_VIDEO),1000)
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                ActivityCompat.requestPermissions(this, arrayOf<String>(
                    Manifest.permission.READ_MEDIA_VIDEO),1000)
            }else {
                ActivityCompat.requestPermissions(this, arrayOf<String>(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE), 1000)
            }
        }
    }
    private fun showGotoPermissionCheckSettingPopup(){
        val message = getString(R.string.photo_library_access_disabled)
        // Opens this app's system settings page so storage access can be granted there.
        val mOKListener =  View.OnClickListener {
            val myAppSettings: Intent?
            myAppSettings = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            myAppSettings.addCategory(Intent.CATEGORY_DEFAULT)
            myAppSettings.data =
                Uri.parse("package:" + PTA_Application.getAppContext().packageName)
            myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            myAppSettings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            PTA_Application.getAppContext().startActivity(myAppSettings)

        }
        val dialog = CustomDialog(
            this,
            0,
            message,
            "",
            mOKListener,
            true
        )
        dialog.setButtonText(getString(R.string.goto_location_service_setup), getString(R.string.button_cancel))
        dialog.setCancelable(false)
        dialog.show()
    }

    fun fileDownload() {
        val row = mFileList[mLastTouchFilePos]
        // The row's path is its directory followed by its name; it leads to the stream choice.
        val pathString = row.directory + "/" + row.mFileName
        val fileSize = row.fileSize
        fileCopyToInternalMemory(pathString, fileSize)
    }
    fun subFileDownload() {
        val row = mFileList[mLastTouchFilePos]
        val pathString = row.mFileName!!.replace(".", "S.")

        // Opens the upload type popup for the touched row.
        showPopup_SelectUploadVideoType(row)
    }

    private fun showSelectDownloadStreamType(position: Int){
        val filePath = mFileList[position].filePath

        // A file already in sub-stream form downloads directly with mReqSubStream false. Other
        // files get the quality and channel popup.
        if(PTA_Application.isSubstreamFile(filePath)){
            mReqSubStream = false
            startSingleFileDownload()
        }else{
            showPopup_SelectVideoQualityAndType(POPUP_TYPE_DOWNLOAD, false)
        }
    }

    private fun startSingleFileDownload(){
        val position = mLastTouchFilePos
        val row = mFileList[position]

        // SD videos (type 1) need a VOD token first; the token result calls fileCopyToInternal
        // with it. Other types go on with an empty token.
        if(row.fileType == 1) {
            mVodTokenMode = VOD_TOKEN_COPY_TO_INTERNAL
            getVodToken(row.mFileName as String)
        }else {
            val downloadingPath = ""
            fileCopyToInternal(downloadingPath)
        }
    }

    private fun getVodToken(fileName:String){
        var file_name = fileName
        // For a single copy with the sub stream chosen, the requested name gets "S.mp4". The
        // answer arrives as CLOUD_RESULT_GET_VOD_TOKEN.
        if(mVodTokenMode == VOD_TOKEN_COPY_TO_INTERNAL){
            if(mReqSubStream && file_name.contains("S.mp4") == false){
                file_name = file_name.replace(".mp4", "S.mp4")
            }
        }

        mCloudCtr.getVODToken(mCloudCtr.serialNumber,file_name)
    }


    private fun fileCopyToInternal(vodToken : String){
        val row = mFileList[mLastTouchFilePos]
        // The token is kept on the row, and the download folder is created if missing.
        row.vodToken = vodToken

        val path = PTA_Application.getDownloadedVideosPath() + "/"
        val directory = File(path)
        if (!directory.exists()) {
            if (!directory.exists()) directory.mkdirs()
        }
    }


    fun fileCopyToInternalMemory(pathString: String?, fileSize: Int) {

        // Thumbnail work stops before the download choice.
        stopGetThumbnailImage()

        showSelectDownloadStreamType(mLastTouchFilePos)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            // 100 is the microphone request from micPermissionCheck; live view opens whether or
            // not it was granted.
            100->{
                playLiveView()
            }
            // The download continues only if the first requested permission was granted. Otherwise
            // a dialog offers the app settings.
            1000->{
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fileDownload()
                }else{
                    showGotoPermissionCheckSettingPopup()
                }
            }
            3000->{
                // The battery scan starts only once every permission it needs is granted.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            startBatteryScan()
                        }
                    }else{
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            startBatteryScan()
                        }
                    }
                }
            }
        }
    }

    fun alert_ok_dialog(title: String) {
        CustomDialog(this, R.drawable.dinfo, "", title, true, false).show()
    }

    fun checkWeakRssiAndQuit() : Boolean {
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val rssi = wifiManager.connectionInfo.rssi

        // Signals weaker than -80 dBm show the no-signal dialog, whose OK finishes the screen, and
        // return true so the caller stops. -85 stops here; -80 carries on.
        if(rssi < -80) {
            val message = getString(R.string.no_wifi_signal_error)
            val mOKListener = View.OnClickListener { finish() }
            CustomDialog(
                this,
                R.drawable.dinfo,
                "",
                message,
                mOKListener
            ).show()
            return true
        }
        return false
    }

    private fun liveView() {
        if (checkWeakRssiAndQuit()) {
            return
        }
        // net_version.bin supplies the model and config version when the connection data did not.
        val net_version = "/data/data/$packageName/files/net_version.bin"
        val versionInformationFile1 = File(net_version)
        val VersionInfo = INIFile(versionInformationFile1.path)

        var fw_model_name = VersionInfo.getStringProperty("firmware", "model")
        VersionInfo.getStringProperty("firmware", "version")

        if (null == mFWModelName) {
            mFWModelName = fw_model_name!!
        }
        if (fw_model_name == null) {
            fw_model_name = mFWModelName
        }
        // The config version is parsed as a float; "1.5" gives 1.5.
        val conf_ver = try {
            if (mConfVersionName == null || mConfVersionName!!.isEmpty()) {
                mConfVersionName = VersionInfo.getStringProperty("config", "version")
                if (mConfVersionName != null) {
                    if (mConfVersionName!!.isEmpty()) {
                        mConfVersionName = ""
                    }
                } else {
                    mConfVersionName = ""
                }
            }
            mConfVersionName!!.toFloat()
        } catch (n: NumberFormatException) {
            // an empty or non-numeric config version falls back to 0
            0.0f
        }
        if (mFWModelName != null) {
            val isEnbaleOperation = PTA_Application.SupportModelCheck(mFWModelName, conf_ver)
            // For supported models, live view is refused while the camera reports saving, settings
            // or file-list mode.
            if (isEnbaleOperation && mWifiConnectionCtr != null) {
                mCommuManager = PTA_Application.getAmbaManager()
                mCommuManager.setOnExternalDataChangeListener(this)

                if (true == mWifiConnectionCtr!!.isDeviceInSaving) {
                    val str = getString(R.string.blackvue_is_in_setting_or_playback)
                    alert_ok_dialog(str)
                    return
                } else if (true == mWifiConnectionCtr!!.isDeviceInSetting) {
                    val str = getString(R.string.blackvue_is_in_setting_or_playback)
                    alert_ok_dialog(str)
                    return
                } else if (true == mWifiConnectionCtr!!.isDeviceInFileList) {
                    val str = getString(R.string.blackvue_is_in_setting_or_playback)
                    alert_ok_dialog(str)
                    return
                }
            }
            // Live view needs the camera address and port from connection result 90.
            if (mWifiIpStr.isEmpty() || mWifiPortVal == null) {
                return
            }
            //라이브 뷰로 모델명과 버전명을 하여 IP,PORT아이디,비밀번호 모델명,버전명을 하여 이동한다.
            val intent = Intent(this, WifiLivePlayActivity::class.java)
            // The login SSID and password go to the live player as its credentials.
            intent.putExtra("upnp_ip", mWifiIpStr)
            intent.putExtra("upnp_port", mWifiPortVal)
            intent.putExtra("auth_id", mLoginSSIDStr)
            intent.putExtra("auth_password", mLoginPWStr)
            intent.putExtra(
                "channel_count", PTA_Application.getChannelCountByConfigModel(fw_model_name)
            )
            intent.putExtra("fw_model_name", mFWModelName)
            intent.putExtra("fw_ver_name", mFWVersionName)
            intent.putExtra("fw_conf_name", mConfVersionName)
            intent.putExtra("CAMERA_LABEL", mListCameraRow!!.label)
            startActivityForResult(intent, 0)
        }
    }

    // on change type 30, reopen the connection to the camera's AP address
    override fun onExternalDataChanged(
        data_change_type: Int, data_chage_value: Int, data_change_value2: Int
    ) {
        // liveView registered this activity as the listener. A reopen that times out is ignored.
        if (data_change_type == 30) {
            val apStaticIp = PTA_Application.getAPStaticIp(
                PTA_Application.getConnectedIP()
            )
            try {
                mCommuManager.open(apStaticIp, null, true)
            } catch (e: CommuTimeoutException) {
            }
        }
    }


    private fun startFileUploadToCloud(selectFile: ListFileRow) {
        showPopup_SelectUploadVideoType(selectFile)
    }

    private fun showPopup_SelectUploadVideoType(selectFile: ListFileRow) {
        // Also resets the channel rows and their rids for this file.
        val capability = checkMultifileSupport(selectFile)
        val bitValueForDefaultQuality = 0
        //show dialog
        val selectUploadTypeDialog: Dialog
        var str = ""
        var bottom_hint_text: TextView
        var hint_text: TextView
        var str2 = ""
        val inflater: LayoutInflater
        val layout: LinearLayout?
        selectUploadTypeDialog = Dialog(this)
        layout =
            findViewById(R.id.select_upload_video_type_layout_root)
        inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        @SuppressLint("InflateParams") val view = inflater.inflate(
            R.layout.select_upload_video_type_dialog_new, layout
        )
        val select_upload_video_type_layout_root_linearlayout =
            view.findViewById<LinearLayout>(R.id.select_upload_video_type_layout_root)
        select_upload_video_type_layout_root_linearlayout.isFocusableInTouchMode = true
        val checkBoxStreamTypeFront =
            view.findViewById<CheckBox>(R.id.checkbox_stream_type_select_video_type_front)
        val checkBoxStreamTypeRear =
            view.findViewById<CheckBox>(R.id.checkbox_stream_type_select_video_type_rear)
        val checkBoxStreamTypeInterior =
            view.findViewById<CheckBox>(R.id.checkbox_stream_type_select_video_type_interior)
        val checkBoxStreamTypeOption =
            view.findViewById<CheckBox>(R.id.checkbox_stream_type_select_video_type_option)
        val buttonSelectUploadOkButton =
            view.findViewById<View>(R.id.select_upload_video_type_ok_button)
        val rGroup =
            view.findViewById<RadioGroup>(R.id.select_upload_video_type_radio)
        // The radio buttons have no change handler; OK reads the checked id directly.
        rGroup.setOnCheckedChangeListener { _, _ -> }
        val r1 =
            view.findViewById<RadioButton>(R.id.select_upload_video_type_original) // 원본
        str = getString(R.string.s_original_file_s)
        var originalFileDescription =
            PTA_Application.getVideoQuality(mListCameraRow!!.model, selectFile.mFileName)
        originalFileDescription = String.format(str, originalFileDescription)
        // When the quality text is empty the format leaves " ()", which is removed here.
        originalFileDescription = originalFileDescription.replace(" ()", "")
        r1.text = originalFileDescription
        val r2 =
            view.findViewById<RadioButton>(R.id.select_upload_video_type_low) // 저화질
        r2.text = getString(R.string.s_low_resolution_file_only)
        r1.isEnabled = true
        r2.isEnabled = true
        //hide the low quality option for models without sub stream support
        val model = mListCameraRow!!.model
        // The low-quality option is hidden when the model has no sub stream.
        if (!PTA_Application.isSupportSubStreamModel(
                model, mListCameraRow!!.getFWVersion()
            )
        ) {
            val radioGroupRadioButtonLow =
                view.findViewById<View>(R.id.select_upload_video_type_low)
            radioGroupRadioButtonLow.visibility = View.GONE
        }
        //radio group set
        if (PTA_Application.integerToBitDigitValue(
                capability, bitValueForDefaultQuality
            )
        ) {
            rGroup.check(R.id.select_upload_video_type_original)
        } else if (PTA_Application.integerToBitDigitValue(capability, 1)) {
            // the low quality option is not pre-selected
        }
        // Offline, the title reads as the upload option.
        if (!PTA_Application.NETWORK_CONNECTION_CHECKED) {
            hint_text =
                view.findViewById<TextView>(R.id.select_upload_video_type_title_text)
            hint_text.text = getString(R.string.s_video_upload_option)
        }
        //check file mode and bottom hint text
        if (mode == CLOUD_FILE) {
            // Cloud hides the bottom hint; Wi-Fi hides the summary line.
            bottom_hint_text =
                view.findViewById(R.id.select_upload_video_type_bottom_text)
            bottom_hint_text.visibility = View.GONE
        } else if (mode == WIFI_FILE) {
            hint_text =
                view.findViewById<TextView>(R.id.select_upload_video_type_title_summary)
            hint_text.visibility = View.GONE
        }
        //checkbox set
        checkBoxStreamTypeFront.setOnClickListener {
            // OK is enabled only while at least one channel box is checked.
            buttonSelectUploadOkButton.isEnabled =
                (checkBoxStreamTypeFront.isChecked || checkBoxStreamTypeRear.isChecked
                        || checkBoxStreamTypeInterior.isChecked || checkBoxStreamTypeOption.isChecked)
        }
        checkBoxStreamTypeRear.setOnClickListener {
            buttonSelectUploadOkButton.isEnabled =
                (checkBoxStreamTypeFront.isChecked || checkBoxStreamTypeRear.isChecked
                        || checkBoxStreamTypeInterior.isChecked || checkBoxStreamTypeOption.isChecked)
        }
        checkBoxStreamTypeInterior.setOnClickListener {
            buttonSelectUploadOkButton.isEnabled =
                (checkBoxStreamTypeFront.isChecked || checkBoxStreamTypeRear.isChecked
                        || checkBoxStreamTypeInterior.isChecked || checkBoxStreamTypeOption.isChecked)
        }
        checkBoxStreamTypeOption.setOnClickListener {
            buttonSelectUploadOkButton.isEnabled =
                (checkBoxStreamTypeFront.isChecked || checkBoxStreamTypeRear.isChecked
                        || checkBoxStreamTypeInterior.isChecked || checkBoxStreamTypeOption.isChecked)
        }
        str2 = selectFile.mFileName!!
        val underscorePos = str2.lastIndexOf("_")
        // The four channel names are built the same way as in showPopup_SelectVideoQualityAndType.
        val frontFileNameString = str2.substring(0, underscorePos + 2) + "F" + str2.substring(underscorePos + 3)
        val rearFileNameString = str2.substring(0, underscorePos + 2) + "R" + str2.substring(underscorePos + 3)
        val interiorFileNameString = str2.substring(0, underscorePos + 2) + "I" + str2.substring(underscorePos + 3)
        val optionFileNameString = str2.substring(0, underscorePos + 2) + "O" + str2.substring(underscorePos + 3)
        val binaryFileName = str2.substring(0, underscorePos + 2)
        var strTemp = ""
        // After a row containing the prefix has been seen, the first row without it ends the scan.
        // This relies on same-prefix rows sitting next to each other in mFileListAll. Each exact
        // channel name found gets a visible, checked box.
        for (selectFileList in mFileListAll) {
            if (strTemp == "1") {
                if (!selectFileList.mFileName!!.contains(binaryFileName)) {
                    break
                }
            }
            if (selectFileList.mFileName!!.contains(binaryFileName)) {
                strTemp = "1"
            }
            if (frontFileNameString == selectFileList.mFileName!!) {
                checkBoxStreamTypeFront.visibility = View.VISIBLE
                checkBoxStreamTypeFront.isEnabled = true
                checkBoxStreamTypeFront.isChecked = true
            }
            if (rearFileNameString == selectFileList.mFileName!!) {
                checkBoxStreamTypeRear.isEnabled = true
                checkBoxStreamTypeRear.isChecked = true
                checkBoxStreamTypeRear.visibility = View.VISIBLE
            }
            if (interiorFileNameString == selectFileList.mFileName!!) {
                checkBoxStreamTypeInterior.isEnabled = true
                checkBoxStreamTypeInterior.isChecked = true
                checkBoxStreamTypeInterior.visibility = View.VISIBLE
            }
            if (optionFileNameString == selectFileList.mFileName!!) {
                checkBoxStreamTypeOption.visibility = View.VISIBLE
                checkBoxStreamTypeOption.isEnabled = true
                checkBoxStreamTypeOption.isChecked = true
            }
        }
        // The checked channels are remembered before the companion handler closes the dialog and
        // starts the upload.
        buttonSelectUploadOkButton.setOnClickListener {
            // remember the selected streams, close the dialog and upload them in the chosen quality
            isUploadFrontCheck = checkBoxStreamTypeFront.isChecked
            isUploadRearCheck = checkBoxStreamTypeRear.isChecked
            isUploadInteriorCheck = checkBoxStreamTypeInterior.isChecked
            isUploadOptionCheck = checkBoxStreamTypeOption.isChecked
            showPopupSelectUploadVideoTypeLambda(rGroup, selectUploadTypeDialog, selectFile, this, checkBoxStreamTypeFront, frontFileNameString,
                checkBoxStreamTypeRear, rearFileNameString, checkBoxStreamTypeInterior, interiorFileNameString, checkBoxStreamTypeOption, optionFileNameString, it)
        }
        val buttonSelectUploadVideoCancelButton =
            view.findViewById<View>(R.id.select_upload_video_type_cancel_button)
        buttonSelectUploadVideoCancelButton.setOnClickListener { selectUploadTypeDialog.dismiss() }
        selectUploadTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (null != selectUploadTypeDialog.window) {
            selectUploadTypeDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        selectUploadTypeDialog.setContentView(view)
        selectUploadTypeDialog.setCancelable(false)
        if (null != selectUploadTypeDialog.window) {
            selectUploadTypeDialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        selectUploadTypeDialog.setCanceledOnTouchOutside(false)
        selectUploadTypeDialog.show()
    }

    private fun fileWifiUploadToCloud() {
        val copyPath: String = getTempInternalStoragePath()

        // clearFolder deletes the temp folder itself when it had files, so it is recreated before
        // the copy.
        if (clearFolder(copyPath)) {
            val tempDirectory = File(copyPath)
            if (tempDirectory.exists() == false) {
                tempDirectory.mkdir()
            }

            // From here fileDownloadResult only resets the backup path instead of showing speed.
            isWifiCloudUploading = true
            val dirPath = mMultiSelectFileArray[0].directory
            val fileNameStr = mMultiSelectFileArray[0].mFileName
            val fileSize = mFileList[mLastTouchFilePos].fileSize
            mWifiConnectionCtr!!.setTempBackupPath(copyPath)

            val sourceFileNameList = ArrayList<String>()
            val fileList = ArrayList<Long>()

            // Paths and sizes are handed over in selection order.
            for (listRow in mMultiSelectFileArray) {
                val path = listRow.directory + "/" + listRow.mFileName
                val k = listRow.fileSize
                sourceFileNameList.add(path)
                fileList.add(k.toLong())
            }
            mWifiConnectionCtr!!.setPathListToTempPathList(sourceFileNameList, fileList)
            // Only-Wi-Fi runs operation 13; wifiConnectionResult 110 ends this mode by finishing
            // the screen with the copied files. Wi-Fi-and-mobile sets the upload totals, opens the
            // progress dialog and runs operation 14 with progressHandler. Its last
            // "download_complete" switches to cellular and starts uploading.
            if (mDownloadMode == DOWNLOAD_ONLY_WIFI_UPLOAD) {
                mWifiConnectionCtr!!.ExecuteFileOperation(13)
            } else if (mDownloadMode == DOWNLOAD_WIFI_AND_MOBILE_UPLOAD) {
                currentSize = 0
                uploadFileTotalCount = mMultiSelectFileArray.size
                uploadTotalSize = 0
                for (l in fileList) {
                    uploadTotalSize += l
                }

                val downloadingCopyFormat = getString(R.string.s_uploading_video_file)
                makeFileDownloadProgress(downloadingCopyFormat, "")
                mWifiConnectionCtr!!.ExecuteFileOperation(
                    14,
                    progressHandler
                )
            }
        }
    }

    private fun wifiUploadThumbList() {
        mFileStrList.clear()
        mThumbList.clear()
        // mFileStrList holds every name, while mThumbList holds only the .thm names of the files
        // being uploaded. Sub-stream names are mapped back to the main name.
        for (listRow in mFileListAll) {
            val fileName = listRow.mFileName!!
            mFileStrList.add(fileName)
        }
        for (listRow in mMultiSelectFileArray) {
            var fileName = listRow.mFileName!!
            if (PTA_Application.isSubstreamFile(fileName)) {
                fileName = fileName.replace("S.mp4", ".mp4")
            }
            val dmsFileName = getDMSFileName(mFileListAll, fileName)
            mThumbList.add(dmsFileName.replace(".mp4", ".thm"))
        }
    }

    private fun changeSelectedSatus(front: Boolean, rear: Boolean, interior: Boolean, option: Boolean) {
        for (listRow in mMultiSelectFileArray) {
            val fileListName = listRow.mFileName!!
            val lastUnderBarPosition = fileListName.lastIndexOf("_")
            val frontFile = fileListName.substring(0, lastUnderBarPosition + 2) + "F" + fileListName.substring(lastUnderBarPosition + 3)
            val rearFile = fileListName.substring(0, lastUnderBarPosition + 2) + "R" + fileListName.substring(lastUnderBarPosition + 3)
            val interiorFile = fileListName.substring(0, lastUnderBarPosition + 2) + "I" + fileListName.substring(lastUnderBarPosition + 3)
            val optionFile = fileListName.substring(0, lastUnderBarPosition + 2) + "O" + fileListName.substring(lastUnderBarPosition + 3)
            for (row in mFileList) {
                if (frontFile == row.mFileName) {
                    row.isSelected = front
                } else if (rearFile == row.mFileName) {
                    row.isSelected = rear
                } else if (interiorFile == row.mFileName) {
                    row.isSelected = interior
                } else if (optionFile == row.mFileName) {
                    row.isSelected = option
                }
            }
        }
    }

    private fun fileUploadToCloud() {
        if (mMultiSelectFileArray != null) {
            // Cloud upload loop. It requests the file at mActionFileIndex, with the "S" removed
            // from its name. Models reporting an upload-support level below 3 use
            // reqFileUploadToCloud; others use the BCS call with "sub" or "main". The reply calls
            // this method again until the index reaches the list size, and then the success toast
            // appears.
            val mReqSubStreamStr = if (mReqSubStream) "sub" else "main"
            PTA_Application.log("i", TAG, "============= mMultiSelectFileArray   " + mMultiSelectFileArray.size + "   " + mActionFileIndex)
            if (mMultiSelectFileArray.size > mActionFileIndex) {
                var upload_file_name = mMultiSelectFileArray[mActionFileIndex].mFileName!!
                upload_file_name = upload_file_name.replace("S.mp4", ".mp4")
                if (PTA_Application.isSupportEventAutoUploadModel(mListCameraRow!!.model, mListCameraRow!!.fwVersion) < 3) {
                    mCloudCtr.reqFileUploadToCloud(upload_file_name)
                } else {
                    mCloudCtr.reqBCSFileUploadToCloud(upload_file_name, mReqSubStreamStr)
                }
                mActionFileIndex++
            } else {
                PTA_Application.log("i", TAG, "============= mMultiSelectFileArray   " + mMultiSelectFileArray.size + "   " + mActionFileIndex)
                mHandler.post {
                    destroyCustomProgress()
                    PTA_Application.showCustomToast(this, getString(R.string.copy_to_cloud_success_msg))
                }
            }
        }
    }

    /**
     * A "temp" folder under the app's files directory.
     */
    private fun getTempInternalStoragePath(): String {
        val pkgName = packageName
        val copyPath = "/data/data/$pkgName/files/temp"
        return copyPath
    }

    /**
     * Deletes files recursively. A folder that had files is deleted after its contents; an empty
     * folder is left in place. Always returns true.
     */
    private fun clearFolder(folderLocation: String): Boolean {
        val file = File(folderLocation)
        if (file.exists()) {
            val listFiles = file.listFiles()
            if (listFiles != null) {
                if (listFiles.size > 0) {
                    for (tempFile in listFiles) {
                        if (tempFile.isDirectory) {
                            val mFolderPath = tempFile.absolutePath
                            clearFolder(mFolderPath)
                        } else {
                            tempFile.delete()
                        }
                    }
                    file.delete()
                }
            }
        }
        return true
    }

    private fun showReqFileUploadAlertMsg(resultCode: Int) {
        val msg: String
        // Maps upload request codes to messages; unknown codes get the generic copy error.
        when (resultCode) {
            200 -> msg = getString(R.string.copy_to_cloud_success_msg)
            400 -> msg = getString(R.string.error_invalid_parameter)
            401 -> msg = getString(R.string.error_invalid_parameter)
            402 -> msg = getString(R.string.cloud_limit_error_msg)
            404 -> msg = getString(R.string.copy_to_cloud_fail_overwrite)
            409 -> msg = getString(R.string.blackvue_cloud_disconnected)
            420 -> msg = getString(R.string.upload_file_exist)
            422 -> msg = getString(R.string.camera_busy)
            433 -> msg = getString(R.string.cloud_upload_list_limit_error)
            434 -> msg = getString(R.string.file_already_queued)
            452 -> msg = getString(R.string.cloud_limit_error_msg)
            500 -> msg = getString(R.string.error_server_error)
            1000 -> msg = "Upload request for disabled dashcam"
            else -> msg = getString(R.string.copy_to_cloud_error_msg)
        }

        mHandler.post { alert_ok_dialog(msg) }
    }

    private fun showFileNotExistErrorMsg(resultCode: Int) {
        val msg: String
        when (resultCode) {
            // Used when the existence check on the camera fails. 404 asks the user to refresh the
            // list.
            422 -> msg = getString(R.string.camera_busy)
            400 -> msg = getString(R.string.error_invalid_parameter)
            404 -> msg = getString(R.string.overwritten_file_refresh_file_list)
            409 -> msg = getString(R.string.blackvue_cloud_disconnected)
            500 -> msg = getString(R.string.error_server_error)
            else -> msg = getString(R.string.can_not_fileplay)
        }
        mHandler.post { alert_ok_dialog(msg) }
    }

    fun showCloudResultMessage(mode: Int, result: String, errorMessage: String) {
        showCloudResultMessage(mode, result, errorMessage, false)
    }

    /**
     * Text is chosen in three steps. A known error code maps to a string. Otherwise the server
     * message is used, with "request timeout" in any case replaced by the connection hint.
     * Otherwise a fallback for each mode is used. "BC_ERR_SERVER" shows the server error text
     * whatever the message says.
     */
    private fun showCloudResultMessage(mode: Int, resultCode: String, errorMsg: String, isToast: Boolean) {
        var resultStr = ""
        var messageStr = ""

        // Success codes produce text only for the queue-removal mode; other modes fall through to
        // the steps below.
        if (resultCode.compareTo("BC_ERR_OK") == 0 || resultCode.compareTo("BC_ERR_OK_WITHOUT_NOTI") == 0) {
            when (mode) {
                CloudController.CLOUD_RESULT_REMOVE_UPLOAD_QUEUE_LIST -> resultStr = getString(R.string.delete_file_success)
            }
        } else {
            resultStr = when {
                resultCode.compareTo("BC_ERR_INVALID_PARAMETER") == 0 || resultCode.compareTo("BC_ERR_SIGNATURE") == 0 || resultCode.compareTo("BC_ERR_INVALID_DATA") == 0 || resultCode.compareTo("BC_ERR_AUTHENTICATION") == 0 -> {
                    getString(R.string.error_invalid_parameter)
                }
                resultCode.compareTo("BC_ERR_SERVER") == 0 -> {
                    getString(R.string.error_server_error)
                }
                resultCode.compareTo("BC_ERR_DUPLICATED") == 0 -> {
                    getString(R.string.upload_file_exist)
                }
                resultCode.compareTo("BC_ERR_NEED_TO_PURCHASE") == 0 -> {
                    getString(R.string.upgrade_subscription_plan)
                }
                resultCode.compareTo("BC_ERR_FILE_NOT_FOUND") == 0 -> {
                    if (mode == CloudController.CLOUD_RESULT_BCS_FILE_UPLOAD_TO_CLOUD) {
                        getString(R.string.copy_to_cloud_fail_overwrite)
                    } else {
                        getString(R.string.copy_to_internal_fail_overwrite)
                    }
                }
                resultCode.compareTo("BC_ERR_NOT_CONNECTED") == 0 -> {
                    getString(R.string.blackvue_cloud_disconnected)
                }
                resultCode.compareTo("BC_ERR_ALREADY_EXIST_FILE") == 0 -> {
                    getString(R.string.file_already_queued)
                }
                resultCode.compareTo("BC_ERR_ALREADY_EXIST_S3") == 0 -> {
                    getString(R.string.upload_file_exist)
                }
                resultCode.compareTo("BC_ERR_NEED_TO_CONFIRM") == 0 -> {
                    getString(R.string.not_email_certification)
                }
                resultCode.compareTo("BC_ERR_PERMISSION") == 0 || resultCode.compareTo("BC_ERR_INVALID_PERMISSIONS") == 0 -> {
                    getString(R.string.not_have_permission)
                }
                resultCode.compareTo("BC_ERR_DEVICE_S3_OVER") == 0 -> {
                    getString(R.string.cloud_limit_error_msg)
                }
                resultCode.compareTo("busy") == 0 -> {
                    getString(R.string.camera_busy)
                }
                resultCode.compareTo("BC_ERR_BLACK_LIST") == 0 -> {
                    "Black List."
                }
                resultCode.compareTo("BC_ERR_UNAVAILABLE") == 0 -> {
                    getString(R.string.cloud_limit_error_msg)
                }
                else -> {
                    ""
                }
            }
        }

        if (resultStr.isEmpty() && errorMsg.isNotEmpty()) {
            if (errorMsg.lowercase(Locale.getDefault()).compareTo("request timeout") == 0) {
                resultStr = getString(R.string.s_can_not_be_connected_please_check_your)
            } else {
                resultStr = errorMsg
            }
        }

        if (resultStr.isEmpty()) {
            // Download modes also get a "download failed" title over the save-failed text.
            if (mode == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD || mode == CloudController.CLOUD_RESULT_CLOUD_FILE_DOWNLOAD || mode == CloudController.CLOUD_RESULT_LIVE_AUTO_UPLOAD_FILE_DOWNLOAD || mode == CloudController.CLOUD_RESULT_GET_DEVICE_FILE_DOWNLOAD_URL) {
                messageStr = getString(R.string.s_download_failed)
                resultStr = getString(R.string.s_failed_to_save_video_to_your_device_pl)

            } else {
                if (mode == CloudController.CLOUD_RESULT_SET_EVENT_AUTO_UPLOAD_INFO) {
                    resultStr = getString(R.string.failed_to_save)
                } else if (mode == CloudController.CLOUD_RESULT_CLOUD_MULTI_FILE_DELETE) {
                    resultStr = getString(R.string.delete_file_error)
                } else if (mode == CloudController.CLOUD_RESULT_REMOVE_UPLOAD_QUEUE_LIST) {
                    resultStr = getString(R.string.delete_file_error)
                } else if (mode == CloudController.CLOUD_RESULT_GET_VOD_TOKEN) {
                    resultStr = getString(R.string.file_req_error_msg)
                } else if (mode == CloudController.CLOUD_RESULT_BCS_FILE_UPLOAD_TO_CLOUD) {
                    resultStr = getString(R.string.copy_to_cloud_error_msg)
                } else if (mode == CloudController.CLOUD_RESULT_USER_LOGIN) {
                    resultStr = getString(R.string.login_fail_message)
                } else if (mode == CloudController.CLOUD_RESULT_DELETE_LIVE_EVENT_UPLOAD_FILE) {
                    resultStr = getString(R.string.delete_file_error)
                } else if (mode == CloudController.CLOUD_RESULT_SET_LIVE_EVENT_UPLOAD_FILE_MOVE_TO_CLOUD) {
                    resultStr = getString(R.string.failed_to_move_file_to_cloud)
                } else if (mode == CloudController.CLOUD_RESULT_SET_CLOUD_FIRMWARE_SETTING) {
                    resultStr = getString(R.string.set_camera_setting_info_fail)
                } else {
                    resultStr = getString(R.string.failed_please_try_again)
                }
            }
        }

        // Shown as a dialog unless isToast is set.
        if (isToast) {
            mHandler.post { PTA_Application.showCustomToast(this@SDFileListActivity, resultStr) }
        } else {
            mHandler.post {
                val cd = CustomDialog(this@SDFileListActivity, 0, messageStr, resultStr, true, false)
                cd.show()
            }
        }
    }

    override fun onRefresh() {
        // Thumbnails stop and the swipe spinner hides at once. After 200 ms the loading indicator
        // appears and the list reloads.
        stopGetThumbnailImage()
        mHandler.postDelayed(Runnable {
            createCustomProgress("", getString(R.string.please_wait))
            refreshFileList()
        }, 200)

        mSwipeRefreshLayout.isRefreshing = false
    }

    private fun refreshFileList() {
        // Setting isRefreshing lets fileListChange apply the next result.
        isRefreshing = true
        if (mode == WIFI_FILE) {
            mFileListRefreshCount = 0
            mWifiConnectionCtr?.getWifiFileListFromSet()
        } else {
            mCloudCtr.fileListFromSD(mCloudCtr.userEmail, mCloudCtr.userToken, mListCameraRow!!.serialNumber)
        }
    }

   

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any return clears the play guard and redraws the list, so rows just played appear
        // dimmed.
        isPlayVideo = false
        adapter.notifyDataSetChanged()

        // 1111 is the settings screen. A firmware-update response replays result 82. Otherwise the
        // camera connection is reopened on a new thread, and both cloud controllers are fetched
        // again.
        if (requestCode == 1111) {
            if (resultCode == COMPLETE_SAVING_PRIVACY_OR_LIVE_EVENT) {
                if (data != null) {
                    val extra = data.extras
                    if (extra != null) {
                        val resultMsgStr = extra.getString("RESULT_SAVE_PRIVACY_OR_LIVE_EVENT_UPLOAD", "")
                        if (resultMsgStr.isNotEmpty()){
                            mHandler.post { PTA_Application.showCustomToast(mContext, resultMsgStr) }
                        }
                    }
                }
            } else if (resultCode == RESPONSE_WIFI_FIRMWARE_UPDATE) {
                wifiConnectionResult(82)
                return
            }
            openSetting = false
            Thread(Runnable {
                try {
                    mCommuManager.open(mWifiIpStr, null, true)
                } catch (e: CommuTimeoutException) {
                    // a failed reconnect is ignored here
                }
            }).start()
            mCloudCtr = CloudController.getCloudController(this@SDFileListActivity)
            mCloudPasswordCtr = CloudPasswordController.getCloudPasswordController(this@SDFileListActivity)
            return
        }

        if (resultCode == SDLActivity.SDLACTIVITY_RESULT) {
            val extra = data!!.extras
            if (extra != null) {
                val errorMsg = extra.getString(SDLActivity.LIVE_ERROR_MSG)
                when (extra.getInt(SDLActivity.LIVE_ERROR_TYPE)) {

                    // A live-view time limit shows the upgrade popup. A camera disconnect leaves
                    // the screen with the error dialog.
                    SDLActivity.AVERROR_LIMIT_ERR -> {
                        showLiveViewLimitErrorMsg()
                        return
                    }

                    SDLActivity.AVERROR_CAMERA_DISCONNECT -> {
                        back()

                        val dialogClick = View.OnClickListener { }

                        val cd = CustomDialog(this, R.drawable.dinfo, "", errorMsg!!, dialogClick, false)
                        cd.show()
                        return
                    }
                }
            }
        } else if (resultCode == CloudNativeLiveActivity.CLOUD_NATIVE_RESULT) {
            val extra = data!!.extras
            if (extra != null) {
                val errorMsg = extra.getString(CloudNativeLiveActivity.NATIVE_LIVE_ERROR_MSG)
                // The native live player's time limit shows the same popup; any other error shows
                // its message.
                if (extra.getInt(CloudNativeLiveActivity.NATIVE_LIVE_ERROR_TYPE) == CloudNativeLiveActivity.NATIVE_LIVE_ERROR_TIME_LIMIT) {
                    showLiveViewLimitErrorMsg()
                } else {
                    val cd = CustomDialog(this, R.drawable.dinfo, "", errorMsg!!,  true, false)
                    cd.show()
                }

                return
            }

        } else if (resultCode == GO_TO_NEXT || resultCode == 999) {
            // GOTO 15 finishes the screen. In Wi-Fi mode with mode 104 it first sets a result
            // asking the caller to open the firmware update connection.
            if (data != null && data.getIntExtra("GOTO", -1) == 15) {
                if (mode == WIFI_FILE && data.extras!!.getInt("mode") == 104) {
                    val intent = Intent(this, CameraConnectionActivity::class.java)
                    intent.putExtra("mode", 104)
                    intent.putExtra("firmware_wifi_update_mode", 10)
                    intent.putExtra("LIST_CAMERA_ROW", mListCameraRow)
                    setResult(ACTIVITY_RESULT_WIFI_FIRMWARE_UPDATE, intent)
                }
                finish()
            }
        } else if (resultCode == 1000 || resultCode == 1001 || resultCode == 1002) {
            if (mode == WIFI_FILE) {
                mWifiConnectionCtr!!.resetBackupPath()
            }
            // The player names the file in "videopath". The selection is rebuilt from clones of
            // the full-list rows with that main name, renamed to videopath.
            // mMultiSelectFileArray[0] is then read, so videopath must name a listed file.
            val videoPath = if (data != null) data.getStringExtra("videopath").toString() else ""
            if (videoPath.isNotEmpty()) {
                // a substream file is listed under its main stream name
                val fileName = videoPath.replace("S.mp4", ".mp4")
                mMultiSelectFileArray.clear()
                for (row in mFileListAll) {
                    val copyRow = row.clone() as ListFileRow
                    if (copyRow.mFileName.equals(fileName, ignoreCase = false)) {
                        mReqSubStream = PTA_Application.isSubstreamFile(videoPath)
                        copyRow.mFileName = videoPath
                        mMultiSelectFileArray.add(copyRow)
                    }
                }
            }

            // find the list position of the selected file by its name prefix
            val selectedRow = mMultiSelectFileArray[0]
            // The touched position becomes the first row sharing the file's name up to one
            // character after its last underscore.
            val prefixEnd = selectedRow.mFileName!!.lastIndexOf("_") + 2
            val filePrefix = selectedRow.mFileName!!.substring(0, prefixEnd)
            for (i in 0 until mFileList.size) {
                if (mFileList[i].mFileName!!.contains(filePrefix)) {
                    mLastTouchFilePos = i
                    break
                }
            }

            when (resultCode) {
                // 1000 downloads: through the quality popup when the model has a sub stream,
                // otherwise directly. 1001 uploads and 1002 deletes.
                1000 -> {
                    mDownloadMode = -1
                    isWifiCloudUploading = false
                    if (PTA_Application.isSupportSubStreamModel(mListCameraRow!!.model, mListCameraRow!!.fwVersion)) {
                        showPopup_SelectVideoQualityAndType(POPUP_TYPE_DOWNLOAD, false)
                        return
                    }
                    if (mode == WIFI_FILE) {
                        multiFileDownload()
                    } else {
                        startMultiFileDownload()
                    }
                }
                1001 -> {
                    if (mode == WIFI_FILE) {
                        subFileDownload()
                    } else if (mode == CLOUD_FILE) {
                        startFileUploadToCloud(mFileList[mLastTouchFilePos])
                    }
                }
                1002 -> {
                    if (mode == WIFI_FILE) {
                        mHandler.post { deleteSDFile() }
                    } else {
                        showPopupDeleteVideo()
                    }
                }
            }
        }
    }

    override fun fileListResult(mode: Int, status: Int, resultStr: String?) {
        // Cloud file list answer.
        this.destroyCustomProgress()

        var resultCodeStr = ""
        try {
            val resultObject = JSONObject(resultStr)
            // A body without "resultcode" counts as OK. Text that is not JSON leaves "" and
            // nothing happens.
            resultCodeStr = resultObject.optString("resultcode", "BC_ERR_OK")
            try {
                resultObject.getString("message")
            } catch (e: JSONException) {

            }

        } catch (e1: JSONException) {
        }

        if (mode == CloudController.CLOUD_RESULT_DEVICE_FILE_LIST && resultCodeStr.compareTo("BC_ERR_OK") == 0) {
            // The thumbnail controller must exist before the list is drawn, because rows look up
            // thumbnails through it.
            initThumbnailController()

            //file list processing
            CoroutineScope(Dispatchers.Main).launch {
                // Parsing runs off the main thread. checkFileTypeFilter runs back on Main only
                // after mFileListAll has been replaced.
                withContext(Dispatchers.Default) {
                    mFileListAll = parsingJsonFileList(resultStr, 1)
                }

                checkFileTypeFilter(null, true)
            }
        }
    }

    /**
     * Entries may be plain strings or objects with filename, mainsize and subsize. .mp4 names
     * become rows. .gps names go to mGpsFilesOfDevice when targetList is 1, and other names are
     * ignored.
     */
    internal fun parsingJsonFileList(fileListStr: String?, targetList: Int): ArrayList<ListFileRow> {
        val sdFileList = ArrayList<ListFileRow>()
        try {
            if (targetList == 1) {
                mGpsFilesOfDevice.clear()
                mThumbOfDevice.clear()
            }

            val jsonObject = JSONObject(fileListStr)
            val fileListArray = jsonObject.getJSONArray("filelist")
            val arrCount = fileListArray.length()
            for (inx in 0 until arrCount) {
                val objStr = fileListArray.optJSONObject(inx)
                var fileName: String
                var mainFileSize = 0
                var subFileSize = 0
                if (objStr == null) {
                    fileName = fileListArray.getString(inx)
                }
                else {
                    fileName = objStr.getString("filename")
                    if (objStr.has("mainsize")) {
                        mainFileSize = objStr.getInt("mainsize")
                    }

                    if (objStr.has("subsize")) {
                        subFileSize = objStr.getInt("subsize")
                    }
                }

                if (fileName.contains(".mp4")) {
                    val listFileRow = ListFileRow(0, fileName, fileName, targetList)
                    val fileType = PTA_Application.getFileTypeIconResourceNew(fileName)
                    val typeDetail = PTA_Application.getEventTypeDetailMessage(fileName)
                    listFileRow.setEventTypeInfo(fileType, typeDetail)
                    listFileRow.setFileSize(mainFileSize, subFileSize)
                    sdFileList.add(listFileRow)
                } else if (fileName.contains(".gps") && targetList == 1) {
                    mGpsFilesOfDevice.add(fileName)
                }
            }

            // Sorted newest first by byFileNameThenAlpha.
            Collections.sort(sdFileList, byFileNameThenAlpha)

            return sdFileList
        } catch (e: JSONException) {
            PTA_Application.log("d", TAG, e.toString())

            // A JSON error returns the rows parsed so far, unsorted.
            return sdFileList
        }
    }

    private fun getFirmwareSettingInfo() {
        val mListCameraRow = this.mListCameraRow!!
        val model = mListCameraRow.getModel()
        val fwVersion = mListCameraRow.getFWVersion()
        // Cameras with the second renewal read settings through getCloudFirmwareSetting. Older
        // ones are read only while online (mode 1), from config.ini; offline older cameras get the
        // not-supported alert.
        if (PTA_Application.isSupportSecondRenewal(model, fwVersion)) {
            createCustomProgress("", resources.getString(R.string.please_wait))
            mCloudCtr.getCloudFirmwareSetting(mListCameraRow.getSerialNumber())
        } else {
            var validError = false
            if (mListCameraRow.getMode() == 1) {
                validError = true
                this.createCustomProgress("", this.resources.getString(R.string.please_wait))
                mCloudCtr.getCameraSettingInfo(mListCameraRow.getSerialNumber(), mListCameraRow.getServerName(), mListCameraRow.getHttpPort(), "config.ini")
            }

            if (!validError) {
                val notSupportMsg = this.getString(R.string.can_not_camera_setting_msg)
                alert_ok_dialog(notSupportMsg)
            }
        }
    }

    override fun firmwareSettingManagerResult(result: Int) {
        // Success opens CameraConnectionActivity in mode 106 with request 1111; other results do
        // nothing.
        if (result == FirmwareSettingManager.FIRMWARE_SETTING_DOWNLOAD_SUCCESS) {
            mHandler.post {
                val mainIntent = Intent(this, CameraConnectionActivity::class.java)
                mainIntent.putExtra("mode", 106)
                mainIntent.putExtra("LIST_CAMERA_ROW", mListCameraRow)
                startActivityForResult(mainIntent, 1111)
            }
        }
    }

    private fun getDMSFileName(fileList: ArrayList<ListFileRow>, filePath: String): String {
        // For DMS-type names, the character just before the extension is swapped for the model's
        // channel value c. "A_B_NI.mp4" becomes "A_B_Nc.mp4". The new name is returned only if a
        // row with exactly that name exists in fileList; otherwise the input comes back.
        if (PTA_Application.checkDMSFileType(filePath)) {
            val model = mListCameraRow!!.getModel()
            val fwVersion = mListCameraRow!!.getFWVersion()
            val isValidDmsFile = PTA_Application.checkDMSFileType(filePath)
            if (isValidDmsFile) {
                val channel = PTA_Application.checkDMSChannel(model, fwVersion)!!
                val lastSeparatorIndex: Int = filePath.lastIndexOf(".")
                val leftStr: String = filePath.substring(0, lastSeparatorIndex - 1)
                val rightStr: String = filePath.substring(lastSeparatorIndex)
                val newFilePath = leftStr + channel + rightStr

                val listSize: Int = fileList.size
                for (index: Int in 0 until listSize) {
                    val listFile: ListFileRow = fileList[index]
                    if (listFile.fileName.compareTo(newFilePath) == 0) {
                        return newFilePath
                    }
                }
                return filePath
            }
        }

        return filePath
    }

    /**
     * RECORD_AUDIO is requested with code 100. Its result opens live view whatever the answer.
     */
    private fun micPermissionCheck() {
        val PERMISSIONS_REQUEST_RESULT = 100
        val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)

        this.requestPermissions(permissions, PERMISSIONS_REQUEST_RESULT)
    }

    private fun playLiveView() {
        // After the token check, models with native cloud support open CloudNativeLiveActivity and
        // the rest open the SDL player with the cloud live URL.
        this.mCloudCtr.checkTokenException(this) {
            PTA_Application.showLoading(this, false)

            val model = mListCameraRow!!.getModel()
            val fwVersion = mListCameraRow!!.getFWVersion()

            if (PTA_Application.checkCloudNativeSupport(model, fwVersion)) {
                val cloudLiveIntent = Intent(this, CloudNativeLiveActivity::class.java)
                cloudLiveIntent.putExtra("psn", mListCameraRow!!.getSerialNumber())
                cloudLiveIntent.putExtra("gps_server", this.mCloudCtr.getGpsServer())
                cloudLiveIntent.putExtra("gps_port", this.mCloudCtr.getGpsPort())
                cloudLiveIntent.putExtra("MY_CAMERA", true)
                startActivityForResult(cloudLiveIntent, SDFILELIST_LIVE_PLAY)
            } else {
                startLivePlay(true, "")
            }
        }
    }

    private fun startLivePlay(myCamera: Boolean, strURL: String?) {
        var mediaPath = strURL
        // An empty URL is replaced with the cloud live URL for this camera.
        if (mediaPath.isNullOrEmpty()) {
            var cloudServerUrl = this.mCloudCtr.getLiveUrl(mListCameraRow!!.getSerialNumber(), "1")
            mediaPath = cloudServerUrl
        }

        val intent = Intent(this, SDLActivity::class.java)
        intent.putExtra("MEDIA_PATH", mediaPath)
        var channel = 0
        var gpsAllow = true
        var model = ""
        // The channel count, GPS permission and model are sent only for the user's own camera.
        if (myCamera) {
            channel = mListCameraRow!!.getChannel()
            gpsAllow = mListCameraRow!!.getUseGpsAllowInfo()
            model = mListCameraRow!!.getModel()
        }
        intent.putExtra("channel_count", channel)
        intent.putExtra("CAMERA_MODEL", model)
        intent.putExtra("CAMERA_LABEL", mListCameraRow!!.getLabel())
        intent.putExtra("CAMERA_SERIAL", mListCameraRow!!.getSerialNumber())
        intent.putExtra("USE_MAP_TYPE", "0")
        intent.putExtra("MY_CAMERA", myCamera)
        intent.putExtra("ORIENTATION", resources.configuration.orientation)
        intent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig())
        intent.putExtra("ZOOM_VALUE", -1.0f)
        intent.putExtra("USE_GPS_ALLOW", gpsAllow)
        intent.putExtra("IS_SHARED_CAMERA", false)
        intent.putExtra("AUTO_RESTART", false)
        intent.addFlags(0x00010000)
        intent.putExtra("HIDE_GNB", true)
        startActivityForResult(intent, SDFILELIST_LIVE_PLAY)
    }

    /**
     * Opens the share screen for the touched row.
     */
    private fun shareToEventMap() {
        mHandler.post {
            val serialNumber: String = mListCameraRow!!.getSerialNumber()

            val shareMapIntent = Intent(this, ShareToEventMapActivity::class.java)
            shareMapIntent.putExtra("CAMERA_SERIAL", serialNumber)
            shareMapIntent.putExtra("LIST_FILE_ROW", mFileList[mLastTouchFilePos])
            startActivity(shareMapIntent)
        }
    }

    /**
     * Returns -1 when the path has no underscore. It sets the touched file's own channel bit
     * (0x10000 F, 0x20000 R, 0x40000 I, 0x80000 O) and that channel's rid, then adds
     * findFileInList's sibling bits. A rear file with front and rear rows listed gives 0x20003.
     */
    private fun checkMultifileSupport(selectFile: ListFileRow): Int {
        var ret = 0
        mEAUFileRid_Front = ""
        mEAUFileRid_Rear = ""
        mEAUFileRid_Interior = ""
        mEAUFileRid_Option = ""

        val strFilePath = selectFile.filePath

        val lastUderbarInx: Int = strFilePath.lastIndexOf("_")
        if (lastUderbarInx < 0) {
            return -1
        }

        val endInfo: String = strFilePath.substring(lastUderbarInx + 1)
        var startConnectInx = 0
        if (endInfo.matches("^\\S+F\\S*.mp4".toRegex())) {
            startConnectInx = strFilePath.lastIndexOf("F")
            ret = ret or 0x00010000;
            mEAUFileRid_Front = selectFile.rid
        } else if (endInfo.matches("^\\S+R\\S*.mp4".toRegex())) {
            startConnectInx = strFilePath.lastIndexOf("R")
            ret = ret or 0x00020000;
            mEAUFileRid_Rear = selectFile.rid
        } else if (endInfo.matches("^\\S+I\\S*.mp4".toRegex())) {
            startConnectInx = strFilePath.lastIndexOf("I")
            ret = ret or 0x00040000;
            mEAUFileRid_Interior = selectFile.rid
        } else if (endInfo.matches("^\\S+O\\S*.mp4".toRegex())) {
            startConnectInx = strFilePath.lastIndexOf("O")
            ret = ret or 0x00080000;
            mEAUFileRid_Option = selectFile.rid
        }

        // lastIndexOf returns -1 only when the letter is absent. When no pattern matched,
        // startConnectInx stays 0 and the sibling search still runs.
        if (startConnectInx == -1) {
            return ret
        }

        mListFileRow_Front = null
        mListFileRow_Rear = null
        mListFileRow_Interior = null
        mListFileRow_Option = null

        val leftStr: String = strFilePath.substring(0, startConnectInx + 1)
        val rightStr: String = strFilePath.substring(startConnectInx + 1)
        val multiFilePath = leftStr + rightStr
        ret = ret or findFileInList(multiFilePath)

        return ret
    }

    /**
     * Same as the row overload, without rids. touchFilePlay stores its result in
     * mMultiFilesSupport.
     */
    private fun checkMultifileSupport(pathStr: String): Int {
        var ret = 0
        mEAUFileRid_Front = ""
        mEAUFileRid_Rear = ""
        mEAUFileRid_Interior = ""
        mEAUFileRid_Option = ""

        val lastUderbarInx: Int = pathStr.lastIndexOf("_")
        if (lastUderbarInx < 0) {
            return -1
        }

        val endInfo: String = pathStr.substring(lastUderbarInx + 1)
        var startConnectInx = 0
        if (endInfo.matches("^\\S+F\\S*.mp4".toRegex())) {
            startConnectInx = pathStr.lastIndexOf("F")
            ret = ret or 0x00010000
        } else if (endInfo.matches("^\\S+R\\S*.mp4".toRegex())) {
            startConnectInx = pathStr.lastIndexOf("R")
            ret = ret or 0x00020000
        } else if (endInfo.matches("^\\S+I\\S*.mp4".toRegex())) {
            startConnectInx = pathStr.lastIndexOf("I")
            ret = ret or 0x00040000
        } else if (endInfo.matches("^\\S+O\\S*.mp4".toRegex())) {
            startConnectInx = pathStr.lastIndexOf("O")
            ret = ret or 0x00080000
        }

        if (startConnectInx == -1) {
            return ret
        }

        mListFileRow_Front = null
        mListFileRow_Rear = null
        mListFileRow_Interior = null
        mListFileRow_Option = null

        val leftStr: String = pathStr.substring(0, startConnectInx + 1)
        val rightStr: String = pathStr.substring(startConnectInx + 1)
        val multiFilePath = leftStr + rightStr
        ret = ret or findFileInList(multiFilePath)

        return ret
    }

    private fun checkFileExistInDevice(pos: Int, vodToken: String) {
        val filePath = mFileList[pos].mFileName!!
        var streamPath: String = filePath

        val model = mListCameraRow!!.getModel()
        val fwVersion = mListCameraRow!!.getFWVersion()
        // Native3 cameras ask for a play URL with the sub size; the result continues with
        // touchFilePlay. Older cameras build the path, with "S.mp4" for the sub stream, and check
        // that it exists; a 200 result continues with touchFilePlay.
        if (PTA_Application.checkCloudNative3Support(model, fwVersion)) {
            val fileSize = mFileList[pos].subSize

            this.mCloudCtr.getSDFilePlayUrl(mSerialNumber, filePath, vodToken, fileSize)
        } else {
            if (mReqSubStream && filePath.contains("S.mp4") == false) {
                streamPath = filePath.replace(".mp4", "S.mp4")
            }

            val cloudServerUrl = this.mCloudCtr.getCameraFilePath(streamPath, vodToken)
            this.mCloudCtr.checkFileExistInDevice(cloudServerUrl)
        }
    }

    private fun touchFilePlay(pos: Int, vodToken: String) {
        // -100 is accepted without a row: empty path, type 1. Rows that are not files are ignored.
        if (pos != -100 && mFileList.get(pos).rowType != 1) {
            return
        }
        val filePath: String
        val type: Int
        if (pos != -100) {
            filePath = mFileList.get(pos).filePath
            type = mFileList.get(pos).fileType
            mMultiFilesSupport = checkMultifileSupport(filePath)
        } else {
            filePath = ""
            type = 1
        }
        mPlayFileName = filePath
        var filesPath = "/data/data" + "/" + PTA_Application.getAppContext()!!.getPackageName() +  "/files/"

        if (type == 1) {
            // Videos with a GPS file on the camera, except names containing PF., PR., IF. or IR.,
            // fetch that GPS file first.
            if (isHaveGpsFile(type, filePath) && !filePath.contains("PF.") && !filePath.contains("PR.") && !filePath.contains("IF.") && !filePath.contains("IR.")) {
                checkGPSFileInSD(filePath)
            }
            else if (isHaveGpsFile(type, filePath)) {
                // Those excluded names play at once even though a GPS file exists.
                startFilePlay(mPlayFileName, vodToken)
                return
            }
            else {
                // Without a GPS file, native3 cameras request "g" metadata (the result plays), and
                // older cameras download and extract it with fileDownloadFromSDAndExtraction.
                if (PTA_Application.checkCloudNative3Support(mListCameraRow!!.model, mListCameraRow!!.fwVersion)) {
                    mCloudCtr.getSDFileMetaData(CloudController.CLOUD_RESULT_GET_DEVICE_FILE_META_DATA_GPS, mSerialNumber, filePath, "g")
                } else {
                    var fName: String = filePath
                    if (mReqSubStream && !fName.contains("S.mp4")) {
                        fName = fName.replace(".mp4", "S.mp4")
                    }
                    mCloudCtr.fileDownloadFromSDAndExtraction(mSerialNumber, fName, filesPath + "tmp.gps", vodToken, "308224")
                }
            }
        }
        // The loading indicator is posted in every case that reaches this point.
        mHandler.post {
            createCustomProgress(
                "",
                resources.getString(R.string.please_wait)
            )
        }
    }

    private fun isHaveGpsFile(type: Int, fileName: String): Boolean {
        // The GPS name is the video name up to one character after its last underscore, plus
        // ".gps": "A_B_NF.mp4" gives "A_B_N.gps". Without an underscore, "mp4" is replaced by
        // "gps". Only type 1 is checked.
        val posFilelast = fileName.lastIndexOf("_")
        var name: String? = null
        if (posFilelast == -1) {
            name = fileName.replace("mp4", "gps")
        } else {
            name = fileName.substring(0, posFilelast + 2)
            name += ".gps"
        }

        if (type == 1) {
            return findFileInList(name, mGpsFilesOfDevice)
        }

        return false
    }

    /**
     * Matches by substring, so a listed path that contains the name counts as found.
     */
    private fun findFileInList(fileName: String, fileList: ArrayList<String>): Boolean {
        val size = fileList.size
        for (i in 0..size - 1) {
            val element = fileList.get(i)
            if (element.contains(fileName)) {
                return true
            }
        }

        return false
    }


    private fun showFileLimitErrorMsg(dialogMode: Int) {
        // Mode 0 is for copies, mode 1 for playback. In download mode the watchdog is cancelled
        // before the dialog shows. Upgrade opens the billing page through
        // mInappBillingResultLauncher.
        val resolvedMode = FileLimitErrorMsgDialog.resolveDisplayModeFromCloudResult(
            dialogMode,
            mVodTokenMode
        )
        val activity = this
        mPopup_freeAccountPlaybackLimited = FileLimitErrorMsgDialog.show(
            this,
            resolvedMode,
            FileLimitErrorMsgDialog.Params.Builder()
                .subscribingType(mCloudPasswordCtr.subscribingType)
                .subscribingFirstTime(mCloudPasswordCtr.subscribingFirstTime)
                .beforeShowIfDownloadMode {
                    fileDownloadCheckTimer?.cancel()
                    fileDownloadCheckTimer = null
                }
                .onUpgradePlanClick {
                    val intent = Intent(activity, InAppBillingWebActivity::class.java)
                    intent.putExtra("isFleetUser", mCloudPasswordCtr.isFleetUserTypeInfo.compareTo("true") == 0)
                    intent.putExtra("curSubscrivingType", mCloudPasswordCtr.subscribingType)
                    intent.putExtra("firstPurchase", mCloudPasswordCtr.subscribingFirstTime)
                    intent.putExtra(
                        "upgradePlanByLimit",
                        true
                    )
                    intent.putExtra(
                        "upgradePlan_limitType",
                        0
                    )
                    mInappBillingResultLauncher.launch(intent)
                }
                .build()
        )

    }
    
    // BlackVue FileDownload Progress

    override fun fileDownloadProgressMessage(body: String?) {
        // The cloud controller can replace the dialog's message while a download runs.
        download_progress_dialog?.setMessage(body)
    }

    override fun fileDownloadProgress(position: Int, totalSize: Int, progress: Int) {
        // After a cancel (-1), every progress update stops the HTTP thread again.
        if (mSelectFileCount == -1) {
            mCloudCtr.stopHttpFileDownloadThread()
        }
        download_progress_dialog?.setProgress(progress)
        // Any progress resets the watchdog count.
        mFileDownloadCheckCount = 0
        if (progress >= 100) {
            download_progress_dialog?.setProgress(100)
        }

    }

    override fun BluetoothScanResult(device: BluetoothDevice?) {
        // Results are ignored without the scan permissions.
        val hasPermission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.BLUETOOTH_SCAN
                    ) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
            } else {
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            }

        if (hasPermission) {
            // The first device whose trimmed name equals the battery SSID is connected 3 s later,
            // and scanning stops.
            val deviceName = device!!.name.trim()
            if (deviceName == ssid) {
                mHandler.postDelayed(
                    { BluetoothConnect(device!!) },
                    3000L
                )
                stopBatteryScan()
            }
        }
    }

    override fun BluetoothConnectionManagerResult(type: Int, status: Int, data: ByteArray?) {

        // 1000 stops the scan. -1000 stops polling. 1001 is the connect result. 2000 carries
        // received data.
        when (type) {
            1000 -> {
                mHandler.post {
                    mBluetoothManager!!.stopScan()
                }
            }

            -1000 -> {
                stopGetBatteryStateInfo()
            }

            1001 -> {
                // -1: connection lost, retried up to 5 times; any other non-zero status is a failure
                if (status == -1) {
                    if (mBluetoothConnectRetryCount < 5) {
                        ++mBluetoothConnectRetryCount

                        try {
                            // This sleep blocks the calling thread for 3 s before the retry. Five
                            // retries plus the first attempt make six tries.
                            Thread.sleep(3000L)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                        BluetoothConnectRetry()
                        return
                    }
                }
                if (status != 0) {
                    closeBluetooth()
                    mHandler.post {
                        PTA_Application.showCustomToast(
                            this,
                            getString(R.string.s_battery_pairing_failed_please_try_agai)
                        )
                    }
                    return
                }
            }

            2000 -> {
                // Only data with status 0 is parsed.
                if (status == 0) {
                    parsingReceiveData(data!!)
                }
            }
        }
    }

    fun BluetoothConnect (
        device : BluetoothDevice) {
        // A new connection clears the connect-response flag and the retry count.
        sendConnectResponse = false
        mBluetoothConnectRetryCount = 0
        mSelectedBluetoothDevice = device
        mBluetoothManager!!.connect(device, "")
    }

    fun BluetoothConnectRetry () {
        mBluetoothManager!!.connect(mSelectedBluetoothDevice!!, "")
    }

    /**
     * Scanning runs only in Wi-Fi mode and times out after 20 s.
     */
    fun startBatteryScan(){
        if(mode == WIFI_FILE){
            mBluetoothManager!!.startScan()

            scanTimeoutHandler()
        }
    }

    fun stopBatteryScan(){
        mBluetoothManager!!.stopScan()
    }

    fun closeBluetooth() {
        // Also cancels battery polling and the scan timeout.
        mBluetoothManager!!.closeBT()
        mHandler.removeCallbacks(mGetBatteryStateInfo)
        mHandler.removeCallbacks(batteryScanTimeOut)
    }

    fun startGetBatteryStateInfo (){
        mHandler.postDelayed(mGetBatteryStateInfo, 1000L)
    }

    fun stopGetBatteryStateInfo (){
        mHandler.removeCallbacks(mGetBatteryStateInfo)
    }

    private fun sendCommand(command : Byte) {
        PTA_Application.log("d", "BlackVueBatteryInfo", String.format("send command %d", command))
        try {
            // The frame is five bytes: the three MAGIC_KEY bytes, the command, and a check byte.
            // For command 0x51 the check byte is 0x43 xor 0x06 xor 0x00 xor 0x51 = 0x14.
            val mResBody: ByteArray = kotlin.ByteArray(5)

            mResBody[0] = MAGIC_KEY_1
            mResBody[1] = MAGIC_KEY_2
            mResBody[2] = MAGIC_KEY_3
            mResBody[3] = command
            mResBody[4] = 0x00

            // last byte is the XOR checksum of the first four
            for (i in 0..3) {
                mResBody[4] = (mResBody[4].toInt() xor mResBody[i].toInt()).toByte()
            }
            // A failure to write is caught and dropped.
            mBluetoothManager!!.writeData(mResBody)
        } catch (e: Exception) {
            e.toString()
        }
    }


    private fun parsingReceiveData (
        receiveData: ByteArray){

        // Replies can arrive in chunks. A chunk starting with MAGIC_KEY_1 followed by 0x07 or
        // MAGIC_KEY_2 starts a new packet whose length is byte 2 plus 6.
        if(receiveData.size >= 3 && receiveData[0] == MAGIC_KEY_1) {
            if (receiveData[1] == 0x07.toByte() || receiveData[1] == MAGIC_KEY_2) {
                mTotalDataSize = convertLongValue(receiveData, 2, 1).toInt() + 6
                mDataPacket = ByteArray(mTotalDataSize)
                mReceivedDataSize = 0
            }
        }

        // A chunk that does not fit in the space left, or that arrives before any header, is
        // dropped.
        if (!::mDataPacket.isInitialized || receiveData.size > mDataPacket.size - mReceivedDataSize) {
            return
        }

        System.arraycopy(
            receiveData,
            0,
            mDataPacket,
            mReceivedDataSize,
            receiveData.size
        )
        mReceivedDataSize += receiveData.size

        // The packet is handled once it is within two bytes of the full length. A length byte of
        // 10 gives a total of 16, handled after 14 bytes.
        if (mReceivedDataSize >= mTotalDataSize - 2) {

            // Byte 3 selects the reply. 0x71 is answered once with 0x52, and retrySend is armed.
            // 0x52 cancels the retry, reads firmware bytes 4 and 5, then sends 0x51 and starts
            // polling. 0x51 at step 2 is parsed as setup info.
            if (mDataPacket[0] == MAGIC_KEY_1 && mDataPacket[1] == MAGIC_KEY_2 && mDataPacket[3] == 0x71.toByte()) { //connection request
                if(!sendConnectResponse) {
                    parsingReceiveStep = 1
                    sendCommand(0x52.toByte())
                    sendConnectResponse = true
                    mCommand = 0x52.toByte()
                    retrySendCommand()
                }
            } else if (mDataPacket[0] == MAGIC_KEY_1 && mDataPacket[1] == MAGIC_KEY_2 && mDataPacket[3] == 0x52.toByte()) { //connection state
                mHandler.removeCallbacks(retrySend)
                mFirmwareVersion = convertLongValue(mDataPacket, 4, 2).toInt()
                if(parsingReceiveStep == 1) {
                    parsingReceiveStep = 2
                    sendCommand(0x51.toByte())
                    startGetBatteryStateInfo()
                }
            } else if (mDataPacket[0] == MAGIC_KEY_1 && mDataPacket[1] == MAGIC_KEY_2 && mDataPacket[3] == 0x51.toByte()) { //setup info
                if (parsingReceiveStep == 2) {
                    PTA_Application.log("d", "BlackVueBatteryInfo", String.format("parsingReceiveData %d", mDataPacket[3]))
                    parsingSetupInfo(mDataPacket)
                }
            }
        }
    }

    private fun retrySendCommand() {
        mHandler.postDelayed(retrySend, 5000)
    }

    private fun parsingSetupInfo(dataPacket: ByteArray) {

        var index = 4

        // Byte 4 is the charge value. For a firmware value of 110 or more it is lowered by 100, so
        // 180 becomes 80. Bluetooth is then closed.
        mBatteryCharge = convertLongValue(dataPacket, index, 1)

        if (mFirmwareVersion >= 110) {
            mBatteryCharge = mBatteryCharge - 100
        }

        mHandler.post {
            val s_battery_level = getString(R.string.s_remaining_battery_level__n_)
            val message = java.lang.String.format(s_battery_level, mBatteryCharge)
            PTA_Application.showCustomToast(
                this,
                message
            )
        }
        closeBluetooth()
    }

    // big-endian unsigned value of size bytes starting at index
    private fun convertLongValue(
        dataPacket: ByteArray,
        index: Int,
        size: Int
    ): Long {
        // Bytes 0x01 0x2C at index 4 with size 2 give 300.
        var value = 0
        for (i in index until index + size) {
            value = value shl 8
            value = value or (dataPacket[i].toInt() and 0xff)
        }
        return value.toLong()
    }

    private fun scanTimeoutHandler() {
        // 1000 * 20 ms is 20 s.
        mHandler.postDelayed(batteryScanTimeOut, 1000 * 20)
    }
    private fun removeScanTimeoutHandler() {
        mHandler.removeCallbacks(batteryScanTimeOut)
    }

    /**
     * 액티비티 결과 런처 초기화
     */
    private fun initActivityResultLauncher(){
        // Any billing result other than 1000002 closes the playback-limit popup.
        val mActivityResultLauncher = registerForActivityResult(
                ActivityResultContracts.StartActivityForResult())
        { result ->
            run {
                if(result.resultCode != 1000002) {
                    mPopup_freeAccountPlaybackLimited?.dismiss()
                }
            }
        }
        mInappBillingResultLauncher = mActivityResultLauncher
    }
    private fun bindWifiNetwork() {
        var wifiNetwork: Network? = null
        // Binds all of the process's sockets to the camera's Wi-Fi: the manager's current network
        // if known, otherwise the last network with Wi-Fi transport. Nothing is bound when none is
        // found.
        if (mWifiConnectionManager.mCurrentWifi != null) {
            wifiNetwork = mWifiConnectionManager.mCurrentWifi
        } else {
            for (network in mConnectivityManager!!.allNetworks) {
                val capabilities = mConnectivityManager!!.getNetworkCapabilities(network)!!
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    wifiNetwork = network
                }
            }
        }
        if (wifiNetwork != null)
            mConnectivityManager!!.bindProcessToNetwork(wifiNetwork)
    }
    private fun bindCellularNetwork() {
        // 현재 네트워크 연결 상태 확인
        var cellularNetwork = mConnectivityManager!!.activeNetwork
        // Binds to the active network if it is cellular, otherwise to the first cellular network
        // found. When none is found, the active network stays bound.
        var capabilities = mConnectivityManager!!.getNetworkCapabilities(cellularNetwork)
        if (capabilities != null) {
            // 기본 네트워크가 모바일 네트워크가 아닐 경우
            if (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                for (network in mConnectivityManager!!.allNetworks) {
                    capabilities = mConnectivityManager!!.getNetworkCapabilities(network)!!
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        cellularNetwork = network
                        break
                    }
                }
            }
            mConnectivityManager!!.bindProcessToNetwork(cellularNetwork)
        }else{

                // Without capabilities for the active network, the progress is cancelled and the
                // upload failure is shown after 500 ms.
                download_progress_dialog!!.cancel()
                val activity = this
                mHandler.postDelayed(
                    {
                        activity.showPopup_uploadFail()
                    }, 500
                )

        }
    }
    fun showPopup_uploadFail() {
        destroyFileDownloadProgress()
        // The total is set back to -1 so the next upload starts from scratch.
        uploadTotalSize = -1L
        val activity = this
        mHandler.post {
            val title = activity.getString(R.string.s_video_upload_failed)
            val description = activity.getString(R.string.s_failed_to_upload_video_to_my_drvie__pl)
            val okBtnDialog = CustomDialog(
                activity,
                0,
                title,
                description,
                true,
                false
            )
            okBtnDialog.show()
        }
    }


    private fun checkDownloadPermission(fileType : Int) : Boolean{
        // Users of type "User" never may download. Others need the download permission entry (not
        // -1) plus a play permission: SD files (type 1) check the device-file entry and other
        // files the cloud-file entry.
        if(mCloudPasswordCtr.getUserType().compareTo("User") == 0) return false
        val isPermission_fileDownload = CloudUserPermissionController.getValue(CloudUserPermissionController.PERMISSION_FILE_DOWNLOAD ) != -1
        //파일 재생 권한 확인
        val isPermission_cloudFileDownload = CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_DEVICE_FILE_PLAY)
        val isPermission_deviceFileDownload = CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_CLOUD_FILE_PLAY)


        if(fileType == 1){
            return isPermission_fileDownload && isPermission_cloudFileDownload
        }else{
            return isPermission_fileDownload && isPermission_deviceFileDownload
        }
    }



    /**
     * One chip in the date row; isSelected follows the user's taps.
     */
    data class DateRow(var dateStr: String, var isSelected : Boolean)

    private fun showLiveViewLimitErrorMsg() {
        val activity = this
        val dialogLayout: LinearLayout? = findViewById(R.id.popup_free_account_liveview_limited_bg)
        val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.popup_free_account_liveview_limited, dialogLayout)

        val screen_action_button = layout.findViewById<View>(R.id.text_free_account_liveview_limited_btn_next) as TextView

        //Blackvue flavor일 경우 처음 가입했을때
        if(AppFlavor.isBlackVue() && mCloudPasswordCtr.getSubscribingFirstTime()){
            // The button text and the image vary with the subscription type.
            screen_action_button.text = getString(R.string.s_check_cloud_plan)
        }
        val imageView = layout.findViewById<View>(R.id.image_free_account_liveview_limited) as ImageView
        if(mCloudPasswordCtr.getSubscribingType() == 1) {
            imageView.setBackgroundResource(R.drawable.img_liveview_limited)
        }else{
            imageView.setBackgroundResource(R.drawable.img_liveview_limited_liteuser)
        }

        val closeButton = layout.findViewById<View>(R.id.btn_free_account_liveview_limited_close)
        closeButton.setOnClickListener {
            activity.mPopup_freeAccountLiveViewLimited!!.dismiss()
        }

        val okButton = layout.findViewById<View>(R.id.btn_free_account_liveview_limited_ok)
        /**
         * OK finishes with GOTO 20 and liveViewLimit so the caller can show the plans.
         */
        okButton.setOnClickListener {
            val retIntent = Intent()
            retIntent.putExtra("GOTO", 20)
            retIntent.putExtra("liveViewLimit", true)
            activity.setResult(999, retIntent)
            activity.finish()
        }

        mPopup_freeAccountLiveViewLimited = Dialog(this)
        mPopup_freeAccountLiveViewLimited!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mPopup_freeAccountLiveViewLimited!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        mPopup_freeAccountLiveViewLimited!!.setContentView(layout)
        mPopup_freeAccountLiveViewLimited!!.setCancelable(false)

        mPopup_freeAccountLiveViewLimited!!.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        mPopup_freeAccountLiveViewLimited!!.setOnDismissListener {
        }
        mPopup_freeAccountLiveViewLimited!!.show()
    }

    fun showLoadingFilter() {
        // Only lists of 10 or more rows get the indicator. It marks filtering, stamps the time and
        // shows the indicator. A check 3 s later hides it if the list has been redrawn by then; a
        // later redraw is hidden by the adapter observer instead.
        if (mFileListAll.size >= SHOW_LOADING_FILE_COUNT) {
            isFiltering = true
            isFilteringTime = System.currentTimeMillis()
            PTA_Application.showLoading(this, true, "", FILE_REFRESH_KEY)

            val activity = this
            mHandler.postDelayed({
                var isFilteringTimeEnd = false
                if (activity.isFilteringTime > 0) {
                    if (System.currentTimeMillis() - activity.isFilteringTime >= activity.FILTER_LOADING_DELAY_TIME) {
                        isFilteringTimeEnd = true
                    }
                }
                if (!activity.isFiltering && isFilteringTimeEnd) {
                    PTA_Application.showLoading(activity, false, "", activity.FILE_REFRESH_KEY)
                }
            }, FILTER_LOADING_DELAY_TIME)

        }
        // Scrolling stops in every case so the list can be replaced.
        mFileListView.stopScroll()
    }

    override fun fileDownloadProgress(progress: Int) {
    }

     fun showPopup_noAccess() {
        }

    /**
     * onPreExecute shows the loading indicator. doInBackground only posts PlayThisURL to mHandler,
     * so the launch itself runs on the main thread.
     */
    inner class PlayWifiFileAsyncTask : AsyncTask<Void?, String?, Void?>() {
        private var mFilePathStr: String? = null
        private var mMultiFlag = 0

        /**
         * Shared with PlayThisURL, which checks it before launching.
         */
        private val cancel_oper = MutableBoolean(false)
        override fun onCancelled() {
            cancel_oper.setBoolean(true)
            destroyCustomProgress()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            mHandler.post { PlayThisURL(mFilePathStr!!, mMultiFlag, cancel_oper) }
            return null
        }

        fun setPath(filePathStr: String?) {
            mFilePathStr = filePathStr
        }

        fun setMultiSupport(multi_flag: Int) {
            mMultiFlag = multi_flag
        }

        override fun onPostExecute(result: Void?) {
            destroyCustomProgress()
            super.onPostExecute(result)
        }

        override fun onPreExecute() {
            showLoading(true)
            super.onPreExecute()
        }
    }

    inner class FileNameAlphaComparator : Comparator<ListFileRow> {
        /**
         * Sorts newest first, ignoring case: names are compared and the sign is flipped. When the
         * first 15 characters match, such as "12345678_123456", interior and then option files
         * sort after the others, and the rest compare in ascending order, so NF comes before NR.
         * Null names go last.
         */
        override fun compare(file1: ListFileRow, file2: ListFileRow): Int {
            var ret = 0
            val a = file1.mFileName
            val b = file2.mFileName

            if (a != null && b != null) {
                // Names of 15 characters or fewer use only the flipped comparison.
                if (a.length > 15 && b.length > 15) {
                    var a_temp: String? = null
                    var b_temp: String? = null

                    a_temp = a.substring(0, 15)
                    b_temp = b.substring(0, 15)

                    if (a_temp.compareTo(b_temp, true) == 0) {
                        // Interior and option recordings sort relative to the plain file of the same time
                        if (Pattern.matches(interiorPattern, getFileNameForPatternCheck(a))) {
                            ret = 3
                        } else if (Pattern.matches(interiorPattern, getFileNameForPatternCheck(b))) {
                            ret = -3
                        } else if (Pattern.matches(optionPattern, getFileNameForPatternCheck(a))) {
                            ret = 3
                        } else if (Pattern.matches(optionPattern, getFileNameForPatternCheck(b))) {
                            ret = -3
                        } else {
                            try {
                                ret = a.compareTo(b, true)
                            } catch(nullPointer: NullPointerException) {

                            }
                        }

                        return if (ret >= 1) {
                            1
                        } else if (ret <= -1) {
                            -1
                        } else {
                            0
                        }
                    } else {
                        try {
                            ret = a.compareTo(b, true)
                        } catch(nullPointer: NullPointerException) {

                        }
                        if (ret >= 1) {
                            ret = -1
                        } else if (ret <= -1) {
                            ret = 1
                        }
                    }
                } else {
                    try {
                        ret = a.compareTo(b, true)
                    } catch(nullPointer: NullPointerException) {

                    }

                    if (ret >= 1) {
                        ret = -1
                    } else if (ret <= -1) {
                        ret = 1
                    }
                }
            } else {
                if (a == null) {
                    ret = if (b == null) {
                        0
                    } else {
                        1
                    }
                } else if (b == null) {
                    ret = -1
                }
            }

            return ret
        }
    }

    inner class ListDateAdapter(val dateList: ArrayList<DateRow>) : RecyclerView.Adapter<ListDateAdapter.ViewHolder>() {

        // Create new views
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_date_filter, parent, false)
            return ViewHolder(view)
        }

        /**
         * Selected chips use the pressed text color.
         */
        override fun onBindViewHolder(viewholder: ViewHolder, position: Int) {
            val activity = this@SDFileListActivity

            viewholder.dateFilterTextView.text = dateList[position].dateStr
            viewholder.itemView.isSelected = dateList[position].isSelected

            if(viewholder.itemView.isSelected) {
                viewholder.dateFilterTextView.setTextColor(resources.getColor(R.color.text_default_press))
            } else {
                viewholder.dateFilterTextView.setTextColor(resources.getColor(R.color.text_default))
            }

            // A tap toggles the chip's date in selectedDateArray, swaps the action bar between the
            // reset and tips buttons, and runs the type filter again.
            viewholder.itemView.setOnClickListener(View.OnClickListener {
                dateList[position].isSelected = dateList[position].isSelected.xor(true)
                viewholder.itemView.isSelected = dateList[position].isSelected
                val clickDate = viewholder.dateFilterTextView.text.toString()

                if (dateList[position].isSelected) {
                    viewholder.dateFilterTextView.setTextColor(resources.getColor(R.color.text_default_press))
                    selectedDateArray.add(clickDate)
                } else {
                    viewholder.dateFilterTextView.setTextColor(resources.getColor(R.color.text_default))
                    selectedDateArray.remove(clickDate)
                }

                if(selectedDateArray.size > 0) {
                    selectDateFilter = true
                    mActionBar.removeAllActions()
                    mActionBar.addActionEx(resetAction, getString(R.string.s_reset_filter))
                } else {
                    selectDateFilter = false

                    if(selectDateFilter == false && isTypeFilter == false) {
                        mActionBar.removeAllActions()
                        mActionBar.addActionEx(tipsAction, getString(R.string.s_tips))
                    }
                }

                if(activity.mode == WIFI_FILE) {
                    checkFileTypeFilter(mFileArray, false)
                } else {
                    checkFileTypeFilter(null, false)
                }
            })
        }

        override fun getItemCount(): Int {
            return dateList.size
        }

        inner class  ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var dateFilterTextView: TextView

            init {
                dateFilterTextView = view.findViewById(R.id.row_date_filter_text)
            }
        }
    }

    inner class StickyHeaderAdapter(var fileList: ArrayList<ListFileRow>) : RecyclerView.Adapter<StickyHeaderAdapter.ViewHolder>() {
        var touchCount = 0
        var firstClickTime: Long = 0
        /**
         * A second tap within 250 ms of the first counts as a double tap.
         */
        private val DOUBLE_CLICK_TIMEOUT = 250 /* millisecond */
        var doubleTouch = false

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.row_wifi_listfile_new, viewGroup, false)

            // The selection checkbox is never shown in this list.
            view.findViewById<CheckBox>(R.id.check_wifi_listfile_select).visibility = View.GONE

            view.findViewById<ImageView>(R.id.img_wifi_listfile_thumbnail).clipToOutline = true

            // The menu button reads the row's position from the item view's tag.
            val btn = view.findViewById<Button>(R.id.btn_wifi_listfile_menu)
            btn.setOnClickListener{
                PopupMenuShowAndSetPosition(view)
            }

            return ViewHolder(view)
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val headerSection: LinearLayout
            val sectionText: TextView
            val fileName: TextView
            val fileTypeIcon: ImageView
            val fileTypeDetailMessage: TextView
            val videoQualityTxt: TextView
            val thumbView: ImageView
            val iconView: ImageView

            init {
                headerSection = itemView.findViewById(R.id.headerSection) as LinearLayout
                sectionText = itemView.findViewById(R.id.fileNameDate) as TextView

                fileTypeIcon = itemView.findViewById(R.id.img_wifi_listfile_filetype) as ImageView
                fileTypeDetailMessage = itemView.findViewById(R.id.ListFileEventType_Detail_Message) as TextView
                fileName = itemView.findViewById(R.id.text_wifi_listfile_filename) as TextView

                videoQualityTxt = itemView.findViewById(R.id.video_quality_info) as TextView

                thumbView = itemView.findViewById<ImageView>(R.id.img_wifi_listfile_thumbnail) as ImageView
                iconView = itemView.findViewById<ImageView>(R.id.img_wifi_listfile_camera_file) as ImageView
            }

        }

        override fun onBindViewHolder(viewholder: ViewHolder, position: Int) {
            if(fileList.size > position) {
                var fileRow = fileList[position]
                val activity = this@SDFileListActivity
                val pre_position = position - 1

                // The first row, and any row whose date differs from the row above, shows a
                // header. isHeader is written back onto the row for the sticky decoration.
                if(position == 0) {
                    viewholder.headerSection.visibility = View.VISIBLE
                    viewholder.sectionText.text = fileRow.fileName_Date
                    fileRow.isHeader = true
                } else {
                    if(pre_position >= 0) {
                        val pre_fileRow = fileList[position - 1]

                        if(fileRow.fileName_Date != pre_fileRow.fileName_Date) {
                            viewholder.headerSection.visibility = View.VISIBLE
                            viewholder.sectionText.text = fileRow.fileName_Date
                            fileRow.isHeader = true
                        } else {
                            viewholder.headerSection.visibility = View.GONE
                            fileRow.isHeader = false
                        }
                    } else {
                        viewholder.headerSection.visibility = View.GONE
                        fileRow.isHeader = false
                    }
                }

                // The quality label is hidden when the model gives no quality text for the name.
                var videoQuality = PTA_Application.getVideoQuality(mListCameraRow!!.getModel(), fileRow.mFileName)
                if (videoQuality!!.length == 0) {
                    viewholder.videoQualityTxt.visibility = View.GONE
                } else {
                    viewholder.videoQualityTxt.visibility = View.VISIBLE
                    viewholder.videoQualityTxt.text = videoQuality
                }

                /**
                 * Thumb setting
                 */
                if(mThumbnailController != null) {
                    // A local thumbnail file is shown from its path. Without one, Wi-Fi rows load
                    // the .thm straight from the camera with Glide, with placeholder and error
                    // images set; cloud rows show the camera icon.
                    val dmsFileName = getDMSFileName(mFileListAll, fileList[position].mFileName!!)
                    val isHaveThumbnailFile = mThumbnailController!!.isHaveThumbnailFile(dmsFileName)

                    if(isHaveThumbnailFile == null || isHaveThumbnailFile.length == 0) {
                        viewholder.iconView.visibility = View.VISIBLE

                        var res = ""
                        if(activity.mode == WIFI_FILE) {
                            viewholder.iconView.visibility = View.GONE
                            viewholder.thumbView.visibility = View.VISIBLE

                            res = "http://" + PTA_Application.AP_STATIC_IP + ":" + WifiController.AP_STATIC_PORT + "/Record" + "/" + dmsFileName.replace(".mp4", ".thm")
                        } else {
                            viewholder.thumbView.visibility = View.GONE
                        }

                        if (res.isNotEmpty()) {
                            Glide.with(viewholder.thumbView).load(res)
                                .thumbnail(0.2f)
                                .apply(RequestOptions()
                                    .placeholder(R.drawable.filelist_no_thumbnail)
                                    .error(R.drawable.filelist_no_thumbnail))
                                .into(viewholder.thumbView)
                        }
                    } else {
                        viewholder.iconView.visibility = View.GONE
                        viewholder.thumbView.visibility = View.VISIBLE

                        viewholder.thumbView.setImageURI(Uri.parse(isHaveThumbnailFile))
                    }
                }

                viewholder.fileName.text = fileRow.fileName_Time

                viewholder.fileTypeIcon.setImageResource(PTA_Application.getFileTypeIconResourceNew(fileRow!!.fileName))
                viewholder.fileTypeDetailMessage.text = PTA_Application.getEventTypeDetailMessage(fileRow!!.fileName)

                // The tag is the adapter position, read back by PopupMenuShowAndSetPosition.
                viewholder.itemView.setTag(position)

                // Rows that have been played are drawn at half opacity.
                if(fileRow!!.isPlayed) {
                    viewholder.thumbView.alpha = 0.5f
                    viewholder.iconView.alpha = 0.5f
                    viewholder.fileName.alpha = 0.5f
                    viewholder.fileTypeIcon.alpha = 0.5f
                } else {
                    viewholder.thumbView.alpha = 1.0f
                    viewholder.iconView.alpha = 1.0f
                    viewholder.fileName.alpha = 1.0f
                    viewholder.fileTypeIcon.alpha = 1.0f
                }

                // Taps at 0 ms and 200 ms call onItemClick and then onItemLongClick. Taps at 0 ms
                // and 300 ms call onItemClick twice. The counters are shared by all rows, and the
                // double-tap flag clears 250 ms later.
                viewholder.itemView.setOnClickListener { view ->
                    if(touchCount == 0) {
                        touchCount = touchCount + 1
                        firstClickTime = System.currentTimeMillis()
                    } else {
                        if(System.currentTimeMillis() - firstClickTime < DOUBLE_CLICK_TIMEOUT) {
                            touchCount = 0
                            firstClickTime = 0
                            doubleTouch = true
                        } else {
                            firstClickTime = System.currentTimeMillis()
                            touchCount = 0 + 1
                        }
                    }

                    if(doubleTouch == true) {
                        activity.onItemLongClick(view, position)
                    } else {
                        activity.onItemClick(view, position)
                    }

                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            doubleTouch = false
                        }
                    }, DOUBLE_CLICK_TIMEOUT.toLong())
                }
            }
        }

        override fun getItemCount(): Int = fileList.size

        /**
         * Only video files (type 1) are handled. The play mode is set and a token requested;
         * "S.mp4" is added only for cameras without native3 support.
         */
        fun gotoFilePlay(pos: Int) {
            if (mFileList[pos].rowType == ListFileRow.ROW_TYPE_FILE) {
                if (mFileList[pos].fileType == 1) { //1: video
                    mVodTokenMode = VOD_TOKEN_FILE_PLAY
                    var filename = mFileList[pos].mFileName!!
                    filename =
                        if (PTA_Application.checkCloudNative3Support(mListCameraRow!!.model, mListCameraRow!!.fwVersion)) {
                            filename
                        } else {
                            if (mReqSubStream && filename.contains("S.mp4") == false)
                                filename.replace(".mp4", "S.mp4")
                            else
                                filename
                        }
                    getVodToken(filename)
                }
            }
        }

        /**
         * A position outside the list is printed and counts as no header.
         */
        fun isHeader(position: Int): Boolean {
            try {
                return fileList[position].isHeader
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * Inflates a new header view on every call.
         */
        fun getHeaderView(list: RecyclerView, position: Int): View? {
            if (fileList.size > position) {
                val item = fileList[position]
                val view = LayoutInflater.from(list.context)
                    .inflate(R.layout.row_list_header, list, false)
                val textView = view.findViewById<TextView>(R.id.list_title_text)
                val title = item.fileName_Date
                textView.setText(title)
                return view
            }
            return null
        }
    }

    inner class TipAction(isTextBg: Boolean) : ActionBar.AbstractAction(isTextBg){
        override fun performAction(view: View?) {
            showPopupTips()
        }
    }



    /**
     * Moves the phone to a given access point: it turns Wi-Fi off and on again, waits for it to
     * return, enables only the saved network for ssid, and logs in through the controller. ssid,
     * MAC and password must be set before execute.
     */
    inner class WifiActivateLollipopAsyncTask() : AsyncTask<Void, String, Void>() {
        var ssid        : String ? = null
        var MAC         : String ? = null
        var password    : String ? = null
        var isAutoLogin = true
        private var dialog: ProgressDialog? = null
        private val cancel_oper = MutableBoolean(false)

        override fun onCancelled() {
            cancel_oper.setBoolean(true)
            try {
                if (dialog != null) {
                    dialog!!.dismiss()
                    dialog = null
                }
            } catch (e: java.lang.Exception) {
            }
        }

        override fun onPostExecute(result: Void?) {
            try {
                if (dialog != null) {
                    dialog!!.dismiss()
                    dialog = null
                }
            } catch (e: java.lang.Exception) {
            }
            Log.e("Wifi login", "wifi_login   login    " + ssid + "   " + MAC)
            super.onPostExecute(result)
        }

        override fun doInBackground(vararg params: Void?): Void? {
            val wifiMgr =
                (applicationContext.getSystemService(WIFI_SERVICE) as WifiManager)
            // Wi-Fi must be fully off before it is turned back on. This loop polls every 100 ms
            // until the adapter reports disabled, unless the request was refused (as it is to apps
            // on Android 10 and later).
            val disabling = wifiMgr.setWifiEnabled(false)
            Log.e(TAG, "wifi_login   wifiMgr.setWifiEnabled(false)  ")
            while (disabling && wifiMgr.isWifiEnabled != false) {
                try {
                    Thread.sleep(100)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            wifiMgr.isWifiEnabled = true
            Log.e(TAG, "wifi_login   wifiMgr.setWifiEnabled(true)  ")
            // Each pass that finds Wi-Fi still off sleeps 1 s; i runs from 0 to 13. A cancel
            // returns without logging in.
            var i = 0
            while (i <= 13) {
                if (cancel_oper.getBoolean() == true) return null
                i++
                if (wifiMgr.isWifiEnabled == false) {
                    try {
                        Thread.sleep(1000)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    continue
                }

                //Wifi Enabled
               enableNework(ssid!!, MAC!!, applicationContext)
                Log.e("Wifi login", "wifi_login   enableNework   " + ssid + "   " + MAC)
                // Logs in with the values set before execute.
                mWifiConnectionCtr?.login(ssid, password, MAC, isAutoLogin)
                return null
            }

            //Wifi did not come up within 14 tries, try to log in anyway
            mWifiConnectionCtr?.login(ssid, password, MAC, isAutoLogin)
            return null
        }

        override fun onPreExecute() {}


    }

    companion object {
        /**
         * The source of a file: 0 for a file on the camera over Wi-Fi, 1 for a file in the cloud.
         */
        // 선택한 파일의 모드를 알기위한 변수 입니다.
        // WIFI 모드 ( BlackVue )
        val WIFI_FILE = 0
        /**
         * The two mode values; onCreate reads one from the intent.
         */
        private val CLOUD_FILE = 1
        private val FILE_LIST_GOTO_CLOUD_FIRMWARE_SETTING = 110
        private val FILE_LIST_GOTO_WIFI_FIRMWARE_SETTING = 111
        /**
         * Result codes returned to the calling screen.
         */
        private val ACTIVITY_RESULT_WIFI_FILE_UPLOAD = 200
        // 액티비티 간 통신 변수입니다.
        private val ACTIVITY_RESULT_FILE_LIST_WIFI = 201
        private val ACTIVITY_RESULT_FILE_LIST_CLOUD = 202
        private val ACTIVITY_RESULT_WIFI_FIRMWARE_UPDATE = 203
        /**
         * The values stored in mDownloadMode. The Wi-Fi upload paths choose 3 or 4, and result 111
         * checks 2 for its wording.
         */
        private val DOWNLOAD_ONLY_WIFI = 1
        private val DOWNLOAD_WIFI_AND_MOBILE = 2
        private val DOWNLOAD_ONLY_WIFI_UPLOAD = 3
        private val DOWNLOAD_WIFI_AND_MOBILE_UPLOAD = 4

        // VOD_TOKEN
        private val VOD_TOKEN_FILE_PLAY = 1000
        /**
         * The flows a VOD token result can continue: play, single copy and multi copy.
         */
        private val VOD_TOKEN_COPY_TO_INTERNAL = VOD_TOKEN_FILE_PLAY + 1
        private val VOD_TOKEN_MULTI_COPY_TO_INTERNAL = VOD_TOKEN_FILE_PLAY + 3
        private val VOD_TOKEN_FILE_PLAY_BY_PUSH_ALARM = 1010

        /**
         * Result codes that onActivityResult receives from other screens.
         */
        const val COMPLETE_SAVING_PRIVACY_OR_LIVE_EVENT = 3005
        const val RESPONSE_WIFI_FIRMWARE_UPDATE = 8012
        const val GO_TO_NEXT = 3000

        /**
         * Run on a background thread by stopGetThumbnailImage.
         */
        @JvmStatic
        private fun stopGetThumbnailImageRun(activity: SDFileListActivity) {
            if (activity.mThumbnailController != null)
                activity.mThumbnailController!!.stopGetThumbnailImage()
        }

        /**
         * OK handler of the upload popup. Original selects the main stream and low selects the sub
         * stream; with neither checked, mReqSubStream keeps its value. The selection and progress
         * counters are reset before the files are gathered.
         */
        private fun showPopupSelectUploadVideoTypeLambda(
            uploadTypeOption: RadioGroup, popup: Dialog, listRow: ListFileRow, activity: SDFileListActivity,
            wifiImageViewFront: CheckBox, resultMessageFront: String, wifiImageViewRear: CheckBox,
            resultMessageRear: String, wifiImageViewInterior: CheckBox, resultMessageInterior: String,
            wifiImageViewOption: CheckBox, resultMessageOption: String, v: View
        ) {
            var withPlay = false
            var lowQuality = false
            when (uploadTypeOption.checkedRadioButtonId) {
                R.id.select_upload_video_type_original -> withPlay = true
                R.id.select_upload_video_type_low -> lowQuality = true
                else -> {
                }
            }

            popup.dismiss()

            listRow.isSelected = true

            activity.mActionFileIndex = 0
            activity.mDownloadedCount = 0
            activity.currentPercent = 0

            if (withPlay) {
                activity.mReqSubStream = false
            } else if (lowQuality) {
                activity.mReqSubStream = true
            }
            activity.mMultiSelectFileArray.clear()
            // The selection is rebuilt from full-list clones for each checked channel whose name
            // matches. With the sub stream chosen the copy is renamed to "S.mp4". Wi-Fi on a
            // sub-stream model with original chosen adds both the main copy and an "S.mp4" copy.
            for (row in activity.mFileListAll) {
                val rowCopy = row.clone() as ListFileRow
                var subRowCopy: ListFileRow? = null
                if (activity.mReqSubStream) {
                    // 원본 mp4 고화질 파일 -> mp4 저화질 파일 변경
                    val subFileName = rowCopy.mFileName!!.replace(".mp4", "S.mp4")
                    rowCopy.mFileName = subFileName
                } else if (activity.mode == WIFI_FILE && PTA_Application.isSupportSubStreamModel(activity.mFWModelName, activity.mFWVersionName)) {
                    //2. mp4 고화질, mp4 저화질 모두 파일 변경 가능함
                    subRowCopy = row.clone() as ListFileRow
                    val subFileName = subRowCopy.mFileName!!.replace(".mp4", "S.mp4")
                    subRowCopy.mFileName = subFileName
                }
                if (wifiImageViewFront.isChecked) {
                    if (resultMessageFront == row.mFileName) {
                        activity.mMultiSelectFileArray.add(rowCopy)
                        if (subRowCopy != null) {
                            activity.mMultiSelectFileArray.add(subRowCopy)
                        }
                    }
                }
                if (wifiImageViewRear.isChecked) {
                    if (resultMessageRear == row.mFileName) {
                        activity.mMultiSelectFileArray.add(rowCopy)
                        if (subRowCopy != null) {
                            activity.mMultiSelectFileArray.add(subRowCopy)
                        }
                    }
                }
                if (wifiImageViewInterior.isChecked) {
                    if (resultMessageInterior == row.mFileName) {
                        activity.mMultiSelectFileArray.add(rowCopy)
                        if (subRowCopy != null) {
                            activity.mMultiSelectFileArray.add(subRowCopy)
                        }
                    }
                }
                if (wifiImageViewOption.isChecked) {
                    if (resultMessageOption == row.mFileName) {
                        activity.mMultiSelectFileArray.add(rowCopy)
                        if (subRowCopy != null) {
                            activity.mMultiSelectFileArray.add(subRowCopy)
                        }
                    }
                }
            }
            if (activity.mode == WIFI_FILE) {

                activity.stopGetThumbnailImage()

                // Uses the Wi-Fi-and-mobile path when the phone has an IP address, the internet is
                // reachable and the model's Wi-Fi map support value is 2; otherwise only Wi-Fi.
                // wifiDirectConnect also starts a new command connection here.
                if (activity.wifiDirectConnect() && PTA_Application.isConnectedInternet()
                    && WifiFileExoPlayActivity.getSupportWiFiMap(activity.mFWModelName, activity.mFWVersionName) == 2
                ) {
                    activity.mDownloadMode = DOWNLOAD_WIFI_AND_MOBILE_UPLOAD
                } else {
                    activity.mDownloadMode = DOWNLOAD_ONLY_WIFI_UPLOAD
                }

                // If any selected file lacks a local thumbnail, thumbnails are fetched first, and
                // the thumbnail callback resumes the upload.
                for (row in activity.mMultiSelectFileArray) {
                    var copyFileName = row.mFileName!!
                    if (PTA_Application.isSubstreamFile(copyFileName)) {
                        copyFileName = copyFileName.replace("S.mp4", ".mp4")
                    }
                    val thumbFileName = activity.mThumbnailController!!.isHaveThumbnailFile(copyFileName)
                    if (thumbFileName.isEmpty()) {
                        activity.isThumbnailDownloadingforUpload = true
                        activity.startGetThumbnailImage()
                        return
                    }
                }

                activity.fileWifiUploadToCloud()
            } else if (activity.mode == CLOUD_FILE) {
                // Cloud mode starts the request loop with an empty loading indicator.
                activity.createCustomProgress("", "")
                activity.fileUploadToCloud()
            }
        }
    }
}
