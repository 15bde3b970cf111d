package comb.blackvuec

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import comb.ctrl.CloudController
import comb.ctrl.CloudUserPermissionController
import comb.ctrl.StorageWarningMessageDisplayManager
import comb.ctrl.ThumbnailDownloadController
import comb.gui.CalendarFileFilterDialog
import comb.gui.CustomDialog
import comb.gui.ListFileRow
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

// This file is one excerpt of the CloudStorageActivity class. It covers the calendar file filter,
// the selected-date bookkeeping, camera validity, permission checks, expiry text and usage
// warnings. Members declared in the other excerpts that this code uses:
//   val mHandler: Handler
//   val pageAdapter: CloudStorageFragmentAdapter
//   fun checkFileTypeFilter(fileListAll: ArrayList<ListFileRow>)
//   fun showResetFilter(show: Boolean)
//   fun checkFiltering(): Boolean
//   val fileList: ArrayList<ListFileRow>
//   val fileListAll: ArrayList<ListFileRow>
//   val fileListView: RecyclerView
//   companion object
class CloudStorageActivity : AppCompatActivity(), CloudController.CloudControllerListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener
                            , CloudController.FileListListener, CloudController.CloudCtrFileDownloadProgressListener {

    private lateinit var mListCameraArray: ArrayList<CloudListCameraActivity.ListCameraRow>
    private val mEnableDateHashMap = HashMap<String, String>()

    private var mCalendarFileFilterPopup: CalendarFileFilterDialog? = null
    private var mCalendarFileFilterOpened = false
    private var mCalendarFilterChanged = false
    private var mFilterArray: Array<Boolean>? = null

    private var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null
    private var mCurPos = 0

    private fun initEnableDateHashMap() {
        mEnableDateHashMap.clear()
        for (fileRow: ListFileRow in fileListAll) {
            if (fileRow.rowType == ListFileRow.ROW_TYPE_FILE) {
                val fileName = fileRow.mFileName!!
                if (checkOriginalFileName(fileName)) {
                    // The first 8 digits are the date key. Several files on the same day share one
                    // entry, and only the key's presence matters.
                    mEnableDateHashMap.put(fileName.substring(0, 8), "true")
                }
            }
        }
    }

    private fun checkOriginalFileName(fileName: String): Boolean {
        // Matches names that start with 8 digits, an underscore and 6 digits, then at least one
        // non-space character and one more character. Only such names take part in date filtering.
        return Pattern.matches("^\\d{8}\\_\\d{6}\\S+.", fileName)
    }

    private fun clearSelectedDateHashMap() {
        clearSelectedDateHashMap(getSelectedDateHashMap(), getSelectedDateArrayByCalendar())
    }

    private fun clearSelectedDateHashMap(selectedDateHashMap: HashMap<String, String>, selectedDateArrayByCalendar: ArrayList<String>?) {
        selectedDateHashMap.clear()
        selectedDateArrayByCalendar?.clear()
    }

    fun showPopup_CalendarFileFilter(button: Button) {
        var mSelectedDateArrayByCalendar: ArrayList<String>? = getSelectedDateArrayByCalendar()
        val selectedDateHashMap = getSelectedDateHashMap()
        val tempSelectedDates = HashMap<String, String>()
        tempSelectedDates.putAll(selectedDateHashMap)
        mCalendarFileFilterOpened = true
        initEnableDateHashMap()
        // These snapshots are what the popup edits, so Cancel leaves the fragment's real selection
        // untouched.
        val tempEnableDateHashMap = mEnableDateHashMap.clone() as HashMap<String, String>
        val tempSelectedDateHashMap = selectedDateHashMap.clone() as HashMap<String, String>
        // The getter never returns null, so this clone always succeeds.
        var tempSelectedDateArray: ArrayList<String>? = mSelectedDateArrayByCalendar.clone() as ArrayList<String>
        val OKClickListener: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(view: View?) {
                val popupSelectedDateArray = mCalendarFileFilterPopup!!.selectedDate
                tempSelectedDateArray = popupSelectedDateArray
                selectedDateHashMap.clear()
                val iter: MutableIterator<String> = tempSelectedDateArray!!.iterator()
                while (iter.hasNext()) {
                    val date = iter.next()
                    selectedDateHashMap.put(date, "true")
                }
                setSelectedDates()
                mEnableDateHashMap.clear()
                // Restores the enabled dates captured when the popup opened, in case the list was
                // rebuilt while it was showing.
                mEnableDateHashMap.putAll(tempEnableDateHashMap)
                // This is the same list object that setSelectedDates just refilled, provided
                // mCurPos has not changed, so it reflects the new selection.
                mCalendarFilterChanged = mSelectedDateArrayByCalendar!!.size != 0
                mCalendarFileFilterOpened = false
                // Check selected filtering
                showResetFilter(checkFiltering())
                // The list scrolls to the top only when the date selection actually changed, not
                // on every OK.
                if (!tempSelectedDates.equals(selectedDateHashMap)) {
                    fileListView.scrollToPosition(0)
                }
                checkFileTypeFilter(fileListAll)
            }
        }
        val cancelClickListener = View.OnClickListener {
            // Only the popup's copies are cleared; the fragment's map and list keep their previous
            // dates.
            clearSelectedDateHashMap(tempSelectedDateHashMap, tempSelectedDateArray)
        }
        mCalendarFileFilterPopup = CalendarFileFilterDialog(this, OKClickListener, cancelClickListener)
        mCalendarFileFilterPopup!!.setSelectedDateInfo(tempSelectedDateHashMap)
        mCalendarFileFilterPopup!!.setEnableDateInfo(tempEnableDateHashMap)
        mCalendarFileFilterPopup!!.setRangeModeOnly(true)
        mCalendarFileFilterPopup!!.setOnDismissListener {
            // Runs after both OK and Cancel, so the button shows whether any date filter is still
            // in force.
            button.isSelected = selectedDateHashMap.size != 0
        }
        mCalendarFileFilterPopup!!.show()
    }

    internal fun checkSelectedDateFile(mFileList: ArrayList<ListFileRow>, mSelectedDateArrayByCalendar: ArrayList<String>?) {
        var fileRow: ListFileRow
        var fileName: String
        var fileDate: String?
        val cnt = mFileList.size

        if (mSelectedDateArrayByCalendar != null && !mSelectedDateArrayByCalendar.isEmpty()) {
            getCalendarFilter().isSelected = true
            // Walks backwards so removeAt does not shift the indices still to be visited.
            for (i in cnt-1 downTo 0) {
                fileRow = mFileList[i]
                if (fileRow.rowType == ListFileRow.ROW_TYPE_FILE) {
                    fileName = fileRow.mFileName!!
                    // Non-file rows, and files whose names do not match the pattern, are never
                    // removed by the date filter.
                    if (checkOriginalFileName(fileName)) {
                        fileDate = fileName.substring(0, 8)
                        if (!mSelectedDateArrayByCalendar.contains(fileDate))
                            mFileList.removeAt(i)
                    }
                }
            }
        } else {
            getCalendarFilter().isSelected = false
        }

        mFilterArray = getFilterArray()

        // Needs a filter array with at least 4 entries. Any active filter means the reset control
        // is shown.
        val isReset = getCalendarFilter().isSelected or mFilterArray!![0] or mFilterArray!![1] or mFilterArray!![2] or mFilterArray!![3]
        // Posted to mHandler, so the reset control is updated after this method returns.
        mHandler.post { showResetFilter(isReset) }
    }

    fun showNoVideo(show: Boolean) {
        // mCurPos 0 selects the MyDrive fragment; any other value selects the live event upload
        // fragment.
        if (mCurPos == 0)
            pageAdapter.mFragmentStorageMyDrive.showNOVideos(show)
        else
            pageAdapter.mFragmentLiveEventUpload.showNOVideos(show)
    }

    fun getCalendarFilter(): Button {
        if (mCurPos == 0)
            return pageAdapter.mFragmentStorageMyDrive.btnCalendarFilter
        else
            return pageAdapter.mFragmentLiveEventUpload.btnCalendarFilter
    }

    fun getSelectedDateArrayByCalendar(): ArrayList<String> {
        if (mCurPos == 0)
            return pageAdapter.mFragmentStorageMyDrive.mSelectedDateArrayByCalendar
        else
            return pageAdapter.mFragmentLiveEventUpload.mSelectedDateArrayByCalendar
    }

    fun getSelectedDateHashMap(): HashMap<String, String> {
        if (mCurPos == 0)
            return pageAdapter.mFragmentStorageMyDrive.mSelectedDateHashMap
        else
            return pageAdapter.mFragmentLiveEventUpload.mSelectedDateHashMap
    }

    fun checkValidCamera(cameraName: String): Boolean {
        // An unknown label counts as valid. Only a matching row marked invalid returns false, and
        // any one such row is enough.
        for(camera: CloudListCameraActivity.ListCameraRow in mListCameraArray) {
            if (camera.label.equals(cameraName)) {
                if (!camera.isValid)
                    return false
            }
        }

        return true
    }

    private fun showGotoPermissionCheckSettingPopup() {
        val msg = getString(R.string.photo_library_access_disabled)
        val okButtonClickListener = View.OnClickListener {
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:" + PTA_Application.getAppContext().packageName)
            // NEW_TASK is required because the activity is started from the application context,
            // not from this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            PTA_Application.getAppContext().startActivity(intent)
        }

        val cancelButtonClickListener = View.OnClickListener { }

        val resultDialog = CustomDialog(this, R.drawable.dinfo, "", msg, okButtonClickListener, true)
        resultDialog.setButtonText(getString(R.string.goto_location_service_setup), getString(R.string.button_cancel))
        resultDialog.setCancelable(false)
        resultDialog.show()
    }

    private fun resetPlayedVideo() {
        fileList.forEach { it.isPlayed = false }
        if (mCurPos == 0) {
            pageAdapter.mFragmentStorageMyDrive.mFileAdapter?.notifyDataSetChanged()
        } else {
            pageAdapter.mFragmentLiveEventUpload.mFileAdapter?.notifyDataSetChanged()
        }
    }

    private fun setSelectedDates() {
        if (mCurPos == 0) {
            pageAdapter.mFragmentStorageMyDrive.mSelectedDateArrayByCalendar.clear()
            pageAdapter.mFragmentStorageMyDrive.mSelectedDateArrayByCalendar.addAll(mCalendarFileFilterPopup!!.selectedDate)
        } else {
            pageAdapter.mFragmentLiveEventUpload.mSelectedDateArrayByCalendar.clear()
            pageAdapter.mFragmentLiveEventUpload.mSelectedDateArrayByCalendar.addAll(mCalendarFileFilterPopup!!.selectedDate)
        }
    }
    var isShowUsagePopup = false

    fun showPopup_usageWarning(usage: Float, limit: Float) {
        // One-shot: the popup shows once per time isShowUsagePopup is set to true.
        if (!isShowUsagePopup) return
        isShowUsagePopup = false
        // The percentage is truncated, e.g. 4.5 of 5.0 gives 90. A limit of 0 gives Int.MAX_VALUE,
        // or 0 when usage is also 0.
        var usagePercent = ((usage / limit) * 100).toInt()
        val warningMessageDisplayManager = StorageWarningMessageDisplayManager.getStorageWarningMessageDisplayManager(this@CloudStorageActivity)
        if (warningMessageDisplayManager.oldDataCheck(mCloudCtr.userEmail))
            warningMessageDisplayManager.resetStorageUsageInfo()
        // mListCameraRow must already be set here.
        warningMessageDisplayManager.showStorageWarningMessage(mCloudCtr.userEmail, mListCameraRow!!.serialNumber, usagePercent)
    }

    fun getShowExpireText(fileDate: String): Int {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val cal = Calendar.getInstance()
        cal.timeZone = TimeZone.getDefault()
        // Formatting and re-parsing today drops the time of day, so both values are local
        // midnights and diff is a whole number of days.
        val date = format.format(cal.time)
        cal.setTime(format.parse(fileDate))
        val fileDateTime = cal.getTime().getTime()
        val nowDateTime = format.parse(date).time
        var diff = fileDateTime - nowDateTime

        // With today as day 0, a file date one day ahead gives 86,400,000 ms, so 24 is returned.
        // Two days ahead gives 2, three days gives 3, and anything later gives 0. Today and past
        // dates also fall into 24.
        if (diff <= (86400 * 1000L)) return 24
        else if (diff <= (86400 * 1000L) * 2) return 2
        else if (diff <= (86400 * 1000L) * 3) return 3
        else
            return 0
    }

    fun getMoreNoExpTime(currentHeaderExpTime: Int, newExpTime: Int) :String {
        var str = ""
        // 0 is the "no expiry" code from getShowExpireText.
        if (newExpTime == 0) {
            return "" // not display
        }
        if (currentHeaderExpTime == 0) {
            // now none message, display now message
        } else if (newExpTime != 24 && newExpTime <= currentHeaderExpTime) {
            // new message expires sooner, display it
        } else if (newExpTime == 24) {
            // 24 hours message is always displayed
        } else {
            return ""
        }

        // Any code other than 2, 3 or 24 yields an empty string.
        if (newExpTime == 2) {
            str = getString(R.string.s_videos_will_expire_in_2_days)
        } else if (newExpTime == 3) {
            str = getString(R.string.s_videos_will_expire_in_3_days)
        } else if (newExpTime == 24) {
            str = getString(R.string.s_videos_will_expire_in_24_hours)
        }

        return str
    }

    fun showPopupTips() {
        val layout : LinearLayout = findViewById(R.id.popup_sd_card_list_tips_bg)
        val inflater : LayoutInflater = getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout2 = inflater.inflate(R.layout.popup_live_event_upload_tips, layout)
        val tipsPopup = Dialog(this)
        val closeButton: Button = layout2.findViewById(R.id.btn_tips_close)
        closeButton.setOnClickListener({
            tipsPopup.dismiss()
        })

        // Must be requested before setContentView.
        tipsPopup.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window : Window? = tipsPopup.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        tipsPopup.setContentView(layout2)
        tipsPopup.setCancelable(false)
        // Set after setContentView so the transparent window fills the screen.
        tipsPopup.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        tipsPopup.setOnKeyListener( object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                    dialog?.dismiss()
                }
                // Every key is consumed. Back closes the popup only on key release, since the
                // dialog is not cancelable.
                return  true
            }
        })
        tipsPopup.show()
    }

    fun checkDownloadPermission(fileType: Int) : Boolean {
        // The "User" type never gets downloads, whatever the individual permissions say.
        if (mCloudPasswordCtr.userType.compareTo("User") == 0) {
            return false
        } else {
            val download = CloudUserPermissionController.getValue(CloudUserPermissionController.PERMISSION_FILE_DOWNLOAD)
            val liveView = CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_DEVICE_FILE_PLAY)
            val playbackView = CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_CLOUD_FILE_PLAY)
            // -1 means the download permission is absent. Any other value counts as granted.
            val downloadPermission = if (download != -1) true else false
            // file type 1 is a file on the device
            if (fileType == 1) {
                return downloadPermission && liveView
            } else {
                return downloadPermission && playbackView
            }
        }
    }

    fun getFilterArray(): Array<Boolean> {
        return if (mCurPos == 0) {
            pageAdapter.mFragmentStorageMyDrive.filterArray
        } else {
            pageAdapter.mFragmentLiveEventUpload.filterArray
        }
    }
}
