package comb.blackvuec

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import comb.android.etc.INIFile
import comb.commu.CommuDataExternalChangeListener
import comb.commu.CommuManager
import comb.commu.CommuTimeoutException
import comb.ctrl.BluetoothConnectionManager
import comb.ctrl.CloudController
import comb.ctrl.FirmwareSettingManager
import comb.ctrl.ThumbnailDownloadController
import comb.ctrl.WifiController
import comb.gui.ListFileRow
import java.io.File
import java.util.ArrayList

class SDFileListActivity : AppCompatActivity(), CloudController.CloudControllerListener,
    CloudController.CloudCtrFileDownloadProgressListener,
    WifiController.WifiConnectionControllerListener,
    ThumbnailDownloadController.ThumbnailDownloadControllerListener,
    CommuDataExternalChangeListener, SwipeRefreshLayout.OnRefreshListener,
    CloudController.FileListListener, FirmwareSettingManager.FirmwareSettingManagerListener,
    View.OnTouchListener, BluetoothConnectionManager.BluetoothConnectionManagerListener {
    /**
     * Holds WIFI_FILE or CLOUD_FILE and decides which hint text is hidden in the upload dialog.
     */
    var mode = 0

    private var mConfVersionName: String? = null

    private var mFileListAll: ArrayList<ListFileRow> = ArrayList()


    private var mWifiConnectionCtr: WifiController? = null

    private var mWifiIpStr: String = ""

    private var mWifiPortVal: Int? = null

    private var mFWModelName: String = ""
    private var mFWVersionName: String = ""

    private var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null

    private lateinit var mCommuManager: CommuManager


    private var mLoginSSIDStr: String = ""

    private var mLoginPWStr: String = ""


    private fun liveView() {
        if (checkWeakRssiAndQuit()) {
            return
        }
        // Version data is read from net_version.bin under this app's private files directory, as
        // an INI file with [firmware] and [config] sections.
        val net_version = "/data/data/$packageName/files/net_version.bin"
        val versionInformationFile1 = File(net_version)
        val VersionInfo = INIFile(versionInformationFile1.path)

        var fw_model_name = VersionInfo.getStringProperty("firmware", "model")
        VersionInfo.getStringProperty("firmware", "version")

        if (null == mFWModelName) {
            mFWModelName = fw_model_name!!
        }
        // When the file has no firmware model, the stored model name is used for the channel
        // count.
        if (fw_model_name == null) {
            fw_model_name = mFWModelName
        }
        val conf_ver = try {
            // A missing config version is stored as "" rather than null, so the fw_conf_name extra
            // and later checks always get a non-null string.
            if (mConfVersionName == null || mConfVersionName!!.isEmpty()) {
                mConfVersionName = VersionInfo.getStringProperty("config", "version")
                if (mConfVersionName != null) {
                    if (mConfVersionName!!.isEmpty()) {
                        mConfVersionName = ""
                    }
                } else {
                    mConfVersionName = ""
                }
            }
            mConfVersionName!!.toFloat()
        } catch (n: NumberFormatException) {
            // an empty or non-numeric config version falls back to 0
            0.0f
        }
        if (mFWModelName != null) {
            val isEnbaleOperation = PTA_Application.SupportModelCheck(mFWModelName, conf_ver)
            // Live view is refused while the device reports saving, setting or file-list mode;
            // each case shows the same message and returns before any intent is built.
            if (isEnbaleOperation && mWifiConnectionCtr != null) {
                mCommuManager = PTA_Application.getAmbaManager()
                mCommuManager.setOnExternalDataChangeListener(this)

                if (true == mWifiConnectionCtr!!.isDeviceInSaving) {
                    val str = getString(R.string.blackvue_is_in_setting_or_playback)
                    alert_ok_dialog(str)
                    return
                } else if (true == mWifiConnectionCtr!!.isDeviceInSetting) {
                    val str = getString(R.string.blackvue_is_in_setting_or_playback)
                    alert_ok_dialog(str)
                    return
                } else if (true == mWifiConnectionCtr!!.isDeviceInFileList) {
                    val str = getString(R.string.blackvue_is_in_setting_or_playback)
                    alert_ok_dialog(str)
                    return
                }
            }
            // Without both an address and a port there is nothing to connect to, so live view is
            // silently skipped.
            if (mWifiIpStr.isEmpty() || mWifiPortVal == null) {
                return
            }
            //라이브 뷰로 모델명과 버전명을 하여 IP,PORT아이디,비밀번호 모델명,버전명을 하여 이동한다.
            val intent = Intent(this, WifiLivePlayActivity::class.java)
            intent.putExtra("upnp_ip", mWifiIpStr)
            intent.putExtra("upnp_port", mWifiPortVal)
            intent.putExtra("auth_id", mLoginSSIDStr)
            intent.putExtra("auth_password", mLoginPWStr)
            intent.putExtra(
                "channel_count", PTA_Application.getChannelCountByConfigModel(fw_model_name)
            )
            intent.putExtra("fw_model_name", mFWModelName)
            intent.putExtra("fw_ver_name", mFWVersionName)
            intent.putExtra("fw_conf_name", mConfVersionName)
            // mListCameraRow must be set before live view starts, or this throws.
            intent.putExtra("CAMERA_LABEL", mListCameraRow!!.label)
            startActivityForResult(intent, 0)
        }
    }

    // on change type 30, reopen the connection to the camera's AP address
    override fun onExternalDataChanged(
        data_change_type: Int, data_chage_value: Int, data_change_value2: Int
    ) {
        if (data_change_type == 30) {
            val apStaticIp = PTA_Application.getAPStaticIp(
                PTA_Application.getConnectedIP()
            )
            // A timeout while reopening is ignored; no retry is made here.
            try {
                mCommuManager.open(apStaticIp, null, true)
            } catch (e: CommuTimeoutException) {
            }
        }
    }


    private fun startFileUploadToCloud(selectFile: ListFileRow) {
        showPopup_SelectUploadVideoType(selectFile)
    }

    /**
     * These flags change only when the upload dialog's OK button is pressed; cancel leaves the
     * previous values.
     */
    var isUploadFrontCheck = false
    var isUploadRearCheck = false
    var isUploadInteriorCheck = false
    var isUploadOptionCheck = false
    private fun showPopup_SelectUploadVideoType(selectFile: ListFileRow) {
        val capability = checkMultifileSupport(selectFile)
        // Bit 0 of the capability value means the original-quality upload is available.
        val bitValueForDefaultQuality = 0
        //show dialog
        val selectUploadTypeDialog: Dialog
        var str = ""
        var bottom_hint_text: TextView
        var hint_text: TextView
        var str2 = ""
        val inflater: LayoutInflater
        val layout: LinearLayout?
        selectUploadTypeDialog = Dialog(this)
        layout =
            findViewById(R.id.select_upload_video_type_layout_root)
        inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        @SuppressLint("InflateParams") val view = inflater.inflate(
            R.layout.select_upload_video_type_dialog_new, layout
        )
        val select_upload_video_type_layout_root_linearlayout =
            view.findViewById<LinearLayout>(R.id.select_upload_video_type_layout_root)
        select_upload_video_type_layout_root_linearlayout.isFocusableInTouchMode = true
        val checkBoxStreamTypeFront =
            view.findViewById<CheckBox>(R.id.checkbox_stream_type_select_video_type_front)
        val checkBoxStreamTypeRear =
            view.findViewById<CheckBox>(R.id.checkbox_stream_type_select_video_type_rear)
        val checkBoxStreamTypeInterior =
            view.findViewById<CheckBox>(R.id.checkbox_stream_type_select_video_type_interior)
        val checkBoxStreamTypeOption =
            view.findViewById<CheckBox>(R.id.checkbox_stream_type_select_video_type_option)
        val buttonSelectUploadOkButton =
            view.findViewById<View>(R.id.select_upload_video_type_ok_button)
        val rGroup =
            view.findViewById<RadioGroup>(R.id.select_upload_video_type_radio)
        rGroup.setOnCheckedChangeListener { _, _ -> }
        val r1 =
            view.findViewById<RadioButton>(R.id.select_upload_video_type_original) // 원본
        str = getString(R.string.s_original_file_s)
        var originalFileDescription =
            PTA_Application.getVideoQuality(mListCameraRow!!.model, selectFile.mFileName)
        originalFileDescription = String.format(str, originalFileDescription)
        // Removes an empty " ()" from the label, which appears when the quality text is blank.
        originalFileDescription = originalFileDescription.replace(" ()", "")
        r1.text = originalFileDescription
        val r2 =
            view.findViewById<RadioButton>(R.id.select_upload_video_type_low) // 저화질
        r2.text = getString(R.string.s_low_resolution_file_only)
        r1.isEnabled = true
        r2.isEnabled = true
        //hide the low quality option for models without sub stream support
        val model = mListCameraRow!!.model
        // Models without sub stream support cannot upload a low quality copy, so that option is
        // hidden.
        if (!PTA_Application.isSupportSubStreamModel(
                model, mListCameraRow!!.getFWVersion()
            )
        ) {
            val radioGroupRadioButtonLow =
                view.findViewById<View>(R.id.select_upload_video_type_low)
            radioGroupRadioButtonLow.visibility = View.GONE
        }
        //radio group set
        if (PTA_Application.integerToBitDigitValue(
                capability, bitValueForDefaultQuality
            )
        ) {
            rGroup.check(R.id.select_upload_video_type_original)
        } else if (PTA_Application.integerToBitDigitValue(capability, 1)) {
            // the low quality option is not pre-selected
        }
        if (!PTA_Application.NETWORK_CONNECTION_CHECKED) {
            hint_text =
                view.findViewById<TextView>(R.id.select_upload_video_type_title_text)
            hint_text.text = getString(R.string.s_video_upload_option)
        }
        //check file mode and bottom hint text
        if (mode == CLOUD_FILE) {
            bottom_hint_text =
                view.findViewById(R.id.select_upload_video_type_bottom_text)
            bottom_hint_text.visibility = View.GONE
        } else if (mode == WIFI_FILE) {
            hint_text =
                view.findViewById<TextView>(R.id.select_upload_video_type_title_summary)
            hint_text.visibility = View.GONE
        }
        //checkbox set
        checkBoxStreamTypeFront.setOnClickListener {
            buttonSelectUploadOkButton.isEnabled =
                (checkBoxStreamTypeFront.isChecked || checkBoxStreamTypeRear.isChecked
                        || checkBoxStreamTypeInterior.isChecked || checkBoxStreamTypeOption.isChecked)
        }
        checkBoxStreamTypeRear.setOnClickListener {
            buttonSelectUploadOkButton.isEnabled =
                (checkBoxStreamTypeFront.isChecked || checkBoxStreamTypeRear.isChecked
                        || checkBoxStreamTypeInterior.isChecked || checkBoxStreamTypeOption.isChecked)
        }
        checkBoxStreamTypeInterior.setOnClickListener {
            buttonSelectUploadOkButton.isEnabled =
                (checkBoxStreamTypeFront.isChecked || checkBoxStreamTypeRear.isChecked
                        || checkBoxStreamTypeInterior.isChecked || checkBoxStreamTypeOption.isChecked)
        }
        checkBoxStreamTypeOption.setOnClickListener {
            buttonSelectUploadOkButton.isEnabled =
                (checkBoxStreamTypeFront.isChecked || checkBoxStreamTypeRear.isChecked
                        || checkBoxStreamTypeInterior.isChecked || checkBoxStreamTypeOption.isChecked)
        }
        str2 = selectFile.mFileName!!
        val mukim = str2.lastIndexOf("_")
        val frontFileNameString = str2.substring(0, mukim + 2) + "F" + str2.substring(mukim + 3)
        val rearFileNameString = str2.substring(0, mukim + 2) + "R" + str2.substring(mukim + 3)
        val interiorFileNameString = str2.substring(0, mukim + 2) + "I" + str2.substring(mukim + 3)
        val optionFileNameString = str2.substring(0, mukim + 2) + "O" + str2.substring(mukim + 3)
        // Shared prefix used to find the sibling stream files of this recording.
        val binaryFileName = str2.substring(0, mukim + 2)
        var strTemp = ""
        // Sibling files must be adjacent in mFileListAll. After the first name containing the
        // prefix, the first name without it ends the scan.
        for (selectFileList in mFileListAll) {
            if (strTemp == "1") {
                if (!selectFileList.mFileName!!.contains(binaryFileName)) {
                    break
                }
            }
            if (selectFileList.mFileName!!.contains(binaryFileName)) {
                strTemp = "1"
            }
            // A stream checkbox is shown, enabled and pre-checked only when the matching sibling
            // file exists in the list.
            if (frontFileNameString == selectFileList.mFileName!!) {
                checkBoxStreamTypeFront.visibility = View.VISIBLE
                checkBoxStreamTypeFront.isEnabled = true
                checkBoxStreamTypeFront.isChecked = true
            }
            if (rearFileNameString == selectFileList.mFileName!!) {
                checkBoxStreamTypeRear.isEnabled = true
                checkBoxStreamTypeRear.isChecked = true
                checkBoxStreamTypeRear.visibility = View.VISIBLE
            }
            if (interiorFileNameString == selectFileList.mFileName!!) {
                checkBoxStreamTypeInterior.isEnabled = true
                checkBoxStreamTypeInterior.isChecked = true
                checkBoxStreamTypeInterior.visibility = View.VISIBLE
            }
            if (optionFileNameString == selectFileList.mFileName!!) {
                checkBoxStreamTypeOption.visibility = View.VISIBLE
                checkBoxStreamTypeOption.isEnabled = true
                checkBoxStreamTypeOption.isChecked = true
            }
        }
        buttonSelectUploadOkButton.setOnClickListener {
            // remember the selected streams and close the dialog
            isUploadFrontCheck = checkBoxStreamTypeFront.isChecked
            isUploadRearCheck = checkBoxStreamTypeRear.isChecked
            isUploadInteriorCheck = checkBoxStreamTypeInterior.isChecked
            isUploadOptionCheck = checkBoxStreamTypeOption.isChecked
            selectUploadTypeDialog.dismiss()
        }
        val buttonSelectUploadVideoCancelButton =
            view.findViewById<View>(R.id.select_upload_video_type_cancel_button)
        buttonSelectUploadVideoCancelButton.setOnClickListener { selectUploadTypeDialog.dismiss() }
        // The title feature must be requested before setContentView, or Android throws.
        selectUploadTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (null != selectUploadTypeDialog.window) {
            selectUploadTypeDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        selectUploadTypeDialog.setContentView(view)
        // The dialog cannot be closed by back or an outside touch; only the OK and cancel buttons
        // dismiss it.
        selectUploadTypeDialog.setCancelable(false)
        if (null != selectUploadTypeDialog.window) {
            selectUploadTypeDialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        selectUploadTypeDialog.setCanceledOnTouchOutside(false)
        selectUploadTypeDialog.show()
    }

    companion object {
        /**
         * Values for mode.
         */
        private const val WIFI_FILE = 0
        private const val CLOUD_FILE = 1
    }
}
