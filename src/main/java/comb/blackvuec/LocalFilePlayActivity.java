/*
 * Plays one recorded video file on a SurfaceView and, when location data can be found for it,
 * follows the recording's track on a Google Maps view. onCreate reads the path and a packed
 * direction mask from the intent and builds the controls. surfaceCreated then posts init_runnable,
 * which checks the codec and creates the MediaPlayer; when the device cannot decode the HEVC
 * stream, it copies a second embedded MP4 stream into the app's files directory and plays that
 * copy. While a player exists, seekbar_runnable polls every 200 ms to move the seek bar, the time
 * labels and the map marker, reading positions from the NMEA or live GPS parser that initMapData
 * set up. Switching camera direction rewrites the file path, releases the player and rebuilds it
 * in shift_runnable, with mShinftingInProgress blocking a second switch until the first finishes.
 */
package comb.blackvuec;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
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
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import comb.android.common.MutableBoolean;
import comb.android.etc.NMEAParser;
import comb.ctrl.FileManager;
import comb.ctrl.LiveGpsParser;
import comb.ctrl.MP4ExtractManager;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.CustomRangeSeekBar;
import comb.gui.ZoomLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The activity is its own listener for touches, clicks, the surface, the map and the MediaPlayer
 * callbacks. playVideo and playSubStreamFile register it on every player they build.
 * shift_runnable registers it too, except for the prepared and seek-complete callbacks, for which
 * it installs its own listeners.
 */
public class LocalFilePlayActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener,
        SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, OnMapReadyCallback {
    private ActionBar mActionBar;
    private View mActionBarBg;
    private View mAactionbarSpace;
    /**
     * The one MediaPlayer this screen uses. It is null before init_runnable runs and after
     * releaseMediaPlayer, and it stays null for the short gap while a direction switch rebuilds
     * it, so the polling code (seekbar_runnable, FileSeekThread) tests it for null on every pass.
     */
    private MediaPlayer mVideoView=null;
    private Bundle mBundle;
	private String mVideoPathStr;
    /**
     * When true, direction switches check File.exists() on the new path before dropping the
     * current player and do not show the buffering overlay. playSubStreamFile also runs its
     * thumbnail probe only in this case.
     */
    private boolean mIsLocalFilePath=true;
    /**
     * Set just before a player is torn down for a direction switch. It is cleared on every early
     * return, on seek completion of the replacement player and in the catch of shift_runnable.
     * While it is set, new switch requests are ignored and onCompletion leaves the buttons alone.
     */
    private boolean mShinftingInProgress = false;//file change direction

    /**
     * Resume position in milliseconds computed by the last direction switch. It is reused when the
     * current position is still inside the first 3 s, so quick repeated switches keep the earlier
     * point instead of falling back to zero.
     */
    private int mPreviousPos=0;

    /**
     * Packed value from the SECOND_EXIST extra: the bits above 16 name the direction being played
     * and the low 16 bits mark which directions have files. It is zero when the activity was
     * opened from a plain data URI.
     */
    private int mMultiFilesSupport=0;
    private int mPlayFileDirection=0;
    private int mHaveOtherDirectionFile=0;
    /**
     * Number of low-word positions the helper reported as present. It decides whether the
     * direction radio group is hidden (0 or 1), narrowed (2) or shown at full width, and whether
     * showPlayControls toggles it.
     */
    private int mHaveOtherDirectionFileCount=0;

    private GoogleMap mMap;
    private MapView mMapView;
    private boolean mMapsAvailable=false;
    /**
     * True once a GPS source was loaded into a parser. setGPSModeDisable and the failure paths of
     * initMapData clear it.
     */
    private boolean mIsGpsMode=false;
    private String mGpsPath=null;
    private NMEAParser mNMEAParser;
    /**
     * Whether the map container should come back when the screen returns to portrait.
     * setGPSModeDisable writes it, and changeOrientation reads it.
     */
    private boolean mIsMapDisplay=true;
    /**
     * Selects the parser seekbar_runnable queries: mLiveGpsParser when true, mNMEAParser
     * otherwise. It is set only when live GPS extraction of an EL.mp4 file reports a result.
     */
    private boolean mIsLiveGpsDataType=false;

    /**
     * True from the first drag event of the seek bar until onRangeSeekBarUp. FileSeekThread keeps
     * looping while it stays true.
     */
    private boolean mIsSeekBarMoved=false;
    /**
     * Position in milliseconds of the last seek issued during a drag. A new seek is sent only when
     * the drag moves more than 500 ms away from it.
     */
    private int mTimeMovedInMilliSecond=0;
    private FileSeekThread mFileSeekThread=null;

    private String mMapTypeStr="";
    private String mSpeedUnitStr="";
    /**
     * Starts as the Google map type. startCheckMapView switches it when the USE_MAP_TYPE extra is
     * "1", and every map call in this class is guarded by a check for the Google type.
     */
    private int mMapType=PTA_Application.MAP_TYPE_GOOGLE;
    private int mSpeedUnit=PTA_Application.SPEED_UNIT_KILOMETER;
    public static final String CONNECTION_CONFIRM_CLIENT_URL="https://api.service-host.example";

    private View mMapZoomBtnBg=null;
    /**
     * Lets seekbar_runnable zoom the camera to level 15 once, on the first valid fix. After that,
     * camera moves keep whatever zoom the user chose.
     */
    private boolean mFirstGPSPositionSet=false;

    private Handler mHandler = new Handler();
    private ZoomLayout mZoomLayout=null;

    /**
     * Separate handler for the auto-hide timer, so that removeCallbacksAndMessages(null) in
     * startActionBarAndPlayControlHideTimer cancels only that timer and not the runnables posted
     * on mHandler.
     */
    private Handler mActionBarHidehandler = new Handler() ;
    /**
     * Taken from PTA_Application.isParkingFile for non-EL files. When true, makeMarkerBitmap hides
     * the direction background and the speed text.
     */
    private boolean mIsParkingFile=false;
    /**
     * Last speed picked from the speed popup. It is kept so that the finally block of
     * shift_runnable can apply the same speed to the replacement player on API 23 and later.
     */
    private PlaybackParams mPlaybackParams=null;




    /**
     * Written by changeCameraFrontOrRear: false after switching to a rear file, true after
     * switching to a front file or when neither marker was found.
     */
    private boolean isFrontCamera=true;


    private final String TAG = "LocalFilePlayActivity";



    private LinearLayout mBufferingLayout;

    private View mTranslucentView;
    private View mFilePlayBtnBgView;
    private View mFilePlayControlView;
    View markerView;
    TextView mSpeedTxt;
    TextView mCameraName;

    private SurfaceView mMediaPlaySurface;
    private ToggleButton mRearCameraBtn;
    private Button mRotateBtn;
    private Button mVideoFullDisplay;

    private Button mPlayButton;
    private Button mPauseButton;
    private TextView mPlaybackSpeedBtn;
    private TextView mTextPlayCurrentTime;
    private TextView mTextPlayEndTime;
    /**
     * Created in code by initRangeSeekBar and added to layout_customseekbar. Its values are in
     * microseconds of playback time.
     */
    CustomRangeSeekBar<Long> mCustomRangeSeekBar;

    private Button mMapOffBtn;
    private Button mMapImageTypeBtn;
    private View mMapContainerView;
    private TextView mMapDisplayMsg;

    /**
     * Seek-bar limits in microseconds. onPrepared sets mRangeMax to the duration times 1000, and
     * onRangeSeekBarUp overwrites all three with the bar's last values.
     */
    long mRangeMax;
    long mRangeMin;
    long mRangeMid;
    private SurfaceHolder mSurfaceHolder;

    MediaCodecInfo[] mediaCodecInfo ;

	public static final String MEDIA_PATH="MEDIA_PATH";
    public final static int RESULT_FILE_PLAY_OK=3011;

    public static final int LOCAL_FILE_COPY=3012;
    public static final int LOCAL_FILE_SHARE=3013;

    RadioButton mRadioBtnDirectionFront;
    RadioButton mRadioBtnDirectionRear;
    RadioButton mRadioBtnDirectionInterior;
    RadioButton mRadioBtnDirectionOption;
    RadioGroup mRadioGroupDirection;

    RadioGroup mPlaybackSpeedRadioGroup;

    /**
     * Resume position in milliseconds, handed from a direction switch to the prepared listener in
     * shift_runnable, which seeks to it 100 ms after preparation.
     */
    int curPosInt;

    /**
     * Set when playback was paused by a seek-bar drag or by preparing a replacement player. The
     * seek-bar release or the seek-complete listener then knows to call playStart and clears it.
     */
    boolean mPlayStoped = false;
    /**
     * Set when the map must not be used: by isOnline when the device is on the camera's access
     * point, or by CheckConnect when its connection fails. initMapData then shows the "not
     * connected" message, and the marker is not created.
     */
    private boolean mIsMapHideMode = false;

    /**
     * Native methods bound from the library loaded in the static block. onCreate calls removeSPSS
     * on the file only when checkSPSS returns 1.
     */
    public native int checkSPSS(String path);
    public native void removeSPSS(String path);

    private LiveGpsParser mLiveGpsParser;

    /**
     * Target of the menu action that showSubmenuInActionBar adds; the body does nothing.
     */
    public void showActionBarPopupMenu() {
    }

    static {
        // Runs once when the class is initialised, so checkSPSS and removeSPSS are bound before
        // onCreate can call them. If the library cannot be found, class loading fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("videoerrorchecking");
    }



    /**
     * Binds the custom action bar and the two views that changeOrientation hides in landscape. The
     * home action returns result code 3000.
     */
    private void initActionBar() {
        mActionBar = ((ActionBar) findViewById(R.id.actionbar));
        mActionBar.setHomeAction(new HomeAction());
        mActionBar.setDisplayHomeAsUpEnabled(false);

        mActionBarBg = findViewById(R.id.actionbar_bg_localfileplay);
        mAactionbarSpace = findViewById(R.id.local_fileplay_actionbar_space);

    }


    /**
     * Wires the direction radio group, the front/rear toggle, the rotate and full-screen buttons,
     * and the map on/off and map-type buttons. It must run before initFileDirectionInfo, which
     * hides and checks the radio buttons found here.
     */
    private void initControlButtons()
    {
        mRadioGroupDirection = (RadioGroup)findViewById(R.id.radiogroup_local_file_direction);
        // This listener also fires for the setChecked calls in initFileDirectionInfo. Those calls
        // end without a switch, because the rewritten path equals the current one, or because
        // mVideoView is still null, in which case filePlayChangeDirection clears the flag.
        mRadioGroupDirection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId) {
                    case R.id.radio_local_file_direction_front:
                        changeCameraDirectionFront();
                        break;

                    case R.id.radio_local_file_direction_rear:
                        changeCameraDirectionRear();
                        break;

                    case R.id.radio_local_file_direction_interior:
                        changeCameraDirectionInterior();
                        break;

                    case R.id.radio_local_file_direction_option:
                        changeCameraDirectionOption();
                        break;
                }
            }
        });
        mRadioBtnDirectionFront = (RadioButton)findViewById(R.id.radio_local_file_direction_front);
        mRadioBtnDirectionRear = (RadioButton)findViewById(R.id.radio_local_file_direction_rear);
        mRadioBtnDirectionInterior = (RadioButton)findViewById(R.id.radio_local_file_direction_interior);
        mRadioBtnDirectionOption = (RadioButton)findViewById(R.id.radio_local_file_direction_option);

        mRearCameraBtn = (ToggleButton) findViewById(R.id.btn_internal_rearcamera);
        // The toggle switches between front and rear files and shows the pause button at once,
        // because the replacement player is started again when its seek completes.
        mRearCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCameraFrontOrRear();
                mPlayButton.setVisibility(View.GONE);
                mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);
                mPauseButton.setVisibility(View.VISIBLE);
                mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);
            }
        });
        mRotateBtn = (Button) findViewById(R.id.btn_internal_rotate);
        mRotateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Flips between portrait and landscape based on the current configuration, locks
                // that orientation, and applies the matching control layout without waiting for
                // onConfigurationChanged.
                if(PTA_Application.getAppContext().getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
                }
                else
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    changeOrientation(Configuration.ORIENTATION_PORTRAIT);
                }
                // The resize is posted 100 ms later instead of run inline, so changeSurfaceSize
                // reads display metrics after the orientation request has been handled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        changeSurfaceSize();
                    }
                }, 100);
            }
        });
        mVideoFullDisplay = (Button) findViewById(R.id.btn_internal_video_full_display);
        mVideoFullDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(PTA_Application.getAppContext().getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
                }
                else
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    changeOrientation(Configuration.ORIENTATION_PORTRAIT);
                }

                // When the system auto-rotate setting is on, the forced orientation is lifted
                // after 3 s so the sensor can rotate the screen again. With auto-rotate off, the
                // chosen orientation stays locked.
                if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                    }, 3000);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        changeSurfaceSize();
                    }
                }, 100);
            }
        });

        mMapOffBtn = (Button)findViewById(R.id.btn_internal_mapoff);
        mMapOffBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                change_map_on_off();
            }
        });

        mMapImageTypeBtn = (Button)findViewById(R.id.btn_internal_maptype);
        mMapImageTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 and later, the root layout's foreground is made opaque while a popup
                // is open. The dismiss listener set in initMapTypePopup resets its alpha to 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LinearLayout layoutBg = (LinearLayout) findViewById(R.id.activity_local_fileplay);
                    layoutBg.getForeground().setAlpha(255);
                }
                mMapTypePopup.showAtLocation((View) findViewById(R.id.activity_local_fileplay), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        // The rotate icon shows the orientation a tap will switch to: the landscape icon in
        // portrait and the portrait icon in landscape. changeOrientation keeps it in step
        // afterwards.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
        {
            mRotateBtn.setBackgroundResource(R.drawable.btn_liveplay_change_landscape);
        }
        else
        {
            mRotateBtn.setBackgroundResource(R.drawable.btn_liveplay_change_portrait);
        }
    }




    /**
     * Unpacks mMultiFilesSupport, hides the radio buttons of the first four positions the helper
     * reports as absent, and checks the button of the direction being played. For example,
     * 0x00010003 gives mPlayFile 1 and mOtherFile 3.
     */
    private void initFileDirectionInfo() {
        int mPlayFile=0;
        int mOtherFile=0;

        // The arithmetic right shift keeps the upper 16 bits as the playing direction, and the
        // mask keeps the lower 16 bits as the set of available directions.
        mPlayFile=mMultiFilesSupport>>16;
        mOtherFile=mMultiFilesSupport & 0xFFFF;
        mHaveOtherDirectionFile=mOtherFile;
        mHaveOtherDirectionFileCount=0;
        mPlayFileDirection=mPlayFile;
        // All 16 positions are counted, but only positions 0 to 3 have buttons to hide. Higher
        // positions that the helper reports as present still raise mHaveOtherDirectionFileCount.
        for (int i = 0; i < 16; i++) {
            if (PTA_Application.integerToBitDigitValue(mHaveOtherDirectionFile, i)) {
                mHaveOtherDirectionFileCount++;
            } else {
                switch (i) {
                    case 0://front
                        mRadioBtnDirectionFront.setVisibility(View.GONE);
                        break;

                    case 1://rear
                        mRadioBtnDirectionRear.setVisibility(View.GONE);
                        break;

                    case 2://interior
                        mRadioBtnDirectionInterior.setVisibility(View.GONE);
                        break;

                    case 3://option
                        mRadioBtnDirectionOption.setVisibility(View.GONE);
                        break;
                }
            }
        }
        // With zero or one available direction there is nothing to switch to, so the group is
        // hidden. With exactly two, the group is made 56 dp narrower and gets the two-channel
        // background.
        if(mHaveOtherDirectionFileCount==1 || mHaveOtherDirectionFileCount==0)
        {
            mRadioGroupDirection.setVisibility(View.GONE);
        }
        else if(mHaveOtherDirectionFileCount==2)
        {
            ViewGroup.LayoutParams lp = mRadioGroupDirection.getLayoutParams();
            lp.width = lp.width - PTA_Application.dpTopx(56);
            mRadioGroupDirection.setLayoutParams(lp);
            mRadioGroupDirection.setBackgroundResource(R.drawable.img_file_direction_2ch_bg);
        }

        // The first reported position wins, in the order front, rear, interior, option. Checking
        // it triggers the listener in initControlButtons, which makes no switch at this stage.
        if(PTA_Application.integerToBitDigitValue(mPlayFileDirection, 0))
        {
            mRadioBtnDirectionFront.setChecked(true);
        }
        else if(PTA_Application.integerToBitDigitValue(mPlayFileDirection, 1))
        {
            mRadioBtnDirectionRear.setChecked(true);
        }
        else if(PTA_Application.integerToBitDigitValue(mPlayFileDirection, 2))
        {
            mRadioBtnDirectionInterior.setChecked(true);
        }
        else if(PTA_Application.integerToBitDigitValue(mPlayFileDirection, 3))
        {
            mRadioBtnDirectionOption.setChecked(true);
        }
    }



    /**
     * Toggles the stored map image type between normal and satellite and saves it through
     * PTA_Application. The button then shows the icon of the other type, the one the next tap
     * would select.
     */
    private void changeMapImageType()
    {
        int imgtype=PTA_Application.getMapImageType();
        if(imgtype==PTA_Application.MAP_IMAGE_TYPE_NORMAL)
        {
            imgtype=PTA_Application.MAP_IMAGE_TYPE_SATELLITE;
            mMapImageTypeBtn.setBackgroundResource(R.drawable.btn_map_image_type_normal);
        }
        else
        {
            imgtype=PTA_Application.MAP_IMAGE_TYPE_NORMAL;
            mMapImageTypeBtn.setBackgroundResource(R.drawable.btn_map_image_type_satellite);
        }
        PTA_Application.setMapImageType(imgtype);
        setMapImageType(imgtype);
    }
    /**
     * Satellite is shown as GoogleMap.MAP_TYPE_HYBRID, which adds labels over the imagery. Nothing
     * happens until onMapReady has set mMap, or when the other map type is in use.
     */
    private void setMapImageType(int type)
    {
        if(mMapType==PTA_Application.MAP_TYPE_GOOGLE)
        {
            if(mMap!=null)
            {
                if(type==PTA_Application.MAP_IMAGE_TYPE_NORMAL)
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                else
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
        }
    }
    /**
     * Shows or hides the map container based on whether it is currently shown. In landscape it
     * also swaps the on-map button strip and the action bar's copy/share entries, which take the
     * space the hidden map leaves free.
     */
    private void change_map_on_off()
    {
        if(mMapContainerView.isShown())
        {
            mMapContainerView.setVisibility(View.INVISIBLE);
            mMapOffBtn.setBackgroundResource(R.drawable.btn_map_on);
            if(PTA_Application.getAppContext().getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
            {
                findViewById(R.id.internal_onmap_btn_bg).setVisibility(View.GONE);
                showSubmenuInActionBar(true);
            }
        }
        else
        {
            mMapContainerView.setVisibility(View.VISIBLE);
            mMapOffBtn.setBackgroundResource(R.drawable.btn_map_off);
            if(PTA_Application.getAppContext().getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
            {
                findViewById(R.id.internal_onmap_btn_bg).setVisibility(View.VISIBLE);
                findViewById(R.id.internal_onmap_btn_space).setVisibility(View.VISIBLE);
                showSubmenuInActionBar(false);
            }
        }


        // Only landscape needs a resize, because there the video area depends on whether the map
        // is visible. In portrait, changeSurfaceSize always uses a fixed aspect ratio.
        if(PTA_Application.getAppContext().getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
        {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    changeSurfaceSize();
                }
            }, 100);
        }
    }


	/**
	 * Reads the path and direction mask, builds every view helper in a fixed order and strips the
	 * native marker from the file if checkSPSS reports one. Playback itself starts later, from
	 * surfaceCreated.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The saved state is kept so that initMapView can pass it to MapView.onCreate, which can
        // run much later, on the first onResume.
        mBundle=savedInstanceState;
		setContentView(R.layout.activity_local_fileplay);
        PTA_Application.setStatusBarColor(this);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
        // If the extras exist but carry no MEDIA_PATH, mVideoPathStr stays null, and
        // initBufferingLayout later falls back to the path of the intent's data URI.
        if(intent.getExtras()!=null)
        {
            mMultiFilesSupport=intent.getExtras().getInt("SECOND_EXIST");
            mVideoPathStr = bundle.getString("MEDIA_PATH");
        }
        if(bundle==null)
        {
            mVideoPathStr=intent.getData().toString();
            mMultiFilesSupport=0;
            mVideoPathStr=mVideoPathStr.replace("file://","");
        }
        // The order matters: initFileDirectionInfo hides and checks buttons that
        // initControlButtons found, and initBufferingLayout may replace a null mVideoPathStr
        // before the title is built from it.
        initActionBar();
        initMediaPlay();
        initPlaycontrols();
        initControlButtons();
        initFileDirectionInfo();
        initRangeSeekBar();
        initMapTypePopup();
        initBufferingLayout(mVideoPathStr);
        mActionBar.setTitle(PTA_Application.changeToTitleFormatStr(mVideoPathStr));

        // Looked up after the init calls; the first code that needs it runs from later callbacks
        // such as surfaceCreated and onMapReady.
        mMapContainerView = findViewById(R.id.localfile_mapview_container_bg);
        mMapDisplayMsg = (TextView)findViewById(R.id.text_map_display_msg);

        // The map type and speed unit arrive only in extras. Without them, both strings stay
        // empty, which selects the Google map and kilometres.
        if(bundle!=null) {
            mMapTypeStr=bundle.getString("USE_MAP_TYPE");
            mSpeedUnitStr=bundle.getString("SPEED_UNIT");
        }

        // Runs before the surface exists, so the file has been changed by removeSPSS, if needed,
        // before any player or extractor opens it.
        if(checkSPSS(mVideoPathStr)==1)
        {
            removeSPSS(mVideoPathStr);
        }
        // Keeps the display awake for as long as this window is shown, without a wake lock.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.i("localfileplay", "freememory     " + Runtime.getRuntime().freeMemory() + "    " + Runtime.getRuntime().maxMemory() + "   " + Runtime.getRuntime().totalMemory());
	}

    /**
     * Runs on every resume, but it creates the map only while mMapView or mMap is still null. A
     * value of "1" selects the other map type, which here only reveals the zoom buttons. Any other
     * value, including null, builds a Google MapView.
     */
    private void startCheckMapView()
    {
        if(mMapView==null || mMap==null)
        {
            if(mMapTypeStr!=null && mMapTypeStr.compareTo("1")==0)
            {
                mMapType=PTA_Application.MAP_TYPE_BAIDU;
                mMapZoomBtnBg=findViewById(R.id.localfile_map_btn_zoom_bg);
                mMapZoomBtnBg.setVisibility(View.VISIBLE);
                ((Button)findViewById(R.id.btn_localfile_map_zoom_in)).setOnClickListener(this);
                ((Button)findViewById(R.id.btn_localfile_map_zoom_out)).setOnClickListener(this);
            }
            else
            {
                mMapType=PTA_Application.MAP_TYPE_GOOGLE;
                initMapView();
            }
        }
    }
    /**
     * Reached from onMapReady. It fixes the unit that makeMarkerBitmap prints ("1" means miles,
     * anything else kilometres), and then isOnline posts initMapData.
     */
    private void startInitMapView()
    {
        if(mSpeedUnitStr!=null && mSpeedUnitStr.compareTo("1")==0)
            mSpeedUnit=PTA_Application.SPEED_UNIT_MILES;
        else
            mSpeedUnit=PTA_Application.SPEED_UNIT_KILOMETER;

        isOnline();
    }

	/**
	 * Restarts an existing player and forwards the lifecycle event to the MapView. It also
	 * restarts the 3 s auto-hide timer, so the controls vanish soon after the screen returns.
	 */
	@Override
	public void onResume() {
		super.onResume();
        startCheckMapView();
		if (mVideoView != null) {
			mVideoView.start();
		}
        if(mMapView!=null)
            mMapView.onResume();

        startActionBarAndPlayControlHideTimer(false);
	}
	/**
	 * Only the MapView needs the destroy callback here. The player was already released through
	 * finish, which onPause calls.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (mMapView != null)
            mMapView.onDestroy();
	}

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }
	/**
	 * Recycles the rendered marker bitmap and finishes, so leaving the foreground always ends this
	 * screen. finish then releases the player.
	 */
	@Override
	protected void onPause() {
        if(gpsMarkerBitmap!=null) {
            gpsMarkerBitmap.recycle();
            gpsMarkerBitmap = null;
        }

		super.onPause();
        finish();
	}

    /**
     * Releases the native player resources and nulls the field, so pollers and later calls see
     * that no player exists.
     */
    private void releaseMediaPlayer() {
        if (mVideoView != null) {
            mVideoView.release();
            mVideoView = null;
        }
    }
	/**
	 * Every exit path passes through here, including the back, copy, share and error-dialog
	 * actions, so the player is released before the activity is torn down.
	 */
	@Override
	public void finish() {
        releaseMediaPlayer();

        super.finish();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Starts or resumes the player and swaps the play button for the pause button.
	 * requestTransparentRegion asks each parent to recompute the see-through area over the
	 * SurfaceView after a visibility change.
	 */
	private void playStart()
	{
		if(mVideoView!=null)
        {
            mVideoView.start();
            mPlayButton.setVisibility(View.GONE);
            mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);
            mPauseButton.setVisibility(View.VISIBLE);
            mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);
        }
	}

	/**
	 * Pauses and shows the play button. Both the seek-bar drag and the prepared listener in
	 * shift_runnable pause through here before seeking.
	 */
	private void playPause()
	{
        if(mVideoView!=null)
        {
            mVideoView.pause();
            mPlayButton.setVisibility(View.VISIBLE);
            mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);
            mPauseButton.setVisibility(View.GONE);
            mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);
        }
	}

	/**
	 * Handles only the play and pause buttons. Both restart the 3 s auto-hide timer, so the
	 * controls stay visible for a while after a tap.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_localplaycontrol_play)
        {
            playStart();
            startActionBarAndPlayControlHideTimer(false);
        }
		else if (v.getId() == R.id.button_localplaycontrol_pause)
        {
            playPause();
            startActionBarAndPlayControlHideTimer(false);
        }
	}

    /**
     * Applies the landscape or portrait layout, resets ZoomLayout's scale so zoom does not carry
     * across orientations, and resizes the surface 100 ms later, once the new metrics are in
     * place.
     */
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE)
        {
            changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
        }
        else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT)
        {
            changeOrientation(Configuration.ORIENTATION_PORTRAIT);
        }
        mZoomLayout.initScale();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                changeSurfaceSize();
            }
        }, 100);
	}



    /**
     * Replaces every action bar action. true leaves only the menu action; false shows copy and
     * share.
     */
    private void showSubmenuInActionBar(boolean hidecopyshare)
    {
        mActionBar.removeAllActions();
        if(hidecopyshare)
        {
            mActionBar.addAction(new menuAction());
        }
        else
        {
            mActionBar.addAction(new copyAction());
            mActionBar.addAction(new shareAction());
        }
    }

    /**
     * In landscape, the status bar, the action bar background and the map are removed and the
     * video takes the whole screen. In portrait, they come back, and the map returns only if
     * mIsMapDisplay allows it. Both branches show the controls and start the 3 s hide timer.
     */
    public void changeOrientation(int orientationChange)
    {
        if(orientationChange== Configuration. ORIENTATION_LANDSCAPE)
        {
            mRotateBtn.setBackgroundResource(R.drawable.btn_liveplay_change_portrait);
            PTA_Application.removeStatusBar(this, true);
            mActionBarBg.setVisibility(View.GONE);
            mAactionbarSpace.setVisibility(View.GONE);
            showPlayControls(View.VISIBLE);

            mMapContainerView.setVisibility(View.GONE);

            mVideoFullDisplay.setBackgroundResource(R.drawable.fullscreen_exit_white);
            startActionBarAndPlayControlHideTimer(false);
        }
        else if(orientationChange==Configuration. ORIENTATION_PORTRAIT)
        {
            PTA_Application.removeStatusBar(this, false);
            mActionBarBg.setVisibility(View.VISIBLE);
            mAactionbarSpace.setVisibility(View.VISIBLE);
            showPlayControls(View.VISIBLE);

            if(mIsMapDisplay)
                mMapContainerView.setVisibility(View.VISIBLE);

            mVideoFullDisplay.setBackgroundResource(R.drawable.fullscreen_white);
            startActionBarAndPlayControlHideTimer(false);
        }
    }

    /**
     * Cancels any pending hide first, so repeated calls never stack. Passing true only cancels;
     * passing false hides the controls 3 s after the last call.
     */
    private void startActionBarAndPlayControlHideTimer(boolean stopTimer)
    {
        mActionBarHidehandler.removeCallbacksAndMessages(null);
        if(stopTimer==true)
            return;
        mActionBarHidehandler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                showPlayControls(View.GONE);
            }
        }, 3000);
    }

    /**
     * Puts the SurfaceView inside ZoomLayout for pinch zoom and registers this activity for
     * surface callbacks. A tap event from ZoomLayout cancels the hide timer and toggles the
     * controls through surfaceViewTouch.
     */
    public void initMediaPlay() {
        mZoomLayout = (ZoomLayout)findViewById(R.id.local_videoplay_zoomlayout);
        mZoomLayout.setZoomLayoutEventListener(new ZoomLayout.ZoomLayoutEventListener() {
            @Override
            public void zoomLayoutEvent(int flag) {
                startActionBarAndPlayControlHideTimer(true);
                surfaceViewTouch();
            }

            @Override
            public void setScale(float scale) {
                mSurfaceHolder.setFixedSize(400, 400);
            }
        });
        mMediaPlaySurface = (SurfaceView)findViewById(R.id.local_videoplay_surface);
        mZoomLayout.setChildView(mMediaPlaySurface);
        mMediaPlaySurface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        mSurfaceHolder = mMediaPlaySurface.getHolder();
        mSurfaceHolder.addCallback(this);
    }

    /**
     * Toggles the overlay controls. Showing them starts the 3 s hide timer. In landscape the
     * surface is also resized 100 ms later, because the overlay covers part of the screen there.
     */
    public void surfaceViewTouch()
    {
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            if(mFilePlayControlView.getVisibility() == View.VISIBLE)
            {
                showPlayControls(View.GONE);
            }
            else
            {
                showPlayControls(View.VISIBLE);
                startActionBarAndPlayControlHideTimer(false);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    changeSurfaceSize();
                }
            }, 100);
        }
        else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
        {
            View bar= findViewById(R.id.local_fileplay_actionbar_space);
            if(mFilePlayControlView.getVisibility() == View.VISIBLE)
            {
                showPlayControls(View.GONE);
            }
            else
            {
                showPlayControls(View.VISIBLE);
                startActionBarAndPlayControlHideTimer(false);
            }
        }
    }

    /**
     * Applies one visibility to all overlay views. The direction radio group is included only when
     * more than one direction exists; otherwise initFileDirectionInfo's hidden state is kept.
     */
    private void showPlayControls(int showvisibility)
    {
        mFilePlayBtnBgView.setVisibility(showvisibility);
        mFilePlayControlView.setVisibility(showvisibility);
        if (mHaveOtherDirectionFileCount > 1) {
            mRadioGroupDirection.setVisibility(showvisibility);
        }
        mTranslucentView.setVisibility(showvisibility);
    }

    /**
     * Binds the play/pause buttons, the time labels and the speed button, then builds the speed
     * popup. Opening the popup cancels the hide timer, and its dismiss listener restarts it.
     */
    private void initPlaycontrols() {
        //controls
        mTranslucentView=findViewById(R.id.view_internal_fileplay_translucent_bg);
        mFilePlayControlView=findViewById(R.id.localfileplay_control);
        mFilePlayBtnBgView=findViewById(R.id.view_local_play_btn_bg);

        mPlayButton = (Button) findViewById(R.id.button_localplaycontrol_play);
        mPauseButton = (Button) findViewById(R.id.button_localplaycontrol_pause);

        mPlayButton.setOnClickListener(this);
        mPlayButton.setClickable(true);
        mPauseButton.setOnClickListener(this);
        mPauseButton.setClickable(true);
        mTextPlayCurrentTime = (TextView) findViewById(R.id.text_localfileplay_curtime);
        mTextPlayEndTime = (TextView) findViewById(R.id.text_localfileplay_endtime);

        mPlaybackSpeedBtn=(TextView)findViewById(R.id.btn_slow_motion);
        mPlaybackSpeedBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LinearLayout layoutBg = (LinearLayout) findViewById(R.id.activity_local_fileplay);
                    layoutBg.getForeground().setAlpha(255);
                }
                mPlaybackSpeedPopup.showAtLocation((View) findViewById(R.id.activity_local_fileplay), Gravity.BOTTOM|Gravity.END, 0, 0);

                startActionBarAndPlayControlHideTimer(true);
            }
        });

        // PlaybackParams needs API 23, so the speed button is hidden on older releases. On those
        // releases the popup's listener changes nothing either.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            mPlaybackSpeedBtn.setVisibility(View.GONE);
        }

        initPlaybackSpeedPopup();
    }

    /**
     * With a null path, the path of the intent's data URI becomes mVideoPathStr. Both branches
     * start with the buffering overlay hidden; direction switches on non-local paths show it.
     */
    private void initBufferingLayout(String mediaPath)
    {
        mBufferingLayout = (LinearLayout) findViewById(R.id.buffering_layout);
        if( mediaPath == null )
        {
            Uri uri = getIntent().getData();
            String url = uri.toString();

            mIsLocalFilePath = true;
            mediaPath = uri.getPath();
            mVideoPathStr = mediaPath;
            mBufferingLayout.setVisibility(View.INVISIBLE);
        }
        else
        {
            mBufferingLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Builds the MapView in code inside local_mapview_container, forwards onCreate with the saved
     * state and requests the map asynchronously. The map arrives in onMapReady.
     */
    private void initMapView()
    {
        FrameLayout container=(FrameLayout)findViewById(R.id.local_mapview_container);
        GoogleMapOptions options=new GoogleMapOptions();
        mMapView=new MapView(this,options);
        container.addView(mMapView);
        mMapView.onCreate(mBundle);
        mMapView.getMapAsync(this);
        View childview=mMapView.findViewById(1);
        if (childview != null && childview.getLayoutParams() instanceof RelativeLayout.LayoutParams)
        {
            // place it on the bottom left
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)childview.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // with some margins
            float dp10=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10, getResources().getDisplayMetrics());
            layoutParams.setMargins((int)dp10,(int)dp10, (int)dp10, (int)dp10);
        }
    }


    /**
     * Configures the map's UI, applies the style and a wide starting view, and then starts the
     * chain that loads GPS data: startInitMapView, then isOnline, then initMapData.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(false);

        // setMyLocationEnabled requires the location permission, so it is called only when fine
        // location is granted, and then only to keep the my-location layer off.
        int permissionCheckFC = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean permissionFC = false;
        if(permissionCheckFC == PackageManager.PERMISSION_GRANTED)
        {
            permissionFC=true;
        }
        if(permissionFC)
        {
            mMap.setMyLocationEnabled(false);
        }
        // The raw map style is applied for every default language other than Korean.
        if(Locale.getDefault().getLanguage().compareTo("ko")!=0)
        {
            mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.google_map_style));
        }
        // MapsInitializer.initialize returns a ConnectionResult code. Anything other than 0
        // (SUCCESS) hides the map container.
        if(MapsInitializer.initialize(this)!=0)
            mMapContainerView.setVisibility(View.INVISIBLE);

        // A fixed starting position shown at zoom level 3, before any GPS fix moves the camera.
        String latlng[]={"39.71613", "-97.046701"};

        double lat=Double.parseDouble(latlng[0]);
        double lon=Double.parseDouble(latlng[1]);
        LatLng pos=new LatLng(lat,lon);

        int resp= GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, 3f));

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });

        // Called only once the map object exists, so initMapMarker, which runs after initMapData,
        // can add its marker to mMap.
        startInitMapView();

        setMapImageType(PTA_Application.getMapImageType());
    }

    /**
     * The player needs a surface to draw on, so it is built here, through init_runnable 10 ms
     * later, and not in onCreate. Starting in landscape applies the full-screen layout at once.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mMediaPlaySurface.postDelayed(init_runnable, 10);

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            changeOrientation(Configuration.ORIENTATION_LANDSCAPE);//fullscreen
            new Handler().postDelayed(new Runnable() {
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
	public void surfaceDestroyed(SurfaceHolder holder) {
	}


    /**
     * First marker image, kept so onPause can recycle it. Later updates render fresh bitmaps in
     * makeMarkerBitmap.
     */
    private Bitmap gpsMarkerBitmap=null;
    /**
     * Inflates the marker layout, measures and lays it out once, and draws it into a bitmap. The
     * measured size is reused by every later makeMarkerBitmap call, so this must run before any
     * speed update.
     */
    private void initMapMarker()
    {
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        markerView = inflater.inflate(R.layout.custom_marker_direction, null);

        mSpeedTxt = (TextView)markerView.findViewById(R.id.custom_marker_speed);
        mCameraName = (TextView)markerView.findViewById(R.id.custom_marker_name);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        int sm[]={displayMetrics.widthPixels,displayMetrics.heightPixels};

        markerView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // The raw pixel sizes are passed as measure specs. Their mode bits are zero, which is
        // MeasureSpec.UNSPECIFIED, so the view takes its content size.
        markerView.measure(sm[0], sm[1]);

        markerView.layout(0, 0,sm[0], sm[1]);

        Bitmap marker = Bitmap.createBitmap(
                markerView.getMeasuredWidth(),
                markerView.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(marker);
        markerView.draw(canvas);

        gpsMarkerBitmap=marker;

        // The marker is added only when initMapData left mMapsAvailable set. Otherwise gpsMarker
        // stays null, and seekbar_runnable skips all map updates.
        if(mMapType==PTA_Application.MAP_TYPE_GOOGLE)
        {
            if(mMapsAvailable)
            {
                LatLng pos=new LatLng(0, 0);
                gpsMarker=mMap.addMarker(new MarkerOptions()
                        .position(pos)
                        .icon(BitmapDescriptorFactory.fromBitmap(gpsMarkerBitmap))
                        .anchor(0.5f, 0.5f));
                mMap.animateCamera(CameraUpdateFactory.zoomTo(3f));
            }
        }
    }

    private Marker gpsMarker=null;
    /**
     * Updates the marker view's speed text and rotation and renders it into a new bitmap. The
     * speed input is in knots: 10 knots prints as 18 km/h (18.52 truncated) or 11 MPH (11.50779
     * truncated).
     */
    private Bitmap makeMarkerBitmap(int dir,float speed_kmh,float angle,String locationname) {

        // -1 marks an unknown speed and shows dashes. mLastSpeed_knots also starts at -1, so an
        // unknown first reading does not re-render.
        if(speed_kmh==-1)
        {
            if(mSpeedUnit==PTA_Application.SPEED_UNIT_KILOMETER)mSpeedTxt.setText("--km/h");
            else if(mSpeedUnit==PTA_Application.SPEED_UNIT_MILES)mSpeedTxt.setText("--MPH");
        }
        else
        {
            if(mSpeedUnit==PTA_Application.SPEED_UNIT_KILOMETER)mSpeedTxt.setText((int)(speed_kmh*1.852)+"km/h");
            else if(mSpeedUnit==PTA_Application.SPEED_UNIT_MILES)mSpeedTxt.setText((int)(speed_kmh*1.150779)+"MPH");
        }

        if(locationname!=null)
            mCameraName.setText(locationname);

        // For parking files, the direction background and the speed text are hidden.
        if(mIsParkingFile)
        {
            markerView.findViewById(R.id.custom_marker_bg).setVisibility(View.GONE);
            markerView.findViewById(R.id.custom_marker_speed).setVisibility(View.INVISIBLE);
        }

        ImageView markercamdir=(ImageView)markerView.findViewById(R.id.custom_marker_bg);
        markercamdir.setRotation(angle);

        // Uses the size measured in initMapMarker. The marker view is not measured again here, so
        // longer text is drawn within the original bounds.
        Bitmap marker = Bitmap.createBitmap(
                markerView.getMeasuredWidth(),
                markerView.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(marker);
        markerView.draw(canvas);

        return marker;
    }
    /**
     * Only the Google map has a marker. Callers reach this only after seekbar_runnable has checked
     * that gpsMarker is not null.
     */
    private void setIcon(Bitmap bm,boolean first) {
        if(mMapType==PTA_Application.MAP_TYPE_GOOGLE)
        {
            gpsMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bm));
        }
    }


    private float mLastSpeed_knots=-1f;
    private float mLastAngle=-1f;
    /**
     * Re-renders the marker only when speed or heading changed since the last call. The bitmap is
     * recycled right after it is passed to setIcon.
     */
    public void setSpeedAndAngle(float speed_knots,float angle)
    {
        if(mLastSpeed_knots!=speed_knots|| mLastAngle!=angle)
        {
            Bitmap bmMarker = makeMarkerBitmap(0,speed_knots,angle,null);
            if(bmMarker!=null)
            {
                setIcon(bmMarker ,false);
                bmMarker.recycle();
            }
            mLastSpeed_knots=speed_knots;
            mLastAngle=angle;
        }
    }

    /**
     * Posted by surfaceCreated. playVideo returns -1 for a player error, which shows a
     * non-cancelable dialog that finishes with RESULT_FILE_PLAY_OK. It returns -10 for an
     * unsupported HEVC file, which starts background extraction of the second stream. Any other
     * value means the player was built.
     */
    final Runnable init_runnable = new Runnable() {
        @Override
        public void run()
        {
            int extractRet = playVideo(mVideoPathStr);
            if(extractRet==-1)
            {
                String BUTTON_TXT = getString(R.string.player_playerror_message);
                View.OnClickListener btnClick = new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        setResult(RESULT_FILE_PLAY_OK, intent);
                        finish();
                    }
                };
                CustomDialog ask =
                        new CustomDialog(LocalFilePlayActivity.this, R.drawable.dinfo, "", BUTTON_TXT, btnClick);
                ask.setCancelable(false);
                ask.show();
                return;
            }
            else if(extractRet == -10)
            {
                SubStreamExtractionAsyncTask _asyncTask = new SubStreamExtractionAsyncTask(mVideoPathStr);
                _asyncTask.execute();
            }

            mPlayButton.setVisibility(View.GONE);
            mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);
            mPauseButton.setVisibility(View.VISIBLE);
            mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);
        }
    };

    /**
     * Polls every 200 ms while a player exists and every 2 s while none does, so it survives
     * player rebuilds. Each pass updates the time labels and seek bar and, when a marker exists,
     * moves the map to the parser's fix for the current position.
     */
    final Runnable seekbar_runnable = new Runnable() {
        @Override
        public void run() {
            if (mVideoView != null)
            {
                int curSeconds=0;
                int durSeconds=0;

                try
                {
                    PTA_Application.log("i", "seekbar_runnable", "seekbar_runnable mVideoView.isPlaying() == true");
                    // Despite the variable names, both values are in milliseconds from
                    // MediaPlayer.
                    curSeconds = mVideoView.getCurrentPosition();
                    durSeconds = mVideoView.getDuration();

                    mTextPlayCurrentTime.setText(getTimeString(curSeconds));
                    mTextPlayEndTime.setText(getTimeString(durSeconds));

                    if(mMapsAvailable && gpsMarker!=null)
                    {
                        double lat=0,lon=0;
                        float speed_knots,angle;
                        if(mIsLiveGpsDataType == false)
                        {
                            // The parser is moved to the playback offset in milliseconds before
                            // FindGPS looks up the matching fix. The live parser gets the same
                            // treatment in the other branch.
                            mNMEAParser.set_now(curSeconds);
                            mNMEAParser.FindGPS();
                            lat=mNMEAParser.get_latitude();
                            lon=mNMEAParser.get_longitude();
                            speed_knots=mNMEAParser.get_speed();
                            angle=mNMEAParser.get_angle();
                        }
                        else
                        {
                            mLiveGpsParser.set_now(curSeconds);
                            mLiveGpsParser.FindGPS();
                            lat=mLiveGpsParser.get_latitude();
                            lon=mLiveGpsParser.get_longitude();
                            speed_knots=mLiveGpsParser.get_speed();
                            angle=mLiveGpsParser.get_angle();
                        }
                        // A latitude or longitude of exactly 0 is treated as "no fix", and the map
                        // is left unchanged.
                        if(lat!=0&&lon!=0)
                        {
                            Log.d("LocalFilePlayActivity","file gps "+lat+"   "+ lon);

                            if(mMapType==PTA_Application.MAP_TYPE_GOOGLE)
                            {
                                LatLng pos=new LatLng(lat, lon);
                                mMap.moveCamera(CameraUpdateFactory.newLatLng(pos));
                                Float mapbearing=mMapView.getRotation();
                                gpsMarker.setPosition(pos);
                                setSpeedAndAngle(speed_knots,angle);

                                // first position only
                                if(mFirstGPSPositionSet==false)
                                {
                                    mMap.moveCamera( CameraUpdateFactory.zoomTo( 15f ) );
                                    mFirstGPSPositionSet=true;
                                }
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (mCustomRangeSeekBar!=null)
                {
                    // The seek bar takes a 0-1 fraction. For example, 15,000 ms of 60,000 ms gives
                    // 0.25.
                    mCustomRangeSeekBar.setProgress((double)curSeconds / (double)durSeconds);
                }
                // Each pass reschedules itself. onPrepared and the seek-complete listener in
                // shift_runnable both post it as well.
                mMediaPlaySurface.postDelayed(seekbar_runnable, 200);
            }
            else
            {
                mMediaPlaySurface.postDelayed(seekbar_runnable, 2 * 1000);
            }
        }
    };



    /**
     * Returns the negative code from isSupportMediaFormat without creating a player, -1 when
     * building or preparing the player throws an Exception, and 0 on success. prepare() is
     * synchronous here, so the file is opened on the main thread.
     */
    private int playVideo(String aFilePath)
    {
        int returnvalue = 0;
        try
        {
            returnvalue = isSupportMediaFormat(mVideoPathStr);
            if( returnvalue < 0 )
            {
                return returnvalue;
            }

            mVideoView = new MediaPlayer();
            mVideoView.setDataSource(mVideoPathStr);
            mVideoView.setDisplay(mSurfaceHolder);
            mVideoView.prepare();
            mVideoView.setOnCompletionListener(this);
            mVideoView.setOnInfoListener(this);
            mVideoView.setOnPreparedListener(this);
            mVideoView.setOnVideoSizeChangedListener(this);
            mVideoView.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mVideoView.setOnErrorListener(this);
        }
        catch (Exception e)
        {
            Log.e("LocalFilePlay", "error: " + e.getMessage(), e);
            return -1;
        }
        catch(Throwable t)
        {
        }

        return returnvalue;
    }


    /**
     * Looks for a non-encoder codec whose name contains "hevc" and whose video capabilities accept
     * the size and frame rate, stopping at the first match. Width and height are first rounded
     * down to multiples of 64, so 1920x1080 is checked as 1920x1024.
     */
    @TargetApi(21)
    private boolean getCodecInfo_21(int width, int height, int fps)
    {
        boolean is_supportH265 = false;
        MediaCodecList localmedia_Codeclist = new MediaCodecList(MediaCodecList.ALL_CODECS);
        mediaCodecInfo = localmedia_Codeclist.getCodecInfos();

        for(int i = 0; i < mediaCodecInfo.length; i++)
        {
            if(mediaCodecInfo[i].isEncoder() == false)
            {
                String codec_name = mediaCodecInfo[i].getName();
                Log.e("codec name", "codec name: " + codec_name);
                if( codec_name.contains("hevc") )
                {
                    MediaCodecInfo.CodecCapabilities caps = mediaCodecInfo[i].
                            getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_HEVC);
                    MediaCodecInfo.VideoCapabilities videoCaps = caps.getVideoCapabilities();

                    width = (width/64)*64;
                    height = (height/64)*64;
                    boolean isSizeSupported = videoCaps.areSizeAndRateSupported(width, height, fps);
                    is_supportH265 = isSizeSupported;

                    if( is_supportH265 == true )
                    {
                        break;
                    }
                }
            }
        }
        return is_supportH265;
    }
    /**
     * Before API 21 no size check is possible, so any decoder whose name contains "hevc" counts as
     * support.
     */
    private boolean getCodecInfo_16() {
        boolean is_supportH265 = false;
        int countCodec=MediaCodecList.getCodecCount();
        mediaCodecInfo = new MediaCodecInfo[countCodec];

        for (int i = 0; i < countCodec; i++) {
            MediaCodecInfo codecinfo = MediaCodecList.getCodecInfoAt(i);
            mediaCodecInfo[i] = codecinfo;
        }

        for (int i = 0; i < mediaCodecInfo.length; i++) {
            if (mediaCodecInfo[i].isEncoder() == false) {
                String codec_name = mediaCodecInfo[i].getName();
                Log.e("codec name", "codec name: " + codec_name);
                if (codec_name.contains("hevc")) {
                    is_supportH265 = true;
                    break;
                }
            }
        }
        return is_supportH265;
    }

    /**
     * Picks the size-aware check on API 21 and later and the name-only check below that.
     */
    private boolean isSupporth265(int width, int height, int fps) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getCodecInfo_21(width, height, fps);
        } else {
            return getCodecInfo_16();
        }
    }
    /**
     * Builds the player for the extracted stream. For local paths it first confirms, through a
     * micro thumbnail, that the platform can decode a frame, and returns -10 if not. It returns -1
     * when the player cannot be built and 0 otherwise.
     */
    private int playSubStreamFile( String aFilePath )
    {
        try
        {
            if( mIsLocalFilePath )
            {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(aFilePath, MediaStore.Video.Thumbnails.MICRO_KIND);
                if( bitmap == null )
                {
                    return -10;
                }
            }

            mVideoView = new MediaPlayer();
            mVideoView.setDataSource(aFilePath);
            mVideoView.setDisplay(mSurfaceHolder);
            mVideoView.prepare();
            mVideoView.setOnCompletionListener(this);
            mVideoView.setOnInfoListener(this);
            mVideoView.setOnPreparedListener(this);
            mVideoView.setOnVideoSizeChangedListener(this);
            mVideoView.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mVideoView.setOnErrorListener(this);

        }
        catch (Exception e)
        {
            return -1;
        }
        return 0;
    }

    /**
     * The duration in milliseconds times 1000 gives the seek bar's microsecond range: a 60,000 ms
     * clip gives 60,000,000. The range is sent through MultiPurposeActivityHander, and polling
     * starts 500 ms later.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mRangeMax = (long) mVideoView.getDuration() * 1000;
        
        Message msg = MultiPurposeActivityHander.obtainMessage();
        Bundle b = new Bundle();
        b.putString("type", "player_max_range");
        b.putLong("val", mRangeMax);
        msg.setData(b);
        MultiPurposeActivityHander.sendMessage(msg);

        startVideoPlayback();
        mMediaPlaySurface.postDelayed(seekbar_runnable, 500);
    }

    /**
     * Resizes the surface to the current orientation before starting. It runs from both onPrepared
     * and onVideoSizeChanged, so start may be called twice on the same player.
     */
    private void startVideoPlayback()
    {
        changeSurfaceSize();
        mVideoView.start();
    }

    /**
     * Handles only messages of type "player_max_range". It sets the seek bar range and shows the
     * start and total times as mm:ss, with whole hours removed. mVideoView must still exist when
     * the message arrives.
     */
    final Handler MultiPurposeActivityHander = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if( msg.getData().getString("type").compareTo("player_max_range") == 0 )
            {
                long rangeMax = msg.getData().getLong("val");
                mCustomRangeSeekBar.setMinMaxMid(0L, rangeMax, 0L);
                int seconds = mVideoView.getCurrentPosition() / 1000;
                int secondsduration = mVideoView.getDuration() / 1000;
                // Whole hours are subtracted before the minutes are split off. For example, 3725 s
                // becomes 125 s, then 2 minutes and 5 seconds, shown as "02:05".
                seconds = seconds - ((seconds / 60 / 60) * 3600);
                int minutes = seconds / 60;
                seconds -= (minutes * 60);
                mTextPlayCurrentTime.setText( String.format(Locale.US, "%02d:%02d", minutes , seconds));

                seconds = secondsduration - ((secondsduration / 60 / 60) * 3600);
                minutes = seconds / 60;
                seconds -= (minutes * 60);
                mTextPlayEndTime.setText(String.format(Locale.US, "%02d:%02d", minutes, seconds));


            }
        }
    };

    /**
     * The release that happens during a direction switch is not treated as the end of the clip.
     */
    @Override
    public void onCompletion(MediaPlayer mp) { // 동영상 재생이 완료된 후에 호출되는 메소드
        if(mShinftingInProgress == true)
            return;

        mPlayButton.setVisibility(View.VISIBLE);
        mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);
        mPauseButton.setVisibility(View.GONE);
        mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);
    }

    /**
     * Only MEDIA_ERROR_UNKNOWN shows the blocking dialog, whose button finishes with result code
     * 3000, and only while the activity is not finishing. Returning false makes MediaPlayer call
     * onCompletion next, which shows the play button.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("LocalFilePlayActivity", "OnError occured.what = " + what + " ,extra = " + extra);
        if( what == MediaPlayer.MEDIA_ERROR_UNKNOWN )//media player error
        {
            Log.e("LocalFilePlayActivity", "Unspecified media player error.");
            String BUTTON_TXT = getString(R.string.player_playerror_message);
            View.OnClickListener btnClick = new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent();
                    setResult(3000, intent);
                    finish();
                }
            };


            if( !isFinishing())
            {
                CustomDialog ask =
                        new CustomDialog(LocalFilePlayActivity.this, R.drawable.dinfo, "", BUTTON_TXT, btnClick);
                ask.setCancelable(false);
                ask.show();
            }
        }
        else if( what == MediaPlayer.MEDIA_ERROR_SERVER_DIED )
        {
            Log.e("LocalFilePlayActivity", "Media server died");
        }
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }
    /**
     * A zero width or height is logged and ignored. Otherwise playback is (re)started with a
     * surface sized for the current orientation.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer arg0, int width, int height) {
        if( width == 0 || height == 0 )
        {
            Log.e("LocalFilePlayActivity", "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }
        startVideoPlayback();
    }

    /**
     * Sizes the SurfaceView from the display metrics. In landscape it fills the screen with width
     * forced to the longer side. In portrait it takes the shorter side as width and a 16:9 height.
     */
    private void changeSurfaceSize()
    {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int sw = dm.widthPixels;
        int sh = dm.heightPixels;
        int w = 0;
        int h = 0;

        if( mVideoView != null )
        {
            w = mVideoView.getVideoWidth();
            h = mVideoView.getVideoHeight();
        }
        PTA_Application.log("i", "SDLActivity size", "screen size "+sw+"   "+sh);

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            if( sw < sh )
            {
                int tmp = sw;
                sw = sh;
                sh = tmp;
            }
        }
        else
        {
            if( sw > sh )
            {
                int tmp = sh;
                sh = sw;
                sw = tmp;
            }

            // For example, a width of 1080 gives a height of 1080 * 1080 / 1920 = 607 (integer
            // division).
            sh = sw * 1080 / 1920;
        }

        PTA_Application.log("i", "SDLActivity size", "bg size   2 "+sw+"   "+sh);

        android.view.ViewGroup.LayoutParams lp = mMediaPlaySurface.getLayoutParams();

        lp.width = sw;
        lp.height = sh;

        mMediaPlaySurface.setLayoutParams(lp);
        mMediaPlaySurface.requestLayout();
    }

    /**
     * Rewrites every "R.", "I." and "O." in the whole path to "F." (and the S-suffixed forms to
     * "FS."). For example, "clip_R.mp4" becomes "clip_F.mp4". An unchanged path means front is
     * already playing, and nothing happens.
     */
    private void changeCameraDirectionFront()
    {
        if (mShinftingInProgress == false) {
            String newPath = mVideoPathStr;
            newPath = newPath.replace("R.", "F.");
            newPath = newPath.replace("I.", "F.");
            newPath = newPath.replace("O.", "F.");
            newPath = newPath.replace("RS.", "FS.");
            newPath = newPath.replace("IS.", "FS.");
            newPath = newPath.replace("OS.", "FS.");
            if (mVideoPathStr.compareTo(newPath) == 0) {
                return;
            }

            mShinftingInProgress = true;
            filePlayChangeDirection(newPath);
        }
    }
    /**
     * Same rewrite as the front case, with "R." and "RS." as the targets.
     */
    private void changeCameraDirectionRear()
    {
        if (mShinftingInProgress == false) {
            String newPath = mVideoPathStr;
            newPath = newPath.replace("F.", "R.");
            newPath = newPath.replace("I.", "R.");
            newPath = newPath.replace("O.", "R.");
            newPath = newPath.replace("FS.", "RS.");
            newPath = newPath.replace("IS.", "RS.");
            newPath = newPath.replace("OS.", "RS.");
            if (mVideoPathStr.compareTo(newPath) == 0) {
                return;
            }

            mShinftingInProgress = true;
            filePlayChangeDirection(newPath);
        }
    }
    /**
     * Same rewrite as the front case, with "I." and "IS." as the targets.
     */
    private void changeCameraDirectionInterior()
    {
        if (mShinftingInProgress == false) {
            String newPath = mVideoPathStr;
            newPath = newPath.replace("F.", "I.");
            newPath = newPath.replace("R.", "I.");
            newPath = newPath.replace("O.", "I.");
            newPath = newPath.replace("FS.", "IS.");
            newPath = newPath.replace("RS.", "IS.");
            newPath = newPath.replace("OS.", "IS.");
            if (mVideoPathStr.compareTo(newPath) == 0) {
                return;
            }

            mShinftingInProgress = true;
            filePlayChangeDirection(newPath);
        }
    }
    /**
     * Same rewrite as the front case, with "O." and "OS." as the targets.
     */
    private void changeCameraDirectionOption()
    {
        if (mShinftingInProgress == false) {
            String newPath = mVideoPathStr;
            newPath = newPath.replace("F.", "O.");
            newPath = newPath.replace("R.", "O.");
            newPath = newPath.replace("I.", "O.");
            newPath = newPath.replace("FS.", "OS.");
            newPath = newPath.replace("RS.", "OS.");
            newPath = newPath.replace("IS.", "OS.");
            if (mVideoPathStr.compareTo(newPath) == 0) {
                return;
            }

            mShinftingInProgress = true;
            filePlayChangeDirection(newPath);
        }
    }

    /**
     * Common tail of every direction switch. It aborts, clearing the flag, when a local target
     * file is missing or no player exists. It then records a resume point, drops the current
     * player and posts shift_runnable to build the new one.
     */
    private void filePlayChangeDirection(String path)
    {
        if (mIsLocalFilePath) {
            File file = new File(path);
            if (file.exists() == false) {
                mShinftingInProgress = false;
                return;
            }
        }
        if (mVideoView == null) {
            mShinftingInProgress = false;
            return;
        }
        mVideoPathStr = path;
        mActionBar.setTitle(PTA_Application.changeToTitleFormatStr(mVideoPathStr));
        if( !mIsLocalFilePath )
        {
            mBufferingLayout.setVisibility(View.VISIBLE);
            mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
        }

        // The new file resumes 3 s before the current point: 10,000 ms gives 7,000 ms, which is
        // also saved in mPreviousPos. At 2,000 ms it falls back to mPreviousPos if that is
        // positive, and otherwise to 0.
        curPosInt = mVideoView.getCurrentPosition();
        if (curPosInt - 3000 > 0) {
            curPosInt = curPosInt - 3000;
            mPreviousPos = curPosInt;
        } else if (mPreviousPos > 0) {
            curPosInt = mPreviousPos;
        } else {
            curPosInt = 0;
        }

        // The pause comes before the release, so the buttons show "play" until the replacement
        // player resumes in its seek-complete listener.
        playPause();
        releaseMediaPlayer();
        mMediaPlaySurface.postDelayed(shift_runnable, 10);
    }
    /**
     * Swaps between front and rear by the first marker found, checking "F.", "R.", "FS." and "RS."
     * in that order. A path with none of them clears the flag and does nothing. Otherwise it runs
     * the same resume-point and rebuild steps as filePlayChangeDirection.
     */
    private void changeCameraFrontOrRear()
    {
        if (mShinftingInProgress == false) {
            mShinftingInProgress = true;

            String newPath;
            if (mVideoPathStr.indexOf("F.") != -1) {
                newPath = mVideoPathStr.replace("F.", "R.");
                isFrontCamera = false;
            } else if (mVideoPathStr.indexOf("R.") != -1) {
                newPath = mVideoPathStr.replace("R.", "F.");
                isFrontCamera = true;
            } else if (mVideoPathStr.indexOf("FS.") != -1) {
                newPath = mVideoPathStr.replace("FS.", "RS.");
                isFrontCamera = false;
            } else if (mVideoPathStr.indexOf("RS.") != -1) {
                newPath = mVideoPathStr.replace("RS.", "FS.");
                isFrontCamera = true;
            } else {
                isFrontCamera = true;
                mShinftingInProgress = false;
                return;
            }

            if (mIsLocalFilePath) {
                File file = new File(newPath);
                if (file.exists() == false) {
                    mShinftingInProgress = false;
                    return;
                }
            }
            if (mVideoView == null) {
                mShinftingInProgress = false;
                return;
            }
            mVideoPathStr = newPath;
            mActionBar.setTitle(PTA_Application.changeToTitleFormatStr(mVideoPathStr));
            if( !mIsLocalFilePath )
            {
                mBufferingLayout.setVisibility(View.VISIBLE);
                mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
            }

            curPosInt = mVideoView.getCurrentPosition();
            if (curPosInt - 3000 > 0) {
                curPosInt = curPosInt - 3000;
                mPreviousPos = curPosInt;
            } else if (mPreviousPos > 0) {
                curPosInt = mPreviousPos;
            } else {
                curPosInt = 0;
            }

            playPause();
            releaseMediaPlayer();
            mMediaPlaySurface.postDelayed(shift_runnable, 10);
        } else {
            Log.e("BlackVue", "mShinftingInProgress == false");
        }
    }

    /**
     * Builds the player for mVideoPathStr after a direction switch. The prepared listener pauses
     * it and seeks to curPosInt 100 ms later. The seek-complete listener resumes playback, clears
     * mShinftingInProgress and restarts polling.
     */
    final Runnable shift_runnable = new Runnable() {
        @Override
        public void run() {
            Log.e("BlackVue", "mShinftingComplate start");

            String filePathStr = mVideoPathStr;

            synchronized (this) {
                try {
                    if (mIsLocalFilePath) {
                        // For an HEVC file the device cannot decode, the second embedded stream is
                        // copied to substream.mp4 in the app's files directory, and that copy is
                        // played. If the copy fails, an error dialog is posted, and filePathStr
                        // stays the original path.
                        if(isSupportMediaFormat(filePathStr)==-10)
                        {
                            String appFilePathStr = getFilesDir().getPath();
                            appFilePathStr += "/substream.mp4";
                            File targetFile = new File(appFilePathStr);
                            if( targetFile.exists() )
                            {
                                targetFile.delete();
                            }
                            int extractRet = -1;
                            String substreamFilePath = getSubStreamFile(filePathStr);
                            if( substreamFilePath != null && !substreamFilePath.isEmpty() )
                            {
                                filePathStr = appFilePathStr;
                                extractRet = 0;
                            }
                            if( extractRet < 0 )
                            {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String BUTTON_TXT = getString(R.string.player_playerror_message);
                                        View.OnClickListener btnClick = new View.OnClickListener() {
                                            public void onClick(View v) {
                                                Intent intent = new Intent();
                                                setResult(RESULT_FILE_PLAY_OK, intent);
                                                finish();
                                            }
                                        };
                                        CustomDialog ask =
                                                new CustomDialog(LocalFilePlayActivity.this, R.drawable.dinfo, "", BUTTON_TXT, btnClick);
                                        ask.setCancelable(false);
                                        ask.show();
                                    }
                                });
                            }
                        }
                    }

                    // prepare() runs synchronously on the main thread, because this runnable is
                    // posted to the surface view.
                    mVideoView = new MediaPlayer();
                    mVideoView.setDataSource(filePathStr);
                    mVideoView.setDisplay(mSurfaceHolder);
                    mVideoView.prepare();
                    mVideoView.setOnCompletionListener(LocalFilePlayActivity.this);
                    mVideoView.setOnInfoListener(LocalFilePlayActivity.this);
                    mVideoView.setOnVideoSizeChangedListener(LocalFilePlayActivity.this);
                    mVideoView.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mVideoView.setOnErrorListener(LocalFilePlayActivity.this);
                    // Fires after the 100 ms delayed seek below. It ends the switch: playback
                    // resumes if the prepared listener paused it, the overlay is hidden, and
                    // position polling starts again.
                    mVideoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            if(mPlayStoped==true)
                            {
                                mPlayStoped=false;
                                playStart();
                            }
                            mShinftingInProgress = false;
                            mBufferingLayout.setVisibility(View.INVISIBLE);
                            mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
                            mMediaPlaySurface.postDelayed(seekbar_runnable, 200);
                        }
                    });
                    // Only local files are paused and moved to the resume point. For other paths
                    // no seek is issued, so the seek-complete listener does not run for that
                    // switch.
                    mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            if (mIsLocalFilePath)
                            {
                                mPlayStoped=true;
                                playPause();
                                mMediaPlaySurface.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mVideoView.seekTo(curPosInt);
                                    }
                                }, 100);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e("LocalFilePlayActivity", "error: " + e.getMessage(), e);
                    if( !mIsLocalFilePath )
                    {
                        mBufferingLayout.setVisibility(View.INVISIBLE);
                        mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
                    }
                    mShinftingInProgress = false;
                    mBufferingLayout.setVisibility(View.INVISIBLE);
                    mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
                }
                finally
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if( mPlaybackParams != null )
                        {
                            try {
                                mVideoView.setPlaybackParams(mPlaybackParams);
                            } catch (IllegalStateException e) {
                                Log.e("LocalFilePlayActivity", "error: " + e.getMessage(), e);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Returns the text after the last "/". For example, "/a/b.mp4" gives "b.mp4"; a path without a
     * slash is returned whole.
     */
    public String ExtractFileName(String filePath) {
        int index = filePath.lastIndexOf("/");
        if (index != -1) {
            return filePath.substring(index + 1);
        } else {
            return filePath;
        }
    }

    /**
     * Reads the start of the file into a 308224-byte buffer with a single read and passes the
     * whole buffer length to MP4ExtractManager.MP4ExtractAll. Any exception, including a missing
     * file, returns null.
     */
    private MP4ExtractManager.ExtractInfo mp4ExtractCheck(String filePath)
    {
        File file = new File(filePath);
        byte[] buff = new byte[308224];

        MP4ExtractManager mp4 = null;
        MP4ExtractManager.ExtractInfo extractInfo = null;

        try (FileInputStream inputsteam = new FileInputStream(file))
        {
            inputsteam.read(buff);
            mp4 = new MP4ExtractManager();
            extractInfo = mp4.MP4ExtractAll(buff, buff.length);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            extractInfo = null;
        }
        return extractInfo;
    }

    /**
     * Same as mp4ExtractCheck, but with a 307200-byte buffer and the live GPS extractor.
     */
    private MP4ExtractManager.ExtractInfo mp4ExtractLiveGpsCheck(String filePath)
    {
        File file = new File(filePath);
        byte[] buff = new byte[307200];

        MP4ExtractManager mp4 = null;
        MP4ExtractManager.ExtractInfo extractInfo = null;

        try (FileInputStream inputsteam = new FileInputStream(file))
        {
            inputsteam.read(buff);
            mp4 = new MP4ExtractManager();
            extractInfo = mp4.MP4ExtractLiveGPS(buff, buff.length);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            extractInfo = null;
        }
        return extractInfo;
    }
    /**
     * Chooses the GPS source for the map. A ".gps" side file wins. Otherwise, files without
     * "EL.mp4" in the path use the embedded GPS block unless recording was off or the map is in
     * hide mode. EL.mp4 files try live GPS data first and then the ordinary block. Every failure
     * ends in setGPSModeDisable with a message.
     */
    private void initMapData()
    {
        mMapsAvailable=isMapsAvailable();
        if(mMapsAvailable==true)
        {
            if(initMapData_fromGPSFile()==true)
            {
                return;
            }
            else
            {
                // Files whose path contains "EL.mp4" take the live GPS branch further down. All
                // other files are parsed with MP4ExtractAll.
                if(!mVideoPathStr.contains("EL.mp4"))
                {
                    mIsParkingFile = PTA_Application.isParkingFile(mVideoPathStr);

                    MP4ExtractManager.ExtractInfo extractInfo = mp4ExtractCheck(mVideoPathStr);
                    if(extractInfo!=null && extractInfo.isHaveCprtData())
                    {
                        // A result reporting that GPS recording was off hides the map, even when
                        // the map would otherwise be available.
                        if((extractInfo.isRecordedGpsData() == 0) )//gps off
                        {
                            mMapDisplayMsg.setText(getString(R.string.gps_location_recording_off));
                            mIsGpsMode = false;
                            setGPSModeDisable(false);
                            return;
                        }
                        else if( mIsMapHideMode == true )//map hide
                        {
                            mMapDisplayMsg.setText(getString(R.string.map_not_connected));
                            mIsGpsMode = false;
                            setGPSModeDisable(false);
                            return;
                        }
                    }
                    else if( mIsMapHideMode == true )//map hide
                    {
                        mMapDisplayMsg.setText(getString(R.string.map_not_connected));
                        mIsGpsMode = false;
                        setGPSModeDisable(false);
                        return;
                    }

                    // Both a positive result and a non-empty GPS block are required before the
                    // block is read from the file.
                    if(extractInfo!=null
                            && extractInfo.getResult() > 0 //gps frame exist
                            && extractInfo.getSize_gps() > 0 //gps frame exist
                            )
                    {
                        initMapData_MP4Extract(extractInfo);
                    }
                    else {
                        mMapDisplayMsg.setText(getString(R.string.no_gps_data));
                        mIsGpsMode = false;
                        setGPSModeDisable(false);
                        return;
                    }
                }
                else // live gps
                {
                    // For EL files, a positive live GPS result selects LiveGpsParser, even if its
                    // GPS block turns out empty. In that case the map container stays visible with
                    // the message.
                    MP4ExtractManager.ExtractInfo extractLiveGpsInfo = mp4ExtractLiveGpsCheck(mVideoPathStr);

                    if(extractLiveGpsInfo != null && extractLiveGpsInfo.getResult() > 0)
                    {
                        mIsLiveGpsDataType = true;
                        if(extractLiveGpsInfo!=null
                                && extractLiveGpsInfo.getResult() > 0 //gps frame exist
                                && extractLiveGpsInfo.getSize_gps() > 0 //gps frame exist
                                )
                        {
                            initMapData_MP4Extract_LiveGps(extractLiveGpsInfo);
                        }
                        else
                        {
                            setGPSModeDisable(true);
                        }
                    }
                    else
                    {
                        MP4ExtractManager.ExtractInfo extractCheckInfo = mp4ExtractCheck(mVideoPathStr);
                        if((extractCheckInfo!=null)
                                && (extractCheckInfo.getResult() > 0) //gps frame exist
                                && (extractCheckInfo.getSize_gps() > 0)) //gps frame exist
                        {
                            initMapData_MP4Extract(extractCheckInfo);
                        }
                        else
                        {
                            setGPSModeDisable(true);
                        }
                    }
                }
            }
        }
        else
        {
            setGPSModeDisable(false);
        }
    }
    /**
     * Derives a side file name by keeping everything up to one character after the last "_" and
     * appending ".gps". For example, "/dir/clip_NF.mp4" becomes "/dir/clip_N.gps". It returns
     * false, leaving the other sources to be tried, when there is no "_" or the file is missing or
     * empty.
     */
    private boolean initMapData_fromGPSFile() {
        int index = mVideoPathStr.lastIndexOf("_");
        if (index == -1) {
            mIsGpsMode = false;
            return false;
        }
        String gpsPath = mVideoPathStr.substring(0, index + 2) + ".gps";

        File gpsFile = new File(gpsPath);
        if (!gpsFile.exists() || gpsFile.length() <= 0) {
            mIsGpsMode = false;
            return false;
        }

        mIsGpsMode = true;
        mGpsPath = gpsPath;

        if (mIsGpsMode) {
            mNMEAParser = new NMEAParser();
            if (gpsFile.exists())
                mNMEAParser.read_gps(mGpsPath);
            mNMEAParser.set_now(0);
            mMapDisplayMsg.setVisibility(View.GONE);
        } else {
            setGPSModeDisable(true);
        }
        return true;
    }

    /**
     * Reads getSize_gps() bytes at getOffset_gps() from the video file into NMEAParser. It then
     * sets the parser's start time from the file name, taking the text between the last "/" and
     * the last "_", parsed as yyyyMMdd_HHmmss in GMT and converted to epoch milliseconds.
     */
    private void initMapData_MP4Extract(MP4ExtractManager.ExtractInfo extractinfo)
    {
        if (extractinfo.getSize_gps() > 0) {
            mIsGpsMode = true;
        } else {
            mIsGpsMode = false;
            mMapDisplayMsg.setText(getString(R.string.no_gps_data));
        }

        if (mIsGpsMode)
        {
            File file = new File(mVideoPathStr);

            int gpsDataSize = extractinfo.getSize_gps();
            byte[] gpsdata = new byte[gpsDataSize];
            try {
                FileInputStream inputstream = new FileInputStream(file);
                inputstream.skip(extractinfo.getOffset_gps());
                inputstream.read(gpsdata, 0, gpsDataSize);
                inputstream.close();

                mNMEAParser = new NMEAParser();
                mNMEAParser.read_gps(gpsdata, extractinfo.getSize_gps());
                // This assumes the name has an "_" after its last "/". Otherwise substring throws,
                // and the catch block below sets the start time to 0.
                String fileDateStr = mVideoPathStr.substring(mVideoPathStr.lastIndexOf("/") + 1, mVideoPathStr.lastIndexOf("_"));
                if (fileDateStr != null && !fileDateStr.isEmpty())
                {
                    DateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                    BigInteger timeStamp = BigInteger.valueOf(formatter.parse(fileDateStr).getTime());
                    mNMEAParser.set_now(timeStamp);
                }
                else
                {
                    mNMEAParser.set_now(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mNMEAParser.set_now(0);
            }

            mMapDisplayMsg.setVisibility(View.GONE);
        }
        else
        {
            setGPSModeDisable(true);
        }
    }

    /**
     * Same as initMapData_MP4Extract, but the block goes to LiveGpsParser, which starts at 0. A
     * read failure disables GPS mode and keeps the map container visible with the "no GPS data"
     * message.
     */
    private void initMapData_MP4Extract_LiveGps(MP4ExtractManager.ExtractInfo extractinfo)
    {
        if(extractinfo.getSize_gps() > 0) {
            mIsGpsMode = true;
        } else {
            mIsGpsMode = false;
            mMapDisplayMsg.setText(getString(R.string.no_gps_data));
        }

        if (mIsGpsMode) {
            File file = new File(mVideoPathStr);

            int gpsDataSize = extractinfo.getSize_gps();
            byte[] gpsdata = new byte[gpsDataSize];
            try {
                FileInputStream inputstream = new FileInputStream(file);

                inputstream.skip( extractinfo.getOffset_gps() );
                inputstream.read(gpsdata, 0, gpsDataSize);
                inputstream.close();

                mLiveGpsParser = new LiveGpsParser();
                mLiveGpsParser.read_gps(gpsdata, extractinfo.getSize_gps());
                mLiveGpsParser.set_now(0);
            } catch (Exception e) {
                e.printStackTrace();
                mIsGpsMode = false;
                mMapDisplayMsg.setText(getString(R.string.no_gps_data));
                setGPSModeDisable(true);
                return;
            }

            mMapDisplayMsg.setVisibility(View.GONE);
        } else {
            setGPSModeDisable(true);
        }
    }

    /**
     * Stops all map tracking. mMapsAvailable is cleared, so no marker is created and
     * seekbar_runnable skips map updates. The map-off button is removed, and the message is shown.
     * The argument decides only whether the map container stays visible.
     */
    private void setGPSModeDisable(boolean isMapDisplay)
    {
        if(isMapDisplay)
            mMapContainerView.setVisibility(View.VISIBLE);
        else
            mMapContainerView.setVisibility(View.GONE);

        mIsMapDisplay=isMapDisplay;
        mMapsAvailable=false;
        mMapOffBtn.setVisibility(View.GONE);
        findViewById(R.id.internal_mapoff_empty).setVisibility(View.GONE);
        mMapDisplayMsg.setVisibility(View.VISIBLE);

        if(PTA_Application.getAppContext().getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
        {
            if (!mMapContainerView.isShown())
            {
                findViewById(R.id.internal_onmap_btn_bg).setVisibility(View.GONE);
                showSubmenuInActionBar(true);

            }
        }
    }
    /**
     * Always reports that maps are available, so initMapData only depends on the data it finds.
     */
    public static boolean isMapsAvailable()
    {
        return true;
    }

    /**
     * Creates the seek bar in code and adds it to layout_customseekbar. Values are microseconds
     * once onPrepared sets the range. Dragging pauses playback, shows the dragged time and seeks
     * at most once per 500 ms of movement. Releasing seeks to the final point and resumes playback
     * if the drag paused it.
     */
    private void initRangeSeekBar() {
        mCustomRangeSeekBar = new CustomRangeSeekBar<Long>(0L, 100L, 0L, this);
        mCustomRangeSeekBar.setNormalizedMaxValue(1);
        mCustomRangeSeekBar.setRangeVisible(false);
        mCustomRangeSeekBar.setOnRangeSeekBarChangeListener(new CustomRangeSeekBar.OnRangeSeekBarChangeListener<Long>() {
            @Override
            public void onRangeSeekBarMoved(CustomRangeSeekBar<?> bar, Long minValue, Long maxValue, Long midValue) {

                if (mVideoView != null && mVideoView.isPlaying()) {
                    mPlayStoped = true;
                    playPause();
                }
                mIsSeekBarMoved = true;
                // Microseconds to whole seconds, then to mm:ss without hours. For example,
                // 95,000,000 gives 95 s, shown as "01:35".
                int midvalue = (int) (midValue / 1000000);
                int seconds = midvalue - ((midvalue / 60 / 60) * 3600);
                int minutes = (seconds / 60);
                seconds = seconds - (minutes * 60);

                mTextPlayCurrentTime.setText( String.format(Locale.US, "%02d:%02d", minutes, seconds));

                if (midValue.equals(maxValue) == true) {
                    mTextPlayEndTime.setText( String.format(Locale.US, "%02d:%02d", minutes, seconds));
                }

                // Started on the first drag only; the field is not cleared in this class, so later
                // drags reuse the same field.
                if (mFileSeekThread == null) {
                    mFileSeekThread = new FileSeekThread(null, 0);
                    mFileSeekThread.start();
                }

                // Seeks only when the drag is more than 500 ms from the last seek. From 10,000 ms,
                // a drag to 10,400 ms sends nothing, while a drag to 10,600 ms seeks and becomes
                // the new reference.
                if (Math.abs(mTimeMovedInMilliSecond - (int) (midValue.longValue() / 1000)) > 500) {
                    mTimeMovedInMilliSecond = (int) (midValue / 1000);

                    if (mVideoView != null) {
                        int duration = mVideoView.getDuration();
                        int SeekTime = mCustomRangeSeekBar.getSelectedMidValue().intValue() / 1000;

                        mVideoView.seekTo(mTimeMovedInMilliSecond);
                    }
                }

                startActionBarAndPlayControlHideTimer(true);
            }

            @Override
            public void onRangeSeekBarUp(CustomRangeSeekBar<?> bar, Long minValue, Long maxValue, Long midValue)
            {
                Log.i(TAG, "Up");

                // After a drag, the play button is shown and a final seek lands exactly on the
                // release point. A plain tap without movement skips this block.
                if (mIsSeekBarMoved) {
                    mPlayButton.setVisibility(View.VISIBLE);
                    mPauseButton.setVisibility(View.GONE);

                    mTimeMovedInMilliSecond = (int) (midValue / 1000);

                    if (mVideoView != null) {
                        int position = mVideoView.getDuration() * mCustomRangeSeekBar.getSelectedMidValue().intValue() / 100;

                        mVideoView.seekTo(mTimeMovedInMilliSecond);
                    }
                }

                mIsSeekBarMoved = false;

                // The bar's final values are stored as the new range. mRangeMax then holds the bar
                // maximum from here on.
                mRangeMin = minValue;
                mRangeMax = maxValue;
                mRangeMid = midValue;

                // Resumes only if the drag itself paused playback. A video that was already paused
                // stays paused.
                if(mPlayStoped==true)
                {
                    mPlayStoped=false;
                    playStart();
                }
                startActionBarAndPlayControlHideTimer(false);

            }
        });

        // add RangeSeekBar to pre-defined layout
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_customseekbar);
        layout.setGravity( Gravity.CENTER_VERTICAL );
        layout.addView(mCustomRangeSeekBar);
    }

    /**
     * Background connectivity probe. It opens a connection to the given host with a 1 s connect
     * timeout. Any exception sets mIsMapHideMode. It then posts initMapData, plus initMapMarker
     * when the map is not hidden, to the main thread.
     */
    private class CheckConnect extends Thread {
        private boolean success = true;
        private String host;

        public CheckConnect(String host) {
            this.host = host;
        }

        public void run() {

            HttpURLConnection urlc = null;
            try {
                urlc = (HttpURLConnection) (new URL(host).openConnection());
                urlc.setRequestProperty("User-Agent", "Android");
                urlc.setConnectTimeout(1000);
                urlc.connect();
                int res=urlc.getResponseCode();

            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
            // Disconnects on both success and failure before posting the map setup.
            if (urlc != null)
                urlc.disconnect();

            if (success == false) {
                mIsMapHideMode = true;
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    initMapData();
                    if (mIsMapHideMode == false) {
                        initMapMarker();
                    }
                }
            });
        }

        public boolean isSuccess() {
            return success;
        }
    }

    /**
     * Loops until the drag ends (mIsSeekBarMoved cleared by onRangeSeekBarUp), cancel_oper is set
     * or mVideoView becomes null. The loop does no work of its own besides checking those
     * conditions.
     */
    private class FileSeekThread extends Thread {
        private MutableBoolean cancel_oper = new MutableBoolean(false);

        // Constructor
        FileSeekThread(Handler handler, int boundsId) {
            cancel_oper = new MutableBoolean(false);
       }

        public void run() {
            while (mIsSeekBarMoved && !cancel_oper.getBoolean())
            {
                long startTime = System.currentTimeMillis();
                MediaPlayer media_player = mVideoView;
                while (mIsSeekBarMoved && !cancel_oper.getBoolean()) {
                    long currentTime = System.currentTimeMillis();

                    if (mVideoView == null) {
                        break;
                    }
                }

                if (!mIsSeekBarMoved || cancel_oper.getBoolean())
                	return;
            }
        }
    }

    /**
     * Returns false in both branches. On the camera's access point it turns on hide mode and posts
     * only initMapData, so no marker is made. Otherwise it posts initMapData and then
     * initMapMarker when hide mode is off.
     */
    public boolean isOnline() {
        if( PTA_Application.isConnectedBlackVueAP())// connected to the camera's access point
        {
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
                @Override
                public void run() {
                    initMapData();

                    if (mIsMapHideMode == false) {
                        initMapMarker();
                    }
                }
            });
            return false;
        }
    }
    /**
     * Posts the "map not connected" state to the main thread: GPS mode off and the map container
     * hidden.
     */
    private void setMapHide() {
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
     * Finds the second MP4 stream stored after the first one and copies it to substream.mp4 in the
     * app's files directory. It returns that path, or "" when either stream cannot be sized or the
     * copy fails. For example, a first stream of 1240 bytes means the copy starts at offset 1240.
     */
    private String getSubStreamFile(String filePath) {
        String outPath = "";
        int subStreamStartPos = 0;
        int subStreamSize = 0;

        subStreamStartPos = getStreamSize(filePath, 0);
        if (subStreamStartPos <= 0) {
            return "";
        }
        subStreamSize = getStreamSize(filePath, subStreamStartPos);
        if (subStreamSize <= 0) {
            return "";
        }

        FileInputStream fIn = null;
        FileOutputStream fOut = null;
        int len = 0;
        byte[] buf = null;

        try {
            fIn = new FileInputStream(filePath);
            fIn.skip(subStreamStartPos);

            String appFilePathStr = getFilesDir().getPath();
            appFilePathStr += "/substream.mp4";
            File targetFile = new File(appFilePathStr);
            outPath = appFilePathStr;

            fOut = new FileOutputStream(targetFile);
            buf = new byte[subStreamSize];

            // Reads up to the remaining byte count per call and stops once a read covers what is
            // left or the input ends. The output therefore never exceeds the second stream's size.
            while ((len = fIn.read(buf, 0, subStreamSize)) > 0) {
                fOut.write(buf, 0, len);
                fOut.flush();
                if (subStreamSize <= len) {
                    break;
                }
                subStreamSize -= len;
            }

            fIn.close();
            fOut.close();
        } catch (Exception e) {
            outPath = "";
        } finally {
            FileManager.closeQuietly(fIn, fOut);
        }

        return outPath;
    }
    /**
     * Walks four top-level MP4 boxes from startPos, each an 8-byte header with a big-endian size
     * and a four-character type. They must come in the order ftyp, free, mdat, moov, and the walk
     * returns the sum of their sizes. For example, 32 + 8 + 1000 + 200 gives 1240. A type mismatch
     * returns -1, and an exception returns the sum counted so far.
     */
    private int getStreamSize(String filePath, int startPos) {
        int fileSize = 0;
        int skipStep = startPos;
        byte[] mp4BoxDetectByte = new byte[8];
        FileInputStream fIn = null;

        try {
            fIn = new FileInputStream(filePath);
            fIn.skip(skipStep);
            fIn.read(mp4BoxDetectByte, 0, 8);

            int boxByteSize = GetUINT32(mp4BoxDetectByte, 0);
            int boxType = GetUINT32(mp4BoxDetectByte, 4);
            if (boxType != BOX_TYPE('f', 't', 'y', 'p')) {//ftyp
                fIn.close();
                return -1;
            }
            fileSize += boxByteSize;
            // Skips the rest of this box, since its header's 8 bytes were already read, to land on
            // the next box header.
            fIn.skip(boxByteSize - 8);

            fIn.read(mp4BoxDetectByte, 0, 8);
            boxByteSize = GetUINT32(mp4BoxDetectByte, 0);
            boxType = GetUINT32(mp4BoxDetectByte, 4);
            if (boxType != BOX_TYPE('f', 'r', 'e', 'e')) {//free
                fIn.close();
                return -1;
            }
            fileSize += boxByteSize;
            fIn.skip(boxByteSize - 8);

            fIn.read(mp4BoxDetectByte, 0, 8);
            boxByteSize = GetUINT32(mp4BoxDetectByte, 0);
            boxType = GetUINT32(mp4BoxDetectByte, 4);
            if (boxType != BOX_TYPE('m', 'd', 'a', 't')) {//mdat
                fIn.close();
                return -1;
            }
            fileSize += boxByteSize;
            fIn.skip(boxByteSize - 8);

            fIn.read(mp4BoxDetectByte, 0, 8);
            boxByteSize = GetUINT32(mp4BoxDetectByte, 0);
            boxType = GetUINT32(mp4BoxDetectByte, 4);
            if (boxType != BOX_TYPE('m', 'o', 'o', 'v')) {//moov
                fIn.close();
                return -1;
            }
            fileSize += boxByteSize;
            fIn.close();
        } catch (Exception e) {
            return fileSize;
        }

        return fileSize;
    }
    /**
     * Decodes four bytes at offset as a big-endian value. Values of 2^31 or more come out negative
     * as a Java int.
     */
    private int GetUINT32(byte[] buf, int offset) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        int byteSize = 4;
        byte[] temp = new byte[byteSize];
        for (int i = 0; i < byteSize; i++) {
            temp[i] = buf[i + offset];
        }

        ByteBuffer bb = ByteBuffer.wrap(temp);
        bb.order(ByteOrder.BIG_ENDIAN);
        return bb.getInt();
    }
    /**
     * Packs four ASCII characters into one int, first character in the top byte. For example,
     * 'f','t','y','p' gives 0x66747970, matching the type field that GetUINT32 reads.
     */
    private int BOX_TYPE(char a, char b, char c, char d) {
        return (((int) a << 24) | ((int) b << 16) | ((int) c << 8) | ((int) d));
    }
    /**
     * Back arrow: finishes with result code 3000 and no extras.
     */
    private class HomeAction extends ActionBar.AbstractAction {
        public HomeAction() {
            super(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
        }
        public void performAction(View view) {
            Intent intent = new Intent();
            setResult(3000, intent);
            finish();
        }
    }

    /**
     * Returns the current path under MEDIA_PATH with LOCAL_FILE_COPY and closes. The caller is
     * left to do the copying.
     */
    private class copyAction extends ActionBar.AbstractAction {
        public copyAction() {
            super(R.drawable.btn_actionbar_filecopy, R.drawable.btn_actionbar_filecopy_on);
        }

        public void performAction(View view) {
            Intent intent = new Intent();
            intent.putExtra(MEDIA_PATH, mVideoPathStr);
            setResult(LOCAL_FILE_COPY, intent);
            finish();
        }
    }
    /**
     * Same as copyAction, but with LOCAL_FILE_SHARE.
     */
    private class shareAction extends ActionBar.AbstractAction {
        public shareAction() {
            super(R.drawable.btn_actionbar_share, R.drawable.btn_actionbar_share_on);
        }

        public void performAction(View view) {
            Intent intent = new Intent();
            intent.putExtra(MEDIA_PATH, mVideoPathStr);
            setResult(LOCAL_FILE_SHARE, intent);
            finish();
        }
    }
    private class menuAction extends ActionBar.AbstractAction {
        public menuAction() {
            super(R.drawable.btn_listcamera_menu, R.drawable.btn_listcamera_menu_on);
        }

        public void performAction(View view) {
            showActionBarPopupMenu();
        }
    }
    /**
     * Formats seconds as mm:ss after removing whole hours. For example, 3725 gives "02:05".
     */
    public String ConvertSecondsToString(int seconds)
    {
        seconds = seconds - ((seconds / 60 / 60) * 3600);
        int minutes = seconds / 60;
        seconds -= (minutes * 60);
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
    /**
     * Formats milliseconds as mm:ss. Hours are computed but not printed, so 3,725,000 ms shows as
     * "02:05".
     */
    private String getTimeString(long millis) {
        StringBuffer buf = new StringBuffer();
        long hours = millis / (1000 * 60 * 60);
        long minutes = (millis % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (millis % (1000 * 60 * 60) % (1000 * 60) / 1000);
        buf.append(String.format(Locale.US, "%02d", minutes)).append(":").append(String.format(Locale.US, "%02d", seconds));
        return buf.toString();
    }

    /**
     * Returns -10 when the video cannot be decoded on this device and 0 otherwise. Before API 21 a
     * failed micro thumbnail means -10. From API 21, only HEVC video is checked against the
     * decoders, and an IOException from the extractor counts as supported.
     */
    private int isSupportMediaFormat( String filePath ) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(new File(filePath).getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND);
            if( bitmap == null )
            {
                return -10;
            }
        }
        else
        {
            MediaExtractor mediaExtractor = new MediaExtractor();

            try
            {
                mediaExtractor.setDataSource(filePath);
                int numTracks = mediaExtractor.getTrackCount();

                // 30 fps is assumed when the track has no frame-rate key.
                int fps				= 30;
                int width			= 0;
                int height			= 0;
                String codecStr		= "";

                for(int track = 0; track < numTracks; ++track)
                {
                    MediaFormat format = mediaExtractor.getTrackFormat(track);
                    String mime = format.getString(MediaFormat.KEY_MIME);

                    if(mime.startsWith("video/"))
                    {
                        if( format.containsKey("frame-rate") )
                        {
                            fps = format.getInteger("frame-rate");
                        }
                        if( format.containsKey("height") )
                        {
                            height = format.getInteger("height");
                        }
                        if( format.containsKey("width") )
                        {
                            width = format.getInteger("width");
                        }

                        codecStr = mime;

                        // Stops at the first HEVC track. Otherwise the last video track's format
                        // is the one checked.
                        if( mime.compareTo(MediaFormat.MIMETYPE_VIDEO_HEVC) == 0 )
                            break;
                    }
                }
                if( codecStr.contains("hevc") )
                {
                    boolean isHEVCCodec = isSupporth265(width, height, fps);
                    if( !isHEVCCodec )
                    {
                        return -10;
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Releases the extractor on every path, including the early -10 return above.
                mediaExtractor.release();
            }
        }
        return 0;
    }

    /**
     * Deletes any old substream.mp4 on the main thread, copies the second stream on a background
     * thread, then builds the player on the main thread. An empty copy result or a failure to
     * build the player shows the blocking error dialog that finishes with RESULT_FILE_PLAY_OK.
     */
    public class SubStreamExtractionAsyncTask extends AsyncTask<Void, String, Void> {
        private String filePathStr = "";
        private String subStreamFilePath = "";
        private String getSubStreamFileResult = "";

        SubStreamExtractionAsyncTask( String aFilePathStr ){
            filePathStr = aFilePathStr;
            subStreamFilePath = getFilesDir().getPath();
            subStreamFilePath += "/substream.mp4";
        }

        @Override
        protected void onPreExecute(){
            File targetFile = new File(subStreamFilePath);
            if( targetFile.exists() )
            {
                targetFile.delete();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground( Void... aParm ) {
            getSubStreamFileResult = getSubStreamFile(filePathStr);
            return null;
        }

        @Override
        protected void onCancelled(){

        }

        @Override
        protected void onPostExecute( Void aResult ){

            int extractRet = -1;
            if( getSubStreamFileResult != null && !getSubStreamFileResult.isEmpty() )
            {
                extractRet = playSubStreamFile(subStreamFilePath);
            }
            if( extractRet < 0 )
            {
                   String BUTTON_TXT = getString(R.string.player_playerror_message);
                   View.OnClickListener btnClick = new View.OnClickListener() {
                       public void onClick(View v) {
                           Intent intent = new Intent();
                           setResult(RESULT_FILE_PLAY_OK, intent);
                           finish();
                       }
                   };
                   CustomDialog ask =
                   new CustomDialog(LocalFilePlayActivity.this, R.drawable.dinfo, "", BUTTON_TXT, btnClick);
                   ask.setCancelable(false);
                   ask.show();
            }
            super.onPostExecute( aResult );
        }
    }

    /**
     * Places the speed button 7 dp below the action bar when the bar is shown, or 7 dp from the
     * top otherwise. This needs mActionBarBg to be laid out, since its height is read.
     */
    private void changeSlowmotionBtnTopMargin(boolean existActionbar)
    {
        ViewGroup.MarginLayoutParams marginParam = (ViewGroup.MarginLayoutParams)mPlaybackSpeedBtn.getLayoutParams();
        if(existActionbar)
            marginParam.topMargin = mActionBarBg.getHeight() + PTA_Application.dpTopx(7);
        else
            marginParam.topMargin = PTA_Application.dpTopx(7);
        mPlaybackSpeedBtn.setLayoutParams(marginParam);
    }


    PopupWindow mMapTypePopup = null;
    /**
     * Builds the focusable map-type popup and pre-checks the saved image type. Pre-checking runs
     * changeMpaType through the listener, which re-applies the type and dismisses the popup that
     * is not yet shown. The foreground alpha reset on dismiss undoes the dimming done when the
     * popup opens.
     */
    private void initMapTypePopup() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LinearLayout layoutBg = (LinearLayout) findViewById(R.id.activity_local_fileplay);
            layoutBg.getForeground().setAlpha(0);
        }

        LinearLayout parentLayout = (LinearLayout) findViewById(R.id.popup_map_type_menu);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.popup_map_type_menu, parentLayout);

        mMapTypePopup = new PopupWindow(this);
        mMapTypePopup.setBackgroundDrawable(new ColorDrawable(Color.YELLOW));
        mMapTypePopup.setContentView(view);
        mMapTypePopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMapTypePopup.setFocusable(true);
        mMapTypePopup.setOutsideTouchable(false);
        mMapTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LinearLayout layoutBg = (LinearLayout) findViewById(R.id.activity_local_fileplay);
                    layoutBg.getForeground().setAlpha(0);
                }
            }
        });

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup_map_type_select);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                changeMpaType(checkedId);
            }
        });
        if (PTA_Application.getMapImageType() == PTA_Application.MAP_IMAGE_TYPE_NORMAL) {
            radioGroup.check(R.id.radio_map_type_map);
        }
        else{
            radioGroup.check(R.id.radio_map_type_satellite);
        }

        RadioButton radioBtn1 = (RadioButton) view.findViewById(R.id.radio_map_type_map);
        RadioButton radioBtn2 = (RadioButton) view.findViewById(R.id.radio_map_type_satellite);
        // The radio buttons' layout direction is set opposite to the app's: RTL for left-to-right
        // locales and LTR for right-to-left ones.
        if(!PTA_Application.isRTLDirectionality())
        {
            radioBtn1.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            radioBtn2.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        else
        {
            radioBtn1.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            radioBtn2.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }
    /**
     * Maps the checked radio id to normal or satellite, saves it through PTA_Application, applies
     * it to the map and closes the popup.
     */
    private void changeMpaType(int _aVideoMode) {
        final boolean iModeSatellite = (_aVideoMode == R.id.radio_map_type_satellite);
        int imgtype;
        if(iModeSatellite)
        {
            imgtype=PTA_Application.MAP_IMAGE_TYPE_SATELLITE;
        }
        else
        {
            imgtype=PTA_Application.MAP_IMAGE_TYPE_NORMAL;
        }
        PTA_Application.setMapImageType(imgtype);

        setMapImageType(imgtype);
        mMapTypePopup.dismiss();
    }

    PopupWindow mPlaybackSpeedPopup = null;
    /**
     * Builds the full-width speed popup. A choice on API 23 and later applies 0.5x, 1x or 2x to
     * the current player, stores it in mPlaybackParams for later rebuilds, updates the button
     * label and resumes playback. Dismissing the popup restarts the auto-hide timer.
     */
    private void initPlaybackSpeedPopup() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LinearLayout layoutBg = (LinearLayout) findViewById(R.id.activity_local_fileplay);
            layoutBg.getForeground().setAlpha(0);
        }

        LinearLayout parentLayout = (LinearLayout) findViewById(R.id.popup_playback_speed_menu);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.popup_playback_speed_menu, parentLayout);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        view.setMinimumWidth(dm.widthPixels);

        mPlaybackSpeedPopup = new PopupWindow(this);
        mPlaybackSpeedPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPlaybackSpeedPopup.setContentView(view);
        mPlaybackSpeedPopup.setFocusable(true);
        mPlaybackSpeedPopup.setOutsideTouchable(false);
        mPlaybackSpeedPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LinearLayout layoutBg = (LinearLayout) findViewById(R.id.activity_local_fileplay);
                    layoutBg.getForeground().setAlpha(0);
                }
                startActionBarAndPlayControlHideTimer(false);
            }
        });

        mPlaybackSpeedRadioGroup = (RadioGroup) view.findViewById(R.id.radiogroup_playbakc_speed_select);
        mPlaybackSpeedRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String speedStr = "1.0x";
                    float speed = 1.0f;

                    switch (checkedId) {
                        case R.id.radio_playback_speed_half:
                            speedStr = "0.5x";
                            speed = 0.5f;
                            break;

                        case R.id.radio_playback_speed_1x:
                            speedStr = "1.0x";
                            speed = 1.0f;
                            break;

                        case R.id.radio_playback_speed_2x:
                            speedStr = "2.0x";
                            speed = 2.0f;
                            break;
                    }

                    // Without a player, neither the speed nor its label changes, and the popup
                    // just closes.
                    if (mVideoView != null) {
                        mPlaybackParams = new PlaybackParams();
                        mPlaybackParams.setSpeed(speed);
                        mVideoView.setPlaybackParams(mPlaybackParams);
                        mPlaybackSpeedBtn.setText(speedStr);
                        playStart();
                    }
                    mPlaybackSpeedPopup.dismiss();
                }

            }
        });
        // Pre-checks 1x during onCreate. Since no player exists yet, this only runs the listener's
        // dismiss on a popup that is not shown.
        mPlaybackSpeedRadioGroup.check(R.id.radio_playback_speed_1x);
    }
}
