/*
 * Logs the user into Facebook with publishing permissions, creates a live video on their profile
 * or on a managed page, and passes the new stream URL to a camera through CloudController. After a
 * successful login the profile is fetched, along with the pages when page permissions were
 * granted, and doNextAction then either shows a stream that is already running or shows the start
 * form with a page spinner. Graph callbacks and CloudController results arrive asynchronously and
 * steer the flow through shared fields such as mStreamUrl, mLiveId, mCurLiveInfo and the current
 * AccessToken, with UI work posted to mHandler. Exits through back() and the end-of-live paths set
 * result 600 with stream URL extras, and a 401 from the camera side sets 999.
 */
package comb.blackvuec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import comb.ctrl.CloudController;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.TitleBar;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CloudController.SNSControllerListener, so every camera-side request made through
 * mCloudCtr reports back in SNSControllerResult. back, stopLiveAndGotoBack, liveAllStop and
 * deleteLiveVideo pass null to setSNSControlListener before the screen closes.
 */
public class FacebookLiveActivity extends Activity implements CloudController.SNSControllerListener {

    private TitleBar mTitleBar;
    private ActionBar mActionBar;

    private Handler mHandler;

    /**
     * mLiveStartView holds the start form with the title, description and spinners, and
     * mLiveStopView holds the panel for a running live video. showLiveStartView switches between
     * them: 1 shows the start form, 2 shows the running panel and 0 hides both.
     */
    private View mLiveStartView;
    private View mLiveStopView;

    /**
     * endLiveVideo and deleteLiveVideo write the raw Graph response JSON into this view.
     */
    private TextView info;

    private EditText mFacebookLiveTitleEditText;
    private EditText mFacebookLiveDescriptionEditText;
    
    private Button mFacebookLiveBtn;
    private Button mFacebookLiveEndBtn;
    private Button mFacebookLogoutBtn;
    private Button mGotoFacebookBtn;

    private TextView mGotoFacebookText;

    private TextView mCameranameText;
    private ImageView mUserPictureImage;
    private TextView mUserNameText;
    private TextView mLiveTitleText;
    private TextView mLiveDescriptionText;

    /**
     * Starts as null. onCreate fetches the controller and registers this activity as its SNS
     * listener, so the controller's results come back through SNSControllerResult.
     */
    private CloudController mCloudCtr = null;

    /**
     * Camera identity taken from the intent. The serial, server and port are passed to every
     * CloudController call that sets or deletes a stream URL.
     */
    private String mSerialNum = "";
    private String mCameraServer = "";
    private String mCameraServerPort= "";
    private String mCameraName = "";

    private String mSNSType = "";

    /**
     * JSON text whose "device" array deleteAllLiveStreamUrl walks. Each entry must carry serial,
     * server_name, server_port, stream_url and sns_type, or the walk stops at that entry's
     * JSONException.
     */
    private String mDeviceList ="";

    // LoginManager  객체 생성
    private LoginManager mLoginManager;
    boolean mFacebookLogin = false;

    // AccessToken 객체 생성
    private AccessToken mAccessToken = null;
    /**
     * These fields are copied from the login token in onSuccess. setAccessToken and doNextAction
     * use them to build replacement tokens that keep the same application, user data, permissions
     * and dates but carry a page's token string.
     */
    private String mApplicationId;
    private String mUserId = "";
    private String mAuthToken = "";
    private String mId = "";
    private Collection mPermissions;
    private Collection mDeclinedPermissions;
    private AccessTokenSource mAccessTokenSource;
    private Date mExpirationTime;
    private Date mLastRefreshTime;

    // CallbackManager 객체 생성
    private CallbackManager mFacebookCallbackManager;
    /**
     * Created in setupFacebookStuff, started in handleFacebookLogin and stopped in onDestroy. Its
     * change callback has an empty body.
     */
    private AccessTokenTracker mAccessTokenTracker;

    /**
     * Id of the live video created by getStreamURL. showLiveInfo fetches its details, and
     * deleteLiveVideo deletes it.
     */
    private String mLiveId = "";
    /**
     * Starts as the camera's current stream URL from the intent and is empty when that extra is
     * empty. It is replaced by the URL of a newly created video, cleared once videos are ended,
     * and returned in the SNS_STREAM_URL extra.
     */
    private String mStreamUrl = "";
    private String mSecureStreamUrl = "";
    /**
     * Holds the full permalink address that gotoPermalinkUrl builds before it opens the address.
     */
    private String mLiveEmbedHtml = "";
    private String mPermalinkUrl = "";
    private String mTitleStr = "";
    private String mDescriptionStr = "";
    private PopupWindow mActinonBarMenuPopup = null;

    /**
     * The default is 4*60*60 = 14400. The time-limit spinner overwrites it with the integer at the
     * chosen position of the value array, and sendFacebookLiveStreamUrl passes it to
     * setSNSLiveStreamUrl.
     */
    private int mSNSLiveTimeLimite = 4 * 60 * 60;
    /**
     * setPageListAdapter fills this spinner, and the confirm path of its own selection listener
     * rebuilds its adapter.
     */
    private Spinner mPageSelectSpinner = null;

    /**
     * Graph node under which getStreamURL creates the live video. setAccessToken sets it to the
     * chosen page id, and doNextAction sets it to the parentId of a stream found under a page.
     */
    private String mUserIdOrPageId = "";
    /**
     * Cache that getPageCount refreshes each time it succeeds.
     */
    private int mPageCount = 0;

    /**
     * Spinner entry most recently applied by setAccessToken. getLiveInfo reads its part, name,
     * picture, id and token to build mCurLiveInfo.
     */
    private PageInfo mCurPageInfo = null;

    /**
     * Wires the back button to HomeAction, which runs back() so the result extras are set before
     * the screen closes.
     */
    private void initActionBar() {
        mActionBar = (ActionBar) findViewById(R.id.actionbar_facebook);
        mActionBar.setHomeAction(new HomeAction());
        mActionBar.setTitle(getString(R.string.facebook_live));
    }

    /**
     * Colours the title bar and hides its menu button.
     */
    private void initTitleBarAndHomeMenu() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar_facebook);
        mTitleBar.setBGColor(this.getResources().getColor(R.color.titlebar_blue));
        mTitleBar.showMenuButton(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        FacebookSdk.sdkInitialize(getApplicationContext());
        // setupFacebookStuff replaces this manager with a new one. The later manager is the one
        // registered with LoginManager and the one that onActivityResult forwards to.
        mFacebookCallbackManager = CallbackManager.Factory.create(); // <--중요.

        this.setContentView(R.layout.activity_facebook_live);
        mHandler = new Handler();

        Intent intent = getIntent();

        // When the intent has extras, each field takes its extra's value, which is null for a
        // missing key. When the intent has no extras at all, the empty-string defaults remain.
        if (intent.getExtras() != null) {
            mSerialNum = intent.getExtras().getString("SERIAL_NUM");
            mCameraServer = intent.getExtras().getString("LB_SERVER");
            mCameraServerPort = intent.getExtras().getString("LB_PORT");
            mCameraName = intent.getExtras().getString("CAMERA_NAME");
            mStreamUrl = intent.getExtras().getString("STREAM_URL");
            mSNSType = intent.getExtras().getString("SNS_TYPE");
            mDeviceList = intent.getExtras().getString("DEVICE_LIST");
        }

        // mCloudCtr is null on a fresh instance, so this fetch runs. Registering the listener next
        // routes every controller result to SNSControllerResult.
        if (mCloudCtr == null)
            mCloudCtr = CloudController.getCloudController(null);

        mCloudCtr.setSNSControlListener(this);
        // layout

        PTA_Application.setStatusBarColor(this, findViewById(R.id.statusBarBackground_facebook), getResources().getColor(R.color.statusbar_blue));

        initActionBar();
        initTitleBarAndHomeMenu();
        // Builds the popup once here, so showActionBarPopupMenu can rely on mActinonBarMenuPopup
        // being non-null.
        makeActionBarPopupMenu();

        mLiveStartView = findViewById(R.id.layout_facebook_login);
        mLiveStopView = findViewById(R.id.layout_facebook_live);

        info = (TextView) findViewById(R.id.facebook_live_info);

        mFacebookLiveTitleEditText = (EditText) findViewById(R.id.edit_facebook_live_title);
        // On finger-up the listener toggles the soft keyboard. It returns false so the touch still
        // reaches the EditText, which lets focus and cursor placement keep working.
        mFacebookLiveTitleEditText.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMgr.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 1);
                }

                return false;
            }
        });

        mFacebookLiveDescriptionEditText = (EditText) findViewById(R.id.edit_facebook_live_description);
        mFacebookLiveDescriptionEditText.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMgr.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS,1);
                }

                return false;
            }
        });

        mFacebookLiveBtn = (Button) findViewById(R.id.btn_facebook_live);
        // Hides the keyboard, shows the wait dialog and then POSTs a new live video under
        // mUserIdOrPageId. The dialog is dismissed by getStreamURL on a Graph error, by
        // sendFacebookLiveStreamUrl when it cannot send, or by SNSControllerResult once the
        // camera's reply arrives.
        mFacebookLiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.hideSoftInputFromWindow(mFacebookLiveTitleEditText.getWindowToken(),0);

                createCustomProgress("", getResources().getString(R.string.please_wait));

                getStreamURL(mUserIdOrPageId);
            }
        });

        mFacebookLiveEndBtn = (Button) findViewById(R.id.btn_facebook_live_end);
        // Asks the camera side to drop its stream URL. A 200 reply under
        // CLOUD_RESULT_DELETE_SNS_LIVE_STREAM_URL runs stopLiveAndGotoBack, which ends
        // mCurLiveInfo's video and closes the screen.
        mFacebookLiveEndBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteLiveStreamUrl();
            }
        });

        mFacebookLogoutBtn = (Button) findViewById(R.id.btn_facebook_logout);
        // Clears the SDK login session. The token tracker's callback is empty, so nothing in this
        // class reacts to the logout.
        mFacebookLogoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginManager.logOut();
            }
        });

        mGotoFacebookText = (TextView)findViewById(R.id.text_goto_facebook_live);
        // Starts disabled. startGotoLiveCheckTimer later replaces its text with the countdown and
        // then with the watch label.
        mGotoFacebookText.setEnabled(false);

        mGotoFacebookBtn = (Button) findViewById(R.id.btn_goto_facebook_live);
        // Opens mCurLiveInfo's permalink. mCurLiveInfo is set by doNextAction or getLiveInfo.
        // startGotoLiveCheckTimer disables this button and enables it again when its countdown
        // ends.
        mGotoFacebookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gotoPermalinkUrl(mCurLiveInfo.permalinkUrl);
            }
        });

        // The display array and the value array are parallel, so the selected position indexes
        // both. For example, choosing the third label stores Integer.valueOf(timeStr[2]) in
        // mSNSLiveTimeLimite. A value that is not numeric would throw NumberFormatException here.
        final String[] timeStr = getResources().getStringArray(R.array.facebook_live_time_limite_value);
        Spinner sns_select_time_spinner = (Spinner) findViewById(R.id.spinner_live_time_limit);
        ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.facebook_live_time_limite, R.layout.spinner_sns_live_time_limite);
        adapter.setDropDownViewResource(R.layout.spinner_sns_live_time_limite_dropdown);
        // set adapter to spinner
        sns_select_time_spinner.setAdapter(adapter);
        sns_select_time_spinner.setPrompt(getString(R.string.select_time_limit));
        sns_select_time_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                              @Override
                                                              public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                                  mSNSLiveTimeLimite = Integer.valueOf(timeStr[position]);
                                                              }

                                                              @Override
                                                              public void onNothingSelected(AdapterView<?> parent) {

                                                              }
                                                          }
        );

        mPageSelectSpinner = (Spinner) findViewById(R.id.spinner_page_select);
        mPageSelectSpinner.setPrompt(getString(R.string.post_to));
        // Each selection applies the chosen entry's token through setAccessToken. The exception is
        // an entry that is marked unselectable and is a HOME entry: selecting it first asks for
        // confirmation to end the live videos already broadcasting.
        mPageSelectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                              @Override
                                                              public void onItemSelected(AdapterView<?> parent, View view, final int selectPosition, long id) {
                                                                  // Both conditions must hold for the confirmation
                                                                  // dialog. Every other selection falls through to
                                                                  // setAccessToken at the bottom.
                                                                  if (mPageInfoArray.get(selectPosition).canSelect == false
                                                                  && mPageInfoArray.get(selectPosition).part == HOME) {
                                                                      View.OnClickListener positive = new View.OnClickListener() {
                                                                          @Override
                                                                          public void onClick(View v) {
                                                                              // On confirmation the listener switches to the
                                                                              // entry's token and starts the
                                                                              // deleteAllLiveStreamUrl chain, which ends in
                                                                              // stopAllLive. It then marks every entry selectable
                                                                              // and installs a fresh adapter, so the greyed text
                                                                              // colour is cleared.
                                                                              setAccessToken(selectPosition);
                                                                              createCustomProgress("", getResources().getString(R.string.please_wait));
                                                                              deleteAllLiveStreamUrl();
                                                                              showLiveStartView(1);

                                                                              for (int i = 0; i < mPageInfoArray.size(); i++) {
                                                                                  mPageInfoArray.get(i).canSelect = true;
                                                                              }
                                                                              PageListAdapter adapter = new PageListAdapter(FacebookLiveActivity.this, R.layout.spinner_model_select, mPageInfoArray);
                                                                              // set adapter to spinner
                                                                              mPageSelectSpinner.setAdapter(adapter);
                                                                          }
                                                                      };

                                                                      View.OnClickListener negative = new View.OnClickListener() {
                                                                          @Override
                                                                          public void onClick(View v) {
                                                                              // On cancel the listener scans for the first
                                                                              // selectable entry and moves the selection there
                                                                              // unless the spinner already shows it. The break
                                                                              // after the first selectable entry keeps later
                                                                              // entries from being considered.
                                                                              for (int i = 0; i < mPageInfoArray.size(); i++) {
                                                                                  if (mPageInfoArray.get(i).canSelect == false) continue;
                                                                                  if (mPageSelectSpinner.getSelectedItemPosition() != i) mPageSelectSpinner.setSelection(i);
                                                                                  break;
                                                                              }
                                                                          }
                                                                      };

                                                                      String msg = getString(R.string.already_broadcasting_on_facebook);
                                                                      CustomDialog dlg = new CustomDialog(FacebookLiveActivity.this, R.drawable.icon_attention, "", msg, positive, negative);
                                                                      dlg.show();
                                                                      return;
                                                                  }
                                                                  // A normal pick makes the page's token current, so
                                                                  // the next getStreamURL creates the video under that
                                                                  // page.
                                                                  setAccessToken(selectPosition);
                                                              }

                                                              @Override
                                                              public void onNothingSelected(AdapterView<?> parent) {

                                                              }
                                                          }
        );

        mCameranameText = (TextView) findViewById(R.id.text_facebook_mycamera_name);
        mUserPictureImage = (ImageView) findViewById(R.id.image_facebook_picture);
        mUserNameText = (TextView) findViewById(R.id.text_facebook_my_name);
        mLiveTitleText = (TextView) findViewById(R.id.text_facebook_live_title_str);
        mLiveDescriptionText = (TextView) findViewById(R.id.text_facebook_live_description_str);
        // Lets a long description scroll inside its fixed-size text view.
        mLiveDescriptionText.setMovementMethod(new ScrollingMovementMethod());

        mCameranameText.setText(mCameraName);

        // LoginManager 객체 생성
        mLoginManager = LoginManager.getInstance();
        // Logging out any cached session here means the login started in handleFacebookLogin runs
        // the full flow, and onSuccess fills every token field afresh.
        if (mLoginManager != null) mLoginManager.logOut();

        // Must run before handleFacebookLogin. That method starts mAccessTokenTracker, which is
        // created here, and the login result is delivered to the callback registered here.
        setupFacebookStuff();

        handleFacebookLogin();

    }

    /**
     * Builds a replacement AccessToken that keeps the cached login fields but carries the page's
     * token string. pageIndex must be a valid index into mPageInfoArray, and the login fields must
     * already have been filled by onSuccess.
     */
    private void setAccessToken(int pageIndex) {
        AccessToken at;
        at = new AccessToken(
                mPageInfoArray.get(pageIndex).pageAccessToken /*String for token*/,
                mApplicationId, /*String for applicationId*/
                mUserId, /*String for userId*/
                mPermissions, /*Collection of granted permissions*/
                mDeclinedPermissions, /*Collection of declined permissions*/
                mAccessTokenSource, /*Enum for AccessToken source*/
                mExpirationTime, /*Date for when the token expires*/
                mLastRefreshTime /*Date for when the token last refreshed*/
        );

        // Every GraphRequest in this class passes AccessToken.getCurrentAccessToken(), so requests
        // after this one act with the page's token.
        AccessToken.setCurrentAccessToken(at);

        // getLiveInfo reads mCurPageInfo, and getStreamURL posts under the node in
        // mUserIdOrPageId.
        mCurPageInfo = mPageInfoArray.get(pageIndex);
        mUserIdOrPageId = mCurPageInfo.pageId;
    }
    /**
     * Prepares the SDK state that login depends on. It seeds the user fields from any current
     * token, creates the token tracker, and registers the FacebookCallback that drives the rest of
     * the screen once login completes.
     */
    private void setupFacebookStuff() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        mAccessToken = AccessToken.getCurrentAccessToken();

        if(mAccessToken !=null){
            mUserId = mAccessToken.getUserId();
            mAuthToken = mAccessToken.getToken();
        }

        mAccessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
            }
        };

        mFacebookCallbackManager = CallbackManager.Factory.create();
        // The callback receives the outcome of logInWithPublishPermissions after onActivityResult
        // passes the activity result to mFacebookCallbackManager.
        LoginManager.getInstance().registerCallback(mFacebookCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        //로그인 성공시에 할 액션
                        mFacebookLogin = true;
                        // The login token and its fields are stored first, because the permission
                        // checks and every later token rebuild read them.
                        mAccessToken = loginResult.getAccessToken();
                        mUserId = loginResult.getAccessToken().getUserId();
                        mAuthToken = loginResult.getAccessToken().getToken();
                        mApplicationId = mAccessToken.getApplicationId();
                        mPermissions = mAccessToken.getPermissions();
                        // Login is accepted only if publish_video is among the recently granted
                        // permissions. Without it the screen returns through back().
                        String []arr = new String[mPermissions.size()];
                        arr = loginResult.getRecentlyGrantedPermissions().toArray(arr);
                        boolean isOK = false;
                        for(String p : arr ) {
                            if (p.compareTo("publish_video") == 0) isOK = true;
                        }

                        if (isOK == false) {
                            back();
                            return;
                        }

                        // These fields are read only after the publish_video check passes.
                        // setAccessToken and doNextAction need them to build page tokens.
                        mDeclinedPermissions = mAccessToken.getDeclinedPermissions();
                        mAccessTokenSource = mAccessToken.getSource();
                        mExpirationTime = mAccessToken.getExpires();
                        mLastRefreshTime = mAccessToken.getLastRefresh();

                        PTA_Application.log("i", "facebook", "AccessToken" + mAccessToken + "\nUser ID: " + mUserId);
                        // The next action is set before any request goes out, so the doNextAction
                        // call in getHomeAndPageInfo's callback runs the stream check.
                        setNextAction(NEXT_CURRENT_LIVE_STREAM_CHECK);

                        boolean bPublishPage = false;
                        boolean bManagerPage = false;
                        for(String p : arr ) {
                            if (p.compareTo("publish_pages") == 0) bPublishPage = true;
                            if (p.compareTo("manage_pages") == 0) bManagerPage = true;
                        }

                        // When both page permissions were granted, getPagePermissionInfo first
                        // checks whether any page allows CREATE_CONTENT and then chooses the field
                        // list. Otherwise only the profile and its own live videos are requested.
                        if (bPublishPage && bManagerPage) {
                            getPagePermissionInfo();
                        }
                        else {
                            getHomeAndPageInfo("id,picture,name,live_videos{stream_url,title,description,status,permalink_url}");
                        }

                    }

                    // Cancel and error both close the screen without calling setResult.
                    @Override
                    public void onCancel() {
                        //취소시에 할 액션
                        finish();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        //에러시에 할 액션
                        finish();
                    }
                }
        );
    }

    /**
     * Requests publish_video, publish_pages and manage_pages. The result comes back through
     * onActivityResult to the callback that setupFacebookStuff registered.
     */
    private void handleFacebookLogin() {
        String publish_permission = "publish_video";
        String publish_page_permission = "publish_pages";
        String manage_page_permission = "manage_pages";
        String[] permissions = {publish_permission, publish_page_permission, manage_page_permission};
        mAccessTokenTracker.startTracking();
        // this will override the current access token
        mLoginManager.logInWithPublishPermissions(this, Arrays.asList(permissions));
    }

    /**
     * Stores the step that doNextAction performs once profile data arrives. Only
     * NEXT_CURRENT_LIVE_STREAM_CHECK has a case.
     */
    private void setNextAction(int action) {
        mNextAction = action;
    }

    /**
     * Runs after the /me data lands in mPageInfoJSONObject. If the camera reported a stream URL,
     * the method looks for that stream among the profile's and pages' live videos and shows it.
     * Otherwise it checks for a profile video that is already live and then builds the page list
     * or shows a dialog.
     */
    private void doNextAction() {
        switch (mNextAction) {
            case NEXT_CURRENT_LIVE_STREAM_CHECK:
                // Non-empty mStreamUrl means the camera is already streaming. The search covers
                // the profile and then every page, because any value other than HOME reaches the
                // page loop in findLiveStreamUrl.
                if (mStreamUrl.isEmpty() == false) {
                    mCurLiveInfo = findLiveStreamUrl(mStreamUrl, NEXT_CURRENT_LIVE_STREAM_CHECK);
                    if (mCurLiveInfo != null) {
                        // A stream found under a page needs that page's token for the graph calls
                        // that follow, so the current token is rebuilt with the page's token
                        // string.
                        if (mCurLiveInfo.part == PAGE) {
                            mUserIdOrPageId = mCurLiveInfo.parentId;
                            AccessToken at = new AccessToken(
                                    mCurLiveInfo.accessToken /*String for token*/,
                                    mApplicationId, /*String for applicationId*/
                                    mUserIdOrPageId, /*String for userId*/
                                    mPermissions, /*Collection of granted permissions*/
                                    mDeclinedPermissions, /*Collection of declined permissions*/
                                    mAccessTokenSource, /*Enum for AccessToken source*/
                                    mExpirationTime, /*Date for when the token expires*/
                                    mLastRefreshTime /*Date for when the token last refreshed*/
                            );

                            AccessToken.setCurrentAccessToken(at);

                        }

                        // Shows the running-live panel and fills it with the found stream's title,
                        // description, name and picture.
                        showLiveStartView(2);
                        displayLiveInfo();
                    }
                    else {
                        // The camera's URL matched no live video of this account, so the user is
                        // asked whether to detach it from the camera.
                        showMessage_notFindLiveStreamInFacebook();
                    }
                }
                else {
                    // An empty search URL makes findLiveStreamUrl return the first LIVE video on
                    // the profile, and the HOME origin keeps the search from going into pages.
                    LiveInfo liveInfo = findLiveStreamUrl("", HOME);
                    if (liveInfo != null && liveInfo.part == HOME) {
                        // With a profile video live and no pages, the user either ends all
                        // broadcasts and stays on the start form or leaves through back().
                        if (getPageCount() == 0) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    View.OnClickListener positive = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            createCustomProgress("", getResources().getString(R.string.please_wait));
                                            deleteAllLiveStreamUrl();
                                            showLiveStartView(1);
                                        }
                                    };

                                    View.OnClickListener negative = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            back();
                                        }
                                    };

                                    String msg = getString(R.string.already_broadcasting_on_facebook);
                                    CustomDialog dlg = new CustomDialog(FacebookLiveActivity.this, R.drawable.icon_attention, "", msg, positive, negative);
                                    dlg.show();
                                }
                            });
                        }
                        else {
                            // When pages exist, the page list is built even though a profile video
                            // is live. The argument does not change what is added.
                            createPageListArray(false);
                        }

                    }
                    else {
                        createPageListArray(true);
                    }
                    // The start form is shown at once, behind any dialog posted above.
                    showLiveStartView(1);
                }
                break;
        }
    }

    /**
     * Precondition: mCurLiveInfo is non-null. The picture is loaded on a background thread and set
     * when it arrives.
     */
    private void displayLiveInfo() {
        mLiveTitleText.setText(mCurLiveInfo.title);
        mLiveDescriptionText.setText(mCurLiveInfo.description);
        mUserNameText.setText(mCurLiveInfo.name);
        getUserPictureFromFacebook(mCurLiveInfo.pictureUrl);
    }
    /**
     * Reads the length of accounts.data from the /me response. Returns 0 when accounts or data is
     * missing, because the JSONException path skips the cache update.
     */
    private int getPageCount() {
        try {
            JSONObject accountsJSONObject = mPageInfoJSONObject.getJSONObject("accounts");
            JSONArray accounts = accountsJSONObject.getJSONArray("data");
            mPageCount = accounts.length();
        }
        catch (JSONException e) {
            return 0;
        }

        return mPageCount;
    }

    private LiveInfo findLiveStreamUrl(String searchStreamUrl, int from) {
        try {
            if (mPageInfoJSONObject == null) return null;

            // The profile's name, picture and id are required. Any missing field throws
            // JSONException, and the catch returns null.
            String name = mPageInfoJSONObject.getString("name");
            String token = mAccessToken.getToken();
            String pictureUrl = mPageInfoJSONObject.getJSONObject("picture").getJSONObject("data").getString("url");
            String parentId = mPageInfoJSONObject.getString("id");

            // A profile without live_videos ends a HOME search with null. Any other origin
            // continues into the pages below.
            if (mPageInfoJSONObject.has("live_videos") == false) {
                if (from == HOME)  return null;
            }
            else {
                JSONObject jsonObject = mPageInfoJSONObject.getJSONObject("live_videos");
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    String title = "";
                    String description =  "";
                    JSONObject objectInArray = jsonArray.getJSONObject(i);
                    String status = objectInArray.getString("status");
                    String streamUrl = objectInArray.getString("stream_url");
                    // Only videos with status LIVE are considered. Finished or scheduled entries
                    // are skipped even when their URL matches.
                    if (status.compareTo("LIVE") == 0) {
                        if (searchStreamUrl.isEmpty() == true) {
                            return new LiveInfo(HOME, objectInArray.getString("id"), streamUrl, status, objectInArray.getString("permalink_url"), "", "", name, pictureUrl, token, parentId);
                        }
                        else {
                            if (searchStreamUrl.compareTo(streamUrl) == 0) {
                                if (objectInArray.has("title")) title = objectInArray.getString("title");
                                if (objectInArray.has("description")) description = objectInArray.getString("description");

                                return new LiveInfo(HOME, objectInArray.getString("id"), streamUrl, status, objectInArray.getString("permalink_url"), title, description, name, pictureUrl, token, parentId);
                            }
                        }
                    }
                }
            }

            // A HOME search never looks at pages.
            if (from == HOME) return null;

            // A /me response without accounts throws here, so a search that misses on the profile
            // returns null when no pages were requested.
            JSONObject jsonObject = mPageInfoJSONObject.getJSONObject("accounts");
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objectInArray = jsonArray.getJSONObject(i);
                // The page's name, token and picture replace the profile values for this
                // iteration. parentId keeps the profile id read at the top.
                name = objectInArray.getString("name");
                token = objectInArray.getString("access_token");
                pictureUrl = objectInArray.getJSONObject("picture").getJSONObject("data").getString("url");

                if (objectInArray.has("live_videos")) {
                    JSONObject jsonObject_live_videos = objectInArray.getJSONObject("live_videos");
                    JSONArray jsonArray_live_videos = jsonObject_live_videos.getJSONArray("data");
                    for (int j = 0; j < jsonArray_live_videos.length(); j++) {
                        String title = "";
                        String description =  "";
                        JSONObject objectInArray_live_videos = jsonArray_live_videos.getJSONObject(j);
                        String status = objectInArray_live_videos.getString("status");
                        String streamUrl = objectInArray_live_videos.getString("stream_url");
                        if (status.compareTo("LIVE") == 0) {
                            if (searchStreamUrl.compareTo(streamUrl) == 0) {
                                if (objectInArray_live_videos.has("title")) title = objectInArray_live_videos.getString("title");
                                if (objectInArray_live_videos.has("description")) description = objectInArray_live_videos.getString("description");

                                return new LiveInfo(PAGE, objectInArray_live_videos.getString("id"), streamUrl, status, objectInArray_live_videos.getString("permalink_url"), title, description, name, pictureUrl, token, parentId);
                            }
                        }
                    }

                }
            }
        }
        catch(JSONException e){}
        return null;
    }

    /**
     * Posted to the main thread because the call can come from a network callback. Confirming
     * detaches the URL from the camera using the DELETE_AND_START tag, and declining leaves
     * through back().
     */
    private void showMessage_notFindLiveStreamInFacebook() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                View.OnClickListener positive = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createCustomProgress("", getResources().getString(R.string.please_wait));
                        // A 200 reply is handled in SNSControllerResult: mStreamUrl is cleared and
                        // doNextAction is rerun, so the screen falls back to the start flow.
                        deleteLiveStreamUrl_Pitta(mSerialNum, mCameraServer, mCameraServerPort);
                    }
                };

                View.OnClickListener negative = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        back();
                    }
                };

                String msg = getString(R.string.already_broadcasting_another_facebook_account);
                CustomDialog dlg = new CustomDialog(FacebookLiveActivity.this, R.drawable.icon_attention, "", msg, positive, negative);
                dlg.show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Without this forwarding the login callback registered in setupFacebookStuff is never
        // called.
        mFacebookCallbackManager.onActivityResult(requestCode, responseCode, intent); // <-- 중요
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void finish() {
        super.finish();
        stopGotoLiveCheckTimer();
    }

    @Override
    public void onDestroy() {
        // Stops the tracker that handleFacebookLogin started.
        super.onDestroy();

        mAccessTokenTracker.stopTracking();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Detaches the CloudController listener and reports the current stream URL with GOTO_MAIN
     * false. The end-of-live paths send true instead.
     */
    public void back() {
        mCloudCtr.setSNSControlListener(null);
        Intent intent = new Intent();
        intent.putExtra("SNS_STREAM_URL", mStreamUrl);
        intent.putExtra("TYPE", "facebook");
        intent.putExtra("GOTO_MAIN", false);
        setResult(600, intent);
        this.finish();
    }

    private void sendFacebookLiveStreamUrl(String facebookStreamUrl) {
        String enc = "";
        try {
            enc = URLEncoder.encode(facebookStreamUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        // With no serial or no encoded URL, nothing is sent and no result callback follows, so the
        // wait dialog has to be dismissed here.
        if (mSerialNum.isEmpty() == true || enc == null || enc.isEmpty()) {
            destroyCustomProgress();
            return;
        }

        // The reply arrives in SNSControllerResult under CLOUD_RESULT_SET_SNS_LIVE_STREAM_URL.
        mCloudCtr.setSNSLiveStreamUrl(mSerialNum, mCameraServer, mCameraServerPort, enc, mSNSLiveTimeLimite, "facebook");
    }

    /**
     * Posting to mHandler lets this be called from network threads.
     */
    private void showToastMessage(final String msg) {
        mHandler.post(new Runnable() {
            public void run() {
                Toast.makeText(FacebookLiveActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shown when the camera side answers 409. The dialog's only button deletes the newly created
     * live video, and deleteLiveVideo then closes the screen with result 600.
     */
    private void showNetworkErrorMsg() {
        View.OnClickListener positive = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteLiveVideo();
            }
        };

        String msg = getString(R.string.can_not_camera_setting_msg);
        CustomDialog dlg = new CustomDialog(FacebookLiveActivity.this, R.drawable.dinfo, "", msg, positive, false);
        dlg.show();
    }

    /**
     * Action codes for getLiveVideos. Only the two ALL_LIVE_END values make its callback end the
     * listed videos.
     */
    private final int NO_ACTION = 0;
    private final int ALL_LIVE_END_ACTIOON = 1;
    private final int ALL_LIVE_END_GOTO_BACK =2;
    private final int CHECK_LIVE_STREAMING = 3;
    private final int CHECK_ANOTHER_LIVE_STREAMING = 4;

    // ////////////////////////     CloudController 메시지 처리  ///////////////////////////
    @Override
    public void SNSControllerResult(int tag, int result, String msg) {
        // Dispatches CloudController replies by tag, using HTTP-style result codes. UI work is
        // posted to mHandler because the caller's thread is not guaranteed here.
        PTA_Application.log("i", "Facebook","mode : " + tag + "result : " + result + "     " + msg);

        // A 401 is checked before the tag, so whatever the request, the screen closes with result
        // 999 and GOTO 10.
        if (result == 401) { // Session OUT 됨
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("GOTO", 10);
                    setResult(999, intent);
                    finish();
                }
            });
        }
        else if (tag == CloudController.CLOUD_RESULT_SET_SNS_LIVE_STREAM_URL) {
            // 200 means the camera accepted the URL, so the running panel is shown. 409 shows the
            // error dialog. Any other code shows a toast and deletes the created video.
            if (result == 200) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showLiveInfo();
                    }
                });
            }
            else if (result == 409) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNetworkErrorMsg();
                    }
                });
            }
            else {
                showToastMessage("Facebook Live Fail");
                deleteLiveVideo();
            }

            // The wait dialog opened by the start button is dismissed after every set-URL reply.
            destroyCustomProgress();
        }
        else if (tag == CloudController.CLOUD_RESULT_DELETE_SNS_LIVE_STREAM_URL) {
            // Only success continues to ending the live video and closing the screen. Other codes
            // leave the screen as it is.
            if (result == 200) {
                stopLiveAndGotoBack();
            }
        }
        else if (tag == CloudController.CLOUD_RESULT_ALL_DELETE_SNS_LIVE_STREAM_URL) {
            // Each 200 reply advances the deleteAllLiveStreamUrl chain to the next device. A
            // failed reply stops the chain before stopAllLive.
            if (result == 200) {
                deleteAllLiveStreamUrl();
            }
        }
        else if (tag == CloudController.CLOUD_RESULT_DELETE_SNS_LIVE_AND_START_NEW_LIVE) {
            // On success mStreamUrl is cleared so doNextAction takes its no-stream branch and
            // offers the start flow. On failure the screen closes.
            destroyCustomProgress();

            if (result == 200) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setNextAction(NEXT_CURRENT_LIVE_STREAM_CHECK);
                        mStreamUrl = "";
                        doNextAction();
                    }
                });

            }
            else { //  FAIL
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

        }
    }

    /**
     * Mode 1 shows the start form, mode 2 shows the running panel and mode 0 hides both. Any other
     * value leaves both views unchanged.
     */
    private void showLiveStartView(int mode) {
        if (mode == 1) {
            mLiveStartView.setVisibility(View.VISIBLE);
            mLiveStopView.setVisibility(View.GONE);
        } else if (mode == 2){
            mLiveStartView.setVisibility(View.GONE);
            mLiveStopView.setVisibility(View.VISIBLE);
        } else if (mode == 0){
            mLiveStartView.setVisibility(View.GONE);
            mLiveStopView.setVisibility(View.GONE);
        }
    }

    ///////////////////////////////////////////////////////
    // ActiobBar menu
    ////////////////////////////////////////////////////
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the logout row has an action. The popup is dismissed after any click inside it.
            switch (v.getId()) {
                case R.id.text_actionbarmenu_facebook_logout_bg: {
                    if (mLoginManager != null)
                        mLoginManager.logOut();
                    break;
                }
            }

            mActinonBarMenuPopup.dismiss();
        }
    };

    /**
     * Builds the popup only once, guarded by the null check. The transparent background keeps just
     * the inflated layout visible, and setFocusable lets the popup take input while it is open.
     */
    public void makeActionBarPopupMenu() {
        // popup window가 생성되었는지 확인
        if (mActinonBarMenuPopup == null) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.menu_actionbar_facebook);
            // 레이아웃 inflation 하기 위한 service object 생성
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // R.layout.layout.xml을 inflation하고 그 view의 reference를 취득
            View layoutView = inflater.inflate(R.layout.popup_actionbar_menu_facebook, layout);

            mActinonBarMenuPopup = new PopupWindow(this);
            mActinonBarMenuPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            mActinonBarMenuPopup.setContentView(layoutView);
            mActinonBarMenuPopup.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            mActinonBarMenuPopup.setFocusable(true);
            mActinonBarMenuPopup.setOutsideTouchable(false);

            View tv_menu_login = layoutView.findViewById(R.id.text_actionbarmenu_facebook_logout_bg);

            tv_menu_login.setEnabled(true);
            tv_menu_login.setClickable(true);
            tv_menu_login.setOnClickListener(mClickListener);
        }
    }

    /**
     * Anchors the popup at the top right of the action bar, shifted down to the window y position
     * that getLocationInWindow reports for the background frame.
     */
    public void showActionBarPopupMenu() {
        FrameLayout fl = (FrameLayout) findViewById(R.id.framelayout_facebook_bg);

        int[] xy = new int[2];
        fl.getLocationInWindow(xy);
        mActinonBarMenuPopup.showAtLocation(mActionBar, Gravity.TOP | Gravity.RIGHT, 0, xy[1]);
    }

    ////////////////////////////////////////////////
    private void deleteLiveStreamUrl() {
        // Asks the camera side to remove its stream URL. The reply tag routes a 200 to
        // stopLiveAndGotoBack.
        mCloudCtr.deleteSNSLiveStreamUrl(CloudController.CLOUD_RESULT_DELETE_SNS_LIVE_STREAM_URL, mSerialNum, mCameraServer, mCameraServerPort);
    }

    /**
     * Same removal request, but the DELETE_AND_START tag makes a 200 restart the stream check
     * instead of closing.
     */
    private void deleteLiveStreamUrl_Pitta(String serialNo, String lbNo, String lbPort) {
        mCloudCtr.deleteSNSLiveStreamUrl(CloudController.CLOUD_RESULT_DELETE_SNS_LIVE_AND_START_NEW_LIVE, serialNo, lbNo, lbPort);
    }

    /**
     * Cache of the parsed device array plus a cursor, so deleteAllLiveStreamUrl can resume across
     * the asynchronous replies.
     */
    private JSONArray mDeviceListJSONArray = null;
    private int deleteLiveUrlCount = 0;
    /**
     * Sends at most one delete per call and returns. Each 200 reply calls it again, and when the
     * cursor passes the end it resets and ends every live video. Example with devices [A facebook
     * url, B no url, C facebook url]: call 1 deletes A with the cursor at 1, call 2 skips B and
     * deletes C with the cursor at 3, and call 3 resets and runs stopAllLive.
     */
    private void deleteAllLiveStreamUrl() {
        try
        {
            if (mDeviceListJSONArray == null) {
                JSONObject jsonObject = new JSONObject(mDeviceList);
                mDeviceListJSONArray = jsonObject.getJSONArray("device");
            }

            // An empty device array returns without reaching stopAllLive, so no live video is
            // ended on this path.
            if (mDeviceListJSONArray == null || mDeviceListJSONArray.length() == 0) return;

            while (deleteLiveUrlCount < mDeviceListJSONArray.length()) {
                JSONObject jsonObjectInArray = mDeviceListJSONArray.getJSONObject(deleteLiveUrlCount);
                String serial = jsonObjectInArray.getString("serial");
                String lbServer = jsonObjectInArray.getString("server_name");
                String lbPort = jsonObjectInArray.getString("server_port");
                String streamUrl = jsonObjectInArray.getString("stream_url");
                String snsType = jsonObjectInArray.getString("sns_type");

                // Only devices that carry a non-empty URL and the facebook SNS type are sent a
                // delete.
                if (streamUrl != null && streamUrl.isEmpty() == false && snsType.compareTo("facebook") == 0) {
                    mCloudCtr.deleteSNSLiveStreamUrl(CloudController.CLOUD_RESULT_ALL_DELETE_SNS_LIVE_STREAM_URL, serial, lbServer, lbPort);
                    // The count advances before returning, so the next call resumes after this
                    // device.
                    deleteLiveUrlCount++;
                    return;
                }
                deleteLiveUrlCount++;
            }

            // The cache and cursor are reset here, so a later call starts parsing mDeviceList from
            // the beginning again.
            if (deleteLiveUrlCount >= mDeviceListJSONArray.length()) {
                mDeviceListJSONArray = null;
                deleteLiveUrlCount = 0;
                mStreamUrl = "";

                stopAllLive();
            }
        }
        catch(JSONException e)
        {
        }
    }

    /**
     * Lists the user's live videos, and the callback ends every one that is LIVE.
     */
    private void stopAllLive() {
        getLiveVideos(ALL_LIVE_END_ACTIOON);
    }


    /**
     * Sends the end request for the current video and closes the screen without waiting for that
     * request's reply. mCurLiveInfo must be non-null.
     */
    private void stopLiveAndGotoBack() {
        endLiveVideo(mCurLiveInfo.liveId);

        mCloudCtr.setSNSControlListener(null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("SNS_STREAM_URL", mStreamUrl);
                intent.putExtra("TYPE", "facebook");
                intent.putExtra("GOTO_MAIN", true);
                setResult(600, intent);
                finish();
            }
        });

    }

    /**
     * Ends each LIVE entry in the last live_videos listing. A missing data array is swallowed, and
     * the wait dialog is still dismissed.
     */
    private void liveAllStop(final int action) {
        try {
            JSONArray jsonArray = mLiveListJSONObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objectInArray = jsonArray.getJSONObject(i);
                if (objectInArray.getString("status").compareTo("LIVE") == 0) {
                    String liveId = objectInArray.getString("id");
                    endLiveVideo(liveId);
                }

            }
        }
        catch (JSONException e) {}

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                destroyCustomProgress();
            }
        });

        // Clearing mStreamUrl here means any result sent afterwards reports no active stream.
        mStreamUrl = "";

        // ALL_LIVE_END_GOTO_BACK closes the screen with GOTO_MAIN true. Any other action shows the
        // start form again.
        if (action == ALL_LIVE_END_GOTO_BACK) {
            mCloudCtr.setSNSControlListener(null);
            Intent intent = new Intent();
            intent.putExtra("SNS_STREAM_URL", mStreamUrl);
            intent.putExtra("TYPE", "facebook");
            intent.putExtra("GOTO_MAIN", true);
            setResult(600, intent);
            finish();
        }
        else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showLiveStartView(1);
                }
            });
        }
    }

    ////////////////////////////////////////////////

    private class HomeAction extends ActionBar.AbstractAction {
        /**
         * Back icon and its pressed state, which run back() like the hardware back key.
         */
        public HomeAction() {
            super(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
        }

        @Override
        public void performAction(View view) {
            back();
        }

    }

    /**
     * Action without an icon whose tap opens the action bar popup menu.
     */
    private class menuAction extends ActionBar.AbstractAction {
        protected menuAction() {
            super(0);
        }

        @Override
        public void performAction(View view) {
            FacebookLiveActivity.this.showActionBarPopupMenu();
        }
    }


    //////////////////////////////////////
    //live info
    private JSONObject mLiveListJSONObject;
    /**
     * Response from getHomeAndPageInfo's /me request. doNextAction, findLiveStreamUrl,
     * getPageCount and createPageListArray all read it.
     */
    private JSONObject mPageInfoJSONObject;

    /**
     * Shares the value 100 with ALL. findLiveStreamUrl compares only against HOME, so both values
     * search the pages.
     */
    private final int NEXT_CURRENT_LIVE_STREAM_CHECK = 100;
    /**
     * -1 selects no case in doNextAction.
     */
    private int mNextAction = -1;

    /**
     * Where an entry lives: HOME for the user's profile, PAGE for a managed page, ALL as the
     * LiveInfo default.
     */
    private final int ALL = 100;
    private final int HOME = 101;
    private final int PAGE = 102;

    private LiveInfo mCurLiveInfo = null;


    private ProgressDialog progress_dialog;

    /**
     * Dismisses any open dialog before showing a new one, so at most one wait dialog exists. While
     * the activity is finishing, nothing new is shown.
     */
    void createCustomProgress(String title, String msg) {
        //이미 객체가 생성되어 있다면 기존 객체를 삭제한다.
        destroyCustomProgress();

        if (!isFinishing()) {
            //새로운 객체를 생성한다.
            progress_dialog = new ProgressDialog(this, 3); // ProgressDialog.THEME_HOLO_LIGHT
            progress_dialog.getWindow().setGravity(Gravity.CENTER);

            progress_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress_dialog.setMessage(msg);
            progress_dialog.setTitle(title);
            progress_dialog.setCancelable(false);
            progress_dialog.show();
        }
    }

    /**
     * Safe to call repeatedly, because the null check turns a second call into a no-op.
     */
    void destroyCustomProgress() {
        if (progress_dialog != null) {
            progress_dialog.dismiss();
            progress_dialog = null;
        }
    }

    /**
     * POSTs to /{id}/live_videos with public privacy and the typed title and description. On
     * success it stores the returned id and URLs and passes the stream URL to the camera. On a
     * Graph error it shows the message and stops.
     */
    private void getStreamURL(String id) {

        String path = "/" + id + "/live_videos";

        GraphRequest request = GraphRequest.newPostRequest(
                AccessToken.getCurrentAccessToken(),
                path,
                null,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        FacebookRequestError error = response.getError();
                        if (error != null) {
                            destroyCustomProgress();
                            String errorMessage = error.getErrorMessage();

                            CustomDialog cd = new CustomDialog(FacebookLiveActivity.this, R.drawable.dinfo, getString(R.string.msg_error), errorMessage, true, false);
                            cd.show();
                            return;
                        }

                        JSONObject json_ob = response.getJSONObject();
                        try {
                            // If a key is missing, the parse stops at that field, earlier fields
                            // keep their new values, and sendFacebookLiveStreamUrl still runs with
                            // whatever mStreamUrl holds.
                            mLiveId = json_ob.getString("id");
                            mStreamUrl = json_ob.getString("stream_url");
                            mSecureStreamUrl = json_ob.getString("secure_stream_url");

                            PTA_Application.log("i", "Facebook", mStreamUrl);
                        } catch (JSONException e) {

                        }


                        sendFacebookLiveStreamUrl(mStreamUrl);
                    }
                });

        Bundle parameter = new Bundle();

        // The privacy parameter is sent as the JSON text {"value":"EVERYONE"}.
        JSONObject privacyJSONObj = new JSONObject();
        try{
            privacyJSONObj.put("value","EVERYONE");
        } catch (JSONException e) {

        }


        parameter.putString("privacy", privacyJSONObj.toString());
        parameter.putString("title", mFacebookLiveTitleEditText.getText().toString());
        parameter.putString("description",mFacebookLiveDescriptionEditText.getText().toString());

        request.setParameters(parameter);
        request.executeAsync();
    }

    /**
     * Switches to the running panel, starts the countdown that enables the watch button, and
     * fetches the details of the new video.
     */
    private void showLiveInfo() {
        showLiveStartView(2);
        startGotoLiveCheckTimer();
        getLiveInfo(mLiveId);
    }

    /**
     * GETs /{mUserId}/live_videos and stores the response. Only the two ALL_LIVE_END actions go on
     * to end the listed videos.
     */
    private void getLiveVideos(final int checkTurnOfOrBack) {
        String path = "/" + mUserId + "/live_videos";

        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                path,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        mLiveListJSONObject = response.getJSONObject();
                        if (checkTurnOfOrBack == ALL_LIVE_END_ACTIOON || checkTurnOfOrBack == ALL_LIVE_END_GOTO_BACK) {
                            liveAllStop(checkTurnOfOrBack);
                        }
                    }
                });
        request.executeAsync();
    }

    /**
     * Snapshot of one live video together with the owner details that displayLiveInfo and the
     * watch button need. part is HOME or PAGE.
     */
    class LiveInfo {
        private int part = ALL;
        private String liveId = "";
        private String streamUrl = "";
        private String status = "";
        private String permalinkUrl = "";
        private String title = "";
        private String description = "";
        private String name = "";
        private String pictureUrl = "";
        private String accessToken = "";
        private String parentId = ""; // PARENT ID or USER ID

        public LiveInfo(int part, String id, String streamUrl, String status, String permalinkUrl, String title, String description, String name, String pictureUrl, String accessToken, String parentId) {
            this.part = part;
            this.liveId = id;
            this.streamUrl = streamUrl;
            this.status = status;
            this.permalinkUrl = permalinkUrl;
            this.title = title;
            this.description = description;
            this.name = name;
            this.pictureUrl = pictureUrl;
            this.accessToken = accessToken;
            this.parentId = parentId;
        }
    }

    /**
     * GETs the video's fields, including its "from" owner. It builds mCurLiveInfo from the owner
     * when present and otherwise from mCurPageInfo, then shows it. mCurPageInfo must be non-null
     * before the response arrives.
     */
    private void getLiveInfo(String liveId) {

        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                liveId,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        JSONObject dataJSONObject = response.getJSONObject();
                        try {
                            String id = dataJSONObject.getString("id");
                            String status = dataJSONObject.getString("status");
                            String permalinkUrl = dataJSONObject.getString("permalink_url");
                            String streamUrl = dataJSONObject.getString("stream_url");
                            String title = "";
                            String description = "";
                            if (dataJSONObject.has("title")) {
                                title = dataJSONObject.getString("title");
                            }
                            if (dataJSONObject.has("description")) {
                                description = dataJSONObject.getString("description");
                            }
                            // When the response has no "from" object, the name, picture, id and
                            // token come from the spinner entry in mCurPageInfo.
                            if (dataJSONObject.has("from")) {
                                JSONObject fromJSONObject = dataJSONObject.getJSONObject("from");
                                String userId = fromJSONObject.getString("id");
                                String token = "";
                                if (fromJSONObject.has("access_token")) {
                                    token = fromJSONObject.getString("access_token");
                                }
                                String name = fromJSONObject.getString("name");
                                String pictureUrl = fromJSONObject.getJSONObject("picture").getJSONObject("data").getString("url");
                                mCurLiveInfo = new LiveInfo(mCurPageInfo.part, id, streamUrl, status, permalinkUrl, title, description, name, pictureUrl, userId, token);
                            }
                            else {
                                mCurLiveInfo = new LiveInfo(mCurPageInfo.part, id, streamUrl, status, permalinkUrl, title, description, mCurPageInfo.pageName, mCurPageInfo.pictureUrl, mCurPageInfo.pageId, mCurPageInfo.pageAccessToken);
                            }
                            displayLiveInfo();
                        } catch (JSONException e) {}
                    }
                });
        Bundle parameter = new Bundle();
        parameter.putString("fields","id,status,from{id,name,picture,access_token},description,title,permalink_url,stream_url,embed_html");

        request.setParameters(parameter);
        request.executeAsync();
    }

    /**
     * Prefixes the site's base address to the relative permalink path and opens the result with
     * ACTION_VIEW.
     */
    private void gotoPermalinkUrl(final String permalinkStr) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveEmbedHtml = "https://www.facebook.com" + permalinkStr;

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mLiveEmbedHtml));
                startActivity(intent);
            }
        });
    }


    /**
     * Countdown value shared by the timer thread and the runnables it posts.
     */
    private int checkCount = 10;
    private Timer gotoLiveCheckTimer = null;
    /**
     * Shows 10 at once and then ticks each second after a one-second delay. Each tick posts the
     * count and decrements it, and when the count drops below zero on the eleventh tick the timer
     * stops and the watch button is enabled. Restarting resets the count to 10.
     */
    private void startGotoLiveCheckTimer() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mGotoFacebookText.setText(Integer.toString(checkCount));
                    }
                });
                checkCount--;
                if (checkCount < 0) {
                    stopGotoLiveCheckTimer();

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mGotoFacebookBtn.setEnabled(true);
                            mGotoFacebookText.setText(getString(R.string.watch_in_facebook));
                        }
                    });

                }
            }};
        checkCount = 10;
        mGotoFacebookBtn.setEnabled(false);
        mGotoFacebookText.setText(Integer.toString(checkCount));

        gotoLiveCheckTimer= new Timer();
        gotoLiveCheckTimer.schedule(timerTask, 1000, 1000); //Timer 실행
    }

    /**
     * Cancels and purges the timer and drops the reference. Any exception is ignored, so calling
     * this without a running timer is harmless.
     */
    private void stopGotoLiveCheckTimer() {
        try {
            if (gotoLiveCheckTimer != null) {
                gotoLiveCheckTimer.cancel();
                gotoLiveCheckTimer.purge();
                gotoLiveCheckTimer = null;
            }
        }
        catch (Exception e) {

        }
    }
    /**
     * POSTs end_live_video=true to the video's node using the current token, and writes the
     * response JSON into the info view.
     */
    private void endLiveVideo(String liveId) {
        GraphRequest request = GraphRequest.newPostRequest(
                AccessToken.getCurrentAccessToken(),
                liveId,
                null,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        info.setText(response.getJSONObject().toString());
                    }
                });

        Bundle parameter = new Bundle();
        parameter.putString("end_live_video", "true");

        request.setParameters(parameter);
        request.executeAsync();
    }

    /**
     * Sends an HTTP DELETE for mLiveId. Whatever the response, the listener is detached and the
     * screen closes with an empty SNS_STREAM_URL and GOTO_MAIN true.
     */
    private void deleteLiveVideo() {
        Bundle params = new Bundle();
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                mLiveId,
                params,
                HttpMethod.DELETE,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {

                        if (response.getJSONObject() != null) info.setText(response.getJSONObject().toString());

                        mCloudCtr.setSNSControlListener(null);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mStreamUrl = "";
                                Intent intent = new Intent();
                                intent.putExtra("SNS_STREAM_URL", mStreamUrl);
                                intent.putExtra("TYPE", "facebook");
                                intent.putExtra("GOTO_MAIN", true);
                                setResult(600, intent);
                                finish();
                            }
                        });
                    }
                });
        request.executeAsync();
    }

    /**
     * Downloads and decodes the picture on a new thread and sets the bitmap on the main thread. On
     * IOException the image is left unchanged.
     */
    private void getUserPictureFromFacebook(final String pictureUrl) {
        new Thread() {
            public void run() {
                try {
                    URL myUrl = new URL(pictureUrl);
                    HttpURLConnection conn = (HttpURLConnection)myUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();

                    InputStream stream = conn.getInputStream();
                    final Bitmap img;
                    try {
                        img = BitmapFactory.decodeStream(stream);
                    } finally {
                        stream.close();
                        conn.disconnect();
                    }

                    mHandler.post(new Runnable() {
                        public void run() {
                            mUserPictureImage.setImageBitmap(img);
                        }
                    });

                } catch (IOException e) {
                }


            } // end run()
        }.start();
    }
    /**
     * Entries shown in the page spinner, built by createPageListArray. Spinner positions index
     * directly into this list.
     */
    ArrayList<PageInfo> mPageInfoArray = new ArrayList<PageInfo>();
    /**
     * GETs /me/accounts with the tasks field. If any page lists CREATE_CONTENT, the following /me
     * request adds the accounts block with page tokens and live videos. Otherwise only profile
     * fields are requested.
     */
    private void getPagePermissionInfo() {
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/accounts",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        boolean live_create = false;
                        // A null response is replaced by an empty object. Its missing data array
                        // throws, which leaves live_create false.
                        JSONObject jsonObject = response.getJSONObject() != null ? response.getJSONObject() : new JSONObject();
                        try {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjectInArray = jsonArray.getJSONObject(i);
                                JSONArray tasks = jsonObjectInArray.getJSONArray("tasks");
                                for (int j = 0; j < tasks.length(); j++) {
                                    if (tasks.getString(j).compareTo("CREATE_CONTENT") == 0) {
                                        live_create = true;
                                        break;
                                    }
                                }
                                if (live_create) break;
                            }
                        } catch (JSONException e) {
                        }

                        if (live_create) {
                            getHomeAndPageInfo("id,picture,name,live_videos{stream_url,title,description,status,permalink_url},accounts{id,picture{url},access_token,tasks,name,live_videos{stream_url,title,description,status,permalink_url}}");
                        }
                        else {
                            getHomeAndPageInfo("id,picture,name,live_videos{stream_url,title,description,status,permalink_url}");
                        }
                    }
                });
        Bundle parameter = new Bundle();
        parameter.putString("fields","tasks");

        request.setParameters(parameter);
        request.executeAsync();
    }

    /**
     * GETs /me with the given field list. A null response shows a no-data dialog whose button
     * closes the screen, and any other response runs doNextAction.
     */
    private void getHomeAndPageInfo(String requestStr) {
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/me",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        mPageInfoJSONObject = response.getJSONObject();
                        if (mPageInfoJSONObject == null) {
                            View.OnClickListener positive = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.putExtra("SNS_STREAM_URL", mStreamUrl);
                                    intent.putExtra("TYPE", "facebook");
                                    intent.putExtra("GOTO_MAIN", true);
                                    setResult(600, intent);
                                    finish();
                                }
                            };

                            String msg = getString(R.string.no_data);
                            CustomDialog dlg = new CustomDialog(FacebookLiveActivity.this, R.drawable.icon_attention, "", msg, positive, false);
                            dlg.show();
                            return;
                        }

                        doNextAction();
                    }
                });

        Bundle parameter = new Bundle();
        parameter.putString("fields",requestStr);

        request.setParameters(parameter);
        request.executeAsync();
    }

    /**
     * Rebuilds mPageInfoArray from the accounts block, one selectable PAGE entry per page with its
     * tasks. It then shows the spinner if some page allows CREATE_CONTENT, and otherwise explains
     * that a page is needed.
     */
    private void createPageListArray(boolean isAllowCreateContent) {
        mPageInfoArray.clear();

        if (mPageInfoJSONObject == null) return;
        JSONObject jsonObject = mPageInfoJSONObject;


        try {
            // the home profile has to carry these fields
            jsonObject.getString("id");
            jsonObject.getString("name");
            jsonObject.getJSONObject("picture").getJSONObject("data").getString("url");
            // The accounts block is optional. Without it the list stays empty, and
            // checkPagePermission leads to the dialog.
            if (jsonObject.has("accounts")) {
                JSONObject accountObject = jsonObject.getJSONObject("accounts");
                if (accountObject != null) {
                    JSONArray jsonArray = accountObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objectInArray = jsonArray.getJSONObject(i);
                        String pageId = objectInArray.getString("id");
                        String pageName = objectInArray.getString("name");
                        String pageAccessToken = objectInArray.getString("access_token");
                        String pictureUrl = objectInArray.getJSONObject("picture").getJSONObject("data").getString("url");

                        // Each page must carry tasks. A page without them throws, which aborts the
                        // build and leaves only the pages added so far, with no spinner and no
                        // dialog.
                        JSONArray jsonArray1 = objectInArray.getJSONArray("tasks");
                        ArrayList pagePermissionArray = new ArrayList();
                        if (jsonArray1 != null && jsonArray1.length() > 0) {
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                pagePermissionArray.add(jsonArray1.getString(j));
                            }
                        }
                        mPageInfoArray.add(new PageInfo(PAGE, pageId, pageName, pageAccessToken, pagePermissionArray, pictureUrl, true));
                    }
                }
            }

            // The adapter is installed after a one-second delay, which lets the picture threads
            // started by PageInfo run before the rows are drawn.
            if (checkPagePermission()) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setPageListAdapter();
                    }
                }, 1000);
            }
            else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        View.OnClickListener positive = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                back();
                            }
                        };

                        String msg = getString(R.string.need_facebook_page);
                        CustomDialog dlg = new CustomDialog(FacebookLiveActivity.this, R.drawable.icon_attention, "", msg, positive, false);
                        dlg.show();
                    }
                });
            }

        } catch (JSONException e) {
        }
    }

    /**
     * Returns true as soon as any PAGE entry lists CREATE_CONTENT, and false for an empty list.
     * Example: tasks [ANALYZE] then [CREATE_CONTENT, MODERATE] returns true at the second page.
     */
    private boolean checkPagePermission() {
        int sz = mPageInfoArray.size();

        if (sz == 0) return false;
        for (int i = 0; i < sz; i++) {
            PageInfo pageInfo = mPageInfoArray.get(i);
            if (pageInfo.getPart() == PAGE) {
                ArrayList<String> pagePermissionArray = pageInfo.getPagePermissionArray();
                for (int j = 0; j < pagePermissionArray.size(); j++) {
                    if (pagePermissionArray.get(j).compareTo("CREATE_CONTENT") == 0) return true;
                }
            }
        }
        return false;
    }

    /**
     * Installs a new adapter on the main thread and selects the first selectable entry. The
     * spinner's selection listener from onCreate then applies that page's token.
     */
    private void setPageListAdapter() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PageListAdapter pageListAdapter = new PageListAdapter(FacebookLiveActivity.this, R.layout.spinner_model_select, mPageInfoArray);
                // set adapter to spinner
                mPageSelectSpinner.setAdapter(pageListAdapter);

                for (int i = 0; i < mPageInfoArray.size(); i++) {
                    if (mPageInfoArray.get(i).canSelect == false) continue;
                    if (mPageSelectSpinner.getSelectedItemPosition() != i) mPageSelectSpinner.setSelection(i);
                    break;
                }
            }
        });
    }
    /**
     * One spinner entry. canSelect controls the greyed text and the confirmation path, and
     * pictureBitmap stays null until its download finishes.
     */
    private class PageInfo {
        public int part;
        public String pageId;
        public String pageName;
        public String pictureUrl;
        public Bitmap pictureBitmap;
        public String pageAccessToken;
        public ArrayList<String> pagePermissionArray = null;
        public boolean canSelect = true;

        /**
         * Starts the picture download only for a non-empty URL. Until the download finishes, the
         * adapter shows the default picture.
         */
        public PageInfo(int part, String id, String name, String pageAccessToken, ArrayList<String> pagePermissionArray, String pictureUrl, boolean canSelect) {
            this.part = part;
            pageId = id;
            pageName = name;
            this.pageAccessToken = pageAccessToken;
            this.pagePermissionArray = pagePermissionArray;
            this.pictureUrl = pictureUrl;
            if (this.pictureUrl != null && this.pictureUrl.isEmpty() == false) {
                getPicture(this.pictureUrl);
            }
            this.canSelect = canSelect;
        }

        public int getPart() {
            return part;
        }
        public ArrayList<String> getPagePermissionArray() {
            return pagePermissionArray;
        }
        /**
         * Sets pictureBitmap from a background thread. Rows drawn before that keep the default
         * image until they are drawn again.
         */
        private void getPicture(final String url) {
            new Thread() {
                public void run() {
                    try {
                        URL myUrl = new URL(url);
                        HttpURLConnection conn = (HttpURLConnection)myUrl.openConnection();
                        conn.setDoInput(true);
                        conn.connect();

                        InputStream stream = conn.getInputStream();
                        try {
                            pictureBitmap = BitmapFactory.decodeStream(stream);
                        } finally {
                            stream.close();
                            conn.disconnect();
                        }

                    } catch (IOException e) {
                    }
                } // end run()
            }.start();
        }
    }

    /**
     * Uses the same custom row for the closed spinner and its drop-down list.
     */
    public class PageListAdapter extends ArrayAdapter{
        ArrayList<PageInfo> mPageList = null;

        Context context = null;

        public PageListAdapter(Context context, int custom_spinner_itemId, ArrayList<PageInfo> list) {
            super(context, custom_spinner_itemId, list);
            this.context = context;
            mPageList = list;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Inflates a row only when none is recycled, then fills it with the entry's picture, or
         * the default, and its page name.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                convertView = layoutInflater.inflate(R.layout.spinner_sns_page_select, parent, false);
            }

            ImageView ImgCoverImage=(ImageView)convertView.findViewById(R.id.image_page_picture);
            if (mPageList.get(position).pictureBitmap != null) {
                ImgCoverImage.setImageBitmap(mPageList.get(position).pictureBitmap);
            }
            else {
                ImgCoverImage.setBackgroundResource(R.drawable.facebook_picture_default);
            }
            TextView title = (TextView) convertView.findViewById(R.id.label_page_select);
            // Selectable entries use opaque grey, and unselectable ones use the same grey with
            // alpha 0x90, about 56 percent opacity.
            if (mPageList.get(position).canSelect) title.setTextColor(0xFF626262);
            else title.setTextColor(0x90626262);
            title.setText(mPageList.get(position).pageName);

            return convertView;

        }
    }

}
