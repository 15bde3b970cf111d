/*
 * Replaces mFileListAll with rows parsed from JSON; null input throws.
 */
package comb.blackvuec

fun fileListResult(activity: SDFileListActivity, resultStr: String?) {
    activity.mFileListAll = activity.parsingJsonFileList(resultStr!!, 1)
}
