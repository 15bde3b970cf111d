package comb.blackvuec

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import comb.ctrl.CloudController
import comb.ctrl.ThumbnailDownloadController
import comb.gui.ListFileRow
import java.util.regex.Pattern

class CloudStorageActivity : AppCompatActivity(), CloudController.CloudControllerListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener, CloudController.FileListListener, CloudController.CloudCtrFileDownloadProgressListener {

    private var mContext: Context? = null
    private var mLastTouchPos = 0

    private var mGpsFilesOfCloud = ArrayList<String>()  // GPS file list for make function
    private var mSubStreamFilesOfCloud = ArrayList<String>()
    private var m3gfFilesOfCloud = ArrayList<String>()
    private var mThumbnailFilesOfCloud =
        ArrayList<String>() // Thumbnail file list for make function

    private var mReqSubStream = false // sub stream request
    private var mPlayFileName: String = ""

    private var mListFileRow_Front: ListFileRow? = null
    private var mListFileRow_Rear: ListFileRow? = null
    private var mListFileRow_Interior: ListFileRow? = null
    private var mListFileRow_Option: ListFileRow? = null

    private var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null

    /**
     * Holds the checkMultifileSupport result: -1, or a channel flag OR'd with a lookup value.
     */
    private var mMultiFilesSupport = 0

    // 단말에서 멀티Select를 했을때 데이터 핸들링을 위한 변수들.
    private var mCurPos = 0
    private var mMultiSelectFileArray =
        ArrayList<ListFileRow>() // 멀티 파일 선택팝업의 파일리스트를 위한 변수

    private var mDeselectFilesOfCloud =
        ArrayList<String>() // 멀티 선택된 파일을 업로드하기 위해 파일삭제관련 파일 리스트 만들때의 변수
    private var mDeselectFilesOfStorage =
        ArrayList<String>() // 멀티 선택된 파일을 업로드하기 위해 파일삭제관련 파일 리스트 만들때의 변수


    /**
     * Appends to the caller's fileList and also returns a new list with duplicates dropped,
     * keeping the first occurrence of each name.
     */
    private fun addAllRelatedFileToDeleteFileListStorage(fileList:ArrayList<String>, fileName:String, addOtherDirection:Boolean,deleteAllFile:Boolean):ArrayList<String>{
        fileList.add(fileName.replace("mp4","thm"))
        val subStreamFileName = changeToLiveEventUploadFileName(fileName)
        if(findFileInList(subStreamFileName,mSubStreamFilesOfCloud)) {
            fileList.add(subStreamFileName)
            val thumbnailSubstreamFileName = subStreamFileName.replace(".mp4", ".thm")
            if(findFileInList(thumbnailSubstreamFileName,mThumbnailFilesOfCloud)) {
                fileList.add(thumbnailSubstreamFileName)
            }
        }

        // Without deleteAllFile, only the thumbnail and live-event stream names are added; GPS,
        // 3gf and the other direction are skipped.
        if(!deleteAllFile) {
            val allRemoveDuplicatedFileList:ArrayList<String> = ArrayList<String>()
            for(f in fileList){
                if (!allRemoveDuplicatedFileList.contains(f)) {
                    allRemoveDuplicatedFileList.add(f)
                }
            }
            return allRemoveDuplicatedFileList
        }

        var GPSFileName = ""
        val posR:Int = fileName.lastIndexOf("_")
        // Without an underscore, the GPS name is the file name with "mp4" replaced by "gps".
        // Otherwise it is cut one character after the last underscore, so "x_NF.mp4" gives
        // "x_N.gps".
        GPSFileName = if(posR == -1){
            fileName.replace("mp4","gps")
        } else {
            (fileName.substring(0,posR + 2)) + ".gps"
        }
        if(findFileInList(GPSFileName,mGpsFilesOfCloud)) {
            fileList.add(GPSFileName)
        }
        val _3gfFileName = GPSFileName.replace("gps","3gf")
        if(findFileInList(_3gfFileName,m3gfFilesOfCloud)) {
            fileList.add(_3gfFileName)
        }

        if(addOtherDirection) {
            var otherFileName = ""
            // "F." is tested before "R.", so a name containing both is turned into a rear name.
            if (fileName.indexOf("F.") != -1) {
                otherFileName = fileName.replace("F.", "R.")
            } else if (fileName.indexOf("R.") != -1) {
                otherFileName = fileName.replace("R.", "F.")
            }
            fileList.add(otherFileName)

            val thumbnailOtherFileName = otherFileName.replace("mp4","thm")
            if(findFileInList(thumbnailOtherFileName,mThumbnailFilesOfCloud)) {
                fileList.add(thumbnailOtherFileName)
            }

            val subStreamOtherFileName = changeToLiveEventUploadFileName(otherFileName)
            if (findFileInList(subStreamOtherFileName, mSubStreamFilesOfCloud)) {
                fileList.add(subStreamOtherFileName)
            }
        }

        val allRemoveDuplicatedFileList:ArrayList<String> = ArrayList<String>()
        for(f in fileList){
            if(!allRemoveDuplicatedFileList.contains(f)){
                allRemoveDuplicatedFileList.add(f)
            }
        }
        return allRemoveDuplicatedFileList
    }

    /**
     * Walks getFileListAll() in order and collects every path containing the current prefix, plus
     * that path with ".mp4" replaced by ".thm". When a run of matches ends, it moves on to the
     * next entry of fileList. This relies on rows that share a prefix being adjacent and in the
     * same order as fileList. fileList must not be empty, because entry 0 is read first.
     */
    private fun addAllRelatedFileToDeleteFileListStorage_new(fileList:ArrayList<String>, fileName:String, addOtherDirection:Boolean,deleteAllFile:Boolean):ArrayList<String>{
        var fileListRT:ArrayList<String> = ArrayList<String>()
        var idx = 0
        var isInOtherDirection = false
        var posR:Int = fileList.get(0).lastIndexOf("_")
        // The prefix keeps the underscore and one character after it, so "x_NF.mp4" gives "x_N".
        var prefixName = fileList.get(0).substring(0,posR + 2)
        val fileListAll = getFileListAll()
        for(i in 0 until fileListAll.size) {

            if(isInOtherDirection){
                // The row that ends a run is still tested against the new prefix below, so it can
                // start the next run.
                if(!fileListAll.get(i).filePath.contains(prefixName)){
                    idx++
                    if(idx >= fileList.size){
                        break
                    }
                    posR = fileList.get(idx).lastIndexOf("_")
                    prefixName = fileList.get(idx).substring(0,posR + 2)
                    isInOtherDirection=false
                }
            }

            if(fileListAll.get(i).filePath.contains(prefixName)){
                fileListRT.add(fileListAll.get(i).filePath)
                fileListRT.add(fileListAll.get(i).filePath.replace(".mp4",".thm"))
                isInOtherDirection=true
            }
        }

        return fileListRT
    }

    // Returns 0 when the counts are equal, 1 when the selected files were removed from the deselect list, 2 otherwise.
    private fun makeDeselectFileListOfCloud(selectFileList:ArrayList<String>):Int{
        val selectFilesOfCloudCount:Int = selectFileList.size
        val deselectFilesOfCloudCount:Int = mDeselectFilesOfCloud.size
        if(selectFilesOfCloudCount == deselectFilesOfCloudCount){
            return 0
        }else if(selectFilesOfCloudCount>(deselectFilesOfCloudCount - selectFilesOfCloudCount)){
            for(i in 0 until selectFilesOfCloudCount){
                val fileName:String = selectFileList[i]
                for(j in 0 until deselectFilesOfCloudCount){
                    if(fileName == mDeselectFilesOfCloud[j]){
                        mDeselectFilesOfCloud.removeAt(j)
                        break
                    }
                }
            }

        }else{
            return 2
        }

        return 1
    }

    // Fills the deselect list with the unselected files when most files are selected.
    private fun makeDeselectFileListOfStorage():String{
        // Cleared on every call, so after "all" or "select" the list is empty.
        mDeselectFilesOfStorage.clear()
        val fileListAll = getFileListAll()
        val selectFileCount = mMultiSelectFileArray.size
        val fileAllCount = fileListAll.size
        if(selectFileCount==fileAllCount){
            return "all"
        }else if(selectFileCount>(fileAllCount-selectFileCount)){

            for(i in 0 until fileAllCount){
                var canAdd = true
                for(j in 0 until selectFileCount){
                    if(mMultiSelectFileArray.get(j).filePath == fileListAll.get(i).filePath){
                        canAdd=false
                        break
                    }
                }
                if(canAdd){
                    mDeselectFilesOfStorage.add(fileListAll.get(i).filePath)
                }
            }
            return "deselect"

        }else{
            return "select"
        }
    }

    // 다중 이벤트없이 선택 영상들을 다운로드 및 업로드를 위해 파일명에서 해당스트림으로 변환해주기 위한 함수.
    private fun changeToSubstreamFileName(fileName:String):String{
        var nRT:String = fileName

        // "x_NL.mp4" becomes "x_NS.mp4", a name already holding "S.mp4" is kept, and "x_NF.mp4"
        // becomes "x_NFS.mp4". replace swaps every occurrence in the name.
        if(fileName.indexOf("L.mp4") != -1){
            nRT = fileName.replace("L.mp4","S.mp4")
        }else if(fileName.indexOf("S.mp4") != -1){

        }else{//original
            nRT = fileName.replace(".mp4","S.mp4")
        }

        return nRT
    }
    /**
     * The reverse mapping: "S.mp4" becomes "L.mp4", "L.mp4" is kept, and "x_NF.mp4" becomes
     * "x_NFL.mp4".
     */
    private fun changeToLiveEventUploadFileName(fileName:String):String{
        var nRT = fileName
        if(fileName.indexOf("S.mp4") != -1){
            nRT = fileName.replace("S.mp4","L.mp4")
        }else if(fileName.indexOf("L.mp4") != -1){
        }else{//original
            nRT = fileName.replace(".mp4","L.mp4")
        }

        return nRT
    }

    // 다중 파일 선택팝업의 파일 리스트에서 파일이름 정보만 가진 ListFileRow 배열인 파일리스트에서 리스팅된 파일을 삭제하기위한 함수.
    private fun deleteFile(fileList: ArrayList<ListFileRow>, fileName: String) {
        val n = fileList.size
        for (i in 0 until n) {
            if (fileName == fileList[i].mFileName) {
                fileList.removeAt(i)
                // The break is required. removeAt shifts later rows down while the loop bound
                // keeps the old size, so continuing would index past the end. Only the first
                // matching row is removed.
                break
            }
        }
    }

    // 단일 이벤트, 이벤트 없는 파일 검색에서의 파일 다운로드시 스트림 타입별 팝업 호출 함수.
    private fun showSelectDownloadStreamType(lastTouchFilePos: Int) {
        showPopup_SelectStreamType(true, false)
    }

    /*
     * Description : 단일 파일 다운로드 시작 함수.
     */
    private fun startSingleFileDownload() {
        fileCopyToInternal("", mLastTouchPos)
    }

    // 단일 이벤트, 이벤트 없는 파일 검색에서의 실시간 조회시 스트림 타입별 팝업 호출 함수.
    private fun showPopup_SelectStreamType(
        isFileDownload: Boolean,
        isMultiFile: Boolean
    ) {
        showPopup_SelectVideoQualityAndType(isFileDownload, isMultiFile)
    }

    fun showPopup_SelectStreamType(mLastTouchFilePos: Int) {
        var window: Window
        val layout =
            this@CloudStorageActivity.findViewById<View>(R.id.stream_type_select_layout_root) as LinearLayout
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layoutStreamTypeDialog: View =
            inflater.inflate(R.layout.stream_type_select_dialog, layout)
        val stream_radio = layoutStreamTypeDialog.findViewById<View>(R.id.stream_type_select_radio) as RadioGroup
        stream_radio.check(R.id.stream_type_select_main)
        val streamType = layoutStreamTypeDialog.findViewById<View>(R.id.stream_type_select_layout_root) as LinearLayout
        streamType.setFocusableInTouchMode(true)
        stream_radio.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { _, _ -> })

        // 미리보기..
        val file_path = fileList[mLastTouchFilePos].mFileName!!
        val chkText_str = getString(R.string.original_file)
        val chkText = layoutStreamTypeDialog.findViewById<View>(R.id.stream_type_select_main) as TextView
        val mListCameraRow = mListCameraRow
        val quality: String = PTA_Application.getVideoQuality(mListCameraRow!!.model, file_path)
        // An empty quality string leaves the label plain; otherwise the quality is appended in
        // parentheses.
        if (quality.length == 0) {
            chkText.text = chkText_str
        } else {
            chkText.text = "$chkText_str (${quality})"
        }
        val dialog_preview = Dialog(this, com.google.android.material.R.style.Theme_AppCompat_Light_Dialog_Alert)
        val cancel = layoutStreamTypeDialog.findViewById<View>(R.id.stream_type_select_cancel_button)
        cancel.setOnClickListener {
            dialog_preview.dismiss()
            // Page 0 is the my-drive fragment; any other page goes to the live-event upload
            // fragment.
            if (mCurPos == 0) {
                pageAdapter.mFragmentStorageMyDrive.setPlayVideo(false)
            } else {
                pageAdapter.mFragmentLiveEventUpload.setPlayVideo(false)
            }
        }
        val ok = layoutStreamTypeDialog.findViewById<View>(R.id.stream_type_select_ok_button)
        ok.setOnClickListener {
            // Any choice other than the main stream requests the sub stream. The flag is set
            // before either play path runs.
            if (stream_radio.checkedRadioButtonId == R.id.stream_type_select_main) {
                mReqSubStream = false
            } else {
                mReqSubStream = true
            }
            if (isHaveGpsFile(file_path)) {
                checkGPSFileInCloud(file_path)
            } else {
                mPlayFileName = file_path
                touchFilePlay(mLastTouchFilePos, "")
            }
            dialog_preview.dismiss()
            PTA_Application.showLoading(mContext, true)
        }
        val t = layoutStreamTypeDialog.findViewById<View>(R.id.stream_type_select_title_text) as TextView
        t.text = getString(R.string.select_video_stream)
        val dayInfoText_1 = layoutStreamTypeDialog
            .findViewById<View>(R.id.check_stream_type_select_desc_1) as TextView
        dayInfoText_1.visibility = View.VISIBLE
        dayInfoText_1.text = getString(R.string.select_quick_play_file)
        val dayInfoText_2 = layoutStreamTypeDialog
            .findViewById<View>(R.id.text_stream_type_select_ok_button_text) as TextView
        dayInfoText_2.setText(R.string.str_yes)
        // Window features must be requested before setContentView, or Android throws.
        dialog_preview.requestWindowFeature(Window.FEATURE_NO_TITLE)
        window = dialog_preview.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window = dialog_preview.window!!
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog_preview.setContentView(layoutStreamTypeDialog)
        // The dialog closes only through the cancel or OK button.
        dialog_preview.setCancelable(false)
        dialog_preview.setCanceledOnTouchOutside(false)
        dialog_preview.show()
        dialog_preview.setOnDismissListener {

        }
    }

    /*
     * Description : MultiTab에서 Front, Rear, Interior, Option의 파일명을 지정하기 위한 getter & setter.
     */
    var mEAUFileRid_Front = ""
    var mEAUFileRid_Rear = ""
    var mEAUFileRid_Interior = ""
    var mEAUFileRid_Option = ""

    /*
     * Description : 파일 이름을 분석하여 다중 채널 지원 여부.
     */
    private fun checkMultifileSupport(path_str: String, posInFileList: Int, fileType: Int): Int {
        val fileList = fileList
        var multiFile_type = 0
        // All four rid fields and rows are reset on every call, so only the matched channel keeps
        // a rid. After an early -1 return they are all empty.
        mEAUFileRid_Front = ""
        mEAUFileRid_Rear = ""
        mEAUFileRid_Interior = ""
        mEAUFileRid_Option = ""
        val pos_index = path_str.lastIndexOf("_")
        if (pos_index < 0) return -1
        // The patterns run on the part after the last underscore, in the order F, R, I, O. Each
        // needs at least one character before the letter, so "NF.mp4" matches front but "F.mp4"
        // alone matches none.
        val file_str = path_str.substring(pos_index + 1)
        // pos starts at 0, so when no pattern matches the block below still runs, with a flag of
        // 0.
        var pos = 0
        // The channel flag sits above the 16 bits that hold the file position.
        if (Pattern.matches("^\\S+F\\S*.mp4", file_str)) {
            multiFile_type = 0x10000
            pos = path_str.lastIndexOf("F")
            mEAUFileRid_Front = fileList[posInFileList].rid
        } else if (Pattern.matches("^\\S+R\\S*.mp4", file_str)) {
            multiFile_type = 0x20000
            pos = path_str.lastIndexOf("R")
            mEAUFileRid_Rear = fileList.get(posInFileList).rid
        } else if (Pattern.matches("^\\S+I\\S*.mp4", file_str)) {
            multiFile_type = 0x40000
            pos = path_str.lastIndexOf("I")
            mEAUFileRid_Interior = fileList.get(posInFileList).rid
        } else if (Pattern.matches("^\\S+O\\S*.mp4", file_str)) {
            multiFile_type = 0x80000
            pos = path_str.lastIndexOf("O")
            mEAUFileRid_Option = fileList.get(posInFileList).rid
        }
        if (pos != -1) {
            mListFileRow_Front = null
            mListFileRow_Rear = null
            mListFileRow_Interior = null
            mListFileRow_Option = null
            val file_path_str = path_str.substring(0, pos + 1) + path_str.substring(pos + 1)
            // The lookup result is OR'd with the channel flag.
            return findFileInList(file_path_str) or multiFile_type
        }
        return multiFile_type
    }

    /*
     * Description : Progress 바.
     */
    fun createCustomProgress(newTitleStr: String?, newMessageStr: String?) {
        PTA_Application.showLoading(this, true, newMessageStr)
    }

    fun fileListSingleTouch(pos: Int) {
        gotoFilePlayAndStopGetThumbnailImage(pos)
    }

    /*
     * Description : 선택된 파일에 대한 썸네일 스탑 후 해당 파일 플레이.
     */
    private fun gotoFilePlayAndStopGetThumbnailImage(touchFilePos: Int) {
        /* If the Thumbnail is being downloaded, stop download the Thumbnail. */
        object : Thread() {
            override fun run() {
                // Stopping the thumbnail download and the one-second wait run off the main thread.
                // An interrupted sleep is ignored and playback still proceeds, and gotoFilePlay is
                // then called from this background thread.
                if (mThumbnailController != null) {
                    mThumbnailController.stopGetThumbnailImage()
                }
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                }
                gotoFilePlay(touchFilePos)
            }
        }.start()
    }

    /*
     * Description : 선택된 파일에 대한 미디어 플레이.
     */
    fun gotoFilePlay(pos: Int) {
        val fileList = fileList
        // 파일 타입 별로 분리
        when (fileList.get(pos).rowType) {
            ListFileRow.ROW_TYPE_FILE -> {
                // Only file rows act. fileType 2 plays directly, 3 first asks the cloud for the
                // file URL, and any other type does nothing.
                when (fileList.get(pos).fileType) {
                    2 -> {
                        touchFilePlay(pos, "")
                    }
                    3 -> {
                        getAutoUploadFileUrl(pos)
                    }
                    else -> {}
                }
            }
            else -> {}
        }
    }

    /*
     * Description : 서버의 EAU 파일에 대한 Url 정보를 받아옴.
     */
    private fun getAutoUploadFileUrl(pos: Int) {
        val fileList = fileList
        if (fileList.get(pos).rowType == ListFileRow.ROW_TYPE_FILE) {         // 파일 선택
            val file_rid = fileList.get(pos).rid
            // mMultiFilesSupport and the channel rid fields are set before the URL request goes
            // out.
            mMultiFilesSupport = checkMultifileSupport(
                fileList.get(pos).filePath, pos,
                fileList.get(pos).fileType
            )
            mCloudCtr.getAutoUploadFileURL(
                CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY.toString(), file_rid
            )
        }
    }

}
