package comb.blackvuec

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import comb.ctrl.CloudController
import comb.ctrl.ThumbnailDownloadController
import comb.gui.ListFileRow
import java.util.Collections
import java.util.Timer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class CloudStorageActivity : AppCompatActivity(), CloudController.CloudControllerListener,
    ThumbnailDownloadController.ThumbnailDownloadControllerListener,
    CloudController.FileListListener, CloudController.CloudCtrFileDownloadProgressListener {
    var mCurPos = 0
    var isChageCamera = false
    var isGetQueueList = false
    private var mUploadListTimer: Timer? = null
    private val TAG: String = "CloudStorageActivity"
    var mListCameraArray = ArrayList<CloudListCameraActivity.ListCameraRow>()
    private var byFileNameThenAlpha = FileNameAlphaComparator()
    private var byFileRowThenAlpha = FileRowAlphaComparator()
    private var mGpsFilesOfDevice = ArrayList<String>()
    private var mGpsFilesOfCloud = ArrayList<String>()
    private var mSubStreamFilesOfCloud = ArrayList<String>()
    private var mThumbOfCloud = ArrayList<String>()
    private var m3gfFilesOfCloud = ArrayList<String>()
    private var mThumbnailFilesOfCloud = ArrayList<String>()
    private var mDeselectFilesOfCloud = ArrayList<String>()
    private var mCloudStorageUsage = ""
    private var mCloudStorageLimit = ""
    private fun parsingJsonCloudFileList(
        fileListJsonStr: String?,
        fileType: Int
    ): ArrayList<ListFileRow> {
        try {
            // Only the cloud-side lists are reset per parse; mGpsFilesOfDevice keeps its entries
            // across calls.
            if (fileType == 2) {
                mGpsFilesOfCloud.clear()
                m3gfFilesOfCloud.clear()
                mThumbnailFilesOfCloud.clear()
                mSubStreamFilesOfCloud.clear()
                mDeselectFilesOfCloud.clear()
                mThumbOfCloud.clear()
            }
            val fileList = ArrayList<ListFileRow>()
            var fileName = ""
            val jsonData = JSONObject(fileListJsonStr)
            val value = jsonData.getJSONArray("filelist")
            // s3_usage_limit must accompany s3_usage; otherwise getString throws and the whole
            // list is returned empty.
            if (jsonData.has("s3_usage")) {
                mCloudStorageUsage = jsonData.getString("s3_usage")
                mCloudStorageLimit = jsonData.getString("s3_usage_limit")
                showPopup_usageWarning(
                    mCloudStorageUsage.toFloat(),
                    mCloudStorageLimit.toFloat()
                )
            }
            val mSubStreamFiles = ArrayList<String?>()
            for (i in 0 until value.length()) {
                val j = value.getJSONObject(i)
                fileName = j.getString("filename")
                var talkingTime = ""
                if (j.has("exp")) {
                    talkingTime = j.getString("exp")
                    talkingTime = PTA_Application.changeLocalTime(talkingTime)
                }
                mDeselectFilesOfCloud.add(fileName)
                if (fileName.contains(".mp4")) {
                    var nowContains = false
                    // S.mp4 files are always listed. They count as substreams only when the plain
                    // .mp4 with the same prefix exists, so "abcS.mp4" is checked against
                    // "abc.mp4". Each check rescans the whole array, so the cost grows with the
                    // square of the entry count.
                    if (fileName.contains("S.mp4")) {
                        val checkString: String = fileName.replace("S.mp4", ".mp4")
                        val sz: Int = value.length()
                        for (II in 0 until sz) {
                            val jOb = value.getJSONObject(II)
                            val fString = jOb.getString("filename")
                            if (checkString.compareTo(fString) == 0) {
                                nowContains = true
                                break
                            }
                        }
                        fileList.add(ListFileRow(0, fileName, fileName, fileType, talkingTime))
                        if (nowContains) {
                            mSubStreamFilesOfCloud.add(fileName)
                        }
                    } else if (fileName.contains("L.mp4")) {
                        // Listed only when no matching S.mp4 or .mp4 file exists
                        var checkString = fileName.replace("L.mp4", "S.mp4")
                        var sz: Int = value.length()
                        for (II in 0 until sz) {
                            val jOb = value.getJSONObject(II)
                            val fString = jOb.getString("filename")
                            if (checkString.compareTo(fString) == 0) {
                                // An L.mp4 whose S.mp4 exists is recorded as a substream and the
                                // .mp4 check below is skipped.
                                mSubStreamFilesOfCloud.add(fileName)
                                nowContains = true
                                break
                            }
                        }

                        if (!nowContains) {
                            checkString = fileName.replace("L.mp4", ".mp4")
                            sz = value.length()
                            for (III in 0 until sz) {
                                val jOb = value.getJSONObject(III)
                                val fString2 = jOb.getString("filename")
                                if (checkString.compareTo(fString2) == 0) {
                                    mSubStreamFilesOfCloud.add(fileName)
                                    nowContains = true
                                    break
                                }
                            }
                        }
                        if (!nowContains) {
                            fileList.add(ListFileRow(0, fileName, fileName, fileType, talkingTime))
                        }
                    } else {
                        fileList.add(ListFileRow(0, fileName, fileName, fileType, talkingTime))
                    }
                } else if (fileName.contains(".gps")) {
                    when (fileType) {
                        2 -> mGpsFilesOfCloud.add(
                            fileName
                        )

                        1 -> mGpsFilesOfDevice.add(
                            fileName
                        )
                    }
                } else if (fileName.contains(".3gf")) {
                    m3gfFilesOfCloud.add(fileName)
                } else if (fileName.contains(".thm")) {
                    mThumbnailFilesOfCloud.add(fileName)
                }
                // This runs for every entry, not just videos; for names without ".mp4" the replace
                // changes nothing and the name is added as is.
                val tmpFileName: String = fileName.replace(".mp4", ".thm")
                if (fileType == 2) {
                    // Inserting at the front does not fix the order, since the list is sorted
                    // right after the loop.
                    mThumbOfCloud.add(0, tmpFileName)
                }
            }
            Collections.sort(mThumbOfCloud, byFileNameThenAlpha)
            Collections.sort(fileList, byFileRowThenAlpha)
            return fileList
        } catch (e: JSONException) {
            PTA_Application.log("d", TAG, "$e")
        }
        return ArrayList()
    }

    private fun parsingJsonUploadQueuedFileList(
        fileListJsonStr: String?,
        fileType: Int
    ): ArrayList<ListFileRow> {
        try {
            var fileTypeForUploadQueue: String = ""
            var i: Int
            if (fileType == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_MANUAL) {
                i = 2
                fileTypeForUploadQueue = "manual"
            } else if (fileType == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_MANUAL) {
                i = 3
                fileTypeForUploadQueue = "auto"
            } else {
                i = 0
            }
            val fileList = ArrayList<ListFileRow>()
            var fileName = ""
            var jsonData = JSONObject(fileListJsonStr)
            if (jsonData.has("response")) {
                jsonData = jsonData.getJSONObject("response")
            }
            val value = jsonData.getJSONArray("filelist")
            // An empty queue stops the polling timer; a non-empty one schedules another fetch, so
            // polling runs until the queue drains.
            if (value.length() == 0) {
                if (mUploadListTimer != null) {
                    mUploadListTimer!!.cancel()
                }
            } else {
                startGetUploadQueueList()
            }
            var uploadQueueCurrentFile: ListFileRow? = null
            for (index in 0 until value.length()) {
                val j = value.getJSONObject(index)
                fileName = j.getString("filename")
                val current: Long = j.getLong("current")
                // Defaults to 1 so a missing total never reaches the row as zero.
                var total = 1.toLong()
                if (j.has("total")) {
                    total = j.getLong("total")
                }
                val uploadQueueFileType = j.getString("type")
                // Thumbnails in the manual queue are never shown as rows.
                if (uploadQueueFileType.compareTo("manual") == 0 && fileName.contains(
                        ".thm"
                    )
                ) {
                    continue
                }
                if (fileTypeForUploadQueue.compareTo(uploadQueueFileType) != 0) {
                    continue
                }
                // A positive current marks the file in progress. If several entries have current >
                // 0, only the last one is kept, and it is moved to index 0 after the loop.
                if (current > 0) {
                    uploadQueueCurrentFile = ListFileRow(
                        0,
                        fileName,
                        ListFileRow.ROW_TYPE_FILE_QUEUE,
                        i,
                        current,
                        total
                    )
                } else {
                    fileList.add(
                        ListFileRow(
                            0,
                            fileName,
                            ListFileRow.ROW_TYPE_FILE_QUEUE,
                            i,
                            current,
                            total
                        )
                    )
                }
            }
            if (uploadQueueCurrentFile != null) {
                fileList.add(
                    0,
                    uploadQueueCurrentFile
                )
            }
            return fileList
        } catch (e: JSONException) {
            PTA_Application.log("d", TAG, "$e")
        }
        return ArrayList()
    }

    private fun parsingJsonLiveEventUploadFileList(
        fileListJsonStr: String?,
        fileType: Int
    ): ArrayList<ListFileRow> {
        val liveCameraFileList = ArrayList<ListFileRow>()
        val tempFileList = ArrayList<ListFileRow>()
        try {
            var fileName = ""
            val jsonData = JSONObject(fileListJsonStr)
            val value = jsonData.getJSONArray("filelist")
            if (jsonData.has("s3_usage")) {
                mCloudStorageUsage = jsonData.getString("s3_usage")
                mCloudStorageLimit = jsonData.getString("s3_usage_limit")
                showPopup_usageWarning(
                    mCloudStorageUsage.toFloat(),
                    mCloudStorageLimit.toFloat()
                )
            }
            if (value.length() == 0) {
                return liveCameraFileList
            }
            // Scanning backwards does not decide display order, because the result is sorted
            // before returning.
            for (i in value.length() - 1 downTo 0) {
                val j = value.getJSONObject(i)
                fileName = j.getString("filename")
                val rid = j.getString("rid")
                if (fileName.contains(".thm")) {
                    val tempFileRow = ListFileRow(0, fileName, fileName, fileType, "", rid)
                    tempFileList.add(tempFileRow)
                }
            }
            val tempFileListArrayLength = tempFileList.size
            for (i in value.length() - 1 downTo 0) {
                val j = value.getJSONObject(i)
                fileName = j.getString("filename")
                var talkingTime = ""
                if (j.has("exp")) {
                    talkingTime = j.getString("exp")
                    talkingTime = PTA_Application.changeLocalTime(talkingTime)
                }
                val rid = j.getString("rid")
                if (fileName.contains(".mp4")) {
                    val tempFileRow = ListFileRow(0, fileName, fileName, fileType, talkingTime, rid)
                    // With no thumbnails in the response, every .mp4 row is added without
                    // thumbnail info.
                    if (tempFileListArrayLength == 0) {
                        liveCameraFileList.add(tempFileRow)
                    } else {
                        for (t in 0 until tempFileListArrayLength) {
                            val tempFileRowThumb = tempFileList[t]
                            val tempThumbFilePath = tempFileRowThumb.filePathStr
                            val tempRid = tempFileRowThumb.rid
                            if (tempThumbFilePath.length != 0) {
                                // This is the last dot, not a slash. Stripping the extension gives
                                // the prefix, so "abc.thm" becomes "abc" and matches "abc.mp4"
                                // through contains().
                                var slash_index = tempThumbFilePath.lastIndexOf(".")
                                if (slash_index != -1) {
                                    val tempThumbFileName =
                                        tempThumbFilePath.substring(0, slash_index)
                                    if (tempFileRow.filePathStr.contains(tempThumbFileName)) {
                                        tempFileRow.setThumbnailFileInfo(
                                            tempThumbFilePath,
                                            tempRid
                                        )
                                        liveCameraFileList.add(tempFileRow)
                                        break
                                    }
                                }
                            }
                            // Reached only when no thumbnail matched, because a match breaks out
                            // before this line, so each .mp4 row is added exactly once, with or
                            // without thumbnail info.
                            if (t == tempFileListArrayLength - 1) {
                                liveCameraFileList.add(tempFileRow)
                            }
                        }
                    }
                } else {
                    continue
                }
            }
            Collections.sort(liveCameraFileList, byFileRowThenAlpha)
            return liveCameraFileList
        } catch (e: JSONException) {
            PTA_Application.log("d", TAG, "$e")
        }
        return ArrayList()
    }

    /**
     * Keeps the part after the last underscore: "a_b_c.mp4" gives "c.mp4". A name without an
     * underscore is returned whole.
     */
    fun getFileNameForPatternCheck(fileName: String): String {
        val nIndex = fileName.lastIndexOf("_")
        return if (nIndex < 0) fileName else fileName.substring(nIndex + 1)
    }

    private fun deleteFileWithFileType(type: Int) {
        var `is` = fileList.size
        if (type == -1) {
            // Walking from the end keeps removeAt from shifting indices not yet visited. Type -1
            // removes rows of types 1, 2 and 3.
            while (--`is` >= 0) {
                if (fileList[`is`].fileType == 1 ||
                    fileList[`is`].fileType == 2
                    || fileList[`is`].fileType == 3
                ) {
                    fileList.removeAt(`is`)
                }
            }
        } else {
            while (--`is` >= 0) {
                if (fileList[`is`].fileType == type) {
                    fileList.removeAt(`is`)
                }
            }
        }
    }

    fun checkFileTypeFilter(fileListAll: ArrayList<ListFileRow>) {
        val finalFileList = ArrayList<ListFileRow>()
        // A copy is taken now, so changes to fileListAll after this call do not reach the
        // coroutine.
        val tempList = ArrayList(fileListAll)
        // The view and scroll state are read on the calling thread before the coroutine starts.
        val listView: RecyclerView = fileListView
        val isScrollIdle = scrollIdle
        // Thumbnail loading is stopped before the rows it serves are replaced.
        stopGetThumbnailImage()
        CoroutineScope(Dispatchers.Main).launch {
            // During queue refreshes the scroll position is left alone, so periodic updates do not
            // jump the list back to the top.
            if (!isGetQueueList) {
                listView.scrollToPosition(0)
                if (!isScrollIdle) {
                    listView.stopScroll()
                }
            }
            // Rows to show are collected off the main thread
            withContext(Dispatchers.Default) {
                finalFileList.addAll(tempList)
            }
            // An empty input shows the no-camera messages; which one depends on the page, the user
            // type and whether any camera is known.
            if (tempList.size == 0) {
                if (mCurPos == 0) {
                    pageAdapter.mFragmentStorageMyDrive.showNoCameraOrVideos(true)
                } else if (mCloudPasswordCtr.userType == "SubMaster"
                    || mCloudPasswordCtr.userType == "User"
                ) {
                    if (mCameraList.size > 0) {
                        pageAdapter.mFragmentLiveEventUpload.showNoCameraOrVideos(true)
                    } else {
                        pageAdapter.mFragmentLiveEventUpload.showNoCameras(true)
                    }
                } else if (mListCameraArray.size <= 0) {
                    pageAdapter.mFragmentLiveEventUpload.showNoCameras(true)
                } else {
                    pageAdapter.mFragmentLiveEventUpload.showNoCameraOrVideos(true)
                }
            } else if (finalFileList.size == 0) {
                if (mCurPos == 0) {
                    pageAdapter.mFragmentStorageMyDrive.showNOVideos(true)
                } else {
                    pageAdapter.mFragmentLiveEventUpload.showNOVideos(true)
                }
            } else if (mCurPos == 0) {
                pageAdapter.mFragmentStorageMyDrive.showNoCameraOrVideos(false)
                pageAdapter.mFragmentStorageMyDrive.showNOVideos(false)
            } else {
                pageAdapter.mFragmentLiveEventUpload.showNoCameraOrVideos(false)
                pageAdapter.mFragmentLiveEventUpload.showNOVideos(false)
            }
            // The shared list is replaced and the adapter notified only after the background step
            // returns, on the main thread.
            fileList.clear()
            fileList.addAll(finalFileList)
            fileAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * mCurPos 0 is the My Drive page and 1 is the live event page; other values only scroll the
     * list to the top.
     */
    fun resetFilter() {
        if (mCurPos == 0) {
            pageAdapter.mFragmentStorageMyDrive.resetFilter()
        } else if (mCurPos == 1) {
            pageAdapter.mFragmentLiveEventUpload.resetFilter()
        }
        fileListView.scrollToPosition(0)
    }
}
