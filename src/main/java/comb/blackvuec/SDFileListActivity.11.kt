package comb.blackvuec

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import comb.commu.CommuDataExternalChangeListener
import comb.ctrl.BluetoothConnectionManager
import comb.ctrl.CloudController
import comb.ctrl.FirmwareSettingManager
import comb.ctrl.ThumbnailDownloadController
import comb.ctrl.WifiController
import comb.gui.CustomDialog
import comb.gui.ListFileRow
import java.io.File
import java.util.regex.Pattern

class SDFileListActivity : AppCompatActivity(), CloudController.CloudControllerListener,
        CloudController.CloudCtrFileDownloadProgressListener,
        WifiController.WifiConnectionControllerListener,
        ThumbnailDownloadController.ThumbnailDownloadControllerListener,
        CommuDataExternalChangeListener,
        SwipeRefreshLayout.OnRefreshListener, CloudController.FileListListener,
        FirmwareSettingManager.FirmwareSettingManagerListener, View.OnTouchListener,
        BluetoothConnectionManager.BluetoothConnectionManagerListener {
    var mFileLocation: String = ""

    private var mWifiIpStr: String = ""
    private var mWifiPortVal: Int? = null
    private var mReqSubStream = false
    private var mMultiFilesSupport = 0
    private var mGPSDataRecOption: String = ""
    private var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null
    private var mPlayWifiFileAsyncTask: PlayWifiFileAsyncTask? = null

    private var mListFileRow_Front: ListFileRow? = null
    private var mListFileRow_Rear: ListFileRow? = null
    private var mListFileRow_Interior: ListFileRow? = null
    private var mListFileRow_Option: ListFileRow? = null

    private var mLastTouchFilePos = 0

    private lateinit var mHandler: MainHandler
    private var mSerialNumber: String = ""
    private var mSerialList: ArrayList<String> = ArrayList()
    private var mWifiMacStr: String = ""
    private lateinit var adapter: StickyHeaderAdapter
    private var mThumbnailController: ThumbnailDownloadController? = null

    private val mGpsFilesOfDevice = ArrayList<String>()
    private val mFileList = ArrayList<ListFileRow>()
    private var mFileListAll: ArrayList<ListFileRow> = ArrayList()

    private val WIFI_ENABLE_REQUEST = 0

    /**
     * WifiConfiguration.SSID is stored in quotes, so quotes are stripped from both sides before
     * comparing. The matching network is enabled with disableOthers set, and every other
     * configured network is disabled as well. The function returns false on every path.
     */
    private fun enableNework(ssid: String, mac: String, cxt: Context): Boolean {
        var ssid = ssid
        val wifi = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // configuredNetworks can be null, in which case nothing is changed.
        val configuredNetworks: List<WifiConfiguration>? = wifi.configuredNetworks;
        if (null != configuredNetworks) {
            for (i in configuredNetworks) {
                var eSSID: String? = i.SSID.replace("\"", "")
                eSSID = eSSID ?: ""
                ssid = ssid.replace("\"", "")
                if (eSSID == ssid) {
                    val result = wifi.enableNetwork(i.networkId, true)
                    Log.e("Wifi_login", "Enable " + i.SSID + "  ========  " + i.networkId + "   " + result)
                } else {
                    val result = wifi.disableNetwork(i.networkId)
                    Log.e("Wifi_login", "Disable " + i.SSID + "  ========  " + i.networkId + "   " + result)
                }
            }
        }

        return false;
    }

    private var mode = 0
    fun showBlackVueNotConnectedMsg() {
        val NegativeBtnClickListener = View.OnClickListener {
            startActivityForResult(Intent(Settings.ACTION_WIFI_SETTINGS), WIFI_ENABLE_REQUEST)
        }

        val PositiveBtnClickListener = View.OnClickListener {
            finish()
        }
        val cd = CustomDialog(this, R.drawable.dinfo, "", getString(R.string.not_connected_blackvue_wifi), NegativeBtnClickListener, PositiveBtnClickListener)
        // The dialog is not cancelable, so it closes only by opening Wi-Fi settings or by
        // finishing the activity.
        cd.setCancelable(false)
        cd.show()
    }

    private fun initThumbnailController() {
        // The controller is built only once, and later calls keep the first configuration.
        if (mThumbnailController == null) {
            // In Wi-Fi mode the MAC address without colons serves as the serial and no credentials
            // are set. The cloud branch needs mListCameraRow to be non-null.
            if (mode == WIFI_FILE) {
                mThumbnailController = ThumbnailDownloadController(this, 1)
                val serialNum = mWifiMacStr.replace(":", "")
                mThumbnailController!!.setUserInfo("", "", serialNum, "")
                mThumbnailController!!.setServerInfo(mWifiIpStr, mWifiPortVal.toString())
                mThumbnailController!!.setListener(this)
            } else {
                mThumbnailController = ThumbnailDownloadController(this, 0)
                mThumbnailController!!.initThumbnailFileList(mListCameraRow!!.serialNumber)
                mThumbnailController!!.setUserInfo(getMCloudCtr().userEmail, getMCloudCtr().userPassword, getMCloudCtr().serialNumber,
                        getMCloudCtr().userToken)
                mThumbnailController!!.setServerInfo(getMCloudCtr().host, getMCloudCtr().httpPort)
                mThumbnailController!!.setJSONWebToken(getMCloudPasswordCtr().jsonWebToken)
                mThumbnailController!!.setListener(this)
            }
            mThumbnailController!!.setCameraList(mSerialList)
        }
    }

    /**
     * This overload passes an empty vod token. mLastTouchFilePos must be a valid index into
     * mFileList.
     */
    private fun startFilePlay(fileName: String) {
        val playUrl = getMCloudCtr().getCameraFilePath(fileName, "")

        val cloudPlayer = Intent(this, CloudFileExoPlayActivity::class.java)
        mFileLocation = "FILE_CAMERA"
        cloudPlayer.putExtra("FILE_LOCATION", "FILE_CAMERA")

        val fileType = mFileList[mLastTouchFilePos].fileType

        val isSupportShare = checkSupportShareToEventMap(fileType, mListCameraRow!!.model, mListCameraRow!!.fwVersion)
        cloudPlayer.putExtra("MEDIA_PATH", playUrl)
        cloudPlayer.putExtra("FILE_NAME", fileName)
        cloudPlayer.putExtra("USE_MAP_TYPE", 0)
        cloudPlayer.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig())
        cloudPlayer.putExtra("USE_GPS_ALLOW", mListCameraRow!!.useGpsAllowInfo)
        cloudPlayer.putExtra("IS_CAMERA_ONLINE", mListCameraRow!!.mode == 1)
        cloudPlayer.putExtra("SECOND_EXIST", mMultiFilesSupport)
        cloudPlayer.putExtra("LIST_FILE_ROW", mFileList[mLastTouchFilePos])
        cloudPlayer.putExtra("LIST_FILE_ROW_FRONT", mListFileRow_Front)
        cloudPlayer.putExtra("LIST_FILE_ROW_REAR", mListFileRow_Rear)
        cloudPlayer.putExtra("LIST_FILE_ROW_INTERIOR", mListFileRow_Interior)
        cloudPlayer.putExtra("LIST_FILE_ROW_OPTION", mListFileRow_Option)
        cloudPlayer.putExtra("SUPPORT_SHARE_TO_EVENT_MAP", isSupportShare)
        cloudPlayer.putExtra("lastTouchPos", mLastTouchFilePos)
        cloudPlayer.putExtra("fw_model_name", mListCameraRow!!.model)
        cloudPlayer.putExtra("fw_ver_name", mListCameraRow!!.fwVersion)

        startActivityForResult(cloudPlayer, 0)
    }

    /**
     * The option is set only for the length of this launch, then reset so later two-argument
     * launches send an empty value.
     */
    private fun startFilePlay(fileName: String, vodToken: String, gpsRecOption: String) {
        mGPSDataRecOption = gpsRecOption
        startFilePlay(fileName, vodToken)
        mGPSDataRecOption = ""
    }

    private fun startFilePlay(fileName: String, vodToken: String) {
        var fileName = fileName
        // With a sub-stream request, "x_NF.mp4" becomes "x_NFS.mp4". The contains check stops a
        // second "S" being added.
        if (mReqSubStream && !fileName.contains("S.mp4")) {
            fileName = fileName.replace(".mp4", "S.mp4")
        }

        var playUrl: String? = ""
        if (!PTA_Application.checkCloudNative3Support(mListCameraRow!!.model, mListCameraRow!!.fwVersion)) {
            if (mReqSubStream && fileName.indexOf("S.mp4") == -1) {
                fileName = fileName.replace(".mp4", "S.mp4")
            }
            playUrl = getMCloudCtr().getCameraFilePath(fileName, vodToken)
        } else {
            playUrl = mFileList[mLastTouchFilePos].sdFilePlayUrl
        }

        // The adapter refresh is posted so the played mark is redrawn on the handler's thread.
        mFileList[mLastTouchFilePos].setPlayed(true)
        mHandler.post { adapter.notifyItemChanged(mLastTouchFilePos) }
        val cloudPlayer = Intent(this, CloudFileExoPlayActivity::class.java)
        mFileLocation = "FILE_CAMERA"
        cloudPlayer.putExtra("FILE_LOCATION", "FILE_CAMERA")
        cloudPlayer.putExtra("MEDIA_PATH", playUrl)
        cloudPlayer.putExtra("SECOND_EXIST", mMultiFilesSupport)
        cloudPlayer.putExtra("FILE_NAME", fileName)
        cloudPlayer.putExtra("USE_MAP_TYPE", 0)
        cloudPlayer.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig())
        cloudPlayer.putExtra("USE_GPS_ALLOW", mListCameraRow!!.useGpsAllowInfo)
        cloudPlayer.putExtra("IS_CAMERA_ONLINE", mListCameraRow!!.mode == 1)

        cloudPlayer.putExtra("LIST_FILE_ROW", mFileList[mLastTouchFilePos])
        cloudPlayer.putExtra("LIST_FILE_ROW_FRONT", mListFileRow_Front)
        cloudPlayer.putExtra("LIST_FILE_ROW_REAR", mListFileRow_Rear)
        cloudPlayer.putExtra("LIST_FILE_ROW_INTERIOR", mListFileRow_Interior)
        cloudPlayer.putExtra("LIST_FILE_ROW_OPTION", mListFileRow_Option)

        cloudPlayer.putExtra("GPS_DATA_REC_OPTION", mGPSDataRecOption)
        // These are shallow copies: later changes to these lists do not reach the player, but the
        // rows are shared.
        CloudListCameraActivity.mFileListForTransfer = mFileList.clone() as ArrayList<ListFileRow>
        CloudListCameraActivity.mFileListAllForTransfer = mFileListAll.clone() as ArrayList<ListFileRow>
        CloudListCameraActivity.mGpsFileList = mGpsFilesOfDevice.clone() as ArrayList<String>

        cloudPlayer.putExtra("LIST_LAST_POS", mLastTouchFilePos)

        val fileType = mFileList[mLastTouchFilePos].fileType
        val isSupportShare = checkSupportShareToEventMap(fileType, mListCameraRow!!.model, mListCameraRow!!.fwVersion)

        cloudPlayer.putExtra("SUPPORT_SHARE_TO_EVENT_MAP", isSupportShare)
        cloudPlayer.putExtra("fw_model_name", mListCameraRow!!.model)
        cloudPlayer.putExtra("fw_ver_name", mListCameraRow!!.fwVersion)

        startActivityForResult(cloudPlayer, 0)
    }

    private fun checkGPSFileInSD(fileName: String) {
        val GPSPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/"
        val GPSTmpFileName = GPSPath + "tmp.gps"
        var f= File(GPSTmpFileName)
        // File.delete returns false without throwing when tmp.gps does not exist.
        f!!.delete()

        getMCloudCtr().gpsFileDownloadFromSD(mSerialNumber, fileName, GPSPath)
    }

    private fun checkSupportShareToEventMap(fileType: Int, model: String, fwVersion: String): Boolean {
        // Sharing is refused only for file type 1 on models without cloud native 3 support.
        return if (fileType != 1 || PTA_Application.checkCloudNative3Support(model, fwVersion)) {
            true
        } else false
    }

    /**
     * 透過路徑名稱來播放 SD Card 上的影片
     *
     * @param position - 檔案在列表中的位置
     */
    fun fileSelected(position: Int) {
        var fullPath: String? = null
        fullPath = mFileList[position].fullPath
        val temp: String
        val i = fullPath!!.lastIndexOf("_")
        if (i >= 0) {
            temp = fullPath.substring(i + 1)
        } else {
            temp = fullPath
        }
        var index = 0
        var mask = 0
        // temp is the part after the last underscore, such as "NF.mp4". The letters are tried in
        // the order F, R, I, O and the first match wins. The dot in each pattern is unescaped and
        // matches any character.
        if (Pattern.matches("^\\S+F\\S*.mp4", temp)) {
            // front
            index = fullPath.lastIndexOf("F")
            // The selected camera takes bits 16 to 19 (front 0x10000 through option 0x80000),
            // above the bits 1 to 8 that findFileInList sets. A front file with a rear sibling
            // gives 0x10003.
            mask = 65536
        } else if (Pattern.matches("^\\S+R\\S*.mp4", temp)) {
            // rear
            index = fullPath.lastIndexOf("R")
            mask = 131072
        } else if (Pattern.matches("^\\S+I\\S*.mp4", temp)) {
            // Interior
            index = fullPath.lastIndexOf("I")
            mask = 262144
        } else if (Pattern.matches("^\\S+O\\S*.mp4", temp)) {
            // Optional
            index = fullPath.lastIndexOf("O")
            mask = 524288
        }
        if (index != -1) {
            // The rows are cleared before the search so rows from an earlier selection do not
            // carry into this one.
            mListFileRow_Front = null
            mListFileRow_Rear = null
            mListFileRow_Interior = null
            mListFileRow_Option = null
            var srcName = fullPath.substring(0, index + 1)
            srcName += fullPath.substring(index + 1)
            mask = mask or findFileInList(srcName)
        }
        if (fullPath != null) {
            mFileList[position].setPlayed(true)

            mPlayWifiFileAsyncTask = PlayWifiFileAsyncTask()
            mPlayWifiFileAsyncTask!!.setPath(fullPath)
            mPlayWifiFileAsyncTask!!.setMultiSupport(mask)
            mPlayWifiFileAsyncTask!!.execute()
        }
    }

    /**
     * Fills the four camera rows from mFileListAll with files sharing the prefix and returns a
     * bitmask: 1 front, 2 rear, 4 interior, 8 option. A later match for the same camera overwrites
     * the earlier row.
     */
    private fun findFileInList(changedFileName: String): Int {
        val list: ArrayList<ListFileRow> = mFileListAll

        val changedName = changedFileName.replace("Record/", "")
        val endPos = changedName.lastIndexOf("_")
        val len = endPos + 2
        val listSize = list!!.size
        val prefixString = changedName.substring(0, len)
        var retVal = 0
        for (i in 0 until listSize) {
            val fileStr: String = list.get(i).mFileName!!;
            if (fileStr.contains(prefixString) == true) {
                // For a name like "A_B_NF.mp4", endPos is 3, len is 5, the prefix is "A_B_N" and
                // temp is "F". The offsets come from changedName but are applied to each list
                // name, so they only line up when list names share that layout without "Record/".
                val temp: String = fileStr.substring(len, endPos + 3)
                if (temp.equals("F")) {
                    mListFileRow_Front = list.get(i);
                    retVal = retVal or 1
                } else if (temp.equals("R")) {
                    mListFileRow_Rear = list.get(i);
                    retVal = retVal or 2
                } else if (temp.equals("I")) {
                    mListFileRow_Interior = list.get(i);
                    retVal = retVal or 4
                } else if (temp.equals("O")) {
                    mListFileRow_Option = list.get(i);
                    retVal = retVal or 8
                }
                // The scan stops early only once all four cameras have a row.
                if (mListFileRow_Front != null && mListFileRow_Rear != null &&
                        mListFileRow_Interior != null && mListFileRow_Option != null) {
                    break
                }
            }
        }
        return retVal
    }

    companion object {
        private const val WIFI_FILE = 1
    }
}
