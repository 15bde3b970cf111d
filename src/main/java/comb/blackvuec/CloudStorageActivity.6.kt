package comb.blackvuec

import android.os.Handler
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import comb.ctrl.CloudController
import comb.ctrl.ThumbnailDownloadController
import comb.gui.ListFileRow
import org.json.JSONException
import org.json.JSONObject

// The static members used here live in the companion object declared elsewhere in the class.
// Other members used here that are declared elsewhere in the class:
//   val mHandler: Handler
//   val pageAdapter: CloudStorageFragmentAdapter
//   private val FILE_COPY_TO_MEMORY: Int
//   private fun parsingJsonCloudFileList(fileListStr: String, fileMode: Int): ArrayList<ListFileRow>
//   private fun parsingJsonLiveEventUploadFileList(fileListStr: String, fileMode: Int): ArrayList<ListFileRow>
//   private fun deleteFileWithFileType(fileType: Int)
//   fun checkFileTypeFilter(fileListAll: ArrayList<ListFileRow>)
//   val fileList: ArrayList<ListFileRow>?
//   fun getFileListAll(): ArrayList<ListFileRow>?
//   fun setFileListAll(fileList: ArrayList<ListFileRow>)
//   fun clearFileList()
//   val fileAdapter: StickyHeaderAdapter?
//   val fileListView: RecyclerView
class CloudStorageActivity : AppCompatActivity(), CloudController.CloudControllerListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener,
    CloudController.FileListListener, CloudController.CloudCtrFileDownloadProgressListener {
    val TAG = CloudStorageActivity::class.java!!.simpleName
    private var mIsResume = false
    private var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null
    private var oneThumbnailFileDownload = false

    // For FILE COPY TO MEMORY
    private var mCurMode = 0
    private var mCurPos = 0
    private var mSelectFileListType = 0
    // DOWNLOAD THUMBNAIL
    private val mThumbnailDownloadHandler = Handler()
    private var mSerialList = ArrayList<String>()
    private var mThumbOfDevice = ArrayList<String>()
    private var mThumbOfCloud = ArrayList<String>()
    private var mThumbOfLiveEvent = ArrayList<ListFileRow>()
    private var mThumbnailFilesOfCloud = ArrayList<String>()

    fun addLiveAutoUploadQueueList(fileList: ArrayList<ListFileRow>, queueList: ArrayList<ListFileRow>?) {
        if (queueList == null) {
            return
        }
        // Walks back from the end and stops at the first row that is not a queue row, so only the
        // trailing run of queue rows is removed. Removing from the back keeps the indexes still to
        // be visited valid.
        var i = fileList.size - 1
        while (i > -1) {
            if (fileList[i].rowType == ListFileRow.ROW_TYPE_FILE_QUEUE) {
                fileList.removeAt(i)
            } else {
                break
            }
            i--
        }
        // Queue rows go in at index 0, ahead of all remaining rows, in queueList order. A null
        // queueList leaves fileList untouched.
        fileList.addAll(0, queueList)
    }

    private fun refreshFileList(groupType: Int) {
        if (groupType == FILE_TYPE_MY_DRIVE) {
            // A 200 ms delay comes before the request. Group types other than these two refresh
            // nothing.
            mHandler.postDelayed({ mCloudCtr!!.fileListFromCloud(mListCameraRow!!.serialNumber) }, 200)
        } else if (groupType == FILE_TYPE_LIVE_EVENT_UPLOAD) {
            mHandler.postDelayed({ mCloudCtr!!.getLiveEventUploadFileList() }, 200)
        }
    }

    override fun cloudThumbnailReceive(mode: Int, i: Int, thmFileName: String?) {
        // Only result 1011 refreshes rows. For every result code, the single-thumbnail progress
        // below is still closed.
        if (i == 1011) {
            val fileList = this.fileList!!
            Log.e(TAG, "RESULT_THUMBNAIL_FILE_DOWNLOAD_SUCCESS$thmFileName")
            val fileListSize: Int = fileList.size
            var position = -1
            // removeExtension needs a '.' in the name; without one, substring(0, -1) throws
            // StringIndexOutOfBoundsException.
            val fileName = removeExtension(thmFileName!!)
            // Thumbnail request mode mapped to the file type of the matching rows
            val fileType: Int = if (mode == 1001) 2 else if (mode == 1002) 3 else -1
            for (i in 0 until fileListSize) {
                val row = fileList[i]
                // Takes the first row whose name contains the stem and whose type matches. Any
                // other mode gives -1, which no row matches.
                if (row.mFileName!!.contains(fileName) && row.fileType == fileType) {
                    position = i
                    break
                }
            }
            if (position != -1) {
                val pos = position
                mHandler.post {
                    val adapter = fileListView
                    val manager = adapter.layoutManager
                    val firstPosition = (manager as LinearLayoutManager).findFirstVisibleItemPosition()
                    fileListView.getChildAt(pos - firstPosition)
                    fileAdapter?.notifyDataSetChanged()
                }
            }
        }

        if (oneThumbnailFileDownload) {
            destroyCustomProgress()
            oneThumbnailFileDownload = false
        }
    }

    /**
     * file name에서 확장자를 제거한 이름을 반환한다. (path 포함)
     */
    fun removeExtension(tmpPath: String): String {
        // "dir/clip_F.thm" gives "dir/clip_F". The last '.' anywhere in the path is used.
        return tmpPath.substring(0, tmpPath.lastIndexOf("."))
    }

    fun destroyCustomProgress() {
        PTA_Application.showLoading(this,false);
    }

    private fun showToastMessage(message: String?) {
        // A null or empty message shows no toast.
        if (message.isNullOrEmpty()) {
            return
        }
        PTA_Application.showCustomToast(this, message)
    }

    override fun fileListResult(mode: Int, i: Int, resultStr: String?) {
        val fileList = getFileListAll()
        // The thumbnail file list is reset for every mode, before the result is parsed.
        mThumbnailController!!.initThumbnailFileList(mListCameraRow!!.serialNumber)
        if (mode == CloudController.CLOUD_RESULT_CLOUD_FILE_LIST) {
            try {
                val jsonObject = JSONObject(resultStr)
                val resultCode = jsonObject.getString("resultcode")
                // A missing "message" key throws JSONException, so a reply without it takes the
                // catch path even when "resultcode" is "BC_ERR_OK".
                jsonObject.getString("message")

                if (resultCode == "BC_ERR_OK") {
                    val jsonObjectArray = jsonObject.getJSONObject("response").toString()
                    mHandler.post {
                        initThumbnailController()
                        fileList?.clear()
                        setFileListAll(parsingJsonCloudFileList(jsonObjectArray, 2))

                        val deviceModel = PTA_Application.isSupportEventAutoUploadModel(mListCameraRow!!.model, mListCameraRow!!.getFWVersion())
                        // If the model supports event auto upload (not -1) and the mode is not
                        // copy-to-memory, finishing the list is left to the upload queue request.
                        // Otherwise the list is filtered and thumbnails are fetched here.
                        if (deviceModel != -1 && mCurMode != FILE_COPY_TO_MEMORY)
                        {
                            mCloudCtr!!.getUploadQueueList(CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_MANUAL)
                        } else {
                            if (fileList != null)
                                deleteFileWithFileType(2)
                            destroyCustomProgress()
                            checkFileTypeFilter(fileList!!)
                            getThumbnailImages()
                        }
                    }
                } else {
                    destroyCustomProgress()
                }
            } catch (e: JSONException) {
                destroyCustomProgress()
            }
        } else if (mode == CloudController.CLOUD_RESULT_GET_LIVE_EVENT_UPLOAD_FILE_LIST) {
            try {
                val jsonObject = JSONObject(resultStr)
                val resultCode = jsonObject.getString("resultcode")
                jsonObject.getString("message")
                if (resultCode == "BC_ERR_OK") {
                    // Unlike the cloud path, the controller is set up and the list replaced here
                    // directly, not through mHandler.
                    initThumbnailController()
                    val jsonObjectArray = jsonObject.getJSONObject("response").toString()
                    setFileListAll(parsingJsonLiveEventUploadFileList(jsonObjectArray, 3))

                    val deviceModel = PTA_Application.isSupportEventAutoUploadModel(mListCameraRow!!.model, mListCameraRow!!.getFWVersion())
                    // The live event path asks for the auto upload queue only when the support
                    // value is 3 or more.
                    if (deviceModel >= 3 && mCurMode != FILE_COPY_TO_MEMORY)
                    {
                        mCloudCtr!!.getUploadQueueList(CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_AUTO)
                    } else {
                        destroyCustomProgress()
                        mHandler.post {
                            if (fileList != null) {
                                deleteFileWithFileType(3)
                                addFileList(fileList!!, 3)
                            }
                            fileAdapter?.showProgressEventAutoUpload(View.GONE);
                            getThumbnailImages()
                            destroyCustomProgress()
                        }
                    }
                } else if (resultCode == "BC_ERR_UNAVAILABLE") {
                    destroyCustomProgress()
                    mHandler.post {
                        clearFileList()
                        pageAdapter.mFragmentLiveEventUpload.showNoCameraOrVideos(true)
                    }
                } else {
                    destroyCustomProgress()
                    if (mIsResume) {
                        mHandler.post {
                            fileAdapter?.showProgressEventAutoUpload(View.GONE);
                            showToastMessage(this@CloudStorageActivity.getString(R.string.get_file_list_fail_cloud))
                            clearFileList()
                            pageAdapter.mFragmentLiveEventUpload.showNoCameraOrVideos(true)
                        }
                    }
                }
            } catch (e: JSONException) {
                destroyCustomProgress()
                if (mIsResume) {
                    mHandler.post {
                        fileAdapter?.showProgressEventAutoUpload(View.GONE);
                        showToastMessage(this@CloudStorageActivity.getString(R.string.get_file_list_fail_cloud))
                        clearFileList()
                        pageAdapter.mFragmentLiveEventUpload.showNoCameraOrVideos(true)
                    }
                }
            }
        }
    }

    private fun addFileList(fileList: ArrayList<ListFileRow>, group_type: Int) {
        checkFileTypeFilter(fileList)
    }

    /**
     * @name getDMSFileName
     * @brief check file is DMS file and find channel number and return file name that pressed file Dir.
     */
    private fun getDMSFileName(fileList: ArrayList<ListFileRow>, strName: String): String {
        var strName = strName
        val tempPath: String
        if (PTA_Application.checkDMSFileType(strName)) { //find other channel
            val model: String = mListCameraRow!!.model
            val FW: String = mListCameraRow!!.getFWVersion()
            if (PTA_Application.checkDMSFileType(strName)) {
                val channel = PTA_Application.checkDMSChannel(model, FW)
                val indexOfType = strName.lastIndexOf(".")
                // Drops the last character before the extension and puts the channel in its place,
                // e.g. "clipF.mp4" with channel "R" becomes "clipR.mp4". The new name is returned
                // only if a row with exactly that name exists; otherwise the name passed in is
                // returned.
                val fileNameWithOutType = strName.substring(0, indexOfType-1)
                val fileType = strName.substring(indexOfType)

                tempPath = fileNameWithOutType + channel!! + fileType

                val mySize = fileList.size
                for (i in 0 until mySize) {
                    if (fileList[i].getFileName() == tempPath) {
                        strName = tempPath
                        break
                    }
                }
            }
        }
        return strName
    }

    private fun initThumbnailController() {
        // The controller is created once with 2 and given the current credentials, server, token,
        // listener and camera list on every call.
        if (mThumbnailController == null) mThumbnailController = ThumbnailDownloadController(this, 2)
        mThumbnailController.setUserInfo(mCloudCtr.getUserEmail(), mCloudCtr.getUserPassword(), mCloudCtr.getSerialNumber(), mCloudCtr.getUserToken())
        mThumbnailController.setServerInfo(mCloudCtr.getHost(), mCloudCtr.getHttpPort())
        mThumbnailController.setJSONWebToken(mCloudPasswordCtr.getJSONWebToken())
        mThumbnailController.setListener(this)
        mThumbnailController.setCameraList(mSerialList)
    }

    fun getThumbnailImages() {
        val mySelectedFileListType: Int = mSelectFileListType;
        when (mySelectedFileListType) {
            // Only types 1, 2 and 3 schedule a start, after 1500 ms. A later stop cancels the
            // start if it is still pending.
            1, 2, 3
            ->
                mThumbnailDownloadHandler.postDelayed({ startGetThumbnailImage() }, 1500);
        }
    }

    fun stopGetThumbnailImage() {
        // Removes every pending post on this handler, then stops the controller on a new thread.
        mThumbnailDownloadHandler.removeCallbacksAndMessages(null);
        Thread(Runnable { stopGetThumbnailImageRun() }).start();
    }

    private fun stopGetThumbnailImageRun() {
        mThumbnailController?.stopGetThumbnailImage();
    }

    private fun startGetThumbnailImage() {
        // Any running download is stopped before the visible range is rebuilt.
        stopGetThumbnailImage()
        var i: Int;
        mThumbnailController!!.initThumbnailFileList(mListCameraRow!!.serialNumber);
        var mLocalFileList = ArrayList<String>();
        val childViwer = fileListView ?: return
        val fm = childViwer.layoutManager as LinearLayoutManager
        val firstItemPos = fm.findFirstVisibleItemPosition() //keep first position
        val lastItemPos = fm.findLastVisibleItemPosition()

        // Initialization
        var thumbPath = "";
        var fileName = "";
        var pos = 0;

        // init file lists of thumbnails
        mThumbOfDevice.clear();
        mThumbOfCloud.clear();
        mThumbOfLiveEvent.clear();

        // Position 0 selects type 2 (cloud list); any other position selects type 3 (live event
        // list).
        if (mCurPos == 0) {
            mSelectFileListType = 2;
        } else {
            mSelectFileListType = 3;
        }

        val mySelectedFileListType: Int = mSelectFileListType;
        if (mySelectedFileListType == 2) {
            if (fileList != null && fileList!!.size > 0) {
                PTA_Application.log("i", TAG, "============= mCloudFileList  " + fileList!!.size + "   " + lastItemPos);
                var j = firstItemPos;
                // Only rows from the first to the last visible position are requested. With no
                // visible rows both positions are -1, and the j >= 0 check skips the loop.
                if (j <= lastItemPos)
                    while (j < fileList!!.size && j >= 0) {
                        thumbPath = mThumbnailController!!.isHaveThumbnailFile(fileList!!.get(j).mFileName);

                        if (thumbPath.isEmpty()) {
                            // Names ending ".mp4" become ".thm", e.g. "clipS.mp4" becomes
                            // "clipS.thm". If that name is not a cloud thumbnail file, the "S" is
                            // dropped as well, giving "clip.thm".
                            fileName = fileList!!.get(j).mFileName!!.replace(".mp4", ".thm");
                            var i = 0;
                            var mySize = mThumbnailFilesOfCloud.size;
                            while (i < mySize) {
                                if (fileName.equals(mThumbnailFilesOfCloud.get(i))) {
                                    break
                                }
                                i++;
                            }
                            // Not among the cloud thumbnail files: use the "S" variant name
                            if (i == mySize) {
                                fileName = fileList!!.get(j).mFileName!!.replace("S.mp4", ".thm");
                            }
                            mThumbOfCloud.add(fileName);
                        }
                        pos = j;
                        if (pos == lastItemPos) break
                        j++;
                    }
            }
        } else if (mySelectedFileListType == 3) {
            if (fileList == null || fileList!!.size == 0) {
                return;
            }
            i = firstItemPos;
            if (i <= lastItemPos)
                // The loop ends only when pos reaches lastItemPos, so it depends on the
                // firstItemPos <= lastItemPos check above.
                while (true) {
                    if (i >= 0) {
                        thumbPath = mThumbnailController!!.isHaveThumbnailFile(fileList!!.get(i).mFileName);
                        if (thumbPath.isEmpty()) {
                            mThumbOfLiveEvent.add(fileList!!.get(i));
                        }
                    }
                    pos = i;
                    if (pos == lastItemPos) break
                    i++;
                }
        }
        // mLocalFileList and mThumbOfDevice are never filled in this method, so only the cloud or
        // live event lists carry requests.
        mThumbnailController.setFileList(2, mLocalFileList, mThumbOfDevice, mThumbOfCloud, mThumbOfLiveEvent);
        mThumbnailController.startGetThumbnailImage();
    }
}
