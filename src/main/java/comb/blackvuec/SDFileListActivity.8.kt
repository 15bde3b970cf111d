package comb.blackvuec

import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import comb.commu.CommuDataExternalChangeListener
import comb.ctrl.BluetoothConnectionManager
import comb.ctrl.CloudController
import comb.ctrl.FirmwareSettingManager
import comb.ctrl.StickHeaderItemDecoration
import comb.ctrl.ThumbnailDownloadController
import comb.ctrl.WifiController
import comb.gui.ListFileRow
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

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

    companion object {
        private const val WIFI_FILE = 0
        private const val CLOUD_FILE = 1

        @JvmStatic
        private fun stopGetThumbnailImageRun(activity: SDFileListActivity) {
            if (activity.mThumbnailController != null)
                activity.mThumbnailController!!.stopGetThumbnailImage()
        }
    }

    private var isFileChangeError = false
    private var isFiltering = false
    private var isThumbnailDownloadingforUpload = false

    private var mFileArray: Array<Array<String>>? = null
    private var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null
    private lateinit var mNoVideoView: View
    private var mThumbnailController: ThumbnailDownloadController? = null

    private val mThumbOfDevice = ArrayList<String>()
    private lateinit var mWifiMacStr: String
    private var mWifiConnectionCtr: WifiController? = null

    private lateinit var adapter: StickyHeaderAdapter
    private var mode = WIFI_FILE
    private var mDownloadMode = 0
    private val mTempFileList = ArrayList<ListFileRow>()
    private val mFileList = ArrayList<ListFileRow>()
    private var mFileListAll = ArrayList<ListFileRow>()
    private var isRefreshing = false
    private var isScrollIdle = false
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread.
     */
    private val mThumbnailDownloadHandler: Handler = object : Handler() {}
    private val mFileStrList = ArrayList<String>()
    private val mThumbList = ArrayList<String>()
    lateinit var byFileNameThenAlpha: FileNameAlphaComparator
    lateinit var interiorPattern: String
    lateinit var optionPattern: String

    private fun initFileList(): Boolean {
        // A missing controller or a null list leaves the current lists and the screen untouched.
        val dataArray = if (null != mWifiConnectionCtr) mWifiConnectionCtr!!.wifiFileListFromCtrl else null
        if (null != dataArray) {
            mFileList.clear()
            mFileListAll.clear()

            mFileArray = dataArray

            for (i in mFileArray!!.indices) {
                // Each entry is read as name at index 0, event type at index 1 and a number at
                // index 2.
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
            // The sort runs off the main thread. The thumbnail setup and the filter start only
            // after it has finished, so they see the sorted list.
            CoroutineScope(Dispatchers.Main).launch {
                withContext(Dispatchers.Default) {
                    mFileListAll.sortWith(byFileNameThenAlpha)
                }
                // Colons are removed from the MAC, so "AA:BB:CC" becomes "AABBCC".
                mThumbnailController!!.initThumbnailFileList(mWifiMacStr.replace(":", ""))
                checkFileTypeFilter(mFileArray, true)
            }
        }
        // This is true even when no list was available.
        return true
    }

    private fun showNoVideo(isShow: Boolean) {
        if (isShow)
            mNoVideoView.visibility = View.VISIBLE
        else
            mNoVideoView.visibility = View.GONE
    }

    /**
     * With a null fileArray the pending list stays empty, so the no-video view is shown once it is
     * applied.
     */
    private fun checkFileTypeFilter(fileArray: Array<Array<String>>?, isFileTypeFilter: Boolean) {
        stopGetThumbnailImage()
        CoroutineScope(Dispatchers.Main).launch {
            mFileListView.scrollToPosition(0)
            if (!isScrollIdle) {
                mFileListView.stopScroll()
            }
            withContext(Dispatchers.Default) {
                isFiltering = isFileTypeFilter
                mTempFileList.clear()
                if (fileArray != null) {
                    mTempFileList.addAll(mFileListAll)
                }
            }
            fileListChange()
        }
    }

    private fun fileListChange() {
        // A set error flag swallows exactly one list update and then clears itself.
        if (isFileChangeError) {
            isFileChangeError = false
            return
        }

        // The pending list is only applied while filtering or refreshing, and only once scrolling
        // is idle. Otherwise it stays in mTempFileList until a later call.
        if (isFiltering || isRefreshing) {
            if (isScrollIdle) {
                if (!mFileListView.isComputingLayout) {
                    mFileList.clear()
                    mFileList.addAll(mTempFileList)
                    mTempFileList.clear()

                    // The activity may be closing by the time this runs, so the views are touched
                    // only while it is still alive.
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
                    // This keeps retrying every 100 ms for as long as the RecyclerView is still
                    // computing its layout.
                    mFileListView.postDelayed({
                        fileListChange()
                    }, 100)
                }
            }
        }
    }

    private fun getThumbnailImages(delayTime: Long) {
        mThumbnailDownloadHandler.postDelayed({
            startGetThumbnailImage()
        }, delayTime)
    }

    private fun startGetThumbnailImage() {
        // A download mode of -1 turns off Wi-Fi thumbnail fetching entirely.
        if (mThumbnailController == null || isFinishing || isDestroyed || (mode == WIFI_FILE && mDownloadMode == -1)) return
        try {
            if (mode == WIFI_FILE) {
                if (mThumbnailController != null) {
                    stopGetThumbnailImage()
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
                        // A position of -1 means the layout has no visible rows yet, so the fetch
                        // is tried again after 1.5 s.
                        if (mFileList.size != 0 &&
                            (firstVisibleItemPosition < 0 || lastVisibleItemPosition < 0)
                        ) {
                            getThumbnailImages(1500)
                            return
                        }
                        if (firstVisibleItemPosition <= lastVisibleItemPosition) {
                            index = firstVisibleItemPosition
                            // Both the first and the last visible rows are included.
                            while (true) {
                                val originalFile = getDMSFileName(mFileListAll, mFileList[index].mFileName!!)
                                val thumbFile: CharSequence? = mThumbnailController!!.isHaveThumbnailFile(originalFile)

                                if (null == thumbFile || thumbFile.isEmpty()) {
                                    if (isAutoFTPDownload) {
                                        mThumbOfDevice.add(getDMSFileName(mFileList, originalFile).replace(".mp4", ".thm"))
                                    } else {
                                        // For models without automatic download, only files whose
                                        // name contains one of these suffixes get a device
                                        // thumbnail queued.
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

    private fun checkOriginalFileName(originalFile: String): Boolean {
        // Pattern.matches must match the whole name: 8 digits, an underscore, 6 digits, one or
        // more non-space characters, then one more character. For example, "12345678_123456NF.mp4"
        // matches.
        if (Pattern.matches(
                "^\\d{8}\\_\\d{6}\\S+.",
                originalFile
            )
        ) {
            return true
        }
        return false
    }

    private fun stopGetThumbnailImage() {
        // Pending delayed starts are cancelled before the controller is told to stop.
        mThumbnailDownloadHandler.removeCallbacksAndMessages(null)
        // The stop runs on a new thread, so this call returns without waiting for it.
        Thread {
            stopGetThumbnailImageRun(this@SDFileListActivity)
        }.start()
    }

    private fun initThumbnailList() {
        var index = 0
        mFileStrList.clear()
        mThumbList.clear()

        // Every file name is passed on, but only the visible rows below get a thumbnail name.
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
                // Every ".mp4" in the name is replaced, not only the extension.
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
             * Every position is allowed to show its header.
             */
            override fun showHeader(position: Int): Boolean {
                return true
            }
        }
    }
}
