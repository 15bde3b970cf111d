/*
 * Rebuilds the activity's mTempFileList from its file list, keeping .mp4 entries whose record type
 * has its display flag on and, if a date filter is active, whose month/day is selected. In
 * WIFI_FILE mode the loop length comes from the passed array, otherwise from mFileListAll.
 * checkSelectedDateFile runs afterwards, even when an index error ends the loop early.
 */
package comb.blackvuec

import comb.gui.ListFileRow

fun checkFileTypeFilterResult(activity: SDFileListActivity, mFileArray: Array<Array<String>>?, isFileTypeFilter: Boolean) {

    var mFileArrayLength = 0

    if(mFileArray!=null)
    {
        mFileArrayLength=mFileArray.size
    }

    activity.mTempFileList.clear()

    // Outside WIFI_FILE mode the passed array is ignored for the count.
    if (activity.mode != SDFileListActivity.WIFI_FILE) {
        mFileArrayLength = activity.mFileListAll.size
    }

    if (isFileTypeFilter) {
        activity.mDateArray.clear()
    }

    // Holds the first 15 characters of the last accepted fileName; later rows containing it are
    // skipped, so files sharing that prefix yield one row.
    var strLastFileFullName = ""
    var sFileType: String = ""
    var strFullFileName: String = ""
    var row: ListFileRow? = null
    forloop@ for (i in 0 until mFileArrayLength)
    {
        try {
            if (activity.mode == SDFileListActivity.WIFI_FILE) {
                if (mFileArray!![i].size > 0 && mFileArray[i][0] != null && mFileArray[i][1] != null) {
                    sFileType = Integer.toString(PTA_Application.getFileRecordType(activity.mFileArray!![i][1]))
                    strFullFileName = activity.mFileArray!![i][1]
                    row = activity.mFileListAll.get(i)
                }
            } else {
                row = activity.mFileListAll.get(i)
                sFileType = (Integer.toString(PTA_Application.getFileRecordType(activity.mFileListAll.get(i).fileName)))
                strFullFileName = row.mFileName!!
            }

            if (!strFullFileName.contains(".mp4")) {
                continue@forloop
            }

            var filterResult = false

            // Types 0 to 3 map to the normal, event, parking and manual flags; any other type is
            // dropped.
            if (sFileType.equals("0")) {
                if (activity.mNormalFileDisplay) {
                    filterResult = true
                }
            } else if (sFileType.equals("1")) {
                if (activity.mEventFileDisplay) {
                    filterResult = true
                }
            } else if (sFileType.equals("2")) {
                if (activity.mParkingFileDisplay) {
                    filterResult = true
                }
            } else if (sFileType.equals("3")) {
                if (activity.mManualFileDisplay) {
                    filterResult = true
                }
            }

            if (row == null) {
                continue@forloop
            }

            if (filterResult)
            {
                val strFileSplit = strFullFileName.split("_")

                if (strFileSplit[0] == null || strFileSplit[0].length < 8)
                {
                    continue@forloop
                }

                // The length check above keeps these substrings in range; characters 4–5 and 6–7
                // of the first segment form the month/day key matched against selectedDateArray.
                val month = strFileSplit[0].substring(4, 6)
                val day = strFileSplit[0].substring(6, 8)
                val date = month + "/" + day

                if (strLastFileFullName.length != 0) {
                    if (row.fileName.contains(strLastFileFullName)) {
                        continue@forloop
                    }
                }
                //apply the selected date filter
                if (activity.selectDateFilter && activity.selectedDateArray.size > 0) {
                    if (activity.selectedDateArray.contains(date)) {
                        activity.mTempFileList.add(row!!)
                    }
                } else {
                    activity.mTempFileList.add(row!!)
                }
                // Set even when the date filter rejected the row, so its duplicates are skipped
                // too.
                strLastFileFullName = row.fileName.substring(0, 15)
            }
        } catch (e: java.lang.IndexOutOfBoundsException) {
            activity.isFileChangeError = true
            break
        }
    }

    activity.checkSelectedDateFile()

}
