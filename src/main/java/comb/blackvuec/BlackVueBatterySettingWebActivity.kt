/*
 * Loads a cloud battery-settings web page for one camera in a WebView and lets the page drive the
 * activity through a JavaScript bridge registered as "Webviewer". onCreate builds the page URL
 * from the stored cloud email, user token and JSON web token, plus the camera psn extra, the
 * language and the dark-mode flag. The back key is forwarded to the page instead of closing the
 * activity. Bridge calls arrive on a WebView thread rather than the main thread, so logout and
 * failLoad post their work to mHandler, which onCreate creates on the main thread. Every bridge
 * call that closes the activity sets result code 999, with a GOTO extra on logout and on a failed
 * load.
 */
package comb.blackvuec

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import comb.ctrl.CloudController
import comb.ctrl.CloudPasswordController
import comb.gui.CustomDialog

class BlackVueBatterySettingWebActivity : AppCompatActivity(), CloudController.CloudControllerListener {

    private lateinit var mHandler: Handler
    private lateinit var mCloudCtr: CloudController
    private lateinit var mCloudPasswordCtr: CloudPasswordController
    /**
     * Dialog shown by failLoad; it is kept so that a second failLoad does not stack another dialog
     * while one is still showing.
     */
    private var mOtherUserUsing: CustomDialog? = null

    private lateinit var mWebView: WebView
    /**
     * Set by the first logout call so that any later call returns at once, even one that arrives
     * before the posted cleanup has run.
     */
    private var mLogouted = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Remote inspection of the page is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        mHandler = Handler()
        mCloudCtr = CloudController.getCloudController(this)
        mCloudPasswordCtr = CloudPasswordController.getCloudPasswordController(
            PTA_Application.getAppContext()
        )
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_blackvue_battery_setting_web)

        val cloudPasswordController = CloudPasswordController.getCloudPasswordController(null)
        val rcvIntent = intent
        val cameraPSN = rcvIntent.getStringExtra("psn")
        rcvIntent.getStringExtra("battery_ssid")
        rcvIntent.getStringExtra("camera_name")

        // Passing "@" as an allowed character keeps the email's at sign literal while the other
        // characters are percent-encoded; token_type is always "app", and dark is appended after
        // the formatted query without encoding.
        val url = CloudController.BATTERY_CLOUD_URL + String.format(
            "?email=%s&user_token=%s&token_type=%s&jwt_token=%s&psn=%s&lang=%s",
            Uri.encode(cloudPasswordController.get_cloud_id(), "@"),
            Uri.encode(cloudPasswordController.get_cloud_user_token()),
            "app",
            Uri.encode(cloudPasswordController.getJSONWebToken()),
            Uri.encode(cameraPSN),
            PTA_Application.getLanguageCode(),
        ) + "&dark=" + PTA_Application.isDarkMode

        mWebView = findViewById(R.id.webView)
        // Colour 0 is fully transparent, so the activity layout shows behind the page until the
        // page paints.
        mWebView.setBackgroundColor(0)
        mWebView.getSettings().setJavaScriptEnabled(true)
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true)
        mWebView.getSettings().setDomStorageEnabled(true)
        mWebView.addJavascriptInterface(AndroidWebBridge(), "Webviewer")
        mWebView.setWebViewClient(BatterySettingWebClient())
        mWebView.loadUrl(url)
    }

    override fun onBackPressed() {
        // The back key never finishes the activity here: the page's window.backPressed() decides,
        // and the script's return value is ignored.
        mWebView.post { mWebView.evaluateJavascript("window.backPressed()") { value -> } }
    }

    fun showLoading(show: Boolean) {
        PTA_Application.showLoading(this, show)
    }

    override fun cloudControllerResult(mode: Int, result: Int, responseStr: String) {}

    inner class BatterySettingWebClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Hides the loading indicator each time a page load finishes.
            showLoading(false)
        }
    }

    inner class AndroidWebBridge {

        @JavascriptInterface
        fun back() {
            val intentResult = Intent()
            // Both back overloads finish with result 999 and an empty intent; the message argument
            // does not change the outcome.
            setResult(999, intentResult)
            finish()
        }

        @JavascriptInterface
        fun back(message: String) {
            val intentResult = Intent()
            setResult(999, intentResult)
            finish()
        }

        @JavascriptInterface
        fun tokenExpired() {
            PTA_Application.showLoading(this@BlackVueBatterySettingWebActivity, true)
            // Shows the loading indicator and asks the cloud controller to log in again.
            mCloudCtr.userLoginRetryInWebView()
        }

        @JavascriptInterface
        fun logout() {
            if (mLogouted) return

            mLogouted = true

            // The cleanup and finish are posted to the main thread, and the stored cloud info is
            // cleared before the caller receives GOTO 11.
            mHandler.post {
                PTA_Application.log(
                    "i",
                    "BlackVueBatterySettingWebActivity ====",
                    "        logout"
                )

                mCloudPasswordCtr.cleanCloudInfo()
                val intent = Intent()
                intent.putExtra("GOTO", 11)
                setResult(999, intent)
                finish()
            }
        }

        @JavascriptInterface
        fun failLoad() {
            // After a 100 ms delay on the main thread, this clears the stored cloud info and shows
            // the other-user message; the dialog's button returns result 999 with GOTO 2.
            mHandler.postDelayed({
                mCloudPasswordCtr.cleanCloudInfo()
                val ocl = View.OnClickListener { v: View? ->
                    val intent = Intent()
                    intent.putExtra("GOTO", 2)
                    setResult(999, intent)
                    finish()
                }
                // The stored info has already been cleared by this point, so a repeated failLoad
                // while the dialog is up only clears it again and returns.
                if (null != mOtherUserUsing) if (mOtherUserUsing!!.isShowing) {
                    return@postDelayed
                }
                mOtherUserUsing =
                    CustomDialog(
                        this@BlackVueBatterySettingWebActivity,
                        R.drawable.dinfo,
                        "",
                        getString(R.string.other_user_using_msg),
                        ocl,
                        false
                    )
                mOtherUserUsing!!.show()
            }, 100)
        }
    }
}
