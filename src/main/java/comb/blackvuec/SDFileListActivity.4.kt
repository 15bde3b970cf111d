package comb.blackvuec

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import comb.commu.CommuDataExternalChangeListener
import comb.ctrl.BluetoothConnectionManager
import comb.ctrl.CloudController
import comb.ctrl.FirmwareSettingManager
import comb.ctrl.ThumbnailDownloadController
import comb.ctrl.WifiController
import comb.gui.CustomDialog
import comb.gui.CustomProgressDialog
import comb.gui.ListFileRow
import java.util.ArrayList
import java.util.HashMap

class SDFileListActivity : AppCompatActivity(), CloudController.CloudControllerListener, CloudController.CloudCtrFileDownloadProgressListener, WifiController.WifiConnectionControllerListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener, CommuDataExternalChangeListener, SwipeRefreshLayout.OnRefreshListener, CloudController.FileListListener, FirmwareSettingManager.FirmwareSettingManagerListener, View.OnTouchListener, BluetoothConnectionManager.BluetoothConnectionManagerListener {

    val TAG = "SDFileListActivity"
    lateinit var mContext: Context

    private var mSerialNumber: String = ""
    private var mSerialList: ArrayList<String> = arrayListOf()
    private var download_progress_dialog: CustomProgressDialog? = null
    private var download_progress_dialog_state: Int = 0
    private var mActionFileIndex: Int = 0
    private var mFileArray: Array<Array<String>>? = null
    private var mFileListMenuPopup: BottomSheetDialog? = null

    private var mode = WIFI_FILE
    private var mDownloadMode = -1

    private var mLastTouchFilePos = -1

    private var ssid: String = ""
    private var mLoginSSIDStr = ""
    private var mLoginMACStr = ""
    private var mLoginPWStr = ""
    private var mWifiIpStr = ""
    private var mWifiMacStr = ""

    private var mFWModelName: String = ""
    private var mFWLangName: String = ""
    private var mFWVersionName: String = ""

    private lateinit var btnEventFilter: View
    private lateinit var btnParkingFilter: View
    private lateinit var btnNormalFilter: View
    private lateinit var btnManualFilter: View

    private val mTempFileList = ArrayList<ListFileRow>()
    private val mFileList = ArrayList<ListFileRow>()
    private var mFileListAll = ArrayList<ListFileRow>()
    private var mNormalFileDisplay = true
    private var mEventFileDisplay = true
    private var mParkingFileDisplay = true
    private var mManualFileDisplay = true
    private var isFiltering = false
    private val SDFILELIST_LIVE_PLAY = 1100

    private var mWifiConnectionCtr: WifiController? = null
    private var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null
    private var mFWLastUpdatedTime: String = ""
    private var mLiveEventUploadSettingInfo: String = ""
    private var mVodTokenMode = VOD_TOKEN_COPY_TO_INTERNAL
    private var mVodToken: String = ""
    private var mPlayFileName: String = ""

    private var isRefreshing = true
    private val FILE_REFRESH_KEY = 9000
    private val WIFI_ENABLE_REQUEST = 0x1006


    private var isWifiCloudUploading = false
    private var isBatteryScanPermission = true
    private var isScrollIdle = true
    private val FILTER_LOADING_DELAY_TIME: Long = 500
    private val SHOW_LOADING_FILE_COUNT = 1000

    private val mClickListener = View.OnClickListener { view: View ->
        mDownloadMode = -1 // init mode
        isWifiCloudUploading = false

        if (view.id == R.id.text_filelistmenu_copy_to_memory_bg) {
            // copy file to internal memory
            mMultiSelectFileArray.clear()
            if (mode == WIFI_FILE) mWifiConnectionCtr?.resetBackupPath()
            // When checkMemoryFreeSize(500) fails, the copy does not start and a failure dialog is
            // shown instead.
            if (!PTA_Application.checkMemoryFreeSize(500)) {
                val title = getString(R.string.s_download_failed)
                val msg = getString(R.string.s_failed_to_save_video_to_your_device_pl)
                mHandler.post {
                    val okDialog = CustomDialog(this@SDFileListActivity, 0, title, msg, true, false)
                    okDialog.show()
                }
            } else {
                startFileCopyToInternal()
            }
        } else if (view.id == R.id.text_filelistmenu_cloud_upload) {
            // upload file cloud server
            mMultiSelectFileArray.clear()
            if (mode == WIFI_FILE) {
                // In Wi-Fi mode the file is downloaded first and then uploaded. In cloud mode the
                // last touched row is uploaded directly.
                subFileDownload()
            } else if (mode == CLOUD_FILE) {
                // mLastTouchFilePos starts at -1, so it must already point into mFileList when
                // this item is tapped.
                val ft: ListFileRow = mFileList[mLastTouchFilePos]
                startFileUploadToCloud(ft)
            }
        } else if (view.id == R.id.text_filelistmenu_delete_video) {
            mMultiSelectFileArray.clear()
            showPopupDeleteVideo()
        } else if (view.id == R.id.btn_listfile_liveview) {
            when (mode) {
                WIFI_FILE -> {
                    liveView()
                }
                CLOUD_FILE -> {
                    PTA_Application.checkInternet(this@SDFileListActivity) {
                        if (!PTA_Application.NETWORK_CONNECTION_CHECKED) {
                            val noInternet = getString(R.string.not_in_network)
                            val noInternetDialog =
                                CustomDialog(this@SDFileListActivity, 0, "", noInternet, true, false)
                            noInternetDialog.show()
                        } else {
                            micPermissionCheck()
                        }
                    }
                }
            }
        } else if (view.id == R.id.text_filelistmenu_share_event_map) {
            mMultiSelectFileArray.clear()
            stopGetThumbnailImage()
            PTA_Application.showLoading(this@SDFileListActivity, false)
            val sn: String = mListCameraRow!!.serialNumber
            val ft: ListFileRow = mFileList[mLastTouchFilePos]
            PTA_Application.showLoading(this@SDFileListActivity, true)
            mCloudCtr.checkSharableToEventMap(sn, ft.fileName, "sd", "")
        }
        // The menu popup is dismissed after every click handled here, so it must exist by this
        // point.
        mFileListMenuPopup!!.dismiss()
    }

    private val filterClickListener = View.OnClickListener {
        // isFiltering ignores further taps while a filter pass is still running.
        if (!isFiltering) {
            isFiltering = true
            showLoadingFilter()
            // The list consumes every touch from here on, so it cannot be scrolled or tapped while
            // filtering.
            mFileListView.setOnTouchListener(View.OnTouchListener { v, event -> true })
            it.isSelected = !it.isSelected
            // The four display flags are rebuilt from the buttons' selected states on each tap.
            // The indicator images are only ever set selected here, never cleared.
            mEventFileDisplay = false
            mManualFileDisplay = false
            mNormalFileDisplay = false
            mParkingFileDisplay = false
            if (btnEventFilter.isSelected) {
                findViewById<View>(R.id.img_filter_event).isSelected = true
                mEventFileDisplay = true
            }
            if (btnManualFilter.isSelected) {
                findViewById<View>(R.id.img_filter_manual).isSelected = true
                mManualFileDisplay = true
            }
            if (btnNormalFilter.isSelected) {
                findViewById<View>(R.id.img_filter_normal).isSelected = true
                mNormalFileDisplay = true
            }
            if (btnParkingFilter.isSelected) {
                findViewById<View>(R.id.img_filter_parking).isSelected = true
                mParkingFileDisplay = true
            }
            //Filter UI에 따라 Filter Reset Button 호출
            showResetFilterButton()
            //파일 타입별 Filter
            if (mode == WIFI_FILE)
                // Wi-Fi mode filters the device file array, and the other mode passes null.
                checkFileTypeFilter(mFileArray, false)
            else
                checkFileTypeFilter(null, false)
        }
    }

    private val mThumbnailDownloadHandler = Handler()
    private val mFileStrList = ArrayList<String>()
    private val mThumbList = ArrayList<String>()
    private val mThumbOfDevice = ArrayList<String>()
    private val mGpsFilesOfDevice = ArrayList<String>()

    private var byFileNameThenAlpha = FileNameAlphaComparator()
    private var interiorPattern = "^\\S+I\\S*.mp4"
    private var optionPattern = "^\\S+O\\S*.mp4"
    private var uploadTotalSize: Long = -1L
    private var uploadUrl: String = ""
    private var bucket: String = ""
    private var amzAlgorithm: String = ""
    private var amzCredential: String = ""
    private var amzDate: String = ""
    private var amzToken: String = ""
    private var key: String = ""
    private var policy: String = ""
    private var amzSignature: String = ""

    private val progressHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val bundle = msg.data
            val type = bundle.getString("type")

            val modeStr = bundle.getString("mode")
            when (type) {
                "compelte" -> {
                }
                "exception" -> {
                    bundle.getString("message")
                }
                "download_complete" -> {
                    mDownloadedCount++
                    download_progress_dialog_state = 1
                    val send_bytes = bundle.getLong("send_bytes")
                    currentSize = currentSize + send_bytes
                    // Download fills the first half of the bar. Each finished file adds 50 / file
                    // count in integer math, so 3 files give 16 per file and 48 after the last
                    // one.
                    val percent = 50 / mMultiSelectFileArray.size * mDownloadedCount
                    currentPercent = percent
                    download_progress_dialog!!.setProgress(percent)
                    // Once every selected file has been downloaded, the upload phase starts after
                    // binding the cellular network.
                    if (mMultiSelectFileArray.size == mDownloadedCount) {
                        bindCellularNetwork()
                        wifiFileUploadToCloud()
                    }
                }
                "progress" -> {
                    if (modeStr == "upload") {
                        val percent = bundle.getLong("percent").toInt()
                        // Upload fills the second half. A file's 0..100 percent is scaled by 1 /
                        // (2 × file count) on top of currentPercent, so 2 files at 60 percent add
                        // 15. The result is capped at 100 below.
                        var progress = currentPercent + percent / (uploadFileTotalCount * 2)
                        if (progress >= 100) progress = 100

                        mHandler.post {
                            if (download_progress_dialog != null) {
                                // This is checked again inside the posted block because
                                // uploadedCount may reach the list size before the block runs.
                                if (uploadedCount < mMultiSelectFileArray.size) {
                                    val fileName =
                                        mMultiSelectFileArray[uploadedCount].fileName
                                    download_progress_dialog!!.setMessage(fileName)
                                }
                                download_progress_dialog!!.setProgress(progress)
                            }
                        }
                        // Upload progress is fully handled here, and the download branch below is
                        // skipped.
                        return
                    } else {
                        val send_bytes = bundle.getLong("send_bytes")
                        val actionIndex = mActionFileIndex
                        val totalCount = mMultiSelectFileArray.size
                        var progress = bundle.getLong("total")
                        // This uses the same halving as the upload branch, so with 2 files a total
                        // of 40 adds 10 to currentPercent.
                        progress /= (2 * mMultiSelectFileArray.size)
                        progress = (currentPercent + progress)

                        if (mMultiSelectFileArray.size > mDownloadedCount) {
                            mHandler.post {
                                if (download_progress_dialog != null) {
                                    // This repeats the outer check because mDownloadedCount may
                                    // change before the posted block runs.
                                    if (mDownloadedCount < mMultiSelectFileArray.size) {
                                        val fileName =
                                            mMultiSelectFileArray[mDownloadedCount].fileName
                                        download_progress_dialog!!.setMessage(fileName)
                                    }
                                    download_progress_dialog!!.setProgress(progress.toInt())
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private var mHandler = MainHandler(this)

    private val enterSettingHandler = EnterSettingHandler(this)

    private var mFileLocation: String = ""
    private var mGPSDataRecOption: String = ""
    private val POPUP_TYPE_DOWNLOAD = 1
    private val POPUP_TYPE_UPLOAD = 2


    private var mFileDownloadPath = ""
    private var mDownloadFileFullName = ""
    private var mCopyFileIndexAndTotal = ""

    private val mEnableDateHashMap: HashMap<String, String> = HashMap<String, String>()
    private val mSelectedDateHashMap: HashMap<String, String> = HashMap<String, String>()
    private var mSelectedDateArrayByCalendar: ArrayList<String> = ArrayList<String>()
    var mMultiSelectFileArray = ArrayList<ListFileRow>()
    private var mEAUFileRid_Front = ""
    private var mEAUFileRid_Rear = ""
    private var mEAUFileRid_Interior = ""
    private var mEAUFileRid_Option = ""

    private var mCommand: Byte = 82

    private var mRetryCount = 0
    private var mDateArray = ArrayList<DateRow>()
    private var selectedDateArray = ArrayList<String>()

    private var mBatteryCharge: Long = -1

    /**
     * When this fires, the Bluetooth link is closed and the user is told pairing failed.
     */
    private val mBatteryConnectionTimeOut: Runnable = Runnable {
        closeBluetooth()
        PTA_Application.showCustomToast(this@SDFileListActivity, getString(R.string.s_battery_pairing_failed_please_try_agai))
    }

    private val retrySend = Runnable {
        // After the first send, the command is resent at most four times. After that the link is
        // closed and the counter is reset for the next pairing attempt.
        if (mRetryCount < 4) {
            mRetryCount++
            sendCommand(mCommand)
            retrySendCommand()
        } else {
            closeBluetooth()
            mRetryCount = 0
            PTA_Application.showCustomToast(this@SDFileListActivity, getString(R.string.s_battery_pairing_failed_please_try_agai))
        }
    }

    private val mGetBatteryStateInfo: Runnable = Runnable {
        // This sends the state request and schedules the next one, so it keeps polling until it is
        // stopped.
        sendCommand(81.toByte())
        startGetBatteryStateInfo()
    }

    private val batteryScanTimeOut = Runnable {
        stopBatteryScan()
        val batteryTimeOutMSg = getString(R.string.s_battery_pairing_failed_please_try_agai)
        PTA_Application.showCustomToast(this@SDFileListActivity, batteryTimeOutMSg)
    }




}
