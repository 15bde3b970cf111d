/*
 * Shows one camera's live-event-upload videos from cloud storage as a list with sticky date
 * headers, a row menu, type and date filters, pull-to-refresh and a multi-select delete mode. The
 * fragment keeps two lists: mFileListAll holds every row and mFileList the rows on screen. The
 * same two list instances are handed to StickyHeaderAdapter, and filtering is left to the host
 * CloudStorageActivity, which gets the full list. Row taps, menu items and checkbox clicks all
 * find their row through the Int tag on the view, and mLastTouchFilePos carries that position from
 * the tap to the menu. onViewCreated must run before any other method, because it assigns every
 * lateinit view.
 */
package comb.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import comb.blackvuec.CloudStorageActivity
import comb.blackvuec.PTA_Application
import comb.blackvuec.R
import comb.ctrl.StickHeaderItemDecoration
import comb.gui.CustomDialog
import comb.gui.CustomScrollBarView
import comb.gui.ListFileRow
import comb.gui.StickyHeaderAdapter
import java.util.Arrays

/**
 * Implementing OnRefreshListener lets the swipe layout call onRefresh directly on this fragment.
 */
class StorageLiveEventUploadFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    lateinit var mView: View
    lateinit var mParentActivity: CloudStorageActivity
    lateinit var mFileListView: RecyclerView
    lateinit var mVideosYetView: View
    lateinit var mNoCameraOrVideosView: View
    lateinit var mNoVideoView: View
    lateinit var mFilterView: View
    lateinit var mSelectModeView: View
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var mNotSupportedView: View
    lateinit var mTextVideoYetView: TextView
    lateinit var mNotSupportedMessage: TextView
    lateinit var mConnectCloudText: TextView
    lateinit var btnMultiDelete: Button
    lateinit var mConnectCloudBtn: View
    lateinit var btnEventFilter: View
    lateinit var btnManualFilter: View

    lateinit var btnCalendarFilter: Button
    lateinit var checkBoxSelectAll: CheckBox
    var mThumb: CustomScrollBarView? = null
    var mFileAdapter: StickyHeaderAdapter? = null

    /**
     * These are the rows on screen, indexed by the adapter positions stored in view tags;
     * mLastTouchFilePos indexes into this list.
     */
    var mFileList = ArrayList<ListFileRow>()
    /**
     * This is the unfiltered list that filtering starts from; setFileListAll refills this same
     * instance so the adapter's reference stays valid.
     */
    var mFileListAll = ArrayList<ListFileRow>()

    /**
     * There are four type flags, but this fragment only writes index 0 (event) and index 1
     * (manual); any true entry makes isTypeFilter true.
     */
    var filterArray = arrayOf(false, false, false, false)
    var mFWModelName = ""
    var psn = ""

    private var mFileListMenuPopup: BottomSheetDialog? = null
    /**
     * Holds -1 until a row or its menu button is tapped; both listeners set it from the view's Int
     * tag before anything reads mFileList with it.
     */
    var mLastTouchFilePos = -1

    /**
     * While true, further row taps in file-list mode are ignored; this fragment only ever sets it
     * to true.
     */
    var isPlayVideo = false
    /**
     * Created with no argument, so it uses the looper of the thread that constructs the fragment;
     * it posts the low-memory dialog and the delayed refresh.
     */
    val mHandler = Handler()
    /**
     * The adapter observer swallows the first onChanged and flips this flag; onViewCreated shows
     * the loading indicator only while it is still false.
     */
    var isCreated = false
    var isTypeFilter = false
    var needUpgradePlan = false
    /**
     * Any entry here counts as an active date filter in isFiltering and in deciding whether to
     * show the reset control.
     */
    val mSelectedDateHashMap = HashMap<String, String>()
    var mSelectedDateArrayByCalendar: ArrayList<String> = arrayListOf()

    /**
     * Three-state value (ALL_SELECTED, PARTIAL, UNSELECTED) that decides both the select-all
     * checkbox drawable and what a tap on it does.
     */
    var isSelectAll = CloudStorageActivity.UNSELECTED;
    var isScrollIdle = true

    /**
     * Toggles the tapped type button and copies its new state into filterArray. It then works out
     * whether any filter is active and asks the activity to re-filter the full list. Example:
     * event on and manual off gives [true,false,false,false], so isTypeFilter becomes true and the
     * reset control is shown even with no dates picked.
     */
    val filterClickListener = View.OnClickListener {
        // The filtering flag is raised before any work; the adapter observer clears it when the
        // filtered list arrives.
        mParentActivity.isFiltering = true;
        mParentActivity.showLoadingFilter()

        when (it.id) {
            R.id.btn_leu_filter_event -> {
                val status = mView.findViewById<View>(R.id.btn_leu_filter_event).isSelected
                mView.findViewById<View>(R.id.btn_leu_filter_event).isSelected = !status
                filterArray[0] = !status
            }
            R.id.btn_leu_filter_manual -> {
                val status: Boolean = mView.findViewById<View>(R.id.btn_leu_filter_manual).isSelected
                mView.findViewById<View>(R.id.btn_leu_filter_manual).isSelected = !status
                filterArray[1] = !status
            }
        }

        // Arrays.equals compares element by element, so a single true in any of the four slots
        // counts as a type filter.
        if (Arrays.equals(filterArray, arrayOf(false,false,false,false))) {
            isTypeFilter = false
        } else {
            // at least one type filter button selected
            isTypeFilter = true
        }

        if (!isTypeFilter && mSelectedDateHashMap.size == 0) {
            // neither a type filter nor a date filter is set
            mParentActivity.showResetFilter(false)
        } else {
            mParentActivity.showResetFilter(true)
        }

        // Filtering starts from mFileListAll rather than the rows on screen, so turning a filter
        // off can bring rows back.
        mParentActivity.checkFileTypeFilter(mFileListAll)
        // Positions change after filtering, so the list jumps to the top rather than keeping an
        // offset into different rows.
        mFileListView.scrollToPosition(0)

    /**********    Clear Thumbnail and get again *********/
        mParentActivity.stopGetThumbnailImage()
        // Thumbnail loading is stopped first and, when a controller exists, started again so
        // images are requested for the rows now visible.
        if (CloudStorageActivity.mThumbnailController != null) {
            mParentActivity.getThumbnailImages()
        }
    }

    /**
     * Handles a tap on a row. In file-list mode, with no playback already starting and the pager
     * not being dragged, the tagged row is played or handed to the GPS check. In delete mode the
     * tap is passed on to the row's checkbox.
     */
    val viewClickListener = View.OnClickListener {
        if (this.mFileAdapter!!.mode == StickyHeaderAdapter.MODE_FILE_LIST && !isPlayVideo && !mParentActivity.isViewPageDragging) {
            isPlayVideo = true
            // The row's tag must be an Int position into mFileList; any other tag type throws
            // here.
            mLastTouchFilePos = it.tag as Int
            PTA_Application.showLoading(this.context, true)
            val playVideoName = mFileList[mLastTouchFilePos].mFileName as String

            // When the activity reports a GPS file for this name, control passes to the cloud GPS
            // check and returns early. In that case isPlayVideo stays true and the loading
            // indicator stays shown.
            if( mParentActivity.isHaveGpsFile(playVideoName) ) {
                mParentActivity.checkGPSFileInCloud(playVideoName)
                return@OnClickListener
            }

            // The activity's playback fields are set before fileListSingleTouch, which receives
            // the same position.
            mParentActivity.mReqSubStream = false
            mParentActivity.mPlayFileName = playVideoName
            mParentActivity.mLastTouchPos = mLastTouchFilePos
            mParentActivity.fileListSingleTouch(mLastTouchFilePos)

        } else if (this.mFileAdapter!!.mode == StickyHeaderAdapter.MODE_SELET_DELETE) {
            // for delete multi file mode
            val view = it.findViewById<CheckBox>(R.id.check_wifi_listfile_select)
            // performClick toggles the checkbox and fires mDeleteCheckedListner, so a tap on the
            // row and a tap on the box are counted the same way.
            view.performClick()
        }
    }

    /**
     * Records which row opened the menu before the menu is built, because the menu text and every
     * menu action read mFileList at this position.
     */
    val listMenuClickListener = View.OnClickListener {
        mLastTouchFilePos = it.tag as Int
        makeFileListPopupMenu()
    }

    /**
     * Handles the bottom-sheet items, all acting on the row at mLastTouchFilePos. The sheet is
     * dismissed after any click, including ids that match no branch.
     */
    val mClickListener: View.OnClickListener = View.OnClickListener { v: View ->

        if (v.id == R.id.text_cloud_filelistmenu_copy_to_internal_bg) {
            // Check free memory size before copying
            if (!PTA_Application.checkMemoryFreeSize(500)) {
                val title = resources.getString(R.string.s_download_failed)
                val msg = resources.getString(R.string.s_failed_to_save_video_to_your_device_pl)
                mHandler.post {
                    CustomDialog(context, 0, title, msg, true, false).show()
                }
            } else {
                mParentActivity.startFileCopyToInternal(mLastTouchFilePos)
            }
        } else if (v.id == R.id.text_cloud_filelistmenu_delete_bg) {
            val fileRow = mFileList[mLastTouchFilePos]
            mParentActivity.startFileDelete(fileRow)
        } else if (v.id == R.id.text_cloud_filelistmenu_movetocloud_bg) {
            mParentActivity.showPopup_SelectVideoQualityAndType(false, false)
        } else if (v.id == R.id.text_cloud_filelistmenu_share_to_event_map_bg) {
            // Thumbnails are stopped, then the cloud controller is asked whether the file can be
            // shared. It receives the camera serial, the file name, the fixed kind "liveevent" and
            // the row's rid, with loading shown meanwhile.
            mParentActivity.stopGetThumbnailImage()
            PTA_Application.showLoading(context, false)
            val cameraRow = mParentActivity.mListCameraRow!!

            val fileRow: ListFileRow = mFileList[mLastTouchFilePos]
            PTA_Application.showLoading(context, true)

            CloudStorageActivity.mCloudCtr.checkSharableToEventMap(cameraRow.serialNumber, fileRow.fileName, "liveevent", fileRow.rid)
        }
        // The popup is non-null here because this listener is only attached after
        // makeFileListPopupMenu has created it.
        mFileListMenuPopup!!.dismiss()
    }

    /**
     * Keeps the select-all checkbox in step with one row checkbox. The adapter's selectedCount,
     * moved by one for this click, decides between all, partial and none. Example: with 5 rows and
     * a count that reaches 5, the state becomes ALL_SELECTED; unchecking when the count falls to 0
     * gives UNSELECTED.
     */
    val mDeleteCheckedListner = View.OnClickListener { view ->
        val pos  = (view as CheckBox).tag as Int
        var checkedCount = mFileAdapter!!.selectedCount

        if (view.isChecked) {
            checkedCount += 1
            if (checkedCount == mFileList.size) {
                isSelectAll = CloudStorageActivity.ALL_SELECTED
                checkBoxSelectAll.setButtonDrawable(R.xml.check_btn_camera_select)
                checkBoxSelectAll.isChecked = true
            } else {
                isSelectAll = CloudStorageActivity.PARTIAL
                checkBoxSelectAll.setButtonDrawable(R.drawable.img_check_box_list_partial_checked)
            }
            // The row's own flag is updated after the select-all state, and it is the flag that
            // the count below reads.
            mFileList[pos].isChecked = true
        } else {
            checkedCount -= 1
            checkBoxSelectAll.isChecked = false;
            if (checkedCount <= 0) {
                isSelectAll = CloudStorageActivity.UNSELECTED
                checkBoxSelectAll.setButtonDrawable(R.xml.check_btn_camera_select)
                checkBoxSelectAll.isChecked = false
            } else {
                isSelectAll = CloudStorageActivity.PARTIAL
                checkBoxSelectAll.setButtonDrawable(R.drawable.img_check_box_list_partial_checked)
            }

            mFileList[pos].isChecked = false
        }

        // The count sent to the activity comes from the rows' isChecked flags, not from
        // checkedCount, so it matches the row data even if the adapter's count differs.
        var chCount = 0
        for (f in mFileList) {
            if (f.isChecked) {
                chCount++
            }
        }
        mParentActivity.setDeleteCount(chCount)
    }

    /**
     * Only inflates the layout; all wiring happens in onViewCreated, which runs after the view
     * exists.
     */
    override public fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_storage_live_event_upload, container, false)
    }

    /**
     * Binds the views and listeners and builds the adapter. The host must be a
     * CloudStorageActivity (otherwise the cast throws) and mListCameraRow must be non-null
     * (otherwise !! throws). The data observer is registered before the adapter is attached to the
     * RecyclerView.
     */
    override public fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mParentActivity = requireActivity() as CloudStorageActivity
        mView = view
        mFilterView = mView.findViewById<View>(R.id.leu_filetype_filter) as View
        btnCalendarFilter = mView.findViewById<View>(R.id.btn_cloudfilelist_display_calendar) as Button
        btnCalendarFilter.setOnClickListener {
            mParentActivity.showPopup_CalendarFileFilter(btnCalendarFilter)
        }

        mSelectModeView = mView.findViewById<View>(R.id.view_storage_select_mode) as View
        btnMultiDelete = mView.findViewById<View>(R.id.btn_cloudfilelist_select_delete) as Button
        btnMultiDelete.setOnClickListener {
            setDeleteMode(true)
        }
        checkBoxSelectAll = mView.findViewById<View>(R.id.checkbox_storage_select_all) as CheckBox
        // A tap while all or some rows are selected clears every row; a tap while none are
        // selected checks them all and reports mFileList.size as the delete count.
        checkBoxSelectAll.setOnClickListener {
            if ((isSelectAll == CloudStorageActivity.ALL_SELECTED) || (isSelectAll == CloudStorageActivity.PARTIAL)) {
                checkBoxSelectAll.isChecked = false;
                checkBoxSelectAll.setButtonDrawable(R.xml.check_btn_camera_select)
                mFileAdapter?.setCheckAll(false)
                isSelectAll = CloudStorageActivity.UNSELECTED
                mParentActivity.setDeleteCount(0)
            } else if (isSelectAll == CloudStorageActivity.UNSELECTED) {
                checkBoxSelectAll.isChecked = true
                mFileAdapter?.setCheckAll(true)
                isSelectAll = CloudStorageActivity.ALL_SELECTED
                mParentActivity.setDeleteCount(mFileList.size)
            }
        }

        btnEventFilter = mView.findViewById(R.id.btn_leu_filter_event)
        btnEventFilter.setOnClickListener(filterClickListener)
        btnManualFilter = mView.findViewById(R.id.btn_leu_filter_manual)
        btnManualFilter.setOnClickListener(filterClickListener)

        mNoVideoView = mView.findViewById(R.id.view_no_videos_filter)
        mNoCameraOrVideosView = mView.findViewById<View>(R.id.no_camera_live_event_upload) as View

        mVideosYetView = mView.findViewById<View>(R.id.view_no_videos_yet) as View
        mTextVideoYetView = mView.findViewById<View>(R.id.text_view_no_videos_yet) as TextView
        mNotSupportedView = mView.findViewById<View>(R.id.view_live_event_upload_disable) as View
        mNotSupportedMessage = mView.findViewById<View>(R.id.text_not_supported_msg) as TextView

        mConnectCloudBtn = mView.findViewById<View>(R.id.btn_connect_cloud) as View
        mConnectCloudBtn.setOnClickListener {
            if ( needUpgradePlan ) {
                mParentActivity.gotoUpgradePlan()
            } else {
                mParentActivity.gotoConnectCloud()
            }

        }
        mConnectCloudText = mView.findViewById<View>(R.id.text_connect_cloud) as TextView


        // The thumbnail file list is set up for this camera's serial before the adapter that uses
        // the same controller is created.
        val thumbnailController = CloudStorageActivity.mThumbnailController
        val mListCameraRow = mParentActivity.mListCameraRow!!
        val serialNumber = mListCameraRow.serialNumber
        thumbnailController.initThumbnailFileList(serialNumber)

        // The adapter gets the fragment's own list instances, so clear and addAll calls here are
        // visible to it once it is notified.
        mFileAdapter = StickyHeaderAdapter(
            PTA_Application.getAppContext(),
            mFileList,
            thumbnailController,
            viewClickListener,
            listMenuClickListener,
            mParentActivity.mUserType,
            mFileListAll
        )
        mFileAdapter?.setCameraModelName(mListCameraRow.model)
        mFileAdapter?.setFileType(StickyHeaderAdapter.LIST_LIVE_EVENT_UPLOAD);
        mFileAdapter?.setPlan(CloudStorageActivity.mCloudPasswordCtr.subscribedName)

        // Runs after each change to the data set. The first change is ignored, because it only
        // marks the list as created. Later changes remove the list's touch listener and clear the
        // filtering flag. Loading is hidden and thumbnails requested only if a refresh was running
        // or at least FILTER_LOADING_DELAY_TIME ms have passed since filtering started.
        mFileAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                if (!isCreated) {
                    isCreated = true
                    return
                }

                /*
                    Release the list touch listener and check whether the list changed
                    at least FILTER_LOADING_DELAY_TIME after filtering started
                 */

                mFileListView.setOnTouchListener(null)
                var checkTouchDelayTime = false

                // A start time of zero or less means no filter start was recorded, so the delay
                // check stays false.
                if (mParentActivity.isFilteringTime > 0) {
                    if (System.currentTimeMillis() - mParentActivity.isFilteringTime >= mParentActivity.FILTER_LOADING_DELAY_TIME)
                        checkTouchDelayTime = true
                }
                mParentActivity.isFiltering = false

                // On this early return the loading indicator is left as it is.
                if (!mParentActivity.isRefreshing && !checkTouchDelayTime) {
                    return
                }

                mParentActivity.isRefreshing = false
                PTA_Application.showLoading(context, false, "", mParentActivity.FILE_REFRESH_KEY)

                /**********    Get Thumbnail after refresh file list *********/
                mParentActivity.getThumbnailImages()
            }
        })


        mFileListView = mView.findViewById(R.id.cloud_storage_leu_list) as RecyclerView
        mFileListView.setLayoutManager(LinearLayoutManager(context))

        mFileListView.setAdapter(mFileAdapter)

        // The decoration asks the adapter, through this callback, which positions are headers and
        // which view to draw as the sticky header.
        val callback: StickHeaderItemDecoration.SectionCallback = getSectionCallback()
        mFileListView.addItemDecoration(StickHeaderItemDecoration(callback))

        // The nullable cast leaves mThumb null if the view is missing, and the safe call then
        // skips linking the scroll bar.
        mThumb = mView.findViewById(R.id.leu_scrollThumb) as CustomScrollBarView?
        mThumb?.setListView(mFileListView)


        mSwipeRefreshLayout = mView.findViewById(R.id.leu_list_camera_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this)

        mFWModelName = mParentActivity.mListCameraRow!!.model

        // The initial loading indicator is shown only until the adapter's first onChanged sets
        // isCreated.
        if (!isCreated) {
            customShowLoading();
        }

        // Pull-to-refresh is enabled only while the list is at its top and delete mode is off.
        // Thumbnail loading resumes when scrolling stops and halts when a drag starts; settling
        // changes nothing.
        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (mFileAdapter!!.mode != StickyHeaderAdapter.MODE_SELET_DELETE) {
                    if ( !recyclerView.canScrollVertically(-1)) {
                        mSwipeRefreshLayout.setEnabled(true)
                    } else {
                        mSwipeRefreshLayout.setEnabled(false)
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Cleared on every state change, so it is true only after an IDLE state.
                isScrollIdle = false;
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        isScrollIdle = true
                        if (CloudStorageActivity.mThumbnailController != null) {
                            mParentActivity.getThumbnailImages()
                        }
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        mParentActivity.stopGetThumbnailImage()
                    }
                    else -> {
                    }
                }
            }
        }
        mFileListView.addOnScrollListener(scrollListener)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Every position is allowed a header; whether it is one, and its view, come from the adapter.
     */
    private fun getSectionCallback(): StickHeaderItemDecoration.SectionCallback {
        return object : StickHeaderItemDecoration.SectionCallback {
            override fun isHeader(position: Int): Boolean {
                return mFileAdapter!!.isHeader(position)
            }

            override fun getHeadLayoutView(list: RecyclerView, position: Int): View? {
                return mFileAdapter?.getHeaderView(list, position)
            }

            override fun showHeader(position: Int): Boolean {
                return true
            }
        }
    }

    /**
     * Shows the shared app loading indicator on this fragment's context.
     */
    fun customShowLoading() {
        PTA_Application.showLoading(this.context, true);
    }

    fun getList(): RecyclerView {
        return mFileListView
    }

    fun getFileList(): ArrayList<ListFileRow> {
        return mFileList
    }

    fun getFileListAll(): ArrayList<ListFileRow> {
        return mFileListAll
    }

    /**
     * Copies into the existing instance rather than replacing it, so the adapter keeps seeing this
     * list; it does not notify the adapter.
     */
    fun setFileListAll(fileListAll: ArrayList<ListFileRow>) {
        mFileListAll.clear()
        mFileListAll.addAll(fileListAll)
    }

    /**
     * Empties both lists and notifies the adapter, which runs the data observer.
     */
    fun clearFileList() {
        mFileListAll.clear()
        mFileList.clear()
        mFileAdapter?.notifyDataSetChanged()
    }

    fun getFileAdapter(): StickyHeaderAdapter? {
        return mFileAdapter
    }

    /**
     * Returns the live array: toggles made later by filterClickListener show in it, but
     * resetFilter assigns a new array, which a held reference will not see.
     */
    fun getCheckFilter(): Array<Boolean> {
        return filterArray;
    }

    /**
     * Thumbnails stop at once and the swipe spinner is cleared right away. After 200 ms the app
     * loading indicator is shown and camera usage is requested. The "User" type needs a non-empty
     * psnList and the master email; other types use the call with no arguments.
     */
    override fun onRefresh() {
        CloudStorageActivity.mThumbnailController.stopGetThumbnailImage()
        mHandler.postDelayed({
            PTA_Application.showLoading(context, true)
            if (mParentActivity.mUserType.equals("User")) {
                // With no camera serials for a "User", there is nothing to request, so loading is
                // hidden and the refresh ends here.
                if (mParentActivity.psnList.isEmpty()) {
                    PTA_Application.showLoading(context, false)
                    return@postDelayed
                }
                CloudStorageActivity.mCloudCtr.getCameraUsageSize(CloudStorageActivity.mCloudPasswordCtr.masterEmail, mParentActivity.psnList)
            } else {
                CloudStorageActivity.mCloudCtr.getCameraUsageSize()
            }
        }, 200)
        mSwipeRefreshLayout.isRefreshing = false;
    }

    /**
     * For a "wifi" camera, shows the not-supported panel. When the model and firmware support
     * event auto upload (result not -1), it also shows the connect button. Example: device count 3
     * with limit 3 gives the upgrade-plan label and target. Other cameras get the "no videos yet"
     * text, and the filter bar shows only when the full list has rows and delete mode is off.
     */
    fun showNoCameraOrVideos(show: Boolean) {
        mNoVideoView.visibility = View.GONE
        if (show) {
            mNoCameraOrVideosView.visibility = View.VISIBLE;
            mFilterView.visibility = View.GONE;

            val cameraRow = mParentActivity.mListCameraRow
            if (cameraRow!!.cameraCategory.equals("wifi")) {
                mVideosYetView.visibility = View.GONE;
                mNotSupportedView.visibility = View.VISIBLE;

                // Only -1 is treated as unsupported; every other return value counts as supported.
                val supportEventUpload = PTA_Application.isSupportEventAutoUploadModel(cameraRow.model, cameraRow.getFWVersion());

                if (supportEventUpload != -1) {
                    mConnectCloudBtn.visibility = View.VISIBLE
                    if (mParentActivity.getDeviceCount() >= mParentActivity.getDeviceLimit() ) {

                        needUpgradePlan = true
                        mConnectCloudText.text = resources.getString(R.string.upgrade_plan2)
                    } else {

                        needUpgradePlan = false
                        mConnectCloudText.text = resources.getString(R.string.s_connect_to_blavkvue_cloud)
                    }
                    mNotSupportedMessage.visibility = View.GONE
                } else {
                    mNotSupportedMessage.text = resources.getString(R.string.s_not_available_with_current_camera)
                    mNotSupportedMessage.visibility = View.VISIBLE
                    mConnectCloudBtn.visibility = View.GONE

                }
            } else {
                mVideosYetView.visibility = View.VISIBLE;
                mTextVideoYetView.text = resources.getString(R.string.no_videos_yet2)
                mNotSupportedView.visibility = View.GONE;
                if (mFileListAll.size > 0) {
                    if (mFileAdapter!!.mode != StickyHeaderAdapter.MODE_SELET_DELETE) {
                        mFilterView.visibility = View.VISIBLE
                    }
                } else {
                    mFilterView.visibility = View.GONE
                }
            }
        } else {
            mNoCameraOrVideosView.visibility = View.GONE;
        }
    }

    /**
     * Users of type SubMaster or User see a no-assigned-camera message; other users see a prompt
     * to add a camera. Hiding the panel brings back the filter bar (except in delete mode) and the
     * connect button.
     */
    fun showNoCameras(show: Boolean) {
        mNoVideoView.visibility = View.GONE
        mVideosYetView.visibility = View.GONE

        if (show) {
            mNoCameraOrVideosView.visibility = View.VISIBLE;
            if (mParentActivity.mUserType.equals("SubMaster") || mParentActivity.mUserType.equals("User")) {
                mNotSupportedView.visibility = View.GONE;
                mVideosYetView.visibility = View.VISIBLE
                mTextVideoYetView.text = resources.getString(R.string.s_you_have_no_assigned_camera_please_con)
                mFilterView.visibility = View.GONE;
                mConnectCloudBtn.visibility = View.GONE
            } else {
                mNotSupportedView.visibility = View.VISIBLE;
                mNotSupportedMessage.text = resources.getString(R.string.s_please_add_a_camera_to_use_this_featur)
                mFilterView.visibility = View.GONE;
                mConnectCloudBtn.visibility = View.GONE
            }
        } else {
            mVideosYetView.visibility = View.GONE
            mNoCameraOrVideosView.visibility = View.GONE;
            if (mFileAdapter!!.mode != StickyHeaderAdapter.MODE_SELET_DELETE) {
                mFilterView.visibility = View.VISIBLE
            }
            mConnectCloudBtn.visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing in delete mode. Otherwise the filter bar shows only when the full list has
     * rows, and the no-videos view follows show.
     */
    fun showNOVideos(show: Boolean) {
        if (mFileAdapter!!.mode == StickyHeaderAdapter.MODE_SELET_DELETE) {
            return
        }
        mNoCameraOrVideosView.visibility = View.GONE;
        if (mFileListAll.size > 0) {
            if (mFileAdapter!!.mode != StickyHeaderAdapter.MODE_SELET_DELETE) {
                mFilterView.visibility = View.VISIBLE
            }
        } else {
            mFilterView.visibility = View.GONE
        }
        if (show) {
            mNoVideoView.visibility = View.VISIBLE
        } else {
            mNoVideoView.visibility = View.GONE
        }

    }

    fun isNotCloudCamera() {
    }


    /**
     * Builds the bottom sheet once and reuses it. The expiry and date-time texts are refreshed on
     * every open from the row at mLastTouchFilePos, so that position must be valid first.
     */
    fun makeFileListPopupMenu() {

        val listRowDate = mFileList[mLastTouchFilePos].fileName_Date
        val listRowTime = mFileList[mLastTouchFilePos].fileName_Time
        val timeString = "$listRowDate $listRowTime"

        if (mFileListMenuPopup == null) {
            // inflate with a non-null root attaches the menu layout to that root and returns the
            // root, so mSubMenu is the container holding the menu items.
            val mSubFolderMenuLayout: LinearLayout = mView.findViewById(R.id.menu_wifi_filelist)
            val `in` = context
                ?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val mSubMenu = `in`.inflate(R.layout.popup_cloud_filelist_menu, mSubFolderMenuLayout)

            mFileListMenuPopup = BottomSheetDialog(this.requireContext(), R.style.BottomSheetDialog)
            mFileListMenuPopup!!.setContentView(mSubMenu)

            var mTextCopyToInternal = mFileListMenuPopup?.findViewById<View>(R.id.text_cloud_filelistmenu_copy_to_internal_bg) as View
            mTextCopyToInternal.setOnClickListener(mClickListener)

            var mTextCopyToCloud = mSubMenu.findViewById<View>(R.id.text_cloud_filelistmenu_copy_to_cloud_bg) as View
            // The copy-to-cloud item stays hidden for live-event uploads, and the delete item is
            // always shown.
            mTextCopyToCloud.visibility = View.GONE

            var mTextMovetoCloud= mSubMenu.findViewById<View>(R.id.text_cloud_filelistmenu_movetocloud_bg) as View
            mTextMovetoCloud.setOnClickListener(mClickListener)

            var mTextDelete = mSubMenu.findViewById<View>(R.id.text_cloud_filelistmenu_delete_bg) as View
            mTextDelete.visibility = View.VISIBLE
            mTextDelete.setOnClickListener(mClickListener)
        }

        var expText = mFileListMenuPopup?.findViewById<TextView>(R.id.text_cloud_filelistmenu_expire_text)
        expText!!.text = getString(R.string.s_expires_) + " " + mFileList[mLastTouchFilePos].expLabel
        expText.visibility = View.VISIBLE

        var timeText = mFileListMenuPopup?.findViewById<TextView>(R.id.text_cloud_filelistmenu_time)
        timeText!!.setText(timeString)

        mFileListMenuPopup!!.show()
    }

    /**
     * Resets the filters and re-filters the list at once.
     */
    fun resetFilter(){
        resetFilter(true)
    }

    /**
     * Clears the type flags, both type buttons, the calendar button and the selected dates. With
     * listUpdate false the rows on screen are left unchanged, so the caller must re-filter later.
     */
    fun resetFilter(listUpdate: Boolean) {
        filterArray = arrayOf(false,false,false,false);
        mView.findViewById<View>(R.id.btn_leu_filter_event).isSelected = false
        mView.findViewById<View>(R.id.btn_leu_filter_manual).isSelected = false
        isTypeFilter = false
        btnCalendarFilter.isSelected = false;
        mSelectedDateArrayByCalendar.clear()
        mSelectedDateHashMap.clear()

        if(listUpdate) {
            mParentActivity.checkFileTypeFilter(mFileListAll)
        }
    }

    /**
     * A filter counts as active when any type flag is set or at least one date is selected.
     */
    fun isFiltering(): Boolean {
        return isTypeFilter || !mSelectedDateHashMap.isEmpty()
    }


    /**
     * Every call resets the select-all state. Entering delete mode swaps the filter bar for the
     * selection bar, attaches the checkbox listener and disables pull-to-refresh. Leaving it
     * restores the filter bar and turns refresh back on only when the list is at its top.
     */
    fun setDeleteMode(isDeleteMode: Boolean) {
        isSelectAll = CloudStorageActivity.UNSELECTED;
        mFileAdapter?.setSelectDeleteMode(isDeleteMode)
        if (isDeleteMode) {
            mFilterView.visibility = View.GONE
            mSelectModeView.visibility = View.VISIBLE
            mFileAdapter?.setCheckedDeleteModeListener(mDeleteCheckedListner)
            mParentActivity.setMultiFileSelectMode(true)
            checkBoxSelectAll.setButtonDrawable(R.xml.check_btn_camera_select)
            checkBoxSelectAll.isChecked = false;
            mSwipeRefreshLayout.setEnabled(false)
        } else {
            mFilterView.visibility = View.VISIBLE
            mSelectModeView.visibility = View.GONE
            if (!mFileListView.canScrollVertically(-1)) {
                mSwipeRefreshLayout.setEnabled(true)
            }
        }
    }

    companion object {
        /**
         * Creates the fragment with no arguments; all of its state comes from the host activity
         * once the view is created.
         */
        fun newInstance(): StorageLiveEventUploadFragment {
            return StorageLiveEventUploadFragment()
        }
    }
}
