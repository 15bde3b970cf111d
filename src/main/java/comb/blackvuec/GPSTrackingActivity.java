/*
 * Shows one camera's recorded drives on a map page inside a WebView and lets the user pick days
 * and drives, list the track points, play the video recorded at a point and download those videos.
 * onCreate asks CloudController for the drive list, and GPSTrackingResult turns the reply into
 * per-drive records and a set of calendar days, then loads the map URL for the first drive. The
 * page reports back through intercepted navigation URLs (map bounds, marker selection, play
 * requests) and through a JavaScript bridge that delivers track JSON; parseTrackInfo groups that
 * JSON per drive before the track-list overlay opens. Playback and download choose a source per
 * camera direction, request a URL through CloudController and finish in cloudControllerResult,
 * which starts the player activity or downloads files one after another. These callbacks share
 * state through activity fields and post their UI work to mHandler.
 */
package comb.blackvuec;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import comb.ctrl.CloudController;
import comb.ctrl.CloudUserPermissionController;
import comb.fragment.GPSTrackingSelectDate;
import comb.fragment.GPSTrackingTrackList;
import comb.fragment.GPSTrackingWebView;
import comb.gui.ActionBar;
import comb.gui.CloudUnderMenu;
import comb.gui.CustomDialog;
import comb.gui.CustomProgressDialog;
import comb.gui.TitleBar;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with CloudController for three kinds of callbacks: GPS tracking replies,
 * general cloud replies (file URLs, downloads, login retry, permission errors) and download
 * progress. Replies that touch views are posted to mHandler, which onCreate creates on the main
 * thread.
 */
public class GPSTrackingActivity  extends AppCompatActivity implements CloudController.GPSTrackingListener, CloudController.CloudControllerListener, CloudController.CloudCtrFileDownloadProgressListener {
    private CloudController mCloudCtr = null;    // CloudController

    private ActionBar mActionBar;
    private TitleBar mTitleBar;

    private MaterialCalendarView materialCalendarView;

    public static final int RESULT_GPS_TRACKING_STOP = 20000;

    /**
     * Both values are in seconds and are set once by createView, from the current GMT time passed
     * through GPSTrackingWebView.UTCToLocalTime.
     */
    private long mGpsTrackingStartTime = 0;
    private long mGpsTrackingEndTime = 0;

    private WebView mWebView = null;

    /**
     * Keys are "yy-MM-dd" strings of UTC days that a drive touches, each mapped to "true";
     * GPSTrackingResult fills it and replaceFragment hands it to the date picker fragment.
     */
    private HashMap<String, String> mDataHaveDay = new HashMap<>();

    private CloudUnderMenu    mUnderMenu = null;

    private Fragment mCurFragment = null;
    /**
     * 0 means only the map is showing, 1 the date picker overlay and 2 the track list overlay;
     * back() and both action-bar buttons branch on this value.
     */
    private int mCurFragmentMode = 0;

    private FragmentManager mFragmentManager = null;
    /**
     * replaceFragment begins the transaction at once but commits it inside a Runnable posted to
     * mHandler, which reads this field when it runs; back() uses it for its hide transactions.
     */
    private FragmentTransaction mFragmentTransaction = null;

    private ProgressDialog progress_dialog;
    private CustomProgressDialog download_progress_dialog;

    private Handler mHandler;

    private String mCameraModel = "";
    private String mCameraLabel = "";
    private String mSerialNumber = "";

    /**
     * Raw track JSON last delivered by the page through AndroidWebBridge.getTrackData.
     */
    private String mTrackDateList = "";

    /**
     * Held between the auto-upload URL reply and the later GPS-data download reply, so that
     * startEventAutoUploadFilePlay can be called with them once the GPS file is ready.
     */
    private String mEAUFileName = "";
    private String mEAUFileUrl = "";

    private String mMapType = "";
    private String mSpeedUnit = "";
    /**
     * Read from the intent and forwarded only when an event auto-upload file is played.
     */
    private boolean mUseGPSAllow = true;

    /**
     * Status taken from the page's onUpdatedMap message; when it is nonzero, parseTrackInfo tests
     * each point's location against mGpsTrackingBounds.
     */
    private int mTrackDataStatus = 0;
    private LatLngBounds mGpsTrackingBounds = null;

    /**
     * Drive-number string passed unchanged to getGPSTrackingUrl; set to the first drive after the
     * drive list loads and replaced by selectDriveNumber.
     */
    private String mSelectedDriveNumbers = "";

    /**
     * -1 means nothing is selected. Every path that sets one of these two resets the other to -1,
     * so at most one of them holds a real drive number or sid at a time.
     */
    private int mSelectDrive = -1;
    private int mSelectSid = -1;

    /**
     * Kept as a string; play and download go ahead only when it equals "true".
     */
    private String mIsB2BUser = "false";
    private boolean mIsOnline = false;

    GPSTrackingSelectDate mGPSTrackingSelectDateFragment = null;
    GPSTrackingTrackList mGPSTrackingTrackListFragment = null;

    /**
     * Appended to once for each entry of the drive-list reply, in response order, and passed to
     * both overlay fragments.
     */
    ArrayList<GpsTrackingDriveInfo> mDriveInfo = new ArrayList<>();

    /**
     * Rebuilt from scratch by every parseTrackInfo call and passed to the track list fragment.
     */
    private ArrayList<GPSTrackingActivity.DriveGroupInfo> mDriveGroupInfoList = new ArrayList<>();

    private PendingIntent mPpendingIntent = null;

    /**
     * Download queue for the current batch. mActionFileIndex is the entry to start next;
     * fileDownloadToInternalMemory increments it only after it has started a transfer, so while a
     * URL lookup is pending it still points at the entry waiting for that URL.
     */
    private ArrayList<DownloadFileInfo> mDownloadFileInfoArray = null;
    private String mFileDownloadPath = "";
    private String mDownloadFileFullName = "";
    private String mCopyFileIndexAndTotal = "";
    private int mActionFileIndex = 0;
    private int mSelectFileCount = 0;

    /**
     * Computed by startFilePlay(info): a lower value plays first, 100 means the direction has no
     * usable file, and -1 is forced for a DMS interior file so that it always wins.
     */
    int mPlayFrontPriority = -1;
    int mPlayRearPriority = -1;
    int mPlayInteriorPriority = -1;


    /**
     * Direction chosen to play first: 0 front, 1 rear, 2 interior, -1 none.
     */
    int mPlayDirection = -1;

    int mPlayFrontType = -1;            // original , subtitle , rid-sub
    int mPlayRearType = -1;
    int mPlayInteriorType = -1;
    /**
     * Names and record ids copied from the chosen DriveAndTrackInfo by startFilePlay(info). They
     * are forwarded unchanged in the player intent, and onActivityResult reuses them to build a
     * download for the direction the player returns.
     */
    String mPlayOrgFrontFileName = "";
    String mPlaySubFrontFileName = "";
    String mPlayFrontRid = "";

    String mPlayOrgRearFileName = "";
    String mPlaySubRearFileName = "";
    String mPlayRearRid = "";

    String mPlayOrgInteriorFileName = "";
    String mPlaySubInteriorFileName = "";
    String mPlayInteriorRid = "";

    /**
     * Live recording name; it is offered only for the front direction, in both play and download.
     */
    String mPlayLiveRecFileName = "";

    /**
     * Record id of a direction other than the one being played: the rear id when front plays
     * first, otherwise the front id.
     */
    private String mEAUFileRid_otherDirection = "";

    // FILE_PLAY_TYPE
    public static final int FILE_ORG = 0;
    public static final int FILE_SUB = 1;

    // FILE_LOCATION
    public static final int FILE_LIVE_AUTO_UPLOAD = 3;

    /**
     * Source-type codes stored in the mPlay*Type fields alongside FILE_ORG (0) and FILE_SUB (1);
     * the event value 2 and the live value 3 never equal those two, so the play dispatch can tell
     * all four apart.
     */
    public static final int FILE_EVENT_AOTO_UPLOAD = 2;
    public static final int DOWNLOAD_EVENT_AUTO_UPLOAD = 1;
    public static final int DOWNLOAD_CLOUD = 0;

    // GPS Tracking Info Type
    public static final int  INFO_TRACK = 0;
    /**
     * Values for DriveAndTrackInfo.infoType. INFO_TRACK_PARKING_SUB marks a point that continues a
     * parking run at an unchanged position; INFO_DRIVE marks a drive header row.
     */
    public static final int  INFO_DRIVE = 1;
    public static final int  INFO_TRACK_PARKING_SUB = 2;

    /**
     * Bit set sent to the player as SECOND_EXIST: 1, 2 and 4 for front, rear and interior having a
     * source, plus 0x10000, 0x20000 or 0x40000 for the direction that plays first.
     */
    int mMultiFileSupport = 0;

    /**
     * Name last passed to startS3FilePlay; startCloudFilePlay sends it as FILE_NAME once the
     * presigned URL arrives.
     */
    String mS3FileName = "";

    /**
     * Extra keys shared by both player intents, so the player receives all three directions'
     * types, names and record ids whichever direction it starts with.
     */
    public static final String GPS_TRACKING_FILE_PLAY = "IS_GPS_TRACKING_FILE_PLAY";
    public static final String GPS_TRACKING_FILE_PLAY_FRONT_TYPE = "PLAY_FRONT_TYPE";
    public static final String GPS_TRACKING_FILE_PLAY_REAR_TYPE = "PLAY_REAR_TYPE";
    public static final String GPS_TRACKING_FILE_PLAY_INTERIOR_TYPE = "PLAY_INTERIOR_TYPE";
    public static final String GPS_TRACKING_FILE_PLAY_ORG_FRONT_FILE_NAME = "PLAY_ORG_FRONT_FILE_NAME";
    public static final String GPS_TRACKING_FILE_PLAY_ORG_REAR_FILE_NAME = "PLAY_ORG_REAR_FILE_NAME";
    public static final String GPS_TRACKING_FILE_PLAY_ORG_INTERIOR_FILE_NAME = "PLAY_ORG_INTERIOR_FILE_NAME";
    public static final String GPS_TRACKING_FILE_PLAY_SUB_FRONT_FILE_NAME = "PLAY_SUB_FRONT_FILE_NAME";
    public static final String GPS_TRACKING_FILE_PLAY_SUB_REAR_FILE_NAME = "PLAY_SUB_REAR_FILE_NAME";
    public static final String GPS_TRACKING_FILE_PLAY_SUB_INTERIOR_FILE_NAME = "PLAY_SUB_INTERIOR_FILE_NAME";
    public static final String GPS_TRACKING_FILE_PLAY_FRONT_RID = "PLAY_FRONT_RID";
    public static final String GPS_TRACKING_FILE_PLAY_REAR_RID = "PLAY_REAR_RID";
    public static final String GPS_TRACKING_FILE_PLAY_INTERIOR_RID = "PLAY_INTERIOR_RID";
    public static final String GPS_TRACKING_FILE_PLAY_OPTION_TYPE = "PLAY_OPTION_TYPE";
    public static final String GPS_TRACKING_FILE_PLAY_OPTION_RID = "PLAY_OPTION_RID";
    public static final String GPS_TRACKING_FILE_PLAY_ORG_OPTION_FILE_NAME = "PLAY_ORG_OPTION_FILE_NAME";
    public static final String GPS_TRACKING_FILE_PLAY_SUB_OPTION_FILE_NAME = "PLAY_SUB_OPTION_FILE_NAME";


    /**
     * The cloud connection icon is enabled or greyed out from mIsOnline, so this must run after
     * onCreate has read IS_CAMERA_ONLINE from the extras.
     */
    private void initActionBar(){
        mActionBar = (ActionBar) findViewById(R.id.actionbar_gps_tracking);
        mActionBar.setTitle(getResources().getString(R.string.gps_tracking));

        mActionBar.setHomeAction(new GPSTrackingActivity.HomeAction());
        cameraCloudConnectDisplayAction cameraCloudConnectDisplay = new cameraCloudConnectDisplayAction();
        mActionBar.addAction(cameraCloudConnectDisplay);

        if(mIsOnline) {
            mActionBar.enableAction(cameraCloudConnectDisplay, true);
        } else {
            mActionBar.enableAction(cameraCloudConnectDisplay, false);
        }
    }

    private void initTitleBarAndHomeMenu() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar_gps_tracking);
        mTitleBar.setBGColor(getResources().getColor(R.color.titlebar_blue));
        mTitleBar.showMenuButton(false);
        mTitleBar.setTitle(getResources().getString(R.string.blackvue) ,getResources().getString(R.string.cloud));
    }

    /**
     * The order of steps matters: extras are read first because initActionBar and initUnderButtons
     * depend on mIsOnline and the permission state, the listeners are registered before the
     * drive-data request goes out, and the progress dialog shown last stays up until the map page
     * finishes loading or a result path dismisses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_tracking);
        PTA_Application.setStatusBarColor(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // When no extras exist, the field defaults stay in place (empty strings, GPS allowed,
        // camera offline). A missing string key makes getString return null, replacing the
        // empty-string default.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mCameraModel = extras.getString("CAMERA_MODEL");
            mCameraLabel = extras.getString("CAMERA_LABEL");
            mSerialNumber = extras.getString("CAMERA_SERIAL");
            mMapType = extras.getString("USE_MAP_TYPE");
            mSpeedUnit = extras.getString("SPEED_UNIT");
            mUseGPSAllow = extras.getBoolean("USE_GPS_ALLOW");
            mIsB2BUser = extras.getString("IS_B2B_USER");
            mIsOnline = extras.getBoolean("IS_CAMERA_ONLINE");
        }

        mHandler = new Handler();

        initActionBar();
        initTitleBarAndHomeMenu();

        initUnderButtons();

        mCloudCtr = CloudController.getCloudController(this);
        mCloudCtr.setGPSTrackingListener(this);
        mCloudCtr.setFileDownloadProgressListener(this);

        // The reply is handled by GPSTrackingResult under
        // CLOUD_RESULT_GET_GPS_TRACKING_DRIVE_DATA; until it comes, mDriveInfo and mDataHaveDay
        // are empty.
        mCloudCtr.getGpsTrackingDriveData(mSerialNumber);

        // These two buttons are added after the connection icon that initActionBar added: the
        // calendar opens the date picker and the list icon asks the page for track data.
        mActionBar.addAction(new selectTrackingSelectdateAction());
        mActionBar.addAction(new selectTrackingTrackListAction());

        // The platform FragmentManager is used, matching the android.app.Fragment overlays that
        // replaceFragment creates.
        mFragmentManager = getFragmentManager();

        createView();

        createCustomProgress("", getResources().getString(R.string.please_wait), false);
    }

    /**
     * Fetches the controller again and re-registers only the GPS tracking listener, so drive-data
     * replies keep reaching this activity after another screen has been in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        mCloudCtr = CloudController.getCloudController(this);
        mCloudCtr.setGPSTrackingListener(this);
    }
    /**
     * A zero transition is set before super.onPause so that leaving this screen runs no window
     * animation.
     */
    @Override
    protected void onPause() {
        overridePendingTransition(0, 0);
        super.onPause();
    }

    /**
     * The back key stores result 999 with GOTO 15 before back() runs, so if back() finishes the
     * activity the caller receives that result; if back() only hides an overlay, the stored result
     * waits for a later finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("GOTO", 15);
            setResult(999, intent);
            back();
        }
        return false;
    }

    /**
     * Hides the open overlay instead of removing it, so the same fragment instance is shown again
     * by the next replaceFragment; the activity finishes only when no overlay is open.
     */
    public void back(){
        if(mCurFragmentMode == 1){
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.setCustomAnimations(R.animator.fragment_gps_tracking_enter, R.animator.fragment_gps_tracking_exit);
            mFragmentTransaction.hide(mGPSTrackingSelectDateFragment).commit();
            mCurFragmentMode = 0;
        }
        else if(mCurFragmentMode == 2){
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.setCustomAnimations(R.animator.fragment_gps_tracking_enter, R.animator.fragment_gps_tracking_exit);
            mFragmentTransaction.hide(mGPSTrackingTrackListFragment).commit();
            mCurFragmentMode = 0;
        }
        else{
            finish();
        }
    }

    private void createView(){
        SimpleDateFormat sdf_tmpdate = new SimpleDateFormat("dd MM yyyy", Locale.US);

        // Takes the current time in GMT, converts it with UTCToLocalTime and stores it in seconds
        // as the window end; the start is the same calendar with hour, minute and second cleared
        // and one day subtracted.
        Calendar start_cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
        long utc = start_cal.getTime().getTime();
        long localMillis = GPSTrackingWebView.UTCToLocalTime(utc);
        mGpsTrackingEndTime = localMillis/1000;

        start_cal.set(Calendar.HOUR, 0);
        start_cal.set(Calendar.MINUTE, 0);
        start_cal.set(Calendar.SECOND, 0);
        start_cal.add(Calendar.DATE, -1);
        utc = start_cal.getTime().getTime();
        localMillis = GPSTrackingWebView.UTCToLocalTime(utc);
        mGpsTrackingStartTime = localMillis/1000;

        // The map page runs JavaScript, can open windows from script and receives cookies,
        // including third-party ones on API 21 and above, where the mixed-content and third-party
        // cookie settings first exist.
        mWebView = (WebView) findViewById(R.id.webview_gps_tracking);

        if (Build.VERSION.SDK_INT>=21){
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);
            cm.setAcceptThirdPartyCookies(mWebView,true);
        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Exposes AndroidWebBridge to page scripts under the given name; its getTrackData method
        // is how the page delivers track JSON after reqTrackData is called.
        mWebView.addJavascriptInterface(new AndroidWebBridge(), "blackvue");

        mWebView.setWebViewClient(new Callback());
        // Clears history and cached files before the first load, so the map page is fetched again
        // rather than taken from an earlier session's cache.
        clearWebViewCache();
        // Every navigation the page starts is intercepted here and answered with true, so the
        // WebView stays on the map page and the URL serves only as a message. The text after the
        // last '?' carries a JSON object.
        mWebView.setWebViewClient(new WebViewClient() {

            // The first page load ends the progress dialog that onCreate opened.
            @Override
            public void onPageFinished(WebView view, String url) {

                destroyCustomProgress();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.e("WebViewClient", "url : " + url);
                String query = "";

                JSONObject jParser;

                // onUpdatedMap carries status and an optional bounds array read as [southwest lat,
                // southwest lng, northeast lat, northeast lng]. The query is parsed without URL
                // decoding, and malformed JSON leaves the previous status and bounds in place.
                if(url.contains("onUpdatedMap")) {
                    query = url.substring(url.lastIndexOf("?") + 1);
                    try {
                        jParser = new JSONObject(query);
                        mTrackDataStatus = jParser.getInt("status");

                        if (jParser.has("bounds")) {
                            JSONArray array = jParser.getJSONArray("bounds");
                            LatLng southWestBounds = new LatLng(array.getDouble(0), array.getDouble(1));
                            LatLng northEastBounds = new LatLng(array.getDouble(2), array.getDouble(3));
                            mGpsTrackingBounds = new LatLngBounds(southWestBounds, northEastBounds);
                        }
                    } catch (JSONException e) {
                    }
                }
                else if(url.contains("onSelectedMarker")) {

                    // onSelectedMarker carries drive or sid. A value of 0 counts as no selection;
                    // if both keys are present the sid branch runs second and clears the drive, so
                    // the sid selection wins.
                    query = url.substring(url.lastIndexOf("?") + 1);
                    try {
                        jParser = new JSONObject(query);

                        if (jParser.has("drive")) {
                            mSelectDrive = jParser.getInt("drive");

                            if(mSelectDrive == 0){
                                mSelectDrive = -1;
                            }

                            mSelectSid = -1;
                        }
                        if (jParser.has("sid")) {
                            mSelectDrive = -1;

                            mSelectSid = jParser.getInt("sid");

                            if(mSelectSid == 0){
                                mSelectSid = -1;
                            }
                        }

                    } catch (JSONException e) {
                    }
                }
                else if(url.contains("onPlayVideo")){      // onPlayVideo?url
                    // Hands the whole URL over; startFilePlay(String) decodes the query and builds
                    // the file set to play.
                    startFilePlay(url);
                }

                // Returning true for every URL, including ones that match no message name, keeps
                // the WebView from navigating away from the map page.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
    }

    /**
     * Mode 1 opens the date picker and mode 2 the track list. An existing fragment is shown again,
     * and the track list is first refreshed with the current parse results and selection; a new
     * fragment is configured here and added to the full-screen container with a back-stack entry.
     * Each commit runs in a Runnable posted to mHandler.
     */
    private void replaceFragment(int mode){

        mFragmentTransaction = mFragmentManager.beginTransaction();
        mCurFragmentMode = mode;

        if (mode == 1)
        {
            if(mGPSTrackingSelectDateFragment != null){

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        mFragmentTransaction.setCustomAnimations(R.animator.fragment_gps_tracking_enter, R.animator.fragment_gps_tracking_exit);
                        mFragmentTransaction.show(mGPSTrackingSelectDateFragment).commit();
                    }
                });

                mCurFragment = mGPSTrackingSelectDateFragment;

                return;
            }

            // A new date picker receives mDriveInfo and mDataHaveDay as they stand now, so it
            // should be created after the drive-list reply has been parsed.
            mGPSTrackingSelectDateFragment = GPSTrackingSelectDate.newInstance(this);
            mGPSTrackingSelectDateFragment.setParentActivity(this);
            mGPSTrackingSelectDateFragment.setDateInfo(mDriveInfo, mDataHaveDay);
            mGPSTrackingSelectDateFragment.setCameraInfo(mCameraLabel,mCameraModel,mSerialNumber);
            mCurFragment = mGPSTrackingSelectDateFragment;
        }
        else if(mode == 2){

            // selectDriveNumber sets this field to null, so a drive change leads to a new track
            // list fragment; otherwise the existing one is updated with the latest drive groups,
            // bounds status and selection before it is shown.
            if(mGPSTrackingTrackListFragment != null)
            {
                mGPSTrackingTrackListFragment.setSelectedDriveNumbers(mSelectedDriveNumbers);
                mGPSTrackingTrackListFragment.setDriveInfo(mDriveInfo);
                mGPSTrackingTrackListFragment.setDriveGroupInfo(mDriveGroupInfoList);
                mGPSTrackingTrackListFragment.setTrackDataStatus(mTrackDataStatus, mGpsTrackingBounds);
                mGPSTrackingTrackListFragment.setSelectedDriveNumAndSid(mSelectDrive,mSelectSid);
                mGPSTrackingTrackListFragment.setOpenedList();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        mFragmentTransaction.setCustomAnimations(R.animator.fragment_gps_tracking_enter, R.animator.fragment_gps_tracking_exit);
                        mFragmentTransaction.show(mGPSTrackingTrackListFragment).commit();
                    }
                });

                mCurFragment = mGPSTrackingTrackListFragment;
                return;
            }

            mGPSTrackingTrackListFragment = GPSTrackingTrackList.newInstance(this);
            mGPSTrackingTrackListFragment.setParentActivity(this);
            mGPSTrackingTrackListFragment.setSelectedDriveNumbers(mSelectedDriveNumbers);
            mGPSTrackingTrackListFragment.setDriveInfo(mDriveInfo);
            mGPSTrackingTrackListFragment.setDriveGroupInfo(mDriveGroupInfoList);
            mGPSTrackingTrackListFragment.setTrackDataStatus(mTrackDataStatus, mGpsTrackingBounds);
            mGPSTrackingTrackListFragment.setSelectedDriveNumAndSid(mSelectDrive,mSelectSid);
            mCurFragment = mGPSTrackingTrackListFragment;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                mFragmentTransaction.setCustomAnimations(R.animator.fragment_gps_tracking_enter, R.animator.fragment_gps_tracking_exit);
                // Both overlays go into the same container and stay attached after this; back()
                // only hides them, and later calls show them again.
                mFragmentTransaction.add(R.id.gps_tracking_select_date_full, mCurFragment);
                mFragmentTransaction.addToBackStack(null);
                mFragmentTransaction.commit();
            }
        });
    }

    /**
     * One drive and its track points in the order the page sent them, built by parseTrackInfo.
     */
    public static class DriveGroupInfo{
        public int        drive_no = 0;

        public ArrayList<GPSTrackingActivity.DriveAndTrackInfo> trackinfoList = null;

        public DriveGroupInfo(int drive_no)
        {
            this.drive_no = drive_no;
            trackinfoList = new ArrayList<>();
        }

        public void addTrackInfo(GPSTrackingActivity.DriveAndTrackInfo info){
            trackinfoList.add(info);
        }

        public ArrayList<GPSTrackingActivity.DriveAndTrackInfo> getTrackinfoList(){
            return trackinfoList;
        }
    }

    /**
     * Either a drive header row, built by the short constructor with INFO_DRIVE, or a track point
     * with its file names and record ids for the front, rear and interior directions.
     */
    public static class DriveAndTrackInfo{
        public boolean      isOpen = false;

        public int        infoType = INFO_DRIVE;
        public int        drive_no = 0;
        public String     indexStr = "";
        public String     displayTime = "";

        public int        sid = 0;
        public long       vdate = 0;
        public float      speed = 0.0f;
        public String     mode = "";

        public int        modeType = 0;

        public int        mp4_playable = 0;
        public String     thm_url = "";
        public String     sub_front = "";
        public String     sub_rear = "";
        public String     sub_interior = "";
        public String     rid_front = "";
        public String     rid_rear = "";
        public String     rid_interior = "";
        public String     org_front = "";
        public String     org_rear = "";
        public String     org_interior = "";

        public String     live_rec = "";

        public boolean    isInBounds = true;
        public boolean    isSelected = false;

        /**
         * Header rows keep default values for sid, vdate and every file field, so the play and
         * download paths find only empty names in them.
         */
        public DriveAndTrackInfo(int drive_no,String indexStr,String displayTime , boolean isSelected){

            this.infoType = INFO_DRIVE;
            this.drive_no = drive_no;
            this.indexStr = indexStr;
            this.displayTime = displayTime;
            this.isSelected = isSelected;
        }

        /**
         * displayTime is not a parameter here: it is always derived from vdate at the end of the
         * constructor.
         */
        public DriveAndTrackInfo(int infoType, int drive_no,
                                 int sid, long vdate, float speed,String mode,int modeType,int mp4_playable, String thm_url,
                                 String sub_front,String sub_rear,String sub_interior,
                                 String rid_front,String rid_rear,String rid_interior,
                                 String org_front,String org_rear,String org_interior,
                                 String live_rec,
                                 boolean isInBounds,boolean isSelected){

            this.infoType = infoType;
            this.drive_no = drive_no;
            this.sid = sid;
            this.vdate = vdate;
            this.speed = speed;
            this.mode = mode;
            this.modeType = modeType;

            this.mp4_playable = mp4_playable;

            this.thm_url = thm_url;
            this.sub_front = sub_front;
            this.sub_rear = sub_rear;
            this.sub_interior = sub_interior;
            this.rid_front = rid_front;
            this.rid_rear = rid_rear;
            this.rid_interior = rid_interior;
            this.org_front = org_front;
            this.org_rear = org_rear;
            this.org_interior = org_interior;

            this.live_rec = live_rec;

            this.isInBounds = isInBounds;
            this.isSelected = isSelected;

            // display data convert
            TimeZone tz = TimeZone.getTimeZone("UTC");
            // vdate is in seconds and is multiplied by 1000 for Date; the text is formatted as
            // "yyyyMMdd HH:mm:ss" in UTC, so it does not change with the device time zone.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US);
            df.setTimeZone(tz);

            Date dateTmp = new Date(vdate * 1000L);
            displayTime = df.format(dateTmp);

        }

    }

    /**
     * Drive summary from the drive-list reply: start and end in seconds, with an end of 0 when the
     * reply had no edate, plus the formatted UTC strings and a selection flag.
     */
    public static class GpsTrackingDriveInfo{
        public int driveNo = -1 ;
        public long startTime = 0;
        public long endTime = 0;
        public int count = 0;

        public String      displayStartTime = "";
        public String      displayEndTime = "";

        public boolean selected = false;

        public GpsTrackingDriveInfo(int driveNo, long startTime,long endTime, int count, String displayStartTime , String displayEndTime)
        {
            this.driveNo = driveNo;
            this.startTime = startTime;
            this.endTime = endTime;
            this.count = count;

            this.displayStartTime = displayStartTime;
            this.displayEndTime = displayEndTime;

            this.selected = false;
        }

        /**
         * Copies every field except selected, which always starts false in the copy.
         */
        public GpsTrackingDriveInfo(GpsTrackingDriveInfo info){
            this.driveNo = info.driveNo;
            this.startTime = info.startTime;
            this.endTime = info.endTime;
            this.count = info.count;

            this.displayStartTime = info.displayStartTime;
            this.displayEndTime = info.displayEndTime;

            this.selected = false;
        }
    }

    /**
     * Handles only the drive-list reply. A BC_ERR_OK reply fills mDriveInfo and mDataHaveDay and
     * then loads the map. Any other resultcode, or JSON that does not parse, shows a server-error
     * dialog whose OK button closes the activity.
     */
    @Override
    public void GPSTrackingResult(int mode,int result, String message){

        if (mode == CloudController.CLOUD_RESULT_GET_GPS_TRACKING_DRIVE_DATA) {
            try {
                JSONObject json = new JSONObject(message);
                String resultcode = json.getString("resultcode");
                String message_str = json.getString("message");

                if (resultcode.compareTo("BC_ERR_OK") == 0) {

                    JSONObject joResponse = json.getJSONObject("response");
                    JSONArray drive_list = joResponse.getJSONArray("drive_list");

                    // response: drive_list drive_no: sdate edate
                    TimeZone tz = TimeZone.getTimeZone("UTC");
                    // df formats full timestamps for the drive records; df_date formats the day
                    // keys for mDataHaveDay, both in UTC.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    df.setTimeZone(tz);

                    SimpleDateFormat df_date = new SimpleDateFormat("yy-MM-dd", Locale.US);
                    df_date.setTimeZone(tz);

                    for(int ii=0; ii<drive_list.length(); ii++){
                        JSONObject jobj = drive_list.getJSONObject(ii);

                        int drive_no = jobj.getInt("drive_no");
                        long sdate = jobj.getLong("sdate");
                        long edate = 0;
                        // edate is optional; 0 means the drive has no end time and marks only its
                        // start day.
                        if(jobj.has("edate")){
                            edate = jobj.getLong("edate");
                        }

                        Date dateTmp = new Date(sdate * 1000L);
                        String sdate_str = df.format(dateTmp);

                        String edata_str = "";
                        if(edate != 0) {
                            Date edateTmp = new Date(edate * 1000L);
                            edata_str = df.format(edateTmp);
                        }

                        GPSTrackingActivity.GpsTrackingDriveInfo info = new GpsTrackingDriveInfo(drive_no, sdate, edate, 0, sdate_str, edata_str);
                        mDriveInfo.add(info);

                        // The start day's midnight in UTC is always the first day key.
                        Calendar insert_calendar = Calendar.getInstance(tz);
                        insert_calendar.setTime(dateTmp);
                        insert_calendar.set(Calendar.HOUR_OF_DAY, 0);
                        insert_calendar.set(Calendar.MINUTE, 0);
                        insert_calendar.set(Calendar.SECOND, 0);
                        String add_date_str = df_date.format(insert_calendar.getTime());

                        mDataHaveDay.put(add_date_str,"true");

                        // Steps forward one day at a time and adds each midnight that edate
                        // reaches or passes. Example: a drive from 23:00 on one day to 01:00 the
                        // next adds both day keys, while a drive inside one day adds only its
                        // start day.
                        if(edate != 0) {
                            while(true){
                                insert_calendar.add(Calendar.DATE, 1);
                                if(edate >= insert_calendar.getTime().getTime()/1000){
                                    add_date_str = df_date.format(insert_calendar.getTime());
                                    mDataHaveDay.put(add_date_str,"true");
                                }
                                else{
                                    break;
                                }
                            }
                        }
                    }

                    // The first drive in response order is selected and loaded into the map;
                    // onPageFinished later dismisses the progress dialog.
                    if(mDriveInfo.size() > 0){
                        // load the map for the first drive
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mSelectedDriveNumbers = String.valueOf(mDriveInfo.get(0).driveNo);

                                String url = mCloudCtr.getGPSTrackingUrl(mSelectedDriveNumbers);
                                mWebView.loadUrl(url);
                            }
                        });
                    }
                    else{
                        // no data
                        destroyCustomProgress();

                        // With no drives, the progress dialog is dismissed at once and the map
                        // loads with an empty drive string.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String url = mCloudCtr.getGPSTrackingUrl("");
                                mWebView.loadUrl(url);
                            }
                        });
                    }
                }
                else{

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            View.OnClickListener okListener = new View.OnClickListener() {
                                public void onClick(View v) {
                                    finish();
                                }
                            };

                            String msg = getString(R.string.error_server_error);
                            CustomDialog info_dialog = new CustomDialog(GPSTrackingActivity.this, R.drawable.dinfo, "", msg, okListener, false);
                            info_dialog.show();
                        }
                    });
                }
            } catch (JSONException e) {
                // Parse failures end the same way as a non-OK resultcode: a server-error dialog
                // that closes the activity.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        View.OnClickListener okListener = new View.OnClickListener() {
                            public void onClick(View v) {
                                finish();
                            }
                        };

                        String msg = getString(R.string.error_server_error);
                        final CustomDialog info_dialog = new CustomDialog(GPSTrackingActivity.this, R.drawable.dinfo, "", msg, okListener, false);
                        info_dialog.show();
                    }
                });
            }
        }
    }

    /**
     * Stores the chosen drive numbers, clears any selected drive or sid, and drops the cached
     * track list so that replaceFragment builds a new one for the new drives.
     */
    public void selectDriveNumber(String driveNmbers){

        mGPSTrackingTrackListFragment = null;

        mSelectedDriveNumbers = driveNmbers;

        mSelectDrive = -1;
        mSelectSid = -1;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String url = mCloudCtr.getGPSTrackingUrl(mSelectedDriveNumbers);
                mWebView.loadUrl(url);
            }
        });
    }

    /**
     * Values are embedded as quoted strings in a JavaScript call; drive 5 selected becomes
     * "javascript:selectPath('5','true');". mSelectDrive is set whether the flag is true or false.
     */
    public void selectPath(int drive ,boolean selected){
        mWebView.loadUrl("javascript:selectPath('" + drive + "','" + selected + "');");

        mSelectDrive = drive;
        mSelectSid = -1;
    }

    /**
     * Same pattern as selectPath for a single point; sid 12 deselected becomes
     * "javascript:selectMarker('12','false');", and the stored selection switches to that sid.
     */
    public void selectMarker(int sid ,boolean selected){
        mWebView.loadUrl("javascript:selectMarker('" + sid + "','" + selected + "');");

        mSelectDrive = -1;
        mSelectSid = sid;
    }

    /**
     * Reads a JSON array of {drive_no, data:[points]} into mDriveGroupInfoList. Points with ext
     * equal to 1 are dropped. A JSONException stops the whole parse; the drives already completed
     * stay in the list, but the drive being read is lost.
     */
    private void parseTrackInfo(String trackData){

        mDriveGroupInfoList.clear();

        try {
            JSONArray gpsTrackinfo = new JSONArray(trackData);

            int drive_size = gpsTrackinfo.length();
            LatLng prePos = null;

            for(int ii = 0; ii<drive_size; ii++){

                JSONObject jobj = gpsTrackinfo.getJSONObject(ii);
                int drive_no = jobj.getInt("drive_no");
                GPSTrackingActivity.DriveGroupInfo driveGroup = new GPSTrackingActivity.DriveGroupInfo(drive_no);
                JSONArray jdata = jobj.getJSONArray("data");
                int data_size = jdata.length();

                boolean isParkingProgress = false;

                int infoType = INFO_TRACK;

                // infoType and isParkingProgress carry state from one point to the next within a
                // drive; they restart for every drive.
                for(int jj = 0; jj < data_size; jj++){

                    JSONObject jsTrackinfo = jdata.getJSONObject(jj);

                    boolean isIgnore = false;

                    if (jsTrackinfo.has("ext")) {
                        if(jsTrackinfo.getInt("ext") == 1) {
                            isIgnore = true;
                        }
                    }

                    if(!isIgnore) {
                        boolean isInBound = true;
                        LatLng curPos = new LatLng(0,0);
                        // loc is read as [lng, lat]. When status is 0, or the point has no loc,
                        // the point counts as in bounds and its position stays (0,0).
                        if( mTrackDataStatus != 0  && jsTrackinfo.has("loc")) {
                            JSONArray location = jsTrackinfo.getJSONArray("loc");
                            curPos = new LatLng(location.getDouble(1), location.getDouble(0));
                            isInBound = mGpsTrackingBounds.contains(curPos);
                        }

                        // Mode "P" starts a parking run. Later points stay in it as
                        // INFO_TRACK_PARKING_SUB while they repeat the previous position, and a
                        // mode "N" point or a position change ends it. Example: P at A, then
                        // points at A, A, B give TRACK, PARKING_SUB, PARKING_SUB, TRACK. With
                        // status 0 every position is (0,0), so every non-N point after a P joins
                        // the run.
                        if (jsTrackinfo.getString("mode").compareTo("P") == 0){
                            isParkingProgress = true;
                            infoType = INFO_TRACK;
                        }
                        else{
                            if(isParkingProgress == true) {
                                if(jsTrackinfo.getString("mode").compareTo("N") == 0)
                                {
                                    isParkingProgress = false;
                                    infoType = INFO_TRACK;
                                }
                                else if (prePos.equals(curPos)) {
                                    infoType = INFO_TRACK_PARKING_SUB;
                                }
                                else {
                                    isParkingProgress = false;
                                    infoType = INFO_TRACK;
                                }
                            }
                            else {
                                infoType = INFO_TRACK;
                            }
                        }

                        // Optional file keys default to empty strings; sub_3, rid_3 and orig_3
                        // fill the interior fields.
                        String thm_str = "";
                        if( jsTrackinfo.has("thm") )
                            thm_str =  jsTrackinfo.getString("thm");

                        String sub_front_str = "";
                        if( jsTrackinfo.has("sub_front") )
                            sub_front_str =  jsTrackinfo.getString("sub_front");

                        String sub_rear_str = "";
                        if( jsTrackinfo.has("sub_rear") )
                            sub_rear_str =  jsTrackinfo.getString("sub_rear");

                        String sub_interior_str = "";
                        if( jsTrackinfo.has("sub_3") )
                            sub_interior_str =  jsTrackinfo.getString("sub_3");

                        String rid_front_str = "";
                        if( jsTrackinfo.has("rid_front") ) {
                            rid_front_str = jsTrackinfo.getString("rid_front");
                        }

                        String rid_rear_str = "";
                        if( jsTrackinfo.has("rid_rear") ) {
                            rid_rear_str = jsTrackinfo.getString("rid_rear");
                        }

                        String rid_interior_str = "";
                        if( jsTrackinfo.has("rid_3") ) {
                            rid_interior_str = jsTrackinfo.getString("rid_3");
                        }

                        String org_front_str = "";
                        if( jsTrackinfo.has("orig_front") )
                            org_front_str =  jsTrackinfo.getString("orig_front");

                        String org_rear_str = "";
                        if( jsTrackinfo.has("orig_rear") )
                            org_rear_str =  jsTrackinfo.getString("orig_rear");

                        String org_interior_str = "";
                        if( jsTrackinfo.has("orig_3") )
                            org_interior_str =  jsTrackinfo.getString("orig_3");

                        String live_rec_str = "";
                        if( jsTrackinfo.has("live_rec") )
                            live_rec_str =  jsTrackinfo.getString("live_rec");

                        // sid, vdate, avg_speed (a string parsed to float), mode, mtype and
                        // mp4_playable are required, and a missing key ends the parse through the
                        // catch below. The point is marked selected when its sid equals
                        // mSelectSid.
                        GPSTrackingActivity.DriveAndTrackInfo trackinfo = new GPSTrackingActivity.DriveAndTrackInfo(infoType, drive_no, jsTrackinfo.getInt("sid"),
                                jsTrackinfo.getLong("vdate"), Float.parseFloat(jsTrackinfo.getString("avg_speed")),
                                jsTrackinfo.getString("mode"), jsTrackinfo.getInt("mtype"),
                                jsTrackinfo.getInt("mp4_playable"),
                                thm_str,
                                sub_front_str, sub_rear_str, sub_interior_str,
                                rid_front_str, rid_rear_str, rid_interior_str,
                                org_front_str, org_rear_str, org_interior_str,
                                live_rec_str,
                                isInBound,
                                (mSelectSid == jsTrackinfo.getInt("sid")) ? true : false);

                        driveGroup.addTrackInfo(trackinfo);


                        // prePos records this point's position so the next point can be compared
                        // with it.
                        if(isParkingProgress) {
                            infoType = INFO_TRACK_PARKING_SUB;

                            prePos = curPos;
                        }
                        else{
                            infoType = INFO_TRACK;
                            prePos = curPos;
                        }
                    }
                }

                mDriveGroupInfoList.add(driveGroup);
            }

        } catch (JSONException e) {
        }
    }

    /**
     * Opens PushAlarmLiveAndFilePlayActivity through a one-shot PendingIntent with request code 1.
     * FLAG_ACTIVITY_NEW_TASK is set because the intent starts from the application context rather
     * than from this activity.
     */
    public void startFilePlay(String mediaPath , String name){
        Intent intent = new Intent(PTA_Application.getAppContext(), PushAlarmLiveAndFilePlayActivity.class);
        intent.putExtra("push_message_serial",mSerialNumber);
        intent.putExtra("push_message_code","ALARM_EVENT_SAVED");
        intent.putExtra("push_message_str", "");
        intent.putExtra("image_url", mediaPath);
        intent.putExtra("event_filename", name);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mPpendingIntent = PendingIntent.getActivity(PTA_Application.getAppContext(), 1, intent, PendingIntent.FLAG_ONE_SHOT);
        if (mPpendingIntent != null){
            try {
                mPpendingIntent.send();
            }
            catch (PendingIntent.CanceledException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads resultcode and message first; when the message is not JSON, both stay empty.
     * Permission errors end the screen whatever the mode; the remaining branches handle
     * auto-upload URL replies, GPS-data and presigned-URL replies, cloud and live downloads, and
     * login retry.
     */
    @Override
    public void cloudControllerResult(int mode,int result, String message){

        String resultcode = "";
        String message_str = "";
        JSONObject json = null;

        try {
            json = new JSONObject(message);
            resultcode = json.getString("resultcode");
            message_str = json.getString("message");
        } catch (JSONException e1) {
        }

        // With no permission, a non-cancelable dialog closes the activity on OK, and the
        // permission info is refreshed in the background.
        if(resultcode.compareTo("BC_ERR_INVALID_PERMISSIONS") == 0 ||
                resultcode.compareTo("BC_ERR_PERMISSION") == 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    destroyCustomProgress();

                    View.OnClickListener okListener = new View.OnClickListener() {
                        public void onClick(View v) {
                            finish();
                        }
                    };

                    String no_permission_msg = getString(R.string.not_have_permission);
                    CustomDialog info_dialog = new CustomDialog(GPSTrackingActivity.this, 0, "", no_permission_msg, okListener, false);
                    info_dialog.setCancelable(false);
                    info_dialog.show();

                    mCloudCtr.getUserPermissionInfoAuto();
                }
            });
            return;
        }

        if (mode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY ||
                mode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_DOWNLOAD ) {
            // A 200 reply carries fileInfo.fileName and fileInfo.url, both trimmed before use.
            if (result == 200) {
                try {
                    JSONObject jParser = new JSONObject(message);
                    JSONObject jFileInfo = jParser.getJSONObject("fileInfo");
                    final String fileName = jFileInfo.getString("fileName").trim();
                    final String fileURL = jFileInfo.getString("url").trim();

                    if (mode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Names containing "_PL." play at once. Other names first need GPS
                                // data saved to tmp.gps in the app's files directory; when that
                                // finishes, the
                                // CLOUD_RESULT_LIVE_AUTO_UPLOAD_FILE_GPS_DATA_DOWNLOAD branch
                                // plays the stored name and URL.
                                if (fileName.contains("_PL.")){
                                    startEventAutoUploadFilePlay(fileName, fileURL);
                                }else {
                                    mEAUFileName = fileName;
                                    mEAUFileUrl = fileURL;
                                    // GPS 파일 다운로드
                                    String path = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
                                    // The previous tmp.gps is deleted before the new download so
                                    // that no earlier file's GPS data is left in that place.
                                    File iFile = new File(path + "tmp.gps");
                                    iFile.delete();

                                    int gps_data_type = 0;

                                    // Names containing "EL.mp4" use GPS data type 1, others type
                                    // 0; startEventAutoUploadFilePlay sets GPS_DATA_TYPE_LIVE_GPS
                                    // with the same test.
                                    if (mEAUFileName.contains("EL.mp4")) {
                                        gps_data_type = 1;
                                    }

                                    mCloudCtr.getGPSDataFromEAUFile(fileURL, path + "tmp.gps", gps_data_type);
                                }
                            }
                        });
                    } else if (mode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_DOWNLOAD) {
                        // The download index has not advanced yet for this entry, so the URL is
                        // stored on the entry that requested it, and calling the step again now
                        // starts its transfer.
                        mDownloadFileInfoArray.get(mActionFileIndex).fileUrl = fileURL;
                        fileDownloadToInternalMemory();
                    }
                } catch (JSONException e) {
                    destroyCustomProgress();
                    if (mode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_DOWNLOAD) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                destroyFileDownloadProgress();
                                alert_ok_dialog(getString(R.string.file_download_fail));
                            }
                        });
                    }
                }
            }
            else{
                // For any status other than 200, both progress dialogs close and the message
                // depends on whether play or download asked for the URL.
                destroyCustomProgress();
                destroyFileDownloadProgress();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        String msg = "";

                        if(mode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY){
                            msg = getString(R.string.can_not_fileplay) + "\n" + getString(R.string.vod_file_not_exists);
                        }
                        else if(mode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_DOWNLOAD){
                            msg = getString(R.string.file_download_fail) + "\n" + getString(R.string.vod_file_not_exists);
                        }
                        alert_ok_dialog(msg);
                    }
                });
            }
        }
        else if(mode ==CloudController.CLOUD_RESULT_LIVE_AUTO_UPLOAD_FILE_GPS_DATA_DOWNLOAD){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    startEventAutoUploadFilePlay(mEAUFileName, mEAUFileUrl);
                }
            });
        }
        else if(mode == CloudController.CLOUD_RESULT_CLOUD_FILE_PLAY) {
            destroyCustomProgress();

            // Plays only when the status is 200 or 206, the body is non-empty and resultcode is
            // BC_ERR_OK; other replies just dismiss the progress dialog. A missing presignedURL
            // falls back to showCloudResultMessage.
            if ((result == 200 || result == 206) && !message.isEmpty() && resultcode.compareTo("BC_ERR_OK") == 0) {

                try {
                    json = new JSONObject(message);
                    JSONObject joResponse = json.getJSONObject("response");
                    String presignedURL = joResponse.getString("presignedURL");
                    startCloudFilePlay(presignedURL);

                } catch (JSONException e) {
                    showCloudResultMessage(mode,resultcode,message_str);
                }
            }
        }
        else if(mode == CloudController.CLOUD_RESULT_PRESIGNED_URL_FOR_EXTRACTION){
            // The reply to startS3FilePlay: the message itself is the presigned URL and goes
            // directly to the player.
            destroyCustomProgress();
            startCloudFilePlay(message);
        }
        else if(mode == CloudController.CLOUD_RESULT_CLOUD_FILE_DOWNLOAD){

            destroyCustomProgress();

            // Success here needs HTTP 200 or a BC_ERR_OK resultcode; the next step then starts the
            // following file or closes the dialog after the last one.
            if(result == 200 || resultcode.compareTo("BC_ERR_OK") == 0){

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fileDownloadToInternalMemory();
                    }
                });
            }
            else{
                // On failure the batch stops: an error message appears, the progress dialog
                // closes, the transfer thread is told to stop, and one second later the partial
                // file at mDownloadFileFullName is deleted.
                showFileDownloadErrorMsg(result);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(download_progress_dialog != null) {
                            download_progress_dialog.dismiss();
                            download_progress_dialog = null;
                        }
                        stopHttpFileDownloadThread();
                    }
                });

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(mDownloadFileFullName);
                        mCloudCtr.deleteDownloadCancelFile(file);
                    }
                } , 1000);
            }
        }
        else if(mode == CloudController.CLOUD_RESULT_LIVE_AUTO_UPLOAD_FILE_DOWNLOAD){
            destroyCustomProgress();

            // Unlike the cloud branch, a live auto-upload download counts as successful only on
            // HTTP 200.
            if(result == 200){

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fileDownloadToInternalMemory();
                    }
                });
            }
            else{
                showFileDownloadErrorMsg(result);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        destroyFileDownloadProgress();
                        stopHttpFileDownloadThread();
                    }
                });

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(mDownloadFileFullName);
                        mCloudCtr.deleteDownloadCancelFile(file);
                    }
                } , 1000);
            }
        }
        else if (mode == CloudController.CLOUD_RESULT_USER_LOGIN_RETRY) {
            destroyCustomProgress();

            // BC_ERR_DUPLICATED finishes with GOTO 11, any other non-OK code with GOTO 9, both
            // with result 999; BC_ERR_OK leaves the screen as it is.
            if (resultcode.compareTo("BC_ERR_DUPLICATED") == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        Intent intent = new Intent();
                        intent.putExtra("GOTO", 11);
                        setResult(999, intent);
                        finish();
                    }
                });
            } else if (resultcode.compareTo("BC_ERR_OK") != 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        Intent intent = new Intent();
                        intent.putExtra("GOTO", 9);
                        setResult(999, intent);
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Launches CloudFilePlayActivity for an auto-uploaded event file with request code 0; the
     * player can answer with result 1000, which onActivityResult turns into a download.
     */
    private void startEventAutoUploadFilePlay(final String fileName, final String fileUrl){
        destroyCustomProgress();

        Intent intent = new Intent(GPSTrackingActivity.this, CloudFilePlayActivity.class);

        // Front first picks the rear record id; rear, interior or no direction picks the front
        // record id.
        if (mPlayDirection == 0) {
            mEAUFileRid_otherDirection = mPlayRearRid;
        } else {
            mEAUFileRid_otherDirection = mPlayFrontRid;
        }

        intent.putExtra("MEDIA_PATH", fileUrl);
        intent.putExtra("SECOND_EXIST", mMultiFileSupport);
        intent.putExtra("FILE_NAME", fileName);
        intent.putExtra("FILE_LOCATION", "FILE_EVENT_AUTO_UPLOAD");
        intent.putExtra("USE_MAP_TYPE", mMapType);
        intent.putExtra("SPEED_UNIT", mSpeedUnit);
        intent.putExtra("USE_GPS_ALLOW", mUseGPSAllow);
        // Same test as the gps_data_type choice made before the GPS file was fetched, so the
        // player reads tmp.gps in the matching format.
        intent.putExtra("GPS_DATA_TYPE_LIVE_GPS", (fileName.contains("EL.mp4")) ? true : false);
        intent.putExtra("EAUFILE_RID_OTHER_DIRECTION", mEAUFileRid_otherDirection);

        intent.putExtra(GPS_TRACKING_FILE_PLAY, true);
        intent.putExtra(GPS_TRACKING_FILE_PLAY_FRONT_TYPE, mPlayFrontType);
        intent.putExtra(GPS_TRACKING_FILE_PLAY_REAR_TYPE, mPlayRearType);
        intent.putExtra(GPS_TRACKING_FILE_PLAY_INTERIOR_TYPE,mPlayInteriorType);

        intent.putExtra(GPS_TRACKING_FILE_PLAY_ORG_FRONT_FILE_NAME,mPlayOrgFrontFileName);
        intent.putExtra(GPS_TRACKING_FILE_PLAY_ORG_REAR_FILE_NAME,mPlayOrgRearFileName);
        intent.putExtra(GPS_TRACKING_FILE_PLAY_ORG_INTERIOR_FILE_NAME,mPlayOrgInteriorFileName);

        intent.putExtra(GPS_TRACKING_FILE_PLAY_SUB_FRONT_FILE_NAME,mPlaySubFrontFileName);
        intent.putExtra(GPS_TRACKING_FILE_PLAY_SUB_REAR_FILE_NAME,mPlaySubRearFileName);
        intent.putExtra(GPS_TRACKING_FILE_PLAY_SUB_INTERIOR_FILE_NAME,mPlaySubInteriorFileName);

        intent.putExtra(GPS_TRACKING_FILE_PLAY_FRONT_RID,mPlayFrontRid);
        intent.putExtra(GPS_TRACKING_FILE_PLAY_REAR_RID,mPlayRearRid);
        intent.putExtra(GPS_TRACKING_FILE_PLAY_INTERIOR_RID,mPlayInteriorRid);

        intent.putExtra("FILE_PLAY_BY_PUSH_ALARM", false);
        intent.putExtra("FILE_PLAY_BY_GPS_TRACKING", true);

        startActivityForResult(intent, 0);
    }

    /**
     * Launches the player for a cloud-stored file. Unlike the auto-upload path, it sends no
     * USE_GPS_ALLOW or other-direction record id; FILE_NAME comes from mS3FileName, set by
     * startS3FilePlay.
     */
    private void startCloudFilePlay(final String presignedURL){

        Intent intent = new Intent(GPSTrackingActivity.this, CloudFilePlayActivity.class);

        intent.putExtra("MEDIA_PATH", presignedURL);
        intent.putExtra("SECOND_EXIST", mMultiFileSupport );
        intent.putExtra("FILE_NAME", mS3FileName);
        intent.putExtra("FILE_LOCATION", "FILE_CLOUD");
        intent.putExtra("USE_MAP_TYPE", mMapType);
        intent.putExtra("SPEED_UNIT", mSpeedUnit);

        intent.putExtra(GPS_TRACKING_FILE_PLAY, true);
        intent.putExtra(GPS_TRACKING_FILE_PLAY_FRONT_TYPE, mPlayFrontType);
        intent.putExtra(GPS_TRACKING_FILE_PLAY_REAR_TYPE, mPlayRearType);
        intent.putExtra(GPS_TRACKING_FILE_PLAY_INTERIOR_TYPE,mPlayInteriorType);

        intent.putExtra(GPS_TRACKING_FILE_PLAY_ORG_FRONT_FILE_NAME,mPlayOrgFrontFileName);
        intent.putExtra(GPS_TRACKING_FILE_PLAY_ORG_REAR_FILE_NAME,mPlayOrgRearFileName);
        intent.putExtra(GPS_TRACKING_FILE_PLAY_ORG_INTERIOR_FILE_NAME,mPlayOrgInteriorFileName);

        intent.putExtra(GPS_TRACKING_FILE_PLAY_SUB_FRONT_FILE_NAME,mPlaySubFrontFileName);
        intent.putExtra(GPS_TRACKING_FILE_PLAY_SUB_REAR_FILE_NAME,mPlaySubRearFileName);
        intent.putExtra(GPS_TRACKING_FILE_PLAY_SUB_INTERIOR_FILE_NAME,mPlaySubInteriorFileName);

        intent.putExtra(GPS_TRACKING_FILE_PLAY_FRONT_RID,mPlayFrontRid);
        intent.putExtra(GPS_TRACKING_FILE_PLAY_REAR_RID,mPlayRearRid);
        intent.putExtra(GPS_TRACKING_FILE_PLAY_INTERIOR_RID,mPlayInteriorRid);

        intent.putExtra("FILE_PLAY_BY_PUSH_ALARM", false);
        intent.putExtra("FILE_PLAY_BY_GPS_TRACKING", true);

        startActivityForResult(intent, 0);
    }

    /**
     * Both helpers use PTA_Application's shared progress dialog, so destroyCustomProgress
     * dismisses whichever dialog the last createCustomProgress opened.
     */
    public void createCustomProgress(String title, String msg, boolean canFinish) {

        PTA_Application.createCustomProgress(this, title, msg);
    }

    public void destroyCustomProgress() {
        PTA_Application.destroyCustomProgress();
    }

    /**
     * Starts a download batch. The list must hold at least one entry because the first name is
     * read at once. From API 29 files go to the app's downloaded-videos path, otherwise to a
     * folder on external storage. With three files the dialog first reads "name(1/3)"; a single
     * file shows only its name.
     */
    public void fileDownload(ArrayList<DownloadFileInfo> downloadFileInfoArray) {   // Start Download

        mDownloadFileInfoArray = downloadFileInfoArray;

        if (Build.VERSION.SDK_INT >= 29) {
            mFileDownloadPath = PTA_Application.getDownloadedVideosPath() + "/";
        } else {
            mFileDownloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BlackVueCInternal/Movies/";
        }

        mSelectFileCount = mDownloadFileInfoArray.size();
        mActionFileIndex = 0;

        String fileName = mDownloadFileInfoArray.get(mActionFileIndex).fileName;

        if (mSelectFileCount == 1) {
            makeFileDownloadProgress(getString(R.string.backup_copy_text), fileName);
        } else {
            makeFileDownloadProgress(getString(R.string.backup_copy_text), fileName + "" + "(" + (mActionFileIndex + 1) + "/" + mSelectFileCount + ")");
        }

        fileDownloadToInternalMemory();
    }

    /**
     * One step of the sequential download: it starts the entry at mActionFileIndex and returns,
     * and the completion branches of cloudControllerResult call it again for the next entry. Once
     * the index reaches the count, the progress dialog is dismissed.
     */
    private void fileDownloadToInternalMemory() {

        if (mDownloadFileInfoArray == null) {
            return;
        }

        if (mSelectFileCount > mActionFileIndex) {

            String fileName = mDownloadFileInfoArray.get(mActionFileIndex).fileName;
            String filrRid = mDownloadFileInfoArray.get(mActionFileIndex).fileRid;
            String fileUrl = mDownloadFileInfoArray.get(mActionFileIndex).fileUrl;
            int fileType = mDownloadFileInfoArray.get(mActionFileIndex).fileType;

            // Entries whose name is empty or resolves outside the download directory are skipped
            // by advancing the index and recursing, so the rest of the batch still runs.
            if (!isInsideDirectory(mFileDownloadPath, fileName)) {
                mActionFileIndex++;
                fileDownloadToInternalMemory();
                return;
            }

            // An auto-upload entry without a URL first asks for one and returns without advancing;
            // the URL reply stores it on this entry and calls this method again.
            if( (fileUrl == null || fileUrl.isEmpty()) && fileType == FILE_SUB) {

                mCloudCtr.getAutoUploadFileURL(String.valueOf(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_DOWNLOAD), filrRid);
                return;
            }

            // Kept so that the failure branches can delete the partial file of the transfer that
            // failed.
            mDownloadFileFullName = mFileDownloadPath + fileName;

            // The "(i/n)" suffix is shown by fileDownloadProgressMessage; for the second of three
            // files it reads "(2/3)".
            if (mSelectFileCount == 1) {
                mCopyFileIndexAndTotal = "";
            } else {
                mCopyFileIndexAndTotal = "(" + (mActionFileIndex + 1) + "/" + mSelectFileCount + ")";
            }

            // FILE_ORG entries download by name from cloud storage, FILE_SUB entries from their
            // resolved URL; other type values start nothing but still advance the index.
            if (fileType == FILE_ORG) {
                mCloudCtr.fileDownloadFromCloud(mSerialNumber, fileName, mFileDownloadPath);
            }
            else if(fileType == FILE_SUB){
                mCloudCtr.fileDownloadFromLiveAutoUpload(mSerialNumber, fileName, mFileDownloadPath, fileUrl);
            }

            mActionFileIndex++;

        } else {
            if(download_progress_dialog != null) {
                download_progress_dialog.dismiss();
                download_progress_dialog = null;
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first. A separator is
     * appended to the base so that a sibling with the same prefix fails: with base "/a/Movies",
     * the name "../Movies2/f" resolves to "/a/Movies2/f", which does not start with "/a/Movies/".
     * Empty names and IO errors return false.
     */
    private boolean isInsideDirectory(String baseDir, String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return false;
        }
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(baseDir, fileName).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The dialog cannot be dismissed with the back key. Its cancel button only stops the transfer
     * thread; closing the dialog is left to destroyFileDownloadProgress and the result branches.
     */
    private void makeFileDownloadProgress(String title, String msg) {

        download_progress_dialog = new CustomProgressDialog(this);
        download_progress_dialog.setTitle(title);
        download_progress_dialog.setMessage(msg);
        download_progress_dialog.setCancelable(false);

        String no = getString(R.string.str_no);

        download_progress_dialog.setButton(CustomProgressDialog.BUTTON_CANCEL, no, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopHttpFileDownloadThread();
            }
        });

        download_progress_dialog.show();
    }

    private void destroyFileDownloadProgress() {

        if(download_progress_dialog != null) {
            download_progress_dialog.dismiss();
            download_progress_dialog = null;
        }
    }

    private void stopHttpFileDownloadThread(){
        mCloudCtr.stopHttpFileDownloadThread();
    }

    /**
     * Progress is a percentage for the current file; at 100 the bar is reset to 0 so it restarts
     * for the next file.
     */
    @Override
    public void fileDownloadProgress(int index, int fileCnt, int progress) {

        if (download_progress_dialog != null) {

            download_progress_dialog.setProgress(progress);

            if(progress >= 100)
            {
                download_progress_dialog.setProgress(0);
            }
        }
    }

    /**
     * Each new file shows its name and the "(i/n)" text prepared when its transfer started.
     */
    @Override
    public void fileDownloadProgressMessage(String filename) {
        if (download_progress_dialog != null) {
            download_progress_dialog.setMessage(filename);
            download_progress_dialog.setFileCountStr(mCopyFileIndexAndTotal);
        }
    }

    /**
     * Maps an HTTP-style status to a message: 400 and 401 both mean invalid parameter, 404 a copy
     * failure, 422 a busy camera. 402 opens the plan-limit dialog instead, the two cancel codes
     * end without any dialog, and anything else gets the generic failure text. Dialogs are posted
     * to mHandler.
     */
    private void showFileDownloadErrorMsg(int result){
        String errorMessage = "";

        if (result == 400) {
            errorMessage = getString(R.string.error_invalid_parameter);
        } else if (result == 500) {
            errorMessage= getString(R.string.error_server_error);
        } else if (result == 401) {
            errorMessage = getString(R.string.error_invalid_parameter);
        } else if (result == 402) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showFileLimitErrorMsg(); // Purchase the upper plan.
                }
            });
            return;
        } else if (result == 404) {
            errorMessage = getString(R.string.copy_to_internal_fail_overwrite);
        } else if (result == 422) {
            errorMessage = getString(R.string.camera_busy);
        } else if (result == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD_CANCEL ||
                result == CloudController.CLOUD_RESULT_CLOUD_FILE_DOWNLOAD_CANCEL) {
            getString(R.string.message_cancel);
            return;
        } else {
            errorMessage = getString(R.string.file_download_fail);
        }

        String msg = errorMessage;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                alert_ok_dialog(msg);
            }
        });
    }

    /**
     * Every caller in this class posts it to mHandler, so the dialog is created on the main
     * thread.
     */
    public void alert_ok_dialog(String message) {

        CustomDialog info_dialog = new CustomDialog(GPSTrackingActivity.this, R.drawable.dinfo, "", message,true, false);
        info_dialog.show();
    }

    /**
     * Yes opens account settings with move_account_info set; no only closes the dialog.
     */
    private void showFileLimitErrorMsg(){
        String msg = getString(R.string.vod_limit_error_msg);
        msg = msg + getString(R.string.check_account_details);
        View.OnClickListener yesListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveAccountSettingActivity();
            }
        };
        CustomDialog info_dialog = new CustomDialog(GPSTrackingActivity.this, R.drawable.dinfo, "", msg, yesListener, true);

        info_dialog.setButtonText(getString(R.string.string_yes), getString(R.string.string_no));

        info_dialog.show();
    }

    private void moveAccountSettingActivity() {
        Intent intent = new Intent(this,AccountSettingActivity.class);

        intent.putExtra("move_account_info",true);

        startActivityForResult(intent, 0);
    }

    /**
     * Result 1000 from the player names a direction (0 front, 1 rear, 2 interior) to download,
     * whatever the request code was. Original or sub play types download from cloud storage as
     * FILE_ORG; auto-upload types download as FILE_SUB through their record id. Example: a front
     * file played as FILE_EVENT_AOTO_UPLOAD becomes one FILE_SUB entry with the front sub name and
     * front record id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i)
    {
        super.onActivityResult(requestCode, resultCode, i);

        if (resultCode == 1000) {
            int fileDirection = i.getExtras().getInt("SelectedFileDirection");// 0 : front , 1 : rear, 2 : interior

            ArrayList<DownloadFileInfo> downloadFileInfoArray = new ArrayList<>();

            int fileType = 0;

            if (fileDirection == 0) {
                fileType = (mPlayFrontType == FILE_ORG || mPlayFrontType == FILE_SUB) ? FILE_ORG : FILE_SUB;

                if( mPlayFrontType == FILE_ORG) {
                    downloadFileInfoArray.add(new DownloadFileInfo(fileType, mPlayOrgFrontFileName, mPlayFrontRid));
                }
                else if(mPlayFrontType == FILE_LIVE_AUTO_UPLOAD) {
                    downloadFileInfoArray.add(new DownloadFileInfo(fileType, mPlayLiveRecFileName, mPlayFrontRid));
                }
                else{
                    downloadFileInfoArray.add(new DownloadFileInfo(fileType, mPlaySubFrontFileName, mPlayFrontRid));
                }
            } else if (fileDirection == 1) {
                fileType = (mPlayRearType == FILE_ORG || mPlayRearType == FILE_SUB) ? FILE_ORG : FILE_SUB;

                if (mPlayRearType == FILE_ORG) {
                    downloadFileInfoArray.add(new DownloadFileInfo(fileType, mPlayOrgRearFileName, mPlayRearRid));
                }
                else{
                    downloadFileInfoArray.add(new DownloadFileInfo(fileType, mPlaySubRearFileName, mPlayRearRid));
                }
            } else if (fileDirection == 2) {
                fileType = (mPlayInteriorType == FILE_ORG || mPlayInteriorType == FILE_SUB) ? FILE_ORG : FILE_SUB;

                if (mPlayInteriorType == FILE_ORG) {
                    downloadFileInfoArray.add(new DownloadFileInfo(fileType, mPlayOrgInteriorFileName, mPlayInteriorRid));
                }
                else{
                    downloadFileInfoArray.add(new DownloadFileInfo(fileType, mPlaySubInteriorFileName, mPlayInteriorRid));
                }
            }

            fileDownload(downloadFileInfoArray);
        }
    }

    /**
     * fileUrl starts empty and is filled later, only for FILE_SUB entries, when the auto-upload
     * URL reply arrives.
     */
    public static class DownloadFileInfo{
        public int fileType = -1;
        public String fileName = "";
        public String fileRid = "";
        public String fileUrl = "";

        public DownloadFileInfo(int fileType, String fileName,String fileRid)
        {
            this.fileType = fileType;
            this.fileName = fileName;
            this.fileRid = fileRid;
        }
    }

    /**
     * Chooses one source per direction, ranks the directions and starts playback of the winner.
     * Each direction takes the first rule that fits: sub plus original, sub only (not live), sub
     * plus record id, live recording (front only), then original. Example: front has sub and
     * original (priority 0), rear has only an original (8), interior has nothing (100);
     * mMultiFileSupport becomes 1+2 plus 0x10000 for front first, and the front sub file is
     * played.
     */
    public void startFilePlay(GPSTrackingActivity.DriveAndTrackInfo info){

        // Accounts whose flag is not "true" get an upgrade message and nothing plays.
        if(mIsB2BUser.compareTo("true") != 0){

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String msg = getString(R.string.upgrade_plan);
                    CustomDialog info_dialog = new CustomDialog(GPSTrackingActivity.this, R.drawable.dinfo, "", msg,true, false);
                    info_dialog.show();
                }
            });

            return;
        }

        // The progress dialog stays up until a result branch or the no-file path dismisses it.
        createCustomProgress("", getResources().getString(R.string.please_wait), false);

        mPlayOrgFrontFileName = info.org_front;
        mPlaySubFrontFileName = info.sub_front;
        mPlayFrontRid = info.rid_front;

        mPlayOrgRearFileName = info.org_rear;
        mPlaySubRearFileName = info.sub_rear;
        mPlayRearRid = info.rid_rear;

        mPlayOrgInteriorFileName = info.org_interior;
        mPlaySubInteriorFileName = info.sub_interior;
        mPlayInteriorRid = info.rid_interior;

        mPlayLiveRecFileName = info.live_rec;

        // Every direction starts at 100, meaning no source, so that a direction matching no rule
        // below stays out of the bit set and the ranking.
        mPlayFrontPriority = 100;
        mPlayRearPriority = 100;
        mPlayInteriorPriority = 100;


        mPlayDirection = -1;

        // front
        boolean isLiveFront = false;
        // Pattern.matches needs the whole name to fit: non-space characters, then "L", any one
        // character, then "mp4". So "abcL.mp4" counts as live and "abcE.mp4" does not.
        if( Pattern.matches("^\\S+L.mp4", info.sub_front) ){
            isLiveFront = true;  // live file
        }

        boolean isLiveRear = false;
        if( Pattern.matches("^\\S+L.mp4", info.sub_rear) ){
            isLiveRear = true;  // live file
        }

        boolean isLiveInterior = false;
        if( Pattern.matches("^\\S+L.mp4", info.sub_interior) ){
            isLiveInterior = true;  // live file
        }

        // Front priorities are 0, 3, 6 and 7, rear 1, 4 and 8, interior 2, 5 and 9. For the same
        // kind of source, front beats rear and rear beats interior.
        if(!info.sub_front.isEmpty() && !info.org_front.isEmpty() ){

            mPlayFrontType = FILE_SUB;          // use sub
            mPlayFrontPriority=0;
        }

        else if(!info.sub_front.isEmpty() && info.org_front.isEmpty() && info.rid_front.isEmpty() && isLiveFront == false ){   // only a sub file that is not a live file

            mPlayFrontType = FILE_SUB;          // use sub
            mPlayFrontPriority=0;
        }
        else if(!info.sub_front.isEmpty() && !info.rid_front.isEmpty()){

            mPlayFrontType = FILE_EVENT_AOTO_UPLOAD;          // use rid
            mPlayFrontPriority=3;
        }
        else if(!info.live_rec.isEmpty()){

            mPlayFrontType = FILE_LIVE_AUTO_UPLOAD;          // use rid
            mPlayFrontPriority=6;
        }

        else if(!info.org_front.isEmpty()){                // when sub file and rid are empty

            // Reached only when there is no usable sub file, no record-id pair and no live
            // recording.
            mPlayFrontType = FILE_ORG;                     // use org
            mPlayFrontPriority=7;
        }

        // rear
        if(!info.sub_rear.isEmpty() && !info.org_rear.isEmpty() ){

            mPlayRearType = FILE_SUB;          // use sub
            mPlayRearPriority=1;
        }
        else if(!info.sub_rear.isEmpty() && info.org_rear.isEmpty() && info.rid_rear.isEmpty() && isLiveRear == false ){    // only a sub file that is not a live file

            mPlayRearType = FILE_SUB;          // use sub
            mPlayRearPriority=1;
        }
        else if(!info.sub_rear.isEmpty() && !info.rid_rear.isEmpty()){

            mPlayRearType = FILE_EVENT_AOTO_UPLOAD;          // use rid
            mPlayRearPriority=4;
        }
        else if(!info.org_rear.isEmpty()){                // when sub file and rid are empty

            mPlayRearType = FILE_ORG;                     // use org
            mPlayRearPriority=8;
        }

        // interior
        if(!info.sub_interior.isEmpty() && !info.org_interior.isEmpty() ){

            mPlayInteriorType = FILE_SUB;          // use sub
            mPlayInteriorPriority=2;
        }
        else if(!info.sub_interior.isEmpty() && info.org_interior.isEmpty() && info.rid_interior.isEmpty() && isLiveInterior == false ){

            mPlayInteriorType = FILE_SUB;          // use sub
            mPlayInteriorPriority=2;
        }
        else if(!info.sub_interior.isEmpty() && !info.rid_interior.isEmpty()){

            mPlayInteriorType = FILE_EVENT_AOTO_UPLOAD;          // use rid
            mPlayInteriorPriority=5;
        }
        else if(!info.org_interior.isEmpty()){                // when sub file and rid are empty

            mPlayInteriorType = FILE_ORG;                     // use org
            mPlayInteriorPriority=9;
        }


        // a DMS interior file plays first
        if( mPlayInteriorPriority != 100 && (!mPlayOrgInteriorFileName.isEmpty() || !mPlaySubInteriorFileName.isEmpty()) ) {
            // The original interior name is checked first, and the sub name only when there is no
            // original. A DMS match sets priority -1, below every other value, so interior plays
            // first.
            if (!mPlayOrgInteriorFileName.isEmpty()) {

                if(PTA_Application.checkDMSFileType(mPlayOrgInteriorFileName))
                {
                    mPlayInteriorPriority = -1;
                }
            }
            else if(!mPlaySubInteriorFileName.isEmpty()) {
                if(PTA_Application.checkDMSFileType(mPlaySubInteriorFileName))
                {
                    mPlayInteriorPriority = -1;
                }
            }
        }

        // Rebuilt on every play: for example, rear and interior present with a DMS interior file
        // gives 2+4+0x40000.
        mMultiFileSupport = 0;

        if(mPlayFrontPriority != 100){
            mMultiFileSupport += 1;
        }

        if(mPlayRearPriority != 100){
            mMultiFileSupport += 2;
        }

        if(mPlayInteriorPriority != 100){
            mMultiFileSupport += 4;
        }

        // store first direction
        if( mPlayFrontPriority < mPlayRearPriority && mPlayFrontPriority < mPlayInteriorPriority){
            // Comparisons are strict, but the priorities of real sources are all different, so a
            // tie happens only when all three directions are at 100; the direction then stays -1
            // and the not-exists message appears.
            mPlayDirection = 0;   // front first
            mMultiFileSupport += 0x10000;
        }
        else if( mPlayRearPriority < mPlayFrontPriority && mPlayRearPriority < mPlayInteriorPriority){
            mPlayDirection = 1;   // rear first
            mMultiFileSupport += 0x20000;
        }
        else if(mPlayInteriorPriority < mPlayFrontPriority && mPlayInteriorPriority < mPlayRearPriority){
            mPlayDirection = 2;   // interior first
            mMultiFileSupport += 0x40000;
        }

        // Auto-upload types (event or live) need a URL from their record id and continue in the
        // CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY branch; FILE_SUB and FILE_ORG play by name
        // through startS3FilePlay.
        if(mPlayDirection == 0){
            if( mPlayFrontType == FILE_EVENT_AOTO_UPLOAD || mPlayFrontType == FILE_LIVE_AUTO_UPLOAD){
                getAutoUploadFileUrl(mPlayFrontRid);
            }
            else if(mPlayFrontType == FILE_SUB){
                startS3FilePlay(mPlaySubFrontFileName);
            }
            else{
                startS3FilePlay(mPlayOrgFrontFileName);
            }
        }
        else if(mPlayDirection == 1){
            if( mPlayRearType == FILE_EVENT_AOTO_UPLOAD || mPlayRearType == FILE_LIVE_AUTO_UPLOAD){
                getAutoUploadFileUrl(mPlayRearRid);
            }
            else if(mPlayRearType == FILE_SUB) {
                startS3FilePlay(mPlaySubRearFileName);
            }
            else{
                startS3FilePlay(mPlayOrgRearFileName);
            }
        }
        else if(mPlayDirection == 2){
            if( mPlayInteriorType == FILE_EVENT_AOTO_UPLOAD || mPlayInteriorType == FILE_LIVE_AUTO_UPLOAD){
                getAutoUploadFileUrl(mPlayInteriorRid);
            }
            else if(mPlayInteriorType == FILE_SUB) {
                startS3FilePlay(mPlaySubInteriorFileName);
            }
            else{
                startS3FilePlay(mPlayOrgInteriorFileName);
            }
        }
        else{
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    destroyCustomProgress();

                    String msg = getString(R.string.vod_file_not_exists);
                    alert_ok_dialog(msg);
                }
            });
        }
    }

    private void startFilePlay(String playurl){

        // The query after the last '?' is URL-decoded first; if the charset were not supported,
        // the raw text would be parsed instead.
        String query = playurl.substring(playurl.lastIndexOf("?") + 1);

        try{
            query = URLDecoder.decode(query,"utf-8");
        }
        catch (UnsupportedEncodingException e)
        {

        }

        try {
            JSONObject jParser= new JSONObject(query);

            // Only the file fields come from the message; the other fields are zero or empty,
            // which startFilePlay(info) does not read. Invalid JSON ends the request silently.
            GPSTrackingActivity.DriveAndTrackInfo info = new GPSTrackingActivity.DriveAndTrackInfo(0, 0,
                    0, 0, 0.0f,"",0,0,"",
                    jParser.has("sub_front") ? jParser.getString("sub_front") : "",
                    jParser.has("sub_rear") ? jParser.getString("sub_rear") : "",
                    jParser.has("sub_3") ? jParser.getString("sub_3") : "",
                    jParser.has("rid_front") ? jParser.getString("rid_front") : "",
                    jParser.has("rid_rear") ? jParser.getString("rid_rear") : "",
                    jParser.has("rid_3") ? jParser.getString("rid_3") : "",
                    jParser.has("orig_front") ? jParser.getString("orig_front") : "",
                    jParser.has("orig_rear") ? jParser.getString("orig_rear") : "",
                    jParser.has("orig_3") ? jParser.getString("orig_3") : "",
                    jParser.has("live_rec") ? jParser.getString("live_rec") : "",
                    true,
                    true);

            startFilePlay(info);

        } catch (JSONException e) {
        }
    }

    /**
     * Builds up to one entry per direction, trying in order: the original file, the sub file with
     * a record id (FILE_SUB), the live recording (front only, with the front record id), then a
     * non-live sub file fetched by name as FILE_ORG. Example: rear with only a live sub file adds
     * nothing for rear. An empty list shows the not-exists message.
     */
    public void startFileDownload(GPSTrackingActivity.DriveAndTrackInfo info){  // download file
        if(mIsB2BUser.compareTo("true") != 0){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String msg = getString(R.string.upgrade_plan);
                    CustomDialog info_dialog = new CustomDialog(GPSTrackingActivity.this, R.drawable.dinfo, "", msg,true, false);
                    info_dialog.show();
                }
            });

            return;
        }

        boolean isLiveFront = false;
        if( Pattern.matches("^\\S+L.mp4", info.sub_front) ){
            isLiveFront = true;  // live file
        }

        boolean isLiveRear = false;
        if( Pattern.matches("^\\S+L.mp4", info.sub_rear) ){
            isLiveRear = true;  // live file
        }

        boolean isLiveInterior = false;
        if( Pattern.matches("^\\S+L.mp4", info.sub_interior) ){
            isLiveInterior = true;  // live file
        }

        ArrayList<GPSTrackingActivity.DownloadFileInfo> downloadFileInfoArray = new ArrayList<>();

        if(info.org_front.isEmpty() == false ){
            // Original files need no record id, because FILE_ORG downloads go by name.
            downloadFileInfoArray.add(new GPSTrackingActivity.DownloadFileInfo(FILE_ORG, info.org_front,""));
        }
        else if(!info.sub_front.isEmpty() && !info.rid_front.isEmpty()){
            downloadFileInfoArray.add(new GPSTrackingActivity.DownloadFileInfo(FILE_SUB, info.sub_front,info.rid_front));
        }
        else if(!info.live_rec.isEmpty()){
            downloadFileInfoArray.add(new GPSTrackingActivity.DownloadFileInfo(FILE_SUB, info.live_rec,info.rid_front));
        }
        else if(!info.sub_front.isEmpty() && isLiveFront == false){
            downloadFileInfoArray.add(new GPSTrackingActivity.DownloadFileInfo(FILE_ORG, info.sub_front,""));
        }

        if(info.org_rear.isEmpty() == false ){
            downloadFileInfoArray.add(new GPSTrackingActivity.DownloadFileInfo(FILE_ORG, info.org_rear,""));
        }
        else if(!info.sub_rear.isEmpty() && !info.rid_rear.isEmpty()){
            downloadFileInfoArray.add(new GPSTrackingActivity.DownloadFileInfo(FILE_SUB, info.sub_rear,info.rid_rear));
        }
        else if(!info.sub_rear.isEmpty() && isLiveRear == false){
            downloadFileInfoArray.add(new GPSTrackingActivity.DownloadFileInfo(FILE_ORG, info.sub_rear,""));
        }

        if(info.org_interior.isEmpty() == false ){
            downloadFileInfoArray.add(new GPSTrackingActivity.DownloadFileInfo(FILE_ORG, info.org_interior,""));
        }
        else if(!info.sub_interior.isEmpty() && !info.rid_interior.isEmpty()){
            downloadFileInfoArray.add(new GPSTrackingActivity.DownloadFileInfo(FILE_SUB, info.sub_interior,info.rid_interior));
        }
        else if(!info.sub_interior.isEmpty() && isLiveInterior == false){
            downloadFileInfoArray.add(new GPSTrackingActivity.DownloadFileInfo(FILE_ORG, info.sub_interior,""));
        }

        if(downloadFileInfoArray.size() > 0) {
            fileDownload(downloadFileInfoArray);
        }
        else{
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    destroyCustomProgress();

                    String msg = getString(R.string.vod_file_not_exists);
                    alert_ok_dialog(msg);
                }
            });
        }

    }

    public void getAutoUploadFileUrl(String rid) {
        // The mode is sent as text so the reply comes back tagged with the play mode that
        // cloudControllerResult branches on; downloads use the same call with the download mode.
        mCloudCtr.getAutoUploadFileURL(String.valueOf(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY), rid);
    }

    /**
     * Stores the name for the player intent, removes the old tmp.gps and asks for a presigned URL
     * with tmp.gps as the extraction target; the reply arrives under
     * CLOUD_RESULT_PRESIGNED_URL_FOR_EXTRACTION and starts startCloudFilePlay.
     */
    public void startS3FilePlay(String fileName){

        mS3FileName = fileName;

        String path = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";

        File iFile = new File(path + "tmp.gps");
        iFile.delete();

        mCloudCtr.getPresignedUrlForExtraction(CloudController.CLOUD_RESULT_PRESIGNED_URL_FOR_EXTRACTION, fileName, path + "tmp.gps");
    }

    public String ReadUseMapTypeConfig(){
        return "0";
    }

    private void clearWebViewCache() {
        mWebView.clearHistory();
        // Passing true also deletes the on-disk cache, not only the in-memory one.
        mWebView.clearCache(true);
    }

    public void showAutoHideDialog(String msg , final int type){

        CustomDialog autoDialog = new CustomDialog(this, msg , type);
        autoDialog.setCancelable(true);
        autoDialog.show();
    }

    private class selectTrackingSelectdateAction extends ActionBar.AbstractAction {
        public selectTrackingSelectdateAction() {
            super(R.drawable.img_calendar, R.drawable.img_calendar_on);
        }

        @Override
        public void performAction(View view) {

            // Opens only from the plain map view; while an overlay is open, the tap does nothing.
            if (mCurFragmentMode == 0) {

                replaceFragment(1);
            }
        }
    }

    private class selectTrackingTrackListAction extends ActionBar.AbstractAction {

        public selectTrackingTrackListAction() {
            super(R.drawable.img_gps_tracking_track_list, R.drawable.img_gps_tracking_track_list_on);
        }

        @Override
        public void performAction(View view) {

            if(mCurFragmentMode == 0) {

                // Does not open the list itself: the page answers by calling getTrackData on the
                // bridge, which parses the data and then opens the track list.
                mWebView.loadUrl("javascript:reqTrackData();");
            }
        }
    }

    private class cameraCloudConnectDisplayAction  extends ActionBar.AbstractAction {
        public cameraCloudConnectDisplayAction() {
            super(R.drawable.img_cloud_connected, R.drawable.img_cloud_connected,R.drawable.img_cloud_disconnected);
        }

        @Override
        public void performAction(View view) {
        }
    }

    private class AndroidWebBridge {

        @JavascriptInterface
        public void getTrackData(final String data){

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mTrackDateList = data;

                    parseTrackInfo(mTrackDateList);

                    replaceFragment(2);
                }
            });
        }
    }

    /**
     * Same effect as the back key: result 999 with GOTO 15, then back().
     */
    private class HomeAction extends ActionBar.AbstractAction {

        public HomeAction() {
            super(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
        }
        @Override
        public void performAction(View view) {

            Intent intent = new Intent();
            intent.putExtra("GOTO", 15);
            setResult(999, intent);
            back();
        }
    }

    private void initUnderButtons() {

        final Intent result = new Intent();

        mUnderMenu = (CloudUnderMenu) findViewById(R.id.cloud_gps_tracking_under_menu);
        // The current tab is checked before the listener is attached, so setting it does not fire
        // a navigation.
        mUnderMenu.setChecked(2, true);
        mUnderMenu.setCheckChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Live view and DMS report finish at once with their GOTO codes; playback also
                // passes the serial and goes through back(), which may only hide an open overlay.
                switch(i) {
                    case R.id.radio_cloud_liveview:
                        result.putExtra("GOTO", 710);
                        setResult(999, result);
                        finish();
                        break;
                    case R.id.radio_cloud_playback:
                        result.putExtra("GOTO", 14);
                        result.putExtra("CAMERA_SERIAL", mSerialNumber);
                        setResult(999, result);
                        back();
                        break;
                    case R.id.radio_cloud_dms_report:
                        result.putExtra("GOTO", 712);
                        setResult(999, result);
                        finish();
                        break;
                }
            }
        });

        // The live view tab is enabled only when the live permission value is not -1 and the
        // camera is online.
        if(CloudUserPermissionController.getValue(CloudUserPermissionController.PERMISSION_LIVE) ==-1 || !mIsOnline){
            mUnderMenu.setEnableRadioButton(1, false);
        }else {
            mUnderMenu.setEnableRadioButton(1, true);
        }

        mUnderMenu.setEnableRadioButton(3, ( (CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_DRIVE_REPORTS))?true:false ) );
    }

    /**
     * Chooses a message from the resultcode first, then, when none matched, from the mode, ending
     * with a generic retry text. BC_ERR_LIMITS_EXCEEDED outside camera registration opens the
     * plan-limit dialog and returns. The dialog is posted to mHandler.
     */
    private void showCloudResultMessage(final int mode,String resultCode, String message){
        String msg = "";

        // For an OK code, only the listed modes get a success text; any other mode leaves the
        // message empty and falls through to the mode-based failure texts below.
        if (resultCode.compareTo("BC_ERR_OK") == 0 || resultCode.compareTo("BC_ERR_OK_WITHOUT_NOTI") == 0) {

            if (mode == CloudController.CLOUD_RESULT_SET_GPS_USE_AGREE ||
                    mode == CloudController.CLOUD_RESULT_SET_GPS_USE_NOT_AGREE) {
                msg = getString(R.string.settings_saved_successfully);
            } else if (mode == CloudController.CLOUD_RESULT_SET_CAMERA_SHARE_INFO) {
                msg = getString(R.string.camera_share_info_save_success);
            } else if (mode == CloudController.CLOUD_RESULT_CAMERA_NAME_CHANGE) {
                msg = getString(R.string.camera_name_change_success);
            } else if (mode == CloudController.CLOUD_RESULT_ALARM_DEREGISTER) {
                msg = getString(R.string.gcm_dereg_success_msg);
            } else if (mode == CloudController.CLOUD_RESULT_SET_EVENT_AUTO_UPLOAD_INFO) {
                msg = getString(R.string.settings_saved);
            } else if (mode == CloudController.CLOUD_RESULT_CLOUD_MULTI_FILE_DELETE) {
                msg = getString(R.string.delete_file_success);
            } else if (mode == CloudController.CLOUD_RESULT_REMOVE_UPLOAD_QUEUE_LIST) {
                msg = getString(R.string.delete_file_success);
            }
        } else {
            if (resultCode.compareTo("BC_ERR_INVALID_PARAMETER") == 0 ||
                    resultCode.compareTo("BC_ERR_SIGNATURE") == 0 ||
                    resultCode.compareTo("BC_ERR_INVALID_DATA") == 0 ||
                    resultCode.compareTo("BC_ERR_AUTHENTICATION") == 0 ) {
                msg = getString(R.string.error_invalid_parameter);
            } else if (resultCode.compareTo("BC_ERR_SERVER") == 0) {
                msg = getString(R.string.error_server_error);
            } else if (resultCode.compareTo("BC_ERR_DUPLICATED") == 0) {

                if (mode == CloudController.CLOUD_RESULT_BCS_FILE_UPLOAD_TO_CLOUD) {
                    msg = getString(R.string.upload_file_exist);
                } else {
                    msg = getString(R.string.camera_reg_error_already_reg);
                }
            } else if (resultCode.compareTo("BC_ERR_NEED_TO_PURCHASE") == 0) {
                msg = getString(R.string.upgrade_subscription_plan);
            }else if (resultCode.compareTo("BC_ERR_B2B_EXPIRED") == 0) {
                msg = "This Account is Not B2B";
            } else if (resultCode.compareTo("BC_ERR_ALREADY_REQUESTED") == 0) {
                msg = "This request has already expired.";
            } else if (resultCode.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0) {

                if(mode == CloudController.CLOUD_RESULT_CHECK_CAMERA_REG) {
                    msg = getString(R.string.camera_reg_count_over);
                }
                else{
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showFileLimitErrorMsg(); // Purchase the upper plan.
                        }
                    });

                    return;
                }
            } else if (resultCode.compareTo("BC_ERR_FILE_NOT_FOUND") == 0) {
                if (mode == CloudController.CLOUD_RESULT_BCS_FILE_UPLOAD_TO_CLOUD) {
                    msg = getString(R.string.copy_to_cloud_fail_overwrite);
                } else {
                    msg = getString(R.string.copy_to_internal_fail_overwrite);
                }
            } else if (resultCode.compareTo("BC_ERR_NOT_CONNECTED") == 0) {
                msg = getString(R.string.blackvue_cloud_disconnected);
            } else if (resultCode.compareTo("BC_ERR_ALREADY_EXIST_FILE") == 0) {
                msg = getString(R.string.file_already_queued);
            } else if (resultCode.compareTo("BC_ERR_ALREADY_EXIST_S3") == 0) {
                msg = getString(R.string.upload_file_exist);
            } else if (resultCode.compareTo("BC_ERR_NEED_TO_CONFIRM") == 0) {
                msg = getString(R.string.not_email_certification);
            } else if (resultCode.compareTo("BC_ERR_BLACK_LIST") == 0) {
                msg = "Black List.";
            }
        }

        // Reached both by unmatched error codes and by OK codes for unlisted modes.
        if (msg.isEmpty()) {
            if (mode == CloudController.CLOUD_RESULT_DEVICE_REGISTER) {
                msg = getString(R.string.camera_reg_fail);
            } else if (mode == CloudController.CLOUD_RESULT_SET_GPS_USE_AGREE) {
                msg = getString(R.string.failed_to_save);
            } else if (mode == CloudController.CLOUD_RESULT_SET_CAMERA_SHARE_INFO) {
                msg = getString(R.string.camera_share_setting_fail);
            } else if (mode == CloudController.CLOUD_RESULT_CAMERA_NAME_CHANGE) {
                msg = getString(R.string.camera_name_change_fail);
            } else if (mode == CloudController.CLOUD_RESULT_ALARM_REGISTER) {
                msg = getString(R.string.gcm_reg_fail_msg);
            } else if (mode == CloudController.CLOUD_RESULT_ALARM_DEREGISTER) {
                msg = getString(R.string.gcm_dereg_fail_msg);
            } else if (mode == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD ||
                    mode == CloudController.CLOUD_RESULT_CLOUD_FILE_DOWNLOAD ||
                    mode == CloudController.CLOUD_RESULT_LIVE_AUTO_UPLOAD_FILE_DOWNLOAD) {
                msg = getString(R.string.file_download_fail);
            } else if (mode == CloudController.CLOUD_RESULT_SET_EVENT_AUTO_UPLOAD_INFO) {
                msg = getString(R.string.failed_to_save);
            } else if (mode == CloudController.CLOUD_RESULT_CLOUD_MULTI_FILE_DELETE) {
                msg = getString(R.string.delete_file_error);
            } else if (mode == CloudController.CLOUD_RESULT_REMOVE_UPLOAD_QUEUE_LIST) {
                msg = getString(R.string.delete_file_error);
            } else if (mode == CloudController.CLOUD_RESULT_GET_VOD_TOKEN) {
                msg = getString(R.string.file_req_error_msg);
            } else if (mode == CloudController.CLOUD_RESULT_BCS_FILE_UPLOAD_TO_CLOUD) {
                msg = getString(R.string.copy_to_cloud_error_msg);
            } else if (mode == CloudController.CLOUD_RESULT_USER_LOGIN) {
                msg = getString(R.string.login_fail_message);
            } else {
                msg = getString(R.string.failed_please_try_again);
            }
        }

        final String _msg = msg;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CustomDialog error_dialog = new CustomDialog(GPSTrackingActivity.this, 0, "", _msg,true, false);
                error_dialog.show();
            }
        });
    }

    /**
     * Returning false lets the WebView load each URL itself instead of handling it in the app.
     */
    private class Callback extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return (false);
        }
    }
}
