package comb.blackvuec

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import comb.commu.CommuDataExternalChangeListener
import comb.ctrl.BluetoothConnectionManager
import comb.ctrl.CloudController
import comb.ctrl.FirmwareSettingManager
import comb.ctrl.ThumbnailDownloadController
import comb.ctrl.WifiController
import comb.gui.CalendarFileFilterDialog
import comb.gui.CustomDialog
import comb.gui.CustomProgressDialog
import comb.gui.ListFileRow
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class SDFileListActivity : AppCompatActivity(), CloudController.CloudControllerListener,
                                                CloudController.CloudCtrFileDownloadProgressListener,
                                                WifiController.WifiConnectionControllerListener,
                                                ThumbnailDownloadController.ThumbnailDownloadControllerListener,
                                                CommuDataExternalChangeListener,
                                                SwipeRefreshLayout.OnRefreshListener,
                                                CloudController.FileListListener,
                                                FirmwareSettingManager.FirmwareSettingManagerListener,
                                                View.OnTouchListener,
                                                BluetoothConnectionManager.BluetoothConnectionManagerListener {

    private var mode : Int = 0
    lateinit var mCloudCtr : CloudController
    private var mWifiConnectionCtr : WifiController? = null
    lateinit var mContext : Context

    private lateinit var adapter : StickyHeaderAdapter

    private var download_progress_dialog: CustomProgressDialog? = null
    private var download_progress_dialog_state : Int = 0

    private var mHandler : MainHandler = MainHandler()

    var fileDownloadCheckTimer: Timer? = null
    var mFileDownloadCheckCount : Int = 0


    var mCalendarFileFilterOpened = false
    var mCalendarFileFilterPopup : CalendarFileFilterDialog? = null

    var mFileDownloadPath : String = ""
    var mDownloadFileFullName : String = ""
    var mCopyFileIndexAndTotal : String = ""

    private var mSerialNumber : String = ""

    private var mFileListAll : ArrayList<ListFileRow> = ArrayList()
    private var mMultiSelectFileArray : ArrayList<ListFileRow> = ArrayList()
    var mSelectFileCount: Int = 0
    private var mActionFileIndex = 0
    private var mFWModelName : String = ""
    private var mFWVersionName: String = ""

    fun multiFileDownload() {
        val mFileNameArr : ArrayList<String> = ArrayList()
        val mFileSizeArr : ArrayList<Long> = ArrayList()

        for(i in mMultiSelectFileArray.indices) {
            val row1 = mMultiSelectFileArray[i]
            // Names and sizes are kept in two lists in the same order, so index i in one matches
            // index i in the other.
            mFileNameArr.add(row1.directory + "/" + row1.mFileName)
            mFileSizeArr.add(row1.fileSize)
        }

        mWifiConnectionCtr?.setPathListToCopyPathList(mFileNameArr,mFileSizeArr)
        mWifiConnectionCtr?.ExecuteFileOperation(11)
    }


    private fun startMultiFileDownload() {
        val row1 = mMultiSelectFileArray
        val mDownloadResult = PTA_Application.getDownloadedVideosPath() + "/"
        val count = mMultiSelectFileArray.size
        if(count <= 0) return

        // The sub stream is requested by renaming "X.mp4" to "XS.mp4". replace changes every
        // ".mp4" in the name, not only the extension.
        if(mReqSubStream) {
            for(i in row1.indices) {
                val row = row1[i]
                val fileName = row1[i].mFileName
                if (!PTA_Application.isSubstreamFile(fileName!!)) {
                    row.mFileName = row.mFileName!!.replace(".mp4","S.mp4")
                    // filePath is renamed only for cameras without native3 support. The native3
                    // path picks the stream with "s"/"m" and keeps the original path.
                    if(!PTA_Application.checkCloudNative3Support(mListCameraRow!!.model, mListCameraRow!!.fWVersion) )
                    {
                        row.filePath = row.filePath!!.replace(".mp4","S.mp4")
                    }
                }
            }
        }

        startFileDownload(mMultiSelectFileArray, mDownloadResult)
    }

    private fun startFileDownload(multiSelectFileArray: ArrayList<ListFileRow>, destFilePath: String) {
        mMultiSelectFileArray = multiSelectFileArray
        mSelectFileCount = mMultiSelectFileArray.size
        mActionFileIndex = 0
        mFileDownloadPath = destFilePath
        // Needs a non-empty list; startMultiFileDownload returns early when nothing is selected.
        val mCopyFileName = multiSelectFileArray[0].mFileName!!
        val title = getString(R.string.s_downloading_video_files)
        makeFileDownloadProgress(title, mCopyFileName)
        // The first file is started before the watchdog timer exists, so the timer is created even
        // if this call has already finished the whole list.
        fileDownloadToInternalMemory()
        makeFileDownloadCheckTimer()
    }

    // Downloads the file at mActionFileIndex, or finishes up once every selected file is done
    private fun fileDownloadToInternalMemory() {
        val multiSelectFiles = mMultiSelectFileArray
        val selectFileCount = mSelectFileCount
        val actionFileIndex = mActionFileIndex

        if (selectFileCount > actionFileIndex) {
            val downloadFileName = multiSelectFiles[actionFileIndex].filePath
            val VODToken = multiSelectFiles[actionFileIndex].vodToken
            val rid = multiSelectFiles[actionFileIndex].rid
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
                        // The message shows the "S.mp4" name only when the camera model and
                        // firmware support a sub stream. For example, "A.mp4" is shown as
                        // "AS.mp4".
                        if (mReqSubStream && !PTA_Application.isSubstreamFile(downloadFileName)) {
                            if (PTA_Application.isSupportSubStreamModel(mFWModelName, mFWVersionName))
                                downLoadUrl = downLoadUrl.replace(".mp4", "S.mp4")
                        }
                        download_progress_dialog!!.setMessage(downLoadUrl)

                        // The progress bar is reset only from the second file on. The first file
                        // starts on a freshly created dialog.
                        if (mActionFileIndex > 0) {
                            download_progress_dialog!!.setProgress(0)
                        }
                    }
                }

                when (type) {
                    2 -> mCloudCtr!!.fileDownloadFromCloud(mSerialNumber, downloadFileName, mFileDownloadPath)
                    1 -> {
                        // On native3 cameras only a download URL is requested, passing "s" with
                        // subSize or "m" with mainSize. The early return skips the
                        // mActionFileIndex increment below.
                        if (PTA_Application.checkCloudNative3Support(mListCameraRow!!.model, mListCameraRow!!.fWVersion)) {
                            mCloudCtr!!.getSDFileDownloadUrl(mSerialNumber, downloadFileName, VODToken, if (mReqSubStream) "s" else "m", if (mReqSubStream) subSize else mainSize)
                            return
                        } else {
                            mCloudCtr!!.fileDownloadFromSD(mSerialNumber, downloadFileName, mFileDownloadPath, VODToken)
                        }
                    }
                    3 -> mCloudCtr!!.fileDownloadFromLiveAutoUpload(mSerialNumber, downloadFileName, mFileDownloadPath, fileUrl)
                }
                // Only reached after a download was started synchronously. An unknown type also
                // advances the index, so that file is skipped.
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

            // -1 is the marker set by the cancel button. It also makes the count check above fail,
            // so no further file is started.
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
        val mFileUploadCheckTask: TimerTask = object : TimerTask() {
            override fun run() {
                mFileDownloadCheckCount++

                if (mFileDownloadCheckCount > 8) {
                    if(fileDownloadCheckTimer != null) {
                        fileDownloadCheckTimer!!.cancel()
                        fileDownloadCheckTimer = null
                    }

                    // TimerTask runs on the timer's own thread, so dialog and adapter work is
                    // posted to mHandler.
                    mHandler.post {
                        if (download_progress_dialog != null) {
                            download_progress_dialog!!.dismiss()
                            download_progress_dialog = null
                        }

                        mCloudCtr!!.stopHttpFileDownloadThread()
                        adapter.notifyDataSetChanged()
                        CustomDialog(mContext, R.drawable.dinfo, "", getString(R.string.live_play_force_stop_msg), true, false).show()
                    }
                }
            }
        }

        mFileDownloadCheckCount = 0
        fileDownloadCheckTimer = Timer()
        fileDownloadCheckTimer!!.schedule(mFileUploadCheckTask, 4000, 4000)
    }

    private fun makeFileDownloadProgress(title: String, message: String) {
        destroyCustomProgress()
        download_progress_dialog_state = 0
        this.download_progress_dialog = CustomProgressDialog(this)
        this.download_progress_dialog!!.setTitle(title)
        this.download_progress_dialog!!.setMessage(message)
        this.download_progress_dialog!!.setCancelable(false)
        val cancel_msg = getString(R.string.str_no)
        this.download_progress_dialog!!.setButton(CustomProgressDialog.BUTTON_CANCEL, cancel_msg) {
            // State 0 is a download and state 1 is an upload in WIFI_FILE mode. In any other
            // combination the button does nothing.
            if (download_progress_dialog_state == 0) {
                if (mode == CLOUD_FILE) {
                    this@SDFileListActivity.download_progress_dialog!!.setCancel()
                    this@SDFileListActivity.stopHttpFileDownloadThread()
                    // In cloud mode the dialog stays open with its button disabled. Setting the
                    // count to -1 makes the next fileDownloadToInternalMemory call end with the
                    // "canceled" toast.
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

    /////////// Calendar download date ///////////////
    private val mEnableDateHashMap : HashMap<String, String> = HashMap()            // search date
    private val mSelectedDateHashMap : HashMap<String, String> = HashMap()          // selected date
    private var mSelectedDateArrayByCalendar : ArrayList<String> = ArrayList()      // from selected date hash map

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
                    // Keyed by the first 8 characters of the file name, so many files on the same
                    // date share one entry. Only names accepted by checkOriginalFileName are used,
                    // and substring throws if such a name is shorter than 8 characters.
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
     * The array may be null; in that case only the map is cleared.
     */
    private fun clearSelectedDateHashMap(selectedDateHashMap : HashMap<String, String>, selectedDateArrayByCalendar : ArrayList<String>?) {
        selectedDateHashMap.clear()
        selectedDateArrayByCalendar?.clear()
    }
    /////////// Calendar download date ///////////////


    /////////// Cloud native3 stuff ///////////////
    private var mReqSubStream = false

    var mListCameraRow : CloudListCameraActivity.ListCameraRow? = null

    private var mVodTokenMode = 0
    /////////// end of Cloud native3 stuff /////////

    companion object {
        private val WIFI_FILE = 0
        private val CLOUD_FILE = 1
        /**
         * Value stored in mVodTokenMode before a VOD token request made during a multi-file copy.
         */
        private val VOD_TOKEN_MULTI_COPY_TO_INTERNAL = 25
    }

}
