/*
 * Plays live cloud streams from up to four cameras in one native SDL/FFmpeg player surface, keeps
 * the selected camera's position on a Google map, and adds direction switching, bookmarks and a
 * two-way voice link. onCreate fills slot 0 of the shared multiLiveCameraInfo array from the
 * intent; surfaceCreated posts init_runnable, which starts the SDL thread on that URL, and further
 * cameras join through addAndPlay with their own decoder index and display slot. The native side
 * reports back through sendMessage, which queues onto SDLCommandHandler on the UI thread: a start
 * marks a decoder live, data callbacks feed a stall watchdog, and errors drop a slot or end the
 * screen. GPS starts with a cloud range request for the selected serial and then follows native
 * frames in cbJniCallBackLiveGPS; both end in setLiveGPSData and the static markerData. onPause
 * and back tear down in a fixed order: clear the slots, stop the timers, quit and join the SDL
 * thread, then finish.
 */
package org.libsdl.app;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import comb.android.etc.NMEAParser;
import comb.blackvuec.MainActivity;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.BookmarkCameraListManager;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.CloudUserPermissionController;
import comb.ctrl.FileManager;
import comb.ctrl.GPS;
import comb.ctrl.MyCameraListManager;
import comb.ctrl.SharedCameraListManager;
import comb.ctrl.TransformGPSCoordinates;
import comb.gui.ActionBar;
import comb.gui.CloudUnderMenu;
import comb.gui.CustomDialog;
import comb.gui.MultiLiveCameraSelectDialog;
import comb.gui.TitleBar;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDLActivity extends AppCompatActivity implements View.OnTouchListener,
        SurfaceHolder.Callback, CloudController.CloudControllerListener,
        CloudController.LiveGPSDataListener, CloudController.LiveRangeGPSDataListener,
        OnMapReadyCallback, MultiLiveCameraSelectDialog.MultiLiveSelectedCameraInfoListener {

    // Native libraries for live audio, TLS, FFmpeg and SDL playback
    static {
        // Runs once when the class is first loaded, before any instance exists or any native
        // method is called; if a library is missing, loadLibrary throws UnsatisfiedLinkError and
        // the class cannot be used at all.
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

    // Native entry points of the libraries above. SDL side (static): nativeInit runs the player's
    // main loop on the SDL thread for one live URL (decoder 0, display position 0) and returns
    // after nativeQuit; it reports through sendMessage(COMMAND_*, param1, decoderIndex) and
    // cbJniCallBackLiveGPS. Player (per activity): further decoders by index 0..3 and their
    // display positions. Live audio: liveaudioopen blocks while the two-way voice session runs
    // and asks for data through cbJniCallBackLiveAudioResult.
    public static native void nativeInit(String liveUrl);
    public static native void nativeQuit();
    public static native void nativePause();
    public static native void nativeResume();
    public static native void nativeLowMemory();
    public static native void nativeFlipBuffers();
    native void addAndPlay(String liveUrl, int decoderIndex, int displayPosition);
    native void removePlay(int decoderIndex);
    native void quitPlay();
    native void fullScreen(int decoderIndex);
    native void changeDisplayPosition(int decoderIndex, int displayPosition);
    native void changedWinSize();
    native void openAudio(int decoderIndex);
    native void closeAudio(int decoderIndex);
    native void gpsChannel(int decoderIndex);
    native int liveaudioopen(String liveAudioUrl);
    native void liveaudioclose();
    /**
     * Hands the native sender one block of microphone data; cbJniCallBackLiveAudioResult always
     * passes 1024 bytes from the audio queue.
     */
    native void liveaudiodataset(byte[] data, int size);

    /**
     * Intent extra keys under which SDLCommandHandler returns an error message and one of the
     * AVERROR_* types, with result SDLACTIVITY_RESULT.
     */
    public static String LIVE_ERROR_MSG = "live_error_msg";
    public static String LIVE_ERROR_TYPE = "live_error_type";
    /**
     * Number of slots and decoders. It sizes multiLiveCameraInfo and every per-slot or per-decoder
     * array, and the literal 0..3 loops and four-element arrays elsewhere assume it stays 4.
     */
    public static final int MAX_MULTI_CHANNEL = 4;
    /**
     * Result codes: FORCE_STOP is set by the data watchdog when a single stream stalls, and STOP
     * by onPause.
     */
    public static final int RESULT_LIVE_PLAY_FORCE_STOP = 10000;
    public static final int RESULT_LIVE_PLAY_STOP = 10001;
    public static final int RESULT_BOOKMARK_CHANGED = 20000;
    /**
     * Error types put under LIVE_ERROR_TYPE; 0 is also used when no type fits.
     */
    public static int AVERROR_STREAM_NOT_FOUND = 1;
    public static int AVERROR_AUTH_ERR = 2;
    public static int AVERROR_LIMIT_ERR = 3;
    public static int AVERROR_CAMERA_DISCONNECT = 4;
    public static int AVERROR_MOBILE_DISCONNECT = 5;
    public static int SDLACTIVITY_RESULT = 30000;
    /**
     * Codes the native side passes as the command of sendMessage. SDLCommandHandler matches them
     * by their literal values (1, 3, 9001, 9002, 9005 and 10), so COMMAND_DATA_CALLBACK_GPS
     * messages fall through the switch and are dropped.
     */
    static final int COMMAND_CHANGE_TITLE = 1;
    static final int COMMAND_UNUSED = 2;
    static final int COMMAND_TEXTEDIT_HIDE = 3;
    static final int COMMAND_DURATION_STATUS = 9001;
    static final int COMMAND_ERROR_STATUS = 9002;
    static final int COMMAND_DATA_CALLBACK = 9005;
    static final int COMMAND_DATA_CALLBACK_GPS = 9006;
    /**
     * SDLCommandHandler handles 9 and 10 as kinds in the tens digit of a COMMAND_ERROR_STATUS
     * parameter; 10 is also a command of its own whose arg2 holds an error code.
     */
    static final int P_ERR_PLAYEND = 9;
    static final int P_ERR_ERRNO = 10;

    /**
     * True when the selected slot holds the user's own camera. It picks own-camera marker kinds 0
     * and 1 over other-camera kinds 10 and 11, and changeGPSChannel sets it again on each
     * selection.
     */
    private boolean mMyCamera;
    private ProgressDialog progress_dialog;
    private LinearLayout mBufferingLayout;

    // Google Map
    private GoogleMap mMap;
    private boolean mMapsInitialized = false;

    private HashMap<String, Marker> mMarkersHashMap;
    /**
     * Static: the single map marker of the GPS channel. getGcmMessageHandler compares its serial
     * to route push events. Every channel change, back and pause deletes it and sets it to null,
     * so the next fix creates a fresh marker.
     */
    private static MarkerData markerData;
    private static Marker mapMarker;
    private View mMarker;

    private TextView mMapDisplayMsg;

    /**
     * Last speeds computed by makeMarkerBitmap from knots; -1 when no speed is shown.
     */
    private int mSpeed_km;
    private int mSpeed_miles;
    private float mSpeed_knots;
    /**
     * PTA_Application.SPEED_UNIT_MILES when the SPEED_UNIT extra is "1", kilometres otherwise.
     */
    private int mSpeedUnit;
    private int mMapType;

    /**
     * Music stream volume saved by micOn before muting; micDataSendThreadError and
     * audioSendForceStop set it back.
     */
    private int mCurrentVolume = 0;
    final Runnable init_runnable;

    /**
     * Created in the constructor on the thread that builds the activity. Messages sent from the
     * SDL thread through sendCommand are therefore handled on that thread's looper.
     */
    Handler commandHandler;
    public static SurfaceHolder mHolder;

    // Main components
    protected static SDLActivity mSingleton;
    protected static SDLSurface mSDLSurface;
    private SDLSurface mPreview;
    // Audio
    protected static AudioTrack mAudioTrack;

    /**
     * FCMMessageHandler for this instance; getGcmMessageHandler returns it only while markerData
     * belongs to the requested serial.
     */
    private static Handler gcmMessageHandlerLive = null;
    private static String mSerialNumber = "";

    /**
     * Non-null while nativeInit runs. init_runnable starts a thread only when it is null, and
     * nativeStop and restartPlay join it and set it back to null.
     */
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
    /**
     * Turned on by init_runnable; surfaceChanged forwards size changes to the native side only
     * after that.
     */
    public boolean surface_created = false;

    private Intent mIntent = null;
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
    /**
     * Partial wake lock acquired in onCreate and released once in onPause, which then sets it to
     * null.
     */
    private PowerManager.WakeLock mPhoneWakeLock;
    private boolean mLiveError = false;

    private boolean mGeoInfoUsageAgreement = false;

    /**
     * Microphone capture object created by audioSendStart's delayed step and closed by
     * audioSendStop or audioSendForceStop.
     */
    private Audio mMicCapture;
    /**
     * True from audioSendStart's delayed step until audioSendStop's delayed step.
     * cbJniCallBackLiveAudioResult returns no data while it is false, and micOff, back and onPause
     * check it to decide how to end a talk.
     */
    private boolean mMicOn = false;

    // Client data
    private CloudController mCloudCtr;

    byte[] mAudioBuffers;

    private boolean mAudioCaptured = false;
    /**
     * True from micOn until the sender starts or fails. It blocks a second micOn and makes back
     * return without leaving.
     */
    private boolean mAudioReadyProcessing = false;

    /**
     * Zoom level of the map; -1 means unset, and setLiveGPSData replaces it with 15.
     */
    private float mMapZoomValue;
    private View mMapZoomBtnBg;
    private View mMapContainerView;
    private MapView mMapView;

    /**
     * Set when the screen is left during a talk; audioSendStop's delayed step then calls quit once
     * the sender is closed.
     */
    private boolean mIsActivityBack;

    private Timer mStartLiveGpsDataTimer;

    /**
     * Queue shared by audio capture and the native sender. audioSendForceStop asks it to end, and
     * cbJniCallBackLiveAudioResult drains it 1024 bytes at a time.
     */
    private AudioDataController mAudioDataCtl;

    private Toast mLiveGpsErrorToast;


    /**
     * Set when adding or removing a bookmark succeeds.
     */
    private boolean mBookmarkChanged;

    /**
     * Static slots indexed by display position 0..3, shared by all instances of the activity. Each
     * entry carries the decoder index playing it, which need not equal the slot after removals. A
     * slot counts as in use only when its entry and live URL are non-null and the URL is
     * non-empty.
     */
    static MultiLiveCameraInfo[] multiLiveCameraInfo = new MultiLiveCameraInfo[MAX_MULTI_CHANNEL];


    /**
     * Handler on the UI thread for posted and delayed UI work. Result 10 in
     * cbJniCallBackLiveAudioResult can clear every pending callback on it at once.
     */
    Handler mHandler;

    private MultiLiveCameraSelectDialog mMultiLiveCameraAddPopup;

    private View mCameraSelectMarkerView;
    private View mCameraSelectMarkerButtonView;
    private View mCameraSelectMarkerBorderView;
    private ToggleButton mFullScreenButton;
    /**
     * Slot currently selected. Direction changes, the talk URL, GPS, the action bar and the
     * under-menu result all use this slot.
     */
    private int mCurSelectChannel;
    /**
     * Slot whose decoder currently has audio open; checkAudioOpen and the touch handler move audio
     * by closing this one first.
     */
    private int mCurAudioChannel;
    /**
     * Whether the selected decoder fills the whole surface. While true, taps only toggle the
     * marker buttons, and changeGPSChannel and changeActionBarMode skip their work.
     */
    private boolean mIsFullScreen;
    /**
     * Camera type the action bar currently shows; changeActionBarMode rebuilds the buttons only
     * when the selected slot's type differs.
     */
    private int mActionBarType;

    /**
     * Set while the add-camera flow waits for lists; the bookmark-list result then shows the
     * picker and clears it.
     */
    private boolean mGetDeviceList;
    private boolean mLiveStopByUser;

    /**
     * Holds the 10-second fallback that shows the picker if the lists never arrive; the
     * bookmark-list result removes it when it shows the picker first.
     */
    Handler mGetDeviceListHandler;
    /**
     * Returned as DEVICE_LIST_REFRESHED by onPause once the add-camera flow has refreshed the
     * lists.
     */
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

    /**
     * True while the map is replaced by the location-recording-off message. It also keeps
     * changeOrientation from showing the map in portrait and makes cbJniCallBackLiveGPS drop
     * native frames.
     */
    private boolean mIsGpsRecordOffMode;

    /**
     * Direction extra "1".."4", which preselects front, rear, interior or option in initButtons.
     */
    private String mLiveDirection;

    /**
     * "0" when range data says the camera does not share GPS; setLiveGPSData then switches to
     * record-off mode.
     */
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

    /**
     * True between onResume and onPause. SDLCommandHandler, the GPS retry and native GPS frames
     * are ignored outside it.
     */
    private boolean mIsResume;

    private Handler mLivePlayControlHideHandler;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    Runnable liveError;
    View.OnClickListener mClickListener;

    /**
     * Result codes of cbJniCallBackLiveAudioResult, which compares against the same literal values
     * 3, 8, 9 and 10.
     */
    final int APPRTMP_ERR_CONNECTION_CLOSE;
    final int APPRTMP_GET_AUDIO_DATA;
    final int APPRTMP_THREAD_START;
    final int APPRTMP_THREAD_END;

    private String mCameraModel;

    /**
     * Slots in use, recomputed by getMultiLiveChannelCount. 1 means single view, where taps toggle
     * the play controls instead of selecting a tile.
     */
    private int mCurChannelCount;

    private boolean mIsSharedCamera;


    /**
     * Stall watchdog started by the first stream start; onPause, back and the watchdog itself
     * cancel it.
     */
    private Timer mDataCallBackCheckTimer;

    /**
     * Indexed by decoder: the time of the latest data callback, and the value seen at the previous
     * watchdog check.
     */
    private long[] mDataCallBackTime;
    private long[] mDataCallBackPrevTime;

    private long mLiveGPSCallBackTime;
    private Bitmap bhalfsize;
    private int mCount;

    /**
     * One native GPS record; parseLiveGpsData accepts only 44-byte records and copies them here.
     */
    byte[] mLiveGpsDataArray;
    byte[] mGpsTimeStamp;

    private boolean mExecuted_quit = false;

    private double first_latitude;
    private double first_longitude;


    private CloudPasswordController mCloudPasswordCtr;
    private boolean mGpsUseAllow;

    private int mCameraDirection;

    private getGPSDataHandler mGetGPSDataHandler;
    /**
     * Lens count of the camera model. 1 hides the direction buttons and 2 hides the interior one;
     * it also decides whether showPlayControls offers directions.
     */
    private int mChannelCount;

    private int mAudioSendAutoStopCount = 0;
    Runnable audioSendAutoStop;
    Runnable audioSendFail;

    /**
     * Set once range data for the GPS serial has been applied. Native GPS frames are ignored until
     * then, so the marker first appears at the cloud position.
     */
    boolean mIsReceivedGPSInitData;
    boolean gpsDataReceived;
    /**
     * Consecutive watchdog checks per decoder with no new data; four in a row end that stream.
     */
    private int[] mTimeCheckCount;

    int count;
    /**
     * Block size in bytes of the microphone data handed to the native sender.
     */
    private final int AudioBufferSize;


    /**
     * Talk length in seconds: the countdown shows 00:30 at the start and micOff runs at 00:00.
     */
    final int mTwoWayVoiceTime;

    Runnable showSpeekNowToast;

    PopupWindow mPopupTwoWayVoiceCommunication;
    TextView mTextTwoWayVoiceCommunicationTime;
    TextView mTextTwoWayVoiceCommunicationInfo;
    ToggleButton mBtnTwoWayVoiceCommunication;

    private boolean mAudioDataSended = false;
    /**
     * Delay in milliseconds before a failed range request is sent again.
     */
    private final int GET_GPS_DATA_3000_MIL_SEC_AFTER;
    /**
     * Serial whose GPS the map follows; range data entries with any other psn are skipped.
     */
    private String mGPSChannelSerial;

    /**
     * One-shot timer that hides the marker buttons 5 seconds after a selection or tap.
     */
    Timer cameraSelectMarkerHideTimer;
    /**
     * Loading spinner per slot; the spinners shift down along with the slots when one is removed.
     */
    private FrameLayout[] mProgressBars;


    /**
     * Indexed by decoder: true once the decoder has reported its start. Only started decoders can
     * take audio when their tile is tapped.
     */
    private boolean[] mLiveStartedDecoderIndex;

    private CloudUnderMenu mUnderMenu;

    PopupWindow mMapTypePopup;

    /**
     * Runs liveaudioopen off the UI thread, since the native call blocks for the whole talk.
     */
    private class reqLiveAudioAsyncTask extends AsyncTask<Void, String, Void> {
        private String liveAudioUrl = "";

        public void setUrl(String url) {
            liveAudioUrl = url;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Returns when the native session ends. Its return value is not used; start, data and
            // end all arrive through cbJniCallBackLiveAudioResult.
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

    // Requests the live GPS range for the serial carried by message 1000
    class getGPSDataHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1000:
                    // The listener is set on every request, so results and errors reach
                    // liveRangeGPSData and liveRangeGPSDataError on this activity.
                    String serial = (String) msg.obj;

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
            // Direction 1 is the rear camera; change_front_rear_camera sends it 1-based, as "2".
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

    private class multiLiveCameraAddAction extends ActionBar.AbstractAction {
        public multiLiveCameraAddAction() {
            super(R.drawable.btn_multi_live_add, R.drawable.btn_multi_live_add_on, R.drawable.btn_multi_live_add_dis);
        }

        @Override
        public void performAction(View view) {
            // The progress stays up until the bookmark-list result or the fallback below shows the
            // picker.
            createCustomProgress("", getResources().getString(R.string.please_wait));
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

    /**
     * The final constants are assigned here rather than at their declarations. The Handlers
     * created here bind to the looper of the thread constructing the activity, and the posted UI
     * work depends on that.
     */
    public SDLActivity() {
        TAG = "SDLActivity";
        // Marker kinds, as makeMarkerBitmap and MarkerData number them
        MY_CAMERA = 0;
        MY_CAMERA_PARK = 1;
        MY_CAMERA_NON_ACTIVE = 2;
        EVENT_TYPE_MANUAL = 3;
        EVENT_TYPE_PARKING = 4;
        EVENT_TYPE_PARK_EVENT = 5;
        EVENT_TYPE_EVENT = 6;
        EVENT_TYPE_SPEED = 7;
        EVENT_TYPE_PARK_OUT = 8;
        EVENT_TYPE_PARK_IN = 9;
        OTHER_CAMERA = 10;
        OTHER_CAMERA_PARK = 11;
        // FileManager's movies folder with a slash on each side.
        PATH_INTERNAL_MEMORY = "/" + FileManager.INTERNAL_MOVIES_FOLDER + "/";
        // Results of cbJniCallBackLiveAudioResult
        APPRTMP_ERR_CONNECTION_CLOSE = 3;
        APPRTMP_GET_AUDIO_DATA = 8;
        APPRTMP_THREAD_START = 9;
        APPRTMP_THREAD_END = 10;
        // Matches the 1024-byte blocks that the audio queue, cbJniCallBackLiveAudioResult and
        // pushBeepSound use.
        AudioBufferSize = 1024;
        mTwoWayVoiceTime = 30;
        // Milliseconds before a failed range request is repeated.
        GET_GPS_DATA_3000_MIL_SEC_AFTER = 3000;

        commandHandler = new SDLCommandHandler();
        mHandler = new Handler();
        mLivePlayControlHideHandler = new Handler();
        mGetDeviceListHandler = new Handler();
        mActionBarHidehandler = new Handler();
        mUseGpsInfo = "1";
        // Sized for one 44-byte GPS record; the timestamp buffer holds one 8-byte value.
        mLiveGpsDataArray = new byte[44];
        mGpsTimeStamp = new byte[8];
        mDataCallBackTime = new long[MAX_MULTI_CHANNEL];
        mDataCallBackPrevTime = new long[MAX_MULTI_CHANNEL];
        mTimeCheckCount = new int[MAX_MULTI_CHANNEL];
        mProgressBars = new FrameLayout[MAX_MULTI_CHANNEL];
        mLiveStartedDecoderIndex = new boolean[MAX_MULTI_CHANNEL];
        mAudioDataCtl = AudioDataController.getAudioDataController();

        // Posted once the surface exists: the SDL thread plays slot 0 until nativeQuit
        init_runnable = new Runnable() {
            @Override
            public void run() {
                // Guards against a second native main loop: a later surfaceCreated on the same
                // instance posts this again but finds the thread still running.
                if (mSDLThread == null) {
                    // Slot 0 must be filled before this runs. The URL is read here, on the UI
                    // thread, and captured for the SDL thread.
                    final String liveUrl = multiLiveCameraInfo[0].getLiveURL();
                    mSDLThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            nativeInit(liveUrl);
                        }
                    }, "SDLThread");
                    mSDLThread.start();
                }
                surface_created = true;
                isPlaying = true;
                // An auto-restarted screen re-adds the other slots once the first stream's thread
                // exists.
                if (getIntent().getBooleanExtra("AUTO_RESTART", false)) {
                    autoRestartMultiLive();
                }
            }
        };

        // Sizes the video once the first layout pass has measured the screen
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the surface is sized on the first layout
                // pass only; later size changes go through onConfigurationChanged and explicit
                // calls.
                findViewById(R.id.cloud_liveplay_fragment_container).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                changeSurfaceSize();
            }
        };

        // No stream reported its start within the wait of onResume
        liveError = new Runnable() {
            @Override
            public void run() {
                // back runs with whatever result was set earlier, since this path sets none.
                destroyCustomProgress();
                PTA_Application.showCustomToast(SDLActivity.this, getString(R.string.live_play_error_msg), 1).show();
                back();
            }
        };

        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map is assigned only in onMapReady, so zoom taps before that are ignored.
                if (mMap == null) {
                    return;
                }
                if (v.getId() == R.id.btn_live_map_zoom_in) {
                    mMap.moveCamera(CameraUpdateFactory.zoomIn());
                } else if (v.getId() == R.id.btn_live_map_zoom_out) {
                    mMap.moveCamera(CameraUpdateFactory.zoomOut());
                }
                // The level is kept so setLiveGPSData zooms the first marker to the level the user
                // chose.
                mMapZoomValue = mMap.getCameraPosition().zoom;
            }
        };

        // Counts the talk window down each second and ends the talk when it runs out
        audioSendAutoStop = new Runnable() {
            @Override
            public void run() {
                mAudioSendAutoStopCount++;
                // Example: after the fifth tick remain is 25 and the label reads 00:25. At the
                // thirtieth tick remain is 0, the label reads 00:00, and micOff ends the talk
                // instead of rescheduling.
                int remain = mTwoWayVoiceTime - mAudioSendAutoStopCount;
                mTextTwoWayVoiceCommunicationTime.setText(String.format(Locale.US, "00:%02d", Math.max(remain, 0)));
                if (remain <= 0) {
                    micOff();
                } else {
                    mHandler.postDelayed(this, 1000);
                }
            }
        };

        // The audio sender did not report its start in time
        audioSendFail = new Runnable() {
            @Override
            public void run() {
                // Closes the native session first, then resets the controls and volume. micOn
                // posts this 10 seconds ahead, and result 9 cancels it.
                liveaudioclose();
                micDataSendThreadError();
                showToastMessage(getString(R.string.error_server_error), -1);
            }
        };

        showSpeekNowToast = new Runnable() {
            @Override
            public void run() {
                mTextTwoWayVoiceCommunicationInfo.setText(getString(R.string.speak_now));
                showToastMessage(getString(R.string.speak_now), -1);
                // The count is reset so the countdown always starts from 30; the first tick
                // follows 1 second later.
                mAudioSendAutoStopCount = 0;
                mHandler.postDelayed(audioSendAutoStop, 1000);
            }
        };
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Clears static state left by a previous instance before anything reads it; mSingleton is
		// set again right after.
		initialize();


		mSingleton = this;
		mBundle = savedInstanceState;

		// Views exist only after this, so every findViewById below depends on it.
		setContentView(R.layout.activity_cloud_liveplay);

		mCloudCtr = CloudController.getCloudController(this);


		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		String callingClassName = intent.getComponent().getClassName();

		// Without extras there is nothing to play: the caller gets result 3000, and the activity
		// ends before any view or native state is touched.
		if( intent.getExtras() == null ) {
			setResult( 3000, new Intent());
			finish();
			return;
		}

		// A normal start reads the camera from the intent; an auto restart reuses the camera
		// already in slot 0.
		if( intent.getExtras().getBoolean("AUTO_RESTART") != true) {

            mChannelCount = intent.getExtras().getInt("channel_count");
            mCameraModel = intent.getExtras().getString("CAMERA_MODEL");

            mVideoPathStr = extras.getString("MEDIA_PATH");
            mCameraLabel = extras.getString("CAMERA_LABEL");
            mSerialNumber = extras.getString("CAMERA_SERIAL");
            mMyCamera = extras.getBoolean("MY_CAMERA");
            mOrientation = extras.getInt("ORIENTATION");

            mGpsUseAllow = true;

            mIsSharedCamera = extras.getBoolean("IS_SHARED_CAMERA");

            /*******************************************************
             // My Camera : CAMERA_TYPE_MY
             // Shared Camera : CAMERA_TYPE_SHARED
             // Bookmark Camera : CAMERA_TYPE_BOOKMARK
             *******************************************************/

            mCameraServerName = extras.getString("CAMERA_HOST");
            mCameraHttpPort = extras.getString("CAMERA_HTTP_POST");

			mLiveByPushAlarm = extras.getBoolean("LIVE_BY_PUSH_ALARM");
			mLiveDirection = extras.getString("LIVE_DIRECTION");



            // A missing orientation extra reads as 0 and is taken as portrait (1); landscape is 2.
            if (mOrientation == 0)
                mOrientation = 1;
            // Example: MY_CAMERA false with IS_SHARED_CAMERA true ends as CAMERA_TYPE_SHARED,
            // while MY_CAMERA true stays CAMERA_TYPE_MY whatever IS_SHARED_CAMERA says.
            int cameraType = MultiLiveCameraInfo.CAMERA_TYPE_MY;

            if (mMyCamera == false)
                cameraType = MultiLiveCameraInfo.CAMERA_TYPE_BOOKMARK;
            if (mMyCamera == false && mIsSharedCamera)
                cameraType = MultiLiveCameraInfo.CAMERA_TYPE_SHARED;

            mActionBarType = cameraType;
            // The camera's own host and port are used only when both are present and non-empty;
            // otherwise the controller's host and HTTP port serve direction requests.
            if (mCameraServerName != null && !mCameraServerName.isEmpty() &&
                    mCameraHttpPort != null && !mCameraHttpPort.isEmpty()) {
                multiLiveCameraInfo[0] = new MultiLiveCameraInfo(cameraType, mCameraModel, mSerialNumber, mVideoPathStr, mCameraLabel, 0, 0, mCameraServerName, mCameraHttpPort);

            } else {
                multiLiveCameraInfo[0] = new MultiLiveCameraInfo(cameraType, mCameraModel, mSerialNumber, mVideoPathStr, mCameraLabel, 0, 0, mCloudCtr.getHost(), mCloudCtr.getHttpPort());

            }

            // GPS follows slot 0's serial, and the native side is told to take GPS from decoder 0.
            mGPSChannelSerial = mSerialNumber;
            gpsChannel(0);

            // One slot is in use until cameras are added.
            mCurChannelCount = 1;

        }
        else
		{
			// The channel count comes from the model of the camera stored in slot 0.
			mChannelCount = multiLiveCameraInfo[0].getCameraCount();
			mCameraModel = multiLiveCameraInfo[0].getModel();

			mVideoPathStr = multiLiveCameraInfo[0].getLiveURL();
			mCameraLabel = multiLiveCameraInfo[0].getDeviceName();
			mSerialNumber = multiLiveCameraInfo[0].getSerialNum();
			// Own-camera status and sharing come from the stored camera type, and orientation is
			// forced to portrait.
			mMyCamera = (multiLiveCameraInfo[0].getCameraType() == MultiLiveCameraInfo.CAMERA_TYPE_MY)? true : false;
			mOrientation = 1;
			mGPSChannelSerial = mSerialNumber;
			mGpsUseAllow = true;

			mIsSharedCamera = (multiLiveCameraInfo[0].getCameraType() == MultiLiveCameraInfo.CAMERA_TYPE_SHARED)? true : false;

		}

		 mCloudPasswordCtr = CloudPasswordController.getCloudPasswordController(PTA_Application.getAppContext());



		// Actionbar-part
		initActionBar();


		// Buttons
		initButtons();
		initUnderButtons();
		initMapTypePopup();


		mLivePlayBg = findViewById(R.id.layout_cloud_liveplay_bg);

		mSDLSurface = (SDLSurface) findViewById(R.id.sdlsurface_cloud_liveplay);
		mSDLSurface.setSDLSurface(true);
		mPreview = mSDLSurface;

		// Handles taps on the video only at ACTION_UP and returns false, so the view's own
		// handling, including the long-click listener below, still sees the gesture.
		mPreview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// With several slots a tap selects a tile; with one it toggles the play
					// controls.
					if (mCurChannelCount > 1) {
						// In full screen a tap only shows or hides the marker buttons, restarting
						// or stopping their hide timer; nothing is selected.
						if (mIsFullScreen) {
							if (mCameraSelectMarkerButtonView.isShown()) {
								mCameraSelectMarkerButtonView.setVisibility(View.GONE);
								int orientation = getResources().getConfiguration().orientation;
								stopCameraSelectMarkerHideTimer();
							}
							else {
								mCameraSelectMarkerButtonView.setVisibility(View.VISIBLE);
								startCameraSelectMarkerHideTimer();
							}
							return false;
						}

						// Find the channel under the touch point
						int x = (int) event.getX();
						// Tiles split the view into halves. Example with 4 slots on a 1080x608
						// view: a tap at (700, 100) has x above 540 and y below 304, so it picks
						// slot 1.
						int y = (int) event.getY();
						int width = v.getWidth();
						int height = v.getHeight();
						int touchedChannel;
						// Two slots are stacked in portrait with the map hidden and side by side
						// otherwise, matching the layout that changeSurfaceSize and
						// moveSelectMarker use.
						if (mCurChannelCount == 2) {
							boolean inSecondChannel;
							if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
									&& !mMapContainerView.isShown()) {
								// Channels stacked top and bottom
								inSecondChannel = x > 0 && x < width && y > height / 2 && y < height;
							}
							else {
								// Channels side by side
								inSecondChannel = x > width / 2 && x < width && y > 0 && y < height;
							}
							touchedChannel = inSecondChannel ? 1 : 0;
						}
						else if (x > 0 && x < width / 2 && y > 0 && y < height / 2) {
							touchedChannel = 0;
						}
						else if (x > width / 2 && x < width && y > 0 && y < height / 2) {
							touchedChannel = 1;
						}
						else if (x > 0 && x < width / 2 && y > height / 2 && y < height) {
							touchedChannel = 2;
						}
						else {
							// Any point not matched above, including a tap exactly on a midline,
							// falls to slot 3, which may be empty.
							touchedChannel = 3;
						}

						// Audio moves only to a filled, started slot other than the selected one.
						// The old decoder's audio is closed first, and the new one is opened 300
						// ms later.
						if (multiLiveCameraInfo[touchedChannel] != null && multiLiveCameraInfo[touchedChannel].getLiveURL() != null
								&& !multiLiveCameraInfo[touchedChannel].getLiveURL().isEmpty()
								&& !mIsFullScreen && mCurSelectChannel != touchedChannel
								&& mCurChannelCount > 1
								&& mLiveStartedDecoderIndex[multiLiveCameraInfo[touchedChannel].getDecoderIndex()]) {
							// Move the audio to the touched channel
							closeAudio(multiLiveCameraInfo[mCurSelectChannel].getDecoderIndex());
							final int channel = touchedChannel;
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									openAudio(multiLiveCameraInfo[channel].getDecoderIndex());
									mCurAudioChannel = channel;
								}
							}, 300);
						}

						// A new selection ends any talk, then moves GPS, the marker and the action
						// bar to the tapped slot; moveSelectMarker also stores it as
						// mCurSelectChannel.
						if (mCurSelectChannel != touchedChannel) {
							if (mMicOn) {
								micOff();
							}
							changeGPSChannel(mIsFullScreen, touchedChannel);
							moveSelectMarker(mIsFullScreen, touchedChannel);
							changeActionBarMode(mIsFullScreen, touchedChannel);
						}
						else if (mCameraSelectMarkerButtonView.isShown()) {
							mCameraSelectMarkerButtonView.setVisibility(View.GONE);
							if (mCurChannelCount > 1) {
								int orientation = getResources().getConfiguration().orientation;
							}
							stopCameraSelectMarkerHideTimer();
						}
						else {
							startCameraSelectMarkerHideTimer();
							mCameraSelectMarkerButtonView.setVisibility(View.VISIBLE);
						}
					}
					else {
						surfaceViewTouch();
					}
				}
				return false;
			}
		});

		mPreview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Consumes long presses so they trigger no default action.
				return true;
			}
		});


		initCameraSelectMarker();

		// surfaceCreated on this holder is what starts playback.
		mHolder = mSDLSurface.getHolder();
		mHolder.addCallback(this);
		// Devices before Android 3.0 need push buffers for a surface drawn by native code.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}


		// Keep the device awake during live playback
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		mPhoneWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BlackVue WakeLock");
		// Acquired without a timeout; only onPause releases it.
		mPhoneWakeLock.acquire();


		View root = findViewById(R.id.cloud_liveplay_fragment_container);
		// Sizing waits for the first layout pass, when the container has its real size.
		root.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);


		// Map part
		mMapContainerView = findViewById(R.id.cloud_liveplay_mapview_container_bg);


		mMapDisplayMsg = (TextView) findViewById(R.id.text_cloudlive_map_display_msg);

		// Baidu Map
		// Get Map Type from intent data
		String mapTypeValue = extras.getString("USE_MAP_TYPE");

		// "1" selects MAP_TYPE_BAIDU with its own zoom buttons; any other value, or none, selects
		// the Google map.
		if( mapTypeValue != null && mapTypeValue.compareTo("1") == 0 )
		{
			mMapType = PTA_Application.MAP_TYPE_BAIDU;
			mMapZoomBtnBg =  findViewById(R.id.live_map_btn_zoom_bg);


			((Button)findViewById(R.id.btn_live_map_zoom_in)).setOnClickListener(mClickListener);
			((Button)findViewById(R.id.btn_live_map_zoom_out)).setOnClickListener(mClickListener);

		}
		else
		{
			mMapType = PTA_Application.MAP_TYPE_GOOGLE;
		}

		String speedUnitValue = extras.getString("SPEED_UNIT");

		// "1" means miles per hour; any other value, or none, means kilometres.
		if( speedUnitValue != null && speedUnitValue.compareTo("1") == 0 )
		{
			mSpeedUnit = PTA_Application.SPEED_UNIT_MILES;
		}
		else
		{
			mSpeedUnit = PTA_Application.SPEED_UNIT_KILOMETER;
		}

		// Missing extras read as 0; onMapReady replaces a 0,0 position with a fixed default.
		first_latitude = extras.getDouble("LATITUDE");
		first_longitude = extras.getDouble("LONGITUDE");
		mMapZoomValue = extras.getFloat("ZOOM_VALUE");

		// Geo-tagging
		mGeoInfoUsageAgreement = true;


		// Buffering
		mBufferingLayout = (LinearLayout)findViewById(R.id.buffering_layout);
		mBufferingLayout.setVisibility(View.GONE);

		// Builds the marker view once; makeMarkerBitmap redraws it into each icon.
		initMarkerSize();
		initGCMMessageHandler();

		// Keeps the screen on while the window is shown, in addition to the wake lock.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );


		// The video full-screen toggle shows as checked in landscape and unchecked in portrait.
		if(mOrientation == Configuration.ORIENTATION_PORTRAIT ) {
			mVideoFullScreenBtn.setChecked(false);
		}
		else {
			mVideoFullScreenBtn.setChecked(true);
		}

		if (mMapType == PTA_Application.MAP_TYPE_GOOGLE) {
			// A return of 0 (ConnectionResult.SUCCESS) records success; otherwise initMapView
			// tries again and hides the map if that also fails.
			if( MapsInitializer.initialize(this) == 0)
				mMapsInitialized = true;
		}

		// Start polling live GPS data
		mGetGPSDataHandler = new getGPSDataHandler();

		// The first range request for slot 0's serial goes out 100 ms later as message 1000.
		startLiveGpsDataTimer(multiLiveCameraInfo[0].getSerialNum());


	}



	private void initButtons() {

		// Translucent layer shown and hidden together with the play controls.
		mCloudLiveTranslucentView = findViewById(R.id.view_cloud_live_translucent_bg);

		// Front/Rear button initialize
		mCameraFrontOrRearBtn = (ToggleButton) findViewById(R.id.btn_cloud_live_video_front_rear);
		mCameraFrontOrRearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Always requests direction 1 (rear), whatever is currently shown.
				change_front_rear_camera(1);
				startLivePlayControlHideTimer(false);
			}
		});


		mRadioGroupDirection = (RadioGroup)findViewById(R.id.radiogroup_cloud_live_direction);
		mRadioGroupDirection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reselecting the current direction does nothing. A change stores 0..3 and sends
				// it, and the controls hide again 3 seconds later.
				switch(checkedId){
					case R.id.radio_cloud_live_direction_front:
						if(mCameraDirection == 0)
							return;
						mCameraDirection = 0;
						break;
					case R.id.radio_cloud_live_direction_rear:
						if(mCameraDirection == 1)
							return;
						mCameraDirection = 1;
						break;

					case R.id.radio_cloud_live_direction_interior:
						if(mCameraDirection == 2)
							return;
						mCameraDirection = 2;
						break;

					case R.id.radio_cloud_live_direction_option:
						if(mCameraDirection == 3)
							return;
						mCameraDirection = 3;
						break;
				}
				change_front_rear_camera(mCameraDirection);
				startLivePlayControlHideTimer(false);
			}
		});

		mRadioBtnDirectionFront = (RadioButton)findViewById(R.id.radio_cloud_live_direction_front);
		mRadioBtnDirectionRear = (RadioButton)findViewById(R.id.radio_cloud_live_direction_rear);
		mRadioBtnDirectionInterior = (RadioButton)findViewById(R.id.radio_cloud_live_direction_interior);
		mRadioBtnDirectionOption = (RadioButton)findViewById(R.id.radio_cloud_live_direction_option);
		// Checking a button here fires the listener above. Since mCameraDirection starts at 0, any
		// preset other than front sends a direction request while onCreate runs.
		if(mLiveDirection != null)
		{
			if(mLiveDirection.compareTo("1") == 0)
				mRadioBtnDirectionFront.setChecked(true);
			else if(mLiveDirection.compareTo("2") == 0)
				mRadioBtnDirectionRear.setChecked(true);
			else if(mLiveDirection.compareTo("3") == 0)
				mRadioBtnDirectionInterior.setChecked(true);
			else if(mLiveDirection.compareTo("4") == 0)
				mRadioBtnDirectionOption.setChecked(true);
		}
		else
		{
			mRadioBtnDirectionFront.setChecked(true);
		}

		// Layout by lens count: one lens hides the group; two hide the interior button and narrow
		// the group by 56 dp with a two-button background; three show the option button instead of
		// interior for one model name.
		if( mChannelCount == 1 ) {
			mRadioGroupDirection.setVisibility(View.GONE);
		}
		else if( mChannelCount == 2 ) {
			mRadioBtnDirectionInterior.setVisibility(View.GONE);

			ViewGroup.LayoutParams layoutParams = mRadioGroupDirection.getLayoutParams();
			layoutParams.width -= PTA_Application.dpTopx(56);
			mRadioGroupDirection.setLayoutParams(layoutParams);

			mRadioGroupDirection.setBackgroundResource(R.drawable.img_file_direction_2ch_bg);

		}
		else if( mChannelCount == 3 ) {
			if (mCameraModel.compareTo("BlackVue 7 Box") == 0) {
				mRadioBtnDirectionInterior.setVisibility(View.GONE);
				mRadioBtnDirectionOption.setVisibility(View.VISIBLE);
			}
		}





		// Change Video Full-Screen button
		mVideoFullScreenBtn = (ToggleButton) findViewById(R.id.btn_cloud_live_video_fullscreen);
		mVideoFullScreenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				change_landscape_portrait();
			}
		});

		mMapFullScreenBtn = (ToggleButton) findViewById(R.id.btn_cloud_live_map_fullscreen);
		mMapFullScreenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked: the video area is hidden so the map takes the screen. Unchecked:
				// landscape rotates back to portrait, which shows the video, and portrait shows it
				// directly.
				if (mMapFullScreenBtn.isChecked()) {

					// Hide the video background so the map fills the screen

					mLivePlayBg.setVisibility(View.GONE);

				} else {

					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						change_landscape_portrait();
					}
					else {
						mLivePlayBg.setVisibility(View.VISIBLE);
					}
				}
			}
		});


		// Floating map type popup
		mMapImageTypeBtn = (Button) findViewById(R.id.btn_cloud_live_mapimagetype);
		mMapImageTypeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// From Android 6 on, the root's foreground is made fully opaque to dim the screen
				// behind the popup; the popup's dismiss listener sets it back to 0.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					LinearLayout activityrootview = (LinearLayout)findViewById(R.id.activity_cloud_liveplay);

					Drawable drawable = activityrootview.getForeground();
					drawable.setAlpha(255);
				}

				mMapTypePopup.showAtLocation((View) findViewById(R.id.activity_cloud_liveplay), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});



		// Overrides the visibility set above: the direction group shows only for the user's own
		// camera with more than one lens.
		if( mChannelCount != 1 && mMyCamera )
			mRadioGroupDirection.setVisibility(View.VISIBLE);
		else
			mRadioGroupDirection.setVisibility(View.GONE);


		mImgBeep = findViewById(R.id.img_beep);
		mImgBeep.setVisibility(View.GONE);
		mBtnBeep = (Button)findViewById(R.id.btn_beep);
		mBtnBeep.setVisibility(View.GONE);
		// The beep image shows while the button is pressed and hides on release; returning false
		// keeps the normal button handling.
		mBtnBeep.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mImgBeep.setVisibility(View.VISIBLE);
				}
				else if(event.getAction() == MotionEvent.ACTION_UP){
					mImgBeep.setVisibility(View.GONE);
				}
				return false;
			}
		});

	}

    private void initActionBar() {
        mActionBarBg = findViewById(R.id.actionbar_bg_cloudlive);
        mActionBar = (ActionBar) findViewById(R.id.actionbar_cloudlive);
        mActionBar.setHomeAction(new HomeAction());
        mActionBar.setDisplayHomeAsUpEnabled(false);
        // The title comes from slot 0, which onCreate has already filled.
        mActionBar.setTitle(multiLiveCameraInfo[0].getDeviceName());

        mMultiLiveCameraAddAction = new multiLiveCameraAddAction();
        // Actions are added in this order; a bookmark action, when present, comes after the mic.
        mActionBar.addAction(mMultiLiveCameraAddAction);
        mMicOnOffAction = new micOnOffAction();
        mActionBar.addAction(mMicOnOffAction);

        // The bar starts with slot 0's camera type; changeActionBarMode follows later selections.
        // Two-way voice is offered for the user's own camera only.
        mActionBarType = multiLiveCameraInfo[0].getCameraType();
        if (mActionBarType != MultiLiveCameraInfo.CAMERA_TYPE_MY) {
            mActionBar.showAction(mMicOnOffAction, View.GONE);
        }
        if (mActionBarType == MultiLiveCameraInfo.CAMERA_TYPE_BOOKMARK) {
            mBookmarkAction = new bookmarkAction();
            mActionBar.addAction(mBookmarkAction);
            initBookmarkActionButton(mBookmarkAction, 0);
        }
    }

    /**
     * Live view is this screen's button. The others return 999 with the GOTO code the camera list
     * handles, for the selected camera.
     */
    private void initUnderButtons() {
        final Intent result = new Intent();
        mUnderMenu = (CloudUnderMenu) findViewById(R.id.cloud_under_menu);
        // Index 1, live view, starts checked; the listener is attached afterwards.
        mUnderMenu.setChecked(1, true);
        mUnderMenu.setCheckChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_cloud_playback:
                        result.putExtra("GOTO", 14);
                        break;
                    case R.id.radio_cloud_gpstracking:
                        result.putExtra("GOTO", 711);
                        break;
                    case R.id.radio_cloud_dms_report:
                        result.putExtra("GOTO", 712);
                        break;
                    default:
                        // Live view and any other button leave the result unset and stay on this
                        // screen.
                        return;
                }
                // The selected slot's serial goes with the target, so the caller opens that
                // camera.
                result.putExtra("CAMERA_SERIAL", multiLiveCameraInfo[mCurSelectChannel].getSerialNum());
                setResult(999, result);
                back();
            }
        });
        // GPS tracking and drive reports are enabled only with the matching user permission.
        mUnderMenu.setEnableRadioButton(2, CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_GPS_TRACKING));
        mUnderMenu.setEnableRadioButton(3, CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_DRIVE_REPORTS));
    }

    private void initMapTypePopup() {
        View layoutView = getLayoutInflater().inflate(R.layout.popup_map_type_menu, null);
        mMapTypePopup = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Clears the dimming the map type button sets on the screen's foreground
        mMapTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((LinearLayout) findViewById(R.id.activity_cloud_liveplay)).getForeground().setAlpha(0);
                }
            }
        });

        RadioGroup mapTypeRadioGroup = (RadioGroup) layoutView.findViewById(R.id.radiogroup_map_type_select);
        // check runs before the listener is attached, so presetting from the stored type reports
        // no change.
        mapTypeRadioGroup.check(PTA_Application.getMapImageType() == PTA_Application.MAP_IMAGE_TYPE_NORMAL
                ? R.id.radio_map_type_map : R.id.radio_map_type_satellite);
        mapTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Anything other than satellite maps to the normal type; the choice is stored
                // globally and applied to the map.
                int type = checkedId == R.id.radio_map_type_satellite
                        ? PTA_Application.MAP_IMAGE_TYPE_SATELLITE : PTA_Application.MAP_IMAGE_TYPE_NORMAL;
                PTA_Application.setMapImageType(type);
                setMapImageType(type);
                mMapTypePopup.dismiss();
            }
        });
    }

    /**
     * The picker is shared between screens; a picker that was already built reloads its lists
     * for the slots that are free now.
     */
    private void showMultiLiveCameraAddPopup() {
        mMultiLiveCameraAddPopup = MultiLiveCameraSelectDialog.getMultiLiveCameraSelectDialog(this, multiLiveCameraInfo);
        mMultiLiveCameraAddPopup.setSelectedCameraInfo(multiLiveCameraInfo);
        // Tells the picker how many of the four slots are free, e.g. 2 while two cameras play.
        mMultiLiveCameraAddPopup.setEmptyChannelCount(getEmptyChannelCount(), MAX_MULTI_CHANNEL);
        mMultiLiveCameraAddPopup.setSelectCameraInfoListener(this);
        if (mMultiLiveCameraAddPopup.getWindow().peekDecorView() != null) {
            mMultiLiveCameraAddPopup.initLayout();
        }
        mMultiLiveCameraAddPopup.show();
    }

    private void showTwoWayVoiceCommunicationPopup() {
        // Built once and kept; later calls only reset the texts and show it again.
        if (mPopupTwoWayVoiceCommunication == null) {
            View layoutView = getLayoutInflater().inflate(R.layout.popup_two_way_voice_communication, null);
            mTextTwoWayVoiceCommunicationTime = (TextView) layoutView.findViewById(R.id.text_two_way_voice_communication_time);
            mTextTwoWayVoiceCommunicationInfo = (TextView) layoutView.findViewById(R.id.text_two_way_voice_communication_info);
            mBtnTwoWayVoiceCommunication = (ToggleButton) layoutView.findViewById(R.id.btn_two_way_voice_communication);
            mBtnTwoWayVoiceCommunication.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBtnTwoWayVoiceCommunication.isChecked()) {
                        micOn();
                    } else {
                        micOff();
                    }
                }
            });
            mPopupTwoWayVoiceCommunication = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupTwoWayVoiceCommunication.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Closing the popup always ends the talk and turns the mic action off.
                    micOff();
                    mActionBar.toggleAction(mMicOnOffAction, false, true);
                }
            });
        }
        // Each opening starts from tap-to-talk and the full 30-second time.
        mTextTwoWayVoiceCommunicationInfo.setText(getString(R.string.tap_to_talk));
        mTextTwoWayVoiceCommunicationTime.setText(String.format(Locale.US, "00:%02d", mTwoWayVoiceTime));
        View root = findViewById(R.id.activity_cloud_liveplay);
        mPopupTwoWayVoiceCommunication.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Starts a talk to the selected camera: the live sound is muted and the audio sender opened;
     * cbJniCallBackLiveAudioResult takes over once it has started.
     */
    private void micOn() {
        // A talk that is already running or starting is not started twice.
        if (mMicOn || mAudioReadyProcessing) {
            return;
        }
        mAudioReadyProcessing = true;
        mIsActivityBack = false;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The previous music volume is kept in mCurrentVolume, and the stream is muted for the
        // talk.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // Resets the queue's end request, which audioSendForceStop sets with true.
        mAudioDataCtl.reqDataSendEnd(false);
        createCustomProgress("", getResources().getString(R.string.please_wait));

        mLiveAudioAsyncTask = new reqLiveAudioAsyncTask();
        // The audio URL is derived from the selected slot's live URL.
        mLiveAudioAsyncTask.setUrl(getLiveAudioUrl(mCurSelectChannel));
        mLiveAudioAsyncTask.execute();
        // If the sender does not report its start within 10 seconds, audioSendFail closes it and
        // shows a server error.
        mHandler.postDelayed(audioSendFail, 10000);
    }

    /**
     * Ends a talk. A running sender gets the rest of the recording and then stops; one that is
     * still starting is closed at once.
     */
    private void micOff() {
        // Pending countdown, speak-now and failure steps are removed first, so none of them fires
        // after the talk ends.
        mHandler.removeCallbacks(audioSendAutoStop);
        mHandler.removeCallbacks(showSpeekNowToast);
        mHandler.removeCallbacks(audioSendFail);
        // A running talk ends through audioSendForceStop. One that is still starting has no data
        // yet, so it is closed and reset at once.
        if (mMicOn) {
            audioSendForceStop();
        } else if (mAudioReadyProcessing) {
            liveaudioclose();
            micDataSendThreadError();
        }
    }

    /**
     * Puts the talk controls and the live sound back as they were before the talk.
     */
    private void micDataSendThreadError() {
        mHandler.removeCallbacks(audioSendAutoStop);
        mHandler.removeCallbacks(audioSendFail);
        // Clearing this lets micOn start again.
        mAudioReadyProcessing = false;
        destroyCustomProgress();
        mAudioSendAutoStopCount = 0;
        mTextTwoWayVoiceCommunicationInfo.setText(getString(R.string.tap_to_talk));
        mTextTwoWayVoiceCommunicationTime.setText(String.format(Locale.US, "00:%02d", mTwoWayVoiceTime));
        mBtnTwoWayVoiceCommunication.setChecked(false);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Restores the volume saved by micOn.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
    }

    // Adding and removing a bookmark fail with the same messages
    private void showAddBookmarkCameraErrorMsg(int resultCode) {
        showRemoveBookmarkCameraErrorMsg(resultCode);
    }

    /**
     * A failed range request is asked again after GET_GPS_DATA_3000_MIL_SEC_AFTER while the
     * screen is shown.
     */
    @Override
    public void liveRangeGPSDataError(int error, int code, String message) {
        // Retries only while resumed; onPause clears this handler's messages, so none outlive the
        // screen.
        if (mIsResume && mGetGPSDataHandler != null) {
            Message msg = mGetGPSDataHandler.obtainMessage(1000, mGPSChannelSerial);
            mGetGPSDataHandler.sendMessageDelayed(msg, GET_GPS_DATA_3000_MIL_SEC_AFTER);
        }
    }

    private void startInitMapView(){
        // Creates the Google MapView once, on the first resume.
        if(null == mMapView || null == mMap){
            if(mMapType == PTA_Application.MAP_TYPE_GOOGLE)
                initMapView();
        }
    }

    public void surfaceViewTouch(){
        // Both orientations behave alike: the direction group's visibility is the toggle state. If
        // it shows, the controls hide; otherwise they show and hide again after 3 seconds. For
        // cameras without direction buttons the group stays hidden, so every tap shows the
        // controls.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            if(mRadioGroupDirection.getVisibility() == View.VISIBLE) {
                showPlayControls(false);
            }
            else{
                showPlayControls(true);
                startLivePlayControlHideTimer(false);
            }
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            if(mRadioGroupDirection.getVisibility() == View.VISIBLE) {
                showPlayControls(false);
            }
            else{
                showPlayControls(true);
                startLivePlayControlHideTimer(false);
            }
        }
    }

    private void showPlayControls(boolean show){
        if(show){
            // Directions are offered only for the user's own camera with more than one lens.
            if(mChannelCount != 1 && mMyCamera)
                mRadioGroupDirection.setVisibility(View.VISIBLE);
            else
                mRadioGroupDirection.setVisibility(View.GONE);

            mVideoFullScreenBtn.setVisibility(View.VISIBLE);
            mCloudLiveTranslucentView.setVisibility(View.VISIBLE);
        }else{
            mRadioGroupDirection.setVisibility(View.GONE);
            mVideoFullScreenBtn.setVisibility(View.GONE);
            mCloudLiveTranslucentView.setVisibility(View.GONE);
        }
    }

    private void startLivePlayControlHideTimer(boolean forDelete){
        // Any earlier hide is cancelled, so the 3 seconds count from the last call; with forDelete
        // the controls simply stay as they are.
        mLivePlayControlHideHandler.removeCallbacksAndMessages(null);

        if(true == forDelete)
            return;

        mLivePlayControlHideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRadioGroupDirection.setVisibility(View.GONE);
                mVideoFullScreenBtn.setVisibility(View.GONE);
                mCloudLiveTranslucentView.setVisibility(View.GONE);
            }
        },3000);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the layout for the new orientation, then resizes the surface after 50 ms and
        // tells the native side after 250 ms, once the new size has been laid out.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            changeOrientation(Configuration.ORIENTATION_PORTRAIT);
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeSurfaceSize();
            }
        }, 50);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                changedWinSize();
            }
        }, 250);
    }

    public void initialize() {
        // Resets every static field to its startup value. It does not stop a running SDL thread;
        // restartPlay joins that thread before calling this.
        mSingleton = null;
        mSDLSurface = null;
        mSDLThread = null;
        mAudioTrack = null;
        mExitCalledFromJava = false;
        mIsPaused = false;
        mIsSurfaceReady = false;
        mHasFocus = true;
    }

    // Resizes the video surface for the current orientation and channel count
    private void changeSurfaceSize(){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        PTA_Application.log("i", "SDLActivity size", "screen size " + width + "   " + height);

        // In landscape the width is made the longer side, and with several slots the action bar
        // height is subtracted.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            if(height > width){
                int temp = width;
                width = height;
                height = temp;
            }

            if(mCurChannelCount > 1)
                height -= mActionBarBg.getHeight();

            // Two tiles side by side keep 16:9 each. Example: width 2340 gives 2340*9/16 = 1316,
            // halved to 658.
            if(mCurChannelCount == 2 && !mIsFullScreen){
                height = width * 9 / 16 / 2;
            }else if(mCurChannelCount == 1){
                // One stream is fitted at 16:9. Example 2340x1080: 1080*16/9 = 1920 fits, so the
                // surface is 1920x1080. On a narrower screen the height is cut to width*9/16
                // instead.
                int ratioWidth = height * 16 / 9;
                if(ratioWidth > width)
                    height = width * 9 / 16;
                else
                    width = ratioWidth;
            }
            int halfWidth = width / 2;
            int ratioHeight = width * 9 / 16;
        }else{
            // Portrait uses the shorter side as the width.
            if(width > height)
                width = height;

            // Two slots with the map shown sit side by side at half height; with the map hidden
            // they stack at double height. Example: width 1080 gives 607, so 303 or 1214; one
            // slot, or more than two, gets 607.
            if(mCurChannelCount == 2 && !mIsFullScreen){
                if(mMapContainerView.isShown())
                    height = width * 9 / 16 / 2;
                else
                    height = width * 9 / 16 * 2;
            }else{
                height = width * 9 / 16;
            }
        }
        PTA_Application.log("i", "SDLActivity size", "bg size   2 " + width + "   " + height);

        ViewGroup.LayoutParams previewParams = mPreview.getLayoutParams();
        previewParams.width = width;
        previewParams.height = height;
        mPreview.setLayoutParams(previewParams);
        mPreview.requestLayout();

        // The translucent control layer gets the same size as the surface.
        ViewGroup.LayoutParams translucentParams = mCloudLiveTranslucentView.getLayoutParams();
        translucentParams.width = width;
        translucentParams.height = height;
        mCloudLiveTranslucentView.setLayoutParams(translucentParams);

        // The marker follows after 50 ms and the native window after 250 ms, once the new layout
        // is applied.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                moveSelectMarker(mIsFullScreen, mCurSelectChannel);
            }
        }, 50);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                changedWinSize();
            }
        }, 250);
    }

    public void changeOrientation(int orientation){
        View actionbar_top_space = findViewById(R.id.cloud_liveplay_actionbar_space);
        findViewById(R.id.cloud_liveplay_titlebar_space);

        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            // In landscape the map shows only when map full screen is on, replacing the video;
            // otherwise it is hidden.
            if(mMapFullScreenBtn.isChecked()){
                mLivePlayBg.setVisibility(View.GONE);
                change_map_on_off(true);
            }else{
                mLivePlayBg.setVisibility(View.VISIBLE);
                change_map_on_off(false);
            }
            mVideoFullScreenBtn.setChecked(true);

            // A single stream takes the whole screen with no bars. With several, the action bar
            // stays for selection and hides after 3 seconds.
            if(mCurChannelCount == 1){
                mActionBarBg.setVisibility(View.GONE);
                actionbar_top_space.setVisibility(View.GONE);
                mUnderMenu.setVisibility(View.GONE);
            }else{
                mActionBarBg.setVisibility(View.VISIBLE);
                actionbar_top_space.setVisibility(View.GONE);
            }

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            mActionBarHidehandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mActionBarBg.getVisibility() == View.VISIBLE)
                        mActionBarBg.setVisibility(View.GONE);
                }
            }, 3000);
        }else if(orientation == Configuration.ORIENTATION_PORTRAIT){
            // Portrait shows the video unless map full screen is on, and shows the map unless GPS
            // recording is off.
            if(mMapFullScreenBtn.isChecked()){
                mLivePlayBg.setVisibility(View.GONE);
            }else{
                mLivePlayBg.setVisibility(View.VISIBLE);
                mMapFullScreenBtn.setChecked(false);
            }
            mVideoFullScreenBtn.setChecked(false);

            if(!mIsGpsRecordOffMode)
                change_map_on_off(true);

            mActionBarBg.setVisibility(View.VISIBLE);
            actionbar_top_space.setVisibility(View.VISIBLE);
            mUnderMenu.setVisibility(View.VISIBLE);

            // Leaving landscape clears the full-screen window flag and cancels the pending action
            // bar hide.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActionBarHidehandler.removeCallbacksAndMessages(null);
        }

        showPlayControls(true);
        startLivePlayControlHideTimer(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsResume = true;
        handleResume();
        startInitMapView();
        if(null != mMapView)
            mMapView.onResume();

        String gpsFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BlackVueCInternal/Movies/test.gps";
        // The progress covers stream startup. A start report from the native side removes
        // liveError; otherwise the screen ends after 30 seconds.
        createCustomProgress("", getResources().getString(R.string.please_wait));
        mHandler.postDelayed(liveError, 30000);
        PTA_Application.log("i", "SDLActivity", "SDLActivity onresume");
    }

    private void nativeStop(){
        PTA_Application.log("i", "SDLActivity", "quitPlay()");
        // Stops all decoders, then the main loop; join blocks the calling thread until nativeInit
        // returns.
        quitPlay();
        // Stop the application
        SDLActivity.mExitCalledFromJava = true;
        SDLActivity.nativeQuit();

        // Now wait for the SDL thread to quit
        if (SDLActivity.mSDLThread != null) {
            try {
                SDLActivity.mSDLThread.join();
            } catch(Exception e) {
                PTA_Application.log("e", "SDL", "Problem stopping thread: " + e);
            }
            SDLActivity.mSDLThread = null;
        }
        PTA_Application.log("i", "SDLActivity", " SDLActivity.mSDLThread.join()");
        PTA_Application.log("i", "SDLActivity", "SDLActivity.initialize()");
    }

    private void mapViewPause(){
        if(null != mMapView)
            mMapView.onPause();
        // The marker and its event timer are dropped, so no flash runs on a paused map.
        if(markerData != null){
            markerData.stopEventTimer();
            markerData.DeleteMarker();
        }
        markerData = null;
        mapMarker = null;
    }

    @Override
    protected void onPause() {
        // Every pause ends the screen: slots are cleared, timers and GPS retries stopped, the
        // native player quit, the wake lock released and the activity finished.
        mIsResume = false;
        clearMultiLiveCameraInfo();
        destroyCustomProgress();
        mCloudCtr.setLiveGPSListener(null);

        if(null != mDataCallBackCheckTimer){
            mDataCallBackCheckTimer.cancel();
            mDataCallBackCheckTimer.purge();
            mDataCallBackCheckTimer = null;
        }

        if(null != mGetGPSDataHandler){
            mGetGPSDataHandler.removeCallbacksAndMessages(null);
        }
        // Runs after the watchdog and GPS handler are stopped, so neither acts on a player that is
        // being torn down.
        nativeStop();

        if(mPhoneWakeLock != null){
            mPhoneWakeLock.release();
            mPhoneWakeLock = null;
        }

        if(mHandler != null)
            mHandler.removeCallbacks(liveError);

        // A running talk is ended with the back flag set, so audioSendStop's delayed step calls
        // quit.
        if(mMicOn){
            mIsActivityBack = true;
            micOff();
        }
        handlePause();

        PTA_Application.log("i", "SDLActivity", "Screen Off");

        isPlaying = false;

        mapViewPause();

        super.onPause();

        // If back already finished the activity, finish handed over that earlier result at that
        // time, so this setResult no longer replaces it.
        Intent goBackIntent = new Intent();
        goBackIntent.putExtra("AUTO_RESTART_LIVE", false);
        goBackIntent.putExtra("DEVICE_LIST_REFRESHED",mIsDeviceListRefreshed);
        setResult(RESULT_LIVE_PLAY_STOP, goBackIntent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    public void quit(){
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != mMapView)
            mMapView.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PTA_Application.log("i", "SDL", "onWindowFocusChanged(): " + hasFocus);

        // Focus gates the native resume; regaining focus resumes playback that was paused earlier.
        SDLActivity.mHasFocus = hasFocus;
        if (hasFocus) {
            SDLActivity.handleResume();
        }
    }

    public void back(){
        // Clears the slots and the marker and stops the watchdog before leaving.
        mLiveStopByUser = true;
        clearMultiLiveCameraInfo();
        mCloudCtr.setLiveGPSListener(null);
        if(markerData != null){
            markerData.stopEventTimer();
            markerData.DeleteMarker();
        }
        markerData = null;

        if(null != mDataCallBackCheckTimer){
            mDataCallBackCheckTimer.cancel();
            mDataCallBackCheckTimer.purge();
            mDataCallBackCheckTimer = null;
        }

        // While a talk is still starting, back returns here and the activity stays open.
        if (this.mAudioReadyProcessing) {
            return;
        }

        // During a talk the activity closes only after audioSendStop's delayed step sees
        // mIsActivityBack.
        if (mMicOn) {
            mIsActivityBack = true;

            micOff();
        } else {
            quit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In full screen, back first returns to the tiled view instead of leaving.
                if(mIsFullScreen){
                    changeToFullScreen(false);
                    changeSurfaceSize();
                    actionBarInvalidate();
                    return false;
                }
                // GOTO 15 is returned to the caller with result 999 before leaving.
                Intent goBackIntent = new Intent();
                goBackIntent.putExtra("GOTO", 15);
                setResult(999, goBackIntent);
                back();
                break;
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_POWER:
                back();
                break;
            default:
                break;
        }
        return false;
    }

    public static void handlePause() {
        // Pauses the native side once, and only after the surface is ready.
        if (!SDLActivity.mIsPaused && SDLActivity.mIsSurfaceReady) {
            SDLActivity.mIsPaused = true;
            SDLActivity.nativePause();
        }
    }

    public static void handleResume() {
        // Resumes only when paused, with a ready surface and window focus.
        if (SDLActivity.mIsPaused && SDLActivity.mIsSurfaceReady && SDLActivity.mHasFocus) {
            SDLActivity.mIsPaused = false;
            SDLActivity.nativeResume();
        }
    }

    public static void handleNativeExit() {
        // Clears the thread reference and finishes the current instance, if there is one.
        SDLActivity.mSDLThread = null;

        if (mSingleton != null)
            mSingleton.finish();
    }

    public static void flipBuffers() {
        SDLActivity.nativeFlipBuffers();
    }

    public static Surface getNativeSurface() {
        return SDLActivity.mSDLSurface.getNativeSurface();
    }

    public static Context getContext() {
        return mSingleton;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getId();
        event.getAction();

        return false;
    }

    private void change_landscape_portrait() {
        if (getResources().getConfiguration().orientation  == Configuration.ORIENTATION_PORTRAIT)
        {
            // Forces the opposite orientation and applies its layout at once; the surface size
            // follows after 100 ms and the native window after 300 ms.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            changeOrientation(Configuration.ORIENTATION_PORTRAIT);
        }

        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                changeSurfaceSize();
            }
        }, 100);

        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                changedWinSize();
            }
        }, 300);

        // With auto-rotate on, sensor orientation is restored after 3 seconds, so turning the
        // device takes over again.
        if(android.provider.Settings.System.getInt(this.getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1){
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }, 3000);
        }
    }

    private void change_front_rear_camera(int curCamera){
        // The progress stays until the direction result; showLiveDirectionChangeErrorMsg removes
        // it 2 seconds after either outcome.
        this.createCustomProgress("", this.getResources().getString(R.string.please_wait));
        int channelNum = mCurSelectChannel;
        // The shown direction is saved as the previous one, so a failed change can be rolled back.
        multiLiveCameraInfo[channelNum].setPreDisplayCameraDirection(multiLiveCameraInfo[channelNum].getDisplayCameraDirection());
        multiLiveCameraInfo[channelNum].setDisplayCameraDirection(curCamera);

        // Directions are sent 1-based: front 0 goes as "1" and option 3 as "4".
        String url = getCameraDirectionUrl(multiLiveCameraInfo[channelNum].getServerName(),
                multiLiveCameraInfo[channelNum].getHttpPort(),
                multiLiveCameraInfo[channelNum].getSerialNum(),
                String.valueOf(multiLiveCameraInfo[channelNum].getDisplayCameraDirection() + 1));

        mCloudCtr.reqLiveChange(url);
        if(mCurSelectChannel == -1){
            if(isFrontCamera)
                isFrontCamera = false;
            else
                isFrontCamera = true;

        }
    }

    private void change_map_on_off(boolean check){
        if( check == false){
            // INVISIBLE rather than GONE keeps the map's space in the layout.
            mMapContainerView.setVisibility(View.INVISIBLE);

            if(getResources().getConfiguration().orientation  == Configuration.ORIENTATION_LANDSCAPE){
                View actionbar_top_space = findViewById(R.id.cloud_liveplay_actionbar_space);
                if( mCurChannelCount == 1){
                    actionbar_top_space.setVisibility(View.GONE);
                }else{
                    actionbar_top_space.setVisibility(View.VISIBLE);
                }
            }
        }else{
            // Asks for location consent first; allowing saves it in the app config and shows the
            // map.
            if(mGeoInfoUsageAgreement == false ){
                String toastStatus1=this.getString(R.string.str_yes);
                String toastStatus2=this.getString(R.string.str_no);
                String str1 = this.getString(R.string.warning_geo_info_usage_header);
                String str2 = this.getString(R.string.location_permission_pop_up_1) + "\n" + getString(R.string.location_permission_pop_up_2);

                CustomDialog dialog = new CustomDialog(this, 0,str1,  str2 ,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MainActivity.AppIniConfig.setStringProperty("APP", "LOCATION", "1");
                                MainActivity.AppIniConfig.save();
                                mGeoInfoUsageAgreement = true;

                                mMapContainerView.setVisibility(View.VISIBLE);
                            }
                        }, true);
                dialog.setButtonText(getString(R.string.allow),getString(R.string.do_not_allow));

                dialog.setCancelable(false);
                dialog.show();
            }else{
                mMapContainerView.setVisibility(View.VISIBLE);
            }
            View actionbar_top_space = findViewById(R.id.cloud_liveplay_actionbar_space);
            actionbar_top_space.setVisibility(View.VISIBLE);
        }

        // The surface is resized 100 ms later, after the map's visibility change has been laid
        // out.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                changeSurfaceSize();
            }
        }, 100);
    }

    private void changeMapImageType(){
        // Flips between normal and satellite, stores the choice globally and applies it.
        int imageType = PTA_Application.getMapImageType();

        if(imageType == PTA_Application.MAP_IMAGE_TYPE_NORMAL)
            imageType = PTA_Application.MAP_IMAGE_TYPE_SATELLITE;
        else
            imageType = PTA_Application.MAP_IMAGE_TYPE_NORMAL;

        PTA_Application.setMapImageType(imageType);
        setMapImageType(imageType);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int arg2, int arg3) {
        PTA_Application.log("i", "SDLActivity", "surfaceChanged called");

        // Ignored until init_runnable has run.
        if(surface_created)
            changedWinSize();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {

        PTA_Application.log("i", "SDLActivity", "surfaceDestroyed called");
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        // Only this activity's holder starts playback, 10 ms later on the view's queue.
        if (arg0 == mHolder) {
            mPreview.postDelayed(init_runnable, 10);

            // A surface created in landscape gets the landscape layout and a resize 100 ms later.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeSurfaceSize();
                    }
                }, 100);
            }

            startLivePlayControlHideTimer(false);
        }
    }

    boolean sendCommand(int command, int arg1, Object obj) {
        // The command goes in arg1, its parameter in arg2 and extra data in obj. sendMessage
        // queues it from any thread, to be handled on commandHandler's looper.
        Message msg = commandHandler.obtainMessage();
        msg.arg1 = command;
        msg.arg2 = arg1;
        msg.obj = obj;
        return commandHandler.sendMessage(msg);
    }

    public static class FCMMessageHandler extends Handler {
        /**
         * Weak reference, so queued push messages do not keep a finished activity alive.
         */
        private final WeakReference<SDLActivity> mActivity;

        public FCMMessageHandler(SDLActivity activity) {
            mActivity = new WeakReference<SDLActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SDLActivity activity = mActivity.get();
            if (activity != null) {
                activity.FCMhandleMessage(msg);
            }
        }
    }

    // Fetches a system service on the UI thread and waits for the result
    public Object getSystemServiceFromUiThread(final String name) {
        // Called on the UI thread, the runnable runs at once inside the held lock (monitors are
        // reentrant), sets results[1], and no wait happens. From another thread, the caller holds
        // the lock until wait releases it, so the notify cannot come first.
        final Object lock = new Object();
        final Object[] results = new Object[2];
        synchronized (lock) {
            runOnUiThread(new Runnable() {
                public void run() {
                    synchronized (lock) {
                        results[0] = SDLActivity.this.getSystemService(name);
                        results[1] = Boolean.valueOf(true);
                        lock.notify();
                    }
                }
            });
            if (results[1] == null) {
                try {
                    lock.wait();
                } catch (InterruptedException localInterruptedException) {
                    localInterruptedException.printStackTrace();
                }
            }
        }
        return results[0];
    }


    public static boolean setActivityTitle(String title) {
        // Command 1 is only logged in SDLCommandHandler; the title does not change.
        return mSingleton.sendCommand(1, 0, title);
    }

    public static boolean sendMessage(int command, int param1, int param2) {
        PTA_Application.log("d", "SDL", "sendMessage" + command + "   "+ param1);
        // param2 is boxed into the message object, and SDLCommandHandler reads it back as an int,
        // e.g. the decoder index of a started stream.
        return mSingleton.sendCommand(command, param1,  param2);
    }

    public static int audioInit(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames) {
        int channelConfig = isStereo ? AudioFormat.CHANNEL_CONFIGURATION_STEREO : AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int audioFormat = is16Bit ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
        // Bytes per frame: 4 for 16-bit stereo, 1 for 8-bit mono.
        int frameSize = (isStereo ? 2 : 1) * (is16Bit ? 2 : 1);

        PTA_Application.log("i", "SDL", "SDL audio: wanted " + (isStereo ? "stereo" : "mono") + " " + (is16Bit ? "16-bit" : "8-bit") + " " + (sampleRate / 1000.0f) + "kHz, " + desiredFrames + " frames buffer");

        // Use at least the minimum buffer size the platform requires
        desiredFrames = Math.max(desiredFrames, (AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat) + frameSize - 1) / frameSize);

        // The minimum buffer size is rounded up to whole frames: with 4-byte frames, a minimum of
        // 14177 bytes becomes 3545 frames. The track is built once, and later calls reuse it
        // whatever parameters they pass.
        if (mAudioTrack == null) {
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                    channelConfig, audioFormat, desiredFrames * frameSize, AudioTrack.MODE_STREAM);

            // Instantiating AudioTrack can "succeed" without an exception and the track may still be invalid

            if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                // A track that failed to initialize is dropped and -1 is returned, so the next
                // call tries again.
                Log.e("SDL", "Failed during initialization of Audio Track");
                mAudioTrack = null;
                return -1;
            }

            mAudioTrack.play();
        }

        PTA_Application.log("i", "SDL", "SDL audio: got " + ((mAudioTrack.getChannelCount() >= 2) ? "stereo" : "mono") + " " + ((mAudioTrack.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) ? "16-bit" : "8-bit") + " " + (mAudioTrack.getSampleRate() / 1000.0f) + "kHz, " + desiredFrames + " frames buffer");

        return 0;
    }

    public static void audioWriteShortBuffer(short[] buffer) {
        // Writes until the whole buffer is taken: a partial write advances i, a result of 0 waits
        // 1 ms and retries, and a negative result logs and drops the rest.
        for (int i = 0; i < buffer.length; ) {
            int result = mAudioTrack.write(buffer, i, buffer.length - i);
            if (result > 0) {
                i += result;
            } else if (result == 0) {
                try {
                    Thread.sleep(1);
                } catch(InterruptedException e) {
                }
            } else {
                PTA_Application.log("w", "SDL", "SDL audio: error return from write(short)");
                return;
            }
        }
    }

    public static void audioWriteByteBuffer(byte[] buffer) {
        // The same loop for 8-bit data.
        for (int i = 0; i < buffer.length; ) {
            int result = mAudioTrack.write(buffer, i, buffer.length - i);
            if (result > 0) {
                i += result;
            } else if (result == 0) {
                try {
                    Thread.sleep(1);
                } catch(InterruptedException e) {
                }
            } else {
                PTA_Application.log("w", "SDL", "SDL audio: error return from write(byte)");
                return;
            }
        }
    }

    public static void audioQuit() {
        // Stops the track and drops it, so audioInit builds a new one.
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack = null;
        }
    }

    // Input
    public static int[] inputGetInputDeviceIds(int sources) {
        int[] ids = InputDevice.getDeviceIds();
        // Keeps devices that have any bit of the source mask; copyOf trims the array to the
        // matches.
        int[] filtered = new int[ids.length];
        int used = 0;
        for (int i = 0; i < ids.length; ++i) {
            InputDevice device = InputDevice.getDevice(ids[i]);
            if ((device != null) && ((device.getSources() & sources) != 0)) {
                filtered[used++] = device.getId();
            }
        }
        return Arrays.copyOf(filtered, used);
    }

    @Override
    public void onLowMemory() {
        PTA_Application.log("w", "SDL", "onLowMemory()");
        super.onLowMemory();
        // Passes the warning on to the native side and to the map.
        nativeLowMemory();
        if(mMapView != null)
            mMapView.onLowMemory();
    }

    private void initMapView() {
        FrameLayout view = (FrameLayout) findViewById(R.id.cloud_liveplay_mapview_container);
        // Built in code with default options and added to the container; onCreate gets the saved
        // state kept from the activity's onCreate.
        mMapView = new MapView(this, new GoogleMapOptions());
        view.addView(mMapView);
        mMapView.onCreate(mBundle);
        // onMapReady receives the map asynchronously; mMap stays null until then.
        mMapView.getMapAsync(this);

        /* 지도 로고의 위치 바꾸기 */
        View zoomControls = mMapView.findViewById(1); // get the View, ID = 1
        // When the child with id 1 sits in a RelativeLayout, it is pinned bottom-left with 10 dp
        // margins and a 60 dp bottom margin (6 x 10 dp).
        if (zoomControls != null && zoomControls.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams zoomParams = (RelativeLayout.LayoutParams) zoomControls.getLayoutParams();
            zoomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            zoomParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            zoomParams.setMargins(px, px, px, 6*px);
        }

        // If the earlier initialization failed and fails again, the map view is hidden.
        if(!mMapsInitialized && MapsInitializer.initialize(this) != ConnectionResult.SUCCESS){
            PTA_Application.log("i", "SDLActivity", "=====================  != ConnectionResult.SUCCESS");
            mMapView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        // No location button, zoom controls or own-location dot.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.setMyLocationEnabled(false);
        // A custom style from raw resources applies for every locale except Korean.
        if (Locale.getDefault().getLanguage().compareTo("ko") != 0) {
            mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.google_map_style));
        }

        // An unknown position (0,0) falls back to a fixed default point.
        if (first_latitude == 0 && first_longitude == 0) {
            first_latitude = 39.71613;
            first_longitude = -97.046701;
        }
        GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Zoom is reset to 15 for the first view.
        mMapZoomValue = 15;
        if (mMapZoomValue != -1) {
            map.moveCamera(CameraUpdateFactory
                    .newLatLngZoom(new LatLng(first_latitude, first_longitude), mMapZoomValue));
        } else {
            map.moveCamera(CameraUpdateFactory
                    .newLatLngZoom(new LatLng(first_latitude, first_longitude), 15));
        }
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes marker taps, so the map neither centres on the marker
                // nor opens its info window.
                return true;
            }
        });
        // Applies the globally stored image type.
        setMapImageType(PTA_Application.getMapImageType());
    }

    @Override
    public void cloudControllerResult(int type, int resultCode, String msg) {
        // A 503 from any request ends the screen with GOTO 503 and result 999.
        if(resultCode == 503) {
            Intent return_data = new Intent();
            return_data.putExtra("GOTO", 503);
            setResult(999, return_data);
            this.finish();

            return;
        }

        if (type == CloudController.CLOUD_RESULT_LIVE_DIRECTION) {
            showLiveDirectionChangeErrorMsg(resultCode);
        } else if (type == CloudController.CLOUD_RESULT_DEVICE_LIST) {
            if (resultCode == 200) {
                // A refreshed own-camera list is stored, and then the shared list is requested on
                // the UI thread whatever the outcome.
                MyCameraListManager.getMyCameraListManager(this).setMyCameraList(msg);
            }
            mHandler.post(new Runnable() {
                public void run() {
                    mCloudCtr.getSharedCameraList();
                }
            });
        } else if (type == CloudController.CLOUD_RESULT_GET_SHARED_CAMERA_LIST) {
            if (resultCode == 200) {
                SharedCameraListManager.getSharedCameraListManager(null).setSharedCameraList(msg);
            }
        } else if (type == CloudController.CLOUD_RESULT_GET_BOOKMARK_LIST) {
            // The bookmark list closes the add-camera wait: the picker opens with the fresh lists,
            // and the 10-second fallback is removed.
            destroyCustomProgress();
            if (resultCode == 200) {
                BookmarkCameraListManager.getBookmarkCameraListManager(this).setBookmarkList(msg);
            }
            if (mGetDeviceList == true) {
                mGetDeviceList = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMultiLiveCameraAddPopup();
                        mGetDeviceListHandler.removeCallbacksAndMessages(null);
                    }
                });
            }
        } else if (type == CloudController.CLOUD_RESULT_ADD_BOOKMARK_CAMERA) {
            destroyCustomProgress();
            // A failed add turns the bookmark toggle off again. 423 and 422 get their own messages
            // and other codes an error dialog; the list is reloaded in every case.
            if (resultCode != 200) {
                mHandler.post(new Runnable() {
                    public void run() {
                        mActionBar.toggleAction(mBookmarkAction, false, true);
                    }
                });
            }
            if (resultCode == 200) {
                mHandler.post(new Runnable() {
                    public void run() {
                        showToastMessage(getString(R.string.bookmark_added), -1);
                    }
                });
                mBookmarkChanged = true;
            } else if (resultCode == 423) {
                mHandler.post(new Runnable() {
                    public void run() {
                        showToastMessage(getString(R.string.already_bookmarked_camera), -1);
                    }
                });
            } else if (resultCode == 422) {
                mHandler.post(new Runnable() {
                    public void run() {
                        showToastMessage(getString(R.string.bookmarks_limit_reached), -1);
                    }
                });
            } else {
                mHandler.post(new Runnable() {
                    public void run() {
                        mBookmarkAction.setToggleStatus(false);
                    }
                });
                showAddBookmarkCameraErrorMsg(resultCode);
            }
            mCloudCtr.getBookmarkCameraList();
        } else if (type == CloudController.CLOUD_RESULT_REMOVE_BOOKMARK_CAMERA) {
            destroyCustomProgress();
            // A failed removal turns the toggle back on and shows an error; the list is reloaded
            // either way.
            if (resultCode != 200) {
                mActionBar.toggleAction(mBookmarkAction, true, true);
            }
            if (resultCode == 200) {
                mHandler.post(new Runnable() {
                    public void run() {
                        showToastMessage(getString(R.string.bookmark_removed), -1);
                    }
                });
                mBookmarkChanged = true;
            } else {
                mHandler.post(new Runnable() {
                    public void run() {
                        mBookmarkAction.setToggleStatus(true);
                    }
                });
                showRemoveBookmarkCameraErrorMsg(resultCode);
            }
            mCloudCtr.getBookmarkCameraList();
        }
    }

    private void showLiveDirectionChangeErrorMsg(int resultCode) {
        // On success the progress simply goes away after 2 seconds.
        if (resultCode == 200) {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    destroyCustomProgress();
                    return;
                }
            }, 2000L);
            return;
        }

        String msg;
        // Codes map to messages: 400 and 401 share one, and any unlisted code gets the generic
        // change-failed text.
        if (resultCode == 400) {
            msg = getString(R.string.error_invalid_parameter);
        } else if (resultCode == 500) {
            msg = getString(R.string.error_server_error);
        } else if (resultCode == 401) {
            msg = getString(R.string.error_invalid_parameter);
        } else if (resultCode == 420) {
            msg = getString(R.string.camera_not_connect);
        } else if (resultCode == 421) {
            msg = getString(R.string.select_camera_not_connect);
        } else {
            msg = getString(R.string.live_direction_change_fail_msg);
        }

        final String m = msg;
        mHandler.postDelayed(new Runnable() {
            public void run() {
                destroyCustomProgress();
                PTA_Application.showCustomToast(SDLActivity.this, m, 0).show();
            }
        }, 2000L);

        if (resultCode != 200) {
            final int selectChannel = mCurSelectChannel;
            // Restores the previous direction in both the data and the radio buttons.
            int displayCameraDirection = multiLiveCameraInfo[selectChannel].getPreDisplayCameraDirection();
            if (displayCameraDirection == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        multiLiveCameraInfo[selectChannel].setDisplayCameraDirection(0);
                        mRadioBtnDirectionFront.setChecked(true);
                    }
                });
            } else if (displayCameraDirection == 1) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        multiLiveCameraInfo[selectChannel].setDisplayCameraDirection(1);
                        mRadioBtnDirectionRear.setChecked(true);
                    }
                });
            } else if (displayCameraDirection == 2) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        multiLiveCameraInfo[selectChannel].setDisplayCameraDirection(2);
                        mRadioBtnDirectionInterior.setChecked(true);
                    }
                });
            } else if (displayCameraDirection == 3) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        multiLiveCameraInfo[selectChannel].setDisplayCameraDirection(3);
                        mRadioBtnDirectionOption.setChecked(true);
                    }
                });
            }
        }
    }

    private void showRemoveBookmarkCameraErrorMsg(int resultCode) {
        String msg;
        // 400 and 500 get specific texts and other codes ask the user to try again; the dialog
        // opens on the UI thread.
        if (resultCode == 400) {
            msg = getString(R.string.error_invalid_parameter);
        } else if (resultCode == 500) {
            msg = getString(R.string.error_server_error);
        } else {
            msg = getString(R.string.setup_failed_please_try_again);
        }

        final String m = msg;
        mHandler.post(new Runnable() {
            public void run() {
                alert_ok_dialog(m);
            }
        });
    }

    public void alert_ok_dialog(String msg) {
        CustomDialog errorDialog = new CustomDialog(this, R.drawable.dinfo, "", msg, true, false);
        errorDialog.show();
    }

    @Override
    public void liveGPSData(int result, int type, String serial, final float lat, final float lon, final float speed, final String finalGPSMode) {
        // Runs setLiveGPSData with angle 0 as a live position.
        if (type == CloudController.CLOUD_RESULT_LIVE_GPS_DATA) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    PTA_Application.log("i", "SDLActivity", "************************** liveGPSData  old gps  ");
                    setLiveGPSData(lat, lon, speed, 0, true, finalGPSMode);
                }
            });
        }
    }

    @Override
    public void liveGPSDataError(int result, int type, String serial, int error_code) {
        if (type == CloudController.CLOUD_RESULT_LIVE_GPS_DATA_ERROR) {

        }
    }

    public static Handler getGcmMessageHandler (String serial) {
        // Push events are routed only to the camera currently on the map; any other serial gets
        // null.
        if (markerData == null)
            return null;

        if (markerData.getSerial().equals(serial)) {
            return gcmMessageHandlerLive;
        }

        return null;
    }
    public void FCMhandleMessage(Message msg) {
        // An event push for the marker's camera starts its flashing.
        if (msg.getData().getString("type").compareTo("event") == 0) {
            String serial = msg.getData().getString("serial");
            String alarm_type = msg.getData().getString("alarm_type");

            if (markerData != null && markerData.getSerial().equals(serial)) {
                markerData.setEventHappen(true, alarm_type);
            }
        }
    }

    private void initGCMMessageHandler() {
        gcmMessageHandlerLive = new FCMMessageHandler(this);
    }

    private void initMarkerSize() {
        // Inflated once, then measured and laid out at screen size so it has a size to draw into
        // bitmaps.
        mMarker = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_direction, null);
        mSpeedTxt = (TextView) mMarker.findViewById(R.id.custom_marker_speed);

        DisplayMetrics dispMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dispMetrics);
        mMarker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mMarker.measure(dispMetrics.widthPixels, dispMetrics.heightPixels);
        mMarker.layout(0, 0, dispMetrics.widthPixels, dispMetrics.heightPixels);
    }
    private void setGPSRecordOffMode(boolean enable) {
        // Entering hides the map and shows the recording-off text, and repeated calls do nothing.
        // Leaving returns early if the map is already shown.
        if (enable == true) {
            if (mIsGpsRecordOffMode)
                return;
            mMapContainerView.setVisibility(View.INVISIBLE);
            mMapDisplayMsg.setText(getString(R.string.gps_location_recording_off));
            mIsGpsRecordOffMode = true;
        } else {
            if (mMapContainerView.isShown())
                return;
            mMapContainerView.setVisibility(View.VISIBLE);
            mMapDisplayMsg.setText("");
            mIsGpsRecordOffMode = false;
        }
    }

    private void setLiveGPSData(float latitude, float longitude, float speed, float angle, boolean isLive, String parkInfo) {
        double lat = latitude;
        double lng = longitude;
        int index;
        PTA_Application.log("i", "SDLActivity","SDLActivity setLiveGPSData  " + latitude + "   " + longitude + "   " + speed + "   " + angle + "    " + parkInfo);
        // A 0,0 fix or UseGpsInfo "0" hides the map instead of placing a marker.
        if ((lat == 0.0d && lng == 0.0d) || mUseGpsInfo.compareTo("0") == 0) {
            setGPSRecordOffMode(true);
        }  else {
            setGPSRecordOffMode(false);
            // Under MAP_TYPE_BAIDU the fix is converted through gps84_To_Gcj02 and then
            // gcj02_To_Bd09 before use.
            if (mMapType == PTA_Application.MAP_TYPE_BAIDU) {
                GPS gps = TransformGPSCoordinates.gps84_To_Gcj02(lat, lng);
                gps = TransformGPSCoordinates.gcj02_To_Bd09(gps.getWgLat(), gps.getWgLon());
                lat = gps.getWgLat();
                lng = gps.getWgLon();
            }
            // First fix for this channel: pending range retries are cancelled and a marker is
            // made. A live own camera uses kind 1 when parked ("1") and 0 otherwise, and another
            // camera uses 11 or 10; a non-live fix uses kind 2 with speed -1.
            if (markerData == null) {
                Handler handler = mGetGPSDataHandler;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }

                // Not live: blue (non active) marker without speed
                Bitmap markerBitmap = isLive ?
                        mMyCamera ?
                                parkInfo.compareTo("1") == 0 ? makeMarkerBitmap(1, speed, angle, mSpeedUnit) :
                                        makeMarkerBitmap(0, speed, angle, mSpeedUnit) :
                                parkInfo.compareTo("1") == 0 ? makeMarkerBitmap(11, speed, angle, mSpeedUnit) :
                                        makeMarkerBitmap(10, speed, angle, mSpeedUnit) :
                                makeMarkerBitmap(2, -1.0f, angle, mSpeedUnit);

                // Only the Google map gets a marker; before onMapReady the fix is dropped, and the
                // next one tries again.
                if (mMapType == PTA_Application.MAP_TYPE_GOOGLE) {
                    if (mMap == null) {
                        return;
                    }

                    LatLng curPosition = new LatLng(lat, lng);
                    Marker marker = mMap.addMarker(new MarkerOptions().position(curPosition)
                            .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                            .anchor(0.5f, 0.5f));
                    if (this.mMapZoomValue == -1.0f) {
                        this.mMapZoomValue = 15;
                    }
                    mMap.moveCamera(CameraUpdateFactory.zoomTo(this.mMapZoomValue));
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(curPosition));
                    // The marker belongs to the selected slot's serial. An empty slot leaves
                    // markerData null, so the next fix adds another marker.
                    index = mCurSelectChannel;
                    if (multiLiveCameraInfo[index] != null) {
                        markerData = new MarkerData(marker, speed, angle, multiLiveCameraInfo[index].getSerialNum(), markerBitmap, parkInfo);
                    }
                }
            } else {
                // Later fixes move the marker, recentre the map and update speed, angle and mode.
                // The log converts knots to km/h: 10 knots shows as 18.
                markerData.setMarkerPosition(lat, lng);
                setMapCenterPosition(lat, lng);
                markerData.setSpeedAndAngle(speed, angle, parkInfo);
                PTA_Application.log("i", "SDLActivity","SDLActivity set gps mode    " + (int) (speed * 1.852) + "   " + parkInfo);
            }
        }
    }

    private void setMapCenterPosition(double latitude, double longitude) {
        if (mMapType == PTA_Application.MAP_TYPE_GOOGLE) {
            LatLng curPosition = new LatLng(latitude, longitude);
            mMap.moveCamera(CameraUpdateFactory.newLatLng(curPosition));
        }
    }

    /**
     * Draws the shared marker view into a new ARGB_8888 bitmap that the caller owns; index is one
     * of the marker kinds numbered in the constructor.
     */
    private Bitmap makeMarkerBitmap(int index, float speed, float rotation, int unit) {
        mSpeed_knots = speed;
        // The speed text is set for kinds 0, 2 and 10, and the parked text for 1 and 11; event
        // kinds 3..9 keep whatever the shared view last showed.
        if (index < 3 || index > 9) {
            if (index != 1 && index != 11) {
                // -1 marks an unknown speed and shows dashes.
                if (mSpeed_knots == -1.0f) {
                    if (unit == PTA_Application.SPEED_UNIT_KILOMETER) {
                        mSpeedTxt.setText("--km/h");
                    } else if (unit == PTA_Application.SPEED_UNIT_MILES) {
                        mSpeedTxt.setText("--MPH");
                    }
                    mSpeed_km = -1;
                    mSpeed_miles = -1;

                } else {
                    if (unit == PTA_Application.SPEED_UNIT_KILOMETER) {
                        // Converts knots to km/h or mph, truncated: 10 knots gives 18 km/h or 11
                        // MPH.
                        mSpeed_km = (int) (mSpeed_knots * 1.852);
                        mSpeedTxt.setText(mSpeed_km + "km/h");
                    } else if (unit == PTA_Application.SPEED_UNIT_MILES) {
                        mSpeed_miles = (int) (mSpeed_knots * 1.150779);
                        mSpeedTxt.setText(mSpeed_miles + "MPH");
                    }
                }
            } else {
                mSpeedTxt.setText(getString(R.string.parked));
            }
        }

        ImageView markerView = (ImageView) mMarker.findViewById(R.id.custom_marker_bg);
        if (index < 3 || index > 9) {
            // Moving kinds show the arrow rotated to the heading; parked kinds hide the arrow and
            // the text.
            if (index != 1 && index != 11) {
                markerView.setRotation(rotation);
                markerView.setBackgroundResource(R.drawable.img_map_marker_direction);
                markerView.setVisibility(View.VISIBLE);
                mSpeedTxt.setVisibility(View.VISIBLE);
            } else {
                markerView.setVisibility(View.GONE);
                mSpeedTxt.setVisibility(View.INVISIBLE);
            }
        }


        ImageView iconView = (ImageView) mMarker.findViewById(R.id.custom_marker_icon);
        // Kinds 4 and 5 share the park-event icon, and 3, 6 and 7 the event icon; 8 and 9 reuse
        // the normal and parked own-camera icons.
        if (index == 0) {
            iconView.setBackgroundResource(R.drawable.img_map_marker_my_camera);
        } else if (index == 1) {
            iconView.setBackgroundResource(R.drawable.img_map_marker_my_camera_park);
        } else if (index == 2) {
            iconView.setBackgroundResource(R.drawable.img_map_marker_my_camera_non_active);
        } else if (index == 3) {
            iconView.setBackgroundResource(R.drawable.img_map_marker_my_camera_event);
        } else if (index == 4) {
            iconView.setBackgroundResource(R.drawable.img_map_marker_my_camera_park_event);
        } else if (index == 5) {
            iconView.setBackgroundResource(R.drawable.img_map_marker_my_camera_park_event);
        } else if (index == 6) {
            iconView.setBackgroundResource(R.drawable.img_map_marker_my_camera_event);
        } else if (index == 7) {
            iconView.setBackgroundResource(R.drawable.img_map_marker_my_camera_event);
        } else if (index == 8) {
            iconView.setBackgroundResource(R.drawable.img_map_marker_my_camera);
        } else if (index == 9) {
            iconView.setBackgroundResource(R.drawable.img_map_marker_my_camera_park);
        } else if (index == 10) {
            iconView.setBackgroundResource(R.drawable.map_marker_auto_other);
        } else if (index == 11) {
            iconView.setBackgroundResource(R.drawable.map_marker_auto_other_parking);
        }

        // Uses the size measured in initMarkerSize.
        Bitmap returnedBitmap = Bitmap.createBitmap(mMarker.getMeasuredWidth(), mMarker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        mMarker.draw(canvas);

        return returnedBitmap;
    }

    /**
     * This method is called by SDL using JNI.
     */
    public int cbJniCallBackLiveAudioResult(int result, int code) {

        PTA_Application.log("e", "AUDIO","cbJniCallBackLiveAudioResult    " + result);

        int remain_data = 0;
        // 8 asks for data. Nothing is returned while no talk is on; otherwise one 1024-byte block
        // is handed over and its size returned. A queue result of -1 still hands over a block and
        // then starts audioSendStop.
        if (result == 8) {
            mAudioDataSended = true;
            if (!mMicOn) {
                PTA_Application.log("e", "AUDIO","cbJniCallBackLiveAudioResult close ");
                return 0;
            }

            remain_data = mAudioDataCtl.getAudioData();

            // 0 from the queue means no data is ready yet, and 0 is returned.
            if (remain_data != 0) {

                liveaudiodataset(mAudioDataCtl.getReadData(), 1024);
                if (remain_data == -1) {
                    audioSendStop();
                }
                return 1024;
            } else {
                return 0;
            }
        } else if (result == 9) {
            mAudioDataSended = false;
            audioSendStart();
            mHandler.removeCallbacks(audioSendFail);
            return 0;
        } else if (result == 10) {
            if (mAudioDataSended == false) {
                mHandler.removeCallbacksAndMessages(null);
                audioSendForceStop();

                mHandler.post(new Runnable() {
                    public void run() {
                        showToastMessage(getResources().getString(R.string.error_server_error), -1);
                    }
                });

                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        destroyCustomProgress();
                    }
                }, 10000);

            }

            // The close always follows; after a talk that sent data, the progress goes after 1
            // second.
            audioSendStop();
            mHandler.removeCallbacks(showSpeekNowToast);

            if (mAudioDataSended == true) {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        destroyCustomProgress();
                    }
                }, 1000);
            }
            return 0;
        } else if (result == 3) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    showToastMessage(getString(R.string.select_camera_not_connect), -1);
                    micDataSendThreadError();
                }
            });
            audioSendStop();
        }
        return 0;
    }

    private void audioSendStart() {
        PTA_Application.log("i", "AUDIO", "audioSendStart ");
        // Capture starts 1.5 s after the start report and sets mMicOn only then; the speak-now
        // prompt and its countdown follow at the same time.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                mMicCapture = new Audio();
                mMicOn = true;
                mAudioReadyProcessing = false;
                destroyCustomProgress();
            }
        }, 1500);

        mHandler.postDelayed(showSpeekNowToast, 1500);
    }

    private void showToastMessage(String msg, int color) {
        Toast toast = PTA_Application.showCustomToast(this, msg, Toast.LENGTH_SHORT);
        // -1 keeps the toast's default text colour.
        if (color != -1) {
            TextView textview = (TextView) (toast.getView().findViewById(android.R.id.message));
            textview.setTextColor(color);
        }
        toast.show();
    }

    private void audioSendStop() {
        PTA_Application.log("i", "AUDIO","audioSendStop");
        // The native session and capture close 500 ms later, and a pending back then quits. The
        // countdown is removed again after 5 seconds.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                mMicOn = false;
                liveaudioclose();

                if (mMicCapture != null) {
                    mMicCapture.close();
                    mMicCapture = null;
                }

                if (mIsActivityBack) {
                    quit();
                }
            }
        }, 500);

        mHandler.postDelayed(new Runnable() {
            public void run() {
                mHandler.removeCallbacks(audioSendAutoStop);
            }
        }, 5000);
    }

    private void audioDataSendEnd() {
        PTA_Application.log("i", "AUDIO","audioDataSendEnd");
        mMicOn = false;
    }

    private void audioSendForceStop() {
        // Resets the talk controls, stops capture and asks the queue to end. The volume comes
        // back, and a progress shows until the end report removes it.
        mTextTwoWayVoiceCommunicationInfo.setText(getString(R.string.tap_to_talk));
        mAudioSendAutoStopCount = 0;
        mTextTwoWayVoiceCommunicationTime.setText("00:30");
        mBtnTwoWayVoiceCommunication.setChecked(false);

        if (mMicCapture != null) {
            mMicCapture.close();
            mMicCapture = null;
        }
        mAudioDataCtl.reqDataSendEnd(true);
        AudioManager audioManger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManger.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume,0);
        mHandler.post(new Runnable() {

            public void run() {
                createCustomProgress("" , getResources().getString(R.string.please_wait));
            }
        });
    }

    void createCustomProgress(String title, String text) {
        // One progress dialog for the whole app; these wrappers just bind it to this activity.
        PTA_Application.createCustomProgress(this, title, text);
    }

    void destroyCustomProgress() {
        PTA_Application.destroyCustomProgress();
    }

    private void restartPlay() {
        // The same stop sequence as nativeStop; then the statics are reset and the surface
        // rebound, so init_runnable starts a new SDL thread 10 ms later.
        quitPlay();
        SDLActivity.mExitCalledFromJava = true;
        SDLActivity.nativeQuit();

        if (SDLActivity.mSDLThread != null) {
            try {
                SDLActivity.mSDLThread.join();
            } catch(Exception e) {
                PTA_Application.log("e", "SDL", "Problem stopping thread: " + e);
            }
            SDLActivity.mSDLThread = null;
        }

        initialize();
        surface_created = false;

        PTA_Application.log("i", "SDLActivity", "SDLActivity.initialize()");
        // So we can call stuff from static callbacks
        mSDLSurface = (SDLSurface) findViewById(R.id.sdlsurface_cloud_liveplay);
        mSDLSurface.setSDLSurface(true);
        mPreview = mSDLSurface;
        // After a restart, taps only cancel the action bar hide and toggle the play controls.
        mPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mActionBarHidehandler.removeCallbacksAndMessages(null);
                surfaceViewTouch();
                return false;
            }
        });
        mHolder = mSDLSurface.getHolder();
        mHolder.addCallback(this);

        if (Build.VERSION.SDK_INT < 11) {
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        mPreview.postDelayed(init_runnable, 10);
    }

    private void pushBeepSound(String fileName, boolean isSendBeep) {
        AssetManager am = getResources().getAssets();
        InputStream is;
        try {
            is = am.open(fileName, 3);

            // The asset is padded with zeros to whole 1024-byte blocks. Example: 2500 bytes gives
            // r_count 2 and a 3072-byte buffer, sent as three blocks.
            int count = is.available();
            int r_count = count / 1024;
            byte[] buffer = new byte[(r_count + 1) * 1024];
            Arrays.fill(buffer, (byte) 0);

            is.read(buffer);
            is.close();

            byte[] temp_buffer = new byte[1024];
            Arrays.fill(temp_buffer, (byte) 0);
            // Silent blocks frame the sound: with isSendBeep, 5 before and 2 after; otherwise 2
            // before and 5 after.
            mAudioDataCtl.putAudioData(temp_buffer, 1024);
            mAudioDataCtl.putAudioData(temp_buffer, 1024);

            if (isSendBeep) {
                mAudioDataCtl.putAudioData(temp_buffer, 1024);
                mAudioDataCtl.putAudioData(temp_buffer, 1024);
                mAudioDataCtl.putAudioData(temp_buffer, 1024);
            }
            byte[] new_buffer = new byte[1024];
            for(int i = 0 ; i <= r_count ; i++) {
                System.arraycopy(buffer, i * 1024, new_buffer, 0, 1024);

                mAudioDataCtl.putAudioData(new_buffer, 1024);
            }
            mAudioDataCtl.putAudioData(temp_buffer, 1024);
            mAudioDataCtl.putAudioData(temp_buffer, 1024);
            if (!isSendBeep) {
                mAudioDataCtl.putAudioData(temp_buffer, 1024);
                mAudioDataCtl.putAudioData(temp_buffer, 1024);
                mAudioDataCtl.putAudioData(temp_buffer, 1024);
            }
        } catch (IOException e) {
        }
    }

    private void startDataCallBackCheckTimer() {
        TimerTask checkTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread every 5 seconds after a 5-second delay; UI work is
                // posted to mHandler.
                try {
                    // After the screen pauses, the timer is cancelled, but this tick still
                    // finishes.
                    if (!mIsResume && mDataCallBackCheckTimer != null) {
                        mDataCallBackCheckTimer.cancel();
                        mDataCallBackCheckTimer.purge();
                        mDataCallBackCheckTimer = null;
                    }
                    // Decoders 0..count-1 are checked. A decoder whose callback time has not
                    // changed since the last tick gains one count, and any new data resets it.
                    for (int ch = 0; ch < mCurChannelCount; ch++) {
                        // no new data for four checks in a row
                        if (mTimeCheckCount[ch] >= 4) {
                            // At four stale checks (about 20 to 25 seconds without data), a single
                            // stream ends the screen with RESULT_LIVE_PLAY_FORCE_STOP; with
                            // several, the slot playing that decoder and its spinner are removed.
                            if (mCurChannelCount == 1) {
                                PTA_Application.log("i", "SDLActivity",
                                        "startdDataCallBackCheckTimer cancel   " + mTimeCheckCount);
                                if (mDataCallBackCheckTimer != null) {
                                    mDataCallBackCheckTimer.cancel();
                                    mDataCallBackCheckTimer.purge();
                                    mDataCallBackCheckTimer = null;
                                }
                                Intent intent = new Intent();
                                setResult(RESULT_LIVE_PLAY_FORCE_STOP, intent);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        back();
                                    }
                                });
                                return;
                            }
                            int cameraIndex = -1;
                            for (int i = 0; i < multiLiveCameraInfo.length; i++) {
                                if (multiLiveCameraInfo[i] != null && multiLiveCameraInfo[i].getDecoderIndex() == ch) {
                                    cameraIndex = i;
                                    break;
                                }
                            }
                            if (cameraIndex != -1) {
                                final int selIndex = cameraIndex;
                                final int decoderIndex = ch;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        removeSelectChannel(selIndex);
                                        removeMultiLiveLoadingProgress(decoderIndex);
                                    }
                                });
                            }
                            mTimeCheckCount[ch] = 0;
                            // One stalled decoder is handled per tick; the rest wait for the next
                            // check.
                            return;
                        }
                        if (mDataCallBackPrevTime[ch] != mDataCallBackTime[ch]) {
                            mDataCallBackPrevTime[ch] = mDataCallBackTime[ch];
                            mTimeCheckCount[ch] = 0;
                        } else {
                            mTimeCheckCount[ch]++;
                            PTA_Application.log("i", "SDLActivity",
                                    "startDataCallBackCheckTimer no data   " + mTimeCheckCount[ch]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mDataCallBackCheckTimer = new Timer();
        mDataCallBackCheckTimer.schedule(checkTask, 5000, 5000);
    }

    public void cbJniCallBackLiveGPS(int result, int dataType, byte[] data) {
        PTA_Application.log("i", "SDLActivity", "cbJniCallBackLiveGPS  ======================================");
        // Frames count only with GPS allowed, after the initial range data and outside record-off
        // mode; only data type 48 is parsed, and only while resumed.
        if (mGpsUseAllow && mIsReceivedGPSInitData && !mIsGpsRecordOffMode) {
            gpsDataReceived = true;
            // The big-endian value from bytes 2..3 is what parseLiveGpsData checks as the record
            // length; records of any length other than 44 are ignored.
            if (mIsResume && dataType == 48) {
                // bytes 2..3 hold the channel, big endian
                parseLiveGpsData((data[2] & 0xff) << 8 | data[3] & 0xff, data);
            }
        }
    }

    private int getCurrentOrientation() {

        return getResources().getConfiguration().orientation;
    }

    private void startLiveGpsDataTimer(String psn) {
        // Replaces any pending request or retry with one for this serial, 100 ms later.
        mGetGPSDataHandler.removeCallbacksAndMessages(null);

        Message msg = mGetGPSDataHandler.obtainMessage();
        msg.what = 1000;    //ID
        msg.obj = psn;
        mGetGPSDataHandler.sendMessageDelayed(msg, 100);
    }

    /**
     * Right-aligns up to the last 8 bytes into a long and zero-fills the left; type 0 reads
     * little-endian, anything else big-endian. Example: {0x01, 0x02} read big-endian gives 258.
     */
    public long ByteArrayToLong(byte[] array, int type) {
        long value = 0;
        ByteBuffer bb = ByteBuffer.allocate(8);
        byte[] tempArray = new byte[8];

        for (int i = 0; i < 8; i++) {
            if (array.length + i < 8) {
                tempArray[i] = 0;
            } else {
                tempArray[i] = array[(array.length + i) - 8];
            }
        }

        ByteBuffer buffer = ByteBuffer.wrap(tempArray);
        if (type == 0) {
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        } else {
            buffer.order(ByteOrder.BIG_ENDIAN);
        }

        value = buffer.getLong();
        return value;
    }

    private void parseLiveGpsData(int length, byte data[]) {
        int parse_cnt = 0;

        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat df = new DecimalFormat("0000", otherSymbols);

        if (length == 44) {

            // The record starts after a 4-byte header. Two 8-byte timestamps follow, and only the
            // second is kept for the zero check below.
            System.arraycopy(data, 0 + parse_cnt + 4, mLiveGpsDataArray, 0, 44);

            System.arraycopy(mLiveGpsDataArray, 0 + parse_cnt, mGpsTimeStamp, 0, 8);
            long gpstimestamp = ByteArrayToLong(mGpsTimeStamp, 1);
            parse_cnt += 8;

            System.arraycopy(mLiveGpsDataArray, 0 + parse_cnt, mGpsTimeStamp, 0, 8);
            gpstimestamp = ByteArrayToLong(mGpsTimeStamp, 1);
            parse_cnt += 8;

            // Fields are 16-bit big-endian pairs after the timestamps. Each pair forms
            // "whole.fraction", with the fraction of coordinates padded to four digits. Example:
            // lat1 3731 and lat2 512 read as 3731.0512.
            int lat1 = (((mLiveGpsDataArray[0 + parse_cnt]) << 8) & 0xFF00) | (mLiveGpsDataArray[1 + parse_cnt] & 0xFF);
            int lat2 = (((mLiveGpsDataArray[2 + parse_cnt]) << 8) & 0xFF00) | (mLiveGpsDataArray[3 + parse_cnt] & 0xFF);
            int lon1 = (((mLiveGpsDataArray[5 + parse_cnt]) << 8) & 0xFF00) | (mLiveGpsDataArray[6 + parse_cnt] & 0xFF);
            int lon2 = (((mLiveGpsDataArray[7 + parse_cnt]) << 8) & 0xFF00) | (mLiveGpsDataArray[8 + parse_cnt] & 0xFF);
            int cspeed1 = (((mLiveGpsDataArray[10 + parse_cnt]) << 8) & 0xFF00) | (mLiveGpsDataArray[11 + parse_cnt] & 0xFF);
            int cspeed2 = (((mLiveGpsDataArray[12 + parse_cnt]) << 8) & 0xFF00) | (mLiveGpsDataArray[13 + parse_cnt] & 0xFF);
            int dir1 = (((mLiveGpsDataArray[14 + parse_cnt]) << 8) & 0xFF00) | (mLiveGpsDataArray[15 + parse_cnt] & 0xFF);
            int dir2 = (((mLiveGpsDataArray[16 + parse_cnt]) << 8) & 0xFF00) | (mLiveGpsDataArray[17 + parse_cnt] & 0xFF);

            String lat = lat1 + "." + (df.format(lat2));
            String lon = lon1 + "." + (df.format(lon2));

            // Speed and heading fractions are not padded: 12 and 5 read as 12.5.
            float current_speed = Float.parseFloat(cspeed1 + "." + cspeed2);
            float current_direction = Float.parseFloat(dir1 + "." + dir2);

            String gpsMode = "0";
            // Status "V" clears the marker speed with mode 0 and drops the fix. "P" marks parking:
            // a marker still in another mode is switched to parked, and that frame is dropped.
            String driving_status = new String(mLiveGpsDataArray, 35, 1);
            if (driving_status.compareToIgnoreCase("V") == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (markerData != null) {
                            markerData.setSpeedAndAngle(-1.0f, 0, "0");
                        }
                    }
                });
                return;
            } else if(driving_status.compareToIgnoreCase("P") == 0) {

                gpsMode = "1";
                if(markerData != null &&
                        markerData.getGpsMode() != Integer.parseInt(gpsMode)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            markerData.setSpeedAndAngle(-1.0f, 0, "1");
                        }
                    });
                    return;
                }
            }
            final String finalGpsMode = gpsMode;

            String ewstart = new String(mLiveGpsDataArray, 34, 1);
            // A fix byte of "0", a zero timestamp or all-zero coordinates drop the frame; the last
            // case also switches the map to record-off through setLiveGPSData.
            if (ewstart.compareTo("0") == 0) {
                PTA_Application.log("w", "SDLActivity", "Live GPS data fcheck return =========  positionFix.compareTo    " + ewstart);
                return;
            } else if (gpstimestamp == 0) {

                return;
            } else if (lat1 == 0 && lat2 == 0 && lon1 == 0 && lon2 == 0) {
                PTA_Application.log("w", "SDLActivity", "Live GPS data return =========  " + lat1 + "  " + lat2 + "  " + lon1 + "  " + lon2);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setLiveGPSData(0.0f, 0.0f, 0.0f, 0.0f, true, finalGpsMode);
                    }
                });
                return;
            } else {
                // A value above 3.5 in this pair clears the marker speed and drops the fix.
                int forcast1 = (((mLiveGpsDataArray[20 + parse_cnt]) << 8) & 0xFF00) | (mLiveGpsDataArray[21 + parse_cnt] & 0xFF);
                int forcast2 = (((mLiveGpsDataArray[22 + parse_cnt]) << 8) & 0xFF00) | (mLiveGpsDataArray[23 + parse_cnt] & 0xFF);
                float forcast = Float.valueOf(forcast1 + "." + forcast2);
                if (forcast > 3.5f) {

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (markerData != null) {
                                markerData.setSpeedAndAngle(-1.0f, 0, finalGpsMode);
                            }
                        }
                    });

                    return;
                }
            }


            boolean isConvertNumber = true;

                    // Coordinates are ddmm.mmmm. Example: 3731.0512 gives 37 degrees plus
                    // 31.0512/60, about 37.5175.
                    try {
                        // ddmm.mmmm -> decimal degrees
                        String latDegree = Integer.toString(lat1 / 100);
                        String lonDegree = Integer.toString(lon1 / 100);
                        String latMint = Integer.toString(lat1 % 100) + "." + df.format(lat2);
                        String lonMint = Integer.toString(lon1 % 100) + "." + df.format(lon2);
                        double convertedlat = Double.parseDouble(latDegree) + Double.parseDouble(latMint) / 60.0;
                        double convertedlon = Double.parseDouble(lonDegree) + Double.parseDouble(lonMint) / 60.0;

                        if (lat.compareTo("") != 0 && lon.compareTo("") != 0) {

                            String pos_fix = new String(mLiveGpsDataArray, 34, 1);
                            // Only fix values "1" and "2" are used, and results above 1000 are
                            // rejected.
                            if (pos_fix.compareTo("1") == 0 || pos_fix.compareTo("2") == 0) {
                                String slat = Double.toString(convertedlat);
                                String slon = Double.toString(convertedlon);

                                if (convertedlat > 1000.0 || convertedlon > 1000.0) {
                                    isConvertNumber = false;
                                } else {

                                    // A hemisphere byte other than "N" or "E" negates the value.
                                    String lat_direction = new String(mLiveGpsDataArray, 20, 1);
                                    if (lat_direction.compareTo("N") != 0)
                                        slat = "-" + slat;
                                    float lati = Float.valueOf(slat);

                                    String lon_direction = new String(mLiveGpsDataArray, 25, 1);

                                    if (lon_direction.compareTo("E") != 0)
                                        slon = "-" + slon;
                                    float longi = Float.valueOf(slon);

                                    if (isConvertNumber) {
                                        final float lati_f = lati;
                                        final float longi_f = longi;
                                        int curspeed_i = (int) current_speed;
                                        int curdir_i = (int) current_direction;
                                        Log.i("SDLActivity", "gps   " + lati_f + "     " + longi_f);

                                        // Speed and heading reach setLiveGPSData truncated to
                                        // whole numbers, on the UI thread.
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                setLiveGPSData(lati_f, longi_f, curspeed_i, curdir_i, true, finalGpsMode);
                                            }
                                        });

                                    }

                                }
                            }
                        }
                    } catch (NumberFormatException e) {

                    }

        }
    }

    @Override
    public void liveRangeGPSData(int sequence, int resultcode, String response) {

        JSONObject json = null;
        String rc = null;

        // Nothing is done while GPS is not allowed.
        if (!mGpsUseAllow) {
            return;
        }

        try {
            json = new JSONObject(response);
            rc = json.getString("resultcode");
            json.getString("message");
            // A "BC_ERR_OK" result is parsed on the UI thread, and any other result shows the map
            // container. Malformed JSON is ignored, and no retry is scheduled.
            if (rc.compareTo("BC_ERR_OK") == 0) {

                final String gpsDatastr = json.getJSONObject("response").toString();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        parsingJsonRangeGPSData(gpsDatastr);
                    }
                });


            } else {
                mMapContainerView.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
        }

    }

    private void parsingJsonRangeGPSData(String gpsDatastr) {

        try {
            PTA_Application.log("i", "livegps", "SDLActivity ===" + gpsDatastr);
            JSONObject responsej = new JSONObject(gpsDatastr);
            // Expects response → "device list" → "info", an array of cameras with psn, latitude,
            // longitude, speed and active.
            JSONObject devices = responsej.getJSONObject("device list");
            JSONArray info = devices.getJSONArray("info");
            String gpsMode = "0";
            for (int i = 0; i < info.length(); i++) {
                JSONObject infoObject = info.getJSONObject(i);

                String psn = infoObject.getString("psn");
                String latitude = infoObject.getString("latitude");
                String longitude = infoObject.getString("longitude");
                String speed = infoObject.getString("speed");
                String active = infoObject.getString("active");
                // An empty or "on" active value counts as live; anything else gets the inactive
                // marker.
                boolean del_flag = active.isEmpty() || (active.compareTo("on") == 0);

                if (psn.isEmpty() == false) {
                    if(infoObject.has("mode")) {
                        gpsMode = infoObject.getString("mode");
                    }

                    if(infoObject.has("share_video")) {
                        infoObject.getString("share_video");
                    }

                    // UseGpsInfo defaults to "1" for each entry, so only the matched entry's own
                    // value decides record-off mode.
                    mUseGpsInfo = "1";
                    if(infoObject.has("UseGpsInfo")) {
                        mUseGpsInfo = infoObject.getString("UseGpsInfo");
                    }

                    // Only the entry for the GPS channel's serial reaches the map, and it unlocks
                    // native GPS frames.
                    if (psn.compareTo(mGPSChannelSerial) == 0) {
                        setLiveGPSData(Float.parseFloat(latitude), Float.parseFloat(longitude), Float.parseFloat(speed), 0, del_flag, gpsMode);
                        mIsReceivedGPSInitData = true;
                    }

                }
            }

            // With no cameras listed, the map shows the start position zoomed out to 3.
            if (info.length() == 0) {
                setGPSRecordOffMode(false);
                LatLng pl = new LatLng(first_latitude, first_longitude);
                if (mMap != null) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pl, 3.0f));
                }
            }
  
        } catch (JSONException e) {
            PTA_Application.log("e", "totalonecloud", e.toString());
        }
    }

    private void setMapImageType(int mapType) {
        if (mMapType == PTA_Application.MAP_TYPE_GOOGLE) {
            if(mMap != null) {
                // Satellite is shown as the hybrid type, satellite imagery with labels.
                if (mapType == PTA_Application.MAP_IMAGE_TYPE_NORMAL) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                } else {
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
            }
        }
    }

    private void initCameraSelectMarker() {

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.layout_cloud_liveplay_bg);
        LinearLayout layoutMarker = (LinearLayout) findViewById(R.id.channel_select_marker_bg);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated into the marker container and added to the video frame as an overlay; hidden
        // until moveSelectMarker shows it.
        mCameraSelectMarkerView = inflater.inflate(R.layout.channel_select_marker, layoutMarker);
        mCameraSelectMarkerView.setVisibility(View.GONE);

        Button removeChannel = (Button) mCameraSelectMarkerView.findViewById(R.id.btn_remove_channel);
        removeChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing a tile ends any talk and marks its decoder as not started before
                // removeSelectChannel runs.
                if(mMicOn) {
                    micOff();
                }

                mLiveStartedDecoderIndex[multiLiveCameraInfo[mCurSelectChannel].getDecoderIndex()] = false;
                removeSelectChannel(mCurSelectChannel);
                if((mCurChannelCount == 1) && (getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE)) {
                    View space = findViewById(R.id.cloud_liveplay_actionbar_space);
                    space.setVisibility(View.GONE);
                }
                actionBarInvalidate();
            }
        });

        mFullScreenButton = (ToggleButton) mCameraSelectMarkerView.findViewById(R.id.btn_full_screen);
        mFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // fullScreen gets the selected decoder in both branches. The marker covers the
                // whole preview when on and returns to its tile when off; then the surface,
                // spinners and bar are refreshed.
                boolean on = mFullScreenButton.isChecked();
                if (on) {
                    fullScreen(multiLiveCameraInfo[mCurSelectChannel].getDecoderIndex());
                    moveSelectMarker(true, -1);
                    mFullScreenButton.setBackgroundResource(R.drawable.btn_multi_live_shrink_);
                    mIsFullScreen = true;

                } else {
                    fullScreen(multiLiveCameraInfo[mCurSelectChannel].getDecoderIndex());
                        moveSelectMarker(false, mCurSelectChannel);
                    mFullScreenButton.setBackgroundResource(R.drawable.btn_multi_live_fullscreen);
                    mIsFullScreen = false;
                  }

                changeSurfaceSize();
                changeProgressBarsPosition();
                actionBarInvalidate();
            }
        });
        mCameraSelectMarkerButtonView = mCameraSelectMarkerView.findViewById(R.id.channel_select_marker_button_bg);
        mCameraSelectMarkerBorderView = mCameraSelectMarkerView.findViewById(R.id.channel_select_marker_border);
        frameLayout.addView(mCameraSelectMarkerView);

    }

    private void changeToFullScreen(boolean on) {

        // The same switch as the marker's full-screen button, which also sets the button's checked
        // state, for callers outside a click.
        if(on) {
            fullScreen(multiLiveCameraInfo[mCurSelectChannel].getDecoderIndex());
            moveSelectMarker(true, -1);
            mFullScreenButton.setBackgroundResource(R.drawable.btn_multi_live_shrink_);
            mIsFullScreen = true;
            mFullScreenButton.setChecked(true);
        } else {
            fullScreen(multiLiveCameraInfo[mCurSelectChannel].getDecoderIndex());
            moveSelectMarker(false, mCurSelectChannel);
            mFullScreenButton.setBackgroundResource(R.drawable.btn_multi_live_fullscreen);
            mIsFullScreen = false;
            mFullScreenButton.setChecked(false);
        }
    }

    @Override
    public void addSelectCameraInfo(ArrayList<MultiLiveCameraSelectDialog.SelectedCameraInfo> selectedDevices) {
        // A null or empty selection changes nothing.
        if(null == selectedDevices || 0 == selectedDevices.size()) {
            return;
        }

        int deviceCount = selectedDevices.size();
        String url;
        int channel = -1;
        int displayPosition = -1;
        int addedCameraCount = mCurChannelCount;

        boolean addChannel[] = {false, false, false, false};

        for (int i = 0; i < deviceCount; i++) {
            MultiLiveCameraSelectDialog.SelectedCameraInfo device = selectedDevices.get(i);
            // Each camera takes the first free decoder and the first free slot, and is started
            // natively before the slot is filled.
            url = getLiveUrl(device);
            channel = findEmptyChannel();
            displayPosition = fineEmptyDisplayPosition();

            if(channel != -1) {
                addAndPlay(url, channel, displayPosition);

                multiLiveCameraInfo[displayPosition] = new MultiLiveCameraInfo(
                        device.getType(),
                        device.getModel(),
                        device.getSerialNumber(),
                        url, device.getDeviceName(), channel, displayPosition, device.getlbServerName(), device.getLbHttpPort());

                addChannel[displayPosition] = true;

            }

            // Blocks the calling thread for half a second between cameras.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        }

        if (deviceCount > 0) {

            // The surface is resized when two tiles were showing or will show. Example: one
            // playing plus one added makes 2.
            if ((addedCameraCount == 2) || ((addedCameraCount + deviceCount) == 2)) {
                mHandler.post(new Runnable() {
                    public void run() {
                        changeSurfaceSize();
                    }
                });
            }

            final int finalAddedCameraCount = addedCameraCount;
            // 100 ms later: going from one stream to several restores the action bar space in
            // landscape and selects slot 0; otherwise full screen is left. Spinners appear on each
            // newly filled slot.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    if (finalAddedCameraCount == 1) {
                        if(mCurChannelCount > 1 && getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE) {

                            View space = findViewById(R.id.cloud_liveplay_actionbar_space);
                            space.setVisibility(View.VISIBLE);
                            changeSurfaceSize();
                        }
                        moveSelectMarker(false, 0);
                    } else {
                        if (mIsFullScreen) {
                            mFullScreenButton.setChecked(false);
                            fullScreen(mCurSelectChannel);
                            moveSelectMarker(false, mCurSelectChannel);
                            mFullScreenButton.setBackgroundResource(R.drawable.btn_multi_live_fullscreen);
                            mIsFullScreen = false;
                        }
                    }

                    for(int i = 0; i < 4; i++) {
                        if(addChannel[i]) {
                            addMultiLiveLoadingProgress(i);
                        }
                    }
                }
            }, 100);
        }

        // Runs before the delayed step above, which therefore sees the new count.
        getMultiLiveChannelCount();

    }

    private String getLiveUrl(MultiLiveCameraSelectDialog.SelectedCameraInfo device) {
        String liveUrl;
        String loadBalancerIP = device.getlbServerName();

        String loadBalancerRtmpPort = device.getlbRtmpPort();
        String cameraSerialNumber = device.getSerialNumber();
        int direction = 1;
        // An rtmps URL to the load balancer. The email keeps "@" unescaped, the token is
        // URL-encoded, direction is always 1, and a fixed path segment follows the last parameter.
        liveUrl = "rtmps://" + loadBalancerIP + ":"
                + loadBalancerRtmpPort + "/live?"
                +"email=" + Uri.encode(mCloudCtr.getUserEmail(), "@")
                + "&user_token=" + Uri.encode(mCloudCtr.getUserToken())
                + "&psn=" + cameraSerialNumber
                + "&direction=" + direction
                + "/blackvue";

        return  liveUrl;
    }

    private String getCameraDirectionUrl(String loadBalancerIP, String loadBalancerHttpPort, String cameraSerialNumber, String direction) {
        String url;
        // Uses the same credentials as the live URL; direction is the 1-based value from
        // change_front_rear_camera.
        url = "https://" + loadBalancerIP + ":"
                + loadBalancerHttpPort + "/proc/live_direction?"
                +"email=" + Uri.encode(mCloudCtr.getUserEmail(), "@")
                + "&user_token=" + Uri.encode(mCloudCtr.getUserToken())
                + "&psn=" + cameraSerialNumber
                + "&direction=" + direction;

        return  url;
    }

    private String getLiveAudioUrl(int channel) {
        String liveUrl = multiLiveCameraInfo[channel].getLiveURL();
        // Drops everything from the last "&" (the direction and the trailing segment) and appends
        // "&mode=audio" with the same segment, so the audio session targets the same serial.
        int lastOffset = liveUrl.lastIndexOf("&");
        String common_live_url = new StringBuilder()
                .append(liveUrl.substring(0, lastOffset))
                .append("&mode=") .append("audio")
                .append("/blackvue").toString();
        return  common_live_url;
    }

    private int findEmptyChannel(){
        int cameraCount = multiLiveCameraInfo.length;
        // Marks the decoder indices held by any slot and returns the lowest free one, or -1 when
        // all four are taken. Example: slots holding decoders 0 and 2 give 1.
        boolean[] decoderIndex = {false, false, false, false,};

        for (int i = 0; i < multiLiveCameraInfo.length; i++) {
            if (multiLiveCameraInfo[i] != null) {
                int index = multiLiveCameraInfo[i].getDecoderIndex();
                if (index >= 0 && index < 4) {
                    decoderIndex[index] = true;
                }
            }
        }

        for (int i = 0; i < cameraCount; i++) {
            if (!decoderIndex[i]) {
                return i;
            }
        }

        return  -1;
    }

    private int fineEmptyDisplayPosition(){
        for(int i=0; i<multiLiveCameraInfo.length; i=i+1){
            // Returns the first slot that is empty or has no URL, or -1 when all four play.
            if( multiLiveCameraInfo[i] == null ||          multiLiveCameraInfo[i].getLiveURL() == null ||        multiLiveCameraInfo[i].getLiveURL().isEmpty() ) {
                return i;
            }
        }
        return -1;
    }



    private int getEmptyChannelCount(){
        int emptyChannelCount =0;
        for(int i=0; i<multiLiveCameraInfo.length; i=i+1){
            // Counts slots with the same test fineEmptyDisplayPosition uses.
            if( multiLiveCameraInfo[i] == null ||          multiLiveCameraInfo[i].getLiveURL() == null ||        multiLiveCameraInfo[i].getLiveURL().isEmpty() ) {
                emptyChannelCount ++;
            }
        }
        return emptyChannelCount;
    }

    private void getMultiLiveChannelCount(){
        mCurChannelCount =0;
        for(int i=0; i<multiLiveCameraInfo.length; i=i+1){
            // The same test, inverted.
            if( multiLiveCameraInfo[i] != null &&         multiLiveCameraInfo[i].getLiveURL() != null &&        !multiLiveCameraInfo[i].getLiveURL().isEmpty() ) {
                mCurChannelCount++;
            }
        }
    }

    private void clearMultiLiveCameraInfo(){
        for(int i=0; i<multiLiveCameraInfo.length; i=i+1){
            // Drops every slot in the array all instances share.
            multiLiveCameraInfo[i] = null;
        }
    }

    private void moveSelectMarker(boolean isChannelRemove, int channel){

        // Every call restarts the 5-second hide of the marker buttons; with one slot nothing else
        // happens.
        startCameraSelectMarkerHideTimer();
        if(mCurChannelCount > 1 ) {

            final int fullWidth = mPreview.getWidth();
            final int fullHeight = mPreview.getHeight();

            int width = fullWidth;
            int height = fullHeight;
            int markerX=0;
            int markerY=0;
            // Channel -1 or a true first argument (full screen): the marker spans the whole
            // preview without its border, and only the buttons show.
            if (channel == -1 || isChannelRemove) {
                // Marker covers the whole preview, without the border
                ViewGroup.LayoutParams markerParams;
                markerParams = mCameraSelectMarkerView.getLayoutParams();
                markerParams.width = width;
                markerParams.height = height;
                mCameraSelectMarkerView.setLayoutParams(markerParams);
                mCameraSelectMarkerView.setX(markerX);
                mCameraSelectMarkerView.setY(markerY);
                mCameraSelectMarkerView.requestLayout();
                mCameraSelectMarkerView.setVisibility(View.VISIBLE);
                mCameraSelectMarkerBorderView.setVisibility(View.GONE);
                mCameraSelectMarkerButtonView.setVisibility(View.VISIBLE);
            } else if (multiLiveCameraInfo[channel] != null && multiLiveCameraInfo[channel].getLiveURL() != null && !multiLiveCameraInfo[channel].getLiveURL().isEmpty()) {

                mCameraSelectMarkerView.setVisibility(View.VISIBLE);
                mCameraSelectMarkerBorderView.setVisibility(View.VISIBLE);
                mCameraSelectMarkerButtonView.setVisibility(View.VISIBLE);

                // The tile drawn here also becomes the selected slot.
                mCurSelectChannel = channel;
                // Tile geometry matches the touch mapping in onCreate. Example with 4 slots on
                // 1080x608: slot 3 is 540x304 at (540, 304).
                if(mCurChannelCount == 2){
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !(mMapContainerView.isShown())) {
                        if (channel == 0) {

                        } else if (channel == 1) {
                            markerY = height / 2;
                        }
                        height = height / 2;

                    }else{


                        if (channel == 0) {

                        } else if (channel == 1) {
                            markerX = width / 2;
                        }
                        width = width / 2;
                    }


                }else {

                    if (channel == 0) {

                    } else if (channel == 1) {
                        markerX = width / 2;
                    } else if (channel == 2) {
                        markerY = height / 2;
                    } else if (channel == 3) {
                        markerX = width / 2;
                        markerY = height / 2;
                    }

                    width = width / 2;
                    height = height / 2;

                    PTA_Application.log("i", "PTASDLRenderMultiChannel", "PTASDLRenderMultiChannel  app " + fullWidth + "   " + fullHeight);

                }

                ViewGroup.LayoutParams markerParams;
                markerParams = mCameraSelectMarkerView.getLayoutParams();
                markerParams.width = width;
                markerParams.height = height;
                mCameraSelectMarkerView.setLayoutParams(markerParams);
                mCameraSelectMarkerView.setX(markerX);
                mCameraSelectMarkerView.setY(markerY);
                mCameraSelectMarkerView.requestLayout();
            }

            // Spinners follow the new layout.
            changeProgressBarsPosition();
        }

    }

    private void startCameraSelectMarkerHideTimer(){
        if(cameraSelectMarkerHideTimer!=null){
            cameraSelectMarkerHideTimer.cancel();
            cameraSelectMarkerHideTimer = null;
        }

        // Hides the marker button after 5 seconds
        TimerTask cameraHide = new TimerTask(){
            @Override
            public void run(){
                if(cameraSelectMarkerHideTimer !=null){
                    cameraSelectMarkerHideTimer.cancel();
                    cameraSelectMarkerHideTimer = null;
                }

                // Hides the buttons, and in landscape with several slots also the under menu.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCameraSelectMarkerButtonView.setVisibility(View.GONE);
                        if(mCurChannelCount >1 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
                            mUnderMenu.setVisibility(View.GONE);
                    }
                });

            }
        };
        // The task cancels its own timer on its first run, so despite the 20-second period it
        // fires once, 5 seconds after scheduling.
        cameraSelectMarkerHideTimer = new Timer();
        cameraSelectMarkerHideTimer.schedule(cameraHide,5000,20000);
    }

    private void stopCameraSelectMarkerHideTimer(){
        if(cameraSelectMarkerHideTimer!=null){
            cameraSelectMarkerHideTimer.cancel();
            cameraSelectMarkerHideTimer = null;
        }
    }

    private void removeSelectChannel(final int channel){
        final int removeChannel = channel;


        // Empty slots are ignored.
        if (multiLiveCameraInfo[removeChannel] == null || multiLiveCameraInfo[removeChannel].getLiveURL() == null || multiLiveCameraInfo[removeChannel].getLiveURL().isEmpty())
            return;
        mCameraSelectMarkerView.setVisibility(View.GONE);


        // Full screen is left first, so the remaining tiles show again.
        if (mIsFullScreen) {
            fullScreen(0);
            mFullScreenButton.setChecked(false);
            mFullScreenButton.setBackgroundResource(R.drawable.btn_multi_live_fullscreen);
            mIsFullScreen = false;
        }

        // The spinner and the decoder are removed before the slot is cleared and the count
        // recomputed.
        removeMultiLiveLoadingProgress(multiLiveCameraInfo[removeChannel].getDecoderIndex());

        removePlay(multiLiveCameraInfo[removeChannel].getDecoderIndex());
        multiLiveCameraInfo[removeChannel] = null;
        getMultiLiveChannelCount();

        changeSurfaceSize();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                moveSelectMarker(false, 0);

            }
        }, 100);

        // Shift the remaining channels down to fill the gap
        for(int s = removeChannel+1; s<4; s++){
            // Higher slots move down one place, and the native side gets each one's new display
            // position; spinners move with them. Example: removing slot 1 of three moves slot 2 to
            // 1 and leaves slots 2 and 3 empty.
            multiLiveCameraInfo[s-1] = multiLiveCameraInfo[s];
            if(multiLiveCameraInfo[s] !=null)
                changeDisplayPosition(multiLiveCameraInfo[s].getDecoderIndex(), s-1);
            mProgressBars[s-1] = mProgressBars[s];
        }
        multiLiveCameraInfo[3] = null;
        mProgressBars[3] = null;

        // Selection, GPS and the action bar return to slot 0, and slot 0's decoder gets audio 300
        // ms later.
        changeGPSChannel(mIsFullScreen,0);
        changeActionBarMode(mIsFullScreen,0);


        if(mCurChannelCount ==1) mCameraSelectMarkerView.setVisibility(View.GONE);

        mCurSelectChannel =0;

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openAudio(multiLiveCameraInfo[0].getDecoderIndex());
                mCurAudioChannel =0;


            }
        },300);

    }


    private void changeGPSChannel(boolean isFullScreen, int channel){
        if(!isFullScreen){
            // An empty slot, or full-screen mode, leaves GPS where it is.
            if(multiLiveCameraInfo[channel] == null || multiLiveCameraInfo[channel].getLiveURL() == null || multiLiveCameraInfo[channel].getLiveURL().isEmpty())
                return;

            // The old marker goes, so the next fix for the new serial creates one with that
            // camera's icons.
            if(markerData !=null) {
                markerData.stopEventTimer();
                markerData.DeleteMarker();
            }
            markerData = null;

            mMyCamera = multiLiveCameraInfo[channel].getCameraType() == MultiLiveCameraInfo.CAMERA_TYPE_MY;
            mGPSChannelSerial = multiLiveCameraInfo[channel].getSerialNum();
            // Requests the new serial's range data and points native GPS at its decoder.
            startLiveGpsDataTimer(multiLiveCameraInfo[channel].getSerialNum());
            gpsChannel(multiLiveCameraInfo[channel].getDecoderIndex());



        }

    }


    private void changeActionBarMode(boolean isFullScreen, int channel){

        if(!isFullScreen) {
            if(multiLiveCameraInfo[channel] == null) return;

            // The bar is rebuilt only when the camera type changes: own cameras get the mic, and
            // bookmarked ones get a new bookmark action with the mic hidden.
            if(mActionBarType != multiLiveCameraInfo[channel].getCameraType()){
                mActionBarType = multiLiveCameraInfo[channel].getCameraType();

                if(mBookmarkAction != null){
                    mActionBar.removeAction(mBookmarkAction);
                }

                if(multiLiveCameraInfo[channel].getCameraType() == MultiLiveCameraInfo.CAMERA_TYPE_MY){
                    mActionBar.showAction(mMicOnOffAction,View.VISIBLE);
                    mActionBar.toggleAction(mMicOnOffAction,false, true);

                }else if(multiLiveCameraInfo[channel].getCameraType() == MultiLiveCameraInfo.CAMERA_TYPE_BOOKMARK) {
                    mActionBar.showAction(mMicOnOffAction, View.GONE);

                    mBookmarkAction = new bookmarkAction();
                    mActionBar.addAction(mBookmarkAction);

                    initBookmarkActionButton(mBookmarkAction, channel);
                }
            } else {
                // With the same type, a bookmarked camera's toggle and serial are refreshed for
                // the new slot.
                if(multiLiveCameraInfo[channel].getCameraType() == MultiLiveCameraInfo.CAMERA_TYPE_BOOKMARK){
                    initBookmarkActionButton(mBookmarkAction, channel);
                }
            }

            mActionBar.setTitle(multiLiveCameraInfo[channel].getDeviceName());
        }

    }


    private void initBookmarkActionButton(bookmarkAction action, int channel){
        // The toggle shows whether the stored bookmark list holds this serial; later taps act on
        // this serial.
        boolean bookmakred = BookmarkCameraListManager.getBookmarkCameraListManager(this).isBookmarkedCamera(multiLiveCameraInfo[channel].getSerialNum());
        mActionBar.toggleAction(mBookmarkAction,bookmakred, true);
        mBookmarkAction.setBookmarkCameraSerial(multiLiveCameraInfo[channel].getSerialNum());
    }


    private  void addMultiLiveLoadingProgress(final int channel){
        // A spinner over a slot that is still loading; it is stored by slot and removed when the
        // decoder reports its start.
        FrameLayout progress = (FrameLayout)getLayoutInflater().inflate(R.layout.progress_loading, null);
        progress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });
        progress.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout bg = (FrameLayout)findViewById(R.id.layout_cloud_liveplay_bg);
        bg.addView(progress);
        mProgressBars[channel] = progress;
        setProgressBarsPosition(channel);
    }

    /**
     * Takes a decoder index and finds the slot playing it; an unknown decoder changes nothing.
     */
    private void removeMultiLiveLoadingProgress(int decoderIndex){
        int channel =-1;
        for(int i=0; i<multiLiveCameraInfo.length;i++){
            if(multiLiveCameraInfo[i] != null && multiLiveCameraInfo[i].getDecoderIndex() == decoderIndex){
                channel = i;
                break;
            }
        }

        if(channel !=-1){
            FrameLayout bg = (FrameLayout)findViewById(R.id.layout_cloud_liveplay_bg);
            bg.removeView(mProgressBars[channel]);
            mProgressBars[channel] =null;
            Log.i("SDLActivity", "removeMultiLiveLoadingProgress    " + channel);
        }
    }

    private void changeProgressBarsPosition(){
        int maxChannel = mProgressBars.length;
        for(int i=0; i<maxChannel; i++){
            if(mProgressBars[i] !=null) {
                setProgressBarsPosition(i);
            }
        }
    }
    private void setProgressBarsPosition(int channel){
        // Tiled view: each spinner covers its tile. Full screen: only the selected slot's spinner
        // shows, over the whole preview, and the rest are hidden.
        if(mCurChannelCount > 1) {
            int width = mPreview.getWidth();
            int height = mPreview.getHeight();
            int x = 0;
            int y = 0;

            if (!mIsFullScreen) {
                if(mCurChannelCount == 2){
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !(mMapContainerView.isShown())) {
                        if (channel == 0) {

                        } else if (channel == 1) {
                            y = height / 2;
                        }
                        height = height / 2;

                    }else{
                        if (channel == 0) {

                        } else if (channel == 1) {
                            x = width / 2;
                        }
                        width = width / 2;
                    }
                }else {
                    if (channel == 0) {

                    } else if (channel == 1) {
                        x = width / 2;
                    } else if (channel == 2) {
                        y = height / 2;
                    } else if (channel == 3) {
                        x = width / 2;
                        y = height / 2;
                    }

                    width = width / 2;
                    height = height / 2;
                }
                ViewGroup.LayoutParams params;
                params = mProgressBars[channel].getLayoutParams();
                params.width = width;
                params.height = height;
                mProgressBars[channel].setLayoutParams(params);
                mProgressBars[channel].setX(x);
                mProgressBars[channel].setY(y);
                mProgressBars[channel].requestLayout();
                mProgressBars[channel].setVisibility(View.VISIBLE);
            }else{

                if(channel == mCurSelectChannel){
                    ViewGroup.LayoutParams params;
                    params = mProgressBars[channel].getLayoutParams();
                    params.width = width;
                    params.height = height;
                    mProgressBars[channel].setLayoutParams(params);
                    mProgressBars[channel].setX(x);
                    mProgressBars[channel].setY(y);
                    mProgressBars[channel].requestLayout();
                    mProgressBars[channel].setVisibility(View.VISIBLE);
                }else{
                    mProgressBars[channel].setVisibility(View.GONE);
                }
            }

        }
    }

    private void actionBarInvalidate(){
        // A manual invalidate is done only up to Android 4.4.
        if(Build.VERSION.SDK_INT <=Build.VERSION_CODES.KITKAT){
            mActionBar.invalidate();
        }
    }

    // Moves the audio to the given decoder when it belongs to the selected channel
    private void checkAudioOpen(int decoderIndex){
        int channel =-1;
        for(int i=0; i<multiLiveCameraInfo.length;i++){
            if(multiLiveCameraInfo[i] != null && multiLiveCameraInfo[i].getDecoderIndex() == decoderIndex){
                channel = i;
                break;
            }
        }

        if(channel !=-1){
            // Applies only to the selected slot while audio is elsewhere; the old decoder's audio
            // is closed and the new one opened 300 ms later.
            if(mCurSelectChannel == channel && mCurAudioChannel != channel){
                int audioChannel = channel;
                int nowAudioDecoderIndex =      decoderIndex;
                int oldAudioDecoderIndex=       multiLiveCameraInfo[mCurAudioChannel].getDecoderIndex();

                closeAudio(oldAudioDecoderIndex);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openAudio(nowAudioDecoderIndex);
                        mCurAudioChannel = audioChannel;
                    }
                }, 300);
            }
        }
    }

    public void autoRestartMultiLive(){
        mCurChannelCount = 0;

        // Counts occupied slots and renumbers decoders to equal their slot index. Occupied slots
        // must run contiguously from 0, since slots 1..count-1 are read below.
        for(int i=0; i<multiLiveCameraInfo.length; i++){
            if(multiLiveCameraInfo[i] !=null){
                mCurChannelCount ++;
                multiLiveCameraInfo[i].setDecoderIndex(i);
            }
        }
        // With one stream, nativeInit already plays slot 0.
        if(mCurChannelCount <= 1) return;


        int channel =0;
        boolean[] addChannel = {true, false, false, false};
        // Slot 0 is already playing, so decoders start from 1, each with its slot as display
        // position.
        for(int i=1; i<mCurChannelCount; i++){
            addAndPlay(multiLiveCameraInfo[i].getLiveURL(), multiLiveCameraInfo[i].getDecoderIndex(), i);
            addChannel[i] = true;
        }


        // Blocks the calling thread for half a second before resizing.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {

        }

        if(mCurChannelCount > channel){
            // channel is 0, so the extra posted resize happens only for exactly two streams.
            if(channel + mCurChannelCount ==2){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        changeSurfaceSize();
                    }
                });
            }

            changeSurfaceSize();

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if(mIsFullScreen){
                        mFullScreenButton.setChecked(false);
                        fullScreen(mCurSelectChannel);
                        moveSelectMarker(false,mCurSelectChannel);

                        mFullScreenButton.setBackgroundResource(R.drawable.btn_multi_live_fullscreen);
                        mIsFullScreen = false;

                    }
                    // addChannel[0] is set as well, so slot 0 gets a spinner along with the
                    // restarted ones.
                    for(int i=0; i<addChannel.length; i++){
                        if(addChannel[i] == true) addMultiLiveLoadingProgress(i);
                    }
                }
            },100);

        }

        getMultiLiveChannelCount();
    }

    /**
     * Plain holder for a label, an icon name and a position.
     */
    public class GPSMarker {
        private String mLabel;
        private Double mLatitude;
        private Double mLongitude;
        private String mIcon;
        public GPSMarker(String label, String icon, Double latitude, Double longitude) {
            mLabel = label;
            mLatitude = latitude;
            mLongitude = longitude;
            mIcon = icon;
        }
        public void setPosition(Double latitude, Double longitude) {
            mLatitude = latitude;
            mLongitude = longitude;
        }
        public String getmLabel(){
            return mLabel;
        }
        public void setmLabel(String strLabel){
            mLabel = strLabel;
        }
        public String getmIcon(){
            return mIcon;
        }
        public void setmIcon(String strIcon){
            mIcon = strIcon;
        }
        public Double getmLatitude(){
            return mLatitude;
        }
        public void setmLatitude(Double strLatitude){
            mLatitude = strLatitude;
        }
        public Double getmLongitude(){
            return mLongitude;
        }
        public void setmLongitude(Double strLongitude){
            mLongitude = strLongitude;
        }
    }

    /**
     * The marker of the GPS channel with its last speed, angle and mode, plus the flashing state
     * used when a push event arrives.
     */
    class MarkerData {
        Marker googleMapmarker;
        /**
         * -100 differs from any real speed, so the first setSpeedAndAngle always redraws.
         */
        float speed_knots = -100;
        float angle_degree = 0;
        String serial = "";
        boolean eventHappen = false;
        /**
         * Marker kind shown on odd flash ticks; starts as manual (3).
         */
        int eventType = 3;
        int gpsMode;
        int eventCount = 0;
        Timer eventTimer = null;
        Handler handler = new Handler();
        boolean userBaiduMap = false;
        Bitmap markerBitmap = null;          // Marker正常時Bitmap
        boolean eventTimerStarted = false;
        boolean mMarkerRepeatTimerStart = true; // 入場或出場事件時設為 false

        public MarkerData(Marker googleMapMarker, float speed_knots, float angle_degree, String serial, Bitmap markerBitmap, String GPSMode) {
            this.googleMapmarker = googleMapMarker;
            this.speed_knots = speed_knots;
            this.angle_degree = angle_degree;
            this.serial = serial;
            this.markerBitmap = markerBitmap;
            // The mode string must be numeric; Integer.valueOf throws on anything else.
            this.gpsMode = Integer.valueOf(GPSMode);

            userBaiduMap = false;
            this.markerBitmap = markerBitmap;
        }
        public Marker getGoogleMapMarker() {
            return googleMapmarker;
        }

        /**
         * Removes the map marker and recycles its initial bitmap.
         */
        public void DeleteMarker() {
            if (googleMapmarker != null){
                googleMapmarker.remove();
            }

            if (markerBitmap != null) {
                markerBitmap.recycle();
                PTA_Application.log("i", "SDLActivity",
                        "MarkerData Delete Bitmap   " + serial );
            }
        }
        public void setMarkerPosition(double Latitude, double Longitude) {
            if (!userBaiduMap) {
                LatLng position = new LatLng(Latitude, Longitude);
                googleMapmarker.setPosition(position);
            }
        }
        public void setSpeedAndAngle(float speed_knots, float angle_degree, String GPSMode) {
            // Redraws only when speed, angle or mode changed; speed and angle are stored in every
            // case.
            if ( (this.speed_knots != speed_knots) || (this.angle_degree != angle_degree) || (gpsMode != Integer.valueOf(GPSMode)) ) {
                int GPSModeValue = Integer.valueOf(GPSMode);
                // While eventHappen is set, the icon and stored mode are left alone; a new bitmap
                // is recycled once it has been set.
                if (!eventHappen) { // 沒有Event才會改Marker icon
                    Bitmap normal_marker = null;
                    if (mMyCamera) {
                        if(GPSModeValue == 1) {
                            normal_marker = makeMarkerBitmap(1, speed_knots, angle_degree, mSpeedUnit);
                        }
                        else {
                            normal_marker = makeMarkerBitmap(0, speed_knots, angle_degree, mSpeedUnit);
                        }
                    } else {
                        if(GPSModeValue == 1) {
                            normal_marker = makeMarkerBitmap(11, speed_knots, angle_degree, mSpeedUnit);
                        }
                        else {
                            normal_marker = makeMarkerBitmap(10, speed_knots, angle_degree, mSpeedUnit);
                        }
                    }

                    if (normal_marker != null) {
                        setIcon(normal_marker, false);//設定新的icon
                    }
                    if (normal_marker != null) {
                        normal_marker.recycle();
                    }
                    gpsMode =  GPSModeValue;
                }
                this.speed_knots = speed_knots;
                this.angle_degree = angle_degree;
            }
        }
        public float getSpeed() { return speed_knots; }

        public float getAngle() { return angle_degree; }

        public String getSerial() {
            return serial;
        }

        public boolean isEventHappen() {
            return eventHappen;
        }

        public int getGpsMode() { return gpsMode; }

        private void setIcon(Bitmap bitmap, boolean autoShowInfo) {
            if (!userBaiduMap) {
                BitmapDescriptor markNodeIconDescription = BitmapDescriptorFactory.fromBitmap(bitmap);
                if ((markNodeIconDescription != null) && (googleMapmarker != null)) {
                    googleMapmarker.setIcon(markNodeIconDescription);
                    if(autoShowInfo){
                        googleMapmarker.showInfoWindow();
                    }
                }
            }
        }

        /**
         * Alarm names map to marker kinds: both parking alarms use 4, and an unknown name keeps
         * the previous kind.
         */
        public void setEventHappen(boolean happen, String event) {
            eventHappen = happen;
            if(event.compareTo("ALARM_MANUAL")==0) {//手動錄影
                eventType = 3 ;
            }else if(event.compareTo("ALARM_PARKING")==0){//停車事件
                eventType = 4 ;
            }else if(event.compareTo("ALARM_PARK_EVENT")==0){//停車事件
                eventType = 4 ;
            }else if(event.compareTo("ALARM_EVENT")==0){//EVENT 事件
                eventType = 6 ;
            }else if(event.compareTo("ALARM_SPEED")==0){//超速
                eventType = 7 ;
            }else if(event.compareTo("ALARM_PARK_OUT")==0){//出場
                eventType = 8 ;
            }else if(event.compareTo("ALARM_PARK_IN")==0){//入場
                eventType = 9 ;
            }
            // The count restarts for every event.
            mMarkerRepeatTimerStart = true;
            increaseEventCount(true);

            // The first event starts a 1-second timer; an event that arrives while it runs only
            // restarts the count.
            if (eventTimer == null) {
                // 每秒交替顯示正常與事件Marker，計數結束後回到正常Marker
                final TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // Ticks 1 to 20 alternate: odd ticks show the event icon and even ones the
                        // normal icon. Tick 21 returns -1, stops the timer and restores the normal
                        // icon, about 21 seconds in.
                        int count = increaseEventCount(false);
                        if (count == -1) {
                            eventTimer.cancel();
                            eventTimer = null;

                            Bitmap normal_marker = null;
                            if (getOuterActivity().mMyCamera) {
                                if(getGpsMode() == 1) {
                                    normal_marker = getOuterActivity().makeMarkerBitmap(1, getSpeed(), getAngle(), mSpeedUnit);
                                }
                                else {
                                    normal_marker = getOuterActivity().makeMarkerBitmap(0, getSpeed(), getAngle(), mSpeedUnit);
                                }
                            } else {
                                if(getGpsMode() == 1) {
                                    normal_marker = getOuterActivity().makeMarkerBitmap(11, getSpeed(), getAngle(), mSpeedUnit);
                                }
                                else {
                                    normal_marker = getOuterActivity().makeMarkerBitmap(10, getSpeed(), getAngle(), mSpeedUnit);
                                }
                            }

                            if (normal_marker != null) {
                                Bitmap finalDesiredIcon = normal_marker;
                                handler.post(new Runnable() {
                                        @Override
                                        public void run () {
                                            setIcon(finalDesiredIcon, false);
                                            finalDesiredIcon.recycle();
                                        }
                                });
                            }

                        }else {
                            Bitmap event_marker =null;
                            if (count % 2 == 0) {
                                if (mMyCamera) {
                                    if(getGpsMode() == 1) {
                                        event_marker = getOuterActivity().makeMarkerBitmap(1, getSpeed(), getAngle(), mSpeedUnit);
                                    }
                                    else {
                                        event_marker = getOuterActivity().makeMarkerBitmap(0, getSpeed(), getAngle(), mSpeedUnit);
                                    }
                                } else {
                                    if(getGpsMode() == 1) {
                                        event_marker = getOuterActivity().makeMarkerBitmap(11, getSpeed(), getAngle(), mSpeedUnit);
                                    }
                                    else {
                                        event_marker = getOuterActivity().makeMarkerBitmap(10, getSpeed(), getAngle(), mSpeedUnit);
                                    }
                                }
                            } else {
                                /* 停車事件且 GPS 模式不為 1 時使用 6 號Marker */
                                if ((eventType == 4) && (getGpsMode() != 1)){
                                    // A parking event while not parked shows kind 6 instead of 4.
                                    event_marker = getOuterActivity().makeMarkerBitmap(6, getSpeed(), getAngle(), mSpeedUnit);
                                } else {
                                    event_marker = getOuterActivity().makeMarkerBitmap(eventType, getSpeed(), getAngle(), mSpeedUnit);
                                }

                                if ((eventType == 9) || (eventType == 8)) {
                                    mMarkerRepeatTimerStart = false;
                                }
                            }

                            if (event_marker != null) {
                                Bitmap finalDesiredIcon1 = event_marker;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If the timer stopped between building and posting an
                                        // icon, the icon is not shown.
                                        if(eventTimerStarted == false) { /* timer already stopped: do not set the marker */
                                            return;
                                        }
                                        setIcon(finalDesiredIcon1, true);
                                        finalDesiredIcon1.recycle();
                                    }
                                });
                            }
                        }
                    }
                };

                if(mMarkerRepeatTimerStart == true) {
                    eventTimer = new Timer();
                    eventTimer.schedule(task, 1000, 1000 );
                    eventTimerStarted = true;
                }
            } else {
                eventCount = 0;
            }
        }

        /**
         * A reset, or passing 20, clears the count and the event flag and returns -1; otherwise
         * the new count is returned.
         */
        public int increaseEventCount(boolean bReset) {
            if (bReset) {
                eventCount = 0;
                eventHappen = false;
                return -1;
            }

            eventCount++;
            if (eventCount > 20) {
                eventCount = 0;
                eventHappen = false;
                return -1;
            }
            return eventCount;
        }

        public void stopEventTimer() {
            // Pending icon posts see eventTimerStarted false and are dropped.
            eventTimerStarted = false;
            if(eventTimer != null){
                eventTimer.cancel();
                eventTimer = null;
            }
        }

        final SDLActivity getOuterActivity() {
            return SDLActivity.this;
        }
    }

	/**
	 * Handles native reports on the UI thread; most branches change views or end the screen.
	 */
	protected class SDLCommandHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after a pause are dropped.
			if (mIsResume == false) {
				return;
			}

			if (getContext() == null) {
				return;
			}

			// arg1 holds the command code, arg2 its parameter and obj extra data.
			switch (msg.arg1) {
				case 3:
					PTA_Application.log("d", "SDLActivity", "COMMAND_TEXTEDIT_HIDE");
					break;
				case 1:
					PTA_Application.log("d", "SDLActivity", "COMMAND_CHANGE_TITLE");
					break;
				case 9002:
					PTA_Application.log("d", "SDLActivity", "COMMAND_ERROR_STATUS");
					// arg2 packs the request type (tens) and the decoder index (units)
					int errorStr = msg.arg2;
					// Example: 92 splits into kind 9 and decoder 2, and the slot playing that
					// decoder is searched for.
					int errorMessage = errorStr / 10;
					int createIndex = errorStr % 10;
					int createIndex2 = 0;

					// Kind 9, a stream that ended. With one stream the screen ends with a
					// disconnect message, or a no-network one when offline; with several, only
					// that slot is removed, with a toast.
					if (errorMessage == 9) {
						for (createIndex2 = 0; createIndex2 < multiLiveCameraInfo.length; createIndex2++) {
							if (multiLiveCameraInfo[createIndex2] != null
									&& multiLiveCameraInfo[createIndex2].getDecoderIndex() == createIndex) {
								break;
							}
						}
						if (createIndex2 == multiLiveCameraInfo.length) {
							createIndex2 = -1;
						}
						if (createIndex2 != -1) {
							if (mCurChannelCount == 1) {
								mIntent = new Intent();
								String errorMsgkor = getString(R.string.cloud_disconnected_alarm);
								int errorType = AVERROR_CAMERA_DISCONNECT;
								if (!PTA_Application.isOnline()) {
									errorMsgkor = getString(R.string.not_in_network);
									errorType = AVERROR_MOBILE_DISCONNECT;
								}
								mIntent.putExtra(LIVE_ERROR_MSG, errorMsgkor);
								mIntent.putExtra(LIVE_ERROR_TYPE, errorType);

								setResult(SDLACTIVITY_RESULT, mIntent);
								mHandler.removeCallbacks(liveError);
								destroyCustomProgress();
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										back();
									}
								});
								return;
							}
							int createIndex3 = createIndex2;
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									removeSelectChannel(createIndex3);
									removeMultiLiveLoadingProgress(createIndex);
									mLiveStartedDecoderIndex[createIndex] = false;
									PTA_Application
											.showCustomToast(SDLActivity.this,
													getString(R.string.cloud_disconnected_alarm),
													1)
											.show();
								}
							});
						}
						return;
					}
					// Kind 10 carries an error code in obj. Known codes pick the message and type;
					// any other code keeps the generic play error.
					if (errorMessage == 10) {
						int ret = (int) msg.obj;
						String errorMsgkor = getString(R.string.live_play_error_msg);
						int errorType = 0;
						if (ret == -1381258232) {
							errorMsgkor = getString(R.string.live_play_error_msg);
							errorType = AVERROR_STREAM_NOT_FOUND;
						} else if (ret == -1213419256) {
							errorMsgkor = getString(R.string.no_share_camera);
							errorType = 0;
						} else if (ret == -1414352120) {
							errorMsgkor = getString(R.string.live_limit_error_msg)
									+ getString(R.string.check_account_details);
							errorType = AVERROR_LIMIT_ERR;
						} else if (ret == -1213481464) {
							errorMsgkor = getString(R.string.auth_error_msg);
							errorType = AVERROR_AUTH_ERR;
						} else if (ret == -1380275192) {
							errorMsgkor = getString(R.string.error_server_error);
						} else if (ret == -1447120632) {
							errorMsgkor = getString(R.string.error_server_error);
						}
						// One stream, or the authentication code, ends the screen with the error
						// result; otherwise only the failing slot goes.
						if (mCurChannelCount == 1 || ret == -1213481464) {
							mIntent = new Intent();

							mIntent.putExtra(LIVE_ERROR_MSG, errorMsgkor);
							mIntent.putExtra(LIVE_ERROR_TYPE, errorType);
							setResult(SDLACTIVITY_RESULT, mIntent);
							mHandler.removeCallbacks(liveError);
							destroyCustomProgress();
							back();
						} else {
							for (createIndex2 = 0; createIndex2 < multiLiveCameraInfo.length; createIndex2++) {
								if (multiLiveCameraInfo[createIndex2] != null
										&& multiLiveCameraInfo[createIndex2].getDecoderIndex() == createIndex) {
									break;
								}
							}
							if (createIndex2 == multiLiveCameraInfo.length) {
								createIndex2 = -1;
							}
							if (createIndex2 != -1) {
								removeSelectChannel(createIndex2);
								removeMultiLiveLoadingProgress(createIndex);
								mLiveStartedDecoderIndex[createIndex] = false;
							}
						}
					} else {
						// Any other kind ends the screen with the play error when it carries data.
						if (msg.obj != null) {
							mHandler.removeCallbacks(liveError);
							destroyCustomProgress();
							PTA_Application.showCustomToast(SDLActivity.this, getString(R.string.live_play_error_msg),
									1).show();
							back();
						}
					}
					break;
				case 9001:
					PTA_Application.log("d", "SDLActivity", "COMMAND_DURATION_STATUS");
					destroyCustomProgress();

					// The first start cancels the 30-second error and starts the stall watchdog
					// once. Then the decoder named by obj loses its spinner, is marked started and
					// may take audio.
					if (msg.obj != null) {

						mHandler.removeCallbacks(liveError);
						if (mDataCallBackCheckTimer == null) { // livePlay Start
							startDataCallBackCheckTimer();
						}
					}
					Log.i("SDLActivity",
							"removeMultiLiveLoadingProgress   COMMAND_DURATION_STATUS   " + ((int) msg.obj + ""));
					removeMultiLiveLoadingProgress((int) msg.obj);
					mLiveStartedDecoderIndex[(int) msg.obj] = true;
					checkAudioOpen((int) msg.obj);
					break;
				case 9005:
					// msg.getWhen() is the uptime in milliseconds at which the message was due;
					// the watchdog only checks it for change.
					mDataCallBackTime[(int) msg.obj] = msg.getWhen();
					Log.e("SDLActivity", "COMMAND_DATA_CALLBACK     " + msg.getWhen());
					break;
				case 10:
					PTA_Application.log("e", "SDLActivity", "P_ERR_ERRNO");
					// Only the code that the error branch maps to AVERROR_STREAM_NOT_FOUND ends
					// the screen here.
					if (msg.arg2 == -1381258232) {
						mHandler.removeCallbacks(liveError);
						destroyCustomProgress();
						PTA_Application.showCustomToast(SDLActivity.this, getString(R.string.live_play_error_msg),
								1).show();
						back();
					}
					break;

			}
		}
	}

	/**
	 * Opens the talk popup; talking starts from the popup's own button.
	 */
	private class micOnOffAction extends ActionBar.AbstractAction {
		public micOnOffAction() {
			super(R.drawable.img_mic_off, R.drawable.img_mic_off, R.drawable.img_mic_on, R.drawable.img_mic_on, true);
		}

		@Override
		public void performAction(View view) {
			showTwoWayVoiceCommunicationPopup();
		}
	}

	private class bookmarkAction extends ActionBar.AbstractAction
	{
		private String mBookmarkCameraSerial = "";

		public bookmarkAction()
		{
			super(R.drawable.btn_bookmark_off, R.drawable.btn_bookmark_off, R.drawable.btn_bookmark_on, R.drawable.btn_bookmark_on, true);
		}

		public void setBookmarkCameraSerial(final String serial)
		{
			mBookmarkCameraSerial = serial;
		}

		@Override
		public void performAction(View view)
		{
			// With the toggle on, the camera is added. With it off, removal is confirmed first,
			// and cancel turns the toggle back on.
			if (mBookmarkAction.getToggleStatus())
			{
				mCloudCtr.addBookmarkCamera(mBookmarkCameraSerial);
			}
			else
			{
				View.OnClickListener goTo = new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The progress shows once removal is confirmed and goes away with the
						// result.
						createCustomProgress("", getResources().getString(R.string.please_wait));
						mCloudCtr.removeBookmarkCamera(mBookmarkCameraSerial);
					}
				};

				View.OnClickListener cancel = new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						mActionBar.toggleAction(mBookmarkAction, true, true);
					}
				};

				String msgRemoveFromBookmarks = getString(R.string.remove_from_bookmarks);
				CustomDialog customDialog = new CustomDialog(SDLActivity.this, R.drawable.dinfo, "",
						msgRemoveFromBookmarks, goTo, cancel);
				customDialog.show();
			}
		}
	}

	private class HomeAction extends ActionBar.AbstractAction
	{
		public HomeAction()
		{
			super(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
		}

		@Override
		public void performAction(android.view.View view)
		{
			// In full screen the back button returns to the tiles; otherwise GOTO 15 is returned
			// and the screen left, as with the back key.
			if (mIsFullScreen == true)
			{
				changeToFullScreen(false);
				changeSurfaceSize();
				actionBarInvalidate();

			} else
			{
				Intent intent = new Intent();
				intent.putExtra("GOTO", 15);
				setResult(999, intent);

				back();
			}

		}
	}

	private class cameraCloudConnectDisplayAction extends ActionBar.AbstractAction {

		public cameraCloudConnectDisplayAction() {
			super(R.drawable.img_cloud_connected, R.drawable.img_cloud_connected, R.drawable.img_cloud_disconnected);
		}

		@Override
		public void performAction(View view) {

		}
	}

    /**
     * One camera of the multi-live view: its stream, the decoder playing it and the direction
     * shown. Camera types follow MultiLiveCameraSelectDialog.SelectedCameraInfo's.
     */
    public static class MultiLiveCameraInfo {
        /**
         * Own, bookmarked and shared; onCreate picks one from the intent's flags.
         */
        public static final int CAMERA_TYPE_MY = 0;
        public static final int CAMERA_TYPE_BOOKMARK = 1;
        public static final int CAMERA_TYPE_SHARED = 2;

        private final int mCameraType;
        private final String mModel;
        private final String mSerialNum;
        private final String mLiveURL;
        private final String mDeviceName;
        /**
         * Mutable: autoRestartMultiLive renumbers decoders to match their slots.
         */
        private int mDecoderIndex;
        /**
         * The slot at creation. removeSelectChannel moves entries without updating it, so the
         * array index is the current slot.
         */
        private final int mDisplayPosition;
        private final String mServerName;
        private final String mHttpPort;
        private int mDisplayCameraDirection = 0;
        /**
         * Direction before the last change request; restored when that request fails.
         */
        private int mPreDisplayCameraDirection = 0;

        public MultiLiveCameraInfo(int cameraType, String model, String serialNum, String liveURL, String deviceName,
                                   int decoderIndex, int displayPosition, String serverName, String httpPort) {
            mCameraType = cameraType;
            mModel = model;
            mSerialNum = serialNum;
            mLiveURL = liveURL;
            mDeviceName = deviceName;
            mDecoderIndex = decoderIndex;
            mDisplayPosition = displayPosition;
            mServerName = serverName;
            mHttpPort = httpPort;
        }

        public int getCameraType() { return mCameraType; }

        public String getModel() { return mModel; }

        // Cameras (channels) of this model
        public int getCameraCount() { return PTA_Application.getChannelCountOfCamera(mModel); }

        public String getSerialNum() { return mSerialNum; }

        public String getLiveURL() { return mLiveURL; }

        public String getDeviceName() { return mDeviceName; }

        public int getDecoderIndex() { return mDecoderIndex; }

        public void setDecoderIndex(int decoderIndex) { mDecoderIndex = decoderIndex; }

        public String getServerName() { return mServerName; }

        public String getHttpPort() { return mHttpPort; }

        public int getDisplayCameraDirection() { return mDisplayCameraDirection; }

        public void setDisplayCameraDirection(int direction) { mDisplayCameraDirection = direction; }

        public int getPreDisplayCameraDirection() { return mPreDisplayCameraDirection; }

        public void setPreDisplayCameraDirection(int direction) { mPreDisplayCameraDirection = direction; }
    }
}
