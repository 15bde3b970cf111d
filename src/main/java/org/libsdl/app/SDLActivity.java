package org.libsdl.app;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;

import comb.android.etc.NMEAParser;
import comb.blackvuec.R;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.gui.ActionBar;
import comb.gui.CloudUnderMenu;
import comb.gui.MultiLiveCameraSelectDialog;
import comb.gui.TitleBar;
import java.util.HashMap;
import java.util.Timer;

/**
 * Live-view screen that plays camera streams through SDL and the native player, with an optional
 * map. It receives cloud, live-GPS and camera-selection callbacks through the interfaces it
 * implements.
 */
public class SDLActivity extends AppCompatActivity implements View.OnTouchListener,
        SurfaceHolder.Callback, CloudController.CloudControllerListener,
        CloudController.LiveGPSDataListener, CloudController.LiveRangeGPSDataListener,
        OnMapReadyCallback, MultiLiveCameraSelectDialog.MultiLiveSelectedCameraInfoListener {

    // Native libraries for live audio, TLS, FFmpeg and SDL playback
    static {
        // Loaded once, when the class is first initialised. A missing library throws
        // UnsatisfiedLinkError, and the class then cannot be used at all. Keep the order: a
        // library that links against another in this list should load after it.
        System.loadLibrary("rtmpaudio");
        System.loadLibrary("crypto_1_02g");
        System.loadLibrary("ssl_1_02g");
        System.loadLibrary("avcodec");
        System.loadLibrary("avutil");
        System.loadLibrary("swresample");
        System.loadLibrary("avformat");
        System.loadLibrary("swscale");
        System.loadLibrary("SDL2");
        System.loadLibrary("avdevice");
        System.loadLibrary("avfilter");
        System.loadLibrary("swplayer");
    }

    public static String LIVE_ERROR_MSG = "live_error_msg";
    public static String LIVE_ERROR_TYPE = "live_error_type";
    /**
     * Sizes multiLiveCameraInfo, so valid channel indexes run from 0 to 3.
     */
    public static final int MAX_MULTI_CHANNEL = 4;
    /**
     * The result codes sit in separate ranges (10000s, 20000s, 30000) so a caller can tell them
     * apart.
     */
    public static final int RESULT_LIVE_PLAY_FORCE_STOP = 10000;
    public static final int RESULT_LIVE_PLAY_STOP = 10001;
    public static final int RESULT_BOOKMARK_CHANGED = 20000;
    /**
     * Live error kinds run from 1 to 5; reusing a value would merge two errors into one.
     */
    public static int AVERROR_STREAM_NOT_FOUND = 1;
    public static int AVERROR_AUTH_ERR = 2;
    public static int AVERROR_LIMIT_ERR = 3;
    public static int AVERROR_CAMERA_DISCONNECT = 4;
    public static int AVERROR_MOBILE_DISCONNECT = 5;
    public static int SDLACTIVITY_RESULT = 30000;
    static final int COMMAND_CHANGE_TITLE = 1;
    static final int COMMAND_UNUSED = 2;
    static final int COMMAND_TEXTEDIT_HIDE = 3;
    static final int COMMAND_DURATION_STATUS = 9001;
    static final int COMMAND_ERROR_STATUS = 9002;
    static final int COMMAND_DATA_CALLBACK = 9005;
    static final int COMMAND_DATA_CALLBACK_GPS = 9006;
    static final int P_ERR_PLAYEND = 9;
    static final int P_ERR_ERRNO = 10;

    /**
     * Opens live audio on a background thread so the native call cannot block the UI thread. An
     * AsyncTask runs only once; calling execute() again on the same instance throws
     * IllegalStateException, so each start needs a new task.
     */
    private class reqLiveAudioAsyncTask extends AsyncTask<Void, String, Void> {
        private String liveAudioUrl = "";

        /**
         * Must be called before execute(). doInBackground reads the field on the worker thread and
         * otherwise gets the initial empty value.
         */
        public void setUrl(String url) {
            liveAudioUrl = url;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Blocks the worker thread until the call returns; cancel() does not change this
            // method's flow.
            liveaudioopen(liveAudioUrl);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }

        @Override
        protected void onCancelled() {

        }

    }

    private boolean mMyCamera;
    private ProgressDialog progress_dialog;
    private LinearLayout mBufferingLayout;

    private GoogleMap mMap;
    private boolean mMapsInitialized = false;

    private HashMap<String, Marker> mMarkersHashMap;
    private static MarkerData markerData;
    private static Marker mapMarker;
    private View mMarker;

    private TextView mMapDisplayMsg;

    private int mSpeed_km;
    private int mSpeed_miles;
    private float mSpeed_knots;
    private int mSpeedUnit;
    private int mMapType;

    private int mCurrentVolume = 0;
    final Runnable init_runnable;

    Handler commandHandler;
    public static SurfaceHolder mHolder;

    // Main components
    protected static SDLActivity mSingleton;
    protected static SDLSurface mSDLSurface;
    private SDLSurface mPreview;
    protected static AudioTrack mAudioTrack;

    private static Handler gcmMessageHandlerLive = null;
    private static String mSerialNumber = "";

    public static Thread mSDLThread;

    // Are we running
    public static boolean mIsPaused, mIsSurfaceReady, mHasFocus;
    public static boolean mExitCalledFromJava;

    private ActionBar mActionBar;
    private TitleBar mTitleBar;
    private View mPopupMenu;
    private View mPopupEditDraw;
    private View mPopupEditColor;
    private View mCloudLiveTranslucentView;
    private View mActionBarBg;
    private View mTitlebarSpace;
    private View mLivePlayBg;
    private View mUnderBtnBg;
    private TextView mSpeedTxt;
    private int mOrientation;
    public boolean surface_created = false;

    private Intent mIntent = null;
    /**
     * Blank finals: every constructor must assign each of these exactly once before it completes,
     * or the class will not compile.
     */
    private final String TAG;
    private Bundle mBundle;
    private String mVideoPathStr;
    private String mCameraLabel;
    private NMEAParser mNMEAParser;
    private reqLiveAudioAsyncTask mLiveAudioAsyncTask;

    // 카메라 타입
    public final int MY_CAMERA;
    public final int MY_CAMERA_PARK;
    public final int MY_CAMERA_NON_ACTIVE;
    // 이벤트 타입
    public final int EVENT_TYPE_MANUAL;
    public final int EVENT_TYPE_PARKING;
    public final int EVENT_TYPE_PARK_EVENT;
    public final int EVENT_TYPE_EVENT;
    public final int EVENT_TYPE_SPEED;
    public final int EVENT_TYPE_PARK_OUT;
    public final int EVENT_TYPE_PARK_IN;
    public final int OTHER_CAMERA;
    public final int OTHER_CAMERA_PARK;

    private final String PATH_INTERNAL_MEMORY;

    private boolean isPlaying = false;
    private PowerManager.WakeLock mPhoneWakeLock;
    private boolean mLiveError = false;

    private boolean mGeoInfoUsageAgreement = false;

    private Audio mMicCapture;
    private boolean mMicOn = false;

    private CloudController mCloudCtr;

    byte[] mAudioBuffers;

    private boolean mAudioCaptured = false;
    private boolean mAudioReadyProcessing = false;

    private float mMapZoomValue;
    private View mMapZoomBtnBg;
    private View mMapContainerView;
    private MapView mMapView;

    private boolean mIsActivityBack;

    private Timer mStartLiveGpsDataTimer;

    private AudioDataController mAudioDataCtl;

    private Toast mLiveGpsErrorToast;


    private boolean mBookmarkChanged;

    /**
     * Static, so it is shared by every instance and outlives a single activity. Slots stay null
     * until a camera is assigned.
     */
    static MultiLiveCameraInfo[] multiLiveCameraInfo = new MultiLiveCameraInfo[MAX_MULTI_CHANNEL];


    Handler mHandler;

    private MultiLiveCameraSelectDialog mMultiLiveCameraAddPopup;

    private View mCameraSelectMarkerView;
    private View mCameraSelectMarkerButtonView;
    private View mCameraSelectMarkerBorderView;
    private ToggleButton mFullScreenButton;
    private int mCurSelectChannel;
    private int mCurAudioChannel;
    private boolean mIsFullScreen;
    private int mActionBarType;

    private boolean mGetDeviceList;
    private boolean mLiveStopByUser;

    Handler mGetDeviceListHandler;
    private boolean mIsDeviceListRefreshed;
    private String mCameraServerName;
    private String mCameraHttpPort;

    private boolean mLiveByPushAlarm;

    private Handler mActionBarHidehandler;

    private ToggleButton mCameraFrontOrRearBtn;
    private ToggleButton mVideoFullScreenBtn;
    private ToggleButton mMapFullScreenBtn;


    private Button mMapImageTypeBtn;

    private playBackAction mPlayBackAction;

    private liveViewAction mLiveViewAction;

    private gpsTrackingAction mGpsTrackingAction;

    private boolean mIsGpsRecordOffMode;

    private String mLiveDirection;

    // Requests the live GPS range for the serial carried by message 1000
    class getGPSDataHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1000:
                    String serial = (String) msg.obj;

                    // The listener is registered before the request so the range reply has a
                    // receiver on this activity.
                    mCloudCtr.setLiveRangeGPSListener(SDLActivity.this);
                    mCloudCtr.liveRangeGPS(serial);
                    break;
            }
        }
    }

    private class rearCameraAction extends ActionBar.AbstractAction {
        public rearCameraAction() {
            super(R.drawable.camera_rear, R.drawable.camera_rear_on, R.drawable.camera_front, R.drawable.camera_front_on, true);
        }

        @Override
        public void performAction(View view) {
            change_front_rear_camera(1);
        }
    }

    private class rotationAction extends ActionBar.AbstractAction {
        public rotationAction() {
            super(R.drawable.fullscreen, R.drawable.fullscreen,
                    R.drawable.fullscreen_exit, R.drawable.fullscreen_exit,
                    true);
        }

        @Override
        public void performAction(View view) {
            change_landscape_portrait();
        }
    }

    private class mapOffAction extends ActionBar.AbstractAction {
        public mapOffAction() {
            super(R.drawable.map_off_small, R.drawable.map_off_on_small,
                    R.drawable.map_on_small, R.drawable.map_on_on_small,
                    true);
        }

        @Override
        public void performAction(View view) {
            change_map_on_off(true);
        }
    }

    private class mapImageTypeChangeAction extends ActionBar.AbstractAction {
        public mapImageTypeChangeAction() {
            super(R.drawable.btn_map_image_type_satellite, R.drawable.btn_map_image_type_satellite_on,
                    R.drawable.btn_map_image_type_normal, R.drawable.btn_map_image_type_normal_on,
                    true);
        }

        @Override
        public void performAction(View view) {
            changeMapImageType();
        }
    }

    /**
     * Built with three drawables instead of the toggle form, so the button has no on/off state,
     * only a disabled image.
     */
    private class multiLiveCameraAddAction extends ActionBar.AbstractAction {
        public multiLiveCameraAddAction() {
            super(R.drawable.btn_multi_live_add, R.drawable.btn_multi_live_add_on, R.drawable.btn_multi_live_add_dis);
        }

        @Override
        public void performAction(View view) {
            // The progress dialog stays up until the delayed runnable removes it, for the whole
            // delay even if the list arrives sooner.
            createCustomProgress("", getResources().getString(R.string.please_wait));
            // Set before the request is issued, so the flag is already true by the time the list
            // request returns.
            mGetDeviceList = true;
            mCloudCtr.getGroupAndDeviceList();
            mIsDeviceListRefreshed = true;
            // Give the device list time to refresh before showing the camera picker
            mGetDeviceListHandler.postDelayed(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      destroyCustomProgress();
                                                      showMultiLiveCameraAddPopup();
                                                  }
                                              }
                    , 10000);

        }
    }

    private class gpsTrackingAction extends ActionBar.AbstractAction {

        public gpsTrackingAction() {
            super(R.drawable.img_gpstracking, R.drawable.img_gpstracking,
                    R.drawable.img_gpstracking, R.drawable.img_gpstracking_on,
                    R.drawable.img_gpstracking_on, R.drawable.img_gpstracking_on,
                    true);
        }

        @Override
        public void performAction(View view) {

        }
    }

    private class liveViewAction extends ActionBar.AbstractAction {
        public liveViewAction() {
            super(R.drawable.img_liveview, R.drawable.img_liveview,
                    R.drawable.img_liveview, R.drawable.img_liveview_on,
                    R.drawable.img_liveview_on, R.drawable.img_liveview_on,
                    true);
        }

        @Override
        public void performAction(View view) {

        }
    }

    private class playBackAction extends ActionBar.AbstractAction {
        public playBackAction() {
            super(R.drawable.img_playback, R.drawable.img_playback,
                    R.drawable.img_playback, R.drawable.img_playback_on,
                    R.drawable.img_playback_on, R.drawable.img_playback_on,
                    true);
        }

        @Override
        public void performAction(View view) {
        }
    }

    private String mUseGpsInfo;
    private PopupWindow mActinonBarMenuPopup;
    private PopupWindow mEditDrawPopup;
    private PopupWindow mEditColorPopup;

    private boolean isFrontCamera;

    private rearCameraAction mRearCameraAction;
    private rotationAction mRotationAction;
    private mapOffAction mMapOffAction;
    private mapImageTypeChangeAction mMapImageTypeChangeAction;
    private multiLiveCameraAddAction mMultiLiveCameraAddAction;
    private micOnOffAction mMicOnOffAction;
    private bookmarkAction mBookmarkAction;

    RadioGroup mRadioGroupDirection;
    RadioButton mRadioBtnDirectionFront, mRadioBtnDirectionRear, mRadioBtnDirectionInterior, mRadioBtnDirectionOption;

    Button mBtnBeep;
    View mImgBeep;

    private boolean mIsResume;

    private Handler mLivePlayControlHideHandler;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    Runnable liveError;
    View.OnClickListener mClickListener;

    final int APPRTMP_ERR_CONNECTION_CLOSE;
    final int APPRTMP_GET_AUDIO_DATA;
    final int APPRTMP_THREAD_START;
    final int APPRTMP_THREAD_END;

    private String mCameraModel;

    private int mCurChannelCount;

    private boolean mIsSharedCamera;


    private Timer mDataCallBackCheckTimer;

    private long[] mDataCallBackTime;
    private long[] mDataCallBackPrevTime;

    private long mLiveGPSCallBackTime;
    private Bitmap bhalfsize;
    private int mCount;

    byte[] mLiveGpsDataArray;
    byte[] mGpsTimeStamp;

    private boolean mExecuted_quit = false;

    private double first_latitude;
    private double first_longitude;


    private CloudPasswordController mCloudPasswordCtr;
    private boolean mGpsUseAllow;

    private int mCameraDirection;

    private getGPSDataHandler mGetGPSDataHandler;
    private int mChannelCount;

    private int mAudioSendAutoStopCount = 0;
    Runnable audioSendAutoStop;
    Runnable audioSendFail;

    boolean mIsReceivedGPSInitData;
    boolean gpsDataReceived;
    private int[] mTimeCheckCount;

    int count;
    private final int AudioBufferSize;


    final int mTwoWayVoiceTime;

    Runnable showSpeekNowToast;

    PopupWindow mPopupTwoWayVoiceCommunication;
    TextView mTextTwoWayVoiceCommunicationTime;
    TextView mTextTwoWayVoiceCommunicationInfo;
    ToggleButton mBtnTwoWayVoiceCommunication;

    private boolean mAudioDataSended = false;
    private final int GET_GPS_DATA_3000_MIL_SEC_AFTER;
    private String mGPSChannelSerial;

    Timer cameraSelectMarkerHideTimer;
    private FrameLayout[] mProgressBars;


    private boolean[] mLiveStartedDecoderIndex;

    private CloudUnderMenu mUnderMenu;

    PopupWindow mMapTypePopup;


}
