package comb.blackvuec

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import comb.ctrl.CloudController
import comb.ctrl.ThumbnailDownloadController
import comb.gui.CustomDialog
import comb.gui.ListFileRow
import java.util.ArrayList
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

class CloudStorageActivity : AppCompatActivity(),
    CloudController.CloudControllerListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener,
    CloudController.FileListListener, CloudController.CloudCtrFileDownloadProgressListener {

    private var mActionFileIndex = 0
    private var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null
    private var mListFileRow_Front: ListFileRow? = null
    private var mListFileRow_Interior: ListFileRow? = null
    private var mListFileRow_Option: ListFileRow? = null
    private var mListFileRow_Rear: ListFileRow? = null
    private var mSelectFileCount = 0
    /**
     * Names known to exist in the cloud; related files are added to a delete only when listed
     * here.
     */
    private var mGpsFilesOfCloud = ArrayList<String>()
    private var mSubStreamFilesOfCloud = ArrayList<String>()
    private var m3gfFilesOfCloud = ArrayList<String>()
    private var mThumbnailFilesOfCloud = ArrayList<String>()
    private var mDeselectFilesOfStorage = ArrayList<String>()
    private var mCurPos = 0
    private var mMultiSelectFileArray = ArrayList<ListFileRow>()

    /**
     * Filled only from rows whose file type is 3.
     */
    private var mEAUFileRid_Front = ""
    private var mEAUFileRid_Rear = ""
    private var mEAUFileRid_Interior = ""
    private var mEAUFileRid_Option = ""

    // direction : 0 front, 1 rear, 2 interior, 3 option
    private fun findFileInList(fileLocation: Int, changedFileName: String, direction: Int): Boolean {
        val allFileList = getFileListAll()

        // Match either the normal or the substream ("S.mp4") file name.
        val subStreamFileName: String
        val originalFileName: String
        // "A_NF.mp4" is also tried as "A_NFS.mp4", and "A_NFS.mp4" is also tried as "A_NF.mp4".
        if (!changedFileName.contains("S.mp4")) {
            subStreamFileName = changedFileName.replace(".mp4", "S.mp4")
            originalFileName = changedFileName
        } else {
            subStreamFileName = changedFileName
            originalFileName = changedFileName.replace("S.mp4", ".mp4")
        }

        val length = allFileList!!.size
        for (ii in 0 until length) {
            if (fileLocation == allFileList[ii].fileType &&
                (originalFileName == allFileList[ii].mFileName || subStreamFileName == allFileList[ii].mFileName)) {
                when (direction) {
                    0 -> mListFileRow_Front = allFileList[ii]
                    1 -> mListFileRow_Rear = allFileList[ii]
                    2 -> mListFileRow_Interior = allFileList[ii]
                    3 -> mListFileRow_Option = allFileList[ii]
                }

                // The rid is recorded only for file type 3.
                if (fileLocation == 3) {
                    when (direction) {
                        0 -> mEAUFileRid_Front = allFileList[ii].rid
                        1 -> mEAUFileRid_Rear = allFileList[ii].rid
                        2 -> mEAUFileRid_Interior = allFileList[ii].rid
                        3 -> mEAUFileRid_Option = allFileList[ii].rid
                    }
                }
                // The first matching row wins; later matches are not looked at.
                return true
            }
        }
        return false
    }

    // Returns a bit mask of the directions found: 1 front, 2 rear, 4 interior, 8 option.
    private fun findFileInList(changedFileName: String): Int {
        val allFileList = getFileListAll()
        val fileName = changedFileName.replace("Record/", "")
        // The prefix runs to one character past the last underscore, so every direction of one
        // recording shares it. With no underscore, prefixLocation is -1 and the prefix is the
        // first character.
        val prefixLocation = fileName.lastIndexOf("_")
        val prefixEnd = prefixLocation + 2

        val length = allFileList!!.size
        val similarFileName = fileName.substring(0, prefixEnd)
        var foundDirections = 0
        for (ii in 0 until length) {
            val rowFileName = allFileList[ii].mFileName!!
            if (rowFileName.contains(similarFileName)) {
                // The direction letter is the single character after the prefix. For "A_NF.mp4",
                // the prefix is "A_N" and the direction is "F".
                val direction = rowFileName.substring(prefixEnd, prefixLocation + 3)
                val fileType = allFileList[ii].fileType
                // Queue rows never count as a found direction.
                if (allFileList[ii].rowType != ListFileRow.ROW_TYPE_FILE_QUEUE) {
                    if (direction == "F") {
                        mListFileRow_Front = allFileList[ii]
                        foundDirections = foundDirections or 1
                        if (fileType == 3) {
                            mEAUFileRid_Front = allFileList[ii].rid
                        }
                    } else if (direction == "R") {
                        mListFileRow_Rear = allFileList[ii]
                        foundDirections = foundDirections or 2
                        if (fileType == 3) {
                            mEAUFileRid_Rear = allFileList[ii].rid
                        }
                    } else if (direction == "I") {
                        mListFileRow_Interior = allFileList[ii]
                        foundDirections = foundDirections or 4
                        if (fileType == 3) {
                            mEAUFileRid_Interior = allFileList[ii].rid
                        }
                    } else if (direction == "O") {
                        mListFileRow_Option = allFileList[ii]
                        foundDirections = foundDirections or 8
                        if (fileType == 3) {
                            mEAUFileRid_Option = allFileList[ii].rid
                        }
                    }

                    // Stops early once all four row fields are set. A later row of the same
                    // direction would otherwise overwrite the earlier one.
                    if (mListFileRow_Front != null && mListFileRow_Rear != null && mListFileRow_Interior != null
                        && mListFileRow_Option != null) {
                        return foundDirections
                    }
                }
            }
        }
        return foundDirections
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // cloud controller

    fun startFileMoveToCloud() {
        // The count and index are reset before the confirm step reads them.
        mSelectFileCount = mMultiSelectFileArray.size
        mActionFileIndex = 0

        multiFileMoveToCloudConfirm()
    }

    private fun multiFileMoveToCloudConfirm() {
        PTA_Application.showLoading(this@CloudStorageActivity, true, this@CloudStorageActivity.resources.getString(comb.blackvuec.R.string.please_wait))
        makeMultiFileList_move_to_cloud()
    }

    private fun makeMultiFileList_move_to_cloud() {
        val length = mMultiSelectFileArray.size
        if (length == 0) return

        val files            = JSONArray()
        for (ii in 0 until length) {
            // Rows with a null or empty path are skipped. A thumbnail rid always follows its
            // video's rid.
            if (mMultiSelectFileArray[ii].filePath?.isEmpty() != false) {
                continue
            }

            files.put(mMultiSelectFileArray[ii].rid)

            // Thumbnail
            if (mMultiSelectFileArray[ii].ridThum.isNotEmpty())
                files.put(mMultiSelectFileArray[ii].ridThum)
        }

        mCloudCtr.setLiveEventUploadFileMoveToCloud(this.mListCameraRow!!.serialNumber, files)
    }


    fun startFileDelete(selectFile: ListFileRow) {
        mMultiSelectFileArray.clear()

        // 선택한 파일의 fileName 과 같은 부분을 가진 fileName 만 등록한다.
        val prefixLocation = selectFile.mFileName!!.lastIndexOf("_") + 2
        val similarFileName = selectFile.mFileName!!.substring(0, prefixLocation)

        val allFileList = getFileListAll()
        for (fileRow in allFileList) {
            if (fileRow.mFileName!!.contains(similarFileName)) {
                mMultiSelectFileArray.add(fileRow)
            }
        }

        mSelectFileCount = mMultiSelectFileArray.size
        mActionFileIndex = 0

        multiFileDeleteConfirm(false, false)
    }

    fun getSelectedFiles(){
        mMultiSelectFileArray.clear()

        getFileListAll()
        for (fileRow in getFileList()) {
            if (fileRow.isChecked) {
                mMultiSelectFileArray.add(fileRow)
            }
        }
    }

    private fun multiFileDeleteConfirm(isSelectAll: Boolean, isMultiSelectMode: Boolean) {
        destroyCustomProgress()

        val selectFileCount = mMultiSelectFileArray.size
        var title = ""
        var msg = ""
        if (isMultiSelectMode) {
            title = getString(comb.blackvuec.R.string.multi_delete_message)
            msg = getString(comb.blackvuec.R.string.s__once_deleted_videos_cannot_be_recover)
        } else {
            if (selectFileCount == 1) {
                title = getString(comb.blackvuec.R.string.delete)
                msg = getString(comb.blackvuec.R.string.selected_delete_message)
            } else {
                title = getString(comb.blackvuec.R.string.delete)
                msg = getString(comb.blackvuec.R.string.selected_delete_message)
            }
        }
        // Confirming shows progress and starts the delete with the rows already gathered.
        val onClick = View.OnClickListener {
            createCustomProgress("", this@CloudStorageActivity.resources.getString(comb.blackvuec.R.string.please_wait))
            makeMultiDeleteFileList(isSelectAll)
        }
        // Cancelling clears the selection and counters so the next action starts fresh.
        val onCancel = View.OnClickListener {
            if (mMultiSelectFileArray != null) mMultiSelectFileArray.clear()
            mSelectFileCount = 0
            mActionFileIndex = 0
        }
        val dialog = CustomDialog(
                this@CloudStorageActivity,
                0,  // Title, Message, Confirm Button Listener
                title,
                msg,
                onClick,  // Cancel Button Listener

                onCancel)
        dialog.setButtonText(getString(comb.blackvuec.R.string.delete), getString(comb.blackvuec.R.string.str_no))
        dialog.setButtonBackgroung(comb.blackvuec.R.drawable.btn_delete, comb.blackvuec.R.drawable.btn_cancel)
        dialog.show()
    }

    private fun makeMultiDeleteFileList(isSelectAll: Boolean) {
        PTA_Application.showLoading(this, true)

        val length = mMultiSelectFileArray.size
        if (length == 0) return


        // Building and sending the storage delete runs on Dispatchers.Default, off the main
        // thread.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Default) {
                makeMultiDeleteFileList_Storage(isSelectAll)
            }
        }
    }

    private fun makeMultiDeleteFileList_live_event_upload() {
        var length = mMultiSelectFileArray.size
        if (length == 0) return

        // At most 50 rows go into one request.
        var maxCount = 50
        if (length <= maxCount) maxCount = length
        val files = JSONArray()

        for (ii in 0 until maxCount) {
            if (mMultiSelectFileArray[ii].filePath?.isEmpty()!= false) {
                continue
            }
            files.put(mMultiSelectFileArray[ii].rid)

            // Thumbnail
            if (mMultiSelectFileArray[ii].ridThum.isNotEmpty())
                files.put(mMultiSelectFileArray[ii].ridThum)
        }

        // Rows sent in this batch are dropped from the front of the selection, walking backwards
        // so removals do not shift the indices still to be removed. With 120 selected, the first
        // 50 are sent and 70 remain. Rows skipped for an empty path are removed too.
        length = maxCount - 1
        for (ii in length downTo 0) {
            mMultiSelectFileArray.removeAt(ii)
        }

        mCloudCtr.deleteLiveEventUploadFile(this.mListCameraRow!!.serialNumber, files)
    }

    internal fun makeMultiDeleteFileList_Storage(isSelectAll: Boolean) {
        // Position 0 targets "cloud" storage; any other position targets "event".
        val storageType = if (mCurPos == 0) "cloud" else "event"

        if (isSelectAll) {
            // Select-all sends no file list and lets the "all" mode cover everything.
            mCloudCtr.cloudMultiFileDelete_Storage(null, storageType, "all")
            return
        }

        val fileList = ArrayList<String>()
        var length = mMultiSelectFileArray.size
        if (length == 0) return

        getFileListAll()
        val selectType = makeDeselectFileListOfStorage()
        // In "deselect" mode the list sent holds the unchecked files, not the checked ones.
        if (selectType == "deselect") {
            length = mDeselectFilesOfStorage.size
            fileList.addAll(mDeselectFilesOfStorage)
        }

        // After the loop, fileName holds the last name visited, and only that name is passed on
        // for related files.
        var fileName: String = ""
        for (ii in 0 until length) {
            if (selectType == "deselect") {
                fileName = mDeselectFilesOfStorage[ii]
            } else {
                fileName = mMultiSelectFileArray[ii].filePath
                if (!fileName.isNullOrEmpty()) {
                    fileList.add(fileName)
                }
            }
        }

        val deleteFileList = addAllRelatedFileToDeleteFileListStorage_new(fileList, fileName, false, false)
        mCloudCtr.cloudMultiFileDelete_Storage(deleteFileList, storageType, selectType)
    }

    private fun makeMultiDeleteFileList_cloud(isSelectAll: Boolean) {
        if (isSelectAll) {
            mCloudCtr.cloudMultiFileDelete(null, "all")
            return
        }

        var fileList = ArrayList<String>()
        val length = mMultiSelectFileArray.size
        if (length == 0) return

        val allFileList = getFileListAll()
        for (ii in 0 until length) {
            val filePath = mMultiSelectFileArray[ii].filePath
            if (filePath.isNullOrEmpty()) {
                continue
            }

            fileList.add(filePath)
            // The row is removed from the list first, so the check below finds only the other
            // directions of this recording.
            deleteFile(allFileList, filePath)

            // 다른 방향성의 파일이 없으면 관련 파일을 모두 지운다.
            if (!isHaveOtherDirectionFile(allFileList, filePath, false)) {
                // Passing true also adds the GPS and 3GF files shared by all directions. These go
                // only once no other direction is left.
                fileList = addAllRelatedFileToDeleteFileList(fileList, filePath, false, true)
            } else {
                fileList = addAllRelatedFileToDeleteFileList(fileList, filePath, false, false)
            }
        }

        mCloudCtr.cloudMultiFileDelete(fileList, "select")
    }

    private fun isHaveOtherDirectionFile(fileList: ArrayList<ListFileRow>, deleteFileName: String, deleteFlag: Boolean) : Boolean {
        val deleteFileNameSplitArray = "^\\d{8}\\_\\d{6}\\_\\S+."
        Pattern.matches(deleteFileNameSplitArray, deleteFileName)

        var isHaveOtherDirectionFile = false
        val previousFileName = deleteFileName
        val ll = previousFileName.lastIndexOf("_")

        if (-1 != ll) {
            // 삭제할려는 파일의 이름에서 방향성(R , F)을 제외한 문자열을 추출한다.
            val similarFileName = deleteFileName.subSequence(0, ll + 1).toString()
            // "A_NF.mp4" gives the pattern "^A_\S+.mp4", which also matches the file being deleted
            // unless it was already removed from the list.
            val regex: String = "^" + similarFileName + "\\S+.mp4"
            for (ii in fileList.indices) {
                if (Pattern.matches(regex, fileList[ii].mFileName)) {
                    if (deleteFlag)
                        // Removing inside the loop is safe only because the loop breaks straight
                        // after.
                        fileList.removeAt(ii)

                    // 다른 방향성의 파일이 있음을 기록하고
                    isHaveOtherDirectionFile = true
                    break
                }
            }
        }

        return isHaveOtherDirectionFile
    }

    // deleteAllFile : All index file
    private fun addAllRelatedFileToDeleteFileList(fileList: ArrayList<String>, fileName: String, addOtherDirection: Boolean, deleteAllFile: Boolean) : ArrayList<String> {
        // Thumbnail 가 있는 확장자 변경.
        val fileNameThm = fileName.replace("mp4", "thm")
        // A candidate name is added only when it appears in the matching cloud list, so names that
        // do not exist are never sent.
        if (findFileInList(fileNameThm, mThumbnailFilesOfCloud)) {
            fileList.add(fileNameThm)
        }
        // SubStream
        val subStreamFileName        = changeToSubstreamFileName(fileName)

        if (findFileInList(subStreamFileName, mSubStreamFilesOfCloud)) {
            fileList.add(subStreamFileName)
        }

        var subStreamFileNameThm     = subStreamFileName.replace("mp4", "thm")
        if (findFileInList(subStreamFileName, mThumbnailFilesOfCloud)) {
            fileList.add(subStreamFileNameThm)
        } else {
            // Falls back to the thumbnail of the non-substream name when no substream thumbnail is
            // listed.
            subStreamFileNameThm = subStreamFileNameThm.replace("S.thm", ".thm")

            // 원하는 thumbnail 파일이 있다면 추가한다.
            if (findFileInList(subStreamFileNameThm, mThumbnailFilesOfCloud)) {
                fileList.add(subStreamFileNameThm)
            }
        }

        // Live event
        val liveEventUploadFileName  = changeToLiveEventUploadFileName(fileName)
        var liveEventUploadFileNameThm = ""

        if (findFileInList(liveEventUploadFileName, mSubStreamFilesOfCloud)) {
            fileList.add(liveEventUploadFileName)
            liveEventUploadFileNameThm = liveEventUploadFileName.replace(".mp4", ".thm")
            if (findFileInList(liveEventUploadFileNameThm, mThumbnailFilesOfCloud)) {
                fileList.add(liveEventUploadFileNameThm)
            }
        }

        // Without deleteAllFile, the shared GPS/3GF files and the other direction are kept, and
        // only the per-file extras are returned.
        if (!deleteAllFile) {
            // 중복성을 제거한다.
            val fileListReturn : ArrayList<String> = ArrayList<String>()
            for (file in fileList) {
                if (!fileListReturn.contains(file))
                    fileListReturn.add(file)
            }
            return fileListReturn
        }

        // GPS
        var prefixLocation = fileName.lastIndexOf("_")
        val gpsFileName : String
        if (-1 == prefixLocation) {
            gpsFileName = fileName.replace("mp4", "gps")
        } else {
            // For "A_NF.mp4" this gives "A_N.gps", one name for all directions of the recording.
            // Without an underscore, only the extension is swapped.
            prefixLocation += 2
            gpsFileName = fileName.subSequence(0, prefixLocation).toString() + ".gps"
        }

        if (findFileInList(gpsFileName, mGpsFilesOfCloud)) {
            fileList.add(gpsFileName)
        }

        // 3GF
        val gfFileName = gpsFileName.replace("gps", "3gf")
        if (findFileInList(gfFileName, m3gfFilesOfCloud)) {
            fileList.add(gfFileName)
        }

        if (addOtherDirection) {
            var otherSideFileName : String = ""

            // 서로 다른 방향성을 가진 파일을 등록한다.
            if (fileName.indexOf("F.") != -1) {
                otherSideFileName = fileName.replace("F.", "R.")
            } else if (fileName.indexOf("R.") != -1) {
                otherSideFileName = fileName.replace("R.", "F.")
            }

            fileList.add(otherSideFileName)

            // Thumbnail이 있는지 확인한다.
            // Thumbnail 파일 이름의 확장자 변경.
            val otherSideFileNameThm = otherSideFileName.replace("mp4", "thm")
            if (findFileInList(otherSideFileNameThm, mThumbnailFilesOfCloud)) {
                fileList.add(otherSideFileNameThm)
            }

            // SubStream
            val otherSideSubStreamFileName = changeToSubstreamFileName(fileName)

            if (findFileInList(otherSideSubStreamFileName, mSubStreamFilesOfCloud)) {
                fileList.add(otherSideSubStreamFileName)
            }

            val otherSideLiveEventUploadFileName = changeToLiveEventUploadFileName(fileName)

            if (findFileInList(otherSideLiveEventUploadFileName, mSubStreamFilesOfCloud)) {
                fileList.add(otherSideLiveEventUploadFileName)
            }
        }

        // 중복성을 제거한다.
        val fileListReturn : ArrayList<String> = ArrayList<String>()
        for (file in fileList) {
            if (!fileListReturn.contains(file))
                fileListReturn.add(file)
        }

        return fileListReturn
    }
}
