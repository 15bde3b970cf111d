package comb.blackvuec

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import comb.ctrl.CloudController
import comb.ctrl.ThumbnailDownloadController
import comb.gui.ActionBar
import comb.gui.ListFileRow

class CloudStorageActivity : AppCompatActivity(), CloudController.CloudControllerListener,
    ThumbnailDownloadController.ThumbnailDownloadControllerListener, CloudController.FileListListener,
    CloudController.CloudCtrFileDownloadProgressListener {

    /**
     * Reading any lateinit field before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mActionBar: ActionBar
    lateinit var mBottomNavigationView: BottomNavigationView
    lateinit var mBtnResetFilter: View
    lateinit var mBtnTips: View
    var mContext: Context? = null
    lateinit var mDeleteButtonView: View
    var mFilterArray: Array<Boolean>? = null

    lateinit var mHandler: Handler

    var mIsResume: Boolean = false

    var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null
    lateinit var mListUpDownImg: ImageView
    lateinit var mListUpDownText: TextView
    lateinit var mListUpDownView: View

    lateinit var popupListBg: View

    val TAG = CloudStorageActivity::class.java.simpleName

    val FILE_CLOUD_LIST: Int = 1

    val FILE_COPY_TO_MEMORY = 30
    val FILE_DELETE = 31
    val FILE_UPLOAD_TO_CLOUD = 40

    /**
     * These codes stay apart from the 30/31/40 file actions and the 9000 refresh key.
     */
    val VOD_TOKEN_FILE_PLAY: Int = 1000
    val VOD_TOKEN_COPY_TO_INTERNAL: Int = 1001
    val VOD_TOKEN_MULTI_COPY_TO_INTERNAL: Int = 1003

    var mVodTokenMode: Int = VOD_TOKEN_FILE_PLAY

    /**
     * Starts at the same value as FILE_CLOUD_LIST.
     */
    var mCurMode = 1

    var mLiveEventUploadQueueList = ArrayList<ListFileRow>()

    /**
     * Unlike the live-event queue, this list accepts null entries.
     */
    var mUploadQueueList: ArrayList<ListFileRow?> = java.util.ArrayList()

    internal var mEAUFileName = ""

    internal var mEAUFileUrl = ""

    private var mDeviceLimit = 1

    var mListCameraArray: ArrayList<CloudListCameraActivity.ListCameraRow> =
        ArrayList()


    var mCameraList: ArrayList<CameraInfo> = java.util.ArrayList()

    val cameraInfoAdapter = CameraInfoListAdapter()

    var mListCameraNameList: ArrayList<String> = java.util.ArrayList<String>()

    var byFileNameThenAlpha: FileNameAlphaComparator = FileNameAlphaComparator()

    var byFileRowThenAlpha: FileRowAlphaComparator = FileRowAlphaComparator()

    var mGpsFilesOfDevice: ArrayList<String> = ArrayList()
    var mGpsFilesOfCloud: ArrayList<String> = ArrayList()
    var mSubStreamFilesOfCloud: ArrayList<String> = ArrayList()
    var  mThumbOfDevice: ArrayList<String> = ArrayList()
    var  mThumbOfCloud: ArrayList<String> = ArrayList()
    var  mThumbOfLiveEvent: ArrayList<ListFileRow> = ArrayList()
    var  m3gfFilesOfCloud: ArrayList<String> = ArrayList()
    var  mThumbnailFilesOfCloud: ArrayList<String> = ArrayList()
    var  mDeselectFilesOfCloud: ArrayList<String> = ArrayList()
    var mDeselectFilesOfStorage: ArrayList<String> = ArrayList()

    var mSelectFileListType: Int = 2
    var mCloudStorageUsage: String = ""
    var mCloudStorageLimit: String = ""

    /**
     * -1 is never a valid list index, so it marks that no position is chosen.
     */
    var mCurPos = -1


    var interiorPattern: String? = "^\\S+I\\S*.mp4"
    var optionPattern: String = "^\\S+O\\S*.mp4"

    var mFileDownloadPath = ""
    var mDownloadFileFullName = ""
    var mPlayFileName: String = ""

    var mLastTouchPos = -1

    private var mSerialList: ArrayList<String> =
        ArrayList<String>()
    private var mUserType: String = ""

    private var psnList: String = ""

    private var isRefreshing: Boolean = true  // 서버로 데이터 요청 중...

    private val FILE_REFRESH_KEY: Int = 9000
    private val FILTER_LOADING_DELAY_TIME = 500L //로딩다이얼로그 보여졌다가 점점 필터링하는 시간

    internal val SHOW_LOADING_FILE_COUNT: Int = 1000 //이 값보다 많으면 로딩다이얼로그 보여줌

    /**
     * Built while the activity is constructed, so this no-argument Handler posts to the main
     * thread's looper.
     */
    val mThumbnailDownloadHandler: Handler = Handler()

    private var mMultiSelectFileArray: ArrayList<ListFileRow> = ArrayList<ListFileRow>()

    private var mCopyFileIndexAndTotal = ""

    private var mEAUFileRid_Front: String = ""
    private var mEAUFileRid_Rear: String = ""
    private var mEAUFileRid_Interior: String = ""
    private var mEAUFileRid_Option: String = ""

    private val mEnableDateHashMap: HashMap<String, String> = HashMap()

    private var isShowUsagePopup = true
}
