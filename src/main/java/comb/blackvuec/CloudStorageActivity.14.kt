package comb.blackvuec

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import comb.ctrl.CloudController
import comb.ctrl.ThumbnailDownloadController
import comb.gui.CalendarFileFilterDialog
import comb.gui.CustomDialog
import comb.gui.CustomProgressDialog
import comb.gui.ListFileRow
import comb.gui.StickyHeaderAdapter
import java.io.File

// This file shows part 14 of 17 of CloudStorageActivity: the file list and its selection,
// the download flow and progress dialog, the error and permission messages, and the
// filter and file-list accessors. The members below are declared in other parts:
// val mHandler: Handler
// val mBtnResetFilter: View
// val mBtnTips: View
// val pageAdapter: CloudStorageFragmentAdapter
// private val lastTouchPos: Int
// private fun showFileLimitErrorMsg(mode: Int)
// private fun startFileDownload(selectFile: ListFileRow, destFilePath: String)
// private fun startFileDownload(multiSelectFileArray: ArrayList<ListFileRow>, destFilePath: String)
// private fun showSelectDownloadStreamType(lastTouchFilePos: Int)
// fun createCustomProgress(newTitleStr: String?, newMessageStr: String?)
// private fun showGotoPermissionCheckSettingPopup()
// companion object Companion
class CloudStorageActivity : AppCompatActivity(),
    CloudController.CloudControllerListener,
    ThumbnailDownloadController.ThumbnailDownloadControllerListener,
    CloudController.FileListListener,
    CloudController.CloudCtrFileDownloadProgressListener {
    private var download_progress_dialog: CustomProgressDialog? = null
    var mCalendarFileFilterOpened = false
    var mCalendarFileFilterPopup: CalendarFileFilterDialog? = null
    private var mFileDownloadCheckCount = 0
    private var mIntentDownloadFile: Intent? = null
    private var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null
    private var mMultiFilesSupport = 0
    private var mReqSubStream = false
    private var mSelectFileCount = 0
    private var mGpsFilesOfCloud: ArrayList<String> = ArrayList()
    private var mCurPos = 0
    private var mLastTouchPos = 0
    private var mMultiSelectFileArray: ArrayList<ListFileRow> = ArrayList()
    private var mEAUFileRid_Front: String = ""
    private var mEAUFileRid_Rear: String = ""
    private var mEAUFileRid_Interior: String = ""
    private var mEAUFileRid_Option: String = ""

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
                // The checks are exclusive, so a row matches at most one channel. Rows matching
                // none keep their selection.
                if (front_filename == row.mFileName) row.setSelected(isFront)
                else if (rear_filename == row.mFileName) row.setSelected(isRear)
                else if (interior_filename == row.mFileName) row.setSelected(isInterior)
                else if (option_filename == row.mFileName) row.setSelected(isOption)
            }
        }
    }

    private fun startMultiFileDownload() {
        val reqFileName = ArrayList<ListFileRow>()
        // The request list is a copy, so renaming entries below leaves mMultiSelectFileArray
        // untouched.
        for (f in mMultiSelectFileArray) reqFileName.add(f)
        val saveRootPath: String = PTA_Application.getDownloadedVideosPath() + "/"
        // An empty selection starts no download.
        if (reqFileName.size <= 0) return
        val useSubstreamDownload = mReqSubStream
        if (useSubstreamDownload) {
            val length = reqFileName.size
            for (i in 0 until length) {
                // The row is cloned before renaming, so the listed row keeps its main-stream name.
                // Names already seen as substream files are left alone.
                val newOne = reqFileName[i].clone() as ListFileRow
                val fileName = reqFileName[i].mFileName

                if (!PTA_Application.isSubstreamFile(fileName)) {
                    // Requests the substream variant, e.g. "X.mp4" becomes "XS.mp4".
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
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Codes 2000, 2100 and 2200 share the denial and free-space checks. Only 2000 and 2100
        // then go on to a download choice.
        if (requestCode == 2000 || requestCode == 2100 || requestCode == 2200
        ) {
            for (result in grantResults) {
                // A negative result is a denied permission. One denial is enough to show the
                // settings popup and stop. An empty result array passes this loop.
                if (result < 0) {
                    showGotoPermissionCheckSettingPopup()
                    return
                }
            }
            // Stops with a failure dialog when checkMemoryFreeSize(500) reports too little free
            // space.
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
                lastTouchPos
            )
            else if (requestCode == 2100) {
                val row = fileList
                val path =
                    mIntentDownloadFile!!.extras!!.getString("videopath")!!
                val path_s: String = path.replace(".mp4", "S.mp4")
                val location = mIntentDownloadFile!!.extras!!.getString("filelocation")!!
                val chechedRow = row[lastTouchPos]
                // "FILE_CLOUD" maps to 2 and "FILE_EVENT_AUTO_UPLOAD" maps to 3. Any other
                // location maps to 1 and goes straight to the stream choice for mLastTouchPos.
                val fileType: Int = if (location == "FILE_CLOUD") 2
                else if (location == "FILE_EVENT_AUTO_UPLOAD") 3
                else 1
                if (fileType == 1) {
                    showSelectDownloadStreamType(mLastTouchPos)
                    return
                }
                if (!chechedRow.mFileName.equals(path)) {
                    val length = row.size
                    for (idx in 0 until length) {
                        // A row matches on the same file type and on a path equal to the given one
                        // or to its "S.mp4" form. The first match wins.
                        if (fileType == row[idx].fileType && (path == row[idx].filePath || path_s == row[idx].filePath)) {
                            val recreatedRow = row[idx]
                            mLastTouchPos = idx
                            break
                        }
                    }
                }
                showSelectDownloadStreamType(lastTouchPos)
                return
            }
        }
    }

    private fun fileCopyToInternal(vodToken: String) {
        val row = fileList[mLastTouchPos]
        row.setVodToken(vodToken)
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
                // The message only updates a dialog that is showing, and the file-count text is
                // cleared with it.
                download_progress_dialog!!.setMessage(message)
                download_progress_dialog!!.setFileCountStr("")
            }
        }
    }

    /**
     * Setting mSelectFileCount to -1 stops the download thread on the next progress callback. The
     * dialog update still runs for that callback.
     */
    override fun fileDownloadProgress(file_count: Int, download_file_count: Int, progress: Int) {
        if (mSelectFileCount == -1) {
            Companion.mCloudCtr.stopHttpFileDownloadThread()
        }
        if (download_progress_dialog != null) {
            download_progress_dialog!!.setProgress(progress)
            // At 100 the bar resets to 0, so the next file in a multi-file download starts from
            // empty.
            if (progress >= 100) {
                download_progress_dialog!!.setProgress(0)
            }
        }
        // Every progress callback resets this counter.
        mFileDownloadCheckCount = 0
    }

    private fun destroyFileDownloadProgress() {
        if (download_progress_dialog != null) {
            download_progress_dialog!!.dismiss()
            download_progress_dialog = null
        }
    }

    private fun startEventAutoUploadFilePlay(fileName: String, url: String) {
        // Syncs mLastTouchPos with lastTouchPos before the row is read and the adapter is
        // notified.
        mLastTouchPos = lastTouchPos
        val row = fileList[mLastTouchPos]
        row.setPlayed(true)
        val activity = this
        mHandler.post(Runnable {
            val adapter = activity.fileAdapter
            adapter?.notifyItemChanged(activity.mLastTouchPos)
        })
        // The player reads these static lists, so they are set before the activity starts.
        // ArrayList.clone is shallow, so the rows themselves are shared.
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
        // Names containing "EL.mp4" are flagged with the live GPS data type.
        intent.putExtra("GPS_DATA_TYPE_LIVE_GPS", fileName.contains("EL.mp4"))
        intent.putExtra("EAUFILE_RID_FRONT", mEAUFileRid_Front)
        intent.putExtra("EAUFILE_RID_REAR", mEAUFileRid_Rear)
        intent.putExtra("EAUFILE_RID_INTERIOR", mEAUFileRid_Interior)
        intent.putExtra("EAUFILE_RID_OPTION", mEAUFileRid_Option)
        // The camera counts as online only when its mode is 1.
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
        // Codes 400 and 401 show the same invalid-parameter text.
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
            // Unknown codes show the generic failure dialog, and res is reset to 0 for the
            // dialog's second argument.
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
        // The text is shown as the message under an empty title. A null argument throws here.
        val message = title!!
        val AlertDialog = CustomDialog(activity, R.drawable.dinfo, Title, message, true, false)
        AlertDialog.show()
    }

    /**
     * Exactly one of the reset-filter and tips buttons is visible at a time.
     */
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
        // mCurPos 0 selects the My Drive fragment, and any other value selects Live Event Upload.
        // The accessors below follow the same rule.
        return if (mCurPos == 0) pageAdapter.mFragmentStorageMyDrive.isFiltering
        else pageAdapter.mFragmentLiveEventUpload.isFiltering
    }

    fun showPopup_deleteQueue(pos: Int) {
        val activity = this
        val listener = View.OnClickListener {
            // pos is read at click time, so the row at that index may have changed since the popup
            // opened.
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

    val fileList: ArrayList<ListFileRow>
        get() {
            return if (mCurPos == 0) pageAdapter.mFragmentStorageMyDrive.fileList
            else pageAdapter.mFragmentLiveEventUpload.fileList
        }

    var fileListAll: ArrayList<ListFileRow>
        get() {
            return if (mCurPos == 0) pageAdapter.mFragmentStorageMyDrive.fileListAll
            else pageAdapter.mFragmentLiveEventUpload.fileListAll
        }
        set(list) {
            if (mCurPos == 0) pageAdapter.mFragmentStorageMyDrive.fileListAll = list
            else pageAdapter.mFragmentLiveEventUpload.fileListAll = list
        }

    fun clearFileList() {
        if (mCurPos == 0) pageAdapter.mFragmentStorageMyDrive.clearFileList()
        else pageAdapter.mFragmentLiveEventUpload.clearFileList()
    }

    val fileAdapter: StickyHeaderAdapter?
        get() {
            return if (mCurPos == 0) pageAdapter.mFragmentStorageMyDrive.fileAdapter
            else pageAdapter.mFragmentLiveEventUpload.fileAdapter
        }

    val fileListView: RecyclerView
        get() {
            return if (mCurPos == 0) pageAdapter.mFragmentStorageMyDrive.list
            else pageAdapter.mFragmentLiveEventUpload.list
        }

    val scrollIdle: Boolean
        get() {
            return if (mCurPos == 0) pageAdapter.mFragmentStorageMyDrive.isScrollIdle
            else pageAdapter.mFragmentLiveEventUpload.isScrollIdle
        }
}
