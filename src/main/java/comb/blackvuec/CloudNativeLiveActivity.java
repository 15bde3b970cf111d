/*
 * Shows the cloud live view page in a WebView for the psn, GPS server and GPS port passed as
 * intent extras. onCreate builds the page URL from those values plus the cloud id and user token,
 * loads it, and exposes EventMapBridge to the page as "Webviewer". It then installs the
 * WebViewClient that keeps each followed link inside the WebView and records it in urls.
 * Permission requests from the page, such as camera or microphone access, are granted only to the
 * origin of CLOUD_NATIVE_LIVE_URL.
 */
package comb.blackvuec;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;

import java.util.ArrayList;
import java.util.Locale;

public class CloudNativeLiveActivity extends AppCompatActivity {

    // The result a screen opening this live view gets when it ended on an error: the extras
    // carry the message and the error type (time limit: the plan's live view time is used up).
    public static final int CLOUD_NATIVE_RESULT = 30100;
    public static final String NATIVE_LIVE_ERROR_MSG = "native_live_error_msg";
    public static final String NATIVE_LIVE_ERROR_TYPE = "native_live_error_type";
    public static final int NATIVE_LIVE_ERROR_TIME_LIMIT = 1;

    private WebView mWebView = null;
    private Handler mHandler;
    /**
     * Each URL routed through shouldOverrideUrlLoading is appended here in order, and entries are
     * never removed.
     */
    ArrayList<String> urls = new ArrayList<>();

    private String mPsn = "";
    private String mGpsServer = "";
    private String mGpsPort = "";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_native_live);

        mHandler = new Handler();

        Intent intent = getIntent();
        // A key missing from extras that do exist gives null, which String.format later writes as
        // the text "null"; with no extras at all the fields stay empty.
        if (intent.getExtras() != null) {
            mPsn = intent.getExtras().getString("psn");
            mGpsServer = intent.getExtras().getString("gps_server");
            mGpsPort = intent.getExtras().getString("gps_port");
        }

        mWebView = (WebView) findViewById(R.id.webview_cloud_native_live);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // This client is replaced by the one set after the bridge is registered.
        mWebView.setWebViewClient(new WebViewClient());
        // Remote debugging of the page is on only for debuggable builds.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onPermissionRequest(PermissionRequest request) {

                // Below Android 6.0 the request is neither granted nor denied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (isLiveViewOrigin(request.getOrigin())) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            }
        });

        CloudPasswordController cpc = CloudPasswordController.getCloudPasswordController(null);
        String email = cpc.get_cloud_id();
        String token = cpc.get_cloud_user_token();
        Locale.getDefault().getLanguage();
        // Only email and token are URL-encoded; psn, GPS server and port go into the query as
        // given.
        String url = CloudController.CLOUD_NATIVE_LIVE_URL + String.format("/app/live-view?email=%s&user_token=%s&token_type=app&psn=%s&gps_server=%s&gps_port=%s", Uri.encode(email), Uri.encode(token), mPsn, mGpsServer, mGpsPort);
        mWebView.loadUrl(url);

        EventMapBridge bridge = new EventMapBridge(this, mWebView);
        mWebView.addJavascriptInterface(bridge, "Webviewer");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this WebView itself and returns true so the WebView does not
                // load it a second time.
                view.loadUrl(url);
                CloudNativeLiveActivity.this.urls.add(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Newer systems call this variant; it delegates so both paths load and record the
                // URL the same way.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }
        });
    }

    private boolean isLiveViewOrigin(Uri origin) {
        Uri base = Uri.parse(CloudController.CLOUD_NATIVE_LIVE_URL);
        return origin != null
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(origin.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(origin.getHost())
                && base.getPort() == origin.getPort();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Key events already run on the main thread, so unlike goBack this acts directly:
            // history first, otherwise a blank page and close.
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                mWebView.loadUrl("about:blank");
                finish();
            }
        }
        return false;
    }

    private void goBack() {
        // The work is posted because bridge calls run off the main thread.
        mHandler.post(new Runnable() {
            public void run() {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    mWebView.loadUrl("about:blank");
                    finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    public class EventMapBridge {
        private Context mContext;

        /** Instantiate the interface and set the context */
        public EventMapBridge(Context c, WebView mapView) {
            mContext = c;
        }

        @JavascriptInterface
        public void back() {
            // back closes at once whatever the history holds; finish steps back through history
            // first.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("about:blank");
                    CloudNativeLiveActivity.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void finish() {
            goBack();
        }
    }
}
