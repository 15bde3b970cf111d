/*
 * Plays a recorded dashcam video with Media3 ExoPlayer on a SurfaceView inside a zoomable layout.
 * In portrait it can also show a Mapbox map whose marker follows GPS data, read from a .gps side
 * file or from a block inside the mp4. onCreate reads the intent and builds the views;
 * surfaceCreated posts init_runnable, which creates the player. The first STATE_READY sets the
 * seek-bar range and starts seekbar_runnable, which polls the position to update the time labels,
 * the progress and the marker. A camera-direction switch rebuilds the player on a sibling file and
 * resumes slightly earlier through shift_runnable, while the next/previous buttons reuse the
 * player along the caller's file list. Copy, share, back and error dialogs leave through setResult
 * and finish, and onPause finishes too.
 */
package comb.blackvuec;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;

import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.extension.observable.eventdata.MapLoadedEventData;
import com.mapbox.maps.extension.observable.eventdata.StyleLoadedEventData;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin;
import com.mapbox.maps.plugin.animation.CameraAnimationsUtils;
import com.mapbox.maps.plugin.animation.MapAnimationOptions;
import com.mapbox.maps.plugin.annotation.AnnotationConfig;
import com.mapbox.maps.plugin.annotation.AnnotationPlugin;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManagerKt;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions;
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadedListener;
import com.mapbox.maps.plugin.delegates.listeners.OnStyleLoadedListener;
import com.mapbox.maps.plugin.gestures.GesturesUtils;
import com.mapbox.maps.plugin.gestures.OnMapClickListener;
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin;

import comb.android.common.MutableBoolean;
import comb.android.etc.NMEAParser;
import comb.ctrl.LiveGpsParser;
import comb.ctrl.MP4ExtractManager;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.CustomRangeSeekBar;
import comb.gui.ZoomLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Player events reach this activity through the Player.Listener overrides, which playVideo and
 * playSubStreamFile register with addListener. It also acts as the SurfaceHolder.Callback whose
 * surfaceCreated starts playback, and as the click listener for the play, pause and file buttons
 * wired in initPlaycontrols.
 */
public class LocalFileExoPlayActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener, SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, Player.Listener {

    static {
        // Runs once, when the class is first loaded, and binds the native methods checkSPSS and
        // removeSPSS. If the library is missing, class initialization fails with
        // UnsatisfiedLinkError before onCreate can run.
        System.loadLibrary("videoerrorchecking");
    }

    private final String TAG = "LocalFileExoPlay";

    private View mTranslucentView;

    private Bundle mBundle;
    /**
     * The current ExoPlayer. It is null before init_runnable or shift_runnable builds one and
     * again after releaseMediaPlayer, which is why many handlers test it before use.
     */
    ExoPlayer mVideoView = null;
    /**
     * Taken from the player on STATE_READY. While it is null or has a zero side, changeSurfaceSize
     * falls back to a 16:9 ratio.
     */
    private VideoSize  mVideoSize = null;
    private String userAgent = "exoplayer-Dashcam";

    /**
     * Starts with a placeholder 0..100 range from initRangeSeekBar. MultiPurposeActivityHander
     * resets it to 0..duration once the player is ready, and its progress is set as a fraction of
     * the duration.
     */
    CustomRangeSeekBar<Long> mCustomRangeSeekBar;

    private TextView mTextPlayCurrentTime;
    private TextView mTextPlayEndTime;

    private Button mPlayButton;
    private Button mPauseButton;
    private Button mNextFileButton;
    private Button mPrevFileButton;

    private ToggleButton mRearCameraBtn;
    private Button mVideoFullDisplay;
    private Button mMapImageTypeBtn;
    private TextView mPlaybackSpeedBtn;

    public static final String CONNECTION_CONFIRM_CLIENT_URL = "https://api.cloud.example";
    private boolean isFrontCamera = true;
    private View mStatusBarBg;
    private View mActionBarBg;
    private View mAactionbarSpace;
    private View mFilePlayControlView;
    private View mFilePlayBtnBgView;
    private ActionBar mActionBar;

    RadioGroup mRadioGroupDirection = null;
    RadioButton mRadioBtnDirectionFront = null;
    RadioButton mRadioBtnDirectionRear = null;
    RadioButton mRadioBtnDirectionInterior = null;
    RadioButton mRadioBtnDirectionOption = null;

    /**
     * mRangeMax holds the duration from preparedPlayer; playStart compares the position with it to
     * decide whether to rewind. curPosInt carries the resume position from a direction switch to
     * shift_runnable.
     */
    long mRangeMin;
    long mRangeMax;
    long mRangeMid;
    long curPosInt;
    /**
     * Result codes sent back to the caller. RESULT_FILE_PLAY_OK follows a failure to create the
     * player; LOCAL_FILE_COPY and LOCAL_FILE_SHARE carry the current path under MEDIA_PATH, and
     * the caller does the copy or share.
     */
    public static final int RESULT_FILE_PLAY_OK = 3011;
    public static final int LOCAL_FILE_COPY = 3012;
    public static final int LOCAL_FILE_SHARE = 3013;
    public static final String MEDIA_PATH = "MEDIA_PATH"; // 미디어 파일 정보를 전달하기 위한 키

    /**
     * Reset to false right before every prepare(), so that only the first STATE_READY after each
     * prepare runs preparedPlayer; later READY states, such as those after seeks or buffering,
     * skip it.
     */
    boolean preparedCheck;

    /**
     * Created empty in onCreate when the intent has extras. Next/previous navigation walks it from
     * mLastTouchFilePos and does nothing while it is null.
     */
    private ArrayList<LocalFileListActivity.ListFileRow> mLocalFiles = null;
    private int mLastTouchFilePos = 0;
    boolean mIsLocalFilePath = true; // 일단 로컬파일로 고정

    SurfaceView mMediaPlaySurface;
    private SurfaceHolder mSurfaceHolder;

    LinearLayout mBufferingLayout;

    boolean mShinftingInProgress = false;  // 카메라 변경 관련..

    /**
     * Last resume point a direction switch computed. It is reused when a later switch happens
     * within the first 3 seconds, so the resume point does not jump back to 0.
     */
    long mPreviousPos = 0;
    String mVideoPathStr;

    // upper 16 bits: direction of the playing file, lower 16 bits: directions that have a file
    private int mMultiFilesSupport = 0;
    /**
     * The two halves of mMultiFilesSupport, split in initFileDirectionInfo. Bit 0 is front, bit 1
     * rear, bit 2 interior and bit 3 option, in the same order as the four radio buttons and as
     * the F, R, I, O letters in checkHaveOtherDirectionFile.
     */
    private int mPlayFileDirection = 0;
    private int mHaveOtherDirectionFile = 0;
    private int mHaveOtherDirectionFileCount = 0;

    /**
     * Set from isMapsAvailable in initMapData and cleared by setGPSModeDisable. seekbar_runnable
     * reads GPS and moves the map only while it is true.
     */
    private boolean mMapsAvailable = false;
    private boolean mIsGpsMode = false;

    private String mGpsPath = null;
    private NMEAParser            mNMEAParser;
    private LiveGpsParser mLiveGpsParser;
    private boolean mIsMapDisplay= true;
    private View mMapContainerViewBg;
    private TextView mMapDisplayMsg;
    /**
     * Chooses which parser seekbar_runnable asks for a position: mLiveGpsParser when true,
     * mNMEAParser otherwise. It becomes true only in the live-GPS branch of initMapData.
     */
    private boolean mIsLiveGpsDataType = false;

    ImageView mMarkerIcon;
    TextView mSpeedTxt;
    TextView mCameraName;
    View markerView = null;

    /**
     * mIsSeekBarMoved is true from the first drag event until release. mTimeMovedInMilliSecond is
     * the last position sent to seekTo during a drag and is used to hold seeks back until the
     * thumb has moved more than 500 ms.
     */
    private boolean mIsSeekBarMoved = false;
    private int mTimeMovedInMilliSecond = 0;

    private FileSeekThread mFileSeekThread = null;
    private String mMapTypeStr = "";
    private String mSpeedUnitStr = "";
    private int mMapType = PTA_Application.MAP_TYPE_MAPBOX;

    private int mSpeedUnit = PTA_Application.SPEED_UNIT_KILOMETER;

    private View mMapZoomBtnBg;
    private Handler mHandler = new Handler();

    private ZoomLayout mZoomLayout = null;

    /**
     * Kept separate from mHandler, so that removeCallbacksAndMessages(null) in the hide timer
     * cancels only pending hide runnables and not the posted map work.
     */
    private Handler mActionBarHidehandler = new Handler();

    private boolean mIsParkingFile = false;

    PlaybackParameters mPlaybackParams = null;

    RadioGroup mPlaybackSpeedRadioGroup;

    PopupWindow mMapTypePopup;
    PopupWindow mPlaybackSpeedPopup;

    Uri mContentUri = null;

    /**
     * Finds the custom action bar and its background and spacer views, which changeOrientation
     * hides in landscape. The back action returns result 3000.
     */
    private void initActionBar() {
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mActionBar.setHomeAction(new HomeAction());
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBarBg = findViewById(R.id.actionbar_bg_localfileplay);
        mAactionbarSpace = findViewById(R.id.local_fileplay_actionbar_space);
    }

    /**
     * Wires the direction radio group, the rear-camera toggle, the full-screen button and the
     * map-type button. It must run before initFileDirectionInfo, which shows, hides and checks the
     * radio buttons found here.
     */
    private void initControlButtons() {
        mRadioGroupDirection = (RadioGroup)findViewById(R.id.radiogroup_local_file_direction);
        mRadioGroupDirection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // This also fires for the setChecked calls in initFileDirectionInfo. Each change
                // method then returns without work when the rewritten name equals mVideoPathStr,
                // or while a switch is already in progress.
                if(checkedId == R.id.radio_local_file_direction_front )
                {
                    changeCameraDirectionFront();
                }
                else if(checkedId == R.id.radio_local_file_direction_rear )
                {
                    changeCameraDirectionRear();
                }
                else if(checkedId == R.id.radio_local_file_direction_interior )
                {
                    changeCameraDirectionInterior();
                }
                else if(checkedId == R.id.radio_local_file_direction_option )
                {
                    changeCameraDirectionOption();
                }

            }
        });
        mRadioBtnDirectionFront = (RadioButton) findViewById(R.id.radio_local_file_direction_front);
        mRadioBtnDirectionRear = (RadioButton) findViewById(R.id.radio_local_file_direction_rear);
        mRadioBtnDirectionInterior = (RadioButton) findViewById(R.id.radio_local_file_direction_interior);
        mRadioBtnDirectionOption = (RadioButton) findViewById(R.id.radio_local_file_direction_option);

        // 2채널 녹화를 지원하는 경우 전면/후면 카메라 변경 버튼
        mRearCameraBtn = (ToggleButton) findViewById(R.id.btn_internal_rearcamera);
        mRearCameraBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changeCameraFrontOrRear();
                // The old player is released and shift_runnable starts the new one, so the pause
                // button is shown in advance. requestTransparentRegion asks the parent to
                // recompute the area punched through to the SurfaceView after each visibility
                // change.
                mPlayButton.setVisibility(View.GONE);
                mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);
                mPauseButton.setVisibility(View.VISIBLE);
                mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);
            }
        });

        // toggles between portrait and full screen landscape
        mVideoFullDisplay = (Button) findViewById(R.id.btn_internal_video_full_display);
        mVideoFullDisplay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(PTA_Application.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){

                    // Locks the orientation and applies the matching layout at once rather than
                    // waiting for onConfigurationChanged. With auto-rotate off the lock stays in
                    // place until the button is pressed again.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
                }else{

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    changeOrientation(Configuration.ORIENTATION_PORTRAIT);

                }
                // give the orientation back to the sensor when auto-rotate is on
                if((Settings.System.getInt(LocalFileExoPlayActivity.this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1)) {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                    }, 3000);

                }
                // Resizes after 100 ms so that the display metrics read by changeSurfaceSize
                // belong to the new orientation.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        changeSurfaceSize();
                    }
                }, 100);
            }
        });

        mMapImageTypeBtn = (Button) findViewById(R.id.btn_internal_maptype);
        mMapImageTypeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The root layout's foreground acts as a dimming layer: alpha 255 while a popup is
                // open, and the popup's dismiss listener sets it back to 0.
                LinearLayout layout = (LinearLayout)findViewById(R.id.activity_local_fileplay);
                Drawable currentForDrawable = layout.getForeground();
                currentForDrawable.setAlpha(255);

                mMapTypePopup.showAtLocation((View) findViewById(R.id.activity_local_fileplay), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    /**
     * Unpacks mMultiFilesSupport and adapts the direction selector. For example, 0x00010003 gives
     * mPlayFileDirection 1 (front) and mHaveOtherDirectionFile 0b0011; interior and option are
     * hidden, the count is 2, the group is 122 dp wide, and front is checked.
     */
    private void initFileDirectionInfo() {
        mPlayFileDirection = mMultiFilesSupport >> 16;
        mHaveOtherDirectionFile = mMultiFilesSupport & 0x0000ffff;

        mHaveOtherDirectionFileCount = 0;

        mRadioBtnDirectionFront.setVisibility(View.VISIBLE);
        mRadioBtnDirectionRear.setVisibility(View.VISIBLE);
        mRadioBtnDirectionInterior.setVisibility(View.VISIBLE);
        mRadioBtnDirectionOption.setVisibility(View.VISIBLE);

        // All 16 low bits are counted, but only bits 0 to 3 have a button to hide, so a bit above
        // 3 raises the count without showing anything.
        for(int i = 0; i< 16; i++)
        {
            if(PTA_Application.integerToBitDigitValue(mHaveOtherDirectionFile, i))
            {
                mHaveOtherDirectionFileCount++;
            }
            else
            {
                if(i == 0) mRadioBtnDirectionFront.setVisibility(View.GONE);
                else if(i == 1) mRadioBtnDirectionRear.setVisibility(View.GONE);
                else if(i == 2) mRadioBtnDirectionInterior.setVisibility(View.GONE);
                else if(i == 3) mRadioBtnDirectionOption.setVisibility(View.GONE);
            }

        }

        ViewGroup.LayoutParams params = mRadioGroupDirection.getLayoutParams();

        mRadioGroupDirection.setVisibility(View.VISIBLE);
        // With zero or one direction there is nothing to switch to, so the group is hidden. For
        // four directions the width and background stay as the layout sets them.
        if(mHaveOtherDirectionFileCount == 1 ||  mHaveOtherDirectionFileCount == 0)
        {
            mRadioGroupDirection.setVisibility(View.GONE);
        }
        else if(mHaveOtherDirectionFileCount == 2)
        {
            params.width = PTA_Application.dpTopx(122);
            mRadioGroupDirection.setLayoutParams(params);
            mRadioGroupDirection.setBackgroundResource(R.drawable.img_file_direction_2ch_bg);
        }
        else if(mHaveOtherDirectionFileCount == 3)
        {
            params.width = PTA_Application.dpTopx(178);
            mRadioGroupDirection.setLayoutParams(params);
            mRadioGroupDirection.setBackgroundResource(R.drawable.img_file_direction_3ch_bg);
        }

        // The lowest set bit wins. If mPlayFileDirection is 0, for example on a view intent, no
        // button is checked and no change method fires.
        if(PTA_Application.integerToBitDigitValue(mPlayFileDirection, 0)) mRadioBtnDirectionFront.setChecked(true);
        else if(PTA_Application.integerToBitDigitValue(mPlayFileDirection, 1)) mRadioBtnDirectionRear.setChecked(true);
        else if(PTA_Application.integerToBitDigitValue(mPlayFileDirection, 2)) mRadioBtnDirectionInterior.setChecked(true);
        else if(PTA_Application.integerToBitDigitValue(mPlayFileDirection, 3)) mRadioBtnDirectionOption.setChecked(true);
    }

    private void changeMapImageType() {
        int type = PTA_Application.getMapImageType();

        if(type == PTA_Application.MAP_IMAGE_TYPE_NORMAL){
            type = PTA_Application.MAP_IMAGE_TYPE_SATELLITE;
            mMapImageTypeBtn.setBackgroundResource(R.drawable.btn_map_image_type_normal);
        }else{
            type = PTA_Application.MAP_IMAGE_TYPE_NORMAL;
            mMapImageTypeBtn.setBackgroundResource(R.drawable.btn_map_image_type_satellite);
        }
        PTA_Application.setMapImageType(type);
        setMapImageType(type);
    }
    /**
     * Acts only for the Mapbox map type and only once initMapView has created mMapboxMap. A normal
     * type loads the dark style in dark mode or the streets style otherwise; any other type loads
     * the satellite style.
     */
    private void setMapImageType(int type) {

        if(mMapType == PTA_Application.MAP_TYPE_MAPBOX) {
            if (mMapboxMap != null && mMapboxMap != null) {
                if(type == PTA_Application.MAP_IMAGE_TYPE_NORMAL ){
                    if (PTA_Application.isDarkMode) mMapboxMap.loadStyleUri("mapbox://styles/example-account/dark-style");
                    else mMapboxMap.loadStyleUri("mapbox://styles/mapbox/streets-v12");
                }else{
                    mMapboxMap.loadStyleUri("mapbox://styles/mapbox/satellite-v9");
                }
            }
        }
    }
    // MAPBOX
    private MapView mMapboxMapView = null;
    private MapboxMap mMapboxMap = null;
    /**
     * mPointAnnotation stays null until seekbar_runnable gets its first nonzero fix and creates
     * the marker; from then on the same annotation is moved and re-iconed.
     */
    private PointAnnotationManager mPointAnnotationManager = null;
    private PointAnnotation mPointAnnotation = null;
    private CameraAnimationsPlugin mCameraAnimationPlugin = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mBundle = savedInstanceState;
        setContentView(R.layout.activity_local_fileplay);
        PTA_Application.setStatusBarColor(this);

        Intent intent = getIntent();
        final Bundle bundle = intent.getExtras();

        // SECOND_EXIST packs the playing direction and the available directions in the layout
        // described at mMultiFilesSupport; a missing key reads as 0.
        if (intent.getExtras() != null) {
            mMultiFilesSupport = intent.getExtras().getInt("SECOND_EXIST");

            mVideoPathStr = bundle.getString(MEDIA_PATH);
            mLocalFiles = new ArrayList<LocalFileListActivity.ListFileRow>();
            mLastTouchFilePos = bundle.getInt("lastTouchFilePos", 0);
        }

        // When the activity is opened by a view intent without extras, the path comes from the
        // data URI with the file scheme removed. Direction switching is disabled by a zero mask.
        if(bundle == null){

            Uri uri = intent.getData();
            String videoPathStr = uri.toString();
            mMultiFilesSupport = 0;
            mVideoPathStr = videoPathStr.replace("file://", "");
        }

        // initBufferingLayout can still replace a null mVideoPathStr with the data URI's path, and
        // it runs before the title is built from that path.
        initActionBar();
        initMediaPlay();
        initPlaycontrols();
        initControlButtons();
        initFileDirectionInfo();
        initRangeSeekBar();
        initMapTypePopup();
        initBufferingLayout(mVideoPathStr);


        mActionBar.setTitle(PTA_Application.changeToTitleFormatStr(mVideoPathStr));

        View view = findViewById(R.id.localfile_mapview_container_bg);
        view.bringToFront();
        mMapContainerViewBg = findViewById(R.id.localfile_mapview_container_bg);
        mMapDisplayMsg  = (TextView)findViewById(R.id.text_map_display_msg);


        if(bundle != null)
        {
            mMapTypeStr = bundle.getString("USE_MAP_TYPE");
            // A SPEED_UNIT of "1" makes startInitMapView choose miles; any other value, or none,
            // gives kilometres. The map views are only created later, in onResume.
            mSpeedUnitStr = bundle.getString("SPEED_UNIT");
        }


        // 대기상태로 인한 화면종료 방지
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.i("localfileplay", "freememory     " + Runtime.getRuntime().freeMemory() + "    " + Runtime.getRuntime().maxMemory() +
                "   " + Runtime.getRuntime().totalMemory());
        // The first resize waits 50 ms, after layout, so the display metrics and layout params are
        // in place.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                changeSurfaceSize();
            }
        }, 50);

    }
    /**
     * Runs on every onResume but builds the map once, since it returns when the MapView and map
     * already exist.
     */
    private void startCheckMapView() {
        if(mMapboxMapView != null && mMapboxMap != null) return;

        mMapType = PTA_Application.MAP_TYPE_MAPBOX;
        initMapView();
    }
    /**
     * Fixes the speed unit used by makeMarkerBitmap, then isOnline posts the GPS and map setup to
     * mHandler.
     */
    private void startInitMapView() {

        if(mSpeedUnitStr == null || mSpeedUnitStr.compareTo("1") != 0)
        {
            mSpeedUnit = PTA_Application.SPEED_UNIT_KILOMETER;
        }
        else
        {
            mSpeedUnit = PTA_Application.SPEED_UNIT_MILES;
        }

        isOnline();
    }
    @Override
    public void onResume() {
        super.onResume();

        startCheckMapView();

        if(mVideoView != null){
            mVideoView.setPlayWhenReady(true);
        }
        startActionBarAndPlayControlHideTimer(false);
    }
    private Bitmap mGpsMarkerBitmap = null;
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mMapboxMapView != null )
            mMapboxMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(mMapboxMapView != null )
            mMapboxMapView.onLowMemory();
    }
    @Override
     protected void onPause() {
        if(mGpsMarkerBitmap != null) {
            mGpsMarkerBitmap.recycle();
            mGpsMarkerBitmap = null;
        }

        super.onPause();
        finish();
    }

    /**
     * Nulls the field after release so that later null checks see that there is no player, and so
     * that shift_runnable and init_runnable can build a new one.
     */
    private void releaseMediaPlayer() {
        if (mVideoView != null) {
            mVideoView.release();
            mVideoView = null;
        }
    }

    @Override
    public void finish() {
        releaseMediaPlayer();

        super.finish();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        final int viewId = view.getId();
        final int action = event.getAction();

        return false;
    }
    /**
     * Rewinds when the position is at or past mRangeMax, for example after STATE_ENDED paused at
     * 60,000 of 60,000 ms. Without a player the call does nothing, and the buttons are not
     * changed.
     */
    private void playStart(){

        if(mVideoView != null ){
            mRangeMid = mVideoView.getCurrentPosition();
            if(mRangeMid >= mRangeMax) {
                mVideoView.seekTo(0);
            }
            mVideoView.setPlayWhenReady(true);
            mPlayButton.setVisibility(View.GONE);
            mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);

            mPauseButton.setVisibility(View.VISIBLE);
            mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);
        }
    }
    /**
     * Also used by STATE_ENDED, so the play button shows when the video finishes.
     */
    private void playPause(){
        if(mVideoView != null) {
            mVideoView.setPlayWhenReady(false);
            mPlayButton.setVisibility(View.VISIBLE);
            mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);

            mPauseButton.setVisibility(View.GONE);
            mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_localplaycontrol_play) {
            playStart();
            startActionBarAndPlayControlHideTimer(false);

        } else if (v.getId() == R.id.button_localplaycontrol_pause) {
            playPause();
            startActionBarAndPlayControlHideTimer(false);
        } else if(v.getId() == R.id.btn_localfile_map_zoom_in || v.getId() == R.id.btn_localfile_map_zoom_out) {
            // map zoom buttons are not handled here
        } else if(v.getId() == R.id.button_localplaycontrol_next_file){
            playNextFile();
            startActionBarAndPlayControlHideTimer(false);
        } else if(v.getId() == R.id.button_localplaycontrol_prev_file){
            playPrevFile();
            startActionBarAndPlayControlHideTimer(false);
        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {


        int orientation = newConfig.orientation;
        if(  orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
        }
        else if(orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            changeOrientation(Configuration.ORIENTATION_PORTRAIT);

        }
        mZoomLayout.initScale();
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                changeSurfaceSize();
            }
        }, 100);

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Full screen shows only the menu action; otherwise copy and share are shown. The actions are
     * removed first so repeated calls do not add duplicates.
     */
    private void showSubmenuInActionBar(boolean isFullScreen) {
        mActionBar.removeAllActions();

        if (isFullScreen) {
            mActionBar.addAction(new menuAction());
            return;
        }

        mActionBar.addAction(new copyAction());
        mActionBar.addAction(new shareAction());
    }

    /**
     * Landscape hides the status bar, action bar and map, leaving the video full screen. Portrait
     * brings them back and shows the map only if mIsMapDisplay says GPS data gave a map to show.
     * Both branches show the controls and start the hide timer.
     */
    public void changeOrientation(int orientation)
    {
        if(orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            PTA_Application.removeStatusBar(this, true);

            mActionBarBg.setVisibility(View.GONE);
            mAactionbarSpace.setVisibility(View.GONE);

            showPlayControls(View.VISIBLE);
            mMapContainerViewBg.setVisibility(View.GONE);

            mVideoFullDisplay.setBackgroundResource(R.drawable.fullscreen_exit_white);

            startActionBarAndPlayControlHideTimer(false);
        }
        else if(orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            PTA_Application.removeStatusBar(this, false);

            mActionBarBg.setVisibility(View.VISIBLE);
            mAactionbarSpace.setVisibility(View.VISIBLE);

            showPlayControls(View.VISIBLE);
            if(mIsMapDisplay) mMapContainerViewBg.setVisibility(View.VISIBLE);

            mVideoFullDisplay.setBackgroundResource(R.drawable.fullscreen_white);

            startActionBarAndPlayControlHideTimer(false);
        }


    }

    /**
     * Any pending hide is cancelled first. Passing true keeps the controls up indefinitely, as
     * during a drag, zoom or open speed popup; passing false hides them 3000 ms later.
     */
    private void startActionBarAndPlayControlHideTimer(boolean aliveStateAlways) {

        mActionBarHidehandler.removeCallbacksAndMessages(null);
        if(aliveStateAlways)  return;
         mActionBarHidehandler.postDelayed(new Runnable() {
             @Override
             public void run() {

                 showPlayControls(View.GONE);

             }
         }, 3000);
    }


// surface 설정 추가
public void initMediaPlay() {

    mZoomLayout = (ZoomLayout)findViewById(R.id.local_videoplay_zoomlayout);
    // Any zoom-layout event keeps the controls up and toggles them as a tap on the video would.
    mZoomLayout.setZoomLayoutEventListener(new ZoomLayout.ZoomLayoutEventListener() {
        @Override
        public void zoomLayoutEvent(int type) {
            startActionBarAndPlayControlHideTimer(true);
            surfaceViewTouch();
        }

        @Override
        public void setScale(float scale) {
            mSurfaceHolder.setFixedSize(400, 400);
        }
    });
    mMediaPlaySurface = (SurfaceView) findViewById(R.id.local_videoplay_surface);
    mZoomLayout.setChildView(mMediaPlaySurface);
    mMediaPlaySurface.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    });

    // surface/frame 이벤트 오면 호출됨.
    mSurfaceHolder = mMediaPlaySurface.getHolder();
    mSurfaceHolder.addCallback(this);
}

    /**
     * Toggles the controls on a tap. In landscape the surface is resized 100 ms later, after the
     * visibility change has been laid out.
     */
    public void surfaceViewTouch() {

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){

            if(mFilePlayControlView.getVisibility() == View.VISIBLE) {

                showPlayControls(View.GONE);

            } else  {
                showPlayControls(View.VISIBLE);
                startActionBarAndPlayControlHideTimer(false);
            }
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    changeSurfaceSize();
                }
            }, 100);
        } else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            View actionbarSpaceView = findViewById(R.id.local_fileplay_actionbar_space);
            if(mFilePlayControlView.getVisibility() == View.VISIBLE) {
                showPlayControls(View.GONE);
            } else  {
                showPlayControls(View.VISIBLE);
                startActionBarAndPlayControlHideTimer(false);
            }
        }
    }
    /**
     * The direction group follows the controls only when more than one direction exists, so a
     * hidden single-direction group is never shown.
     */
    private void showPlayControls(int mode) {
        mFilePlayBtnBgView.setVisibility(mode);
        mFilePlayControlView.setVisibility(mode);
        if(mHaveOtherDirectionFileCount > 1) mRadioGroupDirection.setVisibility(mode);

        mTranslucentView.setVisibility(mode);

    }
    private void initPlaycontrols(){

        mTranslucentView = findViewById(R.id.view_internal_fileplay_translucent_bg);

        mFilePlayControlView = findViewById(R.id.localfileplay_control);
        mFilePlayBtnBgView = findViewById(R.id.view_local_play_btn_bg);

        mPlayButton = (Button) findViewById(R.id.button_localplaycontrol_play);
        mPauseButton = (Button) findViewById(R.id.button_localplaycontrol_pause);
        mNextFileButton = (Button)findViewById(R.id.button_localplaycontrol_next_file);
        mPrevFileButton = (Button)findViewById(R.id.button_localplaycontrol_prev_file);

        mPlayButton.setOnClickListener(this);
        mPlayButton.setClickable(true);
        mPauseButton.setOnClickListener(this);
        mPauseButton.setClickable(true);

        mNextFileButton.setOnClickListener(this);
        mPrevFileButton.setOnClickListener(this);

        mTextPlayCurrentTime = (TextView)findViewById(R.id.text_localfileplay_curtime);
        mTextPlayEndTime = (TextView)findViewById(R.id.text_localfileplay_endtime);
        // Opening the speed popup stops the hide timer; the popup's dismiss listener starts it
        // again.
        mPlaybackSpeedBtn = (TextView) findViewById(R.id.btn_slow_motion);
        mPlaybackSpeedBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LinearLayout layout = (LinearLayout)findViewById(R.id.activity_local_fileplay);
                Drawable currentForDrawable = layout.getForeground();
                currentForDrawable.setAlpha(255);

                mPlaybackSpeedPopup.showAtLocation((View) findViewById(R.id.activity_local_fileplay), Gravity.END|Gravity.BOTTOM, 0, 0);
                startActionBarAndPlayControlHideTimer(true);
            }
        });

        initPlaybackSpeedPopup();
    }
    /**
     * Both branches leave the buffering view invisible. It appears on STATE_BUFFERING or when a
     * direction switch loads a non-local path, and STATE_READY hides it again.
     */
    private void initBufferingLayout(String mVideoPathStr1) {
        mBufferingLayout = (LinearLayout)findViewById(R.id.buffering_layout);
        if(mVideoPathStr1 == null) {
            final Intent intent = getIntent();
            Uri uri = intent.getData();
            String tempStr = uri.toString();

            mIsLocalFilePath = true;
            mVideoPathStr = uri.getPath();
            mBufferingLayout.setVisibility(View.INVISIBLE);
        } else {
            mBufferingLayout.setVisibility(View.INVISIBLE);
        }
    }

    // 지도가 있을 경우
        private void initMapView()
        {
            mMapboxMapView = (MapView) findViewById(R.id.local_mapView);
            mMapboxMap = mMapboxMapView.getMapboxMap();

            mCameraAnimationPlugin =  CameraAnimationsUtils.getCamera(mMapboxMapView);
            mPointAnnotationManager = PointAnnotationManagerKt.createPointAnnotationManager(
                    (AnnotationPlugin) mMapboxMapView.getPlugin("MAPBOX_ANNOTATION_PLUGIN_ID"), new AnnotationConfig());
            if (PTA_Application.isDarkMode) mMapboxMap.loadStyleUri("mapbox://styles/example-account/dark-style");
            else mMapboxMap.loadStyleUri("mapbox://styles/mapbox/streets-v12");
            mMapboxMap.addOnMapLoadedListener(new OnMapLoadedListener() {
                @Override
                public void onMapLoaded(@NotNull MapLoadedEventData mapLoadedEventData) {
                    mMapboxMap.getBounds();
                }
            });

            mMapboxMap.addOnStyleLoadedListener(new OnStyleLoadedListener() {
                @Override
                public void onStyleLoaded(@NotNull StyleLoadedEventData styleLoadedEventData) {

                }
            });


            GesturesUtils.getGestures(mMapboxMapView).addOnMapClickListener(new OnMapClickListener() {
                @Override
                public boolean onMapClick(@NotNull Point point) {
                    return false;
                }
            });

            CameraOptions options = new CameraOptions.Builder()
                    .center(Point.fromLngLat(-97.046701, 39.71613))
                    .zoom(2.0)
                    .build();
            mMapboxMap.setCamera(options);

            ScaleBarPlugin plugin = (ScaleBarPlugin) mMapboxMapView.getPlugin("MAPBOX_SCALEBAR_PLUGIN_ID");
            if(plugin != null){
                plugin.setEnabled(false);
            }


            startInitMapView();
            setMapImageType(PTA_Application.getMapImageType());
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        mMediaPlaySurface.postDelayed(init_runnable, 10);

        // A start already in landscape produces no onConfigurationChanged, so the landscape layout
        // is applied here.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    changeSurfaceSize();
                  }
            }, 100);
        }
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {

    }

    private void initMapMarker(){
        // Inflates the marker view used by makeMarkerBitmap and lays it out against the screen
        // size, so that getMeasuredWidth and getMeasuredHeight are valid when the bitmap is drawn.
        // It resets the camera when the map is available.
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         markerView = vi.inflate(R.layout.custom_marker_direction, null);

        mSpeedTxt  = (TextView) markerView.findViewById(R.id.custom_marker_speed);
        mCameraName  = (TextView) markerView.findViewById(R.id.custom_marker_name);
        mMarkerIcon = (ImageView) markerView.findViewById(R.id.custom_marker_icon);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        markerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        markerView.measure(dm.widthPixels,dm.heightPixels);
        markerView.layout(0,0,dm.widthPixels,dm.heightPixels);
        if(mMapType == PTA_Application.MAP_TYPE_MAPBOX && mMapsAvailable)
        {
                CameraOptions options = new CameraOptions.Builder()
                        .center(Point.fromLngLat(-97.046701, 39.71613))
                        .zoom(2.0)
                        .build();
                mMapboxMap.setCamera(options);
        }

    }

    /**
     * Renders the marker view into a bitmap. Speed arrives in knots and is truncated after
     * conversion: 10 knots gives 18 km/h or 11 MPH, and -1 shows dashes. A parking file hides the
     * speed and uses the parking icon. The background is rotated by angle, and the bitmap takes
     * the view's measured size.
     */
    private Bitmap makeMarkerBitmap(int moving_direction, float speed_knots, float angle, String cameraName) {

        if(speed_knots ==  -1) {
            if(mSpeedUnit == PTA_Application.SPEED_UNIT_KILOMETER) {
                mSpeedTxt.setText("--km/h");
            }else if(mSpeedUnit == PTA_Application.SPEED_UNIT_MILES){
                mSpeedTxt.setText("--MPH");
            }
        }else {
            if (mSpeedUnit == PTA_Application.SPEED_UNIT_KILOMETER) {
                mSpeedTxt.setText((int) (speed_knots * 1.85200) + "km/h");
            } else if (mSpeedUnit == PTA_Application.SPEED_UNIT_MILES) {
                // mi = knot * 1.150779
                mSpeedTxt.setText((int) (speed_knots * 1.150779) + "MPH");
            }
        }

        // camera name, if we know them
        if(cameraName != null) {
            mCameraName.setText(cameraName);
        }
        // 파킹 파일 재생 시 아이콘 변경
        if(mIsParkingFile){

            markerView.findViewById(R.id.custom_marker_bg).setVisibility(View.INVISIBLE);
            mSpeedTxt.setVisibility(View.INVISIBLE);
            mMarkerIcon.setBackgroundResource(R.drawable.img_map_marker_my_camera_live_parking);
        }

        // rotate the marker background to the heading
        switch (1) {
            default:
                ImageView iv = (ImageView)markerView.findViewById(R.id.custom_marker_bg);
                iv.setRotation(angle);

                break;
        }

        Bitmap bitmap = Bitmap.createBitmap(markerView.getMeasuredWidth(), markerView.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        markerView.draw(canvas);
        return bitmap;
    }

    /**
     * Both start at -1, so the first call with any other pair builds a bitmap.
     */
    private float mLastSpeed_knots = -1;
    private float mLastAngle = -1;
    // Current speed and direction are displayed by the marker view.
    public void setSpeedAndAngle(float speed_knots, float angle) {
        if(mLastSpeed_knots == speed_knots && mLastAngle == angle) {
            return;
        }

        // Create the marker bitmap again and update the marker.
        if(mGpsMarkerBitmap != null) {
            mGpsMarkerBitmap.recycle();
        }

        mGpsMarkerBitmap = makeMarkerBitmap(0 , speed_knots, angle, null);
        if( mGpsMarkerBitmap != null){
            if(mPointAnnotation != null) {
                mPointAnnotation.setIconImageBitmap(mGpsMarkerBitmap);
            }
        }
        mLastSpeed_knots = speed_knots;
        mLastAngle = angle;
    }

    /**
     * Shows minutes and seconds within the hour; hours are dropped. For example 3,725,000 ms
     * leaves 125,000 after the hour, giving minute 2, second 5 and "02:05".
     */
    private String getTimeString(long curPos)
    {
        StringBuffer str = new StringBuffer();
        Object[] m = new Object[1];
        Object[] s = new Object[1];
        long T = curPos % (60*60*1000);
        int minute = (int)(T / (60*1000));
        int second = (int)((T % (60*1000)) / 1000);

        m[0] = minute;
        s[0] = second;
        str.append(String.format(Locale.US, "%02d", m)).append(":");
        str.append(String.format(Locale.US, "%02d", s));

        return str.toString();
    }

    /**
     * Builds a new player for mVideoPathStr, attaches it to the surface, registers this activity
     * as listener and starts preparing. It returns -1 if any step throws and 0 otherwise; the rest
     * of the start-up happens in onPlaybackStateChanged.
     */
    private int playVideo(String filePath)
    {
        try
        {
            MediaItem mediaItem = new MediaItem.Builder().setUri(mVideoPathStr).build();
            mVideoView = new ExoPlayer.Builder(this).build();
            mVideoView.setMediaItem(mediaItem);
            mVideoView.setVideoSurfaceView(mMediaPlaySurface);
            mVideoView.setVideoSurfaceHolder(mSurfaceHolder);
            mVideoView.addListener((Player.Listener)this);

            preparedCheck = false;
            mVideoView.prepare();

        } catch (Exception e) {
            Log.e("LocalFilePlay", "error: " + e.getMessage(), e);
            return -1;

        }
        return 0;
    }


    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int playbackSuppressionReason) {
        Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, playbackSuppressionReason);

        // Called when playWhenReady changes, or when the suppression reason changes.
        if(playWhenReady){
            Log.d(TAG, "play when ready true");
        }else{
            Log.d(TAG, "play when ready false");
        }
    }
    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Player.Listener.super.onPlaybackStateChanged(playbackState);

        switch(playbackState){
            case Player.STATE_IDLE: {
                break;
            } case Player.STATE_BUFFERING: {
                Log.e(TAG, "MEDIA_INFO_BUFFERING_START");
                mBufferingLayout.setVisibility(View.VISIBLE);
                break;
            }case Player.STATE_READY: {
                mVideoSize = mVideoView.getVideoSize();
                mBufferingLayout.setVisibility(View.INVISIBLE);
                mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
                mCustomRangeSeekBar.setEnabled(true);

                if(!preparedCheck) {
                    preparedCheck = true;
                    preparedPlayer();
                }

                mShinftingInProgress = false;

                mMediaPlaySurface.postDelayed(seekbar_runnable, 100);
                break;
            }
            // Pausing at the end shows the play button, and playStart later rewinds because the
            // position has reached mRangeMax.
            case Player.STATE_ENDED: {
                    playPause();
                break;

            }
        }
    }



    @Override
    public void onPlayerError(PlaybackException error) {
        Player.Listener.super.onPlayerError(error);

        Log.e(TAG, "player error : " + error);
        Log.e(TAG, "OnError occured = " + error);
        View.OnClickListener positiveListener = null;
        String MESSAGE = null;
        String TITLE = null;

        switch(error.errorCode) {

            // decoding errors and unspecified errors
            case 4003 :
            case PlaybackException.ERROR_CODE_UNSPECIFIED :
            case 4005 :
            case 4004 :
                Log.e(TAG, "Unspecified media player error.");
                TITLE = getString(R.string.player_playerror_message);
                MESSAGE = "";
                positiveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        setResult(3000, intent);
                        finish();
                    }
                };
                if (!isFinishing()) {

                    CustomDialog mCustomDialog = new CustomDialog(LocalFileExoPlayActivity.this, R.drawable.dinfo,
                            MESSAGE, TITLE, positiveListener);
                    mCustomDialog.setCancelable(false);
                    mCustomDialog.show();
                }
                break;

            default:
                TITLE = getString(R.string.can_not_fileplay);
                MESSAGE = getString(R.string.video_playback_failed);

                positiveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        setResult(3000, intent);
                        finish();
                    }
                };
                if (!isFinishing()) {

                    CustomDialog mCustomDialog = new CustomDialog(LocalFileExoPlayActivity.this, 0,
                            TITLE, MESSAGE, positiveListener);
                    mCustomDialog.setCancelable(false);
                    mCustomDialog.show();
                }
                break;
        }
    }

    /**
     * On failure it shows a dialog whose button returns RESULT_FILE_PLAY_OK. Otherwise it shows
     * the pause button ahead of time, since preparedPlayer starts playback on the first READY.
     */
    final Runnable init_runnable = new Runnable()
    {
        @Override
        public void run()
        {
            int result = playVideo(mVideoPathStr);
            if (result == -1)
            {
                final String MESSAGE = getString(R.string.player_playerror_message);

                View.OnClickListener positiveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        setResult(RESULT_FILE_PLAY_OK, intent);
                        finish();
                    }
                };

                CustomDialog mCustomDialog = new CustomDialog(
                        LocalFileExoPlayActivity.this, R.drawable.dinfo,
                        "", MESSAGE, positiveListener);
                mCustomDialog.setCancelable(false);
                mCustomDialog.show();
                return;
            } else if(result == -10)
            {
                new SubStreamExtractionAsyncTask(mVideoPathStr).execute();
            }



            mPlayButton.setVisibility(View.GONE);
            mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);

            mPauseButton.setVisibility(View.VISIBLE);
            mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);
        }
    };

    private boolean isSupporth265(int width, int height, int frameRate)
    {
        return getCodecInfo_21(width, height, frameRate);
    }

    MediaCodecInfo[] mediaCodecInfo = null;

    /**
     * Runs on the first STATE_READY after a prepare. The range and labels are set through a
     * message to MultiPurposeActivityHander, for example 0..60,000 for a one-minute file; playback
     * then starts and the seek bar polling begins.
     */
    private void preparedPlayer() {


        mRangeMin = 0;
        mRangeMax = mVideoView.getDuration();
        mRangeMid = 0;
        Message msg = MultiPurposeActivityHander.obtainMessage();

        Bundle bundle = new Bundle();
        bundle.putString(TYPE, PLAYER_MAX_RANGE);
        bundle.putLong("val", mRangeMax);
        msg.setData(bundle);
        MultiPurposeActivityHander.sendMessage(msg);

        startVideoPlayback();
        mMediaPlaySurface.postDelayed(seekbar_runnable, 100);
    }

    private boolean getCodecInfo_16()
    {
        int codecCount = MediaCodecList.getCodecCount();
        mediaCodecInfo = new MediaCodecInfo[codecCount];

        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo mediaCodecInfo16 =  MediaCodecList.getCodecInfoAt(i);
            mediaCodecInfo[i] = mediaCodecInfo16;

        }

        for(int j = 0; j < mediaCodecInfo.length; j++) {
            if(mediaCodecInfo[j].isEncoder()) continue;

            final String codecName = mediaCodecInfo[j].getName();
            Log.e("codec name", "codec name: " + codecName);
            if(codecName.contains("hevc")) {

                return true;
            }
        }

        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean getCodecInfo_21(int width, int height, int frameRate)
    {

        boolean result = false;

        MediaCodecList codeclist = new MediaCodecList(MediaCodecList.ALL_CODECS);
        mediaCodecInfo = codeclist.getCodecInfos();

        for(int j = 0; j < mediaCodecInfo.length; j++) {
            if(mediaCodecInfo[j].isEncoder()) continue;

            final String codecName = mediaCodecInfo[j].getName();
            Log.e("codec name", "codec name: " + codecName);
            if(codecName.contains("hevc")) {

                result = mediaCodecInfo[j].getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_HEVC).getVideoCapabilities().areSizeAndRateSupported(width / 64 * 64, height / 64 * 64, frameRate);

                if(result)
                    return result;
            }
        }

        return result;
    }

    private int k = 0;
    /**
     * Posted by the direction-change methods after the old player has been released. It builds the
     * new player for mVideoPathStr and seeks it to curPosInt.
     */
    private Runnable shift_runnable = new Runnable()
    {
        @Override
        public void run()
        {

            // After playSubStreamFile fails, k becomes 1 and this runnable is posted again; that
            // run goes through playVideo and resets k to 0.
            if(k == 0) {
                int result =  playSubStreamFile(mVideoPathStr);
                if(result < 0) { k++; mMediaPlaySurface.postDelayed(this, 10); }
                else k = 0;
            }else {
                int result =  playVideo(mVideoPathStr);
                k = 0;
            }

            // The new player resumes at curPosInt, and the seek bar moves there as a fraction of
            // the duration, for example 7,000 of 60,000 ms gives about 0.117.
            if(mVideoView != null) {
                mVideoView.seekTo(curPosInt);
                mCustomRangeSeekBar.setProgress((double)curPosInt/mVideoView.getDuration());
            }
        }
    };
    /**
     * For a local path, it returns -10 when ThumbnailUtils yields no bitmap for filePath.
     * Otherwise it builds the player for mVideoPathStr the same way playVideo does, and returns -1
     * if any step throws.
     */
    private int playSubStreamFile(String filePath){
        try {
            if(mIsLocalFilePath) {
                Bitmap bmp = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND);

                if (bmp == null) {
                    return -10;

                }
            }

            mVideoView = new ExoPlayer.Builder(this).build();
            MediaItem mediaItem;

            mediaItem = new MediaItem.Builder().setUri(mVideoPathStr).build();


            mVideoView.setMediaItem(mediaItem);
            mVideoView.setVideoSurfaceView(mMediaPlaySurface);
            mVideoView.setVideoSurfaceHolder(mSurfaceHolder);
            mVideoView.addListener((Player.Listener)this);

            preparedCheck = false;
            mVideoView.prepare();

        } catch (Exception e) {

            return -1;
        }

        return 0;
    }
    @Override
    public void onPrepared(MediaPlayer mp) {

        mRangeMin = 0;
        mRangeMax = mVideoView.getDuration();
        mRangeMid = 0;
        Message msg = MultiPurposeActivityHander.obtainMessage();

        Bundle bundle = new Bundle();
        bundle.putString(TYPE, PLAYER_MAX_RANGE);
        bundle.putLong("val", mRangeMax);
        msg.setData(bundle);
        MultiPurposeActivityHander.sendMessage(msg);
        startVideoPlayback();
        mMediaPlaySurface.postDelayed(seekbar_runnable, 100);
    }

    /**
     * Sizes the surface before playback starts, so the first frame is drawn at the right aspect
     * ratio.
     */
    private void startVideoPlayback() {

        changeSurfaceSize();

        mVideoView.setPlayWhenReady(true);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        Player.Listener.super.onVideoSizeChanged(videoSize);

        final int videoWidth = videoSize.width;
        final int videoHeight = videoSize.height;

        PTA_Application.log("i", TAG, "====================   onVideoSizeChanged called");


        if(videoWidth != 0 && videoHeight != 0) {


           changeSurfaceSize();
        }
        else {
            Log.e(TAG, "invalid video width(" + videoWidth + ") or height(" + videoHeight + ")");
        }

    }

    /**
     * Fits the video to the shorter screen side with integer math. In landscape on 2400x1080 with
     * 1920x1080 video, height is 1080 and width 1080*1920/1080 = 1920. In portrait on 1080x2400
     * with the 16:9 default, width is 1080 and height 1080*9/16 = 607.
     */
    private void changeSurfaceSize()
    {
        // get screen size
        int dw = getResources().getDisplayMetrics().widthPixels;
        int dh = getResources().getDisplayMetrics().heightPixels;

        int videoWidth = 16;
        int videoHeight = 9;

        if(mVideoSize != null && mVideoSize.width > 0 && mVideoSize.height > 0)
        {
            videoWidth = mVideoSize.width;
            videoHeight = mVideoSize.height;
        }

        int height;
        int width;

        PTA_Application.log("i", "SDLActivity size", "screen size " + dw+ "   " + dh );
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
            height = dh;
            if(height > dw)  {
                height = dw;
            }
            width = height * videoWidth / videoHeight;

        }
        else {
            width = dw;
            if(width > dh)  {
                width = dh;
            }
            height = width * videoHeight / videoWidth;
        }



        PTA_Application.log("i", "SDLActivity size", "bg size   2 " + (width) + "   " + (height));

        ViewGroup.LayoutParams lp = mMediaPlaySurface.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mMediaPlaySurface.setLayoutParams(lp);

        mMediaPlaySurface.requestLayout();

    }

    private void changeCameraDirectionFront()
    {
        if(mShinftingInProgress == true) return;
        String newFileName = mVideoPathStr.replace("R.", "F.").replace("I.", "F.").replace("O.", "F.")
                .replace("RS.", "FS.").replace("IS.", "FS.").replace("OS.", "FS.")
                .replace("RL.", "FL.").replace("IL.", "FL.").replace("OL.", "FL.");

        if(newFileName.compareTo(mVideoPathStr) == 0) return;

        // Set before switching, and cleared when the player reaches STATE_READY or the other
        // file does not exist. While it is set, all direction changes are ignored.
        mShinftingInProgress = true;

        filePlayChangeDirection(newFileName);


    }
    private void changeCameraDirectionRear()
    {
        if(mShinftingInProgress == true) return;
        String newFileName = mVideoPathStr.replace("F.", "R.").replace("I.", "R.").replace("O.", "R.")
                .replace("FS.", "RS.").replace("IS.", "RS.").replace("OS.", "RS.")
                .replace("FL.", "RL.").replace("IL.", "RL.").replace("OL.", "RL.");

        if(newFileName.compareTo(mVideoPathStr) == 0) return;

        mShinftingInProgress = true;

        filePlayChangeDirection(newFileName);

    }
    /**
     * Same rewrite toward I, covering the F, R and O markers and their S and L variants.
     */
    private void changeCameraDirectionInterior()
    {
        if(mShinftingInProgress == true) return;
        String newFileName = mVideoPathStr.replace("F.", "I.").replace("R.", "I.").replace("O.", "I.")
                .replace("FS.", "IS.").replace("RS.", "IS.").replace("OS.", "IS.")
                .replace("FL.", "IL.").replace("RL.", "IL.").replace("OL.", "IL.");

        if(newFileName.compareTo(mVideoPathStr) == 0) return;

        mShinftingInProgress = true;

        filePlayChangeDirection(newFileName);


    }
    /**
     * Same rewrite toward O, covering the plain and S markers only.
     */
    private void changeCameraDirectionOption()
    {
        if(mShinftingInProgress == true) return;
        String newFileName = mVideoPathStr.replace("F.", "O.").replace("R.", "O.").replace("I.", "O.")
                .replace("FS.", "OS.").replace("RS.", "OS.").replace("IS.", "OS.");

        if(newFileName.compareTo(mVideoPathStr) == 0) return;

        mShinftingInProgress = true;

        filePlayChangeDirection(newFileName);
    }

    /**
     * For a local path it gives up and clears the in-progress flag when the target file does not
     * exist, leaving the current player running. Otherwise it switches the path and title and
     * computes the resume point.
     */
    private void filePlayChangeDirection(String newFileName){
        if(mIsLocalFilePath) {
            File file = new File(newFileName);
            if (file.exists() == false) {
                mShinftingInProgress = false;
                return;
            }
        }
        mVideoPathStr = newFileName;

        mActionBar.setTitle(PTA_Application.changeToTitleFormatStr(newFileName));
        if(mIsLocalFilePath == false){
            mBufferingLayout.setVisibility(View.VISIBLE);
            mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
        }
        // For example, 10,000 ms gives 7,000, which is stored in mPreviousPos. A later switch at
        // 2,000 ms then resumes at 7,000, or at 0 when no earlier point was stored.
        long pos =  mVideoView.getCurrentPosition();
        curPosInt = pos;
        // resume 3 seconds earlier, never before the start of the file
        if (pos - 3 *1000 > 0) {
            curPosInt = (pos - 3 *1000);
            mPreviousPos = curPosInt;
        } else if(mPreviousPos > 0) {
            curPosInt = mPreviousPos;
        } else {
            curPosInt = 0;
        }
        // The old player is released first, so only the new one is attached to the surface.
        releaseMediaPlayer();
        mMediaPlaySurface.postDelayed(shift_runnable, 10);

    }
    /**
     * Tries the markers F., R., FS. and RS. in that order, and the first one found decides the
     * swap. A name with none of them clears the flag and returns. Unlike filePlayChangeDirection
     * it pauses before releasing the player, and it resumes with the same 3-second rule.
     */
    private void changeCameraFrontOrRear()
    {
        if(mShinftingInProgress == true) {
            Log.e("Dashcam", "mShinftingInProgress == false");
            return;
        }

        mShinftingInProgress = true;

        int    pos = mVideoPathStr.indexOf("F.");
        String newFileName;
        if(pos != -1) {
            newFileName = mVideoPathStr.replace("F.", "R.");
            isFrontCamera = false;
        }
        else
        {
            pos = mVideoPathStr.indexOf("R.");
            if(pos != -1) {
                newFileName = mVideoPathStr.replace("R.", "F.");
                isFrontCamera = true;
            }
            else
            {
                pos = mVideoPathStr.indexOf("FS.");
                if(pos != -1) {
                    newFileName =mVideoPathStr.replace("FS.", "RS.");
                    isFrontCamera = false;
                }
                else
                {
                    pos = mVideoPathStr.indexOf("RS.");
                    if(pos != -1) {
                        newFileName = mVideoPathStr.replace("RS.", "FS.");
                        isFrontCamera = true;
                    }
                    else
                    {
                        isFrontCamera = true;
                        mShinftingInProgress = false;
                        return;

                    }
                }
            }
        }

        if(mIsLocalFilePath) {
            File file = new File(newFileName);
            if (file.exists() == false) {
                mShinftingInProgress = false;
                return;
            }
        }

        mVideoPathStr = newFileName;

        mActionBar.setTitle(PTA_Application.changeToTitleFormatStr(newFileName));
        if(mIsLocalFilePath == false){
            mBufferingLayout.setVisibility(View.VISIBLE);
            mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
        }
        long curPos =  mVideoView.getCurrentPosition();
        curPosInt = curPos;
        // resume 3 seconds earlier, never before the start of the file
        if (curPos - 3 *1000 > 0) {
            curPosInt = (curPos - 3 *1000);
            mPreviousPos = curPosInt;
        } else if(mPreviousPos > 0) {
            curPosInt = mPreviousPos;
        } else {
            curPosInt = 0;
        }

        playPause();
        releaseMediaPlayer();

        mMediaPlaySurface.postDelayed(shift_runnable, 10);


    }

    public native int checkSPSS(String file);

    public native void removeSPSS(String file);


    public String ExtractFileName(String filename) {
        int index = filename.lastIndexOf("/");

        if(index != -1) {
            filename = filename.substring(index + 1);
        }
        return filename;
    }
    /**
     * Message keys for MultiPurposeActivityHander; PLAYER_MAX_RANGE is the only type sent in this
     * code.
     */
    private final String TYPE = "type";
    private final String PLAYER_MAX_RANGE = "player_max_range";

    /**
     * Runs on the main looper. For PLAYER_MAX_RANGE it sets the seek bar to 0..max and writes both
     * time labels, with minutes taken within the hour. A duration of 3,725,000 ms gives endhour 1,
     * endminute 2, endsecond 5 and shows "02:05".
     */
    final Handler MultiPurposeActivityHander = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String type = msg.getData().getString(TYPE);

            if (type.compareTo(PLAYER_MAX_RANGE) == 0) {
                long max = msg.getData().getLong("val");

                mCustomRangeSeekBar.setMinMaxMid(0L , max, 0L);
                StringBuffer str = new StringBuffer();
                long hour = mVideoView.getCurrentPosition()/(1000 * 60 * 60);
                long minute = (mVideoView.getCurrentPosition()-(hour*1000*60*60))/(60*1000);
                long second = (mVideoView.getCurrentPosition()%(60*1000)) / 1000;
                str.append(String.format(Locale.US, "%02d", minute)).append(":");
                str.append(String.format(Locale.US,"%02d", second));

                mTextPlayCurrentTime.setText(str.toString());

                {
                    long endhour = mVideoView.getDuration()/(1000 * 60 * 60);
                    long endminute = (mVideoView.getDuration()-(endhour*1000*60*60))/(60*1000);
                    long endsecond = (mVideoView.getDuration()%(60*1000)) / 1000;

                    str = new StringBuffer();
                    str.append(String.format(Locale.US,"%02d", endminute)).append(":");
                    str.append(String.format(Locale.US,"%02d", endsecond));
                    mTextPlayEndTime.setText(str.toString());
                }
            }

        }
    };
    /**
     * Reposts itself every 250 ms while playing and every 2000 ms otherwise, so it keeps polling
     * for the life of the activity. Any exception during the update is caught, so one bad GPS
     * lookup does not stop the loop.
     */
    Runnable seekbar_runnable = new Runnable() {
        public void run() {
            if (mVideoView != null && mVideoView.isPlaying()) {
                long plus = 0;
                int curPos = 0;
                try {
                    // The parsers are positioned by the playback time in milliseconds, truncated
                    // to int.
                    curPos = Long.valueOf((mVideoView.getCurrentPosition())).intValue();
                    plus = mVideoView.getDuration();
                    mTextPlayCurrentTime.setText(getTimeString(curPos));

                    mTextPlayEndTime.setText(getTimeString(plus));

                    if(mMapsAvailable) {


                        double lat, lon;
                        float speed, angle;
                        if(!mIsLiveGpsDataType) {
                                mNMEAParser.set_now(curPos);
                            mNMEAParser.FindGPS();

                                lat = mNMEAParser.get_latitude();
                                lon = mNMEAParser.get_longitude();
                                speed = mNMEAParser.get_speed();
                                angle = mNMEAParser.get_angle();
                        }
                        else
                        {
                                mLiveGpsParser.set_now(curPos);
                                mLiveGpsParser.FindGPS();

                                lat = mLiveGpsParser.get_latitude();
                                lon = mLiveGpsParser.get_longitude();
                                speed = mLiveGpsParser.get_speed();
                                angle = mLiveGpsParser.get_angle();
                        }


                        // A latitude or longitude of exactly 0 is taken as no fix, and the map is
                        // left unchanged.
                        if(lat != 0 && lon != 0) {
                            Log.d("LocalFileExoPlay" , "file gps " + lat + "   " + lon);
                            if(mMapType == PTA_Application.MAP_TYPE_MAPBOX ) {
                                // The first fix creates the marker and jumps the camera to zoom
                                // 15. Later fixes move the same annotation and ease the camera
                                // there over 500 ms, keeping the zoom.
                                if(mPointAnnotation != null)
                                {
                                    setSpeedAndAngle(speed, angle);
                                    mPointAnnotation.setPoint(Point.fromLngLat(lon, lat));
                                    mPointAnnotationManager.update(mPointAnnotation);
                                    CameraOptions options = new CameraOptions.Builder()
                                            .center(Point.fromLngLat(lon, lat))
                                            .build();
                                    mCameraAnimationPlugin.easeTo(options, new MapAnimationOptions.Builder().duration(500L).build(), null);
                                }
                                else
                                {
                                    CameraOptions options = new CameraOptions.Builder()
                                            .center(Point.fromLngLat(lon, lat))
                                            .zoom(15.0)
                                            .build();
                                    mMapboxMap.setCamera(options);
                                    PointAnnotationOptions pointAnnotationOptions = new PointAnnotationOptions();
                                    pointAnnotationOptions.withPoint(Point.fromLngLat(lon, lat));
                                    mGpsMarkerBitmap = makeMarkerBitmap(0 , speed, angle, "");
                                    pointAnnotationOptions.withIconImage(mGpsMarkerBitmap);
                                    pointAnnotationOptions.withIconAnchor(IconAnchor.CENTER);
                                    mPointAnnotation = mPointAnnotationManager.create(pointAnnotationOptions);
                                }
                            }
                        }
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }

                if(mCustomRangeSeekBar !=null)
                mCustomRangeSeekBar.setProgress(  (double)curPos / plus);
                 mMediaPlaySurface.postDelayed(seekbar_runnable, 250);

            }else{
                mMediaPlaySurface.postDelayed(seekbar_runnable, 2000);
            }
        }
    };
    /**
     * Builds the drag listener for the seek bar: dragging pauses and seeks in 500 ms steps, and
     * releasing seeks to the final position and resumes if the drag paused playback.
     */
    private CustomRangeSeekBar.OnRangeSeekBarChangeListener<Long> setOnRangeSeekBarChangeListener() {

        return new CustomRangeSeekBar.OnRangeSeekBarChangeListener<Long>() {
            @Override
            public void onRangeSeekBarMoved(CustomRangeSeekBar<?> bar, Long minValue, Long maxValue, Long midValue) {

                // pause while the seek bar is dragged and resume on release
                if(mVideoView.isPlaying())
                {
                    mPlayStoped = true;
                    playPause();
                }

                mIsSeekBarMoved = true;

                int secTime = (int)(midValue / 1000)%60;
                int minTime = (int)(midValue / 1000)/60;
                final int hour = minTime/60;
                minTime = minTime%60;

                // seconds and minutes are both taken within the hour. For example,
                // 125,000 ms shows "02:05", the same as getTimeString.
                int seconds = (int)(midValue/1000);

                seconds = seconds%3600;
                int minutes = (seconds / 60) % 60;

                mTextPlayCurrentTime.setText(String.format(Locale.US, "%02d:%02d",  minutes, seconds%60));

                // At the end of the bar the end label takes the thumb's time, again with minutes
                // within the hour.
                if(midValue.equals(maxValue))
                    mTextPlayEndTime.setText(String.format(Locale.US, "%02d:%02d", minTime,secTime));

                if(mFileSeekThread == null){

                    mFileSeekThread = new FileSeekThread(null, 0);
                    mFileSeekThread.start();
                }

                // Seeks only once the thumb is more than 500 ms from the last target. From 10,000,
                // moving to 10,400 does not seek, but 10,600 does and becomes the new target.
                if(Math.abs(mTimeMovedInMilliSecond - midValue.intValue())  > 500) {
                    mTimeMovedInMilliSecond = midValue.intValue();
                    if(mVideoView != null){
                        int duration =(int) mVideoView.getDuration();
                        int currentPos = mCustomRangeSeekBar.getSelectedMidValue().intValue();

                        mVideoView.seekTo(mTimeMovedInMilliSecond);
                    }
                }


                startActionBarAndPlayControlHideTimer(true);
            }

            @Override
            public void onRangeSeekBarUp(CustomRangeSeekBar<?> bar, Long minValue, Long maxValue, Long midValue) {
                Log.i("LocalFileExoPlay", "Up");

                // The release always seeks to the exact final value, even when the 500 ms step
                // skipped the last moves. The play button is shown first and is swapped back by
                // playStart if the drag had paused playback.
                if(mIsSeekBarMoved == true){
                    mPlayButton.setVisibility(View.VISIBLE);
                    mPauseButton.setVisibility(View.GONE);

                    mTimeMovedInMilliSecond = midValue.intValue();
                    if(mVideoView != null){
                        int duration =(int) mVideoView.getDuration();
                        int currentPos = mCustomRangeSeekBar.getSelectedMidValue().intValue();

                        mVideoView.seekTo(mTimeMovedInMilliSecond);
                    }
                }
                mIsSeekBarMoved = false;

                if(mPlayStoped)
                {
                    mPlayStoped = false;
                    playStart();
                }


                startActionBarAndPlayControlHideTimer(false);
            }
        };
    }
    /**
     * True only while a drag has paused a video that was playing, so the release resumes only in
     * that case.
     */
    boolean mPlayStoped = false;
    private class FileSeekThread extends Thread {
        Handler mHandler;
        int mOption;
        private MutableBoolean cancel_oper;

        FileSeekThread(Handler handler, int option) {
            mHandler = handler;
            mOption = option;
            cancel_oper = new MutableBoolean(false);
        }

        @Override
        public void run() {
            while(mIsSeekBarMoved == true) {
                if(cancel_oper.getBoolean()) {
                    return;
                }


                long start = System.currentTimeMillis();
                while(mIsSeekBarMoved == true) {
                    if (cancel_oper.getBoolean()) {

                        return;
                    }
                    start = System.currentTimeMillis();

                    if(mVideoView == null) break;
                }

                if(cancel_oper.getBoolean()) {
                    return;
                }
            }

        }
    }

    /**
     * Decides where the marker's data comes from. A .gps side file wins; otherwise non-EL files
     * use the regular mp4 GPS block and EL files try live GPS first. setGPSModeDisable(true) keeps
     * the map area with a message, while false hides it.
     */
    private void initMapData() {
        mMapsAvailable = isMapsAvailable();
        if(!mMapsAvailable) {
            setGPSModeDisable(false);

            return;
        }

        // EL 파일은 live gps 데이터를 먼저 확인
        if(!initMapData_fromGPSFile()) {
            if (!mVideoPathStr.contains("EL.mp4")) {
                mIsParkingFile = PTA_Application.isParkingFile(mVideoPathStr);

                MP4ExtractManager.ExtractInfo extractInfo = mp4ExtractCheck(mVideoPathStr);
                // Only when the file has that record-info data does its GPS-recording flag count:
                // recording off shows a message and hides the map. Without network the map is
                // hidden in both branches.
                if(extractInfo != null && extractInfo.isHaveCprtData()){
                    if(extractInfo.isRecordedGpsData() == 0){
                        mMapDisplayMsg.setText(getString(R.string.gps_location_recording_off));
                        mIsGpsMode = false;
                        setGPSModeDisable(false);
                        return;
                    }else{
                        if(mIsMapHideMode){
                            mMapDisplayMsg.setText(getString(R.string.map_not_connected));
                            mIsGpsMode = false;
                            setGPSModeDisable(false);
                            return;
                        }
                    }

                } else{
                    if(mIsMapHideMode){
                        mMapDisplayMsg.setText(getString(R.string.map_not_connected));
                        mIsGpsMode = false;
                        setGPSModeDisable(false);
                        return;
                    }
                }

                // A failed extraction, or one with no GPS bytes, keeps the map area visible with
                // the no-GPS message.
                if(extractInfo == null || extractInfo.getResult() <= 0 || extractInfo.getSize_gps() <= 0) {
                    // 동영상 재생시 GPS 데이타 없음 메시지 출력
                    mMapDisplayMsg.setText(getString(R.string.no_gps_data));
                    mIsGpsMode = false;

                    setGPSModeDisable(true);

                    return;
                }
                initMapData_MP4Extract(extractInfo);
            } else {
                MP4ExtractManager.ExtractInfo extractInfo = mp4ExtractLiveGpsCheck(mVideoPathStr);
                if(extractInfo != null && extractInfo.getResult() > 0) {
                    /* live gps 정보가 포함된 영상일 때 */
                    mIsLiveGpsDataType = true;
                    // result > 0 was just checked, so only an empty GPS block can fail here.
                    if(extractInfo.getResult() <= 0 || extractInfo.getSize_gps() <= 0) {
                        setGPSModeDisable(true);

                        return;
                    }
                    initMapData_MP4Extract_LiveGps(extractInfo);
                } else {
                    extractInfo = mp4ExtractCheck(mVideoPathStr);

                    if(extractInfo != null && extractInfo.getResult() > 0 && extractInfo.getSize_gps() > 0) {
                        // fall back to the regular gps data of the mp4 file
                        initMapData_MP4Extract(extractInfo);
                    } else {
                        setGPSModeDisable(true);
                    }
                }



            }
        }
    }



    /**
     * The side file sits next to the video: the path up to one character past the last "_", plus
     * ".gps". For example "/d/clip_NF.mp4" gives "/d/clip_N.gps". An empty file counts as absent.
     */
    private boolean initMapData_fromGPSFile() {
        if(mVideoPathStr.lastIndexOf("_") == -1) {    // _ 파일명 예외처리
            mIsGpsMode = false;
            return false;
        }

        String gpsPath = mVideoPathStr.substring(0, mVideoPathStr.lastIndexOf("_") + 2) + ".gps";

        File f = new File(gpsPath);
        if(f.exists() && f.length() > 0) {
            mIsGpsMode = true;
            mGpsPath = gpsPath;
        }else {
            mIsGpsMode = false;
            return false;
        }

        mNMEAParser = new NMEAParser();
        if (f.exists() == true ) {
            mNMEAParser.read_gps(mGpsPath);
        }

        mNMEAParser.set_now(0);
        mMapDisplayMsg.setVisibility(View.GONE);

        return true;
    }

    /**
     * Reads the GPS block from its offset in the video and parses it. The name between the last
     * "/" and the last "_" is parsed as a GMT time in yyyyMMdd_HHmmss form. That time becomes the
     * parser's base only if the first GPS time falls between 1 minute before and 5 minutes after
     * it; otherwise the base is 0.
     */
    private void initMapData_MP4Extract(MP4ExtractManager.ExtractInfo extractInfo)
    {
        if(extractInfo.getSize_gps() > 0) {
            mIsGpsMode = true;
        }else {
            mIsGpsMode = false;
            mMapDisplayMsg.setText(getString(R.string.no_gps_data));
        }
        if(mIsGpsMode)
        {
            File file = new File(mVideoPathStr);

            int size = extractInfo.getSize_gps();
            byte[]tempBytes = new byte[size];

            try {
                FileInputStream fis = new FileInputStream(file);
                fis.skip(extractInfo.getOffset_gps());
                fis.read(tempBytes, 0, size);
                fis.close();

                mNMEAParser = new NMEAParser();
                mNMEAParser.read_gps(tempBytes, extractInfo.getSize_gps());
                String FirstTime = mNMEAParser.getGPSFirstTime();
                if(FirstTime.isEmpty() )
                {
                    FirstTime = "0";
                }
                long firsttime = (Long.valueOf(FirstTime)).longValue();

                String fName = mVideoPathStr.substring(mVideoPathStr.lastIndexOf("/")+1, mVideoPathStr.lastIndexOf("_")  );

                if(fName != null && !fName.isEmpty()) {
                    SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    sf.setTimeZone(TimeZone.getTimeZone("GMT"));
                    java.util.Date d = sf.parse(fName);
                    long rawTime = d.getTime();
                    BigInteger temp = BigInteger.valueOf(rawTime);
                    // use the file time only if the first GPS time lies between 1 minute before and 5 minutes after it
                    if(rawTime - 60*1000 < firsttime && rawTime + 60*5*1000  > firsttime) mNMEAParser.set_now(temp);
                    else    mNMEAParser.set_now(0);
                }else{
                    mNMEAParser.set_now(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mNMEAParser.set_now(0);
            }

            mMapDisplayMsg.setVisibility(View.GONE);

        }else
        {
            setGPSModeDisable(true);
        }
    }

    /**
     * Same read as initMapData_MP4Extract, but for the live-GPS block, and the parser always
     * starts at 0 with no file-name time.
     */
    private void initMapData_MP4Extract_LiveGps(MP4ExtractManager.ExtractInfo extractInfo)
    {

        if(extractInfo.getSize_gps() > 0) {
            mIsGpsMode = true;
        }else {

            mIsGpsMode = false;
            mMapDisplayMsg.setText(getString(R.string.no_gps_data));
        }
        if(mIsGpsMode)
        {
            File file = new File(mVideoPathStr);

            int size = extractInfo.getSize_gps();
            byte[]tempBytes = new byte[size];

            try {
                FileInputStream fis = new FileInputStream(file);
                fis.skip(extractInfo.getOffset_gps());
                fis.read(tempBytes, 0, size);
                fis.close();

                mLiveGpsParser = new LiveGpsParser();
                mLiveGpsParser.read_gps(tempBytes, extractInfo.getSize_gps());
                mLiveGpsParser.set_now(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mMapDisplayMsg.setVisibility(View.GONE);

        }else
        {
            setGPSModeDisable(true);
        }
    }
    /**
     * The flag decides whether the map area stays visible to show its message. Either way map
     * updates stop, because mMapsAvailable is cleared. In landscape, when the map area is not
     * shown, the action bar switches to the menu action.
     */
    private void setGPSModeDisable(boolean flag)
    {

        if(flag) mMapContainerViewBg.setVisibility(View.VISIBLE);
        else mMapContainerViewBg.setVisibility(View.GONE);

        mIsMapDisplay = flag;
        mMapsAvailable = false;
        mMapDisplayMsg.setVisibility(View.VISIBLE);

        if(PTA_Application.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && (mMapContainerViewBg.isShown() == false)){
            showSubmenuInActionBar(true);
        }

    }

    public static boolean isMapsAvailable() {

        return true;
    }

    private int isSupportMediaFormat(String filePath) {
        return 0;
    }

    /**
     * The normalized max of 1 lets callers pass progress as a fraction of the duration; range
     * selection is hidden, so only the middle thumb is used.
     */
    private void initRangeSeekBar() {
        mCustomRangeSeekBar = new CustomRangeSeekBar<Long>(0l, 100l, 0l, this);
        mCustomRangeSeekBar.setNormalizedMaxValue(1d);
        mCustomRangeSeekBar.setRangeVisible(false);
        mCustomRangeSeekBar.setOnRangeSeekBarChangeListener(setOnRangeSeekBarChangeListener());
        LinearLayout layout = (LinearLayout)findViewById(R.id.layout_customseekbar);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(mCustomRangeSeekBar);
    }

    /**
     * Both branches post initMapData and return false. Without internet, mIsMapHideMode is set
     * first so initMapData shows the not-connected message. Online, the marker view is also
     * inflated unless hide mode was already set. Posting runs the work after initMapView has
     * finished.
     */
    public boolean isOnline() {
        if(!PTA_Application.isConnectedInternet()) {
            mIsMapHideMode = true;

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    initMapData();
                }
            });
            return false;
        } else {
            mHandler.post(new Runnable() {
                public void run() {
                    initMapData();
                    if(mIsMapHideMode)
                    {
                        return;
                    }
                    initMapMarker();
                }});

            return false;
        }
    }
    private boolean mIsMapHideMode = false;
    private void setMapHide()
    {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsGpsMode = false;
                mMapDisplayMsg.setText(getString(R.string.map_not_connected));
                setGPSModeDisable(false);
            }
        });

    }

    /**
     * The first getStreamSize gives the size of the first stream's four boxes, which is also the
     * offset of the second. The second call gives the second stream's size, and that many bytes
     * are copied into substream.mp4 in the app's files directory. For example a 1,005,040-byte
     * first stream is skipped. It returns "" on any failure.
     */
    private String getSubStreamFile(String filePathStr)
    {
        try {
            int needSkipSize = getStreamSize(filePathStr, 0);
            if(needSkipSize <= 0) return "";
            int needReadSize = getStreamSize(filePathStr, needSkipSize);
            if(needReadSize <= 0) return "";

            FileInputStream fis = new FileInputStream(filePathStr);
            fis.skip(needSkipSize);

            String subStremFilePath = getFilesDir().getPath();
            subStremFilePath = subStremFilePath + "/substream.mp4";
            File subStreamFile = new File(subStremFilePath);
            FileOutputStream fos = new FileOutputStream(subStreamFile);

            int n = 0;
            byte[] byteArray = new byte[needReadSize];
            // Reads in chunks of up to the remaining size and stops once the count is reached or
            // the input ends.
            while ( (n = fis.read(byteArray, 0, needReadSize)) > 0 ) {
                fos.write(byteArray, 0, n);
                fos.flush();
                if(needReadSize > n) needReadSize -= n;
                else break;
            }

            fis.close();
            fos.close();

            return subStremFilePath;
        }catch ( Exception e ) {
            return "";
        }
    }

    // size of the ftyp, free, mdat and moov boxes starting at needSkipSize
    private int getStreamSize(String filePathSrt, int needSkipSize)
    {
        int ftypSize = 0;
        int freeSize = 0;
        int mdatSize = 0;
        int moovSize = 0;
        int totalSize = 0;
        byte[] temp = new byte[8];

        try {


            FileInputStream fis = new FileInputStream(filePathSrt);
            fis.skip(needSkipSize);
            fis.read(temp, 0, 8);

            ftypSize = GetUINT32(temp, 0);
            if(GetUINT32(temp, 4) != BOX_TYPE('f', 't', 'y', 'p')){
                fis.close();
                return -1;
            }
            totalSize +=  ftypSize;

            long skipedSize = fis.skip(ftypSize - 8);
            fis.read(temp, 0, 8);

            freeSize = GetUINT32(temp, 0);
            if(GetUINT32(temp, 4) != BOX_TYPE('f', 'r', 'e', 'e')){
                fis.close();
                return -1;
            }
            totalSize +=  freeSize;

            skipedSize = fis.skip(freeSize - 8);
            fis.read(temp, 0, 8);

            mdatSize = GetUINT32(temp, 0);
            if(GetUINT32(temp, 4) != BOX_TYPE('m', 'd', 'a', 't')){
                fis.close();
                return -1;
            }
            totalSize +=  mdatSize;

            skipedSize = fis.skip(mdatSize - 8);
            fis.read(temp, 0, 8);

            moovSize = GetUINT32(temp, 0);
            if(GetUINT32(temp, 4) != BOX_TYPE('m', 'o', 'o', 'v')){
                fis.close();
                return -1;
            }
            totalSize +=  moovSize;

            try {
                fis.close();
            } catch ( Exception e ) {

            }

        }catch ( Exception e ) {
            return totalSize;
        }

        return totalSize;

    }
    /**
     * Packs four ASCII characters big-endian, to compare with GetUINT32 of a type field; for
     * example 'f','t','y','p' gives 0x66747970.
     */
    private int BOX_TYPE(char a, char b, char c, char d)
    {
        return (a << 24) | (b << 16) | (c << 8) | d;
    }

    /**
     * Reads four bytes from offset as a big-endian signed int, so offset+4 must not pass the array
     * end. A value of 2^31 or more comes out negative.
     */
    private int GetUINT32(byte[] data, int offset)
    {
        ByteBuffer bb = ByteBuffer.allocate(4);
        byte[] ts = new byte[4];

        for (int i = 0; i < 4 ; i++) {
            ts[i] = data[i+offset];
        }

        ByteBuffer b = ByteBuffer.wrap(ts);
        b.order(ByteOrder.BIG_ENDIAN);

        int value = b.getInt();

        return value;
    }

    private void changeSlowmotionBtnTopMargin(boolean isActionBarShown) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mPlaybackSpeedBtn.getLayoutParams();
        if(isActionBarShown) {
            params.topMargin = mActionBarBg.getHeight() + PTA_Application.dpTopx(7);
        } else {
            params.topMargin = PTA_Application.dpTopx(7);
        }
        mPlaybackSpeedBtn.setLayoutParams(params);
    }

    /**
     * Alpha 0 keeps the dimming layer invisible until a popup opens. The listener is set before
     * the initial check, so the initial check calls changeMpaType; setMapImageType does nothing
     * while the map is still null.
     */
    private void initMapTypePopup() {
        LinearLayout rootLayout = (LinearLayout)findViewById(R.id.activity_local_fileplay);
        rootLayout.getForeground().setAlpha(0);

        LinearLayout popupLayout = (LinearLayout)findViewById(R.id.popup_map_type_menu);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_map_type_menu, popupLayout);

        mMapTypePopup = new PopupWindow(this);
        mMapTypePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMapTypePopup.setContentView(popupView);
        mMapTypePopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMapTypePopup.setFocusable(true);
        mMapTypePopup.setOutsideTouchable(false);
        mMapTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LinearLayout layout = (LinearLayout)findViewById(R.id.activity_local_fileplay);
                layout.getForeground().setAlpha(0);
            }
        });

        RadioGroup mapTypeGroup = (RadioGroup) popupView.findViewById(R.id.radiogroup_map_type_select);
        mapTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                changeMpaType(checkedId);
            }
        });
        if(PTA_Application.getMapImageType() == PTA_Application.MAP_IMAGE_TYPE_NORMAL) {
            mapTypeGroup.check(R.id.radio_map_type_map);
        } else {
            mapTypeGroup.check(R.id.radio_map_type_satellite);
        }

        RadioButton mapBtn = (RadioButton) popupView.findViewById(R.id.radio_map_type_map);
        RadioButton satelliteBtn = (RadioButton) popupView.findViewById(R.id.radio_map_type_satellite);
        // place the radio indicator at the end of the row
        if(!PTA_Application.isRTLDirectionality()) {
            mapBtn.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            satelliteBtn.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            mapBtn.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            satelliteBtn.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Any id other than the satellite button selects the normal type. The choice is saved, applied
     * to the map and the popup is closed.
     */
    private void changeMpaType(int checkedId) {
        int type = PTA_Application.MAP_IMAGE_TYPE_NORMAL;
        if(checkedId != R.id.radio_map_type_map && checkedId == R.id.radio_map_type_satellite) {
            type = PTA_Application.MAP_IMAGE_TYPE_SATELLITE;
        }
        PTA_Application.setMapImageType(type);
        setMapImageType(type);
        mMapTypePopup.dismiss();
    }

    /**
     * The popup is made as wide as the screen. The final check of 1x runs the listener while no
     * player exists, so only the dismiss takes effect.
     */
    private void initPlaybackSpeedPopup() {
        LinearLayout rootLayout = (LinearLayout)findViewById(R.id.activity_local_fileplay);
        rootLayout.getForeground().setAlpha(0);

        LinearLayout popupLayout = (LinearLayout)findViewById(R.id.popup_playback_speed_menu);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_playback_speed_menu, popupLayout);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        popupView.setMinimumWidth(dm.widthPixels);

        mPlaybackSpeedPopup = new PopupWindow(this);
        mPlaybackSpeedPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPlaybackSpeedPopup.setContentView(popupView);
        mPlaybackSpeedPopup.setFocusable(true);
        mPlaybackSpeedPopup.setOutsideTouchable(false);
        mPlaybackSpeedPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LinearLayout layout = (LinearLayout)findViewById(R.id.activity_local_fileplay);
                layout.getForeground().setAlpha(0);
                startActionBarAndPlayControlHideTimer(false);
            }
        });

        mPlaybackSpeedRadioGroup = (RadioGroup) popupView.findViewById(R.id.radiogroup_playbakc_speed_select);
        // Ids other than half and 2x fall back to 1.0. When a player exists the choice is applied,
        // labelled and playback resumes, so picking a speed also unpauses.
        mPlaybackSpeedRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                float speed;
                String speedText;
                if(checkedId == R.id.radio_playback_speed_half) {
                    speed = 0.5f;
                    speedText = "0.5x";
                } else if(checkedId == R.id.radio_playback_speed_1x || checkedId != R.id.radio_playback_speed_2x) {
                    speed = 1.0f;
                    speedText = "1.0x";
                } else {
                    speed = 2.0f;
                    speedText = "2.0x";
                }

                if(mVideoView != null) {
                    mPlaybackParams = new PlaybackParameters(speed);
                    mVideoView.setPlaybackParameters(mPlaybackParams);
                    mPlaybackSpeedBtn.setText(speedText);
                    playStart();
                }
                mPlaybackSpeedPopup.dismiss();
            }
        });
        mPlaybackSpeedRadioGroup.check(R.id.radio_playback_speed_1x);
    }

    private void playPrevFile() {
        playPrevFile(true);
    }

    // moves forward in the file list to the first file of the next recording
    private void playPrevFile(boolean showControls) {
        if(mLocalFiles == null) return;
        int size = mLocalFiles.size();
        if(size > mLastTouchFilePos + 1) {
            String fileName = mLocalFiles.get(mLastTouchFilePos).getFileName();
            String prefix = fileName.substring(0, fileName.lastIndexOf("_"));
            int pos = mLastTouchFilePos;
            LocalFileListActivity.ListFileRow row = null;
            while(++pos < size) {
                row = mLocalFiles.get(pos);
                String rowName = row.getFileName();
                if(prefix.compareTo(rowName.substring(0, rowName.lastIndexOf("_"))) != 0) break;
            }

            if(mVideoView != null && pos < size) {
                mLastTouchFilePos = pos;
                LocalFileListActivity.mLastTouchFilePos = pos;
                mVideoPathStr = row.getFilePath();
                MediaItem mediaItem = new MediaItem.Builder().setUri(mVideoPathStr).build();
                mVideoView.setMediaItem(mediaItem);
                preparedCheck = false;
                mVideoView.prepare();
                mActionBar.setTitle(PTA_Application.changeToTitleFormatStr(mVideoPathStr));
                checkHaveOtherDirectionFile(row);
                initFileDirectionInfo();
                playStart();
                showPlayControls(View.VISIBLE);
                startActionBarAndPlayControlHideTimer(false);
            }
        }
    }

    // moves backward in the file list to the first file of the previous recording
    private void playNextFile() {
        if(mLocalFiles == null || mLastTouchFilePos >= mLocalFiles.size()) return;
        if(mLastTouchFilePos - 1 >= 0) {
            String fileName = mLocalFiles.get(mLastTouchFilePos).getFileName();
            String prefix = fileName.substring(0, fileName.lastIndexOf("_"));
            int pos = mLastTouchFilePos;
            String rowName;
            do {
                if(--pos < 0) return;
                rowName = mLocalFiles.get(pos).getFileName();
            } while(prefix.compareTo(rowName.substring(0, rowName.lastIndexOf("_"))) == 0);

            String nextName = mLocalFiles.get(pos).getFileName();
            String nextPrefix = nextName.substring(0, nextName.lastIndexOf("_"));
            int prevPos;
            LocalFileListActivity.ListFileRow row;
            while(true) {
                prevPos = pos - 1;
                if(prevPos < 0) {
                    row = mLocalFiles.get(0);
                    prevPos = 0;
                    pos = 0;
                    break;
                }
                String prevName = mLocalFiles.get(prevPos).getFileName();
                if(nextPrefix.compareTo(prevName.substring(0, prevName.lastIndexOf("_"))) != 0) {
                    row = mLocalFiles.get(pos);
                    break;
                }
                pos = prevPos;
            }

            if(mVideoView != null && prevPos >= 0) {
                mLastTouchFilePos = pos;
                LocalFileListActivity.mLastTouchFilePos = pos;
                mVideoPathStr = row.getFilePath();
                MediaItem mediaItem = new MediaItem.Builder().setUri(mVideoPathStr).build();
                mVideoView.setMediaItem(mediaItem);
                preparedCheck = false;
                mVideoView.prepare();
                mActionBar.setTitle(PTA_Application.changeToTitleFormatStr(mVideoPathStr));
                checkHaveOtherDirectionFile(row);
                initFileDirectionInfo();
                playStart();
            }
        }
    }

    /**
     * Takes the direction letter from the part after the last "_", checking F, R, I, O in that
     * order, and sets it in the upper half. Each sibling obtained by swapping that letter and
     * found on disk sets its low bit. For "/d/clip_NF.mp4" with F and R present the result is
     * 0x00010003.
     */
    private void checkHaveOtherDirectionFile(LocalFileListActivity.ListFileRow row) {
        String filePath = row.getFilePath();
        String name = filePath.substring(filePath.lastIndexOf("_") + 1);
        int directionPos;
        int support;
        if(Pattern.matches("^\\S+F\\S*.mp4", name)) {
            directionPos = filePath.lastIndexOf("F");
            support = 1 << 16;
        } else if(Pattern.matches("^\\S+R\\S*.mp4", name)) {
            directionPos = filePath.lastIndexOf("R");
            support = 1 << 17;
        } else if(Pattern.matches("^\\S+I\\S*.mp4", name)) {
            directionPos = filePath.lastIndexOf("I");
            support = 1 << 18;
        } else if(Pattern.matches("^\\S+O\\S*.mp4", name)) {
            directionPos = filePath.lastIndexOf("O");
            support = 1 << 19;
        } else {
            directionPos = 0;
            support = 0;
        }

        if(directionPos != -1) {
            String[] directions = {"F", "R", "I", "O"};
            for(int i = 0; i < 4; i++) {
                if(checkFileExists(filePath.substring(0, directionPos) + directions[i] + filePath.substring(directionPos + 1))) {
                    support |= 1 << i;
                }
            }
        }
        mMultiFilesSupport = support;
    }

    private boolean checkFileExists(String filePath) {
        return !filePath.isEmpty() && new File(filePath).exists();
    }

    /**
     * Back returns result 3000 and closes, which releases the player through finish.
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

    public void showActionBarPopupMenu() {
    }

    private class menuAction extends ActionBar.AbstractAction {
        public menuAction() {
            super(R.drawable.btn_listcamera_menu, R.drawable.btn_listcamera_menu_on);
        }

        @Override
        public void performAction(View view) {
            showActionBarPopupMenu();
        }
    }

    /**
     * Copy and share only return the current path with their result code; the caller does the
     * work.
     */
    private class copyAction extends ActionBar.AbstractAction {
        public copyAction() {
            super(R.drawable.btn_actionbar_filecopy, R.drawable.btn_actionbar_filecopy_on);
        }

        @Override
        public void performAction(View view) {
            Intent intent = new Intent();
            intent.putExtra(MEDIA_PATH, mVideoPathStr);
            setResult(LOCAL_FILE_COPY, intent);
            finish();
        }
    }

    private class shareAction extends ActionBar.AbstractAction {
        public shareAction() {
            super(R.drawable.btn_actionbar_share, R.drawable.btn_actionbar_share_on);
        }

        @Override
        public void performAction(View view) {
            Intent intent = new Intent();
            intent.putExtra(MEDIA_PATH, mVideoPathStr);
            setResult(LOCAL_FILE_SHARE, intent);
            finish();
        }
    }

    /**
     *   Copies the second stream of the file into substream.mp4 in the background and plays it.
     */
    public class SubStreamExtractionAsyncTask extends AsyncTask<Void, String, Void> {

        private String subStreamFilePath = "";
        private String getSubStreamFileResult = "";
        private String filePathStr;
        SubStreamExtractionAsyncTask(String filePathStr)
        {
            this.filePathStr = filePathStr;
            subStreamFilePath = getFilesDir().getPath();
            subStreamFilePath = subStreamFilePath + "/substream.mp4";
        }
        @Override
        protected void onPostExecute(Void result) {

            int playResult = -1;
            if(getSubStreamFileResult != null && !getSubStreamFileResult.isEmpty()) {

                playResult = playSubStreamFile(subStreamFilePath);
            }


            if(playResult < 0) {
                final String MESSAGE = getString(R.string.player_playerror_message);

                View.OnClickListener positiveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        setResult(RESULT_FILE_PLAY_OK, intent);
                        finish();
                    }
                };

                CustomDialog mCustomDialog = new CustomDialog(
                        LocalFileExoPlayActivity.this, R.drawable.dinfo,
                        "", MESSAGE, positiveListener);
                mCustomDialog.setCancelable(false);
                mCustomDialog.show();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {

        }

        @Override
        protected void onPreExecute() {

            File file = new File(subStreamFilePath);
            if(file.exists())
            {
               file.delete();
            }
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... params) {

            getSubStreamFileResult = getSubStreamFile(filePathStr);


            return null;
        }



    }
    /**
     * Reads the first 512 KiB (524,288 bytes) of the file and hands that buffer to MP4ExtractAll.
     * It returns null if the file cannot be opened or read; the stream is closed by
     * try-with-resources.
     */
    private MP4ExtractManager.ExtractInfo mp4ExtractCheck(String filePath) {
        MP4ExtractManager.ExtractInfo extractInfo = null;


        File file = new File(filePath);

        int size = 512 * 1024;
        byte[]tempBytes = new byte[size];

        try (FileInputStream fis = new FileInputStream(file)) {
            fis.read(tempBytes);

            extractInfo = new MP4ExtractManager().MP4ExtractAll(tempBytes, size);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return extractInfo;
    }

    /**
     * Same 512 KiB read as mp4ExtractCheck, but parsed with MP4ExtractLiveGPS for the live-GPS
     * block.
     */
    private MP4ExtractManager.ExtractInfo mp4ExtractLiveGpsCheck(String filePath) {
        MP4ExtractManager.ExtractInfo extractInfo = null;


        File file = new File(filePath);

        int size = 512 * 1024;
        byte[]tempBytes = new byte[size];

        try (FileInputStream fis = new FileInputStream(file)) {
            fis.read(tempBytes);

            extractInfo = new MP4ExtractManager().MP4ExtractLiveGPS(tempBytes, size);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return extractInfo;

    }
}
