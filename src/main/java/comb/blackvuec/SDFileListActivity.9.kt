package comb.blackvuec

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import comb.commu.CommuDataExternalChangeListener
import comb.commu.CommuManager
import comb.ctrl.BluetoothConnectionManager
import comb.ctrl.CloudController
import comb.ctrl.FirmwareSettingManager
import comb.ctrl.ThumbnailDownloadController
import comb.ctrl.WifiController
import comb.gui.ActionBar
import comb.gui.CustomDialog
import comb.gui.ListFileRow
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

class SDFileListActivity : AppCompatActivity(), CloudController.CloudControllerListener,
    CloudController.CloudCtrFileDownloadProgressListener,
    WifiController.WifiConnectionControllerListener,
    ThumbnailDownloadController.ThumbnailDownloadControllerListener,
    CommuDataExternalChangeListener, SwipeRefreshLayout.OnRefreshListener, CloudController.FileListListener,
    FirmwareSettingManager.FirmwareSettingManagerListener, View.OnTouchListener,
    BluetoothConnectionManager.BluetoothConnectionManagerListener {
    private val TAG = "SDFileListActivity"

    companion object {
        // 액티비티 간 통신 변수입니다.
        private const val ACTIVITY_RESULT_FILE_LIST_WIFI = 102

        // 선택한 파일의 모드를 알기위한 변수 입니다.
        private const val WIFI_FILE = 2 // WIFI 모드 ( BlackVue )

    } //endcompanion

    // SD카드 내의 파일을 담기위한 변수입니다.
    private val mFileList = ArrayList<ListFileRow>() // for sdfilelist
    private var mFileListAll = ArrayList<ListFileRow>()
    var mode = 0
    private var mFileArray: Array<Array<String>>? = null

    // 액션바 관련 변수입니다.
    private lateinit var mActionBar: ActionBar
    private lateinit var tipsAction: RightAction
    private lateinit var settingAction: SettingAction
    private var openSetting = false // Firmware Setting Open 여부

    // 기타 외부변수 입니다.
    private var isFiltering = false
    lateinit var mCloudCtr: CloudController
    private lateinit var mCommuManager: CommuManager
    private var mSerialNumber = ""
    private var mWifiConnectionCtr: WifiController? = null
    private var mThumbnailController: ThumbnailDownloadController? = null
    var selectDateFilter = false
    private var mNormalFileDisplay = false
    private var mEventFileDisplay = false
    private var mParkingFileDisplay = false
    private var mManualFileDisplay = false

    private var mWifiRssiChangeReceiveConfirm = false
    private lateinit var mLoginSSIDStr: String
    private lateinit var mLoginMACStr: String
    private lateinit var mLoginPWStr: String
    private var mIsAutoLogin = false
    private var mBatteryCharge: Long = 0

    /**
     * A single action button either shows tips or resets the filter, depending on isTipsAction.
     */
    inner class RightAction(isTips: Boolean, isTextBg: Boolean): ActionBar.AbstractAction(isTextBg) {
        private var isTipsAction = false

        init {
            this.isTipsAction = isTips
            super.setTouchInterval(false)
        }

        fun isTipsAction(): Boolean {
            return isTipsAction
        }

        fun setTipsAction(toolTip: Boolean) {
            isTipsAction = toolTip
        }

        override fun performAction(view: View?) {
            if (isTipsAction) {
                showPopupTips()
            } else {
                resetFilter()
            }
        }
    }

    // 파일간 선택관련 변수 입니다.
    private lateinit var btnNormalFilter: View
    private lateinit var btnEventFilter: View
    private lateinit var btnParkingFilter: View
    private lateinit var btnManualFilter: View

    inner class SettingAction(drawable: Int) : ActionBar.AbstractAction(drawable) {
        init {
            super.setDrawable(drawable, drawable)
            super.setTouchInterval(false)
        }

        override fun performAction(view: View?) {
            gotoFWSetting()
        }

    }

    fun getFileNameForPatternCheck(fileName: String): String {
        var subTypeFile = fileName

        var subPos = 0

        // Returns the text after the last underscore, for example "a_b_NF.mp4" gives "NF.mp4". A
        // name with no underscore is returned whole, and a trailing underscore gives "".
        subPos = fileName.lastIndexOf("_")
        if (subPos < 0) {
            return subTypeFile
        } else {
            subPos++
            subTypeFile = fileName.substring(subPos)

            return subTypeFile
        }

    }


    private lateinit var adapter: StickyHeaderAdapter
    private lateinit var listDateAdapter: ListDateAdapter

    private fun gotoFilePlayAndStopGetThumbnailImage(touchFilePos: Int) {
        // The one-second wait runs off the UI thread so the screen is not blocked. An interrupted
        // sleep goes straight on to playback.
        Thread {
            if (mThumbnailController != null) {
                mThumbnailController!!.stopGetThumbnailImage()
            }
            try {
                // 썸네일 수신을 중지한 뒤 잠시 기다렸다가 재생 화면으로 이동합니다.
                Thread.sleep(1000)
            } catch (ex: InterruptedException) {
            }

            adapter.gotoFilePlay(touchFilePos)
        }.start()
    }

    override fun onBackPressed() {
        // back() already calls finish(), so super.onBackPressed() only adds the default back
        // handling.
        back()
        super.onBackPressed()
    }

    fun back() {
        when (mode) {
            WIFI_FILE -> {
                // 배터리 충전 정보를 결과로 전달합니다.
                val battIntent = Intent()
                battIntent.putExtra("battery_charge", mBatteryCharge)
                // The result must be set before finish() for the caller to receive it. Modes other
                // than WIFI_FILE finish without a result.
                setResult(ACTIVITY_RESULT_FILE_LIST_WIFI, battIntent)
            }
        }
        finish()
    }

    fun getOpenSetting(): Boolean {
        return openSetting
    }

    fun setOpenSetting(openSetting: Boolean) {
        this.openSetting = openSetting
    }

    fun gotoFWSetting() {
        // Guards against starting a second settings download while one is open. Nothing in this
        // method clears the flag again.
        if (!openSetting) {
            openSetting = true

            // Firmware Setting 을 가져옵니다.
            val manager = FirmwareSettingManager.getFirmwareSettingManager(this@SDFileListActivity)
            manager.setListener(this@SDFileListActivity)
            manager.setParentActivity(this@SDFileListActivity)
            manager.startDownload()
        }
    }

    fun resetFilter() {
        showLoadingFilter()

        isFiltering = true
        isTypeFilter = false
        selectDateFilter = false

        // After a reset, all four file types are displayed and every filter button is unselected.
        mEventFileDisplay = true

        mNormalFileDisplay = true

        mManualFileDisplay = true

        mParkingFileDisplay = true

        btnEventFilter.isSelected = false
        btnManualFilter.isSelected = false
        btnNormalFilter.isSelected = false
        btnParkingFilter.isSelected = false

        this.findViewById<View>(R.id.img_filter_event).isSelected = false
        this.findViewById<View>(R.id.img_filter_manual).isSelected = false
        this.findViewById<View>(R.id.img_filter_normal).isSelected = false
        this.findViewById<View>(R.id.img_filter_parking).isSelected = false

        // Date selections and the date list are emptied before the date adapter is notified.
        clearSelectedDateHashMap()
        selectedDateArray.clear()
        mDateArray.clear()
        listDateAdapter.notifyDataSetChanged()

        // 액션바를 reset 합니다..
        mActionBar.removeAllActions()
        mActionBar.addActionEx(tipsAction, getString(R.string.s_tips))
        if (mode == WIFI_FILE) {
            mActionBar.addAction(settingAction)
            // In WIFI_FILE mode, filtering is skipped while no file array has been received yet.
            if( mFileArray != null ) {
                checkFileTypeFilter(mFileArray, true)
            }
        }
        else {
            checkFileTypeFilter(null, false)
        }
    }

    // 현재 연결된 Wi-Fi 정보로 접속을 시작합니다.
    fun wifiDirectConnect(): Boolean {
        //wifi info 가져오기
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        //wifi 연결 정보 가져오기
        val info = wifiManager.connectionInfo

        val ip = info.ipAddress

        // An address of 0 means no IP is assigned yet. In that case the login fields stay
        // untouched and no connection is started.
        if (ip == 0) {
            return false
        }

        // MNT 경로를 가져옵니다.
        val mntPath = PTA_Application.MNT_PATH
        // IP 주소를 문자열로 변환합니다.
        val gateway = String.format(Locale.US, "%d.%d.%d.%d", ip and 0xff, ip shr 8 and 0xff, ip shr 16 and 0xff, ip shr 24 and 0xff)

        // 현재 wifi 연결 정보로 로그인 값을 설정합니다.
        mLoginSSIDStr = info.ssid.replace("\"", "")
        // The lateinit login fields are only set here. Reading them before this method returns
        // true throws UninitializedPropertyAccessException. The SSID has its surrounding double
        // quotes removed, and the password is always empty.
        mLoginMACStr = info.bssid
        mLoginPWStr = ""

        // AP 고정 IP를 설정합니다.
        mWifiConnectionCtr?.setAPStaticIp(gateway)
        // 연결 작업을 시작합니다.
        mWifiConnectionCtr?.startCommuConnectAsyncTask(false)

        // settings
        mIsAutoLogin = false
        // Marks that RSSI change notifications for this connection are now expected.
        mWifiRssiChangeReceiveConfirm = true

        return true
    }

    fun showPopupDeleteVideo() {
        val listener = View.OnClickListener{ deleteSDFile() }
        val customDialog = CustomDialog(
            this, 0,
            getString(R.string.s_would_you_like_to_delete_this_file),
            getString(R.string.s_please_delete_file_when_it_is_necessar),
            listener, true
        )
        customDialog.setMessageTextColor(applicationContext.resources.getColor(R.color.text_red))
        customDialog.setButtonText(getString(R.string.delete), getString(R.string.str_no))
        customDialog.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel)
        customDialog.show()
    }

    // 마지막으로 선택한 파일을 삭제합니다.
    fun deleteSDFile() {
        // mLastTouchFilePos starts at 0, so an empty list also takes this branch. The index is
        // checked before mFileList is read.
        if(mFileList.size <= mLastTouchFilePos || mLastTouchFilePos < 0) {
            mHandler.post {
                val message = getString(R.string.s_this_file_cannot_be_delete_file_now_pl)
                val dialog = CustomDialog(this@SDFileListActivity, 0, "", message, true, false)
                dialog.show()
            }
            return
        }

        when(mode) {
            WIFI_FILE -> {
                // 파일삭제
                val returnMessage = mCommuManager.sdCardDeleteFile(mFileList[mLastTouchFilePos].mFileName!!)
                try {
                    val resultObj = JSONObject(returnMessage)
                    // The "result" value must be an Int, and 0 means the file was deleted. A
                    // missing key or unparsable reply throws JSONException, which shows the error
                    // toast.
                    val result = resultObj.get("result") as Int
                    if (result == 0) {
                        // progressbar 보여주고 refresh 작업 일어난다.
                        showLoading(true)
                        refreshFileList()
                        PTA_Application.showCustomToast(
                            this@SDFileListActivity,
                            getString(R.string.delete_file_success)
                        )
                    } else {
                        PTA_Application.showCustomToast(
                            this@SDFileListActivity,
                            getString(R.string.delete_file_error)
                        )
                    }
                } catch (e: JSONException) {
                    PTA_Application.showCustomToast(
                        this@SDFileListActivity,
                        getString(R.string.delete_file_error)
                    )
                }
            }
            else -> {
                if (mCloudCtr != null) {
                    showLoading(true)
                    mCloudCtr.deleteFileFromSD(mFileList[mLastTouchFilePos].mFileName!!, mSerialNumber)
                }
            }
        }
    }

    private var isTypeFilter = false
    private var isThumbnailDownloadingforUpload = false
    var selectedDateArray = ArrayList<String>()
    var mDateArray = ArrayList<DateRow>() // 날짜 데이터
    private var oneThumbnailFileDownload = false
    private var mLastTouchFilePos = 0
    private var mHandler = MainHandler(this)

    override fun cloudThumbnailReceive(cloudCmdID: Int, result: Int, fileName: String?) {
        if (result == 1011) { // 썸네일 다운로드 성공
            Log.e(
                TAG,
                "RESULT_THUMBNAIL_FILE_DOWNLOAD_SUCCESS$fileName"
            )
            val fileLength = mFileList.size
            // 썸네일 파일명에서 확장자를 제거하고 비교합니다.
            val noExThumbNailFileName = removeExtension(fileName!!)
            var localFileType = -1
            // Only command IDs 1000 and 1003 map to a file type. Any other ID leaves -1, which no
            // row's fileType matches, so no row is refreshed.
            when(cloudCmdID) {
                1000 -> { localFileType = 1 }
                1003 -> { localFileType = 0 }
            }
            var selectedRowPosition = -1

            // Only the first match is used. The search runs over the shown mFileList, so the index
            // is also the adapter position passed to notifyItemChanged.
            BREAK@ for (i in 0 until fileLength) {
                val rowTemp = mFileList[i]
                // mFileListAll 기준의 파일명에 썸네일 파일명이 포함되고 파일 타입이 같은 행을 찾습니다.
                if (getDMSFileName(mFileListAll, rowTemp.mFileName!!).contains(noExThumbNailFileName) && rowTemp.fileType == localFileType) {
                    selectedRowPosition = i
                    break@BREAK
                }
            }

            val fileRowPosition = selectedRowPosition

            if (fileRowPosition != -1) {
                mHandler.post {
                    val layoutManager = mFileListView.layoutManager as LinearLayoutManager

                    //첫번째 보이는 포지션을 가져온다.
                    val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

                    //보여지는 위치에서부터 현재 선택되어 있는 위치를 빼게 되면 아이템 뷰를 가져올 수 있게 된다.
                    val layoutChildIndex = fileRowPosition - firstVisibleItem
                    val selectView = mFileListView.getChildAt(layoutChildIndex)

                    adapter.notifyItemChanged(fileRowPosition)
                }
            }
            // The flag is cleared before the upload starts, so a later thumbnail callback cannot
            // start a second upload. Thumbnail fetching resumes after the upload is started.
            if (isThumbnailDownloadingforUpload) {
                mHandler.post {
                    isThumbnailDownloadingforUpload = false

                    fileWifiUploadToCloud()
                    startGetThumbnailImage()
                }
            }

        } else if (result == 1012) { // 썸네일 다운로드 실패
            if (isThumbnailDownloadingforUpload) {
                isThumbnailDownloadingforUpload = false

                mHandler.post {
                    destroyCustomProgress()

                    val title = getString(R.string.s_download_failed)
                    val dialog = CustomDialog(
                        this@SDFileListActivity, 0,
                        title, getString(R.string.s_failed_to_save_video_to_your_device_pl),
                        true, false
                    )
                    dialog.setCancelable(false)
                    dialog.show()
                }
            }
        }

        // This runs for success, failure and any other result code, so the single-file progress is
        // always closed.
        if (oneThumbnailFileDownload) {
            destroyCustomProgress()
            oneThumbnailFileDownload = false
        }

    }

} //class end
