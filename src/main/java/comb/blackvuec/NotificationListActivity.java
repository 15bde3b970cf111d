/*
 * Shows a web-hosted notification list in a WebView and connects the page's JavaScript to native
 * screens. onCreate loads the URL passed in the "url" extra and exposes NotificationListBridge to
 * the page as "Webviewer". Bridge calls arrive on a WebView background thread, so each one posts
 * onto mHandler before it touches the activity. Tapping a notification passes its JSON to
 * alarmListTouch, which starts PushAlarmLiveAndFilePlayActivity through a result launcher. That
 * screen's result can raise a live-view or playback limit popup, whose upgrade button opens
 * InAppBillingWebActivity through a second launcher, and a purchase result from it closes this
 * activity with the plan SKU.
 */
package comb.blackvuec;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import comb.ctrl.AppFlavor;
import comb.ctrl.CloudPasswordController;
import comb.gui.FileLimitErrorMsgDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListActivity extends AppCompatActivity {

    /**
     * Created on the main thread in onCreate. goBack and every bridge method post through it,
     * because JavaScript interface methods run off the UI thread.
     */
    private Handler mHandler;

    private WebView mWebView = null;
    /**
     * Filled from the "url" intent extra. It stays empty when the intent carries no extras.
     */
    private String mLoadUrl = "";

    private CloudPasswordController mCloudPasswordCtr = null;

    /**
     * Debounce flag shared by openNotification, openLive and openVideo. It stays true for about a
     * second after a tap, so a quick second tap does not start a second screen.
     */
    private boolean mNotiAlarmTouched = false;

    private PendingIntent mPpendingIntent = null;

    /**
     * Its callback handles the live-view and file-play results. The billing launcher handles
     * purchases from the limit popups.
     */
    private ActivityResultLauncher<Intent> mCloudViewAndFilePlayResultLauncher = null;
    private ActivityResultLauncher<Intent> mInappBillingResultLauncher = null;

    /**
     * Kept as fields so the billing result callback can dismiss whichever popup is open.
     */
    Dialog     mPopup_freeAccountLiveViewLimited = null;
    Dialog     mPopup_freeAccountPlaybackLimited = null;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_list);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The subscription type, first-time flag and fleet flag read from this controller drive
        // the popup contents and the billing extras.
        mCloudPasswordCtr = CloudPasswordController.getCloudPasswordController(null);

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            mLoadUrl = extras.getString("url");
        }
        mHandler = new Handler();

        // Launchers must be registered here, before the activity reaches STARTED.
        // registerForActivityResult throws if it is called later.
        initActivityResultLauncher();

        mWebView = (WebView) findViewById(R.id.webview_notification_list);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Clearing history and cache and disabling the cache makes the list load fresh from the
        // network on each open.
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);      // LocalStorage enable
        mWebView.getSettings().setUseWideViewPort(true);        // 웹뷰 화면 사이즈 맞추기 : 가로 사이즈 고정
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setBackgroundColor(0);             // 웹뷰 background 투명 처리
        mWebView.loadUrl(mLoadUrl);

        // The loading indicator is hidden again in onPageFinished of the client set below.
        PTA_Application.showLoading(NotificationListActivity.this, true);

        final Context mContext = this;
        final NotificationListBridge mNotiClass = new NotificationListBridge(mContext, mWebView);
        // The page reaches the bridge methods as window.Webviewer.
        mWebView.addJavascriptInterface(mNotiClass, "Webviewer");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // For window.open or a target-blank link, the touched link's URL is handed to an
                // external app. Returning false means no new WebView window is created. If no app
                // can handle the URL, the exception is swallowed and nothing opens.
                WebView.HitTestResult result = webView.getHitTestResult();
                String data = result.getExtra();
                if (data == null)
                    return false;
                Context context = webView.getContext();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                try {
                    context.startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                }
                return false;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Grants location to any requesting origin, with retain set to false, so the
                // permission is not remembered and the page is asked again next time.
                callback.invoke(origin, true, false);
            }
        });

        // This client replaces the plain WebViewClient set earlier.
        mWebView.setWebViewClient (new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                PTA_Application.showLoading(NotificationListActivity.this, false);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from following link navigation itself, so after
                // the initial load the page changes only through its own script and the bridge.
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same rule for the pre-N callback variant.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Replaces the application-wide static listener on each resume, so the screen in front
        // handles network changes. When the connection check flag is false, it steps back in
        // history or closes.
        PTA_Application.mNetworkChangedListener = new PTA_Application.NetworkChangedListener() {
            @Override
            public void NetworkChanged() {
                if (!PTA_Application.NETWORK_CONNECTION_CHECKED)
                    goBack();
            }
        };
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The back key is not passed to super. The page's window.backPressed() decides what
        // happens, and its return value is ignored. The activity only closes if the page then
        // calls a bridge method such as back or finish.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript("window.backPressed()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) { }
                });
            }
        });
    }

    /**
     * Steps back in WebView history when possible. Otherwise it blanks the page, which stops its
     * script and media, and finishes. The work is posted, so bridge threads can call this too.
     */
    private void goBack() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if( mWebView != null && mWebView.canGoBack() ) {
                    mWebView.goBack();
                } else {
                    mWebView.loadUrl("about:blank");
                    finish();
                }
            }
        });
    }

    /**
     * Parses a notification JSON from the page and opens the live/file screen. action is "" for a
     * plain notification, "openLive" or "openVideo".
     */
    void alarmListTouch(String objBody, String action) {

        String extra_pushMsgSerial = "";
        String extra_camName = "";
        String extra_pushMsgCode = "";
        String extra_pushMsgStr = "";
        String extra_imageUrl = "";
        String extra_eventFileName = "";
        long extra_pushMsgTimeStamp = 0;

        String extra_model = "";
        String extra_fwVer = "";
        String extra_gpsServer = "";
        String extra_gpsListenerPort = "";

        try {
            JSONObject jsonObject = new JSONObject(objBody);

            // psn, msg_code and message use getString, which throws if the key is missing. The
            // throw skips every later field, so those keep "" or 0. For example, with msg_code
            // absent, the serial and camera name are set but the message, image URL and model stay
            // empty.
            extra_pushMsgSerial = jsonObject.getString("psn");

            if (jsonObject.has("dev_name"))
                extra_camName = jsonObject.getString("dev_name");

            extra_pushMsgCode = jsonObject.getString("msg_code");

            extra_pushMsgStr = jsonObject.getString("message");
            try {
                // Undoes URL encoding, for example "Motion+detected%21" becomes "Motion
                // detected!". If decoding fails, the raw text is kept.
                extra_pushMsgStr = URLDecoder.decode(extra_pushMsgStr,"utf-8");
            }
            catch (UnsupportedEncodingException e)
            {
            }

            if (jsonObject.has("image_url"))
                extra_imageUrl = jsonObject.getString("image_url");

            if (jsonObject.has("event_filename"))
                extra_eventFileName = jsonObject.getString("event_filename");

            if (jsonObject.has("cdate")) {
                String str_e_time = jsonObject.getString("cdate");
                try {
                    // cdate is decoded and then parsed as UTC in the form yyyy-MM-dd HH:mm:ss into
                    // epoch milliseconds. Any decode or parse failure leaves the timestamp at 0.
                    str_e_time = URLDecoder.decode(str_e_time, "utf-8");

                    DateFormat d_f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    d_f.setTimeZone(TimeZone.getTimeZone("UTC"));

                    Date d = d_f.parse(str_e_time);
                    extra_pushMsgTimeStamp = d.getTime();
                } catch (Exception e) {
                }
            }

            if (jsonObject.has("model"))
                extra_model = jsonObject.getString("model");

            if (jsonObject.has("fw_ver"))
                extra_fwVer = jsonObject.getString("fw_ver");

            if (jsonObject.has("gps_server"))
                extra_gpsServer = jsonObject.getString("gps_server");
            if (jsonObject.has("gps_port"))
                extra_gpsListenerPort = jsonObject.getString("gps_port");
        } catch (JSONException e) {
            // stop parsing; the fields read so far are still passed on
        }

        mPpendingIntent = null;

        // Started for a result, so the returned code reaches the first launcher's callback.
        final Intent intentNewLiveView = new Intent(this, PushAlarmLiveAndFilePlayActivity.class);

        intentNewLiveView.putExtra("class_name", "");
        intentNewLiveView.putExtra("push_message_serial", extra_pushMsgSerial);
        intentNewLiveView.putExtra("camera_name", extra_camName);
        intentNewLiveView.putExtra("push_message_code", extra_pushMsgCode);
        intentNewLiveView.putExtra("push_message_str", extra_pushMsgStr);
        intentNewLiveView.putExtra("image_url", extra_imageUrl);
        intentNewLiveView.putExtra("event_filename", extra_eventFileName);
        intentNewLiveView.putExtra("push_message_time_stamp", extra_pushMsgTimeStamp);
        intentNewLiveView.putExtra("CAMERA_MODEL", extra_model);
        intentNewLiveView.putExtra("fw_ver_name", extra_fwVer);
        intentNewLiveView.putExtra("CAMERA_GPS_SERVER", extra_gpsServer);
        intentNewLiveView.putExtra("CAMERA_GPS_PORT", extra_gpsListenerPort);

        intentNewLiveView.putExtra("NEXT_ACTION", action);

        // setFlags replaces any existing flags before SINGLE_TOP is added. If that activity is
        // already on top, it is reused instead of stacked.
        intentNewLiveView.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intentNewLiveView.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        mCloudViewAndFilePlayResultLauncher.launch(intentNewLiveView);
    }

    private void initActivityResultLauncher() {
        mCloudViewAndFilePlayResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        int resultCode = result.getResultCode();
                        // This static logout flag is checked before the result code. When it is
                        // set, any result makes this screen return 999 with GOTO 11 and close, the
                        // same as the bridge's logout.
                        if (InfoActivity.mGotoLogout) {
                            Intent intent = new Intent();
                            intent.putExtra("GOTO", 11);
                            setResult(999, intent);
                            finish();
                            return;
                        }
                        // Only the time-limit error type raises the live-view popup. Other error
                        // types are ignored.
                        if (resultCode == CloudNativeLiveActivity.CLOUD_NATIVE_RESULT) {
                            Bundle extras = result.getData().getExtras();
                            if (extras != null) {
                                String errMsg = extras.getString(CloudNativeLiveActivity.NATIVE_LIVE_ERROR_MSG);
                                int    errType = extras.getInt(CloudNativeLiveActivity.NATIVE_LIVE_ERROR_TYPE);
                                if (errType == CloudNativeLiveActivity.NATIVE_LIVE_ERROR_TIME_LIMIT)
                                    showLiveViewLimitErrorMsg();
                            }
                        } else
                        if (resultCode == PushAlarmLiveAndFilePlayActivity.CLOUD_FILE_PLAY_RESULT) {
                            Bundle extras = result.getData().getExtras();
                            if (extras != null) {
                                String errMsg = extras.getString(PushAlarmLiveAndFilePlayActivity.FILE_PLAY_ERROR_TYPE);
                                // The playback popup appears only for an exact match of
                                // BC_ERR_LIMITS_EXCEEDED.
                                if (errMsg.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0)
                                    showFileLimitErrorMsg();
                            }
                        }
                    }
                });

        mInappBillingResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        int resultCode = result.getResultCode();

                        // Code 1000002 leaves the popups open. Any other code dismisses the open
                        // ones. For 1000000 or 1000001, the code and PURCHASE_PLAN_SKU (default
                        // "") are passed to the caller and this screen closes. For example,
                        // 1000001 with a SKU gives setResult(1000001, intent carrying that SKU).
                        if (resultCode != 1000002) {
                            if (mPopup_freeAccountLiveViewLimited != null)
                                mPopup_freeAccountLiveViewLimited.dismiss();
                            if (mPopup_freeAccountPlaybackLimited != null)
                                mPopup_freeAccountPlaybackLimited.dismiss();
                            if ((resultCode == 1000001) ||
                                    (resultCode == 1000000)) {
                                Bundle extras = result.getData().getExtras();

                                Intent intent = new Intent();
                                intent.putExtra("PURCHASE_PLAN_SKU", extras.getString("PURCHASE_PLAN_SKU", ""));
                                setResult(resultCode, intent);
                                finish();
                            }
                        }
                    }
                });
    }

    /**
     * Builds and shows the full-screen live-view limit popup, whose upgrade button opens billing
     * with limit type 1.
     */
    private void showLiveViewLimitErrorMsg() {

        LinearLayout linearBg = (LinearLayout)findViewById(R.id.popup_free_account_liveview_limited_bg);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_free_account_liveview_limited, linearBg);

        TextView mTxtKeepLiveviewLimitedBtnNext = (TextView) layout.findViewById(R.id.text_free_account_liveview_limited_btn_next);
        // Only the BlackVue flavor with a first-time subscriber shows the check-cloud-plan label.
        // Otherwise the layout's own text stays.
        if (AppFlavor.isBlackVue()) {
            if (mCloudPasswordCtr.getSubscribingFirstTime()) {
                mTxtKeepLiveviewLimitedBtnNext.setText(getString(R.string.s_check_cloud_plan));
            }
        }

        ImageView mImgKeepLiveView = (ImageView) layout.findViewById(R.id.image_free_account_liveview_limited);
        // Subscription type 1 gets one image, and every other type gets the lite-user image.
        if ( mCloudPasswordCtr.getSubscribingType() == 1)
            mImgKeepLiveView.setBackgroundResource(R.drawable.img_liveview_limited);
        else
            mImgKeepLiveView.setBackgroundResource(R.drawable.img_liveview_limited_liteuser);

        View btnClose = layout.findViewById(R.id.btn_free_account_liveview_limited_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopup_freeAccountLiveViewLimited.dismiss();
            }
        });

        View btnGoToInapp = layout.findViewById(R.id.btn_free_account_liveview_limited_ok);
        btnGoToInapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotificationListActivity.this, InAppBillingWebActivity.class);
                // isFleetUser is true only when the controller's string equals exactly "true".
                intent.putExtra("isFleetUser", mCloudPasswordCtr.getIsFleetUserTypeInfo().compareTo("true") == 0);
                intent.putExtra("curSubscrivingType", mCloudPasswordCtr.getSubscribingType());
                intent.putExtra("firstPurchase", mCloudPasswordCtr.getSubscribingFirstTime());
                intent.putExtra("upgradePlanByLimit", true);
                // Limit type 1 is sent from the live-view popup. The playback popup sends 0.
                intent.putExtra("upgradePlan_limitType", 1);
                mInappBillingResultLauncher.launch(intent);
            }
        });

        mPopup_freeAccountLiveViewLimited = new Dialog(NotificationListActivity.this);
        mPopup_freeAccountLiveViewLimited.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPopup_freeAccountLiveViewLimited.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup_freeAccountLiveViewLimited.setContentView(layout);
        // Not cancelable, so back and outside taps leave it open. Only the close button or a
        // billing result dismisses it.
        mPopup_freeAccountLiveViewLimited.setCancelable(false);
        // Fills the screen with a transparent window background, so the inflated layout draws the
        // whole backdrop.
        mPopup_freeAccountLiveViewLimited.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopup_freeAccountLiveViewLimited.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
            }
        });
        mPopup_freeAccountLiveViewLimited.show();
    }

    /**
     * The dialog returned by FileLimitErrorMsgDialog is stored so the billing callback can dismiss
     * it. Its upgrade action opens billing with limit type 0.
     */
    private void showFileLimitErrorMsg() {
        mPopup_freeAccountPlaybackLimited = FileLimitErrorMsgDialog.show(NotificationListActivity.this, 1, new FileLimitErrorMsgDialog.Params.Builder()
                .subscribingType(mCloudPasswordCtr.getSubscribingType())
                .subscribingFirstTime(mCloudPasswordCtr.getSubscribingFirstTime())
                .onUpgradePlanClick(dialog -> {
                    Intent intent = new Intent(NotificationListActivity.this, InAppBillingWebActivity.class);
                    intent.putExtra("isFleetUser", mCloudPasswordCtr.getIsFleetUserTypeInfo().compareTo("true") == 0);
                    intent.putExtra("curSubscrivingType", mCloudPasswordCtr.getSubscribingType());
                    intent.putExtra("firstPurchase", mCloudPasswordCtr.getSubscribingFirstTime());
                    intent.putExtra("upgradePlanByLimit", true);
                    intent.putExtra("upgradePlan_limitType", 0);
                    mInappBillingResultLauncher.launch(intent);
                })
                .build()
        );
    }

    /**
     * Methods here are called by page script as window.Webviewer.name(...) on a WebView thread.
     * Each one defers its work to mHandler.
     */
    public class NotificationListBridge {
        private Context mContext;

        /**
         * Only the context is kept. The methods act on the outer activity's mWebView and mHandler.
         */
        public NotificationListBridge(Context context, WebView mWeb) {
            this.mContext = context;
        }

        @JavascriptInterface
        public void back() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Blanking first stops the page's script and media before the activity closes.
                    mWebView.loadUrl("about:blank");
                    // Qualified because inside this class an unqualified finish() would call the
                    // bridge's own finish method.
                    NotificationListActivity.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void back(String type) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("about:blank");
                    NotificationListActivity.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void openNotification(final String message) {
            // The reset is queued before the tap is handled. For example, tap A sets the flag, tap
            // B 300 ms later sees true and returns, and A's reset clears the flag at 1000 ms. Each
            // tap queues its own reset, so an earlier tap's reset can clear the flag sooner than a
            // second after a later tap.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNotiAlarmTouched = false;
                }
            }, 1000);

            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (mNotiAlarmTouched)
                        return;

                    mNotiAlarmTouched = true;

                    alarmListTouch(message, "");
                }
            });
        }

        @JavascriptInterface
        public void openLive(final String message){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNotiAlarmTouched = false;
                }
            }, 1000);

            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (mNotiAlarmTouched)
                        return;

                    mNotiAlarmTouched = true;
                    alarmListTouch(message, "openLive");
                }
            });
        }

        @JavascriptInterface
        public void openVideo(final String message){


            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNotiAlarmTouched = false;
                }
            }, 1000);

            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (mNotiAlarmTouched)
                        return;

                    mNotiAlarmTouched = true;

                    alarmListTouch(message, "openVideo");
                }
            });
        }

        @JavascriptInterface
        public void logout() {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("GOTO", 11);
                    setResult(999, intent);
                    NotificationListActivity.this.finish();
                }
            }, 100);
        }

        @JavascriptInterface
        public void finish() {
            goBack();
        }

        @JavascriptInterface
        public void tokenExpired() {
            goBack();
        }
    }
}
