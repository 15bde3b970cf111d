package comb.blackvuec

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import comb.commu.CommuDataExternalChangeListener
import comb.ctrl.BluetoothConnectionManager
import comb.ctrl.CloudController
import comb.ctrl.FirmwareSettingManager
import comb.ctrl.ThumbnailDownloadController
import comb.ctrl.WifiConnectionManager
import comb.ctrl.WifiController
import comb.gui.ActionBar
import comb.gui.ListFileRow

// This file shows part 7 of 23 of the SDFileListActivity class. This part holds the
// nested action classes, the file list menu and filter helpers, the resume and destroy
// handling, the action bar setup and the camera Wi-Fi connection failure popup.
// Members used here that are declared in other parts:
//   fun setMCloudCtr(mCloudCtr: CloudController)
//   fun back()
//   fun gotoFWSetting()
//   fun resetFilter()
//   fun wifiDirectConnect(): Boolean
//   fun showLoading(show: Boolean)
//   fun showPopupTips()
//   class MainHandler : Handler
//   inner class StickyHeaderAdapter : RecyclerView.Adapter<StickyHeaderAdapter.ViewHolder>
class SDFileListActivity : AppCompatActivity(), CloudController.CloudControllerListener, CloudController.CloudCtrFileDownloadProgressListener, WifiController.WifiConnectionControllerListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener, CommuDataExternalChangeListener, SwipeRefreshLayout.OnRefreshListener, CloudController.FileListListener, FirmwareSettingManager.FirmwareSettingManagerListener, View.OnTouchListener, BluetoothConnectionManager.BluetoothConnectionManagerListener {
    private var mWifiConnectionCtr: WifiController? = null
    private lateinit var adapter: StickyHeaderAdapter
    private lateinit var mActionBar: ActionBar
    private lateinit var btnNormalFilter: View
    private lateinit var btnEventFilter: View
    private lateinit var btnParkingFilter: View
    private lateinit var btnManualFilter: View
    private lateinit var tipsAction: RightAction
    private lateinit var resetAction: RightAction

    private var mFileListMenuPopup: BottomSheetDialog? = null

    private var isTypeFilter = false
    var selectDateFilter = false
    private var mEventFileDisplay = false
    private var mNormalFileDisplay = false
    private var mParkingFileDisplay = false
    private var mManualFileDisplay = false

    private lateinit var mHandler: MainHandler

    var mode = 0
    private var mBluetoothManager: BluetoothConnectionManager? = null
    private var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null
    private val mFileList: ArrayList<ListFileRow> = ArrayList()
    private lateinit var mFileListAll: ArrayList<ListFileRow>

    companion object {
        private val WIFI_FILE = 0
    }

    lateinit var mClickListener: View.OnClickListener
        private set
    lateinit var filterClickListener: View.OnClickListener
        private set

    private lateinit var settingAction: SettingAction

    private lateinit var mThumbnailDownloadHandler: Handler

    lateinit var mSelectedDateArrayByCalendar: ArrayList<String>

    var mCameraWifiConnectFailStep = 0
    var mPopup_cameraWifiConnectFail: Dialog? = null

    inner class HomeAction(drawable: Int, drawableTouch: Int) :
        ActionBar.AbstractAction(drawable, drawableTouch) {

        init {
            super.setTouchInterval(false)
        }

        override fun performAction(view: View?) {
            back()
        }
    }

    inner class RightAction(isTips: Boolean, isTextBg: Boolean) :
        ActionBar.AbstractAction(isTextBg) {

        private var isTipsAction = false

        init {
            super.setTouchInterval(false)
            isTipsAction = isTips
        }

        fun isTipsAction(): Boolean {
            return isTipsAction
        }

        fun setTipsAction(isTipsAction: Boolean) {
            this.isTipsAction = isTipsAction
        }

        /**
         * One class serves both right-side actions. The flag chooses between the tips popup and
         * clearing the filters.
         */
        override fun performAction(view: View?) {
            if (isTipsAction) {
                showPopupTips()
            } else {
                resetFilter()
            }
        }
    }

    fun makeFileListPopupMenu() {
        // Built once and reused. Delete visibility and the upload enabled state are fixed at first
        // build, so later changes to mOfflineMode do not reach an existing popup.
        if (mFileListMenuPopup == null) {
            val layout = findViewById<LinearLayout>(R.id.menu_wifi_filelist)
            val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layoutView = inflater.inflate(R.layout.popup_filelist_menu, layout)
            mFileListMenuPopup = BottomSheetDialog(this, R.style.BottomSheetDialog)
            mFileListMenuPopup!!.setContentView(layoutView)

            layoutView.findViewById<View>(R.id.text_filelistmenu_copy_to_memory_bg).setOnClickListener(mClickListener)
            val text_cloud_upload = layoutView.findViewById<View>(R.id.text_filelistmenu_cloud_upload)
            text_cloud_upload.visibility = View.VISIBLE
            text_cloud_upload.setOnClickListener(mClickListener)
            layoutView.findViewById<View>(R.id.text_filelistmenu_share_event_map).visibility = View.GONE

            val text_delete_video = layoutView.findViewById<View>(R.id.text_filelistmenu_delete_video)
            // mListCameraRow must be set before the first build, or this throws.
            if (PTA_Application.checkSupportDeleteVideoFromSD(mListCameraRow!!.model, mListCameraRow?.fwVersion)) {
                text_delete_video.visibility = View.VISIBLE
                text_delete_video.setOnClickListener(mClickListener)
            } else {
                text_delete_video.visibility = View.GONE
            }
            if (PTA_Application.mOfflineMode) {
                text_cloud_upload.isEnabled = false
            }
        }
    }

    fun showResetFilterButton() {
        // No type button selected means show every type, the same as no filter.
        if (!btnEventFilter.isSelected && !btnManualFilter.isSelected && !btnNormalFilter.isSelected && !btnParkingFilter.isSelected) {
            mEventFileDisplay = true
            mManualFileDisplay = true
            mNormalFileDisplay = true
            mParkingFileDisplay = true
            isTypeFilter = false
            // Restore the default actions only when no date filter is active either
            if (!selectDateFilter && mSelectedDateArrayByCalendar.isEmpty()) {
                mActionBar.removeAllActions()
                mActionBar.addActionEx(tipsAction, getString(R.string.s_tips))
                // settingAction is initialised only in WIFI_FILE mode, so it is touched only under
                // the same check.
                if (mode == WIFI_FILE) {
                    mActionBar.addAction(settingAction)
                }
            }
            return
        }
        // Any selected type replaces the tips and setting actions with the single reset action.
        isTypeFilter = true
        mActionBar.removeAllActions()
        mActionBar.addActionEx(resetAction, getString(R.string.s_reset_filter))
    }

    override fun onResume() {
        super.onResume()
        setMCloudCtr(CloudController.getCloudController(this))
        WifiConnectionManager.getWifiConnectionManager(this, this)
        PTA_Application.checkNetworkConnection()
        // In WIFI_FILE mode a failed direct connection hides the loading indicator before the
        // failure popup is queued.
        if (mode == WIFI_FILE && !wifiDirectConnect()) {
            PTA_Application.showLoading(this, false)
            mHandler.post {
                showPopup_cameraWifiConnectFail()
            }
        }
        // Replaced on every resume. When the check fails, the app switches to offline mode once.
        // One second later this screen finishes with result 999 and extra GOTO 933.
        PTA_Application.mNetworkChangedListener = {
            if (!PTA_Application.NETWORK_CONNECTION_CHECKED) {
                if (!PTA_Application.mOfflineMode) {
                    // Set before posting, so repeated callbacks within that second do not queue a
                    // second finish.
                    PTA_Application.mOfflineMode = true
                    mHandler.postDelayed({
                        val intent = Intent()
                        intent.putExtra("GOTO", 933)
                        setResult(999, intent)
                        finish()
                    }, 1000L)
                }
            } else {
                // Cancels the pending finish when the connection returns. It also drops every
                // other message or post queued on mHandler, including a not-yet-run
                // connection-fail popup.
                mHandler.removeCallbacksAndMessages(null)
                PTA_Application.mOfflineMode = false
            }
        }
    }

    override fun onDestroy() {
        // Requires mFileListAll and adapter to be initialised, or the lateinit access throws
        // during destroy.
        mFileList.clear()
        mFileListAll.clear()
        adapter.notifyDataSetChanged()
        mThumbnailDownloadHandler.removeCallbacksAndMessages(null)
        // The Wi-Fi receiver and Bluetooth are released only in WIFI_FILE mode, matching the mode
        // check used when the actions are set up.
        if (mode == WIFI_FILE) {
            mWifiConnectionCtr?.unregisterWifiInfoReceiver()
            mBluetoothManager?.closeBT()
        }
        super.onDestroy()
    }

    private fun initActionBar() {

        mActionBar = findViewById<ActionBar>(R.id.actionbar)
        mActionBar.setTitle(getString(R.string.s_sd_card_video))
        mActionBar.setHomeAction(
            HomeAction(
                R.drawable.btn_actionbar_back,
                R.drawable.btn_actionbar_back_on
            )
        )
        // The tips action shows its text on a background. The reset action shows plain text.
        tipsAction = RightAction(true, true)
        resetAction = RightAction(false, false)
        mActionBar.removeAllActions()
        mActionBar.addActionEx(tipsAction, getString(R.string.s_tips))

        if (mode == WIFI_FILE) {
            settingAction = SettingAction(R.drawable.img_battery_setting)
            mActionBar.addAction(settingAction)
        }
    }

    inner class SettingAction(drawable: Int) : ActionBar.AbstractAction(drawable) {

        init {
            // The same drawable is used for the normal and touched states.
            super.setDrawable(drawable, drawable)
            super.setTouchInterval(false)
        }

        override fun performAction(view: View?) {
            gotoFWSetting()
        }

    }

    private fun showPopup_cameraWifiConnectFail() {
        val layout = findViewById<LinearLayout>(R.id.popup_camera_wifi_connection_fail_bg)
        val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layoutView = inflater.inflate(R.layout.popup_camera_wifi_connection_fail, layout)
        // Reset on every build so each new popup starts at its first page.
        mCameraWifiConnectFailStep = 0
        val view_camera_wifi_connection_fail_bg = layoutView!!.findViewById<View>(R.id.view_camera_wifi_connection_fail_bg)
        val view_camera_must_be_on_bg = layoutView!!.findViewById<View>(R.id.view_camera_must_be_on_bg)
        val view_camera_wifi_must_be_on_bg = layoutView!!.findViewById<View>(R.id.view_camera_wifi_must_be_on_bg)
        val view_ssid_can_changed_bg = layoutView!!.findViewById<View>(R.id.view_ssid_can_changed_bg)

        val text_camera_connection_fail_title = layoutView!!.findViewById<TextView>(R.id.text_camera_connection_fail_title)
        val text_wifi_password_cannot_change_more = layoutView!!.findViewById<TextView>(R.id.text_btn_next)

        // Close and OK both leave the screen through back(), not just the popup.
        val btn_close = layoutView!!.findViewById<View>(R.id.btn_camera_wifi_connection_fail_close) as View
        btn_close.setOnClickListener() {
            mPopup_cameraWifiConnectFail!!.dismiss()
            back()
        }
        val btn_ok = layoutView!!.findViewById<View>(R.id.btn_camera_wifi_connection_fail_ok) as View
        btn_ok.setOnClickListener {
            mPopup_cameraWifiConnectFail!!.dismiss()
            back()
        }

        val btn_next = layoutView!!.findViewById<View>(R.id.btn_camera_wifi_connection_fail_next) as View
        btn_next.setOnClickListener {
            if (mCameraWifiConnectFailStep == 0) {
                text_camera_connection_fail_title.text = getString(R.string.s_your_camera_must_be_on)
                view_camera_wifi_connection_fail_bg.visibility = View.GONE
                view_camera_must_be_on_bg.visibility = View.VISIBLE
                btn_ok.visibility = View.GONE
                text_wifi_password_cannot_change_more.text = getString(R.string.next)
            } else if (mCameraWifiConnectFailStep == 1) {
                text_camera_connection_fail_title.text = getString(R.string.s_the_cameras_wifi_must_be_on)
                view_camera_must_be_on_bg.visibility = View.GONE
                view_camera_wifi_must_be_on_bg.visibility = View.VISIBLE
            } else if (mCameraWifiConnectFailStep == 2) {
                text_camera_connection_fail_title.text = getString(R.string.s_the_camera_ssid_does_not_matche)
                view_camera_wifi_must_be_on_bg.visibility = View.GONE
                view_ssid_can_changed_bg.visibility = View.VISIBLE
                text_wifi_password_cannot_change_more.text = getString(R.string.done)
            } else if (mCameraWifiConnectFailStep == 3) {
                mPopup_cameraWifiConnectFail!!.dismiss()
            }

            // The counter advances after every Next press, so each press shows the page for the
            // value it had before. Step 0 moves to the camera-on page, 1 to the Wi-Fi-on page, 2
            // to the SSID page with the button reading done, and 3 dismisses. That last dismiss
            // does not call back(), unlike close and OK, so the user stays on this screen.
            mCameraWifiConnectFailStep++
        }
        // Created after the click listeners are attached. The listeners read
        // mPopup_cameraWifiConnectFail only when clicked, and by then it is assigned.
        mPopup_cameraWifiConnectFail = Dialog(this)
        mPopup_cameraWifiConnectFail!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mPopup_cameraWifiConnectFail!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mPopup_cameraWifiConnectFail!!.setContentView(layoutView)
        // A cancel by back press or outside touch dismisses without calling back(), like the final
        // Next step.
        mPopup_cameraWifiConnectFail!!.setCancelable(true)
        // Full-screen window on a transparent background, so the inflated layout draws its own
        // backdrop.
        mPopup_cameraWifiConnectFail!!.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )

        mPopup_cameraWifiConnectFail!!.setOnDismissListener {
        }
        // The popup is posted from onResume, so the activity may already be finishing when this
        // runs. Showing a dialog for a finishing or destroyed activity can throw, so it is skipped
        // then.
        if (!this.isFinishing && !this.isDestroyed) {
            mPopup_cameraWifiConnectFail!!.show()
        }
    }

}
