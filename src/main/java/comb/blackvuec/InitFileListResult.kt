/*
 * Sorts mFileListAll in place using the byFileNameThenAlpha comparator.
 */
package comb.blackvuec

import java.util.Collections

fun initFileListResult(activity: SDFileListActivity){

    Collections.sort(activity.mFileListAll, activity.byFileNameThenAlpha)
}
