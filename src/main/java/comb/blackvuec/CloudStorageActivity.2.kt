package comb.blackvuec

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import comb.ctrl.CloudController
import comb.ctrl.ThumbnailDownloadController
import comb.gui.CustomDialog
import java.io.File
import org.json.JSONException
import org.json.JSONObject

class CloudStorageActivity : AppCompatActivity(), CloudController.CloudControllerListener,
    ThumbnailDownloadController.ThumbnailDownloadControllerListener,
    CloudController.FileListListener,
    CloudController.CloudCtrFileDownloadProgressListener {

    override fun cloudControllerResult(mode: Int, code: Int, response: String?) {
        // Code 20000 closes the screen before the response is parsed, so no other mode handling
        // runs for it.
        if (code == 20000) {
            finish()
            return
        }

        var resultcode = ""
        var message = ""
        var jsonData: JSONObject? = null

        // if json data, result code or message can't be read, the remaining values stay empty.
        try {
            jsonData = JSONObject(response)
            resultcode = jsonData.getString("resultcode")
            message = jsonData.getString("message")
        } catch (e: JSONException) {
        }

        if (mode == CloudController.CLOUD_RESULT_USER_LOGIN_RETRY) {
            // user login auth.
            PTA_Application.showLoading(this, false)

            if (resultcode.compareTo("BC_ERR_DUPLICATED") == 0) {
                // 중복 로그인.
                mHandler.post {
                    val intent = Intent()
                    intent.putExtra("GOTO", 11)
                    setResult(999, intent)
                    finish()
                }
            } else if (resultcode.compareTo("BC_ERR_OK") != 0) {
                mHandler.post {
                    val intent = Intent()
                    intent.putExtra("GOTO", 9)
                    setResult(999, intent)
                    finish()
                }
            }
        } else if (mode == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_MANUAL || mode == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_AUTO) {
            var fileListAll = getFileListAll()
            if (resultcode.compareTo("BC_ERR_OK") == 0) {
                if (mode == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_MANUAL) {
                    // Only the manual queue is parsed into mUploadQueueList, and only on
                    // BC_ERR_OK.
                    mUploadQueueList = parsingJsonUploadQueuedFileList(response!!, mode)
                }
            }

            mHandler.post {
                fileListAll = getFileListAll()
                if (mode == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_AUTO) {
                    // Auto mode replaces all type-3 entries, and only while
                    // mEventAutoUploadFile_skip is 0; manual mode appends type-2 entries without
                    // removing old ones.
                    if (fileListAll != null && mEventAutoUploadFile_skip == 0) {
                        deleteFileWithFileType(3)
                        addFileList(fileListAll!!, 3)
                    }
                } else if (mode == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_MANUAL) {
                    if (fileListAll != null) {
                        addFileList(fileListAll!!, 2)
                    }
                }

                destroyCustomProgress()
                if (fileListAll!!.size > 0) {
                    getThumbnailImages()
                }
            }
        } else if (mode == CloudController.CLOUD_RESULT_PRESIGNED_URL_FOR_EXTRACTION) {
            if (resultcode.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0) {
                mHandler.post {
                    // Position 0 is the my-drive page; any other position is the live event upload
                    // page.
                    if (mCurPos == 0) {
                        getPageAdapter().mFragmentStorageMyDrive.playVideo = false
                    } else {
                        getPageAdapter().mFragmentLiveEventUpload.playVideo = false
                    }

                    PTA_Application.showLoading(this@CloudStorageActivity, false, "")
                    showFileLimitErrorMsg(1)
                }
            } else {
                // 직접 presigned url을 갖고 video를 재생할 때...
                startCloudFilePlay(response!!)
            }
        } else if (mode == CloudController.CLOUD_RESULT_CLOUD_FILE_PLAY) {
            if (resultcode.compareTo("BC_ERR_OK") == 0) {
                try {
                    val responseData = JSONObject(response).getJSONObject("response")
                    val getUrl = responseData.getString("presignedURL")

                    startCloudFilePlay(getUrl)
                } catch (e: JSONException) {
                    showCloudResultMessage(mode, resultcode, message)
                }
            } else {
                // A 200 or 206 reply whose body is not JSON (resultcode stays empty) is handed to
                // playback as-is instead of being treated as an error.
                if ((code == 200 || code == 206) && response!!.isNotEmpty() && resultcode.isEmpty()) {
                    startCloudFilePlay(response)
                } else {
                    // With no resultcode there is no server message, so the HTTP code overload is
                    // used.
                    if (resultcode.isEmpty()) {
                        showCloudResultMessage(mode, code)
                    } else {
                        showCloudResultMessage(mode, resultcode, message)
                    }
                }
            }
        } else if (mode == CloudController.CLOUD_RESULT_DELETE_LIVE_EVENT_UPLOAD_FILE) {
            if (resultcode.compareTo("BC_ERR_OK") == 0) {
                // While selected files remain, the next delete is started and the method returns,
                // so the result message is shown only for the call that empties the selection.
                if (mMultiSelectFileArray.size > 0) {
                    makeMultiDeleteFileList_live_event_upload()
                    return
                } else {
                    mHandler.post {
                        setMultiFileSelectMode(false)
                    }
                    refreshFileList(3)
                }
            } else {
                destroyCustomProgress()
            }
            showCloudResultMessage(mode, resultcode, message, true)
        } else if (mode == CloudController.CLOUD_RESULT_CLOUD_FILE_DOWNLOAD) {
            // Resets the selection counters and, if a download dialog is open, dismisses it and
            // cancels the download check timer.
            if (resultcode.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0) {
                mHandler.post {
                    showFileLimitErrorMsg(0)
                    mActionFileIndex = 0
                    mSelectFileCount = 0
                    if (download_progress_dialog != null) {
                        download_progress_dialog!!.dismiss()
                        download_progress_dialog = null
                        if (fileDownloadCheckTimer != null) {
                            fileDownloadCheckTimer!!.cancel()
                            fileDownloadCheckTimer = null
                        }
                    }

                    fileAdapter?.notifyDataSetChanged()

                }
                return
            }

            // Either HTTP 200 or BC_ERR_OK counts as success; only when both are absent is this a
            // failure or a cancel.
            if (code != 200 && resultcode.compareTo("BC_ERR_OK") != 0) {
                // A cancel is reported through code, not resultcode, and shows a toast instead of
                // an error dialog.
                if (code == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD_CANCEL) {
                    // download cancel occur.
                    mHandler.post {
                        PTA_Application.showCustomToast(
                            this@CloudStorageActivity, getString(R.string.s_download_canceled)
                        )
                    }
                } else {
                    // for error occur.
                    showCloudResultMessage(mode, resultcode, message)
                }

                mHandler.post {
                    if (download_progress_dialog != null) {
                        download_progress_dialog!!.dismiss()
                        download_progress_dialog = null
                    }

                    stopHttpFileDownloadThread()
                }

                // cancel file delete start!!
                mHandler.postDelayed({
                    val file = File(mDownloadFileFullName)
                    mCloudCtr.deleteDownloadCancelFile(file)
                }, 1000)
            } else {
                mHandler.post {
                    fileDownloadToInternalMemory()
                }
            }
        } else if (mode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY || mode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_DOWNLOAD) {
            if (code == 200) {
                if (resultcode.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0) {
                    destroyCustomProgress()
                    getPageAdapter().mFragmentStorageMyDrive.playVideo = false
                    getPageAdapter().mFragmentLiveEventUpload.playVideo = false

                    mHandler.post {
                        destroyFileDownloadProgress()

                        if (mode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY) {
                            showFileLimitErrorMsg(1)
                        } else if (mode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_DOWNLOAD) {
                            showFileLimitErrorMsg(0)
                        }
                    }
                    return
                }

                try {
                    val responseData = jsonData!!.getJSONObject("fileInfo")
                    // Trims every leading and trailing char at or below a space, control
                    // characters included.
                    val fileName = responseData.getString("fileName").trim { it <= ' ' }
                    val fileUrl = responseData.getString("url").trim { it <= ' ' }

                    if (mode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY) {
                        mHandler.post {
                            // Names containing "_PL." are played directly; any other file first
                            // has its GPS data fetched, and playback starts from the GPS download
                            // callback.
                            if (fileName.contains("_PL.")) {
                                startEventAutoUploadFilePlay(fileName, fileUrl)
                            } else {
                                // Kept for the
                                // CLOUD_RESULT_LIVE_AUTO_UPLOAD_FILE_GPS_DATA_DOWNLOAD callback,
                                // which plays using these stored values.
                                mEAUFileName = fileName
                                mEAUFileUrl = fileUrl

                                var destFullFile = "/data/data/" + PTA_Application.getAppContext().packageName + "/files/"
                                val destGPSFileName = destFullFile + "tmp.gps"


                                // delete the previous gps file.
                                val destFile = File("$destGPSFileName")
                                // Removes the previous tmp.gps so data from an earlier file is not
                                // reused if the new fetch writes nothing.
                                destFile.delete()

                                var flag = 0
                                // flag is 1 only for names containing "EL.mp4", otherwise 0.
                                if (mEAUFileName.contains("EL.mp4")) flag = 1
                                mCloudCtr.getGPSDataFromEAUFile(fileUrl, destGPSFileName, flag)
                            }
                        }
                    } else if (mode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_DOWNLOAD) {
                        // mActionFileIndex must point at the selected entry being downloaded; its
                        // URL is filled in before the copy starts.
                        mMultiSelectFileArray[mActionFileIndex].fileUrl = fileUrl

                        fileDownloadToInternalMemory()
                    }
                } catch (e: JSONException) {
                    destroyCustomProgress()
                    destroyFileDownloadProgress()
                    // Missing or malformed fileInfo is reported through the code-only overload
                    // with 10000.
                    showCloudResultMessage(mode, 10000)
                }
            } else {
                destroyCustomProgress()
                if (fileDownloadCheckTimer != null) {
                    fileDownloadCheckTimer!!.cancel()
                    fileDownloadCheckTimer = null
                }
                destroyFileDownloadProgress()
                showCloudResultMessage(mode, code)
            }
        } else if (mode == CloudController.CLOUD_RESULT_LIVE_AUTO_UPLOAD_FILE_GPS_DATA_DOWNLOAD) {
            // Playback starts whatever the result of the GPS download.
            mHandler.post {
                startEventAutoUploadFilePlay(mEAUFileName, mEAUFileUrl)
            }
        } else if (mode == CloudController.CLOUD_RESULT_LIVE_AUTO_UPLOAD_FILE_DOWNLOAD) {
            destroyCustomProgress()
            if (code == 200) {
                mHandler.post {
                    fileDownloadToInternalMemory()
                }
            } else {
                showFileDownloadErrorMsg(code)
                mHandler.post {
                    destroyFileDownloadProgress()
                    stopHttpFileDownloadThread()
                }

                // cancel file delete start!!
                mHandler.postDelayed({
                    val file = File(mDownloadFileFullName)
                    mCloudCtr.deleteDownloadCancelFile(file)
                }, 1000)
            }
        } else if (mode == CloudController.CLOUD_RESULT_CLOUD_MULTI_FILE_DELETE) {
            // The progress is removed at once here; the storage variant below keeps it on success
            // until the usage request finishes.
            destroyCustomProgress()
            mHandler.post {
                mMultiSelectFileArray.clear()
                mActionFileIndex = 0
                setMultiFileSelectMode(false)
            }

            if (resultcode.equals("BC_ERR_OK")) {
                mHandler.post {
                    // The usage refresh starts only when the user closes the success dialog.
                    val listener = View.OnClickListener {
                        PTA_Application.showLoading(this@CloudStorageActivity, true)
                        mCloudCtr.getCameraUsageSize()
                    }
                    CustomDialog(this@CloudStorageActivity, R.drawable.dinfo, "", getString(R.string.delete_file_success),listener,  false).show()
                }
            } else {
                mHandler.post {
                    CustomDialog(this@CloudStorageActivity, R.drawable.dinfo, "", getString(R.string.delete_file_error),true,  false).show()
                }
            }
        } else if (mode == CloudController.CLOUD_RESULT_CLOUD_MULTI_FILE_DELETE_STORAGE) {
            mHandler.post {
                mMultiSelectFileArray.clear()
                mActionFileIndex = 0
                setMultiFileSelectMode(false)
            }

            if (resultcode.equals("BC_ERR_OK")) {
                mHandler.post {
                    PTA_Application.showCustomToast(this@CloudStorageActivity, getString(R.string.delete_file_success))
                    mCloudCtr.getCameraUsageSize()
                }
            } else {
                mHandler.post {
                    destroyCustomProgress()
                    PTA_Application.showCustomToast(this@CloudStorageActivity, getString(R.string.delete_file_error))
                }
            }
        } else if (mode == CloudController.CLOUD_RESULT_REMOVE_UPLOAD_QUEUE_LIST) {
            destroyCustomProgress()
            refreshFileList(2)
            showCloudResultMessage(mode, resultcode, message)
        } else if (mode == CloudController.CLOUD_RESULT_CLOUD_GPS_FILE_DOWNLOAD_FOR_PLAY) {
            mHandler.post {
                showToastMessage(getString(R.string.gps_file_download_fail_msg))
            }
        } else if (mode == CloudController.CLOUD_RESULT_SET_LIVE_EVENT_UPLOAD_FILE_MOVE_TO_CLOUD) {
            destroyCustomProgress()
            refreshFileList(3)
            showCloudResultMessage(mode, resultcode, message)

            if (resultcode.equals("BC_ERR_OK")) {
                // Set only on success, so a failed move does not mark the camera data as changed.
                isChageCamera = true
            }
        } else if (mode == CloudController.CLOUD_RESULT_GET_DEVICE_USAGE_SIZE) {
            if (resultcode.equals("BC_ERR_OK")) {
                // The list is rebuilt from scratch, and cameras failing checkValidCamera are left
                // out.
                mCameraList.clear()
                // jsonData is non-null here because a BC_ERR_OK resultcode can only come from a
                // successful parse.
                val responseData = jsonData!!.getJSONArray("response")
                for (i in 0 until responseData.length()) {
                    val data = responseData.get(i) as JSONObject
                    val getDevName = data.getString("devName")
                    val getPsn = data.getString("psn")
                    val getUsage = data.getDouble("usage")
                    val getLimit = data.getDouble("limit")

                    val valid = checkValidCamera(getDevName)
                    if (valid) {
                        mCameraList.add(
                            CameraInfo(
                                getDevName,
                                getPsn,
                                getUsage,
                                getLimit
                            )
                        )
                    }
                }

                mHandler.post {
                    if (mCameraList.size > 0) {
                        if (sortCameraList()) {
                            // An empty or null row label falls back to the first camera's name
                            // after sorting.
                            if (mListCameraRow!!.label == null || mListCameraRow!!.label!!.isEmpty()) {
                                if (mCameraList.size > 0) {
                                    mListUpDownText.text = mCameraList[0].getCameraName()
                                }
                            } else {
                                mListUpDownText.text = mListCameraRow!!.label
                            }
                        }
                    } else {
                        mListUpDownText.text =
                            getString(R.string.s_please_add_a_camera)
                        // The empty view is shown only when the my-drive page is current.
                        if(mCurPos==0)getPageAdapter().mFragmentStorageMyDrive.showNoCameraOrVideos(
                            true
                        )
                    }
                    cameraInfoAdapter.notifyDataSetChanged()

                    // Marked loaded before getPagingData() so paging runs with the camera list
                    // already filled.
                    isGetCameraList = true

                    getPagingData()

                }
            }
        }
    }
}
