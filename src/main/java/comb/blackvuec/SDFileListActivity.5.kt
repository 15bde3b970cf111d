package comb.blackvuec

import android.net.ConnectivityManager
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import comb.commu.CommuDataExternalChangeListener
import comb.ctrl.BluetoothConnectionManager
import comb.ctrl.CloudController
import comb.ctrl.CloudPasswordController
import comb.ctrl.FirmwareSettingManager
import comb.ctrl.ThumbnailDownloadController
import comb.ctrl.WifiController
import comb.gui.ListFileRow

/**
 * Registers as the listener for cloud, Wi-Fi, thumbnail, firmware-setting and Bluetooth
 * controllers, plus swipe-refresh and touch, so all of these callbacks arrive on this activity.
 */
class SDFileListActivity : AppCompatActivity(),
    CloudController.CloudControllerListener,
    CloudController.CloudCtrFileDownloadProgressListener,
    WifiController.WifiConnectionControllerListener,
    ThumbnailDownloadController.ThumbnailDownloadControllerListener,
    CommuDataExternalChangeListener,
    SwipeRefreshLayout.OnRefreshListener,
    CloudController.FileListListener,
    FirmwareSettingManager.FirmwareSettingManagerListener,
    View.OnTouchListener,
    BluetoothConnectionManager.BluetoothConnectionManagerListener {
    val WIFI_ENABLE_REQUEST = 0
    val mThumbOfDevice = ArrayList<String>()
    val mGpsFilesOfDevice = ArrayList<String>()

    var mFileArray: Array<Array<String>>? = null

    var mNormalFileDisplay = false
    var mEventFileDisplay = false
    var mParkingFileDisplay = false
    var mManualFileDisplay = false

    /**
     * These two lists are val, so the same instances live as long as the activity. Only their
     * contents change, while mFileListAll may be swapped for a new list.
     */
    val mTempFileList = ArrayList<ListFileRow>()
    val mFileList = ArrayList<ListFileRow>()
    var mFileListAll = ArrayList<ListFileRow>()

    val SDFILELIST_LIVE_PLAY = 0

    var isRefreshing = false

    val FILE_REFRESH_KEY = 0
    val FILTER_LOADING_DELAY_TIME: Long = 3000
    val SHOW_LOADING_FILE_COUNT = 500


    var isScrollIdle = false

    /**
     * Reading any lateinit field before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mListFilterArea: View
    lateinit var mCloudCtr: CloudController
    lateinit var mCloudPasswordCtr: CloudPasswordController
    lateinit var mFileListView: RecyclerView
    var mConnectivityManager: ConnectivityManager? = null
    lateinit var mBottomNavigationView: BottomNavigationView
    var isFileChangeError = false
    var isFilteringTime: Long = 0
    var isFiltering = false
    var isTypeFilter = false
    var isPlayVideo = false

}
