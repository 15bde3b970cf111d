package comb.blackvuec

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import comb.ctrl.CloudController
import comb.ctrl.ThumbnailDownloadController
import comb.gui.ListFileRow

class CloudStorageActivity : AppCompatActivity(), CloudController.CloudControllerListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener, CloudController.FileListListener, CloudController.CloudCtrFileDownloadProgressListener {
    private var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null
    private var mReqSubStream = false
    private var mSelectStreamOptionsPopup: Dialog? = null
    private var mLastTouchPos = 0
    private var mMultiSelectFileArray: ArrayList<ListFileRow> = ArrayList()
    /**
     * Builds and shows the dialog for choosing the stream (original or low) and the camera
     * channels of the touched file. Download starts startMultiFileDownload and upload starts
     * startFileMoveToCloud, both only after OK.
     */
    fun showPopup_SelectVideoQualityAndType(isFileDownload: Boolean, isMultiFile: Boolean) {
        // 스트림, 비디오타입 선택 가능한 팝업 보임
        val fileArray = fileListAll
        val listView: ArrayList<ListFileRow> = fileList
        mLastTouchPos = lastTouchPos


        val videoFileList = ArrayList<ListFileRow>()
        // The selection is rebuilt only in the OK handler, so any earlier selection must not carry
        // over.
        mMultiSelectFileArray.clear()
        // lastTouchPos must index into fileList, and the entry must have a non-null name.
        val fileName = listView[mLastTouchPos].mFileName!!
        // Keeps the name up to one character past the last underscore and appends a channel
        // letter. For example, "A_B_NF.mp4" gives "A_B_N" plus "F", so "A_B_NF". If the underscore
        // is the last character, substring throws.
        val frontFilePath = fileName.substring(0, fileName.lastIndexOf("_") + 2) + "F"
        val rearFilePath = fileName.substring(0, fileName.lastIndexOf("_") + 2) + "R"
        val interiorFilePath = fileName.substring(0, fileName.lastIndexOf("_") + 2) + "I"
        val optionFilePath = fileName.substring(0, fileName.lastIndexOf("_") + 2) + "O"
        var frontExist = false
        var rearExist = false
        var interiorExist = false
        var optionExist = false
        // Searches the whole fileListAll, not only the shown list. These flags decide which
        // channel checkboxes become visible and checked.
        for (fileListData in fileArray) {
            if (fileListData.mFileName!!.contains(frontFilePath)) frontExist = true
            if (fileListData.mFileName!!.contains(rearFilePath)) rearExist = true
            if (fileListData.mFileName!!.contains(interiorFilePath)) interiorExist = true
            if (fileListData.mFileName!!.contains(optionFilePath)) optionExist = true
        }
        val selectVideoQualityLayout: LinearLayout? = findViewById(R.id.stream_type_select_layout_root)
        val factory = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView: View = factory.inflate(R.layout.select_upload_video_type_dialog_new, selectVideoQualityLayout)
        val rootLayout: LinearLayout = popupView.findViewById(R.id.select_upload_video_type_layout_root)
        rootLayout.isFocusableInTouchMode = true

        var largeStream = 0
        var smallStream = 0



        val mPopup_title: TextView = popupView.findViewById(R.id.select_upload_video_type_title_text)
        mPopup_title.text = getString(R.string.s_video_download_option)

        val mPopup_summary: TextView = popupView.findViewById(R.id.select_upload_video_type_title_summary)
        mPopup_summary.visibility = View.GONE

        val mPopupView: RadioGroup = popupView.findViewById(R.id.select_upload_video_type_radio)
        mPopupView.check(R.id.select_upload_video_type_original) // 값 설정
        mPopupView.setOnCheckedChangeListener { group, checkedId ->
        }

        val tmpString = String.format(this.getString(R.string.s_original_file_s), PTA_Application.getVideoQuality(mListCameraRow!!.model, listView[mLastTouchPos].mFileName))
        popupView.findViewById<TextView>(R.id.select_upload_video_type_original).text = tmpString.replace(" ()", "")

        popupView.findViewById<TextView>(R.id.select_upload_video_type_bottom_text).visibility = View.GONE // 사용되지 않음
        if (!isFileDownload) {

            // 비디오를 파일업로드 action인 경우 => 팝업창 텍스트 변경 & mainstream 텍스트 사라짐
            mPopup_title.text = getString(R.string.s_video_upload_option)
            mPopup_summary.visibility = View.VISIBLE
            popupView.findViewById<TextView>(R.id.select_upload_video_type_original).visibility = View.GONE
            popupView.findViewById<RadioButton>(R.id.select_upload_video_type_low).isChecked = true
            popupView.findViewById<TextView>(R.id.select_upload_video_type_ok_text).text = getString(R.string.move)
        } else {
            popupView.findViewById<TextView>(R.id.select_upload_video_type_ok_text).text = getString(R.string.download)
            // For this file type only the sub stream is offered, so the original option is hidden
            // below.
            if (listView[mLastTouchPos].fileType == 3) {
                largeStream = 0; smallStream = 1
            } else { // 리스트에 선택된 파일과 같은 시간의 파일만 찾음
                // This prefix has no channel letter, so it matches every channel recorded at the
                // same time.
                val matchesFileName: String = fileName.substring(0, fileName.lastIndexOf("_") + 2)
                largeStream = 0
                smallStream = largeStream
                val arr: ArrayList<ListFileRow> = fileListAll
                for (list1Data in arr) {
                    if (list1Data.mFileName!!.contains(matchesFileName)) {
                        if (largeStream == 0 && !PTA_Application.isSubstreamFile(list1Data.mFileName!!)) largeStream = 1
                        if (smallStream == 0 && PTA_Application.isSubstreamFile(list1Data.mFileName!!)) smallStream = 1
                    }
                }
            }
            // If no main stream file exists, the original option is hidden and low is preselected.
            if (largeStream == 0) {
                mReqSubStream = true
                popupView.findViewById<TextView>(R.id.select_upload_video_type_original).visibility = View.GONE
                popupView.findViewById<RadioButton>(R.id.select_upload_video_type_low).isChecked = true
            }
            // This runs after the block above. If both counts are 0, mReqSubStream ends false and
            // original is checked.
            if (smallStream == 0) {
                mReqSubStream = false
                popupView.findViewById<TextView>(R.id.select_upload_video_type_low).visibility = View.GONE
                popupView.findViewById<RadioButton>(R.id.select_upload_video_type_original).isChecked = true
            }
        }
        // Models without sub stream support never show the low option, whatever the files are.
        if (!PTA_Application.isSupportSubStreamModel(mListCameraRow!!.model, mListCameraRow!!.fWVersion)) {
            popupView.findViewById<View>(R.id.select_upload_video_type_low).visibility = View.GONE
        }

        val checkbox_front: CheckBox = popupView.findViewById(R.id.checkbox_stream_type_select_video_type_front)
        val checkbox_rear: CheckBox = popupView.findViewById(R.id.checkbox_stream_type_select_video_type_rear)
        val checkbox_interior: CheckBox = popupView.findViewById(R.id.checkbox_stream_type_select_video_type_interior)
        val checkbox_option: CheckBox = popupView.findViewById(R.id.checkbox_stream_type_select_video_type_option)


        val mPopupCanBtn: View = popupView.findViewById(R.id.select_upload_video_type_cancel_button)
        mPopupCanBtn.setOnClickListener { mSelectStreamOptionsPopup!!.dismiss() }
        val mPopupOkBtn: View = popupView.findViewById(R.id.select_upload_video_type_ok_button)
        mPopupOkBtn.setOnClickListener {
            // The radio state at OK time decides the stream. Values set while building the dialog
            // only set the initial choice.
            mReqSubStream = mPopupView.getCheckedRadioButtonId() != R.id.select_upload_video_type_original
            for (list1Data in fileListAll) {
                if (checkbox_front.isChecked && list1Data.mFileName!!.contains(frontFilePath)
                        || checkbox_rear.isChecked && list1Data.mFileName!!.contains(rearFilePath)
                        || checkbox_interior.isChecked && list1Data.mFileName!!.contains(interiorFilePath)
                        || checkbox_option.isChecked && list1Data.mFileName!!.contains(optionFilePath)) {


                    // For download, a matching file is added only when its stream matches the
                    // chosen one.
                    if (mReqSubStream) { // mReqSubStream - small stream이 체크된 경우
                        if (PTA_Application.isSubstreamFile(list1Data.mFileName!!)) { // 선택된 파일 && substream
                            mMultiSelectFileArray.add(list1Data)
                            continue
                        }
                    }

                    if (!mReqSubStream) {
                        if (!PTA_Application.isSubstreamFile(list1Data.mFileName!!)) { // 선택된 파일 && mainstream
                            mMultiSelectFileArray.add(list1Data)
                            continue
                        }
                    }

                    // 파일 다운로드가 아닐 때, 무조건 추가
                    if (!isFileDownload) {
                        mMultiSelectFileArray.add(list1Data)
                        continue
                    }
                }
            }
            // The dialog is dismissed before the progress dialog appears and the transfer starts.
            mSelectStreamOptionsPopup!!.dismiss()
            changeSelectedSatus(checkbox_front.isChecked, checkbox_rear.isChecked, checkbox_interior.isChecked, checkbox_option.isChecked)
            createCustomProgress("", resources.getString(R.string.please_wait))

            if (!isFileDownload) startFileMoveToCloud() else startMultiFileDownload()
        }
        // OK stays enabled only while at least one channel is checked.
        checkbox_front.setOnClickListener { view: View? -> mPopupOkBtn.setEnabled(checkbox_front.isChecked || checkbox_rear.isChecked || checkbox_interior.isChecked || checkbox_option.isChecked) }
        checkbox_rear.setOnClickListener { view: View? -> mPopupOkBtn.setEnabled(checkbox_front.isChecked || checkbox_rear.isChecked || checkbox_interior.isChecked || checkbox_option.isChecked) }
        checkbox_interior.setOnClickListener { view: View? -> mPopupOkBtn.setEnabled(checkbox_front.isChecked || checkbox_rear.isChecked || checkbox_interior.isChecked || checkbox_option.isChecked) }
        checkbox_option.setOnClickListener { view: View? -> mPopupOkBtn.setEnabled(checkbox_front.isChecked || checkbox_rear.isChecked || checkbox_interior.isChecked || checkbox_option.isChecked) }

        // DR770X Box에서는 인테리어 체크박스 대신 옵션카메라 체크박스 표시
        val model = mListCameraRow!!.model
        // On this model the option camera checkbox takes the place of the interior one.
        if (model.contains("DR770X Box")) {
            checkbox_interior.setVisibility(View.GONE)
            checkbox_option.setVisibility(View.VISIBLE)
        }

        // Checkboxes are only made visible, enabled and checked when a file exists for that
        // channel. Otherwise they keep the layout's state.
        if (frontExist) {
            checkbox_front.visibility = View.VISIBLE
            checkbox_front.isEnabled = true
            checkbox_front.isChecked = true
        }
        if (rearExist) {
            checkbox_rear.visibility = View.VISIBLE
            checkbox_rear.isEnabled = true
            checkbox_rear.isChecked = true
        }
        if (interiorExist) {
            checkbox_interior.visibility = View.VISIBLE
            checkbox_interior.isEnabled = true
            checkbox_interior.isChecked = true
        }
        if (optionExist) {
            checkbox_option.visibility = View.VISIBLE
            checkbox_option.isEnabled = true
            checkbox_option.isChecked = true
        }else{
            checkbox_option.visibility=View.GONE
        }

        // The button listeners read this field at click time, which is after it is assigned here.
        mSelectStreamOptionsPopup = Dialog(this, com.google.android.material.R.style.Theme_AppCompat_Light_Dialog_Alert)
        mSelectStreamOptionsPopup!!.requestWindowFeature(Window.FEATURE_NO_TITLE) // 타이틀 제거
        mSelectStreamOptionsPopup!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mSelectStreamOptionsPopup!!.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        mSelectStreamOptionsPopup!!.setCanceledOnTouchOutside(false)
        mSelectStreamOptionsPopup!!.setContentView(popupView)
        if (isFileDownload) {
            mPopup_title.text = getString(R.string.s_video_download_option)
            mPopup_summary.visibility = View.GONE
        }
        mSelectStreamOptionsPopup!!.setCancelable(true)
        mSelectStreamOptionsPopup!!.show()
    }
}
