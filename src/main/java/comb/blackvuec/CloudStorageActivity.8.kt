package comb.blackvuec

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import comb.ctrl.CloudController
import comb.ctrl.ThumbnailDownloadController
import comb.gui.CustomDialog
import comb.gui.CustomProgressDialog
import comb.gui.ListFileRow
import java.io.File
import java.util.Timer
import java.util.TimerTask

/*
 * CloudStorageActivity: the screen that lists cloud storage files and cameras and
 * starts file downloads. Members used here that are declared elsewhere in the class:
 *
 *   val mListUpDownImg: ImageView
 *   val popupListBg: View
 *   val pageAdapter: CloudStorageFragmentAdapter
 *   val lastTouchPos: Int
 *   val fileList: ArrayList<ListFileRow>
 *   val fileAdapter: StickyHeaderAdapter?
 *   fun getPagingData()
 *   fun destroyCustomProgress()
 *   fun showToastMessage(message: String)
 *   fun showVideoDownloadCompleteMsg()
 *   fun showSelectDownloadStreamType(lastTouchFilePos: Int)
 *   fun showResetFilter(show: Boolean)
 *   class CameraInfo
 *   class CameraInfoListAdapter
 *   companion object (mCloudCtr)
 */
class CloudStorageActivity : AppCompatActivity(),
    CloudController.CloudControllerListener,
    ThumbnailDownloadController.ThumbnailDownloadControllerListener,
    CloudController.FileListListener,
    CloudController.CloudCtrFileDownloadProgressListener{

    lateinit var mHandler: Handler

    private val cameraInfoAdapter = CameraInfoListAdapter()
    var mContext: Context? = null

    private var download_progress_dialog: CustomProgressDialog? = null
    var fileDownloadCheckTimer: Timer? = null

    var mFileDownloadCheckCount: Int = 0

    private var mLastTouchPos: Int = 0

    private var mMultiSelectFileArray: ArrayList<ListFileRow> = ArrayList()
    private var mCopyFileIndexAndTotal: String = ""
    private var mSelectFileCount: Int = 0
    private var mActionFileIndex: Int = 0

    private val VOD_TOKEN_MULTI_COPY_TO_INTERNAL = 1

    private var mVodTokenMode: Int = 0
    var mReqSubStream: Boolean = false
    private var mDeviceCount: Int = 0
    private var mDeviceLimit = 0

    private var isChageCamera = false

    private var mCameraList: ArrayList<CameraInfo> = ArrayList()
    private var mListCameraArray: ArrayList<CloudListCameraActivity.ListCameraRow> = ArrayList()
    private var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null
    private var mFileDownloadPath: String = ""
    private var mDownloadFileFullName: String = ""

    fun listSelectResult(title: String?, position: Int) {
        isChageCamera = true
        // Throws if title is null. The controller's serial, model and firmware are set before
        // getPagingData, so the new page request uses the selected camera.
        mListCameraRow = getListCameraRow(title!!)
        mCloudCtr.serialNumber = mListCameraRow!!.serialNumber
        mCloudCtr.fWModelName = mListCameraRow!!.model
        mCloudCtr.fWVersion = mListCameraRow!!.fWVersion
        PTA_Application.showLoading(this, true)
        fileAdapter?.setCameraModelName(mListCameraRow!!.model)
        //CloudStorageFragmentAdapter의 Fragment의 데이터를 정리한다.
        if(pageAdapter.mFragmentStorageMyDrive.isCreated){
            pageAdapter.mFragmentStorageMyDrive.resetFilter(false)
        }
        if(pageAdapter.mFragmentLiveEventUpload.isCreated){
            pageAdapter.mFragmentLiveEventUpload.resetFilter(false)
        }
        showResetFilter(false)
        getPagingData()
    }

    /**
     * Falls back to the current mListCameraRow when no label matches. It throws if no row has been
     * selected yet.
     */
    private fun getListCameraRow(title: String):CloudListCameraActivity.ListCameraRow {
        for (value in mListCameraArray) {
            if (value.label.equals(title)) {
                return value
            }
        }
        return mListCameraRow!!
    }
    /**
     * Reorders mCameraList to follow the label order of mListCameraArray. Only the first camera
     * with a matching name is taken for each label. Cameras with no matching label keep their
     * relative order at the end. It always returns true.
     */
    private fun sortCameraList(): Boolean {
        // Copy the current items into a temporary list
        val sortedMCameraList = ArrayList(mCameraList)

        // Clear the original list
        mCameraList.clear()

        // Re-add the items in the label order of mListCameraArray
        for (i in 0 until mListCameraArray.size) {
            val label = mListCameraArray[i].label

            // Find the item with the same label and add it to the original list
            for (j in 0 until sortedMCameraList.size) {
                if (label == sortedMCameraList[j].cameraName) {
                    mCameraList.add(sortedMCameraList[j])
                    sortedMCameraList.removeAt(j)
                    break
                }
            }
        }

        // Add the remaining items to the end of the original list
        for (i in 0 until sortedMCameraList.size) {
            mCameraList.add(sortedMCameraList[i])
        }
        return true
    }

    fun showPopupListToggle() {
        if (mCameraList.size == 0) {
            findViewById<TextView>(R.id.text_camera_list_no_item).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.text_camera_list_no_item).visibility = View.GONE
        }
        if (popupListBg.visibility == View.GONE) {
            popupListBg.visibility = View.VISIBLE
            mListUpDownImg.isSelected = true

            cameraInfoAdapter.notifyDataSetChanged()
        } else if (popupListBg.visibility == View.VISIBLE) {
            popupListBg.visibility = View.GONE
            mListUpDownImg.isSelected = false
        }
    }

    fun getDeviceCount(): Int {
        return mDeviceCount
    }

    fun getDeviceLimit(): Int {
        return mDeviceLimit
    }

    fun gotoUpgradePlan() {
        val intent = Intent()
        intent.putExtra("GOTO", 20)
        // Result code 999 with the "GOTO" extra is returned to the caller, which decides where to
        // go next.
        setResult(999, intent)
        finish()
    }
    fun gotoConnectCloud() {
        val intent = Intent()
        intent.putExtra("GOTO", 40)
        intent.putExtra("LIST_CAMERA_ROW", mListCameraRow!!)
        setResult(999, intent)
        finish()
    }


    fun startFileCopyToInternal(mLastTouchFilePos: Int) {
        mLastTouchPos = lastTouchPos
        // On SDK 33 and above, the storage permission check is skipped and the stream type is
        // asked for directly.
        if (Build.VERSION.SDK_INT >= 34 || Build.VERSION.SDK_INT >= 33 || ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            //ok
            showSelectDownloadStreamType(lastTouchPos)
        } else {

            if (Build.VERSION.SDK_INT >= 34)
                // Request code 2000 is the code under which the permission result comes back.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf<String>(
                        Manifest.permission.READ_MEDIA_VIDEO
                    ),
                    2000
                )
            else if (Build.VERSION.SDK_INT >= 33)
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf<String>(
                        Manifest.permission.READ_MEDIA_VIDEO
                    ),
                    2000
                )
            else
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf<String>(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    2000
                )
        }
    }


    fun fileDownload(mLastTouchFilePos: Int) {

        var selectFile = fileList[mLastTouchFilePos]

        fileCopyToInternal("", mLastTouchFilePos)
    }

    private fun fileCopyToInternal(vodToken: String, pos: Int) {
        var selectFile = fileList[pos]
        selectFile.vodToken = vodToken
        // The trailing "/" matters because the full name is formed later by plain concatenation,
        // path + fileName.
        val destFilePath = PTA_Application.getDownloadedVideosPath() + "/"
        if (!File(destFilePath).exists())
            File(destFilePath).mkdirs()

        startFileDownload(selectFile, destFilePath)
    }

    private fun startFileDownload(selectFile: ListFileRow?, destFilePath: String?) {
        val multiArray :ArrayList<ListFileRow> = ArrayList<ListFileRow>()
        mFileDownloadPath = destFilePath.toString()
        if (mReqSubStream) {
            // The sub stream is downloaded from a clone, so the row in fileList keeps its original
            // name. For example, "A.mp4" becomes "AS.mp4". Every ".mp4" in the name is replaced.
            var clone = selectFile?.clone() as ListFileRow
            var fileName = clone.mFileName as String
            clone.mFileName = fileName.replace(".mp4", "S.mp4", false)
            multiArray.add(clone)
        } else
            multiArray.add(selectFile!!)
        mMultiSelectFileArray = multiArray

        mSelectFileCount = multiArray.size
        mActionFileIndex = 0
        // The progress message shows the name from selectFile, not the "S" name of the clone.
        makeFileDownloadProgress(getString(R.string.s_downloading_video_files),selectFile?.mFileName!!)
        fileDownloadToInternalMemory()
        makeFileDownloadCheckTimer()
    }

    private fun startFileDownload(
        multiSelectFileArray: ArrayList<ListFileRow>,
        destFilePath: String
    ) {
        mMultiSelectFileArray = multiSelectFileArray
        mSelectFileCount = multiSelectFileArray.size
        mActionFileIndex = 0
        mFileDownloadPath = destFilePath
        // This throws if multiSelectFileArray is empty.
        makeFileDownloadProgress(getString(R.string.s_downloading_video_files),multiSelectFileArray[0].mFileName!!)
        fileDownloadToInternalMemory()
        makeFileDownloadCheckTimer()
    }

    private fun makeFileDownloadProgress(title:String,message: String)
    {
        // Any earlier progress dialog is removed first, so dialogs never stack.
        destroyCustomProgress()
        download_progress_dialog = CustomProgressDialog(this)
        download_progress_dialog!!.setTitle(title)
        download_progress_dialog!!.setMessage(message)
        // The dialog cannot be dismissed by back or by an outside touch. The cancel button is the
        // only way to stop the download from it.
        download_progress_dialog!!.setCancelable(false)
        val cancelButtonTitle = getString(R.string.str_no)
        download_progress_dialog!!.setButton(
            CustomProgressDialog.BUTTON_CANCEL,
            cancelButtonTitle
        ) { view ->
            stopHttpFileDownloadThread()
            // Setting the count to -1 makes mSelectFileCount <= mActionFileIndex true. The next
            // pass through fileDownloadToInternalMemory then ends the batch and shows the cancel
            // toast instead of the completion message.
            mSelectFileCount = -1
            // The button is disabled after the first press, so the stop runs once per dialog.
            download_progress_dialog!!.setButtonEnable(
                CustomProgressDialog.BUTTON_CANCEL,
                false
            )
        }
        download_progress_dialog!!.show()
    }

    private fun makeFileDownloadCheckTimer()
    {
        // This runs on the Timer thread, so dialog and adapter work is posted to mHandler. The
        // first tick is at 4 s and then every 4 s. The count passes 8 on the ninth tick, at 36 s,
        // and the download is then force-stopped.
        val timer = object : TimerTask() {
            override fun run() {
                mFileDownloadCheckCount++

                if (mFileDownloadCheckCount > 8) {
                    if (fileDownloadCheckTimer != null) {
                        fileDownloadCheckTimer!!.cancel()
                        fileDownloadCheckTimer = null
                    }
                    mHandler.post {
                        if (download_progress_dialog != null) {
                            download_progress_dialog!!.dismiss()
                            download_progress_dialog = null
                        }
                        mCloudCtr.stopHttpFileDownloadThread()
                        fileAdapter?.notifyDataSetChanged()
                        CustomDialog(mContext, R.drawable.dinfo, "", getString(R.string.live_play_force_stop_msg), true, false).show()
                    }
                }
            }
        }
        // The counter is reset here before scheduling, so each new batch gets the full 36 s.
        mFileDownloadCheckCount = 0
        fileDownloadCheckTimer = Timer()
        fileDownloadCheckTimer!!.schedule(timer, 4000, 4000)
    }

    private fun stopHttpFileDownloadThread() {
        mCloudCtr.stopHttpFileDownloadThread()
        fileAdapter?.notifyDataSetChanged()
        if (fileDownloadCheckTimer != null) {
            fileDownloadCheckTimer!!.cancel()
            fileDownloadCheckTimer = null
        }
    }
    private fun fileDownloadToInternalMemory() {
        // The batch ends once every entry has been issued, or once a cancel has set the count to
        // -1.
        if (mMultiSelectFileArray == null || mSelectFileCount <= mActionFileIndex) {
            if (download_progress_dialog != null) {
                download_progress_dialog!!.dismiss()
                download_progress_dialog = null
                if (fileDownloadCheckTimer != null) {
                    fileDownloadCheckTimer!!.cancel()
                    fileDownloadCheckTimer = null
                }
            }
            // Posted to mHandler because this method can be reached from code not running on the
            // main thread.
            mHandler.post { fileAdapter?.notifyDataSetChanged() }
            if (mSelectFileCount == -1) {
                //Toast ? show 적당 할까?
                mHandler.post{
                    showToastMessage(getString(R.string.s_download_canceled))
                }
                return
            }
            mHandler.post{
                showVideoDownloadCompleteMsg()
            }
            return
        } else {
            val fileName: String = mMultiSelectFileArray[mActionFileIndex].mFileName!!
            val vodToken: String? = mMultiSelectFileArray[mActionFileIndex].vodToken
            val rid: String? = mMultiSelectFileArray[mActionFileIndex].rid
            val fileUrl = mMultiSelectFileArray[mActionFileIndex].fileUrl
            var mainSize = mMultiSelectFileArray[mActionFileIndex].mainSize
            var subSize = mMultiSelectFileArray[mActionFileIndex].subSize
            val fileType = mMultiSelectFileArray[mActionFileIndex].fileType
            // A missing token for fileType 1, or a missing URL for fileType 3, only starts a
            // request and returns without advancing mActionFileIndex. The next call of this method
            // therefore retries the same entry.
            if ((vodToken == null || vodToken.isEmpty()) && fileType == 1) {
                mVodTokenMode = VOD_TOKEN_MULTI_COPY_TO_INTERNAL
                mCloudCtr.getVODToken(mCloudCtr.serialNumber, fileName)
                return
            } else if ((fileUrl == null || fileUrl.isEmpty()) && fileType == 3) {
                mCloudCtr.getAutoUploadFileURL(
                    CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_DOWNLOAD.toString(), rid
                )
                return
            }
            mDownloadFileFullName = mFileDownloadPath + fileName
            // This shows the 1-based position, for example index 1 of 3 gives "(2/3)".
            mCopyFileIndexAndTotal = if (mSelectFileCount == 1) {
                "(1/1)"
            } else {
                "(" + (mActionFileIndex + 1) + "/" + mSelectFileCount + ")"
            }
            when(fileType) {
                1 -> {
                    if(PTA_Application.checkCloudNative3Support(mListCameraRow!!.model, mListCameraRow!!.fWVersion)){
                        var streamType = "m"
                        if(mReqSubStream){
                            streamType = "s"
                        }else{
                            // When the main stream is requested, the main size is passed in the
                            // size argument, so the size always matches the stream type sent.
                            subSize = mainSize
                        }
                        mCloudCtr.getSDFileDownloadUrl(mListCameraRow!!.serialNumber, fileName, vodToken, streamType, subSize)
                        //Url을 받은 후에 파일 다운로드가 이어져야 함.
                        return
                    }else{
                        mCloudCtr.fileDownloadFromSD(mListCameraRow!!.serialNumber, fileName, mFileDownloadPath, vodToken)
                    }

                }
                2 -> {
                    mCloudCtr.fileDownloadFromCloud(mListCameraRow!!.serialNumber, fileName, mFileDownloadPath)
                }
                3 -> {
                    mCloudCtr.fileDownloadFromLiveAutoUpload(mListCameraRow!!.serialNumber, fileName, mFileDownloadPath, fileUrl)
                }
            }
            // The index advances only after a download has been issued. Any fileType other than 1,
            // 2 or 3 is skipped without a download.
            mActionFileIndex++
        }
    }

}
