package comb.blackvuec

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout

import comb.ctrl.CloudController
import comb.ctrl.CloudPasswordController
import comb.ctrl.ThumbnailDownloadController
import comb.gui.ActionBar
import comb.gui.CalendarFileFilterDialog
import comb.gui.CustomProgressDialog
import comb.gui.ListFileRow
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer

/**
 * Receives callbacks from the cloud controller (status, file list, download progress) and from the
 * thumbnail controller through these four listener interfaces.
 */
class CloudStorageActivity : AppCompatActivity(), CloudController.CloudControllerListener,
    ThumbnailDownloadController.ThumbnailDownloadControllerListener,
    CloudController.FileListListener, CloudController.CloudCtrFileDownloadProgressListener {
    //region definition
    private val TAG = CloudStorageActivity::class.java.getSimpleName()
    /**
     * These copy the NFileInfo mode and token constants, so mode checks in this class compare
     * against the same values NFileInfo uses.
     */
    private val FILE_CLOUD_LIST : Int= NFileInfo.FILE_CLOUD_LIST
    private val FILE_COPY_TO_MEMORY = NFileInfo.FILE_COPY_TO_MEMORY
    private val FILE_DELETE = NFileInfo.FILE_DELETE
    private val FILE_UPLOAD_TO_CLOUD = NFileInfo.FILE_UPLOAD_TO_CLOUD
    private val VOD_TOKEN_FILE_PLAY = NFileInfo.VOD_TOKEN_FILE_PLAY
    private val VOD_TOKEN_COPY_TO_INTERNAL = NFileInfo.VOD_TOKEN_COPY_TO_INTERNAL
    private val VOD_TOKEN_MULTI_COPY_TO_INTERNAL = NFileInfo.VOD_TOKEN_MULTI_COPY_TO_INTERNAL
    private var mVodTokenMode = 0
    /**
     * Starts in the cloud-list mode until another mode is chosen.
     */
    private var mCurMode: Int = NFileInfo.FILE_CLOUD_LIST

    private var mContext: Context? = null
    /**
     * Reading any lateinit property before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mHandler: Handler
    private var mIntentDownloadFile: Intent? = null

    lateinit var mActionBar: ActionBar
    private var mTextCloudStorageUsage: TextView? = null
    lateinit var mBtnTips: View
    private var mProgressCloudStorageUsage: ProgressBar? = null

    lateinit var mTabLayout: TabLayout
    lateinit var viewPage : ViewPager2
    lateinit var popupListBg: View
    lateinit var mBottomNavigationView: BottomNavigationView

    private var isGetCameraList: Boolean = false
    private var isGetQueueList: Boolean = false
    private var isChageCamera: Boolean = false



    lateinit var mInappBillingResultLauncher: ActivityResultLauncher<Intent>
    lateinit var pageAdapter: CloudStorageFragmentAdapter
    private var mDeviceCount = 0
    private var mIsResume : Boolean = false

    //img
    lateinit var mListUpDownImg: ImageView
    lateinit var mListUpDownText: TextView

    //view
    lateinit var mListUpDownView: View
    lateinit var mDeleteButtonView: View

    //button
    lateinit var mBtnResetFilter: View
    private var mCalendarFileFilterPopup: CalendarFileFilterDialog? = null
    private var mCalendarFileFilterOpened: Boolean = false
    private var mCalendarFilterChanged: Boolean = false


    private var mLiveEventUploadQueueList: ArrayList<ListFileRow> = ArrayList()
    var mUploadQueueList: ArrayList<ListFileRow> = ArrayList()  //지정저장 업로드 목록

    private var mEAUFileName: String = ""

    private var mEAUFileUrl: String = ""
    private var mEventAutoUploadFile_skip = 0  // default:0

    //선택
    private var mSelectFileCount = 0

    private var mFileDownloadCheckCount = 0

    private var oneThumbnailFileDownload = false

    private var mLiveAutoUploadFileList_Add: ArrayList<ListFileRow>? = null
    private var mSelectedCount = 0 // for calendar selected file count
    private var mSelectStreamOptionsPopup: Dialog? = null
    private var mPopup_freeAccountPlaybackLimited: Dialog? = null
    private var mSelectVideoQualityPopup: Dialog? = null
    private var mReqSubStream = false

    private var mMultiFilesSupport = 0

    //camera
    private var mDeviceLimit: Int = 0

    private var mListCameraArray: ArrayList<CloudListCameraActivity.ListCameraRow> = ArrayList()
    private var mListCameraRow : CloudListCameraActivity.ListCameraRow? = null
    private var mCameraList: ArrayList<CameraInfo> = ArrayList()
    /**
     * One adapter instance is kept for the whole life of the activity; only its contents can
     * change.
     */
    private val cameraInfoAdapter: CameraInfoListAdapter = CameraInfoListAdapter()
    /**
     * Stays null until the filter array is built, and its elements may also be null, so callers
     * must check both.
     */
    private var mFilterArray: Array<Boolean?>? = null
    private var mListCameraNameList: ArrayList<String> = ArrayList()  // camera list

    private var byFileNameThenAlpha: FileNameAlphaComparator = FileNameAlphaComparator()
    private var byFileRowThenAlpha: FileRowAlphaComparator = FileRowAlphaComparator()
    private var mListFileRow_Front: ListFileRow? = null
    private var mListFileRow_Rear: ListFileRow? = null
    private var mListFileRow_Interior: ListFileRow? = null
    private var mListFileRow_Option: ListFileRow? = null
    private var mActionFileIndex = 0


    private var mDownloadFileFullName: String = ""
    private var mGpsFilesOfDevice: ArrayList<String> = ArrayList() // file list in device
    private var mGpsFilesOfCloud: ArrayList<String> = ArrayList() // file list in cloud
    private var mSubStreamFilesOfCloud: ArrayList<String> = ArrayList() // file list in cloud

    private var fileDownloadCheckTimer: Timer? = null

    private var mThumbOfDevice: ArrayList<String> = ArrayList() // thumb list in device
    private var mThumbOfCloud: ArrayList<String> = ArrayList() // thumb list in cloud
    private var mThumbOfLiveEvent: ArrayList<ListFileRow> = ArrayList() //thumb list for event files
    private var m3gfFilesOfCloud: ArrayList<String> = ArrayList() // 3gf list in cloud

    private var mThumbnailFilesOfCloud: ArrayList<String> = ArrayList() // thumb list in cloud
    private var mDeselectFilesOfCloud: ArrayList<String> = ArrayList()
    private var mDeselectFilesOfStorage: ArrayList<String> = ArrayList()
    /**
     * Starts on the My Drive list. The list-type constants are 2, 3 and 6, so they are not
     * contiguous and cannot be used as indexes.
     */
    private var mSelectFileListType: Int = FILE_TYPE_MY_DRIVE

    private var download_progress_dialog: CustomProgressDialog? = null

    private var mCloudStorageUsage: String = ""
    private var mCloudStorageLimit: String = ""
    private var mCurPos: Int = 0

    private var interiorPattern : String? = null
    private var optionPattern: String = ""
    private var mFileDownloadPath: String = ""
    private var mPlayFileName: String = ""
    private var isCreated = false
    private var mLastTouchPos = 0

    //live event upload
    private var mSerialList: ArrayList<String> = ArrayList()
    private var isFiltering: Boolean = false
    private var isFilteringTime: Long = 0

    private var mUserType: String = ""

    private var psnList: String = ""
    private var isViewPageDragging: Boolean = false
    private var isRefreshing: Boolean = false
    /**
     * Must stay different from FILE_PLAY_LOADING_KEY (100) and CREATED_CLOUD_STORAGE (101) so the
     * three keys can be told apart.
     */
    private val FILE_REFRESH_KEY = 102

    private val FILTER_LOADING_DELAY_TIME = 500000L
    private val SHOW_LOADING_FILE_COUNT = 100

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread, whichever thread
     * posts it.
     */
    private val mThumbnailDownloadHandler: Handler = Handler(Looper.getMainLooper())
    private var mMultiSelectFileArray: ArrayList<ListFileRow> = ArrayList()
    private var mCopyFileIndexAndTotal: String = ""

    private var mEAUFileRid_Front: String = ""
    private var mEAUFileRid_Rear: String = ""
    private var mEAUFileRid_Interior: String = ""
    private var mEAUFileRid_Option: String = ""
    private val mEnableDateHashMap: HashMap<String, String> = HashMap()

    private var isShowUsagePopup = false
    private var mUploadListTimer: Timer? = null

    /**
     * Companion members are static: one value is shared by every instance of this activity, and a
     * new instance replaces what an earlier one assigned.
     */
    companion object {
        private const val UNSELECTED = 0
        /**
         * Must be assigned before first use. Otherwise any access throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mCloudCtr: CloudController
        lateinit var mCloudPasswordCtr: CloudPasswordController
        lateinit var mCloudStorage: CloudStorageActivity
        lateinit var mThumbnailController: ThumbnailDownloadController

        private const val FILE_TYPE_MY_DRIVE = 2
        private const val FILE_TYPE_LIVE_EVENT_UPLOAD = 3
        private const val FILE_TYPE_BACKUP_AT_HOME = 6

        /**
         * Selection states are UNSELECTED = 0, PARTIAL = 1 and ALL_SELECTED = 2.
         */
        private const val PARTIAL = 1
        private const val ALL_SELECTED = 2

        private const val FILE_PLAY_LOADING_KEY = 100
        private const val CREATED_CLOUD_STORAGE = 101
    }
}
