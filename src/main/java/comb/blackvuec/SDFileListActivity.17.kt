package comb.blackvuec

import android.app.Dialog
import android.os.Handler
import android.view.View
import android.widget.CheckBox
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import comb.commu.CommuDataExternalChangeListener
import comb.ctrl.BluetoothConnectionManager
import comb.ctrl.CloudController
import comb.ctrl.FirmwareSettingManager
import comb.ctrl.ThumbnailDownloadController
import comb.ctrl.WifiController
import comb.gui.ListFileRow
import java.io.File
import java.util.ArrayList

class SDFileListActivity : AppCompatActivity(), CloudController.CloudControllerListener,
    CloudController.CloudCtrFileDownloadProgressListener, WifiController.WifiConnectionControllerListener,
    ThumbnailDownloadController.ThumbnailDownloadControllerListener, CommuDataExternalChangeListener,
    SwipeRefreshLayout.OnRefreshListener, CloudController.FileListListener,
    FirmwareSettingManager.FirmwareSettingManagerListener, View.OnTouchListener,
    BluetoothConnectionManager.BluetoothConnectionManagerListener {
    private var mFWModelName: String = ""
    private var mFWVersionName: String = ""
    private var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null
    private val mFileList = ArrayList<ListFileRow>()
    private lateinit var mFileListAll: ArrayList<ListFileRow>
    var mode = 0

    private var uploadTotalSize = 0L
    private var uploadFileTotalCount = 0
    private lateinit var mHandler: MainHandler
    private var currentSize = 0L
    private var currentPercent = 0
    private var mThumbnailController: ThumbnailDownloadController? = null
    private var isWifiCloudUploading = false
    private var isThumbnailDownloadingforUpload = false
    private lateinit var progressHandler: Handler
    var mMultiSelectFileArray: ArrayList<ListFileRow> = ArrayList()
    private var mWifiConnectionCtr: WifiController? = null
    private var mDownloadMode = 0
    private var mReqSubStream = false

    private fun fileWifiUploadToCloud() {
        val copyPath: String = getTempInternalStoragePath()

        // clearFolder always returns true, so this branch always runs.
        if (clearFolder(copyPath)) {
            val tempDirectory = File(copyPath)
            // clearFolder deletes the folder itself when it had entries, so it has to be created
            // again. mkdir does not create missing parents.
            if (tempDirectory.exists() == false) {
                tempDirectory.mkdir()
            }

            isWifiCloudUploading = true
            val dirPath = mMultiSelectFileArray[0].directory
            val fileNameStr = mMultiSelectFileArray[0].mFileName
            val fileSize = mFileList[mLastTouchFilePos].fileSize
            mWifiConnectionCtr!!.setTempBackupPath(copyPath)

            val sourceFileNameList = ArrayList<String>()
            val fileList = ArrayList<Long>()

            // sourceFileNameList and fileList stay parallel: entry i holds the "directory/name"
            // path and the size of the same row.
            for (listRow in mMultiSelectFileArray) {
                val path = listRow.directory + "/" + listRow.mFileName
                val k = listRow.fileSize
                sourceFileNameList.add(path)
                fileList.add(k)
            }
            mWifiConnectionCtr!!.setPathListToTempPathList(sourceFileNameList, fileList)
            // Only the Wi-Fi-and-mobile mode shows a progress dialog and passes progressHandler.
            // The Wi-Fi-only operation gets neither.
            if (mDownloadMode == DOWNLOAD_ONLY_WIFI_UPLOAD) {
                mWifiConnectionCtr!!.ExecuteFileOperation(13)
            } else if (mDownloadMode == DOWNLOAD_WIFI_AND_MOBILE_UPLOAD) {
                // The totals are reset for each batch. For example, sizes 100 and 250 give
                // uploadTotalSize 350 and uploadFileTotalCount 2.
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

    private val mFileStrList = ArrayList<String>()
    private val mThumbList = ArrayList<String>()
    private fun wifiUploadThumbList() {
        mFileStrList.clear()
        mThumbList.clear()
        for (listRow in mFileListAll) {
            val fileName = listRow.mFileName!!
            mFileStrList.add(fileName)
        }
        for (listRow in mMultiSelectFileArray) {
            var fileName = listRow.mFileName!!
            // Substream names are mapped back to the main name, for example "abcS.mp4" to
            // "abc.mp4", before the thumbnail name is derived.
            if (PTA_Application.isSubstreamFile(fileName)) {
                fileName = fileName.replace("S.mp4", ".mp4")
            }
            val dmsFileName = getDMSFileName(mFileListAll, fileName)
            mThumbList.add(dmsFileName.replace(".mp4", ".thm"))
        }
    }

    private var mActionFileIndex = 0
    private fun changeSelectedSatus(front: Boolean, rear: Boolean, interior: Boolean, option: Boolean) {
        for (listRow in mMultiSelectFileArray) {
            val fileListName = listRow.mFileName!!
            val lastUnderBarPosition = fileListName.lastIndexOf("_")
            val pos = mFileList.size
            // The channel letter is the second character after the last underscore, so "A_NF.mp4"
            // becomes "A_NR.mp4" here. Names need at least two characters after that underscore,
            // or substring throws.
            val frontFile = fileListName.substring(0, lastUnderBarPosition + 2) + "F" + fileListName.substring(lastUnderBarPosition + 3)
            val rearFile = fileListName.substring(0, lastUnderBarPosition + 2) + "R" + fileListName.substring(lastUnderBarPosition + 3)
            val interiorFile = fileListName.substring(0, lastUnderBarPosition + 2) + "I" + fileListName.substring(lastUnderBarPosition + 3)
            val optionFile = fileListName.substring(0, lastUnderBarPosition + 2) + "O" + fileListName.substring(lastUnderBarPosition + 3)
            // Matches against mFileList, not mFileListAll, so only rows in the current list change
            // their selected state.
            for (row in mFileList) {
                if (frontFile == row.mFileName) {
                    row.setSelected(front)
                } else if (rearFile == row.mFileName) {
                    row.setSelected(rear)
                } else if (interiorFile == row.mFileName) {
                    row.setSelected(interior)
                } else if (optionFile == row.mFileName) {
                    row.setSelected(option)
                }
            }
        }
    }

    private var mDownloadedCount = 0
    /**
     * Sends one file per call and advances mActionFileIndex. Once the index reaches the list size,
     * the progress is closed and the success toast is shown instead.
     */
    private fun fileUploadToCloud() {
        if (mMultiSelectFileArray != null) {
            val mReqSubStreamStr = if (mReqSubStream) "sub" else "main"
            PTA_Application.log("i", TAG, "============= mMultiSelectFileArray   " + mMultiSelectFileArray.size + "   " + mActionFileIndex)
            if (mMultiSelectFileArray.size > mActionFileIndex) {
                var upload_file_name = mMultiSelectFileArray[mActionFileIndex].mFileName!!
                // Substream files are requested under their main name. Only the BCS request
                // carries the sub/main choice; the other request has no such flag.
                upload_file_name = upload_file_name.replace("S.mp4", ".mp4")
                // mListCameraRow must be set before this runs, because the !! throws when it is
                // null.
                if (PTA_Application.isSupportEventAutoUploadModel(mListCameraRow!!.model, mListCameraRow!!.FWVersion) < 3) {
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

    private fun getTempInternalStoragePath(): String {
        val pkgName = packageName
        // The temp copy folder sits under the app's private files directory, built from the
        // package name.
        val copyPath = "/data/data/$pkgName/files/temp"
        return copyPath
    }

    /**
     * Recursively deletes the contents, then the folder, but only when it was non-empty. An empty
     * folder is left in place. The result does not reflect whether the deletions worked.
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
        // Several codes share a message: 400 and 401, and 402 and 452. Unknown codes fall back to
        // the generic error.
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

        // The dialog is posted through mHandler rather than shown directly from this call.
        mHandler.post { alert_ok_dialog(msg) }
    }

    private fun showFileNotExistErrorMsg(resultCode: Int) {
        val msg: String
        when (resultCode) {
            422 -> msg = getString(R.string.camera_busy)
            400 -> msg = getString(R.string.error_invalid_parameter)
            404 -> msg = getString(R.string.overwritten_file_refresh_file_list)
            409 -> msg = getString(R.string.blackvue_cloud_disconnected)
            500 -> msg = getString(R.string.error_server_error)
            else -> msg = getString(R.string.can_not_fileplay)
        }
        // Codes not listed here are reported as unplayable files.
        mHandler.post { alert_ok_dialog(msg) }
    }

    private var mLastTouchFilePos = 0
    fun showCloudResultMessage(mode: Int, result: String, errorMessage: String) {
        showCloudResultMessage(mode, result, errorMessage, false)
    }

    private val TAG = this.javaClass.simpleName

    companion object {
        private val DOWNLOAD_ONLY_WIFI_UPLOAD = 0
        private val DOWNLOAD_WIFI_AND_MOBILE_UPLOAD = 1
        private val WIFI_FILE = 0
        private val CLOUD_FILE = 1

        private fun showPopupSelectUploadVideoTypeLambda(
            uploadTypeOption: RadioGroup, popup: Dialog, listRow: ListFileRow, activity: SDFileListActivity,
            wifiImageViewFront: CheckBox, resultMessageFront: String, wifiImageViewRear: CheckBox,
            resultMessageRear: String, wifiImageViewInterior: CheckBox, resultMessageInterior: String,
            wifiImageViewOption: CheckBox, resultMessageOption: String, v: View
        ) {
            // If neither radio button is checked, mReqSubStream keeps its value from the previous
            // upload.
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

            // The counters are reset so a new batch starts from the first file.
            activity.mActionFileIndex = 0
            activity.mDownloadedCount = 0
            activity.currentPercent = 0

            if (withPlay) {
                activity.mReqSubStream = false
            } else if (lowQuality) {
                activity.mReqSubStream = true
            }
            activity.mMultiSelectFileArray.clear()
            for (row in activity.mFileListAll) {
                // Renaming is applied to the clone, while the comparisons below use row.mFileName,
                // so matching always uses the unrenamed main-stream name.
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
                // Each channel is checked on its own, so a row whose name equals two result
                // messages is added twice.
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

                // Upload with progress needs a direct Wi-Fi link, internet access and a Wi-Fi
                // support value of 2. Every other case falls back to the Wi-Fi-only mode.
                if (activity.wifiDirectConnect() && PTA_Application.isConnectedInternet()
                    && WifiFileExoPlayActivity.getSupportWiFiMap(activity.mFWModelName, activity.mFWVersionName) == 2
                ) {
                    activity.mDownloadMode = DOWNLOAD_WIFI_AND_MOBILE_UPLOAD
                } else {
                    activity.mDownloadMode = DOWNLOAD_ONLY_WIFI_UPLOAD
                }

                // Any file without a local thumbnail stops this path before uploading. Substream
                // names are mapped back to their main name first, and an empty result from
                // isHaveThumbnailFile counts as missing.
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
                activity.createCustomProgress("", "")
                activity.fileUploadToCloud()
            }
        }
    }
}
