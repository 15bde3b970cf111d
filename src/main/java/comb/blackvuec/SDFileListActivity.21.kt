package comb.blackvuec

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import comb.commu.CommuDataExternalChangeListener
import comb.ctrl.AppFlavor
import comb.ctrl.BluetoothConnectionManager
import comb.ctrl.CloudController
import comb.ctrl.CloudUserPermissionController
import comb.ctrl.FirmwareSettingManager
import comb.ctrl.ThumbnailDownloadController
import comb.ctrl.WifiConnectionManager
import comb.ctrl.WifiController
import comb.gui.CustomDialog
import comb.gui.CustomProgressDialog
import comb.gui.ListFileRow
import java.lang.ref.WeakReference
import java.util.ArrayList

// Members that handle Wi-Fi and cellular network binding, the upload failure
// popup, download permission checks, the live view limit dialog and the filter
// loading indicator.
// Members used here but declared elsewhere in the class:
// fun handleMessage(msg: Message)
// fun getMCloudPasswordCtr(): CloudPasswordController
// fun getMFileListView(): RecyclerView
// fun destroyFileDownloadProgress()
// fun setMInappBillingResultLauncher(mInappBillingResultLauncher: ActivityResultLauncher<Intent>)
// class MainHandler : Handler
class SDFileListActivity :
        AppCompatActivity(),
        CloudController.CloudControllerListener,
        CloudController.CloudCtrFileDownloadProgressListener,
        WifiController.WifiConnectionControllerListener,
        ThumbnailDownloadController.ThumbnailDownloadControllerListener,
        CommuDataExternalChangeListener,
        SwipeRefreshLayout.OnRefreshListener,
        CloudController.FileListListener,
        FirmwareSettingManager.FirmwareSettingManagerListener,
        View.OnTouchListener,
        BluetoothConnectionManager.BluetoothConnectionManagerListener {


    private var mConnectivityManager: ConnectivityManager? = null

    companion object {
        val WIFI_FILE = 0
        val CLOUD_FILE = 1

        val FILE_LIST_GOTO_CLOUD_FIRMWARE_SETTING = 0
        val FILE_LIST_GOTO_WIFI_FIRMWARE_SETTING = 1

        val ACTIVITY_RESULT_WIFI_FILE_UPLOAD = 1001
        val ACTIVITY_RESULT_FILE_LIST_WIFI = 1100
        val ACTIVITY_RESULT_FILE_LIST_CLOUD = 1101
        val ACTIVITY_RESULT_WIFI_FIRMWARE_UPDATE = 1102


        val DOWNLOAD_ONLY_WIFI = 0
        val DOWNLOAD_WIFI_AND_MOBILE = 1
        val DOWNLOAD_ONLY_WIFI_UPLOAD = 2
        val DOWNLOAD_WIFI_AND_MOBILE_UPLOAD = 3

        val VOD_TOKEN_FILE_PLAY = 0
        val VOD_TOKEN_COPY_TO_INTERNAL = 1
        val VOD_TOKEN_MULTI_COPY_TO_INTERNAL = 2
        val VOD_TOKEN_FILE_PLAY_BY_PUSH_ALARM = 3
    }

    private var download_progress_dialog: CustomProgressDialog? = null

    private var mPopup_freeAccountPlaybackLimited: Dialog? = null

    private lateinit var mWifiConnectionManager : WifiConnectionManager


    /**
     * Delayed tasks posted here can still run after the dialogs they touch are gone.
     */
    private var mHandler: MainHandler = MainHandler(this)

    private var mFileListAll: ArrayList<ListFileRow> = ArrayList()

    private var isFiltering = false

    private var isFilteringTime: Long = 0
    private val FILE_REFRESH_KEY = 0x1111

    private val FILTER_LOADING_DELAY_TIME: Long = 1000

    private val SHOW_LOADING_FILE_COUNT = 100000

    private var uploadTotalSize : Long = 0L

    /**
     * 액티비티 결과 런처 초기화
     */
    private fun initActivityResultLauncher(){
        val mActivityResultLauncher = registerForActivityResult(
                ActivityResultContracts.StartActivityForResult())
        { result ->
            run {
                // Any result code other than 1000002 closes the playback-limited popup. That code
                // leaves it open.
                if(result.resultCode != 1000002) {
                    mPopup_freeAccountPlaybackLimited?.dismiss()
                }
            }
        }
        mInappBillingResultLauncher = mActivityResultLauncher
    }
    private fun bindWifiNetwork() {
        var wifiNetwork: Network? = null
        if (mWifiConnectionManager.mCurrentWifi != null) {
            wifiNetwork = mWifiConnectionManager.mCurrentWifi
        } else {
            // Without a current Wi-Fi from the manager, every network is scanned and the last one
            // with Wi-Fi transport wins, since the loop never stops at the first match. If none is
            // found, the process binding is left as it was.
            for (network in mConnectivityManager!!.allNetworks) {
                val capabilities = mConnectivityManager!!.getNetworkCapabilities(network)!!
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    wifiNetwork = network
                }
            }
        }
        if (wifiNetwork != null)
            mConnectivityManager!!.bindProcessToNetwork(wifiNetwork)
    }
    private fun bindCellularNetwork() {
        // 현재 네트워크 연결 상태 확인
        var cellularNetwork = mConnectivityManager!!.activeNetwork
        var capabilities = mConnectivityManager!!.getNetworkCapabilities(cellularNetwork)
        if (capabilities != null) {
            // 기본 네트워크가 모바일 네트워크가 아닐 경우
            if (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                for (network in mConnectivityManager!!.allNetworks) {
                    capabilities = mConnectivityManager!!.getNetworkCapabilities(network)!!
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        cellularNetwork = network
                        break
                    }
                }
            }
            mConnectivityManager!!.bindProcessToNetwork(cellularNetwork)
        }else{

                download_progress_dialog!!.cancel()
                val activity = this
                mHandler.postDelayed(
                    {
                        activity.showPopup_uploadFail()
                    }, 500
                )

        }
    }
    fun showPopup_uploadFail() {
        destroyFileDownloadProgress()
        // Set to -1 after the download progress is torn down, a value no real upload size can
        // take.
        uploadTotalSize = -1L
        val activity = this
        // The dialog is built on the handler so it shows after the message being handled now.
        mHandler.post {
            val title = activity.getString(R.string.s_video_upload_failed)
            val description = activity.getString(R.string.s_failed_to_upload_video_to_my_drvie__pl)
            val okBtnDialog = CustomDialog(
                activity,
                0,
                title,
                description,
                true,
                false
            )
            okBtnDialog.show()
        }
    }


    private fun checkDownloadPermission(fileType : Int) : Boolean{
        // The "User" account type always gets false, before any permission flag is read.
        if(getMCloudPasswordCtr().getUserType().compareTo("User") == 0) return false
        // Download permission counts as granted for any stored value except -1.
        val isPermission_fileDownload = CloudUserPermissionController.getValue(CloudUserPermissionController.PERMISSION_FILE_DOWNLOAD ) != -1
        //파일 재생 권한 확인
        val isPermission_cloudFileDownload = CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_DEVICE_FILE_PLAY)
        val isPermission_deviceFileDownload = CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_CLOUD_FILE_PLAY)


        // fileType 1 is checked with the first play flag; any other type uses the second.
        if(fileType == 1){
            return isPermission_fileDownload && isPermission_cloudFileDownload
        }else{
            return isPermission_fileDownload && isPermission_deviceFileDownload
        }
    }



    data class DateRow(var dateStr: String, var isSelected : Boolean)

    var mPopup_freeAccountLiveViewLimited: Dialog? = null

    private fun showLiveViewLimitErrorMsg() {
        val activity = this
        val dialogLayout: LinearLayout? = findViewById(R.id.popup_free_account_liveview_limited_bg)
        val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.popup_free_account_liveview_limited, dialogLayout)

        val screen_action_button = layout.findViewById<View>(R.id.text_free_account_liveview_limited_btn_next) as TextView

        //Blackvue flavor일 경우 처음 가입했을때
        if(AppFlavor.isBlackVue() && getMCloudPasswordCtr().getSubscribingFirstTime()){
            screen_action_button.text = getString(R.string.s_check_cloud_plan)
        }
        val imageView = layout.findViewById<View>(R.id.image_free_account_liveview_limited) as ImageView
        // Subscribing type 1 gets the standard image; every other type gets the lite-user image.
        if(getMCloudPasswordCtr().getSubscribingType() == 1) {
            imageView.setBackgroundResource(R.drawable.img_liveview_limited)
        }else{
            imageView.setBackgroundResource(R.drawable.img_liveview_limited_liteuser)
        }

        val closeButton = layout.findViewById<View>(R.id.btn_free_account_liveview_limited_close)
        closeButton.setOnClickListener {
            activity.mPopup_freeAccountLiveViewLimited!!.dismiss()
        }

        val okButton = layout.findViewById<View>(R.id.btn_free_account_liveview_limited_ok)
        okButton.setOnClickListener {
            // The caller gets result 999 with GOTO 20 and the live view limit flag, then this
            // activity finishes.
            val retIntent = Intent()
            retIntent.putExtra("GOTO", 20)
            retIntent.putExtra("liveViewLimit", true)
            activity.setResult(999, retIntent)
            activity.finish()
        }

        mPopup_freeAccountLiveViewLimited = Dialog(this)
        mPopup_freeAccountLiveViewLimited!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mPopup_freeAccountLiveViewLimited!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        mPopup_freeAccountLiveViewLimited!!.setContentView(layout)
        // The dialog cannot be cancelled, so only the close or OK button takes it away.
        mPopup_freeAccountLiveViewLimited!!.setCancelable(false)

        mPopup_freeAccountLiveViewLimited!!.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        mPopup_freeAccountLiveViewLimited!!.setOnDismissListener {
        }
        mPopup_freeAccountLiveViewLimited!!.show()
    }

    fun showLoadingFilter() {
        // The loading overlay is shown only for lists of at least 100000 rows. Smaller lists are
        // filtered with no indicator, but scrolling still stops.
        if (mFileListAll.size >= SHOW_LOADING_FILE_COUNT) {
            isFiltering = true
            isFilteringTime = System.currentTimeMillis()
            PTA_Application.showLoading(this, true, "", FILE_REFRESH_KEY)

            val activity = this
            // This check runs 1000 ms after the start. It hides the overlay only if filtering has
            // already ended by then; otherwise the overlay stays up.
            mHandler.postDelayed({
                var isFilteringTimeEnd = false
                if (activity.isFilteringTime > 0) {
                    if (System.currentTimeMillis() - activity.isFilteringTime >= activity.FILTER_LOADING_DELAY_TIME) {
                        isFilteringTimeEnd = true
                    }
                }
                if (!activity.isFiltering && isFilteringTimeEnd) {
                    PTA_Application.showLoading(activity, false, "", activity.FILE_REFRESH_KEY)
                }
            }, FILTER_LOADING_DELAY_TIME)

        }
        mFileListView.stopScroll()
    }


    /**
     * Holds the activity through a WeakReference so pending messages do not keep it alive.
     * Messages that arrive after the activity is collected are dropped.
     */
    private class EnterSettingHandler(manager: SDFileListActivity) : Handler() {
        private val appVersionNanager = WeakReference(manager)
        override fun handleMessage(msg: Message) {
            val activity = appVersionNanager.get()
            activity?.handleMessage(msg)
        }
    }

    override fun fileDownloadProgress(progress: Int) {
    }

     fun showPopup_noAccess() {
        }

    }
