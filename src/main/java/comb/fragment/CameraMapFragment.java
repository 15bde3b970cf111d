/*
 * Shows a map web page in a WebView and links that page to the app in both directions. loadUrl
 * builds the page address from the cloud account, language, permission, preference and
 * push-registration state. The page calls back through AndroidWebBridge, exposed as "Webviewer",
 * for back navigation, menus, orientation, the keyboard and permission alerts, and most of those
 * calls reach the host through CameraMapFragmentListener. The app pushes data into the page with
 * evaluateJavascript: battery info, push events and back presses. For live view, setDeviceInfo
 * parses the server info, may first request the microphone (request code 1000), and then
 * startLivePlay opens either the native player or the SDL player; the static mParentActivity must
 * be set before the fragment resumes.
 */
package comb.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import comb.blackvuec.CloudListCameraActivity;
import comb.blackvuec.CloudNativeLiveActivity;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.FCMController;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.SDLActivity;

public class CameraMapFragment extends Fragment {
    /**
     * Created in onCreateView on the main thread; bridge methods, which WebView calls on its own
     * background thread, post their UI work here.
     */
    private Handler mHandler;
    /**
     * Set only by the four-argument newInstance; with the three-argument factory it stays null,
     * and gotoBack and cameraMapMenuTouched then have no listener to call.
     */
    private CameraMapFragmentListener mListener = null;
    private WebView mWebView = null;
    private Activity mActivity = null;
    //User Info
    private CloudController mCloudCtr = null;
    /**
     * When null, onCreateView shows the fragment's own action bar and isMyCamera reports false for
     * every serial.
     */
    private ArrayList<CloudListCameraActivity.ListCameraRow> mCameraListArray = null;
    CloudPasswordController cloudPasswordController;
    /**
     * Geolocation callback and origin from the most recent page prompt, kept so the answer to
     * permission request 900 can reach the page later.
     */
    private GeolocationPermissions.Callback mGeolocationCallback = null;
    private String mOrigin = "";
    /**
     * Static, so it is shared by every instance; onResume, onPause, showSystemKeyboard and
     * getBatteryChargeInfo all dereference it, so setParentActivity must run first.
     */
    public static CloudListCameraActivity mParentActivity;
    /**
     * Sent to the page as list=true or list=false when the URL is built.
     */
    private boolean mShowCameraList = true;
    private View fragmentView;
    /**
     * Held in a field so the popup's own buttons can dismiss it.
     */
    Dialog mLocationPermissionReqPopup = null;
    /**
     * Server info from the last successful device-info result, kept so the answer to permission
     * request 1000 can still start playback.
     */
    CloudListCameraActivity.ServerInfo mServerInfoForLive = null;

    /**
     * Fields are assigned directly, not through an arguments Bundle, so the framework's
     * empty-constructor recreate loses them; loadUrl and onAttach fetch replacements for the
     * controllers and activity.
     */
    public static CameraMapFragment newInstance(Activity activity, CloudController cloudCtrl, CloudPasswordController cloudPasswordController, CameraMapFragmentListener listener) {
        CameraMapFragment fragment = new CameraMapFragment();
        fragment.mActivity = activity;
        fragment.mCloudCtr = cloudCtrl;
        fragment.mListener = listener;
        fragment.cloudPasswordController = cloudPasswordController;
        return fragment;
    }
    /**
     * Same as the other factory but leaves mListener null.
     */
    public static CameraMapFragment newInstance(Activity activity, CloudController cloudCtrl, CloudPasswordController cloudPasswordController){
        CameraMapFragment fragment = new CameraMapFragment();
        fragment.mActivity = activity;
        fragment.mCloudCtr = cloudCtrl;
        fragment.cloudPasswordController = cloudPasswordController;
        return fragment;
    }

    /**
     * Stores the given list itself; call it before onCreateView, because its null state decides
     * whether the action bar is shown.
     */
    public void setCameraList(ArrayList<CloudListCameraActivity.ListCameraRow> cameraListArray)
    {
        mCameraListArray = cameraListArray;
    }

    public void setShowCameraList(boolean show)
    {
        mShowCameraList = show;
    }

    public void setParentActivity(CloudListCameraActivity activity)
    {
        mParentActivity = activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ADJUST_NOTHING while the view is built; onResume switches to ADJUST_PAN and onPause to
        // ADJUST_RESIZE.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        );
        fragmentView =  inflater.inflate(R.layout.activity_camera_map, container, false);
        // Without a camera list the fragment runs on its own and shows an action bar whose back
        // button walks the WebView history.
        if (mCameraListArray == null) {
            ActionBar actionBar = (ActionBar) fragmentView.findViewById(R.id.actionbar);
            actionBar.setHomeAction(new HomeAction());
            actionBar.setTitle(getString(R.string.s_map_view));
            actionBar.setVisibility(View.VISIBLE);
        }

        // A no-argument Handler binds to the calling thread's looper, which here is the main
        // thread.
        mHandler = new Handler();
        mWebView = (WebView) fragmentView.findViewById(R.id.map_webview);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // JavaScript and DOM storage are needed by the page, and file URLs are kept from reaching
        // other origins. Multiple-window support makes WebView call onCreateWindow for new-window
        // requests, and media may autoplay.
        final WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSupportMultipleWindows(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        return fragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The bridge is added before loadUrl runs at the end of this method, so the first page
        // load already sees window.Webviewer.
        mWebView.addJavascriptInterface(new AndroidWebBridge(), "Webviewer");
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.requestFocus();

        mWebView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg)
            {
                // Uses the hit-test extra (the link under the last touch) instead of the window
                // message, so only a link the user actually pressed is considered.
                String data = webView.getHitTestResult().getExtra();
                if (!isUserGesture || data == null) {
                    return false;
                }
                Uri uri = Uri.parse(data);
                // Only http and https links leave the app as an ACTION_VIEW intent; a tel: link,
                // for example, is dropped. Every path returns false, so WebView never creates a
                // child window.
                if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())) {
                    return false;
                }
                Context context = webView.getContext();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
                return false;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Check for location permissions at runtime, and ask for them if needed.
                super.onGeolocationPermissionsShowPrompt(origin, callback);

                // Saved before the permission check because the runtime request answers
                // asynchronously, in onRequestPermissionsResult.
                mGeolocationCallback = callback;
                mOrigin = origin;

                // Both fine and coarse location must already be granted to answer at once;
                // otherwise request 900 is sent and the page waits.
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // user has already granted permission
                    callback.invoke(origin, true, false);
                } else {
                    requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 900);
                }
            }
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Grants every requested resource only when the requester's scheme and host match
                // MAPVIEW_URL; any other origin is denied.
                if (isMapViewOrigin(request.getOrigin())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the loading indicator and pushes the cached battery data once the page has
                // loaded; this also runs again after mapReload.
                PTA_Application.showLoading(mActivity, false);
                updateBattery();
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // Gives focus back to the WebView on touch, after showSystemKeyboard moved it away.
        // Returns false so the WebView still handles the touch.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!v.hasFocus()) {
                    v.requestFocus();
                }
                return false;
            }
        });
        // Loads last, after the bridge and both clients are installed.
        loadUrl();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            // location request from the web page's geolocation API
            case 900:
                // grantResults[0] is the fine-location entry, the first in the request. Both
                // permissions are checked again before the page is answered, and retain=false
                // means the page is asked again on its next prompt.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) ) {
                    if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        mGeolocationCallback.invoke(mOrigin, true, false);
                    } else {
                        mGeolocationCallback.invoke(mOrigin, false, false);
                    }
                } else {
                    // permission denied
                    mGeolocationCallback.invoke(mOrigin, false, false);
                }
                break;
            // record audio request before starting live view
            case 1000:
                // Playback starts whatever the user answered, so a denied microphone still opens
                // the player with the saved server info.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startLivePlay(mServerInfoForLive, "");
                    }
                });
                break;
        }
    }
    /**
     * Offers a jump to this app's settings page; the cancel listener is empty, so cancel only
     * closes the dialog.
     */
    private void showGotoPermissionSetting(final String alertstring) {
        View.OnClickListener okListener = new View.OnClickListener() {
            public void onClick(View btn) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The "package:" URI selects this app's own details screen.
                intent.setData(Uri.parse("package:" + PTA_Application.getAppContext().getPackageName()));
                // NEW_TASK is required because the activity is started from the application
                // context, not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                PTA_Application.getAppContext().startActivity(intent);
            }
        };
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View btn) {
            }
        };
        CustomDialog customDialog = new CustomDialog(mActivity, 0, alertstring, "", okListener, cancelListener);
        customDialog.setButtonText(mActivity.getString(R.string.permission_setting), mActivity.getString(R.string.str_no));
        customDialog.show();
    }
    /**
     * Builds a title-less, full-width dialog with a transparent background and shows it when the
     * page reports NO_LOCATION_PERMISSION. OK dismisses the dialog and opens app settings; cancel
     * only dismisses it.
     */
    private void showPopup_locationPermissionReq() {
        LinearLayout layout = (LinearLayout) mActivity.findViewById(R.id.popup_location_permission_for_get_phone_location_bg);
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.popup_location_permission_for_get_phone_location, layout);

        mLocationPermissionReqPopup = new Dialog(mActivity);
        mLocationPermissionReqPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLocationPermissionReqPopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mLocationPermissionReqPopup.setContentView(view);
        mLocationPermissionReqPopup.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        View btn = view.findViewById(R.id.btn_location_permission_for_get_phone_location_ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mLocationPermissionReqPopup.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + PTA_Application.getAppContext().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                PTA_Application.getAppContext().startActivity(intent);
            }
        });

        btn = view.findViewById(R.id.btn_location_permission_for_get_phone_location_cancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mLocationPermissionReqPopup.dismiss();
            }
        });
        mLocationPermissionReqPopup.show();
    }
    /**
     * Back button for standalone mode: steps back through the WebView history first and removes
     * the fragment only when no history is left.
     */
    private class HomeAction extends ActionBar.AbstractAction {
        public HomeAction() {
            super(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
            super.setTouchInterval(false);
        }

        @Override
        public void performAction(View view) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                // Removed without addToBackStack, so system back cannot bring the fragment back.
                getFragmentManager().beginTransaction().remove(CameraMapFragment.this).commit();
            }
        }
    }
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        // Replaces the activity set by newInstance with the one actually attaching, so after a
        // recreate mActivity points at the live activity.
        if (context instanceof Activity)
        {
            mActivity = ((Activity)context);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // While the map is visible the keyboard pans the window instead of resizing it; onPause
        // restores ADJUST_RESIZE on the parent.
        mParentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.requestFocus();
    }
    @Override
    public void onPause() {
        mParentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * cameraMapMenuTouched receives a serial and a menu key (LIVEVIEW_ON_MAP, MANAGE_SUBSCRIBE,
     * DELETE_CAMERA or a key from the page); cameraMapToBack receives an error message, which is
     * empty for a plain back.
     */
    public interface CameraMapFragmentListener {
        void cameraMapMenuTouched(String str, String str2);

        void cameraMapToBack(String str);
    }

    private void loadUrl()
    {
        // Falls back to the shared controllers when the factory values are missing, as after a
        // recreate; the cast requires the host to be a CloudListCameraActivity.
        if (cloudPasswordController == null) {
            cloudPasswordController = CloudPasswordController.getCloudPasswordController(getActivity());
        }
        if(mCloudCtr == null) {
            mCloudCtr = CloudController.getCloudController((CloudListCameraActivity)getActivity());
        }

        // "@" is left unencoded in the account id, while the user token is encoded in full.
        String cloudID = Uri.encode(cloudPasswordController.get_cloud_id(), "@");
        String cloudToken = Uri.encode(cloudPasswordController.get_cloud_user_token());
        String lang = PTA_Application.getLanguageCode();
        String mic_perm = "0";


        if (mActivity != null) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                // Tells the page whether the microphone is already granted; the page can later
                // report NO_MIC_PERMISSION through alert.
                mic_perm = "1";
            }
        }

        // the overlay guide is only shown on the first load
        boolean isInfoNotShow = getActivity().getSharedPreferences("MAP_VIEW_OVERLAY", Context.MODE_PRIVATE).getBoolean("map_view_overlay_info_not_show", false);
        // The flag is read before true is written, so the guide is shown only once. On a fresh
        // install the flag is missing, so isInfoNotShow is false and guide=true; on every later
        // load guide=false. commit() writes the value synchronously.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("MAP_VIEW_OVERLAY", Context.MODE_PRIVATE).edit();
        editor.putBoolean("map_view_overlay_info_not_show", true);
        editor.commit();

        // token_type is the fixed "app" and the JWT is URL-encoded; the language and speed unit go
        // in as returned.
        String url = CloudController.MAPVIEW_URL
                + String.format("?email=%s&user_token=%s&token_type=%s&jwt_token=%s&lang=%s&mic_perm=%s&guide=%s&speed_unit=%s",
                cloudID,
                cloudToken,
                "app",
                Uri.encode(cloudPasswordController.getJSONWebToken()),
                lang,
                mic_perm,
                isInfoNotShow ? "false" : "true",
                PTA_Application.ReadSpeedUnitConfig());

        // Both branches end in the same form, giving "&dark=true" or "&dark=false".
        if (PTA_Application.isDarkMode) {
            url += "&dark=" + PTA_Application.isDarkMode;
        } else {
            url += "&dark=" + false;
        }
        url += (mShowCameraList == false ? "&list=false" : "&list=true");
        // The device id is appended without encoding.
        url = url + "&mobile_uuid="+mCloudCtr.getDeviceId();

        // push=true only when FCM is registered for this cloud id and, on API 33 and above,
        // POST_NOTIFICATIONS is granted. For example, a registered device on API 33 with
        // notifications denied sends push=false.
        boolean isRegistered = FCMController.getGCMController(getActivity()).checkFCMRegistered(cloudPasswordController.get_cloud_id());

        boolean isPermEnabled = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(PTA_Application.getAppContext(), android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                isPermEnabled = isRegistered;
            }
        } else {
            isPermEnabled = isRegistered;
        }

        url += "&push=" + (isPermEnabled ? "true" : "false");

        mWebView.loadUrl(url);
    }

    /**
     * Compares scheme and host, ignoring case; port and path are not compared. A null origin, or a
     * base without a scheme or host, gives false.
     */
    private static boolean isMapViewOrigin(Uri origin) {
        if (origin == null) {
            return false;
        }
        Uri base = Uri.parse(CloudController.MAPVIEW_URL);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(origin.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(origin.getHost());
    }

    /**
     * Called by the bridge's back methods; forwards to the listener.
     */
    private void gotoBack(String errorMessage)
    {
        mListener.cameraMapToBack(errorMessage);
    }

    /**
     * Handles only CLOUD_RESULT_DEVICE_INFO results, although the loading indicator is hidden for
     * every result code. If parsing fails, resultCode stays "" and the failure toast is shown.
     */
    public void setDeviceInfo(final int resultcode, int groupID, String message)
    {
        PTA_Application.showLoading(getActivity(), false);
        if (resultcode == CloudController.CLOUD_RESULT_DEVICE_INFO) {
            String resultCode = "";
            String resultMsg = "";
            JSONObject newResult = null;
            try {
                newResult = new JSONObject(message);
                resultCode = newResult.getString("resultcode");
                resultMsg = newResult.getString("message");
            } catch (JSONException e) {
            }
            if (resultCode.compareTo("BC_ERR_OK") == 0) {
                try {
                    // The "response" object becomes the ServerInfo saved for startLivePlay and for
                    // the answer to permission request 1000.
                    mServerInfoForLive = CloudListCameraActivity.parsingJsonServerInfoData(newResult.getJSONObject("response").toString());
                } catch (JSONException e) {
                }
                // The user's own cloud cameras need RECORD_AUDIO before playback;
                // onRequestPermissionsResult resumes with case 1000. Other cameras start at once.
                if (isMyCamera(mServerInfoForLive.serialNum)) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1000);
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                startLivePlay(mServerInfoForLive, "");
                            }
                        });
                    }
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            startLivePlay(mServerInfoForLive, "");
                        }
                    });
                }

            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the handler so the toast is built and shown on the main
                        // thread.
                        String message = getString(R.string.live_fail) + "\n" + getString(R.string.please_try_again);
                        PTA_Application.showCustomToast(getActivity(), message);
                    }
                });
            }
        }
    }
    private void startLivePlay(CloudListCameraActivity.ServerInfo selectedServerInfo, String message)
    {
        // Uses the native live activity when the model and firmware support it; otherwise builds
        // an RTMPS address for the SDL player.
        if (PTA_Application.checkCloudNativeSupport(selectedServerInfo.modelName, selectedServerInfo.fwVersion))
        {
            Intent intent = new Intent(mActivity, CloudNativeLiveActivity.class);
            intent.putExtra("psn", selectedServerInfo.serialNum);
            intent.putExtra("gps_server", mCloudCtr.getGpsServer());
            intent.putExtra("gps_port", mCloudCtr.getGpsPort());
            intent.putExtra("MY_CAMERA", isMyCamera(selectedServerInfo.serialNum));
            mActivity.startActivityForResult(intent, 0, null);
        } else {
            String serverwithport = "rtmps://" + selectedServerInfo.serverName + ":" + selectedServerInfo.rtmpPort + "/live?";
            String mediaPath = serverwithport + "email=" + Uri.encode(mCloudCtr.getUserEmail(), "@") + "&user_token=" + Uri.encode(mCloudCtr.getUserToken()) + "&psn=" + selectedServerInfo.serialNum + "&direction=1/blackvue";
            // The channel count is looked up from the model name and passed to the player.
            int channelCount = PTA_Application.getChannelCountOfCamera(selectedServerInfo.modelName);
            boolean isMyCamera = isMyCamera(selectedServerInfo.serialNum);

            // The SDL player reads all of its configuration from these extras, including the
            // current screen orientation and the configured speed unit.
            Intent intent = new Intent(mActivity, SDLActivity.class);
            intent.putExtra("MEDIA_PATH", mediaPath);
            intent.putExtra("channel_count", channelCount);
            intent.putExtra("CAMERA_MODEL", selectedServerInfo.modelName);
            intent.putExtra("CAMERA_LABEL", selectedServerInfo.devName);
            intent.putExtra("CAMERA_SERIAL", selectedServerInfo.serialNum);
            intent.putExtra("CAMERA_HOST", selectedServerInfo.serverName);
            intent.putExtra("CAMERA_HTTP_POST", selectedServerInfo.httpPort);
            intent.putExtra("USE_MAP_TYPE", "0");
            intent.putExtra("MY_CAMERA", isMyCamera);
            intent.putExtra("ORIENTATION", getResources().getConfiguration().orientation);
            intent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
            intent.putExtra("ZOOM_VALUE", -1.0f);
            intent.putExtra("USE_GPS_ALLOW", true);
            intent.putExtra("IS_SHARED_CAMERA", true);
            intent.putExtra("HIDE_GNB",true);
            intent.putExtra("AUTO_RESTART",false);
            intent.putExtra("from_main", false);

            // Started through the activity with request code 0, so any result goes to the
            // activity, not to this fragment.
            mActivity.startActivityForResult(intent, 0, null);
        }
    }

    /**
     * Microphone variant of the settings prompt, shown when the page reports NO_MIC_PERMISSION.
     */
    private void showGotoPermissionSetting() {
        String msgString = getString(R.string.permission_microphone_msg);
        View.OnClickListener okListener = new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + PTA_Application.getAppContext().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                PTA_Application.getAppContext().startActivity(intent);
            }
        };
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        };
        CustomDialog customDialog = new CustomDialog(mActivity, 0, msgString, "", okListener, cancelListener);
        customDialog.setButtonText(getString(R.string.permission_setting), getString(R.string.str_no));
        customDialog.show();
    }

    /**
     * Linear scan that matches the serial and requires the category to be exactly "cloud"; a null
     * list or no match gives false.
     */
    private boolean isMyCamera(String serialNumber)
    {
        if (mCameraListArray == null)
            return false;
        int cnt = mCameraListArray.size();
        for (int i = 0; i < cnt; i++) {
            if (mCameraListArray.get(i).getSerialNumber().equals(serialNumber) && mCameraListArray.get(i).getCameraCategory().compareTo("cloud") == 0)
                return true;
        }
        return false;
    }

    /**
     * Used by the bridge and by its delayed runnables to pass the serial and menu key to the host.
     */
    private void cameraMapMenuTouched(String psn, String menu) {
        mListener.cameraMapMenuTouched(psn, menu);
    }
    /**
     * Reloads the page at the URL built by loadUrl, keeping the query made at that time.
     */
    public void mapReload() {
        mWebView.reload();
    }

    /**
     * Turns the parent's map of serial to {time, percent} strings into a JSON array. For example,
     * "A1" mapped to {"12345","85"} becomes [{"psn":"A1","percent":85,"time":12345}]. An empty map
     * returns "", which updateBattery skips; a non-numeric entry throws NumberFormatException,
     * which this method does not catch.
     */
    private String getBatteryChargeInfo() {
        String info = "";
        JSONArray batteryInfoList = new JSONArray();
        if (mParentActivity.mBatteryChargeMap.size() > 0) {
            for (String psn: mParentActivity.mBatteryChargeMap.keySet()) {
                String[] value = mParentActivity.mBatteryChargeMap.get(psn);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("psn", psn);
                    jsonObject.put("percent", Integer.parseInt(value[1]));
                    jsonObject.put("time", Long.parseLong(value[0]));
                    batteryInfoList.put(jsonObject);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            info = batteryInfoList.toString();
        }

        return info;
    }

    /**
     * Wraps the serial in JSON and passes it to window.setPushEvent as a single-quoted string
     * argument.
     */
    public void setEventType(int eventType, String psn, String datetime)
    {
        String script = "";
        String scriptArgs = "";
        try {
            JSONObject object = new JSONObject();
            object.put("psn", psn);


            scriptArgs += object.toString();
            scriptArgs = "window.setPushEvent('"+ scriptArgs + "')";
            script = scriptArgs;

        } catch (JSONException e) {
        }

        final String finalScript = script;
        // Posted to the WebView so evaluateJavascript runs on the UI thread, even when
        // setEventType is called from elsewhere.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript(finalScript, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }
        });

    }
    /**
     * Evaluates the script directly, so callers must already be on the UI thread, as
     * onPageFinished is. The null check covers calls made before onCreateView.
     */
    public void updateBattery() {
        if (mWebView != null) {
            String info = getBatteryChargeInfo();
            if (!info.isEmpty()) {
                mWebView.evaluateJavascript("window.updateWifiBattery('" + info + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // Do nothing
                    }
                });
            }
        }
    }
    /**
     * Hands the back key to the page, which can answer through the bridge's back() and so reach
     * gotoBack.
     */
    public void backPressed() {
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
    // focuses a hidden EditText so the soft keyboard opens for the web page
    public void showSystemKeyboard() {
        // The WebView gives up focus so a hidden EditText can take it, giving the input method
        // service a focused editor for showSoftInput; the field is then hidden again and focus
        // goes back to the WebView.
        mWebView.clearFocus();
        EditText edittext = (EditText) fragmentView.findViewById(R.id.fakeView);
        edittext.setVisibility(View.VISIBLE);
        edittext.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) mParentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
        edittext.clearFocus();
        edittext.setVisibility(View.GONE);
        mWebView.requestFocus();
    }
    /**
     * WebView calls these methods on its own background thread, so most of them post UI work to
     * mHandler or to the WebView.
     */
    private class AndroidWebBridge {
        @JavascriptInterface
        public void back()
        {
            // A plain back from the page, passed on with an empty message.
            gotoBack("");
        }


        @JavascriptInterface
        public void updateWifiBattery()
        {

        }
        @JavascriptInterface
        public void back(String errorMessage)
        {
            gotoBack(errorMessage);
        }


        /**
         * Parses the serial and public flag; malformed JSON throws a RuntimeException on the
         * bridge thread. The camera is passed on as LIVEVIEW_ON_MAP.
         */
        @JavascriptInterface
        public void openLiveview(String args) {
            String psn;
            boolean isPublic;
            try {
                JSONObject object = new JSONObject(args);
                psn = object.getString("psn");
                isPublic = object.getBoolean("isPublic");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            cameraMapMenuTouched(psn, "LIVEVIEW_ON_MAP");
        }

        /**
         * Recognises NO_MIC_PERMISSION and NO_LOCATION_PERMISSION; any other reason, or unparsable
         * JSON, is ignored.
         */
        @JavascriptInterface
        public void alert(String args) {
            try {
                JSONObject object = new JSONObject(args);
                String reason = object.getString("reason");
                if (reason.compareTo("NO_MIC_PERMISSION") == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showGotoPermissionSetting();
                        }
                    });

                } else if (reason.compareTo("NO_LOCATION_PERMISSION") == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showPopup_locationPermissionReq();
                        }
                    });
                }
            } catch (JSONException e) {
            }
        }

        @JavascriptInterface
        public void enableRotate() {
            // Acts only when the system auto-rotate setting is 1, then returns orientation to the
            // sensor after 3000 ms.
            if (Settings.System.getInt(mActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }, 3000);
            }
        }

        @JavascriptInterface
        public void changeLandscape() {
            // Forces landscape at once; with auto-rotate on, the sensor takes over again after 3
            // s, and with it off the screen stays landscape.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }, 3000);
            }
        }

        @JavascriptInterface
        public void changePortrait() {
            // Portrait counterpart of changeLandscape, with the same 3 s hand-back to the sensor.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }, 3000);
            }
        }

        @JavascriptInterface
        public void disableRotate() {
            // Locks portrait with no timer; it lasts until another bridge call changes the
            // orientation.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        @JavascriptInterface
        public void showKeyboard(){
            // Keyboard work touches views, so it is posted to the main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showSystemKeyboard();
                }
            });
        }
        @JavascriptInterface
        public void pageLoaded()
        {
            // Hides the loading indicator 500 ms after the page reports it has loaded, using the
            // application context.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    PTA_Application.showLoading(PTA_Application.getAppContext(), false);
                }
            }, 500);
        }

        @JavascriptInterface
        public void openMenu(String args)
        {
            // Both runnables go to the main looper; the menu action is delayed 10 ms, so the
            // drawer-close script, queued with no delay, runs first. Bad JSON drops the menu
            // action.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        JSONObject object = new JSONObject(args);
                        String psn = object.getString("psn");
                        String menu = object.getString("menu");
                        cameraMapMenuTouched(psn, menu);

                    } catch (JSONException e) {

                    }
                }
            }, 10);

            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript("window.requestCloseDrawer()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            // Do nothing
                        }
                    });
                }
            });
        }
        @JavascriptInterface
        public void manageSubscribe()
        {
            // Same drawer-close ordering as openMenu, with an empty serial and the
            // MANAGE_SUBSCRIBE key.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    cameraMapMenuTouched("", "MANAGE_SUBSCRIBE");
                }
            }, 10);

            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript("window.requestCloseDrawer()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            // Do nothing
                        }
                    });
                }
            });
        }
        @JavascriptInterface
        public void removeCloud(String args)
        {
            // The JSON is parsed inside the delayed runnable, so malformed input throws on the
            // main thread. The camera is passed on as DELETE_CAMERA after the drawer-close
            // request.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    String psn = "";
                    try {
                        JSONObject obj = new JSONObject(args);
                        psn = obj.getString("psn");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    cameraMapMenuTouched(psn, "DELETE_CAMERA");
                }
            }, 10);

            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript("window.requestCloseDrawer()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            // Do nothing
                        }
                    });

                }
            });
        }
    }
}
