package comb.blackvuec

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import comb.commu.CommuDataExternalChangeListener
import comb.ctrl.BluetoothConnectionManager
import comb.ctrl.CloudController
import comb.ctrl.FirmwareSettingManager
import comb.ctrl.ThumbnailDownloadController
import comb.ctrl.WifiController
import comb.gui.ActionBar
import comb.gui.CalendarFileFilterDialog
import comb.gui.CustomDialog
import comb.gui.ListFileRow
import java.io.File

@SuppressLint("ClickableViewAccessibility", "NewApi")
class SDFileListActivity : AppCompatActivity(), CloudController.CloudControllerListener,
    CloudController.CloudCtrFileDownloadProgressListener, WifiController.WifiConnectionControllerListener,
    ThumbnailDownloadController.ThumbnailDownloadControllerListener, CommuDataExternalChangeListener,
    SwipeRefreshLayout.OnRefreshListener, CloudController.FileListListener
    , FirmwareSettingManager.FirmwareSettingManagerListener, View.OnTouchListener,
    BluetoothConnectionManager.BluetoothConnectionManagerListener {
    private lateinit var adapter: StickyHeaderAdapter
    private var isFiltering = false
    private lateinit var mActionBar: ActionBar
    private var mCalendarFileFilterOpened = false
    private var mCalendarFilterChanged = false
    private var mFileArray: Array<Array<String>>? = null
    private var mFileListMenuPopup: BottomSheetDialog? = null
    private var mReqSubStream = false
    private lateinit var resetAction: RightAction
    private var mHandler = MainHandler(this)
    private var mLastTouchFilePos = 0
    var mode = 0
    // mTempFileList is the list filtered by date in place. mFileList is the one indexed by row
    // view tags.
    private val mTempFileList = ArrayList<ListFileRow>()
    private val mFileList = ArrayList<ListFileRow>()
    private var mVodTokenMode = 0
    private var mSelectedDateArrayByCalendar = ArrayList<String>()
    private val mSelectedDateHashMap = HashMap<String, String>()

    // Multi Selected Date
    private val mEnableDateHashMap = HashMap<String, String>()
    private lateinit var btnCalendarFilter : Button
    private var mCalendarFileFilterPopup: CalendarFileFilterDialog? = null

    private val POPUP_TYPE_DOWNLOAD = 0

    @SuppressLint("NotifyDataSetChanged")
    private fun showPopup_CalendarFileFilter() {
        // The selection is cleared only before the first apply. Later openings start from the last
        // applied dates.
        if (!mCalendarFileFilterOpened) {
            clearSelectedDateHashMap()
        }

        initEnableDateHashMap()

        // These copies are snapshots handed to the dialog. Cancel restores the selection from
        // them, so edits made in the dialog are dropped.
        val tmpEnableDateMap = mEnableDateHashMap.clone() as HashMap<String, String>
        val tmpSelectedDateMap = mSelectedDateHashMap.clone() as HashMap<String, String>
        val tmpSelectedDateArrayByCalendar = mSelectedDateArrayByCalendar.clone() as ArrayList<String>
        var prevDateMap = HashMap<String,String>()
        prevDateMap.putAll(mSelectedDateHashMap)

        val applyFilter = View.OnClickListener {

            showLoadingFilter()

            mSelectedDateHashMap.clear()
            mSelectedDateHashMap.putAll(tmpSelectedDateMap)
            mEnableDateHashMap.clear()
            mEnableDateHashMap.putAll(tmpEnableDateMap)

            mSelectedDateArrayByCalendar = mCalendarFileFilterPopup!!.selectedDate
            mSelectedDateHashMap.clear()
            for (i in mSelectedDateArrayByCalendar.indices) {
                mSelectedDateHashMap[mSelectedDateArrayByCalendar[i]] = "true"
            }

            checkSelectedDateFile()
            adapter.notifyDataSetChanged()
            mCalendarFileFilterOpened = true

            // This is true when at least one date is selected, even if the selection is unchanged.
            mCalendarFilterChanged = !(mSelectedDateArrayByCalendar.size == 0)
            // isFiltering is only ever set here, never cleared. Reopening and applying the same
            // dates leaves it as it was.
            if (prevDateMap != mSelectedDateHashMap) {
                isFiltering = true
            }

            showResetFilterButton()
        }
        val cancelFilter = View.OnClickListener {
            clearSelectedDateHashMap(tmpSelectedDateMap, tmpSelectedDateArrayByCalendar)
        }

        // applyFilter reads mCalendarFileFilterPopup only when clicked, which is after this
        // assignment.
        mCalendarFileFilterPopup = CalendarFileFilterDialog(this, applyFilter, cancelFilter)

        mCalendarFileFilterPopup!!.setSelectedDateInfo(prevDateMap)

        mCalendarFileFilterPopup!!.setEnableDateInfo(tmpEnableDateMap)

        mCalendarFileFilterPopup!!.setRangeModeOnly(true)

        // This runs on every dismiss, after apply or cancel alike, so the file type filter is
        // always reapplied. Only WIFI_FILE mode passes mFileArray.
        mCalendarFileFilterPopup!!.setOnDismissListener{
            if(mode == WIFI_FILE){
                checkFileTypeFilter(mFileArray, false)
            }else{
                checkFileTypeFilter(null, false)
            }
        }

        mCalendarFileFilterPopup!!.show()
    }

    internal fun checkSelectedDateFile() {
        val fileListCount = mTempFileList.size

        // An empty selection means no date filter: the list is left whole and the button is shown
        // unselected.
        if (mSelectedDateArrayByCalendar.isNotEmpty()) {
            btnCalendarFilter.isSelected = true
            // The action bar swap is posted, so it runs after this method returns, not before the
            // loop below.
            mHandler.post {
                mActionBar.removeAllActions()
                mActionBar.addActionEx(
                    resetAction,
                    getString(R.string.s_reset_filter)
                )
            }

            // Drop files whose recording date (first 8 chars of the name) is not selected
            for (i in fileListCount - 1 downTo 0) {
                // Walking from the end means removeAt(i) only shifts rows that were already
                // checked, so no row is skipped. Header rows and names that fail
                // checkOriginalFileName are always kept.
                val fileRow: ListFileRow = mTempFileList[i]

                if (fileRow.rowType == ListFileRow.ROW_TYPE_FILE) {
                    val fileName: String = fileRow.mFileName!!
                    if (checkOriginalFileName(fileName)) {
                        // The 8-character name prefix must equal an entry of
                        // mSelectedDateArrayByCalendar exactly.
                        val dateString: String = fileName.substring(0, 8)

                        if (!mSelectedDateArrayByCalendar.contains(dateString)) {
                            mTempFileList.removeAt(i)
                        }
                    }
                }
            }
        } else {
            btnCalendarFilter.isSelected = false
        }
    }

    fun showPopupTips() {
        val layout = findViewById<View>(R.id.popup_sd_card_list_tips_bg) as LinearLayout?

        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layoutView = inflater.inflate(R.layout.popup_sd_card_list_tips, layout)

        val dialog = Dialog(this)

        val btnClose = layoutView.findViewById<Button>(R.id.btn_tips_close)

        btnClose.setOnClickListener { dialog.dismiss() }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(layoutView)

        dialog.setCancelable(false)
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // Returning true consumes every key. Back dismisses only on ACTION_UP, so one press closes
        // it once. With setCancelable(false), this and the close button are the only ways out.
        dialog.setOnKeyListener { dialogInterface, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) {
                    dialogInterface.dismiss()
                }
            }
            true
        }
        dialog.show()
    }

    // isTips picks the action: true shows the tips popup, false resets the filter.
    inner class RightAction(isTips: Boolean, isTextBg : Boolean) : ActionBar.AbstractAction(isTextBg) {
        var isTipsAction = isTips

        init {
            setTouchInterval(false)
        }
        override fun performAction(view: View?){
            if(isTipsAction){
                showPopupTips()
            }else{
                resetFilter()
            }
        }
    }


    private fun PopupMenuShowAndSetPosition(v: View) {
        // The row view's tag must hold its Int index into mFileList. fileDownload and
        // startSingleFileDownload read this saved position later.
        mLastTouchFilePos = v.tag as Int
        val row = mFileList[mLastTouchFilePos]

        val record_time = mFileListMenuPopup!!.findViewById(R.id.text_wifi_filelistmenu_time) as TextView?
        record_time!!.text = row.fileName_Date + " " + row.fileName_Time
        // In offline mode the cloud upload entry stays visible but cannot be used.
        if(PTA_Application.mOfflineMode){
            mFileListMenuPopup!!.findViewById<View>(R.id.text_filelistmenu_cloud_upload)!!.isEnabled = false
        }
        mFileListMenuPopup!!.show()
    }
    fun startFileCopyToInternal() {
        // From API 33 on, no runtime check is made here. Below that, both legacy storage
        // permissions must already be granted. Request code 1000 resumes in
        // onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)){
            fileDownload()
        }else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
                ActivityCompat.requestPermissions(this, arrayOf<String>(
                    Manifest.permission.READ_MEDIA_VIDEO),1000)
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                ActivityCompat.requestPermissions(this, arrayOf<String>(
                    Manifest.permission.READ_MEDIA_VIDEO),1000)
            }else {
                ActivityCompat.requestPermissions(this, arrayOf<String>(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE), 1000)
            }
        }
    }
    private fun showGotoPermissionCheckSettingPopup(){
        val message = getString(R.string.photo_library_access_disabled)
        val mOKListener =  View.OnClickListener {
            val myAppSettings: Intent?
            myAppSettings = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            myAppSettings.addCategory(Intent.CATEGORY_DEFAULT)
            myAppSettings.data =
                Uri.parse("package:" + PTA_Application.getAppContext().packageName)
            myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            myAppSettings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            PTA_Application.getAppContext().startActivity(myAppSettings)

        }
        val mCancelListener = View.OnClickListener { }
        val dialog = CustomDialog(
            this,
            0,
            message,
            "",
            mOKListener,
            true
        )
        dialog.setButtonText(getString(R.string.goto_location_service_setup), getString(R.string.button_cancel))
        dialog.setCancelable(false)
        dialog.show()
    }

    fun fileDownload() {
        val row = mFileList[mLastTouchFilePos]
        val pathString = row.directory + "/" + row.mFileName
        val fileSize = row.fileSize
        fileCopyToInternalMemory(pathString as String, fileSize as Int)
    }
    fun subFileDownload() {
        val row = mFileList[mLastTouchFilePos]
        val pathString = row.mFileName!!.replace(".", "S.")

        showPopup_SelectUploadVideoType(row)
    }

    private fun showSelectDownloadStreamType(position: Int){
        val filePath = mFileList[position].filePath

        // Substream files are fetched as they are, with mReqSubStream false. Any other file first
        // asks for quality and type.
        if(PTA_Application.isSubstreamFile(filePath)){
            mReqSubStream = false
            startSingleFileDownload()
        }else{
            showPopup_SelectVideoQualityAndType(POPUP_TYPE_DOWNLOAD, false)
        }
    }

    private fun startSingleFileDownload(){
        val position = mLastTouchFilePos
        val row = mFileList[position]

        // A row with fileType 1 needs a VOD token before copying. The copy continues once the
        // token arrives.
        if(row.fileType == 1) {
            mVodTokenMode = VOD_TOKEN_COPY_TO_INTERNAL
            getVodToken(row.mFileName as String)
        }else {
            val downloadingPath = ""
            fileCopyToInternal(downloadingPath)
        }
    }

    private fun getVodToken(fileName:String){
        var file_name = fileName
        if(mVodTokenMode == VOD_TOKEN_COPY_TO_INTERNAL){
            // The substream name inserts "S" before the extension, for example "A.mp4" becomes
            // "AS.mp4". Names already containing "S.mp4" are kept as they are.
            if(mReqSubStream && file_name.contains("S.mp4") == false){
                file_name = file_name.replace(".mp4", "S.mp4")
            }
        }

        mCloudCtr.getVODToken(mCloudCtr.serialNumber,file_name)
    }


    private fun fileCopyToInternal(vodToken : String){
        val row = mFileList[mLastTouchFilePos]
        row.vodToken = vodToken

        val path = PTA_Application.getDownloadedVideosPath() + "/"
        val directory = File(path)
        // mkdirs also creates any missing parent folders of the download path.
        if (!directory.exists()) {
            if (!directory.exists()) directory.mkdirs()
        }
    }


    fun fileCopyToInternalMemory(pathString: String?, fileSize: Int) {

        // Thumbnail fetching stops before the stream choice is offered.
        stopGetThumbnailImage()

        showSelectDownloadStreamType(mLastTouchFilePos)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            // Live view starts whatever the result was.
            100->{
                playLiveView()
            }
            1000->{
                // Only the first requested permission decides. A grant restarts fileDownload, and
                // a refusal offers the app settings screen.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fileDownload()
                }else{
                    showGotoPermissionCheckSettingPopup()
                }
            }
            3000->{
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // The result covers only the first permission, so every permission the scan
                    // needs is checked again before starting it.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            startBatteryScan()
                        }
                    }else{
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            startBatteryScan()
                        }
                    }
                }
            }
        }
    }

    fun alert_ok_dialog(title: String) {
        CustomDialog(this, R.drawable.dinfo, "", title, true, false).show()
    }

    fun checkWeakRssiAndQuit() : Boolean {
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val rssi = wifiManager.connectionInfo.rssi

        // A reading of -81 dBm or lower counts as too weak. For example, -85 shows the error and
        // OK closes the screen, while -80 continues.
        if(rssi < -80) {
            val message = getString(R.string.no_wifi_signal_error)
            val mOKListener = View.OnClickListener { finish() }
            CustomDialog(
                this,
                R.drawable.dinfo,
                "",
                message,
                mOKListener
            ).show()
            // true tells the caller the screen is closing and it should not go on.
            return true
        }
        return false
    }
}
