/*
 * Shows a camera's live MJPEG stream on an OpenGL surface and lets the user switch camera
 * direction, rotate, and leave with a result code. onCreate reads the connection extras and opens
 * the stream through the native mjpegopen. cbJniCallBackJpegResult decodes each JPEG frame to a
 * 512×512 bitmap for mGLSurfaceView and turns error codes into messages. Direction changes and
 * retries close and reopen the stream in AsyncTasks. Errors from that callback, the once-a-second
 * RSSI poll and the CommuManager listener become Bundle messages on uiHandler, whose
 * uiHandleMessage shows dialogs on the main thread. Pausing finishes the activity, and finish
 * closes the stream.
 */
package comb.blackvuec;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import comb.android.common.MutableBoolean;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import comb.gui.ActionBar;
import comb.gui.CloudUnderMenu;
import comb.gui.CustomDialog;
import comb.gui.CustomLoadingDialog;
import comb.gui.OpenGLView;
import comb.gui.ZoomLayout;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

public class WifiLivePlayActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener, CommuDataExternalChangeListener {
    public final static String LANGUAGE_US = "";
    public final static String LANGUAGE_UK = "";
    public final static String LANGUAGE_KR = "";

    /**
     * Status codes passed as msg to cbJniCallBackJpegResult; each listed error here leads to the
     * generic connection-error dialog, except INVALID_URL and CONNECTION_CLOSE, which have their
     * own branches.
     */
    public final static int MJCB_NOT_DEFINED           = 0;    ///< not defined error
    public final static int MJCB_ERR_INVALID_DATA      = 1;    ///< invalid data received
    public final static int MJCB_ERR_NOT_ENOUGH_MEMORY = 2;    ///< not enough memory
    public final static int MJCB_ERR_SYSTEM_API        = 3;    ///< system API error
    public final static int MJCB_ERR_NETWORK           = 4;    ///< network error
    public final static int MJCB_ERR_NOT_CONNECTED     = 6;    ///< not connected
    public final static int MJCB_ERR_CONNECTION_CLOSE  = 7;    ///< connection close
    public final static int MJCB_ERR_INVALID_URL       = 8;    ///< invalid url
    public final static int MJCB_ERR_UNAUTHORIZED      = 9;    ///< unauthorized

    /**
     * MJCB_JPEG_DATA marks a callback that carries a frame; MJCB_CONNECTED has no branch of its
     * own and is only logged in the final else.
     */
    public final static int MJCB_CONNECTED             = 100;
    public final static int MJCB_JPEG_DATA             = 101;

    /**
     * Intent extra keys for the credentials and address that onCreate reads; the port, channel
     * count and firmware fields use literal keys instead.
     */
    public final static String AUTH_ID                 = "auth_id";
    public final static String AUTH_PASSWORD           = "auth_password";

    public final static String UPNP_IP = "upnp_ip";

    private String TAG = WifiLivePlayActivity.class.getSimpleName();

    private PTA_Application mGlobApplication = null;
    private CommuManager mCommuManager;
    private String mWifiIpStr = null;
    private int mWifiPortVal = 0;
    private String mIdStr = null;
    private String mPasswordStr = null;
    private String mFWModelName = "";
    private String mFWVersionName = "";
    private String mFWConfVerName = "";
    private String mCameraName = "";

    long prev_tick = 0;

    /**
     * Latest decoded frame and its 512×512 scaled copy; each valid JPEG callback replaces both.
     */
    Bitmap mRaw_bitmap;
    Bitmap mResized_bitmap;
    int screen_width, screen_height;

    ConnectAsyncTask mConnectAsyncTask;

    /**
     * Partial wake lock created in onCreate, held from onResume until onPause.
     */
    private PowerManager mPowerManager = null;
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * Ring buffer of the last ten RSSI samples in dBm; rssiHandleMessage writes at mRssiIndex and
     * averages all ten slots, zeros included, so the average settles only after ten polls.
     * Clearing mRssiWorkingFlag stops the poll loop.
     */
    private int[] mRssiState = new int[10];
    private int mRssiIndex = 0;
    private boolean mRssiWorkingFlag = false;

    private boolean mFrontChannel = true;
    private int mCameraDirection = 0; // Front / rear / interior / option
    /**
     * Direction before the latest radio change; showCameraNotConnectDialog restores it when the
     * chosen camera fails. mNoAction makes the radio listener ignore the one check event caused by
     * that restore.
     */
    private int mPreCameraDirection = 0;
    private boolean mNoAction = false;

    private BitmapFactory.Options tmp_opts = new BitmapFactory.Options();
    /**
     * Options reused for every frame decode; set to RGB_565 with dithering before each
     * decodeByteArray call.
     */
    private BitmapFactory.Options mFactoryOpt = new BitmapFactory.Options();
    private int max_screen_length;

    /**
     * False between onPause and onResume; while false, incoming frames are dropped so nothing is
     * pushed to a paused GL view.
     */
    private boolean mGLSurfaceActivated;

    private ActionBar mActionBar;
    private ToggleButton mRearCameraBtn = null;
    private ToggleButton mVideoFullScreenBtn = null;

    /**
     * Number of camera channels from the intent; 1 hides the direction selector, 2 shows front and
     * rear only, 3 hides one of interior or option.
     */
    private int mChannelCount = 1;

    private View mActionBarBg;

    private Handler mActionBarHidehandler = new Handler();
    /**
     * Bound to the main looper; it delays the camera-unplugged notice after a connection close,
     * and each new JPEG frame cancels what is pending.
     */
    private Handler mCameraUnplugedHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when the stream reports MJCB_ERR_INVALID_URL so the delayed close handler that follows
     * skips a second dialog.
     */
    private boolean mIsInvalidUrl = false;

    private ZoomLayout mZoomLayout = null;

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    //
    // initiate
    //
    private void initActionBar(String name) {
        // The title starts empty; onCreate sets the camera label after this returns. The home
        // action ends the activity with result 3000.
        mActionBar = (ActionBar) findViewById(R.id.actionbar_wifilive);
        mActionBar.setTitle("");
        mActionBar.setHomeAction(new HomeAction());
        mActionBar.setDisplayHomeAsUpEnabled(true);

        mActionBarBg = findViewById(R.id.actionbar_bg_wifilive);
        makeActionBarPopupMenu();
    }

    public void showActionBarPopupMenu(){
        int[] location = new int[2];
        View titleBar = findViewById(R.id.actionbar_bg_wifilive);
        titleBar.getLocationInWindow(location);
    }

    public void makeActionBarPopupMenu(){

    }
    /**
     * Back arrow in the action bar; returns result 3000 like the hardware back key.
     */
    private class HomeAction extends ActionBar.AbstractAction {

        public HomeAction() {
            super(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
        }

        @Override
        public void performAction(View view) {
            Intent intent = new Intent();
            setResult(3000, intent);
            finish();
        }
    }

    /**
     * Action that ends the activity with result 999 and extra GOTO = 810 for the caller to act on.
     */
    private class cameraSettingAction extends ActionBar.AbstractAction {
        public cameraSettingAction() {
            super(R.drawable.img_settings, R.drawable.img_settings_on);
        }

        @Override
        public void performAction(View view) {
            Intent intent = new Intent();
            intent.putExtra("GOTO", 810);
            setResult(999, intent);
            finish();
        }
    }

    /**
     * Same pattern as cameraSettingAction but with GOTO = 811 and three drawables.
     */
    private class simActivationAction extends ActionBar.AbstractAction {
        public simActivationAction() {
            super(R.drawable.img_fw_simcard_setting, R.drawable.img_fw_simcard_setting_on, R.drawable.img_fw_simcard_setting_dis);
        }

        @Override
        public void performAction(View view) {
            Intent intent = new Intent();
            intent.putExtra("GOTO", 811);
            setResult(999, intent);
            finish();
        }
    }

    /**
     * Sizes the GL surface and the translucent overlay to the largest 16:9 box that fits the
     * display. Landscape 2340×1080: the swap gives width 1080, height 2340; bg_h = 1080, bg_w =
     * 1080*16/9 = 1920, which fits under 2340, so 1920×1080. Portrait 1080×2340: bg_h = 1080, bg_w
     * = 1080*9/16 = 607 by integer division, and the swap yields 1080 wide by 607 high.
     */
    private void changeSurfaceSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        PTA_Application.log("", "SDLActivity size", "screen size " + width + "   " + height );

        int bg_w, bg_h;
        int current_orientation =  getResources().getConfiguration().orientation;
        if (current_orientation == getResources().getConfiguration().ORIENTATION_LANDSCAPE) {
            int temp;
            // keep the shorter side in width
            if (height <= width) {
                temp = height;
                height = width;
                width = temp;
            }
            bg_h = width;
            bg_w = bg_h * 16 / 9;
            // Clamp for displays narrower than 16:9, e.g. 1440×1080 landscape: bg_w 1920 exceeds
            // 1440, so the box becomes 1440×810.
            if (bg_w > height) {
                bg_w = height;
                bg_h = bg_w * 9 / 16;
            }
        }
        else {
            // Portrait uses the shorter side as the full width; the 9/16 product becomes the
            // height after the swap below.
            bg_h = (width > height) ? height : width;
            bg_w = bg_h * 9 / 16;
            int temp = bg_w;
            bg_w = bg_h;
            bg_h = temp;
        }
        PTA_Application.log("", "SDLActivity size", "bg size   2 " + bg_w + "   " + bg_h );

        // Both views are found in onCreate and initButtons, before the first global layout can
        // call this.
        ViewGroup.LayoutParams lp = mGLSurfaceView.getLayoutParams();
        lp.width = bg_w;
        lp.height = bg_h;
        mGLSurfaceView.setLayoutParams(lp);
        mGLSurfaceView.requestLayout();

        ViewGroup.LayoutParams transLp = mWifiLiveTranslucentView.getLayoutParams();
        transLp.width = bg_w;
        transLp.height = bg_h;
        mWifiLiveTranslucentView.setLayoutParams(transLp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PTA_Application.setStatusBarColor(this);

        mGlobApplication = (PTA_Application) getApplicationContext();
        setContentView(R.layout.activity_wifi_live);

        mGLSurfaceView = (OpenGLView) findViewById(R.id.live_surface_view);

        mZoomLayout = (ZoomLayout)findViewById(R.id.wifi_live_videoplay_zoomlayout);
        mZoomLayout.setZoomLayoutEventListener(new ZoomLayout.ZoomLayoutEventListener() {
            @Override
            public void zoomLayoutEvent(int eventType) {
                mActionBarHidehandler.removeCallbacksAndMessages(null);
                surfaceViewTouch();
            }

            @Override
            public void setScale(float scale) {

            }
        });
        mZoomLayout.setChildView(mGLSurfaceView);

        // getExtras() must be non-null; missing keys give null strings or 0 ints. The camera label
        // falls back to the auth id when CAMERA_LABEL is absent.
        Intent intent = getIntent();
        mWifiIpStr = intent.getExtras().getString(UPNP_IP);
        mWifiPortVal = intent.getExtras().getInt("upnp_port");
        mIdStr = intent.getExtras().getString(AUTH_ID);
        mPasswordStr = intent.getExtras().getString(AUTH_PASSWORD);

        mChannelCount = intent.getExtras().getInt("channel_count");

        mFWModelName = intent.getExtras().getString("fw_model_name");
        mFWVersionName = intent.getExtras().getString("fw_ver_name");
        mFWConfVerName = intent.getExtras().getString("fw_conf_name");
        mCameraName = intent.getExtras().getString("CAMERA_LABEL", mIdStr);

        // initButtons must run before the fullscreen toggle is used below, since it assigns
        // mVideoFullScreenBtn and the radio buttons.
        initActionBar(mFWModelName);
        initButtons();
        mActionBar.setTitle(mCameraName);

        DisplayMetrics disp_metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(disp_metrics);
        mGLSurfaceView.getLayoutParams();
        screen_width = disp_metrics.widthPixels;
        screen_height = disp_metrics.heightPixels;

        // max_screen_length is the longer display side, e.g. 2340 for a 1080×2340 screen.
        if(screen_width >= screen_height) {
            max_screen_length = screen_width;
        }
        else {
            max_screen_length = screen_height;
        }

        // set default video screen orientation
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mVideoFullScreenBtn.setChecked(false);
        } else {
            mVideoFullScreenBtn.setChecked(true);
        }
        // Starts the 3-second auto-hide of the overlay controls.
        startLivePlayControlHideTimer(false);

        // Keeps the screen on while streaming; the partial wake lock created below keeps the CPU
        // running as well.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Opens the stream on the main thread with no direction query, matching the front radio
        // button checked below. When authentication is required, id and password are embedded as
        // user:password@host in the URL.
        if(mWifiIpStr!=null && mWifiIpStr.compareTo("") != 0){
            if (PTA_Application.mIsAuthRequired) {
                mjpegopen("http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/blackvue_live.cgi");
            } else {
                mjpegopen("http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/blackvue_live.cgi");
            }
            mFrontChannel = true;
        }
        else{
            // Without an address the activity ends at once with result 3001.
            PTA_Application.showCustomToast(WifiLivePlayActivity.this, "live viewer no ip Error!");
            setResult(3001, new Intent());
            finish();
        }
        // If this changes the check state, the group listener fires and returns early because
        // mCameraDirection is already 0.
        mRadioBtnDirectionFront.setChecked(true);
        mGLSurfaceActivated = true;

        tmp_opts.inScaled = false; // prevent auto-scale

        mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BlackVue WakeLock");
        mNoSignalEnd = false;
        mNoWifilEnd = false;

        // RSSI polling and the Wi-Fi receiver are set up only when an address exists; finish
        // applies the same test before unregistering.
        if(mWifiIpStr!=null && mWifiIpStr.compareTo("") != 0) {
            int length = mRssiState.length;
            for (int i = 0 ; i < length ; i++) {
                mRssiState[ i ] = 0;
            }

            mRssiIndex = 0;
            mRssiWorkingFlag = true;
            // The message code is not read by the handler; this starts the first poll immediately,
            // and each poll schedules the next.
            rssiHandler.sendEmptyMessage(1000);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            registerReceiver(wifiRssiChangeReceiver, intentFilter);
        }
        // Returning false leaves the event unconsumed by this listener, so the view's normal touch
        // handling still runs.
        mGLSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        // Sizing waits for the first global layout so display and view metrics are ready.
        View lvSpaceLayout = findViewById(R.id.live_view_space_layout);
        ViewTreeObserver vto = lvSpaceLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(mGlobalLayoutListener);

        initUnderButtons();
    }

    /**
     * Resizes the surface, then applies landscape chrome if the activity is already in landscape.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener () {
        @Override
        public void onGlobalLayout() {
            changeSurfaceSize();
            mGLSurfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            checkOrientation();
        }
    };

    /**
     * Portrait needs nothing here; landscape hides the bars through changeOrientation and resizes
     * again 100 ms later, after those views are gone.
     */
    private void checkOrientation() {
        int current_orientation =  getResources().getConfiguration().orientation;
        if (current_orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeSurfaceSize();
                }
            }, 100);
        }
    }

    /**
     * Called on zoom-layout events; -1 toggles the overlay controls.
     */
    public void surfaceViewTouch() {
        showPlayControls(-1);
    }

    //
    // activity controls
    //
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets result 3000 before finishing; super.onKeyDown still runs afterward.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent();
            setResult(3000, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        int id = v.getId();
        int action = event.getAction();

        return false;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Fullscreen toggle handler: locks the activity to the opposite orientation, updates the
     * chrome, and resizes 100 ms later. If system auto-rotate is on, after 3 seconds it hands
     * control back to the sensor, so the forced orientation only holds until the device is turned.
     */
    private void change_landscape_portrait() {
        int current_orientation;
        current_orientation =  getResources().getConfiguration().orientation;
        if(current_orientation == Configuration.ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
        }
        else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            changeOrientation(Configuration.ORIENTATION_PORTRAIT);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                changeSurfaceSize();
            }
        }, 100);
        // ACCELEROMETER_ROTATION reads 1 when auto-rotate is enabled; the default 0 leaves the
        // orientation lock in place.
        if(Settings.System.getInt(getContentResolver(),Settings.System.ACCELEROMETER_ROTATION, 0) == 1){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }, 3000);
        }

    }

    /**
     * Landscape hides the status bar, spacer and action-bar background so the video fills the
     * screen; portrait restores them. The fullscreen toggle is kept in step with the orientation.
     * Passing 0 to showPlayControls, the value of View.VISIBLE, shows the controls and restarts
     * their hide timer.
     */
    public void changeOrientation(int orientation) {
        View spaceView = findViewById(R.id.wifi_liveplay_actionbar_space);
        if (orientation == getResources().getConfiguration().ORIENTATION_LANDSCAPE) {
            PTA_Application.removeStatusBar(this, true);

            spaceView.setVisibility(View.GONE);
            mActionBarBg.setVisibility(View.GONE);
            mVideoFullScreenBtn.setChecked(true);
        } else if (orientation == getResources().getConfiguration().ORIENTATION_PORTRAIT) {
            PTA_Application.removeStatusBar(this, false);

            spaceView.setVisibility(View.VISIBLE);
            mActionBarBg.setVisibility(View.VISIBLE);
            mVideoFullScreenBtn.setChecked(false);
        }
        showPlayControls(0);
    }

    /**
     * Repeats the chrome update for the new orientation, resets the zoom scale, and resizes 100 ms
     * later.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            changeOrientation(Configuration.ORIENTATION_PORTRAIT);
        }
        mZoomLayout.initScale();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                changeSurfaceSize();
            }
        }, 100);
    }

    /**
     * Runs on every exit path, including onPause, so it may run more than once; the receiver field
     * is nulled after unregistering so a later call skips it. Clearing mRssiWorkingFlag makes the
     * next queued poll return without rescheduling.
     */
    @Override
    public void finish() {
        mRssiWorkingFlag = false;
        mjpegclose();
        if (mWifiIpStr != null && mWifiIpStr.compareTo("") != 0 && wifiRssiChangeReceiver != null) {
            unregisterReceiver(wifiRssiChangeReceiver);
            wifiRssiChangeReceiver = null;
        }
        super.finish();
    }

    /**
     * Detaches this activity from CommuManager if one was set, so no more external events arrive.
     */
    @Override
    protected void onDestroy() {
        if (mCommuManager != null) {
            mCommuManager.setOnExternalDataChangeListener(null);
        }
        super.onDestroy();
    }

    /**
     * Any pause, such as the screen turning off or another activity starting, stops the GL view,
     * releases the wake lock and ends this screen with result 3000; frames arriving afterwards are
     * dropped by the mGLSurfaceActivated check.
     */
    @Override
    protected void onPause(){
        super.onPause();
        mGLSurfaceView.onPause();
        mGLSurfaceActivated = false;

        if (mWakeLock != null) {
            mWakeLock.release(); // Release WakeLock on standby
        }

        Intent intent = new Intent();
        setResult(3000, intent);
        finish();
    }

    /**
     * Acquires the wake lock without a timeout; onPause is the matching release.
     */
    @Override
    public void onResume(){
        super.onResume();

        mGLSurfaceView.onResume();
        mGLSurfaceActivated = true;

        if (mWakeLock != null) {
            mWakeLock.acquire();  // Acquire WakeLock on awake
        }
    }

    //
    // set views
    //
    private void initButtons(){
        // Finds the overlay views and wires the direction controls. The radio listener ignores a
        // re-selection of the current direction, records the old one in mPreCameraDirection, then
        // reconnects and restarts the hide timer. Codes: 0 front, 1 rear, 2 interior, 3 option.
        mWifiLiveTranslucentView = findViewById(R.id.view_wifi_live_translucent_bg);
        mRearCameraBtn = (ToggleButton) findViewById(R.id.btn_wifi_live_rearcamera);
        // Reconnects with the current mCameraDirection without changing it.
        mRearCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCameraDirection();
                startLivePlayControlHideTimer(false);
            }
        });

        mRadioGroupDirection = (RadioGroup) findViewById(R.id.radiogroup_wifi_live_direction);
        mRadioGroupDirection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Consumes the flag set by showCameraNotConnectDialog so its programmatic check
                // does not start another reconnect.
                if (mNoAction == true) {
                    mNoAction = false;
                    return;
                }
                if ( checkedId == R.id.radio_wifi_live_direction_front ) {
                    if (mCameraDirection == 0) { // Front
                        return;
                    }
                    mPreCameraDirection = mCameraDirection;
                    mCameraDirection = 0;
                } else if ( checkedId == R.id.radio_wifi_live_direction_rear ) {
                    if (mCameraDirection == 1) { // Rear
                        return;
                    }
                    mPreCameraDirection = mCameraDirection;
                    mCameraDirection = 1;
                } else if ( checkedId == R.id.radio_wifi_live_direction_interior ) {
                    if (mCameraDirection == 2) { // Interior
                        return;
                    }
                    mPreCameraDirection = mCameraDirection;
                    mCameraDirection = 2;
                } else if ( checkedId == R.id.radio_wifi_live_direction_option ) {
                    if (mCameraDirection == 3) {
                        return;
                    }
                    mPreCameraDirection = mCameraDirection;
                    mCameraDirection = 3;
                }
                changeCameraDirection();
                startLivePlayControlHideTimer(false);
            }
        });
        mRadioBtnDirectionFront = (RadioButton)findViewById(R.id.radio_wifi_live_direction_front);
        mRadioBtnDirectionRear = (RadioButton)findViewById(R.id.radio_wifi_live_direction_rear);
        mRadioBtnDirectionInterior = (RadioButton)findViewById(R.id.radio_wifi_live_direction_interior);
        mRadioBtnDirectionOption = (RadioButton)findViewById(R.id.radio_wifi_live_direction_option);

        // Channel count picks which direction buttons exist: for 2, interior and option are hidden
        // and the group is narrowed by 56 dp with a two-button background; for 3, the firmware
        // model name decides whether interior or option is hidden.
        if(mChannelCount  == 1) {
            mRadioGroupDirection.setVisibility(View.GONE);
        }
        else if(mChannelCount == 2) {
            mRadioBtnDirectionInterior.setVisibility(View.GONE);
            mRadioBtnDirectionOption.setVisibility(View.GONE);

            ViewGroup.LayoutParams raidoGrouplayoutParams = mRadioGroupDirection.getLayoutParams();
            raidoGrouplayoutParams.width -= PTA_Application.dpTopx(56);
            mRadioGroupDirection.setLayoutParams(raidoGrouplayoutParams);
            mRadioGroupDirection.setBackgroundResource(R.drawable.img_file_direction_2ch_bg);
        }
        else if( mChannelCount  == 3) {
            if (mFWModelName.compareTo("") == 0 || mFWModelName.compareTo("") == 0) {
                mRadioBtnDirectionInterior.setVisibility(View.GONE);
            }
            else {
                mRadioBtnDirectionOption.setVisibility(View.GONE);
            }
        }

        // Assigned here, after the direction controls; onCreate reads it right after initButtons
        // returns.
        mVideoFullScreenBtn = (ToggleButton) findViewById(R.id.btn_wifi_live_video_fullscreen);
        mVideoFullScreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change_landscape_portrait();
            }
        });
    }

    //
    // camera direction change
    //
    public void changeCameraDirection() {
        // Reopens the stream for mCameraDirection on a background task; without an address it ends
        // the activity with result 3001, as onCreate does.
        if(mWifiIpStr!=null && mWifiIpStr.compareTo("") != 0){
            mConnectAsyncTask = new ConnectAsyncTask();
            mConnectAsyncTask.execute();
        } else {
            PTA_Application.showCustomToast(WifiLivePlayActivity.this, "live viewer no ip Error!");
            setResult(3001, new Intent());
            finish();
        }
    }

    /**
     * Shows the loading indicator, closes and reopens the stream off the main thread, and hides
     * the indicator 500 ms after completion. Success posts connect_success, which uiHandleMessage
     * accepts without any UI change.
     */
    private class ConnectAsyncTask extends AsyncTask<Void,String,Void> {
        private MutableBoolean cancel_oper = new MutableBoolean(false);

        private ProgressDialog dialog;

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            PTA_Application.showLoading(WifiLivePlayActivity.this, false);
        }

        @Override
        protected void onPostExecute(Void result) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PTA_Application.showLoading(WifiLivePlayActivity.this, false);
                }
            }, 500);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            PTA_Application.showLoading(WifiLivePlayActivity.this, true);
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            String focus_mode_url = "";
            long temp;
            temp = getTickCount();

            mjpegclose();
            if(mCameraDirection !=0 ) {
                if( mCameraDirection == 1) {
                    // mFWVersionName must parse as a float; a null or non-numeric value throws
                    // here on the background thread. "1.001" compares equal to 1.001f and takes
                    // the trailing-newline form when the model also matches.
                    float fw_ver = Float.parseFloat(mFWVersionName);
                    if( mFWModelName.compareTo("") == 0 && Float.compare(fw_ver, 1.001f) <= 0) {
                        focus_mode_url = "?direction=R\n";
                    }
                    else {
                        focus_mode_url = "?direction=R";
                    }
                }
                else if( mCameraDirection == 2) {
                    focus_mode_url = "?direction=I";
                }
                else if( mCameraDirection == 3) {
                    focus_mode_url = "?direction=O";
                }
            }

            int ret;
            if (PTA_Application.mIsAuthRequired) {
                ret = mjpegopen("http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + mWifiPortVal + "/blackvue_live.cgi" + focus_mode_url);
            } else {
                ret = mjpegopen("http://" + mWifiIpStr + ":" + mWifiPortVal + "/blackvue_live.cgi" + focus_mode_url);
            }
            // Only success is reported from this task; a non-zero result posts nothing.
            if (ret == 0) {
                Message message = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("wifi_message_type", "connect_success");
                message.setData(bundle);
                uiHandler.sendMessage(message);
            }
            return null;
        }
    }

    /**
     * Retry started from the connection-fail dialog: the same reopen as ConnectAsyncTask but
     * behind a non-cancelable progress dialog, without the newline variant, and reporting both
     * outcomes so a failure reopens the fail dialog.
     */
    private class ReconnectAsyncTask extends AsyncTask<Void,String,Void>
    {
        private MutableBoolean cancel_oper = new MutableBoolean(false);

        private ProgressDialog dialog;
        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean( true );
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch ( Exception e){}
        }
        @Override
        protected void onPostExecute(Void result) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch ( Exception e){}
            super.onPostExecute(result);
        }
        @Override
        protected void onPreExecute() {
            // With setCancelable(false) the back key cannot dismiss this dialog; onPostExecute or
            // onCancelled does.
            dialog =  new ProgressDialog(WifiLivePlayActivity.this, ProgressDialog.THEME_HOLO_LIGHT);

            dialog.setTitle(null);
            dialog.setMessage(getString( R.string.please_wait ) );
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            String focus_mode_url = "";

            int ret;

            mjpegclose();
            if(mCameraDirection !=0 ) {
                if( mCameraDirection == 1) {
                    focus_mode_url = "?direction=R";
                }
                else if( mCameraDirection == 2) {
                    focus_mode_url = "?direction=I";
                }
                else if( mCameraDirection == 3) {
                    focus_mode_url = "?direction=O";
                }
            }
            if (PTA_Application.mIsAuthRequired) {
                ret = mjpegopen("http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + mWifiPortVal + "/blackvue_live.cgi" + focus_mode_url);
            } else {
                ret = mjpegopen("http://" + mWifiIpStr + ":" + mWifiPortVal + "/blackvue_live.cgi" + focus_mode_url);
            }
            // reconnect_fail shows show_connection_fail_dialog again; reconnect_success has no UI.
            if (ret != 0) {
                Message message = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("wifi_message_type", "reconnect_fail");
                message.setData(bundle);
                uiHandler.sendMessage(message);
            } else {
                Message message = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("wifi_message_type", "reconnect_success");
                message.setData(bundle);
                uiHandler.sendMessage(message);
            }

            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch ( Exception e){}
            return null;
        }
    }

    /**
     * Native stream control from the library loaded in the static block; the tasks treat a 0
     * return from mjpegopen as success, and mjpegclose runs before every reopen and in finish.
     */
    public native int  mjpegopen(String str);
    public native void mjpegclose();

    //
    // Wifi check
    //
    private boolean mNoSignalEnd;
    /**
     * Latched once the matching no-signal or no-Wi-Fi dialog has shown, so repeated messages
     * produce only one dialog; reset in onCreate.
     */
    private boolean mNoWifilEnd;

    /**
     * Registered in onCreate for RSSI and network-state broadcasts; it only logs the new RSSI,
     * while the averaged check runs in rssiHandleMessage.
     */
    private BroadcastReceiver wifiRssiChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
                int newRssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0);
                Log.e( TAG, String.format( "", newRssi ) );
            }
            else if(action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

            }
        }
    };

    /**
     * Holds the activity weakly so queued poll messages do not keep a destroyed activity alive;
     * once it is collected, messages are dropped.
     */
    private static class rssiMessageHandler extends Handler {
        private final WeakReference<WifiLivePlayActivity> wifiLivePlayActivity;

        public rssiMessageHandler(WifiLivePlayActivity activity) {
            wifiLivePlayActivity = new WeakReference<WifiLivePlayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WifiLivePlayActivity activity = wifiLivePlayActivity.get();
            if (activity != null) {
                activity.rssiHandleMessage(msg);
            }
        }
    }


    final Handler rssiHandler = new rssiMessageHandler(this);

    /**
     * One poll: stores the current RSSI, averages all ten slots, and either reschedules in 1 s or,
     * when the average is below -80 dBm, posts no_signal_end and stops polling.
     */
    public void rssiHandleMessage(Message msg) {
        int rssi;
        WifiManager wifiManager;

        if(mRssiWorkingFlag == false) // stop the timer
            return;

        wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        rssi = wifiInfo.getRssi();
        int sum = 0;
        int length = mRssiState.length;

        // Circular write: the index wraps from 9 back to 0, so the oldest sample is overwritten.
        mRssiState[mRssiIndex] = rssi;
        mRssiIndex++;
        if(mRssiIndex >= length)
            mRssiIndex = 0;

        for (int i = 0 ; i < length ; i++) {
            sum += mRssiState[ i ];
        }

        // average RSSI over the last samples
        rssi = sum / length;
        // Integer division truncates toward zero, so a sum of -805 averages to -80 and does not
        // trigger. Because empty slots hold 0, a steady -90 reading averages -9, -18, … and first
        // drops below -80 on the ninth poll (-81).
        if (rssi < -80) {
            Message message = uiHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("wifi_message_type", "no_signal_end");
            message.setData(bundle);
            uiHandler.sendMessage(message);
        }
        else{
            rssiHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Signal-checker setting read by uiHandleMessage; the value "1" suppresses the low-signal
     * dialog.
     */
    public String ReadWIFISignalCheckerConfig()
    {
        return "1";
    }

    //
    // UI controls
    //
    private static class uiMessageHandler extends Handler {
        /**
         * Created on the main thread with the activity, so messages posted from AsyncTasks, the
         * native callback or CommuManager are handled in uiHandleMessage on the main thread.
         */
        private final WeakReference<WifiLivePlayActivity> wifiLivePlayActivity;

        public uiMessageHandler(WifiLivePlayActivity activity) {
            wifiLivePlayActivity = new WeakReference<WifiLivePlayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            wifiLivePlayActivity.get().uiHandleMessage(msg);
        }
    }

    final Handler uiHandler = new uiMessageHandler(this);

    /**
     * Shows at most one camera-not-connected dialog, and only while the activity is alive. Its
     * button locks the direction controls, waits 2 s, then reverts to mPreCameraDirection,
     * reconnects and re-checks the matching radio button with mNoAction set. Example: front to
     * rear fails, so the dialog restores front and reopens the front stream.
     */
    private void showCameraNotConnectDialog() {
        if(!isFinishing() && !isDestroyed() ) {
            if( mCameraNotConnectCustomDialog != null && mCameraNotConnectCustomDialog.isShowing())
                return;

            String noticeStr = getString(R.string.select_camera_not_connect);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PTA_Application.showLoading(WifiLivePlayActivity.this, true);
                    mRadioGroupDirection.setEnabled(false);
                    mRadioBtnDirectionFront.setEnabled(false);
                    mRadioBtnDirectionRear.setEnabled(false);
                    mRadioBtnDirectionInterior.setEnabled(false);
                    mRadioBtnDirectionOption.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCameraDirection = mPreCameraDirection;
                            changeCameraDirection();
                            startLivePlayControlHideTimer(false);
                            mNoAction = true;
                            if( mPreCameraDirection == 0 ) { // Front
                                mRadioGroupDirection.check(R.id.radio_wifi_live_direction_front);
                            }
                            else if( mPreCameraDirection == 1 ) { // Rear
                                mRadioGroupDirection.check(R.id.radio_wifi_live_direction_rear);
                            }
                            else if( mPreCameraDirection == 2 ) { // Interior
                                mRadioGroupDirection.check(R.id.radio_wifi_live_direction_interior);
                            }
                            else if( mPreCameraDirection == 3 ) { // Option
                                mRadioGroupDirection.check(R.id.radio_wifi_live_direction_option);
                            }
                            mRadioGroupDirection.setEnabled(true);
                            mRadioBtnDirectionFront.setEnabled(true);
                            mRadioBtnDirectionRear.setEnabled(true);
                            mRadioBtnDirectionInterior.setEnabled(true);
                            mRadioBtnDirectionOption.setEnabled(true);
                        }
                    }, 2000);
                }
            };
            mCameraNotConnectCustomDialog = new CustomDialog(this, R.drawable.dinfo, "", noticeStr, listener);
            mCameraNotConnectCustomDialog.show();
            // Hides any loading indicator left by ConnectAsyncTask once the dialog is up.
            PTA_Application.showLoading(this, false);
        }
    }

    CustomDialog mCameraNotConnectCustomDialog = null;
    int count = 0;
    private CustomLoadingDialog mProgressDialog = null;
    private final Handler mHandler = new Handler();

    /**
     * Dispatches on two independent bundle keys: wifi_message_type from the tasks, the RSSI poll
     * and the native callback, and type from onExternalDataChanged. Dialogs that end the activity
     * use result 3002 for signal loss, 3003 for connection errors and 8011 for stream errors; all
     * are non-cancelable, so the button is the only way out.
     */
    private void uiHandleMessage(Message msg) {
        String message_type = msg.getData().getString("wifi_message_type");

        if(message_type != null && message_type.compareTo("no_signal_end") == 0) {
            String wifi_checker = ReadWIFISignalCheckerConfig();
            if(wifi_checker!=null && wifi_checker.compareTo("1") == 0){
                return;
            }

            // mNoSignalEnd latches so repeated low-signal messages show a single dialog.
            if(!mNoSignalEnd) {
                mNoSignalEnd = true;

                String noticeStr = getString(R.string.no_wifi_signal_error);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        setResult(3002, intent);
                        finish();
                    }
                };
                CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo, "", noticeStr, listener);
                dialog.setCancelable(false);
                dialog.show();
            }
        }
        else if(message_type != null && message_type.compareTo("no_wifi_end") == 0) {
            if(!mNoWifilEnd) {
                mNoWifilEnd = true;

                String noticeStr = getString(R.string.no_wifi_signal_error);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        setResult(3002, intent);
                        finish();
                    }
                };
                CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo, "", noticeStr, listener);
                dialog.setCancelable(false);
                dialog.show();
            }
        }
        else if(message_type != null && message_type.compareTo("connection_error") == 0) {

            // Shown for every generic stream error code; unlike the signal dialogs it has no
            // latch, so each such message adds another dialog.
            String errorStr = getString(R.string.network_connection_failed);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    setResult(3003, intent);
                    finish();
                }
            };
            CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo, "", errorStr, listener);
            dialog.setCancelable(false);
            dialog.show();
        }
        else if(message_type != null && message_type.compareTo("select_camera_not_connect") == 0) {
            showCameraNotConnectDialog();
        }
        else if(message_type != null && message_type.compareTo("reconnect_success") == 0) {

        }
        else if(message_type != null && message_type.compareTo("reconnect_fail") == 0) {
            show_connection_fail_dialog();
        }
        else if(message_type != null && message_type.compareTo("connect_success") == 0) {

        }
        else if(message_type != null && message_type.compareTo("connect_fail") == 0) {
            show_connection_fail_dialog();
        }
        else if(message_type != null && message_type.compareTo("camera_unplugged") == 0) {
            showCameraNotConnectDialog();
        }

        // Every message also gets this check; wifi messages carry no type key and fall through.
        String type = msg.getData().getString("type");
        if (type != null && type.compareTo("CommuStateChanged") == 0) {
            // Of the forwarded state codes 1000 to 1005, only 1000 and 1002 show a dialog, whose
            // button finishes without setting a result.
            int mode = msg.getData().getInt("mode");
            if (mode == 1000) {
                String noticeStr = getString(R.string.blackvue_is_in_setting_or_playback);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                };
                CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo, "", noticeStr, listener);
                dialog.setCancelable(false);
                dialog.show();
            }
            else if (mode == 1002) {
                String noticeStr = getString(R.string.blackvue_is_in_setting_or_playback);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                };
                CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo, "", noticeStr, listener);
                dialog.setCancelable(false);
                dialog.show();
            }
        }
        else if (type != null && type.compareTo("CommuStreamError") == 0) {
            // Code 10 and every other stream error take identical branches, both finishing with
            // result 8011.
            int mode = msg.getData().getInt("mode");
            if (mode == 10) {
                String errorStr = getString(R.string.network_problem);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        setResult( 8011, intent);
                        finish();
                    }
                };
                CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo, "", errorStr, listener);
                dialog.setCancelable(false);
                dialog.show();
            }
            else {
                String errorStr = getString(R.string.network_problem);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        setResult( 8011, intent);
                        finish();
                    }
                };
                CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo, "", errorStr, listener);
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

    //
    // camera request
    //
    public int ByteArrayToInt(byte[] arr, int bigNlittleEndian) {
        // Reads up to four bytes as an int, left-padding shorter input with zeros and keeping only
        // the last four bytes of longer input. Example {0x01, 0x02}: padded to {0, 0, 1, 2},
        // big-endian (any non-zero flag) gives 258, little-endian (flag 0) gives 0x02010000. Empty
        // input yields 0.
        ByteBuffer buf = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE);
        byte[] arrNew = new byte[Integer.SIZE / Byte.SIZE];

        for (int i = 0; i < arrNew.length; i++) {
            if (arr.length + i < arrNew.length)
                arrNew[i] = 0;
            else
                arrNew[i] = arr[arr.length + i - arrNew.length];
        }

        buf = ByteBuffer.wrap(arrNew);

        if (bigNlittleEndian == 0) {
            buf.order(ByteOrder.LITTLE_ENDIAN);
        } else {
            buf.order(ByteOrder.BIG_ENDIAN);
        }

        return buf.getInt();
    }

    /**
     * Little-endian split: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}; >>> shifts in zeros, and
     * the byte casts keep the low 8 bits, so negative values keep their bit pattern.
     */
    private final byte[] IntToByteArray(int value) {
        byte[] b = new byte[4];
        b[0] = (byte) value;
        b[1] = (byte) (value >>> 8);
        b[2] = (byte) (value >>> 16);
        b[3] = (byte) (value >>> 24);
        return b;
    }

    /**
     * Enlarges so the longer side equals maxResolution, keeping the aspect ratio; it never
     * shrinks. Example 320×240 with 640: rate 2.0 gives 640×480, while a 1280×720 source with 640
     * keeps its size. Square sources take the else branch and scale by height.
     */
    public Bitmap resizeBitmapImage(Bitmap source, int maxResolution)
    {
        int width = source.getWidth();
        int height = source.getHeight();
        int newWidth = width;
        int newHeight = height;
        float rate = 0.0f;

        if (width > height)
        {
            if (maxResolution > width)
            {
                rate = maxResolution / (float) width;
                newHeight = (int) (height * rate);
                newWidth = maxResolution;
            }
        }
        else
        {
            if (maxResolution > height)
            {
                rate = maxResolution / (float) height;
                newWidth = (int) (width * rate);
                newHeight = maxResolution;
            }
        }

        return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
    }

    /**
     * Handles one status code from the MJCB_ set; for MJCB_JPEG_DATA, arr_n holds a frame of n
     * bytes. UI work goes through uiHandler or mCameraUnplugedHandler, both on the main looper, so
     * it runs on the main thread whatever thread calls this.
     */
    public  void  cbJniCallBackJpegResult(int msg, final int n, final byte[] arr_n) {
        if( mGLSurfaceActivated == false) {
            Log.e(TAG, String.format("mGLSurfaceActivated == false"));
            return;
        }

        if (msg == MJCB_JPEG_DATA) {
            // A frame shows the link is alive, so any pending camera-unplugged notice from an
            // earlier close is cancelled.
            mCameraUnplugedHandler.removeCallbacksAndMessages(null);
            byte[] b1 = new byte[4];
            b1 = IntToByteArray(n);
            // IntToByteArray writes n little-endian and ByteArrayToInt with flag 0 reads it back
            // the same way, so ret always equals n; for n = 1000 the bytes are E8 03 00 00, read
            // back as 1000. The marker check indexes arr_n[n-2], so n must be at least 2 and at
            // most arr_n.length.
            int ret = ByteArrayToInt(b1,0);

            // JPEG must start with SOI (FF D8) and end with EOI (FF D9)
            if(arr_n[0] == (byte)0xFF && arr_n[1] == (byte)0xD8 && arr_n[n-2] == (byte)0xFF && arr_n[n-1] == (byte)0xD9) {
                // ret equals n, so the whole frame is decoded; RGB_565 uses two bytes per pixel
                // instead of four for ARGB_8888, and dithering smooths the reduced color depth.
                mFactoryOpt.inDither = true;
                mFactoryOpt.inPreferredConfig = Bitmap.Config.RGB_565;
                mRaw_bitmap = BitmapFactory.decodeByteArray(arr_n,0,ret,mFactoryOpt);
                if(mRaw_bitmap != null) {
					// Frames are scaled to a fixed 512×512 regardless of source aspect ratio
					// before being handed to the GL view together with count.
					mResized_bitmap = Bitmap.createScaledBitmap(mRaw_bitmap, 512, 512, true);

                    if (mResized_bitmap != null) {
                        mGLSurfaceView.input_bmp_data(mResized_bitmap, count);
                        mGLSurfaceView.requestRender();
                    }
                }
                else {
                    Log.e(TAG, "Bitmap Creation Fail!");
                }
			}
            else
            {
                Log.e(TAG, "Jpeg magic Fail!");
            }
        }
        else if( msg == MJCB_ERR_INVALID_URL) {
            // Reports right away and sets mIsInvalidUrl so the close that follows does not add a
            // second notice.
            Log.e(TAG, "MJCB_ERR_INVALID_URL");
            mIsInvalidUrl = true;
            Message message = uiHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("wifi_message_type", "camera_unplugged");
            message.setData(bundle);
            uiHandler.sendMessage(message);
        } else if( msg == MJCB_ERR_CONNECTION_CLOSE) {
            // Delays the notice by 1 s; a frame within that window cancels it through
            // removeCallbacksAndMessages, and a prior invalid-URL report clears the flag and skips
            // it.
            mCameraUnplugedHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // an invalid url was already reported
                    if (mIsInvalidUrl) {
                        mIsInvalidUrl = false;
                        return;
                    }
                    Message message = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("wifi_message_type", "select_camera_not_connect");
                    message.setData(bundle);
                    uiHandler.sendMessage(message);
                }
            }, 1000);
        } else if( msg == MJCB_NOT_DEFINED ||
                   msg == MJCB_ERR_INVALID_DATA ||
                   msg == MJCB_ERR_NOT_ENOUGH_MEMORY ||
                   msg == MJCB_ERR_SYSTEM_API ||
                   msg == MJCB_ERR_NETWORK ||
                   msg == MJCB_ERR_NOT_CONNECTED ||
                   msg == MJCB_ERR_UNAUTHORIZED ) {
            // Every listed code leads to the generic connection-error dialog, which finishes with
            // result 3003.
            Log.e(TAG, String.format("", msg));

            Message message = uiHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("wifi_message_type", "connection_error");
            message.setData(bundle);
            uiHandler.sendMessage(message);
        }
        else {
            Log.e(TAG, String.format("cbJniCallBackJpegResult error %d", msg));
        }
    }

    /**
     * Switches resources to English when the default locale's country matches none of the three
     * compared values; only strings and views loaded after updateConfiguration use the new locale.
     */
    private void set_locale_english()
    {
        Locale locale = getResources().getConfiguration().locale;
        String mLanguage = Locale.getDefault().getCountry();
        if(mLanguage.compareTo("") != 0 && mLanguage.compareTo("") != 0 && mLanguage.compareTo("") != 0)
        {
            Configuration config = new Configuration(getResources().getConfiguration());
            config.locale = Locale.ENGLISH;;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }

    /**
     * Asks whether to reconnect. No, back or an outside touch dismiss and finish. Yes is rebound
     * in onShow so the dialog stays open while each tap starts a new ReconnectAsyncTask; a failure
     * posts reconnect_fail, which opens another copy of this dialog.
     */
    public void show_connection_fail_dialog()
    {
        AlertDialog.Builder builder = null;
        String Yes = getString(android.R.string.yes);
        String No = getString(android.R.string.no);

        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        // The root comes from findViewById on this activity's content, and null when no such view
        // exists.
        final View layout = inflater.inflate(R.layout.reconnect_confirm, (ViewGroup)findViewById(R.id.layout_root));

        builder = new AlertDialog.Builder(WifiLivePlayActivity.this);
        builder.setView(layout);
        builder.setCancelable(true);
        builder.setNegativeButton(No, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                finish();
            }
        }).setPositiveButton(Yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        final AlertDialog post_alertDialog = builder.create();
        post_alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // keep the dialog open while reconnecting
                Button b = post_alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // Setting the button's own listener after show bypasses AlertDialog's automatic
                // dismiss on button press.
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mReconnectAsyncTask = new ReconnectAsyncTask();
                        mReconnectAsyncTask.execute();

                    }
                });
            }
        });
        post_alertDialog.show();
    }
    public void alert_ok_dialog(String msg)
    {
        new CustomDialog(WifiLivePlayActivity.this,R.drawable.dinfo,"",msg,true,false).show();
    }

    private ReconnectAsyncTask mReconnectAsyncTask;

    /**
     * Wall-clock milliseconds from System.currentTimeMillis, not monotonic uptime.
     */
    private static long getTickCount() {
        long count = 0;
        count = System.currentTimeMillis();
        return count;
    }

    // CommuManager listner
    @Override
    public void onExternalDataChanged(int type, int data, int arg2) {
        // Forwards CommuManager events to the main thread: state codes 1000 to 1005 as
        // CommuStateChanged and stream codes 2, 3, 4, 5 and 10 as CommuStreamError, each with the
        // code under mode. Any other type is dropped.
        if (type == 1000 ||
            type == 1001 ||
            type == 1002 ||
            type == 1003 ||
            type == 1004 ||
            type == 1005) {
            Message message = uiHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("type", "CommuStateChanged");
            bundle.putInt("mode", type);
            message.setData(bundle);
            uiHandler.sendMessage(message);
        }
        else if (type == 2 ||
                type == 3 ||
                type == 10 ||
                type == 4 ||
                type == 5) {
            Message message = uiHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("type", "CommuStreamError");
            bundle.putInt("mode", type);
            message.setData(bundle);
            uiHandler.sendMessage(message);
        }
    }

    private int getCurrentOrientation() {
        return getResources().getConfiguration().orientation;
    }

    //
    // under layout
    //
    private void initUnderButtons() {
        // Bottom menu in two-button mode with item 1 checked; choosing the playback item ends this
        // screen with result 3000, the same as back.
        mUnderMenu = (CloudUnderMenu)findViewById(R.id.wifi_live_under_menu);
        mUnderMenu.setChecked(1, true);
        mUnderMenu.setCheckChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_cloud_playback) {
                    Intent intent = new Intent();
                    setResult(3000, intent);
                    finish();
                }
            }
        });
        mUnderMenu.setTwoButtonMode();
    }

    private void startVideoPlayback() {
    }

    //
    // Playcontrols Timer
    //
    private View mWifiLiveTranslucentView;
    /**
     * changeSurfaceSize gives the overlay and the GL view the same size so the overlay covers the
     * video.
     */
    private OpenGLView mGLSurfaceView;

    private RadioGroup mRadioGroupDirection = null;
    private RadioButton mRadioBtnDirectionFront = null;
    private RadioButton mRadioBtnDirectionRear = null;
    private RadioButton mRadioBtnDirectionInterior = null;
    private RadioButton mRadioBtnDirectionOption = null;

    private CloudUnderMenu mUnderMenu = null;

    /**
     * Handler for the 3-second auto-hide; every call of startLivePlayControlHideTimer clears it
     * first, so only the latest schedule runs.
     */
    private Handler mLivePlayControlHideHandler = new Handler();

    /**
     * type -1 toggles, View.VISIBLE (0) shows, any other value hides. The fullscreen button's
     * visibility decides the toggle. Showing keeps the direction selector hidden for
     * single-channel cameras and restarts the hide timer.
     */
    private void showPlayControls(int type)
    {
        int visible;
        // -1 toggles the current visibility
        if (type == -1) {
            visible = mVideoFullScreenBtn.getVisibility();
            visible = (visible == View.VISIBLE) ? View.INVISIBLE : View.VISIBLE;
        }
        else {
            visible = type;
        }
        if (visible==View.VISIBLE) {
            if (mChannelCount != 1) {
                mRadioGroupDirection.setVisibility(View.VISIBLE);
            }
            else {
                mRadioGroupDirection.setVisibility(View.GONE);
            }
            mVideoFullScreenBtn.setVisibility(View.VISIBLE);
            startLivePlayControlHideTimer(false);
            mWifiLiveTranslucentView.setVisibility(View.VISIBLE);
        }
        else {
            mRadioGroupDirection.setVisibility(View.GONE);
            mVideoFullScreenBtn.setVisibility(View.GONE);
            mWifiLiveTranslucentView.setVisibility(View.GONE);
        }
    }

    private void startLivePlayControlHideTimer(boolean aStop)
    {
        // aStop true only cancels; false cancels and schedules a fresh hide 3 s later, so each
        // interaction extends the visible time.
        mLivePlayControlHideHandler.removeCallbacksAndMessages(null);
        if (aStop)
            return;
        mLivePlayControlHideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Hides with GONE, matching the hide branch of showPlayControls, so a later -1
                // toggle shows the controls again.
                mRadioGroupDirection.setVisibility(View.GONE);
                mVideoFullScreenBtn.setVisibility(View.GONE);
                mWifiLiveTranslucentView.setVisibility(View.GONE);
            }
        }, 3000);
    }
    //
    // Util
    //
    private void changeRearCameraBtnTopMargin(boolean withActionBar) {
        // Places the rear-camera button 12 dp below the action bar, or 12 dp from the top when the
        // bar is not counted; the bar height is read from its current layout, so it must already
        // be measured.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRearCameraBtn.getLayoutParams();
        if (withActionBar) {
            layoutParams.topMargin = mActionBarBg.getHeight() + PTA_Application.dpTopx(12);
        }
        else {
            int height = PTA_Application.dpTopx(12);
            layoutParams.topMargin = height;
        }
        mRearCameraBtn.setLayoutParams(layoutParams);
    }
   static {
        // Loads the library behind mjpegopen and mjpegclose when the class is first initialized;
        // the native methods cannot be called before this runs.
        System.loadLibrary("livejpegplayer");
   }
}
