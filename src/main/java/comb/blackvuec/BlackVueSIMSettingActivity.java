/*
 * Shows the cloud SIM settings pages inside a WebView and closes when the page asks. onCreate
 * reads the start mode and an optional SIM card id from the intent. It builds the page URL with
 * the cloud id and user token from CloudPasswordController, loads it, and registers SimBridge as
 * the page's "Sim" object. Bridge calls arrive off the main thread, so they post their work to
 * mHandler, which onCreate creates before the page loads. finish and logout end the screen with
 * result code 999 and a GOTO extra.
 */
package comb.blackvuec;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;

import java.util.Locale;

public class BlackVueSIMSettingActivity extends AppCompatActivity {
    /**
     * These are intent extra keys: START_MODE holds MODE_ADD_SIM or MODE_SIM_LIST, and SIM_CARD_ID
     * names one card in list mode.
     */
    public final static String START_MODE = "start_mode";
    public final static String MODE_ADD_SIM = "add_sim";
    public final static String MODE_SIM_LIST = "sim_list";
    public final static String SIM_CARD_ID = "sim_card_id";

    private WebView mWebView = null;
    private Handler mHandler;
    private String mStartMode = "";
    private String mSIMCardId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blackvue_sim_setting);

        mHandler = new Handler();

        Intent intent = getIntent();
        if (intent != null) {
            // The intent must carry extras with START_MODE; in list mode SIM_CARD_ID must also be
            // present, as an empty string for the whole list, since both values are used without a
            // null check.
            mStartMode = intent.getExtras().getString(START_MODE);
            mSIMCardId = intent.getExtras().getString(SIM_CARD_ID);
        }

        mWebView = (WebView) findViewById(R.id.webview_blackvue_sim_setting);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto links go to an email app through ACTION_SENDTO and are not loaded here;
                // other links get the default WebViewClient handling.
                if (url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    BlackVueSIMSettingActivity.this.startActivity(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient(){
            /**
             * window.open 함수를 사용하기 위해 추가한 onCreateWindow
             * target="_blank" 속성을 제외하고 작동에는 영향을 주지 않음
             */
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The hit test gives the URL of the touched link, which opens in an outside
                // viewer; returning false tells the WebView that no new window was made.
                String url = view.getHitTestResult().getExtra();
                if (url == null) {
                    return false;
                }

                Context popupDialogContext = view.getContext();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                popupDialogContext.startActivity(intent);

                return false;
            }
        });

        CloudPasswordController cpc = CloudPasswordController.getCloudPasswordController(null);
        String email = Uri.encode(cpc.get_cloud_id(), "@");
        String token = Uri.encode(cpc.get_cloud_user_token());
        String language = Locale.getDefault().getLanguage();
        String url = "";

        // With base B, add mode gives B/webviewer/add-sim?..., list mode with id "7" gives
        // B/7?..., and list mode with an empty id gives B?...; any other mode loads an empty URL.
        if (mStartMode.compareTo(MODE_ADD_SIM) == 0) {
            url = String.format(CloudController.BLACKVUE_SIM_SETTING + "/webviewer/add-sim?email=%s&user_token=%s&token_type=%s&lang=%s", email,
                    token, "app", language);
        }
        else if (mStartMode.compareTo(MODE_SIM_LIST) == 0) {
            if (mSIMCardId.isEmpty())
                url = String.format(CloudController.BLACKVUE_SIM_SETTING + "?email=%s&user_token=%s&token_type=%s&lang=%s", email,
                        token, "app", language);
            else
                url = String.format(CloudController.BLACKVUE_SIM_SETTING + "/" + mSIMCardId + "?email=%s&user_token=%s&token_type=%s&lang=%s", email,
                        token, "app", language);
        }
        mWebView.loadUrl(url);

        SimBridge bridge = new SimBridge(this, mWebView);
        mWebView.addJavascriptInterface(bridge, "Sim");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled through goBack, which tries history first and then closes; every key
        // returns false from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.goBack();
        }
        return false;
    }

    private void goFinish() {
        // Posting puts the bridge's WebView access and finish on the main thread; the blank page
        // is loaded before the screen closes.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BlackVueSIMSettingActivity.this.mWebView.loadUrl("about:blank");
                BlackVueSIMSettingActivity.this.finish();
            }
        });
    }

    private void goBack() {
        mHandler.post(new Runnable() {
            public void run() {
                if (BlackVueSIMSettingActivity.this.mWebView != null && BlackVueSIMSettingActivity.this.mWebView.canGoBack()) {
                    BlackVueSIMSettingActivity.this.mWebView.goBack();
                } else {
                    BlackVueSIMSettingActivity.this.mWebView.loadUrl("about:blank");
                    BlackVueSIMSettingActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    public class SimBridge {
        private Context mContext;

        /** Instantiate the interface and set the context */
        public SimBridge(Context c, WebView webView) {
            mContext = c;
        }

        @JavascriptInterface
        public void back() {
            // back closes without setting a result, unlike finish and logout.
            goFinish();
        }

        @JavascriptInterface
        public void finish() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    // finish and logout differ only in the GOTO extra, 920 here and 405 there,
                    // both under result code 999.
                    intent.putExtra("GOTO", 920);
                    setResult(999, intent);
                    BlackVueSIMSettingActivity.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void logout() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("GOTO", 405);
                    setResult(999, intent);
                    BlackVueSIMSettingActivity.this.finish();
                }
            });
        }
    }
}
