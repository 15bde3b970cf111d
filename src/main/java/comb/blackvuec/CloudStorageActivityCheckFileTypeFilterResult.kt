/*
 * Rebuilds the visible list mFileList from the full list for the current tab in three steps: it
 * applies the recording-type filter, merges consecutive files that share a name prefix into one
 * row, and places expiry messages on the first row of each date. The filter array is read from the
 * tab's fragment, and queued uploads may be merged into the full list before filtering. The
 * selected calendar dates are applied last through checkSelectedDateFile. The Ref parameters are
 * overwritten for each file, so on return they hold the last file's values.
 */
package comb.blackvuec

import comb.gui.ListFileRow

import kotlin.jvm.internal.Ref

internal fun CloudStorageActivity.checkFileTypeFilterResult(
    mFileListAll: Ref.ObjectRef<ArrayList<ListFileRow>>,
    mFileList: ArrayList<ListFileRow>,
    isDisplay: Ref.BooleanRef,
    fileRecType: Ref.IntRef,
    fileName: Ref.ObjectRef<String>
) {
    // Only tabs 0 and 1 refresh the filter; any other position keeps the previous mFilterArray.
    if (mCurPos == 0) {
        mFilterArray = pageAdapter.mFragmentStorageMyDrive.filterArray
    } else if (mCurPos == 1) {
        mFilterArray = pageAdapter.mFragmentLiveEventUpload.filterArray
    }

    // Queued uploads are merged into the full list only on tab 0 in cloud-list mode, so they go
    // through the same filtering below.
    if (mCurPos == 0 && mUploadQueueList.size > 0 && mCurMode == FILE_CLOUD_LIST) {
        addLiveAutoUploadQueueList(
            mFileListAll.element,
            mUploadQueueList
        )
    }

    mFileList.clear()
    // This is the last valid index: an empty full list gives -1, the loop is skipped, and only the
    // date check runs.
    val fileCount = mFileListAll.element.size - 1

    try {
        if (fileCount >= 0) {
            var curDateFilterCount = -1
            var curDateFilterPos = 1
            var groupPrefix = ""
            var lastExpLabel = ""
            var lastFileDate = ""
            var expRowIndex = -1
            // curDateFilterCount holds the mFileList index of the current group's first row, and
            // curDateFilterPos holds that row's direction count.
            for (i in 0..fileCount) {
                isDisplay.element = false
                fileRecType.element =
                    PTA_Application.getFileRecordType(mFileListAll.element[i].fileName)
                val row = mFileListAll.element[i]
                fileName.element = row.mFileName!!

                run {
                    // No filter selected: every file is shown
                    if (!mFilterArray!![0] && !mFilterArray!![1] && !mFilterArray!![2] && !mFilterArray!![3]) {
                        isDisplay.element = true
                        return@run
                    }
                    // Filter slots map to record types as follows: slot 0 to type 1, slot 1 to
                    // type 3, slot 2 to type 0 and slot 3 to type 2.
                    if (fileRecType.element == 1
                        && mFilterArray!![0]
                    ) {
                        isDisplay.element = true
                        return@run
                    }
                    if (fileRecType.element == 3
                        && mFilterArray!![1]
                    ) {
                        isDisplay.element = true
                        return@run
                    }
                    if (fileRecType.element == 0
                        && mFilterArray!![2]
                    ) {
                        isDisplay.element = true
                        return@run
                    }
                    if (fileRecType.element == 2
                        && mFilterArray!![3]
                    ) {
                        isDisplay.element = true
                    }
                }
                // Icons and event text are set on every row, including rows the filter hides.
                row.setEventTypeInfo(
                    PTA_Application.getFileTypeIconResourceNew(
                        fileName.element
                    ), PTA_Application.getEventTypeDetailMessage(fileName.element)
                )
                row.setCameraTypeInfo(
                    PTA_Application.getCameraTypeIconResource(
                        fileName.element
                    )
                )
                if (isDisplay.element) {
                    var underscorePos = fileName.element.lastIndexOf("_")
                    // The prefix runs through one character after the last underscore: in
                    // "a_b_cd.mp4" the last underscore is at index 3, so the prefix is "a_b_c".
                    val prefixEnd = underscorePos + 2
                    val prefix = fileName.element.substring(0, prefixEnd)
                    if (groupPrefix == prefix
                        && row.rowType != ListFileRow.ROW_TYPE_FILE_QUEUE
                        && mFileList.size > 0
                    ) {
                        // Same group as the shown row: count another direction when the key differs from the previous file
                        val prevPos = i - 1
                        if (prevPos >= 0) {
                            val prevFileName = mFileListAll.element[prevPos].mFileName!!
                            // The comparison key extends two characters past the underscore. If
                            // "a_b_cd.mp4" is followed by "a_b_ce.mp4", the keys are "a_b_cd" and
                            // "a_b_ce", so the group's first row gets a direction count of 2 and
                            // the second file adds no row.
                            underscorePos += 3
                            val prevKey = prevFileName.substring(0, underscorePos)
                            val curKey = fileName.element.substring(0, underscorePos)
                            if (curKey != prevKey) {
                                curDateFilterPos++
                                mFileList[curDateFilterCount].isDirectionCount = curDateFilterPos
                            }
                        } else {
                            curDateFilterPos++
                            mFileList[curDateFilterCount].isDirectionCount = curDateFilterPos
                        }
                    } else {
                        // Start a new group
                        if (row.rowType != ListFileRow.ROW_TYPE_FILE_QUEUE) {
                            // Only non-queue rows start a group; a queue row is added on its own
                            // without resetting the group, so a later file with the same prefix
                            // still joins the earlier group.
                            groupPrefix = fileName.element.substring(0, prefixEnd)
                            curDateFilterCount = mFileList.size
                            curDateFilterPos = 1
                        }
                        if (row.fileType == 3) {
                            // The first expiry row seeds lastExpLabel with its own label.
                            if (lastExpLabel.length == 0) lastExpLabel = row.expLabel
                            val showExp = getShowExpireText(lastExpLabel)
                            val rowExp = getShowExpireText(row.expLabel)
                            val maxExp = getMoreNoExpTime(showExp, rowExp)
                            // The expiry message is kept on the first row of each date
                            if (lastFileDate != row.fileName_Date) {
                                lastFileDate = row.fileName_Date
                                lastExpLabel = row.expLabel
                                expRowIndex = mFileList.size
                                row.expMsg = maxExp
                            } else if (maxExp.length != 0) {
                                lastExpLabel = row.expLabel
                                // The update is skipped when expRowIndex would point at a row not
                                // yet added to mFileList.
                                if (mFileList.size != expRowIndex) {
                                    mFileList[expRowIndex].expMsg = maxExp
                                }
                            }
                        }
                        mFileList.add(row)
                    }
                }
            }
        }
        // Any IndexOutOfBoundsException in the loop or in this call ends the rebuild silently,
        // leaving mFileList with the rows added so far.
        checkSelectedDateFile(mFileList, getSelectedDateArrayByCalendar())
    } catch (ignored: IndexOutOfBoundsException) {
    }
}
