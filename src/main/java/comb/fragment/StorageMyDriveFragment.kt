/*
 * Shows one camera's cloud-stored videos in a RecyclerView with sticky headers, type filter
 * buttons, swipe-to-refresh and a multi-select delete mode, all inside CloudStorageActivity. The
 * activity fills mFileListAll (every file) and mFileList (the rows on screen), and both lists are
 * handed to StickyHeaderAdapter when the view is built. Filter taps record their state in
 * filterArray and ask the activity to rebuild the shown list from mFileListAll. The adapter's
 * data-change observer then closes the loading state and restarts thumbnail fetching.
 * onViewCreated must run before any other member is used, because most views are lateinit and the
 * listeners rely on mView and mParentActivity.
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
import comb.ctrl.CloudController
import comb.ctrl.StickHeaderItemDecoration
import comb.gui.CustomDialog
import comb.gui.CustomScrollBarView
import comb.gui.ListFileRow
import comb.gui.StickyHeaderAdapter

import java.util.ArrayList
import java.util.HashMap

/**
 * Also serves as the swipe-refresh listener for its own SwipeRefreshLayout, so onRefresh below
 * runs on a pull at the top of the list.
 */
class StorageMyDriveFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    lateinit var mView: View
    lateinit var mParentActivity : CloudStorageActivity
    lateinit var mNoCameraOrVideosView: View
    lateinit var mNoVideosYet: View
    lateinit var mTextNoVideoYet: TextView
    lateinit var mNoVideosView: View
    lateinit var mFilterView: View

    /**
     * Starts false and is set true only by the adapter observer's first onChanged. Until then
     * onViewCreated treats the screen as first load and shows the initial loading state.
     */
    var isCreated = false

    /**
     * Index 0 is event, 1 manual, 2 normal and 3 parking. All false means no type filter.
     * resetFilter replaces this array with a new one, so callers should read checkFilter again
     * rather than keep an old reference.
     */
    var filterArray = arrayOf(false, false, false, false)
    lateinit var btnCalendarFilter: Button
    lateinit var btnEventFilter: View
    lateinit var btnManualFilter: View
    lateinit var btnNormalFilter: View
    lateinit var btnParkingFilter: View

    /**
     * Set true when a row tap starts playback. While it stays true, further taps in list mode are
     * ignored.
     */
    var isPlayVideo = false

    private var mThumb: CustomScrollBarView? = null
    var psn = ""
    var mFWModelName = ""

    var mFileAdapter: StickyHeaderAdapter? = null
    lateinit var mFileListView: RecyclerView
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private var mFileListMenuPopup: BottomSheetDialog? = null
    /**
     * Holds -1 until a row's view tag supplies a position. The popup menu and mClickListener use
     * it as an index into mFileList, so it must point at a current row.
     */
    var mLastTouchFilePos = -1
    val mHandler = Handler()

    /**
     * isFiltering reports a filter whenever this map is non-empty. resetFilter clears it together
     * with the calendar date list below.
     */
    val mSelectedDateHashMap = HashMap<String, String>()
    var mSelectedDateArrayByCalendar: ArrayList<String> = ArrayList()
    /**
     * Set by the filter listener when any type button is on or any calendar date is chosen, even
     * though the name mentions only type.
     */
    var isTypeFilter = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_storage_mydrive, container, false)
    }

    /**
     * The adapter is created and its observer registered before mFileListView is assigned. This
     * only works while no change notification arrives in between, because the observer touches
     * mFileListView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mParentActivity = requireActivity() as CloudStorageActivity
        mView = view

        mNoCameraOrVideosView = mView.findViewById(R.id.no_camera_my_drive)
        mNoVideosYet = mView.findViewById(R.id.view_no_videos_yet)
        mTextNoVideoYet = mView.findViewById(R.id.text_no_videos_yet)
        mNoVideosView = mView.findViewById(R.id.view_no_videos_filter)
        mFilterView = mView.findViewById(R.id.filetype_filter)
        btnCalendarFilter = mView.findViewById(R.id.btn_cloudfilelist_display_calendar)
        btnCalendarFilter.setOnClickListener {
            mParentActivity.showPopup_CalendarFileFilter(btnCalendarFilter)
        }
        mSelectModeView = mView.findViewById(R.id.view_storage_select_mode)
        btnMultiDelete = mView.findViewById(R.id.btn_cloudfilelist_select_delete)
        btnMultiDelete.setOnClickListener {
            setDeleteMode(true)
        }
        checkBoxSelectAll = mView.findViewById(R.id.checkbox_storage_select_all)
        // Tri-state toggle. From ALL_SELECTED or PARTIAL a tap clears every row and sets the count
        // to 0. From UNSELECTED a tap checks every row and sets the count to mFileList.size.
        // Example: with 3 of 10 rows checked (PARTIAL), a tap clears all 10.
        checkBoxSelectAll.setOnClickListener {
            if (isSelectAll == CloudStorageActivity.ALL_SELECTED || isSelectAll == CloudStorageActivity.PARTIAL) {
                checkBoxSelectAll.isChecked = false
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
        btnEventFilter = mView.findViewById(R.id.btn_storage_filter_event)
        btnEventFilter.setOnClickListener(filterClickListener)
        btnManualFilter = mView.findViewById(R.id.btn_storage_filter_manual)
        btnManualFilter.setOnClickListener(filterClickListener)
        btnNormalFilter = mView.findViewById(R.id.btn_storage_filter_normal)
        btnNormalFilter.setOnClickListener(filterClickListener)
        btnParkingFilter = mView.findViewById(R.id.btn_storage_filter_parking)
        btnParkingFilter.setOnClickListener(filterClickListener)

        // mListCameraRow is dereferenced with !!, so the activity must have a camera row selected
        // before this view is created.
        mFWModelName = mParentActivity.mListCameraRow!!.getModel()
        mFileAdapter = StickyHeaderAdapter(
            PTA_Application.getAppContext(),
            mFileList,
            CloudStorageActivity.mThumbnailController,
            viewClickListener,
            listMenuClickListener,
            listQueueDeleteClickListener,
            mParentActivity.mUserType,
            mFileListAll
        )
        mFileAdapter!!.setCameraModelName(mFWModelName)
        // The first notification only flips isCreated. Each later one clears the list's touch
        // listener and the activity's isFiltering flag. When a refresh is running, or a filter has
        // been loading for at least FILTER_LOADING_DELAY_TIME, it also hides the refresh loading
        // and requests thumbnails.
        mFileAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                if (!isCreated) {
                    isCreated = true
                    return
                }
                mFileListView.setOnTouchListener(null)
                var isFilterProcess = false
                // Example: if isFilteringTime was stamped at t, a notification at t +
                // FILTER_LOADING_DELAY_TIME or later counts as a filter pass. A stamp of 0 never
                // does.
                if(mParentActivity.isFilteringTime > 0 && (System.currentTimeMillis() - mParentActivity.isFilteringTime) >= mParentActivity.FILTER_LOADING_DELAY_TIME){
                    isFilterProcess =true
                }
                mParentActivity.isFiltering = false
                if(mParentActivity.isRefreshing || isFilterProcess) {
                    mParentActivity.isRefreshing = false
                    mParentActivity.isGetQueueList = false
                    PTA_Application.showLoading(context, false, "", mParentActivity.FILE_REFRESH_KEY)
                    mParentActivity.getThumbnailImages()
                }
            }
        })

        mFileListView = mView.findViewById(R.id.cloud_storage_list) as RecyclerView
        val layoutManager = LinearLayoutManager(context)
        mFileListView.layoutManager = layoutManager
        mFileListView.adapter = mFileAdapter
        // The decoration asks sectionCallback which rows are headers and which header view to
        // draw.
        val headerDecor = StickHeaderItemDecoration(sectionCallback)
        mFileListView.addItemDecoration(headerDecor)
        mThumb = mView.findViewById(R.id.mydrive_scrollThumb)
        mThumb?.setListView(mFileListView)
        mSwipeRefreshLayout =
            mView.findViewById(R.id.list_cloud_storage_camera_swipe_layout) as SwipeRefreshLayout
        mSwipeRefreshLayout.setOnRefreshListener(this)

        // First load only. With camera serials available, loading is shown until the first data
        // change. With none, the filter bar is hidden and the activity is flagged to fetch the
        // camera list.
        if (!isCreated) {
            if (mParentActivity.psnList.isNotEmpty()) {
                PTA_Application.showLoading(context, true)
            } else {
                mFilterView.visibility = View.GONE
                mParentActivity.isGetCameraList = true
            }
        }
        // Scroll listener
        val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
            // Outside delete mode, pull-to-refresh is enabled only when the list cannot scroll
            // further up, that is, when it is at the top. In delete mode the state that
            // setDeleteMode set (disabled) is left as it is.
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                if (mFileAdapter!!.mode != StickyHeaderAdapter.MODE_SELET_DELETE) {
                    if (!rv.canScrollVertically(-1)) {
                        mSwipeRefreshLayout.isEnabled = true
                    } else {
                        mSwipeRefreshLayout.isEnabled = false
                    }
                }
            }

            // Any state change first marks the list as not idle. Dragging pauses thumbnail
            // downloads; becoming idle marks it idle again and resumes them. Settling changes only
            // the flag.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                isScrollIdle = false
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> mParentActivity.stopGetThumbnailImage()
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        isScrollIdle = true
                        if (CloudStorageActivity.mThumbnailController != null) {
                            mParentActivity.getThumbnailImages()
                        }
                    }
                }
            }
        }

        mFileListView.addOnScrollListener(scrollListener)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Marks the activity as filtering, toggles the tapped button's selected state and mirrors it
     * into filterArray. It then updates isTypeFilter and the reset control, has the activity
     * re-filter mFileListAll, returns to the top and restarts thumbnail loading.
     */
    val filterClickListener =
        View.OnClickListener { v ->
            mParentActivity.isFiltering = true
            mParentActivity.showLoadingFilter()
            when (v.id) {
                R.id.btn_storage_filter_event -> {
                    val isSelected =
                        mView.findViewById<View>(R.id.btn_storage_filter_event).isSelected
                    mView.findViewById<View>(R.id.btn_storage_filter_event).isSelected = !isSelected
                    filterArray[0] = !isSelected
                }
                R.id.btn_storage_filter_manual -> {
                    val isSelected =
                        mView.findViewById<View>(R.id.btn_storage_filter_manual).isSelected
                    mView.findViewById<View>(R.id.btn_storage_filter_manual).isSelected = !isSelected
                    filterArray[1] = !isSelected
                }
                R.id.btn_storage_filter_normal -> {
                    val isSelected =
                        mView.findViewById<View>(R.id.btn_storage_filter_normal).isSelected
                    mView.findViewById<View>(R.id.btn_storage_filter_normal).isSelected =
                        !isSelected
                    filterArray[2] = !isSelected
                }
                R.id.btn_storage_filter_parking -> {
                    val isSelected =
                        mView.findViewById<View>(R.id.btn_storage_filter_parking).isSelected
                    mView.findViewById<View>(R.id.btn_storage_filter_parking).isSelected =
                        !isSelected
                    filterArray[3] = !isSelected
                }
            }
            val noFilter = arrayOf(false, false, false, false)
            // Example: turning on event gives [true,false,false,false], which differs from
            // noFilter, so the reset control is shown. Turning it off again with no calendar dates
            // hides the control.
            if (noFilter.contentEquals(filterArray) && mSelectedDateArrayByCalendar.size == 0) {
                isTypeFilter = false
                mParentActivity.showResetFilter(false)
            } else {
                isTypeFilter = true
                mParentActivity.showResetFilter(true)
            }
            mParentActivity.checkFileTypeFilter(mFileListAll)
            mFileListView.scrollToPosition(0)
            mParentActivity.stopGetThumbnailImage()
            if (CloudStorageActivity.mThumbnailController != null) {
                mParentActivity.getThumbnailImages()
            }
        }

    /**
     * In list mode a tap plays the row's video unless playback has already started or the
     * activity's pager is being dragged. In delete mode the tap is forwarded to the row's checkbox
     * so its own click handling runs.
     */
    val viewClickListener =
        View.OnClickListener { v: View ->
            if (mFileAdapter!!.mode == StickyHeaderAdapter.MODE_FILE_LIST) {
                if (!isPlayVideo && !mParentActivity.isViewPageDragging) {
                    isPlayVideo = true
                    // Play the selected video file
                    mLastTouchFilePos = v.tag as Int
                    mParentActivity.mLastTouchPos = mLastTouchFilePos
                    val fullFileName = mFileList[mLastTouchFilePos].mFileName
                    var isSingleMFile = false
                    var isSubFileAvailable = false
                    if (PTA_Application.isSubstreamFile(fullFileName!!)) {
                        isSubFileAvailable = true
                    } else {
                        // Takes the name up to the last underscore plus two characters. Example:
                        // "abc_de_FX.mp4" has its last underscore at index 6, giving substring(0,
                        // 9) = "abc_de_FX". With no underscore the index is -1, so only the first
                        // 2 characters are kept.
                        val prefix = fullFileName.substring(
                            0,
                            fullFileName.lastIndexOf("_") + 3
                        )
                        // Looks through all files, filtered out or not, for a substream file whose
                        // name contains the prefix. The first match sets both flags.
                        for (i in mFileListAll.indices) {
                            val tempRow = mFileListAll[i]
                            if (tempRow.mFileName!!.contains(prefix) && PTA_Application.isSubstreamFile(tempRow.mFileName!!)) {
                                isSingleMFile = true
                                isSubFileAvailable = true
                                break
                            }
                        }
                        // isSingleMFile ends up true on this branch whether or not a match was
                        // found, so only isSubFileAvailable decides whether the stream choice is
                        // offered.
                        isSingleMFile = true
                    }
                    // The stream-type popup appears only when a non-substream file was tapped and
                    // a matching substream exists. A tapped substream file skips the popup and
                    // plays directly.
                    if (isSingleMFile == true && isSubFileAvailable == true) {
                        mParentActivity.showPopup_SelectStreamType(mLastTouchFilePos)
                        return@OnClickListener
                    }
                    PTA_Application.showLoading(context, true)
                    // Files the activity reports as having GPS data go through a cloud GPS check.
                    // Others play the main stream immediately with an empty second argument.
                    if (mParentActivity.isHaveGpsFile(fullFileName)) {
                        mParentActivity.checkGPSFileInCloud(fullFileName)
                    } else {
                        mParentActivity.mReqSubStream = false
                        mParentActivity.mPlayFileName = fullFileName
                        mParentActivity.touchFilePlay(mLastTouchFilePos, "")
                    }
                    return@OnClickListener
                }
            } else if (mFileAdapter!!.mode == StickyHeaderAdapter.MODE_SELET_DELETE) {
                val checkbox = v.findViewById<CheckBox>(R.id.check_wifi_listfile_select)
                checkbox.performClick()
            }
        }

    /**
     * The overflow button's tag carries the row position, which the popup menu then uses.
     */
    val listMenuClickListener =
        View.OnClickListener { v: View ->
            mLastTouchFilePos = v.tag as Int
            makeFileListPopupMenu()
        }

    /**
     * Stores the tapped queue row's position and asks for confirmation before removing it from the
     * upload queue.
     */
    val listQueueDeleteClickListener =
        View.OnClickListener { v: View ->
            mLastTouchFilePos = v.tag as Int
            showPopup_deleteQueue(mLastTouchFilePos)
        }

    /**
     * On OK, builds a single-entry removal request. fileType 2 is sent as "manual" and every other
     * type as "auto". The row is read from fileList when OK is pressed, not when the dialog opens.
     */
    fun showPopup_deleteQueue(pos: Int) {
        val okListener = View.OnClickListener {
            val fileName = fileList[pos].mFileName
            val type = if (fileList[pos].fileType == 2) "manual" else "auto"
            val queueList = ArrayList<CloudController.removeQueueListInfo>()
            val infoItem = CloudController.removeQueueListInfo(fileName!!, type)
            queueList.add(infoItem)
            PTA_Application.showLoading(context, true)
            CloudStorageActivity.mCloudCtr.removeUploadQueueList(queueList)
        }
        val message = getString(R.string.cancel_uploading_file)
        val mPopup = CustomDialog(context, R.drawable.dinfo, "", message, okListener, true)
        mPopup.show()
    }

    /**
     * Handles the bottom-sheet menu items. Copy needs checkMemoryFreeSize(500) to pass and
     * otherwise posts a failure dialog. Delete and share-to-event-map act on the row at
     * mLastTouchFilePos. The sheet is dismissed after every item.
     */
    val mClickListener = View.OnClickListener { v: View ->
        PTA_Application.showLoading(context, false)
        if (v.id == R.id.text_cloud_filelistmenu_copy_to_internal_bg) {
            if (!PTA_Application.checkMemoryFreeSize(500)) {
                val mTitle = getString(R.string.s_download_failed)
                val mMsg = getString(R.string.s_failed_to_save_video_to_your_device_pl)
                // Posting through mHandler shows the failure dialog on a later pass of the message
                // loop rather than inside this click.
                mHandler.post { CustomDialog(context, 0, mTitle, mMsg, true, false).show() }
            } else {
                mParentActivity.startFileCopyToInternal(mLastTouchFilePos)
            }
        } else if (v.id == R.id.text_cloud_filelistmenu_delete_bg) {
            mParentActivity.startFileDelete(mFileList[mLastTouchFilePos])
        } else if (v.id == R.id.text_cloud_filelistmenu_share_to_event_map_bg) {
            mParentActivity.stopGetThumbnailImage()
            PTA_Application.showLoading(context, false)
            val cameraSerial = mParentActivity.mListCameraRow!!.getSerialNumber()
            val fileInfo = mFileList[mLastTouchFilePos]
            PTA_Application.showLoading(context, true)
            CloudStorageActivity.mCloudCtr.checkSharableToEventMap(cameraSerial, fileInfo.fileName, "cloud","")
        }
        mFileListMenuPopup!!.dismiss()
    }

    /**
     * Each read of this property builds a new callback object. It is read once, when the
     * decoration is created.
     */
    private val sectionCallback: StickHeaderItemDecoration.SectionCallback
        get() = object : StickHeaderItemDecoration.SectionCallback {
            override fun isHeader(itemPosition: Int): Boolean {
                return mFileAdapter!!.isHeader(itemPosition)
            }

            override fun getHeadLayoutView(list: RecyclerView, position: Int): View? {
                return mFileAdapter!!.getHeaderView(list, position)
            }

            // Upload-queue rows get no sticky header; every other row type does.
            override fun showHeader(position: Int): Boolean {
                return when (mFileList[position].rowType) {
                    ListFileRow.ROW_TYPE_FILE_QUEUE -> {
                        false
                    }
                    else -> {
                        true
                    }
                }
            }

        }

    fun customShowLoading() {
        PTA_Application.showLoading(context, true)
    }

    val list: RecyclerView
        get() = mFileListView


    var isScrollIdle = true
    /**
     * mFileList is the filtered list shown by the adapter, and mFileListAll holds every file and
     * is the source passed to checkFileTypeFilter.
     */
    var mFileList =
        ArrayList<ListFileRow>()
    var mFileListAll =
        ArrayList<ListFileRow>()
    lateinit var btnMultiDelete: Button
    lateinit var mSelectModeView: View
    val fileList: ArrayList<ListFileRow>
        get() = mFileList

    /**
     * The setter clears and refills the existing list instead of replacing it, so the object
     * handed to the adapter stays the one this property returns.
     */
    var fileListAll: ArrayList<ListFileRow>
        get() = mFileListAll
        set(fileList) {
            mFileListAll.clear()
            mFileListAll.addAll(fileList)
        }

    /**
     * Empties both lists and tells the adapter to redraw. The adapter observer then treats this as
     * a data change.
     */
    fun clearFileList() {
        mFileListAll.clear()
        mFileList.clear()
        mFileAdapter?.notifyDataSetChanged()
    }

    val fileAdapter: StickyHeaderAdapter?
        get() = mFileAdapter

    /**
     * Returns the live array, so changes made through it affect later filter checks.
     */
    val checkFilter: Array<Boolean>
        get() = filterArray

    /**
     * Stops thumbnail fetching and, after 200 ms, requests storage usage. A "User" with no camera
     * serials gets no request. Other "User" cases pass the master email and serial list, and every
     * other user type calls the no-argument form. The swipe spinner is cleared at once because
     * customShowLoading shows its own loading state.
     */
    override fun onRefresh() {
        CloudStorageActivity.mThumbnailController.stopGetThumbnailImage()
        mHandler.postDelayed({
            if (mParentActivity.mUserType == "User") {
                if (mParentActivity.psnList.isEmpty()) {
                    return@postDelayed
                } else {
                    customShowLoading()
                    CloudStorageActivity.mCloudCtr.getCameraUsageSize(CloudStorageActivity.mCloudPasswordCtr.getMasterEmail(), mParentActivity.psnList)
                }
            } else {
                customShowLoading()
                CloudStorageActivity.mCloudCtr.getCameraUsageSize()
            }
        }, 200)
        mSwipeRefreshLayout.isRefreshing = false
    }

    /**
     * true means there is nothing to show. In delete mode that becomes the "no videos to delete"
     * message; otherwise the no-camera view is shown and the filter bar hidden. false hides the
     * no-camera view and brings back the filter bar unless delete mode is on.
     */
    fun showNoCameraOrVideos(b: Boolean) {
        mNoVideosView.visibility = View.GONE
        mNoVideosYet.visibility = View.GONE
        if (b) {
            if(mFileAdapter!!.mode == StickyHeaderAdapter.MODE_SELET_DELETE) {
                mNoCameraOrVideosView.visibility = View.GONE
                mNoVideosYet.visibility = View.VISIBLE
                mTextNoVideoYet.text = getString(R.string.s_no_videos_available_to_delete)
            } else {
                mNoCameraOrVideosView.visibility = View.VISIBLE
                mFilterView.visibility = View.GONE
            }
        } else {
            mNoCameraOrVideosView.visibility = View.GONE
            if(mFileAdapter!!.mode != StickyHeaderAdapter.MODE_SELET_DELETE) {
                mFilterView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Controls the view for a filter that matched nothing. It also hides the other two empty views
     * and, outside delete mode, keeps the filter bar visible.
     */
    fun showNOVideos(boolean: Boolean) {
        mNoVideosYet.visibility = View.GONE
        mNoCameraOrVideosView.visibility = View.GONE
        if(mFileAdapter!!.mode != StickyHeaderAdapter.MODE_SELET_DELETE) {
            mFilterView.visibility = View.VISIBLE
        }

        if (boolean) {
            mNoVideosView.visibility = View.VISIBLE
        } else {
            mNoVideosView.visibility = View.GONE
        }
    }

    /**
     * The bottom sheet is built once and reused; each call only rewrites the date/time text for
     * the touched row before showing it. Copy-to-cloud and move-to-cloud are always hidden, and
     * delete is always shown.
     */
    fun makeFileListPopupMenu() {
        var fileDate = mFileList[mLastTouchFilePos].fileName_Date
        fileDate += " "+ mFileList[mLastTouchFilePos].fileName_Time
        if (mFileListMenuPopup == null) {
            val menuListView = mView.findViewById<LinearLayout>(R.id.menu_wifi_filelist)
            var vi: LayoutInflater? = null
            if (context != null) {
                vi = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            }
            // vi is only set when context is non-null, so a detached fragment would fail here on
            // !!.
            val menu = vi!!.inflate(R.layout.popup_cloud_filelist_menu, menuListView)
            mFileListMenuPopup = BottomSheetDialog(
                requireContext(),
                R.style.BottomSheetDialog
            )
            mFileListMenuPopup!!.setContentView(menu)
            val copyMenu = menu.findViewById<View>(R.id.text_cloud_filelistmenu_copy_to_internal_bg)
            copyMenu.setOnClickListener(mClickListener)
            val cloudCopyMenu =
                menu.findViewById<View>(R.id.text_cloud_filelistmenu_copy_to_cloud_bg)
            cloudCopyMenu.visibility = View.GONE
            val cloudMoveMenu= menu.findViewById<View>(R.id.text_cloud_filelistmenu_movetocloud_bg)
            cloudMoveMenu.visibility = View.GONE
            val deletePMenu = menu.findViewById<View>(R.id.text_cloud_filelistmenu_delete_bg)
            deletePMenu.visibility =  View.VISIBLE
            deletePMenu.setOnClickListener(mClickListener)
        }

        val menuDate =
            mFileListMenuPopup!!.findViewById<TextView>(R.id.text_cloud_filelistmenu_time)
        menuDate?.text = fileDate
        mFileListMenuPopup!!.show()
    }

    @JvmOverloads
    fun resetFilter(listUpdate: Boolean = true) {
        filterArray = arrayOf(false, false, false, false)
        mView.findViewById<View>(R.id.btn_storage_filter_event).isSelected = false
        mView.findViewById<View>(R.id.btn_storage_filter_manual).isSelected = false
        mView.findViewById<View>(R.id.btn_storage_filter_normal).isSelected = false
        mView.findViewById<View>(R.id.btn_storage_filter_parking).isSelected = false
        isTypeFilter = false
        btnCalendarFilter.isSelected = false
        mSelectedDateArrayByCalendar.clear()
        mSelectedDateHashMap.clear()
        if (listUpdate) {
            mParentActivity.checkFileTypeFilter(mFileListAll)
        }
    }

    /**
     * Only type filters and the date map count. mSelectedDateArrayByCalendar is not checked here.
     */
    val isFiltering: Boolean
        get() {
            return isTypeFilter || !mSelectedDateHashMap.isEmpty()
        }

    /**
     * Holds UNSELECTED, PARTIAL or ALL_SELECTED and drives both the select-all checkbox handler
     * and the per-row checkbox listener.
     */
    var isSelectAll = CloudStorageActivity.UNSELECTED
    lateinit var checkBoxSelectAll: CheckBox

    /**
     * Every call resets the tri-state to UNSELECTED. Entering swaps the adapter into delete mode,
     * shows the select bar, installs the row checkbox listener, tells the activity and turns off
     * pull-to-refresh. Leaving restores the filter bar and re-enables refresh only if the list is
     * at the top.
     */
    fun setDeleteMode(b: Boolean) {
        isSelectAll = CloudStorageActivity.UNSELECTED
        if(b) {
            mFileAdapter?.setSelectDeleteMode(true)
            mFilterView.visibility = View.GONE
            mSelectModeView.visibility = View.VISIBLE// delete, select all
            mFileAdapter?.setCheckedDeleteModeListener(mDeleteCheckedListner)
            mParentActivity.setMultiFileSelectMode(true)
            checkBoxSelectAll.setButtonDrawable(R.xml.check_btn_camera_select)
            checkBoxSelectAll.setChecked(false)
            mSwipeRefreshLayout.setEnabled(false)
        } else {
            mFileAdapter?.setSelectDeleteMode(false)
            mFilterView.visibility = View.VISIBLE
            mSelectModeView.visibility = View.GONE
            if (!mFileListView.canScrollVertically(-1)) {
                mSwipeRefreshLayout.isEnabled = true
            }
        }
    }

    /**
     * The comparisons treat selectedCount as the count before this tap. Example: 10 rows with 9
     * counted, checking the last gives 9 + 1 == 10, so ALL_SELECTED. Unchecking when the count is
     * 1 gives 0, so UNSELECTED. The count sent to the activity is then recomputed from the rows'
     * isChecked flags rather than from selectedCount.
     */
    val mDeleteCheckedListner = View.OnClickListener { view ->
        val checked = view.tag as Int
        val playListFileRow = mFileList[checked]
        var deleteCount = 0
        if ((view as CheckBox).isChecked) {
            val checkCount = mFileAdapter!!.selectedCount
            if (checkCount + 1 == mFileList.size) {
                isSelectAll = CloudStorageActivity.ALL_SELECTED
                checkBoxSelectAll.setButtonDrawable(R.xml.check_btn_camera_select)
                checkBoxSelectAll.isChecked = true
            } else {
                isSelectAll = CloudStorageActivity.PARTIAL
                checkBoxSelectAll.setButtonDrawable(R.drawable.img_check_box_list_partial_checked)
            }
            playListFileRow.isChecked = true
        } else {
            val checkCount = mFileAdapter!!.selectedCount
            if (checkCount - 1 <= 0) {
                isSelectAll = CloudStorageActivity.UNSELECTED
                checkBoxSelectAll.setButtonDrawable(R.xml.check_btn_camera_select)
                checkBoxSelectAll.isChecked = false
            } else {
                isSelectAll = CloudStorageActivity.PARTIAL
                checkBoxSelectAll.setButtonDrawable(R.drawable.img_check_box_list_partial_checked)
            }
            playListFileRow.isChecked = false
        }
        for (row in mFileList) {
            if (row.isChecked) {
                deleteCount++
            }
        }
        mParentActivity.setDeleteCount(deleteCount)
    }

    /**
     * Plain factory with no arguments, so the fragment gets all its state from the host activity.
     */
    companion object {
        fun newInstance(): StorageMyDriveFragment {
            return StorageMyDriveFragment()
        }
    }
}
