/*
 * Moves downloaded videos out of the app's own folder into the shared Movies/BlackVue location
 * through MediaStore, with progress and cancel UI. A caller first gets the single shared instance
 * from getVideoFileMoveController, which sets the context, listener and handler, and then calls
 * checkDownloadedFile. That method counts the source files and shows the storage dialog.
 * Confirming the dialog checks free space, opens the progress dialog and starts an AsyncTask. The
 * task walks the tree through move, moveDirectory and moveFile_scopeStorage. Counters and the
 * cancel flag are shared between that background thread and the handler's thread, and the final
 * result code reaches the listener through a delayed handler post.
 */
package comb.ctrl

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.os.StatFs
import android.provider.MediaStore
import android.view.View

import androidx.core.content.ContextCompat

import comb.blackvuec.PTA_Application
import comb.blackvuec.R
import comb.gui.ChangeDownloadedVideoStorageDialog
import comb.gui.CustomDialog
import comb.gui.DownloadedVideoTransferProgressDialog

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Instances come only from the companion getter, which also creates mHandler. Every lateinit field
 * must be assigned before checkDownloadedFile runs.
 */
class VideoFilesMoveController {	//** blackvue 비디오 백업 폴더를 이동하여 처리하는 부분
    /**
     * Receives 0 when there is nothing to move or the storage dialog's second button is pressed,
     * -1 after a cancel, -100 when a move failed, and 100 on success.
     */
    private lateinit var mVideoFilesMoveResultListener: VideoFilesMoveResultListener
    /** 다운로드 경과 UI  */
    private lateinit var mVideoTransferProgressDialog: DownloadedVideoTransferProgressDialog
    /** 파일 이동 경과 UI 갱신에 사용 되는 handler  */
    private lateinit var mHandler: Handler

    /** 전체 다운로드 된 파일 개수  */
    private var mDownloadedFileCount = 0
    /** 전체 다운로드 된 파일 사이즈  */
    private var mDownloadedFileSize: Long = 0
    /** 이동된 파일 개수  */
    private var mMoveFileCount = 0
    /**
     * Replaced on every getVideoFileMoveController call. It is used for dialogs, strings and the
     * media scanner.
     */
    private lateinit var mContext: Context

    /** 비디오 파일 복사 작업 취소 여부  */
    private var mVideoTransferCancel = false

    /**
     * 비디오 파일 복사 작업 실행
     */
    fun checkDownloadedFile() {
        // If the in-app folder does not exist, 0 is reported at once and no dialog is shown.
        val file: File = File(PTA_Application.getDownloadedVideosPathInApp())
        if (file.exists()) {
            // The shared instance keeps these fields between runs, and countingDownloadedFile only
            // adds to them. They must be reset before the count.
            mDownloadedFileCount = 0
            mDownloadedFileSize = 0
            mMoveFileCount = 0
            mVideoTransferCancel = false
            // The file count found here becomes the total shown in the progress dialog.
            countingDownloadedFile(file.getAbsolutePath())
            showChangeDownloadedVideoStorageDialog()//** 비디오 복사 대상 폴더 선택 UI
        } else {
            mVideoFilesMoveResultListener.VideoFilesMoveResult(0)
        }
    }

    /**
     * 비디오파일 저장위치 선택 UI를 호출한다.
     */
    private fun showChangeDownloadedVideoStorageDialog() {
        val changeDownloadedVideoStorageDialog: ChangeDownloadedVideoStorageDialog =
                        ChangeDownloadedVideoStorageDialog(
                                mContext, View.OnClickListener { vStorage ->
                            val path: String = Environment.getDataDirectory().getPath()
                            // Free space is measured on the data partition. For example, 4096-byte
                            // blocks × 100000 available blocks = 409600000 bytes, which divided by
                            // 1024 twice gives 390 MB. That is below 500, so the failure dialog is
                            // shown and no move starts.
                            val stat: StatFs = StatFs(path)
                            val blockSize: Long = stat.getBlockSizeLong()
                            val availableBlocks: Long = stat.getAvailableBlocksLong()
                            val kb: Long = 1024
                            val mb: Long = (availableBlocks * blockSize) / kb / kb
                            if (mb < 500) {
                                val title: String = mContext.getString(R.string.s_file_transfer_failed)
                                val message: String =
                                    mContext.getString(R.string.s_the_storage_for_backup_is_insufficient)
                                CustomDialog(mContext, 0, title, message, true, false)
                                    .show()
                            } else {
                                // This must be assigned before moveDownloadedFile, because the
                                // background copy posts progress updates to it. Its cancel button
                                // only raises the cancel flag and shows loading. The loading
                                // indicator is hidden later, in the delayed runnable of
                                // moveDirectoryContents.
                                mVideoTransferProgressDialog =
                                        DownloadedVideoTransferProgressDialog(
                                                mContext,
                                                View.OnClickListener {
                                                    cancelMoveDownloadedFile()
                                                    PTA_Application.showLoading(mContext, true)
                                                })
                                // Because the dialog is not cancelable, the back key cannot close
                                // it. It closes only through the delayed result runnable.
                                mVideoTransferProgressDialog.setCancelable(false)
                                mVideoTransferProgressDialog.show()
                                // Starts the display at the total counted earlier, with 0 done.
                                mVideoTransferProgressDialog.setTransferCount(
                                    mDownloadedFileCount,
                                    0
                                )
                                moveDownloadedFile()
                            }
                        }, View.OnClickListener { mVideoFilesMoveResultListener.VideoFilesMoveResult(0) })
        changeDownloadedVideoStorageDialog.show()
    }

    /**
     * 비디오 파일 복사 취소 처리
     */
    fun cancelMoveDownloadedFile() {
        // move checks this flag before each file or directory. A file already being copied
        // finishes first, and the run then ends with result -1.
        mVideoTransferCancel = true
    }

    /**
     * 경로 변경된 다운로드 파일을 파일복사 처리 요청
     */
    fun moveDownloadedFile() {
        // The destination comes from getDownloadedVideosPath and the source from the in-app path.
        // If the source is gone by now, no task starts and the listener is not called.
        val vDownloadedVideoStoragePath: String = PTA_Application.getDownloadedVideosPath()
        val destFiles: File = File(vDownloadedVideoStoragePath)
        val orgFiles: File = File(PTA_Application.getDownloadedVideosPathInApp())
        if (orgFiles.exists()) {
            // The copy runs on the AsyncTask's background thread. Only handler posts touch the UI.
            val async: moveVideoFilesAsyncTask = moveVideoFilesAsyncTask()
            async.setFileInfo(orgFiles, destFiles)
            async.execute()
        }
    }

    /**
     * 폴더를 복원처리한다.(다른 폴더로 이동)
     *
     * @param sourceDirectory 원본 폴더
     * @param destinationDirectory 대상 폴더
     */
    fun moveDirectoryContents(sourceDirectory: File, destinationDirectory: File): Boolean {
        var moved: Boolean
        // This early false and the IOException return below happen before the delayed result post,
        // so no result code or dialog dismissal follows them.
        if (!sourceDirectory.exists()) return false
        try {
            moved = move(sourceDirectory, destinationDirectory) //** 파일 이동 처리
        } catch (e: IOException) {
            return false
        }

        // After a full, uncancelled move, the source is counted again. The source tree is deleted
        // only when zero files remain, which removes the empty folders left behind. A source file
        // whose delete failed keeps the count above zero, so the tree is kept.
        if (mVideoTransferCancel == false && moved == true) {
            mDownloadedFileCount = 0
            val file: File = File(PTA_Application.getDownloadedVideosPathInApp())
            if (file.exists()) {
                countingDownloadedFile(file.getAbsolutePath())
                if (mDownloadedFileCount <= 0) {
                    deleteRecursive(sourceDirectory)
                }
            }
        }
        // Runs on the handler's thread after 500 ms. Cancel outranks failure: a cancel mid-run
        // makes moved false, but -1 is reported, not -100.
        mHandler.postDelayed(Runnable {
            mVideoTransferProgressDialog.dismiss()
            if (mVideoTransferCancel) {
                PTA_Application.showLoading(mContext, false)
                /**
                 * 다운로드 받은 비디오 폴더 위치 재변경 취소되면 -1 처리
                 */
                mVideoFilesMoveResultListener.VideoFilesMoveResult(-1)
            } else if (moved == false) {
                /**
                 * 파일 이동 처리 중 문제 발생시 -100 처리
                 */
                mVideoFilesMoveResultListener.VideoFilesMoveResult(-100)
            } else {
                mVideoFilesMoveResultListener.VideoFilesMoveResult(100)
            }
        }, 500)

        // The outcome is reported only through the listener. doInBackground ignores this return
        // value.
        return true
    }

    /**
     * 파일 이동 처리
     */
    private fun move(srcFile: File, distFile: File): Boolean {
        var moved: Boolean

        // Checked at every recursion step, so a cancel stops the walk before the next entry.
        if (mVideoTransferCancel == true) {
            moved = false
            return moved
        }

        moved = true
        // Directories recurse. On API 33 and above a file is copied directly. Below that, both
        // external-storage permissions must be granted, otherwise the file fails and moveDirectory
        // stops the rest of the run.
        if (srcFile.isDirectory()) {
            moved = moveDirectory(srcFile, distFile)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                moved = moveFile_scopeStorage(srcFile, distFile)
            } else {
                if (ContextCompat.checkSelfPermission(
                        PTA_Application.getAppContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                        PTA_Application.getAppContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    moved = moveFile_scopeStorage(srcFile, distFile)
                } else {
                    moved = false
                }
            }
        }

        return moved
    }

    /**
     * 폴더 이동, 하나라도 실패하면 중단한다.
     */
    private fun moveDirectory(srcDir: File, dest: File): Boolean {
        // mkdir creates only one level. The parent of dest must already exist, which holds for
        // nested levels because each parent is created first.
        if (!dest.exists()) {
            if (!dest.mkdir()) return false
        }
        val files: Array<String> = srcDir.list()
        for (file in files) {
            // The first failure aborts the remaining entries. Files already moved stay at the
            // destination, and their sources are already deleted.
            if (!move(File(srcDir, file), File(dest, file))) return false
        }
        return true
    }

    /**
     * Returns everything from the last underscore to the end: "20200101_120000_NF.mp4" gives
     * "_NF.mp4". A name with no underscore makes substring(-1, …) throw
     * StringIndexOutOfBoundsException.
     */
    fun getRecTypeAndExt(FileName: String): String {
        var mRecTypeAndExt: String
        val mExtPos2: Int = FileName.lastIndexOf("_")
        mRecTypeAndExt = FileName.substring(mExtPos2, FileName.length)
        return mRecTypeAndExt
    }

    /**
     * Takes the text between the last "/" and the last "_": "dir/20200101_120000_NF.mp4" gives
     * "20200101_120000". Without "/" it starts at index 0.
     */
    fun getOnlyFileName(FileName: String): String {
        var mOnlyFileName: String

        val mPathPos: Int = FileName.lastIndexOf("/")
        val mExtPos: Int = FileName.lastIndexOf("_")

        if (mPathPos == -1) {
            mOnlyFileName = FileName.substring(0, mExtPos)
        } else {
            mOnlyFileName = FileName.substring(mPathPos + 1, mExtPos)
        }

        return mOnlyFileName
    }

    /**
     * The order matters: open the source, insert a pending MediaStore entry, copy in 64 KiB
     * chunks, clear the pending flag, and only then delete the source. A failure in any earlier
     * step leaves the source in place and returns false.
     */
    private fun moveFile_scopeStorage(srcFile: File, destFile: File): Boolean {
        var moved = true
        var inStream: InputStream? = null
        var outputStream: ParcelFileDescriptor.AutoCloseOutputStream? = null

        try {
            inStream = FileInputStream(srcFile)
        } catch (e: FileNotFoundException) {
            return false
        }

        val filename: String = destFile.getAbsolutePath()
        val mediaScanner: MediaScanner = MediaScanner.newInstance(mContext)
        try {
            // Any exception from the scan is ignored, so the copy goes ahead regardless.
            mediaScanner.mediaScanning(filename)
        } catch (e: Exception) {
        }

        // Keeps the part between "BlackVue" and the last slash. ".../BlackVue/Normal/a.mp4" gives
        // "/Normal", so RELATIVE_PATH becomes "Movies/BlackVue/Normal".
        val folderName: String = filename.substring(
            filename.indexOf("BlackVue") + "BlackVue".length,
            filename.lastIndexOf("/")
        )

        val values: ContentValues = ContentValues()
        values.put(
            MediaStore.Video.Media.RELATIVE_PATH,
            Environment.DIRECTORY_MOVIES + "/BlackVue" + folderName
        )
        values.put(MediaStore.Video.Media.DISPLAY_NAME, filename.substring(filename.lastIndexOf("/") + 1))
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/*")
        values.put(MediaStore.Video.Media.OWNER_PACKAGE_NAME, PTA_Application.getAppContext().getPackageName())
        // IS_PENDING = 1 hides the new entry from other apps while it is written. It is cleared at
        // the update below.
        values.put(MediaStore.Video.Media.IS_PENDING, 1)
        val contentResolver: ContentResolver = PTA_Application.getAppContext().getContentResolver()
        val uri: Uri? =
            contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        // When the insert fails, only the source stream is closed. No progress update is posted on
        // this path.
        if (uri == null) {
            try {
                inStream!!.close()
            } catch (ec: IOException) {
            }
            return false
        }

        try {
            val pDescriptor: ParcelFileDescriptor? = contentResolver.openFileDescriptor(uri, "w", null)
            // A null descriptor leaves outputStream null. The first write then throws
            // NullPointerException, which lands in the Throwable branch below; that branch deletes
            // the entry and returns false.
            outputStream = if (pDescriptor != null) ParcelFileDescriptor.AutoCloseOutputStream(pDescriptor) else null
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                inStream!!.close()
            } catch (ec: IOException) {
            }
            try {
                contentResolver.delete(uri, null, null)
            } catch (ed: Exception) {
            }
            return false
        }

        try {
            // Read the data from the file as an array of bytes.
            val buffer: ByteArray = ByteArray(64 * 1024)
            // The loop ends when read returns -1 at end of file, and also on 0.
            var read: Int = inStream!!.read(buffer)
            while (read > 0) {
                // ... and in turn write it to the OuputStream.
                outputStream!!.write(buffer, 0, read)
                outputStream!!.flush()
                read = inStream!!.read(buffer)
            }
        } catch (e: IOException) {
            // On a read or write error the partial entry is removed, the source is kept, and
            // false is returned.
            moved = false
            try {
                contentResolver.delete(uri, null, null)
            } catch (ep: Exception) {
            }

            // The file at the plain destination path is deleted too, along with the MediaStore
            // entry.
            destFile.delete()
            try {
                outputStream?.close()

                inStream!!.close()
            } catch (eb: IOException) {
            }
            // The total is copied into a local so the posted runnable uses the value from posting
            // time. mMoveFileCount is incremented only inside handler runnables, on the handler's
            // thread.
            val downloadedFileCount = mDownloadedFileCount
            mHandler.post(Runnable {
                mMoveFileCount++
                mVideoTransferProgressDialog.setTransferCount(downloadedFileCount, mMoveFileCount)
            })
            return moved
        } catch (e: Throwable) {
            // Handles non-IO errors, such as the null stream case. The entry is removed and
            // progress is counted, but destFile is not deleted here.
            try {
                contentResolver.delete(uri, null, null)
            } catch (ep: Exception) {
            }

            try {
                outputStream?.close()
                inStream!!.close()
            } catch (eb: IOException) {
            }
            val downloadedFileCount = mDownloadedFileCount
            mHandler.post(Runnable {
                mMoveFileCount++
                mVideoTransferProgressDialog.setTransferCount(downloadedFileCount, mMoveFileCount)
            })
            return false
        }

        // If clearing the pending flag fails, the entry is deleted, the source is kept and false
        // is returned, with no progress update.
        try {
            values.clear()
            values.put(MediaStore.Video.Media.IS_PENDING, 0)
            contentResolver.update(uri, values, null, null)
        } catch (ep: Exception) {
            try {
                outputStream!!.close()
                inStream!!.close()
            } catch (e: IOException) {
            }
            try {
                contentResolver.delete(uri, null, null)
            } catch (ed: Exception) {
            }
            return false
        }

        // The source is removed only after the entry is published. A failed delete is not noticed
        // here, but the later recount in moveDirectoryContents still finds the file.
        srcFile.delete()

        try {
            outputStream!!.close()
            inStream!!.close()
        } catch (e: IOException) {
        }

        val downloadedFileCount = mDownloadedFileCount
        mHandler.post(Runnable {
            mMoveFileCount++
            mVideoTransferProgressDialog.setTransferCount(downloadedFileCount, mMoveFileCount)
        })
        return moved
    }

    /**
     * 파일 단위 이동 처리
     */
    private fun moveFile(srcFile: File, destFile: File): Boolean {
        var moved = true
        var inStream: InputStream? = null
        var outputStream: OutputStream? = null

        try {
            inStream = FileInputStream(srcFile)
        } catch (e: FileNotFoundException) {
            return false
        }
        try {
            outputStream = FileOutputStream(destFile)
        } catch (e: FileNotFoundException) {
            return false
        }

        try {
            // Read the data from the file as an array of bytes.
            val buffer: ByteArray = ByteArray(64 * 1024)
            var read: Int = inStream!!.read(buffer)
            while (read > 0) {
                // ... and in turn write it to the OuputStream.
                outputStream!!.write(buffer, 0, read)
                outputStream!!.flush()
                read = inStream!!.read(buffer)
            }
        } catch (e: IOException) {
            moved = false
            try {
                outputStream!!.close()
            } catch (eb: IOException) {
            }
            try {
                inStream!!.close()
            } catch (el: IOException) {
            }
            val downloadedFileCount = mDownloadedFileCount
            mHandler.post(Runnable {
                mMoveFileCount++
                mVideoTransferProgressDialog.setTransferCount(downloadedFileCount, mMoveFileCount)
            })

            return moved
        } catch (e: Throwable) {
            srcFile.delete()
            try {
                outputStream!!.close()
            } catch (eb: IOException) {
            }
            try {
                inStream!!.close()
            } catch (el: IOException) {
            }
            val downloadedFileCount = mDownloadedFileCount
            mHandler.post(Runnable {
                mMoveFileCount++
                mVideoTransferProgressDialog.setTransferCount(downloadedFileCount, mMoveFileCount)
            })
            throw e
        }
        srcFile.delete()
        try {
            outputStream!!.close()
        } catch (e: IOException) {
        }
        try {
            inStream!!.close()
        } catch (e: IOException) {
        }
        val downloadedFileCount = mDownloadedFileCount
        mHandler.post(Runnable {
            mMoveFileCount++
            mVideoTransferProgressDialog.setTransferCount(downloadedFileCount, mMoveFileCount)
        })

        return moved
    }

    /**
     * 파일 삭제 재귀 처리
     *
     * @param fileOrDirectory 삭제할 파일 또는 폴더
     */
    fun deleteRecursive(fileOrDirectory: File) {
        // Children are deleted first because File.delete fails on a non-empty directory. Delete
        // results are ignored.
        if (fileOrDirectory.isDirectory()) for (child in fileOrDirectory.listFiles()) deleteRecursive(child)

        fileOrDirectory.delete()
    }

    /**
     * 다운로드된 파일 개수를 센다
     */
    private fun countingDownloadedFile(path: String) {
        // listFiles returns null for a non-directory or on an I/O error, which is treated as
        // empty. Counts and sizes add onto the current totals.
        val arrayOfFiles: Array<File>? = File(path).listFiles()
        if (arrayOfFiles != null) {
            for (downloadedFile in arrayOfFiles) {
                if (downloadedFile.isFile()) {
                    mDownloadedFileSize += downloadedFile.length()
                    mDownloadedFileCount++
                } else if (downloadedFile.isDirectory()) {
                    try {
                        // If resolving a canonical path throws, that subtree is skipped and left
                        // uncounted.
                        countingDownloadedFile(downloadedFile.getCanonicalPath().toString())
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * An inner class, so doInBackground can call the controller's methods and reach its shared
     * state. setFileInfo must be called before execute, because both fields are lateinit.
     */
    inner class moveVideoFilesAsyncTask : AsyncTask<Void?, String?, Void?>() {
        private lateinit var destFiles: File
        private lateinit var orgFiles: File
        private var dialog: ProgressDialog? = null

        fun setFileInfo(org: File, dest: File) {
            this.orgFiles = org
            this.destFiles = dest
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
        }

        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            // The Boolean result is discarded. The outcome reaches the caller through the listener
            // post inside moveDirectoryContents.
            moveDirectoryContents(orgFiles, destFiles)
            return null
        }
    }

    interface VideoFilesMoveResultListener {
        /**
         * Called on the handler's thread for the delayed results. The immediate 0 results run on
         * whichever thread made the call or click.
         */
        fun VideoFilesMoveResult(result: Int)
    }

    companion object {
        /**
         * One instance is shared by every caller, so the counters and cancel flag are shared as
         * well.
         */
        private var mVideoFileMoveController: VideoFilesMoveController? = null

        @JvmStatic
        fun getVideoFileMoveController(
            context: Activity,
            listener: VideoFilesMoveResultListener
        ): VideoFilesMoveController {
            // Double-checked creation under the companion lock. Handler() binds to the Looper of
            // the thread making the first call, and all later progress and result runnables run
            // there.
            if (mVideoFileMoveController == null) {
                synchronized(this) {
                    if (mVideoFileMoveController == null) {
                        mVideoFileMoveController = VideoFilesMoveController()
                        mVideoFileMoveController!!.mHandler = Handler()
                    }
                }
            }
            // Context and listener are overwritten on every call, so the latest caller receives
            // results, even for a run already in progress.
            mVideoFileMoveController!!.mContext = context
            mVideoFileMoveController!!.mVideoFilesMoveResultListener =
                    listener
            // Calling the getter during a run clears a pending cancel, so the next check in move
            // lets the copy continue.
            mVideoFileMoveController!!.mVideoTransferCancel = false
            return mVideoFileMoveController!!
        }
    }
}
