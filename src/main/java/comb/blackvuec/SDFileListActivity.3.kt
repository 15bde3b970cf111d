package comb.blackvuec

import android.net.wifi.WifiManager
import android.os.Message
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

class SDFileListActivity : AppCompatActivity(), CloudController.CloudControllerListener,
    CloudController.CloudCtrFileDownloadProgressListener, WifiController.WifiConnectionControllerListener,
    ThumbnailDownloadController.ThumbnailDownloadControllerListener, CommuDataExternalChangeListener,
    SwipeRefreshLayout.OnRefreshListener, CloudController.FileListListener,
    FirmwareSettingManager.FirmwareSettingManagerListener, View.OnTouchListener,
    BluetoothConnectionManager.BluetoothConnectionManagerListener {
    private lateinit var ssid: String
    private var mWifiConnectionCtr: WifiController? = null
    private var mNoSignalEnd = false
    private var mIsAutoLogin = false
    private lateinit var mLoginSSIDStr: String
    private lateinit var mLoginMACStr: String
    private lateinit var mLoginPWStr: String
    private lateinit var mWifiActivateLollipopAsyncTask: WifiActivateLollipopAsyncTask

    fun handleMessage(msg: Message) {
        val type = msg.data.getString("type")
        // A message without "type" throws here.
        if (type!!.compareTo("login") == 0) {
            createCustomProgress(getString(R.string.network_connecting), getString(R.string.please_wait))
            val ssid = msg.data.getString("SSID")
            val mac = msg.data.getString("MAC")
            val pw = msg.data.getString("PW")
            val auto_login = msg.data.getBoolean("auto_login", false)
            mLoginSSIDStr = ssid!!
            mLoginMACStr = mac!!
            mLoginPWStr = pw!!
            mIsAutoLogin = auto_login

            run {
                val connManager2 = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
                val wifiInfo2 = connManager2.connectionInfo
                var temp = wifiInfo2.ssid
                // The reported SSID comes wrapped in quotes, which must be stripped before
                // comparing with the requested SSID.
                temp = temp.replace("\"", "")

                // trim 처리
                var intPw = 0
                var intLength = pw.length-1
                var strTemp = ""
                while(intPw <= intLength){
                    // Hand-rolled trim that drops characters at or below a space from both ends.
                    // strTemp starts as the "" literal, so the identity check holds until the
                    // first visible character is found; after that the loop scans from the end
                    // instead. For "  ab " this ends with intPw=2, intLength=3.
                    val byteVal: Int = if(strTemp === "") pw[intPw].code else pw[intLength].code
                    if(byteVal <= ' '.code) {
                        if(strTemp === "") intPw++ else intLength--
                    } else {
                        if(strTemp === "") strTemp = pw.substring(intPw, intPw + 1) else break
                    }
                }

                // Yields "" for an empty or all-blank password, because intPw ends one past
                // intLength.
                strTemp = pw.subSequence(intPw, intLength+1).toString()

                // 현재 연결된 WiFi와 다르면 연결 태스크로 처리
                if (ssid != temp) {
                    mWifiActivateLollipopAsyncTask = WifiActivateLollipopAsyncTask()
                    mWifiActivateLollipopAsyncTask.setSsid(ssid)
                    mWifiActivateLollipopAsyncTask.setPassword(strTemp)
                    mWifiActivateLollipopAsyncTask.setMAC(mac)
                    mWifiActivateLollipopAsyncTask.setAutoLogin(true)
                    mWifiActivateLollipopAsyncTask.execute()
                    return
                }

                mWifiConnectionCtr?.login(ssid, strTemp, mac, true)
                return
            }
        } else if (type.compareTo("no_signal_end") == 0 || type.compareTo("no_wifi_end") == 0) {
            // Only the first no-signal or no-wifi message shows a dialog. Later ones fall through,
            // since the flag is never cleared here.
            if (!mNoSignalEnd) {
                mNoSignalEnd = true
                val msgStr = if(type.compareTo("no_signal_end") == 0) {
                    getString(R.string.no_wifi_signal_error)
                } else {
                    // Only on a lost connection is the settings screen closed as well.
                    if (WifiCameraListActivity.mSettingActivity != null) {
                        WifiCameraListActivity.mSettingActivity?.finish()
                        WifiCameraListActivity.mSettingActivity = null
                    }
                    getString(R.string.no_wifi_signal_disconnect)
                }

                mWifiConnectionCtr?.StopExecuteFileOperation()
                val listener = View.OnClickListener {
                    finish()
                }
                // Not cancelable, so the button's finish() is the only way out.
                val no_signal_error =
                    CustomDialog(this, R.drawable.dinfo, "", msgStr, listener).apply {
                        setCancelable(false)
                    }
                no_signal_error.show()
                return
            }
        } else if (type == "LoginInfoDelete") {
            val ssid = msg.data.getString("SSID")
            deleteNetwork(ssid!!)
            return
        }
    }
}
