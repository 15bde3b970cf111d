/*
 * Shows a bundled HTML UI in a WebView and hands it input JSON taken from the launching intent.
 * onCreate cleans up that JSON, sets up the WebView, registers the native bridge object and loads
 * the asset page. UiPackWebClient then reacts to page loads: the index page starts polling
 * startUiPack, and a runtime page gets window.OfflineBridge installed. Saves from the page go
 * through UiPackBridge onto the main thread and into handleOfflineSave, which only checks and logs
 * them. The two handled flags make each page's setup run once, even if that page finishes loading
 * again.
 */
package comb.blackvuec

import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import java.nio.charset.StandardCharsets
import org.json.JSONException
import org.json.JSONObject

class UiPackWebViewActivity : AppCompatActivity() {

    private lateinit var webView: WebView
    private lateinit var uiPackBaseUrl: String
    /**
     * The text is placed raw into a script by startUiPack, so it must stay valid JSON; "{}" is
     * used when the extra is missing or cannot be parsed.
     */
    private var appInputJsonForJs: String = "{}"
    private val mainHandler = Handler(Looper.getMainLooper())
    private var uiPackIndexHandled = false
    private var runtimeIndexHandled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PTA_Application.setStatusBarColor(this)
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        setContentView(R.layout.activity_ui_pack_webview)
        setTitle(R.string.ui_pack_webview_title)

        val rawInputJson = intent.getStringExtra(EXTRA_APP_INPUT_JSON) ?: "{}"
        // Parsing and re-serialising means only JSON object text reaches the script, while input
        // like "[1]" or "abc" throws and falls back to "{}".
        appInputJsonForJs = try {
            JSONObject(rawInputJson).toString()
        } catch (e: JSONException) {
            Log.w(TAG, "app_input_json 파싱 실패, 기본값 사용", e)
            "{}"
        }
        uiPackBaseUrl = "file:///android_asset/uiPack/"

        webView = findViewById(R.id.ui_pack_webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            @Suppress("DEPRECATION")
            webView.settings.allowFileAccessFromFileURLs = true
            @Suppress("DEPRECATION")
            webView.settings.allowUniversalAccessFromFileURLs = true
        }
        // The name must match the one called by the script in installOfflineBridge and the one
        // removed in onDestroy.
        webView.addJavascriptInterface(UiPackBridge(), "OfflineBridgeNative")

        webView.webViewClient = UiPackWebClient()
        val html = readAssetText(ASSET_UIPACK_INDEX)
        val baseUrl = uiPackBaseUrl
        // The HTML comes from the asset text, while the file base URL lets relative references in
        // the page resolve under uiPack/.
        webView.loadDataWithBaseURL(
            baseUrl,
            html,
            "text/html",
            StandardCharsets.UTF_8.name(),
            "$baseUrl" + "index.html",
        )
    }

    /**
     * Reads the whole asset into memory as UTF-8, and use closes the stream even though the block
     * returns from inside it.
     */
    private fun readAssetText(assetPath: String): String {
        assets.open(assetPath).use { input ->
            return input.readBytes().toString(StandardCharsets.UTF_8)
        }
    }

    private fun isUiPackIndexUrl(path: String): Boolean {
        // Matching is by suffix only; the caller has already stripped the query and the fragment.
        return path.endsWith("uiPack/index.html") || path.endsWith("/uiPack/") || path.endsWith("/uiPack")
    }

    // Polls until the page has defined its shim entry point, then hands it the input JSON.
    private fun startUiPack(attempt: Int) {
        if (isFinishing) return

        // With 20 attempts at 50 ms apart, the page has about one second to define the shim before
        // the failure toast shows.
        if (attempt >= SHIM_MAX_ATTEMPTS) {
            Toast.makeText(this, R.string.ui_pack_shim_failed, Toast.LENGTH_LONG).show()
            return
        }

        val script = """
            (function() {
              if (typeof window.__UIPACK_SHIM_START__ !== "function") return false;
              window.__UIPACK_SHIM_START__($appInputJsonForJs);
              return true;
            })();
        """.trimIndent()

        // The callback gets the script's result as JSON text, so it is exactly "true" only when
        // the shim ran; "false" or "null" schedules another try.
        webView.evaluateJavascript(script) { result ->
            if (result != "true") {
                webView.postDelayed({ startUiPack(attempt + 1) }, SHIM_RETRY_MS)
            }
        }
    }

    private fun installOfflineBridge() {
        // The wrapper stringifies the payload in JS, because the native onSave takes a String.
        val shimBridgeScript = """
window.OfflineBridge = {
  onSave: function(payload) {
    OfflineBridgeNative.onSave(JSON.stringify(payload));
  }
};
        """.trimIndent()
        webView.evaluateJavascript(shimBridgeScript, null)
    }

    private fun handleOfflineSave(payloadJson: String) {
        try {
            val payload = JSONObject(payloadJson)
            // Every key must be present and not JSON null, otherwise the save is logged and
            // dropped.
            val requiredKeys = listOf("screen", "psn", "cloudSettings", "fwLang", "agree_gps", "live")
            val missingKeys = requiredKeys.filter { !payload.has(it) || payload.isNull(it) }
            if (missingKeys.isNotEmpty()) {
                Log.w(TAG, "OfflineBridge onSave 필수 필드 누락: $missingKeys")
                return
            }
            // Nothing is stored here; a valid payload is only logged.
            Log.i(TAG, "OfflineBridge onSave 검증 완료 (psn=${payload.optString("psn")})")
        } catch (e: JSONException) {
            Log.e(TAG, "OfflineBridge onSave JSON 파싱 실패", e)
        }
    }

    override fun onDestroy() {
        // The check covers the activity being destroyed before onCreate assigned webView.
        if (::webView.isInitialized) {
            webView.removeJavascriptInterface("OfflineBridgeNative")
            webView.destroy()
        }
        super.onDestroy()
    }

    private inner class UiPackWebClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // The fragment is removed first and then the query, so "index.html?a#b" becomes
            // "index.html".
            val path = url.orEmpty().substringBefore("#").substringBefore("?")
            if (isUiPackIndexUrl(path)) {
                // The flag keeps reloads of the index from starting a second polling chain.
                if (!uiPackIndexHandled) {
                    uiPackIndexHandled = true
                    startUiPack(0)
                }
                return
            }
            if (path.endsWith("runtime/index.html") && !runtimeIndexHandled) {
                runtimeIndexHandled = true
                installOfflineBridge()
            }
        }
    }

    private inner class UiPackBridge {
        @JavascriptInterface
        fun onSave(payloadJson: String) {
            // JavascriptInterface methods are not called on the main thread, so the work is posted
            // to it and skipped if the activity is finishing.
            mainHandler.post {
                if (isFinishing) return@post
                handleOfflineSave(payloadJson)
            }
        }
    }

    companion object {
        private const val TAG = "UiPackWebView"
        const val EXTRA_APP_INPUT_JSON = "app_input_json"
        private const val ASSET_UIPACK_INDEX = "uiPack/index.html"
        private const val SHIM_MAX_ATTEMPTS = 20
        private const val SHIM_RETRY_MS = 50L
    }
}
