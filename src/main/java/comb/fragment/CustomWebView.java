package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import comb.blackvuec.PTA_Application;
import comb.blackvuec.PushAlarmLiveAndFilePlayActivity;
import comb.blackvuec.R;
import comb.ctrl.CloudController;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomWebView extends Fragment {
    private Bundle mBundle;

    private Context mContext;
    private Handler mHandler;
    private CloudController mCloudCtr = null;
    private CustomWebViewListener mCustomWebViewListener;
    public String url;

    private WebView mWebView = null;
    /**
     * Counts reloads made because a load finished without onPageStarted; onPageFinished stops
     * retrying once it reaches 10.
     */
    private int mRetryCount = 0;

    private ProgressDialog progress_dialog;

    private PendingIntent mPpendingIntent = null;


    public static CustomWebView newInstance() {
        CustomWebView fragment = new CustomWebView();
        return fragment;
    }

    public void setInfo(Context context, Handler handler, CloudController cloudCtr){
        mContext = context;
        mHandler = handler;
        mCloudCtr = cloudCtr;
    }

    public void setListener(CustomWebViewListener listener){
        mCustomWebViewListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
    }

    public void setUrl(String str){
        url = str;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){//애매한 인프레이터 view로 만들어서 레이아웃과 매칭하는 작업을 해줌 이 메소드의 리턴값은 뷰의 최상위 뷰그룹이다.
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);

        mWebView = (WebView) rootView.findViewById(R.id.webview);
        WebSettings set= mWebView.getSettings();
        set.setJavaScriptEnabled(true);
        set.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.setWebViewClient(new Callback());
        // History and cache are cleared and caching is turned off, so each load fetches the page
        // from the network instead of showing a stored copy.
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Forced dark rendering is applied only when the app is in dark mode and the WebView
        // supports the feature, and never to a URL containing the alarm inquiry page path.
        if( !url.contains("/BCS/alarmInquireThm.php?") && WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            if (PTA_Application.isDarkMode) {
                WebSettingsCompat.setForceDark(mWebView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
            }
        }
        mRetryCount = 0;
        mWebView.loadUrl(url);
        // The progress dialog opened here is closed by onPageFinished or, if the fragment goes
        // away first, by onDestroy.
        createCustomProgress("", getResources().getString(R.string.please_wait));

        // This client replaces the Callback instance set above.
        mWebView.setWebViewClient(new WebViewClient(){
            // The url is captured when the client is created, so every retry reloads that address
            // even if the url field is changed later.
            final String fileUrl = url;
            // reload the page when onPageStarted was never called
            boolean checkOnPageStartedCalled = false;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                checkOnPageStartedCalled = true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // A finish with no onPageStarted posts a reload after 1000 ms and keeps the dialog
                // up, for at most 10 reloads (mRetryCount 0 to 9); the eleventh such finish closes
                // the dialog. Once onPageStarted has fired the flag is never reset, so every later
                // finish closes the dialog at once.
                if (!checkOnPageStartedCalled && mRetryCount < 10) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl(fileUrl);
                            mRetryCount++;
                        }
                    }, 1000);
                } else {
                    destroyCustomProgress();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("WebViewClient", "url : "+url);
                // A redirect to the 401 page reopens the progress dialog and logs in with the
                // stored email and password on the handler's thread; the URL still goes through
                // the scheme check below.
                if(url.contains("redirect/401.php")) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            createCustomProgress("", getResources().getString(R.string.please_wait));
                            mCloudCtr.userLogin(
                                    mCloudCtr.getUserEmail(),
                                    mCloudCtr.getUserPassword()
                            );
                        }
                    });
                }
                // Custom-scheme links are consumed here (returning true keeps the WebView from
                // loading them) and handled as a tap on an alarm list item.
                if(url.contains("blackvuecloud://" )) {
                    alarmListTouch(url);
                    return true;
                }
                else
                    return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError (WebView view, int errorCode, String description, String failingUrl){
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // setListener must have been called before this point, because the listener is used
        // without a null check.
        mCustomWebViewListener.returnWebView(mWebView);

        return rootView;
    }

    @Override
    public void onDestroy(){
        // Closes the shared progress dialog so it does not stay on screen when the fragment is
        // destroyed during a load.
        destroyCustomProgress();
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    void createCustomProgress(String title, String message) {
        PTA_Application.createCustomProgress(mContext, title, message);
    }

    void destroyCustomProgress() {
        PTA_Application.destroyCustomProgress();
    }

    //alarm list item touch
    void alarmListTouch(String url){
        // Everything after the scheme prefix is parsed as a JSON object: psn, msg_code and message
        // are required, and image_url, event_filename and cdate are optional.
        String jsonValues = url.replace("blackvuecloud://", "");

        String push_message_serial = "";
        String push_message_code = "";
        String push_message_str_encode = "";
        String imageUrl = "";
        String eventFileName = "";
        long push_message_time_stamp = 0;
        String push_message_str = "";

        try {
            JSONObject jsonObject = new JSONObject(jsonValues);
            // If a required key is missing, the JSONException skips the remaining reads and the
            // intent is still sent, carrying the values read so far and "" or 0 for the rest.
            push_message_serial = jsonObject.getString("psn");
            push_message_code = jsonObject.getString("msg_code");
            push_message_str_encode = jsonObject.getString("message");


            // Decoding to show utf-8 character
            try {
                // URL decoding turns + and %20 into spaces and percent-encoded UTF-8 bytes into
                // characters; if it fails, the raw text is kept.
                push_message_str = URLDecoder.decode(push_message_str_encode, "utf-8");
            } catch (UnsupportedEncodingException e) {
                push_message_str = push_message_str_encode;
            }

            if (jsonObject.has("image_url"))     imageUrl = jsonObject.getString("image_url");
            if (jsonObject.has("event_filename")) eventFileName = jsonObject.getString("event_filename");
            if (jsonObject.has("cdate")) {
                String cdate = jsonObject.getString("cdate");

                try {
                    cdate = URLDecoder.decode(cdate, "utf-8");

                    // The decoded cdate is read as a UTC "yyyy-MM-dd HH:mm:ss" string and turned
                    // into epoch milliseconds; a parse failure leaves the timestamp at 0.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                    Date push_date = sdf.parse(cdate);
                    push_message_time_stamp = push_date.getTime();

                } catch (Exception e) {
                }
            }
        }
        catch(JSONException e)  {
        }
        mPpendingIntent = null;
        Intent onMessageIntent = new Intent(mContext, PushAlarmLiveAndFilePlayActivity.class);
        onMessageIntent.putExtra("class_name", "");
        onMessageIntent.putExtra("push_message_serial", push_message_serial);
        onMessageIntent.putExtra("push_message_code", push_message_code);
        onMessageIntent.putExtra("push_message_str", push_message_str);
        onMessageIntent.putExtra("image_url", imageUrl);
        onMessageIntent.putExtra("event_filename", eventFileName);
        onMessageIntent.putExtra("push_message_time_stamp", push_message_time_stamp);
        // setFlags overwrites any flags already on the intent, so it has to come before the
        // single-top and new-task flags are added.
        onMessageIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        onMessageIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        onMessageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The intent is wrapped in a one-shot PendingIntent with request code 1 on the application
        // context and sent at once, which starts the activity; a cancelled PendingIntent only
        // prints a stack trace.
        mPpendingIntent = PendingIntent.getActivity(PTA_Application.getAppContext(), 1,
                onMessageIntent, PendingIntent.FLAG_ONE_SHOT);

        if(mPpendingIntent != null) {
            try {
                mPpendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }


    private void showUrl() {

    }


    /**
     * Returns false for every URL, so the WebView loads each link itself.
     */
    private class Callback extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

    /**
     * Gives the host the WebView after onCreateView has configured it and started the load.
     */
    public interface CustomWebViewListener{
        void returnWebView(WebView webView);
    }
}
