/*
 * Shows a web page inside the app where the user shares one recorded video to the event map, then
 * reacts to what that page reports. onCreate builds the page address from the video row, camera
 * serial and cloud credentials, and loads it. The page calls back through EventMapBridge,
 * registered as "Webviewer", to show dialogs, step back or close. Bridge calls hop to the main
 * thread through mHandler, which is created in onCreate. Links within the event map's scheme, host
 * and port stay in the WebView, and all other links go to an outside app.
 */
package comb.blackvuec

import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import comb.ctrl.CloudController
import comb.ctrl.CloudPasswordController
import comb.gui.CustomDialog
import comb.gui.ListFileRow
import org.json.JSONException
import org.json.JSONObject

class ShareToEventMapActivity : AppCompatActivity() {
    private lateinit var mWebView: WebView
    private lateinit var mHandler: Handler
    /**
     * Read from the "LIST_FILE_ROW" extra; onCreate throws if the intent has no extras at all.
     */
    private lateinit var mListFileRow: ListFileRow
    private var mSerial: String? = ""
    /**
     * Each in-origin address that shouldOverrideUrlLoading loads is appended here, so it grows by
     * one entry per followed link.
     */
    var urls: ArrayList<String> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_to_event_map)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // The no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread, so posted work can touch views.
        mHandler = Handler()
        mWebView = findViewById(R.id.webview_share_to_event_map)
        val set = mWebView.settings
        set.javaScriptEnabled = true
        set.domStorageEnabled = true
        set.setSupportMultipleWindows(true)
        mWebView.webViewClient = WebViewClient()

        val bundle = intent.extras
        mListFileRow = bundle!!.getSerializable("LIST_FILE_ROW") as ListFileRow
        mSerial = bundle.getString("CAMERA_SERIAL")
        val passwordController = CloudPasswordController.getCloudPasswordController(null)
        val id = passwordController.get_cloud_id()
        val user_token = passwordController.get_cloud_user_token()
        var type = ""
        // Maps the row's file type to the page's type value: 1 gives "sd", 2 gives "cloud" and 3
        // gives "liveevent".
        if(mListFileRow.fileType == 1) {
            type = "sd"
        } else if(mListFileRow.fileType == 2) {
            type = "cloud"
        } else if(mListFileRow.fileType == 3) {
            type = "liveevent"
        }
        var url = CloudController.SHARE_TO_EVENT_MAP
        // The query text is appended straight after the constant, with no separator added here.
        url += String.format("email=%s&user_token=%s&token_type=app&psn=%s&filename=%s&rid=%s&thmRid=%s&jwt_token=%s&type=%s",
                Uri.encode(id), Uri.encode(user_token), mSerial, mListFileRow.mFileName, mListFileRow.rid, mListFileRow.ridThum, Uri.encode(passwordController.jsonWebToken), type)

        mWebView.loadUrl(url)
        val bridge = EventMapBridge(this@ShareToEventMapActivity, mWebView)
        // Pages loaded in this WebView can call the bridge's annotated methods as Webviewer.alert,
        // Webviewer.successShare and so on.
        mWebView.addJavascriptInterface(bridge, "Webviewer")
        mWebView.webChromeClient = object : WebChromeClient() {
            // The new window's address comes from the hit test of the tapped element and is sent
            // to an outside app. Returning false means the WebView never opens a second window,
            // and if no app can handle the link, nothing happens.
            override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                val result = view.hitTestResult
                val url = result.extra ?: return false
                val webView = view.context
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                try {
                    webView.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
                return false
            }

            override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback)
                // Location is granted only to pages on the event map's own origin, and the false
                // last argument keeps the grant from being remembered.
                callback.invoke(origin, isEventMapOrigin(origin), false)
            }
        }

        // This client replaces the plain one set earlier, so only these overrides are in effect.
        mWebView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun onPageFinished(view: WebView, url: String) {

            }

            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // Newer platform versions call this overload, and it forwards the request's
                // address to the string version so both paths follow one rule.
                return shouldOverrideUrlLoading(view, request.url.toString())
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (isEventMapOrigin(url)) {
                    view.loadUrl(url)
                    urls.add(url)
                } else {
                    try {
                        view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: ActivityNotFoundException) {
                    }
                }
                // Returning true in both branches means the WebView never loads a link by itself:
                // in-origin links are loaded explicitly above, and the rest leave the app.
                return true
            }
        }
    }

    private fun isEventMapOrigin(url: String?): Boolean {
        if (url == null) return false
        val base = Uri.parse(CloudController.SHARE_TO_EVENT_MAP)
        val target = Uri.parse(url)
        val host = base.host ?: return false
        return base.scheme != null && base.scheme.equals(target.scheme, ignoreCase = true)
                && host.equals(target.host, ignoreCase = true)
                && base.port == target.port
    }

    /**
     * WebView runs these methods on its own thread rather than the main thread, which is why each
     * one that touches views posts to mHandler.
     */
    inner class EventMapBridge(private val mContext: Context, webview: WebView?) {
        @JavascriptInterface
        fun alert(message: String?) {
            try {
                val jsonobject = JSONObject(message)
                val reason = jsonobject.getString("reason")
                if (reason.compareTo("NO_LOCATION_PERMISSION") == 0) {
                    mHandler.post {
                        // The dialog button opens this app's details page in system settings,
                        // where location permission can be turned on.
                        val click = View.OnClickListener {
                            val intent = Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            intent.addCategory(Intent.CATEGORY_DEFAULT)
                            intent.data = Uri.parse("package:" + PTA_Application.getAppContext().packageName)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                            PTA_Application.getAppContext().startActivity(intent)
                        }
                        val log = CustomDialog(this@ShareToEventMapActivity, 0, "", getString(R.string.s_location_access_permission_is_required), click, false)
                        log.setCancelable(false)
                        log.show()
                    }
                }
            } catch (e1: JSONException) {
            }
        }

        @JavascriptInterface
        fun successShare() {
            mHandler.postDelayed({
                val click = View.OnClickListener {
                    // Inside the bridge, this call resolves to the bridge's own finish, so it goes
                    // back in web history, or closes the screen when there is none.
                    finish()
                }
                val log = CustomDialog(this@ShareToEventMapActivity, R.drawable.img_check, getString(R.string.s_added_to_event_map)
                        , getString(R.string.s_successfully_added_videos_to_share_to_event_map), click, false)
                log.setMessageBold(true)
                log.setSubMessage(getString(R.string.s_if_you_would_like_to_check_status_and_manage_shared_video))
                log.setCancelable(false)
                log.setShowSmallIcon(true)
                log.setShowCloseBtn(true)
                log.setCloseBtnListener(click)
                log.show()
            }, 100)
        }

        @JavascriptInterface
        fun failShare() {
            mHandler.postDelayed({
                val click = View.OnClickListener {
                    finish()
                }
                val log = CustomDialog(this@ShareToEventMapActivity
                        , 0
                        , ""
                        , getString(R.string.failed_please_try_again)
                        , click
                        , false)
                log.setCancelable(false)
                log.show()
            }, 100)
        }

        @JavascriptInterface
        fun finish() {
            goBack()
        }

        @JavascriptInterface
        fun back() {
            mHandler.post {
                // Blanks the page before closing, so any page scripts stop.
                mWebView.loadUrl("about:blank")
                this@ShareToEventMapActivity.finish()
            }
        }

        @JavascriptInterface
        fun back(message: String?) {
            mHandler.post {
                mWebView.loadUrl("about:blank")
                this@ShareToEventMapActivity.finish()
            }
        }
    }

    /**
     * super is not called, so system Back does not close the screen directly. The page's
     * window.backPressed decides, and it can call back or finish through the bridge.
     */
    override fun onBackPressed() {
        mWebView.post { mWebView.evaluateJavascript("window.backPressed()") {} }
    }

    private fun goBack() {
        mHandler.post {
            // Goes back one page when WebView history allows. Otherwise it blanks the page and
            // closes the activity.
            if (mWebView.canGoBack()) {
                mWebView.goBack()
            } else {
                mWebView.loadUrl("about:blank")
                finish()
            }
        }
    }

   /**
    * Every result that returns to this screen closes it, whatever the request or result code.
    */
   override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        finish()
    }
}
