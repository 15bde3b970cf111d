/*
 * Shows the cloud event map page in a WebView, signed in with the account email and user token
 * from CloudPasswordController passed as query parameters with the device language. Links stay
 * inside the WebView, and page scripts can step back or close through an object named Sim. Back
 * presses and the bridge's finish walk back through history first and close only when none
 * remains.
 */
package comb.blackvuec;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;

import java.util.ArrayList;
import java.util.Locale;

public class EventMapActivity extends AppCompatActivity {
    private WebView mWebView = null;
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_map);

        // Created on the main thread, so posts from the bridge methods, which the WebView calls on
        // its own background thread, run where WebView and finish must be used.
        mHandler = new Handler();
        mWebView = (WebView)findViewById(R.id.webview_event_map);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        mWebView.setWebViewClient(new WebViewClient());

        CloudPasswordController ctrl = CloudPasswordController.getCloudPasswordController(null);
        String email = Uri.encode(ctrl.get_cloud_id(), "@");
        String usertoken = Uri.encode(ctrl.get_cloud_user_token());
        String lang = Locale.getDefault().getLanguage();
        String query = String.format("/app/eventmap?email=%s&user_token=%s&token_type=app&hide_tour=true&lang=%s", email, usertoken, lang);

        String EventMapURL = CloudController.EVENT_MAP;

        String urlStr = EventMapURL + query;
        mWebView.loadUrl(urlStr);

        EventMapBridge bridge = new EventMapBridge(this, mWebView);
        mWebView.addJavascriptInterface(bridge, "Sim");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this WebView and records it; returning true tells the
                // WebView not to also load the original request.
                view.loadUrl(url);
                urls.add(url);
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Handles request-based navigation like the URL-based override
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }
        });
    }

    /**
     * Every URL passed through shouldOverrideUrlLoading is appended here in order, duplicates
     * included.
     */
    ArrayList<String> urls = new ArrayList<>();
    public class EventMapBridge {
        private Context mContext;
        public EventMapBridge(Context context, WebView webView) {
            mContext = context;
        }
        @JavascriptInterface
        public void back() {
            // Closes unconditionally; the qualified EventMapActivity.this.finish is needed because
            // the bridge's own finish method would otherwise be called.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("about:blank");
                    EventMapActivity.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void finish() {
            // Unlike back, this steps back through page history first and closes only when none
            // remains.
            goBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                // With no history left, the page is replaced by about:blank so it is unloaded
                // before the activity finishes.
                mWebView.loadUrl("about:blank");
                finish();
            }
        }
        return false;  // Not call back even when the back-key down
    }

    private void goBack() {
        // Posted to the main handler because this is reached from the JavaScript bridge thread.
        mHandler.post(new Runnable() {
            @Override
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
}
