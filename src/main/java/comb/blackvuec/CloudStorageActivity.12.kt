package comb.blackvuec

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

import comb.ctrl.CloudController
import comb.ctrl.ThumbnailDownloadController

import java.io.File

// This file shows part 12 of 17 of the CloudStorageActivity class. It covers touch-driven file
// playback, the lookup of GPS and sub-stream files, and the stream/quality selection popup.
// Members used here but declared in other parts:
//   val mHandler: Handler
//   private fun getLastTouchPos(): Int
//   fun isHaveGpsFile(fileName: String): Boolean
//   fun checkGPSFileInCloud(fileName: String)
//   private fun findFileInList(fileName: String, fileList: ArrayList<String>): Boolean
//   private fun startSingleFileDownload()
//   private fun checkMultifileSupport(path_str: String, posInFileList: Int, fileType: Int): Int
//   fun createCustomProgress(newTitleStr: String?, newMessageStr: String?)
//   fun fileListSingleTouch(pos: Int)
//   val fileList: ArrayList<ListFileRow>
//   val fileListAll: ArrayList<ListFileRow>
//   companion object Companion
class CloudStorageActivity : AppCompatActivity(),
    CloudController.CloudControllerListener,
    ThumbnailDownloadController.ThumbnailDownloadControllerListener,
    CloudController.FileListListener,
    CloudController.CloudCtrFileDownloadProgressListener {

    var mSelectStreamOptionsPopup: Dialog? = null

    private lateinit var mGpsFilesOfDevice: ArrayList<String>
    private lateinit var mGpsFilesOfCloud: ArrayList<String>
    private lateinit var mSubStreamFilesOfCloud: ArrayList<String>
    private lateinit var mPlayFileName: String
    private var mReqSubStream = false
    private var mMultiFilesSupport = 0
    private var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null
    private var mLastTouchPos: Int = 0
    var mSelectVideoQualityPopup : Dialog? = null

    private var isViewPageDragging = false

    /**
     * A pos of -100 skips the row lookup, so the file name stays empty and the type stays 2
     * (cloud).
     */
    fun touchFilePlay(pos: Int, vodToken: String) {
        if(isViewPageDragging) {
            return
        }

        var fileName = ""
        var fileType = 2
        mLastTouchPos = pos

        // Updates mMultiFilesSupport only when a real row was touched; otherwise the earlier value
        // is kept.
        if (pos != -100) {
            val row = fileList[pos]
            val filePath = row.filePath
            fileType = row.fileType

            mMultiFilesSupport = checkMultifileSupport(filePath, pos, fileType)
            fileName = filePath
        }
        mPlayFileName = fileName
        val gpsFileStr = "/data/data/"+ PTA_Application.getAppContext().packageName +"/files/"
        var file = File(gpsFileStr+"tmp.gps")
        // Removes any tmp.gps left from an earlier file, because the extraction below writes to
        // the same fixed path.
        file.delete()
        if (fileType == 2) {
            // Files whose names contain PF, PR, IF or IR skip the cloud GPS check, even when a
            // matching GPS file is listed.
            if (isHaveGpsFile(fileType, fileName) && !fileName.contains("PF") && !fileName.contains("PR") && !fileName.contains("IF") && !fileName.contains("IR")){
                if (!mReqSubStream)
                    checkGPSFileInCloud(fileName)
                else {
                    if (isHaveSubStreamFile(fileType, fileName))
                        checkGPSFileInCloud(fileName.replace(".mp4", "S.mp4"))
                    else
                        checkGPSFileInCloud(fileName)
                }
            } else {
                if (isHaveGpsFile(fileType, fileName)) {
                    if (!mReqSubStream)
                        // These files play at once, and the early return also skips the progress
                        // dialog below.
                        mCloudCtr.cloudFilePlay(mPlayFileName)
                    else {
                        if (isHaveSubStreamFile(fileType, fileName))
                            mCloudCtr.cloudFilePlay(fileName.replace(".mp4", "S.mp4"))
                        else
                            mCloudCtr.cloudFilePlay(mPlayFileName)
                    }
                    return
                } else {
                    // With no GPS file, a presigned URL is requested so GPS data can be extracted
                    // into tmp.gps.
                    if (!mReqSubStream)
                        mCloudCtr.getPresignedUrlForExtraction(CloudController.CLOUD_RESULT_PRESIGNED_URL_FOR_EXTRACTION, fileName, gpsFileStr + "tmp.gps")
                    else {
                        // In this branch the sub-stream name is chosen by model and firmware
                        // support, not by the cloud list lookup.
                        if (PTA_Application.isSupportSubStreamModel(mListCameraRow!!.model, mListCameraRow!!.FWVersion)) {
                            mCloudCtr.getPresignedUrlForExtraction(
                                CloudController.CLOUD_RESULT_PRESIGNED_URL_FOR_EXTRACTION,
                                fileName.replace(".mp4", "S.mp4"),
                                gpsFileStr + "tmp.gps")
                        } else {
                            mCloudCtr.getPresignedUrlForExtraction(CloudController.CLOUD_RESULT_PRESIGNED_URL_FOR_EXTRACTION, fileName, gpsFileStr + "tmp.gps")
                        }
                    }
                }
            }
        }

        // Only reached when playback was not started directly above.
        mHandler.post {
            createCustomProgress("", resources.getString(R.string.please_wait))
        }
    }

    // fileType 1: file on the device, 2: file in the cloud
    private fun isHaveSubStreamFile(fileType: Int, fileName: String) : Boolean {
        // Every ".mp4" is replaced, e.g. "clip.mp4" -> "clipS.mp4".
        val newFileName = fileName.replace(".mp4","S.mp4")
        when(fileType) {
            1 -> {
                return (findFileInList(newFileName, mGpsFilesOfDevice))
            }
            2 -> {
                return (findFileInList(newFileName, mSubStreamFilesOfCloud))
            }
        }
        return false
    }
    /**
     * Matches the exact sub-stream name against mFileName of every row in fileListAll.
     */
    private fun isHaveSubStreamFile(fileName: String) : Boolean {
        val newFileName = fileName.replace(".mp4","S.mp4")
        val videoFilesList = fileListAll
        for (i in videoFilesList.indices) {
            var gpsfileName = videoFilesList[i].mFileName
            if(gpsfileName == newFileName)
                return true
        }
        return false
    }

    /**
     * Keeps one character after the last underscore, e.g. "AB_CD_NF.mp4" -> "AB_CD_N.gps"; with no
     * underscore, "clip.mp4" -> "clip.gps". A name ending in "_" makes substring throw.
     */
    private fun isHaveGpsFile(fileType: Int, fileName: String) : Boolean {
        val index = fileName.lastIndexOf("_")
        val newFileName = if (index == -1) {
            fileName.replace("mp4","gps")
        } else {
            fileName.substring(0, index+2) + ".gps"
        }

        // Any fileType other than 1 or 2 gives false.
        when(fileType) {
            1 -> {
                return (findFileInList(newFileName, mGpsFilesOfDevice))
            }
            2 -> {
                return (findFileInList(newFileName, mGpsFilesOfCloud))
            }
        }
        return false
    }

    private fun showPopup_SelectVideoQuality(isFileDownload : Boolean, isMultiFile : Boolean) {
        // Refreshes the stored position so the OK button replays the row that was touched last.
        mLastTouchPos = getLastTouchPos()

        val viewGroup = findViewById<LinearLayout>(R.id.stream_type_select_layout_root)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.stream_type_select_dialog, viewGroup)

        val streamTypeSelectLayoutRoot = layout?.findViewById<LinearLayout>(R.id.stream_type_select_layout_root)!!
        streamTypeSelectLayoutRoot.isFocusableInTouchMode = true

        val titleText = layout.findViewById<TextView>(R.id.stream_type_select_title_text)
        val checkStreamTypeSelectDesc = layout.findViewById<TextView>(R.id.check_stream_type_select_desc_1)

        val streamType = layout.findViewById<RadioGroup>(R.id.stream_type_select_radio)
        // Sub stream is the default choice.
        streamType.check(R.id.stream_type_select_sub)
        streamType.setOnCheckedChangeListener { _, _ ->
        }

        val streamTypeSelectCancel = layout.findViewById<View>(R.id.stream_type_select_cancel_button)
        streamTypeSelectCancel.setOnClickListener {
            mSelectVideoQualityPopup!!.dismiss()
        }

        val streamTypeSelectOK = layout.findViewById<View>(R.id.stream_type_select_ok_button)
        streamTypeSelectOK.setOnClickListener {
            // Any choice other than the main button, including none, asks for the sub stream.
            mReqSubStream = streamType.checkedRadioButtonId != R.id.stream_type_select_main
            mSelectVideoQualityPopup!!.dismiss()

            createCustomProgress("", resources.getString(R.string.please_wait))
            // A multi-file download only shows the progress dialog here.
            if (isFileDownload) {
                if (!isMultiFile)
                    startSingleFileDownload()
            }
            else {
                fileListSingleTouch(mLastTouchPos)
            }
        }

        // The click handlers read this field when they run, so it has to be set before show().
        mSelectVideoQualityPopup = Dialog(this)
        mSelectVideoQualityPopup!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mSelectVideoQualityPopup!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mSelectVideoQualityPopup!!.setContentView(layout)
        mSelectVideoQualityPopup!!.window!!.setLayout((WindowManager.LayoutParams.MATCH_PARENT),(WindowManager.LayoutParams.WRAP_CONTENT))
        if(isFileDownload) {
            titleText.text = getString(R.string.select_video_download_quality)
            checkStreamTypeSelectDesc.visibility = View.GONE
            layout.findViewById<TextView>(R.id.text_stream_type_select_ok_button_text).setText(R.string.download)
        } else {
            titleText.text = getString(R.string.select_video_stream)
            checkStreamTypeSelectDesc.visibility = View.VISIBLE
            layout.findViewById<TextView>(R.id.text_stream_type_select_ok_button_text).setText(R.string.str_yes)
        }
        // Cancelling closes the dialog and leaves mReqSubStream unchanged.
        mSelectVideoQualityPopup!!.setCancelable(true)
        mSelectVideoQualityPopup!!.show()

    }

}
