/*
 * Binds rows of a shared file list into a RecyclerView and marks which rows start a new date
 * section, so a sticky-header decoration can draw the current section's header. For each row,
 * onBindViewHolder decides whether the inline date header shows and stores that choice in the
 * row's isHeader flag. It then picks a thumbnail or an icon, shows either queue progress or event
 * info, and shows either the menu button or a checkbox, depending on mode. The section callback
 * reads isHeader and rowType back, so header answers reflect rows that have already been bound.
 * Selection lives in each row's isChecked flag: setCheckAll writes it, the selectedCount,
 * selectedFiles and deselectedFiles getters read it, and setSelectDeleteMode switches mode and
 * rebinds every row.
 */
package comb.gui

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import comb.blackvuec.PTA_Application
import comb.blackvuec.R
import comb.ctrl.StickHeaderItemDecoration
import comb.ctrl.ThumbnailDownloadController

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class StickyHeaderAdapter : RecyclerView.Adapter<StickyHeaderAdapter.ViewHolder> {

    /**
     * When null, thumbnails are only handled for fileType 6 rows, which use their own
     * filePathThum. For every other row the thumbnail and icon views are left untouched.
     */
    var mThumbnailController: ThumbnailDownloadController? = null
        set
    /**
     * Attached to a queued row's cancel button only when non-null. The button's tag carries the
     * row position so one listener can serve every row.
     */
    var listQueueDeleteListener: View.OnClickListener? = null
        set

    /**
     * Only getHeaderView reads this. LIST_LIVE_EVENT_UPLOAD lets the sticky header show a row's
     * expire message.
     */
    var listType = LIST_DEFAULT
        set
    /**
     * Held by reference, so the caller sees the isHeader, isChecked and isPlayed changes made
     * here, and clear() empties the caller's list too.
     */
    val fileList: ArrayList<ListFileRow>
    val context: Context
    var mSubScribedName: String = ""
        set
    val viewClickListener: View.OnClickListener
    /**
     * Set once per inflated view in onCreateViewHolder. The clicked row is found through the
     * button tag written on every bind.
     */
    val listMenuListener: View.OnClickListener?
    var mCheckedListener: View.OnClickListener? = null
    /**
     * Searched by getDMSFileName for a channel-specific file name. It is empty unless a
     * constructor supplies it, in which case the lookup returns the unchanged name.
     */
    var mFileListAll: ArrayList<ListFileRow> = ArrayList()
        set
    /**
     * An empty value hides the video-quality label. The same value is passed as the channel
     * argument to checkDMSChannel.
     */
    var mFWModelName: String = ""
        set
    var mFWVersion: String = ""
        set
    /**
     * Never written inside the adapter. getLastTouchPos only returns whatever the caller stored.
     */
    var mLastTouchFilePos = -1
        set
    /**
     * MODE_FILE_LIST shows the per-row menu button. Any other value shows the selection checkbox
     * instead.
     */
    var mode: Int = MODE_FILE_LIST
    var mCheckedCount: Int = 0
        set
    /**
     * When true, deselectedFiles returns an empty list whatever the rows' flags say.
     */
    var isSelectAll: Boolean = false
        set
    val userType: String
    
    /**
     * Base form with no thumbnail controller and no queue-delete listener, so only fileType 6 rows
     * get thumbnails and queued rows get no cancel handler.
     */
    constructor(
        context: Context,
        fileList: ArrayList<ListFileRow>,
        viewClickListener: View.OnClickListener,
        listMenuListener: View.OnClickListener?,
        userType: String
    ) {
        this.context = context
        this.fileList = fileList
        this.viewClickListener = viewClickListener
        this.listMenuListener = listMenuListener
        this.userType = userType
    }
    
    /**
     * Adds the thumbnail controller and queue-delete listener, but leaves mFileListAll empty, so
     * DMS name lookups keep the original name.
     */
    constructor(
        context: Context,
        fileList: ArrayList<ListFileRow>,
        mThumbnailController: ThumbnailDownloadController,
        viewClickListener: View.OnClickListener,
        listMenuListener: View.OnClickListener,
        listQueueDeleteListener: View.OnClickListener,
        userType: String
    ) : this(context, fileList, viewClickListener, listMenuListener, userType) {
        this.listQueueDeleteListener = listQueueDeleteListener
        this.mThumbnailController = mThumbnailController
    }
    
    /**
     * Takes the full list for DMS name lookup but has no queue-delete listener parameter.
     * setQueueDeleteListener can supply that listener afterwards.
     */
    constructor(
        context: Context,
        fileList: ArrayList<ListFileRow>,
        mThumbnailController: ThumbnailDownloadController,
        viewClickListener: View.OnClickListener,
        listMenuListener: View.OnClickListener,
        userType: String,
        fileListAll: ArrayList<ListFileRow>
    ) : this(context, fileList, viewClickListener, listMenuListener, userType) {
        this.listQueueDeleteListener = listQueueDeleteListener
        this.mFileListAll = fileListAll
        this.mThumbnailController = mThumbnailController
    }
    
    /**
     * Full form that supplies the thumbnail controller, the queue-delete listener and the full
     * list used for DMS name lookup.
     */
    constructor(
        context: Context,
        fileList: ArrayList<ListFileRow>,
        mThumbnailController: ThumbnailDownloadController,
        viewClickListener: View.OnClickListener,
        listMenuListener: View.OnClickListener,
        listQueueDeleteListener: View.OnClickListener,
        userType: String,
        fileListAll: ArrayList<ListFileRow>
    ) : this(context, fileList, viewClickListener, listMenuListener, userType) {
        this.listQueueDeleteListener = listQueueDeleteListener
        this.mFileListAll = fileListAll
        this.mThumbnailController = mThumbnailController
    }
    
    fun setFileType(listType: Int) {
        this.listType = listType
    }
    
    fun setPlan(subscribedName: String) {
        mSubScribedName = subscribedName
    }
    
    /**
     * The model name drives both the video-quality label and the DMS channel lookup. Set it before
     * rows are bound, or rebind afterwards.
     */
    fun setCameraModelName(modelName: String) {
        mFWModelName = modelName
    }
    
    fun setFWVersion(version: String) {
        mFWVersion = version
    }
    
    /**
     * Looks up every child view once per holder, so binding only changes visibility, text and
     * listeners.
     */
    inner class ViewHolder(connectView: View): RecyclerView.ViewHolder(connectView) {
        
        val headerSection: View = connectView.findViewById(R.id.list_title)
        val sectionText: TextView = connectView.findViewById(R.id.list_title_text)
        val expireText: TextView = connectView.findViewById(R.id.list_expire_text)

        // view holder
        // item Ux
        val fileName: TextView = connectView.findViewById(R.id.label_wifi_listfile_filename_time)
        val fileTypeIcon: ImageView = connectView.findViewById(R.id.img_wifi_listfile_file_type)
        val fileTypeDetailMessage: TextView = connectView.findViewById(R.id.text_wifi_listfile_event_type)

        // thumbnail
        val iconView: ImageView = connectView.findViewById<ImageView>(R.id.img_wifi_listfile_icon)
            .also { it.visibility = View.VISIBLE }
        /**
         * Hidden by default and shown only when a thumbnail path is found; iconView is shown
         * instead otherwise.
         */
        val thumbView: ImageView = connectView.findViewById(R.id.img_wifi_listfile_thumbnail)
        val btnFileMenu: Button =  connectView.findViewById(R.id.btn_wifi_listfile_menu)
        val videoQualityTxt: TextView = connectView.findViewById(R.id.listfile_video_quality)
        
        // view for event list
        val fileTypeInfoView : View = connectView.findViewById(R.id.view_listfile_info)
        
        // view for queue
        val fileUploadProgressView : View = connectView.findViewById(R.id.view_listfile_progress)
        val fileProgressBar : ProgressBar = connectView.findViewById(R.id.progress_cloud_listfile_queue)
        val fileProgressState : TextView  = connectView.findViewById(R.id.label_cloud_listfile_queue_status)
        val fileUploadCancelBtn : Button = connectView.findViewById(R.id.btn_cloud_listfile_queue_delete)
        val fileQueuedView : View = connectView.findViewById(R.id.view_listfile_queued)
        val selectBox: CheckBox = connectView.findViewById(R.id.check_wifi_listfile_select)

        // event auto upload
        var progressCloud: ProgressBar? = null
        var progressEventAutoUpload: ProgressBar? = null
    }

    /**
     * Inflated with the parent for layout params but not attached, because RecyclerView attaches
     * it itself. The checkbox starts hidden until select mode shows it. The menu listener does not
     * depend on position, so it is set once here.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.row_wifi_listfile_new,
                viewGroup, false)
        itemView.findViewById<CheckBox>(R.id.check_wifi_listfile_select).visibility = View.GONE

        // Clips the thumbnail to the view's outline so the image follows the outline shape.
        itemView.findViewById<ImageView>(R.id.img_wifi_listfile_thumbnail).clipToOutline = true
        itemView.findViewById<Button>(R.id.btn_wifi_listfile_menu).setOnClickListener(listMenuListener)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(vh: ViewHolder, position: Int) {
        // Returns without binding when the position falls beyond the current list size.
        if (this.fileList.size <= position) return
        val currentFile = this.fileList[position]

        // Both tags hold the position so the shared click listeners can find the row they belong
        // to.
        vh.itemView.tag = position
        vh.btnFileMenu.tag = position

        // A non-queue row at index 0 always gets a header. Later rows get one when their date
        // differs from the previous row's, or when they are the first file row after a queued row.
        // Queued rows never show one. For example, the rows [Q, Q, F(date A), F(A), F(B)] get
        // headers at index 2 and index 4 only.
        if(position != 0 || currentFile.rowType == ListFileRow.ROW_TYPE_FILE_QUEUE) {
            // change header (Date)
            if( position-1 < 0 ) {
                vh.headerSection.visibility = View.GONE
                currentFile.isHeader = false

            } else if (currentFile.fileName_Date == fileList[position-1].fileName_Date || currentFile.rowType == ListFileRow.ROW_TYPE_FILE_QUEUE ) {
                // same date as the previous row, or a queued row:
                // show the header only for the first file after the queue
                if( fileList[position-1].rowType == ListFileRow.ROW_TYPE_FILE_QUEUE && currentFile.rowType == ListFileRow.ROW_TYPE_FILE ){
                    vh.headerSection.visibility = View.VISIBLE
                    vh.sectionText.text = currentFile.fileName_Date
                    // The expire text is only changed for fileType 3 rows. An empty or null
                    // message hides it.
                    if(currentFile.fileType==3) {
                        val expMsg = currentFile.expMsg
                        if(expMsg.isNullOrEmpty()) {
                            vh.expireText.visibility = View.GONE
                        } else {
                            vh.expireText.text = expMsg
                            vh.expireText.visibility = View.VISIBLE
                        }
                    }
                    // Written back to the row so the section callback and isHeader() report the
                    // same decision the inline header made.
                    currentFile.isHeader = true
                } else {
                    vh.headerSection.visibility = View.GONE
                    currentFile.isHeader = false
                }
            } else {
                vh.headerSection.visibility = View.VISIBLE
                vh.sectionText.text = currentFile.fileName_Date
                if(currentFile.fileType==3) {
                    val expMsg = currentFile.expMsg
                    if(expMsg.isNullOrEmpty()) {
                        vh.expireText.visibility = View.GONE
                    } else {
                        vh.expireText.text = expMsg
                        vh.expireText.visibility = View.VISIBLE
                    }
                }

                currentFile.isHeader = true
            }
        } else {
            // change header (Date)
            vh.headerSection.visibility = View.VISIBLE
            vh.sectionText.text = currentFile.fileName_Date
            if(currentFile.fileType==3) {
                val expMsg = currentFile.expMsg
                if(expMsg.isNullOrEmpty()) {
                    vh.expireText.visibility = View.GONE
                } else {
                    vh.expireText.text = expMsg
                    vh.expireText.visibility = View.VISIBLE
                }
            }
            currentFile.isHeader = true
        }
        
        // show videoQuality
        if(mFWModelName.isNullOrEmpty()) {
            vh.videoQualityTxt.visibility = View.GONE
        } else {
            val isDirection = (1==currentFile.isDirectionCount)
            var qualityStr = PTA_Application.getVideoQuality(mFWModelName, currentFile.mFileName, currentFile.fileType, isDirection)
            // An empty quality on a non-direction row hides the label. A direction row
            // (isDirectionCount == 1) falls back to the camera type string instead.
            if( qualityStr!!.isEmpty() && !isDirection ) {
                vh.videoQualityTxt.visibility = View.GONE
            }
            else
            {
                qualityStr = if (qualityStr.isEmpty()) {
                    PTA_Application.getCameraTypeString(currentFile.mFileName)
                } else {
                    qualityStr
                }
                vh.videoQualityTxt.text = qualityStr
                vh.videoQualityTxt.visibility = View.VISIBLE
            }
        }

        // For fileType 2 and 3 rows, the thumbnail lookup uses the channel-resolved name. Other
        // types look up the raw file name.
        val orgFileName = fileList[position].mFileName
        val fileName = getDMSFileName(this.mFileListAll, orgFileName!!)

        // use the local thumbnail file if there is one, otherwise show the file icon
        if(mThumbnailController != null) {
            if (currentFile.fileType == 2) {
                val previewPathUri = mThumbnailController!!.isHaveThumbnailFile(fileName, 2)
                if (previewPathUri.isNullOrEmpty()) {
                    vh.iconView.visibility = View.VISIBLE
                    vh.thumbView.visibility = View.GONE
                } else {
                    vh.thumbView.visibility = View.VISIBLE
                    vh.thumbView.setImageURI(Uri.parse(previewPathUri))
                    vh.iconView.visibility = View.GONE
                }
            } else if (currentFile.fileType == 3){
                val previewPathUri = mThumbnailController!!.isHaveThumbnailFile(fileName, 3)
                if (previewPathUri.isNullOrEmpty()) {
                    vh.iconView.visibility = View.VISIBLE
                    vh.thumbView.visibility = View.GONE
                } else {
                    vh.thumbView.visibility = View.VISIBLE
                    vh.thumbView.setImageURI(Uri.parse(previewPathUri))
                    vh.iconView.visibility = View.GONE
                }

            } else {
                val previewPathUri = mThumbnailController!!.isHaveThumbnailFile(fileList[position].mFileName)

                if( previewPathUri.isNullOrEmpty()) {
                    vh.iconView.visibility = View.VISIBLE
                    vh.thumbView.visibility = View.GONE
                } else {
                    vh.iconView.visibility = View.GONE
                    vh.thumbView.visibility = View.VISIBLE
                    vh.thumbView.setImageURI(Uri.parse(previewPathUri))
                }
            }
        } else {
            // Without a controller, fileType 6 rows hide the menu and use their own thumbnail
            // path.
            if (currentFile.fileType == 6) {
                vh.btnFileMenu.visibility = View.GONE
                val filePathStr = currentFile.filePathThum
                if (filePathStr.isNullOrEmpty()) {
                    vh.iconView.visibility = View.VISIBLE
                    vh.thumbView.visibility = View.GONE
                } else {
                    vh.thumbView.visibility = View.VISIBLE
                    vh.thumbView.setImageURI(Uri.parse(filePathStr))
                    vh.iconView.visibility = View.GONE
                }
            }
        }

        // show dislpay name
        vh.fileName.text = currentFile.fileName_Time

        // show queue progress
        if(currentFile.rowType == ListFileRow.ROW_TYPE_FILE_QUEUE) {
            val progress = currentFile.queuedProgress
            vh.fileTypeInfoView.visibility = View.GONE
            vh.fileUploadCancelBtn.visibility = View.VISIBLE
            if (listQueueDeleteListener != null) {
                vh.fileUploadCancelBtn.tag = position
                vh.fileUploadCancelBtn.setOnClickListener(listQueueDeleteListener)
            }
            vh.btnFileMenu.visibility = View.GONE
            vh.selectBox.visibility = View.GONE
            // Forced unchecked so queued rows never appear in the selected count or the selected
            // file list.
            fileList[position].isChecked = false
            vh.itemView.setOnClickListener(null)

            // A positive progress shows the bar and a percent label, so 40 gives "40%". Zero or
            // less shows the queued view instead.
            if(progress > 0) {
                vh.fileUploadProgressView.visibility = View.VISIBLE
                vh.fileQueuedView.visibility = View.GONE
                vh.fileProgressBar.progress = progress
                val progressStateStr = "$progress%"
                vh.fileProgressState.text = progressStateStr

            } else {
                vh.fileQueuedView.visibility = View.VISIBLE
                vh.fileUploadProgressView.visibility = View.GONE
            }


        } else {
            // show event list app theme
            vh.fileTypeInfoView.visibility = View.VISIBLE
            vh.fileUploadProgressView.visibility = View.GONE
            vh.fileQueuedView.visibility = View.GONE
            vh.fileUploadCancelBtn.visibility = View.GONE

            // show menu
            if(currentFile.fileType != 6) {
                // The list mode shows the menu. Select mode shows a checkbox tagged with the
                // position and mirrors the row's isChecked flag.
                if (mode == MODE_FILE_LIST) {
                    vh.btnFileMenu.visibility = View.VISIBLE
                    vh.selectBox.visibility = View.GONE
                } else {
                    vh.btnFileMenu.visibility = View.GONE
                    vh.selectBox.visibility = View.VISIBLE
                    vh.selectBox.tag = position

                    if (fileList[position].isChecked == true) {
                        vh.selectBox.isChecked = true
                    } else {
                        vh.selectBox.isChecked = false
                    }
                    // Only attached when the caller has set a listener through
                    // setCheckedDeleteModeListener.
                    if (mCheckedListener != null)
                        vh.selectBox.setOnClickListener(mCheckedListener)
                }

            } else {
                vh.btnFileMenu.visibility = View.GONE
            }

            vh.fileTypeIcon.setImageResource(currentFile.eventTypeIconId)
            vh.fileTypeDetailMessage.text =  currentFile.eventTypeDetailMessageStr

            vh.itemView.tag = position
            // if played title and thumbnail (alpha 0.5)
            if( fileList[position].isPlayed && mode == MODE_FILE_LIST )
            {
                vh.thumbView.alpha = 0.5f
                vh.iconView.alpha = 0.5f
                vh.fileName.alpha = 0.5f
                vh.fileTypeIcon.alpha = 0.5f

            } else {
                vh.thumbView.alpha = 1f
                vh.iconView.alpha = 1f
                vh.fileName.alpha = 1f
                vh.fileTypeIcon.alpha = 1f

            }

            // Reattached on every non-queue bind because binding a queued row clears it on the
            // shared holder.
            vh.itemView.setOnClickListener(viewClickListener)
        }
    }

    override fun getItemCount(): Int {
        return this.fileList.size
    }

    /**
     * Returns the flag saved by the last bind of that row, so it only reflects rows that have
     * already been bound.
     */
    fun isHeader(position: Int): Boolean {
        return fileList[position].isHeader
    }

    /**
     * Inflates a new header view on every call and returns null past the end of the list. The
     * expire message only appears in LIST_LIVE_EVENT_UPLOAD lists and only when it is non-empty.
     */
    fun getHeaderView(list: RecyclerView, position: Int): View? {
        if(position >= fileList.size) return null

        val currentFile = fileList[position]
        val inflater = LayoutInflater.from(list.context)
        val headerView = inflater.inflate(
            R.layout.row_list_header,
            list, false
        )
        headerView.findViewById<TextView>(R.id.list_title_text).text = currentFile.fileName_Date

        if(listType==LIST_LIVE_EVENT_UPLOAD) {
            val expMsg = fileList[position].expMsg
            if (expMsg.isNullOrEmpty()) {

            } else {
                headerView.findViewById<TextView>(R.id.list_expire_text).text = expMsg
                headerView.findViewById<TextView>(R.id.list_expire_text).visibility = View.VISIBLE
            }
        }
        return headerView
    }

    /**
     * Empties the shared list and rebinds everything, so the visible rows disappear at once.
     */
    fun clear() {
        fileList.clear()
        notifyDataSetChanged()
    }

    fun getLastTouchPos(): Int { return this.mLastTouchFilePos }
    
    @Throws(ParseException::class)
    fun getShowExpireText(fileDate: String): String {
        // Locale.US keeps the format and parse using the same digits whatever the device language
        // is.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val cal = Calendar.getInstance()
        // Uses the device zone so today's date and the parsed file date both fall at local
        // midnight.
        cal.timeZone = TimeZone.getDefault()
        val todayDate = dateFormat.format(cal.time)
        val checkEndDate = fileDate
        cal.time = dateFormat.parse(checkEndDate)
        val startDate = cal.time
        val endDate = dateFormat.parse(todayDate)
        // time left from today until the file date
        val different =
            Math.round((startDate.time - endDate.time) / (24 * 60 * 60 * 1000.0)) * (24 * 60 * 60 * 1000)
        // Both dates are parsed at local midnight and the difference is rounded to whole days in
        // milliseconds. For example, a file date two days after today gives 172,800,000 ms and
        // picks the 2-day message. Today, tomorrow and past dates (zero or negative) all pick the
        // 24-hour message. More than 3 days gives an empty string. 3 * 24 * 60 * 60 * 1000 =
        // 259,200,000, which fits in an Int.
        return if (different <= 1 * 24 * 60 * 60 * 1000) {
            context.getString(R.string.s_videos_will_expire_in_24_hours)
        } else if (different <= 2 * 24 * 60 * 60 * 1000) {
            context.getString(R.string.s_videos_will_expire_in_2_days)
        } else if (different <= 3 * 24 * 60 * 60 * 1000) {
            context.getString(R.string.s_videos_will_expire_in_3_days)
        } else {
            ""
        }
    }

    fun setQueueDeleteListener(listener: View.OnClickListener) {
        this.listQueueDeleteListener = listener
    }

    /**
     * For DMS files, the character just before the extension is replaced with the channel. For
     * example, "ABC_X.mp4" with channel "Y" becomes "ABC_Y.mp4". The new name is returned only
     * when a row in fList has exactly that name; otherwise the original name is returned. Expects
     * the name to contain a dot with at least one character before it.
     */
    private fun getDMSFileName(fList: ArrayList<ListFileRow> ,fileName: String): String {
        if (PTA_Application.checkDMSFileType(fileName)) {
            val mDMSChannel = mFWModelName
            val mFirmwareVersion = mFWVersion
            if (PTA_Application.checkDMSFileType(fileName)) {
                // The !! makes this throw when checkDMSChannel returns null for the current model
                // and firmware.
                val fileChannel = PTA_Application.checkDMSChannel(mDMSChannel, mFirmwareVersion)!!
                val lastIndexOfDot = fileName.lastIndexOf(".")
                val fileFrontName = fileName.substring(0, lastIndexOfDot-1)
                val fileBackName = fileName.substring(lastIndexOfDot)
                val fileMainName = "$fileFrontName$fileChannel$fileBackName"
                for (i in fList.indices) {
                    if (fList[i].fileName.compareTo(fileMainName) == 0) {
                        return fileMainName
                    }
                }
            }
        }
        return fileName
    }
    
    //Sticky Header
    fun getSectionCallback(): StickHeaderItemDecoration.SectionCallback {
        return object : StickHeaderItemDecoration.SectionCallback {
            override fun isHeader(position: Int): Boolean {
                return fileList[position].isHeader
            }
            
            override fun getHeadLayoutView(list: RecyclerView, position: Int): View? {
                return getHeaderView(list, position)
            }
            
            override fun showHeader(position: Int): Boolean {
                return fileList[position].rowType != ListFileRow.ROW_TYPE_FILE_QUEUE
            }
        }
    }
    
    /**
     * Rebinds every row so each one swaps between the menu button and the checkbox at once.
     */
    fun setSelectDeleteMode(isDeleteMode: Boolean) {
        if (isDeleteMode) {
            mode = MODE_SELET_DELETE
            
        } else {
            mode = MODE_FILE_LIST
        }
        
        notifyDataSetChanged()
    }
    
    fun setCheckedDeleteModeListener(clickListener: View.OnClickListener) {
        mCheckedListener = clickListener
    }
    
    /**
     * Counts rows whose isChecked is true and stores the result in mCheckedCount as a side effect
     * of reading it.
     */
    val selectedCount: Int
        get() {
            var count = 0
            for (i in fileList.indices) {
                if (fileList[i].isChecked == true) {
                    count++
                }
            }
            mCheckedCount = count
            
            return count
        }

    /**
     * Queued rows stay unchecked even when isCheck is true. Every row's played flag is also
     * cleared, so the dimming goes away after the rebind.
     */
    fun setCheckAll(isCheck: Boolean) {
        for (i in fileList.indices) {
            fileList[i].isChecked = isCheck && fileList[i].rowType != ListFileRow.ROW_TYPE_FILE_QUEUE
            fileList[i].isPlayed = false
        }
        notifyDataSetChanged()
    }
    
    /**
     * Returns the filePath of each checked row in list order. It is empty when nothing is checked.
     */
    val selectedFiles: ArrayList<String>
        get() {
            val selected = ArrayList<String>()
            for (i in fileList.indices) {
                if (fileList[i].isChecked == true) {
                    selected.add(fileList[i].filePath)
                }
            }
            return selected
        }
    
    /**
     * Returns the filePath of each row whose isChecked is false, unless isSelectAll is set, in
     * which case it returns an empty list.
     */
    val deselectedFiles: ArrayList<String>
        get() {
            val deselected = ArrayList<String>()
            if (!isSelectAll) {
                for (i in fileList.indices) {
                    if (fileList[i].isChecked == false) {
                        deselected.add(fileList[i].filePath)
                    }
                }
            }
            return deselected
        }

    fun showProgressEventAutoUpload(show: Int) {

    }
    
    /**
     * The two mode values pick between the menu and the checkbox in onBindViewHolder. The two list
     * types decide whether getHeaderView shows expire messages.
     */
    companion object {
        val MODE_FILE_LIST: Int = 10
        val MODE_SELET_DELETE: Int = 11

        val LIST_DEFAULT: Int=0
        val LIST_LIVE_EVENT_UPLOAD: Int=1
    }
}
