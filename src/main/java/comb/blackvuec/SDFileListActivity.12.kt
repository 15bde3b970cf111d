package comb.blackvuec

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import comb.android.common.MutableBoolean
import comb.android.etc.INIFile
import comb.commu.CommuDataExternalChangeListener
import comb.ctrl.BluetoothConnectionManager
import comb.ctrl.CloudController
import comb.ctrl.FirmwareSettingManager
import comb.ctrl.ThumbnailDownloadController
import comb.ctrl.WifiConnectionManager
import comb.ctrl.WifiController
import comb.gui.ListFileRow
import java.io.File
import java.io.IOException

class SDFileListActivity : AppCompatActivity(), CloudController.CloudControllerListener,
    CloudController.CloudCtrFileDownloadProgressListener, WifiController.WifiConnectionControllerListener,
    ThumbnailDownloadController.ThumbnailDownloadControllerListener, CommuDataExternalChangeListener,
    SwipeRefreshLayout.OnRefreshListener, CloudController.FileListListener,
    FirmwareSettingManager.FirmwareSettingManagerListener, View.OnTouchListener,
    BluetoothConnectionManager.BluetoothConnectionManagerListener {
    private var AppIniConfig: INIFile? = null
    val POPUP_TYPE_DOWNLOAD = 0
    val POPUP_TYPE_UPLOAD = 1
    var POPUP_TYPE_PLAY = 2
        private set
    private var isPlayVideo = false
    private var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null
    private lateinit var mWifiConnectionManager: WifiConnectionManager
    var mSelectStreamOptionsPopup: Dialog? = null
    private var mReqSubStream = false
    private var mWifiIpStr: String = ""
    private var mWifiPortVal: Int? = 80
    private val mFileList = ArrayList<ListFileRow>()
    private var mFileListAll = ArrayList<ListFileRow>()
    private val mGpsFilesOfDevice = ArrayList<String>()
    private var mLoginPWStr: String = ""
    private var mLoginSSIDStr: String = ""
    private var mFWModelName: String = ""
    private var mFWVersionName: String = ""
    private var mConfVersionName: String? = null
    private var mHandler = MainHandler(this)

    private var mLastTouchFilePos = 0
    fun ReadDefaultPlayerConfig(): String {
        val path = "/data/data/" + applicationContext.packageName + "/files/"
        val iniPath = path + "prog2.ini"
        val file = File(iniPath)
        // Creates an empty prog2.ini on first run so INIFile always gets an existing file.
        if (!file.exists()) {
            try {
                openFileOutput("prog2.ini", MODE_PRIVATE)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        AppIniConfig = INIFile(file.path)
        var Stmp = AppIniConfig!!.getStringProperty("APP", "USEPLAYER")
        // A missing USEPLAYER key counts as "0", which selects the in-app player.
        if (null == Stmp) Stmp = "0"
        return Stmp
    }

    fun PlayThisURL(tmp_file: String, multiFlag: Int, cancel_oper: MutableBoolean) {
        if (cancel_oper.boolean) {
            return
        }
        val StrExoINI = ReadDefaultPlayerConfig()
        // Checked again after the config read, so a cancel raised meanwhile stops before any
        // activity is started.
        if (cancel_oper.boolean) {
            return
        }
        // Any setting other than "0" hands the stream to an external player
        if (StrExoINI == null || StrExoINI.compareTo("0") != 0) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            try {
                intent.setDataAndType(Uri.parse("http://" + mWifiIpStr + ":" + mWifiPortVal + "/" + tmp_file), "video/*")
                intent.putExtra("device_ip", mWifiIpStr)
                intent.putExtra("device_port", mWifiPortVal)
                intent.putExtra("SECOND_EXIST", multiFlag)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivityForResult(intent, 0)
            } catch (ex: ActivityNotFoundException) {
                ex.printStackTrace()
            }
        } else if (isFinishing || isDestroyed || !this.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            return
        } else if (mFileList == null || mFileList.size <= mLastTouchFilePos) {
            return
        } else {
            try {
                Log.i("WifiFileExoPlayActivity", "==================== start")
                var tmp_file2 = tmp_file
                // With the sub stream requested, every ".mp4" in the name gains an "S" before the
                // extension, so "a.mp4" becomes "aS.mp4"; a name without ".mp4" is sent unchanged.
                if (mReqSubStream) tmp_file2 = tmp_file.replace(".mp4", "S.mp4")
                mFileList[mLastTouchFilePos].setPlayed(true)
                // The list is redrawn from a posted message rather than inside this call.
                mHandler.post { adapter.notifyItemChanged(mLastTouchFilePos) }
                val intent = Intent(this, WifiFileExoPlayActivity::class.java)
                intent.putExtra("MEDIA_PATH", "http://" + mWifiIpStr + ":" + mWifiPortVal + "/" + tmp_file2)
                intent.putExtra("device_ip", mWifiIpStr)
                intent.putExtra("device_port", mWifiPortVal)
                intent.putExtra("auth_id", mLoginSSIDStr)
                intent.putExtra("auth_password", mLoginPWStr)
                intent.putExtra("SECOND_EXIST", multiFlag)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("fw_model_name", mFWModelName)
                intent.putExtra("fw_ver_name", mFWVersionName)
                intent.putExtra("fw_conf_name", mConfVersionName)
                intent.putExtra("BLACKVUE_CONNECTED_NETWORK", mWifiConnectionManager.mCurrentWifi)
                // The player reads these static fields, not intent extras. ArrayList.clone makes a
                // shallow copy: later changes to this activity's lists don't reach them, but the
                // rows themselves are shared.
                CloudListCameraActivity.mFileListForTransfer = mFileList.clone() as ArrayList<ListFileRow>
                CloudListCameraActivity.mFileListAllForTransfer = mFileListAll.clone() as ArrayList<ListFileRow>
                CloudListCameraActivity.mGpsFileList = mGpsFilesOfDevice.clone() as ArrayList<String>
                intent.putExtra("lastTouchFilePos", mLastTouchFilePos)
                intent.putExtra("LIST_CAMERA_ROW", mListCameraRow)
                startActivityForResult(intent, 0)
            } catch (ex: ActivityNotFoundException) {
                ex.printStackTrace()
            }
        }
    }

    private lateinit var adapter: StickyHeaderAdapter
    var mode = 0

    private fun showPopup_SelectStreamType() {

        val layoutInflater: LayoutInflater
        val layout_root = findViewById<LinearLayout>(R.id.stream_type_select_layout_root)
        layoutInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = layoutInflater.inflate(R.layout.stream_type_select_dialog, layout_root)
        val radiogroup1: RadioGroup = layout.findViewById(R.id.stream_type_select_radio)
        // The main stream is preselected, so pressing OK without changing anything plays the
        // original file.
        radiogroup1.check(R.id.stream_type_select_main)
        layout.findViewById<LinearLayout>(R.id.stream_type_select_layout_root)
            .setFocusableInTouchMode(true)
        radiogroup1.setOnCheckedChangeListener { group, checkedId -> }
        val text_original_file: TextView = layout.findViewById(R.id.stream_type_select_main)
        // Needs mLastTouchFilePos to be a valid index into mFileList; it is not checked here.
        val videoQuality = PTA_Application.getVideoQuality(mFWModelName, mFileList[mLastTouchFilePos].mFileName)
        // An empty quality shows only the label; a quality "Q" shows the label followed by " (Q)".
        if (videoQuality!!.length == 0) text_original_file.text =
            getString(R.string.original_file) else text_original_file.text =
            (getString(R.string.original_file)
                    + " (" + videoQuality + ")")
        val mSelectStreamTypePopup = Dialog(this, com.google.android.material.R.style.Theme_AppCompat_Light_Dialog_Alert)
        val button_cancelbutton: View =
            layout.findViewById<View>(R.id.stream_type_select_cancel_button)
        button_cancelbutton.setOnClickListener { v: View? ->
            run {
                // Cancelling clears the pending play request.
                isPlayVideo = false
                mSelectStreamTypePopup.dismiss()
            }
        }
        val button_okbutton: View =
            layout.findViewById<View>(R.id.stream_type_select_ok_button)
        button_okbutton.setOnClickListener(View.OnClickListener {
            // OK only acts in WIFI_FILE mode.
            if (mode == WIFI_FILE) {
                // Any choice other than the main stream turns on the "S.mp4" rewrite in
                // PlayThisURL.
                mReqSubStream = radiogroup1.checkedRadioButtonId != R.id.stream_type_select_main
                mSelectStreamTypePopup.dismiss()
                // mReqSubStream is set before playback starts, because PlayThisURL reads it.
                this@SDFileListActivity.fileSelected(mLastTouchFilePos)
            }
        })
        val Title_select_quality: TextView =
            layout.findViewById(R.id.stream_type_select_title_text)
        Title_select_quality.text = getString(R.string.s_select_video_playback_quality)
        val okbutton_text: TextView = layout.findViewById(R.id.text_stream_type_select_ok_button_text)
        okbutton_text.setText(R.string.str_yes)
        mSelectStreamTypePopup.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mSelectStreamTypePopup.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mSelectStreamTypePopup.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mSelectStreamTypePopup.setContentView(layout)
        mSelectStreamTypePopup.setTitle(getString(R.string.select_video_stream))
        // Back and outside touches are ignored, so only the two buttons close the dialog.
        mSelectStreamTypePopup.setCancelable(false)
        mSelectStreamTypePopup.setCanceledOnTouchOutside(false)
        mSelectStreamTypePopup.show()
    }

    companion object {
        private val WIFI_FILE = 0
    }
}
