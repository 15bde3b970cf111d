package comb.blackvuec

import android.app.Dialog
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import comb.ctrl.CloudController
import comb.ctrl.ThumbnailDownloadController
import comb.gui.CustomDialog
import comb.gui.FileLimitErrorMsgDialog
import java.util.Timer

class CloudStorageActivity : AppCompatActivity(), CloudController.CloudControllerListener,
    ThumbnailDownloadController.ThumbnailDownloadControllerListener,
    CloudController.FileListListener, CloudController.CloudCtrFileDownloadProgressListener {

    fun initUI() {
        initActionBar()
        mListUpDownView = findViewById(comb.blackvuec.R.id.list_updown_view)
        mListUpDownView.setOnClickListener { showPopupListToggle() }
        mListUpDownText = findViewById(comb.blackvuec.R.id.list_updown_text)
        mListUpDownText.setTypeface(null, Typeface.BOLD)
        mListUpDownImg = findViewById(comb.blackvuec.R.id.list_updown_img)
        mBtnResetFilter = findViewById(comb.blackvuec.R.id.btn_reset_filter)
        mBtnResetFilter.setOnClickListener {
            resetFilter()
            showResetFilter(false)
        }
        mBtnTips = findViewById(comb.blackvuec.R.id.btn_live_event_upload_tips)
        mBtnTips.setOnClickListener { showPopupTips() }
        popupListBg = findViewById(comb.blackvuec.R.id.popup_list_bg)
        popupListBg.setOnClickListener { showPopupListToggle() }

        pageAdapter = CloudStorageFragmentAdapter(this, mCloudStorage)
        viewPage = findViewById(comb.blackvuec.R.id.cloud_storage_pager)
        viewPage.adapter = pageAdapter
        // All pages stay alive offscreen, so each fragment keeps its created state and list;
        // onPageSelected relies on isCreated to skip refetching.
        viewPage.offscreenPageLimit = pageAdapter.itemCount

        // Cloud-category cameras open on the second page
        if (mCurPos == -1 && mListCameraRow!!.cameraCategory.equals("cloud")) {
            mCurPos = 1
            viewPage.setCurrentItem(1, false)
            // 2 selects the My Drive list and 3 the live event list, matching the page chosen.
            mSelectFileListType = 3
        } else if (mCurPos == -1) {
            mCurPos = 0
        }

        mTabLayout = findViewById<View>(comb.blackvuec.R.id.cloud_storage_tab) as TabLayout
        TabLayoutMediator(mTabLayout, viewPage) { tab, i ->
            if (i == 0) {
                tab.text = getString(comb.blackvuec.R.string.s_my_drive)
            } else if (i == 1) {
                mListCameraRow!!.model
                // Defaults to the live event upload title.
                var tabText = getString(comb.blackvuec.R.string.live_event_upload)
                // Models without second renewal support keep the event auto upload title
                if (mListCameraRow!!.model.isNotEmpty()
                    && !PTA_Application.isSupportSecondRenewal(mListCameraRow!!.model, mListCameraRow!!.getFWVersion())) {
                    tabText = getString(comb.blackvuec.R.string.event_auto_upload)
                }
                tab.text = tabText
            }
        }.attach()
        (mTabLayout.getChildAt(0) as LinearLayout).isEnabled = false

        // The loading indicator stays up until the usage and list requests answer.
        PTA_Application.showLoading(this, true)
        viewPage.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                stopGetThumbnailImage()
                mCurPos = position
                if (mCurPos == 0) {
                    mSelectFileListType = 2
                    // A page that was already built for the same camera only has its filter reset
                    // and the reset button restored from its own filtering state. A camera change
                    // forces one full reload, and then isChageCamera is cleared.
                    if (!isChageCamera && pageAdapter.mFragmentStorageMyDrive.isCreated) {
                        resetFilter()
                        showResetFilter(pageAdapter.mFragmentStorageMyDrive.isFiltering)
                        resetPlayedVideo()
                        return
                    }
                    isChageCamera = false
                    PTA_Application.showLoading(this@CloudStorageActivity, true)
                    getPagingData()
                    return
                }
                if (mCurPos == 1) {
                    mSelectFileListType = 3
                    if (!isChageCamera && pageAdapter.mFragmentLiveEventUpload.isCreated) {
                        resetFilter()
                        showResetFilter(pageAdapter.mFragmentLiveEventUpload.isFiltering)
                        resetPlayedVideo()
                        return
                    }
                    isChageCamera = false
                    PTA_Application.showLoading(this@CloudStorageActivity, true)
                    getPagingData()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // SETTLING leaves isViewPageDragging unchanged; it is only cleared at IDLE.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    isViewPageDragging = false
                } else if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    isViewPageDragging = true
                }
            }
        })

        initCameraListGNB()
        findViewById<ListView>(comb.blackvuec.R.id.camera_list_view).adapter = cameraInfoAdapter
        // A "User" account with no assigned cameras gets a message and no usage request. Otherwise
        // usage is queried for the master account's email and psnList.
        if (mUserType.equals("User")) {
            if (mListCameraArray!!.size == 0) {
                mListUpDownText.text = getString(comb.blackvuec.R.string.s_no_cameras_assigned)
                return
            }
            mCloudCtr.getCameraUsageSize(mCloudPasswordCtr.getMasterEmail(), psnList)
            return
        }
        // Non-"User" accounts query usage without an email or serial list.
        mCloudCtr.getCameraUsageSize()
    }

    fun showGNB(show: Boolean) {
        if (show) {
            mBottomNavigationView.visibility = View.VISIBLE
            return
        }
        mBottomNavigationView.visibility = View.GONE
    }

    fun getPagingData() {
        // Re-syncs mCurPos with the pager before loading.
        mCurPos = viewPage.currentItem
        getPagingData(mCurPos)
    }

    fun getPagingData(pos: Int) {
        // Nothing is requested until the camera list has been fetched.
        if (!isGetCameraList) {
            return
        }
        // pos 0 is My Drive and pos 1 is live event upload; any other value only updates mCurPos.
        mCurPos = pos
        if (pos == 0) {
            mContext = pageAdapter.mFragmentStorageMyDrive.context
            if (mListCameraRow != null && mListCameraRow!!.serialNumber.isNotEmpty()) {
                stopGetThumbnailImage()
                mCloudCtr.fileListFromCloud(mListCameraRow!!.serialNumber)
                return
            }
            destroyCustomProgress()
            pageAdapter.mFragmentStorageMyDrive.showNoCameraOrVideos(true)
            return
        }
        if (pos == 1) {
            mContext = pageAdapter.mFragmentLiveEventUpload.context
            if (mListCameraArray!!.size > 0) {
                // -1 means the model or firmware has no event auto upload, so an empty list is
                // shown instead of calling the server.
                if (PTA_Application.isSupportEventAutoUploadModel(mListCameraRow!!.model, mListCameraRow!!.getFWVersion()) != -1) {
                    stopGetThumbnailImage()
                    mCloudCtr.getLiveEventUploadFileList()
                } else {
                    destroyCustomProgress()
                    pageAdapter.mFragmentLiveEventUpload.clearFileList()
                    pageAdapter.mFragmentLiveEventUpload.showNoCameraOrVideos(true)
                }
            } else {
                destroyCustomProgress()
                pageAdapter.mFragmentLiveEventUpload.showNoCameras(true)
            }
            if (!mListCameraRow!!.cameraCategory.equals("cloud")) {
                // The usage warning appears only for non-cloud cameras, and only when both usage
                // and limit values are known.
                if (mCloudStorageUsage.isEmpty()) {
                    return
                }
                if (mCloudStorageLimit.isEmpty()) {
                    return
                }
                showPopup_usageWarning(mCloudStorageUsage.toFloat(), mCloudStorageLimit.toFloat())
            }
        }
    }

    /**
     * Any position other than 0 reads from the live event upload fragment.
     */
    private fun getLastTouchPos(): Int {
        return if (mCurPos == 0) {
            pageAdapter.mFragmentStorageMyDrive.mLastTouchFilePos
        }
        else { pageAdapter.mFragmentLiveEventUpload.mLastTouchFilePos }
    }

    private fun initCameraListGNB() {
        mBottomNavigationView = findViewById(comb.blackvuec.R.id.bottomnavigation_cloud_storage_gnb)
        mBottomNavigationView.selectedItemId = comb.blackvuec.R.id.camera_list_gnb_storage
        // The listener returns false right away, so the tapped item is never shown as selected.
        // Navigation happens later, inside the internet check callback.
        mBottomNavigationView.setOnItemSelectedListener { item ->
            PTA_Application.checkInternet(this) {
                // With no connection, this activity closes instead of navigating.
                if (!PTA_Application.NETWORK_CONNECTION_CHECKED) {
                    mHandler.post { finish() }
                    return@checkInternet
                }
                val itemId = item.itemId
                if (itemId == comb.blackvuec.R.id.camera_list_gnb_explore) {
                    // Explore and profile are launched through CloudListCameraActivity's
                    // launchers, so their results go to that activity; this one only finishes with
                    // RESULT_OK.
                    val intent = Intent(CloudListCameraActivity.mContext, ExploreActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    CloudListCameraActivity.mExploreResultLauncher.launch(intent)
                    setResult(RESULT_OK)
                    finish()
                } else if (itemId == comb.blackvuec.R.id.camera_list_gnb_camera) {
                    setResult(RESULT_OK)
                    finish()
                } else if (itemId == comb.blackvuec.R.id.camera_list_gnb_profile) {
                    val intent = Intent(CloudListCameraActivity.mContext, UserProfileActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    CloudListCameraActivity.mUserProfileResultLauncher.launch(intent)
                    setResult(RESULT_OK)
                    finish()
                }
            }
            false
        }
    }

    var mEventAutoUploadFile_skip = 0

    /**
     * Playback on the current page is stopped before any error is shown.
     */
    private fun showCloudResultMessage(mode: Int, resultCode: Int) {
        if (mCurPos == 0) {
            pageAdapter.mFragmentStorageMyDrive.setPlayVideo(false)
        }
        else if (mCurPos == 1) {
            pageAdapter.mFragmentLiveEventUpload.setPlayVideo(false)
        }

        var message: String
        when (resultCode) {
            400 -> message = getString(comb.blackvuec.R.string.error_invalid_parameter)
            401 -> message = getString(comb.blackvuec.R.string.error_invalid_parameter)
            // 402 opens the file-limit dialog instead of a generic message.
            402 -> {
                mHandler.post(Runnable {
                    showFileLimitErrorMsg(mode);
                })
                return
            }
            403 -> message = getString(comb.blackvuec.R.string.not_have_permission)
            500 -> message = getString(comb.blackvuec.R.string.error_server_error)
            else -> message = if (mode == CloudController.CLOUD_RESULT_CLOUD_FILE_PLAY) getString(comb.blackvuec.R.string.can_not_fileplay) else getString(comb.blackvuec.R.string.error_server_error)
        }
        mHandler.post(Runnable {
            CustomDialog(this@CloudStorageActivity, comb.blackvuec.R.drawable.dinfo, "", message, true, false).show()
        })
    }

    var mPopup_freeAccountPlaybackLimited: Dialog? = null

    private fun showFileLimitErrorMsg(mode: Int) {
        // The dialog layout depends on both the failed request mode and mVodTokenMode.
        val displayMode = FileLimitErrorMsgDialog.resolveDisplayModeFromCloudResult(mode, mVodTokenMode)

        val mParams = FileLimitErrorMsgDialog.Params.Builder()
            .subscribingType(mCloudPasswordCtr.getSubscribingType())
            .subscribingFirstTime(mCloudPasswordCtr.getSubscribingFirstTime())
            .beforeShowIfDownloadMode{
                // The pending download check is stopped before the download-mode dialog is shown.
                fileDownloadCheckTimer?.cancel()
                fileDownloadCheckTimer = null
            }
            .onUpgradePlanClick {
                val intent = Intent(this@CloudStorageActivity, InAppBillingWebActivity::class.java)
                // Fleet flag is true only for the exact lowercase string "true".
                intent.putExtra("isFleetUser", mCloudPasswordCtr.getIsFleetUserTypeInfo().compareTo("true") == 0)
                intent.putExtra("curSubscrivingType", mCloudPasswordCtr.getSubscribingType())
                intent.putExtra("firstPurchase", mCloudPasswordCtr.getSubscribingFirstTime())
                intent.putExtra("upgradePlanByLimit", true)
                // 0 is the limit type sent for this popup; the billing screen receives it
                // unchanged.
                intent.putExtra("upgradePlan_limitType", 0)
                mInappBillingResultLauncher.launch(intent)
            }
            .build()

        mPopup_freeAccountPlaybackLimited = FileLimitErrorMsgDialog.show(
            this,
            displayMode,
            mParams
        )
    }

    private var fileDownloadCheckTimer: Timer? = null

    lateinit var mInappBillingResultLauncher: ActivityResultLauncher<Intent>
    private fun initActivityResultLauncher() {
        mInappBillingResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            result.getResultCode()
            // Result code 1000002 leaves the limit popup open; any other result dismisses it.
            if (result.getResultCode() != 1000002) {
                mPopup_freeAccountPlaybackLimited?.dismiss()
            }
        }
    }
}
