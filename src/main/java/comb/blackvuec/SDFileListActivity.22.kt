package comb.blackvuec

import android.net.Uri
import android.os.AsyncTask
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import comb.android.common.MutableBoolean
import comb.commu.CommuDataExternalChangeListener
import comb.ctrl.BluetoothConnectionManager
import comb.ctrl.CloudController
import comb.ctrl.FirmwareSettingManager
import comb.ctrl.ThumbnailDownloadController
import comb.ctrl.WifiController
import comb.gui.ActionBar
import comb.gui.ListFileRow
import java.lang.ref.WeakReference
import java.util.regex.Pattern

// This excerpt of SDFileListActivity holds its nested comparator, list adapters, handler,
// background task and action classes, plus the fields declared in this section.
// Members used here but declared in other sections:
//   companion object (WIFI_FILE)
//   class DateRow
//   fun handleMessage(msg: Message)
//   fun getMFileArray(): Array<Array<String>>
//   fun isTypeFilter(): Boolean
//   fun getMFileListAll(): ArrayList<ListFileRow>
//   private fun checkFileTypeFilter(fileArray: Array<Array<String>>?, isFileTypeFilter: Boolean)
//   fun getInteriorPattern(): String
//   fun getOptionPattern(): String
//   fun getFileNameForPatternCheck(fileName: String): String
//   fun back()
//   fun gotoFWSetting()
//   fun resetFilter()
//   fun destroyCustomProgress()
//   fun PlayThisURL(tmp_file: String, multiFlag: Int, cancel_oper: MutableBoolean)
//   fun showLoading(show: Boolean)
//   fun showPopupTips()
//   private fun PopupMenuShowAndSetPosition(parent: View)
//   private fun getDMSFileName(fileList: ArrayList<ListFileRow>, fileName: String): String
class SDFileListActivity : AppCompatActivity(), CloudController.CloudControllerListener,
    CloudController.CloudCtrFileDownloadProgressListener, WifiController.WifiConnectionControllerListener,
    FirmwareSettingManager.FirmwareSettingManagerListener, CommuDataExternalChangeListener,
    ThumbnailDownloadController.ThumbnailDownloadControllerListener,
    SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener, CloudController.FileListListener,
    BluetoothConnectionManager.BluetoothConnectionManagerListener {
    private lateinit var mActionBar: ActionBar
    private lateinit var tipsAction : RightAction
    private lateinit var resetAction : RightAction
    var selectDateFilter = false
    lateinit var selectedDateArray: ArrayList<String>
    private var isTypeFilter = false

    private lateinit var mFileListAll: ArrayList<ListFileRow>

    private var mThumbnailController: ThumbnailDownloadController? = null

    private lateinit var mHandler: MainHandler

    private var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null

    private var mode = 0

    /**
     * Holds the activity through a WeakReference so queued messages don't keep it alive. A message
     * that arrives after the activity has been collected is dropped.
     */
    private class MainHandler(manager: SDFileListActivity) : Handler() {
        private val mActivity: WeakReference<SDFileListActivity> = WeakReference(manager)

        override fun handleMessage(msg: Message) {
            val manager: SDFileListActivity = mActivity.get() ?: return
            manager.handleMessage(msg)
        }
    }

    inner class PlayWifiFileAsyncTask : AsyncTask<Void?, String?, Void?>() {
        private var mFilePathStr: String? = null
        private var mMultiFlag = 0

        /**
         * This one flag object is handed to PlayThisURL, so a later cancel is visible to playback
         * that was already posted.
         */
        private val cancel_oper = MutableBoolean(false)
        /**
         * The progress UI is torn down on cancel too, since onPostExecute does not run after
         * cancellation.
         */
        override fun onCancelled() {
            cancel_oper.setBoolean(true)
            destroyCustomProgress()
        }

        /**
         * Only queues PlayThisURL on mHandler and returns at once. onPostExecute can therefore
         * destroy the progress before playback itself has run.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            // setPath must be called before execute. A null path throws here, inside the posted
            // block.
            mHandler.post { PlayThisURL(mFilePathStr!!, mMultiFlag, cancel_oper) }
            return null
        }

        fun setPath(filePathStr: String?) {
            mFilePathStr = filePathStr
        }

        fun setMultiSupport(multi_flag: Int) {
            mMultiFlag = multi_flag
        }

        override fun onPostExecute(result: Void?) {
            destroyCustomProgress()
            super.onPostExecute(result)
        }

        override fun onPreExecute() {
            showLoading(true)
            super.onPreExecute()
        }
    }

    /**
     * Names sharing the same 15-character prefix sort ascending, with interior and then option
     * files after the plain one. All other names sort descending, and null names go last.
     */
    inner class FileNameAlphaComparator : Comparator<ListFileRow> {
        override fun compare(file1: ListFileRow, file2: ListFileRow): Int {
            var ret = 0
            val a = file1.mFileName
            val b = file2.mFileName

            // Both names must be non-null to compare text. Otherwise only nullness decides the
            // order.
            if (a != null && b != null) {
                // A name of 15 characters or fewer skips the prefix grouping and falls through to
                // the plain descending comparison.
                if (a.length > 15 && b.length > 15) {
                    var a_temp: String? = null
                    var b_temp: String? = null

                    a_temp = a.substring(0, 15)
                    b_temp = b.substring(0, 15)

                    // The prefix match ignores case, so "abc..." and "ABC..." land in the same
                    // group.
                    if (a_temp.compareTo(b_temp, true) == 0) {
                        // Interior and option recordings sort relative to the plain file of the same time
                        if (Pattern.matches(getInteriorPattern(), getFileNameForPatternCheck(a))) {
                            ret = 3
                        } else if (Pattern.matches(getInteriorPattern(), getFileNameForPatternCheck(b))) {
                            ret = -3
                        } else if (Pattern.matches(getOptionPattern(), getFileNameForPatternCheck(a))) {
                            ret = 3
                        } else if (Pattern.matches(getOptionPattern(), getFileNameForPatternCheck(b))) {
                            ret = -3
                        } else {
                            try {
                                ret = a.compareTo(b, true)
                            } catch(nullPointer: NullPointerException) {

                            }
                        }

                        // Only the sign matters to a Comparator. The ±3 from the pattern checks
                        // collapses to ±1 here.
                        return if (ret >= 1) {
                            1
                        } else if (ret <= -1) {
                            -1
                        } else {
                            0
                        }
                    } else {
                        // Different prefixes flip the sign so the list runs newest-name-first. For
                        // "B..." vs "A...", compareTo is positive, the result is -1, and "B..."
                        // comes first.
                        try {
                            ret = a.compareTo(b, true)
                        } catch(nullPointer: NullPointerException) {

                        }
                        if (ret >= 1) {
                            ret = -1
                        } else if (ret <= -1) {
                            ret = 1
                        }
                    }
                } else {
                    // Short names also sort descending. For "b" vs "a", the result is -1.
                    try {
                        ret = a.compareTo(b, true)
                    } catch(nullPointer: NullPointerException) {

                    }

                    if (ret >= 1) {
                        ret = -1
                    } else if (ret <= -1) {
                        ret = 1
                    }
                }
            } else {
                // A null name sorts after any non-null name. Two nulls compare equal.
                if (a == null) {
                    ret = if (b == null) {
                        0
                    } else {
                        1
                    }
                } else if (b == null) {
                    ret = -1
                }
            }

            return ret
        }
    }

    /**
     * Each click toggles one date in selectedDateArray and re-runs the file filter. It also swaps
     * the action bar between the tips and reset actions.
     */
    inner class ListDateAdapter(val dateList: ArrayList<DateRow>) : RecyclerView.Adapter<ListDateAdapter.ViewHolder>() {

        // Create new views
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_date_filter, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(viewholder: ViewHolder, position: Int) {
            val activity = this@SDFileListActivity

            viewholder.dateFilterTextView.text = dateList[position].dateStr
            // Views are recycled, so the selection state and colour are re-applied from the row on
            // every bind.
            viewholder.itemView.isSelected = dateList[position].isSelected

            if(viewholder.itemView.isSelected) {
                viewholder.dateFilterTextView.setTextColor(resources.getColor(R.color.text_default_press))
            } else {
                viewholder.dateFilterTextView.setTextColor(resources.getColor(R.color.text_default))
            }

            viewholder.itemView.setOnClickListener(View.OnClickListener {
                // XOR with true flips the row's selection.
                dateList[position].isSelected = dateList[position].isSelected.xor(true)
                viewholder.itemView.isSelected = dateList[position].isSelected
                val clickDate = viewholder.dateFilterTextView.text.toString()

                if (dateList[position].isSelected) {
                    viewholder.dateFilterTextView.setTextColor(resources.getColor(R.color.text_default_press))
                    // selectedDateArray is keyed by the displayed date text, so remove drops the
                    // first entry with that text.
                    selectedDateArray.add(clickDate)
                } else {
                    viewholder.dateFilterTextView.setTextColor(resources.getColor(R.color.text_default))
                    selectedDateArray.remove(clickDate)
                }

                // While any date is selected, only the reset action is shown.
                if(selectedDateArray.size > 0) {
                    selectDateFilter = true
                    mActionBar.removeAllActions()
                    mActionBar.addActionEx(resetAction, getString(R.string.s_reset_filter))
                } else {
                    selectDateFilter = false

                    // With no dates selected, tips replaces reset only if the type filter is also
                    // off. Otherwise the current actions stay.
                    if(selectDateFilter == false && isTypeFilter() == false) {
                        mActionBar.removeAllActions()
                        mActionBar.addActionEx(tipsAction, getString(R.string.s_tips))
                    }
                }

                // In WIFI_FILE mode the filter reruns over getMFileArray(). Other modes pass null.
                if(activity.mode == WIFI_FILE) {
                    checkFileTypeFilter(getMFileArray(), false)
                } else {
                    checkFileTypeFilter(null, false)
                }
            })
        }

        override fun getItemCount(): Int {
            return dateList.size
        }

        inner class  ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var dateFilterTextView: TextView

            init {
                dateFilterTextView = view.findViewById(R.id.row_date_filter_text)
            }
        }
    }

    /**
     * Rows that begin a new fileName_Date show a section header. Each row's header flag is
     * recorded with setHeader.
     */
    inner class StickyHeaderAdapter(var fileList: ArrayList<ListFileRow>) : RecyclerView.Adapter<StickyHeaderAdapter.ViewHolder>() {
        /**
         * Click-timing state belongs to the adapter, not to a row. Two quick clicks on different
         * rows also count as a double click.
         */
        var touchCount = 0
        var firstClickTime: Long = 0
        private val DOUBLE_CLICK_TIMEOUT = 250 /* millisecond */
        var doubleTouch = false

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.row_wifi_listfile_new, viewGroup, false)

            view.findViewById<CheckBox>(R.id.check_wifi_listfile_select).visibility = View.GONE

            view.findViewById<ImageView>(R.id.img_wifi_listfile_thumbnail).clipToOutline = true

            val btn = view.findViewById<Button>(R.id.btn_wifi_listfile_menu)
            btn.setOnClickListener{
                PopupMenuShowAndSetPosition(view)
            }

            return ViewHolder(view)
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val headerSection: LinearLayout
            val sectionText: TextView
            val fileName: TextView
            val fileTypeIcon: ImageView
            val fileTypeDetailMessage: TextView
            val videoQualityTxt: TextView
            val thumbView: ImageView
            val iconView: ImageView

            init {
                headerSection = itemView.findViewById(R.id.headerSection) as LinearLayout
                sectionText = itemView.findViewById(R.id.fileNameDate) as TextView

                fileTypeIcon = itemView.findViewById(R.id.img_wifi_listfile_filetype) as ImageView
                fileTypeDetailMessage = itemView.findViewById(R.id.ListFileEventType_Detail_Message) as TextView
                fileName = itemView.findViewById(R.id.text_wifi_listfile_filename) as TextView

                videoQualityTxt = itemView.findViewById(R.id.video_quality_info) as TextView

                thumbView = itemView.findViewById<ImageView>(R.id.img_wifi_listfile_thumbnail) as ImageView
                iconView = itemView.findViewById<ImageView>(R.id.img_wifi_listfile_camera_file) as ImageView
            }

        }

        override fun onBindViewHolder(viewholder: ViewHolder, position: Int) {
            // A position past the list end binds nothing, and the view keeps its previous content.
            if(fileList.size > position) {
                var fileRow = fileList[position]
                val activity = this@SDFileListActivity
                val pre_position = position - 1

                // The first row always opens a section. Later rows open one only when their date
                // differs from the row above.
                if(position == 0) {
                    viewholder.headerSection.visibility = View.VISIBLE
                    viewholder.sectionText.text = fileRow.fileName_Date
                    fileRow.setHeader(true)
                } else {
                    if(pre_position >= 0) {
                        val pre_fileRow = fileList[position - 1]

                        if(fileRow.fileName_Date != pre_fileRow.fileName_Date) {
                            viewholder.headerSection.visibility = View.VISIBLE
                            viewholder.sectionText.text = fileRow.fileName_Date
                            fileRow.setHeader(true)
                        } else {
                            viewholder.headerSection.visibility = View.GONE
                            fileRow.setHeader(false)
                        }
                    } else {
                        viewholder.headerSection.visibility = View.GONE
                        fileRow.setHeader(false)
                    }
                }

                // mListCameraRow must be set before any bind. An empty quality string hides the
                // label.
                var videoQuality = PTA_Application.getVideoQuality(mListCameraRow!!.getModel(), fileRow.mFileName)
                if (videoQuality!!.length == 0) {
                    viewholder.videoQualityTxt.visibility = View.GONE
                } else {
                    viewholder.videoQualityTxt.visibility = View.VISIBLE
                    viewholder.videoQualityTxt.text = videoQuality
                }

                /**
                 * Thumb setting
                 */
                if(mThumbnailController != null) {
                    // The thumbnail is looked up by the name getDMSFileName derives from the full
                    // list, not by the row's own name.
                    val dmsFileName = getDMSFileName(getMFileListAll(), fileList[position].mFileName!!)
                    val isHaveThumbnailFile = mThumbnailController!!.isHaveThumbnailFile(dmsFileName)

                    // A null or empty result means no local thumbnail file. Only WIFI_FILE mode
                    // then fetches one remotely; other modes show the icon.
                    if(isHaveThumbnailFile == null || isHaveThumbnailFile.length == 0) {
                        viewholder.iconView.visibility = View.VISIBLE

                        var res = ""
                        if(activity.mode == WIFI_FILE) {
                            viewholder.iconView.visibility = View.GONE
                            viewholder.thumbView.visibility = View.VISIBLE

                            // The remote thumbnail name swaps every ".mp4" for ".thm", so "A.mp4"
                            // becomes "A.thm".
                            res = "http://10.99.77.1:80" + "/Record" + "/" + dmsFileName.replace(".mp4", ".thm")
                        } else {
                            viewholder.thumbView.visibility = View.GONE
                        }

                        if (res.isNotEmpty()) {
                            // Glide first shows a copy at 20% size, and the same drawable is used
                            // while loading and on failure.
                            Glide.with(viewholder.thumbView).load(res)
                                .thumbnail(0.2f)
                                .apply(RequestOptions()
                                    .placeholder(R.drawable.filelist_no_thumbnail)
                                    .error(R.drawable.filelist_no_thumbnail))
                                .into(viewholder.thumbView)
                        }
                    } else {
                        viewholder.iconView.visibility = View.GONE
                        viewholder.thumbView.visibility = View.VISIBLE

                        // The local thumbnail path is shown directly as a URI.
                        viewholder.thumbView.setImageURI(Uri.parse(isHaveThumbnailFile))
                    }
                }

                viewholder.fileName.text = fileRow.fileName_Time

                viewholder.fileTypeIcon.setImageResource(PTA_Application.getFileTypeIconResourceNew(fileRow!!.fileName))
                viewholder.fileTypeDetailMessage.text = PTA_Application.getEventTypeDetailMessage(fileRow!!.fileName)

                viewholder.itemView.setTag(position)

                // Played rows are dimmed to half alpha. The else branch resets alpha because views
                // are recycled.
                if(fileRow!!.isPlayed) {
                    viewholder.thumbView.alpha = 0.5f
                    viewholder.iconView.alpha = 0.5f
                    viewholder.fileName.alpha = 0.5f
                    viewholder.fileTypeIcon.alpha = 0.5f
                } else {
                    viewholder.thumbView.alpha = 1.0f
                    viewholder.iconView.alpha = 1.0f
                    viewholder.fileName.alpha = 1.0f
                    viewholder.fileTypeIcon.alpha = 1.0f
                }

                // A second click within DOUBLE_CLICK_TIMEOUT of the first becomes a long click.
                // The first click of the pair has already fired onItemClick.
                viewholder.itemView.setOnClickListener { view ->
                    if(touchCount == 0) {
                        touchCount = touchCount + 1
                        firstClickTime = System.currentTimeMillis()
                    } else {
                        // A slow second click starts a new pair, counting as the first click with
                        // a fresh time.
                        if(System.currentTimeMillis() - firstClickTime < DOUBLE_CLICK_TIMEOUT) {
                            touchCount = 0
                            firstClickTime = 0
                            doubleTouch = true
                        } else {
                            firstClickTime = System.currentTimeMillis()
                            touchCount = 0 + 1
                        }
                    }

                    if(doubleTouch == true) {
                        activity.onItemLongClick(view, position)
                    } else {
                        activity.onItemClick(view, position)
                    }

                    // Clears doubleTouch after the timeout so the next single click routes to
                    // onItemClick again.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            doubleTouch = false
                        }
                    }, DOUBLE_CLICK_TIMEOUT.toLong())
                }
            }
        }

        override fun getItemCount(): Int = fileList.size
    }

    inner class HomeAction : ActionBar.AbstractAction {
        constructor(
            drawable: Int,
            drawable_touch: Int
        ) : super(drawable, drawable_touch) {
            setTouchInterval(false)
        }

        override fun performAction(view: View?) {
            back()
        }
    }

    inner class SettingAction : ActionBar.AbstractAction {
        constructor(
            drawable: Int
        ) : super(drawable) {
            // The same drawable is used for both the normal and touched states.
            setDrawable(drawable, drawable)
            setTouchInterval(false)
        }

        override fun performAction(view: View?) {
            gotoFWSetting()
        }
    }

    /**
     * One class serves both right-side actions: isTipsAction picks tips, otherwise the action
     * resets the filter.
     */
    inner class RightAction : ActionBar.AbstractAction {
        var isTipsAction: Boolean

        constructor(isTips: Boolean, isTextBg: Boolean) : super(isTextBg) {
            isTipsAction = isTips
            setTouchInterval(false)
        }

        override fun performAction(view: View?) {
            if(isTipsAction) {
                showPopupTips()
            } else {
                resetFilter()
            }
        }
    }
}
