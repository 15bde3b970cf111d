package comb.blackvuec

import android.content.Intent
import android.util.Base64
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import comb.commu.CommuDataExternalChangeListener
import comb.ctrl.BluetoothConnectionManager
import comb.ctrl.CloudController
import comb.ctrl.FirmwareSettingManager
import comb.ctrl.ThumbnailDownloadController
import comb.ctrl.WifiController
import comb.gui.CustomDialog
import comb.gui.CustomProgressDialog
import comb.gui.ListFileRow
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.nio.charset.Charset
import java.util.Timer
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements many controller and UI listener interfaces, so this one activity receives the results
 * of every cloud, Wi-Fi, thumbnail, firmware-setting and Bluetooth operation it starts. UI work
 * from those callbacks is posted through mHandler rather than run inside the callback.
 */
class SDFileListActivity :
    AppCompatActivity(),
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

    private var mHandler: MainHandler = MainHandler(this)

    lateinit var mCloudCtr: CloudController

    private var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null
    private var mSerialNumber: String = ""

    /**
     * Files shown in the list. mLastTouchFilePos indexes into this list.
     */
    private val mFileList: java.util.ArrayList<ListFileRow> = ArrayList<ListFileRow>()

    private var currentPercent: Int = 0
    private var mDownloadMode: Int = -1
    private var download_progress_dialog: CustomProgressDialog? = null
    private lateinit var adapter: StickyHeaderAdapter

    private var uploadFileTotalCount: Int = 0
    private var uploadedCount: Int = 0
    private var uploadUrl: String = ""
    private var bucket: String = ""
    private var amzAlgorithm: String = ""
    private var amzCredential: String = ""
    private var amzDate: String = ""
    private var key: String = ""
    private var policy: String = ""
    private var amzSignature: String = ""

    private var mGPSDataRecOption: String = ""
    private var mPlayFileName: String = ""
    private var mVodToken: String = ""
    private var mFileDownloadPath: String = ""

    private var fileDownloadCheckTimer: Timer? = null
    private var mActionFileIndex: Int = 0
    private var mSelectFileCount: Int = 0

    /**
     * Files chosen for batch upload or download. uploadedCount and mActionFileIndex index into
     * this list, so neither may pass its size.
     */
    private var mMultiSelectFileArray: java.util.ArrayList<ListFileRow>  = ArrayList<ListFileRow>()

    private var mVodTokenMode: Int = 0
    private var mLastTouchFilePos: Int = 0
    private var isPlayVideo: Boolean = false
    private var mThumbnailController: ThumbnailDownloadController? = null

    /**
     * called by CloudController
     * CloudControllerListener instance
     */
    override fun cloudControllerResult(mode: Int, result: Int, responseStr: String?) {
        // If parsing below fails, retCode and message stay empty, so no "BC_ERR_OK" check can
        // pass. Any branch that reads jObj!! only after retCode equals "BC_ERR_OK" therefore finds
        // jObj parsed.
        var retCode: String = ""
        var message: String = ""
        var jObj: JSONObject? = null
        try {
            jObj = JSONObject(responseStr)
            retCode = jObj.getString("resultcode")


            message = jObj.getString("message")
        } catch (e: JSONException) {
        }


        // "BC_ERR_DUPLICATED" returns result 999 with GOTO 11, and any other non-OK code returns
        // GOTO 9. "BC_ERR_OK" only hides the loading view.
        if (mode == CloudController.CLOUD_RESULT_USER_LOGIN_RETRY) {
            PTA_Application.showLoading(this, false)
            if (retCode.compareTo("BC_ERR_DUPLICATED") == 0) {
                val thisActivity: SDFileListActivity = this
                mHandler.post(Runnable {
                    val intent = Intent()
                    intent.putExtra("GOTO", 11)
                    thisActivity.setResult(999, intent)
                    thisActivity.finish()
                })
            } else if (retCode.compareTo("BC_ERR_OK") != 0) {
                val thisActivity: SDFileListActivity = this
                mHandler.post(Runnable {
                    val intent = Intent()
                    intent.putExtra("GOTO", 9)
                    thisActivity.setResult(999, intent)
                    thisActivity.finish()
                })
            }
        } else if (mode == CloudController.CLOUD_RESULT_BCS_FILE_UPLOAD_TO_CLOUD) {
            // Same handling as CLOUD_RESULT_FILE_UPLOAD_TO_CLOUD below.
            if (retCode.compareTo("BC_ERR_OK") == 0) {
                fileUploadToCloud()
            } else {
                destroyCustomProgress()
                showCloudResultMessage(mode, retCode, message)
            }
        } else if (mode == CloudController.CLOUD_RESULT_GET_DEVICE_FILE_UPLOAD_URL) {
            if (retCode.compareTo("BC_ERR_OK") == 0) {
                try {
                     val response: JSONObject = JSONObject(responseStr).getJSONObject("response")

                    // The URL and signed form fields fetched here are kept in members and reused
                    // for every later file in the same batch.
                    uploadUrl = response.getString("url")

                    if (response.has("fields")) {
                        val fields: JSONObject = response.getJSONObject("fields")


                        bucket = fields.getString("bucket")
                        amzAlgorithm = fields.getString("X-Amz-Algorithm")
                        amzCredential = fields.getString("X-Amz-Credential")
                        amzDate = fields.getString("X-Amz-Date")
                        key = fields.getString("key")
                        policy = fields.getString("Policy")
                        amzSignature = fields.getString("X-Amz-Signature")


                        val thisActivity: SDFileListActivity = this
                        // Read before posting, so the runnable uploads this row even if
                        // uploadedCount changes before it runs.
                        val row: ListFileRow = mMultiSelectFileArray.get(uploadedCount)
                        mHandler.post(Runnable {
                            val fname: String =
                                thisActivity.getTempInternalStoragePath() + "/" + row.getMFileName()
                            val mainSize: Long = File(fname).length()

                            var subFname: String = mThumbnailController!!.isHaveThumbnailFile(
                                row.getMFileName()
                            )
                            // File.length() returns 0 for a missing file, so a row without a
                            // thumbnail adds nothing here.
                            val subSize: Long = File(subFname).length()

                            // Main file plus thumbnail, for example 10,000,000 + 20,000 =
                            // 10,020,000 bytes.
                            val totalFileSize: Long = mainSize + subSize

                            thisActivity.startDeviceFileUploadToCloud(
                                uploadUrl, fname, subFname, totalFileSize,
                                bucket, amzAlgorithm, amzCredential, amzDate, key, policy,
                                amzSignature
                            )
                        })
                    }
                } catch (e: JSONException) {
                    showCloudResultMessage(mode, retCode, message)
                }
            } else {
                // Every exit from an upload (URL failure, completion, connection failure, cancel)
                // calls bindWifiNetwork.
                bindWifiNetwork()
                this.showPopup_uploadFail()
            }
        } else if (mode == CloudController.CLOUD_RESULT_DEVICE_FILE_UPLOAD_CLOUD) {
            destroyCustomProgress()
            if (result == CloudController.CLOUD_RESULT_DEVICE_FILE_UPLOAD_END) {
                uploadedCount = uploadedCount + 1
                // Integer division, so uploads share about 50 points. With 3 files each adds 16,
                // 48 in total. With more than 50 files each adds 0. uploadFileTotalCount must be
                // nonzero here.
                currentPercent = currentPercent + (50 / uploadFileTotalCount)

                // More selected files remain, so the next one starts with the stored upload
                // fields.
                if (uploadFileTotalCount > uploadedCount) {
                    val thisActivity: SDFileListActivity = this
                    val row: ListFileRow = mMultiSelectFileArray.get(uploadedCount)
                    mHandler.post(Runnable {
                        val fname: String =
                            thisActivity.getTempInternalStoragePath() + "/" + row.getMFileName()
                        val mainSize: Long = File(fname).length()

                        var subFname: String = mThumbnailController!!.isHaveThumbnailFile(
                            row.getMFileName()
                        )
                        val subSize: Long = File(subFname).length()

                        val totalFileSize: Long = mainSize + subSize

                        thisActivity.startDeviceFileUploadToCloud(
                            uploadUrl, fname, subFname, totalFileSize,
                            bucket, amzAlgorithm, amzCredential, amzDate, key, policy,
                            amzSignature
                        )
                    })
                } else { // Upload Complete
                    val thisActivity: SDFileListActivity = this
                    mHandler.post(Runnable {
                        // Counters are reset inside the posted runnable. On connection failure and
                        // cancel they are reset at once instead.
                        uploadFileTotalCount = 0
                        uploadedCount = 0
                        bindWifiNetwork()



                        destroyFileDownloadProgress()
                        PTA_Application.showLoading(thisActivity, false)

                        val alertTitle: String =
                            thisActivity.getString(R.string.s_video_upload_complete)
                        val alertMessage: String =
                            thisActivity.getString(R.string.s_you_can_now_view_uploaded_video_files_)

                        val customDialog = CustomDialog(
                            thisActivity,
                            0,
                            alertTitle,
                            alertMessage
                        )

                        customDialog.setOkButtonListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                customDialog.dismiss()
                            }
                        })

                        customDialog.show()
                        // -1 is the initial value of mDownloadMode.
                        mDownloadMode = -1
                    })
                }
            } else if (result == CloudController.CLOUD_RESULT_DEVICE_FILE_UPLOAD_CONNECTION_FAIL) {
                uploadFileTotalCount = 0
                uploadedCount = 0

                val thisActivity: SDFileListActivity = this
                mHandler.post(Runnable {
                    thisActivity.showPopup_uploadFail()
                    bindWifiNetwork()
                    mDownloadMode = -1
                })
            } else if (result == CloudController.CLOUD_RESULT_DEVICE_FILE_UPLOAD_CANCEL) {
                uploadFileTotalCount = 0
                uploadedCount = 0

                destroyFileDownloadProgress()

                destroyCustomProgress()

                bindWifiNetwork()



                mDownloadMode = -1
            }
        } else if (mode == CloudController.CLOUD_RESULT_CHECK_SHARABLE_TO_EVENT_MAP) {
            PTA_Application.showLoading(this, false)
            // 409 means the video is already on the event map, and 404 means it cannot be shared.
            // Any other result goes on to share.
            if (result == HttpURLConnection.HTTP_CONFLICT) {
                val thisActivity: SDFileListActivity = this
                mHandler.post(Runnable {
                    val alertMessageTitle: String =
                        thisActivity.getString(R.string.s_already_added_to_event_map)
                    val alertMessage: String =
                        thisActivity.getString(R.string.s_this_video_is_already_added_to_event_map)
                    val alertSubMessage: String =
                        thisActivity.getString(R.string.s_if_you_would_like_to_check_status_and_manage_shared_video)

                    val dialog = CustomDialog(
                        thisActivity,
                        R.drawable.img_caution,
                        alertMessageTitle,
                        alertMessage,
                        true, false
                    )
                    dialog.setMessageBold(true)
                    dialog.setShowSmallIcon(true)
                    dialog.setCancelable(true)
                    dialog.setShowCloseBtn(true)
                    dialog.setSubMessage(alertSubMessage)
                    dialog.show()
                })
            } else if (result == HttpURLConnection.HTTP_NOT_FOUND) {
                val thisActivity: SDFileListActivity = this
                mHandler.post(Runnable {
                    val alertMessageTitle: String =
                        thisActivity.getString(R.string.s_this_video_cannot_be_shared)
                    val alertMessage: String =
                        thisActivity.getString(R.string.s_this_is_a_video_cannot_be_shared)

                    val dialog = CustomDialog(
                        thisActivity,
                        R.drawable.img_caution,
                        alertMessageTitle,
                        alertMessage,
                        true, false
                    )
                    dialog.setMessageBold(true)
                    dialog.setShowSmallIcon(true)
                    dialog.setCancelable(true)
                    dialog.setShowCloseBtn(true)
                    dialog.show()
                })
            } else {
                shareToEventMap()
            }
        } else if (mode == CloudController.CLOUD_RESULT_GET_DEVICE_FILE_META_DATA_GPS) {
            destroyCustomProgress()
            if (retCode.compareTo("BC_ERR_OK") == 0) {
                // Path inside the app's own files directory. The old tmp.gps is deleted first, so
                // a failed decode below leaves no file rather than the previous file's GPS data.
                val gpsPath: String = "/data/data/" + PTA_Application.getAppContext()
                    .getPackageName() + "/files/"
                val gpsPathName: String = gpsPath + "tmp.gps"

                File(gpsPathName).delete()

                try {
                    var gpsStr: String? = null
                    var gpsoption: String? = null

                    // A missing "gps" becomes "", which decodes to an empty array and writes an
                    // empty tmp.gps.
                    gpsStr = if (jObj!!.has("gps")) jObj.getString("gps") else ""

                    val charset: Charset = Charsets.UTF_8
                    // Flag 0 is Base64.DEFAULT.
                    val decoded: ByteArray = Base64.decode(gpsStr!!.toByteArray(charset), 0)


                    val realGps: String = String(decoded, charset)


                    val fileOutput = FileOutputStream(gpsPath + "tmp.gps")
                    fileOutput.write(decoded, 0, decoded.size)
                    fileOutput.close()

                    gpsoption = if (jObj.has("gpsoption")) jObj.getString("gpsoption") else ""
                    mGPSDataRecOption = gpsoption!!

                    // Missing sizes are stored as 0.
                    val mainsize: Int = if (jObj.has("mainsize")) jObj.getInt("mainsize") else 0
                    val subsize: Int = if (jObj.has("subsize")) jObj.getInt("subsize") else 0
                    mFileList.get(mLastTouchFilePos).setFileSize(mainsize, subsize)
                } catch (e: java.lang.Exception) {
                }


                // Playback starts even if the block above threw. mGPSDataRecOption then keeps
                // whatever value it held before.
                val thisActivity: SDFileListActivity = this
                mHandler.post(Runnable {
                    thisActivity.startFilePlay(
                        mPlayFileName, mVodToken,
                        mGPSDataRecOption
                    )
                })
            } else {
                showCloudResultMessage(mode, retCode, message)
            }
        } else if (mode == CloudController.CLOUD_RESULT_GET_VOD_TOKEN) {
            try {
                if (retCode.compareTo("BC_ERR_OK") == 0) {
                    // the token may be wrapped in a "response" object or sit at the top level
                    var response: JSONObject? = jObj
                    if (jObj!!.has("response")) {
                        response = jObj.getJSONObject("response")
                    }

                    val realToken: String? = response!!.getString("vod_token")
                    // Drops leading and trailing characters up to and including space, which
                    // covers whitespace and control characters.
                    mVodToken = realToken!!.trim { it <= ' ' }

                    // Copied to a local so the runnable uses this token.
                    val vodToken = mVodToken
                    val thisActivity: SDFileListActivity = this
                    mHandler.post(Runnable {
                        // mVodTokenMode, set before the token was requested, picks the follow-up.
                        // Values are in the companion object.
                        if (mVodTokenMode == VOD_TOKEN_FILE_PLAY) {
                            thisActivity.checkFileExistInDevice(
                                mLastTouchFilePos,
                                vodToken
                            )
                        } else if (mVodTokenMode == VOD_TOKEN_COPY_TO_INTERNAL) {
                            destroyCustomProgress()
                            thisActivity.fileCopyToInternal(vodToken)
                        } else if (mVodTokenMode == VOD_TOKEN_MULTI_COPY_TO_INTERNAL) {
                            mMultiSelectFileArray.get(mActionFileIndex).setVodToken(vodToken)
                            thisActivity.fileDownloadToInternalMemory()
                        }
                    })
                } else {
                    destroyCustomProgress()


                    val thisActivity: SDFileListActivity = this
                    mHandler.post(Runnable {
                        adapter.notifyDataSetChanged()
                        if (fileDownloadCheckTimer != null) {
                            fileDownloadCheckTimer!!.cancel()
                            fileDownloadCheckTimer = null
                        }
                    })

                    // For the copy modes the download progress is closed and limit message 0 is
                    // shown. Playback gets message 1.
                    if (retCode.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0) {
                        val thisAvt: SDFileListActivity = this
                        mHandler.post(Runnable {
                            if (mVodTokenMode == VOD_TOKEN_COPY_TO_INTERNAL
                                || mVodTokenMode == VOD_TOKEN_MULTI_COPY_TO_INTERNAL
                            ) {
                                thisAvt.destroyFileDownloadProgress()
                                thisAvt.showFileLimitErrorMsg(0)
                            } else {
                                thisAvt.showFileLimitErrorMsg(1)
                            }
                        })
                    } else {
                        showCloudResultMessage(mode, retCode, message)
                    }
                }
            } catch (e: JSONException) {
                destroyCustomProgress()
                showCloudResultMessage(mode, retCode, message)
            }
        } else if (mode == CloudController.CLOUD_RESULT_CHECK_FILE_EXIST_IN_DEVICE) {
            destroyCustomProgress()
            if (result == HttpURLConnection.HTTP_OK) {
                val thisActivity: SDFileListActivity = this
                mHandler.post(Runnable {
                    thisActivity.touchFilePlay(
                        mLastTouchFilePos,
                        mVodToken
                    )
                })
            } else {
                showFileNotExistErrorMsg(result)
                // 409 also closes this activity after the error message.
                if (result == 409) {
                    val thisActivity: SDFileListActivity = this
                    mHandler.post(Runnable { thisActivity.finish() })
                }
            }
        } else if (mode == CloudController.CLOUD_RESULT_DEVICE_FILE_PLAY) {
            destroyCustomProgress()
            if (result == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD_CANCEL) {
                val thisActivity: SDFileListActivity = this
                mHandler.post(Runnable {
                    PTA_Application.showCustomToast(
                        thisActivity,
                        thisActivity.getString(R.string.s_download_canceled)
                    )
                })
            } else {
                // Every result except cancel, including failure codes, goes on to playback.
                startFilePlay(mPlayFileName, mVodToken)
            }
        } else if (mode == CloudController.CLOUD_RESULT_GET_DEVICE_FILE_PLAY_URL) {
            isPlayVideo = false
            if (retCode.compareTo("BC_ERR_OK") == 0) {
                try {

                    val status: String =
                        if (jObj!!.has("status")) jObj.getString("status") else ""

                    if (status.compareTo("free") == 0) {
                        val streamURL: String = jObj.getString("streamURL")
                        val filesize: String = jObj.getString("filesize")
                        // For example streamURL "<stream>" and filesize "1024" give
                        // "<stream>?filesize=1024".
                        val file_play_url: String = streamURL + "?" + "filesize" + "=" + filesize
                        mFileList.get(mLastTouchFilePos).setSDFilePlayUrl(file_play_url)

                        val thisAvt: SDFileListActivity = this
                        mHandler.post(Runnable {
                            thisAvt.touchFilePlay(
                                mLastTouchFilePos,
                                mVodToken
                            )
                        })
                    } else if (status.compareTo("busy") == 0) {
                        showCloudResultMessage(mode, "busy", message)
                        destroyCustomProgress()
                    }
                } catch (e: JSONException) {
                }
            } else {
                showCloudResultMessage(mode, retCode, message)
                destroyCustomProgress()
            }
        } else if (mode == CloudController.CLOUD_RESULT_GET_DEVICE_FILE_DOWNLOAD_URL) {
            destroyCustomProgress()

            // If the user cancelled the progress dialog while the URL was being fetched, this is
            // rerouted as a download cancel. That path shows the "download canceled" toast and
            // stops the transfer. The empty response string leaves retCode empty, which that path
            // does not need.
            if (download_progress_dialog != null && download_progress_dialog!!.getCancel()) {
                cloudControllerResult(
                    CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD,
                    CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD_CANCEL, ""
                )
                return
            }

            var status: String = ""
            // "busy", a JSON error, or a non-OK code aborts the whole batch. "free" starts the
            // download. Any other status neither downloads nor aborts.
            var bError: Boolean = true

            if (retCode.compareTo("BC_ERR_OK") == 0) {
                try {
                    status = if (jObj!!.has("status")) jObj.getString("status") else ""

                    if (status.compareTo("free") == 0) {
                        val streamURL: String = jObj.getString("streamURL")
                        val filesize: String = jObj.getString("filesize")
                        val fileDownloadUrl: String = streamURL + "?" + "filesize" + "=" + filesize

                        PTA_Application.log("d", "WebSocket", "    CLOUD_RESULT_GET_DEVICE_FILE_DOWNLOAD_URL  " + fileDownloadUrl)

                        mFileList.get(mLastTouchFilePos).setSDfileDownloadUrl(fileDownloadUrl)

                        val mActionFileRow: ListFileRow = mMultiSelectFileArray.get(mActionFileIndex)

                        mCloudCtr.fileDownloadFromSDByURL(
                            mSerialNumber, mActionFileRow.getMFileName(),
                            mFileDownloadPath, fileDownloadUrl
                        )

                        bError = false
                        // Advanced only after the download starts, so the next URL request is for
                        // the next selected file.
                        mActionFileIndex = mActionFileIndex + 1
                    } else if (status.compareTo("busy") == 0) {
                        bError = true
                    } else {
                        bError = false
                    }
                } catch (e: JSONException) {
                    bError = true
                    status = ""
                }
            } else {
                bError = true
                status = ""
            }

            if (bError) {
                // Aborting drops the whole selection, not just the current file.
                mMultiSelectFileArray.clear()
                mSelectFileCount = 0



                if (status.compareTo("busy") == 0) {
                    showCloudResultMessage(mode, "busy", message)
                } else {
                    showCloudResultMessage(mode, retCode, message)
                }

                destroyFileDownloadProgress()

                // Requires mListCameraRow to be set.
                mCloudCtr.cancelFilePlayAndDownload(
                    mListCameraRow!!.getSerialNumber()
                )

                val thisAvt: SDFileListActivity = this
                mHandler.post(Runnable {
                    thisAvt.stopHttpFileDownloadThread()
                    adapter.notifyDataSetChanged()
                })
            }
        } else if (mode == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD) {
            destroyCustomProgress()
            // HTTP_OK moves on to the next file through fileDownloadToInternalMemory.
            if (result == HttpURLConnection.HTTP_OK) {
                val thisActivity: SDFileListActivity = this
                mHandler.post(Runnable {
                    thisActivity.fileDownloadToInternalMemory()
                })
            } else {
                val thisActivity: SDFileListActivity = this
                mHandler.post(Runnable {
                    thisActivity.destroyFileDownloadProgress()
                    thisActivity.stopHttpFileDownloadThread()
                })

                // Cancelled directly on the calling thread. The posted cleanup above runs later.
                if (fileDownloadCheckTimer != null) {
                    fileDownloadCheckTimer!!.cancel()
                    fileDownloadCheckTimer = null
                }

                if (result == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD_CANCEL) {
                    val thisAvt: SDFileListActivity = this
                    mHandler.post(Runnable {
                        PTA_Application.showCustomToast(
                            thisAvt,
                            thisAvt.getString(R.string.s_download_canceled)
                        )
                    })
                } else {
                    showCloudResultMessage(mode, retCode, message)
                }
            }
        } else if (mode == CloudController.CLOUD_RESULT_DELETE_DEVICE_FILE) {
            destroyCustomProgress()
            if (retCode.equals("BC_ERR_OK")) {
                // The list is refreshed on every OK response, including "busy".
                refreshFileList()
                val status: String =
                    if (jObj!!.has("status")) jObj.getString("status") else ""
                // A status other than "free" or "busy" shows nothing.
                if (status.equals("free")) {
                    val activity: SDFileListActivity = this
                    mHandler.post(Runnable {
                        PTA_Application.showCustomToast(
                            activity,
                            activity.getString(R.string.delete_file_success)
                        )
                    })
                } else if (status.equals("busy")) {
                    val activity: SDFileListActivity = this

                    mHandler.post(Runnable {
                        val alertMessage: String =
                            activity.getString(R.string.s_this_file_cannot_be_delete_file_now_pl)

                        val customDialog = CustomDialog(
                            activity, 0, "",
                            alertMessage, true, false
                        )

                        customDialog.show()
                    })
                }
            } else {
                val activity: SDFileListActivity = this

                mHandler.post(Runnable {
                    val alertMessage: String =
                        activity.getString(R.string.s_this_file_cannot_be_delete_file_now_pl)

                    val customDialog = CustomDialog(
                        activity, 0, "",
                        alertMessage, true, false
                    )

                    customDialog.show()
                })
            }
        } else if (mode == CloudController.CLOUD_RESULT_FILE_UPLOAD_TO_CLOUD) {
            // Same handling as CLOUD_RESULT_BCS_FILE_UPLOAD_TO_CLOUD above.
            if (!retCode.equals("BC_ERR_OK")) {
                destroyCustomProgress()
                showCloudResultMessage(mode, retCode, message)
            } else {
                fileUploadToCloud()
            }
        }
    }

    /**
     * Values for mVodTokenMode, which chooses what happens once a VOD token arrives.
     */
    companion object {
        private val VOD_TOKEN_FILE_PLAY: Int = 0
        private val VOD_TOKEN_COPY_TO_INTERNAL: Int = 1
        private val VOD_TOKEN_MULTI_COPY_TO_INTERNAL: Int = 2
    }
}
