package comb.blackvuec

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import comb.android.etc.INIFile
import comb.commu.CommuDataExternalChangeListener
import comb.ctrl.BluetoothConnectionManager
import comb.ctrl.CloudController
import comb.ctrl.FirmwareSettingManager
import comb.ctrl.ThumbnailDownloadController
import comb.ctrl.WifiController
import comb.gui.ListFileRow
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import org.libsdl.app.SDLActivity

class SDFileListActivity : AppCompatActivity(), CloudController.CloudControllerListener, CloudController.CloudCtrFileDownloadProgressListener,
        WifiController.WifiConnectionControllerListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener,
        CommuDataExternalChangeListener, SwipeRefreshLayout.OnRefreshListener, CloudController.FileListListener,
        FirmwareSettingManager.FirmwareSettingManagerListener, View.OnTouchListener, BluetoothConnectionManager.BluetoothConnectionManagerListener {
    private var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null
    var mIniVersionFile: INIFile? = null
    var mIniConfigFile: INIFile? = null
    private val TAG = SDFileListActivity::class.java.simpleName
    private var mListFileRow_Front: ListFileRow? = null
    private var mListFileRow_Rear: ListFileRow? = null
    var mCommuConnectData: WifiController.CommuConnectData? = null
    private val mThumbOfDevice = ArrayList<String>()
    private val mGpsFilesOfDevice = ArrayList<String>()
    private var mReqSubStream:Boolean = false
    private lateinit var mHandler: MainHandler
    private lateinit var mSerialNumber: String
    private val mFileList = ArrayList<ListFileRow>()

    override fun fileListResult(mode: Int, status: Int, resultStr: String?) {
        this.destroyCustomProgress()

        var resultCodeStr = ""
        try {
            val resultObject = JSONObject(resultStr)
            // A reply without "resultcode" counts as success. A reply that is not valid JSON
            // leaves the code empty, so nothing below runs.
            resultCodeStr = resultObject.optString("resultcode", "BC_ERR_OK")
            try {
                resultObject.getString("message")
            } catch (e: JSONException) {

            }

        } catch (e1: JSONException) {
        }

        if (mode == CloudController.CLOUD_RESULT_DEVICE_FILE_LIST && resultCodeStr.compareTo("BC_ERR_OK") == 0) {
            initThumbnailController()

            //file list processing
            CoroutineScope(Dispatchers.Main).launch {
                // Parsing runs off the main thread. checkFileTypeFilter runs back on Main only
                // after mFileList has been refilled.
                withContext(Dispatchers.Default) {
                    val fileList = parsingJsonFileList(resultStr, 1)
                    mFileList.clear()
                    mFileList.addAll(fileList)
                }

                checkFileTypeFilter(null, true)
            }
        }
    }

    /**
     * Entries may be bare name strings or objects with "filename" and optional
     * "mainsize"/"subsize" (default 0). Only names containing ".mp4" become rows. ".gps" names are
     * kept only when targetList is 1, which also clears the earlier gps and thumbnail lists. Other
     * names are skipped.
     */
    internal fun parsingJsonFileList(fileListStr: String?, targetList: Int): ArrayList<ListFileRow> {
        val sdFileList = ArrayList<ListFileRow>()
        try {
            if (targetList == 1) {
                mGpsFilesOfDevice.clear()
                mThumbOfDevice.clear()
            }

            val jsonObject = JSONObject(fileListStr)
            val fileListArray = jsonObject.getJSONArray("filelist")
            val rtpUrlArray = ArrayList<String>()
            val arrCount = fileListArray.length()
            for (inx in 0 until arrCount) {
                val objStr = fileListArray.optJSONObject(inx)
                var fileName: String
                var mainFileSize = 0
                var subFileSize = 0
                if (objStr == null) {
                    fileName = fileListArray.getString(inx)
                }
                else {
                    fileName = objStr.getString("filename")
                    if (objStr.has("mainsize")) {
                        mainFileSize = objStr.getInt("mainsize")
                    }

                    if (objStr.has("subsize")) {
                        subFileSize = objStr.getInt("subsize")
                    }
                }

                if (fileName.contains(".mp4")) {
                    val listFileRow = ListFileRow(0, fileName, fileName, targetList)
                    val fileType = PTA_Application.getFileTypeIconResourceNew(fileName)
                    val typeDetail = PTA_Application.getEventTypeDetailMessage(fileName)
                    listFileRow.setEventTypeInfo(fileType, typeDetail)
                    listFileRow.setFileSize(mainFileSize, subFileSize)
                    sdFileList.add(listFileRow)
                } else if (fileName.contains(".gps") && targetList == 1) {
                    mGpsFilesOfDevice.add(fileName)
                }
            }

            Collections.sort(sdFileList, byFileNameThenAlpha)

            return sdFileList
        } catch (e: JSONException) {
            PTA_Application.log("d", TAG, e.toString())

            return sdFileList
        }
    }

    /**
     * Keeps mFileList in file-name order after each parse.
     */
    private var byFileNameThenAlpha = FileNameAlphaComparator()

    private fun getFirmwareSettingInfo() {
        val mListCameraRow = this.mListCameraRow!!
        val model = mListCameraRow.getModel()
        val fwVersion = mListCameraRow.getFWVersion()
        if (PTA_Application.isSupportSecondRenewal(model, fwVersion)) {
            createCustomProgress("", resources.getString(R.string.please_wait))
            getMCloudCtr().getCloudFirmwareSetting(mListCameraRow.getSerialNumber())
        } else {
            // validError is set only when the config.ini request was sent. Every other case shows
            // the not-supported alert.
            var validError = false
            if (mListCameraRow.getMode() == 1) {
                validError = true
                this.createCustomProgress("", this.resources.getString(R.string.please_wait))
                getMCloudCtr().getCameraSettingInfo(mListCameraRow.getSerialNumber(), mListCameraRow.getServerName(), mListCameraRow.getHttpPort(), "config.ini")
            }

            if (!validError) {
                val notSupportMsg = this.getString(R.string.can_not_camera_setting_msg)
                alert_ok_dialog(notSupportMsg)
            }
        }
    }

    /**
     * Only a successful download opens CameraConnectionActivity in mode 106. Its result comes back
     * under request code 1111.
     */
    override fun firmwareSettingManagerResult(result: Int) {
        if (result == FirmwareSettingManager.FIRMWARE_SETTING_DOWNLOAD_SUCCESS) {
            mHandler.post {
                val mainIntent = Intent(this, CameraConnectionActivity::class.java)
                mainIntent.putExtra("mode", 106)
                mainIntent.putExtra("LIST_CAMERA_ROW", mListCameraRow)
                startActivityForResult(mainIntent, 1111)
            }
        }
    }

    /**
     * For DMS files, the character just before the last '.' is swapped for the model's DMS
     * channel. With channel "X", "A_NF.mp4" becomes "A_NX.mp4". The new name is returned only if
     * that file is in fileList; otherwise filePath comes back unchanged.
     */
    private fun getDMSFileName(fileList: ArrayList<ListFileRow>, filePath: String): String {
        if (PTA_Application.checkDMSFileType(filePath)) {
            val model = mListCameraRow!!.getModel()
            val fwVersion = mListCameraRow!!.getFWVersion()
            val isValidDmsFile = PTA_Application.checkDMSFileType(filePath)
            if (isValidDmsFile) {
                val channel = PTA_Application.checkDMSChannel(model, fwVersion)!!
                val lastSeparatorIndex: Int = filePath.lastIndexOf(".")
                val leftStr: String = filePath.substring(0, lastSeparatorIndex - 1)
                val rightStr: String = filePath.substring(lastSeparatorIndex)
                val newFilePath = leftStr + channel + rightStr

                val listSize: Int = fileList.size
                for (index: Int in 0 until listSize) {
                    val listFile: ListFileRow = fileList[index]
                    if (listFile.getFileName().compareTo(newFilePath) == 0) {
                        return newFilePath
                    }
                }
                return filePath
            }
        }

        return filePath
    }

    private fun micPermissionCheck() {
        // Code 100 identifies this request's result.
        val PERMISSIONS_REQUEST_RESULT = 100
        val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)

        this.requestPermissions(permissions, PERMISSIONS_REQUEST_RESULT)
    }

    /**
     * Request code shared by both live-view activities.
     */
    private val SDFILELIST_LIVE_PLAY = 0
    private fun playLiveView() {
        this.getMCloudCtr().checkTokenException(this) {
            PTA_Application.showLoading(this, false)

            val model = mListCameraRow!!.getModel()
            val fwVersion = mListCameraRow!!.getFWVersion()

            // Cloud-native models open CloudNativeLiveActivity with the GPS server. Others play
            // through SDLActivity.
            if (PTA_Application.checkCloudNativeSupport(model, fwVersion)) {
                val cloudLiveIntent = Intent(this, CloudNativeLiveActivity::class.java)
                cloudLiveIntent.putExtra("psn", mListCameraRow!!.getSerialNumber())
                cloudLiveIntent.putExtra("gps_server", this.getMCloudCtr().getGpsServer())
                cloudLiveIntent.putExtra("gps_port", this.getMCloudCtr().getGpsPort())
                cloudLiveIntent.putExtra("MY_CAMERA", true)
                startActivityForResult(cloudLiveIntent, SDFILELIST_LIVE_PLAY)
            } else {
                startLivePlay(true, "")
            }
        }
    }

    private fun startLivePlay(myCamera: Boolean, strURL: String?) {
        var mediaPath = strURL
        // A null or empty URL falls back to the cloud live URL for this serial.
        if (mediaPath.isNullOrEmpty()) {
            var cloudServerUrl = this.getMCloudCtr().getLiveUrl(mListCameraRow!!.getSerialNumber(), "1")
            mediaPath = cloudServerUrl
        }

        val intent = Intent(this, SDLActivity::class.java)
        intent.putExtra("MEDIA_PATH", mediaPath)
        var channel = 0
        var gpsAllow = true
        var model = ""
        // A camera that isn't the user's gets channel 0, GPS allowed and an empty model.
        if (myCamera) {
            channel = mListCameraRow!!.getChannel()
            gpsAllow = mListCameraRow!!.getUseGpsAllowInfo()
            model = mListCameraRow!!.getModel()
        }
        intent.putExtra("channel_count", channel)
        intent.putExtra("CAMERA_MODEL", model)
        // Label and serial are read even when myCamera is false, so mListCameraRow must be set
        // here.
        intent.putExtra("CAMERA_LABEL", mListCameraRow!!.getLabel())
        intent.putExtra("CAMERA_SERIAL", mListCameraRow!!.getSerialNumber())
        intent.putExtra("USE_MAP_TYPE", "0")
        intent.putExtra("MY_CAMERA", myCamera)
        intent.putExtra("ORIENTATION", resources.configuration.orientation)
        intent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig())
        intent.putExtra("ZOOM_VALUE", -1.0f)
        intent.putExtra("USE_GPS_ALLOW", gpsAllow)
        intent.putExtra("IS_SHARED_CAMERA", false)
        intent.putExtra("AUTO_RESTART", false)
        // Equals Intent.FLAG_ACTIVITY_NO_ANIMATION.
        intent.addFlags(0x00010000)
        intent.putExtra("HIDE_GNB", true)
        startActivityForResult(intent, SDFILELIST_LIVE_PLAY)
    }

    private fun shareToEventMap() {
        mHandler.post {
            val serialNumber: String = mListCameraRow!!.getSerialNumber()

            val shareMapIntent = Intent(this, ShareToEventMapActivity::class.java)
            shareMapIntent.putExtra("CAMERA_SERIAL", serialNumber)
            // mLastTouchFilePos must still index mFileList when the posted block runs.
            shareMapIntent.putExtra("LIST_FILE_ROW", mFileList[mLastTouchFilePos])
            startActivity(shareMapIntent)
        }
    }

    /**
     * The four rids are set only by checkMultifileSupport. Reading one before the first call
     * throws UninitializedPropertyAccessException.
     */
    private var mLastTouchFilePos = 0
    private lateinit var mEAUFileRid_Front: String
    private lateinit var mEAUFileRid_Rear: String
    private lateinit var mEAUFileRid_Interior: String
    private lateinit var mEAUFileRid_Option: String
    private var mListFileRow_Interior: ListFileRow? = null
    private var mListFileRow_Option: ListFileRow? = null

    private fun checkMultifileSupport(selectFile: ListFileRow): Int {
        var ret = 0
        mEAUFileRid_Front = ""
        mEAUFileRid_Rear = ""
        mEAUFileRid_Interior = ""
        mEAUFileRid_Option = ""

        val strFilePath = selectFile.getFilePath()
        val eventType = selectFile.getFileType()

        val lastUderbarInx: Int = strFilePath.lastIndexOf("_")
        // -1 means the name has no underscore, so no view suffix can be read.
        if (lastUderbarInx < 0) {
            return -1
        }

        val endInfo: String = strFilePath.substring(lastUderbarInx + 1)
        var startConnectInx = 0
        if (endInfo.matches("^\\S+F\\S*.mp4".toRegex())) {
            startConnectInx = strFilePath.lastIndexOf("F")
            ret = ret or 0x00010000;
            mEAUFileRid_Front = selectFile.getRid()
        } else if (endInfo.matches("^\\S+R\\S*.mp4".toRegex())) {
            startConnectInx = strFilePath.lastIndexOf("R")
            ret = ret or 0x00020000;
            mEAUFileRid_Rear = selectFile.getRid()
        } else if (endInfo.matches("^\\S+I\\S*.mp4".toRegex())) {
            startConnectInx = strFilePath.lastIndexOf("I")
            ret = ret or 0x00040000;
            mEAUFileRid_Interior = selectFile.getRid()
        } else if (endInfo.matches("^\\S+O\\S*.mp4".toRegex())) {
            startConnectInx = strFilePath.lastIndexOf("O")
            ret = ret or 0x00080000;
            mEAUFileRid_Option = selectFile.getRid()
        }

        if (startConnectInx == -1) {
            return ret
        }

        // Cleared so that counterpart rows from an earlier selection don't carry over into this
        // lookup.
        mListFileRow_Front = null
        mListFileRow_Rear = null
        mListFileRow_Interior = null
        mListFileRow_Option = null

        val leftStr: String = strFilePath.substring(0, startConnectInx + 1)
        val rightStr: String = strFilePath.substring(startConnectInx + 1)
        val multiFilePath = leftStr + rightStr
        ret = ret or findFileInList(multiFilePath)

        return ret
    }

    /**
     * Same rules as the row overload, but only the bit is set. All four rids are left empty.
     */
    private fun checkMultifileSupport(pathStr: String): Int {
        var ret = 0
        mEAUFileRid_Front = ""
        mEAUFileRid_Rear = ""
        mEAUFileRid_Interior = ""
        mEAUFileRid_Option = ""

        val lastUderbarInx: Int = pathStr.lastIndexOf("_")
        if (lastUderbarInx < 0) {
            return -1
        }

        val endInfo: String = pathStr.substring(lastUderbarInx + 1)
        var startConnectInx = 0
        if (endInfo.matches("^\\S+F\\S*.mp4".toRegex())) {
            startConnectInx = pathStr.lastIndexOf("F")
            ret = ret or 0x00010000
        } else if (endInfo.matches("^\\S+R\\S*.mp4".toRegex())) {
            startConnectInx = pathStr.lastIndexOf("R")
            ret = ret or 0x00020000
        } else if (endInfo.matches("^\\S+I\\S*.mp4".toRegex())) {
            startConnectInx = pathStr.lastIndexOf("I")
            ret = ret or 0x00040000
        } else if (endInfo.matches("^\\S+O\\S*.mp4".toRegex())) {
            startConnectInx = pathStr.lastIndexOf("O")
            ret = ret or 0x00080000
        }

        if (startConnectInx == -1) {
            return ret
        }

        mListFileRow_Front = null
        mListFileRow_Rear = null
        mListFileRow_Interior = null
        mListFileRow_Option = null

        val leftStr: String = pathStr.substring(0, startConnectInx + 1)
        val rightStr: String = pathStr.substring(startConnectInx + 1)
        val multiFilePath = leftStr + rightStr
        ret = ret or findFileInList(multiFilePath)

        return ret
    }

    private fun checkFileExistInDevice(pos: Int, vodToken: String) {
        // pos must be a valid index into mFileList.
        val filePath = mFileList[pos].getMFileName()!!
        var streamPath: String = filePath

        val model = mListCameraRow!!.getModel()
        val fwVersion = mListCameraRow!!.getFWVersion()
        // Native3 models ask for a play URL with the sub-stream size. Older ones build the path
        // and check it exists on the device.
        if (PTA_Application.checkCloudNative3Support(model, fwVersion)) {
            val fileSize = mFileList[pos].getSubSize()

            this.getMCloudCtr().getSDFilePlayUrl(mSerialNumber, filePath, vodToken, fileSize)
        } else {
            // Sub-stream requests append S before the extension, so "A_NF.mp4" becomes
            // "A_NFS.mp4". Names already holding "S.mp4" are left alone so the S is not doubled.
            if (mReqSubStream && filePath.contains("S.mp4") == false) {
                streamPath = filePath.replace(".mp4", "S.mp4")
            }

            val cloudServerUrl = this.getMCloudCtr().getCameraFilePath(streamPath, vodToken)
            this.getMCloudCtr().checkFileExistInDevice(cloudServerUrl)
        }
    }
}
