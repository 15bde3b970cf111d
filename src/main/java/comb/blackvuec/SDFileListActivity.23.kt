package comb.blackvuec

import android.app.ProgressDialog
import android.net.wifi.WifiManager
import android.os.AsyncTask
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import comb.android.common.MutableBoolean
import comb.blackvuec.Configuration.ConfigurationAppSettingAct
import comb.commu.CommuDataExternalChangeListener
import comb.ctrl.BluetoothConnectionManager
import comb.ctrl.CloudController
import comb.ctrl.CloudUserPermissionController
import comb.ctrl.FirmwareSettingManager
import comb.ctrl.ThumbnailDownloadController
import comb.ctrl.WifiController
import comb.gui.ActionBar
import comb.gui.CustomDialog
import comb.gui.ListFileRow

class SDFileListActivity : AppCompatActivity()
                         , CloudController.CloudControllerListener
                         , CloudController.CloudCtrFileDownloadProgressListener
                         , WifiController.WifiConnectionControllerListener
                         , ThumbnailDownloadController.ThumbnailDownloadControllerListener
                         , CommuDataExternalChangeListener
                         , SwipeRefreshLayout.OnRefreshListener
                         , CloudController.FileListListener
                         , FirmwareSettingManager.FirmwareSettingManagerListener
                         , View.OnTouchListener
                         , BluetoothConnectionManager.BluetoothConnectionManagerListener
{
    private var mListCameraRow : CloudListCameraActivity.ListCameraRow ? = null
    private var mode        = 0
    var isPlayVideo         = false
    private var mWifiConnectionCtr :WifiController ?= null
    private lateinit var mFWModelName : String
    private lateinit var mFWVersionName : String
    private var mVodTokenMode = 0
    private var mLastTouchFilePos = 0
    private var mReqSubStream = false


    private lateinit var ssid               : String


    // Adapter for the file list whose rows are either date headers or files. DOUBLE_CLICK_TIMEOUT,
    // in milliseconds, is the window for telling a single tap from a double tap on cloud files.
    inner class StickyHeaderAdapter(
        private var fileList: ArrayList<ListFileRow>,
        private val DOUBLE_CLICK_TIMEOUT: Int
    ) : RecyclerView.Adapter<StickyHeaderAdapter.ViewHolder>() {

        //for double touch check
        private var firstClickTime: Long = 0
        private var touchCount = 0
        private var doubleTouch = false

        // Click on a file row
        private fun handleRowClick(i: Int) {
            // Taps are ignored while a video is playing, so a second tap cannot start another
            // playback.
            if (isPlayVideo)
                return
            mLastTouchFilePos = i
            if (mode == WIFI_FILE) {
                // Models without sub-stream support skip the stream settings and the quality popup
                // and play at once.
                if (PTA_Application.isSupportSubStreamModel(mFWModelName, mFWVersionName) == false) {
                    fileSelected(mLastTouchFilePos)
                    return
                }
                val streamConfig = ConfigurationAppSettingAct.ReadStreamTypeConfig()
                // A missing or non-numeric setting counts as 0. Only a value of 1 requests the sub
                // stream.
                val stream :Int        = if (streamConfig != null) streamConfig.toIntOrNull() ?: 0 else 0
                mReqSubStream   = (stream == 1)
                val _diaply = ConfigurationAppSettingAct.ReadStreamTypeSelectNotDisplayConfig()
                val dontdispray :Int = if (_diaply != null) _diaply.toIntOrNull() ?: 0 else 0
                // A stored value of 10 always skips the quality popup. A missing or non-numeric
                // value counts as 0.
                if (dontdispray == 10) {
                    fileSelected(mLastTouchFilePos) //Don't show popup, just go to play
                } else {
                    if (PTA_Application.isDisplayStreamTypeSelect(mFWModelName, mFWVersionName)) {
                        //show popup for select quality
                        showPopup_SelectVideoQualityAndType(getPOPUP_TYPE_PLAY(), false)
                        // When the value is still 0, "1" is stored after the popup is shown, so
                        // later taps read 1 instead of 0.
                        if (dontdispray == 0) {
                            ConfigurationAppSettingAct.WriteStreamTypeSelectNotDiaplayConfig("1")
                        }
                    } else
                        fileSelected(mLastTouchFilePos)
                }
            }
            else if (mode == CLOUD_FILE) {
                // Without play permission the tap only shows a message and the tap timing is not
                // started.
                if (CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_DEVICE_FILE_PLAY) == false) {
                    val tmpMessage = getString(R.string.not_have_permission)
                    val customDialog: CustomDialog? = CustomDialog(applicationContext,
                        0,
                        "",
                        tmpMessage, true, false)
                    customDialog!!.show()
                    return
                }
                if (mFileList[i].rowType == ListFileRow.ROW_TYPE_FILE) {
                    val fileName = mFileList[i].mFileName
                    val fileType = mFileList[i].fileType
                    //Handle single and double touches for the file list
                    if (firstClickTime == 0L) {
                        // First tap: the time is recorded and the row action is delayed by
                        // DOUBLE_CLICK_TIMEOUT, so a second tap has that long to arrive.
                        firstClickTime = SystemClock.elapsedRealtime()
                        doubleTouch    = false
                        mLastTouchFilePos = i
                        // The delayed block reads mLastTouchFilePos when it runs, not when it was
                        // posted. A tap on another row in the meantime changes which row it acts
                        // on.
                        Handler().postDelayed({
                            touchCount = 3
                            firstClickTime = 0L
                            // The list may have shrunk during the delay, so the index is checked
                            // again.
                            if(i < mFileList.size)
                            {
                                val item = mFileList[i]
                                if(PTA_Application.isSupportSubStreamModel(mListCameraRow!!.Model, mListCameraRow!!.FWVersion))
                                {
                                    // A file that is already a sub-stream file is opened as it is,
                                    // with no quality popup.
                                    if( PTA_Application.isSubstreamFile(item.mFileName) == true)
                                    {
                                        createCustomProgress("", resources.getString(R.string.please_wait))
                                        fileListSingleTouch(mLastTouchFilePos)
                                    }
                                    else
                                    {
                                        // fileType 1 is a video, as in gotoFilePlay. It always
                                        // requests the sub stream without asking.
                                        if( item.fileType == 1)
                                        {
                                            mReqSubStream = true
                                            createCustomProgress("", resources.getString(R.string.please_wait))
                                            fileListSingleTouch(mLastTouchFilePos)
                                        }
                                        else
                                        {
                                            showPopup_SelectVideoQualityAndType(getPOPUP_TYPE_DOWNLOAD(), false)
                                        }
                                    }
                                }
                                else
                                {
                                    mReqSubStream = false
                                    createCustomProgress("", resources.getString(R.string.please_wait))
                                    fileListSingleTouch(mLastTouchFilePos)
                                }
                            }
                        }, DOUBLE_CLICK_TIMEOUT.toLong())
                        // touchCount goes back to 0 after four timeouts, for example 1200 ms when
                        // the timeout is 300 ms.
                        Handler().postDelayed({ touchCount = 0 }, (4 * DOUBLE_CLICK_TIMEOUT).toLong())
                    } else {
                        // A second tap on a different row only moves the target and leaves
                        // firstClickTime set.
                        if (mLastTouchFilePos != i) {
                            mLastTouchFilePos = i
                            return
                        }
                        val timeElapsed = SystemClock.elapsedRealtime() - firstClickTime
                        firstClickTime = 0
                        // Only the same row tapped inside the window counts as a double touch.
                        if (timeElapsed < DOUBLE_CLICK_TIMEOUT) { //its a double touch
                            PTA_Application.log("i", getTAG(), "doubleTouch    $mLastTouchFilePos" + "   " + touchCount)
                            doubleTouch = true
                        }
                    }
                }
            }
        }

        fun fileListSingleTouch(pos: Int) {
            gotoFilePlayAndStopGetThumbnailImage(pos)
        }

        fun gotoFilePlay(pos: Int) {
            if (mFileList[pos].rowType == ListFileRow.ROW_TYPE_FILE) {
                if (mFileList[pos].fileType == 1) { //1: video
                    // The token mode is set before the token is requested.
                    mVodTokenMode = VOD_TOKEN_FILE_PLAY
                    var filename = mFileList[pos].mFileName!!
                    filename =
                        if (PTA_Application.checkCloudNative3Support(mListCameraRow!!.Model, mListCameraRow!!.FWVersion)) {
                            filename
                        } else {
                            // Asks for the sub-stream file by suffix, for example "abc.mp4"
                            // becomes "abcS.mp4". The contains check stops the suffix being added
                            // twice.
                            if (mReqSubStream && filename.contains("S.mp4") == false)
                                filename.replace(".mp4", "S.mp4")
                            else
                                filename
                        }
                    getVodToken(filename)
                }
            }
        }

        override fun getItemCount(): Int {
            return fileList.size
        }

        /**
         * A position past the end is treated as not a header instead of throwing.
         */
        fun isHeader(position: Int): Boolean {
            try {
                return fileList[position].isHeader()
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }
            return false
        }

        fun getHeaderView(list: RecyclerView, position: Int): View? {
            // Returns null for a position past the end of the list.
            if (fileList.size > position) {
                val item = fileList[position]
                val view = LayoutInflater.from(list.context)
                    .inflate(R.layout.row_list_header, list, false)
                val textView = view.findViewById<TextView>(R.id.list_title_text)
                val title = item.fileName_Date
                textView.setText(title)
                return view
            }
            return null
        }

        fun clear() {
            fileList.clear()
            notifyDataSetChanged()
        }

        fun setlistMenuOnClickListener(listener: View.OnClickListener) {
            // The listener is not kept
        }

// Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val headerSection: View
            val sectionText: TextView
            val fileName: TextView
            val fileTypeIcon: ImageView
            val fileTypeDetailMessage: TextView
            val thumbView: ImageView
            val iconView: ImageView
            val btnFileMenu: Button
            val videoQualityTxt: TextView

            init{
                headerSection = view.findViewById(R.id.list_title)
                headerSection.setOnClickListener(null)
                sectionText = view.findViewById(R.id.list_title_text)
                fileName = view.findViewById(R.id.label_wifi_listfile_filename_time)
                fileTypeIcon = view.findViewById(R.id.img_wifi_listfile_file_type)
                fileTypeDetailMessage = view.findViewById(R.id.text_wifi_listfile_event_type)
                thumbView = view.findViewById(R.id.img_wifi_listfile_thumbnail)
                iconView = view.findViewById(R.id.img_wifi_listfile_icon)
                iconView.visibility = View.GONE
                btnFileMenu = view.findViewById(R.id.btn_wifi_listfile_menu)
                videoQualityTxt = view.findViewById(R.id.listfile_video_quality)

            }


        }


    }

    inner class TipAction(isTextBg: Boolean) : ActionBar.AbstractAction(isTextBg){
        override fun performAction(view: View?) {
            showPopupTips()
        }
    }



    // Turns Wi-Fi off and on again, selects the network for ssid and MAC, then logs in through
    // mWifiConnectionCtr.
    inner class WifiActivateLollipopAsyncTask() : AsyncTask<Void, String, Void>() {
        var ssid        : String ? = null
        var MAC         : String ? = null
        var password    : String ? = null
        var isAutoLogin = true
        private var dialog: ProgressDialog? = null
        private val cancel_oper = MutableBoolean(false)

        override fun onCancelled() {
            // Sets the flag that the retry loop in doInBackground checks.
            cancel_oper.setBoolean(true)
            try {
                if (dialog != null) {
                    dialog!!.dismiss()
                    dialog = null
                }
            } catch (e: java.lang.Exception) {
            }
        }

        override fun onPostExecute(result: Void?) {
            try {
                if (dialog != null) {
                    dialog!!.dismiss()
                    dialog = null
                }
            } catch (e: java.lang.Exception) {
            }
            Log.e("Wifi login", "wifi_login   login    " + ssid + "   " + MAC)
            super.onPostExecute(result)
        }

        override fun doInBackground(vararg params: Void?): Void? {
            val wifiMgr =
                (applicationContext.getSystemService(WIFI_SERVICE) as WifiManager)
            // Wi-Fi must be fully off before it is turned back on. This loop polls every 100 ms
            // until the adapter reports disabled.
            wifiMgr.isWifiEnabled = false
            Log.e(getTAG(), "wifi_login   wifiMgr.setWifiEnabled(false)  ")
            while (wifiMgr.isWifiEnabled != false) {
                try {
                    Thread.sleep(100)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            wifiMgr.isWifiEnabled = true
            Log.e(getTAG(), "wifi_login   wifiMgr.setWifiEnabled(true)  ")
            var i = 0
            // Up to 14 rounds (i from 0 to 13), about one second apart, waiting for Wi-Fi to come
            // back.
            while (i <= 13) {
                // Cancel is checked at the start of each round, so cancelling stops the task
                // within about one second.
                if (cancel_oper.getBoolean() == true) return null
                i++
                if (wifiMgr.isWifiEnabled == false) {
                    try {
                        Thread.sleep(1000)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    continue
                }

                //Wifi Enabled
               enableNework(ssid!!, MAC!!, applicationContext)
                Log.e("Wifi login", "wifi_login   enableNework   " + ssid + "   " + MAC)
                mWifiConnectionCtr?.login(ssid, password, MAC, isAutoLogin)
                return null
            }

            //Wifi did not come up within 14 tries, try to log in anyway
            mWifiConnectionCtr?.login(ssid, password, MAC, isAutoLogin)
            return null
        }

        override fun onPreExecute() {}


    }
}
