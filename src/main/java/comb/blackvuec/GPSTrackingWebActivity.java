/*
 * Hosts a web page for GPS tracking and connects it to native video downloads. The page is loaded
 * with the cloud login values in its query string. It talks back through a JavaScript bridge named
 * "Webviewer", which handles back, orientation, logout, login retry and track download. A download
 * request goes from downloadGPSTracking to parseTrackInfo, which builds a DriveAndTrackInfo.
 * startFileDownload then checks the account flag and free space and picks the files. fileDownload
 * sets up the queue, and fileDownloadToInternalMemory starts one entry at a time. CloudController
 * results arrive in cloudControllerResult, which calls fileDownloadToInternalMemory again, so the
 * queue index, count and progress dialog are shared state that only these methods advance.
 */
package comb.blackvuec;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.gui.CustomDialog;
import comb.gui.CustomProgressDialog;
import comb.gui.FileLimitErrorMsgDialog;
import comb.gui.VideosTransferCompleteDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three CloudController callback interfaces, and results from CloudController drive the
 * download queue. onCreate registers this activity for the GPS tracking and download progress
 * callbacks.
 */
public class GPSTrackingWebActivity extends AppCompatActivity implements CloudController.GPSTrackingListener, CloudController.CloudControllerListener, CloudController.CloudCtrFileDownloadProgressListener {
    /**
     * Intent extra key strings for playing a tracked file, one per channel (front, rear, interior,
     * option), in rid, org/sub file name and type variants.
     */
    public static final String GPS_TRACKING_FILE_PLAY = "IS_GPS_TRACKING_FILE_PLAY";
    public static final String GPS_TRACKING_FILE_PLAY_FRONT_RID = "PLAY_FRONT_RID";
    public static final String GPS_TRACKING_FILE_PLAY_REAR_RID = "PLAY_REAR_RID";
    public static final String GPS_TRACKING_FILE_PLAY_INTERIOR_RID = "PLAY_INTERIOR_RID";
    public static final String GPS_TRACKING_FILE_PLAY_OPTION_RID = "PLAY_OPTION_RID";
    public static final String GPS_TRACKING_FILE_PLAY_ORG_FRONT_FILE_NAME = "PLAY_ORG_FRONT_FILE_NAME";
    public static final String GPS_TRACKING_FILE_PLAY_SUB_FRONT_FILE_NAME = "PLAY_SUB_FRONT_FILE_NAME";
    public static final String GPS_TRACKING_FILE_PLAY_ORG_REAR_FILE_NAME = "PLAY_ORG_REAR_FILE_NAME";
    public static final String GPS_TRACKING_FILE_PLAY_SUB_REAR_FILE_NAME = "PLAY_SUB_REAR_FILE_NAME";
    public static final String GPS_TRACKING_FILE_PLAY_ORG_INTERIOR_FILE_NAME = "PLAY_ORG_INTERIOR_FILE_NAME";
    public static final String GPS_TRACKING_FILE_PLAY_SUB_INTERIOR_FILE_NAME = "PLAY_SUB_INTERIOR_FILE_NAME";
    public static final String GPS_TRACKING_FILE_PLAY_ORG_OPTION_FILE_NAME = "PLAY_ORG_OPTION_FILE_NAME";
    public static final String GPS_TRACKING_FILE_PLAY_SUB_OPTION_FILE_NAME = "PLAY_SUB_OPTION_FILE_NAME";
    public static final String GPS_TRACKING_FILE_PLAY_FRONT_TYPE = "PLAY_FRONT_TYPE";
    public static final String GPS_TRACKING_FILE_PLAY_REAR_TYPE = "PLAY_REAR_TYPE";
    public static final String GPS_TRACKING_FILE_PLAY_INTERIOR_TYPE = "PLAY_INTERIOR_TYPE";
    public static final String GPS_TRACKING_FILE_PLAY_OPTION_TYPE = "PLAY_OPTION_TYPE";
    /**
     * Values for DownloadFileInfo.fileType. A FILE_ORG entry is fetched by name only. A FILE_SUB
     * entry needs a URL, which is first requested by rid when fileUrl is still empty.
     */
    public static final int FILE_ORG = 0;
    public static final int FILE_SUB = 1;
    /**
     * Values for DriveAndTrackInfo.infoType. parseTrackInfo creates INFO_TRACK records, and the
     * short constructor always sets INFO_DRIVE.
     */
    public static final int INFO_TRACK = 0;
    public static final int INFO_DRIVE = 1;
    public static final int INFO_TRACK_PARKING_SUB = 2;
    /**
     * Source and upload kind codes for downloads, kept as public constants with the other file
     * constants.
     */
    public static final int DOWNLOAD_CLOUD = 0;
    public static final int DOWNLOAD_EVENT_AUTO_UPLOAD = 1;
    public static final int FILE_EVENT_AOTO_UPLOAD = 2;
    public static final int FILE_LIVE_AUTO_UPLOAD = 3;

    /**
     * Created on the main thread in onCreate. JavaScript bridge calls arrive on a WebView
     * background thread, so work that touches dialogs or the queue is posted here.
     */
    private Handler mHandler;
    private String mSerialNumber = "";
    /**
     * Kept as a string and compared with "true" in startFileDownload. Any other value, including
     * this default, shows the upgrade prompt instead of downloading.
     */
    private String mIsB2BUser = "false";
    private WebView	mWebView = null;
    private CloudController mCloudCtr = null;
    private CloudPasswordController mCloudPasswordCtr = null;
    /**
     * Holds the last JSON string the page passed to downloadGPSTracking before it is parsed.
     */
    private String mTrackDateList = "";
    private int mTrackDataStatus = 0;
    private int mSelectSid = -1;

    // 파일 다운로드를 위한 멤버..
    private ArrayList<DownloadFileInfo> mDownloadFileInfoArray = null;
    /**
     * Download folder with a trailing "/", set in fileDownload. It is used both to build
     * mDownloadFileFullName and as the base of the containment check in isInsideDownloadPath.
     */
    private String mFileDownloadPath = "";
    /**
     * Full path of the file most recently started. After a failed download it is deleted 1000 ms
     * later.
     */
    private String mDownloadFileFullName = "";
    /**
     * Position label for the current file. For example, the second of three files gives "(2/3)",
     * and a single file gives "(1/1)".
     */
    private String mCopyFileIndexAndTotal = "";
    /**
     * Index of the next queue entry to start. It stays put while a URL is being fetched for a
     * FILE_SUB entry, so the reply writes into that same entry. It moves forward as soon as a
     * transfer is requested, so the next success callback starts the following entry.
     */
    private int mActionFileIndex = 0;
    /**
     * Queue size. When mActionFileIndex reaches it, the queue is finished.
     */
    private int mSelectFileCount = 0;

    /**
     * Null whenever no download progress dialog is shown. Every dismissal also clears it, so the
     * null checks stop a second dismiss.
     */
    private CustomProgressDialog download_progress_dialog = null;
    /**
     * Kept so that the billing result callback can dismiss the file limit popup.
     */
    Dialog mPopup_freeAccountPlaybackLimited = null;

    /**
     * Registered from onCreate, because registerForActivityResult must be called before the
     * activity reaches STARTED.
     */
    private ActivityResultLauncher<Intent> mInappBillingResultLauncher = null;
    private ProgressDialog progress_dialog;

    /**
     * One queued file. fileUrl stays empty until a URL lookup fills it for FILE_SUB entries.
     */
    public static class DownloadFileInfo {
        public int fileType;
        public String fileName = "";
        public String fileRid = "";
        public String fileUrl = "";
        public DownloadFileInfo(int fileType, String fileName, String fileRId)
        {
            this.fileType = fileType;
            this.fileName = fileName;
            this.fileRid = fileRId;
        }
    }

    /**
     * A track or drive record with front, rear and interior file names in sub, rid and original
     * forms. It also carries UI flags and a display time.
     */
    public static class DriveAndTrackInfo {
        public int infoType             = 0;
        public int drive_no 			= 0;
        public int sid 			        = 0	;
        public long vdate 				= 0;
        public float speed 				= 0;
        public String mode 				= "";
        public int modeType             = 0;
        public int mp4_playable 		= 0;
        public String thm_url 			= "";
        public String sub_front 		= "";
        public String sub_rear 			= "";
        public String sub_interior 		= "";
        public String rid_front 		= "";
        public String rid_rear 			= "";
        public String rid_interior 		= "";
        public String org_front 		= "";
        public String org_rear 			= "";
        public String org_interior 		= "";
        public String live_rec 			= "";
        public boolean isOpen 			= false;
        public boolean isInBounds 			= true;
        public boolean isSelected 		= false;
        public String indexStr = "";
        public String displayTime = "";
        /**
         * The isBounds argument is stored in isInBounds. displayTime is derived from vdate in
         * seconds, formatted in UTC.
         */
        public DriveAndTrackInfo(int infoType, int drive_no, int sid, long vdate, float speed, String mode, int modeType, int mp4_playable, String thm_url, String sub_front, String sub_rear, String sub_interior, String rid_front, String rid_rear, String rid_interior, String org_front, String org_rear, String org_interior, String live_rec, boolean isBounds, boolean isSelected)
        {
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
            this.isInBounds = isBounds;
            this.isSelected = isSelected;
            // For example, vdate 0 gives "19700101 00:00:00". vdate is multiplied by 1000 as a
            // long, so seconds become milliseconds without int overflow.
            TimeZone timeZone2 = TimeZone.getTimeZone("UTC");
            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US);
            formatter2.setTimeZone(timeZone2);
            this.displayTime = formatter2.format(new Date(vdate * 1000));
        }

        /**
         * Drive row constructor. The caller supplies indexStr and displayTime. Every other field
         * keeps its default, such as vdate 0 and empty strings.
         */
        public DriveAndTrackInfo(int drive_no, String indexStr, String displayTime, boolean isSelected)
        {
            this.infoType = INFO_DRIVE;
            this.drive_no = drive_no;
            this.indexStr = indexStr;
            this.displayTime = displayTime;
            this.isSelected = isSelected;
        }
    }

    DriveAndTrackInfo mDriveAndTrackInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PTA_Application.showLoading(this, true);
        setContentView(R.layout.activity_gps_tracking_web);

        PTA_Application.setStatusBarColor(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Intent intent = getIntent();

        Bundle extras = intent.getExtras();

        ComponentName comp = intent.getComponent();

        mHandler = new Handler();

        mCloudCtr = CloudController.getCloudController(this);
        mCloudCtr.setGPSTrackingListener(this);
        mCloudCtr.setFileDownloadProgressListener(this);
        mCloudPasswordCtr = CloudPasswordController.getCloudPasswordController(null);
        initActivityResultLauncher();

        // Without extras, mSerialNumber stays "" and mIsB2BUser stays "false", so a download
        // request from the page ends in the upgrade prompt.
        if(intent.getExtras() != null)
        {
            mSerialNumber = extras.getString("CAMERA_SERIAL");
            mCloudCtr.setSerialNumber(mSerialNumber);
            mIsB2BUser = extras.getString("IS_B2B_USER");
        }

        mWebView = (WebView)findViewById(R.id.webview_gps_tracking);
        // Color 0 is fully transparent, so the layout behind shows until the page paints.
        mWebView.setBackgroundColor(0);
        // Compatibility mode lets an https page load some http sub-resources, which the default
        // mode on newer platforms would block.
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes AndroidWebBridge to the page as window.Webviewer. Only its @JavascriptInterface
        // methods can be called from JavaScript.
        mWebView.addJavascriptInterface(new AndroidWebBridge(), "Webviewer");
        mWebView.getSettings().setDomStorageEnabled(true);
        // With multiple windows enabled, window.open and target=_blank links reach onCreateWindow
        // below instead of opening in this view.
        mWebView.getSettings().setSupportMultipleWindows(true);

        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The hit test extra is the URL of the tapped link. It is opened by an external
                // ACTION_VIEW activity. Returning false tells the WebView that no new window was
                // created.
                String geturl = view.getHitTestResult().getExtra();
                if (geturl == null) {
                    return false;
                }
                view.getContext().startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(geturl)));
                return false;
            }

            //for geolocation
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Grants the requesting origin geolocation for this request only. The last
                // argument, false, means the grant is not remembered.
                callback.invoke(origin, true, false);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the loading indicator shown at the start of onCreate once the page has
                // loaded.
                PTA_Application.showLoading(GPSTrackingWebActivity.this, false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }
        });

        loadUrl();
    }

    @Override
    public void onResume() {
        super.onResume();

        PTA_Application.mNetworkChangedListener = new PTA_Application.NetworkChangedListener() {
            @Override
            public void NetworkChanged() {
                if(!PTA_Application.NETWORK_CONNECTION_CHECKED)
                {
                    gotoBack();
                }
            }
        };
    }

    private void loadUrl() {
        CloudPasswordController cloudPasswordController = CloudPasswordController.getCloudPasswordController(null);
        String cloudId = Uri.encode(cloudPasswordController.get_cloud_id(), "@");
        String cloudUserToken = Uri.encode(cloudPasswordController.get_cloud_user_token());
        String tokenType = "app";
        String jwtToken = Uri.encode(cloudPasswordController.getJSONWebToken());
        String serialNumber = mSerialNumber;
        String lang = PTA_Application.getLanguageCode();
        String strSpeedUnit = PTA_Application.ReadSpeedUnitConfig();

        String gpsTrackingUrl = CloudController.GPS_TRACKING_URL;
        String params = String.format("?email=%s&user_token=%s&token_type=%s&jwt_token=%s&psn=%s&lang=%s&speed_unit=%s", cloudId, cloudUserToken, tokenType, jwtToken, serialNumber, lang, strSpeedUnit);
        String urlFull;
        urlFull = gpsTrackingUrl+params + "&dark=" + PTA_Application.isDarkMode;

        mWebView.loadUrl(urlFull);
    }

    /**
     * Results from the GPS tracking listener take no action in this activity.
     */
    @Override
    public void GPSTrackingResult(int retMode, int retErrorCode, String retMessage) {
    }

    @Override
    public void cloudControllerResult(int retMode, int retErrorCode, String retMessage) {
        String strErrCode ="";
        String strRetMessage = "";
        JSONObject rootJson = null;

        try {
            rootJson = new JSONObject(retMessage);
            strErrCode = rootJson.getString("resultcode");
            strRetMessage = rootJson.getString("message");
        } catch (JSONException e) {
        }
        // On either permission code, shows a dialog that cannot be cancelled and finishes the
        // activity when tapped. It also asks CloudController to refresh the user's permission
        // info.
        if(strErrCode.compareTo("BC_ERR_INVALID_PERMISSIONS") == 0 || strErrCode.compareTo("BC_ERR_PERMISSION") == 0){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    destroyCustomProgress();
                    View.OnClickListener onClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    };

                    String content = getString(R.string.not_have_permission);
                    CustomDialog mAlertDialog = new CustomDialog(GPSTrackingWebActivity.this, 0, "", content, onClick, false);
                    mAlertDialog.setCancelable(false);
                    mAlertDialog.show();
                    mCloudCtr.getUserPermissionInfoAuto();
                }
            });
        }else {
            // Reply to the URL lookup made for a FILE_SUB entry. On 200, the URL from fileInfo is
            // stored in the entry at mActionFileIndex, which has not moved yet. Calling
            // fileDownloadToInternalMemory again then finds a non-empty URL and starts the live
            // auto-upload transfer for that same entry.
            if (retMode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY || retMode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_DOWNLOAD) {
                if (retErrorCode == 200) {
                    JSONObject fileInfoObject = null;
                    try {
                        fileInfoObject = rootJson.getJSONObject("fileInfo");
                        String fileName = fileInfoObject.getString("fileName").trim();
                        String fileUrl = fileInfoObject.getString("url").trim();
                        mDownloadFileInfoArray.get(mActionFileIndex).fileUrl = fileUrl;
                        fileDownloadToInternalMemory();
                    } catch (JSONException e) {
                        // A reply without a fileInfo URL closes both progress indicators and shows
                        // the play or download failure text that matches retMode.
                        destroyCustomProgress();
                        destroyFileDownloadProgress();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String strErrorMsg = "";
                                if (retMode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY) {
                                    strErrorMsg = getString(R.string.can_not_fileplay);
                                } else if (retMode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_DOWNLOAD) {
                                    strErrorMsg = getString(R.string.file_download_fail);
                                }
                                alert_ok_dialog(strErrorMsg);
                            }
                        });
                    }
                } else {
                    // Any other status closes the progress indicators and adds the "file does not
                    // exist" text to the mode's failure message.
                    destroyCustomProgress();
                    destroyFileDownloadProgress();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String strErrorMsg = "";
                            if (retMode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY) {
                                strErrorMsg = getString(R.string.can_not_fileplay) + "\n" + getString(R.string.vod_file_not_exists);
                            } else if (retMode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_DOWNLOAD) {
                                strErrorMsg = getString(R.string.file_download_fail) + "\n" + getString(R.string.vod_file_not_exists);
                            }
                            alert_ok_dialog(strErrorMsg);
                        }
                    });
                }

            } else if (retMode == CloudController.CLOUD_RESULT_CLOUD_FILE_DOWNLOAD) {
                // End of one cloud transfer. On 200 or BC_ERR_OK, the next step is posted. Because
                // mActionFileIndex was already moved on, that step starts the following entry or
                // shows the completion dialog.
                destroyCustomProgress();
                if (retErrorCode == 200 || strErrCode.compareTo("BC_ERR_OK") == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            fileDownloadToInternalMemory();
                        }
                    });
                } else {
                    // On failure, the queue stops: the error is shown, the progress dialog is
                    // closed and the transfer thread is stopped. The partial file at
                    // mDownloadFileFullName is deleted 1000 ms later, after the stop posted just
                    // above has run on the same handler.
                    showFileDownloadErrorMsg(retErrorCode);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (download_progress_dialog != null) {
                                download_progress_dialog.dismiss();
                                download_progress_dialog = null;
                            }
                            stopHttpFileDownloadThread();
                        }
                    });
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            File deleteFile = new File(mDownloadFileFullName);
                            mCloudCtr.deleteDownloadCancelFile(deleteFile);
                        }
                    }, 1000);
                }
            } else if (retMode == CloudController.CLOUD_RESULT_LIVE_AUTO_UPLOAD_FILE_DOWNLOAD) {
                // Same flow for a live auto-upload transfer, except that only status 200 counts as
                // success.
                destroyCustomProgress();
                if (retErrorCode == 200) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            fileDownloadToInternalMemory();
                        }
                    });
                } else {
                    showFileDownloadErrorMsg(retErrorCode);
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
                            File deleteFile = new File(mDownloadFileFullName);
                            mCloudCtr.deleteDownloadCancelFile(deleteFile);
                        }
                    }, 1000);
                }
            } else if (retMode == CloudController.CLOUD_RESULT_USER_LOGIN_RETRY) {
                // Result of userLoginRetryInWebView, which the bridge's tokenExpired and failLoad
                // trigger. BC_ERR_DUPLICATED returns result 999 with GOTO 11. Any other code
                // except BC_ERR_OK returns 999 with GOTO 9. BC_ERR_OK leaves the page open.
                destroyCustomProgress();
                if (strErrCode.compareTo("BC_ERR_DUPLICATED") == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra("GOTO", 11);
                            setResult(999, intent);
                            finish();
                        }
                    });
                } else if (strErrCode.compareTo("BC_ERR_OK") != 0) {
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
    }

    /**
     * Turns the page's track JSON into a DriveAndTrackInfo and starts its download right away. If
     * "ext" equals 1, the method returns with no action. A missing sid, avg_speed, mode, mtype or
     * mp4_playable throws JSONException, which is caught, so nothing is downloaded.
     */
    private void parseTrackInfo(String strResult)
    {
        try {
            JSONObject root = new JSONObject(strResult);

            if(root.has("ext"))
            {
                if(root.getInt("ext") == 1)
                {
                    return;
                }
            }

            String viewDate = root.optString("vdate", ""); // UTC format
            TimeZone timeZone = TimeZone.getTimeZone("GMT");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            formatter.setTimeZone(timeZone);

            // The record's vdate is the device's current time in epoch seconds. For example,
            // 1700000000123 ms becomes 1700000000.
            Date nDate = new Date(System.currentTimeMillis());
            long time = (nDate.getTime()/1000);

            int drive_no = 0;
            int sid = root.getInt("sid");
            long vdate = time;
            // avg_speed is read as a string and parsed to a float.
            float speed_mph = Float.parseFloat(root.getString("avg_speed"));
            String mode = root.getString("mode");
            int mtype = root.getInt("mtype");
            int mp4_playable = root.getInt("mp4_playable");
            // Optional keys default to "". The keys suffixed _3 fill the interior fields.
            String thm_url = (root.has("thm")) ? root.getString("thm") : "";
            String sub_front = (root.has("sub_front")) ? root.getString("sub_front") : "";
            String sub_rear = (root.has("sub_rear")) ? root.getString("sub_rear") : "";
            String sub_interior = (root.has("sub_3")) ? root.getString("sub_3") : "";
            String rid_front = (root.has("rid_front")) ? root.getString("rid_front") : "";
            String rid_rear = (root.has("rid_rear")) ? root.getString("rid_rear") : "";
            String rid_interior = (root.has("rid_3")) ? root.getString("rid_3") : "";
            String org_front = (root.has("orig_front")) ? root.getString("orig_front") : "";
            String org_rear = (root.has("orig_rear")) ? root.getString("orig_rear") : "";
            String org_interior = (root.has("orig_3")) ? root.getString("orig_3") : "";
            String live_rec = (root.has("live_rec")) ? root.getString("live_rec") : "";

            // Built as INFO_TRACK with drive_no 0, in bounds and selected, and kept in
            // mDriveAndTrackInfo.
            mDriveAndTrackInfo = new DriveAndTrackInfo(INFO_TRACK, drive_no, sid, vdate, speed_mph, mode, mtype, mp4_playable, thm_url,
                    sub_front, sub_rear, sub_interior, rid_front, rid_rear, rid_interior, org_front, org_rear, org_interior, live_rec, true, true);
            startFileDownload(mDriveAndTrackInfo);

        } catch (JSONException e) {
            return;
        }
    }

    private void gotoBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript("window.backPressed()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });
    }

    /**
     * Methods the page calls through window.Webviewer. They run on a WebView background thread,
     * which is why the ones that change activity state post to mHandler.
     */
    private class AndroidWebBridge {
        @JavascriptInterface
        public void back() {
            gotoBack();
        }

        @JavascriptInterface
        public void back(String val) {
            gotoBack();
        }

        @JavascriptInterface
        public void downloadGPSTracking(String strDate) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mTrackDateList = strDate;
                    parseTrackInfo(mTrackDateList);
                }
            });
        }

        @JavascriptInterface
        public void changeLandscape() {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            int settingsRotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            if(settingsRotation == 1)
            {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }, 3000);
            }
        }

        @JavascriptInterface
        public void changePortrait() {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            int settingsRotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            if(settingsRotation == 1)
            {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }, 3000);
            }
        }

        @JavascriptInterface
        public void disableRotate() {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        @JavascriptInterface
        public void logout() {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("GOTO", 11);
                    setResult(999, intent);
                    finish();
                }
            }, 100);
        }

        @JavascriptInterface
        public void tokenExpired() {
            mCloudCtr.userLoginRetryInWebView();
        }

        @JavascriptInterface
        public void failLoad() {
            mCloudCtr.userLoginRetryInWebView();
        }

    }

    //File Download...
    //---------------------------------------------------------------
    public void fileDownload(ArrayList<DownloadFileInfo> downloadFileInfoArray) {
        // Resets the queue and starts the first entry. The list must not be empty, because entry 0
        // is read; startFileDownload only calls this with one or more entries. With one file the
        // progress text is just the name. With three files it reads "name(1/3)".
        mDownloadFileInfoArray = downloadFileInfoArray;
        mFileDownloadPath = PTA_Application.getDownloadedVideosPath() + "/";
        mSelectFileCount = mDownloadFileInfoArray.size();
        mActionFileIndex = 0;
        String fileName = mDownloadFileInfoArray.get(0).fileName;
        if(mSelectFileCount == 1)
        {
            makeFileDownloadProgress(getString(R.string.s_downloading_video_files), fileName);
        }
        else
        {
            makeFileDownloadProgress(getString(R.string.s_downloading_video_files), fileName + "(" + (mActionFileIndex+1)+ "/" + mSelectFileCount + ")");
        }
        fileDownloadToInternalMemory();
    }

    /**
     * Runs one step of the queue: it either finishes the queue, requests a URL for the current
     * entry, or starts the transfer of the current entry.
     */
    private void fileDownloadToInternalMemory() {
        String downloadPath = null;
        String fileName = null;
        String RIdOrUrl = null;
        String downloadUrl = null;
        int fileType = FILE_ORG;

        // With no queue set up, a stray callback has nothing to advance.
        if(mDownloadFileInfoArray == null)
        {
            return;
        }

        // All entries have been started and the last one succeeded, so the progress dialog closes
        // and the completion dialog shows. For example, with a count of 2 this happens once the
        // index has reached 2.
        if(mSelectFileCount <= mActionFileIndex)
        {
            if(download_progress_dialog != null) {
                download_progress_dialog.dismiss();
                download_progress_dialog = null;
            }

            showVideoDownloadCompleteMsg();
        }
        else {
            fileName = mDownloadFileInfoArray.get(mActionFileIndex).fileName;
            RIdOrUrl = mDownloadFileInfoArray.get(mActionFileIndex).fileRid;
            downloadUrl = mDownloadFileInfoArray.get(mActionFileIndex).fileUrl;
            fileType = mDownloadFileInfoArray.get(mActionFileIndex).fileType;
            // A FILE_SUB entry without a URL first needs a lookup by rid. The index is not moved,
            // so the reply in cloudControllerResult fills this same entry and calls back in.
            if((downloadUrl == null || downloadUrl.isEmpty()) && fileType == FILE_SUB)
            {
                // The download URL of an auto-upload file is requested first
                mCloudCtr.getAutoUploadFileURL(String.valueOf(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_DOWNLOAD), RIdOrUrl);
            }
            else
            {
                // The file name must resolve inside the download folder. Otherwise the progress
                // dialog closes, a failure message is shown and the queue stops at this entry.
                if (!isInsideDownloadPath(fileName)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            destroyFileDownloadProgress();
                            alert_ok_dialog(getString(R.string.file_download_fail));
                        }
                    });
                    return;
                }

                downloadPath = mFileDownloadPath;

                // Remembered so that a failed transfer can delete its partial file.
                mDownloadFileFullName = mFileDownloadPath + fileName;
                if (mSelectFileCount == 1) {
                    mCopyFileIndexAndTotal = "(1/1)";
                } else {
                    mCopyFileIndexAndTotal = "(" + (mActionFileIndex + 1) + "/" + mSelectFileCount + ")";
                }

                // An original file is fetched by name from the cloud. A sub file is fetched from
                // its looked-up URL.
                if (fileType == FILE_ORG) {
                    mCloudCtr.fileDownloadFromCloud(mSerialNumber, fileName, downloadPath);
                } else if (fileType == FILE_SUB) {
                    mCloudCtr.fileDownloadFromLiveAutoUpload(mSerialNumber, fileName, downloadPath, downloadUrl);
                }
                // Moved forward before the result arrives, so the success callback starts the next
                // entry.
                mActionFileIndex++;
            }
        }
    }

    /**
     * Canonicalizes the base folder and the joined path, which resolves ".." and links. It then
     * checks the target against the base followed by a separator. For example, with base
     * /x/Videos, "a.mp4" gives /x/Videos/a.mp4, which passes, while "../Videos2/a.mp4" gives
     * /x/Videos2/a.mp4, which fails because of the separator. An empty name or an IOException
     * returns false.
     */
    private boolean isInsideDownloadPath(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return false;
        }
        try {
            File base = new File(mFileDownloadPath).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            String basePath = base.getPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return target.getPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shows the transfer complete dialog. Its click listener does nothing more.
     */
    private void showVideoDownloadCompleteMsg() {
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
        VideosTransferCompleteDialog dialog = new VideosTransferCompleteDialog(this, onClick, 0);
        dialog.show();
    }

    private void makeFileDownloadProgress(String title, String message)
    {
        download_progress_dialog = new CustomProgressDialog(this);

        download_progress_dialog.setTitle(title);
        download_progress_dialog.setMessage(message);
        download_progress_dialog.setCancelable(false);
        String cancelString = getString(R.string.str_no);
        download_progress_dialog.setButton(CustomProgressDialog.BUTTON_CANCEL, cancelString, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopHttpFileDownloadThread();
            }
        });
        download_progress_dialog.show();
    }

    private void destroyFileDownloadProgress()
    {
        if (download_progress_dialog != null) {
            download_progress_dialog.dismiss();
            download_progress_dialog = null;
        }
    }

    @Override
    public void fileDownloadProgressMessage(String message)
    {
        if (download_progress_dialog != null) {
            download_progress_dialog.setMessage(message);
            download_progress_dialog.setFileCountStr("");
        }
    }

    @Override
    public void fileDownloadProgress(int fileIndex, int allpage, int progress) {
        if (download_progress_dialog != null) {
            download_progress_dialog.setProgress(progress);
            if (progress >= 100) {
                download_progress_dialog.setProgress(0);
            }
        }
    }

    private void stopHttpFileDownloadThread() {
        mCloudCtr.stopHttpFileDownloadThread();
    }

    /**
     * Checks the account flag and free space, then builds a download list with at most one file
     * per camera, in the order front, rear, interior. It passes the list to fileDownload, or
     * reports that no file exists.
     */
    public void startFileDownload(DriveAndTrackInfo driveAndTrackInfo) {
        // Any flag value other than "true" shows the upgrade dialog, and nothing is queued.
        if(mIsB2BUser.compareTo("true") != 0)
        {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String content = getString(R.string.upgrade_plan);
                    CustomDialog mAlertDialog = new CustomDialog(GPSTrackingWebActivity.this, R.drawable.dinfo, "", content, true, false);
                    mAlertDialog.show();
                }
            });
            return;
        }

        // If PTA_Application.checkMemoryFreeSize(500) fails, the save failure dialog is shown and
        // nothing is queued.
        if (!PTA_Application.checkMemoryFreeSize(500)) {
            {
                final String title = getString(R.string.s_download_failed);
                final String body = getString(R.string.s_failed_to_save_video_to_your_device_pl);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomDialog mAlertDialog = new CustomDialog(GPSTrackingWebActivity.this, 0, title, body, true, false);
                        mAlertDialog.show();
                    }
                });
                return;
            }
        }

        // The whole name must be one or more non-space characters, then "L", any single character,
        // then "mp4". For example, "abc_NL.mp4" matches and "abc_N.mp4" does not. A matching name
        // is never used as the last-choice FILE_ORG fallback.
        boolean findLive_F = Pattern.matches("^\\S+L.mp4", driveAndTrackInfo.sub_front);
        boolean findLive_R = Pattern.matches("^\\S+L.mp4", driveAndTrackInfo.sub_rear);
        boolean findLive_I = Pattern.matches("^\\S+L.mp4", driveAndTrackInfo.sub_interior);

        ArrayList<DownloadFileInfo> downloadFileInfoArray = new ArrayList<DownloadFileInfo>();
        // Front priority: original name first. Next, a sub name with a rid as FILE_SUB. Next,
        // live_rec paired with the front rid. Last, a sub name that does not match the pattern, as
        // FILE_ORG.
        if(!driveAndTrackInfo.org_front.isEmpty()) {
            downloadFileInfoArray.add(new DownloadFileInfo(FILE_ORG, driveAndTrackInfo.org_front, ""));
        }else if(!driveAndTrackInfo.sub_front.isEmpty() && !driveAndTrackInfo.rid_front.isEmpty()){
            downloadFileInfoArray.add(new DownloadFileInfo(FILE_SUB, driveAndTrackInfo.sub_front, driveAndTrackInfo.rid_front));
        }else if(!driveAndTrackInfo.live_rec.isEmpty()){
            downloadFileInfoArray.add(new DownloadFileInfo(FILE_SUB, driveAndTrackInfo.live_rec, driveAndTrackInfo.rid_front));
        }else if(!driveAndTrackInfo.sub_front.isEmpty() && !findLive_F){
            downloadFileInfoArray.add(new DownloadFileInfo(FILE_ORG, driveAndTrackInfo.sub_front, ""));
        }

        // Rear and interior follow the same priority without the live_rec step.
        if(!driveAndTrackInfo.org_rear.isEmpty()) {
            downloadFileInfoArray.add(new DownloadFileInfo(FILE_ORG, driveAndTrackInfo.org_rear, ""));
        }else if(!driveAndTrackInfo.sub_rear.isEmpty() && !driveAndTrackInfo.rid_rear.isEmpty()){
            downloadFileInfoArray.add(new DownloadFileInfo(FILE_SUB, driveAndTrackInfo.sub_rear, driveAndTrackInfo.rid_rear));
        }else if(!driveAndTrackInfo.sub_rear.isEmpty() && !findLive_R){
            downloadFileInfoArray.add(new DownloadFileInfo(FILE_ORG, driveAndTrackInfo.sub_rear, ""));
        }

        if(!driveAndTrackInfo.org_interior.isEmpty()) {
            downloadFileInfoArray.add(new DownloadFileInfo(FILE_ORG, driveAndTrackInfo.org_interior, ""));
        }else if(!driveAndTrackInfo.sub_interior.isEmpty() && !driveAndTrackInfo.rid_interior.isEmpty()){
            downloadFileInfoArray.add(new DownloadFileInfo(FILE_SUB, driveAndTrackInfo.sub_interior, driveAndTrackInfo.rid_interior));
        }else if(!driveAndTrackInfo.sub_interior.isEmpty() && !findLive_I){
            downloadFileInfoArray.add(new DownloadFileInfo(FILE_ORG, driveAndTrackInfo.sub_interior, ""));
        }

        // An empty list closes the loading indicator and tells the user that the video file does
        // not exist.
        if(downloadFileInfoArray.size() > 0)
        {
            fileDownload(downloadFileInfoArray);
        }
        else
        {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    destroyCustomProgress();
                    alert_ok_dialog(getString(R.string.vod_file_not_exists));
                }
            });
        }
    }

    public void createCustomProgress(String title, String message,
                                     boolean cancelable) {
        PTA_Application.showLoading(this, true, message);
    }
    public void destroyCustomProgress() {
        PTA_Application.showLoading(this, false);
    }

    /**
     * Maps a failed result code to a message posted to the main thread. 400 and 401 both show the
     * invalid parameter text. 402 opens the file limit dialog. 404 shows the copy failure text and
     * 422 the camera busy text. The two cancel codes show a toast. Any other code shows the
     * generic download failure.
     */
    private void showFileDownloadErrorMsg(int responseCode) {
        final String msg;
        if(responseCode == 400) {
            msg = this.getString(R.string.error_invalid_parameter);
        }else if(responseCode == 500){
            msg = this.getString(R.string.error_server_error);
        }else if(responseCode == 401){
            msg = this.getString(R.string.error_invalid_parameter);
        } else if(responseCode == 402) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showFileLimitErrorMsg();
                }
            });
            return;
        } else if(responseCode == 404) {
            msg = this.getString(R.string.copy_to_internal_fail_overwrite);
        } else if(responseCode == 422){
            msg = this.getString(R.string.camera_busy);
        } else if(responseCode == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD_CANCEL || responseCode == CloudController.CLOUD_RESULT_CLOUD_FILE_DOWNLOAD_CANCEL) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PTA_Application.showCustomToast(GPSTrackingWebActivity.this, getString(R.string.s_download_canceled));
                }
            });
            return;
        }else {
            msg = this.getString(R.string.file_download_fail);
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                alert_ok_dialog(msg);
            }
        });
    }

    /**
     * Builds and shows a dialog, so it must run on the main thread. The callers in this class post
     * to mHandler first, except the URL lookup path in cloudControllerResult.
     */
    public void alert_ok_dialog(String msg) {
        CustomDialog mAlertDialog = new CustomDialog(this, R.drawable.dinfo, "", msg, true, false);
        mAlertDialog.show();
    }

    /**
     * Shows the file limit popup with the current subscription type and first-time flag. Its
     * upgrade button opens InAppBillingWebActivity through the launcher registered in onCreate.
     */
    private void showFileLimitErrorMsg() {
        GPSTrackingWebActivity activity = this;

        mPopup_freeAccountPlaybackLimited = FileLimitErrorMsgDialog.show(this, 0,
                new FileLimitErrorMsgDialog.Params.Builder()
                        .subscribingType(mCloudPasswordCtr.getSubscribingType())
                        .subscribingFirstTime(mCloudPasswordCtr.getSubscribingFirstTime())
                        .onUpgradePlanClick(dialog -> {
                            Intent intent = new Intent(activity, InAppBillingWebActivity.class);
                            // The fleet flag is stored as a string, and only "true" becomes true.
                            boolean isFleetUserTypeInfo = (mCloudPasswordCtr.getIsFleetUserTypeInfo().compareTo("true") == 0) ? true : false;
                            intent.putExtra("isFleetUser", isFleetUserTypeInfo);
                            intent.putExtra("curSubscrivingType", mCloudPasswordCtr.getSubscribingType());
                            intent.putExtra("firstPurchase", mCloudPasswordCtr.getSubscribingFirstTime());
                            intent.putExtra("upgradePlanByLimit", true);
                            // Passes upgradePlanByLimit true and limit type 0 to the billing
                            // screen.
                            intent.putExtra("upgradePlan_limitType", 0);
                            mInappBillingResultLauncher.launch( intent );
                        })
                        .build() );
    }

    private void initActivityResultLauncher() {
        mInappBillingResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Any result code other than 1000002 dismisses the file limit popup if it
                        // is showing. With 1000002 the popup stays open.
                        if(result.getResultCode() != 1000002) {
                            if(mPopup_freeAccountPlaybackLimited != null)
                                mPopup_freeAccountPlaybackLimited.dismiss();
                        }
                    }
                });
    }
}
