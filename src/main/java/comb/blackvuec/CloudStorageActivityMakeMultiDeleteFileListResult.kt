/*
 * Delegates directly to makeMultiDeleteFileList_Storage, passing the select-all flag through
 * unchanged.
 */
package comb.blackvuec

internal fun CloudStorageActivity.makeMultiDeleteFileListResult(isSelectAll: Boolean) {
    makeMultiDeleteFileList_Storage(isSelectAll)
}
