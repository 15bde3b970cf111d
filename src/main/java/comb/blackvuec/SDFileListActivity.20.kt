package comb.blackvuec

import android.Manifest
import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import comb.commu.CommuDataExternalChangeListener
import comb.ctrl.BluetoothConnectionManager
import comb.ctrl.CloudController
import comb.ctrl.FirmwareSettingManager
import comb.ctrl.ThumbnailDownloadController
import comb.ctrl.WifiController
import comb.gui.CustomProgressDialog
import comb.gui.FileLimitErrorMsgDialog
import comb.gui.ListFileRow
import java.util.Timer

class SDFileListActivity : AppCompatActivity(), CloudController.CloudControllerListener,
    CloudController.CloudCtrFileDownloadProgressListener, WifiController.WifiConnectionControllerListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener, CommuDataExternalChangeListener, SwipeRefreshLayout.OnRefreshListener, CloudController.FileListListener,
    FirmwareSettingManager.FirmwareSettingManagerListener, View.OnTouchListener, BluetoothConnectionManager.BluetoothConnectionManagerListener {

    private var mHandler : MainHandler = MainHandler(this)
    private val mFileList : ArrayList<ListFileRow> = ArrayList()

    private val mGpsFilesOfDevice : ArrayList<String> = ArrayList()

    private var mSerialNumber : String = ""
    private var ssid : String = ""
    var mode : Int = 0

    private var mPlayFileName : String = ""
    private var isPlayVideo = false
    private var mReqSubStream = false
    private var mMultiFilesSupport : Int = 0

    private var mVodTokenMode : Int = 0


    private var download_progress_dialog : CustomProgressDialog? = null
    private var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null // BlackVueC camera information

    private var fileDownloadCheckTimer: Timer? = null
    private var mFileDownloadCheckCount: Int = 0

    var mPopup_freeAccountPlaybackLimited : Dialog? = null
    private var mSelectFileCount : Int = 0

    lateinit var mInappBillingResultLauncher : ActivityResultLauncher<Intent>


    private fun touchFilePlay(pos: Int, vodToken: String) {
        // pos -100 means there is no list row and it plays an empty path as type 1. Otherwise only
        // rows with rowType 1 can play.
        if (pos != -100 && mFileList.get(pos).rowType != 1) {
            return
        }
        val filePath: String
        val type: Int
        if (pos != -100) {
            filePath = mFileList.get(pos).filePath
            type = mFileList.get(pos).fileType
            mMultiFilesSupport = checkMultifileSupport(filePath)
        } else {
            filePath = ""
            type = 1
        }
        mPlayFileName = filePath
        // This is the app's internal files directory, built from the package name.
        var filesPath = "/data/data" + "/" + PTA_Application.getAppContext()!!.getPackageName() +  "/files/"

        if (type == 1) {
            // If a GPS file exists and the name has none of the PF./PR./IF./IR. markers, it is
            // checked on the SD card. If the name has a marker, playback starts directly with no
            // progress dialog. With no GPS file, the GPS data is fetched as metadata or by
            // download and extraction into tmp.gps.
            if (isHaveGpsFile(type, filePath) && !filePath.contains("PF.") && !filePath.contains("PR.") && !filePath.contains("IF.") && !filePath.contains("IR.")) {
                checkGPSFileInSD(filePath)
            }
            else if (isHaveGpsFile(type, filePath)) {
                startFilePlay(mPlayFileName, vodToken)
                return
            }
            else {
                if (PTA_Application.checkCloudNative3Support(mListCameraRow!!.model, mListCameraRow!!.fWVersion)) {
                    mCloudCtr.getSDFileMetaData(CloudController.CLOUD_RESULT_GET_DEVICE_FILE_META_DATA_GPS, mSerialNumber, filePath, "g")
                } else {
                    var fName: String = filePath
                    // For sub-streams "x.mp4" becomes "xS.mp4", and names already ending in
                    // "S.mp4" are left as they are.
                    if (mReqSubStream && !fName.contains("S.mp4")) {
                        fName = fName.replace(".mp4", "S.mp4")
                    }
                    mCloudCtr.fileDownloadFromSDAndExtraction(mSerialNumber, fName, filesPath + "tmp.gps", vodToken, "308224")
                }
            }
        }
        // The dialog is shown on every path except direct playback, including non-type-1 files.
        mHandler.post {
            createCustomProgress(
                "",
                resources.getString(R.string.please_wait)
            )
        }
    }

    private fun isHaveGpsFile(type: Int, fileName: String): Boolean {
        // The GPS name keeps one character after the last underscore. "ab_cd_NF.mp4" gives
        // "ab_cd_N.gps". Names with no underscore just swap "mp4" for "gps".
        val posFilelast = fileName.lastIndexOf("_")
        var name: String? = null
        if (posFilelast == -1) {
            name = fileName.replace("mp4", "gps")
        } else {
            name = fileName.substring(0, posFilelast + 2)
            name += ".gps"
        }

        if (type == 1) {
            return findFileInList(name, mGpsFilesOfDevice)
        }

        return false
    }

    private fun findFileInList(fileName: String, fileList: ArrayList<String>): Boolean {
        val size = fileList.size
        for (i in 0..size - 1) {
            val element = fileList.get(i) as String
            // This is a substring match, so any device entry containing the name counts. An empty
            // list gives false.
            if (element.contains(fileName)) {
                return true
            }
        }

        return false
    }


    private fun showFileLimitErrorMsg(dialogMode: Int) {
        // The dialog mode depends on both the cloud result and mVodTokenMode.
        val resolvedMode = FileLimitErrorMsgDialog.resolveDisplayModeFromCloudResult(
            dialogMode,
            mVodTokenMode
        )
        val activity = this
        mPopup_freeAccountPlaybackLimited = FileLimitErrorMsgDialog.show(
            this,
            resolvedMode,
            FileLimitErrorMsgDialog.Params.Builder()
                .subscribingType(mCloudPasswordCtr.subscribingType)
                .subscribingFirstTime(mCloudPasswordCtr.subscribingFirstTime)
                .beforeShowIfDownloadMode {
                    // In download mode the download check timer is stopped before the dialog
                    // appears.
                    fileDownloadCheckTimer?.cancel()
                    fileDownloadCheckTimer = null
                }
                .onUpgradePlanClick {
                    val intent = Intent(activity, InAppBillingWebActivity::class.java)
                    // The flag is true only when the stored value is exactly "true",
                    // case-sensitive.
                    intent.putExtra("isFleetUser", mCloudPasswordCtr.isFleetUserTypeInfo.compareTo("true") == 0)
                    intent.putExtra("curSubscrivingType", mCloudPasswordCtr.subscribingType)
                    intent.putExtra("firstPurchase", mCloudPasswordCtr.subscribingFirstTime)
                    intent.putExtra(
                        "upgradePlanByLimit",
                        true
                    )
                    intent.putExtra(
                        "upgradePlan_limitType",
                        0
                    )
                    mInappBillingResultLauncher.launch(intent)
                }
                .build()
        )

    }
    
    // BlackVue FileDownload Progress

    override fun fileDownloadProgressMessage(body: String?) {
        download_progress_dialog?.setMessage(body)
    }

    override fun fileDownloadProgress(position: Int, totalSize: Int, progress: Int) {
        // A count of -1 asks every progress callback to stop the download thread.
        if (mSelectFileCount == -1) {
            mCloudCtr.stopHttpFileDownloadThread()
        }
        download_progress_dialog?.setProgress(progress)
        // Each progress callback zeroes the check count.
        mFileDownloadCheckCount = 0
        if (progress >= 100) {
            // Values at or above 100 are shown as 100.
            download_progress_dialog?.setProgress(100)
        }

    }

    private var mReceivedDataSize = 0
    private var mTotalDataSize = 0

    var parsingReceiveStep = 0

    var mRegBatteryDevice : BluetoothDevice? = null

    // BluetoothManager
    private var mBluetoothManager : BluetoothConnectionManager? = null
    private var mSelectedBluetoothDevice : BluetoothDevice? = null
    var mRetryCount = 0
    var mBluetoothConnectRetryCount = 0
    
    override fun BluetoothScanResult(device: BluetoothDevice?) {
        // From API 31 on, connect, scan and fine location are all required. Earlier versions need
        // only fine location. Without them the result is ignored.
        val hasPermission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.BLUETOOTH_SCAN
                    ) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
            } else {
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            }

        if (hasPermission) {
            // Only the device whose trimmed name equals ssid is used. Scanning stops at once and
            // the connect follows 3 s later.
            val deviceName = device!!.name.trim()
            if (deviceName == ssid) {
                mHandler.postDelayed(
                    { BluetoothConnect(device!!) },
                    3000L
                )
                stopBatteryScan()
            }
        }
    }

    override fun BluetoothConnectionManagerResult(type: Int, status: Int, data: ByteArray?) {

        when (type) {
            1000 -> {
                mHandler.post {
                    // Stopping the scan is posted to the handler rather than done in the callback.
                    mBluetoothManager!!.stopScan()
                }
            }

            -1000 -> {
                stopGetBatteryStateInfo()
            }

            1001 -> {
                // -1: connection lost, retried up to 5 times; any other non-zero status is a failure
                if (status == -1) {
                    // The 3 s pause blocks whichever thread delivers this callback. The retry
                    // count is reset only by BluetoothConnect, so all retries share one budget of
                    // 5.
                    if (mBluetoothConnectRetryCount < 5) {
                        ++mBluetoothConnectRetryCount

                        try {
                            Thread.sleep(3000L)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                        BluetoothConnectRetry()
                        return
                    }
                }
                // A status of 0 on this event falls through with no action.
                if (status != 0) {
                    closeBluetooth()
                    mHandler.post {
                        PTA_Application.showCustomToast(
                            this,
                            getString(R.string.s_battery_pairing_failed_please_try_agai)
                        )
                    }
                    return
                }
            }

            2000 -> {
                if (status == 0) {
                    parsingReceiveData(data!!)
                }
            }
        }
    }

    fun BluetoothConnect (
        device : BluetoothDevice) {
        // Clear the handshake flag and retry budget for each new connection.
        sendConnectResponse = false
        mBluetoothConnectRetryCount = 0
        mSelectedBluetoothDevice = device
        mBluetoothManager!!.connect(device, "")
    }

    fun BluetoothConnectRetry () {
        mBluetoothManager!!.connect(mSelectedBluetoothDevice!!, "")
    }

    fun startBatteryScan(){
        // Scanning runs only in WIFI_FILE mode and stops after 20 s unless a match stops it
        // sooner.
        if(mode == WIFI_FILE){
            mBluetoothManager!!.startScan()

            scanTimeoutHandler()
        }
    }

    fun stopBatteryScan(){
        mBluetoothManager!!.stopScan()
    }

    fun closeBluetooth() {
        mBluetoothManager!!.closeBT()
        mHandler.removeCallbacks(mGetBatteryStateInfo)
        mHandler.removeCallbacks(batteryScanTimeOut)
    }

    fun startGetBatteryStateInfo (){
        mHandler.postDelayed(mGetBatteryStateInfo, 1000L)
    }

    fun stopGetBatteryStateInfo (){
        mHandler.removeCallbacks(mGetBatteryStateInfo)
    }


    // BatteryInfo
    private val MAGIC_KEY_1: Byte = 0x43
    private val MAGIC_KEY_2: Byte = 0x06
    private val MAGIC_KEY_3: Byte = 0x00

    // SetupInfo
    var mFirmwareVersion : Int = 0

    private var mCommand : Byte = 0
    var mBatteryCharge : Long = 0

    private lateinit var mDataPacket : ByteArray

    private var sendConnectResponse : Boolean = false

    val mBatteryConnectionTimeOut : Runnable = Runnable {
        closeBluetooth()
    }

    var mGetBatteryStateInfo : Runnable = Runnable {
        sendCommand(0x51.toByte())
    }

    private fun sendCommand(command : Byte) {
        PTA_Application.log("d", "BlackVueBatteryInfo", String.format("send command %d", command))
        try {
            // Frame layout: three magic bytes, the command, then the checksum.
            val mResBody: ByteArray = kotlin.ByteArray(5)

            mResBody[0] = MAGIC_KEY_1
            mResBody[1] = MAGIC_KEY_2
            mResBody[2] = MAGIC_KEY_3
            mResBody[3] = command
            mResBody[4] = 0x00

            // last byte is the XOR checksum of the first four
            for (i in 0..3) {
                // For command 0x51 this gives 0x43 ^ 0x06 ^ 0x00 ^ 0x51 = 0x14.
                mResBody[4] = (mResBody[4].toInt() xor mResBody[i].toInt()).toByte()
            }
            mBluetoothManager!!.writeData(mResBody)
        } catch (e: Exception) {
            // A failed write is dropped with no retry from here.
            e.toString()
        }
    }


    private fun parsingReceiveData (
        receiveData: ByteArray){

        if(receiveData.size >= 3 && receiveData[0] == MAGIC_KEY_1) {
            if (receiveData[1] == 0x07.toByte() || receiveData[1] == MAGIC_KEY_2) {
                // Byte 2 holds the payload length and 6 is added for the framing bytes. A length
                // byte of 0x05 gives an 11-byte buffer. A chunk starting with MAGIC_KEY_1 and then
                // 0x07 or MAGIC_KEY_2 starts a new packet and drops any partial one.
                mTotalDataSize = convertLongValue(receiveData, 2, 1).toInt() + 6
                mDataPacket = ByteArray(mTotalDataSize)
                mReceivedDataSize = 0
            }
        }

        // Chunks that arrive before any header, or that would run past the buffer, are dropped,
        // and the partial packet is kept.
        if (!::mDataPacket.isInitialized || receiveData.size > mDataPacket.size - mReceivedDataSize) {
            return
        }

        System.arraycopy(
            receiveData,
            0,
            mDataPacket,
            mReceivedDataSize,
            receiveData.size
        )
        mReceivedDataSize += receiveData.size

        // The packet counts as complete once all but the last two bytes are in. With an 11-byte
        // buffer that happens after 9 bytes.
        if (mReceivedDataSize >= mTotalDataSize - 2) {

            // Byte 3 selects the handshake step. A connection request is answered only once per
            // connection, because BluetoothConnect resets sendConnectResponse. The 0x52 request is
            // sent again once after 5 s unless the reply below cancels it.
            if (mDataPacket[0] == MAGIC_KEY_1 && mDataPacket[1] == MAGIC_KEY_2 && mDataPacket[3] == 0x71.toByte()) { //connection request
                if(!sendConnectResponse) {
                    parsingReceiveStep = 1
                    sendCommand(0x52.toByte())
                    sendConnectResponse = true
                    mCommand = 0x52.toByte()
                    retrySendCommand()
                }
            } else if (mDataPacket[0] == MAGIC_KEY_1 && mDataPacket[1] == MAGIC_KEY_2 && mDataPacket[3] == 0x52.toByte()) { //connection state
                mHandler.removeCallbacks(retrySend)
                mFirmwareVersion = convertLongValue(mDataPacket, 4, 2).toInt()
                // parsingReceiveStep enforces the order request, then state, then setup info.
                // Replies that arrive out of order are ignored.
                if(parsingReceiveStep == 1) {
                    parsingReceiveStep = 2
                    sendCommand(0x51.toByte())
                    // Besides the immediate 0x51 request, one more is queued for 1 s later in case
                    // the first gets no answer.
                    startGetBatteryStateInfo()
                }
            } else if (mDataPacket[0] == MAGIC_KEY_1 && mDataPacket[1] == MAGIC_KEY_2 && mDataPacket[3] == 0x51.toByte()) { //setup info
                if (parsingReceiveStep == 2) {
                    PTA_Application.log("d", "BlackVueBatteryInfo", String.format("parsingReceiveData %d", mDataPacket[3]))
                    parsingSetupInfo(mDataPacket)
                }
            }
        }
    }


    private val retrySend : Runnable = Runnable {
        sendCommand(mCommand)
    }

    private fun retrySendCommand() {
        mHandler.postDelayed(retrySend, 5000)
    }

    private fun parsingSetupInfo(dataPacket: ByteArray) {

        val dataPacketLength = dataPacket.size
        var index = 4

        mBatteryCharge = convertLongValue(dataPacket, index, 1)

        // From firmware 110 on, the charge byte is offset by 100, so a raw 185 is shown as 85.
        if (mFirmwareVersion >= 110) {
            mBatteryCharge = mBatteryCharge - 100
        }

        mHandler.post {
            val s_battery_level = getString(R.string.s_remaining_battery_level__n_)
            val message = java.lang.String.format(s_battery_level, mBatteryCharge)
            PTA_Application.showCustomToast(
                this,
                message
            )
        }
        // Closing also cancels any queued 0x51 poll, so each connection gives a single battery
        // reading.
        closeBluetooth()
    }

    // big-endian unsigned value of size bytes starting at index
    private fun convertLongValue(
        dataPacket: ByteArray,
        index: Int,
        size: Int
    ): Long {
        // The Int accumulator keeps results non-negative for up to 3 bytes. Bytes 0x01 0x2C give
        // 300.
        var value = 0
        for (i in index until index + size) {
            value = value shl 8
            value = value or (dataPacket[i].toInt() and 0xff)
        }
        return value.toLong()
    }

    private val batteryScanTimeOut : Runnable = Runnable {
        stopBatteryScan()
    }

    private fun scanTimeoutHandler() {
        mHandler.postDelayed(batteryScanTimeOut, 1000 * 20)
    }
    private fun removeScanTimeoutHandler() {
        mHandler.removeCallbacks(batteryScanTimeOut)
    }

    companion object {
        private val WIFI_FILE : Int = PTA_Application.WIFI_FILE

    }
}
