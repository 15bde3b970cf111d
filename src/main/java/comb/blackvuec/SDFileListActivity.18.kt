package comb.blackvuec

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import comb.commu.CommuDataExternalChangeListener
import comb.commu.CommuManager
import comb.commu.CommuTimeoutException
import comb.ctrl.BluetoothConnectionManager
import comb.ctrl.CloudController
import comb.ctrl.CloudPasswordController
import comb.ctrl.FirmwareSettingManager
import comb.ctrl.ThumbnailDownloadController
import comb.ctrl.WifiController
import comb.gui.CustomDialog
import comb.gui.ListFileRow
import java.util.Locale
import org.libsdl.app.SDLActivity

class SDFileListActivity : AppCompatActivity(), CloudController.CloudControllerListener,
        CloudController.CloudCtrFileDownloadProgressListener, WifiController.WifiConnectionControllerListener,
        ThumbnailDownloadController.ThumbnailDownloadControllerListener, CommuDataExternalChangeListener, SwipeRefreshLayout.OnRefreshListener, CloudController.FileListListener, FirmwareSettingManager.FirmwareSettingManagerListener, View.OnTouchListener, BluetoothConnectionManager.BluetoothConnectionManagerListener {

    

    private lateinit var adapter: StickyHeaderAdapter
    private var isWifiCloudUploading = false
    private var isPlayVideo = false
    private var mReqSubStream = false

    private var mWifiConnectionCtr: WifiController? = null
    private var mDownloadMode = 0
    private var mLastTouchFilePos = 0
    private var isRefreshing: Boolean = false

    private var mMultiSelectFileArray: ArrayList<ListFileRow> = ArrayList()
 
    private var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null

    var mode = 0

    private val mFileList: ArrayList<ListFileRow> = ArrayList()

    private var openSetting = false
   
    private lateinit var mCommuManager: CommuManager
    private var mWifiIpStr: String = ""

    private var mHandler: MainHandler = MainHandler(this)
    private var mFileListAll: ArrayList<ListFileRow> = ArrayList()

    private var mFileListRefreshCount = 0

    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout

    private val POPUP_TYPE_DOWNLOAD = 0

    private fun showCloudResultMessage(mode: Int, resultCode: String, errorMsg: String, isToast: Boolean) {
        var resultStr = ""
        var messageStr = ""

        // On a success code, only the remove-from-queue mode gets a text here. For other modes
        // resultStr stays empty and is filled by the steps below.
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

        // The server's own error text is used only when the result code gave no text. A "request
        // timeout" message in any letter case is replaced by the connection hint.
        if (resultStr.isEmpty() && errorMsg.isNotEmpty()) {
            if (errorMsg.lowercase(Locale.getDefault()).compareTo("request timeout") == 0) {
                resultStr = getString(R.string.s_can_not_be_connected_please_check_your)
            } else {
                resultStr = errorMsg
            }
        }

        // messageStr stays empty except for the download modes, which set both texts.
        if (resultStr.isEmpty()) {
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

        // The toast or dialog is posted through mHandler rather than shown from the calling code.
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
        stopGetThumbnailImage()
        // The progress dialog and list reload run 200 ms after thumbnail loading is stopped.
        mHandler.postDelayed(Runnable {
            createCustomProgress("", getString(R.string.please_wait))
            refreshFileList()
        }, 200)

        // The swipe spinner is cleared at once; the custom progress dialog takes its place.
        mSwipeRefreshLayout.isRefreshing = false
    }

    private fun refreshFileList() {
        // The flag is raised before the request so the result callbacks can tell a refresh from
        // other list loads.
        isRefreshing = true
        if (mode == WIFI_FILE) {
            // The refresh counter restarts at zero for every Wi-Fi refresh.
            mFileListRefreshCount = 0
            mWifiConnectionCtr?.getWifiFileListFromSet()
        } else {
            // Cloud mode needs mListCameraRow to be set, or the !! throws.
            mCloudCtr.fileListFromSD(mCloudCtr.userEmail, mCloudCtr.userToken, mListCameraRow!!.serialNumber)
        }
    }

   

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every returning activity clears the playing flag and redraws the list, whatever the
        // request code.
        isPlayVideo = false
        adapter.notifyDataSetChanged()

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
                // After a Wi-Fi firmware update this returns before the reconnect and controller
                // refresh below.
                wifiConnectionResult(82)
                return
            }
            openSetting = false
            // The connection is reopened on a separate thread, and a CommuTimeoutException from it
            // is dropped.
            Thread(Runnable {
                try {
                    mCommuManager.open(mWifiIpStr, null, true)
                } catch (e: CommuTimeoutException) {
                    // a failed reconnect is ignored here
                }
            }).start()
            // The controllers are fetched again after any request-1111 result except the firmware
            // update.
            mCloudCtr = CloudController.getCloudController(this@SDFileListActivity)
            mCloudPasswordCtr = CloudPasswordController.getCloudPasswordController(this@SDFileListActivity)
            return
        }

        if (resultCode == SDLActivity.SDLACTIVITY_RESULT) {
            // A player result is expected to carry data; a null Intent throws here.
            val extra = data!!.extras
            if (extra != null) {
                val errorMsg = extra.getString(SDLActivity.LIVE_ERROR_MSG)
                when (extra.getInt(SDLActivity.LIVE_ERROR_TYPE)) {

                    SDLActivity.AVERROR_LIMIT_ERR -> {
                        showLiveViewLimitErrorMsg()
                        return
                    }

                    SDLActivity.AVERROR_CAMERA_DISCONNECT -> {
                        // back() runs before the disconnect dialog is shown.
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
                if (extra.getInt(CloudNativeLiveActivity.NATIVE_LIVE_ERROR_TYPE) == CloudNativeLiveActivity.NATIVE_LIVE_ERROR_TIME_LIMIT) {
                    showLiveViewLimitErrorMsg()
                } else {
                    val cd = CustomDialog(this, R.drawable.dinfo, "", errorMsg!!,  true, false)
                    cd.show()
                }

                // The method returns only when extras are present; otherwise it falls through to
                // the end.
                return
            }

        } else if (resultCode == GO_TO_NEXT || resultCode == 999) {
            // GOTO 15 closes this screen. In Wi-Fi mode with mode 104, the result is set before
            // finish() so the caller receives the firmware-update Intent.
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
                // Wi-Fi mode resets the backup path before any of the 1000–1002 actions.
                mWifiConnectionCtr!!.resetBackupPath()
            }
            val videoPath = if (data != null) data.getStringExtra("videopath").toString() else ""
            if (videoPath.isNotEmpty()) {
                // a substream file is listed under its main stream name
                val fileName = videoPath.replace("S.mp4", ".mp4")
                mMultiSelectFileArray.clear()
                for (row in mFileListAll) {
                    // Only the clone's mFileName is set to the requested path; the row held in
                    // mFileListAll is not reassigned.
                    val copyRow = row.clone() as ListFileRow
                    // The match is exact and case-sensitive; every matching row is added, and
                    // mReqSubStream is updated only when a row matches.
                    if (copyRow.mFileName.equals(fileName, ignoreCase = false)) {
                        mReqSubStream = PTA_Application.isSubstreamFile(videoPath)
                        copyRow.mFileName = videoPath
                        mMultiSelectFileArray.add(copyRow)
                    }
                }
            }

            // find the list position of the selected file by its name prefix
            val selectedRow = mMultiSelectFileArray[0]
            // The prefix runs through the last underscore plus one character, so "A_B_NF.mp4"
            // gives index 3, prefixEnd 5, prefix "A_B_N". With no underscore, prefixEnd is 1 and
            // only the first character is matched.
            val prefixEnd = selectedRow.mFileName!!.lastIndexOf("_") + 2
            val filePrefix = selectedRow.mFileName!!.substring(0, prefixEnd)
            // The first row in mFileList containing the prefix wins; if none matches,
            // mLastTouchFilePos keeps its previous value, and the 1001 branch reuses it.
            for (i in 0 until mFileList.size) {
                if (mFileList[i].mFileName!!.contains(filePrefix)) {
                    mLastTouchFilePos = i
                    break
                }
            }

            // 1000 downloads, 1001 runs the sub download (Wi-Fi) or cloud upload (cloud), and 1002
            // deletes.
            when (resultCode) {
                1000 -> {
                    mDownloadMode = -1
                    isWifiCloudUploading = false
                    // Substream-capable models show the quality and type popup and return here
                    // instead of downloading directly.
                    if (PTA_Application.isSupportSubStreamModel(mListCameraRow!!.model, mListCameraRow!!.FWVersion)) {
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
                        // This uses the position found by the prefix search above.
                        startFileUploadToCloud(mFileList[mLastTouchFilePos])
                    }
                }
                1002 -> {
                    if (mode == WIFI_FILE) {
                        // The SD delete is posted to mHandler rather than run inside
                        // onActivityResult.
                        mHandler.post { deleteSDFile() }
                    } else {
                        showPopupDeleteVideo()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * mode holds one of these two values; anything other than WIFI_FILE takes the cloud path
         * in refreshFileList.
         */
        private val CLOUD_FILE: Int = 0
        private val WIFI_FILE = 1
        private val ACTIVITY_RESULT_WIFI_FIRMWARE_UPDATE = 1003


        const val COMPLETE_SAVING_PRIVACY_OR_LIVE_EVENT = 3005
        const val RESPONSE_WIFI_FIRMWARE_UPDATE = 8012
        const val GO_TO_NEXT = 3000
    }
}
