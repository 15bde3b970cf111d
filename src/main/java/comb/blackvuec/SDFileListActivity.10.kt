package comb.blackvuec

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import comb.commu.CommuDataExternalChangeListener
import comb.ctrl.BluetoothConnectionManager
import comb.ctrl.CameraConnectionInfoManager
import comb.ctrl.CloudController
import comb.ctrl.FirmwareSettingManager
import comb.ctrl.ThumbnailDownloadController
import comb.ctrl.WifiConnectionManager
import comb.ctrl.WifiController
import comb.ctrl.WifiPasswordController
import comb.gui.CustomDialog
import comb.gui.CustomProgressDialog
import comb.gui.ListFileRow
import comb.gui.VideosTransferCompleteDialog
import java.io.File
import java.util.Locale

class SDFileListActivity : AppCompatActivity(),
    WifiController.WifiConnectionControllerListener,
    ThumbnailDownloadController.ThumbnailDownloadControllerListener,
    CommuDataExternalChangeListener, SwipeRefreshLayout.OnRefreshListener,
    CloudController.FileListListener, FirmwareSettingManager.FirmwareSettingManagerListener, View.OnTouchListener,
    CloudController.CloudCtrFileDownloadProgressListener, CloudController.CloudControllerListener,
    BluetoothConnectionManager.BluetoothConnectionManagerListener
{
    lateinit var mCloudCtr: CloudController

    private val mFileList = ArrayList<ListFileRow>()
    private var mThumbnailController : ThumbnailDownloadController? = null
    private lateinit var mHandler:SDFileListActivity.MainHandler
    private lateinit var mWifiConnectionManager: WifiConnectionManager

    private var download_progress_dialog: CustomProgressDialog? = null

    private var mMultiSelectFileArray = ArrayList<ListFileRow>()
    private var mIsAutoLogin = false
    private var mLoginSSIDStr : String = ""
    private var mLoginMACStr : String = ""
    private var mLoginPWStr : String = ""
    private var mWifiIpStr : String = ""
    private var mWifiPortVal : Int? = null
    private var mWifiMacStr : String = ""
    private var mFWModelName : String = ""
    private var mFWLangName : String = ""
    private var mFWVersionName : String = ""
    private var mConfVersionName : String? = null
    private var mStorageType : Int? = null


    private var mConnectionInfoManager: CameraConnectionInfoManager? = null
    private var mWifiConnectionCtr: WifiController? = null
    private lateinit var mWifiPasswordCtr: WifiPasswordController

    internal var mode = WIFI_FILE
    // -1 means no download mode is active; it is set back to -1 after each completion result.
    private var mDownloadMode = -1
    private var mGotoFWSetting = false

    private var mWifiRssiChangeReceiveConfirm = false
    // Bound to the main looper, so anything posted through it runs on the UI thread.
    private val progressHandler: Handler = Handler(Looper.getMainLooper())
    private var isWifiCloudUploading = false
    private var mFileListRefreshCount = 0

    private var mLastTouchFilePos = 0

    private var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null
    private var mSerialNumber: String = ""



    companion object {

        /**
         * Result code returned to the caller through setResult when the Wi-Fi download finishes in
         * DOWNLOAD_ONLY_WIFI_UPLOAD mode.
         */
        private val ACTIVITY_RESULT_WIFI_FILE_UPLOAD		: Int = 300
        private val WIFI_FILE					: Int = 2
        private val DOWNLOAD_ONLY_WIFI_UPLOAD	: Int = 6

        private val DOWNLOAD_ONLY_WIFI                : Int = 7
        private val DOWNLOAD_WIFI_AND_MOBILE          : Int = 8
        private val DOWNLOAD_WIFI_AND_MOBILE_UPLOAD   : Int = 9
    }


    override fun wifiConnectionResult(result_code: Int) {
        when (result_code) {
            // wifi password confirmed: save it and open the command connection
            80 -> {
                mWifiPasswordCtr.setWifiPassword(mLoginMACStr, mLoginPWStr)
                mWifiConnectionCtr?.startCommuConnectAsyncTask(false)
                mIsAutoLogin = false
                mWifiRssiChangeReceiveConfirm = true
            }

            82 -> {
                deleteNetwork(mLoginSSIDStr)
                destroyCustomProgress()
                mIsAutoLogin = false
                // Unregistering the network callback and showing the popup both run through
                // mHandler rather than on the calling thread.
                mHandler.post {
                    mWifiConnectionManager.unregisterNetworkCallback()
                    showPopup_cameraWifiConnectFail()
                }
            }

            84 -> {

                destroyCustomProgress()
                deleteNetwork(mLoginSSIDStr)

                mHandler.post {
                    val errorMessage = getString(R.string.wifi_auth_passwd_fail)
                    val mTmpClickListener = View.OnClickListener {
                    }

                    val mNoDialog = CustomDialog(
                        this,
                        R.drawable.dinfo,
                        "",
                        errorMessage,
                        mTmpClickListener
                    )

                    mNoDialog.show()
                }

            }

            100 -> {
                var initResult = true
                // initFileList runs off the calling thread; this branch returns at once without
                // waiting for it.
                val thread =
                    Thread {
                        initResult = initFileList()
                    }
                thread.start()
                return
            }

            101 -> {
                destroyCustomProgress()
            }

            110 -> {
                if(mDownloadMode == DOWNLOAD_ONLY_WIFI_UPLOAD) {
                    // when if download only by wifi mode, show complete popup
                    destroyFileDownloadProgress()

                    val saveTitleStr =
                        getString(R.string.s_video_download_complete)
                    val saveMsgStr =
                        getString(R.string.s_your_mobile_phone_will_disconnect_from)
                    val saveCompleteDialog = CustomDialog(
                        this,
                        0,
                        saveTitleStr,
                        saveMsgStr,
                        true,
                        false
                    )
                    saveCompleteDialog.show()

                    // This runs only after the dialog is dismissed, and builds the result from
                    // mMultiSelectFileArray as it is at that moment.
                    saveCompleteDialog.setOnDismissListener() {
                        val userMediaPathArray = ArrayList<String>()
                        for (item in mMultiSelectFileArray) {
                            val fullpath = "${getTempInternalStoragePath()}/${item.getMFileName()}"
                            item.setFullPath(fullpath)
                            val file = File(fullpath)
                            if (file.exists()) item.setFileSize(file.length().toInt())

                            var thumbFileName = item.getMFileName()!!
                            // Thumbnails are looked up by the name with "S.mp4" replaced by
                            // ".mp4"; replace() changes every occurrence in the name.
                            if (PTA_Application.isSubstreamFile(thumbFileName)) {
                                thumbFileName = thumbFileName.replace("S.mp4", ".mp4")
                            }
                            val tmpThumbPath =
                                mThumbnailController!!.isHaveThumbnailFile(thumbFileName)
                            // A missing thumbnail is recorded as "" so thumb_list stays
                            // index-aligned with file_list.
                            val file2 = File(tmpThumbPath)
                            if (file2.exists())
                                userMediaPathArray.add(tmpThumbPath)
                            else
                                userMediaPathArray.add("")
                        }

                        // intent 데이터 작업
                        val intent = Intent()
                        intent.putExtra("mode", DOWNLOAD_ONLY_WIFI)
                        intent.putExtra("CAMERA_SERIAL", mListCameraRow!!.getSerialNumber())
                        intent.putExtra("file_list", mMultiSelectFileArray)
                        intent.putExtra("thumb_list", userMediaPathArray)

                        // The caller receives result code 300 with mode 7, the serial, the
                        // selected rows and the aligned thumbnail paths.
                        setResult(ACTIVITY_RESULT_WIFI_FILE_UPLOAD, intent)
                        finish()
                    }
                }
                else if(mDownloadMode == DOWNLOAD_WIFI_AND_MOBILE_UPLOAD) {

                    wifiFileUploadToCloud()
                }
                else {
                    showVideoDownloadCompleteMsg()
                }
                // The mode is cleared as soon as the result is dispatched; the dismiss listener
                // above does not read it.
                mDownloadMode = -1

            }

            111 -> {
                if(mode==WIFI_FILE) {
                    // On failure in WIFI_FILE mode, everything under the app's files/temp folder
                    // is removed.
                    clearFolder("/data/data/" + packageName + "/files/temp")
                }
                mHandler.post {
                    destroyCustomProgress()
                    var title = getString(R.string.s_download_failed)
                    var msg = getString(R.string.s_failed_to_save_video_to_your_device_pl)
                    // This runs later on the handler, so it reads mDownloadMode as it is when
                    // posted work executes, not when code 111 arrived.
                    if( mDownloadMode == DOWNLOAD_WIFI_AND_MOBILE) {
                        title = getString(R.string.s_video_upload_failed)
                        msg = getString(R.string.s_failed_to_upload_video_to_my_drvie__pl)
                    }
                    val errorDialog = CustomDialog(
                        this, 0,
                        title,
                        msg,
                        true,
                        false
                    )
                    // Not cancelable, so the dialog can only be closed through its own button.
                    errorDialog.setCancelable(false)
                    errorDialog.show()
                }

            }

            112 -> {
                destroyCustomProgress()
                PTA_Application.showCustomToast(this,getString(R.string.s_download_canceled))
            }

        }
    }

    override fun wifiConnectionResult(
        result: Int,
        commuResult: WifiController.CommuConnectData?
    ) {

        when (result) {

            91 -> {
                destroyCustomProgress()
                return
            }

            90 -> {

                if (commuResult != null) {
                    mWifiIpStr = commuResult.wifiIP
                    mWifiPortVal = commuResult.staticPort
                    mFWModelName = commuResult.modelName
                    mFWLangName = commuResult.languageName
                    mFWVersionName = commuResult.versionName
                    mConfVersionName = commuResult.configVersionName
                    mStorageType = commuResult.storageType

                    mWifiConnectionCtr?.setFormatFreeModel(PTA_Application.isFormatFreeModel(mFWModelName))

                    // The connection info manager is fetched only in WIFI_FILE mode; otherwise,
                    // while it is null, the two calls below are skipped.
                    if (mode == WIFI_FILE && mConnectionInfoManager == null) {
                        mConnectionInfoManager = CameraConnectionInfoManager.getManager()
                    }

                    mConnectionInfoManager?.setMacAndFwVersion(PTA_Application.getConnectedMAC(), mFWVersionName)
                    mConnectionInfoManager?.setFirmwareLanguage("", mFWLangName)

                    val wifiInfo = (applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo
                    // The BSSID can be null, and an empty string is stored in that case.
                    mWifiMacStr = wifiInfo?.bssid ?: ""

                    // The refresh counter restarts for every successful command connection.
                    mFileListRefreshCount = 0

                    // When firmware settings are pending, the thumbnail controller is not started
                    // for this connection.
                    if (mGotoFWSetting) {
                        mHandler.post {
                        }
                        return
                    }
                    initThumbnailController()
                }
                else {
                    destroyCustomProgress()
                }
            }
        }
    }


    override fun fileDownloadResult(fileSize: Long, startTime: Long, endTime: Long) {

        // Each timestamp is truncated to whole seconds before subtracting, so start 1999 ms and
        // end 2001 ms give 1 s, while start 1000 ms and end 1999 ms give 0 s.
        var fullTimeInseconds = endTime / 1000 - startTime / 1000

        // While a Wi-Fi cloud upload is running, no speed dialog is shown; only the backup path is
        // reset.
        if (isWifiCloudUploading) {
            mWifiConnectionCtr?.resetBackupPath()
        } else {
            // A zero duration is raised to 1 s so the two speed divisions below never divide by
            // zero.
            if (fullTimeInseconds == 0L) {
                fullTimeInseconds = 1L
            }


            // The division by 1024 happens on Long before the float conversion, so sub-KB bytes
            // are dropped: 3,670,100 B becomes 3584 KB, then 3.50 MB.
            var fileSizeMB = (fileSize / 1024).toFloat()

            fileSizeMB /= 1024
            // Long division, so the B/s figure is truncated, unlike the float MB/s figure.
            val speedPerSeconds = fileSize / fullTimeInseconds
            val speedMB = fileSizeMB / fullTimeInseconds

            mHandler.post {

                val clickedFileRow = mFileList[mLastTouchFilePos]
                val title = clickedFileRow.getMFileName()!!

                var msg =
                    "Download size : " + String.format(
                        Locale.US,
                        "%.2f",
                        fileSizeMB
                    ) + " MB [ " + fileSize + " B ]\n"
                msg += "Elapsed time : $fullTimeInseconds sec\n"
                msg += "Speed : " + String.format(
                    Locale.US,
                    "%.2f",
                    speedMB
                ) + " MB/s [ " + speedPerSeconds + " B/s ]"

                val mTmpDialog = CustomDialog(
                    this,
                    0,
                    title,
                    msg,
                    true,
                    false
                )
                mTmpDialog.show()
            }
        }

    }

    fun removeExtension(tmpPath: String) : String{
        val dotIndex = tmpPath.lastIndexOf(".")
        // Without a dot the path is returned unchanged; lastIndexOf keeps inner dots, so "a.b.mp4"
        // gives "a.b".
        if (dotIndex < 0) return tmpPath
        val result = tmpPath.substring(0, dotIndex)
        return result
    }

    fun deleteNetwork(ssid: String){

        mHandler.post{
            mWifiConnectionCtr?.removeNetworkFromSSID(ssid)
        }
    }

    fun destroyCustomProgress() {
        PTA_Application.showLoading(this, false)
    }

    private fun destroyFileDownloadProgress() {

        // Safe to call repeatedly; the reference is nulled after dismissal.
        if (download_progress_dialog != null) {
            download_progress_dialog!!.dismiss()
            download_progress_dialog = null
        }
    }

    fun showVideoDownloadCompleteMsg() {
        VideosTransferCompleteDialog(
                this, View.OnClickListener {
            // nothing
        },
                0
                ).show()
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        TODO("Not yet implemented")
    }


    //////////////////////////////////////////////////////////////////
    // mobile cloud upload functions

    var uploadFileTotalCount = 0
    var uploadedCount = 0
    var uploadTotalSize = 0L
    var currentSize = 0L
    var mDownloadedCount = 0 // for download count
    var currentPercent = 0

    var uploadUrl: String = ""
    var bucket: String = ""
    var amzAlgorithm: String = ""
    var amzCredential: String = ""
    var amzDate: String = ""
    var amzToken: String = ""
    var key: String = ""
    var policy: String = ""
    var amzSignature: String = ""

    private fun wifiFileUploadToCloud() {
        // 리스트 갯수 만큼 체크하면서 업로드 진행
        if (uploadFileTotalCount > uploadedCount) {
            mCloudCtr.getDeviceFileStorageUploadUrl(
                mMultiSelectFileArray[uploadedCount].getFileName(),
                mSerialNumber,
                mListCameraRow!!.getCameraCategory()
            )
        }
    }

    // This forwards to CloudController, passing progressHandler so posted progress work runs on
    // the main looper.
    private fun startDeviceFileUploadToCloud(
        uploadActionUrl: String,
        filePath: String,
        thumbPath: String,
        fileSize: Long,
        bucket: String,
        amzAlgorithm: String,
        amzCredential: String,
        amzDate: String,
        key: String,
        policy: String,
        amzSignature: String
    ) {
        mCloudCtr.startUploadFile(
            this,
            progressHandler,
            uploadActionUrl,
            filePath,
            thumbPath,
            fileSize,
            bucket,
            amzAlgorithm,
            amzCredential,
            amzDate,
            key,
            policy,
            amzSignature
        )
    }

    fun createCustomProgress(newTitleStr: String?, newMessageStr: String?) {
        // If the activity is finishing, the loading indicator is hidden instead of shown.
        if (!this.isFinishing) {
            PTA_Application.showLoading(this, true, newMessageStr, false)
        } else
            PTA_Application.showLoading(this, false)
    }


}
