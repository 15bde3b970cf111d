/*
 * Shows one camera's cloud videos on two pager pages, a My Drive list and a live event upload
 * list. Each page is a fragment that owns its rows, filters and adapter, and from the lists the
 * user can play, download, delete, move to cloud or cancel queued uploads. Requests go through the
 * shared CloudController and come back by mode code into cloudControllerResult or fileListResult,
 * which parse JSON into ListFileRow lists, store them in the current page's fragment, refresh the
 * shown list and schedule thumbnails for the visible rows. mCurPos decides which fragment every
 * list accessor reaches, so it must match the shown page. The file list loads only after the
 * camera usage response sets isGetCameraList. Multi-step work such as sequential downloads and
 * batched deletes keeps its progress in mMultiSelectFileArray, mActionFileIndex and
 * mSelectFileCount and advances one step per controller callback.
 */
package comb.blackvuec

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import comb.ctrl.CloudController
import comb.ctrl.CloudPasswordController
import comb.ctrl.CloudUserPermissionController
import comb.ctrl.StorageWarningMessageDisplayManager
import comb.ctrl.ThumbnailDownloadController
import comb.fragment.StorageLiveEventUploadFragment
import comb.fragment.StorageMyDriveFragment
import comb.gui.ActionBar
import comb.gui.CalendarFileFilterDialog
import comb.gui.CustomDialog
import comb.gui.CustomProgressDialog
import comb.gui.FileLimitErrorMsgDialog
import comb.gui.ListFileRow
import comb.gui.StickyHeaderAdapter
import comb.gui.VideosTransferCompleteDialog
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Comparator
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Receives controller results through several listener interfaces: general results by mode in
 * cloudControllerResult, list results in fileListResult, download progress in fileDownloadProgress
 * and fileDownloadProgressMessage, and thumbnails in cloudThumbnailReceive. Much of the UI work
 * these callbacks trigger is posted to mHandler rather than done in place. The companion object
 * holds the controllers and this instance, and isHaveGpsFile reads mCloudStorage from there.
 */
class CloudStorageActivity : AppCompatActivity(), CloudController.CloudControllerListener,
    ThumbnailDownloadController.ThumbnailDownloadControllerListener,
    CloudController.FileListListener, CloudController.CloudCtrFileDownloadProgressListener {
    //region definition
    val TAG = CloudStorageActivity::class.java.simpleName
    /**
     * Mode values copied from NFileInfo. setMultiFileSelectMode puts mCurMode at FILE_CLOUD_LIST
     * or FILE_DELETE, and fileListResult skips the upload queue request while mCurMode equals
     * FILE_COPY_TO_MEMORY.
     */
    val FILE_CLOUD_LIST : Int= NFileInfo.FILE_CLOUD_LIST
    private val FILE_COPY_TO_MEMORY = NFileInfo.FILE_COPY_TO_MEMORY
    private val FILE_DELETE = NFileInfo.FILE_DELETE
    private val FILE_UPLOAD_TO_CLOUD = NFileInfo.FILE_UPLOAD_TO_CLOUD
    /**
     * The token modes tell FileLimitErrorMsgDialog which action ran into the limit; mVodTokenMode
     * holds the one set last.
     */
    private val VOD_TOKEN_FILE_PLAY = NFileInfo.VOD_TOKEN_FILE_PLAY
    private val VOD_TOKEN_COPY_TO_INTERNAL = NFileInfo.VOD_TOKEN_COPY_TO_INTERNAL
    private val VOD_TOKEN_MULTI_COPY_TO_INTERNAL = NFileInfo.VOD_TOKEN_MULTI_COPY_TO_INTERNAL
    /**
     * Starts as the play mode. fileDownloadToInternalMemory switches it to the multi-copy mode
     * just before it asks for a VOD token, so showFileLimitErrorMsg shows a later limit error in
     * that mode.
     */
    private var mVodTokenMode = VOD_TOKEN_FILE_PLAY
    /**
     * Starts at the same value as FILE_CLOUD_LIST.
     */
    // For FILE COPY TO MEMORY
    var mCurMode: Int = NFileInfo.FILE_CLOUD_LIST

    /**
     * getPagingData sets this to the context of the page fragment being loaded; it is null before
     * the first load. showLoading and the watchdog's force-stop dialog are given this context
     * instead of the activity.
     */
    var mContext: Context? = null
    /**
     * Created in onCreate with the no-argument Handler constructor, which binds to the calling
     * thread's looper; onCreate runs on the main thread, so every post here runs there. The
     * reconnect branch in onResume clears all pending posts on this handler, not only the delayed
     * finish.
     */
    lateinit var mHandler: Handler
    /**
     * Read only in the 2100 branch of onRequestPermissionsResult, which needs its extras
     * "videopath" and "filelocation" and dereferences it with !!, so it must be set before that
     * request is made.
     */
    private var mIntentDownloadFile: Intent? = null

    /**
     * Action bar for multi-select delete mode; setMultiFileSelectMode shows it only while that
     * mode is on.
     */
    lateinit var mActionBar: ActionBar
    private var mTextCloudStorageUsage: TextView? = null
    /**
     * Tips button; showResetFilter shows it whenever the reset filter button is hidden, and hides
     * it otherwise.
     */
    lateinit var mBtnTips: View
    private var mProgressCloudStorageUsage: ProgressBar? = null

    /**
     * Bound to viewPage through TabLayoutMediator in initUI. The text of tab 1 is also rewritten
     * when another camera is picked in the camera popup.
     */
    lateinit var mTabLayout: TabLayout
    /**
     * Two-page pager. Its current item drives mCurPos through the page change callback and through
     * getPagingData.
     */
    lateinit var viewPage : ViewPager2
    /**
     * Full-screen background behind the camera list popup. Its visibility is the popup's open
     * state, and a tap on it closes the popup.
     */
    lateinit var popupListBg: View
    /**
     * Bottom navigation, hidden while multi-select mode is on.
     */
    lateinit var mBottomNavigationView: BottomNavigationView

    /**
     * Gate for getPagingData. No file list request is sent until the camera usage response sets
     * this, so the camera list is known before any list loads.
     */
    var isGetCameraList = false
    /**
     * The queue poll timer sets this just before it requests the queue. The next
     * checkFileTypeFilter then keeps the scroll position instead of jumping to the top, and clears
     * the flag.
     */
    var isGetQueueList = false
    /**
     * Makes a page reload from the server the next time it is selected, even when its fragment
     * already exists. Set on a camera change and after a successful move to cloud; cleared in
     * onPageSelected.
     */
    var isChageCamera = false



    /**
     * Launcher for the billing screen opened from the limit dialog. It is registered in
     * initActivityResultLauncher, which onCreate calls because the API requires registration
     * before the activity starts.
     */
    lateinit var mInappBillingResultLauncher: ActivityResultLauncher<Intent>
    /**
     * Holds the two page fragments. Most list accessors reach the fragments through it, so initUI
     * must set it before any of those accessors run.
     */
    lateinit var pageAdapter: CloudStorageFragmentAdapter
    /**
     * Device count and limit come from the launching intent and are only handed out through their
     * getters.
     */
    private var mDeviceCount = 0
    /**
     * True between onResume and onPause. Live event list errors show their toast and empty state
     * only while this is true.
     */
    var mIsResume: Boolean = false

    //img
    lateinit var mListUpDownImg: ImageView
    /**
     * Shows the selected camera's label. CameraInfoListAdapter compares each row's label to this
     * text to mark the selected row.
     */
    lateinit var mListUpDownText: TextView

    //view
    lateinit var mListUpDownView: View
    /**
     * Delete item inside mActionBar. setDeleteCount writes the count and enabled state into its
     * child views, so initActionBar must run before the first setDeleteCount.
     */
    lateinit var mDeleteButtonView: View

    //button
    lateinit var mBtnResetFilter: View
    /**
     * Calendar dialog instance. The OK listener and setSelectedDates read its selectedDate, so it
     * must be the dialog whose button was clicked.
     */
    var mCalendarFileFilterPopup: CalendarFileFilterDialog? = null
    var mCalendarFileFilterOpened = false
    /**
     * Set by the calendar OK button: true when at least one date stays selected on the current
     * page.
     */
    private var mCalendarFilterChanged: Boolean = false


    var mLiveEventUploadQueueList = ArrayList<ListFileRow>()
    /**
     * Manual upload queue rows from the last queue poll. The My Drive page puts them at the top of
     * its full list after removing older queue rows.
     */
    var mUploadQueueList: ArrayList<ListFileRow> = ArrayList()  //지정저장 업로드 목록

    /**
     * Name and URL of the event auto upload file whose GPS data is being fetched. They are kept so
     * the GPS download callback can start playback with them.
     */
    internal var mEAUFileName = ""

    internal var mEAUFileUrl = ""
    /**
     * While this is non-zero, an auto upload queue result does not rebuild the live event list.
     */
    var mEventAutoUploadFile_skip = 0  // default:0

    //선택
    private var mSelectFileCount = 0

    /**
     * Download watchdog counter. The timer adds one every 4 seconds and each progress callback
     * resets it to 0. Once it passes 8, at the ninth tick with no progress (about 36 seconds), the
     * download is aborted.
     */
    var mFileDownloadCheckCount: Int = 0

    /**
     * When this is set, the next thumbnail callback hides the loading indicator and clears the
     * flag, whatever the callback's result.
     */
    private var oneThumbnailFileDownload = false

    private var mLiveAutoUploadFileList_Add: ArrayList<ListFileRow>? = null
    //已选文件数量
    var mSelectedCount = 0 // for calendar selected file count
    /**
     * Dialogs kept in fields so their own buttons can dismiss them.
     * mPopup_freeAccountPlaybackLimited is also dismissed when the billing screen returns any
     * result other than 1000002.
     */
    var mSelectStreamOptionsPopup: Dialog? = null
    var mPopup_freeAccountPlaybackLimited: Dialog? = null
    var mSelectVideoQualityPopup : Dialog? = null
    // sub stream request
    var mReqSubStream: Boolean = false

    /**
     * Direction bit mask that checkMultifileSupport computed for the last event file opened; sent
     * as SECOND_EXIST when that file plays.
     */
    private var mMultiFilesSupport = 0

    //camera
    private var mDeviceLimit: Int = 0

    /**
     * Valid cameras copied from CloudListCameraActivity in onCreate. Label lookups, the sort order
     * of mCameraList and the choice of empty view all read this list.
     */
    var mListCameraArray: ArrayList<CloudListCameraActivity.ListCameraRow> =
        ArrayList()
    /**
     * Selected camera. Its serial, model and firmware are pushed into the cloud controller on
     * creation and on every camera switch. onCreate finishes the screen when the intent carries
     * none.
     */
    var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null
    /**
     * Cameras with usage figures from the last usage response, minus those checkValidCamera
     * rejects, in the order sortCameraList gives. This list backs the camera popup adapter.
     */
    var mCameraList: ArrayList<CameraInfo> = java.util.ArrayList()
    val cameraInfoAdapter = CameraInfoListAdapter()
    /**
     * Four filter flags that checkSelectedDateFile copies from the current fragment. Any true
     * flag, or any selected date, shows the reset filter button.
     */
    var mFilterArray: Array<Boolean>? = null
    var mListCameraNameList: ArrayList<String> = java.util.ArrayList<String>()  // camera list

    /**
     * Comparators that sort the parsed lists. Both put names in descending order unless the first
     * 15 characters are equal.
     */
    var byFileNameThenAlpha: FileNameAlphaComparator = FileNameAlphaComparator()
    var byFileRowThenAlpha: FileRowAlphaComparator = FileRowAlphaComparator()
    /**
     * Row found for each camera direction by the findFileInList overloads. checkMultifileSupport
     * clears all four before each search.
     */
    private var mListFileRow_Front: ListFileRow? = null
    private var mListFileRow_Rear: ListFileRow? = null
    private var mListFileRow_Interior: ListFileRow? = null
    private var mListFileRow_Option: ListFileRow? = null
    /**
     * Index into mMultiSelectFileArray of the next file to download. fileDownloadToInternalMemory
     * advances it only after a download request goes out, so a token or URL request retries the
     * same row.
     */
    private var mActionFileIndex = 0


    /**
     * Full path of the file being written: mFileDownloadPath plus the file name. It is deleted
     * from storage 1 second after a failed or cancelled download.
     */
    var mDownloadFileFullName = ""
    /**
     * Names collected for file type 1. The file type 1 lookups in isHaveGpsFile and
     * isHaveSubStreamFile search this list.
     */
    var mGpsFilesOfDevice: ArrayList<String> = ArrayList() // file list in device
    /**
     * Names known to exist in the cloud; related files are added to a delete only when listed
     * here.
     */
    // GPS file list for make function
    var mGpsFilesOfCloud: ArrayList<String> = ArrayList() // file list in cloud
    /**
     * Stream variants that have a sibling in the same cloud listing: S.mp4 names whose .mp4
     * exists, and L.mp4 names whose S.mp4 or .mp4 exists. The delete helpers add a variant only
     * when it is listed here.
     */
    var mSubStreamFilesOfCloud: ArrayList<String> = ArrayList() // file list in cloud

    /**
     * Watchdog timer made by makeFileDownloadCheckTimer. The paths that end a download cancel it
     * and set it back to null.
     */
    var fileDownloadCheckTimer: Timer? = null

    /**
     * Thumbnail request lists for the visible rows. Cloud list parsing also fills mThumbOfCloud,
     * but startGetThumbnailImage clears all three before it builds a request.
     */
    var  mThumbOfDevice: ArrayList<String> = ArrayList() // thumb list in device
    var  mThumbOfCloud: ArrayList<String> = ArrayList() // thumb list in cloud
    /**
     * Holds whole live event rows rather than names; startGetThumbnailImage passes them to the
     * thumbnail controller.
     */
    var  mThumbOfLiveEvent: ArrayList<ListFileRow> = ArrayList() //thumb list for event files
    /**
     * 3gf names from the last cloud listing. The delete helpers add a recording's 3gf name only
     * when it is listed here.
     */
    var  m3gfFilesOfCloud: ArrayList<String> = ArrayList() // 3gf list in cloud

    // Thumbnail file list for make function
    var  mThumbnailFilesOfCloud: ArrayList<String> = ArrayList() // thumb list in cloud
    // 멀티 선택된 파일을 업로드하기 위해 파일삭제관련 파일 리스트 만들때의 변수
    var  mDeselectFilesOfCloud: ArrayList<String> = ArrayList()
    // 멀티 선택된 파일을 업로드하기 위해 파일삭제관련 파일 리스트 만들때의 변수
    var mDeselectFilesOfStorage: ArrayList<String> = ArrayList()
    /**
     * File group whose thumbnails are fetched: FILE_TYPE_MY_DRIVE (2) or
     * FILE_TYPE_LIVE_EVENT_UPLOAD (3). getThumbnailImages schedules work only for values 1 to 3.
     */
    private var mSelectFileListType: Int = FILE_TYPE_MY_DRIVE

    /**
     * Progress dialog of the running download, or null when none is shown. The progress callbacks
     * check for null before touching it.
     */
    private var download_progress_dialog: CustomProgressDialog? = null

    /**
     * Usage and limit kept as strings, taken from a list response or from a tapped camera row.
     * They are converted with toFloat, so getPagingData warns only when both are non-empty.
     */
    var mCloudStorageUsage: String = ""
    var mCloudStorageLimit: String = ""
    /**
     * -1 is never a valid list index, so it marks that no position is chosen.
     */
    // 단말에서 멀티Select를 했을때 데이터 핸들링을 위한 변수들.
    var mCurPos = -1

    /**
     * Both patterns are tested against the part of a name after its last underscore. For
     * "abc_NI.mp4" that part is "NI.mp4", which matches the interior pattern because \S+ takes "N"
     * before the I. The option pattern works the same way with O.
     */
    var interiorPattern: String? = "^\\S+I\\S*.mp4"
    var optionPattern: String = "^\\S+O\\S*.mp4"
    /**
     * Destination folder with a trailing slash; the file name is appended to it to form
     * mDownloadFileFullName.
     */
    var mFileDownloadPath = ""
    /**
     * Path of the file last chosen for playback; touchFilePlay passes it to cloudFilePlay when the
     * file plays directly.
     */
    var mPlayFileName: String = ""
    /**
     * Set in onCreate once the layout is applied.
     */
    var isCreated = false
    /**
     * Position of the touched row in the shown list. Most play and download paths refresh it from
     * the fragment with getLastTouchPos before use. touchFilePlay stores its own argument here,
     * and -100 there means no row.
     */
    var mLastTouchPos = -1

    //live event upload
    private var mSerialList: ArrayList<String> = ArrayList()
    /**
     * Used by showLoadingFilter. For a large list the indicator is hidden after the delay only if
     * isFiltering has been cleared by then and isFilteringTime is at least that long ago.
     */
    var isFiltering = false
    var isFilteringTime = 0L

    /**
     * User type from the password controller. "User" accounts request usage with the master email
     * and psnList instead of their own.
     */
    var mUserType = ""

    /**
     * Comma-joined serials of the valid cameras, built in onCreate and sent with the usage request
     * for "User" accounts.
     */
    var psnList = ""
    /**
     * True while the pager is being dragged; touchFilePlay returns without playing while it is
     * set.
     */
    var isViewPageDragging = false
    // 서버로 데이터 요청 중...
    var isRefreshing: Boolean = true
    /**
     * Key passed to showLoading by showLoadingFilter, both when it shows the filter indicator and
     * when it hides it.
     */
    val FILE_REFRESH_KEY = 102

    //로딩다이얼로그 보여졌다가 점점 필터링하는 시간
    val FILTER_LOADING_DELAY_TIME = 500L
    //이 값보다 많으면 로딩다이얼로그 보여줌
    private val SHOW_LOADING_FILE_COUNT = 100

    /**
     * Built while the activity is constructed, so this no-argument Handler posts to the main
     * thread's looper.
     */
    // DOWNLOAD THUMBNAIL
    private val mThumbnailDownloadHandler: Handler = Handler(Looper.getMainLooper())
    // 멀티 파일 선택팝업의 파일리스트를 위한 변수
    private var mMultiSelectFileArray: ArrayList<ListFileRow> = ArrayList()
    /**
     * Progress label "(n/m)" built for each file in fileDownloadToInternalMemory; the second of
     * three files gives "(2/3)".
     */
    private var mCopyFileIndexAndTotal: String = ""

    /*
     * Description : MultiTab에서 Front, Rear, Interior, Option의 파일명을 지정하기 위한 getter & setter.
     */
    var mEAUFileRid_Front = ""
    /**
     * Each holds the rid of that direction's row for event auto upload files.
     * checkMultifileSupport clears all four before each lookup, and they are sent to the player as
     * the EAUFILE_RID extras.
     */
    var mEAUFileRid_Rear = ""
    var mEAUFileRid_Interior = ""
    var mEAUFileRid_Option = ""
    /**
     * Dates that have at least one original-format file, keyed by the first eight characters of
     * the name. The calendar dialog receives them as the selectable days.
     */
    private val mEnableDateHashMap: HashMap<String, String> = HashMap()

    /**
     * One-shot guard for the usage warning. showPopup_usageWarning clears it, and tapping another
     * camera in the popup sets it again.
     */
    private var isShowUsagePopup = true
    //////////////////////////////////////////////////////////////
    ///// UploadQueueList Timer
    //////////////////////////////////////////////////////////////
    var mUploadListTimer: Timer? = null

    /**
     * Shown (filtered) rows of the current page. mCurPos 0 reads the My Drive fragment; every
     * other value, including the -1 held before initUI picks the start page, reads the live event
     * fragment. The accessors below follow the same rule.
     */
    val fileList: ArrayList<ListFileRow>
        get() {
            return if (mCurPos == 0) pageAdapter.mFragmentStorageMyDrive.fileList
            else pageAdapter.mFragmentLiveEventUpload.getFileList()
        }

    /**
     * Unfiltered rows of the current page; checkFileTypeFilter copies them into fileList. The
     * setter replaces the fragment's list object, so references taken earlier keep pointing at the
     * old list.
     */
    var fileListAll: ArrayList<ListFileRow>
        get() {
            return if (mCurPos == 0) pageAdapter.mFragmentStorageMyDrive.fileListAll
            else pageAdapter.mFragmentLiveEventUpload.getFileListAll()
        }
        set(list) {
            if (mCurPos == 0) pageAdapter.mFragmentStorageMyDrive.fileListAll = list
            else pageAdapter.mFragmentLiveEventUpload.setFileListAll(list)
        }

    /**
     * Adapter of the current page's list. It can be null, so callers use ?. or a null check.
     */
    val fileAdapter: StickyHeaderAdapter?
        get() {
            return if (mCurPos == 0) pageAdapter.mFragmentStorageMyDrive.fileAdapter
            else pageAdapter.mFragmentLiveEventUpload.getFileAdapter()
        }

    val fileListView: RecyclerView
        get() {
            return if (mCurPos == 0) pageAdapter.mFragmentStorageMyDrive.list
            else pageAdapter.mFragmentLiveEventUpload.getList()
        }

    /**
     * Whether the current page's list is standing still. checkFileTypeFilter stops a running
     * scroll only when this is false.
     */
    val scrollIdle: Boolean
        get() {
            return if (mCurPos == 0) pageAdapter.mFragmentStorageMyDrive.isScrollIdle
            else pageAdapter.mFragmentLiveEventUpload.isScrollIdle
        }

    /**
     * True only when the current fragment reports ALL_SELECTED (2). PARTIAL or UNSELECTED give
     * false, and the delete then names files instead of sending "all".
     */
    val selectAll: Boolean
        get() = if (mCurPos == 0) {
            pageAdapter.mFragmentStorageMyDrive.isSelectAll == ALL_SELECTED
        } else {
            pageAdapter.mFragmentLiveEventUpload.isSelectAll == ALL_SELECTED
        }

    /**
     * Central handler for controller results, chosen by mode. The body is parsed once for
     * "resultcode" and "message". A body that is not JSON, or lacks those fields, leaves them
     * empty, and some branches then use the raw body as a URL. Branches update the UI through
     * mHandler and often start the next step of a multi-step action by calling the controller
     * again.
     */
    override fun cloudControllerResult(mode: Int, code: Int, response: String?) {
        // Code 20000 closes the screen before the body is read.
        if (code == 20000) {
            finish()
            return
        }

        var resultcode = ""
        var message = ""
        var jsonData: JSONObject? = null

        // if json data, result code or message can't be read, the remaining values stay empty.
        try {
            // JSONObject throws for a body that is not JSON, such as a plain URL; the empty catch
            // lets the branches below run with empty values.
            jsonData = JSONObject(response)
            resultcode = jsonData.getString("resultcode")
            message = jsonData.getString("message")
        } catch (e: JSONException) {
        }

        // Login retry result. A duplicated login and any other non-OK code both finish with result
        // 999, with GOTO extras 11 and 9 respectively for the caller. BC_ERR_OK only hides the
        // loading indicator.
        if (mode == CloudController.CLOUD_RESULT_USER_LOGIN_RETRY) {
            // user login auth.
            PTA_Application.showLoading(this, false)

            if (resultcode.compareTo("BC_ERR_DUPLICATED") == 0) {
                // 중복 로그인.
                mHandler.post {
                    val intent = Intent()
                    intent.putExtra("GOTO", 11)
                    setResult(999, intent)
                    finish()
                }
            } else if (resultcode.compareTo("BC_ERR_OK") != 0) {
                mHandler.post {
                    val intent = Intent()
                    intent.putExtra("GOTO", 9)
                    setResult(999, intent)
                    finish()
                }
            }
        } else if (mode == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_MANUAL || mode == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_AUTO) {
            // Snapshot of the current page's full list, taken when the result arrives and before
            // the posted block runs.
            var fileListAll = fileListAll
            if (resultcode.compareTo("BC_ERR_OK") == 0) {
                // Only the manual queue response is parsed here. Parsing also schedules the next
                // queue poll while the queue is non-empty and cancels polling when it is empty.
                if (mode == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_MANUAL) {
                    mUploadQueueList = parsingJsonUploadQueuedFileList(response!!, mode)
                }
            }

            // List changes and adapter updates run on the main thread.
            mHandler.post {
                fileListAll = fileListAll
                if (mode == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_AUTO) {
                    // Auto queue result: unless mEventAutoUploadFile_skip is set, type 3 rows are
                    // removed from the shown list and the list is rebuilt from the full list.
                    if (fileListAll != null && mEventAutoUploadFile_skip == 0) {
                        deleteFileWithFileType(3)
                        addFileList(fileListAll!!, 3)
                    }
                } else if (mode == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_MANUAL) {
                    if (fileListAll != null) {
                        // Only the My Drive page splices queue rows: existing queue rows are
                        // removed and the fresh ones go to the top, so repeated polls never stack
                        // duplicates. For example, a full list [Q1, A, B] with a new queue [Q2]
                        // becomes [Q2, A, B].
                        if (mCurPos == 0) {
                            fileListAll.removeAll { it.rowType == ListFileRow.ROW_TYPE_FILE_QUEUE }
                            fileListAll.addAll(0, mUploadQueueList)
                        }
                        addFileList(fileListAll!!, 2)
                    }
                }

                destroyCustomProgress()
                // Thumbnails are requested only when there is at least one row.
                if (fileListAll!!.size > 0) {
                    getThumbnailImages()
                }
            }
        } else if (mode == CloudController.CLOUD_RESULT_PRESIGNED_URL_FOR_EXTRACTION) {
            // Presigned URL result. A limits error clears the current page's play flag and opens
            // the limit dialog in mode 1. An empty resultcode counts as success, because the body
            // is then the URL itself and not JSON.
            if (resultcode.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0) {
                mHandler.post {
                    if (mCurPos == 0) {
                        pageAdapter.mFragmentStorageMyDrive.isPlayVideo = false
                    } else {
                        pageAdapter.mFragmentLiveEventUpload.isPlayVideo = false
                    }

                    PTA_Application.showLoading(this@CloudStorageActivity, false, "")
                    showFileLimitErrorMsg(1)
                }
            } else if (resultcode.isEmpty() || resultcode.compareTo("BC_ERR_OK") == 0) {
                // 직접 presigned url을 갖고 video를 재생할 때...
                startCloudFilePlay(response!!)
            } else {
                // Any other code clears the play flag, hides the loading indicator and shows the
                // mapped message.
                if (mCurPos == 0) {
                    pageAdapter.mFragmentStorageMyDrive.isPlayVideo = false
                } else {
                    pageAdapter.mFragmentLiveEventUpload.isPlayVideo = false
                }
                destroyCustomProgress()
                showCloudResultMessage(mode, resultcode, message)
            }
        } else if (mode == CloudController.CLOUD_RESULT_CLOUD_FILE_PLAY) {
            // Cloud play result. On BC_ERR_OK the URL is read from response.presignedURL. Without
            // a result code, an HTTP 200 or 206 with a non-empty body is played as a raw URL;
            // otherwise the message comes from the HTTP code or from the result code.
            if (resultcode.compareTo("BC_ERR_OK") == 0) {
                try {
                    val responseData = JSONObject(response).getJSONObject("response")
                    val getUrl = responseData.getString("presignedURL")

                    startCloudFilePlay(getUrl)
                } catch (e: JSONException) {
                    showCloudResultMessage(mode, resultcode, message)
                }
            } else {
                if ((code == 200 || code == 206) && response!!.isNotEmpty() && resultcode.isEmpty()) {
                    startCloudFilePlay(response)
                } else {
                    if (resultcode.isEmpty()) {
                        showCloudResultMessage(mode, code)
                    } else {
                        showCloudResultMessage(mode, resultcode, message)
                    }
                }
            }
        } else if (mode == CloudController.CLOUD_RESULT_DELETE_LIVE_EVENT_UPLOAD_FILE) {
            if (resultcode.compareTo("BC_ERR_OK") == 0) {
                // On success, rows still left in mMultiSelectFileArray mean more batches remain:
                // the next batch of up to 50 is sent and the message waits for the last batch.
                // When none remain, multi-select ends and the live event list reloads.
                if (mMultiSelectFileArray.size > 0) {
                    makeMultiDeleteFileList_live_event_upload()
                    return
                } else {
                    mHandler.post {
                        setMultiFileSelectMode(false)
                    }
                    refreshFileList(FILE_TYPE_LIVE_EVENT_UPLOAD)
                }
            } else {
                destroyCustomProgress()
            }
            // Shown as a toast, on success after the last batch and on any error.
            showCloudResultMessage(mode, resultcode, message, true)
        } else if (mode == CloudController.CLOUD_RESULT_CLOUD_FILE_DOWNLOAD) {
            if (resultcode.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0) {
                mHandler.post {
                    showFileLimitErrorMsg(0)
                    mActionFileIndex = 0
                    mSelectFileCount = 0
                    if (download_progress_dialog != null) {
                        download_progress_dialog!!.dismiss()
                        download_progress_dialog = null
                        if (fileDownloadCheckTimer != null) {
                            fileDownloadCheckTimer!!.cancel()
                            fileDownloadCheckTimer = null
                        }
                    }

                    fileAdapter?.notifyDataSetChanged()

                }
                return
            }

            // Failure means neither HTTP 200 nor BC_ERR_OK. A cancel code shows a toast and other
            // failures show a message; then the download thread and watchdog stop, and one second
            // later the partial file is deleted.
            if (code != 200 && resultcode.compareTo("BC_ERR_OK") != 0) {
                if (code == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD_CANCEL) {
                    // download cancel occur.
                    mHandler.post {
                        PTA_Application.showCustomToast(
                            this@CloudStorageActivity, getString(R.string.s_download_canceled)
                        )
                    }
                } else {
                    // for error occur.
                    showCloudResultMessage(mode, resultcode, message)
                }

                mHandler.post {
                    if (download_progress_dialog != null) {
                        download_progress_dialog!!.dismiss()
                        download_progress_dialog = null
                    }

                    stopHttpFileDownloadThread()
                }

                // cancel file delete start!!
                mHandler.postDelayed({
                    // mDownloadFileFullName is read when the delayed block runs, not when it is
                    // posted.
                    val file = File(mDownloadFileFullName)
                    mCloudCtr.deleteDownloadCancelFile(file)
                }, 1000)
            } else {
                // Success goes on to the next selected file; fileDownloadToInternalMemory finishes
                // the batch when no files are left.
                mHandler.post {
                    fileDownloadToInternalMemory()
                }
            }
        } else if (mode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY || mode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_DOWNLOAD) {
            // Auto upload URL result for play or download. A non-200 code stops the loading
            // indicator, watchdog and progress dialog and reports the code. A limits error shows
            // the limit dialog in mode 1 for play and mode 0 for download.
            if (code == 200) {
                if (resultcode.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0) {
                    destroyCustomProgress()
                    pageAdapter.mFragmentStorageMyDrive.isPlayVideo = false
                    pageAdapter.mFragmentLiveEventUpload.isPlayVideo = false

                    mHandler.post {
                        destroyFileDownloadProgress()

                        if (mode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY) {
                            showFileLimitErrorMsg(1)
                        } else if (mode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_DOWNLOAD) {
                            showFileLimitErrorMsg(0)
                        }
                    }
                    return
                }

                try {
                    // trim { it <= ' ' } strips leading and trailing characters with codes up to
                    // the space, which covers whitespace and control characters.
                    val responseData = jsonData!!.getJSONObject("fileInfo")
                    val fileName = responseData.getString("fileName").trim { it <= ' ' }
                    val fileUrl = responseData.getString("url").trim { it <= ' ' }

                    if (mode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY) {
                        mHandler.post {
                            // Names containing "_PL." play at once. Any other file first downloads
                            // its GPS data into tmp.gps, and playback starts from the
                            // LIVE_AUTO_UPLOAD_FILE_GPS_DATA_DOWNLOAD result with the name and URL
                            // saved here.
                            if (fileName.contains("_PL.")) {
                                startEventAutoUploadFilePlay(fileName, fileUrl)
                            } else {
                                mEAUFileName = fileName
                                mEAUFileUrl = fileUrl

                                var destFullFile = "/data/data/" + PTA_Application.getAppContext().packageName + "/files/"
                                val destGPSFileName = destFullFile + "tmp.gps"


                                // delete the previous gps file.
                                val destFile = File("$destGPSFileName")
                                destFile.delete()

                                // The GPS request flag is 1 for names containing "EL.mp4" and 0
                                // otherwise.
                                var flag = 0
                                if (mEAUFileName.contains("EL.mp4")) flag = 1
                                mCloudCtr.getGPSDataFromEAUFile(fileUrl, destGPSFileName, flag)
                            }
                        }
                    } else if (mode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_DOWNLOAD) {
                        // Download mode: the URL goes onto the row at mActionFileIndex. That index
                        // was not advanced when the URL was requested, so the next call to
                        // fileDownloadToInternalMemory downloads this same row.
                        mMultiSelectFileArray[mActionFileIndex].fileUrl = fileUrl

                        fileDownloadToInternalMemory()
                    }
                } catch (e: JSONException) {
                    // A response without fileInfo, url or fileName ends the action and reports
                    // code 10000. That code has no entry in the HTTP mapping, so its default
                    // message shows.
                    destroyCustomProgress()
                    destroyFileDownloadProgress()
                    showCloudResultMessage(mode, 10000)
                }
            } else {
                destroyCustomProgress()
                if (fileDownloadCheckTimer != null) {
                    fileDownloadCheckTimer!!.cancel()
                    fileDownloadCheckTimer = null
                }
                destroyFileDownloadProgress()
                showCloudResultMessage(mode, code)
            }
        } else if (mode == CloudController.CLOUD_RESULT_LIVE_AUTO_UPLOAD_FILE_GPS_DATA_DOWNLOAD) {
            mHandler.post {
                startEventAutoUploadFilePlay(mEAUFileName, mEAUFileUrl)
            }
        } else if (mode == CloudController.CLOUD_RESULT_LIVE_AUTO_UPLOAD_FILE_DOWNLOAD) {
            destroyCustomProgress()
            // Live auto upload download result. Code 200 goes on to the next file. Any other code
            // is reported and stops the download like a cloud download failure, including removal
            // of the partial file.
            if (code == 200) {
                mHandler.post {
                    fileDownloadToInternalMemory()
                }
            } else {
                showFileDownloadErrorMsg(code)
                mHandler.post {
                    destroyFileDownloadProgress()
                    stopHttpFileDownloadThread()
                }

                // cancel file delete start!!
                mHandler.postDelayed({
                    val file = File(mDownloadFileFullName)
                    mCloudCtr.deleteDownloadCancelFile(file)
                }, 1000)
            }
        } else if (mode == CloudController.CLOUD_RESULT_CLOUD_MULTI_FILE_DELETE) {
            // Whole-list delete result. In both outcomes the selection is cleared and multi-select
            // ends. On success, confirming the dialog reloads the usage sizes, and that response
            // reloads the file list.
            destroyCustomProgress()
            mHandler.post {
                mMultiSelectFileArray.clear()
                mActionFileIndex = 0
                setMultiFileSelectMode(false)
            }

            if (resultcode.equals("BC_ERR_OK")) {
                mHandler.post {
                    val listener = View.OnClickListener {
                        PTA_Application.showLoading(this@CloudStorageActivity, true)
                        mCloudCtr.getCameraUsageSize()
                    }
                    CustomDialog(this@CloudStorageActivity, R.drawable.dinfo, "", getString(R.string.delete_file_success),listener,  false).show()
                }
            } else {
                mHandler.post {
                    CustomDialog(this@CloudStorageActivity, R.drawable.dinfo, "", getString(R.string.delete_file_error),true,  false).show()
                }
            }
        } else if (mode == CloudController.CLOUD_RESULT_CLOUD_MULTI_FILE_DELETE_STORAGE) {
            // Storage delete result: the same reset, but success refreshes usage sizes at once.
            // That response calls getPagingData, so the list reloads without a tap.
            mHandler.post {
                mMultiSelectFileArray.clear()
                mActionFileIndex = 0
                setMultiFileSelectMode(false)
            }

            if (resultcode.equals("BC_ERR_OK")) {
                mHandler.post {
                    PTA_Application.showCustomToast(this@CloudStorageActivity, getString(R.string.delete_file_success))
                    mCloudCtr.getCameraUsageSize()
                }
            } else {
                mHandler.post {
                    destroyCustomProgress()
                    PTA_Application.showCustomToast(this@CloudStorageActivity, getString(R.string.delete_file_error))
                }
            }
        } else if (mode == CloudController.CLOUD_RESULT_REMOVE_UPLOAD_QUEUE_LIST) {
            // Queue cancel result: the My Drive list reloads after 200 ms, and the message shows
            // whatever the outcome.
            destroyCustomProgress()
            refreshFileList(FILE_TYPE_MY_DRIVE)
            showCloudResultMessage(mode, resultcode, message)
        } else if (mode == CloudController.CLOUD_RESULT_CLOUD_GPS_FILE_DOWNLOAD_FOR_PLAY) {
            // Every result delivered in this mode shows the GPS download failure toast.
            mHandler.post {
                showToastMessage(getString(R.string.gps_file_download_fail_msg))
            }
        } else if (mode == CloudController.CLOUD_RESULT_SET_LIVE_EVENT_UPLOAD_FILE_MOVE_TO_CLOUD) {
            // Move to cloud result: the live event list reloads. On success isChageCamera makes
            // the My Drive page reload the next time it is selected.
            destroyCustomProgress()
            refreshFileList(FILE_TYPE_LIVE_EVENT_UPLOAD)
            showCloudResultMessage(mode, resultcode, message)

            if (resultcode.equals("BC_ERR_OK")) {
                isChageCamera = true
            }
        } else if (mode == CloudController.CLOUD_RESULT_GET_DEVICE_USAGE_SIZE) {
            // Usage result: mCameraList is rebuilt from the response. A non-OK result leaves
            // isGetCameraList unset, so no file list is requested.
            if (resultcode.equals("BC_ERR_OK")) {
                mCameraList.clear()
                val responseData = jsonData!!.getJSONArray("response")
                for (i in 0 until responseData.length()) {
                    val data = responseData.get(i) as JSONObject
                    val getDevName = data.getString("devName")
                    val getPsn = data.getString("psn")
                    val getUsage = data.getDouble("usage")
                    val getLimit = data.getDouble("limit")

                    // Cameras missing from mListCameraArray are kept; only a camera listed there
                    // and marked invalid is dropped.
                    val valid = checkValidCamera(getDevName)
                    if (valid) {
                        mCameraList.add(
                            CameraInfo(
                                getDevName,
                                getPsn,
                                getUsage,
                                getLimit
                            )
                        )
                    }
                }

                // The label, the popup list and the first page load are updated on the main
                // thread. isGetCameraList is set before getPagingData so that call passes its
                // gate.
                mHandler.post {
                    if (mCameraList.size > 0) {
                        if (sortCameraList()) {
                            // If the selected camera has an empty label, the first camera in the
                            // sorted list gives the text.
                            if (mListCameraRow!!.label == null || mListCameraRow!!.label!!.isEmpty()) {
                                if (mCameraList.size > 0) {
                                    mListUpDownText.text = mCameraList[0].cameraName
                                }
                            } else {
                                mListUpDownText.text = mListCameraRow!!.label
                            }
                        }
                    } else {
                        // No usable cameras: the add-camera text shows, plus the empty state on My
                        // Drive. getPagingData still runs and handles each page itself.
                        mListUpDownText.text =
                            getString(R.string.s_please_add_a_camera)
                        if(mCurPos==0)pageAdapter.mFragmentStorageMyDrive.showNoCameraOrVideos(
                            true
                        )
                    }
                    cameraInfoAdapter.notifyDataSetChanged()

                    isGetCameraList = true

                    getPagingData()

                }
            }
        }
    }

    /**
     * Reads the selected camera and the valid camera list from the intent, connects the shared
     * controllers to this screen, then builds the UI; initUI sends the usage request that leads to
     * the first list load. With no extras or no camera row, the screen finishes on a later loop
     * pass.
     */
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        setContentView( R.layout.activity_cloud_storage)
        isCreated = true
        // Locks the screen to portrait.
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        mHandler = Handler()
        val intent = intent
        if(intent.extras != null)
        {
            // A missing LIST_CAMERA_ROW posts finish and returns before any controller or view is
            // set up.
            mListCameraRow = intent.extras!!.getSerializable("LIST_CAMERA_ROW") as CloudListCameraActivity.ListCameraRow?
            if(mListCameraRow == null)
            {
                mHandler.post {
                    finish()
                }
                return
            }
            // Only cameras marked valid are copied.
            for(cameraRow in CloudListCameraActivity.mMyCameraArrayList)
            {
                if(cameraRow.isValid){
                    mListCameraArray.add(cameraRow)
                }
            }
            // Without these extras the device count defaults to 0 and the limit to 1.
            mDeviceCount = intent.extras!!.getInt("device_count", 0)
            mDeviceLimit = intent.extras!!.getInt("device_limit", 1)
            // serial_list is cast without a check; it later becomes the thumbnail controller's
            // camera list.
            mSerialList = intent.extras!!.getSerializable("serial_list") as ArrayList<String>
            // goto_tab -1 means no page was asked for; initUI then picks the start page from the
            // camera category.
            mCurPos = intent.extras!!.getInt("goto_tab", -1)
        }

        // Each serial is appended once, so serials A1, A1 and B2 give "A1,B2". The duplicate check
        // is a substring test on the text built so far.
        for (i in 0 until mListCameraArray.size){
            val curData = mListCameraArray[i]
            if(psnList.isEmpty()){
                psnList = curData.serialNumber
            }else{
                if(!psnList.contains(curData.serialNumber)){
                    psnList += "," + curData.serialNumber
                }
            }
        }

        if(mListCameraRow == null)
        {
            mHandler.post{
                finish()
            }
            return
        }


        // The controller comes from a shared factory. This screen registers as its file list and
        // download progress listener and gives it the camera's model, firmware and serial, which
        // later requests use.
        mCloudCtr = CloudController.getCloudController(this)
        mCloudCtr.setFileListListener(this)
        mCloudCtr.setFileDownloadProgressListener(this)
        mCloudCtr.setFWModelName(mListCameraRow!!.model)
        mCloudCtr.setFWVersion(mListCameraRow!!.fwVersion)
        mCloudCtr.setSerialNumber(mListCameraRow!!.serialNumber)

        // Clears the 100 percent warning flag each time the screen is created, so that warning can
        // show again.
        StorageWarningMessageDisplayManager.getStorageWarningMessageDisplayManager(this).set100PercentDisplayed(false)
        mCloudPasswordCtr = CloudPasswordController.getCloudPasswordController(this)
        mUserType = mCloudPasswordCtr.getUserType()

        // Thumbnail controller created with mode 0. initThumbnailController reconfigures this same
        // instance with user and server details whenever a list arrives.
        mThumbnailController = ThumbnailDownloadController(this, 0)
        // Publishes this instance in the companion; isHaveGpsFile reads the GPS list through it.
        mCloudStorage = this

        // initUI builds the pager, tabs and camera popup and sends the usage request; the billing
        // launcher is registered after it, still inside onCreate.
        initUI()
        initActivityResultLauncher()

        if(mListCameraRow == null) {
            destroyCustomProgress()
            return
        }

    }

    override fun onResume()
    {
        // On a lost connection, offline mode is entered once and the screen finishes 1 second
        // later with result 999 and GOTO 933. A restored connection clears every pending post on
        // mHandler, which cancels that finish, and leaves offline mode.
        PTA_Application.mNetworkChangedListener = PTA_Application.NetworkChangedListener {
            if (!PTA_Application.NETWORK_CONNECTION_CHECKED) {
                if (!PTA_Application.mOfflineMode) {
                    PTA_Application.mOfflineMode = true
                    mHandler.postDelayed({
                        val returnIntent = Intent()
                        returnIntent.putExtra("GOTO", 933)
                        setResult(999, returnIntent)
                        finish()
                    },1000)
                }
            }
            else
            {
                mHandler.removeCallbacksAndMessages(null)
                PTA_Application.mOfflineMode = false
            }
        }

        super.onResume()
        PTA_Application.checkNetworkConnection()
        mIsResume = true
    }

    override fun onPause()
    {
        super.onPause()
        mIsResume = false
        // Turns off the transition animation.
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the upload queue poll, so a pending poll does not fire after the screen is gone.
        mUploadListTimer?.cancel()
    }

    /**
     * Return from the player, request code 0. The loading indicator is hidden, the list redraws
     * (or reloads if the page has no adapter) and the current page's play flag is cleared. Result
     * codes 1000 to 1003 carry a "videopath" naming the file the player acted on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        PTA_Application.showLoading(mContext, false)
        val fileAdapter = fileAdapter
        if(fileAdapter != null)
        {
            fileAdapter.notifyDataSetChanged()
        }
        else
        {
            getPagingData()
        }

        if(mCurPos == 0)
        {
            pageAdapter.mFragmentStorageMyDrive.isPlayVideo = false
        }
        else
        {
            pageAdapter.mFragmentLiveEventUpload.isPlayVideo = false
        }

        if(requestCode == 0)
        {
            // Makes this screen the controller's general listener again when the player returns.
            mCloudCtr.setListener(this)
            when(resultCode)
            {
                1000, 1001, 1002, 1003 -> {
                    // Without an intent the path is empty and no row is looked up.
                    val videoPath = if(data != null) data.getStringExtra("videopath").toString() else ""
                    if(videoPath.isNotEmpty())
                    {
                        // Finds the first full-list row whose name is the returned path or its
                        // S.mp4 form, and records which stream was meant. The 1000, 1002 and 1003
                        // branches read element 0 of this list, so they need a match.
                        mMultiSelectFileArray.clear()
                        // The returned path may name the main stream or its sub stream ("S.mp4")
                        for(fileRow in fileListAll)
                        {
                            val subVideoPath = videoPath.replace(".mp4", "S.mp4")
                            if(fileRow.mFileName!! == videoPath || fileRow.mFileName!! == subVideoPath)
                            {
                                mReqSubStream = fileRow.mFileName!! == subVideoPath
                                mMultiSelectFileArray.add(fileRow)
                                break
                            }
                        }
                    }

                    when(resultCode)
                    {
                        // 1000 downloads the matched file, 1002 deletes it together with its
                        // sibling files, and 1003 opens the move popup for it. 1001 stops after
                        // the lookup.
                        1000 -> startMultiFileDownload()
                        1002 -> startFileDelete(mMultiSelectFileArray[0])
                        1003 -> {
                            val fileName = mMultiSelectFileArray[0].mFileName!!
                            // Prefix up to one character past the last underscore: in "abc_NF.mp4"
                            // the last underscore is at index 3, so the prefix is "abc_N". The
                            // first shown row containing it becomes the live event page's touched
                            // row for the popup.
                            val fileNamePrefix = fileName.substring(0, fileName.lastIndexOf("_") + 2)
                            val fileList = fileList
                            for(i in 0 until fileList.size)
                            {
                                if(fileList[i].mFileName!!.contains(fileNamePrefix))
                                {
                                    pageAdapter.mFragmentLiveEventUpload.mLastTouchFilePos = i
                                    break
                                }
                            }
                            showPopup_SelectVideoQualityAndType(false, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the views, the pager with its two fragments, the tabs and the camera popup, then asks
     * for camera usage sizes; the list itself loads when that response arrives.
     */
    fun initUI() {
        initActionBar()
        mListUpDownView = findViewById(comb.blackvuec.R.id.list_updown_view)
        // Both the header and the popup background toggle the camera list popup.
        mListUpDownView.setOnClickListener { showPopupListToggle() }
        mListUpDownText = findViewById(comb.blackvuec.R.id.list_updown_text)
        mListUpDownText.setTypeface(null, Typeface.BOLD)
        mListUpDownImg = findViewById(comb.blackvuec.R.id.list_updown_img)
        mBtnResetFilter = findViewById(comb.blackvuec.R.id.btn_reset_filter)
        // Reset filter clears the current page's filters, scrolls to the top and hides the reset
        // button.
        mBtnResetFilter.setOnClickListener {
            resetFilter()
            showResetFilter(false)
        }
        mBtnTips = findViewById(comb.blackvuec.R.id.btn_live_event_upload_tips)
        mBtnTips.setOnClickListener { showPopupTips() }
        popupListBg = findViewById(comb.blackvuec.R.id.popup_list_bg)
        popupListBg.setOnClickListener { showPopupListToggle() }

        // onCreate set mCloudStorage to this just before initUI.
        pageAdapter = CloudStorageFragmentAdapter(this, mCloudStorage)
        viewPage = findViewById(comb.blackvuec.R.id.cloud_storage_pager)
        viewPage.adapter = pageAdapter
        // Keeps both pages within the pager's off-screen limit, so neither fragment is torn down
        // on a switch.
        viewPage.offscreenPageLimit = pageAdapter.itemCount

        // Cloud-category cameras open on the second page
        if (mCurPos == -1 && mListCameraRow!!.cameraCategory.equals("cloud")) {
            // Cloud-category cameras start on the live event page without animation, with that
            // page as the thumbnail group.
            mCurPos = 1
            viewPage.setCurrentItem(1, false)
            mSelectFileListType = FILE_TYPE_LIVE_EVENT_UPLOAD
        } else if (mCurPos == -1) {
            // Any other camera without a requested tab starts on My Drive.
            mCurPos = 0
        }

        mTabLayout = findViewById<View>(comb.blackvuec.R.id.cloud_storage_tab) as TabLayout
        TabLayoutMediator(mTabLayout, viewPage) { tab, i ->
            if (i == 0) {
                tab.text = getString(comb.blackvuec.R.string.s_my_drive)
            } else if (i == 1) {
                mListCameraRow!!.model
                var tabText = getString(comb.blackvuec.R.string.live_event_upload)
                // Models without second renewal support keep the event auto upload title
                if (mListCameraRow!!.model.isNotEmpty()
                    && !PTA_Application.isSupportSecondRenewal(mListCameraRow!!.model, mListCameraRow!!.getFWVersion())) {
                    tabText = getString(comb.blackvuec.R.string.event_auto_upload)
                }
                tab.text = tabText
            }
        }.attach()
        (mTabLayout.getChildAt(0) as LinearLayout).isEnabled = false

        // The loading indicator stays until the first list result or an empty state hides it.
        PTA_Application.showLoading(this, true)
        // Every page change stops thumbnail work and moves mCurPos to the new page. A page whose
        // fragment already exists is not reloaded unless the camera changed; it only gets its
        // filter reset, the reset button state and its played marks cleared. Otherwise the list is
        // fetched again.
        viewPage.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                stopGetThumbnailImage()
                mCurPos = position
                if (mCurPos == 0) {
                    mSelectFileListType = FILE_TYPE_MY_DRIVE
                    if (!isChageCamera && pageAdapter.mFragmentStorageMyDrive.isCreated) {
                        resetFilter()
                        showResetFilter(pageAdapter.mFragmentStorageMyDrive.isFiltering)
                        resetPlayedVideo()
                        return
                    }
                    isChageCamera = false
                    PTA_Application.showLoading(this@CloudStorageActivity, true)
                    getPagingData()
                    return
                }
                if (mCurPos == 1) {
                    mSelectFileListType = FILE_TYPE_LIVE_EVENT_UPLOAD
                    if (!isChageCamera && pageAdapter.mFragmentLiveEventUpload.isCreated) {
                        resetFilter()
                        showResetFilter(pageAdapter.mFragmentLiveEventUpload.isFiltering())
                        resetPlayedVideo()
                        return
                    }
                    isChageCamera = false
                    PTA_Application.showLoading(this@CloudStorageActivity, true)
                    getPagingData()
                }
            }

            // Records dragging so that touchFilePlay ignores taps during a swipe.
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    isViewPageDragging = false
                } else if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    isViewPageDragging = true
                }
            }
        })

        initCameraListGNB()
        findViewById<ListView>(comb.blackvuec.R.id.camera_list_view).adapter = cameraInfoAdapter
        // "User" accounts need at least one assigned camera and query usage with the master email
        // and psnList. Without cameras the label says so and no list is ever requested. Other
        // accounts query their own usage.
        if (mUserType.equals("User")) {
            if (mListCameraArray!!.size == 0) {
                mListUpDownText.text = getString(comb.blackvuec.R.string.s_no_cameras_assigned)
                return
            }
            mCloudCtr.getCameraUsageSize(mCloudPasswordCtr.getMasterEmail(), psnList)
            return
        }
        mCloudCtr.getCameraUsageSize()
    }

    fun showGNB(show: Boolean) {
        if (show) {
            mBottomNavigationView.visibility = View.VISIBLE
            return
        }
        mBottomNavigationView.visibility = View.GONE
    }

    fun getPagingData() {
        // Syncs mCurPos with the pager before loading.
        mCurPos = viewPage.currentItem
        getPagingData(mCurPos)
    }

    /**
     * Loads the given page from the server, or shows its empty state when no request can be made.
     * Does nothing until the usage response has set isGetCameraList.
     */
    fun getPagingData(pos: Int) {
        if (!isGetCameraList) {
            return
        }
        mCurPos = pos
        if (pos == 0) {
            // My Drive needs a serial; its answer arrives in fileListResult as
            // CLOUD_RESULT_CLOUD_FILE_LIST.
            mContext = pageAdapter.mFragmentStorageMyDrive.context
            if (mListCameraRow != null && mListCameraRow!!.serialNumber.isNotEmpty()) {
                stopGetThumbnailImage()
                mCloudCtr.fileListFromCloud(mListCameraRow!!.serialNumber)
                return
            }
            destroyCustomProgress()
            // Without a serial, the loading indicator goes away and My Drive shows its empty
            // state.
            pageAdapter.mFragmentStorageMyDrive.showNoCameraOrVideos(true)
            return
        }
        if (pos == 1) {
            mContext = pageAdapter.mFragmentLiveEventUpload.context
            // The live event page needs at least one camera; otherwise it shows the no-camera
            // view.
            if (mListCameraArray!!.size > 0) {
                // Live event lists are requested only for models where
                // isSupportEventAutoUploadModel does not return -1; other models get a cleared,
                // empty page.
                if (PTA_Application.isSupportEventAutoUploadModel(mListCameraRow!!.model, mListCameraRow!!.getFWVersion()) != -1) {
                    stopGetThumbnailImage()
                    mCloudCtr.getLiveEventUploadFileList()
                } else {
                    destroyCustomProgress()
                    pageAdapter.mFragmentLiveEventUpload.clearFileList()
                    pageAdapter.mFragmentLiveEventUpload.showNoCameraOrVideos(true)
                }
            } else {
                destroyCustomProgress()
                pageAdapter.mFragmentLiveEventUpload.showNoCameras(true)
            }
            // Non-cloud cameras also get the usage warning here, once both usage strings are
            // known. Both are checked because toFloat throws on an empty string.
            if (!mListCameraRow!!.cameraCategory.equals("cloud")) {
                if (mCloudStorageUsage.isEmpty()) {
                    return
                }
                if (mCloudStorageLimit.isEmpty()) {
                    return
                }
                showPopup_usageWarning(mCloudStorageUsage.toFloat(), mCloudStorageLimit.toFloat())
            }
        }
    }

    /**
     * Reads the touched row index from the current page's fragment.
     */
    private fun getLastTouchPos(): Int {
        return if (mCurPos == 0) {
            pageAdapter.mFragmentStorageMyDrive.mLastTouchFilePos
        }
        else { pageAdapter.mFragmentLiveEventUpload.mLastTouchFilePos }
    }

    /**
     * Each bottom navigation item first checks the connection and finishes the screen if it is
     * down. Explore and profile open through CloudListCameraActivity's launchers, so their results
     * go to that screen, and this one finishes with RESULT_OK. The listener returns false, so the
     * storage item stays selected.
     */
    private fun initCameraListGNB() {
        mBottomNavigationView = findViewById(comb.blackvuec.R.id.bottomnavigation_cloud_storage_gnb)
        mBottomNavigationView.selectedItemId = comb.blackvuec.R.id.camera_list_gnb_storage
        mBottomNavigationView.setOnItemSelectedListener { item ->
            PTA_Application.checkInternet(this) {
                if (!PTA_Application.NETWORK_CONNECTION_CHECKED) {
                    mHandler.post { finish() }
                    return@checkInternet
                }
                val itemId = item.itemId
                if (itemId == comb.blackvuec.R.id.camera_list_gnb_explore) {
                    val intent = Intent(CloudListCameraActivity.mContext, ExploreActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    CloudListCameraActivity.mExploreResultLauncher.launch(intent)
                    setResult(RESULT_OK)
                    finish()
                } else if (itemId == comb.blackvuec.R.id.camera_list_gnb_camera) {
                    setResult(RESULT_OK)
                    finish()
                } else if (itemId == comb.blackvuec.R.id.camera_list_gnb_profile) {
                    val intent = Intent(CloudListCameraActivity.mContext, UserProfileActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    CloudListCameraActivity.mUserProfileResultLauncher.launch(intent)
                    setResult(RESULT_OK)
                    finish()
                }
            }
            false
        }
    }

    /**
     * Turns an HTTP status into a message dialog after clearing the current page's play flag. 402
     * opens the limit dialog for the mode instead. Any unlisted code shows the can-not-play text
     * for cloud play and the server error text for other modes.
     */
    private fun showCloudResultMessage(mode: Int, resultCode: Int) {
        if (mCurPos == 0) {
            pageAdapter.mFragmentStorageMyDrive.isPlayVideo = false
        }
        else if (mCurPos == 1) {
            pageAdapter.mFragmentLiveEventUpload.isPlayVideo = false
        }

        var message: String
        when (resultCode) {
            400 -> message = getString(comb.blackvuec.R.string.error_invalid_parameter)
            401 -> message = getString(comb.blackvuec.R.string.error_invalid_parameter)
            402 -> {
                mHandler.post(Runnable {
                    showFileLimitErrorMsg(mode);
                })
                return
            }
            403 -> message = getString(comb.blackvuec.R.string.not_have_permission)
            500 -> message = getString(comb.blackvuec.R.string.error_server_error)
            else -> message = if (mode == CloudController.CLOUD_RESULT_CLOUD_FILE_PLAY) getString(comb.blackvuec.R.string.can_not_fileplay) else getString(comb.blackvuec.R.string.error_server_error)
        }
        mHandler.post(Runnable {
            CustomDialog(this@CloudStorageActivity, comb.blackvuec.R.drawable.dinfo, "", message, true, false).show()
        })
    }

    /**
     * Builds the limit dialog from the subscription details. Its display mode depends on the cloud
     * mode and on mVodTokenMode. In download mode the watchdog is cancelled before the dialog
     * shows, and the upgrade button opens the billing screen marked as a limit-driven upgrade.
     */
    private fun showFileLimitErrorMsg(mode: Int) {
        val displayMode = FileLimitErrorMsgDialog.resolveDisplayModeFromCloudResult(mode, mVodTokenMode)

        val mParams = FileLimitErrorMsgDialog.Params.Builder()
            .subscribingType(mCloudPasswordCtr.getSubscribingType())
            .subscribingFirstTime(mCloudPasswordCtr.getSubscribingFirstTime())
            .beforeShowIfDownloadMode{
                fileDownloadCheckTimer?.cancel()
                fileDownloadCheckTimer = null
            }
            .onUpgradePlanClick {
                val intent = Intent(this@CloudStorageActivity, InAppBillingWebActivity::class.java)
                intent.putExtra("isFleetUser", mCloudPasswordCtr.getIsFleetUserTypeInfo().compareTo("true") == 0)
                intent.putExtra("curSubscrivingType", mCloudPasswordCtr.getSubscribingType())
                intent.putExtra("firstPurchase", mCloudPasswordCtr.getSubscribingFirstTime())
                intent.putExtra("upgradePlanByLimit", true)
                intent.putExtra("upgradePlan_limitType", 0)
                mInappBillingResultLauncher.launch(intent)
            }
            .build()

        mPopup_freeAccountPlaybackLimited = FileLimitErrorMsgDialog.show(
            this,
            displayMode,
            mParams
        )
    }

    private fun initActivityResultLauncher() {
        mInappBillingResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            result.getResultCode()
            // Every billing result except 1000002 closes the limit dialog.
            if (result.getResultCode() != 1000002) {
                mPopup_freeAccountPlaybackLimited?.dismiss()
            }
        }
    }

    /**
     * Removes queue rows from the end of fileList, stopping at the first normal row, then puts
     * queueList at the front. For example, [A, B, Q1, Q2] with [Q3] becomes [Q3, A, B]; queue rows
     * before a normal row stay. A null queue leaves the list untouched.
     */
    fun addLiveAutoUploadQueueList(fileList: ArrayList<ListFileRow>, queueList: ArrayList<ListFileRow>?) {
        if (queueList == null) {
            return
        }
        var i = fileList.size - 1
        while (i > -1) {
            if (fileList[i].rowType == ListFileRow.ROW_TYPE_FILE_QUEUE) {
                fileList.removeAt(i)
            } else {
                break
            }
            i--
        }
        fileList.addAll(0, queueList)
    }

    /**
     * Requests the given group's list 200 ms later; the answer arrives in fileListResult.
     */
    private fun refreshFileList(groupType: Int) {
        if (groupType == FILE_TYPE_MY_DRIVE) {
            mHandler.postDelayed({ mCloudCtr!!.fileListFromCloud(mListCameraRow!!.serialNumber) }, 200)
        } else if (groupType == FILE_TYPE_LIVE_EVENT_UPLOAD) {
            mHandler.postDelayed({ mCloudCtr!!.getLiveEventUploadFileList() }, 200)
        }
    }

    /**
     * Thumbnail callback; result 1011 means a thumbnail file arrived. The row is the first whose
     * name contains the thumbnail name without its extension and whose file type matches the
     * request mode: 1001 maps to type 2, 1002 to type 3, anything else to -1, which matches no
     * row. A match redraws the whole list.
     */
    override fun cloudThumbnailReceive(mode: Int, i: Int, thmFileName: String?) {
        if (i == 1011) {
            val fileList = this.fileList!!
            Log.e(TAG, "RESULT_THUMBNAIL_FILE_DOWNLOAD_SUCCESS$thmFileName")
            val fileListSize: Int = fileList.size
            var position = -1
            val fileName = removeExtension(thmFileName!!)
            // Thumbnail request mode mapped to the file type of the matching rows
            val fileType: Int = if (mode == 1001) 2 else if (mode == 1002) 3 else -1
            for (i in 0 until fileListSize) {
                val row = fileList[i]
                if (row.mFileName!!.contains(fileName) && row.fileType == fileType) {
                    position = i
                    break
                }
            }
            if (position != -1) {
                val pos = position
                mHandler.post {
                    val adapter = fileListView
                    val manager = adapter.layoutManager
                    val firstPosition = (manager as LinearLayoutManager).findFirstVisibleItemPosition()
                    fileListView.getChildAt(pos - firstPosition)
                    fileAdapter?.notifyDataSetChanged()
                }
            }
        }

        // Runs for every callback, not only for 1011.
        if (oneThumbnailFileDownload) {
            destroyCustomProgress()
            oneThumbnailFileDownload = false
        }
    }

    /**
     * file name에서 확장자를 제거한 이름을 반환한다. (path 포함)
     */
    fun removeExtension(tmpPath: String): String {
        // Cuts at the last dot, so "dir/a.b.thm" gives "dir/a.b". The name must contain a dot:
        // lastIndexOf returns -1 otherwise, and substring(0, -1) throws.
        return tmpPath.substring(0, tmpPath.lastIndexOf("."))
    }

    /**
     * Hides the shared loading indicator used across this screen.
     */
    fun destroyCustomProgress() {
        PTA_Application.showLoading(this,false);
    }

    /**
     * Null or empty messages are ignored.
     */
    private fun showToastMessage(message: String?) {
        if (message.isNullOrEmpty()) {
            return
        }
        PTA_Application.showCustomToast(this, message)
    }

    /**
     * List result. Both branches reset the thumbnail controller's file list for the camera, parse
     * the response and store it as the page's full list. Then they either request the upload
     * queue, whose result fills the shown list, or fill the shown list now. Parse errors and
     * non-OK codes end with the loading indicator hidden.
     */
    override fun fileListResult(mode: Int, i: Int, resultStr: String?) {
        // Snapshot of the page's full list before it is replaced; only its null check is used
        // below.
        val fileList = fileListAll
        mThumbnailController!!.initThumbnailFileList(mListCameraRow!!.serialNumber)
        if (mode == CloudController.CLOUD_RESULT_CLOUD_FILE_LIST) {
            try {
                val jsonObject = JSONObject(resultStr)
                val resultCode = jsonObject.getString("resultcode")
                jsonObject.getString("message")

                if (resultCode == "BC_ERR_OK") {
                    val jsonObjectArray = jsonObject.getJSONObject("response").toString()
                    // The My Drive parse and list swap run on the main thread.
                    mHandler.post {
                        initThumbnailController()
                        fileList?.clear()
                        fileListAll = parsingJsonCloudFileList(jsonObjectArray, 2)

                        val deviceModel = PTA_Application.isSupportEventAutoUploadModel(mListCameraRow!!.model, mListCameraRow!!.getFWVersion())
                        // Models with event auto upload support, outside copy mode, request the
                        // manual queue first, and its result puts queued uploads at the top. Other
                        // models fill the shown list now and schedule thumbnails.
                        if (deviceModel != -1 && mCurMode != FILE_COPY_TO_MEMORY)
                        {
                            mCloudCtr!!.getUploadQueueList(CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_MANUAL)
                        } else {
                            if (fileList != null)
                                deleteFileWithFileType(2)
                            destroyCustomProgress()
                            checkFileTypeFilter(fileListAll)
                            getThumbnailImages()
                        }
                    }
                } else {
                    destroyCustomProgress()
                }
            } catch (e: JSONException) {
                destroyCustomProgress()
            }
        } else if (mode == CloudController.CLOUD_RESULT_GET_LIVE_EVENT_UPLOAD_FILE_LIST) {
            try {
                val jsonObject = JSONObject(resultStr)
                val resultCode = jsonObject.getString("resultcode")
                jsonObject.getString("message")
                if (resultCode == "BC_ERR_OK") {
                    initThumbnailController()
                    val jsonObjectArray = jsonObject.getJSONObject("response").toString()
                    // Unlike My Drive, this parse and list swap run in place instead of being
                    // posted.
                    fileListAll = parsingJsonLiveEventUploadFileList(jsonObjectArray, 3)

                    val deviceModel = PTA_Application.isSupportEventAutoUploadModel(mListCameraRow!!.model, mListCameraRow!!.getFWVersion())
                    // Only models whose support level is 3 or more request the auto upload queue
                    // before the list is shown.
                    if (deviceModel >= 3 && mCurMode != FILE_COPY_TO_MEMORY)
                    {
                        mCloudCtr!!.getUploadQueueList(CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_AUTO)
                    } else {
                        destroyCustomProgress()
                        mHandler.post {
                            if (fileList != null) {
                                deleteFileWithFileType(3)
                                addFileList(fileListAll, 3)
                            }
                            fileAdapter?.showProgressEventAutoUpload(View.GONE);
                            getThumbnailImages()
                            destroyCustomProgress()
                        }
                    }
                } else if (resultCode == "BC_ERR_UNAVAILABLE") {
                    // BC_ERR_UNAVAILABLE empties the page and shows its empty state.
                    destroyCustomProgress()
                    mHandler.post {
                        clearFileList()
                        pageAdapter.mFragmentLiveEventUpload.showNoCameraOrVideos(true)
                    }
                } else {
                    destroyCustomProgress()
                    // Other codes show the failure toast and empty the page, but only while the
                    // screen is resumed.
                    if (mIsResume) {
                        mHandler.post {
                            fileAdapter?.showProgressEventAutoUpload(View.GONE);
                            showToastMessage(this@CloudStorageActivity.getString(R.string.get_file_list_fail_cloud))
                            clearFileList()
                            pageAdapter.mFragmentLiveEventUpload.showNoCameraOrVideos(true)
                        }
                    }
                }
            } catch (e: JSONException) {
                destroyCustomProgress()
                if (mIsResume) {
                    mHandler.post {
                        fileAdapter?.showProgressEventAutoUpload(View.GONE);
                        showToastMessage(this@CloudStorageActivity.getString(R.string.get_file_list_fail_cloud))
                        clearFileList()
                        pageAdapter.mFragmentLiveEventUpload.showNoCameraOrVideos(true)
                    }
                }
            }
        }
    }

    /**
     * The group type has no effect; the whole list goes to checkFileTypeFilter.
     */
    private fun addFileList(fileList: ArrayList<ListFileRow>, group_type: Int) {
        checkFileTypeFilter(fileList)
    }

    /**
     * @name getDMSFileName
     * @brief check file is DMS file and find channel number and return file name that pressed file Dir.
     */
    private fun getDMSFileName(fileList: ArrayList<ListFileRow>, strName: String): String {
        var strName = strName
        val tempPath: String
        // For DMS-type names, replaces the character before the extension with the model's channel
        // and returns that name if such a file exists. For example, "abc_NF.mp4" with channel c
        // becomes "abc_Nc.mp4". Without a match the name comes back unchanged.
        if (PTA_Application.checkDMSFileType(strName)) { //find other channel
            val model: String = mListCameraRow!!.model
            val FW: String = mListCameraRow!!.getFWVersion()
            if (PTA_Application.checkDMSFileType(strName)) {
                val channel = PTA_Application.checkDMSChannel(model, FW)
                val indexOfType = strName.lastIndexOf(".")
                val fileNameWithOutType = strName.substring(0, indexOfType-1)
                val fileType = strName.substring(indexOfType)

                tempPath = fileNameWithOutType + channel!! + fileType

                val mySize = fileList.size
                for (i in 0 until mySize) {
                    if (fileList[i].fileName == tempPath) {
                        strName = tempPath
                        break
                    }
                }
            }
        }
        return strName
    }

    /**
     * Copies the controller's user, token and server settings and the serial list into the
     * thumbnail controller each time a list arrives, so thumbnail requests follow the selected
     * camera.
     */
    private fun initThumbnailController() {
        if (mThumbnailController == null) mThumbnailController = ThumbnailDownloadController(this, 2)
        mThumbnailController.setUserInfo(mCloudCtr.getUserEmail(), mCloudCtr.getUserPassword(), mCloudCtr.getSerialNumber(), mCloudCtr.getUserToken())
        mThumbnailController.setServerInfo(mCloudCtr.getHost(), mCloudCtr.getHttpPort())
        mThumbnailController.setJSONWebToken(mCloudPasswordCtr.getJSONWebToken())
        mThumbnailController.setListener(this)
        mThumbnailController.setCameraList(mSerialList)
    }

    /**
     * Starts thumbnail work 1.5 seconds later for file groups 1 to 3. A stopGetThumbnailImage call
     * before then removes the pending start, so rapid reloads schedule only one run.
     */
    fun getThumbnailImages() {
        val mySelectedFileListType: Int = mSelectFileListType;
        when (mySelectedFileListType) {
            1, 2, 3
            ->
                mThumbnailDownloadHandler.postDelayed({ startGetThumbnailImage() }, 1500);
        }
    }

    fun stopGetThumbnailImage() {
        // Drops any pending delayed start, then stops the controller on a new thread so the caller
        // does not wait for the stop.
        mThumbnailDownloadHandler.removeCallbacksAndMessages(null);
        Thread(Runnable { stopGetThumbnailImageRun() }).start();
    }

    private fun stopGetThumbnailImageRun() {
        mThumbnailController?.stopGetThumbnailImage();
    }

    /**
     * Builds thumbnail requests for the rows now visible and starts them. It stops earlier work
     * first and reads the visible range from the layout manager, which returns -1 when nothing is
     * laid out.
     */
    private fun startGetThumbnailImage() {
        stopGetThumbnailImage()
        var i: Int;
        mThumbnailController!!.initThumbnailFileList(mListCameraRow!!.serialNumber);
        var mLocalFileList = ArrayList<String>();
        val childViwer = fileListView ?: return
        val fm = childViwer.layoutManager as LinearLayoutManager
        val firstItemPos = fm.findFirstVisibleItemPosition() //keep first position
        val lastItemPos = fm.findLastVisibleItemPosition()

        // Initialization
        var thumbPath = "";
        var fileName = "";
        var pos = 0;

        // init file lists of thumbnails
        mThumbOfDevice.clear();
        mThumbOfCloud.clear();
        mThumbOfLiveEvent.clear();

        // The group follows the shown page, whatever was set before.
        if (mCurPos == 0) {
            mSelectFileListType = FILE_TYPE_MY_DRIVE;
        } else {
            mSelectFileListType = FILE_TYPE_LIVE_EVENT_UPLOAD;
        }

        val mySelectedFileListType: Int = mSelectFileListType;
        if (mySelectedFileListType == FILE_TYPE_MY_DRIVE) {
            if (fileList != null && fileList!!.size > 0) {
                PTA_Application.log("i", TAG, "============= mCloudFileList  " + fileList!!.size + "   " + lastItemPos);
                // Walks from the first to the last visible position and stays inside the list.
                // With no visible rows both positions are -1, and the loop body never runs.
                var j = firstItemPos;
                if (j <= lastItemPos)
                    while (j < fileList!!.size && j >= 0) {
                        // Rows with a cached thumbnail are skipped. For the rest the .thm name
                        // comes from the video name, and if that name is not among the cloud
                        // thumbnails the "S" is dropped: "abcS.mp4" first gives "abcS.thm", then
                        // "abc.thm".
                        thumbPath = mThumbnailController!!.isHaveThumbnailFile(fileList!!.get(j).mFileName);

                        if (thumbPath.isEmpty()) {
                            fileName = fileList!!.get(j).mFileName!!.replace(".mp4", ".thm");
                            var i = 0;
                            var mySize = mThumbnailFilesOfCloud.size;
                            while (i < mySize) {
                                if (fileName.equals(mThumbnailFilesOfCloud.get(i))) {
                                    break
                                }
                                i++;
                            }
                            // Not among the cloud thumbnail files: use the "S" variant name
                            if (i == mySize) {
                                fileName = fileList!!.get(j).mFileName!!.replace("S.mp4", ".thm");
                            }
                            mThumbOfCloud.add(fileName);
                        }
                        pos = j;
                        if (pos == lastItemPos) break
                        j++;
                    }
            }
        } else if (mySelectedFileListType == FILE_TYPE_LIVE_EVENT_UPLOAD) {
            if (fileList == null || fileList!!.size == 0) {
                return;
            }
            // Same walk for live event rows, which are queued as whole rows; a position of -1 is
            // skipped, and the loop ends at the last visible position.
            i = firstItemPos;
            if (i <= lastItemPos)
                while (true) {
                    if (i >= 0) {
                        thumbPath = mThumbnailController!!.isHaveThumbnailFile(fileList!!.get(i).mFileName);
                        if (thumbPath.isEmpty()) {
                            mThumbOfLiveEvent.add(fileList!!.get(i));
                        }
                    }
                    pos = i;
                    if (pos == lastItemPos) break
                    i++;
                }
        }
        // The device and local lists are passed empty, and the first argument is 2 whichever page
        // is shown.
        mThumbnailController.setFileList(2, mLocalFileList, mThumbOfDevice, mThumbOfCloud, mThumbOfLiveEvent);
        mThumbnailController.startGetThumbnailImage();
    }

    /**
     * Parses a cloud file list into rows plus side lists of related names. Only .mp4 files become
     * rows; .gps, .3gf and .thm names fill the side lists used for thumbnails, playback and delete
     * expansion. On a JSON error the side lists keep what was parsed so far and an empty list is
     * returned.
     */
    private fun parsingJsonCloudFileList(
        fileListJsonStr: String?,
        fileType: Int
    ): ArrayList<ListFileRow> {
        try {
            // Group 2 clears the cloud side lists first, because this response replaces them.
            if (fileType == 2) {
                mGpsFilesOfCloud.clear()
                m3gfFilesOfCloud.clear()
                mThumbnailFilesOfCloud.clear()
                mSubStreamFilesOfCloud.clear()
                mDeselectFilesOfCloud.clear()
                mThumbOfCloud.clear()
            }
            val fileList = ArrayList<ListFileRow>()
            var fileName = ""
            val jsonData = JSONObject(fileListJsonStr)
            val value = jsonData.getJSONArray("filelist")
            // A usage figure in the response also feeds the one-shot usage warning.
            if (jsonData.has("s3_usage")) {
                mCloudStorageUsage = jsonData.getString("s3_usage")
                mCloudStorageLimit = jsonData.getString("s3_usage_limit")
                showPopup_usageWarning(
                    mCloudStorageUsage.toFloat(),
                    mCloudStorageLimit.toFloat()
                )
            }
            // Each entry is checked against the whole array for siblings, so parsing time grows
            // with the square of the number of names.
            for (i in 0 until value.length()) {
                val j = value.getJSONObject(i)
                fileName = j.getString("filename")
                var talkingTime = ""
                if (j.has("exp")) {
                    talkingTime = j.getString("exp")
                    talkingTime = PTA_Application.changeLocalTime(talkingTime)
                }
                // Every name, whatever its extension, goes into the deselect base list.
                mDeselectFilesOfCloud.add(fileName)
                if (fileName.contains(".mp4")) {
                    var nowContains = false
                    // An S.mp4 name always gets a row, and it also counts as a stream variant when
                    // its main .mp4 is present. For "a_NF.mp4" and "a_NFS.mp4", both get rows and
                    // "a_NFS.mp4" is recorded in mSubStreamFilesOfCloud.
                    if (fileName.contains("S.mp4")) {
                        val checkString: String = fileName.replace("S.mp4", ".mp4")
                        val sz: Int = value.length()
                        for (II in 0 until sz) {
                            val jOb = value.getJSONObject(II)
                            val fString = jOb.getString("filename")
                            if (checkString.compareTo(fString) == 0) {
                                nowContains = true
                                break
                            }
                        }
                        fileList.add(ListFileRow(0, fileName, fileName, fileType, talkingTime))
                        if (nowContains) {
                            mSubStreamFilesOfCloud.add(fileName)
                        }
                    } else if (fileName.contains("L.mp4")) {
                        // Listed only when no matching S.mp4 or .mp4 file exists
                        var checkString = fileName.replace("L.mp4", "S.mp4")
                        // An L.mp4 with an S.mp4 sibling, or failing that a plain .mp4 sibling, is
                        // recorded as a variant and gets no row; it is listed only when neither
                        // sibling exists. For example, "a_NFL.mp4" next to "a_NFS.mp4" is hidden.
                        var sz: Int = value.length()
                        for (II in 0 until sz) {
                            val jOb = value.getJSONObject(II)
                            val fString = jOb.getString("filename")
                            if (checkString.compareTo(fString) == 0) {
                                mSubStreamFilesOfCloud.add(fileName)
                                nowContains = true
                                break
                            }
                        }

                        if (!nowContains) {
                            checkString = fileName.replace("L.mp4", ".mp4")
                            sz = value.length()
                            for (III in 0 until sz) {
                                val jOb = value.getJSONObject(III)
                                val fString2 = jOb.getString("filename")
                                if (checkString.compareTo(fString2) == 0) {
                                    mSubStreamFilesOfCloud.add(fileName)
                                    nowContains = true
                                    break
                                }
                            }
                        }
                        if (!nowContains) {
                            fileList.add(ListFileRow(0, fileName, fileName, fileType, talkingTime))
                        }
                    } else {
                        fileList.add(ListFileRow(0, fileName, fileName, fileType, talkingTime))
                    }
                } else if (fileName.contains(".gps")) {
                    // GPS names go to the cloud list or the device list depending on the group.
                    when (fileType) {
                        2 -> mGpsFilesOfCloud.add(
                            fileName
                        )

                        1 -> mGpsFilesOfDevice.add(
                            fileName
                        )
                    }
                } else if (fileName.contains(".3gf")) {
                    m3gfFilesOfCloud.add(fileName)
                } else if (fileName.contains(".thm")) {
                    mThumbnailFilesOfCloud.add(fileName)
                }
                // For group 2, every name's .thm form is put at the front of mThumbOfCloud,
                // non-video names included; the list is sorted afterwards.
                val tmpFileName: String = fileName.replace(".mp4", ".thm")
                if (fileType == 2) {
                    mThumbOfCloud.add(0, tmpFileName)
                }
            }
            // Both lists are sorted with the comparators, so rows come out mostly in descending
            // name order.
            Collections.sort(mThumbOfCloud, byFileNameThenAlpha)
            Collections.sort(fileList, byFileRowThenAlpha)
            return fileList
        } catch (e: JSONException) {
            PTA_Application.log("d", TAG, "$e")
        }
        return ArrayList()
    }

    /**
     * Parses the upload queue into queue rows and keeps polling alive: an empty queue cancels
     * mUploadListTimer, and a non-empty one schedules the next poll in 1 second.
     */
    private fun parsingJsonUploadQueuedFileList(
        fileListJsonStr: String?,
        fileType: Int
    ): ArrayList<ListFileRow> {
        try {
            var fileTypeForUploadQueue: String = ""
            var i: Int
            // For the manual queue, rows get file type 2 and only entries of type "manual" are
            // kept.
            if (fileType == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_MANUAL) {
                i = 2
                fileTypeForUploadQueue = "manual"
            } else if (fileType == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_MANUAL) {
                i = 3
                fileTypeForUploadQueue = "auto"
            } else {
                i = 0
            }
            val fileList = ArrayList<ListFileRow>()
            var fileName = ""
            var jsonData = JSONObject(fileListJsonStr)
            // The file list can arrive wrapped in a "response" object or at the top level.
            if (jsonData.has("response")) {
                jsonData = jsonData.getJSONObject("response")
            }
            val value = jsonData.getJSONArray("filelist")
            if (value.length() == 0) {
                if (mUploadListTimer != null) {
                    mUploadListTimer!!.cancel()
                }
            } else {
                startGetUploadQueueList()
            }
            var uploadQueueCurrentFile: ListFileRow? = null
            for (index in 0 until value.length()) {
                val j = value.getJSONObject(index)
                fileName = j.getString("filename")
                val current: Long = j.getLong("current")
                // total defaults to 1 when the entry has none.
                var total = 1.toLong()
                if (j.has("total")) {
                    total = j.getLong("total")
                }
                val uploadQueueFileType = j.getString("type")
                // Thumbnail entries of the manual queue are never shown as rows.
                if (uploadQueueFileType.compareTo("manual") == 0 && fileName.contains(
                        ".thm"
                    )
                ) {
                    continue
                }
                if (fileTypeForUploadQueue.compareTo(uploadQueueFileType) != 0) {
                    continue
                }
                // An entry whose current value is above 0 is held aside and placed at index 0
                // after the loop. For example, [A(0), B(40), C(0)] becomes [B, A, C].
                if (current > 0) {
                    uploadQueueCurrentFile = ListFileRow(
                        0,
                        fileName,
                        ListFileRow.ROW_TYPE_FILE_QUEUE,
                        i,
                        current,
                        total
                    )
                } else {
                    fileList.add(
                        ListFileRow(
                            0,
                            fileName,
                            ListFileRow.ROW_TYPE_FILE_QUEUE,
                            i,
                            current,
                            total
                        )
                    )
                }
            }
            if (uploadQueueCurrentFile != null) {
                fileList.add(
                    0,
                    uploadQueueCurrentFile
                )
            }
            return fileList
        } catch (e: JSONException) {
            PTA_Application.log("d", TAG, "$e")
        }
        return ArrayList()
    }

    /**
     * Parses the live event list and pairs thumbnails with videos by name. Each video row carries
     * the path and rid of its matching thumbnail, if there is one. Both passes walk the array from
     * the end.
     */
    private fun parsingJsonLiveEventUploadFileList(
        fileListJsonStr: String?,
        fileType: Int
    ): ArrayList<ListFileRow> {
        val liveCameraFileList = ArrayList<ListFileRow>()
        val tempFileList = ArrayList<ListFileRow>()
        try {
            var fileName = ""
            val jsonData = JSONObject(fileListJsonStr)
            val value = jsonData.getJSONArray("filelist")
            if (jsonData.has("s3_usage")) {
                mCloudStorageUsage = jsonData.getString("s3_usage")
                mCloudStorageLimit = jsonData.getString("s3_usage_limit")
                showPopup_usageWarning(
                    mCloudStorageUsage.toFloat(),
                    mCloudStorageLimit.toFloat()
                )
            }
            // An empty array returns the empty list, after the usage figures have been read.
            if (value.length() == 0) {
                return liveCameraFileList
            }
            // First pass: every .thm entry becomes a temporary row holding its path and rid.
            for (i in value.length() - 1 downTo 0) {
                val j = value.getJSONObject(i)
                fileName = j.getString("filename")
                val rid = j.getString("rid")
                if (fileName.contains(".thm")) {
                    val tempFileRow = ListFileRow(0, fileName, fileName, fileType, "", rid)
                    tempFileList.add(tempFileRow)
                }
            }
            val tempFileListArrayLength = tempFileList.size
            for (i in value.length() - 1 downTo 0) {
                val j = value.getJSONObject(i)
                fileName = j.getString("filename")
                var talkingTime = ""
                if (j.has("exp")) {
                    talkingTime = j.getString("exp")
                    talkingTime = PTA_Application.changeLocalTime(talkingTime)
                }
                val rid = j.getString("rid")
                if (fileName.contains(".mp4")) {
                    val tempFileRow = ListFileRow(0, fileName, fileName, fileType, talkingTime, rid)
                    // With no thumbnails in the response, each video is added without one.
                    if (tempFileListArrayLength == 0) {
                        liveCameraFileList.add(tempFileRow)
                    } else {
                        // Each video takes the first thumbnail whose name without extension
                        // appears in the video path: "abc_NF.thm" gives "abc_NF", which
                        // "abc_NF.mp4" contains. Reaching the last thumbnail without a match adds
                        // the video without one, so each video is added exactly once.
                        for (t in 0 until tempFileListArrayLength) {
                            val tempFileRowThumb = tempFileList[t]
                            val tempThumbFilePath = tempFileRowThumb.filePathStr
                            val tempRid = tempFileRowThumb.rid
                            if (tempThumbFilePath.length != 0) {
                                var slash_index = tempThumbFilePath.lastIndexOf(".")
                                if (slash_index != -1) {
                                    val tempThumbFileName =
                                        tempThumbFilePath.substring(0, slash_index)
                                    if (tempFileRow.filePathStr.contains(tempThumbFileName)) {
                                        tempFileRow.setThumbnailFileInfo(
                                            tempThumbFilePath,
                                            tempRid
                                        )
                                        liveCameraFileList.add(tempFileRow)
                                        break
                                    }
                                }
                            }
                            if (t == tempFileListArrayLength - 1) {
                                liveCameraFileList.add(tempFileRow)
                            }
                        }
                    }
                } else {
                    continue
                }
            }
            Collections.sort(liveCameraFileList, byFileRowThenAlpha)
            return liveCameraFileList
        } catch (e: JSONException) {
            PTA_Application.log("d", TAG, "$e")
        }
        return ArrayList()
    }

    /**
     * "abc_NI.mp4" gives "NI.mp4"; a name without an underscore is returned whole.
     */
    fun getFileNameForPatternCheck(fileName: String): String {
        val nIndex = fileName.lastIndexOf("_")
        return if (nIndex < 0) fileName else fileName.substring(nIndex + 1)
    }

    /**
     * Removes rows of one file type from the current page's shown list, or rows of types 1 to 3
     * when type is -1. It walks backwards so no removal shifts a row not yet visited.
     */
    private fun deleteFileWithFileType(type: Int) {
        var index = fileList.size
        if (type == -1) {
            while (--index >= 0) {
                if (fileList[index].fileType == 1 ||
                    fileList[index].fileType == 2
                    || fileList[index].fileType == 3
                ) {
                    fileList.removeAt(index)
                }
            }
        } else {
            while (--index >= 0) {
                if (fileList[index].fileType == type) {
                    fileList.removeAt(index)
                }
            }
        }
    }

    /**
     * Refreshes the shown list from a full list. The input is copied at once, and the view and
     * scroll state are read before the coroutine starts, so later changes to the full list do not
     * reach this update. The copy is built on a background dispatcher; then on the main thread the
     * empty view is chosen and fileList is refilled. Thumbnails are not restarted here; callers
     * schedule them.
     */
    fun checkFileTypeFilter(fileListAll: ArrayList<ListFileRow>) {
        val finalFileList = ArrayList<ListFileRow>()
        val tempList = ArrayList(fileListAll)
        val listView: RecyclerView = fileListView
        val isScrollIdle = scrollIdle
        // Thumbnail work stops because the visible rows are about to change.
        stopGetThumbnailImage()
        CoroutineScope(Dispatchers.Main).launch {
            // Jumps to the top unless this update came from a queue poll, which keeps the user's
            // place; the flag is cleared either way.
            if (!isGetQueueList) {
                listView.scrollToPosition(0)
                if (!isScrollIdle) {
                    listView.stopScroll()
                }
            }
            isGetQueueList = false
            // Rows to show are collected off the main thread
            withContext(Dispatchers.Default) {
                finalFileList.addAll(tempList)
            }
            // An empty input picks the empty view. My Drive shows no cameras or videos. On live
            // event, SubMaster and User accounts get the no-camera view only when no camera usage
            // came back; other accounts get it when they have no cameras.
            if (tempList.size == 0) {
                if (mCurPos == 0) {
                    pageAdapter.mFragmentStorageMyDrive.showNoCameraOrVideos(true)
                } else if (mCloudPasswordCtr.userType == "SubMaster"
                    || mCloudPasswordCtr.userType == "User"
                ) {
                    if (mCameraList.size > 0) {
                        pageAdapter.mFragmentLiveEventUpload.showNoCameraOrVideos(true)
                    } else {
                        pageAdapter.mFragmentLiveEventUpload.showNoCameras(true)
                    }
                } else if (mListCameraArray.size <= 0) {
                    pageAdapter.mFragmentLiveEventUpload.showNoCameras(true)
                } else {
                    pageAdapter.mFragmentLiveEventUpload.showNoCameraOrVideos(true)
                }
            } else if (finalFileList.size == 0) {
                if (mCurPos == 0) {
                    pageAdapter.mFragmentStorageMyDrive.showNOVideos(true)
                } else {
                    pageAdapter.mFragmentLiveEventUpload.showNOVideos(true)
                }
            } else if (mCurPos == 0) {
                pageAdapter.mFragmentStorageMyDrive.showNoCameraOrVideos(false)
                pageAdapter.mFragmentStorageMyDrive.showNOVideos(false)
            } else {
                pageAdapter.mFragmentLiveEventUpload.showNoCameraOrVideos(false)
                pageAdapter.mFragmentLiveEventUpload.showNOVideos(false)
            }
            // The shown list is refilled in place rather than replaced.
            fileList.clear()
            fileList.addAll(finalFileList)
            fileAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Resets the current page's filters and scrolls to the top. With mCurPos outside 0 and 1 only
     * the scroll happens, on the live event list.
     */
    fun resetFilter() {
        if (mCurPos == 0) {
            pageAdapter.mFragmentStorageMyDrive.resetFilter()
        } else if (mCurPos == 1) {
            pageAdapter.mFragmentLiveEventUpload.resetFilter()
        }
        fileListView.scrollToPosition(0)
    }

    /**
     * Switches to the camera with this label. It updates the controller, clears both fragments'
     * filters and reloads the current page, and isChageCamera makes the other page reload when it
     * is next shown. A label that matches no camera keeps the current one.
     */
    fun listSelectResult(title: String?, position: Int) {
        isChageCamera = true
        mListCameraRow = getListCameraRow(title!!)
        mCloudCtr.serialNumber = mListCameraRow!!.serialNumber
        mCloudCtr.setFWModelName(mListCameraRow!!.model)
        mCloudCtr.setFWVersion(mListCameraRow!!.fwVersion)
        PTA_Application.showLoading(this, true)
        fileAdapter?.setCameraModelName(mListCameraRow!!.model)
        //CloudStorageFragmentAdapter의 Fragment의 데이터를 정리한다.
        if(pageAdapter.mFragmentStorageMyDrive.isCreated){
            pageAdapter.mFragmentStorageMyDrive.resetFilter(false)
        }
        if(pageAdapter.mFragmentLiveEventUpload.isCreated){
            pageAdapter.mFragmentLiveEventUpload.resetFilter(false)
        }
        showResetFilter(false)
        getPagingData()
    }

    /**
     * Returns the first camera with this label, or the current row when none matches.
     */
    private fun getListCameraRow(title: String):CloudListCameraActivity.ListCameraRow {
        for (value in mListCameraArray) {
            if (value.label.equals(title)) {
                return value
            }
        }
        return mListCameraRow!!
    }
    /**
     * Reorders mCameraList to follow the label order of mListCameraArray; cameras whose name
     * matches no label keep their server order at the end. For example, labels [B, A] and server
     * list [A, C, B] give [B, A, C]. Always returns true.
     */
    private fun sortCameraList(): Boolean {
        // Copy the current items into a temporary list
        val sortedMCameraList = ArrayList(mCameraList)

        // Clear the original list
        mCameraList.clear()

        // Re-add the items in the label order of mListCameraArray
        for (i in 0 until mListCameraArray.size) {
            val label = mListCameraArray[i].label

            // Find the item with the same label and add it to the original list
            for (j in 0 until sortedMCameraList.size) {
                if (label == sortedMCameraList[j].cameraName) {
                    mCameraList.add(sortedMCameraList[j])
                    sortedMCameraList.removeAt(j)
                    break
                }
            }
        }

        // Add the remaining items to the end of the original list
        for (i in 0 until sortedMCameraList.size) {
            mCameraList.add(sortedMCameraList[i])
        }
        return true
    }

    /**
     * Opens or closes the camera popup by flipping popupListBg between GONE and VISIBLE, and shows
     * the no-item text when the list is empty. Opening redraws the list so the selected row is
     * marked.
     */
    fun showPopupListToggle() {
        if (mCameraList.size == 0) {
            findViewById<TextView>(R.id.text_camera_list_no_item).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.text_camera_list_no_item).visibility = View.GONE
        }
        if (popupListBg.visibility == View.GONE) {
            popupListBg.visibility = View.VISIBLE
            mListUpDownImg.isSelected = true

            cameraInfoAdapter.notifyDataSetChanged()
        } else if (popupListBg.visibility == View.VISIBLE) {
            popupListBg.visibility = View.GONE
            mListUpDownImg.isSelected = false
        }
    }

    fun getDeviceCount(): Int {
        return mDeviceCount
    }

    fun getDeviceLimit(): Int {
        return mDeviceLimit
    }

    /**
     * Finishes with result 999 and GOTO 20 for the caller to act on.
     */
    fun gotoUpgradePlan() {
        val intent = Intent()
        intent.putExtra("GOTO", 20)
        setResult(999, intent)
        finish()
    }
    /**
     * Same as gotoUpgradePlan but with GOTO 40, and the selected camera row is returned too.
     */
    fun gotoConnectCloud() {
        val intent = Intent()
        intent.putExtra("GOTO", 40)
        intent.putExtra("LIST_CAMERA_ROW", mListCameraRow!!)
        setResult(999, intent)
        finish()
    }


    /**
     * Download entry point. On API level 33 and above the stream popup opens at once. Below that,
     * both storage permissions must already be granted; otherwise they are requested with code
     * 2000, and onRequestPermissionsResult opens the popup once they are granted.
     */
    fun startFileCopyToInternal(mLastTouchFilePos: Int) {
        mLastTouchPos = getLastTouchPos()
        if (Build.VERSION.SDK_INT >= 34 || Build.VERSION.SDK_INT >= 33 || ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            //ok
            showSelectDownloadStreamType(getLastTouchPos())
        } else {

            if (Build.VERSION.SDK_INT >= 34)
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf<String>(
                        Manifest.permission.READ_MEDIA_VIDEO
                    ),
                    2000
                )
            else if (Build.VERSION.SDK_INT >= 33)
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf<String>(
                        Manifest.permission.READ_MEDIA_VIDEO
                    ),
                    2000
                )
            else
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf<String>(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    2000
                )
        }
    }


    fun fileDownload(mLastTouchFilePos: Int) {

        var selectFile = fileList[mLastTouchFilePos]

        // Downloads the row at the given position without a VOD token.
        fileCopyToInternal("", mLastTouchFilePos)
    }

    /**
     * Writes the token onto the row itself, makes sure the download folder exists, then starts a
     * one-file download.
     */
    private fun fileCopyToInternal(vodToken: String, pos: Int) {
        var selectFile = fileList[pos]
        selectFile.vodToken = vodToken
        val destFilePath = PTA_Application.getDownloadedVideosPath() + "/"
        if (!File(destFilePath).exists())
            File(destFilePath).mkdirs()

        startFileDownload(selectFile, destFilePath)
    }

    /**
     * One-file download. When the sub stream is requested, a clone renamed to its S.mp4 form is
     * queued, so the shown row keeps its name. Then the counters reset, the progress dialog shows,
     * the first request goes out and the watchdog starts.
     */
    private fun startFileDownload(selectFile: ListFileRow?, destFilePath: String?) {
        val multiArray :ArrayList<ListFileRow> = ArrayList<ListFileRow>()
        mFileDownloadPath = destFilePath.toString()
        if (mReqSubStream) {
            // selectFile must not be null here, since both branches dereference it.
            var clone = selectFile?.clone() as ListFileRow
            var fileName = clone.mFileName as String
            clone.mFileName = fileName.replace(".mp4", "S.mp4", false)
            multiArray.add(clone)
        } else
            multiArray.add(selectFile!!)
        mMultiSelectFileArray = multiArray

        mSelectFileCount = multiArray.size
        mActionFileIndex = 0
        // The dialog shows the original name even when the S.mp4 clone is downloaded.
        makeFileDownloadProgress(getString(R.string.s_downloading_video_files),selectFile?.mFileName!!)
        fileDownloadToInternalMemory()
        makeFileDownloadCheckTimer()
    }

    /**
     * Multi-file download: the given list is used as is, the first name shows in the progress
     * dialog, and each finished file's callback calls fileDownloadToInternalMemory for the next
     * one.
     */
    private fun startFileDownload(
        multiSelectFileArray: ArrayList<ListFileRow>,
        destFilePath: String
    ) {
        mMultiSelectFileArray = multiSelectFileArray
        mSelectFileCount = multiSelectFileArray.size
        mActionFileIndex = 0
        mFileDownloadPath = destFilePath
        makeFileDownloadProgress(getString(R.string.s_downloading_video_files),multiSelectFileArray[0].mFileName!!)
        fileDownloadToInternalMemory()
        makeFileDownloadCheckTimer()
    }

    /**
     * Replaces the loading indicator with a non-cancelable progress dialog. Its cancel button
     * stops the download thread and sets mSelectFileCount to -1, which the progress callback and
     * fileDownloadToInternalMemory read as a cancel. The button is then disabled so it cannot fire
     * twice.
     */
    private fun makeFileDownloadProgress(title:String,message: String)
    {
        destroyCustomProgress()
        download_progress_dialog = CustomProgressDialog(this)
        download_progress_dialog!!.setTitle(title)
        download_progress_dialog!!.setMessage(message)
        download_progress_dialog!!.setCancelable(false)
        val cancelButtonTitle = getString(R.string.str_no)
        download_progress_dialog!!.setButton(
            CustomProgressDialog.BUTTON_CANCEL,
            cancelButtonTitle
        ) { view ->
            stopHttpFileDownloadThread()
            mSelectFileCount = -1
            download_progress_dialog!!.setButtonEnable(
                CustomProgressDialog.BUTTON_CANCEL,
                false
            )
        }
        download_progress_dialog!!.show()
    }

    /**
     * Starts the stall watchdog. It first checks after 4 seconds and then every 4 seconds on the
     * Timer's own thread, posting UI work to the main thread. Each progress callback resets the
     * count; once the count passes 8, the timer is cancelled, the download stops and a force-stop
     * message shows.
     */
    private fun makeFileDownloadCheckTimer()
    {
        val timer = object : TimerTask() {
            override fun run() {
                mFileDownloadCheckCount++

                if (mFileDownloadCheckCount > 8) {
                    if (fileDownloadCheckTimer != null) {
                        fileDownloadCheckTimer!!.cancel()
                        fileDownloadCheckTimer = null
                    }
                    mHandler.post {
                        if (download_progress_dialog != null) {
                            download_progress_dialog!!.dismiss()
                            download_progress_dialog = null
                        }
                        mCloudCtr.stopHttpFileDownloadThread()
                        fileAdapter?.notifyDataSetChanged()
                        CustomDialog(mContext, R.drawable.dinfo, "", getString(R.string.live_play_force_stop_msg), true, false).show()
                    }
                }
            }
        }
        // The count starts from 0 for each new download.
        mFileDownloadCheckCount = 0
        fileDownloadCheckTimer = Timer()
        fileDownloadCheckTimer!!.schedule(timer, 4000, 4000)
    }

    /**
     * Stops the controller's download thread, redraws the list and cancels the watchdog.
     */
    private fun stopHttpFileDownloadThread() {
        mCloudCtr.stopHttpFileDownloadThread()
        fileAdapter?.notifyDataSetChanged()
        if (fileDownloadCheckTimer != null) {
            fileDownloadCheckTimer!!.cancel()
            fileDownloadCheckTimer = null
        }
    }
    /**
     * Advances a multi-file download by one step. When every file has been requested, or the user
     * cancelled, it removes the dialog and watchdog and shows either a cancel toast or the
     * completion dialog. Otherwise it either fetches what the current row still lacks and returns
     * without advancing, or issues the download and moves the index on. With 3 files the index
     * goes 0, 1, 2, 3 across callbacks, and the fourth call finishes.
     */
    private fun fileDownloadToInternalMemory() {
        // A cancel (mSelectFileCount of -1) always passes this check, because the index is never
        // negative.
        if (mMultiSelectFileArray == null || mSelectFileCount <= mActionFileIndex) {
            if (download_progress_dialog != null) {
                download_progress_dialog!!.dismiss()
                download_progress_dialog = null
                if (fileDownloadCheckTimer != null) {
                    fileDownloadCheckTimer!!.cancel()
                    fileDownloadCheckTimer = null
                }
            }
            mHandler.post { fileAdapter?.notifyDataSetChanged() }
            if (mSelectFileCount == -1) {
                //Toast ? show 적당 할까?
                mHandler.post{
                    showToastMessage(getString(R.string.s_download_canceled))
                }
                return
            }
            mHandler.post{
                showVideoDownloadCompleteMsg()
            }
            return
        } else {
            val fileName: String = mMultiSelectFileArray[mActionFileIndex].mFileName!!
            val vodToken: String? = mMultiSelectFileArray[mActionFileIndex].vodToken
            val rid: String? = mMultiSelectFileArray[mActionFileIndex].rid
            val fileUrl = mMultiSelectFileArray[mActionFileIndex].fileUrl
            var mainSize = mMultiSelectFileArray[mActionFileIndex].mainSize
            var subSize = mMultiSelectFileArray[mActionFileIndex].subSize
            val fileType = mMultiSelectFileArray[mActionFileIndex].fileType
            // Device files (type 1) need a VOD token first; the token mode is set so a limit error
            // is shown for a multi copy.
            if ((vodToken == null || vodToken.isEmpty()) && fileType == 1) {
                mVodTokenMode = VOD_TOKEN_MULTI_COPY_TO_INTERNAL
                mCloudCtr.getVODToken(mCloudCtr.serialNumber, fileName)
                return
            } else if ((fileUrl == null || fileUrl.isEmpty()) && fileType == 3) {
                // Event files (type 3) need their URL first; the URL callback stores it on this
                // row and calls back here.
                mCloudCtr.getAutoUploadFileURL(
                    CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_DOWNLOAD.toString(), rid
                )
                return
            }
            // mDownloadFileFullName is set before the request, so a failure callback deletes the
            // right partial file.
            mDownloadFileFullName = mFileDownloadPath + fileName
            mCopyFileIndexAndTotal = if (mSelectFileCount == 1) {
                "(1/1)"
            } else {
                "(" + (mActionFileIndex + 1) + "/" + mSelectFileCount + ")"
            }
            // Type 1 asks for an SD download URL on models with native 3 support and returns
            // without advancing; on other models it downloads from SD directly. Type 2 downloads
            // from the cloud and type 3 from the event upload URL. Other types issue nothing but
            // still advance.
            when(fileType) {
                1 -> {
                    if(PTA_Application.checkCloudNative3Support(mListCameraRow!!.model, mListCameraRow!!.fwVersion)){
                        var streamType = "m"
                        if(mReqSubStream){
                            streamType = "s"
                        }else{
                            // A main-stream request passes the main size in the size argument.
                            subSize = mainSize
                        }
                        mCloudCtr.getSDFileDownloadUrl(mListCameraRow!!.serialNumber, fileName, vodToken, streamType, subSize)
                        //Url을 받은 후에 파일 다운로드가 이어져야 함.
                        return
                    }else{
                        mCloudCtr.fileDownloadFromSD(mListCameraRow!!.serialNumber, fileName, mFileDownloadPath, vodToken)
                    }

                }
                2 -> {
                    mCloudCtr.fileDownloadFromCloud(mListCameraRow!!.serialNumber, fileName, mFileDownloadPath)
                }
                3 -> {
                    mCloudCtr.fileDownloadFromLiveAutoUpload(mListCameraRow!!.serialNumber, fileName, mFileDownloadPath, fileUrl)
                }
            }
            // The index advances only after a request has gone out; the next call comes from that
            // request's result callback.
            mActionFileIndex++
        }
    }

    /**
     * Completion dialog; its click listener does nothing.
     */
    private fun showVideoDownloadCompleteMsg() {
        val listener =
            View.OnClickListener {
            }
        VideosTransferCompleteDialog(this@CloudStorageActivity, listener, 0).show()
    }

    /**
     * Opens the player for the touched row with the given URL. The row is marked played, and
     * copies of the shown and full lists, without queue rows, are passed through
     * CloudListCameraActivity's static fields. The player returns to onActivityResult with request
     * code 0.
     */
    private fun startCloudFilePlay(urlString: String?) {
        val fileLocation: String = "FILE_CLOUD"
        var fileName: String
        mLastTouchPos = getLastTouchPos()
        val mFileList: ArrayList<ListFileRow> = fileList
        val row: ListFileRow = mFileList[mLastTouchPos]
        val exoIntent = Intent(this, CloudFileExoPlayActivity::class.java)
        row.isPlayed = true
        mHandler.post {
            val adapter = fileAdapter
            if (adapter != null) {
                adapter.notifyItemChanged(mLastTouchPos)
            }
        }
        // Replace with the sub stream file name
        mPlayFileName = row.filePath
        fileName = row.filePath
        // A sub-stream request plays the S.mp4 name unless the row already is one.
        if (mReqSubStream) {
            if (fileName.indexOf("S.mp4") == -1) {
                fileName = fileName.replace(".mp4", "S.mp4")
            }
        }
        // ArrayList.clone is shallow, so these copies share their row objects with the page lists.
        val fileListForTransfer: ArrayList<ListFileRow> = fileList.clone() as ArrayList<ListFileRow>
        val allFileListForTransfer: ArrayList<ListFileRow> = fileListAll.clone() as ArrayList<ListFileRow>
        //Live Event file trancfer 에서는 제외
        for (i in fileListForTransfer.size - 1 downTo 0) {
            val fileinfo = fileListForTransfer[i]
            if (fileinfo.rowType == ListFileRow.ROW_TYPE_FILE_QUEUE) {
                fileListForTransfer.removeAt(i)
            }
        }
        //Live Event file trancfer 에서는 제외
        for (i in allFileListForTransfer.size - 1 downTo 0) {
            val fileinfo = allFileListForTransfer[i]
            if (fileinfo.rowType == ListFileRow.ROW_TYPE_FILE_QUEUE) {
                allFileListForTransfer.removeAt(i)
            }
        }
        var isOnlineCam: Boolean
        exoIntent.putExtra("FILE_LOCATION", fileLocation)
        exoIntent.putExtra("MEDIA_PATH", urlString)
        // SECOND_EXIST carries the direction bits checkMultifileSupport computes for this row.
        exoIntent.putExtra("SECOND_EXIST", checkMultifileSupport(row.filePath, mLastTouchPos, row.fileType))
        exoIntent.putExtra("FILE_NAME", fileName)
        exoIntent.putExtra("USE_MAP_TYPE", "0")
        exoIntent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig())
        exoIntent.putExtra("USE_GPS_ALLOW", mListCameraRow!!.useGpsAllowInfo)
        // Camera mode 1 counts as online.
        isOnlineCam = if (mListCameraRow!!.mode == 1) //live
        {
            true
        } else  //cloud storage
        {
            false
        }
        exoIntent.putExtra("IS_CAMERA_ONLINE", isOnlineCam)
        exoIntent.putExtra("LIST_FILE_ROW", mFileList[mLastTouchPos])
        exoIntent.putExtra("SUPPORT_SHARE_TO_EVENT_MAP", true)
        CloudListCameraActivity.mFileListForTransfer = fileListForTransfer.clone() as ArrayList<ListFileRow>
        CloudListCameraActivity.mFileListAllForTransfer = allFileListForTransfer.clone() as ArrayList<ListFileRow>
        CloudListCameraActivity.mGpsFileList = mGpsFilesOfCloud.clone() as ArrayList<String>
        // Queue rows were stripped from the transfer list, so the touched row's place in it is
        // passed, whichever queue rows the shown list still holds.
        exoIntent.putExtra("LIST_LAST_POS", fileListForTransfer.indexOf(row))
        exoIntent.putExtra("fw_model_name", mListCameraRow!!.model)
        exoIntent.putExtra("fw_ver_name", mListCameraRow!!.fwVersion)
        startActivityForResult(exoIntent, 0)
    }

    /**
     * Shows the mapped message as a dialog, not a toast.
     */
    fun showCloudResultMessage(mode: Int, result: String, errorMessage: String) {
        showCloudResultMessage(mode, result, errorMessage, false)
    }

    /**
     * Turns a server result code into user text in three steps: a table of known codes, then the
     * server's own message, then a failure text for the mode. The text shows as a toast or a
     * dialog, posted to the main thread. A multi-file delete result also shows a loading indicator
     * and reloads My Drive.
     */
    private fun showCloudResultMessage(
        cloudResult: Int,
        errorCode: String,
        errorMessage: String,
        isShowToast: Boolean
    ) {
        var msg = ""
        var msgTitle = ""
        // Success codes have texts only for these modes; other modes fall through to the later
        // steps.
        if (0 == errorCode.compareTo("BC_ERR_OK") ||
            0 == errorCode.compareTo("BC_ERR_OK_WITHOUT_NOTI")
        ) {
            if (cloudResult == CloudController.CLOUD_RESULT_ALLOW_SHARE_EVENT_FILE_FOR_ACCOUNT) {
                msg = getString(R.string.settings_saved_successfully)
            } else if (cloudResult == CloudController.CLOUD_RESULT_SET_CAMERA_SHARE_INFO) {
                msg = getString(R.string.camera_share_info_save_success)
            } else if (cloudResult == CloudController.CLOUD_RESULT_CAMERA_NAME_CHANGE) {
                msg = getString(R.string.camera_name_change_success)
            } else if (cloudResult == CloudController.CLOUD_RESULT_REMOVE_UPLOAD_QUEUE_LIST) {
                msg = getString(R.string.s_uploading_canceled)
            } else if (cloudResult == CloudController.CLOUD_RESULT_DELETE_LIVE_EVENT_UPLOAD_FILE) {
                msg = getString(R.string.delete_file_success)
            } else if (cloudResult == CloudController.CLOUD_RESULT_SET_LIVE_EVENT_UPLOAD_FILE_MOVE_TO_CLOUD) {
                msg = getString(R.string.selected_files_moved_successfully)
            }
        } else if (0 == errorCode.compareTo("BC_ERR_INVALID_PARAMETER") ||
            0 == errorCode.compareTo("BC_ERR_SIGNATURE") ||
            0 == errorCode.compareTo("BC_ERR_INVALID_DATA") ||
            0 == errorCode.compareTo("BC_ERR_AUTHENTICATION")
        ) {
            msg = getString(R.string.s_cancel_upload_failed_please_try_again)
            if (cloudResult == CloudController.CLOUD_RESULT_REMOVE_UPLOAD_QUEUE_LIST) {
                msg = getString(R.string.s_cancel_upload_failed_please_try_again)
            }
        } else if (0 == errorCode.compareTo("BC_ERR_SERVER")) {
            msg = getString(R.string.error_server_error)
        } else if (0 == errorCode.compareTo("BC_ERR_FILE_NOT_FOUND")) {
            msg = if (cloudResult == CloudController.CLOUD_RESULT_BCS_FILE_UPLOAD_TO_CLOUD) {
                getString(R.string.copy_to_cloud_fail_overwrite)
            } else {
                getString(R.string.copy_to_internal_fail_overwrite)
            }
        } else if (0 == errorCode.compareTo("BC_ERR_NOT_CONNECTED")) {
            msg = getString(R.string.blackvue_cloud_disconnected)
        } else if (0 == errorCode.compareTo("BC_ERR_ALREADY_EXIST_FILE")) {
            msg = getString(R.string.file_already_queued)
        } else if (0 == errorCode.compareTo("BC_ERR_ALREADY_EXIST_S3")) {
            msg = getString(R.string.upload_file_exist)
        } else if (0 == errorCode.compareTo("BC_ERR_PERMISSION") ||
            0 == errorCode.compareTo("BC_ERR_INVALID_PERMISSIONS")
        ) {
            msg = getString(R.string.not_have_permission)
        } else if (0 == errorCode.compareTo("BC_ERR_DEVICE_S3_OVER")) {
            msg = getString(R.string.cloud_limit_error_msg)
        } else if (0 == errorCode.compareTo("busy")) {
            msg = getString(R.string.camera_busy)
        } else if (0 == errorCode.compareTo("BC_ERR_BLACK_LIST")) {
            msg = "Black List."
        } else {
            msg = ""
        }

        // If the error code is not defined, use the error message from the server
        if (msg.isEmpty() && errorMessage.isNotEmpty()) {
            // A server message of "request timeout", in any letter case, is replaced by the
            // connection hint.
            val mesg = errorMessage.lowercase(Locale.getDefault())
            msg = errorMessage
            if (0 == mesg.compareTo("request timeout")) {
                msg = getString(R.string.s_can_not_be_connected_please_check_your)
            }
        }

        // All error codes not defined.
        if (msg.isEmpty()) {
            // Failure text per mode, used when neither the code nor the server gave one.
            if (cloudResult == CloudController.CLOUD_RESULT_DEVICE_REGISTER) {
                msg = getString(R.string.camera_reg_fail)
            } else if (cloudResult == CloudController.CLOUD_RESULT_SET_GPS_USE_AGREE ||
                cloudResult == CloudController.CLOUD_RESULT_SET_LIVE_EVENT_UPLOAD_SETTING
            ) {
                //GPS live event setting
                msg = getString(R.string.failed_to_save)
            } else if (cloudResult == CloudController.CLOUD_RESULT_SET_CAMERA_SHARE_INFO) {
                msg = getString(R.string.camera_share_setting_fail)
            } else if (cloudResult == CloudController.CLOUD_RESULT_CAMERA_NAME_CHANGE) {
                msg = getString(R.string.camera_name_change_fail)
            } else if (cloudResult == CloudController.CLOUD_RESULT_ALARM_REGISTER) {
                msg = getString(R.string.gcm_reg_fail_msg)
            } else if (cloudResult == CloudController.CLOUD_RESULT_ALARM_DEREGISTER) {
                msg = getString(R.string.gcm_dereg_fail_msg)
            } else if (cloudResult == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD ||
                cloudResult == CloudController.CLOUD_RESULT_CLOUD_FILE_DOWNLOAD ||
                cloudResult == CloudController.CLOUD_RESULT_LIVE_AUTO_UPLOAD_FILE_DOWNLOAD ||
                cloudResult == CloudController.CLOUD_RESULT_GET_DEVICE_FILE_DOWNLOAD_URL
            ) {
                msgTitle = getString(R.string.s_download_failed)
                msg = getString(R.string.s_failed_to_save_video_to_your_device_pl)
            } else if (cloudResult == CloudController.CLOUD_RESULT_SET_EVENT_AUTO_UPLOAD_INFO) {
                msg = getString(R.string.failed_to_save)
            } else if (cloudResult == CloudController.CLOUD_RESULT_CLOUD_MULTI_FILE_DELETE) {
                msg = getString(R.string.delete_file_error)
            } else if (cloudResult == CloudController.CLOUD_RESULT_REMOVE_UPLOAD_QUEUE_LIST) {
                msg = getString(R.string.delete_file_error)
            } else if (cloudResult == CloudController.CLOUD_RESULT_GET_VOD_TOKEN) {
                msg = getString(R.string.file_req_error_msg)
            } else if (cloudResult == CloudController.CLOUD_RESULT_BCS_FILE_UPLOAD_TO_CLOUD) {
                msg = getString(R.string.copy_to_cloud_error_msg)
            } else if (cloudResult == CloudController.CLOUD_RESULT_USER_LOGIN) {
                msg = getString(R.string.login_fail_message)
            } else if (cloudResult == CloudController.CLOUD_RESULT_DELETE_LIVE_EVENT_UPLOAD_FILE) {
                msg = getString(R.string.delete_file_error)
            } else if (cloudResult == CloudController.CLOUD_RESULT_SET_LIVE_EVENT_UPLOAD_FILE_MOVE_TO_CLOUD) {
                msg = getString(R.string.failed_to_move_file_to_cloud)
            } else if (cloudResult == CloudController.CLOUD_RESULT_SET_CLOUD_FIRMWARE_SETTING) {
                msg = getString(R.string.set_camera_setting_info_fail)
            } else {
                msg = getString(R.string.failed_please_try_again)
            }
        }
        // After a multi-file delete, the My Drive list reloads whatever the outcome.
        if (cloudResult ==
            CloudController.CLOUD_RESULT_CLOUD_MULTI_FILE_DELETE
        ) {
            mHandler.post {
                PTA_Application.showLoading(
                    this@CloudStorageActivity,
                    true,
                    resources.getString(R.string.please_wait)
                )
            }
            refreshFileList(FILE_TYPE_MY_DRIVE)
        }

        // The values are copied into finals before posting, and isShowToast picks a toast or a
        // dialog.
        if (isShowToast) {
            val msgFinal = msg
            mHandler.post(
                Runnable {
                    PTA_Application.showCustomToast(
                        this@CloudStorageActivity,
                        msgFinal
                    )
                }
            )
        } else {
            val msgTitleFinal = msgTitle
            val msgFinal = msg
            mHandler.post(
                Runnable {
                    val dlg =
                        CustomDialog(
                            this@CloudStorageActivity,
                            0,
                            msgTitleFinal,
                            msgFinal,
                            true,
                            false
                        )
                    dlg.show()
                }
            )
        }
    }

    // Checks whether the GPS file of the given video is in the cloud GPS file list
    fun isHaveGpsFile(fileName: String): Boolean {
        // The GPS name is the prefix through one character past the last underscore plus ".gps",
        // so "abc_NF.mp4" gives "abc_N.gps". Without an underscore, "mp4" is replaced by "gps".
        // The name is then matched as a substring against the cloud GPS list.
        val onlyGpsName: String
        val lastUnder = fileName.lastIndexOf("_")
        if (-1 == lastUnder) {
            onlyGpsName = fileName.replace("mp4", "gps")
        } else {
            onlyGpsName = fileName.substring(0, lastUnder + 2) + ".gps"
        }
        return findFileInList(onlyGpsName, mCloudStorage!!.mGpsFilesOfCloud)
    }

    /**
     * Deletes any previous tmp.gps, then asks the controller to download this video's GPS file
     * into the app's files folder; the result comes back through cloudControllerResult.
     */
    fun checkGPSFileInCloud(fileName: String) {
        val filePath = "/data/data/" + PTA_Application.getAppContext().packageName + "/files/"
        val fGPSfile = File(filePath + "tmp.gps")
        fGPSfile.delete()
        mCloudCtr.gpsFileDownloadFromCloud(
            mListCameraRow!!.serialNumber,
            fileName,
            filePath
        )
    }

    /**
     * True when any entry contains file as a substring, so "abc_N.gps" also matches
     * "dir/abc_N.gps".
     */
    private fun findFileInList(
        file: String,
        mFileList: ArrayList<String>
    ): Boolean {
        var nFound = false
        val listSize = mFileList.size
        for (i in 0 until listSize) {
            val fileInfo = mFileList[i]
            if (fileInfo.contains(file)) {
                nFound = true
                break
            }
        }
        return nFound
    }

    // direction : 0 front, 1 rear, 2 interior, 3 option
    private fun findFileInList(fileLocation: Int, changedFileName: String, direction: Int): Boolean {
        // Finds the first full-list row of the given file type whose name is the changed name or
        // its other stream form. It stores that row for the direction and, for event files, also
        // its rid. For example, "abc_NF.mp4" also matches "abc_NFS.mp4".
        val allFileList = fileListAll

        // Match either the normal or the substream ("S.mp4") file name.
        val subStreamFileName: String
        val originalFileName: String
        if (!changedFileName.contains("S.mp4")) {
            subStreamFileName = changedFileName.replace(".mp4", "S.mp4")
            originalFileName = changedFileName
        } else {
            subStreamFileName = changedFileName
            originalFileName = changedFileName.replace("S.mp4", ".mp4")
        }

        val length = allFileList!!.size
        for (ii in 0 until length) {
            if (fileLocation == allFileList[ii].fileType &&
                (originalFileName == allFileList[ii].mFileName || subStreamFileName == allFileList[ii].mFileName)) {
                when (direction) {
                    0 -> mListFileRow_Front = allFileList[ii]
                    1 -> mListFileRow_Rear = allFileList[ii]
                    2 -> mListFileRow_Interior = allFileList[ii]
                    3 -> mListFileRow_Option = allFileList[ii]
                }

                if (fileLocation == 3) {
                    when (direction) {
                        0 -> mEAUFileRid_Front = allFileList[ii].rid
                        1 -> mEAUFileRid_Rear = allFileList[ii].rid
                        2 -> mEAUFileRid_Interior = allFileList[ii].rid
                        3 -> mEAUFileRid_Option = allFileList[ii].rid
                    }
                }
                return true
            }
        }
        return false
    }

    // Returns a bit mask of the directions found: 1 front, 2 rear, 4 interior, 8 option.
    private fun findFileInList(changedFileName: String): Int {
        // Searches the full list for rows sharing the prefix through one character past the last
        // underscore, and reads the next character as the direction. "Record/abc_NF.mp4" becomes
        // "abc_NF.mp4" with prefix "abc_N", and a row "abc_NR.mp4" yields "R". With F and R rows
        // present the result is 3.
        val allFileList = fileListAll
        val fileName = changedFileName.replace("Record/", "")
        val prefixLocation = fileName.lastIndexOf("_")
        val prefixEnd = prefixLocation + 2

        val length = allFileList!!.size
        val similarFileName = fileName.substring(0, prefixEnd)
        var foundDirections = 0
        for (ii in 0 until length) {
            val rowFileName = allFileList[ii].mFileName!!
            if (rowFileName.contains(similarFileName)) {
                val direction = rowFileName.substring(prefixEnd, prefixLocation + 3)
                val fileType = allFileList[ii].fileType
                // Queue rows are skipped, so an upload in progress never counts as a direction.
                if (allFileList[ii].rowType != ListFileRow.ROW_TYPE_FILE_QUEUE) {
                    if (direction == "F") {
                        mListFileRow_Front = allFileList[ii]
                        foundDirections = foundDirections or 1
                        if (fileType == 3) {
                            mEAUFileRid_Front = allFileList[ii].rid
                        }
                    } else if (direction == "R") {
                        mListFileRow_Rear = allFileList[ii]
                        foundDirections = foundDirections or 2
                        if (fileType == 3) {
                            mEAUFileRid_Rear = allFileList[ii].rid
                        }
                    } else if (direction == "I") {
                        mListFileRow_Interior = allFileList[ii]
                        foundDirections = foundDirections or 4
                        if (fileType == 3) {
                            mEAUFileRid_Interior = allFileList[ii].rid
                        }
                    } else if (direction == "O") {
                        mListFileRow_Option = allFileList[ii]
                        foundDirections = foundDirections or 8
                        if (fileType == 3) {
                            mEAUFileRid_Option = allFileList[ii].rid
                        }
                    }

                    // Returns early once all four direction rows are set; the caller clears them
                    // first, so this means all four were found.
                    if (mListFileRow_Front != null && mListFileRow_Rear != null && mListFileRow_Interior != null
                        && mListFileRow_Option != null) {
                        return foundDirections
                    }
                }
            }
        }
        return foundDirections
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // cloud controller

    fun startFileMoveToCloud() {
        // Move to cloud: counts are set and the move list is sent at once while the loading
        // indicator shows.
        mSelectFileCount = mMultiSelectFileArray.size
        mActionFileIndex = 0

        multiFileMoveToCloudConfirm()
    }

    private fun multiFileMoveToCloudConfirm() {
        PTA_Application.showLoading(this@CloudStorageActivity, true, this@CloudStorageActivity.resources.getString(comb.blackvuec.R.string.please_wait))
        makeMultiFileList_move_to_cloud()
    }

    /**
     * Sends the rids of the selected rows, plus each row's thumbnail rid when it has one, in one
     * request. Rows with a null or empty path are skipped, and an empty selection sends nothing.
     * The result arrives as SET_LIVE_EVENT_UPLOAD_FILE_MOVE_TO_CLOUD.
     */
    private fun makeMultiFileList_move_to_cloud() {
        val length = mMultiSelectFileArray.size
        if (length == 0) return

        val files            = JSONArray()
        for (ii in 0 until length) {
            if (mMultiSelectFileArray[ii].filePath?.isEmpty() != false) {
                continue
            }

            files.put(mMultiSelectFileArray[ii].rid)

            // Thumbnail
            if (mMultiSelectFileArray[ii].ridThum.isNotEmpty())
                files.put(mMultiSelectFileArray[ii].ridThum)
        }

        mCloudCtr.setLiveEventUploadFileMoveToCloud(this.mListCameraRow!!.serialNumber, files)
    }


    /**
     * Single-file delete. It gathers every full-list row whose name contains the touched file's
     * prefix through one character past the last underscore, so all directions and streams of that
     * recording go together: "abc_NF.mp4" gives "abc_N", which also takes "abc_NR.mp4" and
     * "abc_NFS.mp4". The user confirms before anything is sent.
     */
    fun startFileDelete(selectFile: ListFileRow) {
        mMultiSelectFileArray.clear()

        // 선택한 파일의 fileName 과 같은 부분을 가진 fileName 만 등록한다.
        val prefixLocation = selectFile.mFileName!!.lastIndexOf("_") + 2
        val similarFileName = selectFile.mFileName!!.substring(0, prefixLocation)

        val allFileList = fileListAll
        for (fileRow in allFileList) {
            if (fileRow.mFileName!!.contains(similarFileName)) {
                mMultiSelectFileArray.add(fileRow)
            }
        }

        mSelectFileCount = mMultiSelectFileArray.size
        mActionFileIndex = 0

        multiFileDeleteConfirm(false, false)
    }

    /**
     * Fills the selection from checked rows of the shown list, so rows hidden by a filter are left
     * out.
     */
    fun getSelectedFiles(){
        mMultiSelectFileArray.clear()

        fileListAll
        for (fileRow in fileList) {
            if (fileRow.isChecked) {
                mMultiSelectFileArray.add(fileRow)
            }
        }
    }

    /**
     * Asks before deleting. Confirm shows the loading indicator and builds the delete request;
     * cancel clears the selection and counters.
     */
    private fun multiFileDeleteConfirm(isSelectAll: Boolean, isMultiSelectMode: Boolean) {
        destroyCustomProgress()

        val selectFileCount = mMultiSelectFileArray.size
        var title = ""
        var msg = ""
        if (isMultiSelectMode) {
            title = getString(comb.blackvuec.R.string.multi_delete_message)
            msg = getString(comb.blackvuec.R.string.s__once_deleted_videos_cannot_be_recover)
        } else {
            if (selectFileCount == 1) {
                title = getString(comb.blackvuec.R.string.delete)
                msg = getString(comb.blackvuec.R.string.selected_delete_message)
            } else {
                title = getString(comb.blackvuec.R.string.delete)
                msg = getString(comb.blackvuec.R.string.selected_delete_message)
            }
        }
        val onClick = View.OnClickListener {
            createCustomProgress("", this@CloudStorageActivity.resources.getString(comb.blackvuec.R.string.please_wait))
            makeMultiDeleteFileList(isSelectAll)
        }
        val onCancel = View.OnClickListener {
            if (mMultiSelectFileArray != null) mMultiSelectFileArray.clear()
            mSelectFileCount = 0
            mActionFileIndex = 0
        }
        val dialog = CustomDialog(
                this@CloudStorageActivity,
                0,  // Title, Message, Confirm Button Listener
                title,
                msg,
                onClick,  // Cancel Button Listener

                onCancel)
        dialog.setButtonText(getString(comb.blackvuec.R.string.delete), getString(comb.blackvuec.R.string.str_no))
        dialog.setButtonBackgroung(comb.blackvuec.R.drawable.btn_delete, comb.blackvuec.R.drawable.btn_cancel)
        dialog.show()
    }

    /**
     * Builds the storage delete request on a background dispatcher; the answer returns as
     * CLOUD_MULTI_FILE_DELETE_STORAGE.
     */
    private fun makeMultiDeleteFileList(isSelectAll: Boolean) {
        PTA_Application.showLoading(this, true)

        val length = mMultiSelectFileArray.size
        if (length == 0) return


        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Default) {
                makeMultiDeleteFileList_Storage(isSelectAll)
            }
        }
    }

    /**
     * Sends the live event delete in batches of at most 50 rows and removes the sent rows from the
     * front of the selection. For example, 120 rows go out as 50, 50 and 20, and each successful
     * result sends the next batch.
     */
    private fun makeMultiDeleteFileList_live_event_upload() {
        var length = mMultiSelectFileArray.size
        if (length == 0) return

        var maxCount = 50
        if (length <= maxCount) maxCount = length
        val files = JSONArray()

        // Rows with a null or empty path are skipped but still count toward the batch.
        for (ii in 0 until maxCount) {
            if (mMultiSelectFileArray[ii].filePath?.isEmpty()!= false) {
                continue
            }
            files.put(mMultiSelectFileArray[ii].rid)

            // Thumbnail
            if (mMultiSelectFileArray[ii].ridThum.isNotEmpty())
                files.put(mMultiSelectFileArray[ii].ridThum)
        }

        length = maxCount - 1
        // Rows are removed from the highest index down so lower indices stay valid.
        for (ii in length downTo 0) {
            mMultiSelectFileArray.removeAt(ii)
        }

        mCloudCtr.deleteLiveEventUploadFile(this.mListCameraRow!!.serialNumber, files)
    }

    /**
     * Builds the storage delete request for the current page: "cloud" on My Drive, "event"
     * otherwise. Select-all sends "all" with no names. Otherwise makeDeselectFileListOfStorage
     * picks the type, and the names go through prefix expansion, which adds each recording's rows
     * and thumbnails.
     */
    internal fun makeMultiDeleteFileList_Storage(isSelectAll: Boolean) {
        val storageType = if (mCurPos == 0) "cloud" else "event"

        if (isSelectAll) {
            mCloudCtr.cloudMultiFileDelete_Storage(null, storageType, "all")
            return
        }

        val fileList = ArrayList<String>()
        var length = mMultiSelectFileArray.size
        if (length == 0) return

        fileListAll
        val selectType = makeDeselectFileListOfStorage()
        // With 10 files and 7 selected, 7 > 3, so the 3 unselected paths are sent as "deselect".
        // With 3 selected, 3 > 7 fails, and the 3 selected paths go as "select". When every file
        // is selected the type is "all", but the selected paths are still sent.
        if (selectType == "deselect") {
            length = mDeselectFilesOfStorage.size
            fileList.addAll(mDeselectFilesOfStorage)
        }

        var fileName: String = ""
        for (ii in 0 until length) {
            if (selectType == "deselect") {
                fileName = mDeselectFilesOfStorage[ii]
            } else {
                fileName = mMultiSelectFileArray[ii].filePath
                if (!fileName.isNullOrEmpty()) {
                    fileList.add(fileName)
                }
            }
        }

        val deleteFileList = addAllRelatedFileToDeleteFileListStorage_new(fileList, fileName, false, false)
        mCloudCtr.cloudMultiFileDelete_Storage(deleteFileList, storageType, selectType)
    }

    /**
     * Cloud delete. Each selected path is removed from the page's full list and then expanded with
     * its related files; when no other direction of that recording remains, the GPS and 3gf files
     * are added too.
     */
    private fun makeMultiDeleteFileList_cloud(isSelectAll: Boolean) {
        if (isSelectAll) {
            mCloudCtr.cloudMultiFileDelete(null, "all")
            return
        }

        var fileList = ArrayList<String>()
        val length = mMultiSelectFileArray.size
        if (length == 0) return

        val allFileList = fileListAll
        for (ii in 0 until length) {
            val filePath = mMultiSelectFileArray[ii].filePath
            if (filePath.isNullOrEmpty()) {
                continue
            }

            fileList.add(filePath)
            deleteFile(allFileList, filePath)

            // 다른 방향성의 파일이 없으면 관련 파일을 모두 지운다.
            if (!isHaveOtherDirectionFile(allFileList, filePath, false)) {
                fileList = addAllRelatedFileToDeleteFileList(fileList, filePath, false, true)
            } else {
                fileList = addAllRelatedFileToDeleteFileList(fileList, filePath, false, false)
            }
        }

        mCloudCtr.cloudMultiFileDelete(fileList, "select")
    }

    /**
     * True when some row's name matches the prefix through the last underscore, then any non-space
     * text and ".mp4"; for "abc_NF.mp4" the pattern is ^abc_\S+.mp4. With deleteFlag set, the
     * first match is also removed from the list.
     */
    private fun isHaveOtherDirectionFile(fileList: ArrayList<ListFileRow>, deleteFileName: String, deleteFlag: Boolean) : Boolean {
        val deleteFileNameSplitArray = "^\\d{8}\\_\\d{6}\\_\\S+."
        Pattern.matches(deleteFileNameSplitArray, deleteFileName)

        var isHaveOtherDirectionFile = false
        val previousFileName = deleteFileName
        val ll = previousFileName.lastIndexOf("_")

        if (-1 != ll) {
            // 삭제할려는 파일의 이름에서 방향성(R , F)을 제외한 문자열을 추출한다.
            val similarFileName = deleteFileName.subSequence(0, ll + 1).toString()
            val regex: String = "^" + similarFileName + "\\S+.mp4"
            for (ii in fileList.indices) {
                if (Pattern.matches(regex, fileList[ii].mFileName)) {
                    if (deleteFlag)
                        fileList.removeAt(ii)

                    // 다른 방향성의 파일이 있음을 기록하고
                    isHaveOtherDirectionFile = true
                    break
                }
            }
        }

        return isHaveOtherDirectionFile
    }

    // deleteAllFile : All index file
    private fun addAllRelatedFileToDeleteFileList(fileList: ArrayList<String>, fileName: String, addOtherDirection: Boolean, deleteAllFile: Boolean) : ArrayList<String> {
        // Thumbnail 가 있는 확장자 변경.
        val fileNameThm = fileName.replace("mp4", "thm")
        // Expands one video name into its related cloud files, each added only when it appears in
        // the matching side list: its thumbnail, its S.mp4 variant and that variant's thumbnail,
        // and its L.mp4 variant with its thumbnail. For "abc_NF.mp4" these are "abc_NF.thm",
        // "abc_NFS.mp4" and "abc_NFL.mp4". Duplicates are removed, keeping first-seen order.
        if (findFileInList(fileNameThm, mThumbnailFilesOfCloud)) {
            fileList.add(fileNameThm)
        }
        // SubStream
        val subStreamFileName        = changeToSubstreamFileName(fileName)

        if (findFileInList(subStreamFileName, mSubStreamFilesOfCloud)) {
            fileList.add(subStreamFileName)
        }

        var subStreamFileNameThm     = subStreamFileName.replace("mp4", "thm")
        if (findFileInList(subStreamFileName, mThumbnailFilesOfCloud)) {
            fileList.add(subStreamFileNameThm)
        } else {
            // Falls back to the plain thumbnail name: "abc_NFS.thm" becomes "abc_NF.thm".
            subStreamFileNameThm = subStreamFileNameThm.replace("S.thm", ".thm")

            // 원하는 thumbnail 파일이 있다면 추가한다.
            if (findFileInList(subStreamFileNameThm, mThumbnailFilesOfCloud)) {
                fileList.add(subStreamFileNameThm)
            }
        }

        // Live event
        val liveEventUploadFileName  = changeToLiveEventUploadFileName(fileName)
        var liveEventUploadFileNameThm = ""

        if (findFileInList(liveEventUploadFileName, mSubStreamFilesOfCloud)) {
            fileList.add(liveEventUploadFileName)
            liveEventUploadFileNameThm = liveEventUploadFileName.replace(".mp4", ".thm")
            if (findFileInList(liveEventUploadFileNameThm, mThumbnailFilesOfCloud)) {
                fileList.add(liveEventUploadFileNameThm)
            }
        }

        // Without deleteAllFile the list ends here. Otherwise the recording's GPS and 3gf files
        // are added, and the opposite direction too if addOtherDirection is set.
        if (!deleteAllFile) {
            // 중복성을 제거한다.
            val fileListReturn : ArrayList<String> = ArrayList<String>()
            for (file in fileList) {
                if (!fileListReturn.contains(file))
                    fileListReturn.add(file)
            }
            return fileListReturn
        }

        // GPS
        var prefixLocation = fileName.lastIndexOf("_")
        // "abc_NF.mp4" gives "abc_N.gps" and then "abc_N.3gf".
        val gpsFileName : String
        if (-1 == prefixLocation) {
            gpsFileName = fileName.replace("mp4", "gps")
        } else {
            prefixLocation += 2
            gpsFileName = fileName.subSequence(0, prefixLocation).toString() + ".gps"
        }

        if (findFileInList(gpsFileName, mGpsFilesOfCloud)) {
            fileList.add(gpsFileName)
        }

        // 3GF
        val gfFileName = gpsFileName.replace("gps", "3gf")
        if (findFileInList(gfFileName, m3gfFilesOfCloud)) {
            fileList.add(gfFileName)
        }

        // Every "F." becomes "R." or the other way round, so "abc_NF.mp4" gives "abc_NR.mp4". A
        // name with neither adds an empty string.
        if (addOtherDirection) {
            var otherSideFileName : String = ""

            // 서로 다른 방향성을 가진 파일을 등록한다.
            if (fileName.indexOf("F.") != -1) {
                otherSideFileName = fileName.replace("F.", "R.")
            } else if (fileName.indexOf("R.") != -1) {
                otherSideFileName = fileName.replace("R.", "F.")
            }

            fileList.add(otherSideFileName)

            // Thumbnail이 있는지 확인한다.
            // Thumbnail 파일 이름의 확장자 변경.
            val otherSideFileNameThm = otherSideFileName.replace("mp4", "thm")
            if (findFileInList(otherSideFileNameThm, mThumbnailFilesOfCloud)) {
                fileList.add(otherSideFileNameThm)
            }

            // SubStream
            val otherSideSubStreamFileName = changeToSubstreamFileName(fileName)

            if (findFileInList(otherSideSubStreamFileName, mSubStreamFilesOfCloud)) {
                fileList.add(otherSideSubStreamFileName)
            }

            val otherSideLiveEventUploadFileName = changeToLiveEventUploadFileName(fileName)

            if (findFileInList(otherSideLiveEventUploadFileName, mSubStreamFilesOfCloud)) {
                fileList.add(otherSideLiveEventUploadFileName)
            }
        }

        // 중복성을 제거한다.
        val fileListReturn : ArrayList<String> = ArrayList<String>()
        for (file in fileList) {
            if (!fileListReturn.contains(file))
                fileListReturn.add(file)
        }

        return fileListReturn
    }

    /**
     * Older storage variant. It always adds the .thm name, adds the L.mp4 variant and its
     * thumbnail when listed, and with deleteAllFile also the GPS, 3gf and other-direction names.
     * Duplicates are dropped, keeping first-seen order.
     */
    private fun addAllRelatedFileToDeleteFileListStorage(fileList:ArrayList<String>, fileName:String, addOtherDirection:Boolean,deleteAllFile:Boolean):ArrayList<String>{
        fileList.add(fileName.replace("mp4","thm"))
        val subStreamFileName = changeToLiveEventUploadFileName(fileName)
        if(findFileInList(subStreamFileName,mSubStreamFilesOfCloud)) {
            fileList.add(subStreamFileName)
            val thumbnailSubstreamFileName = subStreamFileName.replace(".mp4", ".thm")
            if(findFileInList(thumbnailSubstreamFileName,mThumbnailFilesOfCloud)) {
                fileList.add(thumbnailSubstreamFileName)
            }
        }

        if(!deleteAllFile) {
            val allRemoveDuplicatedFileList:ArrayList<String> = ArrayList<String>()
            for(f in fileList){
                if (!allRemoveDuplicatedFileList.contains(f)) {
                    allRemoveDuplicatedFileList.add(f)
                }
            }
            return allRemoveDuplicatedFileList
        }

        var GPSFileName = ""
        val posR:Int = fileName.lastIndexOf("_")
        GPSFileName = if(posR == -1){
            fileName.replace("mp4","gps")
        } else {
            (fileName.substring(0,posR + 2)) + ".gps"
        }
        if(findFileInList(GPSFileName,mGpsFilesOfCloud)) {
            fileList.add(GPSFileName)
        }
        val _3gfFileName = GPSFileName.replace("gps","3gf")
        if(findFileInList(_3gfFileName,m3gfFilesOfCloud)) {
            fileList.add(_3gfFileName)
        }

        if(addOtherDirection) {
            var otherFileName = ""
            if (fileName.indexOf("F.") != -1) {
                otherFileName = fileName.replace("F.", "R.")
            } else if (fileName.indexOf("R.") != -1) {
                otherFileName = fileName.replace("R.", "F.")
            }
            fileList.add(otherFileName)

            val thumbnailOtherFileName = otherFileName.replace("mp4","thm")
            if(findFileInList(thumbnailOtherFileName,mThumbnailFilesOfCloud)) {
                fileList.add(thumbnailOtherFileName)
            }

            val subStreamOtherFileName = changeToLiveEventUploadFileName(otherFileName)
            if (findFileInList(subStreamOtherFileName, mSubStreamFilesOfCloud)) {
                fileList.add(subStreamOtherFileName)
            }
        }

        val allRemoveDuplicatedFileList:ArrayList<String> = ArrayList<String>()
        for(f in fileList){
            if(!allRemoveDuplicatedFileList.contains(f)){
                allRemoveDuplicatedFileList.add(f)
            }
        }
        return allRemoveDuplicatedFileList
    }

    /**
     * Expands each selected name into every full-list row that shares its prefix through one
     * character past the last underscore, adding each path and its .thm form. It walks the full
     * list once, so both lists must be in the same order with each prefix's rows together. When a
     * run of matches ends, it moves on to the next selected name. fileList must hold at least one
     * name.
     */
    private fun addAllRelatedFileToDeleteFileListStorage_new(fileList:ArrayList<String>, fileName:String, addOtherDirection:Boolean,deleteAllFile:Boolean):ArrayList<String>{
        var fileListRT:ArrayList<String> = ArrayList<String>()
        var idx = 0
        var isInOtherDirection = false
        var posR:Int = fileList.get(0).lastIndexOf("_")
        var prefixName = fileList.get(0).substring(0,posR + 2)
        val fileListAll = fileListAll
        for(i in 0 until fileListAll.size) {

            if(isInOtherDirection){
                if(!fileListAll.get(i).filePath.contains(prefixName)){
                    idx++
                    if(idx >= fileList.size){
                        break
                    }
                    posR = fileList.get(idx).lastIndexOf("_")
                    prefixName = fileList.get(idx).substring(0,posR + 2)
                    isInOtherDirection=false
                }
            }

            // Inputs [abc_NF, xyz_EF] over rows [abc_NF, abc_NR, xyz_EF] collect all three paths
            // and their thumbnails. The row that ends a run is tested again against the new prefix
            // in the same pass.
            if(fileListAll.get(i).filePath.contains(prefixName)){
                fileListRT.add(fileListAll.get(i).filePath)
                fileListRT.add(fileListAll.get(i).filePath.replace(".mp4",".thm"))
                isInOtherDirection=true
            }
        }

        return fileListRT
    }

    // Returns 0 when the counts are equal, 1 when the selected files were removed from the deselect list, 2 otherwise.
    private fun makeDeselectFileListOfCloud(selectFileList:ArrayList<String>):Int{
        // With 5 cloud names and 4 selected, 4 > 1, so the 4 are removed from
        // mDeselectFilesOfCloud, leaving the unselected one, and 1 is returned.
        val selectFilesOfCloudCount:Int = selectFileList.size
        val deselectFilesOfCloudCount:Int = mDeselectFilesOfCloud.size
        if(selectFilesOfCloudCount == deselectFilesOfCloudCount){
            return 0
        }else if(selectFilesOfCloudCount>(deselectFilesOfCloudCount - selectFilesOfCloudCount)){
            for(i in 0 until selectFilesOfCloudCount){
                val fileName:String = selectFileList[i]
                for(j in 0 until deselectFilesOfCloudCount){
                    if(fileName == mDeselectFilesOfCloud[j]){
                        mDeselectFilesOfCloud.removeAt(j)
                        break
                    }
                }
            }

        }else{
            return 2
        }

        return 1
    }

    // Fills the deselect list with the unselected files when most files are selected.
    private fun makeDeselectFileListOfStorage():String{
        // Compares the full and selected lists by filePath, pair by pair, so time grows with their
        // product.
        mDeselectFilesOfStorage.clear()
        val fileListAll = fileListAll
        val selectFileCount = mMultiSelectFileArray.size
        val fileAllCount = fileListAll.size
        // Equal counts return "all".
        if(selectFileCount==fileAllCount){
            return "all"
        }else if(selectFileCount>(fileAllCount-selectFileCount)){

            for(i in 0 until fileAllCount){
                var canAdd = true
                for(j in 0 until selectFileCount){
                    if(mMultiSelectFileArray.get(j).filePath == fileListAll.get(i).filePath){
                        canAdd=false
                        break
                    }
                }
                if(canAdd){
                    mDeselectFilesOfStorage.add(fileListAll.get(i).filePath)
                }
            }
            return "deselect"

        }else{
            return "select"
        }
    }

    // 다중 이벤트없이 선택 영상들을 다운로드 및 업로드를 위해 파일명에서 해당스트림으로 변환해주기 위한 함수.
    private fun changeToSubstreamFileName(fileName:String):String{
        // Maps a name to its S.mp4 form: "abc_NFL.mp4" and "abc_NF.mp4" both give "abc_NFS.mp4",
        // and an S.mp4 name is kept.
        var nRT:String = fileName

        if(fileName.indexOf("L.mp4") != -1){
            nRT = fileName.replace("L.mp4","S.mp4")
        }else if(fileName.indexOf("S.mp4") != -1){

        }else{//original
            nRT = fileName.replace(".mp4","S.mp4")
        }

        return nRT
    }
    /**
     * Maps a name to its L.mp4 form: "abc_NFS.mp4" and "abc_NF.mp4" give "abc_NFL.mp4", and an
     * L.mp4 name is kept.
     */
    private fun changeToLiveEventUploadFileName(fileName:String):String{
        var nRT = fileName
        if(fileName.indexOf("S.mp4") != -1){
            nRT = fileName.replace("S.mp4","L.mp4")
        }else if(fileName.indexOf("L.mp4") != -1){
        }else{//original
            nRT = fileName.replace(".mp4","L.mp4")
        }

        return nRT
    }

    // 다중 파일 선택팝업의 파일 리스트에서 파일이름 정보만 가진 ListFileRow 배열인 파일리스트에서 리스팅된 파일을 삭제하기위한 함수.
    private fun deleteFile(fileList: ArrayList<ListFileRow>, fileName: String) {
        // Removes only the first row whose name equals fileName.
        val n = fileList.size
        for (i in 0 until n) {
            if (fileName == fileList[i].mFileName) {
                fileList.removeAt(i)
                break
            }
        }
    }

    // 단일 이벤트, 이벤트 없는 파일 검색에서의 파일 다운로드시 스트림 타입별 팝업 호출 함수.
    private fun showSelectDownloadStreamType(lastTouchFilePos: Int) {
        // The position is not used; the popup reads the touched row itself.
        showPopup_SelectStreamType(true, false)
    }

    /*
     * Description : 단일 파일 다운로드 시작 함수.
     */
    private fun startSingleFileDownload() {
        // Uses mLastTouchPos as set by the popup that called it.
        fileCopyToInternal("", mLastTouchPos)
    }

    // 단일 이벤트, 이벤트 없는 파일 검색에서의 실시간 조회시 스트림 타입별 팝업 호출 함수.
    private fun showPopup_SelectStreamType(
        isFileDownload: Boolean,
        isMultiFile: Boolean
    ) {
        showPopup_SelectVideoQualityAndType(isFileDownload, isMultiFile)
    }

    /**
     * Playback stream popup for one row. The main stream is preselected and labelled with its
     * quality when known. OK sets mReqSubStream from the radio choice, downloads the GPS file
     * first when the cloud has one or plays directly otherwise, and shows the loading indicator.
     * Cancel clears the page's play flag.
     */
    fun showPopup_SelectStreamType(mLastTouchFilePos: Int) {
        var window: Window
        val layout =
            this@CloudStorageActivity.findViewById<View>(R.id.stream_type_select_layout_root) as LinearLayout?
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layoutStreamTypeDialog: View =
            inflater.inflate(R.layout.stream_type_select_dialog, layout, false)
        val stream_radio = layoutStreamTypeDialog.findViewById<View>(R.id.stream_type_select_radio) as RadioGroup
        stream_radio.check(R.id.stream_type_select_main)
        val streamType = layoutStreamTypeDialog.findViewById<View>(R.id.stream_type_select_layout_root) as LinearLayout
        streamType.setFocusableInTouchMode(true)
        stream_radio.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { _, _ -> })

        // 미리보기..
        val file_path = fileList[mLastTouchFilePos].mFileName!!
        val chkText_str = getString(R.string.original_file)
        val chkText = layoutStreamTypeDialog.findViewById<View>(R.id.stream_type_select_main) as TextView
        val mListCameraRow = mListCameraRow
        val quality: String = PTA_Application.getVideoQuality(mListCameraRow!!.model, file_path)
        if (quality.length == 0) {
            chkText.text = chkText_str
        } else {
            chkText.text = "$chkText_str (${quality})"
        }
        val dialog_preview = Dialog(this, com.google.android.material.R.style.Theme_AppCompat_Light_Dialog_Alert)
        val cancel = layoutStreamTypeDialog.findViewById<View>(R.id.stream_type_select_cancel_button)
        cancel.setOnClickListener {
            dialog_preview.dismiss()
            if (mCurPos == 0) {
                pageAdapter.mFragmentStorageMyDrive.isPlayVideo = false
            } else {
                pageAdapter.mFragmentLiveEventUpload.isPlayVideo = false
            }
        }
        val ok = layoutStreamTypeDialog.findViewById<View>(R.id.stream_type_select_ok_button)
        ok.setOnClickListener {
            if (stream_radio.checkedRadioButtonId == R.id.stream_type_select_main) {
                mReqSubStream = false
            } else {
                mReqSubStream = true
            }
            if (isHaveGpsFile(file_path)) {
                checkGPSFileInCloud(file_path)
            } else {
                mPlayFileName = file_path
                touchFilePlay(mLastTouchFilePos, "")
            }
            dialog_preview.dismiss()
            PTA_Application.showLoading(mContext, true)
        }
        val t = layoutStreamTypeDialog.findViewById<View>(R.id.stream_type_select_title_text) as TextView
        t.text = getString(R.string.select_video_stream)
        val dayInfoText_1 = layoutStreamTypeDialog
            .findViewById<View>(R.id.check_stream_type_select_desc_1) as TextView
        dayInfoText_1.visibility = View.VISIBLE
        dayInfoText_1.text = getString(R.string.select_quick_play_file)
        val dayInfoText_2 = layoutStreamTypeDialog
            .findViewById<View>(R.id.text_stream_type_select_ok_button_text) as TextView
        dayInfoText_2.setText(R.string.str_yes)
        dialog_preview.requestWindowFeature(Window.FEATURE_NO_TITLE)
        window = dialog_preview.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window = dialog_preview.window!!
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog_preview.setContentView(layoutStreamTypeDialog)
        dialog_preview.setCancelable(false)
        dialog_preview.setCanceledOnTouchOutside(false)
        dialog_preview.show()
        dialog_preview.setOnDismissListener {

        }
    }

    /*
     * Description : 파일 이름을 분석하여 다중 채널 지원 여부.
     */
    private fun checkMultifileSupport(path_str: String, posInFileList: Int, fileType: Int): Int {
        // Computes the row's direction bit from the part after its last underscore (0x10000 F,
        // 0x20000 R, 0x40000 I, 0x80000 O) and stores that row's rid. It then ORs in the bits of
        // the directions found in the full list: "abc_NR.mp4" with F and R rows gives 0x20000 or 3
        // = 0x20003. A name without an underscore returns -1.
        val fileList = fileList
        var multiFile_type = 0
        mEAUFileRid_Front = ""
        mEAUFileRid_Rear = ""
        mEAUFileRid_Interior = ""
        mEAUFileRid_Option = ""
        val pos_index = path_str.lastIndexOf("_")
        if (pos_index < 0) return -1
        val file_str = path_str.substring(pos_index + 1)
        // pos starts at 0, so the direction search runs even when no pattern matched; the result
        // then carries only the found-direction bits.
        var pos = 0
        // The channel flag sits above the 16 bits that hold the file position.
        if (Pattern.matches("^\\S+F\\S*.mp4", file_str)) {
            multiFile_type = 0x10000
            // pos is the last position of that letter in the whole path.
            pos = path_str.lastIndexOf("F")
            mEAUFileRid_Front = fileList[posInFileList].rid
        } else if (Pattern.matches("^\\S+R\\S*.mp4", file_str)) {
            multiFile_type = 0x20000
            pos = path_str.lastIndexOf("R")
            mEAUFileRid_Rear = fileList.get(posInFileList).rid
        } else if (Pattern.matches("^\\S+I\\S*.mp4", file_str)) {
            multiFile_type = 0x40000
            pos = path_str.lastIndexOf("I")
            mEAUFileRid_Interior = fileList.get(posInFileList).rid
        } else if (Pattern.matches("^\\S+O\\S*.mp4", file_str)) {
            multiFile_type = 0x80000
            pos = path_str.lastIndexOf("O")
            mEAUFileRid_Option = fileList.get(posInFileList).rid
        }
        if (pos != -1) {
            mListFileRow_Front = null
            mListFileRow_Rear = null
            mListFileRow_Interior = null
            mListFileRow_Option = null
            // Rebuilds the same path from its two halves around pos.
            val file_path_str = path_str.substring(0, pos + 1) + path_str.substring(pos + 1)
            return findFileInList(file_path_str) or multiFile_type
        }
        return multiFile_type
    }

    /*
     * Description : Progress 바.
     */
    fun createCustomProgress(newTitleStr: String?, newMessageStr: String?) {
        // Shows the loading indicator with the message; the title is not used.
        PTA_Application.showLoading(this, true, newMessageStr)
    }

    fun fileListSingleTouch(pos: Int) {
        gotoFilePlayAndStopGetThumbnailImage(pos)
    }

    /*
     * Description : 선택된 파일에 대한 썸네일 스탑 후 해당 파일 플레이.
     */
    private fun gotoFilePlayAndStopGetThumbnailImage(touchFilePos: Int) {
        /* If the Thumbnail is being downloaded, stop download the Thumbnail. */
        object : Thread() {
            /**
             * Stops thumbnail downloads, waits one second on this background thread, then starts
             * playback from it, so gotoFilePlay runs off the main thread.
             */
            override fun run() {
                if (mThumbnailController != null) {
                    mThumbnailController.stopGetThumbnailImage()
                }
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                }
                gotoFilePlay(touchFilePos)
            }
        }.start()
    }

    /*
     * Description : 선택된 파일에 대한 미디어 플레이.
     */
    fun gotoFilePlay(pos: Int) {
        // Only normal file rows play: cloud files (type 2) through touchFilePlay, event files
        // (type 3) by first requesting their URL. Queue rows and other types do nothing.
        val fileList = fileList
        // 파일 타입 별로 분리
        when (fileList.get(pos).rowType) {
            ListFileRow.ROW_TYPE_FILE -> {
                when (fileList.get(pos).fileType) {
                    2 -> {
                        touchFilePlay(pos, "")
                    }
                    3 -> {
                        getAutoUploadFileUrl(pos)
                    }
                    else -> {}
                }
            }
            else -> {}
        }
    }

    /*
     * Description : 서버의 EAU 파일에 대한 Url 정보를 받아옴.
     */
    private fun getAutoUploadFileUrl(pos: Int) {
        val fileList = fileList
        // Computes the direction mask, which also stores the rids, then asks for the file URL;
        // playback continues in the URL_PLAY result.
        if (fileList.get(pos).rowType == ListFileRow.ROW_TYPE_FILE) {         // 파일 선택
            val file_rid = fileList.get(pos).rid
            mMultiFilesSupport = checkMultifileSupport(
                fileList.get(pos).filePath, pos,
                fileList.get(pos).fileType
            )
            mCloudCtr.getAutoUploadFileURL(
                CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY.toString(), file_rid
            )
        }
    }

    /**
     * Starts playback of a cloud file by one of three routes. With a GPS file and a name lacking
     * "PF", "PR", "IF" and "IR", the GPS file downloads first. With a GPS file and one of those
     * markers, the file plays directly. Without a GPS file, a presigned URL is requested with GPS
     * extraction into tmp.gps. Taps during a pager drag are ignored.
     */
    fun touchFilePlay(pos: Int, vodToken: String) {
        if(isViewPageDragging) {
            return
        }

        var fileName = ""
        var fileType = 2
        mLastTouchPos = pos

        // -100 means no row: the name stays empty and the type stays 2.
        if (pos != -100) {
            val row = fileList[pos]
            val filePath = row.filePath
            fileType = row.fileType

            mMultiFilesSupport = checkMultifileSupport(filePath, pos, fileType)
            fileName = filePath
        }
        mPlayFileName = fileName
        val gpsFileStr = "/data/data/"+ PTA_Application.getAppContext().packageName +"/files/"
        var file = File(gpsFileStr+"tmp.gps")
        // Deletes the tmp.gps left from the previous play before any new download targets it.
        file.delete()
        if (fileType == 2) {
            if (isHaveGpsFile(fileType, fileName) && !fileName.contains("PF") && !fileName.contains("PR") && !fileName.contains("IF") && !fileName.contains("IR")){
                // A sub-stream request uses the S.mp4 name when that variant is listed, and for
                // the presigned route when the model supports sub streams.
                if (!mReqSubStream)
                    checkGPSFileInCloud(fileName)
                else {
                    if (isHaveSubStreamFile(fileType, fileName))
                        checkGPSFileInCloud(fileName.replace(".mp4", "S.mp4"))
                    else
                        checkGPSFileInCloud(fileName)
                }
            } else {
                if (isHaveGpsFile(fileType, fileName)) {
                    if (!mReqSubStream)
                        mCloudCtr.cloudFilePlay(mPlayFileName)
                    else {
                        if (isHaveSubStreamFile(fileType, fileName))
                            mCloudCtr.cloudFilePlay(fileName.replace(".mp4", "S.mp4"))
                        else
                            mCloudCtr.cloudFilePlay(mPlayFileName)
                    }
                    return
                } else {
                    if (!mReqSubStream)
                        mCloudCtr.getPresignedUrlForExtraction(CloudController.CLOUD_RESULT_PRESIGNED_URL_FOR_EXTRACTION, fileName, gpsFileStr + "tmp.gps")
                    else {
                        if (PTA_Application.isSupportSubStreamModel(mListCameraRow!!.model, mListCameraRow!!.fwVersion)) {
                            mCloudCtr.getPresignedUrlForExtraction(
                                CloudController.CLOUD_RESULT_PRESIGNED_URL_FOR_EXTRACTION,
                                fileName.replace(".mp4", "S.mp4"),
                                gpsFileStr + "tmp.gps")
                        } else {
                            mCloudCtr.getPresignedUrlForExtraction(CloudController.CLOUD_RESULT_PRESIGNED_URL_FOR_EXTRACTION, fileName, gpsFileStr + "tmp.gps")
                        }
                    }
                }
            }
        }

        // The loading indicator shows for every call that got past the drag check.
        mHandler.post {
            createCustomProgress("", resources.getString(R.string.please_wait))
        }
    }

    // fileType 1: file on the device, 2: file in the cloud
    private fun isHaveSubStreamFile(fileType: Int, fileName: String) : Boolean {
        // S.mp4 form of the name. Type 1 searches the device GPS name list, type 2 the cloud
        // stream variants; other types give false.
        val newFileName = fileName.replace(".mp4","S.mp4")
        when(fileType) {
            1 -> {
                return (findFileInList(newFileName, mGpsFilesOfDevice))
            }
            2 -> {
                return (findFileInList(newFileName, mSubStreamFilesOfCloud))
            }
        }
        return false
    }
    /**
     * Exact match of the S.mp4 form against the names in the full list.
     */
    private fun isHaveSubStreamFile(fileName: String) : Boolean {
        val newFileName = fileName.replace(".mp4","S.mp4")
        val videoFilesList = fileListAll
        for (i in videoFilesList.indices) {
            var gpsfileName = videoFilesList[i].mFileName
            if(gpsfileName == newFileName)
                return true
        }
        return false
    }

    private fun isHaveGpsFile(fileType: Int, fileName: String) : Boolean {
        // Same GPS name rule as the single-argument isHaveGpsFile, with the list chosen by type: 1
        // device, 2 cloud, others false.
        val index = fileName.lastIndexOf("_")
        val newFileName = if (index == -1) {
            fileName.replace("mp4","gps")
        } else {
            fileName.substring(0, index+2) + ".gps"
        }

        when(fileType) {
            1 -> {
                return (findFileInList(newFileName, mGpsFilesOfDevice))
            }
            2 -> {
                return (findFileInList(newFileName, mGpsFilesOfCloud))
            }
        }
        return false
    }

    /**
     * Stream quality popup with the sub stream preselected. OK sets mReqSubStream from the radio
     * and then either starts a one-file download or plays the touched row; the title and button
     * text depend on isFileDownload.
     */
    private fun showPopup_SelectVideoQuality(isFileDownload : Boolean, isMultiFile : Boolean) {
        mLastTouchPos = getLastTouchPos()

        val viewGroup = findViewById<LinearLayout>(R.id.stream_type_select_layout_root)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.stream_type_select_dialog, viewGroup)

        val streamTypeSelectLayoutRoot = layout?.findViewById<LinearLayout>(R.id.stream_type_select_layout_root)!!
        streamTypeSelectLayoutRoot.isFocusableInTouchMode = true

        val titleText = layout.findViewById<TextView>(R.id.stream_type_select_title_text)
        val checkStreamTypeSelectDesc = layout.findViewById<TextView>(R.id.check_stream_type_select_desc_1)

        val streamType = layout.findViewById<RadioGroup>(R.id.stream_type_select_radio)
        streamType.check(R.id.stream_type_select_sub)
        streamType.setOnCheckedChangeListener { _, _ ->
        }

        val streamTypeSelectCancel = layout.findViewById<View>(R.id.stream_type_select_cancel_button)
        streamTypeSelectCancel.setOnClickListener {
            mSelectVideoQualityPopup!!.dismiss()
        }

        val streamTypeSelectOK = layout.findViewById<View>(R.id.stream_type_select_ok_button)
        streamTypeSelectOK.setOnClickListener {
            mReqSubStream = streamType.checkedRadioButtonId != R.id.stream_type_select_main
            mSelectVideoQualityPopup!!.dismiss()

            createCustomProgress("", resources.getString(R.string.please_wait))
            if (isFileDownload) {
                if (!isMultiFile)
                    startSingleFileDownload()
            }
            else {
                fileListSingleTouch(mLastTouchPos)
            }
        }

        mSelectVideoQualityPopup = Dialog(this)
        mSelectVideoQualityPopup!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mSelectVideoQualityPopup!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mSelectVideoQualityPopup!!.setContentView(layout)
        mSelectVideoQualityPopup!!.window!!.setLayout((WindowManager.LayoutParams.MATCH_PARENT),(WindowManager.LayoutParams.WRAP_CONTENT))
        if(isFileDownload) {
            titleText.text = getString(R.string.select_video_download_quality)
            checkStreamTypeSelectDesc.visibility = View.GONE
            layout.findViewById<TextView>(R.id.text_stream_type_select_ok_button_text).setText(R.string.download)
        } else {
            titleText.text = getString(R.string.select_video_stream)
            checkStreamTypeSelectDesc.visibility = View.VISIBLE
            layout.findViewById<TextView>(R.id.text_stream_type_select_ok_button_text).setText(R.string.str_yes)
        }
        mSelectVideoQualityPopup!!.setCancelable(true)
        mSelectVideoQualityPopup!!.show()

    }

    /**
     * Direction and stream popup for downloading or moving one recording. It checks which of the
     * four direction prefixes exist in the full list, checks those boxes, and offers the main or
     * sub stream depending on what exists and what the model supports. OK collects the matching
     * rows into mMultiSelectFileArray, marks the shown rows selected and starts the download or
     * the move.
     */
    fun showPopup_SelectVideoQualityAndType(isFileDownload: Boolean, isMultiFile: Boolean) {
        // 스트림, 비디오타입 선택 가능한 팝업 보임
        val fileArray = fileListAll
        val listView: ArrayList<ListFileRow> = fileList
        mLastTouchPos = getLastTouchPos()


        mMultiSelectFileArray.clear()
        val fileName = listView[mLastTouchPos].mFileName!!
        // Direction prefixes: "abc_NF.mp4" gives "abc_NF", "abc_NR", "abc_NI" and "abc_NO".
        // Matching by containment also catches the S.mp4 and L.mp4 forms.
        val frontFilePath = fileName.substring(0, fileName.lastIndexOf("_") + 2) + "F"
        val rearFilePath = fileName.substring(0, fileName.lastIndexOf("_") + 2) + "R"
        val interiorFilePath = fileName.substring(0, fileName.lastIndexOf("_") + 2) + "I"
        val optionFilePath = fileName.substring(0, fileName.lastIndexOf("_") + 2) + "O"
        var frontExist = false
        var rearExist = false
        var interiorExist = false
        var optionExist = false
        for (fileListData in fileArray) {
            if (fileListData.mFileName!!.contains(frontFilePath)) frontExist = true
            if (fileListData.mFileName!!.contains(rearFilePath)) rearExist = true
            if (fileListData.mFileName!!.contains(interiorFilePath)) interiorExist = true
            if (fileListData.mFileName!!.contains(optionFilePath)) optionExist = true
        }
        val selectVideoQualityLayout: LinearLayout? = findViewById(R.id.stream_type_select_layout_root)
        val factory = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView: View = factory.inflate(R.layout.select_upload_video_type_dialog_new, selectVideoQualityLayout)
        val rootLayout: LinearLayout = popupView.findViewById(R.id.select_upload_video_type_layout_root)
        rootLayout.isFocusableInTouchMode = true

        var largeStream = 0
        var smallStream = 0



        val mPopup_title: TextView = popupView.findViewById(R.id.select_upload_video_type_title_text)
        mPopup_title.text = getString(R.string.s_video_download_option)

        val mPopup_summary: TextView = popupView.findViewById(R.id.select_upload_video_type_title_summary)
        mPopup_summary.visibility = View.GONE

        val mPopupView: RadioGroup = popupView.findViewById(R.id.select_upload_video_type_radio)
        mPopupView.check(R.id.select_upload_video_type_original) // 값 설정
        mPopupView.setOnCheckedChangeListener { group, checkedId ->
        }

        val tmpString = String.format(this.getString(R.string.s_original_file_s), PTA_Application.getVideoQuality(mListCameraRow!!.model, listView[mLastTouchPos].mFileName))
        popupView.findViewById<TextView>(R.id.select_upload_video_type_original).text = tmpString.replace(" ()", "")

        popupView.findViewById<TextView>(R.id.select_upload_video_type_bottom_text).visibility = View.GONE // 사용되지 않음
        // Move mode: the title becomes the upload option text, the original-stream choice is
        // hidden and low quality is checked.
        if (!isFileDownload) {

            // 비디오를 파일업로드 action인 경우 => 팝업창 텍스트 변경 & mainstream 텍스트 사라짐
            mPopup_title.text = getString(R.string.s_video_upload_option)
            mPopup_summary.visibility = View.VISIBLE
            popupView.findViewById<TextView>(R.id.select_upload_video_type_original).visibility = View.GONE
            popupView.findViewById<RadioButton>(R.id.select_upload_video_type_low).isChecked = true
            popupView.findViewById<TextView>(R.id.select_upload_video_type_ok_text).text = getString(R.string.move)
        } else {
            popupView.findViewById<TextView>(R.id.select_upload_video_type_ok_text).text = getString(R.string.download)
            // Event files offer only the sub stream; other files scan the recording's rows for a
            // main and a sub stream.
            if (listView[mLastTouchPos].fileType == 3) {
                largeStream = 0; smallStream = 1
            } else { // 리스트에 선택된 파일과 같은 시간의 파일만 찾음
                val matchesFileName: String = fileName.substring(0, fileName.lastIndexOf("_") + 2)
                largeStream = 0
                smallStream = largeStream
                val arr: ArrayList<ListFileRow> = fileListAll
                for (list1Data in arr) {
                    if (list1Data.mFileName!!.contains(matchesFileName)) {
                        if (largeStream == 0 && !PTA_Application.isSubstreamFile(list1Data.mFileName!!)) largeStream = 1
                        if (smallStream == 0 && PTA_Application.isSubstreamFile(list1Data.mFileName!!)) smallStream = 1
                    }
                }
            }
            // A missing main stream forces the sub stream, and a missing sub stream forces the
            // main one. If neither is found, the main-stream branch runs last and wins.
            if (largeStream == 0) {
                mReqSubStream = true
                popupView.findViewById<TextView>(R.id.select_upload_video_type_original).visibility = View.GONE
                popupView.findViewById<RadioButton>(R.id.select_upload_video_type_low).isChecked = true
            }
            if (smallStream == 0) {
                mReqSubStream = false
                popupView.findViewById<TextView>(R.id.select_upload_video_type_low).visibility = View.GONE
                popupView.findViewById<RadioButton>(R.id.select_upload_video_type_original).isChecked = true
            }
        }
        // Models without sub-stream support never show the low-quality choice.
        if (!PTA_Application.isSupportSubStreamModel(mListCameraRow!!.model, mListCameraRow!!.fwVersion)) {
            popupView.findViewById<View>(R.id.select_upload_video_type_low).visibility = View.GONE
        }

        val checkbox_front: CheckBox = popupView.findViewById(R.id.checkbox_stream_type_select_video_type_front)
        val checkbox_rear: CheckBox = popupView.findViewById(R.id.checkbox_stream_type_select_video_type_rear)
        val checkbox_interior: CheckBox = popupView.findViewById(R.id.checkbox_stream_type_select_video_type_interior)
        val checkbox_option: CheckBox = popupView.findViewById(R.id.checkbox_stream_type_select_video_type_option)


        val mPopupCanBtn: View = popupView.findViewById(R.id.select_upload_video_type_cancel_button)
        mPopupCanBtn.setOnClickListener { mSelectStreamOptionsPopup!!.dismiss() }
        val mPopupOkBtn: View = popupView.findViewById(R.id.select_upload_video_type_ok_button)
        mPopupOkBtn.setOnClickListener {
            // The sub stream is requested whenever the original choice is not checked.
            mReqSubStream = mPopupView.getCheckedRadioButtonId() != R.id.select_upload_video_type_original
            for (list1Data in fileListAll) {
                // Rows of checked directions are taken when their stream kind matches the request.
                // When moving, every row of a checked direction is taken whatever its stream.
                if (checkbox_front.isChecked && list1Data.mFileName!!.contains(frontFilePath)
                        || checkbox_rear.isChecked && list1Data.mFileName!!.contains(rearFilePath)
                        || checkbox_interior.isChecked && list1Data.mFileName!!.contains(interiorFilePath)
                        || checkbox_option.isChecked && list1Data.mFileName!!.contains(optionFilePath)) {


                    if (mReqSubStream) { // mReqSubStream - small stream이 체크된 경우
                        if (PTA_Application.isSubstreamFile(list1Data.mFileName!!)) { // 선택된 파일 && substream
                            mMultiSelectFileArray.add(list1Data)
                            continue
                        }
                    }

                    if (!mReqSubStream) {
                        if (!PTA_Application.isSubstreamFile(list1Data.mFileName!!)) { // 선택된 파일 && mainstream
                            mMultiSelectFileArray.add(list1Data)
                            continue
                        }
                    }

                    // 파일 다운로드가 아닐 때, 무조건 추가
                    if (!isFileDownload) {
                        mMultiSelectFileArray.add(list1Data)
                        continue
                    }
                }
            }
            mSelectStreamOptionsPopup!!.dismiss()
            // Updates isSelected on the shown rows for each direction.
            changeSelectedSatus(checkbox_front.isChecked, checkbox_rear.isChecked, checkbox_interior.isChecked, checkbox_option.isChecked)
            createCustomProgress("", resources.getString(R.string.please_wait))

            if (!isFileDownload) startFileMoveToCloud() else startMultiFileDownload()
        }
        // OK stays enabled only while at least one direction box is checked.
        checkbox_front.setOnClickListener { view: View? -> mPopupOkBtn.setEnabled(checkbox_front.isChecked || checkbox_rear.isChecked || checkbox_interior.isChecked || checkbox_option.isChecked) }
        checkbox_rear.setOnClickListener { view: View? -> mPopupOkBtn.setEnabled(checkbox_front.isChecked || checkbox_rear.isChecked || checkbox_interior.isChecked || checkbox_option.isChecked) }
        checkbox_interior.setOnClickListener { view: View? -> mPopupOkBtn.setEnabled(checkbox_front.isChecked || checkbox_rear.isChecked || checkbox_interior.isChecked || checkbox_option.isChecked) }
        checkbox_option.setOnClickListener { view: View? -> mPopupOkBtn.setEnabled(checkbox_front.isChecked || checkbox_rear.isChecked || checkbox_interior.isChecked || checkbox_option.isChecked) }

        // DR770X Box에서는 인테리어 체크박스 대신 옵션카메라 체크박스 표시
        val model = mListCameraRow!!.model
        // For one model name, the option box replaces the interior box.
        if (model.contains("DR770X Box")) {
            checkbox_interior.setVisibility(View.GONE)
            checkbox_option.setVisibility(View.VISIBLE)
        }

        // Only existing directions are shown and checked. The option box is hidden when no option
        // file exists; the other boxes keep their layout visibility.
        if (frontExist) {
            checkbox_front.visibility = View.VISIBLE
            checkbox_front.isEnabled = true
            checkbox_front.isChecked = true
        }
        if (rearExist) {
            checkbox_rear.visibility = View.VISIBLE
            checkbox_rear.isEnabled = true
            checkbox_rear.isChecked = true
        }
        if (interiorExist) {
            checkbox_interior.visibility = View.VISIBLE
            checkbox_interior.isEnabled = true
            checkbox_interior.isChecked = true
        }
        if (optionExist) {
            checkbox_option.visibility = View.VISIBLE
            checkbox_option.isEnabled = true
            checkbox_option.isChecked = true
        }else{
            checkbox_option.visibility=View.GONE
        }

        mSelectStreamOptionsPopup = Dialog(this, com.google.android.material.R.style.Theme_AppCompat_Light_Dialog_Alert)
        mSelectStreamOptionsPopup!!.requestWindowFeature(Window.FEATURE_NO_TITLE) // 타이틀 제거
        mSelectStreamOptionsPopup!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mSelectStreamOptionsPopup!!.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        mSelectStreamOptionsPopup!!.setCanceledOnTouchOutside(false)
        mSelectStreamOptionsPopup!!.setContentView(popupView)
        if (isFileDownload) {
            mPopup_title.text = getString(R.string.s_video_download_option)
            mPopup_summary.visibility = View.GONE
        }
        mSelectStreamOptionsPopup!!.setCancelable(true)
        mSelectStreamOptionsPopup!!.show()
    }

    /**
     * Marks the touched recording's rows per direction. Each direction name swaps the character
     * after the prefix and keeps the rest, so "abc_NFS.mp4" gives "abc_NRS.mp4" for rear. Only
     * rows whose names match exactly in the shown list are updated.
     */
    private fun changeSelectedSatus(isFront: Boolean, isRear: Boolean, isInterior: Boolean, isOption: Boolean) {
        val selectedFile = ArrayList<ListFileRow>()
        selectedFile.add(fileList[mLastTouchPos])
        for (i in selectedFile.indices) {
            val idx: Int
            val singleFileName = selectedFile[i].mFileName!!
            idx = singleFileName.lastIndexOf("_")
            val length = fileList.size
            val front_filename = singleFileName.substring(0, idx + 2) + "F" + singleFileName.substring(idx + 3)
            val rear_filename = singleFileName.substring(0, idx + 2) + "R" + singleFileName.substring(idx + 3)
            val interior_filename = singleFileName.substring(0, idx + 2) + "I" + singleFileName.substring(idx + 3)
            val option_filename = singleFileName.substring(0, idx + 2) + "O" + singleFileName.substring(idx + 3)
            for (j in 0 until length) {
                val row = fileList[j]
                if (front_filename == row.mFileName) row.isSelected = isFront
                else if (rear_filename == row.mFileName) row.isSelected = isRear
                else if (interior_filename == row.mFileName) row.isSelected = isInterior
                else if (option_filename == row.mFileName) row.isSelected = isOption
            }
        }
    }

    /**
     * Downloads the collected selection. When the sub stream is requested, non-sub rows are
     * replaced by clones renamed to S.mp4, and the originals in the page lists keep their names.
     * An empty selection starts nothing.
     */
    private fun startMultiFileDownload() {
        val reqFileName = ArrayList<ListFileRow>()
        for (f in mMultiSelectFileArray) reqFileName.add(f)
        val saveRootPath: String = PTA_Application.getDownloadedVideosPath() + "/"
        if (reqFileName.size <= 0) return
        val useSubstreamDownload = mReqSubStream
        if (useSubstreamDownload) {
            val length = reqFileName.size
            for (i in 0 until length) {
                val newOne = reqFileName[i].clone() as ListFileRow
                val fileName = reqFileName[i].mFileName

                if (!PTA_Application.isSubstreamFile(fileName)) {
                    newOne.mFileName = newOne.mFileName!!.replace(".mp4", "S.mp4")
                    PTA_Application.checkCloudNative3Support(
                        mListCameraRow!!.getModel(), mListCameraRow!!.getFWVersion()
                    )
                    reqFileName[i] = newOne
                }
            }
        }
        startFileDownload(reqFileName, saveRootPath)
    }

    /**
     * 권한 요청 결과를 확인한 후 다운로드를 진행합니다.
     *
     * @param requestCode  요청 코드
     * @param permissions  퍼미션 배열
     * @param grantResults 결과값 배열
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Handles storage permission results for codes 2000, 2100 and 2200. Any denied permission
        // opens the settings prompt. Then free space is checked with checkMemoryFreeSize(500), and
        // a failure dialog shows if the check fails. Code 2000 reopens the download popup; code
        // 2100 first finds the row named in mIntentDownloadFile.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 2000 || requestCode == 2100 || requestCode == 2200
        ) {
            for (result in grantResults) {
                if (result < 0) {
                    showGotoPermissionCheckSettingPopup()
                    return
                }
            }
            if (!PTA_Application.checkMemoryFreeSize(500)) {
                val title: String = getString(R.string.s_download_failed)
                val message: String =
                    getString(R.string.s_failed_to_save_video_to_your_device_pl)
                val activity = this
                mHandler.post(Runnable {
                    CustomDialog(
                        activity,
                        0,
                        title,
                        message,
                        true,
                        false
                    ).show()
                })
                return
            }
            if (requestCode == 2000) showSelectDownloadStreamType(
                getLastTouchPos()
            )
            else if (requestCode == 2100) {
                val row = fileList
                val path =
                    mIntentDownloadFile!!.extras!!.getString("videopath")!!
                val path_s: String = path.replace(".mp4", "S.mp4")
                val location = mIntentDownloadFile!!.extras!!.getString("filelocation")!!
                val chechedRow = row[getLastTouchPos()]
                // Location FILE_CLOUD maps to type 2 and FILE_EVENT_AUTO_UPLOAD to 3; anything
                // else maps to 1, which goes straight to the popup.
                val fileType: Int = if (location == "FILE_CLOUD") 2
                else if (location == "FILE_EVENT_AUTO_UPLOAD") 3
                else 1
                if (fileType == 1) {
                    showSelectDownloadStreamType(mLastTouchPos)
                    return
                }
                // If the touched row is not the named file, the first row of the same type whose
                // path is the name or its S.mp4 form becomes mLastTouchPos.
                if (!chechedRow.mFileName.equals(path)) {
                    val length = row.size
                    for (idx in 0 until length) {
                        if (fileType == row[idx].fileType && (path == row[idx].filePath || path_s == row[idx].filePath)) {
                            mLastTouchPos = idx
                            break
                        }
                    }
                }
                showSelectDownloadStreamType(getLastTouchPos())
                return
            }
        }
    }

    private fun fileCopyToInternal(vodToken: String) {
        val row = fileList[mLastTouchPos]
        row.vodToken = vodToken
        val download_file_path = PTA_Application.getDownloadedVideosPath() + "/"
        if (!File(download_file_path).exists()) {
            val mDir = File(download_file_path)
            if (!mDir.exists()) mDir.mkdirs()
        }
        startFileDownload(row, download_file_path)
    }

    override fun fileDownloadProgressMessage(message: String?) {
        if (download_progress_dialog != null) {
            if (download_progress_dialog!!.isShowing) {
                download_progress_dialog!!.setMessage(message)
                download_progress_dialog!!.setFileCountStr("")
            }
        }
    }

    override fun fileDownloadProgress(file_count: Int, download_file_count: Int, progress: Int) {
        if (mSelectFileCount == -1) {
            Companion.mCloudCtr.stopHttpFileDownloadThread()
        }
        if (download_progress_dialog != null) {
            download_progress_dialog!!.setProgress(progress)
            if (progress >= 100) {
                download_progress_dialog!!.setProgress(0)
            }
        }
        mFileDownloadCheckCount = 0
    }

    private fun destroyFileDownloadProgress() {
        if (download_progress_dialog != null) {
            download_progress_dialog!!.dismiss()
            download_progress_dialog = null
        }
    }

    private fun startEventAutoUploadFilePlay(fileName: String, url: String) {
        // Syncs mLastTouchPos with getLastTouchPos() before the row is read and the adapter is
        // notified.
        mLastTouchPos = getLastTouchPos()
        val row = fileList[mLastTouchPos]
        row.isPlayed = true
        val activity = this
        mHandler.post(Runnable {
            val adapter = activity.fileAdapter
            adapter?.notifyItemChanged(activity.mLastTouchPos)
        })
        CloudListCameraActivity.mFileListForTransfer = fileList.clone() as ArrayList<ListFileRow>
        CloudListCameraActivity.mFileListAllForTransfer = fileListAll.clone() as ArrayList<ListFileRow>
        CloudListCameraActivity.mGpsFileList = mGpsFilesOfCloud.clone() as ArrayList<String>
        val intent = Intent(this, CloudFileExoPlayActivity::class.java)
        intent.putExtra("FILE_LOCATION", "FILE_EVENT_AUTO_UPLOAD")
        intent.putExtra("MEDIA_PATH", url)
        intent.putExtra("SECOND_EXIST", mMultiFilesSupport)
        intent.putExtra("FILE_NAME", fileName)
        intent.putExtra("USE_MAP_TYPE", "0")
        intent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig())
        val checked_use_gps_allow = mListCameraRow!!.getUseGpsAllowInfo()
        intent.putExtra("USE_GPS_ALLOW", checked_use_gps_allow)
        intent.putExtra("GPS_DATA_TYPE_LIVE_GPS", fileName.contains("EL.mp4"))
        intent.putExtra("EAUFILE_RID_FRONT", mEAUFileRid_Front)
        intent.putExtra("EAUFILE_RID_REAR", mEAUFileRid_Rear)
        intent.putExtra("EAUFILE_RID_INTERIOR", mEAUFileRid_Interior)
        intent.putExtra("EAUFILE_RID_OPTION", mEAUFileRid_Option)
        intent.putExtra("IS_CAMERA_ONLINE", mListCameraRow!!.getMode() == 1)
        intent.putExtra("LIST_FILE_ROW", row)
        intent.putExtra("SUPPORT_SHARE_TO_EVENT_MAP", true)
        intent.putExtra("LIST_LAST_POS", mLastTouchPos)
        intent.putExtra("fw_model_name", mListCameraRow!!.getModel())
        intent.putExtra("fw_ver_name", mListCameraRow!!.getFWVersion())
        startActivityForResult(intent, 0)
    }

    private fun showFileDownloadErrorMsg(res: Int) {
        var res = res
        val msg: String
        if (res == 400) msg = getString(R.string.error_invalid_parameter)
        else if (res == 500) msg = getString(R.string.error_server_error)
        else if (res == 401) msg = getString(R.string.error_invalid_parameter)
        else if (res == 402) {
            val activity = this
            mHandler.post(Runnable { activity.showFileLimitErrorMsg(0) })
            return
        } else if (res == 404) msg = getString(R.string.copy_to_internal_fail_overwrite)
        else if (res == 422) msg = getString(R.string.camera_busy)
        else if (res == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD_CANCEL || res == CloudController.CLOUD_RESULT_CLOUD_FILE_DOWNLOAD_CANCEL) {
            val activity = this
            mHandler.post(Runnable {
                PTA_Application.showCustomToast(
                    activity,
                    getString(R.string.s_download_canceled)
                )
            })
            return
        } else {
            res = 0
            val activity = this
            mHandler.post(Runnable {
                val title: String = getString(R.string.s_download_failed)
                val message: String =
                    getString(R.string.s_failed_to_save_video_to_your_device_pl)
                CustomDialog(activity, res, title, message, true, false).show()
            })
            return
        }
        val activity = this
        mHandler.post(Runnable { activity.alert_ok_dialog(msg) })
    }

    fun alert_ok_dialog(title: String?) {
        val activity = this
        val Title: String = ""
        val message = title!!
        val AlertDialog = CustomDialog(activity, R.drawable.dinfo, Title, message, true, false)
        AlertDialog.show()
    }

    fun showResetFilter(show: Boolean) {
        if (show) {
            mBtnResetFilter.visibility = View.VISIBLE
            mBtnTips.visibility = View.GONE
        } else {
            mBtnResetFilter.visibility = View.GONE
            mBtnTips.visibility = View.VISIBLE
        }
    }

    fun checkFiltering(): Boolean {
        return if (mCurPos == 0) pageAdapter.mFragmentStorageMyDrive.isFiltering
        else pageAdapter.mFragmentLiveEventUpload.isFiltering()
    }

    fun showPopup_deleteQueue(pos: Int) {
        val activity = this
        val listener = View.OnClickListener {
            val fileName = activity.fileList[pos].mFileName!!
            val type =
                if (activity.fileList[pos].fileType == 2) "manual" else "auto"
            val targetInfo =
                arrayListOf(CloudController.removeQueueListInfo(fileName, type))
            activity.createCustomProgress(
                "",
                activity.resources.getString(R.string.please_wait)
            )
            Companion.mCloudCtr.removeUploadQueueList(targetInfo)
        }
        val message = getString(R.string.cancel_uploading_file)
        val dialog = CustomDialog(
            this,
            R.drawable.dinfo,
            "",
            message,
            listener,
            true
        )
        dialog.show()
    }

    fun clearFileList() {
        if (mCurPos == 0) pageAdapter.mFragmentStorageMyDrive.clearFileList()
        else pageAdapter.mFragmentLiveEventUpload.clearFileList()
    }

    private fun initEnableDateHashMap() {
        mEnableDateHashMap.clear()
        for (fileRow: ListFileRow in fileListAll) {
            if (fileRow.rowType == ListFileRow.ROW_TYPE_FILE) {
                val fileName = fileRow.mFileName!!
                if (checkOriginalFileName(fileName)) {
                    mEnableDateHashMap.put(fileName.substring(0, 8), "true")
                }
            }
        }
    }

    private fun checkOriginalFileName(fileName: String): Boolean {
        return Pattern.matches("^\\d{8}\\_\\d{6}\\S+.", fileName)
    }

    private fun clearSelectedDateHashMap() {
        clearSelectedDateHashMap(getSelectedDateHashMap(), getSelectedDateArrayByCalendar())
    }

    private fun clearSelectedDateHashMap(selectedDateHashMap: HashMap<String, String>, selectedDateArrayByCalendar: ArrayList<String>?) {
        selectedDateHashMap.clear()
        selectedDateArrayByCalendar?.clear()
    }

    fun showPopup_CalendarFileFilter(button: Button) {
        var mSelectedDateArrayByCalendar: ArrayList<String>? = getSelectedDateArrayByCalendar()
        val selectedDateHashMap = getSelectedDateHashMap()
        val tempSelectedDates = HashMap<String, String>()
        tempSelectedDates.putAll(selectedDateHashMap)
        mCalendarFileFilterOpened = true
        initEnableDateHashMap()
        val tempEnableDateHashMap = mEnableDateHashMap.clone() as HashMap<String, String>
        val tempSelectedDateHashMap = selectedDateHashMap.clone() as HashMap<String, String>
        var tempSelectedDateArray: ArrayList<String>? = mSelectedDateArrayByCalendar!!.clone() as ArrayList<String>
        val OKClickListener: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(view: View?) {
                val popupSelectedDateArray = mCalendarFileFilterPopup!!.selectedDate
                tempSelectedDateArray = popupSelectedDateArray
                selectedDateHashMap.clear()
                val iter: MutableIterator<String> = tempSelectedDateArray!!.iterator()
                while (iter.hasNext()) {
                    val date = iter.next()
                    selectedDateHashMap.put(date, "true")
                }
                setSelectedDates()
                mEnableDateHashMap.clear()
                mEnableDateHashMap.putAll(tempEnableDateHashMap)
                mCalendarFilterChanged = mSelectedDateArrayByCalendar!!.size != 0
                mCalendarFileFilterOpened = false
                // Check selected filtering
                showResetFilter(checkFiltering())
                if (!tempSelectedDates.equals(selectedDateHashMap)) {
                    fileListView.scrollToPosition(0)
                }
                checkFileTypeFilter(fileListAll)
            }
        }
        val cancelClickListener = View.OnClickListener {
            clearSelectedDateHashMap(tempSelectedDateHashMap, tempSelectedDateArray)
        }
        mCalendarFileFilterPopup = CalendarFileFilterDialog(this, OKClickListener, cancelClickListener)
        mCalendarFileFilterPopup!!.setSelectedDateInfo(tempSelectedDateHashMap)
        mCalendarFileFilterPopup!!.setEnableDateInfo(tempEnableDateHashMap)
        mCalendarFileFilterPopup!!.setRangeModeOnly(true)
        mCalendarFileFilterPopup!!.setOnDismissListener {
            button.isSelected = selectedDateHashMap.size != 0
        }
        mCalendarFileFilterPopup!!.show()
    }

    internal fun checkSelectedDateFile(mFileList: ArrayList<ListFileRow>, mSelectedDateArrayByCalendar: ArrayList<String>?) {
        var fileRow: ListFileRow
        var fileName: String
        var fileDate: String?
        val cnt = mFileList.size

        if (mSelectedDateArrayByCalendar != null && !mSelectedDateArrayByCalendar.isEmpty()) {
            getCalendarFilter().isSelected = true
            for (i in cnt-1 downTo 0) {
                fileRow = mFileList[i]
                if (fileRow.rowType == ListFileRow.ROW_TYPE_FILE) {
                    fileName = fileRow.mFileName!!
                    if (checkOriginalFileName(fileName)) {
                        fileDate = fileName.substring(0, 8)
                        if (!mSelectedDateArrayByCalendar.contains(fileDate))
                            mFileList.removeAt(i)
                    }
                }
            }
        } else {
            getCalendarFilter().isSelected = false
        }

        mFilterArray = getFilterArray()

        val isReset = getCalendarFilter().isSelected or mFilterArray!![0] or mFilterArray!![1] or mFilterArray!![2] or mFilterArray!![3]
        mHandler.post { showResetFilter(isReset) }
    }

    fun showNoVideo(show: Boolean) {
        if (mCurPos == 0)
            pageAdapter.mFragmentStorageMyDrive.showNOVideos(show)
        else
            pageAdapter.mFragmentLiveEventUpload.showNOVideos(show)
    }

    fun getCalendarFilter(): Button {
        if (mCurPos == 0)
            return pageAdapter.mFragmentStorageMyDrive.btnCalendarFilter
        else
            return pageAdapter.mFragmentLiveEventUpload.btnCalendarFilter
    }

    fun getSelectedDateArrayByCalendar(): ArrayList<String> {
        if (mCurPos == 0)
            return pageAdapter.mFragmentStorageMyDrive.mSelectedDateArrayByCalendar
        else
            return pageAdapter.mFragmentLiveEventUpload.mSelectedDateArrayByCalendar
    }

    fun getSelectedDateHashMap(): HashMap<String, String> {
        if (mCurPos == 0)
            return pageAdapter.mFragmentStorageMyDrive.mSelectedDateHashMap
        else
            return pageAdapter.mFragmentLiveEventUpload.mSelectedDateHashMap
    }

    fun checkValidCamera(cameraName: String): Boolean {
        for(camera: CloudListCameraActivity.ListCameraRow in mListCameraArray) {
            if (camera.label.equals(cameraName)) {
                if (!camera.isValid)
                    return false
            }
        }

        return true
    }

    private fun showGotoPermissionCheckSettingPopup() {
        val msg = getString(R.string.photo_library_access_disabled)
        val okButtonClickListener = View.OnClickListener {
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:" + PTA_Application.getAppContext().packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            PTA_Application.getAppContext().startActivity(intent)
        }


        val resultDialog = CustomDialog(this, R.drawable.dinfo, "", msg, okButtonClickListener, true)
        resultDialog.setButtonText(getString(R.string.goto_location_service_setup), getString(R.string.button_cancel))
        resultDialog.setCancelable(false)
        resultDialog.show()
    }

    private fun resetPlayedVideo() {
        fileList.forEach { it.isPlayed = false }
        if (mCurPos == 0) {
            pageAdapter.mFragmentStorageMyDrive.mFileAdapter?.notifyDataSetChanged()
        } else {
            pageAdapter.mFragmentLiveEventUpload.mFileAdapter?.notifyDataSetChanged()
        }
    }

    private fun setSelectedDates() {
        if (mCurPos == 0) {
            pageAdapter.mFragmentStorageMyDrive.mSelectedDateArrayByCalendar.clear()
            pageAdapter.mFragmentStorageMyDrive.mSelectedDateArrayByCalendar.addAll(mCalendarFileFilterPopup!!.selectedDate)
        } else {
            pageAdapter.mFragmentLiveEventUpload.mSelectedDateArrayByCalendar.clear()
            pageAdapter.mFragmentLiveEventUpload.mSelectedDateArrayByCalendar.addAll(mCalendarFileFilterPopup!!.selectedDate)
        }
    }

    fun showPopup_usageWarning(usage: Float, limit: Float) {
        if (!isShowUsagePopup) return
        isShowUsagePopup = false
        var usagePercent = ((usage / limit) * 100).toInt()
        val warningMessageDisplayManager = StorageWarningMessageDisplayManager.getStorageWarningMessageDisplayManager(this@CloudStorageActivity)
        if (warningMessageDisplayManager.oldDataCheck(mCloudCtr.userEmail))
            warningMessageDisplayManager.resetStorageUsageInfo()
        warningMessageDisplayManager.showStorageWarningMessage(mCloudCtr.userEmail, mListCameraRow!!.serialNumber, usagePercent)
    }

    fun getShowExpireText(fileDate: String): Int {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val cal = Calendar.getInstance()
        cal.timeZone = TimeZone.getDefault()
        // Formatting and re-parsing today drops the time of day, so both values are local
        // midnights, and diff is rounded to a whole number of days across a daylight saving change.
        val date = format.format(cal.time)
        cal.setTime(format.parse(fileDate))
        val fileDateTime = cal.getTime().getTime()
        val nowDateTime = format.parse(date).time
        var diff = Math.round((fileDateTime - nowDateTime) / (86400 * 1000.0)) * (86400 * 1000L)

        if (diff <= (86400 * 1000L)) return 24
        else if (diff <= (86400 * 1000L) * 2) return 2
        else if (diff <= (86400 * 1000L) * 3) return 3
        else
            return 0
    }

    fun getMoreNoExpTime(currentHeaderExpTime: Int, newExpTime: Int) :String {
        var str = ""
        if (newExpTime == 0) {
            return "" // not display
        }
        if (currentHeaderExpTime == 0) {
            // now none message, display now message
        } else if (newExpTime != 24 && newExpTime <= currentHeaderExpTime) {
            // new message expires sooner, display it
        } else if (newExpTime == 24) {
            // 24 hours message is always displayed
        } else {
            return ""
        }

        if (newExpTime == 2) {
            str = getString(R.string.s_videos_will_expire_in_2_days)
        } else if (newExpTime == 3) {
            str = getString(R.string.s_videos_will_expire_in_3_days)
        } else if (newExpTime == 24) {
            str = getString(R.string.s_videos_will_expire_in_24_hours)
        }

        return str
    }

    fun showPopupTips() {
        val layout : LinearLayout? = findViewById(R.id.popup_sd_card_list_tips_bg)
        val inflater : LayoutInflater = getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout2 = inflater.inflate(R.layout.popup_live_event_upload_tips, layout, false)
        val tipsPopup = Dialog(this)
        val closeButton: Button = layout2.findViewById(R.id.btn_tips_close)
        closeButton.setOnClickListener({
            tipsPopup.dismiss()
        })

        tipsPopup.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window : Window? = tipsPopup.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        tipsPopup.setContentView(layout2)
        tipsPopup.setCancelable(false)
        tipsPopup.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        tipsPopup.setOnKeyListener( object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                    dialog?.dismiss()
                }
                return  true
            }
        })
        tipsPopup.show()
    }

    fun checkDownloadPermission(fileType: Int) : Boolean {
        if (mCloudPasswordCtr.userType.compareTo("User") == 0) {
            return false
        } else {
            val download = CloudUserPermissionController.getValue(CloudUserPermissionController.PERMISSION_FILE_DOWNLOAD)
            val liveView = CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_DEVICE_FILE_PLAY)
            val playbackView = CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_CLOUD_FILE_PLAY)
            val downloadPermission = if (download != -1) true else false
            // file type 1 is a file on the device
            if (fileType == 1) {
                return downloadPermission && liveView
            } else {
                return downloadPermission && playbackView
            }
        }
    }

    fun getFilterArray(): Array<Boolean> {
        return if (mCurPos == 0) {
            pageAdapter.mFragmentStorageMyDrive.filterArray
        } else {
            pageAdapter.mFragmentLiveEventUpload.filterArray
        }
    }

    /**
     * 多选删除Item类
     *
     */
    inner class RightAction : ActionBar.AbstractAction() {
        init {
            super.setTouchInterval(false)
        }

        override fun performAction(view: View?) {
            getSelectedFiles()
            mActionFileIndex = 0
            val isSelectAll = selectAll
            multiFileDeleteConfirm(isSelectAll, true)
        }
    }

    /**
     * 多选删除Item类
     *
     */
    inner class HomeAction : ActionBar.AbstractAction {
        constructor(iconId: Int, presIconId: Int) : super(iconId, presIconId) {
            super.setTouchInterval(false)
        }

        override fun performAction(view: View?) {
            setMultiFileSelectMode(false)
        }
    }

    /**
     * 多选删除
     */
    fun initActionBar() {
        mActionBar = findViewById<View>(R.id.storage_actionbar) as ActionBar

        //home
        mActionBar!!.setHomeAction(
            HomeAction(
                R.drawable.img_actionbar_close,
                R.drawable.img_actionbar_close_on
            )
        )

        //title
        mActionBar!!.setTitle(R.string.s_multi_delete_mode)


        //删除
        mDeleteButtonView =
            mActionBar!!.inflateActionEx(RightAction(), ActionBar.ACTION_TYPE_TEXT)
        setDeleteCount(0)

        mActionBar!!.addActionEx(mDeleteButtonView)
    }

    fun setDeleteCount(cnt: Int) {
        mSelectedCount = cnt
        var count = String.format(Locale.US, " (%d)", mSelectedCount)
        val itemTextView: TextView =
            mDeleteButtonView!!.findViewById<View>(R.id.actionbar_item_text) as TextView
        itemTextView.setTextColor(getColor(R.color.text_color_red))
        val deleteButton =
            mDeleteButtonView!!.findViewById<View>(R.id.actionbar_item_text_btn) as ImageButton //delete button
        if (mSelectedCount == 0) {
            deleteButton.isEnabled = false
            itemTextView.isEnabled = false
            itemTextView.setTextColor(getColor(R.color.red1_dis))
            count = ""
        } else {
            deleteButton.isEnabled = true
            itemTextView.isEnabled = true
            itemTextView.setTextColor(getColor(R.color.red1))
        }
        itemTextView.text = getString(R.string.delete) + count
    }

    /**
     * 进入正常模式和多选删除模式切换
     */
    fun setMultiFileSelectMode(multiMode: Boolean) {
        setDeleteCount(0)
        showGNB(!multiMode)
        if (fileAdapter != null) fileAdapter!!.setCheckAll(false)
        if (multiMode) {
            mCurMode = FILE_DELETE
            findViewById<View>(R.id.view_storage_camera_list).visibility = View.GONE
            mActionBar!!.visibility = View.VISIBLE
            findViewById<View>(R.id.view_scrollview_filelist_type).visibility = View.GONE
            viewPage.isUserInputEnabled = false
        } else {
            mCurMode = FILE_CLOUD_LIST
            findViewById<View>(R.id.view_storage_camera_list).visibility = View.VISIBLE
            mActionBar!!.visibility = View.GONE
            findViewById<View>(R.id.view_scrollview_filelist_type).visibility = View.VISIBLE
            viewPage.isUserInputEnabled = true
            setFileListMode()
        }
        resetFilter()
    }

    fun setFileListMode() {
        if (mCurPos == 0) pageAdapter.mFragmentStorageMyDrive.setDeleteMode(false)
        else pageAdapter.mFragmentLiveEventUpload.setDeleteMode(false)
    }

    /**
     * 文件数量较多时，过滤期间显示加载框
     */
    fun showLoadingFilter() {
        if (fileListAll!!.size >= SHOW_LOADING_FILE_COUNT) {
            isFiltering = true
            isFilteringTime = System.currentTimeMillis()
            PTA_Application.showLoading(this@CloudStorageActivity, true, "", FILE_REFRESH_KEY)
            mHandler.postDelayed(Runnable {
                var isRunTimeOut = false
                if (isFilteringTime > 0 &&
                    System.currentTimeMillis() - isFilteringTime >= FILTER_LOADING_DELAY_TIME
                ) {
                    isRunTimeOut = true
                }
                if (!isFiltering && isRunTimeOut) PTA_Application.showLoading(
                    this@CloudStorageActivity, false, "", FILE_REFRESH_KEY
                )
            }, FILTER_LOADING_DELAY_TIME)
        }
        fileListView!!.stopScroll()
    }

    ///////////////////////////CloudListCameraText////////////////////
    init {
        mListCameraArray = ArrayList()
    }

    inner class CameraInfo(cameraName: String, psn: String, usage: Double, limit: Double) {
        var cameraName: String //摄影机名称
        var usageSize: Double
        var limitSize: Double

        var serialNumber: String //摄影机SN

        init {
            this.cameraName = cameraName
            serialNumber = psn
            usageSize = usage
            limitSize = limit
        }
    }

    //---- popdown list profile view.-------------
    inner class CameraInfoListAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return mCameraList.size
        }

        override fun getItem(position: Int): Any {
            return mCameraList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(
            position: Int, convertView: View?,
            parent: ViewGroup
        ): View {
            val inflater =
                this@CloudStorageActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val item = mCameraList[position]
            val label = item.cameraName
            val rowView = inflater.inflate(
                R.layout.custom_list_dialog_view_row_layout_description,
                null
            )
            val desView = rowView.findViewById<View>(R.id.description) as TextView
            val labelView = rowView.findViewById<View>(R.id.name) as TextView
            val holder = ViewHolder()
            holder.label = labelView
            holder.position = position
            //Camera storage usage.
            val used = String.format("%1.2f", item.usageSize)
            val limit = String.format("%1.0f", item.limitSize)
            val descFormat =
                getString(R.string.s_cloud_storage_s_s_gb)
            val des = String.format(descFormat, used, limit)
            holder.description = desView
            desView.text = des
            if (item.usageSize >= item.limitSize) {
                //超过上限显示红色
                desView.setTextColor(resources.getColor(R.color.red1))
            }
            rowView.tag = holder
            labelView.text = label
            if (labelView.text == mListUpDownText.text) {
                //选择相机
                labelView.setTypeface(null, Typeface.BOLD)
                rowView.setBackgroundColor(getColor(R.color.color_FFE7F5FC_2637B7FF))
                rowView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        showPopupListToggle()
                    }

                })
            } else {
                //未选中相机
                labelView.setTypeface(null, Typeface.NORMAL)
                rowView.background =
                    getDrawable(R.drawable.border_left_right_preference_border)
                rowView.setOnClickListener {
                    isShowUsagePopup = true
                    val holder = it.tag as ViewHolder
                    val position = holder.position
                    val listLabel = holder.label!!.text.toString()
                    var listCam: CloudListCameraActivity.ListCameraRow? = null
                    // If several cameras share the label, the last match wins. If none match, the
                    // current camera row is used.
                    for (cam in mListCameraArray) {
                        if (listLabel == cam.label) listCam = cam
                    }
                    val selectedCam = listCam ?: getListCameraRow(listLabel)
                    mCloudStorageUsage = item.usageSize.toString()
                    mCloudStorageLimit = item.limitSize.toString()
                    val dashTab = mTabLayout.getTabAt(1)
                    var title = getString(R.string.live_event_upload)
                    if (!PTA_Application.isSupportSecondRenewal(selectedCam.model, selectedCam.fwVersion)) {
                        title = getString(R.string.event_auto_upload)
                    }
                    dashTab!!.text = title
                    mListUpDownText.text = listLabel
                    listSelectResult(listLabel, position)
                    showPopupListToggle()
                }
            }
            return rowView
        }

        inner class ViewHolder {
            var description: TextView? = null
            var label: TextView? = null
            var position = 0
        }

    }

    /**
     * 获取摄影机容量限制和使用容量
     */
    fun getCameraUsageSize() {

        if (mUserType == "User") {
            if (mListCameraArray.size == 0) {
                mListUpDownText.text = getString(R.string.s_no_cameras_assigned)
                return
            }
            mCloudCtr.getCameraUsageSize(mCloudPasswordCtr.masterEmail, psnList)
        } else {
            mCloudCtr.getCameraUsageSize()
        }

    }

    /**
     * Start task after 1sec delay for getting upload queue list.
     */
    fun startGetUploadQueueList() {
        if (isDestroyed) return
        mUploadListTimer?.cancel()
        mUploadListTimer = Timer()
        mUploadListTimer!!.schedule(object : TimerTask() {
            override fun run() {
                isGetQueueList = true
                mCloudCtr.getUploadQueueList(CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_MANUAL)
            }
        }, 1000)
    }


    fun showPopup_noAccess() {
    }

    /**
     * ViewPage Adapter
     *
     */
    inner class CloudStorageFragmentAdapter(
        fa: FragmentActivity,
        parentActivity: CloudStorageActivity
    ) : FragmentStateAdapter(fa) {
        var mFragmentStorageMyDrive: StorageMyDriveFragment = StorageMyDriveFragment.newInstance()
        var mFragmentLiveEventUpload: StorageLiveEventUploadFragment =
            StorageLiveEventUploadFragment.newInstance()

        override fun createFragment(position: Int): Fragment {
            when (position) {
                0 -> return mFragmentStorageMyDrive

                1 -> return mFragmentLiveEventUpload

                else -> return mFragmentStorageMyDrive
            }
        }

        override fun getItemCount(): Int {
            return 2
        }
    }

    // Rows whose names share the first 15 characters are ordered by DMS type and pattern;
    // all other rows are ordered by name, descending.
    inner class FileRowAlphaComparator : Comparator<ListFileRow> {
        private fun dmsPatternRank(fileName: String): Int {
            if (!PTA_Application.checkDMSFileType(fileName)) return 1
            val name = getFileNameForPatternCheck(fileName)
            return if (Pattern.matches(optionPattern, name) || Pattern.matches(interiorPattern, name)) 0 else 2
        }

        override fun compare(filea_row: ListFileRow?, fileb_row: ListFileRow?): Int {
            val filea_array = filea_row!!.mFileName
            val fileb_array = fileb_row!!.mFileName
            var r = 0
            if (filea_array != null && fileb_array != null) {
                r = -1
                if (filea_array.length > 15 && fileb_array.length > 15) {
                    val file_prefix_1 = filea_array.substring(0, 15)
                    val file_prefix_2 = fileb_array.substring(0, 15)
                    val rv = file_prefix_1.compareTo(file_prefix_2, ignoreCase = true)
                    if (rv == 0) {
                        // With equal prefixes, a DMS-type a sorts before b when it matches the
                        // option or interior pattern and after b otherwise; names of the same
                        // kind are ordered by name.
                        r = if (PTA_Application.checkDMSFileType(filea_array)) {
                            val rank = dmsPatternRank(filea_array) - dmsPatternRank(fileb_array)
                            if (rank != 0) rank else filea_array.compareTo(fileb_array, ignoreCase = true)
                        } else {
                            if (PTA_Application.checkDMSFileType(fileb_array)) {
                                if (Pattern.matches(optionPattern, getFileNameForPatternCheck(fileb_array)) || Pattern.matches(
                                        interiorPattern, getFileNameForPatternCheck(fileb_array)
                                    )
                                ) 1 else -1
                            } else {
                                try {
                                    filea_array.compareTo(fileb_array, ignoreCase = true)
                                } catch (e: NullPointerException) {
                                    r
                                }
                            }
                        }

                        if (r >= 1) {
                            return 1
                        } else if (r <= -1) {
                            return -1
                        } else if (r == 0) {
                            return 0
                        }
                    } else {
                        r = -1
                        try {
                            r = filea_array.compareTo(fileb_array, ignoreCase = true)
                        } catch (e: NullPointerException) {
                        }

                        if (r >= 1) {
                            return -1
                        } else if (r <= -1) {
                            return 1
                        } else if (r == 0) {
                            return 0
                        }
                    }
                } else {
                    r = -1
                    try {
                        r = filea_array.compareTo(fileb_array, ignoreCase = true)
                    } catch (e: NullPointerException) {
                    }

                    if (r >= 1) {
                        return -1
                    } else if (r <= -1) {
                        return 1
                    } else if (r == 0) {
                        return 0
                    }
                }
            } else if (filea_array == null) {
                return if (fileb_array == null) {
                    0
                } else 1
            } else return if (fileb_array == null) {
                -1
            } else 0

            return r
        }
    }

    // Names sharing the first 15 characters are ordered by interior/option pattern;
    // all other names are ordered descending.
    inner class FileNameAlphaComparator : Comparator<String> {
        override fun compare(filea_array: String?, fileb_array: String?): Int {
            var r = 0
            if (filea_array != null && fileb_array != null) {
                r = -1
                if (filea_array.length > 15 && fileb_array.length > 15) {
                    val file_prefix_1 = filea_array.substring(0, 15)
                    val file_prefix_2 = fileb_array.substring(0, 15)
                    val rv = file_prefix_1.compareTo(file_prefix_2, ignoreCase = true)
                    if (rv == 0) {
                        r = if (Pattern.matches(interiorPattern, getFileNameForPatternCheck(filea_array))) {
                            3
                        } else {
                            if (Pattern.matches(interiorPattern, getFileNameForPatternCheck(fileb_array))) {
                                -3
                            } else {
                                if (Pattern.matches(optionPattern, getFileNameForPatternCheck(filea_array))) {
                                    3
                                } else {
                                    if (Pattern.matches(optionPattern, getFileNameForPatternCheck(fileb_array))) {
                                        -3
                                    } else {
                                        try {
                                            filea_array.compareTo(fileb_array, ignoreCase = true)
                                        } catch (e: NullPointerException) {
                                            r
                                        }
                                    }
                                }
                            }
                        }

                        if (r >= 1) {
                            return 1
                        } else if (r <= -1) {
                            return -1
                        } else if (r == 0) {
                            return 0
                        }
                    } else {
                        r = -1
                        try {
                            r = filea_array.compareTo(fileb_array, ignoreCase = true)
                        } catch (e: NullPointerException) {
                        }

                        if (r >= 1) {
                            return -1
                        } else if (r <= -1) {
                            return 1
                        } else if (r == 0) {
                            return 0
                        }
                    }
                } else {
                    r = -1
                    try {
                        r = filea_array.compareTo(fileb_array, ignoreCase = true)
                    } catch (e: NullPointerException) {
                    }

                    if (r >= 1) {
                        return -1
                    } else if (r <= -1) {
                        return 1
                    } else if (r == 0) {
                        return 0
                    }
                }
            } else if (filea_array == null) {
                return if (fileb_array == null) {
                    0
                } else 1
            } else return if (fileb_array == null) {
                -1
            } else 0

            return r
        }
    }

    companion object {
        const val UNSELECTED = 0
        lateinit var mCloudCtr: CloudController
        lateinit var mCloudPasswordCtr: CloudPasswordController
        @SuppressLint("StaticFieldLeak")
        lateinit var mCloudStorage: CloudStorageActivity
        lateinit var mThumbnailController: ThumbnailDownloadController

        private const val FILE_TYPE_MY_DRIVE = 2
        private const val FILE_TYPE_LIVE_EVENT_UPLOAD = 3
        private const val FILE_TYPE_BACKUP_AT_HOME = 6

        val PARTIAL = 1
        const val ALL_SELECTED = 2

        private const val FILE_PLAY_LOADING_KEY = 100
        private const val CREATED_CLOUD_STORAGE = 101
    }
}
