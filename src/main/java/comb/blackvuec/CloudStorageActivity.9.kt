package comb.blackvuec

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import comb.ctrl.CloudController
import comb.ctrl.ThumbnailDownloadController
import comb.gui.CustomDialog
import comb.gui.ListFileRow
import comb.gui.VideosTransferCompleteDialog
import java.io.File
import java.util.Locale

// Code that starts playback of a cloud file, builds the result messages shown
// after cloud operations, and checks for GPS files in the cloud.
// Members used here and declared elsewhere in this class:
//   fun getMHandler(): Handler
//   private fun getLastTouchPos(): Int
//   private fun refreshFileList(groupType: Int)
//   private fun checkMultifileSupport(path_str: String, posInFileList: Int, fileType: Int): Int
//   fun getFileList(): ArrayList<ListFileRow>
//   fun getFileListAll(): ArrayList<ListFileRow>
//   fun getFileAdapter(): StickyHeaderAdapter?
//   companion object with mCloudStorage: CloudStorageActivity? and mCloudCtr: CloudController
class CloudStorageActivity :
    AppCompatActivity(),
    CloudController.CloudControllerListener,
    ThumbnailDownloadController.ThumbnailDownloadControllerListener,
    CloudController.FileListListener,
    CloudController.CloudCtrFileDownloadProgressListener {
    private var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null
    private var mLastTouchPos = 0
    private var mPlayFileName: String = ""
    private var mReqSubStream = false
    internal var mUploadQueueList = ArrayList<ListFileRow>()
    private lateinit var mGpsFilesOfCloud: ArrayList<String>

    private fun showVideoDownloadCompleteMsg() {
        val listener =
            View.OnClickListener {
            }
        VideosTransferCompleteDialog(this@CloudStorageActivity, listener, 0).show()
    }

    private fun startCloudFilePlay(urlString: String?) {
        val fileLocation: String = "FILE_CLOUD"
        var fileName: String
        mLastTouchPos = getLastTouchPos()
        val mFileList: ArrayList<ListFileRow> = getFileList()
        // The last touch position must index the current list, or this throws.
        val row: ListFileRow = mFileList[mLastTouchPos]
        val exoIntent = Intent(this, CloudFileExoPlayActivity::class.java)
        row.isPlayed = true
        // Runs later on the handler's thread and reads mLastTouchPos then, not now.
        getMHandler().post {
            val adapter = getFileAdapter()
            if (adapter != null) {
                adapter.notifyItemChanged(mLastTouchPos)
            }
        }
        // Replace with the sub stream file name
        mPlayFileName = row.filePath
        fileName = row.filePath
        if (mReqSubStream) {
            // Inserts "S" before the extension once, e.g. "X_NF.mp4" becomes "X_NFS.mp4"; a name
            // already holding "S.mp4" is left as is.
            if (fileName.indexOf("S.mp4") == -1) {
                fileName = fileName.replace(".mp4", "S.mp4")
            }
        }
        // Shallow copies, so removing queue rows leaves the displayed lists untouched.
        val fileListForTransfer: ArrayList<ListFileRow> = getFileList().clone() as ArrayList<ListFileRow>
        val allFileListForTransfer: ArrayList<ListFileRow> = getFileListAll().clone() as ArrayList<ListFileRow>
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
        exoIntent.putExtra("SECOND_EXIST", checkMultifileSupport(row.filePath, mLastTouchPos, row.fileType))
        exoIntent.putExtra("FILE_NAME", fileName)
        exoIntent.putExtra("USE_MAP_TYPE", "0")
        exoIntent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig())
        exoIntent.putExtra("USE_GPS_ALLOW", mListCameraRow!!.useGpsAllowInfo)
        // Only mode 1 counts as an online camera; any other mode is treated as cloud storage.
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
        // The lists reach the player through static fields rather than intent extras, copied again
        // so later edits here do not reach the player.
        CloudListCameraActivity.mFileListForTransfer = fileListForTransfer.clone() as ArrayList<ListFileRow>
        CloudListCameraActivity.mFileListAllForTransfer = allFileListForTransfer.clone() as ArrayList<ListFileRow>
        // Throws if mGpsFilesOfCloud has not been assigned yet.
        CloudListCameraActivity.mGpsFileList = mGpsFilesOfCloud.clone() as ArrayList<String>
        // Queue rows were stripped from the transfer lists, so the position is shifted by the
        // queue size; this lines up only when every queue row sits before the touched row.
        exoIntent.putExtra("LIST_LAST_POS", mLastTouchPos - mUploadQueueList.size)
        exoIntent.putExtra("fw_model_name", mListCameraRow!!.model)
        exoIntent.putExtra("fw_ver_name", mListCameraRow!!.FWVersion)
        startActivityForResult(exoIntent, 0)
    }

    /**
     * This public entry always shows a dialog, never a toast.
     */
    fun showCloudResultMessage(mode: Int, result: String, errorMessage: String) {
        showCloudResultMessage(mode, result, errorMessage, false)
    }

    private fun showCloudResultMessage(
        cloudResult: Int,
        errorCode: String,
        errorMessage: String,
        isShowToast: Boolean
    ) {
        var msg = ""
        var msgTitle = ""
        // compareTo returning 0 is plain string equality here; an OK code with an unlisted result
        // leaves msg empty and falls through to the later fallbacks.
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
            // This message is used for every code in this group, whatever the operation.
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
            val mesg = errorMessage.lowercase(Locale.getDefault())
            msg = errorMessage
            if (0 == mesg.compareTo("request timeout")) {
                msg = getString(R.string.s_can_not_be_connected_please_check_your)
            }
        }

        // All error codes not defined.
        if (msg.isEmpty()) {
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
                // Only download failures set a title; every other path leaves it empty.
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
        // After a multi-file delete the list is reloaded whether or not the delete succeeded, with
        // a loading indicator shown first.
        if (cloudResult ==
            CloudController.CLOUD_RESULT_CLOUD_MULTI_FILE_DELETE
        ) {
            getMHandler().post {
                PTA_Application.showLoading(
                    this@CloudStorageActivity,
                    true,
                    resources.getString(R.string.please_wait)
                )
            }
            refreshFileList(2)
        }

        if (isShowToast) {
            // Copies fix the text at post time for the posted runnable.
            val msgFinal = msg
            getMHandler().post(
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
            getMHandler().post(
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
        val onlyGpsName: String
        val lastUnder = fileName.lastIndexOf("_")
        if (-1 == lastUnder) {
            onlyGpsName = fileName.replace("mp4", "gps")
        } else {
            // Keeps one character past the last underscore, so "AAA_B_NF.mp4" becomes
            // "AAA_B_N.gps"; with no underscore, every "mp4" in the name is replaced instead.
            onlyGpsName = fileName.substring(0, lastUnder + 2) + ".gps"
        }
        // Reads the list through the companion's mCloudStorage, not this instance; it throws if
        // mCloudStorage is null or its GPS list was never set.
        return findFileInList(onlyGpsName, mCloudStorage!!.mGpsFilesOfCloud)
    }

    fun checkGPSFileInCloud(fileName: String) {
        val filePath = "/data/data/" + PTA_Application.getAppContext().packageName + "/files/"
        // Removing tmp.gps first means a file found there afterwards cannot be one left by an
        // earlier call; a missing file is not an error.
        val fGPSfile = File(filePath + "tmp.gps")
        fGPSfile.delete()
        mCloudCtr.gpsFileDownloadFromCloud(
            mListCameraRow!!.serialNumber,
            fileName,
            filePath
        )
    }

    private fun findFileInList(
        file: String,
        mFileList: ArrayList<String>
    ): Boolean {
        var nFound = false
        val listSize = mFileList.size
        for (i in 0 until listSize) {
            val fileInfo = mFileList[i]
            // Matches by substring, so any list entry containing the name counts; an empty list
            // gives false.
            if (fileInfo.contains(file)) {
                nFound = true
                break
            }
        }
        return nFound
    }
}
