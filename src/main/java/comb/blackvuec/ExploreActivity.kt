/*
 * Hosts a web page inside a WebView and turns the page's calls into native screens. The page calls
 * the "Webviewer" bridge on a WebView thread, and each bridge method posts its work to mHandler on
 * the main thread. Most bridge methods first check the network and then the token through
 * CloudController before they launch a child activity. Replies to cloud requests come back through
 * cloudControllerResult, and child-activity results come back through the launchers registered in
 * onCreate. Many paths end by calling setResult(999) with a "GOTO" int extra and then finish(), so
 * the calling activity decides what happens next.
 */
package comb.blackvuec

import android.app.Activity
import android.app.Dialog
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.Window
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener

import com.google.android.gms.tasks.Task
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

import comb.blackvuec.CloudListCameraActivity.ListCameraRow
import comb.ctrl.AppFlavor
import comb.ctrl.CloudController
import comb.ctrl.CloudController.CloudControllerListener
import comb.ctrl.CloudController.TokenUpdatedListener
import comb.ctrl.CloudPasswordController
import comb.ctrl.SystemMaintenanceInfoManager
import comb.fragment.CameraMapFragment
import comb.gui.CustomDialog
import comb.gui.PurchaseCongratulationDialog

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject
import org.libsdl.app.SDLActivity

/**
 * Implements CloudControllerListener, so replies to getDeviceInfo,
 * getGroupAndDeviceList_WithPermissionInfo and userLoginRetryInWebView arrive in
 * cloudControllerResult and are handled there by mode.
 */
class ExploreActivity : AppCompatActivity(), CloudControllerListener {
    /**
     * Values for mCurMode. Only CAMERA_MAP_FRAGMENT makes replaceFragment build a fragment, and
     * only that value makes back() do anything.
     */
    val NO_FRAGMENT = -1
    val CAMERA_MAP_FRAGMENT = 1
    /**
     * Set in onCreate and set again in every onResume from the same factory, with this activity
     * passed as the argument.
     */
    private lateinit var mCloudCtr: CloudController
    private lateinit var mCloudPasswordCtr: CloudPasswordController

    private var mWebMainExplore: WebView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Return codes of networkConnectionCheck. Every caller in this class only compares the result
     * against NETWORK_CHECK_OK, so the other two codes are handled the same way.
     */
    private val NETWORK_CHECK_BLACKVUE = 1
    private val NETWORK_CHECK_NOT_CONNECT = 2
    private val NETWORK_CHECK_OK = 0
    /**
     * Holds the "response" object of the last successful device-list reply, stored as a string.
     */
    private var mGroupAndDeviceListStr: String? = null
    /**
     * lateinit, so any read before replaceFragment(CAMERA_MAP_FRAGMENT) throws. back() reads it
     * only when mCurMode says the map was built.
     */
    lateinit var cameraMapFragment: CameraMapFragment

    // popup
    var mPopup_freeAccountLiveViewLimited: Dialog? = null

    //gnb
    private lateinit var mBottomNavigationView: BottomNavigationView

    /**
     * Filled by initMyCameraList from a device-list reply and passed to the camera map. The
     * live-view branch of cloudControllerResult searches it to set MY_CAMERA. While it is empty,
     * MY_CAMERA is always false.
     */
    var mMyCameraArrayList = ArrayList<ListCameraRow>()

    /**
     * Created in onCreate on the main thread. Bridge callbacks use it to reach the UI thread.
     * onResume's network listener clears every pending post on it.
     */
    private var mHandler: Handler? = null

    /**
     * Set by openLiveMap just before the request and cleared by the first device-list reply.
     * Device-list replies that arrive while it is false are ignored.
     */
    private var mReqedDeviceList = false

    // live map popup
    private var mEventMapMoreDetailsDialog: CustomDialog? = null

    /**
     * Replaced with a new instance on each showServerCheckMsg call.
     */
    private lateinit var mSystemMaintenanceManager: SystemMaintenanceInfoManager
    /**
     * Lets failLoad skip showing the dialog while an earlier one is still on screen.
     */
    private var mOtherUserUsing: CustomDialog? = null
    var mCurMode = NO_FRAGMENT
    var mCurFragment: Fragment? = null
    /**
     * All six launchers are registered in initActivityResultLauncher during onCreate. AndroidX
     * requires registration before the activity is started.
     */
    private lateinit var mInfoViewResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var mLiveMapResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var mEventMapResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var mNativeLiveViewResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var mLiveViewResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var mInappBillingResultLauncher: ActivityResultLauncher<Intent>
    /**
     * The order matters. mHandler and both controllers must exist before initExplore, because
     * setLoadUrl reads mCloudPasswordCtr and the page may call the bridge as soon as it loads.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_explore)
        mHandler = Handler()
        mCloudCtr = CloudController.getCloudController(this)
        // Built from the application context rather than from this activity.
        mCloudPasswordCtr = CloudPasswordController.getCloudPasswordController(PTA_Application.getAppContext())
        initExplore()
        initExploreViewGNB()
        initActivityResultLauncher()
    }

    /**
     * Installs a process-wide network listener in PTA_Application, replacing any listener set
     * before. While this activity is resumed, it reacts to connectivity changes.
     */
    override fun onResume() {
        mCloudCtr = CloudController.getCloudController(this)
        val activity = this@ExploreActivity
        PTA_Application.mNetworkChangedListener = PTA_Application.NetworkChangedListener network_listener@{
            // When the connection is lost, offline mode is entered only once. One second later the
            // activity returns GOTO 933 with result 999 and finishes, unless a reconnect cancels
            // it first.
            if (!PTA_Application.NETWORK_CONNECTION_CHECKED) {
                if (!PTA_Application.mOfflineMode) {
                    PTA_Application.mOfflineMode = true
                    // The 1000 ms delay gives a quick reconnect the chance to reach the else
                    // branch and cancel this post.
                    mHandler!!.postDelayed({
                        val returnIntent = Intent()
                        returnIntent.putExtra("GOTO", 933)
                        activity.setResult(999, returnIntent)
                        activity.finish()
                    }, 1000)
                }
            } else {
                // removeCallbacksAndMessages(null) cancels every pending post on mHandler,
                // including the delayed failLoad dialog and any bridge work not yet run, not only
                // the delayed finish.
                if (mHandler != null) mHandler!!.removeCallbacksAndMessages(null)
                PTA_Application.mOfflineMode = false
            }
        }
        super.onResume()
    }

    /**
     * Sets up the WebView, attaches the bridge and loads the page, then makes pull-to-refresh
     * reload the page only when the network check passes.
     */
    private fun initExplore() {
        mWebMainExplore = findViewById<View>(R.id.webview_main_explore) as WebView
        // A fully transparent ARGB value, so the activity background shows through until the page
        // paints.
        mWebMainExplore!!.setBackgroundColor(0x00000000)
        mWebMainExplore!!.isVerticalScrollBarEnabled = true
        mWebMainExplore!!.isHorizontalScrollBarEnabled = true
        mWebMainExplore!!.isScrollbarFadingEnabled = true
        mWebMainExplore!!.overScrollMode = WebView.OVER_SCROLL_ALWAYS
        val webViewSettings = mWebMainExplore!!.settings
        // JavaScript must be on for the page to call the bridge registered below.
        webViewSettings.javaScriptEnabled = true
        webViewSettings.domStorageEnabled = true
        webViewSettings.setSupportMultipleWindows(true)
        webViewSettings.javaScriptCanOpenWindowsAutomatically = true
        val exploreJavascriptInteractionClass = mainExploreBridge(this, mWebMainExplore)
        // Page scripts reach the bridge methods as window.Webviewer.<method>(...). Only methods
        // marked @JavascriptInterface are exposed.
        mWebMainExplore!!.addJavascriptInterface(
            exploreJavascriptInteractionClass,
            "Webviewer"
        )
        // Loads the page only when both tokens are present. Otherwise the WebView stays empty.
        setLoadUrl()
        mSwipeRefreshLayout = findViewById<View>(R.id.explore_webview_swiperefresh) as SwipeRefreshLayout
        mSwipeRefreshLayout!!.setOnRefreshListener(OnRefreshListener {
            // The spinner is cleared at once whatever the outcome. If the network check fails, the
            // page is not reloaded, and networkConnectionCheck may post its own dialog.
            mSwipeRefreshLayout!!.setRefreshing(false)
            if (networkConnectionCheck() != NETWORK_CHECK_OK) return@OnRefreshListener
            mWebMainExplore!!.reload()
        })
    }

    /**
     * Because of this override, every finish path in this class leaves without a transition
     * animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Called for any reply with result 503, whatever its mode.
     */
    private fun showServerCheckMsg() {
        mSystemMaintenanceManager = SystemMaintenanceInfoManager(this)
        mSystemMaintenanceManager.checkSystemMaintenanceInfo(false, true)
    }

    /**
     * Dispatches on mode. A 503 result is checked before the mode and skips all parsing. Modes not
     * listed here are ignored.
     */
    override fun cloudControllerResult(mode: Int, result: Int, responseStr: String) {
        if (result == 503) {
            showServerCheckMsg()
            return
        }
        // Reply to tokenExpired's login retry. It hides the loader that tokenExpired showed.
        if (mode == CloudController.CLOUD_RESULT_USER_LOGIN_RETRY) {
            PTA_Application.showLoading(this, false)
            // If the JSON fails to parse, resultcode stays empty, so no dialog is shown and
            // nothing else happens.
            var resultcode = ""
            try {
                val jsonObject = JSONObject(responseStr)
                resultcode = jsonObject.getString("resultcode")
                try {
                    val message = jsonObject.getString("message")
                } catch (ignored: JSONException) {
                }
            } catch (ignored: JSONException) {
            }
            // A duplicate-session reply clears the stored cloud info first. It then shows a dialog
            // that cannot be cancelled; its button returns GOTO 2 with result 999 and finishes.
            if (resultcode.compareTo("BC_ERR_DUPLICATED") == 0) {
                mHandler!!.post {
                    mCloudPasswordCtr.cleanCloudInfo()
                    // A second post makes the dialog appear one loop turn after the cloud info is
                    // cleared.
                    Handler().post {
                        val onClickListener = View.OnClickListener { v: View? ->
                            val returnIntent = Intent()
                            returnIntent.putExtra("GOTO", 2)
                            setResult(999, returnIntent)
                            finish()
                        }
                        val iconId = R.drawable.dinfo
                        val title = ""
                        val content = getString(R.string.other_user_using_msg)
                        val dialog = CustomDialog(this, iconId, title, content, onClickListener, false)
                        dialog.setCancelable(false)
                        dialog.show()
                    }
                }
            }
        } else if (mode == CloudController.CLOUD_RESULT_GET_GROUP_AND_DEVICE_LIST) {
            // The flag makes only replies to openLiveMap's request count. Clearing it first means
            // a repeated reply is dropped.
            if (mReqedDeviceList) {
                mReqedDeviceList = false
                PTA_Application.showLoading(this, false)
                try {
                    val jsonObject = JSONObject(responseStr)
                    val resultCode = jsonObject.getString("resultcode")
                    val message = jsonObject.getString("message")
                    // On BC_ERR_OK, the camera list is rebuilt and then the map fragment is shown.
                    // The return skips the failure dialog. Any other code, or a JSON error, falls
                    // through to that dialog.
                    if (resultCode.compareTo("BC_ERR_OK") == 0) {
                        val response = jsonObject.getJSONObject("response")
                        mGroupAndDeviceListStr = response.toString()
                        initMyCameraList(response)
                        replaceFragment(CAMERA_MAP_FRAGMENT)
                        return
                    }
                } catch (ignored: JSONException) {
                }
                mHandler!!.post { CustomDialog(this, 0, "", getString(R.string.get_camera_list_fail), true, false).show() }
            }
        } else if (mode == CloudController.CLOUD_RESULT_DEVICE_INFO) {
            // The reply to openLive: the camera's live view starts, as the camera map starts it.
            PTA_Application.showLoading(this, false)
            // Stays null unless the result code is BC_ERR_OK and the response parses. A null value
            // leads to the "live failed" toast below.
            var serverInfo: CloudListCameraActivity.ServerInfo? = null
            try {
                val jsonObject = JSONObject(responseStr)
                if (jsonObject.getString("resultcode").compareTo("BC_ERR_OK") == 0)
                    serverInfo = CloudListCameraActivity.parsingJsonServerInfoData(jsonObject.getJSONObject("response").toString())
            } catch (ignored: JSONException) {
            }
            // Copied into a val so the posted lambda can smart-cast it after the null check. A
            // captured var could not be smart-cast.
            val info = serverInfo
            mHandler!!.post {
                if (info == null) {
                    PTA_Application.showCustomToast(this, getString(R.string.live_fail) + "\n" + getString(R.string.please_try_again))
                    return@post
                }
                // Marks the stream as the user's own camera only when a listed camera has the same
                // serial and its category is exactly "cloud". For example, a camera with the same
                // serial but category "shared" gives false.
                val isMyCamera = mMyCameraArrayList.any { it.serialNumber == info.serialNum && it.cameraCategory.compareTo("cloud") == 0 }
                // Models and firmware that support the native player open CloudNativeLiveActivity.
                // All others get an RTMPS URL played by SDLActivity.
                if (PTA_Application.checkCloudNativeSupport(info.modelName, info.fwVersion)) {
                    val intent = Intent(this, CloudNativeLiveActivity::class.java)
                    intent.putExtra("psn", info.serialNum)
                    intent.putExtra("gps_server", mCloudCtr.gpsServer)
                    intent.putExtra("gps_port", mCloudCtr.gpsPort)
                    intent.putExtra("MY_CAMERA", isMyCamera)
                    mNativeLiveViewResultLauncher.launch(intent)
                } else {
                    val mediaPath = "rtmps://" + info.serverName + ":" + info.rtmpPort + "/live?email=" + Uri.encode(mCloudCtr.userEmail, "@") + "&user_token=" + Uri.encode(mCloudCtr.userToken) + "&psn=" + info.serialNum + "&direction=1/blackvue"
                    val intent = Intent(this, SDLActivity::class.java)
                    intent.putExtra("MEDIA_PATH", mediaPath)
                    intent.putExtra("channel_count", PTA_Application.getChannelCountOfCamera(info.modelName))
                    intent.putExtra("CAMERA_MODEL", info.modelName)
                    intent.putExtra("CAMERA_LABEL", info.devName)
                    intent.putExtra("CAMERA_SERIAL", info.serialNum)
                    intent.putExtra("CAMERA_HOST", info.serverName)
                    intent.putExtra("CAMERA_HTTP_POST", info.httpPort)
                    intent.putExtra("USE_MAP_TYPE", "0")
                    intent.putExtra("MY_CAMERA", isMyCamera)
                    intent.putExtra("ORIENTATION", resources.configuration.orientation)
                    intent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig())
                    // These extras are fixed for every live view started from this screen. Only
                    // the camera fields, orientation and speed unit vary.
                    intent.putExtra("ZOOM_VALUE", -1.0f)
                    intent.putExtra("USE_GPS_ALLOW", true)
                    intent.putExtra("IS_SHARED_CAMERA", true)
                    intent.putExtra("HIDE_GNB", true)
                    intent.putExtra("AUTO_RESTART", false)
                    intent.putExtra("from_main", false)
                    mLiveViewResultLauncher.launch(intent)
                }
            }
        }
    }

    /**
     * Gives one of three outcomes. Being connected to a camera while the internet check flag is
     * unset posts an "only on mobile network" dialog and returns NETWORK_CHECK_BLACKVUE. Otherwise
     * the result follows the flag alone, and the NOT_CONNECT case shows no dialog here.
     */
    private fun networkConnectionCheck(): Int {
        if (PTA_Application.BLACKVUE_CONNECTED && !PTA_Application.NETWORK_CONNECTION_CHECKED) {
            val activity = this
            mHandler!!.post {
                val msg = getString(R.string.only_mobile_network_function)
                val noNetworkMsgDialog = CustomDialog(activity, 0, "", msg, true, false)
                noNetworkMsgDialog.show()
            }
            return NETWORK_CHECK_BLACKVUE
        }
        return if (PTA_Application.NETWORK_CONNECTION_CHECKED) NETWORK_CHECK_OK else NETWORK_CHECK_NOT_CONNECT
    }

    private fun setLoadUrl() {
        if (mWebMainExplore == null) return
        // Both the user token and the JWT must be non-empty. If either is empty, nothing is loaded
        // and the review check is skipped.
        val userToken = mCloudPasswordCtr.get_cloud_user_token()
        if (userToken.isNotEmpty()) {
            val jwt = mCloudPasswordCtr.jsonWebToken
            if (jwt.isNotEmpty()) {
                // The in-app review check runs on every page load that gets this far, before the
                // URL is loaded.
                showReviewPopup()
                // Adds the email (with "@" kept), the user token and the JWT, each URI-encoded,
                // then token_type=app, the language code and the dark-mode flag as query
                // parameters.
                val url =
                    CloudController.MAIN_EXPLORE_URL + "/?email=" + Uri.encode(mCloudPasswordCtr.get_cloud_id(), "@") + "&user_token=" + Uri.encode(mCloudPasswordCtr.get_cloud_user_token()) + "&token_type=app&jwt_token=" + Uri.encode(mCloudPasswordCtr.jsonWebToken) + "&lang=" + PTA_Application.getLanguageCode() + "&dark=" + PTA_Application.isDarkMode
                mWebMainExplore!!.loadUrl(url)
                PTA_Application.log("i", "setMainViewMode", "loadUrl   " + CloudController.MAIN_EXPLORE_URL)
            }
        }
    }

    /**
     * Registers the six result handlers. They must be registered during onCreate, before the
     * activity starts.
     */
    private fun initActivityResultLauncher() {
        val activity = this

        mEventMapResultLauncher =
            registerForActivityResult(StartActivityForResult()
            ) { result ->
                if (result.resultCode == 999) {
                    // Only result 999 is handled, and it is assumed to carry data. GOTO -1000
                    // finishes without setting a result. GOTO 3 or 16 is passed up unchanged. Any
                    // other GOTO value leaves this screen open.
                    val data = result.data!!
                    val goTo = data.getIntExtra("GOTO", 0)
                    if (goTo == -1000) {
                        finish()
                    } else if (goTo == 3 || goTo == 16) {
                        val returnIntent = Intent()
                        returnIntent.putExtra("GOTO", goTo)
                        activity.setResult(999, returnIntent)
                        finish()
                    }
                }
            }

        // Results from InfoActivity are ignored.
        mInfoViewResultLauncher =
            registerForActivityResult(StartActivityForResult()
            ) { }

        mNativeLiveViewResultLauncher =
            registerForActivityResult(StartActivityForResult()
            ) { result ->
                val resultCode = result.resultCode
                // Code 22000 shows the cloud-disconnected dialog. A native-live result with the
                // time-limit error type opens the upgrade popup. Other native error types are
                // ignored.
                if (resultCode == 22000) {
                    mHandler!!.post(Runnable {
                        val iconId = R.drawable.dinfo
                        val title = ""
                        val content =
                            getString(R.string.cloud_disconnected_alarm)
                        val cloudDisconnectMsgDialog =
                            CustomDialog(activity, iconId, title, content, true, false)
                        cloudDisconnectMsgDialog.show()
                    })
                } else if (resultCode == CloudNativeLiveActivity.CLOUD_NATIVE_RESULT) {
                    val data: Intent = result.data!!
                    val bundle = data.extras
                    // Uses bundle!!, so a CLOUD_NATIVE_RESULT without extras throws here.
                    val error_type = bundle!!.getInt(CloudNativeLiveActivity.NATIVE_LIVE_ERROR_TYPE)
                    if (error_type == CloudNativeLiveActivity.NATIVE_LIVE_ERROR_TIME_LIMIT) {
                        showLiveViewLimitErrorMsg()
                    }
                }
            }
        mLiveViewResultLauncher =
            registerForActivityResult(StartActivityForResult()
            ) { result ->
                val resultCode = result.resultCode
                // 라이브뷰 에러시
                if (resultCode == SDLActivity.SDLACTIVITY_RESULT) {
                    // A result without extras is ignored. For camera-disconnect and unknown error
                    // types, errMsg!! throws if the message extra is missing.
                    val data: Intent = result.data!!
                    val bundle = data.extras
                    if (bundle != null) {
                        val errMsg = bundle.getString(SDLActivity.LIVE_ERROR_MSG)
                        val errType = bundle.getInt(SDLActivity.LIVE_ERROR_TYPE)
                        if (errType == SDLActivity.AVERROR_LIMIT_ERR) {
                            showLiveViewLimitErrorMsg()
                        } else if (errType == SDLActivity.AVERROR_CAMERA_DISCONNECT) {
                            val noNetworkMsgDialog = CustomDialog(
                                activity, R.drawable.dinfo, "", errMsg!!, true, false
                            )
                            noNetworkMsgDialog.show()
                        } else if (errType == SDLActivity.AVERROR_MOBILE_DISCONNECT) {
                            // A mobile-network drop during live view is passed up as GOTO 800 with
                            // result 999, and this screen finishes.
                            val returnIntent = Intent()
                            returnIntent.putExtra("GOTO", 800)
                            setResult(999, returnIntent)
                            finish()
                        } else {
                            val customDialog = CustomDialog(
                                activity, R.drawable.dinfo, "", errMsg!!, true, false
                            )
                            customDialog.show()
                        }
                    }
                }
            }
        mInappBillingResultLauncher =
            registerForActivityResult(StartActivityForResult()
            ) { result ->
                if (result.resultCode != 1000002) { // 팝업 닫기를 한경우는 코드 작성 하지 않음.
                    // Any code except the close code dismisses the limit popup if one exists.
                    // purchaseSuccess then acts only on 1000001, so other codes just close the
                    // popup.
                    if (mPopup_freeAccountLiveViewLimited != null) mPopup_freeAccountLiveViewLimited!!.dismiss()
                    purchaseSuccess(result)
                }
            }
        // Results from this launcher are ignored.
        mLiveMapResultLauncher =
            registerForActivityResult(StartActivityForResult()) { result ->
            }
    }

    /**
     * Bottom navigation. The explore item is preselected. Selecting an item first runs an
     * asynchronous internet check, and only then routes.
     */
    private fun initExploreViewGNB() {
        mBottomNavigationView = findViewById(R.id.bottomnavigation_explore_gnb)
        mBottomNavigationView.selectedItemId = R.id.camera_list_gnb_explore
        val activity: Activity = this
        // The listener returns true before the check finishes, so the tapped item is highlighted
        // even when the route later closes this screen.
        mBottomNavigationView.setOnItemSelectedListener { item ->
            PTA_Application.checkInternet(this, PTA_Application.InternetCheckListener {
                // Routing happens when the network is confirmed or the user is not logged in. A
                // logged-in user without a confirmed network gets GOTO 0 instead.
                if (PTA_Application.NETWORK_CONNECTION_CHECKED || !mCloudPasswordCtr.isLogin()) {
                    val itemId = item.itemId
                    // Reselecting explore does nothing.
                    if (itemId == R.id.camera_list_gnb_explore) {
                    } else if (itemId == R.id.camera_list_gnb_camera) {
                        // Finishes without calling setResult here, so the caller gets any result
                        // set earlier, or RESULT_CANCELED.
                        finish()
                    } else if (itemId == R.id.camera_list_gnb_storage) {
                        // For storage, the token is refreshed first. The network is then checked
                        // again before GOTO 33 is returned.
                        val onTokenUpdatedListener = TokenUpdatedListener {
                            PTA_Application.showLoading(activity, false)
                            if (networkConnectionCheck() != NETWORK_CHECK_OK) return@TokenUpdatedListener
                            val returnIntent = Intent()
                            returnIntent.putExtra("GOTO", 33)
                            setResult(999, returnIntent)
                            finish()
                        }
                        mCloudCtr.checkTokenException(this, onTokenUpdatedListener)
                    } else if (itemId == R.id.camera_list_gnb_profile) {
                        if (networkConnectionCheck() != NETWORK_CHECK_OK) return@InternetCheckListener
                        // The profile screen is launched through CloudListCameraActivity's static
                        // context and launcher, so its result goes to that activity. mContext must
                        // be set there first.
                        val intent = Intent(CloudListCameraActivity.mContext, UserProfileActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        CloudListCameraActivity.mUserProfileResultLauncher.launch(intent)
                        setResult(RESULT_OK)
                        finish()
                    }
                } else {
                    mHandler!!.post {
                        val returnIntent = Intent()
                        returnIntent.putExtra("GOTO", 0)
                        setResult(999, returnIntent)
                        finish()
                    }
                }
            })
            true
        }
    }

    /**
     * Turns two instants into local midnights by formatting them with a fixed "00:00:00" time and
     * parsing them back. The instants are one month before now and the install time. The review
     * flow runs when the install day is on or before that earlier day. For example, on the 15th of
     * a month, an install on the 15th of the previous month qualifies and one on the 16th does
     * not.
     */
    private fun showReviewPopup() {
        try {
            val dateFormat =
                SimpleDateFormat("yyyy/MM/dd 00:00:00", Locale.US)
            val cal = Calendar.getInstance()
            // Calendar clamps the day where needed, so a day 31 becomes the last day of a shorter
            // previous month.
            cal.add(Calendar.MONTH, -1)
            val firstdate = dateFormat.format(cal.time)
            // Date(String) parses in the default time zone, so both values compared below are
            // local midnights in milliseconds.
            val OneMonth = Date(firstdate)
            val before = OneMonth.time
            //설치한 시점
            val pInfo = packageManager.getPackageInfo(
                "comb.blackvuec",
                0
            )
            val installtime = pInfo.firstInstallTime
            val date = Date(installtime)
            val today = dateFormat.format(date)
            val DateData = Date(today)
            val nDay = DateData.time
            if (before >= nDay) {
                //설치한 지 한 달 경과 시 인앱리뷰 팝업 노출
                val manager: ReviewManager =
                    ReviewManagerFactory.create(this)
                // Both the review request and the launch are asynchronous. The toast and log run
                // when the launch task completes, not when the user leaves a review.
                val request = manager.requestReviewFlow()
                val activity: Activity = this
                request.addOnCompleteListener { task: Task<ReviewInfo?> ->
                    if (task.isSuccessful) {
                        Log.d("inapp-review", "success")
                        // We got the ReviewInfo object
                        val reviewInfo = task.result
                        val flow = manager.launchReviewFlow(activity, reviewInfo!!)
                        flow.addOnCompleteListener { task1: Task<Void> ->
                            if (task1.isSuccessful) {
                                PTA_Application.showCustomToast(
                                    getApplicationContext(),
                                    "In App Review"
                                )
                                PTA_Application.log(
                                    "i",
                                    "in-app review",
                                    "in-app review show"
                                )
                            } else {
                                PTA_Application.log(
                                    "i",
                                    "in-app review",
                                    "in-app review error : " + task1.exception!!.message
                                )
                            }
                        }
                    } else {
                        // There was some problem; the error code is read but not handled.
                        val reviewErrorCode =
                            (task.exception as ReviewException).errorCode
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("ExploreActivity", "error : " + e)
        }
    }

    /**
     * Shows a full-screen, transparent, non-cancellable popup. Only its close button or a billing
     * result can dismiss it.
     */
    private fun showLiveViewLimitErrorMsg() {
        // 비디오 시청 가능 시간을 초과하였습니다. 클라우드 요금제 업그레이드 팝업 노출
        val viewGroup = findViewById<View>(R.id.popup_free_account_liveview_limited_bg) as LinearLayout
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout =
            inflater.inflate(R.layout.popup_free_account_liveview_limited, viewGroup)
        val txt_btn_next =
            layout.findViewById<View>(R.id.text_free_account_liveview_limited_btn_next) as TextView
        // The button text changes only in one app flavor and only for first-time subscribers.
        // Otherwise the layout's default text stays.
        if (AppFlavor.isBlackVue() && mCloudPasswordCtr.getSubscribingFirstTime()) // 첫구매시.
            txt_btn_next.text = getString(R.string.s_check_cloud_plan)
        val image =
            layout.findViewById<View>(R.id.image_free_account_liveview_limited) as ImageView
        // Subscribing type 1 uses one image, and every other type uses the lite-user image.
        if (mCloudPasswordCtr.getSubscribingType() == 1) {
            image.setBackgroundResource(R.drawable.img_liveview_limited)
        } else {
            image.setBackgroundResource(R.drawable.img_liveview_limited_liteuser)
        }

        val btn_close = layout.findViewById<View>(R.id.btn_free_account_liveview_limited_close)!!
        btn_close.setOnClickListener { mPopup_freeAccountLiveViewLimited!!.dismiss() }
        val btn_ok = layout.findViewById<View>(R.id.btn_free_account_liveview_limited_ok)!!
        val activity: Activity = this
        // Opens the billing screen with the same upgrade extras that openLink sends for
        // "upgrade-plan". The result goes to mInappBillingResultLauncher.
        btn_ok.setOnClickListener {
            val intent = Intent(activity, InAppBillingWebActivity::class.java)
            intent.putExtra(
                "isFleetUser",
                mCloudPasswordCtr.getIsFleetUserTypeInfo().compareTo("true") == 0
            )
            intent.putExtra("curSubscrivingType", mCloudPasswordCtr.getSubscribingType())
            intent.putExtra("firstPurchase", mCloudPasswordCtr.getSubscribingFirstTime())
            intent.putExtra("upgradePlanByLimit", true)
            intent.putExtra("upgradePlan_limitType", 1)
            mInappBillingResultLauncher.launch(intent)
        }
        // A new Dialog replaces the field on each call. An earlier dialog that is still showing is
        // no longer reachable through the field.
        mPopup_freeAccountLiveViewLimited = Dialog(this)
        mPopup_freeAccountLiveViewLimited!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mPopup_freeAccountLiveViewLimited!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mPopup_freeAccountLiveViewLimited!!.setContentView(layout)
        mPopup_freeAccountLiveViewLimited!!.setCancelable(false)
        mPopup_freeAccountLiveViewLimited!!.window!!
            .setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        mPopup_freeAccountLiveViewLimited!!.setOnDismissListener { }
        mPopup_freeAccountLiveViewLimited!!.show()
    }

    /**
     * Only resultCode 1000001 shows the congratulation dialog. A missing intent or missing extras
     * gives an empty SKU string instead of null.
     */
    private fun purchaseSuccess(result: ActivityResult) {
        val resultCode = result.resultCode
        val data = result.data
        // 플랜 업그레이드 완료 & 플랜 업그레이드 종료.
        if (resultCode == 1000001) {
            var planSKUString: String? = ""
            if (data != null && data.extras != null) {
                planSKUString = data.extras!!.getString("PURCHASE_PLAN_SKU", "")
            }
            val customDialog = PurchaseCongratulationDialog(this, planSKUString!!)
            customDialog.show()
            customDialog.setOnDismissListener {}
        }
    }

    /**
     * Rebuilds the list from response.deviceListInfo[k].device. A JSON error stops the loop at
     * that entry but keeps the rows already added. Entries for which getListCameraRow returns null
     * are skipped.
     */
    private fun initMyCameraList(deviceAndGroupList: JSONObject) {
        mMyCameraArrayList.clear()
        try {
            val deviceListInfo = deviceAndGroupList.getJSONArray("deviceListInfo")
            val deviceL = deviceListInfo.length()
            for (k in 0 until deviceL) {
                val row = getListCameraRow(
                    deviceListInfo.getJSONObject(k).getJSONObject("device")
                )
                if (row != null) mMyCameraArrayList.add(row)
            }
        } catch (e: JSONException) {
        }
    }

    /**
     * "valid" is the only required key. If it is missing, getString throws and null is returned.
     * Other keys fall back to "", and an absent or empty "lang" falls back to "English".
     */
    private fun getListCameraRow(data: JSONObject): ListCameraRow? {
        var row: ListCameraRow? = null
        try {
            val mainSrc = R.drawable.img_camera_online
            val activation = data.getString("valid")
            val model = data.optString("model")
            val dev_name = data.optString("dev_name")
            val psn = data.optString("psn")

            val lb_server_name = data.optString("lb_server_name")
            val lb_http_port = data.optString("lb_http_port")
            val lb_rtmp_port = data.optString("lb_rtmp_port")
            // The five feature flags are always true, and cmpnID is always 2, for every row built
            // here.
            val live_enable = true
            val date_enable = true
            val download_enable = true
            val backup_enable = true
            val encrypt_enable = true
            val fw_ver = data.optString("fw_ver")
            val upload_server = data.optString("upload_server")
            val upload_port = data.optString("upload_port")
            var lang = if (data.has("lang")) data.getString("lang") else null
            if (lang == null || lang.isEmpty()) {
                lang = "English"
            }
            val shareMyCarInfo =
                if (data.has("share_leu_bigdata")) data.getString("share_leu_bigdata") else ""
            var isShareMyCar = false
            if (shareMyCarInfo != null && shareMyCarInfo.isNotEmpty()) {
                isShareMyCar = true
            }
            val cmpnID = 2
            val currentSSID = if (data.has("cur_ssid")) data.getString("cur_ssid") else ""
            val dmsType = if (data.has("dms_type")) data.getString("dms_type") else ""
            val dmsVersion = if (data.has("dms_version")) data.getString("dms_version") else ""
            row = ListCameraRow(
                activation,
                model,
                mainSrc,
                dev_name,
                psn,
                cmpnID,
                lb_server_name,
                lb_http_port,
                lb_rtmp_port,
                live_enable,
                date_enable,
                download_enable,
                backup_enable,
                encrypt_enable,
                fw_ver,
                upload_server,
                upload_port,
                lang,
                currentSSID,
                dmsType,
                dmsVersion
            )
            // Sets the category only when "reg_category" is present. The live-view branch matches
            // this value against "cloud" to set MY_CAMERA.
            if (data.has("reg_category")) row.setCameraCategory(data.getString("reg_category"))
        } catch (e: JSONException) {
            row = null
        }
        return row
    }

    /**
     * Builds the camera map only for CAMERA_MAP_FRAGMENT. For any other mode, mCurFragment keeps
     * its previous value. The transaction is created now but committed in a post on mHandler.
     */
    fun replaceFragment(mode: Int) {
        val addContainer = findViewById<View>(R.id.explore_fragment_container)!!
        val transaction = fragmentManager.beginTransaction()
        if (mode == CAMERA_MAP_FRAGMENT) {
            mCurMode = CAMERA_MAP_FRAGMENT
            val activity = this
            cameraMapFragment = CameraMapFragment.newInstance(
                activity, mCloudCtr, mCloudPasswordCtr, object : CameraMapFragment.CameraMapFragmentListener {
                    override fun cameraMapMenuTouched(psn: String, menu: String) {}
                    override fun cameraMapToBack(mesaage: String) {
                        back()
                    }
                })
            // The cast requires CloudListCameraActivity.mContext to hold a
            // CloudListCameraActivity, or it throws.
            cameraMapFragment.setParentActivity(CloudListCameraActivity.mContext as CloudListCameraActivity)
            // Gives the fragment the same list object, not a copy, so a later initMyCameraList
            // changes what it holds.
            cameraMapFragment.setCameraList(mMyCameraArrayList)
            cameraMapFragment.setShowCameraList(false)
            mCurFragment = cameraMapFragment
        }
        mCurMode = mode
        mHandler!!.post {
            addContainer.visibility = View.VISIBLE
            transaction.setCustomAnimations(R.animator.fragment_enter, R.animator.fragment_exit)
            transaction.replace(R.id.explore_fragment_container, mCurFragment)
            // Adds the transaction to the back stack, so the Back key can undo the replace.
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    /**
     * Called by the map's back callback. It removes the map fragment in a new transaction, leaves
     * the back-stack entry in place and leaves mCurMode unchanged.
     */
    fun back() {
        if (mCurMode == CAMERA_MAP_FRAGMENT) {
            val transaction = fragmentManager.beginTransaction()
            transaction.remove(cameraMapFragment)
            transaction.commit()
        }
    }

    /**
     * The bridge exposed to the page as "Webviewer". Its methods run on a WebView thread and post
     * all UI and controller work to mHandler.
     */
    inner class mainExploreBridge(mContext: Context, webview: WebView?) {
        private val mContext: Context
        @JavascriptInterface
        fun purchase(jsonString: String?) {
            try {
                val jsonObject = JSONObject(jsonString)
            } catch (e: JSONException) {
            }
        }

        @JavascriptInterface
        fun failLoad() {
            // After 100 ms, clears the stored cloud info on every call, even when the dialog is
            // already showing. The dialog's button returns GOTO 2 with result 999.
            mHandler!!.postDelayed({
                // 보안 로그아웃.
                mCloudPasswordCtr.cleanCloudInfo()
                val onClickListener = View.OnClickListener { v: View? ->
                    val returnIntent = Intent()
                    returnIntent.putExtra("GOTO", 2)
                    setResult(999, returnIntent)
                    finish()
                }
                if (mOtherUserUsing != null && mOtherUserUsing!!.isShowing) return@postDelayed
                val icon_id = R.drawable.dinfo
                val title = ""
                val content = getString(R.string.other_user_using_msg)
                mOtherUserUsing =
                    CustomDialog(this@ExploreActivity, icon_id, title, content, onClickListener, false)
                mOtherUserUsing!!.show()
            }, 100)
        }

        @JavascriptInterface
        fun tokenExpired() {
            // Shows the loader and asks the controller to log in again. The login-retry branch of
            // cloudControllerResult hides the loader and handles a duplicate-session reply.
            PTA_Application.showLoading(this@ExploreActivity, true)
            mCloudCtr.userLoginRetryInWebView()
        }

        @JavascriptInterface
        fun openLink(jsonString: String) {
            PTA_Application.log("i", "MainActivity", "openLink    $jsonString")
            val activity: Activity = this@ExploreActivity
            mHandler!!.post {
                if (networkConnectionCheck() != NETWORK_CHECK_OK) {
                    val msg = getString(R.string.not_in_network)
                    val customDialog = CustomDialog(activity, 0, "", msg, true, false)
                    customDialog.show()
                    return@post
                }
                var link = ""
                var target = ""
                try {
                    val jsonObject = JSONObject(jsonString)
                    link = jsonObject.optString("link", "")
                    target = try {
                        jsonObject.optString("target", "")
                    } catch (e: JSONException) {
                        ""
                    }
                } catch (e: JSONException) {
                }
                // For target "app", only the link "upgrade-plan" does anything: it opens billing.
                // Any other link is ignored.
                if (target == "app") {
                    if (link.isEmpty()) return@post
                    if (link == "upgrade-plan") {
                        val `in` = Intent(activity, InAppBillingWebActivity::class.java)
                        `in`.putExtra(
                            "isFleetUser",
                            mCloudPasswordCtr.getIsFleetUserTypeInfo().compareTo("true") == 0
                        )
                        `in`.putExtra(
                            "curSubscrivingType",
                            mCloudPasswordCtr.getSubscribingType()
                        )
                        `in`.putExtra(
                            "firstPurchase",
                            mCloudPasswordCtr.getSubscribingFirstTime()
                        )
                        `in`.putExtra("upgradePlanByLimit", true)
                        `in`.putExtra("upgradePlan_limitType", 1)
                        mInappBillingResultLauncher.launch(`in`)
                    }
                } else {
                    if (link.isEmpty()) return@post
                    if (link.contains("youtube.com")) {
                        val i = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                        i.setPackage("com.google.android.youtube")
                        startActivity(i)
                    } else {
                        val `in` = Intent(activity, InfoActivity::class.java)
                        `in`.putExtra("mode", "explore_link")
                        `in`.putExtra("url", link)
                        mInfoViewResultLauncher.launch(`in`)
                    }
                }
            }
        }

        @JavascriptInterface
        fun openLive(jsonString: String) {
            PTA_Application.log("i", "MainActivity", "openLive    $jsonString")
            val activity: Activity = this@ExploreActivity
            mHandler!!.post {
                if (networkConnectionCheck() != NETWORK_CHECK_OK) {
                    val msg = getString(R.string.not_in_network)
                    val customDialog =
                        CustomDialog(activity, R.drawable.dinfo, "", msg, true, false)
                    customDialog.show()
                    return@post
                }
                val onTokenUpdatedListener = TokenUpdatedListener{
                    PTA_Application.showLoading(activity, false)
                    try {
                        val jsonObject = JSONObject(jsonString)
                        // A missing "psn" throws before the second showLoading, so the loader
                        // stays hidden and no request is sent.
                        val psn = jsonObject.getString("psn")
                        PTA_Application.showLoading(activity, true)
                        mCloudCtr.getDeviceInfo(psn)
                    } catch (e: JSONException) {
                    }
                }
                mCloudCtr.checkTokenException(activity, onTokenUpdatedListener)
            }
        }

        @JavascriptInterface
        fun openVideo(jsonString: String) {
            PTA_Application.log("i", "MainActivity", "openVideo    $jsonString")
            val activity: Activity = this@ExploreActivity
            mHandler!!.post {
                if (networkConnectionCheck() != NETWORK_CHECK_OK) {
                    val msg = getString(R.string.not_in_network)
                    val customDialog =
                        CustomDialog(activity, R.drawable.dinfo, "", msg, true, false)
                    customDialog.show()
                    return@post
                }
                var videoId = -1
                try {
                    val jsonObject = JSONObject(jsonString)
                    if (jsonObject.has("videoId")) {
                        videoId = jsonObject.getInt("videoId")
                    }
                } catch (e: JSONException) {
                }
                if (videoId > 0) {
                    val finalVideoId = videoId
                    // The token is refreshed before the event map opens for that video. Its result
                    // goes to mEventMapResultLauncher.
                    val onTokenUpdatedListener = TokenUpdatedListener{
                        PTA_Application.showLoading(activity, false)
                        val `in` = Intent(activity, EventMapActivity::class.java)
                        `in`.putExtra("videoId", finalVideoId)
                        mEventMapResultLauncher.launch(`in`)
                    }
                    mCloudCtr.checkTokenException(activity, onTokenUpdatedListener)
                } else {
                    val msg = getString(R.string.failed_please_try_again)
                    val customDialog = CustomDialog(activity, 0, "", msg, true, false)
                    val btnLeft: String? = getString(R.string.s_go_to_event_map)
                    val btnRight: String? = getString(R.string.s_back_to_page)
                    customDialog.setButtonText(btnLeft, btnRight)
                    customDialog.show()
                }
            }
        }

        @JavascriptInterface
        fun openLiveMap() {
            PTA_Application.log("i", "MainActivity", "openLiveMap")
            mHandler!!.post {
                if (networkConnectionCheck() != NETWORK_CHECK_OK) {
                    val noNetworkMsgDialog = CustomDialog(
                        this@ExploreActivity, R.drawable.dinfo, "", getString(R.string.not_in_network),
                        true, false
                    )
                    noNetworkMsgDialog.show()
                    return@post
                }
                PTA_Application.showLoading(
                    this@ExploreActivity,
                    true,
                    resources.getString(R.string.please_wait)
                )
                mReqedDeviceList = true
                mCloudCtr.getGroupAndDeviceList_WithPermissionInfo()
            }
        }

        @JavascriptInterface
        fun openMap() {
            PTA_Application.log("i", "MainActivity", "openMap")
            val activity: Activity = this@ExploreActivity
            mHandler!!.post {
                if (networkConnectionCheck() != NETWORK_CHECK_OK) {
                    val msg = getString(R.string.not_in_network)
                    val customDialog =
                        CustomDialog(activity, R.drawable.dinfo, "", msg, true, false)
                    customDialog.show()
                    return@post
                }
                val onTokenUpdatedListener = TokenUpdatedListener{
                    PTA_Application.showLoading(activity, false)
                    val `in` = Intent(activity, EventMapActivity::class.java)
                    mEventMapResultLauncher.launch(`in`)
                }
                mCloudCtr.checkTokenException(activity, onTokenUpdatedListener)
            }
        }

        @JavascriptInterface
        fun openEventmap(jsonString: String?) {
            PTA_Application.log("i", "MainActivity", "openEventmap")
            val activity: Activity = this@ExploreActivity
            mHandler!!.post {
                if (networkConnectionCheck() != NETWORK_CHECK_OK) {
                    val msg = getString(R.string.not_in_network)
                    val customDialog =
                        CustomDialog(activity, R.drawable.dinfo, "", msg, true, false)
                    customDialog.show()
                    return@post
                }
                val onTokenUpdatedListener = TokenUpdatedListener {
                    PTA_Application.showLoading(activity, false)
                    var videoId = -1
                    try {
                        val jsonObject = JSONObject(jsonString)
                        if (jsonObject.has("videoId")) {
                            videoId = jsonObject.getInt("videoId")
                        }
                    } catch (e: JSONException) {
                    }
                    if (videoId > 0) {
                        val `in` = Intent(activity, EventMapActivity::class.java)
                        `in`.putExtra("videoId", videoId)
                        mEventMapResultLauncher.launch(`in`)
                    } else {
                        val onClickListener = View.OnClickListener { v: View? ->
                            val `in` = Intent(activity, EventMapActivity::class.java)
                            mEventMapResultLauncher.launch(`in`)
                        }
                        val msgTitle: String? = getString(R.string.s_check_event_map_for_more_details)
                        val msg: String? = getString(R.string.s_to_check_event_data_details_you_need_to_go_to_event_map_wo)
                        // Returns early while an earlier copy of the dialog is still showing, so
                        // repeated calls from the page do not stack dialogs.
                        if (mEventMapMoreDetailsDialog != null && mEventMapMoreDetailsDialog!!.isShowing) return@TokenUpdatedListener
                        mEventMapMoreDetailsDialog =
                            CustomDialog(activity, 0, msgTitle, msg, onClickListener, true)
                        if (mEventMapMoreDetailsDialog != null) {
                            val btnLeft: String? = getString(R.string.s_go_to_event_map)
                            val btnRight: String? = getString(R.string.s_back_to_page)
                            mEventMapMoreDetailsDialog!!.setButtonText(btnLeft, btnRight)
                        }
                        if (mEventMapMoreDetailsDialog != null) mEventMapMoreDetailsDialog!!.show()
                    }
                }
                mCloudCtr.checkTokenException(activity, onTokenUpdatedListener)
            }
        }

        /**
         * Stores the context passed in at construction. initExplore passes this activity.
         */
        init {
            this.mContext = mContext
        }
    }
}
