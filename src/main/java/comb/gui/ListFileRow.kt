/*
 * Holds the data for one row of a file list: a file entry, a group header or a queued transfer,
 * told apart by rowType and groupType. Each constructor fills the fields its kind of row needs and
 * sets rowType first. Only then does it derive the displayed date and time from the name through
 * setDateTime, because that parse depends on rowType. Most label-based constructors also fetch an
 * event detail message from PTA_Application. Thumbnail, camera, event and size details are
 * attached afterwards through setters, and rows can be shallow-copied with clone.
 */
package comb.gui

import comb.blackvuec.PTA_Application

import java.io.Serializable
import java.util.regex.Pattern

class ListFileRow : Serializable, Cloneable {
    /**
     * Set only by the two directory-based constructors; the label-based ones store their icon in
     * the private icon field, leaving this null.
     */
    var iconId: Int? = null

    var directory: String? = null
    var fileSize = 0
    private var icon = 0
    var expLabel: String = ""
    var expMsg: String = ""
    /**
     * Starts at -1 and is overwritten by every constructor before setDateTime reads it; holds a
     * companion ROW_TYPE value or the type a caller passes in.
     */
    var rowType = -1
        private set

    /**
     * Only the group header constructor assigns it; every other row keeps -1.
     */
    var groupType = -1
        private set

    // Per-instance group type values
    val GROUP_TYPE_CAMERA = 1
    val GROUP_TYPE_CLOUD = 2
    val GROUP_TYPE_AUTO_UPLOAD = 3

    var filePathStr: String = ""

    // Thumbnail path and rid
    private var filePathStr_thum: String = ""
    var vodToken: String = ""
    var rid: String = ""
        private set
    private var rid_thum: String = ""
    /**
     * Defaults to the value of FILE_TYPE_DEVICE; kept apart from mFileType, which backs fileMode.
     */
    var fileType = 1
        private set

    var fileUrl: String = ""

    var fileCount: Int? = null

    /**
     * Both are assigned only by the queued-progress constructor; until then a total of 0 makes
     * queuedProgress report 0.
     */
    private var queuedProgressTotal: Long = 0
    private var queuedProgressCurrent: Long = -1

    var isHeader = false

    var isSelected = false

    var isChecked = false

    var fullPath: String? = null

    var mFileName: String? = null

    // Date and time parsed from the file name
    var fileName_Time: String? = ""
        private set
    var fileName_Date: String = ""
        private set

    /**
     * Filled from PTA_Application by the constructors that call setEventTypeDetailMessage;
     * separate from eventTypeDetailMessageStr, which only setEventTypeInfo sets.
     */
    private var eventTypeDetailMessage: String = ""
    var eventTypeDetailMessageStr: String = ""

    var SDFilePlayUrl: String = ""
    var SDfileDownloadUrl: String = ""

    var mainSize = 0
    var subSize = 0
    var cameraTypeIconId = 0
    var eventTypeIconId = 0
    var isDirectionCount = 1

    var mFileType = 0
    var isPlayed = false
    var label: String? = null

    /**
     * Builds fullPath by joining directory and filename with a slash; mode is not read, and no
     * event detail message is fetched.
     */
    constructor(mode: Int, iconId: Int, directory: String, filename: String, fileType: Int) {
        this.iconId = iconId
        this.directory = directory
        fullPath = "$directory/$filename"
        mFileName = filename
        this.fileType = fileType
        this.rowType = ROW_TYPE_FILE
        setDateTime(filename)
    }

    constructor(mode: Int, iconId: Int, directory: String, filename: String, fileSize: Int, fileType: Int) {
        this.iconId = iconId
        this.directory = directory
        fullPath = "$directory/$filename"
        mFileName = filename
        this.fileSize = fileSize
        this.fileType = fileType
        this.rowType = ROW_TYPE_FILE
        setDateTime(filename)
    }

    /**
     * Group header row: rowType is set before setDateTime, so its date and time both come out
     * empty.
     */
    constructor(iconId: Int, label: String?, groupType: Int) {
        icon = iconId
        mFileName = label
        this.rowType = ROW_TYPE_GROUP_HEADER
        this.groupType = groupType
        fullPath = label
        setDateTime(label)
        setEventTypeDetailMessage(mFileName)
    }

    /**
     * rowType comes from the caller, so the name is parsed for a date only when it is
     * ROW_TYPE_FILE or ROW_TYPE_FILE_QUEUE.
     */
    constructor(iconId: Int, label: String?, rowType: Int, fileType: Int, queuedProgress: Long, queuedProgressTotal: Long) {
        icon = iconId
        mFileName = label
        this.rowType = rowType
        this.fileType = fileType
        fullPath = label
        queuedProgressCurrent = queuedProgress
        this.queuedProgressTotal = queuedProgressTotal
        setDateTime(label)
        setEventTypeDetailMessage(mFileName)
    }

    constructor(iconId: Int, label: String?, filePath: String, fileType: Int) {
        icon = iconId
        mFileName = label
        rowType = ROW_TYPE_FILE
        this.fileType = fileType
        filePathStr = filePath
        fullPath = label
        setDateTime(label)
        setEventTypeDetailMessage(mFileName)
    }

    /**
     * Unlike the neighbouring constructors, the row type is the caller's and no event detail
     * message is looked up.
     */
    constructor(iconId: Int, label: String?, filePath: String, fileType: Int, type: Int) {
        icon = iconId
        mFileName = label
        rowType = type
        this.fileType = fileType
        filePathStr = filePath
        fullPath = label
        setDateTime(label)
    }

    constructor(iconId: Int, label: String?, filePath: String, fileType: Int, expLabel: String) {
        icon = iconId
        mFileName = label
        rowType = ROW_TYPE_FILE
        this.fileType = fileType
        filePathStr = filePath
        this.expLabel = expLabel
        fullPath = label
        setDateTime(label)
        setEventTypeDetailMessage(mFileName)
    }

    constructor(iconId: Int, label: String?, filePath: String, fileType: Int, expLabel: String, rid: String) {
        icon = iconId
        mFileName = label
        rowType = ROW_TYPE_FILE
        this.fileType = fileType
        filePathStr = filePath
        this.expLabel = expLabel
        this.rid = rid
        fullPath = label
        setDateTime(label)
        setEventTypeDetailMessage(mFileName)
    }

    var filePath: String
        get() = filePathStr
        set(path) {
            filePathStr = path
        }

    val filePathThum: String
        get() = filePathStr_thum

    val fileMode: Int
        get() = mFileType

    val ridThum: String
        get() = rid_thum

    // Percentage of the queued transfer, 0 when the total is unknown
    val queuedProgress: Int
        get() = if (queuedProgressTotal == 0L) {
            0
        } else (queuedProgressCurrent * 100 / queuedProgressTotal).toInt()

    val fileName: String
        get() = if (mFileName == null) "" else mFileName!!

    private fun setDateTime(fileName: String?) {
        // Header and space rows get an empty date and time.
        if (rowType == ROW_TYPE_FILE || rowType == ROW_TYPE_FILE_QUEUE) {
            // Pattern.matches needs the whole name to match. The first form needs 8 digits, an
            // underscore, 6 digits and at least two more non-space characters. The third allows
            // one whitespace character after a second underscore.
            val isRegexParsing = Pattern.matches("^\\d{8}\\_\\d{6}\\S+.", fileName)
            val isRegexParsingSurround = Pattern.matches("^\\d{8}\\_\\d{6}\\(\\S+\\)_\\S+.", fileName)
            val isRegexParsingNForce = Pattern.matches("^\\d{8}\\_\\d{6}\\_\\S+\\s(\\S+).", fileName)
            if (!isRegexParsing && !isRegexParsingSurround && !isRegexParsingNForce) {
                fileName_Date = ""
                fileName_Time = fileName
                return
            }

            // yyyyMMdd_HHmmss prefix
            var time = fileName!!.substring(0, 4)
            var time2 = fileName.substring(4, 6)
            var time3 = fileName.substring(6, 8)
            fileName_Date = "$time-$time2-$time3"
            time = fileName.substring(9, 11)
            time2 = fileName.substring(11, 13)
            time3 = fileName.substring(13, 15)
            fileName_Time = "$time:$time2:$time3"
        } else {
            fileName_Date = ""
            fileName_Time = ""
        }
    }

    /**
     * Stores whatever PTA_Application returns for the name; called only from the label-based
     * constructors.
     */
    private fun setEventTypeDetailMessage(fileName: String?) {
        eventTypeDetailMessage = PTA_Application.getEventTypeDetailMessage(fileName)
    }

    fun getEventTypeDetailMessage(): String {
        return eventTypeDetailMessage
    }

    /**
     * Stores thumbnail path and rid together, whereas setThumbnailPath updates only the path and
     * leaves ridThum as it was.
     */
    fun setThumbnailFileInfo(fileName: String, rid: String) {
        filePathStr_thum = fileName
        rid_thum = rid
    }

    fun setThumbnailPath(filePath: String) {
        filePathStr_thum = filePath
    }

    /**
     * Object.clone through Cloneable gives a shallow field copy; the fields are primitives,
     * strings and boxed numbers, so copies share only immutable values.
     */
    public override fun clone(): Any {
        return super.clone()
    }

    private fun setFileDateTime(filename: String) {
        if (filename.length >= 15) {
            var time = filename.substring(0, 4)
            var time2 = filename.substring(4, 6)
            var time3 = filename.substring(6, 8)
            fileName_Date = "$time-$time2-$time3"
            time = filename.substring(9, 11)
            time2 = filename.substring(11, 13)
            time3 = filename.substring(13, 15)
            fileName_Time = "$time:$time2:$time3"
        }
    }

    private fun convertFileNameToDate(filename: String): String {
        if (filename.length >= 8) {
            val time = filename.substring(0, 4)
            val time2 = filename.substring(4, 6)
            val time3 = filename.substring(6, 8)
            return "$time-$time2-$time3"
        }
        return ""
    }

    private fun convertFileNameToTime(filename: String): String {
        if (filename.length >= 6) {
            val time = filename.substring(0, 2)
            val time2 = filename.substring(2, 4)
            val time3 = filename.substring(4, 6)
            fileName_Time = "$time:$time2:$time3"
        }
        return ""
    }

    /**
     * Camera and event icons, the event message string and the main/sub sizes are set only by
     * these setters after construction, never by a constructor.
     */
    fun setCameraTypeInfo(iconId: Int) {
        cameraTypeIconId = iconId
    }

    fun setEventTypeInfo(iconId: Int, message: String) {
        eventTypeIconId = iconId
        eventTypeDetailMessageStr = message
    }

    fun setFileSize(mainSize: Int, subSize: Int) {
        this.mainSize = mainSize
        this.subSize = subSize
    }

    /**
     * FILE_TYPE codes are what callers pass as fileType; MODE values are shared constants for
     * callers.
     */
    companion object {
        const val FILE_TYPE_FOLDER = 0
        const val FILE_TYPE_DEVICE = 1
        const val FILE_TYPE_CLOUD = 2
        const val FILE_TYPE_LIVE_EVENT_UPLOAD = 3
        const val FILE_TYPE_QUEUED_MANUAL = 4
        const val FILE_TYPE_QUEUED_AUTO = 5
        const val FILE_TYPE_LOCAL = 6

        /**
         * Same values as the instance fields of the same name; the camera group type exists only
         * on instances.
         */
        const val GROUP_TYPE_CLOUD = 2
        const val GROUP_TYPE_AUTO_UPLOAD = 3

        const val MODE_FILE = 0
        const val MODE_FOLDER = 1

        /**
         * setDateTime parses names only for ROW_TYPE_FILE and ROW_TYPE_FILE_QUEUE; the other row
         * types get empty date and time.
         */
        val ROW_TYPE_GROUP_HEADER = 0
        val ROW_TYPE_FILE = 1
        val ROW_TYPE_SPACE = 2
        val ROW_TYPE_FILE_QUEUE = 3
    }
}
