package comb.blackvuec

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import comb.ctrl.CloudController
import comb.ctrl.CloudPasswordController
import comb.ctrl.ThumbnailDownloadController
import comb.gui.ActionBar
import comb.gui.ListFileRow
import java.util.Comparator
import java.util.regex.Pattern

class CloudStorageActivity : AppCompatActivity(), CloudController.CloudControllerListener,
    ThumbnailDownloadController.ThumbnailDownloadControllerListener, CloudController.FileListListener,
    CloudController.CloudCtrFileDownloadProgressListener {
    companion object {
        val CREATED_CLOUD_STORAGE = 2
        val FILE_TYPE_MY_DRIVE = 0
        val FILE_TYPE_LIVE_EVENT_UPLOAD = 1
        val FILE_TYPE_BACKUP_AT_HOME = 2
        val ALL_SELECTED = 0
        val PARTIAL = 1
        val UNSELECTED = 2
        val FILE_PLAY_LOADING_KEY = 0

        /**
         * These are set from outside the companion. Reading one before it is assigned throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mCloudStorage: CloudStorageActivity
        lateinit var mCloudCtr: CloudController
        lateinit var mThumbnailController: ThumbnailDownloadController
        lateinit var mCloudPasswordCtr: CloudPasswordController
    }

    private var mActionFileIndex = 0


    inner class HomeAction(drawable: Int, drawable_touch: Int) : ActionBar.AbstractAction(drawable, drawable_touch) {
        init {
            // Passes false to setTouchInterval so the home button reacts to every touch.
            setTouchInterval(false)
        }

        override fun performAction(view: View?) {
            // Leaves multi-file selection mode.
            setMultiFileSelectMode(false)
        }
    }

    inner class RightAction : ActionBar.AbstractAction() {
        init {
            setTouchInterval(false)
        }

        override fun performAction(view: View?) {
            // The selection is gathered and the index reset to 0 before the delete confirmation
            // runs over the selected files.
            getSelectedFiles()
            mActionFileIndex = 0
            multiFileDeleteConfirm(getSelectAll(), true)
        }
    }

    // Rows whose names share the first 15 characters are ordered by DMS type and pattern;
    // all other rows are ordered by name, descending.
    inner class FileRowAlphaComparator : Comparator<ListFileRow> {
        /**
         * Names longer than 15 characters on both sides go through the prefix check. Anything
         * shorter falls through to plain descending name order.
         */
        override fun compare(filea_row: ListFileRow?, fileb_row: ListFileRow?): Int {
            val filea_array = filea_row!!.mFileName
            val fileb_array = fileb_row!!.mFileName
            var r = 0
            if (filea_array != null && fileb_array != null) {
                r = -1
                if (filea_array.length > 15 && fileb_array.length > 15) {
                    val file_prefix_1 = filea_array.substring(0, 15)
                    val file_prefix_2 = fileb_array.substring(0, 15)
                    val rv = file_prefix_1.compareTo(file_prefix_2, ignoreCase = true)
                    if (rv == 0) {
                        // With equal prefixes, a DMS-type a always sorts before b (-1), whatever
                        // the pattern check returns.
                        r = if (PTA_Application.checkDMSFileType(filea_array)) {
                            if (Pattern.matches(optionPattern, getFileNameForPatternCheck(filea_array)) || Pattern.matches(
                                    interiorPattern, getFileNameForPatternCheck(filea_array)
                                )
                            ) -1 else -1
                        } else {
                            // A DMS-type b sorts before a (1) only when it matches the option or
                            // interior pattern. Otherwise a still comes first.
                            if (PTA_Application.checkDMSFileType(fileb_array)) {
                                if (Pattern.matches(optionPattern, getFileNameForPatternCheck(fileb_array)) || Pattern.matches(
                                        interiorPattern, getFileNameForPatternCheck(fileb_array)
                                    )
                                ) 1 else -1
                            } else {
                                // Within one shared prefix, non-DMS names are ordered ascending,
                                // case-insensitively, unlike the descending order used across
                                // different prefixes.
                                try {
                                    filea_array.compareTo(fileb_array, ignoreCase = true)
                                } catch (e: NullPointerException) {
                                    r
                                }
                            }
                        }

                        // Clamps the raw compareTo value to -1, 0 or 1, so callers never see
                        // larger magnitudes.
                        if (r >= 1) {
                            return 1
                        } else if (r <= -1) {
                            return -1
                        } else if (r == 0) {
                            return 0
                        }
                    } else {
                        // The sign is inverted here, so names sort descending. For example, "a" vs
                        // "b" gives a negative compareTo, which returns 1, placing "b" first.
                        r = -1
                        try {
                            r = filea_array.compareTo(fileb_array, ignoreCase = true)
                        } catch (e: NullPointerException) {
                        }

                        if (r >= 1) {
                            return -1
                        } else if (r <= -1) {
                            return 1
                        } else if (r == 0) {
                            return 0
                        }
                    }
                } else {
                    r = -1
                    try {
                        r = filea_array.compareTo(fileb_array, ignoreCase = true)
                    } catch (e: NullPointerException) {
                    }

                    if (r >= 1) {
                        return -1
                    } else if (r <= -1) {
                        return 1
                    } else if (r == 0) {
                        return 0
                    }
                }
            } else if (filea_array == null) {
                return if (fileb_array == null) {
                    0
                } else 1
            } else return if (fileb_array == null) {
                -1
            } else 0

            return r
        }
    }

    // Names sharing the first 15 characters are ordered by interior/option pattern;
    // all other names are ordered descending.
    inner class FileNameAlphaComparator : Comparator<String> {
        override fun compare(filea_array: String?, fileb_array: String?): Int {
            var r = 0
            if (filea_array != null && fileb_array != null) {
                r = -1
                if (filea_array.length > 15 && fileb_array.length > 15) {
                    val file_prefix_1 = filea_array.substring(0, 15)
                    val file_prefix_2 = fileb_array.substring(0, 15)
                    val rv = file_prefix_1.compareTo(file_prefix_2, ignoreCase = true)
                    if (rv == 0) {
                        // The interior pattern is tested on both names before the option pattern,
                        // so an interior match outranks an option match. For example, an interior
                        // a against an option b returns 1, and a sorts after b.
                        r = if (Pattern.matches(interiorPattern, getFileNameForPatternCheck(filea_array))) {
                            3
                        } else {
                            if (Pattern.matches(interiorPattern, getFileNameForPatternCheck(fileb_array))) {
                                -3
                            } else {
                                if (Pattern.matches(optionPattern, getFileNameForPatternCheck(filea_array))) {
                                    3
                                } else {
                                    if (Pattern.matches(optionPattern, getFileNameForPatternCheck(fileb_array))) {
                                        -3
                                    } else {
                                        // Same-prefix names matching neither pattern are ordered
                                        // ascending, case-insensitively.
                                        try {
                                            filea_array.compareTo(fileb_array, ignoreCase = true)
                                        } catch (e: NullPointerException) {
                                            r
                                        }
                                    }
                                }
                            }
                        }

                        if (r >= 1) {
                            return 1
                        } else if (r <= -1) {
                            return -1
                        } else if (r == 0) {
                            return 0
                        }
                    } else {
                        r = -1
                        try {
                            r = filea_array.compareTo(fileb_array, ignoreCase = true)
                        } catch (e: NullPointerException) {
                        }

                        if (r >= 1) {
                            return -1
                        } else if (r <= -1) {
                            return 1
                        } else if (r == 0) {
                            return 0
                        }
                    }
                } else {
                    r = -1
                    try {
                        r = filea_array.compareTo(fileb_array, ignoreCase = true)
                    } catch (e: NullPointerException) {
                    }

                    if (r >= 1) {
                        return -1
                    } else if (r <= -1) {
                        return 1
                    } else if (r == 0) {
                        return 0
                    }
                }
            } else if (filea_array == null) {
                return if (fileb_array == null) {
                    0
                } else 1
            } else return if (fileb_array == null) {
                -1
            } else 0

            return r
        }
    }
}
