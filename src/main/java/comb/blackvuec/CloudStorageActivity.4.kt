package comb.blackvuec

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import comb.ctrl.CloudController
import comb.ctrl.CloudPasswordController
import comb.ctrl.StorageWarningMessageDisplayManager
import comb.ctrl.ThumbnailDownloadController
import comb.gui.ListFileRow
import java.util.Timer

class CloudStorageActivity : AppCompatActivity(),
    CloudController.CloudControllerListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener,
    CloudController.FileListListener, CloudController.CloudCtrFileDownloadProgressListener
{
    private var mUploadListTimer: Timer? = null

    var mUserType = ""

    companion object{
        @SuppressLint("StaticFieldLeak")
        var mCloudStorage: CloudStorageActivity? = null
        @SuppressLint("StaticFieldLeak")
        lateinit var mCloudCtr: CloudController
        lateinit var mCloudPasswordCtr: CloudPasswordController
        @SuppressLint("StaticFieldLeak")
        lateinit var mThumbnailController: ThumbnailDownloadController
    }

    var isFiltering = false
    var isViewPageDragging = false

    var isFilteringTime = 0L
    var isGetCameraList = false

    var psnList = ""

    private var mIsResume = false
    private var mCurPos = 0

    val FILE_REFRESH_KEY        = 1
    val FILTER_LOADING_DELAY_TIME  = 800L
    val SHOW_LOADING_FILE_COUNT = 0
    var isCreated = false
    var isRefreshing = false

    private var mListCameraArray = arrayListOf<CloudListCameraActivity.ListCameraRow>()
    private var mListCameraRow : CloudListCameraActivity.ListCameraRow? = null
    var mLastTouchPos = 0

    private var mDeviceCount = 0
    private var mDeviceLimit = 0
    private var mSerialList = arrayListOf<String>()

    var mPlayFileName = ""
    private var mReqSubStream = false

    var mSelectedCount = 0

    private var mContext: Context? = null

    private var mMultiSelectFileArray = arrayListOf<ListFileRow>()

    lateinit var pageAdapter : CloudStorageFragmentAdapter
    lateinit var mTabLayout: TabLayout
    lateinit var mHandler: Handler

    lateinit var viewPage: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        setContentView( R.layout.activity_cloud_storage)
        isCreated = true
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        mHandler = Handler()
        val intent = intent
        if(intent.extras != null)
        {
            mListCameraRow = intent.extras!!.getSerializable("LIST_CAMERA_ROW") as CloudListCameraActivity.ListCameraRow?
            if(mListCameraRow == null)
            {
                // Finish is posted rather than called directly, and the early return skips
                // controller and UI setup.
                mHandler.post {
                    finish()
                }
                return
            }
            for(cameraRow in CloudListCameraActivity.mMyCameraArrayList)
            {
                if(cameraRow.isValid){
                    mListCameraArray.add(cameraRow)
                }
            }
            mDeviceCount = intent.extras!!.getInt("device_count", 0)
            // Without extras these keep their field values. With extras, missing keys give a limit
            // of 1 and a tab of -1.
            mDeviceLimit = intent.extras!!.getInt("device_limit", 1)
            mSerialList = intent.extras!!.getSerializable("serial_list") as ArrayList<String>
            mCurPos = intent.extras!!.getInt("goto_tab", -1)
        }

        for (i in 0 until mListCameraArray.size){
            val curData = mListCameraArray[i]
            // Builds a comma-separated serial list. A serial already found anywhere in the string
            // is not added again.
            if(psnList.isEmpty()){
                psnList = curData.serialNumber
            }else{
                if(!psnList.contains(curData.serialNumber)){
                    psnList += "," + curData.serialNumber
                }
            }
        }

        if(mListCameraRow == null)
        {
            mHandler.post{
                finish()
            }
            return
        }


        mCloudCtr = CloudController.getCloudController(this)
        mCloudCtr.setFileListListener(this)
        mCloudCtr.setFileDownloadProgressListener(this)
        mCloudCtr.setFWModelName(mListCameraRow!!.model)
        mCloudCtr.setFWVersion(mListCameraRow!!.fwVersion)
        mCloudCtr.setSerialNumber(mListCameraRow!!.serialNumber)

        StorageWarningMessageDisplayManager.getStorageWarningMessageDisplayManager(this).set100PercentDisplayed(false)
        mCloudPasswordCtr = CloudPasswordController.getCloudPasswordController(this)
        mUserType = mCloudPasswordCtr.getUserType()

        mThumbnailController = ThumbnailDownloadController(this, 0)
        mCloudStorage = this

        initUI()
        initActivityResultLauncher()

        if(mListCameraRow == null) {
            destroyCustomProgress()
            return
        }

    }

    override fun onResume()
    {
        // Set before super.onResume() and checkNetworkConnection(), so a result from that check
        // reaches this listener.
        PTA_Application.mNetworkChangedListener = Runnable {
            if (!PTA_Application.NETWORK_CONNECTION_CHECKED) {
                if (!PTA_Application.mOfflineMode) {
                    // Setting offline mode first means later callbacks schedule no second delayed
                    // finish while one is pending.
                    PTA_Application.mOfflineMode = true
                    mHandler.postDelayed({
                        val returnIntent = Intent()
                        returnIntent.putExtra("GOTO", 933)
                        setResult(999, returnIntent)
                        finish()
                    },1000)
                }
            }
            else
            {
                // Cancels the pending offline finish, but also clears every other callback and
                // message queued on mHandler.
                mHandler.removeCallbacksAndMessages(null)
                PTA_Application.mOfflineMode = false
            }
        }

        super.onResume()
        PTA_Application.checkNetworkConnection()
        mIsResume = true
    }

    override fun onPause()
    {
        super.onPause()
        mIsResume = false
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the timer so no queued tasks run after the activity is gone.
        mUploadListTimer?.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        PTA_Application.showLoading(mContext, false)
        // With no adapter yet there is nothing to notify, so the data is fetched again instead.
        val fileAdapter = getFileAdapter()
        if(fileAdapter != null)
        {
            fileAdapter.notifyDataSetChanged()
        }
        else
        {
            getPagingData()
        }

        // Position 0 is the My Drive page; any other value, including -1, stops playback in the
        // live event upload page.
        if(mCurPos == 0)
        {
            pageAdapter.mFragmentStorageMyDrive.setPlayVideo(false)
        }
        else
        {
            pageAdapter.mFragmentLiveEventUpload.setPlayVideo(false)
        }

        if(requestCode == 0)
        {
            // Request 0 returns from playback, so this activity takes back the controller's
            // listener before acting on the result.
            mCloudCtr.setListener(this)
            when(resultCode)
            {
                1000, 1001, 1002, 1003 -> {
                    val videoPath = if(data != null) data.getStringExtra("videopath").toString() else ""
                    if(videoPath.isNotEmpty())
                    {
                        mMultiSelectFileArray.clear()
                        // The returned path may name the main stream or its sub stream ("S.mp4")
                        for(fileRow in getFileListAll())
                        {
                            // Every ".mp4" in the path becomes "S.mp4", e.g. "ab_NF.mp4" gives
                            // "ab_NFS.mp4". The value does not change between iterations.
                            val subVideoPath = videoPath.replace(".mp4", "S.mp4")
                            if(fileRow.mFileName!! == videoPath || fileRow.mFileName!! == subVideoPath)
                            {
                                // True only when the row that matched is the sub stream file, so
                                // later steps know which stream was picked.
                                mReqSubStream = fileRow.mFileName!! == subVideoPath
                                mMultiSelectFileArray.add(fileRow)
                                break
                            }
                        }
                    }

                    when(resultCode)
                    {
                        1000 -> startMultiFileDownload()
                        // Relies on the loop above having added a row. With an empty or unmatched
                        // path the list is empty and indexing it throws.
                        1002 -> startFileDelete(mMultiSelectFileArray[0])
                        1003 -> {
                            val fileName = mMultiSelectFileArray[0].mFileName!!
                            // Keeps everything up to one character past the last underscore, e.g.
                            // "ab_cd_NF.mp4" gives "ab_cd_N". With no underscore, lastIndexOf is
                            // -1 and only the first character is kept.
                            val fileNamePrefix = fileName.substring(0, fileName.lastIndexOf("_") + 2)
                            val fileList = getFileList()
                            for(i in 0 until fileList.size)
                            {
                                if(fileList[i].mFileName!!.contains(fileNamePrefix))
                                {
                                    // Points the live event fragment at the first file sharing the
                                    // prefix, before the quality and type popup opens.
                                    pageAdapter.mFragmentLiveEventUpload.mLastTouchFilePos = i
                                    break
                                }
                            }
                            showPopup_SelectVideoQualityAndType(false, false)
                        }
                    }
                }
            }
        }
    }

}
