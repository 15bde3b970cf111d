package comb.blackvuec;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class AppAdvertActivity extends Activity  implements View.OnTouchListener {
    private final String TAG = "AppAdvertActivity";
    public static int APP_ADVERT_SESULT = 100000;
    private int mAdvertId = 0;
    private String mAdvertUrl = "";
    private Handler mHandler;
    private int NETWORK_CHECK_OK = 0;
    private int NETWORK_CHECK_BLACKVUE = 1;
    private int NETWORK_CHECK_NOT_CONNECT = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_advert);
        mHandler = new Handler();

        Intent i = getIntent();
        if(i != null) {
            Bundle bundle = i.getExtras();
            // Bundle.getInt gives 0 when "advert_id" is absent, the same as the field's starting
            // value.
            mAdvertId = bundle.getInt("advert_id");
            mAdvertUrl = bundle.getString("advert_url");
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Button btn_not_show = (Button)findViewById(R.id.btn_app_advert_not_show);
        btn_not_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent result_intent = new Intent();
                result_intent.putExtra("show_advert_id",mAdvertId);
                // This is the only place that sets a result, so 610 with "show_advert_id" is how
                // the caller learns which advert was dismissed this way. OK and back leave the
                // default canceled result.
                AppAdvertActivity.this.setResult(610, result_intent);
                AppAdvertActivity.this.finish();
            }
        });

        Button btn_ok = (Button)findViewById(R.id.btn_app_advert_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppAdvertActivity.this.finish();
            }
        });

        WebView webView = (WebView) findViewById(R.id.webview_app_advert);
        webView.loadUrl(mAdvertUrl);
        // Overview mode together with a wide viewport makes the WebView zoom out so the page's
        // full width fits the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // "open://" links are opened in an external browser as http
                if(url.startsWith("open://")) {
                    AppAdvertActivity.this.finish();
                    String real_url = url.replace("open://", "http://");
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(real_url));
                    startActivity(i);
                    return true;
                }

                // Returning false lets the WebView load every other URL in place.
                return false;
            }

            public void onPageFinished(WebView view, String url) {
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view , errorCode, description, failingUrl);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        // Every key returns false, so the event is reported as not consumed even after back() has
        // run.
        return false;
    }

    public void back() {
        finish();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        view.getId();
        event.getAction();
        // The id and action are read but not used, and false leaves the touch for other handlers.
        return false;
    }
}
