package comb.blackvuec

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import comb.ctrl.CloudController
import comb.ctrl.ThumbnailDownloadController
import comb.fragment.StorageLiveEventUploadFragment
import comb.fragment.StorageMyDriveFragment
import comb.gui.ActionBar
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class CloudStorageActivity : AppCompatActivity(),
    CloudController.CloudControllerListener,
    ThumbnailDownloadController.ThumbnailDownloadControllerListener,
    CloudController.FileListListener, CloudController.CloudCtrFileDownloadProgressListener {

    /**
     * 多选删除Item类
     *
     */
    inner class RightAction : ActionBar.AbstractAction() {
        init {
            super.setTouchInterval(false)
        }

        override fun performAction(view: View?) {
            // Selected files are collected and the action index is reset to 0 before the
            // confirmation opens.
            getSelectedFiles()
            mActionFileIndex = 0
            val isSelectAll = selectAll
            multiFileDeleteConfirm(isSelectAll, true)
        }
    }

    /**
     * 多选删除Item类
     *
     */
    inner class HomeAction : ActionBar.AbstractAction {
        constructor(iconId: Int, presIconId: Int) : super(iconId, presIconId) {
            super.setTouchInterval(false)
        }

        override fun performAction(view: View?) {
            setMultiFileSelectMode(false)
        }
    }

    private var isFiltering = false
    private var isFilteringTime: Long = 0
    var isGetQueueList = false
    private val FILE_REFRESH_KEY: Int
    private var mSelectedCount = 0 //已选文件数量
    private val FILE_CLOUD_LIST: Int
    private val FILE_DELETE: Int
    private var mCurMode = 0
    val mListCameraArray: ArrayList<CloudListCameraActivity.ListCameraRow>
    private var mCloudStorageUsage: String
    private var mCloudStorageLimit: String
    private var mCurPos = 0
    private var mUserType: String
    private var psnList: String
    private val FILTER_LOADING_DELAY_TIME: Long
    private val SHOW_LOADING_FILE_COUNT: Int

    /**
     * 多选删除
     */
    fun initActionBar() {
        mActionBar = findViewById<View>(R.id.storage_actionbar) as ActionBar

        //home
        mActionBar!!.setHomeAction(
            HomeAction(
                R.drawable.img_actionbar_close,
                R.drawable.img_actionbar_close_on
            )
        )

        //title
        mActionBar!!.setTitle(R.string.s_multi_delete_mode)


        //删除
        mDeleteButtonView =
            mActionBar!!.inflateActionEx(RightAction(), ActionBar.ACTION_TYPE_TEXT)
        // This must come after mDeleteButtonView is assigned, because setDeleteCount dereferences
        // it with !!.
        setDeleteCount(0)

        mActionBar!!.addActionEx(mDeleteButtonView)
    }

    fun setDeleteCount(cnt: Int) {
        mSelectedCount = cnt
        // Locale.US keeps the digits Western. For example, cnt 3 gives the delete label followed
        // by " (3)". When cnt is 0 the suffix is dropped.
        var count = String.format(Locale.US, " (%d)", mSelectedCount)
        val itemTextView: TextView =
            mDeleteButtonView!!.findViewById<View>(R.id.actionbar_item_text) as TextView
        itemTextView.setTextColor(getColor(R.color.text_color_red))
        val deleteButton =
            mDeleteButtonView!!.findViewById<View>(R.id.actionbar_item_text_btn) as ImageButton //delete button
        // With nothing selected, the button and its label are disabled and shown in the disabled
        // red.
        if (mSelectedCount == 0) {
            deleteButton.isEnabled = false
            itemTextView.isEnabled = false
            itemTextView.setTextColor(getColor(R.color.red1_dis))
            count = ""
        } else {
            deleteButton.isEnabled = true
            itemTextView.isEnabled = true
            itemTextView.setTextColor(getColor(R.color.red1))
        }
        itemTextView.text = getString(R.string.delete) + count
    }

    /**
     * 进入正常模式和多选删除模式切换
     */
    fun setMultiFileSelectMode(multiMode: Boolean) {
        // Both directions clear the count and uncheck every item, so no selection carries over
        // between modes.
        setDeleteCount(0)
        showGNB(!multiMode)
        if (fileAdapter != null) fileAdapter!!.setCheckAll(false)
        if (multiMode) {
            mCurMode = FILE_DELETE
            findViewById<View>(R.id.view_storage_camera_list).visibility = View.GONE
            mActionBar!!.visibility = View.VISIBLE
            findViewById<View>(R.id.view_scrollview_filelist_type).visibility = View.GONE
            // Swiping between pages is blocked while selecting, so the selection stays on the page
            // it was made on.
            viewPage.isUserInputEnabled = false
        } else {
            mCurMode = FILE_CLOUD_LIST
            findViewById<View>(R.id.view_storage_camera_list).visibility = View.VISIBLE
            mActionBar!!.visibility = View.GONE
            findViewById<View>(R.id.view_scrollview_filelist_type).visibility = View.VISIBLE
            viewPage.isUserInputEnabled = true
            // On leaving multi-select, delete mode is turned off only in the fragment for the
            // current page.
            setFileListMode()
        }
        resetFilter()
    }

    fun setFileListMode() {
        if (mCurPos == 0) pageAdapter.mFragmentStorageMyDrive.setDeleteMode(false)
        else pageAdapter.mFragmentLiveEventUpload.setDeleteMode(false)
    }

    /**
     * Page 0 is My Drive and any other page is the live event upload fragment, which matches the
     * adapter's order.
     */
    val selectAll: Boolean
        get() = if (mCurPos == 0) {
            pageAdapter.mFragmentStorageMyDrive.isSelectAll == ALL_SELECTED
        } else {
            pageAdapter.mFragmentLiveEventUpload.isSelectAll == ALL_SELECTED
        }

    /**
     * 文件数量较多时，过滤期间显示加载框
     */
    fun showLoadingFilter() {
        // The loading dialog is shown only when the full list has at least SHOW_LOADING_FILE_COUNT
        // files. Smaller lists are filtered without it.
        if (fileListAll!!.size >= SHOW_LOADING_FILE_COUNT) {
            isFiltering = true
            isFilteringTime = System.currentTimeMillis()
            PTA_Application.showLoading(this@CloudStorageActivity, true, "", FILE_REFRESH_KEY)
            // This check runs once, FILTER_LOADING_DELAY_TIME after the start. It hides the dialog
            // only if filtering has already ended and that much time has passed since
            // isFilteringTime was set. If filtering is still running at that moment, this runnable
            // leaves the dialog showing.
            mHandler.postDelayed(Runnable {
                var isRunTimeOut = false
                if (isFilteringTime > 0 &&
                    System.currentTimeMillis() - isFilteringTime >= FILTER_LOADING_DELAY_TIME
                ) {
                    isRunTimeOut = true
                }
                if (!isFiltering && isRunTimeOut) PTA_Application.showLoading(
                    this@CloudStorageActivity, false, "", FILE_REFRESH_KEY
                )
            }, FILTER_LOADING_DELAY_TIME)
        }
        // Scrolling is stopped whether or not the loading dialog was shown.
        fileListView!!.stopScroll()
    }

    ///////////////////////////CloudListCameraText////////////////////
    init {
        mListCameraArray = ArrayList()
    }

    inner class CameraInfo(cameraName: String, psn: String, usage: Double, limit: Double) {
        var cameraName: String //摄影机名称
        var usageSize: Double
        var limitSize: Double

        var serialNumber: String //摄影机SN

        init {
            this.cameraName = cameraName
            serialNumber = psn
            usageSize = usage
            limitSize = limit
        }
    }

    //---- popdown list profile view.-------------
    inner class CameraInfoListAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return mCameraList.size
        }

        override fun getItem(position: Int): Any {
            return mCameraList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(
            position: Int, convertView: View?,
            parent: ViewGroup
        ): View {
            val inflater =
                this@CloudStorageActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val item = mCameraList[position]
            val label = item.cameraName
            val rowView = inflater.inflate(
                R.layout.custom_list_dialog_view_row_layout_description,
                null
            )
            val desView = rowView.findViewById<View>(R.id.description) as TextView
            val labelView = rowView.findViewById<View>(R.id.name) as TextView
            val holder = ViewHolder()
            holder.label = labelView
            holder.position = position
            //Camera storage usage.
            val used = String.format("%1.2f", item.usageSize)
            val limit = String.format("%1.0f", item.limitSize)
            val descFormat =
                getString(R.string.s_cloud_storage_s_s_gb)
            val des = String.format(descFormat, used, limit)
            holder.description = desView
            desView.text = des
            // A camera at or over its limit is shown in red.
            if (item.usageSize >= item.limitSize) {
                //超过上限显示红色
                desView.setTextColor(resources.getColor(R.color.red1))
            }
            rowView.tag = holder
            labelView.text = label
            // The current camera is recognised by its label matching the header text. Tapping that
            // row only closes the popup.
            if (labelView.text == mListUpDownText.text) {
                //选择相机
                labelView.setTypeface(null, Typeface.BOLD)
                rowView.setBackgroundColor(getColor(R.color.color_FFE7F5FC_2637B7FF))
                rowView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        showPopupListToggle()
                    }

                })
            } else {
                //未选中相机
                labelView.setTypeface(null, Typeface.NORMAL)
                rowView.background =
                    getDrawable(R.drawable.border_left_right_preference_border)
                rowView.setOnClickListener {
                    isShowUsagePopup = true
                    val holder = it.tag as ViewHolder
                    val position = holder.position
                    val listLabel = holder.label!!.text.toString()
                    var listCam: CloudListCameraActivity.ListCameraRow? = null
                    // If several cameras share the label, the last match wins. listCam!! throws if
                    // none match.
                    for (cam in mListCameraArray) {
                        if (listLabel == cam.label) listCam = cam
                    }
                    val model = mListCameraArray[position].model //selected camera model.
                    mCloudStorageUsage = item.usageSize.toString()
                    mCloudStorageLimit = item.limitSize.toString()
                    val dashTab = mTabLayout.getTabAt(1)
                    var title = getString(R.string.live_event_upload)
                    // Tab 1's title depends on whether the chosen camera's model and FWVersion
                    // pass isSupportSecondRenewal.
                    if (!PTA_Application.isSupportSecondRenewal(listCam!!.model, listCam.FWVersion)) {
                        title = getString(R.string.event_auto_upload)
                    }
                    dashTab!!.text = title
                    mListUpDownText.text = listLabel
                    listSelectResult(listLabel, position)
                    showPopupListToggle()
                }
            }
            return rowView
        }

        inner class ViewHolder {
            var description: TextView? = null
            var label: TextView? = null
            var position = 0
        }

    }

    /**
     * 获取摄影机容量限制和使用容量
     */
    fun getCameraUsageSize() {

        // For "User" accounts with no cameras, the header shows a notice and no usage request is
        // sent. Otherwise the request is limited to psnList under the master email. Other account
        // types request usage without arguments.
        if (mUserType == "User") {
            if (mListCameraArray.size == 0) {
                mListUpDownText.text = getString(R.string.s_no_cameras_assigned)
                return
            }
            mCloudCtr.getCameraUsageSize(mCloudPasswordCtr.masterEmail, psnList)
        } else {
            mCloudCtr.getCameraUsageSize()
        }

    }

    //////////////////////////////////////////////////////////////
    ///// UploadQueueList Timer
    //////////////////////////////////////////////////////////////
    var mUploadListTimer: Timer? = null

    /**
     * Start task after 1sec delay for getting upload queue list.
     */
    fun startGetUploadQueueList() {
        // The task runs once, 1000 ms later, on the Timer's own thread rather than the main
        // thread.
        mUploadListTimer = Timer()
        mUploadListTimer!!.schedule(object : TimerTask() {
            override fun run() {
                // The flag is set before the request is made.
                isGetQueueList = true
                mCloudCtr.getUploadQueueList(CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_MANUAL)
            }
        }, 1000)
    }


    fun showPopup_noAccess() {
    }

    /**
     * ViewPage Adapter
     *
     */
    inner class CloudStorageFragmentAdapter(
        fa: FragmentActivity,
        parentActivity: CloudStorageActivity
    ) : FragmentStateAdapter(fa) {
        var mFragmentStorageMyDrive: StorageMyDriveFragment = StorageMyDriveFragment.newInstance()
        var mFragmentLiveEventUpload: StorageLiveEventUploadFragment =
            StorageLiveEventUploadFragment.newInstance()

        /**
         * The same two held instances are returned each time, so the activity can call into them
         * through pageAdapter. Any position other than 0 or 1 falls back to My Drive.
         */
        override fun createFragment(position: Int): Fragment {
            when (position) {
                0 -> return mFragmentStorageMyDrive

                1 -> return mFragmentLiveEventUpload

                else -> return mFragmentStorageMyDrive
            }
        }

        override fun getItemCount(): Int {
            // The page count is fixed at two, matching the 0 and 1 branches above.
            return 2
        }
    }
}
