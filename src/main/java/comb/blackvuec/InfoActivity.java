/*
 * Hosts the information and help screens. A mode string from the launching intent picks the first
 * screen. replaceFragment swaps the matching fragment into one container, sets the action bar
 * title and records the screen in mCurMode. Web screens use CustomWebView fragments, which hand
 * their WebView back through returnWebView, so back() can step through page history and a login
 * result can reload the page. Several paths close the screen with result code 999 and a GOTO extra
 * of 11 or 9 for the caller.
 */
package comb.blackvuec;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import comb.ctrl.CloudController;
import comb.fragment.CustomWebView;
import comb.fragment.Help;
import comb.fragment.Readme;
import comb.fragment.TermDisplay;
import comb.fragment.TermsAndConditions;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoActivity extends AppCompatActivity implements View.OnTouchListener, CloudController.CloudControllerListener, CustomWebView.CustomWebViewListener {
    private final String TAG = "AccountSettingActivity";

    /**
     * Term screen modes; the same values are passed to TermDisplay.setTermType so that fragment
     * knows which term to show.
     */
    public static final int TERM_AND_CONDITIONS = 100;
    public static final int APP_SERVICE = 101;
    public static final int PRIVACY_POLICY = 102;
    public static final int PRIVACY_POLICY_USE_RANGE = 103;
    public static final int LBS = 104;
    public static final int LICENSE = 105;

    /**
     * Help screen modes, kept in a separate range from the term modes so both can share mCurMode.
     */
    public final int HELP = 200;
    public final int HELP_ARTICLES = 201;
    public final int NOTICES = 202;
    public final int VIDEO_TUTORIALS = 203;
    public final int VIDEO_TUTORIALS_VIDEO = 204;
    public final int ALARM = 205;
    public final int README = 206;
    public final int QUICK_START_GUIDE = 207;

    private static final String CS_EMAIL = "support@vendor.example";

    private CloudController mCloudCtr = null;

    /**
     * Screen currently shown. Only replaceFragment writes it, and back() branches on it.
     */
    private int mCurMode = TERM_AND_CONDITIONS;

    private Fragment mCurFragment = null;
    private Handler mHandler;
    private ProgressDialog progress_dialog;
    /**
     * Set by returnWebView once a CustomWebView fragment has its WebView. It stays null until then
     * and keeps the last one after a switch to a screen without a web view.
     */
    private WebView mWebView = null;

    /**
     * Comes from the intent's "mode" extra and is matched by string in onCreate to pick the first
     * screen.
     */
    private String mStartMode = "info";
    private String mEmail = "";
    private String mUserToken = "";
    /**
     * When non-empty, the notices screen loads this address instead of the controller's notice
     * address.
     */
    private String mLoadUrl = "";

    /**
     * Title and address for VIDEO_TUTORIALS_VIDEO. onTouch sets both before calling
     * replaceFragment, which reads them.
     */
    private String mVideoTutorialsTitle = "";
    private String mVideoTutorialsURL = "";

    /**
     * Static so other code can request a close. onResume consumes and resets it, then finishes
     * with GOTO 11.
     */
    public static boolean mGotoLogout;

    private BroadcastReceiver mReceiver = null;

    private ActionBar mActionBar;

    /*
     * initialize actionbar
     */
    private void initActionBar(){
        mActionBar = (ActionBar)findViewById(R.id.actionbar_info);
        mActionBar.setHomeAction(new HomeAction());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        PTA_Application.setStatusBarColor(this);

        mHandler = new Handler();

        Intent passedIntent = getIntent();

        if (passedIntent != null) {
            mStartMode = passedIntent.getExtras().getString("mode");
            mEmail = passedIntent.getExtras().getString("cloudid");
            mUserToken = passedIntent.getExtras().getString("usertoken");
            mLoadUrl = passedIntent.getExtras().getString("url");
        }

        mCloudCtr = CloudController.getCloudController(this);

        initActionBar();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Listens for "finish_explanation" and "goto_logout" on the local broadcast manager,
        // though mAlertReceiver acts only on the latter. It is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("finish_explanation");
        filter.addAction("goto_logout");

        LocalBroadcastManager.getInstance(this).registerReceiver(mAlertReceiver, filter);

        // The first fragment is placed 100 ms later through mHandler. Both "info" and
        // "terms_and_conditions" open the terms list, and a mode string not listed here shows no
        // fragment.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mStartMode.equals("help")) {
                    replaceFragment(HELP);
                } else if (mStartMode.equals("info")) {
                    replaceFragment(TERM_AND_CONDITIONS);
                } else if (mStartMode.equals("alarm")) {
                    replaceFragment(ALARM);
                } else if (mStartMode.equals("notices")) {
                    replaceFragment(NOTICES);
                } else if (mStartMode.equals("help_articles")) {
                    replaceFragment(HELP_ARTICLES);
                } else if (mStartMode.equals("quick_start_guides")) {
                    replaceFragment(QUICK_START_GUIDE);
                } else if (mStartMode.equals("video_tutorials")) {
                    replaceFragment(VIDEO_TUTORIALS);
                } else if (mStartMode.equals("terms_and_conditions")) {
                    replaceFragment(TERM_AND_CONDITIONS);
                } else if (mStartMode.equals("readme")) {
                    replaceFragment(README);
                }
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on each resume, so a flag set while this screen was in the background closes it
        // as soon as it returns. The 999 / GOTO 11 pair matches what onActivityResult and the
        // duplicated-login result pass on.
        if (mGotoLogout) {
            mGotoLogout = false;

            Intent data = new Intent();
            data.putExtra("GOTO", 11);

            setResult(999, data);

            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAlertReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false; only the back key has an effect, through back().
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }

        return false;
    }

    /**
     * Decides what back means for the current screen. Web screens first step back through page
     * history and otherwise blank the page and finish. License returns to the terms list when
     * there is no history, the four term detail screens return to the terms list, and any other
     * screen finishes.
     */
    public void back() {
        if (mCurMode == HELP) {
            finish();
        }

        if (mCurMode == TERM_AND_CONDITIONS) {
            finish();
        } else if (mCurMode == NOTICES) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                mWebView.loadUrl("about:blank");

                finish();
            }

        } else if (mCurMode == HELP_ARTICLES) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                mWebView.loadUrl("about:blank");

                finish();
            }

        } else if (mCurMode == QUICK_START_GUIDE) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                mWebView.loadUrl("about:blank");

                finish();
            }

        } else if (mCurMode == VIDEO_TUTORIALS) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                mWebView.loadUrl("about:blank");

                finish();
            }

        } else if (mCurMode == VIDEO_TUTORIALS_VIDEO) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                mWebView.loadUrl("about:blank");

                finish();
            }

        } else if (mCurMode == LICENSE) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                replaceFragment(TERM_AND_CONDITIONS);
            }

        } else if (mCurMode == APP_SERVICE || mCurMode == PRIVACY_POLICY || mCurMode == LBS || mCurMode == PRIVACY_POLICY_USE_RANGE) {
            replaceFragment(TERM_AND_CONDITIONS);

        } else {
            finish();
        }
    }

    /**
     * Builds the fragment and title for _mode, records mCurMode, then replaces the container's
     * content in an animated transaction that goes on the back stack. HELP is tested on its own
     * before the chain, and a mode that matches no branch reuses the previous mCurFragment.
     */
    public void replaceFragment(int _mode) {
        View place = findViewById(R.id.fragment_place_container_info);
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        if (_mode==HELP) {
            mCurFragment = Help.newInstance();
            mActionBar.setTitle(getResources().getString(R.string.help));
        }
        if (_mode == TERM_AND_CONDITIONS) {
            mCurFragment = TermsAndConditions.newInstance();
            mActionBar.setTitle(getResources().getString(R.string.term_and_conditions));
        } else if (_mode == APP_SERVICE) {
            TermDisplay fragment = TermDisplay.newInstance();
            fragment.setTermType(APP_SERVICE);

            mCurFragment = fragment;

            mActionBar.setTitle(getResources().getString(R.string.agree_terms));
        } else if (_mode == PRIVACY_POLICY) {
            TermDisplay fragment = TermDisplay.newInstance();
            fragment.setTermType(PRIVACY_POLICY);

            mCurFragment = fragment;

            mActionBar.setTitle(getResources().getString(R.string.terms_personal_info));
        } else if (_mode == PRIVACY_POLICY_USE_RANGE) {
            TermDisplay fragment = TermDisplay.newInstance();
            fragment.setTermType(PRIVACY_POLICY_USE_RANGE);

            mCurFragment = fragment;

            mActionBar.setTitle(getResources().getString(R.string.personal_info));
        } else if (_mode == LBS) {
            TermDisplay fragment = TermDisplay.newInstance();
            fragment.setTermType(LBS);

            mCurFragment = fragment;

            mActionBar.setTitle(getResources().getString(R.string.terms_lbs));
        } else if (_mode == LICENSE) {
            // The license page always comes from a fixed address; onTouch opens it only after
            // networkConnectionCheck passes.
            mCurFragment = getCustomWebViewFragment("https://opensource.vendor.example/license/app_license_v2_android.html");

            mActionBar.setTitle(getResources().getString(R.string.license));
        } else if (_mode == ALARM) {
            mCurFragment = getCustomWebViewFragment(mCloudCtr.getAlarmInquireUrl());

            mActionBar.setTitle(getResources().getString(R.string.notifications));
        } else if (_mode == NOTICES) {
            String url = "";

            // Example: opened with mode "notices" and a url extra, the page shows that url; with
            // the extra null or empty, the controller's notice address is used.
            if (mLoadUrl != null && mLoadUrl.isEmpty() == false) {
                url = mLoadUrl;
            } else {
                url = mCloudCtr.getNoticeInquireUrl();
            }

            mCurFragment = getCustomWebViewFragment(url);

            mActionBar.setTitle(getResources().getString(R.string.news));
        } else if (_mode == HELP_ARTICLES) {
            String url = "https://manual.vendor.example/docs/app/";

            mCurFragment = getCustomWebViewFragment(url);

            mActionBar.setTitle(getResources().getString(R.string.app_manual));
        } else if (_mode == QUICK_START_GUIDE) {
            // The manual PDF address is wrapped in an online document viewer address so the
            // WebView can display it; getAppManualURL picks the language.
            String url = "https://docs.google.com/viewer?embedded=true&url=" + getAppManualURL();

            mCurFragment = getCustomWebViewFragment(url);

            mActionBar.setTitle(getResources().getString(R.string.app_manual));
            // The second setTitle replaces the first, so the quick start title is the one that
            // shows.
            mActionBar.setTitle(getResources().getString(R.string.s_quick_start_guide));
        } else if (_mode == VIDEO_TUTORIALS) {
            String url = "https://src.vendor.example/app_tutorial/video_tutorials.html";

            mActionBar.setTitle(getResources().getString(R.string.video_tutorials));

            mCurFragment = getCustomWebViewFragment(url);
        } else if (_mode == VIDEO_TUTORIALS_VIDEO) {
            // Relies on onTouch having set mVideoTutorialsURL and mVideoTutorialsTitle just before
            // this call.
            mCurFragment = getCustomWebViewFragment(mVideoTutorialsURL);

            mActionBar.setTitle(mVideoTutorialsTitle);
        } else if (_mode == README) {
            mCurFragment = Readme.newInstance();

            mActionBar.setTitle(getResources().getString(R.string.readme));
        }

        mCurMode = _mode;

        // Custom animations apply to the operations added after them, so they must come before
        // replace.
        ft.setCustomAnimations(R.animator.fragment_enter, R.animator.fragmetn_exit);
        ft.replace(R.id.fragment_place_container_info, mCurFragment);
        // Each screen change adds a back stack entry with no name.
        ft.addToBackStack(null);
        // Lets the swap commit even after the activity state has been saved, as can happen with
        // the delayed post from onCreate, at the cost of the change possibly being lost on
        // restore.
        ft.commitAllowingStateLoss();

        place.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the device language to a manual language code and builds the PDF address from it.
     * Example: Java reports Indonesian as the legacy code "in", which becomes "id", and "zh"
     * becomes "sc". A language not listed, such as "pt", or an empty one falls back to "en".
     */
    private String getAppManualURL() {
        String lang = Locale.getDefault().getLanguage();

        if (lang == null || lang.isEmpty()) {
            lang = "en";
        } else {
            if (lang.compareTo("en") == 0) {
                lang = "en";
            } else if (lang.compareTo("de") == 0) {
                lang = "de";
            } else if (lang.compareTo("es") == 0) {
                lang = "es";
            } else if (lang.compareTo("fr") == 0) {
                lang = "fr";
            } else if (lang.compareTo("in") == 0) {
                lang = "id";
            } else if (lang.compareTo("ja") == 0) {
                lang = "ja";
            } else if (lang.compareTo("ru") == 0) {
                lang = "ru";
            } else if (lang.compareTo("th") == 0) {
                lang = "th";
            } else if (lang.compareTo("vi") == 0) {
                lang = "vi";
            } else if (lang.compareTo("zh") == 0) {
                lang = "sc";
            } else if (lang.compareTo("nl") == 0) {
                lang = "nl";
            } else if (lang.compareTo("pl") == 0) {
                lang = "pl";
            } else if (lang.compareTo("nb") == 0) {
                lang = "nb";
            } else if (lang.compareTo("fi") == 0) {
                lang = "fi";
            } else if (lang.compareTo("it") == 0) {
                lang = "it";
            } else if (lang.compareTo("ar") == 0) {
                lang = "ar";
            } else if (lang.compareTo("ko") == 0) {
                lang = "ko";
            } else {
                lang = "en";
            }
        }

        return "https://src.vendor.example/linux_download/manual/cloud_app/app_manual_" + lang + "_ver.2.00_mobile.pdf";
    }

    /**
     * Acts on ACTION_UP only and returns false, so the touch is not consumed and the views keep
     * their normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (id == R.id.view_app_service_term) {
                replaceFragment(APP_SERVICE);
            } else if (id == R.id.view_privacy_policy_term) {
                replaceFragment(PRIVACY_POLICY);
            } else if (id == R.id.view_privacy_use_range) {
                replaceFragment(PRIVACY_POLICY_USE_RANGE);
            } else if (id == R.id.view_lbs_term) {
                replaceFragment(LBS);
            } else if (id == R.id.view_license) {
                // When the check fails, networkConnectionCheck has already shown a dialog and the
                // page is not opened.
                if (networkConnectionCheck() == NETWORK_CHECK_OK) {
                    replaceFragment(LICENSE);
                }
            } else if (id == R.id.text_video_tutorials_wifi_hotspot) {
                // If the video app package named here has no launch intent, the video plays in the
                // in-app web view, with title and URL set first because replaceFragment reads
                // them. Otherwise a view intent using that app's URI scheme hands the video to it.
                if (getPackageManager().getLaunchIntentForPackage("com.google.android.youtube") ==null) {
                    mVideoTutorialsTitle = getString(R.string.connect_your_dashcam_to_a_wi_fi_hotspot);
                    mVideoTutorialsURL = "https://www.youtube.com/watch?v=amyo6-CcOJo";

                    replaceFragment(VIDEO_TUTORIALS_VIDEO);
                } else {
                    Intent video = new Intent(Intent.ACTION_VIEW);

                    video.setData(Uri.parse("vnd.youtube:amyo6-CcOJo"));

                    startActivity(video);
                }
            } else if (id == R.id.text_video_tutorials_firmware_upgrade) {
                if (getPackageManager().getLaunchIntentForPackage("com.google.android.youtube") ==null) {
                    mVideoTutorialsTitle = getString(R.string.firmware_over_the_air_upgrade);
                    mVideoTutorialsURL = "https://www.youtube.com/watch?v=hJU6It9uETU&feature=player_detailpage";

                    replaceFragment(VIDEO_TUTORIALS_VIDEO);
                } else {
                    Intent video = new Intent(Intent.ACTION_VIEW);

                    video.setData(Uri.parse("vnd.youtube:hJU6It9uETU"));

                    startActivity(video);
                }
            } else if (id == R.id.text_video_tutorials_set_time) {
                if (getPackageManager().getLaunchIntentForPackage("com.google.android.youtube") ==null) {
                    mVideoTutorialsTitle = getString(R.string.how_do_i_set_the_time);
                    mVideoTutorialsURL = "https://www.youtube.com/watch?v=hJU6It9uETU&feature=player_detailpage";

                    replaceFragment(VIDEO_TUTORIALS_VIDEO);
                } else {
                    Intent video = new Intent(Intent.ACTION_VIEW);

                    video.setData(Uri.parse("vnd.youtube:hJU6It9uETU"));

                    startActivity(video);
                }
            } else if (id == R.id.text_help_tutorial_article) {
                replaceFragment(HELP_ARTICLES);
            } else if (id == R.id.text_help_video_guide) {
                replaceFragment(VIDEO_TUTORIALS);
            } else if (id == R.id.text_help_contact_us) {
                //email intent
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Sends a text/plain ACTION_SEND intent with CS_EMAIL as the only recipient; no
                // subject or body is set.
                String[] recipients = {CS_EMAIL};

                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                startActivity(intent);
            } else if (id == R.id.text_help_terms_conditions) {
                replaceFragment(TERM_AND_CONDITIONS);
            }
        }

        return false;
    }

    void destroyCustomProgress() {
        PTA_Application.destroyCustomProgress();
    }

    /**
     * Only the login result is handled, and its JSON reply is read for "resultcode" and "message".
     * All follow-up work is posted to mHandler, created in onCreate on the main thread, so UI
     * calls and finish run there whatever thread delivers the result.
     */
    @Override
    public void cloudControllerResult(final int _index, final int _dev_ch_index, final String _result) {
        if (_index == CloudController.CLOUD_RESULT_USER_LOGIN) {
            String result_code = "";
            String result_msg = "";

            // If the reply is not valid JSON or lacks a key, result_code stays empty and the last
            // else branch closes the screen with GOTO 9.
            try {
                JSONObject result_obj = new JSONObject(_result);
                result_code = result_obj.getString("resultcode");
                result_msg = result_obj.getString("message");
            } catch (JSONException e) {

            }

            // Example: "BC_ERR_DUPLICATED" closes the screen with GOTO 11, and "BC_ERR_OK" reloads
            // the alarm page if a WebView has been returned. Any other code closes the screen with
            // GOTO 9.
            if (result_code.compareTo("BC_ERR_DUPLICATED") == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        destroyCustomProgress();

                        Intent data = new Intent();
                        data.putExtra("GOTO", 11);

                        setResult(999, data);

                        finish();
                    }
                });
            } else if (result_code.compareTo("BC_ERR_OK") == 0) {
                if (mWebView != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String url = mCloudCtr.getAlarmInquireUrl();

                            mWebView.loadUrl(url);
                        }
                    });
                }
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        destroyCustomProgress();

                        Intent data = new Intent();
                        data.putExtra("GOTO", 9);

                        setResult(999, data);

                        finish();
                    }
                });
            }
        }
    }

    /**
     * Return values of networkConnectionCheck; the caller here compares only against
     * NETWORK_CHECK_OK.
     */
    private int NETWORK_CHECK_OK = 0;
    private int NETWORK_CHECK_BLACKVUE = 1;
    private int NETWORK_CHECK_NOT_CONNECT = 2;

    /**
     * The access-point check runs first, so a device connected that way gets the mobile-only
     * message even if it is otherwise online. Both failure cases show a dialog before returning.
     */
    private int networkConnectionCheck() {
        if (PTA_Application.isConnectedBlackVueAP() == true) {
            String title = "";
            String message = getString(R.string.only_mobile_network_function);

            new CustomDialog(this, 0, title, message, true, false).show();

            return NETWORK_CHECK_BLACKVUE;
        } else if (PTA_Application.isOnline()) {
            return NETWORK_CHECK_OK;
        } else {
            String title = "";
            String message = getString(R.string.not_in_network);

            new CustomDialog(this, 0, title, message, true, false).show();

            return NETWORK_CHECK_NOT_CONNECT;
        }
    }

    /**
     * Each call makes a new CustomWebView fragment wired to this activity, mHandler and the
     * controller. This activity is its listener, so the fragment's WebView comes back through
     * returnWebView.
     */
    private CustomWebView getCustomWebViewFragment(String _url) {
        CustomWebView fragment = CustomWebView.newInstance();

        fragment.setInfo(this, mHandler, mCloudCtr);
        fragment.setListener(this);
        fragment.setUrl(_url);

        return fragment;
    }

    @Override
    public void returnWebView(WebView _web_view) {
        mWebView = _web_view;
    }

    /**
     * Only "goto_logout" finishes the screen, and it sets no result; "finish_explanation" arrives
     * but is ignored.
     */
    private BroadcastReceiver mAlertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context _context, Intent _intent) {
            if (_intent.getAction().equals("goto_logout") == true) {
                finish();
            }
        }
    };

    /**
     * Passes a GOTO 11 result from a child screen on to this screen's caller with the same 999
     * code, then finishes; other results are dropped.
     */
    @Override
    public void onActivityResult(int _request_code, int _result_code, Intent _data) {
        super.onActivityResult(_request_code, _result_code, _data);

        if (_result_code == 999) {
            int go = _data.getIntExtra("GOTO", 0);

            if (go == 11) {
                Intent data = new Intent();
                data.putExtra("GOTO", 11);

                setResult(999, data);

                finish();
            }
        }
    }

    /* Inner class for home button */
    private class HomeAction extends ActionBar.AbstractAction {
        public HomeAction() {
            super(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
        }

        /**
         * The action bar home button behaves like the back key by calling back().
         */
        @Override
        public void performAction(View view) {
            back();
        }
    }
}
