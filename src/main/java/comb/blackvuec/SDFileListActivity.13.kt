package comb.blackvuec

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import comb.commu.CommuDataExternalChangeListener
import comb.ctrl.BluetoothConnectionManager
import comb.ctrl.CloudController
import comb.ctrl.FirmwareSettingManager
import comb.ctrl.ThumbnailDownloadController
import comb.ctrl.WifiController
import comb.gui.ListFileRow

class SDFileListActivity : AppCompatActivity(), CloudController.CloudControllerListener, CloudController.CloudCtrFileDownloadProgressListener, WifiController.WifiConnectionControllerListener , ThumbnailDownloadController.ThumbnailDownloadControllerListener, CommuDataExternalChangeListener, SwipeRefreshLayout.OnRefreshListener
    , CloudController.FileListListener, FirmwareSettingManager.FirmwareSettingManagerListener, View.OnTouchListener, BluetoothConnectionManager.BluetoothConnectionManagerListener {

    private var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null

    private var mSelectStreamOptionsPopup : Dialog? = null

    private var mReqSubStream = false

    private var mMultiSelectFileArray: ArrayList<ListFileRow> = ArrayList();


    private fun showPopup_SelectVideoQualityAndType(pType : Int, pIsMultiSelect : Boolean)
    {
        var tNewselectVideoQualityAndTypeList = ArrayList<ListFileRow>();

        // Cleared on every opening, so rows from an earlier popup are never mixed into this
        // selection.
        mMultiSelectFileArray.clear()
        var tRearFileName = ""
        var tInteriorFileName = ""
        var tFrontFileName = ""
        var tOptionFileName = ""

        var frontFileFound = false
        var rearFileFound = false
        var interiorFileFound = false
        var optionFileFound = false

        // Build the file name of each camera channel (F/R/I/O) by replacing the channel letter after the last "_"
        val tSelectedFileName = mFileList.get(mLastTouchFilePos).getMFileName()!!
        val tFileNameSplitIndex =tSelectedFileName.lastIndexOf("_")
        // The channel letter is the second character after the last "_". For "abc_NF.mp4" the last
        // "_" is at index 3, so substring(0, 5) = "abc_N", then "F", then substring(6) = ".mp4",
        // giving "abc_NF.mp4". The name needs at least two characters after the last "_", or
        // substring throws.
        tFrontFileName = tSelectedFileName.substring(0, (tFileNameSplitIndex + 2)) + "F" + tSelectedFileName.substring(tFileNameSplitIndex + 3)
        tRearFileName = tSelectedFileName.substring(0, (tFileNameSplitIndex + 2)) + "R" + tSelectedFileName.substring(tFileNameSplitIndex + 3)
        tInteriorFileName = tSelectedFileName.substring(0, (tFileNameSplitIndex + 2)) + "I" + tSelectedFileName.substring(tFileNameSplitIndex + 3)
        tOptionFileName = tSelectedFileName.substring(0, (tFileNameSplitIndex + 2)) + "O" + tSelectedFileName.substring(tFileNameSplitIndex + 3)

        // Presence uses contains(), but the OK handler matches names with equals(). A channel can
        // be reported as found and still add no row to the selection.
        for (iFileRow in mFileListAll as ArrayList<ListFileRow>) {
            if (iFileRow.getMFileName()!!.contains(tFrontFileName)) {
                frontFileFound = true
            }

            if (iFileRow.getMFileName()!!.contains(tRearFileName)) {
                rearFileFound = true
            }
            if (iFileRow.getMFileName()!!.contains(tInteriorFileName)) {
                interiorFileFound = true
            }
            if (iFileRow.getMFileName()!!.contains(tOptionFileName)) {
                optionFileFound = true
            }
        }


        val tFilStreamTypeSelectLayout: LinearLayout? =
            findViewById<View>(R.id.stream_type_select_layout_root) as LinearLayout?

        val tInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val tLayout = tInflater.inflate(
            R.layout.select_upload_video_type_dialog_new,
            tFilStreamTypeSelectLayout
        )

        val tSelectVideoTypeLayoutRootLayout: LinearLayout =
            tLayout.findViewById<View>(R.id.select_upload_video_type_layout_root) as LinearLayout
        tSelectVideoTypeLayoutRootLayout.setFocusableInTouchMode(true)

        val tSelectVideoTypeTitleText =
            tLayout.findViewById<View>(R.id.select_upload_video_type_title_text) as TextView
        tSelectVideoTypeTitleText.setText(getString(R.string.s_video_download_option))


        val tSelectVideoTypeTitleSummary =
            tLayout.findViewById<View>(R.id.select_upload_video_type_title_summary) as TextView
        tSelectVideoTypeTitleSummary.visibility = View.GONE


        tLayout.findViewById<View>(R.id.select_upload_video_type_bottom_text).visibility = View.GONE



        val tSelectVideoTypeRadioButton = tLayout.findViewById<View>(R.id.select_upload_video_type_radio) as RadioGroup
        tSelectVideoTypeRadioButton.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { _, _ -> })
        tSelectVideoTypeRadioButton.check(R.id.select_upload_video_type_original)

        // The label shows the quality of the touched file for the current camera model. A literal
        // " ()" is removed from the formatted text.
        val tSelectVideoTypeOriginalString = String.format(
            this.getString(R.string.s_original_file_s),
            PTA_Application.getVideoQuality(
                mListCameraRow!!.getModel(),
                mFileList.get(mLastTouchFilePos).getMFileName()
            )
        ).replace(" ()", "")

        (tLayout.findViewById<View>(R.id.select_upload_video_type_original) as TextView).setText(
            tSelectVideoTypeOriginalString
        )
        // The low-quality choice is hidden when the model or firmware has no sub stream, or for
        // Wi-Fi downloads. Wi-Fi download also forces mReqSubStream to false further down.
        if (!PTA_Application.isSupportSubStreamModel(
                mListCameraRow!!.getModel(),
                mListCameraRow!!.getFWVersion()
            ) || (pType == POPUP_TYPE_DOWNLOAD && mode == WIFI_FILE)
        ) {
            tLayout.findViewById<View>(R.id.select_upload_video_type_low).visibility =
                View.GONE
        }

        val tFrontSelect: CheckBox =
            tLayout.findViewById<View>(R.id.checkbox_stream_type_select_video_type_front) as CheckBox
        val tRearSelect =
            tLayout.findViewById<View>(R.id.checkbox_stream_type_select_video_type_rear) as CheckBox
        val tInteriorSelect =
            tLayout.findViewById<View>(R.id.checkbox_stream_type_select_video_type_interior) as CheckBox
        val tOptionSelect =
            tLayout.findViewById<View>(R.id.checkbox_stream_type_select_video_type_option) as CheckBox

        val tCancel =
            tLayout.findViewById<View>(R.id.select_upload_video_type_cancel_button)
        tCancel.setOnClickListener {
            mSelectStreamOptionsPopup!!.dismiss()
        }

        val tOkay =
            tLayout.findViewById<View>(R.id.select_upload_video_type_ok_button)


        // Playback relabels OK as "yes" and hides the direction (channel) section. Download and
        // upload show it.
        if (pType == POPUP_TYPE_PLAY) {
            tSelectVideoTypeTitleText.setText(getString(R.string.s_select_video_playback_quality))
            tSelectVideoTypeTitleSummary.visibility = View.VISIBLE

            (tLayout.findViewById<View>(R.id.view_video_direction_option) as View).visibility =
                View.GONE
            (tLayout.findViewById<View>(R.id.select_upload_video_type_ok_text) as TextView).setText(
                R.string.str_yes
            )
            (tLayout.findViewById<View>(R.id.select_upload_video_type_title_summary) as TextView).visibility =
                View.GONE

        } else if (pType == POPUP_TYPE_DOWNLOAD) {
            tSelectVideoTypeTitleText.setText(getString(R.string.s_video_download_option))
            tSelectVideoTypeTitleSummary.visibility = View.GONE

            (tLayout.findViewById<View>(R.id.select_upload_video_type_ok_text) as TextView).text =
                getString(R.string.download)
            (tLayout.findViewById<View>(R.id.view_video_direction_option) as View).visibility =
                View.VISIBLE
        } else if (pType == POPUP_TYPE_UPLOAD) {
            (tLayout.findViewById<View>(R.id.view_video_direction_option) as View).visibility =
                View.VISIBLE
            (tLayout.findViewById<View>(R.id.select_upload_video_type_ok_text) as TextView).setText(
                R.string.upload
            )
        }

        tOkay.setOnClickListener {

            val tCheckedRadioButtonID = tSelectVideoTypeRadioButton.checkedRadioButtonId
            // Playback uses only the radio choice and the touched row. The channel checkboxes are
            // ignored on this path.
            if ( pType == POPUP_TYPE_PLAY) {
                if (mode == WIFI_FILE) {
                    mReqSubStream = if (tCheckedRadioButtonID == R.id.select_upload_video_type_original) { false } else { true }
                    mSelectStreamOptionsPopup?.dismiss()
                    fileSelected(mLastTouchFilePos)
                }
            } else {
                // Rows are compared against all files (mFileListAll), not the filtered mFileList.
                // A channel file can be picked even when it isn't in the visible list.
                for (iFileRow in mFileListAll as ArrayList<ListFileRow>) {
                    if (
                        (tFrontSelect!!.isChecked == true && iFileRow.getMFileName().equals(tFrontFileName) == true) ||
                        (tRearSelect!!.isChecked == true && iFileRow.getMFileName().equals(tRearFileName) == true) ||
                        (tInteriorSelect!!.isChecked == true && iFileRow.getMFileName().equals(tInteriorFileName) == true) ||
                        (tOptionSelect!!.isChecked == true && iFileRow.getMFileName().equals(tOptionFileName) == true)
                    ) {
                        mMultiSelectFileArray.add(iFileRow.clone() as ListFileRow);
                    }

                }

                // Wi-Fi transfers always request the original stream. Only cloud mode follows the
                // radio choice.
                if (mode == WIFI_FILE) {
                    mReqSubStream = false
                } else if (mode == CLOUD_FILE) {
                    mReqSubStream =
                        if (tCheckedRadioButtonID == R.id.select_upload_video_type_original) {
                            false
                        } else {
                            true
                        }
                }


                // The popup is dismissed before the selection status is updated and the transfer
                // or progress dialog starts.
                mSelectStreamOptionsPopup!!.dismiss()

                changeSelectedSatus(
                    tFrontSelect!!.isChecked,
                    tRearSelect!!.isChecked,
                    tInteriorSelect!!.isChecked,
                    tOptionSelect!!.isChecked
                )
                if (mode == WIFI_FILE) {
                    multiFileDownload()
                } else {
                    createCustomProgress("", this.resources.getString(R.string.please_wait))

                    if (pType == POPUP_TYPE_PLAY) {


                    } else if (pType == POPUP_TYPE_DOWNLOAD) {
                        startMultiFileDownload()
                    }

                }
            }
        }

        // OK stays enabled only while at least one channel box is checked. The same test is
        // repeated in each box listener.
        tFrontSelect.setOnClickListener()
        {
            tOkay.setEnabled(tFrontSelect!!.isChecked || tRearSelect!!.isChecked || tInteriorSelect!!.isChecked || tOptionSelect!!.isChecked);
        }
        tRearSelect.setOnClickListener()
        {
            tOkay.setEnabled(tFrontSelect!!.isChecked || tRearSelect!!.isChecked || tInteriorSelect!!.isChecked || tOptionSelect!!.isChecked);
        }
        tInteriorSelect.setOnClickListener()
        {
            tOkay.setEnabled(tFrontSelect!!.isChecked || tRearSelect!!.isChecked || tInteriorSelect!!.isChecked || tOptionSelect!!.isChecked);
        }
        tOptionSelect.setOnClickListener()
        {
            tOkay.setEnabled(tFrontSelect!!.isChecked || tRearSelect!!.isChecked || tInteriorSelect!!.isChecked || tOptionSelect!!.isChecked);
        }

        // Order matters here. The found checks below run after this model rule, so a found
        // interior file shows the interior box again. A missing option file hides the option box
        // even on this model.
        if( mListCameraRow!!.getModel().contains("DR770X Box") )
        {
            tInteriorSelect.visibility = View.GONE;
            tOptionSelect.visibility = View.VISIBLE
        }

        // A found channel starts visible, enabled and checked. Channels that are not found keep
        // the visibility and state from the layout, except the option box, which is hidden.
        if( frontFileFound ==true )
        {
            tFrontSelect.visibility = View.VISIBLE;
            tFrontSelect.setEnabled(true);
            tFrontSelect.setChecked(true);
        }

        if (rearFileFound == true)
        {
            tRearSelect.visibility  = View.VISIBLE;
            tRearSelect.setEnabled(true);
            tRearSelect.setChecked(true);
        }

        if( interiorFileFound ==true )
        {
            tInteriorSelect.visibility  = View.VISIBLE;
            tInteriorSelect.setEnabled(true);
            tInteriorSelect.setChecked(true);
        }

        if( optionFileFound ==true )
        {
            tOptionSelect.visibility  = View.VISIBLE;
            tOptionSelect.setEnabled(true);
            tOptionSelect.setChecked(true);
        }
        else
        {
            tOptionSelect.visibility = View.GONE
        }

        mSelectStreamOptionsPopup = Dialog(
            this,
            com.google.android.material.R.style.Theme_AppCompat_Light_Dialog_Alert
        )

        // requestWindowFeature must be called before setContentView, or Android throws.
        mSelectStreamOptionsPopup!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val tWindow = mSelectStreamOptionsPopup!!.window
        // A transparent window background lets the rounded or padded background of the inflated
        // layout show. The layout is full width and as tall as its content.
        tWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        tWindow.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        mSelectStreamOptionsPopup!!.setContentView(tLayout)
        // Back and outside taps cannot close the popup, so only the cancel and OK buttons dismiss
        // it.
        mSelectStreamOptionsPopup!!.setCancelable(false)
        mSelectStreamOptionsPopup!!.setCanceledOnTouchOutside(false);

        mSelectStreamOptionsPopup!!.show()

    }


    // Returns copies of the selected rows from mFileListAll. The result is empty when mFileList is
    // null or nothing is selected.
    private fun getSelectedFileList(): ArrayList<ListFileRow> {
        val tSelectedFileList = ArrayList<ListFileRow>()
        if (mFileList != null) {
            var iRow: ListFileRow
            for (i in 0 until mFileListAll.size) {
                iRow = mFileListAll[i]
                if (iRow.isSelected()) {
                    tSelectedFileList.add(iRow.clone() as ListFileRow)
                }
            }
        }
        return tSelectedFileList
    }


    private var mode = 0

    companion object {
        private val CLOUD_FILE: Int
        private val WIFI_FILE: Int
    }

    private val mFileList : ArrayList<ListFileRow>
    private var mFileListAll : ArrayList<ListFileRow>

    private var POPUP_TYPE_PLAY: Int
    private val POPUP_TYPE_DOWNLOAD: Int
    private val POPUP_TYPE_UPLOAD: Int

    private var mLastTouchFilePos = 0
}
